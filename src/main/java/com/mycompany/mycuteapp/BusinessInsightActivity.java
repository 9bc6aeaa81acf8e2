/*
 * Drives a statement screen that gathers stored variant values, picked customers and a date range
 * from a SQLite database, computes aggregate and formula values, and renders them through a text
 * template into a JPEG that can be viewed, shared, printed or mailed. refreshInsightData loads
 * logins, customers, baskets, statement entries and hidden formula variants. refreshEntries merges
 * entries and formula variants into filteredVariants and alignMap and evaluates each formula
 * through tokenize, evaluate and the date and text helpers. recalculateItems replaces aggregate
 * values through dbHelper queries and calls updateSelectedLabel, which runs refreshEntries again.
 * The sign-off button fills dataSource.titlesById with values and placeholder keys 23 to 41, then
 * GenerateStatementTask calls saveTemplateImage off the main thread. One floating ListView serves
 * several pick modes chosen by boolean flags, drawer choices are queued as bits in pageIndex, and
 * a shake restores what clearInputs last saved.
 */
package com.mycompany.mycuteapp;

import android.app.Activity;
import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Environment;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.RecyclerView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import app.util.AppUtils;
import app.util.ColorUtils;

import app.ui.VariantListAdapter;
import app.config.AppConstants;
import app.db.BillingDatabaseHelper;
import app.text.layout.Attribute;
import app.text.layout.Bookmarks;
import app.text.layout.Glyph;
import app.text.layout.LayoutResult;
import app.text.layout.StaticTextLayout;
import app.text.layout.TextStyle;
import app.text.layout.Thumbnail;
import app.model.CustomerRecord;
import app.model.DataBasket;
import app.model.Tax;
import app.model.VariantRecord;
import app.calc.ui.ShareFileBuilder;
import app.usage.UsageLimits;

import com.abillcompany.abilldemo.R;
import com.google.android.material.navigation.NavigationView;
import com.mycompany.mycuteapp.UtilClasses.VariantEnabledEditText;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import androidx.appcompat.app.AppCompatActivity;
import app.calc.ui.RecordComparator;
import app.model.Login;
import app.config.AppConstants.Screen;
import app.util.StringUtils;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import android.app.Dialog;
import android.content.DialogInterface;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.widget.DatePicker;
import android.widget.TextView;
import androidx.appcompat.app.AlertDialog;
import app.ui.ClipboardCopyListener;
import app.text.layout.TemplateInfo;
import java.util.Calendar;
import android.widget.ImageView;
import androidx.core.content.ContextCompat;
import app.ui.BusinessEditClickListener;
import app.ui.BusinessInsightCancelListener;
import app.ui.BusinessInsightEditClickListener;
import app.ui.BusinessInsightEditListener;
import app.ui.BusinessInsightItemClickListener;
import app.ui.BusinessInsightItemClickListener2;
import app.ui.BusinessInsightPickListener;
import app.ui.BusinessInsightSelectListener;
import app.ui.BusinessInsight3mSubscriptionListener;
import app.ui.BusinessInsightSubscriptionListener;
import app.ui.BusinessInsightWebsiteListener;
import app.ui.ExportClickListener;
import app.ui.ItemRenameClickListener;
import app.ui.RenameVariantListener;
import android.widget.CheckBox;
import app.ui.BusinessInsightDismissListener;
import app.ui.BusinessInsightSaveListener;
import app.ui.IdIncrementCheckListener;
import app.ui.ItemFieldsToggleListener;
import java.text.DateFormat;
import java.text.DateFormatSymbols;
import java.text.ParseException;
import java.util.Date;
import android.animation.ObjectAnimator;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.Html;
import android.util.DisplayMetrics;
import android.view.ContextThemeWrapper;
import android.view.MotionEvent;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.DividerItemDecoration;
import app.ui.BusinessInsightListAdapter;
import app.ui.CanvasTouchListener;
import app.ui.HighlightListAdapter;
import app.ui.ItemListAdapter4;
import app.db.SingletonHolder;
import app.db.DictionaryStore;
import java.util.Locale;
import android.hardware.SensorEvent;
import android.widget.Toast;
import androidx.core.view.GravityCompat;
import app.text.layout.Segment;
import com.google.android.material.snackbar.Snackbar;
import android.hardware.Sensor;
import android.view.Menu;
import android.view.MenuItem;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.annotation.SuppressLint;
import android.content.SharedPreferences;
import android.view.GestureDetector;
import android.view.Window;

/**
 * Acts as its own navigation item listener, touch listener and accelerometer listener; nearly all
 * state is kept in public fields shared by the nested tasks, the anonymous handlers built in
 * onCreate and the listener objects that are constructed with this activity.
 */
public class BusinessInsightActivity extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener, View.OnTouchListener, SensorEventListener {


    /**
     * Sum of today's paid amounts from the service, invoice and service request tables, set by
     * refreshInsightData and published by buildReportValues under key 29 with two decimals, so
     * 420.5 shows as 420.50 in a locale that uses a dot as decimal separator.
     */
    public double accumulated = 0;
    /**
     * Counts top-level formulas while refreshEntries evaluates them and is reset to 0 at the start
     * of each pass; on the default plan the fifth and later such formulas give an empty result, so
     * their entries keep the value they had.
     */
    public int counter = 0;
    /**
     * Time of the first counted reading of the current shake; 0 means no shake is being counted.
     * onSensorChanged needs at least 400 ms between this time and the reading that triggers an
     * action.
     */
    public long lastUpdateTime = 0;
    /**
     * Number of counted accelerometer readings in the current shake, each no more than 200 ms
     * after the one before; an action needs at least two.
     */
    public int count = 0;

    /**
     * Components of the last counted reading. A new reading counts when its component sum differs
     * from theirs by more than 8; all three go back to 0 after each shake, so the first reading of
     * the next shake already counts when the device feels gravity of about 9.8 along one axis.
     */
    public float accelX = 0,accelY = 0,accelZ = 0;


    /**
     * List mode flags read by the ListView item click handler: flagI set sends a picked customer
     * to the second customer field, flagK set makes a click only hide the list, and flagL set
     * makes a click do nothing but clear dataChanged.
     */
    public boolean flagI = false, flagK = false, flagL = false;

    /**
     * Set by the background step of LoadInsightTask when createAppFolders throws, and read back in
     * onPostExecute on the main thread, which shows the folder dialog and clears the flag again.
     */
    public boolean hasError = false;
    /**
     * Set to this in onCreate; dialogs, inflaters and string lookups go through it, and the
     * background save uses it to post limit dialogs to the main thread, so none of these may run
     * before onCreate.
     */
    public Activity hostActivity = null;
    /**
     * Size limit read from dbHelper.getSizeLimit in onCreate and 0 before that; on the default
     * plan saveTemplateImage refuses a layout with more blocks than this number.
     */
    public int errorCode ;
    /**
     * customerName, draftValue and the other snapshot fields further down (filterValueD, email,
     * company, leftItem, endItem) hold what clearInputs wiped from the fields, so a shake can put
     * it back.
     */
    public String customerName = "";
    public String draftValue = "";
    /**
     * Entries shown in the recycler view in the order RecordComparator gives. The constructor
     * starts it as an empty list; refreshInsightData replaces it with a fresh list, or with null
     * when no statement variant exists, so handlers test it for null.
     */
    public List<VariantRecord> entryList = null;
    /**
     * Current data basket: the first row flagged StatementResv1 = 1 after refreshInsightData, or
     * the row picked from the basket list. Its variant ids fill excludedIds.
     */
    public DataBasket selectedEntry;

    /**
     * Adapter over entryList; a new one is made on each refresh that finds entries and after a
     * shake restore, and it is notified after each in-place value change.
     */
    public VariantListAdapter insightAdapter = null;


    public String templateName;

	/**
	 * Carries the template prefix and the two maps the layout reads: titlesById, keyed by variant
	 * id or placeholder key, and pageTitles. onCreate points them at labelMap and defaultLabels,
	 * so those fields and these maps are the same objects.
	 */
	public Bookmarks dataSource;

    /**
     * exportName and receiptFolderName name the JPEG that saveTemplateImage writes; the sign-off
     * button sets both right before it starts GenerateStatementTask.
     */
    public String exportName;
    public String receiptFolderName;

    public Map<Integer, String> labelMap ;
    public Map<Integer, TextStyle> alignMap ;
    /**
     * One TextStyle per statement entry, whose fields are reused as data: fontName holds the
     * formula, fontPath the current value, bold marks a calculated variant, italic marks the one
     * entry last given a value, and size holds the function code. Value updates put new TextStyle
     * objects instead of changing the old ones.
     */
    public Map<Integer, TextStyle> editedFlags;

    /**
     * Baskets from dbHelper.getDataBaskets; refreshInsightData copies them into fieldArray and
     * sorts that by name for the basket list.
     */
    public List<DataBasket> entryList2;
    /**
     * Set by the accounts button to put the ListView in basket mode, where a click stores the
     * picked basket as the current one and saves it.
     */
    public boolean hasChanges;
    public DataBasket[] fieldArray;
    /**
     * Marker text for a consumed segment in evaluate. It gets its value in the static block below,
     * and errorLabel, declared later in the file, copies it; static initializers run in text
     * order, so moving errorLabel above that block would leave it null.
     */
    public static String defaultMode;

    /**
     * Extra parameters handed to ShareFileBuilder.buildLayout; being static, the map is shared by
     * every instance of this screen.
     */
    public static Map<String,String> templateParams =  new HashMap<String, String>();

    static {
        new HashMap<>();
        defaultMode = "b";
    }

    /**
     * Static, so onPause, onStop and onDestroy can dismiss the spinner that GenerateStatementTask
     * created; onPostExecute sets it back to null after dismissing it.
     */
    public static ProgressDialog progressDialog;

    /**
     * Singleton database helper taken from SingletonHolder in onCreate and used by every query,
     * dialog and save on this screen.
     */
    public BillingDatabaseHelper dbHelper = null;
    /**
     * Name-value pairs shown as buttons by the edit dialog's list icon. Rows from 10000 up reload
     * it from the database; lower rows reuse whatever the last load left in it.
     */
    public ArrayList<Attribute> buttonItems;
    /**
     * The accelerometer listener is registered in onResume and removed in onPause, so shakes are
     * only seen while the screen is in front.
     */
    public SensorManager sensorManager;
    /**
     * Time of the latest counted reading; the next counted reading must arrive within 200 ms of
     * it, or the shake is reset.
     */
    public long lastSensorTime;
    /**
     * Root content view used as the anchor of every snackbar; showSnackbar and showActionSnackbar
     * do nothing while it is null.
     */
    public View contentView = null;

    /**
     * Drawer whose close callback, built in onCreate, runs the actions queued in pageIndex.
     */
    public DrawerLayout drawerLayout = null;

    public boolean flagH = false;
    public boolean flagJ;
    public boolean sensorTriggered = false;
    public ArrayList<String> nameList;
    public EditText firstInput = null;
    public EditText secondInput = null;
    public EditText thirdInput = null;
    public EditText fourthInput = null;
    public VariantEnabledEditText variantInput = null;
    public VariantListAdapter secondaryAdapter = null;
    public ListView listView = null;
    public RecyclerView recyclerView = null;
    public VariantRecord selectedVariant = null;
    public VariantRecord previousVariant = null;
    public String currentText = "";
    public VariantRecord[] variantArray = null;
    public boolean[] checkedStates = null;
    public String[] labels = null;
    public String[] values = null;
    public AlertDialog.Builder dialogBuilder = null;
    public boolean isFirstLoad = true;
    public BusinessInsightActivity instance = null;
    public String primaryText = "";
    public String secondaryText = "";
    public String extraText = "";
    public String detailText = "";
    public String summaryText = "";
    public VariantRecord sourceVariant = null;
    public VariantRecord targetVariant = null;
    public int selectedIndex = 0;
    /**
     * Bitmask of queued drawer actions: onNavigationItemSelected sets one bit per chosen entry,
     * and each time the drawer closes onDrawerClosed runs and clears the highest-priority bit that
     * is set.
     */
    public int pageIndex = 0;
    public boolean dataLoaded;
    public boolean filterApplied;
    public Tax[] taxes;
    public Button actionButton;
    public boolean isExporting;
    public EditText searchInput;
    public Map<Integer, String> valueMap;
    public List<Tax> taxList;
    /**
     * Variant ids whose value the user edited away from the stored default, each mapped to an
     * empty string; passed to buildLayout, and cleared when the inputs are cleared or a basket is
     * picked.
     */
    public Map<Integer, String> hintMap;
    public List<Tax> inputTaxes;
    public List<Tax> outputTaxes;
    public List<Tax> pendingTaxes;
    public List<Tax> appliedTaxes;
    public List<Tax> otherTaxes;
    public Map<Integer, String> formatMap;
    /**
     * The JPEG that the sign-off button checks before generating; the No button of the overwrite
     * dialog opens this file in an image viewer.
     */
    public File exportFile;
    public boolean imageSaved;
    public Map<Integer, TextStyle> styleMap;
    public Map<Integer, TextStyle> defaultStyles;
    public List<CustomerRecord> customerList;
    public CustomerRecord[] customerArray;
    public SimpleDateFormat dateFormat;
    public SimpleDateFormat timeFormat;
    public SimpleDateFormat displayFormat;

    public ItemListAdapter4 customerTwoAdapter = null;
    public ItemListAdapter4 customerOneAdapter = null;
    /**
     * Set by the first customer button so that a list click fills the first customer field and
     * becomes selectedItem.
     */
    public boolean dirty = false;
    public String pendingName = "";
    public String customerName2 = "";
    /**
     * entryList as an array in the same order, indexed by click position when the ListView shows
     * variants.
     */
    public VariantRecord[] recordArray;
    public Button attachDetachButton;
    /**
     * Set when the ListView shows the login list; a click then copies the login's user text into
     * resultOutput as the template name. The attach button toggles this mode.
     */
    public boolean isReady;
    public BusinessInsightListAdapter printer;
    public Map<Integer, String> defaultLabels;
    public List<VariantRecord> entries;
    public HighlightListAdapter layoutHelper;
    public SimpleDateFormat dateFormatFile;

    public int eventCount = 0;
    public float lastX = 0.0F;
    /**
     * The two customer fields; the matching records are kept in selectedItem and currentItem, feed
     * placeholder keys 30 and 31, and supply the customer ids passed to every aggregate query.
     */
    public EditText customerNameField1 = null;
    public EditText customerNameField2 = null;
    public boolean initialized = false;
    public CustomerRecord selectedItem = null;
    public String company = "";
    /**
     * Bit position of this screen in AppConstants.currentIndex; a set bit asks refreshInsightData
     * to restart the screen, and the restarted instance keeps the same index through
     * AppConstants.noSelection.
     */
    public int instanceIndex = 0;
    public Map<Integer, String> variantNames;
    public Map<Integer, String> resultValues;
    /**
     * Entries that clearInputs moved out of entryList, kept so a shake can put the same record
     * objects back.
     */
    public List<VariantRecord> archivedVariants;
    /**
     * Formula variants that are not statement entries but may be referenced by one; refreshEntries
     * evaluates them together with entryList.
     */
    public List<VariantRecord> calcVariants;
    /**
     * entryList followed by calcVariants, rebuilt by refreshEntries; rebuildVariantCache copies
     * their values into titlesById.
     */
    public List<VariantRecord> filteredVariants;
    /**
     * Keyed by the variant ids of the current basket; share and email text leave out entries whose
     * id is a key here. Null means nothing is left out.
     */
    public Map<Integer, String> excludedIds;
    /**
     * When true, the next clearInputs skips saving editedFlags and entryList and only resets this
     * flag, so a later shake has no saved styles or entries to restore from that call.
     */
    public boolean exportInProgress;
    /**
     * Copies of editedFlags saved by clearInputs; a shake copies them back into editedFlags and
     * empties this map.
     */
    public Map<Integer, TextStyle> backupFlags;
    /**
     * One TextStyle per hidden formula variant, built the same way as editedFlags; refreshEntries
     * merges it into alignMap.
     */
    public Map<Integer, TextStyle> calcFlags;
    /**
     * Logins from ColorUtils.getLogins; resultArray holds the same logins sorted by user, and the
     * attach button lists them.
     */
    public List<Login> resultList;
    public Login[] resultArray;

	public ArrayList<String> historyItems;
	public String inputText = "";
	public String code = "";
	public boolean dataChanged = false;
	public int tapCounter = 0;
	public float dx = 0.0F;
	/**
	 * Holds the first date as yyyy-MM-dd, written by showDatePicker(1); recalculateItems passes
	 * its raw text as the first date of every aggregate query, and buildReportValues shows it
	 * under key 32.
	 */
	public EditText addressEdit = null;
	/**
	 * Holds the second date the same way, written by showDatePicker(2); it is passed as the second
	 * date of each query and shown under key 33.
	 */
	public EditText amountEdit = null;
	/**
	 * Note field that receives values picked in the date-time dialog, the joined text written by
	 * the edit dialog and speech recognition results.
	 */
	public VariantEnabledEditText resultField = null;
	public String pendingInput = "";
	/**
	 * Customers sorted by name; both customer list modes index it by click position.
	 */
	public CustomerRecord[] itemArray = null;
	public boolean[] checkedFlags = null;
	public String[] itemNameArray = null;
	public String email = "";
	public boolean editedState;
	/**
	 * Template name field. Every refresh and every value change clears it, so the template has to
	 * be picked again before a sign-off after any change.
	 */
	public EditText resultOutput;

    public CustomerRecord currentItem = null;
    public String pendingText = "";
    public String[] itemLabels = null;
    public boolean firstRun = true;
    public BusinessInsightActivity activityRef = null;
    public EditText searchField;
    public String filterValueD = "";
    public CustomerRecord leftItem = null;
    public CustomerRecord endItem = null;
    /**
     * Set when the ListView shows variant records; a click then opens the edit dialog for the
     * recordArray element at that position.
     */
    public boolean isBusy2;

    /**
     * Variants recomputed by the last recalculateItems call, or null when its query found none.
     */
    public List<VariantRecord> filteredItems;
    public String outputText = "";

    /**
     * A failed formula gets this value, which refreshEntries then refuses to store, so the entry
     * keeps its previous value.
     */
    public static String errorLabel = defaultMode;
    /**
     * Set by clearInputs after it saved and wiped the inputs; a shake with drawer and list closed
     * restores them only while this is true, and clears it afterwards.
     */
    public boolean hasError2;
    public boolean isSaving;
    public boolean isEditing;
    public EditText searchEdit;
    public BusinessInsightListAdapter listAdapter;
    public Map<Integer, String> nameMap;
    public List<VariantRecord> variantList;
    public Map<Integer, String> titleMap;
    public List<VariantRecord> extraVariants;
    public Map<Integer, ArrayList<Thumbnail>> thumbnailMap;
    public String selectedText;
    public Glyph[] glyphs;
    public Rect boundsRect;
    public Rect clipRect;
    public String filePath;
    public String fileName;
    public DataBasket[] baskets;
    public List<DataBasket> basketList;
    public DataBasket currentBasket;
    public boolean basketLoaded;
    public HighlightListAdapter highlightAdapter;
    public List<Login> loginList;
    public Login[] logins;
    public SimpleDateFormat dateTimeFormat;

    public boolean cacheModIndexComputed = false;
    public int currentPosition = 0;
    public ListView reportListView = null;
    public String lastInput = "";
    public boolean isSearching = false;

    public boolean isBusy;
    public ArrayList<String> matches;
    public float acceleration = 0.0f;
    public EditText calculatorEdit1 = null;
    public EditText calculatorEdit2 = null;
    public EditText edtAddress = null;
    public EditText edtInitialAmount = null;
    public VariantEnabledEditText edtCompute = null;
    public boolean isProcessing = false;
    public boolean isEditMode = false;
    public boolean isListShown = false;
    public List<CustomerRecord> bizList = null;
    public CustomerRecord sItem = null;
    public CustomerRecord newItem = null;
    public String contactPersonName = "";
    public String[] insightArray = null;
    public boolean inFlag = true;
    public boolean paramFillTo = false;
    public Activity homeCtx = null;
    public DrawerLayout drawer = null;
    public int pagetocall = 0;
    public List<VariantRecord> varRcrds;
    public SimpleDateFormat dateFormat1;
    public SimpleDateFormat dateFormat2;
    public ArrayList<Attribute> hlrtngs;

	public int status=0;

    public String placeholder = "";

    /**
     * Runs createAppFolders off the main thread and, back on the main thread, shows the folder
     * dialog when it failed; activity must be set before execute because the folder check reads
     * preferences through it.
     */
    public class LoadInsightTask extends AsyncTask<String, String, String> {

        public Activity activity = null;
        @Override
        public void onPreExecute() {
        }


        @Override
        public String doInBackground(String... args) {
            try {

                // Cleared before each attempt so a failure left over from an earlier run is not
                // reported again after a success.
                hasError = false;
                createAppFolders(activity);
            } catch (Exception e) {
                hasError = true;
            }
            return "Executed";
        }

        @Override
        public void onPostExecute(String result) {
            if(hasError){
                showFolderDialog();
                hasError = false;
            }



        }

    }


    /**
     * Reloads the shared settings store for the estimate bill screen in the background; errors are
     * dropped and nothing runs on completion. refreshInsightData starts one at the end of every
     * refresh.
     */
    public class EstimateBillTask extends AsyncTask<String, String, Object> {
        @Override
        public void onPreExecute() {}

        @Override
        public Object doInBackground(String... args) {
            try {
                AppConstants.currentSettings.clearEntries();
                AppConstants.currentSettings.importSource(AppConstants.Screen.EstimateBill);
            } catch (Exception e) {}
            return "Executed";
        }

        @Override
        public void onPostExecute(Object result) {}
    }

    /**
     * Assigned only when buildLayout returns a result; otherwise the blocks of the previous call
     * stay in use for drawing.
     */
    public Glyph[] layoutBlocks;
    /**
     * Thumbnail bitmaps keyed by a block's weight; each list is searched for the thumbnail whose
     * scale equals the block's ratio.
     */
    public Map<Integer, ArrayList<Thumbnail>> imageMap ;

    /**
     * Source and target rectangles reused for every thumbnail drawn; both are created in the
     * constructor, so they are never null here.
     */
    public Rect  srcRect ;
    public Rect _dstRect ;

	// Renders the template blocks into a bitmap and saves it as a JPEG.
	// Returns the saved path, "" when nothing is saved, or null when a usage limit blocks it.
	public String saveTemplateImage(){

        // The template name is the prefix the sign-off button copies from resultOutput; it is also
        // kept in templateName.
        String template = dataSource.prefix;
        templateName = template;
        // A blank name returns an empty string, which GenerateStatementTask treats as nothing to
        // open.
        if(templateName ==null ||templateName.isEmpty() ||templateName.trim().equals("")){
            return "";
        }

        File smartFolder;
        // On Android 11 (API 30, code R) and later the app folder lives in the public Documents
        // directory, and earlier under the external storage root; the share, print and email
        // buttons build their paths with the same rule.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            smartFolder = new File( Environment.getExternalStoragePublicDirectory( Environment.DIRECTORY_DOCUMENTS)+ File.separator+"smartfree");
        } else {
            smartFolder = new File(Environment.getExternalStorageDirectory()+ File.separator+"smartfree");
        }
        // Template file path: the app folder, then Template, then the template name with the .atl
        // extension.
        String templatePath = smartFolder.getPath() + File.separator+ "Template" + File.separator+templateName+".atl";

        // buildLayout reads the template file and returns the blocks to draw, filling their text
        // from dataSource, the database, imageMap, templateParams and hintMap.
        LayoutResult layoutResult = ShareFileBuilder.buildLayout(templatePath,dataSource, dbHelper, imageMap, templateParams, hintMap);
		if(layoutResult !=null){
			layoutBlocks = layoutResult.glyphs;
		}

        // Only the default plan is limited, and only when there are blocks: first by block count
        // against errorCode, then by the total statement quota, then by the per-day quota. With
        // errorCode 40, a 41-block layout shows the limit dialog and returns null without drawing
        // or writing anything.
        if(UsageLimits.currentPlan == UsageLimits.Plan.Default) {

            if (layoutBlocks != null) {
                if(layoutBlocks.length >errorCode) {
                    // This method runs inside doInBackground, so the dialog is posted to the main
                    // thread; the null result reaches GenerateStatementTask, which then opens
                    // nothing.
                    hostActivity.runOnUiThread(() -> showCaptureDialog(hostActivity.getString(R.string.no_of_customer_valid), hostActivity.getString(R.string.action_other_products)));
                    return null;
                } else {
                    if(dbHelper != null){
                        // consumeTotalStmtLimit returning 0 means the total quota is used up,
                        // which also stops the save with null.
                        long stamped = UsageLimits.consumeTotalStmtLimit(dbHelper);

                        if (stamped ==0){
                            hostActivity.runOnUiThread(() -> showCaptureDialog(hostActivity.getString(R.string.total_mini_estate_quota), hostActivity.getString(R.string.action_other_products)));
                            return null;
                        }
                    }

                        if(dbHelper != null) {
			// The per-day quota is consumed only after the total quota allowed this save.
			UsageLimits.consumePerDayLimit(dbHelper);
                        }
                }
            }
        }

