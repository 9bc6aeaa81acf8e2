package app.ui;

import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import com.mycompany.mycuteapp.BizAccountingActivity;

// Shows the spinner with the percent examples and updates the print flags.
public class BizAccountingSpinnerDefaultListener implements View.OnClickListener {
    public final BizAccountingActivity activity;
    public final Spinner spinner;

    public BizAccountingSpinnerDefaultListener(BizAccountingActivity a, Spinner sp) {
        this.activity = a;
        this.spinner = sp;
    }

    @Override
    public void onClick(View v) {
        spinner.setVisibility(View.VISIBLE);

        ArrayAdapter<String> defaultAdapter = new ArrayAdapter<>(
                activity.activity, android.R.layout.simple_spinner_item,
                app.calc.ui.FieldFormatter.getPercentExamples());
        spinner.setAdapter(null);
        spinner.setAdapter(defaultAdapter);

        // Set bits 5-6 of printFlagsA to 0x60 (96), clear the top bit of printFlagsB and reset printFlagsC
        activity.printFlagsA = activity.printFlagsA & 0x9f | 0x60;
        // This keeps only bits 0 to 6.
        activity.printFlagsB  &= 0x7f;
        activity.printFlagsC  = 0;
    }
}
