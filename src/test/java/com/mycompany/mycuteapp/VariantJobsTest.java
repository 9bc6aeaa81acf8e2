package com.mycompany.mycuteapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SearchView;
import androidx.fragment.app.DialogFragment;
import app.db.SingletonHolder;
import app.model.VariantRecord;
import app.text.layout.Token;
import app.usage.UsageLimits;
import com.abillcompany.abilldemo.R;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Custom fields (VariantActivity) and business-insight fields (BizAccountingActivity). */
@RunWith(RobolectricTestRunner.class)
public class VariantJobsTest {
    private HomeExpandableActivity home;
    private SQLiteDatabase db;

    @Before
    public void start() {
        // A spinner tells its listener of a selection once, at layout, as on a device.
        System.setProperty("robolectric.useRealSpinnerSelection", "true");
        home = AppFlow.startHome();
        db = SingletonHolder.getInstance().getWritableDatabase();
    }

    @After
    public void plan() {
        UsageLimits.currentPlan = UsageLimits.Plan.Default;
        System.clearProperty("robolectric.useRealSpinnerSelection");
    }

    private String q(String sql) {
        Cursor c = db.rawQuery(sql, null);
        String s = c.moveToFirst() ? c.getString(0) : null;
        c.close();
        return s;
    }

    private static void text(Activity a, int id, String value) {
        ((EditText) a.findViewById(id)).setText(value);
    }

    private static void click(Activity a, int id) {
        a.findViewById(id).performClick();
        AppFlow.idle();
    }

