package app.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import app.config.AppConstants;
import app.model.CustomerRecord;
import app.model.InvoiceRecord;
import app.model.Reminder;
import app.usage.UsageLimits;

import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BillingDatabaseHelperTest {
    private Context context;
    private BillingDatabaseHelper helper;

    @Before
    public void open() {
        context = RuntimeEnvironment.getApplication();
        helper = new BillingDatabaseHelper(context);
        SingletonHolder.instance = helper;
        UsageLimits.currentPlan = UsageLimits.Plan.Default;
    }

    @After
    public void close() {
        helper.close();
        SingletonHolder.instance = null;
    }

    static long count(SQLiteDatabase db, String sql) {
        Cursor c = db.rawQuery(sql, null);
        c.moveToFirst();
        long n = c.getLong(0);
        c.close();
        return n;
    }

    /** The AnonymousTbl1 row that the home screen seeds on first start. */
    static void seedLimits(SQLiteDatabase db, int invoices) {
        ContentValues v = new ContentValues();
        v.put("KeyID", 1);
        v.put("TotalServiceLimit", 30);
        v.put("TotalInvoiceLimit", invoices);
        v.put("TotalEstimLimit", 30);
        v.put("PerDayLimit", 5);
        v.put("TotalStmtLimit", 40);
        v.put("TrialLimit", 63);
        db.insert("AnonymousTbl1", null, v);
    }

    @Test
    public void freshDatabaseGetsTablesAndSeedRows() {
        SQLiteDatabase db = helper.getWritableDatabase();
        String[] tables = {"StateTbl", "OutCustomerTbl", "OutServiceTbl", "ServiceRequestTbl", "OutInvoiceTbl",
                "EstimatedBillTbl", "NoteTbl", "VariantTbl", "ProfileTbl", "CustomVarReportDescTbl", "ProductTbl",
                "DataBasketTblV2", "AnonymousTbl", "AnonymousTbl1", "NameValListTbl", "DtRangeValidTbl",
                "DaysSizeLimitTbl", "HiLightTbl", "TextFormatStmt"};
        for (String t : tables) {
            assertEquals(t, 1, count(db, "SELECT COUNT(*) FROM sqlite_master WHERE name='" + t + "'"));
        }
        assertEquals(527, context.getSharedPreferences("sMartVersion", 0).getInt("sInstallVer", 0));

        // state row, built-in variants and the first profile
        assertEquals(3, helper.updateAppVariants());
        assertEquals(1, helper.ensureAnonymousKey());
        assertEquals(1, count(db, "SELECT COUNT(*) FROM StateTbl"));
        assertEquals(11000000, count(db, "SELECT MaxOutCustID FROM StateTbl"));
        assertEquals(71000000, count(db, "SELECT MaxOutInvID FROM StateTbl"));
        assertEquals(2, count(db, "SELECT MaxProfileID FROM StateTbl"));
        assertEquals(AppConstants.columnDefs.length, count(db, "SELECT COUNT(*) FROM VariantTbl"));
        assertEquals(1, count(db, "SELECT COUNT(*) FROM AnonymousTbl"));
        assertEquals("000000", helper.getUserPin());
        // a second start changes nothing
        assertEquals(0, helper.updateAppVariants());
        assertEquals(1, helper.ensureAnonymousKey());
        assertEquals(1, count(db, "SELECT COUNT(*) FROM ProfileTbl"));
    }

    @Test
    public void customerInvoiceAndNoteRoundTrip() {
        SQLiteDatabase db = helper.getWritableDatabase();
        helper.updateAppVariants();
        seedLimits(db, 1);

        CustomerRecord c = new CustomerRecord();
        c.id = 11000001;
        c.name = "Ann";
        c.addressLine1 = "1 Main St";
        c.addressLine2 = "Flat 2";
        c.city = "Leeds";
        c.state = "WY";
        c.zip = "LS1";
        c.country = "UK";
        c.phone = "555";
        c.email = "ann@example.com";
        c.altPhone = "556";
        c.altEmail = "ann2@example.com";
        c.colorId = 2;
        assertTrue(helper.insertCustomer(c, db) > 0);
        CustomerRecord back = helper.loadCustomers().get(0);
        assertEquals("11000001", back.idText);
        assertEquals("Flat 2", back.addressLine2);
        assertEquals("Leeds", back.city);
        assertEquals("UK", back.country);
        assertEquals("555", back.phone);
        assertEquals("ann@example.com", back.email);
        assertEquals("ann2@example.com", back.altEmail);
        assertEquals(2, back.colorId);

        InvoiceRecord inv = new InvoiceRecord();
        inv.id = 71000001;
        inv.requestId = 91000001;
        inv.requestType = 2;
        inv.customerId = 11000001;
        inv.name = "Repair";
        inv.payAmount = 12.5;
        inv.checkNo = "C7";
        inv.payDone = 1;
        assertTrue(helper.insertInvoice(inv, db) > 0);
        InvoiceRecord loaded = helper.loadInvoices().get(0);
        assertEquals(91000001, loaded.requestId);
        assertEquals(11000001, loaded.customerId);
        assertEquals("Repair", loaded.name);
        assertEquals(12.5, loaded.payAmount, 0.0);
        InvoiceRecord linked = helper.getOutInvoices(91000001L, 2).get(0);
        assertEquals(71000001, linked.id);
        assertEquals(11000001, linked.customerId);
        assertEquals("Repair", linked.name);
        // the free plan's invoice counter is used up: the next invoice is refused
        inv.id = 71000002;
        assertEquals(0, helper.insertInvoice(inv, db));
        assertEquals(1, helper.countOutInvoices());

        // notes are written as the note screen writes them
        ContentValues note = new ContentValues();
        note.put("NoteID", 5);
        note.put("NoteCustID", 11000001);
        note.put("NoteName", "Call back");
        note.put("NoteDesc", "after lunch");
        db.insert("NoteTbl", null, note);
        List<Reminder> notes = helper.getNotesByCustomer(11000001);
        assertEquals(5, notes.get(0).type);
        assertEquals(11000001, notes.get(0).dateTime);
        assertEquals("Call back", notes.get(0).title);
        assertEquals("after lunch", helper.getNotes().get(0).body);
        assertNotNull(helper.getCustomerByNote(5));
        assertEquals("Ann", helper.getCustomerByNote(5).name);
    }
}
