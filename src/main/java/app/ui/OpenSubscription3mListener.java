/*
 * Starts Subscription3mActivity with an explicit intent built from the host's activityContext and
 * launched through the host activity. It then closes the dialog that holds the clicked view.
 */
package app.ui;

import android.content.Intent;
import android.view.View;

import com.mycompany.mycuteapp.NewCustomerActivity;
import com.mycompany.mycuteapp.Subscription3mActivity;

public class OpenSubscription3mListener implements View.OnClickListener {

    public final NewCustomerActivity activity;
    public final androidx.appcompat.app.AlertDialog dialog;

    public OpenSubscription3mListener(NewCustomerActivity activity, androidx.appcompat.app.AlertDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        Intent i = new Intent(activity.activityContext, Subscription3mActivity.class);
        activity.startActivity(i);
        dialog.cancel();
    }
}
