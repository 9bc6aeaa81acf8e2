package app.ui;

import android.content.DialogInterface;

import com.mycompany.mycuteapp.BizAccountingActivity;

public class BizAccountingSaveListener implements DialogInterface.OnClickListener {

    public final BizAccountingActivity activity;
    public BizAccountingSaveListener(BizAccountingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int id) {
        // Copies all three pending values into currentRecord together, then closes the dialog.
        this.activity.currentRecord.firstValue = this.activity.pendingFirstValue;
        this.activity.currentRecord.secondValue = this.activity.pendingSecondValue;
        this.activity.currentRecord.thirdValue = this.activity.pendingThirdValue;
        dialog.cancel();
    }
}
