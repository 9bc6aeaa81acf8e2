/*
 * Sells the three-month subscription through Google Play Billing. onCreate applies the saved
 * language, styles the window, builds the BillingProcessor helper and a BillingClient, wires the
 * buttons and checks the device id list. A subscribe tap runs querySkuDetails, which launches the
 * purchase dialog. The result arrives in onPurchasesUpdated, and handlePurchases then verifies the
 * signature, acknowledges the purchase, sets UsageLimits.currentPlan and stores a renewal date
 * from calculateRenewalDate. Results are kept in the shared state and message fields and are only
 * shown as a toast when the user leaves through the cancel button or the back key.
 */
package com.mycompany.mycuteapp;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;
import app.ui.SubscriptionServiceConnection;
import app.db.BillingDatabaseHelper;
import app.db.SingletonHolder;
import app.usage.UsageLimits;
import app.util.AppUtils;

import com.abillcompany.abilldemo.R;

import java.io.IOException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Implements PurchasesUpdatedListener because both BillingClient builders pass this activity to
 * setListener, so the result of every billing flow lands in onPurchasesUpdated.
 */
public class Subscription3mActivity extends AppCompatActivity implements PurchasesUpdatedListener {

    public Button subscribeButton;
    public com.anjlab.android.iab.v3.BillingProcessor iapHelper;
    public List<com.android.billingclient.api.SkuDetails> skuDetailsList;
    public com.android.billingclient.api.BillingClient billingClient = null;
    /**
     * True only between sending an acknowledgment and receiving its callback; onBackPressed
     * refuses to leave while it is set.
     */
    public boolean acknowledgePending = false;
    /**
     * Last purchased item accepted by handlePurchases; calculateRenewalDate reads its purchase
     * time.
     */
    public Purchase purchase = null;
    /**
     * First SKU returned by the last detail query; its subscription period drives
     * calculateRenewalDate, which returns null while this is still null.
     */
    public com.android.billingclient.api.SkuDetails selectedSku = null;
    public SharedPreferences prefs = null;
    public BillingDatabaseHelper databaseHelper = null;
    public Activity activity = null;
    /**
     * Outcome code shared with message: 0 means nothing to report, 1 a failure or notice, 2 a
     * successful subscription. Billing callbacks only record these values; the toast appears when
     * the user leaves through the cancel button or the back key, and both fields are then reset.
     */
    public int state = 0;
    public String message = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        PreferenceManager.setDefaultValues(this, R.xml.preferences, false);
        prefs = PreferenceManager.getDefaultSharedPreferences(this);

        // The stored language is trimmed and accepted only if it appears in langs; anything else
        // falls back to English, so " de " selects "de" while "xx" selects "en".
        String language = prefs.getString("listPref", "en");
        String[] langs = {
                "ar", "bn", "da", "de", "en", "es", "fa",
                "fr", "iw", "hi", "in", "it", "ja", "ko",
                "nl", "nn", "pl", "pt", "ru", "sv", "tr",
                "zh", "ur"};
        String setLang = "en";
        for(int i=0;i<langs.length;i++)
        {
            if (language.trim().equals(langs[i])) {
                setLang = language.trim();
                break;
            }
        }

        Configuration configuration = new Configuration();
        Locale locale = new Locale(setLang);
        configuration.locale = locale;
        // Updating the resource configuration before setContentView makes the layout and later
        // getString calls resolve in the chosen locale.
        getResources().updateConfiguration(configuration, null);

        getSupportActionBar().hide();
        setContentView(R.layout.activity_3subscription);
        activity = this;

        if (Build.VERSION.SDK_INT >= 24) {
            AppUtils.relaxStrictMode();
        }

        if (Build.VERSION.SDK_INT >= 21)
            getWindow().setNavigationBarColor(androidx.core.content.ContextCompat.getColor(this, R.color.fonttextcolor));

        if (Build.VERSION.SDK_INT >= 21) {
            int colorFrom = getWindow().getStatusBarColor();
            int colorTo = androidx.core.content.ContextCompat.getColor(activity, R.color.BluishColor);
            // Animates the status bar from its current color to the target color instead of
            // switching at once.
            ObjectAnimator.ofArgb(getWindow(), "statusBarColor",  colorFrom, colorTo)
                    .start();
        }

        final View contentView = this.findViewById(android.R.id.content);

        databaseHelper = SingletonHolder.getInstance();

