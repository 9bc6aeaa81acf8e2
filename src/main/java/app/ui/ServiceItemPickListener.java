/*
 * Handles a tap on one option button inside a pair of open pick dialogs on the service screen. On
 * any plan other than Default, it takes the option at the button's tag and puts its value in the
 * date field. It rebuilds the variant style map so only the entry at this listener's position
 * carries the value as its fontPath and is italic. It updates the item whose id equals position
 * and records its key in labelById. Both dialogs close only after a value is applied.
 */
package app.ui;

import android.view.View;
import android.widget.Button;

import com.abillcompany.abilldemo.R;
import com.mycompany.mycuteapp.ServiceActivity;

import java.util.Map;

import app.text.layout.TextStyle;
import app.usage.UsageLimits;

public class ServiceItemPickListener implements View.OnClickListener {
    public final ServiceActivity activity;
    public final Button button;
    public final int position;
    public final androidx.appcompat.app.AlertDialog firstDialog;
    public final androidx.appcompat.app.AlertDialog secondDialog;

    public ServiceItemPickListener(ServiceActivity activity, Button button, int position,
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
            activity.showToast(activity.activity.getString(R.string.latest2_list_name_val_sub));
            return;
        }

        String selectedValue = "";
        String selectedKey = "";

        // A null option list or one with fewer than seven options leaves the selection empty. The
        // check below then returns early with the dialogs still open.
        if (activity.currentOptions == null || activity.currentOptions.size() < 7) {
            // keep empty selection when list is unavailable
        } else {
            // The button's tag holds the index of its option in currentOptions.
            Integer tag = (Integer) button.getTag();
            selectedValue = activity.currentOptions.get(tag).value;
            selectedKey = activity.currentOptions.get(tag).key;
        }

        if (selectedValue.equals("")) {
            return;
        }

        activity.dateField.setText(selectedValue);

        Map<Integer, TextStyle> map = activity.customerVariantMap;
        if (map != null) {
            // Each non-null style becomes a new TextStyle that copies fontName, bold and size.
            // Null entries are skipped and left null.
            for (Integer key : map.keySet()) {
                TextStyle source = activity.customerVariantMap.get(key);
                TextStyle target = new TextStyle();
                // Only the entry at position gets the trimmed selection as fontPath and italic
                // set. The others keep their fontPath and have italic cleared.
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
                activity.customerVariantMap.put(key, target);
            }
        }

        activity.listAdapter.notifyDataSetChanged();

        // Only the first item with a matching id is updated, because the break ends the loop
        // there.
        for (int i = 0; i < activity.items.size(); i++) {
            if (activity.items.get(i).id != position) {
                continue;
            }
            activity.items.get(i).value = selectedValue.trim();
            activity.labelById.put(position, selectedKey.trim());
            activity.items.get(i).value = selectedValue.trim();
            // Keeps the low two bits of the old flag and sets 28. For example, 1 gives 1 & 3 = 1,
            // then 28 | 1 = 29.
            activity.items.get(i).flag = (28 | (activity.items.get(i).flag & 3));
            break;
        }

        // The adapter is notified again after refreshView, because the item changed after the
        // first notify. The search box is cleared and the change is flagged.
        activity.refreshView();
        activity.listAdapter.notifyDataSetChanged();
        activity.searchEdit.setText("");
        activity.changed = true;

        firstDialog.dismiss();
        secondDialog.dismiss();
    }
}
