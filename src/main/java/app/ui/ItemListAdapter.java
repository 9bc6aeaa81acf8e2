/*
 * List adapter that shows each Caption's title in a black TextView sized by AppConstants.fontSize.
 * getView reuses a recycled row when one is passed in and takes its ItemViewHolder from the view
 * tag. Otherwise it inflates custom_list and stores a new holder in the tag, so findViewById runs
 * once per row view. The list is kept by reference, so edits to it appear after
 * notifyDataSetChanged.
 */
package app.ui;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import app.config.AppConstants;
import app.text.layout.Caption;

import com.abillcompany.abilldemo.R;

import java.util.List;

public class ItemListAdapter extends BaseAdapter {

    public LayoutInflater inflater;
    public List<Caption> items;

    public ItemListAdapter(Context context, List<Caption> items){
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Positions double as ids, so an id follows the position rather than the item when the
        // list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ItemViewHolder holder;
        if(convertView==null){
            holder = new ItemViewHolder();
            // attachToRoot is false because the ListView adds the row itself.
            convertView = inflater.inflate(R.layout.custom_list, parent, false);
            holder.label = (TextView) convertView.findViewById(R.id.tv);
            convertView.setTag(holder);
        }else {
            holder = (ItemViewHolder) convertView.getTag();
        }
        holder.label.setText(items.get(position).title);
        holder.label.setTextSize(AppConstants.fontSize);
        holder.label.setTextColor(Color.BLACK);

        return convertView;
    }

    public static class ItemViewHolder{
        public TextView label;
    }
}
