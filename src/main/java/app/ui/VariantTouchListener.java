/*
 * Touch handler that sets the activity's unusedCounter to 7 on every touch event. It returns
 * false, so the event still reaches the view's own handling.
 */
package app.ui;

import android.view.MotionEvent;
import android.view.View;

import com.mycompany.mycuteapp.VariantActivity;

public class VariantTouchListener implements View.OnTouchListener {
    public final VariantActivity activity;

    public VariantTouchListener(VariantActivity activity) {
        this.activity = activity;
    }
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        activity.unusedCounter = 7;
        return false;
    }
}
