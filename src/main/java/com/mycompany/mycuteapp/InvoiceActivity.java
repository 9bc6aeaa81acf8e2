package com.mycompany.mycuteapp;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.Spinner;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.RecyclerView;

import app.db.BillingDatabaseHelper;
import app.ui.InvoiceAdapter;
import app.ui.VariantListAdapter;
import app.ui.ItemListAdapter4;
import app.ui.HighlightListAdapter;
import app.ui.CustomerItemAdapter;
import app.ui.ItemDetailAdapter;
import app.model.CustomerRecord;
import app.model.DataBasket;
import app.model.InvoiceRecord;
import app.model.Login;
import app.model.Payment;
import app.model.Task;
import app.model.VariantRecord;
import app.calc.ui.ShareFileBuilder;
import app.text.layout.Attribute;
import app.text.layout.Bookmarks;
import app.text.layout.Caption;
import app.text.layout.Glyph;
import app.text.layout.LayoutResult;
import app.text.layout.StaticTextLayout;
import app.text.layout.TextStyle;
import app.text.layout.Thumbnail;
import app.usage.UsageLimits;
import app.util.AppUtils;
import app.util.ColorUtils;

import com.abillcompany.abilldemo.R;
import com.google.android.material.navigation.NavigationView;
import com.mycompany.mycuteapp.UtilClasses.VariantEnabledEditText;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.telephony.SmsManager;
import android.text.Html;
import android.util.DisplayMetrics;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.core.view.GravityCompat;
import androidx.print.PrintHelper;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import app.ui.CheckableListAdapter5;
import app.db.SingletonHolder;
import app.calc.ui.HideKeyboardOnCancelAltListener;
import app.calc.ui.HideViewsAltListener;
import app.calc.ui.PinVisibilityAltListener;
import app.calc.ui.ShareTasks;
import app.config.AppConstants;
import app.calc.ui.SubscriptionConfirmListener;
import app.text.layout.Segment;
import app.text.layout.TemplateInfo;
import app.ui.CanvasTouchListener;
import app.ui.DateChangedListener;
import app.db.DictionaryStore;

import app.ui.InvoiceCancelListener;
import app.ui.InvoiceConfirmListener;
import app.ui.InvoiceCopyDeviceIdListener;
import app.ui.InvoiceDateChangedListener;
import app.ui.InvoiceDialogCancelListener;
import app.ui.InvoiceEditConfirmListener;
import app.ui.InvoiceExportDialogListener;
import app.ui.InvoiceFieldToggleListener;
import app.ui.InvoiceItemApplyAltListener;
import app.ui.InvoiceItemApplyListener;
import app.ui.InvoiceItemClickListener;
import app.ui.InvoiceItemClickListener2;
import app.ui.InvoiceItemClickListener3;
import app.ui.InvoiceItemClickListener4;
import app.ui.InvoiceItemSelectAltListener;
import app.ui.InvoiceItemSelectListener;
import app.ui.InvoiceSearchListener;
import app.ui.InvoiceSubscription3mListener;
import app.ui.InvoiceSubscriptionListener;
import app.ui.ItemListAdapter;
import app.ui.OpenInvoiceWebsiteListener;
import androidx.appcompat.app.AlertDialog;
import com.google.android.material.snackbar.Snackbar;
import app.ui.IdIncrementCheckListener;
import java.text.DateFormat;
import java.text.DateFormatSymbols;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Comparator;
import java.util.Date;
import java.util.Locale;
import app.util.StringUtils;

