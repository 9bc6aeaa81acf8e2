package com.mycompany.mycuteapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.PorterDuffXfermode;
import android.net.Uri;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.SeekBar;
import androidx.appcompat.app.AlertDialog;
import app.usage.UsageLimits;
import com.abillcompany.abilldemo.R;
import com.mycompany.mycuteapp.Util.DrawingView;
import java.io.File;
import java.io.FileOutputStream;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** G1 camera / draw / gallery slots, G2 the drawing screen; both reached from the invoice screen. */
@RunWith(RobolectricTestRunner.class)
public class ImageJobsTest {

    @After
    public void plan() {
        UsageLimits.currentPlan = UsageLimits.Plan.Default;
    }

    /** The camera screen, opened from the invoice screen's camera button (act 4). */
    static CameraDrawActivity cameraScreen(InvoiceActivity invoice) {
        invoice.findViewById(R.id.buttonAttach).performClick();
        return AppFlow.open(invoice, CameraDrawActivity.class);
    }

    static void png(File file, int color) throws Exception {
        file.getParentFile().mkdirs();
        Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    static void yes() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppFlow.idle();
    }

    /** The screen has closed and opened the invoice screen again. */
    static InvoiceActivity backToInvoice(Activity screen) {
        assertTrue(screen.isFinishing());
        return AppFlow.open(screen, InvoiceActivity.class);
    }

