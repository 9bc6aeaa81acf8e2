/*
 * Starts a share task for the invoice export data when a dialog button is pressed, whichever
 * button it was. If the public Downloads directory is missing, it first tries to create a
 * Downloads directory under external storage. Nothing runs when exportData is null or that
 * directory cannot be made.
 */
package app.ui;

import android.content.DialogInterface;
import android.os.Environment;

import com.mycompany.mycuteapp.InvoiceActivity;

import java.io.File;

import app.calc.ui.ShareTasks;
import app.config.AppConstants;

public class InvoiceExportDialogListener implements DialogInterface.OnClickListener {
    public final InvoiceActivity activity;

    public InvoiceExportDialogListener(InvoiceActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Without export data there is nothing to share, so the dialog press is ignored.
        if (activity.exportData == null) {
            return;
        }

        File downloadsDir = new File(Environment
                .getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath());
        if (downloadsDir.exists()) {
            // Both branches set the task up the same way, with the host activity as context and
            // the Invoice screen as action type. A change to one branch must be copied to the
            // other.
            ShareTasks.ActivityRefreshTask shareTask = new ShareTasks.ActivityRefreshTask();
            shareTask.activity = activity.hostActivity;
            shareTask.settings = activity.exportData;
            shareTask.fileName = "000000";
            shareTask.showTutorial = true;
            shareTask.context = activity.hostActivity;
            shareTask.actionType = AppConstants.Screen.Invoice;
            shareTask.execute("");
            return;
        }

        File newDir = new File(Environment.getExternalStorageDirectory() + File.separator
                + Environment.DIRECTORY_DOWNLOADS);
        // mkdir creates only the last path element and returns false if the directory already
        // exists or cannot be made. In either of those cases no task starts.
        if (newDir.mkdir() && newDir.exists()) {
            ShareTasks.ActivityRefreshTask shareTask = new ShareTasks.ActivityRefreshTask();
            shareTask.activity = activity.hostActivity;
            shareTask.settings = activity.exportData;
            shareTask.fileName = "000000";
            shareTask.showTutorial = true;
            shareTask.context = activity.hostActivity;
            shareTask.actionType = AppConstants.Screen.Invoice;
            shareTask.execute("");
        }
    }
}
