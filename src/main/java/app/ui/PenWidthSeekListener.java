/*
 * Turns seek bar progress into a pen stroke width between 1 and 100. It applies that width to the
 * drawing paint and view, and stores it in private shared preferences on every progress change,
 * whether or not the user caused it.
 */
package app.ui;

import android.content.Context;
import android.content.SharedPreferences;
import android.widget.SeekBar;

import com.mycompany.mycuteapp.DrawingActivity;

import app.config.AppConstants;

public class PenWidthSeekListener implements SeekBar.OnSeekBarChangeListener {
    public final DrawingActivity activity;

    public PenWidthSeekListener(DrawingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Clamps progress into 1..100. For example, 0 becomes 1, 50 stays 50 and 120 becomes 100.
        if (progress <= 1) {
            activity.penWidth = 1;
        } else if (progress < 100) {
            activity.penWidth = progress;
        } else {
            activity.penWidth = 100;
        }

        activity.paint.setStrokeWidth(activity.penWidth);
        // The paint is handed back to the view so the new width takes effect on its next strokes.
        activity.drawView.setPaint(activity.paint);

        // unused reads of the preference key fields
        String canvasKey = AppConstants.canvasKey;
        String penStyleKey = AppConstants.penStyleKey;
        String penLengthKey = AppConstants.penLengthKey;

        // Each change writes a fixed pen style of 3 together with the width. apply saves
        // asynchronously, so rapid drags queue several writes.
        SharedPreferences prefs = activity.getApplicationContext()
                .getSharedPreferences("sMartCanvas", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt("sPenStl", 3);
        editor.putInt("sPenLen", activity.penWidth);
        editor.apply();
    }

    /**
     * Only progress changes matter, so the start and stop of tracking do nothing.
     */
    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }
}
