/*
 * Shows a submitted search query as a toast and connects the action bar's SearchView to this
 * activity's searchable configuration. onCreate and onNewIntent both pass the current intent to
 * handleIntent, which acts only on ACTION_SEARCH. onCreate also sets the subscription plan for
 * listed device IDs.
 */
package com.mycompany.mycuteapp;

import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.Toast;

import androidx.appcompat.widget.SearchView;

import androidx.appcompat.app.AppCompatActivity;

import app.usage.UsageLimits;

import com.abillcompany.abilldemo.R;

public class SearchResultsActivity extends AppCompatActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_search_results);
        // Get the intent, verify the action and get the query
        Intent intent = getIntent();
        handleIntent(intent);
        // Devices listed here get the subscription plan
        String android_id = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
        // Same device check as on the FAQ page: a trimmed, case-insensitive match against
        // ANDROID_ID sets the Subscription plan and ends the loop, and any exception thrown by a
        // comparison is caught.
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

    public final void handleIntent(Intent intent) {
        // Intents with any other action, including a plain launch, show nothing.
        if (Intent.ACTION_SEARCH.equals(intent.getAction())) {
            String query = intent.getStringExtra(SearchManager.QUERY);
            Toast.makeText(this, query, Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // inflate the options menu, this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_main, menu);

        // Get the SearchView and set the SearchableConfiguration

        SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);
        MenuItem menuItem = menu.findItem(R.id.search);

        // The search item's action view must be the AppCompat SearchView imported here, or this
        // cast fails; getSearchableInfo for this component makes submitted queries return here as
        // ACTION_SEARCH intents.
        SearchView searchView = (SearchView) menuItem.getActionView();
        searchView.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));

        return true;
    }

    @Override
    public void onNewIntent(Intent intent) {
        // setIntent comes first so that a later getIntent returns this search and not the intent
        // that launched the activity.
        setIntent(intent);
        handleIntent(intent);
    }
}
