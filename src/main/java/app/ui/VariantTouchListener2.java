package app.ui;

import android.view.MotionEvent;
import android.view.View;

import com.mycompany.mycuteapp.VariantActivity;

// View touch listener: sets unusedCounter to 9 when the user touches the view; the touch is not consumed.
public class VariantTouchListener2 implements View.OnTouchListener {
    public final VariantActivity activity;

    public VariantTouchListener2(VariantActivity hostActivity) {
        activity = hostActivity;
    }

    @Override
    public boolean onTouch(View v, MotionEvent e) {
        activity.unusedCounter = 9;
        // Returning false leaves the touch to the view's other handlers; only the counter changes.
        return false;
    }
}
