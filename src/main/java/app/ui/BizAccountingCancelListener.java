package app.ui;

import android.content.DialogInterface;

import com.mycompany.mycuteapp.BizAccountingActivity;

/**
 * Handles cancel button
 */
public class BizAccountingCancelListener implements DialogInterface.OnClickListener {

	/**
	 * Creates the listener; the activity is not kept
	 * 
	 * @param actionResult The BizAccountingActivity instance
	 */

	public BizAccountingCancelListener(BizAccountingActivity actionResult) {
	}

	@Override
	public void onClick(final DialogInterface dialog, final int which) {

		// Cancel also notifies any OnCancelListener on the dialog; nothing is saved or changed
		// here.
		dialog.cancel();
	}
}
