/*
 * List adapter that shows customer names with a checkbox and lets the user toggle each row by
 * tapping it. It writes into three parallel arrays supplied by the caller, checked, names and
 * values, all indexed by row position. The caller holds the same array references and reads the
 * selections from them. A checked row is shaded grey and stores the customer's id and name, while
 * an unchecked row is white and stores "0" and an empty string.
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
import app.model.CustomerRecord;
import app.util.ColorUtils;
import app.util.StringUtils;
import com.abillcompany.abilldemo.R;

public class CheckableListAdapter4 extends BaseAdapter {
    /**
     * Customers shown one per row, and the row count returned by getCount.
     */
    public CustomerRecord[] data = null;
    public Context context = null;
    /**
     * Inflater for this adapter's rows, taken from the activity it was created with.
     */
    public LayoutInflater inflater = null;
    /**
     * Caller-owned toggle state; it must be at least as long as data, and when it is null rows are
     * drawn without setting the checkbox and taps do nothing.
     */
    public boolean[] checked = null;
    /**
     * Caller-owned id strings per row; when this is non-null, values must also be non-null and at
     * least as long as data.
     */
    public String[] names = null;
    public String[] values = null;
    public boolean disabled = false;

    /**
     * The arrays are kept by reference, not copied, so toggles made here are visible to the
     * caller.
     */
    public CheckableListAdapter4(Activity a, CustomerRecord[] customers, Resources res, String[] n, String[] val, boolean[] ch) {
        data = customers;
        context = a;
        checked = ch;
        names = n;
        values = val;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public int getCount() {
        return data.length;
    }

    public Object getItem(int position) {
        // The position itself is returned as the item, not the CustomerRecord.
        return position;
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = new ViewHolder();
        // A new row is inflated on every call and convertView is ignored, so no recycled row can
        // carry an old checkbox state.
        View vi = inflater.inflate(R.layout.custom_list_check_box, null);

        holder.label = (TextView) vi.findViewById(R.id.code);
        holder.checkBox = (CheckBox) vi.findViewById(R.id.checkBox1);

        holder.label.setText(data[position].name);

        holder.label.setTextSize(AppConstants.fontSize);
        holder.label.setTextColor(Color.BLACK);

        if (checked != null) {
            if (checked[position]) {
                holder.label.setBackgroundColor(ColorUtils.getColor(context, R.color.GreyForList));
                holder.checkBox.setChecked(true);
            } else {
                holder.label.setBackgroundColor(Color.WHITE);
                holder.checkBox.setChecked(false);
            }
        }

        vi.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (checked == null) {
                    return;
                }
                if (checked[position]) {
                    holder.label.setBackgroundColor(Color.WHITE);
                    holder.checkBox.setChecked(false);
                    checked[position] = false;

                    // Unchecking resets the pair to "0" and "" rather than null.
                    if (names != null) {
                        names[position] = "0";
                        values[position] = "";
                    }
                } else {
                    holder.label.setBackgroundColor(ColorUtils.getColor(context, R.color.GreyForList));
                    holder.checkBox.setChecked(true);
                    checked[position] = true;

                    if (names != null) {
                        // The id is stored as decimal text: a customer with id 42 named Ann gives
                        // names "42" and values "Ann".
                        names[position] = StringUtils.newBuilder("").append(data[position].id).toString();
                        values[position] = data[position].name;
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
