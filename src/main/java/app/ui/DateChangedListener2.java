/*
 * Date change handler that stores the picked date in model.name as year, month and day joined by
 * hyphens, and shows it in the text view. DatePicker months start at 0, so January reaches
 * twoDigits as 1.
 */
package app.ui;

import android.widget.DatePicker;
import android.widget.TextView;

import com.mycompany.mycuteapp.ServiceActivity;

import app.text.layout.TemplateInfo;
import app.util.DateUtils;

public class DateChangedListener2 implements DatePicker.OnDateChangedListener{

	public final TextView textView;
	public final TemplateInfo model;

	public DateChangedListener2(ServiceActivity activity, TemplateInfo model, TextView textView){
		this.model = model;
		this.textView = textView;
	}

	@Override
	public void onDateChanged(DatePicker view, int year, int month, int day) {
		model.name = year + "-" + DateUtils.twoDigits(month + 1) + "-" + DateUtils.twoDigits(day);
		textView.setText(model.name);
	}
}
