package com.mycompany.mycuteapp;

import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceActivity;

import app.config.AppConstants;

import com.abillcompany.abilldemo.R;

/**
 * The settings screen: shows R.xml.preferences (language, currency, country, tips, display name and
 * the export options). A changed language sets the restart bit of every screen opened so far
 * (AppConstants.currentIndex, bit = the screen's index taken from selectedIndex); each screen checks
 * its bit in onResume and restarts itself in the new language.
 */
public class WeBillPreferencesActivity extends PreferenceActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.preferences);

        findPreference("listPref").setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                AppConstants.currentIndex = (1 << AppConstants.selectedIndex) - 1;
                return true;
            }
        });
    }
}
