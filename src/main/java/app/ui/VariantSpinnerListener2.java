/*
 * Shows the spinner, fills it with percent examples from FieldFormatter, rewrites the host's print
 * flags and resets the selected option to 0.
 */
package app.ui;

import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import com.mycompany.mycuteapp.VariantActivity;

import app.calc.ui.FieldFormatter;

public class VariantSpinnerListener2 implements View.OnClickListener {

    public final VariantActivity activity;
    public final Spinner spinner;

    public VariantSpinnerListener2(VariantActivity activity, Spinner spinner) {

        this.activity = activity;
        this.spinner = spinner;
    }

    @Override
    public void onClick(View v) {

        spinner.setVisibility(View.VISIBLE);

        ArrayAdapter<String> spinnerAdapter = new ArrayAdapter<String>(activity.hostActivity,
                android.R.layout.simple_spinner_item, FieldFormatter.getPercentExamples());
        spinner.setAdapter(null);
        spinner.setAdapter(spinnerAdapter);
        // Masking with 0x9F and then setting 0x60 forces bits 0x20 and 0x40 on, keeps bits 0x1F
        // and 0x80, and clears all higher bits; for example, 0x1FF becomes 0xFF. The next step
        // clears 0x80 and every higher bit in printFormatFlags.
        activity.printFlags &= 0x9F;
        activity.printFlags |= 0x60;
        activity.printFormatFlags &= 0x7F;
        activity.printSelectedOption = 0;
    }
}
