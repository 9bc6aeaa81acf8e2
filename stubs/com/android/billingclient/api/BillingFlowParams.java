/*
 * Plain stand-in for the Play Billing client (com.android.billingclient:billing), which the
 * registry does not serve. It holds only the classes and members the app calls, under their
 * real names, and answers as a device without Play Store does: billing is unavailable, so the
 * plan stays free. It makes no purchases and never answers "paid".
 */
package com.android.billingclient.api;

import java.util.ArrayList;

public final class BillingFlowParams {
    private final ArrayList<SkuDetails> skuDetailsList;

    private BillingFlowParams(ArrayList<SkuDetails> skuDetailsList) {
        this.skuDetailsList = skuDetailsList;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public static final class Builder {
        private ArrayList<SkuDetails> skuDetailsList;

        private Builder() {
        }

        public Builder setSkuDetails(SkuDetails skuDetails) {
            ArrayList<SkuDetails> list = new ArrayList<SkuDetails>();
            list.add(skuDetails);
            this.skuDetailsList = list;
            return this;
        }

        public BillingFlowParams build() {
            if (skuDetailsList == null || skuDetailsList.isEmpty()) {
                throw new IllegalArgumentException("SkuDetails must be provided.");
            }
            return new BillingFlowParams(skuDetailsList);
        }
    }
}
