/*
 * Lets the user pick a customer and a document type, then lists the matching document files so
 * they can be opened, shared, deleted or printed one at a time or all together. onCreate wires the
 * views and listeners, reads the language preference and starts FolderSetupTask, which makes the
 * storage folders off the main thread. When needRefresh is set, onResume reloads the customers
 * from the database into stmtItems. The two picker buttons fill the shared popup list1 with either
 * customers or types, and a click there loads `statements` through the ColorUtils list functions,
 * sorts it and shows it in the RecyclerView. Drawer picks are stored as bits in menuButtonClicked
 * and run only in onDrawerClosed. Sharing everything goes through ShareDataTask, which zips the
 * files and passes the archive to a chooser.
 */
package com.mycompany.mycuteapp;

import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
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
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.config.AppConstants;
import app.db.BillingDatabaseHelper;
import app.db.DictionaryStore;
import app.db.SingletonHolder;
import app.util.ColorUtils;
import app.model.Contact;
import app.model.CustomerRecord;
import app.ui.CanvasTouchListener;
import app.ui.CheckBoxDisableListener;
import app.ui.IdIncrementCheckListener;
import app.ui.CopyAndroidIdListener;
import app.ui.DeleteStatementListener;
import app.ui.DocumentListAdapter;
import app.ui.ItemListAdapter4;
import app.ui.PrintPhotoClickListener;
import app.ui.ShareFileListener;
import app.ui.ShareImageListener;
import app.ui.StatementCancelDialogListener;
import app.ui.StatementCancelListener;
import app.ui.StatementComparator;
import app.ui.StatementExportListener;
import app.ui.StatementFilterListener;
import app.ui.StatementRowComparator;
import app.ui.StatementSubscriptionListener;
import app.ui.StatementWebsiteListener;
import app.ui.SubscriptionClickListener2;
import app.usage.UsageLimits;
import app.util.StringUtils;

import com.abillcompany.abilldemo.R;
import com.google.android.material.navigation.NavigationView;
import com.google.android.material.snackbar.Snackbar;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Screen controller that also serves as the navigation drawer listener, as the touch listener on
 * the two picker fields and as the accelerometer listener used for shake-to-dismiss.
 */
public class StatementActivity extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener, View.OnTouchListener, SensorEventListener {
    /**
     * Static so the static ShareDataTask can create and dismiss it; onPause, onStop and onDestroy
     * also dismiss it, so a spinner never outlives the window.
     */
    public static ProgressDialog progressDialog2;
    /**
     * Both builders are created in onCreate and get their Yes/No handlers there once; each "all"
     * button click only sets the message and shows them.
     */
    public AlertDialog.Builder deleteAllAlertDialogBuilder = null;
    public AlertDialog.Builder shareAllAlertDialogBuilder = null;
    /**
     * Gets the accelerometer listener in onResume and loses it in onPause, so shake detection runs
     * only while the screen is in front.
     */
    public SensorManager sensorManager;

    /**
     * Shake state for onSensorChanged: the times of the first and the last spike, the spike count
     * and the last reading that counted as a spike. All of it returns to zero once a burst ends.
     */
    public long lastShakeTime;
    /**
     * Root content view, kept only as the anchor for the Snackbar shown when no email app is
     * found.
     */
    public View contView = null;

    /**
     * Document files now listed. For each Contact, email holds the folder path and phone the file
     * name, joined with File.separator wherever a file is opened, shared, zipped or deleted. Null
     * when nothing is loaded.
     */
    public List<Contact> statements = null;
    public long startTime = 0;
    public int shakeCount = 0;
    public float x = 0, y = 0, z = 0;

    /**
     * custName1 shows the picked customer as "name (id)"; date1 shows the picked type label,
     * despite its name. Touching either one hides the popup list.
     */
    public EditText custName1 = null, date1 = null;
    public ItemListAdapter4 statementAdapter = null;
    /**
     * insideStatement and insideStatementType record whether list1 now holds customers or types,
     * which tells the list1 click handler how to read the clicked position; the picker buttons set
     * exactly one of them.
     */
    public boolean insideStatement = false, insideStatementType = false, statementListTouched = false;
    /**
     * One popup ListView shared by both pickers; its adapter is swapped each time a picker button
     * is pressed.
     */
    public ListView list1 = null;
    public RecyclerView recycleDescSrv = null;
    /**
     * Customer rows from the database. stmtItems is the same data as a sorted array, and a list1
     * position indexes straight into it while customers are shown.
     */
    public List<CustomerRecord> statements2 = null;
    public BillingDatabaseHelper myDbHelper = null;
    /**
     * Customer picked in list1, or null. While it is null, picking a type passes an empty filter
     * instead of a customer id.
     */
    public CustomerRecord statementLine = null;
    /**
     * Index into statementMenu: 0 is the "-" entry and loads nothing, and 1 to 5 each select one
     * ColorUtils list function.
     */
    public int statementType = 0;
    public CustomerRecord stmtItems[] = null;

    /**
     * onResume reloads customers only while this is true and then clears it; onOptionsItemSelected
     * sets it before starting some screens.
     */
    public boolean needRefresh = true;
    /**
     * Written by FolderSetupTask on its worker thread and read in its onPostExecute on the main
     * thread.
     */
    public boolean flErr = false;
    public Activity activity = null;
    /**
     * Arrays kept parallel to statements2; every reload rebuilds them at the customer count and
     * fills them with false, "0" and "".
     */
    public boolean[] itemChecked = null;
    public String[] itemCount = null;
    public String[] itemLabel = null;

    public DrawerLayout drawer = null;

    /**
     * Bit set of pending drawer actions. onNavigationItemSelected ORs in one bit per item, and
     * onDrawerClosed runs one set bit and clears it.
     */
    public int menuButtonClicked = 0;

    /**
     * This instance's bit position in AppConstants.currentIndex, which onResume checks to decide
     * whether to restart the screen.
     */
    public int instanceNumber = 0;
    /**
     * A click in list1 is dropped while lockList is true, and its selection is skipped while
     * catchTouch or lockList2 is true. Both picker buttons reset all three to false before showing
     * the list.
     */
    public boolean catchTouch = false;
    public boolean lockList = false;
    public boolean lockList2 = false;
    /**
     * Set by resetIfFilled once it has cleared a filled form; while it is true, a double shake
     * hides the list even with nothing open, and then clears it.
     */
    public boolean confirmed = false;

    public StatementActivity() {
        new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        new SimpleDateFormat("yyyy-MM-dd");
        new SimpleDateFormat("HH:mm:ss");
    }

    /**
     * Sorts a copy of the list with StatementComparator and returns it wrapped by Arrays.asList,
     * so the result can be changed in place but cannot grow or shrink. A null or empty list comes
     * back unchanged. For example, three files become a sorted three-element fixed-size list.
     */
    public static List sortFileList(StatementActivity statementActivity, List list) {
        if (list != null && list.size() > 0) {
            Contact[] fileItemArray = new Contact[list.size()];
            fileItemArray = (Contact[]) list.toArray(fileItemArray);

            if (fileItemArray != null)
                Arrays.sort(fileItemArray, new StatementComparator(statementActivity));

            list = Arrays.asList(fileItemArray);
        }

        return list;
    }

    /**
     * Shows the device's Settings.Secure.ANDROID_ID in a dialog whose positive button hands the
     * copy action to CopyAndroidIdListener.
     */
    public void showDeviceIdDialog() {
        final View deviceIDPromo = LayoutInflater.from(activity).inflate(R.layout.our_service, null);

        AlertDialog.Builder promoDialog = new AlertDialog.Builder(activity);

        String prmo1 = "Android Id:" + Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
        TextView promoTxt = (TextView) deviceIDPromo.findViewById(R.id.textViewPromo);
        promoTxt.setText(prmo1);

        promoDialog.setView(deviceIDPromo);
        promoDialog.setCancelable(true);

        promoDialog.setPositiveButton(activity.getString(R.string.string_copy), new CopyAndroidIdListener(this));

        AlertDialog promoDlg = promoDialog.create();

        promoDlg.show();

        // The buttons are fetched only after show(), once the dialog has built its views; the
        // positive button is set visible and white so it stands out on the dialog's background.
        Button negButton = promoDlg.getButton(DialogInterface.BUTTON_NEGATIVE);
        negButton.setVisibility(View.VISIBLE);

        Button posButton = promoDlg.getButton(DialogInterface.BUTTON_POSITIVE);
        posButton.setVisibility(View.VISIBLE);
        posButton.setTextColor(Color.WHITE);
    }

    /**
     * Asks whether to export. The dialog text is the latest_recom_sample string followed by a
     * newline and the layout's own text; Yes goes to StatementExportListener and No to
     * StatementCancelDialogListener.
     */
    public void showDownloadDialog() {
        final View downloadConfirmPromo = LayoutInflater.from(activity).inflate(R.layout.download_dialog_data, null);

        TextView promoTxt = (TextView) downloadConfirmPromo.findViewById(R.id.textViewDownloadInfo);
        String oldText = promoTxt.getText().toString();
        String newText = getString(R.string.latest_recom_sample) + "\n" + oldText;

        promoTxt.setText(newText);

        AlertDialog.Builder promoDialog = new AlertDialog.Builder(activity);

        promoDialog.setView(downloadConfirmPromo);
        promoDialog.setCancelable(true);

        promoDialog.setPositiveButton(getString(R.string.string_yes), new StatementExportListener(this));

        promoDialog.setNegativeButton(getString(R.string.string_no), new StatementCancelDialogListener(this));

        AlertDialog prodBlockDlg = promoDialog.create();

        prodBlockDlg.show();

        // Both buttons are styled white through a helper, which runs after show() so the buttons
        // exist.
        StringUtils.setDialogButtonStyle(prodBlockDlg, DialogInterface.BUTTON_NEGATIVE, Color.WHITE, DialogInterface.BUTTON_POSITIVE, Color.WHITE);
    }

