/*
 * Runs the customer-maintenance screen. It is a form of ten text fields that inserts a row into
 * OutCustomerTbl when no customer is selected and updates the selected row otherwise, with delete,
 * share, category-color, search and export entry points around it. reloadCustomers runs from
 * onResume and after every write; it rebuilds four sorted copies of the customer list, which the
 * id, name, email and phone buttons show in customerListView, while selectedCustomer ties the form
 * to the record being edited. Navigation drawer choices are queued as bits in pendingMenuActions
 * and run one per drawer close. A swipe or the clear button stashes the form in the draft fields,
 * and a later shake with no list or drawer open puts it back. Folder creation and dictionary
 * import run in AsyncTasks; a folder failure ends in a dialog and an import failure is dropped.
 */
package com.mycompany.mycuteapp;

import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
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
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.graphics.Color;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.text.Spanned;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import app.util.ColorUtils;

import com.abillcompany.abilldemo.R;
import app.ui.ItemListAdapter;
import app.ui.NewCustomerCancelListener;
import app.ui.NewCustomerDialogClickListener;
import app.db.BillingDatabaseHelper;
import app.db.SingletonHolder;
import app.db.DictionaryStore;
import app.ui.NewCustomerButtonListener;
import app.calc.ui.SaveClickListener;
import app.calc.ui.ShareTasks;
import app.calc.ui.PinVisibilityListener3;
import app.calc.ui.HideViewsOtherListener;
import app.calc.ui.HideKeyboardCancelListener2;
import app.text.layout.Caption;
import app.ui.CancelDialogListener2;
import app.ui.ItemListAdapter4;
import app.ui.CustomerNumberClickListener;
import app.ui.CheckableListAdapter3;
import app.ui.NewCustomerCancelListener2;
import app.ui.CanvasTouchListener;
import app.ui.CustomerRangeExportListener;
import app.ui.NewCustomerSubscriptionListener;
import app.ui.OpenSubscription3mListener;
import app.ui.OpenWebsiteFromNewCustomerListener;
import app.ui.CopyDeviceIdFromNewCustomerListener;
import app.ui.NewCustomerCancelListener3;
import app.ui.ExportClickListener3;
import app.ui.NewCustomerCheckListener;
import app.ui.IdIncrementCheckListener;
import app.usage.UsageLimits;
import app.model.CustomerRecord;
import app.config.AppConstants;
import app.util.StringUtils;

import com.google.android.material.navigation.NavigationView;
import com.google.android.material.snackbar.Snackbar;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

/**
 * The activity is its own navigation listener (set in onCreate) and its own accelerometer
 * listener, registered in onResume and removed in onPause. Its View.OnTouchListener method only
 * closes the two lists.
 */
public class NewCustomerActivity extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener, View.OnTouchListener, SensorEventListener {
    /**
     * Set to android.R.id.content in onCreate and used as the anchor for every snackbar;
     * showSnackbar and the plan-limit snackbar do nothing while it is null.
     */
    public View rootView = null;
    /**
     * The ten form fields are filled from a CustomerRecord on list or search selection, read and
     * trimmed on save, copied to the draft fields by backupFormState, blanked by clearForm and
     * restored in onSensorChanged. A new field has to be added in all of those places.
     */
    public EditText customerIdEdit = null;
    public EditText nameEdit = null;
    public EditText emailEdit = null;
    public EditText phoneEdit = null;
    public EditText address1Edit = null;
    public EditText address2Edit = null;

    public EditText cityEdit = null;
    public EditText zipEdit = null;
    public EditText stateEdit = null;
    public EditText countryEdit = null;

    /**
     * The label and text color of this button, together with saveMode, show create or update mode.
     * setCreateModeButton and setUpdateModeButton change only the color and the mode, so every
     * caller also sets the label text.
     */
    public Button saveButton = null;
    public Button deleteButton = null;

    /**
     * Shared by the four sorted lists and by the checkable multi-delete list; the adapter is
     * replaced each time a different list is opened.
     */
    public ListView customerListView = null;
    /**
     * Taken from SingletonHolder in onCreate, before the dictionary store is built from it.
     */
    public BillingDatabaseHelper dbHelper = null;

    /**
     * Each of the four list buttons sets one of the first four flags and clears the rest, and
     * onItemClick reads them with an offset. showingNameResults picks from customersById,
     * showingEmailResults from customersByName, showingPhoneResults from customersByEmail and
     * showingAddressResults from customersByPhone. showingSearchResults marks the checkable
     * multi-delete list, not searchResultsView, and hideCustomerList clears it.
     */
    public boolean showingNameResults = false;
    public boolean showingEmailResults = false;
    public boolean showingPhoneResults = false;
    public boolean showingAddressResults = false;
    public boolean showingSearchResults = false;

    /**
     * Built once in onCreate. The delete builder gets its title and Yes/No listeners there, and
     * each delete press only replaces the message before show(). The create builder has no buttons
     * and is shared by the create, update and error messages, so its title and message are
     * overwritten before every show().
     */
    public AlertDialog.Builder deleteDialogBuilder = null;
    public AlertDialog.Builder createDialogBuilder = null;

    /**
     * listAdapter serves the id and name lists, altAdapterA the email list and altAdapterB the
     * phone list; each button press builds a new adapter over the current array.
     */
    public ItemListAdapter4 altAdapterA = null;
    public ItemListAdapter4 altAdapterB = null;
    public ItemListAdapter4 listAdapter = null;

    /**
     * The list last returned by dbHelper.loadCustomers; the four sorted arrays and the selection
     * arrays are all sized from it in reloadCustomers.
     */
    public List<CustomerRecord> customerCache = null;

    /**
     * Null means the save button creates a customer; non-null is the record being edited. The same
     * object also sits in the sorted arrays, so setting colorId through it changes the listed
     * record in memory at once.
     */
    public CustomerRecord selectedCustomer = null;

    /**
     * Four arrays holding the same record objects, sorted by id ascending, name, email and phone.
     * They stay null until the first reloadCustomers from onResume, and the list buttons do
     * nothing while their array is null.
     */
    public CustomerRecord[] customersById = null;
    public CustomerRecord[] customersByName = null;
    public CustomerRecord[] customersByEmail = null;
    public CustomerRecord[] customersByPhone = null;

    /**
     * Rebuilt on each reload: selectionValues holds one "0" per customer and selectedFlags one
     * false per customer plus an extra slot. Both are handed to CheckableListAdapter3, and a null
     * selectionValues makes the second delete press remove nothing.
     */
    public boolean[] selectedFlags = null;
    public String[] selectionValues = null;
    /**
     * Set to this early in onCreate; every dialog, string lookup and adapter in the class uses it
     * as its context.
     */
    public Activity activityContext = null;
    public DrawerLayout drawerLayout = null;
    /**
     * One bit per drawer item, set by onNavigationItemSelected and cleared one bit per drawer
     * close in onDrawerClosed, so a request waits until the drawer has finished closing.
     */
    public int pendingMenuActions = 0;
    /**
     * A number unique to this screen instance. Bit 1 << launchCounter in AppConstants.currentIndex
     * asks reloadCustomers to restart the instance, and a restarted instance keeps the same number
     * through AppConstants.noSelection.
     */
    public int launchCounter = 0;

    /**
     * searchResults is cleared and refilled by each onQueryTextSubmit, and searchResultsView shows
     * it only when it is not empty.
     */
    public ListView searchResultsView = null;
    public List<Caption> searchResults = new ArrayList<>();

    /**
     * folderCreateFailed is written by CreateFoldersTask on its worker thread and read in
     * onPostExecute. colorPickerVisible tracks whether the five swatches and the info text are
     * shown.
     */
    public boolean folderCreateFailed = false;
    public boolean colorPickerVisible = false;

    /**
     * Shake-detection state: the last accepted sample, the time of the last qualifying event, when
     * the current shake began and how many qualifying events it has had. onSensorChanged sets all
     * of them back to zero after each decision.
     */
    public float lastAccelX = 0f, lastAccelY = 0f, lastAccelZ = 0f;
    public long  lastSensorTime;
    public long  shakeStartTime = 0L;
    public int   shakeCount     = 0;

    public SensorManager sensorManager;

    /**
     * Snapshot of the form taken by backupFormState before it clears the fields; a shake copies it
     * back while restoreDraftPending is true.
     */
    public String   draftCustomerId     = "";
    public String   draftName           = "";
    public String   draftEmail          = "";
    public String   draftPhone          = "";
    public String   draftAddress1       = "";
    public String   draftAddress2       = "";
    public String   draftCity           = "";
    public String   draftZip            = "";
    public String   draftState          = "";
    public String   draftCountry        = "";
    public int      draftMode           = 0;   // stores 1=Create,2=Update
    public int      saveMode            = 0;   // 1=Create,2=Update
    public String   draftSaveLabel      = "";
    public CustomerRecord draftSelectedCustomer = null;
    /**
     * While true, shake detection stays active even with no list or drawer open; the restore path
     * is the only code that sets it back to false.
     */
    public boolean  restoreDraftPending = false;

    /**
     * Runs createAppFolders off the main thread. The activity field has to be set before
     * execute(), as onCreate does, because createAppFolders reads preferences from it. Any
     * exception sets folderCreateFailed, and onPostExecute on the main thread then shows the
     * failure dialog and resets the flag.
     */
    public class CreateFoldersTask extends AsyncTask {
        public Activity activity = null;

        @Override
        public void onPreExecute() {
        }

        @Override
        public java.lang.Object doInBackground(java.lang.Object... params) {
            try {
                // Reset before each attempt so a failure from an earlier run cannot trigger the
                // dialog again.
                folderCreateFailed = false;
                createAppFolders(activity);
            } catch (Exception e) {
                folderCreateFailed = true;
            }
            return "Executed";
        }

        @Override
        public void onPostExecute(java.lang.Object result) {
            String res = (String) result;
            // onPostExecute runs on the main thread after doInBackground returns, so the dialog
            // can be shown here and the flag read here sees the worker's write.
            if (folderCreateFailed) {
                showFolderCreationFailedDialog();
                folderCreateFailed = false;
            }
        }
    }

    /**
     * Started by every reloadCustomers. It empties the shared dictionary store and imports the
     * NewCustomer screen's source into it, which is the store onQueryTextSubmit searches. An
     * exception is dropped, and the store keeps whatever the clear and the partial import left.
     */
    public class ImportDictionaryTask extends AsyncTask {
        @Override
        public void onPreExecute() {
        }

        @Override
        public java.lang.Object doInBackground(java.lang.Object... params) {
            try {
                // onCreate creates currentSettings when it is null, and reloadCustomers only runs
                // after onCreate, so the store exists whenever this task runs.
                DictionaryStore dictionary = AppConstants.currentSettings;
                AppConstants.Screen screen = AppConstants.Screen.NewCustomer;
                AppConstants.currentSettings.clearEntries();
                dictionary.importSource(screen);
            } catch (Exception e) {
                // ignore
            }
            return "Executed";
        }

        @Override
        public void onPostExecute(java.lang.Object result) {
            String res = (String) result;
        }
    }

    /**
     * Shows either the highest customer id in OutCustomerTbl or a suggested first id. Yes hands
     * the typed value, the peer id and that maximum to CustomerNumberClickListener, which acts on
     * them.
     */
    public void showChangeCustomerIdDialog() {
        LayoutInflater inflater = LayoutInflater.from(activityContext);
        View promptView = inflater.inflate(R.layout.dialog_people_id_change, null);
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(activityContext);
        final EditText userInput = promptView.findViewById(R.id.editTextPeopleID);
        final TextView nextCusIDTextView = promptView.findViewById(R.id.minPeopleIDDesc);
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        // Stays 0 when the table is empty, when either query step throws or when the cursor has no
        // row; that zero selects the suggested starting number below.
        int nextCustId = 0;
        try {
            Cursor cursor = db.rawQuery("SELECT MAX(CustID) FROM OutCustomerTbl", null);
            try {
                if (cursor != null) {
                    if (cursor.moveToFirst()) {
                        // MAX() gives a single row, so the loop reads one value; the cursor is
                        // closed only on the path that found a row.
                        do {
                            nextCustId = cursor.getInt(0);
                        } while (cursor.moveToNext());
                        cursor.close();
                    }
                }
            } catch (Exception ex2) {
            }
        } catch (Exception ex) {
        }
        int key = dbHelper.getPeerID();
        StringBuilder builder = new StringBuilder();
        // With no customers the suggestion is "1", then the peer id, then six zeros: peer id 7
        // gives "17000000". Otherwise the current maximum, for example 17000042, is shown
        // unchanged.
        if (nextCustId <= 0) {
            builder.append("1");
            builder.append(key);
            builder.append("000000");
        } else {
            builder.append("");
            builder.append(nextCustId);
        }
        nextCusIDTextView.setText(builder.toString());
        // On the Default plan a toast is shown along with the dialog.
        if (UsageLimits.currentPlan == UsageLimits.Plan.Default) {
            showToast(activityContext.getString(R.string.latest2_list_name_val_sub));
        }
        dialogBuilder.setView(promptView);
        dialogBuilder.setCancelable(true);
        dialogBuilder.setPositiveButton(getString(R.string.string_yes), new CustomerNumberClickListener(this, userInput, key, nextCustId));
        dialogBuilder.setNegativeButton(getString(R.string.string_no), new CancelDialogListener2(this));
        AlertDialog dialog = dialogBuilder.create();
        dialog.show();
        // Called after show() because an AlertDialog creates its buttons only when it is shown.
        StringUtils.styleButtons(dialog, -2, -1, -1, -1);
    }

    /**
     * Asks for a from/to id pair. The hints are sample ids, and CustomerRangeExportListener reads
     * both fields when Yes is pressed.
     */
    public void showDataRangeDialog() {
        LayoutInflater inflater = LayoutInflater.from(activityContext);
        View promptView = inflater.inflate(R.layout.dialog_data_range, null);
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(activityContext);
        final TextView nameTextView = promptView.findViewById(R.id.dataRangeName);
        final TextView fromTextView = promptView.findViewById(R.id.textViewFrom);
        final TextView toTextView = promptView.findViewById(R.id.textViewTo);
        final EditText fromEditText = promptView.findViewById(R.id.editTextFromVal);
        final EditText toEditText = promptView.findViewById(R.id.editTextToVal);

        // Both captions are wrapped in square brackets: the first is built through the helper, the
        // second with plain concatenation.
        StringBuilder builder = StringUtils.startBuilder("[");
        fromTextView.setText(builder.append(activityContext.getString(R.string.from_text)).append("]").toString());
        toTextView.setText("[" + activityContext.getString(R.string.biz_repo_to) + "]");
        fromEditText.setHint("11000000");
        toEditText.setHint("11000010");
        nameTextView.setText(activityContext.getString(R.string.latest_people_range));

        dialogBuilder.setView(promptView);
        dialogBuilder.setCancelable(true);
        dialogBuilder.setPositiveButton(getString(R.string.string_yes), new CustomerRangeExportListener(this, fromEditText, toEditText));
        dialogBuilder.setNegativeButton(getString(R.string.string_no), new NewCustomerCancelListener2(this));
        AlertDialog dialog = dialogBuilder.create();
        dialog.show();
        StringUtils.styleButtons(dialog, -2, -1, -1, -1);
    }

