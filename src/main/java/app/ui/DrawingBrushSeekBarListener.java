/*
 * Turns seek bar progress into the activity's gray level, applies it to the drawing paint, and
 * saves it in private shared preferences. Each change is written at once, so the stored value
 * always follows the bar.
 */
package app.ui;

import android.content.Context;
import android.content.SharedPreferences;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;

import com.mycompany.mycuteapp.DrawingActivity;

public class DrawingBrushSeekBarListener implements OnSeekBarChangeListener{
	public final DrawingActivity activity;
	
	public DrawingBrushSeekBarListener(DrawingActivity drw){
		this.activity = drw;
	}
	
	@Override
	public void onProgressChanged(SeekBar seekBar, int progress,
			boolean fromUser) {
		// Progress at or above 100 is clamped, so 130 becomes 100 while 40 stays 40.
		if(progress >= 100)
			activity.selectedGray = 100; 
		else
			activity.selectedGray = progress;
		activity.paint.setColor(activity.toGrayColor(activity.selectedGray));
		// The paint is handed back to the view so the new color takes effect.
		activity.drawView.setPaint(activity.paint);
		SharedPreferences selFile = activity.getApplicationContext().
				getSharedPreferences("sMartCanvas", Context.MODE_PRIVATE);
		SharedPreferences.Editor selEditor = selFile.edit();
		selEditor.putInt("sSelCol", activity.selectedGray);
		// apply() writes asynchronously, so frequent drag updates do not block the UI thread.
		selEditor.apply();
		return;
	}
	
	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
		//pass
		return;
	}
	
	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
		//pass
		return;
	}
}
