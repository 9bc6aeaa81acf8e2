/*
 * Holds the state of an insight screen and runs an AsyncTask that creates the app's folders off
 * the UI thread. The task passes its result through the shared hasError flag, not through its
 * return value: doInBackground clears the flag and sets it if folder creation throws, then
 * onPostExecute reads it on the UI thread and shows the folder dialog.
 */
package com.mycompany.mycuteapp;

import android.app.Activity;
import android.hardware.SensorEventListener;
import android.os.AsyncTask;
import android.view.View;
import android.widget.ListView;
import androidx.appcompat.app.AppCompatActivity;
import app.db.BillingDatabaseHelper;
import app.model.VariantRecord;
import app.text.layout.Bookmarks;
import app.text.layout.Attribute;
import app.text.layout.Segment;
import app.text.layout.TextStyle;
import app.ui.ItemListAdapter4;
import app.usage.UsageLimits;

import com.google.android.material.navigation.NavigationView;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class BusinessInsightActivity extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener, View.OnTouchListener, SensorEventListener {

    // Text given to segments that have already been folded into a neighbouring result.
    public static String defaultMode;
    public boolean isReady;
    public ItemListAdapter4 customerOneAdapter = null;
    public BillingDatabaseHelper dbHelper = null;
    public String customerName = "";
    public boolean dataChanged = false;
    public boolean isEditing = false;
    public Bookmarks dataSource;

    public Map<Integer, TextStyle> alignMap;
    public ArrayList<Attribute> buttonItems;
    public int errorCode;

    public SimpleDateFormat dateFormat;

    public class LoadInsightTask extends AsyncTask<String, Void, String> {

        /**
         * Passed to createAppFolders; it stays null unless assigned before the task is executed.
         */
        public Activity activity = null;

        /**
         * Being private, only the enclosing activity can create this task.
         */
        private LoadInsightTask() {
        }

        @Override // android.os.AsyncTask
        public void onPreExecute() {
        }

        @Override // android.os.AsyncTask
        public String doInBackground(String... params) {
            try {
                // Cleared first so a failure from an earlier run is not reported again.
                hasError = false;
                createAppFolders(this.activity);
            } catch (Exception e) {
                hasError = true;
            }
            // onPostExecute ignores this fixed string.
            return "Executed";
        }

        @Override // android.os.AsyncTask
        public void onPostExecute(String result) {
            // Runs on the UI thread, so the dialog can be shown here; the flag is then cleared for
            // the next run.
            if (hasError) {
                showFolderDialog();
                hasError = false;
            }
        }

    }


}
