/*
 * Runs a date-range search for the service screen when the dialog's search button is pressed. It
 * reads the from and to dates from two text views and selects OutServiceTbl rows whose
 * ServTimeStamp date falls between them. Each row becomes a ServiceRecord, with its two timestamps
 * moved from UTC into the device zone. The results replace services, serviceArray, itemValues and
 * checkedItems on ServiceActivity and feed a new CustomListAdapter; the activity is switched into
 * search mode. dateHolder.selected and dateFilterApplied are set and the dialog is cancelled
 * whether or not rows were found.
 */
package app.ui;

import android.content.res.Resources;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.view.View;
import android.widget.TextView;

import com.mycompany.mycuteapp.ServiceActivity;

import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

import app.model.ServiceRecord;
import app.text.layout.TemplateInfo;
import androidx.appcompat.app.AlertDialog;

public class SearchClickListener implements View.OnClickListener {
    public final ServiceActivity activity;
    public final TemplateInfo dateHolder;
    public final TextView fromDateView;
    public final TextView toDateView;
    public final Resources resources;
    public final AlertDialog dialog;

    public SearchClickListener(ServiceActivity mainActivity, TemplateInfo holder, TextView fromView, TextView toView, Resources resources2, AlertDialog dialog2) {
        this.activity = mainActivity;
        this.dateHolder = holder;
        this.fromDateView = fromView;
        this.toDateView = toView;
        this.resources = resources2;
        this.dialog = dialog2;
    }

