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

import b.a.k.k;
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

public class BusinessInsightActivity extends k implements NavigationView.OnNavigationItemSelectedListener, View.OnTouchListener, SensorEventListener {

    /**
     * progressDialog is static, so it is shared by every instance. It is created only when context
     * is set, and dismissed and nulled in onPostExecute.
     */
    public static ProgressDialog progressDialog = null;

    public View contentView = null;

    public int count = 0;
    public float accelY = 0.0f;

    public EditText customerNameField2 = null;
    public Activity hostActivity = null;
    public SimpleDateFormat dateFormat;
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
                // If prepare throws, showScreen is skipped, and the error is dropped.
                AppConstants.currentSettings.prepare();
                AppConstants.currentSettings.showScreen(AppConstants.Screen.EstimateBill);
            } catch (Exception ex) {
            }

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

        public Activity activity = null;

        @Override
        protected Object doInBackground(Object[] aobjs) {
            try {
                // hasError is a field of the outer activity. It is cleared before each run and set
                // only when folder creation throws.
                hasError = false;

                createAppFolders(activity);
            } catch (Exception ex) {
                hasError = true;
            }

            return "Executed";
        }

        @Override
        protected void onPostExecute(Object obj) {
            String result;

            result = (String) obj;

            // Runs on the UI thread after doInBackground. The flag is cleared once the dialog is
            // shown, so a later successful run shows nothing.
            if (hasError) {
                showFolderDialog();

                hasError = false;
            }
        }
    }

    public void showSnackbar(String message) {
        if (contentView != null) {
            Snackbar snackbar = Snackbar.make(contentView, message, Snackbar.LENGTH_LONG);
            snackbar.show();
        }
    }

    public Map<Integer, String> defaultLabels;
    public SimpleDateFormat dateFormatFile;

    public class GenerateStatementTask extends AsyncTask {

        public String filePath = "";

        public Activity context = null;

        @Override
        protected void onPreExecute() {
            if (context != null) {
                progressDialog = new ProgressDialog(context, R.style.MyThemeProgress);

                progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);

                progressDialog.setMessage(hostActivity.getString(R.string.please_wait_text));

                progressDialog.setIndeterminate(true);

                progressDialog.setCancelable(false);

                progressDialog.show();
            }
        }

        @Override
        protected Object doInBackground(Object[] aobjs) {
            try {
                // OutOfMemoryError is an Error, not an Exception, so it needs its own catch. On
                // either failure, filePath keeps its earlier value, which starts as "".
                filePath = saveTemplateImage();
            } catch (OutOfMemoryError error) {
            } catch (Exception ex) {
            }

            return "Executed";
        }

        @Override
        protected void onPostExecute(Object obj) {
            String result;

            result = (String) obj;

            if (progressDialog != null) {
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
            }

            progressDialog = null;

            // A null or empty path skips opening a viewer.
            if (filePath != null && !filePath.equals("")) {
                if (!filePath.isEmpty()) {
                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_VIEW);
                    intent.setDataAndType(Uri.fromFile(new File(filePath)), "image/*");
                    startActivity(intent);
                }
            }
        }
    }

    public Bookmarks dataSource;

    public BusinessInsightListAdapter printer;

    public static interface ItemClickCallback {

    }

    public boolean firstRun = true;

    public String placeholder = "";

    public Map<Integer, String> labelMap;
    public List<VariantRecord> entries;

    public class RecyclerItemClickListener implements RecyclerView.OnItemTouchListener {
        public ItemClickCallback listener;

        public GestureDetector gestureDetector;

        public RecyclerItemClickListener(Context context, final RecyclerView recyclerView, final ItemClickCallback listener) {
            this.listener = listener;

            gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
                @Override
                public boolean onSingleTapUp(MotionEvent e) {
                    // Returning true marks the tap as handled, so the intercept check above
                    // reports it as a click.
                    return true;
                }

                @Override
                public void onLongPress(MotionEvent e) {
                    try {
                        // A long press is reported from inside the detector callback, not from
                        // onInterceptTouchEvent. Nothing is reported if no row is under the press
                        // point.
                        View child = recyclerView.findChildViewUnder(e.getX(), e.getY());

                        if (child != null && listener != null) {
                            ((RowClickHandler) listener).onItemLongClick(child, recyclerView.J(child));
                        }
                    } catch (Exception ex) {
                    }
                }
            });
        }

        @Override
        public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
            try {
                View child = rv.findChildViewUnder(e.getX(), e.getY());

                // The detector only sees events while a row is under the touch and a listener is
                // set. Its onTouchEvent returns true for a completed single tap, which is what
                // reports a click.
                if (child != null && listener != null && gestureDetector.onTouchEvent(e)) {
                    ((RowClickHandler) listener).onItemClick2(child, rv.J(child));
                }
            } catch (Exception ex) {
            }

            // Always false, so the RecyclerView keeps handling the touch stream and scrolling
            // still works.
            return false;
        }

        @Override
        public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
        }

        @Override
        public void onTouchEvent(RecyclerView rv, MotionEvent e) {
        }
    }

}
