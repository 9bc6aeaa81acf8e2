/*
 * Dialog button handler on the pre-template screen that opens Subscription3mActivity, building the
 * Intent from the activity's hostActivity field, and then cancels the dialog.
 */
package app.ui;

import android.content.Intent;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import com.mycompany.mycuteapp.PreTemplateActivity;
import com.mycompany.mycuteapp.Subscription3mActivity;

public class PreTemplateSubscription3mListener implements View.OnClickListener {
    public final PreTemplateActivity activity;
    public final AlertDialog dialog;

    public PreTemplateSubscription3mListener(PreTemplateActivity a, AlertDialog d) {
        activity = a;
        dialog = d;
    }

    public void onClick(View v) {
        Intent myIntent = new Intent(activity.hostActivity, Subscription3mActivity.class);
        activity.startActivity(myIntent);
        // The dialog is closed only after startActivity has been called.
        dialog.cancel();
    }
}
