/*
 * Lists, creates, opens, copies and deletes template files kept as name.atl in a Template folder
 * on external storage, and also hosts the drawer, toolbar menu and sync tools of the app. onCreate
 * sets the locale, wires the toolbar, drawer, buttons and list, and starts FolderSetupTask to
 * build the folder tree; onResume then calls loadTemplates, which rereads the files into templates
 * and rebuilds spinner adapters kept in AppConstants statics. Picking a row stores it in template,
 * and the save button then starts TemplateActivity in new or update mode through TemplateOpenTask,
 * whose result onActivityResult turns into a reload. Drawer choices are queued as bits in
 * actionFlags and run when the drawer has closed, and an accelerometer shake closes open lists or
 * restores a name that clearTemplates saved. The static AppConstants.currentIndex bitmask, with
 * AppConstants.noSelection, lets a delete ask every instance of this screen to restart itself.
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
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Paint;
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
import android.util.Log;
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
import android.widget.RadioButton;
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

import app.util.ColorUtils;

import app.util.StringUtils;

import app.db.SingletonHolder;
import app.db.BillingDatabaseHelper;
import app.db.DictionaryStore;
import app.model.Login;
import app.model.VariantRecord;
import app.usage.UsageLimits;
import app.config.AppConstants;
import app.ui.TemplateSaveListener;
import app.ui.FieldToggleListener;
import app.ui.IdIncrementCheckListener;
import app.ui.PreTemplateCancelListener;
import app.ui.PreTemplateLimitDialogListener;
import app.ui.CheckableListAdapter;
import app.ui.OptionSpinnerAdapter;
import app.ui.CanvasTouchListener;
import app.ui.PreTemplateSubscriptionListener;
import app.ui.PreTemplateSubscription3mListener;
import app.ui.OpenPreTemplateWebsiteListener;
import app.ui.CopyDeviceIdListener3;
import app.ui.CancelDialogListener4;
import app.ui.PreTemplateExportListener;
import app.ui.CancelClickListener;
import app.ui.TemplateSaveClickListener;
import app.ui.CancelDialogListener5;
import app.ui.ProductListAdapter;
import app.calc.ui.ShareTasks;
import app.calc.ui.PinVisibilityOtherListener;
import app.calc.ui.HideViewsThirdListener;
import app.calc.ui.HideKeyboardOnCancelThirdListener;
import app.calc.ui.ShareEncryptListener;
import app.text.layout.Token;

import com.abillcompany.abilldemo.R;
import com.google.android.material.navigation.NavigationView;
import com.google.android.material.snackbar.Snackbar;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

/**
 * Besides the drawer item callback, the class is a plain View.OnTouchListener whose onTouch hides
 * both lists, and the accelerometer listener behind the shake gesture.
 */
public class PreTemplateActivity extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener, View.OnTouchListener, SensorEventListener {
    /**
     * Spinner shown by TemplateOpenTask while the editor is being started. Being static, one
     * dialog reference is shared by all instances of this activity; onPostExecute dismisses it and
     * sets it back to null.
     */
    public static ProgressDialog progressDialog;
    /**
     * Red paint whose transfer mode and alpha onOptionsItemSelected resets on every menu choice.
     */
    public Paint paint;
    /**
     * Used by loadTemplates to register this activity for accelerometer events and by onPause to
     * unregister it.
     */
    public SensorManager sensorManager;

    /**
     * Time in ms of the latest strong reading in the current shake gesture; 0 between gestures.
     */
    public long lastEventTime;

    /**
     * Content root that anchors snackbars; showSnackbar does nothing while it is still null.
     */
    public View rootView = null;
    /**
     * Time in ms of the first strong reading of the current gesture; 0 means no gesture is under
     * way.
     */
    public long gestureStartTime = 0L;
    /**
     * Count of strong readings that each came less than SHAKE_WINDOW_TIME_MS1 after the previous
     * one.
     */
    public int shakeCount = 0;

    /**
     * Largest gap in ms between two strong readings that still counts them as one gesture; a
     * longer gap ends the gesture.
     */
    private static final int SHAKE_WINDOW_TIME_MS1 = 200;
    /**
     * A gesture acts once shakeCount reaches this value.
     */
    private static final int SHAKE_COUNT2 = 2;
    /**
     * The gesture must reach SHAKE_COUNT2 within this many ms of its first reading, or it does
     * nothing.
     */
    private static final int SHAKE_WINDOW_TIME_MS2 = 400;
    /**
     * Least change of the summed x, y and z readings, compared with the stored sum, for a reading
     * to count as strong.
     */
    private static final float SHAKE_THRESHOLD = 8F;
    /**
     * Axis values of the last counted reading. They are reset to 0 after each gesture, so the
     * first reading afterwards is compared with a sum of 0; for example a device lying flat reads
     * about (0, 0, 9.8), and 9.8 - 0 already exceeds the threshold of 8.
     */
    public float lastX = 0f;
    public float lastY = 0f;
    public float lastZ = 0f;

    /**
     * Set to this in onCreate; listeners, dialogs and tasks use it as their Context.
     */
    public Activity hostActivity = null;

    /**
     * Drawer that hosts the navigation view; onSensorChanged and onNavigationItemSelected close
     * it.
     */
    public DrawerLayout drawerLayout = null;

    /**
     * Queue of drawer choices as a bitmask of the *_ACTION values. onNavigationItemSelected ORs
     * bits in and onDrawerClosed runs and clears one bit per close.
     */
    public int actionFlags = 0;

    /**
     * Each action value is a distinct bit, so several choices can be pending together in
     * actionFlags.
     */
    public static final int UPDATE_ACTION = 0x01;
    public static final int ADMIN_ACTION = 0x02;
    public static final int MANAGE_ACTION = 0x04; // Setting view
    public static final int TROUBLE_ACTION = 0x10;
    public static final int CONTACT_ACTION = 0x20;
    public static final int HELP_ACTION = 0x40;
    public static final int VISITSITE_ACTION = 0x80;
    public static final int PRODUCT_ACTION = 0x100;
    public static final int PRIVACY_ACTION = 0x200;
    public static final int SYSCRASH_ACTION = 0x400;

    /**
     * This instance's bit position in the static reload mask AppConstants.currentIndex. After a
     * self restart the new instance takes the old index from AppConstants.noSelection; otherwise
     * it draws the next value of AppConstants.selectedIndex.
     */
    public int currentIndex = 0;
    /**
     * List shown below the name button. Its adapter is switched between ProductListAdapter for
     * picking a template and CheckableListAdapter for choosing files to delete.
     */
    public ListView templateList = null;

    /**
     * Shared database helper from SingletonHolder; it supplies variants to loadTemplates and the
     * current maximum ids to the troubleshoot dialog.
     */
    public BillingDatabaseHelper dataService = null;
    /**
     * Variants read by loadTemplates, used only to build the Token array list.
     */
    public List<VariantRecord> variantList = null;
    /**
     * Spinner entries built by loadTemplates: slot 0 holds a heading entry and slots 1 to n the
     * variants, sorted by display text.
     */
    public Token list[] = null;

    /**
     * Set by FolderSetupTask.doInBackground when createAppFolders throws, then read and cleared by
     * onPostExecute on the UI thread.
     */
    public boolean folderError = false;
    /**
     * Reused builder for the single-file delete question; its Yes button deletes the file of
     * template.
     */
    public AlertDialog.Builder alertDelete = null;
    /**
     * Reused builder for message dialogs, such as the create or update error and the
     * template-created notice; each use overwrites its title and message.
     */
    public AlertDialog.Builder alertService = null;
    /**
     * Its text shows whether a tap creates or opens a template, and its text color is tracked in
     * currentColor.
     */
    public Button buttonSave = null;
    /**
     * First tap asks about the selected template or shows the checkable list; a second tap in
     * delete mode removes the checked files.
     */
    public Button buttonDelete = null;
    /**
     * True while templateList shows the checkable delete list, so the next delete tap deletes
     * instead of opening. hideTemplateList resets it to false.
     */
    public boolean deleteFlag = false;
    /**
     * Template name field; its text becomes the file name for new templates and the new name in
     * update mode.
     */
    public EditText editTextTemplate = null;
    /**
     * True while templateList shows the pick list; onItemClick only takes templates[position] when
     * it is set.
     */
    public boolean editFlag = false;
    /**
     * One "0" per template file, rebuilt by loadTemplates and handed to CheckableListAdapter.
     */
    public String sArray[] = null;
    /**
     * Selected template: user holds the name without the .atl suffix and pass the folder path, as
     * used by deleteTemplateFile. When it is null the save button creates a new template instead
     * of opening one.
     */
    public Login template = null;
    /**
     * Template files from loadTemplates, sorted by user name; row positions of both list adapters
     * index into it.
     */
    public Login[] templates = null;

    /**
     * Pick-list adapter, replaced each time the name button is tapped.
     */
    public ProductListAdapter listAdapter = null;
    /**
     * Raw result of ColorUtils.listTemplateFiles from the latest loadTemplates call.
     */
    public List<Login> templateFiles = null;

    /**
     * Checked flags for CheckableListAdapter, one per template file plus one extra slot, all false
     * after loadTemplates.
     */
    public boolean selArray[] = null;
    /**
     * Set by clearTemplates when it saved a non-blank name; while it is true a shake with no
     * drawer or list open restores the saved state.
     */
    public boolean orientationChanged = false;
    /**
     * Name that clearTemplates saved for a shake restore.
     */
    public String savedTemplateName = "";
    /**
     * Save button text saved with savedTemplateName.
     */
    public String savedButtonText = "";
    /**
     * Selected template saved with savedTemplateName; may be null when only a typed name was
     * cleared.
     */
    public Login savedTemplate = null;
    /**
     * Copy of currentColor taken by clearTemplates: 1 restores red text, 2 white, and 0 means
     * nothing is pending.
     */
    public int saveCurrentColor = 0;

    /**
     * Save button text color state: 1 is the red create state set by resetSaveColor, 2 the white
     * state after a template was picked.
     */
    public int currentColor = 0;
    /**
     * Second list, only hidden and checked for visibility by this class.
     */
    public ListView listSearch = null;
    /**
     * Editor intent prepared by the save button; TemplateOpenTask starts it for result.
     */
    public Intent intent = null;
    /**
     * Reused builder for the template info dialog.
     */
    public AlertDialog.Builder alertDeviceId = null;
    /**
     * Name of the picked template; the copy icon duplicates name.atl, and clearTemplates blanks
     * it.
     */
    public String SelectiontempName = "";