    /**
     * Shows the device's Settings.Secure ANDROID_ID after an "Android Id:" prefix; the copy button
     * passes control to CopyDeviceIdFromNewCustomerListener.
     */
    public void showDeviceIdDialog() {
        LayoutInflater inflater = LayoutInflater.from(activityContext);
        View promptView = inflater.inflate(R.layout.our_service, null);
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(activityContext);
        final TextView mainTextView = promptView.findViewById(R.id.textViewPromo);
        StringBuilder builder = new StringBuilder("Android Id:");
        mainTextView.setText(builder.append(Settings.Secure.getString(getContentResolver(), "android_id")).toString());
        dialogBuilder.setView(promptView);
        dialogBuilder.setCancelable(true);
        dialogBuilder.setPositiveButton(activityContext.getString(R.string.string_copy), new CopyDeviceIdFromNewCustomerListener(this));
        AlertDialog dialog2 = dialogBuilder.create();
        dialog2.show();
        // The buttons are styled after show(), because getButton has nothing to return before the
        // dialog is shown.
        dialog2.getButton(DialogInterface.BUTTON_NEGATIVE).setVisibility(View.VISIBLE);
        dialog2.getButton(DialogInterface.BUTTON_POSITIVE).setVisibility(View.VISIBLE);
        dialog2.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(Color.WHITE);
    }

    /**
     * Adds the recommendation string in front of the layout's own text. Yes goes to
     * ExportClickListener3 and No to NewCustomerCancelListener3.
     */
    public void showDownloadDialog() {
        LayoutInflater inflater = LayoutInflater.from(activityContext);
        View promptView = inflater.inflate(R.layout.download_dialog_data, null);
        final TextView downloadInfoTextView = promptView.findViewById(R.id.textViewDownloadInfo);
        String existingText = downloadInfoTextView.getText().toString();
        downloadInfoTextView.setText(getString(R.string.latest_recom_sample) + "\n" + existingText);
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(activityContext);
        dialogBuilder.setView(promptView);
        dialogBuilder.setCancelable(true);
        dialogBuilder.setPositiveButton(getString(R.string.string_yes), new ExportClickListener3(this));
        dialogBuilder.setNegativeButton(getString(R.string.string_no), new NewCustomerCancelListener3(this));
        AlertDialog dialog = dialogBuilder.create();
        dialog.show();
        StringUtils.styleButtons(dialog, -2, -1, -1, -1);
    }

    /**
     * Shown by CreateFoldersTask.onPostExecute when createAppFolders threw; it has no listeners of
     * its own.
     */
    public void showFolderCreationFailedDialog() {
        LayoutInflater inflater = LayoutInflater.from(activityContext);
        View promptView = inflater.inflate(R.layout.folder_blank_dialog, null);
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(activityContext);
        dialogBuilder.setView(promptView);
        dialogBuilder.setCancelable(true);
        StringUtils.showWithStyledButtons(dialogBuilder.create(), -2, -1, -1, -1);
    }

    /**
     * The default dialog buttons are hidden, and the one-month, three-month and visit buttons in
     * the layout each get a listener holding dialog2. The visit button is hidden when the current
     * plan is Subscription.
     */
    public void showSubscriptionDialog() {
        LayoutInflater inflater = LayoutInflater.from(activityContext);
        View promptView = inflater.inflate(R.layout.dialog_subcription_options, null);
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(activityContext);
        final Button oneMonthButton = promptView.findViewById(R.id.button1Month);
        final Button threeMonthButton = promptView.findViewById(R.id.button3Month);
        final Button oneYearButton = promptView.findViewById(R.id.button12Month);
        final Button visitButton = promptView.findViewById(R.id.buttonVisit);
        visitButton.setTextColor(android.graphics.Color.rgb(30, 247, 236));
        if (UsageLimits.currentPlan == UsageLimits.Plan.Subscription) {
            visitButton.setVisibility(View.GONE);
        }

        dialogBuilder.setView(promptView);
        dialogBuilder.setCancelable(true);
        AlertDialog dialog2 = dialogBuilder.create();
        dialog2.show();
        // INVISIBLE rather than GONE, so the button bar keeps its space; this is done after show()
        // because the buttons exist only then.
        dialog2.getButton(DialogInterface.BUTTON_NEGATIVE).setVisibility(View.INVISIBLE);
        dialog2.getButton(DialogInterface.BUTTON_POSITIVE).setVisibility(View.INVISIBLE);
        oneMonthButton.setOnClickListener(new NewCustomerSubscriptionListener(this, dialog2));
        threeMonthButton.setOnClickListener(new OpenSubscription3mListener(this, dialog2));
        visitButton.setOnClickListener(new OpenWebsiteFromNewCustomerListener(this, dialog2));
    }

    /**
     * Reads the four highest document ids and the peer id once, when the dialog opens; the Yes
     * listener receives those values as they were at that moment.
     */
    public void showTroubleshootDialog() {
        LayoutInflater inflater = LayoutInflater.from(activityContext);
        View promptView = inflater.inflate(R.layout.trouble_shoot, null);
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(activityContext);
        final CheckBox cleanUpCheckBox = promptView.findViewById(R.id.checkCleanUp);
        final CheckBox idIncrementCheckBox = promptView.findViewById(R.id.checkIDIncrement);
        final TextView serviceIdTextView = promptView.findViewById(R.id.ServiceIDSet);
        final TextView serviceRequestIdTextView = promptView.findViewById(R.id.ServiceReqIDSet);
        final TextView invoiceIdTextView = promptView.findViewById(R.id.InvoiceIDSet);
        final TextView estimateIdTextView = promptView.findViewById(R.id.EstimateIDSet);
        final EditText serviceIdEditText = promptView.findViewById(R.id.editTextServiceID);
        final EditText serviceRequestIdEditText = promptView.findViewById(R.id.editTextServiceReqID);
        final EditText invoiceIdEditText = promptView.findViewById(R.id.editTextInvoiceID);
        final EditText estimateIdEditText = promptView.findViewById(R.id.editTextEstimateID);
        int maxServiceId = dbHelper.getMaxServiceId();
        int maxServiceRequestId = dbHelper.getMaxServiceRequestId();
        int maxInvoiceId = dbHelper.getMaxInvoiceId();
        int maxEstimateId = dbHelper.getMaxBillId();
        int peerId = dbHelper.getPeerID();

        // Each checkbox listener is given the other checkbox and all eight id views, so either box
        // can act on the other and on the fields when it changes.
        cleanUpCheckBox.setOnCheckedChangeListener(new NewCustomerCheckListener(this, idIncrementCheckBox, serviceIdTextView, serviceRequestIdTextView, invoiceIdTextView, estimateIdTextView, serviceIdEditText, serviceRequestIdEditText, invoiceIdEditText, estimateIdEditText));
        idIncrementCheckBox.setOnCheckedChangeListener(new IdIncrementCheckListener(this, cleanUpCheckBox, serviceIdTextView, serviceRequestIdTextView, invoiceIdTextView, estimateIdTextView, serviceIdEditText, serviceRequestIdEditText, invoiceIdEditText, estimateIdEditText));

        dialogBuilder.setView(promptView);
        dialogBuilder.setCancelable(true);
        dialogBuilder.setPositiveButton(activityContext.getString(R.string.string_yes), new NewCustomerDialogClickListener(this, cleanUpCheckBox, idIncrementCheckBox, serviceIdEditText, peerId, serviceRequestIdEditText, invoiceIdEditText, estimateIdEditText, maxServiceId, maxServiceRequestId, maxInvoiceId, maxEstimateId));
        dialogBuilder.setNegativeButton(activityContext.getString(R.string.string_no), new NewCustomerCancelListener(this));
        AlertDialog dialog2 = dialogBuilder.create();
        dialog2.show();
        StringUtils.styleButtons(dialog2, -2, -1, -1, -1);
    }

