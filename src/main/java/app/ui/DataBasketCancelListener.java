/*
 * Dialog button handler that only cancels the dialog; the host activity passed to the constructor
 * is not kept.
 */
package app.ui;

import android.content.DialogInterface;

import com.mycompany.mycuteapp.DataBasketActivity;

public class DataBasketCancelListener implements DialogInterface.OnClickListener {
    public DataBasketCancelListener(DataBasketActivity host) {
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
    }
}
