/*
 * Applies a chosen name to the variant with variantId and closes both dialogs. Default-plan users
 * get a toast instead. Otherwise, the button's Integer tag indexes activity.buttonItems for the
 * name and its key. The variant's entry in editedFlags gets the name as fontPath and becomes
 * italic, while every other entry loses italic. The matching entry in entryList takes the name, a
 * hint and a new flag, and then the list is refreshed and marked changed.
 */
package app.ui;

import android.view.View;
import android.widget.Button;

import app.text.layout.TextStyle;
import app.usage.UsageLimits;

import com.abillcompany.abilldemo.R;
import com.mycompany.mycuteapp.BusinessInsightActivity;

import java.util.Set;

public class RenameVariantListener implements View.OnClickListener {
    public final BusinessInsightActivity activity;
    public final androidx.appcompat.app.AlertDialog dialog;
    public final androidx.appcompat.app.AlertDialog confirmDialog;
    public final Button button;
    public final int variantId;

    public RenameVariantListener(BusinessInsightActivity activity, Button button, int variantId, androidx.appcompat.app.AlertDialog dialog, androidx.appcompat.app.AlertDialog confirmDialog) {
        this.activity = activity;
        this.button = button;
        this.variantId = variantId;
        this.dialog = dialog;
        this.confirmDialog = confirmDialog;
    }

    @Override
    public void onClick(View view) {
        if (UsageLimits.currentPlan == UsageLimits.Plan.Default) {
            activity.showToast(activity.hostActivity.getString(R.string.latest2_list_name_val_sub));
        } else {
            String name = "";
            String englishKey = "";
            // With fewer than 8 button items the name stays empty, and the click changes nothing.
            if (activity.buttonItems != null && activity.buttonItems.size() >= 8) {
                int tag = (Integer) button.getTag();
                name = activity.buttonItems.get(tag).value;
                englishKey = activity.buttonItems.get(tag).key;
            }
            // An empty name leaves everything as it was, including both dialogs.
            if (!name.equals("")) {
                activity.resultField.setText(name);
                if (activity.editedFlags != null) {
                    Set<Integer> keys = activity.editedFlags.keySet();
                    for (Integer key : keys) {
                        TextStyle attrs = activity.editedFlags.get(key);
                        // Each entry is replaced by a fresh TextStyle rather than edited in place.
                        TextStyle attrs1 = new TextStyle();
                        if (variantId == key) {
                            // Null entries are skipped and stay null in the map.
                            if (attrs == null) continue;
                            attrs1.fontName = attrs.fontName;
                            attrs1.fontPath = name.trim();
                            attrs1.italic = true;
                        } else {
                            if (attrs == null) continue;
                            attrs1.fontName = attrs.fontName;
                            attrs1.fontPath = attrs.fontPath;
                            attrs1.italic = false;
                        }
                        attrs1.bold = attrs.bold;
                        attrs1.size = attrs.size;
                        activity.editedFlags.put(key, attrs1);
                    }
                }
                activity.insightAdapter.notifyDataSetChanged();
                // Only the first entry with this id is renamed; break stops the search.
                for (int i = 0; i < activity.entryList.size(); i++) {
                    if (activity.entryList.get(i).id == variantId) {
                        activity.entryList.get(i).name = name.trim();
                        activity.hintMap.put(variantId, englishKey.trim());
                        activity.entryList.get(i).value = name.trim();
                        // keep the two low flag bits and set 0x20
                        activity.entryList.get(i).flag = (0x20 | (activity.entryList.get(i).flag & 0x03));
                        break;
                    }
                }
                activity.refreshEntries();
                // The adapter is notified again after refreshEntries so it redraws with the
                // renamed entry.
                activity.insightAdapter.notifyDataSetChanged();
                activity.resultOutput.setText("");
                activity.dataChanged = true;
                // Both dialogs close only after a rename has been applied.
                dialog.dismiss();
                confirmDialog.dismiss();
            }
        }
    }
}
