/*
 * Backs a checkbox list with a leading "All" row followed by one row per customer. Clicking a row
 * toggles its flag in the caller's checked array. For a customer row, the click also writes that
 * customer's id as text into labels, or "0" when unchecked. For the All row, it toggles
 * allSelected instead. getSelectedLabels then turns this state into the list of chosen ids, or
 * null when All is checked.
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

import java.util.ArrayList;

import app.config.AppConstants;
import app.db.BillingDatabaseHelper;
import app.model.CustomerRecord;
import app.util.ColorUtils;
import app.util.StringUtils;

public class CheckableListAdapter3 extends BaseAdapter {
    /**
     * Inflater for this adapter's rows, taken from the activity it was created with.
     */
    public LayoutInflater inflater = null;
    public CustomerRecord[] items = null;
    /**
     * One flag per row, indexed by row position, so it needs items.length + 1 entries. The array
     * is the caller's and clicks change it in place.
     */
    public boolean[] checked = null;
    public CustomerRecord[] allItems = null;
    /**
     * One entry per customer, indexed by row position minus one; "0" marks an unchecked customer.
     */
    public String[] labels = null;
    public boolean allSelected = false;
    public Context context;

    public CheckableListAdapter3(Activity activity, CustomerRecord[] items, CustomerRecord[] allItems, Resources rsrcs, String[] labels, boolean[] checked) {
        this.items = items;
        this.context = activity;
        this.allItems = allItems;
        this.checked = checked;
        this.labels = labels;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * Returns null when All is checked. Otherwise it returns the trimmed labels other than "0", in
     * order, capped at 16. Example: {"0", " 17", "23"} gives {"17", "23"}. Every entry must be
     * non-null, since each one is trimmed.
     */
    public String[] getSelectedLabels() {
        if (allSelected) {
            return null;
        }
        ArrayList<String> selectedVariants = new ArrayList<String>();
        int j = 0;
        for (int i = 0; i < labels.length; i++) {
            if ("0".equals(labels[i].trim())) {
                continue;
            } else {
                // j always equals the list size at this point, so this insert appends.
                selectedVariants.add(j, labels[i].trim());
                j++;
                int size = selectedVariants.size();
                int dbVersion = BillingDatabaseHelper.databaseVersion;
                // at most 16 labels are returned
                if (size == 16) {
                    break;
                }
            }
        }
        return selectedVariants.toArray(new String[selectedVariants.size()]);
    }

    @Override
    public int getCount() {
        // One more row than there are customers, to make room for the leading All row.
        return items.length + 1;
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
    public View getView(final int position, View convertView, ViewGroup parent) {
        View vi = null;
        final CheckHolder holder = new CheckHolder();


        // A new row is inflated on every call and convertView is not used, so each row gets its
        // own holder and a listener bound to this position.
        vi = inflater.inflate(R.layout.custom_list_check_box, null);

        holder.label = (TextView) vi.findViewById(R.id.code);
        holder.checkBox = (CheckBox) vi.findViewById(R.id.checkBox1);


        if (position == 0) {
            holder.label.setText(context.getString(R.string.all_text));
        } else {
            // Customer rows are shifted by one because row 0 is the All row.
            holder.label.setText(items[position - 1].name);
        }
        holder.label.setTextSize(AppConstants.fontSize);
        holder.label.setTextColor(Color.BLACK);

        // With no checked array, rows keep the layout's default look and clicks change nothing.
        if (this.checked != null) {
            if (checked[position]) {
                holder.label.setBackgroundColor(ColorUtils.getColor(context, R.color.GreyForList));
                holder.checkBox.setChecked(true);
            } else {
                holder.label.setBackgroundColor(Color.WHITE);
                holder.checkBox.setChecked(false);
            }
        }

        vi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (checked != null) {
                    // Unchecking a customer row whitens it and sets its label to "0", so
                    // getSelectedLabels skips it. Unchecking All only clears allSelected.
                    if (checked[position] == true) {
                        holder.label.setBackgroundColor(Color.WHITE);
                        holder.checkBox.setChecked(false);
                        checked[position] = false;
                        if (position == 0) {
                            allSelected = false;
                        } else {
                            if (labels != null) {
                                labels[position - 1] = "0";
                            }

                        }
                    } else {
                        // Checking greys the row and stores the customer id as its label. Checking
                        // All sets allSelected, which makes getSelectedLabels return null, and
                        // leaves the other rows' flags as they are.
                        holder.label.setBackgroundColor(ColorUtils.getColor(context, R.color.GreyForList));
                        holder.checkBox.setChecked(true);
                        checked[position] = true;
                        if (position == 0) {
                            allSelected = true;
                        } else {
                            if (labels != null) {
                                String temp = StringUtils.newBuilder("").append(items[position - 1].id).toString();
                                labels[position - 1] = temp;
                            }

                        }
                    }

                }
            }
        });
        return vi;
    }

    public class CheckHolder {
        public TextView label;
        public CheckBox checkBox;
    }
}
