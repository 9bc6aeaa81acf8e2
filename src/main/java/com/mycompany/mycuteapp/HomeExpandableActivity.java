/*
 * Builds the home menu as an expandable list of groups and child entries. Each child tap is first
 * checked against trial and subscription state kept in SQLite tables; it then either launches the
 * matching screen or shows a subscription dialog. onCreate applies the saved language, obtains or
 * creates the shared database helper, rewrites stored image paths and seeds the limit tables on
 * first run, then fills the tip ticker and the menu before checking the storage permission. Every
 * path that finds the permission granted calls startFolderSetup, whose background task creates the
 * smartfree folder tree and reports failure through the storageError flag. Static state in
 * AppConstants, UsageLimits, RandomPicker and FieldFormatter links this screen to others, and
 * onResume restarts the screen when its bit in AppConstants.currentIndex is set.
 */
package com.mycompany.mycuteapp;

import android.Manifest;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import app.db.BillingDatabaseHelper;
import app.db.DictionaryStore;
import app.db.SingletonHolder;
import app.config.AppConstants;
import app.calc.ui.FieldFormatter;
import app.calc.ui.RandomPicker;
import app.model2.Record;
import app.model2.RecordGroup;
import app.ui.CountryMenuAdapter;
import app.ui.GoToSubscriptionFromHomeListener;
import app.ui.HomeDownloadClickListener;
import app.ui.HomeExpandableResetListener;
import app.ui.HomeExpandableWebsiteListener;
import app.ui.HomeSubscribeClickListener;
import app.usage.UsageLimits;
import app.util.AppUtils;

import com.abillcompany.abilldemo.R;
import com.google.android.material.snackbar.Snackbar;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

/**
 * onCreate registers this class on listView as the group click, child click and group collapse
 * listener; group expansion goes to an anonymous listener set there instead.
 */
