/*
 * Declares an invoice screen activity that keeps its widgets, dialogs, selections and report data
 * in public fields, and loads invoices off the main thread through a nested AsyncTask. The task
 * clears the shared loadFailed flag and calls loadInvoices in the background. Any exception there
 * sets the flag. Back on the main thread, a set flag leads to showFolderDialog, and the flag is
 * then cleared.
 */
package com.mycompany.mycuteapp;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Rect;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.telephony.SmsManager;
import android.text.Html;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Spinner;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.print.PrintHelper;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.billing.main.AccountAdapter;
import app.ui.CanvasTouchListener;
import app.ui.CustomerItemAdapter;
import app.ui.InvoiceAdapter;
import app.billing.main.InvoiceListAdapter;
import app.billing.main.ServiceRequestAdapter;
import app.billing.main.TemplateAdapter;
import app.ui.VariantListAdapter;
import app.config.AppConstants;
import app.ui.BillingDatabaseHelper;
import app.billing.main.db.DatabaseProvider;
import app.billing.main.db.SettingsStore;
import app.billing.main.model.AccountRecord;
import app.model.CustomerRecord;
import app.model.InvoiceRecord;
import app.model.Payment;
import app.model.Task;
import app.billing.main.model.TemplateRecord;
import app.model.VariantRecord;
import app.billing.main.report.LabelIndex;
import app.billing.main.report.ReportPage;
import app.billing.main.report.SearchResult;
import app.billing.main.report.VariantGroupItem;
import app.billing.main.report.VariantStyle;
import app.calc.ui.ShareTasks;
import app.usage.UsageLimits;

import com.abillcompany.abilldemo.R;
import com.google.android.material.navigation.NavigationView;
import com.mycompany.mycuteapp.UtilClasses.VariantEnabledEditText;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * One instance serves as navigation item listener, touch listener and sensor listener, so those
 * callbacks all arrive on this activity and share its fields.
 */
public class InvoiceActivity extends AppCompatActivity
    implements NavigationView.OnNavigationItemSelectedListener, View.OnTouchListener, SensorEventListener
{
    public EditText amountEditText = null;
    public VariantEnabledEditText addressInput = null;
    public EditText addressEdit = null;
    public EditText amountEditText2 = null;
    public Button actionButton = null;
    public Button cancelButton = null;
    public InvoiceAdapter invoiceDetails=null;
    public boolean isTotalsShown = false;
    public CustomerRecord selectedCustomer = null;
    /**
     * Shared with LoadInvoiceTask, which writes it in doInBackground and reads it in
     * onPostExecute. The task resets it to false both before loading and after reporting a
     * failure.
     */
    public boolean loadFailed = false;
    public EditText filterEdit = null;
    public VariantRecord[] fieldArray = null;
    public String[] labels = null;
    public Activity activity = null;
    public AlertDialog.Builder deleteDialog = null;
    public int colorState = 0;
    public DrawerLayout drawerLayout = null;
    public ItemDetailAdapter invoiceListAdapter = null;
    public AlertDialog.Builder smsDialog = null;
    public AlertDialog.Builder alertDialogBuilder = null;
    public AlertDialog.Builder overwriteDialog = null;
    /**
     * Created eagerly, like the two maps and invoiceSummary below, so these start out empty rather
     * than null.
     */
    public LabelIndex labelIndex = new LabelIndex();
    public Map<Integer, String> reportFields = new HashMap<>();
    public Map<Integer, String> reportFieldNames = new HashMap<>();
    public List<Task> invoiceList = null;
    public String exportName = "";
    public String folderName = "";
    public File exportFile = null;
    public AccountRecord selectedServiceRequest = null;
    public InvoiceRecord invoiceSummary = new InvoiceRecord();

    /**
     * The task's own activity field hides the outer activity field of the same name. loadInvoices
     * therefore gets whatever was assigned to the task's field, which is null unless it is set
     * before execute.
     */
    public class LoadInvoiceTask extends AsyncTask<String, String, String>
    {
        public Activity activity = null;

        @Override
        public String doInBackground(String... params)
        {
            try {
                // Cleared first so that a failure left over from an earlier run does not trigger
                // the dialog again after a run that succeeds.
                loadFailed = false;
                loadInvoices(activity);
            } catch (Exception e) {
                loadFailed = true;
            }
            // The result string is the same whether loading worked or failed, and onPostExecute
            // does not read it.
            return "Executed";
        }

        @Override
        public void onPostExecute(String result)
        {
            // This runs on the main thread after doInBackground returns, so the dialog is started
            // from the UI thread.
            if (loadFailed) {
                showFolderDialog();
                // Cleared after the dialog is shown so that a later check of the flag does not
                // report the same failure twice.
                loadFailed = false;
            }
        }

        /**
         * Nothing is prepared before the background run. The flag is reset inside doInBackground
         * instead.
         */
        @Override
        public void onPreExecute() {
        }
    }
}
