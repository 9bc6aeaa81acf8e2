/*
 * Handles a dialog button on the product screen by starting a ShareTasks.ActivityRefreshTask once
 * a Downloads folder is available. It does nothing when the activity has no dbHelper. It first
 * checks the public Downloads directory; if that is absent, it tries to create a Downloads folder
 * under external storage and runs the task only if that works. Both paths set the task up the same
 * way: the host activity as activity and context, dbHelper as settings, fileName "000000",
 * showTutorial on and the Product screen as action type.
 */
package app.ui;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Environment;

import com.mycompany.mycuteapp.ProductActivity;

import java.io.File;

import app.calc.ui.ShareTasks;
import app.config.AppConstants;

public class DownloadFolderClickListener implements DialogInterface.OnClickListener {
    public final ProductActivity activity;

    public DownloadFolderClickListener(ProductActivity mainActivity) {
        this.activity = mainActivity;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        if (this.activity.dbHelper != null) {
            // If the public Downloads folder exists, the task runs tagged Product. Otherwise a
            // Downloads folder is created under external storage and the task runs tagged Product.
            if (new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath()).exists()) {
                ShareTasks.ActivityRefreshTask refreshTask = new ShareTasks.ActivityRefreshTask();
                // Chained assignment: the host Activity is stored on the task and then reused
                // below as its context.
                Activity hostActivity = refreshTask.activity = this.activity.activity;
                refreshTask.settings = this.activity.dbHelper;
                refreshTask.fileName = "000000";
                refreshTask.showTutorial = true;
                refreshTask.context = hostActivity;
                refreshTask.actionType = AppConstants.Screen.Product;
                // The task is started with a single empty-string argument.
                refreshTask.execute(new String[]{""});
                return;
            }
            File file = new File(Environment.getExternalStorageDirectory() + File.separator + Environment.DIRECTORY_DOWNLOADS);
            // When mkdir returns false, no task is started and the click has no further effect.
            if (file.mkdir()) {
                if (file.exists()) {
                    ShareTasks.ActivityRefreshTask refreshTask = new ShareTasks.ActivityRefreshTask();
                    Activity hostActivity = refreshTask.activity = this.activity.activity;
                    refreshTask.settings = this.activity.dbHelper;
                    refreshTask.fileName = "000000";
                    refreshTask.showTutorial = true;
                    refreshTask.context = hostActivity;
                    refreshTask.actionType = AppConstants.Screen.Product;
                    refreshTask.execute(new String[]{""});
                }
            }
        }
    }
}
