/*
 * Keeps a date picker's value as text. Each change writes a year-month-day string into the shared
 * TemplateInfo's path field and shows the same string in the text view; the activity argument is
 * accepted but not stored.
 */
package app.ui;

import android.widget.DatePicker;
import android.widget.TextView;

import com.mycompany.mycuteapp.ServiceActivity;

import app.util.ColorUtils;
import app.text.layout.TemplateInfo;

public class DateChangeListener2 implements DatePicker.OnDateChangedListener {
    public final TemplateInfo dateHolder;
    public final TextView dateView;

    public DateChangeListener2(ServiceActivity mainActivity, TemplateInfo holder, TextView view) {
        this.dateHolder = holder;
        this.dateView = view;
    }

    @Override
    public void onDateChanged(DatePicker picker, int year, int monthOfYear, int dayOfMonth) {
        // DatePicker counts months from 0, so January arrives as 0 and is passed to padDate as 1.
        dateHolder.path = year + "-" + ColorUtils.padDate(monthOfYear + 1) + "-" + ColorUtils.padDate(dayOfMonth);
        dateView.setText(dateHolder.path);
    }
}
