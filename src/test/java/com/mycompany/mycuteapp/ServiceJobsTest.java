package com.mycompany.mycuteapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;
import app.db.BillingDatabaseHelper;
import app.db.SingletonHolder;
import app.main.core.template.TemplateLoader;
import app.config.LookupTable;
import app.model.CustomerRecord;
import app.model.ServiceRecord;
import app.model.VariantRecord;
import app.text.layout.Glyph;
import app.usage.UsageLimits;
import com.abillcompany.abilldemo.R;
import java.io.File;
import java.time.Duration;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** S1: the service screen, opened from the home menu (group 1, child 0). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp")
public class ServiceJobsTest {
    private HomeExpandableActivity home;
    private BillingDatabaseHelper db;
    private long price;
    private long qty;
    private long total;

    @Before
    public void start() {
        home = AppFlow.startHome();
        db = SingletonHolder.getInstance();
        CustomerRecord alice = new CustomerRecord();
        alice.id = 1;
        alice.name = "ALICE";
        alice.phone = "555";
        alice.email = "alice@example.com";
        alice.timeStamp = "2024-01-01 10:00:00";
        assertTrue(db.insertCustomer(alice, db.getWritableDatabase()) > 0);
        // Service fields: variants whose statement digits hold 2 (a basket ticked for services).
        price = variant("PRICE", "");
        qty = variant("QTY", "");
        total = variant("TOTAL", "@" + price + "*@" + qty);
    }

    @After
    public void end() {
        UsageLimits.currentPlan = UsageLimits.Plan.Default;
    }

    private long variant(String name, String formula) {
        VariantRecord v = new VariantRecord();
        v.name = name;
        v.text = "";
        v.calEquation = formula;
        v.calculation = formula.isEmpty() ? 0 : 1;
        v.stmtCombination = "020";
        long id = db.insertVariant(v, db.getWritableDatabase());
        assertTrue(id > 0);
        return id;
    }

    /** A service saved as the screen's save stores it (a request is made with it). */
    private ServiceRecord service(String name) {
        LookupTable info = new LookupTable();
        info.names = new String[] {"1"};
        info.labels = new String[] {"ALICE"};
        info.ids = new Long[] {0L};
        ServiceRecord record = new ServiceRecord();
        record.name = name;
        List<?> created = db.insertServices(info, record, null);
        assertNotNull(created);
        return (ServiceRecord) created.get(0);
    }

    private ServiceActivity open() {
        return AppFlow.openFromHome(home, 1, 0, ServiceActivity.class);
    }

