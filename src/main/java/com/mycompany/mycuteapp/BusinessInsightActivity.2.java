/*
 * Holds the state of a business-insight screen as public fields and runs two background jobs
 * through AsyncTask. One job builds app folders off the main thread and records any failure in a
 * flag on the enclosing activity. Its main-thread completion step reads that flag, shows a folder
 * dialog and clears it. The other job prepares the shared settings object and then loads it for
 * the estimate-bill screen, ignoring any failure.
 */
package com.mycompany.mycuteapp;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.hardware.SensorEventListener;
import android.os.AsyncTask;
import android.view.View;
import android.widget.EditText;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;
import app.db.BillingDatabaseHelper;
import app.model.VariantRecord;
import app.config.AppConstants;
import app.calc.ui.RecordComparator;
import app.ui.InsightHelper;
import app.ui.VariantListAdapter;
import app.text.layout.Bookmarks;
import app.text.layout.Attribute;
import app.text.layout.TextStyle;
import app.model.CustomerRecord;
import app.model.DataBasket;
import app.model.Login;
import app.config.AppConstants.Screen;
import app.util.ColorUtils;
import app.util.StringUtils;

import com.google.android.material.navigation.NavigationView;
import com.mycompany.mycuteapp.UtilClasses.VariantEnabledEditText;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

/**
 * Registers as a navigation-item, touch and sensor listener, so one instance can receive all three
 * kinds of callback.
 */
public class BusinessInsightActivity extends AppCompatActivity
          implements NavigationView.OnNavigationItemSelectedListener, View.OnTouchListener, SensorEventListener
{
    public double accumulated = 0.0;
    public EditText addressEdit = null;
    public EditText amountEdit = null;
    public VariantEnabledEditText resultField = null;
    public RecyclerView recyclerView = null;
    public List<CustomerRecord> bizList = null;
    public CustomerRecord currentItem = null;
    public CustomerRecord[] itemArray = null;
    public boolean[] checkedFlags = null;
    public String[] itemNameArray = null;
    public String[] itemLabels = null;
    public BillingDatabaseHelper dbHelper = null;
    public String customerName = "";
    public String draftValue = "";
    public String email = "";
    public String filterValueD = "";
    public CustomerRecord leftItem = null;
    public CustomerRecord endItem = null;
    public VariantListAdapter insightAdapter = null;
    public boolean dirty;
    public VariantRecord[] recordArray;
    public EditText resultOutput;
    public Bookmarks dataSource;
    public List<VariantRecord> entryList;
    public Map<Integer, TextStyle> editedFlags;
    public DataBasket[] fieldArray;
    public List<DataBasket> entryList2;
    public DataBasket selectedEntry;
    public ArrayList<Attribute> buttonItems;
    public int selectedIndex;

    public class LoadInsightTask
    extends AsyncTask<String, String, String> {
        /**
         * Passed to createAppFolders as the context to work with; it stays null unless the caller
         * assigns it before calling execute.
         */
        public Activity activity = null;

        LoadInsightTask() {
        }

        @Override
        public String doInBackground(String ... arrstring) {
            try {
                // Cleared first so that a failure from an earlier run cannot carry over into this
                // run's result.
                BusinessInsightActivity.this.hasError2 = false;
                BusinessInsightActivity.this.createAppFolders(this.activity);
            }
            catch (Exception exception) {
                // The exception is only recorded here, because doInBackground runs off the UI
                // thread and the dialog has to wait for onPostExecute.
                BusinessInsightActivity.this.hasError2 = true;
            }
            // The returned string is fixed and says nothing about success, so the flag is the only
            // record of the outcome.
            return "Executed";
        }

        @Override
        public void onPostExecute(String result) {
            BusinessInsightActivity activity = BusinessInsightActivity.this;
            if (activity.hasError2) {
                activity.showFolderDialog();
                // Reset after the dialog is shown so that a later check of the flag does not show
                // it again.
                BusinessInsightActivity.this.hasError2 = false;
            }
        }

        @Override
        public void onPreExecute() {
        }
    }

    public class EstimateBillTask
    extends AsyncTask<String, String, String> {
        EstimateBillTask() {
        }

        @Override
        public String doInBackground(String ... arrstring) {
            try {
                // prepare runs before load, and if either call throws, the exception is swallowed
                // and the task still returns Executed.
                AppConstants.currentSettings.prepare();
                AppConstants.currentSettings.load(Screen.EstimateBill);
            }
            catch (Exception exception) {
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


}
