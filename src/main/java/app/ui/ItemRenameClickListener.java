/*
 * Click handler for a rename choice. With the Default plan it only shows a toast. Otherwise it
 * takes the value and key of the buttonItems entry at the button's tag and makes that value the
 * new name of the entry whose id is rowId. It also restyles editedFlags so that only that row is
 * italic, with the trimmed value as its font path. Finally it refreshes the activity's list,
 * clears resultOutput, sets dataChanged and dismisses both dialogs.
 */
package app.ui;

import android.view.View;
import android.widget.Button;

import com.abillcompany.abilldemo.R;
import com.mycompany.mycuteapp.BusinessInsightActivity;

import app.text.layout.TextStyle;
import app.usage.UsageLimits;

public class ItemRenameClickListener implements View.OnClickListener {

    public final Button button;
    public final BusinessInsightActivity activity;
    public final int rowId;
    public final androidx.appcompat.app.AlertDialog dialog;
    public final androidx.appcompat.app.AlertDialog confirmDialog;

    public ItemRenameClickListener(BusinessInsightActivity activity, Button button, int rowId,
                                   androidx.appcompat.app.AlertDialog dialog, androidx.appcompat.app.AlertDialog confirmDialog) {
        this.activity = activity;
        this.button = button;
        this.rowId = rowId;
        this.dialog = dialog;
        this.confirmDialog = confirmDialog;
    }

    @Override
    public void onClick(View v) {
        String fieldValue = "";
        String hintValue = "";
        if(UsageLimits.currentPlan == UsageLimits.Plan.Default){
            activity.showToast(activity.hostActivity.getString(R.string.latest2_list_name_val_sub));
        }
        else {
            // With buttonItems null or holding fewer than 9 items, the value stays empty and the
            // click changes nothing. The tag must be an Integer index into that list.
            if(activity.buttonItems!= null && activity.buttonItems.size() >= 9) {
                fieldValue = activity.buttonItems.get((Integer) button.getTag()).value;
                hintValue = activity.buttonItems.get((Integer) button.getTag()).key;
            }
            // An empty value also leaves everything as it was, including both dialogs.
            if (!fieldValue.equals("")) {
                activity.resultField.setText(fieldValue);
                if (activity.editedFlags != null) {
                    // Keys whose style is null are skipped and stay null. Every other key gets a
                    // new TextStyle that copies font name, bold and size from the old one.
                    for (Integer key : activity.editedFlags.keySet()) {
                        TextStyle oldStyle = activity.editedFlags.get(key);
                        TextStyle newStyle = new TextStyle();
                        if (rowId == key) {
                            if (oldStyle == null) {
                                continue;
                            }
                            newStyle.fontName = oldStyle.fontName;
                            newStyle.fontPath = fieldValue.trim();
                            newStyle.italic = true;
                        } else {
                            if (oldStyle == null) {
                                continue;
                            }
                            newStyle.fontName = oldStyle.fontName;
                            newStyle.fontPath = oldStyle.fontPath;
                            newStyle.italic = false;
                        }
                        newStyle.bold = oldStyle.bold;
                        newStyle.size = oldStyle.size;
                        activity.editedFlags.put(key, newStyle);
                    }
                }
                activity.insightAdapter.notifyDataSetChanged();
                // Only the first entry with a matching id is updated.
                for (int i = 0; i < activity.entryList.size(); i++) {
                    if (activity.entryList.get(i).id == rowId) {
                        activity.entryList.get(i).name = fieldValue.trim();
                        activity.hintMap.put(rowId, hintValue.trim());
                        activity.entryList.get(i).value = fieldValue.trim();
                        // keep only the two lowest flag bits, then set 0x04 and 0x20
                        activity.entryList.get(i).flag = activity.entryList.get(i).flag & 3 | 0x24;
                        break;
                    }
                }
                // The adapter is notified both before and after refreshEntries.
                activity.refreshEntries();
                activity.insightAdapter.notifyDataSetChanged();
                activity.resultOutput.setText("");
                activity.dataChanged = true;
                dialog.dismiss();
                confirmDialog.dismiss();
            }
        }
    }
}
