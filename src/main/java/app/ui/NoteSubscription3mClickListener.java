/*
 * Starts Subscription3mActivity from the note screen, with the intent built from the activity's
 * hostActivity context, and then cancels the dialog that holds the button.
 */
package app.ui;

import android.content.Intent;
import android.view.View;
import android.view.View.OnClickListener;

import com.mycompany.mycuteapp.NoteActivity;
import com.mycompany.mycuteapp.Subscription3mActivity;

public class NoteSubscription3mClickListener implements OnClickListener{
	public final NoteActivity activity;
	public final androidx.appcompat.app.AlertDialog dialog;
	
	public NoteSubscription3mClickListener(NoteActivity act, androidx.appcompat.app.AlertDialog dial){
		activity = act;
		dialog = dial;
		return;
	}
	
	@Override
	public void onClick(View v) {
		Intent subscribe = new Intent(activity.hostActivity,
				Subscription3mActivity.class);
		// The note activity itself starts the screen, while hostActivity only supplies the
		// intent's context.
		activity.startActivity(subscribe);
		dialog.cancel();
		return;
	}

}
