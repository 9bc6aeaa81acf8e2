/*
 * Copies the device's Android ID, trimmed, to the clipboard as plain text, shows a confirmation
 * message through the activity and then cancels the dialog.
 */
package app.ui;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.provider.Settings;

import com.abillcompany.abilldemo.R;
import com.mycompany.mycuteapp.InvoiceActivity;

public class InvoiceCopyDeviceIdListener implements DialogInterface.OnClickListener {
    public final InvoiceActivity activity;

    public InvoiceCopyDeviceIdListener(InvoiceActivity a) {
        activity = a;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The ID is read through the activity's content resolver; a null result would fail at trim
        // before anything is copied.
        String androidId = Settings.Secure.getString(activity.getContentResolver(),
                Settings.Secure.ANDROID_ID);
        ClipboardManager clipboard = (ClipboardManager)
                activity.getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData clip = ClipData.newPlainText("text label", androidId.trim());
        clipboard.setPrimaryClip(clip);
        activity.showMessage(activity.hostActivity.getString(R.string.new1_copy));
        dialog.cancel();
    }
}
