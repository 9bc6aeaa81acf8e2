package com.mycompany.mycuteapp;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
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
import android.view.ContextThemeWrapper;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AlertController;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import b.a.k.j;
import b.a.k.k;
import b.p.c.l;

import app.ui.BusinessInsightListAdapter;
import app.ui.CanvasTouchListener;
import app.ui.HighlightListAdapter;
import app.ui.ItemListAdapter4;
import app.config.AppConstants;
import app.db.BillingDatabaseHelper;
import app.shared.core.db.DatabaseHolder;
import app.db.DictionaryStore;
import app.text.layout.Bookmarks;
import app.text.layout.TextStyle;
import app.model.CustomerRecord;
import app.model.DataBasket;
import app.shared.core.model.Template;
import app.model.VariantRecord;
import app.usage.UsageLimits;

import com.abillcompany.abilldemo.R;
import com.google.android.material.navigation.NavigationView;
import com.mycompany.mycuteapp.UtilClasses.VariantEnabledEditText;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Statement screen: the user picks two customers, two dates, a template and a data basket, then
 * generates, shares, prints or emails a statement image stored as
 * smartfree/PayReceipt/<biz_menu>.jpg. It also serves as the navigation-drawer listener and is
 * declared as a SensorEventListener.
 */
public class BusinessInsightActivity extends k implements
        NavigationView.OnNavigationItemSelectedListener, View.OnTouchListener, SensorEventListener {
    public boolean isBusy;
    public SensorManager sensorManager;
    public long lastSensorTime;
    public String code = "";
    public View contentView = null;
    public boolean dataChanged = false;
    public int counter = 0;
    public long lastUpdateTime = 0L;
    public int count = 0;
    public float accelX = 0.0f, accelY = 0.0f;

    public EditText customerNameField1 = null;
    public EditText customerNameField2 = null;
    public EditText addressEdit = null;
    public EditText amountEdit = null;
    public VariantEnabledEditText resultField = null;

    public ItemListAdapter4 customerTwoAdapter = null;
    public ItemListAdapter4 customerOneAdapter = null;

    /**
     * dirty, flagI, hasChanges, isReady and isBusy2 choose which branch handles the next tap on
     * listView. Each handler that opens the list sets at most one of them and clears the rest.
     * While flagL is set, taps do nothing.
     */
    public boolean dirty = false;
    public boolean flagI = false;
    public boolean flagK = false;
    public boolean flagL = false;

    public ListView listView = null;
    public RecyclerView recyclerView = null;

    public List<CustomerRecord> bizList = null;
    public CustomerRecord selectedItem = null;
    public CustomerRecord currentItem = null;
    public String pendingName = "";
    public CustomerRecord[] itemArray = null;
    public boolean[] checkedFlags = null;
    public String[] itemLabels = null;

    public j.a_2 dialogBuilder = null;
    public boolean firstRun = true;
    public boolean hasError = false;
    public Activity hostActivity = null;
    public BusinessInsightActivity activityRef = null;
    public BillingDatabaseHelper dbHelper = null;
    public String customerName = "";
    public String email = "";
    public String filterValueD = "";
    public String customerName2 = "";
    public DrawerLayout drawerLayout = null;
    /**
     * Read as bit flags in the drawer toggle below. Each set bit requests one navigation action.
     */
    public int pageIndex = 0;
    public int instanceIndex = 0;

    public boolean isBusy2;
    public VariantRecord[] recordArray;
    public Button attachDetachButton;
    public boolean isReady;
    public EditText resultOutput;
    public BusinessInsightListAdapter printer;
    public Bookmarks dataSource;
    public Map<Integer, String> labelMap;
    public Map<Integer, String> defaultLabels;
    public List<VariantRecord> entries;
    public Map<Integer, String> hintMap;
    public List<VariantRecord> entryList;
    public Map<Integer, String> excludedIds;
    public File exportFile;
    public String exportName;
    public String receiptFolderName;
    public boolean exportInProgress;
    public Map<Integer, TextStyle> backupFlags;
    public DataBasket[] fieldArray;
    public DataBasket selectedEntry;
    public boolean hasChanges;
    public HighlightListAdapter layoutHelper;
    public List<Template> resultList;
    public Template[] resultArray;

    public SimpleDateFormat dateFormat;
    public SimpleDateFormat dateFormatFile;
    public SimpleDateFormat dateFormat2;
    public int errorCode;

    /**
     * Creates the app folders off the UI thread. A failure is reported back through the activity's
     * hasError field.
     */
    public class LoadInsightTask extends AsyncTask<String, String, Object> {
        public Activity activity = null;

        @Override
        public void onPreExecute() {}

        @Override
        public Object doInBackground(String... args) {
            try {
                // hasError belongs to the outer activity, so it is reset here before this run can
                // set it.
                hasError = false;
                createAppFolders(activity);
            } catch (Exception e) {
                hasError = true;
            }
            return "Executed";
        }

        @Override
        public void onPostExecute(Object result) {
            // Runs on the UI thread, so the failure handler may touch views. The flag is cleared
            // afterwards so the same failure is not reported twice.
            if (hasError) {
                handleFolderCreationFailure();
                hasError = false;
            }
        }
    }

    /**
     * Reloads the shared settings for the EstimateBill screen. Entries are cleared first so the
     * import does not add to stale ones. Any exception is swallowed, which can leave the settings
     * cleared.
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
     * Marker type handed to RecyclerItemClickListener. The anonymous instance below adds
     * onItemClick and onItemLongClick.
     */
    public interface ItemClickCallback {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        PreferenceManager.setDefaultValues(this, R.xml.preferences, false);
        // The stored language preference defaults to "en" when unset.
        String language= PreferenceManager.getDefaultSharedPreferences(this).getString(
                "listPref", "en");
        String langOption= "en";
        final String[] languageList= new String[] {
                "ar", "bn", "da", "de", "en", "es",   "fa",     "fr", "iw", "hi",
                "in", "it", "ja", "ko", "nl",   "nn", "pl", "pt", "ru", "sv",
                "tr", "zh", "ur"
        };
        // The bound 23 must equal languageList.length, so adding a code means changing both. A
        // trimmed code that is not in the list leaves langOption at "en".
        for(int i=0; i < 23; i++) {
            if (language.trim().equals(languageList[i])) {
                langOption = language.trim();
                break;
            }
        }
        // A fresh Configuration is used, so only the locale is applied. This must run before
        // setContentView so that inflated layouts pick up the localized strings.
        Configuration config = new Configuration();
        config.locale = new Locale(langOption);
        getResources().updateConfiguration(config, null);
        // -1 means no pending index. A pending value is used once and then reset. Otherwise the
        // instance takes selectedIndex and advances it. Example: selectedIndex 3 gives this
        // instance 3 and leaves 4 for the next.
        if (AppConstants.noSelection != -1) {
            instanceIndex = AppConstants.noSelection;
            AppConstants.noSelection = -1;
        } else {
            instanceIndex = AppConstants.selectedIndex;
            AppConstants.selectedIndex = instanceIndex + 1;
        }
        setContentView(R.layout.activity_business_insight);
        this.setTitle("");
        hostActivity = this;
        activityRef = this;

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        v(toolbar);
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) { a.a.a.a.a_2.o(); }
        // ObjectAnimator.ofArgb needs API 21. It animates the status bar from its current colour
        // to the target colour.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            int colorFrom= getWindow().getStatusBarColor();
            int colorTo= b.f.e.a_2.b(hostActivity, R.color.coolestRealTransRed1);
            ObjectAnimator statusBarColorAnim= ObjectAnimator.ofArgb(getWindow(),
                    "statusBarColor", colorFrom, colorTo);
            statusBarColorAnim.start();
        }

        contentView = this.findViewById(android.R.id.content);
        drawerLayout = findViewById(R.id.drawer_layout);
        b.a.k.c_2 toggle = new b.a.k.c_2(
                this, drawerLayout, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close
        ) {
            @Override
            public void c(View drawerView) { super.c(drawerView); }

            @Override
            public void d(View drawerView) {
                super.d(drawerView);

                // One action runs per callback, in this priority order. The AND mask clears the
                // handled bit. Example: pageIndex 0x06 runs the preferences screen, and 0x06 &
                // 0xfb leaves 0x02, so the profile screen runs on the next callback.
                if ((pageIndex & 0x04) != 0) {
                    Intent intent= new Intent(hostActivity, WeBillPreferencesActivity.class);
                    startActivity(intent);
                    pageIndex &= 0xfb;
                } else if ((pageIndex & 0x02) != 0) {
                    Intent intent= new Intent(hostActivity, ProfileActivity.class);
                    startActivity(intent);
                    pageIndex &= 0xfd;
                } else if ((pageIndex & 0x10) != 0) {
                    shareApp();
                    pageIndex &= 0xef;
                } else if ((pageIndex & 0x20) != 0) {
                    sendEmail();
                    pageIndex &= 0xdf;
                } else if ((pageIndex & 0x01) != 0) {
                    // When no app handles the market: scheme, the ActivityNotFoundException falls
                    // through to the web store page.
                    Uri uriPlayStore= Uri.parse("market://details?id=com.abillcompany.abill");
                    Intent intent= new Intent(Intent.ACTION_VIEW, uriPlayStore);
                    // These flags keep the store page out of this task's back stack.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY |
                            Intent.FLAG_ACTIVITY_MULTIPLE_TASK | Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
                    try {
                        startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                        intent= new Intent(Intent.ACTION_VIEW, Uri.parse(
                                "http://play.google.com/store/apps/details?id=com.abillcompany.abill"));
                        startActivity(intent);
                    }
                    pageIndex &= 0xfe;
                } else if ((pageIndex & 0x40) != 0) {
                    Intent intent= new Intent(hostActivity, FAQActivity.class);
                    startActivity(intent);
                    pageIndex &= 0xbf;
                } else if ((pageIndex & 0x80) != 0) {
                    showAboutDialog();
                    pageIndex &= 0x7f;
                } else if ((pageIndex & 0x0100) != 0) {
                    showMoreApps();
                    pageIndex &= 0xff;
                } else if ((pageIndex & 0x0200) != 0) {
                    Intent intent= new Intent(Intent.ACTION_VIEW, Uri.parse(
                            "https://vendor-site.example/privacy-policy"));
                    startActivity(intent);
                    pageIndex &= 0x1ff;
                } else if ((pageIndex & 0x0400) != 0) {
                    Intent intent= new Intent(Intent.ACTION_VIEW, Uri.parse(
                            "https://vendor-site.example/"));
                    startActivity(intent);
                    pageIndex &= 0x3ff;
                }
            }
        };
        drawerLayout.setDrawerListener(toggle);
        toggle.f();

        NavigationView navigationView= findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);
        sensorManager= (SensorManager) getSystemService(Context.SENSOR_SERVICE);

        listView= (ListView) findViewById(R.id.listViewNote);
        recyclerView = (RecyclerView) findViewById(R.id.recycleDescSrv);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getApplicationContext());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(new b.p.c.k());
        recyclerView.h(new l(this, 1));
        // pos indexes entryList. Any exception, including an out-of-range index, is swallowed, so
        // a stale position does nothing.
        recyclerView.p.add(new RecyclerItemClickListener(this, recyclerView,
                new ItemClickCallback() {
                    public void onItemClick(View view, final int pos){
                        try {
                            if(entryList != null && entryList.size() > 0) {
                                final VariantRecord selected = entryList.get(pos);
                                // When resourceFlag is nonzero the title comes from the string
                                // resource nameResId; otherwise the stored name is used.
                                String title= (selected.resourceFlag != 0L) ? hostActivity.getString((int) selected.nameResId) : selected.name;
                                // Records with type 1 or category 1 open the capture dialog with
                                // the raw name and value. All others open the edit dialog.
                                if((selected.type == 1) || (selected.category == 1)) {
                                    showCaptureDialog(selected.name, selected.value);
                                } else {
                                    showEditDialog(title, (int) selected.id, selected, selected.type);
                                }
                            }
                        } catch (Exception e){}
                    }

                    public void onItemLongClick(View view, final int pos){
                        try {
                            if(entryList != null && entryList.size() > 0) {
                                final VariantRecord selected = entryList.get(pos);
                                if (selected.resourceFlag != 0L) {
                                    hostActivity.getString((int) selected.nameResId);
                                }
                                // On long press, type 1 or category 1 records still open the
                                // capture dialog. All others open the date-time picker for the
                                // record id.
                                if((selected.type == 1) || (selected.category == 1)) {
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
                    // A vertical swipe closes the list when it is showing. Otherwise it clears the
                    // inputs.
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
        // errorCode holds the helper's size limit, not an error.
        dbHelper = DatabaseHolder.getInstance();
        errorCode = dbHelper.getSizeLimit();
        // The settings store is static, so it is built once and kept for later instances in the
        // same process.
        if (AppConstants.currentSettings == null) {
            AppConstants.currentSettings = new DictionaryStore(this, dbHelper);
        }

        // The builder gets its message here. Its Yes/No buttons are attached further below, before
        // the overwrite dialog can first be shown.
        dialogBuilder= new j.a_2(hostActivity);
        String alertMessage= getString(R.string.statement_exist);
        dialogBuilder.a.f = alertMessage;
        int themeId = j.e(hostActivity, 0);
        new AlertController.b_2(new ContextThemeWrapper(hostActivity, j.e(hostActivity, themeId)));
        int themeId2 = j.e(hostActivity, 0);
        new AlertController.b_2(new ContextThemeWrapper(hostActivity, j.e(hostActivity, themeId2)));
        final Resources resources = getResources();

        // Returning false lets the toolbar still receive the touch after the list is hidden.
        toolbar.setOnTouchListener(new View.OnTouchListener() {
            @Override public boolean onTouch(View v, MotionEvent event) {
                hideListView();
                return false;
            }
        });
        // The field names do not match the layout ids. addressEdit and amountEdit are bound to the
        // date text fields.
        customerNameField1 = (EditText) findViewById(R.id.editTextCustName1);
        customerNameField2 = (EditText) findViewById(R.id.editTextCustName2);
        addressEdit = (EditText) findViewById(R.id.editTextDate1);
        resultField = (VariantEnabledEditText) findViewById(R.id.editTextNoteContent);
        amountEdit = (EditText) findViewById(R.id.editTextDate2);

        Button buttonSelect1= (Button) findViewById(R.id.btnCustName1);
        Button buttonSelect4= (Button) findViewById(R.id.btnCustName2);
        Button buttonSelect2= (Button) findViewById(R.id.buttonDate1);
        Button buttonSelect3= (Button) findViewById(R.id.buttonDate2);

        // Each label gets a from/to suffix. Example: a button reading "Name" becomes "Name [ " +
        // from_text + " ]".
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
        // Opens the camera/drawing screen with act 13 and finishes this activity, so Back does not
        // return here.
        buttonSelect12.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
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
        // Hides the list directly instead of calling hideListView, and lets the field keep the
        // touch.
        resultOutput.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                listView.setVisibility(View.INVISIBLE); return false;
            }
        });

        // Returning false leaves the touch to the EditText, so the cursor and keyboard still work.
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
        // Opens the data basket picker. Nothing is shown while fieldArray is null.
        buttonSelect11.setOnClickListener(new View.OnClickListener() { @Override
            public void onClick(View v) {
                listView.setVisibility(View.INVISIBLE);
                // Uses the current basket as the selection, or a blank DataBasket when none is
                // chosen yet.
                DataBasket[] selection= new DataBasket[1];
                selection[0] = new DataBasket();

                if (selectedEntry != null) {
                    selection[0] = selectedEntry;
                }
                if (fieldArray != null) {
                    layoutHelper =
                            new HighlightListAdapter(parent.hostActivity, fieldArray,
                                    selection, resources, 1);
                    // The adapter is detached before the new one is set so the list rebinds from
                    // scratch.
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
                    // hasChanges routes the next list tap to the basket-save branch.
                    hasChanges = true;
                    isReady = false;
                }
            }
        });
        buttonSelect15.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listView.setVisibility(View.INVISIBLE);
                // When resultOutput is null or either check on it holds, the user is asked to
                // select a template and nothing is generated.
                if(resultOutput == null || c.a.b.a.a_2.w(resultOutput, "") ||
                        c.a.b.a.a_2.v(resultOutput)) {
                    showSnackbar(hostActivity.getString(R.string.template_selection));
                    return;
                }
                    try {
                        // Data is refreshed, variants are cached and the statement is prepared
                        // before recalculation. The template name then becomes the prefix for the
                        // output.
                        refreshInsightData();
                        rebuildVariantCache();
                        prepareStatement();
                        if (dataChanged) { dataChanged = false; }
                        recalculateItems();
                        dataSource.prefix= resultOutput.getText().toString().trim();
                        exportName= hostActivity.getString(R.string.biz_menu);
                        receiptFolderName = "PayReceipt";
                        File billsFolder;
                        // From API 30 (R) the folder sits under public Documents; before that it
                        // sits at the external storage root.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                            billsFolder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS) +
                                    File.separator + "smartfree");
                        } else {
                            billsFolder = new File(Environment.getExternalStorageDirectory() +
                                    File.separator + "smartfree");
                        }
                        // Example: <Documents>/smartfree/PayReceipt/<biz_menu>.jpg.
                        String fileName = (exportName.isEmpty() || exportName.equals("")) ?
                                "" : (billsFolder.getPath() + File.separator + receiptFolderName + File.separator +
                                exportName + ".jpg");
                        exportFile = new File(fileName);

                        // Without an existing image the statement is generated at once. Otherwise
                        // the overwrite confirmation decides.
                        if (exportFile == null || !exportFile.exists()) {
                            firstRun = false;
                            GenerateStatementTask task = new GenerateStatementTask();
                            task.context = hostActivity;
                            task.execute(new String[] {""});
                        } else {
                            String outputFormat= hostActivity.getString(R.string.want_to_overwrite);
                            // The overwrite prompt is shown in red.
                            dialogBuilder.a.h = Html.fromHtml(
                                    "<font color='#FF0000'>" + outputFormat + "</font>");
                            j dialog1 = dialogBuilder.f();
                            dialog1.d(DialogInterface.BUTTON_NEGATIVE).
                                    setTextColor(Color.BLACK);
                            dialog1.d(DialogInterface.BUTTON_POSITIVE).
                                    setTextColor(Color.BLACK);
                            dialog1.getWindow().setBackgroundDrawableResource(R.color.transparentWhite);
                            DisplayMetrics displayMetrics = new DisplayMetrics();
                            getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
                            int width = displayMetrics.widthPixels;
                            int height = displayMetrics.heightPixels;
                            WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
                            lp.copyFrom(dialog1.getWindow().getAttributes());
                            // The dialog is sized to 75% of the screen width and 33% of its
                            // height. Example: a 1080x2340 screen gives 810x772 pixels.
                            lp.width = (int)(width * 0.75f);
                            lp.height = (int)(height * 0.33f);
                            dialog1.getWindow().setAttributes(lp);
                        }
                } catch (Exception e) {}
            }
        });
        // Yes regenerates the statement and overwrites the existing image.
        dialogBuilder.d(getString(R.string.string_yes), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                firstRun = false;
                dialog.cancel();
                GenerateStatementTask task = new GenerateStatementTask();
                task.context = hostActivity;
                task.execute(new String[] {""});
            }
        });
        // No keeps the existing image and opens it in an image viewer instead.
        dialogBuilder.c(getString(R.string.string_no), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                firstRun = false;
                dialog.cancel();
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_VIEW);
                intent.setDataAndType(Uri.fromFile(exportFile), "image/*");
                startActivity(intent);
            }
        });
        // Shares the statement image when it exists. Otherwise it shares text only.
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
                // Despite its name, empty is true when the statement image exists.
                empty= fileCache.exists();

                Intent intent;
                if(empty) {
                    if(entryList != null && entryList.size() > 0) {
                        // Each entry whose id is not in excludedIds adds "name      value", a
                        // newline, the separator line and another newline.
                        for(int loop1 = 0; loop1 < entryList.size(); loop1++) {
                            if(excludedIds == null || !excludedIds.containsKey((int) entryList.get(loop1).id)) {
                                sb.append(entryList.get(loop1).name); sb.append("      ");
                                sb.append(entryList.get(loop1).value);
                                sb.append("\n"); sb.append("'''''' '''' ''''''"); sb.append("\n");
                            }
                        }
                    }
                    firstRun = false;
                    intent = new Intent();
                    intent.setAction(Intent.ACTION_SEND);
                    intent.setType("image/*.*");
                    intent.putExtra(Intent.EXTRA_SUBJECT, hostActivity.getString(R.string.biz_menu));
                    intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(fileCache));
                    // With textAttach on, the entry text is sent. On the Default plan a promotion
                    // line is appended to it. With textAttach off, only Default-plan users get a
                    // text, and it is the promotion line alone.
                    if(PreferenceManager.getDefaultSharedPreferences(hostActivity).
                            getBoolean("textAttach", false)) {
                        if(UsageLimits.plan != decision) {
                            intent.putExtra(Intent.EXTRA_TEXT, sb.toString());
                        } else {
                            intent.putExtra(Intent.EXTRA_TEXT, sb.toString() + "\n"
                                    + "... \n\nFree limited, download now! https://play.google.com/store/apps/details?id=com.abillcompany.abilldemo");
                        }
                    } else {
                        if(UsageLimits.plan == decision) {
                            intent.putExtra(Intent.EXTRA_TEXT,
                                    "... \n\nFree limited, download now! https://play.google.com/store/apps/details?id=com.abillcompany.abilldemo");
                        }
                    }
                } else {
                    // Without an image the same text is shared as text/plain, after a notice that
                    // no statement was found.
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
                        if (UsageLimits.plan != decision) {
                            intent.putExtra(Intent.EXTRA_TEXT, sb.toString());
                        } else {
                            intent.putExtra(Intent.EXTRA_TEXT, sb.toString() + "\n"
                                    + "... \n\nFree limited, download now! https://play.google.com/store/apps/details?id=com.abillcompany.abilldemo");
                        }
                    } else {
                        if (UsageLimits.plan == decision) {
                            intent.putExtra(Intent.EXTRA_TEXT,
                                    "... \n\nFree limited, download now! https://play.google.com/store/apps/details?id=com.abillcompany.abilldemo");
                        }
                    }
                }
                startActivity(Intent.createChooser(intent, hostActivity.getString(R.string.share_using)));
            }
        });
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
                    b.o.b_2 photoPrinter = new b.o.b_2(hostActivity);
                    photoPrinter.b_4 = 1;
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    // ARGB_8888 decodes at full colour depth for printing.
                    options.inPreferredConfig = Bitmap.Config.ARGB_8888;
                    Bitmap bitmap = BitmapFactory.decodeFile(filePath, options);

                    photoPrinter.b(hostActivity.getString(R.string.print_me), bitmap);
                } else {
                    showSnackbar(hostActivity.getString(R.string.no_statement_found));
                }
            }
        });
        // Emails the statement, attaching the image when it exists.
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
                        if(UsageLimits.plan != decision) {
                            emailIntent.putExtra(Intent.EXTRA_TEXT, sb.toString());
                        } else {
                            emailIntent.putExtra(Intent.EXTRA_TEXT, sb.toString() + "\n"
                                    + "... \n\nFree limited, download now! https://play.google.com/store/apps/details?id=com.abillcompany.abilldemo");
                        }
                    } else {
                        if (UsageLimits.plan == decision) {
                            emailIntent.putExtra(Intent.EXTRA_TEXT,
                                    "... \n\nFree limited, download now! https://play.google.com/store/apps/details?id=com.abillcompany.abilldemo");
                        }
                    }
                    emailIntent.putExtra(Intent.EXTRA_STREAM, filePathURIPhoto);
                    // The type set last wins. message/rfc822 limits the chooser to mail apps,
                    // replacing the text/plain set above.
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
                        if (UsageLimits.plan != decision) {
                            emailIntent.putExtra(Intent.EXTRA_TEXT, sb.toString());
                        } else {
                            emailIntent.putExtra(Intent.EXTRA_TEXT, sb.toString() + "\n"
                                    + "... \n\nFree limited, download now! https://play.google.com/store/apps/details?id=com.abillcompany.abilldemo");
                        }
                    } else {
                        if (UsageLimits.plan == decision) {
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

        // Customer picker for the first field. dirty routes the chosen row to customerNameField1.
        // Nothing opens while itemArray is null.
        buttonSelect1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isReady = false;
                if(listView == null) { return; }
                // The one-element array holds a blank placeholder selection for the adapter.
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
        // Customer picker for the second field. flagI routes the chosen row to customerNameField2.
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
        // Routes a tap by the mode flags. flagL ignores it. flagK suppresses every branch in the
        // first group. Otherwise hasChanges saves a basket, isBusy2 edits a variant record and
        // isReady fills in the template. With none of those set, flagI or dirty fills a customer
        // field.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if(flagL) { } else {
                    hideListView();
                    if(flagK || isBusy2 || hasChanges || isReady) {
                        if(!flagK) {
                            if(hasChanges) {
                                hintMap.clear();
                                // position indexes fieldArray, so the list must still show the
                                // basket adapter.
                                DataBasket basket = fieldArray[position];
                                selectedEntry = basket;
                                int basketId = (int) basket.id;

                                // variants already attached to the chosen basket
                                List<VariantRecord> userDefinedEntries = new ArrayList<VariantRecord>();
                                SQLiteDatabase database = dbHelper.getWritableDatabase();
                                try {
                                    // Reads the variants already attached to the chosen basket,
                                    // skipping VariantID 0. basketId is an int, so the
                                    // concatenated SQL holds only a number.
                                    Cursor cursor = database.rawQuery("SELECT C.VariantID, D.VariantName FROM VariantTbl AS D JOIN DataBasketTblV2 AS C ON C.VariantID= D.VariantID WHERE C.DataBaskID="
                                            + basketId + " AND C.VariantID <> 0 ", null);
                                    if (cursor != null && cursor.moveToFirst()) {
                                        do {
                                            VariantRecord record = new VariantRecord();
                                            record.id = cursor.getInt(0);
                                            record.name = cursor.getString(1);
                                            record.resourceFlag = 0L;
                                            userDefinedEntries.add(record);
                                        } while (cursor.moveToNext());
                                        cursor.close();
                                    }
                                } catch (Exception e) {}
                                // An empty result becomes null so the matching loop below is
                                // skipped.
                                if (userDefinedEntries.size() == 0) {
                                    userDefinedEntries = null;
                                }
                                if (selectedEntry != null) {
                                    excludedIds = dbHelper.getBasketVariantIds((int) selectedEntry.id);
                                } else {
                                    excludedIds = null;
                                }

                                basket.id = selectedEntry.id;

                                // variants that are not bound to an application
                                List<VariantRecord> inactiveVariants = new ArrayList<VariantRecord>();
                                SQLiteDatabase database2 = dbHelper.getWritableDatabase();
                                try {
                                    // SELECT * is read by column position (0, 9, 19, 25, 26), so
                                    // these reads depend on VariantTbl's column order.
                                    Cursor cursor = database2.rawQuery("SELECT * FROM VariantTbl WHERE VarApplication= 0",
                                            null);
                                    if (cursor != null && cursor.moveToFirst()) {
                                        do {
                                            VariantRecord record = new VariantRecord();
                                            record.id = cursor.getInt(0);
                                            record.attribute = cursor.getString(9);
                                            record.selectedFlag = cursor.getInt(19);
                                            record.primaryOption = cursor.getInt(25);
                                            record.secondaryOption = cursor.getInt(26);
                                            inactiveVariants.add(record);
                                        } while (cursor.moveToNext());
                                        cursor.close();
                                    }
                                } catch (Exception e) {}
                                List<VariantRecord> allVariants = null;
                                if (inactiveVariants.size() != 0) {
                                    allVariants = inactiveVariants;
                                }
                                // Unbound variants that are already attached to the basket are
                                // marked selected and checked, and the basket is flagged as having
                                // variants.
                                if(userDefinedEntries != null && userDefinedEntries.size() > 0) {
                                    for (int loop1 = 0; loop1 < userDefinedEntries.size(); loop1++) {
                                        for (int loop2 = 0; allVariants != null && loop2 < allVariants.size(); loop2++) {
                                            final VariantRecord userVariant= allVariants.get(loop2);
                                            if (userDefinedEntries.get(loop1).id == userVariant.id) {
                                                basket.variantFlag = 1L;
                                                userVariant.selectedFlag = 1; userVariant.checked = true;
                                                allVariants.set(loop2, userVariant);
                                            }
                                        }
                                    }
                                }
                                // A result of 1 clears the inputs, ends basket mode and reloads.
                                // Any other result leaves the screen as it is.
                                switch (dbHelper.saveDataBasket(basket, allVariants)) {
                                    case 1:
                                        clearInputs();
                                        hasChanges = false; reloadData();
                                        break;
                                    default:
                                }
                            } else {
                                if(isBusy2) {
                                    // position indexes recordArray in this mode.
                                    final VariantRecord selected= recordArray[position];
                                    String title = (selected.resourceFlag != 0L) ?
                                            hostActivity.getString((int) selected.nameResId) : selected.name;
                                    showEditDialog(title, (int) selected.id, selected, selected.type);
                                } else {
                                    if (isReady) {
                                        final String nameValue;
                                        // The template name fills resultOutput. A blank name sets
                                        // empty text.
                                        if(resultList != null && resultList.get(position) != null) {
                                            nameValue = resultList.get(position).name;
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
                        // The tapped customer becomes the current item for the second field, and
                        // the pending name is dropped before refreshing.
                        if (flagI) {
                            CustomerRecord selected= itemArray[position];
                            customerNameField2.setText(selected.name);
                            currentItem = selected;
                            pendingName = "";
                            refreshForSelection();
                        } else {
                            if (dirty) {
                                CustomerRecord selected= itemArray[position];
                                customerNameField1.setText(selected.name);
                                selectedItem = selected;
                                pendingName = "";
                                refreshForSelection();
                            }
                        }
                    }
                }
                dataChanged = false;
            }
        });
        attachDetachButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v){
                // Toggles the template list. isReady is set only when the adapter has rows, so
                // with an empty list the next press rebuilds it again.
                if(isReady == false) {
                    // Arrays.asList gives a fixed-size list backed by resultArray.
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

        AppConstants.fontFamilies = getResources().getStringArray(R.array.font_family);
        AppConstants.fontStyles = getResources().getStringArray(R.array.font_style);
        AppConstants.fontSizes = getResources().getStringArray(R.array.font_size);
        // titlesById refers to the same map as labelMap, so the puts below also change labelMap.
        // Ids 23, 24 and 29–34 get empty titles.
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

        // Folder creation starts only after all listeners are in place.
        LoadInsightTask task = new LoadInsightTask();
        task.activity = hostActivity;
        task.execute(new String[]{""});
        // A trimmed, case-insensitive match of ANDROID_ID against a listed entry sets the
        // Subscription plan. The first match stops the search and null entries are skipped. Any
        // exception leaves the plan unchanged.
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
                    UsageLimits.plan = UsageLimits.Plan.Subscription;
                    break;
                }
            }
        } catch (Exception e) {}
    }
}
