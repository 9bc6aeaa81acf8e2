package app.billing.core;

import android.content.Context;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

/**
 * Listener of the ID-increment check box of the troubleshoot dialog, the partner of
 * ContactToggleListener on the clean-up box. When the watched button becomes checked, unchecks
 * the other checkbox and enables the four labels and inputs of the ID counters; when it becomes
 * unchecked, disables them again.
 */
public class ContactToggleListener2 implements CompoundButton.OnCheckedChangeListener
{
    public final CheckBox checkBox;
    public final TextView label1;
    public final EditText input1;
    public final TextView label2;
    public final EditText input2;
    public final TextView label3;
    public final EditText input3;
    public final TextView label4;
    public final EditText input4;

    public ContactToggleListener2(Context activity_,
                                  CheckBox checkBox_,
                                  TextView label1_,
                                  TextView label2_,
                                  TextView label3_,
                                  TextView label4_,
                                  EditText input1_,
                                  EditText input2_,
                                  EditText input3_,
                                  EditText input4_)
    {
        checkBox = checkBox_;
        label1 = label1_;
        label2 = label2_;
        label3 = label3_;
        label4 = label4_;
        input1 = input1_;
        input2 = input2_;
        input3 = input3_;
        input4 = input4_;
    }

    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
    {
        if (isChecked)
        {
            checkBox.setChecked(false);
            label1.setEnabled(true);
            label2.setEnabled(true);
            label3.setEnabled(true);
            label4.setEnabled(true);
            input1.setEnabled(true);
            input2.setEnabled(true);
            input3.setEnabled(true);
            input4.setEnabled(true);
        }
        else
        {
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
