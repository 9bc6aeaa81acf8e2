package app.core.main;

import android.content.Context;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

/**
 * Listener of the ID-increment check box of the troubleshoot dialog, the partner of
 * FieldToggleListener on the clean-up box. When the watched button becomes checked, unchecks
 * the other checkbox and enables the four labels and inputs of the ID counters; when it becomes
 * unchecked, disables them again.
 */
public class FieldToggleCheckListener implements CompoundButton.OnCheckedChangeListener {
    public final CheckBox checkBox;
    public final TextView labelOne;
    public final TextView labelTwo;
    public final TextView labelThree;
    public final TextView labelFour;
    public final EditText fieldOne;
    public final EditText fieldTwo;
    public final EditText fieldThree;
    public final EditText fieldFour;

    public FieldToggleCheckListener(Context activity, CheckBox checkBox, TextView labelOne, TextView labelTwo, TextView labelThree, TextView labelFour, EditText fieldOne, EditText fieldTwo, EditText fieldThree, EditText fieldFour) {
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
            checkBox.setChecked(false);

            labelOne.setEnabled(true);
            labelTwo.setEnabled(true);
            labelThree.setEnabled(true);
            labelFour.setEnabled(true);

            fieldOne.setEnabled(true);
            fieldTwo.setEnabled(true);
            fieldThree.setEnabled(true);
            fieldFour.setEnabled(true);
        } else {
            labelOne.setEnabled(false);
            labelTwo.setEnabled(false);
            labelThree.setEnabled(false);
            labelFour.setEnabled(false);

            fieldOne.setEnabled(false);
            fieldTwo.setEnabled(false);
            fieldThree.setEnabled(false);
            fieldFour.setEnabled(false);
        }
    }
}
