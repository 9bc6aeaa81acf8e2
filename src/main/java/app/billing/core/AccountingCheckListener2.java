package app.billing.core;

import android.content.Context;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

/**
 * Listener of the ID-increment check box of the troubleshoot dialog, the partner of
 * AccountingCheckListener on the clean-up box. When the watched button becomes checked, unchecks
 * the other checkbox and enables the four labels and inputs of the ID counters; when it becomes
 * unchecked, disables them again.
 */
public class AccountingCheckListener2 implements CompoundButton.OnCheckedChangeListener {


    public final EditText input1;
    public final EditText input2;
    public final EditText input3;
    public final EditText input4;
    public final CheckBox checkBox;
    public final TextView labelView1;
    public final TextView labelView2;
    public final TextView labelView3;
    public final TextView labelView4;

    /**
     * The activity argument is not kept.
     */
    public AccountingCheckListener2(Context activity, CheckBox checkbox,
                                    TextView label1, TextView label2, TextView label3, TextView label4,
                                    EditText editField1,EditText editField2,
                                    EditText editField3,EditText editField4) {
        checkBox = checkbox;
        labelView1 = label1;
        labelView2 = label2;
        labelView3 = label3;
        labelView4 = label4;
        input1 = editField1;
        input2 = editField2;
        input3 = editField3;
        input4 = editField4;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (isChecked) {
            checkBox.setChecked(false);
            labelView1.setEnabled(true);
            labelView2.setEnabled(true);
            labelView3.setEnabled(true);
            labelView4.setEnabled(true);
            input1.setEnabled(true);
            input2.setEnabled(true);
            input3.setEnabled(true);
            input4.setEnabled(true);
        } else {
            labelView1.setEnabled(false);
            labelView2.setEnabled(false);
            labelView3.setEnabled(false);
            labelView4.setEnabled(false);
            input1.setEnabled(false);
            input2.setEnabled(false);
            input3.setEnabled(false);
            input4.setEnabled(false);
        }
    }
}