    @Override
    public void onClick(View view) {
        this.dateHolder.selected = true;
        if (1 != 0) {
            ServiceActivity serviceActivity = this.activity;
            SQLiteOpenHelper dbHelper = serviceActivity.repository;
            // The bounds are compared as strings, so they must be written year-month-day with
            // fixed widths, as DateChangeListener2 produces, for string order to match date order.
            String fromDate = this.fromDateView.getText().toString().trim();
            String toDate = this.toDateView.getText().toString().trim();
            ArrayList<ServiceRecord> records = new ArrayList<>();
            SQLiteDatabase database = dbHelper.getWritableDatabase();
            try {
                // The SQL rebuilds year-month-day from characters 1-4, 6-7 and 9-10 of
                // ServTimeStamp and drops the time. Both bounds are therefore whole days,
                // inclusive: a row stamped late on the to-date still matches.
                Cursor cursor = database.rawQuery("SELECT * FROM OutServiceTbl WHERE substr(ServTimeStamp,1,4)||'-'||substr(ServTimeStamp,6,2)||'-'||substr(ServTimeStamp,9,2) >=?"
                        + " AND substr(ServTimeStamp,1,4)||'-'||substr(ServTimeStamp,6,2)||'-'||substr(ServTimeStamp,9,2) <=?",
                        new String[]{fromDate, toDate});
                if (cursor != null && cursor.moveToFirst()) {
                    do {
                        ServiceRecord record = new ServiceRecord();
                        // Columns are read by position, so this mapping relies on the table's
                        // column order: 0 id through 7 payDone, with 8 and 9 as the two
                        // timestamps.
                        record.id = cursor.getInt(0);
                        record.idText = cursor.getString(1);
                        record.requestId = cursor.getInt(2);
                        record.name = cursor.getString(3);
                        record.customerId = cursor.getInt(4);
                        record.payAmount = cursor.getDouble(5);
                        record.checkNo = cursor.getString(6);
                        // updatedColumn selects the column read for timeStamp. It stays 9 unless
                        // creating the formatters at the top of the next try throws, in which case
                        // it falls back to 8.
                        int createdColumn = 8;
                        record.payDone = cursor.getInt(7);
                        int updatedColumn = 9;
                        // Stored timestamps are UTC; shown in the device time zone
                        try {
                            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.S");
                            format.setTimeZone(TimeZone.getTimeZone("UTC"));
                            SimpleDateFormat format2 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.S");
                            try {
                                // format2 prints the stored Timestamp back as text, and format
                                // reads that text as UTC. Switching format to the default zone and
                                // formatting again converts the time: a stored 10:00:00.0 becomes
                                // 15:30:00.0 on a device at UTC+5:30.
                                Date date = format.parse(format2.format(Timestamp.valueOf(cursor.getString(8))));
                                format.setTimeZone(TimeZone.getDefault());
                                record.payTimeStamp = format.format(date);
                            } catch (Exception e) {
                                createdColumn = 9;
                                updatedColumn = createdColumn;
                            }
                        } catch (Exception e) {
                            updatedColumn = createdColumn;
                        }
                        try {
                            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.S");
                            format.setTimeZone(TimeZone.getTimeZone("UTC"));
                            Date date = format.parse(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.S")
                                    .format(Timestamp.valueOf(cursor.getString(updatedColumn))));
                            format.setTimeZone(TimeZone.getDefault());
                            // A failure here leaves timeStamp unset, and the record is still added
                            // below.
                            record.timeStamp = format.format(date);
                        } catch (Exception e) {
                        }
                        records.add(record);
                    } while (cursor.moveToNext());
                    cursor.close();
                }
            } catch (Exception e) {
            }
            // An empty result is stored as null. The null checks below then skip the arrays and
            // the adapter, so the previous list and mode flags stay as they were.
            serviceActivity.services = records.size() == 0 ? null : records;
            // A one-element array holding an empty ServiceRecord is passed as the adapter's third
            // argument.
            ServiceRecord[] serviceRecordArr = {new ServiceRecord()};
            ServiceActivity serviceActivity2 = this.activity;
            List<ServiceRecord> list = serviceActivity2.services;
            if (list != null) {
                serviceActivity2.itemValues = new String[list.size()];
                ServiceActivity serviceActivity3 = this.activity;
                // checkedItems gets one slot more than there are rows.
                serviceActivity3.checkedItems = new boolean[serviceActivity3.services.size() + 1];
            }
            ServiceActivity serviceActivity4 = this.activity;
            List<ServiceRecord> list2 = serviceActivity4.services;
            if (list2 != null) {
                serviceActivity4.serviceArray = (ServiceRecord[]) list2.toArray(new ServiceRecord[list2.size()]);
                int i = 0;
                while (i < this.activity.services.size()) {
                    ServiceActivity serviceActivity5 = this.activity;
                    serviceActivity5.itemValues[i] = "0";
                    serviceActivity5.checkedItems[i] = false;
                    i++;
                }
                // After the loop, i equals services.size(), the extra slot; with 3 rows the loop
                // clears indices 0-2 and this line clears index 3.
                this.activity.checkedItems[i] = false;
            }
            ServiceActivity serviceActivity6 = this.activity;
            if (!(serviceActivity6.serviceArray == null || serviceActivity6.services == null)) {
                serviceActivity6.customListAdapter = new CustomListAdapter(serviceActivity6.activity, serviceActivity6.serviceArray, serviceRecordArr, this.resources, 3);
                ServiceActivity serviceActivity7 = this.activity;
                serviceActivity7.listView.setAdapter(null);
                ServiceActivity serviceActivity8 = this.activity;
                serviceActivity8.listView.setAdapter(serviceActivity8.customListAdapter);
                ServiceActivity serviceActivity9 = this.activity;
                // resizeListView sizes the list from the new adapter before the list is made
                // visible.
                serviceActivity9.resizeListView(serviceActivity9.customListAdapter, serviceActivity9.activity);
                this.activity.listView.setVisibility(View.VISIBLE);
                ServiceActivity serviceActivity10 = this.activity;
                // After a search with results, searchMode is the only one of these flags left
                // true.
                serviceActivity10.allMode = false;
                serviceActivity10.dailyMode = false;
                serviceActivity10.weeklyMode = false;
                serviceActivity10.searchMode = true;
                serviceActivity10.monthlyMode = false;
                serviceActivity10.yearlyMode = false;
                serviceActivity10.pendingMode = false;
                serviceActivity10.filterMode = false;
            }
        }
        this.activity.dateFilterApplied = true;
        this.dialog.cancel();
    }
}
