/*
 * Button handler that shows the spinner and fills it with the date format labels from
 * FieldFormatter. It then resets the activity's print settings so that the spinner starts from
 * option 0.
 */
package app.ui;

import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import app.calc.ui.FieldFormatter;
import com.mycompany.mycuteapp.VariantActivity;

public class VariantSpinnerListener implements View.OnClickListener {
    public final VariantActivity activity;
    public final Spinner spinner;

    public VariantSpinnerListener(VariantActivity a, Spinner s) {
        activity = a;
        spinner = s;
    }

    public void onClick(View v) {
        spinner.setVisibility(View.VISIBLE);
        ArrayAdapter<String> spinnerArrayAdapter = new ArrayAdapter<String>(activity.hostActivity, android.R.layout.simple_spinner_item, FieldFormatter.buildDateFormatLabels(activity.hostActivity));
        spinner.setAdapter(null);
        spinner.setAdapter(spinnerArrayAdapter);
        // Masking with 0x9F keeps only bits 0 to 4 and bit 7, and bit 5 (0x20) is then set: 0x7F
        // becomes 0x1F, then 0x3F.
        activity.printFlags = (activity.printFlags & 0x9F) | 0x20;
        // Masking with 0x7F clears bit 7 and every bit above it.
        activity.printFormatFlags = (activity.printFormatFlags & 0x7F);
        activity.printSelectedOption = 0;
    }
}
