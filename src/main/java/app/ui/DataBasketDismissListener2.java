/*
 * Closes its dialog on any button press; the activity passed to the constructor is neither stored
 * nor used.
 */
package app.ui;

import android.content.DialogInterface;

import com.mycompany.mycuteapp.DataBasketActivity;

public class DataBasketDismissListener2 implements DialogInterface.OnClickListener {
    public DataBasketDismissListener2(DataBasketActivity activity) {
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
    }
}