    /**
     * Setup order matters: the locale is applied before setContentView so the layout inflates in
     * that language, dbHelper is fetched before the dictionary store that needs it, and the device
     * check at the end returns from onCreate on every path.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With readAgain false, defaults are written only if they have never been applied, so the
        // user's chosen language is not overwritten.
        PreferenceManager.setDefaultValues(this, R.xml.preferences, false);
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        String languageCode = sharedPreferences.getString("listPref", "en");
        String[] supportedLanguages = new String[]{"ar", "bn", "da", "de", "en", "es", "fa", "fr", "iw", "hi", "in", "it", "ja", "ko", "nl", "nn", "pl", "pt", "ru", "sv", "tr", "zh", "ur"};

        // The stored code is trimmed before the comparison: " de " matches and becomes "de", while
        // an unlisted value such as "xx" falls back to "en".
        boolean found = false;
        for (int i = 0; i < supportedLanguages.length; i++) {
            if (languageCode.trim().equals(supportedLanguages[i])) {
                found = true;
                languageCode = languageCode.trim();
                break;
            }
        }
        if (!found) {
            languageCode = "en";
        }

        Configuration config = new Configuration();
        Locale locale = new Locale(languageCode);
        config.locale = locale;
        // Changes the app resources' configuration before setContentView, so strings in the
        // inflated layout come from the chosen locale.
        getResources().updateConfiguration(config, null);
        // A restarted instance reuses the counter left in noSelection, and the -1 reset keeps the
        // next fresh instance from taking it too. Otherwise the instance takes selectedIndex and
        // advances it: with selectedIndex 3 this screen gets 3 and the next one 4.
        if (AppConstants.noSelection != -1) {
            launchCounter = AppConstants.noSelection;
            AppConstants.noSelection = -1;
        } else {
            launchCounter = AppConstants.selectedIndex;
            AppConstants.selectedIndex = AppConstants.selectedIndex + 1;
        }
        setContentView(R.layout.activity_new_customer);
        setTitle("");
        activityContext = this;
        // getStatusBarColor and ObjectAnimator.ofArgb need API 21, so older devices keep their
        // status bar color.
        if (android.os.Build.VERSION.SDK_INT >= 21) {
            final Window window = getWindow();
            int startColor = window.getStatusBarColor();
            int theme = androidx.core.content.ContextCompat.getColor(activityContext, R.color.coolestRealTransRed1);
            ObjectAnimator objectAnimator = ObjectAnimator.ofArgb(window, "statusBarColor", startColor, theme);
            objectAnimator.start();
        }
        rootView = findViewById(android.R.id.content);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            ColorUtils.disableFileUriExposure();
        }
        searchResultsView = findViewById(R.id.listViewSearch);
        drawerLayout = findViewById(R.id.drawer_layout);
        // The toggle drives the drawer icon, and its onDrawerClosed override is where queued
        // drawer actions run.
        androidx.appcompat.app.ActionBarDrawerToggle toggle = new androidx.appcompat.app.ActionBarDrawerToggle(this, drawerLayout, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close) {
            @Override
            public void onDrawerOpened(View view) {
                super.onDrawerOpened(view);
            }

            @Override
            public void onDrawerClosed(View view) {
                super.onDrawerClosed(view);
                // Each call runs one pending action, tested in the order 4, 2, 16, 32, 1, 64, 128,
                // 256, 512, 1024. Every mask clears only its own bit, so other requests stay
                // pending. Example: with 4 and 512 pending (516), clearing 4 leaves 512 for a
                // later call.
                if ((pendingMenuActions & 4) != 0) {
                    Intent intent = new Intent(activityContext, WeBillPreferencesActivity.class);
                    NewCustomerActivity.this.startActivity(intent);
                    pendingMenuActions = pendingMenuActions & ~4;
                } else if ((pendingMenuActions & 2) != 0) {
                    Intent intent = new Intent(activityContext, ProfileActivity.class);
                    NewCustomerActivity.this.startActivity(intent);
                    pendingMenuActions = pendingMenuActions & ~2;
                } else if ((pendingMenuActions & 16) != 0) {
                    showTroubleshootDialog();
                    pendingMenuActions = pendingMenuActions & ~16;
                } else if ((pendingMenuActions & 32) != 0) {
                    sendFeedbackEmail();
                    pendingMenuActions = pendingMenuActions & ~32;
                } else if ((pendingMenuActions & 1) != 0) {
                    // Opens the store page through a market: URI and falls back to a web page when
                    // no app handles that scheme.
                    final Uri uri = Uri.parse("market://details?id=com.abillcompany.abill");
                    Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
                    goToMarket.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_MULTIPLE_TASK | Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
                    try {
                        NewCustomerActivity.this.startActivity(goToMarket);
                    } catch (ActivityNotFoundException e) {
                        NewCustomerActivity.this.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=com.abillcompany.abill")));
                    }
                    pendingMenuActions = pendingMenuActions & ~1;
                } else if ((pendingMenuActions & 64) != 0) {
                    Intent intent = new Intent(activityContext, FAQActivity.class);
                    NewCustomerActivity.this.startActivity(intent);
                    pendingMenuActions = pendingMenuActions & ~64;
                } else if ((pendingMenuActions & 128) != 0) {
                    showDownloadDialog();
                    pendingMenuActions = pendingMenuActions & ~128;
                } else if ((pendingMenuActions & 256) != 0) {
                    showSubscriptionDialog();
                    // Only bit 256 is cleared; higher requests stay pending.
                    pendingMenuActions = pendingMenuActions & ~256;
                } else if ((pendingMenuActions & 512) != 0) {
                    Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://invoice-app.example/privacy-policy"));
                    startActivity(browserIntent);
                    pendingMenuActions = pendingMenuActions & ~512;
                } else {
                    if ((pendingMenuActions & 1024) == 0) {
                        return;
                    }
                    Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://invoice-app.example/"));
                    startActivity(browserIntent);
                    pendingMenuActions = pendingMenuActions & ~1024;
                }
            }
        };
        // Registering the toggle as the drawer listener is what makes onDrawerClosed run;
        // syncState then matches the icon to the drawer's current state.
        drawerLayout.setDrawerListener(toggle);
        toggle.syncState();
        NavigationView navigationView = findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);
        // Only looked up here; onResume registers the listener and onPause removes it.
        sensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
        View viewContent = findViewById(R.id.content_new_customer);
        customerListView = findViewById(R.id.listViewCust);
        dbHelper = SingletonHolder.getInstance();

        // The dictionary store is shared app-wide through AppConstants and created only when no
        // screen has made one yet.
        if (AppConstants.currentSettings == null) {
            AppConstants.currentSettings = new DictionaryStore(this, dbHelper);
        }
        deleteDialogBuilder = new AlertDialog.Builder(activityContext);
        String title = getString(R.string.delete_customer);
        deleteDialogBuilder.setTitle(title);
        createDialogBuilder = new AlertDialog.Builder(activityContext);

        // Left and right swipes do the same thing. With both lists hidden they stash the form
        // through backupFormState; otherwise they only close the list that is showing. A
        // visibility of 0 is View.VISIBLE. Up and down swipes do nothing.
        viewContent.setOnTouchListener(new CanvasTouchListener(this, false, null) {
            @Override
            public void onSwipeLeft() {
                if (customerListView.getVisibility() != 0 && searchResultsView.getVisibility() != 0) {
                    backupFormState();
                } else {
                    if (customerListView.getVisibility() == 0) {
                        hideCustomerList();
                    }
                    if (searchResultsView.getVisibility() == 0) {
                        hideSearchResults();
                    }
                }
            }

            @Override
            public void onSwipeRight() {
                if (customerListView.getVisibility() != 0 && searchResultsView.getVisibility() != 0) {
                    backupFormState();
                } else {
                    if (customerListView.getVisibility() == 0) {
                        hideCustomerList();
                    }
                    if (searchResultsView.getVisibility() == 0) {
                        hideSearchResults();
                    }
                }
            }

            @Override
            public void onSwipeUp() {
            }

            @Override
            public void onSwipeDown() {
            }
        });

        // Touching the toolbar closes both lists; returning false lets the toolbar handle the
        // touch as usual.
        toolbar.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                hideCustomerList();
                hideSearchResults();
                return false;
            }
        });

        customerIdEdit = findViewById(R.id.textViewCustomerID);
        nameEdit = findViewById(R.id.textViewName);
        emailEdit = findViewById(R.id.editTextEmail);
        phoneEdit = findViewById(R.id.editTextPhoneCust);
        address1Edit = findViewById(R.id.textViewAddrLine1);
        address2Edit = findViewById(R.id.textViewAddrLine2);
        cityEdit = findViewById(R.id.textViewCity);

        zipEdit = findViewById(R.id.editTextZipPin);
        stateEdit = findViewById(R.id.editTextStateName);
        countryEdit = findViewById(R.id.editTextCountry);
        // The default country is filled in here and is also the value save uses when the country
        // field is left blank.
        countryEdit.setText(AppConstants.countryKey);

        Button customerIdButton = findViewById(R.id.buttonCustomerID);
        final Button peopleIdButton = findViewById(R.id.btnPeopleIDCng);
        Button nameButton = findViewById(R.id.buttonNameCust);
        Button emailButton = findViewById(R.id.buttonEmailCust);
        Button phoneButton = findViewById(R.id.buttonPhoneCust);

        Button clearButton = findViewById(R.id.buttonClear);
        final ImageView colorCategory = findViewById(R.id.colorCategory);
        final ImageView colorNo = findViewById(R.id.colorNo);
        final ImageView colorRed = findViewById(R.id.colorRed);
        final ImageView colorBlack = findViewById(R.id.colorBlack);
        final ImageView colorBlue = findViewById(R.id.colorBlue);
        final ImageView colorGreen = findViewById(R.id.colorGreen);
        final TextView catInfoText = findViewById(R.id.textViewCatInfo);
        final ImageButton shareDataButton = findViewById(R.id.buttonDataShare);
        final ImageButton shareServiceButton = findViewById(R.id.buttonShareService);
        StringBuilder catBuilder = new StringBuilder();
        StringUtils.appendResString(activityContext, R.string.latest2_customer_category1, catBuilder, "\n");
        catInfoText.setText(catBuilder.append(activityContext.getString(R.string.latest2_customer_category2)).toString());
        // The swatches and their info text start hidden, matching colorPickerVisible's initial
        // false.
        colorNo.setVisibility(View.INVISIBLE);
        colorRed.setVisibility(View.INVISIBLE);
        colorBlack.setVisibility(View.INVISIBLE);
        colorBlue.setVisibility(View.INVISIBLE);
        colorGreen.setVisibility(View.INVISIBLE);
        catInfoText.setVisibility(View.INVISIBLE);
        peopleIdButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                showChangeCustomerIdDialog();
            }
        });
        // Shares the selected customer's profile as plain text. The fields are read again from
        // OutCustomerTbl by CustID, so the message holds stored values, not unsaved edits in the
        // form. With no customer selected, the press only hides the list.
        shareServiceButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                String profile = "";
                String addressLine1 = "";
                String addressLine2 = "";
                String cityText = "";
                String stateText = "";
                String zipText = "";
                String countryText = "";
                String phoneText = "";
                String emailText = "";
                customerListView.setVisibility(View.INVISIBLE);
                if (selectedCustomer != null) {
                    BillingDatabaseHelper helper = dbHelper;
                    int customerId = (int) selectedCustomer.id;
                    SQLiteDatabase db = helper.getWritableDatabase();
                    try {
                        Cursor cursor = db.rawQuery("SELECT * FROM OutCustomerTbl WHERE CustID=" + customerId, null);
                        try {
                            if (cursor != null) {
                                if (cursor.moveToFirst()) {
                                    // Columns are read by position: 2 to 10 give name, the two
                                    // address lines, city, state, zip, country, phone and email in
                                    // that order, so a change to the table's column order changes
                                    // this message.
                                    do {
                                        profile = cursor.getString(2);
                                        addressLine1 = cursor.getString(3);
                                        addressLine2 = cursor.getString(4);
                                        cityText = cursor.getString(5);
                                        stateText = cursor.getString(6);
                                        zipText = cursor.getString(7);
                                        countryText = cursor.getString(8);
                                        phoneText = cursor.getString(9);
                                        emailText = cursor.getString(10);
                                    } while (cursor.moveToNext());
                                    cursor.close();
                                }
                            }
                        } catch (Exception ex2) {
                        }
                    } catch (Exception ex) {
                    }

                    // Each non-blank value adds a new line built from its label resource and the
                    // value. The second address line has no label, and the phone and email lines
                    // append their label directly. A customer with only a name and a city gives
                    // two lines.
                    String share = "";
                    if (!profile.trim().equals("")) {
                        StringBuilder nameBuilder = StringUtils.startBuilder("\n");
                        share = StringUtils.concat(StringUtils.appendLabel(helper.context, R.string.name, nameBuilder, ": "), profile);
                    }
                    if (!addressLine1.trim().equals("")) {
                        StringBuilder addr1Builder = StringUtils.startBuilder(StringUtils.concat(share, "\n"));
                        share = StringUtils.concat(StringUtils.appendLabel(helper.context, R.string.new2_extra_address, addr1Builder, ": "), addressLine1);
                    }
                    if (!addressLine2.trim().equals("")) {
                        share = StringUtils.concat(StringUtils.concat(share, "\n"), addressLine2);
                    }
                    if (!cityText.trim().equals("")) {
                        StringBuilder cityBuilder = StringUtils.startBuilder(StringUtils.concat(share, "\n"));
                        share = StringUtils.concat(StringUtils.appendLabel(helper.context, R.string.city, cityBuilder, ": "), cityText);
                    }
                    if (!stateText.trim().equals("")) {
                        StringBuilder stateBuilder = StringUtils.startBuilder(StringUtils.concat(share, "\n"));
                        share = StringUtils.concat(StringUtils.appendLabel(helper.context, R.string.country_state, stateBuilder, ": "), stateText);
                    }
                    if (!zipText.trim().equals("")) {
                        StringBuilder zipBuilder = StringUtils.startBuilder(StringUtils.concat(share, "\n"));
                        share = StringUtils.concat(StringUtils.appendLabel(helper.context, R.string.zip_pin, zipBuilder, ": "), zipText);
                    }
                    if (!countryText.trim().equals("")) {
                        StringBuilder countryBuilder = StringUtils.startBuilder(StringUtils.concat(share, "\n"));
                        share = StringUtils.concat(StringUtils.appendLabel(helper.context, R.string.country, countryBuilder, ": "), countryText);
                    }
                    if (!phoneText.trim().equals("")) {
                        share = StringUtils.concat(StringUtils.concat(StringUtils.startBuilder(StringUtils.concat(share, "\n")).append(helper.context.getString(R.string.phone_no)).toString(), ": "), phoneText);
                    }
                    if (!emailText.trim().equals("")) {
                        share = StringUtils.concat(StringUtils.concat(StringUtils.startBuilder(StringUtils.concat(share, "\n")).append(helper.context.getString(R.string.new2_extra_email)).toString(), ": "), emailText);
                    }
                    // A final newline ends the text in both plan branches.
                    share = StringUtils.concat(share, "\n");
                    Intent emailIntent = new Intent();
                    emailIntent.setAction(Intent.ACTION_SEND);
                    emailIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    // The recipient is the email held in the in-memory record; after a create with
                    // a blank email, that is the placeholder made from the new id.
                    String email = selectedCustomer != null ? selectedCustomer.email : "";
                    String[] addresses = {email};
                    emailIntent.putExtra(Intent.EXTRA_EMAIL, addresses);
                    StringBuilder idBuilder = new StringBuilder();
                    StringUtils.appendResString(activityContext, R.string.customer_id, idBuilder, ": ");
                    emailIntent.putExtra(Intent.EXTRA_SUBJECT, idBuilder.append(selectedCustomer.id).toString());
                    // On the Default plan a promotional tail is added after a blank line; other
                    // plans send the profile text alone.
                    if (UsageLimits.currentPlan == UsageLimits.Plan.Default) {
                        StringBuilder shareBuilder = StringUtils.appendBuilder(share, "\n\n");
                        String shareText = AppConstants.shareText;
                        emailIntent.putExtra(Intent.EXTRA_TEXT, shareBuilder.append("... \n\nFree limited, download now! https://play.google.com/store/apps/details?id=com.abillcompany.abilldemo").toString());
                    } else {
                        emailIntent.putExtra(Intent.EXTRA_TEXT, share);
                    }

                    emailIntent.setType("text/plain");
                    // The chooser lets the user pick the sending app; when no activity can take
                    // the intent, a snackbar reports that no email client is available.
                    try {
                        startActivity(Intent.createChooser(emailIntent, activityContext.getString(R.string.new2_extra_people_prof_share)));
                    } catch (ActivityNotFoundException ex) {
                        showSnackbar(activityContext.getString(R.string.no_email_client));
                    }
                }
            }
        });
        // Toggles the five swatches and the info text together and flips colorPickerVisible to
        // match.
        colorCategory.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (colorPickerVisible) {
                    colorNo.setVisibility(View.INVISIBLE);
                    colorRed.setVisibility(View.INVISIBLE);
                    colorBlack.setVisibility(View.INVISIBLE);
                    colorBlue.setVisibility(View.INVISIBLE);
                    colorGreen.setVisibility(View.INVISIBLE);
                    catInfoText.setVisibility(View.INVISIBLE);
                } else {
                    colorNo.setVisibility(View.VISIBLE);
                    colorRed.setVisibility(View.VISIBLE);
                    colorBlack.setVisibility(View.VISIBLE);
                    colorBlue.setVisibility(View.VISIBLE);
                    colorGreen.setVisibility(View.VISIBLE);
                    catInfoText.setVisibility(View.VISIBLE);
                }
                colorPickerVisible = !colorPickerVisible;
            }
        });
        // Closes both lists first so the range dialog is not shown over an open list.
        shareDataButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                customerListView.setVisibility(View.INVISIBLE);
                hideSearchResults();
                showDataRangeDialog();
            }
        });
        // Each swatch handler sets colorId only when a customer is selected, shows its own swatch
        // with the full drawable and the others with the "1" variants, and then closes the picker.
        // The codes are 0 none, 1 red, 2 blue, 3 green and 4 black. Only the update branch of save
        // writes colorId (as CustCategory), so a choice stays in memory until Update & save.
        colorNo.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (selectedCustomer != null) {
                    selectedCustomer.colorId = 0;
                    colorNo.setImageResource(R.drawable.nocolor);
                    colorRed.setImageResource(R.drawable.redcolor1);
                    colorBlack.setImageResource(R.drawable.blackcolor1);
                    colorBlue.setImageResource(R.drawable.bluecolor1);
                    colorGreen.setImageResource(R.drawable.greencolor1);
                }
                colorNo.setVisibility(View.INVISIBLE);
                colorRed.setVisibility(View.INVISIBLE);
                colorBlack.setVisibility(View.INVISIBLE);
                colorBlue.setVisibility(View.INVISIBLE);
                colorGreen.setVisibility(View.INVISIBLE);
                catInfoText.setVisibility(View.INVISIBLE);
                colorPickerVisible = false;
            }
        });
        colorRed.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (selectedCustomer != null) {
                    selectedCustomer.colorId = 1;
                    colorNo.setImageResource(R.drawable.nocolor1);
                    colorRed.setImageResource(R.drawable.redcolor);
                    colorBlack.setImageResource(R.drawable.blackcolor1);
                    colorBlue.setImageResource(R.drawable.bluecolor1);
                    colorGreen.setImageResource(R.drawable.greencolor1);
                }
                colorNo.setVisibility(View.INVISIBLE);
                colorRed.setVisibility(View.INVISIBLE);
                colorBlack.setVisibility(View.INVISIBLE);
                colorBlue.setVisibility(View.INVISIBLE);
                colorGreen.setVisibility(View.INVISIBLE);
                catInfoText.setVisibility(View.INVISIBLE);
                colorPickerVisible = false;
            }
        });
        colorBlue.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (selectedCustomer != null) {
                    selectedCustomer.colorId = 2;
                    colorNo.setImageResource(R.drawable.nocolor1);
                    colorRed.setImageResource(R.drawable.redcolor1);
                    colorBlack.setImageResource(R.drawable.blackcolor1);
                    colorBlue.setImageResource(R.drawable.bluecolor);
                    colorGreen.setImageResource(R.drawable.greencolor1);
                }
                colorNo.setVisibility(View.INVISIBLE);
                colorRed.setVisibility(View.INVISIBLE);
                colorBlack.setVisibility(View.INVISIBLE);
                colorBlue.setVisibility(View.INVISIBLE);
                colorGreen.setVisibility(View.INVISIBLE);
                catInfoText.setVisibility(View.INVISIBLE);
                colorPickerVisible = false;
            }
        });
        // Black is code 4 and green is code 3, so the codes do not follow the order in which the
        // handlers are set up.
        colorBlack.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (selectedCustomer != null) {
                    selectedCustomer.colorId = 4;
                    colorNo.setImageResource(R.drawable.nocolor1);
                    colorRed.setImageResource(R.drawable.redcolor1);
                    colorBlack.setImageResource(R.drawable.blackcolor);
                    colorBlue.setImageResource(R.drawable.bluecolor1);
                    colorGreen.setImageResource(R.drawable.greencolor1);
                }
                colorNo.setVisibility(View.INVISIBLE);
                colorRed.setVisibility(View.INVISIBLE);
                colorBlack.setVisibility(View.INVISIBLE);
                colorBlue.setVisibility(View.INVISIBLE);
                colorGreen.setVisibility(View.INVISIBLE);
                catInfoText.setVisibility(View.INVISIBLE);
                colorPickerVisible = false;
            }
        });
        colorGreen.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (selectedCustomer != null) {
                    selectedCustomer.colorId = 3;
                    colorNo.setImageResource(R.drawable.nocolor1);
                    colorRed.setImageResource(R.drawable.redcolor1);
                    colorBlack.setImageResource(R.drawable.blackcolor1);
                    colorBlue.setImageResource(R.drawable.bluecolor1);
                    colorGreen.setImageResource(R.drawable.greencolor);
                }
                colorNo.setVisibility(View.INVISIBLE);
                colorRed.setVisibility(View.INVISIBLE);
                colorBlack.setVisibility(View.INVISIBLE);
                colorBlue.setVisibility(View.INVISIBLE);
                colorGreen.setVisibility(View.INVISIBLE);
                catInfoText.setVisibility(View.INVISIBLE);
                colorPickerVisible = false;
            }
        });

        // Clearing goes through backupFormState, so a form cleared this way can be brought back
        // with a shake.
        clearButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                backupFormState();
            }
        });
        saveButton = findViewById(R.id.buttonSave);
        saveButton.setTextColor(ColorStateList.valueOf(getResources().getColor(R.color.coolestRed1)));
        // The screen starts in create mode: red label color and saveMode 1.
        saveMode = 1;
        deleteButton = findViewById(R.id.buttonDel);
        // Captured for the list adapters created in the button handlers below.
        final Resources resources = getResources();

        // Touching any form field closes both lists; returning false lets the EditText take focus
        // and open the keyboard as usual. The same handler is set on every field below.
        nameEdit.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                hideCustomerList();
                hideSearchResults();
                return false;
            }
        });
        emailEdit.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                hideCustomerList();
                hideSearchResults();
                return false;
            }
        });
        phoneEdit.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                hideCustomerList();
                hideSearchResults();
                return false;
            }
        });
        address1Edit.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                hideCustomerList();
                hideSearchResults();
                return false;
            }
        });
        address2Edit.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                hideCustomerList();
                hideSearchResults();
                return false;
            }
        });
        cityEdit.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                hideCustomerList();
                hideSearchResults();
                return false;
            }
        });
        zipEdit.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                hideCustomerList();
                hideSearchResults();
                return false;
            }
        });
        stateEdit.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                hideCustomerList();
                hideSearchResults();
                return false;
            }
        });
        countryEdit.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                hideCustomerList();
                hideSearchResults();
                return false;
            }
        });
        customerIdEdit.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                hideCustomerList();
                hideSearchResults();
                return false;
            }
        });
        // Opens the id-sorted list in adapter mode 1. The one-element array carries the current
        // selection, or an empty placeholder record when nothing is selected, so the adapter
        // always gets a non-null entry.
        customerIdButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (customerListView != null) {
                    CustomerRecord[] selected = new CustomerRecord[1];
                    selected[0] = new CustomerRecord();
                    if (selectedCustomer != null) {
                        selected[0] = selectedCustomer;
                    }
                    if (customersById != null) {
                        listAdapter = new ItemListAdapter4(activityContext, customersById, selected, resources, 1);
                        // The adapter is detached before the new one is attached, and
                        // fitListHeight sizes the list to the new rows before it becomes visible.
                        customerListView.setAdapter(null);
                        customerListView.setAdapter(listAdapter);
                        fitListHeight(listAdapter, activityContext);
                        customerListView.setVisibility(View.VISIBLE);
                        // The id list is marked with showingNameResults, the flag onItemClick maps
                        // to customersById.
                        showingNameResults = true;
                        showingEmailResults = false;
                        showingPhoneResults = false;
                        showingAddressResults = false;
                        showingSearchResults = false;
                    }
                }
            }
        });
        // Opens the name-sorted list in adapter mode 2, marked with showingEmailResults, which
        // onItemClick maps to customersByName.
        nameButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (customerListView != null) {
                    CustomerRecord[] selected = new CustomerRecord[1];
                    selected[0] = new CustomerRecord();
                    if (selectedCustomer != null) {
                        selected[0] = selectedCustomer;
                    }
                    if (customersByName != null) {
                        listAdapter = new ItemListAdapter4(activityContext, customersByName, selected, resources, 2);
                        customerListView.setAdapter(null);
                        customerListView.setAdapter(listAdapter);
                        fitListHeight(listAdapter, activityContext);
                        customerListView.setVisibility(View.VISIBLE);
                        showingNameResults = false;
                        showingEmailResults = true;
                        showingPhoneResults = false;
                        showingAddressResults = false;
                        showingSearchResults = false;
                    }
                }
            }
        });
        // Email uses adapter mode 4 and phone uses mode 3; they are marked with
        // showingPhoneResults and showingAddressResults, which onItemClick maps to
        // customersByEmail and customersByPhone.
        emailButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (customerListView != null) {
                    CustomerRecord[] selected = new CustomerRecord[1];
                    selected[0] = new CustomerRecord();
                    if (selectedCustomer != null) {
                        selected[0] = selectedCustomer;
                    }
                    if (customersByEmail != null) {
                        altAdapterA = new ItemListAdapter4(activityContext, customersByEmail, selected, resources, 4);
                        customerListView.setAdapter(null);
                        customerListView.setAdapter(altAdapterA);
                        fitListHeight(altAdapterA, activityContext);
                        customerListView.setVisibility(View.VISIBLE);
                        showingNameResults = false;
                        showingEmailResults = false;
                        showingPhoneResults = true;
                        showingAddressResults = false;
                        showingSearchResults = false;
                    }
                }
            }
        });
        phoneButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (customerListView != null) {
                    CustomerRecord[] selected = new CustomerRecord[1];
                    selected[0] = new CustomerRecord();
                    if (selectedCustomer != null) {
                        selected[0] = selectedCustomer;
                    }
                    if (customersByPhone != null) {
                        altAdapterB = new ItemListAdapter4(activityContext, customersByPhone, selected, resources, 3);
                        customerListView.setAdapter(null);
                        customerListView.setAdapter(altAdapterB);
                        fitListHeight(altAdapterB, activityContext);
                        customerListView.setVisibility(View.VISIBLE);
                        showingNameResults = false;
                        showingEmailResults = false;
                        showingPhoneResults = false;
                        showingAddressResults = true;
                        showingSearchResults = false;
                    }
                }
            }
        });
        // Create when the name is filled, passes StringUtils' checks and nothing is selected;
        // otherwise an invalid name gets an error dialog, and a valid name with a selected
        // customer updates that row. Create failures and update exceptions end in the validation
        // snackbar at the bottom.
        saveButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                hideCustomerList();
                hideSearchResults();
                if (nameEdit != null && !StringUtils.matchesText(nameEdit, "") && !StringUtils.hasInvalidChars(nameEdit) && selectedCustomer == null) {
                    long customerId;
                    CustomerRecord record = new CustomerRecord();
                    // Name and email are stored upper-cased, so the name and email sorts in
                    // reloadCustomers compare upper-case text for every customer saved here.
                    String nameVal = nameEdit.getText().toString().trim().toUpperCase();
                    String emailVal = emailEdit.getText().toString().trim().toUpperCase();
                    String phoneVal = StringUtils.getTrimmedText(phoneEdit);
                    String address1Val = StringUtils.getTrimmedText(address1Edit);
                    String address2Val = StringUtils.getTrimmedText(address2Edit);
                    String cityVal = StringUtils.getTrimmedText(cityEdit);
                    String zipVal = StringUtils.getTrimmedText(zipEdit);
                    String stateVal = StringUtils.getTrimmedText(stateEdit);
                    String countryVal = StringUtils.getTrimmedText(countryEdit);
                    // A blank country falls back to the default country key.
                    String countryResolved = !countryVal.equals("") && !countryVal.trim().isEmpty() ? countryVal : AppConstants.countryKey;
                    record.name = nameVal;
                    record.email = emailVal;
                    record.phone = phoneVal;
                    record.addressLine1 = address1Val;
                    record.addressLine2 = address2Val;
                    record.city = cityVal;
                    record.zip = zipVal;
                    record.state = stateVal;
                    record.country = countryResolved;
                    BillingDatabaseHelper helper = dbHelper;
                    // The value returned by getMaxOutCustId is used directly as the new customer's
                    // id, and also to build placeholders for a blank phone or email.
                    int nextId = helper.getMaxOutCustId();
                    // A blank phone or email is replaced with a value built from the new id, so
                    // those columns are never stored empty on create.
                    if (record.phone.trim().isEmpty() || record.phone.trim().equals("")) {
                        record.phone = StringUtils.defaultId("", nextId);
                    }
                    if (record.email.trim().isEmpty() || record.email.trim().equals("")) {
                        record.email = StringUtils.defaultId("", nextId);
                    }
                    // A next id of 0 skips the insert and leaves customerId at 0, which ends in
                    // the validation snackbar.
                    if (nextId != 0) {
                        try {
                            SQLiteDatabase db = helper.getWritableDatabase();
                            // The limit is set again on every save from the current plan. On the
                            // Default plan a database that already holds 4 customers counts 4 >=
                            // 4, so customerId becomes -1 and nothing is inserted.
                            if (UsageLimits.currentPlan == UsageLimits.Plan.Default) {
                                BillingDatabaseHelper.customerLimit = 4;
                            } else {
                                BillingDatabaseHelper.customerLimit = 99999999;
                            }
                            if (helper.countOutCustomers(db) >= BillingDatabaseHelper.customerLimit) {
                                customerId = -1;
                            } else {
                                // CustCategory is not set, so a new customer gets the column's
                                // default category. The alt fields come from the new record's
                                // default values.
                                ContentValues values = new ContentValues();
                                values.put("CustID", Integer.valueOf(nextId));
                                values.put("CustIDText", Integer.toString(nextId));
                                values.put("CustName", record.name);
                                values.put("CustAddrLine1", record.addressLine1);
                                values.put("CustAddrLine2", record.addressLine2);
                                values.put("CustAddrCity", record.city);
                                values.put("CustAddrState", record.state);
                                values.put("CustAddrZip", record.zip);
                                values.put("CustAddrCountry", record.country);
                                values.put("CustPhone", record.phone);
                                values.put("CustEmail", record.email);
                                values.put("CustAltPhone", record.altPhone);
                                values.put("CustAltEmail", record.altEmail);
                                values.put("CustAltCustID", Long.valueOf(record.altCustId));
                                long insertResult = db.insert("OutCustomerTbl", null, values);
                                // SQLiteDatabase.insert returns the new row id, or -1 on failure.
                                // Only a positive result records nextId as the stored maximum and
                                // becomes the customer id.
                                if (insertResult > 0) {
                                    helper.updateMaxCustomerId(nextId);
                                    customerId = nextId;
                                } else {
                                    customerId = 0;
                                }
                            }
                        } catch (Exception ex) {
                            customerId = 0;
                        }
                    } else {
                        customerId = 0;
                    }

                    // Three outcomes: -1 means the plan limit was reached, 0 means failure and
                    // falls through to the validation snackbar, and any other value is the new id.
                    if (customerId != 0) {
                        if (customerId == -1) {
                            // customer limit of the current plan reached
                            String noLimitText = activityContext.getString(R.string.no_of_customer_valid);
                            String actionText = activityContext.getString(R.string.action_other_products);
                            if (rootView != null) {
                                // A duration of 0 is Snackbar.LENGTH_LONG. Up to 12 text lines fit
                                // the longer message, and the action hands off to
                                // NewCustomerButtonListener.
                                Snackbar snackbar = Snackbar.make(rootView, noLimitText, 0);
                                TextView snackbarText = snackbar.getView().findViewById(R.id.snackbar_text);
                                snackbarText.setMaxLines(12);
                                snackbar.setAction(actionText, new NewCustomerButtonListener(NewCustomerActivity.this));
                                snackbar.setActionTextColor(getResources().getColor(R.color.pure_yellow));
                                snackbar.show();
                            }
                            return;
                        }
                        // The saved record becomes the selection, so the next press of the same
                        // button updates this customer instead of creating another.
                        record.id = customerId;
                        customerIdEdit.setText("" + customerId);
                        selectedCustomer = record;
                        AlertDialog.Builder builder = createDialogBuilder;
                        String title = activityContext.getString(R.string.create_customer);
                        builder.setTitle(title);
                        StringBuilder dialogMsgBuilder = new StringBuilder();
                        StringUtils.appendResString(activityContext, R.string.created_new_customer, dialogMsgBuilder, " ");
                        String msg = dialogMsgBuilder.append(selectedCustomer.name).append(" : ").append(record.id).toString();
                        AlertDialog.Builder builder2 = createDialogBuilder;
                        Spanned dialogMsg = StringUtils.wrapHtml("<font color='#000000'>", msg, "</font>");
                        builder2.setMessage(dialogMsg);
                        AlertDialog dialog = createDialogBuilder.show();
                        Window dlgWindow = StringUtils.getWindowOf(dialog, -2, -16777216, -1, -16777216);
                        DisplayMetrics dm = StringUtils.applyStyle(dlgWindow, R.color.transparentWhite, dialog, -16777216);
                        getWindowManager().getDefaultDisplay().getMetrics(dm);
                        int fullWidth = dm.widthPixels;
                        int fullHeight = dm.heightPixels;
                        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
                        StringUtils.fillLayoutParams(dialog, lp);
                        // The dialog takes three quarters of the screen width and a third of its
                        // height: a 1080x2340 screen gives 810 by 772 pixels, since the int cast
                        // drops the fraction of 772.2.
                        lp.width = (int) (fullWidth * 0.75f);
                        lp.height = (int) (fullHeight * 0.33f);
                        dialog.getWindow().setAttributes(lp);
                        // Reloading puts the new record into all four sorted arrays, and the label
                        // and color then switch to update mode.
                        reloadCustomers();
                        saveButton.setText(activityContext.getString(R.string.update_and_save));
                        setUpdateModeButton();
                        return;
                    }
                } else {
                    // Inside this else, the condition holds exactly when the name field is null,
                    // blank or fails the character check; a valid name here always comes with a
                    // selected customer.
                    if (nameEdit == null || StringUtils.matchesText(nameEdit, "") || StringUtils.hasInvalidChars(nameEdit) || selectedCustomer == null) {
                        AlertDialog.Builder builder = createDialogBuilder;
                        String title = activityContext.getString(R.string.create_update_cust);
                        builder.setTitle(title);
                        String msg = activityContext.getString(R.string.cannot_create_update_cust);
                        AlertDialog.Builder builder2 = createDialogBuilder;
                        Spanned dialogMsg = StringUtils.wrapHtml("<font color='#FF0000'>", msg, "</font>");
                        builder2.setMessage(dialogMsg);
                        AlertDialog dialog = createDialogBuilder.show();
                        Window dlgWindow = StringUtils.getWindowOf(dialog, -2, -16777216, -1, -16777216);
                        dlgWindow.setBackgroundDrawableResource(R.color.transparentWhite);
                        DisplayMetrics dm = new DisplayMetrics();
                        getWindowManager().getDefaultDisplay().getMetrics(dm);
                        int fullWidth = dm.widthPixels;
                        int fullHeight = dm.heightPixels;
                        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
                        StringUtils.fillLayoutParams(dialog, lp);
                        lp.width = (int) (fullWidth * 0.75f);
                        lp.height = (int) (fullHeight * 0.33f);
                        dialog.getWindow().setAttributes(lp);
                        return;
                    }
                    String nameVal = nameEdit.getText().toString().trim().toUpperCase();
                    // The row to update is the selected record's id, not the text in the id field,
                    // which the user may have edited.
                    long customerId = selectedCustomer.id;
                    String emailVal = emailEdit.getText().toString().trim().toUpperCase();
                    String phoneVal = StringUtils.getTrimmedText(phoneEdit);
                    String address1Val = StringUtils.getTrimmedText(address1Edit);
                    String address2Val = StringUtils.getTrimmedText(address2Edit);
                    String cityVal = StringUtils.getTrimmedText(cityEdit);
                    String zipVal = StringUtils.getTrimmedText(zipEdit);
                    String stateVal = StringUtils.getTrimmedText(stateEdit);
                    String countryVal = StringUtils.getTrimmedText(countryEdit);
                    String countryResolved = !countryVal.equals("") && !countryVal.trim().isEmpty() ? countryVal : AppConstants.countryKey;
                    long colorId = selectedCustomer.colorId;
                    boolean updated = false;
                    BillingDatabaseHelper helper = dbHelper;

                    try {
                        SQLiteDatabase database = helper.getWritableDatabase();
                        // Every value goes through ColorUtils.escapeSql before it is placed inside
                        // quotes, and the country falls back to the default key as on create.
                        String sql = "UPDATE OutCustomerTbl SET CustName='" + ColorUtils.escapeSql(nameVal) + "', CustAddrLine1='" + ColorUtils.escapeSql(address1Val) + "', CustAddrLine2='" + ColorUtils.escapeSql(address2Val) + "', CustAddrCity='" + ColorUtils.escapeSql(cityVal) + "', CustAddrZip='" + ColorUtils.escapeSql(zipVal) + "', CustAddrState='" + ColorUtils.escapeSql(stateVal) + "', CustAddrCountry='" + ColorUtils.escapeSql(countryResolved) + "', ";
                        // Phone and email are written only when they are not blank, so clearing
                        // either field keeps the stored value.
                        if (!phoneVal.trim().isEmpty() && !phoneVal.trim().equals("")) {
                            sql = sql + "CustPhone='" + ColorUtils.escapeSql(phoneVal) + "', ";
                        }
                        if (!emailVal.trim().isEmpty() && !emailVal.trim().equals("")) {
                            sql = sql + "CustEmail='" + ColorUtils.escapeSql(emailVal) + "', ";
                        }
                        // Each update empties both alt fields, sets CustAltCustID to 0 and stores
                        // the swatch choice as CustCategory.
                        database.execSQL((sql + "CustAltPhone='" + ColorUtils.escapeSql("") + "', CustAltEmail='" + ColorUtils.escapeSql("") + "', CustAltCustID=0, CustCategory=" + colorId + "  WHERE CustID=" + String.valueOf(customerId)));
                        // Set only when execSQL returned without throwing; an exception leaves it
                        // false, and the handler ends in the validation snackbar.
                        updated = true;
                    } catch (Exception ex) {
                    }

                    // selectedCustomer stays set, so the form remains in update mode after the
                    // reload.
                    if (updated) {
                        AlertDialog.Builder builder = createDialogBuilder;
                        String title = activityContext.getString(R.string.update_customer);
                        builder.setTitle(title);
                        String msg = activityContext.getString(R.string.updated_customer) + " " + nameVal;
                        AlertDialog.Builder builder2 = createDialogBuilder;
                        Spanned dialogMsg = StringUtils.wrapHtml("<font color='#000000'>", msg, "</font>");
                        builder2.setMessage(dialogMsg);
                        AlertDialog dialog = createDialogBuilder.show();
                        Window dlgWindow = StringUtils.getWindowOf(dialog, -2, -16777216, -1, -16777216);
                        DisplayMetrics dm = StringUtils.applyStyle(dlgWindow, R.color.transparentWhite, dialog, -16777216);
                        getWindowManager().getDefaultDisplay().getMetrics(dm);
                        int fullWidth = dm.widthPixels;
                        int fullHeight = dm.heightPixels;
                        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
                        StringUtils.fillLayoutParams(dialog, lp);
                        lp.width = (int) (fullWidth * 0.75f);
                        lp.height = (int) (fullHeight * 0.33f);
                        dialog.getWindow().setAttributes(lp);
                        reloadCustomers();
                        return;
                    }
                }
                // Reached when a create produced id 0 or an update threw; the plan-limit and
                // success paths return before this.
                showSnackbar(activityContext.getString(R.string.email_ph_validation));
            }
        });

        // Works in two steps. With no customer selected, the first press opens a checkable
        // name-sorted list and sets showingSearchResults; the next press while that flag is still
        // set deletes the checked entries. With a customer selected, the press asks for
        // confirmation instead.
        deleteButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (!showingSearchResults) {
                    hideCustomerList();
                    hideSearchResults();
                    // The confirmation reuses deleteDialogBuilder, whose Yes listener deletes
                    // selectedCustomer.
                    if (selectedCustomer != null) {
                        StringBuilder confirmBuilder = new StringBuilder();
                        StringUtils.appendResString(activityContext, R.string.want_to_delete_cust, confirmBuilder, " ");
                        String msg = StringUtils.appendSuffix(confirmBuilder, selectedCustomer.name, "?");
                        AlertDialog.Builder builder = deleteDialogBuilder;
                        Spanned dialogMsg = StringUtils.wrapHtml("<font color='#FF0000'>", msg, "</font>");
                        builder.setMessage(dialogMsg);
                        AlertDialog dialog = deleteDialogBuilder.show();
                        Window dlgWindow = StringUtils.getWindowOf(dialog, -2, -16777216, -1, -16777216);
                        dlgWindow.setBackgroundDrawableResource(R.color.transparentWhite);
                        DisplayMetrics dm = new DisplayMetrics();
                        getWindowManager().getDefaultDisplay().getMetrics(dm);
                        int fullWidth = dm.widthPixels;
                        int fullHeight = dm.heightPixels;
                        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
                        StringUtils.fillLayoutParams(dialog, lp);
                        lp.width = (int) (fullWidth * 0.75f);
                        lp.height = (int) (fullHeight * 0.33f);
                        dialog.getWindow().setAttributes(lp);
                        return;
                    }
                    // The empty placeholder record means no row starts as the current selection in
                    // the checkable list.
                    CustomerRecord[] selected = new CustomerRecord[1];
                    selected[0] = new CustomerRecord();
                    if (customersByName != null) {
                        customerListView.setAdapter(null);
                        CheckableListAdapter3 adapter = new CheckableListAdapter3(activityContext, customersByName, selected, resources, selectionValues, selectedFlags);
                        customerListView.setAdapter(adapter);
                        fitListHeight(adapter, activityContext);
                        customerListView.setVisibility(View.VISIBLE);
                        showingSearchResults = true;
                        showingEmailResults = false;
                        showingPhoneResults = false;
                        showingAddressResults = false;
                        return;
                    }
                    return;
                }
                // Any list hide clears showingSearchResults, so this second step only runs if the
                // checkable list was still in multi-select mode.
                try {
                    BillingDatabaseHelper helper = dbHelper;
                    if (helper != null) {
                        String[] values = selectionValues;
                        if (values != null) {
                            CheckableListAdapter3 adapter2 = (CheckableListAdapter3) customerListView.getAdapter();
                            String[] ids = null;
                            ids = adapter2.getSelectedLabels();
                            // A non-empty label array deletes those customers, an empty one
                            // deletes nothing, and a null result calls resetOutCustomerIds
                            // instead.
                            if (ids != null) {
                                if (ids.length > 0) {
                                    dbHelper.deleteCustomers(adapter2.getSelectedLabels());
                                }
                            } else {
                                dbHelper.resetOutCustomerIds();
                            }
                        }
                    }
                    // Leaves multi-select mode, closes the lists and reloads so the deleted rows
                    // leave the arrays.
                    showingSearchResults = false;
                    hideCustomerList();
                    hideSearchResults();
                    reloadCustomers();
                } catch (Exception ex) {
                    // ignore
                }
            }
        });
        // Confirmed delete of selectedCustomer. The stored maximum id is read first so the counter
        // can be moved back when the deleted row is the one just below it.
        deleteDialogBuilder.setPositiveButton(getString(R.string.string_yes), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                SQLiteOpenHelper helper = dbHelper;
                long id = selectedCustomer.id;
                SQLiteDatabase db = helper.getWritableDatabase();
                db.beginTransaction();
                int maxId = 0;
                try {
                    try {
                        Cursor cursor = db.rawQuery("SELECT MaxOutCustID FROM StateTbl", null);
                        if (cursor != null) {
                            if (cursor.moveToFirst()) {
                                do {
                                    maxId = cursor.getInt(0);
                                } while (cursor.moveToNext());
                                cursor.close();
                            }
                        }
                    } catch (Exception ex2) {
                    }
                    try {
                        // The expression (int) id - 1 + 1 equals id. For example, with
                        // MaxOutCustID 17000043, deleting customer 17000042 removes one row and
                        // sets MaxOutCustID to 17000042; any other id leaves the counter alone.
                        if (db.delete("OutCustomerTbl", "CustID=" + id, null) == 1 && id == maxId - 1) {
                            int newMaxId = (int) id - 1 + 1;
                            try {
                                db.execSQL("UPDATE StateTbl SET MaxOutCustID=" + newMaxId);
                            } catch (SQLException ex3) {
                            }
                        }
                    } catch (Exception ex2) {
                    }
                    // the transaction is committed even when the delete failed
                    db.setTransactionSuccessful();
                } finally {
                    db.endTransaction();
                }
                // The form is cleared and set back to create mode because its record is gone.
                clearForm();
                saveButton.setText(activityContext.getString(R.string.create_and_save));
                setCreateModeButton();
                reloadCustomers();
            }
        });
        deleteDialogBuilder.setNegativeButton(getString(R.string.string_no), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });
        // Loads the tapped record into the form and switches to update mode. In multi-select mode
        // (showingSearchResults) the tap is ignored here.
        customerListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (!showingSearchResults) {
                    hideCustomerList();
                    hideSearchResults();
                    saveButton.setText(activityContext.getString(R.string.update_and_save));
                    setUpdateModeButton();
                    CustomerRecord selected = null;
                    // The flag-to-array offset described at the flag fields applies here: for
                    // example, showingNameResults reads customersById.
                    if (showingEmailResults) {
                        selected = customersByName[position];
                    } else if (showingNameResults) {
                        selected = customersById[position];
                    } else if (showingPhoneResults) {
                        selected = customersByEmail[position];
                    } else if (showingAddressResults) {
                        selected = customersByPhone[position];
                    }
                    selectedCustomer = selected;
                    StringBuilder idBuilder = StringUtils.startBuilder("");
                    customerIdEdit.setText(idBuilder.append(selected.id).toString());
                    nameEdit.setText(selected.name);
                    emailEdit.setText(selected.email);
                    phoneEdit.setText(selected.phone);
                    address1Edit.setText(selected.addressLine1);
                    address2Edit.setText(selected.addressLine2);
                    cityEdit.setText(selected.city);
                    zipEdit.setText(selected.zip);
                    stateEdit.setText(selected.state);
                    countryEdit.setText(selected.country);
                    long colorId = selectedCustomer.colorId;
                    // Shows the stored category on the swatches with the same drawable choices as
                    // the swatch handlers; a colorId outside 0 to 4 leaves the swatch images as
                    // they were.
                    if (colorId == 0L) {
                        colorNo.setImageResource(R.drawable.nocolor);
                        colorRed.setImageResource(R.drawable.redcolor1);
                        colorBlack.setImageResource(R.drawable.blackcolor1);
                        colorBlue.setImageResource(R.drawable.bluecolor1);
                        colorGreen.setImageResource(R.drawable.greencolor1);
                    } else if (colorId == 1L) {
                        colorNo.setImageResource(R.drawable.nocolor1);
                        colorRed.setImageResource(R.drawable.redcolor);
                        colorBlack.setImageResource(R.drawable.blackcolor1);
                        colorBlue.setImageResource(R.drawable.bluecolor1);
                        colorGreen.setImageResource(R.drawable.greencolor1);
                    } else if (colorId == 2L) {
                        colorNo.setImageResource(R.drawable.nocolor1);
                        colorRed.setImageResource(R.drawable.redcolor1);
                        colorBlack.setImageResource(R.drawable.blackcolor1);
                        colorBlue.setImageResource(R.drawable.bluecolor);
                        colorGreen.setImageResource(R.drawable.greencolor1);
                    } else if (colorId == 3L) {
                        colorNo.setImageResource(R.drawable.nocolor1);
                        colorRed.setImageResource(R.drawable.redcolor1);
                        colorBlack.setImageResource(R.drawable.blackcolor1);
                        colorBlue.setImageResource(R.drawable.bluecolor1);
                        colorGreen.setImageResource(R.drawable.greencolor);
                    } else if (colorId == 4L) {
                        colorNo.setImageResource(R.drawable.nocolor1);
                        colorRed.setImageResource(R.drawable.redcolor1);
                        colorBlack.setImageResource(R.drawable.blackcolor);
                        colorBlue.setImageResource(R.drawable.bluecolor1);
                        colorGreen.setImageResource(R.drawable.greencolor1);
                    }
                }
            }
        });
        // Search results hold a record-type index in footer and an id in subtitle; only Customer
        // results change the form.
        searchResultsView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Caption caption = (Caption) parent.getAdapter().getItem(position);
                hideCustomerList();
                hideSearchResults();
                // The parsed footer is used as an index into RecordType.values(), so the order of
                // that enum has to match the values the dictionary stores.
                int recordTypeIndex = StringUtils.parseId(caption.footer);
                if (AppConstants.RecordType.values()[recordTypeIndex] == AppConstants.RecordType.Customer) {
                    saveButton.setText(activityContext.getString(R.string.update_and_save));
                    setUpdateModeButton();
                    // The form is filled only when exactly one customer has that id.
                    List<CustomerRecord> customersList = dbHelper.getCustomersById(StringUtils.parseId(caption.subtitle));
                    if (customersList != null) {
                        if (customersList.size() == 1) {
                            CustomerRecord selected = customersList.get(0);
                            selectedCustomer = selected;
                            StringBuilder idBuilder = StringUtils.startBuilder("");
                            customerIdEdit.setText(idBuilder.append(selected.id).toString());
                            nameEdit.setText(selected.name);
                            emailEdit.setText(selected.email);
                            phoneEdit.setText(selected.phone);
                            address1Edit.setText(selected.addressLine1);
                            address2Edit.setText(selected.addressLine2);
                            cityEdit.setText(selected.city);
                            zipEdit.setText(selected.zip);
                            stateEdit.setText(selected.state);
                            countryEdit.setText(selected.country);
                        }
                    }
                }
            }
        });

        // Folder creation starts on every onCreate; the String argument is passed on but
        // doInBackground does not read it.
        CreateFoldersTask createFoldersTask = new CreateFoldersTask();
        createFoldersTask.activity = activityContext;
        createFoldersTask.execute(new String[]{""});
        // Compared in upper case after trimming, so case and surrounding spaces in the listed ids
        // do not matter.
        String androidId = Settings.Secure.getString(getContentResolver(), "android_id");
        // devices listed here get the subscription plan
        String[] demoDeviceIds = {"YOUR_DEVICE_ID_1", "YOUR_DEVICE_ID_2", "XXX", "XXX", "XXX", "XXX", "XXX", "XXX", "XXX", "XXX", "XXX", "XXX", "XXX", "XXX", "XXX", "XXX"};
        // Matches the array length. A match returns at once with the plan set; reaching the end
        // returns with the plan left unchanged.
        int totalIds = 16;
        int i = 0;
        do {
            if (i >= totalIds) {
                return;
            }
            try {
                if (demoDeviceIds[i] != null) {
                    if (androidId.toUpperCase().trim().equals(demoDeviceIds[i].toUpperCase().trim())) {
                        UsageLimits.currentPlan = UsageLimits.Plan.Subscription;
                        return;
                    }
                }
                i = i + 1;
            } catch (Exception e) {
                return;
            }
        } while (true);
    }

    // Shaking the device closes the open lists or drawer, or restores the form cleared by backupFormState().
    @Override
    public void onSensorChanged(SensorEvent event) {
        // 8388611 is Gravity.START, the side the drawer opens from. A visibility of 0 is
        // View.VISIBLE.
        boolean drawerOpen = drawerLayout.isDrawerOpen(8388611);
        boolean listShown;
        if (customerListView.getVisibility() != 0 && searchResultsView.getVisibility() != 0) {
            listShown = false;
        } else {
            listShown = true;
        }
        // Samples are ignored unless there is something a shake can act on: an open list, an open
        // drawer or a pending draft restore.
        if (listShown || drawerOpen || restoreDraftPending) {
            float[] values = event.values;
            float accelX = values[0];
            float accelY = values[1];
            float accelZ = values[2];
            // Compares the sum of the three axes with the last accepted sum. From the zeroed state
            // a device at rest, summing about 9.8, already passes the 8.0 threshold, so the first
            // sample after a reset starts a shake.
            if (Math.abs(accelX + accelY + accelZ - lastAccelX - lastAccelY - lastAccelZ) > 8.0F) {
                long now = System.currentTimeMillis();
                if (shakeStartTime == 0L) {
                    shakeStartTime = now;
                    lastSensorTime = now;
                }
                // A qualifying event less than 200 ms after the last one adds to the count; a
                // longer gap skips this block and resets everything below.
                if (now - lastSensorTime < 200L) {
                    lastSensorTime = now;
                    int count = ++shakeCount;
                    lastAccelX = accelX;
                    lastAccelY = accelY;
                    lastAccelZ = accelZ;
                    // An action needs at least two events within 400 ms of the start. For example,
                    // events at 0 ms and 120 ms act on the second, while a second event at 450 ms
                    // returns and keeps the state.
                    if (count < 2 || now - shakeStartTime >= 400L) {
                        return;
                    }
                    // The restore runs only with no drawer or list open; otherwise the shake
                    // closes the drawer and the lists, and a pending draft waits for a later
                    // shake.
                    if (!drawerOpen && !listShown) {
                        if (restoreDraftPending) {
                            customerIdEdit.setText(draftCustomerId);
                            nameEdit.setText(draftName);
                            emailEdit.setText(draftEmail);
                            address1Edit.setText(draftAddress1);
                            address2Edit.setText(draftAddress2);
                            phoneEdit.setText(draftPhone);
                            cityEdit.setText(draftCity);
                            zipEdit.setText(draftZip);
                            stateEdit.setText(draftState);
                            countryEdit.setText(draftCountry);
                            saveButton.setText(draftSaveLabel);
                            selectedCustomer = draftSelectedCustomer;
                            // The saved mode is re-applied so the button color and saveMode match
                            // the restored label; mode 0 changes neither.
                            int mode = draftMode;
                            if (mode == 1) {
                                setCreateModeButton();
                            } else if (mode == 2) {
                                setUpdateModeButton();
                            }
                            draftMode = 0;
                            hideCustomerList();
                            hideSearchResults();
                            restoreDraftPending = false;
                        }
                    } else {
                        if (drawerOpen) {
                            drawerLayout.closeDrawer(8388611);
                        }
                        if (listShown) {
                            hideCustomerList();
                            hideSearchResults();
                        }
                    }
                }
                // Reached after an action, or when an event came too long after the previous one,
                // so every shake starts counting from zero.
                shakeStartTime = 0L;
                shakeCount = 0;
                lastSensorTime = 0L;
                lastAccelX = 0.0F;
                lastAccelY = 0.0F;
                lastAccelZ = 0.0F;
            }
        }
    }

    /**
     * Saves the form to the draft fields and clears it, but only if at least one field is
     * non-blank and passes StringUtils' character check; an all-blank form is not saved, so an
     * earlier draft is not overwritten. The lists are closed in either case.
     */
    public void backupFormState() {
        long flags = 0L;
        if (!StringUtils.matchesText(nameEdit, "") && !StringUtils.hasInvalidChars(nameEdit)) {
            flags = 0L | 1L;
        }
        if (!StringUtils.matchesText(emailEdit, "") && !StringUtils.hasInvalidChars(emailEdit)) {
            flags |= 2L;
        }
        if (!StringUtils.matchesText(address1Edit, "") && !StringUtils.hasInvalidChars(address1Edit)) {
            flags |= 4L;
        }
        if (!StringUtils.matchesText(address2Edit, "") && !StringUtils.hasInvalidChars(address2Edit)) {
            flags |= 8L;
        }
        if (!StringUtils.matchesText(cityEdit, "") && !StringUtils.hasInvalidChars(cityEdit)) {
            flags |= 0x10L;
        }
        if (!StringUtils.matchesText(zipEdit, "") && !StringUtils.hasInvalidChars(zipEdit)) {
            flags |= 0x20L;
        }
        if (!StringUtils.matchesText(stateEdit, "") && !StringUtils.hasInvalidChars(stateEdit)) {
            flags |= 0x40L;
        }
        if (!StringUtils.matchesText(countryEdit, "") && !StringUtils.hasInvalidChars(countryEdit)) {
            flags |= 0x80L;
        }
        if (!StringUtils.matchesText(phoneEdit, "") && !StringUtils.hasInvalidChars(phoneEdit)) {
            flags |= 0x100L;
        }
        if (!StringUtils.matchesText(customerIdEdit, "") && !StringUtils.hasInvalidChars(customerIdEdit)) {
            flags |= 0x200L;
        }

        // Only whether flags is non-zero is used; which bits are set does not matter.
        if (flags != 0) {
            draftCustomerId     = StringUtils.getTrimmedText(customerIdEdit);
            draftName           = StringUtils.getTrimmedText(nameEdit);
            draftEmail          = StringUtils.getTrimmedText(emailEdit);
            draftAddress1       = StringUtils.getTrimmedText(address1Edit);
            draftAddress2       = StringUtils.getTrimmedText(address2Edit);
            draftCity           = StringUtils.getTrimmedText(cityEdit);
            draftZip            = StringUtils.getTrimmedText(zipEdit);
            draftState          = StringUtils.getTrimmedText(stateEdit);
            draftCountry        = StringUtils.getTrimmedText(countryEdit);
            draftPhone          = StringUtils.getTrimmedText(phoneEdit);
            // The mode and label are saved so the restore puts the button back into create or
            // update mode to match.
            draftMode           = saveMode;
            draftSaveLabel      = saveButton.getText().toString().trim();
            saveButton.getCurrentTextColor();
            draftSelectedCustomer = selectedCustomer;

            // The selection is copied before clearForm, because clearForm sets selectedCustomer to
            // null.
            clearForm();
            restoreDraftPending = true;
            saveButton.setText(getString(R.string.create_and_save));
            setCreateModeButton();
        }
        hideCustomerList();
        hideSearchResults();
    }

