/*
 * Click handler for a selection button shown over two dialogs on the insight screen. The button's
 * stored value becomes the text and value of the entry with id position and its key becomes that
 * entry's hint; that entry's style turns italic while the others turn plain, and both dialogs
 * close. It follows the same steps as BusinessInsightEditListener, but it needs seven items
 * instead of six and also sets bit 2 of the flag.
 */
package app.ui;

import android.view.View;
import android.widget.Button;

import com.abillcompany.abilldemo.R;
import com.mycompany.mycuteapp.BusinessInsightActivity;

import app.text.layout.TextStyle;
import app.usage.UsageLimits;
import androidx.appcompat.app.AlertDialog;

public class BusinessInsightSelectListener implements View.OnClickListener {

    public final BusinessInsightActivity activity;
    public final Button button;
    /**
     * Id of the target entry, matched against editedFlags keys and entry ids rather than used as a
     * position.
     */
    public final int position;
    public final AlertDialog dialog1;
    public final AlertDialog dialog2;
    public BusinessInsightSelectListener(BusinessInsightActivity activity, Button button, int position, AlertDialog dialog1, AlertDialog dialog2) {
        this.activity = activity;
        this.button = button;
        this.position = position;
        this.dialog1 = dialog1;
        this.dialog2 = dialog2;
    }

    @Override
    public void onClick(View control) {
        // On the default plan the click ends with a toast, leaving the entries and both dialogs
        // untouched.
        if (UsageLimits.currentPlan == UsageLimits.Plan.Default) {
            this.activity.showToast(this.activity.hostActivity.getString(R.string.latest2_list_name_val_sub));
            return;
        }

        String most_trusted_value = "";
        String least_trusted_value = "";


        // Reads the pair at the index stored in the button's tag; when buttonItems is null or
        // holds fewer than seven items, both strings stay empty and the click has no effect.
        if (this.activity.buttonItems != null && this.activity.buttonItems.size() >= 7) {
            most_trusted_value = this.activity.buttonItems.get((Integer) this.button.getTag()).value;
            least_trusted_value = this.activity.buttonItems.get((Integer) this.button.getTag()).key;
        }

        if (!most_trusted_value.equals("")) {
            this.activity.resultField.setText(most_trusted_value);

            if (this.activity.editedFlags != null) {

                TextStyle styleUpd = null;
                TextStyle updatedStyle = null;
                // Rebuilds every non-null style as a new object that copies name, bold and size;
                // only the style keyed by position takes the trimmed value as fontPath and is
                // italic. Values are replaced for keys already present only.
                for(Integer key : this.activity.editedFlags.keySet()) {
                    styleUpd = this.activity.editedFlags.get(key);
                    updatedStyle = new TextStyle();

                    if (this.position == key) {
                        if (styleUpd != null) {
                            updatedStyle.fontName = styleUpd.fontName;
                            updatedStyle.fontPath = most_trusted_value.trim();
                            updatedStyle.italic = true;
                        }
                        else
                            continue;
                    } else {
                        if (styleUpd != null) {
                            updatedStyle.fontName = styleUpd.fontName;
                            updatedStyle.fontPath = styleUpd.fontPath;
                            updatedStyle.italic = false;
                        }
                        else
                            continue;
                    }

                    updatedStyle.bold = styleUpd.bold;
                    updatedStyle.size = styleUpd.size;
                    this.activity.editedFlags.put(key, updatedStyle);
                }
            }

            this.activity.insightAdapter.notifyDataSetChanged();

            for (int index = 0; index < this.activity.entryList.size(); index++) {
                // Stops at the first entry with a matching id.
                if (this.activity.entryList.get(index).id == this.position) {
                    this.activity.entryList.get(index).text = most_trusted_value.trim();
                    this.activity.hintMap.put(this.position, least_trusted_value.trim());
                    this.activity.entryList.get(index).value = most_trusted_value.trim();
                    // The low two bits survive and bits 2, 3 and 4 are set, so 0x01 becomes 0x01 |
                    // 0x1C = 0x1D.
                    this.activity.entryList.get(index).flag = (this.activity.entryList.get(index).flag & 3) | 0x1c;
                    break;
                }
            }

            this.activity.refreshEntries();
            this.activity.insightAdapter.notifyDataSetChanged();

            this.activity.resultOutput.setText("");
            // Marked as changed only after a non-empty value has been written.
            this.activity.dataChanged = true;
            this.dialog1.dismiss();
            this.dialog2.dismiss();
        }
    }
}
