/*
 * Dialog button handler that cancels the dialog it belongs to, whatever button id was pressed.
 */
package app.ui;

import android.content.DialogInterface;

import com.mycompany.mycuteapp.BusinessInsightActivity;

public class BusinessInsightCancelListener implements DialogInterface.OnClickListener {
	public BusinessInsightCancelListener(final BusinessInsightActivity activity) {
	}

	@Override
	public void onClick(DialogInterface d, int id) {
		// cancel() both dismisses the dialog and runs any cancel listener registered on it.
		d.cancel();
	}
}