    /**
     * Re-reads all customers and rebuilds the four sorted arrays and the selection arrays, then
     * starts a new dictionary import. Called from onResume, after every create, update and delete,
     * and through reloadData.
     */
    public void reloadCustomers() {
        // a pending restart request for this screen instance reopens it
        int restartFlags = AppConstants.currentIndex;
        // With launchCounter 3 the bit is 8. If currentIndex is 10 (binary 1010), bit 8 is set, so
        // XOR clears it to 2, noSelection becomes 3 and a new instance started from the same
        // intent takes counter 3.
        int index = 1 << launchCounter;
        if ((restartFlags & index) != 0) {
            AppConstants.currentIndex = restartFlags ^ index;
            AppConstants.noSelection = launchCounter;
            Intent intent = getIntent();
            // finish() does not stop this method, so the rest of the reload still runs on the
            // finishing instance.
            finish();
            startActivity(intent);
        }
        // Everything is cleared first, so a null from loadCustomers leaves every array null and
        // the list buttons inactive.
        customersById = null;
        customersByName = null;
        customersByEmail = null;
        customersByPhone = null;
        selectionValues = null;
        selectedFlags = null;

        if (dbHelper != null) {
            customerCache = dbHelper.loadCustomers();
        }
        if (customerCache != null) {
            selectionValues = new String[customerCache.size()];
            selectedFlags = new boolean[customerCache.size() + 1];
        }

        List<CustomerRecord> records = customerCache;
        if (records != null) {
            // toArray makes four separate arrays over the same record objects, so each can be
            // sorted its own way while edits to a record show in all of them.
            customersByName = records.toArray(new CustomerRecord[records.size()]);
            records = customerCache;
            customersById = records.toArray(new CustomerRecord[records.size()]);
            records = customerCache;
            customersByEmail = records.toArray(new CustomerRecord[records.size()]);
            records = customerCache;
            customersByPhone = records.toArray(new CustomerRecord[records.size()]);

            int i;
            for (i = 0; i < customerCache.size(); i++) {
                selectionValues[i] = "0";
                selectedFlags[i] = false;
            }
            // After the loop i equals the customer count, which clears the extra last slot of
            // selectedFlags.
            selectedFlags[i] = false;
        }
        if (customersByName != null) {
            // Names are compared with String.compareTo, which orders by character code, so
            // upper-case names sort before lower-case ones.
            Arrays.sort(customersByName, new Comparator(){
                public int compare(Object o1, Object o2) {
                    CustomerRecord left = (CustomerRecord) o1;
                    CustomerRecord right = (CustomerRecord) o2;
                    return left.name.compareTo(right.name);
                }

            });
        }

        if (customersById != null) {
            // Returns -1 when the right id is larger, which gives ascending ids: 5, 2, 9 sort to
            // 2, 5, 9.
            Arrays.sort(customersById, new Comparator(){
                @Override
                public int compare(Object o1, Object o2){
                    CustomerRecord left = (CustomerRecord) o1;
                    CustomerRecord right = (CustomerRecord) o2;
                    long leftVal = left.id;
                    long rightVal = right.id;
                    if(rightVal > leftVal)
                        return -1;
                    else if(rightVal == leftVal)
                        return 0;
                    else
                        return 1;
                }
            });
        }

        if (customersByEmail != null) {
            Arrays.sort(customersByEmail, new Comparator(){
                @Override
                public int compare(Object o1, Object o2){
                    CustomerRecord left = (CustomerRecord) o1;
                    CustomerRecord right = (CustomerRecord) o2;
                    return left.email.compareTo(right.email);
                }
            });
        }

        if (customersByPhone != null) {
            Arrays.sort(customersByPhone, new Comparator(){
                public int compare(Object o1, Object o2){
                    CustomerRecord left = (CustomerRecord) o1;
                    CustomerRecord right = (CustomerRecord) o2;
                    return left.phone.compareTo(right.phone);
                }

            });
        }
        // The search store is refreshed after each reload, so search finds the same customers the
        // lists show.
        ImportDictionaryTask importDatabaseTask = new ImportDictionaryTask();
        importDatabaseTask.execute(new String[]{""});
    }

