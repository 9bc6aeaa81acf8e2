package app.ui;

import android.view.View;

import app.model.Contact;
import androidx.appcompat.app.AlertDialog;
import com.mycompany.mycuteapp.StatementActivity;
import storage.data.files.io.AccountDao;

import java.io.File;
import java.util.List;

/**
 * Deletes the chosen statement file, reloads the list for the current type and rebuilds the
 * adapter.
 */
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
        List<Contact> items = activity.fileItems;
        // position must be a valid index into fileItems. A null or empty list only cancels the
        // dialog.
        if (items != null && items.size() > 0) {
            Contact selected = items.get(position);
            // The path uses email as the directory and phone as the file name. The delete result
            // is not checked.
            File file = new File(selected.email + File.separator + selected.phone);
            file.delete();
            // With a selected statement, the listing is filtered by its id. Otherwise an empty id
            // string is passed.
            if (activity.selectedStatement != null) {

                // Types 1 to 5 list invoice, payment, refund, refund invoice and expense files.
                // Any other type keeps the old list, including the deleted entry.
                if (activity.selectedType == 1) {
                    activity.fileItems = AccountDao.listInvoiceFiles(String.valueOf(activity.selectedStatement.id));
                } else if (activity.selectedType == 2) {
                    activity.fileItems = AccountDao.listPaymentFiles(String.valueOf(activity.selectedStatement.id));
                }
                else if (activity.selectedType == 3) {
                    activity.fileItems = AccountDao.listRefundFiles(String.valueOf(activity.selectedStatement.id));
                }
                else if (activity.selectedType == 4) {
                    activity.fileItems = AccountDao.listRefundInvoiceFiles(String.valueOf(activity.selectedStatement.id));
                }
                else if (activity.selectedType == 5) {
                    activity.fileItems = AccountDao.listExpenseFiles(String.valueOf(activity.selectedStatement.id));
                }
                activity.fileItems = StatementActivity.sortFileList(activity,activity.fileItems);
                DocumentListAdapter docItemAdapter = new DocumentListAdapter(activity.fileItems);
                // The old adapter is detached first, then a new one built from the sorted list is
                // attached.
                activity.statementRecyclerView.setAdapter(null);
                activity.statementRecyclerView.setAdapter(docItemAdapter);//setting the adapter on recyclerview
            } else {
                if (activity.selectedType == 1) {
                    activity.fileItems = AccountDao.listInvoiceFiles("");
                } else if (activity.selectedType == 2) {
                    activity.fileItems = AccountDao.listPaymentFiles("");
                }
                else if (activity.selectedType == 3) {
                    activity.fileItems = AccountDao.listRefundFiles("");
                }
                else if (activity.selectedType == 4) {
                    activity.fileItems = AccountDao.listRefundInvoiceFiles("");
                }
                else if (activity.selectedType == 5) {
                    activity.fileItems = AccountDao.listExpenseFiles("");
                }
                activity.fileItems = StatementActivity.sortFileList(activity,activity.fileItems);
                DocumentListAdapter docItemAdapter = new DocumentListAdapter(activity.fileItems);//creating the adapter object
                activity.statementRecyclerView.setAdapter(null);
                activity.statementRecyclerView.setAdapter(docItemAdapter);//setting the adapter on recyclerview
            }
        }
        dialog.cancel();
    }
}
