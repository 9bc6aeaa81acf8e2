/*
 * A dialog button handler that finishes the drawing activity and cancels the dialog. It then asks
 * that same activity to open the screen for its current actIndex.
 */
package app.ui;

import android.content.DialogInterface;

import com.mycompany.mycuteapp.CameraDrawActivity;

public class CameraDrawFinishListener implements DialogInterface.OnClickListener {
    public final CameraDrawActivity activity;

    public CameraDrawFinishListener(CameraDrawActivity activity) {
        this.activity = activity;
    }

    @Override public void onClick(DialogInterface dialog, int which) {
        activity.finish();
        dialog.cancel();

        activity.openActivityForIndex(activity.actIndex);
    }
}
