/*
 * Dialog button handler that starts an ActivityRefreshTask for the Insight screen, using the host
 * activity and the activity's database helper. It first checks whether the public Downloads
 * directory exists. If it does not, the handler tries to create Downloads under the external
 * storage root and starts the same task only when mkdir succeeds. Without a helper, or when the
 * directory cannot be made, nothing runs.
 */
package app.ui;

import android.content.DialogInterface;
import android.os.Environment;

import app.config.AppConstants;
import app.calc.ui.ShareTasks.ActivityRefreshTask;

import com.mycompany.mycuteapp.BusinessInsightActivity;

import java.io.File;

public class ExportClickListener implements DialogInterface.OnClickListener {

    public final BusinessInsightActivity activity;

    public ExportClickListener(BusinessInsightActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The task takes the helper as its settings, so without a helper the click does nothing.
        if (activity.dbHelper == null) return;

        String path = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath();
        // If the public Downloads directory already exists, the task runs with the Insight action.
        if (new File(path).exists()){
            ActivityRefreshTask freshTask = new ActivityRefreshTask();
            freshTask.activity = activity.hostActivity;
            freshTask.settings = activity.dbHelper;
            freshTask.fileName = "000000";
            freshTask.showTutorial = true;
            freshTask.context = activity.hostActivity;
            freshTask.actionType = AppConstants.Screen.Insight;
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
            freshTask.activity = activity.hostActivity;
            freshTask.settings = activity.dbHelper;
            freshTask.fileName = "000000";
            freshTask.showTutorial = true;
            freshTask.context = activity.hostActivity;
            freshTask.actionType = AppConstants.Screen.Insight;
            freshTask.execute("");
        }
    }
}
