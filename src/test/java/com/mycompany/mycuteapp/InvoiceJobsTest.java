package com.mycompany.mycuteapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;
import android.os.SystemClock;
import android.telephony.SmsManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;
import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;
import app.calc.ui.ShareFileBuilder;
import app.db.SingletonHolder;
import app.text.layout.Glyph;
import app.usage.UsageLimits;
import com.abillcompany.abilldemo.R;
import java.io.File;
import java.util.concurrent.TimeUnit;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSmsManager;

/** I1: the invoice screen, from the home menu (group 1, child 1). */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = TextBoundsPaint.class)
public class InvoiceJobsTest {

    @After
    public void plan() {
        UsageLimits.currentPlan = UsageLimits.Plan.Default;
    }

    static String one(SQLiteDatabase db, String sql) {
        Cursor c = db.rawQuery(sql, null);
        String s = c.moveToFirst() ? c.getString(0) : null;
        c.close();
        return s;
    }

    /** The invoice's stored field values, in field order, joined by '|'. */
    static String savedValues(SQLiteDatabase db, String invoiceId) {
        return one(db, "SELECT group_concat(VariantDesc,'|') FROM (SELECT VariantDesc FROM CustomVarReportDescTbl"
                + " WHERE ReportTypeID=1 AND InvEstSrvID=" + invoiceId + " ORDER BY VariantID)");
    }

    static void row(SQLiteDatabase db, String table, Object... kv) {
        ContentValues v = new ContentValues();
        for (int i = 0; i < kv.length; i += 2) {
            v.put((String) kv[i], String.valueOf(kv[i + 1]));
        }
        assertTrue(db.insert(table, null, v) >= 0);
    }

    /**
     * A customer with a service request (5), an estimate (6, PRICE 8) and a service (7); two custom fields
     * (PRICE, with an option list, and TOTAL = PRICE*3) in a data basket; a two-field template T1.
     */
    static SQLiteDatabase seed() {
        SQLiteDatabase db = SingletonHolder.getInstance().getWritableDatabase();
        row(db, "OutCustomerTbl", "CustID", 1, "CustIDText", "1", "CustName", "ANNA", "CustPhone", "5550100",
                "CustEmail", "anna@example.com");
        row(db, "ServiceRequestTbl", "ServiceRequestID", 5, "ServiceRequestIDText", "5", "ServiceReqCustID", 1);
        row(db, "EstimatedBillTbl", "EstBillID", 6, "EstBillCustID", 1, "EstBillName", "QUOTE");
        row(db, "CustomVarReportDescTbl", "InvEstSrvID", 6, "ReportTypeID", 3, "VariantID", 10001, "VariantName", "PRICE",
                "VariantDesc", "8");
        row(db, "OutServiceTbl", "ServID", 7, "ServIDText", "7", "ServName", "REPAIR", "ServCustID", 1);
        row(db, "VariantTbl", "VariantID", 10001, "VariantResID", 0, "VariantName", "PRICE", "VarApplication", 0,
                "VarImage", 0, "VarCalculation", 0, "VarTextDefVal", "10", "VarStmtCombination", "000");
        row(db, "VariantTbl", "VariantID", 10002, "VariantResID", 0, "VariantName", "TOTAL", "VarApplication", 0,
                "VarImage", 0, "VarCalculation", 1, "VarCalEquation", "@10001*3", "VarTextDefVal", "",
                "VarStmtCombination", "000");
        row(db, "NameValListTbl", "VariantID", 10001, "IndexId", 0, "DataName", "SMALL", "DataValue", "5");
        for (int id : new int[]{0, 10001, 10002}) {
            row(db, "DataBasketTblV2", "DataBaskID", 100, "VariantID", id, "DatabasketName", "SHOP");
        }
        Glyph name = new Glyph();
        name.bounds.set(10, 10, 200, 40);
        name.weight = 1;
        Glyph total = new Glyph();
        total.bounds.set(10, 50, 200, 80);
        total.weight = 10002;
        AppFlow.smartfree("Template").mkdirs();
        assertTrue(ShareFileBuilder.saveLayout(AppFlow.smartfree("Template/T1.atl").getPath(), new Glyph[]{name, total},
                360, 640, 360, 640));
        return db;
    }

