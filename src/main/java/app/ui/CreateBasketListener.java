/*
 * Saves the activity's selected variants as a new data basket under the name typed in the dialog.
 * It asks the helper for the next basket ID and writes one DataBasketTblV2 row per selected
 * variant. Each row holds that ID, the name, five statement columns set to 0 and the variant's ID.
 * It then advances the basket ID counter and commits everything as one transaction.
 */
package app.ui;

import android.content.ContentValues;
import android.content.DialogInterface;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;
import android.widget.EditText;

import app.db.BillingDatabaseHelper;
import app.model.VariantRecord;

import com.mycompany.mycuteapp.DataBasketActivity;

import java.util.List;

public class CreateBasketListener implements DialogInterface.OnClickListener {
    public final EditText nameInput;
    public final DataBasketActivity activity;

    public CreateBasketListener(DataBasketActivity activity, EditText nameInput) {
        this.activity = activity;
        this.nameInput = nameInput;
    }

    @Override
    public void onClick(DialogInterface dialog, int i) {
        String basketName = nameInput.getText().toString();
        // An empty name skips saving and reloading; the dialog is still cancelled.
        if (!basketName.isEmpty()) {
            BillingDatabaseHelper db = activity.database;
            List<VariantRecord> selectedVariants = activity.selectedVariants;
            int nextBasketId = db.getMaxDataBaskId();
            // A basket ID of 0 skips the save, but the list is still reloaded.
            if (nextBasketId != 0) {
                boolean saved = false;
                SQLiteDatabase writeableDb = null;
                try {
                    writeableDb = db.getWritableDatabase();
                    writeableDb.beginTransaction();
                    // With no selected variants, no rows are inserted, yet the counter below is
                    // still advanced and committed.
                    for (int j = 0; j < selectedVariants.size(); j++) {
                        ContentValues cv = new ContentValues();
                        cv.put("DataBaskID", nextBasketId);
                        cv.put("DatabasketName", basketName);
                        cv.put("StatementInv", (Integer) 0);
                        cv.put("StatementEst", (Integer) 0);
                        cv.put("StatementSvr", (Integer) 0);
                        cv.put("StatementResv1", (Integer) 0);
                        cv.put("StatementResv2", (Integer) 0);
                        cv.put("VariantID", (long) selectedVariants.get(j).id);
                        writeableDb.insert("DataBasketTblV2", null, cv);
                    }
                    // Advancing the counter inside the same transaction means the rows and the
                    // counter commit or roll back together.
                    db.incrementDataBasketId(writeableDb, nextBasketId);
                    // An exception after this point, from setTransactionSuccessful, is not logged.
                    saved = true;

                    writeableDb.setTransactionSuccessful();
                } catch (Exception e) {
                    // leave the transaction unmarked so the rows inserted so far roll back
                    if (!saved) {
                        Log.e("CreateBasketListener", "Saving the data basket failed", e);
                    }
                } finally {
                    // writeableDb stays null if getWritableDatabase throws, and then there is no
                    // transaction to end.
                    if (writeableDb != null) {
                        writeableDb.endTransaction();
                    }
                }
            }
            // Repopulate listview
            activity.reloadData();
        }
        dialog.cancel();
    }
}
