/*
 * Shows the style spinner of a BizAccountingActivity, reloads it with FieldFormatter's number
 * examples and resets the activity's three print flag fields.
 */
package app.ui;

import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import com.mycompany.mycuteapp.BizAccountingActivity;

import app.calc.ui.FieldFormatter;

public class SpinnerClickListener implements View.OnClickListener {

    public final BizAccountingActivity activity;
    public final Spinner spinner;

    public SpinnerClickListener(BizAccountingActivity activity, Spinner styleSpinner) {
        this.activity = activity;
        this.spinner = styleSpinner;
    }

    @Override
    public void onClick(View v) {
        this.spinner.setVisibility(View.VISIBLE);

        ArrayAdapter adapter =
                new ArrayAdapter<>(
                        this.activity.activity,
                        android.R.layout.simple_spinner_item,
                        FieldFormatter.getNumberExamples());

        // The old adapter is removed before the new one is set, so each click rebuilds the list.
        this.spinner.setAdapter(null);
        this.spinner.setAdapter(adapter);
        // printFlagsA keeps only the bits in 0x9F and then sets 0x40, so 0xFF becomes 0xDF;
        // printFlagsB loses 0x80 and every higher bit.
        this.activity.printFlagsA = (this.activity.printFlagsA & 0x9F) | 0x40;
        this.activity.printFlagsB = (this.activity.printFlagsB) & 0x7F;
        this.activity.printFlagsC = 0;
    }
}
