/*
 * Lists an array of Settings2 entries, each row showing the entry's lastBackup as black text at
 * the app's configured font size. Rows whose lastBackup equals, by ==, that of any entry in the
 * excluded array get a grey background when resources are available.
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

import com.abillcompany.abilldemo.R;

import app.config.AppConstants;
import app.model.Settings2;

public class ProductListAdapter2 extends BaseAdapter
{
    public Settings2 items[];
    public Context context;
    /**
     * Inflater for this adapter's rows, taken from the activity it was created with.
     */
    public LayoutInflater inflater;
    /**
     * Null disables greying; getView checks each entry against the row's item.
     */
    public Settings2 excludedItems[] = null;
    /**
     * getView inflates and fills a row only when this is 1.
     */
    public int viewMode = 0;
    public Resources resources = null;

    public class ItemViewHolder
    {
        public TextView label;
    }

    public ProductListAdapter2(Activity context, Settings2 items[], Settings2 excludedItems[], Resources resources, int viewMode)
    {
        this.items = items;
        this.context = context;
        this.excludedItems = excludedItems;
        this.viewMode = viewMode;
        this.resources = resources;

        inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount()
    {
        return items.length;
    }

    @Override
    public Object getItem(int position)
    {
        // Returns the position itself rather than the Settings2 element.
        return position;
    }

    @Override
    public long getItemId(int position)
    {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        View itemView = convertView;
        ItemViewHolder holder = null;

        if (viewMode == 1)
        {
            holder = new ItemViewHolder();

            // A new row is inflated on every call in this mode; convertView is not reused.
            itemView = inflater.inflate(R.layout.custom_list, parent, false);
            holder.label = (TextView)itemView.findViewById(R.id.tv);
            // The StringBuilder turns lastBackup into its string form for the label.
            holder.label.setText(new StringBuilder().append(items[position].lastBackup).toString());
        }

        holder.label.setTextSize(AppConstants.fontSize);
        holder.label.setTextColor(Color.BLACK);

        // Every excluded entry is checked without stopping at a match; with resources null,
        // matches change nothing.
        for (int i = 0; excludedItems != null && i < excludedItems.length; i++)
        {
            if (excludedItems != null)
            {
                if (items[position].lastBackup == excludedItems[i].lastBackup)
                {
                    if (resources != null)
                    {
                        holder.label.setBackgroundColor(resources.getColor(R.color.GreyForList));
                    }
                }
            }
        }

        return itemView;
    }
}