    /**
     * Order matters here: the locale is applied before setContentView so the inflated views use
     * the chosen language, and the views are looked up before the listeners that use them are
     * attached. Folder creation runs last in a background task, followed by the device check that
     * may switch the plan.
     */
    @Override
    public void onCreate(Bundle storedData) {
        super.onCreate(storedData);
        // Preference side
        PreferenceManager.setDefaultValues(this, R.xml.preferences, false);
        // listPref stores the chosen language code; "en" is used when nothing is stored.
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(this);
        String appLanguage = sharedPref.getString("listPref", "en");
        appLanguage = appLanguage.trim();
        boolean matched = false;
        int languageIndex = 0;
        // Language codes the app accepts. Java's Locale still uses the older codes "iw" for Hebrew
        // and "in" for Indonesian, which is why they appear in this form.
        String[] ISO_639_CODES = {"ar", "bn", "da", "de", "en", "es", "fa", "fr", "iw", "hi", "in", "it", "ja", "ko", "nl", "nn", "pl", "pt", "ru", "sv", "tr", "zh", "ur"};
        int linesArraySize = ISO_639_CODES.length;
        // Linear search over the 23 codes. Example: " de " trims to "de" and matches at index 3;
        // "xx" runs through all 23 entries without a match and falls back to "en".
        while ((languageIndex < linesArraySize)) {
            // Only supported languages are accepted
            if (appLanguage.trim().equals(ISO_639_CODES[languageIndex].toString()) == true) {
                matched = true;
                break;
            }
            languageIndex++;
        }
        if (matched == false)
            appLanguage = "en";
        else
            appLanguage = appLanguage.trim();

        // Change the locale with defined Locale
        Locale locale = new Locale(appLanguage);
        // A fresh Configuration that carries only the locale is pushed into the app resources, so
        // later getString calls and layout inflation use this language.
        Configuration config = new Configuration();
        config.locale = locale;
        getResources().updateConfiguration(config, null);
        // Reuse the index of a restarted instance, otherwise take a new one
        if (AppConstants.noSelection != -1) {
            // noSelection is -1 except right after loadTemplates restarted an instance; it then
            // holds the old index, so the new instance keeps the same bit and the value is
            // consumed here.
            currentIndex = AppConstants.noSelection;
            AppConstants.noSelection = -1;
        } else {
            // Otherwise take the next index from the static counter; for example the first
            // instance gets 0 and leaves the counter at 1.
            currentIndex = AppConstants.selectedIndex;
            AppConstants.selectedIndex++;
        }
        setContentView(R.layout.activity_pre_template);
        hostActivity = this;
        setTitle("");
        Toolbar tb = findViewById(R.id.toolbar);
        setSupportActionBar(tb);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            ColorUtils.initForNougat();
        }
        // Window.getStatusBarColor exists from API 21 on, hence the version check; the status bar
        // color is animated from its current value to the translucent red.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            int colorFrom = window.getStatusBarColor();
            int colorTo = ContextCompat.getColor(hostActivity, R.color.coolestRealTransRed1);
            ObjectAnimator.ofArgb(getWindow(), "statusBarColor", colorFrom, colorTo).start();
        }
        // android.R.id.content is the activity's content root, a stable anchor for snackbars.
        rootView = findViewById(android.R.id.content);
        listSearch = findViewById(R.id.listViewSearch);

        drawerLayout = findViewById(R.id.drawer_layout);
        NavigationView navigationView = findViewById(R.id.nav_view);
        // Drawer menu choices are not run when an item is picked. onNavigationItemSelected only
        // sets a bit in actionFlags and closes the drawer, and onDrawerClosed runs the pending
        // action once the drawer has closed.
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this, drawerLayout, tb, R.string.navigation_drawer_open, R.string.navigation_drawer_close) {
            // Called when a drawer has settled in a completely open state.
            @Override
            public void onDrawerOpened(View drawerView) {
                super.onDrawerOpened(drawerView);
            }

            // Called when a drawer has settled in a completely closed state.
            @Override
            public void onDrawerClosed(View view) {
                // Lets the toggle update its indicator first. The chain below then runs at most
                // one pending action per close, checked in this order: MANAGE, ADMIN, TROUBLE,
                // CONTACT, UPDATE, HELP, VISITSITE, PRODUCT, PRIVACY, SYSCRASH. Example: with both
                // ADMIN and HELP set, this close opens ProfileActivity and HELP stays pending
                // until the next close.
                super.onDrawerClosed(view);
                // Each handled action is cleared by masking out only its own bit
                if ((actionFlags & MANAGE_ACTION) != 0) {
                    // Opens the preferences screen.
                    Intent intent = new Intent(hostActivity, WeBillPreferencesActivity.class);
                    startActivity(intent);
                    actionFlags &= ~MANAGE_ACTION;
                } else if ((actionFlags & ADMIN_ACTION) != 0) {
                    Intent intent = new Intent(hostActivity, ProfileActivity.class);
                    startActivity(intent);
                    actionFlags &= ~ADMIN_ACTION;
                } else if ((actionFlags & TROUBLE_ACTION) != 0) {
                    // Shows the dialog for resetting data and id counters.
                    showTroubleshootDialog();
                    actionFlags &= ~TROUBLE_ACTION;
                } else if ((actionFlags & CONTACT_ACTION) != 0) {
                    sendEmail();
                    actionFlags &= ~CONTACT_ACTION;
                } else if ((actionFlags & UPDATE_ACTION) != 0) {
                    // The market scheme opens the store app on the app's listing. NO_HISTORY keeps
                    // that screen off the back stack, and NEW_DOCUMENT with MULTIPLE_TASK opens it
                    // as a task of its own.
                    Uri uri = Uri.parse("market://details?id=com.example.invoicer");
                    Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
                    goToMarket.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY |
                            Intent.FLAG_ACTIVITY_NEW_DOCUMENT |
                            Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
                    try {
                        startActivity(goToMarket);
                    } catch (ActivityNotFoundException e) {
                        // No app handles the market scheme, so the same listing is opened as a web
                        // page instead.
                        startActivity(new Intent(Intent.ACTION_VIEW,
                                Uri.parse("http://play.google.com/store/apps/details?id=com.example.invoicer")));
                    }
                    actionFlags &= ~UPDATE_ACTION;
                } else if ((actionFlags & HELP_ACTION) != 0) {
                    Intent intent = new Intent(hostActivity, FAQActivity.class);
                    startActivity(intent);
                    actionFlags &= ~HELP_ACTION;
                } else if ((actionFlags & VISITSITE_ACTION) != 0) {
                    // Asks whether to export the latest recommended sample; the answers are
                    // handled by PreTemplateExportListener and CancelDialogListener4.
                    showDownloadInfoDialog();
                    actionFlags &= ~VISITSITE_ACTION;
                } else if ((actionFlags & PRODUCT_ACTION) != 0) {
                    showSubscriptionDialog();
                    actionFlags &= ~PRODUCT_ACTION;
                } else if ((actionFlags & PRIVACY_ACTION) != 0) {
                    // Opens the privacy policy page in a browser.
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://vendor.example/privacy-policy"));
                    startActivity(intent);
                    actionFlags &= ~PRIVACY_ACTION;
                } else if ((actionFlags & SYSCRASH_ACTION) != 0) {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://vendor.example/"));
                    startActivity(intent);
                    actionFlags &= ~SYSCRASH_ACTION;
                }
            }
        };
        // Red paint shared with onOptionsItemSelected.
        paint = new Paint();
        paint.setColor(Color.RED);
        // Registering the toggle as drawer listener is what makes onDrawerClosed run the queued
        // actions; syncState then matches the toolbar icon to the drawer's current state.
        drawerLayout.setDrawerListener(toggle);
        toggle.syncState();
        // Drawer item taps reach onNavigationItemSelected, which only queues a bit.
        navigationView.setNavigationItemSelectedListener(this);
        // Shake listener
        sensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
        // Content area that gets the swipe handling below.
        RelativeLayout rl = (RelativeLayout) findViewById(R.id.content_pre_template);
        templateList = (ListView) findViewById(R.id.listViewCust);
        // Shared helper, so every screen works on the same database object.
        dataService = SingletonHolder.getInstance();
        // The settings store is built once and kept in a static, so later instances of this
        // activity reuse it.
        if (AppConstants.currentSettings == null) {
            AppConstants.currentSettings = new DictionaryStore(this, dataService);
        }
        // Create an alert to be used for delete
        alertDelete = new AlertDialog.Builder(hostActivity);
        alertDelete.setTitle(getString(R.string.delete_template));
        // Alert dialog for messages
        alertService = new AlertDialog.Builder(hostActivity);
        new AlertDialog.Builder(hostActivity);
        alertDeviceId = new AlertDialog.Builder(hostActivity);
        // Vertical swipes on the content area either clear the name and selection when no list is
        // open, or close the lists that are open; horizontal swipes and touch down are ignored.
        rl.setOnTouchListener(new CanvasTouchListener(this, false, null) {

            @Override
            public void onSwipeRight() {
            }

            @Override
            public void onSwipeLeft() {
            }

            @Override
            public void onSwipeDown() {
                // Clear the template when no list is shown, otherwise hide the lists
                if ((templateList.getVisibility() != View.VISIBLE) &&
                        (listSearch.getVisibility() != View.VISIBLE)) {
                    clearTemplates();
                } else {
                    if (templateList.getVisibility() == View.VISIBLE) {
                        hideTemplateList();
                    }
                    if (listSearch.getVisibility() == View.VISIBLE) {
                        hideSearchList();
                    }
                }
            }

            @Override
            public void onSwipeUp() {
                // Same rule as a downward swipe.
                if ((templateList.getVisibility() != View.VISIBLE) &&
                        (listSearch.getVisibility() != View.VISIBLE)) {
                    clearTemplates();
                } else {
                    if (templateList.getVisibility() == View.VISIBLE) {
                        hideTemplateList();
                    }
                    if (listSearch.getVisibility() == View.VISIBLE) {
                        hideSearchList();
                    }
                }
            }

            @Override
            public void onTouchDown(MotionEvent ev) {
            }
        });
        Button templateName = (Button) findViewById(R.id.buttonTempName);
        Button clear = (Button) findViewById(R.id.buttonClear);
        // Clears the name and selection, saving them so a shake can restore them.
        clear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clearTemplates();
            }
        });
        // Touching the toolbar closes both lists; returning false lets the toolbar still handle
        // the touch.
        tb.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                hideTemplateList();
                hideSearchList();
                return false;
            }
        });
        editTextTemplate = (EditText) findViewById(R.id.textViewTemplaName);
        ImageButton templateInfo = (ImageButton) findViewById(R.id.buttonTemplateInfo);
        // The save text starts red with currentColor 1, the create state; picking a template later
        // turns it white with currentColor 2.
        buttonSave = (Button) findViewById(R.id.buttonSave);
        buttonDelete = (Button) findViewById(R.id.buttonDel);
        buttonSave.setTextColor(ColorStateList.valueOf(getResources().getColor(R.color.coolestRed1)));
        currentColor = 1;
        // Kept final so the anonymous listeners below can pass it to the list adapters.
        final Resources resources = getResources();
        // Touching the name field closes both lists; returning false lets the field still take
        // focus and the touch.
        editTextTemplate.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                hideTemplateList();
                hideSearchList();
                return false;
            }
        });
        // Shows the pick list. selectedTemplate wraps the current template, or an empty Login when
        // none is selected, so the adapter receives it next to the full array. Nothing happens
        // until loadTemplates has filled templates.
        templateName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (templateList != null) {
                    Login[] selectedTemplate = new Login[1];
                    selectedTemplate[0] = new Login();
                    if (template != null) {
                        selectedTemplate[0] = template;
                    }
                    if (templates != null) {
                        listAdapter = new ProductListAdapter(hostActivity, templates, selectedTemplate, resources, 2);
                        // Clearing the adapter first makes the list drop any rows of the previous
                        // adapter before the new one is set.
                        templateList.setAdapter(null);
                        templateList.setAdapter(listAdapter);
                        // The height is capped before the list is shown.
                        sizeListView(listAdapter, hostActivity);
                        templateList.setVisibility(View.VISIBLE);
                        // editFlag lets onItemClick take the tapped row, and deleteFlag false
                        // means the next delete tap starts from the first step.
                        editFlag = true;
                        deleteFlag = false;
                    }
                }
            }
        });
        // Joins three text resources with markers and <br/> breaks into one HTML message and shows
        // it with the shared alertDeviceId builder, black buttons and a translucent white
        // background.
        templateInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hidden directly rather than through hideTemplateList, so deleteFlag is left as
                // it is.
                templateList.setVisibility(View.INVISIBLE);
                hideSearchList();
                StringBuilder message = new StringBuilder();
                message.append(" \u278a ");
                StringUtils.appendText(hostActivity, R.string.template_dimension, message, " <br/>\u278b ");
                StringUtils.appendText(hostActivity, R.string.faq_a_8_1, message, " <br/>\u278c ");
                String text = message.append(hostActivity.getString(R.string.new2_template_info_3)).toString();
                AlertDialog.Builder b = alertDeviceId;
                b.setMessage(StringUtils.wrapHtml("<font color='#000000'>", text, "</font>"));
                AlertDialog alert = alertDeviceId.show();
                // -2 and -1 are the values of DialogInterface.BUTTON_NEGATIVE and BUTTON_POSITIVE;
                // both are passed with black.
                StringUtils.colorButtons(alert, -2, Color.BLACK, -1, Color.BLACK)
                        .setBackgroundDrawableResource(R.color.transparentWhite);
                alert.getWindow().setTitleColor(Color.BLACK);
            }
        });
        // Three cases: a non-blank name with no selected template creates a new one, a non-blank
        // name with a selection opens that template in update mode, possibly under the edited
        // name, and anything else shows an error dialog.
        buttonSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideTemplateList();
                hideSearchList();
                // A name containing '~' is ignored without any message.
                if (editTextTemplate.getText().toString().indexOf('~') >= 0) {
                    return;
                }
                // textEquals and isBlank together turn away empty and whitespace-only names.
                if ((editTextTemplate != null) && (!StringUtils.textEquals(editTextTemplate, "") && (!StringUtils.isBlank(editTextTemplate)) && (template == null))) {
                    File newfolder = null;
                    // API 30 and later use the Documents folder; older versions use the storage
                    // root.
                    if (Build.VERSION.SDK_INT >= 30) {
                        newfolder = new File(
                                Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS) + File.separator + "smartfree");
                    } else {
                        newfolder = new File(
                                Environment.getExternalStorageDirectory() + File.separator + "smartfree");
                    }
                    // Example: the name " Bills " becomes Template/Bills.atl under the root. If
                    // that file already exists the tap does nothing, so new mode does not
                    // overwrite an existing template.
                    File file = new File(newfolder.getPath() + File.separator + "Template" +
                            File.separator + editTextTemplate.getText().toString().trim() + ".atl");
                    if (file.exists()) {
                        return;
                    }
                    // newMode and FIENAME, the trimmed new name, are all the editor gets for a new
                    // template; the task shows the spinner and starts the editor for result with
                    // request code 1.
                    intent = new Intent(hostActivity, TemplateActivity.class);
                    intent.putExtra(AppConstants.modeKey, AppConstants.newMode);
                    intent.putExtra("FIENAME", editTextTemplate.getText().toString().trim());
                    TemplateOpenTask openTask = new TemplateOpenTask();
                    openTask.currentActivity = hostActivity;
                    openTask.execute(new String[]{""});
                } else if ((editTextTemplate != null) && (!StringUtils.textEquals(editTextTemplate, "") && (!StringUtils.isBlank(editTextTemplate)) && (template != null))) {
                    // Allow to edit the template if it is selected.
                    intent = new Intent(hostActivity, TemplateActivity.class);
                    // NEWFIENAME carries the edited name and FIENAME the stored name of the
                    // selected template, so the editor receives both the old and the new name.
                    intent.putExtra(AppConstants.modeKey, AppConstants.updateMode);
                    intent.putExtra("NEWFIENAME", editTextTemplate.getText().toString().trim());
                    intent.putExtra("FIENAME", template.user.trim());
                    TemplateOpenTask openTask = new TemplateOpenTask();
                    openTask.currentActivity = hostActivity;
                    openTask.execute(new String[]{""});
                } else {
                    // alertService is shared, so the title and message set here replace any
                    // earlier ones.
                    AlertDialog.Builder b = alertService;
                    String message = hostActivity.getString(R.string.create_update_template);
                    b.setTitle(message);
                    message = hostActivity.getString(R.string.cannot_create_update_temp);
                    b = alertService;
                    b.setMessage(StringUtils.wrapHtml("<font color='#FF0000'>", message, "</font>"));
                    final AlertDialog alert = alertService.show();
                    // The DisplayMetrics returned after styling are refilled from the default
                    // display before they are read.
                    DisplayMetrics outMetrics = StringUtils.styleWindow(
                            StringUtils.colorButtons(alert, -2, Color.BLACK, -1, Color.BLACK),
                            R.color.transparentWhite, alert, Color.BLACK);
                    getWindowManager().getDefaultDisplay().getMetrics(outMetrics);
                    int width = outMetrics.widthPixels;
                    int height = outMetrics.heightPixels;
                    // Fresh LayoutParams copied from the dialog window, then sized to 75% of the
                    // screen width and 33% of its height; on a 1080 by 1920 px screen that is 810
                    // by 633 px.
                    WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
                    StringUtils.copyAttributes(alert, layoutParams);
                    layoutParams.width = (int) (0.75f * width);
                    layoutParams.height = (int) (0.33f * height);
                    alert.getWindow().setAttributes(layoutParams);
                }
            }
        });
        // Works in two steps. With a selected template the first tap asks about that one file;
        // with none it shows the checkable list and sets deleteFlag, so the next tap deletes the
        // checked names.
        buttonDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // First tap, or any tap while no delete list is shown.
                if (deleteFlag == false) {
                    hideTemplateList();
                    hideSearchList();
                    if (template != null) {
                        StringBuilder builder = new StringBuilder();
                        StringUtils.appendText(hostActivity, R.string.want_to_delete_template, builder, " ");
                        // The item selected from the list
                        String message = StringUtils.appendAndBuild(builder, template.user, "?");
                        AlertDialog.Builder b = alertDelete;
                        b.setMessage(StringUtils.wrapHtml("<font color='#FF0000'>", message, "</font>"));
                        AlertDialog alert = alertDelete.show();
                        StringUtils.colorButtons(alert, -2, Color.BLACK, -1, Color.BLACK)
                                .setBackgroundDrawableResource(R.color.transparentWhite);
                        DisplayMetrics outMetrics = new DisplayMetrics();
                        getWindowManager().getDefaultDisplay().getMetrics(outMetrics);
                        int width = outMetrics.widthPixels;
                        int height = outMetrics.heightPixels;
                        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
                        StringUtils.copyAttributes(alert, layoutParams);
                        layoutParams.width = (int) (0.75f * width);
                        layoutParams.height = (int) (0.33f * height);
                        alert.getWindow().setAttributes(layoutParams);
                    } else {
                        // selTemplate holds an empty Login, so the adapter receives no current
                        // template.
                        Login[] selTemplate = new Login[1];
                        selTemplate[0] = new Login();
                        if (templates != null) {
                            templateList.setAdapter(null);
                            CheckableListAdapter adapter = new CheckableListAdapter(hostActivity, templates, selTemplate, resources, sArray, selArray);
                            templateList.setAdapter(adapter);
                            sizeListView(adapter, hostActivity);
                            templateList.setVisibility(View.VISIBLE);
                            deleteFlag = true;
                            editFlag = false;
                        }
                    }
                } else {
                    // Second tap. Checked names come from the adapter: a non-empty array deletes
                    // those files, an empty array deletes nothing, and a null result deletes every
                    // file in the Template folder.
                    try {
                        if ((dataService != null) && (sArray != null)) {
                            CheckableListAdapter adapter = (CheckableListAdapter) templateList.getAdapter();
                            String sData[] = adapter.getSelectedItems();
                            if (sData != null) {
                                if (sData.length > 0) {
                                    // delete the selected item
                                    deleteTemplateFiles(PreTemplateActivity.this, adapter.getSelectedItems());
                                    // 0xFFFF sets bits 0 to 15 of the reload mask. For example,
                                    // this instance with currentIndex 0 sees bit 0 set in the
                                    // loadTemplates call below, clears it and restarts itself.
                                    AppConstants.currentIndex = 0xFFFF;
                                }
                            } else {
                                deleteAllTemplates(PreTemplateActivity.this);
                                AppConstants.currentIndex = 0xFFFF;
                            }
                        }
                        // Reset before the reload so the list reopens in pick mode.
                        deleteFlag = false;
                        hideTemplateList();
                        hideSearchList();
                        loadTemplates();
                    } catch (Exception e) {
                    }
                }
            }
        });
        // Yes deletes pass/user.atl of the selected template, marks all instances for reload,
        // clears the name and selection, puts the save button back into the create state and
        // reloads.
        alertDelete.setPositiveButton(getString(R.string.string_yes),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        deleteTemplateFile(template.pass, template.user);
                        AppConstants.currentIndex = 0xFFFF;
                        clearTemplate();
                        buttonSave.setText(hostActivity.getString(R.string.create_and_save));
                        resetSaveColor();
                        loadTemplates();
                    }
                });
        // No just closes the question and keeps the selection.
        alertDelete.setNegativeButton(getString(R.string.string_no), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });
        // Taps are ignored while the delete list is shown. In pick mode the row at position
        // becomes template, its name fills the field and SelectiontempName, and the save text
        // turns white to show that an existing template will be opened.
        templateList.setOnItemClickListener(new ListView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {
                if (deleteFlag == false) {
                    hideTemplateList();
                    hideSearchList();
                    buttonSave.setText(hostActivity.getString(R.string.open_template));
                    Login sTemplates = null;
                    if (editFlag == true) {
                        sTemplates = templates[position];
                    }
                    template = sTemplates;
                    SelectiontempName = template.user;
                    editTextTemplate.setText(SelectiontempName);
                    buttonSave.setTextColor(ColorStateList.valueOf(Color.WHITE));
                    currentColor = 2;
                }
            }
        });
        // build the folder structure
        FolderSetupTask fTask = new FolderSetupTask();
        // The folders are created off the main thread; a failure shows showFolderBlankDialog from
        // onPostExecute.
        fTask.currentActivity = hostActivity;
        fTask.execute(new String[]{""});

        // Devices listed here get the subscription plan
        String mDeviceID = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);

        // The comparison below ignores case and surrounding spaces on both sides.
        String[] subscribedDeviceIds = new String[]{"DEVICE_ID_1",
                "DEVICE_ID_2",
                "XXX", "XXX", "XXX", "XXX", "XXX",
                "XXX", "XXX", "XXX", "XXX", "XXX",
                "XXX", "XXX", "XXX", "XXX"};

        // A null ANDROID_ID makes toUpperCase throw; the catch then leaves UsageLimits.currentPlan
        // unchanged.
        try {
            for (int i = 0; i < subscribedDeviceIds.length; i++) {
                // Null entries are skipped, and the first match switches the plan and ends the
                // loop.
                if (subscribedDeviceIds[i] != null && mDeviceID.toUpperCase().trim()
                        .equals(subscribedDeviceIds[i].toUpperCase().trim())) {
                    UsageLimits.currentPlan = UsageLimits.Plan.Subscription;
                    break;
                }
            }
        } catch (Exception e) {
            // Not a subscribed device
        }
    }

    /**
     * Shows this device's ANDROID_ID in the our_service layout with a Copy button handled by
     * CopyDeviceIdListener3. getButton only returns buttons after show(), which is why the
     * visibility changes come after it.
     */
    public void showDeviceIdDialog() {
        LayoutInflater inflater = LayoutInflater.from(hostActivity);
        View createDialogView = inflater.inflate(R.layout.our_service, null);
        AlertDialog.Builder builder = new AlertDialog.Builder(hostActivity);
        TextView serviceName = (TextView) createDialogView.findViewById(R.id.textViewPromo);
        serviceName.setText("Android Id:" + Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID));
        builder.setView(createDialogView);
        builder.setCancelable(true);
        builder.setPositiveButton(hostActivity.getString(R.string.string_copy), new CopyDeviceIdListener3(this));
        AlertDialog alert = builder.create();
        alert.show();
        Button nbutton2 = alert.getButton(DialogInterface.BUTTON_NEGATIVE);
        nbutton2.setVisibility(View.VISIBLE);
        Button nbutton3 = alert.getButton(DialogInterface.BUTTON_POSITIVE);
        nbutton3.setVisibility(View.VISIBLE);
    }

    /**
     * Shows the download info layout with latest_recom_sample put in front of the layout's own
     * text, separated by a newline; Yes goes to PreTemplateExportListener and No to
     * CancelDialogListener4.
     */
    public void showDownloadInfoDialog() {
        LayoutInflater inflater = LayoutInflater.from(hostActivity);
        View createDialogView = inflater.inflate(R.layout.download_dialog_data, null);
        TextView textViewDownloadInfo = (TextView) createDialogView.findViewById(R.id.textViewDownloadInfo);
        String infoText = textViewDownloadInfo.getText().toString();
        String manyDefault = getString(R.string.latest_recom_sample);
        infoText = manyDefault + "\n" + infoText;
        textViewDownloadInfo.setText(infoText);
        AlertDialog.Builder builder = new AlertDialog.Builder(hostActivity);
        builder.setView(createDialogView);
        builder.setCancelable(true);
        builder.setPositiveButton(getString(R.string.string_yes), new PreTemplateExportListener(this));
        builder.setNegativeButton(getString(R.string.string_no), new CancelDialogListener4(this));
        AlertDialog alert = builder.create();
        alert.show();
        // Button colors are applied after show(), once the buttons exist.
        StringUtils.setButtonColors(alert, -2, -1, -1, -1);
    }

    /**
     * Tells the user that the folders could not be created; showWithButtonColors both shows the
     * dialog and colors its buttons.
     */
    public void showFolderBlankDialog() {
        LayoutInflater inflater = LayoutInflater.from(hostActivity);
        View createDialogView = inflater.inflate(R.layout.folder_blank_dialog, null);
        AlertDialog.Builder builder = new AlertDialog.Builder(hostActivity);
        builder.setView(createDialogView);
        builder.setCancelable(true);
        AlertDialog alert = builder.create();
        StringUtils.showWithButtonColors(alert, -2, -1, -1, -1);
    }

    /**
     * Shows the plan choices in a custom layout. The visit button is hidden when the device
     * already has the Subscription plan, and the dialog's own buttons are hidden after show()
     * because getButton only works on a shown dialog.
     */
    public void showSubscriptionDialog() {
        LayoutInflater inflater = LayoutInflater.from(hostActivity);
        View createDialogView = inflater.inflate(R.layout.dialog_subcription_options, null);
        AlertDialog.Builder builder = new AlertDialog.Builder(hostActivity);
        Button b1Month = (Button) createDialogView.findViewById(R.id.button1Month);
        Button b3Months = (Button) createDialogView.findViewById(R.id.button3Month);
        Button b12Months = (Button) createDialogView.findViewById(R.id.button12Month);
        Button bVisit = (Button) createDialogView.findViewById(R.id.buttonVisit);
        bVisit.setTextColor(Color.rgb(30, 247, 236));
        if (UsageLimits.currentPlan == UsageLimits.Plan.Subscription) {
            bVisit.setVisibility(View.GONE);
        }
        builder.setView(createDialogView);
        builder.setCancelable(true);
        AlertDialog alert = builder.create();
        alert.show();
        Button nbutton2 = alert.getButton(DialogInterface.BUTTON_NEGATIVE);
        nbutton2.setVisibility(View.INVISIBLE);
        Button nbutton3 = alert.getButton(DialogInterface.BUTTON_POSITIVE);
        nbutton3.setVisibility(View.INVISIBLE);
        // Each button listener receives the activity and the alert.
        b1Month.setOnClickListener(new PreTemplateSubscriptionListener(this, alert));
        b3Months.setOnClickListener(new PreTemplateSubscription3mListener(this, alert));
        bVisit.setOnClickListener(new OpenPreTemplateWebsiteListener(this, alert));
    }

    /**
     * Builds the troubleshoot dialog. The maximum ids and the peer id are read once, when the
     * dialog opens, and PreTemplateLimitDialogListener receives those values rather than values
     * read when Yes is tapped. Each checkbox listener holds the other checkbox and all the id
     * labels and fields.
     */
    public void showTroubleshootDialog() {
        LayoutInflater inflater = LayoutInflater.from(hostActivity);
        View createDialogView = inflater.inflate(R.layout.trouble_shoot, null);
        AlertDialog.Builder builder = new AlertDialog.Builder(hostActivity);
        CheckBox checkCleanUp = (CheckBox) createDialogView.findViewById(R.id.checkCleanUp);
        CheckBox checkIDIncrement = (CheckBox) createDialogView.findViewById(R.id.checkIDIncrement);
        TextView ServiceIDSet = (TextView) createDialogView.findViewById(R.id.ServiceIDSet);
        TextView ServiceReqIDSet = (TextView) createDialogView.findViewById(R.id.ServiceReqIDSet);
        TextView InvoiceIDSet = (TextView) createDialogView.findViewById(R.id.InvoiceIDSet);
        TextView EstimateIDSet = (TextView) createDialogView.findViewById(R.id.EstimateIDSet);
        EditText editTextServiceID = (EditText) createDialogView.findViewById(R.id.editTextServiceID);
        EditText editTextServiceReqID = (EditText) createDialogView.findViewById(R.id.editTextServiceReqID);
        EditText editTextInvoiceID = (EditText) createDialogView.findViewById(R.id.editTextInvoiceID);
        EditText editTextEstimateID = (EditText) createDialogView.findViewById(R.id.editTextEstimateID);
        // Current highest ids from the database, handed to the Yes listener below.
        int contact = dataService.getMaxServiceId();
        int service = dataService.getMaxServiceRequestId();
        int invoice = dataService.getMaxInvoiceId();
        int estimate = dataService.getMaxBillId();
        int currPeer = dataService.getPeerID();
        checkCleanUp.setOnCheckedChangeListener(
                new FieldToggleListener(
                        this,
                        checkIDIncrement,
                        ServiceIDSet,
                        ServiceReqIDSet,
                        InvoiceIDSet,
                        EstimateIDSet,
                        editTextServiceID,
                        editTextServiceReqID,
                        editTextInvoiceID,
                        editTextEstimateID));

        checkIDIncrement.setOnCheckedChangeListener(
                new IdIncrementCheckListener(
                        this,
                        checkCleanUp,
                        ServiceIDSet,
                        ServiceReqIDSet,
                        InvoiceIDSet,
                        EstimateIDSet,
                        editTextServiceID,
                        editTextServiceReqID,
                        editTextInvoiceID,
                        editTextEstimateID));
        builder.setView(createDialogView);
        builder.setCancelable(true);

        builder.setPositiveButton(hostActivity.getString(R.string.string_yes),
                new PreTemplateLimitDialogListener(
                        this,
                        checkCleanUp,
                        checkIDIncrement,
                        editTextServiceID,
                        currPeer,
                        editTextServiceReqID,
                        editTextInvoiceID,
                        editTextEstimateID,
                        contact,
                        service,
                        invoice,
                        estimate));
        builder.setNegativeButton(hostActivity.getString(R.string.string_no),
                new PreTemplateCancelListener(this));
        AlertDialog alert = builder.create();
        alert.show();

        StringUtils.setButtonColors(alert, -2, -1, -1, -1);
    }

    // Builds the folder structure in the background
    public class FolderSetupTask extends AsyncTask {
        /**
         * Activity passed to createAppFolders; set by onCreate before execute.
         */
        public Activity currentActivity = null;

        @Override
        public void onPreExecute() {

        }

        /**
         * Runs createAppFolders on the worker thread; any exception only sets folderError, and the
         * returned string is not read by onPostExecute.
         */
        @Override
        public Object doInBackground(Object[] Oparams) {
            try {
                // Reset first so a failure left from an earlier run is not reported again.
                folderError = false;
                createAppFolders(currentActivity);
            } catch (Exception e) {
                folderError = true;
            }
            return "Executed";
        }

        @Override
        public void onPostExecute(Object result) {
            // Runs on the UI thread, where the dialog can be shown; the flag is cleared afterwards
            // for the next run.
            if (folderError == true) {
                showFolderBlankDialog();
                folderError = false;
            }
        }

    }

    // Opens the template editor while a progress dialog is shown
    public class TemplateOpenTask extends AsyncTask {
        // This is used if a task is complete and activity shall be closed.
        public Activity currentActivity = null;
        /**
         * When true, onPostExecute finishes currentActivity; the save button leaves it false.
         */
        public boolean donotStart = false;

        /**
         * Runs on the UI thread before doInBackground and shows a non-cancelable spinner; without
         * currentActivity no dialog is made.
         */
        @Override
        public void onPreExecute() {
            if (currentActivity != null) {
                progressDialog = new ProgressDialog(currentActivity, R.style.MyThemeProgress);
            } else {
                return;
            }
            progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressDialog.setMessage(currentActivity.getString(R.string.opening_text));
            progressDialog.setIndeterminate(true);
            progressDialog.setCancelable(false);
            progressDialog.show();
        }

        /**
         * Starts the prepared editor intent for result with request code 1, the code
         * onActivityResult checks.
         */
        @Override
        public Object doInBackground(Object[] Oparams) {
            if (intent != null) {
                startActivityForResult(intent, 1);
            }
            return "Executed";
        }

        /**
         * Dismisses the spinner if it is still showing, then clears the name and selection and
         * puts the save button back into the create state, so the screen is blank when the editor
         * returns.
         */
        @Override
        public void onPostExecute(Object result) {
            if ((progressDialog != null) && (progressDialog.isShowing() == true)) {
                progressDialog.dismiss();
            }
            if (donotStart == true) {
                currentActivity.finish();
            }
            clearTemplate();
            buttonSave.setText(hostActivity.getString(R.string.create_and_save));
            resetSaveColor();
            progressDialog = null;
        }
    }

    /**
     * Request code 1 is the editor. Result code 2 with data means a template was created: FILE and
     * FILEPATH become the new selection, a notice is shown and the list is reloaded. RESULT_OK
     * with data only reloads. A single result code cannot match both branches.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1) {
            if (resultCode == 2) {
                if (data != null) {
                    Login selectContact = new Login();
                    Bundle serviceData = data.getExtras();
                    serviceData.getLong("ID");
                    String fileName = serviceData.getString("FILE");
                    String filePath = serviceData.getString("FILEPATH");
                    selectContact.user = fileName;
                    selectContact.pass = filePath;
                    // The new template becomes the selection, so the next save tap opens it in
                    // update mode.
                    template = selectContact;
                    alertService.setTitle(hostActivity.getString(R.string.createtemplate));
                    StringBuilder builder = new StringBuilder();
                    StringUtils.appendText(hostActivity, R.string.new_template_created, builder, " ");
                    String message = builder.append(template.user).toString();
                    alertService.setMessage(StringUtils.wrapHtml("<font color='#000000'>", message, "</font>"));
                    AlertDialog alert = alertService.show();
                    // Same styling and 75% by 33% sizing as the error dialog of the save button.
                    DisplayMetrics outMetrics = StringUtils.styleWindow(
                            StringUtils.colorButtons(alert, -2, Color.BLACK, -1, Color.BLACK),
                            R.color.transparentWhite, alert, Color.BLACK);
                    getWindowManager().getDefaultDisplay().getMetrics(outMetrics);
                    int width = outMetrics.widthPixels;
                    int height = outMetrics.heightPixels;
                    WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
                    StringUtils.copyAttributes(alert, layoutParams);
                    layoutParams.width = (int) (0.75f * width);
                    layoutParams.height = (int) (0.33f * height);
                    alert.getWindow().setAttributes(layoutParams);
                    loadTemplates();
                    // Set after loadTemplates so the open state matches the selection just made.
                    buttonSave.setText(hostActivity.getString(R.string.open_template));
                }
            }
        }
        if (requestCode == 1) {
            if (resultCode == RESULT_OK) {
                if (data != null) {
                    // One of the field data has changed.
                    loadTemplates();
                }
            }
        }
    }

    /**
     * Accuracy changes are ignored.
     */
    @Override
    public void onAccuracyChanged(Sensor sensor, int acc) {

    }

    // A quick double shake closes the drawer and lists, or restores the cleared template
    @Override
    public void onSensorChanged(SensorEvent event) {
        // Shakes only count while the drawer or a list is open, or while a cleared name is waiting
        // to be restored.
        boolean dList = drawerLayout.isDrawerOpen(GravityCompat.START);
        boolean flag = false;
        if ((templateList.getVisibility() == View.VISIBLE) ||
                (listSearch.getVisibility() == View.VISIBLE)) {
            flag = true;
        }
        if ((flag == true) || (dList == true) || (orientationChanged == true)) {
            float x = event.values[0];
            float y = event.values[1];
            float z = event.values[2];
            // Compares the sum of the three axes with the sum stored at the last counted reading.
            // Example: the reading (3, 4, 12) after the stored (0, 9, 0) gives |19 - 9| = 10,
            // above 8, so it counts.
            float count = Math.abs(x + y + z - lastX - lastY - lastZ);
            if (count > SHAKE_THRESHOLD) {
                long currentTimeMs = System.currentTimeMillis();
                // Initialize the start time for the gesture
                if (gestureStartTime == 0) {
                    gestureStartTime = currentTimeMs;
                    lastEventTime = currentTimeMs;
                }
                // check how much time has passed since the last event
                long timeDiffMs = currentTimeMs - lastEventTime;
                // Example with readings at t = 0 and t = 150 ms: the first sets the start time,
                // gets a gap of 0, raises the count to 1 and returns; the second has a gap of 150
                // < 200, raises the count to 2 and is 150 ms after the start, under 400, so the
                // action runs. A strong reading 200 ms or more after the previous one skips this
                // block and reaches the reset below.
                if (timeDiffMs < SHAKE_WINDOW_TIME_MS1) {
                    // It has only been a small time since the last event; therefore, this shake motion is probably a continuation of the earlier gesture
                    lastEventTime = currentTimeMs;
                    shakeCount++;
                    lastX = x;
                    lastY = y;
                    lastZ = z;
                    // Wait for more shakes; a gesture that took too long is not acted on
                    if (shakeCount < SHAKE_COUNT2 || currentTimeMs - gestureStartTime >= SHAKE_WINDOW_TIME_MS2) {
                        // Returning keeps the gesture state. A gesture already past 400 ms keeps
                        // returning here on each close reading, until a gap of 200 ms or more lets
                        // a reading reach the reset.
                        return;
                    }
                    // this is indeed significant; perform the action that should respond to the gesture
                    if ((dList == true) || (flag == true)) {
                        if (dList == true) {
                            drawerLayout.closeDrawer(GravityCompat.START);
                        }
                        if (flag == true) {
                            hideTemplateList();
                            hideSearchList();
                        }
                    } else if (orientationChanged == true) {
                        // Restores what clearTemplates saved, including the save text color: 1
                        // goes back to red through resetSaveColor and 2 to white.
                        editTextTemplate.setText(savedTemplateName);
                        buttonSave.setText(savedButtonText);
                        template = savedTemplate;
                        if (saveCurrentColor == 1) {
                            resetSaveColor();
                        } else if (saveCurrentColor == 2) {
                            buttonSave.setTextColor(ColorStateList.valueOf(Color.WHITE));
                            currentColor = 2;
                        }
                        saveCurrentColor = 0;
                        hideTemplateList();
                        hideSearchList();
                        // Cleared so a further shake does not restore the same state again.
                        orientationChanged = false;
                    }
                }
                // Reached after an action or after a strong reading that came too late; all
                // gesture state goes back to zero.
                gestureStartTime = 0;
                shakeCount = 0;
                lastEventTime = 0;
                lastX = 0;
                lastY = 0;
                lastZ = 0;
            }
        }
    }

    /**
     * Rebuilds all data for the screen: it first restarts this activity when its reload bit is
     * set, then rereads the template files and variants and rebuilds the shared spinner adapters.
     * The bit test uses an int shift, and Java takes only the low 5 bits of the count, so index 32
     * tests the same bit as index 0.
     */
    public void loadTemplates() {
        // Restart this activity when a reload was requested for its instance
        if ((AppConstants.currentIndex & (1 << currentIndex)) != 0) {
            // Cleared the bit
            AppConstants.currentIndex &= ~(1 << currentIndex);
            // noSelection hands this index to the new instance, whose onCreate takes it instead of
            // drawing a new one.
            AppConstants.noSelection = currentIndex;
            Intent intent = getIntent();
            // finish followed by startActivity with the same intent replaces this instance; the
            // rest of this method still runs for the finishing one.
            finish();
            startActivity(intent);
        }
        // Cleared first, so when a list is missing the fields stay null instead of holding stale
        // data.
        templates = null;
        list = null;
        sArray = null;
        selArray = null;
        // Registered here, which runs from onResume, and removed again in onPause, so shakes are
        // read while the screen is in the foreground.
        sensorManager.registerListener(this, sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER), SensorManager.SENSOR_DELAY_UI);
        templateFiles = ColorUtils.listTemplateFiles();
        if (dataService != null) {
            // Passes null as the filter argument to loadVariants.
            variantList = dataService.loadVariants(null);
        }
        // selArray gets one slot more than sArray; with an empty file list sArray has length 0 and
        // selArray length 1.
        if (templateFiles != null) {
            sArray = new String[templateFiles.size()];
            selArray = new boolean[templateFiles.size() + 1];
        }
        if (templateFiles != null) {
            templates = templateFiles.toArray(new Login[templateFiles.size()]);
        }
        if (templateFiles != null) {
            int cnt = 0;
            // Every row starts with "0" and unchecked, and the extra slot after the loop is
            // cleared as well.
            while (cnt < templateFiles.size()) {
                sArray[cnt] = "0";
                selArray[cnt] = false;
                cnt++;
            }
            selArray[cnt] = false;
        }
        if (templates != null) {
            // String.compareTo is case-sensitive and compares UTF-16 values, so "Zeta" sorts
            // before "alpha".
            Arrays.sort(templates, new Comparator<Login>() {
                public int compare(Login a, Login b) {
                    return a.user.compareTo(b.user);
                }
            });
        }
        if (variantList != null) {
            // Slot 0 is reserved, so n variants give n + 1 tokens.
            list = new Token[variantList.size() + 1];
        }
        if (variantList != null) {
            list[0] = new Token();
            list[0].value = "0";
            list[0].kind = 0;
            int index = 1;
            while (index < (variantList.size() + 1)) {
                list[index] = new Token();
                VariantRecord item = variantList.get(index - 1);
                // Variants with a nonzero application field take their text from the string
                // resource in resId; the others use their stored name. kind carries the variant id
                // in both cases, narrowed to int.
                if (item.application != 0) {
                    list[index].value = getResources().getString((int) (item.resId));
                    list[index].kind = (int) item.id;
                } else {
                    list[index].value = item.name;
                    list[index].kind = (int) item.id;
                }
                index++;
            }
        }
        if (list != null) {
            // Sorting starts at index 1, so the heading in slot 0 stays first.
            Arrays.sort(list, 1, list.length, new Comparator<Token>() {
                public int compare(Token a, Token b) {
                    return a.value.compareTo(b.value);
                }
            });
        }
        if ((list != null) && (list[0] != null)) {
            // Relabels the heading entry, whose kind stays 0.
            list[0].value =
                    getString(R.string.variant_id1) + " " +
                            getString(R.string.variant_id1) + " " +
                            getString(R.string.variant_id1);
        }
        if (list != null) {
            // Stored in a static, so screens opened later use the spinner built from the latest
            // variants.
            AppConstants.customerDialog =
                    new OptionSpinnerAdapter(this, R.layout.spinner_item_rect_feature, list);
        }
        // The adapters from here on are rebuilt on every call, stored in AppConstants statics and
        // created with this activity as their Context; this one holds five category strings.
        List<String> categories = new ArrayList<String>();
        categories.add(getString(R.string.orientation_text));
        categories.add(getString(R.string.margin_text));
        categories.add(getString(R.string.backgroundcolor_text));
        categories.add(getString(R.string.border_text));
        categories.add(getString(R.string.font_text));
        AppConstants.customerNameAdapter = new ArrayAdapter<String>(this, R.layout.spinner_item_rect_feature, categories);
        // Three choices: none and the two orientation strings.
        List<String> type = new ArrayList<String>();
        type.add(getString(R.string.text_none));
        type.add(getString(R.string.orientation_90));
        type.add(getString(R.string.orientation_reverse_90));
        AppConstants.typeAdapter = new ArrayAdapter<String>(this, R.layout.spinner_item_rect_feature, type);
        List<String> country = new ArrayList<String>();
        country.add(getString(R.string.colorful_text));
        AppConstants.countryAdapter = new ArrayAdapter<String>(this, R.layout.spinner_item_rect_feature, country);
        // Five strings: the four sides and a color entry.
        List<String> status = new ArrayList<String>();
        status.add(getString(R.string.top_text));
        status.add(getString(R.string.bottom_text));
        status.add(getString(R.string.left_text));
        status.add(getString(R.string.right_text));
        status.add(getString(R.string.color_text));
        AppConstants.statusAdapter = new ArrayAdapter<String>(this, R.layout.spinner_item_rect_feature, status);
        // The four sides without the color entry.
        List<String> sortOptions = new ArrayList<String>();
        sortOptions.add(getString(R.string.top_text));
        sortOptions.add(getString(R.string.bottom_text));
        sortOptions.add(getString(R.string.left_text));
        sortOptions.add(getString(R.string.right_text));
        AppConstants.unitAdapter = new ArrayAdapter<String>(this, R.layout.spinner_item_rect_feature, sortOptions);

        // This local List hides the Token array field list for the rest of the method.
        List<String> list = new ArrayList<String>();
        list.add(getString(R.string.font_family_text));
        list.add(getString(R.string.font_style_text));
        list.add(getString(R.string.font_size_text));
        list.add(getString(R.string.color_text));
        AppConstants.currencyAdapter = new ArrayAdapter<String>(this, R.layout.spinner_item_rect_feature, list);
        // The three string arrays are kept in statics together with the adapters built on them.
        AppConstants.customerNames = getResources().getStringArray(R.array.font_family);
        AppConstants.categoryAdapter = new ArrayAdapter<String>(this, R.layout.spinner_item_rect_feature, AppConstants.customerNames);
        AppConstants.serviceNames = getResources().getStringArray(R.array.font_style);
        AppConstants.sortAdapter = new ArrayAdapter<String>(this, R.layout.spinner_item_rect_feature, AppConstants.serviceNames);
        AppConstants.invoiceNames = getResources().getStringArray(R.array.font_size);
        AppConstants.filterAdapter = new ArrayAdapter<String>(this, R.layout.spinner_item_rect_feature, AppConstants.invoiceNames);

    }

    /**
     * Called by ShareTasks after an import: rebuilds the template list.
     */
    public void reloadData() {
        loadTemplates();
    }

    /**
     * Called by ShareTasks after reloadData: hides the lists built from the old files.
     */
    public void refreshView() {
        hideTemplateList();
        hideSearchList();
    }

    /**
     * Deletes Template/name.atl for each given name. File.delete returns false rather than
     * throwing when a file is missing, so such names are skipped silently, and an exception for
     * one name does not stop the loop.
     */
    public static void deleteTemplateFiles(PreTemplateActivity act, String itemSelected[]) {
        File folder = null;
        // Same root choice by API level as the save button.
        if (Build.VERSION.SDK_INT >= 30) {
            folder = new File(
                    Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS) + File.separator + "smartfree" + File.separator + "Template");
        } else {
            folder = new File(
                    Environment.getExternalStorageDirectory() + File.separator + "smartfree" + File.separator + "Template");
        }
        for (int cnt = 0; cnt < itemSelected.length; cnt++) {
            try {
                File file = new File(folder.getPath().trim() + File.separator + itemSelected[cnt] + ".atl");
                file.delete();
            } catch (Exception e) {
            }
        }
    }

    /**
     * Lists every entry of the Template folder and hands each name to deleteTemplateFile with the
     * .atl suffix removed; that method adds it back. Example: "Bills.atl" becomes "Bills" and
     * Bills.atl is deleted, while "notes.txt" becomes notes.txt.atl, which does not exist, so it
     * stays. When the folder is missing, listFiles returns null and reading its length throws
     * NullPointerException to the caller.
     */
    public static void deleteAllTemplates(PreTemplateActivity act) {
        File folder = null;
        if (Build.VERSION.SDK_INT >= 30) {
            folder = new File(
                    Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS) + File.separator + "smartfree" + File.separator + "Template");
        } else {
            folder = new File(
                    Environment.getExternalStorageDirectory() + File.separator + "smartfree" + File.separator + "Template");
        }
        File flist[] = folder.listFiles();
        for (int cnt = 0; cnt < flist.length; cnt++) {
            // Passing every file of the folder for deletion
            act.deleteTemplateFile(folder.getPath().trim(), flist[cnt].getName().trim().replaceFirst("\\.atl$", ""));
        }
    }

    /**
     * Copies in 1 KB chunks until read reports the end; a 2500-byte file is written as 1024, 1024
     * and 452 bytes. FileOutputStream truncates or creates destFile. The nested finally blocks
     * close the output before the input, and close the input even when opening the output fails.
     */
    public static void copyFile(File sourceFile, File destFile) throws IOException {
        FileInputStream fis = new FileInputStream(sourceFile);
        try {
            FileOutputStream fos = new FileOutputStream(destFile);
            try {
                byte[] buffer = new byte[1024];
                while (true) {
                    int count = fis.read(buffer);
                    if (count <= 0) {
                        break;
                    }
                    fos.write(buffer, 0, count);
                }
            } finally {
                fos.close();
            }
        } finally {
            fis.close();
        }
    }

    /**
     * Red save text with currentColor 1 marks the create state; the shake restore uses the same
     * call for saved color 1.
     */
    public void resetSaveColor() {
        buttonSave.setTextColor(ColorStateList.valueOf(getResources().getColor(R.color.coolestRed1)));
        currentColor = 1;
    }

    /**
     * Only a non-blank name is saved and cleared; in every case both lists are closed.
     */
    public void clearTemplates() {
        // Keep the cleared state so that a shake can restore it
        long clearFlag = 0;
        // Bit 0 of clearFlag is set only for a name that is neither empty nor blank.
        if ((StringUtils.textEquals(editTextTemplate, "") == false) && (StringUtils.isBlank(editTextTemplate) == false)) {
            clearFlag |= 1;
        }
        if (clearFlag != 0) {
            savedTemplateName = StringUtils.trimmedText(editTextTemplate);
            savedButtonText = buttonSave.getText().toString().trim();
            buttonSave.getCurrentTextColor();
            savedTemplate = template;
            // Saved so the restore can bring back red or white text.
            saveCurrentColor = currentColor;
            clearTemplate();
            // Arms the shake restore in onSensorChanged.
            orientationChanged = true;
            SelectiontempName = "";
            buttonSave.setText(getString(R.string.create_and_save));
            resetSaveColor();
        }
        hideTemplateList();
        hideSearchList();
    }

    /**
     * Builds sPath/sFileName.atl and deletes it, logging the path without the suffix at error
     * level. A missing file only makes delete return false, and any exception is swallowed.
     */
    public final void deleteTemplateFile(String sPath, String sFileName) {
        try {
            Log.e("Path", sPath + File.separator + sFileName);
            File file = new File(sPath + File.separator + sFileName + ".atl");
            file.delete();
        } catch (Exception e) {
        }
    }

    /**
     * Blanks the name and drops the selection; callers reset the save button themselves where
     * needed.
     */
    public void clearTemplate() {
        editTextTemplate.setText("");
        template = null;
    }

    /**
     * Sizes templateList to a capped height. The width is fixed at 220 dp. The height wraps the
     * rows when their measured total is under 250 dp; otherwise it is set to 250 dp.
     */
    public void sizeListView(BaseAdapter adapter, Context context) {
        int totalHeight = 0;
        int maxHeight = ColorUtils.dpToPx(context, 250);
        View item;
        int linesArraySize = adapter.getCount();
        for (int index = 0; (index < linesArraySize); index++) {
            // Each row is built fresh with no recycled view and measured without constraints to
            // get its natural height.
            item = adapter.getView(index, null, templateList);
            item.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
            totalHeight += item.getMeasuredHeight();
            // The running total and the cap are both in pixels. Example: at density 2 with 100 px
            // rows, measuring stops after 5 rows (500 >= 500) and the list becomes 500 px tall.
            if (totalHeight >= maxHeight) {
                break;
            }
        }
        ViewGroup.LayoutParams layoutParameters = templateList.getLayoutParams();
        layoutParameters.width = ColorUtils.dpToPx(context, 220);
        // When measuring stopped early the total is at least the cap, so the else branch sets the
        // fixed 250 dp height.
        if (totalHeight < maxHeight) {
            layoutParameters.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        } else {
            layoutParameters.height = ColorUtils.dpToPx(context, 250);
        }
        templateList.setLayoutParams(layoutParameters);
    }

    /**
     * Also leaves delete mode, so the next delete tap starts from the first step.
     */
    public void hideTemplateList() {
        templateList.setVisibility(View.INVISIBLE);
        deleteFlag = false;
    }

    /**
     * Unlike hideTemplateList, no mode flag is touched.
     */
    public void hideSearchList() {
        listSearch.setVisibility(View.INVISIBLE);
    }

    /**
     * Sends to the support address. The message/rfc822 type limits the chooser to apps that accept
     * mail, and when no app can handle it a snackbar says so.
     */
    public void sendEmail() {
        Intent email = new Intent(Intent.ACTION_SEND);
        email.setType("message/rfc822");
        email.putExtra(Intent.EXTRA_EMAIL, new String[]{AppConstants.supportEmail});
        try {
            startActivity(Intent.createChooser(email, hostActivity.getString(R.string.send_mail)));
        } catch (ActivityNotFoundException ex) {
            showSnackbar(hostActivity.getString(R.string.no_email_client));
        }
    }

    /**
     * Closes the drawer right away and only queues the chosen action as a bit; onDrawerClosed runs
     * it once the drawer has closed. Returning true has the NavigationView show the item as
     * selected.
     */
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // Handle navigation view item clicks here.
        if (drawerLayout.isDrawerOpen(GravityCompat.START)) {
            // The drawer closes right away, and the chosen action runs once it has closed.
            drawerLayout.closeDrawer(GravityCompat.START);
        }
        // Tapping the same item again sets the same bit and queues nothing more; an unknown item
        // sets no bit.
        int id = item.getItemId();
        if (id == R.id.nav_admin) {
            actionFlags |= ADMIN_ACTION;
        } else if (id == R.id.nav_manage) {
            actionFlags |= MANAGE_ACTION;
        } else if (id == R.id.nav_contact) {
            actionFlags |= CONTACT_ACTION;
        } else if (id == R.id.nav_help) {
            actionFlags |= HELP_ACTION;
        } else if (id == R.id.nav_visit_site) {
            actionFlags |= VISITSITE_ACTION;
        } else if (id == R.id.nav_products) {
            actionFlags |= PRODUCT_ACTION;
        } else if (id == R.id.nav_privacy) {
            actionFlags |= PRIVACY_ACTION;
        } else if (id == R.id.nav_trouble) {
            actionFlags |= TROUBLE_ACTION;
        } else if (id == R.id.nav_app_update) {
            // The app update item sets SYSCRASH_ACTION, which onDrawerClosed handles by opening
            // the vendor home page.
            actionFlags |= SYSCRASH_ACTION;
        }
        return true;
    }

    /**
     * Back closes the open drawer first; otherwise finish() ends this activity without going
     * through super.onBackPressed.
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
     * Inflates the menu and wires two toolbar icons looked up with findViewById: the sync icon
     * opens the export and import dialog, and the paste icon copies the selected template under a
     * new name.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_template, menu);
        ImageView syncData = (ImageView) findViewById(R.id.SyncData);
        syncData.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Nothing happens without the database helper. On the Default plan a hint toast
                // comes first, and the dialog opens on every plan.
                if (dataService != null) {
                    if (UsageLimits.currentPlan == UsageLimits.Plan.Default) {
                        String message;
                        // Within the trial period the toast joins both instruction strings; after
                        // it only the first string is shown.
                        if (ShareTasks.isWithinTrialPeriod() == true) {
                            StringBuilder builder = new StringBuilder();
                            StringUtils.appendText(hostActivity, R.string.latest_exp_imp_instr, builder, " ");
                            message = builder.append(hostActivity.getString(R.string.latest_exp_imp_instr1)).toString();
                        } else {
                            message = hostActivity.getString(R.string.latest_exp_imp_instr);
                        }
                        showToast(message);
                    }
                    // Export / import dialog for templates
                    Activity activity = hostActivity;
                    BillingDatabaseHelper helper = dataService;
                    SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(activity);
                    View dialogView = LayoutInflater.from(activity).inflate(R.layout.export_import_data, null);
                    AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                    builder.setView(dialogView);
                    RadioButton radioImport = (RadioButton) dialogView.findViewById(R.id.radioButtonImport);
                    RadioButton radioExport = (RadioButton) dialogView.findViewById(R.id.radioButtonExport);
                    CheckBox noImage = (CheckBox) dialogView.findViewById(R.id.noImage);
                    CheckBox onlyImage = (CheckBox) dialogView.findViewById(R.id.onlyImage);
                    CheckBox dataExport = (CheckBox) dialogView.findViewById(R.id.dataExport);
                    CheckBox accBasketExport = (CheckBox) dialogView.findViewById(R.id.accBasketExport);
                    // Only the import and export radios are used in this dialog; the other
                    // options, the import message and the pin field start hidden, and the radio
                    // listeners change that.
                    dataExport.setVisibility(View.INVISIBLE);
                    accBasketExport.setVisibility(View.INVISIBLE);
                    onlyImage.setVisibility(View.INVISIBLE);
                    noImage.setVisibility(View.INVISIBLE);
                    TextView importMessage = (TextView) dialogView.findViewById(R.id.textViewImportMsg);
                    importMessage.setVisibility(View.INVISIBLE);
                    EditText pinText = (EditText) dialogView.findViewById(R.id.textViewPin);
                    radioExport.setText(activity.getString(R.string.export_template));
                    pinText.setVisibility(View.INVISIBLE);
                    radioImport.setOnClickListener(new PinVisibilityOtherListener(preferences, importMessage, pinText, activity));
                    radioExport.setOnClickListener(new HideViewsThirdListener(importMessage, pinText));
                    builder.setCancelable(true);
                    // Yes goes to ShareEncryptListener, which receives the pin field, both radios
                    // and the database helper.
                    builder.setPositiveButton(activity.getString(R.string.string_yes),
                            new ShareEncryptListener(activity, pinText, radioImport, activity, helper, radioExport));
                    builder.setNegativeButton(activity.getString(R.string.string_no),
                            new HideKeyboardOnCancelThirdListener(activity, pinText));
                    AlertDialog alert = builder.create();
                    alert.show();
                    StringUtils.setButtonColors(alert, -2, -1, -1, -1);
                }
            }
        });
        ImageView dataPaste = (ImageView) findViewById(R.id.pasteData);
        // Copies the selected template under a new name. The dialog prefills the current name, and
        // Yes hands the text and the source file to TemplateSaveListener on API 30 and later or to
        // TemplateSaveClickListener below. Without a selection a snackbar asks for one.
        dataPaste.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (Build.VERSION.SDK_INT >= 30) {
                    // A name made only of spaces trims to empty and leads to the template_select
                    // snackbar.
                    if (!SelectiontempName.trim().isEmpty() && !SelectiontempName.trim().equals("")) {
                        // Source file of the copy, under the Documents root.
                        File templocation = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS) + File.separator + "smartfree" + File.separator + "Template" + File.separator + SelectiontempName.trim() + ".atl");
                        LayoutInflater inflater = LayoutInflater.from(hostActivity);
                        View createDialogView = inflater.inflate(R.layout.dialog_capture_text, null);
                        AlertDialog.Builder builder = new AlertDialog.Builder(hostActivity);
                        builder.setView(createDialogView);
                        TextView label1 = (TextView) createDialogView.findViewById(R.id.textView1);
                        label1.setText(hostActivity.getString(R.string.make_a_copy));
                        ImageView iv = (ImageView) createDialogView.findViewById(R.id.imageViewList);
                        // The shared text capture layout has a list icon, a calendar and math
                        // controls; all are hidden so only the text field is left.
                        iv.setVisibility(View.GONE);
                        final EditText editText = (EditText) createDialogView.findViewById(R.id.editTextDialogUserInput);
                        editText.setText(SelectiontempName);
                        ImageView imageViewCalendar = (ImageView) createDialogView.findViewById(R.id.imageViewCalendar);
                        ImageView imageViewMath = (ImageView) createDialogView.findViewById(R.id.imageViewMath);
                        EditText textViewMath = (EditText) createDialogView.findViewById(R.id.textViewMath);
                        ImageView imageViewPlus = (ImageView) createDialogView.findViewById(R.id.imageViewPlus);
                        ImageView imageViewMinus = (ImageView) createDialogView.findViewById(R.id.imageViewMinus);
                        ImageView imageViewMultiply = (ImageView) createDialogView.findViewById(R.id.imageViewMultiply);
                        ImageView imageViewDivision = (ImageView) createDialogView.findViewById(R.id.imageViewDivision);
                        imageViewCalendar.setVisibility(View.GONE);
                        imageViewMath.setVisibility(View.GONE);
                        textViewMath.setVisibility(View.GONE);
                        imageViewPlus.setVisibility(View.GONE);
                        imageViewMinus.setVisibility(View.GONE);
                        imageViewMultiply.setVisibility(View.GONE);
                        imageViewDivision.setVisibility(View.GONE);
                        builder.setCancelable(true);
                        builder.setPositiveButton(getString(R.string.string_yes),
                                new TemplateSaveListener(PreTemplateActivity.this,
                                        editText,
                                        templocation
                                ));
                        builder.setNegativeButton(getString(R.string.string_no),
                                new CancelDialogListener5(PreTemplateActivity.this));
                        AlertDialog alert = builder.create();
                        alert.show();
                        StringUtils.setButtonColors(alert, -2, -1, -1, -1);
                    } else {
                        showSnackbar(hostActivity.getString(R.string.template_select));
                    }
                } else {
                    if (!SelectiontempName.trim().isEmpty() && !SelectiontempName.trim().equals("")) {
                        // Source file of the copy, under the storage root.
                        File templocation = new File(Environment.getExternalStorageDirectory() + File.separator + "smartfree" + File.separator + "Template" + File.separator + SelectiontempName.trim() + ".atl");

                        LayoutInflater inflater = LayoutInflater.from(hostActivity);
                        View createDialogView = inflater.inflate(R.layout.dialog_capture_text, null);
                        AlertDialog.Builder builder = new AlertDialog.Builder(hostActivity);
                        builder.setView(createDialogView);
                        TextView label1 = (TextView) createDialogView.findViewById(R.id.textView1);
                        label1.setText(hostActivity.getString(R.string.make_a_copy));
                        ImageView iv = (ImageView) createDialogView.findViewById(R.id.imageViewList);
                        iv.setVisibility(View.GONE);
                        final EditText editText = (EditText) createDialogView.findViewById(R.id.editTextDialogUserInput);
                        editText.setText(SelectiontempName);
                        ImageView imageViewCalendar = (ImageView) createDialogView.findViewById(R.id.imageViewCalendar);
                        ImageView imageViewMath = (ImageView) createDialogView.findViewById(R.id.imageViewMath);
                        EditText textViewMath = (EditText) createDialogView.findViewById(R.id.textViewMath);
                        ImageView imageViewPlus = (ImageView) createDialogView.findViewById(R.id.imageViewPlus);
                        ImageView imageViewMinus = (ImageView) createDialogView.findViewById(R.id.imageViewMinus);
                        ImageView imageViewMultiply = (ImageView) createDialogView.findViewById(R.id.imageViewMultiply);
                        ImageView imageViewDivision = (ImageView) createDialogView.findViewById(R.id.imageViewDivision);
                        imageViewCalendar.setVisibility(View.GONE);
                        imageViewMath.setVisibility(View.GONE);
                        textViewMath.setVisibility(View.GONE);
                        imageViewPlus.setVisibility(View.GONE);
                        imageViewMinus.setVisibility(View.GONE);
                        imageViewMultiply.setVisibility(View.GONE);
                        imageViewDivision.setVisibility(View.GONE);
                        builder.setCancelable(true);
                        builder.setPositiveButton(getString(R.string.string_yes),
                                new TemplateSaveClickListener(PreTemplateActivity.this,
                                        editText,
                                        templocation
                                ));
                        builder.setNegativeButton(getString(R.string.string_no),
                                new CancelClickListener(PreTemplateActivity.this));
                        AlertDialog alert = builder.create();
                        alert.show();

                        StringUtils.setButtonColors(alert, -2, -1, -1, -1);
                    } else {
                        showSnackbar(hostActivity.getString(R.string.template_select));
                    }
                }
            }
        });
        // Disabled here; if it were selected, onOptionsItemSelected would start another
        // PreTemplateActivity.
        MenuItem mod18 = menu.findItem(R.id.Template);
        mod18.setEnabled(false);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Resets the paint's transfer mode and alpha, then opens the screen for the chosen item.
     * EstimateBill and PaymentReceipt only show a toast and pass to super, DeviceID shows the id
     * dialog, and unmatched items go to super.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        paint.setXfermode(null);
        paint.setAlpha(0xFF);
        int id = item.getItemId();
        Intent myIntent = null;

        if (id == R.id.Invoice) {
            myIntent = new Intent(this, InvoiceActivity.class);
            startActivity(myIntent);
            return true;
        }
        if (id == R.id.EstimateBill) {
            showToast(hostActivity.getString(R.string.no_more_in_use));
            return super.onOptionsItemSelected(item);
        }

        if (id == R.id.Service) {
            myIntent = new Intent(this, ServiceActivity.class);
            startActivity(myIntent);
            return true;
        }
        if (id == R.id.PaymentReceipt) {
            showToast(hostActivity.getString(R.string.no_more_in_use));
            return super.onOptionsItemSelected(item);
        }

        if (id == R.id.Intimate) {
            myIntent = new Intent(this, ContactActivity.class);
            startActivity(myIntent);
            return true;
        }

        if (id == R.id.NewCustomer) {
            myIntent = new Intent(this, NewCustomerActivity.class);
            startActivity(myIntent);
            return true;
        }

        // Starts a new instance, which draws its own currentIndex bit.
        if (id == R.id.Template) {
            myIntent = new Intent(hostActivity, PreTemplateActivity.class);
            startActivity(myIntent);
            return true;
        }

        if (id == R.id.Note) {
            myIntent = new Intent(this, NoteActivity.class);
            startActivity(myIntent);
            return true;
        }

        if (id == R.id.Variants) {
            myIntent = new Intent(this, VariantActivity.class);
            startActivity(myIntent);
            return true;
        }

        if (id == R.id.Products) {
            myIntent = new Intent(this, ProductActivity.class);
            startActivity(myIntent);
            return true;
        }

        if (id == R.id.Databasket) {
            myIntent = new Intent(this, DataBasketActivity.class);
            startActivity(myIntent);
            return true;
        }

        if (id == R.id.Insight) {
            myIntent = new Intent(this, BusinessInsightActivity.class);
            startActivity(myIntent);
            return true;
        }
        if (id == R.id.InsightAcc) {
            myIntent = new Intent(this, BizAccountingActivity.class);
            startActivity(myIntent);
            return true;
        }
        if (id == R.id.Statement) {
            myIntent = new Intent(this, StatementActivity.class);
            startActivity(myIntent);
            return true;
        }

        if (id == R.id.DeviceID) {
            showDeviceIdDialog();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Stops accelerometer updates; loadTemplates, run from onResume, registers them again.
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
     * Rereads the template files each time the screen returns, so changes made in the Template
     * folder while it was away show up.
     */
    @Override
    public void onResume() {
        super.onResume();
        loadTemplates();
    }

    /**
     * Hides both lists when a view using this listener is touched; returning false lets the touch
     * reach the view.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (templateList != null) {
            hideTemplateList();
        }
        if (listSearch != null) {
            hideSearchList();
        }
        return false;
    }

    /**
     * Makes sure the root folder and eight sub folders exist, then writes an empty .nomedia file
     * into six of them, all but Template and Tutorial. On API 30 and later the root lies under
     * Documents; below that, sNewAppFolder in the sMartVersion preferences picks the storage root
     * when 0, the default, and Documents otherwise. java.io.File normalizes the trailing "//", so
     * those paths name the same directories as the ones without it.
     */
    @SuppressLint("NewApi")
    public void createAppFolders(Activity mContext) throws Exception {
        File newFolder = null;
        if (Build.VERSION.SDK_INT >= 30) {
            newFolder = new File(
                    Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS) + File.separator + "smartfree//");
        } else {
            SharedPreferences mPreferences = mContext.getSharedPreferences(
                    "sMartVersion", Context.MODE_PRIVATE);
            int lastAutoTempId = mPreferences.getInt("sNewAppFolder", 0);
            if (lastAutoTempId == 0) {
                newFolder = new File(
                        Environment.getExternalStorageDirectory() + File.separator + "smartfree//");
            } else {
                newFolder = new File(
                        Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS) + File.separator + "smartfree//");
            }
        }

        boolean success = true;
        // One bit per sub folder that is still missing
        int serviceError = 255;
        // mkdir creates one level only, which is why the root is made before its sub folders.
        if (!newFolder.exists()) {
            success = newFolder.mkdir();
        }
        // A regular file with the root's name is deleted and replaced by a directory.
        if ((success == true) && (newFolder.isDirectory() == false) &&
                newFolder.isFile()) {
            newFolder.delete();
            success = newFolder.mkdir();
        }
        if (success == true) {
            // Same value as 255: one bit for each of the eight sub folders.
            serviceError = 0xFF;
            File newVariantFolder = null;
            if (Build.VERSION.SDK_INT >= 30) {
                newVariantFolder = new File(
                        Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS) + File.separator + "smartfree" + File.separator + "VariantRes//");
            } else {
                SharedPreferences mPreferences = mContext.getSharedPreferences(
                        "sMartVersion", Context.MODE_PRIVATE);
                int lastAutoTempId = mPreferences.getInt("sNewAppFolder", 0);
                if (lastAutoTempId == 0) {
                    newVariantFolder = new File(
                            Environment.getExternalStorageDirectory() + File.separator + "smartfree" + File.separator + "VariantRes//");
                } else {
                    newVariantFolder = new File(
                            Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS) + File.separator + "smartfree" + File.separator + "VariantRes//");
                }
            }

            // True when the folder already existed, otherwise the result of mkdir.
            boolean verificationCode = true;
            if (!newVariantFolder.exists()) {
                verificationCode = newVariantFolder.mkdir();
            }
            if (verificationCode) {
                // Bits clear in this order: VariantRes 1, PayReceipt 2, Service 4, Template 8,
                // Invoice 16, EstimatedBill 32, Tutorial 64, ShareOut 128. If only Tutorial fails,
                // serviceError ends as 64 and the method throws.
                serviceError &= ~1;
            }
            File PayReceiptFolder = null;
            if (Build.VERSION.SDK_INT >= 30) {
                PayReceiptFolder = new File(
                        Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS) + File.separator + "smartfree" + File.separator + "PayReceipt//");
            } else {
                SharedPreferences mPreferences = mContext.getSharedPreferences(
                        "sMartVersion", Context.MODE_PRIVATE);
                int lastAutoTempId = mPreferences.getInt("sNewAppFolder", 0);
                if (lastAutoTempId == 0) {
                    PayReceiptFolder = new File(
                            Environment.getExternalStorageDirectory() + File.separator + "smartfree" + File.separator + "PayReceipt//");
                } else {
                    PayReceiptFolder = new File(
                            Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS) + File.separator + "smartfree" + File.separator + "PayReceipt//");
                }
            }

            verificationCode = true;
            if (!PayReceiptFolder.exists()) {
                verificationCode = PayReceiptFolder.mkdir();
            }
            if (verificationCode) {
                serviceError &= ~2;
            }
            File newServiceFolder = null;
            if (Build.VERSION.SDK_INT >= 30) {
                newServiceFolder = new File(
                        Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS) + File.separator + "smartfree" + File.separator + "Service//");
            } else {
                SharedPreferences mPreferences = mContext.getSharedPreferences(
                        "sMartVersion", Context.MODE_PRIVATE);
                int lastAutoTempId = mPreferences.getInt("sNewAppFolder", 0);
                if (lastAutoTempId == 0) {
                    newServiceFolder = new File(
                            Environment.getExternalStorageDirectory() + File.separator + "smartfree" + File.separator + "Service//");
                } else {
                    newServiceFolder = new File(
                            Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS) + File.separator + "smartfree" + File.separator + "Service//");
                }
            }

            verificationCode = true;
            if (!newServiceFolder.exists()) {
                verificationCode = newServiceFolder.mkdir();
            }
            if (verificationCode) {
                serviceError &= ~4;
            }
            File newTemplateFolder = null;

            if (Build.VERSION.SDK_INT >= 30) {
                newTemplateFolder = new File(
                        Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS) + File.separator + "smartfree" + File.separator + "Template//");
            } else {
                SharedPreferences mPreferences = mContext.getSharedPreferences(
                        "sMartVersion", Context.MODE_PRIVATE);
                int lastAutoTempId = mPreferences.getInt("sNewAppFolder", 0);
                if (lastAutoTempId == 0) {
                    newTemplateFolder = new File(
                            Environment.getExternalStorageDirectory() + File.separator + "smartfree" + File.separator + "Template//");
                } else {
                    newTemplateFolder = new File(
                            Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS) + File.separator + "smartfree" + File.separator + "Template//");
                }
            }
            verificationCode = true;
            if (!newTemplateFolder.exists()) {
                verificationCode = newTemplateFolder.mkdir();
            }
            if (verificationCode) {
                serviceError &= ~8;
            }
            File newInvoiceFolder = null;
            if (Build.VERSION.SDK_INT >= 30) {
                newInvoiceFolder = new File(
                        Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS) + File.separator + "smartfree" + File.separator + "Invoice//");
            } else {
                SharedPreferences mPreferences = mContext.getSharedPreferences(
                        "sMartVersion", Context.MODE_PRIVATE);
                int lastAutoTempId = mPreferences.getInt("sNewAppFolder", 0);
                if (lastAutoTempId == 0) {
                    newInvoiceFolder = new File(
                            Environment.getExternalStorageDirectory() + File.separator + "smartfree" + File.separator + "Invoice//");
                } else {
                    newInvoiceFolder = new File(
                            Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS) + File.separator + "smartfree" + File.separator + "Invoice//");
                }
            }
            verificationCode = true;
            if (!newInvoiceFolder.exists()) {
                verificationCode = newInvoiceFolder.mkdir();
            }
            if (verificationCode) {
                serviceError &= ~16;
            }
            File newbiilFolder = null;
            if (Build.VERSION.SDK_INT >= 30) {
                newbiilFolder = new File(
                        Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS) + File.separator + "smartfree" + File.separator + "EstimatedBill//");
            } else {
                SharedPreferences mPreferences = mContext.getSharedPreferences(
                        "sMartVersion", Context.MODE_PRIVATE);
                int lastAutoTempId = mPreferences.getInt("sNewAppFolder", 0);
                if (lastAutoTempId == 0) {
                    newbiilFolder = new File(
                            Environment.getExternalStorageDirectory() + File.separator + "smartfree" + File.separator + "EstimatedBill//");
                } else {
                    newbiilFolder = new File(
                            Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS) + File.separator + "smartfree" + File.separator + "EstimatedBill//");
                }
            }
            verificationCode = true;
            if (!newbiilFolder.exists()) {
                verificationCode = newbiilFolder.mkdir();
            }
            if (verificationCode) {
                serviceError &= ~32;
            }
            File tutorialFolder = null;
            if (Build.VERSION.SDK_INT >= 30) {
                tutorialFolder = new File(
                        Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS) + File.separator + "smartfree" + File.separator + "Tutorial//");
            } else {
                SharedPreferences mPreferences = mContext.getSharedPreferences(
                        "sMartVersion", Context.MODE_PRIVATE);
                int lastAutoTempId = mPreferences.getInt("sNewAppFolder", 0);
                if (lastAutoTempId == 0) {
                    tutorialFolder = new File(
                            Environment.getExternalStorageDirectory() + File.separator + "smartfree" + File.separator + "Tutorial//");
                } else {
                    tutorialFolder = new File(
                            Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS) + File.separator + "smartfree" + File.separator + "Tutorial//");
                }
            }
            verificationCode = true;
            if (!tutorialFolder.exists()) {
                verificationCode = tutorialFolder.mkdir();
            }
            if (verificationCode) {
                serviceError &= ~64;
            }
            File shareOutData = null;
            if (Build.VERSION.SDK_INT >= 30) {
                shareOutData = new File(
                        Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS) + File.separator + "smartfree" + File.separator + "ShareOut//");
            } else {
                SharedPreferences mPreferences = mContext.getSharedPreferences(
                        "sMartVersion", Context.MODE_PRIVATE);
                int lastAutoTempId = mPreferences.getInt("sNewAppFolder", 0);
                if (lastAutoTempId == 0) {
                    shareOutData = new File(
                            Environment.getExternalStorageDirectory() + File.separator + "smartfree" + File.separator + "ShareOut//");
                } else {
                    shareOutData = new File(
                            Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS) + File.separator + "smartfree" + File.separator + "ShareOut//");
                }
            }
            verificationCode = true;
            if (!shareOutData.exists()) {
                verificationCode = shareOutData.mkdir();
            }
            if (verificationCode) {
                serviceError &= ~128;
            }
        }
        // When the root failed, serviceError stays at 255, so either test alone leads to the
        // throw; FolderSetupTask turns the exception into folderError.
        if ((success == false) || (serviceError != 0)) {
            // Report that the folders cannot be created
            String message = getString(R.string.err_folderCreationFailed);
            throw new Exception(message);
        }
        // Second pass, run only after every folder exists: it adds the .nomedia markers. Opening
        // and closing a stream on the new file writes nothing, so each marker stays empty.
        try {
            File newVariantResFolder = null;
            if (Build.VERSION.SDK_INT >= 30) {
                newVariantResFolder = new File(
                        Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS) + File.separator + "smartfree" + File.separator + "VariantRes");
            } else {
                SharedPreferences mPreferences = mContext.getSharedPreferences("sMartVersion", Context.MODE_PRIVATE);
                int lastAutoTempId = mPreferences.getInt("sNewAppFolder", 0);
                if (lastAutoTempId == 0) {
                    newVariantResFolder = new File(
                            Environment.getExternalStorageDirectory() + File.separator + "smartfree" + File.separator + "VariantRes");
                } else {
                    newVariantResFolder = new File(
                            Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS) + File.separator + "smartfree" + File.separator + "VariantRes");
                }
            }
            if (newVariantResFolder.exists() == false) {
                newVariantResFolder.mkdir();
            }
            // An IOException in any marker step jumps to the empty catch at the end, so the
            // remaining folders are left without a marker and the method still returns normally.
            if (newVariantResFolder.exists()) {
                String stringPath = newVariantResFolder + File.separator + ".nomedia";
                File fNomedia = new File(stringPath);
                if (fNomedia.exists() == false) {
                    fNomedia.createNewFile();
                    FileOutputStream fosNomedia = new FileOutputStream(fNomedia);
                    fosNomedia.flush();
                    fosNomedia.close();
                }
            }
            File newPayReceiptFolder = null;
            if (Build.VERSION.SDK_INT >= 30) {
                newPayReceiptFolder = new File(
                        Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS) + File.separator + "smartfree" + File.separator + "PayReceipt");
            } else {
                SharedPreferences mPreferences = mContext.getSharedPreferences("sMartVersion", Context.MODE_PRIVATE);
                int lastAutoTempId = mPreferences.getInt("sNewAppFolder", 0);
                if (lastAutoTempId == 0) {
                    newPayReceiptFolder = new File(
                            Environment.getExternalStorageDirectory() + File.separator + "smartfree" + File.separator + "PayReceipt");
                } else {
                    newPayReceiptFolder = new File(
                            Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS) + File.separator + "smartfree" + File.separator + "PayReceipt");
                }
            }
            if (newPayReceiptFolder.exists() == false) {
                newPayReceiptFolder.mkdir();
            }
            if (newPayReceiptFolder.exists()) {
                String stringPath = newPayReceiptFolder + File.separator + ".nomedia";
                File fNomedia = new File(stringPath);
                if (fNomedia.exists() == false) {
                    fNomedia.createNewFile();
                    FileOutputStream fosNomedia = new FileOutputStream(fNomedia);
                    fosNomedia.flush();
                    fosNomedia.close();
                }
            }
            File newserviceFolder = null;
            if (Build.VERSION.SDK_INT >= 30) {
                newserviceFolder = new File(
                        Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS) + File.separator + "smartfree" + File.separator + "Service");
            } else {
                SharedPreferences mPreferences = mContext.getSharedPreferences("sMartVersion", Context.MODE_PRIVATE);
                int lastAutoTempId = mPreferences.getInt("sNewAppFolder", 0);
                if (lastAutoTempId == 0) {
                    newserviceFolder = new File(
                            Environment.getExternalStorageDirectory() + File.separator + "smartfree" + File.separator + "Service");
                } else {
                    newserviceFolder = new File(
                            Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS) + File.separator + "smartfree" + File.separator + "Service");
                }
            }
            if (newserviceFolder.exists() == false) {
                newserviceFolder.mkdir();
            }
            if (newserviceFolder.exists()) {
                String stringPath = newserviceFolder + File.separator + ".nomedia";
                File fNomedia = new File(stringPath);
                if (fNomedia.exists() == false) {
                    fNomedia.createNewFile();
                    FileOutputStream fosNomedia = new FileOutputStream(fNomedia);
                    fosNomedia.flush();
                    fosNomedia.close();
                }
            }
            File newinvoiceFolder = null;

            if (Build.VERSION.SDK_INT >= 30) {
                newinvoiceFolder = new File(
                        Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS) + File.separator + "smartfree" + File.separator + "Invoice");
            } else {
                SharedPreferences mPreferences = mContext.getSharedPreferences("sMartVersion", Context.MODE_PRIVATE);
                int lastAutoTempId = mPreferences.getInt("sNewAppFolder", 0);
                if (lastAutoTempId == 0) {
                    newinvoiceFolder = new File(
                            Environment.getExternalStorageDirectory() + File.separator + "smartfree" + File.separator + "Invoice");
                } else {
                    newinvoiceFolder = new File(
                            Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS) + File.separator + "smartfree" + File.separator + "Invoice");
                }
            }
            if (newinvoiceFolder.exists() == false) {
                newinvoiceFolder.mkdir();
            }
            if (newinvoiceFolder.exists()) {
                String stringPath = newinvoiceFolder + File.separator + ".nomedia";
                File fNomedia = new File(stringPath);
                if (fNomedia.exists() == false) {
                    fNomedia.createNewFile();
                    FileOutputStream fosNomedia = new FileOutputStream(fNomedia);
                    fosNomedia.flush();
                    fosNomedia.close();
                }
            }
            File newbiillFolder = null;

            if (Build.VERSION.SDK_INT >= 30) {
                newbiillFolder = new File(
                        Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS) + File.separator + "smartfree" + File.separator + "EstimatedBill");
            } else {
                SharedPreferences mPreferences = mContext.getSharedPreferences("sMartVersion", Context.MODE_PRIVATE);
                int lastAutoTempId = mPreferences.getInt("sNewAppFolder", 0);
                if (lastAutoTempId == 0) {
                    newbiillFolder = new File(
                            Environment.getExternalStorageDirectory() + File.separator + "smartfree" + File.separator + "EstimatedBill");
                } else {
                    newbiillFolder = new File(
                            Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS) + File.separator + "smartfree" + File.separator + "EstimatedBill");
                }
            }
            if (newbiillFolder.exists() == false) {
                newbiillFolder.mkdir();
            }
            if (newbiillFolder.exists()) {
                String stringPath = newbiillFolder + File.separator + ".nomedia";
                File fNomedia = new File(stringPath);
                if (fNomedia.exists() == false) {
                    fNomedia.createNewFile();
                    FileOutputStream fosNomedia = new FileOutputStream(fNomedia);
                    fosNomedia.flush();
                    fosNomedia.close();
                }
            }
            File newshareOutFolder = null;
            if (Build.VERSION.SDK_INT >= 30) {
                newshareOutFolder = new File(
                        Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS) + File.separator + "smartfree" + File.separator + "ShareOut");
            } else {
                SharedPreferences mPreferences = mContext.getSharedPreferences("sMartVersion", Context.MODE_PRIVATE);
                int lastAutoTempId = mPreferences.getInt("sNewAppFolder", 0);
                if (lastAutoTempId == 0) {
                    newshareOutFolder = new File(
                            Environment.getExternalStorageDirectory() + File.separator + "smartfree" + File.separator + "ShareOut");
                } else {
                    newshareOutFolder = new File(
                            Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS) + File.separator + "smartfree" + File.separator + "ShareOut");
                }
            }
            if (newshareOutFolder.exists() == false) {
                newshareOutFolder.mkdir();
            }
            if (newshareOutFolder.exists()) {
                String stringPath = newshareOutFolder + File.separator + ".nomedia";
                File fNomedia = new File(stringPath);
                if (fNomedia.exists() == false) {
                    fNomedia.createNewFile();
                    FileOutputStream fosNomedia = new FileOutputStream(fNomedia);
                    fosNomedia.flush();
                    fosNomedia.close();
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * Long snackbar on the content root; nothing is shown while rootView is still null.
     */
    public void showSnackbar(String message) {
        if (rootView != null) {
            Snackbar.make(rootView, message, Snackbar.LENGTH_LONG)
                    .show();
        }
    }

    public void showToast(String message) {
        Toast.makeText(this, message, Toast.LENGTH_LONG).show();
    }

}
