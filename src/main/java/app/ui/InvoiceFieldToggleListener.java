/*
 * Reacts to a compound button being checked by unchecking the stored checkBox and disabling four
 * labels and their four inputs.
 */
package app.ui;

import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import com.mycompany.mycuteapp.InvoiceActivity;

public class InvoiceFieldToggleListener implements CompoundButton.OnCheckedChangeListener {
    public final CheckBox checkBox;
    public final EditText input4;
    public final EditText input3;
    public final EditText input2;
    public final EditText input1;
    public final TextView label4;
    public final TextView label3;
    public final TextView label2;
    public final TextView label1;

    public InvoiceFieldToggleListener(InvoiceActivity activity, CheckBox checkBox, TextView label1, TextView label2, TextView label3, TextView label4,
                                      EditText input1, EditText input2, EditText input3, EditText input4) {
        this.checkBox = checkBox;
        this.label1 = label1;
        this.label2 = label2;
        this.label3 = label3;
        this.label4 = label4;
        this.input1 = input1;
        this.input2 = input2;
        this.input3 = input3;
        this.input4 = input4;
    }


    @Override
    public void onCheckedChanged(CompoundButton arg0, boolean state) {
        // Only the change to checked acts. Unchecking leaves the fields as they are, so nothing
        // here enables them again.
        if (state) {
            // Unchecking checkBox fires its own OnCheckedChangeListener if one is set. If that
            // listener is this one, the call arrives with state false and does nothing.
            checkBox.setChecked(false);
            label1.setEnabled(false);
            label2.setEnabled(false);
            label3.setEnabled(false);
            label4.setEnabled(false);
            input1.setEnabled(false);
            input2.setEnabled(false);
            input3.setEnabled(false);
            input4.setEnabled(false);
        }
    }
}
