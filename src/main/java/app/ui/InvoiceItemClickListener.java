/*
 * Click handler for one font choice in a pair of dialogs on the invoice screen. On the Default
 * plan it only shows a message. Otherwise it reads a value and key pair from fontList, using the
 * button's tag as the index. If the value is non-empty, it sets the font label and rewrites every
 * styleMap entry so that only the entry at position is italic with the new path. It then updates
 * the matching item and fontNames, recalculates totals, clears the search box, marks the screen
 * modified and closes both dialogs.
 */
package app.ui;

import android.view.View;
import android.widget.Button;

import app.text.layout.TextStyle;
import app.usage.UsageLimits;

import com.abillcompany.abilldemo.R;
import com.mycompany.mycuteapp.InvoiceActivity;

public class InvoiceItemClickListener implements View.OnClickListener {
    public final InvoiceActivity activity;
    public final Button button;
    public final int position;
    public final androidx.appcompat.app.AlertDialog firstDialog;
    public final androidx.appcompat.app.AlertDialog secondDialog;

    public InvoiceItemClickListener(
            InvoiceActivity activity, Button button, int position, androidx.appcompat.app.AlertDialog firstDialog, androidx.appcompat.app.AlertDialog secondDialog) {
        this.activity = activity;
        this.button = button;
        this.position = position;
        this.firstDialog = firstDialog;
        this.secondDialog = secondDialog;
    }

    @Override
    public void onClick(View v) {
        // On the Default plan nothing changes and both dialogs stay open.
        if (UsageLimits.currentPlan == UsageLimits.Plan.Default) {
            activity.showMessage(activity.hostActivity.getString(R.string.latest2_list_name_val_sub));
            return;
        }

        String fontPath = "";
        String fontName = "";

        // The button tag must be an Integer index into fontList. A list with fewer than 7 entries
        // leaves fontPath empty, so the rest of the click is skipped.
        if (activity.fontList != null && activity.fontList.size() >= 7) {
            fontPath = activity.fontList.get((int) button.getTag()).value;
            fontName =  activity.fontList.get((int) button.getTag()).key;
        }
        if (!fontPath.equals("")) {
            activity.fontLabel.setText(fontPath);
            if (activity.styleMap != null) {
                // Each non-null entry is replaced with a new TextStyle. The entry at position gets
                // the trimmed new path and italic true; every other entry keeps its path with
                // italic false. Null entries are left unchanged.
                for (Integer key : activity.styleMap.keySet()) {
                    TextStyle oldStyle = activity.styleMap.get(key);
                    TextStyle newStyle = new TextStyle();
                    if (position == key) {
                        if (oldStyle != null) {
                            newStyle.fontName = oldStyle.fontName;
                            newStyle.fontPath = fontPath.trim();
                            newStyle.italic = true;
                        } else {
                            continue;
                        }
                    } else {
                        if (oldStyle != null) {
                            newStyle.fontName = oldStyle.fontName;
                            newStyle.fontPath = oldStyle.fontPath;
                            newStyle.italic = false;
                        } else {
                            continue;
                        }
                    }
                    // Bold and size are carried over unchanged in both branches.
                    newStyle.bold = oldStyle.bold;
                    newStyle.size = oldStyle.size;
                    activity.styleMap.put(key, newStyle);
                }//end for loop
            }

            activity.styleAdapter.notifyDataSetChanged();

            for (int j=0; j < activity.items.size();j++) {
                if (activity.items.get(j).id == position) {
                    activity.items.get(j).value = fontPath.trim();
                    activity.fontNames.put(position, fontName.trim());
                    activity.items.get(j).value = fontPath.trim();
                    // keep the two low bits, replace the rest
                    activity.items.get(j).flag = activity.items.get(j).flag & 3 | 0x1c;
                    // Only the first item with this id is updated.
                    break;
                }
            }
            activity.recalculateTotals();
            activity.styleAdapter.notifyDataSetChanged();
            activity.searchBox.setText("");
            activity.modified = true;

            // The dialogs close only after a non-empty font was applied.
            firstDialog.dismiss();
            secondDialog.dismiss();
        }
    }
}
