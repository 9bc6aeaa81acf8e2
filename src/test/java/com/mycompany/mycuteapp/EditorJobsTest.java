package com.mycompany.mycuteapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SearchView;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import app.calc.ui.ShareFileBuilder;
import app.config.AppConstants;
import app.db.BillingDatabaseHelper;
import app.db.SingletonHolder;
import app.usage.UsageLimits;
import app.util.AppUtils;
import com.abillcompany.abilldemo.R;
import com.google.android.material.navigation.NavigationView;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.time.Duration;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowToast;

/** E1-E6, the jobs every editor screen shares: drawer, options menu, troubleshoot, undo, search, sync. */
@RunWith(RobolectricTestRunner.class)
public class EditorJobsTest {
    private HomeExpandableActivity home;
    private BillingDatabaseHelper db;

    @Before
    public void start() {
        home = AppFlow.startHome();
        db = SingletonHolder.getInstance();
    }

    @After
    public void reset() {
        UsageLimits.currentPlan = UsageLimits.Plan.Default;
    }

    // ---- E1 ----

    @Test
    public void e1_drawerOpensSettingsProfileHelpMailDialogsAndPages() throws Exception {
        NewCustomerActivity a = AppFlow.openFromHome(home, 0, 0, NewCustomerActivity.class);

        assertEquals(WeBillPreferencesActivity.class.getName(), started(drawer(a, R.id.nav_manage)).getComponent().getClassName());
        assertEquals(ProfileActivity.class.getName(), started(drawer(a, R.id.nav_admin)).getComponent().getClassName());
        assertEquals(FAQActivity.class.getName(), started(drawer(a, R.id.nav_help)).getComponent().getClassName());

        Intent mail = started(drawer(a, R.id.nav_contact));
        assertEquals(Intent.ACTION_CHOOSER, mail.getAction());
        Intent send = mail.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals(1, send.getStringArrayExtra(Intent.EXTRA_EMAIL).length);

        assertEquals(Intent.ACTION_VIEW, started(drawer(a, R.id.nav_privacy)).getAction());
        Intent site = started(drawer(a, R.id.nav_app_update));
        assertEquals(Intent.ACTION_VIEW, site.getAction());
        assertTrue(site.getDataString().startsWith("http"));

        drawer(a, R.id.nav_trouble);
        assertNotNull(dialog().findViewById(R.id.checkCleanUp));
        // the sample download: its guide, fetched to Downloads, is copied and shown
        File downloads = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
        downloads.mkdirs();
        Files.write(new File(downloads, "Tutorial.pdf").toPath(), new byte[]{'%', 'P', 'D', 'F'});
        drawer(a, R.id.nav_visit_site);
        assertNotNull(dialog().findViewById(R.id.textViewDownloadInfo));
        press(DialogInterface.BUTTON_POSITIVE);
        Intent guide = started(a).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("application/pdf", guide.getType());
        assertTrue(new File(guide.getData().getPath()).exists());
        drawer(a, R.id.nav_products);
        dialog().findViewById(R.id.button1Month).performClick();
        AppFlow.idle();
        assertEquals(SubscriptionActivity.class.getName(), started(a).getComponent().getClassName());
    }

    // ---- E2 ----

    @Test
    public void e2_optionsMenuOpensTheOtherScreensAndCopiesTheDeviceId() {
        NoteActivity n = AppFlow.openFromHome(home, 0, 1, NoteActivity.class);
        int[] items = {R.id.NewCustomer, R.id.Intimate, R.id.Service, R.id.Invoice, R.id.Template, R.id.Variants,
                R.id.Products, R.id.Databasket, R.id.Insight, R.id.InsightAcc, R.id.Statement};
        Class<?>[] screens = {NewCustomerActivity.class, ContactActivity.class, ServiceActivity.class,
                InvoiceActivity.class, PreTemplateActivity.class, VariantActivity.class, ProductActivity.class,
                DataBasketActivity.class, BusinessInsightActivity.class, BizAccountingActivity.class,
                StatementActivity.class};
        for (int i = 0; i < items.length; i++) {
            n.onOptionsItemSelected(new RoboMenuItem(items[i]));
            assertEquals(screens[i].getName(), started(n).getComponent().getClassName());
        }

        n.onOptionsItemSelected(new RoboMenuItem(R.id.DeviceID));
        AppFlow.idle();
        assertTrue(((TextView) dialog().findViewById(R.id.textViewPromo)).getText().toString().contains("0123456789abcdef"));
        press(DialogInterface.BUTTON_POSITIVE);
        ClipboardManager clip = (ClipboardManager) n.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("0123456789abcdef", clip.getPrimaryClip().getItemAt(0).getText().toString());
    }

    // ---- E3 ----

