/*
 * Disables four label and input pairs when a compound button becomes checked. On a check, the
 * handler unchecks the stored checkBox and sets all eight views disabled. Unchecking does nothing,
 * so nothing here re-enables them. The StatementActivity passed to the constructor is not kept.
 */
package app.ui;

import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import com.mycompany.mycuteapp.StatementActivity;

public class CheckBoxDisableListener implements CompoundButton.OnCheckedChangeListener {

    public final CheckBox checkBox;
    public final TextView labelOne;
    public final TextView labelTwo;
    public final TextView labelThree;
    public final TextView labelFour;
    public final EditText inputOne;
    public final EditText inputTwo;
    public final EditText inputThree;
    public final EditText inputFour;

    public CheckBoxDisableListener(StatementActivity stmtActivity, CheckBox demoCB, TextView bLabel1, TextView bLabel2, TextView bLabel3, TextView bLabel4, EditText bVal1Field,EditText bVal2Field,EditText bVal3Field,EditText bVal4Field ){

        checkBox = demoCB;
        labelOne = bLabel1;
        labelTwo = bLabel2;
        labelThree = bLabel3;
        labelFour = bLabel4;

        inputOne = bVal1Field;
        inputTwo = bVal2Field;
        inputThree = bVal3Field;
        inputFour = bVal4Field;

    }


    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        if (isChecked) {
            // If checkBox is the button this listener is attached to, this call fires
            // onCheckedChanged again with isChecked false, which falls through without any action.
            checkBox.setChecked(false);

            labelOne.setEnabled(false);
            labelTwo.setEnabled(false);
            labelThree.setEnabled(false);
            labelFour.setEnabled(false);

            inputOne.setEnabled(false);
            inputTwo.setEnabled(false);
            inputThree.setEnabled(false);
            inputFour.setEnabled(false);

        }
    }
}
