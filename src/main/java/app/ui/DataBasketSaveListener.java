/*
 * Saves the activity's two variant lists as one named data basket when the dialog's save button is
 * pressed. It takes the next basket ID from the database helper and writes one DataBasketTblV2 row
 * per variant, all sharing that ID and name, with every Statement flag set to 0. It then advances
 * the stored ID inside the same transaction. The activity is reloaded and the dialog cancelled
 * afterwards, whether or not anything was saved.
 */
package app.ui;

import android.content.ContentValues;
import android.content.DialogInterface;
import android.database.sqlite.SQLiteDatabase;
import android.widget.EditText;

import com.mycompany.mycuteapp.DataBasketActivity;

import java.util.List;

import app.db.BillingDatabaseHelper;
import app.model.VariantRecord;
import app.util.StringUtils;

public class DataBasketSaveListener implements DialogInterface.OnClickListener {
    public final DataBasketActivity activity;
    public final EditText nameInput;

    public DataBasketSaveListener(DataBasketActivity activity, EditText nameInput) {
        this.activity = activity;
        this.nameInput = nameInput;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // An empty name skips all database work, but the reload and cancel below still run.
        if (!StringUtils.isTextEqual(nameInput, "")) {
            String name = StringUtils.getText(nameInput);
            List<VariantRecord> selected = activity.backupVariants;
            List<VariantRecord> custom = activity.backupVariantList;

            BillingDatabaseHelper billDb = activity.database;
            // An ID of 0 is treated as unavailable, and no rows are written.
            int dataBasketId = billDb.getMaxDataBaskId();

            if (dataBasketId != 0) {
                SQLiteDatabase db = null;
                boolean inserted = false;

                try {
                    db = billDb.getWritableDatabase();
                    db.beginTransaction();

                    // A null list contributes no rows; a variant present in both lists gets two
                    // rows under the same basket ID.
                    for (int i = 0; selected != null && i < selected.size(); i++) {
                        ContentValues vals = new ContentValues();
                        vals.put("DataBaskID", dataBasketId);
                        vals.put("DatabasketName", name);
                        vals.put("StatementInv", 0);
                        vals.put("StatementEst", 0);
                        vals.put("StatementSvr", 0);
                        vals.put("StatementResv1", 0);
                        vals.put("StatementResv2", 0);
                        vals.put("VariantID", selected.get(i).id);
                        db.insert("DataBasketTblV2", null, vals);
                    }

                    for (int i = 0; custom != null && i < custom.size(); i++) {
                        ContentValues vals = new ContentValues();
                        vals.put("DataBaskID", dataBasketId);
                        vals.put("DatabasketName", name);
                        vals.put("StatementInv", 0);
                        vals.put("StatementEst", 0);
                        vals.put("StatementSvr", 0);
                        vals.put("StatementResv1", 0);
                        vals.put("StatementResv2", 0);
                        vals.put("VariantID", custom.get(i).id);
                        db.insert("DataBasketTblV2", null, vals);
                    }
                    // Receives the open db so the ID bump happens inside this transaction and
                    // commits with the inserted rows.
                    billDb.incrementDataBasketId(db, dataBasketId);
                    inserted = true;
                    db.setTransactionSuccessful();
                } catch (Exception ignore) {
                    // rows written before a failure are still committed
                    if (!inserted) {
                        db.setTransactionSuccessful();
                    }
                } finally {
                    db.endTransaction();
                }
            }
        }
        // Runs on every path, including the empty-name and zero-ID cases, so the list reflects
        // whatever was committed.
        activity.reloadData();
        dialog.cancel();
    }
}
