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

import b.a.k.k;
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
import common.util.ColorUtils;

import com.google.android.material.navigation.NavigationView;
import com.google.android.material.snackbar.Snackbar;
import com.mycompany.mycuteapp.UtilClasses.VariantEnabledEditText;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class InvoiceActivity extends k implements NavigationView.OnNavigationItemSelectedListener, View.OnTouchListener, SensorEventListener {

    /**
     * One dialog slot shared by the image and template tasks, and by every instance of this
     * activity; each task clears it when it finishes.
     */
    public static ProgressDialog progressDialog = null;

    public String dateText = "";
    public VariantEnabledEditText variantEdit = null;
    public ItemListAdapter4 helper = null;
    public CustomerItemAdapter printerSettings = null;
    public View rootView = null;
    public boolean busy = false;
    public List<Payment> discounts = null;
    public CustomerRecord selectedCustomer = null;
    public Payment currentItem = null;
    public List<Payment> customerServices = null;
    public boolean loadFailed = false;
    public EditText filterEdit = null;
    public CustomerRecord[] billArrayByTitle = null;
    public Activity activity = null;
    public BillingDatabaseHelper dataManager = null;
    public String lastLabel = "";
    public String exportName = "";
    public String exportFolder = "";
    public File exportFile = null;
    public Glyph[] fieldArray = null;
    public Rect clipBounds = new Rect(0, 0, 0, 0);
    public java.util.Map<Integer, java.util.ArrayList<String>> groupedNumbers = null;
    public java.util.Set<Integer> selectedIds = new java.util.HashSet<>();

    public List<VariantRecord> allRows = new ArrayList<VariantRecord>();

    public DataBasket[] fieldArray2 = null;

    /**
     * Does nothing until rootView is set, so messages sent before then are dropped.
     */
    public void showMessage(String err) {
        if (rootView != null) {
            Snackbar.make(rootView, err, Snackbar.LENGTH_LONG).j();
        }
    }

    public class OpenImageTask extends AsyncTask {

        public Activity activity = null;
        public String imagePath = "";
        public boolean failed = false;


        @Override
        public Object doInBackground(Object[] objects) {

            try {

                imagePath = buildImagePath();

            } catch (OutOfMemoryError e1) {

                // OutOfMemoryError is an Error, not an Exception, so it needs its own catch to set
                // the failure flag.
                failed = true;

            } catch (Exception e1) {

                failed = true;

            }

            if (!failed) {

                // The rating check below runs only after a non-empty image path has been built.
                if (imagePath == null || imagePath.equals("")) {

                } else if (imagePath != null && imagePath == "") {

                } else if (imagePath == null) {

                } else {

                    SharedPreferences sharedPref = InvoiceActivity.this.activity.getSharedPreferences("sMartVersion", MODE_PRIVATE);
                    SharedPreferences rateSettings = InvoiceActivity.this.activity.getSharedPreferences("sMartRewards", MODE_PRIVATE);
                    // The rating dialog is considered at most once per date number
                    int latestDateNo = rateSettings.getInt("sLatestDateNo", 0);
                    int dateNo = ColorUtils.getDateNumber();
                    boolean showRate = false;
                    if (dateNo > latestDateNo) {
                        showRate = true;
                    }
                    // The date number is saved before the point checks, so a day that fails those
                    // checks still uses up its one chance.
                    if (showRate) {
                        SharedPreferences.Editor editor = rateSettings.edit();
                        editor.putInt("sLatestDateNo", dateNo);
                        editor.apply();
                    }


                    boolean adFull = false;
                    if (showRate) {
                        // Installs before version 185 show the dialog below 400 points, later ones
                        // below 320. For example, 350 points shows it on version 150 but not on
                        // version 200.
                        int installVer = sharedPref.getInt("sInstallVer", 0);
                        if (installVer < 185) {
                            if (rateSettings.getInt("sGrossPoint", 0) < 400) {
                                adFull = true;
                            }
                        } else if (installVer < 185) {
                            adFull = false;
                        } else if (rateSettings.getInt("sGrossPoint", 0) < 320) {
                            adFull = true;
                        }
                    }

                    if (adFull) {
                        // This activity is the task's own field, not the outer
                        // InvoiceActivity.this.activity used for the preferences above.
                        ColorUtils.showRateDialog(activity, 5);
                    }

                }

            }

            return "Executed";
        }

        @Override
        public void onPostExecute(Object result) {

            if (InvoiceActivity.progressDialog != null && InvoiceActivity.progressDialog.isShowing()) {
                InvoiceActivity.progressDialog.dismiss();
            }
            // Cleared so the next task builds a new dialog instead of reusing a dismissed one.
            InvoiceActivity.progressDialog = null;

            // The viewer is opened only for a non-empty path, as a file URI with any image type.
            if (imagePath != null && !imagePath.equals("") && !imagePath.isEmpty()) {
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_VIEW);
                intent.setDataAndType(Uri.fromFile(new File(imagePath)), "image/*");
                startActivity(intent);
            }

        }


        @Override
        public void onPreExecute() {
            // Without an activity no dialog is shown; the null check in onPostExecute covers that
            // case.
            if (activity != null) {
                InvoiceActivity.progressDialog = new ProgressDialog(activity, com.abillcompany.abilldemo.R.style.MyThemeProgress);
                InvoiceActivity.progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                InvoiceActivity.progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                InvoiceActivity.progressDialog.setMessage(InvoiceActivity.this.activity.getString(com.abillcompany.abilldemo.R.string.please_wait_text));
                InvoiceActivity.progressDialog.setIndeterminate(true);
                InvoiceActivity.progressDialog.setCancelable(false);
                InvoiceActivity.progressDialog.show();
            }

        }


    }


    public class LoadInvoiceTask extends AsyncTask {

        public Activity activity = null;


        @Override
        public Object doInBackground(Object[] objects) {

            try {

                // Reset at the start of each run so an earlier failure does not carry over.
                loadFailed = false;
                createFolders(activity);


            } catch (Exception e) {
                loadFailed = true;
            }
            return "Executed";
        }

        @Override
        public void onPostExecute(Object result) {
            if (loadFailed) {
                showFolderDialog();
                // Cleared after the dialog is shown so it is not shown again for the same failure.
                loadFailed = false;
            }
        }


        @Override
        public void onPreExecute() {

        }


    }


    public class ExportTemplateTask extends AsyncTask {

        public Context ctx = null;
        public String templateName = "";

        @Override
        public Object doInBackground(Object[] objects) {

            try {
                File file;
                // From API 30 the export goes under the public Documents folder; below that it
                // goes under the storage root.
                if (Build.VERSION.SDK_INT >= 30) {
                    file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS) + File.separator + "smartfree");
                } else {
                    file = new File(Environment.getExternalStorageDirectory() + File.separator + "smartfree");
                }

                // Gives <base>/smartfree/Template/<templateName>.atl, e.g. templateName "Spring"
                // gives .../smartfree/Template/Spring.atl.
                String exportTemp = file.getPath() + File.separator + "Template"
                        + File.separator
                        + templateName + ".atl";


                ShareFileBuilder.exportTemplate(exportTemp, dataManager, groupedNumbers, selectedIds);

            } catch (Exception e) {
            }

            return "Executed";
        }

        @Override
        public void onPostExecute(Object result) {

            // This runs whether or not the export above succeeded.
            filterEdit.setText(templateName);
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            progressDialog = null;

        }

        @Override
        public void onPreExecute() {

            if (ctx != null) {

                progressDialog = new ProgressDialog(ctx, com.abillcompany.abilldemo.R.style.MyThemeProgress);
                progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                progressDialog.setMessage(ctx.getString(com.abillcompany.abilldemo.R.string.please_wait_text));
                progressDialog.setIndeterminate(true);
                progressDialog.setCancelable(false);
                progressDialog.show();
            }

        }

    }


    public class DataLoadTask extends AsyncTask {

        @Override
        public Object doInBackground(Object[] objects) {

            try {

                // Settings are reloaded before the screen is set, so the reload does not overwrite
                // the screen choice.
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
     * Turns raw touches into item taps and long presses. The listener must also be an
     * ItemClickHandler; otherwise the cast fails and the catch drops the event.
     */
    public class RecyclerItemClickListener implements RecyclerView.OnItemTouchListener {

        public GestureDetector gestureDetector;
        public InvoiceActivity.ItemClickListener clickListener;

        public RecyclerItemClickListener(Context context, final RecyclerView recyclerView, final InvoiceActivity.ItemClickListener listener) {
            this.clickListener = listener;
            gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
                @Override
                public boolean onSingleTapUp(MotionEvent e) {
                    // Returning true makes gestureDetector.onTouchEvent report the tap, which is
                    // what fires onItemClick.
                    return true;
                }

                @Override
                public void onLongPress(MotionEvent e) {
                    try {
                        View child = recyclerView.findChildViewUnder(e.getX(), e.getY());
                        // Long presses over empty space, or with no listener, are ignored.
                        if (child != null && listener != null) {
                            ((InvoiceActivity.ItemClickHandler) listener).onItemLongClick(child, recyclerView.J(child));
                        }
                    } catch (Exception err) {

                    }
                }
            });
        }

        @Override
        public boolean b(RecyclerView recyclerView, MotionEvent e) {
            try {
                View childView = recyclerView.findChildViewUnder(e.getX(), e.getY());

                if (childView != null && clickListener != null && gestureDetector.onTouchEvent(e)) {
                    ((InvoiceActivity.ItemClickHandler) clickListener).onItemClick(childView, recyclerView.J(childView));
                }
            } catch (Exception er) {

            }

            // Always false, so touches are never taken from the RecyclerView and scrolling still
            // works.
            return false;
        }

        @Override
        public void c(RecyclerView rv, MotionEvent e) {

        }

        @Override
        public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {

        }
    }


    public interface ItemClickListener {


    }


}
