/*
 * Adapter that shows an array of VariantRecord as rows of custom_list, one text view each. mode
 * picks the row format: 1 writes the id followed by the label in parentheses, 2 writes the label
 * alone, and 3 writes the label on the fonttextcolor1 background. The label is a string resource
 * for records with non-zero application, and the record's name otherwise. Rows whose id matches
 * any record in selectedItems get the fonttextcolor background.
 */
package app.ui;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import app.config.AppConstants;
import app.model.VariantRecord;

import com.abillcompany.abilldemo.R;

public class ItemListAdapter3 extends BaseAdapter {
    public VariantRecord[] items;
    public Context context;
    /**
     * Scratch text reused across getView calls; only mode 1 writes it, and it rebuilds it for each
     * row.
     */
    public String prefix = "";
    public VariantRecord[] selectedItems = null;
    /**
     * Row format, read on every getView call: 1, 2 or 3.
     */
    public int mode = 0;
    public Resources resources = null;

    public LayoutInflater inflater = null;

    public ItemListAdapter3(Activity activity, VariantRecord[] items,
                            VariantRecord[] applyItems, Resources res, int mode)

    {

        this.items = items;

        context = activity;

        this.selectedItems = applyItems;
        // Without applyItems, selectedItems is a one-element array holding a new VariantRecord.
        if (applyItems == null) {
            // The one-element placeholder means the selection loop in getView never faces a null
            // array. An item with the same id as this new record is still highlighted.
            this.selectedItems = new VariantRecord[1];
            this.selectedItems[0] = new VariantRecord();
        }
        this.mode = mode;
        this.resources = res;
        // Each adapter keeps its own inflater.
        inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

    }

    @Override
    public int getCount() {
        // The row count follows items.length, so items must not be null.
        return items.length;
    }

    @Override
    public Object getItem(int position) {
        // Returns the position, not the record; callers look the record up in items themselves.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public class ViewHolder {
        public TextView textView;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder = null;

        View rowView = null;

        switch (mode) {

            case 1:
                holder = new ViewHolder();

                rowView = inflater.inflate(R.layout.custom_list, parent, false);

                holder.textView = (TextView) rowView.findViewById(R.id.tv);

                // Example: id 12 with application 0 and name Tax gives the text 12 (Tax).
                prefix = items[position].id + " (";

                if (items[position].application != 0) {
                    // resId is narrowed to int for the resource lookup; a missing resource makes
                    // getString throw Resources.NotFoundException.
                    prefix += resources.getString((int) items[position].resId);

                    // Only records with non-zero application and one of these five ids are struck
                    // through with a red shadow; named records never are.
                    if (items[position].id == 8 ||
                            items[position].id == 21 ||
                            items[position].id == 26 ||
                            items[position].id == 27 ||
                            items[position].id == 29
                            ) {
                        // The strike-through flag is ORed in, so paint flags already set on the
                        // view survive.
                        holder.textView.setPaintFlags(holder.textView.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                        holder.textView.setShadowLayer(2, -1, 1, Color.RED);
                    }

                } else {
                    prefix += items[position].name;
                }

                prefix += ")";

                holder.textView.setText("" + prefix);
                break;

            case 2:
                holder = new ViewHolder();
                rowView = inflater.inflate(R.layout.custom_list, parent, false);

                holder.textView = (TextView) rowView.findViewById(R.id.tv);

                // Same label rules as mode 1, without the id prefix.
                if (items[position].application != 0) {
                    holder.textView.setText(resources.getString((int) items[position].resId));

                    if (items[position].id == 8 ||
                            items[position].id == 21 ||
                            items[position].id == 26 ||
                            items[position].id == 27 ||
                            items[position].id == 29
                            ) {
                        holder.textView.setPaintFlags(holder.textView.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                        holder.textView.setShadowLayer(2, -1, 1, Color.RED);
                    }

                } else {
                    holder.textView.setText(items[position].name);
                }

                break;
            case 3:
                holder = new ViewHolder();
                rowView = inflater.inflate(R.layout.custom_list, parent, false);

                holder.textView = (TextView) rowView.findViewById(R.id.tv);

                if (items[position].application != 0) {
                    holder.textView.setText(resources.getString((int) items[position].resId));

                    if (items[position].id == 8 ||
                            items[position].id == 21 ||
                            items[position].id == 26 ||
                            items[position].id == 27 ||
                            items[position].id == 29
                            ) {
                        holder.textView.setPaintFlags(holder.textView.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                        holder.textView.setShadowLayer(2, -1, 1, Color.RED);
                    }

                } else {
                    holder.textView.setText(items[position].name);
                }

                // The selection colour set after the switch can replace this mode 3 background.
                holder.textView.setBackgroundColor(resources.getColor(R.color.fonttextcolor1));
                break;
        }

        // Size and white text apply to every mode after its row is built.
        holder.textView.setTextSize(AppConstants.fontSize);

        holder.textView.setTextColor(Color.WHITE);

        // Selection is checked last, so its background wins over mode 3's. Several matching
        // entries just set the same colour again.
        for (int i = 0; i < selectedItems.length; i++) {
            if (selectedItems != null) {
                if (items[position].id == selectedItems[i].id) {
                    // Without resources, no row is highlighted.
                    if (resources != null)
                        holder.textView.setBackgroundColor(resources.getColor(R.color.fonttextcolor));
                }
            }
        }
        return rowView;
    }

}
