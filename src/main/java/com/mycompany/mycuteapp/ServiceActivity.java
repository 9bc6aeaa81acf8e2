package com.mycompany.mycuteapp;

import android.app.Activity;
import android.app.ProgressDialog;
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
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.RecyclerView;

import app.ui.CustomListAdapter;
import app.ui.CustomerListAdapter;
import app.ui.HighlightListAdapter;
import app.ui.ItemListAdapter4;
import app.ui.ServiceAdapter;
import app.ui.VariantListAdapter;
import app.config.AppConstants;
import app.db.BillingDatabaseHelper;
import app.text.layout.Attribute;
import app.text.layout.Bookmarks;
import app.text.layout.Caption;
import app.text.layout.Glyph;
import app.text.layout.LayoutResult;
import app.text.layout.StaticTextLayout;
import app.text.layout.TextStyle;
import app.text.layout.Thumbnail;
import app.model.CustomerRecord;
import app.model.DataBasket;
import app.model.Login;
import app.model.ServiceRecord;
import app.model.Task;
import app.model.Transaction;
import app.model.VariantRecord;
import app.main.core.template.TemplateLoader;
import app.usage.UsageLimits;
import app.util.ColorUtils;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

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

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.graphics.Color;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SearchView;
import androidx.core.view.GravityCompat;
import app.ui.IdIncrementCheckListener;
import app.calc.ui.HideKeyboardOnCancelListener;
import app.calc.ui.HideViewsListener;
import app.calc.ui.PaymentConfirmListener;
import app.calc.ui.PinVisibilityListener2;
import app.calc.ui.ShareFileBuilder;
import app.calc.ui.ShareTasks;
import app.calc.ui.ShowHideViewsListener;
import app.util.DateUtils;
import app.text.layout.Segment;
import app.text.layout.TemplateInfo;
import app.ui.CopyAndroidIdListener2;
import app.ui.DateChangeListener2;
import app.ui.DateChangedListener2;
import app.db.DictionaryStore;
import app.ui.DownloadClickListener;
import app.ui.ItemListAdapter;
import app.ui.OpenSubscriptionListener3;
import app.ui.OpenWebsiteClickListener;
import app.ui.SearchClickListener;
import app.ui.ServiceActionListener;
import app.ui.ServiceCancelListener2;
import app.ui.ServiceCancelListener;
import app.ui.ServiceCheckListener;
import app.ui.ServiceDialogListener;
import app.ui.ServiceEditClickListener2;
import app.ui.ServiceEditClickListener;
import app.ui.ServiceHelper;
import app.ui.ServiceItemClickListener2;
import app.ui.ServiceItemClickListener3;
import app.ui.ServiceItemClickListener4;
import app.ui.ServiceItemClickListener5;
import app.ui.ServiceItemClickListener;
import app.ui.ServiceItemPickListener;
import app.ui.ServiceItemSelectListener;
import app.ui.ServiceReportListener;
import app.ui.ServiceState;
import app.ui.ServiceSubscriptionListener;
import app.util.StringUtils;
import androidx.core.content.ContextCompat;
import android.content.res.Configuration;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import app.config.LookupTable;
import app.db.SingletonHolder;
import java.util.Locale;
import com.abillcompany.abilldemo.R;
import com.google.android.material.snackbar.Snackbar;
import java.text.DateFormat;
import java.text.DateFormatSymbols;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Comparator;
import java.util.Date;
import java.util.Iterator;

/**
 * Screen that loads customers, services, transactions and variants, keeps sorted views of them,
 * and saves the entered form.
 *
 * Screen for editing a customer's variant values through dialogs, and for the download, export,
 * folder and subscription prompts.
 *
 * Screen for services. Along with the menu and navigation, it reacts to touches by closing search
 * popups, and it takes sensor events.
 */