    /**
     * Called by ShareTasks.ActivityRefreshTask after an import: rebuilds the customer arrays.
     */
    public void reloadData() {
        // Kept as a separate entry point for callers outside the class; the work is all in
        // reloadCustomers.
        reloadCustomers();
    }

    /**
     * Called by ShareTasks after reloadData: imported rows replace the lists, so the lists close
     * and the form returns to an empty create mode.
     */
    public void refreshView() {
        hideCustomerList();
        hideSearchResults();
        clearForm();
        saveButton.setText(activityContext.getString(R.string.create_and_save));
        setCreateModeButton();
    }

    /**
     * Changes only the color and saveMode; callers set the create label themselves.
     */
    public void setCreateModeButton() {
        saveButton.setTextColor(ColorStateList.valueOf(getResources().getColor(R.color.coolestRed1)));
        saveMode = 1;
    }

    public void setUpdateModeButton() {
        saveButton.setTextColor(ColorStateList.valueOf(android.graphics.Color.WHITE));
        saveMode = 2;
    }

    /**
     * Also drops the selection, so the next save creates a new customer.
     */
    public void clearForm() {
        customerIdEdit.setText("");
        nameEdit.setText("");
        emailEdit.setText("");
        phoneEdit.setText("");
        address1Edit.setText("");
        address2Edit.setText("");
        cityEdit.setText("");
        zipEdit.setText("");
        stateEdit.setText("");
        countryEdit.setText("");
        selectedCustomer = null;
    }

