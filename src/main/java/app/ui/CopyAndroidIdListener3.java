package app.ui;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.provider.Settings;

import com.abillcompany.abilldemo.R;
import com.mycompany.mycuteapp.NoteActivity;

/**
 * Handles a Copy Android ID Button
 */
public class CopyAndroidIdListener3 implements DialogInterface.OnClickListener {

	/**
	 * Handler for the NoteActivity instance
	 */
	public final NoteActivity activity;

	/**
	 * Initializes internal reference to the NoteActivity instance
	 * 
	 * @param noteActivity The NoteActivity instance
	 */

	public CopyAndroidIdListener3(NoteActivity noteActivity) {
		activity = noteActivity;
	}

	@Override
	public void onClick(final DialogInterface dialog, final int which) {

		// ANDROID_ID is a per-device value; from Android 8 it also differs per app signing key and
		// per user.
		final String android_id = Settings.Secure.getString(activity.getContentResolver(), Settings.Secure.ANDROID_ID);

		final ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
		// "text label" is only the clip's description; the ID is the copied content.
		final ClipData clip = ClipData.newPlainText("text label", android_id.trim());
		clipboard.setPrimaryClip(clip);

		// Confirms the copy before the dialog closes.
		activity.showSnackbar(activity.hostActivity.getString(R.string.new1_copy));

		dialog.cancel();
	}
}
