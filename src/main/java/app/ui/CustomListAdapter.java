/*
 * Adapts an array of ServiceRecord into list rows, each a single TextView whose text depends on
 * displayMode (1, 2 or 3) and whose background is tinted when its record's id matches an id in
 * selectedItems. Labels for the customer and request ids are read from string resources once, in
 * the constructor.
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
import app.model.ServiceRecord;

import com.abillcompany.abilldemo.R;

public class CustomListAdapter extends BaseAdapter {
    public LayoutInflater inflater;
    public ServiceRecord[] selectedItems = null;
    public Resources resources = null;
    public ServiceRecord[] items;
    public int displayMode = 0;
    public Context context;
    public String customerIdLabel = "";
    public String requestIdLabel = "";

    public CustomListAdapter(Activity context, ServiceRecord[] items, ServiceRecord[] selectedItems, Resources resources,
                             int displayMode) {
        this.items = items;
        this.context = context;
        this.selectedItems = selectedItems;
        this.displayMode = displayMode;

        // A null selection is replaced by a one-element array holding a fresh ServiceRecord, so
        // the loop in getView can read its length.
        if (this.selectedItems == null) {
            this.selectedItems = new ServiceRecord[1];
            this.selectedItems[0] = new ServiceRecord();
        }
        this.resources = resources;
        this.customerIdLabel = this.context.getString(R.string.customer_id);
        this.requestIdLabel = this.context.getString(R.string.sales_service_request_id);

        // Each adapter keeps its own inflater.
        inflater = (LayoutInflater) this.context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return items.length;
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself, not the ServiceRecord at it.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new row is inflated on every call and convertView is never reused, so a tint set for
        // one record cannot carry over to another row.
        View vi = inflater.inflate(R.layout.custom_list, null);

        TextView text = (TextView) vi.findViewById(R.id.tv);

        // Any displayMode other than 1, 2 or 3 leaves the layout's own text; mode 2 joins the
        // request label and id with a space, while mode 3 uses ' - ' and adds the timestamp on a
        // new line.
        if (displayMode == 1) {
            text.setText(items[position].name + " - " + items[position].id);
        } else if (displayMode == 2) {
            text.setText("" + items[position].name + " - " + items[position].id + " - " + customerIdLabel + " - " +
                    items[position].customerId + " - " + requestIdLabel + " " + items[position].requestId);
        } else if (displayMode == 3) {
            text.setText("" + items[position].name + " - " + items[position].id + " - " + customerIdLabel + " - " +
                    items[position].customerId + " - " + requestIdLabel + " - " + items[position].requestId + " - \n" +
                    items[position].timeStamp);
        }
        text.setTextSize(AppConstants.fontSize);
        text.setTextColor(Color.BLACK);

        // Ids are compared with ==; a row is tinted if any selected record matches, and no tint is
        // applied when resources is null.
        for (int i = 0; i < selectedItems.length; ++i) {
            if (selectedItems != null && items[position].id == selectedItems[i].id) {
                if (resources != null) {
                    text.setBackgroundColor(resources.getColor(R.color.lightestcoolestTransRed));
                }
            }
        }

        return vi;
    }
}
