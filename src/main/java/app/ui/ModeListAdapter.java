/*
 * Adapter that shows an array of VariantRecord, one text row each, in a style picked by mode. Mode
 * 1 shows "id (label)", mode 2 the plain label, and mode 3 the label on a white background. The
 * label is the string resource resId when application is non-zero and name otherwise. Each row
 * then gets the shared font size and black text, plus a grey background when its id matches one in
 * selectedItems.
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

import com.abillcompany.abilldemo.R;

import app.config.AppConstants;
import app.model.VariantRecord;

public class ModeListAdapter extends BaseAdapter {
	public LayoutInflater inflater = null;
	public Context context;
	/**
	 * Scratch text built only in mode 1, overwritten for each row and shared across getView calls.
	 */
	public String label = "";
	/**
	 * Rows whose id matches any entry here get the grey background. The constructor sets it to a
	 * single new VariantRecord.
	 */
	public VariantRecord[] selectedItems = null;
	public int mode = 0;
	public VariantRecord[] items;
	public Resources resources = null;

	public class TextViewHolder {
		public TextView label;
	}

	public ModeListAdapter(Activity activity, VariantRecord[] list, VariantRecord[] list2, Resources resources2, int mode2) {
		this.items = list;
		this.context = activity;
		this.selectedItems = null;
		this.mode = mode2;
		this.selectedItems = new VariantRecord[1];
		this.selectedItems[0] = new VariantRecord();
		this.resources = resources2;
		inflater = (LayoutInflater) this.context.getSystemService("layout_inflater");
	}

	public int getCount() {
		return items.length;
	}

	public Object getItem(int i) {
		return i;
	}

	public long getItemId(int i) {
		return (long) i;
	}

	/**
	 * In modes 1 to 3 a new row is inflated on each call, with the parent given and attachToRoot
	 * false so its layout params apply; the recycled view is ignored.
	 */
	public View getView(int i, View view, ViewGroup viewGroup) {
		View view2;
		TextViewHolder textViewHolder;
		int i2 = this.mode;
		if (i2 == 1) {
			textViewHolder = new TextViewHolder();
			view2 = inflater.inflate(R.layout.custom_list, viewGroup, false);
			textViewHolder.label = (TextView) view2.findViewById(R.id.tv);
			// Example: id 12 with the name "Tea" gives "12 (Tea)".
			this.label = this.items[i].id + " (";
			if (items[i].application != 0) {
				this.label += this.resources.getString((int) this.items[i].resId);
				// For these ids, when the label comes from a resource, the text is struck through
				// and given its own shadow colour.
				if (items[i].id == 8 || items[i].id == 21 || items[i].id == 26 || items[i].id == 27 || items[i].id == 29) {
					textViewHolder.label.setPaintFlags(textViewHolder.label.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
					textViewHolder.label.setShadowLayer(2.0f, -1.0f, 1.0f, -65536);
				}
			} else {
				this.label += items[i].name;
			}
			this.label += ")";
			textViewHolder.label.setText("" + this.label);
		} else if (i2 == 2) {
			textViewHolder = new TextViewHolder();
			view2 = inflater.inflate(R.layout.custom_list, viewGroup, false);
			textViewHolder.label = (TextView) view2.findViewById(R.id.tv);
			if (items[i].application != 0) {
				textViewHolder.label.setText(resources.getString((int) items[i].resId));
				if (items[i].id == 8 || items[i].id == 21 || items[i].id == 26 || items[i].id == 27 || items[i].id == 29) {
					textViewHolder.label.setPaintFlags(textViewHolder.label.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
					textViewHolder.label.setShadowLayer(2.0f, -1.0f, 1.0f, -65536);
				}
			}
			else {
				textViewHolder.label.setText(items[i].name);
			}
		} else if (i2 == 3) {
			textViewHolder = new TextViewHolder();
			view2 = inflater.inflate(R.layout.custom_list, viewGroup, false);
			textViewHolder.label = (TextView) view2.findViewById(R.id.tv);
			if (items[i].application != 0) {
				textViewHolder.label.setText(resources.getString((int) items[i].resId));
				if (items[i].id == 8 || items[i].id == 21 || items[i].id == 26 || items[i].id == 27 || items[i].id == 29) {
					textViewHolder.label.setPaintFlags(textViewHolder.label.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
					textViewHolder.label.setShadowLayer(2.0f, -1.0f, 1.0f, -65536);
				}
			}
			else {
				textViewHolder.label.setText(items[i].name);
			}
			// Mode 3 also skips the shadow and typeface step below.
			textViewHolder.label.setBackgroundColor(resources.getColor(R.color.colorWhite));
		} else {
			textViewHolder = null;
			view2 = view;
		}
		TextView field = textViewHolder.label;
		field.setTextSize(AppConstants.fontSize);
		field.setTextColor(Color.BLACK);
		// Shadows here apply only to rows labelled by name and not in mode 3. bizInsight decides
		// whether calculation or bizCalculation picks the colour, with a value of 1 giving the
		// first colour.
		if (items[i].application == 0 && items[i].bizInsight == 0 && mode != 3) {
			if (items[i].calculation == 1) {
				field.setShadowLayer(2.0f, -1.0f, 1.0f, -16711936);
			} else {
				field.setShadowLayer(2.0f, -1.0f, 1.0f, -16777216);
			}
		} else if (items[i].application == 0 && items[i].bizInsight == 1 && mode != 3) {
			if (items[i].bizCalculation == 1) {
				field.setShadowLayer(2.0f, -1.0f, 1.0f, -16711936);
			} else {
				field.setShadowLayer(2.0f, -1.0f, 1.0f, -16777216);
			}
			// Style 3 is Typeface.BOLD_ITALIC, so rows with bizInsight set also stand out by
			// typeface.
			field.setTypeface(field.getTypeface(), 3);
		}
		// Each selectedItems entry is compared by id, and any match turns the background grey,
		// replacing the white that mode 3 set.
		int i3 = 0;
		while (i3 < selectedItems.length) {
			if (!(selectedItems == null || items[i].id != this.selectedItems[i3].id || resources == null)) {
				field.setBackgroundColor(resources.getColor(R.color.GreyForList));
			}
			i3++;
		}
		return view2;
	}
}
