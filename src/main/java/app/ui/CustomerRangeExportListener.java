/*
 * Dialog button handler that exports a range of customer rows as a share task, but only on the
 * Subscription plan; any other plan shows an instruction toast instead. It parses the two entered
 * ids, clamps the lower one to 11000000, and reads every OutCustomerTbl row whose CustID lies in
 * the range into CustomerRecord objects. A non-empty result is handed to a
 * ShareTasks.ItemShareTask along with the encryptFeature preference and two values from the
 * activity's dbHelper. Early returns skip dialog.cancel().
 */
package app.ui;

import android.content.DialogInterface;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.preference.PreferenceManager;
import android.widget.EditText;

import app.model.CustomerRecord;
import app.calc.ui.ShareTasks;
import app.usage.UsageLimits;
import com.abillcompany.abilldemo.R;
import com.mycompany.mycuteapp.NewCustomerActivity;

import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

public class CustomerRangeExportListener implements DialogInterface.OnClickListener {
    public final NewCustomerActivity activity;
    public final EditText fromField;
    public final EditText toField;

    public CustomerRangeExportListener(NewCustomerActivity a, EditText e1, EditText e2) {
        activity = a;
        fromField = e1;
        toField = e2;
    }

    public void onClick(DialogInterface dialog, int which) {
        if (UsageLimits.currentPlan == UsageLimits.Plan.Subscription) {
            String s1 = fromField.getText().toString();
            String s2 = toField.getText().toString();
            if (!s1.trim().equals("") && !s2.trim().equals("")) {
                int id1 = 0;
                try {
                    // Text that is not an integer leaves the id at 0, and a 0 on either side stops
                    // the export silently below.
                    id1 = Integer.parseInt(s1.trim());
                } catch (Exception ex) {
                }
                int id2 = 0;
                try {
                    id2 = Integer.parseInt(s2.trim());
                } catch (Exception ex) {
                }
                if (id1 != 0 && id2 != 0) {
                    // Ids below 11000000 are raised to it: from 5 to 11000020 queries 11000000
                    // through 11000020, while from 11000050 to 11000010 fails the check below and
                    // nothing is exported.
                    if (id1 < 11000000) {
                        id1 = 11000000;
                    }
                    if (id2 >= 11000000 && id1 <= id2) {
                        if (activity.dbHelper == null) {
                            return;
                        }
                        List<CustomerRecord> records = new ArrayList<>();
                        SQLiteDatabase db = activity.dbHelper.getWritableDatabase();
                        try {
                            // BETWEEN includes both ends, and only the two parsed ints are
                            // concatenated into the SQL.
                            Cursor cursor = db.rawQuery("SELECT * FROM OutCustomerTbl WHERE CustID BETWEEN "
                                    + id1 + " AND " + id2, null);
                            if (cursor != null && cursor.moveToFirst()) {
                                do {
                                    CustomerRecord record = new CustomerRecord();
                                    // Columns are read by position, so this order must match
                                    // OutCustomerTbl's column layout, 0 to 15.
                                    record.id = cursor.getInt(0);
                                    record.idText = cursor.getString(1);
                                    record.name = cursor.getString(2);
                                    record.addressLine1 = cursor.getString(3);
                                    record.addressLine2 = cursor.getString(4);
                                    record.city = cursor.getString(5);
                                    record.state = cursor.getString(6);
                                    record.zip = cursor.getString(7);
                                    record.country = cursor.getString(8);
                                    record.phone = cursor.getString(9);
                                    record.email = cursor.getString(10);
                                    record.altPhone = cursor.getString(11);
                                    record.altEmail = cursor.getString(12);
                                    record.altCustId = cursor.getInt(13);
                                    // The creation time must be in java.sql.Timestamp text form.
                                    // If parsing fails, timeStamp keeps its default and the row is
                                    // still exported.
                                    try {
                                        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.S");
                                        record.timeStamp = format.format(Timestamp.valueOf(cursor.getString(14)));
                                    } catch (Exception ex) {
                                    }
                                    record.colorId = cursor.getInt(15);
                                    records.add(record);
                                } while (cursor.moveToNext());
                                // The cursor is closed only in the branch where moveToFirst
                                // succeeded.
                                cursor.close();
                            }
                        } catch (Exception ex) {
                        }
                        // An empty range returns here, so no task starts and the dialog is not
                        // cancelled.
                        if (records.size() <= 0) {
                            return;
                        }
                        CustomerRecord[] data = records.toArray(new CustomerRecord[records.size()]);
                        // The encryptFeature preference defaults to false and is passed to the
                        // task as sendCopy.
                        final boolean encrypt = PreferenceManager.getDefaultSharedPreferences(activity.activityContext).getBoolean("encryptFeature", false);
                        // Every task field is set before execute is called, so the task has all of
                        // them when it starts.
                        final ShareTasks.ItemShareTask task = new ShareTasks.ItemShareTask();
                        task.context = activity.activityContext;
                        task.items = data;
                        task.sendCopy = encrypt;
                        task.fileName = activity.dbHelper.getUserPin();
                        task.count = activity.dbHelper.getPeerID();
                        task.execute("");
                    }
                }
            }
        } else {
            activity.showToast(activity.activityContext.getString(R.string.latest_exp_imp_instr));
        }
        dialog.cancel();
    }
}
