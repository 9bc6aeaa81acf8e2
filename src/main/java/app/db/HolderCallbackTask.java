package app.db;

import java.io.IOException;

public class HolderCallbackTask implements Runnable
{
    public final DatabaseManager.DatabaseHelper holder;

    public HolderCallbackTask(DatabaseManager.DatabaseHelper holder_)
    {
        holder = holder_;
    }

    /**
     * Loads the holder's entries. A StackOverflowError or IOException is caught and dropped, so
     * the caller sees no failure.
     */
    public void run()
    {
        try
        {
            DatabaseManager.DatabaseHelper.loadEntries(holder);
        }
        catch (StackOverflowError e)
        {
        }
        catch (IOException e)
        {
        }
    }
}
