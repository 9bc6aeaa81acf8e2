/*
 * Opens the subscription screen from a dialog button on the business insight screen, then cancels
 * the dialog given at construction.
 */
package app.ui;

import android.content.Intent;
import android.view.View;

import com.mycompany.mycuteapp.BusinessInsightActivity;
import com.mycompany.mycuteapp.SubscriptionActivity;

import androidx.appcompat.app.AlertDialog;

public class BusinessInsightSubscriptionListener implements View.OnClickListener {

	@Override
	public void onClick(View view) {
		Intent i = new Intent(activity.hostActivity, SubscriptionActivity.class);
		activity.startActivity(i);
		// The cancel comes after startActivity returns, so an exception from the start call would
		// leave the dialog open.
		dialog.cancel();
	}

	public final BusinessInsightActivity activity;

	public final AlertDialog dialog;

	public BusinessInsightSubscriptionListener(final BusinessInsightActivity activity, final AlertDialog dialog) {
		this.activity = activity;
		this.dialog = dialog;
	}

}
