/*
 * Dialog button handler whose click cancels the dialog it came from, whichever button was pressed.
 */
package app.ui;

import android.content.DialogInterface;

import com.mycompany.mycuteapp.CameraDrawActivity;

public class CancelDialogListener3 implements android.content.DialogInterface.OnClickListener {
    public CancelDialogListener3(CameraDrawActivity cameraDrawActivity) {
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
    }
}