    @Test
    public void e3_troubleshootCleansUnusedFilesAndRaisesTheIdCountersOnAPaidPlan() throws Exception {
        ContactActivity c = AppFlow.openFromHome(home, 0, 2, ContactActivity.class);
        File images = AppUtils.appFolder("VariantRes");
        images.mkdirs();
        File stray = new File(images, "old_field.png");
        File logo = new File(images, "logo_shop.png");
        File shared = new File(ShareFileBuilder.shareOutFolder(), "note.csv");
        assertTrue(stray.createNewFile() && logo.createNewFile() && shared.createNewFile());

        drawer(c, R.id.nav_trouble);
        ((CheckBox) dialog().findViewById(R.id.checkCleanUp)).setChecked(true);
        press(DialogInterface.BUTTON_POSITIVE);
        assertFalse(stray.exists());
        assertFalse(shared.exists());
        assertTrue(logo.exists());

        // free plan: the counters stay, a message says why
        String before = text("SELECT MaxOutServID||'|'||MaxServReqID||'|'||MaxOutInvID||'|'||MaxEstBillID FROM StateTbl");
        raiseIds(c);
        assertEquals(c.getString(R.string.latest2_list_name_val_sub), ShadowToast.getTextOfLatestToast());
        assertEquals(before, text("SELECT MaxOutServID||'|'||MaxServReqID||'|'||MaxOutInvID||'|'||MaxEstBillID FROM StateTbl"));

        // paid plan: each counter jumps past the typed number, under its type digit and the peer ID
        UsageLimits.currentPlan = UsageLimits.Plan.Subscription;
        raiseIds(c);
        int peer = db.getPeerID();
        assertEquals("5" + peer + "000124|9" + peer + "000235|7" + peer + "000346|3" + peer + "000457",
                text("SELECT MaxOutServID||'|'||MaxServReqID||'|'||MaxOutInvID||'|'||MaxEstBillID FROM StateTbl"));
    }

    private void raiseIds(Activity a) {
        drawer(a, R.id.nav_trouble);
        ((CheckBox) dialog().findViewById(R.id.checkIDIncrement)).setChecked(true);
        ((EditText) dialog().findViewById(R.id.editTextServiceID)).setText("123");
        ((EditText) dialog().findViewById(R.id.editTextServiceReqID)).setText("234");
        ((EditText) dialog().findViewById(R.id.editTextInvoiceID)).setText("345");
        ((EditText) dialog().findViewById(R.id.editTextEstimateID)).setText("456");
        press(DialogInterface.BUTTON_POSITIVE);
    }

    // ---- E4 ----

