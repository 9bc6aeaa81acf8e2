package com.mycompany.mycuteapp;

import android.app.Activity;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;

import app.db.BillingDatabaseHelper;
import app.db.SingletonHolder;
import app.ui.SubscriptionServiceListener;
import app.usage.UsageLimits;
import app.util.AppUtils;

import com.abillcompany.abilldemo.R;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * The 1-month plan screen, the sibling of Subscription3mActivity: connects to Play Billing through
 * SubscriptionServiceListener, queries the 1-month subscription, launches the purchase, verifies and
 * acknowledges it, then sets the plan. Status 1 carries an error, 2 a purchase; its message is shown.
 */
public class SubscriptionActivity extends AppCompatActivity implements PurchasesUpdatedListener {

    public static final String SKU = "sub.1m.smartaffirm";

    public Button subscribeButton;
    public BillingClient billingClient = null;
    public boolean acknowledgePending = false;
    public Purchase purchase = null;
    public SkuDetails selectedSku = null;
    public BillingDatabaseHelper databaseHelper = null;
    public Activity activity = null;
    public int statusCode = 0;
    public String statusMessage = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        PreferenceManager.setDefaultValues(this, R.xml.preferences, false);
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        String language = prefs.getString("listPref", "en").trim();
        String[] langs = {"ar", "bn", "da", "de", "en", "es", "fa", "fr", "iw", "hi", "in", "it", "ja", "ko",
                "nl", "nn", "pl", "pt", "ru", "sv", "tr", "zh", "ur"};
        String setLang = "en";
        for (String lang : langs) {
            if (language.equals(lang)) {
                setLang = language;
                break;
            }
        }
        Configuration configuration = new Configuration();
        configuration.locale = new Locale(setLang);
        getResources().updateConfiguration(configuration, null);

        getSupportActionBar().hide();
        setContentView(R.layout.activity_subscription);
        activity = this;
        databaseHelper = SingletonHolder.getInstance();

