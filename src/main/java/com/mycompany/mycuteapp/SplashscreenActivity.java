/*
 * Shows a splash screen in the language chosen in preferences and closes it after six seconds. A
 * click on the content switches between hidden mode (action bar and controls gone, immersive
 * system UI flags set 300 ms later) and shown mode (layout flags reset, controls and action bar
 * back 300 ms later); contentVisible records the current mode. Every delayed change goes through
 * one handler, and each switch removes the opposite runnable before posting, so a queued change
 * cannot undo the new mode. onPostCreate enters hidden mode 100 ms after creation.
 */
package com.mycompany.mycuteapp;

import android.annotation.SuppressLint;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.view.View;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.abillcompany.abilldemo.R;

import java.util.Locale;

public class SplashscreenActivity extends AppCompatActivity {
    /**
     * Whether or not the content is visible
     */
    public boolean contentVisible;

    public final Handler handler = new Handler();
    public View fullscreenView;
    public View controlsView;

    /**
     * Posted by hideUi; immersive sticky keeps the system bars hidden after a swipe briefly shows
     * them.
     */
    public final Runnable hideSystemUiRunnable = new Runnable() {
        @SuppressLint("InlinedApi")
        @Override
        public void run() {
            // Delayed removal of status and navigation bar
            fullscreenView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LOW_PROFILE
                    | View.SYSTEM_UI_FLAG_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        }
    };

    /**
     * Posted by the click listener on leaving hidden mode; hideUi cancels it if hidden mode is
     * entered again before it runs.
     */
    public final Runnable showControlsRunnable = new Runnable() {
        @Override
        public void run() {
            // Delayed display of UI elements
            ActionBar actionBar = getSupportActionBar();
            if (actionBar != null) {
                actionBar.show();
            }
            controlsView.setVisibility(View.VISIBLE);
        }
    };

    public final Runnable delayedHideRunnable = new Runnable() {
        @Override
        public void run() {
            hideUiFor(SplashscreenActivity.this);
        }
    };

    public static void hideUiFor(SplashscreenActivity activity) {
        activity.hideUi();
    }



    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        String language_code = "en"; //default is English

        // Same language choice as the FAQ page: the trimmed listPref value is used only if it
        // appears in this list, otherwise "en" is kept.
        String[] my_string_array = {"ar", "bn", "da", "de", "en", "es", "fa", "fr", "iw", "hi", "in", "it", "ja", "ko", "nl", "nn", "pl", "pt", "ru", "sv", "tr", "zh", "ur"};
        PreferenceManager.setDefaultValues(this, R.xml.preferences, false);
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(this);
        String selected = settings.getString("listPref","en");


        for(int i = 0; i < my_string_array.length; i++)
        {
            if(selected.trim().equals(my_string_array[i])) {

                language_code = selected.trim();


                break;
            }
        }


        Configuration config = new Configuration();
        config.locale = new Locale(language_code);

        // Applied before setContentView so that the inflated layout uses strings for the chosen
        // locale.
        this.getResources().updateConfiguration(config, null);

        this.setContentView(R.layout.activity_splashscreen);
        // Starts as true; the delayed hide scheduled in onPostCreate sets it to false.
        this.contentVisible = true;

        this.controlsView = this.findViewById(R.id.fullscreen_content_controls);
        // Set up the user interaction to manually show or hide the system UI.
        this.fullscreenView = this.findViewById(R.id.fullscreen_content);
        this.fullscreenView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (contentVisible) {
                    hideUi();
                } else {
                    // Show the system bar
                    fullscreenView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION);

                    // Shown mode is recorded at once, but the controls appear only when
                    // showControlsRunnable runs 300 ms later; a click in between returns to hidden
                    // mode and cancels that post.
                    contentVisible = true;
                    // Cancels a hide queued by an earlier click, so the immersive flags cannot be
                    // applied again after this show.
                    handler.removeCallbacks(hideSystemUiRunnable);
                    handler.postDelayed(showControlsRunnable, 300);
                }
            }
        });



        // Closes the splash 6000 ms after creation from a separate thread, whatever clicks have
        // happened; if the sleep throws, for instance on interruption, the exception is caught and
        // finish is not called.
        Thread background = new Thread() {
            @Override
            public void run() {
                try {
                    // Thread will sleep for 6 seconds
                    sleep(6*1000);
                    finish();

                } catch (Exception e) {
                }
            }
        };
        // start thread

        background.start();




    }
    @Override
    public void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Trigger the initial hide() shortly after the activity has been created.
        this.handler.removeCallbacks(this.delayedHideRunnable);
        this.handler.postDelayed(this.delayedHideRunnable, 100);
    }
    /**
     * The action bar and controls go at once, contentVisible flips so that the next click shows
     * them again, any queued show is cancelled, and only then are the system bars hidden after 300
     * ms.
     */
    public final void hideUi() {
        // Hide UI first
        ActionBar actionBar = this.getSupportActionBar();
        if (actionBar != null) {
            actionBar.hide();
        }
        // GONE, unlike INVISIBLE, also releases the controls' space in the layout.
        this.controlsView.setVisibility(View.GONE);
        this.contentVisible = false;

        // Schedule a runnable to remove the status and navigation bar after a delay
        this.handler.removeCallbacks(this.showControlsRunnable);
        this.handler.postDelayed(this.hideSystemUiRunnable, 300);

    }


}
