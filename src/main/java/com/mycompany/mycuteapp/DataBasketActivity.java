/*
 * Runs the data basket screen, where a user loads, creates, renames, copies, merges or deletes
 * named baskets of variants and chooses which statements each basket's variants appear on.
 * onCreate wires every widget and starts a background task that builds the app's storage folders.
 * onResume then calls reloadData, which reads baskets and variants from the shared database helper
 * into name-sorted arrays that back the dropdown and the add list. Picking a basket from
 * customerList fills the form and selectedVariantArray, long clicks on the two variant lists edit
 * that array, and the save button writes it back through the helper. Navigation drawer choices are
 * stored as bits in pendingAction and carried out once the drawer closes, while a quick double
 * shake closes the drawer or the dropdown.
 */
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
import android.text.Spanned;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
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

import app.ui.BasketAddListener;
import app.ui.BasketDialogClickListener;
import app.ui.BasketRemoveListener;
import app.ui.ByNameComparator;
import app.ui.CanvasTouchListener;
import app.ui.CategorySelectedListener;
import app.ui.CopyDeviceIdFromDataBasketListener;
import app.ui.CreateBasketListener;
import app.ui.DataBasketCancelListener;
import app.ui.DataBasketCancelListener2;
import app.ui.DataBasketCancelListener3;
import app.ui.DataBasketCancelListener4;
import app.ui.DataBasketCheckListener;
import app.ui.IdIncrementCheckListener;
import app.ui.DataBasketClearClickListener;
import app.ui.DataBasketDismissListener;
import app.ui.DataBasketDismissListener2;
import app.ui.DataBasketExportListener;
import app.ui.DataBasketSaveListener;
import app.ui.DataBasketSpinnerListener;
import app.ui.DataBasketSubscribeListener;
import app.ui.DataBasketSubscriptionClickListener;
import app.ui.EntryNameComparator;
import app.ui.HighlightListAdapter;
import app.ui.ItemListAdapter2;
import app.ui.ItemListAdapter3;
import app.ui.ItemNameComparator;
import app.ui.ModeListAdapter;
import app.ui.OpenSiteClickListener;
import app.ui.SaveDataBasketListener;
import app.config.AppConstants;
import app.db.BillingDatabaseHelper;
import app.db.SingletonHolder;
import app.db.DictionaryStore;
import app.model.DataBasket;
import app.model.VariantRecord;
import app.usage.UsageLimits;
import app.util.DialogUtils;
import app.util.AppUtils;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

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
 * The activity is its own touch listener and accelerometer listener. The sensor is registered in
 * onResume and unregistered in onPause, so onSensorChanged only runs while the screen is in the
 * foreground.
 */
