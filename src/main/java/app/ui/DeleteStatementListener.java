/*
 * Delete button handler for the statement list: it removes the chosen entry's file, rebuilds the
 * list for the current statement type, sorts it and binds a new adapter to the recycler view, then
 * cancels the dialog. The list and type are read from the statement screen and the refreshed list
 * is written back to its statements field. Whether the listing is scoped to a statement line
 * depends on statementLine being set.
 */
package app.ui;

import android.view.View;

import app.model.Contact;
import androidx.appcompat.app.AlertDialog;
import com.mycompany.mycuteapp.StatementActivity;
import app.util.ColorUtils;

import java.io.File;
import java.util.List;

public class DeleteStatementListener implements View.OnClickListener{

    public final StatementActivity activity;
    public final int position;
    public final AlertDialog dialog;

    public DeleteStatementListener(StatementActivity activity, int position, AlertDialog dialog) {
        this.activity = activity;
        this.position = position;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        List<Contact> items = activity.statements;
        // position must be a valid index into statements. A null or empty list only cancels the
        // dialog.
        if (items != null && items.size() > 0) {
            Contact selected = items.get(position);
            // The path joins the entry's email and phone fields with the platform separator; the
            // result of delete is ignored, so the list is refreshed even if the file stays.
            File file = new File(selected.email + File.separator + selected.phone);
            file.delete();
            // With a statement line the listings are limited by its id as a string; without one an
            // empty string is passed.
            if (activity.statementLine != null) {

                // Types 1 to 5 list pay receipt, estimate, service, invoice and business files.
                // Any other type keeps the old list, including the deleted entry.
                if (activity.statementType == 1) {
                    activity.statements = ColorUtils.listPayReceipts(String.valueOf(activity.statementLine.id));
                } else if (activity.statementType == 2) {
                    activity.statements = ColorUtils.listEstimations(String.valueOf(activity.statementLine.id));
                }
                else if (activity.statementType == 3) {
                    activity.statements = ColorUtils.listServices(String.valueOf(activity.statementLine.id));
                }
                else if (activity.statementType == 4) {
                    activity.statements = ColorUtils.listInvoices(String.valueOf(activity.statementLine.id));
                }
                else if (activity.statementType == 5) {
                    activity.statements = ColorUtils.listBizFiles(String.valueOf(activity.statementLine.id));
                }
                // Sorting runs for every type, including unknown types that keep the old list.
                activity.statements = StatementActivity.sortFileList(activity,activity.statements);
                DocumentListAdapter docItemAdapter = new DocumentListAdapter(activity.statements);
                // Clearing the adapter first detaches the old one before the fresh adapter is
                // bound.
                activity.recycleDescSrv.setAdapter(null);
                activity.recycleDescSrv.setAdapter(docItemAdapter);//setting the adapter on recyclerview
            } else {
                if (activity.statementType == 1) {
                    activity.statements = ColorUtils.listPayReceipts("");
                } else if (activity.statementType == 2) {
                    activity.statements = ColorUtils.listEstimations("");
                }
                else if (activity.statementType == 3) {
                    activity.statements = ColorUtils.listServices("");
                }
                else if (activity.statementType == 4) {
                    activity.statements = ColorUtils.listInvoices("");
                }
                else if (activity.statementType == 5) {
                    activity.statements = ColorUtils.listBizFiles("");
                }
                activity.statements = StatementActivity.sortFileList(activity,activity.statements);
                DocumentListAdapter docItemAdapter = new DocumentListAdapter(activity.statements);//creating the adapter object
                activity.recycleDescSrv.setAdapter(null);
                activity.recycleDescSrv.setAdapter(docItemAdapter);//setting the adapter on recyclerview
            }
        }
        // Runs even when the list was null or empty, so the dialog closes after every click.
        dialog.cancel();
    }
}
