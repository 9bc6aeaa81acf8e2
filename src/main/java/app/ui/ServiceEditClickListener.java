/*
 * Handles a click on an option button inside two stacked dialogs of a ServiceActivity and stores
 * the chosen option. On the Default plan it only shows a toast. Otherwise it takes the value and
 * key from currentOptions at the button's tag index and puts the value in dateField. It then
 * rewrites customerVariantMap so only the clicked row is italic and holds the value, updates the
 * matching item and labelById, refreshes the list, clears searchEdit and closes both dialogs. An
 * empty value changes nothing.
 */
package app.ui;

import android.view.View;
import android.widget.Button;

import com.abillcompany.abilldemo.R;
import com.mycompany.mycuteapp.ServiceActivity;

import app.text.layout.TextStyle;
import app.usage.UsageLimits;

import androidx.appcompat.app.AlertDialog;

public class ServiceEditClickListener implements View.OnClickListener {

    public final ServiceActivity activity;
    public final Button button;
    /**
     * rowIndex must match both the customerVariantMap keys and the item ids for the row to be
     * found.
     */
    public final int rowIndex;
    public final AlertDialog firstDialog;
    public final AlertDialog secondDialog;

    public ServiceEditClickListener(ServiceActivity activity, Button button, int rowIndex, AlertDialog firstDialog, AlertDialog secondDialog) {
        this.activity = activity;
        this.button = button;
        this.rowIndex = rowIndex;
        this.firstDialog = firstDialog;
        this.secondDialog = secondDialog;
    }

    @Override
    public void onClick(View v) {
        String text = "";
        String dataName = "";

        if (UsageLimits.currentPlan == UsageLimits.Plan.Default) {
            this.activity.showToast(
                    this.activity.activity.getString(R.string.latest2_list_name_val_sub));
        } else {
            // Options are read only when currentOptions holds at least four entries; with fewer,
            // text stays empty and the click does nothing.
            if ((this.activity.currentOptions != null) && (this.activity.currentOptions.size() >= 4)) {
                text = this.activity.currentOptions.get((int) this.button.getTag()).value;
                dataName = this.activity.currentOptions.get((int) this.button.getTag()).key;
            }

            if (!text.equals("")) {
                this.activity.dateField.setText(text);
                if (this.activity.customerVariantMap != null) {
                    // only the edited row keeps the new value and is marked as selected
                    for (Integer key : this.activity.customerVariantMap.keySet()) {
                        TextStyle value = this.activity.customerVariantMap.get(key);
                        // Each non-null style is replaced by a new TextStyle that copies fontName,
                        // bold and size, while null styles are skipped.
                        TextStyle value2 = new TextStyle();
                        if (this.rowIndex == key) {
                            if (value != null) {
                                value2.fontName = value.fontName;
                                value2.fontPath = text.trim();
                                value2.italic = true;
                            } else {
                                continue;
                            }
                        } else {
                            if (value != null) {
                                value2.fontName = value.fontName;
                                value2.fontPath = value.fontPath;
                                value2.italic = false;
                            } else {
                                continue;
                            }
                        }
                        value2.bold = value.bold;
                        value2.size = value.size;

                        this.activity.customerVariantMap.put(key, value2);
                    }
                }
                this.activity.listAdapter.notifyDataSetChanged();

                for (int i = 0; i < this.activity.items.size(); i++) {
                    if (this.activity.items.get(i).id == this.rowIndex) {
                        this.activity.items.get(i).value = text.trim();
                        this.activity.labelById.put(this.rowIndex, dataName.trim());
                        this.activity.items.get(i).value = text.trim();
                        // Keeps the two low bits of flag and sets 0x10; e.g. 0x0E becomes 0x2 |
                        // 0x10 = 0x12.
                        this.activity.items.get(i).flag =
                                (this.activity.items.get(i).flag & 0x3) | 0x10;
                        break;
                    }
                }

                // refreshView runs before the second notify so the adapter redraws from the
                // updated items.
                this.activity.refreshView();
                this.activity.listAdapter.notifyDataSetChanged();
                this.activity.searchEdit.setText("");
                // changed records the edit for the activity, and the dialogs close last, after all
                // state is written.
                this.activity.changed = true;
                firstDialog.dismiss();
                secondDialog.dismiss();
            }
        }
    }
}