    private static AlertDialog dialog() {
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    private static void tap(View view) {
        view.performClick();
        AppFlow.idle();
    }

    /** A tap on row position of the field grid (the screen's RecyclerTouchListener). */
    private static void tapRow(ServiceActivity screen, int position) {
        RecyclerView grid = screen.findViewById(R.id.recycleDescSrv);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        View row = grid.getLayoutManager().findViewByPosition(position);
        assertNotNull("row " + position + " is not shown", row);
        float x = row.getLeft() + row.getWidth() / 2f;
        float y = row.getTop() + row.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        grid.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        grid.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        AppFlow.idle();
    }

    /** Types value into the edit dialog of the field at position and confirms it. */
    private static void edit(ServiceActivity screen, int position, String value) {
        tapRow(screen, position);
        AlertDialog edit = dialog();
        ((EditText) edit.findViewById(R.id.editTextDialogUserInput)).setText(value);
        tap(edit.getButton(DialogInterface.BUTTON_POSITIVE));
    }

    /** Opens a list by its button and picks the entry at position. */
    private static void pick(ServiceActivity screen, int buttonId, int position) {
        tap(screen.findViewById(buttonId));
        ListView list = screen.findViewById(R.id.listViewService);
        assertEquals(View.VISIBLE, list.getVisibility());
        list.performItemClick(null, position, 0);
        AppFlow.idle();
    }

    /** The date-range search from the screen's search button. */
    private static ListView search(ServiceActivity screen, Calendar from, Calendar to) {
        tap(screen.findViewById(R.id.fab));
        AlertDialog range = dialog();
        ((DatePicker) range.findViewById(R.id.datePicker1)).updateDate(from.get(Calendar.YEAR), from.get(Calendar.MONTH),
                from.get(Calendar.DAY_OF_MONTH));
        ((DatePicker) range.findViewById(R.id.datePicker2)).updateDate(to.get(Calendar.YEAR), to.get(Calendar.MONTH),
                to.get(Calendar.DAY_OF_MONTH));
        tap(range.findViewById(R.id.imageSearch));
        return screen.findViewById(R.id.listViewService);
    }

    private long count(String query) {
        Cursor c = db.getWritableDatabase().rawQuery(query, null);
        c.moveToFirst();
        long n = c.getLong(0);
        c.close();
        return n;
    }

    private String stored(long service, long variant) {
        Cursor c = db.getWritableDatabase().rawQuery("SELECT VariantDesc FROM CustomVarReportDescTbl WHERE ReportTypeID=2"
                + " AND InvEstSrvID=" + service + " AND VariantID=" + variant, null);
        String v = c.moveToFirst() ? c.getString(0) : null;
        c.close();
        return v;
    }

    /** A template as the template editor saves it: a title, the customer's name and the TOTAL field. */
    private void template(String name, int cells) {
        Glyph[] glyphs = new Glyph[cells];
        for (int i = 0; i < cells; i++) {
            glyphs[i] = new Glyph();
            glyphs[i].bounds.set(0, 20 * i, 150, 20 * i + 20);
            glyphs[i].weight = i == 1 ? 1 : i == 2 ? (int) total : 0;
            glyphs[i].label = "cell " + i;
        }
        assertTrue(TemplateLoader.write(AppFlow.smartfree("Template") + File.separator + name + ".atl", glyphs, 150, 20 * cells, 150,
                20 * cells));
    }

    @Test
    @Config(shadows = TextBoundsPaint.class)
    public void serviceJob() {
        // The name-value option list of a field is a paid feature.
        UsageLimits.currentPlan = UsageLimits.Plan.Subscription;
        db.getWritableDatabase().execSQL("INSERT OR IGNORE INTO NameValListTbl (VariantID,IndexId,DataName,DataValue) VALUES (?,?,?,?)",
                new Object[] {qty, 0, "pair", "2"});
        db.getWritableDatabase().execSQL("INSERT OR IGNORE INTO NameValListTbl (VariantID,IndexId,DataName,DataValue) VALUES (?,?,?,?)",
                new Object[] {qty, 1, "four", "4"});
        template("svc", 3);
        PreferenceManager.getDefaultSharedPreferences(home).edit().putBoolean("smartTemplateFeature", true).commit();
        ServiceActivity screen = open();
        RecyclerView grid = screen.findViewById(R.id.recycleDescSrv);
        assertEquals(3, grid.getAdapter().getItemCount());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        assertEquals("PRICE", ((TextView) grid.getLayoutManager().findViewByPosition(0).findViewById(R.id.title)).getText().toString());

        // customer, name, a typed value, a value from the option list, and the formula
        pick(screen, R.id.buttonCustomer, 0);
        ((EditText) screen.findViewById(R.id.textViewService)).setText("REPAIR");
        edit(screen, 0, "12.5");
        tapRow(screen, 1);
        AlertDialog edit = dialog();
        tap(edit.findViewById(R.id.imageViewList));
        tap(dialog().findViewById(R.id.buttonname2));
        assertEquals("4", screen.items.get(1).value);
        assertEquals("50.0", screen.items.get(2).value);

        // save: the service, the request made for it, and its values
        tap(screen.findViewById(R.id.buttonSave));
        long id = screen.serviceRecord.id;
        assertEquals(1, count("SELECT COUNT(*) FROM OutServiceTbl WHERE ServName='REPAIR' AND ServCustID=1 AND ServID=" + id));
        assertEquals(1, count("SELECT COUNT(*) FROM ServiceRequestTbl WHERE ServiceReqCustID=1"));
        assertEquals("12.5", stored(id, price));
        assertEquals("4", stored(id, qty));
        assertEquals("50.0", stored(id, total));

        // clear the form, then load the service again
        tap(screen.findViewById(R.id.buttonClear));
        assertEquals("", ((EditText) screen.findViewById(R.id.textViewService)).getText().toString());
        pick(screen, R.id.buttonServiceID, 0);
        assertEquals("REPAIR", ((EditText) screen.findViewById(R.id.textViewService)).getText().toString());
        assertEquals("12.5", screen.items.get(0).value);

        // report: the values go to a file shared by e-mail to the customer
        tap(screen.findViewById(R.id.buttonOptions));
        tap(dialog().findViewById(R.id.buttonCSV));
        Intent chooser = shadowOf(screen).getNextStartedActivity();
        assertNotNull(chooser);
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND_MULTIPLE, share.getAction());
        assertEquals("alice@example.com", share.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
        // export: the service with its request and values, and the customer (paid plan)
        tap(screen.findViewById(R.id.buttonOptions));
        tap(dialog().findViewById(R.id.buttonExport));
        share = shadowOf(screen).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(2, share.getParcelableArrayListExtra(Intent.EXTRA_STREAM).size());

        // template: the smart copy (~temp) of the picked template, then the service image
        pick(screen, R.id.buttonTemplate, 0);
        assertEquals("svc", ((EditText) screen.findViewById(R.id.spinnerTempList)).getText().toString());
        assertTrue(new File(AppFlow.smartfree("Template"), "~temp").isFile());
        tap(screen.findViewById(R.id.buttonShareService));
        File image = new File(AppFlow.smartfree("Service"), "Service_svc_c_1_sr_" + screen.currentGroup.id + "_s_" + id + ".jpg");
        assertTrue(image.getPath(), image.isFile());
        Intent view = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
    }

    @Test
    public void savingStoresTheServiceItsRequestAndItsValues() {
        ServiceActivity screen = open();
        EditText name = screen.findViewById(R.id.textViewService);
        pick(screen, R.id.buttonCustomer, 0);
        name.setText("FIRST");
        edit(screen, 0, "10");
        tap(screen.findViewById(R.id.buttonSave));
        long first = screen.serviceRecord.id;
        long request = screen.currentGroup.id;
        assertEquals(1, count("SELECT COUNT(*) FROM ServiceRequestTbl WHERE ServiceReqCustID=1 AND ServiceRequestID=" + request));
        assertEquals(1, count("SELECT COUNT(*) FROM OutServiceTbl WHERE ServReqID=" + request + " AND ServID=" + first));
        assertEquals("10", stored(first, price));

        // a second service under the customer's request: no new request
        tap(screen.findViewById(R.id.buttonClear));
        pick(screen, R.id.buttonCustomer, 0);
        pick(screen, R.id.buttonServiceReqID, 0);
        assertEquals("" + request, ((EditText) screen.findViewById(R.id.textViewServiceRequest)).getText().toString());
        name.setText("SECOND");
        edit(screen, 1, "2");
        tap(screen.findViewById(R.id.buttonSave));
        long second = screen.serviceRecord.id;
        assertTrue(second != first);
        assertEquals(1, count("SELECT COUNT(*) FROM ServiceRequestTbl"));
        assertEquals(2, count("SELECT COUNT(*) FROM OutServiceTbl WHERE ServReqID=" + request));

        // saving the picked service again updates its row and values
        name.setText("SECOND B");
        edit(screen, 1, "3");
        tap(screen.findViewById(R.id.buttonSave));
        assertEquals(2, count("SELECT COUNT(*) FROM OutServiceTbl"));
        assertEquals(1, count("SELECT COUNT(*) FROM OutServiceTbl WHERE ServName='SECOND B' AND ServID=" + second));
        assertEquals("3", stored(second, qty));
        assertEquals("10", stored(first, price));
    }

    @Test
    public void formulaFieldIsComputedFromTheFieldsItNames() throws Exception {
        ServiceActivity screen = open();
        edit(screen, 0, "3");
        edit(screen, 1, "4");
        assertEquals("12.0", screen.items.get(2).value);
        edit(screen, 0, "2.5");
        assertEquals("10.0", screen.items.get(2).value);
        // a later date compares greater, as a larger number does
        assertEquals("1", screen.compareText("2024-03-05", "2024-03-01", 18));
        // the grid shows the result
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        RecyclerView grid = screen.findViewById(R.id.recycleDescSrv);
        assertEquals("10.0", ((TextView) grid.getLayoutManager().findViewByPosition(2).findViewById(R.id.year)).getText().toString());
    }

    @Test
    public void dateRangeSearchListsOnlyServicesInRange() {
        ServiceRecord march = service("MARCH");
        ServiceRecord today = service("TODAY");
        // the first one was saved on 10 March 2024
        db.getWritableDatabase().execSQL("UPDATE OutServiceTbl SET ServTimeStamp='2024-03-10 09:00:00' WHERE ServID=" + march.id);
        ServiceActivity screen = open();
        ListView list = search(screen, new GregorianCalendar(2024, 2, 1), new GregorianCalendar(2024, 2, 31));
        assertEquals(View.VISIBLE, list.getVisibility());
        assertEquals(1, list.getAdapter().getCount());
        // the row ends in the time it was saved
        String row = ((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.tv)).getText().toString();
        assertTrue(row, row.matches("(?s)MARCH - .*\n2024-03-\\d\\d \\d\\d:\\d\\d:00\\.0"));
        list.performItemClick(null, 0, 0);
        AppFlow.idle();
        assertEquals("MARCH", ((EditText) screen.findViewById(R.id.textViewService)).getText().toString());

        // around today (the stored time is UTC, the pickers local)
        Calendar from = Calendar.getInstance();
        from.add(Calendar.DAY_OF_MONTH, -1);
        Calendar to = Calendar.getInstance();
        to.add(Calendar.DAY_OF_MONTH, 1);
        list = search(screen, from, to);
        assertEquals(1, list.getAdapter().getCount());
        list.performItemClick(null, 0, 0);
        AppFlow.idle();
        assertEquals(today.id, screen.serviceRecord.id);
    }

    @Test
    public void freePlanLimits() {
        // 30 services: the 31st is refused
        for (int i = 0; i < 30; i++) {
            service("S" + i);
        }
        for (int i = 1; i <= 4; i++) {
            variant("F" + i, "@" + price + "+" + i);
        }
        ServiceActivity screen = open();
        // four formulas are computed (TOTAL, F1 to F3), the fifth is not
        edit(screen, 0, "2");
        assertEquals("5.0", screen.items.get(5).value);
        assertEquals("", screen.items.get(6).value);

        pick(screen, R.id.buttonCustomer, 0);
        ((EditText) screen.findViewById(R.id.textViewService)).setText("ONE MORE");
        tap(screen.findViewById(R.id.buttonSave));
        assertEquals(30, count("SELECT COUNT(*) FROM OutServiceTbl"));
        assertNull(screen.serviceRecord);
        assertEquals(screen.getString(R.string.latest_unsubscribed4), AppFlow.snackbar());

        // a template of more cells than the free size limit gives no image
        template("big", 21);
        ((EditText) screen.findViewById(R.id.spinnerTempList)).setText("big");
        tap(screen.findViewById(R.id.buttonShareService));
        assertEquals(screen.getString(R.string.no_of_customer_valid), AppFlow.snackbar());
        String[] images = AppFlow.smartfree("Service").list((dir, file) -> file.endsWith(".jpg"));
        assertEquals(0, images.length);
    }
}
