/*
 * Clears and hides a spinner on click, then resets three print settings on the variant screen it
 * was built with.
 */
package app.ui;

import android.view.View;
import android.widget.Spinner;

import com.mycompany.mycuteapp.VariantActivity;

public class ClearSpinnerListener implements View.OnClickListener {

    public final VariantActivity activity;
    public final Spinner spinner;

    public ClearSpinnerListener(VariantActivity activity, Spinner spinner) {
        this.activity = activity;
        this.spinner = spinner;
    }

    @Override
    public void onClick(View view) {
        spinner.setAdapter(null);
        spinner.setVisibility(View.INVISIBLE);
        // Masking with 159 clears only the bits worth 32 and 64, and ORing 0 changes nothing, so
        // 255 becomes 159.
        activity.printFlags = (activity.printFlags & 159) | 0;
        // Masking with 127 clears only the bit worth 128, so 200 becomes 72.
        activity.printFormatFlags = activity.printFormatFlags & 127;
        activity.printSelectedOption = 1;
    }
}
