/*
 * Dialog button handler on the invoice screen that opens SubscriptionActivity, using the
 * activity's context field, and then cancels the dialog it was built with.
 */
package app.ui;

import android.content.Intent;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import com.mycompany.mycuteapp.InvoiceActivity;
import com.mycompany.mycuteapp.SubscriptionActivity;

public class InvoiceSubscriptionListener implements View.OnClickListener {
    public final InvoiceActivity activity;
    public final AlertDialog dialog;

    public InvoiceSubscriptionListener(InvoiceActivity a, AlertDialog d) {
        activity = a;
        dialog = d;
    }

    public void onClick(View v) {
        Intent myIntent = new Intent(activity.context, SubscriptionActivity.class);
        activity.startActivity(myIntent);
        // The dialog is cancelled only after startActivity has been called.
        dialog.cancel();
    }
}
