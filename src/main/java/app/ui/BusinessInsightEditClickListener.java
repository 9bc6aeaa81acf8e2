/*
 * Applies a chosen button item to one entry of a BusinessInsightActivity and then closes the two
 * dialogs it was opened from. Unless the plan is Default, a click reads the value and key of the
 * item in buttonItems at the button's tag and writes the value into resultField. It then rebuilds
 * every TextStyle in editedFlags so that only the entry keyed by position is italic and uses the
 * value as its fontPath. Finally it updates the matching entry in entryList and hintMap, refreshes
 * the list, clears resultOutput, marks the data as changed and dismisses dialog before
 * parentDialog.
 */
package app.ui;

import android.view.View;
import android.widget.Button;

import com.abillcompany.abilldemo.R;
import com.mycompany.mycuteapp.BusinessInsightActivity;

import app.text.layout.Attribute;
import app.text.layout.TextStyle;
import app.usage.UsageLimits;

import java.util.ArrayList;
import java.util.Map;

public class BusinessInsightEditClickListener implements View.OnClickListener {

    public final BusinessInsightActivity activity;
    public final Button button;
    /**
     * Id of the entry being edited; it is compared with editedFlags keys and entryList ids, not
     * used as a list index.
     */
    public final int position;
    public final androidx.appcompat.app.AlertDialog dialog;
    public final androidx.appcompat.app.AlertDialog parentDialog;

    public BusinessInsightEditClickListener(BusinessInsightActivity activity, Button button, int position, androidx.appcompat.app.AlertDialog dialog, androidx.appcompat.app.AlertDialog parentDialog){
        this.activity = activity;
        this.button = button;
        this.position = position;
        this.dialog = dialog;
        this.parentDialog = parentDialog;
    }

    @Override
    public void onClick(View v) {

        // The Default plan only shows a message: nothing changes and neither dialog is dismissed.
        if(UsageLimits.currentPlan == UsageLimits.Plan.Default){
            this.activity.showToast(this.activity.hostActivity.getString(R.string.latest2_list_name_val_sub));
        } else {

            String fieldVal = "";
            String formulaVal = "";
            ArrayList<Attribute> buttonItems = activity.buttonItems;
            // Items are read only when the list holds at least three; with fewer, fieldVal stays
            // empty and the whole update below is skipped. The button tag must be an Integer index
            // inside the list, or the cast or get throws.
            if ((buttonItems != null) && (buttonItems.size() >= 3)) {

                fieldVal = activity.buttonItems.get((Integer) this.button.getTag()).value;
                formulaVal = activity.buttonItems.get((Integer) this.button.getTag()).key;
            }

            // An empty item value leaves everything untouched, including both dialogs.
            if (!fieldVal.equals("")) {
                this.activity.resultField.setText(fieldVal);

                Map<Integer, TextStyle> editedFlags2 = activity.editedFlags;
                if(editedFlags2 != null) {
                    for (Integer key2 : editedFlags2.keySet()) {
                        TextStyle tStl = editedFlags2.get(key2);
                        // Each non-null style is replaced by a fresh copy rather than edited in
                        // place; entries whose style is null are skipped and stay null.
                        TextStyle nTStl = new TextStyle();

                        if (position == key2) {
                            if (tStl == null)continue;
                            nTStl.fontName = tStl.fontName;
                            nTStl.fontPath = fieldVal.trim();
                            nTStl.italic = true;
                        } else {
                            if (tStl == null)continue;
                            nTStl.fontName = tStl.fontName;
                            nTStl.fontPath = tStl.fontPath;
                            nTStl.italic = false;
                        }
                        nTStl.bold = tStl.bold;
                        nTStl.size = tStl.size;

                        // Putting an existing key while iterating keySet replaces a value without
                        // changing the map's structure.
                        activity.editedFlags.put(key2, nTStl);
                    }
                }

                activity.insightAdapter.notifyDataSetChanged();

                for (int i = 0; i < activity.entryList.size(); i++) {

                    // Only the first entry with this id is updated, and break stops the scan. Its
                    // flag keeps bits 0 and 1 and gains 12, so a flag of 5 becomes 13.
                    if (activity.entryList.get(i).id == position) {
                        activity.entryList.get(i).text = fieldVal.trim();
                        activity.hintMap.put(position, formulaVal.trim());
                        activity.entryList.get(i).value = fieldVal.trim();
                        // keep the two low flag bits, set the edit bits
                        activity.entryList.get(i).flag = (activity.entryList.get(i).flag & 3) | (12);
                        break;
                    }

                }

                // The adapter is notified again after entryList and refreshEntries have run; the
                // earlier notify covered only the style changes.
                this.activity.refreshEntries();
                activity.insightAdapter.notifyDataSetChanged();
                this.activity.resultOutput.setText("");

                activity.dataChanged = true;

                // The inner dialog closes first, then the dialog that opened it.
                dialog.dismiss();
                parentDialog.dismiss();

            }

        }
    }
}
