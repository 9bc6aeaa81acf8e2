/*
 * Dialog button handler that starts an ActivityRefreshTask for the note screen, giving it the
 * activity's host and noteDatabase. Nothing happens when noteDatabase is null. If the public
 * Downloads directory is missing, it tries to create one under external storage and runs the task
 * only when that creation succeeds.
 */
package app.ui;

import android.content.DialogInterface;
import android.os.Environment;

import com.mycompany.mycuteapp.NoteActivity;

import app.calc.ui.ShareTasks.ActivityRefreshTask;
import app.config.AppConstants;

import java.io.File;

public class ExportDownloadClickListener implements DialogInterface.OnClickListener {

    public final NoteActivity activity;

    public ExportDownloadClickListener(NoteActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        if (activity.noteDatabase != null) {
            // If the public Downloads directory exists, the task runs for Screen.Note.
            if (new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath()).exists()) {
                ActivityRefreshTask shareTask = new ActivityRefreshTask();
                shareTask.activity = activity.hostActivity;
                shareTask.settings = activity.noteDatabase;
                // Both branches set up the task the same way, with a fixed file name and
                // showTutorial turned on.
                shareTask.fileName = "000000";
                shareTask.showTutorial = true;
                shareTask.context = activity.hostActivity;
                shareTask.actionType = AppConstants.Screen.Note;
                shareTask.execute("");
            } else {
                File file = new File(Environment.getExternalStorageDirectory() + File.separator + Environment.DIRECTORY_DOWNLOADS);
                // File.mkdir creates only the last path segment. It returns false when the
                // directory already exists or its parent is missing, and in either case no task
                // runs.
                boolean result = file.mkdir();
                if (result && file.exists()) {
                    ActivityRefreshTask shareTask = new ActivityRefreshTask();
                    shareTask.activity = activity.hostActivity;
                    shareTask.settings = activity.noteDatabase;
                    shareTask.fileName = "000000";
                    shareTask.showTutorial = true;
                    shareTask.context = activity.hostActivity;
                    shareTask.actionType = AppConstants.Screen.Note;
                    shareTask.execute("");
                }

            }
        }
    }
}
