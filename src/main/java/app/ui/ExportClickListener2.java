/*
 * On a dialog press, starts an ActivityRefreshTask for the BizAccount screen. The task uses the
 * activity's database helper, the file name "000000" and the tutorial flag. Nothing runs when the
 * helper is null. When the public downloads folder is missing, the handler first tries to create a
 * Downloads folder under external storage.
 */
package app.ui;

import android.content.DialogInterface;
import android.os.Environment;

import com.mycompany.mycuteapp.BizAccountingActivity;

import java.io.File;

import app.calc.ui.ShareTasks.ActivityRefreshTask;
import app.config.AppConstants;

/**
 * Starts a refresh task for the BizAccount screen, but only once a downloads folder exists.
 */
public class ExportClickListener2 implements DialogInterface.OnClickListener {
    public final BizAccountingActivity activity;

    public ExportClickListener2(BizAccountingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        AppConstants.Screen screen = AppConstants.Screen.BizAccount;
        final File downloadDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);

        if (activity.dbHelper != null) {
            // Existence is checked through a new File built from the public downloads path.
            if (new File(downloadDir.getAbsolutePath()).exists()) {
                ActivityRefreshTask reportTask = new ActivityRefreshTask();
                reportTask.activity = activity.activity;
                reportTask.settings = activity.dbHelper;
                reportTask.fileName = "000000";
                reportTask.showTutorial = true;
                // The task's context is the same activity object as its activity field.
                reportTask.context = reportTask.activity;
                reportTask.actionType = screen;
                reportTask.execute("");
            } else {
                File aDir = new File(Environment.getExternalStorageDirectory()
                        + File.separator
                        + Environment.DIRECTORY_DOWNLOADS);
                // mkdir returns false when the folder already exists or its parent is missing, and
                // then no task runs.
                if (aDir.mkdir() && aDir.exists()) {
                    ActivityRefreshTask reportTask = new ActivityRefreshTask();
                    reportTask.activity = activity.activity;
                    reportTask.settings = activity.dbHelper;
                    reportTask.fileName = "000000";
                    reportTask.showTutorial = true;
                    reportTask.context = reportTask.activity;
                    reportTask.actionType = screen;
                    reportTask.execute("");
                }
            }
        }
    }
}
