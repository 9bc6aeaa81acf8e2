/*
 * Backs a multi-select list of logins in which row 0 is an extra "all" row and row n shows the
 * user of item n-1. A row click flips checkedStates for that row; for item rows it also writes the
 * user name or "0" into values, while row 0 toggles allSelected. getSelectedItems later reads
 * values back, or returns null when all is selected, and the adapter stores the caller's arrays,
 * not copies, so clicks change them in place.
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
import app.db.BillingDatabaseHelper;
import app.model.Login;
import app.util.ColorUtils;

import java.util.ArrayList;

public class CheckableListAdapter extends BaseAdapter {

    public Context context;
    /**
     * Indexed by row, so it needs items.length + 1 entries; when it is null, rows show no check
     * state and clicks change nothing.
     */
    public boolean[] checkedStates = null;
    public Login[] ids = null;
    /**
     * Indexed by item, one behind the row position; holds the user name for a checked item and "0"
     * for an unchecked one.
     */
    public String[] values = null;;
    public Login[] items = null;
    /**
     * Set only through row 0; toggling it leaves the other rows' states as they are.
     */
    public boolean allSelected = false;
    /**
     * Inflater for this adapter's rows, taken from the activity it was created with.
     */
    public LayoutInflater inflater = null;

    public CheckableListAdapter(Activity activity, Login[] names, Login[] IDs, Resources resource, String[] refValues, boolean[] positionStates) {
        this.items = names;
        this.context = activity;
        this.ids = IDs;
        this.checkedStates = positionStates;
        this.values = refValues;
        inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * Returns null when all is selected; otherwise it collects trimmed entries of values in order
     * and stops once sixteen have been collected.
     */
    public String[] getSelectedItems() {

        if (allSelected)
            return null;

        ArrayList<String> pick = new ArrayList<String>();
        for (int i=0, j=0; i < values.length; i++) {
            if (values[i].trim() != "0") {
                pick.add(j, values[i].trim());
                j++;

                int databaseVersion = BillingDatabaseHelper.databaseVersion;
                if (pick.size() == 16)
                    break;
            }
        }

        return pick.toArray(new String[pick.size()]);
    }

    @Override
    public int getCount() {
        // One extra row for the "all" entry at position 0.
        return (items.length + 1);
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
        // A new row is inflated on every call, so the holder and the click listener below belong
        // to this row and its position only.
        final ViewHolder holder = new ViewHolder();
        View rowView = inflater.inflate(R.layout.custom_list_check_box, null);

        holder.label = (TextView) rowView.findViewById(R.id.code);
        holder.checkBox = (CheckBox) rowView.findViewById(R.id.checkBox1);

        String name = "";

        // Row 0 takes its label from resources; other rows shift back by one into items.
        if (position == 0)
            name = context.getString(R.string.all_text);
        else
            name = items[position - 1].user;

        holder.label.setText(name);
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
            public void onClick(View v) {
                // Clicking a checked row unchecks it and stores "0" for its item; clicking an
                // unchecked row checks it and stores the user name. The colours follow: grey for
                // checked, white for unchecked.
                if (checkedStates != null) {
                    if (checkedStates[position]) {
                        holder.label.setBackgroundColor(Color.WHITE);
                        holder.checkBox.setChecked(false);

                        checkedStates[position] = false;

                        if (position != 0) {

                            if (values != null) {
                                values[position - 1] = "0";
                            }
                        } else {
                            allSelected = false;
                        }

                    } else {
                        holder.label.setBackgroundColor(ColorUtils.getColor(context, R.color.GreyForList));
                        holder.checkBox.setChecked(true);

                        checkedStates[position] = true;

                        if (position != 0) {
                            if (values != null) {
                                values[position - 1] = "" + items[position - 1].user;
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

    public class ViewHolder {
        public TextView label;
        public CheckBox checkBox;
    }
}
