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
 * Invoice screen. It picks a customer, payment, service request or estimate, fills the variant
 * grid, then creates, updates, deletes, exports, prints or shares the invoice. All wiring happens
 * in onCreate. Handlers share state through the public fields, so whatever one handler leaves in
 * selectedCustomer, selectedInvoiceEntry and invoicesPayments is what the next save or export
 * uses.
 */
public class InvoiceActivity extends AppCompatActivity
    implements NavigationView.OnNavigationItemSelectedListener, View.OnTouchListener, SensorEventListener
{
    public Spinner spinnerCustomerFilter;
    public SensorManager mSensorManager;
    /**
     * Set back to false after every updateInvoice call in this file. No code here sets it to true.
     */
    public boolean bDirtyRecord;
    public String statusText = "";
    public String noteText = "";
    public EditText amountEditText = null;
    public VariantEnabledEditText addressInput = null;
    public EditText addressEdit = null;
    public EditText amountEditText2 = null;
    public Button actionButton = null;
    public Button cancelButton = null;
    public CustomerItemAdapter customerIdAdapter = null;
    public CustomerItemAdapter customerPhoneAdapter = null;
    public InvoiceListAdapter invoiceDetails = null;
    public ServiceRequestAdapter requestAdapter = null;
    public CustomerItemAdapter customerNameAdapter = null;
    public TemplateAdapter templateAdapter = null;
    public View coordinatorLayoutView = null;
    /**
     * At most one of these show flags is meant to be true at a time. Each handler that fills
     * listViewService sets its own flag and clears the others. The list's click handler uses them
     * to pick which array the clicked position indexes.
     */
    public boolean showingInvoices = false;
    public boolean showingRequests = false;
    public boolean showingByName = false;
    public boolean showingById = false;
    public boolean showingByPhone = false;
    /**
     * While true, list clicks are ignored, and the delete button's next press removes the checked
     * invoices.
     */
    public boolean selectingForDelete = false;
    public boolean isTotalsShown = false;
    public boolean showingTemplates = false;
    public boolean showingVariants = false;
    public ListView listViewService = null;
    public RecyclerView rcDescSrv = null;
    public List<InvoiceRecord> allInvoiceList = null;
    public List<Payment> serviceList = null;
    public CustomerRecord selectedCustomer = null;
    public Payment invoicesPayments = null;
    public List<Payment> custOutServList = null;
    public Payment extServicePayment = null;
    public Payment[] allRequests = null;
    public InvoiceRecord selectedInvoiceEntry = null;
    public InvoiceRecord[] lstAllInvoices = null;
    public List<InvoiceRecord> lstCreatedInvoices = null;
    public List<InvoiceRecord> lstFilteredInvoices = null;
    /**
     * Defaults to true. Cleared before leaving for another screen, chooser or print job.
     */
    public boolean refreshOnResume = true;
    public boolean loadFailed = false;
    public EditText filterEdit = null;
    public CustomerRecord[] customersByName = null;
    public CustomerRecord[] customersById = null;
    public CustomerRecord[] customersByPhone = null;
    public VariantRecord[] fieldArray = null;
    /**
     * When filled from allInvoiceList, this has one more slot than labels, and the extra slot is
     * also false.
     */
    public boolean[] flag = null;
    public String[] labels = null;
    public Activity activity = null;
    public InvoiceActivity thisActivity = null;
    public BillingDatabaseHelper dbHelper = null;
    /**
     * Bit set of pending navigation actions, consumed by the drawer toggle's callback.
     */
    public int menuVal = 0;
    public int selAct = 0;
    public AlertDialog.Builder deleteDialog = null;
    public int colorState = 0;
    public CustomerRecord pendingCustomer = null;
    public Payment pendingRequest = null;
    public List<InvoiceRecord> cachedInvoices = null;
    public List<Payment> cachedRequests = null;
    public List<InvoiceRecord> cachedInvoiceList = null;
    public DrawerLayout drawerLayout = null;
    public String currentFilter = "";
    public VariantListAdapter invoiceListAdapter = null;
    public float lastTouchX = 0.0F;
    public float lastTouchY = 0.0F;
    public AlertDialog.Builder smsDialog = null;
    public AlertDialog.Builder alertDialogBuilder = null;
    public AlertDialog.Builder overwriteDialog = null;
    public Button buttonAttachDetach = null;
    public ListView lvSearch = null;
    public LabelIndex labelIndex = new LabelIndex();
    public Map<Integer, String> reportFields = new HashMap<>();
    public Map<Integer, String> reportFieldNames = new HashMap<>();
    public Map<Integer, String> extServiceRequestConverted = null;
    public Map<Integer, String> selectionCache = new HashMap<>();
    public List<VariantRecord> invoiceList = new ArrayList<>();
    public Map<Integer, ArrayList<VariantGroupItem>> variantGroups = new HashMap<>();
    public String reportTitle = "";
    public String exportName = "";
    public String folderName = "";
    public File exportFile = null;
    public ReportPage[] reportPages = null;
    public Rect boundsRect = new Rect(0, 0, 0, 0);
    public Rect boundsRect1 = new Rect(0, 0, 0, 0);
    public boolean templateLoaded = false;
    public boolean gridEmpty = false;
    public int dispCount = 0;
    public Map<Integer, VariantStyle> reportStyles = new HashMap<>();
    public Map<Integer, VariantStyle> pendingStyles = new HashMap<>();
    public List<VariantRecord> extraVariants = new ArrayList<>();
    public Map<Integer, VariantStyle> reportFonts = new HashMap<>();
    public AccountRecord[] accountArray = null;
    public List<AccountRecord> accountList = null;
    public AccountRecord selectedServiceRequest = null;
    public boolean showingAccounts = false;
    public AccountAdapter accountAdapter = null;
    public ImageButton fabbutton = null;
    public boolean bShouldLoadInvoices = false;
    public List<TemplateRecord> templateList = null;
    public TemplateRecord[] templateArray = null;
    public SimpleDateFormat sdfTime = new SimpleDateFormat("yyyy-MM-dd");
    public SimpleDateFormat sdfClock = new SimpleDateFormat("HH:mm:ss");
    public InvoiceRecord invoiceSummary = new InvoiceRecord();
    public int sizeLimit = 0;

    /**
     * Loads invoices off the UI thread. Any exception becomes loadFailed = true. onPostExecute
     * then runs on the UI thread and shows the folder dialog once. The result string is not
     * inspected.
     */
    public class LoadInvoiceTask extends AsyncTask<String, String, String>
    {
        public Activity activity = null;

        @Override
        public String doInBackground(String... params)
        {
            try {
                // Reset before each run so a failure from an earlier task does not show the dialog
                // again.
                loadFailed = false;
                loadInvoices(activity);
            } catch (Exception e) {
                loadFailed = true;
            }
            return "Executed";
        }

        @Override
        public void onPostExecute(String result)
        {
            // loadFailed is an outer-class field, so this task and any other code reading it share
            // one value.
            if (loadFailed) {
                showFolderDialog();
                loadFailed = false;
            }
        }

        @Override
        public void onPreExecute() {
        }
    }

    /**
     * Callbacks for rows of rcDescSrv. position is the adapter position in invoiceList.
     */
    public interface GridClickListener
    {
        void onItemClick(View view, int position);

        void onItemLongClick(View view, int position);
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        PreferenceManager.setDefaultValues(this, R.xml.preferences, false);
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        String language = "en";
        String currentLang = prefs.getString("listPref", "en");

        // only the supported languages are applied, everything else falls back to English
        String[] AllLangArray = {"ar", "bn", "da", "de", "en", "es", "fa", "fr", "iw", "hi", "in", "it", "ja", "ko", "nl", "nn",
                "pl", "pt", "ru", "sv", "tr", "zh", "ur"};
        // The bound 23 must equal the array length. Adding a language without raising it leaves
        // the new entry unreachable.
        for (int i = 0; i < 23; i++) {
            if (currentLang.trim().equals(AllLangArray[i])) {
                language = currentLang.trim();
                break;
            }
        }
        Configuration cTemp = new Configuration();
        cTemp.locale = new Locale(language);
        // An unknown or blank preference keeps language "en". The preference value is trimmed
        // before matching.
        getResources().updateConfiguration(cTemp, null);

        // A pending noSelection value (not -1) is used once and then reset. Otherwise selAct takes
        // the current selectedIndex and advances it. Example: selectedIndex 4 gives selAct 4 and
        // leaves selectedIndex at 5.
        if (AppConstants.noSelection != -1) {
            selAct = AppConstants.noSelection;
            AppConstants.noSelection = -1;
        } else {
            selAct = AppConstants.selectedIndex++;
        }

        setContentView(R.layout.activity_invoice);
        setTitle("");

        activity = this;
        thisActivity = this;

        final Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        if (Build.VERSION.SDK_INT >= 24) {
            a.a.a.a.a_2.o();
        }
        // ObjectAnimator.ofArgb and the window status bar color both need API 21. The animation
        // starts from whatever color the window already has.
        if (Build.VERSION.SDK_INT >= 21) {
            int colorFrom = getWindow().getStatusBarColor();
            int colorTo = ContextCompat.getColor(activity, R.color.coolestRealTransRed1);
            ObjectAnimator.ofArgb(getWindow(), "statusBarColor", colorFrom, colorTo).start();
        }

        coordinatorLayoutView = findViewById(android.R.id.content);
        final Resources res = getResources();

        lvSearch = (ListView) findViewById(R.id.listViewSearch);

        mSensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
        drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);

        b.a.k.c_2 toggle = new b.a.k.c_2(
                this, drawerLayout, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close)
        {
            @Override
            public void c(View drawerView) {
                super.c(drawerView);
            }

            @Override
            public void d(View drawerView)
            {
                super.d(drawerView);

                // run the action picked in the navigation drawer and clear its flag
                if ((menuVal & 0x04) != 0) {
                    Intent pref = new Intent(activity, WeBillPreferencesActivity.class);
                    InvoiceActivity.this.startActivity(pref);
                    // Each mask clears its own bit and also every bit from the mask's width
                    // upward. For example, 0xfb clears 0x04 and all bits from 0x100 up, so menuVal
                    // 0x104 becomes 0x000 and the pending 0x100 action is dropped too.
                    menuVal &= 0xfb;
                    // refreshOnResume starts out true. Every path that hands control to another
                    // screen, chooser or print job sets it false first.
                    refreshOnResume = false;
                } else if ((menuVal & 0x02) != 0) {
                    Intent prof = new Intent(activity, ProfileActivity.class);
                    InvoiceActivity.this.startActivity(prof);
                    menuVal &= 0xfd;
                    refreshOnResume = false;
                } else if ((menuVal & 0x10) != 0) {
                    resetState();
                    menuVal &= 0xef;
                } else if ((menuVal & 0x20) != 0) {
                    sendEmail();
                    menuVal &= 0xdf;
                    refreshOnResume = false;
                } else if ((menuVal & 0x01) != 0) {
                    // market: links need a store app. With none installed,
                    // ActivityNotFoundException drops to the web address below.
                    Uri uri = Uri.parse("market://details?id=com.example.invoices");
                    Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
                    // NO_HISTORY keeps the store page out of the back stack. NEW_DOCUMENT with
                    // MULTIPLE_TASK opens it as a separate task.
                    goToMarket.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY
                            | Intent.FLAG_ACTIVITY_NEW_DOCUMENT
                            | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
                    try {
                        InvoiceActivity.this.startActivity(goToMarket);
                    } catch (ActivityNotFoundException e) {
                        InvoiceActivity.this.startActivity(new Intent(Intent.ACTION_VIEW,
                                Uri.parse("http://play.google.com/store/apps/details?id=com.example.invoices")));
                    }
                    menuVal &= 0xfe;
                } else if ((menuVal & 0x40) != 0) {
                    Intent faqIntent = new Intent(activity, FAQActivity.class);
                    InvoiceActivity.this.startActivity(faqIntent);
                    menuVal &= 0xbf;
                    refreshOnResume = false;
                } else if ((menuVal & 0x80) != 0) {
                    showDownloadDialog();
                    menuVal &= 0x7f;
                } else if ((menuVal & 0x100) != 0) {
                    showSubscriptionDialog();
                    // 0xff has bit 0x100 at zero, so this clears 0x100 and every higher bit. The
                    // same holds for 0x1ff with 0x200 and 0x3ff with 0x400.
                    menuVal &= 0xff;
                } else if ((menuVal & 0x200) != 0) {
                    InvoiceActivity.this.startActivity(new Intent(Intent.ACTION_VIEW,
                            Uri.parse("https://vendor.example/privacy-policy")));
                    menuVal &= 0x1ff;
                } else if ((menuVal & 0x400) != 0) {
                    InvoiceActivity.this.startActivity(new Intent(Intent.ACTION_VIEW,
                            Uri.parse("https://vendor.example/")));
                    menuVal &= 0x3ff;
                }
            }
        };

        drawerLayout.setDrawerListener(toggle);
        toggle.f();

        ((NavigationView) findViewById(R.id.nav_view)).setNavigationItemSelectedListener(this);

        RelativeLayout relativeLayout = (RelativeLayout) findViewById(R.id.content_invoice);

        // One shared helper serves the whole process. sizeLimit is read from it once, here.
        dbHelper = DatabaseProvider.getHelper();
        sizeLimit = dbHelper.getSizeLimit();

        // Settings are created only for the first screen that finds none. Later screens reuse that
        // object.
        if (AppConstants.currentSettings == null) {
            AppConstants.currentSettings = new SettingsStore(this, dbHelper);
        }

        // Each builder is created once and reused. The message is set again before each show, and
        // the buttons are wired further down in onCreate.
        smsDialog = new AlertDialog.Builder(activity);
        smsDialog.setTitle(getString(R.string.receipt_message));

        overwriteDialog = new AlertDialog.Builder(activity);
        overwriteDialog.setTitle(getString(R.string.statement_exist));

        deleteDialog = new AlertDialog.Builder(activity);
        deleteDialog.setTitle(getString(R.string.delete_invoice));

        alertDialogBuilder = new AlertDialog.Builder(activity);
        new AlertDialog.Builder(activity);

        listViewService = (ListView) findViewById(R.id.listViewService);
        rcDescSrv = (RecyclerView) findViewById(R.id.recycleDescSrv);

        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getApplicationContext());
        rcDescSrv.setLayoutManager(mLayoutManager);
        rcDescSrv.setItemAnimator(new DefaultItemAnimator());
        rcDescSrv.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));

        // Taps and long taps on the grid are ignored while invoiceList is empty. Any exception,
        // such as a position no longer in the list, is swallowed so a stale tap does not close the
        // screen.
        rcDescSrv.addOnItemTouchListener(new RecyclerItemClickListener(this, rcDescSrv, new GridClickListener() {
            @Override
            public void onItemClick(View view, int position)
            {
                try {
                    if (invoiceList != null && invoiceList.size() > 0) {
                        VariantRecord variantRecord = invoiceList.get(position);
                        // Built-in variants take their title from a string resource. User variants
                        // use their stored name.
                        String varTitle = variantRecord.builtIn != 0L
                                ? activity.getString((int) variantRecord.titleResId) : variantRecord.name;
                        // Entries of type 1, or with dateFlag 1, open the time dialog instead of
                        // the value editor.
                        if (variantRecord.entryType != 1 && variantRecord.dateFlag != 1L) {
                            showEntryDialog(varTitle, (int) variantRecord.id, variantRecord, variantRecord.entryType);
                        } else {
                            showEntryTimeDialog(variantRecord.name, variantRecord.value);
                        }
                    }
                } catch (Exception ex) {
                }
            }

            @Override
            public void onItemLongClick(View view, int position)
            {
                try {
                    if (invoiceList != null && invoiceList.size() > 0) {
                        VariantRecord variantRecord = invoiceList.get(position);
                        if (variantRecord.builtIn != 0L) {
                            activity.getString((int) variantRecord.titleResId);
                        }
                        if (variantRecord.entryType != 1 && variantRecord.dateFlag != 1L) {
                            showVariantOptions((int) variantRecord.id, null);
                        } else {
                            showEntryTimeDialog(variantRecord.name, variantRecord.value);
                        }
                    }
                } catch (Exception ex) {
                }
            }
        }));

        // Returning false lets the toolbar handle the touch as usual after the lists are hidden.
        toolbar.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                hideSuggestions();
                hideDropdown();
                listViewService.setVisibility(View.INVISIBLE);
                return false;
            }
        });

        // A vertical swipe saves only when neither list is showing. Otherwise the first swipe just
        // closes whichever list is open.
        relativeLayout.setOnTouchListener(new CanvasTouchListener(this, false, null) {
            @Override
            public void onSwipeUp() {
                if (listViewService.getVisibility() != View.VISIBLE && lvSearch.getVisibility() != View.VISIBLE) {
                    validateAndSave();
                } else {
                    if (listViewService.getVisibility() == View.VISIBLE)
                        hideSuggestions();
                    if (lvSearch.getVisibility() == View.VISIBLE)
                        hideDropdown();
                }
            }

            @Override
            public void onSwipeDown() {
                if (listViewService.getVisibility() != View.VISIBLE && lvSearch.getVisibility() != View.VISIBLE) {
                    validateAndSave();
                } else {
                    if (listViewService.getVisibility() == View.VISIBLE)
                        hideSuggestions();
                    if (lvSearch.getVisibility() == View.VISIBLE)
                        hideDropdown();
                }
            }

            @Override
            public void onSwipeLeft() {
            }

            @Override
            public void onSwipeRight() {
            }

            @Override
            public void onTouchDown(MotionEvent motionEvent) {
            }
        });

        // The field names do not match their use. amountEditText shows the customer as "name phone
        // (id)". addressEdit holds the invoice name, addressInput the note, and amountEditText2
        // the id of the linked payment.
        amountEditText = (EditText) findViewById(R.id.textViewCustNameSvr);
        addressInput = (VariantEnabledEditText) findViewById(R.id.textViewDescSrv);
        addressEdit = (EditText) findViewById(R.id.textViewService);
        amountEditText2 = (EditText) findViewById(R.id.textViewServiceRequest);
        actionButton = (Button) findViewById(R.id.buttonSave);
        // colorState tracks the current text color of actionButton. 1 goes with this red text.
        actionButton.setTextColor(ColorStateList.valueOf(getResources().getColor(R.color.coolestRed1)));
        colorState = 1;
        cancelButton = (Button) findViewById(R.id.buttonDel);

        fabbutton = (ImageButton) findViewById(R.id.fab);
        fabbutton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                validateAndSave();
                hideSuggestions();
                hideDropdown();
                activity.getString(R.string.search_invoice);
                showDateRangeDialog(res);
            }
        });

        spinnerCustomerFilter = (Spinner) findViewById(R.id.buttonNameNote);
        final Button buttonServiceByID = (Button) findViewById(R.id.buttonServiceID);
        final Button buttonCustomerByID = (Button) findViewById(R.id.buttonServiceReqID);
        final Button buttonAddInvoice = (Button) findViewById(R.id.buttonSignOffSrv);
        final ImageButton imageButtonEmailDetail = (ImageButton) findViewById(R.id.buttonEmail);
        final ImageButton imageButtonShare = (ImageButton) findViewById(R.id.buttonDataShare);
        final ImageButton imageButtonAttachAccount = (ImageButton) findViewById(R.id.buttonAttachAccounts);
        final Button clearButton = (Button) findViewById(R.id.buttonClear);

        ((Button) findViewById(R.id.buttonAttach)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The current invoice is saved only when both texts are filled, a customer and an
                // invoice are selected, and a payment is linked. The screen switch below happens
                // either way.
                if (addressEdit != null && !addressEdit.getText().toString().equals("")
                        && !addressEdit.getText().toString().isEmpty()
                        && addressInput != null && !addressInput.getText().toString().equals("")
                        && !addressInput.getText().toString().isEmpty()
                        && selectedCustomer != null && selectedInvoiceEntry != null)
                {
                    InvoiceRecord invoiceRecord = new InvoiceRecord();
                    // Invoice names are stored trimmed and upper-cased, so "inv 12 " becomes "INV
                    // 12".
                    invoiceRecord.name = addressEdit.getText().toString().trim().toUpperCase();
                    invoiceRecord.customerId = (int) selectedCustomer.id;
                    invoiceRecord.note = addressInput.getText().toString().trim();
                    invoiceRecord.id = selectedInvoiceEntry.id;
                    invoiceRecord.idText = Integer.toString(invoiceRecord.id);
                    Payment request = invoicesPayments;
                    if (request != null) {
                        invoiceRecord.requestId = (int) request.id;
                        invoiceRecord.requestType = request.type;

                        collectGridValues();
                        dbHelper.updateInvoice(invoiceRecord, invoiceList);
                        bDirtyRecord = false;

                        selectedInvoiceEntry.name = invoiceRecord.name;
                        selectedInvoiceEntry.note = invoiceRecord.note;
                        try {
                            rebuildLabelIndex();
                        } catch (Exception e) {
                        }
                    }
                }

                // This always leaves for CameraDrawActivity with act 4 and finishes this screen,
                // whether or not the save above ran.
                Intent camIntent = new Intent(activity, CameraDrawActivity.class);
                camIntent.putExtra("act", 4);
                startActivity(camIntent);
                finish();
            }
        });

        clearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                validateAndSave();
            }
        });

        buttonAttachDetach = (Button) findViewById(R.id.buttonAttachDetach);
        filterEdit = (EditText) findViewById(R.id.spinnerTempList);

        final ImageButton imageButtonPrintService = (ImageButton) findViewById(R.id.buttonShareService);
        final ImageButton imageButtonPrintDetail = (ImageButton) findViewById(R.id.buttonPrintSrv);

        // Clearing the transformation method shows the id text exactly as set, without the
        // all-caps transformation a button style may add.
        buttonCustomerByID.setTransformationMethod(null);

        // These touch listeners return false so the field still receives the touch and gets focus
        // after the lists are hidden.
        amountEditText.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                listViewService.setVisibility(View.INVISIBLE);
                hideDropdown();
                return false;
            }
        });

        addressInput.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                hideDropdown();
                return false;
            }
        });

        addressEdit.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                listViewService.setVisibility(View.INVISIBLE);
                hideDropdown();
                return false;
            }
        });

        amountEditText2.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                listViewService.setVisibility(View.INVISIBLE);
                hideDropdown();
                return false;
            }
        });

        filterEdit.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                listViewService.setVisibility(View.INVISIBLE);
                hideDropdown();
                return false;
            }
        });

        // The deleted id comes from selectedInvoiceEntry at click time. The delete button only
        // shows this dialog when that field is set.
        deleteDialog.setPositiveButton(getString(R.string.string_yes), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                final long invID = selectedInvoiceEntry.id;
                SQLiteDatabase db = dbHelper.getWritableDatabase();
                db.beginTransaction();
                try {
                    int lstInoviceID = 0;

                    // the highest invoice id handed out so far
                    try {
                        // If StateTbl ever holds more than one row, the loop keeps the value of
                        // the last row read. If the query fails, lstInoviceID stays 0 and the
                        // counter is never stepped back.
                        Cursor itemCursor = db.rawQuery("SELECT MaxOutInvID FROM StateTbl", null);
                        if (itemCursor != null && itemCursor.moveToFirst()) {
                            do {
                                lstInoviceID = itemCursor.getInt(0);
                            } while (itemCursor.moveToNext());
                            itemCursor.close();
                        }
                    } catch (Exception ex) {
                    }

                    // The invoice row and its saved grid values (ReportTypeID 1) are removed in
                    // the same transaction, so both go or neither goes.
                    int mResult = db.delete("OutInvoiceTbl", "InvoiceID=" + invID, null);
                    db.execSQL("delete from CustomVarReportDescTbl WHERE ReportTypeID=1 AND InvEstSrvID=" + invID);

                    // if the last invoice was deleted, step the counter back
                    if (mResult == 1 && invID == lstInoviceID - 1) {
                        // Example: StateTbl holds 8 and invoice 7 is deleted as exactly one row,
                        // so the counter is set to 6. Deleting invoice 5 with the same counter
                        // leaves it at 8.
                        dbHelper.setMaxInvoiceId(db, (int) invID - 1);
                    }
                    db.setTransactionSuccessful();
                } catch (Exception e) {
                    db.setTransactionSuccessful();
                } finally {
                    db.endTransaction();
                }

                // The form is reset to "create" mode because the deleted invoice can no longer be
                // the selection.
                clearForm();
                actionButton.setText(activity.getString(R.string.create_and_save));
                setGrayText();
                reloadData();
            }
        });

        deleteDialog.setNegativeButton(getString(R.string.string_no), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface arg0, int arg1) {
                arg0.cancel();
            }
        });

        // One button covers three cases. With no invoice selected, it creates one. With an invoice
        // selected, it updates it. With required input missing, it shows an error dialog. Every
        // case first hides both lists.
        actionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listViewService.setVisibility(View.INVISIBLE);
                hideDropdown();

                // While totals are shown, the button does nothing.
                if (isTotalsShown) {
                    return;
                }

                // fill the description from the grid when it is empty
                if (addressInput.getText().toString().trim().equals("") || addressInput.getText().toString().trim().isEmpty())
                {
                    // An empty note is filled from the grid, each value followed by a blank line.
                    // For example, values "A" and "B" give "A\n\nB\n\n".
                    String txt = "";
                    for (int i = 0; invoiceList != null && i < invoiceList.size(); i++) {
                        txt = txt + invoiceList.get(i).value + "\n\n";
                    }
                    addressInput.setText(txt);
                }

                if (addressEdit != null && !addressEdit.getText().toString().equals("")
                        && !addressEdit.getText().toString().isEmpty()
                        && addressInput != null && !addressInput.getText().toString().equals("")
                        && !addressInput.getText().toString().isEmpty()
                        && selectedCustomer != null && selectedInvoiceEntry == null)
                {
                    // A new invoice needs a linked payment. Without one, the press does nothing,
                    // and no message is shown.
                    if (invoicesPayments == null)
                        return;

                    InvoiceRecord invoiceRecord = new InvoiceRecord();
                    invoiceRecord.name = addressEdit.getText().toString().trim().toUpperCase();
                    // The id is only taken here. It is recorded with commitInvoiceId after the
                    // rows are written.
                    invoiceRecord.id = dbHelper.getNextInvoiceId();
                    invoiceRecord.note = addressInput.getText().toString().trim();
                    invoiceRecord.customerId = (int) selectedCustomer.id;
                    Payment request = invoicesPayments;
                    invoiceRecord.requestId = (int) request.id;
                    invoiceRecord.requestType = request.type;

                    List<VariantRecord> lst = invoiceList;
                    int isSaved;

                    // the free plan stops at 30 invoices or when the plan's invoice limit is used up
                    if (UsageLimits.plan == UsageLimits.Plan.Default
                            && (dbHelper.getInvoiceCount() >= 30 || UsageLimits.consumeTotalInvoiceLimit(dbHelper) == 0L)) {
                        // isSaved -1 is the only value that shows the limit message below. Any
                        // other path falls through to the "created" handling.
                        isSaved = -1;
                    } else {
                        SQLiteDatabase db = dbHelper.getWritableDatabase();
                        db.beginTransaction();
                        ContentValues values = new ContentValues();
                        ContentValues values1 = new ContentValues();
                        try {
                            // The keys written here must match the column positions read back by
                            // the SELECT * queries elsewhere in this file: id, request id, request
                            // type, id text, customer id, name.
                            values.put("InvoiceID", Integer.valueOf(invoiceRecord.id));
                            values.put("InvOverSerequestID", Integer.valueOf(invoiceRecord.requestId));
                            values.put("InvOverSerequestType", Integer.valueOf(invoiceRecord.requestType));
                            values.put("InvoiceIDText", Integer.toString(invoiceRecord.id));
                            values.put("InvCustID", Integer.valueOf(invoiceRecord.customerId));
                            values.put("InvName", invoiceRecord.name);
                            values.put("InvCheckNo", invoiceRecord.checkNo);
                            values.put("InvPayAmount", Double.valueOf(invoiceRecord.payAmount));
                            values.put("InvPayDone", Integer.valueOf(invoiceRecord.payDone));
                            db.insert("OutInvoiceTbl", null, values);

                            // values1 is reused for every row. Every key is overwritten each pass,
                            // so no value leaks from one variant into the next. A null entry is
                            // stored as variant 0 with empty name and description.
                            for (int i = 0; lst != null && i < lst.size(); i++) {
                                VariantRecord mt = lst.get(i);
                                values1.put("InvEstSrvID", Integer.valueOf(invoiceRecord.id));
                                values1.put("ReportTypeID", Integer.valueOf(1)); // 1 = Invoice
                                values1.put("VariantID", Long.valueOf(mt == null ? 0L : mt.id));
                                values1.put("VariantName", mt == null ? "" : mt.name);
                                values1.put("VariantDesc", mt == null ? "" : mt.value);
                                db.insert("CustomVarReportDescTbl", null, values1);
                            }
                            db.setTransactionSuccessful();
                        } catch (Exception e) {
                            db.setTransactionSuccessful();
                        } finally {
                            db.endTransaction();
                        }
                        isSaved = 1;
                    }

                    long newRowId = isSaved;
                    if (newRowId == -1L) {
                        showSnackbar(activity.getString(R.string.no_of_customer_valid),
                                activity.getString(R.string.action_other_products));
                        return;
                    }
                    if (newRowId != 0L)
                    {
                        // Run only after the transaction has ended, so the id counter moves past
                        // this id once the rows are in place.
                        dbHelper.commitInvoiceId(invoiceRecord.id);

                        selectedInvoiceEntry = invoiceRecord;
                        amountEditText2.setText("" + request.id);

                        alertDialogBuilder.setTitle(activity.getString(R.string.create_invoice));
                        String message = activity.getString(R.string.created_new_invoice) + " " + selectedInvoiceEntry.name + " "
                                + activity.getString(R.string.for_string) + " " + selectedCustomer.id;
                        alertDialogBuilder.setMessage(Html.fromHtml("<font color='#000000'>" + message + "</font>"));
                        AlertDialog dialog = alertDialogBuilder.show();
                        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(Color.BLACK);
                        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(Color.BLACK);
                        dialog.getWindow().setBackgroundDrawableResource(R.color.transparentWhite);
                        DisplayMetrics displaymetrics = new DisplayMetrics();
                        InvoiceActivity.this.getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
                        int width = displaymetrics.widthPixels;
                        int height = displaymetrics.heightPixels;
                        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
                        lp.copyFrom(dialog.getWindow().getAttributes());
                        // The dialog covers 75% of the screen width and 33% of its height. On a
                        // 1080×2340 display that is 810×772 pixels.
                        lp.width = (int) (width * 0.75f);
                        lp.height = (int) (height * 0.33f);
                        dialog.getWindow().setAttributes(lp);

                        reloadData();

                        // The grid is reloaded from the stored rows of the new invoice (report
                        // type 1) instead of reusing the edited list.
                        invoiceList = dbHelper.getReportVariants(reportStyles, invoiceRecord.id, 1, reportFonts, extraVariants, null, null);
                        invoiceListAdapter = new VariantListAdapter(invoiceList, getResources());
                        rcDescSrv.setAdapter(null);
                        rcDescSrv.setAdapter(invoiceListAdapter);

                        CustomerRecord oldSelectedCustomer = dbHelper.getCustomerForInvoice(invoiceRecord.id);
                        Payment oldInvoicesPayments = dbHelper.getRequestForInvoice(invoiceRecord.id);
                        if (oldSelectedCustomer != null) {
                            lstCreatedInvoices = dbHelper.getInvoicesForCustomer((int) oldSelectedCustomer.id);
                            custOutServList = dbHelper.getRequestsForCustomer(oldSelectedCustomer.id);
                        } else {
                            lstCreatedInvoices = null;
                            custOutServList = null;
                        }

                        if (selectedServiceRequest != null) {
                            extServiceRequestConverted = dbHelper.getAccountFields((int) selectedServiceRequest.id);
                        } else {
                            extServiceRequestConverted = null;
                        }

                        // buildInvoiceDetails returns two records. Index 0 becomes the selected
                        // invoice, and index 1 is the summary whose note is used in share and
                        // email text.
                        InvoiceRecord[] invoiceRecs = dbHelper.buildInvoiceDetails(invoiceRecord, invoiceRecord.id, extServiceRequestConverted);
                        InvoiceRecord truInvoice = invoiceRecs[0];
                        invoiceSummary = invoiceRecs[1];
                        selectedInvoiceEntry = truInvoice;

                        addressEdit.setText("" + truInvoice.name);
                        addressInput.setText(truInvoice.note);

                        if (oldSelectedCustomer != null) {
                            amountEditText.setText(oldSelectedCustomer.name + " " + oldSelectedCustomer.phone + " (" + oldSelectedCustomer.id + ")");
                            selectedCustomer = oldSelectedCustomer;
                        } else {
                            amountEditText.setText("");
                            selectedCustomer = null;
                        }

                        if (oldInvoicesPayments != null) {
                            amountEditText2.setText("" + oldInvoicesPayments.id);
                            invoicesPayments = oldInvoicesPayments;
                        } else {
                            amountEditText2.setText("");
                            invoicesPayments = null;
                        }

                        if (selectedInvoiceEntry != null && selectedCustomer != null) {
                            actionButton.setText(activity.getString(R.string.update_and_save));
                            setWhiteText();
                        } else {
                            actionButton.setText(activity.getString(R.string.create_and_save));
                            setGrayText();
                        }

                        // After a create, the button always ends in update mode, whatever the
                        // branch above chose.
                        actionButton.setText(activity.getString(R.string.update_and_save));
                        setWhiteText();
                    }
                    return;
                }

                if (addressEdit != null && !addressEdit.getText().toString().equals("")
                        && !addressEdit.getText().toString().isEmpty()
                        && addressInput != null && !addressInput.getText().toString().equals("")
                        && !addressInput.getText().toString().isEmpty()
                        && selectedCustomer != null && selectedInvoiceEntry != null)
                {
                    InvoiceRecord invoiceRecord = new InvoiceRecord();
                    invoiceRecord.name = addressEdit.getText().toString().trim().toUpperCase();
                    invoiceRecord.customerId = (int) selectedCustomer.id;
                    invoiceRecord.note = addressInput.getText().toString().trim();
                    invoiceRecord.id = selectedInvoiceEntry.id;
                    invoiceRecord.idText = Integer.toString(invoiceRecord.id);
                    Payment request = invoicesPayments;
                    if (request != null) {
                        invoiceRecord.requestId = (int) request.id;
                        invoiceRecord.requestType = request.type;

                        // Grid edits are gathered into invoiceList before updateInvoice so the
                        // stored variant values match the screen.
                        collectGridValues();
                        dbHelper.updateInvoice(invoiceRecord, invoiceList);
                        bDirtyRecord = false;

                        alertDialogBuilder.setTitle(activity.getString(R.string.update_invoice));
                        String message = activity.getString(R.string.updated_invoice) + " " + invoiceRecord.name;
                        alertDialogBuilder.setMessage(Html.fromHtml("<font color='#000000'>" + message + "</font>"));
                        AlertDialog dialog = alertDialogBuilder.show();
                        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(Color.BLACK);
                        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(Color.BLACK);
                        dialog.getWindow().setBackgroundDrawableResource(R.color.transparentWhite);
                        DisplayMetrics displaymetrics = new DisplayMetrics();
                        InvoiceActivity.this.getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
                        int width = displaymetrics.widthPixels;
                        int height = displaymetrics.heightPixels;
                        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
                        lp.copyFrom(dialog.getWindow().getAttributes());
                        lp.width = (int) (width * 0.75f);
                        lp.height = (int) (height * 0.33f);
                        dialog.getWindow().setAttributes(lp);

                        // The in-memory selection takes the saved name and note, so later exports
                        // and dialogs use them.
                        selectedInvoiceEntry.name = invoiceRecord.name;
                        selectedInvoiceEntry.note = invoiceRecord.note;
                        try {
                            rebuildLabelIndex();
                        } catch (Exception e) {
                        }
                    }
                    return;
                }

                // neither a new invoice nor an update is possible with the current input
                alertDialogBuilder.setTitle(activity.getString(R.string.create_update_invoice));
                String message = activity.getString(R.string.cannot_create_update_invoice);
                String message1 = activity.getString(R.string.cannot_create_update_invoice1);
                alertDialogBuilder.setMessage(Html.fromHtml("<font color='#FF0000'>" + message + "<br/>" + message1 + "</font>"));
                AlertDialog dialog = alertDialogBuilder.show();
                dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(Color.BLACK);
                dialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(Color.BLACK);
                dialog.getWindow().setBackgroundDrawableResource(R.color.transparentWhite);
                DisplayMetrics displaymetrics = new DisplayMetrics();
                InvoiceActivity.this.getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
                int width = displaymetrics.widthPixels;
                int height = displaymetrics.heightPixels;
                WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
                lp.copyFrom(dialog.getWindow().getAttributes());
                lp.width = (int) (width * 0.75f);
                lp.height = (int) (height * 0.33f);
                dialog.getWindow().setAttributes(lp);
            }
        });

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The delete button works in two phases. With an invoice selected it asks to
                // delete that invoice. With none selected, it opens a checkable list and sets
                // selectingForDelete, and the next press deletes what was checked.
                if (!selectingForDelete)
                {
                    hideSuggestions();
                    hideDropdown();

                    if (selectedInvoiceEntry != null) {
                        String message = activity.getString(R.string.want_to_delete_invoice) + " " + selectedInvoiceEntry.name + "?";
                        deleteDialog.setMessage(Html.fromHtml("<font color='#FF0000'>" + message + "</font>"));
                        AlertDialog dialog = deleteDialog.show();
                        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(Color.BLACK);
                        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(Color.BLACK);
                        dialog.getWindow().setBackgroundDrawableResource(R.color.transparentWhite);
                        DisplayMetrics displaymetrics = new DisplayMetrics();
                        InvoiceActivity.this.getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
                        int width = displaymetrics.widthPixels;
                        int height = displaymetrics.heightPixels;
                        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
                        lp.copyFrom(dialog.getWindow().getAttributes());
                        lp.width = (int) (width * 0.75f);
                        lp.height = (int) (height * 0.33f);
                        dialog.getWindow().setAttributes(lp);
                    } else {
                        // A blank record is passed as the "selected" entry so the adapter always
                        // gets a non-empty selection array.
                        InvoiceRecord[] records = {new InvoiceRecord()};
                        if (lstAllInvoices != null) {
                            InvoiceAdapter invoiceBuilder = new InvoiceAdapter(activity, lstAllInvoices, records, res, labels, flag);
                            listViewService.setAdapter(null);
                            listViewService.setAdapter(invoiceBuilder);
                            sizeListView(invoiceBuilder, activity);
                            listViewService.setVisibility(View.VISIBLE);

                            selectingForDelete = true;
                            showingByName = false;
                            showingById = false;
                            showingByPhone = false;
                            showingInvoices = false;
                            showingRequests = false;
                            showingVariants = false;
                            showingAccounts = false;
                        }
                    }
                }
                else {
                    try {
                        // Nothing is deleted unless the invoice labels have been loaded. Any
                        // failure is swallowed, so the list may stay open.
                        if (dbHelper != null && labels != null) {
                            // A null result from getCheckedItems deletes every invoice, while an
                            // empty array deletes nothing. Keep that difference if the adapter
                            // changes.
                            String[] allCheckedItems = ((InvoiceAdapter) listViewService.getAdapter()).getCheckedItems();
                            if (allCheckedItems != null) {
                                if (allCheckedItems.length > 0) {
                                    dbHelper.deleteInvoices(allCheckedItems);
                                }
                            } else {
                                dbHelper.deleteAllInvoices();
                            }
                        }
                        // The flag is cleared even if nothing was deleted, so the next press goes
                        // back to the first phase.
                        selectingForDelete = false;
                        hideSuggestions();
                        hideDropdown();
                        reloadData();
                    } catch (Exception e) {
                    }
                }
            }
        });

        imageButtonAttachAccount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                listViewService.setVisibility(View.INVISIBLE);
                hideDropdown();
                // With no account picked, a blank record acts as the selection.
                AccountRecord[] selAccounts = {new AccountRecord()};
                if (selectedServiceRequest != null)
                    selAccounts[0] = selectedServiceRequest;

                if (accountArray != null) {
                    accountAdapter = new AccountAdapter(activity, accountArray, selAccounts, res, 1);
                    listViewService.setAdapter(null);
                    listViewService.setAdapter(accountAdapter);
                    sizeListView(accountAdapter, activity);
                    listViewService.setVisibility(View.VISIBLE);

                    showingInvoices = false;
                    showingRequests = false;
                    showingById = false;
                    showingByName = false;
                    showingByPhone = false;
                    showingVariants = false;
                    selectingForDelete = false;
                    showingAccounts = true;
                }
            }
        });

        // Sharing needs a selected invoice and a plan other than the default one. The default plan
        // only gets the instruction message. A null task list makes the press do nothing.
        imageButtonShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                listViewService.setVisibility(View.INVISIBLE);
                hideDropdown();
                int msgId;
                if (selectedInvoiceEntry == null) {
                    msgId = R.string.invoice_selection;
                } else {
                    if (UsageLimits.plan != UsageLimits.Plan.Default) {
                        boolean encrypt = PreferenceManager.getDefaultSharedPreferences(activity)
                                .getBoolean("encryptFeature", false);
                        List<Task> lstTasks = dbHelper.getTasks(1, selectedInvoiceEntry.id);
                        if (lstTasks != null) {
                            ShareTasks.InvoiceMultiShareTask targetMultiShareTask = new ShareTasks.InvoiceMultiShareTask();
                            targetMultiShareTask.activity = activity;
                            targetMultiShareTask.customers = new CustomerRecord[]{selectedCustomer};
                            targetMultiShareTask.invoices = new InvoiceRecord[]{selectedInvoiceEntry};
                            targetMultiShareTask.shareOptions = dbHelper.getShareOptions();
                            targetMultiShareTask.encrypt = encrypt;
                            targetMultiShareTask.tasks = lstTasks.toArray(new Task[lstTasks.size()]);
                            targetMultiShareTask.shareFields = dbHelper.getShareFields();
                            targetMultiShareTask.execute("");
                        }
                        return;
                    }
                    msgId = R.string.latest_exp_imp_instr;
                }
                showAlert(activity.getString(msgId));
            }
        });

        // This generates the invoice image. It needs a template name in filterEdit and a selected
        // invoice. With no customer selected as well, the press does nothing. With no template,
        // the template message is shown. With no invoice, the invoice message is shown.
        buttonAddInvoice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view)
            {
                listViewService.setVisibility(View.INVISIBLE);
                hideDropdown();
                int msgId;
                if (filterEdit != null && !filterEdit.getText().toString().equals("") && !filterEdit.getText().toString().isEmpty()) {
                    if (selectedInvoiceEntry != null) {
                        if (selectedCustomer != null && filterEdit != null
                                && !filterEdit.getText().toString().equals("") && !filterEdit.getText().toString().isEmpty()) {
                            try {
                                InvoiceRecord invoiceRecord = new InvoiceRecord();
                                invoiceRecord.name = addressEdit.getText().toString().trim().toUpperCase();
                                invoiceRecord.customerId = (int) selectedCustomer.id;
                                invoiceRecord.note = addressInput.getText().toString().trim();
                                invoiceRecord.id = selectedInvoiceEntry.id;
                                invoiceRecord.idText = Integer.toString(invoiceRecord.id);
                                if (invoicesPayments != null) {
                                    invoiceRecord.requestId = (int) invoicesPayments.id;
                                    invoiceRecord.requestType = invoicesPayments.type;
                                    selectedInvoiceEntry.name = invoiceRecord.name;
                                    selectedInvoiceEntry.note = invoiceRecord.note;
                                    // Order matters: pending edits, then report values, then grid
                                    // values are gathered before the write and before the label
                                    // index is rebuilt.
                                    applyPendingEdits();
                                    collectReportValues();
                                    collectGridValues();
                                    dbHelper.updateInvoice(invoiceRecord, invoiceList);
                                    rebuildLabelIndex();
                                }
                                fillReportFields();
                                labelIndex.templateText = filterEdit.getText().toString().trim();
                                // A missing customer or invoice contributes 0 to the file name.
                                exportName = buildFileName((int) (selectedCustomer == null ? 0L : selectedCustomer.id),
                                        selectedInvoiceEntry == null ? 0 : selectedInvoiceEntry.id);
                                folderName = "Invoice";

                                File expFldr;
                                // From API 30 the folder is under the public Documents directory.
                                // Before that it sits at the root of external storage. The same
                                // rule is repeated in the share, print and email handlers and must
                                // stay the same, or they will not find the image.
                                if (Build.VERSION.SDK_INT >= 30) {
                                    expFldr = new File(String.valueOf(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS))
                                            + File.separator + "smartfree");
                                } else {
                                    expFldr = new File(String.valueOf(Environment.getExternalStorageDirectory())
                                            + File.separator + "smartfree");
                                }

                                String expPath;
                                // An empty name gives an empty path. A File with an empty path
                                // never exists, so generation starts without the overwrite
                                // question.
                                if (!exportName.isEmpty() && !exportName.equals("")) {
                                    expPath = expFldr.getPath() + File.separator + folderName + File.separator + exportName + ".jpg";
                                } else {
                                    expPath = "";
                                }
                                exportFile = new File(expPath);

                                // An existing image is not replaced silently. The dialog's
                                // buttons, wired below, either regenerate it or open the existing
                                // file.
                                if (exportFile != null && exportFile.exists()) {
                                    String message = activity.getString(R.string.want_to_overwrite);
                                    overwriteDialog.setMessage(Html.fromHtml("<font color='#FF0000'>" + message + "</font>"));
                                    AlertDialog dialog = overwriteDialog.show();
                                    dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(Color.BLACK);
                                    dialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(Color.BLACK);
                                    dialog.getWindow().setBackgroundDrawableResource(R.color.transparentWhite);
                                    DisplayMetrics displaymetrics = new DisplayMetrics();
                                    InvoiceActivity.this.getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
                                    int width = displaymetrics.widthPixels;
                                    int height = displaymetrics.heightPixels;
                                    WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
                                    lp.copyFrom(dialog.getWindow().getAttributes());
                                    lp.width = (int) (width * 0.75f);
                                    lp.height = (int) (height * 0.33f);
                                    dialog.getWindow().setAttributes(lp);
                                } else {
                                    refreshOnResume = false;
                                    OpenImageTask imageTask = new OpenImageTask();
                                    imageTask.activity = activity;
                                    imageTask.execute("");
                                }
                            } catch (Exception e) {
                            }
                        }
                        return;
                    }
                    msgId = R.string.invoice_selection;
                } else {
                    msgId = R.string.template_selection;
                }
                showAlert(activity.getString(msgId));
            }
        });

        // Regenerates the image with overwrite set.
        overwriteDialog.setPositiveButton(getString(R.string.string_yes), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id)
            {
                refreshOnResume = false;
                dialog.cancel();
                OpenImageTask imageTask = new OpenImageTask();
                imageTask.overwrite = true;
                imageTask.activity = activity;
                imageTask.execute("");
            }
        });

        // Declining the overwrite opens the existing image in a viewer instead.
        overwriteDialog.setNegativeButton(getString(R.string.string_no), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id)
            {
                refreshOnResume = false;
                dialog.cancel();
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_VIEW);
                intent.setDataAndType(Uri.fromFile(exportFile), "image/*");
                startActivity(intent);
            }
        });

        // Spinner positions: 0 is a label, 1 lists customers by id, 2 by name, 3 by phone. The
        // mode passed to CustomerItemAdapter uses the same numbers.
        String[] customerFilter = {
                activity.getString(R.string.action_newcustomer),
                activity.getString(R.string.id_text),
                activity.getString(R.string.name),
                activity.getString(R.string.phone_no)
        };

        ArrayAdapter<String> billFilterAdapter = new ArrayAdapter<>(this, R.layout.spinner_customer_item, customerFilter);
        spinnerCustomerFilter.setAdapter(billFilterAdapter);
        spinnerCustomerFilter.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                if (position == 1) {
                    // customers by ID
                    showingTemplates = false;
                    if (listViewService != null) {
                        CustomerRecord[] selCustomerRecords = {new CustomerRecord()};
                        if (selectedCustomer != null)
                            selCustomerRecords[0] = selectedCustomer;

                        if (customersById != null) {
                            customerIdAdapter = new CustomerItemAdapter(activity, customersById, selCustomerRecords, res, 1);
                            listViewService.setAdapter(null);
                            listViewService.setAdapter(customerIdAdapter);
                            sizeListView(customerIdAdapter, activity);
                            listViewService.setVisibility(View.VISIBLE);

                            showingInvoices = false;
                            showingRequests = false;
                            showingById = true;
                            showingByName = false;
                            showingByPhone = false;
                            showingVariants = false;
                            selectingForDelete = false;
                            showingAccounts = false;
                            showingTemplates = false;
                        }
                    }
                } else if (position == 2) {
                    // customers by name
                    showingTemplates = false;
                    if (listViewService != null) {
                        CustomerRecord[] selCustomerRecords = {new CustomerRecord()};
                        if (selectedCustomer != null)
                            selCustomerRecords[0] = selectedCustomer;

                        if (customersByName != null) {
                            customerNameAdapter = new CustomerItemAdapter(activity, customersByName, selCustomerRecords, res, 2);
                            listViewService.setAdapter(null);
                            listViewService.setAdapter(customerNameAdapter);
                            sizeListView(customerNameAdapter, activity);
                            listViewService.setVisibility(View.VISIBLE);

                            showingInvoices = false;
                            showingRequests = false;
                            showingById = false;
                            showingByName = true;
                            showingByPhone = false;
                            showingVariants = false;
                            selectingForDelete = false;
                            showingAccounts = false;
                            showingTemplates = false;
                        }
                    }
                } else if (position == 3) {
                    // customers by phone number
                    showingTemplates = false;
                    if (listViewService != null) {
                        CustomerRecord[] selCustomerRecords = {new CustomerRecord()};
                        if (selectedCustomer != null)
                            selCustomerRecords[0] = selectedCustomer;

                        if (customersByPhone != null) {
                            customerPhoneAdapter = new CustomerItemAdapter(activity, customersByPhone, selCustomerRecords, res, 3);
                            listViewService.setAdapter(null);
                            listViewService.setAdapter(customerPhoneAdapter);
                            sizeListView(customerPhoneAdapter, activity);
                            listViewService.setVisibility(View.VISIBLE);

                            showingInvoices = false;
                            showingRequests = false;
                            showingById = false;
                            showingByName = false;
                            showingByPhone = true;
                            showingVariants = false;
                            selectingForDelete = false;
                            showingAccounts = false;
                            showingTemplates = false;
                        }
                    }
                } else {
                    // Position 0 does nothing. This also stops the reset below from firing the
                    // handler over and over.
                    return;
                }

                // The spinner goes back to the label so picking the same filter again fires the
                // handler again.
                spinnerCustomerFilter.setSelection(0);
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });

        buttonServiceByID.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showingTemplates = false;
                // The full invoice list is loaded once, when the flag asks for it. Every label
                // starts as "0" and every flag as false, including the extra last flag slot.
                if (bShouldLoadInvoices)
                {
                    bShouldLoadInvoices = false;
                    allInvoiceList = dbHelper.getAllInvoices();
                    if (allInvoiceList != null) {
                        labels = new String[allInvoiceList.size()];
                        flag = new boolean[allInvoiceList.size() + 1];
                    }
                    List<InvoiceRecord> invoices = allInvoiceList;
                    if (invoices != null) {
                        lstAllInvoices = invoices.toArray(new InvoiceRecord[invoices.size()]);
                        int i;
                        for (i = 0; i < allInvoiceList.size(); i++) {
                            labels[i] = "0";
                            flag[i] = false;
                        }
                        flag[i] = false;
                    }
                }

                if (listViewService != null) {
                    InvoiceRecord[] irrInvoice;
                    // Invoices shown as selected, in order of precedence: the selected invoice,
                    // then invoices filtered by payment, then the customer's invoices. With both
                    // lists null, a blank record is used. A created list that exists but is empty,
                    // with no filter list, passes null.
                    if (selectedInvoiceEntry != null) {
                        irrInvoice = new InvoiceRecord[]{new InvoiceRecord()};
                        irrInvoice[0] = selectedInvoiceEntry;
                    } else {
                        if (lstCreatedInvoices != null && lstCreatedInvoices.size() > 0) {
                            irrInvoice = lstCreatedInvoices.toArray(new InvoiceRecord[lstCreatedInvoices.size()]);
                        } else {
                            irrInvoice = null;
                        }
                        if (lstFilteredInvoices != null && lstFilteredInvoices.size() > 0) {
                            irrInvoice = lstFilteredInvoices.toArray(new InvoiceRecord[lstFilteredInvoices.size()]);
                        }
                        if (lstCreatedInvoices == null && lstFilteredInvoices == null) {
                            irrInvoice = new InvoiceRecord[]{new InvoiceRecord()};
                        }
                    }

                    if (lstAllInvoices != null) {
                        invoiceDetails = new InvoiceListAdapter(activity, lstAllInvoices, irrInvoice, res, 3);
                        listViewService.setAdapter(null);
                        listViewService.setAdapter(invoiceDetails);
                        sizeListView(invoiceDetails, activity);
                        listViewService.setVisibility(View.VISIBLE);

                        showingById = false;
                        showingByName = false;
                        showingByPhone = false;
                        showingInvoices = true;
                        showingRequests = false;
                        showingVariants = false;
                        selectingForDelete = false;
                        showingAccounts = false;
                        showingTemplates = false;
                    }
                }
            }
        });

        buttonCustomerByID.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showingTemplates = false;
                if (listViewService != null) {
                    Payment[] selRequests;
                    // The selected payment wins. Otherwise the customer's payments are used. An
                    // empty customer list passes null, and a missing list passes a blank record.
                    if (extServicePayment != null) {
                        selRequests = new Payment[]{new Payment()};
                        selRequests[0] = extServicePayment;
                    } else if (custOutServList != null) {
                        if (custOutServList.size() > 0) {
                            selRequests = custOutServList.toArray(new Payment[custOutServList.size()]);
                        } else {
                            selRequests = null;
                        }
                    } else {
                        selRequests = new Payment[]{new Payment()};
                    }

                    if (allRequests != null) {
                        requestAdapter = new ServiceRequestAdapter(activity, allRequests, selRequests, res);
                        listViewService.setAdapter(null);
                        listViewService.setAdapter(requestAdapter);
                        sizeListView(requestAdapter, activity);
                        listViewService.setVisibility(View.VISIBLE);

                        showingById = false;
                        showingByName = false;
                        showingByPhone = false;
                        showingInvoices = false;
                        showingRequests = true;
                        showingVariants = false;
                        selectingForDelete = false;
                        showingAccounts = false;
                        showingTemplates = false;
                    }
                }
            }
        });

        // The click's meaning comes from the show flags set by whichever handler filled the list.
        // The position indexes the array that handler used.
        listViewService.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (selectingForDelete) {
                    return;
                }
                listViewService.setVisibility(View.INVISIBLE);
                hideDropdown();

                // With none of the other flags set, the click is a customer pick from the id, name
                // or phone list.
                if (!showingInvoices && !showingRequests && !showingVariants && !showingAccounts && !showingTemplates) {
                    // a customer was picked
                    selectionCache.clear();
                    CustomerRecord customer;
                    if (showingById) {
                        customer = customersById[position];
                    } else if (showingByName) {
                        customer = customersByName[position];
                    } else if (showingByPhone) {
                        customer = customersByPhone[position];
                    } else {
                        customer = null;
                    }
                    selectedCustomer = customer;
                    amountEditText.setText(customer.name + " " + customer.phone + " (" + customer.id + ")");

                    ArrayList<InvoiceRecord> customerInvoices = new ArrayList<>();
                    SQLiteDatabase db = dbHelper.getWritableDatabase();
                    try {
                        // Columns are read by position. This depends on OutInvoiceTbl keeping
                        // InvoiceID, request id, request type, id text, customer id and name as
                        // its first six columns, the same order used by the insert in the save
                        // handler.
                        Cursor cursor = db.rawQuery("SELECT * FROM OutInvoiceTbl WHERE InvCustID=" + customer.id, null);
                        if (cursor != null && cursor.moveToFirst()) {
                            do {
                                InvoiceRecord invoice = new InvoiceRecord();
                                invoice.id = cursor.getInt(0);
                                invoice.requestId = cursor.getInt(1);
                                invoice.requestType = cursor.getInt(2);
                                invoice.idText = cursor.getString(3);
                                invoice.customerId = cursor.getInt(4);
                                invoice.name = cursor.getString(5);
                                customerInvoices.add(invoice);
                            } while (cursor.moveToNext());
                            cursor.close();
                        }
                    } catch (Exception e) {
                    }
                    // A customer with no invoices is stored as null, not as an empty list, which
                    // the invoice button relies on.
                    lstCreatedInvoices = customerInvoices.size() == 0 ? null : customerInvoices;
                    custOutServList = dbHelper.getRequestsForCustomer(customer.id);

                    // Picking a customer clears any invoice, payment and filter, so the next save
                    // creates a new invoice.
                    lstFilteredInvoices = null;
                    selectedInvoiceEntry = null;
                    invoicesPayments = null;
                    amountEditText2.setText("");
                    actionButton.setText(activity.getString(R.string.create_and_save));
                    actionButton.setEnabled(true);
                    setGrayText();
                } else if (showingInvoices) {
                    // an existing invoice was picked
                    selectionCache.clear();
                    // The position indexes lstAllInvoices, the same array the invoice list adapter
                    // was built from.
                    InvoiceRecord picked = lstAllInvoices[position];
                    invoiceList = dbHelper.getReportVariants(reportStyles, picked.id, 1, reportFonts, extraVariants, null, null);
                    invoiceListAdapter = new VariantListAdapter(invoiceList, getResources());
                    if (invoiceListAdapter != null && invoiceListAdapter.getItemCount() > 0) {
                        gridEmpty = false;
                    } else {
                        gridEmpty = true;
                    }
                    rcDescSrv.setAdapter(null);
                    rcDescSrv.setAdapter(invoiceListAdapter);

                    CustomerRecord oldSelectedCustomer = dbHelper.getCustomerForInvoice(picked.id);
                    Payment oldInvoicesPayments = dbHelper.getRequestForInvoice(picked.id);
                    if (oldSelectedCustomer != null) {
                        lstCreatedInvoices = dbHelper.getInvoicesForCustomer((int) oldSelectedCustomer.id);
                        custOutServList = dbHelper.getRequestsForCustomer(oldSelectedCustomer.id);
                    } else {
                        lstCreatedInvoices = null;
                        custOutServList = null;
                    }

                    if (selectedServiceRequest != null) {
                        extServiceRequestConverted = dbHelper.getAccountFields((int) selectedServiceRequest.id);
                    } else {
                        extServiceRequestConverted = null;
                    }

                    // Customer, payment and text fields are then reloaded from the database for
                    // this invoice instead of kept from the earlier selection.
                    InvoiceRecord[] invoiceRecs = dbHelper.buildInvoiceDetails(picked, picked.id, extServiceRequestConverted);
                    InvoiceRecord truInvoice = invoiceRecs[0];
                    invoiceSummary = invoiceRecs[1];
                    selectedInvoiceEntry = truInvoice;

                    addressEdit.setText("" + truInvoice.name);
                    addressInput.setText(truInvoice.note);

                    if (oldSelectedCustomer != null) {
                        amountEditText.setText(oldSelectedCustomer.name + " " + oldSelectedCustomer.phone + " (" + oldSelectedCustomer.id + ")");
                        selectedCustomer = oldSelectedCustomer;
                    } else {
                        amountEditText.setText("");
                        selectedCustomer = null;
                    }

                    if (oldInvoicesPayments != null) {
                        amountEditText2.setText("" + oldInvoicesPayments.id);
                        invoicesPayments = oldInvoicesPayments;
                    } else {
                        amountEditText2.setText("");
                        invoicesPayments = null;
                    }

                    if (selectedInvoiceEntry != null && selectedCustomer != null) {
                        actionButton.setText(activity.getString(R.string.update_and_save));
                        setWhiteText();
                    } else {
                        actionButton.setText(activity.getString(R.string.create_and_save));
                        setGrayText();
                    }
                    actionButton.setEnabled(true);
                } else if (!showingRequests) {
                    // An account pick marks matching variants as linked and saves the link. It
                    // returns before filterEdit is cleared.
                    if (showingAccounts) {
                        // link the picked account's variants
                        selectionCache.clear();
                        AccountRecord account = accountArray[position];
                        selectedServiceRequest = account;
                        List<VariantRecord> accountVariants = dbHelper.getAccountVariants((int) account.id);
                        // Both sides refer to the same object, so this assignment changes nothing.
                        account.id = selectedServiceRequest.id;
                        List<VariantRecord> allVariants = dbHelper.getAllVariants();
                        if (accountVariants != null && accountVariants.size() > 0) {
                            for (int i = 0; i < accountVariants.size(); i++) {
                                for (int j = 0; allVariants != null && j < allVariants.size(); j++) {
                                    VariantRecord variant = allVariants.get(j);
                                    String flags = variant.flags;
                                    char[] chars;
                                    // flags is only used when it has exactly three characters.
                                    // Anything else, including null, is treated as no flags.
                                    if (flags != null && flags.trim() != "" && !flags.isEmpty() && flags.length() == 3) {
                                        chars = flags.toCharArray();
                                    } else {
                                        chars = null;
                                    }
                                    // A variant can match several account variants. Each match
                                    // rewrites the same flags the same way, so duplicates do no
                                    // harm.
                                    if (accountVariants.get(i).id == variant.id) {
                                        account.linked = 1L;
                                        // Position 0 keeps '3', position 1 keeps '2', and position
                                        // 2 is always set to '1'. Example: "320" becomes "321",
                                        // "100" becomes "001", and a null flags string becomes
                                        // "001".
                                        String first = (chars != null && chars.length == 3 && chars[0] == '3') ? "3" : "0";
                                        String second = (chars != null && chars.length == 3 && chars[1] == '2') ? "2" : "0";
                                        variant.flags = first + second + "1";
                                        variant.changed = true;
                                        allVariants.set(j, variant);
                                    }
                                }
                            }
                        }
                        // Only a return value of 1 saves the form and reloads. Any other result
                        // leaves the account picked in memory, but the lists are not refreshed.
                        if (dbHelper.linkAccount(account, allVariants) == 1) {
                            validateAndSave();
                            showingAccounts = false;
                            reloadData();
                        }
                        return;
                    }
                    if (showingVariants) {
                        VariantRecord variantRecord = fieldArray[position];
                        String varTitle = variantRecord.builtIn != 0L
                                ? activity.getString((int) variantRecord.titleResId) : variantRecord.name;
                        showEntryDialog(varTitle, (int) variantRecord.id, variantRecord, variantRecord.entryType);
                        return;
                    }
                    // A template pick returns before filterEdit is cleared at the end. An empty
                    // template name clears the field.
                    if (showingTemplates) {
                        if (templateList != null && templateList.get(position) != null) {
                            String templateName = templateList.get(position).name;
                            try {
                                if (!templateName.trim().equals("")) {
                                    // With the smart template preference on, the template is
                                    // loaded by a background task. Otherwise only its name is put
                                    // into filterEdit.
                                    if (PreferenceManager.getDefaultSharedPreferences(InvoiceActivity.this)
                                            .getBoolean("smartTemplateFeature", false)) {
                                        canApplyTemplate();
                                        templateLoaded = false;
                                        TemplateLoadTask templateTask = new TemplateLoadTask();
                                        templateTask.activity = activity;
                                        templateTask.templateName = templateName;
                                        templateTask.execute("");
                                    } else {
                                        canApplyTemplate();
                                        filterEdit.setText(templateName);
                                    }
                                } else {
                                    filterEdit.setText("");
                                }
                                listViewService.setVisibility(View.INVISIBLE);
                                hideDropdown();
                                showingTemplates = false;
                            } catch (Exception e) {
                            }
                        }
                    }
                    return;
                } else {
                    // a service, service request or estimate was picked
                    selectionCache.clear();
                    // Payment types: 3 is an estimate, 1 a service, 2 a service request. The grid
                    // is rebuilt only for types 3 and 1.
                    Payment picked = allRequests[position];
                    int requestType = picked.type;
                    CustomerRecord owner = null;
                    boolean lockSave;
                    // The owner of an estimate is found by joining the customer table to
                    // EstimatedBillTbl. With several rows, the last row wins.
                    if (requestType == 3) {
                        SQLiteDatabase db = dbHelper.getWritableDatabase();
                        try {
                            Cursor cursor = db.rawQuery("SELECT C.CustID, C.CustIDText, C.CustName, C.CustAddrLine1, C.CustAddrLine2, C.CustAddrCity, C.CustAddrState, C.CustAddrZip, C.CustAddrCountry, C.CustEmail, C.CustPhone FROM OutCustomerTbl AS C JOIN EstimatedBillTbl AS S ON C.CustID= S.EstBillCustID WHERE S.EstBillID="
                                    + picked.id, null);
                            if (cursor != null && cursor.moveToFirst()) {
                                do {
                                    owner = new CustomerRecord();
                                    owner.id = cursor.getInt(0);
                                    owner.idText = cursor.getString(1);
                                    owner.name = cursor.getString(2);
                                    owner.addressLine1 = cursor.getString(3);
                                    owner.addressLine2 = cursor.getString(4);
                                    owner.city = cursor.getString(5);
                                    owner.state = cursor.getString(6);
                                    owner.zip = cursor.getString(7);
                                    owner.country = cursor.getString(8);
                                    owner.email = cursor.getString(9);
                                    owner.phone = cursor.getString(10);
                                } while (cursor.moveToNext());
                                cursor.close();
                            }
                        } catch (Exception e) {
                        }

                        // The grid starts from every variant of group "1". Values stored for this
                        // estimate (report type 3, or 2 for a service below) replace entries with
                        // the same id. Stored variants with no match are dropped.
                        List<VariantRecord> requestVariants = dbHelper.getReportVariants(reportStyles, picked.id, 3, reportFonts, extraVariants, null, null);
                        invoiceList = dbHelper.getVariants(reportStyles, null, "1", reportFonts, extraVariants);
                        for (int i = 0; requestVariants != null && i < requestVariants.size(); i++) {
                            VariantRecord item = requestVariants.get(i);
                            for (int j = 0; invoiceList != null && j < invoiceList.size(); j++) {
                                if (item.id == invoiceList.get(j).id) {
                                    invoiceList.set(j, item);
                                    break;
                                }
                            }
                        }
                        invoiceListAdapter = new VariantListAdapter(invoiceList, getResources());
                        if (invoiceListAdapter == null || invoiceListAdapter.getItemCount() <= 0) {
                            gridEmpty = true;
                        } else {
                            gridEmpty = false;
                        }
                        rcDescSrv.setAdapter(null);
                        rcDescSrv.setAdapter(invoiceListAdapter);
                        lockSave = false;
                    } else if (requestType == 1) {
                        owner = dbHelper.getCustomerForService(picked.id);
                        List<VariantRecord> requestVariants = dbHelper.getReportVariants(reportStyles, picked.id, 2, reportFonts, extraVariants, null, null);
                        invoiceList = dbHelper.getVariants(reportStyles, null, "1", reportFonts, extraVariants);
                        for (int i = 0; requestVariants != null && i < requestVariants.size(); i++) {
                            VariantRecord item = requestVariants.get(i);
                            for (int j = 0; invoiceList != null && j < invoiceList.size(); j++) {
                                if (item.id == invoiceList.get(j).id) {
                                    invoiceList.set(j, item);
                                    break;
                                }
                            }
                        }
                        invoiceListAdapter = new VariantListAdapter(invoiceList, getResources());
                        if (invoiceListAdapter == null || invoiceListAdapter.getItemCount() <= 0) {
                            gridEmpty = true;
                        } else {
                            gridEmpty = false;
                        }
                        rcDescSrv.setAdapter(null);
                        rcDescSrv.setAdapter(invoiceListAdapter);
                        lockSave = false;
                    } else if (requestType == 2) {
                        owner = dbHelper.getCustomerForRequest(picked.id);
                        // Service requests leave the grid unchanged and lock the save button, so
                        // an invoice cannot be created directly from a request.
                        lockSave = true;
                    } else {
                        lockSave = false;
                        owner = null;
                    }

                    // Linking a payment clears the selected invoice. The invoices already created
                    // for this payment become the filtered list.
                    custOutServList = owner != null ? dbHelper.getRequestsForCustomer(owner.id) : null;
                    invoicesPayments = picked;
                    lstFilteredInvoices = dbHelper.getInvoicesForRequest(picked.id, picked.type);
                    amountEditText2.setText("" + picked.id);
                    if (owner != null) {
                        amountEditText.setText(owner.name + " " + owner.phone + " (" + owner.id + ")");
                        selectedCustomer = owner;
                    } else {
                        amountEditText.setText("");
                        selectedCustomer = null;
                    }
                    selectedInvoiceEntry = null;
                    actionButton.setText(activity.getString(R.string.create_and_save));
                    if (lockSave) {
                        setDisabledText();
                        actionButton.setEnabled(false);
                    } else {
                        setGrayText();
                        actionButton.setEnabled(true);
                    }
                }
                // After a customer, invoice or payment pick, the template text is cleared, so a
                // new export needs a template chosen again.
                filterEdit.setText("");
            }
        });

        smsDialog.setPositiveButton(getString(R.string.string_yes), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id)
            {
                // The text is sent by SMS to the selected customer's phone. Any failure, including
                // a missing SMS permission, is ignored without a message.
                if (selectedCustomer != null)
                {
                    String strText = activity.getString(R.string.your_text) + " "
                            + activity.getString(R.string.invoice_id) + ":" + addressEdit.getText().toString().trim() + " "
                            + activity.getString(R.string.and_text) + " "
                            + activity.getString(R.string.customer_id) + ":" + selectedCustomer.id + " "
                            + addressInput.getText().toString().trim();
                    String mnumber = selectedCustomer.phone;
                    try {
                        SmsManager.getDefault().sendTextMessage(mnumber, null, strText, null, null);
                    } catch (Exception e) {
                    }
                }
            }
        });

        smsDialog.setNegativeButton(getString(R.string.string_no), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                dialog.cancel();
            }
        });

        // Shares the generated image if one exists. Otherwise it can share text only, depending on
        // the textAttach preference, and then shows a message about what is missing.
        imageButtonPrintService.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UsageLimits.Plan freePlan = UsageLimits.Plan.Default;
                listViewService.setVisibility(View.INVISIBLE);
                hideDropdown();
                if (selectedCustomer == null || selectedInvoiceEntry == null) {
                    return;
                }

                File expFldr;
                if (Build.VERSION.SDK_INT >= 30) {
                    expFldr = new File(String.valueOf(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS))
                            + File.separator + "smartfree");
                } else {
                    expFldr = new File(String.valueOf(Environment.getExternalStorageDirectory())
                            + File.separator + "smartfree");
                }
                // The path must match the one built when the image is generated, or an existing
                // image is not found.
                String expPath = expFldr.getPath() + File.separator + "Invoice" + File.separator
                        + buildFileName((int) (selectedCustomer == null ? 0L : selectedCustomer.id),
                                selectedInvoiceEntry == null ? 0 : selectedInvoiceEntry.id)
                        + ".jpg";
                File imageFile = null;
                try {
                    imageFile = new File(expPath);
                } catch (Exception e) {
                }

                extServiceRequestConverted = selectedServiceRequest != null
                        ? dbHelper.getAccountFields((int) selectedServiceRequest.id) : null;
                InvoiceRecord[] invoiceRecs = dbHelper.buildInvoiceDetails(selectedInvoiceEntry, selectedInvoiceEntry.id, extServiceRequestConverted);
                invoiceSummary = invoiceRecs[1];

                String shareText = selectedInvoiceEntry.headerText + "\n------ ---- ------\n"
                        + amountEditText.getText().toString() + " \n------ ---- ------\n"
                        + addressEdit.getText().toString() + " " + selectedInvoiceEntry.id + "\n====== ==== ======\n\n"
                        + "\n" + invoiceSummary.note;
                String subject = activity.getString(R.string.customer_id) + " "
                        + (selectedCustomer == null ? "" : String.valueOf(selectedCustomer.id)) + "-"
                        + activity.getString(R.string.invoice_id) + " "
                        + (selectedInvoiceEntry == null ? "" : String.valueOf(selectedInvoiceEntry.id));

                if (imageFile.exists()) {
                    refreshOnResume = false;
                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_SEND);
                    // On the default plan, a promotional line is added to the text. It is added
                    // with or without textAttach.
                    intent.setType("image/*.*");
                    intent.putExtra(Intent.EXTRA_EMAIL, new String[]{selectedCustomer == null ? "" : selectedCustomer.email});
                    intent.putExtra(Intent.EXTRA_SUBJECT, subject);
                    intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(imageFile));
                    if (PreferenceManager.getDefaultSharedPreferences(activity).getBoolean("textAttach", false)) {
                        if (UsageLimits.plan == freePlan) {
                            intent.putExtra(Intent.EXTRA_TEXT, shareText + "\n"
                                    + "... \n\nFree limited, download now! https://play.google.com/store/apps/details?id=com.example.invoices.demo");
                        } else {
                            intent.putExtra(Intent.EXTRA_TEXT, shareText);
                        }
                    } else if (UsageLimits.plan == freePlan) {
                        intent.putExtra(Intent.EXTRA_TEXT,
                                "... \n\nFree limited, download now! https://play.google.com/store/apps/details?id=com.example.invoices.demo");
                    }
                    startActivity(Intent.createChooser(intent, activity.getString(R.string.share_using)));
                } else {
                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_SEND);
                    intent.setType("text/*.*");
                    intent.putExtra(Intent.EXTRA_EMAIL, new String[]{selectedCustomer == null ? "" : selectedCustomer.email});
                    intent.putExtra(Intent.EXTRA_SUBJECT, subject);
                    if (PreferenceManager.getDefaultSharedPreferences(activity).getBoolean("textAttach", false)) {
                        if (UsageLimits.plan == freePlan) {
                            intent.putExtra(Intent.EXTRA_TEXT, shareText + "\n"
                                    + "... \n\nFree limited, download now! https://play.google.com/store/apps/details?id=com.example.invoices.demo");
                        } else {
                            intent.putExtra(Intent.EXTRA_TEXT, shareText);
                        }
                        startActivity(Intent.createChooser(intent, activity.getString(R.string.share_using)));
                    }
                    int msgId;
                    if (filterEdit != null && !filterEdit.getText().toString().equals("") && !filterEdit.getText().toString().isEmpty()) {
                        msgId = R.string.no_statement_found;
                    } else {
                        msgId = R.string.no_sel_template;
                    }
                    showAlert(activity.getString(msgId));
                }
            }
        });

        // Printing needs a template name, a selected customer and invoice, and an image already
        // generated at the expected path.
        imageButtonPrintDetail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listViewService.setVisibility(View.INVISIBLE);
                hideDropdown();
                if (selectedCustomer == null || selectedInvoiceEntry == null) {
                    return;
                }
                if (filterEdit != null && !filterEdit.getText().toString().equals("") && !filterEdit.getText().toString().isEmpty()) {
                    File expFldr;
                    if (Build.VERSION.SDK_INT >= 30) {
                        expFldr = new File(String.valueOf(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS))
                                + File.separator + "smartfree");
                    } else {
                        expFldr = new File(String.valueOf(Environment.getExternalStorageDirectory())
                                + File.separator + "smartfree");
                    }
                    String expPath = expFldr.getPath() + File.separator + "Invoice" + File.separator
                            + buildFileName((int) (selectedCustomer == null ? 0L : selectedCustomer.id),
                                    selectedInvoiceEntry == null ? 0 : selectedInvoiceEntry.id)
                            + ".jpg";
                    File imageFile;
                    try {
                        imageFile = new File(expPath);
                    } catch (Exception e) {
                        return;
                    }

                    if (imageFile.exists()) {
                        refreshOnResume = false;
                        PrintHelper printHelper = new PrintHelper(activity);
                        printHelper.setScaleMode(PrintHelper.SCALE_MODE_FIT);
                        BitmapFactory.Options bo = new BitmapFactory.Options();
                        // Decoding as ARGB_8888 keeps full color depth for printing.
                        // SCALE_MODE_FIT keeps the whole image on the page.
                        bo.inPreferredConfig = Bitmap.Config.ARGB_8888;
                        Bitmap bitmap = BitmapFactory.decodeFile(expPath, bo);
                        printHelper.printBitmap(activity.getString(R.string.print_me), bitmap);
                    } else {
                        showAlert(activity.getString(R.string.no_statement_found));
                    }
                    return;
                }
                showAlert(activity.getString(R.string.no_sel_template));
            }
        });

        // Emails the generated image when it exists. Otherwise it can send text only, depending on
        // textAttach, and then shows a message.
        imageButtonEmailDetail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UsageLimits.Plan freePlan = UsageLimits.Plan.Default;
                listViewService.setVisibility(View.INVISIBLE);
                hideDropdown();
                if (selectedCustomer == null || selectedInvoiceEntry == null) {
                    return;
                }

                File expFldr;
                if (Build.VERSION.SDK_INT >= 30) {
                    expFldr = new File(String.valueOf(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS))
                            + File.separator + "smartfree");
                } else {
                    expFldr = new File(String.valueOf(Environment.getExternalStorageDirectory())
                            + File.separator + "smartfree");
                }
                String expPath = expFldr.getPath() + File.separator + "Invoice" + File.separator
                        + buildFileName((int) (selectedCustomer == null ? 0L : selectedCustomer.id),
                                selectedInvoiceEntry == null ? 0 : selectedInvoiceEntry.id)
                        + ".jpg";
                File imageFile = null;
                try {
                    imageFile = new File(expPath);
                } catch (Exception e) {
                }

                extServiceRequestConverted = selectedServiceRequest != null
                        ? dbHelper.getAccountFields((int) selectedServiceRequest.id) : null;
                InvoiceRecord[] invoiceRecs = dbHelper.buildInvoiceDetails(selectedInvoiceEntry, selectedInvoiceEntry.id, extServiceRequestConverted);
                invoiceSummary = invoiceRecs[1];

                String shareText = selectedInvoiceEntry.headerText + "\n------ ---- ------\n"
                        + amountEditText.getText().toString() + " \n------ ---- ------\n"
                        + addressEdit.getText().toString() + " " + selectedInvoiceEntry.id + "\n====== ==== ======\n\n"
                        + "\n" + invoiceSummary.note;

                int msgId;
                if (imageFile.exists() && selectedCustomer != null) {
                    Uri uri = Uri.fromFile(imageFile);
                    Intent emailIntent = new Intent(Intent.ACTION_SEND);
                    emailIntent.setType("text/plain");
                    emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{selectedCustomer.email});
                    emailIntent.putExtra(Intent.EXTRA_SUBJECT, activity.getString(R.string.action_invoice));
                    if (PreferenceManager.getDefaultSharedPreferences(activity).getBoolean("textAttach", false)) {
                        if (UsageLimits.plan == freePlan) {
                            emailIntent.putExtra(Intent.EXTRA_TEXT, shareText + "\n"
                                    + "... \n\nFree limited, download now! https://play.google.com/store/apps/details?id=com.example.invoices.demo");
                        } else {
                            emailIntent.putExtra(Intent.EXTRA_TEXT, shareText);
                        }
                    } else if (UsageLimits.plan == freePlan) {
                        emailIntent.putExtra(Intent.EXTRA_TEXT,
                                "... \n\nFree limited, download now! https://play.google.com/store/apps/details?id=com.example.invoices.demo");
                    }
                    emailIntent.putExtra(Intent.EXTRA_STREAM, uri);
                    // The last setType call wins, so the intent goes out as message/rfc822 and
                    // mail apps are offered rather than every text handler.
                    emailIntent.setType("message/rfc822");
                    try {
                        startActivity(Intent.createChooser(emailIntent, activity.getString(R.string.send_mail)));
                        return;
                    } catch (ActivityNotFoundException ex) {
                        msgId = R.string.no_email_client;
                    }
                } else {
                    Intent emailIntent = new Intent(Intent.ACTION_SEND);
                    emailIntent.setType("message/rfc822");
                    emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{selectedCustomer == null ? "" : selectedCustomer.email});
                    emailIntent.putExtra(Intent.EXTRA_SUBJECT, activity.getString(R.string.customer_id) + " "
                            + (selectedCustomer == null ? "" : String.valueOf(selectedCustomer.id)) + "-"
                            + activity.getString(R.string.invoice_id) + " "
                            + (selectedInvoiceEntry == null ? "" : String.valueOf(selectedInvoiceEntry.id)));
                    if (PreferenceManager.getDefaultSharedPreferences(activity).getBoolean("textAttach", false)) {
                        if (UsageLimits.plan == freePlan) {
                            emailIntent.putExtra(Intent.EXTRA_TEXT, shareText + "\n"
                                    + "... \n\nFree limited, download now! https://play.google.com/store/apps/details?id=com.example.invoices.demo");
                        } else {
                            emailIntent.putExtra(Intent.EXTRA_TEXT, shareText);
                        }
                        startActivity(Intent.createChooser(emailIntent, activity.getString(R.string.send_mail)));
                    }
                    if (filterEdit != null && !filterEdit.getText().toString().equals("") && !filterEdit.getText().toString().isEmpty()) {
                        msgId = R.string.no_statement_found;
                    } else {
                        msgId = R.string.no_sel_template;
                    }
                }
                showAlert(activity.getString(msgId));
            }
        });

        // Toggles the template list. A second press closes it and clears every show flag.
        buttonAttachDetach.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!showingTemplates) {
                    if (templateArray != null) {
                        // Arrays.asList gives a fixed-size list backed by templateArray. It must
                        // not be added to or removed from.
                        templateList = Arrays.asList(templateArray);
                    }
                    templateAdapter = new TemplateAdapter(thisActivity, res, templateList);
                    filterEdit.setText("");
                    listViewService.setAdapter(null);
                    listViewService.setAdapter(templateAdapter);
                    sizeListView(templateAdapter, activity);
                    listViewService.setVisibility(View.VISIBLE);
                    // An empty template list is still shown, but showingTemplates stays false, so
                    // the list click handler does not treat clicks as template picks.
                    if (templateAdapter.getCount() > 0) {
                        showingTemplates = true;
                        showingById = false;
                        showingByName = false;
                        showingByPhone = false;
                        showingInvoices = false;
                        showingRequests = false;
                        showingVariants = false;
                        selectingForDelete = false;
                        showingAccounts = false;
                    }
                } else {
                    showingTemplates = false;
                    showingById = false;
                    showingByName = false;
                    showingByPhone = false;
                    showingInvoices = false;
                    showingRequests = false;
                    showingVariants = false;
                    selectingForDelete = false;
                    showingAccounts = false;
                    hideSuggestions();
                    hideDropdown();
                }
            }
        });

        lvSearch.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                selectionCache.clear();
                SearchResult item = (SearchResult) parent.getAdapter().getItem(position);
                listViewService.setVisibility(View.INVISIBLE);
                hideDropdown();

                // item.kind holds the ordinal of a SearchType as text, and item.key holds a
                // numeric id. Text that is not a number throws NumberFormatException here.
                AppConstants.SearchType type = AppConstants.SearchType.values()[Integer.parseInt(item.kind)];
                if (type == AppConstants.SearchType.Customer) {
                    List<CustomerRecord> customers = dbHelper.getCustomersById(Integer.parseInt(item.key));
                    // A search hit is used only if exactly one matching record is found. No match
                    // or several matches leave the screen unchanged.
                    if (customers == null || customers.size() != 1) {
                        return;
                    }
                    CustomerRecord customer = customers.get(0);
                    selectedCustomer = customer;
                    amountEditText.setText(customer.name + " " + customer.phone + " (" + customer.id + ")");
                    lstCreatedInvoices = dbHelper.getInvoicesForCustomer((int) customer.id);
                    custOutServList = dbHelper.getRequestsForCustomer(customer.id);
                    lstFilteredInvoices = null;
                    selectedInvoiceEntry = null;
                    invoicesPayments = null;
                    amountEditText2.setText("");
                    actionButton.setText(activity.getString(R.string.create_and_save));
                    actionButton.setEnabled(true);
                    setGrayText();
                } else if (type == AppConstants.SearchType.Invoice) {
                    long invoiceKey = Integer.parseInt(item.key);
                    ArrayList<InvoiceRecord> found = new ArrayList<>();
                    SQLiteDatabase db = dbHelper.getWritableDatabase();
                    try {
                        Cursor cursor = db.rawQuery("SELECT * FROM OutInvoiceTbl WHERE InvoiceID=" + invoiceKey, null);
                        if (cursor != null && cursor.moveToFirst()) {
                            do {
                                InvoiceRecord invoice = new InvoiceRecord();
                                invoice.id = cursor.getInt(0);
                                invoice.requestId = cursor.getInt(1);
                                invoice.requestType = cursor.getInt(2);
                                invoice.idText = cursor.getString(3);
                                invoice.customerId = cursor.getInt(4);
                                invoice.name = cursor.getString(5);
                                found.add(invoice);
                            } while (cursor.moveToNext());
                            cursor.close();
                        }
                    } catch (Exception e) {
                    }
                    if (found.size() == 0) {
                        found = null;
                    }
                    if (found == null || found.size() != 1) {
                        return;
                    }
                    InvoiceRecord picked = found.get(0);
                    invoiceList = dbHelper.getReportVariants(reportStyles, picked.id, 1, reportFonts, extraVariants, null, null);
                    invoiceListAdapter = new VariantListAdapter(invoiceList, getResources());
                    if (invoiceListAdapter != null && invoiceListAdapter.getItemCount() > 0) {
                        gridEmpty = false;
                    } else {
                        gridEmpty = true;
                    }
                    rcDescSrv.setAdapter(null);
                    rcDescSrv.setAdapter(invoiceListAdapter);

                    CustomerRecord oldSelectedCustomer = dbHelper.getCustomerForInvoice(picked.id);
                    Payment oldInvoicesPayments = dbHelper.getRequestForInvoice(picked.id);
                    if (oldSelectedCustomer != null) {
                        lstCreatedInvoices = dbHelper.getInvoicesForCustomer((int) oldSelectedCustomer.id);
                        custOutServList = dbHelper.getRequestsForCustomer(oldSelectedCustomer.id);
                    } else {
                        lstCreatedInvoices = null;
                        custOutServList = null;
                    }

                    if (selectedServiceRequest != null) {
                        extServiceRequestConverted = dbHelper.getAccountFields((int) selectedServiceRequest.id);
                    } else {
                        extServiceRequestConverted = null;
                    }

                    InvoiceRecord[] invoiceRecs = dbHelper.buildInvoiceDetails(picked, picked.id, extServiceRequestConverted);
                    InvoiceRecord truInvoice = invoiceRecs[0];
                    invoiceSummary = invoiceRecs[1];
                    selectedInvoiceEntry = truInvoice;

                    addressEdit.setText("" + truInvoice.name);
                    addressInput.setText(truInvoice.note);

                    if (oldSelectedCustomer != null) {
                        amountEditText.setText(oldSelectedCustomer.name + " " + oldSelectedCustomer.phone + " (" + oldSelectedCustomer.id + ")");
                        selectedCustomer = oldSelectedCustomer;
                    } else {
                        amountEditText.setText("");
                        selectedCustomer = null;
                    }

                    if (oldInvoicesPayments != null) {
                        amountEditText2.setText("" + oldInvoicesPayments.id);
                        invoicesPayments = oldInvoicesPayments;
                    } else {
                        amountEditText2.setText("");
                        invoicesPayments = null;
                    }

                    if (selectedInvoiceEntry != null && selectedCustomer != null) {
                        actionButton.setText(activity.getString(R.string.update_and_save));
                        setWhiteText();
                    } else {
                        actionButton.setText(activity.getString(R.string.create_and_save));
                        setGrayText();
                    }
                    actionButton.setEnabled(true);
                } else if (type == AppConstants.SearchType.ServiceRequest) {
                    int requestKey = Integer.parseInt(item.key);
                    ArrayList<Payment> found = new ArrayList<>();
                    SQLiteDatabase db = dbHelper.getWritableDatabase();
                    try {
                        Cursor cursor = db.rawQuery("SELECT * FROM ServiceRequestTbl WHERE ServiceRequestID=" + requestKey, null);
                        if (cursor != null && cursor.moveToFirst()) {
                            int columnIndex = cursor.getColumnIndex("ServiceReqCustID");
                            do {
                                Payment request = new Payment();
                                request.id = cursor.getInt(0);
                                cursor.getString(1);
                                request.customerId = cursor.getInt(columnIndex);
                                request.name = BillingDatabaseHelper.REQUEST_LABEL;
                                request.type = 2;
                                found.add(request);
                            } while (cursor.moveToNext());
                            cursor.close();
                        }
                    } catch (Exception e) {
                    }
                    if (found.size() == 0) {
                        found = null;
                    }
                    if (found == null || found.size() != 1) {
                        return;
                    }
                    Payment picked = found.get(0);
                    CustomerRecord owner = dbHelper.getCustomerForRequest(picked.id);
                    custOutServList = owner != null ? dbHelper.getRequestsForCustomer(owner.id) : null;
                    invoicesPayments = picked;
                    lstFilteredInvoices = dbHelper.getInvoicesForRequest(picked.id, picked.type);
                    amountEditText2.setText("" + picked.id);
                    if (owner != null) {
                        amountEditText.setText(owner.name + " " + owner.phone + " (" + owner.id + ")");
                        selectedCustomer = owner;
                    } else {
                        amountEditText.setText("");
                        selectedCustomer = null;
                    }
                    selectedInvoiceEntry = null;
                    actionButton.setText(activity.getString(R.string.create_and_save));
                    setDisabledText();
                    actionButton.setEnabled(false);
                } else {
                    CustomerRecord owner;
                    if (type == AppConstants.SearchType.Service) {
                        int serviceKey = Integer.parseInt(item.key);
                        ArrayList<Payment> found = new ArrayList<>();
                        SQLiteDatabase db = dbHelper.getWritableDatabase();
                        try {
                            Cursor cursor = db.rawQuery("SELECT * FROM OutServiceTbl WHERE ServID=" + serviceKey, null);
                            if (cursor != null && cursor.moveToFirst()) {
                                int columnIndex = cursor.getColumnIndex("ServCustID");
                                do {
                                    Payment service = new Payment();
                                    service.id = cursor.getInt(0);
                                    cursor.getString(1);
                                    service.customerId = cursor.getInt(columnIndex);
                                    service.name = BillingDatabaseHelper.SERVICE_LABEL;
                                    service.type = 1;
                                    found.add(service);
                                } while (cursor.moveToNext());
                                cursor.close();
                            }
                        } catch (Exception e) {
                        }
                        if (found.size() == 0) {
                            found = null;
                        }
                        if (found == null || found.size() != 1) {
                            return;
                        }
                        Payment picked = found.get(0);
                        owner = dbHelper.getCustomerForService(picked.id);
                        List<VariantRecord> requestVariants = dbHelper.getReportVariants(reportStyles, picked.id, 2, reportFonts, extraVariants, null, null);
                        invoiceList = dbHelper.getVariants(reportStyles, null, "1", reportFonts, extraVariants);
                        for (int i = 0; requestVariants != null && i < requestVariants.size(); i++) {
                            VariantRecord variant = requestVariants.get(i);
                            for (int j = 0; invoiceList != null && j < invoiceList.size(); j++) {
                                if (variant.id == invoiceList.get(j).id) {
                                    invoiceList.set(j, variant);
                                    break;
                                }
                            }
                        }
                        invoiceListAdapter = new VariantListAdapter(invoiceList, getResources());
                        if (invoiceListAdapter != null && invoiceListAdapter.getItemCount() > 0) {
                            gridEmpty = false;
                        } else {
                            gridEmpty = true;
                        }
                        rcDescSrv.setAdapter(null);
                        rcDescSrv.setAdapter(invoiceListAdapter);
                        custOutServList = owner != null ? dbHelper.getRequestsForCustomer(owner.id) : null;
                        invoicesPayments = picked;
                        lstFilteredInvoices = dbHelper.getInvoicesForRequest(picked.id, picked.type);
                        amountEditText2.setText("" + picked.id);
                    } else {
                        // Search types other than those handled above are ignored.
                        if (type != AppConstants.SearchType.EstimatedBill) {
                            return;
                        }
                        int estimateKey = Integer.parseInt(item.key);
                        ArrayList<Payment> found = new ArrayList<>();
                        SQLiteDatabase db = dbHelper.getWritableDatabase();
                        try {
                            Cursor cursor = db.rawQuery("SELECT * FROM EstimatedBillTbl WHERE EstBillID=" + estimateKey, null);
                            if (cursor != null && cursor.moveToFirst()) {
                                int columnIndex = cursor.getColumnIndex("EstBillCustID");
                                int columnIndex1 = cursor.getColumnIndex("EstBillName");
                                do {
                                    Payment estimate = new Payment();
                                    estimate.id = cursor.getInt(0);
                                    Integer.toString((int) estimate.id);
                                    estimate.customerId = cursor.getInt(columnIndex);
                                    estimate.name = cursor.getString(columnIndex1);
                                    estimate.type = 3;
                                    found.add(estimate);
                                } while (cursor.moveToNext());
                                cursor.close();
                            }
                        } catch (Exception e) {
                        }
                        if (found.size() == 0) {
                            found = null;
                        }
                        if (found == null || found.size() != 1) {
                            return;
                        }
                        Payment picked = found.get(0);
                        owner = dbHelper.getCustomerForEstimate(picked.id);
                        List<VariantRecord> requestVariants = dbHelper.getReportVariants(reportStyles, picked.id, 3, reportFonts, extraVariants, null, null);
                        invoiceList = dbHelper.getVariants(reportStyles, null, "1", reportFonts, extraVariants);
                        for (int i = 0; requestVariants != null && i < requestVariants.size(); i++) {
                            VariantRecord variant = requestVariants.get(i);
                            for (int j = 0; invoiceList != null && j < invoiceList.size(); j++) {
                                if (variant.id == invoiceList.get(j).id) {
                                    invoiceList.set(j, variant);
                                    break;
                                }
                            }
                        }
                        invoiceListAdapter = new VariantListAdapter(invoiceList, getResources());
                        if (invoiceListAdapter != null && invoiceListAdapter.getItemCount() > 0) {
                            gridEmpty = false;
                        } else {
                            gridEmpty = true;
                        }
                        rcDescSrv.setAdapter(null);
                        rcDescSrv.setAdapter(invoiceListAdapter);
                        custOutServList = owner != null ? dbHelper.getRequestsForCustomer(owner.id) : null;
                        invoicesPayments = picked;
                        lstFilteredInvoices = dbHelper.getInvoicesForRequest(picked.id, picked.type);
                        amountEditText2.setText("" + picked.id);
                    }
                    if (owner == null) {
                        amountEditText.setText("");
                        selectedCustomer = null;
                    } else {
                        amountEditText.setText(owner.name + " " + owner.phone + " (" + owner.id + ")");
                        selectedCustomer = owner;
                    }
                    selectedInvoiceEntry = null;
                    actionButton.setText(activity.getString(R.string.create_and_save));
                    setGrayText();
                    actionButton.setEnabled(true);
                }
                filterEdit.setText("");
            }
        });

        // The font arrays are shared through AppConstants and are replaced each time this screen
        // is created.
        AppConstants.fontFamilies = getResources().getStringArray(R.array.font_family);
        AppConstants.fontStyles = getResources().getStringArray(R.array.font_style);
        AppConstants.fontSizes = getResources().getStringArray(R.array.font_size);

        // titlesById is the same map object as reportFields, not a copy. These empty entries are
        // therefore also present in reportFields, and keys 1–6, 20, 23–26 and 28 exist before any
        // report is built.
        labelIndex.titlesById = reportFields;
        labelIndex.titlesById.put(1, "");
        labelIndex.titlesById.put(2, "");
        labelIndex.titlesById.put(3, "");
        labelIndex.titlesById.put(4, "");
        labelIndex.titlesById.put(5, "");
        labelIndex.titlesById.put(6, "");
        labelIndex.titlesById.put(25, "");
        labelIndex.titlesById.put(23, "");
        labelIndex.titlesById.put(24, "");
        labelIndex.titlesById.put(20, "");
        labelIndex.titlesById.put(28, "");
        labelIndex.titlesById.put(26, "");
        // pageTitles is likewise the same map as reportFieldNames.
        labelIndex.pageTitles = reportFieldNames;

        // The background load starts only after all views, dialogs and listeners above exist,
        // since its failure path shows a dialog.
        LoadInvoiceTask createTask = new LoadInvoiceTask();
        createTask.activity = activity;
        createTask.execute("");

        // listed devices always run with the subscription plan
        String deviceId = Settings.Secure.getString(getContentResolver(), "android_id");
        String[] subscribedDevices = {"DEVICE_ID_1", "DEVICE_ID_2", "XXX", "XXX", "XXX", "XXX", "XXX", "XXX", "XXX", "XXX",
                "XXX", "XXX", "XXX", "XXX", "XXX", "XXX"};
        // The bound 16 must equal the array length. Null entries are skipped, and a comparison is
        // made after trimming and upper-casing both sides.
        for (int i = 0; i < 16; i++) {
            try {
                if (subscribedDevices[i] != null
                        && deviceId.toUpperCase().trim().equals(subscribedDevices[i].toUpperCase().trim())) {
                    UsageLimits.plan = UsageLimits.Plan.Subscription;
                    break;
                }
            } catch (Exception e) {
                // A null device id throws on the first comparison, which ends the search and
                // leaves the plan unchanged.
                break;
            }
        }
    }
}