		// Everything is drawn at gridColumns times the screen size. With a factor of 2 on a 1080 x
		// 1920 screen the bitmap is 2160 x 3840 pixels at 4 bytes each, about 33 MB; an
		// OutOfMemoryError here is caught by GenerateStatementTask.
		int factor = AppConstants.gridColumns;
		int width2= AppConstants.screenWidth;
		int height2= AppConstants.screenHeight;
		Glyph[] blocks = layoutBlocks;
		// One Paint serves all blocks; its color, style, text size, alignment and typeface are
		// saved at the start of each block and set back at its end, so every block starts from the
		// same settings.
		Paint _paint = new Paint(Paint.FILTER_BITMAP_FLAG );
		_paint.setAntiAlias(true);
		_paint.setColor(Color.TRANSPARENT);
		_paint.setStyle(Paint.Style.STROKE);
		_paint.setStrokeJoin(Paint.Join.ROUND);
		_paint.setStrokeWidth(0.5f);
		Bitmap.Config conf = Bitmap.Config.ARGB_8888;
		StaticTextLayout _tl = new StaticTextLayout(_paint);
		Bitmap bmp = Bitmap.createBitmap(factor * width2,factor * height2, conf);
		Canvas canvas = new Canvas(bmp);
		if(blocks!=null){
			for (int b = 0; b < blocks.length; b++) {
				if (blocks[b] != null && blocks[b].bounds != null) {
					int old = _paint.getColor();

					// Block bounds are in layout units and are scaled by the factor; bounds from
					// 10 to 60 with factor 2 become 20 to 120 pixels.
					Rect destRect = new Rect();
					destRect.top = blocks[b].bounds.top * factor;
					destRect.bottom = blocks[b].bounds.bottom * factor;
					destRect.left = blocks[b].bounds.left * factor;
					destRect.right = blocks[b].bounds.right * factor;

					canvas.drawRect(destRect, _paint);

					Paint.Style prevStyle = _paint.getStyle();
					// The block is filled with its column color, then the paint switches to the
					// span color for the four edges drawn next.
					_paint.setStyle(Paint.Style.FILL_AND_STROKE);
					_paint.setColor(blocks[b].column);
					canvas.drawRect(destRect, _paint);
					_paint.setColor(blocks[b].span);

					// Each edge with a positive width is drawn in the span color, its width scaled
					// by the factor.
					if (blocks[b].rightEdge > 0) {
						ColorUtils.drawRightEdge(canvas, destRect, blocks[b].rightEdge* factor, _paint);
					}

					if (blocks[b].leftEdge > 0) {
						ColorUtils.drawLeftEdge(canvas, destRect, blocks[b].leftEdge* factor, _paint);
					}

					if (blocks[b].topEdge > 0) {
						ColorUtils.drawTopEdge(canvas, destRect, blocks[b].topEdge* factor, _paint);
					}

					if (blocks[b].bottomEdge > 0) {
						ColorUtils.drawBottomEdge(canvas, destRect, blocks[b].bottomEdge* factor, _paint);
					}

					// The content area is the block shrunk by each edge and by any extra inset by
					// which scaleX, scaleY, skewX or skewY exceed that edge. Left 10, leftEdge 1,
					// scaleX 3 and factor 2 give diffX 2 and a left of 20 + 2 + 4 = 26. The result
					// goes into the shared AppConstants.clipRect, which each block overwrites.
					float diffX = blocks[b].scaleX - blocks[b].leftEdge > 0 ? blocks[b].scaleX - blocks[b].leftEdge : 0;
					AppConstants.clipRect.left = blocks[b].bounds.left * factor + (int) blocks[b].leftEdge * factor + (int) diffX * factor;

					float diffY = blocks[b].scaleY - blocks[b].topEdge > 0 ? blocks[b].scaleY - blocks[b].topEdge : 0;
					AppConstants.clipRect.top = blocks[b].bounds.top * factor + (int) blocks[b].topEdge * factor + (int) diffY * factor;

					float diffX2 = blocks[b].skewX - blocks[b].rightEdge > 0 ? blocks[b].skewX - blocks[b].rightEdge : 0;
					AppConstants.clipRect.right =  blocks[b].bounds.right * factor - (int) blocks[b].rightEdge * factor - (int) diffX2 * factor;

					float diffY2 = blocks[b].skewY - blocks[b].bottomEdge > 0 ? blocks[b].skewY - blocks[b].bottomEdge : 0;
					AppConstants.clipRect.bottom = blocks[b].bounds.bottom * factor - (int) blocks[b].bottomEdge * factor - (int) diffY2 * factor;

					_paint.setColor(blocks[b].color);
					float pixelSize = _paint.getTextSize() * factor;
					Paint.Align prevAlign = _paint.getTextAlign();
					// Alignment comes from the block's padding code; the font size is the
					// font_size array entry at the block's align index, parsed as an integer and
					// scaled. A non-numeric entry throws NumberFormatException, which
					// GenerateStatementTask catches.
					_paint.setTextAlign(ColorUtils.toTextAlign(blocks[b].padding));
					_paint.setTextSize(Integer.parseInt(AppConstants.invoiceNames[blocks[b].align]) * factor);
					Typeface typeface = _paint.getTypeface();
					// Family name from the font_family array at flagsA and style from flagsB;
					// onCreate fills both arrays, so drawing needs onCreate to have run first.
					_paint.setTypeface(Typeface.create(AppConstants.customerNames[blocks[b].flagsA], blocks[b].flagsB));

					// Text or image content is drawn only for blocks whose visible field is false;
					// for the others only the background fill and edges appear.
					if (!blocks[b].visible) {
						// stamp 0 draws the block's text, stamp 1 draws its image
						if (blocks[b].stamp == 0L) {
							// A nonzero ratio rotates the canvas by that many degrees: a positive
							// one turns around the clip's top-right corner, a negative one around
							// its bottom-left, and height and width are passed swapped to
							// layoutText. save and restore keep the rotation away from later
							// blocks.
							if (blocks[b].ratio != 0) {
								canvas.save();
								if (blocks[b].ratio > 0) {
									canvas.rotate(blocks[b].ratio, AppConstants.clipRect.left + AppConstants.clipRect.width(), AppConstants.clipRect.top);
									_tl.layoutText(blocks[b].label, AppConstants.clipRect.height(), AppConstants.clipRect.width());
									_tl.drawLines(canvas, AppConstants.clipRect.left + AppConstants.clipRect.width(), AppConstants.clipRect.top);
								} else {
									canvas.rotate(blocks[b].ratio, AppConstants.clipRect.left, AppConstants.clipRect.top + AppConstants.clipRect.height());
									_tl.layoutText(blocks[b].label, AppConstants.clipRect.height(), AppConstants.clipRect.width());
									_tl.drawLines(canvas, AppConstants.clipRect.left, AppConstants.clipRect.top + AppConstants.clipRect.height());
								}
								canvas.restore();
							} else {
								// Unrotated text is laid out within the clip width and height and
								// drawn from its top-left corner.
								_tl.layoutText(blocks[b].label, AppConstants.clipRect.width(), AppConstants.clipRect.height());
								_tl.drawLines(canvas, AppConstants.clipRect.left, AppConstants.clipRect.top);
							}
						} else if (blocks[b].stamp == 1L) {
							// Image blocks look up the thumbnails stored under their weight and
							// draw the first one whose scale equals the block's ratio, stretched
							// over the whole clip rectangle.
							if (imageMap != null && imageMap.containsKey(blocks[b].weight)) {
								ArrayList<Thumbnail> thumbnails = imageMap.get(blocks[b].weight);
								if (thumbnails != null) {
									for (int t = 0; t < thumbnails.size(); t++) {
										if (thumbnails.get(t).scale == blocks[b].ratio) {
											if (thumbnails.get(t).bitmap != null) {
												srcRect.left = 0;
												srcRect.top = 0;
												srcRect.right = thumbnails.get(t).bitmap.getWidth();
												srcRect.bottom = thumbnails.get(t).bitmap.getHeight();
												_dstRect.top = AppConstants.clipRect.top;
												_dstRect.left = AppConstants.clipRect.left;
												_dstRect.right = AppConstants.clipRect.left + AppConstants.clipRect.width();
												_dstRect.bottom = AppConstants.clipRect.top + AppConstants.clipRect.height();
												canvas.drawBitmap(thumbnails.get(t).bitmap, srcRect, _dstRect, null);
											}
											// The search ends at the first scale match even when
											// that thumbnail holds no bitmap.
											break;
										}
									}
								}

							}
						}
					}

					_paint.setColor(old);
					_paint.setTextSize(pixelSize);
					_paint.setTextAlign(prevAlign);
					_paint.setTypeface(typeface);
					_paint.setStyle(prevStyle);

				}
			}
		}
        File smartFolder2;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            smartFolder2 = new File( Environment.getExternalStoragePublicDirectory( Environment.DIRECTORY_DOCUMENTS)+ File.separator+"smartfree");
        } else {
            smartFolder2 = new File(Environment.getExternalStorageDirectory()+ File.separator+"smartfree");
        }

        String fName="";

        // An empty export name returns an empty string after drawing, so the bitmap is built but
        // never written.
        if (exportName.isEmpty() || exportName.equals("")) return fName;
        // The output is the app folder, then receiptFolderName, then exportName with .jpg; the
        // sign-off button sets PayReceipt and the biz_menu string, which is the same path the
        // share, print and email buttons look for.
        String dest = smartFolder2.getPath() +File.separator+ receiptFolderName +File.separator+ exportName+ ".jpg";
        // The path is set before writing. When the write fails, "" is returned instead, and the
        // bitmap is then not recycled.
        fName = dest;
        File fisDest = new File(dest);
        // try-with-resources closes the stream on every path; a false from compress is turned into
        // an IOException so it reaches the same catch. Quality is 100 and the format is
        // AppConstants.imageFormat.
        try (FileOutputStream fos = new FileOutputStream(fisDest)) {
            if (!bmp.compress(AppConstants.imageFormat,100, fos)) {
                throw new IOException();
            }
            fos.flush();
            // The bitmap is recycled only after a successful write and must not be drawn or read
            // afterwards.
            bmp.recycle();
        } catch (IOException ioe) {
            fName = "";
        }
		return fName;
	}

    /**
     * Callback handed to RecyclerItemClickListener. The anonymous instance below implements
     * onItemClick and onItemLongClick.
     */
    public interface ItemClickCallback {
        void onItemClick(View view, int pos);
        void onItemLongClick(View view, int pos);
    }

    /**
     * Sets the language, claims a screen index, builds the drawer, the lists and every click
     * handler, points the dataSource maps at their fields, starts the folder check and applies the
     * device id list. The data itself is loaded later, on the first onResume.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With readAgain false, the XML defaults are written only once and never overwrite values
        // the user stored.
        PreferenceManager.setDefaultValues(this, R.xml.preferences, false);
        // The language code under listPref is trimmed and must be one of the 23 codes below;
        // anything else falls back to en. A stored value of fr with a trailing space selects fr.
        String language= PreferenceManager.getDefaultSharedPreferences(this).getString(
                "listPref", "en");
        String langOption= "en";
        final String[] languageList= new String[] {
                "ar", "bn", "da", "de", "en", "es",   "fa",     "fr", "iw", "hi",
                "in", "it", "ja", "ko", "nl",   "nn", "pl", "pt", "ru", "sv",
                "tr", "zh", "ur"
        };
        // The bound 23 is the length of languageList, so the two must change together.
        for(int i=0; i < 23; i++) {
            if (language.trim().equals(languageList[i])) {
                langOption = language.trim();
                break;
            }
        }
        // The locale is applied before setContentView, so the layout inflates with strings in the
        // chosen language.
        Configuration config = new Configuration();
        config.locale = new Locale(langOption);
        getResources().updateConfiguration(config, null);
        // A restart started by refreshInsightData leaves its index in noSelection; this instance
        // takes it over and resets noSelection to -1. Otherwise it takes the next index, so with
        // selectedIndex 3 this screen uses 3 and the next new one 4.
        if (AppConstants.noSelection != -1) {
            instanceIndex = AppConstants.noSelection;
            AppConstants.noSelection = -1;
        } else {
            instanceIndex = AppConstants.selectedIndex;
            AppConstants.selectedIndex = instanceIndex + 1;
        }
        setContentView(R.layout.activity_business_insight);
        this.setTitle("");
        // hostActivity and activityRef both point at this screen; the dialog methods and the login
        // list adapter go through them.
        hostActivity = this;
        activityRef = this;

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) { AppUtils.relaxStrictMode(); }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // On Lollipop and later the status bar color is animated from its current value to the
            // coolestRealTransRed1 color.
            int colorFrom= getWindow().getStatusBarColor();
            int colorTo= androidx.core.content.ContextCompat.getColor(hostActivity, R.color.coolestRealTransRed1);
            ObjectAnimator statusBarColorAnim= ObjectAnimator.ofArgb(getWindow(),
                    "statusBarColor", colorFrom, colorTo);
            statusBarColorAnim.start();
        }

        contentView = this.findViewById(android.R.id.content);
        drawerLayout = findViewById(R.id.drawer_layout);
        // Drawer choices are not acted on when tapped; onDrawerClosed runs them only once the
        // drawer has finished closing.
        androidx.appcompat.app.ActionBarDrawerToggle toggle = new androidx.appcompat.app.ActionBarDrawerToggle(
                this, drawerLayout, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close
        ) {
            @Override
            public void onDrawerOpened(View drawerView) { super.onDrawerOpened(drawerView); }

            @Override
            public void onDrawerClosed(View drawerView) {
                super.onDrawerClosed(drawerView);

                // One action runs per callback, in this priority order. The AND mask clears the
                // handled bit. Example: pageIndex 0x06 runs the preferences screen, and 0x06 &
                // ~0x04 leaves 0x02, so the profile screen runs on the next callback.
                if ((pageIndex & 0x04) != 0) {
                    Intent intent= new Intent(hostActivity, WeBillPreferencesActivity.class);
                    startActivity(intent);
                    pageIndex &= ~0x04;
                } else if ((pageIndex & 0x02) != 0) {
                    Intent intent= new Intent(hostActivity, ProfileActivity.class);
                    startActivity(intent);
                    pageIndex &= ~0x02;
                } else if ((pageIndex & 0x10) != 0) {
                    showTroubleshootDialog();
                    pageIndex &= ~0x10;
                } else if ((pageIndex & 0x20) != 0) {
                    contactHome();
                    pageIndex &= ~0x20;
                } else if ((pageIndex & 0x01) != 0) {
                    // The store app is tried first with a market link; when no app handles it, the
                    // same page opens in a browser. The flags open it as a separate document that
                    // leaves no history entry.
                    Uri uriPlayStore= Uri.parse("market://details?id=com.abillcompany.abill");
                    Intent intent= new Intent(Intent.ACTION_VIEW, uriPlayStore);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY |
                            Intent.FLAG_ACTIVITY_MULTIPLE_TASK | Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
                    try {
                        startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                        intent= new Intent(Intent.ACTION_VIEW, Uri.parse(
                                "http://play.google.com/store/apps/details?id=com.abillcompany.abill"));
                        startActivity(intent);
                    }
                    pageIndex &= ~0x01;
                } else if ((pageIndex & 0x40) != 0) {
                    Intent intent= new Intent(hostActivity, FAQActivity.class);
                    startActivity(intent);
                    pageIndex &= ~0x40;
                } else if ((pageIndex & 0x80) != 0) {
                    showDownloadDialog();
                    pageIndex &= ~0x80;
                } else if ((pageIndex & 0x0100) != 0) {
                    showSubscriptionDialog();
                    pageIndex &= ~0x0100;
                } else if ((pageIndex & 0x0200) != 0) {
                    Intent intent= new Intent(Intent.ACTION_VIEW, Uri.parse(
                            "https://vendor-site.example/privacy-policy"));
                    startActivity(intent);
                    pageIndex &= ~0x0200;
                } else if ((pageIndex & 0x0400) != 0) {
                    Intent intent= new Intent(Intent.ACTION_VIEW, Uri.parse(
                            "https://vendor-site.example/"));
                    startActivity(intent);
                    pageIndex &= ~0x0400;
                }
            }
        };
        // syncState sets the toolbar toggle icon to match the drawer's current open or closed
        // state.
        drawerLayout.setDrawerListener(toggle);
        toggle.syncState();

        NavigationView navigationView= findViewById(R.id.nav_view);
        // This activity receives navigation item clicks, which only queue bits in pageIndex for
        // the close callback above.
        navigationView.setNavigationItemSelectedListener(this);
        sensorManager= (SensorManager) getSystemService(Context.SENSOR_SERVICE);

        // listView is the one floating pick list shared by the customer, basket, login and variant
        // modes; recyclerView shows the statement entries.
        listView= (ListView) findViewById(R.id.listViewNote);
        recyclerView = (RecyclerView) findViewById(R.id.recycleDescSrv);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getApplicationContext());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(new androidx.recyclerview.widget.DefaultItemAnimator());
        // Orientation 1 is vertical, matching the vertical LinearLayoutManager set above.
        recyclerView.addItemDecoration(new DividerItemDecoration(this, 1));
        recyclerView.addOnItemTouchListener(new RecyclerItemClickListener(this, recyclerView,
                new ItemClickCallback() {
                    // A tap on a calculated entry (calculation 1) or one with flag 1 shows its
                    // value read-only; any other entry opens the edit dialog, titled with its
                    // resource string when application is nonzero and with its name otherwise. A
                    // bad position, such as -1, throws inside the try and is ignored.
                    public void onItemClick(View view, final int pos){
                        try {
                            if(entryList != null && entryList.size() > 0) {
                                final VariantRecord selected = entryList.get(pos);
                                String title= (selected.application != 0L) ? hostActivity.getString((int) selected.resId) : selected.name;
                                if((selected.calculation == 1) || (selected.flag == 1)) {
                                    showCaptureDialog(selected.name, selected.value);
                                } else {
                                    showEditDialog(title, (int) selected.id, selected, (int) selected.calculation);
                                }
                            }
                        } catch (Exception e){}
                    }

                    // A long press follows the same read-only rule, but an editable entry goes
                    // straight to the date-time picker, with no parent dialog to close afterwards.
                    public void onItemLongClick(View view, final int pos){
                        try {
                            if(entryList != null && entryList.size() > 0) {
                                final VariantRecord selected = entryList.get(pos);
                                if (selected.application != 0L) {
                                    hostActivity.getString((int) selected.resId);
                                }
                                if((selected.calculation == 1) || (selected.flag == 1)) {
                                    showCaptureDialog(selected.name, selected.value);
                                } else {
                                    showDateTimePicker((int) selected.id, null);
                                }
                            }
                        } catch (Exception e){}
                    }
                }));
        ((RelativeLayout) findViewById(R.id.content_business_insight)).setOnTouchListener(
              new CanvasTouchListener(this, false, null) {
                @Override
                public void onSwipeRight() {}
                @Override
                public void onSwipeLeft() {}
                @Override
                public void onSwipeUp() {
                    if(listView.getVisibility() == View.VISIBLE) {
                        if(listView.getVisibility() == View.VISIBLE) { hideListView(); }
                    } else { clearInputs(); }
                }
                @Override
                public void onSwipeDown() {
                    if(listView.getVisibility() == View.VISIBLE) {
                        if(listView.getVisibility() == View.VISIBLE) { hideListView(); }
                    } else { clearInputs(); }
                }
            }
        );
        // errorCode caps the block count of a statement on the default plan; the shared settings
        // store is created only once and then kept in AppConstants for later screens.
        dbHelper = SingletonHolder.getInstance();
        errorCode = dbHelper.getSizeLimit();
        if (AppConstants.currentSettings == null) {
            AppConstants.currentSettings = new DictionaryStore(this, dbHelper);
        }

        // dialogBuilder holds the overwrite question of the sign-off button: its title is set
        // here, its buttons further down in this method and its message each time it is shown.
        dialogBuilder= new AlertDialog.Builder(hostActivity);
        String alertMessage= getString(R.string.statement_exist);
        dialogBuilder.setTitle(alertMessage);
        new AlertDialog.Builder(hostActivity);
        new AlertDialog.Builder(hostActivity);
        final Resources resources = getResources();

        // Returning false lets the toolbar handle the touch normally after the list is hidden; the
        // field listeners below work the same way.
        toolbar.setOnTouchListener(new View.OnTouchListener() {
            @Override public boolean onTouch(View v, MotionEvent event) {
                hideListView();
                return false;
            }
        });
        customerNameField1 = (EditText) findViewById(R.id.editTextCustName1);
        customerNameField2 = (EditText) findViewById(R.id.editTextCustName2);
        // addressEdit and amountEdit are the two date fields, editTextDate1 and editTextDate2.
        addressEdit = (EditText) findViewById(R.id.editTextDate1);
        resultField = (VariantEnabledEditText) findViewById(R.id.editTextNoteContent);
        amountEdit = (EditText) findViewById(R.id.editTextDate2);

        Button buttonSelect1= (Button) findViewById(R.id.btnCustName1);
        Button buttonSelect4= (Button) findViewById(R.id.btnCustName2);
        Button buttonSelect2= (Button) findViewById(R.id.buttonDate1);
        Button buttonSelect3= (Button) findViewById(R.id.buttonDate2);

        // Each button label gets the from or to word appended in square brackets, so the two
        // customer buttons and the two date buttons can be told apart.
        buttonSelect1.setText(new StringBuilder().append(buttonSelect1.getText().toString()).append(" [ ")
                .append(hostActivity.getString(R.string.from_text)).append(" ]").toString());
        buttonSelect4.setText(new StringBuilder().append(buttonSelect4.getText().toString()).append(" [ ")
                .append(hostActivity.getString(R.string.biz_repo_to)).append(" ]").toString());
        buttonSelect2.setText(new StringBuilder().append(buttonSelect2.getText().toString()).append(" [ ")
                .append(hostActivity.getString(R.string.from_text)).append(" ]").toString());
        buttonSelect3.setText(new StringBuilder().append(buttonSelect3.getText().toString()).append(" [ ")
                .append(hostActivity.getString(R.string.biz_repo_to)).append(" ]").toString());

        attachDetachButton = (Button) findViewById(R.id.buttonAttachDetach);
        resultOutput = (EditText) findViewById(R.id.spinnerTempList);
        ImageButton buttonSelect8= (ImageButton) findViewById(R.id.buttonShareService);
        ImageButton buttonSelect9= (ImageButton) findViewById(R.id.buttonPrintSrv);
        Button buttonSelect15= (Button) findViewById(R.id.buttonSignOffSrv);
        ImageButton buttonSelect10= (ImageButton) findViewById(R.id.buttonEmail);
        ImageButton buttonSelect11= (ImageButton) findViewById(R.id.buttonAttachAccounts);
        Button buttonSelect12= (Button) findViewById(R.id.buttonAttach);
        buttonSelect12.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The attach button opens the camera drawing screen with extra act set to 13 and
                // finishes this screen.
                Intent intent= new Intent(hostActivity, CameraDrawActivity.class);
                intent.putExtra("act", 13);
                startActivity(intent);
                finish();
            }
        });
        Button buttonSelect6= (Button) findViewById(R.id.buttonClear);
        buttonSelect6.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) { clearInputs(); }
        });
        // This hides the list directly instead of through hideListView, so isListShown is left
        // unchanged.
        resultOutput.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                listView.setVisibility(View.INVISIBLE); return false;
            }
        });

        customerNameField1.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                hideListView();
                return false;
            }
        });
        customerNameField2.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                hideListView();
                return false;
            }
        });
        addressEdit.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                hideListView();
                return false;
            }
        });
        amountEdit.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                hideListView();
                return false;
            }
        });
        resultField.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) { return false; }
        });
        final BusinessInsightActivity parent= this;
        // Shows the baskets with the current basket highlighted and sets hasChanges, so a list
        // click saves the pick as the current basket; nothing opens until refreshInsightData has
        // filled fieldArray.
        buttonSelect11.setOnClickListener(new View.OnClickListener() { @Override
            public void onClick(View v) {
                listView.setVisibility(View.INVISIBLE);
                // HighlightListAdapter gets a one-element array with the current basket, or with
                // an empty basket when none is current.
                DataBasket[] selection= new DataBasket[1];
                selection[0] = new DataBasket();

                if (selectedEntry != null) {
                    selection[0] = selectedEntry;
                }
                if (fieldArray != null) {
                    layoutHelper =
                            new HighlightListAdapter(parent.hostActivity, fieldArray,
                                    selection, resources, 1);
                    listView.setAdapter(null);
                    listView.setAdapter(layoutHelper);
                    resizeListView(layoutHelper,parent.hostActivity);
                    listView.setVisibility(View.VISIBLE);
                    dirty = false;
                    flagI = false;
                    isBusy = false;
                    flagK = false;
                    isBusy2 = false;
                    flagL = false;
                    hasChanges = true;
                    isReady = false;
                }
            }
        });
        buttonSelect15.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listView.setVisibility(View.INVISIBLE);
                // A blank template name stops the sign-off with a hint, before anything is
                // computed.
                if(resultOutput == null || StringUtils.textEquals(resultOutput, "") ||
                        StringUtils.isBlank(resultOutput)) {
                    showSnackbar(hostActivity.getString(R.string.template_selection));
                    return;
                }
                    try {
                        // The entries as shown go into the list the statement is built from,
                        // then data is refreshed, variants are cached and the statement is prepared
                        // before recalculation. The template name is taken first as the output's
                        // prefix, because refreshInsightData clears its field.
                        dataSource.prefix= resultOutput.getText().toString().trim();
                        refreshEntries();
                        refreshInsightData();
                        rebuildVariantCache();
                        buildReportValues();
                        if (dataChanged) { dataChanged = false; }
                        recalculateItems();
                        // These two names fix the output path used by saveTemplateImage; the
                        // share, print and email buttons build the same path from the same string.
                        exportName= hostActivity.getString(R.string.biz_menu);
                        receiptFolderName = "PayReceipt";
                        File billsFolder;
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                            billsFolder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS) +
                                    File.separator + "smartfree");
                        } else {
                            billsFolder = new File(Environment.getExternalStorageDirectory() +
                                    File.separator + "smartfree");
                        }
                        String fileName = (exportName.isEmpty() || exportName.equals("")) ?
                                "" : (billsFolder.getPath() + File.separator + receiptFolderName + File.separator +
                                exportName + ".jpg");
                        exportFile = new File(fileName);

                        // A missing file starts generation at once; an existing one asks first. A
                        // constructor never yields null, so only exists decides, and an empty path
                        // never exists.
                        if (exportFile == null || !exportFile.exists()) {
                            firstRun = false;
                            GenerateStatementTask task = new GenerateStatementTask();
                            task.context = hostActivity;
                            task.execute(new String[] {""});
                        } else {
                            String outputFormat= hostActivity.getString(R.string.want_to_overwrite);
                            // The question is shown in red through an HTML font tag.
                            dialogBuilder.setMessage(Html.fromHtml(
                                    "<font color='#FF0000'>" + outputFormat + "</font>"));
                            AlertDialog dialog1 = dialogBuilder.show();
                            dialog1.getButton(DialogInterface.BUTTON_NEGATIVE).
                                    setTextColor(Color.BLACK);
                            dialog1.getButton(DialogInterface.BUTTON_POSITIVE).
                                    setTextColor(Color.BLACK);
                            dialog1.getWindow().setBackgroundDrawableResource(R.color.transparentWhite);
                            // The dialog is resized to 75 % of the screen width and 33 % of its
                            // height, so a 1080 x 1920 screen gives 810 x 633 pixels.
                            DisplayMetrics displayMetrics = new DisplayMetrics();
                            getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
                            int width = displayMetrics.widthPixels;
                            int height = displayMetrics.heightPixels;
                            WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
                            lp.copyFrom(dialog1.getWindow().getAttributes());
                            lp.width = (int)(width * 0.75f);
                            lp.height = (int)(height * 0.33f);
                            dialog1.getWindow().setAttributes(lp);
                        }
                } catch (Exception e) {}
            }
        });
        // Yes regenerates the image; No opens the existing file in an image viewer. Both clear
        // firstRun and close the question.
        dialogBuilder.setPositiveButton(getString(R.string.string_yes), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                firstRun = false;
                dialog.cancel();
                GenerateStatementTask task = new GenerateStatementTask();
                task.context = hostActivity;
                task.execute(new String[] {""});
            }
        });
        dialogBuilder.setNegativeButton(getString(R.string.string_no), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                firstRun = false;
                dialog.cancel();
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_VIEW);
                intent.setDataAndType(Uri.fromFile(exportFile), "image/*");
                startActivity(intent);
            }
        });
        // Share builds a text line pair for each entry whose id is not in excludedIds. With the
        // saved image it shares the image together with the text; without it, it shares text only
        // and says that no statement was found.
        buttonSelect8.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UsageLimits.Plan decision = UsageLimits.Plan.Default;
                final StringBuilder sb= new StringBuilder();
                boolean empty= false;
                listView.setVisibility(View.INVISIBLE);
                File billsFolder;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                    billsFolder = new File(Environment.getExternalStoragePublicDirectory(
                            Environment.DIRECTORY_DOCUMENTS) +
                            File.separator + "smartfree");
                } else {
                    billsFolder = new File(Environment.getExternalStorageDirectory() +
                            File.separator + "smartfree");
                }
                String filePath = (billsFolder.getPath() +
                        File.separator + "PayReceipt" + File.separator +
                        hostActivity.getString(R.string.biz_menu) + ".jpg");
                File fileCache;
                try {
                    fileCache = new File(filePath);
                } catch (Exception e) { return; }
                // empty is true when the saved image exists.
                empty= fileCache.exists();

                Intent intent;
                if(empty) {
                    if(entryList != null && entryList.size() > 0) {
                        for(int loop1 = 0; loop1 < entryList.size(); loop1++) {
                            if(excludedIds == null || !excludedIds.containsKey((int) entryList.get(loop1).id)) {
                                // Each entry gives its name, six spaces and its value, then a
                                // separator line.
                                sb.append(entryList.get(loop1).name); sb.append("      ");
                                sb.append(entryList.get(loop1).value);
                                sb.append("\n"); sb.append("'''''' '''' ''''''"); sb.append("\n");
                            }
                        }
                    }
                    firstRun = false;
                    intent = new Intent();
                    intent.setAction(Intent.ACTION_SEND);
                    intent.setType("image/*");
                    intent.putExtra(Intent.EXTRA_SUBJECT, hostActivity.getString(R.string.biz_menu));
                    intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(fileCache));
                    // With textAttach on, the default plan sends the entry text plus a promotion
                    // line and other plans the text alone; with it off, only the default plan
                    // sends the promotion line and other plans send no text.
                    if(PreferenceManager.getDefaultSharedPreferences(hostActivity).
                            getBoolean("textAttach", false)) {
                        if(UsageLimits.currentPlan != decision) {
                            intent.putExtra(Intent.EXTRA_TEXT, sb.toString());
                        } else {
                            intent.putExtra(Intent.EXTRA_TEXT, sb.toString() + "\n"
                                    + "... \n\nFree limited, download now! https://play.google.com/store/apps/details?id=com.abillcompany.abilldemo");
                        }
                    } else {
                        if(UsageLimits.currentPlan == decision) {
                            intent.putExtra(Intent.EXTRA_TEXT,
                                    "... \n\nFree limited, download now! https://play.google.com/store/apps/details?id=com.abillcompany.abilldemo");
                        }
                    }
                } else {
                    showSnackbar(hostActivity.getString(R.string.no_statement_found));
                    if(entryList != null && entryList.size() > 0) {
                        for(int loop1 = 0; loop1 < entryList.size(); loop1++) {
                            if(excludedIds == null || !excludedIds.containsKey((int) entryList.get(loop1).id)) {
                                sb.append(entryList.get(loop1).name); sb.append("      ");
                                sb.append(entryList.get(loop1).value); sb.append("\n'''''' '''' ''''''\n");
                            }
                        }
                    }
                    firstRun = false;
                    intent = new Intent();
                    intent.setAction(Intent.ACTION_SEND);
                    intent.setType("text/plain");
                    intent.putExtra(Intent.EXTRA_SUBJECT, hostActivity.getString(R.string.biz_menu));

                    if(PreferenceManager.getDefaultSharedPreferences(hostActivity).
                            getBoolean("textAttach", false)) {
                        if (UsageLimits.currentPlan != decision) {
                            intent.putExtra(Intent.EXTRA_TEXT, sb.toString());
                        } else {
                            intent.putExtra(Intent.EXTRA_TEXT, sb.toString() + "\n"
                                    + "... \n\nFree limited, download now! https://play.google.com/store/apps/details?id=com.abillcompany.abilldemo");
                        }
                    } else {
                        if (UsageLimits.currentPlan == decision) {
                            intent.putExtra(Intent.EXTRA_TEXT,
                                    "... \n\nFree limited, download now! https://play.google.com/store/apps/details?id=com.abillcompany.abilldemo");
                        }
                    }
                }
                // The chooser lets the user pick the target app each time.
                startActivity(Intent.createChooser(intent, hostActivity.getString(R.string.share_using)));
            }
        });
        // Print needs the saved image; it is decoded as ARGB_8888 and handed to PrintHelper with
        // scale mode 1, which fits the whole image on the page.
        buttonSelect9.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listView.setVisibility(View.INVISIBLE);
                boolean empty= false;
                File billsFolder;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                    billsFolder = new File(Environment.getExternalStoragePublicDirectory(
                            Environment.DIRECTORY_DOCUMENTS) +
                            File.separator + "smartfree");
                } else {
                    billsFolder = new File(Environment.getExternalStorageDirectory() +
                            File.separator + "smartfree");
                }
                String filePath = (billsFolder.getPath() +
                        File.separator + "PayReceipt" + File.separator +
                        hostActivity.getString(R.string.biz_menu) + ".jpg");
                File fileCache;
                try {
                    fileCache = new File(filePath);
                } catch (Exception e) { return; }
                empty= fileCache.exists();

                if(empty){
                    firstRun = false;
                    androidx.print.PrintHelper photoPrinter = new androidx.print.PrintHelper(hostActivity);
                    photoPrinter.setScaleMode(1);
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    options.inPreferredConfig = Bitmap.Config.ARGB_8888;
                    Bitmap bitmap = BitmapFactory.decodeFile(filePath, options);

                    photoPrinter.printBitmap(hostActivity.getString(R.string.print_me), bitmap);
                } else {
                    showSnackbar(hostActivity.getString(R.string.no_statement_found));
                }
            }
        });
        // Email builds the same text as share, attaches the image only when it exists, and ends
        // with type message/rfc822 so mail apps are offered.
        buttonSelect10.setOnClickListener(new View.OnClickListener() { @Override
            public void onClick(View v) {
                UsageLimits.Plan decision= UsageLimits.Plan.Default;
                final StringBuilder sb= new StringBuilder();
                listView.setVisibility(View.INVISIBLE);
                File billsFolder;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                    billsFolder = new File(Environment.getExternalStoragePublicDirectory(
                            Environment.DIRECTORY_DOCUMENTS) +
                            File.separator + "smartfree");
                } else {
                    billsFolder = new File(Environment.getExternalStorageDirectory() +
                            File.separator + "smartfree");
                }
                String filePath = (billsFolder.getPath() +
                        File.separator + "PayReceipt" + File.separator +
                        hostActivity.getString(R.string.biz_menu) + ".jpg");
                File fileCache= null;
                try {
                    fileCache = new File(filePath);
                } catch (Exception e) {}

                if(fileCache != null && fileCache.exists()) {
                    if (entryList != null && entryList.size() > 0) {
                        for (int loop1 = 0; loop1 < entryList.size(); loop1++) {
                            if (excludedIds == null || !excludedIds.containsKey((int) entryList.get(loop1).id)) {
                                sb.append(entryList.get(loop1).name); sb.append("      ");
                                sb.append(entryList.get(loop1).value);
                                sb.append("\n"); sb.append("'''''' '''' ''''''"); sb.append("\n");
                            }
                        }
                    }
                    Uri filePathURIPhoto = Uri.fromFile(fileCache);
                    Intent emailIntent = new Intent(Intent.ACTION_SEND);
                    emailIntent.setType("text/plain");
                    emailIntent.putExtra(Intent.EXTRA_SUBJECT, hostActivity.getString(R.string.biz_menu));
                    if (PreferenceManager.getDefaultSharedPreferences(hostActivity).
                            getBoolean("textAttach", false)) {
                        if(UsageLimits.currentPlan != decision) {
                            emailIntent.putExtra(Intent.EXTRA_TEXT, sb.toString());
                        } else {
                            emailIntent.putExtra(Intent.EXTRA_TEXT, sb.toString() + "\n"
                                    + "... \n\nFree limited, download now! https://play.google.com/store/apps/details?id=com.abillcompany.abilldemo");
                        }
                    } else {
                        if (UsageLimits.currentPlan == decision) {
                            emailIntent.putExtra(Intent.EXTRA_TEXT,
                                    "... \n\nFree limited, download now! https://play.google.com/store/apps/details?id=com.abillcompany.abilldemo");
                        }
                    }
                    emailIntent.putExtra(Intent.EXTRA_STREAM, filePathURIPhoto);
                    // This second setType replaces the text/plain type set above.
                    emailIntent.setType("message/rfc822");
                    try {
                        startActivity(Intent.createChooser(emailIntent,
                                hostActivity.getString(R.string.send_mail)));
                    } catch (ActivityNotFoundException exception) {
                        showSnackbar(hostActivity.getString(R.string.no_email_client));
                    }
                } else {
                    showSnackbar(hostActivity.getString(R.string.no_statement_found));
                    if (entryList != null && entryList.size() > 0) {
                        for (int loop1 = 0; loop1 < entryList.size(); loop1++) {
                            if (excludedIds == null || !excludedIds.containsKey((int) entryList.get(loop1).id)) {
                                sb.append(entryList.get(loop1).name); sb.append("      ");
                                sb.append(entryList.get(loop1).value);
                                sb.append("\n'''''' '''' ''''''\n");
                            }
                        }
                    }
                    final Intent emailIntent = new Intent(Intent.ACTION_SEND);
                    emailIntent.setType("text/plain");
                    emailIntent.putExtra(Intent.EXTRA_SUBJECT, hostActivity.getString(R.string.biz_menu));

                    if (PreferenceManager.getDefaultSharedPreferences(hostActivity).
                            getBoolean("textAttach", false)) {
                        if (UsageLimits.currentPlan != decision) {
                            emailIntent.putExtra(Intent.EXTRA_TEXT, sb.toString());
                        } else {
                            emailIntent.putExtra(Intent.EXTRA_TEXT, sb.toString() + "\n"
                                    + "... \n\nFree limited, download now! https://play.google.com/store/apps/details?id=com.abillcompany.abilldemo");
                        }
                    } else {
                        if (UsageLimits.currentPlan == decision) {
                            emailIntent.putExtra(Intent.EXTRA_TEXT,
                                    "... \n\nFree limited, download now! https://play.google.com/store/apps/details?id=com.abillcompany.abilldemo");
                        }
                    }
                    emailIntent.setType("message/rfc822");
                    try {
                        startActivity(Intent.createChooser(emailIntent,
                                hostActivity.getString(R.string.send_mail)));
                    } catch (ActivityNotFoundException exception) { }
                }
            }
        });

        // Opens the customer list for the first customer field; without loaded customers nothing
        // opens. dirty routes the later list click to field 1.
        buttonSelect1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isReady = false;
                if(listView == null) { return; }
                CustomerRecord[] misc= new CustomerRecord[1];
                misc[0] = new CustomerRecord();
                if (itemArray == null) { return; }
                customerOneAdapter = new ItemListAdapter4(
                        hostActivity, itemArray, misc, resources, 5);
                listView.setAdapter(null);
                listView.setAdapter(customerOneAdapter);
                resizeListView(customerOneAdapter,hostActivity);
                listView.setVisibility(View.VISIBLE);
                dirty = true;
                flagI = false;
                isBusy = false;
                flagK = false;
                isBusy2 = false;
                flagL = false;
                hasChanges = false;
                isReady = false;
            }
        });
        // Same list for the second customer field; flagI routes the list click there instead.
        buttonSelect4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isReady = false;
                if(listView == null) { return; }
                CustomerRecord[] misc= new CustomerRecord[1];
                misc[0] = new CustomerRecord();
                if (itemArray == null) { return; }
                customerTwoAdapter = new ItemListAdapter4(
                        hostActivity, itemArray, misc, resources, 5);
                listView.setAdapter(null);
                listView.setAdapter(customerTwoAdapter);
                resizeListView(customerTwoAdapter,hostActivity);
                listView.setVisibility(View.VISIBLE);
                dirty = false;
                flagI = true;
                isBusy = false;
                flagK = false;
                isBusy2 = false;
                flagL = false;
                hasChanges = false;
                isReady = false;
            }
        });
        // Each date button writes today into its field at once and opens a picker that keeps that
        // field updated.
        buttonSelect2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isReady = false;
                showDatePicker(1);
            }
        });
        buttonSelect3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isReady = false;
                showDatePicker(2);
            }
        });
        // One handler serves every list mode. flagL blocks them all; otherwise the list is hidden
        // and the first matching mode wins: flagK (nothing more), hasChanges (basket), isBusy2
        // (variant edit), isReady (template name), then flagI (second customer) and dirty (first
        // customer).
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if(flagL) { } else {
                    hideListView();
                    if(flagK || isBusy2 || hasChanges || isReady) {
                        if(!flagK) {
                            if(hasChanges) {
                                // A newly picked basket starts without edit marks.
                                hintMap.clear();
                                DataBasket basket = fieldArray[position];
                                selectedEntry = basket;
                                int basketId = (int) basket.id;

                                // variants already attached to the chosen basket
                                List<VariantRecord> userDefinedEntries = new ArrayList<VariantRecord>();
                                SQLiteDatabase database = dbHelper.getWritableDatabase();
                                // Loads the variant ids and names already attached to the picked
                                // basket, whose id is used as an int.
                                try (Cursor cursor = database.rawQuery("SELECT C.VariantID, D.VariantName FROM VariantTbl AS D JOIN DataBasketTblV2 AS C ON C.VariantID= D.VariantID WHERE C.DataBaskID="
                                            + basketId + " AND C.VariantID <> 0 ", null)) {
                                    if (cursor != null && cursor.moveToFirst()) {
                                        do {
                                            VariantRecord record = new VariantRecord();
                                            record.id = cursor.getInt(0);
                                            record.name = cursor.getString(1);
                                            record.application = 0L;
                                            userDefinedEntries.add(record);
                                        } while (cursor.moveToNext());
                                    }
                                } catch (Exception e) {}
                                if (userDefinedEntries.size() == 0) {
                                    userDefinedEntries = null;
                                }
                                if (selectedEntry != null) {
                                    // excludedIds now follows the picked basket, so share and
                                    // email skip its variants.
                                    excludedIds = dbHelper.getBasketVariantIds((int) selectedEntry.id);
                                } else {
                                    excludedIds = null;
                                }

                                basket.id = selectedEntry.id;

                                // variants that are not bound to an application
                                List<VariantRecord> inactiveVariants = new ArrayList<VariantRecord>();
                                SQLiteDatabase database2 = dbHelper.getWritableDatabase();
                                try {
                                    // All variants not tied to an application, with the columns
                                    // saveDataBasket needs: id, combination, statement flag,
                                    // function and flag.
                                    Cursor cursor = database2.rawQuery("SELECT * FROM VariantTbl WHERE VarApplication= 0",
                                            null);
                                    if (cursor != null && cursor.moveToFirst()) {
                                        do {
                                            VariantRecord record = new VariantRecord();
                                            record.id = cursor.getInt(0);
                                            record.stmtCombination = cursor.getString(9);
                                            record.bizInsightStmt = cursor.getInt(19);
                                            record.function = cursor.getInt(25);
                                            record.flag = cursor.getInt(26);
                                            inactiveVariants.add(record);
                                        } while (cursor.moveToNext());
                                        cursor.close();
                                    }
                                } catch (Exception e) {}
                                List<VariantRecord> allVariants = null;
                                if (inactiveVariants.size() != 0) {
                                    allVariants = inactiveVariants;
                                }
                                // Every free variant the basket already holds is marked as in the
                                // statement and selected, and the basket gets StatementResv1 = 1,
                                // the flag refreshInsightData looks for to find the current
                                // basket.
                                if(userDefinedEntries != null && userDefinedEntries.size() > 0) {
                                    for (int loop1 = 0; loop1 < userDefinedEntries.size(); loop1++) {
                                        for (int loop2 = 0; allVariants != null && loop2 < allVariants.size(); loop2++) {
                                            final VariantRecord userVariant= allVariants.get(loop2);
                                            if (userDefinedEntries.get(loop1).id == userVariant.id) {
                                                basket.statementResv1 = 1L;
                                                userVariant.bizInsightStmt = 1; userVariant.selected = true;
                                                allVariants.set(loop2, userVariant);
                                            }
                                        }
                                    }
                                }
                                // A result of 1 from saveDataBasket clears the inputs and reloads
                                // everything; any other result leaves the screen as it is.
                                switch (dbHelper.saveDataBasket(basket, allVariants)) {
                                    case 1:
                                        clearInputs();
                                        hasChanges = false; refreshInsightData();
                                        break;
                                    default:
                                }
                            } else {
                                if(isBusy2) {
                                    // recordArray is entryList as an array in the same order.
                                    final VariantRecord selected= recordArray[position];
                                    String title = (selected.application != 0L) ?
                                            hostActivity.getString((int) selected.resId) : selected.name;
                                    showEditDialog(title, (int) selected.id, selected, (int) selected.calculation);
                                } else {
                                    if (isReady) {
                                        final String nameValue;
                                        // The login's user text becomes the template name and a
                                        // blank user clears the field; the list is hidden and the
                                        // login mode ends.
                                        if(resultList != null && resultList.get(position) != null) {
                                            nameValue = resultList.get(position).user;
                                            try {
                                                if(!nameValue.trim().equals("")) {
                                                    resultOutput.setText(nameValue);
                                                } else {
                                                    resultOutput.setText("");
                                                }
                                                listView.setVisibility(View.INVISIBLE);
                                                isReady = false;
                                            } catch (Exception e) {}
                                        }
                                    }
                                }
                            }
                        }
                    } else {
                        if (flagI) {
                            // The picked customer fills the second field and becomes currentItem,
                            // and the aggregate values are recomputed at once.
                            CustomerRecord selected= itemArray[position];
                            customerNameField2.setText(selected.name);
                            currentItem = selected;
                            pendingName = "";
                            recalculateItems();
                        } else {
                            if (dirty) {
                                CustomerRecord selected= itemArray[position];
                                customerNameField1.setText(selected.name);
                                selectedItem = selected;
                                pendingName = "";
                                recalculateItems();
                            }
                        }
                    }
                }
                // Every list click, in any mode, ends with dataChanged cleared.
                dataChanged = false;
            }
        });
        // Toggles the login list. When it is closed, the list opens and the template field is
        // cleared, and login mode starts only when the list has rows; when it is open, the list is
        // hidden and every mode flag is reset.
        attachDetachButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v){
                if(isReady == false) {
                    // Arrays.asList gives a fixed-size list backed by the sorted resultArray, so
                    // list positions match the sorted order.
                    if (resultArray != null) { resultList = Arrays.asList(resultArray); }
                    printer = new BusinessInsightListAdapter(
                            activityRef, resources, resultList
                    );
                    resultOutput.setText("");
                    listView.setAdapter(null);
                    listView.setAdapter(printer);
                    resizeListView(printer, hostActivity);
                    listView.setVisibility(View.VISIBLE);
                    if(printer.getCount() > 0 ) {
                        dirty = false;
                        flagI = false;
                        isBusy = false;
                        flagK = false;
                        isBusy2 = false;
                        flagL = false;
                        hasChanges = false;
                        isReady = true;
                    }
                } else {
                    hideListView();
                    dirty = false;
                    flagI = false;
                    isBusy = false;
                    flagK = false;
                    isBusy2 = false;
                    flagL = false;
                    hasChanges = false;
                    isReady = false;
                }
            }
        });

        // The font family, style and size arrays must be in place before saveTemplateImage indexes
        // them.
        AppConstants.customerNames = getResources().getStringArray(R.array.font_family);
        AppConstants.serviceNames = getResources().getStringArray(R.array.font_style);
        AppConstants.invoiceNames = getResources().getStringArray(R.array.font_size);
        // titlesById becomes labelMap, and the eight placeholder keys that resetLabelOverrides
        // also blanks start out empty.
        dataSource.titlesById = labelMap;
        dataSource.titlesById.put(23, "");
        dataSource.titlesById.put(24, "");
        dataSource.titlesById.put(30, "");
        dataSource.titlesById.put(31, "");
        dataSource.titlesById.put(32, "");
        dataSource.titlesById.put(33, "");
        dataSource.titlesById.put(29, "");
        dataSource.titlesById.put(34, "");
        dataSource.pageTitles = defaultLabels;

        // The folder check runs each time the screen is created; a failure ends in the folder
        // dialog.
        LoadInsightTask task = new LoadInsightTask();
        task.activity = hostActivity;
        task.execute(new String[]{""});
        // When this device's ANDROID_ID equals one of the listed ids, ignoring case and
        // surrounding spaces, the plan becomes the subscription plan for the whole process. Any
        // exception, such as a null id, is ignored and leaves the plan as it was.
        String deviceID = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
        String[] clientIDs= new String[] {
                "DEVICE_ID_1",
                "DEVICE_ID_2",
                "XXX", "XXX", "XXX", "XXX", "XXX",
                "XXX", "XXX",
                "XXX", "XXX", "XXX", "XXX",
                "XXX", "XXX", "XXX",
        };
        try {
            for(int i=0; i < clientIDs.length; i++) {
                if (clientIDs[i] != null && deviceID.toUpperCase().trim().equals(
                        clientIDs[i].toUpperCase().trim())) {
                    UsageLimits.currentPlan = UsageLimits.Plan.Subscription;
                    break;
                }
            }
        } catch (Exception e) {}
    }

    /**
     * Reloads everything the screen shows: logins, today's total, customers, baskets, the current
     * basket, statement entries and hidden formula variants, then rebuilds the arrays, sorts and
     * adapters. It runs on the first resume, after a basket save and from clearInputs.
     */
    public void refreshInsightData() {
        // a set bit for this screen asks for the activity to be restarted
        if ((AppConstants.currentIndex & (1 << this.instanceIndex)) != 0) {
            // XOR clears this screen's bit: instanceIndex 2 uses mask 4 and turns 0b0110 into
            // 0b0010. noSelection hands the index to the new instance, while the rest of this
            // method still runs on the finishing one.
            AppConstants.currentIndex ^= 1 << this.instanceIndex;
            AppConstants.noSelection = this.instanceIndex;
            Intent intent = this.getIntent();
            this.finish();
            this.startActivity(intent);
        }
        // When getLogins returns nothing, resultArray keeps the array of the previous call.
        this.resultList = ColorUtils.getLogins();
        if (this.resultList != null && this.resultList.size() > 0) {
            this.resultArray = this.resultList.toArray(new Login[this.resultList.size()]);
        }
        if (this.resultArray != null) {
            Arrays.sort(this.resultArray, new Comparator<Login>(){

                @Override
                public int compare(Login obj, Login login) {
                    return obj.user.compareTo(login.user);
                }
            });
        }
        // The arrays start again from null, so data that fails to load leaves them null, which the
        // click handlers test for.
        this.itemArray = null;
        this.recordArray = null;
        this.fieldArray = null;
        this.itemNameArray = null;
        this.checkedFlags = null;
        if (this.dbHelper != null) {
            SQLiteDatabase database = this.dbHelper.getWritableDatabase();
            double todayTotal = 0.0;
            try {
                double sum = 0.0;
                // Each query sums paid amounts whose timestamp is on or after the start of today
                // as SQLite computes it, where date('now') is UTC. 120.5 from services, 300 from
                // invoices and nothing from requests give 420.5.
                Cursor serviceCursor = database.rawQuery("SELECT SUM(ServPayAmount) FROM OutServiceTbl WHERE ServPayTimeStamp>=date('now', 'start of day') AND ServPayDone= 1", null);
                if (serviceCursor != null && serviceCursor.moveToFirst()) {
                    do {
                        sum += serviceCursor.getDouble(0);
                    } while (serviceCursor.moveToNext());
                    serviceCursor.close();
                }
                Cursor invoiceCursor = database.rawQuery("SELECT SUM(InvPayAmount) FROM OutInvoiceTbl WHERE InvPayTimeStamp>=date('now', 'start of day') AND InvPayDone= 1", null);
                if (invoiceCursor != null && invoiceCursor.moveToFirst()) {
                    do {
                        sum += invoiceCursor.getDouble(0);
                    } while (invoiceCursor.moveToNext());
                    invoiceCursor.close();
                }
                Cursor requestCursor = database.rawQuery("SELECT SUM(ServiceReqPayAmount) FROM ServiceRequestTbl WHERE ServicePayTimeStamp>=date('now', 'start of day') AND ServiceReqPayDone= 1", null);
                if (requestCursor != null && requestCursor.moveToFirst()) {
                    do {
                        sum += requestCursor.getDouble(0);
                    } while (requestCursor.moveToNext());
                    requestCursor.close();
                }
                // An exception in any of the three queries leaves the total at 0.0.
                todayTotal = sum;
            }
            catch (Exception exception) {}
            this.accumulated = todayTotal;
            this.bizList = this.dbHelper.loadCustomers();
            this.entryList2 = this.dbHelper.getDataBaskets();

            DataBasket basket = new DataBasket();
            SQLiteDatabase basketDatabase = this.dbHelper.getWritableDatabase();
            int found = 0;
            try {
                // Only the first basket flagged StatementResv1 = 1 is taken; the found counter
                // stops the loop at the second row.
                Cursor cursor = basketDatabase.rawQuery("SELECT *  FROM DataBasketTblV2 WHERE StatementResv1= 1", null);
                if (cursor != null && cursor.moveToFirst()) {
                    // only the first matching row is read
                    do {
                        if (found == 1) {
                            break;
                        }
                        found++;
                        basket.id = cursor.getInt(0);
                        basket.statementInv = cursor.getInt(2);
                        basket.statementEst = cursor.getInt(3);
                        basket.statementSvr = cursor.getInt(4);
                        basket.statementResv1 = cursor.getInt(5);
                        cursor.getInt(6);
                        basket.name = cursor.getString(7);
                    } while (cursor.moveToNext());
                    cursor.close();
                }
            }
            catch (Exception exception) {}
            // No flagged basket means no current basket and no excluded ids.
            if (found == 0) {
                basket = null;
            }
            this.selectedEntry = basket;
            if (basket != null) {
                this.excludedIds = this.dbHelper.getBasketVariantIds((int) basket.id);
            } else {
                this.excludedIds = null;
            }

            BillingDatabaseHelper helper = this.dbHelper;
            // The three collections are cleared in place, so the objects held by the fields are
            // refilled below and anything sharing them sees the new content.
            Map<Integer, TextStyle> variantEntries = this.editedFlags;
            Map<Integer, TextStyle> calcEntries = this.calcFlags;
            List<VariantRecord> calcList = this.calcVariants;
            if (variantEntries != null) {
                variantEntries.clear();
            }
            if (calcEntries != null) {
                calcEntries.clear();
            }
            if (calcList != null) {
                calcList.clear();
            }
            ArrayList<VariantRecord> insightVariants = new ArrayList<>();
            SQLiteDatabase variantDatabase = helper.getWritableDatabase();
            // Statement entries are variants not tied to an application, without an image and
            // flagged for the statement, in id order. Each gets a TextStyle that is bold when
            // calculated and holds its formula, stored value and function code, not yet marked
            // edited.
            try (Cursor cursor = variantDatabase.rawQuery("SELECT * FROM VariantTbl WHERE VarApplication= 0 AND VarImage= 0 AND VarBizInsightStmt= 1 ORDER BY VariantID", null)) {
                if (cursor != null && cursor.moveToFirst()) {
                    do {
                        VariantRecord variant = new VariantRecord();
                        variant.id = cursor.getInt(0);
                        variant.resId = cursor.getInt(1);
                        variant.name = cursor.getString(2);
                        variant.application = cursor.getInt(3);
                        variant.imagePath = cursor.getString(4);
                        // value starts as the stored default, which also stays in text; the edit
                        // dialog compares the two to mark user changes in hintMap.
                        variant.value = variant.text = cursor.getString(5);
                        variant.image = cursor.getInt(6);
                        variant.calculation = cursor.getInt(7);
                        variant.calEquation = cursor.getString(8);
                        variant.bizInsight = cursor.getInt(14);
                        variant.bizCalculation = cursor.getInt(15);
                        variant.bizCalType = cursor.getInt(16);
                        variant.bizVariant = cursor.getInt(17);
                        variant.shortDesc = cursor.getString(21);
                        variant.function = cursor.getInt(25);
                        variant.flag = cursor.getInt(26);
                        if (variantEntries != null) {
                            TextStyle entry = new TextStyle();
                            entry.bold = variant.calculation != 0L;
                            entry.fontName = variant.calEquation == null ? "" : variant.calEquation;
                            entry.fontPath = variant.text == null ? "" : variant.text;
                            entry.size = variant.function;
                            variantEntries.put((int) variant.id, entry);
                        }
                        insightVariants.add(variant);
                    } while (cursor.moveToNext());
                }
            }
            catch (Exception exception) {}
            SQLiteDatabase equationDatabase = helper.getWritableDatabase();
            try {
                // Every variant with a formula is read. Those that are neither a statement entry
                // nor already seen go into calcFlags and calcVariants so statement formulas can
                // reference them; resolveReferences then gets the variant and all three
                // collections.
                Cursor cursor = equationDatabase.rawQuery("SELECT VariantID, VariantName, VarCalculation, VarCalEquation, VarProductGroup, VarProductID, VarTextDefVal, VarBizInsight, VarBizCalculation, VarBizCalType, VarBizVariant, VarFunction, VarFlag  FROM VariantTbl WHERE VarCalEquation IS NOT NULL AND VarCalEquation <> ''", null);
                if (cursor != null && cursor.moveToFirst()) {
                    do {
                        VariantRecord variant = new VariantRecord();
                        variant.id = cursor.getInt(0);
                        variant.name = cursor.getString(1);
                        variant.calculation = cursor.getInt(2);
                        variant.calEquation = cursor.getString(3);
                        variant.productGroup = cursor.getInt(4);
                        variant.productId = cursor.getInt(5);
                        variant.value = variant.text = cursor.getString(6);
                        variant.application = 0L;
                        variant.bizInsight = cursor.getInt(7);
                        variant.bizCalculation = cursor.getInt(8);
                        variant.bizCalType = cursor.getInt(9);
                        variant.bizVariant = cursor.getInt(10);
                        variant.function = cursor.getInt(11);
                        variant.flag = cursor.getInt(12);
                        if (calcEntries != null && variantEntries != null) {
                            TextStyle entry = new TextStyle();
                            entry.bold = variant.calculation != 0L;
                            entry.fontName = variant.calEquation == null ? "" : variant.calEquation;
                            entry.fontPath = variant.text == null ? "" : variant.text;
                            boolean known = variantEntries.containsKey((int) variant.id);
                            boolean alreadyCalculated = calcEntries.containsKey((int) variant.id);
                            // equation variants not shown in the statement are kept apart
                            if (!known && !alreadyCalculated) {
                                calcEntries.put((int) variant.id, entry);
                                calcList.add(variant);
                            }
                        }
                        helper.resolveReferences(variant, variantEntries, calcEntries, calcList);
                    } while (cursor.moveToNext());
                    cursor.close();
                }
            }
            catch (Exception exception) {}
            // RecordComparator sets the display order; an empty result leaves entryList null.
            Collections.sort(insightVariants, new RecordComparator());
            this.entryList = insightVariants.size() == 0 ? null : insightVariants;
        }
        // The customer helper arrays are sized to the customer count and filled with "0", empty
        // strings and false.
        if (this.bizList != null) {
            this.itemNameArray = new String[this.bizList.size()];
            this.itemLabels = new String[this.bizList.size()];
            this.checkedFlags = new boolean[this.bizList.size()];
        }
        if (this.entryList2 != null) {
            this.fieldArray = this.entryList2.toArray(new DataBasket[this.entryList2.size()]);
        }
        if (this.bizList != null) {
            this.itemArray = this.bizList.toArray(new CustomerRecord[this.bizList.size()]);
            for (int i = 0; i < this.bizList.size(); ++i) {
                this.itemNameArray[i] = "0";
                this.itemLabels[i] = "";
                this.checkedFlags[i] = false;
            }
        }
        if (this.fieldArray != null) {
            // Baskets and customers are sorted by name; a null name makes the comparator throw a
            // NullPointerException out of this method.
            Arrays.sort(this.fieldArray, new Comparator<DataBasket>(){

                @Override
                public int compare(DataBasket obj, DataBasket obj1) {
                    return obj.name.compareTo(obj1.name);
                }
            });
        }
        if (this.entryList != null) {
            this.recordArray = this.entryList.toArray(new VariantRecord[this.entryList.size()]);
            // A new adapter is set only when entries exist; with none, the recycler view keeps
            // whatever adapter it had.
            this.insightAdapter = new VariantListAdapter(this.entryList, this.getResources());
            this.recyclerView.setAdapter(null);
            this.recyclerView.setAdapter(this.insightAdapter);
        }
        if (this.itemArray != null) {
            Arrays.sort(this.itemArray, new Comparator<CustomerRecord>(){

                @Override
                public int compare(CustomerRecord obj, CustomerRecord obj1) {
                    return obj.name.compareTo(obj1.name);
                }
            });
        }
        // Every refresh ends with the settings reload for the estimate bill screen and an empty
        // template field.
        new EstimateBillTask().execute("");
        this.resultOutput.setText("");
    }

    /**
     * Blanks placeholder keys 23, 24 and 29 to 34 (today's date and date-time, the total, both
     * customers, both dates and the aggregate text) so none carry over into a new statement.
     */
    public void resetLabelOverrides() {
        this.dataSource.titlesById.put(23, "");
        this.dataSource.titlesById.put(24, "");
        this.dataSource.titlesById.put(30, "");
        this.dataSource.titlesById.put(31, "");
        this.dataSource.titlesById.put(32, "");
        this.dataSource.titlesById.put(33, "");
        this.dataSource.titlesById.put(29, "");
        this.dataSource.titlesById.put(34, "");
    }

    /**
     * Stores value as the new value of variantId in editedFlags and marks only that entry edited.
     * With keys 5 and 7 and variantId 7 given 12.0, entry 7 gets fontPath 12.0 and italic true
     * while entry 5 keeps its value with italic false. Formulas are then re-evaluated.
     */
    public void updateSelectedLabel(String value, int variantId) {
        if (this.editedFlags != null) {
            for (Integer key : this.editedFlags.keySet()) {
                boolean edited;
                TextStyle textStyle = this.editedFlags.get(key);
                TextStyle textStyle2 = new TextStyle();
                if (variantId == key.intValue()) {
                    // Keys whose style is null are skipped and keep their null.
                    if (textStyle == null) continue;
                    textStyle2.fontName = textStyle.fontName;
                    textStyle2.fontPath = value;
                    edited = true;
                } else {
                    if (textStyle == null) continue;
                    textStyle2.fontName = textStyle.fontName;
                    textStyle2.fontPath = textStyle.fontPath;
                    edited = false;
                }
                textStyle2.italic = edited;
                textStyle2.bold = textStyle.bold;
                textStyle2.size = textStyle.size;
                // put on a key that already exists is not a structural change, so replacing values
                // while iterating the key set does not break the iteration.
                this.editedFlags.put(key, textStyle2);
            }
        }
        // insightAdapter must be set; refreshEntries between the two notifications recomputes
        // formulas that depend on the new value.
        this.insightAdapter.notifyDataSetChanged();
        this.refreshEntries();
        this.insightAdapter.notifyDataSetChanged();
        this.resultOutput.setText("");
    }

    /**
     * Replaces titlesById with id to current value for every entry and hidden formula variant. The
     * sign-off runs it after refreshEntries and before buildReportValues, which then adds the
     * placeholder keys on top.
     */
    public void rebuildVariantCache() {
        this.dataSource.titlesById.clear();
        if (this.filteredVariants != null) {
            for (int i = 0; i < this.filteredVariants.size(); ++i) {
                this.dataSource.titlesById.put((int) this.filteredVariants.get(i).id, this.filteredVariants.get(i).value);
            }
        }
    }

    /**
     * Builds a bitmask of non-blank fields: 1 first customer, 2 second customer, 4 second date, 8
     * note, 0x10 first date, 0x20 template name; both customers filled gives 3. With any bit set,
     * texts, customers, styles and entries are saved for a shake, the screen is cleared and the
     * data reloads; with none, only the list is hidden.
     */
    public void clearInputs() {
        int n = !StringUtils.textEquals(this.customerNameField1, "") && !StringUtils.isTextEmpty(this.customerNameField1) ? 1 : 0;
        if (!StringUtils.textEquals(this.customerNameField2, "") && !StringUtils.isTextEmpty(this.customerNameField2)) {
            n |= 2;
        }
        if (!StringUtils.textEquals(this.amountEdit, "") && !StringUtils.isTextEmpty(this.amountEdit)) {
            n |= 4;
        }
        if (!this.resultField.getText().toString().trim().equals("") && !this.resultField.getText().toString().trim().isEmpty()) {
            n |= 8;
        }
        if (!StringUtils.textEquals(this.addressEdit, "") && !StringUtils.isTextEmpty(this.addressEdit)) {
            n |= 0x10;
        }
        if (!StringUtils.textEquals(this.resultOutput, "") && !StringUtils.isTextEmpty(this.resultOutput)) {
            n |= 0x20;
        }
        if (n != 0) {
            // The snapshot is taken before clearFields wipes the fields.
            this.customerName = StringUtils.trimmedText(this.customerNameField1);
            this.draftValue = StringUtils.trimmedText(this.customerNameField2);
            this.filterValueD = StringUtils.trimmedText(this.amountEdit);
            this.email = this.resultField.getText().toString().trim();
            this.company = StringUtils.trimmedText(this.addressEdit);
            this.leftItem = this.selectedItem;
            this.endItem = this.currentItem;
            this.resetLabelOverrides();
            this.dataSource.titlesById.clear();
            this.clearFields();
            this.hasError2 = true;
            if (!this.exportInProgress) {
                // The backup holds new TextStyle copies, so later changes to editedFlags do not
                // reach it.
                if (this.backupFlags != null && this.editedFlags != null) {
                    this.backupFlags.clear();
                    for (Integer key : this.editedFlags.keySet()) {
                        TextStyle textStyle = this.editedFlags.get(key);
                        TextStyle textStyle2 = new TextStyle();
                        if (textStyle == null) continue;
                        textStyle2.fontName = textStyle.fontName;
                        textStyle2.fontPath = textStyle.fontPath;
                        textStyle2.italic = textStyle.italic;
                        textStyle2.bold = textStyle.bold;
                        textStyle2.size = textStyle.size;
                        this.backupFlags.put(key, textStyle2);
                    }
                    this.editedFlags.clear();
                }
                // The same record objects move to archivedVariants, and the recycler view has no
                // adapter until the reload or a shake sets one.
                if (this.archivedVariants != null && this.entryList != null) {
                    this.archivedVariants.clear();
                    for (int i = 0; i < this.entryList.size(); ++i) {
                        this.archivedVariants.add(this.entryList.get(i));
                    }
                    this.entryList.clear();
                    this.recyclerView.setAdapter(null);
                }
            } else {
                this.exportInProgress = false;
            }
            this.hintMap.clear();
            // The reload gives entryList a new list object, while the archive keeps the old record
            // objects.
            this.refreshInsightData();
        }
        this.hideListView();
    }

	// Returns the holder of the picked date; the dialog keeps it updated while the date changes.
	public TemplateInfo showDatePicker(final int which)
	{
		final TemplateInfo selection = new TemplateInfo();
		selection.selected = false;
		// Without a database nothing opens and the returned holder stays unselected.
		if (dbHelper == null) {
			return selection;
		}
		View parentView = LayoutInflater.from(hostActivity).inflate(com.abillcompany.abilldemo.R.layout.cal_view_one_date, null);
		final DatePicker datePicker = parentView.findViewById(com.abillcompany.abilldemo.R.id.datePicker1);
		Calendar currentDate = Calendar.getInstance();
		// Calendar fields 1, 2 and 5 are the year, the zero-based month and the day of the month,
		// so the month is written as month + 1.
		int currentYear = currentDate.get(1), currentMonth = currentDate.get(2), currentDay = currentDate.get(5);
		String today = selection.name = currentYear +"-"+ ColorUtils.padDate(currentMonth+1)+"-"+ ColorUtils.padDate(currentDay);

		
		// The target field gets today's date before the dialog opens, so leaving the dialog with
		// back or a touch outside keeps today's date.
		if(which==1)
		{
			addressEdit.setText(today);
		}
		else
		if(which==2)
		{
			amountEdit.setText(today);
		}
		final int finalWhich = which;
		// Each change in the picker rewrites the target field at once; the buttons only confirm or
		// clear it.
		datePicker.init(currentYear, currentMonth, currentDay, new DatePicker.OnDateChangedListener() {
			
			@Override
			public void onDateChanged(DatePicker view, int year, int monthOfYear,
									  int dayOfMonth) {
				selection.name = year+"-"+ ColorUtils.padDate(monthOfYear+1)+"-"+ ColorUtils.padDate(dayOfMonth);
				if(finalWhich==1)
				{
					addressEdit.setText(selection.name);
				}
				else
					if(finalWhich==2)
					{
						amountEdit.setText(selection.name);
					}
			}
		});
		final AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(hostActivity);
		alertDialogBuilder.setView(parentView);
		alertDialogBuilder.setCancelable(true);
		// Yes keeps the field and recomputes; No clears only the field chosen by which, then
		// recomputes as well.
		alertDialogBuilder.setPositiveButton(getString(com.abillcompany.abilldemo.R.string.string_yes), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, final int id) {
				pendingInput = "";
				recalculateItems();
				dialog.cancel();
			}
		});

		alertDialogBuilder.setNegativeButton(getString(com.abillcompany.abilldemo.R.string.string_no), new DialogInterface.OnClickListener() {

			@Override
			public void onClick(final DialogInterface dialog, final int id) {
				
				if(addressEdit != null)
				{
					if(which==1)
					{
						addressEdit.setText("");
					}
				}
				if(amountEdit != null)
				{
					if(which==2)
					{
						amountEdit.setText("");
					}
				}
				pendingInput = "";
				recalculateItems();
				dialog.cancel();
			}
		});
		final AlertDialog dialog = alertDialogBuilder.create();
		// On API 17 and up the layout is forced left-to-right, so the picker is not mirrored in
		// right-to-left languages.
		if (Build.VERSION.SDK_INT >= 17)
			dialog.getWindow().getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
		
		dialog.show();
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(Color.WHITE);
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(Color.WHITE);
		// The dialog does not block, so the returned name is today's date; later picks update the
		// same holder object.
		return selection;
	}

	/**
	 * Lets the user give entry itemId a date, a time or both. The Date, Time and Date Time buttons
	 * each write the value into resultField, editedFlags and entryList, re-evaluate formulas, set
	 * dataChanged and close this dialog and parent, the dialog it was opened from, if any. The
	 * picked date and time are kept in the fields inputText and code.
	 */
	public void showDateTimePicker(final int itemId,final AlertDialog parent)
	{
		View parentView = LayoutInflater.from(hostActivity).inflate(com.abillcompany.abilldemo.R.layout.cal_view_one_date_time, null);
		final EditText timeEdit = parentView.findViewById(com.abillcompany.abilldemo.R.id.editTextTime);
		// The hint gets an example time appended to show the expected format.
		timeEdit.setHint(""+timeEdit.getHint().toString()+" 23:59:59");
		final DatePicker datePicker = parentView.findViewById(com.abillcompany.abilldemo.R.id.datePicker1);
		final Button buttonDate  = parentView.findViewById(com.abillcompany.abilldemo.R.id.buttonDate);
		final Button buttonTime  = parentView.findViewById(com.abillcompany.abilldemo.R.id.buttonTime);
		final Button buttonDateTime  = parentView.findViewById(com.abillcompany.abilldemo.R.id.buttonDateTime);
		buttonDate.setText( getString(com.abillcompany.abilldemo.R.string.date));
		buttonTime.setText(getString(com.abillcompany.abilldemo.R.string.time));
		buttonDateTime.setText(getString(com.abillcompany.abilldemo.R.string.date)+" "+getString(com.abillcompany.abilldemo.R.string.time));
		Calendar currentDate = Calendar.getInstance();
		int currentYear = currentDate.get(1), currentMonth = currentDate.get(2), currentDay = currentDate.get(5);
		// inputText starts as today as yyyy-MM-dd and then follows the picker; code starts as the
		// current time as HH:mm:ss.
		inputText = currentYear +"-"+ ColorUtils.padDate(currentMonth+1)+"-"+ ColorUtils.padDate(currentDay);
		int hour = currentDate.get(Calendar.HOUR_OF_DAY);
		int minute = currentDate.get(Calendar.MINUTE);
		int second = currentDate.get(Calendar.SECOND);
		code = ColorUtils.padTime(hour) + 
		":" + ColorUtils.padTime(minute) + ":" + ColorUtils.padTime(second);
		timeEdit.setText(code);
		datePicker.init(currentYear, currentMonth, currentDay, new DatePicker.OnDateChangedListener() {
			
			@Override
			public void onDateChanged(DatePicker view, int year, int monthOfYear,
									  int dayOfMonth) {
				inputText = year+"-"+ ColorUtils.padDate(monthOfYear+1)+"-"+ ColorUtils.padDate(dayOfMonth);
			
			}
		});
		final AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(hostActivity);
		alertDialogBuilder.setView(parentView);
		alertDialogBuilder.setCancelable(true);
		final AlertDialog dialog2 = alertDialogBuilder.create();
		if (Build.VERSION.SDK_INT >= 17)
			dialog2.getWindow().getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
		dialog2.show();
		dialog2.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(Color.WHITE);
		dialog2.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(Color.WHITE);
		final Dialog d = dialog2;
		buttonDate.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The date alone becomes the value.
				resultField.setText(inputText);
				TextStyle data = null;
				// Store the new value on the chosen item and clear the edited mark on all others
				Map<Integer,TextStyle> textCache = editedFlags;
				if(textCache != null)
				{
					for(Integer j : textCache.keySet())
					{
						data = (TextStyle)textCache.get(j);
						TextStyle method= new TextStyle();
						int index = j.intValue();
						if(itemId == index)
						{
							if(data == null)continue;
							method.fontName = data.fontName;
							method.fontPath = inputText.trim();
							method.italic = true;
						}
						else
						{
							if(data == null)continue;
							method.fontName = data.fontName;
							method.fontPath = data.fontPath;
							method.italic = false;
						}
						method.bold = data.bold;
						method.size = data.size;
						editedFlags.put(j, method);
					}
				}
				
				insightAdapter.notifyDataSetChanged();
				// The first entry with this id takes the value; entryList must not be null here.
				for(int i=0;i<entryList.size();i++)
				{
					if(entryList.get(i).id == itemId)
					{
						entryList.get(i).value=inputText.trim();
						break;
					}
				}
				refreshEntries();
				insightAdapter.notifyDataSetChanged();
				resultOutput.setText("");
		
				dataChanged=true;
				d.dismiss();
				
				if(parent != null)
				{
					parent.dismiss();
				}
				
			}
		});
		
		buttonTime.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				String code2;
				// An empty time field falls back to the current time.
				if (StringUtils.isEmptyText(timeEdit, "")) {
					Calendar currentDate = Calendar.getInstance();
					int hour = currentDate.get(Calendar.HOUR_OF_DAY);
					int minute = currentDate.get(Calendar.MINUTE);
					int second = currentDate.get(Calendar.SECOND);
					code = ColorUtils.padTime(hour) + 
					":" + ColorUtils.padTime(minute) + ":" + ColorUtils.padTime(second);
					code2 = code;
					resultField.setText(code2);
				}
				else{
					code2 = timeEdit.getText().toString();
					resultField.setText(timeEdit.getText().toString());
				}
				TextStyle data = null;
				Map<Integer,TextStyle> textCache = editedFlags;
				if(textCache != null)
				{
					for(Integer j : textCache.keySet())
					{
						data = (TextStyle)textCache.get(j);
						TextStyle method= new TextStyle();
						int index = j.intValue();
						if(itemId == index)
						{
							if(data == null)continue;
							method.fontName = data.fontName;
							method.fontPath = code2.trim();
							method.italic = true;
						}
						else
						{
							if(data == null)continue;
							method.fontName = data.fontName;
							method.fontPath = data.fontPath;
							method.italic = false;
						}
						method.bold = data.bold;
						method.size = data.size;
						editedFlags.put(j, method);
					}
				}
				
				insightAdapter.notifyDataSetChanged();
				for(int i=0;i<entryList.size();i++)
				{
					if(entryList.get(i).id == itemId)
					{
						entryList.get(i).value=code2.trim();
						break;
					}
				}
				refreshEntries();
				insightAdapter.notifyDataSetChanged();
				resultOutput.setText("");
		
				dataChanged=true;
				d.dismiss();
				
				if(parent != null)
				{
					parent.dismiss();
				}
			}
		});
		
		buttonDateTime.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				String code2;
				if (StringUtils.isEmptyText(timeEdit, "")) {
					Calendar currentDate = Calendar.getInstance();
					int hour = currentDate.get(Calendar.HOUR_OF_DAY);
					int minute = currentDate.get(Calendar.MINUTE);
					int second = currentDate.get(Calendar.SECOND);
					code = ColorUtils.padTime(hour) + 
					":" + ColorUtils.padTime(minute) + ":" + ColorUtils.padTime(second);
					// Date and time are joined by a space, which matches yyyy-MM-dd HH:mm:ss, the
					// first format the formula date helpers try, when the time is typed as
					// HH:mm:ss.
					code2 = inputText+" "+code;
					resultField.setText(code2);
				}
				else{
					code2 = inputText+" "+StringUtils.getTextOrEmpty(timeEdit);
					resultField.setText(code2);
				}
				TextStyle data = null;
				Map<Integer,TextStyle> textCache = editedFlags;
				if(textCache != null)
				{
					for(Integer j : textCache.keySet())
					{
						data = (TextStyle)textCache.get(j);
						TextStyle method= new TextStyle();
						int index = j.intValue();
						if(itemId == index)
						{
							if(data == null)continue;
							method.fontName = data.fontName;
							method.fontPath = code2.trim();
							method.italic = true;
						}
						else
						{
							if(data == null)continue;
							method.fontName = data.fontName;
							method.fontPath = data.fontPath;
							method.italic = false;
						}
						method.bold = data.bold;
						method.size = data.size;
						editedFlags.put(j, method);
					}
				}
				
				insightAdapter.notifyDataSetChanged();
				for(int i=0;i<entryList.size();i++)
				{
					if(entryList.get(i).id == itemId)
					{
						entryList.get(i).value=code2.trim();
						break;
					}
				}
				refreshEntries();
				insightAdapter.notifyDataSetChanged();
				resultOutput.setText("");
		
				dataChanged=true;
				d.dismiss();
				
				if(parent != null)
				{
					parent.dismiss();
				}
			}
		});
		
	}

	/**
	 * Shows this device's ANDROID_ID; the positive button copies it through ClipboardCopyListener.
	 */
	public void showDeviceIdDialog()
	{
		final AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(hostActivity);
		View parentView = LayoutInflater.from(hostActivity).inflate(com.abillcompany.abilldemo.R.layout.our_service, null);
		TextView view = parentView.findViewById(com.abillcompany.abilldemo.R.id.textViewPromo);
		String androidId = "Android Id:"
				+ Settings.Secure.getString(getContentResolver(),
				Settings.Secure.ANDROID_ID);
		view.setText(androidId);
		alertDialogBuilder.setView(parentView);
		alertDialogBuilder.setCancelable(true);
		alertDialogBuilder.setPositiveButton(hostActivity.getString(com.abillcompany.abilldemo.R.string.string_copy), new ClipboardCopyListener(this));

		// displays the popup
		final AlertDialog dialog3 = alertDialogBuilder.create();
		dialog3.show();
		dialog3.getButton(DialogInterface.BUTTON_NEGATIVE).setVisibility(View.VISIBLE);
		dialog3.getButton(DialogInterface.BUTTON_POSITIVE).setVisibility(View.VISIBLE);
		dialog3.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(Color.WHITE);

	}

