/*
 * Handles a click on a value button inside two stacked dialogs of a BusinessInsightActivity and
 * writes the chosen value into that activity's state. On the Default plan it only shows a
 * snackbar. Otherwise it takes the value and key from buttonItems at the button's tag index and
 * puts the value in resultField. It then rewrites editedFlags so only the clicked row is italic
 * and holds the value, updates the matching entry and hintMap, refreshes the list and closes both
 * dialogs. An empty value changes nothing and leaves the dialogs open.
 */
package app.ui;

import android.view.View;
import android.widget.Button;

import com.abillcompany.abilldemo.R;
import com.mycompany.mycuteapp.BusinessInsightActivity;

import app.text.layout.TextStyle;
import app.usage.UsageLimits;

import androidx.appcompat.app.AlertDialog;

public class BusinessEditClickListener implements View.OnClickListener {

    public final BusinessInsightActivity activity;
    public final Button button;
    /**
     * rowIndex is compared with editedFlags keys and with entry ids, so it must be in the same id
     * space as both.
     */
    public final int rowIndex;
    public final AlertDialog firstDialog;
    public final AlertDialog secondDialog;

    public BusinessEditClickListener(BusinessInsightActivity activity, Button button, int rowIndex, AlertDialog firstDialog, AlertDialog secondDialog) {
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
            this.activity.showSnackbar(
                    this.activity.hostActivity.getString(R.string.latest2_list_name_val_sub));
        } else {
            if ((this.activity.buttonItems != null) && (this.activity.buttonItems.size() >= 1)) {
                // The button's tag is cast to int and used as an index into buttonItems, so each
                // button must be tagged with its item position.
                text = this.activity.buttonItems.get((int) this.button.getTag()).value;
                dataName = this.activity.buttonItems.get((int) this.button.getTag()).key;
            }

            if (!text.equals("")) {
                this.activity.resultField.setText(text);
                if (this.activity.editedFlags != null) {
                    // only the edited row keeps the new value and is marked as selected
                    for (Integer key : this.activity.editedFlags.keySet()) {
                        TextStyle value = this.activity.editedFlags.get(key);

                        // A fresh TextStyle is built for every entry instead of editing the stored
                        // one. Rows whose stored style is null are skipped and keep their map
                        // entry as it was.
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

                        this.activity.editedFlags.put(key, value2);
                    }
                }
                this.activity.insightAdapter.notifyDataSetChanged();

                for (int i = 0; i < this.activity.entryList.size(); i++) {
                    if (this.activity.entryList.get(i).id == this.rowIndex) {
                        this.activity.entryList.get(i).value = text.trim();
                        this.activity.hintMap.put(this.rowIndex, dataName.trim());
                        this.activity.entryList.get(i).text = text.trim();
                        // Keeps only the two low bits of flag and sets 0x4; e.g. a flag of 0x1B
                        // becomes 0x3 | 0x4 = 0x7.
                        this.activity.entryList.get(i).flag =
                                (this.activity.entryList.get(i).flag & 0x3) | 0x4;
                        break;
                    }
                }

                // The adapter is notified again after refreshEntries so the list redraws from the
                // refreshed entries.
                this.activity.refreshEntries();
                this.activity.insightAdapter.notifyDataSetChanged();
                this.activity.resultOutput.setText("");
                // dataChanged records the edit for the activity, and both dialogs close only after
                // all state has been written.
                this.activity.dataChanged = true;
                firstDialog.dismiss();
                secondDialog.dismiss();
            }
        }
    }
}