public class DataBasketActivity extends AppCompatActivity
        implements NavigationView.OnNavigationItemSelectedListener, View.OnTouchListener, SensorEventListener {

    /**
     * Shake tracking state for onSensorChanged. firstShakeTime is 0 while no sequence is open,
     * lastShakeTime is the time of the latest strong reading in the sequence, and shakeCount
     * counts the strong readings in it. All of them are reset together after a gap of 200 ms or
     * more between strong readings, and after a shake has been acted on.
     */
    public long firstShakeTime = 0;
    public long lastShakeTime;
    public int shakeCount = 0;
    /**
     * Axis values of the last reading that counted as part of a shake; onSensorChanged compares
     * the sum of a new reading's axes against their sum. They go back to 0 on every reset, so the
     * first reading of a new sequence is compared with a zero baseline.
     */
    public float lastX = 0;
    public float lastY = 0;
    public float lastZ = 0;

    /**
     * Content root used as the Snackbar anchor. showSnackbar does nothing while it is still null,
     * which is the case before onCreate reaches the assignment.
     */
    public View rootView = null;

    public EditText groupNameEdit = null;
    public Button saveButton = null;
    public Button deleteButton = null;
    public ListView customerList = null;
    public ListView dataList = null;
    public ListView dataAddList = null;
    /**
     * Set once the basket dropdown has been filled and shown by the load button. The dropdown's
     * item click only maps a position to customerArray when it is true, and hideList does not
     * clear it.
     */
    public boolean listShown = false;

    public BillingDatabaseHelper database = null;
    /**
     * Checked by the delete button and by the dropdown's item click, which both do nothing while
     * it is true. hideList and the load button set it back to false.
     */
    public boolean busy = false;

    /**
     * Written by FolderSetupTask on its background thread and read in onPostExecute on the UI
     * thread to decide whether showFolderDialog runs.
     */
    public boolean folderError = false;
    public CheckBox salesServiceBox = null;
    public CheckBox invoiceBox = null;
    public CheckBox estimationBox = null;
    public CheckBox bizInsightBox = null;
    /**
     * 1 while the save button creates a new basket (red text) and 2 once a basket is loaded or
     * created and the button updates it (white text). resetSaveButton returns it to 1.
     */
    public int saveMode = 0;
    public SensorManager sensorManager;
    /**
     * deleteDialogBuilder keeps its title and its Yes and No listeners for the life of the
     * activity and only gets a new message for each delete. alertBuilder is reused for every plain
     * alert, so each use has to set its own title and message, or the text of an earlier alert
     * shows again.
     */
    public AlertDialog.Builder deleteDialogBuilder = null;
    public AlertDialog.Builder alertBuilder = null;

    /**
     * customerAdapter backs the basket dropdown, dataAdapter the variants of the loaded basket,
     * dataAddAdapter every variant that can be added, and adapter the last non-empty exclusion
     * list built by the text format dialog.
     */
    public HighlightListAdapter customerAdapter = null;
    public ItemListAdapter2 dataAdapter = null;
    public ModeListAdapter adapter = null;
    public ItemListAdapter3 dataAddAdapter = null;

    /*
     *  Setup the folders for saving the files and other reference data.
     */
    public class FolderSetupTask extends AsyncTask<String, Void, Object> {

        /**
         * Has to be set before execute. Below API 30 createFolders reads this activity's shared
         * preferences, so a null here would throw inside the task and end up as a folder error.
         */
        public Activity activity = null;

        @Override
        public void onPreExecute() {
            return;
        }

        /**
         * Runs createFolders off the UI thread. Any exception, including the one createFolders
         * throws when a folder cannot be made, only sets folderError; nothing is rethrown to the
         * caller.
         */
        @Override
        public Object doInBackground(String... urls) {
            try {
                // Cleared first so a flag left over from an earlier run cannot raise the folder
                // dialog by itself.
                folderError = false;
                createFolders(activity);
            } catch (Exception e) {
                folderError = true;
            }
            return "Executed";
        }

        @Override
        public void onPostExecute(Object result1) {
            // onPostExecute runs on the UI thread, so showing the dialog here is allowed; the flag
            // is then cleared so the next run starts clean.
            if (folderError) {
                showFolderDialog();
                folderError = false;
            }

            return;
        }
    }

    /**
     * customers and variants hold what reloadData last read from the database, and customerArray
     * and variantArray are their name-sorted copies. Positions in the dropdown and in the add list
     * index directly into these two arrays, because their adapters are built from them.
     */
    public List<DataBasket> customers = null;
    public DataBasket[] customerArray = null;
    public List<VariantRecord> variants = null;
    public VariantRecord[] variantArray = null;
    /**
     * The basket loaded into the form, or null while the form is in create mode. The save, delete,
     * text format, copy and add handlers all branch on it.
     */
    public DataBasket selectedBasket = null;
    /**
     * selectedVariants and selectedVariantArray carry the same variants of the loaded basket, the
     * array sorted by name for the dataList adapter. Each long click rebuilds the array and then
     * makes selectedVariants a new list copied from it, or sets both to null when none remain.
     */
    public List<VariantRecord> selectedVariants = new ArrayList<>();
    public VariantRecord[] selectedVariantArray = null;
    /**
     * selectedRecords and allRecords back the two lists of the text format dialog; selectedList
     * holds the unsorted query result that selectedRecords is built from.
     */
    public VariantRecord[] selectedRecords = null;
    public VariantRecord[] allRecords = null;
    public List<VariantRecord> selectedList = new ArrayList<>();
    /**
     * Receives the variants that saveBasket moves out of selectedVariants. It is emptied when
     * another basket is picked from the dropdown.
     */
    public List<VariantRecord> removedVariants = new ArrayList<>();
    /**
     * Set by saveBasket so that a shake is tracked even while neither the drawer nor the dropdown
     * is shown; a double shake in that state only clears it again.
     */
    public boolean resetPending = false;

    public Activity context = null;
    public DrawerLayout drawerLayout = null;
    /**
     * Bit set of navigation actions waiting for the drawer to close: 0x02 profile, 0x04
     * preferences, 0x10 troubleshooting, 0x20 email, 0x40 FAQ, 0x80 download dialog, 0x100
     * subscription dialog, 0x200 privacy page, 0x400 web page, and 0x01 the store page.
     * onNavigationItemSelected sets bits and onDrawerClosed clears them.
     */
    public int pendingAction = 0;
    /**
     * Bit position of this activity in AppConstants.currentIndex. reloadData restarts the activity
     * when that bit is set, and the restarted activity keeps the same position through
     * AppConstants.noSelection.
     */
    public int instanceId = 0;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Applies the preference XML defaults once; with readAgain false, later calls leave
        // existing values alone, so the listPref read below has a value even on first run.
        PreferenceManager.setDefaultValues(DataBasketActivity.this, R.xml.preferences, false);
        SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(this);
        String languagePreference = sharedPrefs.getString("listPref", "en");
        // Only codes in this list are accepted and anything else falls back to English. Example: a
        // stored value of " de " trims to "de", matches and is used, while "xx" matches nothing
        // and leaves "en".
        String[] languages = {"ar", "bn", "da", "de", "en", "es", "fa", "fr", "iw", "hi", "in", "it", "ja", "ko", "nl", "nn", "pl", "pt", "ru", "sv", "tr", "zh", "ur"};
        String langPref = "en";
        // The bound 23 is the length of languages. A code added to the array is only reached if
        // this bound is raised with it.
        for (int i = 0; i < 23; ++i) {
            if (languagePreference.trim().equals(languages[i])) {
                langPref = languagePreference.trim();
                break;
            }
        }
        // The fresh Configuration carries only the locale, and updateConfiguration applies it to
        // this activity's resources before setContentView, so the layout and the getString calls
        // below use that language.
        Configuration config = new Configuration();
        config.locale = new Locale(langPref);

        getResources().updateConfiguration(config, null);

        // noSelection of -1 means no restart is in progress. Example: with selectedIndex 0, a
        // fresh launch gets instanceId 0 and leaves selectedIndex at 1; if reloadData later
        // restarts the activity, noSelection becomes 0 and the new instance keeps 0 instead of
        // taking 1.
        if (AppConstants.noSelection != -1) {
            /*
             * Restarted by reloadData(): keep the instance id of the previous activity.
             */

            instanceId = AppConstants.noSelection;
            AppConstants.noSelection = -1;

        } else {
            /*
             * Fresh launch: take the next free instance id.
             */

            instanceId = AppConstants.selectedIndex;

            AppConstants.selectedIndex = instanceId + 1;
        }

        setContentView(R.layout.activity_data_basket);
        setTitle("");
        // context is this activity; the inner listeners and the dialog helpers below use it for
        // builders, inflaters and strings.
        context = this;

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            AppUtils.relaxStrictMode();
        }

        // Window.setStatusBarColor exists from API 21, so the status bar animation runs only
        // there. ObjectAnimator.ofArgb blends the current color into the coolestRealTransRed1
        // color as ARGB colors rather than as plain integers.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            int colorFrom = getWindow().getStatusBarColor();
            int statusColorTo = ContextCompat.getColor(context, R.color.coolestRealTransRed1);
            ObjectAnimator colorAnimation = ObjectAnimator.ofArgb(getWindow(), "statusBarColor", colorFrom, statusColorTo);
            colorAnimation.start();
        }

        rootView = findViewById(android.R.id.content);

         /*
         *    Setup Navigation Drawer.
         */

        drawerLayout = findViewById(R.id.drawer_layout);
        // The toggle ties the drawer to the toolbar icon. Its onDrawerClosed is where navigation
        // choices recorded in pendingAction are actually carried out.
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawerLayout, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close) {
            @Override
            public void onDrawerOpened(View view) {
                super.onDrawerOpened(view);
            }

            @Override
            public void onDrawerClosed(View drawerView) {
                super.onDrawerClosed(drawerView);

                // Only the first set bit in this order runs per close: 0x04, 0x02, 0x10, 0x20,
                // 0x01, 0x40, 0x80, 0x100, 0x200, 0x400. Example: with 0x02 and 0x40 both set,
                // ProfileActivity opens and the FAQ waits until the drawer closes again.
                if ((pendingAction & 0x04) != 0) {
                    Intent intent = new Intent(context, WeBillPreferencesActivity.class);
                    startActivity(intent);
                    // Each branch clears only its own bit, so other requests stay pending.
                    pendingAction &= ~0x04;
                } else if ((pendingAction & 0x02) != 0) {
                    Intent intent = new Intent(context, ProfileActivity.class);
                    startActivity(intent);
                    pendingAction &= ~0x02;
                } else if ((pendingAction & 0x10) != 0) {
                    showTroubleshootDialog();
                    pendingAction &= ~0x10;
                } else if ((pendingAction & 0x20) != 0) {
                    sendEmail();
                    pendingAction &= ~0x20;
                } else if ((pendingAction & 0x01) != 0) {
                    // Opens the store app's page for the listed package. When no app handles the
                    // market scheme, ActivityNotFoundException is caught and the same page opens
                    // in a browser. The flags keep the store out of this task's history and open
                    // it as a separate document.
                    Uri uri = Uri.parse("market://details?id=com.example.billapp");
                    Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
                    goToMarket.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY |
                            Intent.FLAG_ACTIVITY_MULTIPLE_TASK | Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
                    try {
                        startActivity(goToMarket);
                    } catch (ActivityNotFoundException e) {
                        startActivity(new Intent(Intent.ACTION_VIEW,
                                Uri.parse("http://play.google.com/store/apps/details?id=com.example.billapp")));
                    }
                    pendingAction &= ~0x01;
                } else if ((pendingAction & 0x40) != 0) {
                    Intent intent = new Intent(context, FAQActivity.class);
                    startActivity(intent);
                    pendingAction &= ~0x40;
                } else if ((pendingAction & 0x80) != 0) {
                    showDownloadDialog();
                    pendingAction &= ~0x80;
                } else if ((pendingAction & 0x100) != 0) {
                    showSubscriptionDialog();
                    pendingAction &= ~0x100;
                } else if ((pendingAction & 0x200) != 0) {
                    Intent intent = new Intent(Intent.ACTION_VIEW,
                            Uri.parse("https://vendor.example/privacy-policy"));
                    startActivity(intent);
                    pendingAction &= ~0x200;
                } else if ((pendingAction & 0x400) != 0) {
                    Intent intent = new Intent(Intent.ACTION_VIEW,
                            Uri.parse("https://vendor.example/"));
                    startActivity(intent);
                    pendingAction &= ~0x400;
                }
            }
        };
        // syncState makes the toolbar icon match the drawer's current open or closed state.
        drawerLayout.setDrawerListener(toggle);
        toggle.syncState();

        NavigationView navigationView = findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);

        /*
         *    Setup Sensor Manager.
         */

        sensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);

        RelativeLayout base = findViewById(R.id.content_data_basket);

        customerList = findViewById(R.id.listViewCust);
        dataList = findViewById(R.id.listViewData);
        dataAddList = findViewById(R.id.listViewDataAdd);
        /*
         * Setup the database implementation for saving and retrieving data.
         */
        database = SingletonHolder.getInstance();

        /*
         * Shared settings store, created once.
         */
        if (AppConstants.currentSettings == null) {
            // currentSettings is a static shared across the app. It is built only when still null,
            // so the first activity to get here creates it, passing itself and the database
            // helper.
            AppConstants.currentSettings = new DictionaryStore(this, database);
        }

        /*
         * Builders for the delete confirmation and for alerts.
         */
        deleteDialogBuilder = new AlertDialog.Builder(context);
        // The delete confirmation's title is set once here; its Yes and No buttons are attached
        // further down in onCreate, after the delete button's listener.
        deleteDialogBuilder.setTitle(getString(R.string.new_delete_databasket));

        alertBuilder = new AlertDialog.Builder(context);

        // Swipes on the form area: up and down both hide the dropdown when it is showing, and
        // otherwise call saveBasket, which clears the form back to create mode. Left and right
        // swipes do nothing.
        base.setOnTouchListener(new CanvasTouchListener(this, false, null) {

            @Override
            public void onSwipeDown() {
                if (customerList.getVisibility() == View.VISIBLE) {
                    if (customerList.getVisibility() == View.VISIBLE) {
                        hideList();
                    }
                } else {
                    saveBasket();
                }
            }

            @Override
            public void onSwipeLeft() {
            }

            @Override
            public void onSwipeRight() {
            }

            @Override
            public void onSwipeUp() {
                if (customerList.getVisibility() == View.VISIBLE) {
                    if (customerList.getVisibility() == View.VISIBLE) {
                        hideList();
                    }
                } else {
                    saveBasket();
                }
            }

        });

        // Any touch on the toolbar hides the dropdown; returning false leaves the touch to the
        // toolbar, so its own buttons still work.
        toolbar.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                hideList();
                return false;
            }

        });

        groupNameEdit = findViewById(R.id.editTextGroupName);

        Button loadButton = findViewById(R.id.buttonGroupName);
        Button clearButton = findViewById(R.id.buttonClear);
        Button textFormatButton = findViewById(R.id.buttonTextFormat);
        ImageButton textFormatInfoButton = findViewById(R.id.buttonTextFormatInfo);

        /*
         * When the user clicks the "Info" button given in the "Text Format" Screen, this dialog
         * will be shown.
         */
        textFormatInfoButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // The dropdown is hidden directly here, without clearing busy as hideList would.
                customerList.setVisibility(View.INVISIBLE);

                String message = context.getString(R.string.new2_text_format_info);
                alertBuilder.setMessage(DialogUtils.fromHtml("<font color='#000000'>", message, "<br><br><br><br></font>"));
                alertBuilder.setTitle("");
                AlertDialog dialog = alertBuilder.show();

                // The dialog is shown first and then sized: its window takes 75% of the screen
                // width and 33% of its height. Example: on a 1080 x 2340 px screen the dialog is
                // 810 x 772 px, since 2340 x 0.33 = 772.2 is cut down by the int cast.
                DisplayMetrics metrics = DialogUtils.applyBackground(
                        DialogUtils.tintButtons(dialog, -2, Color.BLACK, -1, Color.BLACK),
                        R.color.transparentWhite, dialog, Color.BLACK);
                getWindowManager().getDefaultDisplay().getMetrics(metrics);
                int width = metrics.widthPixels;
                int height = metrics.heightPixels;
                WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
                DialogUtils.copyAttributes(dialog, layoutParams);
                layoutParams.width = (int) (width * 0.75f);
                layoutParams.height = (int) (height * 0.33f);
                dialog.getWindow().setAttributes(layoutParams);
            }

        });

        /*
         * When the user clicks the "Text Format" button, this dialog
         * will be shown.
         */
        textFormatButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // The text format dialog needs a loaded basket; without one the else branch shows
                // the select-a-basket alert through the shared alertBuilder instead.
                if (selectedBasket != null) {

                    String accBasketName = selectedBasket.name;

                    // Variants that can be added to the text format
                    List<VariantRecord> variants = new ArrayList<>();
                    SQLiteDatabase db = database.getWritableDatabase();
                    try {
                        // Candidate variants are those with VarApplication and VarImage both 0;
                        // columns 0, 1 and 2 of VariantTbl are read as id, resource id and name.
                        // The local list shadows the field of the same name, so reloadData's
                        // variants are not touched. A query error leaves the list as far as it
                        // got, and an empty result becomes null.
                        Cursor cursor = db.rawQuery("SELECT * FROM VariantTbl WHERE VarApplication= 0 AND VarImage= 0",
                                null);
                        if (cursor != null && cursor.moveToFirst()) {
                            do {
                                VariantRecord record = new VariantRecord();
                                record.id = cursor.getInt(0);
                                record.resId = cursor.getInt(1);
                                record.name = cursor.getString(2);
                                variants.add(record);
                            } while (cursor.moveToNext());
                            cursor.close();
                        }
                    } catch (Exception e) {
                    }
                    if (variants.size() == 0) {
                        variants = null;
                    }

                    // Variants already in the text format of this basket
                    int basketId = (int) selectedBasket.id;
                    List<VariantRecord> formatVariants = new ArrayList<>();
                    SQLiteDatabase db1 = database.getWritableDatabase();
                    try {
                        // Reads the variants already in this basket's text format by joining
                        // TextFormatStmt to VariantTbl on VariantID. Only rows with a VariantID
                        // above 9999 qualify, which already implies the test against 0. The basket
                        // id is put into the SQL as an int cast from the long id.
                        Cursor cursor = db1.rawQuery("SELECT C.VariantID, D.VariantName, D.VarShortDesc FROM VariantTbl AS D JOIN TextFormatStmt AS C ON C.VariantID= D.VariantID WHERE C.DataBaskID="
                                + basketId + " AND C.VariantID <> 0 AND C.VariantID > 9999", null);
                        if (cursor != null && cursor.moveToFirst()) {
                            do {
                                VariantRecord record = new VariantRecord();
                                record.id = cursor.getInt(0);
                                record.name = cursor.getString(1);
                                record.application = 0L;
                                formatVariants.add(record);
                            } while (cursor.moveToNext());
                            cursor.close();
                        }
                    } catch (Exception e) {
                    }
                    // An empty result is stored as null, so the code below tests selectedList for
                    // null before using its size.
                    selectedList = formatVariants.size() == 0 ? null : formatVariants;

                    // When no candidates are found, allRecords is not reset and keeps the
                    // array from an earlier opening.
                    if (variants != null) {
                        allRecords = variants.toArray(new VariantRecord[variants.size()]);
                    }

                    // Both arrays are sorted by name through the comparators, so the dialog lists
                    // show in name order and their positions match these arrays. When no
                    // candidates were found, the old allRecords is still sorted and shown.
                    if (allRecords != null) {
                        Arrays.sort(allRecords, new ItemNameComparator(DataBasketActivity.this));
                    }

                    if (selectedList != null && selectedList.size() > 0) {
                        selectedRecords = selectedList.toArray(new VariantRecord[selectedList.size()]);
                        Arrays.sort(selectedRecords, new ByNameComparator(DataBasketActivity.this));
                    } else {
                        selectedRecords = null;
                    }

                    LayoutInflater inflater = LayoutInflater.from(context);
                    View view = inflater.inflate(R.layout.dialog_text_format_stmt, null);

                    // A local builder shadows the alertBuilder field, so this custom-view dialog
                    // leaves the shared alert builder's title, message and buttons as they were.
                    AlertDialog.Builder alertBuilder = new AlertDialog.Builder(context);
                    alertBuilder.setView(view);

                    TextView accBasketNameText = view.findViewById(R.id.textViewAccBasketName);
                    accBasketNameText.setText(accBasketName);
                    ListView listViewFormatCustom = view.findViewById(R.id.listViewCustomTextVarID);
                    ListView listViewExclusion = view.findViewById(R.id.listViewExclusion);

                    listViewFormatCustom.setAdapter(null);

                    if (allRecords != null && allRecords.length > 0) {
                        ItemListAdapter3 textFormatAdapter = new ItemListAdapter3
                                (context, allRecords, null, getResources(), 3);
                        listViewFormatCustom.setAdapter(textFormatAdapter);
                    }

                    listViewExclusion.setAdapter(null);

                    ModeListAdapter exclusionListAdapter = null;
                    if (selectedRecords != null && selectedRecords.length > 0) {
                        exclusionListAdapter = new ModeListAdapter
                                (context, selectedRecords, null, getResources(), 3);
                        // adapter is replaced only when there are entries. With none, the
                        // list gets a null adapter but the field keeps the previous one.
                        adapter = exclusionListAdapter;
                    }

                    listViewExclusion.setAdapter(exclusionListAdapter);

                    // Both long-click listeners receive the exclusion ListView as their target,
                    // whichever list they are attached to. Yes is handled by
                    // SaveDataBasketListener and No by DataBasketDismissListener2.
                    listViewFormatCustom.setOnItemLongClickListener(new BasketAddListener(DataBasketActivity.this, listViewExclusion));
                    listViewExclusion.setOnItemLongClickListener(new BasketRemoveListener(DataBasketActivity.this, listViewExclusion));

                    alertBuilder.setCancelable(true);
                    alertBuilder.setPositiveButton(getString(R.string.string_yes), new SaveDataBasketListener(DataBasketActivity.this));
                    alertBuilder.setNegativeButton(getString(R.string.string_no), new DataBasketDismissListener2(DataBasketActivity.this));

                    AlertDialog dialog = alertBuilder.create();
                    dialog.show();
                    // An AlertDialog's buttons exist only once it is shown, so the tint is applied
                    // after show.
                    DialogUtils.tintShownButtons(dialog, -2, -1, -1, -1);
                } else {
                    // The title is reset to empty because alertBuilder may still carry a title
                    // from an earlier alert such as a save message.
                    alertBuilder.setTitle("");
                    String message = context.getString(R.string.new2_acc_basket_alert);
                    alertBuilder.setMessage(DialogUtils.fromHtml("<font color='#FF0000'>", message, "</font>"));
                    AlertDialog dialog = alertBuilder.show();
                    DialogUtils.tintButtons(dialog, -2, Color.BLACK, -1, Color.BLACK)
                            .setBackgroundDrawableResource(R.color.transparentWhite);

                    DisplayMetrics metrics = new DisplayMetrics();
                    getWindowManager().getDefaultDisplay().getMetrics(metrics);
                    int width = metrics.widthPixels;
                    int height = metrics.heightPixels;
                    WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
                    DialogUtils.copyAttributes(dialog, layoutParams);
                    layoutParams.width = (int) (width * 0.75f);
                    layoutParams.height = (int) (height * 0.33f);
                    dialog.getWindow().setAttributes(layoutParams);
                }
            }
        });

        /*
         *  When the user clicks the "Clear" button, the form will be cleared to load
         *  other account basket data.
         */
        clearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clear goes through saveBasket, which resets the form only when the name field
                // has text; with an empty name the button does nothing.
                saveBasket();
            }
        });

        saveButton = findViewById(R.id.buttonSave);
        deleteButton = findViewById(R.id.buttonDel);
        saveButton.setTextColor(ColorStateList.valueOf(getResources().getColor(R.color.coolestRed1)));
        // The screen starts in create mode: red save text and saveMode 1, the same state
        // resetSaveButton restores after a delete or a clear.
        saveMode = 1;

        salesServiceBox = findViewById(R.id.checkBoxSalesService);
        invoiceBox = findViewById(R.id.checkBoxInvoice);
        estimationBox = findViewById(R.id.checkBoxEstimation);
        bizInsightBox = findViewById(R.id.checkBoxBizInsight);

        Resources resources = getResources();
        // The estimation box is disabled from the start, and both loading a basket and clearForm
        // leave it unchecked.
        estimationBox.setEnabled(false);

        /*
         *  When the user clicks the "Account Basket Name" button, the dropdown list
         *  of account baskets will be shown.
         */
        loadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (customerList != null) {
                    // The highlight set always has one entry: the loaded basket, or an empty
                    // DataBasket when none is loaded.
                    DataBasket[] baskets = {new DataBasket()};
                    if (selectedBasket != null) {
                        baskets[0] = selectedBasket;
                    }
                    // Nothing happens until reloadData has produced customerArray, so with no
                    // baskets in the database the button shows no list.
                    if (customerArray != null) {
                        customerAdapter = new HighlightListAdapter(context, customerArray, baskets, resources, 1);

                        customerList.setAdapter(null);
                        customerList.setAdapter(customerAdapter);

                        int totalHeight = 0;
                        BaseAdapter mAdapter = customerAdapter;
                        Activity activity = context;
                        // Rows are measured one by one, and the loop stops once the sum reaches
                        // 250 dp, so long lists are not measured in full.
                        for (int i = 0; i < mAdapter.getCount(); i++) {
                            View mView = mAdapter.getView(i, null, customerList);
                            mView.measure(View.MeasureSpec.makeMeasureSpec
                                    (0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
                            totalHeight += mView.getMeasuredHeight();

                            if (totalHeight >= AppUtils.dpToPx(activity, 250)) break;
                        }

                        ViewGroup listView = customerList;
                        ViewGroup.LayoutParams params = listView.getLayoutParams();
                        // The width is fixed at 220 dp, which is 660 px on a screen of density 3.
                        params.width = AppUtils.dpToPx(activity, 220);
                        // Below 250 dp the list wraps its rows; otherwise it is fixed at 250 dp,
                        // 750 px on a 3x screen.
                        params.height = (totalHeight < AppUtils.dpToPx(activity, 250)) ? ViewGroup.LayoutParams.WRAP_CONTENT :
                                AppUtils.dpToPx(activity, 250);
                        listView.setLayoutParams(params);

                        // busy is cleared as well, so the delete button and the list's item click
                        // respond once the list is visible.
                        customerList.setVisibility(View.VISIBLE);
                        listShown = true;
                        busy = false;
                    }
                }
            }
        });

        /*
         * When the user clicks on the save button to save a group's details, this method
         * will be executed.
         */
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Any exception in the save handler falls into the empty catch, so a failure shows
                // no message and leaves the form as it was at that point.
                try {
                    hideList();
                    // Create mode needs a non-blank name and no loaded basket. Names are trimmed
                    // and stored in upper case, so "shop a " is saved as "SHOP A".
                    if (groupNameEdit != null && !groupNameEdit.getText().toString().trim().equals("")
                            && !groupNameEdit.getText().toString().trim().isEmpty()
                            && selectedBasket == null) {
                        DataBasket group = new DataBasket();
                        group.name = groupNameEdit.getText().toString().trim().toUpperCase();
                        database.insertDataBasket(group);
                        // Success is read from group.id after insertDataBasket: a nonzero id
                        // counts as created, and an id of 0 shows no message and leaves the form
                        // in create mode.
                        if (group.id != 0) {
                            selectedBasket = group;
                            String message = context.getString(R.string.new_createdatabasket1);
                            alertBuilder.setTitle(message);
                            message = context.getString(R.string.new_databasket_created1) + " - " + selectedBasket.name;
                            Spanned text = Html.fromHtml("<font color='#000000'>" + message + "</font>");
                            alertBuilder.setMessage(text);
                            AlertDialog dialog = alertBuilder.show();
                            dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(Color.BLACK);
                            dialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(Color.BLACK);
                            dialog.getWindow().setBackgroundDrawableResource(R.color.transparentWhite);
                            dialog.getWindow().setTitleColor(Color.BLACK);

                            DisplayMetrics metrics = new DisplayMetrics();
                            getWindowManager().getDefaultDisplay().getMetrics(metrics);
                            int width = metrics.widthPixels;
                            int height = metrics.heightPixels;
                            WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
                            layoutParams.copyFrom(dialog.getWindow().getAttributes());
                            layoutParams.width = (int) (width * 0.75f);
                            layoutParams.height = (int) (height * 0.33f);
                            dialog.getWindow().setAttributes(layoutParams);
                            // reloadData picks up the new basket for the dropdown; the button then
                            // switches to update mode, so the next save takes the update branch
                            // with selectedBasket set.
                            reloadData();
                            saveButton.setText(context.getString(R.string.update_and_save));
                            saveButton.setTextColor(ColorStateList.valueOf(Color.WHITE));
                            saveMode = 2;
                        }
                    } else if (selectedBasket != null && groupNameEdit != null
                            && !groupNameEdit.getText().toString().trim().equals("")
                            && !groupNameEdit.getText().toString().trim().isEmpty()) {
                        // Update mode keeps the loaded basket's id but takes the trimmed,
                        // upper-cased name from the field, so saving also renames the basket.
                        DataBasket basket = new DataBasket();
                        basket.name = groupNameEdit.getText().toString().trim().toUpperCase();
                        basket.id = selectedBasket.id;
                        // getActiveVariants supplies the records that saveDataBasket receives.
                        // Each record whose id matches a selected variant is marked selected and
                        // given a new statement code before the save; the basket's statement flags
                        // are assigned only inside that match.
                        List<VariantRecord> records = database.getActiveVariants();
                        // selectedVariants is null after the last variant was removed by a long
                        // click. It is empty after saveBasket(). With none selected the basket
                        // is still saved, with its name and no variants.
                        if (records != null) {
                            // The null test on selectedVariants is part of the loop condition, so
                            // a null list simply skips all matching; every active record is still
                            // passed to saveDataBasket, matched or not.
                            for (int i = 0; selectedVariants != null && i < selectedVariants.size(); i++) {
                                for (int j = 0; j < records.size(); j++) {
                                    VariantRecord record = records.get(j);
                                    char[] digits = null;
                                    // A stored code is only used when it has exactly three
                                    // characters; otherwise digits stays null and each position is
                                    // decided by the check boxes alone.
                                    if (record.stmtCombination != null && record.stmtCombination.trim() != "" && !record.stmtCombination.isEmpty()
                                            && record.stmtCombination.length() == 3) {
                                        digits = record.stmtCombination.toCharArray();
                                    }
                                    if (selectedVariants.get(i).id == record.id) {
                                        // Three-digit usage code: each position keeps its flag digit or '0'
                                        String selection = "0";
                                        // statementEst is always written as 0 here, in line with
                                        // the estimation box that stays unchecked.
                                        basket.statementEst = 0;
                                        // Example: stored code "301" with the service box checked
                                        // and the invoice box unchecked gives "3", then "32", then
                                        // "321"; with no stored code and neither box checked the
                                        // result is "000". An unchecked box keeps a flag the
                                        // stored code already has, so unchecking cannot clear it
                                        // here.
                                        if (digits != null && digits.length == 3) {
                                            if (digits[0] == '3') {
                                                selection = "3";
                                            }
                                        }
                                        if (salesServiceBox.isChecked()) {
                                            selection += "2";
                                            basket.statementSvr = 1;
                                        } else {
                                            if (digits != null && digits.length == 3) {
                                                if (digits[1] == '2') {
                                                    selection += "2";
                                                } else {
                                                    selection += "0";
                                                }
                                            } else {
                                                selection += "0";
                                            }
                                            basket.statementSvr = 0;
                                        }
                                        if (invoiceBox.isChecked()) {
                                            selection += "1";
                                            basket.statementInv = 1;
                                        } else if (digits != null && digits.length == 3) {
                                            if (digits[2] == '1') {
                                                selection += "1";
                                            } else {
                                                selection += "0";
                                            }
                                            basket.statementInv = 0;
                                        } else {
                                            selection += "0";
                                            basket.statementInv = 0;
                                        }
                                        // Checking the business insight box sets the record's
                                        // bizInsightStmt to 1, but leaving it unchecked does not
                                        // reset a 1 already on the record.
                                        if (bizInsightBox.isChecked()) {
                                            basket.statementResv1 = 1;
                                            record.bizInsightStmt = 1;
                                        } else {
                                            basket.statementResv1 = 0;
                                        }
                                        record.stmtCombination = selection;
                                        record.selected = true;
                                        records.set(j, record);
                                    }
                                }
                            }
                            // The success alert appears only when saveDataBasket returns exactly
                            // 1; any other count shows nothing, and reloadData runs in either
                            // case.
                            int count = database.saveDataBasket(basket, records);
                            if (count == 1) {
                                String message = context.getString(R.string.new_update_databasket1);
                                alertBuilder.setTitle(message);
                                message = context.getString(R.string.new_update_databasket1) + " " + basket.name;
                                Spanned text = Html.fromHtml("<font color='#000000'>" + message + "</font>");
                                alertBuilder.setMessage(text);
                                AlertDialog dialog = alertBuilder.show();
                                dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(Color.BLACK);
                                dialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(Color.BLACK);
                                dialog.getWindow().setBackgroundDrawableResource(R.color.transparentWhite);
                                dialog.getWindow().setTitleColor(Color.BLACK);

                                DisplayMetrics metrics = new DisplayMetrics();
                                getWindowManager().getDefaultDisplay().getMetrics(metrics);
                                int width = metrics.widthPixels;
                                int height = metrics.heightPixels;
                                WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
                                layoutParams.copyFrom(dialog.getWindow().getAttributes());
                                layoutParams.width = (int) (width * 0.75f);
                                layoutParams.height = (int) (height * 0.33f);
                                dialog.getWindow().setAttributes(layoutParams);
                            }
                        } else {
                            // With no variants to list nothing is written.
                            selectedVariantArray = null;
                        }
                        reloadData();
                    } else {
                        // Reached when the name field is blank, in either mode, or when
                        // groupNameEdit is null.
                        String message = context.getString(R.string.new_create_update_databasket);
                        alertBuilder.setTitle(message);
                        message = context.getString(R.string.new_cannot_create_update_databasket);
                        Spanned text = Html.fromHtml("<font color='#FF0000'>" + message + "</font>");
                        alertBuilder.setMessage(text);
                        AlertDialog dialog = alertBuilder.show();
                        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(Color.BLACK);
                        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(Color.BLACK);
                        dialog.getWindow().setBackgroundDrawableResource(R.color.transparentWhite);

                        DisplayMetrics metrics = new DisplayMetrics();
                        getWindowManager().getDefaultDisplay().getMetrics(metrics);
                        int width = metrics.widthPixels;
                        int height = metrics.heightPixels;
                        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
                        layoutParams.copyFrom(dialog.getWindow().getAttributes());
                        layoutParams.width = (int) (width * 0.75f);
                        layoutParams.height = (int) (height * 0.33f);
                        dialog.getWindow().setAttributes(layoutParams);
                    }
                } catch (Exception e) {
                }
            }
        });

        /*
         * When the user clicks on the delete button to delete a group's details, this method
         * will be executed.
         */
        deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With a loaded basket the shared confirmation asks about deleting it by name.
                // With none, a separate dialog with one check box is shown, and
                // DataBasketClearClickListener receives that box to act on when Yes is pressed.
                if (!busy) {
                    hideList();
                    if (selectedBasket != null) {
                        StringBuilder builder = new StringBuilder();
                        // The message is the localized question, a space, the basket name and a
                        // question mark, shown in red.
                        DialogUtils.appendString(context, R.string.new_want_to_delete_databasket, builder, " ");
                        String message = DialogUtils.appendAndBuild(builder, selectedBasket.name, "?");
                        deleteDialogBuilder.setMessage(DialogUtils.fromHtml("<font color='#FF0000'>", message, "</font>"));
                        AlertDialog deleteDialog = deleteDialogBuilder.show();
                        DialogUtils.tintButtons(deleteDialog, -2, Color.BLACK, -1, Color.BLACK)
                                .setBackgroundDrawableResource(R.color.transparentWhite);

                        DisplayMetrics metrics = new DisplayMetrics();
                        getWindowManager().getDefaultDisplay().getMetrics(metrics);
                        int width = metrics.widthPixels;
                        int height = metrics.heightPixels;
                        WindowManager.LayoutParams layoutParams = new
                                WindowManager.LayoutParams();
                        DialogUtils.copyAttributes(deleteDialog, layoutParams);
                        layoutParams.width = (int) (width * 0.75f);
                        layoutParams.height = (int) (height * 0.33f);
                        deleteDialog.getWindow().setAttributes(layoutParams);
                    } else {
                        LayoutInflater inflater = LayoutInflater.from(context);
                        View view = inflater.inflate(R.layout.dialog_delete_products, null);
                        AlertDialog.Builder alertBuilder = new AlertDialog.Builder(context);
                        alertBuilder.setView(view);

                        CheckBox radioDelete = view.findViewById(R.id.radioButtonProdIdData);
                        radioDelete.setText(context.getString(R.string.new2_acc_basket_delete_diag2));

                        alertBuilder.setCancelable(true);
                        alertBuilder.setPositiveButton(context.getString(R.string.string_yes), new DataBasketClearClickListener(DataBasketActivity.this, radioDelete));
                        alertBuilder.setNegativeButton(context.getString(R.string.string_no), new DataBasketCancelListener2(DataBasketActivity.this));

                        AlertDialog dialog = alertBuilder.create();
                        dialog.show();
                        DialogUtils.tintShownButtons(dialog, -2, -1, -1, -1);
                    }
                }
            }
        });

        // Runs on Yes in the delete confirmation and reads selectedBasket at click time, not when
        // the builder was set up.
        deleteDialogBuilder.setPositiveButton(getString(R.string.string_yes), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface arg0, int arg1) {
                // Remove the basket; when it was the newest one, step back the stored max id
                DataBasket basket = selectedBasket;
                if (basket != null) {
                    SQLiteDatabase db = database.getWritableDatabase();
                    db.beginTransaction();
                    int maxId = 0;
                    try {
                        try {
                            // If StateTbl has several rows, the last one read wins; with none,
                            // maxId stays 0 and the id test below only passes for a basket id of
                            // -1.
                            Cursor cursor = db.rawQuery("SELECT MaxDataBaskID FROM StateTbl", null);
                            if (cursor != null && cursor.moveToFirst()) {
                                do {
                                    maxId = cursor.getInt(0);
                                } while (cursor.moveToNext());
                                cursor.close();
                            }
                        } catch (Exception e) {
                        }
                        // The stored maximum is stepped back only when a row was deleted and the
                        // basket's id is one below MaxDataBaskID. Example: MaxDataBaskID 8 and
                        // basket id 7 call incrementDataBasketId with 6; basket id 5 leaves the
                        // stored value alone.
                        if (db.delete("DataBasketTblV2", "DataBaskID=" + basket.id, null) >= 1
                                && basket.id == maxId - 1) {
                            database.incrementDataBasketId(db, (int) basket.id - 1);
                        }
                        // Both the normal path and the error path mark the transaction successful,
                        // so a delete that already ran is committed even if a later step throws.
                        db.setTransactionSuccessful();
                    } catch (Exception e) {
                        db.setTransactionSuccessful();
                    } finally {
                        db.endTransaction();
                    }
                }

                // Remove the text format entries of the basket
                DataBasket formatBasket = selectedBasket;
                // The text format rows are removed in a second transaction, which still runs when
                // the basket delete above failed, because that failure is caught.
                if (formatBasket != null) {
                    SQLiteDatabase db = database.getWritableDatabase();
                    db.beginTransaction();
                    try {
                        db.delete("TextFormatStmt", "DataBaskID=" + formatBasket.id, null);
                        db.setTransactionSuccessful();
                    } catch (Exception e) {
                        db.setTransactionSuccessful();
                    } finally {
                        db.endTransaction();
                    }
                }

                // clearForm sets selectedBasket to null, so it has to run after both deletes have
                // read it; the button then returns to create mode and the lists are reloaded
                // without the basket.
                clearForm();
                saveButton.setText(context.getString(R.string.create_and_save));
                resetSaveButton();
                reloadData();
            }
        });

        deleteDialogBuilder.setNegativeButton(getString(R.string.string_no), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface arg0, int arg1) {
                // No only cancels the dialog; the builder keeps these listeners for every later
                // delete.
                arg0.cancel();
            }
        });

        /*
         * When the user clicks on the dropdown box to load the group's details, this method
         * will be executed.
         */
        customerList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Ignored while busy. Otherwise the list is hidden, removedVariants is emptied and
                // the form switches to update mode for the picked basket.
                if (!busy) {
                    hideList();
                    removedVariants.clear();
                    saveButton.setText(context.getString(R.string.update_and_save));
                    saveButton.setTextColor(ColorStateList.valueOf(Color.WHITE));
                    saveMode = 2;
                    DataBasket basket = null;
                    // position indexes customerArray because the dropdown adapter was built from
                    // that array in the same sorted order.
                    if (listShown) {
                        basket = customerArray[position];
                    }
                    selectedBasket = basket;

                    // The check boxes mirror the basket's stored flags: a value of 1 checks a box
                    // and any other value unchecks it.
                    if (basket.statementInv == 1) {
                        invoiceBox.setChecked(true);
                    } else {
                        invoiceBox.setChecked(false);
                    }

                    estimationBox.setChecked(false);

                    if (basket.statementSvr == 1) {
                        salesServiceBox.setChecked(true);
                    } else {
                        salesServiceBox.setChecked(false);
                    }

                    if (basket.statementResv1 == 1) {
                        bizInsightBox.setChecked(true);
                    } else {
                        bizInsightBox.setChecked(false);
                    }

                    groupNameEdit.setText(basket.name);

                    if (database != null && selectedBasket != null) {
                        // The basket's variants come from the database and are sorted by name with
                        // String.compareTo, which is case-sensitive, so "Zeta" sorts before
                        // "alpha". An empty or null result clears dataList and
                        // selectedVariantArray.
                        selectedVariants = database.getBasketVariants((int) selectedBasket.id);

                        if (selectedVariants != null && selectedVariants.size() > 0) {
                            selectedVariantArray = (VariantRecord[]) selectedVariants.toArray(new VariantRecord[selectedVariants.size()]);
                            Arrays.sort(selectedVariantArray, new Comparator() {
                                @Override
                                public int compare(Object entry1, Object Entry2) {
                                    String entryName1 = ((VariantRecord) entry1).name;
                                    String entryName2 = ((VariantRecord) Entry2).name;
                                    return entryName1.compareTo(entryName2);
                                }
                            });
                            dataAdapter = new ItemListAdapter2(context, selectedVariantArray, null, resources, 3);

                            dataList.setAdapter(null);
                            dataList.setAdapter(dataAdapter);
                        } else {
                            dataList.setAdapter(null);
                            selectedVariantArray = null;
                        }

                        dataList.setVisibility(View.VISIBLE);
                    }
                }
            }
        });

        // Removes the variant at the long-clicked position from the working set; nothing is
        // written until save. Example: [A, B, C] long-clicked at 1 becomes [A, C]; removing the
        // only entry sets both selectedVariantArray and selectedVariants to null.
        dataList.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                List<VariantRecord> slice = new ArrayList<VariantRecord>();

                for (int i = 0; selectedVariantArray != null && i < selectedVariantArray.length; ++i) {
                    if (i != position) {
                        slice.add(selectedVariantArray[i]);
                    }
                }

                if (selectedVariantArray != null && selectedVariantArray.length > 1) {
                    selectedVariantArray = (VariantRecord[]) slice.toArray(new VariantRecord[slice.size()]);
                } else {
                    selectedVariantArray = null;
                }
                if (selectedVariantArray != null) {
                    Arrays.sort(selectedVariantArray, new Comparator() {
                        @Override
                        public int compare(Object entry1, Object Entry2) {
                            String entryName1 = ((VariantRecord) entry1).name;
                            String entryName2 = ((VariantRecord) Entry2).name;
                            return entryName1.compareTo(entryName2);
                        }
                    });
                }
                if (selectedVariantArray != null && selectedVariantArray.length > 0) {
                    dataAdapter = new ItemListAdapter2(context, selectedVariantArray, null, resources, 3);
                    dataList.setAdapter(dataAdapter);
                    // selectedVariants becomes a new list copied from the array, so later add or
                    // clear calls on it leave the array alone.
                    selectedVariants = new ArrayList<>(Arrays.asList(selectedVariantArray));
                } else {
                    dataList.setAdapter(null);
                    selectedVariants = null;
                }

                return true;
            }
        });

        /*
         * When the user long-clicks on a record in the dropdown list of variants,
         * the item will be added for the current account basket.
         */
        dataAddList.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                // Adds the long-clicked variant to the working set unless one with the same id is
                // already there. Example: [A, C] plus B gives [A, B, C] after sorting, while
                // adding A again leaves [A, C]. Without a loaded basket only the select-a-basket
                // alert is shown.
                if (selectedBasket != null) {
                    List<VariantRecord> slice = new ArrayList<VariantRecord>();
                    boolean itemFound = false;
                    int i = 0;

                    for (i = 0; selectedVariantArray != null && i < selectedVariantArray.length; ++i) {
                        slice.add(selectedVariantArray[i]);

                    }
                    for (i = 0; selectedVariantArray != null && i < selectedVariantArray.length; ++i) {
                        // variantArray[position] matches the clicked row because dataAddAdapter
                        // was built from variantArray in reloadData.
                        if (selectedVariantArray[i].id == variantArray[position].id) {
                            itemFound = true;
                            break;
                        }
                    }

                    if (itemFound == false) {
                        slice.add(variantArray[position]);
                    }

                    if (slice.size() > 0) {
                        selectedVariantArray = (VariantRecord[]) slice.toArray(new VariantRecord[slice.size()]);
                    } else {
                        selectedVariantArray = null;
                    }
                    if (selectedVariantArray != null) {
                        Arrays.sort(selectedVariantArray, new Comparator() {
                            @Override
                            public int compare(Object entry1, Object Entry2) {
                                String entryName1 = ((VariantRecord) entry1).name;
                                String entryName2 = ((VariantRecord) Entry2).name;
                                return entryName1.compareTo(entryName2);
                            }
                        });
                    }
                    if (selectedVariantArray != null && selectedVariantArray.length > 0) {
                        dataAdapter = new ItemListAdapter2(context, selectedVariantArray, null, resources, 3);
                        dataList.setAdapter(dataAdapter);
                        selectedVariants = new ArrayList<>(Arrays.asList(selectedVariantArray));
                    } else {
                        dataList.setAdapter(null);
                        selectedVariants = null;
                    }
                } else {
                    alertBuilder.setTitle("");
                    String message = context.getString(R.string.new2_acc_basket_alert);
                    alertBuilder.setMessage(DialogUtils.fromHtml("<font color='#FF0000'>", message, "</font>"));
                    AlertDialog dialog = alertBuilder.show();
                    DialogUtils.tintButtons(dialog, -2, Color.BLACK, -1, Color.BLACK)
                            .setBackgroundDrawableResource(R.color.transparentWhite);

                    DisplayMetrics metrics = new DisplayMetrics();
                    getWindowManager().getDefaultDisplay().getMetrics(metrics);
                    int width = metrics.widthPixels;
                    int height = metrics.heightPixels;
                    WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
                    DialogUtils.copyAttributes(dialog, layoutParams);
                    layoutParams.width = (int) (width * 0.75f);
                    layoutParams.height = (int) (height * 0.33f);
                    dialog.getWindow().setAttributes(layoutParams);
                }

                return true;
            }
        });


        //   Create folders for saving the data
        FolderSetupTask folderSetup = new FolderSetupTask();
        // The task's createFolders runs on a background thread and reports failure only through
        // folderError, which onPostExecute turns into the folder dialog.
        folderSetup.activity = context;
        folderSetup.execute("");

        //  Devices listed here get the subscription plan
        String deviceID = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
        // The device's ANDROID_ID is compared, trimmed and without regard to case, with each
        // entry. A match sets UsageLimits.currentPlan to Subscription, which
        // showSubscriptionDialog reads later to hide its visit button.
        String[] authorizedDevices = new String[]{
                "<DEVICE_ID_1>",
                "<DEVICE_ID_2>",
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
                "XXX",
        };
        // The bound 16 is the array's length. A null deviceID makes toUpperCase throw, and the
        // catch ends the loop with the plan unchanged.
        for (int i = 0; i < 16; ++i) {
            try {
                if (authorizedDevices[i] != null && deviceID.toUpperCase().trim().
                        equals(authorizedDevices[i].toUpperCase().trim())) {
                    UsageLimits.currentPlan = UsageLimits.Plan.Subscription;
                    break;
                }
            } catch (Exception e) {
                break;
            }
        }
    }

    /**
     * Acts on a quick double shake by closing the drawer and hiding the dropdown. Readings are
     * ignored unless the drawer is open, the dropdown is showing or resetPending is set, so no
     * shake state is kept in other cases.
     */
    @Override
    public void onSensorChanged(SensorEvent sensorEvent) {

        boolean drawerOpened = drawerLayout.isDrawerOpen(Gravity.START);
        boolean settingsShown = customerList.getVisibility() == View.VISIBLE;

        if (!settingsShown && !drawerOpened && !resetPending) {
            return;
        }
        float[] mGravity = sensorEvent.values;
        float x = mGravity[0];
        float y = mGravity[1];
        float z = mGravity[2];

        // The change is the new axis sum minus the stored one, not a vector length, so opposite
        // changes on two axes can cancel. Example: a reading of (12, 3, 1) against a stored (2, 1,
        // 1) gives 16 - 4 = 12, which passes the threshold of 8.
        float netAcceleration = x + y + z - lastX - lastY - lastZ;

        if (Math.abs(netAcceleration) > 8) {

            long timeNow = System.currentTimeMillis();

            if (firstShakeTime == 0) {
                firstShakeTime = timeNow;
                lastShakeTime = timeNow;
            }

            // Example: strong readings at 1000 ms and 1150 ms give shakeCount 1 and then 2 with
            // 150 ms since the first, so the action runs. A gap of 200 ms or more falls through to
            // the reset below, and a sequence already 400 ms or older only returns without acting
            // until such a gap resets it.
            long timeBwShakes = timeNow - lastShakeTime;

            if (timeBwShakes < 200) {
                lastShakeTime = timeNow;
                ++shakeCount;
                lastX = x;
                lastY = y;
                lastZ = z;

                if (shakeCount < 2 || timeNow - firstShakeTime >= 400) {
                    return;
                }
                if (drawerOpened || settingsShown) {
                    if (drawerOpened) {
                        drawerLayout.closeDrawer(Gravity.START);
                    }
                    if (settingsShown) {
                        hideList();
                    }
                } else if (resetPending) {
                    // When nothing is shown, a double shake only clears resetPending, after which
                    // readings stop being tracked until something is shown again.
                    resetPending = false;
                }
            }
            // Every path that reaches here clears the whole sequence, including the stored axes,
            // so the next strong reading starts a new one.
            firstShakeTime = 0;
            shakeCount = 0;
            lastShakeTime = 0;
            lastX = 0;
            lastY = 0;
            lastZ = 0;
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
        // can be safely ignored
    }

    @Override
    public void onResume() {
        super.onResume();

        // Registered at UI rate here and released in onPause, so shakes are only tracked while the
        // screen is in front; reloadData refreshes the lists each time the screen returns.
        Sensor mAccelerometer = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        sensorManager.registerListener(this, mAccelerometer, SensorManager.SENSOR_DELAY_UI);

        reloadData();
    }

    @Override
    public void onPause() {
        super.onPause();
        sensorManager.unregisterListener(this);
    }

    /**
     * Back first closes an open drawer; only with the drawer closed does it finish the activity.
     */
    @Override
    public void onBackPressed() {

        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        if (drawer.isDrawerOpen(Gravity.START)) {
            drawer.closeDrawer(Gravity.START);
        } else {
            finish();
        }
    }

    /**
     * Any touch delivered to this listener hides the dropdown; returning false leaves the event to
     * the touched view.
     */
    @Override
    public boolean onTouch(View view, MotionEvent event) {
        if (customerList != null) {
            hideList();
        }
        return false;
    }

    /**
     * mergeArray holds the name-sorted baskets offered in the merge dialog and keeps its previous
     * contents when getDataBaskets returns null. mergeFirstName and mergeSecondName are reset to
     * empty each time the merge dialog opens.
     */
    public DataBasket[] mergeArray = null;
    public VariantRecord[] pendingVariants = null;
    public VariantRecord[] pendingVariantsAlt = null;
    public List<VariantRecord> backupVariants = null;
    public List<VariantRecord> backupVariantList = null;
    public String mergeFirstName = "";
    public String mergeSecondName = "";

    /*
     * Sets up the copy and merge actions of the toolbar menu.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Besides inflating the menu, this attaches click listeners to the copy and merge views in
        // the toolbar, found through the activity's view tree, and disables the Databasket item.
        getMenuInflater().inflate(R.menu.menu_product, menu);

        ImageView copyText = findViewById(R.id.pasteData);
        copyText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Copying needs a loaded basket with a non-empty name, or a snackbar asks for one.
                // The dialog reuses the capture-text layout with the calendar and math controls
                // hidden and the basket name prefilled, and CreateBasketListener receives the
                // input field.
                if (selectedBasket != null && !selectedBasket.name.equals("")) {
                    LayoutInflater inflater = LayoutInflater.from(context);
                    View view = inflater.inflate(R.layout.dialog_capture_text, null);
                    AlertDialog.Builder alertBuilder = new AlertDialog.Builder(context);
                    alertBuilder.setView(view);
                    TextView title = view.findViewById(R.id.textView1);
                    title.setText(context.getString(R.string.make_a_copy));
                    ImageView imageListDrawable = view.findViewById(R.id.imageViewList);
                    imageListDrawable.setVisibility(View.GONE);
                    EditText userInput = view.findViewById(R.id.editTextDialogUserInput);
                    userInput.setText(selectedBasket.name);

                    ImageView imageViewCalendar = view.findViewById(R.id.imageViewCalendar);
                    ImageView imageViewMath = view.findViewById(R.id.imageViewMath);
                    EditText mathFormula = view.findViewById(R.id.textViewMath);
                    ImageView imageViewPlus = view.findViewById(R.id.imageViewPlus);
                    ImageView imageViewMinus = view.findViewById(R.id.imageViewMinus);
                    ImageView imageViewMultiply = view.findViewById(R.id.imageViewMultiply);
                    ImageView imageViewDivide = view.findViewById(R.id.imageViewDivision);
                    imageViewCalendar.setVisibility(View.GONE);
                    imageViewMath.setVisibility(View.GONE);
                    mathFormula.setVisibility(View.GONE);
                    imageViewPlus.setVisibility(View.GONE);
                    imageViewMinus.setVisibility(View.GONE);
                    imageViewMultiply.setVisibility(View.GONE);
                    imageViewDivide.setVisibility(View.GONE);

                    alertBuilder.setCancelable(true);
                    alertBuilder.setPositiveButton(getString(R.string.string_yes), new CreateBasketListener(DataBasketActivity.this, userInput));
                    alertBuilder.setNegativeButton(getString(R.string.string_no), new DataBasketDismissListener(DataBasketActivity.this));

                    AlertDialog dialog = alertBuilder.create();
                    dialog.show();
                    DialogUtils.tintShownButtons(dialog, -2, -1, -1, -1);
                } else {
                    String message = context.getString(R.string.acc_basket_select);
                    showSnackbar(message);
                }
            }
        });

        ImageView mergeText = findViewById(R.id.mergeData);
        mergeText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The two spinners share one adapter of basket names, each with its own selection
                // listener and display list, and both listeners and DataBasketSaveListener receive
                // the merged-name field.
                mergeFirstName = "";
                mergeSecondName = "";
                List<DataBasket> temp = database.getDataBaskets();
                if (temp != null) {
                    mergeArray = temp.toArray(new DataBasket[temp.size()]);
                }
                if (mergeArray != null) {
                    Arrays.sort(mergeArray, new EntryNameComparator(DataBasketActivity.this));
                }

                // labels follows mergeArray's order, so a spinner position is also an index into
                // mergeArray.
                List<String> labels = new ArrayList<String>();
                for (int i = 0; mergeArray != null && i < mergeArray.length; ++i) {
                    labels.add(mergeArray[i].name);
                }
                ArrayAdapter<String> dropdownAdapter = new ArrayAdapter<String>
                        (DataBasketActivity.this, R.layout.spinner_item_rect_feature, labels);

                LayoutInflater inflater = LayoutInflater.from(context);
                View promptsView = inflater.inflate(R.layout.dialog_merge_acc_basket, null);

                AlertDialog.Builder alertDialogBuilder =
                        new AlertDialog.Builder(context);

                alertDialogBuilder.setView(promptsView);

                EditText mergedBasket = promptsView.findViewById
                        (R.id.editTextMerge);
                Spinner dropdownBasket1 = promptsView.findViewById
                        (R.id.listViewAccBask1);
                Spinner dropdownBasket2 = promptsView.findViewById
                        (R.id.listViewAccBask2);
                ListView basket1List = promptsView.findViewById
                        (R.id.listViewAccBask1Disp);
                ListView basket2List = promptsView.findViewById
                        (R.id.listViewAccBask2Disp);
                dropdownBasket1.setAdapter(dropdownAdapter);
                dropdownBasket2.setAdapter(dropdownAdapter);

                dropdownBasket1.setOnItemSelectedListener(new DataBasketSpinnerListener(DataBasketActivity.this, basket1List, mergedBasket));
                dropdownBasket2.setOnItemSelectedListener(new CategorySelectedListener(DataBasketActivity.this, basket2List, mergedBasket));

                alertDialogBuilder.setCancelable(true);
                alertDialogBuilder.setPositiveButton(getString(R.string.string_yes), new DataBasketSaveListener(DataBasketActivity.this, mergedBasket));
                alertDialogBuilder.setNegativeButton(getString(R.string.string_no), new DataBasketCancelListener(DataBasketActivity.this));

                AlertDialog mergeDialog = alertDialogBuilder.create();

                mergeDialog.show();
                DialogUtils.tintShownButtons(mergeDialog, -2, -1, -1, -1);
            }
        });

        MenuItem item = menu.findItem(R.id.Databasket);
        item.setEnabled(false);

        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Returns the save button to create-mode color and saveMode 1; the button text is set
     * separately by each caller.
     */
    public void resetSaveButton() {
        saveButton.setTextColor(ColorStateList.valueOf(getResources().getColor
                (R.color.coolestRed1)));
        saveMode = 1;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The dropdown is hidden before any menu action. The estimate and payment receipt items
        // show a notice and fall through to the framework, while the others open their screens and
        // report the item as handled.
        hideList();
        int id = item.getItemId();

        if (id == R.id.Invoice) {
            startActivity(new Intent(this, InvoiceActivity.class));
        } else if (id == R.id.EstimateBill) {
            showToast(context.getString(R.string.no_more_in_use));
            return super.onOptionsItemSelected(item);
        } else if (id == R.id.Service) {
            startActivity(new Intent(this, ServiceActivity.class));
        } else if (id == R.id.PaymentReceipt) {
            showToast(context.getString(R.string.no_more_in_use));
            return super.onOptionsItemSelected(item);
        } else if (id == R.id.Intimate) {
            startActivity(new Intent(this, ContactActivity.class));
        } else if (id == R.id.NewCustomer) {
            startActivity(new Intent(this, NewCustomerActivity.class));
        } else if (id == R.id.Template) {
            startActivity(new Intent(context,
                    PreTemplateActivity.class));
        } else if (id == R.id.DeviceID) {
            showAndroidIdDialog();
        } else if (id == R.id.Note) {
            startActivity(new Intent(this, NoteActivity.class));
        } else if (id == R.id.Variants) {
            startActivity(new Intent(this, VariantActivity.class));
        } else if (id == R.id.Products) {
            startActivity(new Intent(this, ProductActivity.class));
        } else if (id == R.id.Insight) {
            startActivity(new Intent(this, BusinessInsightActivity.class));
        } else if (id == R.id.InsightAcc) {
            startActivity(new Intent(this, BizAccountingActivity.class));
        } else if (id == R.id.Statement) {
            startActivity(new Intent(this, StatementActivity.class));
        } else {
            return super.onOptionsItemSelected(item);
        }
        return true;
    }

    /**
     * Called when a navigation item is selected. The chosen action is recorded
     * and run from the drawer toggle callback.
     *
     * @param item The selected item
     * @return always true
     */
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // Only records the choice; the action runs from onDrawerClosed. If the drawer was not
        // open, it is not closed here, so the bit stays set until the drawer next closes. Items
        // not listed set no bit but still return true.
        if (drawerLayout.isDrawerOpen(Gravity.START)) {
            drawerLayout.closeDrawer(Gravity.START);
        }
        int id = item.getItemId();

        if (id == R.id.nav_admin) {
            pendingAction |= 0x02;
        } else if (id == R.id.nav_manage) {
            pendingAction |= 0x04;
        } else if (id == R.id.nav_contact) {
            pendingAction |= 0x20;
        } else if (id == R.id.nav_help) {
            pendingAction |= 0x40;
        } else if (id == R.id.nav_visit_site) {
            pendingAction |= 0x80;
        } else if (id == R.id.nav_products) {
            pendingAction |= 0x100;
        } else if (id == R.id.nav_privacy) {
            pendingAction |= 0x200;
        } else if (id == R.id.nav_trouble) {
            pendingAction |= 0x10;
        } else if (id == R.id.nav_app_update) {
            pendingAction |= 0x400;
        }

        return true;
    }

    /**
     * Builds the smartfree folder and eight sub folders, then puts an empty .nomedia file into six
     * of them. On API 30 and above the base is the public Documents folder; below it,
     * sNewAppFolder in the sMartVersion preferences picks the external storage root when 0 and
     * Documents otherwise. A folder that cannot be made in the first part raises an exception with
     * a localized message, while errors in the .nomedia part are swallowed.
     */
    @SuppressLint("NewApi")
    public void createFolders(Activity activity) throws Exception {
        int result;
        boolean success;
        boolean created;
        File newFolder;

        if (Build.VERSION.SDK_INT >= 30) {
            String root = String.valueOf(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS));
            // java.io.File drops the doubled trailing separator, so this names the same folder as
            // the paths without it used further down.
            root += File.separator + "smartfree//";
            newFolder = new File(root);
        } else {
            SharedPreferences prefs = activity.getSharedPreferences("sMartVersion",
                    activity.MODE_PRIVATE);
            if (prefs.getInt("sNewAppFolder", 0) == 0) {
                String root = String.valueOf(Environment.getExternalStorageDirectory());
                root += File.separator + "smartfree//";
                newFolder = new File(root);
            } else {
                String root = String.valueOf(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS));
                root += File.separator + "smartfree//";
                newFolder = new File(root);
            }
        }

        // mkdir creates one level only, so the base folder has to exist before any sub folder can
        // be made; a failure here skips them all.
        if (!newFolder.exists()) {
            success = newFolder.mkdir();
        } else {
            success = true;
        }
        // A plain file with the folder's name is replaced by the folder
        if (success && !newFolder.isDirectory() && newFolder.isFile()) {
            // A plain file with the folder's name is deleted and the folder made in its place;
            // success then depends on that mkdir.
            newFolder.delete();
            success = newFolder.mkdir();
        }

        // Every sub folder clears its bit; any bit left set means a failure
        if (success) {
            File variantResFolder;
            if (Build.VERSION.SDK_INT >= 30) {
                String root = String.valueOf(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS));
                root += File.separator + "smartfree" + File.separator + "VariantRes//";
                variantResFolder = new File(root);
            } else {
                SharedPreferences prefs = activity.getSharedPreferences("sMartVersion",
                        activity.MODE_PRIVATE);
                if (prefs.getInt("sNewAppFolder", 0) == 0) {
                    String root = String.valueOf(Environment.getExternalStorageDirectory());
                    root += File.separator + "smartfree" + File.separator + "VariantRes//";
                    variantResFolder = new File(root);
                } else {
                    String root = String.valueOf(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS));
                    root += File.separator + "smartfree" + File.separator + "VariantRes//";
                    variantResFolder = new File(root);
                }
            }
            // Bit 0 starts cleared when VariantRes exists or is created (0xfe) and set otherwise
            // (0xff). With all eight folders in place, 0xfe ^ 0x02 ^ 0x04 ^ 0x08 ^ 0x10 ^ 0x20 ^
            // 0x40 ^ 0x80 = 0. Example: if only Service fails, result ends as 0x04 and the
            // exception below is thrown.
            created = true;
            if (!variantResFolder.exists()) {
                created = variantResFolder.mkdir();
            }
            if (created) {
                result = 0xfe;
            } else {
                result = 0xff;
            }

            File payReceiptFolder;
            if (Build.VERSION.SDK_INT >= 30) {
                String root = String.valueOf(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS));
                root += File.separator + "smartfree" + File.separator + "PayReceipt//";
                payReceiptFolder = new File(root);
            } else {
                SharedPreferences prefs = activity.getSharedPreferences("sMartVersion",
                        activity.MODE_PRIVATE);
                if (prefs.getInt("sNewAppFolder", 0) == 0) {
                    String root = String.valueOf(Environment.getExternalStorageDirectory());
                    root += File.separator + "smartfree" + File.separator + "PayReceipt//";
                    payReceiptFolder = new File(root);
                } else {
                    String root = String.valueOf(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS));
                    root += File.separator + "smartfree" + File.separator + "PayReceipt//";
                    payReceiptFolder = new File(root);
                }
            }
            created = true;
            if (!payReceiptFolder.exists()) {
                created = payReceiptFolder.mkdir();
            }
            if (created) {
                result ^= 0x02;
            }

            File serviceFolder;
            if (Build.VERSION.SDK_INT >= 30) {
                String root = String.valueOf(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS));
                root += File.separator + "smartfree" + File.separator + "Service//";
                serviceFolder = new File(root);
            } else {
                SharedPreferences prefs = activity.getSharedPreferences("sMartVersion",
                        activity.MODE_PRIVATE);
                if (prefs.getInt("sNewAppFolder", 0) == 0) {
                    String root = String.valueOf(Environment.getExternalStorageDirectory());
                    root += File.separator + "smartfree" + File.separator + "Service//";
                    serviceFolder = new File(root);
                } else {
                    String root = String.valueOf(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS));
                    root += File.separator + "smartfree" + File.separator + "Service//";
                    serviceFolder = new File(root);
                }
            }
            created = true;
            if (!serviceFolder.exists()) {
                created = serviceFolder.mkdir();
            }
            if (created) {
                result ^= 0x04;
            }

            File templateFolder;
            if (Build.VERSION.SDK_INT >= 30) {
                String root = String.valueOf(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS));
                root += File.separator + "smartfree" + File.separator + "Template//";
                templateFolder = new File(root);
            } else {
                SharedPreferences prefs = activity.getSharedPreferences("sMartVersion",
                        activity.MODE_PRIVATE);
                if (prefs.getInt("sNewAppFolder", 0) == 0) {
                    String root = String.valueOf(Environment.getExternalStorageDirectory());
                    root += File.separator + "smartfree" + File.separator + "Template//";
                    templateFolder = new File(root);
                } else {
                    String root = String.valueOf(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS));
                    root += File.separator + "smartfree" + File.separator + "Template//";
                    templateFolder = new File(root);
                }
            }
            created = true;
            if (!templateFolder.exists()) {
                created = templateFolder.mkdir();
            }
            if (created) {
                result ^= 0x08;
            }

            File invoiceFolder;
            if (Build.VERSION.SDK_INT >= 30) {
                String root = String.valueOf(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS));
                root += File.separator + "smartfree" + File.separator + "Invoice//";
                invoiceFolder = new File(root);
            } else {
                SharedPreferences prefs = activity.getSharedPreferences("sMartVersion",
                        activity.MODE_PRIVATE);
                if (prefs.getInt("sNewAppFolder", 0) == 0) {
                    String root = String.valueOf(Environment.getExternalStorageDirectory());
                    root += File.separator + "smartfree" + File.separator + "Invoice//";
                    invoiceFolder = new File(root);
                } else {
                    String root = String.valueOf(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS));
                    root += File.separator + "smartfree" + File.separator + "Invoice//";
                    invoiceFolder = new File(root);
                }
            }
            created = true;
            if (!invoiceFolder.exists()) {
                created = invoiceFolder.mkdir();
            }
            if (created) {
                result ^= 0x10;
            }

            File estimatedBillFolder;
            if (Build.VERSION.SDK_INT >= 30) {
                String root = String.valueOf(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS));
                root += File.separator + "smartfree" + File.separator + "EstimatedBill//";
                estimatedBillFolder = new File(root);
            } else {
                SharedPreferences prefs = activity.getSharedPreferences("sMartVersion",
                        activity.MODE_PRIVATE);
                if (prefs.getInt("sNewAppFolder", 0) == 0) {
                    String root = String.valueOf(Environment.getExternalStorageDirectory());
                    root += File.separator + "smartfree" + File.separator + "EstimatedBill//";
                    estimatedBillFolder = new File(root);
                } else {
                    String root = String.valueOf(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS));
                    root += File.separator + "smartfree" + File.separator + "EstimatedBill//";
                    estimatedBillFolder = new File(root);
                }
            }
            created = true;
            if (!estimatedBillFolder.exists()) {
                created = estimatedBillFolder.mkdir();
            }
            if (created) {
                result ^= 0x20;
            }

            File tutorialFolder;
            if (Build.VERSION.SDK_INT >= 30) {
                String root = String.valueOf(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS));
                root += File.separator + "smartfree" + File.separator + "Tutorial//";
                tutorialFolder = new File(root);
            } else {
                SharedPreferences prefs = activity.getSharedPreferences("sMartVersion",
                        activity.MODE_PRIVATE);
                if (prefs.getInt("sNewAppFolder", 0) == 0) {
                    String root = String.valueOf(Environment.getExternalStorageDirectory());
                    root += File.separator + "smartfree" + File.separator + "Tutorial//";
                    tutorialFolder = new File(root);
                } else {
                    String root = String.valueOf(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS));
                    root += File.separator + "smartfree" + File.separator + "Tutorial//";
                    tutorialFolder = new File(root);
                }
            }
            created = true;
            if (!tutorialFolder.exists()) {
                created = tutorialFolder.mkdir();
            }
            if (created) {
                result ^= 0x40;
            }

            File shareOutFolder;
            if (Build.VERSION.SDK_INT >= 30) {
                String root = String.valueOf(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS));
                root += File.separator + "smartfree" + File.separator + "ShareOut//";
                shareOutFolder = new File(root);
            } else {
                SharedPreferences prefs = activity.getSharedPreferences("sMartVersion",
                        activity.MODE_PRIVATE);
                if (prefs.getInt("sNewAppFolder", 0) == 0) {
                    String root = String.valueOf(Environment.getExternalStorageDirectory());
                    root += File.separator + "smartfree" + File.separator + "ShareOut//";
                    shareOutFolder = new File(root);
                } else {
                    String root = String.valueOf(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS));
                    root += File.separator + "smartfree" + File.separator + "ShareOut//";
                    shareOutFolder = new File(root);
                }
            }
            created = true;
            if (!shareOutFolder.exists()) {
                created = shareOutFolder.mkdir();
            }
            if (created) {
                result ^= 0x80;
            }
        } else {
            // A failed base folder sets all bits, so the check below throws.
            result = 0xff;
        }

        // The message thrown here is caught in FolderSetupTask.doInBackground, which sets
        // folderError so that onPostExecute shows the folder dialog.
        if (!success || (result != 0)) {
            String message = getString(R.string.err_folderCreationFailed);
            throw new Exception(message);
        }

        // The second pass rebuilds the same paths without trailing separators, makes a folder
        // again if it is missing, and writes an empty .nomedia file where none exists; Template
        // and Tutorial get none. Any exception stops the rest of this pass without a message.
        try {
            File variantResFolder;
            if (Build.VERSION.SDK_INT >= 30) {
                String root = String.valueOf(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS));
                root += File.separator + "smartfree" + File.separator + "VariantRes";
                variantResFolder = new File(root);
            } else {
                SharedPreferences prefs = activity.getSharedPreferences("sMartVersion",
                        activity.MODE_PRIVATE);
                if (prefs.getInt("sNewAppFolder", 0) == 0) {
                    String root = String.valueOf(Environment.getExternalStorageDirectory());
                    root += File.separator + "smartfree" + File.separator + "VariantRes";
                    variantResFolder = new File(root);
                } else {
                    String root = String.valueOf(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS));
                    root += File.separator + "smartfree" + File.separator + "VariantRes";
                    variantResFolder = new File(root);
                }
            }

            if (!variantResFolder.exists()) {
                variantResFolder.mkdir();
            }

            if (variantResFolder.exists()) {
                //   Create no media files
                String noMediaFileStr = variantResFolder + File.separator + ".nomedia";

                File noMediaFile = new File(noMediaFileStr);

                // The file is only made when missing, so an existing .nomedia is left as it is.
                if (!noMediaFile.exists()) {
                    noMediaFile.createNewFile();

                    FileOutputStream fOut = new FileOutputStream(noMediaFile);
                    fOut.flush();
                    fOut.close();
                }
            }

            File payReceiptFolder;
            if (Build.VERSION.SDK_INT >= 30) {
                String root = String.valueOf(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS));
                root += File.separator + "smartfree" + File.separator + "PayReceipt";
                payReceiptFolder = new File(root);
            } else {
                SharedPreferences prefs = activity.getSharedPreferences("sMartVersion",
                        activity.MODE_PRIVATE);
                if (prefs.getInt("sNewAppFolder", 0) == 0) {
                    String root = String.valueOf(Environment.getExternalStorageDirectory());
                    root += File.separator + "smartfree" + File.separator + "PayReceipt";
                    payReceiptFolder = new File(root);
                } else {
                    String root = String.valueOf(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS));
                    root += File.separator + "smartfree" + File.separator + "PayReceipt";
                    payReceiptFolder = new File(root);
                }
            }

            if (!payReceiptFolder.exists()) {
                payReceiptFolder.mkdir();
            }

            if (payReceiptFolder.exists()) {
                //   Create no media files
                String noMediaFileStr = payReceiptFolder + File.separator + ".nomedia";

                File noMediaFile = new File(noMediaFileStr);

                if (!noMediaFile.exists()) {
                    noMediaFile.createNewFile();

                    FileOutputStream fOut = new FileOutputStream(noMediaFile);
                    fOut.flush();
                    fOut.close();
                }
            }

            File serviceFolder;
            if (Build.VERSION.SDK_INT >= 30) {
                String root = String.valueOf(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS));
                root += File.separator + "smartfree" + File.separator + "Service";
                serviceFolder = new File(root);
            } else {
                SharedPreferences prefs = activity.getSharedPreferences("sMartVersion",
                        activity.MODE_PRIVATE);
                if (prefs.getInt("sNewAppFolder", 0) == 0) {
                    String root = String.valueOf(Environment.getExternalStorageDirectory());
                    root += File.separator + "smartfree" + File.separator + "Service";
                    serviceFolder = new File(root);
                } else {
                    String root = String.valueOf(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS));
                    root += File.separator + "smartfree" + File.separator + "Service";
                    serviceFolder = new File(root);
                }
            }

            if (!serviceFolder.exists()) {
                serviceFolder.mkdir();
            }

            if (serviceFolder.exists()) {
                //   Create no media files
                String noMediaFileStr = serviceFolder + File.separator + ".nomedia";

                File noMediaFile = new File(noMediaFileStr);

                if (!noMediaFile.exists()) {
                    noMediaFile.createNewFile();

                    FileOutputStream fOut = new FileOutputStream(noMediaFile);
                    fOut.flush();
                    fOut.close();
                }
            }

            File invoiceFolder;
            if (Build.VERSION.SDK_INT >= 30) {
                String root = String.valueOf(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS));
                root += File.separator + "smartfree" + File.separator + "Invoice";
                invoiceFolder = new File(root);
            } else {
                SharedPreferences prefs = activity.getSharedPreferences("sMartVersion",
                        activity.MODE_PRIVATE);
                if (prefs.getInt("sNewAppFolder", 0) == 0) {
                    String root = String.valueOf(Environment.getExternalStorageDirectory());
                    root += File.separator + "smartfree" + File.separator + "Invoice";
                    invoiceFolder = new File(root);
                } else {
                    String root = String.valueOf(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS));
                    root += File.separator + "smartfree" + File.separator + "Invoice";
                    invoiceFolder = new File(root);
                }
            }

            if (!invoiceFolder.exists()) {
                invoiceFolder.mkdir();
            }

            if (invoiceFolder.exists()) {
                //   Create no media files
                String noMediaFileStr = invoiceFolder + File.separator + ".nomedia";

                File noMediaFile = new File(noMediaFileStr);

                if (!noMediaFile.exists()) {
                    noMediaFile.createNewFile();

                    FileOutputStream fOut = new FileOutputStream(noMediaFile);
                    fOut.flush();
                    fOut.close();
                }
            }

            File estimatedBillFolder;
            if (Build.VERSION.SDK_INT >= 30) {
                String root = String.valueOf(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS));
                root += File.separator + "smartfree" + File.separator + "EstimatedBill";
                estimatedBillFolder = new File(root);
            } else {
                SharedPreferences prefs = activity.getSharedPreferences("sMartVersion",
                        activity.MODE_PRIVATE);
                if (prefs.getInt("sNewAppFolder", 0) == 0) {
                    String root = String.valueOf(Environment.getExternalStorageDirectory());
                    root += File.separator + "smartfree" + File.separator + "EstimatedBill";
                    estimatedBillFolder = new File(root);
                } else {
                    String root = String.valueOf(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS));
                    root += File.separator + "smartfree" + File.separator + "EstimatedBill";
                    estimatedBillFolder = new File(root);
                }
            }

            if (!estimatedBillFolder.exists()) {
                estimatedBillFolder.mkdir();
            }

            if (estimatedBillFolder.exists()) {
                //   Create no media files
                String noMediaFileStr = estimatedBillFolder + File.separator + ".nomedia";

                File noMediaFile = new File(noMediaFileStr);

                if (!noMediaFile.exists()) {
                    noMediaFile.createNewFile();

                    FileOutputStream fOut = new FileOutputStream(noMediaFile);
                    fOut.flush();
                    fOut.close();
                }
            }

            File shareOutFolder;
            if (Build.VERSION.SDK_INT >= 30) {
                String root = String.valueOf(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS));
                root += File.separator + "smartfree" + File.separator + "ShareOut";
                shareOutFolder = new File(root);
            } else {
                SharedPreferences prefs = activity.getSharedPreferences("sMartVersion",
                        activity.MODE_PRIVATE);
                if (prefs.getInt("sNewAppFolder", 0) == 0) {
                    String root = String.valueOf(Environment.getExternalStorageDirectory());
                    root += File.separator + "smartfree" + File.separator + "ShareOut";
                    shareOutFolder = new File(root);
                } else {
                    String root = String.valueOf(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS));
                    root += File.separator + "smartfree" + File.separator + "ShareOut";
                    shareOutFolder = new File(root);
                }
            }

            if (!shareOutFolder.exists()) {
                shareOutFolder.mkdir();
            }

            if (shareOutFolder.exists()) {
                //   Create no media files
                String noMediaFileStr = shareOutFolder + File.separator + ".nomedia";

                File noMediaFile = new File(noMediaFileStr);

                if (!noMediaFile.exists()) {
                    noMediaFile.createNewFile();

                    FileOutputStream fOut = new FileOutputStream(noMediaFile);
                    fOut.flush();
                    fOut.close();
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * Sends through a chooser with only the support address filled in; the message/rfc822 type
     * limits the chooser to apps that handle mail. When no activity can be started, a snackbar
     * says so instead.
     */
    public void sendEmail() {
        Intent emailIntent = new Intent(Intent.ACTION_SEND);
        emailIntent.setType("message/rfc822");
        emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{AppConstants.supportEmail});
        try {
            startActivity(Intent.createChooser(emailIntent,
                    context.getString(R.string.send_mail)));
        } catch (ActivityNotFoundException ex) {
            String message = context.getString(R.string.no_email_client);
            showSnackbar(message);
        }
    }

    /**
     * Does nothing before onCreate has set rootView.
     */
    public void showSnackbar(String message) {
        if (rootView != null) {
            Snackbar.make(rootView, message, Snackbar.LENGTH_LONG).show();
        }
    }

    public void showToast(String message) {
        Toast.makeText(this, message, Toast.LENGTH_LONG).show();
    }

    /**
     * Shows this device's ANDROID_ID with a copy button handled by
     * CopyDeviceIdFromDataBasketListener.
     */
    public void showAndroidIdDialog() {
        LayoutInflater li = LayoutInflater.from(context);
        View screen = li.inflate(R.layout.our_service, null);
        AlertDialog.Builder builder = new AlertDialog.Builder(context);

        TextView androidIdText = screen.findViewById(R.id.textViewPromo);
        String deviceID = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
        androidIdText.setText("Android Id:" + deviceID);

        builder.setView(screen);
        builder.setCancelable(true);
        builder.setPositiveButton(context.getString(R.string.string_copy), new CopyDeviceIdFromDataBasketListener(DataBasketActivity.this));

        AlertDialog dialog = builder.create();
        dialog.show();
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setVisibility(View.VISIBLE);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setVisibility(View.VISIBLE);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(Color.WHITE);
    }

    /**
     * Prepends the latest_recom_sample string, on its own line, to the text already in the layout;
     * Yes goes to DataBasketExportListener and No to DataBasketCancelListener4.
     */
    public void showDownloadDialog() {
        LayoutInflater li = LayoutInflater.from(context);
        View screen = li.inflate(R.layout.download_dialog_data, null);
        TextView content = screen.findViewById(R.id.textViewDownloadInfo);
        String text = content.getText().toString();
        text = getString(R.string.latest_recom_sample) + "\n" + text;
        content.setText(text);
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setView(screen);
        builder.setCancelable(true);
        builder.setPositiveButton(getString(R.string.string_yes), new DataBasketExportListener(DataBasketActivity.this));
        builder.setNegativeButton(getString(R.string.string_no), new DataBasketCancelListener4(DataBasketActivity.this));

        AlertDialog dialog = builder.create();
        dialog.show();
        DialogUtils.tintShownButtons(dialog, -2, -1, -1, -1);
    }

    /**
     * Shown from FolderSetupTask.onPostExecute when createFolders failed;
     * DialogUtils.showWithTintedButtons both shows the dialog and tints its buttons.
     */
    public void showFolderDialog() {
        LayoutInflater li = LayoutInflater.from(context);
        View screen = li.inflate(R.layout.folder_blank_dialog, null);
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setView(screen);
        builder.setCancelable(true);
        AlertDialog dialog = builder.create();
        DialogUtils.showWithTintedButtons(dialog, -2, -1, -1, -1);
    }

    /**
     * The visit button is hidden on the subscription plan and the default dialog buttons are
     * hidden after show. The 1-month, 3-month and visit buttons each get a listener that receives
     * the dialog.
     */
    public void showSubscriptionDialog() {
        LayoutInflater li = LayoutInflater.from(context);
        View screen = li.inflate(R.layout.dialog_subcription_options, null);
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        Button button1Month = screen.findViewById(R.id.button1Month);
        Button button3Month = screen.findViewById(R.id.button3Month);
        Button button12Month = screen.findViewById(R.id.button12Month);
        Button buttonVisit = screen.findViewById(R.id.buttonVisit);
        buttonVisit.setTextColor(Color.rgb(30, 247, 236));
        if (UsageLimits.currentPlan == UsageLimits.Plan.Subscription) {
            buttonVisit.setVisibility(View.GONE);
        }

        builder.setView(screen);
        builder.setCancelable(true);

        AlertDialog dialog = builder.create();
        dialog.show();
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setVisibility(View.INVISIBLE);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setVisibility(View.INVISIBLE);

        button1Month.setOnClickListener(new DataBasketSubscribeListener(DataBasketActivity.this, dialog));
        button3Month.setOnClickListener(new DataBasketSubscriptionClickListener(DataBasketActivity.this, dialog));
        buttonVisit.setOnClickListener(new OpenSiteClickListener(DataBasketActivity.this, dialog));
    }

    /**
     * The four maximum ids and the peer id are read once, before the dialog shows, and handed to
     * BasketDialogClickListener, so it works with the values from when the dialog opened. Each
     * check box's listener also receives the other box and the same id fields.
     */
    public void showTroubleshootDialog() {
        LayoutInflater li = LayoutInflater.from(context);
        View screen = li.inflate(R.layout.trouble_shoot, null);
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        CheckBox cleanUpCheck;
        CheckBox setIdSeqCheck;
        TextView serviceIdText;
        TextView serviceRequestIdText;
        TextView invoiceIdText;
        TextView estimatedBillIdText;
        EditText serviceIdEdit;
        EditText serviceRequestIdEdit;
        EditText invoiceIdEdit;
        EditText estimatedBillIdEdit;
        int maxServiceId;
        int maxServiceRequestId;
        int maxInvoiceId;
        int maxEstimatedBillId;
        int systemId;

        cleanUpCheck = screen.findViewById(R.id.checkCleanUp);
        setIdSeqCheck = screen.findViewById(R.id.checkIDIncrement);
        serviceIdText = screen.findViewById(R.id.ServiceIDSet);
        serviceRequestIdText = screen.findViewById(R.id.ServiceReqIDSet);
        invoiceIdText = screen.findViewById(R.id.InvoiceIDSet);
        estimatedBillIdText = screen.findViewById(R.id.EstimateIDSet);
        serviceIdEdit = screen.findViewById(R.id.editTextServiceID);
        serviceRequestIdEdit = screen.findViewById(R.id.editTextServiceReqID);
        invoiceIdEdit = screen.findViewById(R.id.editTextInvoiceID);
        estimatedBillIdEdit = screen.findViewById(R.id.editTextEstimateID);

        maxServiceId = database.getMaxServiceId();
        maxServiceRequestId = database.getMaxServiceRequestId();
        maxInvoiceId = database.getMaxInvoiceId();
        maxEstimatedBillId = database.getMaxBillId();
        systemId = database.getPeerID();

        cleanUpCheck.setOnCheckedChangeListener(new DataBasketCheckListener(DataBasketActivity.this, setIdSeqCheck,
                serviceIdText, serviceRequestIdText, invoiceIdText,
                estimatedBillIdText, serviceIdEdit, serviceRequestIdEdit,
                invoiceIdEdit, estimatedBillIdEdit));

        setIdSeqCheck.setOnCheckedChangeListener(new IdIncrementCheckListener(DataBasketActivity.this, cleanUpCheck,
                serviceIdText, serviceRequestIdText, invoiceIdText,
                estimatedBillIdText, serviceIdEdit, serviceRequestIdEdit,
                invoiceIdEdit, estimatedBillIdEdit));

        builder.setView(screen);
        builder.setCancelable(true);
        builder.setPositiveButton(context.getString(R.string.string_yes),
                new BasketDialogClickListener(DataBasketActivity.this,
                        cleanUpCheck, setIdSeqCheck, serviceIdEdit, systemId,
                        serviceRequestIdEdit, invoiceIdEdit, estimatedBillIdEdit,
                        maxServiceId, maxServiceRequestId, maxInvoiceId,
                        maxEstimatedBillId));
        builder.setNegativeButton(context.getString(R.string.string_no), new DataBasketCancelListener3(DataBasketActivity.this));

        AlertDialog dialog = builder.create();
        dialog.show();
        DialogUtils.tintShownButtons(dialog, -2, -1, -1, -1);
    }

    /**
     * Refreshes customerArray and variantArray from the database, sorts both by name and rebuilds
     * the add list. The dropdown's adapter is only rebuilt from customerArray when the load button
     * is pressed.
     */
    public void reloadData() {
        // Example: instanceId 3 and currentIndex 0b1010 find bit 0b1000 set, so currentIndex
        // becomes 0b0010, noSelection becomes 3 and the activity restarts with the same intent.
        // Java uses only the low five bits of an int shift count, so ids of 32 and up reuse bits 0
        // to 31. The rest of the method still runs on the finishing instance.
        int mask = AppConstants.currentIndex;

        // Restart this activity once when its instance bit is set
        if ((mask & (1 << instanceId)) != 0) {
            AppConstants.currentIndex = (mask ^ (1 << instanceId));
            AppConstants.noSelection = instanceId;

            Intent intent = getIntent();
            finish();
            startActivity(intent);
        }

        // Both arrays are cleared first so an empty read leaves them null; when database is null,
        // customers and variants keep their last values and the arrays are rebuilt from those.
        customerArray = null;
        variantArray = null;

        if (database != null) {
            customers = database.getDataBaskets();
            List<VariantRecord> list = new ArrayList<>();
            SQLiteDatabase db = database.getWritableDatabase();
            try {
                // Reads every variant with VarApplication 0, a wider set than the text format's
                // candidates, which also need VarImage 0. An empty result stores null in variants.
                Cursor cursor = db.rawQuery("SELECT * FROM VariantTbl WHERE VarApplication= 0", null);
                if (cursor != null && cursor.moveToFirst()) {
                    do {
                        VariantRecord record = new VariantRecord();
                        record.id = cursor.getInt(0);
                        record.resId = cursor.getInt(1);
                        record.name = cursor.getString(2);
                        list.add(record);
                    } while (cursor.moveToNext());
                    cursor.close();
                }
            } catch (Exception e) {
            }
            variants = list.size() == 0 ? null : list;
        }
        if (customers != null) {
            customerArray = customers.toArray(new DataBasket[customers.size()]);
        }
        if (variants != null) {
            variantArray = variants.toArray(new VariantRecord[variants.size()]);
        }

        if (customerArray != null) {
            // Sorting uses String.compareTo, which is case-sensitive and needs every name to be
            // non-null.
            Arrays.sort(customerArray, new Comparator() {
                @Override
                public int compare(Object entry1, Object Entry2) {
                    String entryName1 = ((DataBasket) entry1).name;
                    String entryName2 = ((DataBasket) Entry2).name;
                    return entryName1.compareTo(entryName2);
                }
            });
        }

        if (variantArray != null) {
            Arrays.sort(variantArray, new Comparator() {
                @Override
                public int compare(Object entry1, Object Entry2) {
                    String entryName1 = ((VariantRecord) entry1).name;
                    String entryName2 = ((VariantRecord) Entry2).name;
                    return entryName1.compareTo(entryName2);
                }
            });
        }
        Resources resources = getResources();

        // dataAddList is cleared before the new adapter is set, and left empty when there are no
        // variants.
        if (variantArray != null && variantArray.length > 0) {
            dataAddAdapter = new ItemListAdapter3
                    (context, variantArray, null, resources, 3);
            dataAddList.setAdapter(null);
            dataAddList.setAdapter(dataAddAdapter);
        } else {
            dataAddList.setAdapter(null);
        }
    }

    /**
     * Empties the name field and all four boxes and drops selectedBasket; the save button's text
     * and color are left to the callers. selectedVariants and selectedVariantArray are not touched
     * here.
     */
    public void clearForm() {
        groupNameEdit.setText("");
        salesServiceBox.setChecked(false);
        invoiceBox.setChecked(false);
        estimationBox.setChecked(false);
        bizInsightBox.setChecked(false);
        selectedBasket = null;
        dataList.setAdapter(null);
        saveButton.setEnabled(true);
    }

    /**
     * Also clears busy, so hiding the dropdown lets the delete button and item clicks respond
     * again.
     */
    public void hideList() {
        customerList.setVisibility(View.INVISIBLE);
        busy = false;
    }

    /**
     * Writes nothing to the database: with text in the name field it resets the form to create
     * mode, moves the loaded variants into removedVariants, sets resetPending and reloads the
     * lists. With an empty name field it does nothing.
     */
    public void saveBasket() {
        long saveFlag = 1;

        if (!DialogUtils.textEquals(groupNameEdit, "") && !DialogUtils.isTextEmpty(groupNameEdit)) {
            saveFlag = 1;
        } else {
            saveFlag = 0;
        }

        if (saveFlag != 0) {
            String name = groupNameEdit.getText().toString().trim();
            String buttonText = saveButton.getText().toString().trim();
            int text1Color = saveButton.getCurrentTextColor();
            boolean state1 = salesServiceBox.isChecked();
            boolean state2 = invoiceBox.isChecked();
            boolean state3 = bizInsightBox.isChecked();

            clearForm();
            // resetPending lets the next shake be tracked even with nothing shown; see
            // onSensorChanged.
            resetPending = true;
            saveButton.setText(getString(R.string.create_and_save));
            resetSaveButton();
            // When selectedVariants is null, as after the last variant was removed by a long
            // click, removedVariants keeps its old contents and selectedVariantArray is left as it
            // was.
            if (removedVariants != null && selectedVariants != null) {
                removedVariants.clear();
                for (int i = 0; i < selectedVariants.size(); ++i) {
                    removedVariants.add(selectedVariants.get(i));
                }
                selectedVariants.clear();
                dataList.setAdapter(null);
                selectedVariantArray = null;
            }
            hideList();
            reloadData();
        }
    }
}
