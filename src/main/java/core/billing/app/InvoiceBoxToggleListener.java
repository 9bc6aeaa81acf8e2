package core.billing.app;

import android.content.Context;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

/**
 * Listener of the ID-increment check box of the troubleshoot dialog, the partner of
 * InvoiceFieldToggleListener on the clean-up box. When the watched button becomes checked, unchecks
 * the other checkbox and enables the four labels and inputs of the ID counters; when it becomes
 * unchecked, disables them again.
 */
public class InvoiceBoxToggleListener implements CompoundButton.OnCheckedChangeListener {
    public final CheckBox checkBox;
    public final EditText input4;
    public final EditText input3;
    public final EditText input2;
    public final EditText input1;
    public final TextView label4;
    public final TextView label3;
    public final TextView label2;
    public final TextView label1;

    /**
     * The activity argument is not kept.
     */
    public InvoiceBoxToggleListener(Context activity, CheckBox checkBox, TextView label1, TextView label2, TextView label3, TextView label4,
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
        if (state) {
            checkBox.setChecked(false);
            label1.setEnabled(true);
            label2.setEnabled(true);
            label3.setEnabled(true);
            label4.setEnabled(true);
            input1.setEnabled(true);
            input2.setEnabled(true);
            input3.setEnabled(true);
            input4.setEnabled(true);
        } else {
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
