/*
 * Click handler for one option in a pair of dialogs on the service screen. On the Default plan it
 * only shows a snackbar. Otherwise it reads a value and key pair from currentOptions, using the
 * button's tag as the index. If the value is non-empty, it sets the date field and rewrites every
 * customerVariantMap entry so that only the entry at position is italic with the new path. It then
 * updates the matching item and labelById, refreshes the view, clears the search field, marks the
 * screen changed and closes both dialogs.
 */
package app.ui;

import android.view.View;
import android.widget.Button;

import app.text.layout.TextStyle;
import app.usage.UsageLimits;

import com.abillcompany.abilldemo.R;
import com.mycompany.mycuteapp.ServiceActivity;

public class ServiceItemClickListener implements View.OnClickListener {
    public final ServiceActivity activity;
    public final Button button;
    public final int position;
    public final androidx.appcompat.app.AlertDialog firstDialog;
    public final androidx.appcompat.app.AlertDialog secondDialog;

    public ServiceItemClickListener(
            ServiceActivity activity, Button button, int position, androidx.appcompat.app.AlertDialog firstDialog, androidx.appcompat.app.AlertDialog secondDialog) {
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
            activity.showSnackbar(activity.activity.getString(R.string.latest2_list_name_val_sub));
            return;
        }

        String fontPath = "";
        String fontName = "";

        // The button tag must be an Integer index into currentOptions. A list with fewer than 3
        // entries leaves fontPath empty, so the rest of the click is skipped.
        if (activity.currentOptions != null && activity.currentOptions.size() >= 3) {
            fontPath = activity.currentOptions.get((int) button.getTag()).value;
            fontName =  activity.currentOptions.get((int) button.getTag()).key;
        }
        if (!fontPath.equals("")) {
            int j;
            activity.dateField.setText(fontPath);

            if (activity.customerVariantMap != null) {
                // Each non-null entry is replaced with a new TextStyle. The entry at position gets
                // the trimmed new path and italic true; every other entry keeps its path with
                // italic false. Null entries are left unchanged.
                for (Integer key : activity.customerVariantMap.keySet()) {
                    TextStyle oldStyle = activity.customerVariantMap.get(key);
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
                    activity.customerVariantMap.put(key, newStyle);
                }//end for loop
            }
            activity.listAdapter.notifyDataSetChanged();

            for (j=0; j<activity.items.size();j++) {
                if (activity.items.get(j).id == position) {
                    activity.items.get(j).value = fontPath.trim();
                    activity.labelById.put(position, fontName.trim());
                    activity.items.get(j).value = fontPath.trim();
                    // keep the two low bits, replace the rest
                    activity.items.get(j).flag = 3 & activity.items.get(j).flag | 0xc;
                    // Only the first item with this id is updated.
                    break;
                }
            }
            activity.refreshView();
            activity.listAdapter.notifyDataSetChanged();
            activity.searchEdit.setText("");
            activity.changed = true;

            // The dialogs close only after a non-empty value was applied.
            firstDialog.dismiss();
            secondDialog.dismiss();
        }
    }
}
