/*
 * Runs a screen for writing notes and linking them to customers, stored in the SQLite tables
 * NoteTbl and StateTbl. The form holds customer name, id and phone fields plus a note name and
 * body, and one shared ListView serves as every drop-down list and checklist. reloadData loads
 * customers and notes into sorted arrays that the list adapters index by position, then rebuilds
 * the search dictionary in the background; onResume calls it while reloadOnResume is set. The
 * showing flags, deleteMode and creatingNote record what the shared list holds, so item clicks and
 * the second press of the delete or create button know how to read it. Drawer picks queue as bits
 * in pendingMenuAction and run once the drawer closes, and a quick double shake from the
 * accelerometer closes the drawer and lists or restores a draft that a swipe or the New button
 * stashed.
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
import android.speech.RecognizerIntent;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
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
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import app.ui.CanvasTouchListener;
import app.ui.CheckableListAdapter4;
import app.ui.CheckableListAdapter6;
import app.ui.CopyAndroidIdListener3;
import app.ui.CustomerListAdapter2;
import app.ui.DismissClickListener;
import app.ui.ExportDownloadClickListener;
import app.ui.ItemListAdapter;
import app.ui.ItemListAdapter4;
import app.ui.NoteCancelListener;
import app.ui.NoteClickListener;
import app.ui.NoteDismissListener;
import app.ui.NoteExportClickListener;
import app.ui.NoteFieldsToggleListener;
import app.ui.IdIncrementCheckListener;
import app.ui.NoteImportClickListener;
import app.ui.NoteSiteClickListener;
import app.ui.NoteSubscription3mClickListener;
import app.ui.NoteSubscriptionClickListener;
import app.config.AppConstants;
import app.config.LookupTable;
import app.db.SingletonHolder;
import app.db.BillingDatabaseHelper;
import app.db.DictionaryStore;
import app.model.CustomerRecord;
import app.model.Reminder;
import app.text.layout.Caption;
import app.calc.ui.EncryptDialogListener;
import app.calc.ui.HideViewsThirdListener;
import app.calc.ui.HideKeyboardCancelListener;
import app.calc.ui.PinVisibilityOtherListener;
import app.calc.ui.ShareTasks;
import app.usage.UsageLimits;
import app.util.StringUtils;
import app.util.ColorUtils;

import com.abillcompany.abilldemo.R;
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
 * Implements three listeners: navigation drawer picks, a touch listener that hides the lists, and
 * accelerometer events for the shake gesture. All screen state lives in public fields. Several
 * dialog listener classes are handed this activity instance when they are created.
 */
