/*
 * On a dialog button press, turns off the stored download option. Then, if the activity has a
 * database helper, it starts a refresh task against the public Downloads folder, and finally
 * cancels the dialog. If that folder is missing, it first tries to create it under external
 * storage, and the task runs only when creation succeeds. The two paths set up the task the same
 * way except for the screen type: Contact when the folder already existed, Insight when it was
 * just created.
 */
package app.ui;

import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Environment;

import com.mycompany.mycuteapp.HomeExpandableActivity;

import app.calc.ui.ShareTasks;
import app.config.AppConstants;

import java.io.File;

public class HomeDownloadClickListener implements DialogInterface.OnClickListener {
    public final HomeExpandableActivity activity;

    public HomeDownloadClickListener(HomeExpandableActivity activity) {
        this.activity = activity;
    }

    @Override public void onClick(DialogInterface dialog, int which) {
        // The "sDownloadOpt" flag is written false first, so it is cleared even when no task
        // starts.
        SharedPreferences preferences = activity.activity.getSharedPreferences("sMartDownload", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();

        editor.putBoolean("sDownloadOpt", false);
        editor.apply();

        // Without a database helper, only the flag change and the cancel happen.
        if (activity.dbHelper != null) {
            File downloadDirectory = new File(Environment.getExternalStoragePublicDirectory(
                    Environment.DIRECTORY_DOWNLOADS).getAbsolutePath());
            if (downloadDirectory.exists()) {
                final ShareTasks.ActivityRefreshTask fileTasks =
                        new ShareTasks.ActivityRefreshTask();
                fileTasks.context = activity.activity;
                fileTasks.settings = activity.dbHelper;
                fileTasks.showTutorial = true;
                fileTasks.fileName = "000000";
                fileTasks.activity = activity.activity;
                fileTasks.actionType = AppConstants.Screen.Contact;
                fileTasks.execute(new String[]{""});
            } else {
                File newExportDirectory = new File((Environment.getExternalStorageDirectory()
                        + File.separator) + Environment.DIRECTORY_DOWNLOADS);
                // mkdir creates only the last folder level. It returns false if the folder exists
                // or cannot be made, and then no task starts.
                if (newExportDirectory.mkdir()) {
                    if (newExportDirectory.exists()) {
                        final ShareTasks.ActivityRefreshTask fileTasks =
                                new ShareTasks.ActivityRefreshTask();
                        fileTasks.context = activity.activity;
                        fileTasks.settings = activity.dbHelper;
                        fileTasks.showTutorial = true;
                        fileTasks.fileName = "000000";
                        fileTasks.activity = activity.activity;
                        fileTasks.actionType = AppConstants.Screen.Insight;
                        fileTasks.execute(new String[]{""});
                    }
                }
            }
        }
        // The dialog is cancelled on every path, after any task has been started.
        dialog.cancel();
    }
}
