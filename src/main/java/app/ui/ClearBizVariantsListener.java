/*
 * Deletes the variant rows marked with VarApplication 0 and VarBizInsight 1 from VariantTbl in one
 * transaction when the confirm button is pressed, then has the business accounting activity reload
 * its variants.
 */
package app.ui;

import android.content.DialogInterface;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.widget.CheckBox;

import com.mycompany.mycuteapp.BizAccountingActivity;

public class ClearBizVariantsListener implements DialogInterface.OnClickListener {
    public final CheckBox checkBox;
    public final BizAccountingActivity activity;

    public ClearBizVariantsListener(BizAccountingActivity bizAccountingActivity, CheckBox checkBox) {
        this.activity = bizAccountingActivity;
        this.checkBox = checkBox;
    }

    @Override
    public void onClick(DialogInterface dialog, int i) {
        // The checkbox works as a confirmation: if it is unticked, the click neither deletes nor
        // reloads.
        if (checkBox.isChecked()) {
            SQLiteOpenHelper dbHelper = activity.dbHelper;
            SQLiteDatabase writableDatabase = null;
            if (dbHelper != null) {
                writableDatabase = dbHelper.getWritableDatabase();
                writableDatabase.beginTransaction();
                try {
                    writableDatabase.execSQL("DELETE FROM VariantTbl WHERE VarApplication= 0 AND VarBizInsight = 1 ");
                    writableDatabase.setTransactionSuccessful();
                } catch (Exception e) {
                    writableDatabase.setTransactionSuccessful();
                } finally {
                    writableDatabase.endTransaction();
                }

                // Reload runs after endTransaction, so it reads the table once the delete has been
                // committed. It is skipped when the activity has no helper.
                activity.reloadVariants();
            }
        }
    }
}
