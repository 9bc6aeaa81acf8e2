/*
 * Sets the variant activity's unusedCounter to 2 whenever the view it is attached to is touched.
 */
package app.ui;

import android.view.MotionEvent;
import android.view.View;

import com.mycompany.mycuteapp.VariantActivity;

public class VariantFirstTouchListener implements View.OnTouchListener {

	@Override
	public boolean onTouch(View view, MotionEvent arg1) {
		// the user touched the screen or started moving around
		activity.unusedCounter = 2;
		// Returning false leaves the touch unconsumed, so the view's own handling still runs.
		return false;
	}

	public final VariantActivity activity;

	public VariantFirstTouchListener(final VariantActivity activity) {
		this.activity = activity;
	}

}
