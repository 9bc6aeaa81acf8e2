/*
 * Shows the spinner and fills it with check labels from FieldFormatter. It then sets bits 0x10 and
 * 0x80 in the host's printFormatFlags and resets the selected option to 0.
 */
package app.ui;

import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import com.mycompany.mycuteapp.VariantActivity;

import app.calc.ui.FieldFormatter;

public class VariantSpinnerFillListener implements View.OnClickListener {

    public final VariantActivity activity;
    public final Spinner spinner;

    public VariantSpinnerFillListener(VariantActivity activity, Spinner spinner) {
        this.activity = activity;
        this.spinner = spinner;
    }

    @Override
    public void onClick(View v) {

        spinner.setVisibility(View.VISIBLE);

        ArrayAdapter<String> spinnerAdapter = new ArrayAdapter<String>(activity.hostActivity,
                android.R.layout.simple_spinner_item, FieldFormatter.buildCheckLabels(activity.hostActivity));
        spinner.setAdapter(null);
        spinner.setAdapter(spinnerAdapter);
        // Bits are only set here; VariantSpinnerListener2 clears 0x80 again.
        activity.printFormatFlags |= 0x10;
        activity.printFormatFlags |= 0x80;
        activity.printSelectedOption = 0;
    }
}
