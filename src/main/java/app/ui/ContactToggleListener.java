/*
 * Reacts when a watched compound button turns on by unchecking a stored checkbox and disabling
 * four label and input pairs, so those fields can no longer be edited. Turning the button off
 * leaves everything as it is. The views come from the constructor and are held for the listener's
 * lifetime.
 */
package app.ui;

import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import com.mycompany.mycuteapp.ContactActivity;

public class ContactToggleListener implements CompoundButton.OnCheckedChangeListener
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

    public ContactToggleListener(ContactActivity activity_,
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
        // Only the on transition acts; an unchecked event falls through with no change, so nothing
        // here re-enables the fields.
        if (isChecked)
        {
            // If this checkbox is the watched button, unchecking it calls back here with isChecked
            // false, which does nothing.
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
