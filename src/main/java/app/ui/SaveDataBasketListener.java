/*
 * Dialog button handler that replaces the selected variants stored for the current data basket in
 * one SQLite transaction: it deletes the basket's TextFormatStmt rows whose VariantID is above
 * 9999, then inserts one row per variant in the selected list.
 */
package app.ui;

import android.content.ContentValues;
import android.content.DialogInterface;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import app.model.VariantRecord;
import com.mycompany.mycuteapp.DataBasketActivity;

import java.util.List;

public class SaveDataBasketListener implements DialogInterface.OnClickListener  {

    public final DataBasketActivity activity;

    public SaveDataBasketListener(DataBasketActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        SQLiteOpenHelper dbh = activity.database;
        long dataBasketId = activity.selectedBasket.id;
        List<VariantRecord> value = activity.selectedList;
        SQLiteDatabase db = dbh.getWritableDatabase();
        // If any step throws, the error is logged and endTransaction runs without
        // setTransactionSuccessful, so the delete and inserts are rolled back together.
        db.beginTransaction();
        try {
            db.execSQL("delete from TextFormatStmt WHERE DataBaskID = " + dataBasketId + " AND VariantID> 9999");
            int i = 0;
            while (true) {
                // A null list inserts nothing, yet the delete still commits.
                if (!(value != null && i < value.size())) {
                    break;
                }
                ContentValues values = new ContentValues();
                values.put("DataBaskID", Long.valueOf(dataBasketId));
                values.put("VariantID", Long.valueOf(value.get(i).id));
                db.insert("TextFormatStmt", null, values);
                i++;
            }
            db.setTransactionSuccessful();
        } catch (Exception exc) {
           Log.e("SaveDataBasketListener", "Saving data basket failed", exc);
        } finally {
            db.endTransaction();
        }
        dialog.cancel();
    }
}
