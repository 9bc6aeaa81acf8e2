/*
 * Exports a range of variants for subscription users. It reads the typed start and end ids, then
 * scans VariantTbl and keeps rows whose first column falls inside the range. It also loads all
 * data baskets and keeps the NameValListTbl rows in the same range. The three arrays, the
 * encryptFeature preference and the user pin are then handed to a share task. Other plans get a
 * toast instead. The dialog is cancelled at the end, except on the two early returns.
 */
package app.ui;

import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.preference.PreferenceManager;
import android.widget.EditText;

import com.abillcompany.abilldemo.R;
import com.mycompany.mycuteapp.VariantActivity;

import app.calc.ui.ShareTasks;
import app.model.DataBasket;
import app.model.ItemRecord;
import app.model.VariantRecord;
import app.usage.UsageLimits;

import java.util.ArrayList;
import java.util.List;

public class VariantRangeExportListener implements DialogInterface.OnClickListener {
    public final VariantActivity activity;
    public final EditText startField, endField;

    public VariantRangeExportListener(VariantActivity activity, EditText startField, EditText endField) {
        this.activity = activity;
        this.startField = startField;
        this.endField = endField;
    }

    @Override public void onClick(DialogInterface dialog, int which) {

        if (UsageLimits.currentPlan == UsageLimits.Plan.Subscription) {
            String variantStart = startField.getText().toString();
            String variantEnd = endField.getText().toString();
            // Both fields must hold non-blank text. Otherwise only the dialog is cancelled.
            if (!variantStart.trim().equals("") && !variantEnd.trim().equals("")) {
                int varStart = 0, varEnd = 0;
                try {
                    varStart = Integer.parseInt(variantStart.trim());
                } catch (Exception nfe) {
                    // not a number: stays 0
                }
                try {
                    varEnd = Integer.parseInt(variantEnd.trim());
                } catch (Exception nfe) {
                    // not a number: stays 0
                }
                // Unparseable text leaves a bound at 0, and a bound of 0 stops the export.
                if (varStart != 0 && varEnd != 0) {
                    // Start is raised to at least 10000, and end must be at least 10000 and not
                    // below start. Example: 5 to 12000 becomes 10000 to 12000, while 5 to 9000 is
                    // dropped.
                    if (varStart < 10000) { varStart = 10000; }
                    if (varEnd >= 10000 && varStart <= varEnd) {
                        VariantRecord[] variants = null;
                        DataBasket[] basket = null;
                        ItemRecord [] options = null;

                        // Returns without cancelling the dialog when there is no data helper.
                        if (activity.dataHelper == null) { return; }
                        List<VariantRecord> records = new ArrayList<VariantRecord>();
                        SQLiteDatabase database = activity.dataHelper.getWritableDatabase();
                        Cursor cursor = null;
                        try {
                            // Every row is read and the range is checked in Java rather than in
                            // SQL. The check includes both ends of the range.
                            cursor = database.rawQuery("SELECT * FROM VariantTbl", null);
                            if (cursor != null && cursor.moveToFirst()) {
                                do {
                                    // A record is created for every row, but only rows inside the
                                    // range are added.
                                    VariantRecord record = new VariantRecord();
                                    long variantId = cursor.getInt(0);
                                    record.id = variantId;
                                    if (variantId >= varStart && variantId <= varEnd) {
                                        record.resId = cursor.getInt(1);
                                        record.name = cursor.getString(2);
                                        record.application = cursor.getInt(3);
                                        record.imagePath = cursor.getString(4);
                                        record.text = cursor.getString(5);
                                        record.image = cursor.getInt(6);
                                        record.calculation = cursor.getInt(7);
                                        record.calEquation = cursor.getString(8);
                                        record.stmtCombination = cursor.getString(9);
                                        record.decimalPlace = cursor.getInt(10);
                                        record.productGroup = cursor.getInt(11);
                                        record.productId = cursor.getInt(12);
                                        record.valWay = cursor.getInt(13);
                                        record.bizInsight = cursor.getInt(14);
                                        record.bizCalculation = cursor.getInt(15);
                                        record.bizCalType = cursor.getInt(16);
                                        record.bizVariant = cursor.getInt(17);
                                        record.bizListSize = cursor.getInt(18);
                                        record.bizInsightStmt = cursor.getInt(19);
                                        // Column 20 is skipped. Columns are read by index, so the
                                        // table's column order must match these positions.
                                        record.shortDesc = cursor.getString(21);
                                        record.groupNumber = cursor.getInt(22);
                                        record.formatRoundOff = cursor.getInt(23);
                                        record.formatRoundOff1 = cursor.getInt(24);
                                        record.function = cursor.getInt(25);
                                        record.flag = cursor.getInt(26);
                                        record.formatRoundOff2 = cursor.getInt(27);
                                        records.add(record);
                                    }
                                } while (cursor.moveToNext());
                            }
                        } catch (Exception e) {
                            // rows read before the failure are kept
                        } finally {
                            if (cursor != null) { cursor.close(); }
                        }
                        // If no variant matches, the export ends here, again without cancelling
                        // the dialog.
                        if (records.size() == 0) { return; }
                        variants = records.toArray(new VariantRecord[records.size()]);

                        List<DataBasket> basketRecords = activity.dataHelper.getDataBaskets();
                        // basket stays null when there are no baskets. Baskets are not filtered by
                        // the range.
                        if (basketRecords != null && basketRecords.size() > 0) {
                            basket = basketRecords.toArray(new DataBasket[basketRecords.size()]);
                        }

                        List<ItemRecord> itemRecords = new ArrayList<ItemRecord>();
                        SQLiteDatabase itemDatabase = activity.dataHelper.getWritableDatabase();
                        cursor = null;
                        try {
                            cursor = itemDatabase.rawQuery("SELECT * FROM NameValListTbl", null);
                            if (cursor != null && cursor.moveToFirst()) {
                                do {
                                    ItemRecord item = new ItemRecord();
                                    int itemId = cursor.getInt(0);
                                    item.id = itemId;
                                    // List items use the same inclusive id range as the variants.
                                    if (itemId >= varStart && itemId <= varEnd) {
                                        item.listId = cursor.getInt(1);
                                        item.name = cursor.getString(2);
                                        item.value = cursor.getString(3);
                                        itemRecords.add(item);
                                    }
                                } while (cursor.moveToNext());
                            }
                        } catch (Exception e) {
                            // rows read before the failure are kept
                        } finally {
                            if (cursor != null) { cursor.close(); }
                        }
                        // options stays null when no list item matches.
                        if (itemRecords.size() > 0) {
                            options = itemRecords.toArray(new ItemRecord[itemRecords.size()]);
                        }

                        SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(activity.hostActivity);
                        // The encryptFeature preference, false when unset, becomes the task's
                        // sendCopy flag.
                        boolean export = sharedPrefs.getBoolean("encryptFeature", false);
                        final ShareTasks.VariantShareTask fileTasks = new ShareTasks.VariantShareTask();
                        fileTasks.context = activity.hostActivity;
                        fileTasks.variantItems = basket;
                        fileTasks.variantOptions = options;
                        fileTasks.variants = variants;
                        fileTasks.sendCopy = export;
                        fileTasks.useDefaults = true;
                        // The export file is named with the user pin taken from the data helper.
                        fileTasks.fileName = activity.dataHelper.getUserPin();
                        fileTasks.activity = activity.hostActivity;
                        fileTasks.execute(new String[]{""});
                    }
                }
            }
        }
        else {
            activity.showToast(activity.hostActivity.getString(R.string.latest_exp_imp_instr), activity.hostActivity);
        }
        dialog.cancel();
    }
}
