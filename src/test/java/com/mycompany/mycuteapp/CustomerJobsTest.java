package com.mycompany.mycuteapp;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Environment;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;
import androidx.appcompat.app.AlertDialog;
import app.calc.ui.ShareFileBuilder;
import app.db.BillingDatabaseHelper;
import app.db.SingletonHolder;
import app.usage.UsageLimits;
import com.abillcompany.abilldemo.R;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** C1 customers, C2 contacts, C3 notes: each job through its screen, then the rules they rest on. */
@RunWith(RobolectricTestRunner.class)
public class CustomerJobsTest {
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

    // ---- C1 ----

    @Test
    public void customersAreCreatedUpdatedBrowsedSharedExportedAndDeleted() throws Exception {
        NewCustomerActivity a = AppFlow.openFromHome(home, 0, 0, NewCustomerActivity.class);
        addCustomer(a, "bob", "bob@b.org", "222");
        addCustomer(a, "ann", "ann@a.org", "333");
        addCustomer(a, "cid", "cid@c.org", "111");
        assertEquals("BOB|BOB@B.ORG|222", text("SELECT CustName||'|'||CustEmail||'|'||CustPhone FROM OutCustomerTbl WHERE CustID=11000000"));
        assertEquals("ANN", text("SELECT CustName FROM OutCustomerTbl WHERE CustID=11000001"));

        // browse by name, id, e-mail and phone
        assertEquals("ANN", pick(a, R.id.buttonNameCust, 0));
        assertEquals("BOB", pick(a, R.id.buttonCustomerID, 0));
        assertEquals("CID", pick(a, R.id.buttonEmailCust, 2));
        assertEquals("BOB", pick(a, R.id.buttonPhoneCust, 1));
        assertEquals("11000000", field(a, R.id.textViewCustomerID));

        // update BOB: city and red category
        set(a, R.id.textViewCity, "Leeds");
        a.findViewById(R.id.colorCategory).performClick();
        a.findViewById(R.id.colorRed).performClick();
        click(a, R.id.buttonSave);
        assertEquals("Leeds|1", text("SELECT CustAddrCity||'|'||CustCategory FROM OutCustomerTbl WHERE CustID=11000000"));
        click(a, R.id.buttonNameCust);
        ListView byName = a.findViewById(R.id.listViewCust);
        assertEquals(Color.RED, ((TextView) byName.getAdapter().getView(1, null, byName).findViewById(R.id.tv)).getCurrentTextColor());

        // e-mail the profile
        click(a, R.id.buttonShareService);
        Intent mail = chosen(a);
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertArrayEquals(new String[]{"BOB@B.ORG"}, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
        assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).contains("BOB"));
        assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).contains("Leeds"));

        // export an ID range and set the next ID (paid plan)
        UsageLimits.currentPlan = UsageLimits.Plan.Subscription;
        click(a, R.id.buttonDataShare);
        ((EditText) dialog().findViewById(R.id.editTextFromVal)).setText("11000000");
        ((EditText) dialog().findViewById(R.id.editTextToVal)).setText("11000001");
        press(DialogInterface.BUTTON_POSITIVE);
        assertEquals(Intent.ACTION_SEND, chosen(a).getAction());
        String csv = read(new File(ShareFileBuilder.shareOutFolder(), "customer_" + db.getPeerID() + ".csv"));
        assertTrue(csv.contains("BOB") && csv.contains("ANN") && !csv.contains("CID"));

        click(a, R.id.btnPeopleIDCng);
        ((EditText) dialog().findViewById(R.id.editTextPeopleID)).setText("500");
        press(DialogInterface.BUTTON_POSITIVE);
        addCustomer(a, "dan", "dan@d.org", "444");
        int dan = Integer.parseInt("1" + db.getPeerID() + "000500") + 1;
        assertEquals("DAN", text("SELECT CustName FROM OutCustomerTbl WHERE CustID=" + dan));

        // delete one (DAN, selected after its creation)
        click(a, R.id.buttonDel);
        press(DialogInterface.BUTTON_POSITIVE);
        assertEquals(0, count("SELECT COUNT(*) FROM OutCustomerTbl WHERE CustName='DAN'"));
        assertEquals(dan, db.getMaxOutCustId());

        // delete several: tick ANN and BOB (row 0 is "All")
        click(a, R.id.buttonDel);
        tick(a, R.id.listViewCust, 1, 2);
        click(a, R.id.buttonDel);
        assertEquals("CID", text("SELECT group_concat(CustName) FROM OutCustomerTbl"));

        // delete all
        click(a, R.id.buttonDel);
        tick(a, R.id.listViewCust, 0);
        click(a, R.id.buttonDel);
        assertEquals(0, count("SELECT COUNT(*) FROM OutCustomerTbl"));
    }

    // ---- C2 ----

    @Test
    public void contactSendsSmsMailDialAndMapWithThePickedCustomer() {
        NewCustomerActivity c = AppFlow.openFromHome(home, 0, 0, NewCustomerActivity.class);
        set(c, R.id.textViewAddrLine1, "1 High St");
        set(c, R.id.textViewCity, "York");
        addCustomer(c, "eve", "eve@e.org", "5550101");
        ContactActivity a = AppFlow.openFromMenu(c, R.id.Intimate, ContactActivity.class);

        // nothing is sent before a customer is picked
        set(a, R.id.editTextContSMS, "on my way");
        android.app.Dialog before = ShadowDialog.getLatestDialog();
        for (int id : new int[]{R.id.imageButtonSMS, R.id.imageButtonEmail, R.id.toCall, R.id.toMap}) {
            click(a, id);
        }
        assertNull(shadowOf(a).getNextStartedActivity());
        assertSame(before, ShadowDialog.getLatestDialog());

        click(a, R.id.buttonNameCont);
        ((ListView) a.findViewById(R.id.listViewContact)).performItemClick(null, 0, 0);
        assertEquals("5550101", field(a, R.id.editTextCustPhNo));

        click(a, R.id.imageButtonSMS);
        press(DialogInterface.BUTTON_POSITIVE);
        Intent sms = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, sms.getAction());
        assertEquals("sms:5550101", sms.getDataString());
        assertEquals("on my way", sms.getStringExtra("sms_body"));

        click(a, R.id.imageButtonEmail);
        Intent mail = chosen(a);
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertArrayEquals(new String[]{"EVE@E.ORG"}, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
        assertEquals("on my way", mail.getStringExtra(Intent.EXTRA_TEXT));
        // the mail goes to the address the form shows
        set(a, R.id.editTextEmailCon, "eve@home.org");
        click(a, R.id.imageButtonEmail);
        assertArrayEquals(new String[]{"eve@home.org"}, chosen(a).getStringArrayExtra(Intent.EXTRA_EMAIL));

        click(a, R.id.toCall);
        Intent dial = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:5550101", dial.getDataString());

        click(a, R.id.toMap);
        Intent map = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, map.getAction());
        assertTrue(map.getDataString().startsWith("google.navigation:q=1%20High%20St"));
        assertTrue(map.getDataString().contains("York"));
    }

    // ---- C3 ----

    @Test
    public void notesAreCreatedUpdatedSharedExportedDeletedAndImported() throws Exception {
        NewCustomerActivity c = AppFlow.openFromHome(home, 0, 0, NewCustomerActivity.class);
        addCustomer(c, "ann", "ann@a.org", "333");
        addCustomer(c, "bob", "bob@b.org", "222");
        NoteActivity n = AppFlow.openFromMenu(c, R.id.Note, NoteActivity.class);

        // a note for ANN, then its update
        click(n, R.id.buttonNameNote);
        ((ListView) n.findViewById(R.id.listViewNote)).performItemClick(null, 0, 0);
        set(n, R.id.editTextNoteName, "call");
        set(n, R.id.editTextNoteContent, "about the roof");
        click(n, R.id.buttonCreate);
        assertEquals("11000000|CALL|about the roof", text("SELECT NoteCustID||'|'||NoteName||'|'||NoteDesc FROM NoteTbl"));
        set(n, R.id.editTextNoteContent, "about the door");
        click(n, R.id.buttonCreate);
        assertEquals("about the door", text("SELECT NoteDesc FROM NoteTbl WHERE NoteName='CALL'"));

        // share it
        click(n, R.id.buttonShareService);
        Intent share = chosen(n);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertArrayEquals(new String[]{"ANN@A.ORG"}, share.getStringArrayExtra(Intent.EXTRA_EMAIL));
        assertEquals("call", share.getStringExtra(Intent.EXTRA_SUBJECT));
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).startsWith("about the door"));

        // one note for both customers
        click(n, R.id.buttonClear);
        set(n, R.id.editTextNoteName, "visit");
        set(n, R.id.editTextNoteContent, "monday");
        click(n, R.id.buttonCreate);
        // a name list opened meanwhile ends that pick, and the next press picks again
        click(n, R.id.buttonNameNote);
        click(n, R.id.buttonCreate);
        tick(n, R.id.listViewNote, 0, 1);
        click(n, R.id.buttonCreate);
        assertEquals("11000000,11000001", text("SELECT group_concat(NoteCustID) FROM (SELECT NoteCustID FROM NoteTbl WHERE NoteName='VISIT' ORDER BY 1)"));

        // export a customer range, and all notes through the export/import dialog (paid plan)
        UsageLimits.currentPlan = UsageLimits.Plan.Subscription;
        click(n, R.id.buttonDataShare);
        ((EditText) dialog().findViewById(R.id.editTextFromVal)).setText("11000001");
        ((EditText) dialog().findViewById(R.id.editTextToVal)).setText("11000001");
        press(DialogInterface.BUTTON_POSITIVE);
        assertEquals(Intent.ACTION_SEND, chosen(n).getAction());
        File noteFile = new File(ShareFileBuilder.shareOutFolder(), "note.csv");
        String range = read(noteFile);
        assertTrue(range.contains("VISIT") && !range.contains("CALL"));

        click(n, R.id.SyncData);
        ((RadioButton) dialog().findViewById(R.id.radioButtonExport)).setChecked(true);
        press(DialogInterface.BUTTON_POSITIVE);
        assertEquals(Intent.ACTION_SEND, chosen(n).getAction());
        String all = read(noteFile);
        assertTrue(all.contains("VISIT") && all.contains("CALL"));

        // delete one: CALL, picked from the note list (sorted by name)
        click(n, R.id.buttonNote);
        ((ListView) n.findViewById(R.id.listViewNote)).performItemClick(null, 0, 0);
        assertEquals("CALL", field(n, R.id.editTextNoteName));
        assertEquals("ANN", field(n, R.id.editTextCustNameNote));
        click(n, R.id.buttonDelete);
        press(DialogInterface.BUTTON_POSITIVE);
        assertEquals(0, count("SELECT COUNT(*) FROM NoteTbl WHERE NoteName='CALL'"));

        // delete several (one VISIT), then all (row 0)
        click(n, R.id.buttonDelete);
        tick(n, R.id.listViewNote, 1);
        click(n, R.id.buttonDelete);
        assertEquals(1, count("SELECT COUNT(*) FROM NoteTbl"));
        click(n, R.id.buttonDelete);
        tick(n, R.id.listViewNote, 0);
        click(n, R.id.buttonDelete);
        assertEquals(0, count("SELECT COUNT(*) FROM NoteTbl"));

        // import the exported file from Downloads
        File downloads = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
        downloads.mkdirs();
        Files.copy(noteFile.toPath(), new File(downloads, "note.csv").toPath(), StandardCopyOption.REPLACE_EXISTING);
        click(n, R.id.SyncData);
        ((RadioButton) dialog().findViewById(R.id.radioButtonImport)).setChecked(true);
        press(DialogInterface.BUTTON_POSITIVE);
        assertEquals(3, count("SELECT COUNT(*) FROM NoteTbl"));
        assertEquals(3, n.notesArray.length);
        // and a new note after the import takes a free ID
        click(n, R.id.buttonNameNote);
        ((ListView) n.findViewById(R.id.listViewNote)).performItemClick(null, 1, 1);
        set(n, R.id.editTextNoteName, "later");
        set(n, R.id.editTextNoteContent, "friday");
        click(n, R.id.buttonCreate);
        assertEquals(4, count("SELECT COUNT(*) FROM NoteTbl"));
    }

    // ---- rules ----

    @Test
    public void customerRulesUniquePhoneAndEmailFreePlanCapAndPaidTools() {
        NewCustomerActivity a = AppFlow.openFromHome(home, 0, 0, NewCustomerActivity.class);
        addCustomer(a, "ann", "ann@a.org", "111");

        // a name is required
        click(a, R.id.buttonClear);
        set(a, R.id.textViewName, "");
        click(a, R.id.buttonSave);
        assertEquals(a.getString(R.string.cannot_create_update_cust), shownMessage());

        // phone and e-mail are unique
        addCustomer(a, "twin", "twin@t.org", "111");
        addCustomer(a, "twin", "ANN@A.ORG", "999");
        assertEquals(1, count("SELECT COUNT(*) FROM OutCustomerTbl"));
        assertEquals(a.getString(R.string.email_ph_validation), AppFlow.snackbar());
        assertEquals(11000001, db.getMaxOutCustId());

        // free plan: a fifth customer is refused and the plan dialog is offered
        addCustomer(a, "bob", "", "");
        addCustomer(a, "cid", "", "");
        addCustomer(a, "dan", "", "");
        addCustomer(a, "eve", "", "");
        assertEquals(4, count("SELECT COUNT(*) FROM OutCustomerTbl"));
        assertEquals(0, count("SELECT COUNT(*) FROM OutCustomerTbl WHERE CustName='EVE'"));
        assertEquals(a.getString(R.string.no_of_customer_valid), AppFlow.snackbar());
        AppFlow.tapSnackbarAction();
        assertNotNull(dialog().findViewById(R.id.button1Month));

        // free plan: no range export and no change of the next ID
        click(a, R.id.buttonDataShare);
        ((EditText) dialog().findViewById(R.id.editTextFromVal)).setText("11000000");
        ((EditText) dialog().findViewById(R.id.editTextToVal)).setText("11000009");
        press(DialogInterface.BUTTON_POSITIVE);
        assertEquals(a.getString(R.string.latest_exp_imp_instr), ShadowToast.getTextOfLatestToast());
        assertFalse(new File(ShareFileBuilder.shareOutFolder(), "customer_" + db.getPeerID() + ".csv").exists());
        int next = db.getMaxOutCustId();
        click(a, R.id.btnPeopleIDCng);
        ((EditText) dialog().findViewById(R.id.editTextPeopleID)).setText("500");
        press(DialogInterface.BUTTON_POSITIVE);
        assertEquals(next, db.getMaxOutCustId());
    }

    @Test
    public void noteRulesNameRequiredFreePlanCapAndPaidExport() {
        NewCustomerActivity c = AppFlow.openFromHome(home, 0, 0, NewCustomerActivity.class);
        addCustomer(c, "ann", "ann@a.org", "333");
        NoteActivity n = AppFlow.openFromMenu(c, R.id.Note, NoteActivity.class);
        click(n, R.id.buttonNameNote);
        ((ListView) n.findViewById(R.id.listViewNote)).performItemClick(null, 0, 0);

        // name and content are required
        set(n, R.id.editTextNoteContent, "text");
        click(n, R.id.buttonCreate);
        assertEquals(n.getString(R.string.cannot_create_update_note), shownMessage());
        assertEquals(0, count("SELECT COUNT(*) FROM NoteTbl"));

        // free plan: four notes, the fifth is refused
        for (int i = 1; i <= 5; i++) {
            n.selectedNote = null;
            set(n, R.id.editTextNoteName, "note " + i);
            click(n, R.id.buttonCreate);
        }
        assertEquals(4, count("SELECT COUNT(*) FROM NoteTbl"));
        assertEquals(0, count("SELECT COUNT(*) FROM NoteTbl WHERE NoteName='NOTE 5'"));
        assertEquals(n.getString(R.string.no_of_customer_valid), AppFlow.snackbar());

        // free plan: no export, by range or through the export/import dialog
        click(n, R.id.SyncData);
        ((RadioButton) dialog().findViewById(R.id.radioButtonExport)).setChecked(true);
        press(DialogInterface.BUTTON_POSITIVE);
        click(n, R.id.buttonDataShare);
        ((EditText) dialog().findViewById(R.id.editTextFromVal)).setText("11000000");
        ((EditText) dialog().findViewById(R.id.editTextToVal)).setText("11000000");
        press(DialogInterface.BUTTON_POSITIVE);
        assertEquals(n.getString(R.string.latest_exp_imp_instr), ShadowToast.getTextOfLatestToast());
        assertFalse(new File(ShareFileBuilder.shareOutFolder(), "note.csv").exists());
    }

    // ---- helpers ----

    /** Clears the form with its own button, fills name, e-mail and phone, and saves. */
    private static void addCustomer(NewCustomerActivity a, String name, String email, String phone) {
        if (a.selectedCustomer != null) {
            click(a, R.id.buttonClear);
        }
        set(a, R.id.textViewName, name);
        set(a, R.id.editTextEmail, email);
        set(a, R.id.editTextPhoneCust, phone);
        click(a, R.id.buttonSave);
    }

    /** Opens a browse list by its button and picks a row; returns the name the form then shows. */
    private static String pick(NewCustomerActivity a, int button, int row) {
        click(a, button);
        ListView list = a.findViewById(R.id.listViewCust);
        assertEquals(View.VISIBLE, list.getVisibility());
        list.performItemClick(null, row, row);
        return field(a, R.id.textViewName);
    }

    /** Taps rows of a check list (their own click listeners). */
    private static void tick(Activity a, int listId, int... rows) {
        ListView list = a.findViewById(listId);
        assertEquals(View.VISIBLE, list.getVisibility());
        for (int row : rows) {
            list.getAdapter().getView(row, null, list).performClick();
        }
    }

    private static void click(Activity a, int id) {
        a.findViewById(id).performClick();
        AppFlow.idle();
    }

    private static void set(Activity a, int id, String value) {
        ((EditText) a.findViewById(id)).setText(value);
    }

    private static String field(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static AlertDialog dialog() {
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    private static void press(int which) {
        dialog().getButton(which).performClick();
        AppFlow.idle();
    }

    private static String shownMessage() {
        TextView message = dialog().findViewById(android.R.id.message);
        return message.getText().toString();
    }

    /** The intent inside the chooser the screen started last. */
    private static Intent chosen(Activity a) {
        Intent chooser = shadowOf(a).getNextStartedActivity();
        assertNotNull("nothing was started", chooser);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        return chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    }

    private static String read(File file) throws Exception {
        assertTrue(file + " is missing", file.exists());
        return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
    }

    private long count(String sql) {
        return Long.parseLong(text(sql));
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
