/*
 * Hosts a free-hand drawing screen. onCreate restores the last pen color, gray level, pen width,
 * pen style and fill color from a private SharedPreferences file and applies them to one shared
 * Paint, which it hands to the DrawingView. A context menu on the menu button lets the user pick a
 * color, a gray level, a solid, emboss or blur pen, an eraser or a full fill. Each choice changes
 * that same Paint, passes it to the view again and writes the choice back to preferences, so the
 * next launch starts the same way. The save-and-close button runs SaveBitmapTask, which writes the
 * view's bitmap as a PNG off the main thread while a static progress dialog shows, and finishes
 * the activity when the task reports success.
 */
package com.mycompany.mycuteapp;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BlurMaskFilter;
import android.graphics.Color;
import android.graphics.EmbossMaskFilter;
import android.graphics.MaskFilter;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.Settings;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.SeekBar;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import app.ui.DrawingBrushSeekBarListener;
import app.ui.DrawingSeekBarListener;
import app.ui.DrawingStrokeSeekListener;
import app.ui.PenWidthSeekListener;
import app.calc.ui.ColorPickerDialog;
import app.config.AppConstants;
import app.usage.UsageLimits;
import app.util.StringUtils;

import com.abillcompany.abilldemo.R;
import com.mycompany.mycuteapp.Util.DrawingView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class DrawingActivity extends Activity implements ColorPickerDialog.OnColorPickedListener {
    /**
     * Initial pen color. onCreate overrides the paint's color when a saved color exists, but this
     * field itself is not updated.
     */
    public int paintColor= Color.RED;
    public DrawingView drawView;
    public Activity activity  = null;
    /**
     * Stroke width in pixels, used whenever a pen style is applied. onCreate replaces it with the
     * saved pen length, and menu items 3 to 5 store it again under the pen length key.
     */
    public int penWidth = 20;
    public Paint paint;
    /**
     * Both filters are created once in onCreate and then reused, so the pen style code can compare
     * the paint's current mask filter against them by reference.
     */
    public MaskFilter  embossFilter;
    public MaskFilter  blurFilter;
    /**
     * Gray level as a percentage from 0 to 100, converted by toGrayColor. It sets the starting
     * point of the gray seek bar and is saved as the selected color when gray mode is chosen.
     */
    public int selectedGray = 0;
    /**
     * Static, so the task's callbacks and onDestroy all see the same dialog. It is created in
     * onPreExecute and set back to null when the task ends or the activity is destroyed.
     */
    public static ProgressDialog progressDialog = null;
    public String fileName = "";
    /**
     * Default save folder. onCreate rebuilds it from a base path that depends on the platform
     * level, so this value only applies before onCreate runs.
     */
    public String saveDirectory = Environment.getExternalStorageDirectory() + File.separator + AppConstants.freeSuffix + File.separator + AppConstants.variantResFolder + File.separator;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_drawing);

        drawView = (DrawingView)findViewById(R.id.draw_content);
        activity = this;
        String basePath = "";
        // From API level 30 (VERSION_CODES.R) the base is the public Documents folder; older
        // versions use the external storage root. Either way the path ends with a separator, so a
        // file name can be appended directly.
        if(android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.R)
            basePath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS) + File.separator;
        else
            basePath = Environment.getExternalStorageDirectory() + File.separator;
        saveDirectory = basePath + AppConstants.freeSuffix + File.separator + AppConstants.variantResFolder + File.separator;
        SharedPreferences sharedPref = getApplicationContext().getSharedPreferences(AppConstants.canvasKey, Context.MODE_PRIVATE);
        // -1 marks a missing preference. Because -1 as a color is opaque white (0xFFFFFFFF), a
        // stored white fill or pen color reads the same as no saved value and is not restored.
        int sFillColValue = sharedPref.getInt(AppConstants.fillColorKey, -1);
        int sSelColValue = sharedPref.getInt(AppConstants.selectColorKey, -1);
        int sPCValue = sharedPref.getInt(AppConstants.penLengthKey, -1);
        int sPSValue = sharedPref.getInt(AppConstants.penStyleKey, -1);
        // When true, the saved selected color holds a gray percentage rather than an ARGB color.
        boolean sGrayVal = sharedPref.getBoolean(AppConstants.grayKey, false);
        // The saved fill color is applied as the view's background; it is not drawn into the
        // bitmap canvas.
        if(sFillColValue != -1)
            drawView.setBackgroundColor(sFillColValue);
        Bundle bundle = getIntent().getExtras();
        // When the intent carries no extras at all, fileName keeps its empty default and the save
        // task writes nothing.
        if(bundle != null)
            fileName = bundle.getString("FILE");
        //get drawing area setup for interaction
        paint = new Paint();
        paint.setColor(paintColor);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeWidth(penWidth);
        // The emboss light comes from direction (1,1,1) with ambient 0.4, specular 6 and blur
        // radius 3.5. The blur filter uses an 8 pixel radius in normal style.
        embossFilter = new EmbossMaskFilter(new float[] { 1, 1, 1 }, 0.4f, 6, 3.5f);
        blurFilter = new BlurMaskFilter(8, BlurMaskFilter.Blur.NORMAL);
        // The paint is fully set up before it is handed over. It is then changed in place and
        // handed over again after each restore step or menu choice.
        drawView.setPaint(paint);
        final Button menuButton = findViewById(R.id.buttonMenu);
        final Button clearButton = (Button) findViewById(R.id.buttonClear);
        final Button ExitButton = (Button) findViewById(R.id.buttonsaveclose);
        menuButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // A plain tap is turned into a long click, so the context menu registered on this
                // button opens on a single tap.
                menuButton.performLongClick();
            }
        });
        clearButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                drawView.setDrawingCacheEnabled(false);
                // resizing to the current size recreates an empty canvas
                int width = drawView.width;
                // The view's width and height fields hold its current size, so the old and new
                // sizes passed here are equal.
                int height = drawView.height;
                drawView.onSizeChanged(width, height, width, height);
                drawView.invalidate();
                drawView.setDrawingCacheEnabled(true);
            }
        });
        ExitButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // A new task is built on each press, because an AsyncTask instance can run only
                // once. The string argument is not read by doInBackground.
                SaveBitmapTask task = new SaveBitmapTask();
                task.activity = activity;
                task.execute("");
            }
        });
        // Restores the pen color. In gray mode the stored number is a percentage: for example, 50
        // becomes 0xFF7F7F7F through toGrayColor. That percentage is also kept in selectedGray for
        // the gray dialog.
        if(sSelColValue != -1) {
            paint.setAlpha(255);
            if(sGrayVal) {
                paint.setColor(toGrayColor(sSelColValue));
                selectedGray = sSelColValue;
            }
            else
                paint.setColor(sSelColValue);
            drawView.setPaint(paint);
            paint.setXfermode(null);
            paint.setAlpha(255);
        }
        // The saved width only reaches the paint through one of the pen style cases below, each of
        // which sets the stroke width from penWidth.
        if(sPCValue != -1)
            penWidth = sPCValue;
        if(sPSValue != -1) {
            // Style codes match what the menu stores: 1 for the solid pen (item 3), 2 for emboss
            // (item 4) and 3 for blur (item 5). Any other value leaves the paint as built above.
            switch (sPSValue) {
                //Solid Pen
                case 1:
                    paint.setXfermode(null);
                    paint.setMaskFilter(null);
                    paint.setAlpha(255);
                    paint.setStyle(Paint.Style.STROKE);
                    paint.setStrokeJoin(Paint.Join.ROUND);
                    paint.setStrokeCap(Paint.Cap.ROUND);
                    paint.setStrokeWidth(penWidth);
                    drawView.setPaint(paint);
                    break;
                //Emboss Pen
                case 2:
                    paint.setXfermode(null);
                    paint.setMaskFilter(null);
                    paint.setAlpha(255);
                    paint.setStyle(Paint.Style.STROKE);
                    paint.setStrokeJoin(Paint.Join.ROUND);
                    paint.setStrokeCap(Paint.Cap.ROUND);
                    paint.setStrokeWidth(penWidth);
                    // The mask filter was cleared a few lines up, so this comparison is false and
                    // the emboss filter is applied.
                    if (paint.getMaskFilter() == embossFilter)
                        paint.setMaskFilter(null);
                    else
                        paint.setMaskFilter(embossFilter);
                    drawView.setPaint(paint);
                    break;
                //Blur Pen
                case 3:
                    paint.setXfermode(null);
                    paint.setMaskFilter(null);
                    paint.setAlpha(255);
                    paint.setStyle(Paint.Style.STROKE);
                    paint.setStrokeJoin(Paint.Join.ROUND);
                    paint.setStrokeCap(Paint.Cap.ROUND);
                    paint.setStrokeWidth(penWidth);
                    if (paint.getMaskFilter() == blurFilter)
                        paint.setMaskFilter(null);
                    else
                        paint.setMaskFilter(blurFilter);
                    drawView.setPaint(paint);
                    break;
            }
        }
		// Enables the long-press menu built in onCreateContextMenu; the click listener above
		// depends on it.
		registerForContextMenu(menuButton);
        String android_id = Settings.Secure.getString(getContentResolver(),
                Settings.Secure.ANDROID_ID);
        String FREE_Devices [] = new String[]{"4858a39a8e1d3c8b", "4c6b89827658ce92", "XXX", "XXX", "XXX","XXX","XXX","XXX","XXX","XXX","XXX","XXX","XXX","XXX","XXX","XXX"};
        // If the device's ANDROID_ID matches any non-null entry, ignoring case and surrounding
        // whitespace, the usage plan becomes Subscription, which doInBackground requires before it
        // saves. Any exception here, such as one from a null id, is swallowed and the plan stays
        // as it was.
        try {
            for (int i=0; i<FREE_Devices.length; i++) {
                if (FREE_Devices[i] != null) {
                    if (android_id.toUpperCase().trim().equals(FREE_Devices[i].toUpperCase().trim())) {
                        UsageLimits.currentPlan = UsageLimits.Plan.Subscription;
                        break;
                    }
                }
            }
        }
        catch (Exception e) {
            //do nothing
        }
    }
    @Override
    protected void onDestroy() {
        // Dismissing here keeps a dialog that is still showing from outliving the destroyed
        // window. Clearing the static field drops the dialog, which holds this activity as its
        // context.
        if(progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        progressDialog = null;
        super.onDestroy();
    }
    @Override
    public void onColorPicked(int color) {
        // Called back by ColorPickerDialog. Storing grayKey as false tells onCreate to restore
        // this value as a literal color, not as a gray percentage.
        paint.setColor(color);
        SharedPreferences sharedPref = getApplicationContext().getSharedPreferences(AppConstants.canvasKey, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putInt(AppConstants.selectColorKey, color);
        editor.putBoolean(AppConstants.grayKey, false);
        editor.apply();
    }
    @Override
    public boolean onContextItemSelected(MenuItem item) {
        SharedPreferences sharedPref = null;
        SharedPreferences.Editor editor = null;
        // Item ids are those assigned in onCreateContextMenu; any other id falls through to the
        // superclass.
        switch (item.getItemId()) {
            case 1: {
                // The dialog opens at the current paint color and reports the user's choice
                // through onColorPicked.
                ColorPickerDialog cp= new ColorPickerDialog (this,
                        this,
                        paint.getColor());
                cp.show();
                // Clearing the transfer mode leaves eraser mode, so picking a color after erasing
                // draws again.
                paint.setXfermode(null);
                paint.setAlpha(255);
                return true;}

            case 2: {
                LayoutInflater mInflater = LayoutInflater.from(activity);
                View penPallette = mInflater.inflate(R.layout.dialog_pen, null);
                AlertDialog.Builder mBuilder1 = new AlertDialog.Builder(activity);
                mBuilder1.setView(penPallette);
                SeekBar seekBar = (SeekBar) penPallette.findViewById(R.id.seekBarPen);
                // The slider starts at the saved gray level. The paint is set to that gray and
                // gray mode is saved right away, before the user moves the slider.
                seekBar.setProgress(selectedGray);
                paint.setAlpha(255);
                paint.setColor(toGrayColor(selectedGray));
                drawView.setPaint(paint);
                sharedPref = getApplicationContext().getSharedPreferences(AppConstants.canvasKey, Context.MODE_PRIVATE);
                editor = sharedPref.edit();
                editor.putInt(AppConstants.selectColorKey, selectedGray);
                editor.putBoolean(AppConstants.grayKey, true);
                editor.apply();
                seekBar.setOnSeekBarChangeListener(new DrawingBrushSeekBarListener(this));
                mBuilder1.setCancelable(true);
                AlertDialog dlg = mBuilder1.create();
                StringUtils.setWindowLayout(dlg, WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.MATCH_PARENT, -1, -1);
                paint.setXfermode(null);
                paint.setAlpha(255);
                return true;}

            case 3: {
                // The solid pen drops any eraser mode and any emboss or blur filter, then rebuilds
                // the round stroke at the current width.
                paint.setXfermode(null);
                paint.setMaskFilter(null);
                LayoutInflater mInflater = LayoutInflater.from(activity);
                View penPallette = mInflater.inflate(R.layout.dialog_pen, null);
                AlertDialog.Builder mBuilder1 = new AlertDialog.Builder(activity);
                mBuilder1.setView(penPallette);
                SeekBar seekBar = (SeekBar) penPallette.findViewById(R.id.seekBarPen);
                seekBar.setProgress(penWidth);
                paint.setAlpha(255);
                paint.setStyle(Paint.Style.STROKE);
                paint.setStrokeJoin(Paint.Join.ROUND);
                paint.setStrokeCap(Paint.Cap.ROUND);
                paint.setStrokeWidth(penWidth);
                drawView.setPaint(paint);
                sharedPref = getApplicationContext().getSharedPreferences(AppConstants.canvasKey, Context.MODE_PRIVATE);
                editor = sharedPref.edit();
                // Stores style 1 together with the width, so onCreate can rebuild this pen on the
                // next launch.
                editor.putInt(AppConstants.penStyleKey, 1);
                editor.putInt(AppConstants.penLengthKey, penWidth);
                editor.apply();
                seekBar.setOnSeekBarChangeListener(new DrawingSeekBarListener(this));
                mBuilder1.setCancelable(true);
                AlertDialog dlg = mBuilder1.create();
                StringUtils.setWindowLayout(dlg, WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.MATCH_PARENT, -1, -1);
                return true;}

            case 4: {
                LayoutInflater mInflater = LayoutInflater.from(activity);
                View penPallette = mInflater.inflate(R.layout.dialog_pen, null);
                AlertDialog.Builder mBuilder1 = new AlertDialog.Builder(activity);
                mBuilder1.setView(penPallette);
                SeekBar seekBar = (SeekBar) penPallette.findViewById(R.id.seekBarPen);
                seekBar.setProgress(penWidth);
                paint.setXfermode(null);
                paint.setMaskFilter(null);
                paint.setAlpha(255);
                paint.setStyle(Paint.Style.STROKE);
                paint.setStrokeJoin(Paint.Join.ROUND);
                paint.setStrokeCap(Paint.Cap.ROUND);
                paint.setStrokeWidth(penWidth);
                if (paint.getMaskFilter() == embossFilter)
                    paint.setMaskFilter(null);
                else
                    paint.setMaskFilter(embossFilter);
                drawView.setPaint(paint);
                sharedPref = getApplicationContext().getSharedPreferences(AppConstants.canvasKey, Context.MODE_PRIVATE);
                editor = sharedPref.edit();
                // Style 2 makes onCreate restore the emboss pen.
                editor.putInt(AppConstants.penStyleKey, 2);
                editor.putInt(AppConstants.penLengthKey, penWidth);
                editor.apply();
                seekBar.setOnSeekBarChangeListener(new DrawingStrokeSeekListener(this));
                mBuilder1.setCancelable(true);
                AlertDialog dlg = mBuilder1.create();
                StringUtils.setWindowLayout(dlg, WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.MATCH_PARENT, -1, -1);
                return true;}

            case 5: {
                LayoutInflater mInflater = LayoutInflater.from(activity);
                View penPallette = mInflater.inflate(R.layout.dialog_pen, null);
                AlertDialog.Builder mBuilder1 = new AlertDialog.Builder(activity);
                mBuilder1.setView(penPallette);
                SeekBar seekBar = (SeekBar) penPallette.findViewById(R.id.seekBarPen);
                seekBar.setProgress(penWidth);
                paint.setXfermode(null);
                paint.setMaskFilter(null);
                paint.setAlpha(255);
                paint.setStyle(Paint.Style.STROKE);
                paint.setStrokeJoin(Paint.Join.ROUND);
                paint.setStrokeCap(Paint.Cap.ROUND);
                paint.setStrokeWidth(penWidth);
                if (paint.getMaskFilter() == blurFilter)
                    paint.setMaskFilter(null);
                else
                    paint.setMaskFilter(blurFilter);
                drawView.setPaint(paint);
                sharedPref = getApplicationContext().getSharedPreferences(AppConstants.canvasKey, Context.MODE_PRIVATE);
                editor = sharedPref.edit();
                // Style 3 makes onCreate restore the blur pen.
                editor.putInt(AppConstants.penStyleKey, 3);
                editor.putInt(AppConstants.penLengthKey, penWidth);
                editor.apply();
                seekBar.setOnSeekBarChangeListener(new PenWidthSeekListener(this));
                mBuilder1.setCancelable(true);
                AlertDialog dlg = mBuilder1.create();
                StringUtils.setWindowLayout(dlg, WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.MATCH_PARENT, -1, -1);
                return true;}

            case 6: {
                // CLEAR mode makes strokes clear pixels to transparent instead of painting. Menu
                // items 1 to 5 and 7 reset the transfer mode to null, which leaves this mode.
                // Eraser mode is not saved, so a restart comes back with a drawing pen.
                paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
                paint.setAlpha(255);
                drawView.setPaint(paint);
                return true;}

            case 7: {
                paint.setXfermode(null);
                // The fill floods the whole bitmap canvas with the current color. The old style,
                // join, cap and width are put back afterwards so later strokes still draw as
                // lines.
                Paint.Style origStyle = paint.getStyle();
                paint.setStyle(Paint.Style.FILL);
                drawView.getCanvas().drawPaint(paint);
                drawView.invalidate();
                paint.setStyle(origStyle);
                paint.setStrokeJoin(Paint.Join.ROUND);
                paint.setStrokeCap(Paint.Cap.ROUND);
                paint.setStrokeWidth(penWidth);
                drawView.setPaint(paint);
                sharedPref = getApplicationContext().getSharedPreferences(AppConstants.canvasKey, Context.MODE_PRIVATE);
                editor = sharedPref.edit();
                // On the next launch onCreate applies this color as the view background; during
                // this run it exists in the bitmap.
                editor.putInt(AppConstants.fillColorKey, paint.getColor());
                editor.apply();
                return true;}

            default:
                break;
        }
        return super.onContextItemSelected(item);
    }
    /**
     * Maps a percentage to an opaque gray ARGB color by scaling it to 0..255 and copying that byte
     * into red, green and blue. For example, 40 gives 40*255/100 = 102 (0x66), then 0x6666, then
     * 0x666666, and OR with alpha 0xFF000000 gives 0xFF666666. Inputs above 100 wrap through the
     * 0xFF mask: 101 gives 257 & 0xFF = 1, which is nearly black.
     */
    public final int toGrayColor(int percentage) {
        percentage = (percentage) * 255 / 100;
        int alpha = 0xFF << 24;
        int grayVal = percentage & 0x000000FF;
        grayVal = grayVal | ((grayVal << 8) & 0x0000FF00);
        grayVal = grayVal | ((grayVal << 16) & 0x00FF0000);
        return alpha | grayVal;
    }
    @Override
    public void onCreateContextMenu(ContextMenu menu, View v,
                                    ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);
        // Item ids 1 to 7 must stay in step with the cases in onContextItemSelected. Several items
        // share the same shortcut keys.
        menu.add(0, 1, 0, activity.getString(R.string.color_text)).setShortcut('3', 'c');
        menu.add(0, 2, 0, activity.getString(R.string.latest2_1gray_scale)).setShortcut('3', 'c');
        menu.add(0, 3, 0, activity.getString(R.string.latest2_1pen)).setShortcut('3', 'c');
        menu.add(0, 4, 0, activity.getString(R.string.latest2_pen_emboss)).setShortcut('4', 's');
        menu.add(0, 5, 0, activity.getString(R.string.latest2_pen_blur)).setShortcut('5', 'z');
        menu.add(0, 6, 0, activity.getString(R.string.latest2_1erase)).setShortcut('5', 'z');
        menu.add(0, 7, 0, activity.getString(R.string.latest2_1fill)).setShortcut('5', 'z');
    }
    /**
     * AsyncTask that saves the drawn bitmap as PNG and closes the activity
     */
    public class SaveBitmapTask extends AsyncTask<String, String, String> {
        /**
         * Context used for the dialog and its strings. When it is null, onPreExecute shows no
         * dialog.
         */
        public Context activity = null;

        @Override
        public void onPreExecute() {
            if(activity != null) {
                // Runs on the main thread before doInBackground. The dialog cannot be cancelled,
                // so it stays until onPostExecute or onDestroy dismisses it.
                progressDialog = new ProgressDialog(activity, R.style.MyThemeProgress);
                progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                progressDialog.setMessage(activity.getString(R.string.please_wait_text));
                progressDialog.setIndeterminate(true);
                progressDialog.setCancelable(false);
                progressDialog.show();
            }
        }

        @Override
        public String doInBackground(String... aurl) {
            FileOutputStream out = null;
            try {
                // A file is written only on the Subscription plan, when the bitmap is larger than
                // 1x1 and a file name is set. Otherwise nothing is written, but the method still
                // returns "Executed", so the activity closes.
                if(UsageLimits.currentPlan == UsageLimits.Plan.Subscription) {
                    Bitmap logoBitmap = drawView.getBitmap();
                    if (logoBitmap != null && logoBitmap.getWidth() > 1 && logoBitmap.getHeight() > 1) {
                        if(!fileName.isEmpty() && !fileName.equals("")) {
                            // The directory is not created here. If it does not exist, the
                            // FileOutputStream constructor throws FileNotFoundException, an
                            // IOException, and the method returns null.
                            out = new FileOutputStream(saveDirectory + fileName);
                            // PNG is lossless, so the quality value of 75 has no effect.
                            logoBitmap.compress(Bitmap.CompressFormat.PNG, 75, out);
                            out.flush();
                            out.close();
                        }
                    }
                }
            } catch (IOException e) {
                // On an I/O failure the stream is closed quietly and null is returned, which
                // onPostExecute turns into an error toast.
                if(out != null) {
                    try {
                        out.close();
                    } catch (IOException e1) {
                        //do nothing
                    }
                }
                return null;
            } catch (Throwable e) {
                // Any other error is rethrown after the stream is closed, so it is not reported as
                // an ordinary save failure.
                if(out != null) {
                    try {
                        out.close();
                    } catch (IOException e1) {
                        //do nothing
                    }
                }
                throw e;
            }
            return "Executed";
        }

        @Override
        public void onPostExecute(String result) {
            // Runs on the main thread. The dialog is always cleared; then a null result keeps the
            // activity open with an error toast, while any other result finishes it.
            if(progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            progressDialog = null;
            if(result == null) {
                Toast.makeText(getApplicationContext(), R.string.cannot_create_update_drawing, Toast.LENGTH_LONG).show();
                return;
            }
            finish();
        }
    }
}
