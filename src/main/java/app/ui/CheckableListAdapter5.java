/*
 * Backs a multi-select list of invoice records, with one extra leading row that selects all of
 * them. Row 0 is the "all" row and row n shows entries[n - 1]. Clicks update checkedStates,
 * indexed by row, and selectedCodes, indexed by entry. Both arrays are changed in place, so the
 * caller's arrays see every change. getSelectedCodes reads the outcome: null while the all row is
 * checked, otherwise the gathered codes.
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

import com.abillcompany.abilldemo.R;

import app.config.AppConstants;
import app.model.InvoiceRecord;
import app.util.ColorUtils;

import java.util.ArrayList;

public class CheckableListAdapter5 extends BaseAdapter {

	/**
	 * One flag per row, including the all row at index 0, so it needs entries.length + 1 elements.
	 * When it is null, rows show no checked state and clicks change nothing.
	 */
	public boolean[] checkedStates = null;

	public InvoiceRecord[] entries;

	public InvoiceRecord[] extraEntries = null;

	/**
	 * Inflater for this adapter's rows, taken from the activity it was created with.
	 */
	public LayoutInflater inflater = null;

	/**
	 * Parallel to entries: checking row n writes entry n - 1's id as text into slot n - 1, and
	 * unchecking writes "0".
	 */
	public String[] selectedCodes = null;

	public CheckableListAdapter5(final Activity activity, final InvoiceRecord[] entries,
			final InvoiceRecord[] extraEntries, final Resources resources, final String[] selectedCodes,
			final boolean[] checkedStates) {
		this.entries = entries;
		context = activity;
		this.extraEntries = extraEntries;
		this.checkedStates = checkedStates;
		this.selectedCodes = selectedCodes;
		inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	public class ViewHolder {
		public CheckBox checkBox;
		public TextView label;
	}

	@Override
	public int getCount() {
		// One more than the entries because of the all row; for example, 3 records give 4 rows.
		return entries.length + 1;
	}

	@Override
	public Object getItem(int position) {
		// Both the item and its id are just the row position.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public Context context = null;

	/**
	 * Only clicks on row 0 set or clear this; the other rows keep their own states.
	 */
	public boolean allSelected = false;

	public String[] getSelectedCodes() {
		// Null stands for every entry being selected.
		if (allSelected) {
			return null;
		}
		int k = 0;
		final ArrayList<String> codes = new ArrayList<String>();
		for (int j = 0; j < selectedCodes.length; j++) {
			if (selectedCodes[j].trim() != "0") {
				// k always equals the list size here, so inserting at k appends in order.
				codes.add(k, selectedCodes[j].trim());
				k++;
				// The result holds at most 16 codes; any later selections are dropped.
				if (codes.size() == 16) {
					break;
				}
			}
		}
		return (codes.toArray(new String[codes.size()]));
	}

	/**
	 * Inflates a fresh row on each call and gives it a click handler that captures this position
	 * and the row's holder, so a click restyles that same row directly.
	 */
	@Override
	public View getView(final int position, final View convertView, final ViewGroup parent) {

		final ViewHolder holder = new ViewHolder();
		View rowView = inflater.inflate(R.layout.custom_list_check_box, null);
		holder.label = (TextView) rowView.findViewById(R.id.code);

		holder.checkBox = (CheckBox) rowView.findViewById(R.id.checkBox1);
		// For example, row 2 shows entries[1] as "name - id".
		holder.label.setText(position == 0 ? context.getString(R.string.all_text) : ((entries[position - 1].name)
				+ " - " + entries[position - 1].id));
		holder.label.setTextSize(AppConstants.fontSize);
		holder.label.setTextColor(Color.BLACK);

		if (checkedStates != null) {
			if (checkedStates[position]) {
				holder.label.setBackgroundColor(ColorUtils.getColor(context, R.color.GreyForList));
				holder.checkBox.setChecked(true);
			} else {
				holder.label.setBackgroundColor(Color.WHITE);
				holder.checkBox.setChecked(false);
			}
		}

		rowView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(final View vk) {
				if (checkedStates != null) {
					// The display follows the flag: checked rows get the grey background and a
					// ticked box, unchecked rows get white and a cleared box.
					if (checkedStates[position]) {
						holder.label.setBackgroundColor(Color.WHITE);
						holder.checkBox.setChecked(false);
						checkedStates[position] = false;
						if (position != 0) {
							if (selectedCodes != null) {
								selectedCodes[position - 1] = "0";
							}
						} else {
							allSelected = false;
						}
					} else {
						holder.label.setBackgroundColor(ColorUtils.getColor(context, R.color.GreyForList));
						holder.checkBox.setChecked(true);
						checkedStates[position] = true;
						if (position != 0) {
							if (selectedCodes != null) {
								selectedCodes[position - 1] = "" + entries[position - 1].id;
							}
						} else {
							allSelected = true;
						}
					}
				}
			}
		});

		return rowView;
	}

}
