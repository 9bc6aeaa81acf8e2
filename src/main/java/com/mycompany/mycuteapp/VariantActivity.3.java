package com.mycompany.mycuteapp;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.provider.Settings;
import android.text.Html;
import android.text.Spanned;
import android.util.DisplayMetrics;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.Spinner;

import androidx.appcompat.app.AlertController;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import app.ui.ActivityTouchListener;
import app.ui.ApplyTextOnClickListener;
import app.CalculationDialog;
import app.ui.CanvasTouchListener;
import app.ui.CheckableListAdapter2;
import app.ui.DateChangeListener;
import app.ui.ItemListAdapter2;
import app.ui.NamedTimeClickListener;
import app.ui.TimeStampClickListener;
import app.ui.TouchFlagListener;
import app.ui.VariantEntryClickListener;
import app.ui.VariantFillClickListener;
import app.ui.VariantFirstTouchListener;
import app.ui.VariantInfoClickListener;
import app.ui.VariantInsertClickListener;
import app.ui.VariantModeTouchListener;
import app.ui.VariantResetListener;
import app.ui.VariantSaveListener;
import app.ui.VariantSecondTouchListener;
import app.ui.VariantTouchListener;
import app.ui.VariantTouchListener2;
import app.ui.VariantTouchListener3;
import app.ui.VariantTouchListener4;
import app.calc.ui.Calculator;
import app.config.AppConstants;
import app.config.Option;
import app.ui.AppState;
import app.db.BillingDatabaseHelper;
import app.db.DictionaryStore;
import app.model.VariantRecord;
import app.text.layout.Attribute;
import app.text.layout.Caption;
import app.text.layout.Token;
import app.usage.UsageLimits;
import b.a.k.j;
import b.a.k.k;

import com.abillcompany.abilldemo.R;
import com.google.android.material.navigation.NavigationView;

import common.StringUtils;
import compat.ColorUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Screen for creating, updating and deleting variants. A variant holds a name, a short
 * description, a default value that is either text or an image, an optional calculation, a decimal
 * place setting and a function type. On the default plan, creation is capped by variant counts.
 */
