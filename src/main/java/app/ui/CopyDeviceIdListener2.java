/*
 * Copies the device's ANDROID_ID setting, trimmed, to the clipboard as plain text when a dialog
 * button is pressed. It then confirms with a long Snackbar on the activity's content view and
 * cancels the dialog.
 */
package app.ui;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.provider.Settings;

import com.abillcompany.abilldemo.R;
import com.google.android.material.snackbar.Snackbar;
import com.mycompany.mycuteapp.BizAccountingActivity;

public class CopyDeviceIdListener2 implements DialogInterface.OnClickListener {
    public final BizAccountingActivity activity;

    public CopyDeviceIdListener2(BizAccountingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        String deviceId = Settings.Secure.getString(activity.getContentResolver(), Settings.Secure.ANDROID_ID);

        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        // The label "text label" is the clip's description only; the pasted text is the trimmed
        // ID.
        ClipData clip = ClipData.newPlainText("text label", deviceId.trim());
        clipboard.setPrimaryClip(clip);

        String message = activity.activity.getString(R.string.new1_copy);
        // With no content view the confirmation is skipped, but the ID is still copied and the
        // dialog still cancelled.
        if (activity.contentView != null) {
            Snackbar.make(activity.contentView, message, Snackbar.LENGTH_LONG).show();
        }
        dialog.cancel();
    }
}
