/*
 * Launches ShareTasks.ActivityRefreshTask for the DataBasket screen type, with the activity's
 * database as its settings. The activity's context field serves as both the task's activity and
 * its context. The two branches fill the task the same way and differ only in which downloads
 * folder they look for.
 */
package app.ui;

import android.content.DialogInterface;
import android.os.Environment;

import com.mycompany.mycuteapp.DataBasketActivity;

import app.calc.ui.ShareTasks;
import app.config.AppConstants;

import java.io.File;

/**
 * Starts the refresh task once a downloads folder exists or can be created. Without the database it
 * does nothing.
 */
public class DataBasketExportListener implements DialogInterface.OnClickListener {

	@Override
	public void onClick(DialogInterface arg0, int arg1) {

		if (activity.database != null) {

			File dir = new File((Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS)
					.getAbsolutePath()));

			// The public downloads directory is tried first, and its presence alone is enough to
			// start the task.
			if (dir.exists()) {
				ShareTasks.ActivityRefreshTask task = new ShareTasks.ActivityRefreshTask();
				task.activity = activity.context;
				task.settings = activity.database;
				task.fileName = "000000";
				task.showTutorial = true;
				task.context = activity.context;
				task.actionType = AppConstants.Screen.DataBasket;
				task.execute("");
			} else {
				// Fallback: a Downloads folder directly under the external storage root, which is
				// created here.
				dir = new File(Environment.getExternalStorageDirectory() + File.separator
						+ Environment.DIRECTORY_DOWNLOADS);
				// mkdir gives false if the folder already exists or cannot be made, so in those
				// cases the click ends without a task.
				if (dir.mkdir()) {
					if (dir.exists()) {
						ShareTasks.ActivityRefreshTask task = new ShareTasks.ActivityRefreshTask();
						task.activity = activity.context;
						task.settings = activity.database;
						task.fileName = "000000";
						task.showTutorial = true;
						task.context = activity.context;
						task.actionType = AppConstants.Screen.DataBasket;
						task.execute("");
					}
				}
			}

		}

	}

	public final DataBasketActivity activity;

	public DataBasketExportListener(final DataBasketActivity activity) {
		this.activity = activity;
	}

}
