/*
 * Dialog button handler that copies the device's Android ID to the clipboard, tells the user with
 * a snackbar, and then cancels the dialog.
 */
package app.ui;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.provider.Settings;

import com.abillcompany.abilldemo.R;
import com.mycompany.mycuteapp.ContactActivity;

public class CopyAndroidIdListener4 implements DialogInterface.OnClickListener {
	public final ContactActivity activity;

	public CopyAndroidIdListener4(ContactActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int whichButton) {
		String androidID = Settings.Secure.getString(activity.getContentResolver(), Settings.Secure.ANDROID_ID);
		ClipboardManager clipboardManager = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
		// The ID is stored trimmed as plain text; "text label" is only the clip's description.
		ClipData clip = ClipData.newPlainText("text label", androidID.trim());
		clipboardManager.setPrimaryClip(clip);
		// The message text is read through hostActivity, while the snackbar is shown by the
		// activity itself.
		activity.showSnackbar(activity.hostActivity.getString(R.string.new1_copy));
		dialog.cancel();
	}
}
