/*
 * Declares a screen activity that keeps its form fields, list adapters, variant lists and style
 * maps as public state, and runs two background jobs. FolderSetupTask creates the app folders off
 * the main thread and records any failure in the activity's hasError flag. Its onPostExecute then
 * reads that flag on the main thread to decide whether to show a folder dialog. EstimateBillTask
 * reloads the shared settings and switches them to the EstimateBill screen. The activity also
 * registers itself as a navigation, touch and sensor listener.
 */
package com.mycompany.mycuteapp;

import android.app.Activity;
import android.app.ProgressDialog;
import android.graphics.Rect;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.AsyncTask;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.RecyclerView;

import app.ui.BusinessInsightListAdapter;
import app.ui.HighlightListAdapter;
import app.ui.ItemListAdapter4;
import app.ui.VariantListAdapter;
import app.config.AppConstants;
import app.text.layout.Attribute;
import app.text.layout.Bookmarks;
import app.text.layout.Glyph;
import app.text.layout.Segment;
import app.text.layout.TextStyle;
import app.text.layout.Thumbnail;
import app.model.CustomerRecord;
import app.model.DataBasket;
import app.model.Login;
import app.model.VariantRecord;
import app.usage.UsageLimits;

import com.google.android.material.navigation.NavigationView;
import com.google.android.material.snackbar.Snackbar;
import com.mycompany.mycuteapp.UtilClasses.VariantEnabledEditText;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BusinessInsightActivity extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener, View.OnTouchListener, SensorEventListener {
    /**
     * Static, so one dialog reference is shared by every instance of this activity rather than
     * owned by one.
     */
    public static ProgressDialog progressDialog;
    public SensorManager sensorManager;
    public long lastSensorTime;
    public View contentView = null;
    public int counter = 0;
    public long lastUpdateTime = 0L;
    public int count = 0;
    public float accelX = 0.0f;
    public float accelY = 0.0f;
    public float accelZ = 0.0f;
    public EditText customerNameField1 = null;
    public EditText customerNameField2 = null;
    public EditText addressEdit = null;
    public EditText amountEdit = null;
    public VariantEnabledEditText resultField = null;
    public ItemListAdapter4 customerOneAdapter = null;
    public ListView listView = null;
    public RecyclerView recyclerView = null;
    public CustomerRecord selectedItem = null;
    public CustomerRecord currentItem = null;
    public String pendingText = "";
    /**
     * Starts true for each new instance.
     */
    public boolean firstRun = true;
    public Activity hostActivity = null;
    public String customerName = "";
    public String draftValue = "";
    public String email = "";
    public String company = "";
    public String filterValueD = "";
    public CustomerRecord leftItem = null;
    public CustomerRecord endItem = null;
    public VariantListAdapter insightAdapter = null;
    public DrawerLayout drawerLayout = null;
    public VariantRecord[] variantArray;
    public Button actionButton;
    public Bookmarks dataSource;
    public Map<Integer, String> labelMap;
    public List<VariantRecord> entryList;
    public List<VariantRecord> archivedVariants;
    public List<VariantRecord> calcVariants;
    public List<VariantRecord> filteredVariants;
    public Map<Integer, String> valueMap;
    public File exportFile;
    public boolean isExporting;
    public Map<Integer, TextStyle> editedFlags;
    public Map<Integer, TextStyle> backupFlags;
    public Map<Integer, TextStyle> calcFlags;
    public Map<Integer, TextStyle> alignMap;
    public SimpleDateFormat dateFormat;
    public SimpleDateFormat timeFormat;
    public ArrayList<Attribute> buttonItems;
    public int errorCode;

    public class FolderSetupTask extends AsyncTask<String, String, String> {
        /**
         * Handed to createAppFolders in doInBackground; it stays null unless the caller assigns it
         * before execute().
         */
        public Activity activity = null;

        public FolderSetupTask() {
        }

        @Override
        public String doInBackground(String... params) {
            try {
                // Cleared before each attempt so a failure left from an earlier run is not
                // reported for this one.
                BusinessInsightActivity.this.hasError = false;
                BusinessInsightActivity.this.createAppFolders(this.activity);
            } catch (Exception ex) {
                BusinessInsightActivity.this.hasError = true;
            }
            // The result is the same on success and failure, so callers must read hasError rather
            // than this string.
            return "Executed";
        }

        @Override
        public void onPostExecute(String result) {
            if (BusinessInsightActivity.this.hasError) {
                BusinessInsightActivity.this.showFolderDialog();
                // Reset after the dialog so a later successful run does not show it again.
                BusinessInsightActivity.this.hasError = false;
            }
        }

        @Override
        public void onPreExecute() {
        }
    }

    public class EstimateBillTask extends AsyncTask<String, String, String> {
        public EstimateBillTask() {
        }

        @Override
        public String doInBackground(String... params) {
            try {
                // Reload comes first so the screen is set on freshly loaded settings; if reload
                // throws, setScreen is skipped and the error is silently ignored.
                AppConstants.currentSettings.reload();
                AppConstants.currentSettings.setScreen(AppConstants.Screen.EstimateBill);
            } catch (Exception e) {
            }
            return "Executed";
        }

        @Override
        public void onPostExecute(String result) {
        }

        @Override
        public void onPreExecute() {
        }
    }

    /**
     * Declares no methods, so any class can implement it without adding code.
     */
    public interface InsightCallback {
    }


}
