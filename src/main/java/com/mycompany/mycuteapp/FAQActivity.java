/*
 * Shows a localized, styled FAQ page in a full-screen WebView. onCreate applies the language
 * chosen in preferences, claims a page index from the shared counters in AppConstants, assembles
 * the whole page as one HTML string from string resources, and loads it as base64 data; it also
 * sets the subscription plan for listed device IDs. onPostCreate then schedules hideUi, which
 * hides the action bar and, 300 ms later, sets immersive system UI flags on the WebView through
 * the shared handler. onResume recreates the activity when its bit in AppConstants.currentIndex is
 * set, and passes its page index to the new instance through AppConstants.noSelection.
 */
package com.mycompany.mycuteapp;

import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.util.Base64;
import android.view.View;
import android.webkit.WebView;

import app.config.AppConstants;
import app.usage.UsageLimits;
import app.util.AppUtils;
import app.util.ColorUtils;

import com.abillcompany.abilldemo.R;

import java.util.Locale;

public class FAQActivity extends Activity {
    /**
     * Slot this instance claimed in onCreate; onResume tests bit (1 << pageIndex) of
     * AppConstants.currentIndex, and Java uses only the low five bits of an int shift distance, so
     * index 32 tests the same bit as index 0.
     */
    public int pageIndex = 0;
    /**
     * Handler on the main thread's looper, because activities are constructed there; every
     * runnable below is posted through it, so removing one by identity cancels a pending UI
     * change.
     */
    public final Handler handler = new Handler();
    public WebView webView;

    /**
     * Immersive sticky keeps the system bars hidden and lets a swipe show them only briefly;
     * hideUi posts this after it has hidden the action bar.
     */
    public final Runnable fullscreenRunnable = new Runnable() {
        @SuppressLint("InlinedApi")
        @Override
        public void run() {
            // Delayed removal of status and navigation bar
            webView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LOW_PROFILE
                    | View.SYSTEM_UI_FLAG_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        }
    };

    /**
     * Shows the action bar if there is one; hideUi removes any queued post of this runnable, so a
     * pending show cannot undo a hide.
     */
    public final Runnable showActionBarRunnable = new Runnable() {
        @Override
        public void run() {
            ActionBar actionBar = getActionBar();
            if (actionBar != null) {
                actionBar.show();
            }
        }
    };
    /**
     * Posted from onPostCreate so that hideUi runs on the handler shortly after creation.
     */
    public final Runnable hideUiRunnable = new Runnable() {
        @Override
        public void run() {
            hideUi(FAQActivity.this);
        }
    };


    /**
     * Hides in two steps: the action bar at once, after cancelling any queued
     * showActionBarRunnable, and the status and navigation bars 300 ms later through
     * fullscreenRunnable.
     */
    public static void hideUi(FAQActivity activity) {
        ActionBar actionBar = activity.getActionBar();
        if (actionBar != null) {
            actionBar.hide();
        }
        activity.handler.removeCallbacks(activity.showActionBarRunnable);
        activity.handler.postDelayed(activity.fullscreenRunnable, 300L);
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        String language_code = "en"; //default is English

        // Language codes accepted from the preference; a value outside this list leaves
        // language_code as "en".
        String[] my_string_array = {"ar", "bn", "da", "de", "en", "es", "fa", "fr", "iw", "hi", "in", "it", "ja", "ko", "nl", "nn", "pl", "pt", "ru", "sv", "tr", "zh", "ur"};
        // Stores the defaults from R.xml.preferences only if defaults have not been applied before
        // (readAgain is false), so listPref has a value on first launch.
        PreferenceManager.setDefaultValues(this, R.xml.preferences, false);
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(this);
        String selected = settings.getString("listPref","en");


        for(int i = 0; i < my_string_array.length; i++)
        {
            // The stored value is trimmed before the exact comparison, so " fr " selects "fr",
            // while "FR" or "xx" matches nothing and "en" is kept.
            if(selected.trim().equals(my_string_array[i])) {

                language_code = selected.trim();


                break;
            }
        }


        // A fresh Configuration carries only the locale; it must be applied before setContentView
        // and the getString calls below so that they resolve in the chosen language.
        Configuration config = new Configuration();
        config.locale = new Locale(language_code);


        this.getResources().updateConfiguration(config, null);

        // A noSelection other than -1 means this instance is a restart from onResume: it reuses
        // that index and resets the marker to -1 so the next fresh launch takes the other branch.
        // Otherwise it takes selectedIndex and advances it, e.g. selectedIndex 3 gives pageIndex 3
        // and leaves 4.
        if ((AppConstants.noSelection != -1)) {
            this.pageIndex = AppConstants.noSelection;
            AppConstants.noSelection = -1;
        } else {
            this.pageIndex = AppConstants.selectedIndex;
            AppConstants.selectedIndex = pageIndex + 1;
        }
        this.setContentView(R.layout.activity_faq);

        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
            AppUtils.relaxStrictMode();
        }
        // setContentView has to run first so this lookup finds the WebView in activity_faq.
        webView = findViewById(R.id.fullscreen_content);
        webView.getSettings().setJavaScriptEnabled(true);


