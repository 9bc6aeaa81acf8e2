/*
 * Backs a checkbox list of reminders whose first row is an "all" row and whose other rows show
 * each option's type and title. Selection lives in arrays and a flag passed in or kept here:
 * checkedStates is indexed by row, values by row minus one, and selectAll tracks the all row.
 * Tapping a row flips its state and writes into those arrays, and getSelectedValues reads them
 * back.
 */
package app.ui;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import app.config.AppConstants;
import app.model.Reminder;
import app.util.ColorUtils;

import com.abillcompany.abilldemo.R;

import java.util.ArrayList;

public class CheckableListAdapter6 extends BaseAdapter {
	public Context context;
	public Reminder[] items = null;
	public Reminder[] options;
	/**
	 * One entry per row including the all row, so it needs options.length + 1 entries; when null,
	 * rows show no checked state and taps change nothing.
	 */
	public boolean[] checkedStates = null;
	/**
	 * One slot per option row: ticking a row stores its option type here, unticking stores "0".
	 */
	public String[] values = null;
	public LayoutInflater inflater = null;
	/**
	 * Changed only by tapping the all row; while true getSelectedValues returns null instead of an
	 * array.
	 */
	public boolean selectAll = false;

	public CheckableListAdapter6(Activity mainActivity, Reminder[] _options, Reminder[] _items, Resources res,
			String[] _values, boolean[] checkedStates) {
		options = _options;
		context = mainActivity;
		items = _items;
		this.checkedStates = checkedStates;
		values = _values;
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	/**
	 * Returns null while the all row is ticked; otherwise it collects trimmed entries of values in
	 * index order into a new array.
	 */
	public String[] getSelectedValues() {
		if (selectAll) {
			return null;
		} else {
			ArrayList<String> selected = new ArrayList<String>();
			int selectedIndex = 0;
			for (int i = 0; i < values.length; i++) {
				if (values[i].trim() != "0") {
					selected.add(selectedIndex, values[i].trim());
					selectedIndex = selectedIndex + 1;
					// Caps the result at 16 strings; any later entries are left out.
					if (selected.size() == 16) {
						break;
					}
				}
			}

			return selected.toArray(new String[selected.size()]);
		}
	}

	@Override
	public int getCount() {
		// The extra row is the all row at position 0.
		return options.length + 1;
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself, not a Reminder, so callers index options on their own.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final ViewHolder holder = new ViewHolder();
		// A new row is inflated on every call, so its look comes entirely from checkedStates
		// below.
		View vi = inflater.inflate(R.layout.custom_list_check_box, null);
		holder.label = (TextView) vi.findViewById(R.id.code);
		holder.checkBox = (CheckBox) vi.findViewById(R.id.checkBox1);
		// Row 0 shows the all label; row n shows options[n - 1], e.g. position 3 reads options[2]
		// as "type - title".
		holder.label.setText(position == 0 ? context.getString(R.string.all_text)
				: new StringBuilder("").append(options[position - 1].type).append(" - ")
						.append(options[position - 1].title).toString());
		holder.label.setTextSize(AppConstants.fontSize);
		holder.label.setTextColor(Color.BLACK);
		if (checkedStates != null) {
			if (checkedStates[position] == true) {
				holder.label.setBackgroundColor(
						ColorUtils.getColor(context, R.color.GreyForList));
				holder.checkBox.setChecked(true);
			} else {
				holder.label.setBackgroundColor(Color.WHITE);
				holder.checkBox.setChecked(false);
			}
		}
		// The listener keeps this row's position and holder, flips checkedStates[position] and
		// mirrors the result in the row's colour and checkbox.
		vi.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (checkedStates != null) {
					if (checkedStates[position] == true) {
						holder.label.setBackgroundColor(Color.WHITE);
						holder.checkBox.setChecked(false);
						checkedStates[position] = false;
						if (position != 0) {
							if (values != null) {
								// Row 0 has no values slot, so only option rows write here;
								// position 2 writes values[1].
								values[position - 1] = "0";
							}
						} else {
							// Toggling the all row changes only selectAll; the other rows' states
							// and values stay as they are.
							selectAll = false;
						}
					} else {
						holder.label.setBackgroundColor(
								ColorUtils.getColor(context, R.color.GreyForList));
						holder.checkBox.setChecked(true);
						checkedStates[position] = true;
						if (position != 0) {
							if (values != null) {
								values[position - 1] = new StringBuilder("")
										.append(options[position - 1].type).toString();

							}
						} else {
							selectAll = true;
						}
					}
				}
			}
		});
		return vi;
	}

	public class ViewHolder {
		public TextView label;
		public CheckBox checkBox;
	}
}
