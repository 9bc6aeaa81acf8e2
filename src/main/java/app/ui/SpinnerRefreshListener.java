/*
 * Shows the spinner when tapped and refills it with freshly built check labels. It then clears
 * some bits in the activity's first two print flag fields and sets the third field to 1.
 */
package app.ui;

import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import com.mycompany.mycuteapp.BizAccountingActivity;

import app.calc.ui.FieldFormatter;

public class SpinnerRefreshListener implements View.OnClickListener {
    public final BizAccountingActivity activity;
    public final Spinner spinner;

    public SpinnerRefreshListener(BizAccountingActivity activity, Spinner spinner) {
        this.activity = activity;
        this.spinner = spinner;
    }

    @Override
    public void onClick(View view) {
        spinner.setVisibility(View.VISIBLE);

        ArrayAdapter<String> adapter = new ArrayAdapter<String>(
                activity.activity,
                android.R.layout.simple_spinner_item,
                FieldFormatter.buildCheckLabels(activity.activity));

        // Clearing the adapter first makes the spinner drop its old adapter before the new list is
        // attached.
        spinner.setAdapter(null);
        spinner.setAdapter(adapter);

        // The mask 0x9F clears bits 0x20 and 0x40 and keeps the rest, and the OR with 0 changes
        // nothing. For example, 0xFF becomes 0x9F.
        activity.printFlagsA = (activity.printFlagsA & 0x9F) | 0x00;
        // The mask 0x7F clears bit 0x80, so 0xFF becomes 0x7F.
        activity.printFlagsB = activity.printFlagsB & 0x7F;
        activity.printFlagsC = 1;
    }
}
