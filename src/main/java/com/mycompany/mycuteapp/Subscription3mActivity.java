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

import b.a.k.k;

import c.a.a.a.d;
import c.a.a.a.f;
import c.a.a.a.g;
import c.a.a.a.h;
import c.a.a.a.i;
import c.a.a.a.j;
import c.a.a.a.l;
import c.a.a.a.m;
import app.main.core.BillingConnectionListener;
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

public class Subscription3mActivity extends k implements j {

    public Button subscribeButton;
    public c.b.a.a.a.c_2 iapHelper;
    public List<c.a.a.a.k> skuDetailsList;
    public c.a.a.a.c_2 billingClient = null;
    public boolean acknowledgePending = false;
    public h purchase = null;
    public c.a.a.a.k selectedSku = null;
    public SharedPreferences prefs = null;
    public BillingDatabaseHelper databaseHelper = null;
    public Activity activity = null;
    public int state = 0;
    public String message = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        PreferenceManager.setDefaultValues(this, R.xml.preferences, false);
        prefs = PreferenceManager.getDefaultSharedPreferences(this);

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
        getResources().updateConfiguration(configuration, null);

        s().f();
        setContentView(R.layout.activity_3subscription);
        activity = this;

        if (Build.VERSION.SDK_INT >= 24) {
            AppUtils.relaxStrictMode();
        }

        if (Build.VERSION.SDK_INT >= 21)
            getWindow().setNavigationBarColor(b.f.e.a_2.b(this, R.color.fonttextcolor));

        if (Build.VERSION.SDK_INT >= 21) {
            int colorFrom = getWindow().getStatusBarColor();
            int colorTo = b.f.e.a_2.b(activity, R.color.BluishColor);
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
                if (state == 1 || state == 2) {
                    showMessage(message);
                    state = 0;
                    message = "";
                }
                finish();
            }
        });

        iapHelper = new c.b.a.a.a.c_2(this,
                "YOUR_LICENSE_KEY",
                "YOUR_MERCHANT_ID",
                new c.b.a.a.a.c_2.c_3() {
                    @Override
                    public void a() {
                    }

                    @Override
                    public void b(String s, c.b.a.a.a.g details) {
                    }

                    @Override
                    public void c(int i, Throwable e) {
                    }

                    @Override
                    public void d() {
                    }

                });
        iapHelper.h();
        billingClient = new d(true, this, this);

        subscribeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (UsageLimits.currentPlan == UsageLimits.Plan.Default) {
                    if (billingClient != null && billingClient.d()) {
                        querySkuDetails();
                    }
                    else {
                        billingClient = new d(true, Subscription3mActivity.this, Subscription3mActivity.this);
                        billingClient.h(new BillingConnectionListener(Subscription3mActivity.this));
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

    public final void querySkuDetails() {
        List<String> skuList = new ArrayList<>();
        skuList.add("sub.3m.smartaffirm");
        ArrayList<String> skuList1 = new ArrayList<>(skuList);

        g billingResult = billingClient.c("subscriptions");
        if (billingResult.a == 0) {
            final l params = new l();
            params.a = "subs";
            params.b = skuList1;
            billingClient.g(params, new m() {
                @Override
                public void a(g billingResult, List<c.a.a.a.k> list) {
                    skuDetailsList = list;
                    if (billingResult.a == 0) {
                        if (list != null && list.size() > 0) {
                            selectedSku = list.get(0);
                            f.a_2 billingFlowParamsBuilder = new f.a_2();
                            c.a.a.a.k skuDetails = list.get(0);
                            ArrayList<c.a.a.a.k> skuDetails2 = new ArrayList<>();
                            skuDetails2.add(skuDetails);
                            billingFlowParamsBuilder.a = skuDetails2;
                            f billingFlowParams = billingFlowParamsBuilder.a();
                            billingClient.e(Subscription3mActivity.this, billingFlowParams);
                        } else {
                            state = 1;
                            message = "Item not Found";
                        }
                    } else {
                        state = 1;
                        message = " Error " + billingResult.b;
                    }
                }
            });
        } else {
            state = 1;
            message = "Sorry Subscription not Supported. Please Update Play Store";
        }
    }

    public void handlePurchases(List<h> purchases) {
        for (h purchase : purchases) {
            // only the 3-month subscription is handled here
            if (purchase.c().contains("sub.3m.smartaffirm".toLowerCase())) {
                if (purchase.a() == 1) {
                    this.purchase = purchase;

                    int security_state = 10;
                    String signedData = purchase.a;
                    String signature = purchase.b;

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


                    if (!purchase.c.optBoolean("acknowledged", true)) {

                        String purchaseToken = purchase.b();
                        if (purchaseToken == null) {
                            throw new IllegalArgumentException("Purchase token must be set");
                        }
                        c.a.a.a.a_2 params = new c.a.a.a.a_2();
                        params.a = purchaseToken;
                        acknowledgePending = true;
                        billingClient.a(params,
                                new c.a.a.a.b_2() {
                                    @Override
                                    public void a(g billingResult) {
                                        if (billingResult.a == 0) {
                                            UsageLimits.currentPlan = UsageLimits.Plan.Subscription;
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
                } else if (purchase.a() == 2) {
                    state = 1;
                    message = "Purchase is Pending. Please complete Transaction";
                } else if (purchase.a() == 0) {
                    state = 1;
                    message = "Unknown State";
                    UsageLimits.currentPlan = UsageLimits.Plan.Default;
                } else {
                    state = 1;
                    message = "Unknown State";
                }
            } else {
                state = 1;
                message = "Unknown State";
            }
        }
    }

    public static void startSkuQuery(Subscription3mActivity activity) {
        activity.querySkuDetails();
    }

    public void showMessage(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_LONG).show();
    }

    @Override
    public void g(g billingResult, List<h> purchases) {
        if (billingResult.a == 0 && purchases != null) {
            handlePurchases(purchases);
        } else if (billingResult.a == 7) {
            billingClient.f("subs",
                    new i() {
                        @Override
                        public void a(g billingResult, List<h> list) {
                            if (list != null) {
                                handlePurchases(list);
                            }
                        }
                    }
            );
        } else {
            if (billingResult.a == 1) {
                state = 1;
                message = "Purchase Canceled";
            } else {
                state = 1;
                message = "Error " + billingResult.b;
            }
        }
    }

    @Override
    public void onBackPressed() {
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
        if (iapHelper != null) {
            iapHelper.j();
        }
        super.onDestroy();
        if (billingClient != null) {
            billingClient.b();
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
        if (iapHelper.g(requestCode, resultCode, data)) {
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    public Calendar calculateRenewalDate() {
        if (purchase == null || selectedSku == null){
            return null;
        }
        Date initDate = new Date(purchase.c.optLong("purchaseTime"));
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(initDate);
        Date currDate = new Date();
        String duration = selectedSku.b.optString("subscriptionPeriod");
        while(calendar.getTime().before(currDate))
        {
            switch (duration) {
                case "P1W": {
                    calendar.add(Calendar.HOUR, 7 * 24);
                    break;
                }
                case "P1M": {
                    calendar.add(Calendar.MONTH, 1);
                    break;
                }
                case "P4W2D": {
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
