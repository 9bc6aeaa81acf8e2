/*
 * Writes the date picked in a DatePicker into the template entry's name as year-month-day text and
 * shows that text in the given TextView.
 */
package app.ui;

import android.widget.DatePicker;
import android.widget.DatePicker.OnDateChangedListener;
import android.widget.TextView;

import com.mycompany.mycuteapp.InvoiceActivity;

import app.text.layout.TemplateInfo;
import app.util.ColorUtils;

public class InvoiceDateChangedListener implements OnDateChangedListener{
	public final TemplateInfo dateHolder;
	public final TextView view;
	
	/**
	 * The activity argument is not stored.
	 */
	public InvoiceDateChangedListener(InvoiceActivity act, 
			TemplateInfo attr, TextView button){
		dateHolder = attr;
		view = button;
		return;
	}
	
	@Override
	public void onDateChanged(DatePicker view, int year, int monthOfYear,
			int dayOfMonth) {
		// DatePicker months start at 0, so one is added before formatting, and month 0 is written
		// as month 1.
		dateHolder.name = "" + year + "-"
				+ ColorUtils.twoDigits(monthOfYear + 1) + "-"
				+ ColorUtils.twoDigits(dayOfMonth);
		this.view.setText(dateHolder.name);
		return;
	}

}
