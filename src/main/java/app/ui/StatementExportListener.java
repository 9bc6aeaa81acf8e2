/*
 * Dialog button handler that, when the activity has a database helper, marks the activity for
 * refresh and starts an ActivityRefreshTask with the host activity and that helper. If the public
 * Downloads directory exists, the task runs with the Contact screen tag. Otherwise the handler
 * tries to create Downloads under the external storage root, and only when mkdir succeeds does it
 * run the task with the Insight tag. Without a helper nothing happens, and needRefresh stays
 * unchanged.
 */
package app.ui;

import android.content.DialogInterface;
import android.os.Environment;

import app.config.AppConstants;
import app.calc.ui.ShareTasks.ActivityRefreshTask;

import com.mycompany.mycuteapp.StatementActivity;

import java.io.File;

public class StatementExportListener implements DialogInterface.OnClickListener {

    public final StatementActivity activity;

    public StatementExportListener(StatementActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (activity.myDbHelper == null) return;
        // The refresh tags below name other screens; this screen reloads its customers on resume.
        activity.needRefresh = true;
        // needRefresh is already set at this point, even if no task is started later.
        String path = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath();
        if (new File(path).exists()){
            ActivityRefreshTask freshTask = new ActivityRefreshTask();
            freshTask.activity = activity.activity;
            freshTask.settings = activity.myDbHelper;
            freshTask.fileName = "000000";
            freshTask.showTutorial = true;
            freshTask.context = activity.activity;
            freshTask.actionType = AppConstants.Screen.Contact;
            freshTask.execute("");
            return;
        }

        File inDir = new File(Environment.getExternalStorageDirectory()
                + File.separator + Environment.DIRECTORY_DOWNLOADS);
        // if file doesn't exists, then create it
        if(inDir.mkdir()){
            if (!inDir.exists()) {
                return;
            }
            ActivityRefreshTask freshTask = new ActivityRefreshTask();
            freshTask.activity = activity.activity;
            freshTask.settings = activity.myDbHelper;
            freshTask.fileName = "000000";
            freshTask.showTutorial = true;
            freshTask.context = activity.activity;
            freshTask.actionType = AppConstants.Screen.Insight;
            freshTask.execute("");
        }
    }
}