    static void idle() {
        AppFlow.idle();
    }

    static void pick(InvoiceActivity a, int position) {
        ListView list = a.findViewById(R.id.listViewService);
        assertEquals(View.VISIBLE, list.getVisibility());
        list.performItemClick(null, position, 0);
        idle();
    }

    static void pickCustomer(InvoiceActivity a) {
        ((Spinner) a.findViewById(R.id.buttonNameNote)).setSelection(1);
        idle();
        pick(a, 0);
        assertEquals("ANNA 5550100 (1)", text(a, R.id.textViewCustNameSvr));
    }

    static void click(InvoiceActivity a, int id) {
        a.findViewById(id).performClick();
        idle();
    }

    static void text(InvoiceActivity a, int id, String value) {
        ((EditText) a.findViewById(id)).setText(value);
    }

    static String text(InvoiceActivity a, int id) {
        return ((EditText) a.findViewById(id)).getText().toString();
    }

    static AlertDialog dialog() {
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    @Test
    public void createEditShareAndDeleteAnInvoice() throws Exception {
        HomeExpandableActivity home = AppFlow.startHome();
        SQLiteDatabase db = seed();
        InvoiceActivity a = AppFlow.openFromHome(home, 1, 1, InvoiceActivity.class);
        // in a formula a later date compares greater, as a larger number does
        assertEquals("1", a.compareText("2024-03-05", "2024-03-01", 18));

        // attach the data basket: its fields join the invoice grid
        click(a, R.id.buttonAttachAccounts);
        pick(a, 0);
        assertEquals("001", one(db, "SELECT VarStmtCombination FROM VariantTbl WHERE VariantID=10002"));
        RecyclerView grid = a.findViewById(R.id.recycleDescSrv);
        assertEquals(2, grid.getAdapter().getItemCount());

        // a service request locks the save button; an estimate brings its customer and its field values
        click(a, R.id.buttonServiceReqID);
        pick(a, 0);
        assertFalse(a.findViewById(R.id.buttonSave).isEnabled());
        click(a, R.id.buttonServiceReqID);
        pick(a, 1);
        assertTrue(a.findViewById(R.id.buttonSave).isEnabled());
        assertEquals("ANNA 5550100 (1)", text(a, R.id.textViewCustNameSvr));
        assertEquals("8", a.invoiceList.get(0).value);

        // pick the customer by id, then link its service
        pickCustomer(a);
        assertEquals("", text(a, R.id.textViewServiceRequest));
        click(a, R.id.buttonServiceReqID);
        pick(a, 2);
        assertEquals("7", text(a, R.id.textViewServiceRequest));
        assertEquals("10", a.invoiceList.get(0).value);

        // a long press on PRICE offers a date
        touch(grid, 0, true);
        dialog().findViewById(R.id.buttonDate).performClick();
        idle();
        assertTrue(a.invoiceList.get(0).value.matches("\\d{4}-\\d{2}-\\d{2}"));

        // PRICE's option list is a paid feature: the free plan gets the plan message
        touch(grid, 0, false);
        dialog().findViewById(R.id.imageViewList).performClick();
        AlertDialog options = dialog();
        options.findViewById(R.id.buttonname1).performClick();
        idle();
        assertEquals(a.getString(R.string.latest2_list_name_val_sub), AppFlow.snackbar());
        UsageLimits.currentPlan = UsageLimits.Plan.Subscription;
        options.findViewById(R.id.buttonname1).performClick();
        idle();
        UsageLimits.currentPlan = UsageLimits.Plan.Default;
        assertEquals("5", a.invoiceList.get(0).value);
        assertEquals("15.0", a.invoiceList.get(1).value);

        // edit PRICE in the grid: TOTAL follows its formula
        touch(grid, 0, false);
        AlertDialog edit = dialog();
        ((EditText) edit.findViewById(R.id.editTextDialogUserInput)).setText("12");
        edit.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals("36.0", a.invoiceList.get(1).value);

        // create the invoice: the row, its field values, and the SMS receipt to the customer
        text(a, R.id.textViewService, "inv a");
        click(a, R.id.buttonSave);
        assertEquals("INV A|1|7|1", one(db, "SELECT InvName||'|'||InvCustID||'|'||InvOverSerequestID||'|'||InvOverSerequestType FROM OutInvoiceTbl"));
        String id = one(db, "SELECT InvoiceID FROM OutInvoiceTbl");
        assertEquals("12|36.0", savedValues(db, id));
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        ShadowSmsManager.TextSmsParams sms = shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams();
        assertEquals("5550100", sms.getDestinationAddress());
        assertTrue(sms.getText().contains("INV A"));

        // update it
        text(a, R.id.textViewService, "inv b");
        click(a, R.id.buttonSave);
        assertEquals("INV B", one(db, "SELECT InvName FROM OutInvoiceTbl WHERE InvoiceID=" + id));

        // pick the template and generate the invoice image, which opens in a viewer
        click(a, R.id.buttonAttachDetach);
        pick(a, 0);
        assertEquals("T1", text(a, R.id.spinnerTempList));
        click(a, R.id.buttonSignOffSrv);
        File image = AppFlow.smartfree("Invoice/Invoice_T1_c_1_i_" + id + ".jpg");
        assertTrue(image.exists());
        Intent view = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(image.getPath(), view.getData().getPath());

        // share, print and e-mail it
        click(a, R.id.buttonShareService);
        assertEquals(image.getPath(), chosen(a, "image/*").getParcelableExtra(Intent.EXTRA_STREAM).toString().substring(7));
        click(a, R.id.buttonEmail);
        assertEquals("anna@example.com", chosen(a, "message/rfc822").getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
        click(a, R.id.buttonPrintSrv);
        assertEquals(1, ShadowLog.getLogsForTag("PrintManager").size()); // the bitmap went to the print service

        // clear the form, then find the invoice by the date range and open it
        click(a, R.id.buttonClear);
        assertEquals("", text(a, R.id.textViewService));
        click(a, R.id.fab);
        dialog().findViewById(R.id.imageSearch).performClick();
        idle();
        ListView rows = a.findViewById(R.id.listViewService);
        String row = ((TextView) rows.getAdapter().getView(0, null, rows).findViewById(R.id.tv)).getText().toString();
        assertTrue(row, row.matches("(?s)INV B - .*\n\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d\\.\\d+"));
        pick(a, 0);
        assertEquals("INV B", text(a, R.id.textViewService));
        assertEquals("7", text(a, R.id.textViewServiceRequest));
        assertEquals(2, grid.getAdapter().getItemCount());

        // a grid edit of the opened invoice is kept and saved
        touch(grid, 0, false);
        edit = dialog();
        ((EditText) edit.findViewById(R.id.editTextDialogUserInput)).setText("20");
        edit.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        click(a, R.id.buttonSave);
        assertEquals("20|60.0", savedValues(db, id));

        // find it by the search box
        click(a, R.id.buttonClear);
        androidx.appcompat.widget.SearchView search = a.findViewById(R.id.search);
        AppFlow.awaitIndexed("INV B");
        search.setQuery("INV B", true);
        idle();
        ListView found = a.findViewById(R.id.listViewSearch);
        assertEquals(View.VISIBLE, found.getVisibility());
        found.performItemClick(null, 0, 0);
        idle();
        assertEquals("INV B", text(a, R.id.textViewService));

        // multi-share and export are paid features; a paid plan shares the invoice and its customer
        click(a, R.id.buttonDataShare);
        assertNull(shadowOf(a).getNextStartedActivity());
        assertEquals(a.getString(R.string.latest_exp_imp_instr), AppFlow.snackbar());
        UsageLimits.currentPlan = UsageLimits.Plan.Subscription;
        click(a, R.id.buttonDataShare);
        Intent multi = shadowOf(a).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND_MULTIPLE, multi.getAction());
        assertEquals(2, multi.getParcelableArrayListExtra(Intent.EXTRA_STREAM).size());
        a.findViewById(R.id.SyncData).performClick();
        idle();
        AlertDialog sync = dialog();
        ((RadioButton) sync.findViewById(R.id.radioButtonExport)).setChecked(true);
        sync.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        File export = new File(chosen(a, "text/*").getParcelableExtra(Intent.EXTRA_STREAM).toString().substring(7));
        assertTrue(ShareFileBuilder.readText(export.getPath()).contains("INV B"));

        // delete it
        click(a, R.id.buttonDel);
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals("0", one(db, "SELECT COUNT(*) FROM OutInvoiceTbl"));
        assertEquals("0", one(db, "SELECT COUNT(*) FROM CustomVarReportDescTbl WHERE ReportTypeID=1"));

        // import brings it back from Downloads
        File downloads = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
        downloads.mkdirs();
        java.nio.file.Files.copy(export.toPath(), new File(downloads, export.getName()).toPath());
        a.findViewById(R.id.SyncData).performClick();
        idle();
        sync = dialog();
        ((RadioButton) sync.findViewById(R.id.radioButtonImport)).setChecked(true);
        sync.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals("INV B", one(db, "SELECT InvName FROM OutInvoiceTbl WHERE InvoiceID=" + id));
        assertEquals("2", one(db, "SELECT COUNT(*) FROM CustomVarReportDescTbl WHERE ReportTypeID=1 AND InvEstSrvID=" + id));

        // camera images: the screen hands over to CameraDrawActivity with act 4
        click(a, R.id.buttonAttach);
        Intent camera = shadowOf(a).getNextStartedActivity();
        assertEquals(CameraDrawActivity.class.getName(), camera.getComponent().getClassName());
        assertEquals(4, camera.getIntExtra("act", 0));
        assertTrue(a.isFinishing());
    }

    /** The intent offered by the chooser the screen has just started. */
    static Intent chosen(InvoiceActivity a, String type) {
        Intent chooser = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent offered = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(type, offered.getType());
        return offered;
    }

    /** Touches a row of the grid: a tap, or a long press held for a second. */
    static void touch(RecyclerView grid, int position, boolean hold) {
        grid.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 720, 1000);
        View row = grid.getChildAt(position);
        float x = row.getLeft() + row.getWidth() / 2f, y = row.getTop() + row.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        grid.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        if (hold) {
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        }
        grid.dispatchTouchEvent(MotionEvent.obtain(t, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0));
        idle();
    }

