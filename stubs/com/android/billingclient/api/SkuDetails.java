/*
 * Plain stand-in for the Play Billing client (com.android.billingclient:billing), which the
 * registry does not serve. It holds only the classes and members the app calls, under their
 * real names, and answers as a device without Play Store does: billing is unavailable, so the
 * plan stays free. It makes no purchases and never answers "paid".
 */
package com.android.billingclient.api;

import org.json.JSONException;
import org.json.JSONObject;

public class SkuDetails {
    private final JSONObject parsedJson;

    public SkuDetails(String jsonSkuDetails) throws JSONException {
        this.parsedJson = new JSONObject(jsonSkuDetails);
    }

    public String getSubscriptionPeriod() {
        return parsedJson.optString("subscriptionPeriod");
    }
}
