/*
 * Dialog button handler that only cancels the dialog; the InvoiceActivity given to the constructor
 * is ignored.
 */
package app.ui;

import android.content.DialogInterface;

import com.mycompany.mycuteapp.InvoiceActivity;

public class InvoiceCancelListener implements DialogInterface.OnClickListener {

    public InvoiceCancelListener(InvoiceActivity activity){

    }

    @Override
    public void onClick(DialogInterface dialog, int id) {
        dialog.cancel();
    }
}
