/*
 * Click handler that removes a spinner's adapter, hides the spinner and clears print flag bits on
 * the activity.
 */
package app.ui;

import android.view.View;
import android.widget.Spinner;

import com.mycompany.mycuteapp.BizAccountingActivity;

public class SpinnerClearListener implements View.OnClickListener {
    public final BizAccountingActivity activity;
    public final Spinner spinner;

    public SpinnerClearListener(BizAccountingActivity activity, Spinner spinner) {
        this.activity = activity;
        this.spinner = spinner;
    }

    @Override
    public void onClick(View v) {
        spinner.setAdapter(null);
        spinner.setVisibility(View.INVISIBLE);
        // The 0x9f mask clears bits 5 and 6 and every bit above 7. The 0x7f mask on the next line
        // keeps only bits 0 to 6.
        activity.printFlagsA &= 0x9f;
        activity.printFlagsB &= 0x7f;
        activity.printFlagsC = 0;
    }
}
