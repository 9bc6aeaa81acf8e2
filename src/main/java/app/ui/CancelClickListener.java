/*
 * Dialog button handler that cancels its dialog, whichever button id was pressed.
 */
package app.ui;

import android.content.DialogInterface;

import com.mycompany.mycuteapp.PreTemplateActivity;

public class CancelClickListener implements DialogInterface.OnClickListener {
	public CancelClickListener(PreTemplateActivity preTemplateActivity) {
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// cancel() also runs any cancel listener registered on the dialog.
		dialog.cancel();
	}
}
