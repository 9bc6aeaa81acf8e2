package app.ui;

import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import com.mycompany.mycuteapp.BizAccountingActivity;

// Shows the spinner filled with the date format labels and updates the print flags.
public class BizAccountingSpinnerListener implements View.OnClickListener {
    public final BizAccountingActivity activity;
    public final Spinner spinner;

    public BizAccountingSpinnerListener(BizAccountingActivity a, Spinner sp) {
        this.activity = a;
        this.spinner = sp;
    }

    @Override
    public void onClick(View v) {
        spinner.setVisibility(View.VISIBLE);

        ArrayAdapter<String> customAdapter = new ArrayAdapter<>(
                activity.activity, android.R.layout.simple_spinner_item,
                app.calc.ui.FieldFormatter.buildDateFormatLabels(activity.activity));
        spinner.setAdapter(null);
        spinner.setAdapter(customAdapter);

        // Set bits 5-6 of printFlagsA to 0x20, clear the top bit of printFlagsB and reset printFlagsC
        activity.printFlagsA = activity.printFlagsA & 0x9f | 0x20;
        // This keeps only bits 0 to 6.
        activity.printFlagsB  &= 0x7f;
        activity.printFlagsC  = 0;
    }
}
