/*
 * Applies a chosen option to one item of a ServiceActivity and then closes the two dialogs it came
 * from. Unless the plan is Default, a click reads the value and key of the option in
 * currentOptions at the button's tag and shows the value in dateField. It then rebuilds each
 * TextStyle in customerVariantMap so that only the entry keyed by position is italic and uses the
 * value as its fontPath. The matching item gets the trimmed value and its label goes into
 * labelById. The view then refreshes, searchEdit is cleared and changed is set before both dialogs
 * close.
 */
package app.ui;

import android.view.View;
import android.widget.Button;

import com.abillcompany.abilldemo.R;
import com.mycompany.mycuteapp.ServiceActivity;

import app.text.layout.Attribute;
import app.text.layout.TextStyle;
import app.usage.UsageLimits;

import java.util.ArrayList;
import java.util.Map;

public class ServiceEditClickListener2 implements View.OnClickListener {


    public final ServiceActivity activity;
    public final Button button;
    /**
     * Id of the item being edited; it is matched against map keys and item ids, not used as an
     * index.
     */
    public final int position;
    public final androidx.appcompat.app.AlertDialog dialog;
    public final androidx.appcompat.app.AlertDialog parentDialog;

    public ServiceEditClickListener2(ServiceActivity serv, Button button, int position, androidx.appcompat.app.AlertDialog dialog, androidx.appcompat.app.AlertDialog parentDialog){
        this.activity = serv;
        this.button = button;
        this.position = position;
        this.dialog = dialog;
        this.parentDialog = parentDialog;
    }

    @Override
    public void onClick(View v) {

        if(UsageLimits.currentPlan == UsageLimits.Plan.Default){
            // The Default plan only gets a message: nothing changes and the dialogs stay open.
            this.activity.showToast(this.activity.activity.getString(R.string.latest2_list_name_val_sub));
        } else {

            String fieldVal = "";
            String formulaVal = "";
            ArrayList<Attribute> buttonItems = activity.currentOptions;

            // Options are read only when at least six exist; with fewer, fieldVal stays empty and
            // nothing below runs. The tag must be an Integer index within the list.
            if ((buttonItems != null) && (buttonItems.size() >= 6)) {

                fieldVal = activity.currentOptions.get((Integer) this.button.getTag()).value;
                formulaVal = activity.currentOptions.get((Integer) this.button.getTag()).key;
            }

            if (!fieldVal.equals("")) {
                this.activity.dateField.setText(fieldVal);

                Map<Integer, TextStyle> editedFlags2 = activity.customerVariantMap;
                if(editedFlags2 != null) {
                    for (Integer key2 : editedFlags2.keySet()) {
                        TextStyle tStl = editedFlags2.get(key2);
                        // Each non-null style is replaced by a new copy; null entries are skipped
                        // and stay null.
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

                        activity.customerVariantMap.put(key2, nTStl);
                    }
                }

                activity.listAdapter.notifyDataSetChanged();

                for (int i = 0; i < activity.items.size(); i++) {

                    // Only the first item with this id is changed. Its flag keeps bits 0 and 1 and
                    // gains 24, so a flag of 6 becomes 26.
                    if (activity.items.get(i).id == position) {
                        activity.items.get(i).value = fieldVal.trim();
                        activity.labelById.put(position, formulaVal.trim());
                        activity.items.get(i).value = fieldVal.trim();
                        // keep the two low flag bits, set the edit bits
                        activity.items.get(i).flag = (activity.items.get(i).flag & 3) | (24);
                        break;
                    }

                }

                // refreshView runs after the item update, and the adapter is notified again
                // afterwards.
                this.activity.refreshView();
                activity.listAdapter.notifyDataSetChanged();
                this.activity.searchEdit.setText("");

                activity.changed = true;

                // The inner dialog closes first, then its parent.
                dialog.dismiss();
                parentDialog.dismiss();

            }

        }
    }
}
