package app.db;

public class HolderCallbackTask implements Runnable
{
    public final DictionaryStore.DatabaseHelper holder;

    public HolderCallbackTask(DictionaryStore.DatabaseHelper holder_)
    {
        holder = holder_;
    }

    /**
     * Loads the holder's entries. A StackOverflowError is caught and dropped, so the caller sees
     * no failure.
     */
    public void run()
    {
        try
        {
            DictionaryStore.DatabaseHelper.loadEntries(holder);
        }
        catch (StackOverflowError e)
        {
        }
    }
}
