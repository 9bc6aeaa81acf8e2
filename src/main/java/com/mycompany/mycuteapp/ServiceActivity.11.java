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
import lib.shared.common.utils.ColorUtils;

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

public class ServiceActivity extends k implements NavigationView.OnNavigationItemSelectedListener,
        View.OnTouchListener,
        SensorEventListener {
    /**
     * This is static and shared by both dialog tasks. Each one replaces it in onPreExecute and
     * clears it after dismissal.
     */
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


    public void showSnackbar(String message) {
        // Without a root view the message is dropped.
        if (rootView != null) {
            Snackbar.make(rootView, message, Snackbar.LENGTH_LONG).show();
        }
    }

    public class TemplateExportTask extends AsyncTask<String, String, String> {
        public Context context = null;
        public String templateName = "";

        @Override
        public void onPreExecute() {
            if (context != null) {
                // Without a context no dialog is created, and the null check in onPostExecute then
                // skips dismissal.
                progressDialog = new ProgressDialog(context, R.style.MyThemeProgress);
                progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                progressDialog.setMessage(context.getString(R.string.please_wait_text));
                progressDialog.setIndeterminate(true);
                progressDialog.setCancelable(false);
                progressDialog.show();
            }
        }

        @Override
        public String doInBackground(String... params) {
            String result = "Executed";
            try {
                File storageDir = null;
                // From Android R on, the public Documents directory is used; earlier versions use
                // the external storage root. Both get a "smartfree" subfolder.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                    storageDir = new File(String.valueOf(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS))
                            + File.separator + "smartfree");
                } else {
                    storageDir = new File(String.valueOf(Environment.getExternalStorageDirectory())
                            + File.separator + "smartfree");
                }
                // This yields <base>/smartfree/Template/<templateName>.atl, e.g. name "a" gives
                // .../smartfree/Template/a.atl.
                String templateFileName = storageDir.getPath() + File.separator +
                        "Template" + File.separator + templateName + ".atl";
                // Failures are swallowed and the result is always "Executed", so onPostExecute
                // runs the same way whether or not the export worked.
                ShareFileBuilder.exportTemplate(templateFileName, repository, pageItemsMap, selectedIds);
            } catch (Exception ex) {
            }
            return result;
        }

        @Override
        public void onPostExecute(String result) {
            // The search field gets the template name even when the export failed.
            searchEdit.setText(templateName);
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            progressDialog = null;
        }
    }

    public class ImageOpenTask extends AsyncTask<String, String, String> {
        public String imagePath = "";
        public Activity activity = null;
        public boolean failed = false;

        @Override
        public void onPreExecute() {
            if (activity != null) {
                progressDialog = new ProgressDialog(activity, R.style.MyThemeProgress);
                progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                // The message text comes from the outer activity field, not this task's field, so
                // both must be set before execution.
                progressDialog.setMessage(ServiceActivity.this.activity.getString(R.string.please_wait_text));
                progressDialog.setIndeterminate(true);
                progressDialog.setCancelable(false);
                progressDialog.show();
            }
        }

        @Override
        public String doInBackground(String... params) {
            String result = "Executed";
            try {
                imagePath = exportTemplateImage();
            } catch (OutOfMemoryError err) {
                failed = true;
            } catch (Exception ex) {
                failed = true;
            }
            if (!failed) {
                // Together with the next check, only a non-null, non-empty path goes on to the
                // reward check.
                if (imagePath == null || !imagePath.equals("")) {
                    if ((imagePath == null || imagePath != "") && imagePath != null) {

                        SharedPreferences versionData = ServiceActivity.this.activity.getSharedPreferences("sMartVersion", Context.MODE_PRIVATE);
                        SharedPreferences prefs = ServiceActivity.this.activity.getSharedPreferences("sMartRewards", Context.MODE_PRIVATE);
                        int currentDateNo = prefs.getInt("sLatestDateNo", 0);

                        int dateVal = ColorUtils.getDayNumber();
                        // Day numbers are compared with the stored one. The stored value starts at
                        // 0, so the first run counts as a new day, and a day number at or below
                        // the stored one never triggers.
                        boolean dateChanged = dateVal > currentDateNo;
                        // checked at most once per day; the prompt is shown only below the points threshold
                        if (dateChanged) {
                            // The day is recorded before the thresholds are checked, so it is used
                            // up even when no prompt follows.
                            SharedPreferences.Editor editor = prefs.edit();
                            editor.putInt("sLatestDateNo", dateVal);
                            editor.apply();

                            boolean adk = false;
                            // Installs with version below 185 are prompted under 400 points and
                            // later installs under 320. For example, 350 points prompts on an old
                            // install but not on a new one.
                            if (versionData.getInt("sInstallVer", 0) < 185) {
                                adk = (prefs.getInt("sGrossPoint", 0) < 400);
                            } else {
                                if (versionData.getInt("sInstallVer", 0) < 185) {
                                } else {
                                    adk = prefs.getInt("sGrossPoint", 0) < 320;
                                }
                            }
                            // At or above the threshold the task ends here, with the same result
                            // string as the normal path.
                            if (!adk) {
                                return result;
                            }
                            ColorUtils.showRewardPrompt(activity, 5);
                        }
                    }
                }
            }
            return result;
        }

        @Override
        public void onPostExecute(String result) {
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            progressDialog = null;
            // The viewer is opened only for a non-empty path, so a failed export shows nothing.
            if (imagePath != null && !imagePath.equals("") && !imagePath.isEmpty()) {
                Intent intent = new Intent();
                intent.setAction(android.content.Intent.ACTION_VIEW);
                File file = new File(imagePath);
                intent.setDataAndType(Uri.fromFile(file), "image/*");
                startActivity(intent);
            }
        }
    }

    public String lastServiceName = "";

    public class ServiceStartTask extends AsyncTask<String, String, String> {
        @Override
        public void onPreExecute() {
        }

        @Override
        public String doInBackground(String... params) {
            String result = "Executed";
            try {
                // The settings are refreshed before the screen is set. Any error is ignored.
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


    public class LoadTask extends AsyncTask<String, String, String> {
        public Activity activity = null;

        @Override
        public void onPreExecute() {
        }

        @Override
        public String doInBackground(String... params) {
            String result = "Executed";
            try {
                // The flag is cleared first so that only a failure in this run sets it.
                // onPostExecute then shows the dialog once and resets it.
                active2 = false;
                createAppFolders(activity);
            } catch (Exception ex) {
                active2 = true;
            }
            return result;
        }

        @Override
        public void onPostExecute(String result) {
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
    public boolean active2 = false;

    public List<ServiceItem> customItems = null;
    public CustomerRecord customerRecord = null;

    public File cacheFile = null;

    public Rect clipBounds = new Rect(0, 0, 0, 0);

    public boolean dirty2 = false;

    // Marker type; the touch listener casts it to ItemTapHandler to deliver taps
    public interface Callback {
    }

    public AdapterRow[] adapterRows = null;

    public ServiceItem currentGroup = null;

    public Map<Integer, ArrayList<String>> pageItemsMap = null;

    public Set<Integer> selectedIds = new HashSet<>();

    public class RecyclerTouchListener implements RecyclerView.OnItemTouchListener {
        public GestureDetector gestureDetector;
        public Callback listener;

        public RecyclerTouchListener(Context context, RecyclerView recyclerView, final Callback callback) {
            listener = callback;
            gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
                @Override
                public boolean onSingleTapUp(MotionEvent e) {
                    // Returning true makes the detector report a completed tap, which
                    // onInterceptTouchEvent turns into a click.
                    return true;
                }

                @Override
                public void onLongPress(MotionEvent e) {
                    try {

                        // The row is looked up at the press position. The callback must be an
                        // ItemTapHandler, or the cast fails and the exception is swallowed.
                        View child = recyclerView.findChildViewUnder(e.getX(), e.getY());

                        if (child != null && callback != null) {
                            ((ItemTapHandler) callback).onLongClick(child, recyclerView.J(child));
                        }
                    } catch (Exception ex) {
                    }
                }
            });
        }

        @Override
        public boolean onInterceptTouchEvent(RecyclerView recyclerView, MotionEvent motionEvent) {
            try {
                View child = recyclerView.findChildViewUnder(motionEvent.getX(), motionEvent.getY());
                // The click is delivered only when a row lies under the touch and the detector
                // reports a tap on this event.
                if (child != null && listener != null && gestureDetector.onTouchEvent(motionEvent)) {
                    ((ItemTapHandler) listener).onClick(child, recyclerView.J(child));
                }
            } catch (Exception ex) {
            }
            // Always returning false leaves scrolling and other touch handling to the
            // RecyclerView.
            return false;
        }

        @Override
        public void onTouchEvent(RecyclerView recyclerView, MotionEvent motionEvent) {
        }

        @Override
        public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {

        }
    }
}
