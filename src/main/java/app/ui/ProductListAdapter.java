/*
 * List adapter that shows the user field of each Login as a row inflated from custom_list, in the
 * app's font size and black text. A row turns grey when its trimmed user matches the trimmed user
 * of any entry in selectedItems. Each call inflates a fresh row and ignores convertView, and
 * getItem returns the position rather than the Login.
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
import app.model.Login;

public class ProductListAdapter extends BaseAdapter {

    public Login[] items;
    /**
     * Logins to highlight; getView scans the whole array for every row it builds.
     */
    public Login[] selectedItems = null;
    /**
     * Chooses how getView sets the row text: 1 converts the user by string concatenation, 2 passes
     * it directly.
     */
    public int viewMode = 0;
    public Resources resources = null;
    public Context context;
    /**
     * Inflater for this adapter's rows, taken from the activity it was created with.
     */
    public LayoutInflater inflater = null;

    public ProductListAdapter(Activity context, Login[] items, Login[] selectedItems, Resources resources, int viewMode) {
        this.items = items;
        this.context = context;
        this.selectedItems = selectedItems;
        this.viewMode = viewMode;
        this.resources = resources;
        inflater = (LayoutInflater) context.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return items.length;
    }

    @Override
    public Object getItem(int position) {
        // Returns the position, not the Login, so callers must index items themselves.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View vi = convertView;
        ViewHolder holder = null;

        if (viewMode == 1) {
            holder = new ViewHolder();
            vi = inflater.inflate(R.layout.custom_list, parent, false);
            holder.textView = vi.findViewById(R.id.tv);
            // Concatenating with "" turns a null user into the text "null".
            holder.textView.setText("" + items[position].user);
        } else if (viewMode == 2) {
            holder = new ViewHolder();
            vi = inflater.inflate(R.layout.custom_list, parent, false);
            holder.textView = vi.findViewById(R.id.tv);
            holder.textView.setText(items[position].user);
        }

        holder.textView.setTextSize(AppConstants.fontSize);
        holder.textView.setTextColor(Color.BLACK);
        // rows that are also in the selection get a grey background
        for (int i = 0; i < selectedItems.length; i++) {
            if (items[position].user != null && items[position].user.trim().equals(selectedItems[i].user.trim())) {
                // Without a Resources object, matching rows stay unshaded.
                if (resources != null)
                    holder.textView.setBackgroundColor(resources.getColor(R.color.GreyForList));
            }
        }
        return vi;
    }

    /**
     * Holds the row's TextView for the current call only; it is never stored on the view as a tag.
     */
    public class ViewHolder {
        public TextView textView;
    }
}