        int homeBkGroundColour = ColorUtils.getColor(getResources(), R.color.homeBkGround, null);
        int colorWhiteColour = ColorUtils.getColor(getResources(), R.color.colorWhite, null);


        StringBuilder localBuilder;
        String str = "#";

        localBuilder = new StringBuilder("<html><body bgcolor=\"");

        // Masking with 0xFFFFFF drops the alpha byte and %06X pads to six upper-case hex digits,
        // so 0xFF1A2B3C becomes "#1A2B3C" and 0xFF000A0B becomes "#000A0B".
        localBuilder.append(String.format(str + "%06X", (0xFFFFFF & homeBkGroundColour)));
        localBuilder.append("\"><font color=\"");
        localBuilder.append(String.format(str + "%06X", (0xFFFFFF & colorWhiteColour)));
        localBuilder.append("\">");
        localBuilder.append("<br/>");



        localBuilder.append("<h4>");
        localBuilder.append(getString(R.string.faq));
        localBuilder.append("</h4>");

        // Each entry is a bold question, a break and its answer; entries wrapped in a <p> with the
        // rgba style appear as highlighted blocks, and plain ones are separated by two breaks.
        // Each answer's append also opens the tags the next question needs, so adding or moving an
        // entry means moving those trailing tags with it.
        localBuilder.append("<br/><br/><b>");
        localBuilder.append("<p style=\"background-color:rgba(102, 62, 10, 0.5); color:rgba(224, 255, 59, 255);\">");
        localBuilder.append(getString(R.string.faq_q_9)).append("</b><br/>");
        localBuilder.append(getString(R.string.faq_a_9)).append("</p><b><p style=\"background-color:rgba(102, 62, 10, 0.5); color:rgba(224, 255, 59, 255);\">");
        localBuilder.append(getString(R.string.faq_q_10)).append("</b><br/>");
        localBuilder.append(getString(R.string.faq_a_10)).append("</p><b><p style=\"background-color:rgba(102, 62, 10, 0.5); color:rgba(224, 255, 59, 255);\">");
        localBuilder.append(getString(R.string.faq_q_8)).append("</b><br/>");
        localBuilder.append(getString(R.string.faq_a_8_1)).append("</p><b><p style=\"background-color:rgba(102, 62, 10, 0.5); color:rgba(224, 255, 59, 255);\">");
        localBuilder.append(getString(R.string.faq_q_17)).append("</b><br/>");
        localBuilder.append(getString(R.string.faq_a_17)).append("</p><b>");
        localBuilder.append(getString(R.string.faq_q_1)).append("</b><br/>");
        localBuilder.append(getString(R.string.faq_a_1)).append("<br/><br/><b>");
        localBuilder.append(getString(R.string.faq_q_3_1)).append("</b><br/>");
        localBuilder.append(getString(R.string.faq_a_3_1)).append("<br/><br/><b>");
        localBuilder.append(getString(R.string.faq_q_20_1)).append("</b><br/>");
        localBuilder.append(getString(R.string.faq_a_20_1)).append("<br/><br/><b>");
        localBuilder.append(getString(R.string.faq_q_4)).append("</b><br/>");
        localBuilder.append(getString(R.string.faq_a_4)).append("<br/><br/><b>");
        localBuilder.append(getString(R.string.faq_q_5)).append("</b><br/>");
        localBuilder.append(getString(R.string.faq_a_5)).append("<br/><br/><b>");
        localBuilder.append(getString(R.string.faq_q_6a)).append("</b><br/>");
        localBuilder.append(getString(R.string.faq_a_6a)).append("<br/><br/><b>");
        localBuilder.append(getString(R.string.faq_q_7)).append("</b><br/>");
        localBuilder.append(getString(R.string.faq_a_7)).append("<br/><br/><b><p style=\"background-color:rgba(102, 62, 10, 0.5); color:rgba(255, 235, 59, 255);\">");
        localBuilder.append(getString(R.string.faq_q_10_1)).append("</b><br/>");
        localBuilder.append(getString(R.string.faq_a_10_1)).append("</p> <b>");
        localBuilder.append(getString(R.string.faq_q_13)).append("</b><br/>");
        localBuilder.append(getString(R.string.faq_a_13)).append("<br/><br/><b>");
        localBuilder.append(getString(R.string.faq_q_22)).append("</b><br/>");
        localBuilder.append(getString(R.string.faq_a_22_1)).append("<br/><br/><b>");
        localBuilder.append(getString(R.string.faq_q_14)).append("</b><br/>");
        localBuilder.append(getString(R.string.faq_a_14)).append("<br/><br/><b>");
        localBuilder.append(getString(R.string.faq_q_14_1)).append("</b><br/>");
        localBuilder.append(getString(R.string.faq_a_14_1)).append("<br/><br/><b>");
        localBuilder.append(getString(R.string.biz_faq_q_25)).append("</b><br/>");
        localBuilder.append(getString(R.string.biz_faq_a_25)).append("<br/><br/><b>");
        localBuilder.append(getString(R.string.faq_q_24)).append("</b><br/>");
        localBuilder.append(getString(R.string.faq_a_24)).append("<br/><br/><b><p style=\"background-color:rgba(0x66, 0x3e, 0x0a, 0.5); color:rgba(255, 235, 59, 255);\">");
        localBuilder.append(getString(R.string.faq_q_16)).append("</b><br/>");
        localBuilder.append(getString(R.string.faq_a_16_var)).append("</p><b>");
        localBuilder.append(getString(R.string.faq_q_16_1)).append("</b><br/>");
        localBuilder.append(getString(R.string.faq_a_16_1)).append("<br/><br/><b><p style=\"background-color:rgba(0x66, 0x3e, 0x0a, 0.5); color:rgba(255, 235, 59, 255);\">");
        localBuilder.append(getString(R.string.faq_q_16_2)).append("</b><br/>");
        localBuilder.append(getString(R.string.faq_a_16_2)).append("</p><b>");
        localBuilder.append(getString(R.string.faq_q_21)).append("</b><br/>");
        localBuilder.append(getString(R.string.faq_a_21)).append("<br/><br/><b>");
        localBuilder.append(getString(R.string.faq_q_18)).append("</b><br/>");
        localBuilder.append(getString(R.string.faq_a_18_1)).append("<br/><br/><b>");
        localBuilder.append(getString(R.string.faq_q_25)).append("</b><br/>");
        localBuilder.append(getString(R.string.faq_a_25)).append("<br/><br/><b>");
        localBuilder.append(getString(R.string.faq_q_26)).append("</b><br/>");
        localBuilder.append(getString(R.string.faq_a_26)).append("<br/><br/><b>");
        localBuilder.append(getString(R.string.faq_q_29)).append("</b><br/>");
        localBuilder.append(getString(R.string.faq_a_29)).append("<br/><br/><b><p style=\"background-color:rgba(0x66, 0x3e, 0x0a, 0.5); color:rgba(255, 235, 59, 255);\">");
        localBuilder.append(getString(R.string.faq_q_27)).append("</b><br/>");
        localBuilder.append(getString(R.string.faq_a_27)).append("</p><b>");
        localBuilder.append(getString(R.string.faq_q_28)).append("</b><br/>");
        localBuilder.append(getString(R.string.faq_a_28)).append("<br/><br/><b><p style=\"background-color:rgba(0x66, 0x3e, 0x0a, 0.5); color:rgba(255, 235, 59, 255);\">");
        localBuilder.append(getString(R.string.faq_new_q_30)).append("</b><br/>");
        localBuilder.append(getString(R.string.faq_new_a_30)).append("</p><b><p style=\"background-color:rgba(0x66, 0x3e, 0x0a, 0.5); color:rgba(255, 235, 59, 255);\">");
        localBuilder.append(getString(R.string.faq_q_31)).append("</b><br/>");
        localBuilder.append(getString(R.string.faq_a_31)).append("</p><b><p style=\"background-color:rgba(102, 62, 10, 0.5); color:rgba(224, 255, 59, 255);\">");
        
        
        
