/*
 * Adapts an array of Transaction records to single-text rows, formatting each row by mode and
 * tinting rows whose id matches an id in the selection array. The constructor stores the inputs,
 * substitutes a one-element array holding a fresh Transaction when no selection is given, and
 * reads the customer label once so every row reuses it.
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

import com.abillcompany.abilldemo.R;

import app.config.AppConstants;
import app.model.Transaction;

public class CustomerListAdapter extends BaseAdapter
{
	public Context context;
	public Transaction[] customers;
	public LayoutInflater inflater;

	public String customerLabel = "";
	public int mode = 0;
	public Transaction[] selectedCustomers = null;
	public Resources resources = null;


	/**
	 * The first array becomes the displayed rows and the second the highlight set.
	 */
	public CustomerListAdapter(Activity activity, Transaction[] selectedCodes, Transaction[] customerCodes, Resources res, int mode)
	{
		customers = selectedCodes;
		context = activity;
		selectedCustomers = customerCodes;
		this.mode  = mode;
		
		if (selectedCustomers==null)
		{
			selectedCustomers = new Transaction[1];
			selectedCustomers[0] = new Transaction();
		}
		
		resources = res;

		customerLabel = context.getString(R.string.customer_id);

		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	public int getCount()
	{	
		return customers.length;
	}

	/**
	 * Returns the position itself, not the record.
	 */
	public Object getItem(int position)
	{
		return position;
	}
	
	public long getItemId(int position)
	{
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent)
	{
		View rowView;
		
		// A fresh row is inflated on every call; convertView is never reused.
		rowView = inflater.inflate(R.layout.custom_list, null);
		TextView code = (TextView) rowView.findViewById(R.id.tv);

		// Mode 1 gives "id - total" and mode 2 gives "id - label total"; any other mode leaves the
		// layout's own text.
		if (mode == 1)
		{
			code.setText(customers[position].id + " - " + customers[position].total);
		}
		else if (mode == 2)
		{
			code.setText(new StringBuilder().append("").append(customers[position].id).append(" - ").append(customerLabel).append(" ").append(customers[position].total).toString());
		}
	
		code.setTextSize(AppConstants.fontSize);
		code.setTextColor(Color.BLACK);

		for (int i=0;i<selectedCustomers.length;i++)
		{
			if (selectedCustomers != null)
			{
				if (customers[position].id == selectedCustomers[i].id)
				{
					// With null resources no row is ever tinted.
					if (resources != null)
					code.setBackgroundColor(resources.getColor(R.color.lightestcoolestTransBlue));
				}
			}
		}

		return rowView;
	}

}
