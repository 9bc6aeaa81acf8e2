/*
 * Sets the variant activity's unusedCounter to 3 on each touch of the view it is attached to.
 */
package app.ui;

import android.view.MotionEvent;
import android.view.View;

import com.mycompany.mycuteapp.VariantActivity;

public class VariantSecondTouchListener implements View.OnTouchListener {

	@Override
	public boolean onTouch(View view, MotionEvent arg1) {
		// the user touched the screen or started moving around
		activity.unusedCounter = 3;
		// The event is not consumed, so normal touch handling continues.
		return false;
	}

	public final VariantActivity activity;

	public VariantSecondTouchListener(final VariantActivity activity) {
		this.activity = activity;
	}

}
