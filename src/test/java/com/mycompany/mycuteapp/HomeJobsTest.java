package com.mycompany.mycuteapp;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Instrumentation;
import android.app.SearchManager;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.preference.EditTextPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.util.Base64;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;
import androidx.test.platform.app.InstrumentationRegistry;
import androidx.appcompat.app.AlertDialog;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import app.config.AppConstants;
import app.db.SingletonHolder;
import app.usage.UsageLimits;
import com.abillcompany.abilldemo.R;
import com.google.android.material.navigation.NavigationView;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Date;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The start and home jobs (JOBS.md H1-H9), from the launcher through the app's own views. */
@RunWith(RobolectricTestRunner.class)
public class HomeJobsTest {
    private static final String DAY = "MM/dd/yyyy HH:mm:ss";

    @After
    public void resetStatics() {
        UsageLimits.currentPlan = UsageLimits.Plan.Default;
        AppConstants.currentIndex = 0;
    }

    private static SQLiteDatabase db() {
        return SingletonHolder.getInstance().getWritableDatabase();
    }

    private static String one(String sql, String... args) {
        Cursor c = db().rawQuery(sql, args);
        try {
            return c.moveToFirst() ? c.getString(0) : null;
        } finally {
            c.close();
        }
    }

    private static String startedClass(Activity from) {
        AppFlow.idle();
        Intent intent = shadowOf(from).getNextStartedActivity();
        return intent == null || intent.getComponent() == null ? null : intent.getComponent().getClassName();
    }

    private static String daysAgo(int days) {
        return new SimpleDateFormat(DAY).format(new Date(System.currentTimeMillis() - days * 86400000L - 3600000L));
    }

    /** Taps a home menu row: a group header or one of its children. */
    private static void tapHome(HomeExpandableActivity home, int group, int child) {
        ExpandableListView list = home.findViewById(R.id.elvMyListView);
        if (child >= 0) {
            list.expandGroup(group);
        }
        long packed = child >= 0 ? ExpandableListView.getPackedPositionForChild(group, child)
                : ExpandableListView.getPackedPositionForGroup(group);
        int flat = list.getFlatListPosition(packed);
        list.performItemClick(null, flat, list.getItemIdAtPosition(flat));
        AppFlow.idle();
    }

