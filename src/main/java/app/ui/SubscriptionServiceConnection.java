package app.ui;

import com.mycompany.mycuteapp.Subscription3mActivity;

import app.util.StringUtils;

/**
 * Only result code 0 starts the connected flow. Any other code, or a disconnect, sets statusCode
 * to 1 together with a status message.
 */
public class SubscriptionServiceConnection implements com.android.billingclient.api.BillingClientStateListener {

    public final Subscription3mActivity activity;

    public SubscriptionServiceConnection(Subscription3mActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onBillingSetupFinished(com.android.billingclient.api.BillingResult billingResult) {
        if (billingResult.getResponseCode() == 0) {
            Subscription3mActivity.onBillingConnected(this.activity);
        } else {
            this.activity.statusCode = 1;
            this.activity.statusMessage = "" + StringUtils.newBuilder("Error ").append(billingResult.getDebugMessage()).toString();
        }
    }


    @Override
    public void onBillingServiceDisconnected() {
        this.activity.statusCode = 1;
        this.activity.statusMessage = "Service Disconnected ";
    }
}
