/*
 * List adapter that shows each payment as one text row and tints rows whose id appears in a
 * highlight array. The row text joins the payment's id, memo, the customer id label and quantity,
 * and the background depends on the matching highlight's status. The label and inflater are
 * fetched once in the constructor and reused by every getView call.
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
import app.model.Payment;
import com.abillcompany.abilldemo.R;

public class CustomerItemAdapter extends BaseAdapter {

    public Context context;
    public Payment[] items;
    public Payment[] highlights = null;
    /**
     * Inflater for this adapter's rows, taken from the activity it was created with.
     */
    public LayoutInflater inflater = null;
    public Resources r = null;
    public String custIdStr = "";


    public CustomerItemAdapter(Activity a, Payment[] items, Payment[] highlights, Resources r) {
        this.items = items;
        context = a;
        this.highlights = highlights;
        // A null highlight array is replaced by one fresh Payment, so getView can read
        // highlights.length.
        if (highlights == null) {
            this.highlights = new Payment[1];
            this.highlights[0] = new Payment();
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
        // Returns the position itself, not the Payment, so callers must index items with it.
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
        StringBuilder sb = new StringBuilder();

        // For id 7, memo "x" and quantity 3 the text reads "7 (x) - " followed by the label, a
        // space and 3.
        sb.append(items[position].id).append(" (").append(items[position].memo)
                .append(") - ").append(custIdStr).append(" ").append(items[position].quantity);
        tv.setText(sb.toString());
        tv.setTextSize(AppConstants.fontSize);

        tv.setTextColor(Color.BLACK);
        // Every highlight is checked, so when two share the row's id the later one's color wins;
        // statuses other than 1, 2 and 3, or a null Resources, leave the default background.
        for (int i = 0; i < highlights.length; i++) {
            if (highlights != null && (items[position].id == highlights[i].id)) {
                if (r != null) {
                    if (highlights[i].status == 3) {
                        tv.setBackgroundColor(r.getColor(R.color.GreyForList));
                    } else if (highlights[i].status == 1)
                        tv.setBackgroundColor(r.getColor(R.color.lightestcoolestTransRed));
                    else if (highlights[i].status == 2) {
                        tv.setBackgroundColor(r.getColor(R.color.lightestcoolestTransBlue));
                    }
                }
            }
        }
        return vi;
    }
}
