package com.mycompany.mycuteapp;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Instrumentation;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;
import androidx.test.platform.app.InstrumentationRegistry;
import app.db.SingletonHolder;
import com.abillcompany.abilldemo.R;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.zip.ZipFile;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

/**
 * R2: the statement screen lists one customer's saved documents of one type, opens one by a tap,
 * opens, shares, prints and deletes one from its row's long press menu, shares all as a zip and
 * deletes all. Native graphics, so that the saved JPEGs decode for printing.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@RunWith(RobolectricTestRunner.class)
public class StatementJobsTest {

    static void customer(int id, String name) {
        ContentValues c = new ContentValues();
        c.put("CustID", id);
        c.put("CustIDText", "" + id);
        c.put("CustName", name);
        c.put("CustPhone", "555" + id);
        c.put("CustEmail", name + "@example.org");
        SingletonHolder.getInstance().getWritableDatabase().insert("OutCustomerTbl", null, c);
    }

    /** A small JPEG saved under the name the editor screens give their documents. */
    static File document(String folder, String name) throws Exception {
        File file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS),
                "smartfree/" + folder + "/" + name);
        file.getParentFile().mkdirs();
        Bitmap image = Bitmap.createBitmap(40, 60, Bitmap.Config.ARGB_8888);
        image.eraseColor(Color.BLUE);
        try (FileOutputStream out = new FileOutputStream(file)) {
            image.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return file;
    }

    /** Opens the statement screen from an editor's options menu, as the app does. */
    static StatementActivity openStatement() {
        HomeExpandableActivity home = AppFlow.startHome();
        customer(6, "Bob");
        customer(5, "Ann");
        NewCustomerActivity customers = AppFlow.openFromHome(home, 0, 0, NewCustomerActivity.class);
        return AppFlow.openFromMenu(customers, R.id.Statement, StatementActivity.class);
    }

    /** Picks a row of the screen's pop-up list after tapping the button that fills it. */
    static void pick(StatementActivity screen, int buttonId, String row) {
        screen.findViewById(buttonId).performClick();
        AppFlow.idle();
        ListView list = screen.findViewById(R.id.listViewNote);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (rowText(list.getAdapter().getView(i, null, list)).contains(row)) {
                list.performItemClick(null, i, i);
                AppFlow.idle();
                return;
            }
        }
        throw new AssertionError("no row " + row);
    }

    static String rowText(View v) {
        if (v instanceof TextView) return ((TextView) v).getText().toString();
        StringBuilder all = new StringBuilder();
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            all.append(rowText(((ViewGroup) v).getChildAt(i))).append(' ');
        }
        return all.toString();
    }

    static String[] rows(StatementActivity screen) {
        RecyclerView rv = screen.findViewById(R.id.recycleDescSrv);
        rv.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 480, 800);
        String[] names = new String[rv.getChildCount()];
        for (int i = 0; i < names.length; i++) {
            names[i] = ((TextView) rv.getChildAt(i).findViewById(R.id.desc)).getText().toString();
        }
        return names;
    }

    /** Touches a document row: a tap, or a long press (which offers Open, Share, Delete and Print). */
    static void touch(StatementActivity screen, int row, boolean hold) {
        rows(screen);
        RecyclerView rv = screen.findViewById(R.id.recycleDescSrv);
        View child = rv.getChildAt(row);
        float x = child.getLeft() + 5, y = child.getTop() + child.getHeight() / 2f;
        long down = SystemClock.uptimeMillis();
        rv.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(hold ? 1000 : 50));
        rv.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0));
        AppFlow.idle();
    }

    static AlertDialog longPress(StatementActivity screen, int row) {
        touch(screen, row, true);
        AlertDialog options = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(options.isShowing());
        return options;
    }

    static Intent next(StatementActivity screen) {
        Intent started = shadowOf(screen).getNextStartedActivity();
        assertNotNull(started);
        return started;
    }

    @Test
    public void customerDocumentsOpenShareDeleteZipAndDeleteAll() throws Exception {
        File a1 = document("Invoice", "Invoice__c_5.jpg");
        File a2 = document("Invoice", "Invoice__c_5_i_3.jpg");
        File b1 = document("Invoice", "Invoice__c_6.jpg");
        File s1 = document("Service", "Service__c_5_sr_2.jpg");
        StatementActivity screen = openStatement();

        pick(screen, R.id.btnCustName1, "Ann");
        assertEquals("Ann (5)", ((EditText) screen.findViewById(R.id.editTextCustName1)).getText().toString());
        pick(screen, R.id.buttonDate1, screen.getString(R.string.action_invoice));
        String[] listed = rows(screen);
        assertEquals(2, listed.length);
        assertEquals(a1.getName(), listed[0]);
        assertEquals(a2.getName(), listed[1]);

        // open one by a tap, or from the long press menu: an image viewer gets the file
        touch(screen, 1, false);
        assertEquals(a2.getPath(), next(screen).getData().getPath());
        longPress(screen, 0).findViewById(R.id.buttonOpen).performClick();
        Intent view = next(screen);
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(a1.getPath(), view.getData().getPath());

        // share it
        longPress(screen, 0).findViewById(R.id.buttonShare).performClick();
        Intent share = next(screen).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals(a1.getPath(), ((Uri) share.getParcelableExtra(Intent.EXTRA_STREAM)).getPath());

        // print it: the decoded image reaches the print service (absent here, so it logs that)
        AlertDialog options = longPress(screen, 0);
        options.findViewById(R.id.buttonPrint).performClick();
        AppFlow.idle();
        assertFalse(options.isShowing());
        assertFalse(ShadowLog.getLogsForTag("PrintManager").isEmpty());
        assertTrue(a1.exists());

        // delete it: the file goes, the list shows the other one
        longPress(screen, 0).findViewById(R.id.buttonDelete).performClick();
        AppFlow.idle();
        assertFalse(a1.exists());
        listed = rows(screen);
        assertEquals(1, listed.length);
        assertEquals(a2.getName(), listed[0]);

        // share all as a zip
        screen.findViewById(R.id.buttonShareAll).performClick();
        AppFlow.idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppFlow.idle();
        Intent chooser = shadowOf(screen).getNextStartedActivity();
        assertNotNull(chooser);
        ArrayList<Uri> zips = ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT))
                .getParcelableArrayListExtra(Intent.EXTRA_STREAM);
        assertEquals(1, zips.size());
        try (ZipFile zip = new ZipFile(zips.get(0).getPath())) {
            assertEquals(1, zip.size());
            assertNotNull(zip.getEntry(a2.getName()));
        }

        // delete all: only Ann's invoices go, the form is cleared
        screen.findViewById(R.id.buttonDeleteAll).performClick();
        AppFlow.idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppFlow.idle();
        assertFalse(a2.exists());
        assertTrue(b1.exists());
        assertTrue(s1.exists());
        assertNull(screen.statements);
        assertEquals("", ((EditText) screen.findViewById(R.id.editTextCustName1)).getText().toString());
    }

    /**
     * Only the picked customer's files of the picked type are listed: customer 5 is neither 51 nor
     * an invoice numbered 5, and with no customer picked yet the type lists all its files.
     */
    @Test
    public void onlyThePickedCustomersFilesOfThePickedTypeAreListed() throws Exception {
        File ann = document("Invoice", "Invoice__c_5.jpg");
        File bob = document("Invoice", "Invoice__c_6_i_5.jpg");
        File other = document("Invoice", "Invoice_shop_c_51.jpg");
        File service = document("Service", "Service__c_5_sr_2.jpg");
        StatementActivity screen = openStatement();
        String invoices = screen.getString(R.string.action_invoice);

        pick(screen, R.id.buttonDate1, invoices);
        assertArrayEquals(new String[] {ann.getName(), bob.getName(), other.getName()}, rows(screen));
        pick(screen, R.id.btnCustName1, "Ann");
        assertArrayEquals(new String[] {ann.getName()}, rows(screen));
        pick(screen, R.id.buttonDate1, screen.getString(R.string.action_service));
        assertArrayEquals(new String[] {service.getName()}, rows(screen));
        pick(screen, R.id.btnCustName1, "Bob");
        assertArrayEquals(new String[0], rows(screen));
        pick(screen, R.id.buttonDate1, invoices);
        assertArrayEquals(new String[] {bob.getName()}, rows(screen));
    }

    /**
     * The sample download offered on this screen imports the customers of the export files in
     * Downloads; the customer list has them once the screen is back from the guide's viewer.
     */
    @Test
    public void sampleDownloadReachesTheCustomerList() throws Exception {
        File downloads = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
        downloads.mkdirs();
        Files.write(new File(downloads, "Tutorial.pdf").toPath(), "%PDF".getBytes());
        Files.write(new File(downloads, "sample.csv").toPath(),
                "customer,7,7,Cid,,,,,,,5557,cid@example.org,,,0,,0\n".getBytes());
        StatementActivity screen = openStatement();

        screen.showDownloadDialog();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppFlow.idle();
        Intent viewer = shadowOf(screen).getNextStartedActivity();
        assertNotNull(viewer);
        Instrumentation back = InstrumentationRegistry.getInstrumentation();
        back.callActivityOnPause(screen);
        back.callActivityOnResume(screen);
        pick(screen, R.id.btnCustName1, "Cid");
        assertEquals("Cid (7)", ((EditText) screen.findViewById(R.id.editTextCustName1)).getText().toString());
    }
}
