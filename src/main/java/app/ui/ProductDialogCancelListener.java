/*
 * Dialog button handler that only cancels the dialog it was pressed in, for any button id it
 * receives.
 */
package app.ui;

import android.content.DialogInterface;

import com.mycompany.mycuteapp.ProductActivity;

public class ProductDialogCancelListener implements DialogInterface.OnClickListener {

    public ProductDialogCancelListener(ProductActivity productActivity) {
    }

    public void onClick(DialogInterface dialog, int id) {
        dialog.cancel();
    }
}
