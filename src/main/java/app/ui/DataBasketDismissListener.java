/*
 * Dialog button handler that just cancels its dialog; the activity given to the constructor is
 * ignored.
 */
package app.ui;

import android.content.DialogInterface;

import com.mycompany.mycuteapp.DataBasketActivity;

public class DataBasketDismissListener implements DialogInterface.OnClickListener {
    public DataBasketDismissListener(DataBasketActivity activity) {
    }

    @Override
    public void onClick(DialogInterface dlg, int i) {
        dlg.cancel();
    }
}
