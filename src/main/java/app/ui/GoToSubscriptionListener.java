/*
 * Handles a dialog button on the accounting screen. The click starts Subscription3mActivity,
 * building the Intent from the activity's activity field, and then cancels the dialog that holds
 * the button.
 */
package app.ui;

import android.content.Intent;
import android.view.View;

import com.mycompany.mycuteapp.BizAccountingActivity;
import com.mycompany.mycuteapp.Subscription3mActivity;

import androidx.appcompat.app.AlertDialog;

public class GoToSubscriptionListener implements View.OnClickListener {
    public final BizAccountingActivity activity;
    public final AlertDialog dialog;

    public GoToSubscriptionListener(BizAccountingActivity mainActivity, AlertDialog dialog2) {
        this.activity = mainActivity;
        this.dialog = dialog2;
    }

    @Override
    public void onClick(View view) {
        this.activity.startActivity(new Intent(this.activity.activity, Subscription3mActivity.class));
        this.dialog.cancel();
    }
}
