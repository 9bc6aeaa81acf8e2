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
import com.mycompany.mycuteapp.InvoiceActivity;

import java.util.List;

import app.config.AppConstants;
import app.model.Login;

/**
 * Adapter over Login rows; each row shows the user value, with unsaved rows on a white background.
 */
public class InvoiceAdapter extends BaseAdapter{
	
	// class for holding a list row
	public class InvoiceItemHolder{
		public TextView textView;
	}
	
	public Login[] items = null;
	public InvoiceItemHolder holders[] = null;
	public Context context = null;
	/**
	 * Inflater for this adapter's rows, taken from the activity it was created with.
	 */
	public LayoutInflater inflater = null;
	
	public InvoiceAdapter(InvoiceActivity a, Resources r, List loginItems) {
		//Retrieve context
		this.context = a;

		//Copy the list items into an array
		if(
				loginItems == null ||
				loginItems.size() <= 0
		){
			// Null or empty input leaves both arrays null, and getCount then returns 0.
			items = null;
			holders = null;
		}else{
			items = new Login[loginItems.size()];
			holders = new InvoiceItemHolder[loginItems.size()];
			// toArray fills the array passed in, because it already matches the list size.
			items = (Login[]) loginItems.toArray(items);
		}
		
		//List item layout inflater
		inflater = (LayoutInflater)context.getSystemService
				(Activity.LAYOUT_INFLATER_SERVICE);
		return;
	}
	
    @Override
    public int getCount() {
	      return (items == null) ? 0 : items.length;
    }

    @Override
    public Object getItem(int position) {
	      return position;
	}
	
    @Override
    public long getItemId(int position) {
	      return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		//Create text view to hold invoice item information
		InvoiceItemHolder itemHolder = new InvoiceItemHolder();
		
		//Inflate list item layout
		View listItem = inflater.inflate(
				R.layout.custom_list, null);
	    
		//Configure TextView
		itemHolder.textView = (TextView) listItem.findViewById(R.id.tv);
		// A null user is shown as the text "null".
		itemHolder.textView.setText(""+items[position].user);
		//Configure text size
		itemHolder.textView.setTextSize(AppConstants.fontSize);
		itemHolder.textView.setTextColor(Color.BLACK);
		
		//Store item in holder
		holders[position] = itemHolder;
	    
	    //White background for items not marked as saved
		if(items != null)
			if(items[position].saved == false)
				itemHolder.textView.setBackgroundColor(Color.WHITE);
		
		// Every call inflates a new view, so a saved row never keeps a white background from an
		// earlier row.
		return listItem;
	}
}
