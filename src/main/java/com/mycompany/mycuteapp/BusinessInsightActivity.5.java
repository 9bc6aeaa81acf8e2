/*
 * Holds the state of a business insight screen in public fields and creates the app folders off
 * the main thread through an inner AsyncTask. The task calls createAppFolders in doInBackground
 * and records any exception in the hasError flag. Back on the main thread, onPostExecute shows the
 * folder dialog only when that flag is set. The class also declares itself a navigation-item,
 * touch and sensor listener.
 */
package com.mycompany.mycuteapp;
import android.app.Activity;
import android.content.DialogInterface;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import app.ui.BusinessInsightDismissListener;
import app.ui.BusinessInsightSaveListener;
import app.billing.core.ItemCheckListener;
import app.ui.ItemFieldsToggleListener;
import app.db.BillingDatabaseHelper;
import app.model.CustomerRecord;
import app.model.Tax;
import app.model.VariantRecord;
import app.text.layout.Bookmarks;

import app.util.StringUtils;
import app.util.ColorUtils;

import com.abillcompany.abilldemo.R;
import com.google.android.material.navigation.NavigationView;
import com.mycompany.mycuteapp.UtilClasses.VariantEnabledEditText;
import java.text.DateFormat;
import java.text.DateFormatSymbols;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Map;

public class BusinessInsightActivity extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener
        , View.OnTouchListener
        , SensorEventListener
{

    public double accumulated = 0d;
    public int counter = 0;

    public List<VariantRecord> entryList;

    public EditText addressEdit = null;
    public EditText amountEdit = null;

    public VariantEnabledEditText resultField = null;

    public CustomerRecord selectedItem = null;
    public  CustomerRecord currentItem = null;


    public Bookmarks dataSource;

    public Activity hostActivity = null;
    public BusinessInsightActivity activityRef = null;

    public BillingDatabaseHelper dbHelper = null;

    public int errorCode;
    public String customerName = "";
    public String draftValue = "";
    public boolean hasError2;

    public ArrayList <String> historyItems;

    public SensorManager sensorManager;

    public String email = "";

    public int pageIndex = 0;
    public int instanceIndex = 0;

    /**
     * Not created here, so it stays null until some other code assigns it.
     */
    public SimpleDateFormat dateFormat;


    public class LoadInsightTask extends AsyncTask<Object, Object, Object>
    {

        /**
         * Null by default; callers must assign it before execute, because doInBackground passes it
         * straight to createAppFolders.
         */
        public Activity activity = null;

        public LoadInsightTask()
        {
        }

        @Override
        public void onPreExecute() {
        }

        /**
         * Always returns the same string, whether or not the folders were created; success or
         * failure reaches onPostExecute only through hasError.
         */
        @Override
        public Object doInBackground(Object... params)
        {
            try
            {
                // Cleared first so that a failure left over from an earlier run cannot trigger the
                // dialog after a successful one.
                hasError = false;
                createAppFolders(activity);
            }
            catch (Exception e)
            {
                // Every Exception is caught here, so the task itself never fails; the error is
                // only flagged for onPostExecute.
                hasError = true;
            }

            return ("Executed");
        }

        @Override
        public void onPostExecute(Object result)
        {
            // onPostExecute runs on the main thread, which is where the dialog has to be shown.
            if (hasError)
            {
                showFolderDialog();
                // Reset after the dialog is shown, so the flag does not stay set after this run.
                hasError = false;
            }
        }
    }


}
