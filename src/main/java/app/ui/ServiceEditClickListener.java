package app.ui;

import android.view.View;
import android.widget.Button;

import com.abillcompany.abilldemo.R;
import com.mycompany.mycuteapp.ServiceActivity;

import app.text.layout.TextStyle;
import app.usage.UsageLimits;

import androidx.appcompat.app.AlertDialog;

/**
 * Applies the attribute picked in a dialog to one row of ServiceActivity and then closes both
 * dialogs.
 */
public class ServiceEditClickListener implements View.OnClickListener {

    public final ServiceActivity activity;
    public final Button button;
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

        // On the Default plan only the toast appears, and no row, map or dialog is touched.
        if (UsageLimits.currentPlan == UsageLimits.Plan.Default) {
            this.activity.showToast(
                    this.activity.hostActivity.getString(R.string.latest2_list_name_val_sub));
        } else {
            // With a null list or fewer than four attributes, text stays empty and the click ends
            // below with both dialogs still open.
            if ((this.activity.attributes != null) && (this.activity.attributes.size() >= 4)) {
                // The button's tag chooses the attribute, while rowIndex chooses the row that
                // receives it.
                text = this.activity.attributes.get((int) this.button.getTag()).value;
                dataName = this.activity.attributes.get((int) this.button.getTag()).name;
            }

            if (!text.equals("")) {
                this.activity.valueField.setText(text);
                if (this.activity.styles != null) {
                    // only the edited row keeps the new value and is marked as selected
                    for (Integer key : this.activity.styles.keySet()) {
                        TextStyle value = this.activity.styles.get(key);
                        TextStyle value2 = new TextStyle();
                        if (this.rowIndex == key) {
                            // A key whose style is null is skipped and stays null in the map.
                            if (value != null) {
                                value2.name = value.name;
                                value2.value = text.trim();
                                value2.selected = true;
                            } else {
                                continue;
                            }
                        } else {
                            if (value != null) {
                                value2.name = value.name;
                                value2.value = value.value;
                                value2.selected = false;
                            } else {
                                continue;
                            }
                        }
                        value2.type = value.type;
                        value2.format = value.format;

                        // Each key gets a fresh TextStyle instead of an edit of the old one. put
                        // only replaces values for keys already present, so the key set being
                        // iterated keeps its size.
                        this.activity.styles.put(key, value2);
                    }
                }
                this.activity.holder.adapter.refresh();

                for (int i = 0; i < this.activity.rowItems.size(); i++) {
                    if (this.activity.rowItems.get(i).index == this.rowIndex) {
                        this.activity.rowItems.get(i).label = text.trim();
                        this.activity.savedNames.put(this.rowIndex, dataName.trim());
                        this.activity.rowItems.get(i).text = text.trim();
                        // Keeps the two low flag bits, clears all others and sets 0x10; for
                        // example, 0x1F becomes 0x13.
                        this.activity.rowItems.get(i).flags =
                                (this.activity.rowItems.get(i).flags & 0x3) | 0x10;
                        // Only the first row item whose index matches is updated.
                        break;
                    }
                }

                this.activity.refreshRows();
                this.activity.holder.adapter.refresh();
                this.activity.inputField.setText("");
                this.activity.dataChanged = true;
                // The dialogs close only after a non-empty value has been applied.
                firstDialog.dismiss();
                secondDialog.dismiss();
            }
        }
    }
}
