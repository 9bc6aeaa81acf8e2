/*
 * Empties DataBasketTblV2 and TextFormatStmt in two separate transactions and then has the
 * activity reload its data. The first transaction also calls incrementDataBasketId with 100 on the
 * same database handle, so that call runs inside the delete's transaction. Each catch also marks
 * its transaction successful, so a failure in the first does not stop the second from running, and
 * reloadData runs either way.
 */
package app.ui;

import android.content.DialogInterface;
import android.database.sqlite.SQLiteDatabase;
import android.widget.CheckBox;

import com.mycompany.mycuteapp.DataBasketActivity;

/**
 * Dialog button handler. It clears both tables only when checkBox is checked and the database exists.
 */
public class DataBasketClearClickListener implements DialogInterface.OnClickListener {

    public final DataBasketActivity activity;
    public final CheckBox checkBox;

    public DataBasketClearClickListener(DataBasketActivity activity, CheckBox checkBox){
        this.activity = activity;
        this.checkBox = checkBox;
    }

    @Override
    public void onClick(DialogInterface dialog, int id) {
        if(checkBox.isChecked()){
            if(activity.database != null) {

                        SQLiteDatabase mDB = activity.database.getWritableDatabase();
                    // The catch also marks the transaction successful. If incrementDataBasketId throws
                    // after the delete, the delete still commits.
                    mDB.beginTransaction();
                    try {
                        mDB.execSQL("delete from DataBasketTblV2" );

                        activity.database.incrementDataBasketId(mDB, 100);


                        mDB.setTransactionSuccessful();
                    } catch (Exception e) {
                        mDB.setTransactionSuccessful();
                    } finally {
                        mDB.endTransaction();
                    }

                        // This starts a fresh transaction, so the TextFormatStmt delete commits on
                        // its own, whatever happened in the first one.
                        mDB = activity.database.getWritableDatabase();
                        mDB.beginTransaction();
                        try {
                            mDB.execSQL("delete from TextFormatStmt");

                            mDB.setTransactionSuccessful();
                        } catch (Exception e) {
                            mDB.setTransactionSuccessful();
                        } finally {
                            mDB.endTransaction();
                        }


                // The reload runs only inside the checked-and-database branch, after both
                // transactions have ended.
                activity.reloadData();
            }
        }
    }
}
