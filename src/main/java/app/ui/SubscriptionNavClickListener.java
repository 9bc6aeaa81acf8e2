/*
 * Click handler that opens SubscriptionActivity, using the host activity's activity field as the
 * Intent context. It then cancels the dialog, so the new screen is requested before the dialog
 * closes.
 */
package app.ui;

import android.content.Intent;
import android.view.View;

import com.mycompany.mycuteapp.BizAccountingActivity;
import com.mycompany.mycuteapp.SubscriptionActivity;

public class SubscriptionNavClickListener implements View.OnClickListener {
	public  final BizAccountingActivity activity;
	public final androidx.appcompat.app.AlertDialog dialog;

	public SubscriptionNavClickListener(BizAccountingActivity bizAccountingActivity, androidx.appcompat.app.AlertDialog currentDialog){
		this.activity =  bizAccountingActivity;
		this.dialog = currentDialog;
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent(activity.activity, SubscriptionActivity.class);
		activity.startActivity(intent);
		dialog.cancel();
	}
}