public class NoteActivity extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener,
                                                       View.OnTouchListener, SensorEventListener {
    /**
     * Starts true, so the first onResume loads the data. Paths that start another screen set it
     * false, so coming back skips the reload and keeps the form. Opening the new-customer screen
     * sets it true, so the customer lists reload on return.
     */
    public boolean reloadOnResume = true;
    /**
     * Written by CreateFoldersTask on its background thread and read in onPostExecute on the UI
     * thread. It is reset to false after the failure dialog is shown.
     */
    public boolean folderCreationFailed = false;
    /**
     * Content root used as the anchor for snackbars. showSnackbar and the note-limit snackbar show
     * nothing while it is null.
     */
    public View rootView = null;
    
    /**
     * The accelerometer listener is registered in onResume and unregistered in onPause, so shakes
     * are read only while this screen is in front.
     */
    public SensorManager sensorManager;
    /**
     * Time of the first spike of the shake in progress; 0 means no shake is in progress. It is
     * reset with the fields below at the end of onSensorChanged, except when that method returns
     * early to wait for another spike.
     */
    public long shakeStartTime = 0;
    public int shakeCount = 0;
    public long lastShakeTime;
    /**
     * Axis readings saved at the last counted spike. The next reading's change is measured against
     * their sum, so between shakes, when they are 0, a reading is compared with zero.
     */
    public float lastAccelX = 0;
    public float lastAccelY = 0;
    public float lastAccelZ = 0;

    /**
     * Customer fields of the form. They are filled from whichever customer is bound and read when
     * a draft is stashed.
     */
    public EditText custNameEdit = null;
    public EditText custIdEdit = null;
    public EditText custPhoneEdit = null;

    public EditText noteNameEdit = null;
    public EditText noteContentEdit = null;
    /**
     * Adapters for the by-id, by-phone and by-name customer lists and for the note list. Each is
     * rebuilt from the current sorted arrays on every press of its button.
     */
    public ItemListAdapter4 customerIdAdapter = null;
    public ItemListAdapter4 phoneAdapter = null;
    public CustomerListAdapter2 noteListAdapter = null;
    public ItemListAdapter4 nameAdapter = null;
    /**
     * Each list button sets one of these four true and the others false, and the delete checklist
     * clears all four, so at most one is true. The item click handler uses them to choose which
     * array the clicked position indexes.
     */
    public boolean showingNotes = false;
    public boolean showingByName = false;
    public boolean showingById = false;
    public boolean showingByPhone = false;
    /**
     * True while the note checklist for bulk delete is showing. The next press of the delete
     * button then deletes the checked notes instead of opening the list. hideNoteList clears it.
     */
    public boolean deleteMode = false;
    /**
     * True while the customer checklist for a new note is showing. The next press of the create
     * button then inserts the note once for each checked customer. hideNoteList clears it.
     */
    public boolean creatingNote = false;

    /**
     * One list view is reused for every drop-down: customers by name, id or phone, the note list,
     * the delete checklist and the customer checklist.
     */
    public ListView noteListView = null;
    /**
     * Raw lists read from the database on each reloadData. The sorted arrays below are copied from
     * them.
     */
    public List<CustomerRecord> customers = null;
    public List<Reminder> notes = null;
    /**
     * The customer and note the form is bound to. A customer with no note means a create press
     * inserts a note. Both set means it updates that note. No customer sends the press to the
     * customer checklist.
     */
    public CustomerRecord selectedCustomer = null;
    public Reminder selectedNote = null;
    /**
     * Notes of the bound customer, loaded when a customer is picked. The note button uses them as
     * the highlight set when no note is selected.
     */
    public List<Reminder> customerNotes = null;

    /**
     * Three copies of the customer list, sorted by name, by id and by phone in reloadData. Each
     * customer adapter is built from one of them, so a clicked row position indexes the matching
     * array directly.
     */
    public CustomerRecord[] customersByName = null;
    public CustomerRecord[] customersById = null;
    public CustomerRecord[] customersByPhone = null;
    /**
     * Notes sorted by title. Positions in the note list and in the delete checklist index this
     * array.
     */
    public Reminder[] notesArray = null;
    /**
     * Per-row state for the two checklists, sized and reset in reloadData. Note selections and
     * customer selections start at "0", note checks and customer checks at false, and customer
     * labels at empty text.
     */
    public boolean[] checkedNotes = null;
    public String[] noteSelections = null;
    public boolean[] customerChecked = null;
    public String[] customerSelections = null;
    public String[] customerSelectionLabels = null;
    /**
     * Customer id of each note, filled in load order before notesArray is sorted.
     */
    public long[] noteCustomerIds = null;

    /**
     * Last speech-recognition matches, kept from onActivityResult.
     */
    public ArrayList<String> speechResults;

    /**
     * Builders made once in onCreate and reused. Each use sets a new message before show,
     * replacing the text from earlier dialogs. The delete builder's Yes and No buttons are set
     * once in onCreate.
     */
    public AlertDialog.Builder deleteDialogBuilder = null;
    public AlertDialog.Builder messageDialogBuilder = null;
    public Activity hostActivity = null;

    /**
     * Shared database helper taken from SingletonHolder in onCreate.
     */
    public BillingDatabaseHelper noteDatabase = null;
    
    // Saved draft
    public String savedCustName = "";
    /**
     * The draft fields below are filled together by stashDraftAndCreate when any form field has
     * text. A double shake copies them back while restoringDraft is true.
     */
    public String savedCustId = "";
    public String savedNoteContent = "";
    public String savedCustPhone = "";
    public String savedNoteName = "";
    public CustomerRecord savedCustomer = null;
    public Reminder savedNote = null;
    public List<Reminder> savedCustomerNotes = null;
    /**
     * Mode saved with the draft: 1 restores create mode, 2 restores update mode, and 0 restores
     * neither. It returns to 0 after a restore.
     */
    public int savedButtonState = 0;
    
    /**
     * 1 after markCreateMode and 2 after markUpdateMode. Only the draft logic reads it.
     */
    public int buttonState = 0;
    public Button createButton = null;
    public Button deleteButton = null;
    /**
     * Label of the create button, saved with the draft and put back on restore.
     */
    public String buttonText = "";
    public DrawerLayout drawerLayout = null;
    /**
     * Bits of drawer picks waiting for the drawer to close. 2 opens the profile, 4 the
     * preferences, 0x10 troubleshooting, 0x20 the feedback mail, 0x40 the FAQ, 0x80 the sample
     * download dialog, 0x100 subscriptions, 0x200 the privacy page and 0x400 the web site. Bit 1
     * opens the store listing.
     */
    public int pendingMenuAction = 0;
    /**
     * Bit position of this instance in AppConstants.currentIndex, which reloadData checks to
     * decide whether to restart the activity. It comes from a shared counter in onCreate, or is
     * reused when this instance restarted itself.
     */
    public int instanceIndex = 0;
    /**
     * Search results list. searchResults is its backing data and is cleared and refilled on each
     * submitted query.
     */
    public ListView searchResultsList = null;
    public List<Caption> searchResults = new ArrayList<Caption>();

    /**
     * Request code that onActivityResult matches to pick out speech-recognition results.
     */
    private static final int VOICE_RECOGNITION_REQ_CODE = 1010;
    /**
     * Set once a draft has been stashed. It lets a double shake act when no list or drawer is
     * open, and is cleared after the draft is restored.
     */
    public boolean restoringDraft = false;

    /** Shows the data range dialog for exporting. */
    public void showDataRangeDialog() {
        // The layout is inflated with no parent because the dialog builder hosts it. The export
        // listener gets both range fields and reads them only when Yes is pressed, so no value is
        // read here.
        LayoutInflater inflater = LayoutInflater.from(hostActivity);
        View layout = inflater.inflate(R.layout.dialog_data_range, null);

        AlertDialog.Builder builder = new AlertDialog.Builder(hostActivity);

        TextView dataRangeName = (TextView) layout.findViewById(R.id.dataRangeName);
        TextView textViewFrom = (TextView) layout.findViewById(R.id.textViewFrom);
        TextView textViewTo = (TextView) layout.findViewById(R.id.textViewTo);

        EditText editTextFromVal = (EditText) layout.findViewById(R.id.editTextFromVal);
        EditText editTextToVal = (EditText) layout.findViewById(R.id.editTextToVal);

        // Set text
        String fromTxt = StringUtils.newBuilder("[").append(hostActivity.getString(R.string.from_text)).append("]").toString();
        // Both labels are the resource text wrapped in square brackets. They are built two
        // different ways with the same result.
        String toTxt = "[" + hostActivity.getString(R.string.biz_repo_to) + "]";

        textViewFrom.setText(fromTxt);
        textViewTo.setText(toTxt);
        
        // Sample range hints
        editTextFromVal.setHint("11000000");
        editTextToVal.setHint("11000010");

        String txt = hostActivity.getString(R.string.latest_people_range);
        dataRangeName.setText(txt);

        builder.setView(layout);
        builder.setCancelable(true);
        builder.setPositiveButton(getString(R.string.string_yes), new NoteExportClickListener(this, editTextFromVal, editTextToVal));
        builder.setNegativeButton(getString(R.string.string_no), new NoteCancelListener(this));

        // Create the dialog

        AlertDialog dialog = builder.create();
        dialog.show();
        // Buttons are styled after show(), because an AlertDialog creates its buttons when it is
        // shown.
        StringUtils.styleDialogButtons(dialog, -2, -1, -1, -1);
    }

    /** Shows the device id of this device. */
    public void showDeviceIdDialog()  {
        // Shows this device's Settings.Secure.ANDROID_ID, the same value onCreate compares with
        // its subscriber list, with a Copy button whose listener gets this activity.
        LayoutInflater inflater = LayoutInflater.from(hostActivity);
        View layout = inflater.inflate(R.layout.our_service, null);
        AlertDialog.Builder builder = new AlertDialog.Builder(hostActivity);
        TextView txt = (TextView) layout.findViewById(R.id.textViewPromo);

        String androidId = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);

        txt.setText("Android Id:" + androidId);

        builder.setView(layout);
        builder.setCancelable(true);

        String txtCopy = hostActivity.getString(R.string.string_copy);
        builder.setPositiveButton(txtCopy, new CopyAndroidIdListener3(this));

        AlertDialog dialog = builder.create();
        dialog.show();
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setVisibility(View.VISIBLE);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setVisibility(View.VISIBLE);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(Color.WHITE);
    }

    /** Offers to download sample import data. */
    public void showDownloadSampleDialog() {
        // Puts the sample-recommendation text in front of the info text already in the layout,
        // separated by a newline. Yes starts the download listener and No dismisses.
        LayoutInflater inflater = LayoutInflater.from(hostActivity);
        View layout = inflater.inflate(R.layout.download_dialog_data, null);

        // Set sample download information
        TextView textViewDownloadInfo = (TextView) layout.findViewById(R.id.textViewDownloadInfo);
        String info = textViewDownloadInfo.getText().toString();
        info = getString(R.string.latest_recom_sample) + "\n" + info;
        textViewDownloadInfo.setText(info);

        AlertDialog.Builder builder = new AlertDialog.Builder(hostActivity);

        builder.setView(layout);
        builder.setCancelable(true);
        builder.setPositiveButton(getString(R.string.string_yes), new ExportDownloadClickListener(this));
        builder.setNegativeButton(getString(R.string.string_no), new DismissClickListener(this));

        // Create the dialog

        AlertDialog dialog = builder.create();
        dialog.show();
        StringUtils.styleDialogButtons(dialog, -2, -1, -1, -1);

    }

    /** Tells the user that the data folders could not be created. */
    public void showFolderBlankDialog() {
        // Shown by CreateFoldersTask.onPostExecute after folder creation failed. No buttons are
        // set on the builder and it is cancelable, so tapping outside or Back dismisses it.
        LayoutInflater inflater = LayoutInflater.from(hostActivity);
        View layout = inflater.inflate(R.layout.folder_blank_dialog, null);

        AlertDialog.Builder builder = new AlertDialog.Builder(hostActivity);
        builder.setView(layout);
        builder.setCancelable(true);

        // Create the dialog

        AlertDialog dialog = builder.create();
        StringUtils.showAndStyleDialogButtons(dialog, -2, -1, -1, -1);
    }

    /** Shows the subscription options. */
    public void showSubscriptionDialog() {
        // Plan choices are buttons inside the custom layout. The dialog's own positive and
        // negative buttons are made invisible after show.
        LayoutInflater inflater = LayoutInflater.from(hostActivity);
        View layout = inflater.inflate(R.layout.dialog_subcription_options, null);

        AlertDialog.Builder builder = new AlertDialog.Builder(hostActivity);

        Button button = (Button) layout.findViewById(R.id.button1Month);
        Button button3Month = (Button) layout.findViewById(R.id.button3Month);
        Button button12Month = (Button) layout.findViewById(R.id.button12Month);
        Button buttonVisit = (Button) layout.findViewById(R.id.buttonVisit);

        buttonVisit.setTextColor(Color.rgb(30, 247, 236));
        // Hidden when the current plan is already Subscription.
        if (UsageLimits.currentPlan == UsageLimits.Plan.Subscription) {
            buttonVisit.setVisibility(View.GONE);
        }

        builder.setView(layout);
        builder.setCancelable(true);

        AlertDialog dialog = builder.create();
        dialog.show();
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setVisibility(View.INVISIBLE);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setVisibility(View.INVISIBLE);
        // The click listeners are attached after create() because each one receives the dialog
        // instance.
        button.setOnClickListener(new NoteSubscriptionClickListener(this, dialog));
        button3Month.setOnClickListener(new NoteSubscription3mClickListener(this, dialog));
        buttonVisit.setOnClickListener(new NoteSiteClickListener(this, dialog));
    }

    /** Shows troubleshooting dialog. */
    public void showTroubleshootDialog() {
        // Offers a cleanup option and an option to reset the id counters, each with four id
        // fields.
        LayoutInflater inflater = LayoutInflater.from(hostActivity);
        View layout = inflater.inflate(R.layout.trouble_shoot, null);

        AlertDialog.Builder builder = new AlertDialog.Builder(hostActivity);

        CheckBox checkCleanUp = (CheckBox) layout.findViewById(R.id.checkCleanUp);
        CheckBox checkIDIncrement = (CheckBox) layout.findViewById(R.id.checkIDIncrement);

        TextView serviceIDSet = (TextView) layout.findViewById(R.id.ServiceIDSet);
        TextView serviceReqIDSet = (TextView) layout.findViewById(R.id.ServiceReqIDSet);
        TextView invoiceIDSet = (TextView) layout.findViewById(R.id.InvoiceIDSet);
        TextView estimateIDSet = (TextView) layout.findViewById(R.id.EstimateIDSet);

        EditText editTextServiceID = (EditText) layout.findViewById(R.id.editTextServiceID);
        EditText editTextServiceReqID = (EditText) layout.findViewById(R.id.editTextServiceReqID);
        EditText editTextInvoiceID = (EditText) layout.findViewById(R.id.editTextInvoiceID);
        EditText editTextEstimateID = (EditText) layout.findViewById(R.id.editTextEstimateID);

        // The current maximum ids and the peer id are read once when the dialog opens and passed
        // to the Yes listener. That listener therefore sees the values from opening time, even if
        // the tables change while the dialog is open.
        int serviceID = noteDatabase.getMaxServiceId();
        int serviceRequestID = noteDatabase.getMaxServiceRequestId();
        int invoiceID = noteDatabase.getMaxInvoiceId();
        int billID = noteDatabase.getMaxBillId();

        int recommendID = noteDatabase.getPeerID();

        // Each check box listener receives the other check box and all four id labels and fields,
        // so either toggle can change the shared fields.
        checkCleanUp.setOnCheckedChangeListener(new NoteFieldsToggleListener(this, checkIDIncrement, serviceIDSet, serviceReqIDSet, invoiceIDSet, estimateIDSet, editTextServiceID, editTextServiceReqID, editTextInvoiceID, editTextEstimateID));

        checkIDIncrement.setOnCheckedChangeListener(new IdIncrementCheckListener(this, checkCleanUp, serviceIDSet, serviceReqIDSet, invoiceIDSet, estimateIDSet, editTextServiceID, editTextServiceReqID, editTextInvoiceID, editTextEstimateID));

        builder.setView(layout);
        builder.setCancelable(true);

        builder.setPositiveButton(hostActivity.getString(R.string.string_yes), new NoteImportClickListener(this, checkCleanUp, checkIDIncrement, editTextServiceID, recommendID, editTextServiceReqID, editTextInvoiceID, editTextEstimateID, serviceID, serviceRequestID, invoiceID, billID));
        builder.setNegativeButton(hostActivity.getString(R.string.string_no), new NoteDismissListener(this));

        // Create the dialog

        AlertDialog dialog = builder.create();
        dialog.show();
        StringUtils.styleDialogButtons(dialog, -2, -1, -1, -1);
    }

    /**
     * Applies the saved language, claims an instance index, wires every view and listener, starts
     * the folder task and checks the device id against the subscriber list. Data is not loaded
     * here; the first onResume loads it because reloadOnResume starts true.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // With readAgain false, the defaults are applied only if they have not been applied
        // before, so values the user changed are kept.
        PreferenceManager.setDefaultValues(this, R.xml.preferences, false);

        //called for changing the language for the app.
        SharedPreferences lang_ = PreferenceManager.getDefaultSharedPreferences(this);
        String appLanguage = "en";
        // The stored code is used only if, after trimming, it equals one entry of localeList;
        // anything else keeps English. For example " fr" becomes "fr", while a code missing from
        // the list stays "en".
        String savedLanguage = lang_.getString("listPref", "en");

        final String[] localeList = {"ar", "bn", "da", "de", "en", "es", "fa", "fr", "iw", "hi", "in", "it", "ja", "ko", "nl", "nn", "pl", "pt", "ru", "sv", "tr", "zh", "ur"};
        int len = localeList.length;

        for(int i = 0; i < len; i++) {
            if(savedLanguage.trim().equals(localeList[i])){
                appLanguage = savedLanguage.trim();
                break;
            }
        }

        // The locale is set before setContentView, so strings loaded from the layout and later
        // getString calls use the chosen language.
        Configuration config = new Configuration();
        config.locale = new Locale(appLanguage);
        getResources().updateConfiguration(config, null);

        // AppConstants.noSelection holds the index of an instance that restarted itself in
        // reloadData; it is used once and reset to -1. Otherwise a new index comes from the shared
        // counter: if the counter is 2, this instance gets 2 and the counter moves to 3.
        if (AppConstants.noSelection != -1) {
            instanceIndex = AppConstants.noSelection;
            AppConstants.noSelection = -1;
        }
        else {
            instanceIndex = AppConstants.selectedIndex;
            AppConstants.selectedIndex++;
        }

        setContentView(R.layout.activity_note);

        setTitle("");

        hostActivity = this;
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            ColorUtils.initForNougat();
        }

        // ObjectAnimator.ofArgb and the status bar color need API 21, hence the check. The bar
        // fades from its current color to the resource color.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            int red = getWindow().getStatusBarColor();
            int cim = ContextCompat.getColor(hostActivity, R.color.coolestRealTransRed1);
            ObjectAnimator.ofArgb(getWindow(), "statusBarColor", red, cim).start();
        }

        rootView = findViewById(android.R.id.content);
        searchResultsList = (ListView) findViewById(R.id.listViewSearch);
        drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        // The close callback runs the queued drawer action, so screens and dialogs open only after
        // the drawer has fully closed.
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this, drawerLayout, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close) {
            @Override
            public void onDrawerOpened(View drawerView) {
                super.onDrawerOpened(drawerView);
            }

            // Runs the action picked in the navigation menu.
            @Override
            public void onDrawerClosed(View view) {
                super.onDrawerClosed(view);

                // Only one queued action runs per close, in the order tested here, and only its
                // bit is cleared. If bits 4 and 0x20 are both set, the preferences screen opens
                // now and the feedback mail waits for the next drawer close.
                if ((pendingMenuAction & 4) != 0) {

                    Intent intent = new Intent(hostActivity, WeBillPreferencesActivity.class);
                    startActivity(intent);

                    pendingMenuAction &= ~4;
                    // Returning from the other screen then skips the reload in onResume, so the
                    // form keeps its contents.
                    reloadOnResume = false;
                }
                else if ((pendingMenuAction & 2) != 0) {
                    Intent intent = new Intent(hostActivity, ProfileActivity.class);
                    startActivity(intent);

                    pendingMenuAction &= ~2;
                    reloadOnResume = false;
                }
                else if ((pendingMenuAction & 0x10) != 0) {
                    showTroubleshootDialog();
                    pendingMenuAction &= ~0x10;
                }
                else if ((pendingMenuAction & 0x20) != 0) {
                    sendFeedbackEmail();
                    pendingMenuAction &= ~0x20;
                    reloadOnResume = false;
                }
                else if ((pendingMenuAction & 1) != 0) {
                    // Tries the store app's market URI first. If no activity handles it, the catch
                    // opens the web store page instead.
                    Uri uri = Uri.parse("market://details?id=com.example.ledger");
                    Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
                    // The store opens as a separate task and document and leaves no history entry
                    // in this app's task.
                    goToMarket.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_MULTIPLE_TASK | Intent.FLAG_ACTIVITY_NEW_DOCUMENT);

                    try {
                        startActivity(goToMarket);
                    } catch(ActivityNotFoundException e) {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=com.example.ledger")));
                    }

                    pendingMenuAction &= ~1;
                }
                else if ((pendingMenuAction & 0x40) != 0) {
                    Intent intent = new Intent(hostActivity, FAQActivity.class);
                    startActivity(intent);

                    pendingMenuAction &= ~0x40;
                    reloadOnResume = false;
                }
                else if ((pendingMenuAction & 0x80) != 0) {
                    showDownloadSampleDialog();
                    pendingMenuAction &= ~0x80;
                }
                else if ((pendingMenuAction & 0x100) != 0) {
                    showSubscriptionDialog();
                    pendingMenuAction &= ~0x100;
                }
                else if ((pendingMenuAction & 0x200) != 0) {
                    String url = "https://vendor.example/privacy-policy";
                    Intent i = new Intent(Intent.ACTION_VIEW);
                    i.setData(Uri.parse(url));
                    startActivity(i);

                    pendingMenuAction &= ~0x200;
                }
                else if ((pendingMenuAction & 0x400) != 0) {
                    String url = "https://vendor.example/";
                    Intent i = new Intent(Intent.ACTION_VIEW);
                    i.setData(Uri.parse(url));
                    startActivity(i);

                    pendingMenuAction &= ~0x400;
                }
            }
        };

        // syncState makes the toolbar's drawer icon match the drawer's current open or closed
        // state.
        drawerLayout.setDrawerListener(toggle);
        toggle.syncState();

        NavigationView navigationView = (NavigationView) findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);

        sensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);

        noteListView = (ListView) findViewById(R.id.listViewNote);

        // Swipes anywhere on the content area act like the New button when no list is open. When a
        // list is open, a swipe only closes it. Left and right swipes do nothing.
        RelativeLayout canvas = (RelativeLayout) findViewById(R.id.content_note);
        CanvasTouchListener cavasTouchListener = new CanvasTouchListener(this, false, null) {
            @Override
            public void onSwipeRight() {

            }

            @Override
            public void onSwipeLeft() {

            }

            @Override
            public void onSwipeDown() {
                // Up and down swipes behave the same way.
                if (noteListView.getVisibility() == View.VISIBLE || searchResultsList.getVisibility() == View.VISIBLE) {
                    if (noteListView.getVisibility() == View.VISIBLE) {
                        hideNoteList();
                    }
                    if (searchResultsList.getVisibility() == View.VISIBLE) {
                        hideSearchList();
                    }
                }
                else {
                    stashDraftAndCreate();
                }

            }

            @Override
            public void onSwipeUp() {
                if (noteListView.getVisibility() == View.VISIBLE || searchResultsList.getVisibility() == View.VISIBLE) {
                    if (noteListView.getVisibility() == View.VISIBLE) {
                        hideNoteList();
                    }
                    if (searchResultsList.getVisibility() == View.VISIBLE) {
                        hideSearchList();
                    }
                }
                else {
                    stashDraftAndCreate();
                }
            }

        };

        canvas.setOnTouchListener(cavasTouchListener);

        // All screens share one database helper through SingletonHolder.
        noteDatabase = SingletonHolder.getInstance();

        // Search dictionary
        if (AppConstants.currentSettings == null) {
            // The dictionary is a static field, so only an instance that finds it null creates
            // one. RebuildSearchIndexTask fills it after each reload.
            AppConstants.currentSettings = new DictionaryStore(this, noteDatabase);
        }

        // The delete builder gets its title now and its Yes and No buttons further down; its
        // message is set before each show.
        deleteDialogBuilder = new AlertDialog.Builder(hostActivity);
        String txt = getString(R.string.delete_note);
        deleteDialogBuilder.setTitle(txt);
        messageDialogBuilder = new AlertDialog.Builder(hostActivity);
        new AlertDialog.Builder(hostActivity);
        Resources res = getResources();

        // Touching the toolbar closes any open list and returns false, so the toolbar still
        // handles the touch.
        toolbar.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                hideNoteList();
                hideSearchList();
                return false;
            }
        });

        custNameEdit = (EditText) findViewById(R.id.editTextCustNameNote);
        custIdEdit = (EditText) findViewById(R.id.editTextCustIDNote);
        custPhoneEdit = (EditText) findViewById(R.id.editTextCustPhNoNote);
        noteContentEdit = (EditText) findViewById(R.id.editTextNoteContent);
        noteNameEdit = (EditText) findViewById(R.id.editTextNoteName);

        ImageButton buttonShareService = (ImageButton) findViewById(R.id.buttonShareService);

        Button buttonNameNote = (Button) findViewById(R.id.buttonNameNote);
        Button buttonCustomerIdNote = (Button) findViewById(R.id.buttonCustIdNote);
        Button buttonCustomerPhone = (Button) findViewById(R.id.buttonPhoneNoNote);
        Button buttonNote = (Button) findViewById(R.id.buttonNote);
        Button buttonClear = (Button) findViewById(R.id.buttonClear);
        ImageButton buttonDataShare = (ImageButton) findViewById(R.id.buttonDataShare);

        // Create "New" note.
        buttonClear.setOnClickListener(new View.OnClickListener() { 
            @Override
            public void onClick(View v) {
                stashDraftAndCreate();
            }
        });

        createButton = (Button) findViewById(R.id.buttonCreate);

        deleteButton = (Button) findViewById(R.id.buttonDelete);
        // Starts in create mode with the same color and state value that markCreateMode sets.
        createButton.setTextColor(ColorStateList.valueOf(getResources().getColor(R.color.coolestRed1)));
        buttonState = 1;

        // Each form field works the same way: touching it closes the open lists, which also ends
        // delete and customer-pick modes through hideNoteList. Returning false lets the field
        // still take focus and text.
        custNameEdit.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                hideNoteList();
                hideSearchList();
                return false;
            }
        });

        custIdEdit.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                hideNoteList();
                hideSearchList();
                return false;
            }
        });

        custPhoneEdit.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                hideNoteList();
                hideSearchList();
                return false;
            }
        });

        noteNameEdit.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                hideNoteList();
                hideSearchList();
                return false;
            }
        });

        noteContentEdit.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                hideNoteList();
                hideSearchList();
                return false;
            }
        });

        // Sharing needs a non-blank note name or note body. With both blank, the click does
        // nothing except hide the list.
        buttonShareService.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                noteListView.setVisibility(View.INVISIBLE);

                // Get the chosen subject, message and email and fire an intent
                if (noteNameEdit != null) {
                    if (!StringUtils.textEquals(noteNameEdit, "")
                            && !StringUtils.isTextBlank(noteNameEdit)) {
                        // Send email etc.
                    }
                    else if (noteContentEdit != null) {
                        if (!StringUtils.textEquals(noteContentEdit, "")
                                && !StringUtils.isTextBlank(noteContentEdit)) {
                            // Send shared Message
                        }
                        else {
                            return;
                        }
                    }
                    else {
                        return;
                    }
                }
                else if (noteContentEdit != null) {
                    if (!StringUtils.textEquals(noteContentEdit, "")
                            && !StringUtils.isTextBlank(noteContentEdit)) {
                        // Send shared Message
                    }
                    else {
                        return;
                    }
                }
                else {
                    return;
                }

                // Returning from the share chooser then skips the reload, so the form keeps the
                // shared note.
                reloadOnResume = false;

                Intent email = new Intent();

                email.setAction(Intent.ACTION_SEND);
                email.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                // The recipient is the bound customer's email, or an empty string when no customer
                // is bound.
                String email_to = (selectedCustomer != null) ? selectedCustomer.email : "";

                email.putExtra(Intent.EXTRA_EMAIL, new String[]{email_to});
                email.putExtra(Intent.EXTRA_SUBJECT, noteNameEdit.getText().toString().trim());

                String message;
                // On the free plan the shared text gets a promotional footer; other plans send the
                // trimmed body alone.
                if (UsageLimits.currentPlan == UsageLimits.Plan.Default) {
                    message = noteContentEdit.getText().toString().trim() + "\n\n... \n\nFree limited, download now! https://play.google.com/store/apps/details?id=com.example.ledger.demo";
                }
                else {
                    message = StringUtils.trimmedText(noteContentEdit);
                }

                email.putExtra(Intent.EXTRA_TEXT, message);
                email.setType("text/plain");

                // The chooser offers every app that accepts text/plain. If none is found, a
                // snackbar reports it.
                try {
                    String useDialog = hostActivity.getString(R.string.share_using);
                    startActivity(Intent.createChooser(email, useDialog));
                } catch (ActivityNotFoundException ex) {
                    showSnackbar(hostActivity.getString(R.string.no_email_client));
                }
            }
        });

        // The three customer list buttons differ only in the sorted array, the adapter field, the
        // mode passed to ItemListAdapter4 (2 by name, 1 by id, 3 by phone) and which showing flag
        // they set.
        buttonNameNote.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (noteListView != null) {
                    // The adapter's selected entry is the bound customer, or a blank record when
                    // none is bound, so the adapter gets a one-element array in both cases.
                    CustomerRecord emptyNote = new CustomerRecord();

                    CustomerRecord[] selected = {emptyNote};
                    if (selectedCustomer != null) {
                        selected[0] = selectedCustomer;
                    }

                    // Nothing opens until reloadData has built the arrays, because the sorted
                    // array is still null before then.
                    if (customersByName != null) {

                        nameAdapter = new ItemListAdapter4(hostActivity, customersByName, selected, res, 2);
                        noteListView.setAdapter(null);
                        noteListView.setAdapter(nameAdapter);

                        // The height is set before the list becomes visible, so it appears at its
                        // final size.
                        sizeListView(nameAdapter, hostActivity);

                        noteListView.setVisibility(View.VISIBLE);
                        showingByName = true;
                        showingById = false;
                        showingByPhone = false;
                        showingNotes = false;
                        deleteMode = false;
                        creatingNote = false;
                    }
                }
            }
        });

        buttonCustomerIdNote.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (noteListView != null) {
                    CustomerRecord emptyNote = new CustomerRecord();

                    CustomerRecord[] selected = {emptyNote};
                    if (selectedCustomer != null) {
                        selected[0] = selectedCustomer;
                    }

                    if (customersById != null) {

                        customerIdAdapter = new ItemListAdapter4(hostActivity, customersById, selected, res, 1);
                        noteListView.setAdapter(null);
                        noteListView.setAdapter(customerIdAdapter);

                        sizeListView(customerIdAdapter, hostActivity);

                        noteListView.setVisibility(View.VISIBLE);
                        showingById = true;
                        showingByName = false;
                        showingByPhone = false;
                        showingNotes = false;
                        deleteMode = false;
                        creatingNote = false;
                    }
                }
            }
        });

        buttonCustomerPhone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (noteListView != null) {
                    CustomerRecord emptyNote = new CustomerRecord();

                    CustomerRecord[] selected = {emptyNote};
                    if (selectedCustomer != null) {
                        selected[0] = selectedCustomer;
                    }

                    if (customersByPhone != null) {

                        phoneAdapter = new ItemListAdapter4(hostActivity, customersByPhone, selected, res, 3);

                        noteListView.setAdapter(null);
                        noteListView.setAdapter(phoneAdapter);
                        sizeListView(phoneAdapter, hostActivity);
                        noteListView.setVisibility(View.VISIBLE);
                        showingByName = false;
                        showingById = false;
                        showingByPhone = true;
                        showingNotes = false;
                        deleteMode = false;
                        creatingNote = false;
                    }
                }
            }
        });

        // The highlight set given to the note adapter depends on what is bound. It is the selected
        // note alone. Without a selected note, it is the bound customer's notes, or null when that
        // customer has none. With no customer notes loaded, it is a single blank note.
        buttonNote.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (noteListView != null) {
                    // Note drop-down
                    Reminder[] selectionType = null;
                    if (selectedNote != null) {
                        // Show only the selected note.
                        Reminder customerNote = new Reminder();

                        selectionType = new Reminder[] {customerNote};

                        selectionType[0] = selectedNote;
                    }
                    else {
                        // Show the customer's notes
                        if (customerNotes != null) {
                            if (customerNotes.size() > 0) {
                                selectionType = customerNotes.toArray(new Reminder[customerNotes.size()]);
                            }
                            else {
                                // Show nothing.
                                selectionType = null;
                            }
                        }
                        else {
                            Reminder customerNote = new Reminder();
                            selectionType = new Reminder[]{customerNote};
                        }
                    }

                    // Show list of notes
                    if (notesArray != null) {

                        noteListAdapter = new CustomerListAdapter2(hostActivity, notesArray, selectionType, res, 1);
                        noteListView.setAdapter(null);
                        noteListView.setAdapter(noteListAdapter);
                        sizeListView(noteListAdapter, hostActivity);

                        noteListView.setVisibility(View.VISIBLE);
                        showingNotes = true;
                        showingById = false;
                        showingByName = false;
                        showingByPhone = false;
                        deleteMode = false;
                        creatingNote = false;
                    }
                }
            }
        });

        // Clicks do nothing while deleteMode is set. Otherwise the clicked position indexes the
        // same sorted array the open adapter was built from.
        noteListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {
                // Process return from list view on item click.
                if (deleteMode == false) {
                    hideNoteList();
                    hideSearchList();
                    // A customer list was open. The clicked customer is bound, their notes are
                    // loaded, and the form switches to create mode with no note selected.
                    if (showingNotes == false) {
                        CustomerRecord selectedCustomer = null;

                        if (showingById == true) {
                            selectedCustomer = customersById[position];
                        }
                        else if (showingByName == true) {
                            selectedCustomer = customersByName[position];
                        }
                        else if (showingByPhone == true) {
                            selectedCustomer = customersByPhone[position];
                        }

                        NoteActivity.this.selectedCustomer = selectedCustomer;

                        custNameEdit.setText(selectedCustomer.name);
                        // The numeric id is turned into text before it goes into the field.
                        final String idStr = StringUtils.newBuilder("").append(selectedCustomer.id).toString();
                        custIdEdit.setText(idStr);
                        custPhoneEdit.setText(selectedCustomer.phone);

                        // These notes become the highlight set the note button uses while no note
                        // is selected.
                        customerNotes = noteDatabase.getNotesByCustomer(selectedCustomer.id);
                        if (customerNotes != null) {
                            int size = customerNotes.size();
                        }

                        // Set the same as create button
                        selectedNote = null;
                        createButton.setText(hostActivity.getString(R.string.create_and_save));
                        markCreateMode();
                    }
                    else {
                        final Reminder selectedNote_ = notesArray[position];
                        selectedNote = selectedNote_;

                        // getCustomerByNote receives the note's type field, which holds the NoteID
                        // column.
                        CustomerRecord relateCustomer = noteDatabase.getCustomerByNote(selectedNote_.type);

                        noteNameEdit.setText(selectedNote_.title);
                        noteContentEdit.setText(selectedNote_.body);

                        if (relateCustomer != null) {
                            custNameEdit.setText(relateCustomer.name);
                            NoteActivity.this.selectedCustomer = relateCustomer;
                            final String custId_ = StringUtils.newBuilder("").append(relateCustomer.id).toString();
                            custIdEdit.setText(custId_);
                            custPhoneEdit.setText(relateCustomer.phone);
                        }
                        else {
                            custNameEdit.setText("");
                            custIdEdit.setText("");
                            custPhoneEdit.setText("");
                            NoteActivity.this.selectedCustomer = null;
                        }

                        // Set update note flag
                        createButton.setText(hostActivity.getString(R.string.update_and_save));
                        markUpdateMode();
                    }
                }
            }
        });

        // The first press asks to delete the selected note. With no note selected, it opens the
        // note checklist and sets deleteMode instead. A press while deleteMode is set acts on the
        // checklist.
        deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (deleteMode == false) {
                    hideNoteList();
                    hideSearchList();

                    if (selectedNote != null) {
                        StringBuilder messageBuilder = new StringBuilder();
                        StringUtils.appendString(hostActivity, R.string.want_to_delete_note, messageBuilder, " ");

                        String message = StringUtils.appendAndBuild(messageBuilder, selectedNote.title, "?");

                        deleteDialogBuilder.setMessage(StringUtils.fromHtmlParts("<font color='#FF0000'>", message, "</font>"));
                        AlertDialog deleteDialog = deleteDialogBuilder.show();

                        StringUtils.styleButtonsAndGetWindow(deleteDialog, -2, -16777216, -1, -16777216).setBackgroundDrawableResource(R.color.transparentWhite);

                        // The dialog is resized to three quarters of the screen width and a third
                        // of its height. On a 1080 by 2400 pixel screen that is 810 by 792 pixels.
                        DisplayMetrics displayMetrics = new DisplayMetrics();
                        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);

                        int width = displayMetrics.widthPixels;
                        int height = displayMetrics.heightPixels;
                        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();

                        StringUtils.copyWindowAttributes(deleteDialog, lp);

                        lp.width = (int) (width * 0.75f);
                        lp.height = (int) (height * 0.33f);

                        deleteDialog.getWindow().setAttributes(lp);
                    }
                    else {
                        Reminder emptyNote = new Reminder();
                        Reminder[] selected= {emptyNote};

                        if (notesArray != null) {

                            // The checklist adapter gets the shared noteSelections and
                            // checkedNotes arrays that reloadData reset.
                            CheckableListAdapter6 noteListAdapter2 = new CheckableListAdapter6(hostActivity, notesArray, selected, res, noteSelections, checkedNotes);
                            noteListView.setAdapter(null);
                            noteListView.setAdapter(noteListAdapter2);
                            sizeListView(noteListAdapter2, hostActivity);
                            noteListView.setVisibility(View.VISIBLE);
                            showingNotes = false;
                            showingById = false;
                            showingByName = false;
                            showingByPhone = false;
                            deleteMode = true;
                        }
                    }
                }
                else {
                    // Get selected values (if any)
                    try {
                        // Perform deletion with note
                        if (noteDatabase != null && noteSelections != null) {
                            // deleteMode is set only when a CheckableListAdapter6 is installed,
                            // and each path that installs another adapter clears deleteMode first.
                            // The adapter here is therefore expected to be the delete checklist.
                            CheckableListAdapter6 adapter = (CheckableListAdapter6) noteListView.getAdapter();
                            String[] selections = adapter.getSelectedValues();

                            // A non-empty array deletes those notes, and an empty one deletes
                            // nothing. Null empties NoteTbl and resets MaxOutNoteID to 1 inside
                            // one transaction, so both statements commit together.
                            if (selections != null) {
                                if (selections.length > 0) {
                                    noteDatabase.deleteNotes(adapter.getSelectedValues());
                                }
                            }
                            else {
                                // Nothing selected: delete all notes.
                                SQLiteDatabase db= noteDatabase.getWritableDatabase();

                                db.beginTransaction();
                                try {
                                    db.execSQL("delete from NoteTbl");
                                    db.execSQL("UPDATE StateTbl SET MaxOutNoteID=1");
                                    db.setTransactionSuccessful();
                                } catch (Exception ex) {
                                    // endTransaction rolls the partial change back.
                                }
                                finally {
                                    db.endTransaction();
                                }
                            }
                        }

                        // Mode reset and reload run after any of these paths. An exception
                        // anywhere above skips them, and the outer catch ignores it.
                        deleteMode = false;
                        hideNoteList();
                        hideSearchList();
                        reloadData();
                    } catch(Exception ex) {
                    }
                }
            }
        });
        // Yes deletes the row whose NoteID equals the selected note's type and compacts the
        // database with VACUUM; errors there are ignored. It then empties the form, returns to
        // create mode and reloads.
        deleteDialogBuilder.setPositiveButton(getString(R.string.string_yes), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                int noteId = selectedNote.type;
                try {
                    SQLiteDatabase db = noteDatabase.getWritableDatabase();
                    db.delete("NoteTbl", "NoteID=" + noteId, null);
                    db.execSQL("vacuum");
                } catch (Exception ex) {
                }
                clearFields();
                createButton.setText(hostActivity.getString(R.string.create_and_save));
                markCreateMode();
                reloadData();
            }
        });

        deleteDialogBuilder.setNegativeButton(getString(R.string.string_no), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.cancel();
            }
        });

        // Closes both lists, then opens the export range dialog.
        buttonDataShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                noteListView.setVisibility(View.INVISIBLE);
                hideSearchList();
                showDataRangeDialog();

            }
        });
        
        // A press without creatingNote tries three cases in order, all requiring a non-blank note
        // name and body. A customer with no note inserts a new note; a customer with a note
        // updates it; no customer opens the customer checklist. Blank fields end in an error
        // dialog. A press while creatingNote is set inserts the note for each checked customer.
        createButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UsageLimits.Plan freePlan = UsageLimits.Plan.Default;

                if (creatingNote == false) {
                    hideNoteList();
                    hideSearchList();

                    if ((noteNameEdit != null) && (!StringUtils.textEquals(noteNameEdit, "")
                            && !StringUtils.isTextBlank(noteNameEdit)) && (noteContentEdit != null)
                            && ((!StringUtils.textEquals(noteContentEdit, "")
                            && !StringUtils.isTextBlank(noteContentEdit)))) {
                        // The new note takes its id from the state table, and the stored value is
                        // then advanced by one. With 7 stored, the note gets 7 and MaxOutNoteID
                        // becomes 8.
                        if ((selectedCustomer != null ) && (selectedNote == null)) {
                            Reminder newNote = new Reminder();

                            String noteName = noteNameEdit.getText().toString().trim();
                            // Note names are stored in upper case on create, bulk create and
                            // update.
                            noteName = noteName.toUpperCase();

                            newNote.title = noteName;

                            int maxNote = noteDatabase.getMaxOutNoteId();
                            newNote.type = maxNote;
                            SQLiteDatabase stateDb = noteDatabase.getWritableDatabase();
                            try {
                                stateDb.execSQL("UPDATE StateTbl SET MaxOutNoteID=" + (maxNote + 1));
                            } catch (SQLException ex) {
                            }

                            String noteBody = StringUtils.trimmedText(noteContentEdit);
                            newNote.body = noteBody;

                            // The customer id is kept in dateTime, which is written to the
                            // NoteCustID column.
                            newNote.dateTime = selectedCustomer.id;

                            // Free plan allows a limited number of notes
                            int noteCount = noteDatabase.countNotes();
                            int carrier;
                            // On the free plan with 4 or more notes stored, the insert is skipped.
                            // With 3 notes a fourth is inserted; with 4 a fifth is blocked.
                            if (UsageLimits.currentPlan == freePlan && noteCount >= 4) {
                                carrier = -1;
                            }
                            else {
                                SQLiteDatabase noteDb = noteDatabase.getWritableDatabase();
                                ContentValues values = new ContentValues();
                                // Reminder.type maps to NoteID and dateTime to NoteCustID, the
                                // same mapping the search result query reads back.
                                values.put("NoteID", Integer.valueOf(newNote.type));
                                values.put("NoteCustID", Long.valueOf(newNote.dateTime));
                                values.put("NoteName", newNote.title);
                                values.put("NoteDesc", newNote.body);
                                noteDb.insert("NoteTbl", null, values);
                                carrier = 0;
                            }

                            // A blocked insert shows a long snackbar whose action offers other
                            // products. The form keeps its text and mode.
                            if (carrier == -1) {
                                String message = hostActivity.getString(R.string.no_of_customer_valid);
                                String actionText = hostActivity.getString(R.string.action_other_products);

                                if (rootView != null) {
                                    Snackbar snackbar = Snackbar.make(rootView, message, Snackbar.LENGTH_LONG);

                                    TextView textView = (TextView) snackbar.getView().findViewById(R.id.snackbar_text);
                                    // Raising the line limit lets the long limit message show in
                                    // full instead of being cut short.
                                    textView.setMaxLines(12);
                                    snackbar.setAction(actionText, new NoteClickListener(NoteActivity.this));
                                    snackbar.setActionTextColor(getResources().getColor(R.color.pure_yellow));
                                    snackbar.show();
                                }

                                return;
                            }

                            // After the insert, the form is bound to the new note, the data
                            // reloads and the button switches to update mode. The next press
                            // therefore updates this note instead of inserting another one.
                            selectedNote = newNote;

                            messageDialogBuilder.setTitle(hostActivity.getString(R.string.create_note));

                            StringBuilder messageBuilder = new StringBuilder();
                            StringUtils.appendString(hostActivity, R.string.created_new_note, messageBuilder, " ");
                            messageBuilder.append(selectedNote.title);
                            messageBuilder.append(" ");
                            StringUtils.appendString(hostActivity, R.string.for_string, messageBuilder, " ");
                            String message = messageBuilder.append(selectedCustomer.id).toString();

                            messageDialogBuilder.setMessage(StringUtils.fromHtmlParts("<font color='#000000'>", message, "</font>"));

                            AlertDialog messageDialog = messageDialogBuilder.show();

                            DisplayMetrics displayMetrics = StringUtils.applyBackgroundAndGetMetrics(StringUtils.styleButtonsAndGetWindow(messageDialog, -2, -16777216, -1, -16777216), R.color.transparentWhite, messageDialog, -16777216);

                            // The metrics object from the styling helper is refilled with the real
                            // screen size before the 75% by 33% sizing below.
                            getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);

                            int width = displayMetrics.widthPixels;
                            int height = displayMetrics.heightPixels;

                            WindowManager.LayoutParams lp = new WindowManager.LayoutParams();

                            StringUtils.copyWindowAttributes(messageDialog, lp);

                            lp.width = (int) (width * 0.75f);
                            lp.height = (int) (height * 0.33f);

                            messageDialog.getWindow().setAttributes(lp);

                            reloadData();
                            createButton.setText(hostActivity.getString(R.string.update_and_save));
                            markUpdateMode();
                            return;
                        }
                    }

                    if ((noteNameEdit != null) && (!StringUtils.textEquals(noteNameEdit, "")
                            && !StringUtils.isTextBlank(noteNameEdit)) && (noteContentEdit != null)
                            && ((!StringUtils.textEquals(noteContentEdit, "")
                            && !StringUtils.isTextBlank(noteContentEdit)))) {
                        // The note's name, body and customer link are rewritten in place, keyed by
                        // its NoteID. The text values pass through ColorUtils.escapeSql before
                        // they go into the quoted SQL.
                        if ((selectedCustomer != null) && (selectedNote != null)) {
                            // Update the note
                            String name = noteNameEdit.getText().toString().trim();
                            name = name.toUpperCase();

                            long customerID = selectedCustomer.id;
                            String description = StringUtils.trimmedText(noteContentEdit);

                            int noteID = selectedNote.type;

                            SQLiteDatabase db = noteDatabase.getWritableDatabase();
                            try {
                                db.execSQL("UPDATE NoteTbl SET "
                                        +"NoteID="+noteID+", "
                                        +"NoteCustID="+customerID+", "
                                        +"NoteName='"+
                                        ColorUtils.escapeSql(name) +"', "
                                        +"NoteDesc='"+
                                        ColorUtils.escapeSql(description)+"' "
                                        +" WHERE NoteID="
                                        +String.valueOf(noteID));
                            } catch(SQLException ex) {
                                
                            }

                            messageDialogBuilder.setTitle(hostActivity.getString(R.string.update_note));
                            String message = hostActivity.getString(R.string.updated_note) + " " + name;
                            messageDialogBuilder.setMessage(StringUtils.fromHtmlParts("<font color='#000000'>", message, "</font>"));

                            AlertDialog messageDialog = messageDialogBuilder.show();

                            DisplayMetrics displayMetrics = StringUtils.applyBackgroundAndGetMetrics(StringUtils.styleButtonsAndGetWindow(messageDialog, -2, -16777216, -1, -16777216), R.color.transparentWhite, messageDialog, -16777216);

                            getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);

                            int width = displayMetrics.widthPixels;
                            int height = displayMetrics.heightPixels;
                            WindowManager.LayoutParams lp = new WindowManager.LayoutParams();

                            StringUtils.copyWindowAttributes(messageDialog, lp);

                            lp.width = (int) (width * 0.75f);
                            lp.height = (int) (height * 0.33f);

                            messageDialog.getWindow().setAttributes(lp);

                            // The bound note object is updated to match. No reload follows, so the
                            // sorted note arrays keep the old title until the next reloadData.
                            selectedNote.title = name;
                            selectedNote.body = description;
                            return;
                        }
                    }

                    if ((noteNameEdit != null) && (!StringUtils.textEquals(noteNameEdit, "")
                            && !StringUtils.isTextBlank(noteNameEdit)) && (noteContentEdit != null)
                            && (!StringUtils.textEquals(noteContentEdit, "")
                            && !StringUtils.isTextBlank(noteContentEdit))) {
                        // No customer selected: let the user pick customers for the note.
                        if ((customersByName != null)) {
                            // The checklist gets the shared customerSelections, labels and checks
                            // that reloadData reset. The next create press reads the choices back
                            // from the adapter.
                            CheckableListAdapter4 custListAdapter = new CheckableListAdapter4(hostActivity, customersByName, res, customerSelections, customerSelectionLabels, customerChecked);
                            noteListView.setAdapter(null);
                            noteListView.setAdapter(custListAdapter);
                            sizeListView(custListAdapter, hostActivity);
                            noteListView.setVisibility(View.VISIBLE);
                            creatingNote = true;
                        }
                        // The method returns even when there are no customers, so the error dialog
                        // below is reached only with a blank name or body.
                        return;
                    }

                    // Reached only when the note name or body is blank.
                    messageDialogBuilder.setTitle(hostActivity.getString(R.string.create_update_note));
                    String message = hostActivity.getString(R.string.cannot_create_update_note);

                    messageDialogBuilder.setMessage(StringUtils.fromHtmlParts("<font color='#FF0000'>", message, "</font>"));
                    AlertDialog messageDialog = messageDialogBuilder.show();

                    StringUtils.styleButtonsAndGetWindow(messageDialog, -2, -16777216, -1, -16777216).setBackgroundDrawableResource(R.color.transparentWhite);

                    DisplayMetrics displayMetrics = new DisplayMetrics();
                    getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);

                    int width = displayMetrics.widthPixels;
                    int height = displayMetrics.heightPixels;
                    WindowManager.LayoutParams lp = new WindowManager.LayoutParams();

                    StringUtils.copyWindowAttributes(messageDialog, lp);

                    lp.width = (int) (width * 0.75f);
                    lp.height = (int) (height * 0.33f);

                    messageDialog.getWindow().setAttributes(lp);
                }
                else if (noteDatabase != null && customerSelections != null) {
                    // Assign notes to selected customers.
                    CheckableListAdapter4 custListAdapter = (CheckableListAdapter4) noteListView.getAdapter();
                    // The name and body are read at this second press, so edits made while the
                    // checklist was open are used.
                    String noteName = noteNameEdit.getText().toString().trim();
                    noteName = noteName.toUpperCase();
                    String noteDesc = StringUtils.trimmedText(noteContentEdit);

                    if (custListAdapter != null) {
                        LookupTable selectList;
                        // A disabled adapter gives no selection list, so nothing is inserted and
                        // the list stays open.
                        if (!custListAdapter.disabled) {
                            List<String> selectedIds = new ArrayList<String>();
                            List<Integer> selectedPositions = new ArrayList<Integer>();
                            List<String> selectedLabels = new ArrayList<String>();
                            selectList = new LookupTable();
                            int count = 0;
                            for (int i = 0; i < custListAdapter.names.length; i++) {
                                // Unselected rows hold "0"
                                if (custListAdapter.names[i].trim() != "0") {
                                    selectedIds.add(count, custListAdapter.names[i].trim());
                                    selectedPositions.add(count, Integer.valueOf(i));
                                    selectedLabels.add(count, custListAdapter.values[i].trim());
                                    count++;
                                }
                            }
                            selectList.names = selectedIds.toArray(new String[selectedIds.size()]);
                            Integer[] positions = selectedPositions.toArray(new Integer[selectedPositions.size()]);
                            selectList.labels = selectedLabels.toArray(new String[selectedLabels.size()]);
                        }
                        else {
                            selectList = null;
                        }

                        if (selectList != null) {
                            List<Reminder> createdNotes = new ArrayList<Reminder>();
                            int noteCount = noteDatabase.countNotes();
                            // Inserts run only when the plan is not the free one, or fewer than 4
                            // notes are stored.
                            if (UsageLimits.currentPlan != freePlan || noteCount < 4) {
                                // Each checked customer gets its own row, with consecutive ids
                                // starting from getMaxOutNoteId. Starting at 10 with three
                                // customers gives 10, 11 and 12, and setMaxOutNoteID then stores
                                // 12.
                                int nextNoteId = noteDatabase.getMaxOutNoteId();
                                SQLiteDatabase db = noteDatabase.getWritableDatabase();
                                db.beginTransaction();
                                boolean inserted = false;
                                try {
                                    // One ContentValues is reused. Each put overwrites the same
                                    // four keys, so every insert writes the current row's values.
                                    ContentValues values = new ContentValues();
                                    for (int i = 0; i < selectList.names.length; i++) {
                                        // The names array holds customer ids as text. A
                                        // non-numeric entry throws, which ends the loop in the
                                        // catch below.
                                        int custId = Integer.parseInt(selectList.names[i].trim());
                                        Reminder note = new Reminder();
                                        note.type = nextNoteId;
                                        note.dateTime = custId;
                                        note.title = noteName;
                                        note.body = noteDesc;
                                        values.put("NoteID", Integer.valueOf(nextNoteId));
                                        values.put("NoteCustID", Long.valueOf(note.dateTime));
                                        values.put("NoteName", note.title);
                                        values.put("NoteDesc", note.body);
                                        db.insert("NoteTbl", null, values);
                                        createdNotes.add(note);
                                        nextNoteId++;
                                        inserted = true;
                                    }
                                    if (inserted) {
                                        noteDatabase.setMaxOutNoteID(nextNoteId - 1, db);
                                    }
                                    db.setTransactionSuccessful();
                                } catch (Exception ex) {
                                    // On failure the stored id becomes nextNoteId minus one, the
                                    // last id actually inserted. The transaction is still marked
                                    // successful, so rows inserted before the failure are kept.
                                    if (inserted) {
                                        nextNoteId--;
                                        noteDatabase.setMaxOutNoteID(nextNoteId, db);
                                    }
                                    db.setTransactionSuccessful();
                                } finally {
                                    db.endTransaction();
                                }
                                createdNotes.size();
                            }

                            deleteMode = false;
                            hideNoteList();
                            hideSearchList();
                            reloadData();
                        }
                    }
                }
            }
        });

        // Each caption carries a RecordType ordinal in its footer and a record id in its subtitle,
        // taken from dictionary columns 3 and 2 in onQueryTextSubmit.
        searchResultsList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Caption resNote = (Caption) parent.getAdapter().getItem(position);

                hideNoteList();
                hideSearchList();

                // A customer result binds that customer and switches to create mode, the same
                // steps as a click in a customer list.
                if (AppConstants.RecordType.values()[StringUtils.toInt(resNote.footer)] == AppConstants.RecordType.Customer) {
                    List<CustomerRecord> dataItems = noteDatabase.getCustomersById(StringUtils.toInt(resNote.subtitle));

                    // The customer is bound only when the id matches exactly one record.
                    if (dataItems != null && dataItems.size() == 1) {
                        CustomerRecord selectedItem = dataItems.get(0);
                        selectedCustomer = selectedItem;

                        custNameEdit.setText(selectedItem.name);
                        final String custId_ = StringUtils.newBuilder("").append(selectedItem.id).toString();
                        custIdEdit.setText(custId_);
                        custPhoneEdit.setText(selectedItem.phone);

                        customerNotes = noteDatabase.getNotesByCustomer(selectedItem.id);
                        if (customerNotes != null) {
                            int size = customerNotes.size();
                        }

                        // Set the same as create button
                        selectedNote = null;
                        createButton.setText(hostActivity.getString(R.string.create_and_save));
                        markCreateMode();
                    }
                }
                else if (AppConstants.RecordType.values()[StringUtils.toInt(resNote.footer)] == AppConstants.RecordType.Note) {
                    long noteId = StringUtils.toInt(resNote.subtitle);
                    List<Reminder> dataItems = new ArrayList<Reminder>();
                    SQLiteDatabase db = noteDatabase.getWritableDatabase();
                    Cursor cursor = null;
                    try {
                        // Columns are read by position, following the NoteID, NoteCustID,
                        // NoteName, NoteDesc order the inserts use: 0 into type, 1 into dateTime,
                        // 2 into title and 3 into body.
                        cursor = db.rawQuery("SELECT * FROM NoteTbl WHERE NoteID=" + noteId, null);
                        if (cursor != null && cursor.moveToFirst()) {
                            do {
                                Reminder note = new Reminder();
                                note.type = cursor.getInt(0);
                                note.dateTime = cursor.getInt(1);
                                note.title = cursor.getString(2);
                                note.body = cursor.getString(3);
                                dataItems.add(note);
                            } while (cursor.moveToNext());
                        }
                    } catch (Exception ex) {
                    } finally {
                        if (cursor != null) {
                            cursor.close();
                        }
                    }
                    // An empty result becomes null, so both "no row" and a failed query leave the
                    // form unchanged.
                    if (dataItems.size() == 0) {
                        dataItems = null;
                    }

                    if (dataItems != null && dataItems.size() == 1) {
                        Reminder selectedNote_ = dataItems.get(0);
                        selectedNote = selectedNote_;

                        CustomerRecord relateCustomer = noteDatabase.getCustomerByNote(selectedNote_.type);

                        noteNameEdit.setText(selectedNote_.title);
                        noteContentEdit.setText(selectedNote_.body);

                        if (relateCustomer != null) {
                            custNameEdit.setText(relateCustomer.name);
                            selectedCustomer = relateCustomer;
                            final String custId_ = StringUtils.newBuilder("").append(relateCustomer.id).toString();
                            custIdEdit.setText(custId_);
                            custPhoneEdit.setText(relateCustomer.phone);
                        }
                        else {
                            custNameEdit.setText("");
                            custIdEdit.setText("");
                            custPhoneEdit.setText("");
                            selectedCustomer = null;
                        }

                        // Set update note flag
                        createButton.setText(hostActivity.getString(R.string.update_and_save));
                        markUpdateMode();
                    }
                }
            }
        });

        // The task needs activity set before execute, because createDataFolders reads preferences
        // through it.
        CreateFoldersTask task = new CreateFoldersTask();
        task.activity = hostActivity;
        task.execute(new String[]{""});

        // Check if the device is a subscriber
        String our = Settings.Secure.getString(getContentResolver(),Settings.Secure.ANDROID_ID);

        String[] subIDs = new String[]{"<device-id-1>","<device-id-2>",
                "XXX",
                "XXX",
                "XXX",
                "XXX",
                "XXX",
                "XXX",
                "XXX",
                "XXX",
                "XXX",
                "XXX",
                "XXX",
                "XXX",
                "XXX",
                "XXX"
        };
        // The device's ANDROID_ID is compared with each listed id after trimming and upper-casing
        // both. A match sets the static plan to Subscription and stops the loop. Null entries are
        // skipped, and any exception, such as a null id from Settings, leaves the plan unchanged.
        try {
            for (int i = 0; i < subIDs.length; i++) {
                // Check this device
                if (subIDs[i] != null) {
                    if (our.toUpperCase().trim().equals(subIDs[i].toUpperCase().trim())) {
                        UsageLimits.currentPlan = UsageLimits.Plan.Subscription;
                        break;
                    }
                }
            }
        }
        catch(Exception ex) {
            
        }
    }

    // A quick double shake closes the drawer and lists, or restores the saved draft.
    @Override
    public void onSensorChanged(SensorEvent event) {
        // Shakes are ignored unless a list is visible, the drawer is open, or a stashed draft is
        // waiting to be restored.
        boolean drawOpen = drawerLayout.isDrawerOpen(GravityCompat.START);

        boolean showingEntries = false;

        if ((noteListView.getVisibility() == View.VISIBLE) || (searchResultsList.getVisibility() == View.VISIBLE))  {
            showingEntries = true;
        }

        if ((showingEntries == true) || drawOpen == true || restoringDraft) {
            float xAccel = event.values[0];
            float yAccel = event.values[1];
            float zAccel = event.values[2];

            // The change is the summed change of the three axes since the last counted spike, and
            // a spike needs it to exceed 8 in either direction.
            float acceleration = xAccel + yAccel + zAccel - lastAccelX - lastAccelY - lastAccelZ;

            if (Math.abs(acceleration) > 8) {
                long currentTime = System.currentTimeMillis();

                // The first spike of a shake sets both times, so its elapsed time is 0 and it
                // counts.
                if (shakeStartTime == 0) {
                    shakeStartTime = currentTime;
                    lastShakeTime = currentTime;
                }

                long elapsedTime = currentTime - lastShakeTime;

                // Two spikes are needed, each within 200 ms of the one before and both within 400
                // ms of the first. Spikes at 1000 and 1150 ms act on the second. A second spike at
                // 1250 ms is 250 ms after the first, so it falls through to the reset instead.
                if (elapsedTime < 200) {
                    lastShakeTime = currentTime;
                    shakeCount++;
                    lastAccelX = xAccel;
                    lastAccelY = yAccel;
                    lastAccelZ = zAccel;

                    // Returning here keeps the counters, so a shake still in progress can reach
                    // its second spike. Past 400 ms the counters also stay until a gap of 200 ms
                    // or more resets them.
                    if (shakeCount < 2 || (currentTime - shakeStartTime) >= 400) {
                        return;
                    }

                    // Closing the drawer and lists comes first. The draft is restored only when
                    // neither is open.
                    if ((drawOpen == true) || (showingEntries == true)) {
                        if (drawOpen == true) {
                            // Close
                            drawerLayout.closeDrawer(GravityCompat.START);
                        }

                        if (showingEntries == true)  {
                            hideNoteList();
                            hideSearchList();
                        }
                    }
                    else {
                        // Restore the draft
                        if (restoringDraft) {
                            // The five fields, the button label, the bound customer, note and
                            // customer notes, and the saved mode are all put back.
                            custNameEdit.setText(savedCustName);
                            custIdEdit.setText(savedCustId);
                            noteContentEdit.setText(savedNoteContent);
                            custPhoneEdit.setText(savedCustPhone);
                            noteNameEdit.setText(savedNoteName);

                            createButton.setText(buttonText);

                            selectedCustomer = savedCustomer;
                            selectedNote = savedNote;
                            customerNotes = savedCustomerNotes;
                            if (savedButtonState == 1) {
                                markCreateMode();
                            }
                            else if (savedButtonState == 2) {
                                markUpdateMode();
                            }
                            savedButtonState = 0;

                            hideNoteList();
                            hideSearchList();

                            restoringDraft = false;
                        }
                    }
                }

                // Reached after an action, or after a spike 200 ms or more after the previous one.
                // The next spike starts a fresh shake.
                shakeStartTime = 0;
                shakeCount = 0;
                lastShakeTime = 0;
                lastAccelX = 0;
                lastAccelY = 0;
                lastAccelZ = 0;
            }
        }
    }

    /**
     * Required by SensorEventListener; accuracy changes have no effect here.
     */
    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {

    }

    /**
     * Rebuilds every list from the database. Each customer copy is sorted its own way, notes are
     * sorted by title, and the selection arrays are fresh. Before that, if this instance's bit is
     * set in AppConstants.currentIndex, the bit is cleared and the activity restarts itself. For
     * instanceIndex 3 the bit is 1 << 3 = 8, and the restarted instance takes index 3 from
     * noSelection in onCreate.
     */
    public void reloadData() {
        // Restart the activity when its instance bit is flagged
        if ((AppConstants.currentIndex & (1 << instanceIndex)) != 0) {
            // XOR clears the bit, which the test above just found set.
            AppConstants.currentIndex ^= (1 << instanceIndex);

            // Remember the instance index for the restarted activity
            AppConstants.noSelection = instanceIndex;

            Intent restart = getIntent();

            // finish() does not end this method, so the reload below still runs in this instance
            // before it closes.
            finish();
            startActivity(restart);
        }

        // The arrays are nulled first, so a missing database or a null list leaves the buttons
        // with nothing to show instead of stale rows.
        customersByName = null;
        customersById = null;
        customersByPhone = null;
        notesArray = null;
        checkedNotes = null;
        noteSelections = null;
        customerSelections = null;
        noteCustomerIds = null;
        customerChecked = null;

        if (noteDatabase != null) {
            customers = noteDatabase.loadCustomers();
            notes = noteDatabase.getNotes();
            if (customers != null) {
                if (customers != null) {
                    int size = customers.size();
                }
            }
        }

        if (customers != null) {
            // Customer selection state has one slot per customer, filled below with "0", empty
            // labels and false.
            customerSelections = new String[customers.size()];
            customerSelectionLabels = new String[customers.size()];
            customerChecked = new boolean[customers.size()];
        }

        if (notes != null) {
            // checkedNotes has one slot more than there are notes, and the slot after the last
            // note is set false after the loop. Five notes give six entries, all false.
            checkedNotes = new boolean[notes.size() + 1];
            noteCustomerIds = new long[notes.size()];
            noteSelections = new String[notes.size()];
        }

        if (customers != null) {
            // Three separate arrays are copied so each can keep its own sort order.
            customersByName = customers.toArray(new CustomerRecord[customers.size()]);
            customersById = customers.toArray(new CustomerRecord[customers.size()]);
            customersByPhone = customers.toArray(new CustomerRecord[customers.size()]);

            for (int i = 0; i < customers.size(); i++) {
                customerSelections[i] = "0";
                customerSelectionLabels[i] = "";
                customerChecked[i] = false;
            }
        }

        if (customersByName != null) {
            Arrays.sort(customersByName, new Comparator<Object>() {
                @Override
                public int compare(Object o1, Object o2) {
                    CustomerRecord c1 = (CustomerRecord) o1;
                    CustomerRecord c2 = (CustomerRecord) o2;

                    // Names compare with String.compareTo, which is case-sensitive, so upper-case
                    // letters sort before lower-case ones.
                    return c1.name.compareTo(c2.name);
                }
            });
        }

        if (customersById != null) {
            Arrays.sort(customersById, new Comparator<Object>() {
                @Override
                public int compare(Object o1, Object o2) {
                    CustomerRecord c1 = (CustomerRecord) o1;
                    CustomerRecord c2 = (CustomerRecord) o2;

                    // Ascending by id: for ids 5 and 9 the compare returns -1, so 5 comes first.
                    if (c2.id > c1.id) {
                        return -1;
                    }
                    else if (c2.id == c1.id) {
                        return 0;
                    }
                    else {
                        return 1;
                    }
                }
            });
        }

        if (customersByPhone != null) {
            Arrays.sort(customersByPhone, new Comparator<Object>() {
                @Override
                public int compare(Object o1, Object o2) {
                    CustomerRecord c1 = (CustomerRecord) o1;
                    CustomerRecord c2 = (CustomerRecord) o2;

                    // Phones compare as text, so "10" sorts before "9".
                    return c1.phone.compareTo(c2.phone);
                }
            });
        }

        if (notes != null) {
            notesArray = notes.toArray(new Reminder[notes.size()]);

            int j = 0;

            while (j < notes.size()) {
                // Filled from the loaded order, before the sort below reorders notesArray.
                noteCustomerIds[j] = notesArray[j].dateTime;

                noteSelections[j] = "0";

                checkedNotes[j] = false;

                j++;
            }
            checkedNotes[j] = false;
        }

        // Order notes by name
        if (notesArray != null) {
            Arrays.sort(notesArray, new Comparator<Object>() {
                @Override
                public int compare(Object o1, Object o2) {
                    Reminder c1 = (Reminder) o1;
                    Reminder c2 = (Reminder) o2;

                    // The sort key is the title, a dash and the title again, so the order depends
                    // only on the titles.
                    String c1x = c1.title + "-" + c1.title;
                    String c2x = c2.title + "-" + c2.title;

                    return c1x.compareTo(c2x);
                }
            });
        }

        // The search dictionary is rebuilt in the background after each reload, so a search
        // submitted at once can still see the older entries.
        RebuildSearchIndexTask indexTask = new RebuildSearchIndexTask();
        indexTask.execute(new String[]{""});
    }

    /**
     * Called by ShareTasks.ActivityRefreshTask after reloadData: imported rows replace the lists,
     * so the lists close and the form returns to an empty create mode.
     */
    public void refreshView() {
        hideNoteList();
        hideSearchList();
        clearFields();
        createButton.setText(hostActivity.getString(R.string.create_and_save));
        markCreateMode();
    }

    /**
     * Create mode: red-toned button text and state 1. Callers set the button label themselves.
     */
    public void markCreateMode() {
        createButton.setTextColor(ColorStateList.valueOf(getResources().getColor(R.color.coolestRed1)));
        buttonState = 1;
    }

    /**
     * Update mode: white button text and state 2.
     */
    public void markUpdateMode() {
        createButton.setTextColor(ColorStateList.valueOf(Color.WHITE));
        buttonState = 2;
    }

    /**
     * Moves any typed form into the saved draft and empties the form into create mode. With every
     * field blank nothing is saved, and a draft stashed earlier stays as it was. For example, only
     * a note name typed gives flags 4, which is non-zero, so the draft is saved.
     */
    public void stashDraftAndCreate() {
        // if there are any non-empty values then save the draft
        int flags = 0;
        if ((!StringUtils.textEquals(custNameEdit, "")
                && !StringUtils.isTextBlank(custNameEdit))) {
            flags |= 1;
        }
        if ((!StringUtils.textEquals(custIdEdit, "")
                && !StringUtils.isTextBlank(custIdEdit))) {
            flags |= 2;
        }
        if ((!StringUtils.textEquals(noteNameEdit, "")
                && !StringUtils.isTextBlank(noteNameEdit))) {
            flags |= 4;
        }
        if ((!StringUtils.textEquals(noteContentEdit, "")
                && !StringUtils.isTextBlank(noteContentEdit))) {
            flags |= 8;
        }

        if ((!StringUtils.textEquals(custPhoneEdit, "")
                && !StringUtils.isTextBlank(custPhoneEdit))) {
            flags |= 16;
        }

        if (flags != 0) {
            // All five fields are saved, blank ones as empty strings, with the bound customer,
            // note, customer notes, mode and button label.
            savedCustName = StringUtils.trimmedText(custNameEdit);
            savedCustId = StringUtils.trimmedText(custIdEdit);
            savedNoteName = StringUtils.trimmedText(noteNameEdit);
            savedNoteContent = StringUtils.trimmedText(noteContentEdit);
            savedCustPhone = StringUtils.trimmedText(custPhoneEdit);
            savedButtonState = buttonState;
            savedCustomer = selectedCustomer;
            savedNote = selectedNote;
            savedCustomerNotes = customerNotes;
            buttonText = createButton.getText().toString().trim();
            int coloa = createButton.getCurrentTextColor();

            // clearFields also unbinds the customer and note, which is why they are copied above
            // first.
            clearFields();

            restoringDraft = true;
            createButton.setText(hostActivity.getString(R.string.create_and_save));
            markCreateMode();
        }

        // The lists close whether or not a draft was saved.
        hideNoteList();
        hideSearchList();
    }

    /**
     * Empties the five fields and unbinds the customer, note and customer notes. The button label
     * and mode are left to the caller.
     */
    public void clearFields() {
        custNameEdit.setText("");
        custIdEdit.setText("");
        custPhoneEdit.setText("");
        noteNameEdit.setText("");
        noteContentEdit.setText("");
        selectedCustomer = null;
        selectedNote = null;
        customerNotes = null;
    }

    // Sizes the list to its items, capping the height once they reach 250 dp.
    public void sizeListView(BaseAdapter adapter, Context context) {
        // Row heights are measured in pixels, and the cap is converted from 250 dp. At a density
        // of 2 the list is capped at 500 px once its rows reach 500 px. Measuring stops at that
        // point, so long lists are not measured in full.
        int dp250 = 250;
        int totalHeight = 0;
        for (int i = 0; i < adapter.getCount(); i++) {
            // Each row is created fresh, with no recycled view, and measured with unspecified size
            // limits.
            View justSized = adapter.getView(i, null, noteListView);
            justSized.measure(0, 0);
            totalHeight += justSized.getMeasuredHeight();
            if (totalHeight >= ColorUtils.dpToPx(context, dp250)) {
                break;
            }
        }

        ViewGroup.LayoutParams listParams = noteListView.getLayoutParams();
        // The width is fixed at 220 dp whatever the rows measure.
        listParams.width = ColorUtils.dpToPx(context, 220);

        // Below the cap the list wraps its content; at or above it, the height is the 250 dp cap.
        listParams.height = (totalHeight < ColorUtils.dpToPx(context, dp250)) ? ViewGroup.LayoutParams.WRAP_CONTENT : ColorUtils.dpToPx(context, dp250);
        noteListView.setLayoutParams(listParams);
    }

    /**
     * Hiding the shared list also ends delete and customer-pick modes. Any touch that closes the
     * list therefore cancels a half-finished bulk delete or multi-customer create.
     */
    public void hideNoteList() {
        noteListView.setVisibility(View.INVISIBLE);

        deleteMode = false;
        creatingNote = false;
    }

    public void hideSearchList() {
        searchResultsList.setVisibility(View.INVISIBLE);
    }

    /**
     * The message/rfc822 type limits the chooser to mail apps, and the support address comes from
     * AppConstants.
     */
    public void sendFeedbackEmail() {
        Intent emailClient = new Intent(Intent.ACTION_SEND);
        emailClient.setType("message/rfc822");
        emailClient.putExtra(Intent.EXTRA_EMAIL, new String[]{AppConstants.supportEmail});

        try {
            startActivity(Intent.createChooser(emailClient, hostActivity.getString(R.string.send_mail)));
        } catch (ActivityNotFoundException ex) {
            showSnackbar(hostActivity.getString(R.string.no_email_client));
        }
    }

    // The picked action runs once the drawer has closed.
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // Close drawer for the menu touch.
        if (drawerLayout.isDrawerOpen(GravityCompat.START)) {
            drawerLayout.closeDrawer(GravityCompat.START);
        }

        // Each item ORs in its own bit, so several picks made before a close all stay queued. An
        // unknown item sets nothing but still returns true, which marks it as handled.
        int id = item.getItemId();

        if (id == R.id.nav_admin) {
            pendingMenuAction |= 2;
        }
        else if (id == R.id.nav_manage) {
            pendingMenuAction |= 4;
        }
        else if (id == R.id.nav_contact) {
            pendingMenuAction |= 0x20;
        }
        else if (id == R.id.nav_help) {
            pendingMenuAction |= 0x40;
        }
        else if (id == R.id.nav_visit_site) {
            pendingMenuAction |= 0x80;
        }
        else if (id == R.id.nav_products) {
            pendingMenuAction |= 0x100;
        }
        else if (id == R.id.nav_privacy) {
            pendingMenuAction |= 0x200;
        }
        else if (id == R.id.nav_trouble) {
            pendingMenuAction |= 0x10;
        }
        else if (id == R.id.nav_app_update) {
            pendingMenuAction |= 0x400;
        }

        return true;
    }

    /**
     * Appends speech-recognition matches to the note body when the result is RESULT_OK.
     */
    @Override
    public void onActivityResult(int reqCode, int resultCode, Intent data) {

        if (reqCode == VOICE_RECOGNITION_REQ_CODE) {
            if (resultCode == Activity.RESULT_OK) {
                speechResults = data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);

                // The existing trimmed body gets one space before the first match. Each later
                // match is appended to the re-read, trimmed body.
                String existTxt = StringUtils.trimmedText(noteContentEdit);
                if ((existTxt != null) && (!existTxt.trim().equals(""))) {
                    existTxt = StringUtils.concat(existTxt, " ");
                }

                for (int i = 0; i < speechResults.size(); i++) {

                    String result = speechResults.get(i);
                    String newStr = StringUtils.newBuilder(existTxt).append(result).toString();
                    noteContentEdit.setText(newStr);

                    existTxt = StringUtils.trimmedText(noteContentEdit);

                }
            }
        }

        super.onActivityResult(reqCode, resultCode, data);
    }

    /**
     * Back closes an open drawer first; otherwise the activity finishes.
     */
    @Override
    public void onBackPressed() {
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {
            finish();
        }
    }

    /**
     * Besides inflating the menu, wires the sync icon and the search view, both found with
     * findViewById, and disables the entry for this screen.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_main, menu);

        // Listen for export and import events
        ImageView syncButton = (ImageView) findViewById(R.id.SyncData);
        syncButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Free-plan users get a toast with the export and import instructions; during the
                // trial period a second part is appended.
                if (noteDatabase != null) {
                    // Tell free plan users about the export and import limits
                    if (UsageLimits.currentPlan == UsageLimits.Plan.Default)
                    {
                        String instructions;
                        if (ShareTasks.isWithinTrialPeriod()) {
                            StringBuilder instructionBuilder = new StringBuilder();
                            StringUtils.appendString(hostActivity, R.string.latest_exp_imp_instr, instructionBuilder, " ");
                            instructions = instructionBuilder.append(hostActivity.getString(R.string.latest_exp_imp_instr1)).toString();
                        }
                        else {
                            instructions = hostActivity.getString(R.string.latest_exp_imp_instr);
                        }

                        showToast(instructions);
                    }

                    // Export and import screen
                    Context context = hostActivity;
                    // The export uses the notes as sorted at the last reload, and the user PIN
                    // from the database as the export name.
                    BillingDatabaseHelper database = noteDatabase;
                    Reminder[] exportNotes = notesArray;
                    String exportName = database.getUserPin();
                    Activity activity = hostActivity;
                    SharedPreferences defaultPrefs = PreferenceManager.getDefaultSharedPreferences(context);
                    View layout = LayoutInflater.from(context).inflate(R.layout.export_import_data, null);
                    AlertDialog.Builder builder = new AlertDialog.Builder(context);
                    builder.setView(layout);

                    RadioButton radioImport = (RadioButton) layout.findViewById(R.id.radioButtonImport);
                    RadioButton radioExport = (RadioButton) layout.findViewById(R.id.radioButtonExport);
                    CheckBox noImage = (CheckBox) layout.findViewById(R.id.noImage);
                    CheckBox onlyImage = (CheckBox) layout.findViewById(R.id.onlyImage);
                    CheckBox dataExport = (CheckBox) layout.findViewById(R.id.dataExport);
                    CheckBox accBasketExport = (CheckBox) layout.findViewById(R.id.accBasketExport);
                    // The image and data options, the import message and the PIN field start
                    // hidden; the radio button listeners change the visibility of the message and
                    // PIN field.
                    dataExport.setVisibility(View.INVISIBLE);
                    accBasketExport.setVisibility(View.INVISIBLE);
                    onlyImage.setVisibility(View.INVISIBLE);
                    noImage.setVisibility(View.INVISIBLE);

                    TextView importMsg = (TextView) layout.findViewById(R.id.textViewImportMsg);
                    importMsg.setVisibility(View.INVISIBLE);
                    EditText pinEdit = (EditText) layout.findViewById(R.id.textViewPin);
                    radioExport.setText(context.getString(R.string.export_note));
                    pinEdit.setVisibility(View.INVISIBLE);

                    radioImport.setOnClickListener(new PinVisibilityOtherListener(defaultPrefs, importMsg, pinEdit, context));
                    radioExport.setOnClickListener(new HideViewsThirdListener(importMsg, pinEdit));
                    builder.setCancelable(true);
                    // Yes hands the import or export choice, the PIN field and the notes to
                    // EncryptDialogListener.
                    builder.setPositiveButton(context.getString(R.string.string_yes),
                            new EncryptDialogListener(activity, pinEdit, radioImport, context, database, radioExport, exportNotes, exportName));
                    builder.setNegativeButton(context.getString(R.string.string_no), new HideKeyboardCancelListener(activity, pinEdit));

                    AlertDialog dialog = builder.create();
                    dialog.show();
                    StringUtils.styleDialogButtons(dialog, -2, -1, -1, -1);
                }
            }
        });

        SearchView searchView = (SearchView) findViewById(R.id.search);

        if (searchView != null) {
            searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
                @Override
                public boolean onQueryTextSubmit(String query) {
                    // Each submit clears the shared results list before filling it, so the adapter
                    // below sees only this query's rows.
                    searchResults.clear();
                    List<Caption> relateds = searchResults;

                    DictionaryStore dictionary = AppConstants.currentSettings;
                    if (dictionary != null) {
                        Cursor allRows = dictionary.search(query, null);

                        // Each dictionary row becomes a Caption: column 1 is its text, column 2
                        // the record id and column 3 the record type ordinal, with ids counted
                        // from 0 in row order.
                        if ((allRows != null) && allRows.moveToFirst()){
                            int id = 0;
                            do{
                                String name = allRows.getString(1);
                                Caption caption = new Caption(id, name);
                                caption.subtitle = allRows.getString(2);
                                caption.footer = allRows.getString(3);
                                relateds.add(caption);
                                id++;
                            } while (allRows.moveToNext());
                            allRows.close();
                        }
                    }

                    ItemListAdapter adapter = new ItemListAdapter(NoteActivity.this, relateds);
                    if (adapter.getCount() > 0) {
                        searchResultsList.setAdapter(null);
                        searchResultsList.setAdapter(adapter);
                        searchResultsList.setVisibility(View.VISIBLE);
                        // bringToFront keeps the results drawn above the form views they overlap.
                        searchResultsList.bringToFront();
                    }
                    else {
                        searchResultsList.setAdapter(null);
                        searchResultsList.setVisibility(View.INVISIBLE);
                    }

                    return true;
                }

                @Override
                public boolean onQueryTextChange(String newText) {
                    // Returning false leaves typing to the default handling; results change only
                    // on submit.
                    return false;
                }
            });
        }

        // The Note entry would open this same screen, so it is disabled.
        MenuItem invoiceMenu = menu.findItem(R.id.Note);
        invoiceMenu.setEnabled(false);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Most items open another screen and set reloadOnResume false. New customer sets it true so
     * the customer lists reload on return. Statement leaves the flag unchanged. The two retired
     * items only show a toast and then fall through to the superclass.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == R.id.Invoice) {
            Intent intent = new Intent(this, InvoiceActivity.class);
            startActivity(intent);

            reloadOnResume = false;
            return true;
        }

        if (id == R.id.EstimateBill) {
            // No longer used.
            showToast(hostActivity.getString(R.string.no_more_in_use));
        }
        else if (id == R.id.Service) {
            Intent intent = new Intent(this, ServiceActivity.class);
            startActivity(intent);

            reloadOnResume = false;
            return true;
        }
        else if (id == R.id.PaymentReceipt) {
            // No longer used.
            showToast(hostActivity.getString(R.string.no_more_in_use));
        }
        else if (id == R.id.Intimate) {
            Intent intent = new Intent(this, ContactActivity.class);
            startActivity(intent);

            reloadOnResume = false;
            return true;
        }
        else if (id == R.id.NewCustomer) {
            Intent intent = new Intent(this, NewCustomerActivity.class);
            startActivity(intent);

            // The added customer appears in the lists once onResume reloads.
            reloadOnResume = true;
            return true;
        }
        else if (id == R.id.Template) {
            Intent intent = new Intent(hostActivity, PreTemplateActivity.class);
            startActivity(intent);

            reloadOnResume = false;
            return true;
        }
        else if (id == R.id.Note) {
            Intent intent = new Intent(this, NoteActivity.class);
            startActivity(intent);

            reloadOnResume = false;
            return true;
        }
        else if (id == R.id.Variants) {
            Intent intent = new Intent(this, VariantActivity.class);
            startActivity(intent);

            reloadOnResume = false;
            return true;
        }

        else if (id == R.id.Products) {
            Intent intent = new Intent(this, ProductActivity.class);
            startActivity(intent);

            reloadOnResume = false;
            return true;
        }

        else if (id == R.id.Databasket) {
            Intent intent = new Intent(this, DataBasketActivity.class);
            startActivity(intent);

            reloadOnResume = false;
            return true;
        }

        else if (id == R.id.Insight) {
            Intent intent = new Intent(this, BusinessInsightActivity.class);
            startActivity(intent);

            reloadOnResume = false;
            return true;
        }

        else if (id == R.id.InsightAcc) {
            Intent intent = new Intent(this, BizAccountingActivity.class);
            startActivity(intent);

            reloadOnResume = false;
            return true;
        }

        else if (id == R.id.Statement) {
            Intent intent = new Intent(this, StatementActivity.class);
            startActivity(intent);

            return true;
        }
        else if (id == R.id.search) {
            onSearchRequested();
            return true;
        }
        else if (id == R.id.DeviceID) {
            showDeviceIdDialog();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Stops shake detection while the screen is not in front; onResume registers it again.
     */
    @Override
    public void onPause() {
        super.onPause();
        sensorManager.unregisterListener(this);
    }
    
    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        return super.onPrepareOptionsMenu(menu);
    }

    /**
     * Registers the accelerometer at UI rate, then reloads if a reload is pending. The flag is
     * then cleared, so the next resume skips the reload unless something sets it again.
     */
    @Override
    public void onResume() {
        super.onResume();

        Sensor sensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        sensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_UI);

        if (reloadOnResume) {
            reloadData();
            reloadOnResume = false;
        }
    }

    /**
     * Opens the system search UI with an app-data bundle, then also runs the default request.
     */
    @Override
    public boolean onSearchRequested() {
        Bundle appData = new Bundle();
        appData.putString("hello", "world");
        startSearch(null, false, appData, false);
        return super.onSearchRequested();
    }

    /**
     * A touch on any view using this listener closes both lists and is not consumed.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        hideNoteList();
        hideSearchList();
        return false;
    }

    /**
     * Creates the root folder and eight sub folders for exported files, and throws if any of them
     * cannot be made ready. It then places an empty .nomedia file in six of them so media scanners
     * skip their contents. Runs on the CreateFoldersTask thread.
     */
    @SuppressLint("NewApi")
    public void createDataFolders(Activity host) throws Exception {
        File file = null;
        File file_vairantRes = null;
        File file_payReceipt = null;
        File file_service = null;
        File file_invoice = null;
        File file_estimate_bill = null;
        File file_template = null;
        File file_tutorial = null;
        File file_shareOut = null;

        boolean result = true;

        // From API 30 the folder is under the public Documents directory. Below that, the
        // sNewAppFolder preference decides: 0, including when unset, means the external storage
        // root, and any other value means Documents. The same choice is repeated for every sub
        // folder.
        if (Build.VERSION.SDK_INT >= 30) {

            String localPath = Environment.getExternalStoragePublicDirectory (
                    Environment.DIRECTORY_DOCUMENTS).toString()+ File.separator+ "smartfree//";
            file = new File (localPath);
        } else {
            SharedPreferences sharedPref_ = host.getSharedPreferences("sMartVersion", Context.MODE_PRIVATE);

            int version_code = sharedPref_.getInt("sNewAppFolder", 0);
            if (version_code == 0) {
                String localPath = Environment.getExternalStorageDirectory().toString() + File.separator + "smartfree//";
                file = new File (localPath);
            } else {

                String localPath = Environment.getExternalStoragePublicDirectory (
                        Environment.DIRECTORY_DOCUMENTS).toString()+ File.separator+ "smartfree//";
                file = new File (localPath);
            }
        }

        // mkdir creates one level only, so the root must exist before the sub folders are tried.
        if (!file.exists()) {
            result = file.mkdir();
        }

        if (result == true) {
            // If a file is in the way, replace it with a folder.
            if (!file.isDirectory()) {
                // A plain file at the path is deleted and replaced by a folder. If that mkdir
                // fails, result becomes false.
                if (file.isFile()) {
                    file.delete();
                    result = file.mkdir();
                }
            }
        }

        // One bit per sub folder, cleared once the folder exists.
        int result_temp = 0xFF;

        // Each sub folder that exists or is created clears its own bit: VariantRes 1, PayReceipt
        // 2, Service 4, Template 8, Invoice 16, EstimatedBill 32, Tutorial 64, ShareOut 128. With
        // all eight ready the value ends at 0; if only Template fails, it ends at 8.
        if (result == true) {
            // Starts true, so a folder that already exists counts as ready without calling mkdir.
            boolean folderReady = true;

            if (Build.VERSION.SDK_INT >= 30) {
                String localPath = Environment.getExternalStoragePublicDirectory (
                        Environment.DIRECTORY_DOCUMENTS).toString()+ File.separator+ "smartfree" + File.separator + "VariantRes//";
                file_vairantRes = new File (localPath);
            } else {
                SharedPreferences sharedPref_ = host.getSharedPreferences("sMartVersion", Context.MODE_PRIVATE);
    
                int version_code = sharedPref_.getInt("sNewAppFolder", 0);
                if (version_code == 0) {
                    String localPath = Environment.getExternalStorageDirectory().toString() + File.separator + "smartfree" + File.separator + "VariantRes//";
                    file_vairantRes = new File (localPath);
                } else {
    
                    String localPath = Environment.getExternalStoragePublicDirectory (
                            Environment.DIRECTORY_DOCUMENTS).toString()+ File.separator+ "smartfree" + File.separator + "VariantRes//";
                    file_vairantRes = new File (localPath);
                }
            }
    
            if (!file_vairantRes.exists()) {
                folderReady = file_vairantRes.mkdir();
            }
    
            if (folderReady == true) {
                // Dir is created.
                result_temp = result_temp ^ 1;
            }

            // Reset before each folder, so one failure does not mark the next folder as failed.
            folderReady = true;
            if (Build.VERSION.SDK_INT >= 30) {
                String localPath = Environment.getExternalStoragePublicDirectory (
                        Environment.DIRECTORY_DOCUMENTS).toString()+ File.separator+ "smartfree" + File.separator + "PayReceipt//";
                file_payReceipt = new File (localPath);
            } else {

                SharedPreferences sharedPref_ = host.getSharedPreferences("sMartVersion", Context.MODE_PRIVATE);
    
                int version_code = sharedPref_.getInt("sNewAppFolder", 0);
                if (version_code == 0) {
                    String localPath = Environment.getExternalStorageDirectory().toString() + File.separator + "smartfree" + File.separator + "PayReceipt//";
                    file_payReceipt = new File (localPath);
                } else {

                    String localPath = Environment.getExternalStoragePublicDirectory (
                            Environment.DIRECTORY_DOCUMENTS).toString()+ File.separator+ "smartfree" + File.separator + "PayReceipt//";
                    file_payReceipt = new File (localPath);
                }
            }
    
            if (!file_payReceipt.exists()) {
                folderReady = file_payReceipt.mkdir();
            }
    
            if (folderReady == true) {
                // Dir is created.
                result_temp = result_temp ^ 2;
            }

            folderReady = true;
            if (Build.VERSION.SDK_INT >= 30) {
                String localPath = Environment.getExternalStoragePublicDirectory (
                        Environment.DIRECTORY_DOCUMENTS).toString()+ File.separator+ "smartfree" + File.separator + "Service//";

                file_service = new File (localPath);
            } else {
                SharedPreferences sharedPref_ = host.getSharedPreferences("sMartVersion", Context.MODE_PRIVATE);
    
                int version_code = sharedPref_.getInt("sNewAppFolder", 0);
                if (version_code == 0) {

                    String localPath = Environment.getExternalStorageDirectory().toString() + File.separator + "smartfree" + File.separator + "Service//";

                    file_service = new File (localPath);
                } else {
    
                    String localPath = Environment.getExternalStoragePublicDirectory (
                            Environment.DIRECTORY_DOCUMENTS).toString()+ File.separator+ "smartfree" + File.separator + "Service//";
    
                    file_service = new File (localPath);
                }
            }
    
            if (!file_service.exists()) {
                folderReady = file_service.mkdir();
            }
    
            if (folderReady == true) {
                // Dir is created.
                result_temp = result_temp ^ 4;
            }

            folderReady = true;
            if (Build.VERSION.SDK_INT >= 30) {
                String localPath = Environment.getExternalStoragePublicDirectory (
                        Environment.DIRECTORY_DOCUMENTS).toString()+ File.separator+ "smartfree" + File.separator + "Template//";
                file_template = new File (localPath);

            } else {
                SharedPreferences sharedPref_ = host.getSharedPreferences("sMartVersion", Context.MODE_PRIVATE);

                int version_code = sharedPref_.getInt("sNewAppFolder", 0);
                if (version_code == 0) {
                    String localPath = Environment.getExternalStorageDirectory().toString() + File.separator + "smartfree" + File.separator + "Template//";

                    file_template = new File (localPath);
                } else {

                    String localPath = Environment.getExternalStoragePublicDirectory (
                            Environment.DIRECTORY_DOCUMENTS).toString()+ File.separator+ "smartfree" + File.separator + "Template//";

                    file_template = new File (localPath);
                }
            }

            if (!file_template.exists()) {
                folderReady = file_template.mkdir();
            }

            if (folderReady == true) {
                // Dir is created.
                result_temp = result_temp ^ 8;
            }

            folderReady = true;
            if (Build.VERSION.SDK_INT >= 30) {
                String localPath = Environment.getExternalStoragePublicDirectory (
                        Environment.DIRECTORY_DOCUMENTS).toString()+ File.separator+ "smartfree" + File.separator + "Invoice//";
                file_invoice = new File (localPath);

            } else {
                SharedPreferences sharedPref_ = host.getSharedPreferences("sMartVersion", Context.MODE_PRIVATE);
    
                int version_code = sharedPref_.getInt("sNewAppFolder", 0);
                if (version_code == 0) {
                    String localPath = Environment.getExternalStorageDirectory().toString() + File.separator + "smartfree" + File.separator + "Invoice//";
                    
                    file_invoice = new File (localPath);
                } else {
                    
                    String localPath = Environment.getExternalStoragePublicDirectory (
                            Environment.DIRECTORY_DOCUMENTS).toString()+ File.separator+ "smartfree" + File.separator + "Invoice//";
                    
                    file_invoice = new File (localPath);
                }
            }

            if (!file_invoice.exists()) {
                folderReady = file_invoice.mkdir();
            }

            if (folderReady == true) {
                // Dir is created.
                result_temp = result_temp ^ 16;
            }

            folderReady = true;
            if (Build.VERSION.SDK_INT >= 30) {
                String localPath = Environment.getExternalStoragePublicDirectory (
                        Environment.DIRECTORY_DOCUMENTS).toString()+ File.separator+ "smartfree" + File.separator + "EstimatedBill//";
                file_estimate_bill = new File (localPath);

            } else {
                SharedPreferences sharedPref_ = host.getSharedPreferences("sMartVersion", Context.MODE_PRIVATE);
    
                int version_code = sharedPref_.getInt("sNewAppFolder", 0);
                if (version_code == 0) {
                    String localPath = Environment.getExternalStorageDirectory().toString() + File.separator + "smartfree" + File.separator + "EstimatedBill//";

                    file_estimate_bill = new File (localPath);
                } else {
    
                    String localPath = Environment.getExternalStoragePublicDirectory (
                            Environment.DIRECTORY_DOCUMENTS).toString()+ File.separator+ "smartfree" + File.separator + "EstimatedBill//";

                    file_estimate_bill = new File (localPath);
                }
            }
    
            if (!file_estimate_bill.exists()) {
                folderReady = file_estimate_bill.mkdir();
            }
    
            if (folderReady == true) {
                // Dir is created.
                result_temp = result_temp ^ 32;
            }

            folderReady = true;
            if (Build.VERSION.SDK_INT >= 30) {
                String localPath = Environment.getExternalStoragePublicDirectory (
                        Environment.DIRECTORY_DOCUMENTS).toString()+ File.separator+ "smartfree" + File.separator + "Tutorial//";

                file_tutorial = new File (localPath);
            } else {
                SharedPreferences sharedPref_ = host.getSharedPreferences("sMartVersion", Context.MODE_PRIVATE);
    
                int version_code = sharedPref_.getInt("sNewAppFolder", 0);
                if (version_code == 0) {
                    String localPath = Environment.getExternalStorageDirectory().toString() + File.separator + "smartfree" + File.separator + "Tutorial//";

                    file_tutorial = new File (localPath);
                } else {
    
                    String localPath = Environment.getExternalStoragePublicDirectory (
                            Environment.DIRECTORY_DOCUMENTS).toString()+ File.separator+ "smartfree" + File.separator + "Tutorial//";

                    file_tutorial = new File (localPath);
                }
            }
    
            if (!file_tutorial.exists()) {
                folderReady = file_tutorial.mkdir();
            }
    
            if (folderReady == true) {
                // Dir is created.
                result_temp = result_temp ^ 64;
            }

            folderReady = true;
            if (Build.VERSION.SDK_INT >= 30) {
                String localPath = Environment.getExternalStoragePublicDirectory (
                        Environment.DIRECTORY_DOCUMENTS).toString()+ File.separator+ "smartfree" + File.separator + "ShareOut//";
                file_shareOut = new File (localPath);

            } else {
                SharedPreferences sharedPref_ = host.getSharedPreferences("sMartVersion", Context.MODE_PRIVATE);
    
                int version_code = sharedPref_.getInt("sNewAppFolder", 0);
                if (version_code == 0) {
                    String localPath = Environment.getExternalStorageDirectory().toString() + File.separator + "smartfree" + File.separator + "ShareOut//";
                    
                    file_shareOut = new File (localPath);
                } else {
                    
                    String localPath = Environment.getExternalStoragePublicDirectory (
                            Environment.DIRECTORY_DOCUMENTS).toString()+ File.separator+ "smartfree" + File.separator + "ShareOut//";
                    
                    file_shareOut = new File (localPath);
                }
            }

            if (!file_shareOut.exists()) {
                folderReady = file_shareOut.mkdir();
            }

            if (folderReady == true) {
                // Dir is created.
                result_temp = result_temp ^ 128;
            }
        }

        // A failed root skips every sub folder and leaves all bits set, so it throws here as well,
        // with the localized folder error as the message.
        if (result == false || result_temp != 0) {
            // Error
            String errorMessage = getString(R.string.err_folderCreationFailed);
            throw new Exception(errorMessage);
        }
        
        // Create no media file in the created folders at first time only.
        try {
            // The second pass uses the same paths without trailing separators; File normalizes
            // those away, so the paths name the same folders. Template and Tutorial get no
            // .nomedia file.
            if (Build.VERSION.SDK_INT >= 30) {
                String localPath = Environment.getExternalStoragePublicDirectory (
                        Environment.DIRECTORY_DOCUMENTS).toString()+ File.separator+ "smartfree" + File.separator + "VariantRes";
                file_vairantRes = new File (localPath);
            } else {
                SharedPreferences sharedPref_ = host.getSharedPreferences("sMartVersion", Context.MODE_PRIVATE);
    
                int version_code = sharedPref_.getInt("sNewAppFolder", 0);
                if (version_code == 0) {
                    String localPath = Environment.getExternalStorageDirectory().toString() + File.separator + "smartfree" + File.separator + "VariantRes";
    
                    file_vairantRes = new File (localPath);
                } else {
    
                    String localPath = Environment.getExternalStoragePublicDirectory (
                            Environment.DIRECTORY_DOCUMENTS).toString()+ File.separator+ "smartfree" + File.separator + "VariantRes";
    
                    file_vairantRes = new File (localPath);
                }
            }
    
            // A missing folder is created again, and only a folder that exists gets the marker.
            if (!file_vairantRes.exists()) {
                file_vairantRes.mkdir();
            }
    
            if (file_vairantRes.exists()) {
                String noMediaFileString = file_vairantRes +  File.separator + ".nomedia";
                File noMediaFile = new File(noMediaFileString);
                // The marker is created once, and an existing one is left alone. Opening and
                // closing a stream on it writes no bytes, so it stays empty.
                if (!noMediaFile.exists()) {
                    noMediaFile.createNewFile();
                    FileOutputStream fos = new FileOutputStream(noMediaFile);
                    fos.flush();
                    fos.close();
                }
            }

            if (Build.VERSION.SDK_INT >= 30) {
                String localPath = Environment.getExternalStoragePublicDirectory (
                        Environment.DIRECTORY_DOCUMENTS).toString()+ File.separator+ "smartfree" + File.separator + "PayReceipt";

                file_payReceipt = new File (localPath);
            } else {
                SharedPreferences sharedPref_ = host.getSharedPreferences("sMartVersion", Context.MODE_PRIVATE);
    
                int version_code = sharedPref_.getInt("sNewAppFolder", 0);
                if (version_code == 0) {
                    String localPath = Environment.getExternalStorageDirectory().toString() + File.separator + "smartfree" + File.separator + "PayReceipt";
    
                    file_payReceipt = new File (localPath);
                } else {
    
                    String localPath = Environment.getExternalStoragePublicDirectory (
                            Environment.DIRECTORY_DOCUMENTS).toString()+ File.separator+ "smartfree" + File.separator + "PayReceipt";
    
                    file_payReceipt = new File (localPath);
                }
            }
    
            if (!file_payReceipt.exists()) {
                file_payReceipt.mkdir();
            }
    
            if (file_payReceipt.exists()) {
                String noMediaFileString = file_payReceipt +  File.separator + ".nomedia";
                File noMediaFile = new File(noMediaFileString);
                if (!noMediaFile.exists()) {
                    noMediaFile.createNewFile();
                    FileOutputStream fos = new FileOutputStream(noMediaFile);
                    fos.flush();
                    fos.close();
                }
            }

            if (Build.VERSION.SDK_INT >= 30) {
                String localPath = Environment.getExternalStoragePublicDirectory (
                        Environment.DIRECTORY_DOCUMENTS).toString()+ File.separator+ "smartfree" + File.separator + "Service";

                file_service = new File (localPath);
            } else {
                SharedPreferences sharedPref_ = host.getSharedPreferences("sMartVersion", Context.MODE_PRIVATE);
    
                int version_code = sharedPref_.getInt("sNewAppFolder", 0);
                if (version_code == 0) {
                    String localPath = Environment.getExternalStorageDirectory().toString() + File.separator + "smartfree" + File.separator + "Service";
    
                    file_service = new File (localPath);
                } else {
    
                    String localPath = Environment.getExternalStoragePublicDirectory (
                            Environment.DIRECTORY_DOCUMENTS).toString()+ File.separator+ "smartfree" + File.separator + "Service";
    
                    file_service = new File (localPath);
                }
            }
    
            if (!file_service.exists()) {
                file_service.mkdir();
            }
    
            if (file_service.exists()) {
                String noMediaFileString = file_service +  File.separator + ".nomedia";
                File noMediaFile = new File(noMediaFileString);
                if (!noMediaFile.exists()) {
                    noMediaFile.createNewFile();
                    FileOutputStream fos = new FileOutputStream(noMediaFile);
                    fos.flush();
                    fos.close();
                }
            }

            if (Build.VERSION.SDK_INT >= 30) {
                String localPath = Environment.getExternalStoragePublicDirectory (
                        Environment.DIRECTORY_DOCUMENTS).toString()+ File.separator+ "smartfree" + File.separator + "Invoice";
                file_invoice = new File (localPath);

            } else {
                SharedPreferences sharedPref_ = host.getSharedPreferences("sMartVersion", Context.MODE_PRIVATE);
    
                int version_code = sharedPref_.getInt("sNewAppFolder", 0);
                if (version_code == 0) {
                    String localPath = Environment.getExternalStorageDirectory().toString() + File.separator + "smartfree" + File.separator + "Invoice";
                    file_invoice = new File (localPath);
                } else {
                    
                    String localPath = Environment.getExternalStoragePublicDirectory (
                            Environment.DIRECTORY_DOCUMENTS).toString()+ File.separator+ "smartfree" + File.separator + "Invoice";
                    file_invoice = new File (localPath);
                }
            }

            if (!file_invoice.exists()) {
                file_invoice.mkdir();
            }

            if (file_invoice.exists()) {
                String noMediaFileString = file_invoice +  File.separator + ".nomedia";
                File noMediaFile = new File(noMediaFileString);
                if (!noMediaFile.exists()) {
                    noMediaFile.createNewFile();
                    FileOutputStream fos = new FileOutputStream(noMediaFile);
                    fos.flush();
                    fos.close();
                }
            }
            if (Build.VERSION.SDK_INT >= 30) {
                String localPath = Environment.getExternalStoragePublicDirectory (
                        Environment.DIRECTORY_DOCUMENTS).toString()+ File.separator+ "smartfree" + File.separator + "EstimatedBill";
                file_estimate_bill = new File (localPath);

            } else {
                SharedPreferences sharedPref_ = host.getSharedPreferences("sMartVersion", Context.MODE_PRIVATE);
    
                int version_code = sharedPref_.getInt("sNewAppFolder", 0);
                if (version_code == 0) {
                    String localPath = Environment.getExternalStorageDirectory().toString() + File.separator + "smartfree" + File.separator + "EstimatedBill";
                    
                    file_estimate_bill = new File (localPath);
                } else {
    
                    String localPath = Environment.getExternalStoragePublicDirectory (
                            Environment.DIRECTORY_DOCUMENTS).toString()+ File.separator+ "smartfree" + File.separator + "EstimatedBill";
                    
                    file_estimate_bill = new File (localPath);
                }
            }
    
            if (!file_estimate_bill.exists()) {
                file_estimate_bill.mkdir();
            }
    
            if (file_estimate_bill.exists()) {
                String noMediaFileString = file_estimate_bill +  File.separator + ".nomedia";
                File noMediaFile = new File(noMediaFileString);
                if (!noMediaFile.exists()) {
                    noMediaFile.createNewFile();
                    FileOutputStream fos = new FileOutputStream(noMediaFile);
                    fos.flush();
                    fos.close();
                }
            }

            if (Build.VERSION.SDK_INT >= 30) {
                String localPath = Environment.getExternalStoragePublicDirectory (
                        Environment.DIRECTORY_DOCUMENTS).toString()+ File.separator+ "smartfree" + File.separator + "ShareOut";
                file_shareOut = new File (localPath);

            } else {
                SharedPreferences sharedPref_ = host.getSharedPreferences("sMartVersion", Context.MODE_PRIVATE);
    
                int version_code = sharedPref_.getInt("sNewAppFolder", 0);
                if (version_code == 0) {
                    String localPath = Environment.getExternalStorageDirectory().toString() + File.separator + "smartfree" + File.separator + "ShareOut";
                    file_shareOut = new File (localPath);
                } else {
                    
                    String localPath = Environment.getExternalStoragePublicDirectory (
                            Environment.DIRECTORY_DOCUMENTS).toString()+ File.separator+ "smartfree" + File.separator + "ShareOut";
                    file_shareOut = new File (localPath);
                }
            }

            if (!file_shareOut.exists()) {
                file_shareOut.mkdir();
            }

            if (file_shareOut.exists()) {
                String noMediaFileString = file_shareOut +  File.separator + ".nomedia";
                File noMediaFile = new File(noMediaFileString);
                if (!noMediaFile.exists()) {
                    noMediaFile.createNewFile();
                    FileOutputStream fos = new FileOutputStream(noMediaFile);
                    fos.flush();
                    fos.close();
                }
            }
        } catch (Exception ex) {
        }
    }

    /**
     * Shows a long snackbar on the content root; nothing appears before onCreate sets rootView.
     */
    public void showSnackbar(String message) {
        if (rootView != null) {
            Snackbar.make(rootView, message, Snackbar.LENGTH_LONG).show();
        }
    }

    public void showToast(String message) {
        int duration = Toast.LENGTH_LONG;

        Toast toast = Toast.makeText(this,message, duration);
        toast.show();
    }

    /**
     * Runs createDataFolders on a background thread, with the host activity held in activity,
     * which must be set before execute. The failure flag is set on the background thread and read
     * in onPostExecute on the UI thread.
     */
    public class CreateFoldersTask extends AsyncTask {
        public Activity activity = null;

        public CreateFoldersTask() {
        }

        @Override
        public void onPreExecute(){}

        @Override
        public Object doInBackground(Object... str) {
            try {
                // Time consuming task
                NoteActivity.this.folderCreationFailed = false;
                NoteActivity.this.createDataFolders(this.activity);
            } catch (Exception ex) {
                // Show error to user
                NoteActivity.this.folderCreationFailed = true;
            }
            return "Executed";
        }

        @Override
        public void onPostExecute(Object result) {
            String strResult = (String)result;
            // Shows the folder error dialog on the UI thread and resets the flag, so the failure
            // is reported once.
            if (NoteActivity.this.folderCreationFailed) {
                showFolderBlankDialog();
                NoteActivity.this.folderCreationFailed = false;
            }
        }
    }

    /**
     * Empties the shared search dictionary and refills it from the note screen's data on a
     * background thread. Any exception, including one from a null dictionary, is swallowed,
     * leaving the dictionary as it stood at the failure.
     */
    public class RebuildSearchIndexTask extends AsyncTask {
        public RebuildSearchIndexTask() {
        }

        @Override
        public void onPreExecute(){
        }

        @Override
        public Object doInBackground(Object... str) {
            try {
                AppConstants.currentSettings.clearEntries();
                AppConstants.currentSettings.importSource(AppConstants.Screen.Note);
            } catch (Exception ex) {

            }

            return "Executed";
        }

        @Override
        public void onPostExecute(Object result) {
            String strResult = (String)result;
        }
    }
}