    @Test
    public void e4_aSwipeClearsTheFieldAndProductFormsAndADoubleShakeBringsThemBack() {
        SensorManager sensors = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
        Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        shadowOf(sensors).addSensor(accelerometer);
        VariantActivity v = AppFlow.openFromHome(home, 3, 0, VariantActivity.class);
        set(v, R.id.textViewVariantName, "colour");
        set(v, R.id.editTextVariant, "red");

        View content = v.findViewById(R.id.content_variant);
        View.OnTouchListener swipe = shadowOf(content).getOnTouchListener();
        long t = SystemClock.uptimeMillis();
        swipe.onTouch(content, MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 400, 300, 0));
        swipe.onTouch(content, MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 250, 300, 0));
        swipe.onTouch(content, MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_UP, 100, 300, 0));
        assertEquals("", field(v, R.id.textViewVariantName));
        assertEquals("", field(v, R.id.editTextVariant));

        shake(sensors, accelerometer, 15f);
        shake(sensors, accelerometer, -15f);
        assertEquals("colour", field(v, R.id.textViewVariantName));
        assertEquals("red", field(v, R.id.editTextVariant));

        // The product form clears on a vertical swipe that a person draws down its rim, through
        // the window as the screen lays it out.
        ProductActivity p = AppFlow.openFromHome(home, 3, 1, ProductActivity.class);
        set(p, R.id.editTextFeature1, "blue");
        int[] at = new int[2];
        p.findViewById(R.id.content_product).getLocationInWindow(at);
        View window = p.getWindow().getDecorView();
        t = SystemClock.uptimeMillis();
        window.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, at[0] + 3, at[1] + 50, 0));
        window.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, at[0] + 3, at[1] + 150, 0));
        window.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_UP, at[0] + 3, at[1] + 250, 0));
        assertEquals("", field(p, R.id.editTextFeature1));
        shake(sensors, accelerometer, 15f);
        shake(sensors, accelerometer, -15f);
        assertEquals("blue", field(p, R.id.editTextFeature1));
    }

    private static void shake(SensorManager sensors, Sensor sensor, float z) {
        shadowOf(sensors).sendSensorEventToListeners(
                SensorEventBuilder.newBuilder().setSensor(sensor).setValues(new float[]{0f, 0f, z}).build());
    }

    // ---- E5 ----

    @Test
    public void e5_aSearchFindsTheCustomerInTheIndexAndItsPickFillsTheContactForm() throws Exception {
        NewCustomerActivity a = AppFlow.openFromHome(home, 0, 0, NewCustomerActivity.class);
        addCustomer(a, "zed", "zed@z.org", "5550199");
        ContactActivity c = AppFlow.openFromMenu(a, R.id.Intimate, ContactActivity.class);
        AppFlow.awaitIndexed("ZED");

        ((SearchView) c.findViewById(R.id.search)).setQuery("zed", true);
        AppFlow.idle();
        ListView results = c.findViewById(R.id.listViewSearch);
        assertEquals(View.VISIBLE, results.getVisibility());
        results.performItemClick(null, 0, 0);
        AppFlow.idle();
        assertEquals("ZED", field(c, R.id.editTextCustName));
        assertEquals("5550199", field(c, R.id.editTextCustPhNo));
        assertEquals("ZED@Z.ORG", field(c, R.id.editTextEmailCon));
    }

    // ---- E6 ----

    @Test
    public void e6_customersAreExportedOnAPaidPlanAndImportedIntoAFreshDatabase() throws Exception {
        NewCustomerActivity a = AppFlow.openFromHome(home, 0, 0, NewCustomerActivity.class);
        addCustomer(a, "ann", "ann@a.org", "333");
        addCustomer(a, "bob", "bob@b.org", "222");
        File csv = new File(ShareFileBuilder.shareOutFolder(), "customer_" + db.getPeerID() + ".csv");

        // free plan: no export
        sync(a, R.id.radioButtonExport);
        assertEquals(a.getString(R.string.latest_exp_imp_instr), ShadowToast.getTextOfLatestToast());
        assertFalse(csv.exists());

        // paid plan: the CSV is written and shared
        UsageLimits.currentPlan = UsageLimits.Plan.Subscription;
        sync(a, R.id.radioButtonExport);
        assertEquals(Intent.ACTION_SEND, ((Intent) started(a).getParcelableExtra(Intent.EXTRA_INTENT)).getAction());
        assertTrue(read(csv).contains("ANN") && read(csv).contains("BOB"));

        // a fresh database on a new start reads it back from Downloads: not on the free plan (its
        // import window is long past), on a paid one
        File downloads = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
        downloads.mkdirs();
        Files.copy(csv.toPath(), new File(downloads, csv.getName()).toPath(), StandardCopyOption.REPLACE_EXISTING);
        db.close();
        RuntimeEnvironment.getApplication().deleteDatabase("sMartDemo.db");
        home = AppFlow.startHome();
        db = SingletonHolder.getInstance();
        a = AppFlow.openFromHome(home, 0, 0, NewCustomerActivity.class);
        sync(a, R.id.radioButtonImport);
        assertEquals("0", text("SELECT COUNT(*) FROM OutCustomerTbl"));
        UsageLimits.currentPlan = UsageLimits.Plan.Subscription;
        sync(a, R.id.radioButtonImport);
        assertEquals("ANN,BOB", text("SELECT group_concat(CustName) FROM (SELECT CustName FROM OutCustomerTbl ORDER BY 1)"));
        assertEquals(2, a.customersByName.length);
    }

    /** The screen's export/import ("sync") dialog: picks export or import and confirms. */
    private static void sync(Activity a, int radio) {
        a.findViewById(R.id.SyncData).performClick();
        AppFlow.idle();
        ((RadioButton) dialog().findViewById(radio)).setChecked(true);
        press(DialogInterface.BUTTON_POSITIVE);
    }

    private static void addCustomer(NewCustomerActivity a, String name, String email, String phone) {
        if (a.selectedCustomer != null) {
            a.findViewById(R.id.buttonClear).performClick();
        }
        set(a, R.id.textViewName, name);
        set(a, R.id.editTextEmail, email);
        set(a, R.id.editTextPhoneCust, phone);
        a.findViewById(R.id.buttonSave).performClick();
        AppFlow.idle();
    }

    private static String read(File file) throws Exception {
        assertTrue(file + " is missing", file.exists());
        return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
    }

    // ---- helpers ----

    /** Opens the screen's drawer, picks an item and lets the drawer close, which runs the action. */
    private static Activity drawer(Activity a, int item) {
        DrawerLayout layout = a.findViewById(R.id.drawer_layout);
        layout.openDrawer(GravityCompat.START);
        frames(layout);
        assertTrue(layout.isDrawerOpen(GravityCompat.START));
        ((NavigationView) a.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(item, 0);
        frames(layout);
        assertFalse(layout.isDrawerOpen(GravityCompat.START));
        return a;
    }

    /** Lets the drawer's slide run to its end, as the frames drawn on a device do. */
    private static void frames(DrawerLayout layout) {
        for (int i = 0; i < 4; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
            layout.computeScroll();
        }
    }

    private static Intent started(Activity a) {
        Intent intent = shadowOf(a).getNextStartedActivity();
        assertNotNull("nothing was started", intent);
        return intent;
    }

    private static AlertDialog dialog() {
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    private static void press(int which) {
        dialog().getButton(which).performClick();
        AppFlow.idle();
    }

    private static void set(Activity a, int id, String value) {
        ((EditText) a.findViewById(id)).setText(value);
    }

    private static String field(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private String text(String sql) {
        Cursor cursor = db.getWritableDatabase().rawQuery(sql, null);
        try {
            assertTrue(cursor.moveToFirst());
            return cursor.getString(0);
        } finally {
            cursor.close();
        }
    }
}
