/*
 * Dialog button handler that only cancels its dialog; the activity passed to the constructor is
 * not kept.
 */
package app.ui;

import android.content.DialogInterface;

import com.mycompany.mycuteapp.BusinessInsightActivity;

public class BusinessInsightDismissListener implements DialogInterface.OnClickListener {

    public BusinessInsightDismissListener(BusinessInsightActivity activity) {
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
    }
}
