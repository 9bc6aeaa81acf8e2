/*
 * Dialog button handler that sets the variant screen's unusedCounter back to 0 and then cancels
 * the dialog; no other state changes.
 */
package app.ui;

import android.content.DialogInterface;

import com.mycompany.mycuteapp.VariantActivity;

public class VariantResetListener implements DialogInterface.OnClickListener {

    public final VariantActivity activity;
    public VariantResetListener(VariantActivity activity) {
        this.activity = activity ;
    }

    @Override
    public void onClick(DialogInterface dialog, int id) {
        this.activity.unusedCounter = 0;
        dialog.cancel();
    }
}
