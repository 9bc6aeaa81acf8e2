/*
 * When its switch becomes checked, it unchecks a second checkbox and disables four labels and
 * their four edit fields. Unchecking does nothing, so nothing here enables the fields again.
 */
package app.ui;

import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import com.mycompany.mycuteapp.PreTemplateActivity;

public class FieldToggleListener implements CompoundButton.OnCheckedChangeListener {
    public final CheckBox checkBox;
    public final TextView labelOne;
    public final TextView labelTwo;
    public final TextView labelThree;
    public final TextView labelFour;
    public final EditText fieldOne;
    public final EditText fieldTwo;
    public final EditText fieldThree;
    public final EditText fieldFour;

    public FieldToggleListener(PreTemplateActivity activity, CheckBox checkBox, TextView labelOne, TextView labelTwo, TextView labelThree, TextView labelFour, EditText fieldOne, EditText fieldTwo, EditText fieldThree, EditText fieldFour) {
        this.checkBox = checkBox;
        this.labelOne = labelOne;
        this.labelTwo = labelTwo;
        this.labelThree = labelThree;
        this.labelFour = labelFour;
        this.fieldOne = fieldOne;
        this.fieldTwo = fieldTwo;
        this.fieldThree = fieldThree;
        this.fieldFour = fieldFour;
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        if (isChecked) {
            // Clearing the other box first runs that box's own change listener, if one is set and
            // it was checked, before anything is disabled.
            checkBox.setChecked(false);

            labelOne.setEnabled(false);
            labelTwo.setEnabled(false);
            labelThree.setEnabled(false);
            labelFour.setEnabled(false);

            // The fields are disabled along with their labels, so the entries cannot be edited
            // while this option is on.
            fieldOne.setEnabled(false);
            fieldTwo.setEnabled(false);
            fieldThree.setEnabled(false);
            fieldFour.setEnabled(false);
        }
    }
}
