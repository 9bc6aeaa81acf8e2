/*
 * Keeps a template model's path and a text view in step with a date picker, writing the date as
 * year, month and day joined by hyphens; the activity argument is not kept.
 */
package app.ui;

import android.widget.DatePicker;
import android.widget.TextView;

import com.mycompany.mycuteapp.InvoiceActivity;

import app.text.layout.TemplateInfo;
import app.util.ColorUtils;

public class DateChangedListener implements DatePicker.OnDateChangedListener {

    public final TemplateInfo model;
    public final TextView dateView;
    public DateChangedListener(InvoiceActivity activity, TemplateInfo dateModel, TextView dateOut) {
        this.model = dateModel;
        this.dateView = dateOut;
    }

    @Override
    public void onDateChanged(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
        // The picker's month is zero-based, so index 0 is written as month 1.
        this.model.path = year + "-" + ColorUtils.twoDigits(monthOfYear + 1) + "-" + ColorUtils.twoDigits(dayOfMonth);
        this.dateView.setText(this.model.path);
    }
}
