package com.mycompany.mycuteapp;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import androidx.appcompat.app.AlertDialog;
import app.db.SingletonHolder;
import app.main.core.template.TemplateLoader;
import app.model.VariantRecord;
import app.text.layout.Glyph;
import app.usage.UsageLimits;
import com.abillcompany.abilldemo.R;
import java.io.File;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

/**
 * R1: the business report screen sums a variant over the picked customer's invoices, evaluates a
 * formula over an edited entry, and renders the statement image from a template, then shares it.
 * Native graphics, because the text layout measures glyph widths.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@RunWith(RobolectricTestRunner.class)
public class InsightJobsTest {

    private static void variant(SQLiteDatabase db, int id, String name, String text, String formula, int sumOf) {
        ContentValues v = new ContentValues();
        v.put("VariantID", id);
        v.put("VariantResID", 0);
        v.put("VariantName", name);
        v.put("VarApplication", 0);
        v.put("VarImage", 0);
        v.put("VarTextDefVal", text);
        v.put("VarBizInsightStmt", 1);
        if (formula != null) {
            v.put("VarCalculation", 1);
            v.put("VarCalEquation", formula);
        }
        if (sumOf != 0) {
            v.put("VarBizInsight", 1);
            v.put("VarBizCalculation", 1);
            v.put("VarBizCalType", 0);
            v.put("VarBizVariant", sumOf);
        }
        db.insert("VariantTbl", null, v);
    }

    private static Glyph cell(int left, int id) {
        Glyph g = new Glyph();
        g.bounds.set(left, 0, left + 50, 20);
        g.hasBounds = true;
        g.weight = id;
        g.label = "" + id;
        return g;
    }

    private static VariantRecord entry(BusinessInsightActivity screen, long id) {
        for (VariantRecord r : screen.entryList) {
            if (r.id == id) return r;
        }
        return null;
    }

    @Test
    public void statementFromCustomersEditsFormulasAndTemplate() {
        HomeExpandableActivity home = AppFlow.startHome();
        SQLiteDatabase db = SingletonHolder.getInstance().getWritableDatabase();
        ContentValues c = new ContentValues();
        c.put("CustID", 1);
        c.put("CustName", "Ann");
        c.put("CustPhone", "5551");
        c.put("CustEmail", "ann@example.org");
        db.insert("OutCustomerTbl", null, c);
        for (int k = 0; k < 2; k++) {
            ContentValues inv = new ContentValues();
            inv.put("InvoiceID", 500 + k);
            inv.put("InvCustID", 1);
            db.insert("OutInvoiceTbl", null, inv);
            ContentValues r = new ContentValues();
            r.put("InvEstSrvID", 500 + k);
            r.put("ReportTypeID", 1);
            r.put("VariantID", 20020);
            r.put("VariantDesc", k == 0 ? "12.5" : "7.5");
            db.insert("CustomVarReportDescTbl", null, r);
        }
        variant(db, 20001, "Base", "21", null, 0);
        variant(db, 20002, "Twice", "0", "@20001*2", 0);
        variant(db, 20010, "Sales", "", null, 20020);
        File root = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS), "smartfree");
        assertTrue(TemplateLoader.write(new File(root, "Template/plain.atl").getPath(),
                new Glyph[] {cell(0, 30), cell(50, 20001), cell(100, 20002), cell(150, 20010)}, 540, 854, 300, 400));

        NewCustomerActivity customers = AppFlow.openFromHome(home, 0, 0, NewCustomerActivity.class);
        BusinessInsightActivity screen = AppFlow.openFromMenu(customers, R.id.Insight, BusinessInsightActivity.class);
        assertEquals("21", entry(screen, 20001).value);

        // a statement made before any edit holds the fields' values, the formula's included
        File image = new File(root, "PayReceipt/" + screen.getString(R.string.biz_menu) + ".jpg");
        generate(screen);
        String unedited = drawn(screen);
        assertTrue(unedited, unedited.contains("20001=21;") && unedited.contains("20002=42.0;"));
        assertTrue(image.delete());

        // pick the customer: the sum of variant 20020 over Ann's invoices
        ListView list = screen.findViewById(R.id.listViewNote);
        screen.findViewById(R.id.btnCustName1).performClick();
        list.performItemClick(null, 0, 0);
        AppFlow.idle();
        assertEquals("Ann", ((EditText) screen.findViewById(R.id.editTextCustName1)).getText().toString());
        assertEquals("20.0", entry(screen, 20010).value);

        // edit an entry: the formula that refers to it follows
        screen.showEditDialog("Base", 20001, entry(screen, 20001), 0);
        AlertDialog edit = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) edit.findViewById(R.id.editTextDialogUserInput)).setText("50");
        edit.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppFlow.idle();
        assertEquals("50", entry(screen, 20001).value);
        assertEquals("100.0", entry(screen, 20002).value);

        // pick the template and generate the statement image
        screen.findViewById(R.id.buttonAttachDetach).performClick();
        list.performItemClick(null, 0, 0);
        assertEquals("plain", ((EditText) screen.findViewById(R.id.spinnerTempList)).getText().toString());
        screen.findViewById(R.id.buttonSignOffSrv).performClick();
        AppFlow.idle();
        assertTrue(image.exists());
        assertEquals("50", screen.dataSource.titlesById.get(20001));
        assertEquals("100.0", screen.dataSource.titlesById.get(20002));
        assertEquals("20.0", screen.dataSource.titlesById.get(20010));
        assertTrue(screen.dataSource.titlesById.get(30).startsWith("Ann 1"));
        String drawn = drawn(screen);
        assertTrue(drawn, drawn.contains("20001=50;") && drawn.contains("20002=100.0;") && drawn.contains("20010=20.0;"));

        // share it
        while (shadowOf(screen).getNextStartedActivity() != null) {
            // the image viewer opened after generating
        }
        screen.findViewById(R.id.buttonShareService).performClick();
        Intent chooser = shadowOf(screen).getNextStartedActivity();
        assertNotNull(chooser);
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals(image.getPath(), ((android.net.Uri) share.getParcelableExtra(Intent.EXTRA_STREAM)).getPath());

        // print it: the decoded image reaches the print service (absent here, so it logs that)
        screen.findViewById(R.id.buttonPrintSrv).performClick();
        assertFalse(ShadowLog.getLogsForTag("PrintManager").isEmpty());
    }

    /** Each block of the statement last made, as id=text. */
    private static String drawn(BusinessInsightActivity screen) {
        String drawn = "";
        for (Glyph g : screen.layoutBlocks) {
            drawn += g.weight + "=" + g.label + ";";
        }
        return drawn;
    }

    private static int[] quotas(SQLiteDatabase db) {
        try (Cursor c = db.rawQuery("SELECT TotalStmtLimit, PerDayLimit FROM AnonymousTbl1 WHERE KeyID = 1", null)) {
            c.moveToFirst();
            return new int[] {c.getInt(0), c.getInt(1)};
        }
    }

    /** Picks the first template and generates the statement; waits for the task to end. */
    private static void generate(BusinessInsightActivity screen) {
        screen.findViewById(R.id.buttonAttachDetach).performClick();
        ((ListView) screen.findViewById(R.id.listViewNote)).performItemClick(null, 0, 0);
        screen.findViewById(R.id.buttonSignOffSrv).performClick();
        AppFlow.idle();
        assertNull(BusinessInsightActivity.progressDialog);
    }

    private static String shownText(BusinessInsightActivity screen) {
        android.app.Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing() && dialog.findViewById(R.id.textView1) != null
                ? ((TextView) dialog.findViewById(R.id.textView1)).getText().toString() : "";
    }

    /**
     * The free plan's statement limits: a template with more blocks than the size limit is refused
     * before any quota is used; each statement uses one of the total and one of the day (which
     * stops at 0); with the total used up the statement is refused; a paid plan has no limit.
     */
    @Test
    public void freePlanStatementLimits() throws Exception {
        HomeExpandableActivity home = AppFlow.startHome();
        SQLiteDatabase db = SingletonHolder.getInstance().getWritableDatabase();
        File root = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS), "smartfree");
        assertTrue(TemplateLoader.write(new File(root, "Template/two.atl").getPath(),
                new Glyph[] {cell(0, 30), cell(50, 31)}, 540, 854, 300, 400));
        db.execSQL("UPDATE DaysSizeLimitTbl SET SizeLimit = 1");
        db.execSQL("UPDATE AnonymousTbl1 SET TotalStmtLimit = 2, PerDayLimit = 1 WHERE KeyID = 1");
        NewCustomerActivity customers = AppFlow.openFromHome(home, 0, 0, NewCustomerActivity.class);
        BusinessInsightActivity screen = AppFlow.openFromMenu(customers, R.id.Insight, BusinessInsightActivity.class);
        File image = new File(root, "PayReceipt/" + screen.getString(R.string.biz_menu) + ".jpg");

        generate(screen);
        assertFalse(image.exists());
        assertEquals(screen.getString(R.string.no_of_customer_valid), shownText(screen));
        assertArrayEquals(new int[] {2, 1}, quotas(db));

        db.execSQL("UPDATE DaysSizeLimitTbl SET SizeLimit = 2");
        screen = AppFlow.openFromMenu(customers, R.id.Insight, BusinessInsightActivity.class);
        generate(screen);
        assertTrue(image.delete());
        assertArrayEquals(new int[] {1, 0}, quotas(db));
        generate(screen);
        assertTrue(image.delete());
        assertArrayEquals(new int[] {0, 0}, quotas(db));

        generate(screen);
        assertFalse(image.exists());
        assertEquals(screen.getString(R.string.total_mini_estate_quota), shownText(screen));
        assertArrayEquals(new int[] {0, 0}, quotas(db));

        UsageLimits.currentPlan = UsageLimits.Plan.Subscription;
        try {
            generate(screen);
            assertTrue(image.exists());
            assertArrayEquals(new int[] {0, 0}, quotas(db));
        } finally {
            UsageLimits.currentPlan = UsageLimits.Plan.Default;
        }
    }

    /**
     * A value picked from a field's list (a paid feature) becomes the default that a typed value is
     * compared with: typing the old default back then clears the picked item's name.
     */
    @Test
    public void pickedListValueIsTheDefaultForTypedValues() {
        HomeExpandableActivity home = AppFlow.startHome();
        SQLiteDatabase db = SingletonHolder.getInstance().getWritableDatabase();
        variant(db, 20001, "Base", "21", null, 0);
        for (int k = 0; k < 4; k++) {
            db.execSQL("INSERT INTO NameValListTbl (VariantID,IndexId,DataName,DataValue) VALUES (?,?,?,?)",
                    new Object[] {20001, k, "size" + k, "" + k});
        }
        NewCustomerActivity customers = AppFlow.openFromHome(home, 0, 0, NewCustomerActivity.class);
        BusinessInsightActivity screen = AppFlow.openFromMenu(customers, R.id.Insight, BusinessInsightActivity.class);
        UsageLimits.currentPlan = UsageLimits.Plan.Subscription;
        try {
            int[] buttons = {R.id.buttonname2, R.id.buttonname3, R.id.buttonname4};
            String oldDefault = "21";
            for (int k = 0; k < buttons.length; k++) {
                screen.showEditDialog("Base", 20001, entry(screen, 20001), 0);
                ShadowDialog.getLatestDialog().findViewById(R.id.imageViewList).performClick();
                ShadowDialog.getLatestDialog().findViewById(buttons[k]).performClick();
                AppFlow.idle();
                assertEquals("" + (k + 1), entry(screen, 20001).value);
                assertEquals("size" + (k + 1), screen.hintMap.get(20001));

                screen.showEditDialog("Base", 20001, entry(screen, 20001), 0);
                AlertDialog edit = (AlertDialog) ShadowDialog.getLatestDialog();
                ((EditText) edit.findViewById(R.id.editTextDialogUserInput)).setText(oldDefault);
                edit.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
                AppFlow.idle();
                assertEquals("", screen.hintMap.get(20001));
                oldDefault = "" + (k + 1);
            }
        } finally {
            UsageLimits.currentPlan = UsageLimits.Plan.Default;
        }
    }
}
