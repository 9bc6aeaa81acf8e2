/*
 * Applies a chosen price option to one invoice line when its button is clicked. Outside the
 * Default plan, it looks up the option by the button's Integer tag and writes its value to the
 * price field. It then marks the matching entry in textStyles italic with the price as its
 * fontPath, updates the line item, recalculates totals, refreshes the list and dismisses both
 * dialogs.
 */
package app.ui;

import android.view.View;
import android.widget.Button;

import app.text.layout.TextStyle;
import app.usage.UsageLimits;

import androidx.appcompat.app.AlertDialog;

import com.abillcompany.abilldemo.R;
import com.mycompany.mycuteapp.InvoiceActivity;

import java.util.Set;

public class InvoiceEditConfirmListener implements View.OnClickListener {
    public final InvoiceActivity activity;
    public final Button button;
    public final int itemIndex;
    public final AlertDialog dialog1;
    public final AlertDialog dialog2;

    public InvoiceEditConfirmListener(InvoiceActivity activity, Button button, int itemIndex, AlertDialog dialog1, AlertDialog dialog2) {
        this.activity = activity;
        this.button = button;
        this.itemIndex = itemIndex;
        this.dialog1 = dialog1;
        this.dialog2 = dialog2;
    }

    @Override
    public void onClick(View view) {
        String listItemTitle;
        String itemPrice;
        if (UsageLimits.currentPlan == UsageLimits.Plan.Default) {
            activity.showMessage(activity.activityContext.getString(R.string.latest2_list_name_val_sub));
        } else {
            // With fewer than eight options, or none, both strings stay empty, so nothing below
            // runs and the dialogs stay open; the tag must be an Integer index into priceOptions.
            if (activity.priceOptions != null && activity.priceOptions.size() >= 8) {

                itemPrice = activity.priceOptions.get((Integer) this.button.getTag()).value;
                listItemTitle = activity.priceOptions.get((Integer) this.button.getTag()).key;
            } else {
                itemPrice = "";
                listItemTitle = "";
            }

            if (!itemPrice.equals("")) {
                activity.priceText.setText(itemPrice);

                if (activity.textStyles != null) {
                    Set<Integer> keys = activity.textStyles.keySet();

                    // Each style is rebuilt rather than edited: only the entry for itemIndex is
                    // italic, every other entry loses italic, null entries are skipped, and bold
                    // and size are copied.
                    for (int key : keys) {
                        TextStyle ts = activity.textStyles.get(key);
                        TextStyle tsToUse = new TextStyle();
                        if (itemIndex == key) {
                            if (ts != null) {
                                tsToUse.fontName = ts.fontName;
                                tsToUse.fontPath = itemPrice.trim();
                                tsToUse.italic = true;
                            } else {
                                continue;
                            }
                        } else {
                            if (ts != null) {
                                tsToUse.fontName = ts.fontName;
                                tsToUse.fontPath = ts.fontPath;
                            } else {
                                continue;
                            }
                            tsToUse.italic = false;
                        }
                        tsToUse.bold = ts.bold;
                        tsToUse.size = ts.size;

                        activity.textStyles.put(key, tsToUse);
                    }
                }
                activity.itemsAdapter.notifyDataSetChanged();

                // Only the first line item whose id equals itemIndex is changed; if none matches,
                // totals are still recalculated.
                for (int i = 0; i < activity.lineItems.size(); ++i) {
                    if (activity.lineItems.get(i).id == itemIndex) {
                        activity.lineItems.get(i).value = itemPrice.trim();
                        activity.itemTitles.put(itemIndex, listItemTitle.trim());
                        activity.lineItems.get(i).value = itemPrice.trim();
                        // Keep the two low flag bits and set bit 0x20
                        activity.lineItems.get(i).flag = (activity.lineItems.get(i).flag & 3) | 0x20;
                        break;
                    }
                }
                // Totals are recalculated after the line's value changes and before the second
                // notifyDataSetChanged, so that refresh sees the updated state.
                activity.recalculateTotals();

                activity.itemsAdapter.notifyDataSetChanged();

                activity.inputField.setText("");
                activity.modified = true;
                dialog1.dismiss();
                dialog2.dismiss();
            }
        }
    }
}
