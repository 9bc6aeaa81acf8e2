/*
 * Dialog button handler that copies the device's Android ID to the clipboard as plain text,
 * confirms with a snackbar and cancels the dialog.
 */
package app.ui;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.provider.Settings;

import com.abillcompany.abilldemo.R;
import com.mycompany.mycuteapp.ServiceActivity;

public class CopyAndroidIdListener2 implements DialogInterface.OnClickListener {

    public final ServiceActivity activity;
    public CopyAndroidIdListener2(ServiceActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int id) {
        String id1 = Settings.Secure.getString(this.activity.getContentResolver(), Settings.Secure.ANDROID_ID);
        android.content.ClipboardManager clipboard = (android.content.ClipboardManager) this.activity.getSystemService(Context.CLIPBOARD_SERVICE);
        // The ID is trimmed before copying; "text label" is only the clip's label, not its
        // content.
        ClipData clip = ClipData.newPlainText("text label", id1.trim());
        clipboard.setPrimaryClip(clip);
        this.activity.showSnackbar(this.activity.activity.getString(R.string.new1_copy));
        dialog.cancel();
    }
}
