/*
 * Dialog button handler that starts a share task for the new-customer screen once a downloads
 * folder is available. It uses the public Downloads directory when that exists, otherwise tries to
 * create a Downloads folder under external storage, and does nothing when the activity has no
 * dbHelper or the folder cannot be made.
 */
package app.ui;

import android.content.DialogInterface;
import android.os.Environment;

import app.calc.ui.ShareTasks;
import app.config.AppConstants.Screen;

import com.mycompany.mycuteapp.NewCustomerActivity;

import java.io.File;

public class ExportClickListener3 implements DialogInterface.OnClickListener {
	public final NewCustomerActivity activity;

	public ExportClickListener3(NewCustomerActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int id) {
		if (activity.dbHelper != null) {
			final File f = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS)
					.getAbsolutePath());
			if (f.exists()) {
				// Both branches set up the task the same way, with the activity's context, its
				// dbHelper as settings and the NewCustomer action type.
				ShareTasks.ActivityRefreshTask at = new ShareTasks.ActivityRefreshTask();
				at.activity = activity.activityContext;
				at.settings = activity.dbHelper;
				at.fileName = "000000";
				at.showTutorial = true;
				at.context = activity.activityContext;
				at.actionType = Screen.NewCustomer;
				at.execute("");
			} else {
				final File f1 = new File(Environment.getExternalStorageDirectory() + File.separator
						+ Environment.DIRECTORY_DOWNLOADS);
				// mkdir creates only the last folder and returns false when it already exists or
				// cannot be made, and then no task runs.
				boolean result = f1.mkdir();
				if (result && f1.exists()) {
					ShareTasks.ActivityRefreshTask at = new ShareTasks.ActivityRefreshTask();
					at.activity = activity.activityContext;
					at.settings = activity.dbHelper;
					at.fileName = "000000";
					at.showTutorial = true;
					at.context = activity.activityContext;
					at.actionType = Screen.NewCustomer;
					at.execute("");
				}
			}
		}
	}
}