    @Test
    public void cameraDrawAndGallerySlots() throws Exception {
        CameraDrawActivity a = cameraScreen(AppFlow.openFromHome(AppFlow.startHome(), 1, 1, InvoiceActivity.class));
        assertEquals(4, a.actIndex);

        // camera slot 1 (here no media store takes a file URI, so the camera returns its picture)
        a.findViewById(R.id.imageButtonCamera1).performClick();
        Intent camera = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        Bitmap photo = Bitmap.createBitmap(16, 12, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.RED);
        shadowOf(a).receiveResult(camera, Activity.RESULT_OK, new Intent().putExtra("data", photo));
        File taken = AppFlow.smartfree("ShareOut/camera1.png");
        assertTrue(taken.exists());

        // draw slot 2 opens the drawing screen on draw2.png
        a.findViewById(R.id.imageButtonDraw2).performClick();
        Intent draw = shadowOf(a).getNextStartedActivity();
        assertEquals(DrawingActivity.class.getName(), draw.getComponent().getClassName());
        assertEquals("draw2.png", draw.getStringExtra("FILE"));

        // gallery slot 3: a picked picture
        a.findViewById(R.id.imageButtonGallery3).performClick();
        Intent gallery = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, gallery.getAction());
        File picked = new File(a.getCacheDir(), "picked.png");
        png(picked, Color.BLUE);
        shadowOf(a).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));

        // save: the pictures go to VariantRes as PNG and the invoice screen comes back
        a.findViewById(R.id.buttonSave).performClick();
        yes();
        File cam = AppFlow.smartfree("VariantRes/camera1.png");
        File gal = AppFlow.smartfree("VariantRes/gal3.png");
        assertEquals(Color.RED, BitmapFactory.decodeFile(cam.getPath()).getPixel(1, 1));
        assertEquals(Color.BLUE, BitmapFactory.decodeFile(gal.getPath()).getPixel(1, 1));

        // clear removes them; leaving asks first and goes back to the invoice screen
        CameraDrawActivity b = cameraScreen(backToInvoice(a));
        b.findViewById(R.id.buttonClear).performClick();
        yes();
        assertFalse(cam.exists());
        assertFalse(gal.exists());
        assertFalse(taken.exists());
        b.onBackPressed();
        yes();
        backToInvoice(b);
    }

    static void stroke(DrawingView view) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 100, 100, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, 150, 120, 0));
    }

    /** Picks an entry of the drawing screen's menu (opened from its menu button). */
    static Dialog menu(DrawingActivity a, int item) {
        a.findViewById(R.id.buttonMenu).performClick();
        AppFlow.idle();
        ListView list = ((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        list.performItemClick(list.getChildAt(item), item, list.getItemIdAtPosition(item));
        AppFlow.idle();
        return ShadowDialog.getLatestDialog();
    }

    static void seek(Dialog pen, int progress) {
        ((SeekBar) pen.findViewById(R.id.seekBarPen)).setProgress(progress);
    }

    static void touch(View view, int action, float x, float y) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, action, x, y, 0));
    }

    @Test
    public void drawingIsSavedOnThePaidPlanOnly() throws Exception {
        CameraDrawActivity camera = cameraScreen(AppFlow.openFromHome(AppFlow.startHome(), 1, 1, InvoiceActivity.class));
        File drawn = AppFlow.smartfree("VariantRes/draw1.png");
        drawn.delete();
        SharedPreferences canvas = camera.getSharedPreferences("sMartCanvas", 0);

        // the free plan draws but saves nothing
        camera.findViewById(R.id.imageButtonDraw1).performClick();
        DrawingActivity free = AppFlow.open(camera, DrawingActivity.class);
        stroke(free.findViewById(R.id.draw_content));
        free.findViewById(R.id.buttonsaveclose).performClick();
        AppFlow.idle();
        assertTrue(free.isFinishing());
        assertFalse(drawn.exists());

        UsageLimits.currentPlan = UsageLimits.Plan.Subscription;
        camera.findViewById(R.id.imageButtonDraw1).performClick();
        DrawingActivity a = AppFlow.open(camera, DrawingActivity.class);
        DrawingView view = a.findViewById(R.id.draw_content);
        // colour: a touch on the wheel's ring picks the hue, a tap in its centre confirms it
        View wheel = menu(a, 0).findViewById(android.R.id.content);
        wheel = ((android.view.ViewGroup) wheel).getChildAt(0);
        touch(wheel, MotionEvent.ACTION_DOWN, 180, 100);
        touch(wheel, MotionEvent.ACTION_UP, 180, 100);
        touch(wheel, MotionEvent.ACTION_DOWN, 100, 100);
        touch(wheel, MotionEvent.ACTION_UP, 100, 100);
        assertEquals(view.paint.getColor(), canvas.getInt("sSelCol", 0));
        assertFalse(canvas.getBoolean("sGray", true));
        // gray at 50 %
        seek(menu(a, 1), 50);
        assertEquals(0xFF7F7F7F, view.paint.getColor());
        assertEquals(50, canvas.getInt("sSelCol", 0));
        assertTrue(canvas.getBoolean("sGray", false));
        // solid pen 30 wide, then emboss and blur pens
        seek(menu(a, 2), 30);
        assertEquals(30f, view.paint.getStrokeWidth(), 0f);
        assertEquals(1, canvas.getInt("sPenStl", 0));
        menu(a, 3);
        assertEquals(a.embossFilter, view.paint.getMaskFilter());
        assertEquals(2, canvas.getInt("sPenStl", 0));
        menu(a, 4);
        assertEquals(a.blurFilter, view.paint.getMaskFilter());
        assertEquals(3, canvas.getInt("sPenStl", 0));
        stroke(view);
        // erase, then fill
        menu(a, 5);
        assertTrue(view.paint.getXfermode() instanceof PorterDuffXfermode);
        stroke(view);
        menu(a, 6);
        assertEquals(null, view.paint.getXfermode());
        assertEquals(0xFF7F7F7F, canvas.getInt("sFillCol", 0));

        a.findViewById(R.id.buttonsaveclose).performClick();
        AppFlow.idle();
        assertTrue(a.isFinishing());
        Bitmap saved = BitmapFactory.decodeFile(drawn.getPath());
        assertEquals(view.width, saved.getWidth());
        assertEquals(view.height, saved.getHeight());
    }
}
