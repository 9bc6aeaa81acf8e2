/*
 * Turns seek bar progress into the drawing pen width, applies that width to the activity's paint
 * and draw view, and saves it to the sMartCanvas preferences. Only progress changes matter;
 * starting and stopping a touch do nothing.
 */
package app.ui;

import android.content.SharedPreferences;
import android.widget.SeekBar;

import com.mycompany.mycuteapp.DrawingActivity;

public class DrawingStrokeSeekListener implements SeekBar.OnSeekBarChangeListener {

    public final DrawingActivity activity;

    public DrawingStrokeSeekListener(DrawingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress,
                                  boolean fromUser) {

        // Clamps the width to 1..100. Progress 0 or 1 gives 1, 50 gives 50 and 150 gives 100.
        if (progress > 1 && progress < 100) {
            activity.penWidth = progress;
        } else if (progress >= 100) {
            activity.penWidth = 100;
        } else {
            activity.penWidth = 1;
        }
        activity.paint.setStrokeWidth(activity.penWidth);
        activity.drawView.setPaint(activity.paint);
        SharedPreferences canvas = activity.getApplicationContext().getSharedPreferences("sMartCanvas", 0); // 0 - for private mode

        SharedPreferences.Editor editor = canvas.edit();
        // Each change stores style 2 together with the width, and apply writes them
        // asynchronously.
        editor.putInt("sPenStl", 2);
        editor.putInt("sPenLen", activity.penWidth);
        editor.apply();
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }

}
