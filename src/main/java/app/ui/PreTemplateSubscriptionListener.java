/*
 * Dialog button handler on the pre-template screen that opens SubscriptionActivity, building the
 * Intent from the activity's hostActivity field, and then cancels the dialog.
 */
package app.ui;

import android.content.Intent;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import com.mycompany.mycuteapp.PreTemplateActivity;
import com.mycompany.mycuteapp.SubscriptionActivity;

public class PreTemplateSubscriptionListener implements View.OnClickListener {
    public final PreTemplateActivity activity;
    public final AlertDialog dialog;

    public PreTemplateSubscriptionListener(PreTemplateActivity a, AlertDialog d) {
        activity = a;
        dialog = d;
    }

    public void onClick(View v) {
        Intent myIntent = new Intent(activity.hostActivity, SubscriptionActivity.class);
        activity.startActivity(myIntent);
        // The activity is started before the dialog is closed.
        dialog.cancel();
    }
}
