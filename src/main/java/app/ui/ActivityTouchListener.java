/*
 * Marks a touch on a VariantActivity view by setting the activity's unusedCounter to 8.
 */
package app.ui;

import android.view.MotionEvent;
import android.view.View;

import com.mycompany.mycuteapp.VariantActivity;

public class ActivityTouchListener implements View.OnTouchListener {

    public final VariantActivity activity;

    public ActivityTouchListener(VariantActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        this.activity.unusedCounter = 8;
        // Returning false leaves the event unconsumed, so the view's normal touch handling still
        // runs.
        return false;
    }
}