    /**
     * Builds the dialog reporting that the storage folders could not be made and passes it to
     * StringUtils.setDialogButtonStyleAlt. FolderSetupTask calls this after createAppFolders
     * throws.
     */
    public void showBlankFolderDialog() {
        final View emptyFolderDialog = LayoutInflater.from(activity).inflate(R.layout.folder_blank_dialog, null);

        AlertDialog.Builder prodBlockingDialog = new AlertDialog.Builder(activity);
        prodBlockingDialog.setView(emptyFolderDialog);
        prodBlockingDialog.setCancelable(true);

        AlertDialog prodBlockDlg = prodBlockingDialog.create();

        StringUtils.setDialogButtonStyleAlt(prodBlockDlg, DialogInterface.BUTTON_NEGATIVE, Color.WHITE, DialogInterface.BUTTON_POSITIVE, Color.WHITE);
    }

    /**
     * Opens a chooser for an email with the support address in EXTRA_EMAIL; the message/rfc822
     * type limits the chooser to apps that take email.
     */
    public void sendSupportEmail() {
        Intent intent = new Intent(android.content.Intent.ACTION_SEND);

        intent.setType("message/rfc822");
        intent.putExtra(Intent.EXTRA_EMAIL, new String[]{AppConstants.supportEmail});

        Boolean emailProblem = false;

        try {
            startActivity(Intent.createChooser(intent,
                    activity.getString(R.string.send_mail)));
        } catch (ActivityNotFoundException ex) {
            emailProblem = true;
        }

        // ActivityNotFoundException means no app could take the intent; the user then sees a
        // Snackbar, but only if contView has been set.
        if (emailProblem) {
            String mailFailed = activity.getString(R.string.no_email_client);
            if (contView != null) {
                Snackbar.make(contView, mailFailed, Snackbar.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Shows the plan choices. The button that opens the website is hidden when the plan is already
     * Subscription. The two default dialog buttons are made invisible because the layout's own
     * buttons do the work.
     */
    public void showSubscriptionDialog() {
        final View subscriptionPromo = LayoutInflater.from(activity).inflate(R.layout.dialog_subcription_options, null);

        AlertDialog.Builder promoDialog = new AlertDialog.Builder(activity);

        Button subButton1 = subscriptionPromo.findViewById(R.id.button1Month);
        Button subButton3 = subscriptionPromo.findViewById(R.id.button3Month);
        Button subButton12 = subscriptionPromo.findViewById(R.id.button12Month);
        Button subButtonWeb = subscriptionPromo.findViewById(R.id.buttonVisit);

        subButtonWeb.setTextColor(Color.rgb(30, 247, 236));

        // UsageLimits.currentPlan is static and may be set in onCreate by the device id check, so
        // this reads whatever was set there.
        if (UsageLimits.currentPlan == UsageLimits.Plan.Subscription)
            subButtonWeb.setVisibility(View.GONE);

        promoDialog.setView(subscriptionPromo);
        promoDialog.setCancelable(true);

        AlertDialog promoDlg = promoDialog.create();

        promoDlg.show();

        Button negButton = promoDlg.getButton(DialogInterface.BUTTON_NEGATIVE);
        negButton.setVisibility(View.INVISIBLE);

        Button posButton = promoDlg.getButton(DialogInterface.BUTTON_POSITIVE);
        posButton.setVisibility(View.INVISIBLE);

        // Each plan listener gets the created dialog as well as this activity, so it can act on
        // the dialog after a tap.
        subButton1.setOnClickListener(new StatementSubscriptionListener(this, promoDlg));

        subButton3.setOnClickListener(new SubscriptionClickListener2(this, promoDlg));

        subButtonWeb.setOnClickListener(new StatementWebsiteListener(this, promoDlg));
    }

    /**
     * Builds the troubleshooting dialog with two checkboxes and four id fields. Its Yes handler
     * gets the current highest ids and the peer id, and each checkbox listener gets the other
     * checkbox and all eight views.
     */
    public void showTroubleshootDialog() {
        final View troubleShootPromo = LayoutInflater.from(activity).inflate(R.layout.trouble_shoot, null);

        AlertDialog.Builder promoDialog = new AlertDialog.Builder(activity);

        CheckBox chkBoxCleanUp = (CheckBox) troubleShootPromo.findViewById(R.id.checkCleanUp);
        CheckBox chkBoxInc = (CheckBox) troubleShootPromo.findViewById(R.id.checkIDIncrement);

        TextView serviceID = (TextView) troubleShootPromo.findViewById(R.id.ServiceIDSet);
        TextView serviceRequestID = (TextView) troubleShootPromo.findViewById(R.id.ServiceReqIDSet);
        TextView invoiceID = (TextView) troubleShootPromo.findViewById(R.id.InvoiceIDSet);
        TextView estimateID = (TextView) troubleShootPromo.findViewById(R.id.EstimateIDSet);

        EditText serviceID_2 = (EditText) troubleShootPromo.findViewById(R.id.editTextServiceID);
        EditText serviceRequestID_2 = (EditText) troubleShootPromo.findViewById(R.id.editTextServiceReqID);
        EditText invoiceID_2 = (EditText) troubleShootPromo.findViewById(R.id.editTextInvoiceID);
        EditText estimateID_2 = (EditText) troubleShootPromo.findViewById(R.id.editTextEstimateID);

        // These ints are read once, when the dialog is built; the listeners keep these copies, so
        // later database changes while the dialog is open are not seen.
        int serviceIdVal = StatementActivity.this.myDbHelper.getMaxServiceId();
        int serviceReqIdVal = StatementActivity.this.myDbHelper.getMaxServiceRequestId();
        int invoiceIdVal = StatementActivity.this.myDbHelper.getMaxInvoiceId();
        int estimateIdVal = StatementActivity.this.myDbHelper.getMaxBillId();

        int servManNum = StatementActivity.this.myDbHelper.getPeerID();

        chkBoxCleanUp.setOnCheckedChangeListener(new CheckBoxDisableListener(this, chkBoxInc, serviceID, serviceRequestID, invoiceID, estimateID, serviceID_2, serviceRequestID_2, invoiceID_2, estimateID_2));

        chkBoxInc.setOnCheckedChangeListener(new IdIncrementCheckListener(this, chkBoxCleanUp, serviceID, serviceRequestID, invoiceID, estimateID, serviceID_2, serviceRequestID_2, invoiceID_2, estimateID_2));

        promoDialog.setView(troubleShootPromo);
        promoDialog.setCancelable(true);

        promoDialog.setPositiveButton(activity.getString(R.string.string_yes), new StatementFilterListener(this, chkBoxCleanUp, chkBoxInc, serviceID_2, servManNum, serviceRequestID_2, invoiceID_2, estimateID_2, serviceIdVal, serviceReqIdVal, invoiceIdVal, estimateIdVal));

        promoDialog.setNegativeButton(activity.getString(R.string.string_no), new StatementCancelListener(this));

        AlertDialog filDialog = promoDialog.create();

        filDialog.show();

        StringUtils.setDialogButtonStyle(filDialog, DialogInterface.BUTTON_NEGATIVE, Color.WHITE, DialogInterface.BUTTON_POSITIVE, Color.WHITE);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The preferences and locale must be in place before setContentView so that the layout
        // inflates with strings in the chosen language.
        super.onCreate(savedInstanceState);

        // With readAgain false the XML defaults are written only when they have never been
        // applied, so values the user already saved are kept.
        PreferenceManager.setDefaultValues(this, R.xml.preferences, false);

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        String loc_lang = prefs.getString("listPref", "en");

        // Only these codes are accepted; anything else, such as "xx", falls back to "en". The
        // stored value is trimmed first, so " fr " selects "fr".
        String availLang[] = {"ar", "bn", "da", "de", "en", "es", "fa", "fr", "iw", "hi", "in", "it", "ja", "ko", "nl", "nn", "pl", "pt", "ru", "sv", "tr", "zh", "ur"};
        String selectedLang = "en";
        for (int h = 0; h < availLang.length; h++) {
            if (loc_lang.trim().equals(availLang[h])) {
                selectedLang = loc_lang.trim();
                break;
            }
        }

        // A fresh Configuration with only the locale set updates this app's resources, which
        // changes getString results from here on.
        Configuration config = new Configuration();
        config.locale = new Locale(selectedLang);
        getResources().updateConfiguration(config, null);

        // A value other than -1 means onResume restarted a previous instance and left its number
        // here; the new instance takes that number and clears the slot. Otherwise it takes the
        // next number, so on a first start selectedIndex 0 gives instanceNumber 0 and leaves 1.
        int NoSel = AppConstants.noSelection;

        if (NoSel != -1) {
            instanceNumber = NoSel;
            AppConstants.noSelection = -1;
        } else {
            instanceNumber = AppConstants.selectedIndex;
            AppConstants.selectedIndex++;
        }

        setContentView(R.layout.activity_statement);

        this.setTitle("");

        activity = this;

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        // ColorUtils.setupNougatTheme runs only on API 24 and above.
        if (Build.VERSION.SDK_INT >= 24) {
            ColorUtils.setupNougatTheme();
        }

        // getStatusBarColor and ObjectAnimator.ofArgb need API 21, hence the check; the status bar
        // fades from its current color to the coolestRealTransRed1 color.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = StatementActivity.this.getWindow();

            int selColor = ContextCompat.getColor(activity, R.color.coolestRealTransRed1);
            int initColor = window.getStatusBarColor();

            ObjectAnimator oa = ObjectAnimator.ofArgb(window, "statusBarColor", initColor, selColor);
            oa.start();
        }

        contView = findViewById(android.R.id.content);
        drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        // The toggle is subclassed so that drawer picks run only after the close finishes, in
        // onDrawerClosed.
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close) {

            @Override
            public void onDrawerOpened(View drawerView) {
                super.onDrawerOpened(drawerView);
            }

            // Runs the action chosen in the navigation drawer once the drawer has closed.
            @Override
            public void onDrawerClosed(View drawerView) {
                super.onDrawerClosed(drawerView);

                // The else-if chain tests bits in the order 4, 2, 16, 32, 1, 64, 128, 256, 512,
                // 1024, so one close runs one action. For example, with 4 and 32 both set,
                // settings opens now and the email chooser waits for a later close.
                if ((menuButtonClicked & 4) != 0) {
                    Intent intent = new Intent(StatementActivity.this.activity, WeBillPreferencesActivity.class);
                    StatementActivity.this.startActivity(intent);
                    // Each branch clears only its own bit, so other requests stay pending.
                    menuButtonClicked = menuButtonClicked & ~4;
                } else if ((menuButtonClicked & 2) != 0) {
                    Intent intent = new Intent(StatementActivity.this.activity, ProfileActivity.class);
                    StatementActivity.this.startActivity(intent);
                    menuButtonClicked = menuButtonClicked & ~2;
                } else if ((menuButtonClicked & 16) != 0) {
                    showTroubleshootDialog();
                    menuButtonClicked = menuButtonClicked & ~16;
                } else if ((menuButtonClicked & 32) != 0) {
                    sendSupportEmail();
                    menuButtonClicked = menuButtonClicked & ~32;
                } else if ((menuButtonClicked & 1) != 0) {
                    // The store app is tried first through a market URI; if no app takes it, the
                    // catch opens the same page over HTTP in a browser.
                    Uri uri = Uri.parse("market://details?id=com.example.billing");
                    Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);

                    // These flags open the store in a task of its own and keep it out of the
                    // history, so Back does not return to it.
                    goToMarket.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY |
                            Intent.FLAG_ACTIVITY_NEW_DOCUMENT |
                            Intent.FLAG_ACTIVITY_MULTIPLE_TASK);

                    try {
                        startActivity(goToMarket);
                    } catch (ActivityNotFoundException e) {
                        Intent intent = new Intent(Intent.ACTION_VIEW,
                                Uri.parse("http://play.google.com/store/apps/details?id=com.example.billing"));

                        startActivity(intent);
                    }

                    menuButtonClicked = menuButtonClicked & ~1;
                } else if ((menuButtonClicked & 64) != 0) {
                    Intent intent = new Intent(StatementActivity.this.activity, FAQActivity.class);
                    StatementActivity.this.startActivity(intent);
                    menuButtonClicked = menuButtonClicked & ~64;
                } else if ((menuButtonClicked & 128) != 0) {
                    showDownloadDialog();
                    menuButtonClicked = menuButtonClicked & ~128;
                } else if ((menuButtonClicked & 256) != 0) {
                    showSubscriptionDialog();
                    menuButtonClicked = menuButtonClicked & ~256;
                } else if ((menuButtonClicked & 512) != 0) {
                    // The privacy page and the site page are each opened with ACTION_VIEW in
                    // whatever app handles web links.
                    String webURL1 = "https://billing-app.example/privacy-policy";
                    Intent uriIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(webURL1));
                    startActivity(uriIntent);
                    menuButtonClicked = menuButtonClicked & ~512;
                } else if ((menuButtonClicked & 1024) != 0) {
                    String webURL1 = "https://billing-app.example/";
                    Intent uriIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(webURL1));
                    startActivity(uriIntent);
                    menuButtonClicked = menuButtonClicked & ~1024;
                }
            }
        };
        drawer.setDrawerListener(toggle);
        // syncState makes the toolbar icon match the drawer's current open or closed state.
        toggle.syncState();

        // The database helper is a process-wide singleton; the settings store is made only once
        // per process, on the first screen that finds it null.
        myDbHelper = SingletonHolder.getInstance();
        if (AppConstants.currentSettings == null)
            AppConstants.currentSettings = new DictionaryStore(this, myDbHelper);

        // The builders must exist before their Yes/No handlers are attached further down.
        deleteAllAlertDialogBuilder = new AlertDialog.Builder(activity);
        shareAllAlertDialogBuilder = new AlertDialog.Builder(activity);

        NavigationView navigationView = (NavigationView) findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);

        sensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);

        list1 = (ListView) findViewById(R.id.listViewNote);

        recycleDescSrv = (RecyclerView) findViewById(R.id.recycleDescSrv);

        // The document list is a vertical list with default add and remove animations and a
        // divider between rows.
        final LinearLayoutManager llim = new LinearLayoutManager(getApplicationContext());

        recycleDescSrv.setLayoutManager(llim);

        recycleDescSrv.setItemAnimator(new DefaultItemAnimator());
        recycleDescSrv.addItemDecoration(new DividerItemDecoration(activity, DividerItemDecoration.VERTICAL));

        // RecyclerTouchListener turns single taps and long presses on rows into onItemClick and
        // onItemLongClick with the row's adapter position.
        recycleDescSrv.addOnItemTouchListener(new RecyclerTouchListener(this, recycleDescSrv, new RecyclerItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                try {
                    // A tap opens the file in an image viewer. A position of -1, or a list that
                    // has changed since the tap, makes get throw, and the empty catch then turns
                    // the tap into nothing.
                    if ((statements != null) && (statements.size() > 0)) {
                        Contact newDoc = statements.get(position);
                        String newFileName = newDoc.email + File.separator + newDoc.phone;
                        File newFile = new File(newFileName);

                        Intent myIntent = new Intent();
                        myIntent.setAction(android.content.Intent.ACTION_VIEW);

                        myIntent.setDataAndType(Uri.fromFile(newFile), "image/*");
                        startActivity(myIntent);
                    }
                } catch (Exception Ex) {

                }
            }

            @Override
            public void onItemLongClick(View view, int position) {

                // The popup list is hidden first so it does not stay on top of the options dialog.
                list1.setVisibility(View.INVISIBLE);

                View convViewG;
                // Four option buttons in a custom layout; the default dialog buttons are set GONE
                // so only the layout's buttons show.
                convViewG = LayoutInflater.from(activity).inflate(R.layout.dialog_2_options_1, null);
                AlertDialog.Builder addEditButtonDialog = new AlertDialog.Builder(activity);

                final Button allItems = (Button) convViewG.findViewById(R.id.buttonOpen);
                Button selItems = (Button) convViewG.findViewById(R.id.buttonShare);
                Button clearItems = (Button) convViewG.findViewById(R.id.buttonDelete);
                Button newCustomer = (Button) convViewG.findViewById(R.id.buttonPrint);

                addEditButtonDialog.setView(convViewG);
                addEditButtonDialog.setCancelable(true);

                AlertDialog addEditBtnDialog = addEditButtonDialog.create();

                addEditBtnDialog.show();
                Button negButton = addEditBtnDialog.getButton(DialogInterface.BUTTON_NEGATIVE);
                negButton.setVisibility(View.GONE);

                Button posButton = addEditBtnDialog.getButton(DialogInterface.BUTTON_POSITIVE);
                posButton.setVisibility(View.GONE);

                // The dialog width is set to 75 percent of the screen width in pixels, for example
                // 810 px on a 1080 px wide screen; the other window attributes are copied over
                // first so only the width changes.
                DisplayMetrics mtr = new DisplayMetrics();
                Display disp = activity.getWindowManager().getDefaultDisplay();
                disp.getMetrics(mtr);
                int maxWidth = mtr.widthPixels;

                WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
                StringUtils.copyWindowAttributes(addEditBtnDialog, lp);
                lp.width = (int) (maxWidth * 0.75f);
                addEditBtnDialog.getWindow().setAttributes(lp);

                // Each option listener gets the tapped position, which it can use to find the file
                // in statements, and the dialog.
                allItems.setOnClickListener(new ShareImageListener(StatementActivity.this, position, addEditBtnDialog));

                selItems.setOnClickListener(new ShareFileListener(StatementActivity.this, position, addEditBtnDialog));

                clearItems.setOnClickListener(new DeleteStatementListener(StatementActivity.this, position, addEditBtnDialog));

                newCustomer.setOnClickListener(new PrintPhotoClickListener(StatementActivity.this, position, addEditBtnDialog));
            }
        }));

        RelativeLayout contentBill = (RelativeLayout) findViewById(R.id.content_statement);

        // On the content area, an up or down swipe hides the popup list if it is showing and
        // otherwise clears a filled form; left and right swipes do nothing.
        contentBill.setOnTouchListener(new CanvasTouchListener(this, false, null) {
            @Override
            public void onSwipeLeft() {
            }

            @Override
            public void onSwipeRight() {
            }

            @Override
            public void onSwipeDown() {

                if (list1.getVisibility() == View.VISIBLE) {

                    if (list1.getVisibility() == View.VISIBLE)
                        hideNoteList();

                } else
                    resetIfFilled();
            }

            @Override
            public void onSwipeUp() {

                if (list1.getVisibility() == View.VISIBLE) {

                    if (list1.getVisibility() == View.VISIBLE)
                        hideNoteList();

                } else
                    resetIfFilled();
            }
        });

        new AlertDialog.Builder(activity);

        new AlertDialog.Builder(activity);

        Resources resources = this.getResources();

        // Any touch on the toolbar hides the popup list; returning false lets the toolbar still
        // handle the touch.
        toolbar.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                hideNoteList();
                return false;
            }
        });

        custName1 = (EditText) findViewById(R.id.editTextCustName1);
        date1 = (EditText) findViewById(R.id.editTextDate1);

        Button btnCustName1 = (Button) findViewById(R.id.btnCustName1);
        Button btnDate1 = (Button) findViewById(R.id.buttonDate1);

        Button btnShareAll = (Button) findViewById(R.id.buttonShareAll);
        Button btnDeleteAll = (Button) findViewById(R.id.buttonDeleteAll);

        Button btnClear = (Button) findViewById(R.id.buttonClear);

        // Clear resets the form only when a field holds text, and always hides the list.
        btnClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                resetIfFilled();
            }
        });

        // onTouch in this class hides the list and returns false, so the fields still take focus
        // and clicks as usual.
        custName1.setOnTouchListener(this);

        date1.setOnTouchListener(this);

        // Share-all asks for confirmation only when documents are listed. Yes sends one zip
        // archive and No sends the separate files, as the two handlers below show.
        btnShareAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                list1.setVisibility(View.INVISIBLE);

                if (statements != null && statements.size() > 0) {
                    String docs = activity.getString(R.string.new2_i_share_all_message);
                    // The message is wrapped in a black HTML font tag, which the helper presumably
                    // renders as styled text.
                    shareAllAlertDialogBuilder.setMessage(StringUtils.wrapHtmlColor("<font color='#000000'>", docs, "</font>"));

                    AlertDialog shareAllAlertDialog = shareAllAlertDialogBuilder.show();
                    StringUtils.getStyledButton(shareAllAlertDialog, DialogInterface.BUTTON_NEGATIVE,
                            Color.BLACK, DialogInterface.BUTTON_POSITIVE, Color.BLACK)
                            .setBackgroundDrawableResource(R.color.transparentWhite);

                    // The dialog is sized to 75 percent of the screen width and 33 percent of its
                    // height, for example 810 by 633 px on a 1080 by 1920 screen, since 1920 ×
                    // 0.33 = 633.6 is cut down to 633.
                    DisplayMetrics mtr = new DisplayMetrics();
                    Display disp = activity.getWindowManager().getDefaultDisplay();
                    disp.getMetrics(mtr);
                    int maxWidth = mtr.widthPixels;
                    int maxHeight = mtr.heightPixels;

                    WindowManager.LayoutParams lp3 = new WindowManager.LayoutParams();
                    StringUtils.copyWindowAttributes(shareAllAlertDialog, lp3);
                    lp3.width = (int) (maxWidth * 0.75f);
                    lp3.height = (int) (maxHeight * 0.33f);
                    shareAllAlertDialog.getWindow().setAttributes(lp3);
                }
            }
        });

        // Delete-all shows the same kind of sized dialog, with the warning text in red, and only
        // when documents are listed.
        btnDeleteAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                list1.setVisibility(View.INVISIBLE);
                if (statements != null && statements.size() > 0) {

                    String docs = activity.getString(R.string.new2_i_delete_all_message);
                    deleteAllAlertDialogBuilder.setMessage(StringUtils.wrapHtmlColor("<font color='#FF0000'>", docs, "</font>"));

                    AlertDialog deleteAllAlertDialog = deleteAllAlertDialogBuilder.show();
                    StringUtils.getStyledButton(deleteAllAlertDialog, DialogInterface.BUTTON_NEGATIVE,
                            Color.BLACK, DialogInterface.BUTTON_POSITIVE, Color.BLACK)
                            .setBackgroundDrawableResource(R.color.transparentWhite);

                    DisplayMetrics mtr = new DisplayMetrics();
                    Display disp = activity.getWindowManager().getDefaultDisplay();
                    disp.getMetrics(mtr);
                    int maxWidth = mtr.widthPixels;
                    int maxHeight = mtr.heightPixels;

                    WindowManager.LayoutParams lp3 = new WindowManager.LayoutParams();
                    StringUtils.copyWindowAttributes(deleteAllAlertDialog, lp3);
                    lp3.width = (int) (maxWidth * 0.75f);
                    lp3.height = (int) (maxHeight * 0.33f);
                    deleteAllAlertDialog.getWindow().setAttributes(lp3);
                }
            }
        });

        // Yes deletes each listed path that is not a directory, ignoring whether each delete
        // succeeds, and then empties the list and the form.
        deleteAllAlertDialogBuilder.setPositiveButton(getString(R.string.string_yes), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {

                dialog.cancel();

                if (statements != null && statements.size() > 0) {
                    for (int h = 0; h < statements.size(); h++) {
                        Contact newDoc = statements.get(h);
                        String newFileName = newDoc.email + File.separator + newDoc.phone;
                        File newFile = new File(newFileName);
                        if (!newFile.isDirectory())
                            newFile.delete();
                    }
                }

                // Clearing statements and the adapter together keeps taps on stale rows from
                // reaching deleted files.
                statements = null;
                recycleDescSrv.setAdapter(null);
                resetIfFilled();
            }
        });

        deleteAllAlertDialogBuilder.setNegativeButton(getString(R.string.string_no), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {

                dialog.cancel();
            }
        });

        // Yes zips all listed files in the background and shares the archive. The archive name is
        // built from date1's text, which holds the type label, plus "_".
        shareAllAlertDialogBuilder.setPositiveButton(getString(R.string.string_yes), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {

                dialog.cancel();

                // ShareDataTask is static, so its inputs are set as fields before execute; an
                // AsyncTask instance can be executed only once, hence a new one each time.
                ShareDataTask shareDataTask = new ShareDataTask();
                shareDataTask.activity = activity;
                shareDataTask.fileList = statements;

                StringBuilder dateTime = new StringBuilder().append(date1.getText().toString().trim()).append("_");
                shareDataTask.zipFileName = StringUtils.buildZipName(activity, R.string.new2_statements, dateTime, ".zip");

                shareDataTask.execute("");
            }
        });

        // No still shares, but as the separate files, in one ACTION_SEND_MULTIPLE intent carrying
        // a file URI for each document.
        shareAllAlertDialogBuilder.setNegativeButton(getString(R.string.string_no), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {

                dialog.cancel();

                Intent sendIntent = new Intent();
                sendIntent.setAction(Intent.ACTION_SEND_MULTIPLE);
                sendIntent.setType("text/*");

                ArrayList<Uri> uris = new ArrayList<Uri>();

                for (int h = 0; statements != null && (h < statements.size()); h++) {
                    Contact newDoc = statements.get(h);
                    String newFileName = newDoc.email + File.separator + newDoc.phone;
                    File newFile = new File(newFileName);
                    uris.add(Uri.fromFile(newFile));
                }

                sendIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
                // Request code 54545 comes back to onActivityResult, which only passes it to the
                // superclass.
                activity.startActivityForResult(Intent.createChooser(sendIntent, activity.getString(R.string.share_using)), 54545);
            }
        });

        // Shows the customers in the popup. Nothing happens while stmtItems is null, meaning no
        // customers have been loaded.
        btnCustName1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                lockList2 = false;

                if (list1 != null) {
                    CustomerRecord newCustomer[] = new CustomerRecord[1];
                    newCustomer[0] = new CustomerRecord();
                    if (stmtItems != null) {

                        // The adapter gets the sorted customers, a one-element array holding a
                        // blank CustomerRecord, the resources and the mode value 5.
                        statementAdapter = new ItemListAdapter4(activity, stmtItems, newCustomer, resources, 5);

                        list1.setAdapter(null);

                        list1.setAdapter(statementAdapter);

                        // Sum the item heights until the 250 limit to size the list.
                        int height2 = 0;
                        BaseAdapter adapter = statementAdapter;

                        // measure(0, 0) passes UNSPECIFIED specs, so each row reports its natural
                        // height. For example, with 48 dp rows the loop stops at the sixth row, at
                        // 288 dp, and the list is capped at 250 dp and scrolls.
                        for (int sci = 0; sci < adapter.getCount(); sci++) {
                            View listItem2 = adapter.getView(sci, null, list1);
                            listItem2.measure(0, 0);
                            height2 += listItem2.getMeasuredHeight();
                            if (height2 >= ColorUtils.dpToPx(activity, 250))
                                break;
                        }

                        ViewGroup.LayoutParams lpList2 = list1.getLayoutParams();
                        // The popup width is fixed at 220 dp whatever the content.
                        lpList2.width = (int) ColorUtils.dpToPx(activity, 220);
                        // The threshold and the cap are both 250 dp in pixels. For example, 250 dp
                        // is 750 px at density 3.
                        if (height2 < ColorUtils.dpToPx(activity, 250))
                            lpList2.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                        else
                            lpList2.height = (int) ColorUtils.dpToPx(activity, 250);

                        list1.setLayoutParams(lpList2);

                        list1.setVisibility(View.VISIBLE);
                        insideStatement = true;
                        insideStatementType = false;
                        catchTouch = false;
                        lockList = false;
                        lockList2 = false;
                    }
                }
            }
        });

        // Menu positions map straight to statementType: 0 is "-", then pay receipt 1, estimation
        // 2, service 3, invoice 4 and business 5. Reordering these entries would change which list
        // function each pick calls.
        ArrayList<String> statementMenu = new ArrayList<String>();
        statementMenu.add("-");
        statementMenu.add(getString(R.string.pay_receipt));
        statementMenu.add(getString(R.string.estimation_text));
        statementMenu.add(getString(R.string.action_service));
        statementMenu.add(getString(R.string.action_invoice));
        statementMenu.add(getString(R.string.biz_menu));

        ArrayAdapter<String> statementTypesAdapter = new ArrayAdapter<String>(this, R.layout.spinner_item_stmt_type, statementMenu);

        // Shows the document types in the popup and marks the list as holding types for the click
        // handler.
        btnDate1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                lockList2 = false;

                if (list1 != null) {

                    list1.setAdapter(null);
                    list1.setAdapter(statementTypesAdapter);
                    list1.setVisibility(View.VISIBLE);
                    insideStatement = false;
                    insideStatementType = true;
                    catchTouch = false;
                    lockList = false;
                    lockList2 = false;
                }
            }
        });

        //Statement List ItemClickListener
        list1.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The list is hidden on every unlocked click, even when the selection is then
                // skipped.
                if (!lockList) {
                    hideNoteList();

                    if (!catchTouch && !lockList2) {
                        if (insideStatement) {
                            // While customers are shown, the position indexes stmtItems, since the
                            // adapter was built from that same sorted array.
                            CustomerRecord selStatementCustomer = stmtItems[position];

                            custName1.setText(selStatementCustomer.name + " (" + selStatementCustomer.id + ")");
                            statementLine = selStatementCustomer;

                            // The customer id, turned into text, is the filter for the list
                            // function of the current type. With statementType 0 no branch runs,
                            // so statements keeps its last list and is sorted and shown again.
                            if (statementType == 1) {
                                String nameFilt2;
                                nameFilt2 = StringUtils.newStringBuilder("").append(statementLine.id).toString();
                                statements = ColorUtils.listPayReceipts(nameFilt2);
                            } else if (statementType == 2) {
                                String nameFilt2;
                                nameFilt2 = StringUtils.newStringBuilder("").append(statementLine.id).toString();
                                statements = ColorUtils.listEstimations(nameFilt2);
                            } else if (statementType == 3) {
                                String nameFilt2;
                                nameFilt2 = StringUtils.newStringBuilder("").append(statementLine.id).toString();
                                statements = ColorUtils.listServices(nameFilt2);
                            } else if (statementType == 4) {
                                String nameFilt2;
                                nameFilt2 = StringUtils.newStringBuilder("").append(statementLine.id).toString();
                                statements = ColorUtils.listInvoices(nameFilt2);
                            } else if (statementType == 5) {
                                String nameFilt2;
                                nameFilt2 = StringUtils.newStringBuilder("").append(statementLine.id).toString();
                                statements = ColorUtils.listBizFiles(nameFilt2);
                            }

                            statements = sortFileList(StatementActivity.this, statements);

                            DocumentListAdapter statementFileAdapter = new DocumentListAdapter(statements);

                            // Clearing the adapter before setting the new one makes the
                            // RecyclerView drop its old views entirely.
                            recycleDescSrv.setAdapter(null);
                            recycleDescSrv.setAdapter(statementFileAdapter);
                        } else if (insideStatementType) {
                            // While types are shown, the position is both the new statementType
                            // and the index of the label written into date1.
                            String newStatementType = statementMenu.get(position);

                            statementType = position;

                            date1.setText(newStatementType);

                            // With a customer picked, the files are filtered by its id; otherwise
                            // each list function gets an empty filter.
                            if (statementLine != null) {
                                String nameFilt2;

                                if (statementType == 1) {
                                    nameFilt2 = StringUtils.newStringBuilder("").append(statementLine.id).toString();
                                    statements = ColorUtils.listPayReceipts(nameFilt2);
                                } else if (statementType == 2) {
                                    nameFilt2 = StringUtils.newStringBuilder("").append(statementLine.id).toString();
                                    statements = ColorUtils.listEstimations(nameFilt2);
                                } else if (statementType == 3) {
                                    nameFilt2 = StringUtils.newStringBuilder("").append(statementLine.id).toString();
                                    statements = ColorUtils.listServices(nameFilt2);
                                } else if (statementType == 4) {
                                    nameFilt2 = StringUtils.newStringBuilder("").append(statementLine.id).toString();
                                    statements = ColorUtils.listInvoices(nameFilt2);
                                } else if (statementType == 5) {
                                    nameFilt2 = StringUtils.newStringBuilder("").append(statementLine.id).toString();
                                    statements = ColorUtils.listBizFiles(nameFilt2);
                                }

                                statements = sortFileList(StatementActivity.this, statements);

                                DocumentListAdapter statementFileAdapter2 = new DocumentListAdapter(statements);
                                recycleDescSrv.setAdapter(null);
                                recycleDescSrv.setAdapter(statementFileAdapter2);
                            } else {

                                if (statementType == 1)
                                    statements = ColorUtils.listPayReceipts("");

                                else if (statementType == 2)
                                    statements = ColorUtils.listEstimations("");

                                else if (statementType == 3)
                                    statements = ColorUtils.listServices("");

                                else if (statementType == 4)
                                    statements = ColorUtils.listInvoices("");

                                else if (statementType == 5)
                                    statements = ColorUtils.listBizFiles("");

                                statements = sortFileList(StatementActivity.this, statements);

                                DocumentListAdapter statementFileAdapter3 = new DocumentListAdapter(statements);
                                recycleDescSrv.setAdapter(null);
                                recycleDescSrv.setAdapter(statementFileAdapter3);
                            }
                        }
                    }
                }
            }
        });

        // Three resource string arrays are stored in static AppConstants fields.
        AppConstants.customerNames = getResources().getStringArray(R.array.font_family);
        AppConstants.serviceNames = getResources().getStringArray(R.array.font_style);
        AppConstants.invoiceNames = getResources().getStringArray(R.array.font_size);

        // Folder creation runs off the main thread; a failure is reported by a dialog from
        // onPostExecute.
        FolderSetupTask folderSetupTask = new FolderSetupTask();
        folderSetupTask.activity = activity;

        folderSetupTask.execute("");

        String deviceId = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);

        String samsungDevice = "YOUR_DEVICE_ID_1";
        String samsungDevice2 = "YOUR_DEVICE_ID_2";

        // Devices listed here get the subscription plan.
        String availMobile[] = {samsungDevice, samsungDevice2, "XXX", "XXX", "XXX", "XXX", "XXX", "XXX", "XXX", "XXX", "XXX", "XXX", "XXX", "XXX", "XXX", "XXX"};
        // Both sides are trimmed and upper-cased, so case and spaces do not matter, and null
        // entries are skipped. A null ANDROID_ID makes toUpperCase throw, and the catch then
        // leaves the plan unchanged.
        try {
            String deviceChk = deviceId.toUpperCase().trim();
            String mobileId;

            for (int m = 0; m < availMobile.length; m++) {
                mobileId = availMobile[m];

                if ((mobileId != null) && (deviceChk.equals(mobileId.toUpperCase().trim()))) {
                    UsageLimits.currentPlan = UsageLimits.Plan.Subscription;
                    break;
                }
            }
        } catch (Exception ex) {

        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // SENSOR_DELAY_UI gives readings often enough to see two spikes within the 200 ms window
        // used in onSensorChanged.
        sensorManager.registerListener(this, sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER), SensorManager.SENSOR_DELAY_UI);

        if (needRefresh) {
            // If this instance's bit is set in AppConstants.currentIndex, the bit is cleared, the
            // number is left in noSelection for the next instance, and the screen restarts with
            // the same intent. For example, instanceNumber 2 gives mask 4, and currIndex 6 becomes
            // 2. finish() does not return, so the reload below still runs on this instance.
            int currIndex = AppConstants.currentIndex;
            int instBitMask = 1 << instanceNumber;
            if ((currIndex & instBitMask) != 0) {
                currIndex ^= instBitMask;
                AppConstants.currentIndex = currIndex;
                AppConstants.noSelection = instanceNumber;
                Intent intent = getIntent();
                finish();
                startActivity(intent);
            }

            // Everything is cleared first, so if loading fails or the helper is null the arrays
            // stay null and the customer button does nothing.
            stmtItems = null;
            itemCount = null;
            itemChecked = null;

            if (myDbHelper != null)
                statements2 = myDbHelper.loadCustomers();

            if (statements2 != null) {
                itemCount = new String[statements2.size()];
                itemLabel = new String[statements2.size()];
                itemChecked = new boolean[statements2.size()];
            }

            if (statements2 != null) {
                // toArray fills the presized array and returns it, so stmtItems holds every
                // customer, in database order until the sort below.
                CustomerRecord myStatementsArray[] = new CustomerRecord[statements2.size()];
                stmtItems = (CustomerRecord[]) statements2.toArray(myStatementsArray);

                for (int q = 0; q < statements2.size(); q++) {
                    itemCount[q] = "0";
                    itemLabel[q] = "";
                    itemChecked[q] = false;
                }
            }

            // Only stmtItems is sorted; statements2 and the parallel arrays keep database order.
            if (stmtItems != null)
                Arrays.sort(stmtItems, new StatementRowComparator(this));

            // After a reload the old customer and document selection may be stale, so the popup is
            // hidden and the form is reset.
            list1.setVisibility(View.INVISIBLE);
            hideNoteList();

            resetForm();

            needRefresh = false;
        }
    }

    // Two quick shakes close the drawer or the open list.
    @Override
    public void onSensorChanged(SensorEvent event) {

        // Shakes are counted only while the popup or the drawer is open, or while confirmed is
        // set; otherwise readings are ignored and the state is left as it is.
        boolean menuOpen = drawer.isDrawerOpen(GravityCompat.START);
        boolean listOpen = (list1.getVisibility() == View.VISIBLE);

        if (listOpen || menuOpen || confirmed) {

            float x1 = event.values[0];
            float y1 = event.values[1];
            float z1 = event.values[2];

            // The change is taken on the sum of the three axes against the last spike's reading,
            // which is zero after a reset. A device lying still reads about 9.8, so the first
            // reading after a reset can already count as a spike.
            float gForce = Math.abs(x1 + y1 + z1 - x - y - z);

            if (gForce > 8) {
                long curTime = System.currentTimeMillis();

                if (startTime == 0) {
                    startTime = curTime;
                    lastShakeTime = curTime;
                }

                // A spike counts only within 200 ms of the one before; after a longer gap,
                // execution falls through to the reset below and that spike starts nothing.
                if ((curTime - lastShakeTime) < 200) {
                    lastShakeTime = curTime;
                    shakeCount++;
                    x = x1;
                    y = y1;
                    z = z1;

                    // This returns without resetting until there are two spikes within 400 ms of
                    // the first. For example, spikes at 0 and 150 ms act; a burst that runs past
                    // 400 ms keeps returning until a spike after a gap of at least 200 ms resets
                    // it.
                    if ((shakeCount < 2) || ((curTime - startTime) >= 400))
                        return;

                    // An open drawer or popup is closed first; the confirmed case is handled only
                    // when neither is open, and it is used up here.
                    if (menuOpen || listOpen) {
                        if (menuOpen)
                            this.drawer.closeDrawer(GravityCompat.START);

                        if (listOpen)
                            hideNoteList();

                    } else if (confirmed) {
                        hideNoteList();
                        confirmed = false;
                    }
                }

                // Each burst is reset after it acts or after a gap, so the next shake is measured
                // from rest.
                startTime = 0;
                shakeCount = 0;
                lastShakeTime = 0;
                x = 0;
                y = 0;
                z = 0;
            }
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    /**
     * Hides the popup and frees it for clicks; nearly every touch handler on this screen calls it.
     */
    public void hideNoteList() {

        list1.setVisibility(View.INVISIBLE);
        lockList = false;
    }

    /**
     * Sets the screen back to having no customer, type 0 and no listed documents; it does not
     * touch the database or the files.
     */
    public void resetForm() {
        custName1.setText("");
        date1.setText("");
        statementType = 0;
        statementLine = null;

        recycleDescSrv.setAdapter(null);
        statements = null;
    }

    /**
     * The form is reset only when either field holds non-blank text; the popup is hidden either
     * way.
     */
    public void resetIfFilled() {
        boolean anyTextFilled = false;

        if (!StringUtils.isTextEqual(custName1, "") && !StringUtils.isBlank(custName1))
            anyTextFilled = true;

        if (!StringUtils.isTextEqual(date1, "") && !StringUtils.isBlank(date1))
            anyTextFilled = true;

        if (anyTextFilled) {
            String orgCustomer = custName1.getText().toString().trim();
            String orgDate = date1.getText().toString().trim();

            resetForm();

            // confirmed lets the next double shake hide the popup even when nothing else is open.
            confirmed = true;
            if (statementListTouched)
                statementListTouched = false;
        }

        hideNoteList();
    }

    /**
     * Shared touch handler for the two picker fields; returning false leaves the event to the
     * field's own handling.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        hideNoteList();

        return false;
    }

    @Override
    public boolean onNavigationItemSelected(MenuItem item) {

        // The drawer is closed first; the chosen action runs later, in onDrawerClosed, using the
        // bit set below.
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        }

        // Handle navigation view item clicks here.
        int id = item.getItemId();

        // Each drawer item sets its own bit: admin 2, manage 4, trouble 16, contact 32, help 64,
        // site 128, products 256, privacy 512 and app update 1024.
        if (id == R.id.nav_admin) {
            menuButtonClicked = menuButtonClicked | 2;

        } else if (id == R.id.nav_manage) {
            menuButtonClicked = menuButtonClicked | 4;

        } else if (id == R.id.nav_contact) {
            menuButtonClicked = menuButtonClicked | 32;
        } else if (id == R.id.nav_help) {
            menuButtonClicked = menuButtonClicked | 64;
        } else if (id == R.id.nav_visit_site) {
            menuButtonClicked = menuButtonClicked | 128;
        } else if (id == R.id.nav_products) {
            menuButtonClicked = menuButtonClicked | 256;
        } else if (id == R.id.nav_privacy) {
            menuButtonClicked = menuButtonClicked | 512;
        } else if (id == R.id.nav_trouble) {
            menuButtonClicked = menuButtonClicked | 16;
        } else if (id == R.id.nav_app_update) {
            menuButtonClicked = menuButtonClicked | 1024;
        }

        // Returning true marks the item as selected in the drawer.
        return true;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_main, menu);
        // The Statement item is disabled while this screen is showing.
        MenuItem idMenuItem = menu.findItem(R.id.Statement);
        idMenuItem.setEnabled(false);

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onBackPressed() {
        // Back closes an open drawer first, and only finishes the screen when the drawer is
        // already closed.
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);

        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {
            StatementActivity.this.finish();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The progress dialog is static, so it is dismissed here as well as in onPause and onStop,
        // keeping it from staying attached to a window that is going away.
        if (progressDialog2 != null && progressDialog2.isShowing())
            progressDialog2.dismiss();
    }

    /**
     * Each item starts its screen and sets needRefresh. New customer, template, variants and
     * products set it true, so customers reload on return; the others set it false. The estimate
     * and payment receipt items show a toast and then match none of the later tests, so they reach
     * the superclass.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        Intent myIntent;

        if (id == R.id.Invoice) {

            myIntent = new Intent(this, InvoiceActivity.class);
            this.startActivity(myIntent);

            needRefresh = false;
            return true;
        } else if (id == R.id.EstimateBill) {
            showToast(activity.getString(R.string.no_more_in_use));
        }

        if (id == R.id.Service) {

            myIntent = new Intent(this, ServiceActivity.class);
            this.startActivity(myIntent);

            needRefresh = false;
            return true;
        } else if (id == R.id.PaymentReceipt) {

            showToast(activity.getString(R.string.no_more_in_use));
        }

        if (id == R.id.Intimate) {

            myIntent = new Intent(this, ContactActivity.class);
            this.startActivity(myIntent);

            needRefresh = false;
            return true;
        }

        if (id == R.id.NewCustomer) {

            myIntent = new Intent(this, NewCustomerActivity.class);
            this.startActivity(myIntent);

            needRefresh = true;
            return true;
        } else if (id == R.id.Template) {
            myIntent = new Intent(activity, PreTemplateActivity.class);
            this.startActivity(myIntent);

            needRefresh = true;

            return true;
        }

        if (id == R.id.Note) {

            myIntent = new Intent(this, NoteActivity.class);
            this.startActivity(myIntent);

            needRefresh = false;
            return true;
        } else if (id == R.id.Variants) {
            myIntent = new Intent(this, VariantActivity.class);
            this.startActivity(myIntent);

            needRefresh = true;
            return true;

        } else if (id == R.id.Products) {

            myIntent = new Intent(this, ProductActivity.class);
            this.startActivity(myIntent);

            needRefresh = true;
            return true;

        } else if (id == R.id.Databasket) {
            myIntent = new Intent(this, DataBasketActivity.class);
            this.startActivity(myIntent);

            needRefresh = false;
            return true;

        } else if (id == R.id.Insight) {

            myIntent = new Intent(this, BusinessInsightActivity.class);
            this.startActivity(myIntent);

            needRefresh = false;
            return true;

        } else if (id == R.id.InsightAcc) {

            myIntent = new Intent(this, BizAccountingActivity.class);
            this.startActivity(myIntent);

            needRefresh = false;
            return true;

        } else if (id == R.id.Statement) {

            // Statement starts another copy of this screen and leaves needRefresh as it is.
            myIntent = new Intent(this, StatementActivity.class);
            this.startActivity(myIntent);
            return true;

        } else if (id == R.id.DeviceID) {
            showDeviceIdDialog();

            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Unregistering here keeps the sensor from running while the screen is in the background.
        sensorManager.unregisterListener(this);
        if (progressDialog2 != null && progressDialog2.isShowing())
            progressDialog2.dismiss();
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public void onStop() {
        super.onStop();
        if (progressDialog2 != null && progressDialog2.isShowing())
            progressDialog2.dismiss();
    }

    /**
     * Makes the smartfree root and its eight subfolders, then adds .nomedia files. On API 30 and
     * above everything is under the public Documents folder; below that, a stored sNewAppFolder of
     * 0 in "sMartVersion", which is also the default, chooses the external storage root instead.
     * It throws with a localized message if any folder is missing.
     */
    @SuppressLint("NewApi")
    public void createAppFolders(Activity activity) throws Exception {
        File appFolder;
        File variantRes;
        File payReceipt;
        File serviceFolder;
        File templateFolder;
        File invoiceFolder;
        File estimatedBillFolder;
        File tutorialFolder;
        File shareOutFolder;
        boolean result;
        int fieldsTemplate;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            // File drops the doubled trailing separator from the path, so these paths name the
            // same folders as the versions without it further down.
            appFolder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS) + File.separator + "smartfree//");
        } else {
            SharedPreferences storage = activity.getSharedPreferences("sMartVersion", 0);
            boolean needNewAppFolder = (storage.getInt("sNewAppFolder", 0) == 0);
            if (needNewAppFolder) {
                appFolder = new File(Environment.getExternalStorageDirectory() + File.separator + "smartfree//");
            } else {
                appFolder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS) + File.separator + "smartfree//");
            }
        }

        if (!appFolder.exists()) {
            result = appFolder.mkdir();
        } else {
            result = true;
        }

        // A regular file in the root folder's place is deleted and the folder is made instead.
        if (result && !appFolder.isDirectory() && appFolder.isFile()) {
            appFolder.delete();
            result = appFolder.mkdir();
        }

        // One bit per sub folder; a folder that exists or was created clears its bit.
        if (result) {

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                variantRes = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS) + File.separator + "smartfree" +
                        File.separator + "VariantRes//");
            } else {
                SharedPreferences storage = activity.getSharedPreferences("sMartVersion", 0);
                boolean needNewAppFolder = (storage.getInt("sNewAppFolder", 0) == 0);
                if (needNewAppFolder) {
                    variantRes = new File(Environment.getExternalStorageDirectory() + File.separator + "smartfree" +
                            File.separator + "VariantRes//");
                } else {
                    variantRes = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS) + File.separator + "smartfree" +
                            File.separator + "VariantRes//");
                }
            }

            if (variantRes.exists() || variantRes.mkdir()) {
                // VariantRes decides the starting value: 254 on success, 255 on failure. On full
                // success, clearing 2, 4, 8, 16, 32, 64 and 128 takes 254 to 0. If only Invoice
                // fails, 16 stays set, the value is nonzero and the method throws.
                fieldsTemplate = 254;
            } else {
                fieldsTemplate = 255;
            }

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                payReceipt = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS) + File.separator + "smartfree" +
                        File.separator + "PayReceipt//");
            } else {
                SharedPreferences storage = activity.getSharedPreferences("sMartVersion", 0);
                boolean needNewAppFolder = (storage.getInt("sNewAppFolder", 0) == 0);
                if (needNewAppFolder) {
                    payReceipt = new File(Environment.getExternalStorageDirectory() + File.separator + "smartfree" +
                            File.separator + "PayReceipt//");
                } else {
                    payReceipt = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS) + File.separator + "smartfree" +
                            File.separator + "PayReceipt//");
                }
            }

            if (payReceipt.exists() || payReceipt.mkdir()) {
                fieldsTemplate ^= 2;
            }

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                serviceFolder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS) + File.separator + "smartfree" +
                        File.separator + "Service//");
            } else {
                SharedPreferences storage = activity.getSharedPreferences("sMartVersion", 0);
                boolean needNewAppFolder = (storage.getInt("sNewAppFolder", 0) == 0);
                if (needNewAppFolder) {
                    serviceFolder = new File(Environment.getExternalStorageDirectory() + File.separator + "smartfree" +
                            File.separator + "Service//");
                } else {
                    serviceFolder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS) + File.separator + "smartfree" +
                            File.separator + "Service//");
                }
            }

            if (serviceFolder.exists() || serviceFolder.mkdir()) {
                fieldsTemplate ^= 4;
            }

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                templateFolder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS) + File.separator + "smartfree" +
                        File.separator + "Template//");
            } else {
                SharedPreferences storage = activity.getSharedPreferences("sMartVersion", 0);
                boolean needNewAppFolder = (storage.getInt("sNewAppFolder", 0) == 0);
                if (needNewAppFolder) {
                    templateFolder = new File(Environment.getExternalStorageDirectory() + File.separator + "smartfree" +
                            File.separator + "Template//");
                } else {
                    templateFolder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS) + File.separator + "smartfree" +
                            File.separator + "Template//");
                }
            }

            if (templateFolder.exists() || templateFolder.mkdir()) {
                fieldsTemplate ^= 8;
            }

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                invoiceFolder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS) + File.separator + "smartfree" +
                        File.separator + "Invoice//");
            } else {
                SharedPreferences storage = activity.getSharedPreferences("sMartVersion", 0);
                boolean needNewAppFolder = (storage.getInt("sNewAppFolder", 0) == 0);
                if (needNewAppFolder) {
                    invoiceFolder = new File(Environment.getExternalStorageDirectory() + File.separator + "smartfree" +
                            File.separator + "Invoice//");
                } else {
                    invoiceFolder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS) + File.separator + "smartfree" +
                            File.separator + "Invoice//");
                }
            }

            if (invoiceFolder.exists() || invoiceFolder.mkdir()) {
                fieldsTemplate ^= 16;
            }

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                estimatedBillFolder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS) + File.separator + "smartfree" +
                        File.separator + "EstimatedBill//");
            } else {
                SharedPreferences storage = activity.getSharedPreferences("sMartVersion", 0);
                boolean needNewAppFolder = (storage.getInt("sNewAppFolder", 0) == 0);
                if (needNewAppFolder) {
                    estimatedBillFolder = new File(Environment.getExternalStorageDirectory() + File.separator + "smartfree" +
                            File.separator + "EstimatedBill//");
                } else {
                    estimatedBillFolder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS) + File.separator + "smartfree" +
                            File.separator + "EstimatedBill//");
                }
            }

            if (estimatedBillFolder.exists() || estimatedBillFolder.mkdir()) {
                fieldsTemplate ^= 32;
            }

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                tutorialFolder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS) + File.separator + "smartfree" +
                        File.separator + "Tutorial//");
            } else {
                SharedPreferences storage = activity.getSharedPreferences("sMartVersion", 0);
                boolean needNewAppFolder = (storage.getInt("sNewAppFolder", 0) == 0);
                if (needNewAppFolder) {
                    tutorialFolder = new File(Environment.getExternalStorageDirectory() + File.separator + "smartfree" +
                            File.separator + "Tutorial//");
                } else {
                    tutorialFolder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS) + File.separator + "smartfree" +
                            File.separator + "Tutorial//");
                }
            }

            if (tutorialFolder.exists() || tutorialFolder.mkdir()) {
                fieldsTemplate ^= 64;
            }

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                shareOutFolder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS) + File.separator + "smartfree" +
                        File.separator + "ShareOut//");
            } else {
                SharedPreferences storage = activity.getSharedPreferences("sMartVersion", 0);
                boolean needNewAppFolder = (storage.getInt("sNewAppFolder", 0) == 0);
                if (needNewAppFolder) {
                    shareOutFolder = new File(Environment.getExternalStorageDirectory() + File.separator + "smartfree" +
                            File.separator + "ShareOut//");
                } else {
                    shareOutFolder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS) + File.separator + "smartfree" +
                            File.separator + "ShareOut//");
                }
            }

            if (shareOutFolder.exists() || shareOutFolder.mkdir()) {
                fieldsTemplate ^= 128;
            }
        } else {
            // When the root could not be made, every bit stays set and the method throws below.
            fieldsTemplate = 255;
        }

        if (!result || (fieldsTemplate != 0)) {
            String folderError = getString(R.string.err_folderCreationFailed);

            throw new Exception(folderError);
        }

        // The second pass puts an empty .nomedia file, which tells the Android media scanner to
        // skip a folder, into VariantRes, PayReceipt, Service, Invoice, EstimatedBill and
        // ShareOut, but not into Template or Tutorial.
        try {

            String noMediaFileName;
            File noMediaFile;

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                variantRes = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS) + File.separator + "smartfree" +
                        File.separator + "VariantRes");
            } else {
                SharedPreferences storage = activity.getSharedPreferences("sMartVersion", 0);
                boolean needNewAppFolder = (storage.getInt("sNewAppFolder", 0) == 0);
                if (needNewAppFolder) {
                    variantRes = new File(Environment.getExternalStorageDirectory() + File.separator + "smartfree" +
                            File.separator + "VariantRes");
                } else {
                    variantRes = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS) + File.separator + "smartfree" +
                            File.separator + "VariantRes");
                }
            }

            if (!variantRes.exists()) {
                variantRes.mkdir();
            }

            if (variantRes.exists()) {

                noMediaFileName = variantRes.getPath() + File.separator + ".nomedia";
                noMediaFile = new File(noMediaFileName);

                if (!noMediaFile.exists()) {

                    // createNewFile makes the empty file; opening and closing a stream on it
                    // leaves it at zero length.
                    noMediaFile.createNewFile();

                    FileOutputStream fOut = new FileOutputStream(noMediaFile);
                    fOut.flush();
                    fOut.close();
                }
            }

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                payReceipt = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS) + File.separator + "smartfree" +
                        File.separator + "PayReceipt");
            } else {
                SharedPreferences storage = activity.getSharedPreferences("sMartVersion", 0);
                boolean needNewAppFolder = (storage.getInt("sNewAppFolder", 0) == 0);
                if (needNewAppFolder) {
                    payReceipt = new File(Environment.getExternalStorageDirectory() + File.separator + "smartfree" +
                            File.separator + "PayReceipt");
                } else {
                    payReceipt = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS) + File.separator + "smartfree" +
                            File.separator + "PayReceipt");
                }
            }

            if (!payReceipt.exists()) {
                payReceipt.mkdir();
            }

            if (payReceipt.exists()) {

                noMediaFileName = payReceipt.getPath() + File.separator + ".nomedia";
                noMediaFile = new File(noMediaFileName);

                if (!noMediaFile.exists()) {

                    noMediaFile.createNewFile();

                    FileOutputStream fOut = new FileOutputStream(noMediaFile);
                    fOut.flush();
                    fOut.close();
                }
            }

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                serviceFolder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS) + File.separator + "smartfree" +
                        File.separator + "Service");
            } else {
                SharedPreferences storage = activity.getSharedPreferences("sMartVersion", 0);
                boolean needNewAppFolder = (storage.getInt("sNewAppFolder", 0) == 0);
                if (needNewAppFolder) {
                    serviceFolder = new File(Environment.getExternalStorageDirectory() + File.separator + "smartfree" +
                            File.separator + "Service");
                } else {
                    serviceFolder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS) + File.separator + "smartfree" +
                            File.separator + "Service");
                }
            }

            if (!serviceFolder.exists()) {
                serviceFolder.mkdir();
            }

            if (serviceFolder.exists()) {

                noMediaFileName = serviceFolder.getPath() + File.separator + ".nomedia";
                noMediaFile = new File(noMediaFileName);

                if (!noMediaFile.exists()) {

                    noMediaFile.createNewFile();

                    FileOutputStream fOut = new FileOutputStream(noMediaFile);
                    fOut.flush();
                    fOut.close();
                }
            }

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                invoiceFolder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS) + File.separator + "smartfree" +
                        File.separator + "Invoice");
            } else {
                SharedPreferences storage = activity.getSharedPreferences("sMartVersion", 0);
                boolean needNewAppFolder = (storage.getInt("sNewAppFolder", 0) == 0);
                if (needNewAppFolder) {
                    invoiceFolder = new File(Environment.getExternalStorageDirectory() + File.separator + "smartfree" +
                            File.separator + "Invoice");
                } else {
                    invoiceFolder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS) + File.separator + "smartfree" +
                            File.separator + "Invoice");
                }
            }

            if (!invoiceFolder.exists()) {
                invoiceFolder.mkdir();
            }

            if (invoiceFolder.exists()) {

                noMediaFileName = invoiceFolder.getPath() + File.separator + ".nomedia";
                noMediaFile = new File(noMediaFileName);

                if (!noMediaFile.exists()) {

                    noMediaFile.createNewFile();

                    FileOutputStream fOut = new FileOutputStream(noMediaFile);
                    fOut.flush();
                    fOut.close();
                }
            }

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                estimatedBillFolder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS) + File.separator + "smartfree" +
                        File.separator + "EstimatedBill");
            } else {
                SharedPreferences storage = activity.getSharedPreferences("sMartVersion", 0);
                boolean needNewAppFolder = (storage.getInt("sNewAppFolder", 0) == 0);
                if (needNewAppFolder) {
                    estimatedBillFolder = new File(Environment.getExternalStorageDirectory() + File.separator + "smartfree" +
                            File.separator + "EstimatedBill");
                } else {
                    estimatedBillFolder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS) + File.separator + "smartfree" +
                            File.separator + "EstimatedBill");
                }
            }

            if (!estimatedBillFolder.exists()) {
                estimatedBillFolder.mkdir();
            }

            if (estimatedBillFolder.exists()) {

                noMediaFileName = estimatedBillFolder.getPath() + File.separator + ".nomedia";
                noMediaFile = new File(noMediaFileName);

                if (!noMediaFile.exists()) {

                    noMediaFile.createNewFile();

                    FileOutputStream fOut = new FileOutputStream(noMediaFile);
                    fOut.flush();
                    fOut.close();
                }
            }

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                shareOutFolder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS) + File.separator + "smartfree" +
                        File.separator + "ShareOut");
            } else {
                SharedPreferences storage = activity.getSharedPreferences("sMartVersion", 0);
                boolean needNewAppFolder = (storage.getInt("sNewAppFolder", 0) == 0);
                if (needNewAppFolder) {
                    shareOutFolder = new File(Environment.getExternalStorageDirectory() + File.separator + "smartfree" +
                            File.separator + "ShareOut");
                } else {
                    shareOutFolder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS) + File.separator + "smartfree" +
                            File.separator + "ShareOut");
                }
            }

            if (!shareOutFolder.exists()) {
                shareOutFolder.mkdir();
            }

            if (shareOutFolder.exists()) {

                noMediaFileName = shareOutFolder.getPath() + File.separator + ".nomedia";
                noMediaFile = new File(noMediaFileName);

                if (!noMediaFile.exists()) {

                    noMediaFile.createNewFile();

                    FileOutputStream fOut = new FileOutputStream(noMediaFile);
                    fOut.flush();
                    fOut.close();
                }
            }
        } catch (Exception ex) {

        }
    }

    /**
     * Shows the text as a long toast over this screen.
     */
    public void showToast(String str) {
        Toast.makeText(this, str, Toast.LENGTH_LONG).show();
    }

    /**
     * Inner class, so it can set flErr and call the outer methods. The activity field must be set
     * before execute, because createAppFolders reads the stored preferences through it.
     */
    public class FolderSetupTask extends AsyncTask<String, Integer, Object> {

        public Activity activity = null;

        @Override
        public Object doInBackground(String... args) {

            try {

                // flErr is cleared before the attempt, so an error left over from an earlier run
                // cannot show the dialog again.
                flErr = false;
                StatementActivity.this.createAppFolders(activity);

            } catch (Exception ix) {
                flErr = true;
            }

            return "Executed";
        }

        @Override
        public void onPostExecute(Object result) {
            // onPostExecute runs on the main thread, so the dialog can be built here; the flag is
            // cleared after it is shown.
            if (flErr) {
                StatementActivity.this.showBlankFolderDialog();
                flErr = false;
            }
        }

        @Override
        public void onPreExecute() {
        }
    }

    /**
     * Writes each listed file into one zip archive at zipFileName and returns that same path in
     * every case. Each entry is named by the file's base name only, so the archive has no folders.
     */
    public static String zipFiles(String zipFileName, List<Contact> statementList) {
        List<String> fileList = new ArrayList<String>();
        FileOutputStream fos = null;
        ZipOutputStream zos = null;
        FileInputStream fileInputStream = null;
        try {

            for (int h = 0; statementList != null && (h < statementList.size()); h++) {
                Contact newDoc = statementList.get(h);
                String newFileName = newDoc.email + File.separator + newDoc.phone;

                fileList.add(newFileName);
            }

            // The files are copied in 1 KB chunks, and read returns -1 at end of file, which ends
            // the loop.
            byte[] buffer = new byte[1024];

            fos = new FileOutputStream(zipFileName);

            zos = new ZipOutputStream(fos);

            for (int i = 0; i < fileList.size(); i++) {
                String srcFile = fileList.get(i);

                File fileToZip = new File(srcFile);

                fileInputStream = new FileInputStream(fileToZip);

                // ZipOutputStream rejects a second entry with a name it has already written by
                // throwing ZipException, an IOException, so two same-named files in different
                // folders make the whole archive fail and be deleted.
                zos.putNextEntry(new ZipEntry(fileToZip.getName()));

                int length;

                while ((length = fileInputStream.read(buffer)) > 0)
                    zos.write(buffer, 0, length);

                zos.closeEntry();
                fileInputStream.close();
                fileInputStream = null;
            }

            zos.close();
        } catch (IOException ioe) {
            closeQuietly(fileInputStream);
            closeQuietly(zos);
            closeQuietly(fos);
            // The partial archive is removed so the caller finds no file, and the same path is
            // returned as on success.
            new File(zipFileName).delete();
            return zipFileName;
        }

        return zipFileName;
    }

    /**
     * Closes without raising; a null argument is allowed because the failure path may have opened
     * only some of the streams.
     */
    private static void closeQuietly(Closeable c) {
        if (c == null)
            return;
        try {
            c.close();
        } catch (IOException e) {
        }
    }

    /**
     * Static task that empties the ShareOut folder, zips fileList into it under zipFileName and
     * opens a share chooser for the archive. activity, fileList and zipFileName must be set before
     * execute.
     */
    public static class ShareDataTask extends AsyncTask<String, Integer, Object> {
        public Activity activity;
        public String zipFileName;
        public List<Contact> fileList;
        public String zipFile = "";
        public ArrayList<Uri> shareUris = new ArrayList<Uri>();

        @Override
        public Object doInBackground(String... args) {

            try {

                File msharePath;

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                    msharePath = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS) + File.separator + "smartfree" +
                            File.separator + "ShareOut");
                } else {
                    // Below API 30 the share folder follows the sNewAppFolder preference, as in
                    // createAppFolders.
                    SharedPreferences storage = activity.getSharedPreferences("sMartVersion", 0);
                    if (storage.getInt("sNewAppFolder", 0) == 0)
                        msharePath = new File(Environment.getExternalStorageDirectory() + File.separator + "smartfree" +
                                File.separator + "ShareOut");
                    else
                        msharePath = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS) + File.separator + "smartfree" +
                                File.separator + "ShareOut");
                }

                // listFiles returns null when the folder is missing or unreadable, in which case
                // nothing is deleted. Removing old files keeps only the newest archive in
                // ShareOut.
                File[] entries = msharePath.listFiles();
                for (File childFile : entries != null ? entries : new File[0]) {
                    if (!childFile.isDirectory())
                        childFile.delete();
                }

                String zipPath;
                // On API 30 and above the path is built the same way msharePath was; below that,
                // msharePath already reflects the stored preference.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                    zipPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS) + File.separator + "smartfree" +
                            File.separator + "ShareOut" + File.separator + zipFileName;
                } else {
                    zipPath = msharePath + File.separator + zipFileName;
                }

                // zipFiles removes an archive it could not finish, so zipFile is set only when the
                // file exists.
                zipFiles(zipPath, fileList);
                if (new File(zipPath).exists())
                    zipFile = zipPath;

            } catch (Exception ex) {

            }

            return "Executed";
        }

        @Override
        public void onPostExecute(Object result) {
            if (progressDialog2 != null && progressDialog2.isShowing())
                progressDialog2.dismiss();

            // Clearing the static reference keeps the lifecycle methods from dismissing a dialog
            // that is already gone.
            progressDialog2 = null;

            // An empty zipFile means doInBackground or zipFiles failed, and in that case no
            // chooser is shown.
            if (!zipFile.trim().equals("")) {

                File newFile = new File(zipFile);
                Uri uri1 = Uri.fromFile(newFile);
                // An AsyncTask runs only once, so this list ends up holding exactly the one
                // archive URI.
                shareUris.add(uri1);

                Intent sendIntent = new Intent();
                sendIntent.setAction(Intent.ACTION_SEND_MULTIPLE);
                sendIntent.setType("text/*");

                sendIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, shareUris);
                activity.startActivity(Intent.createChooser(sendIntent, activity.getString(R.string.share_data_using)));
            }
        }

        @Override
        public void onPreExecute() {

            // The spinner can't be cancelled, so it stays up until onPostExecute or a lifecycle
            // method dismisses it.
            if (activity != null) {
                progressDialog2 = new ProgressDialog(activity, R.style.MyThemeProgress);
                progressDialog2.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                progressDialog2.setMessage(activity.getString(R.string.please_wait_text));
                progressDialog2.setIndeterminate(true);
                progressDialog2.setCancelable(false);
                progressDialog2.show();
            }
        }
    }

    /**
     * Reads touches on RecyclerView rows through a GestureDetector: a confirmed single tap calls
     * onItemClick and a long press calls onItemLongClick, each with the row's adapter position.
     */
    public class RecyclerTouchListener implements RecyclerView.OnItemTouchListener {

        public GestureDetector gestureDetector;
        public RecyclerItemClickListener clickListener;

        public RecyclerTouchListener(Context context, final RecyclerView recycleView, final RecyclerItemClickListener clickListener) {
            this.clickListener = clickListener;
            gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
                @Override
                public boolean onSingleTapUp(MotionEvent e) {
                    // Returning true makes gestureDetector.onTouchEvent report true for the
                    // finger-up event of a single tap, and onInterceptTouchEvent uses that as its
                    // signal to call onItemClick.
                    return true;
                }

                @Override
                public void onLongPress(MotionEvent e) {

                    try {

                        // The row is found at the press location; with no row there, or no
                        // listener, nothing is reported.
                        View child = recycleView.findChildViewUnder(e.getX(), e.getY());

                        if (child != null && clickListener != null) {

                            // getChildAdapterPosition returns -1 when the row is being removed,
                            // and the handler must then skip it.
                            clickListener.onItemLongClick(child, recycleView.getChildAdapterPosition(child));
                        }
                    } catch (Exception exq) {

                    }
                }
            });
        }

        @Override
        public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
            // Returning false in every case leaves the events to the RecyclerView, so scrolling
            // and flings still work after a tap has been reported.
            try {
                View child = rv.findChildViewUnder(e.getX(), e.getY());
                if (child != null && clickListener != null && gestureDetector.onTouchEvent(e)) {
                    clickListener.onItemClick(child, rv.getChildAdapterPosition(child));
                    return false;
                }
            } catch (Exception exq) {

            }

            return false;
        }

        @Override
        public void onTouchEvent(RecyclerView rv, MotionEvent e) {
        }

        @Override
        public void onRequestDisallowInterceptTouchEvent(boolean arg0) {
        }
    }

    /**
     * Callbacks from RecyclerTouchListener: onItemClick for a single tap and onItemLongClick for a
     * long press, each with the tapped row view and its adapter position.
     */
    public interface RecyclerItemClickListener {
        void onItemClick(View view, int position);

        void onItemLongClick(View view, int position);
    }

}