public class InvoiceActivity extends AppCompatActivity implements
        NavigationView.OnNavigationItemSelectedListener,
        View.OnTouchListener, SensorEventListener {

    public class LoadInvoiceTask extends AsyncTask<String, Integer, String> {

        public Activity activity = null;

        public LoadInvoiceTask(){

        }

        @Override
        public String doInBackground(String... param) {

            try {
                // doInBackground runs off the UI thread and reports through the outer loadFailed
                // flag, which onPostExecute then reads on the UI thread.
                loadFailed=false;
                // createFolders receives this task's activity field, which stays null unless it is
                // set before execute.
                createFolders(activity);
            } catch (Exception e){

               loadFailed=true;

            }
            return "Executed";
        }

        @Override
        public void onPostExecute(String result) {

            if (loadFailed==true) {

                // The flag is cleared after the dialog so a later run starts clean.
                promptGotoFolder();
                loadFailed=false;

            }

        }

        @Override
        public void onPreExecute() {

        }

    }

    public interface ItemClickListener {
    }

    public static ProgressDialog progressDialog;
    /**
     * This map is static, so every instance shares it; loadTemplate receives it along with the
     * other maps.
     */
    public static Map<String,String> emptyFieldMap=new HashMap<String,String>();
    public static Map<String,Integer> idByNumber=new HashMap<String,Integer>();
    public static String blankMarker="b";

    public Spinner categorySpinner;
    public SensorManager sensorManager;
    public long lastShakeTime;
    public boolean active;

    public String customerName = "";
    public String customerAddress = "";

    public EditText amountEditText=null;
    public VariantEnabledEditText addressInput=null;
    public EditText addressEdit=null;
    public EditText amountEditText2=null;
    public Button actionButton=null;
    public Button cancelButton=null;

    public ItemListAdapter4 idListAdapter = null;
    public ItemListAdapter4 helper=null;
    public VariantListAdapter itemAdapter = null;
    public VariantListAdapter invoiceListAdapter = null;
    public ItemListAdapter4 invoiceBuilder=null;
    public CustomerItemAdapter printerSettings=null;

    public View headerView = null;

    public boolean changed = false;
    public boolean isDirty = false;
    public boolean isEditing=false;
    public boolean idMode=false;
    public boolean hasChanges = false;
    public boolean dateSet = false;
    public boolean isTotalsShown = false;
    public boolean busy=false;
    public boolean discountApplied=false;

    public ListView itemListView = null;
    public RecyclerView recyclerView = null;

    public List<CustomerRecord> billItems = null;
    public List<InvoiceRecord> entries = null;
    public List<Payment> discounts = null;
    public CustomerRecord selectedCustomer = null;
    public Payment currentItem = null;
    public List<Payment> customerServices = null;
    public Payment currentInvoiceItem = null;
    public Payment[] currentItems = null;
    public InvoiceRecord currentClient = null;
    public InvoiceRecord[] invoiceArray = null;
    public List<InvoiceRecord> lines = null;
    public List<InvoiceRecord> filteredLines = null;

    public boolean enabled = true;
    public boolean loadFailed=false;

    public EditText filterEdit = null;

    public CustomerRecord[] billArrayByTitle = null;
    public CustomerRecord[] billArrayByAmount = null;
    public CustomerRecord[] billArrayByName = null;
    public VariantRecord[] invoiceArray3 = null;
    public boolean[] checkedFlags = null;
    public String[] itemNames = null;

    public Activity activity=null;
    public InvoiceActivity self = null;
    public BillingDatabaseHelper dataManager=null;

    public int menuFlags=0;
    public int pageIndex = 0;

    public AlertDialog.Builder deleteDialog = null;

    public String backupNameText = "";
    public String backupDateText = "";
    public String backupAddressText = "";
    public String backupNoteText = "";
    public int backupIndex=0;
    public int colorState=0;
    public CustomerRecord backupInvoice = null;
    public InvoiceRecord backupLine = null;
    public Payment backupItem = null;

    public List<InvoiceRecord> backupLines=null;
    public List<Payment> backupItems=null;
    public List<InvoiceRecord> backupOriginalLines=null;

    public boolean createMode = false;

    public DrawerLayout drawerLayout=null;

    public String lastName="";

    public ItemDetailAdapter invoiceDetails = null;

    public boolean firstTouch = true;
    public long firstTouchTime = 0L;
    public int shakeCount = 0;
    public float lastX = 0.0F;
    public float lastY = 0.0F;
    public float lastZ = 0.0F;

    public AlertDialog.Builder alertDialogBuilder = null;
    public AlertDialog.Builder overwriteDialog = null;
    public AlertDialog.Builder smsDialog = null;

    public Button attachDetachButton = null;
    public ListView dropdownList = null;

    public List<Caption> searchResults = new ArrayList<>();

    public Bookmarks labelIndex=new Bookmarks();

    public Map<Integer,String> reportFields= new HashMap<Integer,String>();
    public Map<Integer,String> reportFieldNames= new HashMap<Integer,String>();
    public Map<Integer,String> statusNames=null;
    public Map<Integer,String> changedValues=new HashMap<Integer, String>();

    public List<VariantRecord> excludedInvoices = new ArrayList<VariantRecord>();
    public List<VariantRecord> currentTokens = new ArrayList<VariantRecord>();

    public List<VariantRecord> invoiceList = new ArrayList<>();
    public Task[] invoiceArray2 = null;

    public Map<Integer,ArrayList<Thumbnail>> customFieldGroups = new HashMap<Integer,ArrayList<Thumbnail>>();

    public String lastLabel="";
    public String exportName="";
    public String folderName="";

    public File exportFile =null;

    public Glyph[] fieldArray = null;
    public Rect clipBounds=new Rect(0,0,0,0);
    public Rect bounds=new Rect(0,0,0,0);

    public boolean suppressReload=false;
    public boolean hasBeenTouched=false;
    public int freeItemCount=0;

    public Map<Integer,ArrayList<String>> groupedNumbers = null;
    public Set<Integer> selectedIds=new HashSet<Integer>();

    public Map<Integer,TextStyle> currentCells=new HashMap<Integer,TextStyle>();
    public Map<Integer,TextStyle> legacyCache=new HashMap<Integer,TextStyle>();
    public List<VariantRecord> invoiceRowsBackup = new ArrayList<VariantRecord>();
    public List<VariantRecord> allRows=new ArrayList<VariantRecord>();
    public Map<Integer,TextStyle> itemsByKey=new HashMap<Integer, TextStyle>();
    public Map<Integer,TextStyle> allCells=new HashMap<Integer,TextStyle>();

    public DataBasket[] invoiceArray4=null;
    public List<DataBasket> reversePaymentBuffer=null;
    public DataBasket selectedReversePayment=null;

    public boolean popUpMenuActive = false;

    public HighlightListAdapter highlightAdapter = null;

    public ImageButton addButton=null;

    public boolean needsLoad=false;

    public List<Login> loginList = null;
    public Login[] loginArray = null;

    public SimpleDateFormat dateTimeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    public SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
    public SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm:ss");

    public InvoiceRecord invoiceSummary=new InvoiceRecord();

    public ArrayList<Attribute> buttonOptions=null;

    public int recordCount=0;

	public Button button = null;
	public boolean firstFlag = false;
	public boolean secondFlag = false;
	public boolean thirdFlag = false;
	public String[] labels = null;
	public File outputFile = null;
	public boolean fourthFlag = false;
	public int counter = 0;
	public Set<Integer> idSet = new HashSet<>();
	public DataBasket[] fieldArray2 = null;
	public List<DataBasket> serviceRequests = null;
	public DataBasket selectedServiceRequest = null;
	public List<Login> taskList = null;
	public Login[] taskArray = null;

    public Spinner spinInvoiceNote;
    public String dateText = "";
    public String exportText = "";
    public EditText editTextAmount = null;
    public VariantEnabledEditText editTextAddress = null;
    public EditText editTextDate = null;
    public EditText editTextAmount2 = null;
    public Button buttonSave = null;
    public Button buttonEdit = null;
    public ListView listViewInvoices = null;
    public CustomerRecord selectedInvoice = null;
    public Payment previousItem = null;
    public Payment[] itemArray = null;
    public InvoiceRecord selectedInvoiceItem = null;
    public List<InvoiceRecord> invoiceItems2 = null, invoiceItemsOriginal = null;
    public EditText editTextNumber = null;
    public int totalSelected = 0;
    public AlertDialog.Builder dialogBuilder = null;
    public int colorIndex = 0;
    public InvoiceRecord backupInvoiceItem2 = null;
    public Payment backupInvoiceItem = null;
    public List<InvoiceRecord> backupInvoiceItems2 = null;
    public List<Payment> backupInvoiceItems = null;
    public List<InvoiceRecord> backupInvoiceItems2Original = null;
    public boolean addItem = false;
    public String backupSaveLabel = "";
    public boolean buttonSaveForTasks = true;
    public Bookmarks bookmarks = labelIndex;
    public Map<Integer, String> tokens = changedValues;
    public List<VariantRecord> currentItems2 = new ArrayList<>();
    public boolean dirty = false;
    public Set<Integer> usedNumbers = selectedIds;
    public Map<Integer, TextStyle> tokens3 = currentCells;
    public Map<Integer, TextStyle> tokens2 = legacyCache;
    public List<VariantRecord> pendingItems = new ArrayList<>();

    public boolean editMode = false;
    public CustomerRecord currentCustomer = null;
    public boolean showAll = true;
    public boolean searchMode = false;
    public Rect visibleRect = new Rect(0, 0, 0, 0);
    public boolean touchHandled = false;
    public Map<Integer, TextStyle> savedCells = new HashMap<>();

    public CustomerRecord selected_bill = null;
    public Payment opened_service_item = null;
    public InvoiceRecord selected_client = null;
    public EditText et = null;
    public boolean[] ckeckedArray = null;
    public String [] namesArray = null;
    /**
     * This must be non-null before troubleShootSearch is called.
     */
    public BillingDatabaseHelper billsDB = null;
    public Bookmarks field_list = labelIndex;
    /**
     * Being static, this map is shared by all instances of the activity.
     */
    public static Map<String, Integer> field_map = new HashMap<String, Integer>();

    public Spinner spinnerCustomerFilter;
    public SensorManager mSensorManager;
    /**
     * Set back to false after every updateInvoice call in this file. No code here sets it to true.
     */
    public boolean bDirtyRecord;
    public String statusText = "";
    public String noteText = "";
    public ItemListAdapter4 customerIdAdapter = null;
    public ItemListAdapter4 customerPhoneAdapter = null;
    public CustomerItemAdapter requestAdapter = null;
    public ItemListAdapter4 customerNameAdapter = null;
    public InvoiceAdapter templateAdapter = null;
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
    public boolean showingTemplates = false;
    public boolean showingVariants = false;
    public ListView listViewService = null;
    public RecyclerView rcDescSrv = null;
    public List<InvoiceRecord> allInvoiceList = null;
    public List<Payment> serviceList = null;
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
    public CustomerRecord[] customersByName = null;
    public CustomerRecord[] customersById = null;
    public CustomerRecord[] customersByPhone = null;
    /**
     * When filled from allInvoiceList, this has one more slot than labels, and the extra slot is
     * also false.
     */
    public boolean[] flag = null;
    public InvoiceActivity thisActivity = null;
    public BillingDatabaseHelper dbHelper = null;
    /**
     * Bit set of pending navigation actions, consumed by the drawer toggle's callback.
     */
    public int menuVal = 0;
    public int selAct = 0;
    public CustomerRecord pendingCustomer = null;
    public Payment pendingRequest = null;
    public List<InvoiceRecord> cachedInvoices = null;
    public List<Payment> cachedRequests = null;
    public List<InvoiceRecord> cachedInvoiceList = null;
    public String currentFilter = "";
    public float lastTouchX = 0.0F;
    public float lastTouchY = 0.0F;
    public Button buttonAttachDetach = null;
    public ListView lvSearch = null;
    public Map<Integer, String> extServiceRequestConverted = null;
    public Map<Integer, String> selectionCache = new HashMap<>();
    public String reportTitle = "";
    public Rect boundsRect = new Rect(0, 0, 0, 0);
    public Rect boundsRect1 = new Rect(0, 0, 0, 0);
    public boolean templateLoaded = false;
    public boolean gridEmpty = false;
    public int dispCount = 0;
    public Map<Integer, TextStyle> reportStyles = currentCells;
    public List<VariantRecord> extraVariants = excludedInvoices;
    public Map<Integer, TextStyle> reportFonts = itemsByKey;
    public DataBasket[] accountArray = null;
    public List<DataBasket> accountList = null;
    public boolean showingAccounts = false;
    public HighlightListAdapter accountAdapter = null;
    public ImageButton fabbutton = null;
    public boolean bShouldLoadInvoices = false;
    public List<Login> templateList = null;
    public Login[] templateArray = null;
    public SimpleDateFormat sdfTime = new SimpleDateFormat("yyyy-MM-dd");
    public SimpleDateFormat sdfClock = new SimpleDateFormat("HH:mm:ss");
    public int sizeLimit = 0;

    public EditText noteEdit = null;
    public InvoiceAdapter invoiceAdapter = null;
    public View rootView = null;
    public CustomerRecord customerRecord = null;
    public List<InvoiceRecord> backupRows = null;
    public VariantListAdapter variantListAdapter = null;
    public boolean isButtonEnabled = true;
    public List<VariantRecord> invoiceRows = new ArrayList<>();
    public List<VariantRecord> backupInvoiceRows = new ArrayList<>();

    public int mode = 0;

    public SensorManager manager;
    public String startDate = "";
    /**
     * UI components
     */
    public EditText catTxt = null;
    public VariantEnabledEditText prodnameTxt = null;
    public EditText km2Txt = null;
    public EditText descTxt = null;
    public Button button1 = null;
    public VariantListAdapter variantAdapter = null;
    public ListView listView = null;
    public boolean readOnly = true;
    public BillingDatabaseHelper ibo1 = null;
    public String tempInvoiceNum = "";

    public ListView productList = null;
    public List<Caption> dropdownData = new ArrayList<Caption>();
    public List<Task> invoiceItems = null;

    public Rect rCtmp = new Rect(0, 0, 0, 0);

    public VariantEnabledEditText variantEdit = null;
    public String exportFolder = "";

    // The listeners of app.ui reach this screen's state under these names. The option-list
    // listeners of the value editor get theirs from showEntryDialog when the option list opens.
    public Activity hostActivity = this, activityContext = this;
    public Context context = this;
    public BillingDatabaseHelper exportData = null;
    public Resources resources = null;
    public ArrayList<Attribute> listValues = null, attributes = null, fontList = null, buttonItems = null, fontEntries = null, priceOptions = null;
    public EditText valueText = null, editField = null, priceText = null, fontLabel = null, resultField = null, selectedFontText = null, titleView = null;
    public EditText entryText = null, searchInput = null, searchBox = null, resultOutput = null, inputField = null;
    public List<VariantRecord> lineItems = null, records = null, items = null, entryList = null, itemList = null, rows = null;
    public VariantListAdapter itemsAdapter = null, styleAdapter = null;
    public Map<Integer, TextStyle> textStyles = currentCells, styles = currentCells, styleMap = currentCells, editedFlags = currentCells, modifiedStyleMap = currentCells;
    public Map<Integer, String> valueKeys = selectionCache, keys = selectionCache, fontNames = selectionCache, hintMap = selectionCache, fontKeyMap = selectionCache, itemTitles = selectionCache;
    public boolean modified = false, dataChanged = false, isModified = false, searchApplied = false;
    public ItemDetailAdapter listAdapter = null;
    public ListView invoiceListView = null;


    // Renders the selected template into a bitmap and saves it as a JPEG; returns its path,
    // "" when nothing was written and null when a usage limit is reached.
    public String exportInvoiceImage(){

        lastLabel=labelIndex.prefix;

        // null is tested first so the other checks never see it. A blank label returns "" before
        // any quota is consumed.
        if  (lastLabel==null || lastLabel.isEmpty() || lastLabel.trim().equals("")) //no template selected
        {

            return "";
        }
        String res ="";

        File mediaStorageDir ;

        // From Android 11 (R) the folder lives under the public Documents directory, and earlier
        // versions use the external storage root. The same choice is repeated before saving.
        if ( Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {

            mediaStorageDir = new File(Environment.getExternalStoragePublicDirectory(
                    Environment.DIRECTORY_DOCUMENTS)+ File.separator +"smartfree");
        }
        else {

            mediaStorageDir = new File(Environment.getExternalStorageDirectory()
                    + File.separator + "smartfree");
        }

        String templatePath;

        SharedPreferences mPrefs = PreferenceManager.getDefaultSharedPreferences(this);
        boolean isSmartTemplateFeatureEnabled = mPrefs.getBoolean("smartTemplateFeature",false);

        // With the smart template feature on, the working copy "~temp" is loaded instead of the
        // selected label's .atl file. suppressReload forces the saved file.
        if (isSmartTemplateFeatureEnabled==true && suppressReload == false ){

            templatePath = mediaStorageDir.getPath() + File.separator
                    + "Template" + File.separator + "~temp";
        }
        else {

            templatePath = mediaStorageDir.getPath() + File.separator
                    + "Template" + File.separator + lastLabel
                    + ".atl";
        }

        LayoutResult _textLayoutResult = ShareFileBuilder.loadTemplate(templatePath, labelIndex,dataManager,customFieldGroups,emptyFieldMap,changedValues);

        if(_textLayoutResult!=null) {

            // On a null result fieldArray keeps the fields from the previous call, so an earlier
            // template can still be drawn.
            fieldArray = _textLayoutResult.glyphs;

        }

        // Only the Default plan is metered, and only when a template produced fields. More fields
        // than recordCount stops the export. Otherwise the total quota is consumed first, and the
        // per-day quota only when that call returned nonzero.
        if(UsageLimits.currentPlan == UsageLimits.Plan.Default &&
                fieldArray!=null) {
            if (fieldArray.length > recordCount) {

                showSnackbar(activity.getString(R.string.no_of_customer_valid), activity.getString(R.string.action_other_products));

                return null;

            }

            else if (dataManager != null) {

                if(UsageLimits.consumeTotalStmtLimit(dataManager)==0)

                {

                   showSnackbar(activity.getString(R.string.total_mini_estate_quota), activity.getString(R.string.action_other_products));

                    return null;

                }
                else
                {
                    if (dataManager != null) {

                        UsageLimits.consumePerDayLimit(dataManager);}

                }
            }

        }

        int scaleFactor = app.config.AppConstants.gridColumns;

        int _screenWidth = app.config.AppConstants.screenWidth;
        int _screenHeight = app.config.AppConstants.screenHeight;

        Glyph[] ar=fieldArray;

        Paint p = new Paint(Paint.FILTER_BITMAP_FLAG);
        p.setAntiAlias(true);
        p.setColor(0x0000);

        p.setStyle(Paint.Style.STROKE);
        p.setStrokeJoin(Paint.Join.ROUND);
        p.setStrokeWidth(0.5f);

        Bitmap.Config conf = Bitmap.Config.ARGB_8888;

        StaticTextLayout textLayout=new StaticTextLayout(p);

        Bitmap bmp=null;
        Canvas c=null;

        // Template coordinates are in screen units, and the bitmap is scaleFactor times larger in
        // each direction. A 720x1280 screen with scaleFactor 2 gives 1440x2560 ARGB_8888, which is
        // 3,686,400 pixels at 4 bytes, about 14.7 MB held until recycle.
        bmp=Bitmap.createBitmap(_screenWidth*scaleFactor, _screenHeight*scaleFactor, conf);
        c= new Canvas(bmp);

        if (ar != null) {
            for (int y = 0; y < ar.length; y++) {
                if (ar[y] != null && ar[y].bounds != null) {

                    // Color, style, text size, alignment and typeface are captured here and
                    // restored at the end of the loop, so each field starts from the same paint.
                    int p_color = p.getColor();
                    Rect r = new Rect();
                    r.top = ar[y].bounds.top * scaleFactor;
                    r.bottom = ar[y].bounds.bottom * scaleFactor;
                    r.left = ar[y].bounds.left * scaleFactor;
                    r.right = ar[y].bounds.right * scaleFactor;
                    // The outline uses the paint's starting color. The fill below uses column, and
                    // the borders use span.
                    c.drawRect(r, p);

                    Paint.Style p_style = p.getStyle();

                    p.setStyle(Paint.Style.FILL_AND_STROKE);
                    p.setColor(ar[y].column);
                    c.drawRect(r, p);

                    p.setColor(ar[y].span);

                    // Each border width sizes its own side, as in the template editor. The clip
                    // insets below use the same pairing, so change both together.
                    if (ar[y].rightEdge > 0)
                        ColorUtils.drawRightBorder(c, r, ar[y].rightEdge * scaleFactor, p);

                    if (ar[y].leftEdge > 0)
                        ColorUtils.drawLeftBorder(c, r, ar[y].leftEdge * scaleFactor, p);

                    if (ar[y].topEdge > 0)
                        ColorUtils.drawTopBorder(c, r, ar[y].topEdge * scaleFactor, p);

                    if (ar[y].bottomEdge > 0)
                        ColorUtils.drawBottomBorder(c, r, ar[y].bottomEdge * scaleFactor, p);

                    //clip out border

                    float offsetLeft = ar[y].scaleX - ar[y].leftEdge > 0 ? ar[y].scaleX - ar[y].leftEdge : 0;
                    // AppConstants.clipRect is shared and overwritten for every field, and the
                    // drawing below reads it. Each inset is the larger of the border width and the
                    // field's own padding, because offsetLeft adds only the amount by which scaleX
                    // exceeds leftEdge. With leftEdge 2, scaleX 5, bounds.left 10 and scaleFactor
                    // 2, left is 4 + 20 + 6 = 30, which is five template units inside the box. The
                    // int casts truncate fractions.
                    app.config.AppConstants.clipRect.left = (int) ar[y].leftEdge * scaleFactor + ar[y].bounds.left * scaleFactor + (int) offsetLeft * scaleFactor;

                    float offsetTop = ar[y].scaleY - ar[y].topEdge > 0 ? ar[y].scaleY - ar[y].topEdge : 0;
                    // The top inset pairs topEdge with scaleY, matching the top border drawn from
                    // topEdge above.
                    app.config.AppConstants.clipRect.top = (int) ar[y].topEdge * scaleFactor + ar[y].bounds.top * scaleFactor + (int) offsetTop * scaleFactor;

                    float offsetRight = ar[y].skewX - ar[y].rightEdge > 0 ? ar[y].skewX - ar[y].rightEdge : 0;
                    // The right inset pairs rightEdge with skewX, matching the right border drawn
                    // from rightEdge above.
                    app.config.AppConstants.clipRect.right = ar[y].bounds.right * scaleFactor - (int) ar[y].rightEdge * scaleFactor - (int) offsetRight * scaleFactor;

                    float offsetBottom = ar[y].skewY - ar[y].bottomEdge > 0 ? ar[y].skewY - ar[y].bottomEdge : 0;
                    app.config.AppConstants.clipRect.bottom = ar[y].bounds.bottom * scaleFactor - (int) ar[y].bottomEdge * scaleFactor - (int) offsetBottom * scaleFactor;

                    p.setColor(ar[y].color);
                    // Draw text or image depending on the field's stamp type
                    float fontSize = p.getTextSize() * scaleFactor;
                    Paint.Align alignType = p.getTextAlign();
                    p.setTextAlign(ColorUtils.toTextAlign(ar[y].padding));
                    // invoiceNames holds sizes as strings indexed by align. A non-numeric entry
                    // throws NumberFormatException and ends the export.
                    p.setTextSize(Integer.parseInt(app.config.AppConstants.invoiceNames[ar[y].align]) * scaleFactor);

                    Typeface cT = p.getTypeface();
                    p.setTypeface(Typeface.create(app.config.AppConstants.customerNames[ar[y].flagsA], ar[y].flagsB));

                    // Content is drawn only for fields whose visible flag is false; the others
                    // keep just their box and borders. Stamp 0 is text and stamp 1 is an image,
                    // and any other value draws nothing.
                    if (ar[y].visible == false) {
                        if (ar[y].stamp == 0) {

                            // ratio is the rotation in degrees. Positive angles pivot on the
                            // clip's top-right corner and negative ones on its bottom-left, and
                            // width and height are passed swapped to the layout. save and restore
                            // keep the rotation from reaching later fields.
                            if(ar[y].ratio != 0) { //rotate text
                                c.save();
                                if(ar[y].ratio > 0) {
                                    c.rotate(ar[y].ratio, app.config.AppConstants.clipRect.left + app.config.AppConstants.clipRect.width(), app.config.AppConstants.clipRect.top);
                                    textLayout.layoutText(ar[y].label, app.config.AppConstants.clipRect.height(), app.config.AppConstants.clipRect.width());
                                    textLayout.drawLines(c, app.config.AppConstants.clipRect.left + app.config.AppConstants.clipRect.width(), app.config.AppConstants.clipRect.top);
                                }
                                else{

                                    c.rotate(ar[y].ratio, app.config.AppConstants.clipRect.left, app.config.AppConstants.clipRect.top + app.config.AppConstants.clipRect.height());
                                    textLayout.layoutText(ar[y].label, app.config.AppConstants.clipRect.height(), app.config.AppConstants.clipRect.width());
                                    textLayout.drawLines(c, app.config.AppConstants.clipRect.left, app.config.AppConstants.clipRect.top + app.config.AppConstants.clipRect.height());

                                }
                                c.restore();
                            }
                            else {

                                textLayout.layoutText(ar[y].label, app.config.AppConstants.clipRect.width(), app.config.AppConstants.clipRect.height());
                                textLayout.drawLines(c, app.config.AppConstants.clipRect.left, app.config.AppConstants.clipRect.top);
                            }
                        } else if (ar[y].stamp == 1) {
                            // Images are grouped by the field's weight. The first thumbnail whose
                            // scale equals ratio is used, and the search stops there even if its
                            // bitmap is null.
                            if(customFieldGroups!=null && customFieldGroups.containsKey(ar[y].weight)) {

                                ArrayList<Thumbnail> item=customFieldGroups.get(ar[y].weight);

                                if (item != null) {

                                    for (int z = 0; z < item.size(); z++) {
                                        if (item.get(z).scale == ar[y].ratio) {

                                            if (item.get(z).bitmap != null) {

                                                clipBounds.left = 0;
                                                clipBounds.top = 0;
                                                clipBounds.right = item.get(z).bitmap.getWidth();
                                                clipBounds.bottom = item.get(z).bitmap.getHeight();
                                                bounds.top = app.config.AppConstants.clipRect.top;
                                                bounds.left = app.config.AppConstants.clipRect.left;
                                                bounds.right = app.config.AppConstants.clipRect.left + app.config.AppConstants.clipRect.width();
                                                bounds.bottom = app.config.AppConstants.clipRect.top + app.config.AppConstants.clipRect.height();

                                                // The whole bitmap is stretched to the clip rect, so
                                                // its aspect ratio is not kept.
                                                c.drawBitmap(item.get(z).bitmap, clipBounds,bounds,null);

                                            }
                                            break;
                                        }
                                    }
                                }

                            }
                        }
                    }

                    p.setColor(p_color);
                    p.setTextSize(fontSize);
                    p.setTextAlign(alignType);
                    p.setTypeface(cT);
                    p.setStyle(p_style);

                }

            }
        }

        if ( Build.VERSION.SDK_INT >= Build.VERSION_CODES.R ) {

            mediaStorageDir = new File(Environment.getExternalStoragePublicDirectory(
                    Environment.DIRECTORY_DOCUMENTS)+ File.separator +"smartfree");
        }
        else {

            mediaStorageDir = new File(Environment.getExternalStorageDirectory()
                    + File.separator + "smartfree");
        }

        // An empty exportName skips the save and returns "". res is set before writing, so it is
        // returned even when the catch below runs.
        if (!exportName.isEmpty() && !exportName.equals("")  )  {

            res =mediaStorageDir.getPath() + File.separator +folderName+File.separator +
                    exportName+ ".jpg";
            try {

                File outFile=new File(res);

                // If the folderName directory does not exist, this throws FileNotFoundException,
                // an IOException, and nothing is saved.
                FileOutputStream out = new FileOutputStream(outFile);
                bmp.compress(app.config.AppConstants.imageFormat, 100, out);
                out.flush();
                out.close();
                bmp.recycle();

            } catch (IOException e) {
                // the image is skipped if it cannot be written
            }

        }

        return res;

    }


	public void reloadData() {
		// True only when the bit for pageIndex is already set in currentIndex, e.g. currentIndex 5
		// (binary 101) with pageIndex 2 gives 5 | 4 == 5 and restarts, while pageIndex 1 gives 7
		// and does not. pageIndex must stay within 0..31 for the shift to hit its own bit.
		if(AppConstants.currentIndex == (AppConstants.currentIndex | (1 << this.pageIndex))) {
			// clear this page's bit and restart the activity
			AppConstants.currentIndex = AppConstants.currentIndex & (~(1 << this.pageIndex));
			AppConstants.noSelection = this.pageIndex;
			Intent headerIntent = this.getIntent();
			// The activity is relaunched with its own intent, but the rest of this method still
			// runs on this instance after finish().
			this.finish();
			this.startActivity(headerIntent);
		}
		
		// taskArray is replaced only by a non-empty list. Otherwise the previous array is kept and
		// sorted again.
		this.taskList = ColorUtils.loadLogins();
		if ( this.taskList != null ) {
			if (this.taskList.size() > 0) {
				Login[] taskArray2 = new Login[this.taskList.size()];
				taskArray2 = (Login[]) this.taskList.toArray(taskArray2);
				this.templateArray = this.taskArray = taskArray2;
			}
		}
		if (this.taskArray != null) {
			// Sorts by user, so every Login must have a non-null user.
			Arrays.sort(this.taskArray, new Comparator() { 
				
				public int compare(Object obj1, Object  obj2) {
					
					Login a1 = (Login)obj1;
					Login a2 = (Login)obj2;
					return a1.user.compareTo(a2.user);
					
				};
			});
		}
		// Cleared up front so that any source that loads nothing leaves its array null instead of
		// holding data from an earlier reload.
		this.customersByPhone = this.billArrayByTitle = null;
		this.customersById = this.billArrayByAmount = null;
		this.customersByName = this.billArrayByName = null;
		this.invoiceArray3 = null;
		this.allRequests = this.currentItems = null;
		this.lstAllInvoices = this.invoiceArray = null;
		this.accountArray = this.fieldArray2 = null;
		this.flag = this.checkedFlags = null;
		this.labels = null;
		if (this.dataManager != null) {
			this.billItems = this.dataManager.loadCustomers();
			BillingDatabaseHelper handler = this.dataManager;
			if (handler == null) throw null;
			List<Payment> discountList = new ArrayList<Payment>();
			SQLiteDatabase db = handler.getWritableDatabase();
			Cursor cursor = null;
			try {
				cursor = db.rawQuery("SELECT * FROM OutServiceTbl", null);
				if ((cursor!=null) && cursor.moveToFirst()) {
					String str = null;
					int col0 = cursor.getColumnIndex("ServName");
					int col1 = cursor.getColumnIndex("ServCustID");
					do {
						Payment discount = new Payment();
						int id = cursor.getInt(0);
						discount.id = id;
						
						str = cursor.getString(1);
						
						int custId  = cursor.getInt(col1);
						discount.quantity = custId;
						String label = cursor.getString(col0);
						discount.label = label;
						discount.memo = BillingDatabaseHelper.defaultServiceName;
						discount.memo = label;
						
						// The status records the source table of each merged row: 1 here, 2 for
						// service requests, 3 for estimated bills.
						discount.status = 1;
						discount.type = 1;
						
						discountList.add(discount);
					} while (cursor.moveToNext());
					
					cursor.close();
				}
			}  
			catch (Exception e) { } 
			// An empty result becomes null, so the merge below handles "no rows" and "query threw"
			// the same way.
			if (discountList.size() == 0) {
				discountList = null;
			}
			
			List<Payment> serviceRequestList = new ArrayList<Payment>();
			db = handler.getWritableDatabase();
			
			try {
				cursor = db.rawQuery("SELECT * FROM ServiceRequestTbl", null);
				if ((cursor!=null) && cursor.moveToFirst()) {
					int col1 = cursor.getColumnIndex("ServiceReqCustID");
					do {
						Payment  servreques = new Payment ();
						int id = cursor.getInt(0);
						
						servreques.id = id;
						
						String str = cursor.getString(1);
						
						int custId  = cursor.getInt(col1);
						servreques.quantity = custId;
						
						servreques.memo = BillingDatabaseHelper.defaultText;
						servreques.status = 2;
						servreques.type = 2;
						
						serviceRequestList.add(servreques);
					} while (cursor.moveToNext());
					
					cursor.close();
				}
			}  
			catch (Exception e) { } 
			if (serviceRequestList.size() == 0) {
				serviceRequestList = null;
			}
			
			List<Payment> estimatedBillList = new ArrayList<Payment>();
			db = handler.getWritableDatabase();
			
			try {
				cursor = db.rawQuery("SELECT * FROM EstimatedBillTbl", null);
				if ((cursor!=null) && cursor.moveToFirst()) {
					String str = null;
					int col1 = cursor.getColumnIndex("EstBillCustID");
					int col0 = cursor.getColumnIndex("EstBillName");
					do {
						Payment  estbill = new Payment ();
						long id = cursor.getInt(0);
						
						estbill.id = id;
						long d = estbill.id;
						str = Long.toString(d);
						
						int custId  = cursor.getInt(col1);
						estbill.quantity = custId;
						
						str = cursor.getString(col0);
						estbill.memo = str;
						estbill.status = 3;
						estbill.type = 3;

						
						estimatedBillList.add(estbill);
					} while (cursor.moveToNext());
					
					cursor.close();
				}
			}  
			catch (Exception e) { } 
			if (estimatedBillList.size() == 0) {
				estimatedBillList = null;
			}
			
			List<Payment> obs = null;
			// Merge order is always OutServiceTbl rows, then ServiceRequestTbl, then
			// EstimatedBillTbl, appended into the first non-null list. With 2, 0 and 3 rows this
			// takes the third branch and gives 5 entries. If all three are null, discounts ends up
			// null.
			if ((discountList != null) && (serviceRequestList != null) && (estimatedBillList != null))  {
				discountList.addAll(serviceRequestList);
				discountList.addAll(estimatedBillList);
				obs = discountList;
			}
			else if ((discountList != null) && (serviceRequestList != null) && (estimatedBillList == null)) {
				discountList.addAll(serviceRequestList);
				obs = discountList;
			}
			else if ((discountList != null) && (estimatedBillList != null) && (serviceRequestList == null)) {
				discountList.addAll(estimatedBillList);
				obs = discountList;
			}
			else if ((discountList == null) && (estimatedBillList != null) && (serviceRequestList != null)) {
				serviceRequestList.addAll(estimatedBillList);
				obs = serviceRequestList;
			}
			else if (discountList == null) {
				if (serviceRequestList == null) {
					if (estimatedBillList != null) {
						obs = estimatedBillList;
					}
				}
				else {
					obs = serviceRequestList;
				}
			}
			else obs = discountList;
			
			this.discounts = obs;
			this.serviceRequests = this.dataManager.getDataBaskets();

			handler = dataManager;

			DataBasket spec = new DataBasket();
			db = handler.getWritableDatabase();
			
			cursor = null;
			boolean processed = false;
			try {
				// Only the first row with StatementInv = 1 is used. processed stays false when
				// there is no such row, and then both selectedServiceRequest and statusNames
				// become null.
				cursor = db.rawQuery("SELECT *  FROM DataBasketTblV2 WHERE StatementInv= 1", null);
				if ((cursor != null) ) if (cursor.moveToFirst()) {
					// only the first row is read
					processed = true;
					int inum = 0;
					do {
						if(inum == 1) break;
						else {
							int itemId = cursor.getInt(0);
							spec.id = itemId;
							itemId = cursor.getInt(2);
							spec.statementInv = itemId;
							itemId = cursor.getInt(3);
							spec.statementEst = itemId;
							inum++;
							itemId   = cursor.getInt(4);
							int itemId1 = 0;
							spec.statementSvr = itemId;
							spec.statementResv1 = cursor.getInt(5);
							itemId1   = cursor.getInt(6);
							spec.name = cursor.getString(7);
						}
					} while (cursor.moveToNext());
					
					cursor.close();
				}
			}
			catch (Exception e) { } 


			if(!processed) spec  = null;
			this.selectedServiceRequest = spec;
			if (this.selectedServiceRequest != null) {
				
				// The basket id is narrowed to int for the lookup.
				this.statusNames = dataManager.getBasketVariantIds((int)this.selectedServiceRequest.id);
			}
			else this.statusNames = null;
			
			this.invoiceList = this.invoiceRows = this.currentItems2 = this.currentTokens = this.dataManager.loadVariants(this.currentCells, null, "1", this.itemsByKey, this.excludedInvoices);
			this.entries = this.dataManager.loadInvoices();
		}
		if (this.billItems != null) {
			// Three separate copies of the same records, so each one can be sorted by its own key
			// below.
			this.customersByPhone = this.billArrayByTitle = this.billItems.toArray(new CustomerRecord[this.billItems.size()]);
			this.customersById = this.billArrayByAmount = this.billItems.toArray(new CustomerRecord[this.billItems.size()]);
			this.customersByName = this.billArrayByName = this.billItems.toArray(new CustomerRecord[this.billItems.size()]);
		}
		
		if (this.entries != null) {
			this.labels = new String[this.entries.size()];
			// checkedFlags has one slot more than entries. With 3 entries, labels has length 3 and
			// checkedFlags length 4, and the loop leaves iNum at 3 so that the extra slot gets
			// cleared as well.
			this.flag = this.checkedFlags = new boolean[this.entries.size() +1];
		}
		
		if (this.entries != null) {
			this.invoiceArray = new InvoiceRecord[this.entries.size()];
			this.lstAllInvoices = this.invoiceArray = (InvoiceRecord[]) this.entries.toArray(this.invoiceArray);
			int iNum = 0;
			for (iNum =0; iNum < this.entries.size(); iNum++) {
				this.labels[iNum] = "0";
				
				this.checkedFlags[iNum] = false; 
				
			};
			
			this.checkedFlags[iNum] = false;
		}
		
		if (this.serviceRequests != null) {
			this.accountArray = this.fieldArray2 = this.serviceRequests.toArray(new DataBasket[this.serviceRequests.size()]);
		}
		
		if (this.discounts != null)  {
			this.allRequests = this.currentItems = this.discounts.toArray(new Payment[this.discounts.size()]);
		} 
		
		if (this.currentTokens  != null)  {
			
			// The adapter is rebuilt on every reload, so recyclerView must already be set before
			// reloadData runs.
			this.invoiceArray3 = this.currentTokens.toArray(new VariantRecord[this.currentTokens.size()]);
			
			// create an adapter for the variant records
			this.invoiceListAdapter = this.itemAdapter = new VariantListAdapter(this.currentTokens,this.getResources());
			//set adapter with recycler view
			this.recyclerView.setAdapter(this.itemAdapter);
			
		}
		
		//sort
		if (this.billArrayByTitle != null) {
			Arrays.sort(this.billArrayByTitle, new Comparator() { 
				
				public int compare(Object obj1, Object  obj2) {
					
					CustomerRecord a1 = (CustomerRecord)obj1;
					CustomerRecord a2 = (CustomerRecord)obj2;
					return a1.phone.compareTo(a2.phone);
				};
			});
		}
		
		if (this.fieldArray2 != null) {
			
			Arrays.sort(this.fieldArray2, new Comparator() { 
				
				public int compare(Object obj1, Object  obj2) {
					
					DataBasket a1 = (DataBasket)obj1;
					DataBasket a2 = (DataBasket)obj2;
					return a1.name.compareTo(a2.name);
					
				};
			});
		}
		
		if (this.billArrayByAmount != null) {
			Arrays.sort(this.billArrayByAmount, new Comparator() { 
				
				public int compare(Object obj1, Object  obj2) {
					
					CustomerRecord a1 = (CustomerRecord)obj1;
					CustomerRecord a2 = (CustomerRecord)obj2;
					long id1 = a1.id;
					long id2 = a2.id;
					int num = 0;
					// Compares explicitly rather than subtracting the long ids, which could
					// overflow an int result. Order is ascending by id.
					if (id2 > id1) num = -1;
					else if (id2 == id1) num = 0;
					else num = 1;
					
					return num;
				};
			});
		}
		if (this.billArrayByName != null) {
			Arrays.sort(this.billArrayByName, new Comparator() { 
				
				public int compare(Object obj1, Object  obj2) {
					
					CustomerRecord a1 = (CustomerRecord)obj1;
					CustomerRecord a2 = (CustomerRecord)obj2;
					return a1.name.compareTo(a2.name);
					
				};
			});
		}
		
		if (this.currentItems != null) {
			// The array is reordered by ascending id, so the table-origin order survives only in
			// the discounts list.
			Arrays.sort(this.currentItems, new Comparator() { 
				
				public int compare(Object obj1, Object  obj2) {
					
					Payment a1 = (Payment)obj1;
					Payment a2 = (Payment)obj2;
					long id1 = a1.id;
					long id2 = a2.id;
					int num = 0;
					if (id2 > id1) num = -1;
					else if (id2 == id1) num = 0;
					else num = 1;
					
					return num;
				};
			});
		}
		
		// Settings are loaded and the Invoice screen selected off the UI thread. Any exception is
		// swallowed and the task still returns "Executed". filterEdit must be non-null.
		DataLoadTask loadTask = new DataLoadTask();
		loadTask.execute(new String[]{""});
		this.filterEdit.setText("");
	}

	/**
	 * Non-static inner class, so each running task holds a reference to this activity.
	 */
	public class DataLoadTask extends AsyncTask<String, String, String> {

	  @Override
	  public void onPreExecute() {
		  // this is run on UI thread
	  }

	  @Override
	  public String doInBackground( String[] name) {
 		  
		  try {
			  // this is run on background thread
			  AppConstants.currentSettings.clearEntries();
			  AppConstants.currentSettings.importSource(AppConstants.Screen.Invoice);
		  }
		  catch (Exception ex) { }
		  return "Executed";
	  }

	  @Override
	  public void onPostExecute(String result) {
	    // this is run on UI thread
	  }
	}

 
	
	public void populateLabels() {

		// Registers these keys with empty titles.
		this.labelIndex.titlesById.put(1 ,"");
		this.labelIndex.titlesById.put(2,"");
		this.labelIndex.titlesById.put(3,"");
		this.labelIndex.titlesById.put(4,"");
		this.labelIndex.titlesById.put(5,"");
		this.labelIndex.titlesById.put(6,"");
		this.labelIndex.titlesById.put(25,"");
		this.labelIndex.titlesById.put(23,"");
		this.labelIndex.titlesById.put(24,"");
		this.labelIndex.titlesById.put(20,"");
		this.labelIndex.titlesById.put(28,"");
		this.labelIndex.titlesById.put(26,"");  
		
	}

	
	public void rebuildLabelIndex() {
		
		// Rebuilt from scratch on each call. A later row with the same id overwrites an earlier
		// one, and ids are narrowed to int.
		this.labelIndex.pageTitles.clear();
		if (this.allRows != null) {
			for ( int i = 0; i < this.allRows.size(); i++) {
				this.labelIndex.pageTitles.put((int)this.allRows.get(i).id, this.allRows.get(i).value);
			}
		}
	}

    /**
     * Any non-empty field stashes the current form, clears it and switches the save button into
     * create mode. The list view, suggestions and dropdown are hidden in every case.
     */
    public void validateAndSave() {

        // Each bit marks one input field that holds text
        int invalidFlags = 0;




        if (!editTextAmount.getText().toString().trim().equals("")
                && !editTextAmount.getText().toString().trim().isEmpty()) {
            invalidFlags |= 0x1;
        }


        if (!editTextAddress.getText().toString().trim().equals("")
                && !editTextAddress.getText().toString().trim().isEmpty()) {
            invalidFlags |= 0x4;
        }

        if (!editTextDate.getText().toString().trim().equals("")
                && !editTextDate.getText().toString().trim().isEmpty()) {
            invalidFlags |= 0x10;
        }
        if (!editTextNumber.getText().toString().trim().equals("")
                && !editTextNumber.getText().toString().trim().isEmpty()) {
            invalidFlags |= 0x20;
        }
        if (!editTextAmount2.getText().toString().trim().equals("")
                && !editTextAmount2.getText().toString().trim().isEmpty()) {
            invalidFlags |= 0x40;
        }
        if (!editTextNumber.getText().toString().trim().equals("")
                && !editTextNumber.getText().toString().trim().isEmpty()) {
            invalidFlags |= 0x80;
        }


        // A single field with text is enough to enter this branch. The backups must be taken
        // before clearForm() wipes the fields.
        if (invalidFlags != 0) {

            spinInvoiceNote.setSelection(0);


            backupNameText = editTextAmount.getText().toString().trim();
            backupDateText = editTextAddress.getText().toString().trim();
            backupAddressText = editTextDate.getText().toString().trim();
            backupNoteText = editTextAmount2.getText().toString().trim();
            backupInvoice = selectedCustomer;
            backupLine = selectedInvoiceEntry;
            backupItem = invoicesPayments;
            // These assignments copy list references, not contents, so later changes to these
            // lists also show through the backups.
            backupLines = lstCreatedInvoices;
            backupItems = custOutServList;
            backupRows = lstFilteredInvoices;
            backupSaveLabel = buttonSave.getText().toString().trim();
            buttonSave.getCurrentTextColor();
            backupIndex = colorState;

            clearForm();
            populateLabels();
            bookmarks.pageTitles.clear();
            createMode = true;
            buttonSave.setText(activity.getString(R.string.create_and_save));
            setRedText();
            // Keeps the enabled state the save button had before it is forced on.
            isButtonEnabled = buttonSave.isEnabled();
            buttonSave.setEnabled(true);
            // When dirty is set, the styles and items are left in place and only the flag is
            // reset.
            if (!dirty) {

                // Move the current styles and items into their backup collections
                if (tokens2 != null && tokens3 != null) {
                    tokens2.clear();
                    // Each copied entry is a new TextStyle, so later edits to tokens3 do not reach
                    // tokens2. Null styles are dropped.
                    for (Integer ix : tokens3.keySet()) {
                        TextStyle style = tokens3.get(ix);
                        TextStyle style1 = new TextStyle();
                        if (style == null) continue;
                        style1.fontName = style.fontName;
                        style1.fontPath = style.fontPath;
                        style1.italic = style.italic;
                        style1.bold = style.bold;
                        style1.size = style.size;
                        tokens2.put(ix, style1);
                    }
                    tokens3.clear();
                }
                if (backupInvoiceRows != null && currentItems2 != null) {
                    backupInvoiceRows.clear();
                    for (int ix = 0; ix < currentItems2.size(); ix++)
                        backupInvoiceRows.add(currentItems2.get(ix));
                    currentItems2.clear();
                    recyclerView.setAdapter(null);
                }


            } else dirty = false;
            tokens.clear();
            reloadData();


        }


        listViewInvoices.setVisibility(View.INVISIBLE);
        hideSuggestions();
        hideDropdown();

    }

    /**
     * Rebuilds idByNumber, groupedNumbers and usedNumbers from currentItems2.
     */
    public boolean refresh() {
        boolean returnBoolean = false;
        idByNumber.clear();

        for (int ix = 0; currentItems2 != null && ix < currentItems2.size(); ix++) {
            long id = currentItems2.get(ix).id;
            // Entries with number 0 are never mapped.
            if (id == 0) continue;
            // The long is cut to int, so 4294967297 becomes the key "1". A later entry with the
            // same number overwrites the group of an earlier one.
            idByNumber.put(Integer.toString((int) id), currentItems2.get(ix).groupNumber);
        }
        // Drop entries that have a blank value and no linked id
        for (int ix = 0; currentItems2 != null && ix < currentItems2.size(); ix++) {
            long id = currentItems2.get(ix).id;
            if (currentItems2.get(ix).value.trim().equals("")
                    || currentItems2.get(ix).value.trim().isEmpty()) {


                // The key is removed even when another entry with the same number has a non-blank
                // value, because the map keeps only one entry per number.
                if (currentItems2.get(ix).image == 0L) {
                    if (id == 0) {
                    } else {
                        if (idByNumber.containsKey(Integer.toString((int) id))) {
                            idByNumber.remove(Integer.toString((int) id));
                        }
                    }
                }
            }
        }


        // Group the sorted keys by the number each one maps to
        Map<String, Integer> map = idByNumber;
        Map<Integer, ArrayList<String>> result = new HashMap<Integer, ArrayList<String>>();
        usedNumbers.clear();
        if (map != null) {
            // The keys are sorted as strings, so "10" comes before "9" in each group's list.
            String[] sortedKeys = map.keySet().toArray(new String[map.size()]);
            if (sortedKeys != null && sortedKeys.length > 0)
                Arrays.sort(sortedKeys);

            int size = 0;
            if (sortedKeys != null) size = sortedKeys.length;

            ArrayList<String> keys = null;
            for (int k = 0; k < size; k++) {

                Integer num = map.get(sortedKeys[k]);

                if (result.containsKey(num)) keys = result.get(num);
                else keys = null;

                if (keys == null) {
                    keys = new ArrayList<String>();
                    keys.add(sortedKeys[k]);
                } else keys.add(sortedKeys[k]);

                // Maps each group to the number strings that point to it. Example: {"10"→2, "7"→2,
                // "9"→5} gives 2→["10","7"] and 5→["9"].
                result.put(num, keys);
                usedNumbers.add(num);

            }

        }

        // groupedNumbers stays null until refresh() first runs.
        groupedNumbers = result;

        return returnBoolean;
    }

    /**
     * Opens a picker that writes a date, a time or both into editTextAddress and into the entry of
     * currentItems2 whose id equals id. Picking also closes the calling dialog.
     */
    public void showDateTimePicker(final int id, final AlertDialog dialog) {

        final View dialogView = LayoutInflater.from(activity).inflate(R.layout.cal_view_one_date_time, null);
        final EditText editText = (EditText) dialogView.findViewById(R.id.editTextTime);

        editText.setHint(editText.getHint().toString() + " 23:59:59");


        final DatePicker datePicker = (DatePicker) dialogView.findViewById(R.id.datePicker1);
        Button set = (Button) dialogView.findViewById(R.id.buttonDate);
        Button set2 = (Button) dialogView.findViewById(R.id.buttonTime);
        Button set3 = (Button) dialogView.findViewById(R.id.buttonDateTime);

        set.setText(getString(R.string.date));
        set2.setText(getString(R.string.time));
        set3.setText(getString(R.string.date) + " " + getString(R.string.time));

        Calendar currentCalendar = Calendar.getInstance();
        final int year = currentCalendar.get(Calendar.YEAR);
        final int month = currentCalendar.get(Calendar.MONTH);
        final int day = currentCalendar.get(Calendar.DATE);

        // Calendar.MONTH is zero-based, so March comes back as 2 and is written as 3.
        // onDateChanged below also receives a zero-based month.
        dateText = "" + year + "-" + ColorUtils.formatDatePart((month + 1)) + "-" + ColorUtils.formatDatePart(day);

        final int hour = currentCalendar.get(Calendar.HOUR_OF_DAY);
        final int minute = currentCalendar.get(Calendar.MINUTE);
        final int second = currentCalendar.get(Calendar.SECOND);


        exportText = ColorUtils.formatTimePart(hour) + ":" + ColorUtils.formatTimePart(minute) + ":" + ColorUtils.formatTimePart(second);
        editText.setText(exportText);


        DatePicker.OnDateChangedListener dormatDateOnChangedListener = new DatePicker.OnDateChangedListener() {
            @Override
            public void onDateChanged(DatePicker view, int year, int monthOfYear, int dayOfMonth) {

                dateText = "" + year + "-" + ColorUtils.formatDatePart((monthOfYear + 1)) + "-" + ColorUtils.formatDatePart(dayOfMonth);


            }
        };
        datePicker.init(year, month, day, dormatDateOnChangedListener);

        AlertDialog.Builder dialogBuilder2 = new AlertDialog.Builder(activity);
        dialogBuilder2.setView(dialogView);
        dialogBuilder2.setCancelable(true);
        final AlertDialog alertDialog = dialogBuilder2.create();
        // setLayoutDirection exists from API 17 onward. Forcing left-to-right keeps the picker
        // from mirroring in right-to-left locales.
        if (Build.VERSION.SDK_INT >= 17)
            alertDialog.getWindow().getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_LTR);

        // getButton is called after show() because the dialog creates its buttons only when it is
        // shown.
        alertDialog.show();
        alertDialog.getButton(AlertDialog.BUTTON_NEGATIVE)
                .setTextColor(Color.WHITE);
        alertDialog.getButton(AlertDialog.BUTTON_POSITIVE)
                .setTextColor(Color.WHITE);


        set.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                editTextAddress.setText(dateText);

                // Mark the style of the picked entry as set and clear the mark on all others
                if (tokens3 != null) {
                    for (Integer ix : tokens3.keySet()) {
                        TextStyle style = tokens3.get(ix);
                        TextStyle style1 = new TextStyle();
                        if (id == ix.intValue()) {

                            // A null style is skipped and stays null, so this entry gets neither
                            // the picked text nor the italic mark.
                            if (style == null) continue;
                            style1.fontName = style.fontName;
                            style1.fontPath = dateText.trim();
                            style1.italic = true;


                        } else {
                            if (style == null) continue;
                            style1.fontName = style.fontName;
                            style1.fontPath = style.fontPath;
                            style1.italic = false;

                        }
                        style1.bold = style.bold;

                        style1.size = style.size;
                        // This only replaces the value of a key that already exists, so the
                        // HashMap is not structurally changed and iterating keySet does not throw
                        // ConcurrentModificationException.
                        tokens3.put(ix, style1);
                    }

                }
                invoiceListAdapter.notifyDataSetChanged();


                // Only the first entry with a matching id is updated. If none matches, only the
                // styles and editTextAddress change.
                for (int xx = 0; xx < currentItems2.size(); xx++) {
                    if (currentItems2.get(xx).id == id) {
                        currentItems2.get(xx).value = dateText.trim();
                        break;
                    }
                }

                recalculateTotals();


                invoiceListAdapter.notifyDataSetChanged();


                editTextNumber.setText("");

                active = true;

                alertDialog.dismiss();

                if (dialog != null) dialog.dismiss();

            }
        });
        set2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String finalDate;
                if (editText.getText().toString().trim().equals("")) {
                    Calendar currentCalendar = Calendar.getInstance();
                    // An empty time field takes the time of the click, not the time when the
                    // dialog opened, and also overwrites exportText.
                    exportText = ColorUtils.formatTimePart(currentCalendar.get(Calendar.HOUR_OF_DAY)) + ":" + ColorUtils.formatTimePart(currentCalendar.get(Calendar.MINUTE)) + ":" + ColorUtils.formatTimePart(currentCalendar.get(Calendar.SECOND));
                    finalDate = exportText;

                } else finalDate = editText.getText().toString();
                editTextAddress.setText(finalDate);

                if (tokens3 != null) {
                    for (Integer ix : tokens3.keySet()) {

                        TextStyle style = tokens3.get(ix);
                        TextStyle style1 = new TextStyle();
                        if (id == ix.intValue()) {


                            if (style == null) continue;
                            style1.fontName = style.fontName;
                            style1.fontPath = finalDate.trim();
                            style1.italic = true;


                        } else {
                            if (style == null) continue;
                            style1.fontName = style.fontName;
                            style1.fontPath = style.fontPath;
                            style1.italic = false;

                        }
                        style1.bold = style.bold;

                        style1.size = style.size;
                        tokens3.put(ix, style1);
                    }

                }
                invoiceListAdapter.notifyDataSetChanged();

                for (int xx = 0; xx < currentItems2.size(); xx++) {
                    if (currentItems2.get(xx).id == id) {
                        currentItems2.get(xx).value = finalDate.trim();
                        break;
                    }
                }


                recalculateTotals();

                invoiceListAdapter.notifyDataSetChanged();
                editTextNumber.setText("");

                active = true;


                alertDialog.dismiss();
                if (dialog != null) dialog.dismiss();


            }
        });
        set3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String finalDate = "";
                if (editText.getText().toString().trim().equals("")) {
                    Calendar currentCalendar = Calendar.getInstance();
                    exportText = ColorUtils.formatTimePart(currentCalendar.get(Calendar.HOUR_OF_DAY)) + ":" + ColorUtils.formatTimePart(currentCalendar.get(Calendar.MINUTE)) + ":" + ColorUtils.formatTimePart(currentCalendar.get(Calendar.SECOND));
                    // If the date was never changed, dateText still holds the date set when this
                    // dialog opened. Each call resets it to today.
                    finalDate = dateText + " " + exportText;

                } else finalDate = dateText + " " + editText.getText().toString().trim();


                editTextAddress.setText(finalDate);


                if (tokens3 != null) {
                    for (Integer ix : tokens3.keySet()) {
                        TextStyle style = tokens3.get(ix);
                        TextStyle style1 = new TextStyle();
                        if (id == ix.intValue()) {

                            if (style == null) continue;
                            style1.fontName = style.fontName;
                            style1.fontPath = finalDate.trim();
                            style1.italic = true;


                        } else {
                            if (style == null) continue;
                            style1.fontName = style.fontName;
                            style1.fontPath = style.fontPath;
                            style1.italic = false;

                        }
                        style1.bold = style.bold;

                        style1.size = style.size;
                        tokens3.put(ix, style1);
                    }

                }
                invoiceListAdapter.notifyDataSetChanged();

                for (int xx = 0; xx < currentItems2.size(); xx++) {
                    if (currentItems2.get(xx).id == id) {
                        currentItems2.get(xx).value = finalDate.trim();
                        break;
                    }
                }

                recalculateTotals();


                invoiceListAdapter.notifyDataSetChanged();
                editTextNumber.setText("");

                active = true;


                alertDialog.dismiss();

                if (dialog != null) dialog.dismiss();

            }
        });


    }

    /**
     * Builds and shows a two-date picker dialog, both dates starting at today. It returns the
     * TemplateInfo straight away; the date listeners and the search listener fill it in later, so
     * the caller must not read it as final on return. Without a dataManager, no dialog is shown
     * and the result has selected false.
     */
    public TemplateInfo showDateRangeDialog(final Resources res) {

        final TemplateInfo customDate = new TemplateInfo();
        customDate.selected = false;

        if (dataManager == null) {
            return customDate;
        }

        final LayoutInflater inflater = LayoutInflater.from(activity);
        final View layout = inflater.inflate(R.layout.cal_view_two_dates, null);

        final DatePicker picker1 = (DatePicker) layout.findViewById(R.id.datePicker1);
        final DatePicker picker2 = (DatePicker) layout.findViewById(R.id.datePicker2);
        final TextView dateView1 = (TextView) layout.findViewById(R.id.textViewDate1);
        final TextView dateView2 = (TextView) layout.findViewById(R.id.textViewDate2);
        final ImageButton searchButton = (ImageButton) layout.findViewById(R.id.imageSearch);

        Calendar cal = Calendar.getInstance();

        int year = cal.get(Calendar.YEAR);
        int month = cal.get(Calendar.MONTH);
        int day = cal.get(Calendar.DAY_OF_MONTH);

        // Calendar.MONTH counts from 0, so 1 is added before padding. Both ends of the range start
        // as the same date string.
        customDate.name = year + "-" + ColorUtils.padTwoDigits(month + 1) + "-" + ColorUtils.padTwoDigits(day);
        customDate.path = year + "-" + ColorUtils.padTwoDigits(month + 1) + "-" + ColorUtils.padTwoDigits(day);

        dateView1.setText(customDate.name);
        dateView2.setText(customDate.path);

        invoiceListView = listViewService;
        picker1.init(year, month, day, new InvoiceDateChangedListener(this, customDate, dateView1));

        picker2.init(year, month, day, new DateChangedListener(this, customDate, dateView2));

        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        // Custom content view, cancelable dialog
        AlertDialog.Builder params = builder;
        params.setView(layout);
        params.setCancelable(true);
        AlertDialog dialog = builder.create();

        // setLayoutDirection exists only from API 17. Forcing left-to-right keeps the two pickers
        // in the same order under right-to-left locales.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            dialog.getWindow().getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
        }

        dialog.show();
        Button first = dialog.getButton(DialogInterface.BUTTON_NEGATIVE);

        first.setTextColor(Color.WHITE);

        Button second = dialog.getButton(DialogInterface.BUTTON_POSITIVE);

        second.setTextColor(Color.WHITE);
        searchButton.setOnClickListener(new InvoiceSearchListener(this, customDate, dateView1, dateView2, res, dialog));

        return customDate;
    }

    /**
     * Shows this device's Settings.Secure.ANDROID_ID in a dialog with a copy action. The id is
     * read fresh on each call.
     */
    public void showAndroidIdDialog() {

        final LayoutInflater inflater = LayoutInflater.from(activity);
        final View layout = inflater.inflate(R.layout.our_service, null);
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        final String androidId = Settings.Secure.getString(getContentResolver(),
                Settings.Secure.ANDROID_ID);

        TextView lblText = (TextView) layout.findViewById(R.id.textViewPromo);

        lblText.setText("Android Id:" + androidId);
        // Custom content view, cancelable dialog
        AlertDialog.Builder params = builder;
        params.setView(layout);
        params.setCancelable(true);
        builder.setPositiveButton(
                activity.getString(R.string.string_copy),
                new InvoiceCopyDeviceIdListener(this));

        AlertDialog dialog = builder.create();
        dialog.show();

        Button first = dialog.getButton(DialogInterface.BUTTON_NEGATIVE);

        first.setVisibility(View.VISIBLE);

        Button second = dialog.getButton(DialogInterface.BUTTON_POSITIVE);

        second.setVisibility(View.VISIBLE);
        Button last = dialog.getButton(DialogInterface.BUTTON_POSITIVE);

        last.setTextColor(Color.WHITE);
    }

    /**
     * Opens an editor for the token whose id matches. The editor also offers an option list, a
     * date picker and a small calculator. On confirm, it updates the address text, the cell map,
     * the token value and the changed set, then refreshes totals. Read-only or locked variants can
     * be opened, but confirming them changes nothing.
     */
    public void showEntryDialog(
            String backText, final int id, final VariantRecord variant, int mathTag) {

        String tok = "";

        // Only the first token with a matching id is used. If none matches, the input starts
        // empty.
        for (int index = 0; index < currentTokens.size(); index++) {
            if (currentTokens.get(index).id == id) {
                tok = currentTokens.get(index).value;
                break;
            }
        }

        LayoutInflater inflater = LayoutInflater.from(activity);
        final View layout = inflater.inflate(R.layout.dialog_capture_text, null);
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);

        builder.setView(layout);

        final TextView textView = (TextView) layout.findViewById(R.id.textView1);

        textView.setText(backText);

        final EditText userInput = (EditText) layout.findViewById(R.id.editTextDialogUserInput);
        final ImageView lstImageView = (ImageView) layout.findViewById(R.id.imageViewList);
        final ImageView calImageView = (ImageView) layout.findViewById(R.id.imageViewCalendar);
        final ImageView mathImageView = (ImageView) layout.findViewById(R.id.imageViewMath);
        final EditText mathText = (EditText) layout.findViewById(R.id.textViewMath);
        final ImageView plusImageView = (ImageView) layout.findViewById(R.id.imageViewPlus);
        final ImageView minusImageView = (ImageView) layout.findViewById(R.id.imageViewMinus);
        final ImageView multiplyImageView = (ImageView) layout.findViewById(R.id.imageViewMultiply);
        final ImageView divisionImageView = (ImageView) layout.findViewById(R.id.imageViewDivision);

        // mathTag 1 hides the list, calendar and calculator buttons, leaving plain text entry
        // only.
        if (mathTag == 1) {
            lstImageView.setVisibility(View.INVISIBLE);
            calImageView.setVisibility(View.INVISIBLE);
            mathImageView.setVisibility(View.INVISIBLE);
        }

        // The calculator row always starts hidden and is only revealed by the math button.
        mathText.setVisibility(View.INVISIBLE);
        plusImageView.setVisibility(View.INVISIBLE);
        minusImageView.setVisibility(View.INVISIBLE);
        multiplyImageView.setVisibility(View.INVISIBLE);
        divisionImageView.setVisibility(View.INVISIBLE);
        userInput.setText(tok);
        builder.setCancelable(true);
        builder.setPositiveButton(
                getString(R.string.string_yes),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Both checks must pass before anything changes. A readOnly of 1 or a
                        // locked of 1 skips all updates, and the dialog is still cancelled below.
                        if (variant.calculation != 1 && variant.flag != 1L) {
                            String token = "";
                            // This rebuilds the whole text from every token in list order, using
                            // the trimmed user input for the edited id. Each value is followed by
                            // a blank line, so tokens "A" and "B" with B edited to "C" give
                            // "A\n\nC\n\n".
                            for (int index = 0; index < currentTokens.size(); index++) {
                                token +=
                                        currentTokens.get(index).id == id
                                                ? userInput.getText().toString().trim()
                                                : currentTokens.get(index).value;
                                token += "\n\n";
                            }
                            addressInput.setText(token);
                            // This marks the activity as active after the address text is
                            // replaced.
                            active = true;

                            if (currentCells != null) {

                                // Only values are replaced for keys that already exist, so this
                                // put does not change the HashMap's structure and the key-set loop
                                // can keep running. Every non-null entry becomes a new TextStyle,
                                // and only the edited id keeps edited set to true. Earlier edited
                                // flags on other cells are reset to false, and null entries are
                                // skipped and stay null.
                                for (Integer key : currentCells.keySet()) {

                                    TextStyle sample = currentCells.get(key);
                                    TextStyle obj = new TextStyle();

                                    if (id == key.intValue()) {
                                        if (sample == null) {
                                            continue;
                                        }
                                        obj.fontName = sample.fontName;
                                        obj.fontPath = StringUtils.trimmedText(userInput);
                                        obj.italic = true;
                                    } else {
                                        if (sample == null) {
                                            continue;
                                        }
                                        obj.fontName = sample.fontName;
                                        obj.fontPath = sample.fontPath;
                                        obj.italic = false;
                                    }

                                    obj.bold = sample.bold;
                                    obj.size = sample.size;

                                    currentCells.put(key, obj);
                                }
                            }

                            invoiceListAdapter.notifyDataSetChanged();

                            for (int index = 0; index < currentTokens.size(); index++) {
                                if (currentTokens.get(index).id == id) {
                                    // The stored value is the trimmed input, the same text written
                                    // into the address field above.
                                    currentTokens.get(index).value = StringUtils.trimmedText(userInput);
                                    // The id is recorded as changed only when the trimmed value
                                    // differs from the trimmed original. The entry is never
                                    // removed here, so editing a value back to its original still
                                    // leaves the id in changedValues.
                                    if (!currentTokens
                                            .get(index)
                                            .value
                                            .trim()
                                            .equals(currentTokens.get(index).text.trim())) {
                                        changedValues.put(id, "");
                                    }
                                    break;
                                }
                            }
                            invoiceListAdapter.notifyDataSetChanged();

                            // The filter is cleared before totals are recalculated so the lists
                            // are no longer limited by the old search text.
                            filterEdit.setText("");
                            recalculateTotals();
                        }
                        // Runs whether or not the edit was applied, so a read-only confirm just
                        // closes the dialog.
                        dialog.cancel();
                    }
                });

        builder.setNegativeButton(
                getString(R.string.string_no),
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                });

        final AlertDialog dialog = builder.create();

        // This colour is applied when the dialog is shown, after its buttons exist.
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {

            @Override
            public void onShow(final DialogInterface shownDialog) {
                dialog.getButton(DialogInterface.BUTTON_NEUTRAL).setTextColor(
                        androidx.core.content.ContextCompat.getColor(activity, R.color.pure_yellow));
            }
        });

        dialog.show();
        Button first = dialog.getButton(DialogInterface.BUTTON_NEGATIVE);

        first.setTextColor(Color.WHITE);

        Button second = dialog.getButton(DialogInterface.BUTTON_POSITIVE);

        second.setTextColor(Color.WHITE);
        lstImageView.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Opening the option list always hides the calculator row first, even when
                        // the variant is read-only.
                        mathText.setVisibility(View.INVISIBLE);
                        plusImageView.setVisibility(View.INVISIBLE);
                        minusImageView.setVisibility(View.INVISIBLE);
                        multiplyImageView.setVisibility(View.INVISIBLE);
                        divisionImageView.setVisibility(View.INVISIBLE);
                        if (variant.calculation != 1 && variant.flag != 1L) {

                            final LayoutInflater inflater = LayoutInflater.from(activity);
                            final View layout = inflater.inflate(R.layout.name_value_list, null);
                            final Button topLeftButton = (Button) layout.findViewById(R.id.buttonname1);
                            final Button bottomLeftButton = (Button) layout.findViewById(R.id.buttonname2);
                            final Button topCentreButton = (Button) layout.findViewById(R.id.buttonname3);
                            final Button bottomCetreButton = (Button) layout.findViewById(R.id.buttonname4);
                            final Button topRightButton = (Button) layout.findViewById(R.id.buttonname5);
                            final Button bottomRightButton = (Button) layout.findViewById(R.id.buttonname6);
                            final Button leftPosButton = (Button) layout.findViewById(R.id.buttonname7);
                            final Button centrePosButton = (Button) layout.findViewById(R.id.buttonname8);
                            final Button rightPosButton = (Button) layout.findViewById(R.id.buttonname9);

                            // The options are reloaded from the database only for ids of 10000 and
                            // above. Lower ids reuse whatever buttonOptions already holds from an
                            // earlier call, which may be null or empty.
                            if (id >= 10000) {
                                if (buttonOptions != null) {
                                    // clear() empties the old list object in place before the
                                    // field is pointed at the new one, so any other holder of that
                                    // list sees it empty.
                                    buttonOptions.clear();
                                }

                                buttonOptions = dataManager.getNameValues(id);
                            }

                            // With no options, no dialog opens and the tap only hides the
                            // calculator row. Only the first nine options get a button. Any option
                            // past index 8 is ignored, and buttons with no option keep their
                            // layout text but still get a listener.
                            if (buttonOptions != null && buttonOptions.size() > 0) {

                                for (int index = 0; index < buttonOptions.size(); index++) {
                                    switch (index) {
                                        case 0:
                                            StringUtils.setOptionButton(
                                                    topLeftButton, buttonOptions.get(index).key, index);
                                            break;
                                        case 1:
                                            StringUtils.setOptionButton(
                                                    bottomLeftButton, buttonOptions.get(index).key, index);
                                            break;
                                        case 2:
                                            StringUtils.setOptionButton(
                                                    topCentreButton, buttonOptions.get(index).key, index);
                                            break;
                                        case 3:
                                            StringUtils.setOptionButton(
                                                    bottomCetreButton, buttonOptions.get(index).key, index);
                                            break;
                                        case 4:
                                            StringUtils.setOptionButton(
                                                    topRightButton, buttonOptions.get(index).key, index);
                                            break;
                                        case 5:
                                            StringUtils.setOptionButton(
                                                    bottomRightButton, buttonOptions.get(index).key, index);
                                            break;
                                        case 6:
                                            StringUtils.setOptionButton(
                                                    leftPosButton, buttonOptions.get(index).key, index);
                                            break;
                                        case 7:
                                            StringUtils.setOptionButton(
                                                    centrePosButton, buttonOptions.get(index).key, index);
                                            break;
                                        case 8:
                                            StringUtils.setOptionButton(
                                                    rightPosButton, buttonOptions.get(index).key, index);
                                            break;
                                    }
                                }

                                AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                                // Custom content view, cancelable dialog
                                AlertDialog.Builder params = builder;
                                params.setView(layout);
                                params.setCancelable(true);

                                AlertDialog optionDialog = builder.create();

                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                                    optionDialog.getWindow().getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
                                }

                                optionDialog.show();
                                Button first = optionDialog.getButton(DialogInterface.BUTTON_NEGATIVE);

                                first.setVisibility(View.GONE);

                                Button second = optionDialog.getButton(DialogInterface.BUTTON_POSITIVE);

                                second.setVisibility(View.GONE);
                                listValues = attributes = fontList = buttonItems = fontEntries = priceOptions = buttonOptions;
                                valueText = editField = priceText = fontLabel = resultField = selectedFontText = titleView = userInput;
                                entryText = searchInput = searchBox = resultOutput = inputField = filterEdit;
                                lineItems = records = items = entryList = itemList = rows = currentTokens;
                                itemsAdapter = styleAdapter = itemAdapter = invoiceListAdapter;
                                resources = getResources();
                                // Each option button gets both the option dialog and the edit
                                // dialog, so its listener can close either one.
                                topLeftButton.setOnClickListener(
                                        new InvoiceItemSelectListener(
                                                InvoiceActivity.this, topLeftButton, id, optionDialog, dialog));

                                bottomLeftButton.setOnClickListener(
                                        new InvoiceItemSelectAltListener(
                                                InvoiceActivity.this, bottomLeftButton, id, optionDialog, dialog));

                                topCentreButton.setOnClickListener(
                                        new InvoiceItemApplyListener( InvoiceActivity.this, topCentreButton, id, optionDialog, dialog));

                                bottomCetreButton.setOnClickListener(
                                        new InvoiceItemApplyAltListener( InvoiceActivity.this, bottomCetreButton, id, optionDialog, dialog));

                                topRightButton.setOnClickListener(
                                        new InvoiceItemClickListener3( InvoiceActivity.this, topRightButton, id, optionDialog, dialog));

                                bottomRightButton.setOnClickListener(
                                        new InvoiceItemClickListener4( InvoiceActivity.this, bottomRightButton, id, optionDialog, dialog));

                                leftPosButton.setOnClickListener(
                                        new InvoiceItemClickListener( InvoiceActivity.this, leftPosButton, id, optionDialog, dialog));

                                centrePosButton.setOnClickListener(
                                        new InvoiceEditConfirmListener(InvoiceActivity.this, centrePosButton, id, optionDialog, dialog));

                                rightPosButton.setOnClickListener(
                                        new InvoiceItemClickListener2( InvoiceActivity.this, rightPosButton, id, optionDialog, dialog));
                            }
                        }
                    }
                });
        calImageView.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        mathText.setVisibility(View.INVISIBLE);
                        plusImageView.setVisibility(View.INVISIBLE);
                        minusImageView.setVisibility(View.INVISIBLE);
                        multiplyImageView.setVisibility(View.INVISIBLE);
                        divisionImageView.setVisibility(View.INVISIBLE);
                        if (variant.calculation != 1 && variant.flag != 1L) {
                            // The date picker receives the edit dialog along with the token id.
                            // Read-only or locked variants never open it.
                            showDateTimePicker(id, dialog);
                        }
                    }
                });
        mathImageView.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The calculator row follows the visibility of the math input
                        int visibility =
                                mathText.getVisibility() == View.VISIBLE
                                        ? View.INVISIBLE
                                        : View.VISIBLE;
                        mathText.setVisibility(visibility);
                        plusImageView.setVisibility(visibility);
                        minusImageView.setVisibility(visibility);
                        multiplyImageView.setVisibility(visibility);
                        divisionImageView.setVisibility(visibility);
                    }
                });
        plusImageView.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The current input is the left operand and the math field is the right
                        // one. The result replaces the input, so repeated taps chain, for example
                        // 10 then +5 then +5 gives 20. A blank result leaves the input unchanged.
                        String result =
                                calculate(
                                        StringUtils.trimmedText(userInput),
                                        mathText.getText().toString().trim(),
                                        '+');
                        if (!result.trim().equals("")) {
                            userInput.setText(result);
                        }
                    }
                });
        minusImageView.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        String result =
                                calculate(
                                        StringUtils.trimmedText(userInput),
                                        mathText.getText().toString().trim(),
                                        '-');
                        if (!result.trim().equals("")) {
                            userInput.setText(result);
                        }
                    }
                });
        multiplyImageView.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        String result =
                                calculate(
                                        StringUtils.trimmedText(userInput),
                                        mathText.getText().toString().trim(),
                                        '*');
                        if (!result.trim().equals("")) {
                            userInput.setText(result);
                        }
                    }
                });
        divisionImageView.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        String result =
                                calculate(
                                        StringUtils.trimmedText(userInput),
                                        mathText.getText().toString().trim(),
                                        '/');
                        if (!result.trim().equals("")) {
                            userInput.setText(result);
                        }
                    }
                });
    }

    public void promptDownloadNow()
    {
        LayoutInflater infl = LayoutInflater.from(activity);
        View view = infl.inflate(R.layout.download_dialog_data, null);
        TextView promptText = (TextView) view.findViewById(R.id.textViewDownloadInfo);

        // The layout is inflated fresh on each call, so prepending the recommendation text never
        // stacks up across calls.
        String msgText = promptText.getText().toString();
        promptText.setText(getString(R.string.latest_recom_sample) + "\n" + msgText);

        AlertDialog.Builder  dialBuilder = new AlertDialog.Builder(activity);
        dialBuilder.setView(view);
        dialBuilder.setCancelable(true);

        dialBuilder.setPositiveButton( getString(R.string.string_yes), new InvoiceExportDialogListener(this));
        dialBuilder.setNegativeButton( getString(R.string.string_no),  new InvoiceCancelListener(this));

        AlertDialog dialo2 = dialBuilder.create();
        dialo2.show();

        StringUtils.setDialogSize(dialo2,  -2, -1,-1,-1);
    }

    
    public void promptGotoFolder()
    {
        LayoutInflater inflater = LayoutInflater.from(activity);
        
        // UI to be created
        //===================
        View view = inflater.inflate(R.layout.folder_blank_dialog, null);
        
        AlertDialog.Builder  dialBuilder = new AlertDialog.Builder(activity);
        dialBuilder.setView(view);
        dialBuilder.setCancelable(true);

        AlertDialog dialog = dialBuilder.create();
        
        StringUtils.setFolderDialogSize(dialog,  -2, -1,-1,-1);
    }

    
    public void showSubscriptionDialog()
    {
        LayoutInflater infl = LayoutInflater.from(activity);
        View layout = infl.inflate(R.layout.dialog_subcription_options, null);
        AlertDialog.Builder dialBuilder = new AlertDialog.Builder(activity);

        Button btnSubcription1month  = (Button) layout.findViewById(R.id.button1Month);
        Button btnSubcription3month  = (Button) layout.findViewById(R.id.button3Month);
        Button btnSubcription12month = (Button) layout.findViewById(R.id.button12Month);
       
        Button btnRenewSubscription  = (Button) layout.findViewById(R.id.buttonVisit);
        btnRenewSubscription.setTextColor(Color.rgb(30, 247,236));
        // The renew button is hidden for users already on the Subscription plan.
        if( UsageLimits.currentPlan == UsageLimits.Plan.Subscription ) {
        	btnRenewSubscription.setVisibility(View.GONE);
        }

        dialBuilder.setView(layout);
        dialBuilder.setCancelable(true);

        AlertDialog dialog = dialBuilder.create();
        dialog.show();
        
        (dialog.getButton(DialogInterface.BUTTON_NEGATIVE)).setVisibility(View.INVISIBLE);
        (dialog.getButton(DialogInterface.BUTTON_POSITIVE)).setVisibility(View.INVISIBLE);
        
        btnSubcription1month.setOnClickListener(new InvoiceSubscriptionListener(this, dialog));
        btnSubcription3month.setOnClickListener(new InvoiceSubscription3mListener(this, dialog));
        btnRenewSubscription.setOnClickListener(new OpenInvoiceWebsiteListener(this, dialog));

    }

    
    /**
     * Shows a read-only text value under the given prompt.
     *
     * @param prompt
     * @param txtValue
     */
    public void showEntryTimeDialog(String prompt,
            String txtValue)
    {
        LayoutInflater infl = LayoutInflater.from(activity);
        View layout = infl.inflate(R.layout.dialog_capture_text, null);
        
        AlertDialog.Builder  dialBuilder = new AlertDialog.Builder(activity);
        dialBuilder.setView(layout);
        
        TextView ltxt = (TextView) layout.findViewById(R.id.textView1);
        ltxt.setText(prompt);
        
        EditText et = (EditText)layout.findViewById(R.id.editTextDialogUserInput);
        ImageView list  = (ImageView) layout.findViewById(R.id.imageViewList);
        ImageView cal   = (ImageView) layout.findViewById(R.id.imageViewCalendar);
        ImageView mathm = (ImageView) layout.findViewById(R.id.imageViewMath);
        EditText mt = (EditText) layout.findViewById(R.id.textViewMath);
        
        ImageView plus   = (ImageView) layout.findViewById(R.id.imageViewPlus);
        ImageView minus  = (ImageView) layout.findViewById(R.id.imageViewMinus);
        ImageView mpy    = (ImageView) layout.findViewById(R.id.imageViewMultiply);
        ImageView div    = (ImageView) layout.findViewById(R.id.imageViewDivision);

        // Set buttons
        //=============
        cal.setVisibility(View.GONE);
        mathm.setVisibility(View.GONE);
        list.setVisibility(View.GONE);
        
        et.setText(txtValue);
        // Removing the key listener stops typing into the field while txtValue stays on screen,
        // which keeps the field read-only.
        et.setKeyListener(null);
        mt.setVisibility(View.GONE);
        
        plus.setVisibility(View.GONE);
        minus.setVisibility(View.GONE);
        mpy.setVisibility(View.GONE);
        div.setVisibility(View.GONE);

        dialBuilder.setCancelable(true);

        // Create dialog
        //======================
        AlertDialog dialog = dialBuilder.create();

        dialog.show();
        (dialog.getButton(DialogInterface.BUTTON_NEGATIVE)).setVisibility(View.GONE);
        (dialog.getButton(DialogInterface.BUTTON_POSITIVE)).setVisibility(View.GONE);
    }

    
    /**
     * Raise trouble shooter dialog
     * Clean-up data or disable increment unique sequences
     */
    public void troubleShootSearch()
    {
        int s = 0;

        LayoutInflater infl = LayoutInflater.from(activity);
        View view = infl.inflate(R.layout.trouble_shoot, null);

        AlertDialog.Builder  dialBuilder = new AlertDialog.Builder(activity);

        CheckBox chkMasterClear = (CheckBox) view.findViewById(R.id.checkCleanUp);
        CheckBox chkIncBillNumberder = (CheckBox) view.findViewById(R.id.checkIDIncrement);

        TextView tv5 = (TextView) view.findViewById(R.id.ServiceIDSet);
        TextView tv6 = (TextView) view.findViewById(R.id.ServiceReqIDSet);
        TextView tv7 = (TextView) view.findViewById(R.id.InvoiceIDSet);
        TextView tv8 = (TextView) view.findViewById(R.id.EstimateIDSet);

        EditText et1 = (EditText) view.findViewById(R.id.editTextServiceID);
        EditText et2 = (EditText) view.findViewById(R.id.editTextServiceReqID);
        EditText et3 = (EditText) view.findViewById(R.id.editTextInvoiceID);
        EditText et4 = (EditText) view.findViewById(R.id.editTextEstimateID);

        // The five counts are read from billsDB once, when the dialog opens. They are handed to
        // InvoiceConfirmListener as plain ints, so changes made while the dialog is open are not
        // seen.
        s = billsDB.getMaxServiceId();
        final int bill_num_size = s;

        s = billsDB.getMaxServiceRequestId();
        final int bill_request_size = s;

        s = billsDB.getMaxInvoiceId();
        final int bill_invoice_size = s;

        s = billsDB.getMaxBillId();
        final int bill_estimate_size = s;

        s = billsDB.getPeerID();
        final int bill_snapshot_size = s;

        // Each checkbox listener is given the other checkbox and the same four label and field
        // pairs, so the two boxes act on a shared set of rows.
        chkMasterClear.setOnCheckedChangeListener(new InvoiceFieldToggleListener(this, chkIncBillNumberder, tv5, tv6, tv7, tv8, et1, et2, et3, et4));

        chkIncBillNumberder.setOnCheckedChangeListener(new IdIncrementCheckListener(this, chkMasterClear, tv5, tv6, tv7, tv8, et1, et2, et3, et4));

        dialBuilder.setView(view);

        // Positive button should commit
        //
        dialBuilder.setPositiveButton(activity.getString(R.string.string_yes), new InvoiceConfirmListener(this, chkMasterClear, chkIncBillNumberder, et1, bill_snapshot_size, et2, et3, et4, bill_num_size, bill_request_size, bill_invoice_size, bill_estimate_size) );
        dialBuilder.setNegativeButton(activity.getString(R.string.string_no), new InvoiceDialogCancelListener(this));
        dialBuilder.setCancelable(true);

        AlertDialog dialog = dialBuilder.create();
        dialog.show();

        StringUtils.setDialogSize(dialog, -2, -1, -1, -1);
    }

    public Map<Integer, String> getFieldNameValueMapHashMap()
    {
    String symbolDate = "";
    String symbolTime = "";
    String symbolDateTime = "";
    String symbolWeekDay = "";
    String symbolDay = "";
    String symbolMonth = "";
    String symbolYear = "";

        // Common variables
        //=================

        field_list.titlesById.put( 1, (selectedCustomer == null) ?   ""  : selectedCustomer.name);
        field_list.titlesById.put( 2, (selectedCustomer == null) ?   ""  : selectedCustomer.idText);
        field_list.titlesById.put( 3, (selectedCustomer == null) ?   ""  : selectedCustomer.phone);
        field_list.titlesById.put( 4, (selectedCustomer == null) ?  ""  : selectedCustomer.email);

        field_list.titlesById.put( 5, (selectedCustomer == null) ?   ""  : selectedCustomer.addressLine1 + " " +
                selectedCustomer.addressLine2 + " " +
                selectedCustomer.city + " " +
                selectedCustomer.state + " " +
                selectedCustomer.zip + " " +
                selectedCustomer.country);
        // Bill items
        //===============
        field_list.titlesById.put( 6, (invoicesPayments == null) ?  "" : Integer.toString((int) invoicesPayments.id));
        field_list.titlesById.put(26, (invoicesPayments == null) ?  "" : Integer.toString((int) invoicesPayments.id));
        field_list.titlesById.put(25, (invoicesPayments == null) ?  "" : Integer.toString((int) invoicesPayments.id));

        // Appending "" turns a into text whatever its type is.
        field_list.titlesById.put(20, (selectedInvoiceEntry == null) ?  ""  : selectedInvoiceEntry.id + "");
        field_list.titlesById.put(28, (selectedInvoiceEntry == null) ?  ""  : selectedInvoiceEntry.name);

        Date now = new Date();
        // Ids 23 and 24 use the default-locale medium date and date-time styles.
        field_list.titlesById.put(23, DateFormat.getDateInstance().format(now));
        field_list.titlesById.put(24, DateFormat.getDateTimeInstance().format(now));


        SimpleDateFormat localDateFormat = null;
        // Neither format is given a locale, so the device default applies. "hh.mm aa" is 12-hour,
        // so 14:05 gives "02.05 PM". "kk:mm:ss" counts hours 1–24, so midnight shows as
        // "24:00:00".
        SimpleDateFormat localDateFormat2 = new SimpleDateFormat("hh.mm aa");
        SimpleDateFormat localDateFormat3 = new SimpleDateFormat("kk:mm:ss");
        Calendar localCalendar = Calendar.getInstance();

        localCalendar.setTime(now);
        DateFormatSymbols localDateFormatSymbols = new DateFormatSymbols();

        // getMonth() is zero-based (0–11), so it indexes getMonths() directly. The +1 turns it
        // into the 1–12 month number, so March is 3.
        symbolDate = localDateFormatSymbols.getMonths()[now.getMonth()];
        symbolMonth = ColorUtils.padTwoDigits(now.getMonth()+1);
        localDateFormat = new SimpleDateFormat("EEEE");

        symbolTime = localDateFormat2.format(now);
        symbolDateTime = localDateFormat3.format(now);

        // In Calendar, 5 is DAY_OF_MONTH and 1 is YEAR.
        symbolDay = ColorUtils.padTwoDigits(localCalendar.get(5));
        symbolYear = String.valueOf(localCalendar.get(1));

        symbolWeekDay = localDateFormat.format(now);

        field_list.titlesById.put(35, symbolDate);
        field_list.titlesById.put(36, symbolMonth);
        field_list.titlesById.put(37, symbolWeekDay);
        field_list.titlesById.put(38, symbolTime);
        field_list.titlesById.put(39, symbolDateTime);
        field_list.titlesById.put(40, symbolDay);
        field_list.titlesById.put(41, symbolYear);

        // Field 42 is the size of the static field_map, which is shared by every instance.
        field_list.titlesById.put(42, ""+field_map.size());

        return field_list.titlesById;
    }

    /**
     * Refreshes only the date and time fields.
     */
    public Map<Integer, String> getDateFieldValueMap()
    {
        Date now = new Date();
        field_list.titlesById.put(23, DateFormat.getDateInstance().format(now));
        field_list.titlesById.put(24, DateFormat.getDateTimeInstance().format(now));

        SimpleDateFormat localDateFormat2 = new SimpleDateFormat("hh.mm aa");
        SimpleDateFormat localDateFormat3 = new SimpleDateFormat("kk:mm:ss");
        Calendar localCalendar = Calendar.getInstance();

        localCalendar.setTime(now);

        field_list.titlesById.put(35, new DateFormatSymbols().getMonths()[now.getMonth()]);
        field_list.titlesById.put(36, ColorUtils.padTwoDigits(now.getMonth()+1));
        field_list.titlesById.put(37, new SimpleDateFormat("EEEE").format(now));
        field_list.titlesById.put(38, localDateFormat2.format(now));
        field_list.titlesById.put(39, localDateFormat3.format(now));
        field_list.titlesById.put(40, ColorUtils.padTwoDigits(localCalendar.get(5)));
        field_list.titlesById.put(41, String.valueOf(localCalendar.get(1)));
        field_list.titlesById.put(42, ""+field_map.size());

        return field_list.titlesById;
    }

    /**
     * Callbacks for rows of rcDescSrv. position is the adapter position in invoiceList.
     */
    public interface ItemClickHandler extends ItemClickListener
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
            pageIndex = selAct = AppConstants.noSelection;
            AppConstants.noSelection = -1;
        } else {
            pageIndex = selAct = AppConstants.selectedIndex++;
        }

        setContentView(R.layout.activity_invoice);
        setTitle("");

        activity = this;
        thisActivity = this;

        final Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        if (Build.VERSION.SDK_INT >= 24) {
            AppUtils.relaxStrictMode();
        }
        // ObjectAnimator.ofArgb and the window status bar color both need API 21. The animation
        // starts from whatever color the window already has.
        if (Build.VERSION.SDK_INT >= 21) {
            int colorFrom = getWindow().getStatusBarColor();
            int colorTo = ContextCompat.getColor(activity, R.color.coolestRealTransRed1);
            ObjectAnimator.ofArgb(getWindow(), "statusBarColor", colorFrom, colorTo).start();
        }

        rootView = coordinatorLayoutView = findViewById(android.R.id.content);
        final Resources res = getResources();

        dropdownList = productList = lvSearch = (ListView) findViewById(R.id.listViewSearch);

        manager = sensorManager = mSensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
        drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);

        androidx.appcompat.app.ActionBarDrawerToggle toggle = new androidx.appcompat.app.ActionBarDrawerToggle(
                this, drawerLayout, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close)
        {
            @Override
            public void onDrawerOpened(View drawerView) {
                super.onDrawerOpened(drawerView);
            }

            @Override
            public void onDrawerClosed(View drawerView)
            {
                super.onDrawerClosed(drawerView);

                // run the action picked in the navigation drawer and clear its flag
                if ((menuVal & 0x04) != 0) {
                    Intent pref = new Intent(activity, WeBillPreferencesActivity.class);
                    InvoiceActivity.this.startActivity(pref);
                    // Each branch clears only its own bit, so other requests stay pending.
                    menuVal &= ~0x04;
                    // refreshOnResume starts out true. Every path that hands control to another
                    // screen, chooser or print job sets it false first.
                    refreshOnResume = false;
                } else if ((menuVal & 0x02) != 0) {
                    Intent prof = new Intent(activity, ProfileActivity.class);
                    InvoiceActivity.this.startActivity(prof);
                    menuVal &= ~0x02;
                    refreshOnResume = false;
                } else if ((menuVal & 0x10) != 0) {
                    troubleShootSearch();
                    menuVal &= ~0x10;
                } else if ((menuVal & 0x20) != 0) {
                    sendEmail();
                    menuVal &= ~0x20;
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
                    menuVal &= ~0x01;
                } else if ((menuVal & 0x40) != 0) {
                    Intent faqIntent = new Intent(activity, FAQActivity.class);
                    InvoiceActivity.this.startActivity(faqIntent);
                    menuVal &= ~0x40;
                    refreshOnResume = false;
                } else if ((menuVal & 0x80) != 0) {
                    promptDownloadNow();
                    menuVal &= ~0x80;
                } else if ((menuVal & 0x100) != 0) {
                    showSubscriptionDialog();
                    menuVal &= ~0x100;
                } else if ((menuVal & 0x200) != 0) {
                    InvoiceActivity.this.startActivity(new Intent(Intent.ACTION_VIEW,
                            Uri.parse("https://vendor.example/privacy-policy")));
                    menuVal &= ~0x200;
                } else if ((menuVal & 0x400) != 0) {
                    InvoiceActivity.this.startActivity(new Intent(Intent.ACTION_VIEW,
                            Uri.parse("https://vendor.example/")));
                    menuVal &= ~0x400;
                }
            }
        };

        drawerLayout.setDrawerListener(toggle);
        toggle.syncState();

        ((NavigationView) findViewById(R.id.nav_view)).setNavigationItemSelectedListener(this);

        RelativeLayout relativeLayout = (RelativeLayout) findViewById(R.id.content_invoice);

        // One shared helper serves the whole process. sizeLimit is read from it once, here.
        dataManager = billsDB = ibo1 = exportData = dbHelper = SingletonHolder.getInstance();
        recordCount = sizeLimit = dbHelper.getSizeLimit();

        // Settings are created only for the first screen that finds none. Later screens reuse that
        // object.
        if (AppConstants.currentSettings == null) {
            AppConstants.currentSettings = new DictionaryStore(this, dbHelper);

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

        itemListView = listViewInvoices = listView = listViewService = (ListView) findViewById(R.id.listViewService);
        recyclerView = rcDescSrv = (RecyclerView) findViewById(R.id.recycleDescSrv);

        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getApplicationContext());
        rcDescSrv.setLayoutManager(mLayoutManager);
        rcDescSrv.setItemAnimator(new DefaultItemAnimator());
        rcDescSrv.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));

        // Taps and long taps on the grid are ignored while invoiceList is empty. Any exception,
        // such as a position no longer in the list, is swallowed so a stale tap does not close the
        // screen.
        rcDescSrv.addOnItemTouchListener(new RecyclerItemClickListener(this, rcDescSrv, new ItemClickHandler() {
            @Override
            public void onItemClick(View view, int position)
            {
                try {
                    if (invoiceList != null && invoiceList.size() > 0) {
                        VariantRecord variantRecord = invoiceList.get(position);
                        // Built-in variants take their title from a string resource. User variants
                        // use their stored name.
                        String varTitle = variantRecord.application != 0L
                                ? activity.getString((int) variantRecord.resId) : variantRecord.name;
                        // Entries of type 1, or with dateFlag 1, open the time dialog instead of
                        // the value editor.
                        if (variantRecord.calculation != 1 && variantRecord.flag != 1L) {
                            showEntryDialog(varTitle, (int) variantRecord.id, variantRecord, (int) variantRecord.calculation);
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
                        if (variantRecord.application != 0L) {
                            activity.getString((int) variantRecord.resId);
                        }
                        if (variantRecord.calculation != 1 && variantRecord.flag != 1L) {
                            showDateTimePicker((int) variantRecord.id, null);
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
        editTextAmount = amountEditText = (EditText) findViewById(R.id.textViewCustNameSvr);
        editTextAddress = addressInput = (VariantEnabledEditText) findViewById(R.id.textViewDescSrv);
        editTextDate = addressEdit = (EditText) findViewById(R.id.textViewService);
        noteEdit = editTextAmount2 = amountEditText2 = (EditText) findViewById(R.id.textViewServiceRequest);
        buttonSave = actionButton = (Button) findViewById(R.id.buttonSave);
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

        categorySpinner = spinInvoiceNote = spinnerCustomerFilter = (Spinner) findViewById(R.id.buttonNameNote);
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
                    invoiceRecord.text = addressInput.getText().toString().trim();
                    invoiceRecord.id = selectedInvoiceEntry.id;
                    invoiceRecord.idText = Integer.toString(invoiceRecord.id);
                    Payment request = invoicesPayments;
                    if (request != null) {
                        invoiceRecord.requestId = (int) request.id;
                        invoiceRecord.requestType = request.type;

                        recalculateTotals();
                        dbHelper.saveOutInvoice(invoiceRecord, invoiceList);
                        bDirtyRecord = false;

                        selectedInvoiceEntry.name = invoiceRecord.name;
                        selectedInvoiceEntry.text = invoiceRecord.text;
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
        editTextNumber = filterEdit = (EditText) findViewById(R.id.spinnerTempList);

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
                        dbHelper.bumpMaxOutInvIDOn(db, (int) invID - 1);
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
                    invoiceRecord.id = dbHelper.getMaxOutInvId();
                    invoiceRecord.text = addressInput.getText().toString().trim();
                    invoiceRecord.customerId = (int) selectedCustomer.id;
                    Payment request = invoicesPayments;
                    invoiceRecord.requestId = (int) request.id;
                    invoiceRecord.requestType = request.type;

                    List<VariantRecord> lst = invoiceList;
                    int isSaved;

                    // the free plan stops at 30 invoices or when the plan's invoice limit is used up
                    if (UsageLimits.currentPlan == UsageLimits.Plan.Default
                            && (dbHelper.countOutInvoices() >= 30 || UsageLimits.consumeTotalInvoiceLimit(dbHelper) == 0L)) {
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
                        dbHelper.bumpMaxOutInvID(invoiceRecord.id);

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
                        invoiceList = currentTokens = invoiceRows = currentItems2 = dbHelper.loadReportVariants(reportStyles, invoiceRecord.id, 1, reportFonts, extraVariants, null, null);
                        invoiceListAdapter = new VariantListAdapter(invoiceList, getResources());
                        rcDescSrv.setAdapter(null);
                        rcDescSrv.setAdapter(invoiceListAdapter);

                        CustomerRecord oldSelectedCustomer = dbHelper.getCustomerByInvoice(invoiceRecord.id);
                        Payment oldInvoicesPayments = dbHelper.getInvoiceInfo(invoiceRecord.id);
                        if (oldSelectedCustomer != null) {
                            lstCreatedInvoices = dbHelper.getOutInvoices((int) oldSelectedCustomer.id);
                            custOutServList = dbHelper.getCustomerItems(oldSelectedCustomer.id);
                        } else {
                            lstCreatedInvoices = null;
                            custOutServList = null;
                        }

                        if (selectedServiceRequest != null) {
                            extServiceRequestConverted = dbHelper.getBasketVariantIds((int) selectedServiceRequest.id);
                        } else {
                            extServiceRequestConverted = null;
                        }

                        // buildInvoiceDetails returns two records. Index 0 becomes the selected
                        // invoice, and index 1 is the summary whose note is used in share and
                        // email text.
                        InvoiceRecord[] invoiceRecs = dbHelper.buildVariantText(invoiceRecord, invoiceRecord.id, extServiceRequestConverted);
                        InvoiceRecord truInvoice = invoiceRecs[0];
                        invoiceSummary = invoiceRecs[1];
                        selectedInvoiceEntry = truInvoice;

                        addressEdit.setText("" + truInvoice.name);
                        addressInput.setText(truInvoice.text);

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
                        // The new invoice's receipt can go to the customer by SMS.
                        smsDialog.show();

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
                    invoiceRecord.text = addressInput.getText().toString().trim();
                    invoiceRecord.id = selectedInvoiceEntry.id;
                    invoiceRecord.idText = Integer.toString(invoiceRecord.id);
                    Payment request = invoicesPayments;
                    if (request != null) {
                        invoiceRecord.requestId = (int) request.id;
                        invoiceRecord.requestType = request.type;

                        // Grid edits are gathered into invoiceList before updateInvoice so the
                        // stored variant values match the screen.
                        recalculateTotals();
                        dbHelper.saveOutInvoice(invoiceRecord, invoiceList);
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
                        selectedInvoiceEntry.text = invoiceRecord.text;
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
                            CheckableListAdapter5 invoiceBuilder = new CheckableListAdapter5(activity, lstAllInvoices, records, res, labels, flag);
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
                            String[] allCheckedItems = ((CheckableListAdapter5) listViewService.getAdapter()).getSelectedCodes();
                            if (allCheckedItems != null) {
                                if (allCheckedItems.length > 0) {
                                    dbHelper.deleteInvoices(allCheckedItems);
                                }
                            } else {
                                dbHelper.resetOutInvoices();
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
                DataBasket[] selAccounts = {new DataBasket()};
                if (selectedServiceRequest != null)
                    selAccounts[0] = selectedServiceRequest;

                if (accountArray != null) {
                    accountAdapter = new HighlightListAdapter(activity, accountArray, selAccounts, res, 1);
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
                    if (UsageLimits.currentPlan != UsageLimits.Plan.Default) {
                        boolean encrypt = PreferenceManager.getDefaultSharedPreferences(activity)
                                .getBoolean("encryptFeature", false);
                        List<Task> lstTasks = dbHelper.getReportDescs(1, selectedInvoiceEntry.id);
                        if (lstTasks != null) {
                            ShareTasks.InvoiceMultiShareTask targetMultiShareTask = new ShareTasks.InvoiceMultiShareTask();
                            targetMultiShareTask.context = activity;
                            targetMultiShareTask.customers = new CustomerRecord[]{selectedCustomer};
                            targetMultiShareTask.invoices = new InvoiceRecord[]{selectedInvoiceEntry};
                            targetMultiShareTask.fileName = dbHelper.getUserPin();
                            targetMultiShareTask.sendCopy = encrypt;
                            targetMultiShareTask.items = lstTasks.toArray(new Task[lstTasks.size()]);
                            targetMultiShareTask.type = dbHelper.getPeerID();

                            targetMultiShareTask.execute("");
                        }
                        return;
                    }
                    msgId = R.string.latest_exp_imp_instr;
                }
                showMessage(activity.getString(msgId));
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
                                invoiceRecord.text = addressInput.getText().toString().trim();
                                invoiceRecord.id = selectedInvoiceEntry.id;
                                invoiceRecord.idText = Integer.toString(invoiceRecord.id);
                                if (invoicesPayments != null) {
                                    invoiceRecord.requestId = (int) invoicesPayments.id;
                                    invoiceRecord.requestType = invoicesPayments.type;
                                    selectedInvoiceEntry.name = invoiceRecord.name;
                                    selectedInvoiceEntry.text = invoiceRecord.text;
                                    // Order matters: pending edits, then report values, then grid
                                    // values are gathered before the write and before the label
                                    // index is rebuilt.
                                    recalculateTotals();
                                    resetEmptyFieldMap();
                                    recalculateTotals();
                                    dbHelper.saveOutInvoice(invoiceRecord, invoiceList);
                                    rebuildLabelIndex();
                                }
                                getFieldNameValueMapHashMap();
                                labelIndex.prefix = filterEdit.getText().toString().trim();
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
                showMessage(activity.getString(msgId));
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
                            customerIdAdapter = new ItemListAdapter4(activity, customersById, selCustomerRecords, res, 1);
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
                            customerNameAdapter = new ItemListAdapter4(activity, customersByName, selCustomerRecords, res, 2);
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
                            customerPhoneAdapter = new ItemListAdapter4(activity, customersByPhone, selCustomerRecords, res, 3);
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
                    allInvoiceList = dbHelper.loadInvoices();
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
                        invoiceDetails = new ItemDetailAdapter(activity, lstAllInvoices, irrInvoice, res, 3);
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
                    if (invoicesPayments != null) {
                        selRequests = new Payment[]{new Payment()};
                        selRequests[0] = invoicesPayments;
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
                        requestAdapter = new CustomerItemAdapter(activity, allRequests, selRequests, res);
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
                    custOutServList = dbHelper.getCustomerItems(customer.id);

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
                    invoiceList = currentTokens = invoiceRows = currentItems2 = dbHelper.loadReportVariants(reportStyles, picked.id, 1, reportFonts, extraVariants, null, null);
                    invoiceListAdapter = new VariantListAdapter(invoiceList, getResources());
                    if (invoiceListAdapter != null && invoiceListAdapter.getItemCount() > 0) {
                        gridEmpty = false;
                    } else {
                        gridEmpty = true;
                    }
                    rcDescSrv.setAdapter(null);
                    rcDescSrv.setAdapter(invoiceListAdapter);

                    CustomerRecord oldSelectedCustomer = dbHelper.getCustomerByInvoice(picked.id);
                    Payment oldInvoicesPayments = dbHelper.getInvoiceInfo(picked.id);
                    if (oldSelectedCustomer != null) {
                        lstCreatedInvoices = dbHelper.getOutInvoices((int) oldSelectedCustomer.id);
                        custOutServList = dbHelper.getCustomerItems(oldSelectedCustomer.id);
                    } else {
                        lstCreatedInvoices = null;
                        custOutServList = null;
                    }

                    if (selectedServiceRequest != null) {
                        extServiceRequestConverted = dbHelper.getBasketVariantIds((int) selectedServiceRequest.id);
                    } else {
                        extServiceRequestConverted = null;
                    }

                    // Customer, payment and text fields are then reloaded from the database for
                    // this invoice instead of kept from the earlier selection.
                    InvoiceRecord[] invoiceRecs = dbHelper.buildVariantText(picked, picked.id, extServiceRequestConverted);
                    InvoiceRecord truInvoice = invoiceRecs[0];
                    invoiceSummary = invoiceRecs[1];
                    selectedInvoiceEntry = truInvoice;

                    addressEdit.setText("" + truInvoice.name);
                    addressInput.setText(truInvoice.text);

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
                        DataBasket account = accountArray[position];
                        selectedServiceRequest = account;
                        List<VariantRecord> accountVariants = dbHelper.getBasketVariants((int) account.id);
                        // Both sides refer to the same object, so this assignment changes nothing.
                        account.id = selectedServiceRequest.id;
                        List<VariantRecord> allVariants = dbHelper.getActiveVariants();
                        if (accountVariants != null && accountVariants.size() > 0) {
                            for (int i = 0; i < accountVariants.size(); i++) {
                                for (int j = 0; allVariants != null && j < allVariants.size(); j++) {
                                    VariantRecord variant = allVariants.get(j);
                                    String flags = variant.stmtCombination;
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
                                        account.statementInv = 1L;
                                        // Position 0 keeps '3', position 1 keeps '2', and position
                                        // 2 is always set to '1'. Example: "320" becomes "321",
                                        // "100" becomes "001", and a null flags string becomes
                                        // "001".
                                        String first = (chars != null && chars.length == 3 && chars[0] == '3') ? "3" : "0";
                                        String second = (chars != null && chars.length == 3 && chars[1] == '2') ? "2" : "0";
                                        variant.stmtCombination = first + second + "1";
                                        variant.selected = true;
                                        allVariants.set(j, variant);
                                    }
                                }
                            }
                        }
                        // Only a return value of 1 saves the form and reloads. Any other result
                        // leaves the account picked in memory, but the lists are not refreshed.
                        if (dbHelper.saveDataBasket(account, allVariants) == 1) {
                            validateAndSave();
                            showingAccounts = false;
                            reloadData();
                        }
                        return;
                    }
                    if (showingVariants) {
                        VariantRecord variantRecord = invoiceArray3[position];
                        String varTitle = variantRecord.application != 0L
                                ? activity.getString((int) variantRecord.resId) : variantRecord.name;
                        showEntryDialog(varTitle, (int) variantRecord.id, variantRecord, (int) variantRecord.calculation);
                        return;
                    }
                    // A template pick returns before filterEdit is cleared at the end. An empty
                    // template name clears the field.
                    if (showingTemplates) {
                        if (templateList != null && templateList.get(position) != null) {
                            String templateName = templateList.get(position).user;
                            try {
                                if (!templateName.trim().equals("")) {
                                    // With the smart template preference on, the template is
                                    // loaded by a background task. Otherwise only its name is put
                                    // into filterEdit.
                                    if (PreferenceManager.getDefaultSharedPreferences(InvoiceActivity.this)
                                            .getBoolean("smartTemplateFeature", false)) {
                                        refresh();
                                        templateLoaded = false;
                                        ExportTemplateTask templateTask = new ExportTemplateTask();
                                        templateTask.ctx = activity;
                                        templateTask.templateName = templateName;
                                        templateTask.execute("");
                                    } else {
                                        refresh();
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
                        List<VariantRecord> requestVariants = dbHelper.loadReportVariants(reportStyles, picked.id, 3, reportFonts, extraVariants, null, null);
                        invoiceList = currentTokens = invoiceRows = currentItems2 = dbHelper.loadVariants(reportStyles, null, "1", reportFonts, extraVariants);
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
                        List<VariantRecord> requestVariants = dbHelper.loadReportVariants(reportStyles, picked.id, 2, reportFonts, extraVariants, null, null);
                        invoiceList = currentTokens = invoiceRows = currentItems2 = dbHelper.loadVariants(reportStyles, null, "1", reportFonts, extraVariants);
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
                        owner = dbHelper.getCustomerByServiceRequest(picked.id);
                        // Service requests leave the grid unchanged and lock the save button, so
                        // an invoice cannot be created directly from a request.
                        lockSave = true;
                    } else {
                        lockSave = false;
                        owner = null;
                    }

                    // Linking a payment clears the selected invoice. The invoices already created
                    // for this payment become the filtered list.
                    custOutServList = owner != null ? dbHelper.getCustomerItems(owner.id) : null;
                    invoicesPayments = picked;
                    lstFilteredInvoices = dbHelper.getOutInvoices(picked.id, picked.type);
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
                        setGrayText();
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
                        ? dbHelper.getBasketVariantIds((int) selectedServiceRequest.id) : null;
                InvoiceRecord[] invoiceRecs = dbHelper.buildVariantText(selectedInvoiceEntry, selectedInvoiceEntry.id, extServiceRequestConverted);
                invoiceSummary = invoiceRecs[1];

                String shareText = selectedInvoiceEntry.timeStamp + "\n------ ---- ------\n"
                        + amountEditText.getText().toString() + " \n------ ---- ------\n"
                        + addressEdit.getText().toString() + " " + selectedInvoiceEntry.id + "\n====== ==== ======\n\n"
                        + "\n" + invoiceSummary.text;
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
                    intent.setType("image/*");
                    intent.putExtra(Intent.EXTRA_EMAIL, new String[]{selectedCustomer == null ? "" : selectedCustomer.email});
                    intent.putExtra(Intent.EXTRA_SUBJECT, subject);
                    intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(imageFile));
                    if (PreferenceManager.getDefaultSharedPreferences(activity).getBoolean("textAttach", false)) {
                        if (UsageLimits.currentPlan == freePlan) {
                            intent.putExtra(Intent.EXTRA_TEXT, shareText + "\n"
                                    + "... \n\nFree limited, download now! https://play.google.com/store/apps/details?id=com.example.invoices.demo");
                        } else {
                            intent.putExtra(Intent.EXTRA_TEXT, shareText);
                        }
                    } else if (UsageLimits.currentPlan == freePlan) {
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
                        if (UsageLimits.currentPlan == freePlan) {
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
                    showMessage(activity.getString(msgId));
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
                        showMessage(activity.getString(R.string.no_statement_found));
                    }
                    return;
                }
                showMessage(activity.getString(R.string.no_sel_template));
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
                        ? dbHelper.getBasketVariantIds((int) selectedServiceRequest.id) : null;
                InvoiceRecord[] invoiceRecs = dbHelper.buildVariantText(selectedInvoiceEntry, selectedInvoiceEntry.id, extServiceRequestConverted);
                invoiceSummary = invoiceRecs[1];

                String shareText = selectedInvoiceEntry.timeStamp + "\n------ ---- ------\n"
                        + amountEditText.getText().toString() + " \n------ ---- ------\n"
                        + addressEdit.getText().toString() + " " + selectedInvoiceEntry.id + "\n====== ==== ======\n\n"
                        + "\n" + invoiceSummary.text;

                int msgId;
                if (imageFile.exists() && selectedCustomer != null) {
                    Uri uri = Uri.fromFile(imageFile);
                    Intent emailIntent = new Intent(Intent.ACTION_SEND);
                    emailIntent.setType("text/plain");
                    emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{selectedCustomer.email});
                    emailIntent.putExtra(Intent.EXTRA_SUBJECT, activity.getString(R.string.action_invoice));
                    if (PreferenceManager.getDefaultSharedPreferences(activity).getBoolean("textAttach", false)) {
                        if (UsageLimits.currentPlan == freePlan) {
                            emailIntent.putExtra(Intent.EXTRA_TEXT, shareText + "\n"
                                    + "... \n\nFree limited, download now! https://play.google.com/store/apps/details?id=com.example.invoices.demo");
                        } else {
                            emailIntent.putExtra(Intent.EXTRA_TEXT, shareText);
                        }
                    } else if (UsageLimits.currentPlan == freePlan) {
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
                        if (UsageLimits.currentPlan == freePlan) {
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
                showMessage(activity.getString(msgId));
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
                    templateAdapter = new InvoiceAdapter(thisActivity, res, templateList);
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
                Caption item = (Caption) parent.getAdapter().getItem(position);
                listViewService.setVisibility(View.INVISIBLE);
                hideDropdown();

                // item.kind holds the ordinal of a SearchType as text, and item.key holds a
                // numeric id. Text that is not a number throws NumberFormatException here.
                AppConstants.RecordType type = AppConstants.RecordType.values()[Integer.parseInt(item.footer)];
                if (type == AppConstants.RecordType.Customer) {
                    List<CustomerRecord> customers = dbHelper.getCustomersById(Integer.parseInt(item.subtitle));
                    // A search hit is used only if exactly one matching record is found. No match
                    // or several matches leave the screen unchanged.
                    if (customers == null || customers.size() != 1) {
                        return;
                    }
                    CustomerRecord customer = customers.get(0);
                    selectedCustomer = customer;
                    amountEditText.setText(customer.name + " " + customer.phone + " (" + customer.id + ")");
                    lstCreatedInvoices = dbHelper.getOutInvoices((int) customer.id);
                    custOutServList = dbHelper.getCustomerItems(customer.id);
                    lstFilteredInvoices = null;
                    selectedInvoiceEntry = null;
                    invoicesPayments = null;
                    amountEditText2.setText("");
                    actionButton.setText(activity.getString(R.string.create_and_save));
                    actionButton.setEnabled(true);
                    setGrayText();
                } else if (type == AppConstants.RecordType.Invoice) {
                    long invoiceKey = Integer.parseInt(item.subtitle);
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
                    invoiceList = currentTokens = invoiceRows = currentItems2 = dbHelper.loadReportVariants(reportStyles, picked.id, 1, reportFonts, extraVariants, null, null);
                    invoiceListAdapter = new VariantListAdapter(invoiceList, getResources());
                    if (invoiceListAdapter != null && invoiceListAdapter.getItemCount() > 0) {
                        gridEmpty = false;
                    } else {
                        gridEmpty = true;
                    }
                    rcDescSrv.setAdapter(null);
                    rcDescSrv.setAdapter(invoiceListAdapter);

                    CustomerRecord oldSelectedCustomer = dbHelper.getCustomerByInvoice(picked.id);
                    Payment oldInvoicesPayments = dbHelper.getInvoiceInfo(picked.id);
                    if (oldSelectedCustomer != null) {
                        lstCreatedInvoices = dbHelper.getOutInvoices((int) oldSelectedCustomer.id);
                        custOutServList = dbHelper.getCustomerItems(oldSelectedCustomer.id);
                    } else {
                        lstCreatedInvoices = null;
                        custOutServList = null;
                    }

                    if (selectedServiceRequest != null) {
                        extServiceRequestConverted = dbHelper.getBasketVariantIds((int) selectedServiceRequest.id);
                    } else {
                        extServiceRequestConverted = null;
                    }

                    InvoiceRecord[] invoiceRecs = dbHelper.buildVariantText(picked, picked.id, extServiceRequestConverted);
                    InvoiceRecord truInvoice = invoiceRecs[0];
                    invoiceSummary = invoiceRecs[1];
                    selectedInvoiceEntry = truInvoice;

                    addressEdit.setText("" + truInvoice.name);
                    addressInput.setText(truInvoice.text);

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
                } else if (type == AppConstants.RecordType.ServiceRequest) {
                    int requestKey = Integer.parseInt(item.subtitle);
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
                                request.name = BillingDatabaseHelper.defaultText;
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
                    CustomerRecord owner = dbHelper.getCustomerByServiceRequest(picked.id);
                    custOutServList = owner != null ? dbHelper.getCustomerItems(owner.id) : null;
                    invoicesPayments = picked;
                    lstFilteredInvoices = dbHelper.getOutInvoices(picked.id, picked.type);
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
                    setGrayText();
                    actionButton.setEnabled(false);
                } else {
                    CustomerRecord owner;
                    if (type == AppConstants.RecordType.Service) {
                        int serviceKey = Integer.parseInt(item.subtitle);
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
                                    service.name = BillingDatabaseHelper.defaultServiceName;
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
                        List<VariantRecord> requestVariants = dbHelper.loadReportVariants(reportStyles, picked.id, 2, reportFonts, extraVariants, null, null);
                        invoiceList = currentTokens = invoiceRows = currentItems2 = dbHelper.loadVariants(reportStyles, null, "1", reportFonts, extraVariants);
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
                        custOutServList = owner != null ? dbHelper.getCustomerItems(owner.id) : null;
                        invoicesPayments = picked;
                        lstFilteredInvoices = dbHelper.getOutInvoices(picked.id, picked.type);
                        amountEditText2.setText("" + picked.id);
                    } else {
                        // Search types other than those handled above are ignored.
                        if (type != AppConstants.RecordType.EstimatedBill) {
                            return;
                        }
                        int estimateKey = Integer.parseInt(item.subtitle);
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
                        owner = dbHelper.getCustomerByEstBill(picked.id);
                        List<VariantRecord> requestVariants = dbHelper.loadReportVariants(reportStyles, picked.id, 3, reportFonts, extraVariants, null, null);
                        invoiceList = currentTokens = invoiceRows = currentItems2 = dbHelper.loadVariants(reportStyles, null, "1", reportFonts, extraVariants);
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
                        custOutServList = owner != null ? dbHelper.getCustomerItems(owner.id) : null;
                        invoicesPayments = picked;
                        lstFilteredInvoices = dbHelper.getOutInvoices(picked.id, picked.type);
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
        AppConstants.customerNames = getResources().getStringArray(R.array.font_family);
        AppConstants.serviceNames = getResources().getStringArray(R.array.font_style);
        AppConstants.invoiceNames = getResources().getStringArray(R.array.font_size);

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
                    UsageLimits.currentPlan = UsageLimits.Plan.Subscription;
                    break;
                }
            } catch (Exception e) {
                // A null device id throws on the first comparison, which ends the search and
                // leaves the plan unchanged.
                break;
            }
        }
    }

        // A quick double shake closes the open drawer and lists, or restores the form backed up in create mode.
        @Override
        public void onSensorChanged(SensorEvent event) {
            boolean drawerOpen = drawerLayout.isDrawerOpen(8388611);
            boolean listOpen = false;

            if (itemListView.getVisibility() == View.VISIBLE || dropdownList.getVisibility() == View.VISIBLE) listOpen = true;

            // When there is nothing to close or restore, the event is ignored and the shake state
            // stays untouched.
            if (!listOpen && !drawerOpen && !createMode) return;

            float x = event.values[0]; float y = event.values[1]; float z = event.values[2];

            // Compares the sum of the three axes with the sum stored at the last counted spike.
            // After a reset the stored values are zero.
            if (Math.abs(x + y + z - lastX - lastY - lastZ) > 8) {

                long now = System.currentTimeMillis();

                if (firstTouchTime == 0) { firstTouchTime = now; lastShakeTime = now; }

                // Spikes closer than 200 ms extend the current sequence, and a slower one falls
                // through to the reset below. The first spike always passes, because lastShakeTime
                // was just set to now.
                if (now - lastShakeTime < 200) {

                    lastShakeTime = now; shakeCount++; lastX = x; lastY = y; lastZ = z;

                    // Acts only from the second spike on, and only while the sequence is under 400
                    // ms old; a sequence that runs late returns here without a reset and is
                    // cleared only by a spike 200 ms or more after the previous one.
                    if (shakeCount < 2 || now - firstTouchTime >= 400) return;

                    if (drawerOpen || listOpen) {

                        if (drawerOpen) drawerLayout.closeDrawer(Gravity.START);

                        if (listOpen) {
                            hideSuggestions();
                            hideDropdown();
                        }

                    } else if (createMode)  {
                        amountEditText.setText(backupNameText);
                        addressInput.setText(backupDateText);
                        addressEdit.setText(backupAddressText);
                        noteEdit.setText(backupNoteText);
                        actionButton.setText(backupSaveLabel);
                        actionButton.setEnabled(isButtonEnabled);

                        // These lists are reassigned by reference, not copied.
                        selectedCustomer = backupInvoice;
                        selectedInvoiceEntry = backupLine;
                        invoicesPayments = backupItem;
                        lstCreatedInvoices = backupLines;
                        custOutServList = backupItems;
                        lstFilteredInvoices = backupRows;

                        if (backupIndex == 1) setRedText();
                        else if (backupIndex == 2) setWhiteText();
                        else if (backupIndex == 3) setGrayText();
                            // Runs after the colour branch whatever the index was, so a stored
                            // colour is applied at most once.
                            backupIndex = 0;

                        if (invoiceRows != null && backupInvoiceRows != null) {
                            // Refills the existing list in place, then empties the backup, so a
                            // second restore has nothing to copy.
                            invoiceRows.clear();

                            for(int i = 0; i < backupInvoiceRows.size(); i++) {
                                invoiceRows.add(backupInvoiceRows.get(i));
                            }
                            backupInvoiceRows.clear();
                        }

                        if (currentCells != null && legacyCache != null) {
                            currentCells.clear();

                            // Each style is copied into a new TextStyle so that currentCells
                            // shares no objects with the cache. Null entries are dropped.
                            for(Integer key : legacyCache.keySet()){
                                TextStyle style = legacyCache.get(key);
                                TextStyle newStyle = new TextStyle();
                                if (style != null) {
                                    newStyle.fontName = style.fontName;
                                    newStyle.fontPath = style.fontPath;
                                    newStyle.size = style.size;
                                    newStyle.bold = style.bold;
                                    newStyle.italic = style.italic;

                                    currentCells.put(key, newStyle);
                                }
                            }
                            legacyCache.clear();
                        }

                        invoiceListAdapter = variantListAdapter = new VariantListAdapter(invoiceRows, this.getResources());

                        // Detaching first makes the RecyclerView drop the views bound to the old
                        // adapter before the new one binds.
                        recyclerView.setAdapter(null);
                        recyclerView.setAdapter(variantListAdapter);

                        // Clearing the flag makes the restore happen once per backup.
                        createMode = false;
                    }
                }

                firstTouchTime = 0;
                shakeCount = 0;
                lastShakeTime = 0;
                lastX = 0;
                lastY = 0;
                lastZ = 0;
            }
        }

        @Override
        public void onResume() {
            super.onResume();
            sensorManager.registerListener(this, sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER), SensorManager.SENSOR_DELAY_UI);

            // enabled is cleared below, so this form reset runs on the first resume only.
            if (enabled) {
                reloadData();

                itemListView.setVisibility(View.INVISIBLE);
                hideSuggestions();
                hideDropdown();
                clearForm();
                populateLabels();
                bookmarks.pageTitles.clear();
                actionButton.setText(activity.getString(R.string.create_and_save));
                setRedText();
                enabled = false;
            }
        }

    public void recalculateTotals() {
        String text = "";

        if (allRows != null) allRows.clear();
        if (allCells != null) allCells.clear();

        if (invoiceRows != null && excludedInvoices != null && allRows != null) {
            // Regular rows come before excluded ones, so evaluation and the free-row count follow
            // that order.
            allRows.addAll(invoiceRows);
            allRows.addAll(excludedInvoices);
        }

        if (itemsByKey != null && currentCells != null && allCells != null) {
            allCells.putAll(currentCells);
            // Entries from itemsByKey overwrite currentCells entries with the same key.
            allCells.putAll(itemsByKey);
        }

        freeItemCount = 0;

        bookmarks.pageTitles.clear();

        if (allRows != null) {
            for (int i = 0; i < allRows.size(); i++) {
                text = "";

                if (allRows.get(i).calculation == 1 && !allRows.get(i).calEquation.trim().isEmpty() && !allRows.get(i).calEquation.trim().equals("")) {

                    // On the default plan only the first four rows that are not unlocked get evaluated
                    if (allRows.get(i).application == 0 && UsageLimits.currentPlan == UsageLimits.Plan.Default) {
                        // The count includes rows whose formula later fails to evaluate, so a
                        // failing fourth row still uses up a free slot.
                        freeItemCount++;
                        if (freeItemCount > 4) {
                            continue;
                        }
                    }

                    ArrayList<Segment> segments = new ArrayList<>();
                    tokenizeExpression(allRows.get(i).calEquation.trim(), segments);

                    int invoiceStartIndex = 0;
                    if (UsageLimits.currentPlan == UsageLimits.Plan.Subscription) {
                        // Only the subscription plan uses the row's evaluationMode as the start
                        // index; other plans always start at 0.
                        invoiceStartIndex = (int) allRows.get(i).decimalPlace;
                    }

                    int count = 0;
                    try {
                        // Each operator gets one pass, in this fixed order. Reordering the calls
                        // changes which operator is applied first in mixed expressions.
                        evaluate('/', segments, invoiceStartIndex);

                        evaluate('%', segments, invoiceStartIndex);

                        evaluate('*', segments, invoiceStartIndex);

                        evaluate('-', segments, invoiceStartIndex);

                        evaluate('+', segments, invoiceStartIndex);
                    } catch(StackOverflowError | Exception e){
                        // an expression that cannot be evaluated leaves the row unchanged
                        continue;
                    }

                    for (int j = 0; j < segments.size(); j++) {
                        String s = segments.get(j).text.trim();
                        // Exactly one segment other than blankMarker must be left; for example,
                        // ["b", "12", "b"] gives "12", and any other count yields blankMarker.
                        if (!s.equals(blankMarker)) {
                            count++;
                            text = s;
                        }
                    }

                    if (count != 1) text = blankMarker;
                }

                // Rows without a usable formula, skipped rows and blank results keep their
                // previous calculatedValue.
                if (!text.equals("") && !text.equals(blankMarker)) allRows.get(i).value = text;
            }
        }
    }

    // Splits an arithmetic expression into operand and operator segments; '&' counts as '+'.
    public static void tokenizeExpression(String expression, ArrayList<Segment> segments) {
        // Operators always become their own segments, so "10*2-3" gives ["10", "*", "2", "-", "3"]
        // and a leading "-5" gives ["-", "5"]. For example, "2 & 3" gives ["2", "+", "3"].
        char[] characters = expression.toCharArray();

        String s = "";
        for (int j = 0; j < characters.length; j++) {
            if (characters[j] == '+') {
                // An operand made only of whitespace is still kept, trimmed to an empty segment.
                if (!s.equals("") && !s.isEmpty()) {
                    Segment segment = new Segment();
                    segment.text = s.trim();
                    segments.add(segment);
                }
                Segment segment = new Segment();
                segment.text = "+";
                segments.add(segment);
                s = "";
                continue;
            } else if (characters[j] == '-') {
                if (!s.equals("") && !s.isEmpty()) {
                    Segment segment = new Segment();
                    segment.text = s.trim();
                    segments.add(segment);
                }
                Segment segment = new Segment();
                segment.text = "-";
                segments.add(segment);
                s = "";
                continue;
            } else if (characters[j] == '*') {
                if (!s.equals("") && !s.isEmpty()) {
                    Segment segment = new Segment();
                    segment.text = s.trim();
                    segments.add(segment);
                }
                Segment segment = new Segment();
                segment.text = "*";
                segments.add(segment);
                s = "";
                continue;
            } else if (characters[j] == '/') {
                if (!s.equals("") && !s.isEmpty()) {
                    Segment segment = new Segment();
                    segment.text = s.trim();
                    segments.add(segment);
                }
                Segment segment = new Segment();
                segment.text = "/";
                segments.add(segment);
                s = "";
                continue;
            } else if (characters[j] == '%') {
                if (!s.equals("") && !s.isEmpty()) {
                    Segment segment = new Segment();
                    segment.text = s.trim();
                    segments.add(segment);
                }
                Segment segment = new Segment();
                segment.text = "%";
                segments.add(segment);
                s = "";
                continue;
            } else if (characters[j] == '&') {
                characters[j] = '+';
                if (!s.equals("") && !s.isEmpty()) {
                    Segment segment = new Segment();
                    segment.text = s.trim();
                    segments.add(segment);
                }
                Segment segment = new Segment();
                segment.text = "+";
                segments.add(segment);
                s = "";
                continue;
            }
            s = s.concat(Character.toString(characters[j]));
        }

        // The trailing operand is always added, even when empty, so "3+" gives ["3", "+", ""].
        Segment segment = new Segment();
        segment.text = s.trim();
        segments.add(segment);
    }

    public void showToast(String message) {
        Context context = InvoiceActivity.this;
        Toast.makeText(context, message, Toast.LENGTH_LONG).show();
    }

    public void showSnackbar(String message, String action) {
        // Without a root view, nothing is shown.
        if (rootView != null) {
            // A duration of 0 is Snackbar.LENGTH_LONG.
            Snackbar snackbar = Snackbar.make(rootView, message, 0);
            TextView snackbarText = snackbar.getView().findViewById(R.id.snackbar_text);
            // Lets long messages run to 12 lines instead of being cut short.
            snackbarText.setMaxLines(12);
            snackbar.setAction(action, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The action always opens the subscription dialog, whatever its label.
                    showSubscriptionDialog();
                }
            });

            snackbar.setActionTextColor(getResources().getColor(R.color.pure_yellow));
            snackbar.show();
        }
    }

    /**
     * Applies operator o to each operand pair in tokens; the result replaces the right
     * operand and the consumed tokens become blank markers. A single token is resolved
     * instead ('@' starts a cell reference) and given the one-argument function.
     */
    public final double evaluate(
            char o,
            ArrayList<Segment> tokens,
            int function
    ){
        // Nested formulas are reduced with one pass per symbol in this order, so / binds before %,
        // *, - and +. For example, "2 + 3 * 4" becomes 2 + b b 12 after the * pass and then 14
        // after the + pass.
        char[] symbols = { '/', '%', '*', '-', '+' };
        if (tokens.size() == 1) {
            Segment s1 = (Segment)tokens.get(0);
            // A blank token is written back as "0.0".
            String value = "0.0";
            if (s1.text.charAt(0) == '@') {
                int invoiceNumber = 0;
                // The '@' is stripped in place. A non-integer after it makes parseInt throw out of
                // this method, and nested passes catch that and return 0.
                s1.text = s1.text.substring(1);
                invoiceNumber = Integer.parseInt(s1.text);

                // References 1 to 9999 on a subscription resolve to a stored label. Any other
                // number, or any number without a subscription, resolves through allCells.
                if (invoiceNumber > 0
                        && invoiceNumber < 10000
                        && UsageLimits.getPlan() ==  UsageLimits.Plan.Subscription) {
                    getFieldNameValueMapHashMap();
                    List<VariantRecord> vList = null;

                    // Labels are cached by number. A number with no stored defaults is not cached,
                    // so it is queried again on every use.
                    if (labelIndex.getTitlesById().get(invoiceNumber) == null) {
                        vList = dataManager.getVariantDefaults(invoiceNumber,
                                dataManager.getDb());
                        if (vList != null && vList.size() > 0) {
                            s1.text = ((VariantRecord)vList.get(0)).text;
                            labelIndex.getTitlesById().put(
                                    invoiceNumber,
                                    s1.text);
                        } else {
                            s1.text = "";
                        }
                    } else {
                        s1.text =
                                (String) labelIndex.getTitlesById().get(invoiceNumber);
                    }
                } else {
                    if(allCells.containsKey(invoiceNumber)) {
                        // An italic or non-bold cell supplies fontPath as a literal value. Only a
                        // bold, non-italic cell has its fontName evaluated as a formula.
                        if((allCells.get(invoiceNumber).italic)
                                || !allCells.get(invoiceNumber).bold) {
                            s1.text = allCells.get(invoiceNumber).fontPath;
                        } else {
                            String invoiceStr = allCells.get(invoiceNumber).fontName;

                            ArrayList<Segment> tokens2 = new ArrayList();
                            tokenizeExpression(invoiceStr.trim(), tokens2);
                            int scale = 0;
                            // The cell's size is passed on as the function code of the nested
                            // evaluation. Without a subscription it stays 0, so nested formulas
                            // use only the plain operators.
                            if(UsageLimits.getPlan()==UsageLimits.Plan.Subscription) scale = allCells.get(invoiceNumber).size;

                            try {
                                // A failure in the nested reduction returns 0.0 with the token set
                                // to the cell's fontPath, as when the formula does not reduce.
                                for (int j = 0; j < symbols.length; j++) {
                                    evaluate(symbols[j], tokens2, scale);
                                }
                            } catch (StackOverflowError soe) {
                                s1.text = allCells.get(invoiceNumber).fontPath;
                                return 0.0;
                            } catch (Exception e) {
                                s1.text = allCells.get(invoiceNumber).fontPath;
                                return 0.0;
                            }

                            int ctSegments = 0;
                            String txt = "";
                            for (int rt2i = 0; rt2i < tokens2.size(); rt2i++) {
                                String str = ((Segment) tokens2.get(rt2i)).text.trim();
                                if (!str.equals(blankMarker)) {
                                    txt = str;
                                    ctSegments++;
                                }
                            }
                            // Exactly one non-blank token means the formula reduced fully. Zero or
                            // several survivors fall back to the cell's fontPath.
                            if(ctSegments==1) {
                                s1.text = txt;
                            }else{
                                s1.text = allCells.get(invoiceNumber).fontPath;
                            }
                        }
                    }else{
                        // A reference to an unknown cell reads as "0".
                        s1.text = "0";
                    }
                }

                // One-argument functions apply only on a subscription. Text that is not a number
                // becomes "0.0".
                if(!s1.text.trim().equals("")) {
                    try {
                        if (function == 9
                                && UsageLimits.getPlan() ==  UsageLimits.Plan.Subscription) {
                            s1.text = ("" + Math.sqrt(Double.parseDouble(s1.text)));
                        } else if (function == 10
                                && UsageLimits.getPlan() ==  UsageLimits.Plan.Subscription) {
                            s1.text = ("" + Math.cbrt(Double.parseDouble(s1.text)));
                        }else if(function==14
                                && UsageLimits.getPlan() ==  UsageLimits.Plan.Subscription){
                            // The cast truncates toward zero, so "-3.7" gives "-3".
                            int iv = (int)Double.parseDouble(s1.text);
                            s1.text = (""+iv);
                        }else if(function==15
                                && UsageLimits.getPlan() ==  UsageLimits.Plan.Subscription){
                            // The fraction keeps the sign: "3.75" gives 0.75 and "-3.75" gives
                            // -0.75.
                            double guageVolume = Double.parseDouble(s1.text);
                            double intPart = (int)Double.parseDouble(s1.text);
                            double decimals = guageVolume - intPart;
                            s1.text = (""+decimals);
                        }
                    } catch (Exception ex) {
                        s1.text = "0.0";
                    }
                    value = s1.text;
                }
            } else if (!s1.text.trim().equals("")) {
                value = s1.text;
            }
            // A fresh Segment is stored, so fields of the original token other than text are not
            // carried over.
            Segment single = new Segment();
            single.text = value;
            tokens.set(0, single);
            return 0.0;
        }

        // The loop walks left/operator/right triples over the slots. A result overwrites the right
        // slot, so chains run left to right. For example, 2 - 3 - 4 gives -1 in slot 2 and then -5
        // in slot 4.
        int offset = 0;
        int opIndex = 1;
        int rightIndex = 2;
        while (rightIndex < tokens.size()) {
            Segment item = (Segment)tokens.get(offset);
            // A consumed left slot shifts the whole triple one step right.
            if (item.text.equals(blankMarker)) {
                offset++;
            } else {
                Segment symbol2 = (Segment)tokens.get(opIndex);
                if (!symbol2.text.equals(blankMarker)) {
                    Segment item2 = (Segment)tokens.get(rightIndex);
                    // Blank right slots are skipped by moving only rightIndex. For example, 5 + b
                    // b 6 pairs slot 0 with slot 4 and gives 11 there.
                    if (item2.text.equals(blankMarker)) {
                        rightIndex++;
                        continue;
                    }
                    // Operators that belong to other passes are stepped over unchanged by the
                    // reassignment below.
                    if (o ==
                            symbol2.text.charAt(0))
                    {
                        // A left reference follows the cell rules of the single-token path and
                        // never consults labels.
                        if(item.text.charAt(0)=='@')
                        {
                            int invoiceNumber = 0;
                            item.text = item.text.substring(1);
                            invoiceNumber = Integer.parseInt(item.text);
                            if(allCells.containsKey(invoiceNumber)) {
                                String invoiceStr = allCells.get(invoiceNumber).fontName;
                                int scale = 0;
                                if(UsageLimits.getPlan()==UsageLimits.Plan.Subscription) scale = allCells.get(invoiceNumber).size;
                                if((allCells.get(invoiceNumber).italic)
                                        || !allCells.get(invoiceNumber).bold) {
                                    item.text = allCells.get(invoiceNumber).fontPath;
                                } else {
                                    ArrayList<Segment> tokens2 = new ArrayList();
                                    tokenizeExpression(invoiceStr.trim(), tokens2);

                                    try {
                                        for (int j = 0; j < symbols.length; j++) {
                                            evaluate(symbols[j], tokens2, scale);
                                        }
                                    } catch (StackOverflowError soe) {
                                       return 0;
                                    } catch (Exception e) {
                                        return 0;
                                    }

                                    int ctSegments = 0;
                                    String txt = "";
                                    for (int rt2i = 0; rt2i < tokens2.size(); rt2i++) {
                                        String str = ((Segment) tokens2.get(rt2i)).text.trim();
                                        if (!str.equals(blankMarker)) {
                                            txt = str;
                                            ctSegments++;
                                        }
                                    }
                                    if (ctSegments == 1) {
                                        item.text = txt;
                                    } else {
                                        item.text = allCells.get(invoiceNumber).fontPath;
                                    }
                                }
                            }else{
                                    item.text = "0";
                            }
                        }
                        if(item2.text.charAt(0)=='@')
                        {
                            int invoiceNumber = 0;
                            item2.text = item2.text.substring(1);
                            invoiceNumber = Integer.parseInt(item2.text);

                                // A right reference resolves the same way: unknown gives "0",
                                // italic or non-bold gives fontPath, bold gives the evaluated
                                // fontName.
                                if (!allCells.containsKey(invoiceNumber)) {
                                    item2.text = "0";
                                } else if (allCells.get(invoiceNumber).italic) {
                                    item2.text = allCells.get(invoiceNumber).fontPath;
                                } else if (allCells.get(invoiceNumber).bold) {
                                    String invoiceStr = allCells.get(invoiceNumber).fontName;
                                    int scale = 0;
                                    if (UsageLimits.getPlan() == UsageLimits.Plan.Subscription)
                                        scale = allCells.get(invoiceNumber).size;

                                    ArrayList<Segment> tokens2 = new ArrayList();
                                    tokenizeExpression(invoiceStr.trim(), tokens2);

                                    try {
                                        for (int j = 0; j < symbols.length; j++) {
                                            evaluate(symbols[j], tokens2, scale);
                                        }
                                    } catch (StackOverflowError soe) {
                                        return 0.0;
                                    } catch (Exception e) {
                                        return 0.0;
                                    }

                                    int ctSegments = 0;
                                    String txt = "";
                                    for (int rt2i = 0; rt2i < tokens2.size(); rt2i++) {
                                        String str = ((Segment) tokens2.get(rt2i)).text.trim();
                                        if (!str.equals(blankMarker)) {
                                            txt = str;
                                            ctSegments++;
                                        }
                                    }
                                    if (ctSegments == 1) {
                                        item2.text = txt;
                                    } else {
                                        item2.text = allCells.get(invoiceNumber).fontPath;
                                    }
                                } else {
                                    item2.text = allCells.get(invoiceNumber).fontPath;
                                }
                            }

                        // The three slots are blanked before the result is computed, so every
                        // early return below leaves the pair consumed with no result written in
                        // its place.
                        Segment blankItem = new Segment();
                        blankItem.text = blankMarker;
                        tokens.set(offset, blankItem);

                        Segment blankSymbol = new Segment();
                        blankSymbol.text = blankMarker;
                        tokens.set(opIndex, blankSymbol);

                        Segment blankItem2 = new Segment();
                        blankItem2.text = blankMarker;
                        tokens.set(rightIndex, blankItem2);

                        // set when an operand could not be read as a number
                        boolean leftFailed = true;
                        boolean rightFailed = false;

                        // Operand offset 1 means the value came from a failed read. Functions work
                        // on the raw text, so with any function set the left side is not parsed
                        // and ad stays 0.
                        double ad = 0.0D;
                        try {
                            if (item.offset == 1 || function>0)
                            {
                                ad = 0.0D;
                            }
                            else
                            {
                                ad = Double.parseDouble(item.text);
                            }
                            leftFailed = false;
                        }
                        catch (StackOverflowError soe)   { ad = 0.0D; }
                        catch (Exception exception) { ad = 0.0D; }

                        double ab = 0.0D;
                        try {
                            if (item2.offset == 1)
                            {
                                ab = identityFor(o);
                            }
                            else if(function>0)
                            {
                                ab = 0.0D;
                            }
                            else
                            {
                                ab = Double.parseDouble(item2.text);
                            }
                        }
                        catch (StackOverflowError | Exception exception1) {
                            // An unreadable right operand falls back to identityFor(o) and flags
                            // the result. If that also throws, the whole call returns 0.0.
                            try {
                                ab = identityFor(o);
                                rightFailed = true;
                            } catch (StackOverflowError | Exception fallbackError) {
                                return 0.0;
                            }
                        }

                        String str = "1";
                        try {
                        // ad and ab are used only by the plain operator branch at the end. Every
                        // function reads the operand text instead.
                        if (function > 0 && function < 5//date difference
                                ) {
                            double x = dateDifference(item.text, item2.text, function);
                            str = "" + x;
                        }else if (function >= 5 && function <= 8//date adjustment
                               ) {
                            str = "" + adjustDateTime(item.text, item2.text, function);
                        }else if (function==11//exponential function
                                ) {
                            double x = Math.pow(Double.parseDouble(item.text),
                                    Double.parseDouble(item2.text));
                            str = "" + x;
                        }else if (function==12//minimum
                                ) {
                            double x = Math.min(Double.parseDouble(item.text),
                                    Double.parseDouble(item2.text));
                            str = "" + x;
                        }else if (function==13//maximum
                                ) {
                            double x = Math.max(Double.parseDouble(item.text),
                                    Double.parseDouble(item2.text));
                            str = "" + x;
                        }else if (function==16//exact match (strings)
                                ) {
                            // Text is compared first and numbers second, so "2" and "2.0" give
                            // "1".
                            if(item.text.trim().equals(item2.text.trim())) str = "1";
                            else {
                                try{
                                    if(Double.parseDouble(item.text)==Double.parseDouble(item2.text)) str = "1";
                                    else str = "0";
                                }catch(NumberFormatException npe){
                                    str = "0";
                                }
                            }
                        }else if (function==17//not equal
                                ) {
                            // The result starts at "1" and drops to "0" on equal text or equal
                            // numbers, so "2" against "2.0" gives "0".
                            if(item.text.trim().equals(item2.text.trim()))str = "0";
                            try{
                                if(Double.parseDouble(item.text)==Double.parseDouble(item2.text)) str = "0";
                            }catch(NumberFormatException npe){
                            }
                        }else if (function==18//greater than
                                ) {
                            int doubleErr = 1;
                            try{
                                // Comparisons 18 to 21 are numeric when both sides parse.
                                // Otherwise compareText decides, and "0" is used if it throws.
                                if(Double.parseDouble(item.text)>Double.parseDouble(item2.text)) str = "1";
                                else str = "0";
                                doubleErr = 0;
                            }catch(NumberFormatException npe){
                            }

                            if(doubleErr!=0) {
                                try {
                                    str = compareText(item.text, item2.text, function);
                                } catch (Exception ex) {
                                    str = "0";
                                }
                            }
                        }else if (function==19//less than
                                ) {
                            int doubleErr = 1;
                            try{
                                if(Double.parseDouble(item.text)<Double.parseDouble(item2.text)) str = "1";
                                else str = "0";
                                doubleErr = 0;
                            }catch(NumberFormatException npe){
                            }

                            if(doubleErr!=0) {
                                try {
                                    str = compareText(item.text, item2.text, function);
                                } catch (Exception ex) {
                                    str = "0";
                                }
                            }
                        }else if (function==20//greater than or equal
                                ) {
                            int doubleErr = 1;
                            try{
                                if(Double.parseDouble(item.text)>=Double.parseDouble(item2.text)) str = "1";
                                else str = "0";
                                doubleErr = 0;
                            }catch(NumberFormatException npe){
                            }

                            if(doubleErr!=0) {
                                try {
                                    str = compareText(item.text, item2.text, function);
                                } catch (Exception ex) {
                                    str = "0";
                                }
                            }
                        } else if (function==21//less than or equal
                                ) {
                            int doubleErr = 1;
                            try{
                                if(Double.parseDouble(item.text)<=Double.parseDouble(item2.text)) str = "1";
                                else str = "0";
                                doubleErr = 0;
                            }catch(NumberFormatException npe){
                            }

                            if(doubleErr!=0){
                                try {
                                    str = compareText(item.text, item2.text, function);
                                } catch (Exception ex) {
                                    str = "0";
                                }
                            }
                        }else if (function==22//append
                                ) {
                            StringBuilder str3 = new StringBuilder();
                            str3.append(item.text);
                            str3.append(item2.text);
                            str = str3.toString();
                        } else if (function==23//single space append
                               ) {
                            StringBuilder str3 = new StringBuilder();
                            str3.append(item.text);
                            str3.append(" ");
                            str3.append(item2.text);
                            str = str3.toString();
                        } else if (function==24//substring - first X characers
                                ) {
                            // "invoice" with 3 gives "inv".
                            int charCount = (int)Double.parseDouble(item2.text);
                            str = item.text.substring(0, charCount);
                        } else if (function==25//substring - except first X characters
                                ) {
                            int charCount = (int)Double.parseDouble(item2.text);
                            int max = item.text.length();
                            // "invoice" with 3 gives "oice".
                            str = item.text.substring(charCount, max);
                        } else if (function==27//words upto a count
                                ) {
                            // Each word is followed by a space, so "a b c" with 2 gives "a b ". A
                            // count above the word count returns the whole text.
                            int charCount = (int)Double.parseDouble(item2.text);
                            String[] vect = item.text.split("\\s+");
                            if(vect!=null && charCount<=vect.length) {
                                str = "";
                                for (int i2 = 0; i2 < charCount; i2++) {
                                    str = str + vect[i2] + " ";
                                }
                            }else str = item.text;
                        } else if (function==28//words from a count
                                ) {
                            // A count above the word count yields the blank marker, so the result
                            // reads as a consumed slot.
                            int charCount = (int)Double.parseDouble(item2.text);
                            String[] vect = item.text.split("\\s+");
                            if(vect!=null && charCount<=vect.length) {
                                str = "";
                                for (int i2 = 0; i2 < vect.length; i2++) {
                                    if(i2<charCount)continue;
                                    str = str + vect[i2] + " ";
                                }
                            }else str = blankMarker;
                        } else if (function==29//lines upto a count
                                ) {
                            // Lines are split on runs of newlines and each kept line ends with
                            // "\n". A count above the line count returns the whole text.
                            int charCount = (int)Double.parseDouble(item2.text);
                            String[] vect = item.text.split("\\n+");
                            if(vect!=null && charCount<=vect.length) {
                                str = "";
                                for (int i2 = 0; i2 < charCount; i2++) {
                                    str = str + vect[i2] + "\n";
                                }
                            }else str = item.text;
                        } else if (function==30//lines from a count
                                ) {
                            // A count above the line count yields the blank marker.
                            int charCount = (int)Double.parseDouble(item2.text);
                            String[] vect = item.text.split("\\n+");
                            if(vect!=null && charCount<=vect.length) {
                                str = "";
                                for (int i2 = 0; i2 < vect.length; i2++) {
                                    if(i2<charCount)continue;
                                    str = str + vect[i2] + "\n";
                                }
                            }else str = blankMarker;
                        }else if (function==31//new line append
                            ) {
                        StringBuilder str3 = new StringBuilder();
                        str3.append(item.text);
                        str3.append("\n");
                        str3.append(item2.text);
                        str = str3.toString();
                        }else if (function==32//character at a position
                                ) {
                            str = "";
                            try {
                                int charCount = (int)Double.parseDouble(item2.text);
                                // Positions are 1-based: "abc" with 2 gives "b". An out-of-range
                                // or unreadable position gives "".
                                str = "" + item.text.charAt(charCount - 1);
                            } catch (Exception ex) {
                            }
                        }else if (function==33//word at a position
                                ) {
                            str = "";
                            try {
                                int charCount = (int)Double.parseDouble(item2.text);
                                String[] vect = item.text.split("\\s+");
                                if(vect!=null && charCount<=vect.length) {
                                    for (int i2 = 0; i2 < vect.length; i2++) {
                                        // Positions are 1-based. A position past the last word
                                        // leaves "".
                                        if(i2==charCount-1)
                                        {
                                            str = vect[i2];
                                            break;
                                        }
                                    }
                                }
                            } catch (Exception ex) {
                            }
                        } else if (function==34//line at a position
                                ) {
                            str = "";
                            try {
                                int charCount = (int)Double.parseDouble(item2.text);
                                String[] vect = item.text.split("\\n+");
                                if(vect!=null && charCount<=vect.length) {
                                    for (int i2 = 0; i2 < vect.length; i2++) {
                                        if(i2==charCount-1)
                                        {
                                            str = vect[i2];
                                            break;
                                        }
                                    }
                                }
                            } catch (Exception ex) {
                            }
                        }else{
                            try {
                                double result = applyOperator(ad, symbol2.text.charAt(0), ab);
                                str = "" + result;
                            } catch (StackOverflowError soe) {
                                return 0.0;
                            } catch (Exception exc) {
                                return 0.0;
                            }
                        }
                        } catch (StackOverflowError functionOverflow) {
                            // Any failure inside a function returns 0.0 here, leaving the left,
                            // operator and right slots blank.
                            return 0.0;
                        } catch (Exception functionError) {
                            return 0.0;
                        }

                        item2 = new Segment();
                        item2.text = str;
                        // The offset flag marks a value built from an unreadable operand. In the
                        // next pair, a flagged left operand reads as 0 and a flagged right operand
                        // takes identityFor(o), so the failure carries along the chain.
                        if (leftFailed || rightFailed) {
                            item2.offset = 1;
                        }
                        tokens.set(rightIndex, item2);
                    }
                    // the right operand becomes the left operand of the next pair
                    opIndex = rightIndex + 1;
                    offset = rightIndex;
                    rightIndex = opIndex + 1;
                    continue;
                }
            }
            // This is reached only when the operator slot is blank. offset stays put so the left
            // operand meets the next live operator.
            opIndex++;
            rightIndex++;
        }
        // The return value is always 0.0. Results are passed back through the token list.
        return 0.0;
    }

    /**
     * colorState records the button text colour: 1 for red, 2 for white and 3 for gray.
     */
    public void setRedText() {
        actionButton.setTextColor(ColorStateList.valueOf(getResources().getColor(R.color.coolestRed1)));
        colorState = 1;
    }

    public void setGrayText() {
        actionButton.setTextColor(ColorStateList.valueOf(Color.DKGRAY));
        colorState = 3;
    }

    public void setWhiteText() {
        actionButton.setTextColor(ColorStateList.valueOf(Color.WHITE));
        colorState = 2;
    }

    /**
     * Returns an empty string when id is zero or negative. An itemId of zero or less leaves the
     * item suffix off. The name includes the trimmed filter text, so it changes with whatever is
     * typed in filterEdit.
     */
    public String buildFileName(int id, int itemId) {
        if (id <= 0) {
            return "";
        }

        String regName = AppConstants.invoiceLabel;
        String tableName = StringUtils.builderOf("Invoice_" + filterEdit.getText().toString().trim() + "_", "c_")
                .append(Integer.toString(id)).toString();

        if (itemId <= 0) {
            return tableName;
        }

        return StringUtils.builderOf(tableName, "_i_").append(Integer.toString(itemId)).toString();
    }

    // Adds the numeric operand to the date operand; type 5 to 8 selects days, hours, minutes or seconds
    public final String adjustDateTime(String date1, String addString, int type) throws Exception {
        // Types outside 5 to 8 return an empty string before any parsing.
        if (type <= 4 || type > 8) {
            return "";
        }
        Date baseDate;
        Date dateToAdd;
        int datePattern1 = 4;
        int datePattern2 = 4;
        try {
            // The full date-time pattern is tried before the date-only one because parsing reads
            // only a leading match, so "yyyy-MM-dd" would also accept a date-time text and drop
            // its time. The second operand is tried in the same order.
            baseDate = dateTimeFormat.parse(date1.trim());
            datePattern1 = 1;
        } catch (Exception exp) {
            baseDate = null;
        }

        // After the three tries, a marker of 1, 2 or 3 means the text parsed as date-time, date or
        // time, and 6 means it did not parse at all.
        if (datePattern1 != 1) {
            datePattern1 = 5;
            try {
                baseDate = dateFormat.parse(date1.trim());
                datePattern1 = 2;
            } catch (Exception exp) {
            }

        }

        if (datePattern1 != 2 && datePattern1 != 1) {
            datePattern1 = 6;
            try {
                baseDate = timeFormat.parse(date1.trim());
                datePattern1 = 3;
            } catch (Exception exp) {
            }
        }

        try {
            dateToAdd = dateTimeFormat.parse(addString.trim());
            datePattern2 = 1;
        } catch (Exception exp) {
            dateToAdd = null;
        }

        if (datePattern2 != 1) {
            datePattern2 = 5;
            try {
                dateToAdd = dateFormat.parse(addString.trim());
                datePattern2 = 2;
            } catch (Exception exp) {
            }

        }

        if (datePattern2 != 2 && datePattern2 != 1) {
            datePattern2 = 6;
            try {
                dateToAdd = timeFormat.parse(addString.trim());
                datePattern2 = 3;
            } catch (Exception exp) {
            }

        }

        // Exactly one operand must parse as a date. Two dates, or two texts that are not dates,
        // throw an exception.
        if (datePattern1 <= 3 && datePattern2 <= 3) {
            throw new Exception("Invalid Operator");
        } else if (datePattern1 >= 4 && datePattern2 >= 4) {
            throw new Exception("Invalid Operator");
        } else if (datePattern1 <= 3) {
            if (baseDate == null) {
                return "";
            }

            SimpleDateFormat sqPat;
            Calendar c = Calendar.getInstance();
            c.setTime(baseDate);

            if (datePattern1 == 1) {
                if (type == 5) {
                    StringUtils.addToCalendar(addString, c, Calendar.DATE);
                } else if (type == 6) {
                    StringUtils.addToCalendar(addString, c, Calendar.HOUR_OF_DAY);
                } else if (type == 7) {
                    StringUtils.addToCalendar(addString, c, Calendar.MINUTE);
                } else if (type == 8) {
                    StringUtils.addToCalendar(addString, c, Calendar.SECOND);
                } else {
                    return "";
                }
                sqPat = dateTimeFormat;

            } else if (datePattern1 == 2) {
                // A date without time takes only a day offset (type 5). Types 6 to 8 give an empty
                // string.
                if (type == 5) {
                    StringUtils.addToCalendar(addString, c, Calendar.DATE);
                } else {
                    return "";
                }
                sqPat = dateFormat;

            } else if (datePattern1 == 3) {
                // A time-only value takes hours, minutes or seconds but not days.
                if (type == 6) {
                    StringUtils.addToCalendar(addString, c, Calendar.HOUR_OF_DAY);
                } else if (type == 7) {
                    StringUtils.addToCalendar(addString, c, Calendar.MINUTE);
                } else if (type == 8) {
                    StringUtils.addToCalendar(addString, c, Calendar.SECOND);
                } else {
                    return "";
                }
                sqPat = timeFormat;

            } else {
                return "";
            }
            // The result keeps the pattern the date operand was parsed with.
            return sqPat.format(c.getTime());

        } else if (datePattern1 >= 4) {
            // Here the first text was not a date, so the roles swap: the second text is the date
            // and the first is passed as the amount.
            if (dateToAdd == null) {
                return "";
            }

            SimpleDateFormat sqPat;
            Calendar c = Calendar.getInstance();
            c.setTime(dateToAdd);

            if (datePattern2 == 1) {
                if (type == 5) {
                    StringUtils.addToCalendar(date1, c, Calendar.DATE);
                } else if (type == 6) {
                    StringUtils.addToCalendar(date1, c, Calendar.HOUR_OF_DAY);
                } else if (type == 7) {
                    StringUtils.addToCalendar(date1, c, Calendar.MINUTE);
                } else if (type == 8) {
                    StringUtils.addToCalendar(date1, c, Calendar.SECOND);
                } else {
                    return "";
                }
                sqPat = dateTimeFormat;

            } else if (datePattern2 == 2) {
                if (type == 5) {
                    StringUtils.addToCalendar(date1, c, Calendar.DATE);
                } else {
                    return "";
                }
                sqPat = dateFormat;

            } else if (datePattern2 == 3) {
                if (type == 6) {
                    StringUtils.addToCalendar(date1, c, Calendar.HOUR_OF_DAY);
                } else if (type == 7) {
                    StringUtils.addToCalendar(date1, c, Calendar.MINUTE);
                } else if (type == 8) {
                    StringUtils.addToCalendar(date1, c, Calendar.SECOND);
                } else {
                    return "";
                }
                sqPat = timeFormat;

            } else {
                return "";
            }
            return sqPat.format(c.getTime());
        } else {
            return "";
        }
    }

    /**
     * Returns date2 minus date1 in whole units, with type 1 to 4 selecting days, hours, minutes or
     * seconds. Both texts must parse with the same pattern, otherwise an exception is thrown.
     */
    public final double dateDifference(String date1, String date2, int type) throws Exception {
        Date baseDate = null;
        Date dateToAdd = null;
        boolean datePattern1 = false;
        long dateDiff1;
        try {
            baseDate = dateTimeFormat.parse(date1.trim());
            dateToAdd = dateTimeFormat.parse(date2.trim());
            datePattern1 = false;
        } catch (Exception exp) {
            datePattern1 = true;
        }

        if (datePattern1) {
            try {
                baseDate = dateFormat.parse(date1);
                dateToAdd = dateFormat.parse(date2);
                datePattern1 = false;
            } catch (Exception exp) {
                datePattern1 = true;
            }

        }

        if (datePattern1) {
            try {
                baseDate = timeFormat.parse(date1);
                dateToAdd = timeFormat.parse(date2);
                datePattern1 = false;
            } catch (Exception exp) {
                datePattern1 = true;
            }

        }

        switch (type) {
            case 1:
                /*Difference in days*/
                if (datePattern1) {
                    throw new Exception("Invalid Operator");
                }
                if ((baseDate == null) || (dateToAdd == null)) {
                    throw new Exception("Invalid Operator");
                } else {
                    dateDiff1 = dateToAdd.getTime() - baseDate.getTime();
                    // Long division truncates toward zero before the double is returned. Two times
                    // 36 hours apart give 1 day, and minus 36 hours gives -1.
                    return (dateDiff1 / (24 * 60 * 60 * 1000));
                }

            case 2:
                /*Difference in hours*/
                if (datePattern1) {
                    throw new Exception("Invalid Operator");
                }
                if ((baseDate == null) || (dateToAdd == null)) {
                    throw new Exception("Invalid Operator");
                } else {
                    dateDiff1 = dateToAdd.getTime() - baseDate.getTime();
                    return (dateDiff1 / (60 * 60 * 1000));
                }


            case 3:
                /*Difference in minutes*/
                if (datePattern1) {
                    throw new Exception("Invalid Operator");
                }
                if ((baseDate == null) || (dateToAdd == null)) {
                    throw new Exception("Invalid Operator");
                } else {
                    dateDiff1 = dateToAdd.getTime() - baseDate.getTime();
                    return (dateDiff1 / (60 * 1000));
                }


            case 4:
                /*Difference in seconds*/
                if (datePattern1) {
                    throw new Exception("Invalid Operator");
                }
                if ((baseDate == null) || (dateToAdd == null)) {
                    throw new Exception("Invalid Operator");
                } else {
                    dateDiff1 = dateToAdd.getTime() - baseDate.getTime();
                    return (dateDiff1 / 1000);
                }


            default:

                throw new Exception("Invalid Operator");


        }
    }

    // Returns "1" or "0" for the comparison selected by type (18 to 21)
    public final String compareText(String date1, String date2, int type) throws Exception {
        Date baseDate = null;
        Date dateToAdd = null;
        boolean datePattern1 = true;
        try {
            baseDate = dateTimeFormat.parse(date1.trim());
            dateToAdd = dateTimeFormat.parse(date2.trim());
            datePattern1 = false;
        } catch (Exception exp) {
            datePattern1 = true;
        }

        if (datePattern1) {
            try {
                baseDate = dateFormat.parse(date1);
                dateToAdd = dateFormat.parse(date2);
                datePattern1 = false;
            } catch (Exception exp) {
                datePattern1 = true;
            }

        }

        if (datePattern1) {
            try {
                baseDate = timeFormat.parse(date1);
                dateToAdd = timeFormat.parse(date2);
                datePattern1 = false;
            } catch (Exception exp) {
                datePattern1 = true;
            }

        }

        // Each case compares date1 with date2, as the numeric branch does: 18 means later, 19
        // earlier, 20 later or equal, and 21 earlier or equal.
        switch (type) {

            case 20:

                if (datePattern1) {
                    throw new Exception("Invalid Operator");
                }
                if ((baseDate == null) || (dateToAdd == null)) {
                    throw new Exception("Invalid Operator");
                } else if (((baseDate.getTime() - dateToAdd.getTime()) >= 0.0)) {
                    return "1";

                } else {
                    return "0";
                }


            case 19:
                if (datePattern1) {
                    throw new Exception("Invalid Operator");
                }
                if ((baseDate == null) || (dateToAdd == null)) {
                    throw new Exception("Invalid Operator");
                } else if (((baseDate.getTime() - dateToAdd.getTime()) < 0.0)) {
                    return "1";

                } else {
                    return "0";
                }


            case 18:
                if (datePattern1) {
                    throw new Exception("Invalid Operator");
                }
                if ((baseDate == null) || (dateToAdd == null)) {
                    throw new Exception("Invalid Operator");
                } else if (((baseDate.getTime() - dateToAdd.getTime()) > 0.0)) {
                    return "1";

                } else {
                    return "0";
                }


            case 21:
                if (datePattern1) {
                    throw new Exception("Invalid Operator");
                }
                if ((baseDate == null) || (dateToAdd == null)) {
                    throw new Exception("Invalid Operator");
                } else if (((baseDate.getTime() - dateToAdd.getTime()) <= 0.0)) {
                    return "1";

                } else {
                    return "0";
                }


            default:

                throw new Exception("Invalid Operator");


        }
    }

    public final double applyOperator(double op1, char op, double op2) throws Exception {
        double results = 0;
        switch (op) {
            case '+':
                results = op1 + op2;
                break;
            case '-':
                results = op1 - op2;
                break;
            case '*':
                results = op1 * op2;
                break;
            case '/':
                // Dividing a double by zero yields an infinity or NaN rather than an exception.
                results = op1 / op2;
                break;
            case '%':
                // '%' gives op2 percent of op1, so 200 and 15 give 30.
                results = op1 * op2 / 100;
                break;
            default:
                // Any other operator character throws.
                throw new Exception("Invalid Operator");

        }
        return (results);
    }

    /**
     * An unknown operator character gets 0.
     */
    public final double identityFor(char op) {
        double results = 0;
        switch (op) {
            case '+':
                results = 0;
                break;
            case '-':
                results = 0;
                break;
            case '*':
                results = 0;
                break;
            case '/':
                results = 1;
                break;
            case '%':
                results = 0;
                break;
            default:
        }
        return (results);
    }

    /**
     * Rebuilds the shared static map from scratch. It holds the ids of rows whose value is blank
     * after trimming, keyed by the id as decimal text. Rows with id 0 are left out.
     */
    public void resetEmptyFieldMap() {
        emptyFieldMap.clear();

        for (int i = 0; i < allRows.size(); i++) {
            long rowId = allRows.get(i).id;

            if ((allRows.get(i).value.trim().equals("") || allRows.get(i).value.trim().isEmpty()) && rowId != 0) {
                // The cast keeps only the low 32 bits of the long id.
                emptyFieldMap.put(Integer.toString((int) rowId), "");
            }
        }
    }

    /**
     * Only the inputs and the current selections are cleared. The list views, the adapters and the
     * boolean flags keep their state.
     */
    public void clearForm() {
        amountEditText.setText("");
        addressInput.setText("");
        addressEdit.setText("");
        amountEditText2.setText("");
        filterEdit.setText("");
        selectedCustomer = null;
        selectedInvoiceEntry = null;
        invoicesPayments = null;
        lstCreatedInvoices = null;
        custOutServList = null;
        lstFilteredInvoices = null;
    }

    // Fits the list to its items, up to a height of 250
    public void sizeListView(BaseAdapter listAdapter, Context context) {
        int totalHeight = 0;
        int height = ColorUtils.toPixels(context, 250);
        View view = null;

        // Measuring stops once the running height reaches 250 dp, so a long adapter does not have
        // every row inflated.
        for (int size = 0; size < listAdapter.getCount(); size++) {
            view = listAdapter.getView(size, null, itemListView);
            // Zero specs are UNSPECIFIED, which lets each row report its natural height.
            view.measure(0, 0);
            totalHeight += view.getMeasuredHeight();

            if (totalHeight >= height) {
                break;
            }
        }
        ViewGroup.LayoutParams lp = itemListView.getLayoutParams();

        // The width is fixed at 220 whatever the content.
        lp.width = ColorUtils.toPixels(context, 220);

        // Below the limit the list wraps its content. At or above it, the list is held at the
        // limit and scrolls.
        if (totalHeight < height) {
            lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        } else {
            lp.height = height;
        }
        itemListView.setLayoutParams(lp);

    }

    /**
     * Resets the spinner to its first entry and clears both flags, so the next time the list is
     * shown it starts unselected.
     */
    public void hideSuggestions() {
        itemListView.setVisibility(View.INVISIBLE);
        categorySpinner.setSelection(0);
        dateSet = false;
        isTotalsShown = false;
    }

    public void hideDropdown() {
        dropdownList.setVisibility(View.INVISIBLE);
    }

    /**
     * Empty or whitespace-only operands, and text that does not parse as a number, give an empty
     * string. An unknown operator gives "0.0". For example, "2" and "3" with '+' give "5.0", "1"
     * divided by "0" gives "Infinity", and "0" divided by "0" gives "NaN".
     */
    public String calculate(String op1, String op2, char op) {
        String result = "";
        if (op1.trim().equals("") || op2.trim().equals("")) {
            return result;
        }

        try {
            double value1 = Double.parseDouble(op1);
            double value2 = Double.parseDouble(op2);
            double finalValue;
            switch (op) {
                case '+':
                    finalValue = value1 + value2;
                    break;
                case '-':
                    finalValue = value1 - value2;
                    break;
                case '*':
                    finalValue = value1 * value2;
                    break;
                case '/':
                    finalValue = value1 / value2;
                    break;
                default:
                    finalValue = 0;
            }

            // The text form of a double always carries a decimal part or an exponent, as in "5.0".
            result = (finalValue + "").trim();

        } catch (NumberFormatException e) {

        }

        return result;
    }

    public void sendEmail() {
        Intent intent = new Intent(Intent.ACTION_SEND);
        // This MIME type narrows the chooser to mail apps. When none is installed, the exception
        // is caught and a message is shown instead of the activity crashing.
        intent.setType("message/rfc822");
        intent.putExtra(Intent.EXTRA_EMAIL, new String[]{AppConstants.supportEmail});
        try {
            startActivity(Intent.createChooser(intent, activity.getString(R.string.send_mail)));
        } catch (ActivityNotFoundException e) {
            showMessage(activity.getString(R.string.no_email_client));
        }
    }

    // Records the chosen drawer entry as a flag bit
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        if (drawerLayout.isDrawerOpen(GravityCompat.START)) {
            drawerLayout.closeDrawer(GravityCompat.START);
        }
        // Each entry sets its own bit in menuVal; the drawer's close callback runs and clears it,
        // and 0x1 and 0x8 are not set by this handler. Unknown ids still return true.
        int id = item.getItemId();
        if (id == R.id.nav_admin) {
            menuVal = menuVal | (0x2);
            return true;
        } else if (id == R.id.nav_manage) {
            menuVal = menuVal | (0x4);
            return true;
        } else if (id == R.id.nav_contact) {
            menuVal = menuVal | (0x20);
            return true;
        } else if (id == R.id.nav_help) {
            menuVal = menuVal | (0x40);
            return true;
        } else if (id == R.id.nav_visit_site) {
            menuVal = menuVal | (0x80);
            return true;
        } else if (id == R.id.nav_products) {
            menuVal = menuVal | (0x100);
            return true;
        } else if (id == R.id.nav_privacy) {
            menuVal = menuVal | (0x200);
            return true;
        } else if (id == R.id.nav_trouble) {
            menuVal = menuVal | (0x10);
            return true;
        } else if (id == R.id.nav_app_update) {
            menuVal = menuVal | (0x400);
            return true;
        }
        return true;
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    @Override
    public void onBackPressed() {
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {
            // The activity finishes directly here instead of going through super.onBackPressed().
            finish();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_main, menu);
        ImageView imgSync = (ImageView) findViewById(R.id.SyncData);
        // A new click listener is attached each time the options menu is created. Nothing happens
        // on a tap while ibo1 is null.
        imgSync.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                if (ibo1 != null) {
                    // Both fields are cleared first, so a tap whose query returns null hands null
                    // records to the confirm listener rather than the list from an earlier tap.
                    invoiceItems = null;
                    invoiceArray2 = null;

                    if (ibo1 != null) {
                        invoiceItems = ibo1.getCustomVarReportDescs(1);
                        if (invoiceItems != null) {

                            // The array is sized to the list, so toArray fills it exactly: 3
                            // records give a length-3 array.
                            invoiceArray2 = invoiceItems.toArray(new Task[invoiceItems.size()]);
                        }
                    }
                    String txtToast = "";
                    // The instruction toast appears only on the Default plan. During the trial
                    // period a second instruction string is appended after a space.
                    if (UsageLimits.currentPlan == UsageLimits.Plan.Default) {
                        if (ShareTasks.isWithinTrialPeriod()) {

                            txtToast = activity.getString(R.string.latest_exp_imp_instr) + " "
                                    + activity.getString(R.string.latest_exp_imp_instr1);
                        } else {
                            txtToast = activity.getString(R.string.latest_exp_imp_instr);
                        }

                        showToast(txtToast);
                    }

                    // Export/import dialog
                    Context context = activity;
                    BillingDatabaseHelper dbHelper = ibo1;
                    InvoiceRecord[] items = lstAllInvoices;
                    Task[] records = invoiceArray2;
                    String exportLabel = dbHelper.getUserPin();
                    int exportVersion = ibo1.getPeerID();
                    Activity hostActivity = activity;
                    SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
                    View dialogView = LayoutInflater.from(context).inflate(R.layout.export_import_data, null);
                    AlertDialog.Builder builder = new AlertDialog.Builder(context);
                    builder.setView(dialogView);
                    RadioButton radioImport = (RadioButton) dialogView.findViewById(R.id.radioButtonImport);
                    RadioButton radioExport = (RadioButton) dialogView.findViewById(R.id.radioButtonExport);
                    CheckBox noImage = (CheckBox) dialogView.findViewById(R.id.noImage);
                    CheckBox onlyImage = (CheckBox) dialogView.findViewById(R.id.onlyImage);
                    CheckBox dataExport = (CheckBox) dialogView.findViewById(R.id.dataExport);
                    CheckBox accBasketExport = (CheckBox) dialogView.findViewById(R.id.accBasketExport);
                    // The optional checkboxes, import message and PIN field start hidden. Only the
                    // radio listeners below change the message and PIN visibility.
                    dataExport.setVisibility(View.INVISIBLE);
                    accBasketExport.setVisibility(View.INVISIBLE);
                    onlyImage.setVisibility(View.INVISIBLE);
                    noImage.setVisibility(View.INVISIBLE);
                    TextView importMsg = (TextView) dialogView.findViewById(R.id.textViewImportMsg);
                    importMsg.setVisibility(View.INVISIBLE);
                    EditText pinText = (EditText) dialogView.findViewById(R.id.textViewPin);
                    radioExport.setText(context.getString(R.string.export_invoices));
                    pinText.setVisibility(View.INVISIBLE);
                    radioImport.setOnClickListener(new PinVisibilityAltListener(preferences, importMsg, pinText, context));
                    radioExport.setOnClickListener(new HideViewsAltListener(importMsg, pinText));
                    builder.setCancelable(true);
                    builder.setPositiveButton(context.getString(R.string.string_yes),
                            new SubscriptionConfirmListener(hostActivity, pinText, radioImport, context, dbHelper,
                                    radioExport, items, records, exportLabel, exportVersion));
                    builder.setNegativeButton(context.getString(R.string.string_no),
                            new HideKeyboardOnCancelAltListener(hostActivity, pinText));
                    AlertDialog dialog = builder.create();
                    dialog.show();
                    // Dialog buttons only exist once the dialog is shown, so this must follow
                    // show(). -2 is DialogInterface.BUTTON_NEGATIVE and -1 is BUTTON_POSITIVE; the
                    // text colour -1 is 0xFFFFFFFF, opaque white.
                    dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(Color.WHITE);
                    dialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(Color.WHITE);
                }
            }
        });

        {
            SearchView searchView = (SearchView) findViewById(R.id.search);

            if (searchView != null) {
                searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
                    @Override
                    public boolean onQueryTextSubmit(String name) {
                        // Each query change rebuilds the dropdown from scratch. If the store is
                        // null or nothing matches, the list stays empty and the dropdown is hidden
                        // below.
                        dropdownData.clear();
                        DictionaryStore store = AppConstants.currentSettings;
                        if (store != null) {

                            Cursor localCursor1 = store.search(name, null);

                            // Check if search returned any items then show them in drop-down
                            if ((localCursor1 != null) && localCursor1.moveToFirst()) {
                                // Caption ids are assigned sequentially from 0 in cursor order, so
                                // they are positions in dropdownData, not database keys.
                                int i1 = 0;

                                int tempItemId = i1;
                                do {
                                    // Columns 1 to 3 are read and column 0 is skipped, so the
                                    // search cursor must supply at least four columns.
                                    String itemText = localCursor1.getString(1);
                                    Caption caption = new Caption(tempItemId, itemText);
                                    caption.subtitle = localCursor1.getString(2);
                                    caption.footer = localCursor1.getString(3);
                                    dropdownData.add(caption);
                                    tempItemId++;
                                } while (localCursor1.moveToNext());

                                // The cursor is closed here only after its last row has been read.
                                localCursor1.close();
                            }
                        }

                        ItemListAdapter adapter = new ItemListAdapter(InvoiceActivity.this, dropdownData);

                        if (adapter.getCount() > 0) {
                            // The old adapter is detached before the new one is set. bringToFront
                            // keeps the dropdown drawn above sibling views.
                            productList.setAdapter(null);
                            productList.setAdapter(adapter);
                            productList.setVisibility(View.VISIBLE);
                            productList.bringToFront();
                        } else {
                            productList.setAdapter(null);
                            productList.setVisibility(View.INVISIBLE);
                        }

                        return true;
                    }

                    @Override
                    public boolean onQueryTextChange(String query) {
                        return false;
                    }
                });
            }
        }

        // This entry would start another InvoiceActivity on top of the current one, so it is
        // disabled in this screen's menu.
        MenuItem item = menu.findItem(R.id.Invoice);
        item.setEnabled(false);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The activity's window is being torn down, so a showing dialog is dismissed rather than
        // left attached to it.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Handle item selection
        hideSuggestions();
        hideDropdown();
        switch (item.getItemId()) {
            case R.id.Insight:
                Intent i1 = new Intent(this, BusinessInsightActivity.class);
                startActivity(i1);
                // Each destination sets readOnly its own way. Statement, search and DeviceID leave
                // it unchanged.
                readOnly = false;
                return true;
            case R.id.InsightAcc:
                Intent i11 = new Intent(this, BizAccountingActivity.class);
                startActivity(i11);
                readOnly = false;
                return true;
            case R.id.Invoice:
                Intent i2 = new Intent(this, InvoiceActivity.class);
                startActivity(i2);
                readOnly = false;
                return true;
            case R.id.EstimateBill:
                // Retired entries only show a toast and then fall through to the default handling.
                showToast(activity.getString(R.string.no_more_in_use));
                return super.onOptionsItemSelected(item);
            case R.id.PaymentReceipt:
                showToast(activity.getString(R.string.no_more_in_use));
                return super.onOptionsItemSelected(item);
            case R.id.Note:
                readOnly = false;
                Intent i5 = new Intent(this, NoteActivity.class);
                startActivity(i5);
                return true;
            case R.id.Intimate:
                readOnly = false;
                Intent i6 = new Intent(this, ContactActivity.class);
                startActivity(i6);
                return true;
            case R.id.Service:
                readOnly = true;
                Intent i7 = new Intent(this, ServiceActivity.class);
                startActivity(i7);
                return true;
            case R.id.Databasket:
                readOnly = false;
                Intent i8 = new Intent(this, DataBasketActivity.class);
                startActivity(i8);
                return true;
            case R.id.Statement:
                Intent i12 = new Intent(this, StatementActivity.class);
                startActivity(i12);
                return true;
            case R.id.Products:
                readOnly = false;
                Intent i9 = new Intent(this, ProductActivity.class);
                startActivity(i9);
                return true;
            case R.id.Variants:
                readOnly = true;
                Intent tt = new Intent(this, VariantActivity.class);
                startActivity(tt);
                return true;
            case R.id.Template:
                readOnly = true;
                Intent it = new Intent(activity, PreTemplateActivity.class);
                startActivity(it);
                return true;
            case R.id.NewCustomer:
                readOnly = true;
                Intent i10 = new Intent(this, NewCustomerActivity.class);
                startActivity(i10);
                return true;
            case R.id.search:
                this.onSearchRequested();
                return true;
            case R.id.DeviceID:
                showAndroidIdDialog();
                return true;
            default:
                return super.onOptionsItemSelected(item);

        }

    }

    @Override
    public void onPause() {
        super.onPause();
        // manager must already be set when the activity pauses. Unregistering stops sensor
        // callbacks to this activity while it is not in the foreground.
        manager.unregisterListener(this);
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    @Override
    public boolean onSearchRequested() {
        Bundle appData = new Bundle();
        appData.putString("hello", "world");
        startSearch(null, false, appData, false);
        return super.onSearchRequested();
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Any touch on a view using this listener closes the suggestion and dropdown lists, each
        // only if its view exists.
        if (listView != null)
            hideSuggestions();

        if (productList != null)
            hideDropdown();

        // Returning false leaves the event unconsumed, so the touched view still handles it
        // normally.
        return false;
    }

    // Creates the app's working folders and a hidden .nomedia marker file in most of them.
    @SuppressLint("NewApi")
    public void createFolders(Activity instance) throws Exception {
        boolean isProgFolderCreated = true;

        File mainFolder;
        // From Android 11 (R) up, the main folder is always Documents/smartfree. Below that, the
        // "sNewAppFolder" int in the "sMartVersion" prefs picks it: 0, which is also the default
        // when the key is unset, means the shared storage root, and any other value means
        // Documents. Every path below repeats this same test, so all copies must change together
        // or sub folders end up outside the main folder.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            // The "//" suffix is harmless because java.io.File drops trailing and doubled
            // separators. This path and the plain "smartfree" form used in the marker pass name
            // the same folder.
            mainFolder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS) + File.separator + "smartfree//");
        } else {
            if (instance.getSharedPreferences("sMartVersion", Context.MODE_PRIVATE).getInt("sNewAppFolder", 0) == 0)
                mainFolder = new File(Environment.getExternalStorageDirectory() + File.separator + "smartfree//");
            else
                mainFolder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS) + File.separator + "smartfree//");
        }
        if (!mainFolder.exists()) {
            // mkdir creates only one level, so the parent (the storage root or Documents) must
            // already exist. Otherwise this returns false and the method throws.
            isProgFolderCreated = mainFolder.mkdir();
        }
        // exists() is also true for a regular file named smartfree, so a file holding that name is
        // deleted and replaced by a folder. If the delete fails, the file is still there, mkdir
        // returns false and the method throws.
        if (isProgFolderCreated && !mainFolder.isDirectory() && mainFolder.isFile()) {
            mainFolder.delete();
            isProgFolderCreated = mainFolder.mkdir();
        }
        // One bit per sub folder; stays non-zero if any of them could not be created.
        int isSubFolderCreated = 0;
        if (isProgFolderCreated) {
            File variantResFolder;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                variantResFolder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS) + File.separator + "smartfree" + File.separator + "VariantRes//");
            } else {
                if (instance.getSharedPreferences("sMartVersion", Context.MODE_PRIVATE).getInt("sNewAppFolder", 0) == 0)
                    variantResFolder = new File(Environment.getExternalStorageDirectory() + File.separator + "smartfree" + File.separator + "VariantRes//");
                else
                    variantResFolder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS) + File.separator + "smartfree" + File.separator + "VariantRes//");
            }
            if (variantResFolder.exists() || variantResFolder.mkdir()) {
                // This plain assignment seeds the mask, so the VariantRes check has to stay first.
                // 254 is 0xFE: bits 1 to 7 are set, one for each folder checked below, and bit 0
                // is clear. Each folder that exists or is made flips its own bit off, so if all
                // seven succeed the mask ends at 0.
                isSubFolderCreated = 254;
            } else {
                // 255 also sets bit 0, and no later step clears it. A missing VariantRes folder
                // therefore leaves the mask at 1 or more even when every other folder succeeds.
                isSubFolderCreated = 255;
            }
            File payReceiptFolder;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                payReceiptFolder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS) + File.separator + "smartfree" + File.separator + "PayReceipt//");
            } else {
                if (instance.getSharedPreferences("sMartVersion", Context.MODE_PRIVATE).getInt("sNewAppFolder", 0) == 0)
                    payReceiptFolder = new File(Environment.getExternalStorageDirectory() + File.separator + "smartfree" + File.separator + "PayReceipt//");
                else
                    payReceiptFolder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS) + File.separator + "smartfree" + File.separator + "PayReceipt//");
            }
            if (payReceiptFolder.exists() || payReceiptFolder.mkdir()) {
                // Each later folder owns one bit (2, 4, 8 up to 0x80), and XOR clears it only
                // because the seed set it. A ninth folder would need bit 0x100 and a seed of
                // 0x1FE; otherwise its XOR would set a bit instead of clearing it, and the method
                // would always throw.
                isSubFolderCreated ^= 2;
            }
            File serviceFolder;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                serviceFolder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS) + File.separator + "smartfree" + File.separator + "Service//");
            } else {
                if (instance.getSharedPreferences("sMartVersion", Context.MODE_PRIVATE).getInt("sNewAppFolder", 0) == 0)
                    serviceFolder = new File(Environment.getExternalStorageDirectory() + File.separator + "smartfree" + File.separator + "Service//");
                else
                    serviceFolder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS) + File.separator + "smartfree" + File.separator + "Service//");
            }
            if (serviceFolder.exists() || serviceFolder.mkdir()) {
                isSubFolderCreated ^= 4;
            }
            File templateFolder;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                templateFolder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS) + File.separator + "smartfree" + File.separator + "Template//");
            } else {
                if (instance.getSharedPreferences("sMartVersion", Context.MODE_PRIVATE).getInt("sNewAppFolder", 0) == 0)
                    templateFolder = new File(Environment.getExternalStorageDirectory() + File.separator + "smartfree" + File.separator + "Template//");
                else
                    templateFolder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS) + File.separator + "smartfree" + File.separator + "Template//");
            }
            if (templateFolder.exists() || templateFolder.mkdir()) {
                isSubFolderCreated ^= 8;
            }
            File invoiceFolder;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                invoiceFolder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS) + File.separator + "smartfree" + File.separator + "Invoice//");
            } else {
                if (instance.getSharedPreferences("sMartVersion", Context.MODE_PRIVATE).getInt("sNewAppFolder", 0) == 0)
                    invoiceFolder = new File(Environment.getExternalStorageDirectory() + File.separator + "smartfree" + File.separator + "Invoice//");
                else
                    invoiceFolder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS) + File.separator + "smartfree" + File.separator + "Invoice//");
            }
            if (invoiceFolder.exists() || invoiceFolder.mkdir()) {
                isSubFolderCreated ^= 0x10;
            }
            File estimatedBillFolder;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                estimatedBillFolder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS) + File.separator + "smartfree" + File.separator + "EstimatedBill//");
            } else {
                if (instance.getSharedPreferences("sMartVersion", Context.MODE_PRIVATE).getInt("sNewAppFolder", 0) == 0)
                    estimatedBillFolder = new File(Environment.getExternalStorageDirectory() + File.separator + "smartfree" + File.separator + "EstimatedBill//");
                else
                    estimatedBillFolder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS) + File.separator + "smartfree" + File.separator + "EstimatedBill//");
            }
            if (estimatedBillFolder.exists() || estimatedBillFolder.mkdir()) {
                isSubFolderCreated ^= 0x20;
            }
            File tutorialFolder;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                tutorialFolder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS) + File.separator + "smartfree" + File.separator + "Tutorial//");
            } else {
                if (instance.getSharedPreferences("sMartVersion", Context.MODE_PRIVATE).getInt("sNewAppFolder", 0) == 0)
                    tutorialFolder = new File(Environment.getExternalStorageDirectory() + File.separator + "smartfree" + File.separator + "Tutorial//");
                else
                    tutorialFolder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS) + File.separator + "smartfree" + File.separator + "Tutorial//");
            }
            if (tutorialFolder.exists() || tutorialFolder.mkdir()) {
                isSubFolderCreated ^= 0x40;
            }
            File shareOutFolder;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                shareOutFolder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS) + File.separator + "smartfree" + File.separator + "ShareOut//");
            } else {
                if (instance.getSharedPreferences("sMartVersion", Context.MODE_PRIVATE).getInt("sNewAppFolder", 0) == 0)
                    shareOutFolder = new File(Environment.getExternalStorageDirectory() + File.separator + "smartfree" + File.separator + "ShareOut//");
                else
                    shareOutFolder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS) + File.separator + "smartfree" + File.separator + "ShareOut//");
            }
            if (shareOutFolder.exists() || shareOutFolder.mkdir()) {
                isSubFolderCreated ^= 0x80;
            }
        } else {
            isSubFolderCreated = 255;
        }
        // This throws when the main folder or any of the eight sub folders is missing. The message
        // comes from this activity's resources, not from instance. The marker pass below runs only
        // after every folder check has passed.
        if (!isProgFolderCreated || isSubFolderCreated != 0) {
            throw new Exception(getString(R.string.err_folderCreationFailed));
        } else {
            // This second pass puts an empty .nomedia file in each folder, so the Android media
            // scanner skips its contents. Only six folders get one; Template and Tutorial get no
            // marker. Any exception ends the pass without reaching the caller. Folders after the
            // failing one get no marker on this call, and a later call retries them because
            // existing markers are skipped.
            try {
                File variantResFolder;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                    variantResFolder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS) + File.separator + "smartfree" + File.separator + "VariantRes");
                } else {
                    if (instance.getSharedPreferences("sMartVersion", Context.MODE_PRIVATE).getInt("sNewAppFolder", 0) == 0)
                        variantResFolder = new File(Environment.getExternalStorageDirectory() + File.separator + "smartfree" + File.separator + "VariantRes");
                    else
                        variantResFolder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS) + File.separator + "smartfree" + File.separator + "VariantRes");
                }
                // After a successful first pass this mkdir does nothing. The exists() check that
                // follows keeps a missing folder from reaching createNewFile.
                if (!variantResFolder.exists()) {
                    variantResFolder.mkdir();
                }
                if (variantResFolder.exists()) {
                    File file = new File(variantResFolder + File.separator + ".nomedia");
                    // An existing marker is left as it is, so repeated calls only create the ones
                    // still missing.
                    if (!file.exists()) {
                        file.createNewFile();
                        // The stream writes nothing, so opening and closing it leaves the new
                        // marker at zero bytes.
                        FileOutputStream fosvf = new FileOutputStream(file);
                        fosvf.flush();
                        fosvf.close();
                    }
                }
                File payReceiptFolder;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                    payReceiptFolder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS) + File.separator + "smartfree" + File.separator + "PayReceipt");
                } else {
                    if (instance.getSharedPreferences("sMartVersion", Context.MODE_PRIVATE).getInt("sNewAppFolder", 0) == 0)
                        payReceiptFolder = new File(Environment.getExternalStorageDirectory() + File.separator + "smartfree" + File.separator + "PayReceipt");
                    else
                        payReceiptFolder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS) + File.separator + "smartfree" + File.separator + "PayReceipt");
                }
                if (!payReceiptFolder.exists()) {
                    payReceiptFolder.mkdir();
                }
                if (payReceiptFolder.exists()) {
                    File file = new File(payReceiptFolder + File.separator + ".nomedia");
                    if (!file.exists()) {
                        file.createNewFile();
                        FileOutputStream fosvf = new FileOutputStream(file);
                        fosvf.flush();
                        fosvf.close();
                    }
                }
                File serviceFolder;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                    serviceFolder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS) + File.separator + "smartfree" + File.separator + "Service");
                } else {
                    if (instance.getSharedPreferences("sMartVersion", Context.MODE_PRIVATE).getInt("sNewAppFolder", 0) == 0)
                        serviceFolder = new File(Environment.getExternalStorageDirectory() + File.separator + "smartfree" + File.separator + "Service");
                    else
                        serviceFolder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS) + File.separator + "smartfree" + File.separator + "Service");
                }
                if (!serviceFolder.exists()) {
                    serviceFolder.mkdir();
                }
                if (serviceFolder.exists()) {
                    File file = new File(serviceFolder + File.separator + ".nomedia");
                    if (!file.exists()) {
                        file.createNewFile();
                        FileOutputStream fosvf = new FileOutputStream(file);
                        fosvf.flush();
                        fosvf.close();
                    }
                }
                File invoiceFolder;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                    invoiceFolder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS) + File.separator + "smartfree" + File.separator + "Invoice");
                } else {
                    if (instance.getSharedPreferences("sMartVersion", Context.MODE_PRIVATE).getInt("sNewAppFolder", 0) == 0)
                        invoiceFolder = new File(Environment.getExternalStorageDirectory() + File.separator + "smartfree" + File.separator + "Invoice");
                    else
                        invoiceFolder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS) + File.separator + "smartfree" + File.separator + "Invoice");
                }
                if (!invoiceFolder.exists()) {
                    invoiceFolder.mkdir();
                }
                if (invoiceFolder.exists()) {
                    File file = new File(invoiceFolder + File.separator + ".nomedia");
                    if (!file.exists()) {
                        file.createNewFile();
                        FileOutputStream fosvf = new FileOutputStream(file);
                        fosvf.flush();
                        fosvf.close();
                    }
                }
                File estimatedBillFolder;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                    estimatedBillFolder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS) + File.separator + "smartfree" + File.separator + "EstimatedBill");
                } else {
                    if (instance.getSharedPreferences("sMartVersion", Context.MODE_PRIVATE).getInt("sNewAppFolder", 0) == 0)
                        estimatedBillFolder = new File(Environment.getExternalStorageDirectory() + File.separator + "smartfree" + File.separator + "EstimatedBill");
                    else
                        estimatedBillFolder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS) + File.separator + "smartfree" + File.separator + "EstimatedBill");
                }
                if (!estimatedBillFolder.exists()) {
                    estimatedBillFolder.mkdir();
                }
                if (estimatedBillFolder.exists()) {
                    File file = new File(estimatedBillFolder + File.separator + ".nomedia");
                    if (!file.exists()) {
                        file.createNewFile();
                        FileOutputStream fosvf = new FileOutputStream(file);
                        fosvf.flush();
                        fosvf.close();
                    }
                }
                File shareOutFolder;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                    shareOutFolder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS) + File.separator + "smartfree" + File.separator + "ShareOut");
                } else {
                    if (instance.getSharedPreferences("sMartVersion", Context.MODE_PRIVATE).getInt("sNewAppFolder", 0) == 0)
                        shareOutFolder = new File(Environment.getExternalStorageDirectory() + File.separator + "smartfree" + File.separator + "ShareOut");
                    else
                        shareOutFolder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS) + File.separator + "smartfree" + File.separator + "ShareOut");
                }
                if (!shareOutFolder.exists()) {
                    shareOutFolder.mkdir();
                }
                if (shareOutFolder.exists()) {
                    File file = new File(shareOutFolder + File.separator + ".nomedia");
                    if (!file.exists()) {
                        file.createNewFile();
                        FileOutputStream fosvf = new FileOutputStream(file);
                        fosvf.flush();
                        fosvf.close();
                    }
                }
            } catch (Exception e) {
                // If creating .nomedia files fails, don't crash the app
            }
        }
    }

    /**
     * Does nothing until rootView is set, so messages sent before then are dropped.
     */
    public void showMessage(String err) {
        if (rootView != null) {
            Snackbar.make(rootView, err, Snackbar.LENGTH_LONG).show();
        }
    }

    public class OpenImageTask extends AsyncTask {

        public Activity activity = null;
        public String imagePath = "";
        public boolean failed = false;
        public boolean overwrite = false;


        @Override
        public Object doInBackground(Object[] objects) {

            try {

                imagePath = exportInvoiceImage();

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
                            ((InvoiceActivity.ItemClickHandler) listener).onItemLongClick(child, recyclerView.getChildAdapterPosition(child));
                        }
                    } catch (Exception err) {

                    }
                }
            });
        }

        @Override
        public boolean onInterceptTouchEvent(RecyclerView recyclerView, MotionEvent e) {
            try {
                View childView = recyclerView.findChildViewUnder(e.getX(), e.getY());

                if (childView != null && clickListener != null && gestureDetector.onTouchEvent(e)) {
                    ((InvoiceActivity.ItemClickHandler) clickListener).onItemClick(childView, recyclerView.getChildAdapterPosition(childView));
                }
            } catch (Exception er) {

            }

            // Always false, so touches are never taken from the RecyclerView and scrolling still
            // works.
            return false;
        }

        @Override
        public void onTouchEvent(RecyclerView rv, MotionEvent e) {

        }

        @Override
        public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {

        }
    }

}
