package app.ui;

import android.content.Intent;
import android.view.View;

import b.a.k.j;
import com.mycompany.mycuteapp.InvoiceActivity;
import com.mycompany.mycuteapp.Subscription3mActivity;

public class InvoiceSubscription3mListener implements View.OnClickListener {
    public final InvoiceActivity activity;
    public final j dialog;

    public InvoiceSubscription3mListener(InvoiceActivity a, j d) {
        activity = a;
        dialog = d;
    }

    public void onClick(View v) {
        // Starts the three-month subscription screen from the activity's context, then cancels the
        // dialog.
        Intent myIntent = new Intent(activity.context, Subscription3mActivity.class);
        activity.startActivity(myIntent);
        dialog.cancel();
    }
}
