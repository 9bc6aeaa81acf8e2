/*
 * Dialog button handler on the new-customer screen that opens SubscriptionActivity and then
 * cancels its dialog. The Intent is built from the activity's activityContext field.
 */
package app.ui;

import android.content.Intent;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import com.mycompany.mycuteapp.NewCustomerActivity;
import com.mycompany.mycuteapp.SubscriptionActivity;

public class NewCustomerSubscriptionListener implements View.OnClickListener {
    public final NewCustomerActivity activity;
    public final AlertDialog dialog;

    public NewCustomerSubscriptionListener(NewCustomerActivity a, AlertDialog d) {
        activity = a;
        dialog = d;
    }

    public void onClick(View v) {
        Intent myIntent = new Intent(activity.activityContext, SubscriptionActivity.class);
        activity.startActivity(myIntent);
        // The activity is started before this dialog is cancelled.
        dialog.cancel();
    }
}