public class ServiceActivity extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener, View.OnTouchListener,
        SensorEventListener {

    /**
     * Empty marker type for the row callbacks. RecyclerTouchListener stores a Callback but casts
     * it to ItemTapHandler before each call, so a callback that is not an ItemTapHandler makes the
     * cast throw. That exception is caught and dropped there, and the tap does nothing.
     */
    public interface Callback {
    }

    /**
     * Callback of RecyclerTouchListener for taps and long presses on a row of the variant grid.
     */
    public interface ItemTapHandler extends Callback {
        /**
         * Called on a single tap with the tapped row view and its adapter position. The position
         * comes from getChildAdapterPosition and can be RecyclerView.NO_POSITION (-1) while the
         * adapter is changing, which is why the handler in onCreate checks position >= 0 and
         * position < items.size() before reading items.
         */
        void onClick(View view, int position);

        /**
         * Called on a long press over a row, with the same position rules as onClick. The handler
         * in onCreate opens showDateTimePicker for ordinary fields and the read-only view for
         * formula and image fields.
         */
        void onLongClick(View view, int position);
    }

    /**
     * Spinner shown by TemplateExportTask and ImageOpenTask while they run. It is static, so it is
     * shared by every instance of this screen. Each task replaces it in onPreExecute and nulls it
     * after dismissing it, and onPause, onStop and onDestroy dismiss it if it is still showing.
     */
    public static ProgressDialog progressDialog;
    /**
     * Ids, as strings, of computed fields whose value is blank, each mapped to "".
     * resetBlankValues rebuilds it right before an export, and exportTemplateImage hands it to
     * TemplateLoader.load. Being static, it is shared across instances.
     */
    public static Map<String, String> blankRowValues = new HashMap<>();
    /**
     * Field id (as a string) to group number, built by rebuildTagIndex from the items with
     * non-zero ids, minus the blank non-image fields. Its size is written into template value 42
     * by buildServiceValues and buildDateValues.
     */
    public static Map<String, Integer> integerSettings = new HashMap<>();

    /**
     * Text that evaluateTokens writes into every segment it has consumed, and that the loops in
     * evaluateTokens and recalculate skip. recalculate treats a result equal to this text as no
     * result, so the field keeps its earlier value. Being static, a change to it applies to all
     * instances.
     */
    public static String defaultMarker = "b";


    /**
     * Date part, as yyyy-MM-dd, kept by showDateTimePicker. It is set to today when the picker
     * opens and updated by the picker's date listener.
     */
    public String currentName = "";
    /**
     * Time part, as HH:mm:ss. It is set to the current time when showDateTimePicker opens, and
     * again when a button is pressed while the time field is empty.
     */
    public String currentCode = "";

    /**
     * The five text fields of the form, bound in onCreate. amountEdit shows the picked customer as
     * name, phone and (id); dateField shows the values of all fields, each followed by a blank
     * line; inputEditText shows the request id; addressEdit the service name; searchEdit the
     * template name. validateAndSave snapshots them, clearFields empties them, and a shake
     * restores them.
     */
    public EditText amountEdit = null;
    public VariantEnabledEditText dateField = null;
    public EditText inputEditText = null;
    public EditText addressEdit = null;
    /**
     * Save button. Its text goes back to the create-and-save label when the form is cleared. Its
     * colour shows the form's state: highlightRed on a fresh or cleared form, highlightWhite after
     * a service is picked or saved.
     */
    public Button actionButton = null;
    /**
     * Clear button. Its click runs validateAndSave, which empties the form only when some field
     * holds text.
     */
    public Button cancelButton = null;


    public ItemListAdapter4 firstRecord = null;
    public ItemListAdapter4 dataHelper = null;
    /**
     * dataHelper2, serviceAdapter and customListAdapter hold the adapters that showRequests,
     * showTemplates and showServices build for listView. Each call replaces the adapter made by
     * the call before it.
     */
    public CustomerListAdapter dataHelper2 = null;
    public ServiceAdapter serviceAdapter = null;
    public ItemListAdapter4 dataHolder = null;
    public CustomListAdapter customListAdapter = null;


    public boolean busy = false;

    public boolean enabled = false;

    public boolean isEditing = false;
    public boolean hasSelection = false;
    public boolean isDirty = false;
    public boolean deleteMode = false;
    public boolean isSaved = false;
    public boolean active = false;
    public boolean dirty = false;
    public boolean active2 = false;

    /**
     * Pop-up list over the form that shows customers, requests, services, templates or date-search
     * results. openList fills and shows it, and hideSuggestions hides it. While it is visible, a
     * vertical swipe or a shake closes it instead of acting on the form.
     */
    public ListView listView = null;
    /**
     * Grid of variant fields. reloadData and the shake restore give it a new VariantListAdapter
     * over items, and RecyclerTouchListener turns taps on it into edit dialogs.
     */
    public RecyclerView recyclerView = null;


    /**
     * Everything loaded by reloadData: all customers, all services and all service requests.
     * clearFields leaves them alone, and saveService reloads rowListSecondary after it writes.
     */
    public List<CustomerRecord> basketItems = null;
    public List<ServiceRecord> rowListSecondary = null;
    public List<Transaction> customItems = null;

    public CustomerRecord selectedCustomer = null;
    public ServiceRecord selectedItem = null;
    public Transaction currentGroup = null;


    /**
     * Lists for the current pick. cachedItems holds the picked customer's services and
     * customerRequests holds that customer's requests, both loaded in pickListItem and
     * pickService; filteredItems holds the services of the picked request. showServices and
     * showRequests choose among these and the full lists, and clearFields nulls all three.
     */
    public List<ServiceRecord> cachedItems = null;
    public List<Transaction> customerRequests = null;

    public List<ServiceRecord> filteredItems = null;


    public View rootView = null;
    public EditText searchEdit = null;


    /**
     * Order spinner for the customer list. Entry 0 is a placeholder that shows nothing, and
     * hideSuggestions sets the spinner back to it.
     */
    public Spinner customerSpinner;

    /**
     * Customers in three orders, rebuilt by reloadData from basketItems: basketItemsArray and
     * itemsByName are sorted by name, and itemsByAmount by id ascending. showCustomers picks one
     * of them by the spinner position.
     */
    public CustomerRecord[] basketItemsArray = null;
    public CustomerRecord[] itemsByAmount = null;
    public CustomerRecord[] itemsByName = null;

    /**
     * One Transaction per customer followed by one per request, built by reloadData.
     * selectedFlags, entryLabels, entryValues and customerIds run parallel to it and have the same
     * length.
     */
    public Transaction[] entryArray = null;
    /**
     * Array copy of items, made by reloadData.
     */
    public VariantRecord[] adapterRows = null;


    /**
     * checkedFlags, checkedCodes and longArraySecondary run parallel to the services list.
     * reloadData gives checkedFlags one extra slot past the last service.
     */
    public boolean[] checkedFlags = null;
    public String[] checkedCodes = null;
    public long[] customerIds = null;
    public boolean[] selectedFlags = null;
    public String[] entryLabels = null;
    public String[] entryValues = null;

    public long[] longArraySecondary = null;

    /**
     * Services sorted by id and requests sorted by amount, both built by reloadData and handed to
     * PaymentConfirmListener by the CSV export dialog.
     */
    public ServiceRecord[] categoryArray = null;
    public Transaction[] categoryItemArray = null;
    /**
     * This activity itself. onCreate sets it, and it serves as the Context for dialogs, tasks and
     * string lookups.
     */
    public Activity activity = null;
    public ServiceActivity parentActivity = null;

    /**
     * Shared database helper, taken from SingletonHolder in onCreate. Most loads and saves go
     * through it, and several methods check it for null before use.
     */
    public BillingDatabaseHelper repository = null;
    /**
     * Bit set of drawer actions waiting for the drawer to close. onNavigationItemSelected sets a
     * bit, and onDrawerClosed runs one action and clears its bit on each close.
     */
    public int countA = 0;
    /**
     * Index of this screen's bit in AppConstants.currentIndex, chosen in onCreate. reloadData
     * restarts the screen when that bit is set.
     */
    public int countB = 0;
    public AlertDialog.Builder countC = null;
    /**
     * Snapshot fields that validateAndSave sets before the form is cleared: the four texts, the
     * action button label, the picked customer, service and request, and the lists that go with
     * them. onSensorChanged copies them back on a shake while restorePending is true.
     */
    public String itemName = "";
    public String itemDescription = "";
    public String itemUrl = "";
    public String itemPassword = "";
    public CustomerRecord itemBasket = null;
    public ServiceRecord itemService = null;
    public Transaction itemCustom = null;

    /**
     * Copy of selectedIndex, kept with the snapshot.
     */
    public int indexA = 0;
    public int colorState = 0;
    public List<ServiceRecord> rowListQuinary = null;
    public List<Transaction> customSnapshot = null;
    public List<ServiceRecord> categoryList = null;

    public boolean flagA = false;
    public boolean changed;

    /**
     * Navigation drawer. onSensorChanged closes it on a shake, and onBackPressed closes it before
     * the screen can finish.
     */
    public DrawerLayout drawerLayout = null;

    public String itemTitle = "";
    public VariantListAdapter listAdapter = null;
    /**
     * Accelerometer service. This screen registers in onResume and unregisters in onPause, so
     * sensor events arrive only while it is in front.
     */
    public SensorManager sensorManager;
    /**
     * Times, in milliseconds, of the last counted jolt and of the first jolt in the current
     * series. onSensorChanged uses them to require two jolts less than 200 ms apart and within 400
     * ms of the first.
     */
    public long lastEventTime;
    public long firstShakeTime = 0L;
    public int countD = 0;
    /**
     * Accelerometer readings of the last counted jolt. onSensorChanged compares the sum of a new
     * reading with the sum of these, and resets them to zero after each series.
     */
    public float lastX = 0.0F;
    public float fontScale = 0.0F;
    public float lastZ = 0.0F;
    public AlertDialog.Builder choiceA = null;
    public AlertDialog.Builder choiceB = null;
    public AlertDialog.Builder choiceC = null;

    public Button attachButton = null;
    public ListView dropdownList = null;

    /**
     * Search hits from onQueryTextSubmit, shown in dropdownList. A tap on a hit opens its subtitle
     * and footer in the read-only dialog.
     */
    public List<Caption> itemsFound = new ArrayList<>();
    /**
     * When true, the next onResume reloads all data and clears the form, then sets it false.
     * onOptionsItemSelected sets it true before opening some screens and false before others,
     * which decides whether coming back reloads.
     */
    public boolean firstResume = true;
    /**
     * Template values. prefix holds the template name for exportTemplateImage; titlesById maps
     * fixed ids (customer, service, request, date) to text; pageTitles maps computed field ids to
     * their values. The maps are created in onCreate and passed to TemplateLoader.load.
     */
    public Bookmarks fontSettings = new Bookmarks();
    public Map<Integer, String> fontNames = new HashMap<>();
    public Map<Integer, String> codeMap = new HashMap<>();
    /**
     * Ids of fields whose value showEditDialog changed away from the default text, each mapped to
     * "". validateAndSave clears it, and exportTemplateImage passes it to TemplateLoader.load.
     */
    public Map<Integer, String> labelById = new HashMap<>();

    /**
     * Variant fields of this screen, loaded by reloadData with type "2" and shown in recyclerView.
     * Each record's value is the text the user sees, and saveService stores the records with the
     * service. Edits replace values in place.
     */
    public List<VariantRecord> items = new ArrayList<>();
    /**
     * Records that validateAndSave removed from items. These are the same objects, not copies, and
     * a shake puts them back.
     */
    public List<VariantRecord> backupItems = new ArrayList<>();

    public List<VariantRecord> itemsC = new ArrayList<>();
    /**
     * Stored report rows of type 2. They are loaded when the sync icon is tapped and passed as an
     * array to the CSV export.
     */
    public List<Task> rulesList = null;
    public Task[] rulesArray = null;
    /**
     * Pictures keyed by glyph weight. The map is passed to TemplateLoader.load and read by
     * exportTemplateImage when it draws an image glyph.
     */
    public Map<Integer, ArrayList<Thumbnail>> bitmapsByKey = new HashMap<>();
    /**
     * Template name of the last export, copied from fontSettings.prefix.
     */
    public String lastServiceName = "";
    /**
     * File name (without .jpg) and folder, relative to the app folder, of the next exported image.
     * exportServiceImage sets both.
     */
    public String imageName = "";
    public String imageFolder = "";
    public File cacheFile = null;
    /**
     * Glyphs of the last loaded template layout. exportTemplateImage reads it for the plan checks
     * and for the drawing; a null layout leaves the previous array in place.
     */
    public Glyph[] operatorArray = null;
    /**
     * Source and destination rectangles, reused for every picture that exportTemplateImage draws,
     * so no Rect is made per image.
     */
    public Rect clipBounds = new Rect(0, 0, 0, 0);
    public Rect targetRect = new Rect(0, 0, 0, 0);

    /**
     * With the smart template preference on, false makes exportTemplateImage read the trimmed
     * Template/~temp file, and true makes it read the named template.
     */
    public boolean dirty2 = false;
    /**
     * When true, validateAndSave skips backing up items and the value cells, and resets the flag.
     */
    public boolean drawText = false;
    /**
     * Number of ungrouped formulas seen so far in the current recalculate call. On the default
     * plan, the fifth and later ones are skipped.
     */
    public int defaultCount = 0;
    /**
     * Variant ids of the DataBasket row read by reloadData, or null when no row with StatementSvr
     * = 1 exists.
     */
    public Map<Integer, String> labelsById = null;
    /**
     * Group number to sorted field ids, and the set of those group numbers. rebuildTagIndex builds
     * both, and TemplateExportTask passes them to ShareFileBuilder.exportTemplate.
     */
    public Map<Integer, ArrayList<String>> pageItemsMap = null;
    public Set<Integer> selectedIds = new HashSet<>();
    /**
     * Value cell per field id, loaded with items by reloadData. In a cell, fontName holds a
     * formula, fontPath the current value and size the function code used by evaluateTokens; bold
     * marks a formula cell, and italic marks the one cell set by the latest edit. evaluateTokens
     * evaluates fontName only when bold is true and italic false, and uses fontPath otherwise.
     */
    public Map<Integer, TextStyle> customerVariantMap = new HashMap<>();

    /**
     * Copies of the value cells, made by validateAndSave before it clears customerVariantMap. A
     * shake copies them back and empties this map.
     */
    public Map<Integer, TextStyle> backupValues = new HashMap<>();
    /**
     * Extra fields and their value cells, loaded alongside items. recalculate merges them with
     * items and customerVariantMap into computedItems and cellValues.
     */
    public List<VariantRecord> extraItems = new ArrayList<>();
    /**
     * items followed by extraItems, rebuilt by every recalculate. rebuildLabelMap and
     * resetBlankValues read it.
     */
    public List<VariantRecord> computedItems = new ArrayList<>();
    public Map<Integer, TextStyle> extraValues = new HashMap<>();
    public Map<Integer, TextStyle> cellValues = new HashMap<>();
    public ImageButton addButton = null;
    public boolean hasImage = false;
    /**
     * All data baskets, sorted by name in reloadData.
     */
    public DataBasket[] elementArray = null;
    public List<DataBasket> elementList = null;
    /**
     * First data basket with StatementSvr = 1, or null. Its id selects labelsById.
     */
    public DataBasket currentStatus = null;
    public boolean elementFlag = false;
    public HighlightListAdapter formAdapter = null;
    public AlertDialog.Builder printChoice = null;

    /**
     * Templates from ColorUtils.getLogins. reloadData keeps them as an array sorted by user, and
     * showTemplates lists that array.
     */
    public List<Login> categories = null;
    public Login[] categoriesArray = null;
    /**
     * Formats that addToDate, dateDifference and compareText try in this order: full date-time,
     * then date, then time.
     */
    public SimpleDateFormat dateTimeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    public SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
    public SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm:ss");

    /**
     * Options shown by the list icon of showEditDialog. Fields with id 10000 or more load theirs
     * from the database. For smaller ids the list left by an earlier call is reused, and nothing
     * is shown when that list is null or empty.
     */
    public ArrayList<Attribute> currentOptions = null;
    /**
     * Size limit read from the database helper in onCreate. On the default plan, an export whose
     * template has more glyphs than this stops with a message.
     */
    public int savedCount = 0;

    public ServiceRecord emptyRow = new ServiceRecord();

   public Spinner serviceSpinner;
   public int selectedIndex;
   public File dataFile;

    public EditText valueEdit = null;
    public Button mainButton = null;
    public Button extraButton = null;
    public ServiceHelper serviceHelper = null;
    public ServiceState serviceState = null;
    public List<Transaction> transactions = null;
    /**
     * Picked customer, null until one is picked or a service is opened. saveService refuses to run
     * without it.
     */
    public CustomerRecord customerRecord = null;
    public View contentView = null;
    public CustomerRecord[] customerRecords = null;
    public ServiceActivity serviceActivity = null;

    public CustomListAdapter customAdapter = null;
    public boolean isAdding = false;
    public CustomerRecord selectedRecord = null;

    /**
     * Picked or last saved service. When it is null the next save inserts a new service; otherwise
     * the save updates this one. The options button requires it.
     */
    public ServiceRecord serviceRecord = null;

	public CustomListAdapter calculator = null;
	public boolean editMode = false;
	public boolean saved = false;
	public boolean loaded = false;
	public String[] entries = null;
	public int savedHighlight = 0;
	/**
	 * Set by validateAndSave after it clears the form. While true, a shake restores the snapshot
	 * and clears the flag.
	 */
	public boolean restorePending = false;
	/**
	 * Jolts counted by onSensorChanged in the current shake series.
	 */
	public int shakeCount = 0;
	public float lastY = 0.0F;
	public Glyph[] glyphs = null;
	public Map<Integer, ArrayList<String>> textLists = null;

    public List<CustomerRecord> customerList = null;
    public List<ServiceRecord> serviceList = null;
    public CustomerRecord selectedCustomerRecord = null;
    public ServiceRecord selectedServiceRecord = null;
    public Transaction transactionRecord = null;
    public List<ServiceRecord> transactionServiceList = null;
    public List<Transaction> customerTransactionList = null;
    public List<ServiceRecord> transactionServiceFilteredList = null;
    public boolean[] selections = null;
    public DrawerLayout drawer = null;
    public ListView listView1 = null;

    public EditText nameEditText = null;
    public VariantEnabledEditText variantEditText = null;
    public EditText valueEditText = null;
    /**
     * Adapter of the customer list, built by showCustomers.
     */
    public ItemListAdapter4 itemListAdapter = null;
    public Transaction selectedTransaction = null;
    public List<ServiceRecord> filteredServices = null;
    public float acceleration = 0.0F;
    public boolean dataLoaded = false;
    public Map<Integer, ArrayList<String>> variantValues = null;

    // Renders the current template to a bitmap and saves it as a JPEG; returns the file path,
    // "" when nothing was written, or null when a usage limit was hit.
    public String exportTemplateImage() {
        String templateName = fontSettings.prefix;
        // lastServiceName keeps the name so the template path below can be built from it.
        lastServiceName = templateName;
        // A null, empty or blank name skips all drawing and returns "".
        if (templateName != null && !templateName.isEmpty() && !lastServiceName.trim().equals("")) {
            File appFolder;
            // From API 30 the app folder lives under the public Documents directory; below that,
            // it is at the root of external storage. The output folder further down is chosen the
            // same way.
            if (Build.VERSION.SDK_INT >= 30) {
                appFolder = new File(String.valueOf(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS)) + File.separator + "smartfree");
            } else {
                appFolder = new File(String.valueOf(Environment.getExternalStorageDirectory()) + File.separator + "smartfree");
            }
            String templatePath;
            // The trimmed copy Template/~temp is read only when the smart template preference is
            // on and dirty2 is false. Otherwise the named .atl file is read.
            if (PreferenceManager.getDefaultSharedPreferences(this).getBoolean("smartTemplateFeature", false) && !dirty2) {
                templatePath = appFolder.getPath() + File.separator + "Template" + File.separator + "~temp";
            } else {
                templatePath = appFolder.getPath() + File.separator + "Template" + File.separator + lastServiceName + ".atl";
            }
            // TemplateLoader.load gets the value maps (fontSettings, blankRowValues, labelById)
            // and fills bitmapsByKey. Its glyphs are kept only when it returns a layout.
            LayoutResult layoutResult = TemplateLoader.load(templatePath, fontSettings, repository, bitmapsByKey, blankRowValues, labelById);
            if (layoutResult != null) {
                operatorArray = layoutResult.glyphs;
            }
            // Default plan checks, run only when there are glyphs. More glyphs than savedCount
            // stops with a message, for example 25 glyphs against a limit of 20. Next the total
            // quota is consumed, and a result of 0 stops; otherwise one use of the daily limit is
            // consumed. A null return keeps ImageOpenTask from opening anything.
            if (UsageLimits.currentPlan == UsageLimits.Plan.Default) {
                Glyph[] loadedGlyphs = operatorArray;
                if (loadedGlyphs != null) {
                    if (loadedGlyphs.length > savedCount) {
                        showSnackbar(activity.getString(com.abillcompany.abilldemo.R.string.no_of_customer_valid), activity.getString(com.abillcompany.abilldemo.R.string.action_other_products));
                        return null;
                    }
                    if (repository != null && UsageLimits.consumeTotalStmtLimit(repository) == 0L) {
                        showSnackbar(activity.getString(com.abillcompany.abilldemo.R.string.total_mini_estate_quota), activity.getString(com.abillcompany.abilldemo.R.string.action_other_products));
                        return null;
                    }
                    if (repository != null) {
                        UsageLimits.consumePerDayLimit(repository);
                    }
                }
            }
            // Every template coordinate is multiplied by gridColumns, so the bitmap is screenWidth
            // x screenHeight scaled up. For example, 400 x 600 with a factor of 2 gives an 800 x
            // 1200 bitmap, and a cell at left 10 starts at 20.
            int scale = AppConstants.gridColumns;
            int pageWidth = AppConstants.screenWidth;
            int pageHeight = AppConstants.screenHeight;
            Glyph[] glyphs = operatorArray;
            Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
            paint.setAntiAlias(true);
            // The paint starts transparent and stroked. Each glyph sets its own colours, font and
            // style, and the originals are put back after the glyph.
            paint.setColor(0);
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeJoin(Paint.Join.ROUND);
            paint.setStrokeWidth(0.5F);
            StaticTextLayout textLayout = new StaticTextLayout(paint);
            Bitmap bitmap = Bitmap.createBitmap(pageWidth * scale, pageHeight * scale, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            if (glyphs != null) {
                for (int i = 0; i < glyphs.length; i++) {
                    Glyph glyph = glyphs[i];
                    if (glyph != null && glyph.bounds != null) {
                        // The paint's colour, style, size, alignment and typeface are saved here,
                        // before the glyph changes them, and restored at its end, so each glyph
                        // starts from the same paint.
                        int color = paint.getColor();
                        Rect rect = new Rect();
                        rect.top = glyph.bounds.top * scale;
                        rect.bottom = glyph.bounds.bottom * scale;
                        rect.left = glyph.bounds.left * scale;
                        rect.right = glyph.bounds.right * scale;
                        canvas.drawRect(rect, paint);
                        Paint.Style style = paint.getStyle();
                        paint.setStyle(Paint.Style.FILL_AND_STROKE);
                        // glyph.column fills the cell background. glyph.span then colours the
                        // borders, which are drawn only for sides whose width is above zero and
                        // are scaled like everything else.
                        paint.setColor(glyph.column);
                        canvas.drawRect(rect, paint);
                        paint.setColor(glyph.span);
                        if (glyph.rightEdge > 0.0F) {
                            ColorUtils.drawRightBorder(canvas, rect, glyph.rightEdge * scale, paint);
                        }
                        if (glyph.leftEdge > 0.0F) {
                            ColorUtils.drawLeftBorder(canvas, rect, glyph.leftEdge * scale, paint);
                        }
                        if (glyph.topEdge > 0.0F) {
                            ColorUtils.drawTopBorder(canvas, rect, glyph.topEdge * scale, paint);
                        }
                        if (glyph.bottomEdge > 0.0F) {
                            ColorUtils.drawBottomBorder(canvas, rect, glyph.bottomEdge * scale, paint);
                        }
                        // The text area is the cell minus its borders and the padding left beyond them
                        float extraLeft = glyph.scaleX - glyph.leftEdge > 0.0F ? glyph.scaleX - glyph.leftEdge : 0.0F;
                        // Left edge of the text area. extraLeft is the padding left over after the
                        // border, and each float is cut to an int before scaling. For example,
                        // scaleX 5, leftEdge 2, bounds.left 10 and a factor of 2 give 3*2 + (2*2 +
                        // 20) = 30.
                        AppConstants.clipRect.left = (int) extraLeft * scale + ((int) glyph.leftEdge * scale + glyph.bounds.left * scale);
                        float extraTop = glyph.scaleY - glyph.topEdge > 0.0F ? glyph.scaleY - glyph.topEdge : 0.0F;
                        AppConstants.clipRect.top = (int) extraTop * scale + ((int) glyph.topEdge * scale + glyph.bounds.top * scale);
                        float extraRight = glyph.skewX - glyph.rightEdge > 0.0F ? glyph.skewX - glyph.rightEdge : 0.0F;
                        // Right and bottom are found the same way from the far sides, by
                        // subtracting the border and the remaining padding from the cell's scaled
                        // edge.
                        AppConstants.clipRect.right = glyph.bounds.right * scale - (int) glyph.rightEdge * scale - (int) extraRight * scale;
                        float extraBottom = glyph.skewY - glyph.bottomEdge > 0.0F ? glyph.skewY - glyph.bottomEdge : 0.0F;
                        AppConstants.clipRect.bottom = glyph.bounds.bottom * scale - (int) glyph.bottomEdge * scale - (int) extraBottom * scale;
                        paint.setColor(glyph.color);
                        float textSize = paint.getTextSize() * scale;
                        Paint.Align textAlign = paint.getTextAlign();
                        paint.setTextAlign(ColorUtils.toTextAlign(glyph.padding));
                        // Font size comes from the font_size resource array at index glyph.align,
                        // parsed as an int and scaled. Alignment comes from glyph.padding, and the
                        // typeface from the family at glyph.flagsA with style flags glyph.flagsB.
                        // A non-numeric entry or an index out of range throws, and ImageOpenTask
                        // catches it.
                        paint.setTextSize(Integer.parseInt(AppConstants.invoiceNames[glyph.align]) * scale);
                        Typeface typeface = paint.getTypeface();
                        paint.setTypeface(Typeface.create(AppConstants.customerNames[glyph.flagsA], glyph.flagsB));
                        // Only glyphs whose visible flag is false are drawn. Stamp 0 marks text
                        // and stamp 1 a picture; for any other stamp only the box and borders are
                        // drawn.
                        if (!glyph.visible) {
                            if (glyph.stamp == 0L) {
                                if (glyph.ratio != 0.0F) {
                                    canvas.save();
                                    // A non-zero ratio rotates the text by that many degrees. A
                                    // positive angle turns about the top-right corner, lays out
                                    // with height and width swapped, and draws from that corner; a
                                    // negative angle turns about the bottom-left corner. save and
                                    // restore keep the rotation from reaching later glyphs.
                                    if (glyph.ratio > 0.0F) {
                                        canvas.rotate(glyph.ratio, AppConstants.clipRect.left + AppConstants.clipRect.width(), AppConstants.clipRect.top);
                                        textLayout.layoutText(glyph.label, AppConstants.clipRect.height(), AppConstants.clipRect.width());
                                        textLayout.drawLines(canvas, AppConstants.clipRect.left + AppConstants.clipRect.width(), AppConstants.clipRect.top);
                                    } else {
                                        canvas.rotate(glyph.ratio, AppConstants.clipRect.left, AppConstants.clipRect.top + AppConstants.clipRect.height());
                                        textLayout.layoutText(glyph.label, AppConstants.clipRect.height(), AppConstants.clipRect.width());
                                        textLayout.drawLines(canvas, AppConstants.clipRect.left, AppConstants.clipRect.top + AppConstants.clipRect.height());
                                    }
                                    canvas.restore();
                                } else {
                                    // Unrotated text wraps within the width of the text area and
                                    // starts at its top-left corner.
                                    textLayout.layoutText(glyph.label, AppConstants.clipRect.width(), AppConstants.clipRect.height());
                                    textLayout.drawLines(canvas, AppConstants.clipRect.left, AppConstants.clipRect.top);
                                }
                            } else if (glyph.stamp == 1L) {
                                // Pictures are stored per glyph weight. The first thumbnail whose
                                // scale equals the glyph's ratio is stretched over the whole text
                                // area, and the search stops at that match even when it has no
                                // bitmap.
                                if (bitmapsByKey != null && bitmapsByKey.containsKey(glyph.weight)) {
                                    ArrayList<Thumbnail> thumbnails = bitmapsByKey.get(glyph.weight);
                                    if (thumbnails != null) {
                                        for (int index = 0; index < thumbnails.size(); index++) {
                                            // Image glyphs reuse the rotation value as the picture index
                                            if (thumbnails.get(index).scale == glyph.ratio) {
                                                if (thumbnails.get(index).bitmap != null) {
                                                    clipBounds.left = 0;
                                                    clipBounds.top = 0;
                                                    clipBounds.right = thumbnails.get(index).bitmap.getWidth();
                                                    clipBounds.bottom = thumbnails.get(index).bitmap.getHeight();
                                                    targetRect.top = AppConstants.clipRect.top;
                                                    targetRect.left = AppConstants.clipRect.left;
                                                    targetRect.right = AppConstants.clipRect.left + AppConstants.clipRect.width();
                                                    targetRect.bottom = AppConstants.clipRect.top + AppConstants.clipRect.height();
                                                    canvas.drawBitmap(thumbnails.get(index).bitmap, clipBounds, targetRect, null);
                                                }
                                                break;
                                            }
                                        }
                                    }
                                }
                            }
                        }
                        paint.setColor(color);
                        paint.setTextSize(textSize);
                        paint.setTextAlign(textAlign);
                        paint.setTypeface(typeface);
                        paint.setStyle(style);
                    }
                }
            }
            File outputFolder;
            if (Build.VERSION.SDK_INT >= 30) {
                outputFolder = new File(String.valueOf(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS)) + File.separator + "smartfree");
            } else {
                outputFolder = new File(String.valueOf(Environment.getExternalStorageDirectory()) + File.separator + "smartfree");
            }
            String imagePath;
            if (!imageName.isEmpty() && !imageName.equals("")) {
                // imageFolder is taken relative to the app folder and must already exist.
                // Otherwise the stream throws, and "" is returned.
                imagePath = outputFolder.getPath() + File.separator + imageFolder + File.separator + imageName + ".jpg";
                try {
                    File imageFile = new File(imagePath);
                    FileOutputStream stream = new FileOutputStream(imageFile);
                    // Writes at quality 100 in the format set by AppConstants.imageFormat, then
                    // frees the bitmap's pixels.
                    bitmap.compress(AppConstants.imageFormat, 100, stream);
                    stream.flush();
                    stream.close();
                    bitmap.recycle();
                } catch (IOException exception) {
                    imagePath = "";
                }
            } else {
                imagePath = "";
            }
            // This is the path that ImageOpenTask opens; "" means no file was written.
            return imagePath;
        }
        return "";
    }

    /**
     * Creates the app folders off the main thread. If that throws, it shows the blank-folder
     * dialog once the task is back on the main thread.
     */
    public class LoadTask extends AsyncTask {
        public Activity activity = null;

        private LoadTask() {
        }

        @Override
        public void onPreExecute() {
        }

        @Override
        public Object doInBackground(Object[] strArr) {
            try {
                // active2 carries the outcome from the worker thread to onPostExecute. It is
                // cleared before the attempt and set when createAppFolders throws.
                ServiceActivity.this.active2 = false;
                ServiceActivity.this.createAppFolders(this.activity);
            } catch (Exception exception) {
                ServiceActivity.this.active2 = true;
            }
            return "Executed";
        }

        @Override
        public void onPostExecute(Object infoMessage) {
            // Runs on the main thread, so the dialog can be shown here. The flag is cleared so
            // that a later task starts clean.
            if (ServiceActivity.this.active2) {
                ServiceActivity.this.showBlankFolderDialog();
                ServiceActivity.this.active2 = false;
            }
        }
    }


   /**
    * Sets fields back to their declared starting values. fontSettings and several maps and lists
    * are replaced by new empty ones, which takes the place of those made by the field
    * initialisers.
    */
   public ServiceActivity()
   {
      this.amountEdit = null;
      this.dateField = null;
      this.inputEditText = null;
      this.addressEdit = null;
      this.actionButton = null;
      this.enabled = false;
      this.isEditing = false;
      this.hasSelection = false;
      this.deleteMode = false;
      this.active = false;
      this.listView = null;
      this.recyclerView = null;
      this.basketItems = null;
      this.rowListSecondary = null;
      this.customItems = null;
      this.selectedCustomer = null;
      this.selectedItem = null;
      this.currentGroup = null;
      this.cachedItems = null;
      this.customerRequests = null;
      this.filteredItems = null;
      this.searchEdit = null;
      this.basketItemsArray = null;
      this.itemsByAmount = null;
      this.itemsByName = null;
      this.entryArray = null;
      this.adapterRows = null;
      this.checkedFlags = null;
      this.checkedCodes = null;
      this.customerIds = null;
      this.selectedFlags = null;
      this.entryLabels = null;
      this.entryValues = null;
      this.longArraySecondary = null;
      this.categoryArray = null;
      this.categoryItemArray = null;
      this.activity = null;
      this.repository = null;
      this.countB = 0;
      this.itemName = "";
      this.itemDescription = "";
      this.itemUrl = "";
      this.itemPassword = "";
      this.itemBasket = null;
      this.itemService = null;
      this.itemCustom = null;
      this.rowListQuinary = null;
      this.customSnapshot = null;
      this.categoryList = null;
      this.flagA = false;
      this.itemTitle = "";
      this.listAdapter = null;
      this.fontSettings = new Bookmarks();
      this.labelById = new HashMap();
      this.items = new ArrayList();
      this.backupItems = new ArrayList();
      this.dataFile = null;
      this.operatorArray = null;
      this.customerVariantMap = new HashMap();
      this.backupValues = new HashMap();
      this.extraItems = new ArrayList();
      this.computedItems = new ArrayList();
      this.extraValues = new HashMap();
      this.elementArray = null;
      this.currentStatus = null;
      this.categories = null;
      this.categoriesArray = null;
   }

    /**
     * What listView shows: LIST_NONE, or customers, service requests, services or templates; the
     * date-range search sets searchMode instead.
     */
    public static final int LIST_NONE = 0, LIST_CUSTOMERS = 1, LIST_REQUESTS = 2, LIST_SERVICES = 3, LIST_TEMPLATES = 4;
    /**
     * Set by openList to the list now shown. pickListItem reads it to know which array a position
     * belongs to.
     */
    public int listMode = LIST_NONE;
    /**
     * The arrays listView shows in customer, request and service mode, in the order shown.
     */
    public CustomerRecord[] shownCustomers = null;
    public Transaction[] shownRequests = null;
    public ServiceRecord[] shownServices = null;

    /**
     * Set by SearchClickListener: the services of the date-range search, their marks, and the
     * list modes; searchMode is the one left true after a search.
     */
    public List<ServiceRecord> services = null;
    public String[] itemValues = null;
    public boolean[] checkedItems = null;
    public ServiceRecord[] serviceArray = null;
    public boolean allMode = false;
    public boolean dailyMode = false;
    public boolean weeklyMode = false;
    public boolean searchMode = false;
    public boolean monthlyMode = false;
    public boolean yearlyMode = false;
    public boolean pendingMode = false;
    public boolean filterMode = false;
    public boolean dateFilterApplied = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // With readAgain false, defaults are applied only if they have not been applied before, so
        // values the user chose stay.
        PreferenceManager.setDefaultValues(this, R.xml.preferences, false);
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
        String selectedLang = "en";
        String langPref = preferences.getString("listPref", "en");
        String[] languages = {"ar", "bn", "da", "de", "en", "es", "fa", "fr", "iw", "hi", "in", "it", "ja", "ko", "nl", "nn",
                "pl", "pt", "ru", "sv", "tr", "zh", "ur"};
        // Only a supported language is applied; anything else falls back to "en".
        for (int i = 0; i < languages.length; i++) {
            // The stored preference is trimmed before matching, so " fr " still selects French.
            if (langPref.trim().equals(languages[i])) {
                selectedLang = langPref.trim();
                break;
            }
        }
        Configuration config = new Configuration();
        // The locale is applied to this screen's resources before setContentView, so the layout
        // and strings inflate in that language.
        config.locale = new Locale(selectedLang);
        getResources().updateConfiguration(config, null);

        // countB is this screen's bit in AppConstants.currentIndex, which reloadData tests for a
        // restart. A pending noSelection is used once; otherwise the next free index is taken.
        if (AppConstants.noSelection != -1) {
            countB = AppConstants.noSelection;
            AppConstants.noSelection = -1;
        } else {
            countB = AppConstants.selectedIndex++;
        }

        setContentView(R.layout.activity_service);
        setTitle("");
        activity = this;

        final Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // Content root used as the anchor for every snackbar. showSnackbar does nothing while it
        // is null.
        rootView = findViewById(android.R.id.content);
        final Resources res = getResources();

        sensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
        drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        // onNavigationItemSelected records the picked item as a bit of countA; the action runs
        // once the drawer has closed, and its bit is cleared.
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this, drawerLayout, toolbar,
                R.string.navigation_drawer_open, R.string.navigation_drawer_close) {
            @Override
            public void onDrawerClosed(View drawerView) {
                super.onDrawerClosed(drawerView);
                // Only one pending action runs per close, checked in this order: preferences,
                // profile, troubleshooting, e-mail, help, download, subscriptions, privacy page,
                // website. If two bits are set, for example 0x20 and 0x80, the e-mail runs now and
                // the download dialog waits for the next close.
                if ((countA & 4) != 0) {
                    countA &= ~4;
                    startActivity(new Intent(activity, WeBillPreferencesActivity.class));
                } else if ((countA & 2) != 0) {
                    countA &= ~2;
                    startActivity(new Intent(activity, ProfileActivity.class));
                } else if ((countA & 0x10) != 0) {
                    countA &= ~0x10;
                    showTroubleShootDialog();
                } else if ((countA & 0x20) != 0) {
                    countA &= ~0x20;
                    sendEmail();
                } else if ((countA & 0x40) != 0) {
                    countA &= ~0x40;
                    startActivity(new Intent(activity, FAQActivity.class));
                } else if ((countA & 0x80) != 0) {
                    countA &= ~0x80;
                    showDownloadDialog();
                } else if ((countA & 0x100) != 0) {
                    countA &= ~0x100;
                    showSubscriptionDialog();
                } else if ((countA & 0x200) != 0) {
                    countA &= ~0x200;
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://vendor.example/privacy-policy")));
                } else if ((countA & 0x400) != 0) {
                    countA &= ~0x400;
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://vendor.example/")));
                }
            }
        };
        drawerLayout.addDrawerListener(toggle);
        // syncState sets the toolbar icon to match the drawer's current open or closed state.
        toggle.syncState();
        ((NavigationView) findViewById(R.id.nav_view)).setNavigationItemSelectedListener(this);

        // The database helper is made once, by the home screen.
        repository = SingletonHolder.getInstance();
        // The limit is read once here and used by every export from this screen.
        savedCount = repository.getSizeLimit();
        // The search dictionary is shared through AppConstants and is made only if no screen has
        // made it yet. ServiceStartTask refills it.
        if (AppConstants.currentSettings == null) {
            AppConstants.currentSettings = new DictionaryStore(this, repository);
        }
        // Font family, style and size names are kept in AppConstants, where exportTemplateImage
        // picks them by index.
        AppConstants.customerNames = res.getStringArray(R.array.font_family);
        AppConstants.serviceNames = res.getStringArray(R.array.font_style);
        AppConstants.invoiceNames = res.getStringArray(R.array.font_size);
        // Fresh template value maps for this screen. initLabels and buildServiceValues fill
        // titlesById, and recalculate and rebuildLabelMap fill pageTitles.
        fontSettings.titlesById = new HashMap<>();
        fontSettings.pageTitles = new HashMap<>();

        amountEdit = (EditText) findViewById(R.id.textViewCustNameSvr);
        inputEditText = (EditText) findViewById(R.id.textViewServiceRequest);
        addressEdit = (EditText) findViewById(R.id.textViewService);
        searchEdit = (EditText) findViewById(R.id.spinnerTempList);
        dateField = (VariantEnabledEditText) findViewById(R.id.textViewDescSrv);
        actionButton = (Button) findViewById(R.id.buttonSave);
        cancelButton = (Button) findViewById(R.id.buttonClear);
        attachButton = (Button) findViewById(R.id.buttonOptions);
        addButton = (ImageButton) findViewById(R.id.fab);
        customerSpinner = (Spinner) findViewById(R.id.spinnerCustomerFilter);
        listView = (ListView) findViewById(R.id.listViewService);
        dropdownList = (ListView) findViewById(R.id.listViewSearch);
        recyclerView = (RecyclerView) findViewById(R.id.recycleDescSrv);
        actionButton.setText(getString(R.string.create_and_save));
        // A new form starts red, meaning nothing has been saved yet.
        highlightRed();

        // Rows are stacked vertically with a divider between them.
        recyclerView.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
        recyclerView.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
        // A tap edits the value (formula and image fields only show it); a long press picks a
        // date or time for it.
        recyclerView.addOnItemTouchListener(new RecyclerTouchListener(this, recyclerView, new ItemTapHandler() {
            @Override
            public void onClick(View view, int position) {
                if (items != null && position >= 0 && position < items.size()) {
                    VariantRecord rec = items.get(position);
                    // Fields with calculation 1 (formula) or image 1 only show their value. Other
                    // fields open the edit dialog with field type 0, which keeps the list,
                    // calendar and math icons.
                    if (rec.calculation != 1 && rec.image != 1L) {
                        showEditDialog(rec.name, (int) rec.id, rec, 0);
                    } else {
                        showCaptureDialog(rec.name, rec.value);
                    }
                }
            }

            @Override
            public void onLongClick(View view, int position) {
                if (items != null && position >= 0 && position < items.size()) {
                    VariantRecord rec = items.get(position);
                    if (rec.calculation != 1 && rec.image != 1L) {
                        showDateTimePicker((int) rec.id, null);
                    } else {
                        showCaptureDialog(rec.name, rec.value);
                    }
                }
            }
        }));

        // Touches on the toolbar and the fields close the open lists (see onTouch).
        toolbar.setOnTouchListener(this);
        amountEdit.setOnTouchListener(this);
        inputEditText.setOnTouchListener(this);
        addressEdit.setOnTouchListener(this);
        searchEdit.setOnTouchListener(this);
        dateField.setOnTouchListener(this);

        // A vertical swipe over the form clears it, keeping a copy that a shake brings back.
        final GestureDetector swipeDetector = new GestureDetector(this, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // Returning true makes the touch listener below claim the gesture, so the move and
                // up events reach the detector and onFling can fire.
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                // A fling counts when the finger travels more than 120 px vertically and the
                // vertical speed beats the horizontal one. For example, 150 px down at 900 px/s
                // vertical and 100 px/s horizontal qualifies. With a list open it only closes the
                // lists; otherwise validateAndSave clears the form.
                if (e1 != null && e2 != null && Math.abs(e2.getY() - e1.getY()) > 120 && Math.abs(velocityY) > Math.abs(velocityX)) {
                    if (listView.getVisibility() != View.VISIBLE && dropdownList.getVisibility() != View.VISIBLE) {
                        validateAndSave();
                    } else {
                        hideSuggestions();
                        hideDropdown();
                    }
                    return true;
                }
                return false;
            }
        });
        findViewById(R.id.content_service).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return swipeDetector.onTouchEvent(event);
            }
        });

        // The spinner picks the order of the customer list; entry 0 shows nothing.
        ArrayAdapter<String> orderAdapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item,
                res.getStringArray(R.array.service_customer_order));
        orderAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        customerSpinner.setAdapter(orderAdapter);
        customerSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (position > 0) {
                    showCustomers(position);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        // The customer button always lists by name (order 1), whatever the spinner shows.
        findViewById(R.id.buttonCustomer).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showCustomers(1);
            }
        });
        findViewById(R.id.buttonServiceReqID).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showRequests();
            }
        });
        findViewById(R.id.buttonServiceID).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showServices();
            }
        });
        findViewById(R.id.buttonTemplate).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showTemplates();
            }
        });
        // A tap in the pop-up list is resolved by pickListItem, using the current list mode.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                pickListItem(position);
            }
        });
        dropdownList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A search hit is shown as a read-only value.
                if (position < itemsFound.size()) {
                    showCaptureDialog(itemsFound.get(position).subtitle, itemsFound.get(position).footer);
                }
                hideDropdown();
            }
        });

        // Save closes any open list before saving, so no list stays over the refreshed form.
        actionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideSuggestions();
                hideDropdown();
                saveService();
            }
        });
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                validateAndSave();
            }
        });
        attachButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The options (CSV and export) need a picked or saved service.
                if (serviceRecord == null) {
                    showSnackbar(getString(R.string.service_pick_first));
                } else {
                    showOptionsDialog();
                }
            }
        });
        addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideSuggestions();
                hideDropdown();
                // The add button opens the date-range search. Its results come back through
                // SearchClickListener.
                showDateRangeDialog(res);
            }
        });
        findViewById(R.id.buttonShareService).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sharing renders the chosen template with the current values; see
                // exportServiceImage.
                exportServiceImage();
            }
        });

        // Folder creation runs after the views are wired, so its failure dialog shows over them.
        LoadTask loadTask = new LoadTask();
        loadTask.activity = activity;
        loadTask.execute("");
    }

    /**
     * Called by the option listeners after a value changed, and after an import reloaded the
     * screen: recomputes the formula fields.
     */
    public void refreshView() {
        recalculate();
    }

    /**
     * Shows the customers in listView, in the order of the customer spinner: 1 by name, 2 by
     * id, 3 phone and 4 e-mail (by the first name order).
     */
    public void showCustomers(int order) {
        hideDropdown();
        // Order 2 uses the id-sorted array and order 1 the name-sorted one. Orders 3 and 4 use
        // basketItemsArray, which reloadData also sorts by name.
        shownCustomers = order == 2 ? itemsByAmount : order == 1 ? itemsByName : basketItemsArray;
        if (shownCustomers == null || shownCustomers.length == 0) {
            showSnackbar(getString(R.string.service_no_entries));
            return;
        }
        // The adapter's display mode follows the order: 2 gives mode 1, 3 gives 3, 4 gives 4, and
        // 1 (or any other value) gives 5.
        int mode = order == 2 ? 1 : order == 3 ? 3 : order == 4 ? 4 : 5;
        // The adapter gets the current customer in a one-element array, or an empty record when
        // none is picked.
        CustomerRecord[] selection = {customerRecord == null ? new CustomerRecord() : customerRecord};
        itemListAdapter = new ItemListAdapter4(activity, shownCustomers, selection, getResources(), mode);
        openList(itemListAdapter, LIST_CUSTOMERS);
    }

    /**
     * Shows the service requests of the picked customer, or all requests when none is picked.
     */
    public void showRequests() {
        hideDropdown();
        // Once a customer is picked, only that customer's requests are listed, even when there are
        // none.
        List<Transaction> requests = customerRecord != null ? customerRequests : customItems;
        if (requests == null || requests.size() == 0) {
            showSnackbar(getString(R.string.service_no_entries));
            return;
        }
        // The array is kept in shownRequests so pickListItem can map a tapped position back to the
        // same request.
        shownRequests = requests.toArray(new Transaction[requests.size()]);
        dataHelper2 = new CustomerListAdapter(activity, shownRequests,
                currentGroup == null ? null : new Transaction[]{currentGroup}, getResources(), 2);
        openList(dataHelper2, LIST_REQUESTS);
    }

    /**
     * Shows the services of the picked request, else of the picked customer, else all services.
     */
    public void showServices() {
        hideDropdown();
        // The narrowest list wins: the services of the picked request, else those of the picked
        // customer, else every service.
        List<ServiceRecord> list = currentGroup != null ? filteredItems : customerRecord != null ? cachedItems : rowListSecondary;
        if (list == null || list.size() == 0) {
            showSnackbar(getString(R.string.service_no_entries));
            return;
        }
        shownServices = list.toArray(new ServiceRecord[list.size()]);
        customListAdapter = new CustomListAdapter(activity, shownServices,
                serviceRecord == null ? null : new ServiceRecord[]{serviceRecord}, getResources(), 2);
        openList(customListAdapter, LIST_SERVICES);
    }

    /**
     * Shows the templates of the Template folder (reloadData keeps them in categoriesArray).
     */
    public void showTemplates() {
        hideDropdown();
        if (categoriesArray == null || categoriesArray.length == 0) {
            showSnackbar(getString(R.string.template_selection));
            return;
        }
        serviceAdapter = new ServiceAdapter(this, getResources(), Arrays.asList(categoriesArray));
        openList(serviceAdapter, LIST_TEMPLATES);
    }

    public void openList(BaseAdapter adapter, int mode) {
        // Records what is shown and leaves search mode, so pickListItem resolves positions against
        // this list's array and not the search results.
        listMode = mode;
        searchMode = false;
        // Setting null first makes the list drop its old adapter before the new one is set.
        listView.setAdapter(null);
        listView.setAdapter(adapter);
        // The height is fixed before the list becomes visible, capped at 250 dp by resizeListView.
        resizeListView(adapter, activity);
        listView.setVisibility(View.VISIBLE);
        // bringToFront lifts the list above the form views it overlaps.
        listView.bringToFront();
    }

    /**
     * Takes the entry at position of what listView shows, then closes the list.
     */
    public void pickListItem(int position) {
        // Search results take precedence whenever searchMode is set. Each branch checks the
        // position against its own array, and an out-of-range position only closes the list.
        if (searchMode && serviceArray != null && position < serviceArray.length) {
            pickService(serviceArray[position]);
        } else if (listMode == LIST_CUSTOMERS && shownCustomers != null && position < shownCustomers.length) {
            customerRecord = shownCustomers[position];
            // The customer field shows "<name> <phone> (<id>)", with an empty phone when the phone
            // is null.
            amountEdit.setText(customerRecord.name + " " + (customerRecord.phone == null ? "" : customerRecord.phone)
                    + " (" + customerRecord.id + ")");
            // Picking a customer drops the picked request and service and empties their fields. It
            // then loads this customer's requests and services, so the next request or service
            // list shows only theirs.
            currentGroup = null;
            serviceRecord = null;
            inputEditText.setText("");
            addressEdit.setText("");
            customerRequests = repository.loadRequestsByCustomer(customerRecord.id);
            cachedItems = repository.getServicesForCustomer(customerRecord.id);
            filteredItems = null;
        } else if (listMode == LIST_REQUESTS && shownRequests != null && position < shownRequests.length) {
            // Picking a request keeps the customer and loads that request's services for
            // showServices.
            currentGroup = shownRequests[position];
            inputEditText.setText("" + currentGroup.id);
            filteredItems = repository.getOutServicesByRequest(currentGroup.id);
        } else if (listMode == LIST_SERVICES && shownServices != null && position < shownServices.length) {
            pickService(shownServices[position]);
        } else if (listMode == LIST_TEMPLATES && categoriesArray != null && position < categoriesArray.length) {
            String templateName = categoriesArray[position].user;
            // With the smart template preference, the template is first trimmed to the fields
            // that hold a value (Template/~temp); the task then puts its name in the field.
            if (PreferenceManager.getDefaultSharedPreferences(this).getBoolean("smartTemplateFeature", false)) {
                // rebuildTagIndex fills pageItemsMap and selectedIds, which the task passes on, so
                // it has to run before the task starts.
                rebuildTagIndex();
                TemplateExportTask templateTask = new TemplateExportTask();
                templateTask.context = activity;
                templateTask.templateName = templateName;
                templateTask.execute("");
            } else {
                searchEdit.setText(templateName);
            }
        }
        // Closing the list also resets the order spinner to its placeholder.
        hideSuggestions();
    }

    /**
     * Opens a saved service: its customer, its request, its name and the field values stored for
     * it (CustomVarReportDescTbl, report type 2).
     */
    public void pickService(ServiceRecord service) {
        serviceRecord = service;
        addressEdit.setText(service.name);
        // The customer is looked up from the service. When none is found, the previously picked
        // customer and its lists stay.
        CustomerRecord customer = repository.getCustomerForService(service.id);
        if (customer != null) {
            customerRecord = customer;
            amountEdit.setText(customer.name + " " + (customer.phone == null ? "" : customer.phone) + " (" + customer.id + ")");
            customerRequests = repository.loadRequestsByCustomer(customer.id);
            cachedItems = repository.getServicesForCustomer(customer.id);
        }
        // The request may be null, and the request field is then left empty.
        currentGroup = repository.loadRequestForService(service.id);
        inputEditText.setText(currentGroup == null ? "" : "" + currentGroup.id);
        // Stored values of this service: in each row, dueDate holds the field id and details holds
        // the value.
        List<Task> stored = repository.getReportDescs(2, (int) service.id);
        String message = "";
        for (int i = 0; items != null && i < items.size(); i++) {
            VariantRecord rec = items.get(i);
            // A field the service has no stored value for shows its default.
            rec.value = rec.text == null ? "" : rec.text;
            // Every matching row is applied, so a later row for the same field overwrites an
            // earlier one.
            for (int k = 0; stored != null && k < stored.size(); k++) {
                if (stored.get(k).dueDate == rec.id) {
                    rec.value = stored.get(k).details == null ? "" : stored.get(k).details;
                }
            }
            // The value cell gets the same text, so formulas that refer to this field read it.
            TextStyle style = customerVariantMap.get((int) rec.id);
            if (style != null) {
                style.fontPath = rec.value;
            }
            // Builds the text for dateField with each value followed by a blank line; values "4"
            // and "x" give "4\n\nx\n\n".
            message = message + rec.value + "\n\n";
        }
        dateField.setText(message);
        // Formula fields are recomputed from the loaded values before the grid is refreshed.
        recalculate();
        if (listAdapter != null) {
            listAdapter.notifyDataSetChanged();
        }
        // White marks the form as matching a saved service.
        highlightWhite();
    }

    /**
     * Saves the form: a new service for the picked customer and request (a request is made when
     * none is picked), or the picked service updated; either way with the values of the fields.
     * The free plan's service limit is checked by the database helper.
     */
    public void saveService() {
        if (customerRecord == null) {
            showSnackbar(getString(R.string.service_pick_customer));
            return;
        }
        // The service name is trimmed, and a blank name stops the save.
        String name = addressEdit.getText().toString().trim();
        if (name.isEmpty()) {
            showSnackbar(getString(R.string.service_name_needed));
            return;
        }
        // Formulas are recomputed first, so their current results are what gets stored.
        recalculate();
        if (serviceRecord == null) {
            // Insert path. The lookup holds one customer: its id as a string, its name, and the
            // picked request id, or 0 when no request is picked.
            LookupTable info = new LookupTable();
            info.names = new String[]{Long.toString(customerRecord.id)};
            info.labels = new String[]{customerRecord.name == null ? "" : customerRecord.name};
            info.ids = new Long[]{currentGroup == null ? 0L : currentGroup.id};
            ServiceRecord record = new ServiceRecord();
            record.name = name;
            // insertServices returns null when the plan's limit stops the insert; otherwise it
            // returns a list whose first element is the new service.
            List created = repository.insertServices(info, record, items);
            if (created == null) {
                showSnackbar(getString(R.string.latest_unsubscribed4), getString(R.string.action_other_products));
                return;
            }
            serviceRecord = (ServiceRecord) created.get(0);
            showSnackbar(getString(R.string.service_saved) + " " + serviceRecord.id);
        } else {
            // Update path. The picked service takes the current name and customer, and takes the
            // request only when one is picked.
            serviceRecord.name = name;
            serviceRecord.customerId = customerRecord.id;
            if (currentGroup != null) {
                serviceRecord.requestId = currentGroup.id;
            }
            repository.saveServiceWithVariants(serviceRecord, items);
            showSnackbar(getString(R.string.service_updated) + " " + serviceRecord.id);
        }
        // changed marks unsaved edits. The edit dialogs set it and a save clears it.
        changed = false;
        ServiceRecord saved = serviceRecord;
        // The lists are reloaded after the write so the pick buttons show the new or changed
        // service. The request is read back from the saved service, since an insert may have
        // created one.
        rowListSecondary = repository.loadServices();
        cachedItems = repository.getServicesForCustomer(customerRecord.id);
        customerRequests = repository.loadRequestsByCustomer(customerRecord.id);
        currentGroup = repository.loadRequestForService(saved.id);
        inputEditText.setText(currentGroup == null ? "" : "" + currentGroup.id);
        filteredItems = currentGroup == null ? null : repository.getOutServicesByRequest(currentGroup.id);
        highlightWhite();
    }

    /**
     * Draws the picked template with this service's values and saves it as
     * smartfree/Service/Service_<template>_c_<customer>_sr_<request>_s_<service>.jpg, then opens
     * it (ImageOpenTask).
     */
    public void exportServiceImage() {
        String templateName = searchEdit.getText().toString().trim();
        if (templateName.isEmpty()) {
            showSnackbar(getString(R.string.template_selection));
            return;
        }
        if (customerRecord == null) {
            showSnackbar(getString(R.string.service_pick_customer));
            return;
        }
        // prefix carries the template name to exportTemplateImage.
        fontSettings.prefix = templateName;
        // Order matters. recalculate refreshes computedItems, buildServiceValues fills the fixed
        // values, rebuildLabelMap copies the computed values into pageTitles, and resetBlankValues
        // lists the blank fields; the loader reads all of them.
        recalculate();
        buildServiceValues();
        rebuildLabelMap();
        resetBlankValues();
        imageFolder = "Service";
        // Name parts stop at the first missing id. Template "Card", customer 7, no request and
        // service 3 give "Service_Card_c_7".
        imageName = buildServiceName((int) customerRecord.id, currentGroup == null ? 0 : (int) currentGroup.id,
                serviceRecord == null ? 0 : (int) serviceRecord.id);
        // The drawing and writing run in ImageOpenTask off the main thread, with a spinner shown
        // meanwhile.
        ImageOpenTask imageTask = new ImageOpenTask();
        imageTask.activity = activity;
        imageTask.execute("");
    }

   public void reloadData() {
      // Restart check. When this screen's bit is set, it is cleared, the index is handed to the
      // next instance through noSelection, and the screen is finished and started again with the
      // same intent. With countB 3 and currentIndex 0b1010, bit 8 is set, so currentIndex becomes
      // 0b0010 and noSelection becomes 3.
      if((AppConstants.currentIndex & (1 << countB)) != 0) {
         AppConstants.currentIndex = (AppConstants.currentIndex ^ (1 << countB));
         AppConstants.noSelection = countB;
         Intent intent = getIntent();
         finish();
         startActivity(intent);
      }
  
      // Templates are listed by user name in ascending order. When none are found, the array keeps
      // its earlier contents.
      categories = ColorUtils.getLogins();
      if(categories != null && categories.size() > 0) {
         categoriesArray = categories.toArray(new Login[categories.size()]);
      }
      if(categoriesArray != null) {
         Arrays.sort(categoriesArray, new Comparator() {
         
            public int compare(Object left, Object right) {
               Login temp_left = (Login)left;
               Login temp_right = (Login)right;
               return temp_left.user.compareTo(temp_right.user);//Ascending Order
            }
         
         });
      }
  
   	
      // All derived arrays are dropped first, so a null list from the database leaves them null
      // rather than holding old data.
      itemsByName = null;
      itemsByAmount = null;
   	basketItemsArray = null;
      categoryArray = null;
      categoryItemArray = null;
      adapterRows = null;
   	
      elementArray = null;
      entryArray = null;
      checkedFlags = null;
      checkedCodes = null;
      entryLabels = null;
      longArraySecondary = null;
      selectedFlags = null;
   	customerIds = null;
    	
      // Counts customers plus requests, which is the length of entryArray and its parallel arrays.
      int totalSize = 0;
   	
      if(repository != null) {
      	
         basketItems = repository.loadCustomers();
         rowListSecondary = repository.loadServices();
         customItems = repository.loadServiceRequests();
         elementList = repository.getDataBaskets();
      
         SQLiteOpenHelper db_helper_instance = repository;
      
         DataBasket item = new DataBasket();
      	SQLiteDatabase db = db_helper_instance.getWritableDatabase();
         Cursor cursor = null;
      	int i = 0;
         try {
            // Only the first row with StatementSvr = 1 is kept, because the loop breaks when it
            // comes round a second time. Columns are read by position: 0 is the id, 2 to 5 the
            // statement flags and 7 the name.
            cursor = db.rawQuery("SELECT *  FROM DataBasketTblV2 WHERE StatementSvr= 1",null);
            if(cursor != null ) {
               if(cursor.moveToFirst()) {
                  do {
                     if(i == 1)
                     {
                        break;
                     }
                     i++;
                     item.id = cursor.getInt(0);
                     item.statementInv = cursor.getInt(2);
                     item.statementEst = cursor.getInt(3);
                     item.statementSvr = cursor.getInt(4);
                     item.statementResv1 = cursor.getInt(5);
                     cursor.getInt(6);
                     item.name = cursor.getString(7);
                  
                  } while(cursor.moveToNext());
               }
               cursor.close();
            }
         
         } catch (Exception e) {
            // a failed query keeps whatever was read so far
            if(cursor != null) {
               cursor.close();
            }
         }
      
         // No row read means there is no current data basket.
         if(i == 0) {
            item = null;
         }
         currentStatus = item;
      
         if(currentStatus != null) {
            labelsById = repository.getBasketVariantIds((int) currentStatus.id);
         }
         else
         {
            labelsById = null;
         }
         // Loads the screen's fields with type "2". The same call fills customerVariantMap,
         // extraValues and extraItems.
         items =  repository.loadVariants(customerVariantMap, null, "2", extraValues, extraItems);
      }
      if(elementList != null) {
         elementArray = elementList.toArray(new DataBasket[elementList.size()]);
      }
      	
      if(basketItems != null) {
         totalSize += basketItems.size();
      }
      if(rowListSecondary != null) {
         checkedCodes = new String[rowListSecondary.size()];
         // checkedFlags is one longer than the services list. The extra slot is set false after
         // the loop below.
         checkedFlags = new boolean[rowListSecondary.size()+1];
         longArraySecondary = new long[rowListSecondary.size()];
      }
      if(customItems != null) {
         totalSize += customItems.size();
      }
     	
      if(items != null) {
         adapterRows = items.toArray(new VariantRecord[items.size()]);
  
         // A new adapter over the new items list; setting null first drops the old adapter.
         listAdapter = new VariantListAdapter(items,getResources());
         recyclerView.setAdapter(null);
         recyclerView.setAdapter(listAdapter);
      }
     
      if(totalSize != 0) {
         entryArray = new Transaction[totalSize];
         selectedFlags = new boolean[totalSize];
         entryLabels = new String[totalSize];
         entryValues = new String[totalSize];
         customerIds = new long[totalSize];
      }
      int k = 0;
      if(basketItems != null) {
         basketItemsArray = basketItems.toArray(new CustomerRecord[basketItems.size()]);
         itemsByAmount = basketItems.toArray(new CustomerRecord[basketItems.size()]);
         itemsByName = basketItems.toArray(new CustomerRecord[basketItems.size()]);
         // Customers take entryArray slots 0 to n-1, with the name in note and the id in total.
         // The arrays are still in load order here because the sorts come after this loop. k
         // carries on so that the requests follow.
         for(int i = 0; i < basketItems.size(); i++) {
            entryLabels[i] = "0";
            entryValues[i] = "";
            selectedFlags[i] = false;
            customerIds[i] = 0;
            entryArray[i] = new Transaction();
            entryArray[i].note = basketItemsArray[i].name;
            entryArray[i].total = itemsByAmount[i].id;
            entryArray[i].amount = 0;
            k++;
         }
      }
      if(basketItemsArray != null) {
         Arrays.sort(basketItemsArray, new Comparator() {
                  
            public int compare(Object left, Object right) {
               CustomerRecord temp_left = (CustomerRecord)left;
               CustomerRecord temp_right = (CustomerRecord)right;
               return temp_left.name.compareTo(temp_right.name);//Ascending Order
            }
         						
         });
      }     
   
      if(elementArray != null) {
         Arrays.sort(elementArray, new Comparator() {
                  
            public int compare(Object left, Object right) {
               DataBasket temp_left = (DataBasket)left;
               DataBasket temp_right = (DataBasket)right;
               return temp_left.name.compareTo(temp_right.name);//Ascending Order
            }
         						
         });
      }

      // Id order, smallest first: the comparator returns -1 when the right id is larger.
      if(itemsByAmount != null) {
         Arrays.sort(itemsByAmount, new Comparator() {
                  
            public int compare(Object left, Object right) {
               CustomerRecord temp_left = (CustomerRecord)left;
               CustomerRecord temp_right =(CustomerRecord)right;
               if (temp_right.id > temp_left.id)
                  return -1;
               else if (temp_right.id == temp_left.id) 
                  return 0;
               else
                  return 1;
            }
         						
         });
      }
   
      if(itemsByName != null) {
         Arrays.sort(itemsByName, new Comparator() {
                  
            public int compare(Object left, Object right) {
               CustomerRecord temp_left = (CustomerRecord)left;
               CustomerRecord temp_right = (CustomerRecord)right;
               return temp_left.name.compareTo(temp_right.name);//Ascending Order
            }
         						
         });
      }
   	   	
      if(rowListSecondary != null) {
         categoryArray = rowListSecondary.toArray(new ServiceRecord[rowListSecondary.size()]);
         int i = 0;
         for(i = 0; i < rowListSecondary.size(); i++) {
            longArraySecondary[i] = categoryArray[i].id;
            checkedCodes[i] = "0";
            checkedFlags[i] = false;
         }
         checkedFlags[i] = false;
      }
      if(categoryArray != null) {
         // Services in ascending id order.
         Arrays.sort(categoryArray, new Comparator() {
                  
            public int compare(Object left, Object right) {
               ServiceRecord temp_left = (ServiceRecord)left;
               ServiceRecord temp_right = (ServiceRecord)right;
               if (temp_right.id > temp_left.id)
                  return -1;
               else if (temp_right.id == temp_left.id) 
                  return 0;
               else
                  return 1;
            }
         						
         });
      }
      if(customItems != null) {
         categoryItemArray = customItems.toArray(new Transaction[customItems.size()]);
         for(int i = 0; i < customItems.size(); i++) {
            // Requests fill the slots after the customers; with 3 customers and 2 requests they go
            // to slots 3 and 4. They are copied before categoryItemArray is sorted, so entryArray
            // keeps load order.
            entryArray[k] = categoryItemArray[i];
            selectedFlags[k] = false;
            entryLabels[k] = "0";
            entryValues[k] = "";
            customerIds[k] = 0;
            k++;
         }	
      }
      if(categoryItemArray != null) {
         // Requests in ascending amount order.
         Arrays.sort(categoryItemArray, new Comparator() {
                  
            public int compare(Object left, Object right) {
               Transaction temp_left = (Transaction)left;
               Transaction temp_right = (Transaction)right;
               if (temp_right.amount > temp_left.amount)
                  return -1;
               else if (temp_right.amount == temp_left.amount) 
                  return 0;
               else
                  return 1;
            }
         						
         });
      }
   
      String[] params = new String[1];
   	params[0] = "";
   
      // ServiceStartTask rebuilds the search dictionary for this screen in the background.
      new ServiceStartTask().execute(params);
          
      // The template field is emptied after each reload.
      searchEdit.setText("");
   }

   public void initLabels() {
      // Resets to "" the fixed values that buildServiceValues fills from the customer, service,
      // request and date. Values 35 to 42 are left as they are.
      fontSettings.titlesById.put(1, "");
      fontSettings.titlesById.put(2, "");
      fontSettings.titlesById.put(3, "");
      fontSettings.titlesById.put(4, "");
      fontSettings.titlesById.put(5, "");
      fontSettings.titlesById.put(6, "");
      fontSettings.titlesById.put(9, "");
      fontSettings.titlesById.put(25, "");
      fontSettings.titlesById.put(23, "");
      fontSettings.titlesById.put(24, "");
   }   

   public void rebuildLabelMap() {
      // pageTitles is rebuilt from computedItems, mapping field id to current value, so it should
      // follow a recalculate.
      fontSettings.pageTitles.clear();
      if(computedItems != null) {
         for(int k = 0; k < computedItems.size(); k++) {
            fontSettings.pageTitles.put((int)computedItems.get(k).id,computedItems.get(k).value);
         }
      }
   }

   public void validateAndSave() {
      // each filled-in field sets its own bit in j
      boolean error_flag = StringUtils.textEquals(amountEdit, "") || StringUtils.isBlank(amountEdit);
      // Bits: 1 customer, 4 values, 0x10 request, 0x40 service name, and both 0x20 and 0x80 for
      // the template field. Only whether j is zero matters; with just a service name typed, j is
      // 0x40 and the form is cleared.
      int j = 0;
      if(!error_flag) {
         j = j | 1;
      }
      if(!dateField.getText().toString().trim().equals("") && !dateField.getText().toString().trim().isEmpty()) {
         j = j | 4;
      }
      error_flag = StringUtils.textEquals(inputEditText, "") || StringUtils.isBlank(inputEditText);
      if(!error_flag) {
         j = j | 0x10;
      }
      
      error_flag = StringUtils.textEquals(searchEdit, "") || StringUtils.isBlank(searchEdit);
      if(!error_flag) {
         j = j | 0x20;
      }
   
      error_flag = StringUtils.textEquals(addressEdit, "") || StringUtils.isBlank(addressEdit);
      if(!error_flag) {
         j = j | 0x40;
      }
      error_flag = StringUtils.textEquals(searchEdit, "") || StringUtils.isBlank(searchEdit);
      if(!error_flag) {
         j = j | 0x80;
      }	
   
      if(j != 0) {
         // The order spinner goes back to its placeholder, which does not list customers.
         customerSpinner.setSelection(0);
         // Field values and selections are captured before clearFields() and reloadData() run, which
         // can replace them.
         itemName = StringUtils.trimmedText(amountEdit);
         itemDescription = dateField.getText().toString().trim();
         itemUrl = StringUtils.trimmedText(inputEditText);
         itemPassword = StringUtils.trimmedText(addressEdit);
       
         itemBasket = customerRecord;
         itemService = serviceRecord;
         itemCustom = currentGroup;
         rowListQuinary = cachedItems;
         customSnapshot = customerRequests;
         categoryList = filteredItems;
         indexA = selectedIndex;
         itemTitle = actionButton.getText().toString().trim();
         // highlightRed below overwrites savedHighlight, so the form's earlier colour is kept here
         // and put back after that call.
         int highlight = savedHighlight;
       
       
         clearFields();
         initLabels();
         fontSettings.pageTitles.clear();
      
         // From here on, a shake brings the snapshot back.
         restorePending = true;
         actionButton.setText(activity.getString(com.abillcompany.abilldemo.R.string.create_and_save));
         highlightRed();
         savedHighlight = highlight;
      
         if(!drawText) {
         
            // Each cell is copied into a new TextStyle, so later edits to the cells cannot reach
            // the backup. The live map is then emptied.
            if((backupValues != null) && (customerVariantMap != null)) {
              	backupValues.clear();
               TextStyle found_variant = null;
               TextStyle temp_variant = null;
               for(Integer key : customerVariantMap.keySet()) {
                  found_variant = customerVariantMap.get(key);
                  temp_variant = new TextStyle();
                  if(found_variant != null) {
                     temp_variant.fontName = found_variant.fontName;
                     temp_variant.size = found_variant.size;
                     temp_variant.fontPath = found_variant.fontPath;
                     temp_variant.bold = found_variant.bold;
                     temp_variant.italic = found_variant.italic;
                     backupValues.put(key,temp_variant);
                  }
               }
               customerVariantMap.clear();
            }
         
            // The records themselves move to backupItems. items is emptied and the grid detached
            // until reloadData sets a new adapter.
            if((backupItems != null) && (items != null)) {
               backupItems.clear();
               int r = 0;
               for(r = 0; r < items.size(); r++) {
                  backupItems.add(items.get(r));
               }
               items.clear();
               recyclerView.setAdapter(null);
            }
         }
         else {
            drawText = false;
         }
         // The edit marks belong to the old form and are dropped.
         labelById.clear();
         // reloadData assigns items the list that the database helper returns and rebuilds the
         // grid from it.
         reloadData(); 
      }
      
   	// The lists are closed whether or not anything was cleared.
   	listView.setVisibility(View.INVISIBLE);
      hideSuggestions();
      hideDropdown();
   }

   /**
    * Refreshes the shared search dictionary for the Service screen in the background: old entries
    * are cleared and this screen's source is imported. A failure is ignored.
    */
   public class ServiceStartTask extends AsyncTask<String, Object, Object> {
      

      public ServiceStartTask() {
         super();
      }
        
       

      @Override
      public void onPreExecute() {
      
      }
   
      @Override
      public Object doInBackground(String... parameter) {
      
         String notificationMessage = "Executed";
              
            
         try {
                     				
            AppConstants.currentSettings.clearEntries();
            AppConstants.currentSettings.importSource(AppConstants.Screen.Service);
         }
         catch(Exception e) {
            // refreshing the settings is best effort
         }
         return notificationMessage;
      }
      @Override
      public void onPostExecute(Object result) {
   			
      
      }
   		
   }

    /**
     * Builds pageItemsMap (group number to field ids) and selectedIds (the groups) for the trimmed
     * template. Fields with id 0 are left out, and so are blank fields that are not images. For
     * example, ids 3 and 12 in group 1, both holding values, give {1: ["12", "3"]}, because the
     * ids are sorted as strings. It returns false.
     */
    public boolean rebuildTagIndex() {
        integerSettings.clear();
        for (int i = 0; i < items.size(); i++) {
            long id = items.get(i).id;
            if (id != 0) {
                integerSettings.put(Integer.toString((int) id), items.get(i).groupNumber);
            }
        }

        for (int i = 0; i < items.size(); i++) {
            long id = items.get(i).id;
            // Second pass: a blank field is removed unless it is an image field (image not 0).
            if (items.get(i).value.trim().equals("")) {
                if (items.get(i).value.trim().isEmpty()) {
                    long temp = items.get(i).image;
                    if (temp != 0) {
                    } else if (id != 0) {
                        if (integerSettings.containsKey(Integer.toString((int) id))) {
                            integerSettings.remove(Integer.toString((int) id));
                        }
                    }
                }
            }
        }
        Map<String, Integer> rawMapping = integerSettings;
        Map<Integer, ArrayList<String>> map = new HashMap<Integer, ArrayList<String>>();
        selectedIds.clear();
        if (rawMapping != null) {
            // sort keys alphabetically
            String[] tags = rawMapping.keySet().toArray(new String[rawMapping.size()]);
            if (tags != null && tags.length > 0) {
                Arrays.sort(tags);
            }
            for (int i = 0; tags != null && i < tags.length; i++) {
                Integer key = rawMapping.get(tags[i]);
                ArrayList<String> list = null;
                if (map.containsKey(key)) {
                    list = map.get(key);
                }
                if (list == null) {
                    list = new ArrayList<String>();
                    list.add(tags[i]);
                } else {
                    list.add(tags[i]);
                }
                map.put(key, list);
                selectedIds.add(key);
            }
        }
        pageItemsMap = map;
        return false;
    }

    /**
     * Lets the user set a field to a date, a time, or both. variantId names the field. dlg4, when
     * not null, is the edit dialog that opened this one, and it is closed along with it.
     */
    public void showDateTimePicker(int variantId, AlertDialog dlg4) {
        LayoutInflater li = LayoutInflater.from(activity);
        View promptsView = li.inflate(R.layout.cal_view_one_date_time, null);
        EditText change = (EditText) promptsView.findViewById(R.id.editTextTime);
        change.setHint(change.getHint().toString() + " 23:59:59");
        DatePicker dp = promptsView.findViewById(R.id.datePicker1);
        Button btn1 = promptsView.findViewById(R.id.buttonDate);
        Button btn2 = promptsView.findViewById(R.id.buttonTime);
        Button btn3 = promptsView.findViewById(R.id.buttonDateTime);
        btn1.setText(getString(R.string.date));
        btn2.setText(getString(R.string.time));
        btn3.setText(getString(R.string.date) + " " + getString(R.string.time));
        Calendar c = Calendar.getInstance();
        int year = c.get(Calendar.YEAR);
        int month = c.get(Calendar.MONTH);
        int day = c.get(Calendar.DAY_OF_MONTH);
        // Calendar months start at 0, so one is added; month index 2 becomes "03".
        currentName = "" + (year) + "-" + DateUtils.twoDigits(month + 1) + "-" + DateUtils.twoDigits(day);
        currentCode = "" + DateUtils.twoDigits(c.get(Calendar.HOUR_OF_DAY)) + ":" + DateUtils.twoDigits(c.get(Calendar.MINUTE)) + ":" + DateUtils.twoDigits(c.get(Calendar.SECOND));
        change.setText(currentCode);
        // The date listener updates only currentName. The time is read from the text field when a
        // button is pressed.
        dp.init(year, month, day, new DatePicker.OnDateChangedListener() {
            @Override
            public void onDateChanged(DatePicker view, int year,
                                      int monthOfYear, int dayOfMonth) {
                currentName = "" + (year) + "-" + DateUtils.twoDigits(monthOfYear + 1) + "-" + DateUtils.twoDigits(dayOfMonth);
            }
        });
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        AlertDialog.Builder params = builder;
        params.setView(promptsView);
        params.setCancelable(true);
        AlertDialog alertDialog2 = builder.create();
        // keep the dialog left-to-right
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            alertDialog2.getWindow().getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
        }
        alertDialog2.show();
        alertDialog2.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(Color.WHITE);
        alertDialog2.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(Color.WHITE);
        btn1.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Date button. The date goes into the field's value and its value cell. Each
                // existing cell is replaced by a fresh copy with italic set only on this field, so
                // evaluateTokens treats this cell as a plain value. Putting to keys that already
                // exist does not change the map's structure, so it is allowed while iterating the
                // key set.
                dateField.setText(currentName);
                if (customerVariantMap != null) {
                    Set<Integer> set = customerVariantMap.keySet();
                    for (Integer key : set) {
                        TextStyle styleArray = customerVariantMap.get(key);
                        TextStyle newStyleArray = new TextStyle();
                        if (variantId == key) {
                            if (styleArray != null)
                            {
                                newStyleArray.fontName = styleArray.fontName;
                                newStyleArray.fontPath = currentName.trim();
                                newStyleArray.italic = true;
                                newStyleArray.bold = styleArray.bold;
                                newStyleArray.size = styleArray.size;
                            } else {
                                continue;
                            }
                        } else if (styleArray != null)
                        {
                            newStyleArray.fontName = styleArray.fontName;
                            newStyleArray.fontPath = styleArray.fontPath;
                            newStyleArray.italic = false;
                            newStyleArray.bold = styleArray.bold;
                            newStyleArray.size = styleArray.size;
                        } else {
                            continue;
                        }


                        customerVariantMap.put(key, newStyleArray);
                    }
                }
                listAdapter.notifyDataSetChanged();
                for (int i = 0; i < items.size(); i++) {
                    if (items.get(i).id == variantId) {
                        items.get(i).value = currentName.trim();
                        break;
                    }
                }
                // Values are written before recalculate runs, so formulas that read this field see
                // the new date.
                recalculate();
                listAdapter.notifyDataSetChanged();
                searchEdit.setText("");
                changed = true;
                alertDialog2.dismiss();
                if (dlg4 != null)
                {
                    dlg4.dismiss();
                }
            }
        });
        btn2.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                String s = "";
                // Time button. An empty time field takes the current time; otherwise the text is
                // used as typed.
                if (StringUtils.textEquals(change, s)) {
                    Calendar c = Calendar.getInstance();
                    currentCode = "" + DateUtils.twoDigits(c.get(Calendar.HOUR_OF_DAY)) + ":" + DateUtils.twoDigits(c.get(Calendar.MINUTE)) + ":" + DateUtils.twoDigits(c.get(Calendar.SECOND));
                    s = currentCode;
                    dateField.setText(currentCode);
                } else {
                    s = change.getText().toString();
                    dateField.setText(change.getText().toString());
                }

                if (customerVariantMap != null) {
                    Set<Integer> set = customerVariantMap.keySet();
                    for (Integer key : set) {
                        TextStyle styleArray = customerVariantMap.get(key);
                        TextStyle newStyleArray = new TextStyle();
                        if (variantId == key) {
                            if (styleArray != null)
                            {
                                newStyleArray.fontName = styleArray.fontName;
                                newStyleArray.fontPath = s.trim();
                                newStyleArray.italic = true;
                                newStyleArray.bold = styleArray.bold;
                                newStyleArray.size = styleArray.size;
                            } else {
                                continue;
                            }
                        } else if (styleArray != null)
                        {
                            newStyleArray.fontName = styleArray.fontName;
                            newStyleArray.fontPath = styleArray.fontPath;
                            newStyleArray.italic = false;
                            newStyleArray.bold = styleArray.bold;
                            newStyleArray.size = styleArray.size;
                        } else {
                            continue;
                        }


                        customerVariantMap.put(key, newStyleArray);
                    }
                }

                listAdapter.notifyDataSetChanged();
                for (int i = 0; i < items.size(); i++) {
                    if (items.get(i).id == variantId) {
                        items.get(i).value = s.trim();
                        break;
                    }
                }
                recalculate();
                listAdapter.notifyDataSetChanged();
                searchEdit.setText("");
                changed = true;
                alertDialog2.dismiss();
                if (dlg4 != null)
                {
                    dlg4.dismiss();
                }
            }

        });
        btn3.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                String s = "";
                if (StringUtils.textEquals(change, s)) {
                    Calendar c = Calendar.getInstance();
                    currentCode = "" + DateUtils.twoDigits(c.get(Calendar.HOUR_OF_DAY)) + ":" + DateUtils.twoDigits(c.get(Calendar.MINUTE)) + ":" + DateUtils.twoDigits(c.get(Calendar.SECOND));
                    // The date-and-time button joins the two with a space. When the time field
                    // holds HH:mm:ss this gives yyyy-MM-dd HH:mm:ss, the form that the date
                    // formulas try first.
                    s = currentName + " " + currentCode;
                    dateField.setText(s);
                } else {
                    s = currentName + " " + StringUtils.textOf(change);
                    dateField.setText(s);
                }

                if (customerVariantMap != null) {
                    Set<Integer> set = customerVariantMap.keySet();
                    for (Integer key : set) {
                        TextStyle styleArray = customerVariantMap.get(key);
                        TextStyle newStyleArray = new TextStyle();
                        if (variantId == key) {
                            if (styleArray != null)
                            {
                                newStyleArray.fontName = styleArray.fontName;
                                newStyleArray.fontPath = s.trim();
                                newStyleArray.italic = true;
                                newStyleArray.bold = styleArray.bold;
                                newStyleArray.size = styleArray.size;
                            } else {
                                continue;
                            }

                        } else if (styleArray != null)
                        {
                            newStyleArray.fontName = styleArray.fontName;
                            newStyleArray.fontPath = styleArray.fontPath;
                            newStyleArray.italic = false;
                            newStyleArray.bold = styleArray.bold;
                            newStyleArray.size = styleArray.size;
                        } else {
                            continue;
                        }


                        customerVariantMap.put(key, newStyleArray);
                    }
                }

                listAdapter.notifyDataSetChanged();
                for (int i = 0; i < items.size(); i++) {
                    if (items.get(i).id == variantId) {
                        items.get(i).value = s.trim();
                        break;
                    }
                }
                recalculate();
                listAdapter.notifyDataSetChanged();
                searchEdit.setText("");
                changed = true;
                alertDialog2.dismiss();
                if (dlg4 != null)
                {
                    dlg4.dismiss();
                }
            }
        });

    }

    /**
     * Opens the two-date search and returns its TemplateInfo at once. The date listeners update it
     * later, name from the first picker and path from the second, and both start at today. The
     * search button's SearchClickListener runs the search. Without a repository, it returns an
     * unselected object and shows nothing.
     */
    public TemplateInfo showDateRangeDialog(final Resources res) {
        final TemplateInfo ds = new TemplateInfo();
        ds.selected = false;
        if (repository == null) {
            return ds;
        }
        LayoutInflater li = LayoutInflater.from(activity);
        View promptsView = li.inflate(R.layout.cal_view_two_dates, null);
        DatePicker dp1 = promptsView.findViewById(R.id.datePicker1);
        DatePicker dp2 = promptsView.findViewById(R.id.datePicker2);
        TextView currentDate1 = promptsView.findViewById(R.id.textViewDate1);
        TextView currentDate2 = promptsView.findViewById(R.id.textViewDate2);
        ImageButton searchButton = (ImageButton) promptsView
                .findViewById(R.id.imageSearch);
        Calendar c = Calendar.getInstance();
        int year = c.get(Calendar.YEAR);
        int month = c.get(Calendar.MONTH);
        int day = c.get(Calendar.DAY_OF_MONTH);
        ds.name = "" + (year) + "-" + DateUtils.twoDigits(month + 1) + "-" + DateUtils.twoDigits(day);
        ds.path = "" + (year) + "-" + DateUtils.twoDigits(month + 1) + "-" + DateUtils.twoDigits(day);
        currentDate1.setText(ds.name);
        currentDate2.setText(ds.path);

        dp1.init(year, month, day, new DateChangedListener2(this, ds, currentDate1));
        dp2.init(year, month, day, new DateChangeListener2(this, ds, currentDate2));
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        AlertDialog.Builder params = builder;
        params.setView(promptsView);
        params.setCancelable(true);
        AlertDialog alertDialog2 = builder.create();
        // keep the dialog left-to-right
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            alertDialog2.getWindow().getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
        }
        alertDialog2.show();
        alertDialog2.getButton(DialogInterface.BUTTON_NEGATIVE).
                setTextColor(Color.WHITE);
        alertDialog2.getButton(DialogInterface.BUTTON_POSITIVE).
                setTextColor(Color.WHITE);
        searchButton.setOnClickListener(new SearchClickListener(this, ds, currentDate1, currentDate2, res, alertDialog2));
        return ds;

    }

    /**
     * Shows the device's Android id with a Copy button, whose click CopyAndroidIdListener2
     * handles.
     */
    public void showAndroidIdDialog() {
        LayoutInflater li = LayoutInflater.from(activity);
        View promptsView = li.inflate(R.layout.our_service, null);
        AlertDialog.Builder alertBuilder = new AlertDialog.Builder(activity);
        TextView promo = (TextView) promptsView.findViewById(R.id.textViewPromo);
        String androidId = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
        promo.setText("Android Id:" + androidId);
        AlertDialog.Builder params = alertBuilder;
        params.setView(promptsView);
        params.setCancelable(true);
        alertBuilder.setPositiveButton(activity.getString(R.string.string_copy), new CopyAndroidIdListener2(this));
        AlertDialog alertDialog2 = alertBuilder.create();
        alertDialog2.show();
        alertDialog2.getButton(DialogInterface.BUTTON_NEGATIVE).setVisibility(View.VISIBLE);
        alertDialog2.getButton(DialogInterface.BUTTON_POSITIVE).setVisibility(View.VISIBLE);
        alertDialog2.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(Color.WHITE);
    }

    /**
     * Edits one field's value in a dialog. The text starts with the field's current value.
     * fieldType 1 hides the list, calendar and math icons, and the math row always starts hidden.
     * Yes writes the value only for fields that are neither formulas (calculation 1) nor images
     * (image 1).
     */
    public void showEditDialog(String prompt, final int variantId, final VariantRecord rec, int fieldType) {

        String value = "";
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).id == variantId) {
                value = items.get(i).value;
                break;
            }

        }

        LayoutInflater inflater = LayoutInflater.from(activity);
        View v = inflater.inflate(R.layout.dialog_capture_text, null);

        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setView(v);
        TextView captionTextView = (TextView) v.findViewById(R.id.textView1);
        captionTextView.setText(prompt);
        final EditText inputEditText = (EditText) v.findViewById(R.id.editTextDialogUserInput);
        final ImageView listImage = (ImageView) v.findViewById(R.id.imageViewList);
        final ImageView calendarImage = (ImageView) v.findViewById(R.id.imageViewCalendar);
        final ImageView mathImage = (ImageView) v.findViewById(R.id.imageViewMath);
        final EditText mathText = (EditText) v.findViewById(R.id.textViewMath);
        final ImageView plusImage = (ImageView) v.findViewById(R.id.imageViewPlus);
        final ImageView minusImage = (ImageView) v.findViewById(R.id.imageViewMinus);
        final ImageView multiplyImage = (ImageView) v.findViewById(R.id.imageViewMultiply);
        final ImageView divisionImage = (ImageView) v.findViewById(R.id.imageViewDivision);
        if (fieldType == 1) {
            listImage.setVisibility(View.INVISIBLE);
            calendarImage.setVisibility(View.INVISIBLE);
            mathImage.setVisibility(View.INVISIBLE);
        }
        mathText.setVisibility(View.INVISIBLE);
        plusImage.setVisibility(View.INVISIBLE);
        minusImage.setVisibility(View.INVISIBLE);
        multiplyImage.setVisibility(View.INVISIBLE);
        divisionImage.setVisibility(View.INVISIBLE);

        inputEditText.setText(value);

        builder.setCancelable(true);
        builder.setPositiveButton(getString(R.string.string_yes), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (rec.calculation != 1 && rec.image != 1L) {
                    // Rebuilds dateField from all values, using the new text for the edited field.
                    String message = "";
                    for (int i = 0; i < items.size(); i++) {
                        if (items.get(i).id == variantId) {
                            message = message + inputEditText.getText().toString().trim() + "\n\n";
                        } else {
                            message = message + items.get(i).value + "\n\n";
                        }
                    }
                    dateField.setText(message);
                    changed = true;
                    // Cells are replaced by fresh copies with italic set only on the edited one,
                    // as in showDateTimePicker. Cells that are null are skipped.
                    if (customerVariantMap != null) {
                        for (Integer key : customerVariantMap.keySet()) {
                            TextStyle cv = (TextStyle) customerVariantMap.get(key);
                            TextStyle customerVariant = new TextStyle();
                            if (variantId == key) {
                                if (cv != null) {
                                    customerVariant.bold = cv.bold;
                                    customerVariant.fontPath = StringUtils.readText(inputEditText);
                                    customerVariant.italic = true;
                                } else {
                                    continue;
                                }
                            } else {
                                if (cv != null) {
                                    customerVariant.bold = cv.bold;
                                    customerVariant.fontPath = cv.fontPath;
                                    customerVariant.italic = false;
                                } else {
                                    continue;
                                }
                            }

                            customerVariant.fontName = cv.fontName;
                            customerVariant.size = cv.size;
                            customerVariantMap.put(key, customerVariant);
                        }
                    }

                    for (int i = 0; i < items.size(); i++) {
                        if (items.get(i).id == variantId) {
                            items.get(i).value = StringUtils.readText(inputEditText);
                            // A value that differs from the default text marks the field in
                            // labelById.
                            if (!items.get(i).value.trim().equals(items.get(i).text.trim())) {
                                labelById.put(variantId, "");
                            }
                            break;
                        }

                    }

                    listAdapter.notifyDataSetChanged();
                    searchEdit.setText("");
                    // recalculate runs after the value is stored, so formulas that use this field
                    // update.
                    recalculate();
                }
                dialog.cancel();
            }

        });
        builder.setNegativeButton(getString(R.string.string_no), new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }

        });
        final AlertDialog dialog = builder.create();
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {

            @Override
            public void onShow(DialogInterface arg0) {
                dialog
                        .getButton(DialogInterface.BUTTON_NEUTRAL)
                        .setTextColor(
                                ContextCompat.getColor(
                                        activity,
                                        R.color.pure_yellow));
            }

        });

        dialog.show();
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(Color.WHITE);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(Color.WHITE);
        listImage.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mathText.setVisibility(View.INVISIBLE);
                plusImage.setVisibility(View.INVISIBLE);
                minusImage.setVisibility(View.INVISIBLE);
                multiplyImage.setVisibility(View.INVISIBLE);
                divisionImage.setVisibility(View.INVISIBLE);
                if (rec.calculation == 1 || rec.image == 1L) {
                    return;
                }

                LayoutInflater inflater = LayoutInflater.from(activity);
                View dialogView = inflater.inflate(R.layout.name_value_list, null);
                Button b1 = (Button) dialogView.findViewById(R.id.buttonname1);
                Button b2 = (Button) dialogView.findViewById(R.id.buttonname2);
                Button b3 = (Button) dialogView.findViewById(R.id.buttonname3);
                Button b4 = (Button) dialogView.findViewById(R.id.buttonname4);
                Button b5 = (Button) dialogView.findViewById(R.id.buttonname5);
                Button b6 = (Button) dialogView.findViewById(R.id.buttonname6);
                Button b7 = (Button) dialogView.findViewById(R.id.buttonname7);
                Button b8 = (Button) dialogView.findViewById(R.id.buttonname8);
                Button b9 = (Button) dialogView.findViewById(R.id.buttonname9);
                final int capId = variantId;
                // Options of these variants are loaded from the database
                if (variantId >= 10000) {
                    if (currentOptions != null) {
                        currentOptions.clear();
                    }

                    currentOptions = repository.getNameValues(capId);
                }
                // Up to nine options go to the nine buttons in order; options past the ninth are
                // not shown.
                if (currentOptions != null && currentOptions.size() > 0) {
                    for (int i = 0; i < currentOptions.size(); i++) {
                        switch (i) {
                            case 0:
                                StringUtils.bindOption(b1, currentOptions.get(i).key, i);
                                break;
                            case 1:
                                StringUtils.bindOption(b2, currentOptions.get(i).key, i);
                                break;
                            case 2:
                                StringUtils.bindOption(b3, currentOptions.get(i).key, i);
                                break;
                            case 3:
                                StringUtils.bindOption(b4, currentOptions.get(i).key, i);
                                break;
                            case 4:
                                StringUtils.bindOption(b5, currentOptions.get(i).key, i);
                                break;
                            case 5:
                                StringUtils.bindOption(b6, currentOptions.get(i).key, i);
                                break;
                            case 6:
                                StringUtils.bindOption(b7, currentOptions.get(i).key, i);
                                break;
                            case 7:
                                StringUtils.bindOption(b8, currentOptions.get(i).key, i);
                                break;
                            case 8:
                                StringUtils.bindOption(b9, currentOptions.get(i).key, i);
                                break;
                            default:
                                break;
                        }
                    }

                    AlertDialog.Builder builder = new AlertDialog.Builder(
                            activity);
                    AlertDialog.Builder params = builder;
                    params.setView(dialogView);
                    params.setCancelable(true);
                    final AlertDialog listDialog = builder.create();
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {

                        listDialog.getWindow().getDecorView()
                                .setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
                    }

                    listDialog.show();
                    listDialog.getButton(DialogInterface.BUTTON_NEGATIVE)
                            .setVisibility(View.GONE);
                    listDialog.getButton(DialogInterface.BUTTON_POSITIVE).setVisibility(
                            View.GONE);
                    // Each button has its own listener, and every listener gets the field id, the
                    // option dialog and the edit dialog.
                    b1.setOnClickListener(new ServiceItemClickListener4(ServiceActivity.this, b1, capId, listDialog, dialog));
                    b2.setOnClickListener(new ServiceItemClickListener5(ServiceActivity.this, b2, capId, listDialog, dialog));
                    b3.setOnClickListener(new ServiceItemClickListener(ServiceActivity.this, b3, capId, listDialog, dialog));
                    b4.setOnClickListener(new ServiceEditClickListener(ServiceActivity.this, b4, capId, listDialog, dialog));
                    b5.setOnClickListener(new ServiceItemClickListener2(ServiceActivity.this, b5, capId, listDialog, dialog));
                    b6.setOnClickListener(new ServiceEditClickListener2(ServiceActivity.this, b6, capId, listDialog, dialog));
                    b7.setOnClickListener(new ServiceItemPickListener(ServiceActivity.this, b7, capId, listDialog, dialog));
                    b8.setOnClickListener(new ServiceItemClickListener3(ServiceActivity.this, b8, capId, listDialog, dialog));
                    b9.setOnClickListener(new ServiceItemSelectListener(ServiceActivity.this, b9, capId, listDialog, dialog));

                }

            }

        });

        calendarImage.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mathText.setVisibility(View.INVISIBLE);
                plusImage.setVisibility(View.INVISIBLE);
                minusImage.setVisibility(View.INVISIBLE);
                multiplyImage.setVisibility(View.INVISIBLE);
                divisionImage.setVisibility(View.INVISIBLE);
                if (rec.calculation == 1 || rec.image == 1L) {
                    return;
                }

                showDateTimePicker(variantId, dialog);
            }

        });

        mathImage.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The math icon toggles the operand field and the four operator icons together.
                int visibility = mathText.getVisibility();
                if (visibility == View.VISIBLE) {
                    visibility = View.INVISIBLE;
                } else {
                    visibility = View.VISIBLE;
                }
                mathText.setVisibility(visibility);
                plusImage.setVisibility(visibility);
                minusImage.setVisibility(visibility);
                multiplyImage.setVisibility(visibility);
                divisionImage.setVisibility(visibility);
            }

        });

        plusImage.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Combines the dialog's text with the operand; "10" and "4" with '/' give "2.5". A
                // blank or non-numeric side returns "", and the text is then left unchanged.
                String values = calculateValues(StringUtils.readText(inputEditText),
                        mathText.getText().toString().trim(), '+');
                if (!values.trim().equals("")) {
                    inputEditText.setText(values);
                }
            }

        });

        minusImage.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                String values = calculateValues(StringUtils.readText(inputEditText),
                        mathText.getText().toString().trim(), '-');
                if (!values.trim().equals("")) {
                    inputEditText.setText(values);
                }
            }

        });

        multiplyImage.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                String values = calculateValues(StringUtils.readText(inputEditText),
                        mathText.getText().toString().trim(), '*');
                if (!values.trim().equals("")) {
                    inputEditText.setText(values);
                }
            }

        });

        divisionImage.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                String values = calculateValues(StringUtils.readText(inputEditText),
                        mathText.getText().toString().trim(), '/');
                if (!values.trim().equals("")) {
                    inputEditText.setText(values);
                }
            }

        });

    }

    /**
     * Asks whether to download. The info text gets an extra line on top, and DownloadClickListener
     * and ServiceCancelListener handle yes and no.
     */
    public void showDownloadDialog() {
        LayoutInflater inflater = LayoutInflater.from(activity);
        View dialogView = inflater.inflate(R.layout.download_dialog_data, null);
        TextView tvs = (TextView) dialogView
                .findViewById(R.id.textViewDownloadInfo);
        String s = tvs.getText().toString();
        tvs.setText(getString(R.string.latest_recom_sample) + "\n" + s);
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        AlertDialog.Builder params = builder;
        params.setView(dialogView);
        params.setCancelable(true);
        builder.setPositiveButton(getString(R.string.string_yes), new DownloadClickListener(this));
        builder.setNegativeButton(getString(R.string.string_no), new ServiceCancelListener(this));
        AlertDialog dialog = builder.create();
        dialog.show();
        StringUtils.colorButtons(dialog, DialogInterface.BUTTON_NEGATIVE, Color.WHITE, DialogInterface.BUTTON_POSITIVE,
                Color.WHITE);

    }

    /**
     * Offers the CSV report and the export for the picked service. The dialog's own buttons are
     * hidden, and each option button gets a listener that holds the dialog.
     */
    public void showOptionsDialog() {
        LayoutInflater inflater = LayoutInflater.from(activity);
        View dialogView = inflater.inflate(R.layout.dialog_2_options, null);

        AlertDialog.Builder builder = new AlertDialog.Builder(
                activity);

        Button csv = (Button) dialogView.findViewById(R.id.buttonCSV);
        Button export = (Button) dialogView.findViewById(R.id.buttonExport);
        csv.setText(activity.getString(R.string.option_message_csv_s));
        AlertDialog.Builder params = builder;
        params.setView(dialogView);
        params.setCancelable(true);
        AlertDialog dialog = builder.create();
        dialog.show();

        dialog.getButton(DialogInterface.BUTTON_NEGATIVE)
                .setVisibility(View.INVISIBLE);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setVisibility(
                View.INVISIBLE);

        csv.setOnClickListener(new ServiceReportListener(this, dialog));
        export.setOnClickListener(new ServiceActionListener(this, dialog));

    }

    /**
     * Built after createAppFolders throws in LoadTask. StringUtils.showColored receives the dialog
     * and the white colour for both buttons.
     */
    public void showBlankFolderDialog() {
        LayoutInflater inflater = LayoutInflater.from(activity);
        View dialogView = inflater.inflate(R.layout.folder_blank_dialog, null);
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setView(dialogView);
        builder.setCancelable(true);
        AlertDialog dialog = builder.create();
        StringUtils.showColored(dialog, DialogInterface.BUTTON_NEGATIVE, Color.WHITE, DialogInterface.BUTTON_POSITIVE,
                Color.WHITE);
    }

    /**
     * Offers the subscription choices, and removes the website button on the subscription plan.
     * The one-month, three-month and website buttons get listeners that hold the dialog.
     */
    public void showSubscriptionDialog() {
        LayoutInflater inflater = LayoutInflater.from(activity);
        View dialogView = inflater.inflate(
                R.layout.dialog_subcription_options, null);

        AlertDialog.Builder builder = new AlertDialog.Builder(
                activity);

        Button oneMonth = (Button) dialogView.findViewById(R.id.button1Month);
        Button threeMonth = (Button) dialogView.findViewById(R.id.button3Month);
        Button twelveMonth = (Button) dialogView
                .findViewById(R.id.button12Month);
        Button openWebsite = (Button) dialogView.findViewById(R.id.buttonVisit);
        openWebsite.setTextColor(Color.rgb(30, 247, 236));
        if (UsageLimits.currentPlan == UsageLimits.Plan.Subscription) {
            openWebsite.setVisibility(View.GONE);
        }
        AlertDialog.Builder params = builder;
        params.setView(dialogView);
        params.setCancelable(true);
        AlertDialog dialog = builder.create();
        dialog.show();
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setVisibility(View.INVISIBLE);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setVisibility(View.INVISIBLE);
        oneMonth.setOnClickListener(new OpenSubscriptionListener3(this, dialog));

        threeMonth.setOnClickListener(new ServiceSubscriptionListener(this, dialog));
        openWebsite.setOnClickListener(new OpenWebsiteClickListener(this, dialog));

    }

    // Fills the template values, keyed by field id, for the current customer, service and date
    public Map<Integer, String> buildServiceValues()
    {
        // Ids 1 to 5 take the customer's name, id text, phone, e-mail and joined address, and each
        // is "" when there is no customer.
        fontSettings.titlesById.put(1, (customerRecord == null) ? "" : customerRecord.name);
        fontSettings.titlesById.put(2, (customerRecord == null) ? "" : customerRecord.idText);
        fontSettings.titlesById.put(3, (customerRecord == null) ? "" : customerRecord.phone);
        fontSettings.titlesById.put(4, (customerRecord == null) ? "" : customerRecord.email);
        fontSettings.titlesById.put(5, (customerRecord == null) ? "" : customerRecord.addressLine1 + " " + customerRecord.addressLine2 + " " + customerRecord.city + " " + customerRecord.state + " " + customerRecord.zip + " " + customerRecord.country);
        // Ids 9 and 6 are the service's name and id, and 25 is the request id; each is "" when
        // nothing is picked.
        fontSettings.titlesById.put(9, (serviceRecord == null) ? "" : serviceRecord.name);
        fontSettings.titlesById.put(6, (serviceRecord == null) ? "" : "" + serviceRecord.id);
        fontSettings.titlesById.put(25, (currentGroup == null) ? "" : "" + currentGroup.id);

        Date date = new Date();
        // Ids 23 and 24 are the date and the date-time in the device's default style.
        fontSettings.titlesById.put(23, DateFormat.getDateInstance().format(date));
        fontSettings.titlesById.put(24, DateFormat.getDateTimeInstance().format(date));

        DateFormat formatter = new SimpleDateFormat("hh.mm aa");
        DateFormat formatter1 = new SimpleDateFormat("kk:mm:ss");
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        // 35 is the month name, 36 the two-digit month (getMonth is 0-based, so one is added), 37
        // the weekday, 38 the 12-hour "hh.mm aa" time, 39 the 24-hour "kk:mm:ss" time in which
        // midnight is 24, 40 the day, 41 the year, and 42 the number of entries in
        // integerSettings.
        fontSettings.titlesById.put(35, new DateFormatSymbols().getMonths()[date.getMonth()]);
        fontSettings.titlesById.put(36, DateUtils.twoDigits(date.getMonth()+1));
        fontSettings.titlesById.put(37, (new SimpleDateFormat("EEEE")).format(date));
        fontSettings.titlesById.put(38, formatter.format(date));
        fontSettings.titlesById.put(39, formatter1.format(date));
        fontSettings.titlesById.put(40, DateUtils.twoDigits(cal.get(Calendar.DAY_OF_MONTH)));
        fontSettings.titlesById.put(41, String.valueOf(cal.get(Calendar.YEAR)));
        fontSettings.titlesById.put(42, "" + integerSettings.size());

        // Returns the live map itself, so callers and evaluateTokens share it.
        return fontSettings.titlesById;
    }

    public Map<Integer, String> buildDateValues()
    {
        // Refreshes only the date and time values (23, 24 and 35 to 42) with the same formats, and
        // leaves the customer and service values as they are.
        Date date = new Date();
        fontSettings.titlesById.put(23, DateFormat.getDateInstance().format(date));
        fontSettings.titlesById.put(24, DateFormat.getDateTimeInstance().format(date));

        DateFormat formatter = new SimpleDateFormat("hh.mm aa");
        DateFormat formatter1 = new SimpleDateFormat("kk:mm:ss");
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        fontSettings.titlesById.put(35, new DateFormatSymbols().getMonths()[date.getMonth()]);
        fontSettings.titlesById.put(36, DateUtils.twoDigits(date.getMonth()+1));
        fontSettings.titlesById.put(37, (new SimpleDateFormat("EEEE")).format(date));
        fontSettings.titlesById.put(38, formatter.format(date));
        fontSettings.titlesById.put(39, formatter1.format(date));
        fontSettings.titlesById.put(40, DateUtils.twoDigits(cal.get(Calendar.DAY_OF_MONTH)));
        fontSettings.titlesById.put(41, String.valueOf(cal.get(Calendar.YEAR)));
        fontSettings.titlesById.put(42, "" + integerSettings.size());

        return fontSettings.titlesById;
    }

    public void showCaptureDialog(String title, String value)
    {
        // Uses the edit dialog's layout with every tool hidden. Because the dialog is cancelable
        // and has no buttons, it closes only by cancelling.
        LayoutInflater factory = LayoutInflater.from(activity);
        View textEntryView = factory.inflate(R.layout.dialog_capture_text, null);
        AlertDialog.Builder alert = new AlertDialog.Builder(activity);

        alert.setView(textEntryView);

        TextView title_text = textEntryView.findViewById(R.id.textView1);
        title_text.setText(title);

        EditText valueEntry = textEntryView.findViewById(R.id.editTextDialogUserInput);

        ImageView imageViewList = textEntryView.findViewById(R.id.imageViewList);
        ImageView imageViewCal = textEntryView.findViewById(R.id.imageViewCalendar);

        ImageView imageViewMath = textEntryView.findViewById(R.id.imageViewMath);
        EditText textViewMath = textEntryView.findViewById(R.id.textViewMath);
        ImageView imageViewPlus = textEntryView.findViewById(R.id.imageViewPlus);
        ImageView imageViewMinus = textEntryView.findViewById(R.id.imageViewMinus);
        ImageView imageViewMultiply = textEntryView.findViewById(R.id.imageViewMultiply);
        ImageView imageViewDivision = textEntryView.findViewById(R.id.imageViewDivision);

        imageViewCal.setVisibility(View.GONE);
        imageViewMath.setVisibility(View.GONE);
        imageViewList.setVisibility(View.GONE);

        // Read-only display of the value
        valueEntry.setText(value);
        valueEntry.setKeyListener(null);

        textViewMath.setVisibility(View.GONE);
        imageViewPlus.setVisibility(View.GONE);
        imageViewMinus.setVisibility(View.GONE);
        imageViewMultiply.setVisibility(View.GONE);
        imageViewDivision.setVisibility(View.GONE);

        alert.setCancelable(true);

        AlertDialog dialog = alert.create();

        dialog.show();

        // Both buttons are hidden because this dialog only displays.
        Button b = dialog.getButton(DialogInterface.BUTTON_NEGATIVE);
        b.setVisibility(View.GONE);

        b = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
        b.setVisibility(View.GONE);
    }

    public void showTroubleShootDialog()
    {
        // Troubleshooting dialog. The current highest service, request, invoice and estimate ids
        // and the peer id are read before it opens and handed to ServiceDialogListener, which acts
        // on Yes. The clean-up and id-increment checkboxes each get a listener that holds the
        // other box and the id fields.
        LayoutInflater factory = LayoutInflater.from(activity);
        View textEntryView = factory.inflate(R.layout.trouble_shoot, null);
        AlertDialog.Builder alert = new AlertDialog.Builder(activity);

        CheckBox checkCleanUp = textEntryView.findViewById(R.id.checkCleanUp);
        CheckBox checkIDIncrement = textEntryView.findViewById(R.id.checkIDIncrement);

        TextView servSetText = textEntryView.findViewById(R.id.ServiceIDSet);
        TextView servReqSetText = textEntryView.findViewById(R.id.ServiceReqIDSet);
        TextView invoiceSetText = textEntryView.findViewById(R.id.InvoiceIDSet);
        TextView estimateSetText = textEntryView.findViewById(R.id.EstimateIDSet);

        EditText valueEntryServiceID = textEntryView.findViewById(R.id.editTextServiceID);
        EditText valueEntryServiceReqID = textEntryView.findViewById(R.id.editTextServiceReqID);
        EditText valueEntryInvoiceID = textEntryView.findViewById(R.id.editTextInvoiceID);
        EditText valueEntryEstimateID = textEntryView.findViewById(R.id.editTextEstimateID);

        // The ids are read once, so the dialog works with the values as they were when it opened.
        int serviceID = repository.getMaxServiceId();
        int serviceRequestID = repository.getMaxServiceRequestId();
        int invoiceID = repository.getMaxInvoiceId();
        int estimateID = repository.getMaxBillId();
        int winCount = repository.getPeerID();

        checkCleanUp.setOnCheckedChangeListener(new ServiceCheckListener(this, checkIDIncrement, servSetText, servReqSetText, invoiceSetText, estimateSetText, valueEntryServiceID, valueEntryServiceReqID, valueEntryInvoiceID, valueEntryEstimateID));

        checkIDIncrement.setOnCheckedChangeListener(new IdIncrementCheckListener(this, checkCleanUp, servSetText, servReqSetText, invoiceSetText, estimateSetText, valueEntryServiceID, valueEntryServiceReqID, valueEntryInvoiceID, valueEntryEstimateID));

        alert.setView(textEntryView);

        alert.setCancelable(true);

        alert.setPositiveButton( activity.getString(R.string.string_yes), new ServiceDialogListener(this, checkCleanUp, checkIDIncrement, valueEntryServiceID, winCount, valueEntryServiceReqID, valueEntryInvoiceID, valueEntryEstimateID, serviceID, serviceRequestID, invoiceID, estimateID) );

        alert.setNegativeButton(activity.getString(R.string.string_no), new ServiceCancelListener2(this));

        AlertDialog dialog = alert.create();

        dialog.show();

        // Text colours can be set only once the dialog is shown.
        Button b = dialog.getButton(DialogInterface.BUTTON_NEGATIVE);
        b.setTextColor(Color.WHITE);

        b = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
        b.setTextColor(Color.WHITE);
    }

	/**
	 * Overridden lifecycle.
	 */
	@Override
	public void onResume()
	{
		super.onResume();

		// The screen listens to the accelerometer only while it is in front; onPause unregisters.
		this.sensorManager.registerListener(this, this.sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER), SensorManager.SENSOR_DELAY_UI);

		// Only the first resume after firstResume is set reloads and clears. Other resumes keep
		// the form as it was.
		if (this.firstResume)
		{
			this.reloadData();
			this.listView.setVisibility(View.INVISIBLE);
			this.hideSuggestions();
			this.hideDropdown();
			this.clearFields();
			this.initLabels();
			this.fontSettings.pageTitles.clear();
			this.actionButton.setText(activity.getString(R.string.create_and_save));
			this.highlightRed();
			this.firstResume = false;
		}
	}

	/**
	 * Recalculates displayed results for all items from live expressions.
	 */
	public void recalculate()
	{
		// Merge header and extra items and their values, then recompute
		if (this.computedItems != null)
			this.computedItems.clear();

		if (this.cellValues != null)
			this.cellValues.clear();

		if (this.items != null && this.extraItems != null && this.computedItems != null)
		{
			// computedItems is items followed by extraItems. In cellValues an extra cell replaces
			// a header cell with the same id, because extraValues is put last.
			this.computedItems.addAll(this.items);
			this.computedItems.addAll(this.extraItems);
		}

		if (this.extraValues != null && this.customerVariantMap != null && this.cellValues != null)
		{
			this.cellValues.putAll(this.customerVariantMap);
			this.cellValues.putAll(this.extraValues);
		}

		// The default-plan count restarts on each call, so the limit applies per recalculation.
		this.defaultCount = 0;

		// pageTitles is cleared here, and rebuildLabelMap fills it again when an export needs it.
		this.fontSettings.pageTitles.clear();

		if (this.computedItems != null)
		{
			for (int I = 0; I < this.computedItems.size(); I++)
			{
				String strResult = "";

				// On the default plan only the first four ungrouped expressions are evaluated
				if (this.computedItems.get(I).calculation != 1 || this.computedItems.get(I).calEquation.trim().isEmpty() || this.computedItems.get(I).calEquation.trim().equals("") || (this.computedItems.get(I).groupNumber == 0 && UsageLimits.currentPlan == UsageLimits.Plan.Default && ++this.defaultCount > 4))
				{
				} else
				{
					// Worked example: "@3*2+1" with field 3 holding "4" and function code 0 splits
					// into [@3, *, 2, +, 1]. The '*' pass gives [b, b, 8.0, +, 1] and the '+' pass
					// gives [b, b, b, b, 9.0], so the field becomes "9.0".
					ArrayList<Segment> Segments = new ArrayList<>();
					ServiceActivity.tokenize(this.computedItems.get(I).calEquation.trim(), Segments);

					// Only the subscription plan uses the per-item offset
					int RX = (UsageLimits.currentPlan == UsageLimits.Plan.Subscription) ?
							this.computedItems.get(I).function : 0;

					try
					{
						// One pass per operator, in this order, so '/' binds first, then '%', '*',
						// '-' and '+'. Within a pass the list is reduced left to right: "8-2-1"
						// gives 5.0, and "8+2-1" gives 8+1 = 9.0.
						this.evaluateTokens('/', Segments, RX);
						this.evaluateTokens('%', Segments, RX);
						this.evaluateTokens('*', Segments, RX);
						this.evaluateTokens('-', Segments, RX);
						this.evaluateTokens('+', Segments, RX);
					} catch (StackOverflowError | Exception e)
					{
						// An expression that fails to evaluate leaves the result unchanged
						continue;
					}

					// A fully reduced list has one segment that is not the marker. Any other
					// count, such as an operator left without a match, makes the result the
					// marker, and the value stays as it was.
					int nonDefaultCount = 0;

					for (int J = 0; J < Segments.size(); J++)
						if (!Segments.get(J).text.trim().equals(ServiceActivity.defaultMarker))
						{
							nonDefaultCount++;
							strResult = Segments.get(J).text.trim();
						}

					if (nonDefaultCount != 1)
						strResult = ServiceActivity.defaultMarker;
				}

				// Empty and marker results leave the value alone; only a real result overwrites
				// it.
				if (!strResult.equals("") && !strResult.equals(ServiceActivity.defaultMarker))
					this.computedItems.get(I).value = strResult;
			}
		}
	}

	/**
	 * Overridden SensorEventListener — accelerometer for shake gesture.
	 */
	@Override
	public void onSensorChanged(SensorEvent Ev)
	{
		// A shake is handled while the items list or the dropdown is shown,
		// while the drawer is open, or while a snapshot waits to be restored.

		boolean isDrawerOpen = this.drawerLayout.isDrawerOpen(GravityCompat.START);

		// panelActive means either pop-up list is showing.
		boolean panelActive = (this.listView.getVisibility() == View.VISIBLE ||
				this.dropdownList.getVisibility() == View.VISIBLE);

		if (panelActive || isDrawerOpen || this.restorePending)
		{
			float curX = Ev.values[0];
			float curY = Ev.values[1];
			float curZ = Ev.values[2];
			// Compares the summed axes with the sum from the last counted jolt. The last values
			// are zero at the start of each series, so the first reading is compared against zero.
			// A difference above 8 counts as a jolt.
			float diff = curX + curY + curZ - this.lastX - this.lastY - this.lastZ;

			if (Math.abs(diff) > 8)
			{
				long curEvent = System.currentTimeMillis();

				// The first jolt of a series sets both timestamps, so it is counted at once.
				if (this.firstShakeTime == 0)
					this.firstShakeTime = this.lastEventTime = curEvent;

				// Jolts must come less than 200 ms apart, and a larger gap falls through to the
				// reset below. Jolts at t and t+150 ms are handled; jolts at t and t+250 ms reset
				// the series.
				if (curEvent - this.lastEventTime < 200)
				{
					this.lastEventTime = curEvent;
					this.shakeCount++;
					this.lastX = curX;
					this.lastY = curY;
					this.lastZ = curZ;

					// Keep counting until a second jolt arrives within 400 ms of the first
					if (this.shakeCount < 2 || curEvent - this.firstShakeTime >= 400)
						return;

					// The lists and the drawer take priority; the snapshot is restored only when
					// neither is open.
					if (isDrawerOpen || panelActive)
					{
						// If drawer is open, close it.
						if (isDrawerOpen)
							this.drawerLayout.closeDrawer(GravityCompat.START);

						// If panel is active, clean up suggestions and dropdown.
						if (panelActive)
						{
							this.hideSuggestions();
							this.hideDropdown();
						}
					} else if (this.restorePending)
					{
						// Restore the edit fields and the selection from the snapshot:
						this.amountEdit.setText(this.itemName);
						this.dateField.setText(this.itemDescription);
						this.inputEditText.setText(this.itemUrl);
						this.addressEdit.setText(this.itemPassword);
						this.actionButton.setText(this.itemTitle);
						// Selections and their lists go back to what they were before the clear.
						this.customerRecord = this.itemBasket;
						this.serviceRecord = this.itemService;
						this.currentGroup = this.itemCustom;
						this.cachedItems = this.rowListQuinary;
						this.customerRequests = this.customSnapshot;
						this.filteredItems = this.categoryList;

						// Reapply the saved highlight: 1 red, 2 white
						if (this.savedHighlight == 1)
							this.highlightRed();
						else if (this.savedHighlight == 2)
							this.highlightWhite();

						this.savedHighlight = 0;

						// The array of header cell variants is restored.
						if (this.items != null && this.backupItems != null)
						{
							this.items.clear();

							for (int I = 0; I < this.backupItems.size(); I++)
								this.items.add(this.backupItems.get(I));

							this.backupItems.clear();
						}

						// The hashmap of header cell values is restored.
						if (this.customerVariantMap != null && this.backupValues != null)
						{
							this.customerVariantMap.clear();

							for (Integer D : this.backupValues.keySet())
							{
								TextStyle Currency = this.backupValues.get(D);
								TextStyle Item = new TextStyle();

								if (Currency != null)
								{
									Item.fontName = Currency.fontName;
									Item.fontPath = Currency.fontPath;
									Item.italic = Currency.italic;
									Item.bold = Currency.bold;
									Item.size = Currency.size;
									this.customerVariantMap.put(D, Item);
								}
							}

							this.backupValues.clear();
						}

						// Refresh the header cell array:
						this.listAdapter = new VariantListAdapter(this.items, this.getResources());
						this.recyclerView.setAdapter(null);
						this.recyclerView.setAdapter(this.listAdapter);

						this.restorePending = false;
					}
				}

				// The series is reset after handling, and after any gap of 200 ms or more.
				this.firstShakeTime = this.shakeCount = 0;
				this.lastX = this.lastY = this.lastZ = this.lastEventTime = 0;
			}
		}
	}

	public void showSnackbar(String message, String actionText)
	{
		// Long snackbar with an action that opens the subscription dialog, showing up to 12 lines
		// of text. Nothing shows while rootView is null.
		if (this.rootView != null)
		{
			Snackbar snack = Snackbar.make(this.rootView, message, Snackbar.LENGTH_LONG);
			TextView snackText = snack.getView().findViewById(R.id.snackbar_text);
			snackText.setMaxLines(12);
			snack.setAction(actionText, new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					ServiceActivity.this.showSubscriptionDialog();
				}
			});
			snack.setActionTextColor(this.getResources().getColor(R.color.pure_yellow));
			snack.show();
		}
	}

	/**
	 * Splits an expression into operand and operator segments.
	 */
	public static void tokenize(String strInput, ArrayList<Segment> Segments)
	{
		// Splits an expression on + - * / % and &. Every operator becomes its own segment, and the
		// text between two operators becomes one trimmed operand; "@3 * 2+1" gives [@3, *, 2, +,
		// 1].
		char[] chArray = strInput.toCharArray();
		String strScan = "";

		for (int I = 0; I < chArray.length; I++)
		{
			Segment S = null;

			if (chArray[I] == '+')
			{
				// An operator at the start or right after another operator adds no empty operand,
				// so "-3" gives [-, 3].
				if (!strScan.equals("") && !strScan.isEmpty())
				{
					S = new Segment();
					S.text = strScan.trim();
					Segments.add(S);
				}

				S = new Segment();
				S.text = "+";
				Segments.add(S);
				strScan = "";
			} else if (chArray[I] == '-')
			{
				if (!strScan.equals("") && !strScan.isEmpty())
				{
					S = new Segment();
					S.text = strScan.trim();
					Segments.add(S);
				}

				S = new Segment();
				S.text = "-";
				Segments.add(S);
				strScan = "";
			} else if (chArray[I] == '*')
			{
				if (!strScan.equals("") && !strScan.isEmpty())
				{
					S = new Segment();
					S.text = strScan.trim();
					Segments.add(S);
				}

				S = new Segment();
				S.text = "*";
				Segments.add(S);
				strScan = "";
			} else if (chArray[I] == '/')
			{
				if (!strScan.equals("") && !strScan.isEmpty())
				{
					S = new Segment();
					S.text = strScan.trim();
					Segments.add(S);
				}

				S = new Segment();
				S.text = "/";
				Segments.add(S);
				strScan = "";
			} else if (chArray[I] == '%')
			{
				if (!strScan.equals("") && !strScan.isEmpty())
				{
					S = new Segment();
					S.text = strScan.trim();
					Segments.add(S);
				}

				S = new Segment();
				S.text = "%";
				Segments.add(S);
				strScan = "";
			} else if (chArray[I] == '&')
			{
				// '&' is treated as '+'
				chArray[I] = '+';

				if (!strScan.equals("") && !strScan.isEmpty())
				{
					S = new Segment();
					S.text = strScan.trim();
					Segments.add(S);
				}

				S = new Segment();
				S.text = "+";
				Segments.add(S);
				strScan = "";
			} else
				strScan += chArray[I];
		} // Add leftover accumulation

		// The remaining text is always added, even when it is empty, so "5+" gives [5, +, ""].
		Segment S = new Segment();
		S.text = strScan.trim();
		Segments.add(S);
	}

	/**
	 * Shows a toast notification.
	 *
	 * @param message The message to display.
	 */
	public void showToast(String message)
	{
		Toast.makeText(this, message, Toast.LENGTH_LONG).show();
	}

    /**
     * Runs one operator's pass over the segment list in place and returns 0.0; the result lives in
     * retList. sz is the field's function code. A single segment is resolved on its own. A longer
     * list is walked as left operand, operator and right operand, skipping marker segments
     * consumed earlier.
     */
    public final double evaluateTokens(char ch, ArrayList<Segment> retList, int sz) {
            UsageLimits.Plan plan = UsageLimits.Plan.Subscription;

            // Single segment: a plain value is copied, and a reference "@id" is replaced by the
            // value it points to.
            if(retList.size() == 1) {
                Segment element = retList.get(0);
                char ch0 = element.text.charAt(0);
                String value = "0.0";
                if(ch0 == '@') {
                    element.text = element.text.substring(1);
                    int i1 = Integer.parseInt(element.text);
                    // On the subscription plan, ids 1 to 9999 read the fixed template values
                    // (customer, service, request, date), which buildServiceValues refreshes
                    // first. An id without a value takes the first default text of that variant
                    // from the database, which is then cached in titlesById.
                    if (i1 > 0 && i1 < 10000 && UsageLimits.getPlan() == plan) {
                        this.buildServiceValues();
                        if (this.fontSettings.getTitlesById().get(i1) == null) {
                            BillingDatabaseHelper rep = this.repository;
                            List<VariantRecord> sd = rep.getVariantDefaults(i1, rep.getDb());
                            if (sd != null && sd.size() > 0) {
                                String tmp = sd.get(0).text;
                                element.text = tmp;
                                this.fontSettings.getTitlesById().put(i1, element.text);
                            } else {
                                element.text = "";
                            }
                        } else {

                            String tmp = (String) this.fontSettings.getTitlesById().get(i1);
                            element.text = tmp;
                        }
                    } else {
                        // All other references go to cellValues, and a missing id gives "0". A
                        // formula cell (bold, not italic) is evaluated recursively with its own
                        // function code, and falls back to its stored value when the formula fails
                        // or does not reduce to one result. Any other cell gives its stored value.
                        if(!this.cellValues.containsKey(i1)) {
                            element.text = "0";
                        }
                        else {
                            if(!this.cellValues.get(i1).italic && this.cellValues.get(i1).bold) {
                                String formulaString = this.cellValues.get(i1).fontName;
                                ArrayList<Segment> retList1 = new ArrayList<Segment>();
                                //evaluate the tokens
                                tokenize(formulaString.trim(), retList1);
                                int sz4 = UsageLimits.getPlan() == plan ? this.cellValues.get(i1).size : 0;
                                try {
                                    //finally evaluate the tokens
                                    evaluateTokens('/', retList1, sz4);
                                    evaluateTokens('%', retList1, sz4);
                                    evaluateTokens('*', retList1, sz4);
                                    evaluateTokens('-', retList1, sz4);
                                    evaluateTokens('+', retList1, sz4);
                                } catch(StackOverflowError | Exception ex) {
                                    element.text = this.cellValues.get(i1).fontPath;
                                    return 0.0;
                                }
                                int count1 = 0;
                                Iterator<Segment> i2 = retList1.iterator();
                                while (i2.hasNext()) {
                                    Segment element12 = i2.next();
                                    String str12 = element12.text.trim();
                                    if(!str12.equals(defaultMarker)) {
                                        element.text = str12;
                                        count1++;
                                    }
                                }

                                if(count1 != 1)
                                    element.text = this.cellValues.get(i1).fontPath;
                            }
                            else {
                                element.text = this.cellValues.get(i1).fontPath;
                            }
                        }
                    }

                    // Subscription-plan functions on a lone reference: 9 is square root, 10 cube
                    // root, 14 whole part, 15 fractional part. "7.25" gives "7" with 14 and "0.25"
                    // with 15. When a function applies, text that is not a number becomes "0.0".
                    if(!element.text.trim().equals("")) {
                        try {
                            if(sz == 9 && UsageLimits.getPlan() == plan) {
                                element.text = "" + Math.sqrt(Double.parseDouble(element.text));
                            } else if(sz == 10 && UsageLimits.getPlan() == plan) {
                                element.text = "" + Math.cbrt(Double.parseDouble(element.text));
                            } else if(sz == 14 && UsageLimits.getPlan() == plan) {
                                element.text = "" + (int) Double.parseDouble(element.text);
                            } else if(sz == 15 && UsageLimits.getPlan() == plan) {
                                double dbl = Double.parseDouble(element.text);
                                dbl -= (int)dbl;

                                element.text = "" + dbl;
                            }
                        }
                        //make this 0.0
                        catch (Exception ex) {
                            element.text = "0.0";
                        }
                        value = element.text;
                    }
                }
                else if(!element.text.trim().equals("")) {
                    value = element.text;
                }

                // The single segment is replaced by a new one holding the value, so later passes
                // see a plain value rather than the reference.
                Segment element1 = new Segment();
                element1.text = value;
                retList.set(0, element1); //finally set the value here
            }
            else {
                int id0 = 0, id1 = 1, id2 = 2;
                // markers are skipped: the left operand, the operator and the right operand each advance on their own
                while (id2 < retList.size()) {
                    Segment element0 = retList.get(id0);
                    if(element0.text.equals(defaultMarker)) {
                        id0++;
                        id1++;
                        id2++;
                        continue;
                    }

                    String test = retList.get(id1).text;
                    if(test.equals(defaultMarker)) {
                        id1++;
                        id2++;
                        continue;
                    }
                    Segment element2 = retList.get(id2);
                    if(element2.text.equals(defaultMarker)) {
                        id2++;
                        continue;
                    }

                    // Only a triple whose operator matches this pass is reduced; the others are
                    // left for a later pass.
                    if(ch == test.charAt(0)) {
                        // Left operand reference: resolved from cellValues as in the single case,
                        // with missing ids giving "0".
                        if (element0.text.charAt(0) == '@') {
                            element0.text = element0.text.substring(1);
                            int i1 = Integer.parseInt(element0.text);
                            if(!this.cellValues.containsKey(i1)) {
                                element0.text = "0";
                            }
                            else {
                                String formulaString = this.cellValues.get(i1).fontName;
                                int sz4 = UsageLimits.getPlan() == plan ? this.cellValues.get(i1).size : 0;
                                if(!this.cellValues.get(i1).italic && this.cellValues.get(i1).bold) {
                                    ArrayList<Segment> retList1 = new ArrayList<Segment>();
                                    //evaluate the tokens
                                    tokenize(formulaString.trim(), retList1);
                                    try {
                                        //finally evaluate the tokens
                                        evaluateTokens('/', retList1, sz4);
                                        evaluateTokens('%', retList1, sz4);
                                        evaluateTokens('*', retList1, sz4);
                                        evaluateTokens('-', retList1, sz4);
                                        evaluateTokens('+', retList1, sz4);
                                    }catch(StackOverflowError | Exception ex) {
                                        return 0.0;
                                    }
                                    int count1 = 0;
                                    Iterator<Segment> i2 = retList1.iterator();
                                    while (i2.hasNext()) {
                                        Segment element12 = i2.next();
                                        String str12 = element12.text.trim();
                                        if(!str12.equals(defaultMarker)) {
                                            element0.text = str12;
                                            count1++;
                                        }
                                    }

                                    if(count1 != 1)
                                        element0.text = this.cellValues.get(i1).fontPath;
                                }
                                else {
                                    element0.text = this.cellValues.get(i1).fontPath;
                                }
                            }
                        }
                        // Right operand reference: an italic cell gives its stored value, a bold
                        // one is evaluated, and any other cell gives its stored value.
                        if (element2.text.charAt(0) == '@') {
                            element2.text = element2.text.substring(1);
                            int i1 = Integer.parseInt(element2.text);
                            if(!this.cellValues.containsKey(i1)) {
                                element2.text = "0";
                            }
                            else {
                                String formulaString = this.cellValues.get(i1).fontName;
                                int sz4 = UsageLimits.getPlan() == plan ? this.cellValues.get(i1).size : 0;
                                if(this.cellValues.get(i1).italic) {
                                    element2.text = this.cellValues.get(i1).fontPath;
                                }
                                else if(this.cellValues.get(i1).bold) {
                                    ArrayList<Segment> retList1 = new ArrayList<Segment>();
                                    //evaluate the tokens
                                    tokenize(formulaString.trim(), retList1);
                                    try {
                                        //finally evaluate the tokens
                                        evaluateTokens('/', retList1, sz4);
                                        evaluateTokens('%', retList1, sz4);
                                        evaluateTokens('*', retList1, sz4);
                                        evaluateTokens('-', retList1, sz4);
                                        evaluateTokens('+', retList1, sz4);
                                    }catch(StackOverflowError | Exception ex) {
                                        return 0.0;
                                    }
                                    int count1 = 0;
                                    Iterator<Segment> i2 = retList1.iterator();
                                    while (i2.hasNext()) {
                                        Segment element12 = i2.next();
                                        String str12 = element12.text.trim();
                                        if(!str12.equals(defaultMarker)) {
                                            element2.text = str12;
                                            count1++;
                                        }
                                    }

                                    if(count1 != 1)
                                        element2.text = this.cellValues.get(i1).fontPath;
                                }
                                else {
                                    element2.text = this.cellValues.get(i1).fontPath;
                                }
                            }
                        }

                        String text = defaultMarker;
                        //mark the operands and the operator as consumed
                        try {
                            Segment element3 = new Segment();
                            element3.text = text;
                            // The old segment objects are still held in element0 and element2, so
                            // their texts can be read after the list slots are marked.
                            retList.set(id0, element3);
                            Segment element5 = new Segment();
                            element5.text = text;
                            retList.set(id1, element5);
                            Segment element6 = new Segment();
                            element6.text = text;
                            retList.set(id2, element6);
                        }catch(StackOverflowError | Exception ex) {
                            return 0.0;
                        }
                        // leftFailed is cleared only when the left side is read without error. If
                        // either side failed, the result segment gets offset 1, and a later
                        // operation reads such a segment as 0.0 on the left and as operatorFactor
                        // on the right. For example, "x+5" with x not a number gives "5.0" with
                        // offset 1.
                        boolean leftFailed = true;
                        boolean rightFailed = false;

                        double valueLong = 0, valueLong1 = 0;

                        try {
                            if(element0.offset == 1 || sz > 0 )
                                valueLong = 0.0;
                            else
                                valueLong = Double.parseDouble(element0.text);
                            leftFailed = false;
                        }
                        catch(StackOverflowError | Exception ex) {
                            valueLong = 0.0;
                        }

                        // Right operand: a failed earlier result or a parse failure gives
                        // operatorFactor, so "6/x" divides by 1 and gives "6.0". With a function
                        // code set, a readable right operand is 0.0.
                        try {
                            if(element2.offset == 1)
                                valueLong1 = operatorFactor(ch);
                            else if(sz > 0 )
                                valueLong1 = 0.0;
                            else
                                valueLong1 = Double.parseDouble(element2.text);
                        }
                        catch(StackOverflowError | Exception ex) {
                            try {
                                valueLong1 = operatorFactor(ch);
                                rightFailed = true;
                            }
                            catch(StackOverflowError ex_i) {
                                return 0.0;
                            }
                            catch(Exception ex_i) {
                                return 0.0;
                            }
                        }

                        String text1 = "1";
                        try {
                            StringBuilder value2 = new StringBuilder();
                            // Codes 1 to 4 go to dateDifference and 5 to 8 to addToDate.
                            // Codes 11 to 13 are pow, min and max, and 16 to 21 compare and yield
                            // "1" or "0". Codes 22, 23 and 31 join the operands with nothing, a
                            // space or a newline. Codes 24 to 30 and 32 to 34 cut by character,
                            // word or line. Any other code, including 9, 10, 14 and 15, falls
                            // through to calculate with the left operand at 0.0.
                            if(sz > 0 && sz < 5) {
                                // Date difference in whole units, from left to right; two dates
                                // one day apart with code 1 give "1.0".
                                value2.append(this.dateDifference(element0.text, element2.text, sz));
                                text1 = value2.toString();
                            }
                            else if(sz >= 5 && sz <= 8) {
                                // Adds an interval to a date, with the two operands in either
                                // order.
                                value2.append(this.addToDate(element0.text, element2.text, sz));
                                text1 = value2.toString();
                            }
                            else if(sz == 11) {
                                text1 = "";
                                // Codes 11 to 13 parse both sides; "2" and "10" give "1024.0" with
                                // 11. A side that is not a number throws, which ends the pass with
                                // 0.0 and leaves the three slots marked, so no result comes from
                                // them.
                                double dbl= Math.pow(Double.parseDouble(element0.text), Double.parseDouble(element2.text));
                                text1 = text1 + dbl;
                            }
                            else if(sz == 12) {
                                text1 = "";
                                double dbl = Math.min(Double.parseDouble(element0.text), Double.parseDouble(element2.text));
                                text1 = text1 + dbl;
                            }
                            else if(sz == 13) {
                                text1 = "";
                                double dbl = Math.max(Double.parseDouble(element0.text), Double.parseDouble(element2.text));
                                text1 = text1 + dbl;
                            }
                            else if(sz == 16) //equal
                            {
                                // 16 is true when the trimmed texts match or both parse to the
                                // same number, so "2" and "2.0" give "1". 17 is its opposite.
                                text1 = "0";
                                if(element0.text.trim().equals(element2.text.trim()))
                                    text1 = "1";
                                else {
                                    try {
                                        if(Double.parseDouble(element0.text) == Double.parseDouble(element2.text))
                                            text1 = "1";
                                    } catch (NumberFormatException  ex) {
                                    }
                                }
                            }
                            else if(sz == 17) //not equal
                            {
                                text1 = "1";
                                if(element0.text.trim().equals(element2.text.trim()))
                                    text1 = "0";
                                else {
                                    try {
                                        if(Double.parseDouble(element0.text) == Double.parseDouble(element2.text))
                                            text1 = "0";
                                    } catch (NumberFormatException ex) {
                                    }
                                }
                            }
                            else if(sz == 18) //greater than
                            {
                                // 18 to 21 compare as numbers first, so "10" > "9" gives "1". When
                                // either side is not a number they compare as dates or times
                                // through compareText, and give "0" when that fails too.
                                text1 = "0";
                                try {
                                    if(Double.parseDouble(element0.text) > Double.parseDouble(element2.text))
                                        text1 = "1";
                                } catch (NumberFormatException ex) {
                                    try {
                                        text1 = compareText(element0.text, element2.text, sz);
                                    } catch (Exception ex1) {
                                        text1 = "0";
                                    }
                                }
                            }
                            else if(sz == 19) //lesser than
                            {
                                text1 = "0";

                                try {
                                    if(Double.parseDouble(element0.text) < Double.parseDouble(element2.text))
                                        text1 = "1";
                                } catch (NumberFormatException ex) {
                                    try {
                                        text1 = compareText(element0.text, element2.text, sz);
                                    } catch (Exception ex1) {
                                        text1 = "0";
                                    }
                                }
                            }
                            else if(sz == 20) //more than equal to
                            {
                                text1 = "0";

                                try {
                                    if(Double.parseDouble(element0.text) >= Double.parseDouble(element2.text))
                                        text1 = "1";
                                } catch (NumberFormatException ex) {
                                    try {
                                        text1 = compareText(element0.text, element2.text, sz);
                                    } catch (Exception ex1) {
                                        text1 = "0";
                                    }
                                }
                            }
                            else if(sz == 21) //less than equal to
                            {
                                text1 = "0";

                                try {
                                    if(Double.parseDouble(element0.text) <= Double.parseDouble(element2.text))
                                        text1 = "1";
                                } catch (NumberFormatException ex) {
                                    try {
                                        text1 = compareText(element0.text, element2.text, sz);
                                    } catch (Exception ex1) {
                                        text1 = "0";
                                    }
                                }
                            }
                            else if(sz == 22) {
                                // 22 joins the two without a gap: "ab" and "cd" give "abcd".
                                value2.append(element0.text);
                                value2.append(element2.text);
                                text1 = value2.toString();
                            }
                            else if(sz == 23) {
                                value2.append(element0.text);
                                value2.append(" ");
                                value2.append(element2.text);
                                text1 = value2.toString();
                            }
                            else if(sz == 24) {
                                // 24 keeps the first N characters, so "hello" and 2 give "he"; 25
                                // drops them, so "hello" and 2 give "llo". An N past the text's
                                // length throws and ends the pass with 0.0.
                                int req0 = (int)Double.parseDouble(element2.text);
                                text1 = element0.text.substring(0, req0);
                            }
                            else if(sz == 25) {
                                int req0 = (int)Double.parseDouble(element2.text);
                                int req1 = element0.text.length();
                                text1 = element0.text.substring(req0, req1);
                            }
                            else if(sz == 27) {
                                int req0 = (int)Double.parseDouble(element2.text);
                                // 27 keeps the first N words, each followed by a space: "a b c"
                                // and 2 give "a b ", and an N above the word count keeps the whole
                                // text. 28 keeps the words from index N on.
                                String[] arr = element0.text.split("\\s+");
                                boolean value3 = true;
                                if(arr == null || req0 > arr.length)
                                    value3 = false;

                                if(value3) {
                                    text1 = "";
                                    for (int j = 0; j < req0; j++) {
                                        text1 = text1 + arr[j] + " ";
                                    }
                                }
                                else
                                    text1 = element0.text;
                            }
                            else if(sz == 28) {
                                int req0 = (int)Double.parseDouble(element2.text);
                                String[] arr = element0.text.split("\\s+");
                                boolean value3 = true;
                                if(arr == null || req0 > arr.length)
                                    value3 = false;

                                if(value3) {
                                    text1 = "";
                                    for (int j = 0; j < arr.length; j++) {
                                        if(j >= req0) {
                                            text1 = text1 + arr[j] + " ";
                                        }
                                    }
                                }
                                else
                                    text1 = text;
                            }
                            else if(sz == 29) {
                                int req0 = (int)Double.parseDouble(element2.text);
                                // 29 and 30 do the same with lines, splitting on runs of newlines
                                // and ending each kept line with a newline.
                                String[] arr = element0.text.split("\\n+");
                                boolean value3 = true;
                                if(arr == null || req0 > arr.length)
                                    value3 = false;

                                if(value3) {
                                    text1 = "";
                                    for (int j = 0; j < req0; j++) {
                                        text1 = text1 + arr[j] + "\n";
                                    }
                                }
                                else
                                    text1 = element0.text;
                            }
                            else if(sz == 30) {
                                int req0 = (int)Double.parseDouble(element2.text);
                                String[] arr = element0.text.split("\\n+");
                                boolean value3 = true;
                                if(arr == null || req0 > arr.length)
                                    value3 = false;

                                if(value3) {
                                    text1 = "";
                                    for (int j = 0; j < arr.length; j++) {
                                        if(j >= req0) {
                                            text1 = text1 + arr[j] + "\n";
                                        }
                                    }
                                }
                                else
                                    text1 = text;
                            }
                            else if(sz == 31) {
                                value2.append(element0.text);
                                value2.append("\n");
                                value2.append(element2.text);
                                text1 = value2.toString();
                            }
                            else if(sz == 32 || sz == 33 || sz == 34) {
                                text1 = "";
                                //a failed lookup leaves the result empty
                                try {
                                    if(sz == 32) {
                                        int req0 = (int)Double.parseDouble(element2.text);
                                        text1 = "" + element0.text.charAt(req0 - 1);
                                    }
                                    else if(sz == 33) {
                                        int req0 = (int)Double.parseDouble(element2.text);
                                        String[] arr = element0.text.split("\\s+");
                                        if(arr != null && req0 <= arr.length) {
                                            for (int j = 0; j < arr.length; j++) {
                                                if(j ==  (req0 - 1)) {
                                                    text1 = arr[j];
                                                    break;
                                                }
                                            }
                                        }
                                    }
                                    else {
                                        int req0 = (int)Double.parseDouble(element2.text);
                                        String[] arr = element0.text.split("\\n+");
                                        if(arr != null && req0 <= arr.length) {
                                            for (int j = 0; j < arr.length; j++) {
                                                if(j ==  (req0 - 1)) {
                                                    text1 = arr[j];
                                                    break;
                                                }
                                            }
                                        }
                                    }
                                } catch (Exception ex) {
                                }
                            }
                            else
                                text1 = "" + this.calculate(valueLong, test.charAt(0), valueLong1);
                        }
                        catch(StackOverflowError ex) {
                            return 0.0;
                        }
                        catch(Exception ex) {
                            return 0.0;
                        }

                        Segment element4 = new Segment();
                        element4.text = text1;
                        if(leftFailed || rightFailed)
                            element4.offset = 1;
                        // The result goes into the right operand's slot, so the next triple starts
                        // at it. "1+2+3" becomes [b, b, 3.0, +, 3] and then [b, b, b, b, 6.0].
                        retList.set(id2, element4); //finally set the value here
                    }
                    id0 = id2;
                    id1 = id2 + 1;
                    id2 = id1 + 1;
                }

            }

        return 0.0;
    }

    public void highlightRed() {
        actionButton.setTextColor(ColorStateList.valueOf(getResources().getColor(R.color.coolestRed1)));
        // savedHighlight records the last colour applied (validateAndSave keeps the form's earlier
        // one for the shake restore): 1 for red, 2 for white, and 0 before either call.
        savedHighlight = 1;
    }

    public void highlightWhite() {
        actionButton.setTextColor(ColorStateList.valueOf((Color.WHITE)));
        savedHighlight = 2;
    }

    public String buildServiceName(int customerID, int transactionID, int serviceID) {
        String serviceName = "";
        // A customer id of 0 or less gives "". Each later part is added only when its id is above
        // zero, and a missing request ends the name even when a service id is given.
        if (customerID <= 0) { return serviceName; }
        String serviceLabel = AppConstants.serviceLabel;
        serviceName = "Service_";
        serviceName += searchEdit.getText().toString().trim();
        serviceName += "_c_";
        serviceName += Integer.toString(customerID);
        if (transactionID <= 0) { return serviceName; }
        serviceName += "_sr_";
        serviceName += Integer.toString(transactionID);
        if (serviceID <= 0) { return serviceName; }
        serviceName += "_s_";
        serviceName += Integer.toString(serviceID);
        return serviceName;
    }

    /**
     * Adds an interval to a date, time or date-time for codes 5 (days), 6 (hours), 7 (minutes) and
     * 8 (seconds), and returns the result in the date's own format. Exactly one argument must
     * parse as a date; the other is the interval, applied through StringUtils.addToField. Codes
     * outside 5 to 8 give "".
     */
    public final String addToDate(String arg1, String arg2, int operator) throws Exception{
        if ((operator <= 4) || (operator > 8)) { return ""; }
        Date first = null, second = null;
        // Failed tries leave 4, 5 or 6, so any value of 4 or more means the argument is not a
        // date.
        int argType1 = 4;
        // 1 = DateTime, 2 = Date, 3 = Time
        try {
            // The full date-time format is tried first because parse reads from the start and
            // ignores trailing text, so a date-time would also pass as a plain date and lose its
            // time.
            first = dateTimeFormat.parse(arg1.trim());
            argType1 = 1;
        }
        catch(Exception e) {
        }
        if (argType1 != 1) {
            argType1 = 5;
            try {
                first = dateFormat.parse(arg1.trim());
                argType1 = 2;
            }
            catch(Exception e) {
            }
        }
        if ((argType1 != 2) && (argType1 != 1)) {
            argType1 = 6;
            try {
                first = timeFormat.parse(arg1.trim());
                argType1 = 3;
            }
            catch(Exception e) {
            }
        }
        int argType2 = 4;
        // 1 = DateTime, 2 = Date, 3 = Time
        try {
            second = dateTimeFormat.parse(arg2.trim());
            argType2 = 1;
        } catch(Exception e) {
        }
        if (argType2 != 1) {
            argType2 = 5;
            try {
                second = dateFormat.parse(arg2.trim());
                argType2 = 2;
            }
            catch(Exception e) {
            }
        }
        if ((argType2 != 2) && (argType2 != 1)) {
            argType2 = 6;
            try {
                second = timeFormat.parse(arg2.trim());
                argType2 = 3;
            }
            catch(Exception e) {
            }
        }
        // Exactly one argument has to be a date / time and the other one the interval to add;
        // if both or neither of them are dates, we return an error
        if ((argType1 <= 3) && (argType2 <= 3)) {
            // Two dates, not allowed in this method
            throw new Exception("Invalid Operator");
        } else if ((argType1 >= 4) && (argType2 >= 4)) {
            // No date, not allowed in this method
            throw new Exception("Invalid Operator");
        } else if (argType1 <= 3) {
            // Check that first is not null
            if (first == null) { return ""; }
            // The date is arg1, the interval is arg2
            Calendar c = Calendar.getInstance();
            c.setTime(first);
            // A date-time takes any of the four units, a plain date only days (code 5), and a time
            // only hours, minutes and seconds.
            if (argType1 == 1) {
                if (operator == 5) { StringUtils.addToField(arg2, c, Calendar.DAY_OF_MONTH); }
                else if (operator == 6) { StringUtils.addToField(arg2, c, Calendar.HOUR_OF_DAY); }
                else if (operator == 7) { StringUtils.addToField(arg2, c, Calendar.MINUTE); }
                else if (operator == 8) { StringUtils.addToField(arg2, c, Calendar.SECOND); }
                else { return ""; }
                return dateTimeFormat.format(c.getTime());
            } else if (argType1 == 2) {
                if (operator != 5) { return ""; }
                StringUtils.addToField(arg2, c, Calendar.DAY_OF_MONTH);
                return dateFormat.format(c.getTime());
            } else if (argType1 == 3) {
                if (operator == 6) { StringUtils.addToField(arg2, c, Calendar.HOUR_OF_DAY); }
                else if (operator == 7) { StringUtils.addToField(arg2, c, Calendar.MINUTE); }
                else if (operator == 8) { StringUtils.addToField(arg2, c, Calendar.SECOND); }
                else { return ""; }
                return timeFormat.format(c.getTime());
            }
        } else if (argType2 <= 3) {
            // Check that second is not null
            if (argType1 < 4) { return ""; }
            if (second == null) { return ""; }
            // The date is arg2, the interval is arg1
            Calendar c = Calendar.getInstance();
            c.setTime(second);
            if (argType2 == 1) {
                if (operator == 5) { StringUtils.addToField(arg1, c, Calendar.DAY_OF_MONTH); }
                else if (operator == 6) { StringUtils.addToField(arg1, c, Calendar.HOUR_OF_DAY); }
                else if (operator == 7) { StringUtils.addToField(arg1, c, Calendar.MINUTE); }
                else if (operator == 8) { StringUtils.addToField(arg1, c, Calendar.SECOND); }
                else { return ""; }
                return dateTimeFormat.format(c.getTime());
            } else if (argType2 == 2) {
                if (operator != 5) { return ""; }
                StringUtils.addToField(arg1, c, Calendar.DAY_OF_MONTH);
                return dateFormat.format(c.getTime());
            } else if (argType2 == 3) {
                if (operator == 6) { StringUtils.addToField(arg1, c, Calendar.HOUR_OF_DAY); }
                else if (operator == 7) { StringUtils.addToField(arg1, c, Calendar.MINUTE); }
                else if (operator == 8) { StringUtils.addToField(arg1, c, Calendar.SECOND); }
                else { return ""; }
                return timeFormat.format(c.getTime());
            }
        }
        return "";
    }

    /**
     * Difference from arg1 to arg2 in days (1), hours (2), minutes (3) or seconds (4). Both must
     * parse with the same format, tried as date-time, then date, then time. The millisecond
     * difference is divided as a long, so 36 hours apart with code 1 gives 1.0, and an earlier
     * arg2 gives a negative number. Other codes and unparsed input throw.
     */
    public final double dateDifference(String arg1, String arg2, int operator) throws Exception {
        Date first = null, second = null;
        boolean error = false;
        try {
            first = dateTimeFormat.parse(arg1.trim());
            second = dateTimeFormat.parse(arg2.trim());
        } catch(Exception e) {
            error = true;
        }
        if (error) {
            error = false;
            try {
                first = dateFormat.parse(arg1);
                second = dateFormat.parse(arg2);
            } catch(Exception e) {
                error = true;
            }
        }
        if (error) {
            error = false;
            try {
                first = timeFormat.parse(arg1);
                second = timeFormat.parse(arg2);
            } catch(Exception e) {
                error = true;
            }
        }
        switch (operator) {
            case 1: // d
                if (error) { throw new Exception("Invalid Operator"); }
                if (first == null) { throw new Exception("Invalid Operator"); }
                if (second == null) { throw new Exception("Invalid Operator"); }
                return ((second.getTime() - first.getTime()) / (86400 * 1000));
            case 2: // h
                if (error) { throw new Exception("Invalid Operator"); }
                if (first == null) { throw new Exception("Invalid Operator"); }
                if (second == null) { throw new Exception("Invalid Operator"); }
                return ((second.getTime() - first.getTime()) / (3600 * 1000));
            case 3: // m
                if (error) { throw new Exception("Invalid Operator"); }
                if (first == null) { throw new Exception("Invalid Operator"); }
                if (second == null) { throw new Exception("Invalid Operator"); }
                return ((second.getTime() - first.getTime()) / (60 * 1000));
            case 4: // s
                if (error) { throw new Exception("Invalid Operator"); }
                if (first == null) { throw new Exception("Invalid Operator"); }
                if (second == null) { throw new Exception("Invalid Operator"); }
                return ((second.getTime() - first.getTime()) / 1000);
            default:
                break;
        }
        throw new Exception("Invalid Operator");
    }

    /**
     * Returns "1" or "0" as a string, with arg1 on the left. 18 is arg1 > arg2, 19 is arg1 < arg2,
     * 20 is arg1 >= arg2 and 21 is arg1 <= arg2. Other operators and unparseable input throw.
     */
    public final String compareText(String arg1, String arg2, int operator) throws Exception {
        Date first = null, second = null;
        boolean error = true;
        // Both sides must parse with the same format, tried in the same order as in
        // dateDifference; "10:00:00" against "09:30:00" with 18 gives "1".
        try {
            first = dateTimeFormat.parse(arg1.trim());
            second = dateTimeFormat.parse(arg2.trim());
            error = false;
        }
        catch(Exception e) {
            error = true;
        }
        if (error) {
            error = true;
            try {
                first = dateFormat.parse(arg1);
                second = dateFormat.parse(arg2);
                error = false;
            }
            catch(Exception e) {
                error = true;
            }
        }
        if (error) {
            try {
                first = timeFormat.parse(arg1);
                second = timeFormat.parse(arg2);
                error = false;
            }
            catch(Exception e) {
                error = true;
            }
        }
        switch (operator) {
            case 18:
                if (error) { throw new Exception("Invalid Operator");}
                if (first == null) { throw new Exception("Invalid Operator");}
                if (second == null) { throw new Exception("Invalid Operator");}
                if ((first.getTime() - second.getTime()) > 0) { return "1"; }
                else { return "0"; }
            case 19:
                if (error) { throw new Exception("Invalid Operator");}
                if (first == null) { throw new Exception("Invalid Operator");}
                if (second == null) { throw new Exception("Invalid Operator");}
                if ((first.getTime() - second.getTime()) < 0) { return "1"; }
                else { return "0"; }
            case 20:
                if (error) { throw new Exception("Invalid Operator");}
                if (first == null) { throw new Exception("Invalid Operator");}
                if (second == null) { throw new Exception("Invalid Operator");}
                if ((first.getTime() - second.getTime()) >= 0) { return "1"; }
                else { return "0"; }
            case 21:
                if (error) { throw new Exception("Invalid Operator");}
                if (first == null) { throw new Exception("Invalid Operator");}
                if (second == null) { throw new Exception("Invalid Operator");}
                if ((first.getTime() - second.getTime()) <= 0) { return "1"; }
                else { return "0"; }
            default:
                break;
        }
        throw new Exception("Invalid Operator");
    }

    /**
     * '%' takes arg1 percent of arg2, so 200 and 15 give 30.0. Division follows double rules, so
     * dividing by zero gives Infinity or NaN rather than an exception. Other operators throw.
     */
    public final double calculate(double arg1, char operator, double arg2) throws Exception{
        switch (operator) {
            case '+':
                return (arg1 + arg2);
            case '-':
                return (arg1 - arg2);
            case '*':
                return (arg1 * arg2);
            case '/':
                return (arg1 / arg2);
            case '%':
                return (arg1 * arg2) / 100;
            default:
                break;
        }
        throw new Exception("Invalid Operator");
    }

    /**
     * Value used for a right operand that could not be read. It is 1 for '/', so the left side is
     * kept, and 0 for the others, which keeps the left side for '+' and '-' and gives 0 for '*'
     * and '%'.
     */
    public final double operatorFactor(char operator) {
        switch (operator) {
            case '+':
            case '-':
            case '*':
                break;
            case '/':
                return 1;
            case '%':
            default:
                break;
        }
        return 0;
    }

    public void resetBlankValues() {
        // Lists each computed field with a non-zero id and a blank value. It reads computedItems,
        // so it runs after recalculate.
        blankRowValues.clear();
        for (int i = 0; i < computedItems.size(); i++) {
            long serviceID = computedItems.get(i).id;
            if (((computedItems.get(i).value.trim().equals("")) || (computedItems.get(i).value.trim().isEmpty())) && (serviceID != 0)) {
                blankRowValues.put(Integer.toString((int) serviceID), "");
            }
        }
    }

    public void clearFields() {

        // Empties the five text fields and the picked customer, service and request along with
        // their lists. Values in items and in the cells are not touched here.
        amountEdit.setText("");
        dateField.setText("");
        inputEditText.setText("");
        addressEdit.setText("");
        searchEdit.setText("");

        customerRecord = null;
        serviceRecord = null;
        currentGroup = null;
        cachedItems = null;
        customerRequests = null;
        filteredItems = null;

        // basketItems and rowListSecondary are kept. Only the form fields, the selection and the
        // transaction state are reset.
        itemsC.clear();

    }

    // Sizes the list to its content, capped at 250 dp of measured height
    public void resizeListView(BaseAdapter baseAdapter, Context context) {
        int totalHeight = 0;
        View v;
        // Each row is measured unconstrained, and the sum stops once it reaches 250 dp. Five rows
        // of 40 dp sum to 200 dp, so the list wraps its content; eight rows reach the cap, so the
        // list is 250 dp tall and scrolls. The width is always 220 dp.
        for (int i = 0; i < baseAdapter.getCount(); i++) {
            v = baseAdapter.getView(i, null, this.listView);
            v.measure(0, 0);
            totalHeight += v.getMeasuredHeight();
            if (totalHeight >= ColorUtils.dpToPx(context, 250)) { break; }
        }
        ViewGroup.LayoutParams params = this.listView.getLayoutParams();
        params.width = ColorUtils.dpToPx(context, 220);
        params.height = (totalHeight >= ColorUtils.dpToPx(context, 250))? ColorUtils.dpToPx(context, 250) : ViewGroup.LayoutParams.WRAP_CONTENT;
        this.listView.setLayoutParams(params);
    }

    public void hideSuggestions() {
        this.listView.setVisibility(View.INVISIBLE);
        // Setting the spinner to 0 does not list customers, since its listener ignores position 0.
        this.customerSpinner.setSelection(0);
        this.deleteMode = false;
        this.dirty = false;
    }

    public void hideDropdown() {
        this.dropdownList.setVisibility(View.INVISIBLE);
    }

    public String calculateValues(String r1, String r2, char operator) {

        // Blank input on either side gives "". "7" and "2" with '-' give "5.0"; the result is a
        // double's text, so whole numbers carry ".0".
        if (r1.trim().equals("") || r2.trim().equals("")) { return ""; }
        double rezDouble = 0.0, firstDouble, secondDouble;

        try {
            firstDouble = ((Double) Double.parseDouble(r1));
            secondDouble = ((Double) Double.parseDouble(r2));
        }
        catch (NumberFormatException nfe) {
            return "";
        }
        switch (operator) {
            case '+':
                rezDouble = firstDouble + secondDouble;
                break;
            case '-':
                rezDouble = firstDouble - secondDouble;
                break;
            case '*':
                rezDouble = firstDouble * secondDouble;
                break;
            case '/':
                rezDouble = firstDouble / secondDouble;
                break;
            default:
                break;
        }
        return (rezDouble + "").trim();
    }

    public void sendEmail() {
        // message/rfc822 limits the chooser to mail apps. When none is installed, a snackbar says
        // so.
        Intent sendMail = new Intent(Intent.ACTION_SEND);
        sendMail.setType("message/rfc822");
        sendMail.putExtra(Intent.EXTRA_EMAIL, new String[]{AppConstants.supportEmail});
        try {
            startActivity(Intent.createChooser(sendMail, activity.getString(R.string.send_mail)));
        }
        catch (ActivityNotFoundException ex) {
            showSnackbar(activity.getString(R.string.no_email_client));
        }
    }

    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // Handle navigation view item clicks here.
        int id = item.getItemId();
        // The drawer is closed right away, and the chosen action runs from onDrawerClosed once
        // closing ends.
        if (this.drawerLayout.isDrawerOpen(Gravity.START)) {
            this.drawerLayout.closeDrawer(Gravity.START);
        }
        // The selected item is recorded as a flag in countA
        if (id == R.id.nav_admin) {
            // Bits: admin 2, manage 4, troubleshooting 16, contact 32, help 64, visit site 128,
            // products 256, privacy 512, app update 1024. onDrawerClosed maps each bit to its
            // screen or dialog; for example, visit site opens the download dialog.
            this.countA |= 2;
        } else if (id == R.id.nav_manage) {
            this.countA |= 4;
        } else if (id == R.id.nav_contact) {
            this.countA |= 32;
        } else if (id == R.id.nav_help) {
            this.countA |= 64;
        } else if (id == R.id.nav_visit_site) {
            this.countA |= 128;
        } else if (id == R.id.nav_products) {
            this.countA |= 256;
        } else if (id == R.id.nav_privacy) {
            this.countA |= 512;
        } else if (id == R.id.nav_trouble) {
            this.countA |= 16;
        } else if (id == R.id.nav_app_update) {
            this.countA |= 1024;
        }
        return true;
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {

    }

    @Override
    public void onBackPressed() {
        // Back closes an open drawer first, and finishes the screen only when the drawer is
        // already closed.
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {
            finish();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu){
        getMenuInflater().inflate(R.menu.menu_main, menu);
        // The sync icon opens the CSV export and import dialog. The report rows are reloaded on
        // every tap, and on the default plan a toast explains the limits, with a second line while
        // the trial period lasts.
        ImageView compress_data = (ImageView) findViewById(R.id.SyncData);
        compress_data.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (repository != null) {
                    rulesList = null;
                    rulesArray = null;
                    if (repository != null) {
                        rulesList = repository.getCustomVarReportDescs(2);
                        if (rulesList != null)
                            rulesArray = rulesList.toArray(new Task[rulesList.size()]);
                    }

                    if (UsageLimits.currentPlan == UsageLimits.Plan.Default) {
                        if (ShareTasks.isWithinTrialPeriod())
                            showToast(activity.getString(R.string.latest_exp_imp_instr) + " " +
                                                      activity.getString(R.string.latest_exp_imp_instr1));
                        else
                            showToast(activity.getString(R.string.latest_exp_imp_instr));
                    }

                    // CSV export/import dialog
                    Context context = activity;
                    // The user's PIN and the peer id are read now and handed to
                    // PaymentConfirmListener. On Yes, that listener acts on them together with the
                    // chosen radio button and the arrays from reloadData.
                    String exportPrefix = repository.getUserPin();
                    int exportVersion = repository.getPeerID();
                    SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
                    View dialogView = LayoutInflater.from(context).inflate(R.layout.export_import_data_csv, null);
                    AlertDialog.Builder builder = new AlertDialog.Builder(context);
                    builder.setView(dialogView);
                    RadioButton importButton = (RadioButton) dialogView.findViewById(R.id.radioButtonImport_csv);
                    RadioButton exportButton = (RadioButton) dialogView.findViewById(R.id.radioButtonExport_csv);
                    TextView importMsg = (TextView) dialogView.findViewById(R.id.textViewImportMsg);
                    importMsg.setVisibility(View.INVISIBLE);
                    RadioButton importCsvButton = (RadioButton) dialogView.findViewById(R.id.radioButtonImportCVS_csv);
                    EditText pinText = (EditText) dialogView.findViewById(R.id.textViewPin_csv);
                    exportButton.setText(context.getString(R.string.export_service));
                    pinText.setVisibility(View.INVISIBLE);
                    // The import choice shows the PIN field through its listener; the export and
                    // CSV import choices get listeners that hold the message and PIN views.
                    importButton.setOnClickListener(new PinVisibilityListener2(preferences, importMsg, pinText, context));
                    exportButton.setOnClickListener(new HideViewsListener(importMsg, pinText));
                    importCsvButton.setOnClickListener(new ShowHideViewsListener(importMsg, pinText));
                    builder.setCancelable(true);
                    builder.setPositiveButton(context.getString(R.string.string_yes),
                              new PaymentConfirmListener(activity, pinText, importButton, context, repository,
                                                         exportButton, categoryArray, categoryItemArray,
                                                         rulesArray, exportPrefix, exportVersion, importCsvButton));
                    builder.setNegativeButton(context.getString(R.string.string_no), new HideKeyboardOnCancelListener(activity, pinText));
                    AlertDialog dialog = builder.create();
                    dialog.show();
                    // -2 and -1 are the values of DialogInterface.BUTTON_NEGATIVE and
                    // BUTTON_POSITIVE.
                    StringUtils.styleDialogButtons(dialog, -2, -1, -1, -1);
                }

            }
        });

        SearchView searchView =(SearchView) findViewById(R.id.search);
        if (searchView != null) {
            searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
                @Override
                public boolean onQueryTextSubmit(String query) {

                    Cursor cursor;
                    // Each submit replaces the hits. The dictionary's cursor gives the name in
                    // column 1, the subtitle in 2 and the footer in 3, and the cursor is closed on
                    // both paths.
                    itemsFound.clear();
                    DictionaryStore currentSettings = AppConstants.currentSettings;
                    if (currentSettings != null) {
                        cursor = currentSettings.search(query, null);

                        if ((cursor != null) && cursor.moveToFirst()) {
                            int index = 0;
                            do {
                                String itemName = cursor.getString(1);
                                Caption itemDt = new Caption(index, itemName);
                                itemDt.subtitle  = cursor.getString(2);
                                itemDt.footer  = cursor.getString(3);
                                itemsFound.add(itemDt);
                                index = index + 1;
                            } while (cursor.moveToNext());
                            cursor.close();
                        } else if (cursor != null) {
                            cursor.close();
                        }
                    }

                    ItemListAdapter adapter = new ItemListAdapter(ServiceActivity.this,itemsFound);

                    // The dropdown opens only when something was found; otherwise it is hidden and
                    // left with no adapter.
                    if (adapter.getCount() > 0) {
                        dropdownList.setAdapter(null);
                        dropdownList.setAdapter(adapter);
                        dropdownList.setVisibility(View.VISIBLE);
                        dropdownList.bringToFront();
                    }
                    else {
                        dropdownList.setAdapter(null);
                        dropdownList.setVisibility(View.INVISIBLE);
                    }

                    return true;
                }

                @Override
                public boolean onQueryTextChange(String userText) {

                    // Typing does nothing; only a submitted query searches.
                    return false;


                }
            });

        }

        MenuItem service = menu.findItem(R.id.Service);
        // The Service entry is disabled on this screen.
        service.setEnabled(false);

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        hideSuggestions();
        hideDropdown();
        int id = item.getItemId();

        // firstResume decides whether coming back reloads. It is set true for new customer,
        // templates, variants, products and both insight screens, and false for invoice, service,
        // contact, notes and data baskets; the statement screen leaves it unchanged.
        if (id == R.id.Invoice) {
            Intent intent = new Intent(this, InvoiceActivity.class);
            startActivity(intent);
            firstResume = false;

            return true;
        }
        else if (id == R.id.EstimateBill) {
            // Estimate and payment receipt only show a no-longer-in-use message and then fall
            // through to the default handling.
            showToast(activity.getString(R.string.no_more_in_use));
        }
        else if (id == R.id.Service) {
            Intent intent = new Intent(this, ServiceActivity.class);
            startActivity(intent);
            firstResume = false;

            return true;
        }
        else if (id == R.id.PaymentReceipt) {
            showToast(activity.getString(R.string.no_more_in_use));
        }
        else if (id == R.id.Intimate) {

            Intent intent = new Intent(this, ContactActivity.class);
            startActivity(intent);
            firstResume = false;

            return true;

        }
        else if (id == R.id.NewCustomer) {
            Intent intent = new Intent(this, NewCustomerActivity.class);
            startActivity(intent);
           firstResume = true;

            return true;
        }
        else if (id == R.id.Template) {

            Intent intent = new Intent(activity, PreTemplateActivity.class);
            startActivity(intent);
            firstResume = true;

            return true;

        }
        else if (id == R.id.Note) {

            Intent intent = new Intent(this, NoteActivity.class);
            startActivity(intent);
            firstResume = false;

            return true;

        }
        else if (id == R.id.Variants) {

            Intent intent = new Intent(this, VariantActivity.class);
            startActivity(intent);
            firstResume = true;

            return true;

        }
        else if (id == R.id.Products) {

            Intent intent = new Intent(this, ProductActivity.class);
            startActivity(intent);
            firstResume = true;

            return true;

        }
        else if (id == R.id.Databasket) {

            Intent intent = new Intent(this, DataBasketActivity.class);
            startActivity(intent);
            firstResume = false;

            return true;

        }
        else if (id == R.id.Insight ) {
            Intent intent = new Intent(this, BusinessInsightActivity.class);
            startActivity(intent);
            firstResume = true;
            return true;

        }
        else if (id == R.id.InsightAcc ) {
            Intent intent = new Intent(this, BizAccountingActivity.class);
            startActivity(intent);
            firstResume = true;
            return true;

        }
        else if (id == R.id.Statement ) {
            Intent intent = new Intent(this, StatementActivity.class);
            startActivity(intent);
            return true;

        }
        else if(id == R.id.search) {
            onSearchRequested();
            return true;
        }
        else if(id == R.id.DeviceID) {

            showAndroidIdDialog();
            return true;
        }


        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onStop() {
        super.onStop();
        // The shared spinner is dismissed whenever the screen stops, pauses or is destroyed, so it
        // does not outlive the screen's window.
        if ( progressDialog != null) {
            if (progressDialog.isShowing()) {
                progressDialog.dismiss() ;
            }
        }
    }

    @Override
    public boolean onSearchRequested() {
        // Starts the platform search with an app-data bundle holding one string entry.
        Bundle appData = new Bundle();
        appData.putString("hello", "world");
        startSearch(null, false, appData, false);
        return super.onSearchRequested();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if ( progressDialog != null) {
            if (progressDialog.isShowing()) {
                progressDialog.dismiss() ;
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        // Matches the registration made in onResume.
        sensorManager.unregisterListener(this);

        if ( progressDialog != null) {
            if (progressDialog.isShowing()) {
                progressDialog.dismiss() ;
            }
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Touches on the toolbar and the form fields close both pop-up lists. Returning false lets
        // the touched view still handle the event, so a field still takes focus.
        if (listView != null) {
            hideSuggestions();
        }
        if (dropdownList != null) {
            hideDropdown();
        }

        return false;
    }

	/**
	 * Makes the app folder and its eight sub-folders (VariantRes, PayReceipt, Service, Template,
	 * Invoice, EstimatedBill, Tutorial and ShareOut), then adds an empty .nomedia file to six of
	 * them. From API 30 they go under public Documents; below that, the location follows the
	 * sNewAppFolder preference, where 0 means the root of external storage. It throws with a
	 * localized message when a folder cannot be made, and LoadTask turns that into the
	 * blank-folder dialog.
	 */
	@SuppressLint("NewApi")
	public void createAppFolders(Activity activity) throws Exception {
		boolean baseFolderReady=false;

		File variantResFolder = null;
		File payReceiptFolder = null;
		File serviceFolder = null;
		File templateFolder = null;
		File invoiceFolder = null;
		File estimatedBillFolder = null;
		File tutorialFolder = null;
		File shareOutFolder = null;

		// One bit per sub-folder; each folder that exists or is created clears its bit,
		// so any bit left set means a folder could not be created.
		int folderCount = 0xFF;

		if(Build.VERSION.SDK_INT >= 30)
			variantResFolder = new File(Environment.getExternalStoragePublicDirectory(
					Environment.DIRECTORY_DOCUMENTS) + File.separator
					+ "smartfree//");
		else {
			if (activity.getSharedPreferences("sMartVersion", 0).
					getInt("sNewAppFolder", 0) == 0)
				variantResFolder = new File(Environment.getExternalStorageDirectory() +
						File.separator + "smartfree//");
			else
				variantResFolder = new File(Environment.getExternalStoragePublicDirectory(
						Environment.DIRECTORY_DOCUMENTS) + File.separator +
						"smartfree//");
		}

		// A base folder that already exists counts as ready.
		if (!variantResFolder.exists()) {
			baseFolderReady = variantResFolder.mkdir();
		} else {
			baseFolderReady = true;
		}

		if(baseFolderReady) {
			// A plain file at the base path is deleted and replaced by a folder.
			if (!variantResFolder.isDirectory() && variantResFolder.isFile()) {
				variantResFolder.delete();
				baseFolderReady = variantResFolder.mkdir();
			}
		}

		// Without a base folder, no sub-folder is tried and every bit stays set.
		if (!baseFolderReady) {
			folderCount = 0xFF;
		} else {
			int created = 0;

			if(Build.VERSION.SDK_INT >= 30)
				variantResFolder = new File(Environment.getExternalStoragePublicDirectory(
						Environment.DIRECTORY_DOCUMENTS) + File.separator +
						"smartfree" + File.separator + "VariantRes//");
			else {
				if (activity.getSharedPreferences("sMartVersion", 0).
						getInt("sNewAppFolder", 0) == 0) {
					variantResFolder = new File(Environment.getExternalStorageDirectory() +
							File.separator + "smartfree" + File.separator +
							"VariantRes//");
				} else {
					variantResFolder = new File(Environment
							.getExternalStoragePublicDirectory(
									Environment.DIRECTORY_DOCUMENTS) +
							File.separator + "smartfree" +
							File.separator + "VariantRes//");
				}
			}

			if (!variantResFolder.exists()) {
				created = variantResFolder.mkdir() ? 1 : 0;
			} else {
				created = 1;
			}

			// Each ready sub-folder clears its own bit: VariantRes 1, PayReceipt 2, Service 4,
			// Template 8, Invoice 16, EstimatedBill 32, Tutorial 64, ShareOut 128. If only Service
			// fails, 4 is left and the method throws.
			if (created == 1)
				folderCount ^= 1;

			if(Build.VERSION.SDK_INT >= 30)
				payReceiptFolder = new File(Environment.getExternalStoragePublicDirectory(
						Environment.DIRECTORY_DOCUMENTS) + File.separator +
						"smartfree" + File.separator + "PayReceipt//");
			else {
				if (activity.getSharedPreferences("sMartVersion", 0).
						getInt("sNewAppFolder", 0) == 0) {
					payReceiptFolder = new File(Environment.getExternalStorageDirectory() +
							File.separator + "smartfree" + File.separator +
							"PayReceipt//");
				} else {
					payReceiptFolder = new File(Environment
							.getExternalStoragePublicDirectory(
									Environment.DIRECTORY_DOCUMENTS) +
							File.separator + "smartfree" +
							File.separator + "PayReceipt//");
				}
			}

			if(!payReceiptFolder.exists()) {
				created = payReceiptFolder.mkdir() ? 1 : 0;
			}
			else {
				created = 1;
			}

			if(created == 1)
				folderCount ^= 2;

			if(Build.VERSION.SDK_INT >= 30)
				serviceFolder = new File(Environment.getExternalStoragePublicDirectory(
						Environment.DIRECTORY_DOCUMENTS) + File.separator +
						"smartfree" + File.separator + "Service//");
			else {
				if(activity.getSharedPreferences("sMartVersion", 0).
						getInt("sNewAppFolder", 0) == 0) {
					serviceFolder = new File(Environment.getExternalStorageDirectory() + File.separator +
							"smartfree" + File.separator + "Service//");
				} else {
					serviceFolder = new File(Environment.
							getExternalStoragePublicDirectory(
									Environment.DIRECTORY_DOCUMENTS) + File.separator +
							"smartfree" + File.separator +
							"Service//");
				}
			}

			if (!serviceFolder.exists()) {
				created = serviceFolder.mkdir() ? 1 : 0;
			} else {
				created = 1;
			}

			if (created == 1)
				folderCount ^= 4;

			if(Build.VERSION.SDK_INT >= 30)
				templateFolder = new File(Environment.getExternalStoragePublicDirectory(
						Environment.DIRECTORY_DOCUMENTS) + File.separator +
						"smartfree" + File.separator + "Template//");
			else {
				if(activity.getSharedPreferences("sMartVersion", 0).
						getInt("sNewAppFolder", 0) == 0) {
					templateFolder = new File(Environment.getExternalStorageDirectory() + File.separator +
							"smartfree" + File.separator + "Template//");
				} else {
					templateFolder = new File(Environment.
							getExternalStoragePublicDirectory(
									Environment.DIRECTORY_DOCUMENTS) + File.separator +
							"smartfree" + File.separator +
							"Template//");
				}
			}

			if (!templateFolder.exists()) {
				created = templateFolder.mkdir() ? 1 : 0;
			} else {
				created = 1;
			}

			if (created == 1)
				folderCount ^= 8;

			if(Build.VERSION.SDK_INT >= 30)
				invoiceFolder = new File(Environment.getExternalStoragePublicDirectory(
						Environment.DIRECTORY_DOCUMENTS) + File.separator +
						"smartfree" + File.separator + "Invoice//");
			else {
				if(activity.getSharedPreferences("sMartVersion", 0).
						getInt("sNewAppFolder", 0) == 0) {
					invoiceFolder = new File(Environment.getExternalStorageDirectory() + File.separator +
							"smartfree" + File.separator + "Invoice//");
				} else {
					invoiceFolder = new File(Environment.
							getExternalStoragePublicDirectory(
									Environment.DIRECTORY_DOCUMENTS) + File.separator +
							"smartfree" + File.separator +
							"Invoice//");
				}
			}

			if (!invoiceFolder.exists()) {
				created = invoiceFolder.mkdir() ? 1 : 0;
			} else {
				created = 1;
			}

			if (created == 1)
				folderCount ^= 16;

			if(Build.VERSION.SDK_INT >= 30)
				estimatedBillFolder = new File(Environment.getExternalStoragePublicDirectory(
						Environment.DIRECTORY_DOCUMENTS) + File.separator +
						"smartfree" + File.separator + "EstimatedBill//");
			else {
				if(activity.getSharedPreferences("sMartVersion", 0).
						getInt("sNewAppFolder", 0) == 0) {
					estimatedBillFolder = new File(Environment.getExternalStorageDirectory() + File.separator +
							"smartfree" + File.separator + "EstimatedBill//");
				} else {
					estimatedBillFolder = new File(Environment.
							getExternalStoragePublicDirectory(
									Environment.DIRECTORY_DOCUMENTS) + File.separator +
							"smartfree" + File.separator +
							"EstimatedBill//");
				}
			}

			if (!estimatedBillFolder.exists()) {
				created = estimatedBillFolder.mkdir() ? 1 : 0;
			} else {
				created = 1;
			}

			if (created == 1)
				folderCount ^= 32;

			if(Build.VERSION.SDK_INT >= 30)
				tutorialFolder = new File(Environment.getExternalStoragePublicDirectory(
						Environment.DIRECTORY_DOCUMENTS) + File.separator +
						"smartfree" + File.separator + "Tutorial//");
			else {
				if(activity.getSharedPreferences("sMartVersion", 0).
						getInt("sNewAppFolder", 0) == 0) {
					tutorialFolder = new File(Environment.getExternalStorageDirectory() + File.separator +
							"smartfree" + File.separator + "Tutorial//");
				} else {
					tutorialFolder = new File(Environment.
							getExternalStoragePublicDirectory(
									Environment.DIRECTORY_DOCUMENTS) + File.separator +
							"smartfree" + File.separator +
							"Tutorial//");
				}
			}

			if (!tutorialFolder.exists()) {
				created = tutorialFolder.mkdir() ? 1 : 0;
			} else {
				created = 1;
			}

			if (created == 1)
				folderCount ^= 64;

			if(Build.VERSION.SDK_INT >= 30)
				shareOutFolder = new File(Environment.getExternalStoragePublicDirectory(
						Environment.DIRECTORY_DOCUMENTS) + File.separator +
						"smartfree" + File.separator + "ShareOut//");
			else {
				if(activity.getSharedPreferences("sMartVersion", 0).
						getInt("sNewAppFolder", 0) == 0) {
					shareOutFolder = new File(Environment.getExternalStorageDirectory() + File.separator +
							"smartfree" + File.separator + "ShareOut//");
				} else {
					shareOutFolder = new File(Environment.
							getExternalStoragePublicDirectory(
									Environment.DIRECTORY_DOCUMENTS) + File.separator +
							"smartfree" + File.separator +
							"ShareOut//");
				}
			}

			if (!shareOutFolder.exists()) {
				created = shareOutFolder.mkdir() ? 1 : 0;
			} else {
				created = 1;
			}

			if (created == 1)
				folderCount ^= 128;
		}

		// A bit left set, or a missing base folder, ends here with the error text, before the
		// hiding step below.
		if (!baseFolderReady || folderCount != 0) {
			String err = getString(com.abillcompany.abilldemo.R.string.err_folderCreationFailed);
			throw new Exception(err);
		}

		// Hide the folders' contents from the media scanner.
		try {
			if (Build.VERSION.SDK_INT >= 30)
				variantResFolder = new File(Environment.getExternalStoragePublicDirectory(
						Environment.DIRECTORY_DOCUMENTS) + File.separator +
						"smartfree" + File.separator +
						"VariantRes");
			else {
				if (activity.getSharedPreferences("sMartVersion", 0).
						getInt("sNewAppFolder", 0) == 0) {
					variantResFolder = new File(Environment.getExternalStorageDirectory() +
							File.separator + "smartfree" +
							File.separator + "VariantRes");
				} else {
					variantResFolder = new File(Environment
							.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS) +
							File.separator + "smartfree" +
							File.separator + "VariantRes");
				}
			}

			if (!variantResFolder.exists()) {
				variantResFolder.mkdir();
			}

			// The .nomedia file is made empty: the stream is opened and closed without writing.
			// Template and Tutorial get none, and errors in this step are caught and ignored.
			if (variantResFolder.exists()) {
				File noMediaFile = new File(variantResFolder + File.separator +
						".nomedia");

				if (!noMediaFile.exists()) {
					noMediaFile.createNewFile();

					FileOutputStream outputStream = new FileOutputStream(noMediaFile);
					outputStream.flush();
					outputStream.close();
				}
			}

			if (Build.VERSION.SDK_INT >= 30)
				payReceiptFolder = new File(Environment.getExternalStoragePublicDirectory(
						Environment.DIRECTORY_DOCUMENTS) + File.separator +
						"smartfree" + File.separator + "PayReceipt");
			else {
				if (activity.getSharedPreferences("sMartVersion", 0).
						getInt("sNewAppFolder", 0) == 0) {
					payReceiptFolder = new File(Environment.getExternalStorageDirectory() +
							File.separator + "smartfree" +
							File.separator + "PayReceipt");

				} else {
					payReceiptFolder = new File(Environment
							.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS) +
							File.separator + "smartfree" +
							File.separator + "PayReceipt");
				}
			}

			if (!payReceiptFolder.exists()) {
				payReceiptFolder.mkdir();
			}

			if (payReceiptFolder.exists()) {
				File noMediaFile = new File(payReceiptFolder + File.separator +
						".nomedia");

				if (!noMediaFile.exists()) {
					noMediaFile.createNewFile();

					FileOutputStream outputStream = new FileOutputStream(noMediaFile);
					outputStream.flush();
					outputStream.close();
				}
			}

			if (Build.VERSION.SDK_INT >= 30)
				serviceFolder = new File(Environment.getExternalStoragePublicDirectory(
						Environment.DIRECTORY_DOCUMENTS) + File.separator +
						"smartfree" + File.separator + "Service");
			else {
				if (activity.getSharedPreferences("sMartVersion", 0).
						getInt("sNewAppFolder", 0) == 0) {
					serviceFolder = new File(Environment.getExternalStorageDirectory() + File.separator +
							"smartfree" + File.separator + "Service");

				} else {
					serviceFolder = new File(Environment.
							getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS) +
							File.separator + "smartfree" + File.separator +
							"Service");
				}
			}

			if (!serviceFolder.exists()) {
				serviceFolder.mkdir();
			}

			if (serviceFolder.exists()) {
				File noMediaFile = new File(serviceFolder + File.separator +
						".nomedia");
				if (!noMediaFile.exists()) {
					noMediaFile.createNewFile();

					FileOutputStream outputStream = new FileOutputStream(noMediaFile);
					outputStream.flush();
					outputStream.close();
				}
			}

			if (Build.VERSION.SDK_INT >= 30)
				invoiceFolder = new File(Environment.getExternalStoragePublicDirectory(
						Environment.DIRECTORY_DOCUMENTS) + File.separator +
						"smartfree" + File.separator + "Invoice");
			else {
				if (activity.getSharedPreferences("sMartVersion", 0).
						getInt("sNewAppFolder", 0) == 0) {
					invoiceFolder = new File(Environment.getExternalStorageDirectory() + File.separator +
							"smartfree" + File.separator + "Invoice");

				} else {
					invoiceFolder = new File(Environment.
							getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS) +
							File.separator + "smartfree" + File.separator +
							"Invoice");
				}
			}

			if (!invoiceFolder.exists()) {
				invoiceFolder.mkdir();
			}

			if (invoiceFolder.exists()) {
				File noMediaFile = new File(invoiceFolder + File.separator +
						".nomedia");

				if (!noMediaFile.exists()) {
					noMediaFile.createNewFile();

					FileOutputStream outputStream = new FileOutputStream(noMediaFile);
					outputStream.flush();
					outputStream.close();
				}
			}

			if (Build.VERSION.SDK_INT >= 30)
				estimatedBillFolder = new File(Environment.getExternalStoragePublicDirectory(
						Environment.DIRECTORY_DOCUMENTS) + File.separator +
						"smartfree" + File.separator +
						"EstimatedBill");
			else {
				if (activity.getSharedPreferences("sMartVersion", 0).
						getInt("sNewAppFolder", 0) == 0) {
					estimatedBillFolder = new File(Environment.getExternalStorageDirectory() +
							File.separator + "smartfree" + File.separator +
							"EstimatedBill");
				} else {
					estimatedBillFolder = new File(Environment
							.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS) +
							File.separator + "smartfree" + File.separator +
							"EstimatedBill");
				}
			}

			if (!estimatedBillFolder.exists()) {
				estimatedBillFolder.mkdir();
			}

			if (estimatedBillFolder.exists()) {
				File noMediaFile = new File(estimatedBillFolder + File.separator +
						".nomedia");

				if (!noMediaFile.exists()) {
					noMediaFile.createNewFile();

					FileOutputStream outputStream = new FileOutputStream(noMediaFile);
					outputStream.flush();
					outputStream.close();
				}
			}

			if (Build.VERSION.SDK_INT >= 30)
				shareOutFolder = new File(Environment.getExternalStoragePublicDirectory(
						Environment.DIRECTORY_DOCUMENTS) + File.separator +
						"smartfree" + File.separator + "ShareOut");
			else {
				if (activity.getSharedPreferences("sMartVersion", 0).
						getInt("sNewAppFolder", 0) == 0) {
					shareOutFolder = new File(Environment.getExternalStorageDirectory()
							+ File.separator + "smartfree" + File.separator +
							"ShareOut");

				} else {
					shareOutFolder = new File(Environment.
							getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS) +
							File.separator + "smartfree" + File.separator +
							"ShareOut");
				}
			}

			if (!shareOutFolder.exists()) {
				shareOutFolder.mkdir();
			}

			if (shareOutFolder.exists()) {
				File noMediaFile = new File(shareOutFolder + File.separator +
						".nomedia");

				if (!noMediaFile.exists()) {
					noMediaFile.createNewFile();

					FileOutputStream outputStream = new FileOutputStream(noMediaFile);
					outputStream.flush();
					outputStream.close();
				}
			}
		}
		catch(Exception e) {
		}
	}

    public void showSnackbar(String message) {
        // Plain long snackbar with no action. Nothing shows while rootView is null.
        if (rootView != null) {
            Snackbar.make(rootView, message, Snackbar.LENGTH_LONG).show();
        }
    }

    /**
     * With the smart template preference on, trims the chosen template to the fields that hold
     * values. ShareFileBuilder.exportTemplate gets the path of Template/<name>.atl, the repository
     * and the groups built by rebuildTagIndex. A spinner blocks the screen meanwhile, and
     * afterwards the template name goes into the template field.
     */
    public class TemplateExportTask extends AsyncTask<String, String, String> {
        public Context context = null;
        public String templateName = "";

        @Override
        public void onPreExecute() {
            // The spinner is not cancelable, so it stays until onPostExecute dismisses it or the
            // screen pauses, stops or is destroyed.
            if (context != null) {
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
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                    storageDir = new File(String.valueOf(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS))
                            + File.separator + "smartfree");
                } else {
                    storageDir = new File(String.valueOf(Environment.getExternalStorageDirectory())
                            + File.separator + "smartfree");
                }
                String templateFileName = storageDir.getPath() + File.separator +
                        "Template" + File.separator + templateName + ".atl";
                // Any failure is dropped, and onPostExecute still fills the field.
                ShareFileBuilder.exportTemplate(templateFileName, repository, pageItemsMap, selectedIds);
            } catch (Exception ex) {
            }
            return result;
        }

        @Override
        public void onPostExecute(String result) {
            searchEdit.setText(templateName);
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            progressDialog = null;
        }
    }

    /**
     * Renders and saves the export image off the main thread, then opens it. imagePath holds the
     * result of exportTemplateImage, and failed is set when that call throws or runs out of
     * memory.
     */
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
                // Together these checks pass only for a non-null, non-empty path, that is, when a
                // file was written.
                if (imagePath == null || !imagePath.equals("")) {
                    if ((imagePath == null || imagePath != "") && imagePath != null) {

                        SharedPreferences versionData = ServiceActivity.this.activity.getSharedPreferences("sMartVersion", Context.MODE_PRIVATE);
                        SharedPreferences prefs = ServiceActivity.this.activity.getSharedPreferences("sMartRewards", Context.MODE_PRIVATE);
                        int currentDateNo = prefs.getInt("sLatestDateNo", 0);

                        int dateVal = ColorUtils.getDayNumber();
                        // The reward check runs at most once per day number. The stored day is
                        // updated first; then the prompt is shown when the points are below a
                        // threshold, 400 when the stored install version is below 185 and 320
                        // otherwise.
                        boolean dateChanged = dateVal > currentDateNo;
                        // checked at most once per day; the prompt is shown only below the points threshold
                        if (dateChanged) {
                            SharedPreferences.Editor editor = prefs.edit();
                            editor.putInt("sLatestDateNo", dateVal);
                            editor.apply();

                            boolean adk = false;
                            if (versionData.getInt("sInstallVer", 0) < 185) {
                                adk = (prefs.getInt("sGrossPoint", 0) < 400);
                            } else {
                                if (versionData.getInt("sInstallVer", 0) < 185) {
                                } else {
                                    adk = prefs.getInt("sGrossPoint", 0) < 320;
                                }
                            }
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
            // Back on the main thread, the spinner is dismissed. When a path came back, the image
            // is opened with a file Uri by an app that views images.
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            progressDialog = null;
            if (imagePath != null && !imagePath.equals("") && !imagePath.isEmpty()) {
                Intent intent = new Intent();
                intent.setAction(android.content.Intent.ACTION_VIEW);
                File file = new File(imagePath);
                intent.setDataAndType(Uri.fromFile(file), "image/*");
                startActivity(intent);
            }
        }
    }

    /**
     * Turns touches on the grid into callback calls. The gesture detector reports a completed
     * single tap, and onInterceptTouchEvent then calls onClick for the row under the finger; a
     * long press calls onLongClick directly. Returning false from onInterceptTouchEvent leaves
     * scrolling and row touches to the RecyclerView.
     */
    public class RecyclerTouchListener implements RecyclerView.OnItemTouchListener {
        public GestureDetector gestureDetector;
        public Callback listener;

        public RecyclerTouchListener(Context context, RecyclerView recyclerView, final Callback callback) {
            listener = callback;
            gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
                @Override
                public boolean onSingleTapUp(MotionEvent e) {
                    // Returning true on the tap's up event makes onTouchEvent return true for it,
                    // which is when onClick fires.
                    return true;
                }

                @Override
                public void onLongPress(MotionEvent e) {
                    try {

                        // The row is found from the press position. A press between rows finds
                        // none, and nothing is called.
                        View child = recyclerView.findChildViewUnder(e.getX(), e.getY());

                        if (child != null && callback != null) {
                            ((ItemTapHandler) callback).onLongClick(child, recyclerView.getChildAdapterPosition(child));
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
                // Every touch event goes to the detector, but onClick fires only on the event it
                // reports as a completed tap. Errors are dropped, including those from a callback
                // that is not an ItemTapHandler.
                if (child != null && listener != null && gestureDetector.onTouchEvent(motionEvent)) {
                    ((ItemTapHandler) listener).onClick(child, recyclerView.getChildAdapterPosition(child));
                }
            } catch (Exception ex) {
            }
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
