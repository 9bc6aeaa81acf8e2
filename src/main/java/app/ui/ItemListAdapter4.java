/*
 * Shows one text row per customer. The mode picks which field is displayed, and the customer's
 * colorId picks the text style. Rows whose id matches any customer in the selected array get a
 * grey background. The adapter only reads the arrays it is given.
 */
package app.ui;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.abillcompany.abilldemo.R;

import app.config.AppConstants;
import app.model.CustomerRecord;

public class ItemListAdapter4 extends BaseAdapter {
    public CustomerRecord[] items = null;
    /**
     * Customers to mark in the list, matched against items by id only.
     */
    public CustomerRecord[] selected = null;
    /**
     * Inflater for this adapter's rows, taken from the activity it was created with.
     */
    public LayoutInflater inflater = null;
    public Context context;
    /**
     * 1 shows the id, 2 the name, 3 the phone, 4 the email, and 5 the name followed by the id in
     * parentheses.
     */
    public int mode = 0;
    public Resources resources = null;

    public ItemListAdapter4(Activity activity, CustomerRecord[] items, CustomerRecord[] theSelection, Resources rsrcs, int md) {
        this.items = items;
        this.context = activity;
        this.selected = theSelection; //use this to show where the current selection is
        this.mode = md;
        this.resources = rsrcs;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return items.length;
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
        View vi = convertView;
        ViewHolder holder = null;

        // Each mode inflates a new row. Only modes 1 to 5 create the holder that the styling below
        // relies on, so mode must be one of them.
        if (mode == 1) {
            holder = new ViewHolder();
            vi = inflater.inflate(R.layout.custom_list, parent, false);
            holder.textView = (TextView) vi.findViewById(R.id.tv);
            holder.textView.setText("" + items[position].id);

        } else if (mode == 2) {
            holder = new ViewHolder();
            vi = inflater.inflate(R.layout.custom_list, parent, false);
            holder.textView = (TextView) vi.findViewById(R.id.tv);
            holder.textView.setText(items[position].name);

        } else if (mode == 3) {
            holder = new ViewHolder();
            vi = inflater.inflate(R.layout.custom_list, parent, false);
            holder.textView = (TextView) vi.findViewById(R.id.tv);
            holder.textView.setText(items[position].phone);

        } else if (mode == 4) {
            holder = new ViewHolder();
            vi = inflater.inflate(R.layout.custom_list, parent, false);
            holder.textView = (TextView) vi.findViewById(R.id.tv);
            holder.textView.setText(items[position].email);

        } else if (mode == 5) {
            holder = new ViewHolder();
            vi = inflater.inflate(R.layout.custom_list, parent, false);
            holder.textView = (TextView) vi.findViewById(R.id.tv);
            // Example: name "Ann" with id 7 shows "Ann (7)".
            holder.textView.setText(items[position].name + " (" + items[position].id + ")");

        }

        // colorId 1 to 4 give bold text with a matching shadow: red, blue, dark green text with a
        // green shadow, and black. Zero or any other value gives plain black text. Every case sets
        // the shared font size.
        if (items[position].colorId != 0) //for high-lighting
        {
            if (items[position].colorId == 1) {
                holder.textView.setTextSize(AppConstants.fontSize);
                holder.textView.setTypeface(null, Typeface.BOLD);
                holder.textView.setTextColor(Color.RED);
                holder.textView.setShadowLayer(2, -1, 1, Color.RED);
            } else if (items[position].colorId == 2) {
                holder.textView.setTextSize(AppConstants.fontSize);
                holder.textView.setTypeface(null, Typeface.BOLD);
                holder.textView.setTextColor(Color.BLUE);
                holder.textView.setShadowLayer(2, -1, 1, Color.BLUE);
            } else if (items[position].colorId == 3) {
                holder.textView.setTextSize(AppConstants.fontSize);
                holder.textView.setTypeface(null, Typeface.BOLD);
                holder.textView.setTextColor(Color.parseColor("#1B751F"));
                holder.textView.setShadowLayer(2, -1, 1, Color.GREEN);
            } else if (items[position].colorId == 4) {
                holder.textView.setTextSize(AppConstants.fontSize);
                holder.textView.setTypeface(null, Typeface.BOLD);
                holder.textView.setTextColor(Color.BLACK);
                holder.textView.setShadowLayer(2, -1, 1, Color.BLACK);
            } else {
                holder.textView.setTextSize(AppConstants.fontSize);
                holder.textView.setTextColor(Color.BLACK);
            }
        } else {
            holder.textView.setTextSize(AppConstants.fontSize);
            holder.textView.setTextColor(Color.BLACK);
        }

        // selected must be non-null, as the loop reads its length. Any matching entry greys the
        // row, and when resources is null no background is set.
        for (int i = 0; i < selected.length; i++)         //Iterate over the selected items
        {
            if (selected != null && items[position].id == selected[i].id) //if has match
            {
                if (resources != null) {
                    holder.textView.setBackgroundColor(resources.getColor(R.color.GreyForList));
                }
            }
        }
        return vi;
    }

    public class ViewHolder {
        public TextView textView;
    }
}
