/*
 * Dialog button handler that only cancels the clicked dialog; the data basket activity given to
 * the constructor is not stored.
 */
package app.ui;

import android.content.DialogInterface;

import com.mycompany.mycuteapp.DataBasketActivity;

public class DataBasketCancelListener4 implements DialogInterface.OnClickListener {

	@Override
	public void onClick(DialogInterface dialog, int arg1) {
		dialog.cancel();
	}

	public DataBasketCancelListener4(final DataBasketActivity activity) {

	}

}
