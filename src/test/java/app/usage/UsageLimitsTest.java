package app.usage;

import static org.junit.Assert.assertEquals;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import app.db.BillingDatabaseHelper;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class UsageLimitsTest {
    private BillingDatabaseHelper helper;
    private SQLiteDatabase db;

    @Before
    public void open() {
        helper = new BillingDatabaseHelper(RuntimeEnvironment.getApplication());
        db = helper.getWritableDatabase();
        ContentValues v = new ContentValues();
        v.put("KeyID", 1);
        v.put("TotalServiceLimit", 2);
        v.put("TotalInvoiceLimit", 2);
        v.put("TotalEstimLimit", 2);
        v.put("TotalStmtLimit", 2);
        v.put("PerDayLimit", 2);
        v.put("LastDateUsed", new SimpleDateFormat("MM/dd/yyyy HH:mm:ss").format(new Date()));
        db.insert("AnonymousTbl1", null, v);
    }

    @After
    public void close() {
        helper.close();
    }

    private long stored(String column) {
        return android.database.DatabaseUtils.longForQuery(db, "SELECT " + column + " FROM AnonymousTbl1 WHERE KeyID=1", null);
    }

    @Test
    public void countersCountDownAndStopAtZero() {
        for (long expected : new long[] {2, 1, 0, 0}) {
            assertEquals(expected, UsageLimits.consumeTotalInvoiceLimit(helper));
            assertEquals(expected, UsageLimits.consumeTotalServiceLimit(helper));
            assertEquals(expected, UsageLimits.consumeTotalEstimLimit(helper));
            assertEquals(expected, UsageLimits.consumeTotalStmtLimit(helper));
            assertEquals(expected, UsageLimits.consumePerDayLimit(helper));
        }
        assertEquals(0, stored("TotalInvoiceLimit"));
        assertEquals(0, stored("PerDayLimit"));
    }

    @Test
    public void updateLastUsedDateResetsThePerDayAllowanceOncePerDay() {
        UsageLimits.consumePerDayLimit(helper);
        UsageLimits.updateLastUsedDate(helper);
        assertEquals(1, stored("PerDayLimit"));

        String twoDaysAgo = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss").format(new Date(System.currentTimeMillis() - 2 * 86400000L));
        db.execSQL("UPDATE AnonymousTbl1 SET LastDateUsed='" + twoDaysAgo + "' WHERE KeyID=1");
        UsageLimits.updateLastUsedDate(helper);
        assertEquals(7, stored("PerDayLimit"));
        UsageLimits.consumePerDayLimit(helper);
        UsageLimits.updateLastUsedDate(helper);
        assertEquals(6, stored("PerDayLimit"));
    }
}
