/*
 * Closes a time dialog on VariantActivity. When the second radio option is checked, it writes a
 * labelled time into amountInput: the activity's inputText, a space, then either the dialog's
 * typed text or, if that is empty, the current time. The current time is first stored in
 * selectedTime. With the other option chosen, nothing is written and the dialog just closes.
 */
package app.ui;

import android.view.View;
import android.widget.EditText;

import com.mycompany.mycuteapp.VariantActivity;

import java.util.Calendar;

import app.util.ColorUtils;
import app.util.StringUtils;
import androidx.appcompat.app.AlertDialog;

public class NamedTimeClickListener implements View.OnClickListener {
    public final VariantActivity activity;
    public final EditText textField;
    public final AlertDialog dialog;

    public NamedTimeClickListener(VariantActivity mainActivity, EditText editText, AlertDialog dialog2) {
        this.activity = mainActivity;
        this.textField = editText;
        this.dialog = dialog2;
    }

    @Override
    public void onClick(View view) {
        if (this.activity.optionTwoRadio.isChecked()) {
            if (StringUtils.textEquals(this.textField, "")) {
                // Calendar fields 11, 12 and 13 are HOUR_OF_DAY, MINUTE and SECOND, so 2:05:09 pm
                // gives 14, 5 and 9 before padTime formats each part.
                Calendar calendar = Calendar.getInstance();
                this.activity.selectedTime =
                        ColorUtils.padTime(calendar.get(11)) + ":"
                                + ColorUtils.padTime(calendar.get(12)) + ":"
                                + ColorUtils.padTime(calendar.get(13));
                EditText editText = this.activity.amountInput;
                StringBuilder n = new StringBuilder();
                n.append(this.activity.inputText);
                n.append(" ");
                n.append(this.activity.selectedTime);
                editText.setText(n.toString());
            } else {
                EditText editText2 = this.activity.amountInput;
                StringBuilder n2 = new StringBuilder();
                n2.append(this.activity.inputText);
                n2.append(" ");
                // The typed text is used as entered, and selectedTime keeps its previous value on
                // this path.
                n2.append(StringUtils.textOf(this.textField));
                editText2.setText(n2.toString());
            }
        }
        this.dialog.dismiss();
    }
}
