/*
 * Keeps the activity's inputText in step with the date picker, as year, month and day joined by
 * hyphens.
 */
package app.ui;

import android.widget.DatePicker;

import app.util.ColorUtils;

import com.mycompany.mycuteapp.VariantActivity;

public class DateChangeListener implements DatePicker.OnDateChangedListener {
    public final VariantActivity activity;

    public DateChangeListener(VariantActivity activity) {
        this.activity = activity;
    }


    @Override
    public void onDateChanged(DatePicker view, int Year, int Monthzero, int Day) {
        // DatePicker months start at 0, so 1 is added before formatting.
        activity.inputText = Year + "-" + ColorUtils.twoDigits(Monthzero+1) + "-" + ColorUtils.twoDigits(Day);
    }
}
