/*
 * Starts an ActivityRefreshTask for the Service screen once a Downloads folder is available. It
 * first checks the public Downloads directory. If that is absent, it tries to create a Downloads
 * folder under the external storage root and runs the task only when that creation succeeds.
 */
package app.ui;

import android.content.DialogInterface;
import android.os.Environment;

import app.calc.ui.ShareTasks.ActivityRefreshTask;
import app.config.AppConstants;

import com.mycompany.mycuteapp.ServiceActivity;

import java.io.File;

public class DownloadClickListener implements DialogInterface.OnClickListener {
    public final ServiceActivity activity;

    public DownloadClickListener(ServiceActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int id) {
        // Without a repository the click does nothing, since the task takes the repository as its
        // settings.
        if (activity.repository != null) {
            File f = new File(Environment.getExternalStoragePublicDirectory(
                    Environment.DIRECTORY_DOWNLOADS).getAbsolutePath());
            // If the public Downloads directory exists, the task opens with the Service screen.
            if (f.exists()) {
                ActivityRefreshTask activityRefreshTask = new ActivityRefreshTask();
                activityRefreshTask.activity = activity.activity;
                activityRefreshTask.settings = activity.repository;
                activityRefreshTask.fileName = "000000";
                activityRefreshTask.showTutorial = true;
                // context copies the task's activity field, so that field must be set first.
                activityRefreshTask.context = activityRefreshTask.activity;
                activityRefreshTask.actionType = AppConstants.Screen.Service;

                activityRefreshTask.execute("");
            } else {
                f = new File(Environment.getExternalStorageDirectory()
                        + File.separator + Environment.DIRECTORY_DOWNLOADS);
                // mkdir creates only the last path element and returns false if it already exists
                // or its parent is missing; in either case no task runs.
                boolean folderStatus = f.mkdir();
                if (folderStatus && f.exists()) {
                    // This is the same setup as the first branch, so a change to one needs the
                    // same change here.
                    ActivityRefreshTask activityRefreshTask = new ActivityRefreshTask();
                    activityRefreshTask.activity = activity.activity;
                    activityRefreshTask.settings = activity.repository;
                    activityRefreshTask.fileName = "000000";
                    activityRefreshTask.showTutorial = true;
                    activityRefreshTask.context = activityRefreshTask.activity;
                    activityRefreshTask.actionType = AppConstants.Screen.Service;
                    activityRefreshTask.execute("");
                }
            }
        }
    }
}
