package app.ui;

import com.mycompany.mycuteapp.Subscription3mActivity;

import app.util.StringUtils;

/**
 * Only result code 0 starts the connected flow. Any other code, or a disconnect, sets state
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
            Subscription3mActivity.startSkuQuery(this.activity);
        } else {
            this.activity.state = 1;
            this.activity.message = "" + StringUtils.newBuilder("Error ").append(billingResult.getDebugMessage()).toString();
        }
    }


    @Override
    public void onBillingServiceDisconnected() {
        this.activity.state = 1;
        this.activity.message = "Service Disconnected ";
    }
}
