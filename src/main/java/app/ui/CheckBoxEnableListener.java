package app.ui;

import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import com.mycompany.mycuteapp.StatementActivity;

/**
 * Listener of the ID-increment check box of the troubleshoot dialog, the partner of
 * CheckBoxDisableListener on the clean-up box. When the watched button becomes checked, unchecks
 * the other checkbox and enables the four labels and inputs of the ID counters; when it becomes
 * unchecked, disables them again.
 */
public class CheckBoxEnableListener implements CompoundButton.OnCheckedChangeListener {

    public final CheckBox checkBox;
    public final TextView labelOne;
    public final TextView labelTwo;
    public final TextView labelThree;
    public final TextView labelFour;
    public final EditText inputOne;
    public final EditText inputTwo;
    public final EditText inputThree;
    public final EditText inputFour;

    public CheckBoxEnableListener(StatementActivity stmtActivity, CheckBox demoCB, TextView bLabel1, TextView bLabel2, TextView bLabel3, TextView bLabel4, EditText bVal1Field,EditText bVal2Field,EditText bVal3Field,EditText bVal4Field ){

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
            checkBox.setChecked(false);

            labelOne.setEnabled(true);
            labelTwo.setEnabled(true);
            labelThree.setEnabled(true);
            labelFour.setEnabled(true);

            inputOne.setEnabled(true);
            inputTwo.setEnabled(true);
            inputThree.setEnabled(true);
            inputFour.setEnabled(true);
        } else {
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
