/*
 * Handles a tap on one option button: outside the default plan it reads the value and code at the
 * button's tag position and shows the value in the result field. It then marks that entry's text
 * style, clears the mark on the others, and stores the value and code on the entry whose id equals
 * itemIndex. Finally it refreshes the entries, redraws the adapter, clears the output field, sets
 * dataChanged and dismisses both dialogs.
 */
package app.ui;

import android.view.View;
import android.widget.Button;

import com.abillcompany.abilldemo.R;
import com.mycompany.mycuteapp.BusinessInsightActivity;

import app.text.layout.TextStyle;

import java.util.Iterator;

// Applies the selected entry to the result field and closes both dialogs.
public class BusinessInsightItemClickListener implements View.OnClickListener {
    public final BusinessInsightActivity activity;
    public final androidx.appcompat.app.AlertDialog firstDialog;
    public final androidx.appcompat.app.AlertDialog secondDialog;
    public final Button button;
    /**
     * Entry id matched against entryList ids and editedFlags keys; it is not a position in
     * buttonItems, which comes from the button tag instead.
     */
    public final int itemIndex;

    public BusinessInsightItemClickListener(BusinessInsightActivity a, Button btn, int idx, androidx.appcompat.app.AlertDialog d1, androidx.appcompat.app.AlertDialog d2) {
        this.activity = a;
        this.button = btn;
        this.itemIndex = idx;
        this.firstDialog = d1;
        this.secondDialog = d2;
    }

    @Override
    public void onClick(View v) {
        // On the default plan the click only shows a message and returns, so no field, style or
        // entry is touched.
        if (app.usage.UsageLimits.currentPlan == app.usage.UsageLimits.Plan.Default) {
            activity.showToast(activity.hostActivity.getString(R.string.latest2_list_name_val_sub));
            return;
        }

        // Read the selected value and its code at the position stored in the button's tag
        String selectedValue = "";
        String selectedCode = "";
        // With a null list or fewer than two items the value stays empty and the whole update
        // below is skipped.
        if (activity.buttonItems != null && activity.buttonItems.size() >= 2) {
            // The tag must hold an Integer index inside buttonItems; a missing tag fails on
            // unboxing and an out-of-range one throws.
            int tagPos = (Integer) button.getTag();
            selectedValue = activity.buttonItems.get(tagPos).value;
            selectedCode = activity.buttonItems.get(tagPos).key;
        }

        if (!selectedValue.equals("")) {
            activity.resultField.setText(selectedValue);

            // Mark the style of the selected item and reset the others.
            if (activity.editedFlags != null) {
                Iterator<Integer> it = activity.editedFlags.keySet().iterator();
                while (it.hasNext()) {
                    Integer key = it.next();
                    TextStyle oldFlag = activity.editedFlags.get(key);
                    TextStyle newFlag = new TextStyle();
                    // The Integer key is unboxed, so ids compare by value; keys whose style is
                    // null are skipped and left as they are, and bold and size carry over for the
                    // rest.
                    if (itemIndex == key) {
                        if (oldFlag == null) continue;
                        newFlag.fontName = oldFlag.fontName;
                        newFlag.fontPath = selectedValue.trim();
                        newFlag.italic = true;  // Mark selected item as italic
                    } else {
                        if (oldFlag == null) continue;
                        newFlag.fontName = oldFlag.fontName;
                        newFlag.fontPath = oldFlag.fontPath;
                        newFlag.italic = false;
                    }
                    newFlag.bold = oldFlag.bold;
                    newFlag.size = oldFlag.size;
                    activity.editedFlags.put(key, newFlag);
                }
            }

            // Update the matching entry with the selected value.
            activity.insightAdapter.notifyDataSetChanged();
            for (int idx = 0; idx < activity.entryList.size(); idx++) {
                if (activity.entryList.get(idx).id == itemIndex) {
                    activity.entryList.get(idx).text = selectedValue.trim();
                    activity.hintMap.put(itemIndex, selectedCode.trim());
                    activity.entryList.get(idx).value = selectedValue.trim();
                    // Keeps the two low flag bits and sets bit 3, e.g. flag 0x1D becomes 0x01 |
                    // 0x08 = 0x09.
                    activity.entryList.get(idx).flag = activity.entryList.get(idx).flag & 3 | 8;
                    break;
                }
            }

            // Runs after the entry holds the new value; the second notify then redraws the list
            // with it.
            activity.refreshEntries();
            activity.insightAdapter.notifyDataSetChanged();
            activity.resultOutput.setText("");
            activity.dataChanged = true;
            firstDialog.dismiss();
            secondDialog.dismiss();
        }
    }
}
