package app.ui;

import android.content.Intent;
import android.view.View;

import com.mycompany.mycuteapp.ServiceActivity;
import com.mycompany.mycuteapp.Subscription3mActivity;

import b.a.k.j;

public class ServiceSubscriptionListener implements View.OnClickListener {

	@Override
	public void onClick(View arg0) {
		Intent i = new Intent(activity.hostActivity, Subscription3mActivity.class);
		// Starts Subscription3mActivity from hostActivity with no extras, then cancels the dialog.
		activity.startActivity(i);
		dialog.cancel();
	}

	public final ServiceActivity activity;

	public final j dialog;

	public ServiceSubscriptionListener(final ServiceActivity activity, final j dialog) {
		this.activity = activity;
		this.dialog = dialog;
	}

}
