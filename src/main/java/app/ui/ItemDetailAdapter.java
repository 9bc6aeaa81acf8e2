/*
 * List adapter that shows each invoice record as one text row in a layout chosen by mode, and
 * tints rows whose id appears in a highlight array green. The customer id label and inflater are
 * fetched once in the constructor and reused by every getView call. Mode is fixed at construction,
 * so changing the layout needs a new adapter.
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
import app.model.InvoiceRecord;
import com.abillcompany.abilldemo.R;

public class ItemDetailAdapter extends BaseAdapter {

    public Context context;
    public InvoiceRecord[] items;
    public int mode = 0;
    public InvoiceRecord[] highlights = null;
    /**
     * Inflater for this adapter's rows, taken from the activity it was created with.
     */
    public LayoutInflater inflater = null;
    public Resources r = null;
    public String custIdStr = "";


    public ItemDetailAdapter(Activity a,
                             InvoiceRecord[] items, InvoiceRecord[] highlights,
                             Resources r, int mode) {
        this.items = items;
        context = a;
        this.highlights = highlights;
        this.mode = mode;
        // A null highlight array is replaced by one fresh InvoiceRecord, so getView can read
        // highlights.length.
        if (highlights == null) {
            this.highlights = new InvoiceRecord[1];
            this.highlights[0] = new InvoiceRecord();
        }
        this.r = r;
        custIdStr = context.getString(R.string.customer_id);
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return items.length;
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself, not the record, so callers must index items with it.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        // Each call inflates a new row; convertView is ignored.
        View vi = inflater.inflate(R.layout.custom_list, null);

        TextView tv = (TextView) vi.findViewById(R.id.tv);

        StringBuilder sb;
        // Mode 1 shows number - id. Mode 2 adds the customer_id label and customerId. Mode 3 also
        // adds the time it was made on a new line. Any other mode leaves the text unset.
        if (mode == 1) {
            sb = new StringBuilder();
            // In mode 1 a name "A" with id 12 gives "A - 12"; mode 3 puts a line break before
            // timeStamp.
            sb.append(items[position].name).append(" - ").
                    append(items[position].id);
            tv.setText(sb.toString());
        } else if (mode == 2) {
            sb = new StringBuilder();
            sb.append(items[position].name).append(" - ").
                    append(items[position].id).append(" - ")
                    .append(custIdStr).append(" - ").append(items[position].customerId);
            tv.setText(sb.toString());
        } else if (mode == 3) {
            sb = new StringBuilder();
            sb.append(items[position].name).append(" - ").
                    append(items[position].id).append(" - ")
                    .append(custIdStr).append(" - ").append(items[position].customerId).append(" - \n")
                    .append(items[position].timeStamp);
            tv.setText(sb.toString());
        }
        tv.setTextSize(AppConstants.fontSize);

        tv.setTextColor(Color.BLACK);
        // Any highlight with the row's id gives the green background when Resources were supplied;
        // other rows keep the layout's default.
        for (int i = 0; i < highlights.length; i++) {
            if (highlights != null && (items[position].id == highlights[i].id)) {
                if (r != null) {
                    tv.setBackgroundColor(r.getColor(R.color.lightestcoolestTransGreen));
                }
            }
        }
        return vi;
    }
}
