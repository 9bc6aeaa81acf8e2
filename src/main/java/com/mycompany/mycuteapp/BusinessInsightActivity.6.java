/*
 * An activity that keeps its screen, list, dialog, export and database state in public fields, and
 * runs two background jobs through inner AsyncTask classes. LoadInsightTask calls createAppFolders
 * off the main thread and reports failure through the outer hasError flag. onPostExecute reads
 * that flag on the main thread and then calls handleFolderCreationFailure. EstimateBillTask
 * initializes AppConstants.currentSettings and loads the EstimateBill screen, and it ignores any
 * exception.
 */
package com.mycompany.mycuteapp;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.text.Html;
import android.util.DisplayMetrics;
import android.view.ContextThemeWrapper;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.DividerItemDecoration;

import app.ui.BusinessInsightListAdapter;
import app.ui.CanvasTouchListener;
import app.ui.HighlightListAdapter;
import app.ui.ItemListAdapter4;
import app.config.AppConstants;
import app.db.BillingDatabaseHelper;
import app.shared.core.db.DatabaseHolder;
import app.db.DictionaryStore;
import app.text.layout.Bookmarks;
import app.text.layout.TextStyle;
import app.model.CustomerRecord;
import app.model.DataBasket;
import app.shared.core.model.Template;
import app.model.VariantRecord;
import app.usage.UsageLimits;

import com.abillcompany.abilldemo.R;
import com.google.android.material.navigation.NavigationView;
import com.mycompany.mycuteapp.UtilClasses.VariantEnabledEditText;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Implementing the navigation, touch and sensor listener interfaces lets the activity register
 * itself as the listener for its drawer, its views and its sensors.
 */
public class BusinessInsightActivity extends AppCompatActivity implements
        NavigationView.OnNavigationItemSelectedListener, View.OnTouchListener, SensorEventListener {
    public boolean isBusy;
    public SensorManager sensorManager;
    public long lastSensorTime;
    public String code = "";
    public View contentView = null;
    public boolean dataChanged = false;
    public int counter = 0;
    public long lastUpdateTime = 0L;
    public int count = 0;
    public float accelX = 0.0f, accelY = 0.0f;

    public EditText customerNameField1 = null;
    public EditText customerNameField2 = null;
    public EditText addressEdit = null;
    public EditText amountEdit = null;
    public VariantEnabledEditText resultField = null;


    public boolean flagI = false;
    public boolean flagK = false;
    public boolean flagL = false;

    public ListView listView = null;
    public RecyclerView recyclerView = null;

    public List<CustomerRecord> bizList = null;
    public CustomerRecord selectedItem = null;
    public CustomerRecord currentItem = null;
    public CustomerRecord[] itemArray = null;
    public boolean[] checkedFlags = null;
    public String[] itemLabels = null;

    public AlertDialog.Builder dialogBuilder = null;
    public boolean firstRun = true;
    public boolean hasError = false;
    public Activity hostActivity = null;
    public BusinessInsightActivity activityRef = null;
    public BillingDatabaseHelper dbHelper = null;
    public String customerName = "";
    public String email = "";
    public String filterValueD = "";
    public DrawerLayout drawerLayout = null;
    public int pageIndex = 0;
    public int instanceIndex = 0;

    public boolean isBusy2;
    public EditText resultOutput;
    public Bookmarks dataSource;
    public Map<Integer, String> labelMap;
    public Map<Integer, String> hintMap;
    public List<VariantRecord> entryList;
    public Map<Integer, String> excludedIds;
    public File exportFile;
    public String exportName;
    public String receiptFolderName;
    public boolean exportInProgress;
    public Map<Integer, TextStyle> backupFlags;
    public DataBasket[] fieldArray;
    public DataBasket selectedEntry;
    public boolean hasChanges;
    public List<Template> resultList;
    public Template[] resultArray;

    public SimpleDateFormat dateFormat;
    public SimpleDateFormat dateFormat2;
    public int errorCode;

    /**
     * Because this is an inner class, each instance is tied to an enclosing activity, and it reads
     * and writes that activity's hasError field.
     */
    public class LoadInsightTask extends AsyncTask<String, String, Object> {
        /**
         * This starts as null and is passed unchanged to createAppFolders, so the caller must
         * assign it before calling execute.
         */
        public Activity activity = null;

        @Override
        public void onPreExecute() {}

        @Override
        public Object doInBackground(String... args) {
            try {
                // The flag is cleared first so that a failure left over from an earlier run is not
                // reported again when this run succeeds.
                hasError = false;
                createAppFolders(activity);
            } catch (Exception e) {
                // An exception is recorded only in the shared flag and is not rethrown. The main
                // thread learns of the failure in onPostExecute, not through the task's result.
                hasError = true;
            }
            // The same constant is returned whether or not folder creation failed, so callers must
            // check hasError rather than this value.
            return "Executed";
        }

        @Override
        public void onPostExecute(Object result) {
            // onPostExecute runs on the main thread after doInBackground returns, so it sees the
            // flag value that the background step wrote.
            if (hasError) {
                handleFolderCreationFailure();
                // The flag is reset after the failure is handled so that later reads of hasError
                // do not see this run's error.
                hasError = false;
            }
        }
    }

    /**
     * This task uses no arguments and returns nothing useful. Its effect is only the change it
     * makes to the shared AppConstants.currentSettings.
     */
    public class EstimateBillTask extends AsyncTask<String, String, String> {

        @Override
        public void onPreExecute() {
        }


        @Override
        public String doInBackground(String... args) {
            try {
                // Initialization runs first, inside the same try block as the next line. If
                // initialize throws, loadScreen is skipped and the failure is dropped without any
                // notice.
                AppConstants.currentSettings.initialize();
                AppConstants.currentSettings.loadScreen(AppConstants.Screen.EstimateBill);
            } catch (Exception e) {
            }
            // The same constant is returned on success and on failure, and the empty onPostExecute
            // ignores it.
            return "Executed";
        }

        @Override
        public void onPostExecute(String result) {


        }

    }


}
