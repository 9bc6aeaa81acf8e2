package com.mycompany.mycuteapp;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;
import androidx.appcompat.app.AlertDialog;
import app.text.layout.Glyph;
import app.ui.ColorPickerDialog;
import app.ui.CopyIdsDialogFragment;
import app.usage.UsageLimits;
import com.abillcompany.abilldemo.R;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The estimate-template jobs: the template list screen (T1) and the grid editor (T2). */
@RunWith(RobolectricTestRunner.class)
public class TemplateJobsTest {
    private PreTemplateActivity pre;

    @Before
    public void start() {
        pre = AppFlow.openFromHome(AppFlow.startHome(), 2, 0, PreTemplateActivity.class);
    }

    @After
    public void freePlan() {
        UsageLimits.currentPlan = UsageLimits.Plan.Default;
    }

    private static String[] files() {
        String[] names = AppFlow.smartfree("Template").list((dir, name) -> name.endsWith(".atl"));
        Arrays.sort(names);
        return names;
    }

    private static void touch(View view, float x, float y) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        AppFlow.idle();
    }

    private static void select(Spinner spinner, int position) {
        spinner.setSelection(position);
        AppFlow.idle();
    }

    private static AlertDialog dialog() {
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    private static void click(AlertDialog dialog, int which) {
        dialog.getButton(which).performClick();
        AppFlow.idle();
    }

    /** Types a name on the list screen and taps its create / open button. */
    private TemplateActivity openEditor(String name) {
        ((EditText) pre.findViewById(R.id.textViewTemplaName)).setText(name);
        pre.findViewById(R.id.buttonSave).performClick();
        return AppFlow.open(pre, TemplateActivity.class);
    }

    /** A 2 x 2 grid: the insert-cells action, two columns, two rows, a touch on the canvas. */
    private static void grid(TemplateActivity editor) {
        select(editor.actionSpinner, 1);
        select(editor.col1Spinner, 1);
        select(editor.col2Spinner, 1);
        touch(editor.canvasView, 10, 10);
    }

    private static void save(TemplateActivity editor) {
        editor.fabEdit.performClick();
        editor.fabSave.performClick();
        AppFlow.idle();
    }

    /** The editor's result reaches the list screen, which then reloads itself; returns its last dialog. */
    private android.app.Dialog returnFrom(TemplateActivity editor) {
        assertTrue(editor.isFinishing());
        shadowOf(pre).receiveResult(editor.getIntent(), shadowOf(editor).getResultCode(),
                shadowOf(editor).getResultIntent());
        AppFlow.idle();
        android.app.Dialog shown = ShadowDialog.getLatestDialog();
        pre = AppFlow.open(pre, PreTemplateActivity.class);
        return shown;
    }

    /** Picks a template from the list that the name button opens. */
    private void pick(int row, String expected) {
        pre.findViewById(R.id.buttonTempName).performClick();
        AppFlow.idle();
        ListView list = pre.findViewById(R.id.listViewCust);
        list.performItemClick(list.getChildAt(row), row, row);
        assertEquals(expected, pre.template.user);
        assertEquals(expected, ((EditText) pre.findViewById(R.id.textViewTemplaName)).getText().toString());
    }

    @Test
    public void t1ListCreateUpdateDeleteAndExportTemplates() {
        TemplateActivity editor = openEditor("plan");
        assertEquals("NEW", editor.getIntent().getStringExtra("MODE"));
        assertEquals("plan", editor.getIntent().getStringExtra("FIENAME"));
        grid(editor);
        save(editor);
        assertEquals(2, shadowOf(editor).getResultCode());
        assertEquals("plan", shadowOf(editor).getResultIntent().getStringExtra("FILE"));
        editor.onBackPressed();
        android.app.Dialog created = returnFrom(editor);
        assertTrue(((TextView) created.findViewById(android.R.id.message)).getText().toString().endsWith("plan"));
        assertArrayEquals(new String[] {"plan.atl"}, files());

        // update: the picked template opens under a new name, and back offers to save it
        pick(0, "plan");
        editor = openEditor("plan copy");
        assertEquals("UPDATE", editor.getIntent().getStringExtra("MODE"));
        assertEquals("plan", editor.getIntent().getStringExtra("FIENAME"));
        assertEquals("plan copy", editor.getIntent().getStringExtra("NEWFIENAME"));
        assertEquals(4, editor.canvasView.cells.length);
        editor.onBackPressed();
        click(dialog(), DialogInterface.BUTTON_POSITIVE);
        assertEquals(Activity.RESULT_OK, shadowOf(editor).getResultCode());
        returnFrom(editor);
        assertArrayEquals(new String[] {"plan copy.atl", "plan.atl"}, files());
        assertEquals(2, pre.templates.length);

        // export: the template files go to a share chooser (a subscription feature)
        UsageLimits.currentPlan = UsageLimits.Plan.Subscription;
        pre.findViewById(R.id.SyncData).performClick();
        AppFlow.idle();
        ((RadioButton) dialog().findViewById(R.id.radioButtonExport)).setChecked(true);
        click(dialog(), DialogInterface.BUTTON_POSITIVE);
        Intent share = shadowOf(pre).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND_MULTIPLE, share.getAction());
        ArrayList<Uri> sent = share.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
        assertEquals(2, sent.size());

        // delete the picked template after the confirmation
        pick(0, "plan");
        pre.findViewById(R.id.buttonDel).performClick();
        AppFlow.idle();
        click(dialog(), DialogInterface.BUTTON_POSITIVE);
        assertArrayEquals(new String[] {"plan copy.atl"}, files());
        pre = AppFlow.open(pre, PreTemplateActivity.class);

        // delete all: the first tap shows the check list, its "all" row is ticked, the second tap deletes
        pre.findViewById(R.id.buttonDel).performClick();
        AppFlow.idle();
        ((ListView) pre.findViewById(R.id.listViewCust)).getChildAt(0).performClick();
        pre.findViewById(R.id.buttonDel).performClick();
        AppFlow.idle();
        assertEquals(0, files().length);
    }

    @Test
    public void t2EditGridSaveAndLoadAgain() {
        TemplateActivity editor = openEditor("shop");
        TemplateCanvasView canvas = editor.canvasView;
        int w = canvas.canvasWidth;
        int h = canvas.canvasHeight;
        grid(editor);
        assertEquals(4, canvas.cells.length);
        assertEquals(w / 2, canvas.cells[0].bounds.right);

        // split the bottom-right cell 2 x 2, then undo it
        select(editor.actionSpinner, 2);
        touch(canvas, w - 5, h - 5);
        assertEquals(7, Arrays.stream(canvas.cells).filter(c -> c != null).count());
        editor.fabEdit.performClick();
        editor.fabUndo.performClick();
        assertEquals(4, canvas.cells.length);

        // merge the two top cells
        select(editor.actionSpinner, 3);
        touch(canvas, 5, 5);
        touch(canvas, w - 5, 5);
        select(editor.actionSpinner, 0);
        assertEquals(w, canvas.cells[0].bounds.right);
        assertEquals(3, Arrays.stream(canvas.cells).filter(c -> c != null).count());

        // select the top cell: its dialog sets a background colour and a text
        touch(canvas, 5, 5);
        ColorPickerDialog cellDialog = (ColorPickerDialog) editor.getSupportFragmentManager().findFragmentByTag("Dialog Fragment");
        View v = cellDialog.getView();
        select((Spinner) v.findViewById(R.id.spinnerMenu), 2);
        ((SeekBar) v.findViewById(R.id.seekBarRed)).setProgress(200);
        ((TextView) v.findViewById(R.id.textViewVariant)).setText("Shop");
        v.findViewById(R.id.buttonYes).performClick();
        AppFlow.idle();
        Glyph top = canvas.cells[0];
        assertEquals("Shop", top.label);
        assertEquals(0xFFC8FFFF, top.column);

        // copy it, paste it on the bottom-left cell, reset that cell, undo the reset
        Glyph left = canvas.cells[1];
        select(editor.actionSpinner, 4);
        touch(canvas, 5, 5);
        assertEquals(editor.getString(R.string.feature_copied), ShadowToast.getTextOfLatestToast());
        select(editor.actionSpinner, 5);
        touch(canvas, 5, h - 5);
        assertEquals("Shop", left.label);
        select(editor.actionSpinner, 6);
        touch(canvas, 5, h - 5);
        assertEquals("", left.label);
        editor.fabEdit.performClick();
        editor.fabUndo.performClick();
        assertEquals("Shop", left.label);
        assertEquals(0xFFC8FFFF, left.column);

        // copy a variant id in its dialog, then assign it to the bottom-right cell
        select(editor.actionSpinner, 7);
        touch(canvas, w - 5, h - 5);
        CopyIdsDialogFragment ids = (CopyIdsDialogFragment) editor.getSupportFragmentManager().findFragmentByTag("Dialog Fragment");
        ListView variants = ids.getView().findViewById(R.id.spinnerVariants1);
        variants.getOnItemLongClickListener().onItemLongClick(variants, null, 1, 1);
        assertEquals(1, ((ListView) ids.getView().findViewById(R.id.listViewDataAdd)).getCount());
        int variantId = canvas.copiedVariantIds.get(0);
        String variantName = canvas.copiedVariantText.get(0);
        ids.dismiss();
        select(editor.actionSpinner, 8);
        touch(canvas, w - 5, h - 5);
        Glyph right = canvas.cells[2];
        assertEquals(variantId, right.weight);
        assertEquals(variantName, right.label);
        assertTrue(canvas.copiedVariantIds.isEmpty());

        // save Template/shop.atl; back then closes the clean editor
        save(editor);
        assertTrue(new File(AppFlow.smartfree("Template"), "shop.atl").isFile());
        editor.onBackPressed();
        returnFrom(editor);

        // load it again: the list opens it for update with every cell as saved
        pick(0, "shop");
        Glyph[] loaded = openEditor("shop").canvasView.cells;
        assertEquals(canvas.cells.length, loaded.length);
        assertEquals(top.bounds, loaded[0].bounds);
        assertEquals("Shop", loaded[0].label);
        assertEquals(0xFFC8FFFF, loaded[0].column);
        assertEquals("Shop", loaded[1].label);
        assertEquals(variantId, loaded[2].weight);
        assertEquals(variantName, loaded[2].label);

        // a rotation while a cell's dialog is open brings the editor back without the dialog
        ActivityController<TemplateActivity> turned = Robolectric.buildActivity(TemplateActivity.class, editor.getIntent()).setup();
        grid(turned.get());
        select(turned.get().actionSpinner, 0);
        touch(turned.get().canvasView, 5, 5);
        assertNotNull(turned.get().getSupportFragmentManager().findFragmentByTag("Dialog Fragment"));
        turned.recreate();
        AppFlow.idle();
        assertNull(turned.get().getSupportFragmentManager().findFragmentByTag("Dialog Fragment"));
    }

    @Test
    public void freePlanWarnsWhenTheTemplateHasMoreCellsThanItsLimit() {
        TemplateActivity editor = openEditor("big");
        select(editor.actionSpinner, 1);
        select(editor.col1Spinner, 15);
        select(editor.col2Spinner, 15);
        touch(editor.canvasView, 5, 5);
        assertTrue(editor.canvasView.cells.length > editor.latestVersion);
        save(editor);
        assertEquals(editor.getString(R.string.latest_template_instr, editor.latestVersion),
                ShadowToast.getTextOfLatestToast());

        // a template within the limit saves without the warning
        ShadowToast.reset();
        editor.onBackPressed();
        editor = openEditor("small");
        grid(editor);
        save(editor);
        assertTrue(new File(AppFlow.smartfree("Template"), "small.atl").isFile());
        assertNull(ShadowToast.getLatestToast());
    }

    @Test
    public void backWithUnsavedChangesOffersToSave() {
        TemplateActivity editor = openEditor("draft");
        editor.onBackPressed();
        assertTrue(editor.isFinishing());

        editor = openEditor("draft");
        grid(editor);
        editor.onBackPressed();
        assertFalse(editor.isFinishing());
        AlertDialog offer = dialog();
        assertTrue(offer.isShowing());
        click(offer, DialogInterface.BUTTON_NEGATIVE);
        assertTrue(editor.isFinishing());
        assertFalse(new File(AppFlow.smartfree("Template"), "draft.atl").exists());
    }

    @Test
    public void listScreenRefusesBlankOrTakenNamesAndFreePlanExport() {
        TemplateActivity editor = openEditor("plan");
        grid(editor);
        save(editor);
        editor.onBackPressed();
        returnFrom(editor);

        // a blank name shows the error dialog, a taken name opens nothing
        ((EditText) pre.findViewById(R.id.textViewTemplaName)).setText("  ");
        pre.findViewById(R.id.buttonSave).performClick();
        AppFlow.idle();
        assertEquals(pre.getString(R.string.cannot_create_update_temp),
                ((TextView) dialog().findViewById(android.R.id.message)).getText().toString());
        ((EditText) pre.findViewById(R.id.textViewTemplaName)).setText("plan");
        pre.findViewById(R.id.buttonSave).performClick();
        AppFlow.idle();
        assertNull(shadowOf(pre).getNextStartedActivity());

        // on the free plan export only says so and shares nothing
        pre.findViewById(R.id.SyncData).performClick();
        AppFlow.idle();
        assertEquals(pre.getString(R.string.latest_exp_imp_instr), ShadowToast.getTextOfLatestToast());
        ((RadioButton) dialog().findViewById(R.id.radioButtonExport)).setChecked(true);
        click(dialog(), DialogInterface.BUTTON_POSITIVE);
        assertNull(shadowOf(pre).getNextStartedActivity());
    }
}
