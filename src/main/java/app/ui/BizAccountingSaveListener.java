/*
 * Dialog button handler on the accounting screen that commits the pending print flags kept on the
 * activity into its selected variant.
 */
package app.ui;

import android.content.DialogInterface;

import com.mycompany.mycuteapp.BizAccountingActivity;

public class BizAccountingSaveListener implements DialogInterface.OnClickListener {

    /**
     * All state is read through this reference; selectedVariant must be set on the activity before
     * the button is pressed, since onClick reads it unchecked.
     */
    public final BizAccountingActivity activity;
    public BizAccountingSaveListener(BizAccountingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int id) {
        // Copies all three print flags into the loaded variant together, then closes the dialog.
        this.activity.selectedVariant.formatRoundOff = this.activity.printFlagsA;
        this.activity.selectedVariant.formatRoundOff1 = this.activity.printFlagsB;
        this.activity.selectedVariant.formatRoundOff2 = this.activity.printFlagsC;
        dialog.cancel();
    }
}
