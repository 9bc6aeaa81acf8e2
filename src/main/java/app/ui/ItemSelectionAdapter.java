/*
 * Backs a checkbox list whose row 0 is an "all" entry and whose rows 1..n show the ServiceRecord
 * items, so item i sits at row i+1. Row clicks toggle checked[row] and the row tint, and write
 * either the item's id as text or "0" into selectedCodes[row-1]. Toggling row 0 sets or clears the
 * all flag instead. getSelectedCodes later reads that state back.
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
import app.model.ServiceRecord;
import app.util.ColorUtils;

import java.util.ArrayList;

public class ItemSelectionAdapter extends BaseAdapter
{

	public Context context;
	
	public ServiceRecord[] items;

	public ServiceRecord[] fc = null;

	/**
	 * Indexed by item (row minus one), while checked is indexed by row, so checked needs one more
	 * slot than selectedCodes.
	 */
	public String selectedCodes[] = null;
	public boolean[] checked = null;
	public boolean selected = false;

	public LayoutInflater inflater;

	public ItemSelectionAdapter(Activity activity, ServiceRecord[] codes, ServiceRecord[] fcodes, Resources resources, String[] c_codes, boolean[] cb)
	{
		items = codes;
		context = activity;
		fc = fcodes;
		checked = cb;

		// Without items only the all row exists, so checked and codes shrink to one slot each,
		// replacing any passed-in arrays.
		if (items==null)
		{
			checked = new boolean[1];
			checked[0] = false;
			c_codes = new String[1];
			c_codes[0] = "0";
		}

		if (fc==null)
		{
			fc = new ServiceRecord[1];
			fc[0] = new ServiceRecord();
		}

		selectedCodes = c_codes;
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	public String[] getSelectedCodes()
	{

		// When the all row is checked the caller gets null rather than a list of codes.
		if (selected) return null;

		ArrayList<String> arl = new ArrayList<>();
		int count = 0;

		for (int j=0;j<selectedCodes.length;j++)
		{
			if (selectedCodes[j].trim() != "0")
			{
				arl.add(count,selectedCodes[j].trim());
				count = count+1;
				// At most 16 codes are returned; later selections are dropped.
				if (arl.size() == 16) break;
			}
		}

		return arl.toArray(new String[arl.size()]);
	}


	/**
	 * Counts the all row on top of the items, e.g. 3 items give 4 rows.
	 */
	public int getCount() {
		if (items == null)
		{
			return 1;
		}
		
		return items.length+1;
	}

	
	public Object getItem(int position)
	{
		return position;
	}
	
	public long getItemId(int position)
	{
		return position;
	}

	public View getView(final int position, View convertView, ViewGroup parent)
	{
		// A new holder and row are made on each call and the click listener captures them, so a
		// toggle tints just this row.
		final Holder holder = new Holder();
		View rowView;
		rowView = inflater.inflate(R.layout.custom_list_check_box,null);
		holder.code = rowView.findViewById(R.id.code);
		holder.checkBox = rowView.findViewById(R.id.checkBox1);

		holder.code.setText( (position == 0) ? context.getString(R.string.all_text) : items[position-1].name + " - " + items[position-1].id);
		holder.code.setTextSize(AppConstants.fontSize);
		holder.code.setTextColor(Color.BLACK);

		// With a null checked array rows keep the layout's look and clicks change nothing.
		if (checked != null)
		{
			if ((checked[position] == true))
			{
				holder.code.setBackgroundColor(ColorUtils.getColor(context, R.color.GreyForList));
				holder.checkBox.setChecked(true);
			}
			else
			{
				holder.code.setBackgroundColor(Color.WHITE);
				holder.checkBox.setChecked(false);
			}
		}
			
		rowView.setOnClickListener(new View.OnClickListener()
		{
				@Override
				public void onClick(View v)
				{
					if (checked != null)
					{
						if (checked[position])
						{
							holder.code.setBackgroundColor(Color.WHITE);
							holder.checkBox.setChecked(false);
							checked[position] = false;
							if (items == null) 
							{
								selected = false;
							}
							else
							{
								if (position != 0)
								{
									if (selectedCodes != null) selectedCodes[position-1] = "0";
								}
								else
								{
									selected = false;
								}
							}
						}
						else
						{
							holder.code.setBackgroundColor(ColorUtils.getColor(context, R.color.GreyForList));
							holder.checkBox.setChecked(true);
							checked[position] = true;
							
							if (items == null)
							{
								selected = true;
							}
							else
							{
								if (position != 0)
								{
									// Row 3 with items[2].id 42 stores "42" in selectedCodes[2].
									if (selectedCodes != null) selectedCodes[position-1] = new StringBuilder().append("").append(items[position-1].id).toString();
								}
								else
								{
									selected = true;
								}
							}
						}
					}
				}
			});
		return rowView;
	}

	public class Holder
	{
		public TextView code;
		public CheckBox checkBox;
	}

}
