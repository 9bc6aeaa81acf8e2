/*
 * Declares the state of a service screen activity plus two AsyncTask subclasses that do setup work
 * off the UI thread. ServiceStartTask refreshes the shared AppConstants.currentSettings and sets
 * its screen to Service. LoadTask creates the app folders and reports a failure back to the UI
 * thread through the outer active2 flag. When set, that flag makes onPostExecute show the
 * blank-folder dialog. The remaining fields hold views, data helpers, the selected entry and
 * selection state for the screen.
 */
package com.mycompany.mycuteapp;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Rect;
import android.hardware.SensorEventListener;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Environment;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import androidx.recyclerview.widget.RecyclerView;

import androidx.appcompat.app.AppCompatActivity;
import app.core.main.DataHelper;
import app.core.main.DataManager;
import app.config.AppConstants;
import app.calc.ui.ShareFileBuilder;
import app.core.main.model.AdapterRow;
import app.model.CustomerRecord;
import app.core.main.model.ServiceEntry;
import app.core.main.model.ServiceItem;
import app.core.main.storage.Repository;
import app.core.main.text.Operator;
import app.text.layout.TextStyle;
import app.util.ColorUtils;

import com.abillcompany.abilldemo.R;
import com.google.android.material.navigation.NavigationView;
import com.google.android.material.snackbar.Snackbar;
import com.mycompany.mycuteapp.UtilClasses.VariantEnabledEditText;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Because it implements all three interfaces, the activity itself can be passed as the listener
 * for navigation items, view touches and sensor events.
 */
public class ServiceActivity extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener,
        View.OnTouchListener,
        SensorEventListener {
    public static ProgressDialog progressDialog;
    public String currentName = "";
    public VariantEnabledEditText dateField = null;
    public DataHelper dataHelper = null;
    public DataManager dataHelper2 = null;

    public ServiceEntry selectedItem = null;

    public View rootView = null;
    public EditText searchEdit = null;
    public String[] entryValues = null;
    public Activity activity = null;
    public Repository repository = null;
    public Operator[] operatorArray = null;

    public Map<Integer, TextStyle> backupValues = new HashMap<>();


    public String lastServiceName = "";

    /**
     * Any exception is swallowed, so if refresh() throws, setScreen is skipped, and the task still
     * returns "Executed" to an empty onPostExecute.
     */
    public class ServiceStartTask extends AsyncTask<String, String, String> {
        @Override
        public void onPreExecute() {
        }

        @Override
        public String doInBackground(String... params) {
            String result = "Executed";
            try {
                AppConstants.currentSettings.refresh();
                AppConstants.currentSettings.setScreen(AppConstants.Screen.Service);
            } catch (Exception ex) {
            }
            return result;
        }

        @Override
        public void onPostExecute(String result) {
        }
    }


    /**
     * The outer active2 flag is the only way doInBackground tells onPostExecute that folder
     * creation failed.
     */
    public class LoadTask extends AsyncTask<String, String, String> {
        public Activity activity = null;

        @Override
        public void onPreExecute() {
        }

        @Override
        public String doInBackground(String... params) {
            String result = "Executed";
            try {
                // Cleared first so that a true left over from an earlier run cannot show the
                // dialog after a successful attempt.
                active2 = false;
                // Passes this task's own activity field, which starts as null, not the outer
                // class's activity field.
                createAppFolders(activity);
            } catch (Exception ex) {
                // An exception from createAppFolders flags the failure for onPostExecute.
                active2 = true;
            }
            return result;
        }

        @Override
        public void onPostExecute(String result) {
            // Runs on the UI thread after doInBackground, and resets the flag once the dialog is
            // shown.
            if (active2) {
                showBlankFolderDialog();
                active2 = false;
            }
        }
    }

    public String imageName = "";
    public String imageFolder = "";

    public boolean busy = false;
    public boolean dirty = false;
    /**
     * Written on the background thread by LoadTask and read back on the UI thread in its
     * onPostExecute.
     */
    public boolean active2 = false;

    public List<ServiceItem> customItems = null;
    public CustomerRecord customerRecord = null;

    public File cacheFile = null;

    /**
     * Starts as a zero-size rectangle rather than null.
     */
    public Rect clipBounds = new Rect(0, 0, 0, 0);

    public boolean dirty2 = false;

    // Marker type; the touch listener casts it to ItemTapHandler to deliver taps
    public interface Callback {
    }

    public AdapterRow[] adapterRows = null;

    public ServiceItem currentGroup = null;

    public Map<Integer, ArrayList<String>> pageItemsMap = null;

    public Set<Integer> selectedIds = new HashSet<>();

}
