package app.ui;

import com.mycompany.mycuteapp.Subscription3mActivity;

import app.util.StringUtils;

/**
 * Only result code 0 starts the connected flow. Any other code, or a disconnect, sets statusCode
 * to 1 together with a status message.
 */
public class SubscriptionServiceConnection implements c.a.a.a.e {

    public final Subscription3mActivity activity;

    public SubscriptionServiceConnection(Subscription3mActivity activity) {
        this.activity = activity;
    }

    @Override
    public void b(c.a.a.a.g billingResult) {
        if (billingResult.a == 0) {
            Subscription3mActivity.onBillingConnected(this.activity);
        } else {
            this.activity.statusCode = 1;
            this.activity.statusMessage = "" + StringUtils.newBuilder("Error ").append(billingResult.b).toString();
        }
    }


    @Override
    public void a() {
        this.activity.statusCode = 1;
        this.activity.statusMessage = "Service Disconnected ";
    }
}
