/*
 * Puts the trimmed Android ID on the clipboard under the label "text label", confirms with a long
 * Snackbar on the activity's anchor view, and cancels the dialog.
 */
package app.ui;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.provider.Settings;

import com.abillcompany.abilldemo.R;
import com.google.android.material.snackbar.Snackbar;
import com.mycompany.mycuteapp.VariantActivity;

// Copies the device ID to the clipboard and shows a Snackbar.
public class VariantCopyDeviceIdListener implements DialogInterface.OnClickListener {
    public final VariantActivity activity;

    public VariantCopyDeviceIdListener(VariantActivity a) {
        activity = a;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The ID comes from Settings.Secure via the activity's content resolver; trim runs before
        // the clip is built, so a null ID fails there.
        String androidId = Settings.Secure.getString(
                activity.getContentResolver(), Settings.Secure.ANDROID_ID);

        // Copy the device ID to the clipboard
        ClipboardManager clipboard = (ClipboardManager)
                activity.getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData clipData = ClipData.newPlainText(
                "text label", androidId.trim());
        clipboard.setPrimaryClip(clipData);

        // Show confirmation via Snackbar
        String confirmMsg = activity.hostActivity.getString(R.string.new1_copy);
        // Without an anchor view the copy still happens but no confirmation is shown; the dialog
        // is cancelled either way.
        if (activity.snackbarAnchor != null) {
            Snackbar
                    .make(activity.snackbarAnchor,
                            confirmMsg, Snackbar.LENGTH_LONG)
                    .show();
        }
        dialog.cancel();
    }
}