    /**
     * Rows are measured one by one until their heights reach 250 dp. Below that the list wraps
     * its content (-2); otherwise it is fixed at 250 dp. Example: at density 1, 60-pixel rows total
     * 240 after four rows, so a list of four wraps and a fifth row gives 300 and the fixed height.
     * Width is always 220 dp.
     */
    public void fitListHeight(BaseAdapter adapter, Context context) {
        int totalHeight = 0;
        for (int i = 0; i < adapter.getCount(); i++) {
            View view = adapter.getView(i, null, customerListView);
            // A MeasureSpec of 0 is UNSPECIFIED, so each row reports its natural height,
            // unconstrained by the list.
            view.measure(0, 0);
            totalHeight = view.getMeasuredHeight() + totalHeight;
            if (totalHeight >= ColorUtils.dpToPx(context, 250)) {
                break;
            }
        }
        ViewGroup.LayoutParams params = customerListView.getLayoutParams();
        params.width = ColorUtils.dpToPx(context, 220);
        params.height = totalHeight < ColorUtils.dpToPx(context, 250) ? ViewGroup.LayoutParams.WRAP_CONTENT : ColorUtils.dpToPx(context, 250);
        customerListView.setLayoutParams(params);
    }

    /**
     * Also leaves multi-select delete mode, because showingSearchResults is the multi-select flag;
     * any code path that hides the list ends that mode.
     */
    public void hideCustomerList() {
        customerListView.setVisibility(View.INVISIBLE);
        showingSearchResults = false;
    }