    /** Picks a spinner entry; its listener hears of it at the next frame. */
    private static void select(Spinner spinner, int position) {
        spinner.setSelection(position);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    private static AlertDialog dialog() {
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    private static void press(AlertDialog d, int which) {
        d.getButton(which).performClick();
        AppFlow.idle();
    }

    private VariantActivity variants() {
        return AppFlow.openFromHome(home, 3, 0, VariantActivity.class);
    }

    /** Creates a text custom field from the form and returns its id. */
    private int create(VariantActivity a, String name) {
        click(a, R.id.buttonClear);
        int id = Integer.parseInt(q("SELECT MaxVariantID FROM StateTbl"));
        text(a, R.id.textViewVariantName, name);
        click(a, R.id.buttonSave);
        return id;
    }

    /** Loads a variant into the form through the id list. */
    private static void pick(VariantActivity a, int id) {
        pickRow(a, R.id.buttonVariantID, a.allVariants, id);
    }

    /** Picks the row showing the given variant in a form's drop-down list. */
    private static void pickRow(Activity a, int button, VariantRecord[] rows, long id) {
        click(a, button);
        ListView list = a.findViewById(R.id.listViewCust);
        for (int i = 0; i < rows.length; i++) {
            if (rows[i].id == id) {
                list.performItemClick(null, i, 0);
                AppFlow.idle();
                return;
            }
        }
        throw new AssertionError("variant " + id + " not listed");
    }

    /** Opens the calculation dialog from the form and confirms the equation. */
    private static void formula(VariantActivity a, String equation) {
        AlertDialog d = calculation(a);
        ((EditText) d.findViewById(R.id.editTextCalcEquation)).setText(equation);
        press(d, DialogInterface.BUTTON_POSITIVE);
    }

    private static AlertDialog calculation(VariantActivity a) {
        click(a, R.id.editTextCalculation);
        return (AlertDialog) ((DialogFragment) a.getSupportFragmentManager().findFragmentByTag("Dialog Fragment"))
                .getDialog();
    }

    @Test
    public void variantJob() throws Exception {
        VariantActivity a = variants();
        String maxBefore = q("SELECT MaxVariantID FROM StateTbl");

        // create
        text(a, R.id.textViewVariantName, "weight");
        text(a, R.id.textViewShortDesc, "kg");
        select((Spinner) a.findViewById(R.id.spinnerDecimal), 3);
        click(a, R.id.buttonSave);
        int weight = Integer.parseInt(maxBefore);
        assertEquals("WEIGHT", q("SELECT VariantName FROM VariantTbl WHERE VarApplication=0 AND VariantID=" + weight));
        assertEquals("2", q("SELECT VarDeciPlace FROM VariantTbl WHERE VariantID=" + weight));
        assertEquals(String.valueOf(weight + 1), q("SELECT MaxVariantID FROM StateTbl"));
        int price = create(a, "price");
        assertEquals(weight + 1, price);

        // default value: a date and time, from the calendar dialog
        pick(a, weight);
        click(a, R.id.imageViewCalender);
        AlertDialog cal = dialog();
        ((DatePicker) cal.findViewById(R.id.datePicker1)).updateDate(2024, 2, 5);
        ((EditText) cal.findViewById(R.id.editTextTime)).setText("10:20:30");
        cal.findViewById(R.id.buttonDateTime).performClick();
        AppFlow.idle();
        assertEquals("2024-03-05 10:20:30", ((EditText) a.findViewById(R.id.editTextVariant)).getText().toString());

        // a formula on price, then the print format: number, third example
        AlertDialog calc = calculation(a);
        Spinner fields = calc.findViewById(R.id.spinnerCalcVariant);
        for (int i = 0; i < fields.getCount(); i++) {
            if (((Token) fields.getItemAtPosition(i)).kind == price) {
                select(fields, i);
            }
        }
        ((EditText) calc.findViewById(R.id.editTextCalcEquation)).append("*2");
        press(calc, DialogInterface.BUTTON_POSITIVE);
        assertEquals("PRICE*2", ((EditText) a.findViewById(R.id.editTextCalculation)).getText().toString());
        ((CheckBox) a.findViewById(R.id.checkBox)).setChecked(true);
        click(a, R.id.format);
        AlertDialog format = dialog();
        format.findViewById(R.id.radioButtonNumber).performClick();
        select((Spinner) format.findViewById(R.id.spinnerFormat), 2);
        press(format, DialogInterface.BUTTON_POSITIVE);

        // update
        text(a, R.id.textViewVariantName, "net weight");
        click(a, R.id.buttonSave);
        Cursor c = db.rawQuery("SELECT VariantName, VarTextDefVal, VarCalEquation, VarCalculation, VarFormtRoundOff"
                + " FROM VariantTbl WHERE VariantID=" + weight, null);
        assertTrue(c.moveToFirst());
        assertEquals("NET WEIGHT", c.getString(0));
        assertEquals("2024-03-05 10:20:30", c.getString(1));
        assertEquals("@" + price + "*2", c.getString(2));
        assertEquals(1, c.getInt(3));
        assertEquals(0x43, c.getInt(4));
        c.close();

        // default value: an image, picked from the gallery
        click(a, R.id.buttonClear);
        text(a, R.id.textViewVariantName, "photo");
        click(a, R.id.radioButtonImage);
        click(a, R.id.buttonSave);
        int photo = price + 1;
        assertEquals("1", q("SELECT VarImage FROM VariantTbl WHERE VariantID=" + photo));
        File picked = new File(RuntimeEnvironment.getApplication().getCacheDir(), "picked.png");
        try (FileOutputStream out = new FileOutputStream(picked)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Gallery.offer(picked);
        click(a, R.id.imageButtonVariant);
        Intent pick = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        shadowOf(a).receiveResult(pick, Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://media/internal/images/media/7")));
        AppFlow.idle();
        click(a, R.id.buttonSave);
        String imagePath = q("SELECT VarImagePathDefVal FROM VariantTbl WHERE VariantID=" + photo);
        assertTrue(imagePath, imagePath.endsWith(File.separator + photo + ".png"));
        assertTrue(new File(imagePath).isFile());

        // ID floors (paid plans): new custom fields from 20001, new items from 2001
        UsageLimits.currentPlan = UsageLimits.Plan.Subscription;
        click(a, R.id.buttonIDChange);
        AlertDialog floors = dialog();
        assertEquals(String.valueOf(photo), ((TextView) floors.findViewById(R.id.minIDDesc)).getText().toString());
        ((EditText) floors.findViewById(R.id.editTextID)).setText("20000");
        ((EditText) floors.findViewById(R.id.editTextItemID)).setText("2000");
        press(floors, DialogInterface.BUTTON_POSITIVE);
        assertEquals("2001", q("SELECT MaxProductID FROM StateTbl"));
        int size = create(a, "size");
        assertEquals(20001, size);

        // default value: a name-value list
        click(a, R.id.imageViewList);
        AlertDialog list = dialog();
        ((EditText) list.findViewById(R.id.editTextname1)).setText("small");
        ((EditText) list.findViewById(R.id.editTextvalue1)).setText("5");
        ((EditText) list.findViewById(R.id.editTextname3)).setText("large");
        ((EditText) list.findViewById(R.id.editTextvalue3)).setText("9");
        ((CheckBox) list.findViewById(R.id.checkBoxEnable)).setChecked(true);
        press(list, DialogInterface.BUTTON_POSITIVE);
        assertEquals("2", q("SELECT COUNT(*) FROM NameValListTbl WHERE VariantID=" + size));
        assertEquals("large", q("SELECT DataName FROM NameValListTbl WHERE VariantID=" + size + " AND IndexId=3"));
        assertEquals("9", q("SELECT DataValue FROM NameValListTbl WHERE VariantID=" + size + " AND IndexId=3"));
        assertEquals("1", q("SELECT VarFlag FROM VariantTbl WHERE VariantID=" + size));

        // range export (paid plans): the fields in the range, with their lists, go to a shared file
        click(a, R.id.buttonDataShare);
        AlertDialog range = dialog();
        ((EditText) range.findViewById(R.id.editTextFromVal)).setText(String.valueOf(price));
        ((EditText) range.findViewById(R.id.editTextToVal)).setText(String.valueOf(size));
        press(range, DialogInterface.BUTTON_POSITIVE);
        Intent chooser = shadowOf(a).getNextStartedActivityForResult().intent;
        ArrayList<Uri> streams = chooser.<Intent>getParcelableExtra(Intent.EXTRA_INTENT)
                .getParcelableArrayListExtra(Intent.EXTRA_STREAM);
        String exported = new String(Files.readAllBytes(new File(streams.get(0).getPath()).toPath()),
                StandardCharsets.UTF_8);
        assertTrue(exported, exported.contains("PRICE") && exported.contains("SIZE") && exported.contains("large"));
        assertFalse(exported, exported.contains("NET WEIGHT"));

        // delete the newest field: its row and its list go, and its id is given back
        click(a, R.id.buttonDel);
        press(dialog(), DialogInterface.BUTTON_POSITIVE);
        assertEquals("0", q("SELECT COUNT(*) FROM VariantTbl WHERE VariantID=" + size));
        assertEquals("0", q("SELECT COUNT(*) FROM NameValListTbl WHERE VariantID=" + size));
        assertEquals(null, a.currentVariant);
        assertEquals(String.valueOf(size), q("SELECT MaxVariantID FROM StateTbl"));

        // a built-in field is not deleted, and the notice's OK just closes it
        pick(a, 1);
        click(a, R.id.buttonDel);
        press(dialog(), DialogInterface.BUTTON_POSITIVE);
        press(dialog(), DialogInterface.BUTTON_POSITIVE);
        assertEquals("1", q("SELECT COUNT(*) FROM VariantTbl WHERE VariantID=1"));
        assertEquals(null, a.currentVariant);
    }

    @Test
    public void bizAccountingJob() throws Exception {
        VariantActivity variants = variants();
        int price = create(variants, "price");
        BizAccountingActivity a = AppFlow.openFromMenu(variants, R.id.InsightAcc, BizAccountingActivity.class);

        // create: a list of the prices, two decimals
        pickRow(a, R.id.buttonVariantIDBiz, a.bizVariantArray, price);
        assertEquals("PRICE", ((EditText) a.findViewById(R.id.textVariantIDBiz)).getText().toString());
        text(a, R.id.textViewVariantName, "sales");
        text(a, R.id.textViewShortDesc, "sum of price");
        select((Spinner) a.findViewById(R.id.spinnerDecimal), 3);
        select((Spinner) a.findViewById(R.id.spinnerAccType), 5);
        assertEquals(View.VISIBLE, a.findViewById(R.id.spinnerFrom).getVisibility());
        click(a, R.id.buttonSave);
        int sales = price + 1;
        String row = "FROM VariantTbl WHERE VarBizInsight=1 AND VarApplication=0 AND VariantID=" + sales;
        assertEquals("SALES", q("SELECT VariantName " + row));
        assertEquals(String.valueOf(price), q("SELECT VarBizVariant " + row));
        assertEquals("2", q("SELECT VarDeciPlace " + row));
        assertEquals("5", q("SELECT VarBizCalType " + row));
        assertEquals(String.valueOf(sales + 1), q("SELECT MaxVariantID FROM StateTbl"));

        // print format: a number, third example; update: name and type
        click(a, R.id.format);
        AlertDialog format = dialog();
        format.findViewById(R.id.radioButtonNumber).performClick();
        select((Spinner) format.findViewById(R.id.spinnerFormat), 2);
        press(format, DialogInterface.BUTTON_POSITIVE);
        text(a, R.id.textViewVariantName, "sales sum");
        select((Spinner) a.findViewById(R.id.spinnerAccType), 0);
        click(a, R.id.buttonSave);
        assertEquals("SALES SUM", q("SELECT VariantName " + row));
        assertEquals("0", q("SELECT VarBizCalType " + row));
        assertEquals("67", q("SELECT VarFormtRoundOff " + row));

        // search: the field loads from its hit
        click(a, R.id.buttonClear);
        SearchView search = a.findViewById(R.id.search);
        AppFlow.awaitIndexed("SALES");
        search.setQuery("SALES", true);
        AppFlow.idle();
        ListView hits = a.findViewById(R.id.listViewSearch);
        assertEquals(View.VISIBLE, hits.getVisibility());
        hits.performItemClick(null, 0, 0);
        AppFlow.idle();
        assertEquals("SALES SUM", ((EditText) a.findViewById(R.id.textViewVariantName)).getText().toString());
        assertEquals("sum of price", ((EditText) a.findViewById(R.id.textViewShortDesc)).getText().toString());
        assertEquals("PRICE", ((EditText) a.findViewById(R.id.textVariantIDBiz)).getText().toString());
        assertEquals(3, ((Spinner) a.findViewById(R.id.spinnerDecimal)).getSelectedItemPosition());

        // delete: the row goes and its id is given back
        click(a, R.id.buttonDel);
        press(dialog(), DialogInterface.BUTTON_POSITIVE);
        assertEquals("0", q("SELECT COUNT(*) " + row));
        assertEquals(String.valueOf(sales), q("SELECT MaxVariantID FROM StateTbl"));
    }

    /** Stores user fields as an earlier session left them. */
    private void seed(int from, int count, int calculation, String equation, int bizInsight, int parent) {
        for (int i = 0; i < count; i++) {
            db.execSQL("INSERT INTO VariantTbl (VariantID, VariantName, VarApplication, VarImage, VarCalculation,"
                    + " VarCalEquation, VarStmtCombination, VarImagePathDefVal, VarTextDefVal, VarDeciPlace,"
                    + " VarBizInsight, VarBizVariant) VALUES (?, ?, 0, 0, ?, ?, '000', '', '', 10, ?, ?)",
                    new Object[] {from + i, "F" + (from + i), calculation, equation, bizInsight, parent});
        }
    }


    @Test
    public void freePlanCaps() {
        VariantActivity a = variants();
        int price = create(a, "price");
        seed(30000, 4, 1, "@" + price, 0, 0);
        seed(30100, 8, 0, "", 1, price);

        // more than 4 calculated fields: a fifth keeps its formula but is not calculated
        int tax = create(a, "tax");
        formula(a, "@" + price + "+1");
        ((CheckBox) a.findViewById(R.id.checkBox)).setChecked(true);
        click(a, R.id.buttonSave);
        assertEquals("@" + price + "+1", q("SELECT VarCalEquation FROM VariantTbl WHERE VariantID=" + tax));
        assertEquals("0", q("SELECT VarCalculation FROM VariantTbl WHERE VariantID=" + tax));
        assertEquals(a.getString(R.string.new2_acc_limit), AppFlow.snackbar());

        // 8 business-insight fields: a ninth is refused
        BizAccountingActivity b = AppFlow.openFromMenu(a, R.id.InsightAcc, BizAccountingActivity.class);
        pickRow(b, R.id.buttonVariantIDBiz, b.bizVariantArray, price);
        text(b, R.id.textViewVariantName, "ninth");
        click(b, R.id.buttonSave);
        assertEquals("8", q("SELECT COUNT(*) FROM VariantTbl WHERE VarBizInsight=1"));
        assertEquals(b.getString(R.string.no_of_customer_valid), AppFlow.snackbar());

        // 29 user fields: the thirtieth is refused on the free plan, and made on a paid one
        seed(30200, 29 - 14, 0, "", 0, 0);
        int next = Integer.parseInt(q("SELECT MaxVariantID FROM StateTbl"));
        create(a, "thirtieth");
        assertEquals("0", q("SELECT COUNT(*) FROM VariantTbl WHERE VariantName='THIRTIETH'"));
        assertEquals(String.valueOf(next), q("SELECT MaxVariantID FROM StateTbl"));
        assertEquals(a.getString(R.string.no_of_customer_valid), AppFlow.snackbar());
        UsageLimits.currentPlan = UsageLimits.Plan.Subscription;
        assertEquals(next, create(a, "thirtieth"));
        assertEquals("THIRTIETH", q("SELECT VariantName FROM VariantTbl WHERE VariantID=" + next));
    }

    @Test
    public void formulaRefusesItsOwnFieldAndCircles() {
        VariantActivity a = variants();
        int cost = create(a, "cost");
        int margin = create(a, "margin");
        formula(a, "@" + cost + "*2");
        click(a, R.id.buttonSave);
        assertEquals("@" + cost + "*2", q("SELECT VarCalEquation FROM VariantTbl WHERE VariantID=" + margin));

        // its own field
        formula(a, "@" + margin + "+1");
        assertEquals(a.getString(R.string.calcu_valid_same_var_1), ShadowToast.getTextOfLatestToast());
        assertEquals("COST*2", ((EditText) a.findViewById(R.id.editTextCalculation)).getText().toString());

        // a circle: cost from margin, which is made from cost
        pick(a, cost);
        formula(a, "@" + margin + "/2");
        assertEquals(a.getString(R.string.calcu_valid_circular_ref_1), ShadowToast.getTextOfLatestToast());
        click(a, R.id.buttonSave);
        assertEquals("", q("SELECT VarCalEquation FROM VariantTbl WHERE VariantID=" + cost));

        // a day difference takes two fields: with one it is not saved
        int days = create(a, "days");
        select((Spinner) a.findViewById(R.id.spinDateTimeDiff), 1);
        formula(a, "@" + cost);
        click(a, R.id.buttonSave);
        assertEquals(a.getString(R.string.calcu_valid_invalid_var_1), ShadowToast.getTextOfLatestToast());
        assertEquals("", q("SELECT VarCalEquation FROM VariantTbl WHERE VariantID=" + days));
        formula(a, "@" + margin + "-@" + cost);
        click(a, R.id.buttonSave);
        assertEquals("@" + margin + "-@" + cost, q("SELECT VarCalEquation FROM VariantTbl WHERE VariantID=" + days));
        assertEquals("1", q("SELECT VarFunction FROM VariantTbl WHERE VariantID=" + days));
    }
}

