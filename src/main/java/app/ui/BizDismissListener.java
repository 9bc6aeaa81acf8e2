/*
 * Closes its dialog on any button press; the activity passed to the constructor is neither stored
 * nor used.
 */
package app.ui;

import android.content.DialogInterface;

import com.mycompany.mycuteapp.BizAccountingActivity;

public class BizDismissListener implements DialogInterface.OnClickListener {
    public BizDismissListener(BizAccountingActivity activity) {

    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
    }
}
