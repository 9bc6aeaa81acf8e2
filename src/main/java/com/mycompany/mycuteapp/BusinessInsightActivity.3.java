package com.mycompany.mycuteapp;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.hardware.SensorEventListener;
import android.os.Build;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import app.ui.ClipboardCopyListener;
import app.ui.VariantListAdapter;
import app.db.BillingDatabaseHelper;
import app.text.layout.TemplateInfo;
import app.text.layout.TextStyle;
import app.model.CustomerRecord;
import app.model.VariantRecord;

import app.shared.text.util.StringUtils;

import util.common.text.format.ColorUtils;

import com.google.android.material.navigation.NavigationView;
import com.mycompany.mycuteapp.UtilClasses.VariantEnabledEditText;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Map;

public class BusinessInsightActivity extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener, 
View.OnTouchListener,
SensorEventListener {
	public ArrayList<String> historyItems;
	public String inputText = "";
	public String code = "";
	public boolean dataChanged = false;
	public double accumulated = 0.0;
	public int counter = 0;
	public long lastUpdateTime = 0L;
	public int tapCounter = 0;
	public float dx = 0.0F;
	public EditText addressEdit = null;
	public EditText amountEdit = null;
	public VariantEnabledEditText resultField = null;
	public String pendingInput = "";
	public CustomerRecord[] itemArray = null;
	public boolean[] checkedFlags = null;
	public String[] itemNameArray = null;
	public Activity hostActivity = null;
	public BillingDatabaseHelper dbHelper = null;
	public String email = "";
	public VariantListAdapter insightAdapter = null;
	public boolean editedState;
	public EditText resultOutput;
	public List<VariantRecord> entryList;
	public Map<Integer, TextStyle> editedFlags;
	
	// Returns the holder of the picked date; the dialog keeps it updated while the date changes.
	public TemplateInfo showDatePicker(final int which)
	{
		final TemplateInfo selection = new TemplateInfo();
		selection.selected = false;
		// Without a database helper no dialog opens, and the holder comes back with selected false
		// and name not set.
		if (dbHelper == null) {
			return selection;
		}
		View parentView = LayoutInflater.from(hostActivity).inflate(com.abillcompany.abilldemo.R.layout.cal_view_one_date, null);
		final DatePicker datePicker = parentView.findViewById(com.abillcompany.abilldemo.R.id.datePicker1);
		Calendar currentDate = Calendar.getInstance();
		// Calendar fields 1, 2 and 5 are YEAR, MONTH and DAY_OF_MONTH. MONTH counts from 0, so one
		// is added to it below: January, index 0, becomes 1.
		int currentYear = currentDate.get(1), currentMonth = currentDate.get(2), currentDay = currentDate.get(5);
		String today = selection.name = currentYear +"-"+ ColorUtils.padDate(currentMonth+1)+"-"+ ColorUtils.padDate(currentDay);

		
		// The target field gets today's date before the user picks anything. 1 writes addressEdit,
		// 2 writes amountEdit, and any other value writes neither.
		if(which==1)
		{
			addressEdit.setText(today);
		}
		else
		if(which==2)
		{
			amountEdit.setText(today);
		}
		final int finalWhich = which;
		datePicker.init(currentYear, currentMonth, currentDay, new DatePicker.OnDateChangedListener() {
			
			@Override
			public void onDateChanged(DatePicker view, int year, int monthOfYear,
									  int dayOfMonth) {
				selection.name = year+"-"+ ColorUtils.padDate(monthOfYear+1)+"-"+ ColorUtils.padDate(dayOfMonth);
				if(finalWhich==1)
				{
					addressEdit.setText(selection.name);
				}
				else
					if(finalWhich==2)
					{
						amountEdit.setText(selection.name);
					}
			}
		});
		final AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(hostActivity);
		alertDialogBuilder.setView(parentView);
		alertDialogBuilder.setCancelable(true);
		alertDialogBuilder.setPositiveButton(getString(com.abillcompany.abilldemo.R.string.string_yes), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, final int id) {
				pendingInput = "";
				recalculateItems();
				dialog.cancel();
			}
		});

		alertDialogBuilder.setNegativeButton(getString(com.abillcompany.abilldemo.R.string.string_no), new DialogInterface.OnClickListener() {

			@Override
			public void onClick(final DialogInterface dialog, final int id) {
				
				// Cancelling clears only the field that was filled in for this call, so text in
				// the other field stays.
				if(addressEdit != null)
				{
					if(which==1)
					{
						addressEdit.setText("");
					}
				}
				if(amountEdit != null)
				{
					if(which==2)
					{
						amountEdit.setText("");
					}
				}
				pendingInput = "";
				recalculateItems();
				dialog.cancel();
			}
		});
		final AlertDialog dialog = alertDialogBuilder.create();
		// setLayoutDirection exists only from API 17. Forcing left-to-right keeps the picker's
		// layout the same under right-to-left locales.
		if (Build.VERSION.SDK_INT >= 17)
			dialog.getWindow().getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
		
		// AlertDialog creates its buttons only when shown, so the button colours are set after
		// show().
		dialog.show();
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(Color.WHITE);
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(Color.WHITE);
		return selection;
	}
	
	
	/**
	 * Offers three ways to save a value for itemId: date only, time only, or date and time joined
	 * by a space. Each one closes this dialog and the parent, if there is one.
	 */
	public void showDateTimePicker(final int itemId,final AlertDialog parent)
	{
		View parentView = LayoutInflater.from(hostActivity).inflate(com.abillcompany.abilldemo.R.layout.cal_view_one_date_time, null);
		final EditText timeEdit = parentView.findViewById(com.abillcompany.abilldemo.R.id.editTextTime);
		// The hint gets a sample time added to show the expected hour:minute:second form.
		timeEdit.setHint(""+timeEdit.getHint().toString()+" 23:59:59");
		final DatePicker datePicker = parentView.findViewById(com.abillcompany.abilldemo.R.id.datePicker1);
		final Button buttonDate  = parentView.findViewById(com.abillcompany.abilldemo.R.id.buttonDate);
		final Button buttonTime  = parentView.findViewById(com.abillcompany.abilldemo.R.id.buttonTime);
		final Button buttonDateTime  = parentView.findViewById(com.abillcompany.abilldemo.R.id.buttonDateTime);
		buttonDate.setText( getString(com.abillcompany.abilldemo.R.string.date));
		buttonTime.setText(getString(com.abillcompany.abilldemo.R.string.time));
		buttonDateTime.setText(getString(com.abillcompany.abilldemo.R.string.date)+" "+getString(com.abillcompany.abilldemo.R.string.time));
		Calendar currentDate = Calendar.getInstance();
		int currentYear = currentDate.get(1), currentMonth = currentDate.get(2), currentDay = currentDate.get(5);
		// inputText and code start as the current date and time. Only the date listener changes
		// inputText later.
		inputText = currentYear +"-"+ ColorUtils.padDate(currentMonth+1)+"-"+ ColorUtils.padDate(currentDay);
		int hour = currentDate.get(Calendar.HOUR_OF_DAY);
		int minute = currentDate.get(Calendar.MINUTE);
		int second = currentDate.get(Calendar.SECOND);
		code = ColorUtils.padTime(hour) + 
		":" + ColorUtils.padTime(minute) + ":" + ColorUtils.padTime(second);
		timeEdit.setText(code);
		datePicker.init(currentYear, currentMonth, currentDay, new DatePicker.OnDateChangedListener() {
			
			@Override
			public void onDateChanged(DatePicker view, int year, int monthOfYear,
									  int dayOfMonth) {
				inputText = year+"-"+ ColorUtils.padDate(monthOfYear+1)+"-"+ ColorUtils.padDate(dayOfMonth);
			
			}
		});
		final AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(hostActivity);
		alertDialogBuilder.setView(parentView);
		alertDialogBuilder.setCancelable(true);
		final AlertDialog dialog2 = alertDialogBuilder.create();
		if (Build.VERSION.SDK_INT >= 17)
			dialog2.getWindow().getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
		dialog2.show();
		dialog2.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(Color.WHITE);
		dialog2.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(Color.WHITE);
		final Dialog d = dialog2;
		buttonDate.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				resultField.setText(inputText);
				TextStyle data = null;
				// Store the new value on the chosen item and clear the edited mark on all others
				Map<Integer,TextStyle> textCache = editedFlags;
				// Only values of keys already in the map are replaced, so the key set does not
				// grow while it is iterated. After this, italic is true only for itemId among
				// non-null entries. Null entries are skipped and keep their old state.
				if(textCache != null)
				{
					for(Integer j : textCache.keySet())
					{
						data = (TextStyle)textCache.get(j);
						TextStyle method= new TextStyle();
						int index = j.intValue();
						if(itemId == index)
						{
							if(data == null)continue;
							method.fontName = data.fontName;
							method.fontPath = inputText.trim();
							method.italic = true;
						}
						else
						{
							if(data == null)continue;
							method.fontName = data.fontName;
							method.fontPath = data.fontPath;
							method.italic = false;
						}
						method.bold = data.bold;
						method.size = data.size;
						editedFlags.put(j, method);
					}
				}
				
				insightAdapter.observable.notifyDataChanged();
				// Only the first entry with a matching id is relabelled. Later duplicates keep
				// their old label.
				for(int i=0;i<entryList.size();i++)
				{
					if(entryList.get(i).id == itemId)
					{
						entryList.get(i).label=inputText.trim();
						break;
					}
				}
				refreshEntries();
				insightAdapter.observable.notifyDataChanged();
				resultOutput.setText("");
		
				// Marks that the entries changed since they were loaded.
				dataChanged=true;
				d.dismiss();
				
				if(parent != null)
				{
					parent.dismiss();
				}
				
			}
		});
		
		buttonTime.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				String code2;
				// An empty time field falls back to the time of this click, not the time the
				// dialog opened.
				if (StringUtils.isEmptyText(timeEdit, "")) {
					Calendar currentDate = Calendar.getInstance();
					int hour = currentDate.get(Calendar.HOUR_OF_DAY);
					int minute = currentDate.get(Calendar.MINUTE);
					int second = currentDate.get(Calendar.SECOND);
					code = ColorUtils.padTime(hour) + 
					":" + ColorUtils.padTime(minute) + ":" + ColorUtils.padTime(second);
					code2 = code;
					resultField.setText(code2);
				}
				else{
					code2 = timeEdit.getText().toString();
					// The field shows the raw text, while the stored value and the label use the
					// trimmed text.
					resultField.setText(timeEdit.getText().toString());
				}
				TextStyle data = null;
				Map<Integer,TextStyle> textCache = editedFlags;
				if(textCache != null)
				{
					for(Integer j : textCache.keySet())
					{
						data = (TextStyle)textCache.get(j);
						TextStyle method= new TextStyle();
						int index = j.intValue();
						if(itemId == index)
						{
							if(data == null)continue;
							method.fontName = data.fontName;
							method.fontPath = code2.trim();
							method.italic = true;
						}
						else
						{
							if(data == null)continue;
							method.fontName = data.fontName;
							method.fontPath = data.fontPath;
							method.italic = false;
						}
						method.bold = data.bold;
						method.size = data.size;
						editedFlags.put(j, method);
					}
				}
				
				insightAdapter.observable.notifyDataChanged();
				for(int i=0;i<entryList.size();i++)
				{
					if(entryList.get(i).id == itemId)
					{
						entryList.get(i).label=code2.trim();
						break;
					}
				}
				refreshEntries();
				insightAdapter.observable.notifyDataChanged();
				resultOutput.setText("");
		
				dataChanged=true;
				d.dismiss();
				
				if(parent != null)
				{
					parent.dismiss();
				}
			}
		});
		
		buttonDateTime.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				String code2;
				if (StringUtils.isEmptyText(timeEdit, "")) {
					Calendar currentDate = Calendar.getInstance();
					int hour = currentDate.get(Calendar.HOUR_OF_DAY);
					int minute = currentDate.get(Calendar.MINUTE);
					int second = currentDate.get(Calendar.SECOND);
					code = ColorUtils.padTime(hour) + 
					":" + ColorUtils.padTime(minute) + ":" + ColorUtils.padTime(second);
					// The date part is whatever the picker last reported, or today if the user
					// never moved it.
					code2 = inputText+" "+code;
					resultField.setText(code2);
				}
				else{
					code2 = inputText+" "+StringUtils.getTextOrEmpty(timeEdit);
					resultField.setText(code2);
				}
				TextStyle data = null;
				Map<Integer,TextStyle> textCache = editedFlags;
				if(textCache != null)
				{
					for(Integer j : textCache.keySet())
					{
						data = (TextStyle)textCache.get(j);
						TextStyle method= new TextStyle();
						int index = j.intValue();
						if(itemId == index)
						{
							if(data == null)continue;
							method.fontName = data.fontName;
							method.fontPath = code2.trim();
							method.italic = true;
						}
						else
						{
							if(data == null)continue;
							method.fontName = data.fontName;
							method.fontPath = data.fontPath;
							method.italic = false;
						}
						method.bold = data.bold;
						method.size = data.size;
						editedFlags.put(j, method);
					}
				}
				
				insightAdapter.observable.notifyDataChanged();
				for(int i=0;i<entryList.size();i++)
				{
					if(entryList.get(i).id == itemId)
					{
						entryList.get(i).label=code2.trim();
						break;
					}
				}
				refreshEntries();
				insightAdapter.observable.notifyDataChanged();
				resultOutput.setText("");
		
				dataChanged=true;
				d.dismiss();
				
				if(parent != null)
				{
					parent.dismiss();
				}
			}
		});
		
	}
	
	/**
	 * Shows the device's Settings.Secure.ANDROID_ID, with a button that hands it to the clipboard
	 * listener.
	 */
	public void showDeviceIdDialog()
	{
		final AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(hostActivity);
		View parentView = LayoutInflater.from(hostActivity).inflate(com.abillcompany.abilldemo.R.layout.our_service, null);
		TextView view = parentView.findViewById(com.abillcompany.abilldemo.R.id.textViewPromo);
		String androidId = "Android Id:"
				+ Settings.Secure.getString(getContentResolver(),
				Settings.Secure.ANDROID_ID);
		view.setText(androidId);
		alertDialogBuilder.setView(parentView);
		alertDialogBuilder.setCancelable(true);
		alertDialogBuilder.setPositiveButton(hostActivity.getString(com.abillcompany.abilldemo.R.string.string_copy), new ClipboardCopyListener(this));

		// displays the popup
		final AlertDialog dialog3 = alertDialogBuilder.create();
		dialog3.show();
		dialog3.getButton(DialogInterface.BUTTON_NEGATIVE).setVisibility(View.VISIBLE);
		dialog3.getButton(DialogInterface.BUTTON_POSITIVE).setVisibility(View.VISIBLE);
		dialog3.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(Color.WHITE);

	}

}