    /** Picks the customer, links its service and saves a new invoice under the given name. */
    static void create(InvoiceActivity a, String name) {
        pickCustomer(a);
        click(a, R.id.buttonServiceReqID);
        pick(a, 0);
        text(a, R.id.textViewService, name);
        text(a, R.id.textViewDescSrv, "work done");
        click(a, R.id.buttonSave);
    }

    @Test
    public void freePlanInvoiceCounterRefusesCreationWhenUsedUp() {
        HomeExpandableActivity home = AppFlow.startHome();
        SQLiteDatabase db = seed();
        db.execSQL("DELETE FROM ServiceRequestTbl");
        db.execSQL("DELETE FROM EstimatedBillTbl");
        InvoiceActivity a = AppFlow.openFromHome(home, 1, 1, InvoiceActivity.class);
        String count = "SELECT COUNT(*) FROM OutInvoiceTbl";
        String left = "SELECT TotalInvoiceLimit FROM AnonymousTbl1";

        // each invoice uses one of the 30 free ones
        create(a, "first");
        assertEquals("1", one(db, count));
        assertEquals("29", one(db, left));

        // none left: refused, with the plan offer
        db.execSQL("UPDATE AnonymousTbl1 SET TotalInvoiceLimit=0");
        create(a, "second");
        assertEquals("1", one(db, count));
        assertEquals(a.getString(R.string.no_of_customer_valid), AppFlow.snackbar());

        // 30 invoices on record refuse it too, whatever the counter says
        db.execSQL("UPDATE AnonymousTbl1 SET TotalInvoiceLimit=5");
        for (int i = 1; i < 30; i++) {
            row(db, "OutInvoiceTbl", "InvoiceID", i, "InvCustID", 1, "InvName", "OLD " + i);
        }
        create(a, "third");
        assertEquals("30", one(db, count));
        assertEquals("5", one(db, left));

        // the cap counts the invoices on record: deleting two from the checklist lets it create again
        click(a, R.id.buttonClear);
        click(a, R.id.buttonDel);
        ListView checklist = a.findViewById(R.id.listViewService);
        checklist.getAdapter().getView(1, null, checklist).performClick();
        checklist.getAdapter().getView(2, null, checklist).performClick();
        click(a, R.id.buttonDel);
        assertEquals("28", one(db, count));
        create(a, "third");
        assertEquals("29", one(db, count));
        assertEquals("4", one(db, left));

        // the paid plan is not counted
        UsageLimits.currentPlan = UsageLimits.Plan.Subscription;
        create(a, "fourth");
        create(a, "fifth");
        assertEquals("31", one(db, count));
        assertEquals("4", one(db, left));
    }

