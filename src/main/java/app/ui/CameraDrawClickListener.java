/*
 * Dialog button handler that starts a new SaveImagesTask for the camera-draw activity on every
 * press, then closes the dialog.
 */
package app.ui;

import android.content.DialogInterface;

import com.mycompany.mycuteapp.CameraDrawActivity;

public class CameraDrawClickListener implements DialogInterface.OnClickListener {
    public final CameraDrawActivity activity;

    public CameraDrawClickListener(CameraDrawActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // SaveImagesTask is an inner class, so it is created through the activity instance it
        // belongs to.
        CameraDrawActivity.SaveImagesTask task = activity.new SaveImagesTask();
        task.context = activity.context;
        task.execute("");
        dialog.cancel();
    }
}
