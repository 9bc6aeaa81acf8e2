/*
 * Dialog button handler that only cancels its dialog; the activity argument is not kept.
 */
package app.ui;

import com.mycompany.mycuteapp.VariantActivity;

public class VariantDismissListener implements android.content.DialogInterface.OnClickListener {

    public VariantDismissListener(VariantActivity activity) {
    }

    @Override
    public void onClick(android.content.DialogInterface dialog, int which) {
        dialog.cancel();
    }
}
