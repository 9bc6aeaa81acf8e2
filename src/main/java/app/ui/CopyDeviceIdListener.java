/*
 * Dialog button handler that reads Settings.Secure.ANDROID_ID and puts it on the system clipboard,
 * trimmed, as a plain-text clip. It then shows the activity's copy message in a snackbar and
 * cancels the dialog. The clip label only travels with the clip; the copied text is the id alone.
 */
package app.ui;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.provider.Settings;

import com.abillcompany.abilldemo.R;
import com.mycompany.mycuteapp.ProductActivity;

public class CopyDeviceIdListener implements DialogInterface.OnClickListener {
    public final ProductActivity activity;

    public CopyDeviceIdListener(ProductActivity productActivity){
        this.activity = productActivity;
    }

    public void onClick(DialogInterface dialog, int id) {
        String android_id = Settings.Secure.getString(activity.getContentResolver(),
                Settings.Secure.ANDROID_ID);
        android.content.ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        // Creates a new text clip to put on the clipboard
        ClipData clip = ClipData.newPlainText("text label", android_id.trim());
        clipboard.setPrimaryClip(clip);
        activity.showSnackbar(activity.activity.getString(R.string.new1_copy));
        dialog.cancel();
    }
}
