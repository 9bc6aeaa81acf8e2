package com.mycompany.mycuteapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import androidx.appcompat.app.AlertDialog;
import app.config.AppConstants;
import app.db.SingletonHolder;
import app.model.VariantRecord;
import app.usage.UsageLimits;
import com.abillcompany.abilldemo.R;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The product (P1) and data basket (D1) jobs, from the home menu through the screens' own views. */
@RunWith(RobolectricTestRunner.class)
public class ProductJobsTest {
    private HomeExpandableActivity home;
    private SQLiteDatabase db;

    @Before
    public void start() {
        home = AppFlow.startHome();
        db = SingletonHolder.getInstance().getWritableDatabase();
    }

    private String text(String sql) {
        Cursor c = db.rawQuery(sql, null);
        try {
            return c.moveToFirst() ? c.getString(0) : null;
        } finally {
            c.close();
        }
    }

    private static void click(android.app.Activity screen, int id) {
        screen.findViewById(id).performClick();
        AppFlow.idle();
    }

    private static AlertDialog dialog() {
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    private static void press(int which) {
        dialog().getButton(which).performClick();
        AppFlow.idle();
    }

    private static void type(android.app.Activity screen, int id, String value) {
        ((EditText) screen.findViewById(id)).setText(value);
    }

    private static String shown(android.app.Activity screen, int id) {
        return ((EditText) screen.findViewById(id)).getText().toString();
    }

    @Test
    public void productCreateUpdateRenameCopyPasteDelete() {
        ProductActivity p = AppFlow.openFromHome(home, 3, 1, ProductActivity.class);

        // create: two features in group 3
        type(p, R.id.editTextFeature1, "red ");
        type(p, R.id.editTextFeature2, "xl");
        ((Spinner) p.findViewById(R.id.spinnerGroup)).setSelection(2);
        AppFlow.idle();
        click(p, R.id.buttonSave);
        assertEquals("1000", shown(p, R.id.textViewCustomerID));
        assertEquals("3", text("SELECT VarProdGrNumber FROM ProductTbl WHERE ProductID=1000"));
        String red = text("SELECT VariantID1 FROM ProductTbl WHERE ProductID=1000");
        assertEquals("RED", text("SELECT VariantName FROM VariantTbl WHERE VariantID=" + red));
        assertEquals("1000|1|3", text("SELECT VarProductID||'|'||VarProductGroup||'|'||VarProdGrNumber"
                + " FROM VariantTbl WHERE VariantID=" + red));
        assertEquals("XL", text("SELECT V.VariantName FROM VariantTbl V JOIN ProductTbl P"
                + " ON V.VariantID=P.VariantID2 WHERE P.ProductID=1000"));
        assertEquals("0", text("SELECT VariantID3 FROM ProductTbl WHERE ProductID=1000"));
        assertEquals("1001", text("SELECT MaxProductID FROM StateTbl"));

        // update: the group of the product and of its variants
        ((Spinner) p.findViewById(R.id.spinnerGroup)).setSelection(0);
        AppFlow.idle();
        click(p, R.id.buttonSave);
        assertEquals("1", text("SELECT VarProdGrNumber FROM ProductTbl WHERE ProductID=1000"));
        assertEquals("1", text("SELECT VarProdGrNumber FROM VariantTbl WHERE VariantID=" + red));

        // pick it again from the product list: the features come back from VariantTbl
        click(p, R.id.buttonClear);
        click(p, R.id.buttonCustomerID);
        ListView list = p.findViewById(R.id.listViewCust);
        assertEquals(1, list.getAdapter().getCount());
        list.performItemClick(null, 0, 0);
        AppFlow.idle();
        assertEquals("RED", shown(p, R.id.editTextFeature1));
        assertEquals("XL", shown(p, R.id.editTextFeature2));

        // feature-label rename
        click(p, R.id.buttonFeature1);
        ((EditText) dialog().findViewById(R.id.editTextDialogUserInput)).setText("Colour");
        press(DialogInterface.BUTTON_POSITIVE);
        assertEquals("Colour", p.getSharedPreferences(AppConstants.featureNamesPrefs, Context.MODE_PRIVATE)
                .getString(AppConstants.featureName1Key, null));

        // copy, clear the form, paste
        click(p, R.id.copyData);
        click(p, R.id.buttonClear);
        assertEquals("", shown(p, R.id.editTextFeature2));
        click(p, R.id.pasteData);
        assertEquals("XL", shown(p, R.id.editTextFeature2));

        // delete the picked product: its row, its variants, and the ID given back
        click(p, R.id.buttonCustomerID);
        list.performItemClick(null, 0, 0);
        AppFlow.idle();
        click(p, R.id.buttonDel);
        press(DialogInterface.BUTTON_POSITIVE);
        assertNull(text("SELECT ProductID FROM ProductTbl"));
        assertNull(text("SELECT VariantID FROM VariantTbl WHERE VarProductID=1000"));
        assertEquals("1000", text("SELECT MaxProductID FROM StateTbl"));
    }

    /** A custom field as the variant screen makes it (VarApplication 0), through the app's own insert. */
    private long field(String name, String statements) {
        VariantRecord v = new VariantRecord();
        v.name = name;
        v.stmtCombination = statements;
        return SingletonHolder.getInstance().insertVariant(v, db);
    }

    @Test
    public void dataBasketCreateUpdateCopyMergeDeleteClear() {
        long colour = field("COLOUR", "000");
        long size = field("SIZE", "001");
        DataBasketActivity d = AppFlow.openFromHome(home, 3, 2, DataBasketActivity.class);
        ListView baskets = d.findViewById(R.id.listViewCust);
        ListView add = d.findViewById(R.id.listViewDataAdd);

        // create
        type(d, R.id.editTextGroupName, " shop a");
        click(d, R.id.buttonSave);
        press(DialogInterface.BUTTON_POSITIVE);
        assertEquals("SHOP A", text("SELECT DatabasketName FROM DataBasketTblV2 WHERE DataBaskID=100"));
        assertEquals("101", text("SELECT MaxDataBaskID FROM StateTbl"));

        // update: COLOUR (first in the add list, by name) for invoices; SIZE leaves the invoice
        add.getOnItemLongClickListener().onItemLongClick(add, null, 0, 0);
        ((CheckBox) d.findViewById(R.id.checkBoxInvoice)).setChecked(true);
        click(d, R.id.buttonSave);
        press(DialogInterface.BUTTON_POSITIVE);
        assertEquals("1", text("SELECT StatementInv FROM DataBasketTblV2 WHERE DataBaskID=100 AND VariantID=" + colour));
        assertEquals("001", text("SELECT VarStmtCombination FROM VariantTbl WHERE VariantID=" + colour));
        assertEquals("000", text("SELECT VarStmtCombination FROM VariantTbl WHERE VariantID=" + size));

        // copy to SHOP B through the toolbar
        click(d, R.id.pasteData);
        ((EditText) dialog().findViewById(R.id.editTextDialogUserInput)).setText("SHOP B");
        press(DialogInterface.BUTTON_POSITIVE);
        assertEquals("SHOP B", text("SELECT DatabasketName FROM DataBasketTblV2 WHERE DataBaskID=101 AND VariantID=" + colour));

        // pick SHOP B from the list, add SIZE, make it the invoice basket (SHOP A no longer is)
        click(d, R.id.buttonGroupName);
        baskets.performItemClick(null, 1, 1);
        AppFlow.idle();
        assertEquals("SHOP B", shown(d, R.id.editTextGroupName));
        add.getOnItemLongClickListener().onItemLongClick(add, null, 1, 1);
        ((CheckBox) d.findViewById(R.id.checkBoxInvoice)).setChecked(true);
        click(d, R.id.buttonSave);
        press(DialogInterface.BUTTON_POSITIVE);
        assertEquals("2", text("SELECT COUNT(*) FROM DataBasketTblV2 WHERE DataBaskID=101 AND VariantID<>0 AND StatementInv=1"));
        assertEquals("0", text("SELECT MAX(StatementInv) FROM DataBasketTblV2 WHERE DataBaskID=100"));

        // merge SHOP A and SHOP B: COLOUR, in both, is stored once
        click(d, R.id.mergeData);
        Spinner first = dialog().findViewById(R.id.listViewAccBask1);
        Spinner second = dialog().findViewById(R.id.listViewAccBask2);
        first.setSelection(0);
        second.setSelection(1);
        AppFlow.idle();
        EditText merged = dialog().findViewById(R.id.editTextMerge);
        assertEquals("SHOP B SHOP A", merged.getText().toString());
        merged.setText("BOTH");
        press(DialogInterface.BUTTON_POSITIVE);
        assertEquals("2", text("SELECT COUNT(*) FROM DataBasketTblV2 WHERE DatabasketName='BOTH'"));
        assertEquals("1", text("SELECT COUNT(*) FROM DataBasketTblV2 WHERE DatabasketName='BOTH' AND VariantID=" + colour));
        assertEquals("103", text("SELECT MaxDataBaskID FROM StateTbl"));

        // delete the newest basket (BOTH, 102): its ID is given back
        click(d, R.id.buttonClear);
        click(d, R.id.buttonGroupName);
        baskets.performItemClick(null, 0, 0);
        AppFlow.idle();
        assertEquals("BOTH", shown(d, R.id.editTextGroupName));
        click(d, R.id.buttonDel);
        press(DialogInterface.BUTTON_POSITIVE);
        assertNull(text("SELECT DataBaskID FROM DataBasketTblV2 WHERE DataBaskID=102"));
        assertEquals("102", text("SELECT MaxDataBaskID FROM StateTbl"));

        // empty SHOP B and rename it: the update stores both
        click(d, R.id.buttonGroupName);
        baskets.performItemClick(null, 1, 1);
        AppFlow.idle();
        assertEquals("SHOP B", shown(d, R.id.editTextGroupName));
        { Cursor c = db.rawQuery("SELECT DataBaskID, VariantID, DatabasketName FROM DataBasketTblV2", null); while (c.moveToNext()) System.out.println("ROW " + c.getInt(0) + " " + c.getInt(1) + " " + c.getString(2)); c.close(); }
        ListView in = d.findViewById(R.id.listViewData);
        in.getOnItemLongClickListener().onItemLongClick(in, null, 0, 0);
        in.getOnItemLongClickListener().onItemLongClick(in, null, 0, 0);
        type(d, R.id.editTextGroupName, "shop c");
        click(d, R.id.buttonSave);
        assertEquals("SHOP C", text("SELECT DatabasketName FROM DataBasketTblV2 WHERE DataBaskID=101"));
        assertEquals("0", text("SELECT COUNT(*) FROM DataBasketTblV2 WHERE DataBaskID=101 AND VariantID<>0"));
        press(DialogInterface.BUTTON_POSITIVE);
        click(d, R.id.buttonClear);

        // clear all: every basket goes and the counter starts again past the seed
        click(d, R.id.buttonDel);
        ((CheckBox) dialog().findViewById(R.id.radioButtonProdIdData)).setChecked(true);
        press(DialogInterface.BUTTON_POSITIVE);
        assertEquals("0", text("SELECT COUNT(*) FROM DataBasketTblV2"));
        assertEquals("101", text("SELECT MaxDataBaskID FROM StateTbl"));
    }

    @Test
    public void productVariantsFollowThePlan() {
        int fields = Integer.parseInt(text("SELECT COUNT(*) FROM VariantTbl WHERE VarApplication=0"));
        for (int i = fields; i < 27; i++) {
            field("FIELD " + i, "000");
        }
        ProductActivity p = AppFlow.openFromHome(home, 3, 1, ProductActivity.class);

        // free plan: custom fields stop at 29, so the third feature gets no variant
        type(p, R.id.editTextFeature1, "red");
        type(p, R.id.editTextFeature2, "xl");
        type(p, R.id.editTextFeature3, "cotton");
        click(p, R.id.buttonSave);
        assertEquals("0", text("SELECT VariantID3 FROM ProductTbl WHERE ProductID=1000"));
        assertEquals("2", text("SELECT COUNT(*) FROM VariantTbl WHERE VarProductID=1000"));
        assertEquals("29", text("SELECT COUNT(*) FROM VariantTbl WHERE VarApplication=0"));

        // a paid plan has no cap
        UsageLimits.currentPlan = UsageLimits.Plan.Subscription;
        click(p, R.id.buttonClear);
        type(p, R.id.editTextFeature1, "blue");
        click(p, R.id.buttonSave);
        assertEquals("BLUE", text("SELECT V.VariantName FROM VariantTbl V JOIN ProductTbl P"
                + " ON V.VariantID=P.VariantID1 WHERE P.ProductID=1001"));

        // clear all: products and their variants go, the custom fields stay
        click(p, R.id.buttonClear);
        click(p, R.id.buttonDel);
        ((CheckBox) dialog().findViewById(R.id.radioButtonProdIdData)).setChecked(true);
        press(DialogInterface.BUTTON_POSITIVE);
        assertEquals("0", text("SELECT COUNT(*) FROM ProductTbl"));
        assertEquals("27", text("SELECT COUNT(*) FROM VariantTbl WHERE VarApplication=0"));
        assertEquals("1001", text("SELECT MaxProductID FROM StateTbl"));

        // the one-month plan cannot save products
        UsageLimits.currentPlan = UsageLimits.Plan.Subscription1;
        p = AppFlow.openFromHome(home, 3, 1, ProductActivity.class);
        assertEquals(false, p.findViewById(R.id.buttonSave).isEnabled());
        UsageLimits.currentPlan = UsageLimits.Plan.Default;
    }
}
