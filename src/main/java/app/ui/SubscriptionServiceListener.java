/*
 * Receives the Play Billing client's connection callbacks for a SubscriptionActivity. A successful
 * setup starts the purchase flow, while a failed setup or a later disconnect only records status
 * code 1 and a message on the activity.
 */
package app.ui;

import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingResult;

import com.mycompany.mycuteapp.SubscriptionActivity;
import app.util.StringUtils;

public class SubscriptionServiceListener implements BillingClientStateListener {

	/**
	 * Handler for the activity instance
	 */
	public final SubscriptionActivity activity;

	/**
	 * Initializes internal references to passed activity
	 * 
	 * @param activity1 The SubscriptionActivity instance
	 */
	public SubscriptionServiceListener(SubscriptionActivity activity1) {
		this.activity = activity1;
	}

	@Override
	public void onBillingSetupFinished(BillingResult billingResult) {

		// Code 0 is the library's OK response; any other code stores the library's debug message.
		if (billingResult.getResponseCode() == 0) {
			SubscriptionActivity.startPurchaseFor(activity);
		} else {
			activity.statusCode = 1;
			activity.statusMessage = StringUtils.newBuilder("Error ").append(billingResult.getDebugMessage()).toString();

		}
	}

	@Override
	public void onBillingServiceDisconnected() {
		activity.statusCode = 1;
		activity.statusMessage = "Service Disconnected ";
	}

}
