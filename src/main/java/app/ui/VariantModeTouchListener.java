/*
 * Touch handler that sets the activity's unusedCounter to 5 on every touch event it receives.
 */
package app.ui;

import android.view.MotionEvent;
import android.view.View;

import com.mycompany.mycuteapp.VariantActivity;

public class VariantModeTouchListener implements View.OnTouchListener {
	public final VariantActivity activity;

	public VariantModeTouchListener(VariantActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		activity.unusedCounter = 5;
		// Returning false leaves the event unconsumed, so the view's own handling still runs.
		return false;
	}
}
