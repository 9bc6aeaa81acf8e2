/*
 * Shows transactions as a list of tappable check-box rows and copies each tap into parallel arrays
 * supplied by the caller. The selected, quantities, names and ids arrays are indexed by list
 * position and must be at least as long as items. They are stored by reference, so the caller's
 * own arrays are the ones written. Tapping a row flips selected[position] and fills or clears the
 * matching quantity, name and id slots. collectSelected later reads those slots back and treats a
 * quantity of "0" as a row that was not chosen.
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

import app.util.ColorUtils;
import app.config.AppConstants;
import app.config.LookupTable;
import app.model.Transaction;
import app.util.StringUtils;

import java.util.ArrayList;

public class CheckBoxListAdapter extends BaseAdapter {
    public Context context;
    public Transaction[] items;
    /**
     * Checked state for each row. When this is null, rows get no highlight and taps change
     * nothing.
     */
    public boolean[] selected = null;
    /**
     * Quantity text for each row, where "0" means the row is not chosen. Taps update this array,
     * names and ids only when this array is non-null.
     */
    public String[] quantities = null;
    public String[] names = null;
    public long[] ids = null;
    /**
     * When true, collectSelected returns null instead of building a table.
     */
    public boolean disabled = false;
    public String customerIdLabel = "";
    public String serviceIdLabel = "";
    public LayoutInflater inflater=null;
    public CheckBoxListAdapter(Activity context, Transaction[] items, Resources resources, String[] quantities, String[] names,
                               boolean[] selected, long[] ids) {
        this.items =items;
        this.context=context;
        this.selected = selected;
        this.quantities = quantities;
        this.names = names;
        this.ids = ids;
        customerIdLabel = context.getString(R.string.customer_id);
        serviceIdLabel = context.getString(R.string.service_req_id);
        inflater = ( LayoutInflater )context.
                getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * Builds a LookupTable from the rows whose trimmed quantity is not "0", keeping them in
     * position order. Quantity strings go into the table's names field and row names go into
     * labels. Example: quantities {"2"," 0 ","5"} gives names {"2","5"}, labels from names[0] and
     * names[2], and ids from ids[0] and ids[2]. A null element in quantities or names throws.
     */
    public LookupTable collectSelected() {
        if (disabled) { return null; }
        ArrayList<String> quantityList = new ArrayList<String>();
        ArrayList<Integer> indexList = new ArrayList<Integer>();
        ArrayList<String> nameList = new ArrayList<String>();
        ArrayList<Long> idList = new ArrayList<Long>();
        LookupTable selections = new LookupTable();
        // ctr always equals the size of each list, so add(ctr, ...) appends at the end.
        int ctr = 0;
        for (int a = 0; a < this.quantities.length; a++) {
            if (!this.quantities[a].trim().equals("0")) {
                quantityList.add(ctr, this.quantities[a].trim());
                indexList.add(ctr, a);
                nameList.add(ctr,this.names[a].trim());
                idList.add(ctr,this.ids[a]);
                ctr++;
            }
        }
        String[] qty = new String[quantityList.size()];
        qty = quantityList.toArray(qty);
        selections.names = qty;

        Integer[] ints = new Integer[indexList.size()];
        ints = indexList.toArray(ints);
        String[] nms = new String[nameList.size()];
        nms = nameList.toArray(nms);
        selections.labels = nms;

        Long[] ids = new Long[idList.size()];
        ids = idList.toArray(ids);
        selections.ids = ids;

        return selections;
    }

    @Override
    public int getCount() {
        // The row count comes from items, not from the parallel arrays.
        return items.length;
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself, not the Transaction at that position.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        // A new row is inflated on every call and convertView is not used. Row state therefore
        // lives in the arrays, not in the views.
        final ViewHolder holder = new ViewHolder();
        View rowView;
        rowView = inflater.inflate(R.layout.custom_list_check_box, null);
        holder.codeView=(TextView) rowView.findViewById(R.id.code);
        holder.checkBox = (CheckBox)rowView.findViewById(R.id.checkBox1);
        // An id of 0 shows the customer label followed by the total. Any other id shows the
        // service label followed by the id. Example: note "Fix" with id 12 gives "Fix-" +
        // serviceIdLabel + " 12".
        if (items[position].id == 0) {
            holder.codeView.setText(items[position].note + "-" + customerIdLabel + " " + items[position].total);
        }
        else {
            holder.codeView.setText(items[position].note + "-" + serviceIdLabel + " " + items[position].id);
        }

        AppConstants appConstants = null;
        holder.codeView.setTextSize(appConstants.fontSize);
        holder.codeView.setTextColor(Color.BLACK);

        // Sets the highlight and check mark from selected, so a row that is drawn again matches
        // its stored state.
        if (selected != null) {
            if (selected[position]) {
                holder.codeView.setBackgroundColor(ColorUtils.getColor(context, R.color.GreyForList));
                holder.checkBox.setChecked(true);
            }
            else {
                holder.codeView.setBackgroundColor(Color.WHITE);
                holder.checkBox.setChecked(false);

            }
        }
        // The listener captures this position and this row's holder, so one tap updates both the
        // visible row and the shared arrays.
        rowView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (selected != null) {
                    if (selected[position]) {
                        // Deselecting writes the values collectSelected skips: quantity "0", an
                        // empty name and id 0.
                        holder.codeView.setBackgroundColor(Color.WHITE);
                        holder.checkBox.setChecked(false);
                        selected[position] = false;
                        if (quantities != null) {
                            quantities[position] = "0";
                            names[position] = "";
                            ids[position] = 0;
                        }
                    }
                    else {
                        holder.codeView.setBackgroundColor(ColorUtils.getColor(context, R.color.GreyForList));
                        holder.checkBox.setChecked(true);
                        selected[position] = true;
                        if (quantities != null) {
                            // Selecting copies the transaction's total as text, plus its note and
                            // id, so collectSelected will include this row.
                            quantities[position] = StringUtils.newBuilder("").append(items[position].total).toString();
                            names[position] = items[position].note;
                            ids[position] = items[position].id;
                        }
                    }
                }
            }
        });
        return rowView;
    }

    public class ViewHolder {
        public TextView codeView;
        public CheckBox checkBox;
    }

}
