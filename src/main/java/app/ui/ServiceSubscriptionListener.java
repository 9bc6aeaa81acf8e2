/*
 * Opens the three-month subscription screen from a dialog button on the service screen, then
 * cancels that dialog.
 */
package app.ui;

import android.content.Intent;
import android.view.View;

import com.mycompany.mycuteapp.ServiceActivity;
import com.mycompany.mycuteapp.Subscription3mActivity;

import androidx.appcompat.app.AlertDialog;

public class ServiceSubscriptionListener implements View.OnClickListener {

	@Override
	public void onClick(View arg0) {
		// The intent uses the service activity's activity field as its context.
		Intent i = new Intent(activity.activity, Subscription3mActivity.class);
		activity.startActivity(i);
		dialog.cancel();
	}

	public final ServiceActivity activity;

	public final AlertDialog dialog;

	public ServiceSubscriptionListener(final ServiceActivity activity, final AlertDialog dialog) {
		this.activity = activity;
		this.dialog = dialog;
	}

}
