/*
 * Closes the dialog on any button press. The activity passed to the constructor is not kept, and
 * nothing else changes.
 */
package app.ui;

import android.content.DialogInterface;

import com.mycompany.mycuteapp.ProductActivity;

public class ProductCancelListener2 implements DialogInterface.OnClickListener {
    public ProductCancelListener2(ProductActivity activity) {

    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
    }
}
