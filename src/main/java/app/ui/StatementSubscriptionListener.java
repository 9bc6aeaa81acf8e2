/*
 * Opens the subscription screen from a dialog button on the statement screen, then cancels that
 * dialog.
 */
package app.ui;

import android.content.Intent;
import android.view.View;

import com.mycompany.mycuteapp.StatementActivity;
import com.mycompany.mycuteapp.SubscriptionActivity;

import androidx.appcompat.app.AlertDialog;

public class StatementSubscriptionListener implements View.OnClickListener {

	@Override
	public void onClick(View arg0) {
		// The intent takes the statement activity's activity field as its context.
		Intent i = new Intent(activity.activity, SubscriptionActivity.class);
		activity.startActivity(i);
		dialog.cancel();
	}

	public final StatementActivity activity;

	public final AlertDialog dialog;

	public StatementSubscriptionListener(final StatementActivity activity, final AlertDialog dialog) {
		this.activity = activity;
		this.dialog = dialog;
	}

}
