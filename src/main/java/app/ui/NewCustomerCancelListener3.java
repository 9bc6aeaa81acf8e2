/*
 * Dialog button handler that cancels the clicked dialog and nothing else; the new customer
 * activity passed in is ignored.
 */
package app.ui;

import android.content.DialogInterface;

import com.mycompany.mycuteapp.NewCustomerActivity;

public class NewCustomerCancelListener3 implements DialogInterface.OnClickListener {

	@Override
	public void onClick(DialogInterface dialog, int arg1) {
		dialog.cancel();
	}

	public NewCustomerCancelListener3(final NewCustomerActivity activity) {

	}

}
