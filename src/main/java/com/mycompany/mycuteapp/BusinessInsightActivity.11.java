/*
 * An activity that keeps UI and formatting state in public fields and runs two background tasks as
 * inner classes. EstimateBillTask prepares the shared settings in AppConstants and then asks them
 * to show the EstimateBill screen, all off the UI thread. LoadInsightTask creates the app folders
 * for its activity field in the background. It reports failure through the outer hasError flag,
 * which its onPostExecute reads on the UI thread to decide whether to show the folder dialog.
 */
package com.mycompany.mycuteapp;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.hardware.SensorEventListener;
import android.net.Uri;
import android.os.AsyncTask;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import androidx.recyclerview.widget.RecyclerView;

import androidx.appcompat.app.AppCompatActivity;
import app.ui.BusinessInsightListAdapter;
import app.model.VariantRecord;
import app.text.layout.Bookmarks;
import app.config.AppConstants;

import com.abillcompany.abilldemo.R;
import com.google.android.material.navigation.NavigationView;
import com.google.android.material.snackbar.Snackbar;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Map;

public class BusinessInsightActivity extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener, View.OnTouchListener, SensorEventListener {

    public static ProgressDialog progressDialog = null;

    public View contentView = null;

    public int count = 0;
    public float accelY = 0.0f;

    public EditText customerNameField2 = null;
    public Activity hostActivity = null;
    public SimpleDateFormat dateFormat;
    /**
     * Written by LoadInsightTask on its background thread and read in its onPostExecute, so the
     * outer instance carries the result between threads.
     */
    public boolean hasError = false;

    public int errorCode;

    public class EstimateBillTask extends AsyncTask {

        @Override
        protected void onPreExecute() {
        }

        EstimateBillTask() {
        }

        @Override
        protected Object doInBackground(Object[] aobjs) {
            try {
                AppConstants.currentSettings.prepare();
                // Runs only if prepare returned normally, because both calls share one try block.
                AppConstants.currentSettings.showScreen(AppConstants.Screen.EstimateBill);
            } catch (Exception ex) {
            }

            // The constant result reaches onPostExecute, which only casts it to String.
            return "Executed";
        }

        @Override
        protected void onPostExecute(Object obj) {
            String result;

            result = (String) obj;
        }
    }

    public class LoadInsightTask extends AsyncTask {

        @Override
        protected void onPreExecute() {
        }

        /**
         * Must be set before execute, since doInBackground passes it straight to createAppFolders.
         */
        public Activity activity = null;

        @Override
        protected Object doInBackground(Object[] aobjs) {
            try {
                // Cleared first so a failure from an earlier run cannot trigger the dialog for
                // this one.
                hasError = false;

                createAppFolders(activity);
            } catch (Exception ex) {
                // The dialog is not shown here because this code runs on the background thread.
                hasError = true;
            }

            return "Executed";
        }

        @Override
        protected void onPostExecute(Object obj) {
            String result;

            result = (String) obj;

            if (hasError) {
                showFolderDialog();

                // Reset after the dialog so the flag does not stay set for later runs.
                hasError = false;
            }
        }
    }


    public Map<Integer, String> defaultLabels;
    public SimpleDateFormat dateFormatFile;


    public Bookmarks dataSource;

    public BusinessInsightListAdapter printer;

    public static interface ItemClickCallback {

    }

    public boolean firstRun = true;


    public Map<Integer, String> labelMap;
    public List<VariantRecord> entries;


}
