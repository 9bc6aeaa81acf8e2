/*
 * The Variant-screen version of the download handler. When the activity has a data helper, it
 * starts a refresh task for the Variant screen against the public Downloads folder. If that folder
 * is missing, it first creates it under external storage. Unlike the other dialog handlers here,
 * it does not cancel the dialog itself.
 */
package app.ui;

import android.content.DialogInterface;
import android.os.Environment;

import com.mycompany.mycuteapp.VariantActivity;

import app.calc.ui.ShareTasks;
import app.config.AppConstants;

import java.io.File;

public class VariantDownloadClickListener implements DialogInterface.OnClickListener {
    public final VariantActivity activity;

    public VariantDownloadClickListener(VariantActivity activity) {
        this.activity = activity;
    }

    @Override public void onClick(DialogInterface dialog, int which) {
        // Without a data helper, a press does nothing.
        if (activity.dataHelper != null) {
            File downloadDirectory = new File(Environment.getExternalStoragePublicDirectory(
                    Environment.DIRECTORY_DOWNLOADS).getAbsolutePath());
            // Both branches set up the task identically, with Variant as the screen type. They
            // differ only in how the folder is obtained.
            if (downloadDirectory.exists()) {
                final ShareTasks.ActivityRefreshTask fileTasks =
                        new ShareTasks.ActivityRefreshTask();
                fileTasks.context = activity.hostActivity;
                fileTasks.settings = activity.dataHelper;
                fileTasks.showTutorial = true;
                fileTasks.fileName = "000000";
                fileTasks.activity = activity.hostActivity;
                fileTasks.actionType = AppConstants.Screen.Variant;
                fileTasks.execute(new String[]{""});
            } else {
                File newExportDirectory = new File((Environment.getExternalStorageDirectory()
                        + File.separator) + Environment.DIRECTORY_DOWNLOADS);
                // mkdir returns false when the folder exists or cannot be made, and then no task
                // is started.
                if (newExportDirectory.mkdir()) {
                    if (newExportDirectory.exists()) {
                        final ShareTasks.ActivityRefreshTask fileTasks =
                                new ShareTasks.ActivityRefreshTask();
                        fileTasks.context = activity.hostActivity;
                        fileTasks.settings = activity.dataHelper;
                        fileTasks.showTutorial = true;
                        fileTasks.fileName = "000000";
                        fileTasks.activity = activity.hostActivity;
                        fileTasks.actionType = AppConstants.Screen.Variant;
                        fileTasks.execute(new String[]{""});
                    }
                }
            }
        }
    }
}
