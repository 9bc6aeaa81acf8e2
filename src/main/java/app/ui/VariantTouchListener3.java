/*
 * Touch handler that sets the activity's unusedCounter to 4 on every touch event it receives.
 */
package app.ui;

import android.view.MotionEvent;
import android.view.View;

import com.mycompany.mycuteapp.VariantActivity;

public class VariantTouchListener3 implements View.OnTouchListener {
	public final VariantActivity activity;

	public VariantTouchListener3(VariantActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		activity.unusedCounter = 4;
		// Returning false leaves the event unconsumed, so the view's own handling still runs.
		return false;
	}
}
