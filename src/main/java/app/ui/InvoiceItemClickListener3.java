/*
 * Click handler for a font choice button: on any plan but Default it applies the font picked by
 * the button's tag to the item whose id equals position. It rewrites the activity's style map,
 * stores the value, key and flag on the matching item, recalculates totals, refreshes the list and
 * closes both dialogs. On the Default plan it only shows a message.
 */
package app.ui;

import android.view.View;
import android.widget.Button;

import androidx.appcompat.app.AlertDialog;
import app.text.layout.TextStyle;
import app.usage.UsageLimits;

import com.abillcompany.abilldemo.R;
import com.mycompany.mycuteapp.InvoiceActivity;

import java.util.Map;

public class InvoiceItemClickListener3 implements View.OnClickListener {
	public final InvoiceActivity activity;
	public final Button button;
	public final int position;
	public final AlertDialog dialog;
	public final AlertDialog dialog2;

	public InvoiceItemClickListener3(InvoiceActivity activity, Button button, int position, AlertDialog dialog,
			AlertDialog dialog2) {
		super();
		this.activity = activity;
		this.button = button;
		this.position = position;
		this.dialog = dialog;
		this.dialog2 = dialog2;
	}

	@Override
	public void onClick(View v) {
		if (UsageLimits.currentPlan == UsageLimits.Plan.Default) {
			activity.showMessage(activity.hostActivity.getString(R.string.latest2_list_name_val_sub));
		} else {
			String value = "";
			String key = "";
			// Entries are read only when fontEntries holds at least five; otherwise value stays
			// empty and the click changes nothing. The button's tag must be an Integer index into
			// fontEntries.
			if (activity.fontEntries != null && activity.fontEntries.size() >= 5) {
				value = activity.fontEntries.get((Integer) button.getTag()).value;
				key = activity.fontEntries.get((Integer) button.getTag()).key;
			}
			if (!value.equals("")) {
				activity.selectedFontText.setText(value);
				Map<Integer, TextStyle> modifiedStyleMap = activity.modifiedStyleMap;
				TextStyle ts = null;
				if (modifiedStyleMap != null) {
					// Each non-null style is replaced by a new copy: the entry at position takes
					// the chosen font path and italic, all others keep their path with italic
					// cleared. put only replaces existing keys, so walking keySet meanwhile is not
					// disturbed.
					for (Integer key2 : modifiedStyleMap.keySet()) {
						TextStyle value2 = activity.modifiedStyleMap.get(key2);
						ts = new TextStyle();
						if (position == key2.intValue()) {
							if (value2 == null) {
								continue;
							}
							ts.fontName = value2.fontName;
							ts.fontPath = value.trim();
							ts.italic = true;
						} else {
							if (value2 == null) {
								continue;
							}
							ts.fontName = value2.fontName;
							ts.fontPath = value2.fontPath;
							ts.italic = false;
						}
						ts.bold = value2.bold;
						ts.size = value2.size;
						activity.modifiedStyleMap.put(key2, ts);
					}
				}
				activity.itemAdapter.notifyDataSetChanged();
				for (int i = 0; i < activity.itemList.size(); i++) {
					if (activity.itemList.get(i).id == position) {
						activity.itemList.get(i).value = value.trim();
						// The chosen key is recorded under position, beside the value stored on
						// the item.
						activity.fontKeyMap.put(position, key.trim());
						activity.itemList.get(i).value = value.trim();
						// keep the two low bits, then set the style bits
						activity.itemList.get(i).flag = (activity.itemList.get(i).flag & 3) | 0x14;
						break;
					}
				}
				// Totals are recomputed after the item value changes, and the list is notified
				// again so it shows them.
				activity.recalculateTotals();
				activity.itemAdapter.notifyDataSetChanged();
				activity.inputField.setText("");
				activity.isModified = true;
				dialog.dismiss();
				dialog2.dismiss();
			}
		}
	}
}
