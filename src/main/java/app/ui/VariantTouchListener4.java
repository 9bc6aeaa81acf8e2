/*
 * Touch listener that sets the variant activity's unusedCounter to 6 on every touch event.
 */
package app.ui;

import android.view.MotionEvent;
import android.view.View;

import com.mycompany.mycuteapp.VariantActivity;

public class VariantTouchListener4 implements View.OnTouchListener
{
    public final VariantActivity variant;

    public VariantTouchListener4(VariantActivity variant_)
    {
        variant = variant_;
    }

    public boolean onTouch(View view, MotionEvent event)
    {
        variant.unusedCounter = 6;
        // Returning false leaves the event unconsumed, so the view still handles it.
        return false;
    }
}
