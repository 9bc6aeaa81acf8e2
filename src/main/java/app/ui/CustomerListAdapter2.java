/*
 * List adapter that shows one text row per reminder, built from its title, the customer ID label
 * and its dateTime, and greys rows whose type matches a reminder in a second, excluded array. Each
 * getView call builds a new row from items; the label string is read once in the constructor.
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
import android.widget.TextView;

import app.config.AppConstants;
import app.model.Reminder;

import com.abillcompany.abilldemo.R;

public class CustomerListAdapter2 extends BaseAdapter {
	public Reminder[] excludedItems = null;
	public Resources resources = null;
	public Context context;
	public Reminder[] items;
	/**
	 * Inflater for this adapter's rows, taken from the activity it was created with.
	 */
	public LayoutInflater inflater = null;
	public String customerIdLabel = "";

	public CustomerListAdapter2(Activity mainActivity, Reminder[] _items, Reminder[] _excludedItems, Resources res,
			int list_type) {
		items = _items;
		context = mainActivity;
		excludedItems = _excludedItems;
		// With no excluded array, a one-element array holding a new Reminder is used, so getView's
		// loop always has an array to walk.
		if (excludedItems == null) {
			excludedItems = new Reminder[1];
			excludedItems[0] = new Reminder();
		}
		resources = res;
		// Read once here so getView does not look up the string for every row.
		this.customerIdLabel = context.getString(R.string.customer_id);
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		return items.length;
	}

	@Override
	public Object getItem(int position) {
		// Returns the position, not the Reminder, so callers index items on their own.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final TextView tv;
		View vi = inflater.inflate(R.layout.custom_list, null);
		tv = (TextView) vi.findViewById(R.id.tv); // title
		tv.setText(new StringBuilder("").append(items[position].title).append(" - ")
				.append(customerIdLabel).append(" ").append(items[position].dateTime).toString());
		tv.setTextSize(AppConstants.fontSize);
		tv.setTextColor(Color.BLACK);
		// Every excluded entry is checked; a type match with any of them turns the row grey, and
		// without resources no colour is set.
		for (int i = 0; i < excludedItems.length; i++) {
			if ((excludedItems) != null && items[position].type == excludedItems[i].type) {
				if (resources != null) {
					tv.setBackgroundColor(resources.getColor(R.color.GreyForList));
				}
			}
		}

		return vi;
	}

}
