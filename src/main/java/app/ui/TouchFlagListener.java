/*
 * Touch handler that sets the variant screen's unusedCounter to 1 on every touch.
 */
package app.ui;

import android.view.MotionEvent;
import android.view.View;

import com.mycompany.mycuteapp.VariantActivity;

public class TouchFlagListener implements View.OnTouchListener {

    public final VariantActivity activity;

    public TouchFlagListener(VariantActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        activity.unusedCounter = 1;
        // Returning false leaves the event unconsumed, so the view still handles it normally.
        return false;
    }
}
