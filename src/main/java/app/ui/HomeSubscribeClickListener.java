/*
 * Click handler that opens SubscriptionActivity, using the host activity's activity field as the
 * Intent context. It then cancels the dialog, so the new screen is requested before the dialog
 * closes.
 */
package app.ui;

import android.content.Intent;
import android.view.View;

import com.mycompany.mycuteapp.HomeExpandableActivity;
import com.mycompany.mycuteapp.SubscriptionActivity;

public class HomeSubscribeClickListener implements View.OnClickListener {
	public  final HomeExpandableActivity activity;
	public final androidx.appcompat.app.AlertDialog dialog;

	public HomeSubscribeClickListener(HomeExpandableActivity homeExpandableActivity, androidx.appcompat.app.AlertDialog freeTrialDialog){
		this.activity =  homeExpandableActivity;
		this.dialog = freeTrialDialog;
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent(activity.activity, SubscriptionActivity.class);
		activity.startActivity(intent);
		dialog.cancel();
	}
}
