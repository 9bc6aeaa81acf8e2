/*
 * Dialog button handler that reads the device's ANDROID_ID from secure settings and copies it,
 * trimmed, to the clipboard as plain text. It then shows a confirmation snackbar through the
 * activity and cancels the dialog.
 */
package app.ui;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.provider.Settings;

import com.abillcompany.abilldemo.R;
import com.mycompany.mycuteapp.BusinessInsightActivity;

public class ClipboardCopyListener implements DialogInterface.OnClickListener{
    public final BusinessInsightActivity activity;

    public ClipboardCopyListener(BusinessInsightActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        String uniqueId = Settings.Secure.getString(activity.getContentResolver(), Settings.Secure.ANDROID_ID);
        ClipboardManager clipboard = (ClipboardManager)activity.getSystemService(Context.CLIPBOARD_SERVICE);
        // The label only describes the clip; the copied text is the trimmed ID.
        ClipData clip = ClipData.newPlainText("text label", uniqueId.trim());
        clipboard.setPrimaryClip(clip);
        activity.showSnackbar(activity.hostActivity.getString(R.string.new1_copy));
        dialog.cancel();
    }
}
