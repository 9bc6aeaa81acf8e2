/*
 * Adapts a list of Login records to rows that show each user in black text. The constructor copies
 * the list into the items array and sizes holders to match; both stay null for a null or empty
 * list, and getCount then reports zero. getView inflates a fresh row on every call without using
 * convertView, and stores each row's holder in holders by position.
 */
package app.ui;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.abillcompany.abilldemo.R;
import com.mycompany.mycuteapp.BusinessInsightActivity;

import app.config.AppConstants;
import app.model.Login;

import java.util.List;

public class BusinessInsightListAdapter extends BaseAdapter {
    public Context context;
    public Login[] items = null;
    /**
     * One slot per item, filled by getView with the holder of the last row built for that
     * position.
     */
    public ItemViewHolder[] holders = null;
    public class ItemViewHolder {
        public TextView textView;
    }
    /**
     * Inflater for this adapter's rows, taken from the activity it was created with.
     */
    public LayoutInflater inflater = null;

    public BusinessInsightListAdapter(BusinessInsightActivity hostActivity, Resources promo_data, List<Login> list) {
        context = hostActivity;
        int len = 0;
        if(list != null && (len = list.size()) > 0){
            items = new Login[len];
            holders = new ItemViewHolder[len];
            items = list.toArray(items);
        }
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }
    @Override
    public int getCount() {
        return items == null? 0: items.length;
    }
    @Override
    public Object getItem(int position) {
        // Returns the position itself, as getItemId does, not the Login at that position.
        return position;
    }
    @Override
    public long getItemId(int position) {
        return position;
    }
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ItemViewHolder holder = new ItemViewHolder();
        View rowView;
        rowView = inflater.inflate(R.layout.custom_list, null);
        holder.textView = (TextView) rowView.findViewById(R.id.tv);
        holder.textView.setText(new StringBuilder().append("").append(items[position].user).toString());
        holder.textView.setTextSize(AppConstants.fontSize);
        holder.textView.setTextColor(Color.BLACK);
        holders[position] = holder;
        // Only rows whose Login is not saved get a white background; saved rows keep the layout's
        // background.
        if(items != null && !items[position].saved) holder.textView.setBackgroundColor(Color.WHITE);
        return rowView;
    }
}
