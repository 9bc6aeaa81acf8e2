package app.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import app.model.DataBasket;
import app.model.VariantRecord;

import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The database side of the data basket screen (job D1): create, update with statement flags,
 * load, delete and clear, the way DataBasketActivity and its listeners call it.
 */
@RunWith(RobolectricTestRunner.class)
public class DataBasketStoreTest {
    private BillingDatabaseHelper helper;

    @Before
    public void open() {
        helper = new BillingDatabaseHelper(RuntimeEnvironment.getApplication());
        helper.updateAppVariants();
    }

    @After
    public void close() {
        helper.close();
    }

    private void addVariant(SQLiteDatabase db, int id, String name, String combination) {
        ContentValues v = new ContentValues();
        v.put("VariantID", id);
        v.put("VariantResID", 0);
        v.put("VariantName", name);
        v.put("VarApplication", 0);
        v.put("VarImage", 0);
        v.put("VarStmtCombination", combination);
        db.insert("VariantTbl", null, v);
    }

    private String combination(SQLiteDatabase db, int id) {
        Cursor c = db.rawQuery("SELECT VarStmtCombination FROM VariantTbl WHERE VariantID=" + id, null);
        c.moveToFirst();
        String s = c.getString(0);
        c.close();
        return s;
    }

    @Test
    public void createUpdateLoadAndDeleteABasket() {
        SQLiteDatabase db = helper.getWritableDatabase();
        addVariant(db, 10001, "COLOUR", "000");
        addVariant(db, 10002, "SIZE", "001");

        // create: the save button's first path
        DataBasket basket = new DataBasket();
        basket.name = "SHOP A";
        helper.insertDataBasket(basket);
        assertEquals(100, basket.id);
        assertEquals(101, helper.getMaxDataBaskId());

        // update with the invoice box ticked and COLOUR in the basket, as the save button does
        List<VariantRecord> records = helper.getActiveVariants();
        assertNotNull(records);
        for (VariantRecord record : records) {
            if (record.id == 10001) {
                record.stmtCombination = "001";
                record.selected = true;
            }
        }
        basket.statementInv = 1;
        assertEquals(1, helper.saveDataBasket(basket, records));

        // the basket's variant keeps its invoice digit; the other one loses it
        assertEquals("001", combination(db, 10001));
        assertEquals("000", combination(db, 10002));

        List<DataBasket> baskets = helper.getDataBaskets();
        assertEquals(1, baskets.size());
        assertEquals("SHOP A", baskets.get(0).name);
        assertEquals(1, baskets.get(0).statementInv);
        List<VariantRecord> inBasket = helper.getBasketVariants((int) basket.id);
        assertEquals(1, inBasket.size());
        assertEquals("COLOUR", inBasket.get(0).name);

        // delete: the newest basket steps the counter back to its own id
        db.delete("DataBasketTblV2", "DataBaskID=" + basket.id, null);
        helper.incrementDataBasketId(db, (int) basket.id - 1);
        assertEquals(100, helper.getMaxDataBaskId());
        assertNull(helper.getDataBaskets());
    }
}
