/*
 * Applies the attribute chosen by a button to the invoice item at position, unless the usage plan
 * is Default, which only shows a message. The attribute's value goes into the edit field, the
 * item's style and the record with a matching id, whose flag is marked with 0x10. Its key goes
 * into the keys map. Afterwards the totals are recalculated, the list is refreshed, the search box
 * is cleared, the activity is marked modified and both dialogs are dismissed.
 */
package app.ui;

import android.view.View;
import android.widget.Button;

import com.abillcompany.abilldemo.R;
import com.mycompany.mycuteapp.InvoiceActivity;

import app.text.layout.TextStyle;
import app.usage.UsageLimits;

import androidx.appcompat.app.AlertDialog;

import java.util.Iterator;

public class InvoiceItemApplyAltListener implements View.OnClickListener {

	@Override
	public void onClick(View arg0) {

		if (UsageLimits.currentPlan == UsageLimits.Plan.Default) {

			activity.showMessage(activity.resources.getString(R.string.latest2_list_name_val_sub));

		} else {

			String value = "";
			String key = "";
			// The button's tag is the index into attributes. This variant needs at least 4
			// attributes; otherwise value stays empty, nothing below runs and both dialogs stay
			// open.
			if (activity.attributes != null && activity.attributes.size() >= 4) {
				value = activity.attributes.get((Integer) button.getTag()).value;
				key = activity.attributes.get((Integer) button.getTag()).key;
			}
			if (!value.equals("")) {
				activity.editField.setText(value);

				if (activity.styles != null) {
					Iterator<Integer> iterator = activity.styles.keySet().iterator();
					while (iterator.hasNext()) {
						int index = iterator.next();
						TextStyle textStyle = activity.styles.get(Integer.valueOf(index));
						TextStyle newStyle = new TextStyle();
						// Only the style at this position takes the value as fontPath with italic
						// on. Every other style is rebuilt with its own fontPath and italic off,
						// so at most one entry ends up italic. Keys mapped to null styles are
						// skipped.
						if (position == index) {
							if (textStyle == null) {
								continue;
							}
							newStyle.fontName = textStyle.fontName;
							newStyle.fontPath = value.trim();
							newStyle.italic = true;
						} else {
							if (textStyle == null) {
								continue;
							}
							newStyle.fontName = textStyle.fontName;
							newStyle.fontPath = textStyle.fontPath;
							newStyle.italic = false;
						}
						newStyle.bold = textStyle.bold;
						newStyle.size = textStyle.size;
						activity.styles.put(Integer.valueOf(index), newStyle);
					}
				}

				activity.rcDescSrv.getAdapter().notifyDataSetChanged();
				for (int i_2 = 0; i_2 < activity.records.size(); i_2++) {
					// Only the first record whose id equals position is updated; if none matches,
					// the keys map is left unchanged too.
					if (activity.records.get(i_2).id == position) {
						activity.records.get(i_2).value = value.trim();
						activity.keys.put(Integer.valueOf(position), key.trim());
						activity.records.get(i_2).value = value.trim();
						// Keeps the two low flag bits, sets 0x10 and clears the rest; for example,
						// 0x1F becomes 0x13.
						activity.records.get(i_2).flag = (activity.records.get(i_2).flag & 0x3) | 0x10;
						break;
					}
				}

				activity.recalculateTotals();
				// The list is refreshed a second time after the record values and totals have
				// changed, so it shows them.
				activity.rcDescSrv.getAdapter().notifyDataSetChanged();
				activity.searchInput.setText("");

				activity.modified = true;

				dialog.dismiss();
				dialog2.dismiss();
			}

		}

	}

	public final InvoiceActivity activity;

	public final Button button;

	public final int position;

	public final AlertDialog dialog;

	public final AlertDialog dialog2;

	public InvoiceItemApplyAltListener(final InvoiceActivity activity, final Button button, final int position,
			final AlertDialog dialog, final AlertDialog dialog2) {
		this.activity = activity;
		this.button = button;
		this.position = position;
		this.dialog = dialog;
		this.dialog2 = dialog2;
	}

}
