/*
 * Click handler for a view inside a dialog that opens the subscription screen and then cancels
 * that dialog.
 */
package app.ui;

import android.content.Intent;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import com.mycompany.mycuteapp.StatementActivity;
import com.mycompany.mycuteapp.Subscription3mActivity;

public class SubscriptionClickListener2 implements View.OnClickListener {
	public final StatementActivity activity;
	public final AlertDialog dialog;

	public SubscriptionClickListener2(StatementActivity activity, AlertDialog dialog) {
		super();
		this.activity = activity;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		// The intent is built with the activity's activity field as its context, while
		// startActivity is called on the activity itself.
		Intent intent = new Intent(activity.activity, Subscription3mActivity.class);
		activity.startActivity(intent);
		dialog.cancel();
	}
}
