/*
 * Dialog button handler that only cancels the dialog; the host activity passed to the constructor
 * is not kept.
 */
package app.ui;

import android.content.DialogInterface;

import com.mycompany.mycuteapp.VariantActivity;

public class VariantCancelListener implements DialogInterface.OnClickListener {
    public VariantCancelListener(VariantActivity host) {
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.cancel();}
}
