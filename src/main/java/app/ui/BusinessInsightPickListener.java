/*
 * Handles a tap on one option button inside a pair of open pick dialogs. On any plan other than
 * Default, it reads the option at the button's tag and shows its value in the result field. It
 * then rebuilds the style map so only the entry at this listener's position gets the chosen value
 * as its fontPath and is marked italic. It updates the entry whose id equals position and
 * refreshes the adapter. Both dialogs are dismissed only when a value was actually applied.
 */
package app.ui;

import android.view.View;
import android.widget.Button;

import com.abillcompany.abilldemo.R;
import com.mycompany.mycuteapp.BusinessInsightActivity;

import java.util.Map;

import app.text.layout.TextStyle;
import app.usage.UsageLimits;

/**
 * The position passed at construction is matched against both the style map keys and the entry
 * ids.
 */
public class BusinessInsightPickListener implements View.OnClickListener {
    public final BusinessInsightActivity activity;
    public final Button button;
    public final int position;
    public final androidx.appcompat.app.AlertDialog firstDialog;
    public final androidx.appcompat.app.AlertDialog secondDialog;

    public BusinessInsightPickListener(BusinessInsightActivity activity, Button button, int position,
            androidx.appcompat.app.AlertDialog firstDialog, androidx.appcompat.app.AlertDialog secondDialog) {
        this.activity = activity;
        this.button = button;
        this.position = position;
        this.firstDialog = firstDialog;
        this.secondDialog = secondDialog;
    }

    @Override
    public void onClick(View view) {
        // On the Default plan only a toast appears, and nothing else changes.
        if (UsageLimits.currentPlan == UsageLimits.Plan.Default) {
            activity.showToast(activity.hostActivity.getString(R.string.latest2_list_name_val_sub));
            return;
        }

        String selectedValue = "";
        String selectedKey = "";

        // A null list or one with fewer than four options leaves the selection empty, so the check
        // below returns early and the dialogs stay open.
        if (activity.buttonItems == null || activity.buttonItems.size() < 4) {
            // keep empty selection when list is unavailable
        } else {
            // The button's tag holds the index of its option, so each button in the dialog must
            // carry an Integer tag.
            Integer tag = (Integer) button.getTag();
            selectedValue = activity.buttonItems.get(tag).value;
            selectedKey = activity.buttonItems.get(tag).key;
        }

        if (selectedValue.equals("")) {
            return;
        }

        activity.resultField.setText(selectedValue);

        Map<Integer, TextStyle> map = activity.editedFlags;
        if (map != null) {
            // Each non-null style is replaced by a new TextStyle that copies fontName, bold and
            // size. Null entries are skipped and remain null.
            for (Integer key : map.keySet()) {
                TextStyle source = activity.editedFlags.get(key);
                TextStyle target = new TextStyle();
                // Only the entry at position takes the trimmed selection as fontPath and becomes
                // italic. Every other entry keeps its fontPath and loses italic, so at most one
                // entry is italic afterwards.
                if (position == key) {
                    if (source == null) {
                        continue;
                    }
                    target.fontName = source.fontName;
                    target.fontPath = selectedValue.trim();
                    target.italic = true;
                } else {
                    if (source == null) {
                        continue;
                    }
                    target.fontName = source.fontName;
                    target.fontPath = source.fontPath;
                    target.italic = false;
                }
                target.bold = source.bold;
                target.size = source.size;
                activity.editedFlags.put(key, target);
            }
        }

        activity.insightAdapter.notifyDataSetChanged();

        // Only the first entry whose id equals position is changed. The break stops the scan
        // there.
        for (int i = 0; i < activity.entryList.size(); i++) {
            if (activity.entryList.get(i).id != position) {
                continue;
            }
            activity.entryList.get(i).text = selectedValue.trim();
            activity.hintMap.put(position, selectedKey.trim());
            activity.entryList.get(i).value = selectedValue.trim();
            // Keeps the old flag's low two bits and sets 16. For example, 7 gives 7 & 3 = 3, then
            // 16 | 3 = 19.
            activity.entryList.get(i).flag = (16 | (activity.entryList.get(i).flag & 3));
            break;
        }

        // The adapter is notified again because refreshEntries runs after the entry changes. The
        // output is cleared and the change is recorded for later saving.
        activity.refreshEntries();
        activity.insightAdapter.notifyDataSetChanged();
        activity.resultOutput.setText("");
        activity.dataChanged = true;

        firstDialog.dismiss();
        secondDialog.dismiss();
    }
}
