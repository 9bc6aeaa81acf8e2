/*
 * Dialog button handler that only cancels the dialog it was pressed in, whatever button id
 * arrives.
 */
package app.ui;

import android.content.DialogInterface;

import com.mycompany.mycuteapp.InvoiceActivity;

public class InvoiceDialogCancelListener implements DialogInterface.OnClickListener {

	public InvoiceDialogCancelListener(InvoiceActivity invoiceActivity){
	}

	@Override
	public void onClick(DialogInterface dialog, int id) {
		dialog.cancel();
	}
}
