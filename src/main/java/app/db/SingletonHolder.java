/*
 * Shares one BillingDatabaseHelper; getInstance returns null until something assigns instance.
 */
package app.db;

public class SingletonHolder
{
    public static BillingDatabaseHelper instance = null;

    public static synchronized BillingDatabaseHelper getInstance()
    {
        return instance;
    }
}
