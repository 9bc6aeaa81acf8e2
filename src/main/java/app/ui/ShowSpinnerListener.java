/*
 * On click, this reveals the spinner, fills it with FieldFormatter's number examples, and resets
 * the activity's print flags and selected option.
 */
package app.ui;

import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import app.calc.ui.FieldFormatter;
import com.mycompany.mycuteapp.VariantActivity;

public class ShowSpinnerListener implements View.OnClickListener {

    public final VariantActivity activity;
    public final Spinner spinner;


    public ShowSpinnerListener(VariantActivity paramVariant, Spinner spinner) {
        this.activity = paramVariant;
        this.spinner = spinner;
    }

    @Override
    public void onClick(View v) {
        spinner.setVisibility(Spinner.VISIBLE);

        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this.activity.hostActivity,
                android.R.layout.simple_spinner_item,
                FieldFormatter.getNumberExamples());
        spinner.setAdapter(null);
        spinner.setAdapter(adapter);
        // 0x9f keeps bits 0 to 4 and bit 7, and clears bits 5 and 6 and everything above bit 7.
        activity.printFlags = activity.printFlags & 0x9f;
        // Since & binds tighter than |, this clears and then sets bit 6, so 0xFF becomes 0x9F
        // above and then 0xDF here.
        activity.printFlags = activity.printFlags & (~(1 << 6)) | (1 << 6);

        activity.printFormatFlags = activity.printFormatFlags & 0x7f;
        activity.printSelectedOption = 0;

    }
}
