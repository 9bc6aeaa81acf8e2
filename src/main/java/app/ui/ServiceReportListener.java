/*
 * Collects the report-type-2 variant descriptions stored for the host's current service. If any
 * exist, it hands them, together with that service and its customer, to a multi-share task. It
 * then closes the dialog.
 */
package app.ui;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.view.View;

import com.mycompany.mycuteapp.ServiceActivity;

import app.calc.ui.ShareTasks;
import app.model.CustomerRecord;
import app.model.ServiceRecord;
import app.model.Task;

import java.util.ArrayList;
import java.util.List;

public class ServiceReportListener implements View.OnClickListener {

    public final ServiceActivity activity;
    public final androidx.appcompat.app.AlertDialog dialog;

    public ServiceReportListener(ServiceActivity activity, androidx.appcompat.app.AlertDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {

        SQLiteOpenHelper dbHelper = activity.repository;
        // The record id is narrowed to int before it is placed in the query text.
        int serviceId = (int) activity.serviceRecord.id;
        List<Task> tasks = null;
        ArrayList<Task> found = new ArrayList<>();
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        try {
            // report variants of this service, leaving out calculated variants
            Cursor cursor = db.rawQuery("SELECT r.InvEstSrvID, r.ReportTypeID, r.VariantID, r.VariantName, r.VariantDesc, s.VarCalculation FROM CustomVarReportDescTbl r  INNER JOIN VariantTbl s ON r.VariantID = s.VariantID WHERE r.ReportTypeID=2 AND r.InvEstSrvID="
                    + serviceId + " AND s.VarCalculation <> 1", null);
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    // Columns map by position into Task fields: InvEstSrvID to id, ReportTypeID to
                    // priority, VariantID to dueDate, VariantName to subject and VariantDesc to
                    // details. The sixth column, VarCalculation, is not read.
                    Task row = new Task();
                    row.id = cursor.getInt(0);
                    row.priority = cursor.getInt(1);
                    row.dueDate = cursor.getInt(2);
                    row.subject = cursor.getString(3);
                    row.details = cursor.getString(4);
                    found.add(row);
                } while (cursor.moveToNext());
                cursor.close();
            }
        } catch (Exception ex) {
        }
        // Any exception during the query is ignored, so rows read before it remain in found. With
        // no rows, tasks stays null and no share task starts.
        if (found.size() != 0) {
            tasks = found;
        }
        if (tasks != null) {
            // The task takes its inputs through fields set before execute: single-element arrays
            // for the one service and customer, sendCopy false, and details holding all matched
            // rows.
            ShareTasks.EstimateMultiShareTask task = new ShareTasks.EstimateMultiShareTask();
            ServiceRecord[] serviceArray = {activity.serviceRecord};
            CustomerRecord[] billToArray = {activity.customerRecord};
            task.sendCopy = false;
            task.context = activity.activity;
            task.customers = billToArray;
            task.estimates = serviceArray;
            task.details = tasks.toArray(new Task[tasks.size()]);
            task.execute("");
        }
        dialog.cancel();
    }
}
