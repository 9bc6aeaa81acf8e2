/*
 * A dialog button handler that only cancels the dialog it is attached to. The activity passed to
 * the constructor is not stored.
 */
package app.ui;

import android.content.DialogInterface;

import com.mycompany.mycuteapp.BizAccountingActivity;

public class BizAccountingCancelListener2 implements DialogInterface.OnClickListener {

    public BizAccountingCancelListener2(BizAccountingActivity activity) {}

    @Override public void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
    }
}
