package com.mycompany.mycuteapp;

import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ActivityNotFoundException;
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
import android.text.Html;
import android.util.DisplayMetrics;
import android.view.Gravity;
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
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;

import app.util.ColorUtils;
import app.db.BillingDatabaseHelper;
import app.db.SingletonHolder;
import app.db.DictionaryStore;
import app.ui.CanvasTouchListener;
import app.ui.ClearProductsListener;
import app.ui.CopyDeviceIdListener;
import app.ui.DownloadFolderClickListener;
import app.ui.IdIncrementCheckListener;
import app.ui.ProductCancelListener;
import app.ui.ProductCancelListener2;
import app.ui.ProductCheckListener;
import app.ui.ProductDialogCancelListener;
import app.ui.ProductDialogListener;
import app.ui.ProductListAdapter2;
import app.ui.ProductSiteClickListener;
import app.ui.ProductSubscription3mClickListener;
import app.ui.ProductSubscriptionClickListener;
import app.config.AppConstants;
import app.model.Settings2;
import app.usage.UsageLimits;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.abillcompany.abilldemo.R;
import com.google.android.material.navigation.NavigationView;
import com.google.android.material.snackbar.Snackbar;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

/**
 * Product - manage products
 */
public class ProductActivity extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener,
        View.OnTouchListener, SensorEventListener {

    //Save button states
    static final int BILL_TYPE_CREATE = 1;
    /**
     * buttonState holds one of these three values: setCreateButtonStyle and setUpdateButtonStyle
     * set 1 and 2, and the shake restore sets 3 (INVALID) together with a dark-gray, disabled Save
     * button when the restored snapshot had a product selected.
     */
    static final int BILL_TYPE_UPDATE = 2;
    static final int BILL_TYPE_INVALID = 3;

    //Height limit of the product suggestion list
    static final int LIST_MAX_HEIGHT_DP = 250;

    /**
     * Set in onCreate to the window's android.R.id.content view; showSnackbar silently does
     * nothing while this is still null.
     */
    public View contentView = null; //Used for Snackbar

    //useful for shake to undo feature
    public SensorManager sensorManager;
    /**
     * shakeStartTime is 0 between shake sequences; onSensorChanged sets it at the first qualifying
     * reading and puts it back to 0, with shakeCount, lastEventTime and the last* values, after a
     * completed or broken sequence.
     */
    public long shakeStartTime = 0L;
    public int shakeCount = 0;
    /**
     * Readings of the last counted sensor event; only their sum is compared, as x+y+z against
     * lastX+lastY+lastZ, so the direction of movement does not matter.
     */
    public float lastX = 0.0F;
    public float lastY = 0.0F;
    public float lastZ = 0.0F;
    /**
     * Time in milliseconds of the last counted reading; a gap of 200 ms or more from it ends the
     * current sequence.
     */
    public long lastEventTime;

    /**
     * The ID field plus nine feature fields; feature field n pairs with Settings2's
     * featureNVariantId slot and with the button whose label ends in the nth circled digit.
     */
    public EditText customerIdEdit = null;
    public EditText feature1Edit = null;
    public EditText feature2Edit = null;
    public EditText feature3Edit = null;
    public EditText feature4Edit = null;
    public EditText feature5Edit = null;
    public EditText feature6Edit = null;
    public EditText feature7Edit = null;
    public EditText feature8Edit = null;
    public EditText feature9Edit = null;
    /**
     * Entries come from R.array.product_group; spinner position p means group p + 1 in
     * selectedGroup.
     */
    public Spinner groupSpinner = null;

    //Used for shake to undo feature
    public String savedCustomerId = "";

    /**
     * Snapshot written by clearFields (trimmed text) and written back into the fields by
     * onSensorChanged while restoringDraft is true; a restore clears only restoringDraft, so these
     * keep their values until the next snapshot.
     */
    public String savedFeature1 = "";
    public String savedFeature2 = "";
    public String savedFeature3 = "";
    public String savedFeature4 = "";
    public String savedFeature5 = "";
    public String savedFeature6 = "";
    public String savedFeature7 = "";
    public String savedFeature8 = "";
    public String savedFeature9 = "";
    /**
     * saveButton acts as create or update depending on buttonState and selectedProduct; its
     * enabled flag also follows UsageLimits.currentPlan in onCreate and reloadProducts.
     */
    public Button saveButton = null;
    public Button deleteButton = null;
    /**
     * savedSaveText and savedButtonState capture the Save label and buttonState at the moment
     * clearFields takes a snapshot; savedButtonState is set back to 0 after a restore.
     */
    public String savedSaveText = "";
    public int savedButtonState = 0;
    public int buttonState = 0;

    //Used for copy paste of feature editors
    public boolean clipboardValid = false;
    /**
     * Filled untrimmed by the copy icon and written back by the paste icon only while
     * clipboardValid is true; the copy lives in these fields of this activity, not in the system
     * clipboard.
     */
    public String clipFeature1 = "";
    public String clipFeature2 = "";
    public String clipFeature3 = "";
    public String clipFeature4 = "";
    public String clipFeature5 = "";
    public String clipFeature6 = "";
    public String clipFeature7 = "";
    public String clipFeature8 = "";
    public String clipFeature9 = "";

    /**
     * 1-based group number, starting at 1 and following the spinner as position + 1; Save stores
     * it in Settings2.version, and a list pick copies version back and selects spinner position
     * version - 1.
     */
    public int selectedGroup = 1;

    //used for product suggestion
    public ListView productListView = null;

    //control for STATE (like max product ID)
    public BillingDatabaseHelper dbHelper = null;

    /**
     * Set when the suggestion list is filled; onItemClick maps a click to productArray[position]
     * only while this is true.
     */
    public boolean suggestionsShown = false; // Flag to indicate product suggestions are being shown
    /**
     * While true, the Delete button and list clicks return at once; hideList and the suggestion
     * button set it back to false.
     */
    public boolean busy = false;

    /**
     * Written by StartupTask.doInBackground on a worker thread, then read and cleared by
     * onPostExecute on the UI thread.
     */
    public boolean folderError = false;

    /**
     * Built once in onCreate and reused for every show: deleteDialogBuilder gets its Yes/No
     * listeners there, while the error and info builders receive a fresh message (and the error
     * one a title) right before each show.
     */
    public AlertDialog.Builder deleteDialogBuilder = null;
    public AlertDialog.Builder errorDialogBuilder = null;
    public AlertDialog.Builder infoDialogBuilder = null;
    public ProductListAdapter2 productAdapter = null;

    /**
     * All ProductTbl rows from the last reloadProducts, or null when none were read; when dbHelper
     * is null, reloadProducts leaves this unchanged and rebuilds the arrays from it.
     */
    public List<Settings2> products = null;
    /**
     * Non-null means the form shows an existing product, so Save updates its group and Delete asks
     * about that ID; null means Save creates a product and Delete opens the clear-products dialog.
     */
    public Settings2 selectedProduct = null;
    //Used for shake to undo feature
    public Settings2 savedProduct = null;
    /**
     * True while a cleared form's snapshot waits; it lets onSensorChanged act even with the drawer
     * and list closed, and a successful restore sets it back to false.
     */
    public boolean restoringDraft = false;

    /**
     * Products sorted by ascending ID; the suggestion adapter receives this same array, so a list
     * position indexes it directly in onItemClick.
     */
    public Settings2[] productArray = null;
    /**
     * Built by reloadProducts: quantities holds one "0" per product and checkedFlags one false per
     * product plus one for the bottom image; both are null when there are no products.
     */
    public boolean[] checkedFlags = null;
    public String[] quantities = null;

    /**
     * The same object as this, stored in onCreate so anonymous listeners and dialogs can use it as
     * their Context.
     */
    public Activity activity = null;

    public DrawerLayout drawerLayout = null;

    //used to hold the last menu item selected while the drawerLayout is closing
    public int pendingMenuAction = 0;

    //used in multi-activity state mechanism
    public int activityIndex = 0;

    /**
     * Order matters here: the locale is applied before setContentView so inflated views and
     * getString calls use it, and activityIndex is fixed before any reloadProducts call reads it.
     * The rest finds views by ID and wires listeners; products are first loaded by onResume, which
     * runs after onCreate.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        int i;
        // With readAgain false the XML defaults are applied only if they have not been applied
        // before, so values the user already changed are kept.
        PreferenceManager.setDefaultValues(this, R.xml.preferences, false);

        //Retrieve the value
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(this);
        // listPref defaults to "en"; the stored value is trimmed and must equal one of the 23
        // codes exactly, so " de " becomes "de" while "DE" or "en-US" falls back to "en".
        String preferredLanguage = settings.getString("listPref", "en");
        String[] languageCodes = {"ar", "bn", "da", "de", "en", "es", "fa", "fr", "iw", "hi", "in",
                "it", "ja", "ko", "nl", "nn", "pl", "pt", "ru", "sv", "tr", "zh", "ur"};
        boolean languageFound = false;
        for(i=0; i<languageCodes.length; i++) {
            if(preferredLanguage.trim().equals(languageCodes[i])) {
                languageFound = true;
                break;
            }
        }
        if (!languageFound) {
            preferredLanguage = "en";
        }

        String languageToLoad  = preferredLanguage.trim();
        Configuration config = new Configuration();
        // updateConfiguration changes this activity's Resources, so later getString calls and
        // layout inflation use the chosen language; passing null metrics keeps the current display
        // metrics.
        config.locale = new Locale(languageToLoad);
        getResources().updateConfiguration(config, null);

        // noSelection carries an index across a reloadProducts restart: when set, the new instance
        // reuses it and resets it to -1; otherwise it takes the shared selectedIndex counter and
        // advances it. Example: selectedIndex 3 and noSelection -1 give this instance 3 and leave
        // the counter at 4; if index 3 later restarts, noSelection becomes 3 and the replacement
        // gets 3 again.
        if(AppConstants.noSelection != -1) {
            activityIndex = AppConstants.noSelection;
            AppConstants.noSelection = -1;
        }
        else {
            activityIndex = AppConstants.selectedIndex;
            AppConstants.selectedIndex++;
        }

        setContentView(R.layout.activity_product);
        setTitle("");

        activity = this;

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);

        setSupportActionBar(toolbar);

        if (Build.VERSION.SDK_INT >= 24) {
            ColorUtils.setupForNougat();
        }
        // ofArgb animates the Window's statusBarColor property, so setStatusBarColor receives
        // interpolated colors from the current color to coolestRealTransRed1; both the property
        // and ofArgb need API 21.
        if (Build.VERSION.SDK_INT >= 21) {
            int colorFrom = getWindow().getStatusBarColor();
            int colorTo = androidx.core.content.ContextCompat.getColor(activity,R.color.coolestRealTransRed1);
            ObjectAnimator.ofArgb(getWindow(), "statusBarColor", colorFrom, colorTo).start();
        }
        contentView = findViewById(android.R.id.content);

        drawerLayout = (DrawerLayout)
                findViewById(R.id.drawer_layout);
        // The toggle ties the toolbar's home icon to the drawer; the subclass below runs queued
        // menu work only once the drawer has fully closed, so new screens and dialogs do not start
        // under a sliding drawer.
        androidx.appcompat.app.ActionBarDrawerToggle toggle = new androidx.appcompat.app.ActionBarDrawerToggle(
                this, drawerLayout, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close) {

            @Override
            public void onDrawerOpened(View drawerView) {

                super.onDrawerOpened(drawerView);
                return;
            }

            //Runs the menu action once the drawer has settled
            @Override
            public void onDrawerClosed(View drawerView) {

                super.onDrawerClosed(drawerView);

                Intent intent;

                // Only one queued action runs per close, checked in the fixed order 0x04, 0x02,
                // 0x10, 0x20, 0x01, 0x40, 0x80, 0x100, 0x200, 0x400; each branch clears its own
                // bit before returning.
                if((pendingMenuAction & 0x04) != 0x00) {
                    intent = new Intent(activity, WeBillPreferencesActivity.class);
                    startActivity(intent);
                    // Example: with 0x06 queued, 0x06 & ~0x04 = 0x02, so the profile action stays
                    // queued for the next call.
                    pendingMenuAction = pendingMenuAction & ~0x04;//Clear the menu item
                    return;
                }

                if((pendingMenuAction & 0x02) != 0x00) {
                    intent = new Intent(activity, ProfileActivity.class);
                    startActivity(intent);
                    pendingMenuAction = pendingMenuAction & ~0x02;//Clear the menu item
                    return;
                }

                if((pendingMenuAction & 0x10) != 0x00) {
                    showTroubleShootDialog();
                    pendingMenuAction = pendingMenuAction & ~0x10; //Clear the menu item
                    return;
                }

                if((pendingMenuAction & 0x20) != 0x00) {
                    sendMail();
                    pendingMenuAction = pendingMenuAction & ~0x20; //Clear the menu item
                    return;
                }

                // Tries the store app's market: URI first and, when no activity handles it, opens
                // the equivalent web page instead.
                if((pendingMenuAction & 0x01) != 0x00) {
                    Uri uri = Uri.parse("market://details?id=com.abillcompany.abill");
                    Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
                    // To count with Play Market backstack, After pressing back button,
                    // to taken back to our application, we need to add following flags to intent.
                    goToMarket.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_NEW_DOCUMENT
                            | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
                    try {
                        startActivity(goToMarket);
                    } catch (ActivityNotFoundException e) {
                        startActivity(new Intent(Intent.ACTION_VIEW,
                                Uri.parse("http://play.google.com/store/apps/details?id=com.abillcompany.abill")));
                    }
                    pendingMenuAction = pendingMenuAction & ~0x01; //Clear the menu item
                    return;
                }

                if((pendingMenuAction & 0x40) != 0x00) {
                    intent = new Intent(activity, FAQActivity.class);
                    startActivity(intent);
                    pendingMenuAction = pendingMenuAction & ~0x40;//Clear the menu item
                    return;
                }

                if((pendingMenuAction & 0x80) != 0x00) {
                    showDownloadDialog();
                    pendingMenuAction = pendingMenuAction & ~0x80;//Clear the menu item
                    return;
                }

                if((pendingMenuAction & 0x100) != 0x00) {
                    showSubscriptionDialog();
                    pendingMenuAction = pendingMenuAction & ~0x100; //Clear the menu item
                    return;
                }

                if((pendingMenuAction & 0x200) != 0x00) {
                    startActivity(new Intent(Intent.ACTION_VIEW,
                            Uri.parse("https://vendor.example/privacy-policy")));
                    pendingMenuAction = pendingMenuAction & ~0x200; //Clear the menu item
                    return;
                }

                if((pendingMenuAction & 0x400) != 0x00) {
                    startActivity(new Intent(Intent.ACTION_VIEW,
                            Uri.parse("https://vendor.example/")));
                    pendingMenuAction = pendingMenuAction & ~0x400; //Clear the menu item
                    return;
                }

                return;
            }
        };
        drawerLayout.setDrawerListener(toggle);
        // syncState after setDrawerListener makes the toolbar icon match the drawer's current open
        // or closed state.
        toggle.syncState();

        NavigationView navigationView = (NavigationView) findViewById(R.id.nav_view);
        // Drawer item taps go to onNavigationItemSelected, which only queues a bit for
        // onDrawerClosed.
        navigationView.setNavigationItemSelectedListener(this);

        //useful for shake to undo feature
        sensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);

        RelativeLayout contentProduct = (RelativeLayout) findViewById(R.id.content_product);

        productListView = (ListView) findViewById(R.id.listViewCust);

        //used in multi-activity state mechanism
        dbHelper = SingletonHolder.getInstance();

        // AppConstants.currentSettings is static, so only the first onCreate that finds it null
        // builds the DictionaryStore, passing this activity and dbHelper; later instances keep
        // that one.
        if(AppConstants.currentSettings == null) {
            AppConstants.currentSettings = new DictionaryStore(this, dbHelper);
        }

        //Delete confirmation dialog
        deleteDialogBuilder = new AlertDialog.Builder(activity);
        deleteDialogBuilder.setTitle(getString(R.string.delete_product));

        //Save result dialog
        errorDialogBuilder = new AlertDialog.Builder(activity);

        //Product info dialog
        infoDialogBuilder = new AlertDialog.Builder(activity);

        // Vertical swipes on the content area hide the suggestion list if it is shown, otherwise
        // they clear the form through clearFields, which keeps a snapshot for shake-to-undo;
        // horizontal swipes do nothing.
        contentProduct.setOnTouchListener(new CanvasTouchListener(this, false, null) {
            @Override
            public void onSwipeRight() {
            }
            @Override
            public void onSwipeLeft() {
            }
            @Override
            public void onSwipeDown() {
                if(productListView.getVisibility() == View.VISIBLE) {
                    //Hide the suggestor
                    if(productListView.getVisibility() == View.VISIBLE) {
                        hideList();
                    }
                }
                else {
                    clearFields();
                }
            }
            @Override
            public void onSwipeUp() {
                if(productListView.getVisibility() == View.VISIBLE) {
                    //Hide the suggestor
                    if(productListView.getVisibility() == View.VISIBLE) {
                        hideList();
                    }
                }
                else {
                    clearFields();
                }
            }

        });

        // Returning false leaves the touch unconsumed, so the toolbar's own buttons and the drawer
        // toggle still respond.
        toolbar.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                hideList();

                return false; //do not consume touch event
            }
        });

        customerIdEdit = (EditText) findViewById(R.id.textViewCustomerID);
        feature1Edit = (EditText) findViewById(R.id.editTextFeature1);
        feature2Edit = (EditText) findViewById(R.id.editTextFeature2);
        feature3Edit = (EditText) findViewById(R.id.editTextFeature3);
        feature4Edit = (EditText) findViewById(R.id.editTextFeature4);
        feature5Edit = (EditText) findViewById(R.id.editTextFeature5);
        feature6Edit = (EditText) findViewById(R.id.editTextFeature6);
        feature7Edit = (EditText) findViewById(R.id.editTextFeature7);
        feature8Edit = (EditText) findViewById(R.id.editTextFeature8);
        feature9Edit = (EditText) findViewById(R.id.editTextFeature9);
        Button buttonCustomerID = (Button) findViewById(R.id.buttonCustomerID);
        Button buttonFeature1 = (Button) findViewById(R.id.buttonFeature1);
        Button buttonFeature2 = (Button) findViewById(R.id.buttonFeature2);
        Button buttonFeature3 = (Button) findViewById(R.id.buttonFeature3);
        Button buttonFeature4 = (Button) findViewById(R.id.buttonFeature4);
        Button buttonFeature5 = (Button) findViewById(R.id.buttonFeature5);
        Button buttonFeature6 = (Button) findViewById(R.id.buttonFeature6);
        Button buttonFeature7 = (Button) findViewById(R.id.buttonFeature7);
        Button buttonFeature8 = (Button) findViewById(R.id.buttonFeature8);
        Button buttonFeature9 = (Button) findViewById(R.id.buttonFeature9);
        Button buttonClear = (Button) findViewById(R.id.buttonClear);
        Button buttonSort = (Button) findViewById(R.id.buttonSort);

        // Clear uses clearFields, so a non-blank form is snapshotted first and can be restored by
        // a shake.
        buttonClear.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {

                clearFields();
            }
        });

        buttonSort.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
            }
        });

        ImageButton buttonProdInfo = (ImageButton) findViewById(R.id.buttonProductInfo);

        String[] groupItemsArray = getResources().getStringArray(R.array.product_group);
        groupSpinner = (Spinner) findViewById(R.id.spinnerGroup);
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, groupItemsArray);
        groupSpinner.setAdapter(adapter);
        groupSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                // Position 0 maps to group 1, so selectedGroup runs from 1 to the number of
                // product_group entries.
                selectedGroup = position + 1;
                return;
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                return;
            }
        });


        saveButton = (Button) findViewById(R.id.buttonSave);

        deleteButton = (Button) findViewById(R.id.buttonDel);

        // Plan Subscription1 disables saving; reloadProducts applies the same rule again on every
        // reload.
        if(UsageLimits.currentPlan == UsageLimits.Plan.Subscription1) {
            saveButton.setEnabled(false);
        }
        else {
            saveButton.setEnabled(true);
        }

        saveButton.setTextColor(
                ColorStateList.valueOf(getResources().getColor(R.color.coolestRed1)));

        // The form starts in create mode with the red label set just above.
        buttonState = BILL_TYPE_CREATE;

        // Captured as final so the anonymous suggestion-button listener can pass it to the
        // adapter.
        final Resources resources = getResources();

        // Touching any edit field hides the suggestion list; returning false lets the field still
        // take focus and place the cursor.
        customerIdEdit.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                hideList();
                return false; //do not consume touch event
            }
        });

        feature1Edit.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                hideList();
                return false; //do not consume touch event
            }
        });

        feature2Edit.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                hideList();
                return false; //do not consume touch event
            }
        });

        feature3Edit.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                hideList();
                return false; //do not consume touch event
            }
        });

        feature4Edit.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                hideList();
                return false; //do not consume touch event
            }
        });

        feature5Edit.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                hideList();
                return false; //do not consume touch event
            }
        });

        feature6Edit.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                hideList();
                return false; //do not consume touch event
            }
        });

        feature7Edit.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                hideList();
                return false; //do not consume touch event
            }
        });

        feature8Edit.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                hideList();
                return false; //do not consume touch event
            }
        });

        feature9Edit.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                hideList();
                return false; //do not consume touch event
            }
        });

        // setOnTouchListener keeps a single listener per view, so this replaces the one set on
        // customerIdEdit earlier; both behave the same.
        customerIdEdit.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                hideList();
                return false; //do not consume touch event
            }
        });

        // Builds the suggestion list from the productArray filled by reloadProducts; when that
        // array is null, as with no products, the click does nothing.
        buttonCustomerID.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                if (productListView != null) {

                    // Holds the currently selected product
                    Settings2[] selectedFlag = new Settings2[1];
                    // A blank Settings2 fills the single slot first, so the adapter gets a
                    // non-null element even when no product is selected.
                    for(int i=0; i<selectedFlag.length; i++) {
                        selectedFlag[i] = new Settings2();
                    }
                    if(selectedProduct !=  null) {
                        selectedFlag[0] = selectedProduct;
                    }

                    if(productArray != null) {

                        //Create the adapter
                        productAdapter = new ProductListAdapter2(
                                activity,
                                productArray,
                                selectedFlag, resources, BILL_TYPE_CREATE);

                        // Clearing the adapter first makes the list drop its current rows before
                        // the adapter over the current productArray is attached.
                        productListView.setAdapter(null);
                        productListView.setAdapter(productAdapter);
                        BaseAdapter adapter = productAdapter;

                        //Measure the list up to the height limit
                        int totalHeight = 0;
                        // Items are measured unconstrained and summed until the total reaches
                        // LIST_MAX_HEIGHT_DP in pixels, so at most one item past the limit is
                        // measured. Example: at density 1, 60 px items give 60, 120, 180, 240, 300
                        // and stop at the fifth.
                        for (int i = 0; i < adapter.getCount(); i++) {
                            // measure(0, 0) passes UNSPECIFIED specs, so each row reports its
                            // natural height; getView gets no recycled view, so a new row is
                            // inflated for each step.
                            View listItem = adapter.getView(i, null, productListView);
                            listItem.measure(0, 0);
                            totalHeight += listItem.getMeasuredHeight();
                            if(totalHeight >= ColorUtils.dpToPx(activity, LIST_MAX_HEIGHT_DP)) {
                                break;
                            }
                        }
                        ViewGroup.LayoutParams params = productListView.getLayoutParams();
                        // The width is fixed at 220 dp. Example with a limit of 500 px: rows
                        // totalling 360 px leave the list wrapping its content, while 600 px fixes
                        // the height at 500 px and the rest scrolls.
                        params.width=ColorUtils.dpToPx(activity, 220);
                        // Below the limit the list wraps its content. At or above it, the height
                        // is fixed to the limit.
                        params.height = (totalHeight < ColorUtils.dpToPx(activity, LIST_MAX_HEIGHT_DP)) ? ViewGroup.LayoutParams.WRAP_CONTENT : ColorUtils.dpToPx(activity, LIST_MAX_HEIGHT_DP);
                        productListView.setLayoutParams(params);
                        // suggestionsShown tells onItemClick that list positions now index
                        // productArray.
                        productListView.setVisibility(View.VISIBLE);
                        suggestionsShown = true;
                        busy = false;
                    }
                }
            }
        });

        buttonProdInfo.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                //Hide the suggestor
                productListView.setVisibility(View.INVISIBLE);

                String message = activity.getString(R.string.new1_prod_desc);
                // The text goes through Html.fromHtml inside a black font tag, so any HTML markup
                // in the string resource is interpreted as well.
                infoDialogBuilder.setMessage(Html.fromHtml("<font color='#000000'>" + message + "</font>"));

                // show() creates the dialog, and only then do getButton and getWindow return views
                // that can be styled.
                AlertDialog dialog = infoDialogBuilder.show();

                dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(Color.BLACK);
                dialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(Color.BLACK);
                dialog.getWindow().setBackgroundDrawableResource(R.color.transparentWhite);

                final Window window = dialog.getWindow();
                window.setTitleColor(Color.BLACK);
            }
        });

        //Customize features
        final SharedPreferences prefs = getApplicationContext().getSharedPreferences(AppConstants.featureNamesPrefs, activity.MODE_PRIVATE);
        // Labels come from featureNamesPrefs, defaulting to R.string.feature_name, with the slot's
        // circled digit appended; showCaptureTextDialog strips that digit for editing and saves
        // the new name under the same key.
        buttonFeature1.setText(prefs.getString(AppConstants.featureName1Key, activity.getString(R.string.feature_name)) + " ①");
        buttonFeature2.setText(prefs.getString(AppConstants.featureName2Key, activity.getString(R.string.feature_name))  + " ②");
        buttonFeature3.setText(prefs.getString(AppConstants.featureName3Key, activity.getString(R.string.feature_name))  + " ③");
        buttonFeature4.setText(prefs.getString(AppConstants.featureName4Key, activity.getString(R.string.feature_name))  + " ④");
        buttonFeature5.setText(prefs.getString(AppConstants.featureName5Key, activity.getString(R.string.feature_name))  + " ⑤");
        buttonFeature6.setText(prefs.getString(AppConstants.featureName6Key, activity.getString(R.string.feature_name))  + " ⑥");
        buttonFeature7.setText(prefs.getString(AppConstants.featureName7Key, activity.getString(R.string.feature_name))   + " ⑦");
        buttonFeature8.setText(prefs.getString(AppConstants.featureName8Key, activity.getString(R.string.feature_name))  + " ⑧");
        buttonFeature9.setText(prefs.getString(AppConstants.featureName9Key, activity.getString(R.string.feature_name))   + " ⑨");

        // Each feature button opens the rename dialog with its own label and slot number, 1 to 9.
        buttonFeature1.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                showCaptureTextDialog(buttonFeature1.getText().toString(), buttonFeature1, 1);
            }
        });

        buttonFeature2.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                showCaptureTextDialog(buttonFeature2.getText().toString(), buttonFeature2, 2);
            }
        });

        buttonFeature3.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                showCaptureTextDialog(buttonFeature3.getText().toString(), buttonFeature3, 3);
            }
        });

        buttonFeature4.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                showCaptureTextDialog(buttonFeature4.getText().toString(), buttonFeature4, 4);
            }
        });

        buttonFeature5.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                showCaptureTextDialog(buttonFeature5.getText().toString(), buttonFeature5, 5);
            }
        });

        buttonFeature6.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                showCaptureTextDialog(buttonFeature6.getText().toString(), buttonFeature6, 6);
            }
        });

        buttonFeature7.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                showCaptureTextDialog(buttonFeature7.getText().toString(), buttonFeature7, 7);
            }
        });

        buttonFeature8.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                showCaptureTextDialog(buttonFeature8.getText().toString(), buttonFeature8, 8);
            }
        });

        buttonFeature9.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                showCaptureTextDialog(buttonFeature9.getText().toString(), buttonFeature9, 9);
            }
        });

        //This is the save button
        saveButton.setOnClickListener(new View.OnClickListener() {
            // Picks one of three paths: create when at least one feature field has text and no
            // product is selected, update the group when a product is selected, otherwise an error
            // dialog (for example all nine fields blank and nothing selected). Any exception
            // thrown inside ends the click without a message.
            public void onClick(View v) {

                Settings2 settings = null;

                try {
                    hideList();

                    // Each clause is true when that field's trimmed text is non-empty, so a field
                    // of only spaces counts as blank.
                    if (((feature1Edit != null && !feature1Edit.getText().toString().trim().equals("")  && !feature1Edit.getText().toString().trim().isEmpty()) ||
                            (feature2Edit != null && !feature2Edit.getText().toString().trim().equals("") && !feature2Edit.getText().toString().trim().isEmpty()) ||
                            (feature3Edit != null && !feature3Edit.getText().toString().trim().equals("") && !feature3Edit.getText().toString().trim().isEmpty()) ||
                            (feature4Edit != null && !feature4Edit.getText().toString().trim().equals("") && !feature4Edit.getText().toString().trim().isEmpty()) ||
                            (feature5Edit != null && !feature5Edit.getText().toString().trim().equals("") && !feature5Edit.getText().toString().trim().isEmpty()) ||
                            (feature6Edit != null && !feature6Edit.getText().toString().trim().equals("") && !feature6Edit.getText().toString().trim().isEmpty()) ||
                            (feature7Edit != null && !feature7Edit.getText().toString().trim().equals("") && !feature7Edit.getText().toString().trim().isEmpty()) ||
                            (feature8Edit != null && !feature8Edit.getText().toString().trim().equals("") && !feature8Edit.getText().toString().trim().isEmpty()) ||
                            (feature9Edit != null && !feature9Edit.getText().toString().trim().equals("") && !feature9Edit.getText().toString().trim().isEmpty())) &&
                            (selectedProduct == null)) {

                        settings = new Settings2();

                        // Values are trimmed and upper-cased, so " red " is saved as "RED"; blank
                        // fields are saved as empty strings.
                        settings.accountName = feature1Edit.getText().toString().trim().toUpperCase();
                        settings.ownerName = feature2Edit.getText().toString().trim().toUpperCase();
                        settings.deviceId = feature3Edit.getText().toString().trim().toUpperCase();
                        settings.region = feature4Edit.getText().toString().trim().toUpperCase();
                        settings.plan = feature5Edit.getText().toString().trim().toUpperCase();
                        settings.email = feature6Edit.getText().toString().trim().toUpperCase();
                        settings.token = feature7Edit.getText().toString().trim().toUpperCase();
                        settings.label = feature8Edit.getText().toString().trim().toUpperCase();
                        settings.sku = feature9Edit.getText().toString().trim().toUpperCase();

                        settings.version = selectedGroup;

                        // Only a nonzero settings.lastBackup after saveProduct switches the form
                        // to update mode; if it stays 0, the click ends with no message and the
                        // form stays in create mode.
                        dbHelper.saveProduct(settings);

                        //Product created
                        if (settings.lastBackup != 0) {

                            // reloadProducts runs first so productArray already contains the new
                            // row by the time it becomes the selected product.
                            reloadProducts();
                            selectedProduct = settings;
                            customerIdEdit.setText("" + settings.lastBackup);

                            saveButton.setEnabled(true);
                            saveButton.setText(activity.getString(R.string.new1_update_gr_no));
                            setUpdateButtonStyle();
                        }
                    } else if (selectedProduct != null) {

                        // Only the group is written back; the feature text in the fields is not
                        // read on this path. A nonzero result from updateProductGroup ends the
                        // click silently, while 0 shows the not-updated dialog.
                        selectedProduct.version = selectedGroup;

                        long result = dbHelper.updateProductGroup(selectedProduct);

                        //Product not updated
                        if (result != 0) {

                            return;
                        }

                        String message = activity.getString(R.string.new1_update_gr_no_update);
                        errorDialogBuilder.setTitle(activity.getString(R.string.new1_update_gr_no));
                        errorDialogBuilder.setMessage(Html.fromHtml("<font color='#000000'>" + message + "</font>"));
                        AlertDialog dialog1 = errorDialogBuilder.show();
                        TextView messageTextView = dialog1.getButton(DialogInterface.BUTTON_NEGATIVE);
                        messageTextView.setTextColor(Color.BLACK);
                        TextView messageTextView1 = dialog1.getButton(DialogInterface.BUTTON_POSITIVE);
                        messageTextView1.setTextColor(Color.BLACK);
                        final Window window = dialog1.getWindow();
                        window.setBackgroundDrawableResource(R.color.transparentWhite);

                        // The dialog is resized after show() to 75% of the screen width and 33% of
                        // its height, truncated; on a 1080 x 2400 display that is 810 x 792
                        // pixels.
                        DisplayMetrics metrics = new DisplayMetrics();

                        getWindowManager().getDefaultDisplay().getMetrics(metrics);

                        int width = metrics.widthPixels;
                        int height = metrics.heightPixels;

                        final WindowManager.LayoutParams attrs = new WindowManager.LayoutParams();
                        attrs.copyFrom(dialog1.getWindow().getAttributes());
                        attrs.width = (int) (width * 0.75f);
                        attrs.height = (int) (height * 0.33f);

                        dialog1.getWindow().setAttributes(attrs);
                    } else {

                        // Reached with nothing selected and every feature field blank; the message
                        // is shown in red.
                        String message = activity.getString(R.string.cannot_create_update_product);
                        errorDialogBuilder.setTitle(activity.getString(R.string.create_update_product));
                        errorDialogBuilder.setMessage(Html.fromHtml("<font color='#FF0000'>" + message + "</font>"));
                        AlertDialog dialog1 = errorDialogBuilder.show();
                        TextView messageTextView = dialog1.getButton(DialogInterface.BUTTON_NEGATIVE);
                        messageTextView.setTextColor(Color.BLACK);
                        TextView messageTextView1 = dialog1.getButton(DialogInterface.BUTTON_POSITIVE);
                        messageTextView1.setTextColor(Color.BLACK);
                        final Window window = dialog1.getWindow();
                        window.setBackgroundDrawableResource(R.color.transparentWhite);

                        DisplayMetrics metrics = new DisplayMetrics();

                        getWindowManager().getDefaultDisplay().getMetrics(metrics);

                        int width = metrics.widthPixels;
                        int height = metrics.heightPixels;

                        final WindowManager.LayoutParams attrs = new WindowManager.LayoutParams();
                        attrs.copyFrom(dialog1.getWindow().getAttributes());
                        attrs.width = (int) (width * 0.75f);
                        attrs.height = (int) (height * 0.33f);

                        dialog1.getWindow().setAttributes(attrs);
                    }
                } catch (Exception ignore) {
                }

                return;
            }
        });

        deleteButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                // Ignores the tap while a list interaction is marked busy.
                if (busy) {
                    return;
                }

                hideList();

                // With a product selected, the shared deleteDialogBuilder asks about its ID; the
                // Yes listener attached later in onCreate performs the delete.
                if(selectedProduct != null) {
                    StringBuilder  message = new StringBuilder();
                    message.append(activity.getString(R.string.want_to_delete_product)).append(" ")
                            .append(selectedProduct.lastBackup).append("?");
                    deleteDialogBuilder.setMessage(Html.fromHtml("<font color='#FF0000'>" + message.toString() + "</font>"));

                    AlertDialog dialog = deleteDialogBuilder.show();
                    dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(Color.BLACK);
                    dialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(Color.BLACK);
                    dialog.getWindow().setBackgroundDrawableResource(R.color.transparentWhite);

                    DisplayMetrics metrics = new DisplayMetrics();
                    getWindowManager().getDefaultDisplay().getMetrics(metrics);

                    int width = metrics.widthPixels;
                    int height = metrics.heightPixels;

                    final WindowManager.LayoutParams attrs = new WindowManager.LayoutParams();
                    attrs.copyFrom(dialog.getWindow().getAttributes());
                    attrs.width = (int) (width * 0.75f);
                    attrs.height = (int) (height * 0.33f);

                    dialog.getWindow().setAttributes(attrs);
                }
                else {
                    // With no product selected, a separate dialog is built for clearing products;
                    // ClearProductsListener receives this activity and the dialog's checkbox, and
                    // ProductCancelListener handles No.
                    View promptsView = LayoutInflater.from(activity).inflate(R.layout.dialog_delete_products,null);

                    //Create an alert dialog object
                    AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(activity);
                    alertDialogBuilder.setView(promptsView);

                    //Retrieve the check box
                    CheckBox checkbox = (CheckBox) promptsView.findViewById(R.id.radioButtonProdIdData);

                    alertDialogBuilder.setCancelable(true);
                    alertDialogBuilder.setPositiveButton(activity.getString(R.string.string_yes),
                            new ClearProductsListener(ProductActivity.this, checkbox));

                    alertDialogBuilder.setNegativeButton(activity.getString(R.string.string_no),
                            new ProductCancelListener(ProductActivity.this));

                    // Get dialog instance from the builder, create it and show it
                    AlertDialog dialog = alertDialogBuilder.create();
                    dialog.show();

                    dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(Color.WHITE);
                    dialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(Color.WHITE);
                }
            }
        });

        // Deletes the selected product in one transaction: read MaxProductID, delete the
        // ProductTbl row, possibly lower MaxProductID, then delete the product's variants through
        // dbHelper; endTransaction runs in finally, and the form is reset and reloaded afterwards.
        deleteDialogBuilder.setPositiveButton(getString(R.string.string_yes),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog,int id) {

                        Settings2 product = selectedProduct;

                        if (product != null) {

                            //Collect the variant IDs used by the product
                            ArrayList<String> variantIds = new ArrayList<String>();
                            // Only nonzero slot IDs are collected, as strings; with none,
                            // deleteVariants receives null. Example: slots 3 and 7 holding 12 and
                            // 40 give {"12", "40"}.
                            if (product.feature1VariantId != 0) {
                                variantIds.add("" + product.feature1VariantId);
                            }
                            if (product.feature2VariantId != 0) {
                                variantIds.add("" + product.feature2VariantId);
                            }
                            if (product.feature3VariantId != 0) {
                                variantIds.add("" + product.feature3VariantId);
                            }
                            if (product.feature4VariantId != 0) {
                                variantIds.add("" + product.feature4VariantId);
                            }
                            if (product.feature5VariantId != 0) {
                                variantIds.add("" + product.feature5VariantId);
                            }
                            if (product.feature6VariantId != 0) {
                                variantIds.add("" + product.feature6VariantId);
                            }
                            if (product.feature7VariantId != 0) {
                                variantIds.add("" + product.feature7VariantId);
                            }
                            if (product.feature8VariantId != 0) {
                                variantIds.add("" + product.feature8VariantId);
                            }
                            if (product.feature9VariantId != 0) {
                                variantIds.add("" + product.feature9VariantId);
                            }
                            String[] variantIdArray = variantIds.size() > 0
                                    ? variantIds.toArray(new String[variantIds.size()]) : null;

                            SQLiteDatabase writableDatabase = dbHelper.getWritableDatabase();
                            writableDatabase.beginTransaction();
                            int maxProductId = 0;
                            try {
                                try {
                                    // If StateTbl has several rows, the loop keeps the last row's
                                    // value; a failed query leaves maxProductId at 0.
                                    Cursor cursor = writableDatabase.rawQuery("SELECT MaxProductID FROM StateTbl", null);
                                    if (cursor != null && cursor.moveToFirst()) {
                                        do {
                                            maxProductId = cursor.getInt(0);
                                        } while (cursor.moveToNext());
                                        cursor.close();
                                    }
                                } catch (Exception ignore) {
                                }

                                //Give the ID back when the most recent product is deleted
                                if (writableDatabase.delete("ProductTbl", "ProductID=" + product.lastBackup, null) == 1
                                        && product.lastBackup == maxProductId - 1) {
                                    // Example: MaxProductID 8 and deleted product 7 satisfy 7 == 8
                                    // - 1, so MaxProductID becomes 7; deleting product 5 instead
                                    // leaves it at 8. The delete call must report exactly one
                                    // removed row for this to happen.
                                    int newMaxProductId = (int) product.lastBackup - 1 + 1;
                                    try {
                                        writableDatabase.execSQL("UPDATE StateTbl SET MaxProductID=" + newMaxProductId);
                                    } catch (SQLException ignore) {
                                    }
                                }
                                dbHelper.deleteVariants(variantIdArray, writableDatabase);
                                writableDatabase.setTransactionSuccessful();
                            } catch (Exception e) {
                                writableDatabase.setTransactionSuccessful();
                            } finally {
                                writableDatabase.endTransaction();
                            }
                        }

                        // Runs even when nothing was selected; the reload drops the deleted row
                        // from productArray.
                        resetForm();
                        saveButton.setText(activity.getString(R.string.create_and_save));
                        setCreateButtonStyle();
                        reloadProducts();

                        return;
                    }
                });

        deleteDialogBuilder.setNegativeButton(getString(R.string.string_no),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog,int id) {

                        dialog.cancel();

                        return;
                    }
                });

        // Attach the on click listener to retrieve the selected item
        productListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            // Fills the form from the clicked product: looks up each slot's VariantName, writes
            // the names into both the fields and selectedProduct, colors a field red when its flag
            // is set, selects the group and switches Save to update mode.
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (busy) {
                    return;
                }
                hideList();

                Settings2 settings = null;
                List<String> variants = null;
                // When suggestionsShown is false, no product is taken and the click only hides the
                // list.
                if(suggestionsShown) {
                    settings = productArray[position];//Obtain a reference

                    //Retrieve the variant names of the product
                    if (settings != null) {
                        // The nine IDs stay in slot order so variantNames.get(n) belongs to
                        // feature field n + 1; a 0 ID adds an empty name. This pairing holds while
                        // each nonzero ID matches at most one row and no query throws.
                        long[] variantIds = {settings.feature1VariantId, settings.feature2VariantId,
                                settings.feature3VariantId, settings.feature4VariantId, settings.feature5VariantId,
                                settings.feature6VariantId, settings.feature7VariantId, settings.feature8VariantId,
                                settings.feature9VariantId};
                        List<String> variantNames = new ArrayList<String>();
                        SQLiteDatabase writableDatabase = dbHelper.getWritableDatabase();
                        try {
                            for (int i = 0; i < variantIds.length; i++) {
                                Cursor cursor;
                                if (variantIds[i] != 0
                                        && (cursor = writableDatabase.rawQuery("SELECT VariantName FROM VariantTbl WHERE VariantID="
                                        + variantIds[i], null)) != null && cursor.moveToFirst()) {
                                    do {
                                        variantNames.add(cursor.getString(0));
                                    } while (cursor.moveToNext());
                                    cursor.close();
                                } else {
                                    variantNames.add("");
                                }
                            }
                        } catch (Exception ignore) {
                        }
                        if (variantNames.size() != 0) {
                            variants = variantNames;
                        }
                    }
                }

                if (settings != null) {

                    selectedProduct = settings;
                    // The ID field shows lastBackup, the product's numeric ID.
                    customerIdEdit.setText("" + selectedProduct.lastBackup);

                    feature1Edit.setText("" + variants.get(0));

                    // selectedProduct is the productArray element itself, so these assignments
                    // replace its feature text with the variant names in the cached array too.
                    selectedProduct.accountName = variants.get(0);

                    // notifyEnabled and the other eight flags were filled by
                    // dbHelper.isVariantFlagged in reloadProducts; a flagged slot is shown in red,
                    // the rest in black.
                    if (settings.notifyEnabled) {

                        feature1Edit.setTextColor(Color.RED);
                    } else {

                        feature1Edit.setTextColor(Color.BLACK);
                    }

                    feature2Edit.setText("" + variants.get(1));

                    selectedProduct.ownerName = variants.get(1);

                    if (settings.autoSave) {

                        feature2Edit.setTextColor(Color.RED);
                    } else {

                        feature2Edit.setTextColor(Color.BLACK);
                    }

                    feature3Edit.setText("" + variants.get(2));

                    selectedProduct.deviceId = variants.get(2);

                    if (settings.darkMode) {

                        feature3Edit.setTextColor(Color.RED);
                    } else {

                        feature3Edit.setTextColor(Color.BLACK);
                    }

                    feature4Edit.setText("" + variants.get(3));

                    selectedProduct.region = variants.get(3);

                    if (settings.syncOn) {

                        feature4Edit.setTextColor(Color.RED);
                    } else {

                        feature4Edit.setTextColor(Color.BLACK);
                    }

                    feature5Edit.setText("" + variants.get(4));

                    selectedProduct.plan = variants.get(4);

                    if (settings.premium) {

                        feature5Edit.setTextColor(Color.RED);
                    } else {

                        feature5Edit.setTextColor(Color.BLACK);
                    }

                    feature6Edit.setText("" + variants.get(5));

                    selectedProduct.email = variants.get(5);

                    if (settings.vibrate) {

                        feature6Edit.setTextColor(Color.RED);
                    } else {

                        feature6Edit.setTextColor(Color.BLACK);
                    }

                    feature7Edit.setText("" + variants.get(6));

                    selectedProduct.token = variants.get(6);

                    if (settings.pinLock) {

                        feature7Edit.setTextColor(Color.RED);
                    } else {

                        feature7Edit.setTextColor(Color.BLACK);
                    }

                    feature8Edit.setText("" + variants.get(7));

                    selectedProduct.label = variants.get(7);

                    if (settings.showHints) {

                        feature8Edit.setTextColor(Color.RED);
                    } else {

                        feature8Edit.setTextColor(Color.BLACK);
                    }

                    feature9Edit.setText("" + variants.get(8));

                    selectedProduct.sku = variants.get(8);

                    if (settings.verified) {

                        feature9Edit.setTextColor(Color.RED);
                    } else {

                        feature9Edit.setTextColor(Color.BLACK);
                    }

                    // version holds the 1-based group, so spinner position is version - 1; group 2
                    // selects position 1.
                    selectedGroup = settings.version;
                    groupSpinner.setSelection(selectedGroup - 1);

                    //For product, after the selection the update screen
                    saveButton.setEnabled(true);
                    saveButton.setText(activity.getString(R.string.new1_update_gr_no));
                    setUpdateButtonStyle();
                }
            }

        });


        /**
         * Startup task creates the application folders
         */
        StartupTask startUpTask = new StartupTask();
        // The task runs createAppFolders off the UI thread; the string passed to execute is not
        // read by doInBackground.
        startUpTask.activity = activity;
        startUpTask.execute("");

        //Devices granted the subscription plan
        String andriodId = Settings.Secure.getString(this.getContentResolver(), Settings.Secure.ANDROID_ID);

        // Compares this device's ANDROID_ID, trimmed and upper-cased, with each entry treated the
        // same way, so the match ignores case; the first match sets UsageLimits.currentPlan to
        // Subscription. Any exception, such as a null ID, stops the search and leaves the plan
        // unchanged.
        final String[] amazonId = {"DEVICE_ID_1", "DEVICE_ID_2", "XXX", "XXX", "XXX", "XXX", "XXX", "XXX", "XXX"
                , "XXX", "XXX", "XXX", "XXX", "XXX", "XXX", "XXX"};
        for (i = 0; i < amazonId.length; i++) {

            try {
                if (amazonId[i] != null && andriodId.toUpperCase().trim().equals(amazonId[i].toUpperCase().trim())) {

                    UsageLimits.currentPlan = UsageLimits.Plan.Subscription;
                    break;
                }
            } catch (Exception ignore) {
                break;
            }
        }
    }

    /**
     * Shake handling acts only while the drawer or suggestion list is open or a snapshot waits, so
     * ordinary movement at other times is ignored.
     */
    @Override
    public void onSensorChanged(SensorEvent event) {

        boolean drawerVisible = drawerLayout.isDrawerOpen(Gravity.START);
        boolean listVisible = (productListView.getVisibility() == View.VISIBLE);

        if(listVisible || drawerVisible || restoringDraft == true)
        {
            float[] values = event.values;
            // Movement
            float x = values[0];
            float y = values[1];
            float z = values[2];

            // A reading counts when the sum of the three axes moved by more than 8 from the stored
            // sum; for example 15 against a stored 3 differs by 12. After every reset the stored
            // sum is 0, so the first reading is measured against zero.
            if ((Math.abs(x + y + z - lastX - lastY - lastZ)) > 8) {
                long now = System.currentTimeMillis();

                if (shakeStartTime == 0) {
                    // Record the time of the first shake
                    shakeStartTime = now;
                    lastEventTime = now;
                }
                // Example: readings at 0 and 150 ms. The first sets start and last time, makes the
                // count 1 and returns; the second is 150 ms after the last, the count becomes 2
                // and 150 < 400, so the action runs and the state resets. A second reading at 250
                // ms instead fails this test and falls through to the reset, starting over.
                if ((now - lastEventTime) < 200) {
                    lastEventTime = now;
                    shakeCount++;
                    lastX = x;
                    lastY = y;
                    lastZ = z;
                    //Wait for a second quick movement within the time window
                    if ((shakeCount < 2) || (now - shakeStartTime) >= 400) {
                        return;
                    }
                    // An open drawer or list takes priority: the shake closes it and the snapshot
                    // stays for a later shake.
                    if (drawerVisible == true || listVisible == true) {
                        if (drawerVisible == true) {
                            drawerLayout.closeDrawer(Gravity.START);
                        }
                        if (listVisible == true) {
                            hideList();
                        }
                    } else if (restoringDraft == true) {

                        // Writes the snapshot back field by field, along with the Save label and
                        // the selected product it held.
                        customerIdEdit.setText(savedCustomerId);
                        feature1Edit.setText(savedFeature1);
                        feature2Edit.setText(savedFeature2);
                        feature3Edit.setText(savedFeature3);
                        feature4Edit.setText(savedFeature4);
                        feature5Edit.setText(savedFeature5);
                        feature6Edit.setText(savedFeature6);
                        feature7Edit.setText(savedFeature7);
                        feature8Edit.setText(savedFeature8);
                        feature9Edit.setText(savedFeature9);

                        saveButton.setText(savedSaveText);

                        selectedProduct = savedProduct;

                        // With no product in the snapshot Save is enabled for creating; with one,
                        // Save is disabled and marked INVALID, and the saved state below may
                        // recolor it while it stays disabled.
                        if(selectedProduct == null) {
                            saveButton.setEnabled(true);
                        }
                        else {
                            saveButton.setTextColor(
                                    ColorStateList.valueOf(Color.DKGRAY));
                            buttonState = BILL_TYPE_INVALID;
                            saveButton.setEnabled(false);
                        }

                        if (savedButtonState == BILL_TYPE_CREATE) {
                            setCreateButtonStyle();
                        } else if (savedButtonState == BILL_TYPE_UPDATE) {
                            setUpdateButtonStyle();
                        } else if (savedButtonState == BILL_TYPE_INVALID) {
                            saveButton.setTextColor(
                                    ColorStateList.valueOf(Color.DKGRAY));
                            buttonState = BILL_TYPE_INVALID;
                        }

                        // Reset so the next snapshot starts from a clean state value.
                        savedButtonState = 0;

                        //Hide the products list
                        hideList();

                        restoringDraft = false;
                    }
                }
                // Reset on next shake sequence
                shakeStartTime = 0;
                shakeCount = 0;
                lastEventTime = 0;
                lastX = 0;
                lastY = 0;
                lastZ = 0;
            }
        }
    }

    /**
     * Reloads the products
     */
    public void reloadProducts() {

        // When this instance's bit is set in AppConstants.currentIndex, the bit is cleared (XOR of
        // a set bit), noSelection hands activityIndex to the replacement's onCreate, and the
        // activity restarts with its own intent. Example: activityIndex 2 and currentIndex 0b0101
        // give 0b0001. The method does not return here, so the reload below still runs on the
        // finishing instance; Java uses only the low five bits of an int shift count, so index 33
        // shares bit 1.
        if((AppConstants.currentIndex & (1 << activityIndex)) != 0)
        {
            AppConstants.currentIndex = AppConstants.currentIndex ^ (1 << activityIndex);

            AppConstants.noSelection = activityIndex;

            Intent intent = getIntent();
            finish(); // Finishing the activity
            startActivity(intent);
        }

        // Same plan rule as in onCreate, reapplied after every reload.
        if(UsageLimits.currentPlan == UsageLimits.Plan.Subscription1) {
            saveButton.setEnabled(false);
        }
        else {
            saveButton.setEnabled(true);
        }

        //Initialize
        productArray = null;
        // The arrays are dropped first, so an empty or failed read leaves them null rather than
        // stale.
        quantities = null;
        checkedFlags = null;
        if (dbHelper != null) {

            //Read all the products
            List<Settings2> productList = new ArrayList<Settings2>();
            SQLiteDatabase writableDatabase = dbHelper.getWritableDatabase();
            try {
                // Columns of SELECT * are read by position: 0 the ID, 1 to 9 the slot variant IDs,
                // 10 the group, so a change in ProductTbl's column order shifts these. Each slot
                // also calls isVariantFlagged, adding nine lookups per row.
                Cursor cursor = writableDatabase.rawQuery("SELECT * FROM ProductTbl", null);
                if (cursor != null && cursor.moveToFirst()) {
                    do {
                        Settings2 product = new Settings2();
                        product.lastBackup = cursor.getInt(0);
                        product.feature1VariantId = cursor.getInt(1);
                        product.notifyEnabled = dbHelper.isVariantFlagged(writableDatabase, product.feature1VariantId, product.lastBackup);
                        product.feature2VariantId = cursor.getInt(2);
                        product.autoSave = dbHelper.isVariantFlagged(writableDatabase, product.feature2VariantId, product.lastBackup);
                        product.feature3VariantId = cursor.getInt(3);
                        product.darkMode = dbHelper.isVariantFlagged(writableDatabase, product.feature3VariantId, product.lastBackup);
                        product.feature4VariantId = cursor.getInt(4);
                        product.syncOn = dbHelper.isVariantFlagged(writableDatabase, product.feature4VariantId, product.lastBackup);
                        product.feature5VariantId = cursor.getInt(5);
                        product.premium = dbHelper.isVariantFlagged(writableDatabase, product.feature5VariantId, product.lastBackup);
                        product.feature6VariantId = cursor.getInt(6);
                        product.vibrate = dbHelper.isVariantFlagged(writableDatabase, product.feature6VariantId, product.lastBackup);
                        product.feature7VariantId = cursor.getInt(7);
                        product.pinLock = dbHelper.isVariantFlagged(writableDatabase, product.feature7VariantId, product.lastBackup);
                        product.feature8VariantId = cursor.getInt(8);
                        product.showHints = dbHelper.isVariantFlagged(writableDatabase, product.feature8VariantId, product.lastBackup);
                        product.feature9VariantId = cursor.getInt(9);
                        product.verified = dbHelper.isVariantFlagged(writableDatabase, product.feature9VariantId, product.lastBackup);
                        product.version = cursor.getInt(10);
                        productList.add(product);
                    } while (cursor.moveToNext());
                    cursor.close();
                }
            } catch (Exception ignore) {
            }
            // products becomes null rather than empty when no rows were read, including when the
            // query threw.
            products = productList.size() != 0 ? productList : null;
        }

        //Create the quantity array
        if(products != null) {
            quantities = new String[products.size()];
            // checkedFlags has one slot more than there are products for the bottom image.
            checkedFlags = new boolean[(products.size() + 1)]; //Last bit is for bottom image
        }

        //Populate the product array in the sequence of the products
        if(products != null) {
            productArray = products.toArray(new Settings2[products.size()]);

            int i;
            for (i = 0; i < products.size(); i++) {
                quantities[i] = "0";
                checkedFlags[i] = false;
            }
            // After the loop i equals the product count, which is the extra bottom-image slot.
            checkedFlags[i] = false;//For the button image at bottom
        }


        // The comparator orders by ascending lastBackup and compares rather than subtracts, so
        // large IDs cannot overflow the result; IDs 9, 3, 7 become 3, 7, 9. quantities and
        // checkedFlags hold uniform defaults, so sorting after building them changes nothing for
        // them.
        if(productArray != null) {

            //Sort the products array
            Arrays.sort(productArray, new Comparator<Settings2>() {
                @Override
                public int compare(Settings2 x, Settings2 y) {

                    long xSpecificId = x.lastBackup;
                    long ySpecificId = y.lastBackup;
                    return (ySpecificId > xSpecificId ? -1 : (ySpecificId == xSpecificId ? 0 : 1));
                }
            });
        }

        return;
    }

    /**
     * Resets the form fields and the selected product
     */
    public void resetForm() {

        // Leaves the Save label, style, group and snapshot untouched; callers such as clearFields
        // and the delete listener set the label and style after calling this.
        customerIdEdit.setText("");
        feature1Edit.setText("");
        feature2Edit.setText("");
        feature3Edit.setText("");
        feature4Edit.setText("");
        feature5Edit.setText("");
        feature6Edit.setText("");
        feature7Edit.setText("");
        feature8Edit.setText("");
        feature9Edit.setText("");

        //Initialize to null
        selectedProduct = null;

        saveButton.setEnabled(true);
    }

    public ProductActivity() {
        final ArrayList<Settings2> arrayList = new ArrayList<Settings2>();
    }

    /**
     * Sets update button style
     */
    public void setUpdateButtonStyle() {

        // White text marks update mode; buttonState follows so a later snapshot records the mode.
        saveButton.setTextColor(ColorStateList.valueOf(Color.WHITE));
        buttonState = BILL_TYPE_UPDATE;

        return;
    }

    /**
     * Sets create button style
     */
    public void setCreateButtonStyle() {

        // coolestRed1 text marks create mode, the same color onCreate uses at start.
        saveButton.setTextColor(ColorStateList.valueOf(this.getResources().getColor(R.color.coolestRed1)));
        buttonState = BILL_TYPE_CREATE;

        return;
    }

    /**
     * Clears text fields and resets values to initial
     */
    public void clearFields() {

        //Check if anything to save, grab the existing data and move to Drafts
        long anythingToSave = 0; //bit mask to capture the fields having content

        // Each non-blank field sets one bit, features 1 to 9 as 0x001 to 0x100 and the ID as
        // 0x200; only whether the mask is nonzero is used. Example: text in feature 2 and the ID
        // gives 0x202, so a snapshot is taken, while an all-blank form takes none and only hides
        // the list.
        if (!feature1Edit.getText().toString().trim().equals("") && !feature1Edit.getText().toString().trim().isEmpty()) {

            anythingToSave = anythingToSave | 0x00000001; //1
        }

        if (!feature2Edit.getText().toString().trim().equals("") && !feature2Edit.getText().toString().trim().isEmpty()) {

            anythingToSave = anythingToSave | 0x00000002; //2
        }

        if (!feature3Edit.getText().toString().trim().equals("") && !feature3Edit.getText().toString().trim().isEmpty()) {

            anythingToSave = anythingToSave | 0x00000004; //4
        }

        if (!feature4Edit.getText().toString().trim().equals("") && !feature4Edit.getText().toString().trim().isEmpty()) {

            anythingToSave = anythingToSave | 0x00000008; //8
        }

        if (!feature5Edit.getText().toString().trim().equals("") && !feature5Edit.getText().toString().trim().isEmpty()) {

            anythingToSave = anythingToSave | 0x00000010; //16
        }

        if (!feature6Edit.getText().toString().trim().equals("") && !feature6Edit.getText().toString().trim().isEmpty()) {

            anythingToSave = anythingToSave | 0x00000020; //32
        }

        if (!feature7Edit.getText().toString().trim().equals("") && !feature7Edit.getText().toString().trim().isEmpty()) {

            anythingToSave = anythingToSave | 0x00000040; //64
        }

        if (!feature8Edit.getText().toString().trim().equals("") && !feature8Edit.getText().toString().trim().isEmpty()) {

            anythingToSave = anythingToSave | 0x00000080; //128
        }

        if (!feature9Edit.getText().toString().trim().equals("") && !feature9Edit.getText().toString().trim().isEmpty()) {

            anythingToSave = anythingToSave | 0x00000100; //256
        }

        if (!customerIdEdit.getText().toString().trim().equals("") && !customerIdEdit.getText().toString().trim().isEmpty()) {

            anythingToSave = anythingToSave | 0x00000200; //512
        }

        if (anythingToSave != 0) {

            // A new snapshot overwrites any earlier one, so only the most recent clear can be
            // undone by a shake.
            savedCustomerId = customerIdEdit.getText().toString().trim();

            savedFeature1 = feature1Edit.getText().toString().trim();
            savedFeature2 = feature2Edit.getText().toString().trim();
            savedFeature3 = feature3Edit.getText().toString().trim();
            savedFeature4 = feature4Edit.getText().toString().trim();
            savedFeature5 = feature5Edit.getText().toString().trim();
            savedFeature6 = feature6Edit.getText().toString().trim();
            savedFeature7 = feature7Edit.getText().toString().trim();
            savedFeature8 = feature8Edit.getText().toString().trim();
            savedFeature9 = feature9Edit.getText().toString().trim();

            //Save the text messages
            savedSaveText = saveButton.getText().toString().trim();

            int color = saveButton.getCurrentTextColor();

            savedButtonState = buttonState;

            // The product reference is kept so a restore can bring back update mode for it.
            savedProduct = selectedProduct;

            resetForm();

            // Set after resetForm so a shake from now on restores this snapshot.
            restoringDraft = true;
            saveButton.setText(getString(R.string.create_and_save));
            setCreateButtonStyle();
        }

        hideList();

        return;
    }

   /**
     * Hides product list
     */
    public void hideList() {

        //Hide the suggestor
        productListView.setVisibility(View.INVISIBLE);

        // INVISIBLE keeps the list's layout space, unlike GONE; clearing busy here lets Delete and
        // list clicks work again, and most handlers call this first.
        busy = false;
    }

    /**
     * Opens a chooser over apps that handle message/rfc822 with AppConstants.supportEmail as
     * recipient; an ActivityNotFoundException is reported with a snackbar instead of ending the
     * activity.
     */
    public void sendMail() {

        Intent emailIntent = new Intent(Intent.ACTION_SEND);
        emailIntent.setType("message/rfc822");
        emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{AppConstants.supportEmail});

        try {
            startActivity(Intent.createChooser(emailIntent, activity.getString(R.string.send_mail)));
        } catch (ActivityNotFoundException ex) {
            showSnackbar(activity.getString(R.string.no_email_client));
        }

        return;
    }

    /**
     * Only queues work: each item ORs its bit into pendingMenuAction and onDrawerClosed runs it
     * once the drawer has closed. nav_admin 0x02 opens the profile, nav_manage 0x04 preferences,
     * nav_trouble 0x10 the troubleshooting dialog, nav_contact 0x20 mail, nav_help 0x40 FAQ,
     * nav_visit_site 0x80 the download dialog, nav_products 0x100 the subscription dialog,
     * nav_privacy 0x200 and nav_app_update 0x400 web pages. When the drawer is not open, the bit
     * waits for its next close.
     */
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {

        // Handle navigation view item clicks here.

        if (drawerLayout.isDrawerOpen(Gravity.START)) {
            drawerLayout.closeDrawer(Gravity.START);
        }

        int id = item.getItemId();

        if (id == R.id.nav_admin) {

            pendingMenuAction = this.pendingMenuAction | 0x02;

            return true;
        }
        else if (id == R.id.nav_manage) {

            pendingMenuAction = this.pendingMenuAction | 0x04;

            return true;
        }
        else if (id == R.id.nav_contact) {

            pendingMenuAction = this.pendingMenuAction | 0x20;

            return true;
        }
        else if (id == R.id.nav_help) {

            pendingMenuAction = this.pendingMenuAction | 0x40;

            return true;
        }
        else if (id == R.id.nav_visit_site) {

            pendingMenuAction = this.pendingMenuAction | 0x80;

            return true;
        }
        else if (id == R.id.nav_products) {

            pendingMenuAction = this.pendingMenuAction |  0x100;

            return true;
        }
        else if (id == R.id.nav_privacy) {

            pendingMenuAction = this.pendingMenuAction |  0x200;

            return true;
        }
        else if (id == R.id.nav_trouble) {

            pendingMenuAction = this.pendingMenuAction | 0x10;

            return true;
        }
        else if (id == R.id.nav_app_update) {

            pendingMenuAction = this.pendingMenuAction | 0x400;

            return true;
        }

        // Unrecognized items are also reported as handled.
        return true;
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    /**
     * Back closes an open drawer first; otherwise it finishes the activity through super.finish()
     * instead of super.onBackPressed().
     */
    @Override
    public void onBackPressed() {

        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);

        if (drawer.isDrawerOpen(Gravity.START)) {
            drawer.closeDrawer(Gravity.START);

            return;
        }

        super.finish();
    }

    /**
     * Besides inflating the menu, this wires the copy and paste icons, which are found among the
     * activity's own views rather than in the menu, and disables the Products item; the listeners
     * are set again each time the menu is created.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_product, menu);

        ImageView copy = (ImageView)this.findViewById(R.id.copyData);

        copy.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {

                //Check if there is something to copy
                if (feature1Edit.getText().toString().trim().equals("") && feature1Edit.getText().toString().trim().isEmpty() &&
                        feature2Edit.getText().toString().trim().equals("") && feature2Edit.getText().toString().trim().isEmpty() &&
                        feature3Edit.getText().toString().trim().equals("") && feature3Edit.getText().toString().trim().isEmpty() &&
                        feature4Edit.getText().toString().trim().equals("") && feature4Edit.getText().toString().trim().isEmpty() &&
                        feature5Edit.getText().toString().trim().equals("") && feature5Edit.getText().toString().trim().isEmpty() &&
                        feature6Edit.getText().toString().trim().equals("") && feature6Edit.getText().toString().trim().isEmpty() &&
                        feature7Edit.getText().toString().trim().equals("") && feature7Edit.getText().toString().trim().isEmpty() &&
                        feature8Edit.getText().toString().trim().equals("") && feature8Edit.getText().toString().trim().isEmpty() &&
                        feature9Edit.getText().toString().trim().equals("") && feature9Edit.getText().toString().trim().isEmpty()) {

                    // Copy is refused only when all nine feature fields are blank after trimming;
                    // the ID field is neither checked nor copied, and a refusal also invalidates
                    // any earlier copy.
                    clipboardValid = false;
                    showSnackbar(activity.getString(R.string.item_select));
                } else {

                    clipboardValid = true;
                    // Text is copied untrimmed, so paste restores it exactly, spaces included.
                    clipFeature1 = feature1Edit.getText().toString();
                    clipFeature2 = feature2Edit.getText().toString();
                    clipFeature3 = feature3Edit.getText().toString();
                    clipFeature4 = feature4Edit.getText().toString();
                    clipFeature5 = feature5Edit.getText().toString();
                    clipFeature6 = feature6Edit.getText().toString();
                    clipFeature7 = feature7Edit.getText().toString();
                    clipFeature8 = feature8Edit.getText().toString();
                    clipFeature9 = feature9Edit.getText().toString();

                    showSnackbar(activity.getString(R.string.feature_copied));
                }

                return;
            }
        });

        ImageView paste = (ImageView)this.findViewById(R.id.pasteData);

        paste.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {

                //Paste the copied text
                if (clipboardValid == true) {

                    // Paste overwrites all nine fields, including ones that were blank when
                    // copied.
                    feature1Edit.setText(clipFeature1);
                    feature2Edit.setText(clipFeature2);
                    feature3Edit.setText(clipFeature3);
                    feature4Edit.setText(clipFeature4);
                    feature5Edit.setText(clipFeature5);
                    feature6Edit.setText(clipFeature6);
                    feature7Edit.setText(clipFeature7);
                    feature8Edit.setText(clipFeature8);
                    feature9Edit.setText(clipFeature9);
                } else {

                    showSnackbar(activity.getString(R.string.item_select1));
                }

                return;
            }
        });

        menu.findItem(R.id.Products).setEnabled(false);

        return super.onCreateOptionsMenu(menu);
    }

    /**
     * To handle click of menu buttons on Toolbar
     * @param item
     * @return
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Every toolbar item first hides the list. Most items start another activity and return
        // true; EstimateBill and PaymentReceipt only show a toast and defer to super, and DeviceID
        // opens showDeviceIdDialog.
        hideList();

        int id = item.getItemId();

        if (id == R.id.Invoice) {

            Intent intent = new Intent(this, InvoiceActivity.class);
            startActivity(intent);
            return true;
        }
        else if (id == R.id.EstimateBill) {

            showToast(activity.getString(R.string.no_more_in_use));
            return super.onOptionsItemSelected(item);
        }
        else if (id == R.id.Service) {

            //Start the Service activity
            Intent intent = new Intent(this, ServiceActivity.class);
            startActivity(intent);
            return true;
        }
        else if (id == R.id.PaymentReceipt) {

            showToast(activity.getString(R.string.no_more_in_use));
            return super.onOptionsItemSelected(item);
        }
        else if (id == R.id.Intimate) {

            //Start the Contact activity
            Intent intent = new Intent(this, ContactActivity.class);
            startActivity(intent);
            return true;
        }
        else if (id == R.id.NewCustomer) {

            Intent intent = new Intent(this, NewCustomerActivity.class);
            startActivity(intent);
            return true;
        }
        else if (id == R.id.Template) {

            //Start the Template activity
            Intent intent = new Intent(activity, PreTemplateActivity.class);
            startActivity(intent);
            return true;
        }
        else if (id == R.id.Note) {

            Intent intent = new Intent(this, NoteActivity.class);
            startActivity(intent);
            return true;
        }
        else if (id == R.id.Variants) {

            Intent intent = new Intent(this, VariantActivity.class);
            startActivity(intent);
            return true;
        }
        else if (id == R.id.Databasket) {

            Intent intent = new Intent(this, DataBasketActivity.class);
            startActivity(intent);
            return true;
        }
        else if (id == R.id.Insight) {

            Intent intent = new Intent(this, BusinessInsightActivity.class);
            startActivity(intent);
            return true;
        }
        else if (id == R.id.InsightAcc) {

            Intent intent = new Intent(this, BizAccountingActivity.class);
            startActivity(intent);
            return true;
        }
        else if (id == R.id.Statement) {

            Intent intent = new Intent(this, StatementActivity.class);
            startActivity(intent);
            return true;
        }
        else if(id == R.id.DeviceID) {

            showDeviceIdDialog();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Unregistering pairs with the registration in onResume, so shake detection stops while the
     * screen is not in the foreground.
     */
    @Override
    public void onPause() {
        super.onPause();

        sensorManager.unregisterListener(this);
        return;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {

        return super.onPrepareOptionsMenu(menu);
    }

    /**
     * Registers the accelerometer at UI rate and reloads products, so returning from another
     * screen shows current rows; this is also the first product load after onCreate.
     */
    @Override
    public void onResume() {
        super.onResume();

        // register this class as a listener for the accelerometer sensor
        Sensor accellerometerSensor = sensorManager.getDefaultSensor(android.hardware.Sensor.TYPE_ACCELEROMETER);
        sensorManager.registerListener(this, accellerometerSensor, SensorManager.SENSOR_DELAY_UI);

        //Refresh Products
        reloadProducts();
        return;
    }

    /**
     * Implements View.OnTouchListener for this activity: it hides the list and returns false so
     * the touched view still handles the event.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {

        if(productListView != null) {
            hideList();
        }

        return false;
    }

    /**
     * Creates folders for the app
     * p: Activity
     */
    @SuppressLint("NewApi")
    public void createAppFolders(Activity p) throws Exception {

        //Create folders

        boolean created = false;
        // created tracks the smartfree root and finalResult holds one bit per subfolder; the
        // method throws unless the root exists and finalResult ends at 0.
        boolean folderCreated = false;
        int finalResult = 0;
        File resFolder = null;
        File payResFolder = null;
        File servResFolder = null;
        File baseResFolder = null;
        File invoiceResFolder = null;
        File estimateResFolder = null;
        File tutorialFolder = null;
        File shareOutFolder = null;

        // Every path is chosen the same way: on API 30 (R) and later under the public Documents
        // directory; below that, sNewAppFolder in the sMartVersion preferences picks the external
        // storage root when 0 and Documents otherwise, re-read for each folder.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {

            String baseResFldPath = String.valueOf(
                    Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS))
                    + File.separator + "smartfree//";
            // java.io.File drops trailing and repeated separators, so "smartfree//" names the
            // smartfree directory itself.
            resFolder = new File(baseResFldPath);
        }
        else {

            int newFolder = p.getSharedPreferences("sMartVersion", p.MODE_PRIVATE).getInt("sNewAppFolder", 0);

            if (newFolder == 0) {

                String baseResFldPath = String.valueOf(
                        Environment.getExternalStorageDirectory())
                        + File.separator + "smartfree//";
                resFolder = new File(baseResFldPath);
            } else {

                String baseResFldPath = String.valueOf(
                        Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS))
                        + File.separator + "smartfree//";
                resFolder = new File(baseResFldPath);
            }
        }

        // mkdir creates a single level, which is why the root must exist before any subfolder; a
        // regular file sitting at the root's path is deleted and replaced by a directory.
        if(!resFolder.exists()) {

            created = resFolder.mkdir();
        }
        else {
            created = true;
        }

        if(created == true) {

            if(!resFolder.isDirectory()) {

                if(resFolder.isFile()) {

                    resFolder.delete();
                    created = resFolder.mkdir();
                }
            }
        }

        //Each created sub folder clears its bit of the result
        if(created == true) {

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {

                String baseResFldPath = String.valueOf(
                        Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS))
                        + File.separator + "smartfree" + File.separator + "VariantRes//";
                baseResFolder = new File(baseResFldPath);
            }
            else {

                int newFolder = p.getSharedPreferences("sMartVersion", p.MODE_PRIVATE).getInt("sNewAppFolder", 0);

                if (newFolder == 0) {

                    String baseResFldPath = String.valueOf(
                            Environment.getExternalStorageDirectory())
                            + File.separator + "smartfree" + File.separator + "VariantRes//";
                    baseResFolder = new File(baseResFldPath);
                } else {

                    String baseResFldPath = String.valueOf(
                            Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS))
                            + File.separator + "smartfree" + File.separator + "VariantRes//";
                    baseResFolder = new File(baseResFldPath);
                }
            }

            // VariantRes sets the starting value, 0xfe on success or 0xff on failure, so bit 0
            // reports it and bits 1 to 7 start set for the seven folders that follow; each of
            // those bits is toggled at most once, so the XORs below act as clears.
            folderCreated = true;
            if (!baseResFolder.exists()) {

                folderCreated = baseResFolder.mkdir();
            }

            if (folderCreated == true) {

                finalResult = 0xfe;
            } else {

                finalResult = 0xff;
            }

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {

                String baseResFldPath = String.valueOf(
                        Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS))
                        + File.separator + "smartfree" + File.separator + "PayReceipt//";
                payResFolder = new File(baseResFldPath);
            }
            else {

                int newFolder = p.getSharedPreferences("sMartVersion", p.MODE_PRIVATE).getInt("sNewAppFolder", 0);

                if (newFolder == 0) {

                    String baseResFldPath = String.valueOf(
                            Environment.getExternalStorageDirectory())
                            + File.separator + "smartfree" + File.separator + "PayReceipt//";
                    payResFolder = new File(baseResFldPath);
                } else {

                    String baseResFldPath = String.valueOf(
                            Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS))
                            + File.separator + "smartfree" + File.separator + "PayReceipt//";
                    payResFolder = new File(baseResFldPath);
                }
            }

            // folderCreated is reset to true for each folder, so one that already exists counts as
            // a success.
            folderCreated = true;
            if (!payResFolder.exists()) {

                folderCreated = payResFolder.mkdir();
            }

            if (folderCreated == true) {

                finalResult ^= 0x02;
            }

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {

                String baseResFldPath = String.valueOf(
                        Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS))
                        + File.separator + "smartfree" + File.separator + "Service//";
                servResFolder = new File(baseResFldPath);
            }
            else {

                int newFolder = p.getSharedPreferences("sMartVersion", p.MODE_PRIVATE).getInt("sNewAppFolder", 0);

                if (newFolder == 0) {

                    String baseResFldPath = String.valueOf(
                            Environment.getExternalStorageDirectory())
                            + File.separator + "smartfree" + File.separator + "Service//";
                    servResFolder = new File(baseResFldPath);
                } else {

                    String baseResFldPath = String.valueOf(
                            Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS))
                            + File.separator + "smartfree" + File.separator + "Service//";
                    servResFolder = new File(baseResFldPath);
                }
            }

            folderCreated = true;
            if (!servResFolder.exists()) {

                folderCreated = servResFolder.mkdir();
            }

            if (folderCreated == true) {

                finalResult ^= 0x04;
            }

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {

                String baseResFldPath = String.valueOf(
                        Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS))
                        + File.separator + "smartfree" + File.separator + "Template//";
                baseResFolder = new File(baseResFldPath);
            }
            else {

                int newFolder = p.getSharedPreferences("sMartVersion", p.MODE_PRIVATE).getInt("sNewAppFolder", 0);

                if (newFolder == 0) {

                    String baseResFldPath = String.valueOf(
                            Environment.getExternalStorageDirectory())
                            + File.separator + "smartfree" + File.separator + "Template//";
                    baseResFolder = new File(baseResFldPath);
                } else {

                    String baseResFldPath = String.valueOf(
                            Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS))
                            + File.separator + "smartfree" + File.separator + "Template//";
                    baseResFolder = new File(baseResFldPath);
                }
            }

            folderCreated = true;
            if (!baseResFolder.exists()) {

                folderCreated = baseResFolder.mkdir();
            }

            if (folderCreated == true) {

                finalResult ^= 0x08;
            }

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {

                String baseResFldPath = String.valueOf(
                        Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS))
                        + File.separator + "smartfree" + File.separator + "Invoice//";
                invoiceResFolder = new File(baseResFldPath);
            }
            else {

                int newFolder = p.getSharedPreferences("sMartVersion", p.MODE_PRIVATE).getInt("sNewAppFolder", 0);

                if (newFolder == 0) {

                    String baseResFldPath = String.valueOf(
                            Environment.getExternalStorageDirectory())
                            + File.separator + "smartfree" + File.separator + "Invoice//";
                    invoiceResFolder = new File(baseResFldPath);
                } else {

                    String baseResFldPath = String.valueOf(
                            Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS))
                            + File.separator + "smartfree" + File.separator + "Invoice//";
                    invoiceResFolder = new File(baseResFldPath);
                }
            }

            folderCreated = true;
            if (!invoiceResFolder.exists()) {

                folderCreated = invoiceResFolder.mkdir();
            }

            if (folderCreated == true) {

                finalResult ^= 0x10;
            }

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {

                String baseResFldPath = String.valueOf(
                        Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS))
                        + File.separator + "smartfree" + File.separator + "EstimatedBill//";
                estimateResFolder = new File(baseResFldPath);
            }
            else {

                int newFolder = p.getSharedPreferences("sMartVersion", p.MODE_PRIVATE).getInt("sNewAppFolder", 0);

                if (newFolder == 0) {

                    String baseResFldPath = String.valueOf(
                            Environment.getExternalStorageDirectory())
                            + File.separator + "smartfree" + File.separator + "EstimatedBill//";
                    estimateResFolder = new File(baseResFldPath);
                } else {

                    String baseResFldPath = String.valueOf(
                            Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS))
                            + File.separator + "smartfree" + File.separator + "EstimatedBill//";
                    estimateResFolder = new File(baseResFldPath);
                }
            }

            folderCreated = true;
            if (!estimateResFolder.exists()) {

                folderCreated = estimateResFolder.mkdir();
            }

            if (folderCreated == true) {

                finalResult ^= 0x20;
            }

            //Create help (tutorial folder)
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {

                String baseResFldPath = String.valueOf(
                        Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS))
                        + File.separator + "smartfree" + File.separator + "Tutorial//";
                tutorialFolder = new File(baseResFldPath);
            }
            else {

                int newFolder = p.getSharedPreferences("sMartVersion", p.MODE_PRIVATE).getInt("sNewAppFolder", 0);

                if (newFolder == 0) {

                    String baseResFldPath = String.valueOf(
                            Environment.getExternalStorageDirectory())
                            + File.separator + "smartfree" + File.separator + "Tutorial//";
                    tutorialFolder = new File(baseResFldPath);
                } else {

                    String baseResFldPath = String.valueOf(
                            Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS))
                            + File.separator + "smartfree" + File.separator + "Tutorial//";
                    tutorialFolder = new File(baseResFldPath);
                }
            }

            folderCreated = true;
            if (!tutorialFolder.exists()) {

                folderCreated = tutorialFolder.mkdir();
            }

            if (folderCreated == true) {

                finalResult ^= 0x40;
            }

            //Folder for share outs
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {

                String baseResFldPath = String.valueOf(
                        Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS))
                        + File.separator + "smartfree" + File.separator + "ShareOut//";
                shareOutFolder = new File(baseResFldPath);
            }
            else {

                int newFolder = p.getSharedPreferences("sMartVersion", p.MODE_PRIVATE).getInt("sNewAppFolder", 0);

                if (newFolder == 0) {

                    String baseResFldPath = String.valueOf(
                            Environment.getExternalStorageDirectory())
                            + File.separator + "smartfree" + File.separator + "ShareOut//";
                    shareOutFolder = new File(baseResFldPath);
                } else {

                    String baseResFldPath = String.valueOf(
                            Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS))
                            + File.separator + "smartfree" + File.separator + "ShareOut//";
                    shareOutFolder = new File(baseResFldPath);
                }
            }

            folderCreated = true;
            if (!shareOutFolder.exists()) {

                folderCreated = shareOutFolder.mkdir();
            }

            if (folderCreated == true) {

                finalResult ^= 0x80;
            }
        }
        else {

            // Root missing: every bit is marked as failed.
            finalResult = 0xff;
        }

        // Example: if only Tutorial cannot be made, finalResult ends at 0x40 (0xfe with 0x02 to
        // 0x20 and 0x80 cleared); if only VariantRes fails, 0xff with all seven bits cleared
        // leaves 0x01. Either way the exception is thrown.
        if((created == false) || (finalResult != 0x00)) {

            String message = getString(R.string.err_folderCreationFailed);
            // StartupTask catches this and shows showFolderBlankDialog; the message itself is not
            // displayed there.
            throw new Exception(message);
        }

        //Hide media files
        try {

            // A .nomedia file goes into six of the eight subfolders, all but Template and
            // Tutorial; Android's media scanner skips directories that contain one. A folder
            // missing at this point is created again first, and any error in this block is
            // swallowed, so it cannot make the method throw.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {

                String baseResFldPath = String.valueOf(
                        Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS))
                        + File.separator + "smartfree" + File.separator + "VariantRes";
                baseResFolder = new File(baseResFldPath);
            }
            else {

                int newFolder = p.getSharedPreferences("sMartVersion", p.MODE_PRIVATE).getInt("sNewAppFolder", 0);

                if (newFolder == 0) {

                    String baseResFldPath = String.valueOf(
                            Environment.getExternalStorageDirectory())
                            + File.separator + "smartfree" + File.separator + "VariantRes";
                    baseResFolder = new File(baseResFldPath);
                } else {

                    String baseResFldPath = String.valueOf(
                            Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS))
                            + File.separator + "smartfree" + File.separator + "VariantRes";
                    baseResFolder = new File(baseResFldPath);
                }
            }

            if (!baseResFolder.exists()) {

                baseResFolder.mkdir();
            }

            if (baseResFolder.exists()) {

                // createNewFile makes an empty file; opening and closing a FileOutputStream on it
                // writes nothing, so it stays zero bytes.
                File dest2File = new File(baseResFolder + File.separator + ".nomedia");

                if (!dest2File.exists()) {

                    dest2File.createNewFile();

                    OutputStream outStream = new FileOutputStream(dest2File);
                    outStream.flush();
                    outStream.close();
                }
            }

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {

                String baseResFldPath = String.valueOf(
                        Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS))
                        + File.separator + "smartfree" + File.separator + "PayReceipt";
                payResFolder = new File(baseResFldPath);
            }
            else {

                int newFolder = p.getSharedPreferences("sMartVersion", p.MODE_PRIVATE).getInt("sNewAppFolder", 0);

                if (newFolder == 0) {

                    String baseResFldPath = String.valueOf(
                            Environment.getExternalStorageDirectory())
                            + File.separator + "smartfree" + File.separator + "PayReceipt";
                    payResFolder = new File(baseResFldPath);
                } else {

                    String baseResFldPath = String.valueOf(
                            Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS))
                            + File.separator + "smartfree" + File.separator + "PayReceipt";
                    payResFolder = new File(baseResFldPath);
                }
            }

            if(!payResFolder.exists()) {

                payResFolder.mkdir();
            }

            if (payResFolder.exists()) {

                File dest2File = new File(payResFolder + File.separator + ".nomedia");

                if(!dest2File.exists()) {

                    dest2File.createNewFile();

                    OutputStream outStream = new FileOutputStream(dest2File);
                    outStream.flush();
                    outStream.close();
                }
            }

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {

                String baseResFldPath = String.valueOf(
                        Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS))
                        + File.separator + "smartfree" + File.separator + "Service";
                servResFolder = new File(baseResFldPath);
            }
            else {

                int newFolder = p.getSharedPreferences("sMartVersion", p.MODE_PRIVATE).getInt("sNewAppFolder", 0);

                if (newFolder == 0) {

                    String baseResFldPath = String.valueOf(
                            Environment.getExternalStorageDirectory())
                            + File.separator + "smartfree" + File.separator + "Service";
                    servResFolder = new File(baseResFldPath);
                } else {

                    String baseResFldPath = String.valueOf(
                            Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS))
                            + File.separator + "smartfree" + File.separator + "Service";
                    servResFolder = new File(baseResFldPath);
                }
            }

            if(!servResFolder.exists()) {

                servResFolder.mkdir();
            }

            if (servResFolder.exists()) {

                File dest2File = new File(servResFolder + File.separator + ".nomedia");

                if(!dest2File.exists()) {

                    dest2File.createNewFile();

                    OutputStream outStream = new FileOutputStream(dest2File);
                    outStream.flush();
                    outStream.close();
                }
            }

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {

                String baseResFldPath = String.valueOf(
                        Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS))
                        + File.separator + "smartfree" + File.separator + "Invoice";
                invoiceResFolder = new File(baseResFldPath);
            }
            else {

                int newFolder = p.getSharedPreferences("sMartVersion", p.MODE_PRIVATE).getInt("sNewAppFolder", 0);

                if (newFolder == 0) {

                    String baseResFldPath = String.valueOf(
                            Environment.getExternalStorageDirectory())
                            + File.separator + "smartfree" + File.separator + "Invoice";
                    invoiceResFolder = new File(baseResFldPath);
                } else {

                    String baseResFldPath = String.valueOf(
                            Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS))
                            + File.separator + "smartfree" + File.separator + "Invoice";
                    invoiceResFolder = new File(baseResFldPath);
                }
            }

            if(!invoiceResFolder.exists()) {

                invoiceResFolder.mkdir();
            }

            if (invoiceResFolder.exists()) {

                File dest2File = new File(invoiceResFolder + File.separator + ".nomedia");

                if (!dest2File.exists()) {

                    dest2File.createNewFile();

                    OutputStream outStream = new FileOutputStream(dest2File);
                    outStream.flush();
                    outStream.close();
                }
            }

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {

                String baseResFldPath = String.valueOf(
                        Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS))
                        + File.separator + "smartfree" + File.separator + "EstimatedBill";
                estimateResFolder = new File(baseResFldPath);
            }
            else {

                int newFolder = p.getSharedPreferences("sMartVersion", p.MODE_PRIVATE).getInt("sNewAppFolder", 0);

                if (newFolder == 0) {

                    String baseResFldPath = String.valueOf(
                            Environment.getExternalStorageDirectory())
                            + File.separator + "smartfree" + File.separator + "EstimatedBill";
                    estimateResFolder = new File(baseResFldPath);
                } else {

                    String baseResFldPath = String.valueOf(
                            Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS))
                            + File.separator + "smartfree" + File.separator + "EstimatedBill";
                    estimateResFolder = new File(baseResFldPath);
                }
            }

            if(!estimateResFolder.exists()) {

                estimateResFolder.mkdir();
            }

            if(estimateResFolder.exists()) {

                File dest2File = new File(estimateResFolder + File.separator + ".nomedia");

                if(!dest2File.exists()) {

                    dest2File.createNewFile();

                    OutputStream outStream = new FileOutputStream(dest2File);
                    outStream.flush();
                    outStream.close();
                }
            }

            //Folder for Share and Export
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {

                String baseResFldPath = String.valueOf(
                        Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS))
                        + File.separator + "smartfree" + File.separator + "ShareOut";
                shareOutFolder = new File(baseResFldPath);
            }
            else {

                int newFolder = p.getSharedPreferences("sMartVersion", p.MODE_PRIVATE).getInt("sNewAppFolder", 0);

                if (newFolder == 0) {

                    String baseResFldPath = String.valueOf(
                            Environment.getExternalStorageDirectory())
                            + File.separator + "smartfree" + File.separator + "ShareOut";
                    shareOutFolder = new File(baseResFldPath);
                } else {

                    String baseResFldPath = String.valueOf(
                            Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS))
                            + File.separator + "smartfree" + File.separator + "ShareOut";
                    shareOutFolder = new File(baseResFldPath);
                }
            }

            if(!shareOutFolder.exists()) {

                shareOutFolder.mkdir();
            }

            if(shareOutFolder.exists()) {

                File dest2File = new File(shareOutFolder + File.separator + ".nomedia");

                if(!dest2File.exists()) {

                    dest2File.createNewFile();

                    OutputStream outStream = new FileOutputStream(dest2File);
                    outStream.flush();
                    outStream.close();
                }
            }
        }
        catch (Exception ignore) { } //Errors ignored

        return;
    }

    /**
     * Runs createAppFolders on AsyncTask's background thread and reports failure on the UI thread;
     * as an inner class it reaches the activity's folderError and dialog methods.
     */
    public class StartupTask extends AsyncTask<String, String, String> {

        /**
         * Set by onCreate before execute; createAppFolders reads the sMartVersion preferences
         * through it.
         */
        public Activity activity = null;

        @Override
        public void onPreExecute() {
        }

        /**
         * Creates the application folders
         */
        @Override
        public String doInBackground(String... bar) {

            try {

                // Cleared before each attempt so an earlier failure is not reported twice.
                folderError = false;

                //Create application folders and check if they are valid folders
                createAppFolders(activity);
            } catch (Exception e) {
                //Set a flag that folder creation fails
                folderError = true;
            }

            return "Executed";
        }

        @Override
        public void onPostExecute(String result) {

            // onPostExecute runs on the UI thread after doInBackground, so showing a dialog here
            // is allowed.
            if(folderError) {

                showFolderBlankDialog();

                //Reset the flag
                folderError = false;
            }

            return;
        }
    }

    /**
     * Shows the Android ID of the device with a copy option
     */
    public void showDeviceIdDialog() {

        // Reuses the our_service layout, putting "Android Id:" and the device's ANDROID_ID into
        // its textViewPromo; CopyDeviceIdListener handles the Copy button.
        LayoutInflater li = LayoutInflater.from(activity);
        View promptsView = li.inflate(R.layout.our_service, null);

        //Create a new dialog box
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setView(promptsView);

        String androidId = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);

        TextView deviceIdView = (TextView) promptsView.findViewById(R.id.textViewPromo);
        deviceIdView.setText("Android Id:" + androidId);

        builder.setCancelable(true);

        builder.setPositiveButton(activity.getString(R.string.string_copy), new CopyDeviceIdListener(this));

        //Generate dialog and set style
        AlertDialog dialog = builder.create();
        dialog.show();
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setVisibility(View.VISIBLE);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setVisibility(View.VISIBLE);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(Color.WHITE);
    }

     /**
     * Displays editable text dialog
     *
     * @param p_currentName
     * @param p_newButton
     * @param p_whichFeature
     */
    public void showCaptureTextDialog(final String p_currentName, final Button p_newButton, final int p_whichFeature) {

        // p_whichFeature picks the preference key, 1 to 9; any other value still updates the
        // button text but stores nothing.
        LayoutInflater li = LayoutInflater.from(activity);
        View promptsView = li.inflate(R.layout.dialog_capture_text, null);

        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
                activity);

        alertDialogBuilder.setView(promptsView);

        //Show the message
        TextView textView1 = (TextView)promptsView.findViewById(R.id.textView1);
        // p_currentName is the full button text, circled digit included; the input below drops it.
        textView1.setText(p_currentName);

        ImageView imageViewList = (ImageView)promptsView.findViewById(R.id.imageViewList);
        imageViewList.setVisibility(View.GONE);

        final EditText userInput = (EditText) promptsView.findViewById(R.id.editTextDialogUserInput);
        // The regex removes one trailing space plus circled digit, so "Size ②" opens as "Size";
        // text without that suffix is left whole.
        userInput.setText(p_currentName.replaceFirst(" [①②③④⑤⑥⑦⑧⑨]$", ""));

        imageViewList = (ImageView)promptsView.findViewById(R.id.imageViewCalendar);
        imageViewList.setVisibility(View.GONE);

        imageViewList = (ImageView)promptsView.findViewById(R.id.imageViewMath);
        imageViewList.setVisibility(View.GONE);

        EditText mathInput = (EditText)promptsView.findViewById(R.id.textViewMath);
        mathInput.setVisibility(View.GONE);

        imageViewList = (ImageView)promptsView.findViewById(R.id.imageViewPlus);
        imageViewList.setVisibility(View.GONE);

        imageViewList = (ImageView)promptsView.findViewById(R.id.imageViewMinus);
        imageViewList.setVisibility(View.GONE);

        imageViewList = (ImageView)promptsView.findViewById(R.id.imageViewMultiply);
        imageViewList.setVisibility(View.GONE);

        imageViewList = (ImageView)promptsView.findViewById(R.id.imageViewDivision);
        imageViewList.setVisibility(View.GONE);

        alertDialogBuilder.setCancelable(true);
        alertDialogBuilder.setPositiveButton(activity.getString(R.string.string_yes),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog,int id) {

                        //Update the display in the button
                        final String result = userInput.getText().toString().trim();
                        // The button gets the bare name, without the circled digit onCreate
                        // appends, until the activity is created again; an empty input is stored
                        // as an empty name, which then replaces the default label.
                        p_newButton.setText(result);

                        //Update the preferences
                        final SharedPreferences prefs = activity
                                .getApplicationContext()
                                .getSharedPreferences(AppConstants.featureNamesPrefs, activity.MODE_PRIVATE);

                        switch(p_whichFeature) {
                            // commit() writes the preference before returning, so the name is
                            // stored before the dialog closes.
                            case 1: prefs.edit().putString(AppConstants.featureName1Key, userInput.getText().toString().trim()).commit();
                                break;
                            case 2: prefs.edit().putString(AppConstants.featureName2Key, userInput.getText().toString().trim()).commit();
                                break;
                            case 3: prefs.edit().putString(AppConstants.featureName3Key, userInput.getText().toString().trim()).commit();
                                break;
                            case 4: prefs.edit().putString(AppConstants.featureName4Key, userInput.getText().toString().trim()).commit();
                                break;
                            case 5: prefs.edit().putString(AppConstants.featureName5Key, userInput.getText().toString().trim()).commit();
                                break;
                            case 6: prefs.edit().putString(AppConstants.featureName6Key, userInput.getText().toString().trim()).commit();
                                break;
                            case 7: prefs.edit().putString(AppConstants.featureName7Key, userInput.getText().toString().trim()).commit();
                                break;
                            case 8: prefs.edit().putString(AppConstants.featureName8Key, userInput.getText().toString().trim()).commit();
                                break;
                            case 9: prefs.edit().putString(AppConstants.featureName9Key, userInput.getText().toString().trim()).commit();
                                break;
                            default:
                                break;
                        }

                        dialog.cancel();
                        return;
                    }
                });

        alertDialogBuilder.setNegativeButton(activity.getString(R.string.string_no),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog,int id) {

                        // if this button is clicked, just close
                        // the dialog box and do nothing
                        dialog.cancel();

                        return;
                    }
                });

        // create alert dialog
        AlertDialog alertDialog = alertDialogBuilder.create();
        // show it
        alertDialog.show();

        alertDialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(Color.WHITE);
        alertDialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(Color.WHITE);
    }

    /**
     * Shows the download dialog
     */
    public void showDownloadDialog() {

        // Prepends latest_recom_sample and a newline to the text the layout already holds;
        // DownloadFolderClickListener and ProductDialogCancelListener handle Yes and No.
        LayoutInflater li = LayoutInflater.from(activity);
        View promptsView = li.inflate(R.layout.download_dialog_data, null);

        TextView downloadTextView = (TextView) promptsView.findViewById(R.id.textViewDownloadInfo);
        String text = downloadTextView.getText().toString();
        text = activity.getString(R.string.latest_recom_sample) + "\n" + text;
        downloadTextView.setText(text);

        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(activity);

        // set prompts.xml to be the layout file of the alertdialog builder
        alertDialogBuilder.setView(promptsView);

        alertDialogBuilder.setCancelable(true);
        alertDialogBuilder.setPositiveButton(activity.getString(R.string.string_yes), new DownloadFolderClickListener(this));

        alertDialogBuilder.setNegativeButton(activity.getString(R.string.string_no), new ProductDialogCancelListener(this));

        //Generate dialog and set style
        AlertDialog eertdDialog = alertDialogBuilder.create();
        eertdDialog.show();
        eertdDialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(Color.WHITE);
        eertdDialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(Color.WHITE);

        return;
    }

    /**
     * Shows a dialog when the app folders could not be created
     */
    public void showFolderBlankDialog() {

        // The dialog sets no buttons of its own and, being cancelable, is dismissed with back.
        LayoutInflater li = LayoutInflater.from(activity);
        View promptsView = li.inflate(R.layout.folder_blank_dialog, null);

        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(activity);

        // set prompts.xml to be the layout file of the alertdialog builder
        alertDialogBuilder.setView(promptsView);
        alertDialogBuilder.setCancelable(true);

        AlertDialog eertdDialog = alertDialogBuilder.create();

        eertdDialog.show();
        eertdDialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(Color.WHITE);
        eertdDialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(Color.WHITE);

        return;
    }

    /**
     * Shows the subscription options dialog
     */
    public void showSubscriptionDialog() {

        // Hides the Visit button when the plan is already Subscription; the dialog's standard
        // buttons are made invisible after show(), and each option button's listener receives this
        // activity and the dialog.
        LayoutInflater li = LayoutInflater.from(activity);
        View promptsView = li.inflate(R.layout.dialog_subcription_options, null);
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(activity);
        Button button2Month = (Button) promptsView.findViewById(R.id.button1Month);
        Button button3Month = (Button) promptsView.findViewById(R.id.button3Month);
        Button button10Month = (Button) promptsView.findViewById(R.id.button12Month);
        Button buttonMore = (Button) promptsView.findViewById(R.id.buttonVisit);
        buttonMore.setTextColor(Color.rgb(30, 247, 236)); //Cyan

        if(UsageLimits.currentPlan == UsageLimits.Plan.Subscription){
            buttonMore.setVisibility(View.GONE);
        }

        alertDialogBuilder.setView(promptsView);

        alertDialogBuilder.setCancelable(true);

        // create alert dialog
        AlertDialog dialog = alertDialogBuilder.create();
        dialog.show();

        //Hide the dialog buttons
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setVisibility(View.INVISIBLE);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setVisibility(View.INVISIBLE);

        button2Month.setOnClickListener(new ProductSubscriptionClickListener(this, dialog));

        button3Month.setOnClickListener(new ProductSubscription3mClickListener(this, dialog));

        buttonMore.setOnClickListener(new ProductSiteClickListener(this, dialog));

        return;
    }

    /**
     * Shows the trouble shoot dialog
     */
    public void showTroubleShootDialog() {

        // Reads the current maximum service, service request, invoice and bill IDs and the peer ID
        // once, before the dialog opens, and hands them with the checkboxes and edit fields to
        // ProductDialogListener for Yes. Each checkbox listener also receives the other checkbox
        // and the same labels and fields.
        LayoutInflater li = LayoutInflater.from(activity);
        View promptsView = li.inflate(R.layout.trouble_shoot, null);

        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(activity);

        final CheckBox cleanUpCheck = (CheckBox) promptsView.findViewById(R.id.checkCleanUp);
        final CheckBox iDIncrementCheck = (CheckBox) promptsView.findViewById(R.id.checkIDIncrement);
        TextView serviceIdTextView = (TextView) promptsView.findViewById(R.id.ServiceIDSet);
        TextView serviceReqIdTextView = (TextView) promptsView.findViewById(R.id.ServiceReqIDSet);
        TextView invoiceIdTextView = (TextView) promptsView.findViewById(R.id.InvoiceIDSet);
        TextView billIdTextView = (TextView) promptsView.findViewById(R.id.EstimateIDSet);
        EditText serviceIdEdit = (EditText) promptsView.findViewById(R.id.editTextServiceID);
        EditText serviceReqIdEdit = (EditText) promptsView.findViewById(R.id.editTextServiceReqID);
        EditText invoiceIdEdit = (EditText) promptsView.findViewById(R.id.editTextInvoiceID);
        EditText billIdEdit = (EditText) promptsView.findViewById(R.id.editTextEstimateID);
        final int maxServiceId = dbHelper.getMaxServiceId();
        final int maxServiceReqId = dbHelper.getMaxServiceRequestId();
        final int maxInvoiceId = dbHelper.getMaxInvoiceId();
        final int maxBillId = dbHelper.getMaxBillId();
        final int peerId = dbHelper.getPeerID();

        cleanUpCheck.setOnCheckedChangeListener(new ProductCheckListener(this,
                iDIncrementCheck, serviceIdTextView, serviceReqIdTextView, invoiceIdTextView, billIdTextView,
                serviceIdEdit, serviceReqIdEdit, invoiceIdEdit, billIdEdit));

        iDIncrementCheck.setOnCheckedChangeListener(new IdIncrementCheckListener(this,
                cleanUpCheck, serviceIdTextView, serviceReqIdTextView, invoiceIdTextView, billIdTextView,
                serviceIdEdit, serviceReqIdEdit, invoiceIdEdit, billIdEdit));

        // set prompts.xml to be the layout file of the alertdialog builder
        alertDialogBuilder.setView(promptsView);

        final ProductActivity currentProd = ProductActivity.this;

        alertDialogBuilder.setCancelable(true);
        alertDialogBuilder.setPositiveButton(activity.getString(R.string.string_yes), new ProductDialogListener(currentProd, cleanUpCheck, iDIncrementCheck
                , serviceIdEdit, peerId, serviceReqIdEdit, invoiceIdEdit, billIdEdit, maxServiceId, maxServiceReqId, maxInvoiceId, maxBillId));

        alertDialogBuilder.setNegativeButton(activity.getString(R.string.string_no), new ProductCancelListener2(currentProd));

        //Generate dialog and set style
        AlertDialog eertdDialog = alertDialogBuilder.create();
        eertdDialog.show();
        eertdDialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(Color.WHITE);
        eertdDialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(Color.WHITE);

        return;
    }

    /**
     * Show a snack bar for any user feedback
     * @param p_message
     */
    public void showSnackbar(String p_message) {

        // Snackbars attach to the content view; before onCreate sets it, feedback is dropped
        // silently.
        if(contentView != null) {

            Snackbar snack = Snackbar.make(contentView, p_message, Snackbar.LENGTH_LONG);
            snack.show();
        }

        return;
    }

    /**
     * Shows a long toast using this activity as Context.
     */
    public void showToast(final String p_message) {

        Toast.makeText(this, p_message, Toast.LENGTH_LONG).show();
        return;
    }
}