        //latest2
        localBuilder.append(getString(R.string.onboarding_heading_6)).append("</b><br/><br/>⦿ ");
        // The last FAQ entry's trailing tags open a highlighted block, so the heading and every ⦿
        // bullet sit inside it until the </p> written after the final bullet.
        localBuilder.append(getString(R.string.latest_item_feature_info)).append("<br/><br/>⦿ ");
        localBuilder.append(getString(R.string.latest_item_feature_info1)).append("<br/><br/>⦿ ");
        localBuilder.append(getString(R.string.latest_item_feature_info2)).append("<br/><br/>⦿ ");
        localBuilder.append(getString(R.string.new2_tips)).append("<br/><br/>⦿ ");
        localBuilder.append(getString(R.string.new2_display_tip3_1)).append("<br/><br/>⦿ ");
        localBuilder.append(getString(R.string.new2_display_tip3_2)).append("<br/><br/>⦿ ");
        localBuilder.append(getString(R.string.new2_display_tip3_3)).append("<br/><br/>⦿ ");
        localBuilder.append(getString(R.string.new2_display_tip3_4)).append("<br/><br/>⦿ ");
        localBuilder.append(getString(R.string.latest2_scroll_text5)).append("<br/><br/>⦿ ");
        localBuilder.append(getString(R.string.latest2_scroll_text6)).append("<br/><br/>⦿ ");
        localBuilder.append(getString(R.string.latest2_difference_tips)).append("<br/><br/>⦿ ");
        localBuilder.append(getString(R.string.latest2_scroll_text7)).append("<br/><br/>⦿ ");
        localBuilder.append(getString(R.string.latest2_scroll_text8)).append("</p><b>");
        
        
        //latest
        localBuilder.append(getString(R.string.latest_unsubscribed)).append("</b><br/>➊ ");
        // The circled digits are literal text, and each append writes the marker for the following
        // item, so latest_unsubscribed222 is item ➑ and its append ends the list with a blank line
        // and opens the next bold heading.
        localBuilder.append(getString(R.string.latest_unsubscribed1)).append("<br/>➋ ");
        localBuilder.append(getString(R.string.latest_unsubscribed2)).append("<br/>➌ ");
        localBuilder.append(getString(R.string.latest_unsubscribed4)).append("<br/>➍ ");
        localBuilder.append(getString(R.string.latest_unsubscribed5)).append("<br/>➎ ");
        localBuilder.append(getString(R.string.latest_unsubscribed6)).append("<br/>➏ ");
        localBuilder.append(getString(R.string.latest_subscribed4)).append("<br/>➐ ");
        localBuilder.append(getString(R.string.latest_unsubscribed8)).append("<br/>➑ ");
        localBuilder.append(getString(R.string.latest_unsubscribed222)).append("<br/><br/><b>");
        
