/*
 * An invoice screen whose public fields hold shared state for the activity and for its inner
 * tasks. LoadInvoiceTask calls createFolders off the main thread and records any exception in the
 * outer loadFailed flag. Its onPostExecute then reads that flag on the main thread and calls
 * showFolderDialog. DataLoadTask reloads the global AppConstants settings and marks the Invoice
 * screen as current, ignoring any errors.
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
import app.ui.CustomerItemAdapter;
import app.ui.ItemListAdapter4;
import app.ui.BillingDatabaseHelper;
import app.model.Payment;
import app.model.VariantRecord;
import app.text.layout.Glyph;
import app.model.CustomerRecord;
import app.model.DataBasket;
import app.calc.ui.ShareFileBuilder;
import app.config.AppConstants;
import app.util.ColorUtils;

import com.google.android.material.navigation.NavigationView;
import com.google.android.material.snackbar.Snackbar;
import com.mycompany.mycuteapp.UtilClasses.VariantEnabledEditText;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class InvoiceActivity extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener, View.OnTouchListener, SensorEventListener {

    /**
     * Static, so a single dialog reference is shared by every instance of this activity and
     * outlives each one.
     */
    public static ProgressDialog progressDialog = null;

    public String dateText = "";
    public ItemListAdapter4 helper = null;
    public CustomerItemAdapter printerSettings = null;
    public View rootView = null;
    public boolean busy = false;
    public List<Payment> discounts = null;
    public CustomerRecord selectedCustomer = null;
    public Payment currentItem = null;
    public List<Payment> customerServices = null;
    /**
     * This flag is written by LoadInvoiceTask in the background and read again in onPostExecute,
     * so all instances of that task share it.
     */
    public boolean loadFailed = false;
    public EditText filterEdit = null;
    public CustomerRecord[] billArrayByTitle = null;
    public Activity activity = null;
    public BillingDatabaseHelper dataManager = null;
    public String lastLabel = "";
    public String exportName = "";
    public File exportFile = null;
    public Glyph[] fieldArray = null;
    public Rect clipBounds = new Rect(0, 0, 0, 0);
    public java.util.Map<Integer, java.util.ArrayList<String>> groupedNumbers = null;
    /**
     * Starts as an empty set rather than null, unlike most fields here, so ids can be added
     * without a null check.
     */
    public java.util.Set<Integer> selectedIds = new java.util.HashSet<>();

    public List<VariantRecord> allRows = new ArrayList<VariantRecord>();

    public DataBasket[] fieldArray2 = null;


    public class LoadInvoiceTask extends AsyncTask {

        /**
         * Shadows the outer activity field, and createFolders receives this one, so it stays null
         * unless set before execute.
         */
        public Activity activity = null;


        @Override
        public Object doInBackground(Object[] objects) {

            try {

                // Reset first so that a failure left from an earlier run cannot trigger the
                // dialog.
                loadFailed = false;
                createFolders(activity);


            } catch (Exception e) {
                // Any exception only sets the flag, and the dialog is deferred to onPostExecute.
                loadFailed = true;
            }
            // onPostExecute ignores this result and relies on loadFailed instead.
            return "Executed";
        }

        @Override
        public void onPostExecute(Object result) {
            if (loadFailed) {
                showFolderDialog();
                // Cleared once the dialog has been shown, so the flag does not stay set
                // afterwards.
                loadFailed = false;
            }
        }


        @Override
        public void onPreExecute() {

        }


    }


    public class DataLoadTask extends AsyncTask {

        @Override
        public Object doInBackground(Object[] objects) {

            try {

                // If reload throws, setScreen is skipped, the error is swallowed and the task
                // still returns "Executed".
                AppConstants.currentSettings.reload();
                AppConstants.currentSettings.setScreen(AppConstants.Screen.Invoice);
            } catch (Exception e) {
            }

            return "Executed";
        }

        @Override
        public void onPostExecute(Object result) {


        }

        @Override
        public void onPreExecute() {

        }


    }


    /**
     * Declares no methods.
     */
    public interface ItemClickListener {


    }


}
