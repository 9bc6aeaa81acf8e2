/*
 * Dialog button handler on the invoice screen that opens Subscription3mActivity, using the
 * activity's context field, and then cancels the dialog it was built with.
 */
package app.ui;

import android.content.Intent;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import com.mycompany.mycuteapp.InvoiceActivity;
import com.mycompany.mycuteapp.Subscription3mActivity;

public class InvoiceSubscription3mListener implements View.OnClickListener {
    public final InvoiceActivity activity;
    public final AlertDialog dialog;

    public InvoiceSubscription3mListener(InvoiceActivity a, AlertDialog d) {
        activity = a;
        dialog = d;
    }

    public void onClick(View v) {
        Intent myIntent = new Intent(activity.context, Subscription3mActivity.class);
        activity.startActivity(myIntent);
        // The activity is started first, and only then is the dialog closed.
        dialog.cancel();
    }
}