public class HomeExpandableActivity extends AppCompatActivity implements ExpandableListView.OnGroupClickListener,
		ExpandableListView.OnChildClickListener, ExpandableListView.OnGroupExpandListener,
		ExpandableListView.OnGroupCollapseListener  {

    /**
     * The menu list; checkStoragePermission hides it while the storage permission is missing, and
     * startFolderSetup makes it visible again.
     */
    public ExpandableListView listView;

    /**
     * Built over groups in onCreate; the click and expand handlers map a position to a group
     * through the adapter's visibleGroups list, so positions index that list rather than groups
     * directly.
     */
    public CountryMenuAdapter adapter;
    /**
     * The five menu groups built in onCreate, with ids 1 to 5; group id 5 has no children and
     * opens the preferences screen from onGroupClick.
     */
    public ArrayList<RecordGroup> groups =  null;
    /**
     * Position of the group last expanded through the anonymous expand listener, or -1 before any
     * expansion. It is used to collapse the previous group so only one ordinary group stays open;
     * groups with id 5 or 6 return before updating it.
     */
    public int expandedGroup = -1;
    /**
     * Written by FolderSetupTask.doInBackground on a worker thread and read in onPostExecute on
     * the main thread, which shows the error dialog when the flag is true and then clears it.
     */
    public boolean storageError = false;
    /**
     * The shared helper from SingletonHolder, or a new one that onCreate publishes to
     * SingletonHolder.instance when the holder is empty.
     */
    public BillingDatabaseHelper dbHelper = null;
    /**
     * Holds exactly one permission; every check and rationale call in this class reads
     * permissions[0], and each request passes the whole array with request code 100.
     */
    public String[] permissions = new String[] {
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };

    /**
     * Preferences file "permissionStatus", keyed by the permission name. checkStoragePermission
     * stores true once it has asked, so a later refusal without rationale leads to the app
     * settings dialog instead of a new system request.
     */
    public SharedPreferences permissionPrefs;
    /**
     * Set when checkStoragePermission opens the app settings screen, so that onPostResume rechecks
     * the permission on return.
     */
    public boolean returnedFromSettings = false;

    /**
     * The content view, used as the anchor for every Snackbar in this class.
     */
    public View rootView = null;
    public SharedPreferences prefs = null;

    /**
     * Set to this in onCreate before any dialog, listener or task uses it; startFolderSetup hands
     * it to FolderSetupTask.
     */
    public android.app.Activity activity = null;

    /**
     * Tip ticker, hidden at start; the exclamation icon toggles it and fills it with tips.
     */
    public TextView scrollText = null;
    /**
     * Shown or hidden by the userGuideMsgPref preference, which defaults to true.
     */
    public ImageView exclamationIcon = null;
    /**
     * Limits showDownloadDialog to at most one appearance per activity instance; the flag turns
     * false after the dialog is shown.
     */
    public boolean showDownloadPrompt = true;
    /**
     * Bit position of this screen in AppConstants.currentIndex, assigned in onCreate and tested in
     * onResume.
     */
    public int pageIndex = 0;

/**
 * Shows the subscription options layout inside an AlertDialog; each wired option button gets a
 * listener built with this activity and the dialog d.
 */
public void showSubscriptionDialog() {

        LayoutInflater inflater = LayoutInflater.from(activity);
        View userSubView = inflater.inflate(R.layout.dialog_subcription_options_home, null);


        AlertDialog.Builder dialog = new AlertDialog.Builder(activity);

        Button btn1 =   (Button) userSubView.findViewById(R.id.button1Month);
        Button btn2 = (Button) userSubView.findViewById(R.id.button3Month);
        Button btn3 = (Button) userSubView.findViewById(R.id.button12Month);
        Button btn4 = (Button) userSubView.findViewById(R.id.buttonVisit);

        // Only the visit button gets a custom text colour, RGB 30, 247, 236.
        btn4.setTextColor(Color.rgb(30, 247, 236));

        dialog.setView(userSubView);
        dialog.setCancelable(true);

        AlertDialog d = dialog.create();
        d.show();

        // getButton is called after show(), because AlertDialog returns its buttons only once
        // shown. Both standard buttons are hidden, so only the layout's own buttons respond.
        d.getButton(DialogInterface.BUTTON_NEGATIVE).setVisibility(View.INVISIBLE);
        d.getButton(DialogInterface.BUTTON_POSITIVE).setVisibility(View.INVISIBLE);


        btn1.setOnClickListener(new HomeSubscribeClickListener(this, d));

        btn2.setOnClickListener(new GoToSubscriptionFromHomeListener(this, d));

        btn4.setOnClickListener(new HomeExpandableWebsiteListener(this, d));
    }

    /**
     * Handles the return from the app settings screen, which checkStoragePermission starts with
     * request code 101. Whatever resultCode comes back, the permission itself is rechecked, and
     * folder setup runs only if it is now granted; any exception from it is ignored.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == 101) {
            int hasPerm = ContextCompat.checkSelfPermission(this,
                    permissions[0]);
            if (hasPerm == PackageManager.PERMISSION_GRANTED) try {startFolderSetup();  } catch(Exception e){}
        }
    }

    /**
     * Gate for every child entry. Without the Subscription plan, it reads the lock flag, trial
     * start date and days limit from DtRangeValidTbl and DaysSizeLimitTbl, and a locked trial
     * shows the subscription dialog instead of opening anything. With the Subscription plan, it
     * rewrites the trial row as unlocked with the current date and sets the days limit to 21. It
     * returns false on every path.
     */
    @Override
    public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
        if (UsageLimits.currentPlan != UsageLimits.Plan.Subscription) {
            SQLiteDatabase db = this.dbHelper.getWritableDatabase();
            int appLock = 0;
            try {
                // Each query here loops to the last row, so with several rows the last value wins.
                // An empty table or a failed query leaves the default 0, which counts as unlocked
                // and leads to the date check.
                Cursor cursor = db.rawQuery("SELECT AppLock FROM DtRangeValidTbl", null);
                if (cursor != null && cursor.moveToFirst()) {
                    do {
                        appLock = cursor.getInt(0);
                    } while (cursor.moveToNext());
                    cursor.close();
                }
            } catch (Exception e) {
            }

            // Unlocked trials stay usable until the stored start date is older than the days limit
            boolean locked = true;
            // AppLock 1 skips the date check, so the lock holds across taps until the Subscription
            // branch writes AppLock 0 again.
            if (appLock != 1) {
                String curDate = "";
                SQLiteDatabase db1 = this.dbHelper.getWritableDatabase();
                try {
                    Cursor cursor = db1.rawQuery("SELECT CurDate FROM DtRangeValidTbl", null);
                    if (cursor != null && cursor.moveToFirst()) {
                        do {
                            curDate = cursor.getString(0);
                        } while (cursor.moveToNext());
                        cursor.close();
                    }
                } catch (Exception e) {
                }
                // daysUsed is the AppUtils.daysSince result for the stored start date, which
                // onCreate and the Subscription branch write in the MM/dd/yyyy HH:mm:ss form.
                long daysUsed = AppUtils.daysSince(curDate.trim());

                SQLiteDatabase db2 = this.dbHelper.getWritableDatabase();
                // Stays 0 when DaysSizeLimitTbl has no row or the query fails, which lets only a
                // daysUsed of 0 or less through.
                int daysLimit = 0;
                try {
                    Cursor cursor = db2.rawQuery("SELECT DaysLimit FROM DaysSizeLimitTbl", null);
                    if (cursor != null && cursor.moveToFirst()) {
                        do {
                            daysLimit = cursor.getInt(0);
                        } while (cursor.moveToNext());
                        cursor.close();
                    }
                } catch (Exception e) {
                }
                // The limit is inclusive: with DaysLimit 10, daysUsed 10 stays unlocked and
                // daysUsed 11 locks.
                if (daysUsed <= daysLimit) {
                    locked = false;
                }
            }

            if (locked) {
                SQLiteDatabase db3 = this.dbHelper.getWritableDatabase();
                // The table is counted first so the UPDATE runs only when there is at least one
                // row to flag.
                int count = 0;
                try {
                    Cursor cursor = db3.rawQuery("SELECT COUNT(*) FROM DtRangeValidTbl", null);
                    if (cursor != null && cursor.moveToFirst()) {
                        do {
                            count = cursor.getInt(0);
                        } while (cursor.moveToNext());
                        cursor.close();
                    }
                } catch (Exception e) {
                    count = 0;
                }
                if (count != 0) {
                    try {
                        // Stores the lock in the table; the next tap then reads AppLock 1 and
                        // comes straight to this branch without reading dates.
                        db3.execSQL("UPDATE DtRangeValidTbl SET AppLock= 1 WHERE AppLock= 0");
                    } catch (Exception e) {
                    }
                }
                // Returning here leaves the child screen unopened.
                showSubscriptionDialog();
                return false;
            }
        } else {
            // Under the Subscription plan the trial row is rewritten, so any day count made after
            // a later return to the Default plan starts from this tap.
            SQLiteDatabase db = this.dbHelper.getWritableDatabase();
            int count = 0;
            try {
                Cursor cursor = db.rawQuery("SELECT COUNT(*) FROM DtRangeValidTbl", null);
                if (cursor != null && cursor.moveToFirst()) {
                    do {
                        count = cursor.getInt(0);
                    } while (cursor.moveToNext());
                    cursor.close();
                }
            } catch (Exception e) {
                count = 0;
            }
            // Rewritten only when exactly one row exists; zero or several rows leave the table as
            // it is.
            if (count == 1) {
                SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss");
                Date date = new Date();
                try {
                    // The date uses the same format as the seed in onCreate, so daysSince reads
                    // both alike. This UPDATE has no WHERE clause, and the count check above
                    // limits it to the single-row case.
                    db.execSQL("UPDATE DtRangeValidTbl SET AppLock = 0, CurDate='" + sdf.format(date).trim() + "'");
                } catch (Exception e) {
                }
            }

            SQLiteDatabase db1 = this.dbHelper.getWritableDatabase();
            int limitCount = 0;
            try {
                Cursor cursor = db1.rawQuery("SELECT COUNT(*) FROM DaysSizeLimitTbl", null);
                if (cursor != null && cursor.moveToFirst()) {
                    do {
                        limitCount = cursor.getInt(0);
                    } while (cursor.moveToNext());
                    cursor.close();
                }
            } catch (Exception e) {
                limitCount = 0;
            }
            if (limitCount == 1) {
                try {
                    // Replaces the random 7 to 14 chosen when onCreate seeded the table with 21,
                    // again only when exactly one row exists.
                    db1.execSQL("UPDATE DaysSizeLimitTbl SET DaysLimit = 21 ");
                } catch (Exception e) {
                }
            }
        }

        Intent intent;
        // The offset is the second Record constructor argument from onCreate: 1 to 3 in the first
        // group, 4 and 5 in the second, 8 in the third and 9 to 11 in the fourth. Any other offset
        // opens nothing. groupPosition indexes the adapter's visibleGroups, not groups.
        switch (adapter.visibleGroups.get(groupPosition).records.get(childPosition).offset) {
            case 1:
                intent = new Intent(this, NewCustomerActivity.class);
                break;
            case 2:
                intent = new Intent(this, NoteActivity.class);
                break;
            case 3:
                intent = new Intent(this, ContactActivity.class);
                break;
            case 4:
                intent = new Intent(this, ServiceActivity.class);
                break;
            case 5:
                intent = new Intent(this, InvoiceActivity.class);
                break;
            case 8:
                // Uses the activity field, which onCreate set to this, so the context is the same
                // as in the other cases.
                intent = new Intent(activity, PreTemplateActivity.class);
                break;
            case 9:
                intent = new Intent(this, VariantActivity.class);
                break;
            case 10:
                intent = new Intent(this, ProductActivity.class);
                break;
            case 11:
                intent = new Intent(this, DataBasketActivity.class);
                break;
            default:
                return false;
        }
        startActivity(intent);
        return false;
    }

    /**
     * Order matters in this method. The locale is set before setContentView, the database helper
     * before the seeding queries, and the views before the permission check. The plan reset comes
     * before the device id loop, which may raise the plan to Subscription.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // With readAgain false, the XML defaults are written only once, so values the user has
        // changed are kept.
        PreferenceManager.setDefaultValues(this, R.xml.preferences, false);

        prefs = PreferenceManager.getDefaultSharedPreferences(this);

        // Only codes in the list are applied, after trimming: "fr" gives French, while an unknown
        // value such as "xx" falls back to English. The loop bound of 23 equals the list length.
        String p = prefs.getString("listPref", "en");

        String defLocaleList[] = {"ar", "bn", "da", "de", "en", "es", "fa", "fr", "iw", "hi", "in", "it", "ja", "ko", "nl", "nn", "pl", "pt", "ru", "sv", "tr", "zh", "ur"};
        String locale = "en"; // default to English
        for (int i = 0; i < 23; i++) {
            if (p.trim().equals(defLocaleList[i])) {
                locale = p.trim();
                break;
            }

        }
        Configuration config = new Configuration();
        config.locale = new Locale(locale);
        // The configuration is updated before setContentView, so the layout and the getString
        // calls below resolve in the chosen language.
        getResources().updateConfiguration(config, null);

        // Both keys are kept in AppConstants and later passed to the database helper's variant
        // text defaults.
        AppConstants.currencyKey = prefs.getString("currencyPref", "Currency");

        AppConstants.countryKey = prefs.getString("countryPref", "Country");

        getSupportActionBar().hide();

        setContentView(R.layout.activity_home_expandable);
        // Must be set before the status bar animation and everything else below that reads
        // activity.
        activity = this;
        // This screen's bit in AppConstants.currentIndex: a changed language sets it, and
        // onResume then restarts the screen (a restart keeps its bit through noSelection).
        if (AppConstants.noSelection != -1) {
            pageIndex = AppConstants.noSelection;
            AppConstants.noSelection = -1;
        } else {
            // Post-increment: with selectedIndex 3, this screen takes bit 3 and the next screen
            // gets 4. Java masks int shift counts to five bits, so an index of 32 would test the
            // same bit as 0.
            pageIndex = AppConstants.selectedIndex++;
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // Called only on API 24 and above.
            AppUtils.relaxStrictMode();
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // ObjectAnimator.ofArgb needs API 21, hence the check; the status bar colour fades
            // from its current value to black_overlay1.
            int fromColor = getWindow().getStatusBarColor();
            int toColor = ContextCompat.getColor(activity, R.color.black_overlay1);
            ObjectAnimator statusBarColorAnim = ObjectAnimator.ofArgb(getWindow(), "statusBarColor", fromColor, toColor);
            statusBarColorAnim.start();
        }

        rootView = findViewById(android.R.id.content);

        permissionPrefs = getSharedPreferences("permissionStatus", Context.MODE_PRIVATE);

        dbHelper = SingletonHolder.getInstance();
        // An empty holder means no helper exists in this process yet, so this block also runs the
        // one-time setup and opens the splash screen.
        if (dbHelper == null) {

            BillingDatabaseHelper helper = new BillingDatabaseHelper(this);
            dbHelper = helper;
            // The helper is published and initialised while holding the SingletonHolder class
            // lock. Exceptions from updateAppVariants or ensureAnonymousKey are swallowed, so
            // startup continues.
            synchronized (SingletonHolder.class) {
                SingletonHolder.instance = helper;
                try {
                    helper.updateAppVariants();
                    SingletonHolder.instance.ensureAnonymousKey();
                } catch (Exception e) {
                }
            }

            AppConstants.createColumns();
            // updateAppVariants runs a second time only when createColumns has left columnDefs
            // non-null.
            if (AppConstants.columnDefs != null) {
                try {
                    dbHelper.updateAppVariants();
                } catch (Exception e) {
                }
            }

            // Created once per process; an existing store is kept.
            if (AppConstants.currentSettings == null) {
                AppConstants.currentSettings = new DictionaryStore(this, dbHelper);
            }
            // startActivity does not block, so the rest of onCreate still runs while the splash
            // screen opens on top.
            startActivity(new Intent(this, SplashscreenActivity.class));

        }


        // These static defaults on the helper are refreshed from string resources on every create,
        // so they follow the language applied above.
        BillingDatabaseHelper.defaultServiceName = getString(R.string.action_service);
        BillingDatabaseHelper.defaultCustomerName = getString(R.string.action_invoice);
        BillingDatabaseHelper.defaultText = getString(R.string.sales_service_request_id);
        BillingDatabaseHelper.appVersion = getString(R.string.customer_id);
        BillingDatabaseHelper.defaultCustomerType = getString(R.string.action_estimatebill);

        SQLiteDatabase db = dbHelper.getWritableDatabase();

        // The stored default image paths of three variant rows per set (draw, camera and gal) are
        // rewritten to point into smartfree/VariantRes on this device. On API 30 and above that is
        // the public Documents folder, otherwise the storage root; for example,
        // Documents/smartfree/VariantRes/draw1.png.
        File externalDir = (Build.VERSION.SDK_INT >= 30) ? Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_DOCUMENTS) : Environment.getExternalStorageDirectory();

        String imagePath1 = externalDir + File.separator + "smartfree" + File.separator + "VariantRes" + File.separator;
        String imagePath2 = externalDir + File.separator + "smartfree" + File.separator + "VariantRes" + File.separator;
        String imagePath3 = externalDir + File.separator + "smartfree" + File.separator + "VariantRes" + File.separator;

        imagePath1 = imagePath1 + "draw1.png";
        imagePath2 = imagePath2 + "draw2.png";
        imagePath3 = imagePath3 + "draw3.png";


        // Paths pass through AppUtils.escapeSql before being embedded in the SQL. If one UPDATE
        // throws, the rest of its block is skipped, but the next block still runs.
        try {
            db.execSQL("UPDATE VariantTbl SET VarImagePathDefVal='" + AppUtils.escapeSql(imagePath1) + "'  WHERE VariantResID=2131690018");
            db.execSQL("UPDATE VariantTbl SET VarImagePathDefVal='" + AppUtils.escapeSql(imagePath2) + "'  WHERE VariantResID=2131690019");
            db.execSQL("UPDATE VariantTbl SET VarImagePathDefVal='" + AppUtils.escapeSql(imagePath3) + "'  WHERE VariantResID=2131690020");
        } catch (Exception e) {
        }

        // Same rewrite for the camera images.
        SQLiteDatabase db10 = dbHelper.getWritableDatabase();

        externalDir = (Build.VERSION.SDK_INT >= 30) ? Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_DOCUMENTS) : Environment.getExternalStorageDirectory();
        imagePath1 = externalDir + File.separator + "smartfree" + File.separator + "VariantRes" + File.separator;
        imagePath2 = externalDir + File.separator + "smartfree" + File.separator + "VariantRes" + File.separator;
        imagePath3 = externalDir + File.separator + "smartfree" + File.separator + "VariantRes" + File.separator;

        imagePath1 = imagePath1 + "camera1.png";
        imagePath2 = imagePath2 + "camera2.png";
        imagePath3 = imagePath3 + "camera3.png";

        try {
            db10.execSQL("UPDATE VariantTbl SET VarImagePathDefVal='" + AppUtils.escapeSql(imagePath1) + "'  WHERE VariantResID=2131690015");
            db10.execSQL("UPDATE VariantTbl SET VarImagePathDefVal='" + AppUtils.escapeSql(imagePath2) + "'  WHERE VariantResID=2131690016");
            db10.execSQL("UPDATE VariantTbl SET VarImagePathDefVal='" + AppUtils.escapeSql(imagePath3) + "'  WHERE VariantResID=2131690017");
        } catch (Exception e) {
        }



        // Same rewrite for the gal images.
        SQLiteDatabase db20 = dbHelper.getWritableDatabase();

        externalDir = (Build.VERSION.SDK_INT >= 30) ? Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_DOCUMENTS) : Environment.getExternalStorageDirectory();
        imagePath1 = externalDir + File.separator + "smartfree" + File.separator + "VariantRes" + File.separator;
        imagePath2 = externalDir + File.separator + "smartfree" + File.separator + "VariantRes" + File.separator;
        imagePath3 = externalDir + File.separator + "smartfree" + File.separator + "VariantRes" + File.separator;

        imagePath1 = imagePath1 + "gal1.png";
        imagePath2 = imagePath2 + "gal2.png";
        imagePath3 = imagePath3 + "gal3.png";

        try {
            db20.execSQL("UPDATE VariantTbl SET VarImagePathDefVal='" + AppUtils.escapeSql(imagePath1) + "'  WHERE VariantResID=2131690021");
            db20.execSQL("UPDATE VariantTbl SET VarImagePathDefVal='" + AppUtils.escapeSql(imagePath2) + "'  WHERE VariantResID=2131690022");
            db20.execSQL("UPDATE VariantTbl SET VarImagePathDefVal='" + AppUtils.escapeSql(imagePath3) + "'  WHERE VariantResID=2131690023");
        } catch (Exception e) {
        }


        Activity act = activity;

        RandomPicker.index = 0;
        // options is sized by RandomPicker.maxIndex, and slots 0 to 8 are filled, so maxIndex must
        // be at least 9; any slots beyond 8 stay null. The index restarts at 0 on every create.
        RandomPicker.options = new String[RandomPicker.maxIndex];

        RandomPicker.options[0] = act.getString(R.string.new2_display_tip3_1);
        RandomPicker.options[1] = act.getString(R.string.new2_display_tip3_2);
        RandomPicker.options[2] = act.getString(R.string.new2_display_tip3_3);
        RandomPicker.options[3] = act.getString(R.string.new2_display_tip3_4);
        RandomPicker.options[4] = act.getString(R.string.latest2_scroll_text5);
        RandomPicker.options[5] = act.getString(R.string.latest2_scroll_text6);
        RandomPicker.options[6] = act.getString(R.string.latest2_difference_tips);
        RandomPicker.options[7] = act.getString(R.string.latest2_scroll_text7);
        RandomPicker.options[8] = act.getString(R.string.latest2_scroll_text8);
        // Seeds AnonymousTbl1, DtRangeValidTbl and DaysSizeLimitTbl with one row each when they
        // are empty, so existing values survive every later create.
        if (this.dbHelper != null) {


            SQLiteDatabase db1 = this.dbHelper.getWritableDatabase();
            int cnt11 = 0;
            try {

                // A failed count is treated as 0, which leads to an insert attempt.
                Cursor cursorc = db1.rawQuery("SELECT COUNT(*) FROM AnonymousTbl1", null);
                if (cursorc != null) {
                    if (cursorc.moveToFirst()) {
                        do {
                            cnt11 = cursorc.getInt(0);
                        } while (cursorc.moveToNext());

                        cursorc.close();
                    }

                }

            } catch (Exception e) {
                cnt11 = 0;
            }

            // The starting row is inserted only into an empty table; LastDateUsed uses the same
            // date format as the trial start below, and the renewal dates start empty.
            if (cnt11 == 0) {
                SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss");
                Date date = new Date();

                ContentValues values = new ContentValues();
                try {
                    values.put("TotalServiceLimit", 30);
                    values.put("TotalInvoiceLimit", 30);
                    values.put("TotalEstimLimit", 30);
                    values.put("TotEstate", 0);
                    values.put("SubState", 0);
                    values.put("TrialLimit", 63);
                    values.put("PerDayLimit", 5);
                    values.put("LastDateUsed", sdf.format(date));
                    values.put("NextRenewSubDate", "");
                    values.put("TotalStmtLimit", 40);
                    values.put("NextRenewSubDate3M", "");
                    values.put("NextRenewSubDate12M", "");
                    values.put("KeyID", 1);


                    db1.insert("AnonymousTbl1", null, values);
                } catch (Exception e) {
                }

            }


            db1 = this.dbHelper.getWritableDatabase();
             cnt11 = 0;
            try {

                Cursor cursorc = db1.rawQuery("SELECT COUNT(*) FROM DtRangeValidTbl", null);
                if (cursorc != null) {
                    if (cursorc.moveToFirst()) {
                        do {
                            cnt11 = cursorc.getInt(0);
                        } while (cursorc.moveToNext());

                        cursorc.close();
                    }

                }

            } catch (Exception e) {
                cnt11 = 0;
            }

            // This row is the trial start that onChildClick counts from: CurDate is now and
            // AppLock is 0.
            if (cnt11 == 0) {
                SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss");
                Date date = new Date();

                ContentValues values = new ContentValues();
                try {
                    values.put("CurDate", sdf.format(date));
                    values.put("AppLock", 0);


                    db1.insert("DtRangeValidTbl", null, values);
                } catch (Exception e) {
                }

            }


            db1 = this.dbHelper.getWritableDatabase();
             cnt11 = 0;
            try {

                Cursor cursorc = db1.rawQuery("SELECT COUNT(*) FROM DaysSizeLimitTbl", null);
                if (cursorc != null) {
                    if (cursorc.moveToFirst()) {
                        do {
                            cnt11 = cursorc.getInt(0);
                        } while (cursorc.moveToNext());

                        cursorc.close();
                    }

                }

            } catch (Exception e) {
                cnt11 = 0;
            }

            // The limits are drawn once, while the table is empty. For example, a Math.random() of
            // 0.5 gives 0.5 × 8 + 7 = 11 days and 0.5 × 16 + 5 = 13 for the size. The int cast
            // truncates, so a draw of 0.99 gives 14.92 and then 14.
            if (cnt11 == 0) {

                ContentValues values = new ContentValues();
                try {
                    // Random days limit of 7 to 14 and size limit of 5 to 20
                    int lim = 7;
                    double r = Math.random() * ((double) 8);
                    r = r + ((double)lim);
                    lim = (int)r;
                    values.put("DaysLimit", lim);
                    lim = 5;
                     r = Math.random() * ((double) 16);
                    r = r + ((double)lim);
                    lim = (int)r;
                    values.put("SizeLimit", lim);

                    db1.insert("DaysSizeLimitTbl", null, values);
                } catch (Exception e) {
                }

            }
            // Pushes the currency and country preference values read at the top of onCreate into
            // the helper.
            this.dbHelper.setVariantTextDefault2(AppConstants.currencyKey);

            this.dbHelper.setVariantTextDefault(AppConstants.countryKey);
            UsageLimits.updateLastUsedDate(this.dbHelper);



        }
        // Every create starts on the Default plan; only the device id loop at the end of onCreate
        // can raise it to Subscription, so this line must stay before that loop.
        UsageLimits.currentPlan = UsageLimits.Plan.Default;

        // Cleared here; onDestroy ends the connection only when UsageLimits.dbHelper is non-null.
        UsageLimits.dbHelper = null;


        listView = (ExpandableListView) findViewById(R.id.elvMyListView);
        scrollText = (TextView) findViewById(R.id.danceText);
        exclamationIcon = (ImageView) findViewById(R.id.imageExclamation);

        TextView displayLogo = (TextView) findViewById(R.id.display_logo);
        TextView displayName = (TextView) findViewById(R.id.display_name);

        // The ticker starts hidden, and only the exclamation icon shows it.
        scrollText.setVisibility(View.INVISIBLE);

        SharedPreferences prefsUser = PreferenceManager.getDefaultSharedPreferences(this);

        boolean retval = prefsUser.getBoolean("userGuideMsgPref", true);
        if (retval) {
            exclamationIcon.setVisibility(View.VISIBLE);
        } else {

            exclamationIcon.setVisibility(View.INVISIBLE);
        }

        exclamationIcon.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {


                // Toggles the ticker between INVISIBLE and VISIBLE; a GONE ticker matches neither
                // branch and stays as it is.
                if (scrollText.getVisibility() == View.VISIBLE) {
                    scrollText.setVisibility(View.INVISIBLE);
                } else if (scrollText.getVisibility() == View.INVISIBLE) {
                    scrollText.setVisibility(View.VISIBLE);
                    String[] tips = RandomPicker.options;
                    String firstTip;
                    // If options is null or empty, the first tip is blank.
                    if (tips != null && tips.length > 0) {
                        // The random start is stored in RandomPicker.index before the next()
                        // calls. Eight next() results are then appended, so the ticker shows nine
                        // tips separated by ⦿ after ten leading spaces.
                        int pickedIndex = RandomPicker.index = RandomPicker.random.nextInt(tips.length);
                        firstTip = RandomPicker.options[pickedIndex];
                    } else {
                        firstTip = "";
                    }
                    scrollText.setText(new StringBuilder("          ")
                            .append(firstTip)
                            .append(" ⦿ ")
                            .append(RandomPicker.next()).append(" ⦿ ")
                            .append(RandomPicker.next()).append(" ⦿ ")
                            .append(RandomPicker.next()).append(" ⦿ ")
                            .append(RandomPicker.next()).append(" ⦿ ")
                            .append(RandomPicker.next()).append(" ⦿ ")
                            .append(RandomPicker.next()).append(" ⦿ ")
                            .append(RandomPicker.next()).append(" ⦿ ")
                            .append(RandomPicker.next()).toString());

                    // A TextView marquee scrolls only while the view is selected.
                    scrollText.setSelected(true);
                }

            }
        });



        // Reads the display name from the VariantTbl row with that resource id. With no row or a
        // failed query the name stays empty; with several rows the last one wins.
        if (!(this.dbHelper == null)) {
            String display_Name = "";
            try {
                SQLiteDatabase dbi = this.dbHelper.getWritableDatabase();

                Cursor cursora = dbi.rawQuery("SELECT VarTextDefVal FROM VariantTbl WHERE VariantResID=2131690596", null);

                if (cursora != null) {


                    if (cursora.moveToFirst()) {

                        do {
                            display_Name = cursora.getString(0);
                        } while (cursora.moveToNext());

                        cursora.close();
                    }

                }


            } catch (Exception e) {
            }

            displayName.setText(display_Name);

        }
        // displayNamePref, default false, chooses between the logo and the stored name, so exactly
        // one of them is visible.
        retval = prefsUser.getBoolean("displayNamePref", false);
        if (retval) {
            displayLogo.setVisibility(View.INVISIBLE);
            displayName.setVisibility(View.VISIBLE);
        } else {
            displayLogo.setVisibility(View.VISIBLE);
            displayName.setVisibility(View.INVISIBLE);
        }

        groups = new ArrayList<RecordGroup>();
        // Each group takes an id, a title padded with three spaces and an icon; each child takes a
        // label, the offset that onChildClick switches on, and an icon.
        RecordGroup group5 = new RecordGroup(1, "   " + getString(R.string.action_newcustomer), null, R.drawable.uniformsh);
        ArrayList<Record> child5 = new ArrayList<Record>();
        child5.add(new Record(getString(R.string.action_newcustomer), 1, R.drawable.customers));
        child5.add(new Record(getString(R.string.action_note), 2, R.drawable.note));
        child5.add(new Record(getString(R.string.action_intimate), 3, R.drawable.contact));

        group5.records = child5;

        groups.add(group5);


        group5 = new RecordGroup(2, "   " + getString(R.string.latest2_work), null, R.drawable.uniformsh);
        child5 = new ArrayList<Record>();
        child5.add(new Record(getString(R.string.action_service), 4, R.drawable.service));
        child5.add(new Record(getString(R.string.action_invoice), 5, R.drawable.invoice));

        group5.records = child5;

        groups.add(group5);

        group5 = new RecordGroup(3, "   " + getString(R.string.template_text), null, R.drawable.uniformsh);
        child5 = new ArrayList<Record>();
        child5.add(new Record(getString(R.string.template_text), 8, R.drawable.template));


        group5.records = child5;
        groups.add(group5);

        group5 = new RecordGroup(4, "   " + getString(R.string.home_accounting), null, R.drawable.uniformsh);
        child5 = new ArrayList<Record>();
        child5.add(new Record(getString(R.string.latest_data), 9, R.drawable.variants));
        child5.add(new Record(getString(R.string.products_text), 10, R.drawable.product));
        child5.add(new Record(getString(R.string.home_accounting_grp), 11, R.drawable.databasket));

        group5.records = child5;
        groups.add(group5);

        // The settings group has an empty child list; onGroupClick opens the preferences screen
        // for it.
        group5 = new RecordGroup(5, "   " + getString(R.string.action_settings), null, R.drawable.settings);
        child5 = new ArrayList<Record>();

        group5.records = child5;

        groups.add(group5);



        adapter = new CountryMenuAdapter(this, groups);
        listView.setAdapter(adapter);

        listView.setOnGroupClickListener(this);
        listView.setOnChildClickListener(this);
        listView.setOnGroupCollapseListener(this);


        // Keeps at most one ordinary group open: expanding position 2 while 0 is open collapses 0
        // and records 2. Groups with id 5 or 6 return early and are not recorded. Collapsing a
        // group by hand leaves expandedGroup unchanged, and collapseGroup on a group already
        // closed just returns false.
        listView.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {

            @Override
            public void onGroupExpand(int groupPosition) {
                int grpId = adapter.visibleGroups.get(groupPosition).groupId;
                if (grpId == 5) return;


                if (grpId == 6) return;
                if (expandedGroup != -1 && groupPosition != expandedGroup) {
                    listView.collapseGroup(expandedGroup);
                }

                expandedGroup = groupPosition;

            }
        });

        Context context = getApplicationContext();
        // Screen size comes from the sMartCanvas preferences, with 540 by 854 when nothing is
        // stored.
        SharedPreferences sharedPreferences = context.getSharedPreferences("sMartCanvas", android.content.Context.MODE_PRIVATE);
        AppConstants.screenWidth = sharedPreferences.getInt("sMartWidth", 540);
        AppConstants.screenHeight = sharedPreferences.getInt("sMartHeight", 854);

        Activity actx = activity;
        // The static label list is filled only while empty, so it is built once per process and
        // keeps the language active at that time.
        if (FieldFormatter.formatLabels.size() <= 0) {
            FieldFormatter.formatLabels.add("-");

            FieldFormatter.formatLabels.add(actx.getString(R.string.new2_number));
            FieldFormatter.formatLabels.add((actx.getString(R.string.date)));

            FieldFormatter.formatLabels.add((actx.getString(R.string.new2_redact)));
            FieldFormatter.formatLabels.add("☐ ☑ ☒");
        }
        ArrayList<String> neededFormats = FieldFormatter.formatLabels;

        FieldFormatter.getNumberExamples();

        FieldFormatter.buildDateFormatLabels(activity);
        FieldFormatter.getPercentExamples();

        FieldFormatter.buildCheckLabels(activity);
        // Runs after the views and listeners exist. It either hides the list, or, when the
        // permission is already granted, starts folder setup and shows the list.
        checkStoragePermission();

        // ANDROID_ID is compared with each listed id after trimming and upper-casing both sides,
        // stopping at the first match. A null id throws inside the try, the catch ends the loop,
        // and the plan stays Default. The bound of 16 matches the array length.
        String s = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);

        // Devices listed here always get the subscription plan
        String[] subscribedDeviceIds = {"4858a39a8e1d3c8b", "4c6b89827658ce92", "XXX", "XXX",
                "XXX", "XXX", "XXX", "XXX",
                "XXX", "XXX", "XXX", "XXX",
                "XXX", "XXX", "XXX", "XXX"};
        for (int i = 0; i < 16; i++) {
            try {
                if (subscribedDeviceIds[i] == null) {
                    continue;
                }
                if (s.toUpperCase().trim().equals(subscribedDeviceIds[i].toUpperCase().trim())) {

                    UsageLimits.currentPlan = UsageLimits.Plan.Subscription;
                    break;
                }

            } catch (Exception e) {
                break;
            }

        }
    }

    /**
     * Builds the unlicensed dialog: id 1 gives the retry wording and retry button, and any other
     * id gives the restore access wording. Under retry, the positive button hides the list, ticker
     * and icon and turns on the indeterminate progress indicator. The quit button finishes the
     * activity.
     */
    @Override
    public Dialog onCreateDialog(int id) {

        boolean retry = (id == 1);

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.lic_unlicensed_dialog_title);
        builder.setMessage(retry ? R.string.lic_unlicensed_dialog_retry_body : R.string.lic_unlicensed_dialog_body);

        DialogInterface.OnClickListener retryListener = new DialogInterface.OnClickListener() {
            boolean retry1 = retry;

            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (retry1) {

                    listView.setVisibility(View.INVISIBLE);
                    scrollText.setVisibility(View.INVISIBLE);
                    exclamationIcon.setVisibility(View.INVISIBLE);

                    setProgressBarIndeterminateVisibility(true);
                }

            }
        };

        builder.setPositiveButton(retry ? R.string.lic_retry_button : R.string.lic_restore_access_button, retryListener);

        DialogInterface.OnClickListener quitListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                finish();
            }
        };
        builder.setNegativeButton(R.string.lic_quit_button, quitListener);

        return builder.create();
    }

    /**
     * Closes a UsageLimits helper connection only if one was set after onCreate cleared the field,
     * then clears it again.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();

        if (UsageLimits.dbHelper != null) {
            UsageLimits.dbHelper.endConnection();
            UsageLimits.dbHelper = null;
        }
    }

    /**
     * The settings group opens the preferences screen; any other group shows the download dialog,
     * which itself appears at most once per instance. Returning false lets the list go on to
     * expand or collapse the group.
     */
    @Override
    public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {


        if (adapter.visibleGroups.get(groupPosition).groupId == 5) {
            startActivity(new Intent(this, WeBillPreferencesActivity.class));
        } else {
            showDownloadDialog();
        }
        return (false);
    }



    /**
     * Runs on every resume once the settings screen has been opened from checkStoragePermission,
     * and starts folder setup if the permission is now granted.
     */
    @Override
    public void onPostResume() {
        super.onPostResume();

        if (returnedFromSettings) {
            int hasPerm = ContextCompat.checkSelfPermission(this,
                    permissions[0]);
            if (hasPerm == PackageManager.PERMISSION_GRANTED) try {
                startFolderSetup();
            } catch (Exception e) {
            }
        }
    }

    /**
     * Request 100 counts as granted only when grantResults is non-empty and every entry is
     * granted; an empty array from an interrupted request counts as denied. On denial, a rationale
     * leads to a dialog that asks again; without one, only a Snackbar appears.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case 100: {

                boolean grantResultsAreValid = grantResults.length > 0;
                for (int grantResult : grantResults) {
                    if (grantResult != PackageManager.PERMISSION_GRANTED) {
                        grantResultsAreValid = false;
                        break;
                    }
                }

                if (grantResultsAreValid) {
                    try {
                        startFolderSetup();
                    } catch (Exception e) {
                    }
                } else {
                    // shouldShowRequestPermissionRationale is true after a plain refusal and false
                    // once the user has asked not to be asked again, which decides between the
                    // dialog and the plain Snackbar.
                    if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                            this.permissions[0])) {

                        Snackbar.make(rootView, getString(R.string.permission_required), Snackbar.LENGTH_LONG).show();

                        {
                            AlertDialog.Builder alertBuilder = new AlertDialog.Builder(this);
                            alertBuilder.setTitle(getString(R.string.permission_need));
                            alertBuilder.setMessage(getString(R.string.permission_specific));
                            alertBuilder.setPositiveButton(getString(R.string.permission_grant), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.cancel();
                                    ActivityCompat.requestPermissions(HomeExpandableActivity.this,
                                            HomeExpandableActivity.this.permissions, 100);

                                }
                            });
                            alertBuilder.setNegativeButton(getString(R.string.string_cancel), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.cancel();

                                }
                            });
                            alertBuilder.show();
                        }
                    } else {
                        Snackbar.make(rootView, getString(R.string.permission_unable_get), Snackbar.LENGTH_LONG).show();

                    }
                }
                break;
            }
        }
    }


    /**
     * Shown only while showDownloadPrompt is true and the sDownloadOpt setting in the
     * sMartDownload preferences is true or absent. The dialog cannot be cancelled, so the user
     * must choose one of its two buttons.
     */
    public void showDownloadDialog() {
        android.app.Activity act = activity;
        SharedPreferences prefs = act.getSharedPreferences(
                "sMartDownload", android.content.Context.MODE_PRIVATE);
        if (showDownloadPrompt == true && prefs.getBoolean("sDownloadOpt", true)) {
            AlertDialog.Builder alertBuilder = new AlertDialog.Builder(activity);


            LayoutInflater inflater2 = LayoutInflater.from(activity);
            View userDownloadView = inflater2.inflate(R.layout.user_sample_download1, null);

            String dtext = getString(R.string.latest_tutorial) + "\n" + getString(R.string.latest_in_english_message) + "\n\n" + getString(R.string.latest_unsubscribed_feature) + "\n";


            CheckBox chkDontShowWelcomeMsg = (CheckBox) userDownloadView.findViewById(R.id.checkBoxNotShow);
            chkDontShowWelcomeMsg.setVisibility(View.INVISIBLE);

            TextView txtUserGuideMsg = (TextView) userDownloadView.findViewById(R.id.textViewUserGuide);

            txtUserGuideMsg.setText(dtext);


            alertBuilder.setView(userDownloadView);
            alertBuilder.setCancelable(false);
            alertBuilder
                    .setPositiveButton(getString(R.string.action_visit_website), new HomeDownloadClickListener(this))

                    .setNegativeButton(getString(R.string.review_later), new HomeExpandableResetListener(this))

            ;
            AlertDialog dialog1 = alertBuilder.create();
            dialog1.show();
            // Button colours are set after show(), once getButton can return the buttons.
            dialog1.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(Color.WHITE);
            dialog1.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(Color.WHITE);
            // Cleared only after showing, so later group taps in this instance skip the dialog.
            showDownloadPrompt = false;
        }
    }

    /**
     * Sets AppConstants.loaded to false until startFolderSetup sets it true. Without the
     * permission, it hides the menu and takes one of three paths. A rationale leads to a dialog
     * that requests again. If permissionPrefs shows no earlier request, the system request is made
     * directly. Otherwise a dialog opens the app settings with request code 101.
     */
    public void checkStoragePermission() {

        AppConstants.loaded = false;
        int hasPerm = ContextCompat.checkSelfPermission(this,
                permissions[0]);
        if (hasPerm != PackageManager.PERMISSION_GRANTED) {

            listView.setVisibility(View.INVISIBLE);
            scrollText.setVisibility(View.INVISIBLE);
            exclamationIcon.setVisibility(View.INVISIBLE);

            // The same rationale test as in onRequestPermissionsResult; true means an earlier
            // refusal did not block further requests.
            if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                    permissions[0])) {
                {
                    AlertDialog.Builder alertBuilder = new AlertDialog.Builder(this);
                    alertBuilder.setTitle(getString(R.string.permission_need));
                    alertBuilder.setMessage(getString(R.string.permission_specific));
                    alertBuilder.setPositiveButton(getString(R.string.permission_grant), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.cancel();
                            ActivityCompat.requestPermissions(HomeExpandableActivity.this,
                                    permissions, 100);

                        }
                    });
                    alertBuilder.setNegativeButton(getString(R.string.string_cancel), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.cancel();

                        }
                    });
                    alertBuilder.show();
                }


            } else {
                // For example, on first launch no flag is stored, so the system request appears.
                // If the user then refuses without rationale, the next launch finds the flag true
                // and offers the settings screen.
                if (permissionPrefs.getBoolean(permissions[0], false) == false) {
                    ActivityCompat.requestPermissions(this,
                            permissions, 100);
                } else {
                    {
                        AlertDialog.Builder alertBuilder = new AlertDialog.Builder(this);
                        alertBuilder.setTitle(getString(R.string.permission_need));
                        alertBuilder.setMessage(getString(R.string.permission_specific));
                        alertBuilder.setPositiveButton(getString(R.string.permission_grant), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.cancel();
                                // Set before leaving the app; onPostResume rechecks the permission
                                // on return, and request code 101 also lets onActivityResult
                                // recheck it.
                                returnedFromSettings = true;
                                Intent myAppSettings = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                Uri uri = Uri.fromParts("package", getPackageName(), null);
                                myAppSettings.setData(uri);
                                startActivityForResult(myAppSettings, 101);

                                Snackbar snack = Snackbar.make(rootView, activity.getString(R.string.permission_go_to), Snackbar.LENGTH_LONG);

                                snack.show();


                            }
                        });
                        alertBuilder.setNegativeButton(getString(R.string.string_cancel), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.cancel();

                            }
                        });
                        alertBuilder.show();
                    }
                }
            }
            // Runs on every missing-permission path and records that the permission has been asked
            // for, which the check above reads on the next call.
            Snackbar.make(rootView, getString(R.string.permission_required), Snackbar.LENGTH_LONG).show();
            SharedPreferences.Editor editor = permissionPrefs.edit();
            editor.putBoolean(permissions[0], true);
            editor.apply();
        } else {


            try {
                startFolderSetup();
            } catch (Exception e) {
            }


        }

    }

    /**
     * Shows the folder error layout in a cancelable dialog; FolderSetupTask.onPostExecute calls it
     * on the main thread.
     */
    public void showStorageErrorDialog() {
        LayoutInflater inflater = LayoutInflater.from(activity);
        View storageError = inflater.inflate(R.layout.folder_blank_dialog, null);
        AlertDialog.Builder dialog = new AlertDialog.Builder(activity);
        dialog.setView(storageError);
        dialog.setCancelable(true);
        AlertDialog d = dialog.create();
        d.show();
        d.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(Color.WHITE);
        d.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(Color.WHITE);


    }


    /**
     * An inner AsyncTask, so it reaches the outer storageError, createAppFolders and
     * showStorageErrorDialog. doInBackground runs on a worker thread, and onPostExecute runs on
     * the main thread after it. activity must be set before execute, because createAppFolders
     * reads preferences through it.
     */
    public class FolderSetupTask extends AsyncTask<String, Void, String> {
        public Activity activity = null;

        public FolderSetupTask() {
        }

        @Override
        public String doInBackground(String... params) {

            try {
                // Reset first so a result from an earlier run cannot carry into this one; any
                // exception from createAppFolders sets the flag.
                storageError = false;
                createAppFolders(activity);
            } catch (Exception e) {
                storageError = true;
            }

            return ("Executed");
        }

        @Override
        public void onPostExecute(String result) {

            // Cleared after the dialog so the next run starts from false.
            if (storageError == true) {

                showStorageErrorDialog();
                storageError = false;
            }


        }


        @Override
        public void onPreExecute() {
        }


    }


    /**
     * Starts the folder task and, without waiting for it, shows the list, hides the ticker and
     * sets the icon from userGuideMsgPref. It can run several times: from the initial check, the
     * permission result, the settings return and the activity result. createAppFolders keeps any
     * folders that already exist.
     */
    public final void startFolderSetup() {


        FolderSetupTask task = new FolderSetupTask();
        task.activity = activity;
        // doInBackground ignores the string argument.
        task.execute("");

        listView.setVisibility(View.VISIBLE);
        // The icon is first made visible and then set again from the preference below, so the
        // preference decides.
        scrollText.setVisibility(View.INVISIBLE);
        exclamationIcon.setVisibility(View.VISIBLE);

        SharedPreferences prefsUser = PreferenceManager.getDefaultSharedPreferences(this);

        boolean retval = prefsUser.getBoolean("userGuideMsgPref", true);
        if (retval) {
            exclamationIcon.setVisibility(View.VISIBLE);
        } else {

            exclamationIcon.setVisibility(View.INVISIBLE);
        }

        AppConstants.loaded = true;

    }

    @Override
    public void onGroupCollapse(int groupPosition) {
    }

    @Override
    public void onGroupExpand(int groupPosition) {


    }

    @Override
    public void onPause() {

        super.onPause();


    }


    @Override
    public void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);


    }


    /**
     * proUnlocked is reset on each resume. When this screen's bit is set, XOR clears just that
     * bit, noSelection passes pageIndex to the new instance, and the screen restarts with its own
     * intent. For example, pageIndex 2 with currentIndex 5 (binary 101) leaves 1.
     */
    @Override
    public void onResume() {

        super.onResume();
        if (AppConstants.proUnlocked == true) {
            AppConstants.proUnlocked = false;
        }
        if ((AppConstants.currentIndex & (1 << pageIndex)) != 0) {
            AppConstants.currentIndex = AppConstants.currentIndex ^ (1 << pageIndex);
            AppConstants.noSelection = pageIndex;
            Intent intent = getIntent();
            finish();
            startActivity(intent);
        }

    }

    /**
     * Builds the smartfree tree, running on FolderSetupTask's worker thread. On API 30 and above
     * the tree goes under the public Documents folder. Below that it goes under the storage root
     * when sNewAppFolder in sMartVersion is 0, and under Documents otherwise. The method throws a
     * localized message when the root or any of the eight subfolders cannot be made; the .nomedia
     * step afterwards swallows its own errors.
     */
    @SuppressLint("NewApi")
    public void createAppFolders(android.app.Activity act) throws Exception {
        // java.io.File normalizes the path, so the doubled trailing slash in "smartfree//" is
        // dropped.
        File smartfreeFolder = (Build.VERSION.SDK_INT >= 30) ? new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS) + File.separator + "smartfree//")
                : (((act.getSharedPreferences("sMartVersion", 0)).getInt("sNewAppFolder", 0)) == 0) ? new File(Environment.getExternalStorageDirectory() + File.separator + "smartfree//")
                : new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS) + File.separator + "smartfree//");

        boolean success = true;
        // mkdir creates one level only, so the parent storage folder must already exist.
        if (!smartfreeFolder.exists()) {
            success = smartfreeFolder.mkdir();
        }
        // A plain file with the folder's name is deleted and replaced by a directory.
        if (success == true && !smartfreeFolder.isDirectory() && smartfreeFolder.isFile()) {
            smartfreeFolder.delete();
            success = smartfreeFolder.mkdir();
        }
        // Each bit stays set while its subfolder is missing
        int next = 255;
        // Bits 1, 2, 4, 8, 16, 32, 64 and 128 stand for VariantRes, PayReceipt, Service, Template,
        // Invoice, EstimatedBill, Tutorial and ShareOut. The first step assigns 254 directly,
        // which equals clearing bit 1 from 255. For example, if only Template fails, next ends as
        // 8 and the method throws.
        if (success == true) {
            File smartetFolder = (Build.VERSION.SDK_INT >= 30) ? new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS) + File.separator + "smartfree" + File.separator + "VariantRes//")
                    : (act.getSharedPreferences("sMartVersion", 0)).getInt("sNewAppFolder", 0) == 0 ? new File(Environment.getExternalStorageDirectory() + File.separator + "smartfree" + File.separator + "VariantRes//")
                    : new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS) + File.separator + "smartfree" + File.separator + "VariantRes//");
            if (smartetFolder.exists() || smartetFolder.mkdir()) {
                next = 255 - 1;
            }
            File smartlFolder = (Build.VERSION.SDK_INT >= 30) ? new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS) + File.separator + "smartfree" + File.separator + "PayReceipt//")
                    : (act.getSharedPreferences("sMartVersion", 0)).getInt("sNewAppFolder", 0) == 0 ? new File(Environment.getExternalStorageDirectory() + File.separator + "smartfree" + File.separator + "PayReceipt//")
                    : new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS) + File.separator + "smartfree" + File.separator + "PayReceipt//");
            if (smartlFolder.exists() || smartlFolder.mkdir()) {
                next = next & (255 - 2);
            }
            File smartcFolder = (Build.VERSION.SDK_INT >= 30) ? new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS) + File.separator + "smartfree" + File.separator + "Service//")
                    : (act.getSharedPreferences("sMartVersion", 0)).getInt("sNewAppFolder", 0) == 0 ? new File(Environment.getExternalStorageDirectory() + File.separator + "smartfree" + File.separator + "Service//")
                    : new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS) + File.separator + "smartfree" + File.separator + "Service//");
            if (smartcFolder.exists() || smartcFolder.mkdir()) {
                next = next & (255 - 4);
            }
            File smartpFolder = (Build.VERSION.SDK_INT >= 30) ? new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS) + File.separator + "smartfree" + File.separator + "Template//")
                    : (act.getSharedPreferences("sMartVersion", 0)).getInt("sNewAppFolder", 0) == 0 ? new File(Environment.getExternalStorageDirectory() + File.separator + "smartfree" + File.separator + "Template//")
                    : new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS) + File.separator + "smartfree" + File.separator + "Template//");
            if (smartpFolder.exists() || smartpFolder.mkdir()) {
                next = next & (255 - 8);
            }
            File smartsFolder = (Build.VERSION.SDK_INT >= 30) ? new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS) + File.separator + "smartfree" + File.separator + "Invoice//")
                    : (act.getSharedPreferences("sMartVersion", 0)).getInt("sNewAppFolder", 0) == 0 ? new File(Environment.getExternalStorageDirectory() + File.separator + "smartfree" + File.separator + "Invoice//")
                    : new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS) + File.separator + "smartfree" + File.separator + "Invoice//");
            if (smartsFolder.exists() || smartsFolder.mkdir()) {
                next = next & (255 - 16);
            }
            File smartefFolder = (Build.VERSION.SDK_INT >= 30) ? new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS) + File.separator + "smartfree" + File.separator + "EstimatedBill//")
                    : (act.getSharedPreferences("sMartVersion", 0)).getInt("sNewAppFolder", 0) == 0 ? new File(Environment.getExternalStorageDirectory() + File.separator + "smartfree" + File.separator + "EstimatedBill//")
                    : new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS) + File.separator + "smartfree" + File.separator + "EstimatedBill//");
            if (smartefFolder.exists() || smartefFolder.mkdir()) {
                next = next & (255 - 32);
            }
            File smarttFolder = (Build.VERSION.SDK_INT >= 30) ? new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS) + File.separator + "smartfree" + File.separator + "Tutorial//")
                    : (act.getSharedPreferences("sMartVersion", 0)).getInt("sNewAppFolder", 0) == 0 ? new File(Environment.getExternalStorageDirectory() + File.separator + "smartfree" + File.separator + "Tutorial//")
                    : new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS) + File.separator + "smartfree" + File.separator + "Tutorial//");
            if (smarttFolder.exists() || smarttFolder.mkdir()) {
                next = next & (255 - 64);

            }
            File someFolder = (Build.VERSION.SDK_INT >= 30) ? new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS) + File.separator + "smartfree" + File.separator + "ShareOut//")
                    : (act.getSharedPreferences("sMartVersion", 0)).getInt("sNewAppFolder", 0) == 0 ? new File(Environment.getExternalStorageDirectory() + File.separator + "smartfree" + File.separator + "ShareOut//")
                    : new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS) + File.separator + "smartfree" + File.separator + "ShareOut//");
            if (someFolder.exists() || someFolder.mkdir()) {
                next = next & (255 - 128);
            }
        }
        // A failed root or any nonzero bit throws; FolderSetupTask catches it and sets
        // storageError. The .nomedia files below are therefore written only when every folder
        // exists.
        if (success == false || next != 0) {


            String msg = getString(R.string.err_folderCreationFailed);
            throw new Exception(msg);
        }

        // Puts an empty .nomedia file, the marker Android's media scanner skips folders by, in
        // VariantRes, PayReceipt, Service, Invoice, EstimatedBill and ShareOut; Template and
        // Tutorial get none. Each folder is made again here if missing, and any exception ends
        // this part silently.
        try {
            File variantresFolder = (Build.VERSION.SDK_INT >= 30) ? new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS) + File.separator + "smartfree" + File.separator + "VariantRes")
                    : (act.getSharedPreferences("sMartVersion", 0)).getInt("sNewAppFolder", 0) == 0 ? new File(Environment.getExternalStorageDirectory() + File.separator + "smartfree" + File.separator + "VariantRes")
                    : new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS) + File.separator + "smartfree" + File.separator + "VariantRes");

            if (!variantresFolder.exists()) {
                variantresFolder.mkdir();
            }


            // Checked again after mkdir, so no .nomedia file is attempted in a folder that still
            // does not exist.
            if (variantresFolder.exists()) {

                String filename = variantresFolder
                        + File.separator + ".nomedia";

                File file = new File(filename);

                if (!file.exists()) {

                    // createNewFile makes the empty file; the stream opened after it writes
                    // nothing before it is flushed and closed.
                    file.createNewFile();


                    FileOutputStream fos = new FileOutputStream(file);
                    fos.flush();

                    fos.close();
                }

            }


            File payreceiptFolder = (Build.VERSION.SDK_INT >= 30) ? new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS) + File.separator + "smartfree" + File.separator + "PayReceipt")
                    : (act.getSharedPreferences("sMartVersion", 0)).getInt("sNewAppFolder", 0) == 0 ? new File(Environment.getExternalStorageDirectory() + File.separator + "smartfree" + File.separator + "PayReceipt")
                    : new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS) + File.separator + "smartfree" + File.separator + "PayReceipt");

            if (!payreceiptFolder.exists()) {
                payreceiptFolder.mkdir();
            }


            if (payreceiptFolder.exists()) {

                String filename1 = payreceiptFolder

                        + File.separator + ".nomedia";

                File file1 = new File(filename1);

                if (!file1.exists()) {

                    file1.createNewFile();

                    FileOutputStream fos = new FileOutputStream(file1);

                    fos.flush();
                    fos.close();
                }

            }

            File servicesFolder = (Build.VERSION.SDK_INT >= 30) ? new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS) + File.separator + "smartfree" + File.separator + "Service")
                    : (act.getSharedPreferences("sMartVersion", 0)).getInt("sNewAppFolder", 0) == 0 ? new File(Environment.getExternalStorageDirectory() + File.separator + "smartfree" + File.separator + "Service")
                    : new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS) + File.separator + "smartfree" + File.separator + "Service");

            if (!servicesFolder.exists()) {
                servicesFolder.mkdir();
            }


            if (servicesFolder.exists()) {

                String filename1 = servicesFolder

                        + File.separator + ".nomedia";

                File file1 = new File(filename1);

                if (!file1.exists()) {

                    file1.createNewFile();

                    FileOutputStream fos = new FileOutputStream(file1);

                    fos.flush();
                    fos.close();
                }

            }

            File invoiceServicesFolder = (Build.VERSION.SDK_INT >= 30) ? new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS) + File.separator + "smartfree" + File.separator + "Invoice")
                    : (act.getSharedPreferences("sMartVersion", 0)).getInt("sNewAppFolder", 0) == 0 ? new File(Environment.getExternalStorageDirectory() + File.separator + "smartfree" + File.separator + "Invoice")
                    : new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS) + File.separator + "smartfree" + File.separator + "Invoice");

            if (!invoiceServicesFolder.exists()) {
                invoiceServicesFolder.mkdir();
            }


            if (invoiceServicesFolder.exists()) {

                String filename1 = invoiceServicesFolder

                        + File.separator + ".nomedia";

                File file1 = new File(filename1);

                if (!file1.exists()) {

                    file1.createNewFile();

                    FileOutputStream fos = new FileOutputStream(file1);

                    fos.flush();
                    fos.close();
                }

            }


            File estimatedServicesFolder = (Build.VERSION.SDK_INT >= 30) ? new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS) + File.separator + "smartfree" + File.separator + "EstimatedBill")
                    : (act.getSharedPreferences("sMartVersion", 0)).getInt("sNewAppFolder", 0) == 0 ? new File(Environment.getExternalStorageDirectory() + File.separator + "smartfree" + File.separator + "EstimatedBill")
                    : new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS) + File.separator + "smartfree" + File.separator + "EstimatedBill");

            if (!estimatedServicesFolder.exists()) {
                estimatedServicesFolder.mkdir();
            }


            if (estimatedServicesFolder.exists()) {

                String filename1 = estimatedServicesFolder

                        + File.separator + ".nomedia";

                File file1 = new File(filename1);

                if (!file1.exists()) {

                    file1.createNewFile();

                    FileOutputStream fos = new FileOutputStream(file1);

                    fos.flush();
                    fos.close();
                }

            }



            File shareServicesFolder = (Build.VERSION.SDK_INT >= 30) ? new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS) + File.separator + "smartfree" + File.separator + "ShareOut")
                    : (act.getSharedPreferences("sMartVersion", 0)).getInt("sNewAppFolder", 0) == 0 ? new File(Environment.getExternalStorageDirectory() + File.separator + "smartfree" + File.separator + "ShareOut")
                    : new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS) + File.separator + "smartfree" + File.separator + "ShareOut");

            if (!shareServicesFolder.exists()) {
                shareServicesFolder.mkdir();
            }


            if (shareServicesFolder.exists()) {

                String filename1 = shareServicesFolder

                        + File.separator + ".nomedia";

                File file1 = new File(filename1);

                if (!file1.exists()) {

                    file1.createNewFile();

                    FileOutputStream fos = new FileOutputStream(file1);

                    fos.flush();
                    fos.close();
                }

            }

        } catch (Exception e) {
        }
    }





}
