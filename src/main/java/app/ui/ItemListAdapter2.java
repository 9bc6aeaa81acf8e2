/*
 * Adapts an array of VariantRecord objects to list rows, each a TextView from the custom_list
 * layout whose text and styling depend on the mode chosen at construction. Rows for application
 * variants take their text from a string resource, and the others use the record's name. Shadow
 * colour, typeface and background then follow the record's flags and whether its id appears among
 * the selected records. In modes 1 to 3, each getView call inflates a fresh row instead of reusing
 * convertView.
 */
package app.ui;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import app.model.VariantRecord;
import app.config.AppConstants;
import app.util.StringUtils;


import com.abillcompany.abilldemo.R;

public class ItemListAdapter2 extends BaseAdapter {

	/**
	 * The variant item label text
	 */
	public String label = "";

	/**
	 * The Items Variants array
	 */
	public VariantRecord items[];

	/**
	 * The convenient Context instance
	 */
	public Context context;

	/**
	 * The LayoutInflater instance
	 */
	public LayoutInflater inflater = null;

	/**
	 * The Items previously Selected
	 */
	public VariantRecord selectedItems[] = null;

	/**
	 * The selected mode
	 */
	public int mode = 0;

	/**
	 * The Resources instance
	 */
	public Resources resources = null;

	/**
	 * Initializes internal objects with parameters
	 * 
	 * @param activity The current Activity instance
	 * @param list His Variants array
	 * @param hasSelect His current selected Variants array
	 * @param res His Resources instance
	 * @param newMode His chosen adapter mode
	 */

	public ItemListAdapter2(Activity activity, VariantRecord[] list, VariantRecord[] hasSelect, Resources res, int newMode) {

		items = list;
		context = activity;
		selectedItems = hasSelect;
		mode = newMode;
		// A missing selection is replaced by one blank record, so the highlight loop in getView
		// can always index selectedItems.
		if (selectedItems == null) {
			selectedItems = new VariantRecord[1];
			selectedItems[0] = new VariantRecord();
		}

		resources = res;
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		return items.length;
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself, not the record; callers that need the record must read
		// items.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * The ItemViewHolder class
	 */
	public class ItemViewHolder {
		/**
		 * The TextView instance
		 */
		public TextView textView;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		final ItemViewHolder holder;
		View view = null;
		if (mode == 1) {
			holder = new ItemViewHolder();
			view = inflater.inflate(R.layout.custom_list, parent, false);
			holder.textView = (TextView) view.findViewById(R.id.tv);

			// Mode 1 shows the id followed by the text in brackets, so id 12 with name Size gives
			// 12 (Size). The shared label field is overwritten on every call.
			label = items[position].id + " (";
			if (items[position].application != 0L) {
				label = label + resources.getString((int) items[position].resId);
				// These five ids get strikethrough and a red shadow. The shadow is not replaced
				// below, because the later shadow branches apply only when application is 0.
				if (items[position].id == 8L || items[position].id == 21L || items[position].id == 26L || items[position].id == 27L || items[position].id == 29L) {
					holder.textView.setPaintFlags(holder.textView.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
					holder.textView.setShadowLayer(2f, -1f, 1f, Color.RED);
				}
			} else {
				label = label + items[position].name;
			}
			label = label + ")";

			holder.textView.setText(StringUtils.newBuilder("").append(label).toString());
		} else if (mode == 2) {
			holder = new ItemViewHolder();
			view = inflater.inflate(R.layout.custom_list, parent, false);
			holder.textView = (TextView) view.findViewById(R.id.tv);
			if (items[position].application != 0L) {
				holder.textView.setText(resources.getString((int) items[position].resId));
				if (items[position].id == 8L || items[position].id == 21L || items[position].id == 26L || items[position].id == 27L || items[position].id == 29L) {
					holder.textView.setPaintFlags(holder.textView.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
					holder.textView.setShadowLayer(2f, -1f, 1f, Color.RED);
				}
			} else {
				holder.textView.setText(items[position].name);
			}
		} else if (mode == 3) {
			holder = new ItemViewHolder();
			view = inflater.inflate(R.layout.custom_list, parent, false);
			holder.textView = (TextView) view.findViewById(R.id.tv);

			if (items[position].application != 0L) {
				holder.textView.setText(resources.getString((int) items[position].resId));
				if (items[position].id == 8L || items[position].id == 21L || items[position].id == 26L || items[position].id == 27L || items[position].id == 29L) {
					holder.textView.setPaintFlags(holder.textView.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
					holder.textView.setShadowLayer(2f, -1f, 1f, Color.RED);
				}
			} else {
				holder.textView.setText(items[position].name);
			}

			// Mode 3 gives every row a light background; for a selected row, the grey set at the
			// end replaces it.
			holder.textView.setBackgroundColor(resources.getColor(R.color.lightestcoolestTransGrey));

		} else {
			holder = null;
			view = convertView;
		}

		holder.textView.setTextSize(AppConstants.fontSize);
		holder.textView.setTextColor(Color.BLACK);

		// For non-application records outside mode 3, the shadow is green when the relevant
		// calculation flag is 1 and black otherwise. That flag is calculation when bizInsight is
		// 0, and bizCalculation when bizInsight is 1, which also makes the text bold italic. Other
		// bizInsight values keep the default shadow.
		if (items[position].application == 0L && items[position].bizInsight == 0 && mode != 3) {
			if (items[position].calculation == 1)
				holder.textView.setShadowLayer(2f, -1f, 1f, Color.GREEN);
			else
				holder.textView.setShadowLayer(2f, -1f, 1f, Color.BLACK);
		} else if (items[position].application == 0L && items[position].bizInsight == 1 && mode != 3) {

			if (items[position].bizCalculation == 1)
				holder.textView.setShadowLayer(2f, -1f, 1f, Color.GREEN);
			else
				holder.textView.setShadowLayer(2f, -1f, 1f, Color.BLACK);

			holder.textView.setTypeface(holder.textView.getTypeface(), Typeface.BOLD_ITALIC);

		}

		// A row is painted grey when any selected record has the same id; matching is by id only,
		// so several selected entries with that id give the same result.
		for (int i = 0; i < selectedItems.length; i++)
			if (selectedItems != null && items[position].id == selectedItems[i].id)
				if (resources != null)
					holder.textView.setBackgroundColor(resources.getColor(R.color.GreyForList));

		return view;
	}
}
