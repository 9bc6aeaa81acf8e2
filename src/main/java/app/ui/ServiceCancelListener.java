package app.ui;

import android.content.DialogInterface;

import com.mycompany.mycuteapp.ServiceActivity;

/**
 * Handles cancel button
 */
public class ServiceCancelListener implements DialogInterface.OnClickListener {

	/**
	 * Creates the listener; the activity is not kept
	 * 
	 * @param noticeActivity The ServiceActivity instance
	 */

	public ServiceCancelListener(ServiceActivity noticeActivity) {
	}

	@Override
	public void onClick(final DialogInterface dialog, final int which) {

		// Cancel also notifies any OnCancelListener on the dialog; the service activity is left
		// alone.
		dialog.cancel();
	}
}