/**
 * Dialogs here are built on hostActivity rather than on this activity, so hostActivity must be set
 * before any dialog method runs. The edit dialog also needs entryList, resultField,
 * insightAdapter, resultOutput and hintMap set, and dbHelper for rows from 10000 up. editedFlags
 * and buttonItems may be null.
 */

    public void showFolderDialog() {
        LayoutInflater inflater = LayoutInflater.from(hostActivity);
        View dialogView = inflater.inflate(R.layout.folder_blank_dialog, null);

        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(hostActivity);
        dialogBuilder.setView(dialogView);
        dialogBuilder.setCancelable(true);

        StringUtils.showColoredButtons(dialogBuilder.create(), DialogInterface.BUTTON_NEGATIVE, Color.WHITE,
                DialogInterface.BUTTON_POSITIVE, Color.WHITE);
    }

    /**
     * Offers the subscription choices; the website button is hidden on the subscription plan and
     * the dialog's own buttons are hidden. Listeners are attached after show, each receiving the
     * dialog so it can close it.
     */
    public void showSubscriptionDialog() {
        LayoutInflater inflater = LayoutInflater.from(hostActivity);
        View dialogView = inflater.inflate(R.layout.dialog_subcription_options, null);

        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(hostActivity);

        Button btn01Month = (Button) dialogView.findViewById(R.id.button1Month);
        Button btn03Months = (Button) dialogView.findViewById(R.id.button3Month);
        Button btn12Months = (Button) dialogView.findViewById(R.id.button12Month);
        Button btnVisit = (Button) dialogView.findViewById(R.id.buttonVisit);

        btnVisit.setTextColor(Color.rgb(30, 247, 236));

        if (UsageLimits.currentPlan == UsageLimits.Plan.Subscription) {
            btnVisit.setVisibility(View.GONE);
        }

        dialogBuilder.setView(dialogView);
        dialogBuilder.setCancelable(true);

        AlertDialog msgDialog = dialogBuilder.create();

        msgDialog.show();

        msgDialog.getButton(DialogInterface.BUTTON_NEGATIVE).setVisibility(View.INVISIBLE);
        msgDialog.getButton(DialogInterface.BUTTON_POSITIVE).setVisibility(View.INVISIBLE);

        btn01Month.setOnClickListener(new BusinessInsightSubscriptionListener(this, msgDialog));

        btn03Months.setOnClickListener(new BusinessInsight3mSubscriptionListener(this, msgDialog));

        btnVisit.setOnClickListener(new BusinessInsightWebsiteListener(this, msgDialog));
    }

    /**
     * Puts the latest_recom_sample string in front of the layout's own text; Yes and No are
     * handled by ExportClickListener and BusinessInsightCancelListener.
     */
    public void showDownloadDialog() {
        LayoutInflater inflater = LayoutInflater.from(hostActivity);
        View dialogView = inflater.inflate(R.layout.download_dialog_data, null);
        TextView text = (TextView) dialogView.findViewById(R.id.textViewDownloadInfo);

        String msg = text.getText().toString();
        text.setText(getString(R.string.latest_recom_sample) +"\n" + msg);

        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(hostActivity);

        dialogBuilder.setView(dialogView);
        dialogBuilder.setCancelable(true);

        dialogBuilder.setPositiveButton(getString(R.string.string_yes), new ExportClickListener(this));
        dialogBuilder.setNegativeButton(getString(R.string.string_no), new BusinessInsightCancelListener(this));

        AlertDialog msgDialog = dialogBuilder.create();

        msgDialog.show();

        StringUtils.colorButtons(msgDialog, DialogInterface.BUTTON_NEGATIVE, Color.WHITE,
                DialogInterface.BUTTON_POSITIVE, Color.WHITE);
    }

    /**
     * Edits the value of entry rowId. The input starts with the entry's current value, or empty
     * when no entry has that id, and mTag 1 hides the list, calendar and math icons. The operand
     * field and operator icons stay hidden until the math icon is tapped.
     */
    public void showEditDialog(String title, int rowId, VariantRecord variant, int mTag) {
        int count = 0;
        String message = "";

        for (count = 0; count < entryList.size(); count++) {
            long l = entryList.get(count).id;
            if (l == rowId) {
                message = entryList.get(count).value;
                break;
            }
        }
        View view = LayoutInflater.from(hostActivity).inflate(R.layout.dialog_capture_text, null);
        AlertDialog.Builder alert = new AlertDialog.Builder(hostActivity);
        alert.setView(view);
        final TextView textView1 = (TextView) view.findViewById(R.id.textView1);
        textView1.setText(title);
        final EditText userInput = (EditText) view.findViewById(R.id.editTextDialogUserInput);
        final ImageView imageViewList = (ImageView) view.findViewById(R.id.imageViewList);
        final ImageView imageViewCalendar = (ImageView) view.findViewById(R.id.imageViewCalendar);
        final ImageView imageViewMath = (ImageView) view.findViewById(R.id.imageViewMath);
        final EditText textViewMath = (EditText) view.findViewById(R.id.textViewMath);
        final ImageView imageViewPlus = (ImageView) view.findViewById(R.id.imageViewPlus);
        final ImageView imageViewMinus = (ImageView) view.findViewById(R.id.imageViewMinus);
        final ImageView imageViewMultiply = (ImageView) view.findViewById(R.id.imageViewMultiply);
        final ImageView imageViewDivision = (ImageView) view.findViewById(R.id.imageViewDivision);

        if (mTag == 1){
            imageViewList.setVisibility(View.INVISIBLE);
            imageViewCalendar.setVisibility(View.INVISIBLE);
            imageViewMath.setVisibility(View.INVISIBLE);
        }

        textViewMath.setVisibility(View.INVISIBLE);
        imageViewPlus.setVisibility(View.INVISIBLE);
        imageViewMinus.setVisibility(View.INVISIBLE);
        imageViewMultiply.setVisibility(View.INVISIBLE);
        imageViewDivision.setVisibility(View.INVISIBLE);

        userInput.setText(message);
        alert.setCancelable(true);
        // Yes joins every entry value with a blank line after each into resultField, using the
        // typed text for the edited one: values 5 and 7 with the second changed to 9 give 5, blank
        // line, 9, blank line. The new value is then stored in editedFlags and entryList.
        alert.setPositiveButton(this.getString(R.string.string_yes), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                // Read-only or locked entries are not edited
                if (variant.calculation != 1 && variant.flag != 1) {
                    // Rebuild the combined text with the edited entry replaced
                    String mm = "";
                    for (int i = 0; i < entryList.size(); i++) {

                        if (entryList.get(i).id == rowId) {

                            mm += userInput.getText().toString().trim();
                        } else {
                            mm += entryList.get(i).value;

                        }
                        mm += "\n\n";
                    }

                    resultField.setText(mm);
                    dataChanged = true;

                    if (editedFlags != null) {
                        for (java.util.Iterator<Integer> it = editedFlags.keySet().iterator(); it.hasNext();) {
                            Integer day = it.next();
                            TextStyle style = editedFlags.get(day);

                            TextStyle newStyle = new TextStyle();

                            if (rowId == day) {
                                if (style == null)
                                    continue;

                                newStyle.fontName = style.fontName;
                                newStyle.fontPath = StringUtils.trimmedText(userInput);
                                newStyle.italic = true;
                            } else {
                                if (style == null)
                                    continue;

                                newStyle.fontName = style.fontName;
                                newStyle.fontPath = style.fontPath;
                                newStyle.italic = false;
                            }
                            newStyle.bold = style.bold;
                            newStyle.size = style.size;
                            editedFlags.put(day, newStyle);
                        }
                    }
                    insightAdapter.notifyDataSetChanged();

                    for (int i = 0; i < entryList.size(); i++) {

                        if (entryList.get(i).id == rowId) {
                            entryList.get(i).value = StringUtils.trimmedText(userInput);
                            // hintMap marks the row when the trimmed value differs from the stored
                            // default text.
                            if (!entryList.get(i).value.trim().equals(entryList.get(i).text.trim()))
                                hintMap.put(rowId, "");


                            break;
                        }

                    }
                    insightAdapter.notifyDataSetChanged();
                    resultOutput.setText("");

                    // refreshEntries re-evaluates the formulas that depend on this value.
                    refreshEntries();
                }
                dialog.cancel();
            }
        });
        alert.setNegativeButton(this.getString(R.string.string_no),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });

        final AlertDialog dialog = alert.create();

        dialog.setOnShowListener(new DialogInterface.OnShowListener() {

            @Override
            public void onShow(DialogInterface arg0) {
                dialog.getButton(DialogInterface.BUTTON_NEUTRAL)
                        .setTextColor(
                                ContextCompat.getColor(
                                        hostActivity,
                                        R.color.pure_yellow));

            }
        });

        dialog.show();

        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(Color.WHITE);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(Color.WHITE);


        // The list icon offers up to nine stored values as buttons; a tenth or later item gets no
        // button. Each button listener receives the row and both dialogs so a pick can close them.
        imageViewList.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                textViewMath.setVisibility(View.INVISIBLE);
                imageViewPlus.setVisibility(View.INVISIBLE);
                imageViewMinus.setVisibility(View.INVISIBLE);
                imageViewMultiply.setVisibility(View.INVISIBLE);
                imageViewDivision.setVisibility(View.INVISIBLE);

                if (variant.calculation != 1 && variant.flag != 1) {

                    LayoutInflater inflater = LayoutInflater.from(hostActivity);
                    View dialogView = inflater.inflate(R.layout.name_value_list, null);
                    final Button button1 = (Button)dialogView.findViewById(R.id.buttonname1);
                    final Button button2 = (Button)dialogView.findViewById(R.id.buttonname2);
                    final Button button3 = (Button)dialogView.findViewById(R.id.buttonname3);
                    final Button button4 = (Button)dialogView.findViewById(R.id.buttonname4);
                    final Button button5 = (Button)dialogView.findViewById(R.id.buttonname5);
                    final Button button6 = (Button)dialogView.findViewById(R.id.buttonname6);
                    final Button button7 = (Button)dialogView.findViewById(R.id.buttonname7);
                    final Button button8 = (Button)dialogView.findViewById(R.id.buttonname8);
                    final Button button9 = (Button)dialogView.findViewById(R.id.buttonname9);
                    // Rows from 10000 up load their value list from the database
                    if (rowId >= 10000){
                        if (buttonItems != null){
                            buttonItems.clear();
                        }
                        buttonItems = dbHelper.getNameValues(rowId);
                    }

                    // With no items the value dialog is not shown at all.
                    if (buttonItems != null && buttonItems.size() > 0) {
                        for (int i = 0; i < buttonItems.size(); i++) {
                            switch (i) {
                                case 0:
                                    StringUtils.fillButton(button1, buttonItems.get(i).key, i);
                                    break;
                                case 1:
                                    StringUtils.fillButton(button2, buttonItems.get(i).key, i);
                                    break;
                                case 2:
                                    StringUtils.fillButton(button3, buttonItems.get(i).key, i);
                                    break;
                                case 3:
                                    StringUtils.fillButton(button4, buttonItems.get(i).key, i);
                                    break;
                                case 4:
                                    StringUtils.fillButton(button5, buttonItems.get(i).key, i);
                                    break;
                                case 5:
                                    StringUtils.fillButton(button6, buttonItems.get(i).key, i);
                                    break;
                                case 6:
                                    StringUtils.fillButton(button7, buttonItems.get(i).key, i);
                                    break;
                                case 7:
                                    StringUtils.fillButton(button8, buttonItems.get(i).key, i);
                                    break;
                                case 8:
                                    StringUtils.fillButton(button9, buttonItems.get(i).key, i);
                                    break;
                                default:
                            }
                        }



                        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(hostActivity);

                        dialogBuilder.setView(dialogView);
                        dialogBuilder.setCancelable(true);

                        AlertDialog listValueDialog = dialogBuilder.create();

                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                            listValueDialog.getWindow().getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
                        }
                        listValueDialog.show();

                        listValueDialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(Color.WHITE);
                        listValueDialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(Color.WHITE);
                        button1.setOnClickListener(new BusinessEditClickListener(BusinessInsightActivity.this, button1, rowId, listValueDialog, dialog));
                        button2.setOnClickListener(new BusinessInsightItemClickListener(BusinessInsightActivity.this, button2, rowId, listValueDialog, dialog));
                        button3.setOnClickListener(new BusinessInsightEditClickListener(BusinessInsightActivity.this, button3, rowId, listValueDialog, dialog));
                        button4.setOnClickListener(new BusinessInsightPickListener(BusinessInsightActivity.this, button4, rowId, listValueDialog, dialog));
                        button5.setOnClickListener(new BusinessInsightItemClickListener2(BusinessInsightActivity.this, button5, rowId, listValueDialog, dialog));
                        button6.setOnClickListener(new BusinessInsightEditListener(BusinessInsightActivity.this, button6, rowId, listValueDialog, dialog));
                        button7.setOnClickListener(new BusinessInsightSelectListener(BusinessInsightActivity.this, button7, rowId, listValueDialog, dialog));
                        button8.setOnClickListener(new RenameVariantListener(BusinessInsightActivity.this, button8, rowId, listValueDialog, dialog));
                        button9.setOnClickListener(new ItemRenameClickListener(BusinessInsightActivity.this, button9, rowId, listValueDialog, dialog));

                    }

                }
            }
        });

        // The calendar passes the edit dialog as parent, so a picked value closes both dialogs.
        imageViewCalendar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                textViewMath.setVisibility(View.INVISIBLE);
                imageViewPlus.setVisibility(View.INVISIBLE);
                imageViewMinus.setVisibility(View.INVISIBLE);
                imageViewMultiply.setVisibility(View.INVISIBLE);
                imageViewDivision.setVisibility(View.INVISIBLE);

                if (variant.calculation != 1 && variant.flag != 1) {
                    showDateTimePicker(rowId, dialog);
                }
            }
        });

        // Shows or hides the operand field and the four operator icons together.
        imageViewMath.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (textViewMath.getVisibility() == View.VISIBLE) {
                    textViewMath.setVisibility(View.INVISIBLE);
                    imageViewPlus.setVisibility(View.INVISIBLE);
                    imageViewMinus.setVisibility(View.INVISIBLE);
                    imageViewMultiply.setVisibility(View.INVISIBLE);
                    imageViewDivision.setVisibility(View.INVISIBLE);
                } else {
                    textViewMath.setVisibility(View.VISIBLE);
                    imageViewPlus.setVisibility(View.VISIBLE);
                    imageViewMinus.setVisibility(View.VISIBLE);
                    imageViewMultiply.setVisibility(View.VISIBLE);
                    imageViewDivision.setVisibility(View.VISIBLE);
                }
            }
        });

       // Each operator icon applies calculate to the current value and the operand: 10 and 4 with
       // minus give 6.0. A blank or non-numeric side gives an empty result, which leaves the value
       // as it was.
       imageViewPlus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String textBeforAdd = StringUtils.trimmedText(userInput);
                String textforAdd = textViewMath.getText().toString().trim();
                String resultPlus = calculate(textBeforAdd, textforAdd, '+');
                if (!resultPlus.trim().equals(""))
                    userInput.setText(resultPlus);
            }
        });

        imageViewMinus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String textBeforAdd = StringUtils.trimmedText(userInput);
                String textforAdd = textViewMath.getText().toString().trim();
                String resultMinus = calculate(textBeforAdd, textforAdd, '-');
                if (!resultMinus.trim().equals(""))
                    userInput.setText(resultMinus);
            }
        });

        imageViewMultiply.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String textBeforAdd = StringUtils.trimmedText(userInput);
                String textforAdd = textViewMath.getText().toString().trim();
                String resultMultiply = calculate(textBeforAdd, textforAdd, '*');
                if (!resultMultiply.trim().equals(""))
                    userInput.setText(resultMultiply);
            }
        });

        imageViewDivision.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String textBeforAdd = StringUtils.trimmedText(userInput);
                String textforAdd = textViewMath.getText().toString().trim();
                String resultDivision = calculate(textBeforAdd, textforAdd, '/');
                if (!resultDivision.trim().equals(""))
                    userInput.setText(resultDivision);
            }

        });
    }

    /**
     * Shows a value read-only: every icon is hidden, typing is blocked by removing the key
     * listener and both buttons are hidden, so the dialog closes only by back or a touch outside.
     */
    public void showCaptureDialog(String title, String value)
    {
        final LayoutInflater inflater = LayoutInflater.from(hostActivity);
        final View view =  inflater.inflate(R.layout.dialog_capture_text, null);

        final AlertDialog.Builder alert = new AlertDialog.Builder(hostActivity);

        alert.setView(view);

        TextView view1 = view.findViewById(R.id.textView1);
        view1.setText(title);

        EditText editText = view.findViewById(R.id.editTextDialogUserInput);

        ImageView imageViewList = view.findViewById(R.id.imageViewList);
        ImageView imageViewCalendar =  view.findViewById(R.id.imageViewCalendar);
        ImageView imageViewMath =  view.findViewById(R.id.imageViewMath);

        EditText textViewMath = view.findViewById(R.id.textViewMath);
        ImageView imageViewPlus =  view.findViewById(R.id.imageViewPlus);
        ImageView imageViewMinus =  view.findViewById(R.id.imageViewMinus);
        ImageView imageViewMultiply =  view.findViewById(R.id.imageViewMultiply);
        ImageView imageViewDivision =  view.findViewById(R.id.imageViewDivision);

        imageViewCalendar.setVisibility(View.GONE);
        imageViewMath.setVisibility(View.GONE);
        imageViewList.setVisibility(View.GONE);

        editText.setText(value);
        editText.setKeyListener(null);

        textViewMath.setVisibility(View.GONE);
        imageViewPlus.setVisibility(View.GONE);
        imageViewMinus.setVisibility(View.GONE);
        imageViewMultiply.setVisibility(View.GONE);
        imageViewDivision.setVisibility(View.GONE);

        alert.setCancelable(true);

        AlertDialog dialog = alert.create();
        dialog.show();

        Button button1 = dialog.getButton(DialogInterface.BUTTON_NEGATIVE);
        button1.setVisibility(View.GONE);

        Button button2 = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
        button2.setVisibility(View.GONE);
    }

    /**
     * Reads the highest service, service request, invoice and bill ids and the peer id before
     * showing, so the save listener can compare the typed ids against them; each checkbox listener
     * gets the other checkbox and all the id fields.
     */
    public void showTroubleshootDialog()
    {
        LayoutInflater inflater = LayoutInflater.from(hostActivity);

        View promptsView = inflater.inflate(R.layout.trouble_shoot, null);
        AlertDialog.Builder builder = new AlertDialog.Builder(hostActivity);

        CheckBox checkCleanUp = promptsView.findViewById(R.id.checkCleanUp);
        CheckBox checkIDIncrement = promptsView.findViewById(R.id.checkIDIncrement);

        TextView labelService = promptsView.findViewById(R.id.ServiceIDSet);
        TextView labelServiceReq = promptsView.findViewById(R.id.ServiceReqIDSet);
        TextView labelInvoice = promptsView.findViewById(R.id.InvoiceIDSet);
        TextView labelEstimate = promptsView.findViewById(R.id.EstimateIDSet);

        EditText editTextService = promptsView.findViewById(R.id.editTextServiceID);
        EditText editTextServicereq = promptsView.findViewById(R.id.editTextServiceReqID);
        EditText editTextInvoice = promptsView.findViewById(R.id.editTextInvoiceID);
        EditText editTextEstimate = promptsView.findViewById(R.id.editTextEstimateID);

        int serviceId = dbHelper.getMaxServiceId();
        int serviceReqId = dbHelper.getMaxServiceRequestId();
        int invoiceId = dbHelper.getMaxInvoiceId();
        int estimateId = dbHelper.getMaxBillId();

        int enable2 = dbHelper.getPeerID();

        checkCleanUp.setOnCheckedChangeListener(new ItemFieldsToggleListener(this, checkIDIncrement, labelService
                , labelServiceReq, labelInvoice, labelEstimate, editTextService, editTextServicereq, editTextInvoice
                , editTextEstimate
                ));

        checkIDIncrement.setOnCheckedChangeListener(new IdIncrementCheckListener(this, checkCleanUp, labelService
                , labelServiceReq, labelInvoice, labelEstimate, editTextService, editTextServicereq, editTextInvoice
                , editTextEstimate));

        builder.setView(promptsView);

        builder.setCancelable(true);

        builder.setPositiveButton(hostActivity.getString(R.string.string_yes),
                new BusinessInsightSaveListener(this, checkCleanUp, checkIDIncrement, editTextService, enable2
                        , editTextServicereq , editTextInvoice , editTextEstimate , serviceId, serviceReqId
                        , invoiceId , estimateId));
        builder.setNegativeButton(hostActivity.getString(R.string.string_no), new BusinessInsightDismissListener(this));

        AlertDialog dialog = builder.create();
        dialog.show();

        // -2 and -1 are the negative and positive button constants of DialogInterface.
        StringUtils.styleDialogButtons(dialog, -2, -1, -1, -1);
    }

    // Fills the report placeholder values, keyed by field id
    public Map<Integer, String> buildReportValues()
    {
        // Key 30 is the first customer as name and id, then the address parts, then phone and
        // email on their own lines; key 31 is the second customer in the same form. Either is
        // empty when that customer is not set.
        dataSource.titlesById.put(30
                , (selectedItem == null) ? ""
                : selectedItem.name + " " + selectedItem.id + " \n"
                +selectedItem.addressLine1 + " " + selectedItem.addressLine2 + " " + selectedItem.city + " " + selectedItem.state + " "
                + selectedItem.zip + " " + selectedItem.country + " \n"
                +selectedItem.phone + " \n"
                +selectedItem.email

        );

        dataSource.titlesById.put(31
                , (currentItem == null) ? ""
                : currentItem.name + " " + currentItem.id + " \n"
                        +currentItem.addressLine1 + " " + currentItem.addressLine2 + " " + currentItem.city + " " + currentItem.state + " "
                        + currentItem.zip + " " + currentItem.country + " \n"
                        +currentItem.phone + " \n"
                        +currentItem.email

        );

        // Each date field is read as yyyy-MM-dd and shown in the default locale's date-time style
        // at midnight; a blank or unreadable field gives an empty value.
        SimpleDateFormat formatter2 = new SimpleDateFormat("yyyy-MM-dd");
        String dateString1 = StringUtils.getText(addressEdit);
        String dateString2 = StringUtils.getText(amountEdit);

        if (!dateString1.trim().equals(""))
        {
            try
            {
                Date newDate1 = formatter2.parse(dateString1);
                dataSource.titlesById.put(32, DateFormat.getDateTimeInstance().format(newDate1));
            }
            catch (ParseException ef)
            {
                dataSource.titlesById.put(32, "");
            }
        }
        else
        {
            dataSource.titlesById.put(32, "");
        }

        if (!dateString2.trim().equals(""))
        {
            try
            {
                Date newDate2 = formatter2.parse(dateString2);
                dataSource.titlesById.put(33, DateFormat.getDateTimeInstance().format(newDate2));
            }
            catch (ParseException ef)
            {
                dataSource.titlesById.put(33, "");
            }
        }
        else
        {
            dataSource.titlesById.put(33, "");
        }


        Date today = new Date();
        // Keys 23 and 24 hold today's date and date-time in the default locale style.
        dataSource.titlesById.put(23, DateFormat.getDateInstance().format(today));
        dataSource.titlesById.put(24, DateFormat.getDateTimeInstance().format(today));

        // The total is formatted with the default locale, so it may show a comma as decimal
        // separator.
        dataSource.titlesById.put(29, String.format("%.2f",accumulated));
        dataSource.titlesById.put(34, outputText);

        SimpleDateFormat sdf = new SimpleDateFormat("hh.mm aa");
        SimpleDateFormat stf = new SimpleDateFormat("kk:mm:ss");
        Calendar cal = Calendar.getInstance();

        cal.setTime(today);

        // Keys 35 to 41: month name, month number, weekday name, 12-hour time as hh.mm with AM or
        // PM, 24-hour time with kk (hours 1 to 24, so midnight shows as 24), day of month and
        // year. getMonth is zero-based, hence the + 1 for key 36.
        dataSource.titlesById.put(35, new DateFormatSymbols().getMonths()[today.getMonth()]);
        dataSource.titlesById.put(36, ColorUtils.formatNumber(today.getMonth() + 1));
        dataSource.titlesById.put(37 , new SimpleDateFormat("EEEE").format(today));
        dataSource.titlesById.put(38, sdf.format(today));
        dataSource.titlesById.put(39, stf.format(today));
        dataSource.titlesById.put(40, ColorUtils.formatNumber(cal.get(Calendar.DAY_OF_MONTH)));
        dataSource.titlesById.put(41, String.valueOf(cal.get(Calendar.YEAR)));

        return dataSource.titlesById;
    }

    /**
     * Writes only the keys that depend on the current time, 23, 24 and 35 to 41, and leaves
     * customers, dates, total and aggregate text as they are.
     */
    public Map<Integer, String> buildDefaultReportValues()
    {
        Date today = new Date();
        dataSource.titlesById.put(23, DateFormat.getDateInstance().format(today));
        dataSource.titlesById.put(24, DateFormat.getDateTimeInstance().format(today));

        SimpleDateFormat sdf = new SimpleDateFormat("hh.mm aa");
        SimpleDateFormat stf = new SimpleDateFormat("kk:mm:ss");
        Calendar cal = Calendar.getInstance();

        cal.setTime(today);

        dataSource.titlesById.put(35, new DateFormatSymbols().getMonths()[today.getMonth()]);
        dataSource.titlesById.put(36, ColorUtils.formatNumber(today.getMonth() + 1));
        dataSource.titlesById.put(37 , new SimpleDateFormat("EEEE").format(today));
        dataSource.titlesById.put(38, sdf.format(today));
        dataSource.titlesById.put(39, stf.format(today));
        dataSource.titlesById.put(40, ColorUtils.formatNumber(cal.get(Calendar.DAY_OF_MONTH)));
        dataSource.titlesById.put(41, String.valueOf(cal.get(Calendar.YEAR)));

        return dataSource.titlesById;
    }

    // Recomputes the values of the calculated variants shown in the entry list
    public void recalculateItems()
    {
        // The date fields are passed as raw text, blank included, to every query below.
        String dateString1 = StringUtils.getText(addressEdit);
        String dateString2 = StringUtils.getText(amountEdit);

        if (dbHelper != null)
        {
            ArrayList<VariantRecord> variants = new ArrayList<>();
            SQLiteDatabase database = dbHelper.getWritableDatabase();
            // Aggregate variants are those flagged for insight and calculation and not tied to an
            // application.
            try (Cursor cursor = database.rawQuery("SELECT * FROM VariantTbl WHERE VarBizInsight= 1 AND VarBizCalculation= 1 AND VarApplication= 0",
                        null))
            {
                if (cursor != null && cursor.moveToFirst())
                {
                    do
                    {
                        VariantRecord record = new VariantRecord();
                        record.id = cursor.getInt(0);
                        record.resId = cursor.getInt(1);
                        record.name = cursor.getString(2);
                        record.application = cursor.getInt(3);
                        record.imagePath = cursor.getString(4);
                        record.value = cursor.getString(5);
                        record.image = cursor.getInt(6);
                        record.calculation = cursor.getInt(7);
                        record.calEquation = cursor.getString(8);
                        record.stmtCombination = cursor.getString(9);
                        record.decimalPlace = cursor.getInt(10);
                        record.productGroup = cursor.getInt(11);
                        record.productId = cursor.getInt(12);
                        record.valWay = cursor.getInt(13);
                        record.bizInsight = cursor.getInt(14);
                        record.bizCalculation = cursor.getInt(15);
                        record.bizCalType = cursor.getInt(16);
                        record.bizVariant = cursor.getInt(17);
                        record.bizListSize = cursor.getInt(18);
                        record.bizInsightStmt = cursor.getInt(19);
                        record.bizInsight = cursor.getInt(25);
                        record.bizCalculation = cursor.getInt(26);
                        variants.add(record);
                    } while (cursor.moveToNext());
                }
            }
            catch (Exception e)
            {
            }
            if (variants.size() == 0)
            {
                variants = null;
            }
            filteredItems = variants;
            outputText = "";
            if((filteredItems != null) && (filteredItems.size() > 0))
            {
                for (int index = 0; index < filteredItems.size(); index++)
                {
                    // bizCalType picks the query: 0 sumVariantTotal, 1 getAverageByRange, 2
                    // countVariantValues, 3 queryInvoiceSummary, 4 loadVariantReport, 5
                    // queryReport, 6 queryMedian, 7 queryVariantSummary, 8 computeStatistics; any
                    // other type leaves the value. bizVariant names the source variant, and a
                    // customer that is not set is passed as id 0.
                    int calcSelection = (int) filteredItems.get(index).bizCalType;
                    for(int index2 = 0; entryList != null && index2 < entryList.size(); index2++)
                    {
                        // Only the first entry with the same id is updated; the break after the
                        // switch ends the inner loop.
                        if (filteredItems.get(index).id == entryList.get(index2).id)
                        {
                            switch (calcSelection)
                            {
                                case 0:
                                    entryList.get(index2).value = Double.toString(dbHelper.sumVariantTotal(
                                        selectedItem == null ? 0 : selectedItem.id,
                                            currentItem == null ? 0 : currentItem.id,
                                            dateString1,
                                            dateString2,
                                        filteredItems.get(index).bizVariant).rate);

                                    // updateSelectedLabel marks this entry edited and re-evaluates
                                    // every formula, once for each updated entry.
                                    updateSelectedLabel(entryList.get(index2).value
                                            , (int) filteredItems.get(index).id);

                                    break;

                                case 1:
                                    entryList.get(index2).value = Double.toString(dbHelper.getAverageByRange(
                                        selectedItem == null ? 0 : selectedItem.id,
                                            currentItem == null ? 0 : currentItem.id,
                                            dateString1,
                                        dateString2,
                                        filteredItems.get(index).bizVariant).rate);

                                    updateSelectedLabel(entryList.get(index2).value
                                            , (int) filteredItems.get(index).id);

                                    break;
                                case 2:
                                    entryList.get(index2).value = Double.toString(dbHelper.countVariantValues(
                                        selectedItem == null ? 0 : selectedItem.id,
                                            currentItem == null ? 0 : currentItem.id,
                                            dateString1,
                                        dateString2,
                                        filteredItems.get(index).bizVariant).rate);

                                    updateSelectedLabel(entryList.get(index2).value
                                            , (int) filteredItems.get(index).id);

                                    break;
                                case 3:

                                    Tax spnrTax = dbHelper.queryInvoiceSummary(
                                        selectedItem == null ? 0 : selectedItem.id,
                                            currentItem == null ? 0 : currentItem.id,
                                            dateString1,
                                        dateString2,
                                        filteredItems.get(index).bizVariant);

                                    entryList.get(index2).value = Double.toString(spnrTax.rate);

                                    // Cases 3 and 4 append to outputText, which is emptied at the
                                    // start of each recalculation.
                                    // buildReportValues publishes it under key 34.
                                    outputText += dbHelper.getVariantName((int)filteredItems.get(index).id);

                                    outputText += " ";
                                    StringBuilder labelBuilder = new StringBuilder(outputText);
                                    StringUtils.appendString(hostActivity, R.string.customer_id, labelBuilder, ":");
                                    outputText = labelBuilder.toString();
                                    outputText += spnrTax.scale + " ";

                                    outputText += spnrTax.unit;

                                    outputText = StringUtils.concat(new StringBuilder(), outputText, "\n");

                                    updateSelectedLabel(entryList.get(index2).value
                                            , (int) filteredItems.get(index).id);

                                    break;
                                case 4:
                                    Tax spnrTax2 = dbHelper.loadVariantReport(
                                        selectedItem == null ? 0 : selectedItem.id,
                                            currentItem == null ? 0 : currentItem.id,
                                            dateString1,
                                            dateString2,
                                        filteredItems.get(index).bizVariant);

                                    entryList.get(index2).value = Double.toString(spnrTax2.rate);

                                    outputText += dbHelper.getVariantName((int)filteredItems.get(index).id);

                                    outputText += " ";
                                    StringBuilder labelBuilder2 = new StringBuilder(outputText);
                                    StringUtils.appendString(hostActivity, R.string.customer_id, labelBuilder2, ":");
                                    outputText = labelBuilder2.toString();
                                    outputText += spnrTax2.scale + " ";

                                    outputText += spnrTax2.unit;

                                    outputText = StringUtils.concat(new StringBuilder(), outputText, "\n");

                                    updateSelectedLabel(entryList.get(index2).value
                                            , (int) filteredItems.get(index).id);

                                    break;
                                case 5:
                                    // The row count is the list_range entry at bizListSize, parsed
                                    // as an integer, and 10 when bizListSize is past the end;
                                    // entries 5, 10 and 20 with bizListSize 2 give 20 rows.
                                    String[] arraySpinner3 = getResources().getStringArray(R.array.list_range);
                                    int noOfItems3 = 10;
                                    if(arraySpinner3 != null)
                                    {
                                        if(arraySpinner3.length > filteredItems.get(index).bizListSize)
                                        {
                                            noOfItems3 = Integer.parseInt(arraySpinner3[(int)filteredItems.get(index).bizListSize]);
                                        }
                                    }

                                    Tax spnrTax3 = dbHelper.queryReport(
                                        selectedItem == null ? 0 : selectedItem.id,
                                            currentItem == null ? 0 : currentItem.id,
                                            dateString1,
                                            dateString2,
                                        filteredItems.get(index).bizVariant, noOfItems3);

                                    // This type stores the report's text, not a number.
                                    entryList.get(index2).value = spnrTax3.unit;

                                    updateSelectedLabel(entryList.get(index2).value
                                            , (int) filteredItems.get(index).id);

                                    break;
                                case 6:
                                    Tax spnrTax4 = dbHelper.queryMedian(
                                        selectedItem == null ? 0 : selectedItem.id,
                                            currentItem == null ? 0 : currentItem.id,
                                            dateString1,
                                            dateString2,
                                        filteredItems.get(index).bizVariant);

                                    entryList.get(index2).value = Double.toString(spnrTax4.rate);

                                    updateSelectedLabel(entryList.get(index2).value
                                            , (int) filteredItems.get(index).id);

                                    break;
                                case 7:

                                    Tax spnrTax5 = dbHelper.queryVariantSummary(
                                        selectedItem == null ? 0 : selectedItem.id,
                                            currentItem == null ? 0 : currentItem.id,
                                            dateString1,
                                            dateString2,
                                        filteredItems.get(index).bizVariant);

                                    entryList.get(index2).value = Double.toString(spnrTax5.rate);

                                    updateSelectedLabel(entryList.get(index2).value
                                            , (int) filteredItems.get(index).id);

                                    break;
                                case 8:

                                    Tax spnrTax6 = dbHelper.computeStatistics(
                                        selectedItem == null ? 0 : selectedItem.id,
                                            currentItem == null ? 0 : currentItem.id,
                                            dateString1,
                                            dateString2,
                                        filteredItems.get(index).bizVariant);

                                    entryList.get(index2).value = Double.toString(spnrTax6.rate);

                                    updateSelectedLabel(entryList.get(index2).value
                                            , (int) filteredItems.get(index).id);

                                    break;
                                default:
                            }
                            break;
                        }
                    }
                }
            }
        }
    }

    /**
     * Sensor type 1 is the accelerometer, polled at the UI rate. The first resume loads the data,
     * hides the list and clears the fields and placeholder values; firstRun then stays false, so
     * later resumes leave the screen as it is.
     */
    @Override
    public void onResume() {
        super.onResume();
        this.sensorManager.registerListener(this, this.sensorManager.getDefaultSensor(1), SensorManager.SENSOR_DELAY_UI);
        if (this.firstRun) {
            refreshInsightData();
            this.listView.setVisibility(View.INVISIBLE);
            hideListView();
            clearFields();
            resetLabelOverrides();
            this.dataSource.pageTitles.clear();
            this.firstRun = false;
        }
    }

    @Override
    public void onSensorChanged(SensorEvent sensorEvent) {
        boolean drawerOpen = this.drawerLayout.isDrawerOpen(GravityCompat.START);
        boolean listVisible = this.listView.getVisibility() == View.VISIBLE;
        // A shake closes the open drawer or list, or otherwise undoes the pending edit
        if (listVisible || drawerOpen || this.hasError2) {
            float[] values = sensorEvent.values;
            float valueX = values[0];
            float valueY = values[1];
            float valueZ = values[2];
            // A reading counts when the sum of its components differs from the last counted one by
            // more than 8; weaker readings are ignored and reset nothing.
            if (Math.abs(valueX + valueY + valueZ - this.accelX - this.accelY - this.accelZ) > 8.0f) {
                long now = System.currentTimeMillis();
                // The first counted reading opens a shake and starts both timers.
                if (this.lastUpdateTime == 0L) {
                    this.lastUpdateTime = now;
                    this.lastSensorTime = now;
                }
                // Counted readings must follow each other within 200 ms; a longer gap skips this
                // block, and the reset below ends the shake.
                if (now - this.lastSensorTime < 200L) {
                    this.lastSensorTime = now;
                    int shakeCount = ++this.count;
                    this.accelX = valueX;
                    this.accelY = valueY;
                    this.accelZ = valueZ;
                    // An action needs at least two readings and 400 ms since the first. Readings
                    // at 0, 150, 300 and 450 ms give counts 1 to 4, and only the last one acts.
                    if (shakeCount < 2 || now - this.lastUpdateTime >= 400L) {
                        return;
                    }
                    // With drawer and list closed, a shake restores what clearInputs saved, if
                    // there is anything.
                    if (!drawerOpen && !listVisible) {
                        if (this.hasError2) {
                            this.customerNameField1.setText(this.customerName);
                            this.customerNameField2.setText(this.draftValue);
                            this.resultField.setText(this.email);
                            this.addressEdit.setText(this.company);
                            this.amountEdit.setText(this.filterValueD);
                            this.selectedItem = this.leftItem;
                            this.currentItem = this.endItem;
                            // Entries, styles and the adapter come back from the archive and the
                            // backup, both of which are then emptied.
                            if (this.entryList != null && this.archivedVariants != null) {
                                this.entryList.clear();
                                for (int index = 0; index < this.archivedVariants.size(); index++) {
                                    this.entryList.add(this.archivedVariants.get(index));
                                }
                                this.archivedVariants.clear();
                            }
                            if (this.editedFlags != null && this.backupFlags != null) {
                                this.editedFlags.clear();
                                for (Integer key : this.backupFlags.keySet()) {
                                    TextStyle saved = this.backupFlags.get(key);
                                    TextStyle copy = new TextStyle();
                                    if (saved != null) {
                                        copy.fontName = saved.fontName;
                                        copy.fontPath = saved.fontPath;
                                        copy.italic = saved.italic;
                                        copy.bold = saved.bold;
                                        copy.size = saved.size;
                                        this.editedFlags.put(key, copy);
                                    }
                                }
                                this.backupFlags.clear();
                            }
                            this.insightAdapter = new VariantListAdapter(this.entryList, getResources());
                            this.recyclerView.setAdapter(null);
                            this.recyclerView.setAdapter(this.insightAdapter);
                            hideListView();
                            this.hasError2 = false;
                        }
                    } else {
                        // Otherwise the shake closes the drawer and hides the list, whichever is
                        // showing.
                        if (drawerOpen) {
                            this.drawerLayout.closeDrawer(GravityCompat.START);
                        }
                        if (listVisible) {
                            hideListView();
                        }
                    }
                }
                // The reset runs after an action or after a gap, so the next shake starts from
                // zero.
                this.lastUpdateTime = 0L;
                this.count = 0;
                this.lastSensorTime = 0L;
                this.accelX = 0.0f;
                this.accelY = 0.0f;
                this.accelZ = 0.0f;
            }
        }
    }

    /**
     * Rebuilds filteredVariants (entries, then hidden formula variants) and alignMap (editedFlags,
     * then calcFlags), empties pageTitles, then evaluates the formula of each calculated variant
     * and stores the single value it yields. An empty or failed result leaves the value as it was.
     */
    public void refreshEntries() {
        if (this.filteredVariants != null) {
            this.filteredVariants.clear();
        }
        if (this.alignMap != null) {
            this.alignMap.clear();
        }
        if (!(this.entryList == null || this.calcVariants == null || this.filteredVariants == null)) {
            this.filteredVariants.addAll(this.entryList);
            this.filteredVariants.addAll(this.calcVariants);
        }
        if (!(this.calcFlags == null || this.editedFlags == null || this.alignMap == null)) {
            this.alignMap.putAll(this.editedFlags);
            this.alignMap.putAll(this.calcFlags);
        }
        this.counter = 0;
        this.dataSource.pageTitles.clear();
        if (this.filteredVariants != null) {
            for (int j = 0; j < this.filteredVariants.size(); j++) {
                String result = "";
                // Only variants with calculation 1 and a non-blank formula are evaluated.
                if (this.filteredVariants.get(j).calculation == 1L && !this.filteredVariants.get(j).calEquation.trim().isEmpty() && !this.filteredVariants.get(j).calEquation.trim().equals("")) {
                    // Top-level formulas beyond the fourth are not evaluated on the default plan
                    if (this.filteredVariants.get(j).application == 0L && UsageLimits.currentPlan == UsageLimits.Plan.Default && ++this.counter > 4) {
                        result = "";
                    } else {
                        ArrayList<Segment> sections = new ArrayList<>();
                        // The formula is split into operands and operators, then folded one
                        // operator kind at a time: / first, then %, *, - and +. For 6*7 the * pass
                        // turns 6, *, 7 into two markers followed by 42.0, which becomes the
                        // result.
                        tokenize(this.filteredVariants.get(j).calEquation.trim(), sections);
                        // On the subscription plan decimalPlace is passed to evaluate as its mode
                        // number, which can pick roots, date or text operations; on other plans 0
                        // gives plain arithmetic.
                        int formatDecimals = UsageLimits.currentPlan == UsageLimits.Plan.Subscription ? (int) this.filteredVariants.get(j).decimalPlace : 0;
                        boolean failed = false;
                        try {
                            evaluate('/', sections, formatDecimals);
                            evaluate('%', sections, formatDecimals);
                            evaluate('*', sections, formatDecimals);
                            evaluate('-', sections, formatDecimals);
                            evaluate('+', sections, formatDecimals);
                        } catch (StackOverflowError | Exception ex) {
                            failed = true;
                        }
                        // Any error, StackOverflowError included, makes the result errorLabel.
                        if (failed) {
                            result = errorLabel;
                        } else {
                            result = "";
                            int tokenCount = 0;
                            // Every segment that is not the marker counts as a value, and the last
                            // one seen is kept.
                            for (int tokenIndex = 0; tokenIndex < sections.size(); tokenIndex++) {
                                String output = sections.get(tokenIndex).self.trim();
                                if (!output.equals(errorLabel)) {
                                    tokenCount++;
                                    result = output;
                                }
                            }
                            // A valid evaluation leaves exactly one value
                            if (tokenCount != 1) {
                                result = errorLabel;
                            }
                        }
                    }
                }
                if (!result.equals("") && !result.equals(errorLabel)) {
                    this.filteredVariants.get(j).value = result;
                }
            }
        }
    }

    /**
     * Long snackbar of up to 12 lines whose action opens the subscription dialog; nothing shows
     * while contentView is null.
     */
    public void showActionSnackbar(String text, String action) {
        if (this.contentView != null) {
            Snackbar snackbar = Snackbar.make(this.contentView, text, Snackbar.LENGTH_LONG);
            ((TextView) snackbar.getView().findViewById(com.abillcompany.abilldemo.R.id.snackbar_text)).setMaxLines(12);
            snackbar.setAction(action, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    BusinessInsightActivity.this.showSubscriptionDialog();
                }
            });
            snackbar.setActionTextColor(getResources().getColor(com.abillcompany.abilldemo.R.color.pure_yellow));
            snackbar.show();
        }
    }

    /**
     * Creates the maps and lists that onCreate points dataSource at and that the evaluator fills,
     * so they exist before onCreate runs. The three formats used by the date helpers are full
     * date-time, date only and time only, all in the default locale.
     */
    public BusinessInsightActivity() {
        new ArrayList<>();
        this.hasError2 = false;
        this.isSaving = false;
        this.variantArray = null;
        this.actionButton = null;
        this.isEditing = false;
        this.searchEdit = null;
        this.listAdapter = null;
        this.dataSource = new Bookmarks();
        this.labelMap = new HashMap<>();
        this.defaultLabels = new HashMap<>();
        this.variantList = new ArrayList<>();
        this.hintMap = new HashMap<>();
        this.entryList = new ArrayList<>();
        this.archivedVariants = new ArrayList<>();
        this.calcVariants = new ArrayList<>();
        this.filteredVariants = new ArrayList<>();
        this.extraVariants = new ArrayList<>();
        this.valueMap = null;
        this.imageMap = new HashMap<>();
        this.selectedText = "";
        this.glyphs = null;
        this.srcRect = new Rect(0, 0, 0, 0);
        this._dstRect = new Rect(0, 0, 0, 0);
        this.exportFile = null;
        this.filePath = "";
        this.fileName = "";
        this.isExporting = false;
        this.editedFlags = new HashMap<>();
        this.backupFlags = new HashMap<>();
        this.calcFlags = new HashMap<>();
        this.alignMap = new HashMap<>();
        this.baskets = null;
        this.basketList = null;
        this.currentBasket = null;
        this.basketLoaded = false;
        this.highlightAdapter = null;
        this.loginList = null;
        this.logins = null;
        this.dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        this.dateFormat1 = new SimpleDateFormat("yyyy-MM-dd");
        this.dateFormat2 = new SimpleDateFormat("HH:mm:ss");
        this.buttonItems = null;
        this.errorCode = 0;
    }

    // Splits a formula into operand and operator segments; '&' counts as '+'
    public static void tokenize(String str, ArrayList<Segment> result) {
        // Each operator closes the current operand, trimmed, and adds itself as a segment; the
        // text after the last operator is always added, even when empty. @3+@4*2 gives @3, +, @4,
        // *, 2; 5+ gives 5, + and an empty segment; -5 gives -, 5, because an empty operand is not
        // added.
        char[] charAry = str.toCharArray();
        String currentBuffer = "";
        for (int m = 0; m < charAry.length; m++) {
            Segment segment;
            if (charAry[m] == '+') {
                if (!(currentBuffer.equals("") || currentBuffer.isEmpty())) {
                    segment = new Segment();
                    segment.self = currentBuffer.trim();
                    result.add(segment);
                }
                segment = new Segment();
                segment.self = "+";
                result.add(segment);
                currentBuffer = "";
            } else if (charAry[m] == '-') {
                if (!(currentBuffer.equals("") || currentBuffer.isEmpty())) {
                    segment = new Segment();
                    segment.self = currentBuffer.trim();
                    result.add(segment);
                }
                segment = new Segment();
                segment.self = "-";
                result.add(segment);
                currentBuffer = "";
            } else if (charAry[m] == '*') {
                if (!(currentBuffer.equals("") || currentBuffer.isEmpty())) {
                    segment = new Segment();
                    segment.self = currentBuffer.trim();
                    result.add(segment);
                }
                segment = new Segment();
                segment.self = "*";
                result.add(segment);
                currentBuffer = "";
            } else if (charAry[m] == '/') {
                if (!(currentBuffer.equals("") || currentBuffer.isEmpty())) {
                    segment = new Segment();
                    segment.self = currentBuffer.trim();
                    result.add(segment);
                }
                segment = new Segment();
                segment.self = "/";
                result.add(segment);
                currentBuffer = "";
            } else if (charAry[m] == '%') {
                if (!(currentBuffer.equals("") || currentBuffer.isEmpty())) {
                    segment = new Segment();
                    segment.self = currentBuffer.trim();
                    result.add(segment);
                }
                segment = new Segment();
                segment.self = "%";
                result.add(segment);
                currentBuffer = "";
            } else if (charAry[m] == '&') {
                charAry[m] = '+';
                if (!(currentBuffer.equals("") || currentBuffer.isEmpty())) {
                    segment = new Segment();
                    segment.self = currentBuffer.trim();
                    result.add(segment);
                }
                segment = new Segment();
                segment.self = "+";
                result.add(segment);
                currentBuffer = "";
            } else {
                StringBuilder stringBuilder = new StringBuilder();
                stringBuilder.append(currentBuffer);
                stringBuilder.append(charAry[m]);
                currentBuffer = stringBuilder.toString();
            }
        }
        Segment segment2 = new Segment();
        segment2.self = currentBuffer.trim();
        result.add(segment2);
    }

    public void showToast(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_LONG).show();
    }

    /**
     * Performs one fold pass for operator over segs, or resolves a lone segment, and always
     * returns 0.0: the result stays in segs, where consumed segments are replaced by the
     * defaultMode marker. An operand whose own text equals the marker is skipped like a consumed
     * one. modIndex 0 means arithmetic; other values pick the special operations below.
     */
    public final double evaluate(char operator, ArrayList<Segment> segs, int modIndex) {
        int idOne;
        UsageLimits.Plan PlanOne = UsageLimits.Plan.Subscription;
        // A lone segment is a whole formula without any operator, such as a plain number or a
        // single @id reference.
        if (segs.size() == 1) {
            String strResult = "0.0";
            Segment seg1 = segs.get(0);
            // "@id" refers to a stored value or to another formula
            if (seg1.self.charAt(0) == '@') {
                seg1.self = seg1.self.substring(1);
                int id = Integer.parseInt(seg1.self);
                boolean variantLookup = false;
                // Ids from 1 to 9999 on the subscription plan are report placeholders or stored
                // variant defaults; every other id is looked up in alignMap.
                if (id > 0) {
                    int bulkId = BillingDatabaseHelper.idStep;
                    variantLookup = id < 10000 && UsageLimits.getPlan() == PlanOne;
                }
                if (variantLookup) {
                    // buildReportValues refreshes the placeholder keys first, so the formula sees
                    // the current customers, dates and time.
                    buildReportValues();
                    if (dataSource.getTitlesById().get(id) != null) {
                        seg1.self = dataSource.getTitlesById().get(id);
                    } else {
                        // A variant's default text is fetched once and cached in titlesById under
                        // its id; no default gives an empty value.
                        List<VariantRecord> items = dbHelper.getVariantDefaults(id, dbHelper.getDb());
                        if (items == null || items.size() <= 0) {
                            seg1.self = "";
                        } else {
                            seg1.self = items.get(0).text;
                            dataSource.getTitlesById().put(id, seg1.self);
                        }
                    }
                } else if (alignMap.containsKey(id)) {
                    // A calculated entry (bold) not edited by the user (not italic) is evaluated
                    // from its own formula with its size as mode; any other entry gives its stored
                    // value. A failed evaluation, or one that does not leave exactly one value,
                    // falls back to the stored value.
                    if (!alignMap.get(id).italic && alignMap.get(id).bold) {
                        ArrayList<Segment> computeArray = new ArrayList<>();
                        tokenize(alignMap.get(id).fontName.trim(), computeArray);
                        int curPlan = 0;
                        if (UsageLimits.getPlan() == PlanOne) {
                            curPlan = alignMap.get(id).size;
                        }
                        try {
                            evaluate('/', computeArray, curPlan);
                            evaluate('%', computeArray, curPlan);
                            evaluate('*', computeArray, curPlan);
                            evaluate('-', computeArray, curPlan);
                            evaluate('+', computeArray, curPlan);
                        } catch (StackOverflowError | Exception e) {
                            seg1.self = alignMap.get(id).fontPath;
                            return 0.0d;
                        }
                        int idOneCount = 0;
                        for (int indexOne = 0; indexOne < computeArray.size(); indexOne++) {
                            Segment computing = computeArray.get(indexOne);
                            if (!computing.self.trim().equals(BusinessInsightActivity.defaultMode)) {
                                seg1.self = computing.self.trim();
                                idOneCount++;
                            }
                        }
                        if (idOneCount != 1) {
                            seg1.self = alignMap.get(id).fontPath;
                        }

                    } else {
                        seg1.self = alignMap.get(id).fontPath;
                    }
                } else {
                    // An id found nowhere counts as 0.
                    seg1.self = "0";
                }
                if (!seg1.self.trim().equals("")) {
                    try {
                        // Single-value modes on the subscription plan: 9 square root, 10 cube
                        // root, 14 integer part, 15 fractional part. With entry 7 holding 2.75, @7
                        // under mode 15 gives 2.75 - 2 = 0.75; an unreadable number gives 0.0.
                        if (modIndex == 9 && UsageLimits.getPlan() == PlanOne) {
                            seg1.self = "" + Math.sqrt(Double.parseDouble(seg1.self));
                        } else if (modIndex == 10 && UsageLimits.getPlan() == PlanOne) {
                            seg1.self = "" + Math.cbrt(Double.parseDouble(seg1.self));
                        } else if (modIndex == 14 && UsageLimits.getPlan() == PlanOne) {
                            seg1.self = "" + ((int) Double.parseDouble(seg1.self));
                        } else if (modIndex == 15 && UsageLimits.getPlan() == PlanOne) {
                            double tempOne = Double.parseDouble(seg1.self);
                            double tempSecond = (double) ((int) Double.parseDouble(seg1.self));
                            double dblCopy = tempOne - tempSecond;
                            seg1.self = "" + (dblCopy);
                        }
                    } catch (Exception e) {
                        seg1.self = "0.0";
                    }
                    strResult = seg1.self;
                }
            } else if (!seg1.self.trim().equals("")) {
                strResult = seg1.self;
            }

            Segment segresult = new Segment();
            segresult.self = strResult;
            segs.set(0, segresult);
        } else {
            // Folds each "left operator right" triple whose operator matches, skipping consumed segments
            int j = 0;
            int k = 1;
            int l = 2;
            // j is the left operand, k the operator and l the right operand. A marker on the left
            // moves j forward; a marker on the right moves l on while k stays.
            while (l < segs.size()) {
                Segment temp1 = segs.get(j);
                if (temp1.self.equals(BusinessInsightActivity.defaultMode)) {
                    j++;
                } else {
                    String strOne = segs.get(k).self;
                    if (!strOne.equals(BusinessInsightActivity.defaultMode)) {
                        Segment temp2 = segs.get(l);
                        if (temp2.self.equals(BusinessInsightActivity.defaultMode)) {
                            l++;
                            continue;
                        }
                        // Only triples with this pass's operator are folded; the rest wait for
                        // their own pass.
                        if (operator == strOne.charAt(0)) {
                            // A referenced left operand takes its stored value when edited or not
                            // calculated, and otherwise the value of its own formula; an unknown
                            // id becomes 0.
                            if (temp1.self.charAt(0) == '@') {
                                temp1.self = temp1.self.substring(1);
                                idOne = Integer.parseInt(temp1.self);
                                if (alignMap.containsKey(idOne)) {
                                    String name = alignMap.get(idOne).fontName;
                                    int plan = 0;
                                    if (UsageLimits.getPlan() == PlanOne) {
                                        plan = alignMap.get(idOne).size;
                                    }
                                    if (alignMap.get(idOne).italic || !alignMap.get(idOne).bold) {
                                        temp1.self = alignMap.get(idOne).fontPath;
                                    } else {
                                        ArrayList<Segment> computeArray2 = new ArrayList<>();
                                        tokenize(name.trim(), computeArray2);
                                        try {
                                            evaluate('/', computeArray2, plan);
                                            evaluate('%', computeArray2, plan);
                                            evaluate('*', computeArray2, plan);
                                            evaluate('-', computeArray2, plan);
                                            evaluate('+', computeArray2, plan);
                                        } catch (StackOverflowError | Exception e2) {
                                            return 0.0d;
                                        }
                                        int idOneCount2 = 0;
                                        for (int indexOne2 = 0; indexOne2 < computeArray2.size(); indexOne2++) {
                                            Segment computing2 = computeArray2.get(indexOne2);
                                            if (!computing2.self.trim().equals(BusinessInsightActivity.defaultMode)) {
                                                temp1.self = computing2.self.trim();
                                                idOneCount2++;
                                            }
                                        }
                                        if (idOneCount2 != 1) {
                                            temp1.self = alignMap.get(idOne).fontPath;
                                        }

                                    }
                                } else {
                                    temp1.self = "0";
                                }
                            }
                            if (temp2.self.charAt(0) == '@') {
                                temp2.self = temp2.self.substring(1);
                                int idTwo = Integer.parseInt(temp2.self);
                                if (alignMap.containsKey(idTwo)) {
                                    String name2 = alignMap.get(idTwo).fontName;
                                    int plan2 = 0;
                                    if (UsageLimits.getPlan() == PlanOne) {
                                        plan2 = alignMap.get(idTwo).size;
                                    }
                                    if (alignMap.get(idTwo).italic) {
                                        temp2.self = alignMap.get(idTwo).fontPath;
                                    } else if (alignMap.get(idTwo).bold) {
                                        ArrayList<Segment> computeArray3 = new ArrayList<>();
                                        tokenize(name2.trim(), computeArray3);
                                        try {
                                            evaluate('/', computeArray3, plan2);
                                            evaluate('%', computeArray3, plan2);
                                            evaluate('*', computeArray3, plan2);
                                            evaluate('-', computeArray3, plan2);
                                            evaluate('+', computeArray3, plan2);
                                        } catch (StackOverflowError | Exception e3) {
                                            return 0.0d;
                                        }
                                        int idOneCount3 = 0;
                                        for (int indexOne3 = 0; indexOne3 < computeArray3.size(); indexOne3++) {
                                            Segment computing3 = computeArray3.get(indexOne3);
                                            if (!computing3.self.trim().equals(BusinessInsightActivity.defaultMode)) {
                                                temp2.self = computing3.self.trim();
                                                idOneCount3++;
                                            }
                                        }
                                        if (idOneCount3 != 1) {
                                            temp2.self = alignMap.get(idTwo).fontPath;
                                        }

                                    } else {
                                        temp2.self = alignMap.get(idTwo).fontPath;
                                    }
                                } else {
                                    temp2.self = "0";
                                }
                            }
                            // The left operand and operator become markers and the right operand
                            // slot receives the result; the markers are written before computing.
                            String strOne2 = BusinessInsightActivity.defaultMode;
                            int deviderFlag = 1;
                            boolean dividerFlagTwo = true;
                            try {
                                Segment t1 = new Segment();
                                t1.self = BusinessInsightActivity.defaultMode;
                                segs.set(j, t1);
                                Segment t2 = new Segment();
                                t2.self = BusinessInsightActivity.defaultMode;
                                segs.set(k, t2);
                                Segment zeroSeg = new Segment();
                                zeroSeg.self = strOne2;
                                segs.set(l, zeroSeg);
                            } catch (StackOverflowError e4) {
                                return 0.0d;
                            } catch (Exception e5) {
                                return 0.0d;
                            }

                            double fvOne = 0.0d;
                            try {
                                // The left number is read only in arithmetic mode and when the
                                // left operand is not flagged; if reading it fails, it stays 0 and
                                // the result is flagged.
                                if (temp1.offset != 1 && modIndex <= 0) {
                                    fvOne = Double.parseDouble(temp1.self);
                                }
                                deviderFlag = 0;
                            } catch (StackOverflowError | Exception e6) {
                            }

                            double fvTwo;
                            try {
                                // A right operand that is flagged or cannot be read becomes the
                                // neutral value for the operator, 1 for / and 0 otherwise. So
                                // 8/abc and 8+abc both give 8.0, but 8*abc gives 0.0, each
                                // flagged.
                                if (temp2.offset == 1) {
                                    fvTwo = divideFactor(operator);
                                } else if (modIndex <= 0) {
                                    fvTwo = Double.parseDouble(temp2.self);
                                } else {
                                    fvTwo = 0.0d;
                                }
                                dividerFlagTwo = false;
                            } catch (StackOverflowError | Exception e7) {
                                try {
                                    fvTwo = divideFactor(operator);
                                    dividerFlagTwo = true;
                                } catch (StackOverflowError e8) {
                                    return 0.0d;
                                } catch (Exception e9) {
                                    return 0.0d;
                                }
                            }

                            // modIndex picks the operation whatever the operator, in the pass that
                            // first reaches a triple: 1-4 date difference, 5-8 adding to a date,
                            // 11 power, 12 min, 13 max, 16 equal, 17 not equal, 18-21 greater,
                            // less, greater or equal, less or equal, 22 join, 23 join with a
                            // space, 24 first N characters, 25 characters from index N on.
                            // Unlisted values use plain arithmetic.
                            String strResult2 = "1";
                            try {
                                if (modIndex > 0 && modIndex < 5) {
                                    strResult2 = "" + (dateDiff(temp1.self, temp2.self, modIndex));
                                } else if (modIndex >= 5 && modIndex <= 8) {
                                    strResult2 = "" + (addDate(temp1.self, temp2.self, modIndex));
                                } else if (modIndex == 11) {
                                    strResult2 = "" + (Math.pow(Double.parseDouble(temp1.self), Double.parseDouble(temp2.self)));
                                } else if (modIndex == 12) {
                                    strResult2 = "" + (Math.min(Double.parseDouble(temp1.self), Double.parseDouble(temp2.self)));
                                } else if (modIndex == 13) {
                                    strResult2 = "" + (Math.max(Double.parseDouble(temp1.self), Double.parseDouble(temp2.self)));
                                } else if (modIndex == 16) {
                                    // Mode 16: equal texts give 1 at once; otherwise both sides
                                    // are compared as numbers, so 1.0 and 1 give 1, and
                                    // non-numbers give 0.
                                    if (!temp1.self.trim().equals(temp2.self.trim())) {
                                        try {
                                            if (Double.parseDouble(temp1.self.trim()) == Double.parseDouble(temp2.self.trim())) {
                                                strResult2 = "1";
                                            } else {
                                                strResult2 = "0";
                                            }
                                        } catch (NumberFormatException e11) {
                                            strResult2 = "0";
                                        }
                                    } else {
                                        strResult2 = "1";
                                    }
                                } else if (modIndex == 17) {
                                    if (temp1.self.trim().equals(temp2.self.trim())) {
                                        strResult2 = "0";
                                    } else {
                                        try {
                                            if (Double.parseDouble(temp1.self.trim()) == Double.parseDouble(temp2.self.trim())) {
                                                strResult2 = "0";
                                            } else {
                                                strResult2 = "1";
                                            }
                                        } catch (NumberFormatException e12) {
                                            strResult2 = "1";
                                        }
                                    }
                                } else if (modIndex == 18) {
                                    // Modes 18 to 21 fall back to compareDates when either side is
                                    // not a number; an unreadable date there gives 0.
                                    try {
                                        if (Double.parseDouble(temp1.self.trim()) > Double.parseDouble(temp2.self.trim())) {
                                            strResult2 = "1";
                                        } else {
                                            strResult2 = "0";
                                        }
                                    } catch (NumberFormatException e13) {
                                        try {
                                            strResult2 = compareDates(temp1.self, temp2.self, modIndex);
                                        } catch (Exception e14) {
                                            strResult2 = "0";
                                        }
                                    }
                                } else if (modIndex == 19) {
                                    try {
                                        if (Double.parseDouble(temp1.self.trim()) < Double.parseDouble(temp2.self.trim())) {
                                            strResult2 = "1";
                                        } else {
                                            strResult2 = "0";
                                        }
                                    } catch (NumberFormatException e15) {
                                        try {
                                            strResult2 = compareDates(temp1.self, temp2.self, modIndex);
                                        } catch (Exception e16) {
                                            strResult2 = "0";
                                        }
                                    }
                                } else if (modIndex == 20) {
                                    try {
                                        if (Double.parseDouble(temp1.self.trim()) >= Double.parseDouble(temp2.self.trim())) {
                                            strResult2 = "1";
                                        } else {
                                            strResult2 = "0";
                                        }
                                    } catch (NumberFormatException e17) {
                                        try {
                                            strResult2 = compareDates(temp1.self, temp2.self, modIndex);
                                        } catch (Exception e18) {
                                            strResult2 = "0";
                                        }
                                    }
                                } else if (modIndex == 21) {
                                    try {
                                        if (Double.parseDouble(temp1.self.trim()) <= Double.parseDouble(temp2.self.trim())) {
                                            strResult2 = "1";
                                        } else {
                                            strResult2 = "0";
                                        }
                                    } catch (NumberFormatException e19) {
                                        try {
                                            strResult2 = compareDates(temp1.self, temp2.self, modIndex);
                                        } catch (Exception e20) {
                                            strResult2 = "0";
                                        }
                                    }
                                } else if (modIndex == 22) {
                                    strResult2 = temp1.self + temp2.self;
                                } else if (modIndex == 23) {
                                    strResult2 = temp1.self + " " + temp2.self;
                                } else if (modIndex == 24) {
                                    // Modes 24 and 25 take N from the right operand; N past the
                                    // text length throws, which ends the whole pass with 0.0.
                                    strResult2 = temp1.self.substring(0, (int) Double.parseDouble(temp2.self));
                                } else if (modIndex == 25) {
                                    strResult2 = temp1.self.substring((int) Double.parseDouble(temp2.self), temp1.self.length());
                                } else if (modIndex == 27) {
                                    int wdCount = (int) Double.parseDouble(temp2.self);
                                    String[] wdArray = temp1.self.split("\\s+");
                                    boolean isArray = false;
                                    if (wdArray != null) {
                                        isArray = true;
                                    }
                                    if (!isArray || wdCount > wdArray.length) {
                                        strResult2 = temp1.self;
                                    } else {
                                        String uStr = "";
                                        int wdItr = 0;
                                        while (wdItr < wdCount) {
                                            uStr = uStr + wdArray[wdItr] + " ";
                                            wdItr++;
                                        }
                                        strResult2 = uStr;
                                    }
                                } else if (modIndex == 28) {
                                    int wdFour = (int) Double.parseDouble(temp2.self);
                                    String[] wdFive = temp1.self.split("\\s+");
                                    boolean isArray2 = false;
                                    if (wdFive != null) {
                                        isArray2 = true;
                                    }
                                    if (!isArray2 || wdFour > wdFive.length) {
                                        strResult2 = strOne2;
                                    } else {
                                        String uStr2 = "";
                                        int wdItrOne = 0;
                                        while (wdItrOne < wdFive.length) {
                                            if (wdItrOne >= wdFour) {
                                                uStr2 = uStr2 + wdFive[wdItrOne] + " ";
                                            }
                                            wdItrOne++;
                                        }
                                        strResult2 = uStr2;
                                    }
                                } else if (modIndex == 29) {
                                    int wdSix = (int) Double.parseDouble(temp2.self);
                                    String[] wdFive2 = temp1.self.split("\\n+");
                                    boolean isArray3 = false;
                                    if (wdFive2 != null) {
                                        isArray3 = true;
                                    }
                                    if (!isArray3 || wdSix > wdFive2.length) {
                                        strResult2 = temp1.self;
                                    } else {
                                        String uStr3 = "";
                                        int wdItrTwo = 0;
                                        while (wdItrTwo < wdSix) {
                                            uStr3 = uStr3 + wdFive2[wdItrTwo] + "\n";
                                            wdItrTwo++;
                                        }
                                        strResult2 = uStr3;
                                    }
                                } else if (modIndex == 30) {
                                    int wdSeven = (int) Double.parseDouble(temp2.self);
                                    String[] wdFive3 = temp1.self.split("\\n+");
                                    boolean isArray4 = false;
                                    if (wdFive3 != null) {
                                        isArray4 = true;
                                    }
                                    if (!isArray4 || wdSeven > wdFive3.length) {
                                        strResult2 = strOne2;
                                    } else {
                                        String uStr4 = "";
                                        int wdItrThree = 0;
                                        while (wdItrThree < wdFive3.length) {
                                            if (wdItrThree >= wdSeven) {
                                                uStr4 = uStr4 + wdFive3[wdItrThree] + "\n";
                                            }
                                            wdItrThree++;
                                        }
                                        strResult2 = uStr4;
                                    }
                                } else if (modIndex == 31) {
                                    strResult2 = temp1.self + "\n" + temp2.self;
                                } else if (modIndex == 32) {
                                    // Mode 32 is the Nth character counted from 1, so hello with 2
                                    // gives e; 33 is the Nth word and 34 the Nth line. Anything
                                    // out of range gives an empty value.
                                    try {
                                        strResult2 = "" + temp1.self.charAt(((int) Double.parseDouble(temp2.self)) - 1);
                                    } catch (Exception e25) {
                                        strResult2 = "";
                                    }
                                } else if (modIndex == 33) {
                                    try {
                                        int wdSeven2 = (int) Double.parseDouble(temp2.self);
                                        String[] wdFive4 = temp1.self.split("\\s+");
                                        boolean isArray5 = false;
                                        if (wdFive4 != null) {
                                            isArray5 = true;
                                        }
                                        if (!isArray5 || wdSeven2 > wdFive4.length) {
                                            strResult2 = "";
                                        } else {
                                            String uStr5 = "";
                                            int wdItrFour = 0;
                                            while (wdItrFour < wdFive4.length) {
                                                if (wdItrFour == wdSeven2 - 1) {
                                                    uStr5 = wdFive4[wdItrFour];
                                                }
                                                wdItrFour++;
                                            }
                                            strResult2 = uStr5;
                                        }
                                    } catch (Exception e26) {
                                        strResult2 = "";
                                    }
                                } else if (modIndex == 34) {
                                    try {
                                        int wdSeven3 = (int) Double.parseDouble(temp2.self);
                                        String[] wdFive5 = temp1.self.split("\\n+");
                                        boolean isArray6 = false;
                                        if (wdFive5 != null) {
                                            isArray6 = true;
                                        }
                                        if (!isArray6 || wdSeven3 > wdFive5.length) {
                                            strResult2 = "";
                                        } else {
                                            String uStr6 = "";
                                            int wdItrFive = 0;
                                            while (wdItrFive < wdFive5.length) {
                                                if (wdItrFive == wdSeven3 - 1) {
                                                    uStr6 = wdFive5[wdItrFive];
                                                }
                                                wdItrFive++;
                                            }
                                            strResult2 = uStr6;
                                        }
                                    } catch (Exception e27) {
                                        strResult2 = "";
                                    }
                                } else {
                                    try {
                                        strResult2 = "" + compute(fvOne, operator, fvTwo);
                                    } catch (StackOverflowError e21) {
                                        return 0.0d;
                                    } catch (Exception e22) {
                                        return 0.0d;
                                    }
                                }
                            } catch (StackOverflowError e23) {
                                return 0.0d;
                            } catch (Exception e24) {
                                return 0.0d;
                            }

                            Segment segOne = new Segment();
                            segOne.self = strResult2;
                            // An operand that could not be read as a number marks the result
                            if (deviderFlag == 1 || dividerFlagTwo == true) {
                                segOne.offset = 1;
                            }
                            segs.set(l, segOne);
                        }
                        // The result becomes the next left operand, so 2*3*4 folds to 6.0 and then
                        // to 24.0 within one pass.
                        k = l + 1;
                        j = l;
                        l = k + 1;
                        continue;
                    }
                }
                k++;
                l++;
            }
        }
        return 0.0d;
    }


    /**
     * The static spinner is dismissed whenever the screen stops, pauses or is destroyed, so it is
     * not left on a window that is going away.
     */
    @Override // android.app.Activity
    public void onStop() {
        super.onStop();
        ProgressDialog progressDialog2 = progressDialog;
        if (progressDialog2 != null && progressDialog2.isShowing()) {
            progressDialog.dismiss();
        }
    }

    @Override // android.app.Activity
    public void onDestroy() {
        super.onDestroy();
        ProgressDialog progressDialog2 = progressDialog;
        if (progressDialog2 != null && progressDialog2.isShowing()) {
            progressDialog.dismiss();
        }
    }

    @Override // android.app.Activity
    public void onPause() {
        super.onPause();
        // Unregistering stops shake detection while the screen is not in front.
        this.sensorManager.unregisterListener(this);
        ProgressDialog progressDialog2 = progressDialog;
        if (progressDialog2 != null && progressDialog2.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /**
     * Returns right minus left in the chosen unit, truncated by long division, so values 36 hours
     * apart give 1 in days and 36 in hours. Both sides must parse with one format, tried as full
     * date-time, date only, then time only; otherwise an exception is thrown.
     */
    public final double dateDiff(String left, String right, int unit) throws Exception {
        long time;
        long divisor;
        Date date = null;
        boolean failed = false;
        Date date2 = null;
        boolean retry;
        try {
            date2 = this.dateFormat.parse(left.trim());
            date = this.dateFormat.parse(right.trim());
            retry = false;
        } catch (Exception e) {
            retry = true;
        }
        if (retry) {
            retry = true;
            try {
                // The date-only and time-only attempts parse the texts without trimming them.
                date2 = this.dateFormat1.parse(left);
                date = this.dateFormat1.parse(right);
                retry = false;
            } catch (Exception e) {
            }
        }
        if (retry) {
            try {
                date2 = this.dateFormat2.parse(left);
                date = this.dateFormat2.parse(right);
            } catch (Exception e) {
                failed = true;
            }
        } else {
            failed = retry;
        }
        // unit: 1 days, 2 hours, 3 minutes, 4 seconds
        switch (unit) {
            case 1:
                if (failed) {
                    throw new Exception("Invalid Operator");
                }
                if (date2 == null || date == null) {
                    throw new Exception("Invalid Operator");
                }
                time = date.getTime() - date2.getTime();
                divisor = 86400000;
                break;
            case 2:
                if (failed) {
                    throw new Exception("Invalid Operator");
                }
                if (date2 == null || date == null) {
                    throw new Exception("Invalid Operator");
                }
                time = date.getTime() - date2.getTime();
                divisor = 3600000;
                break;
            case 3:
                if (failed) {
                    throw new Exception("Invalid Operator");
                }
                if (date2 == null || date == null) {
                    throw new Exception("Invalid Operator");
                }
                time = date.getTime() - date2.getTime();
                divisor = 60000;
                break;
            case 4:
                if (failed) {
                    throw new Exception("Invalid Operator");
                }
                if (date2 == null || date == null) {
                    throw new Exception("Invalid Operator");
                }
                time = date.getTime() - date2.getTime();
                divisor = 1000;
                break;
            default:
                throw new Exception("Invalid Operator");
        }
        return time / divisor;
    }

    /**
     * Parses both sides with one shared format, tried in the same order as dateDiff, and returns 1
     * or 0: mode 18 gives 1 when right is later than left, 19 when earlier, 20 when later or
     * equal, 21 when earlier or equal. A parse failure or any other mode throws.
     */
    public final String compareDates(String left, String right, int operator) throws Exception {
        boolean retry;
        Date date = null;
        boolean failed = true;
        Date date2 = null;
        try {
            date2 = this.dateFormat.parse(left.trim());
            date = this.dateFormat.parse(right.trim());
            retry = false;
        } catch (Exception e) {
            retry = true;
        }
        if (retry) {
            retry = true;
            try {
                date2 = this.dateFormat1.parse(left);
                date = this.dateFormat1.parse(right);
                retry = false;
            } catch (Exception e) {
            }
        }
        if (retry) {
            try {
                date2 = this.dateFormat2.parse(left);
                date = this.dateFormat2.parse(right);
                failed = false;
            } catch (Exception e) {
            }
        } else {
            failed = retry;
        }
        switch (operator) {
            case 18:
                if (failed) {
                    throw new Exception("Invalid Operator");
                }
                if (date2 == null || date == null) {
                    throw new Exception("Invalid Operator");
                }
                if (date.getTime() - date2.getTime() > 0.0d) {
                    return "1";
                }
                return "0";
            case 19:
                if (failed) {
                    throw new Exception("Invalid Operator");
                }
                if (date2 == null || date == null) {
                    throw new Exception("Invalid Operator");
                }
                return date.getTime() - date2.getTime() < 0.0d ? "1" : "0";
            case 20:
                if (failed) {
                    throw new Exception("Invalid Operator");
                }
                if (date2 == null || date == null) {
                    throw new Exception("Invalid Operator");
                }
                return date.getTime() - date2.getTime() >= 0.0d ? "1" : "0";
            case 21:
                if (failed) {
                    throw new Exception("Invalid Operator");
                }
                if (date2 == null || date == null) {
                    throw new Exception("Invalid Operator");
                }
                return date.getTime() - date2.getTime() <= 0.0d ? "1" : "0";
            default:
                throw new Exception("Invalid Operator");
        }
    }

    /**
     * Adds the number on one side to the date on the other and formats the result in that date's
     * own format: mode 5 adds days, 6 hours, 7 minutes, 8 seconds, through Calendar fields 5, 11,
     * 12 and 13. A date-only value accepts only days and a time-only value rejects days, both by
     * returning an empty string.
     */
    public final String addDate(String left, String right, int operator) throws Exception {
        if (operator >= 5 && operator <= 8) {
            // kind 1-3: parsed by dateFormat, dateFormat1 or dateFormat2; above 3: not a date
            int leftKind = 4;
            Date date;
            try {
                date = this.dateFormat.parse(left.trim());
                leftKind = 1;
            } catch (Exception e) {
                date = null;
            }
            if (leftKind != 1) {
                leftKind = 5;
                try {
                    date = this.dateFormat1.parse(left.trim());
                    leftKind = 2;
                } catch (Exception e) {
                }
            }
            if (leftKind != 2 && leftKind != 1) {
                leftKind = 6;
                try {
                    date = this.dateFormat2.parse(left.trim());
                    leftKind = 3;
                } catch (Exception e) {
                }
            }
            int rightKind = 4;
            Date date2;
            try {
                date2 = this.dateFormat.parse(right.trim());
                rightKind = 1;
            } catch (Exception e) {
                date2 = null;
            }
            if (rightKind != 1) {
                rightKind = 5;
                try {
                    date2 = this.dateFormat1.parse(right.trim());
                    rightKind = 2;
                } catch (Exception e) {
                }
            }
            if (rightKind != 2 && rightKind != 1) {
                rightKind = 6;
                try {
                    date2 = this.dateFormat2.parse(right.trim());
                    rightKind = 3;
                } catch (Exception e) {
                }
            }
            // exactly one side has to be a date
            if (leftKind <= 3 && rightKind <= 3) {
                throw new Exception("Invalid Operator");
            }
            if (leftKind >= 4 && rightKind >= 4) {
                throw new Exception("Invalid Operator");
            }
            SimpleDateFormat format;
            Date time;
            if (leftKind <= 3) {
                if (date == null) {
                    return "";
                }
                Calendar instance = Calendar.getInstance();
                instance.setTime(date);
                if (leftKind == 1) {
                    if (operator == 5) {
                        StringUtils.addToCalendar(right, instance, 5);
                    } else if (operator == 6) {
                        StringUtils.addToCalendar(right, instance, 11);
                    } else if (operator == 7) {
                        StringUtils.addToCalendar(right, instance, 12);
                    } else if (operator != 8) {
                        return "";
                    } else {
                        StringUtils.addToCalendar(right, instance, 13);
                    }
                    format = this.dateFormat;
                } else if (leftKind == 2) {
                    if (operator != 5) {
                        return "";
                    }
                    StringUtils.addToCalendar(right, instance, 5);
                    format = this.dateFormat1;
                } else {
                    if (leftKind != 3) {
                        return "";
                    }
                    if (operator == 6) {
                        StringUtils.addToCalendar(right, instance, 11);
                    } else if (operator == 7) {
                        StringUtils.addToCalendar(right, instance, 12);
                    } else if (operator != 8) {
                        return "";
                    } else {
                        StringUtils.addToCalendar(right, instance, 13);
                    }
                    format = this.dateFormat2;
                }
                time = instance.getTime();
            } else {
                if (leftKind < 4 || date2 == null) {
                    return "";
                }
                Calendar instance2 = Calendar.getInstance();
                instance2.setTime(date2);
                if (rightKind == 1) {
                    if (operator == 5) {
                        StringUtils.addToCalendar(left, instance2, 5);
                    } else if (operator == 6) {
                        StringUtils.addToCalendar(left, instance2, 11);
                    } else if (operator == 7) {
                        StringUtils.addToCalendar(left, instance2, 12);
                    } else if (operator != 8) {
                        return "";
                    } else {
                        StringUtils.addToCalendar(left, instance2, 13);
                    }
                    format = this.dateFormat;
                } else if (rightKind == 2) {
                    if (operator != 5) {
                        return "";
                    }
                    StringUtils.addToCalendar(left, instance2, 5);
                    format = this.dateFormat1;
                } else {
                    if (rightKind != 3) {
                        return "";
                    }
                    if (operator == 6) {
                        StringUtils.addToCalendar(left, instance2, 11);
                    } else if (operator == 7) {
                        StringUtils.addToCalendar(left, instance2, 12);
                    } else if (operator != 8) {
                        return "";
                    } else {
                        StringUtils.addToCalendar(left, instance2, 13);
                    }
                    format = this.dateFormat2;
                }
                time = instance2.getTime();
            }
            return format.format(time);
        }
        return "";
    }

    /**
     * % gives right percent of left, so 200 % 15 is 30.0; division by zero follows double rules
     * and gives Infinity or NaN, and an unknown operator throws.
     */
    public final double compute(double left, char operator, double right) throws Exception {
        if (operator == '%') {
            return (left * right) / 100.0d;
        }
        if (operator == '*') {
            return left * right;
        }
        if (operator == '+') {
            return left + right;
        }
        if (operator == '-') {
            return left - right;
        }
        if (operator == '/') {
            return left / right;
        }
        throw new Exception("Invalid Operator");
    }

    /**
     * Stands in for an operand that is not a number: 1 leaves a division unchanged, 0 leaves + and
     * - unchanged and makes * and % zero.
     */
    public final double divideFactor(char operator) {
        if (operator != '/') {
            return 0.0d;
        }
        return 1.0d;
    }

    /**
     * Every edit field and variantList must be non-null. variantList is emptied in place, so any other
     * holder of the same list sees it cleared.
     */
    public void clearFields() {
        this.customerNameField1.setText("");
        this.customerNameField2.setText("");
        this.addressEdit.setText("");
        this.amountEdit.setText("");
        this.resultField.setText("");
        this.resultOutput.setText("");
        this.selectedItem = null;
        this.currentItem = null;
        this.variantList.clear();
    }

    /**
     * The loop stops once the summed measured heights reach 250 dp, so a long list is not measured
     * in full. Below that the list wraps its content; otherwise it is fixed at 250 dp. The width
     * is always 220 dp.
     */
    public void resizeListView(BaseAdapter baseAdapter, Context context) {
        int totalHeight = 0;
        for (int position = 0; position < baseAdapter.getCount(); position++) {
            // A null convertView makes the adapter build a fresh row for measuring, and measure(0,
            // 0) leaves both dimensions unspecified so the row reports its natural size.
            View view = baseAdapter.getView(position, null, this.listView);
            view.measure(0, 0);
            totalHeight += view.getMeasuredHeight();
            if (totalHeight >= ColorUtils.dpToPx(context, 250)) {
                break;
            }
        }
        ViewGroup.LayoutParams layoutParams = this.listView.getLayoutParams();
        layoutParams.width = ColorUtils.dpToPx(context, 220);
        if (totalHeight < ColorUtils.dpToPx(context, 250)) {
            layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        } else {
            layoutParams.height = ColorUtils.dpToPx(context, 250);
        }
        this.listView.setLayoutParams(layoutParams);
    }

    public void hideListView() {
        // INVISIBLE, so the list keeps its space in the layout.
        this.listView.setVisibility(View.INVISIBLE);
        this.isListShown = false;
    }

    /**
     * Quick arithmetic for the edit dialog's operator icons. Blank or non-numeric input gives an
     * empty string and an operator other than the four gives 0.0; 7 and 2 with / give 3.5, and 7
     * and 0 give Infinity.
     */
    public String calculate(String left, String right, char operator) {
        if (left.trim().equals("") || right.trim().equals("")) {
            return "";
        }
        double result = 0.0d;
        try {
            double parseDouble = Double.parseDouble(left);
            double parseDouble2 = Double.parseDouble(right);
            if (operator == '*') {
                result = parseDouble * parseDouble2;
            } else if (operator == '+') {
                result = parseDouble + parseDouble2;
            } else if (operator == '-') {
                result = parseDouble - parseDouble2;
            } else if (operator == '/') {
                result = parseDouble / parseDouble2;
            }
            return ("" + result).trim();
        } catch (NumberFormatException e) {
            return "";
        }
    }

    /**
     * Needs hostActivity set. When no app can handle the send intent, a snackbar is shown instead of
     * failing.
     */
    public void contactHome() {
        Intent intent = new Intent("android.intent.action.SEND");
        intent.setType("message/rfc822");
        intent.putExtra("android.intent.extra.EMAIL", new String[]{AppConstants.supportEmail});
        try {
            startActivity(Intent.createChooser(intent, this.hostActivity.getString(R.string.send_mail)));
        } catch (ActivityNotFoundException e) {
            showSnackbar(this.hostActivity.getString(R.string.no_email_client));
        }
    }

    /**
     * Queues the drawer item as a bit for onDrawerClosed: admin 0x02 profile, manage 0x04
     * preferences, trouble 0x10, contact 0x20, help 0x40, visit site 0x80 download dialog,
     * products 0x100 subscriptions, privacy 0x200, app update 0x400; no item here sets 0x01.
     * 8388611 is GravityCompat.START, the drawer's start edge.
     */
    @Override
    public boolean onNavigationItemSelected(MenuItem menuItem) {
        if (this.drawerLayout.isDrawerOpen(8388611)) {
            this.drawerLayout.closeDrawer(8388611);
        }
        // each drawer entry sets its own bit in pageIndex
        int itemId = menuItem.getItemId();
        int pages;
        if (itemId == R.id.nav_admin) {
            pages = this.pageIndex | 2;
        } else if (itemId == R.id.nav_manage) {
            pages = this.pageIndex | 4;
        } else if (itemId == R.id.nav_contact) {
            pages = this.pageIndex | 0x20;
        } else if (itemId == R.id.nav_help) {
            pages = this.pageIndex | 0x40;
        } else if (itemId == R.id.nav_visit_site) {
            pages = this.pageIndex | 0x80;
        } else if (itemId == R.id.nav_products) {
            pages = this.pageIndex | 0x100;
        } else if (itemId == R.id.nav_privacy) {
            pages = this.pageIndex | 0x200;
        } else if (itemId == R.id.nav_trouble) {
            pages = this.pageIndex | 0x10;
        } else {
            // An unknown item leaves pageIndex unchanged but still returns true.
            if (itemId != R.id.nav_app_update) {
                return true;
            }
            pages = this.pageIndex | 0x400;
        }
        this.pageIndex = pages;
        return true;
    }

    /**
     * Request 1010 with result -1, RESULT_OK, carries speech recognition results, and every
     * candidate is appended to the note field. A space goes only between the old text and the
     * first candidate, so later candidates are joined without one.
     */
    @Override // android.app.Activity
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        if (requestCode == 1010 && resultCode == -1) {
            this.matches = intent.getStringArrayListExtra("android.speech.extra.RESULTS");
            String text = this.resultField.getText().toString().trim();
            if (text != null && !text.trim().equals("")) {
                text = StringUtils.ensureSuffix(text, " ");
            }
            for (int index = 0; index < this.matches.size(); index++) {
                this.resultField.setText(StringUtils.toBuilder(text).append(this.matches.get(index)).toString());
                text = this.resultField.getText().toString().trim();
            }
        }
        super.onActivityResult(requestCode, resultCode, intent);
    }

    /**
     * Views that use this activity as their touch listener hide the pick list and pass the event
     * on.
     */
    @Override // android.view.View.OnTouchListener
    public boolean onTouch(View view, MotionEvent motionEvent) {
        hideListView();
        return false;
    }

    /**
     * Back closes the drawer first and finishes the screen only when the drawer is already closed.
     */
    @Override // android.app.Activity
    public void onBackPressed() {
        DrawerLayout layout = (DrawerLayout) findViewById(R.id.drawer_layout);
        if (layout.isDrawerOpen(8388611)) {
            layout.closeDrawer(8388611);
        } else {
            finish();
        }
    }

    /**
     * The menu entry for this screen is disabled.
     */
    @Override // android.app.Activity
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_main, menu);
        menu.findItem(R.id.Insight).setEnabled(false);
        return super.onCreateOptionsMenu(menu);
    }

    @Override // android.app.Activity
    public boolean onPrepareOptionsMenu(Menu menu) {
        return super.onPrepareOptionsMenu(menu);
    }

    /**
     * Each item opens its screen and records inFlag, true for new customer, products, template and
     * variants and false for the others, while statement leaves it unchanged. Estimate bill and
     * payment receipt only show a toast and then fall through to the superclass.
     */
    @Override // android.app.Activity
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        switch (menuItem.getItemId()) {
            case R.id.DeviceID:
                showDeviceIdDialog();
                return true;
            case R.id.EstimateBill:
                showToast(this.hostActivity.getString(R.string.no_more_in_use));
                break;
            case R.id.Insight:
                startActivity(new Intent(this, BusinessInsightActivity.class));
                this.inFlag = false;
                return true;
            case R.id.InsightAcc:
                startActivity(new Intent(this, BizAccountingActivity.class));
                this.inFlag = false;
                return true;
            case R.id.Intimate:
                startActivity(new Intent(this, ContactActivity.class));
                this.inFlag = false;
                return true;
            case R.id.Note:
                startActivity(new Intent(this, NoteActivity.class));
                this.inFlag = false;
                return true;
            case R.id.NewCustomer:
                startActivity(new Intent(this, NewCustomerActivity.class));
                this.inFlag = true;
                return true;
            case R.id.PaymentReceipt:
                showToast(this.hostActivity.getString(R.string.no_more_in_use));
                break;
            case R.id.Databasket:
                startActivity(new Intent(this, DataBasketActivity.class));
                this.inFlag = false;
                return true;
            case R.id.Invoice:
                startActivity(new Intent(this, InvoiceActivity.class));
                this.inFlag = false;
                return true;
            case R.id.Products:
                startActivity(new Intent(this, ProductActivity.class));
                this.inFlag = true;
                return true;
            case R.id.Service:
                startActivity(new Intent(this, ServiceActivity.class));
                this.inFlag = false;
                return true;
            case R.id.Statement:
                startActivity(new Intent(this, StatementActivity.class));
                return true;
            case R.id.Template:
                // hostActivity, not this, is the context for this one intent.
                startActivity(new Intent(this.hostActivity, PreTemplateActivity.class));
                this.inFlag = true;
                return true;
            case R.id.Variants:
                startActivity(new Intent(this, VariantActivity.class));
                this.inFlag = true;
                return true;
        }
        return super.onOptionsItemSelected(menuItem);
    }

    @Override // android.hardware.SensorEventListener
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }


	// Creates the app folder and its sub folders, then marks the sub folders with .nomedia files.
	@SuppressLint("NewApi")
	public void createAppFolders(Activity activity) throws Exception {
		File file=null;
		// From API 30 the folder always lives under Documents; below that, a stored folder
		// preference of 0 keeps the older location at the storage root and any other value uses
		// Documents. Every path below repeats this choice.
		if(Build.VERSION.SDK_INT>=30)
			file=new File(new StringBuilder().append(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS)).append(File.separator).append(AppConstants.freeSuffix).append(AppConstants.pathSeparator).toString());
		else {
			SharedPreferences sharedPreferences=activity.getSharedPreferences(AppConstants.versionKey, Context.MODE_PRIVATE);
			String key=AppConstants.newAppFolderKey;
			int newAppFolder=sharedPreferences.getInt(key, 0);
			if(newAppFolder==0)
				file=new File(new StringBuilder().append(Environment.getExternalStorageDirectory()).append(File.separator).append(AppConstants.freeSuffix).append(AppConstants.pathSeparator).toString());
			else
				file=new File(new StringBuilder().append(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS)).append(File.separator).append(AppConstants.freeSuffix).append(AppConstants.pathSeparator).toString());
		}
		boolean createSuccess=true;
		// A missing root folder is created, and a plain file standing in its place is deleted and
		// replaced by a folder.
		if(!file.exists()) {
			createSuccess=file.mkdir();
		}
		if(createSuccess) {
			if(!file.isDirectory()) {
				if(file.isFile()) {
					file.delete();
					createSuccess=file.mkdir();
				}
			}
		}
		int isAnyDirectoryIssue;
		if(createSuccess) {
			// Each sub folder that exists or could be created clears its bit.
			isAnyDirectoryIssue=255;
			if(Build.VERSION.SDK_INT>=30)
				file=new File(new StringBuilder().append(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS)).append(File.separator).append(AppConstants.freeSuffix).append(File.separator).append(AppConstants.variantResFolder).append(AppConstants.pathSeparator).toString());
			else {
				SharedPreferences sharedPreferences=activity.getSharedPreferences(AppConstants.versionKey, Context.MODE_PRIVATE);
				String key=AppConstants.newAppFolderKey;
				int newAppFolder=sharedPreferences.getInt(key, 0);
				if(newAppFolder==0)
					file=new File(new StringBuilder().append(Environment.getExternalStorageDirectory()).append(File.separator).append(AppConstants.freeSuffix).append(File.separator).append(AppConstants.variantResFolder).append(AppConstants.pathSeparator).toString());
				else
					file=new File(new StringBuilder().append(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS)).append(File.separator).append(AppConstants.freeSuffix).append(File.separator).append(AppConstants.variantResFolder).append(AppConstants.pathSeparator).toString());
			}
			// Bits for the eight sub folders: 1 variant resources, 2 pay receipts, 4 services, 8
			// templates, 16 invoices, 32 estimated bills, 64 tutorials, 128 share out. If only the
			// template folder fails, 8 remains and the method throws.
			if(file.exists() || file.mkdir())
				isAnyDirectoryIssue^=1;
			if(Build.VERSION.SDK_INT>=30)
				file=new File(new StringBuilder().append(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS)).append(File.separator).append(AppConstants.freeSuffix).append(File.separator).append(AppConstants.payReceiptLabel).append(AppConstants.pathSeparator).toString());
			else {
				SharedPreferences sharedPreferences=activity.getSharedPreferences(AppConstants.versionKey, Context.MODE_PRIVATE);
				String key=AppConstants.newAppFolderKey;
				int newAppFolder=sharedPreferences.getInt(key, 0);
				if(newAppFolder==0)
					file=new File(new StringBuilder().append(Environment.getExternalStorageDirectory()).append(File.separator).append(AppConstants.freeSuffix).append(File.separator).append(AppConstants.payReceiptLabel).append(AppConstants.pathSeparator).toString());
				else
					file=new File(new StringBuilder().append(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS)).append(File.separator).append(AppConstants.freeSuffix).append(File.separator).append(AppConstants.payReceiptLabel).append(AppConstants.pathSeparator).toString());
			}
			if(file.exists() || file.mkdir())
				isAnyDirectoryIssue^=2;
			if(Build.VERSION.SDK_INT>=30)
				file=new File(new StringBuilder().append(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS)).append(File.separator).append(AppConstants.freeSuffix).append(File.separator).append(AppConstants.serviceFolder).append(AppConstants.pathSeparator).toString());
			else {
				SharedPreferences sharedPreferences=activity.getSharedPreferences(AppConstants.versionKey, Context.MODE_PRIVATE);
				String key=AppConstants.newAppFolderKey;
				int newAppFolder=sharedPreferences.getInt(key, 0);
				if(newAppFolder==0)
					file=new File(new StringBuilder().append(Environment.getExternalStorageDirectory()).append(File.separator).append(AppConstants.freeSuffix).append(File.separator).append(AppConstants.serviceFolder).append(AppConstants.pathSeparator).toString());
				else
					file=new File(new StringBuilder().append(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS)).append(File.separator).append(AppConstants.freeSuffix).append(File.separator).append(AppConstants.serviceFolder).append(AppConstants.pathSeparator).toString());
			}
			if(file.exists() || file.mkdir())
				isAnyDirectoryIssue^=4;
			if(Build.VERSION.SDK_INT>=30)
				file=new File(new StringBuilder().append(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS)).append(File.separator).append(AppConstants.freeSuffix).append(File.separator).append(AppConstants.templateFolder).append(AppConstants.pathSeparator).toString());
			else {
				SharedPreferences sharedPreferences=activity.getSharedPreferences(AppConstants.versionKey, Context.MODE_PRIVATE);
				String key=AppConstants.newAppFolderKey;
				int newAppFolder=sharedPreferences.getInt(key, 0);
				if(newAppFolder==0)
					file=new File(new StringBuilder().append(Environment.getExternalStorageDirectory()).append(File.separator).append(AppConstants.freeSuffix).append(File.separator).append(AppConstants.templateFolder).append(AppConstants.pathSeparator).toString());
				else
					file=new File(new StringBuilder().append(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS)).append(File.separator).append(AppConstants.freeSuffix).append(File.separator).append(AppConstants.templateFolder).append(AppConstants.pathSeparator).toString());
			}
			if(file.exists() || file.mkdir())
				isAnyDirectoryIssue^=8;
			if(Build.VERSION.SDK_INT>=30)
				file=new File(new StringBuilder().append(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS)).append(File.separator).append(AppConstants.freeSuffix).append(File.separator).append(AppConstants.invoiceFolder).append(AppConstants.pathSeparator).toString());
			else {
				SharedPreferences sharedPreferences=activity.getSharedPreferences(AppConstants.versionKey, Context.MODE_PRIVATE);
				String key=AppConstants.newAppFolderKey;
				int newAppFolder=sharedPreferences.getInt(key, 0);
				if(newAppFolder==0)
					file=new File(new StringBuilder().append(Environment.getExternalStorageDirectory()).append(File.separator).append(AppConstants.freeSuffix).append(File.separator).append(AppConstants.invoiceFolder).append(AppConstants.pathSeparator).toString());
				else
					file=new File(new StringBuilder().append(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS)).append(File.separator).append(AppConstants.freeSuffix).append(File.separator).append(AppConstants.invoiceFolder).append(AppConstants.pathSeparator).toString());
			}
			if(file.exists() || file.mkdir())
				isAnyDirectoryIssue^=16;
			if(Build.VERSION.SDK_INT>=30)
				file=new File(new StringBuilder().append(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS)).append(File.separator).append(AppConstants.freeSuffix).append(File.separator).append(AppConstants.estimatedBillFolder).append(AppConstants.pathSeparator).toString());
			else {
				SharedPreferences sharedPreferences=activity.getSharedPreferences(AppConstants.versionKey, Context.MODE_PRIVATE);
				String key=AppConstants.newAppFolderKey;
				int newAppFolder=sharedPreferences.getInt(key, 0);
				if(newAppFolder==0)
					file=new File(new StringBuilder().append(Environment.getExternalStorageDirectory()).append(File.separator).append(AppConstants.freeSuffix).append(File.separator).append(AppConstants.estimatedBillFolder).append(AppConstants.pathSeparator).toString());
				else
					file=new File(new StringBuilder().append(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS)).append(File.separator).append(AppConstants.freeSuffix).append(File.separator).append(AppConstants.estimatedBillFolder).append(AppConstants.pathSeparator).toString());
			}
			if(file.exists() || file.mkdir())
				isAnyDirectoryIssue^=32;
			if(Build.VERSION.SDK_INT>=30)
				file=new File(new StringBuilder().append(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS)).append(File.separator).append(AppConstants.freeSuffix).append(File.separator).append(AppConstants.tutorialFolder).append(AppConstants.pathSeparator).toString());
			else {
				SharedPreferences sharedPreferences=activity.getSharedPreferences(AppConstants.versionKey, Context.MODE_PRIVATE);
				String key=AppConstants.newAppFolderKey;
				int newAppFolder=sharedPreferences.getInt(key, 0);
				if(newAppFolder==0)
					file=new File(new StringBuilder().append(Environment.getExternalStorageDirectory()).append(File.separator).append(AppConstants.freeSuffix).append(File.separator).append(AppConstants.tutorialFolder).append(AppConstants.pathSeparator).toString());
				else
					file=new File(new StringBuilder().append(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS)).append(File.separator).append(AppConstants.freeSuffix).append(File.separator).append(AppConstants.tutorialFolder).append(AppConstants.pathSeparator).toString());
			}
			if(file.exists() || file.mkdir())
				isAnyDirectoryIssue^=64;
			if(Build.VERSION.SDK_INT>=30)
				file=new File(new StringBuilder().append(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS)).append(File.separator).append(AppConstants.freeSuffix).append(File.separator).append(AppConstants.shareOutFolder).append(AppConstants.pathSeparator).toString());
			else {
				SharedPreferences sharedPreferences=activity.getSharedPreferences(AppConstants.versionKey, Context.MODE_PRIVATE);
				String key=AppConstants.newAppFolderKey;
				int newAppFolder=sharedPreferences.getInt(key, 0);
				if(newAppFolder==0)
					file=new File(new StringBuilder().append(Environment.getExternalStorageDirectory()).append(File.separator).append(AppConstants.freeSuffix).append(File.separator).append(AppConstants.shareOutFolder).append(AppConstants.pathSeparator).toString());
				else
					file=new File(new StringBuilder().append(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS)).append(File.separator).append(AppConstants.freeSuffix).append(File.separator).append(AppConstants.shareOutFolder).append(AppConstants.pathSeparator).toString());
			}
			if(file.exists() || file.mkdir())
				isAnyDirectoryIssue^=128;
		} else
			isAnyDirectoryIssue=255;
		// Any failure throws with the localized folder error, which LoadInsightTask turns into the
		// folder dialog.
		if(!createSuccess || isAnyDirectoryIssue!=0) {
			String string=getString(R.string.err_folderCreationFailed);
			throw new Exception(string);
		}
		// Six of the folders get an empty .nomedia file so the media scanner skips their images;
		// templates and tutorials get none. Errors in this step are ignored.
		try {
			if(Build.VERSION.SDK_INT>=30)
				file=new File(new StringBuilder().append(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS)).append(File.separator).append(AppConstants.freeSuffix).append(File.separator).append(AppConstants.variantResFolder).toString());
			else {
				SharedPreferences sharedPreferences=activity.getSharedPreferences(AppConstants.versionKey, Context.MODE_PRIVATE);
				String key=AppConstants.newAppFolderKey;
				int newAppFolder=sharedPreferences.getInt(key, 0);
				if(newAppFolder==0)
					file=new File(new StringBuilder().append(Environment.getExternalStorageDirectory()).append(File.separator).append(AppConstants.freeSuffix).append(File.separator).append(AppConstants.variantResFolder).toString());
				else
					file=new File(new StringBuilder().append(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS)).append(File.separator).append(AppConstants.freeSuffix).append(File.separator).append(AppConstants.variantResFolder).toString());
			}
			if(!file.exists())
				file.mkdir();
			if(file.exists()) {
				StringBuilder stringBuilder=new StringBuilder();
				stringBuilder.append(file).append(File.separator).append(".nomedia");
				File noMedia=new File(stringBuilder.toString());
				if(noMedia.exists())
					;
				else {
					// createNewFile makes the empty file; opening and closing a stream on it
					// writes nothing more.
					noMedia.createNewFile();
					FileOutputStream fos=new FileOutputStream(noMedia);
					fos.flush();
					fos.close();
				}
			}
			if(Build.VERSION.SDK_INT>=30)
				file=new File(new StringBuilder().append(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS)).append(File.separator).append(AppConstants.freeSuffix).append(File.separator).append(AppConstants.payReceiptLabel).toString());
			else {
				SharedPreferences sharedPreferences=activity.getSharedPreferences(AppConstants.versionKey, Context.MODE_PRIVATE);
				String key=AppConstants.newAppFolderKey;
				int newAppFolder=sharedPreferences.getInt(key, 0);
				if(newAppFolder==0)
					file=new File(new StringBuilder().append(Environment.getExternalStorageDirectory()).append(File.separator).append(AppConstants.freeSuffix).append(File.separator).append(AppConstants.payReceiptLabel).toString());
				else
					file=new File(new StringBuilder().append(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS)).append(File.separator).append(AppConstants.freeSuffix).append(File.separator).append(AppConstants.payReceiptLabel).toString());
			}
			if(!file.exists())
				file.mkdir();
			if(file.exists()) {
				StringBuilder stringBuilder=new StringBuilder();
				stringBuilder.append(file).append(File.separator).append(".nomedia");
				File noMedia=new File(stringBuilder.toString());
				if(noMedia.exists())
					;
				else {
					noMedia.createNewFile();
					FileOutputStream fos=new FileOutputStream(noMedia);
					fos.flush();
					fos.close();
				}
			}
			if(Build.VERSION.SDK_INT>=30)
				file=new File(new StringBuilder().append(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS)).append(File.separator).append(AppConstants.freeSuffix).append(File.separator).append(AppConstants.serviceFolder).toString());
			else {
				SharedPreferences sharedPreferences=activity.getSharedPreferences(AppConstants.versionKey, Context.MODE_PRIVATE);
				String key=AppConstants.newAppFolderKey;
				int newAppFolder=sharedPreferences.getInt(key, 0);
				if(newAppFolder==0)
					file=new File(new StringBuilder().append(Environment.getExternalStorageDirectory()).append(File.separator).append(AppConstants.freeSuffix).append(File.separator).append(AppConstants.serviceFolder).toString());
				else
					file=new File(new StringBuilder().append(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS)).append(File.separator).append(AppConstants.freeSuffix).append(File.separator).append(AppConstants.serviceFolder).toString());
			}
			if(!file.exists())
				file.mkdir();
			if(file.exists()) {
				StringBuilder stringBuilder=new StringBuilder();
				stringBuilder.append(file).append(File.separator).append(".nomedia");
				File noMedia=new File(stringBuilder.toString());
				if(noMedia.exists())
					;
				else {
					noMedia.createNewFile();
					FileOutputStream fos=new FileOutputStream(noMedia);
					fos.flush();
					fos.close();
				}
			}
			if(Build.VERSION.SDK_INT>=30)
				file=new File(new StringBuilder().append(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS)).append(File.separator).append(AppConstants.freeSuffix).append(File.separator).append(AppConstants.invoiceFolder).toString());
			else {
				SharedPreferences sharedPreferences=activity.getSharedPreferences(AppConstants.versionKey, Context.MODE_PRIVATE);
				String key=AppConstants.newAppFolderKey;
				int newAppFolder=sharedPreferences.getInt(key, 0);
				if(newAppFolder==0)
					file=new File(new StringBuilder().append(Environment.getExternalStorageDirectory()).append(File.separator).append(AppConstants.freeSuffix).append(File.separator).append(AppConstants.invoiceFolder).toString());
				else
					file=new File(new StringBuilder().append(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS)).append(File.separator).append(AppConstants.freeSuffix).append(File.separator).append(AppConstants.invoiceFolder).toString());
			}
			if(!file.exists())
				file.mkdir();
			if(file.exists()) {
				StringBuilder stringBuilder=new StringBuilder();
				stringBuilder.append(file).append(File.separator).append(".nomedia");
				File noMedia=new File(stringBuilder.toString());
				if(noMedia.exists())
					;
				else {
					noMedia.createNewFile();
					FileOutputStream fos=new FileOutputStream(noMedia);
					fos.flush();
					fos.close();
				}
			}
			if(Build.VERSION.SDK_INT>=30)
				file=new File(new StringBuilder().append(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS)).append(File.separator).append(AppConstants.freeSuffix).append(File.separator).append(AppConstants.estimatedBillFolder).toString());
			else {
				SharedPreferences sharedPreferences=activity.getSharedPreferences(AppConstants.versionKey, Context.MODE_PRIVATE);
				String key=AppConstants.newAppFolderKey;
				int newAppFolder=sharedPreferences.getInt(key, 0);
				if(newAppFolder==0)
					file=new File(new StringBuilder().append(Environment.getExternalStorageDirectory()).append(File.separator).append(AppConstants.freeSuffix).append(File.separator).append(AppConstants.estimatedBillFolder).toString());
				else
					file=new File(new StringBuilder().append(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS)).append(File.separator).append(AppConstants.freeSuffix).append(File.separator).append(AppConstants.estimatedBillFolder).toString());
			}
			if(!file.exists())
				file.mkdir();
			if(file.exists()) {
				StringBuilder stringBuilder=new StringBuilder();
				stringBuilder.append(file).append(File.separator).append(".nomedia");
				File noMedia=new File(stringBuilder.toString());
				if(noMedia.exists())
					;
				else {
					noMedia.createNewFile();
					FileOutputStream fos=new FileOutputStream(noMedia);
					fos.flush();
					fos.close();
				}
			}
			if(Build.VERSION.SDK_INT>=30)
				file=new File(new StringBuilder().append(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS)).append(File.separator).append(AppConstants.freeSuffix).append(File.separator).append(AppConstants.shareOutFolder).toString());
			else {
				SharedPreferences sharedPreferences=activity.getSharedPreferences(AppConstants.versionKey, Context.MODE_PRIVATE);
				String key=AppConstants.newAppFolderKey;
				int newAppFolder=sharedPreferences.getInt(key, 0);
				if(newAppFolder==0)
					file=new File(new StringBuilder().append(Environment.getExternalStorageDirectory()).append(File.separator).append(AppConstants.freeSuffix).append(File.separator).append(AppConstants.shareOutFolder).toString());
				else
					file=new File(new StringBuilder().append(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS)).append(File.separator).append(AppConstants.freeSuffix).append(File.separator).append(AppConstants.shareOutFolder).toString());
			}
			if(!file.exists())
				file.mkdir();
			if(file.exists()) {
				StringBuilder stringBuilder=new StringBuilder();
				stringBuilder.append(file).append(File.separator).append(".nomedia");
				File noMedia=new File(stringBuilder.toString());
				if(noMedia.exists())
					;
				else {
					noMedia.createNewFile();
					FileOutputStream fos=new FileOutputStream(noMedia);
					fos.flush();
					fos.close();
				}
			}
		} catch(Exception e) {
		}
	}

    /**
     * Long snackbar on contentView; nothing shows before onCreate has set it.
     */
    public void showSnackbar(String message) {
        if (contentView != null) {
            Snackbar snackbar = Snackbar.make(contentView, message, Snackbar.LENGTH_LONG);
            snackbar.show();
        }
    }

    /**
     * Renders and saves the statement image in the background behind a modal spinner, then opens
     * the saved file in an image viewer; context must be set before execute, or no spinner is
     * shown.
     */
    public class GenerateStatementTask extends AsyncTask {

        public String filePath = "";

        public Activity context = null;

        @Override
        protected void onPreExecute() {
            if (context != null) {
                // The spinner is kept in the static progressDialog so onPause, onStop and
                // onDestroy can dismiss it; the user cannot cancel it.
                progressDialog = new ProgressDialog(context, R.style.MyThemeProgress);

                progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);

                progressDialog.setMessage(hostActivity.getString(R.string.please_wait_text));

                progressDialog.setIndeterminate(true);

                progressDialog.setCancelable(false);

                progressDialog.show();
            }
        }

        @Override
        protected Object doInBackground(Object[] aobjs) {
            try {
                // saveTemplateImage gives the saved path, an empty string when nothing was written
                // or null when a usage limit stopped it; an OutOfMemoryError or other exception
                // leaves filePath as it was, an empty string.
                filePath = saveTemplateImage();
            } catch (OutOfMemoryError error) {
            } catch (Exception ex) {
            }

            return "Executed";
        }

        @Override
        protected void onPostExecute(Object obj) {
            String result;

            result = (String) obj;

            if (progressDialog != null) {
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
            }

            progressDialog = null;

            if (filePath != null && !filePath.equals("")) {
                if (!filePath.isEmpty()) {
                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_VIEW);
                    intent.setDataAndType(Uri.fromFile(new File(filePath)), "image/*");
                    startActivity(intent);
                }
            }
        }
    }

    /**
     * Turns raw touches on the recycler view into taps and long presses on the row under the
     * finger, handed to the callback with that row's adapter position.
     */
    public class RecyclerItemClickListener implements RecyclerView.OnItemTouchListener {
        public ItemClickCallback listener;

        public GestureDetector gestureDetector;

        public RecyclerItemClickListener(Context context, final RecyclerView recyclerView, final ItemClickCallback listener) {
            this.listener = listener;

            // onSingleTapUp returning true lets onInterceptTouchEvent recognise a completed tap;
            // long presses are delivered straight from the detector's own callback.
            gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
                @Override
                public boolean onSingleTapUp(MotionEvent e) {
                    return true;
                }

                @Override
                public void onLongPress(MotionEvent e) {
                    try {
                        View child = recyclerView.findChildViewUnder(e.getX(), e.getY());

                        if (child != null && listener != null) {
                            ((ItemClickCallback) listener).onItemLongClick(child, recyclerView.getChildAdapterPosition(child));
                        }
                    } catch (Exception ex) {
                    }
                }
            });
        }

        @Override
        public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
            try {
                View child = rv.findChildViewUnder(e.getX(), e.getY());

                // The detector sees every touch here, and only the event that completes a tap
                // triggers onItemClick.
                if (child != null && listener != null && gestureDetector.onTouchEvent(e)) {
                    ((ItemClickCallback) listener).onItemClick(child, rv.getChildAdapterPosition(child));
                }
            } catch (Exception ex) {
            }

            // Returning false leaves every touch with the recycler view, so scrolling keeps
            // working.
            return false;
        }

        @Override
        public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
        }

        @Override
        public void onTouchEvent(RecyclerView rv, MotionEvent e) {
        }
    }

}
