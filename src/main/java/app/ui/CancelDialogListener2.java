/*
 * A dialog button handler that only cancels its dialog. The customer activity given to the
 * constructor is ignored.
 */
package app.ui;

import android.content.DialogInterface;

import com.mycompany.mycuteapp.NewCustomerActivity;

public class CancelDialogListener2 implements DialogInterface.OnClickListener {

    public CancelDialogListener2(NewCustomerActivity activity) {}

    @Override public void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
    }
}
