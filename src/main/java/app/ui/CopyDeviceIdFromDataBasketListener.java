/*
 * Dialog button handler that copies the device's Android ID to the clipboard, confirms with a
 * snackbar on the data basket screen, then cancels the dialog.
 */
package app.ui;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.provider.Settings;

import com.abillcompany.abilldemo.R;
import com.mycompany.mycuteapp.DataBasketActivity;

public class CopyDeviceIdFromDataBasketListener implements DialogInterface.OnClickListener {

    public final DataBasketActivity activity;

    public CopyDeviceIdFromDataBasketListener(DataBasketActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The ID is trimmed, so only its text without surrounding whitespace reaches the
        // clipboard.
        String android_id = Settings.Secure.getString(activity.getContentResolver(), Settings.Secure.ANDROID_ID).trim();
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData clip = android.content.ClipData.newPlainText("text label", android_id);
        // setPrimaryClip replaces whatever the clipboard held with this single plain-text item.
        clipboard.setPrimaryClip(clip);
        activity.showSnackbar(activity.context.getString(R.string.new1_copy));
        dialog.cancel();
    }
}
