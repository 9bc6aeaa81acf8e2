/*
 * Dialog button handler that only cancels its dialog; the ProfileActivity given to the constructor
 * is not kept.
 */
package app.ui;

import android.content.DialogInterface;

import com.mycompany.mycuteapp.ProfileActivity;

public class ProfileCancelListener implements DialogInterface.OnClickListener {
    public ProfileCancelListener(ProfileActivity a) {
    }

    public void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
    }
}
