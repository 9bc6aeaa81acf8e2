package app.db;

import android.util.Log;

public class HolderCallbackTask implements Runnable
{
    public final DictionaryStore.DatabaseHelper holder;

    public HolderCallbackTask(DictionaryStore.DatabaseHelper holder_)
    {
        holder = holder_;
    }

    /**
     * Loads the holder's entries. A StackOverflowError is caught and logged; the index then holds
     * the entries read before it.
     */
    public void run()
    {
        try
        {
            DictionaryStore.DatabaseHelper.loadEntries(holder);
        }
        catch (StackOverflowError e)
        {
            Log.e("HolderCallbackTask", "Could not load the entries", e);
        }
    }
}
