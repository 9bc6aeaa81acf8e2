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

import shared.util.media.io.ColorUtils;

import b.a.k.j;
import b.a.k.k;

import com.abillcompany.abilldemo.R;
import com.google.android.material.navigation.NavigationView;

import java.io.File;
import java.util.ArrayList;

public class VariantActivity extends k implements  NavigationView.OnNavigationItemSelectedListener, View.OnTouchListener , android.hardware.SensorEventListener   {
    public static ProgressDialog progressDialog;
    public boolean hadError = false;
    public float saved_accel = 0.0f;
    public Token[] formItems = null;
    public int currentPage = 0;
    public j.a_2 formatDialogBuilder = null;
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

                // Exceptions are swallowed, and the result is always "Executed" whether or not
                // setup succeeded.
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
        public Activity activity = null;

        @Override
        public void onPreExecute() {

        }

        @Override
        public String doInBackground(String... params) {
            try {
                // Reset before each attempt. onPostExecute reads it on the UI thread and clears it
                // after showing the dialog.
                hadError = false;
                createFolders(activity);
            } catch (Exception ex) {
                hadError = true;
            }

            return "Executed";
        }

        @Override
        public void onPostExecute(String result) {
            if (hadError) {
                showFolderBlankDialog();
                hadError = false;
            }
        }
    }


    public void showToast(String text, Context ctx) {
        Toast.makeText(ctx, text, Toast.LENGTH_LONG).show();
    }

    // Copies the picked image, scaled, into the variant resource folder and shows it on the button.
    public class ImageImportTask extends AsyncTask<String, String, String> {
        public Context context = null;
        public Uri uri = null;
        public Intent intent = null;

        @Override
        public void onPreExecute() {
            if (context != null) {
                // The dialog is held in a static field and shown only when a context is set.
                // onPostExecute dismisses it and always clears the field.
                progressDialog = new ProgressDialog(context, R.style.MyThemeProgress);
                progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                progressDialog.setMessage(context.getString(R.string.please_wait_text));
                progressDialog.setIndeterminate(true);
                progressDialog.setCancelable(false);
                progressDialog.show();
            }

            // Held false for the whole import and set back to true only in onPostExecute.
            canStart = false;
        }

        @Override
        public String doInBackground(String... params) {
            try {
                // Cleared first so a missing intent, uri or variant, or any exception, leaves an
                // empty path, which onPostExecute reads as no image.
                photoPath = "";

                if (intent != null) {
                    uri = intent.getData();
                    if (uri != null) {
                        String path = getPathFromUri(uri);
                        File file = new java.io.File(path);

                        java.lang.String dist = "";

                        // From API 30 the folder sits under the public Documents directory; older
                        // versions put it under the external storage root. Both end in rootSuffix
                        // and then variantResFolder.
                        if(Build.VERSION.SDK_INT >= 30){
                            dist = Environment.getExternalStoragePublicDirectory(
                                    Environment.DIRECTORY_DOCUMENTS) + File.separator + AppConstants.rootSuffix + File.separator + AppConstants.variantResFolder;
                        }else{
                            dist = Environment.getExternalStorageDirectory() + File.separator + AppConstants.rootSuffix + File.separator + AppConstants.variantResFolder;
                        }


                        java.lang.String fileName = "";

                        // The file name is the variant id followed directly by whatever
                        // getExtension returns, so a variant must be set and the extension must be
                        // longer than one character, or no copy is made and photoPath stays empty.
                        if (ColorUtils.getExtension(file).length() > 1 && currentVariant != null) {
                            fileName = currentVariant.id + ColorUtils.getExtension(file);
                            photoPath = dist + File.separator + fileName;
                            ColorUtils.saveScaledImage(path, dist, fileName, 800, 805);
                        } else {
                            photoPath = "";
                        }
                    }
                }

            } catch (Exception ex) {
            }

            return "Executed";
        }

        @Override
        public void onPostExecute(String result) {

            // The button shows the picked uri, not the scaled copy, and only when a copy path was
            // produced.
            if (uri != null && !photoPath.isEmpty() && !photoPath.trim().equals("")) {
                filterButton.setImageURI(uri);
            }

            if (progressDialog != null && progressDialog.isShowing())
                progressDialog.dismiss();

            progressDialog = null;
            canStart = true;
        }
    }



}
