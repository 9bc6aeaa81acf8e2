package app.ui;

import android.content.DialogInterface;

import com.mycompany.mycuteapp.ProductActivity;

/**
 * Handles cancel button
 */
public class ProductCancelListener implements DialogInterface.OnClickListener {

	/**
	 * Creates the listener; the activity is not kept
	 * 
	 * @param productActivity The ProductActivity instance
	 */

	public ProductCancelListener(ProductActivity productActivity) {
	}

	@Override
	public void onClick(final DialogInterface dialog, final int which) {

		// Cancel also notifies any OnCancelListener on the dialog; no product data is touched
		// here.
		dialog.cancel();
	}
}
