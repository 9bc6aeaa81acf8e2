/*
 * Clears and hides the spinner, then resets the activity's print settings. It zeroes bits 5 and 6
 * of printFlags, bit 7 of printFormatFlags, and the selected option.
 */
package app.ui;

import android.view.View;
import android.widget.Spinner;

import com.mycompany.mycuteapp.VariantActivity;

public class SpinnerResetListener implements View.OnClickListener {
    public final VariantActivity activity;
    public final Spinner spinner;

    public SpinnerResetListener(VariantActivity activity, Spinner spinner) {
        this.activity = activity;
        this.spinner = spinner;
    }

    @Override
    public void onClick(View view) {
        spinner.setAdapter(null);
        spinner.setVisibility(View.INVISIBLE);
        // 0x9F keeps bits 0 to 4 and bit 7 and clears bits 5, 6 and any higher bit; e.g. 0xFF
        // becomes 0x9F. The next line writes 0 into that two-bit field.
        activity.printFlags &= 0x9F;
        activity.printFlags |= ((0 & 3) << 5);
        activity.printFormatFlags &= 0x7F;
        activity.printSelectedOption = 0;
    }
}
