/*
 * An activity that keeps form and variant state in public fields and runs two background tasks.
 * The first task initializes the shared settings and marks the variant screen as current. The
 * second task creates folders off the main thread. It reports failure through the outer hadError
 * field, which doInBackground sets and onPostExecute reads and clears on the UI thread.
 */
package com.mycompany.mycuteapp;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.hardware.SensorEventListener;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Environment;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Toast;

import app.config.AppConstants;
import app.text.layout.Attribute;
import app.text.layout.Token;
import app.model.VariantRecord;

import app.util.ColorUtils;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.abillcompany.abilldemo.R;
import com.google.android.material.navigation.NavigationView;

import java.io.File;
import java.util.ArrayList;

public class VariantActivity extends AppCompatActivity implements  NavigationView.OnNavigationItemSelectedListener, View.OnTouchListener , android.hardware.SensorEventListener   {
    /**
     * Static, so one dialog reference is shared by every instance of this activity.
     */
    public static ProgressDialog progressDialog;
    public boolean hadError = false;
    public Token[] formItems = null;
    public int currentPage = 0;
    public AlertDialog.Builder formatDialogBuilder = null;
    public Button secondaryButton = null;
    public boolean busy = false;
    public VariantRecord currentVariant = null;
    public ImageButton filterButton = null;
    public EditText amountInput = null;
    public String photoPath = "";
    public String currentFormat = "";
    public boolean canStart = true;
    public ArrayList<Attribute> nameValueList = new ArrayList<Attribute>();

    public class DatabaseInitTask extends AsyncTask<String, String, String> {

        @Override
        public void onPreExecute() {

        }

        @Override
        public String doInBackground(String... params) {
            try {

                // The screen is set only after initialize returns without an exception. Any
                // exception skips it and is discarded.
                AppConstants.currentSettings.initialize();
                AppConstants.currentSettings.setScreen(AppConstants.Screen.Variant);

            } catch (Exception ex) {
            }

            return "Executed";
        }

        @Override
        public void onPostExecute(String result) {

        }
    }


    public class ActivityReloadTask extends AsyncTask<String, String, String> {
        /**
         * The caller sets this before execute; it is passed to createFolders.
         */
        public Activity activity = null;

        @Override
        public void onPreExecute() {

        }

        @Override
        public String doInBackground(String... params) {
            try {
                // Cleared first so that a failure left over from an earlier run cannot trigger the
                // dialog.
                hadError = false;
                createFolders(activity);
            } catch (Exception ex) {
                hadError = true;
            }

            return "Executed";
        }

        @Override
        public void onPostExecute(String result) {
            // Runs on the UI thread, so the dialog can be shown here. Clearing the flag afterwards
            // means one failure shows one dialog.
            if (hadError) {
                showFolderBlankDialog();
                hadError = false;
            }
        }
    }




}