    /** Picks a template from the list and generates the invoice image with it. */
    static void generate(InvoiceActivity a, int template) {
        click(a, R.id.buttonAttachDetach);
        pick(a, template);
        click(a, R.id.buttonSignOffSrv);
    }

    @Test
    public void statementLimitsOnImageGeneration() {
        HomeExpandableActivity home = AppFlow.startHome();
        SQLiteDatabase db = seed();
        db.execSQL("UPDATE DaysSizeLimitTbl SET SizeLimit=1"); // fields a free template may hold
        Glyph name = new Glyph();
        name.bounds.set(10, 10, 200, 40);
        name.weight = 1;
        assertTrue(ShareFileBuilder.saveLayout(AppFlow.smartfree("Template/T0.atl").getPath(), new Glyph[]{name},
                360, 640, 360, 640));
        row(db, "OutInvoiceTbl", "InvoiceID", 3, "InvOverSerequestID", 7, "InvOverSerequestType", 1,
                "InvoiceIDText", "3", "InvCustID", 1, "InvName", "INV C");
        InvoiceActivity a = AppFlow.openFromHome(home, 1, 1, InvoiceActivity.class);
        click(a, R.id.buttonServiceID);
        pick(a, 0);
        assertEquals("INV C", text(a, R.id.textViewService));
        String stmts = "SELECT TotalStmtLimit FROM AnonymousTbl1";
        String today = "SELECT PerDayLimit FROM AnonymousTbl1";

        // T1 holds more fields than the free plan allows: no image, nothing counted
        generate(a, 1);
        assertFalse(AppFlow.smartfree("Invoice/Invoice_T1_c_1_i_3.jpg").exists());
        assertEquals(a.getString(R.string.no_of_customer_valid), AppFlow.snackbar());
        assertEquals("40", one(db, stmts));

        // no statements left: no image
        db.execSQL("UPDATE AnonymousTbl1 SET TotalStmtLimit=0");
        generate(a, 0);
        assertFalse(AppFlow.smartfree("Invoice/Invoice_T0_c_1_i_3.jpg").exists());
        assertEquals(a.getString(R.string.total_mini_estate_quota), AppFlow.snackbar());

        // with statements left the image is made, using one statement and one of the day's uses
        db.execSQL("UPDATE AnonymousTbl1 SET TotalStmtLimit=2");
        generate(a, 0);
        assertTrue(AppFlow.smartfree("Invoice/Invoice_T0_c_1_i_3.jpg").exists());
        assertEquals("1", one(db, stmts));
        assertEquals("4", one(db, today));

        // the paid plan takes any template and counts nothing
        UsageLimits.currentPlan = UsageLimits.Plan.Subscription;
        generate(a, 1);
        assertTrue(AppFlow.smartfree("Invoice/Invoice_T1_c_1_i_3.jpg").exists());
        assertEquals("1", one(db, stmts));
        assertEquals("4", one(db, today));
    }
}
