package app.ui;

import android.content.DialogInterface;

import com.mycompany.mycuteapp.DataBasketActivity;

/**
 * Handles cancel button
 */
public class DataBasketCancelListener3 implements DialogInterface.OnClickListener {

	/**
	 * Creates the listener; the activity is not kept
	 * 
	 * @param activity The DataBasketActivity instance
	 */

	public DataBasketCancelListener3(DataBasketActivity activity) {
	}

	@Override
	public void onClick(final DialogInterface dialog, final int which) {

		// Cancel also notifies any OnCancelListener set on the dialog, which dismiss would skip;
		// this button does nothing more.
		dialog.cancel();
	}
}
