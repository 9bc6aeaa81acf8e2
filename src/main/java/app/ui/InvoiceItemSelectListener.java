/*
 * Applies a value picked from a list dialog to the invoice line item whose id equals position. On
 * the default plan it only shows a message. Otherwise the value at the button's tag index is
 * written to the value field, the item's text style, the line item and the value key map; then
 * totals are recalculated, the entry field cleared, the screen marked modified and both dialogs
 * dismissed. Nothing changes if the list is null or empty or the chosen value is empty.
 */
package app.ui;

import android.view.View;
import android.widget.Button;

import app.text.layout.TextStyle;
import app.usage.UsageLimits;
import androidx.appcompat.app.AlertDialog;
import com.abillcompany.abilldemo.R;
import com.mycompany.mycuteapp.InvoiceActivity;

import java.util.Iterator;
import java.util.Map;

public class InvoiceItemSelectListener implements View.OnClickListener {

    public final InvoiceActivity activity;
    public final Button button;
    public final int position;
    public final AlertDialog dialog;
    public final AlertDialog otherDialog;

    public InvoiceItemSelectListener(InvoiceActivity activity, Button button, int position, AlertDialog dialog, AlertDialog otherDialog) {
        this.activity = activity;
        this.button = button;
        this.position = position;
        this.dialog = dialog;
        this.otherDialog = otherDialog;
    }

    @Override
    public void onClick(View v) {
        if (UsageLimits.currentPlan == UsageLimits.Plan.Default) {
            activity.showMessage(activity.hostActivity.getString(R.string.latest2_list_name_val_sub));
        } else {
            String value = "";
            String valueName = "";
            if (activity.listValues != null && activity.listValues.size() >= 1) {
                // The button's tag must be an Integer index into listValues.
                value = activity.listValues.get((Integer) button.getTag()).value;
                valueName = activity.listValues.get((Integer) button.getTag()).key;
            }

            if (!value.equals("")) {
                activity.valueText.setText(value);
                Map<Integer, TextStyle> statementTextStyles = activity.textStyles;
                Iterator iter;
                if (statementTextStyles != null) {
                    iter = statementTextStyles.keySet().iterator();
                    while (iter.hasNext()) {
                        Integer key = (Integer)iter.next();
                        TextStyle ts = activity.textStyles.get(key);
                        TextStyle ts2 = new TextStyle();
                        // The matching key gets fontPath set to the trimmed value and italic on;
                        // every other key keeps its fontPath with italic off. Keys with a null
                        // style are skipped.
                        if (this.position == key) {
                            if (ts == null) continue;
                            ts2.fontName = ts.fontName;
                            ts2.fontPath = value.trim();
                            ts2.italic = true;
                        } else {
                            if (ts == null) continue;
                            ts2.fontName = ts.fontName;
                            ts2.fontPath = ts.fontPath;
                            ts2.italic = false;
                        }
                        ts2.bold = ts.bold;
                        ts2.size = ts.size;
                        // Each key gets a new TextStyle object, with bold and size carried over
                        // from the old one.
                        activity.textStyles.put(key,ts2 );
                    }
                }

                activity.itemsAdapter.notifyDataSetChanged();

                for (int i = 0; i < activity.lineItems.size(); i++) {
                    if (activity.lineItems.get(i).id != this.position) {
                        continue;
                    }
                    activity.lineItems.get(i).value = value.trim();
                    activity.valueKeys.put(this.position, valueName.trim());
                    activity.lineItems.get(i).value = value.trim();
                    // Keeps the two lowest flag bits and sets the bit worth 4, so a flag of 14
                    // becomes 2 | 4 = 6.
                    activity.lineItems.get(i).flag = (3 & activity.lineItems.get(i).flag) | 4;
                    // Only the first line item with this id is updated.
                    break;
                }
                // Totals are recalculated after the value is stored, so they include it.
                activity.recalculateTotals();
                activity.itemsAdapter.notifyDataSetChanged();
                activity.entryText.setText("");
                activity.modified = true;
                dialog.dismiss();
                otherDialog.dismiss();
            }
        }
    }
}
