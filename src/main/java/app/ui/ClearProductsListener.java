/*
 * Wipes the product list when the confirm button is pressed. For every product row it deletes the
 * nine variants that row references, then deletes all products, runs the helper's product-variant
 * cleanup and passes 1000 to bumpMaxProductId, all in one transaction. The activity reloads its
 * products afterwards.
 */
package app.ui;

import android.content.DialogInterface;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.widget.CheckBox;

import app.db.BillingDatabaseHelper;

import com.mycompany.mycuteapp.ProductActivity;

public class ClearProductsListener implements DialogInterface.OnClickListener {
    public final CheckBox checkBox;
    public final ProductActivity activity;

    public ClearProductsListener(ProductActivity activity, CheckBox checkBox) {
        this.activity = activity;
        this.checkBox = checkBox;
    }

    @Override
    public void onClick(DialogInterface dialog, int i) {
        // If the checkbox is unticked, the click does nothing.
        if (checkBox.isChecked()) {
            BillingDatabaseHelper dbHelper = activity.dbHelper;
            SQLiteDatabase writableDatabase = null;
            if (dbHelper != null) {
                writableDatabase = dbHelper.getWritableDatabase();
                writableDatabase.beginTransaction();
                Cursor products = null;
                try {
                    // Column indices 0 to 8 below follow the order of VariantID1 to VariantID9 in
                    // this select list.
                    products = writableDatabase.rawQuery("SELECT VariantID1 , VariantID2 , VariantID3 , VariantID4 , VariantID5 , VariantID6 , VariantID7 , VariantID8 , VariantID9 FROM ProductTbl", null);
                    // On an empty ProductTbl, moveToFirst returns false, so the loop is skipped
                    // and the deletes after it still run.
                    if (products != null && products.moveToFirst()) {
                        do {
                            dbHelper.deleteVariant(products.getInt(0));
                            dbHelper.deleteVariant(products.getInt(1));
                            dbHelper.deleteVariant(products.getInt(2));
                            dbHelper.deleteVariant(products.getInt(3));
                            dbHelper.deleteVariant(products.getInt(4));
                            dbHelper.deleteVariant(products.getInt(5));
                            dbHelper.deleteVariant(products.getInt(6));
                            dbHelper.deleteVariant(products.getInt(7));
                            dbHelper.deleteVariant(products.getInt(8));

                        } while (products.moveToNext());
                    }

                    // Products are removed only after their variant IDs have been read; doing this
                    // before the query would leave no variant IDs to read.
                    writableDatabase.execSQL("delete from ProductTbl");
                    dbHelper.deleteProductVariants(writableDatabase);
                    dbHelper.bumpMaxProductId(writableDatabase, 1000);
                    writableDatabase.setTransactionSuccessful();
                } catch (Exception e) {
                    // A failure part-way rolls back the steps that ran before it.
                } finally {
                    // The cursor is closed before the transaction ends, on success and on failure
                    // alike.
                    if (products != null) {
                        products.close();
                    }
                    writableDatabase.endTransaction();
                }

                // Reload runs whether the transaction committed or rolled back.
                activity.reloadProducts();
            }
        }
    }
}