public class VariantActivity extends k implements NavigationView.OnNavigationItemSelectedListener,
        View.OnTouchListener, SensorEventListener {
    public static ProgressDialog progressDialog;
    public ImageView headerImage;
    public SensorManager sensorManager;
    public long lastSensorTime;
    public String inputText = "";
    public String selectedTime = "";
    public long firstShakeTime = 0L;
    public int shakeCount = 0;
    public float accelX = 0.0F;
    public float accelY = 0.0F;
    public float accelZ = 0.0F;
    public View snackbarAnchor = null;
    /**
     * Used only by code outside onCreate.
     */
    public Token[] formItems = null;
    public Token[] filteredItems = null;
    /**
     * Passed unchanged to every CalculationDialog this screen opens.
     */
    public Map<Integer, ArrayList<Integer>> dependencyMap = new HashMap<>();
    public Activity hostActivity = null;
    public DrawerLayout drawerLayout = null;
    // Bit flags of the drawer item chosen, handled once the drawer has closed
    public int currentPage = 0;
    public int activityIndex = 0;
    public ListView listView = null;
    public BillingDatabaseHelper dataHelper = null;

    // Dialog builders
    public j.a_2 confirmDialog = null;
    public j.a_2 statusDialog = null;
    public j.a_2 calcInfoDialogBuilder = null;
    public j.a_2 decimalDialogBuilder = null;
    public j.a_2 addCalcDialogBuilder = null;
    public j.a_2 attachImageDialogBuilder = null;
    public j.a_2 formatDialogBuilder = null;
    public j.a_2 functionDialogBuilder = null;

    public Button saveButton = null;
    // Delete button; in select mode it deletes the checked variants
    public Button secondaryButton = null;
    /**
     * True while listView shows the checkable adapter. In that state the next press of
     * secondaryButton deletes the checked rows instead of asking about currentVariant.
     */
    public boolean selectMode = false;
    public EditText nameInput = null;
    public EditText valueInput = null;
    public EditText codeInput = null;
    public Button formatButton = null;
    /**
     * Exactly one of isSaving or isDirty is set whenever listView is opened. It decides which
     * array a list position indexes: isSaving picks variants, isDirty picks allVariants.
     */
    public boolean isSaving = false;
    public boolean isDirty = false;
    public Option[] fieldTypes = null;
    public VariantRecord currentVariant = null;
    public VariantRecord[] variants = null;
    public VariantRecord[] allVariants = null;
    public ItemListAdapter2 variantAdapter = null;
    /**
     * Handed to CheckableListAdapter2 as the initial check state of the select-mode list.
     */
    public boolean[] selectedFlags = null;
    public String currentCalc = "";
    public ImageButton filterButton = null;
    public EditText amountInput = null;
    public String photoPath = "";
    public String currentFormat = "";
    public String lastAttachPath = "";
    public String lastFilePath = "";
    public boolean isPrinting = false;
    public boolean isExporting = false;
    public RadioButton firstRadio = null;
    public RadioButton optionTwoRadio = null;
    public EditText calculationEdit = null;
    public String currentEquation = "";
    public CheckBox enableCheckBox = null;
    public CheckBox optionTwoCheck = null;
    public Spinner decimalSpinner = null;
    public Spinner groupSpinner = null;
    public ListView searchListView = null;
    /**
     * Spinner position, not a decimal count. Position 0 stands for the stored decimalPlace 10, and
     * position n stands for n - 1.
     */
    public int decimalIndex = 0;
    public int minId = 0;
    public Map<Integer, String> formulaNames = new HashMap<>();
    public Map<Integer, String> extendedFormulaNames = new HashMap<>();
    public int pageIndex = 0;
    public int groupSpinnerIndex = 0;
    /**
     * Bit 0 of VariantRecord.flag. flagBit1 is bit 1, and extraFlags is bits 2 to 5 (four bits
     * wide when read back).
     */
    public int listSelectedMode = 0;
    public int flagBit1 = 0;
    public int columnCount = 0;
    public int extraFlags = 0;
    public int currentSelection = 0;
    public int lastPosition = 0;
    public ArrayList<Attribute> nameValueList = new ArrayList<>();
    public ArrayList<Attribute> nameValueBackup = new ArrayList<>();

    /**
     * Creates the app folders off the main thread. If that fails, the folder dialog is shown
     * afterwards on the main thread.
     */
    public class ActivityReloadTask extends AsyncTask<String, Integer, String> {
        public Activity activity = null;

        public ActivityReloadTask() {
        }

        @Override
        public String doInBackground(String... params) {
            try {
                // Reset before each run so an earlier failure does not show the dialog again.
                hadError = false;
                createFolders(activity);
            } catch (Exception err) {
                hadError = true;
            }
            return "Executed";
        }

        @Override
        public void onPostExecute(String result) {
            // onPostExecute runs on the main thread, so the dialog can be shown from here but not
            // from doInBackground.
            if (hadError) {
                showFolderBlankDialog();
                hadError = false;
            }
        }

        @Override
        public void onPreExecute() {
        }
    }

    /**
     * Clears the shared settings store and reloads it for the Variant screen. Exceptions are
     * ignored, so a failed import leaves the store empty.
     */
    public class DatabaseInitTask extends AsyncTask<String, Integer, String> {
        public DatabaseInitTask() {
        }

        @Override
        public String doInBackground(String... params) {
            try {
                AppConstants.currentSettings.clearEntries();
                AppConstants.currentSettings.importSource(AppConstants.Screen.Variant);
            } catch (Exception err) {
            }
            return "Executed";
        }

        @Override
        public void onPostExecute(String result) {
        }

        @Override
        public void onPreExecute() {
        }
    }

    /**
     * Sets the locale, builds the whole form, and wires every button, list and dialog. Finally it
     * starts folder creation and checks this device's ANDROID_ID against the subscription list.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // With readAgain false, the XML defaults are written only for keys that have never been
        // set, so user choices survive.
        PreferenceManager.setDefaultValues(this, R.xml.preferences, false);
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
        String selectedLang = "en";
        // An unknown or corrupted language value falls back to "en". Surrounding whitespace is
        // ignored.
        String langPref = preferences.getString("listPref", "en");
        String[] languages = {
                "ar", "bn", "da", "de", "en", "es",
                "fa", "fr", "iw", "hi", "in", "it",
                "ja", "ko", "nl", "nn", "pl", "pt",
                "ru", "sv", "tr", "zh", "ur"
        };
        // The saved value is accepted only if it exactly matches an entry, so a tag such as
        // "en-US" is not recognised.
        for (int i = 0; i < languages.length; i++) {
            if (langPref.trim().equals(languages[i])) {
                selectedLang = langPref.trim();
                break;
            }
        }
        // The locale must be applied before setContentView, otherwise the layout inflates with the
        // old language's strings.
        Configuration config = new Configuration();
        Locale locale = new Locale(selectedLang);
        config.locale = locale;
        getResources().updateConfiguration(config, null);

        // A pending noSelection value is used once and then cleared to -1. Otherwise this screen
        // takes the shared selectedIndex and advances it by one for the next screen.
        if (AppConstants.noSelection != -1) {
            activityIndex = AppConstants.noSelection;
            AppConstants.noSelection = -1;
        } else {
            activityIndex = AppConstants.selectedIndex;
            AppConstants.selectedIndex = activityIndex + 1;
        }
        setContentView(R.layout.activity_variant);
        hostActivity = this;
        // getStatusBarColor and ObjectAnimator.ofArgb exist only from API 21, so older devices
        // keep the theme colour.
        if (Build.VERSION.SDK_INT >= 21) {
            int startColour = getWindow().getStatusBarColor();
            int endColour = ContextCompat.getColor(hostActivity, R.color.coolestRealTransRed1);
            ObjectAnimator.ofArgb(getWindow(), "statusBarColor", new int[]{startColour, endColour}).start();
        }
        snackbarAnchor = findViewById(android.R.id.content);
        setTitle("");
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        v(toolbar);
        if (Build.VERSION.SDK_INT >= 24) {
            ColorUtils.applyApi24Settings();
        }
        searchListView = (ListView) findViewById(R.id.listViewSearch);
        drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        ViewGroup toolbarGroup = toolbar;
        b.a.k.c_2 toggle = new b.a.k.c_2(this, drawerLayout, toolbar,
                R.string.navigation_drawer_open, R.string.navigation_drawer_close) {
            @Override
            public void c(View drawerView) {
                super.c(drawerView);
            }

            // Only one drawer action runs per call, checked in this order: 4, 2, 0x10, 0x20, 1,
            // 0x40, 0x80, 0x100, 0x200, 0x400. Each branch clears its own bit after starting the
            // action.
            @Override
            public void d(View drawerView) {
                super.d(drawerView);
                if ((currentPage & 4) != 0) {
                    Intent nextScreen = new Intent(hostActivity, WeBillPreferencesActivity.class);
                    startActivity(nextScreen);
                    // The mask is only 8 bits wide, so it also zeroes every bit above 0xff. For
                    // example, 0x104 & 0xfb = 0, so a pending 0x100 request is dropped together
                    // with bit 4.
                    currentPage &= 0xfb;
                } else if ((currentPage & 2) != 0) {
                    Intent nextScreen = new Intent(hostActivity, ProfileActivity.class);
                    startActivity(nextScreen);
                    currentPage &= 0xfd;
                } else if ((currentPage & 0x10) != 0) {
                    applyPendingAction();
                    currentPage &= 0xef;
                } else if ((currentPage & 0x20) != 0) {
                    sendEmail();
                    currentPage &= 0xdf;
                } else if ((currentPage & 1) != 0) {
                    // The market: scheme opens the store app directly. When no app handles it,
                    // ActivityNotFoundException is caught below and the web page is opened
                    // instead.
                    Uri appUri = Uri.parse("market://details?id=com.example.invoiceapp");
                    Intent goToMarket = new Intent(Intent.ACTION_VIEW, appUri);
                    // NO_HISTORY keeps the store page off the back stack. NEW_DOCUMENT together
                    // with MULTIPLE_TASK opens it as a separate task, so Back returns here.
                    goToMarket.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_NEW_DOCUMENT
                            | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
                    try {
                        startActivity(goToMarket);
                    } catch (ActivityNotFoundException anf) {
                        Intent webIntent = new Intent(Intent.ACTION_VIEW,
                                Uri.parse("http://play.google.com/store/apps/details?id=com.example.invoiceapp"));
                        startActivity(webIntent);
                    }
                    currentPage &= 0xfe;
                } else if ((currentPage & 0x40) != 0) {
                    Intent nextScreen = new Intent(hostActivity, FAQActivity.class);
                    startActivity(nextScreen);
                    currentPage &= 0xbf;
                } else if ((currentPage & 0x80) != 0) {
                    showHelpDialog();
                    currentPage &= 0x7f;
                } else if ((currentPage & 0x100) != 0) {
                    showSubscriptionDialog();
                    // 0x100 & 0xff is 0, so this clears bit 0x100 and leaves bits 0 to 7 as they
                    // were.
                    currentPage &= 0xff;
                } else if ((currentPage & 0x200) != 0) {
                    Intent webIntent = new Intent(Intent.ACTION_VIEW,
                            Uri.parse("https://vendor.example/privacy-policy"));
                    startActivity(webIntent);
                    // 0x1ff keeps bits 0 to 8 and clears 0x200 and everything above it.
                    currentPage &= 0x1ff;
                } else if ((currentPage & 0x400) != 0) {
                    Intent webIntent = new Intent(Intent.ACTION_VIEW,
                            Uri.parse("https://vendor.example/"));
                    startActivity(webIntent);
                    currentPage &= 0x3ff;
                }
            }
        };
        drawerLayout.setDrawerListener(toggle);
        toggle.f();
        NavigationView navigationView = (NavigationView) findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);
        sensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
        RelativeLayout mainContent = (RelativeLayout) findViewById(R.id.content_variant);
        listView = (ListView) findViewById(R.id.listViewCust);
        dataHelper = AppState.getInstance();
        // One DictionaryStore is shared through AppConstants. It is created by the first screen
        // that finds none and is reused afterwards.
        if (AppConstants.currentSettings == null) {
            AppConstants.currentSettings = new DictionaryStore(this, dataHelper);
        }
        // These builders are created once and reused. Every handler sets the builder's message
        // again before f(), because the previous text would otherwise remain.
        calcInfoDialogBuilder = new j.a_2(hostActivity);
        decimalDialogBuilder = new j.a_2(hostActivity);
        addCalcDialogBuilder = new j.a_2(hostActivity);
        attachImageDialogBuilder = new j.a_2(hostActivity);
        formatDialogBuilder = new j.a_2(hostActivity);
        Activity hostRef = hostActivity;
        int themeStyle = j.e(hostRef, 0);
        new AlertController.b_2(new ContextThemeWrapper(hostRef, j.e(hostRef, themeStyle)));
        functionDialogBuilder = new j.a_2(hostActivity);
        confirmDialog = new j.a_2(hostActivity);
        String deleteText = getString(R.string.delete_variant1);
        // The delete dialog's title is set once here. Its message is filled in each time the
        // delete is requested.
        confirmDialog.a.f = deleteText;
        statusDialog = new j.a_2(hostActivity);
        // Left and right swipes behave the same. While either popup list is visible (0 is
        // View.VISIBLE), a swipe only closes it; otherwise the swipe clears the form.
        mainContent.setOnTouchListener(new CanvasTouchListener(this, false, null) {
            @Override
            public void onSwipeLeft() {
                if ((listView.getVisibility() == 0) || (searchListView.getVisibility() == 0)) {
                    if (listView.getVisibility() == 0) {
                        hideDropdown();
                    }
                    if (searchListView.getVisibility() == 0) {
                        hideSuggestions();
                    }
                } else {
                    clearForm();
                }
            }

            @Override
            public void onSwipeRight() {
                if ((listView.getVisibility() == 0) || (searchListView.getVisibility() == 0)) {
                    if (listView.getVisibility() == 0) {
                        hideDropdown();
                    }
                    if (searchListView.getVisibility() == 0) {
                        hideSuggestions();
                    }
                } else {
                    clearForm();
                }
            }

            @Override
            public void onSwipeUp() {
            }

            @Override
            public void onSwipeDown() {
            }

            @Override
            public void onTap(MotionEvent event) {
            }
        });
        Button nameButton = (Button) findViewById(R.id.buttonVariantName);
        Button descButton = (Button) findViewById(R.id.buttonIDChange);
        Button idButton = (Button) findViewById(R.id.buttonVariantID);
        ImageButton calcInfoButton = (ImageButton) findViewById(R.id.buttonCalculationInfo);
        Button decimalPlaceButton = (Button) findViewById(R.id.buttonDecimalPl);
        Button clearButton = (Button) findViewById(R.id.buttonClear);
        ImageButton infoButton = (ImageButton) findViewById(R.id.buttonFormatInfo);
        formatButton = (Button) findViewById(R.id.format);
        ImageButton imageButton = (ImageButton) findViewById(R.id.buttonImageInfo);
        ImageView imageView = (ImageView) findViewById(R.id.buttonAccountingInfo);
        ImageButton shareButton = (ImageButton) findViewById(R.id.buttonDataShare);
        ImageButton tempButton = (ImageButton) findViewById(R.id.buttonHilight);
        // 4 is View.INVISIBLE. This info icon appears only after a function other than the
        // placeholder is chosen in groupSpinner.
        imageView.setVisibility(4);
        ImageView listButton = (ImageView) findViewById(R.id.imageViewCalender);
        headerImage = (ImageView) findViewById(R.id.imageViewList);
        listButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The date and time picker is offered only for variants with type 0 and bizFlag
                // not 1. Other types get no response, and no variant at all shows the attach
                // prompt.
                if (currentVariant != null) {
                    if (currentVariant.type != 1L && currentVariant.bizFlag != 1) {
                        LayoutInflater inflater = LayoutInflater.from(hostActivity);
                        final View dialogView = inflater.inflate(R.layout.cal_view_one_date_time, null);
                        final EditText editTextTime = (EditText) dialogView.findViewById(R.id.editTextTime);
                        String timeText = editTextTime.getHint().toString();
                        timeText += " 23:59:59";
                        editTextTime.setHint(timeText);
                        final DatePicker datePicker = (DatePicker) dialogView.findViewById(R.id.datePicker1);
                        final Button buttonDate = (Button) dialogView.findViewById(R.id.buttonDate);
                        final Button buttonTime = (Button) dialogView.findViewById(R.id.buttonTime);
                        final Button buttonDateTime = (Button) dialogView.findViewById(R.id.buttonDateTime);
                        buttonDate.setText(getString(R.string.date));
                        buttonTime.setText(getString(R.string.time));
                        buttonDateTime.setText(getString(R.string.date) + " " + getString(R.string.time));
                        Calendar calendar = Calendar.getInstance();
                        // Calendar.MONTH is zero-based, so March is 2. That is why 1 is added when
                        // inputText is built. datePicker.init expects the zero-based value, so it
                        // gets localMonth as it is.
                        final int localYear = calendar.get(Calendar.YEAR);
                        final int localMonth = calendar.get(Calendar.MONTH);
                        final int currentDay = calendar.get(Calendar.DAY_OF_MONTH);
                        // inputText holds the chosen date in year-month-day order, and
                        // selectedTime holds hour:minute:second in 24-hour form. The listeners
                        // below read and update both.
                        inputText = localYear + "-" + ColorUtils.padDatePart(localMonth + 1) + "-"
                                + ColorUtils.padDatePart(currentDay);
                        selectedTime = ColorUtils.padTimePart(calendar.get(Calendar.HOUR_OF_DAY)) + ":"
                                + ColorUtils.padTimePart(calendar.get(Calendar.MINUTE)) + ":"
                                + ColorUtils.padTimePart(calendar.get(Calendar.SECOND));
                        editTextTime.setText(selectedTime);
                        datePicker.init(localYear, localMonth, currentDay, new DateChangeListener(VariantActivity.this));
                        j.a_2 builder = new j.a_2(hostActivity);
                        AlertController.b_2 alertParams = builder.a;
                        alertParams.t = dialogView;
                        alertParams.s = 0;
                        alertParams.u = false;
                        alertParams.m = true;
                        j dialog = builder.a();
                        // setLayoutDirection exists from API 17. Forcing LTR keeps the date and
                        // time layout from mirroring in the right-to-left languages offered above
                        // (ar, fa, iw, ur).
                        if (Build.VERSION.SDK_INT >= 17) {
                            dialog.getWindow().getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
                        }
                        dialog.show();
                        dialog.d(DialogInterface.BUTTON_NEGATIVE).setTextColor(Color.WHITE);
                        dialog.d(DialogInterface.BUTTON_POSITIVE).setTextColor(Color.WHITE);
                        buttonDate.setOnClickListener(new ApplyTextOnClickListener(VariantActivity.this, dialog));
                        buttonTime.setOnClickListener(
                                new TimeStampClickListener(VariantActivity.this, editTextTime, dialog));
                        buttonDateTime.setOnClickListener(
                                new NamedTimeClickListener(VariantActivity.this, editTextTime, dialog));
                    }
                } else {
                    // Reached when no variant is loaded. The user must create or pick a variant
                    // before attaching anything.
                    String msg = hostActivity.getString(R.string.new1_attach_image);
                    attachImageDialogBuilder.a.h = StringUtils.toHtml("<font color='#FF0000'>", msg, "</font>");
                    j attachImageDialog = attachImageDialogBuilder.f();
                    DisplayMetrics metrics = StringUtils.styleWindow(
                            StringUtils.styleButtons(attachImageDialog, -2, Color.BLACK, -1, Color.BLACK),
                            R.color.transparentWhite, attachImageDialog, Color.BLACK);
                    getWindowManager().getDefaultDisplay().getMetrics(metrics);
                    int foundWidth = metrics.widthPixels;
                    int foundHeight = metrics.heightPixels;
                    WindowManager.LayoutParams attachParams = new WindowManager.LayoutParams();
                    StringUtils.copyAttributes(attachImageDialog, attachParams);
                    // The dialog is sized from the screen. For example, a 1080 x 1920 display
                    // gives 810 x 633 pixels (0.75 of the width, 0.33 of the height, truncated).
                    attachParams.width = (int) (foundWidth * 0.75F);
                    attachParams.height = (int) (foundHeight * 0.33F);
                    attachImageDialog.getWindow().setAttributes(attachParams);
                }
            }
        });
        imageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                imageButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        listView.setVisibility(4);
                        hideSuggestions();
                        String msg = hostActivity.getString(R.string.latest2_image_file_size);
                        functionDialogBuilder.a.h = StringUtils.toHtml("<font color='#000000'>", msg, "</font>");
                        j funcDialog = functionDialogBuilder.f();
                        DisplayMetrics dm = StringUtils.styleWindow(
                                StringUtils.styleButtons(funcDialog, -2, Color.BLACK, -1, Color.BLACK),
                                R.color.transparentWhite, funcDialog, Color.BLACK);
                        getWindowManager().getDefaultDisplay().getMetrics(dm);
                        int dialogWidth = dm.widthPixels;
                        int dialogHeight = dm.heightPixels;
                        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
                        StringUtils.copyAttributes(funcDialog, lp);
                        lp.width = (int) (dialogWidth * 0.75F);
                        lp.height = (int) (dialogHeight * 0.33F);
                        funcDialog.getWindow().setAttributes(lp);
                    }
                });
            }
        });
        headerImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (currentVariant != null) {
                    if (currentVariant.type != 1L && currentVariant.bizFlag != 1) {
                        LayoutInflater inflator = LayoutInflater.from(hostActivity);
                        ArrayList<Attribute> maxFieldValues = null;
                        final View dialogView = inflator.inflate(R.layout.dialog_name_value_list, null);
                        j.a_2 dialogBuilder2 = new j.a_2(hostActivity);
                        dialogBuilder2.e(dialogView);
                        // Stored name/value pairs are looked up only for variant ids of 10000 or
                        // more. Lower ids open the dialog with all nine rows empty.
                        if (currentVariant != null && currentVariant.id >= 10000L) {
                            int maxPool = (int) currentVariant.id;
                            maxFieldValues = dataHelper.getNameValues(maxPool);
                        }
                        ImageButton copyButton = (ImageButton) dialogView.findViewById(R.id.buttonCopy);
                        ImageButton pasteButton = (ImageButton) dialogView.findViewById(R.id.buttonPaste);
                        ImageButton setButton = (ImageButton) dialogView.findViewById(R.id.buttonInsert);
                        ImageButton infoButton = (ImageButton) dialogView.findViewById(R.id.buttonInfo);
                        final CheckBox checkBox = (CheckBox) dialogView.findViewById(R.id.checkBoxEnable);
                        // The list is emptied on every open so rows from a previously shown
                        // variant do not carry over.
                        if (nameValueList != null) {
                            nameValueList.clear();
                        }
                        final EditText editName1 = (EditText) dialogView.findViewById(R.id.editTextname1);
                        final EditText editValue1 = (EditText) dialogView.findViewById(R.id.editTextvalue1);
                        editValue1.setOnTouchListener(new TouchFlagListener(VariantActivity.this));
                        final EditText editName2 = (EditText) dialogView.findViewById(R.id.editTextname2);
                        final EditText editValue2 = (EditText) dialogView.findViewById(R.id.editTextvalue2);
                        editValue2.setOnTouchListener(new VariantFirstTouchListener(VariantActivity.this));
                        final EditText editName3 = (EditText) dialogView.findViewById(R.id.editTextname3);
                        final EditText editValue3 = (EditText) dialogView.findViewById(R.id.editTextvalue3);
                        editValue3.setOnTouchListener(new VariantSecondTouchListener(VariantActivity.this));
                        final EditText editName4 = (EditText) dialogView.findViewById(R.id.editTextname4);
                        final EditText editValue4 = (EditText) dialogView.findViewById(R.id.editTextvalue4);
                        editValue4.setOnTouchListener(new VariantTouchListener3(VariantActivity.this));
                        final EditText editName5 = (EditText) dialogView.findViewById(R.id.editTextname5);
                        final EditText editValue5 = (EditText) dialogView.findViewById(R.id.editTextvalue5);
                        editValue5.setOnTouchListener(new VariantModeTouchListener(VariantActivity.this));
                        final EditText editName6 = (EditText) dialogView.findViewById(R.id.editTextname6);
                        final EditText editValue6 = (EditText) dialogView.findViewById(R.id.editTextvalue6);
                        editValue6.setOnTouchListener(new VariantTouchListener4(VariantActivity.this));
                        final EditText editName7 = (EditText) dialogView.findViewById(R.id.editTextname7);
                        final EditText editValue7 = (EditText) dialogView.findViewById(R.id.editTextvalue7);
                        editValue7.setOnTouchListener(new VariantTouchListener(VariantActivity.this));
                        final EditText editName8 = (EditText) dialogView.findViewById(R.id.editTextname8);
                        final EditText editValue8 = (EditText) dialogView.findViewById(R.id.editTextvalue8);
                        editValue8.setOnTouchListener(new ActivityTouchListener(VariantActivity.this));
                        final EditText editName9 = (EditText) dialogView.findViewById(R.id.editTextname9);
                        final EditText editValue9 = (EditText) dialogView.findViewById(R.id.editTextvalue9);
                        editValue9.setOnTouchListener(new VariantTouchListener2(VariantActivity.this));
                        if (maxFieldValues != null && maxFieldValues.size() > 0) {
                            for (int i = 0; i < maxFieldValues.size(); i++) {
                                // Attribute.flags selects the row from 1 to 9. Entries outside
                                // that range are skipped, and a later entry with the same number
                                // overwrites the earlier one.
                                switch (maxFieldValues.get(i).flags) {
                                    case 1: {
                                        editName1.setText(maxFieldValues.get(i).key);
                                        editValue1.setText(maxFieldValues.get(i).value);
                                    }
                                    break;
                                    case 2: {
                                        editName2.setText(maxFieldValues.get(i).key);
                                        editValue2.setText(maxFieldValues.get(i).value);
                                    }
                                    break;
                                    case 3: {
                                        editName3.setText(maxFieldValues.get(i).key);
                                        editValue3.setText(maxFieldValues.get(i).value);
                                    }
                                    break;
                                    case 4: {
                                        editName4.setText(maxFieldValues.get(i).key);
                                        editValue4.setText(maxFieldValues.get(i).value);
                                    }
                                    break;
                                    case 5: {
                                        editName5.setText(maxFieldValues.get(i).key);
                                        editValue5.setText(maxFieldValues.get(i).value);
                                    }
                                    break;
                                    case 6: {
                                        editName6.setText(maxFieldValues.get(i).key);
                                        editValue6.setText(maxFieldValues.get(i).value);
                                    }
                                    break;
                                    case 7: {
                                        editName7.setText(maxFieldValues.get(i).key);
                                        editValue7.setText(maxFieldValues.get(i).value);
                                    }
                                    break;
                                    case 8: {
                                        editName8.setText(maxFieldValues.get(i).key);
                                        editValue8.setText(maxFieldValues.get(i).value);
                                    }
                                    break;
                                    case 9: {
                                        editName9.setText(maxFieldValues.get(i).key);
                                        editValue9.setText(maxFieldValues.get(i).value);
                                    }
                                    break;
                                    default:
                                        break;
                                }
                            }
                        }
                        setButton.setOnClickListener(new VariantInsertClickListener(VariantActivity.this, editValue1,
                                editValue2, editValue3, editValue4, editValue5, editValue6, editValue7, editValue8,
                                editValue9));
                        // The checkbox reflects bit 0 of the variant's flag, as unpacked when the
                        // variant was loaded.
                        checkBox.setChecked(listSelectedMode != 0);
                        copyButton.setOnClickListener(new VariantEntryClickListener(VariantActivity.this, editName1,
                                editValue1, editName2, editValue2, editName3, editValue3, editName4, editValue4,
                                editName5, editValue5, editName6, editValue6, editName7, editValue7, editName8,
                                editValue8, editName9, editValue9));
                        pasteButton.setOnClickListener(new VariantFillClickListener(VariantActivity.this, editName1,
                                editValue1, editName2, editValue2, editName3, editValue3, editName4, editValue4,
                                editName5, editValue5, editName6, editValue6, editName7, editValue7, editName8,
                                editValue8, editName9, editValue9));
                        infoButton.setOnClickListener(new VariantInfoClickListener(VariantActivity.this));
                        // On the default plan a toast is shown, but the dialog still opens.
                        if (UsageLimits.currentPlan == UsageLimits.Plan.Default) {
                            String status = hostActivity.getString(R.string.latest2_list_name_val_sub);
                            showToast(status, hostActivity);
                        }
                        dialogBuilder2.a.m = true;
                        dialogBuilder2.d(getString(R.string.string_yes), new VariantSaveListener(VariantActivity.this,
                                checkBox, editName1, editValue1, editName2, editValue2, editName3, editValue3,
                                editName4, editValue4, editName5, editValue5, editName6, editValue6, editName7,
                                editValue7, editName8, editValue8, editName9, editValue9));
                        dialogBuilder2.c(getString(R.string.string_no), new VariantResetListener(VariantActivity.this));
                        j mainDialog = dialogBuilder2.a();
                        mainDialog.show();
                        StringUtils.colorButtons(mainDialog, -2, -1, -1, -1);
                    }
                } else {
                    String msg = hostActivity.getString(R.string.new1_attach_image);
                    attachImageDialogBuilder.a.h = StringUtils.toHtml("<font color='#FF0000'>", msg, "</font>");
                    j attachImageDialog = attachImageDialogBuilder.f();
                    DisplayMetrics metrics = StringUtils.styleWindow(
                            StringUtils.styleButtons(attachImageDialog, -2, Color.BLACK, -1, Color.BLACK),
                            R.color.transparentWhite, attachImageDialog, Color.BLACK);
                    getWindowManager().getDefaultDisplay().getMetrics(metrics);
                    int foundWidth = metrics.widthPixels;
                    int foundHeight = metrics.heightPixels;
                    WindowManager.LayoutParams attachParams = new WindowManager.LayoutParams();
                    StringUtils.copyAttributes(attachImageDialog, attachParams);
                    attachParams.width = (int) (foundWidth * 0.75F);
                    attachParams.height = (int) (foundHeight * 0.33F);
                    attachImageDialog.getWindow().setAttributes(attachParams);
                }
            }
        });
        // Stays disabled until a variant has been loaded from a list or has just been created.
        formatButton.setEnabled(false);
        formatButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDataRangeDialog();
            }
        });
        clearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clearForm();
            }
        });
        optionTwoRadio = (RadioButton) findViewById(R.id.radioButtonText);
        firstRadio = (RadioButton) findViewById(R.id.radioButtonImage);
        filterButton = (ImageButton) findViewById(R.id.imageButtonVariant);
        amountInput = (EditText) findViewById(R.id.editTextVariant);
        final RadioGroup group = (RadioGroup) findViewById(R.id.radioGroupVariant);
        enableCheckBox = (CheckBox) findViewById(R.id.checkBox);
        optionTwoCheck = (CheckBox) findViewById(R.id.checkRoundoff);
        calculationEdit = (EditText) findViewById(R.id.editTextCalculation);
        decimalSpinner = (Spinner) findViewById(R.id.spinnerDecimal);
        String[] spinnerItems1 = getResources().getStringArray(R.array.decimal_place);
        ArrayAdapter<String> spinnerAdapter1 = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item,
                spinnerItems1);
        decimalSpinner.setAdapter(spinnerAdapter1);
        decimalSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                decimalIndex = position;
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        groupSpinner = (Spinner) findViewById(R.id.spinDateTimeDiff);
        // A variant stores its function as this list position (functionType). Positions 9 to 34
        // are also matched by number in the info handler below, and 26 selects
        // extendedFormulaNames. New entries must therefore go at the end, or saved variants will
        // point at a different function.
        ArrayList<String> items = new ArrayList<>();
        items.add("--------");
        items.add(getString(R.string.latest_day_diff));
        items.add(getString(R.string.latest_hour_diff));
        items.add(getString(R.string.latest_min_diff));
        items.add(getString(R.string.latest_sec_diff));
        items.add(getString(R.string.latest_day_add));
        items.add(getString(R.string.latest_hour_add));
        items.add(getString(R.string.latest_min_add));
        items.add(getString(R.string.latest_sec_add));
        items.add(getString(R.string.latest_square_root));
        items.add(getString(R.string.latest_cube_root));
        items.add(getString(R.string.latest_func_pow));
        items.add(getString(R.string.latest_func_min));
        items.add(getString(R.string.latest_func_max));
        items.add(getString(R.string.latest_func_whole));
        items.add(getString(R.string.latest_func_part));
        items.add(getString(R.string.latest_func_equal));
        items.add(getString(R.string.latest_func_inequal));
        items.add(">");
        items.add("<");
        items.add(">=");
        items.add("<=");
        items.add(getString(R.string.latest_func_cat));
        items.add(getString(R.string.latest_func_cats));
        items.add(getString(R.string.latest_func_subs));
        items.add(getString(R.string.latest_func_rems));
        items.add(getString(R.string.latest_func_app_data));
        items.add(getString(R.string.latest_func_subsw));
        items.add(getString(R.string.latest_func_remsw));
        items.add(getString(R.string.latest_func_subsl));
        items.add(getString(R.string.latest_func_remsl));
        items.add(getString(R.string.latest_func_catl));
        items.add(getString(R.string.latest_func_ct));
        items.add(getString(R.string.latest_func_wt));
        items.add(getString(R.string.latest_func_lt));
        ArrayAdapter<String> spinnerAdapter2 = new ArrayAdapter<>(this, R.layout.spinner_item_rect_feature,
                items);
        groupSpinner.setAdapter(spinnerAdapter2);
        groupSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                groupSpinnerIndex = position;
                // Position 0 is the "--------" placeholder, meaning no function, so it hides the
                // info icon.
                if (position > 0) {
                    if (UsageLimits.currentPlan == UsageLimits.Plan.Default) {
                        String msg = hostActivity.getString(R.string.latest_time_date_msg);
                        showToast(msg, hostActivity);
                    }
                    imageView.setVisibility(0);
                } else {
                    imageView.setVisibility(4);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Maps the chosen position to its help text. 1 to 4 share the difference text and
                // 5 to 8 share the add text. 26 adds a second paragraph, 30 to 34 build and show
                // their dialog right away, and 0 or any position past 34 shows nothing.
                int position = groupSpinnerIndex;
                Spanned message;
                AlertController.b_2 alertParams;
                buildMessage:
                {
                    j.a_2 builder;
                    // Both this branch and the long chain below end at the shared tail after the
                    // labelled block, which sets the message and shows the dialog.
                    if (position >= 1 && position <= 4) {
                        String msg = StringUtils.appendToString(hostActivity, R.string.func_i_date_diff,
                                new StringBuilder(), "\n");
                        String extraMsg = hostActivity.getString(R.string.func_i_extra);
                        builder = functionDialogBuilder;
                        message = StringUtils.joinHtml("<font color='#000000'>", msg, "<br><br>", extraMsg, "</font>");
                    } else {
                        int messageRes;
                        if (position >= 5 && position <= 8) {
                            messageRes = R.string.func_i_date_add;
                        } else if (position == 9) {
                            messageRes = R.string.func_i_sqrt;
                        } else if (position == 10) {
                            messageRes = R.string.func_i_cbrt;
                        } else if (position == 14) {
                            messageRes = R.string.func_i_whole;
                        } else if (position == 15) {
                            messageRes = R.string.func_i_part;
                        } else if (position == 11) {
                            messageRes = R.string.func_i_pow;
                        } else if (position == 12) {
                            messageRes = R.string.func_i_min;
                        } else if (position == 13) {
                            messageRes = R.string.func_i_max;
                        } else if (position == 16) {
                            messageRes = R.string.func_i_equals;
                        } else if (position == 17) {
                            messageRes = R.string.func_i_inequals;
                        } else if (position == 18) {
                            messageRes = R.string.func_i_greater;
                        } else if (position == 19) {
                            messageRes = R.string.func_i_lesser;
                        } else if (position == 20) {
                            messageRes = R.string.func_i_greater_equal;
                        } else if (position == 21) {
                            messageRes = R.string.func_i_lesser_equal;
                        } else if (position == 22) {
                            messageRes = R.string.func_i_cat;
                        } else if (position == 23) {
                            messageRes = R.string.func_i_cats;
                        } else if (position == 24) {
                            messageRes = R.string.func_i_subs;
                        } else if (position == 25) {
                            messageRes = R.string.func_i_rems;
                        } else if (position == 26) {
                            String msg = StringUtils.appendToString(hostActivity, R.string.func_i_app_data,
                                    new StringBuilder(), "\n");
                            String addMsg = StringUtils.appendToString(hostActivity,
                                    R.string.func_i_app_data_additional, new StringBuilder(), "\n");
                            String extraMsg = hostActivity.getString(R.string.func_i_extra);
                            j.a_2 appDataBuilder = functionDialogBuilder;
                            message = Html.fromHtml("<font color='#000000'>" + msg + "<br><br>" + addMsg + "<br><br>"
                                    + extraMsg + "</font>");
                            alertParams = appDataBuilder.a;
                            // Skips the generic message building but still uses the shared tail to
                            // show the dialog.
                            break buildMessage;
                        } else if (position == 27) {
                            messageRes = R.string.func_i_subsw;
                        } else if (position == 28) {
                            messageRes = R.string.func_i_remsw;
                        } else if (position == 29) {
                            messageRes = R.string.func_i_subsl;
                        } else {
                            int lookupRes;
                            if (position == 30) {
                                lookupRes = R.string.func_i_remsl;
                            } else if (position == 31) {
                                lookupRes = R.string.func_i_catl;
                            } else if (position == 32) {
                                lookupRes = R.string.func_i_ct;
                            } else if (position == 33) {
                                lookupRes = R.string.func_i_wt;
                            } else if (position == 34) {
                                lookupRes = R.string.func_i_lt;
                            } else {
                                // The placeholder (0) or any unknown position gives no dialog.
                                return;
                            }
                            String msg = StringUtils.appendToString(hostActivity, lookupRes, new StringBuilder(), "\n");
                            String extraMsg = hostActivity.getString(R.string.func_i_extra);
                            // These positions set the message through the builder and show their
                            // own dialog, so they return before the shared tail.
                            functionDialogBuilder.b(Html.fromHtml("<font color='#000000'>" + msg + "<br><br>"
                                    + extraMsg + "</font>"));
                            j funcDialog = functionDialogBuilder.f();
                            StringUtils.styleButtons(funcDialog, -2, Color.BLACK, -1, Color.BLACK)
                                    .setBackgroundDrawableResource(R.color.transparentWhite);
                            funcDialog.getWindow().setTitleColor(Color.BLACK);
                            return;
                        }
                        String msg = StringUtils.appendToString(hostActivity, messageRes, new StringBuilder(), "\n");
                        String extraMsg = hostActivity.getString(R.string.func_i_extra);
                        builder = functionDialogBuilder;
                        message = StringUtils.joinHtml("<font color='#000000'>", msg, "<br><br>", extraMsg, "</font>");
                    }
                    alertParams = builder.a;
                }
                alertParams.h = message;
                j funcDialog = functionDialogBuilder.f();
                StringUtils.styleButtons(funcDialog, -2, Color.BLACK, -1, Color.BLACK)
                        .setBackgroundDrawableResource(R.color.transparentWhite);
                funcDialog.getWindow().setTitleColor(Color.BLACK);
            }
        });
        // A new form starts in text mode, so the image picker button is hidden.
        group.check(R.id.radioButtonText);
        filterButton.setVisibility(4);
        // Touching the toolbar closes both popup lists. Returning false lets the touch reach the
        // toolbar as usual.
        toolbarGroup.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent e) {
                hideDropdown();
                hideSuggestions();
                return false;
            }
        });
        nameInput = (EditText) findViewById(R.id.textViewVariantName);
        valueInput = (EditText) findViewById(R.id.textVariantID);
        codeInput = (EditText) findViewById(R.id.textViewShortDesc);
        saveButton = (Button) findViewById(R.id.buttonSave);
        secondaryButton = (Button) findViewById(R.id.buttonDel);
        // Saving is blocked only on the Subscription1 plan. Every other plan, including the
        // default one, can save.
        if (UsageLimits.currentPlan == UsageLimits.Plan.Subscription1) {
            saveButton.setEnabled(false);
        } else {
            saveButton.setEnabled(true);
        }
        saveButton.setTextColor(ColorStateList.valueOf(getResources().getColor(R.color.coolestRed1)));
        minId = 1;
        Resources resources = getResources();
        calculationEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideDropdown();
                hideSuggestions();
                // Calculations can be edited only on a loaded variant with type 0. Otherwise an
                // explanation dialog is shown.
                if (currentVariant != null && currentVariant.type == 0L) {
                    CalculationDialog calcDialog = new CalculationDialog();
                    calcDialog.calculationField = calculationEdit;
                    calcDialog.host = hostActivity;
                    calcDialog.currentEquation = currentEquation;
                    // The function index travels with the dialog. Function 26 resolves references
                    // against extendedFormulaNames, and every other function uses formulaNames.
                    calcDialog.formulaNames = (calcDialog.formatIndex = groupSpinnerIndex) == 26
                            ? extendedFormulaNames : formulaNames;
                    calcDialog.recordId = (int) currentVariant.id;
                    calcDialog.recordName = currentVariant.name;
                    calcDialog.dependencyMap = dependencyMap;
                    calcDialog.U(m(), "Dialog Fragment");
                } else {
                    String msg = hostActivity.getString(R.string.can_not_add_calculation_1);
                    addCalcDialogBuilder.a.h = StringUtils.toHtml("<font color='#FF0000'>", msg, "</font>");
                    j cantCalcDialog = addCalcDialogBuilder.f();
                    StringUtils.styleButtons(cantCalcDialog, -2, Color.BLACK, -1, Color.BLACK)
                            .setBackgroundDrawableResource(R.color.transparentWhite);
                    cantCalcDialog.getWindow().setTitleColor(Color.BLACK);
                }
            }
        });
        nameInput.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent e) {
                hideDropdown();
                hideSuggestions();
                return false;
            }
        });
        codeInput.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent e) {
                hideDropdown();
                hideSuggestions();
                return false;
            }
        });
        decimalPlaceButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final String msg = hostActivity.getString(R.string.decimal_place_message_1);
                decimalDialogBuilder.a.h = StringUtils.toHtml("<font color='#000000'>", msg, "</font>");
                j decimalDialog = decimalDialogBuilder.f();
                StringUtils.styleButtons(decimalDialog, -2, Color.BLACK, -1, Color.BLACK)
                        .setBackgroundDrawableResource(R.color.transparentWhite);
                decimalDialog.getWindow().setTitleColor(Color.BLACK);
            }
        });
        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listView.setVisibility(4);
                hideSuggestions();
                showDownloadDialog();
            }
        });
        infoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listView.setVisibility(4);
                hideSuggestions();
                String msg = hostActivity.getString(R.string.new2_hilight_desc);
                String analyticsMsg = hostActivity.getString(R.string.new2_format_info);
                String extraMsg = hostActivity.getString(R.string.latest2_name_value_desc1);
                String customMsg = hostActivity.getString(R.string.new2_latest_print_format_msg);
                formatDialogBuilder.a.h = Html.fromHtml("<font color='#000000'>" + msg + "<br><br>" + analyticsMsg
                        + "<br><br>" + extraMsg + "<br><br>" + customMsg + "<br><br></font>");
                j insightDialog = formatDialogBuilder.f();
                StringUtils.styleButtons(insightDialog, -2, Color.BLACK, -1, Color.BLACK)
                        .setBackgroundDrawableResource(R.color.transparentWhite);
                insightDialog.getWindow().setTitleColor(Color.BLACK);
            }
        });
        tempButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listView.setVisibility(4);
                hideSuggestions();
                String msg = hostActivity.getString(R.string.new2_temp_available);
                formatDialogBuilder.a.h = StringUtils.toHtml("<font color='#000000'>", msg, "<br><br></font>");
                j tempDialog = formatDialogBuilder.f();
                DisplayMetrics metrics = StringUtils.styleWindow(
                        StringUtils.styleButtons(tempDialog, -2, Color.BLACK, -1, Color.BLACK),
                        R.color.transparentWhite, tempDialog, Color.BLACK);
                getWindowManager().getDefaultDisplay().getMetrics(metrics);
                int tempWidth = metrics.widthPixels;
                int tempHeight = metrics.heightPixels;
                WindowManager.LayoutParams whatsNewLp = new WindowManager.LayoutParams();
                StringUtils.copyAttributes(tempDialog, whatsNewLp);
                whatsNewLp.width = (int) (tempWidth * 0.75F);
                whatsNewLp.height = (int) (tempHeight * 0.33F);
                tempDialog.getWindow().setAttributes(whatsNewLp);
            }
        });
        calcInfoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listView.setVisibility(4);
                hideSuggestions();
                String msg = hostActivity.getString(R.string.calculation_order1_1);
                String firstMsg = hostActivity.getString(R.string.calculation_order2);
                String secondMsg = hostActivity.getString(R.string.calculation_order3_1);
                String extraMsg = hostActivity.getString(R.string.latest_acc_wont_info);
                calcInfoDialogBuilder.a.h = Html.fromHtml("<font color='#000000'>" + msg + "<br><br>" + firstMsg
                        + "<br><br>" + secondMsg + "<br><br>" + extraMsg + "</font>");
                j calcInfoDialog = calcInfoDialogBuilder.f();
                StringUtils.styleButtons(calcInfoDialog, -2, Color.BLACK, -1, Color.BLACK)
                        .setBackgroundDrawableResource(R.color.transparentWhite);
                calcInfoDialog.getWindow().setTitleColor(Color.BLACK);
            }
        });
        descButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDataIdChangeDialog();
            }
        });
        nameButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v1) {
                if (listView != null) {
                    // A blank record stands in when nothing is loaded, so the adapter always
                    // receives a one-element array.
                    VariantRecord[] currentRecords = {new VariantRecord()};
                    if (null != currentVariant) {
                        currentRecords[0] = currentVariant;
                    }
                    if (null != variants) {
                        // Lists variants. An item click will index into variants, because isSaving
                        // is set below.
                        variantAdapter = new ItemListAdapter2(hostActivity, variants, currentRecords, resources, 2);
                        listView.setAdapter(null);
                        listView.setAdapter(variantAdapter);
                        resizeDropdown(variantAdapter, hostActivity);
                        listView.setVisibility(0);
                        isSaving = true;
                        isDirty = false;
                        selectMode = false;
                    }
                }
            }
        });
        idButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v1) {
                if (listView != null) {
                    VariantRecord[] currentRecords = {new VariantRecord()};
                    if (null != currentVariant) {
                        currentRecords[0] = currentVariant;
                    }
                    if (null != allVariants) {
                        // Lists allVariants. An item click will index into allVariants, because
                        // isDirty is set below.
                        variantAdapter = new ItemListAdapter2(hostActivity, allVariants, currentRecords, resources, 1);
                        listView.setAdapter(null);
                        listView.setAdapter(variantAdapter);
                        resizeDropdown(variantAdapter, hostActivity);
                        listView.setVisibility(0);
                        isSaving = false;
                        isDirty = true;
                        selectMode = false;
                    }
                }
            }
        });
        filterButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (currentVariant != null) {
                    // Image picking is allowed only for variants with type 0 and bizFlag not 1.
                    if (currentVariant.type != 1L && currentVariant.bizFlag != 1) {
                        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.INTERNAL_CONTENT_URI);
                        // The picked image comes back through onActivityResult with request code
                        // 100.
                        startActivityForResult(intent, 100);
                    }
                } else {
                    String msg = hostActivity.getString(R.string.new1_attach_image);
                    attachImageDialogBuilder.a.h = StringUtils.toHtml("<font color='#FF0000'>", msg, "</font>");
                    j attachImageDialog = attachImageDialogBuilder.f();
                    DisplayMetrics metrics = StringUtils.styleWindow(
                            StringUtils.styleButtons(attachImageDialog, -2, Color.BLACK, -1, Color.BLACK),
                            R.color.transparentWhite, attachImageDialog, Color.BLACK);
                    getWindowManager().getDefaultDisplay().getMetrics(metrics);
                    int foundWidth = metrics.widthPixels;
                    int foundHeight = metrics.heightPixels;
                    WindowManager.LayoutParams attachParams = new WindowManager.LayoutParams();
                    StringUtils.copyAttributes(attachImageDialog, attachParams);
                    attachParams.width = (int) (foundWidth * 0.75F);
                    attachParams.height = (int) (foundHeight * 0.33F);
                    attachImageDialog.getWindow().setAttributes(attachParams);
                }
            }
        });
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideDropdown();
                hideSuggestions();
                // The create path runs only when no variant is loaded and the name is not empty,
                // not blank and not "0". Every other case falls through to the update and error
                // branch.
                if (nameInput != null && !StringUtils.textEquals(nameInput, "0")
                        && !StringUtils.textEquals(nameInput, "") && !StringUtils.isBlank(nameInput)
                        && currentVariant == null) {
                    VariantRecord newVariant = new VariantRecord();
                    // Names are stored upper-cased, so "abc" and "ABC" end up with the same stored
                    // name.
                    newVariant.name = nameInput.getText().toString().trim().toUpperCase();
                    newVariant.shortDesc = StringUtils.trimmedText(codeInput);
                    newVariant.type = 0L;
                    // A new variant always starts with an empty equation. Because of this, the
                    // check further down turns the calculation flag off on creation, whatever the
                    // checkbox says.
                    currentEquation = "";
                    if (firstRadio.isChecked()) {
                        newVariant.imageFlag = 1L;
                    } else if (optionTwoRadio.isChecked()) {
                        newVariant.imageFlag = 0L;
                    }
                    if (!photoPath.equals("")) {
                        newVariant.imagePath = photoPath;
                    }
                    newVariant.text = StringUtils.trimmedText(amountInput);
                    if (enableCheckBox.isChecked()) {
                        newVariant.calcFlag = 1L;
                    } else {
                        newVariant.calcFlag = 0L;
                    }
                    // Only bit 0x80 follows the checkbox. The other bits of roundFlags keep their
                    // values.
                    newVariant.roundFlags = optionTwoCheck.isChecked() ? (newVariant.roundFlags | 0x80)
                            : (newVariant.roundFlags & 0x7f);
                    newVariant.stmtCombination = StringUtils.join(StringUtils.join("0", "0"), "0");
                    newVariant.equation = currentEquation;
                    int decimalPos = decimalSpinner.getSelectedItemPosition();
                    // Spinner position 0 is stored as 10. Any other position p is stored as p - 1,
                    // so position 3 means 2 decimal places.
                    newVariant.decimalPlace = decimalPos == 0 ? 10 : decimalPos - 1;
                    newVariant.functionType = groupSpinner.getSelectedItemPosition();
                    if (currentEquation.trim().equals("")) {
                        newVariant.calcFlag = 0L;
                    }
                    // Image variants never carry a calculation.
                    if (firstRadio.isChecked()) {
                        newVariant.calcFlag = 0L;
                    }
                    BillingDatabaseHelper helper = dataHelper;
                    UsageLimits.Plan defaultPlan = UsageLimits.Plan.Default;
                    int variantId = helper.nextVariantId();
                    // -1 means the free plan limit is reached, 0 means nothing was stored
                    long rowId;
                    // A variant id of 0 from nextVariantId means no id is available, and nothing
                    // is inserted.
                    if (variantId != 0) {
                        try {
                            SQLiteDatabase writableDatabase = helper.getWritableDatabase();
                            int variantCount = helper.countVariants(writableDatabase);
                            int businessCount = helper.countBusinessVariants(writableDatabase);
                            // On the default plan, creation is refused once 29 variants exist, or
                            // when a business variant is being added and 8 already exist.
                            if (UsageLimits.currentPlan == defaultPlan
                                    && (variantCount >= 29 || businessCount >= 8 && newVariant.bizFlag == 1)) {
                                rowId = -1L;
                            } else {
                                // On the default plan, once more than 4 calculated variants exist,
                                // the new variant is still created but without its calculation.
                                if (helper.countCalculatedVariants(writableDatabase) > 4
                                        && UsageLimits.currentPlan == defaultPlan) {
                                    newVariant.calcFlag = 0L;
                                    newVariant.equation = "";
                                }
                                ContentValues values = new ContentValues();
                                values.put("VariantID", Integer.valueOf(variantId));
                                values.put("VariantResID", Long.valueOf(newVariant.resId));
                                values.put("VariantName", newVariant.name);
                                values.put("VarApplication", Integer.valueOf(0));
                                values.put("VarImagePathDefVal", newVariant.imagePath);
                                values.put("VarTextDefVal", newVariant.text);
                                values.put("VarImage", Long.valueOf(newVariant.imageFlag));
                                values.put("VarCalculation", Long.valueOf(newVariant.calcFlag));
                                values.put("VarCalEquation", newVariant.equation);
                                values.put("VarStmtCombination", newVariant.stmtCombination);
                                values.put("VarDeciPlace", Long.valueOf(newVariant.decimalPlace));
                                values.put("VarProductGroup", Long.valueOf(newVariant.productGroup));
                                values.put("VarFormtRoundOff", Integer.valueOf(newVariant.roundFlags));
                                values.put("VarFormtRoundOff1", Integer.valueOf(newVariant.roundFlags1));
                                values.put("VarShortDesc", newVariant.shortDesc);
                                values.put("VarFunction", Integer.valueOf(newVariant.functionType));
                                values.put("VarFlag", Integer.valueOf(newVariant.flag));
                                values.put("VarFormtRoundOff2", Integer.valueOf(newVariant.roundFlags2));
                                rowId = writableDatabase.insert("VariantTbl", null, values);
                                // The SQLite row id is swapped for the variant id, so the id
                                // stored on currentVariant below is VariantID and not the rowid.
                                if (rowId > 0L) {
                                    helper.updateLastVariantId(variantId);
                                    rowId = variantId;
                                }
                            }
                        } catch (Exception err) {
                            rowId = 0L;
                        }
                    } else {
                        rowId = 0L;
                    }
                    if (rowId == -1L) {
                        String appLk = hostActivity.getString(R.string.no_of_customer_valid);
                        String upLk = hostActivity.getString(R.string.action_other_products);
                        showSnackbar(appLk, upLk);
                        return;
                    }
                    if (rowId == 0L) {
                        return;
                    }
                    newVariant.id = rowId;
                    currentVariant = newVariant;
                    statusDialog.a.f = hostActivity.getString(R.string.createvariant1);
                    StringBuilder builder = new StringBuilder();
                    StringUtils.appendText(hostActivity, R.string.new_variant_created1, builder, " - ");
                    String newCrList = builder.append(currentVariant.name).toString();
                    statusDialog.a.h = StringUtils.toHtml("<font color='#000000'>", newCrList, "</font>");
                    j createDialog = statusDialog.f();
                    DisplayMetrics metrics = StringUtils.styleWindow(
                            StringUtils.styleButtons(createDialog, -2, Color.BLACK, -1, Color.BLACK),
                            R.color.transparentWhite, createDialog, Color.BLACK);
                    getWindowManager().getDefaultDisplay().getMetrics(metrics);
                    int createdVariantWidth = metrics.widthPixels;
                    int createdVariantHeight = metrics.heightPixels;
                    WindowManager.LayoutParams createdVariantLp = new WindowManager.LayoutParams();
                    StringUtils.copyAttributes(createDialog, createdVariantLp);
                    createdVariantLp.width = (int) (createdVariantWidth * 0.75F);
                    createdVariantLp.height = (int) (createdVariantHeight * 0.33F);
                    createDialog.getWindow().setAttributes(createdVariantLp);
                    // Reloads the lists so the new variant appears in them.
                    loadVariants();
                    // From now on the form edits this variant, so the next press of the save
                    // button takes the update path.
                    saveButton.setText(hostActivity.getString(R.string.update_and_save));
                    formatButton.setEnabled(true);
                    highlightSaveButton();
                } else {
                    // The update path requires the same name rules as the create path. A failure,
                    // or reaching the end without returning, shows the "cannot create or update"
                    // dialog.
                    if (nameInput != null && !StringUtils.textEquals(nameInput, "0")
                            && !StringUtils.textEquals(nameInput, "") && !StringUtils.isBlank(nameInput)) {
                        if (currentVariant != null) {
                            // Variants with type 1 cannot be modified from this screen.
                            if (currentVariant.type == 1L) {
                                statusDialog.a.f = hostActivity.getString(R.string.update_variant1);
                                String variantED2 = hostActivity.getString(R.string.new2_update_delete);
                                statusDialog.a.h = StringUtils.toHtml("<font color='#FF0000'>", variantED2, "</font>");
                                j resultDialog = statusDialog.f();
                                DisplayMetrics metrics = StringUtils.styleWindow(
                                        StringUtils.styleButtons(resultDialog, -2, Color.BLACK, -1, Color.BLACK),
                                        R.color.transparentWhite, resultDialog, Color.BLACK);
                                getWindowManager().getDefaultDisplay().getMetrics(metrics);
                                int confirmWidth = metrics.widthPixels;
                                int confirmHeight = metrics.heightPixels;
                                WindowManager.LayoutParams confirmLp = new WindowManager.LayoutParams();
                                StringUtils.copyAttributes(resultDialog, confirmLp);
                                confirmLp.width = (int) (confirmWidth * 0.75F);
                                confirmLp.height = (int) (confirmHeight * 0.33F);
                                resultDialog.getWindow().setAttributes(confirmLp);
                                return;
                            }
                            // Variants with bizFlag 1 cannot be modified here either.
                            if (currentVariant.bizFlag == 1) {
                                statusDialog.a.f = hostActivity.getString(R.string.update_variant1);
                                String variantED2 = hostActivity.getString(R.string.new2_modify_biz);
                                statusDialog.a.h = StringUtils.toHtml("<font color='#FF0000'>", variantED2, "</font>");
                                j resultDialog = statusDialog.f();
                                DisplayMetrics metrics = StringUtils.styleWindow(
                                        StringUtils.styleButtons(resultDialog, -2, Color.BLACK, -1, Color.BLACK),
                                        R.color.transparentWhite, resultDialog, Color.BLACK);
                                getWindowManager().getDefaultDisplay().getMetrics(metrics);
                                int confirmWidth = metrics.widthPixels;
                                int confirmHeight = metrics.heightPixels;
                                WindowManager.LayoutParams confirmLp = new WindowManager.LayoutParams();
                                StringUtils.copyAttributes(resultDialog, confirmLp);
                                confirmLp.width = (int) (confirmWidth * 0.75F);
                                confirmLp.height = (int) (confirmHeight * 0.33F);
                                resultDialog.getWindow().setAttributes(confirmLp);
                                return;
                            }
                            // The new record starts from the stored variant's id, type, resId and
                            // rounding flags. Only the values the form controls are then replaced.
                            VariantRecord uRecord = new VariantRecord();
                            uRecord.name = nameInput.getText().toString().trim().toUpperCase();
                            uRecord.shortDesc = StringUtils.trimmedText(codeInput);
                            uRecord.id = currentVariant.id;
                            uRecord.type = currentVariant.type;
                            uRecord.resId = currentVariant.resId;
                            uRecord.imageFlag = currentVariant.imageFlag;
                            uRecord.roundFlags = currentVariant.roundFlags;
                            uRecord.roundFlags1 = currentVariant.roundFlags1;
                            uRecord.roundFlags2 = currentVariant.roundFlags2;
                            // The previous calculation flag is passed to updateVariant so it can
                            // tell when the calculation is being switched on or off.
                            long oldCalcFlag = currentVariant.calcFlag;
                            if (firstRadio.isChecked()) {
                                uRecord.imageFlag = 1L;
                            } else if (optionTwoRadio.isChecked()) {
                                uRecord.imageFlag = 0L;
                            }
                            // An empty photoPath keeps the image already stored, so updating the
                            // text fields never removes the picture.
                            uRecord.imagePath = !photoPath.trim().equals("") ? photoPath : currentVariant.imagePath;
                            uRecord.stmtCombination = "";
                            if (enableCheckBox.isChecked()) {
                                uRecord.calcFlag = 1L;
                            } else {
                                uRecord.calcFlag = 0L;
                            }
                            uRecord.roundFlags = optionTwoCheck.isChecked() ? (uRecord.roundFlags | 0x80)
                                    : (uRecord.roundFlags & 0x7f);
                            uRecord.equation = currentEquation;
                            int decimalPos = decimalSpinner.getSelectedItemPosition();
                            // Uses the same position-to-value mapping as the create path: 0
                            // becomes 10 and p becomes p - 1.
                            if (decimalPos == 0) {
                                decimalPos = 10;
                            } else {
                                --decimalPos;
                            }
                            uRecord.decimalPlace = decimalPos;
                            uRecord.text = StringUtils.trimmedText(amountInput);
                            // Falls back to the plain formula check when the output formula is not valid
                            if ((uRecord.functionType = groupSpinner.getSelectedItemPosition()) == 26
                                    && isOutputFormulaValid()) {
                                Attribute savedRecord = null;
                                // extraFlags names a stored name/value row, and only ids of 10000
                                // or more have such rows. If that row's value no longer matches
                                // the text default, the link is dropped by setting extraFlags to
                                // 0.
                                if (currentVariant != null && currentVariant.id >= 10000L && extraFlags != 0) {
                                    savedRecord = dataHelper.getNameValue((int) currentVariant.id, extraFlags);
                                }
                                if (savedRecord != null && !savedRecord.value.trim().equals(uRecord.text.trim())) {
                                    extraFlags = 0;
                                }
                                // Packs extraFlags, flagBit1 and listSelectedMode into one value
                                uRecord.flag = (extraFlags << 1) | flagBit1;
                                // Worked example: extraFlags 5, flagBit1 1 and listSelectedMode 0
                                // give ((5 << 1) | 1) << 1 | 0 = 22. Unpacking 22 gives back bit 0
                                // = 0, bit 1 = 1 and bits 2 to 5 = 5.
                                uRecord.flag = (uRecord.flag << 1) | listSelectedMode;
                            } else {
                                // When both formula checks fail, the method returns without saving
                                // and without a dialog from this screen.
                                if (!isFormulaValid()) {
                                    return;
                                }
                                Attribute savedRecord = null;
                                if (currentVariant != null && currentVariant.id >= 10000L && extraFlags != 0) {
                                    savedRecord = dataHelper.getNameValue((int) currentVariant.id, extraFlags);
                                }
                                if (savedRecord != null && !savedRecord.value.trim().equals(uRecord.text.trim())) {
                                    extraFlags = 0;
                                }
                                uRecord.flag = (extraFlags << 1) | flagBit1;
                                uRecord.flag = (uRecord.flag << 1) | listSelectedMode;
                            }
                            if (currentEquation.trim().equals("")) {
                                uRecord.calcFlag = 0L;
                            }
                            if (firstRadio.isChecked()) {
                                uRecord.calcFlag = 0L;
                            }
                            // Return values: 1 means updated, -1 means the plan limit was hit (the
                            // lists are still reloaded), and anything else returns without a
                            // message.
                            int uv = dataHelper.updateVariant(uRecord, oldCalcFlag);
                            if (uv != 1) {
                                if (uv == -1) {
                                    String appLk = hostActivity.getString(R.string.new2_acc_limit);
                                    String upLk = hostActivity.getString(R.string.action_other_products);
                                    showSnackbar(appLk, upLk);
                                    loadVariants();
                                    formatButton.setEnabled(true);
                                    return;
                                }
                                return;
                            }
                            statusDialog.a.f = hostActivity.getString(R.string.update_variant1);
                            StringBuilder builder = new StringBuilder();
                            StringUtils.appendText(hostActivity, R.string.updated_variant1, builder, " ");
                            String uV1 = builder.append(uRecord.name).toString();
                            statusDialog.a.h = StringUtils.toHtml("<font color='#000000'>", uV1, "</font>");
                            j updateVariantDialog = statusDialog.f();
                            DisplayMetrics metrics = StringUtils.styleWindow(
                                    StringUtils.styleButtons(updateVariantDialog, -2, Color.BLACK, -1, Color.BLACK),
                                    R.color.transparentWhite, updateVariantDialog, Color.BLACK);
                            getWindowManager().getDefaultDisplay().getMetrics(metrics);
                            int updatedVariantWidth = metrics.widthPixels;
                            int updatedVariantHeight = metrics.heightPixels;
                            WindowManager.LayoutParams updatedVariantLp = new WindowManager.LayoutParams();
                            StringUtils.copyAttributes(updateVariantDialog, updatedVariantLp);
                            updatedVariantLp.width = (int) (updatedVariantWidth * 0.75F);
                            updatedVariantLp.height = (int) (updatedVariantHeight * 0.33F);
                            updateVariantDialog.getWindow().setAttributes(updatedVariantLp);
                            loadVariants();
                            formatButton.setEnabled(true);
                            return;
                        }
                    }
                    // Reached when the name is empty, blank or "0".
                    statusDialog.a.f = hostActivity.getString(R.string.create_update_variant1);
                    String variantED1 = hostActivity.getString(R.string.cannot_create_update_variant1);
                    statusDialog.a.h = StringUtils.toHtml("<font color='#FF0000'>", variantED1, "</font>");
                    j resultDialog = statusDialog.f();
                    DisplayMetrics metrics = StringUtils.styleWindow(
                            StringUtils.styleButtons(resultDialog, -2, Color.BLACK, -1, Color.BLACK),
                            R.color.transparentWhite, resultDialog, Color.BLACK);
                    getWindowManager().getDefaultDisplay().getMetrics(metrics);
                    int confirmWidth = metrics.widthPixels;
                    int confirmHeight = metrics.heightPixels;
                    WindowManager.LayoutParams confirmLp = new WindowManager.LayoutParams();
                    StringUtils.copyAttributes(resultDialog, confirmLp);
                    confirmLp.width = (int) (confirmWidth * 0.75F);
                    confirmLp.height = (int) (confirmHeight * 0.33F);
                    resultDialog.getWindow().setAttributes(confirmLp);
                }
            }
        });
        secondaryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Outside select mode this button asks before deleting the loaded variant. With
                // nothing loaded, it switches the list to checkable select mode instead.
                if (!selectMode) {
                    hideDropdown();
                    hideSuggestions();
                    if (currentVariant != null) {
                        long flg1 = currentVariant.type;
                        StringBuilder builder = new StringBuilder();
                        StringUtils.appendText(hostActivity, R.string.want_to_delete_variant1, builder, " ");
                        // Variants with a non-zero type show their name from the string resource
                        // resId rather than the stored name.
                        String variantNames = StringUtils.finish(builder,
                                flg1 != 0L ? hostActivity.getString((int) currentVariant.resId) : currentVariant.name,
                                "?");
                        confirmDialog.a.h = StringUtils.toHtml("<font color='#FF0000'>", variantNames, "</font>");
                        j deleteDialog = confirmDialog.f();
                        StringUtils.styleButtons(deleteDialog, -2, Color.BLACK, -1, Color.BLACK)
                                .setBackgroundDrawableResource(R.color.transparentWhite);
                        DisplayMetrics deleteDisplay = new DisplayMetrics();
                        getWindowManager().getDefaultDisplay().getMetrics(deleteDisplay);
                        int deleteWidth = deleteDisplay.widthPixels;
                        int deleteHeight = deleteDisplay.heightPixels;
                        WindowManager.LayoutParams deleteLp = new WindowManager.LayoutParams();
                        StringUtils.copyAttributes(deleteDialog, deleteLp);
                        deleteLp.width = (int) (deleteWidth * 0.75F);
                        deleteLp.height = (int) (deleteHeight * 0.33F);
                        deleteDialog.getWindow().setAttributes(deleteLp);
                    } else {
                        VariantRecord[] currentRecords = {new VariantRecord()};
                        // Select mode starts only if variants has been loaded. Until then the
                        // press does nothing.
                        if (null != variants) {
                            listView.setAdapter(null);
                            CheckableListAdapter2 checkAdapter = new CheckableListAdapter2(hostActivity, variants,
                                    currentRecords, resources, fieldTypes, selectedFlags);
                            listView.setAdapter(checkAdapter);
                            resizeDropdown(checkAdapter, hostActivity);
                            listView.setVisibility(0);
                            selectMode = true;
                            isSaving = false;
                        }
                    }
                } else {
                    try {
                        if ((null != dataHelper) && (null != fieldTypes)) {
                            Option[] selected = ((CheckableListAdapter2) listView.getAdapter()).getSelectedEntries();
                            // A null selection array resets the whole database through
                            // resetDatabase. An empty array deletes nothing.
                            if (selected != null) {
                                if (selected.length > 0) {
                                    for (int i = 0; i < selected.length; i++) {
                                        // Each checked entry's text holds the variant id. Any text
                                        // that is not a number throws, which ends the loop early.
                                        int vId = Integer.parseInt(selected[i].text.trim());
                                        dataHelper.deleteVariantChecked(vId);
                                    }
                                }
                            } else {
                                dataHelper.resetDatabase();
                            }
                        }
                        // After deleting, select mode ends and the lists are reloaded. If an
                        // exception occurs before this point, the mode stays as it was.
                        selectMode = false;
                        hideDropdown();
                        hideSuggestions();
                        loadVariants();
                    } catch (Exception err) {
                    }
                }
            }
        });
        confirmDialog.d(getString(R.string.string_yes), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id_) {
                // Only type 0 variants can be deleted. Other types get the "update or delete not
                // allowed" message.
                if (currentVariant.type == 0L) {
                    int rowsDeleted = dataHelper.deleteVariantChecked(currentVariant.id);
                    // A result of 0 means no row was removed. The message reuses confirmDialog,
                    // which is safe because its text is set again before every delete prompt.
                    if (rowsDeleted == 0) {
                        String variantED4 = hostActivity.getString(R.string.latest_delete_data);
                        confirmDialog.a.h = StringUtils.toHtml("<font color='#FF0000'>", variantED4, "</font>");
                        j resultDialog = confirmDialog.f();
                        resultDialog.d(DialogInterface.BUTTON_NEGATIVE).setVisibility(View.GONE);
                        resultDialog.d(DialogInterface.BUTTON_POSITIVE).setTextColor(8);
                        resultDialog.getWindow().setBackgroundDrawableResource(R.color.transparentWhite);
                        DisplayMetrics deleteDisplay = new DisplayMetrics();
                        getWindowManager().getDefaultDisplay().getMetrics(deleteDisplay);
                        int deleteWidth = deleteDisplay.widthPixels;
                        int deleteHeight = deleteDisplay.heightPixels;
                        WindowManager.LayoutParams deleteLp = new WindowManager.LayoutParams();
                        StringUtils.copyAttributes(resultDialog, deleteLp);
                        deleteLp.width = (int) (deleteWidth * 0.75F);
                        deleteLp.height = (int) (deleteHeight * 0.33F);
                        resultDialog.getWindow().setAttributes(deleteLp);
                    }
                } else {
                    String variantED3 = hostActivity.getString(R.string.new2_update_delete);
                    confirmDialog.a.h = StringUtils.toHtml("<font color='#FF0000'>", variantED3, "</font>");
                    j resultDialog = confirmDialog.f();
                    resultDialog.d(DialogInterface.BUTTON_NEGATIVE).setVisibility(View.GONE);
                    resultDialog.d(DialogInterface.BUTTON_POSITIVE).setTextColor(8);
                    resultDialog.getWindow().setBackgroundDrawableResource(R.color.transparentWhite);
                    DisplayMetrics deleteDisplay = new DisplayMetrics();
                    getWindowManager().getDefaultDisplay().getMetrics(deleteDisplay);
                    int deleteWidth = deleteDisplay.widthPixels;
                    int deleteHeight = deleteDisplay.heightPixels;
                    WindowManager.LayoutParams deleteLp = new WindowManager.LayoutParams();
                    StringUtils.copyAttributes(resultDialog, deleteLp);
                    deleteLp.width = (int) (deleteWidth * 0.75F);
                    deleteLp.height = (int) (deleteHeight * 0.33F);
                    resultDialog.getWindow().setAttributes(deleteLp);
                }
                // Whatever the delete result, the form is reset and the save button returns to
                // "create".
                resetSelection();
                saveButton.setText(hostActivity.getString(R.string.create_and_save));
                saveFormState();
                loadVariants();
            }
        });
        confirmDialog.c(getString(R.string.string_no), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id_) {
                dialog.cancel();
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // In select mode a tap only toggles the row's check state in its adapter. The form
                // is not loaded.
                if (!selectMode) {
                    hideDropdown();
                    hideSuggestions();
                    saveButton.setText(hostActivity.getString(R.string.update_and_save));
                    highlightSaveButton();
                    VariantRecord selRecord = null;
                    // The array comes from the flag set by whichever button opened the list, so
                    // the position always indexes the array that adapter was built from.
                    if (isSaving) {
                        selRecord = variants[position];
                    } else if (isDirty) {
                        selRecord = allVariants[position];
                    }
                    currentVariant = selRecord;
                    if (selRecord.type != 0L) {
                        nameInput.setText(hostActivity.getString((int) selRecord.resId));
                    } else {
                        nameInput.setText(selRecord.name);
                    }
                    valueInput.setText(StringUtils.newBuilder("").append(selRecord.id).toString());
                    codeInput.setText(StringUtils.newBuilder("").append(selRecord.shortDesc).toString());
                    if (selRecord.imageFlag == 1L) {
                        group.check(R.id.radioButtonImage);
                        amountInput.setVisibility(4);
                        filterButton.setVisibility(0);
                        imageButton.setVisibility(0);
                        listButton.setVisibility(4);
                        headerImage.setVisibility(4);
                    } else if (selRecord.imageFlag == 0L) {
                        group.check(R.id.radioButtonText);
                        filterButton.setVisibility(4);
                        amountInput.setVisibility(0);
                        imageButton.setVisibility(4);
                        listButton.setVisibility(0);
                        headerImage.setVisibility(0);
                    }
                    long chk = selRecord.calcFlag;
                    CheckBox cb = enableCheckBox;
                    if (chk == 1L) {
                        cb.setChecked(true);
                    } else {
                        cb.setChecked(false);
                    }
                    if ((selRecord.roundFlags & 0x80) == 0) {
                        optionTwoCheck.setChecked(false);
                    } else {
                        optionTwoCheck.setChecked(true);
                    }
                    // This reverses the save mapping: stored 10 becomes spinner position 0, and
                    // stored n becomes position n + 1.
                    if ((int) selRecord.decimalPlace == 10) {
                        decimalIndex = 0;
                    } else {
                        decimalIndex = (int) selRecord.decimalPlace;
                        decimalIndex += 1;
                    }
                    decimalSpinner.setSelection(decimalIndex);
                    File file = new File(selRecord.imagePath);
                    filterButton.setImageURI(Uri.fromFile(file));
                    photoPath = selRecord.imagePath;
                    amountInput.setText(selRecord.text);
                    // Function 26 displays its equation with extendedFormulaNames; every other
                    // function uses formulaNames.
                    if (selRecord.functionType == 26) {
                        calculationEdit.setText(Calculator.substituteReferences(selRecord.equation, extendedFormulaNames));
                    } else {
                        calculationEdit.setText(Calculator.substituteReferences(selRecord.equation, formulaNames));
                    }
                    currentEquation = selRecord.equation;
                    groupSpinnerIndex = selRecord.functionType;
                    // Unpacks the flag written on save: bit 0, then bit 1, then the four bits
                    // starting at bit 2.
                    listSelectedMode = selRecord.flag & 0x01;
                    flagBit1 = (selRecord.flag >> 1) & 0x01;
                    extraFlags = (selRecord.flag >> 2) & 0x0F;
                    groupSpinner.setSelection(groupSpinnerIndex);
                    formatButton.setEnabled(true);
                    // The header icon follows bit 0 of the flag: list_sel when it is set, list
                    // when it is clear.
                    int checkedImageRes = listSelectedMode != 0
                            ? getResources().getIdentifier("@drawable/list_sel", null, getPackageName())
                            : getResources().getIdentifier("@drawable/list", null, getPackageName());
                    Drawable checkedDrawable = getResources().getDrawable(checkedImageRes);
                    headerImage.setImageDrawable(checkedDrawable);
                }
                // This runs outside the select-mode check, so these ids also trigger the toast
                // when tapped in select mode.
                if (currentVariant != null) {
                    if ((currentVariant.id == 8) || (currentVariant.id == 21)
                            || (currentVariant.id == 26) || (currentVariant.id == 27)
                            || (currentVariant.id == 29)) {
                        showToast(hostActivity.getString(R.string.no_more_in_use_appli_data), hostActivity);
                    }
                }
            }
        });
        // Text mode shows the text field and the list and date icons, and hides the image picker.
        optionTwoRadio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                amountInput.setVisibility(View.VISIBLE);
                filterButton.setVisibility(View.INVISIBLE);
                imageButton.setVisibility(View.INVISIBLE);
                listButton.setVisibility(View.VISIBLE);
                headerImage.setVisibility(View.VISIBLE);
            }
        });
        // Image mode does the reverse: it shows the image picker and its info button, and hides
        // the text controls.
        firstRadio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                amountInput.setVisibility(View.INVISIBLE);
                filterButton.setVisibility(View.VISIBLE);
                imageButton.setVisibility(View.VISIBLE);
                listButton.setVisibility(View.INVISIBLE);
                headerImage.setVisibility(View.INVISIBLE);
            }
        });
        searchListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Caption item = (Caption) parent.getAdapter().getItem(position);
                hideDropdown();
                hideSuggestions();
                // The footer holds the ordinal of the record type. Only Variant results are
                // handled on this screen.
                if (AppConstants.RecordType.values()[StringUtils.parseIndex(item.footer)]
                        == AppConstants.RecordType.Variant) {
                    // The subtitle holds the variant id. The form is filled only when exactly one
                    // variant matches.
                    List<VariantRecord> varList = dataHelper.getVariantById(Integer.valueOf(item.subtitle.trim()));
                    if (varList != null && varList.size() == 1) {
                        saveButton.setText(hostActivity.getString(R.string.update_and_save));
                        highlightSaveButton();
                        VariantRecord selRecord = varList.get(0);
                        currentVariant = selRecord;
                        if (selRecord.type != 0L) {
                            nameInput.setText(hostActivity.getString((int) selRecord.resId));
                        } else {
                            nameInput.setText(selRecord.name);
                        }
                        valueInput.setText(StringUtils.newBuilder("").append(selRecord.id).toString());
                        codeInput.setText(StringUtils.newBuilder("").append(selRecord.shortDesc).toString());
                        if (selRecord.imageFlag == 1L) {
                            group.check(R.id.radioButtonImage);
                            amountInput.setVisibility(4);
                            filterButton.setVisibility(0);
                            imageButton.setVisibility(0);
                            listButton.setVisibility(4);
                            headerImage.setVisibility(4);
                        } else if (selRecord.imageFlag == 0L) {
                            group.check(R.id.radioButtonText);
                            filterButton.setVisibility(4);
                            amountInput.setVisibility(0);
                            imageButton.setVisibility(4);
                            listButton.setVisibility(0);
                            headerImage.setVisibility(0);
                        }
                        long chk = selRecord.calcFlag;
                        CheckBox cb = enableCheckBox;
                        if (chk == 1L) {
                            cb.setChecked(true);
                        } else {
                            cb.setChecked(false);
                        }
                        if ((selRecord.roundFlags & 0x80) == 0) {
                            optionTwoCheck.setChecked(false);
                        } else {
                            optionTwoCheck.setChecked(true);
                        }
                        if ((int) selRecord.decimalPlace == 10) {
                            decimalIndex = 0;
                        } else {
                            decimalIndex = (int) selRecord.decimalPlace;
                            decimalIndex += 1;
                        }
                        decimalSpinner.setSelection(decimalIndex);
                        File file = new File(selRecord.imagePath);
                        filterButton.setImageURI(Uri.fromFile(file));
                        photoPath = selRecord.imagePath;
                        amountInput.setText(selRecord.text);
                        if (selRecord.functionType == 26) {
                            calculationEdit.setText(Calculator.substituteReferences(selRecord.equation, extendedFormulaNames));
                        } else {
                            calculationEdit.setText(Calculator.substituteReferences(selRecord.equation, formulaNames));
                        }
                        currentEquation = selRecord.equation;
                        groupSpinnerIndex = selRecord.functionType;
                        listSelectedMode = selRecord.flag & 0x01;
                        flagBit1 = (selRecord.flag >> 1) & 0x01;
                        extraFlags = (selRecord.flag >> 2) & 0x0F;
                        groupSpinner.setSelection(groupSpinnerIndex);
                        formatButton.setEnabled(true);
                        int checkedImageRes = listSelectedMode != 0
                                ? getResources().getIdentifier("@drawable/list_sel", null, getPackageName())
                                : getResources().getIdentifier("@drawable/list", null, getPackageName());
                        Drawable checkedDrawable = getResources().getDrawable(checkedImageRes);
                        headerImage.setImageDrawable(checkedDrawable);
                    }
                    if (currentVariant != null) {
                        if ((currentVariant.id == 8) || (currentVariant.id == 21)
                                || (currentVariant.id == 26) || (currentVariant.id == 27)
                                || (currentVariant.id == 29)) {
                            showToast(hostActivity.getString(R.string.no_more_in_use_appli_data), hostActivity);
                        }
                    }
                }
            }
        });
        // Folder creation starts after all views are wired, so a failure dialog can be shown over
        // a finished screen.
        ActivityReloadTask reloadTask = new ActivityReloadTask();
        reloadTask.activity = hostActivity;
        reloadTask.execute(new String[]{""});
        // Devices listed here get the subscription plan
        String adId = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
        String[] deviceIds = {"DEVICE_ID_1", "DEVICE_ID_2", "XXX",
                "XXX", "XXX", "XXX", "XXX",
                "XXX", "XXX", "XXX", "XXX",
                "XXX", "XXX", "XXX", "XXX",
                "XXX"};
        int i = 0;
        // The bound must equal deviceIds.length. Entries beyond 16 would never be checked, and a
        // smaller array would throw and end the loop.
        while (i < 16) {
            try {
                // The match ignores case and surrounding whitespace, and null entries are skipped.
                // A null ANDROID_ID throws, is caught, and leaves the plan as it was.
                if (deviceIds[i] == null
                        || !adId.toUpperCase().trim().equals(deviceIds[i].toUpperCase().trim())) {
                    i++;
                    continue;
                }
                UsageLimits.currentPlan = UsageLimits.Plan.Subscription;
            } catch (Exception eq) {
            }
            // The loop stops at the first match, or right after an exception.
            break;
        }
    }
}