        subscribeButton = (Button) findViewById(R.id.subscribeButton);
        Button cancelButton = (Button) findViewById(R.id.subscribeCancelButton);
        TextView textView = (TextView) findViewById(R.id.textViewSub1);
        textView.setText(getString(R.string.subscription_1_month_msg));

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showStatus();
                finish();
            }
        });

        billingClient = BillingClient.newBuilder(this).enablePendingPurchases().setListener(this).build();

        subscribeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (UsageLimits.currentPlan == UsageLimits.Plan.Default) {
                    if (billingClient != null && billingClient.isReady()) {
                        querySkuDetails();
                    } else {
                        billingClient = BillingClient.newBuilder(SubscriptionActivity.this).enablePendingPurchases()
                                .setListener(SubscriptionActivity.this).build();
                        billingClient.startConnection(new SubscriptionServiceListener(SubscriptionActivity.this));
                    }
                    // An answer that has already come (no Play Store, an error) is shown at once.
                    showStatus();
                } else {
                    showMessage(getString(R.string.latest2_already_subscribed));
                }
            }
        });
    }

    /** Called by SubscriptionServiceListener once the billing service is connected. */
    public static void startPurchaseFor(SubscriptionActivity activity) {
        activity.querySkuDetails();
    }

    public final void querySkuDetails() {
        List<String> skuList = new ArrayList<>();
        skuList.add(SKU);
        BillingResult supported = billingClient.isFeatureSupported("subscriptions");
        if (supported.getResponseCode() != 0) {
            statusCode = 1;
            statusMessage = "Sorry Subscription not Supported. Please Update Play Store";
            return;
        }
        SkuDetailsParams.Builder params = SkuDetailsParams.newBuilder();
        params.setType("subs");
        params.setSkusList(skuList);
        billingClient.querySkuDetailsAsync(params.build(), new SkuDetailsResponseListener() {
            @Override
            public void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> list) {
                if (billingResult.getResponseCode() != 0) {
                    statusCode = 1;
                    statusMessage = " Error " + billingResult.getDebugMessage();
                } else if (list == null || list.isEmpty()) {
                    statusCode = 1;
                    statusMessage = "Item not Found";
                } else {
                    selectedSku = list.get(0);
                    BillingFlowParams.Builder flowParams = BillingFlowParams.newBuilder();
                    flowParams.setSkuDetails(selectedSku);
                    billingClient.launchBillingFlow(SubscriptionActivity.this, flowParams.build());
                }
            }
        });
    }

    @Override
    public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {
        if (billingResult.getResponseCode() == 0 && purchases != null) {
            handlePurchases(purchases);
        } else if (billingResult.getResponseCode() == 7) {
            billingClient.queryPurchasesAsync("subs", new PurchasesResponseListener() {
                @Override
                public void onQueryPurchasesResponse(BillingResult result, List<Purchase> list) {
                    if (list != null) {
                        handlePurchases(list);
                    }
                }
            });
        } else if (billingResult.getResponseCode() == 1) {
            statusCode = 1;
            statusMessage = "Purchase Canceled";
        } else {
            statusCode = 1;
            statusMessage = "Error " + billingResult.getDebugMessage();
        }
    }

    public void handlePurchases(List<Purchase> purchases) {
        for (Purchase p : purchases) {
            // only the 1-month subscription is handled here
            if (!p.getSkus().contains(SKU)) {
                statusCode = 1;
                statusMessage = "Unknown State";
            } else if (p.getPurchaseState() == 2) {
                statusCode = 1;
                statusMessage = "Purchase is Pending. Please complete Transaction";
            } else if (p.getPurchaseState() != 1) {
                statusCode = 1;
                statusMessage = "Unknown State";
                UsageLimits.currentPlan = UsageLimits.Plan.Default;
            } else {
                purchase = p;
                int securityState = 10;
                try {
                    securityState = AppUtils.verifyPurchase("YOUR_LICENSE_KEY", p.getOriginalJson(), p.getSignature());
                } catch (IOException ioe) {
                }
                // bit 2 of the verification result marks a valid signature
                if (((securityState & 4) >> 2) == 0) {
                    statusCode = 1;
                    statusMessage = "Error : invalid Purchase";
                    return;
                }
                if (p.isAcknowledged()) {
                    setSubscribed();
                } else {
                    AcknowledgePurchaseParams.Builder params = AcknowledgePurchaseParams.newBuilder();
                    params.setPurchaseToken(p.getPurchaseToken());
                    acknowledgePending = true;
                    billingClient.acknowledgePurchase(params.build(), new AcknowledgePurchaseResponseListener() {
                        @Override
                        public void onAcknowledgePurchaseResponse(BillingResult billingResult) {
                            acknowledgePending = false;
                            if (billingResult.getResponseCode() == 0) {
                                setSubscribed();
                            }
                        }
                    });
                }
            }
        }
    }

    /** Sets the plan and stores the next renewal date (purchase time plus whole months up to now). */
    public void setSubscribed() {
        UsageLimits.currentPlan = UsageLimits.Plan.Subscription;
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(new Date(purchase.getPurchaseTime()));
        Date now = new Date();
        while (calendar.getTime().before(now)) {
            calendar.add(Calendar.MONTH, 1);
        }
        if (databaseHelper != null) {
            databaseHelper.setNextRenewSubDate(new SimpleDateFormat("MM/dd/yyyy HH:mm:ss").format(calendar.getTime()));
        }
        statusCode = 2;
        statusMessage = "Subscribed";
    }

    /** Shows the pending status message once, then clears it. */
    public void showStatus() {
        if (statusCode == 1 || statusCode == 2) {
            showMessage(statusMessage);
            statusCode = 0;
            statusMessage = "";
        }
    }

    public void showMessage(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_LONG).show();
    }

    @Override
    public void onBackPressed() {
        if (acknowledgePending) {
            return;
        }
        showStatus();
        super.onBackPressed();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (billingClient != null) {
            billingClient.endConnection();
        }
    }
}