    public void hideSearchResults() {
        searchResultsView.setVisibility(View.INVISIBLE);
    }

    /**
     * The message/rfc822 type limits the chooser to apps that send email; when none can take the
     * intent, a snackbar reports that no email client is available.
     */
    public void sendFeedbackEmail() {
        Intent intent = new Intent("android.intent.action.SEND");
        intent.setType("message/rfc822");
        String[] addresses = new String[]{AppConstants.supportEmail};
        intent.putExtra("android.intent.extra.EMAIL", addresses);
        try {
            startActivity(Intent.createChooser(intent, activityContext.getString(R.string.send_mail)));
        } catch (ActivityNotFoundException ex) {
            showSnackbar(activityContext.getString(R.string.no_email_client));
        }
    }

    /**
     * Only queues the request and closes the drawer; the action runs in onDrawerClosed once the
     * drawer has shut. Choosing the same item twice before the close sets its bit once.
     */
    @Override
    public boolean onNavigationItemSelected(MenuItem menuItem) {
        if (drawerLayout.isDrawerOpen(8388611)) {
            drawerLayout.closeDrawer(8388611);
        }
        int id = menuItem.getItemId();
        if (id == R.id.nav_admin) {
            pendingMenuActions = pendingMenuActions | 2;
        } else if (id == R.id.nav_manage) {
            pendingMenuActions = pendingMenuActions | 4;
        } else if (id == R.id.nav_contact) {
            pendingMenuActions = pendingMenuActions | 32;
        } else if (id == R.id.nav_help) {
            pendingMenuActions = pendingMenuActions | 64;
        } else if (id == R.id.nav_visit_site) {
            pendingMenuActions = pendingMenuActions | 128;
        } else if (id == R.id.nav_products) {
            pendingMenuActions = pendingMenuActions | 256;
        } else if (id == R.id.nav_privacy) {
            pendingMenuActions = pendingMenuActions | 512;
        } else if (id == R.id.nav_trouble) {
            pendingMenuActions = pendingMenuActions | 16;
        } else if (id == R.id.nav_app_update) {
            pendingMenuActions = pendingMenuActions | 1024;
        } else {
            // Unknown items are reported as handled but queue nothing.
            return true;
        }
        return true;
    }

    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    /**
     * Back closes an open drawer first and only finishes the screen when no drawer is open.
     */
    public void onBackPressed() {
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        if (drawer.isDrawerOpen(8388611)) {
            drawer.closeDrawer(8388611);
        } else {
            finish();
        }
    }

    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_main, menu);
        // The sync icon opens the export/import dialog; on the Default plan a toast with
        // instructions appears first, with extra text while ShareTasks reports the trial period.
        ImageView syncImage = findViewById(R.id.SyncData);
        syncImage.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                String str = "";
                if (dbHelper != null) {
                    if (UsageLimits.currentPlan == UsageLimits.Plan.Default) {
                        if (ShareTasks.isWithinTrialPeriod()) {
                            StringBuilder builder = new StringBuilder();
                            StringUtils.appendResString(activityContext, R.string.latest_exp_imp_instr, builder, " ");
                            str = builder.append(activityContext.getString(R.string.latest_exp_imp_instr1)).toString();
                        } else {
                            str = activityContext.getString(R.string.latest_exp_imp_instr);
                        }
                        showToast(str);
                    }

                    Context context = activityContext;
                    BillingDatabaseHelper helper = dbHelper;
                    // The export uses the name-sorted array as it stands now; a later reload does
                    // not change what this dialog passes on.
                    CustomerRecord[] customers = customersByName;
                    String pin = helper.getUserPin();
                    int peerId = dbHelper.getPeerID();
                    Activity activity = activityContext;
                    View rootView = NewCustomerActivity.this.rootView;
                    SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
                    LayoutInflater inflater = LayoutInflater.from(context);
                    View promptView = inflater.inflate(R.layout.export_import_data, null);
                    AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(context);
                    dialogBuilder.setView(promptView);
                    final RadioButton importRadioButton = promptView.findViewById(R.id.radioButtonImport);
                    final RadioButton exportRadioButton = promptView.findViewById(R.id.radioButtonExport);
                    final CheckBox noImageCheckBox = promptView.findViewById(R.id.noImage);
                    final CheckBox onlyImageCheckBox = promptView.findViewById(R.id.onlyImage);
                    final CheckBox dataExportCheckBox = promptView.findViewById(R.id.dataExport);
                    final CheckBox accBasketCheckBox = promptView.findViewById(R.id.accBasketExport);
                    dataExportCheckBox.setVisibility(View.INVISIBLE);
                    accBasketCheckBox.setVisibility(View.INVISIBLE);
                    onlyImageCheckBox.setVisibility(View.INVISIBLE);
                    noImageCheckBox.setVisibility(View.INVISIBLE);
                    final TextView importMessageTextView = promptView.findViewById(R.id.textViewImportMsg);
                    importMessageTextView.setVisibility(View.INVISIBLE);
                    final EditText pinEdit = promptView.findViewById(R.id.textViewPin);
                    exportRadioButton.setText(context.getString(R.string.export_customers));
                    pinEdit.setVisibility(View.INVISIBLE);
                    // Import shows the PIN field and message, export hides them; the Yes listener
                    // receives the PIN field, both radio buttons, the customer array, the stored
                    // PIN and the peer id.
                    importRadioButton.setOnClickListener(new PinVisibilityListener3(sharedPreferences, importMessageTextView, pinEdit, context));
                    exportRadioButton.setOnClickListener(new HideViewsOtherListener(importMessageTextView, pinEdit));
                    dialogBuilder.setCancelable(true);
                    dialogBuilder.setPositiveButton(context.getString(R.string.string_yes), new SaveClickListener(activity, pinEdit, importRadioButton, context, helper, exportRadioButton, customers, pin, peerId));
                    dialogBuilder.setNegativeButton(context.getString(R.string.string_no), new HideKeyboardCancelListener2(activity, pinEdit));
                    AlertDialog dialog = dialogBuilder.create();
                    dialog.show();
                    StringUtils.styleButtons(dialog, -2, -1, -1, -1);
                }
            }
        });
        SearchView searchView = findViewById(R.id.search);
        if (searchView != null) {
            // Returning false from onQueryTextChange leaves typing to SearchView; only a submit
            // runs a search.
            searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {

                @Override
                public boolean onQueryTextChange(String newText) {
                    return false;
                }

                @Override
                public boolean onQueryTextSubmit(String query) {
                    searchResults.clear();

                    DictionaryStore dictionary = AppConstants.currentSettings;
                    if (dictionary != null) {
                        Cursor cursor = dictionary.search(query, null);
                        if (cursor != null && cursor.moveToFirst()) {
                            // Each Caption takes its running position as its first argument, with
                            // the text from column 1, the id from column 2 and the record type
                            // from column 3.
                            int count = 0;
                            do {
                                String searchText = cursor.getString(1);
                                Caption caption = new Caption(count, searchText);
                                caption.subtitle = cursor.getString(2);
                                caption.footer = cursor.getString(3);
                                searchResults.add(caption);
                                count++;
                            } while (cursor.moveToNext());
                        }
                        if (cursor != null) {
                            cursor.close();
                        }
                    }
                    ItemListAdapter searchAdapter = new ItemListAdapter(NewCustomerActivity.this, searchResults);
                    if (searchAdapter.getCount() > 0) {
                        searchResultsView.setAdapter(null);
                        searchResultsView.setAdapter(searchAdapter);
                        searchResultsView.setVisibility(View.VISIBLE);
                        // bringToFront draws the results above the form.
                        searchResultsView.bringToFront();
                    } else {
                        searchResultsView.setAdapter(null);
                        searchResultsView.setVisibility(View.INVISIBLE);
                    }
                    return true;
                }
            });
        }
        // The New Customer entry is disabled because this is that screen.
        menu.findItem(R.id.NewCustomer).setEnabled(false);
        return true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Both lists are closed first, whatever the choice. Most items open another screen; the
     * Estimate and Payment Receipt items only show a toast and pass the item to the superclass.
     */
    public boolean onOptionsItemSelected(MenuItem item) {
        Intent switchIntent;
        hideCustomerList();
        hideSearchResults();
        int id = item.getItemId();
        if (id == R.id.Invoice) {
            switchIntent = new Intent(this, InvoiceActivity.class);
        } else if (id == R.id.EstimateBill) {
            showToast(activityContext.getString(R.string.no_more_in_use));
            return super.onOptionsItemSelected(item);
        } else if (id == R.id.Service) {
            switchIntent = new Intent(this, ServiceActivity.class);
        } else if (id == R.id.PaymentReceipt) {
            showToast(activityContext.getString(R.string.no_more_in_use));
            return super.onOptionsItemSelected(item);
        } else if (id == R.id.Intimate) {
            switchIntent = new Intent(this, ContactActivity.class);
        } else if (id == R.id.NewCustomer) {
            switchIntent = new Intent(this, NewCustomerActivity.class);
        } else if (id == R.id.Template) {
            switchIntent = new Intent(this.activityContext, PreTemplateActivity.class);
        } else if (id == R.id.Note) {
            switchIntent = new Intent(this, NoteActivity.class);
        } else if (id == R.id.Variants) {
            switchIntent = new Intent(this, VariantActivity.class);
        } else if (id == R.id.Products) {
            switchIntent = new Intent(this, ProductActivity.class);
        } else if (id == R.id.Databasket) {
            switchIntent = new Intent(this, DataBasketActivity.class);
        } else if (id == R.id.Insight) {
            switchIntent = new Intent(this, BusinessInsightActivity.class);
        } else if (id == R.id.InsightAcc) {
            switchIntent = new Intent(this, BizAccountingActivity.class);
        } else if (id == R.id.Statement) {
            switchIntent = new Intent(this, StatementActivity.class);
        } else if (id == R.id.search) {
            onSearchRequested();
            return true;
        } else if (id == R.id.DeviceID) {
            showDeviceIdDialog();
            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }
        startActivity(switchIntent);
        return true;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops accelerometer events while the screen is not in front; onResume registers the
        // listener again.
        sensorManager.unregisterListener(this);
    }

    public boolean onPrepareOptionsMenu(Menu menu) {
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Sensor type 1 is the accelerometer and rate 2 is SENSOR_DELAY_UI. The reload that
        // follows also does the first load of the lists after onCreate.
        sensorManager.registerListener(this, sensorManager.getDefaultSensor(1), 2);
        reloadCustomers();
    }

    /**
     * Starts the platform search with an extra bundle and then also returns the superclass result.
     */
    public boolean onSearchRequested() {
        Bundle appData = new Bundle();
        appData.putString("hello", "world");
        startSearch(null, false, appData, false);
        return super.onSearchRequested();
    }

    /**
     * Closes whichever list exists; returning false lets the touched view handle the event as
     * usual.
     */
    public boolean onTouch(View v, MotionEvent event) {
        if (customerListView != null) {
            hideCustomerList();
        }
        if (searchResultsView != null) {
            hideSearchResults();
        }
        return false;
    }

    /**
     * Makes the app's folder tree and then adds a .nomedia file to six of the subfolders. From API
     * 30 the base is the public Documents directory; below that, the "sNewAppFolder" preference
     * picks either the storage root (value 0) or Documents. Failures in the first phase throw;
     * failures in the .nomedia phase are dropped.
     */
    @SuppressLint({"NewApi"})
    public void createAppFolders(Activity activity) throws Exception {
        String profile;
        File mainFolder;
        File path;
        int errorCode;
        if (Build.VERSION.SDK_INT >= 30) {
            // java.io.File normalizes the trailing double separator away, so this path names the
            // same folder as the one without it.
            profile = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS) + File.separator + "smartfree//";
            mainFolder = new File(profile);
        } else {
            if (activity.getSharedPreferences("sMartVersion", 0).getInt("sNewAppFolder", 0) == 0) {
                profile = Environment.getExternalStorageDirectory() + File.separator + "smartfree//";
                mainFolder = new File(profile);
            } else {
                profile = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS) + File.separator + "smartfree//";
                mainFolder = new File(profile);
            }
        }
        boolean currentOK;
        // A main folder that already exists counts as success.
        if (!mainFolder.exists()) {
            currentOK = mainFolder.mkdir();
        } else {
            currentOK = true;
        }
        if (currentOK) {
            if (!mainFolder.isDirectory()) {
                // A plain file with the folder's name is deleted and the folder is created in its
                // place.
                if (mainFolder.isFile()) {
                    mainFolder.delete();
                    currentOK = mainFolder.mkdir();
                }
            }
        }
        if (currentOK) {
            boolean folderOK;
            if (Build.VERSION.SDK_INT >= 30) {
                profile = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS) + File.separator + "smartfree" + File.separator + "VariantRes//";
                path = new File(profile);
            } else {
                if (activity.getSharedPreferences("sMartVersion", 0).getInt("sNewAppFolder", 0) == 0) {
                    profile = Environment.getExternalStorageDirectory() + File.separator + "smartfree" + File.separator + "VariantRes//";
                    path = new File(profile);
                } else {
                    profile = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS) + File.separator + "smartfree" + File.separator + "VariantRes//";
                    path = new File(profile);
                }
            }
            if (!path.exists()) {
                folderOK = path.mkdir();
            } else {
                folderOK = true;
            }
            // each created folder clears its bit; all created leaves 0
            if (folderOK) {
                // Starts at 0xFE when VariantRes exists, so bit 0 counts only for that folder. For
                // example, if every folder except Tutorial is present, only 0x40 stays set,
                // errorCode ends at 0x40 and the method throws.
                errorCode = 0xfe;
            } else {
                errorCode = 0xff;
            }
            if (Build.VERSION.SDK_INT >= 30) {
                profile = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS) + File.separator + "smartfree" + File.separator + "PayReceipt//";
                path = new File(profile);
            } else {
                if (activity.getSharedPreferences("sMartVersion", 0).getInt("sNewAppFolder", 0) == 0) {
                    profile = Environment.getExternalStorageDirectory() + File.separator + "smartfree" + File.separator + "PayReceipt//";
                    path = new File(profile);
                } else {
                    profile = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS) + File.separator + "smartfree" + File.separator + "PayReceipt//";
                    path = new File(profile);
                }
            }
            if (!path.exists()) {
                folderOK = path.mkdir();
            } else {
                folderOK = true;
            }
            if (folderOK) {
                errorCode ^= 0x02;
            }
            if (Build.VERSION.SDK_INT >= 30) {
                profile = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS) + File.separator + "smartfree" + File.separator + "Service//";
                path = new File(profile);
            } else {
                if (activity.getSharedPreferences("sMartVersion", 0).getInt("sNewAppFolder", 0) == 0) {
                    profile = Environment.getExternalStorageDirectory() + File.separator + "smartfree" + File.separator + "Service//";
                    path = new File(profile);
                } else {
                    profile = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS) + File.separator + "smartfree" + File.separator + "Service//";
                    path = new File(profile);
                }
            }
            if (!path.exists()) {
                folderOK = path.mkdir();
            } else {
                folderOK = true;
            }
            if (folderOK) {
                errorCode ^= 0x04;
            }
            if (Build.VERSION.SDK_INT >= 30) {
                profile = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS) + File.separator + "smartfree" + File.separator + "Template//";
                path = new File(profile);
            } else {
                if (activity.getSharedPreferences("sMartVersion", 0).getInt("sNewAppFolder", 0) == 0) {
                    profile = Environment.getExternalStorageDirectory() + File.separator + "smartfree" + File.separator + "Template//";
                    path = new File(profile);
                } else {
                    profile = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS) + File.separator + "smartfree" + File.separator + "Template//";
                    path = new File(profile);
                }
            }
            if (!path.exists()) {
                folderOK = path.mkdir();
            } else {
                folderOK = true;
            }
            if (folderOK) {
                errorCode ^= 0x08;
            }
            if (Build.VERSION.SDK_INT >= 30) {
                profile = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS) + File.separator + "smartfree" + File.separator + "Invoice//";
                path = new File(profile);
            } else {
                if (activity.getSharedPreferences("sMartVersion", 0).getInt("sNewAppFolder", 0) == 0) {
                    profile = Environment.getExternalStorageDirectory() + File.separator + "smartfree" + File.separator + "Invoice//";
                    path = new File(profile);
                } else {
                    profile = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS) + File.separator + "smartfree" + File.separator + "Invoice//";
                    path = new File(profile);
                }
            }
            if (!path.exists()) {
                folderOK = path.mkdir();
            } else {
                folderOK = true;
            }
            if (folderOK) {
                errorCode ^= 0x10;
            }
            if (Build.VERSION.SDK_INT >= 30) {
                profile = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS) + File.separator + "smartfree" + File.separator + "EstimatedBill//";
                path = new File(profile);
            } else {
                if (activity.getSharedPreferences("sMartVersion", 0).getInt("sNewAppFolder", 0) == 0) {
                    profile = Environment.getExternalStorageDirectory() + File.separator + "smartfree" + File.separator + "EstimatedBill//";
                    path = new File(profile);
                } else {
                    profile = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS) + File.separator + "smartfree" + File.separator + "EstimatedBill//";
                    path = new File(profile);
                }
            }
            if (!path.exists()) {
                folderOK = path.mkdir();
            } else {
                folderOK = true;
            }
            if (folderOK) {
                errorCode ^= 0x20;
            }
            if (Build.VERSION.SDK_INT >= 30) {
                profile = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS) + File.separator + "smartfree" + File.separator + "Tutorial//";
                path = new File(profile);
            } else {
                if (activity.getSharedPreferences("sMartVersion", 0).getInt("sNewAppFolder", 0) == 0) {
                    profile = Environment.getExternalStorageDirectory() + File.separator + "smartfree" + File.separator + "Tutorial//";
                    path = new File(profile);
                } else {
                    profile = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS) + File.separator + "smartfree" + File.separator + "Tutorial//";
                    path = new File(profile);
                }
            }
            if (!path.exists()) {
                folderOK = path.mkdir();
            } else {
                folderOK = true;
            }
            if (folderOK) {
                errorCode ^= 0x40;
            }
            if (Build.VERSION.SDK_INT >= 30) {
                profile = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS) + File.separator + "smartfree" + File.separator + "ShareOut//";
                path = new File(profile);
            } else {
                if (activity.getSharedPreferences("sMartVersion", 0).getInt("sNewAppFolder", 0) == 0) {
                    profile = Environment.getExternalStorageDirectory() + File.separator + "smartfree" + File.separator + "ShareOut//";
                    path = new File(profile);
                } else {
                    profile = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS) + File.separator + "smartfree" + File.separator + "ShareOut//";
                    path = new File(profile);
                }
            }
            if (!path.exists()) {
                folderOK = path.mkdir();
            } else {
                folderOK = true;
            }
            if (folderOK) {
                errorCode ^= 0x80;
            }
        } else {
            // A failed main folder marks every bit, and the subfolders are not tried.
            errorCode = 0xff;
        }
        // The localized failure message becomes the exception text; CreateFoldersTask catches it
        // and shows its dialog.
        if (!currentOK || errorCode != 0) {
            throw new Exception(getString(R.string.err_folderCreationFailed));
        }
        // Adds a .nomedia file, which tells the media scanner to skip a folder, to VariantRes,
        // PayReceipt, Service, Invoice, EstimatedBill and ShareOut; Template and Tutorial get
        // none.
        try {
            File variantFolder;
            if (Build.VERSION.SDK_INT >= 30) {
                profile = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS) + File.separator + "smartfree" + File.separator + "VariantRes";
                variantFolder = new File(profile);
            } else {
                if (activity.getSharedPreferences("sMartVersion", 0).getInt("sNewAppFolder", 0) == 0) {
                    profile = Environment.getExternalStorageDirectory() + File.separator + "smartfree" + File.separator + "VariantRes";
                    variantFolder = new File(profile);
                } else {
                    profile = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS) + File.separator + "smartfree" + File.separator + "VariantRes";
                    variantFolder = new File(profile);
                }
            }
            if (!variantFolder.exists()) {
                variantFolder.mkdir();
            }
            if (variantFolder.exists()) {
                profile = variantFolder + File.separator + ".nomedia";
                File noMedia = new File(profile);
                if (!noMedia.exists()) {
                    // Creates the empty marker file once; on later runs exists() is true and the
                    // file is left as it is.
                    noMedia.createNewFile();
                    FileOutputStream nomediaStream = new FileOutputStream(noMedia);
                    nomediaStream.flush();
                    nomediaStream.close();
                }
            }
            File payFolder;
            if (Build.VERSION.SDK_INT >= 30) {
                profile = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS) + File.separator + "smartfree" + File.separator + "PayReceipt";
                payFolder = new File(profile);
            } else {
                if (activity.getSharedPreferences("sMartVersion", 0).getInt("sNewAppFolder", 0) == 0) {
                    profile = Environment.getExternalStorageDirectory() + File.separator + "smartfree" + File.separator + "PayReceipt";
                    payFolder = new File(profile);
                } else {
                    profile = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS) + File.separator + "smartfree" + File.separator + "PayReceipt";
                    payFolder = new File(profile);
                }
            }
            if (!payFolder.exists()) {
                payFolder.mkdir();
            }
            if (payFolder.exists()) {
                profile = payFolder + File.separator + ".nomedia";
                File noMedia = new File(profile);
                if (!noMedia.exists()) {
                    noMedia.createNewFile();
                    FileOutputStream nomediaStream = new FileOutputStream(noMedia);
                    nomediaStream.flush();
                    nomediaStream.close();
                }
            }
            File serFolder;
            if (Build.VERSION.SDK_INT >= 30) {
                profile = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS) + File.separator + "smartfree" + File.separator + "Service";
                serFolder = new File(profile);
            } else {
                if (activity.getSharedPreferences("sMartVersion", 0).getInt("sNewAppFolder", 0) == 0) {
                    profile = Environment.getExternalStorageDirectory() + File.separator + "smartfree" + File.separator + "Service";
                    serFolder = new File(profile);
                } else {
                    profile = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS) + File.separator + "smartfree" + File.separator + "Service";
                    serFolder = new File(profile);
                }
            }
            if (!serFolder.exists()) {
                serFolder.mkdir();
            }
            if (serFolder.exists()) {
                profile = serFolder + File.separator + ".nomedia";
                File noMedia = new File(profile);
                if (!noMedia.exists()) {
                    noMedia.createNewFile();
                    FileOutputStream nomediaStream = new FileOutputStream(noMedia);
                    nomediaStream.flush();
                    nomediaStream.close();
                }
            }
            File invoiceFolderObject;
            if (Build.VERSION.SDK_INT >= 30) {
                profile = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS) + File.separator + "smartfree" + File.separator + "Invoice";
                invoiceFolderObject = new File(profile);
            } else {
                if (activity.getSharedPreferences("sMartVersion", 0).getInt("sNewAppFolder", 0) == 0) {
                    profile = Environment.getExternalStorageDirectory() + File.separator + "smartfree" + File.separator + "Invoice";
                    invoiceFolderObject = new File(profile);
                } else {
                    profile = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS) + File.separator + "smartfree" + File.separator + "Invoice";
                    invoiceFolderObject = new File(profile);
                }
            }
            if (!invoiceFolderObject.exists()) {
                invoiceFolderObject.mkdir();
            }
            if (invoiceFolderObject.exists()) {
                profile = invoiceFolderObject + File.separator + ".nomedia";
                File noMedia = new File(profile);
                if (!noMedia.exists()) {
                    noMedia.createNewFile();
                    FileOutputStream nomediaStream = new FileOutputStream(noMedia);
                    nomediaStream.flush();
                    nomediaStream.close();
                }
            }
            File estimateFolderObject;
            if (Build.VERSION.SDK_INT >= 30) {
                profile = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS) + File.separator + "smartfree" + File.separator + "EstimatedBill";
                estimateFolderObject = new File(profile);
            } else {
                if (activity.getSharedPreferences("sMartVersion", 0).getInt("sNewAppFolder", 0) == 0) {
                    profile = Environment.getExternalStorageDirectory() + File.separator + "smartfree" + File.separator + "EstimatedBill";
                    estimateFolderObject = new File(profile);
                } else {
                    profile = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS) + File.separator + "smartfree" + File.separator + "EstimatedBill";
                    estimateFolderObject = new File(profile);
                }
            }
            if (!estimateFolderObject.exists()) {
                estimateFolderObject.mkdir();
            }
            if (estimateFolderObject.exists()) {
                profile = estimateFolderObject + File.separator + ".nomedia";
                File noMedia = new File(profile);
                if (!noMedia.exists()) {
                    noMedia.createNewFile();
                    FileOutputStream nomediaStream = new FileOutputStream(noMedia);
                    nomediaStream.flush();
                    nomediaStream.close();
                }
            }
            File shareOutFolderObject;
            if (Build.VERSION.SDK_INT >= 30) {
                profile = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS) + File.separator + "smartfree" + File.separator + "ShareOut";
                shareOutFolderObject = new File(profile);
            } else {
                if (activity.getSharedPreferences("sMartVersion", 0).getInt("sNewAppFolder", 0) == 0) {
                    profile = Environment.getExternalStorageDirectory() + File.separator + "smartfree" + File.separator + "ShareOut";
                    shareOutFolderObject = new File(profile);
                } else {
                    profile = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS) + File.separator + "smartfree" + File.separator + "ShareOut";
                    shareOutFolderObject = new File(profile);
                }
            }
            if (!shareOutFolderObject.exists()) {
                shareOutFolderObject.mkdir();
            }
            if (shareOutFolderObject.exists()) {
                profile = shareOutFolderObject + File.separator + ".nomedia";
                File noMedia = new File(profile);
                if (!noMedia.exists()) {
                    noMedia.createNewFile();
                    FileOutputStream nomediaStream = new FileOutputStream(noMedia);
                    nomediaStream.flush();
                    nomediaStream.close();
                }
            }
        } catch (Exception e2) {
        }
    }

    /**
     * Duration 0 is Snackbar.LENGTH_LONG; with no root view the message is not shown.
     */
    public void showSnackbar(String message) {
        if (rootView != null) {
            Snackbar.make(rootView, message, 0).show();
        }
    }

    public void showToast(String message) {
        // A duration of 1 is Toast.LENGTH_LONG.
        Toast.makeText(this, message, 1).show();
    }
}