    /** Picks an item of an editor's drawer; the drawer closes (at once: nothing is drawn here) and runs it. */
    private static <T extends Activity> T openFromDrawer(Activity screen, int item, Class<T> type) {
        DrawerLayout drawer = screen.findViewById(R.id.drawer_layout);
        drawer.openDrawer(GravityCompat.START, false);
        AppFlow.idle();
        ((NavigationView) screen.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(item, 0);
        drawer.closeDrawer(GravityCompat.START, false);
        return AppFlow.open(screen, type);
    }

    private static AlertDialog latestAlert() {
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    @Test
    public void h1_firstStartSeedsTheDatabaseAsksForStorageMakesTheFoldersAndShowsTheMenu() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("listPref", "fr").commit();
        SingletonHolder.instance = null;
        AppConstants.currentSettings = null;
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "0123456789abcdef");
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        HomeExpandableActivity home = Robolectric.buildActivity(HomeExpandableActivity.class, launch).setup().get();

        assertEquals("fr", home.getResources().getConfiguration().locale.getLanguage());
        assertTrue(app.getDatabasePath("sMartDemo.db").exists());
        assertEquals("1", one("SELECT COUNT(*) FROM StateTbl"));
        assertEquals("51", one("SELECT COUNT(*) FROM VariantTbl WHERE VariantResID<>0"));
        assertEquals("000000", one("SELECT UserPin FROM ProfileTbl"));
        assertEquals("30", one("SELECT TotalServiceLimit FROM AnonymousTbl1"));
        assertEquals("0", one("SELECT AppLock FROM DtRangeValidTbl"));
        int daysLimit = Integer.parseInt(one("SELECT DaysLimit FROM DaysSizeLimitTbl"));
        assertTrue(daysLimit >= 7 && daysLimit <= 14);

        Intent splash = shadowOf(home).getNextStartedActivity();
        while (splash.getComponent() == null) {
            splash = shadowOf(home).getNextStartedActivity();
        }
        assertEquals(SplashscreenActivity.class.getName(), splash.getComponent().getClassName());
        assertNotNull(Robolectric.buildActivity(SplashscreenActivity.class, splash).setup().get()
                .findViewById(R.id.fullscreen_content));

        ShadowActivity.PermissionsRequest asked = shadowOf(home).getLastRequestedPermission();
        assertArrayEquals(new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE}, asked.requestedPermissions);
        ExpandableListView list = home.findViewById(R.id.elvMyListView);
        assertEquals(View.INVISIBLE, list.getVisibility());
        shadowOf(app).grantPermissions(asked.requestedPermissions);
        home.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[1]);
        assertEquals(View.VISIBLE, list.getVisibility());
        assertEquals(5, list.getExpandableListAdapter().getGroupCount());

        File root = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS), "smartfree");
        AppFlow.idle();
        assertTrue("folders made", new File(root, "ShareOut/.nomedia").exists());
        for (String folder : new String[] {"VariantRes", "PayReceipt", "Service", "Template", "Invoice",
                "EstimatedBill", "Tutorial", "ShareOut"}) {
            assertTrue(folder, new File(root, folder).isDirectory());
        }

        AppFlow.openFromHome(home, 3, 0, VariantActivity.class);
        AppFlow.awaitIndexed(app.getString(R.string.country));
        assertTrue(app.getDatabasePath("sMartDemoREFERENCE").exists());
    }

    @Test
    public void h2_homeMenuOpensEachScreenTheSettingsAndTheSampleOffer() throws Exception {
        HomeExpandableActivity home = AppFlow.startHome();
        Class<?>[][] screens = {
            {NewCustomerActivity.class, NoteActivity.class, ContactActivity.class},
            {ServiceActivity.class, InvoiceActivity.class},
            {PreTemplateActivity.class},
            {VariantActivity.class, ProductActivity.class, DataBasketActivity.class}};
        for (int group = 0; group < screens.length; group++) {
            for (int child = 0; child < screens[group].length; child++) {
                tapHome(home, group, child);
                assertEquals(screens[group][child].getName(), startedClass(home));
            }
        }
        tapHome(home, 4, -1);
        assertEquals(WeBillPreferencesActivity.class.getName(), startedClass(home));

        File downloads = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
        downloads.mkdirs();
        Files.write(new File(downloads, "Tutorial.pdf").toPath(), new byte[] {'%', 'P', 'D', 'F'});
        tapHome(home, 1, -1);
        AlertDialog offer = latestAlert();
        assertTrue(((TextView) offer.findViewById(R.id.textViewUserGuide)).getText().toString()
                .contains(home.getString(R.string.latest_tutorial)));
        offer.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        File tutorial = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS),
                "smartfree/Tutorial/Tutorial.pdf");
        AppFlow.idle();
        assertEquals(4, tutorial.length());
        Intent viewer = shadowOf(home).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Uri.fromFile(tutorial), viewer.getData());
        assertFalse(offer.isShowing());
        assertFalse(home.getSharedPreferences("sMartDownload", 0).getBoolean("sDownloadOpt", true));
        int dialogs = ShadowDialog.getShownDialogs().size();
        tapHome(home, 0, -1);
        assertEquals(dialogs, ShadowDialog.getShownDialogs().size());
    }

    @Test
    public void h3h4_overTheTrialHomeOpensNothingAndItsPlanDialogOffersThePlansAndTheSite() {
        HomeExpandableActivity home = AppFlow.startHome();
        db().execSQL("UPDATE DaysSizeLimitTbl SET DaysLimit=7");
        db().execSQL("UPDATE DtRangeValidTbl SET CurDate=?", new Object[] {daysAgo(8)});

        tapHome(home, 0, 0);
        assertNull(startedClass(home));
        assertEquals("1", one("SELECT AppLock FROM DtRangeValidTbl"));
        latestAlert().findViewById(R.id.button1Month).performClick();
        assertEquals(SubscriptionActivity.class.getName(), startedClass(home));
        assertFalse(latestAlert().isShowing());

        tapHome(home, 3, 1);
        assertNull(startedClass(home));
        latestAlert().findViewById(R.id.button3Month).performClick();
        assertEquals(Subscription3mActivity.class.getName(), startedClass(home));

        tapHome(home, 1, 1);
        latestAlert().findViewById(R.id.buttonVisit).performClick();
        Intent site = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, site.getAction());
        assertTrue(site.getData().getScheme().startsWith("http"));
    }

    @Test
    public void trialLockCountsWholeDaysUpToTheLimitKeepsAppLockAndIsLiftedByThePaidPlan() {
        HomeExpandableActivity home = AppFlow.startHome();
        db().execSQL("UPDATE DaysSizeLimitTbl SET DaysLimit=7");
        db().execSQL("UPDATE DtRangeValidTbl SET CurDate=?", new Object[] {daysAgo(7)});
        tapHome(home, 0, 1);
        assertEquals(NoteActivity.class.getName(), startedClass(home));

        // once locked, a fresh start date does not unlock: AppLock stays set
        db().execSQL("UPDATE DtRangeValidTbl SET AppLock=1, CurDate=?", new Object[] {daysAgo(0)});
        tapHome(home, 0, 1);
        assertNull(startedClass(home));
        assertNotNull(latestAlert().findViewById(R.id.button1Month));

        UsageLimits.currentPlan = UsageLimits.Plan.Subscription;
        tapHome(home, 0, 1);
        assertEquals(NoteActivity.class.getName(), startedClass(home));
        assertEquals("0", one("SELECT AppLock FROM DtRangeValidTbl"));
        assertEquals("21", one("SELECT DaysLimit FROM DaysSizeLimitTbl"));
    }

    /** Taps a row of the preferences screen; a row with a dialog shows it. */
    private static void tapPreference(WeBillPreferencesActivity prefs, String key) {
        ListView rows = prefs.getListView();
        Preference row = prefs.findPreference(key);
        for (int i = 0; i < rows.getAdapter().getCount(); i++) {
            if (rows.getAdapter().getItem(i) == row) {
                rows.performItemClick(null, i, 0);
            }
        }
        AppFlow.idle();
    }

    private static void typePreference(WeBillPreferencesActivity prefs, String key, String text) {
        tapPreference(prefs, key);
        ((EditTextPreference) prefs.findPreference(key)).getEditText().setText(text);
        ((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        AppFlow.idle();
    }

    @Test
    public void h5_preferencesReachTheVariantsTheHomeScreenAndTheOpenScreens() {
        HomeExpandableActivity home = AppFlow.startHome();
        ActivityController<FAQActivity> faq = Robolectric.buildActivity(FAQActivity.class).setup();
        Instrumentation life = InstrumentationRegistry.getInstrumentation();
        tapHome(home, 4, -1);
        life.callActivityOnPause(home);
        WeBillPreferencesActivity prefs = AppFlow.open(home, WeBillPreferencesActivity.class);

        typePreference(prefs, "currencyPref", "EUR");
        typePreference(prefs, "countryPref", "France");
        tapPreference(prefs, "userGuideMsgPref");
        tapPreference(prefs, "displayNamePref");
        tapPreference(prefs, "listPref");
        ListPreference language = (ListPreference) prefs.findPreference("listPref");
        ((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getListView()
                .performItemClick(null, language.findIndexOfValue("de"), 0);
        AppFlow.idle();
        assertEquals("de", language.getValue());

        faq.pause().resume();
        assertTrue(faq.get().isFinishing());
        assertEquals(FAQActivity.class.getName(), startedClass(faq.get()));

        life.callActivityOnResume(home);
        assertTrue(home.isFinishing());
        Intent again = shadowOf(home).getNextStartedActivity();
        HomeExpandableActivity restarted = Robolectric.buildActivity(HomeExpandableActivity.class, again).setup().get();
        assertEquals("de", restarted.getResources().getConfiguration().locale.getLanguage());
        assertEquals("EUR", one("SELECT VarTextDefVal FROM VariantTbl WHERE VariantResID=?", "" + R.string.currency));
        assertEquals("France", one("SELECT VarTextDefVal FROM VariantTbl WHERE VariantResID=?", "" + R.string.country));
        assertEquals(View.INVISIBLE, restarted.findViewById(R.id.imageExclamation).getVisibility());
        assertEquals(View.VISIBLE, restarted.findViewById(R.id.display_name).getVisibility());
        assertEquals(View.INVISIBLE, restarted.findViewById(R.id.display_logo).getVisibility());
    }

    @Test
    public void h6_subscriptionScreensFindNoPlayStoreSaySoAndKeepTheFreePlan() {
        HomeExpandableActivity home = AppFlow.startHome();
        db().execSQL("UPDATE DtRangeValidTbl SET AppLock=1");
        tapHome(home, 0, 0);
        latestAlert().findViewById(R.id.button1Month).performClick();
        SubscriptionActivity month = AppFlow.open(home, SubscriptionActivity.class);
        month.findViewById(R.id.subscribeButton).performClick();
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Error"));
        assertEquals(UsageLimits.Plan.Default, UsageLimits.currentPlan);

        tapHome(home, 0, 0);
        latestAlert().findViewById(R.id.button3Month).performClick();
        Subscription3mActivity quarter = AppFlow.open(home, Subscription3mActivity.class);
        quarter.findViewById(R.id.subscribeButton).performClick();
        quarter.findViewById(R.id.subscribeCancelButton).performClick();
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Error"));
        assertTrue(quarter.isFinishing());
        assertEquals(UsageLimits.Plan.Default, UsageLimits.currentPlan);
        assertEquals("", one("SELECT NextRenewSubDate FROM AnonymousTbl1"));
        assertEquals("", one("SELECT NextRenewSubDate3M FROM AnonymousTbl1"));
    }

    @Test
    public void subscriptionScreensSayWhyOnBackAndLeaveAPaidPlanAsItIs() {
        AppFlow.startHome();
        Subscription3mActivity quarter = Robolectric.buildActivity(Subscription3mActivity.class).setup().get();
        quarter.subscribeButton.performClick();
        assertNull(ShadowToast.getLatestToast());
        quarter.onBackPressed();
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Error"));
        assertTrue(quarter.isFinishing());
        assertEquals(UsageLimits.Plan.Default, UsageLimits.currentPlan);

        UsageLimits.currentPlan = UsageLimits.Plan.Subscription;
        SubscriptionActivity month = Robolectric.buildActivity(SubscriptionActivity.class).setup().get();
        month.subscribeButton.performClick();
        assertEquals(month.getString(R.string.latest2_already_subscribed), ShadowToast.getTextOfLatestToast());
        quarter = Robolectric.buildActivity(Subscription3mActivity.class).setup().get();
        quarter.subscribeButton.performClick();
        assertEquals(month.getString(R.string.latest2_already_subscribed), ShadowToast.getTextOfLatestToast());
        int toasts = ShadowToast.shownToastCount();
        quarter.onBackPressed();
        assertEquals(toasts, ShadowToast.shownToastCount());
        assertEquals(UsageLimits.Plan.Subscription, UsageLimits.currentPlan);
    }

    @Test
    public void h7h8_faqShowsTheHelpPageAndASearchReachesTheResultsScreen() {
        NoteActivity notes = AppFlow.openFromHome(AppFlow.startHome(), 0, 1, NoteActivity.class);
        FAQActivity faq = openFromDrawer(notes, R.id.nav_help, FAQActivity.class);
        String page = new String(Base64.decode(shadowOf(faq.webView).getLastLoadData().data, Base64.DEFAULT));
        assertTrue(page.contains(faq.getString(R.string.faq_q_9)));

        Intent search = new Intent(Intent.ACTION_SEARCH).putExtra(SearchManager.QUERY, "Ann");
        Robolectric.buildActivity(SearchResultsActivity.class, search).setup();
        assertEquals("Ann", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void h9_profileIsSavedSharedGetsALogoChangesPeerIdWithThePinAndHelpsPerField() throws Exception {
        NoteActivity notes = AppFlow.openFromHome(AppFlow.startHome(), 0, 1, NoteActivity.class);
        ProfileActivity profile = openFromDrawer(notes, R.id.nav_admin, ProfileActivity.class);
        File picked = new File(profile.getCacheDir(), "shop.png");
        try (FileOutputStream out = new FileOutputStream(picked)) {
            Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Gallery.offer(picked);
        profile.logoButton.performClick();
        ShadowActivity.IntentForResult pick = shadowOf(profile).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        shadowOf(profile).receiveResult(pick.intent, Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://media/internal/images/media/1")));
        File logo = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS),
                "smartfree/VariantRes/logo.png");
        AppFlow.idle();
        assertTrue("logo copied", profile.backAllowed && logo.isFile());

        profile.nameEditText.setText("Ann");
        profile.businessEditText.setText("Ann's Bakery");
        profile.phoneEditText.setText("555");
        profile.saveButton.performClick();
        AppFlow.idle();
        assertEquals("Ann", one("SELECT UserName FROM ProfileTbl"));
        assertEquals("Ann's Bakery", one("SELECT BusinessName FROM ProfileTbl"));
        assertEquals(logo.getPath(), one("SELECT OrganizationLogo FROM ProfileTbl"));
        assertEquals("Ann", one("SELECT VarTextDefVal FROM VariantTbl WHERE VariantResID=?", "" + R.string.your_name_text));
        assertEquals("555", one("SELECT VarTextDefVal FROM VariantTbl WHERE VariantResID=?", "" + R.string.text_phone_no));
        assertEquals(logo.getPath(), one("SELECT VarImagePathDefVal FROM VariantTbl WHERE VariantResID=?",
                "" + R.string.organization_logo));
        PreferenceManager.getDefaultSharedPreferences(profile).edit().putBoolean("displayNamePref", true).commit();
        HomeExpandableActivity home = Robolectric.buildActivity(HomeExpandableActivity.class).setup().get();
        assertEquals("Ann", ((TextView) home.findViewById(R.id.display_name)).getText().toString());

        profile.findViewById(R.id.buttonShareService).performClick();
        Intent chooser = shadowOf(profile).getNextStartedActivity();
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("Ann's Bakery"));

        int peer = Integer.parseInt(one("SELECT PeerID FROM ProfileTbl"));
        String newPeer = peer == 2 ? "3" : "2";
        profile.peerIdEditText.setText(newPeer);
        profile.saveButton.performClick();
        latestAlert().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        AppFlow.idle();
        AlertDialog pin = latestAlert();
        ((EditText) pin.findViewById(R.id.textViewPin)).setText("111111");
        pin.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        AppFlow.idle();
        assertEquals("" + peer, one("SELECT PeerID FROM ProfileTbl"));
        profile.saveButton.performClick();
        latestAlert().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        AppFlow.idle();
        pin = latestAlert();
        ((EditText) pin.findViewById(R.id.textViewPin)).setText("000000");
        pin.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        AppFlow.idle();
        assertEquals(newPeer, one("SELECT PeerID FROM ProfileTbl"));

        profile.onOptionsItemSelected(shadowOf(profile).getOptionsMenu().findItem(R.id.pleasehelp));
        profile.nameEditText.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        AppFlow.idle();
        Dialog help = ShadowDialog.getLatestDialog();
        assertEquals(profile.getString(R.string.help_your_name),
                ((TextView) help.findViewById(R.id.textViewHelp)).getText().toString());
        assertTrue(profile.helpModeOff);
    }
}
