/*
 * Dialog button handler that just cancels its dialog; the activity passed to the constructor is
 * not stored.
 */
package app.ui;

import android.content.DialogInterface;

import com.mycompany.mycuteapp.BizAccountingActivity;

public class CancelDialogListener implements DialogInterface.OnClickListener {

    public CancelDialogListener(BizAccountingActivity activity) {
    }

    @Override
    public void onClick(DialogInterface dialog, int id) {
        dialog.cancel();
    }
}