        // The second list has a bold heading and items ➊ to ➌; new2_lock_message is the last item
        // and is followed only by the trailing breaks.
        localBuilder.append(getString(R.string.latest_subscribed)).append("</b><br/>➊ ");
        localBuilder.append(getString(R.string.latest_subscribed1)).append("<br/>➋ ");
        localBuilder.append(getString(R.string.latest_subscribed2)).append("<br/>➌ ");
        localBuilder.append(getString(R.string.new2_lock_message));
        


        localBuilder.append("<br/><br/><br/></br/><br/>");

        // Closes the font, body and html tags opened by the first appends.
        localBuilder.append("</font></body></html>");
        String text = localBuilder.toString();
        webView.getSettings().setDefaultTextEncodingName("utf-8");
        // getBytes() uses the platform default charset, which is UTF-8 on Android and matches the
        // declared charset; base64 keeps characters such as '#' in the hex colours from being read
        // as URL syntax by loadData.
        String base64 = Base64.encodeToString(text.getBytes(), Base64.DEFAULT);
        webView.loadData(base64, "text/html; charset=utf-8", "base64");



        // Devices listed here get the subscription plan
        String android_id = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
        // Each entry and the ANDROID_ID value are upper-cased and trimmed before comparison, so
        // case and surrounding spaces do not matter; the first match sets the Subscription plan
        // and stops the loop, and with no match the plan stays as it was. Any exception thrown by
        // a comparison is caught, and the loop moves on to the next entry.
        String[] id_array = {"ANDROID_ID_1", "ANDROID_ID_2", "XXX", "XXX", "XXX", "XXX", "XXX", "XXX", "XXX", "XXX", "XXX", "XXX", "XXX", "XXX", "XXX", "XXX"};
        for(int i = 0; i < id_array.length; i++){
            try {
                if (id_array[i].toUpperCase().trim().equals(android_id.toUpperCase().trim())) {
                    UsageLimits.currentPlan = UsageLimits.Plan.Subscription;
                    break;
                }
            }
            catch(Exception e) {

            }
        }
        
        
        
    }
    @Override
    public void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Removing before posting keeps at most one hideUiRunnable queued even if onPostCreate
        // runs again; hideUi then runs 100 ms later.
        handler.removeCallbacks(hideUiRunnable);
        handler.postDelayed(hideUiRunnable, 100);
    }
    @Override
    public void onResume() {
        super.onResume();
        // If this page's bit is set, the bit is cleared and the activity restarts with the same
        // intent, handing its pageIndex over through noSelection. Example: pageIndex 2 with
        // currentIndex 5 (binary 101) gives 5 & 4 = 4, so currentIndex becomes 5 ^ 4 = 1 and the
        // new instance takes pageIndex 2 in onCreate; XOR clears the bit only because the test has
        // just shown that it is set.
        if ((AppConstants.currentIndex & (1 << pageIndex)) != 0) {
            AppConstants.currentIndex = AppConstants.currentIndex ^ (1 << pageIndex);
            AppConstants.noSelection = pageIndex;
            Intent intent = getIntent();
            finish();
            startActivity(intent);
        }
    }
}
