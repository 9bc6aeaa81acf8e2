/*
 * List adapter that shows DataBasket names and shades grey every row whose id matches an entry in
 * the selected array. getView builds each row from data[position] and compares its id against
 * every selected entry. The mode value is stored, but getView does not read it.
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
import app.model.DataBasket;
import com.abillcompany.abilldemo.R;

public class HighlightListAdapter extends BaseAdapter {
    public DataBasket[] data = null;
    public Context context = null;
    /**
     * Inflater for this adapter's rows, taken from the activity it was created with.
     */
    public LayoutInflater inflater = null;
    /**
     * Entries to highlight, matched to data by id alone; null means no row is shaded.
     */
    public DataBasket[] selected = null;
    public int mode = 0;
    /**
     * Resources for the highlight colour; when this is null, matching rows are not shaded.
     */
    public Resources res = null;

    public HighlightListAdapter(Activity a, DataBasket[] values, DataBasket[] sel, Resources r, int m) {
        data = values;
        context = a;
        selected = sel;
        mode = m;
        res = r;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public int getCount() {
        return data.length;
    }

    public Object getItem(int position) {
        return position;
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        View vi = convertView;
        ItemHolder holder = null;
        // A fresh row is inflated on every call, in every mode, and convertView is not reused.
        holder = new ItemHolder();
        vi = inflater.inflate(R.layout.custom_list, parent, false);
        holder.label = (TextView) vi.findViewById(R.id.tv);
        holder.label.setText(data[position].name);
        holder.label.setTextSize(AppConstants.fontSize);
        holder.label.setTextColor(Color.BLACK);
        // The loop does not stop at the first match. With data ids {3, 8} and selected {8}, only
        // row 1 turns grey, and a row with no match keeps the layout's background.
        for (int i = 0; selected != null && i < selected.length; i++) {
            if (selected != null) {
                if (data[position].id == selected[i].id) {
                    if (res != null) {
                        holder.label.setBackgroundColor(res.getColor(R.color.GreyForList));
                    }
                }
            }
        }
        return vi;
    }

    public class ItemHolder {
        public TextView label;
    }
}