        subscribeButton = (Button) this.findViewById(R.id.subscribeButton);
        Button cancelButton = (Button) this.findViewById(R.id.subscribeCancelButton);
        subscribeButton.setVisibility(View.VISIBLE);

        TextView textView = findViewById(R.id.textViewSub1);
        textView.setText(activity.getString(R.string.latest1_3msubscription_msg));

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Shows the pending outcome once and clears it so it cannot be shown again.
                if (state == 1 || state == 2) {
                    showMessage(message);
                    state = 0;
                    message = "";
                }
                finish();
            }
        });

        // All callbacks of this helper are empty; in this activity it is only initialized, given
        // activity results and released, while purchases go through billingClient.
        iapHelper = new com.anjlab.android.iab.v3.BillingProcessor(this,
                "YOUR_LICENSE_KEY",
                "YOUR_MERCHANT_ID",
                new com.anjlab.android.iab.v3.BillingProcessor.IBillingHandler() {
                    @Override
                    public void onBillingInitialized() {
                    }

                    @Override
                    public void onProductPurchased(String s, com.anjlab.android.iab.v3.TransactionDetails details) {
                    }

                    @Override
                    public void onBillingError(int i, Throwable e) {
                    }

                    @Override
                    public void onPurchaseHistoryRestored() {
                    }

                });
        iapHelper.initialize();
        // Built here but not connected, so the first subscribe tap finds it not ready and takes
        // the connection branch.
        billingClient = BillingClient.newBuilder(this).enablePendingPurchases().setListener(this).build();

        subscribeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A purchase only starts while the plan is Default; any other plan shows the
                // already-subscribed notice.
                if (UsageLimits.currentPlan == UsageLimits.Plan.Default) {
                    if (billingClient != null && billingClient.isReady()) {
                        querySkuDetails();
                    }
                    else {
                        // A fresh client is built with this activity as purchase listener, and the
                        // connection callback object is handed this activity.
                        billingClient = BillingClient.newBuilder(Subscription3mActivity.this).enablePendingPurchases().setListener(Subscription3mActivity.this).build();
                        billingClient.startConnection(new SubscriptionServiceConnection(Subscription3mActivity.this));
                    }
                }
                else
                {
                    showMessage(activity.getString(R.string.latest2_already_subscribed));
                }
            }
        });

        // devices listed here always get the subscription plan
        String deviceId = Settings.Secure.getString(getContentResolver(),
                Settings.Secure.ANDROID_ID);
        String[] ids = {"4858a39a8e1d3c8b","4c6b89827658ce92","XXX","XXX","XXX","XXX","XXX","XXX","XXX","XXX","XXX","XXX","XXX","XXX","XXX","XXX"};

        // Scans the list for an id equal to this device's id, ignoring case and surrounding
        // spaces; a match sets the plan to Subscription and ends the scan. Because the break
        // follows the try, an exception while comparing, such as a null device id, also ends the
        // scan without changing the plan.
        for (String s : ids) {
            try {
                if (s == null || !deviceId.toUpperCase().trim().equals(s.toUpperCase().trim())) {
                    continue;
                }
                UsageLimits.currentPlan = UsageLimits.Plan.Subscription;
            } catch (Exception e) {
                //do nothing
            }
            break;
        }
    }

    /**
     * Checks that subscriptions are supported, queries details for the single three-month SKU and
     * launches the purchase dialog for the first result. Each failure branch only records state 1
     * with a message, which the user sees on leaving the screen; success continues asynchronously
     * in onPurchasesUpdated.
     */
    public final void querySkuDetails() {
        List<String> skuList = new ArrayList<>();
        skuList.add("sub.3m.smartaffirm");
        ArrayList<String> skuList1 = new ArrayList<>(skuList);

        BillingResult billingResult = billingClient.isFeatureSupported("subscriptions");
        // Response code 0 is the billing library's OK result.
        if (billingResult.getResponseCode() == 0) {
            final SkuDetailsParams.Builder params = SkuDetailsParams.newBuilder();
            params.setType("subs");
            params.setSkusList(skuList1);
            billingClient.querySkuDetailsAsync(params.build(), new SkuDetailsResponseListener() {
                @Override
                public void onSkuDetailsResponse(BillingResult billingResult, List<com.android.billingclient.api.SkuDetails> list) {
                    // Stored even when the query failed or returned null.
                    skuDetailsList = list;
                    if (billingResult.getResponseCode() == 0) {
                        if (list != null && list.size() > 0) {
                            // Remembered so that calculateRenewalDate can read the subscription
                            // period after the purchase completes.
                            selectedSku = list.get(0);
                            BillingFlowParams.Builder billingFlowParamsBuilder = BillingFlowParams.newBuilder();
                            com.android.billingclient.api.SkuDetails skuDetails = list.get(0);
                            ArrayList<com.android.billingclient.api.SkuDetails> skuDetails2 = new ArrayList<>();
                            skuDetails2.add(skuDetails);
                            billingFlowParamsBuilder.setSkuDetails(skuDetails);
                            BillingFlowParams billingFlowParams = billingFlowParamsBuilder.build();
                            billingClient.launchBillingFlow(Subscription3mActivity.this, billingFlowParams);
                        } else {
                            state = 1;
                            message = "Item not Found";
                        }
                    } else {
                        state = 1;
                        message = " Error " + billingResult.getDebugMessage();
                    }
                }
            });
        } else {
            state = 1;
            message = "Sorry Subscription not Supported. Please Update Play Store";
        }
    }

    /**
     * Walks every returned purchase and records an outcome for each in state and message, so with
     * several purchases the last one processed decides what the user is told. A purchased
     * three-month item is signature-checked, acknowledged if needed, and then grants the
     * Subscription plan and stores the next renewal date. A failed signature check returns at once
     * and skips any remaining purchases.
     */
    public void handlePurchases(List<Purchase> purchases) {
        for (Purchase purchase : purchases) {
            // only the 3-month subscription is handled here
            if (purchase.getSkus().contains("sub.3m.smartaffirm".toLowerCase())) {
                // Purchase states: 1 purchased, 2 pending, 0 unspecified.
                if (purchase.getPurchaseState() == 1) {
                    this.purchase = purchase;

                    // Starts at 10 (binary 1010), whose bit 2 is clear, so if verifyPurchase
                    // throws IOException the check below treats the purchase as invalid.
                    int security_state = 10;
                    String signedData = purchase.getOriginalJson();
                    String signature = purchase.getSignature();

                    try {
                        security_state = AppUtils.verifyPurchase("YOUR_LICENSE_KEY",
                                signedData, signature);
                    }
                    catch (IOException ioe) { }

                    // bit 2 of the verification result marks a valid signature
                    if (((security_state & 4) >> 2) == 0)
                    {
                        state = 1;
                        message = "Error : invalid Purchase";
                        return;
                    }


                    // An unacknowledged purchase is acknowledged first, and the plan is only
                    // granted in the callback on OK; an already acknowledged purchase is granted
                    // at once by the else branch.
                    if (!purchase.isAcknowledged()) {

                        String purchaseToken = purchase.getPurchaseToken();
                        if (purchaseToken == null) {
                            // Thrown synchronously before acknowledgePending is set, so this
                            // failure does not block back navigation.
                            throw new IllegalArgumentException("Purchase token must be set");
                        }
                        com.android.billingclient.api.AcknowledgePurchaseParams.Builder params = com.android.billingclient.api.AcknowledgePurchaseParams.newBuilder();
                        params.setPurchaseToken(purchaseToken);
                        acknowledgePending = true;
                        billingClient.acknowledgePurchase(params.build(),
                                new com.android.billingclient.api.AcknowledgePurchaseResponseListener() {
                                    @Override
                                    public void onAcknowledgePurchaseResponse(BillingResult billingResult) {
                                        // Cleared on every result, so a failed acknowledgment
                                        // unblocks back navigation but leaves the plan and state
                                        // unchanged.
                                        acknowledgePending = false;
                                        if (billingResult.getResponseCode() == 0) {
                                            UsageLimits.currentPlan = UsageLimits.Plan.Subscription;
                                            // Null when purchase or selectedSku is missing; then
                                            // no renewal date is stored, but the plan is still
                                            // granted.
                                            Calendar calendar = calculateRenewalDate();
                                            DateFormat df = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss");
                                            if (databaseHelper != null && calendar!= null) {
                                                databaseHelper.setNextRenewSubDate3M(df.format(calendar.getTime()));
                                            }
                                            state = 2;
                                            message = "Subscribed";
                                        }
                                    }
                                });

                    } else {
                        UsageLimits.currentPlan = UsageLimits.Plan.Subscription;
                        Calendar calendar = calculateRenewalDate();
                        DateFormat df = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss");
                        if (databaseHelper != null && calendar!= null) {
                            databaseHelper.setNextRenewSubDate3M(df.format(calendar.getTime()));
                        }
                        state = 2;
                        message = "Subscribed";
                    }
                } else if (purchase.getPurchaseState() == 2) {
                    state = 1;
                    message = "Purchase is Pending. Please complete Transaction";
                } else if (purchase.getPurchaseState() == 0) {
                    state = 1;
                    message = "Unknown State";
                    // An unspecified state returns the plan to Default, which the other failure
                    // branches do not do.
                    UsageLimits.currentPlan = UsageLimits.Plan.Default;
                } else {
                    state = 1;
                    message = "Unknown State";
                }
            } else {
                // A purchase for any other SKU overwrites state and message with a failure, even
                // after an earlier purchase in the list succeeded.
                state = 1;
                message = "Unknown State";
            }
        }
    }

    /**
     * Static access to querySkuDetails for callers that hold only an activity reference.
     */
    public static void startSkuQuery(Subscription3mActivity activity) {
        activity.querySkuDetails();
    }

    public void showMessage(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_LONG).show();
    }

    /**
     * Code 0 with a purchase list is handled directly. Code 7 (item already owned) re-reads the
     * owned subscriptions so the existing purchase is granted through handlePurchases. Code 1
     * (user canceled) and every other code only record a failure message.
     */
    @Override
    public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {
        if (billingResult.getResponseCode() == 0 && purchases != null) {
            handlePurchases(purchases);
        } else if (billingResult.getResponseCode() == 7) {
            billingClient.queryPurchasesAsync("subs",
                    new PurchasesResponseListener() {
                        @Override
                        public void onQueryPurchasesResponse(BillingResult billingResult, List<Purchase> list) {
                            if (list != null) {
                                handlePurchases(list);
                            }
                        }
                    }
            );
        } else {
            if (billingResult.getResponseCode() == 1) {
                state = 1;
                message = "Purchase Canceled";
            } else {
                state = 1;
                message = "Error " + billingResult.getDebugMessage();
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Leaving while an acknowledgment is in flight is refused; the key press is ignored until
        // the callback clears the flag.
        if (acknowledgePending) {
            return;
        }
        if (state == 1 || state == 2) {
            showMessage(message);
            state = 0;
            message = "";
        }
        super.onBackPressed();
    }

    @Override
    public void onDestroy() {
        // The helper is released before the activity's own teardown, and the billing connection is
        // closed after it.
        if (iapHelper != null) {
            iapHelper.release();
        }
        super.onDestroy();
        if (billingClient != null) {
            billingClient.endConnection();
        }
    }

    @Override
    public void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
    }

    @Override
    public void onPostResume() {
        super.onPostResume();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The helper gets the first chance to consume the result; only results it does not consume
        // reach the superclass.
        if (iapHelper.handleActivityResult(requestCode, resultCode, data)) {
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Advances from the original purchase time by whole billing periods until the date is no
     * longer before now, which gives the next renewal moment. For example, a P1M subscription
     * bought 50 days ago steps one month (still past) and then a second month, returning the
     * purchase time plus two months.
     */
    public Calendar calculateRenewalDate() {
        if (purchase == null || selectedSku == null){
            return null;
        }
        Date initDate = new Date(purchase.getPurchaseTime());
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(initDate);
        Date currDate = new Date();
        // The period is an ISO 8601 duration string such as P3M, matched exactly against the cases
        // below.
        String duration = selectedSku.getSubscriptionPeriod();
        // Uses before, so a purchase time equal to now is returned without stepping.
        while(calendar.getTime().before(currDate))
        {
            switch (duration) {
                case "P1W": {
                    // One week expressed as 168 hours.
                    calendar.add(Calendar.HOUR, 7 * 24);
                    break;
                }
                case "P1M": {
                    calendar.add(Calendar.MONTH, 1);
                    break;
                }
                case "P4W2D": {
                    // Four weeks plus two days is 672 + 48 = 720 hours, that is 30 days.
                    calendar.add(Calendar.HOUR, 4 * 24 * 7 + 2 * 24);
                    break;
                }
                case "P3M": {
                    calendar.add(Calendar.MONTH, 3);
                    break;
                }
                case "P6M": {
                    calendar.add(Calendar.MONTH, 6);
                    break;
                }
                case "P1Y": {
                    calendar.add(Calendar.YEAR, 1);
                    break;
                }
                default: {
                    break;
                }
            }
        }
        return calendar;
    }
}
