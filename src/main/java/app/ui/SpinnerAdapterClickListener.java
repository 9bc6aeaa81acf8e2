/*
 * Shows a spinner filled with check labels and sets print flags on a BizAccountingActivity. Each
 * click builds a new adapter from FieldFormatter.buildCheckLabels, using the activity's activity
 * as context.
 */
package app.ui;

import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import com.mycompany.mycuteapp.BizAccountingActivity;

import app.calc.ui.FieldFormatter;

public class SpinnerAdapterClickListener implements View.OnClickListener {

    public final BizAccountingActivity activity;
    public final Spinner spinner;

    public SpinnerAdapterClickListener(BizAccountingActivity activity, Spinner spinner){
        this.activity = activity;
        this.spinner = spinner;
    }


    @Override
    public void onClick(View v){
        spinner.setVisibility(View.VISIBLE);

            ArrayAdapter<?> utilAdapter = new ArrayAdapter<>(activity.activity,
                                                                                    android.R.layout.simple_spinner_item,
                                                                                    FieldFormatter.buildCheckLabels(activity.activity));

            spinner.setAdapter(null);
            spinner.setAdapter(utilAdapter);

        // ORs in 144, which sets bits 4 and 7 and keeps the other bits of printFlagsB; printFlagsC
        // is cleared entirely.
        activity.printFlagsB |= (128 + 16);
        activity.printFlagsC = 0;
    }

}
