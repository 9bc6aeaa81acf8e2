/*
 * Handles a dialog button on a StatementActivity by copying the device's
 * Settings.Secure.ANDROID_ID, trimmed, to the clipboard as plain text, confirming with a snackbar
 * and closing the dialog.
 */
package app.ui;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.provider.Settings;

import com.abillcompany.abilldemo.R;
import com.google.android.material.snackbar.Snackbar;
import com.mycompany.mycuteapp.StatementActivity;

public class CopyAndroidIdListener implements DialogInterface.OnClickListener {

    public final StatementActivity activity;

    public CopyAndroidIdListener(StatementActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {

        String androidId =
                Settings.Secure.getString(
                        this.activity.getContentResolver(), Settings.Secure.ANDROID_ID);

        ClipboardManager clipboard =
                (ClipboardManager) this.activity.getSystemService(Context.CLIPBOARD_SERVICE);

        // "text label" is only the clip's label for the clipboard; what gets pasted is the trimmed
        // id.
        ClipData clip = ClipData.newPlainText("text label", androidId.trim());
        clipboard.setPrimaryClip(clip);

        // The confirmation appears only when contView exists, but by then the copy has already
        // been made, and the dialog is cancelled either way.
        String text = this.activity.activity.getString(R.string.new1_copy);
        if (this.activity.contView != null) {
            Snackbar.make(this.activity.contView, text, Snackbar.LENGTH_LONG).show();
        }

        dialog.cancel();
    }
}
