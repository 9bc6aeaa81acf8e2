package app.ui;

import android.content.SharedPreferences;
import android.widget.SeekBar;

import com.mycompany.mycuteapp.DrawingActivity;

// SeekBar listener: updates the pen width while user drags the slider.
public class DrawingSeekBarListener implements SeekBar.OnSeekBarChangeListener {
    public final DrawingActivity activity;

    public DrawingSeekBarListener(DrawingActivity hostActivity) {
        activity = hostActivity;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // The width is clamped to 1 to 100, so progress 0 gives 1 and 150 gives 100.
        if (progress <= 1) {
            activity.penWidth = 1;
        } else if (progress >= 100) {
            activity.penWidth = 100;
        } else {
            activity.penWidth = progress;
        }

        activity.paint.setStrokeWidth(activity.penWidth);
        activity.drawView.setPaint(activity.paint);

        // Persist the pen width to SharedPreferences
        SharedPreferences.Editor ed =
                activity.getApplicationContext()
                        .getSharedPreferences("sMartCanvas", 0)
                        .edit();
        // Both keys are written on every change, including changes where fromUser is false.
        // apply() commits them asynchronously.
        ed.putInt("sPenStl", 1);
        ed.putInt("sPenLen", activity.penWidth);
        ed.apply();
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        // No action needed when tracking starts.
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // No action needed when tracking stops.
    }
}
