package app;

import android.content.Context;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

/**
 * Listener of the ID-increment check box of the troubleshoot dialog, the partner of
 * ServiceCheckListener on the clean-up box. When the watched button becomes checked, unchecks
 * the other checkbox and enables the four labels and inputs of the ID counters; when it becomes
 * unchecked, disables them again.
 */
public class ServiceToggleListener implements CompoundButton.OnCheckedChangeListener {

    public final CheckBox otherCheckBox;
    public final TextView firstLabel;
    public final TextView secondLabel;
    public final TextView thirdLabel;
    public final TextView fourthLabel;
    public final EditText firstInput;
    public final EditText secondInput;
    public final EditText thirdInput;
    public final EditText fourthInput;

    public ServiceToggleListener(Context activity, CheckBox otherCheckBox, TextView firstLabel, TextView secondLabel, TextView thirdLabel, TextView fourthLabel, EditText firstInput, EditText secondInput, EditText thirdInput, EditText fourthInput) {
        this.otherCheckBox = otherCheckBox;
        this.firstLabel = firstLabel;
        this.secondLabel = secondLabel;
        this.thirdLabel = thirdLabel;
        this.fourthLabel = fourthLabel;
        this.firstInput = firstInput;
        this.secondInput = secondInput;
        this.thirdInput = thirdInput;
        this.fourthInput = fourthInput;
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
        if (checked) {
            otherCheckBox.setChecked(false);
            firstLabel.setEnabled(true);
            secondLabel.setEnabled(true);
            thirdLabel.setEnabled(true);
            fourthLabel.setEnabled(true);
            firstInput.setEnabled(true);
            secondInput.setEnabled(true);
            thirdInput.setEnabled(true);
            fourthInput.setEnabled(true);
        } else {
            firstLabel.setEnabled(false);
            secondLabel.setEnabled(false);
            thirdLabel.setEnabled(false);
            fourthLabel.setEnabled(false);
            firstInput.setEnabled(false);
            secondInput.setEnabled(false);
            thirdInput.setEnabled(false);
            fourthInput.setEnabled(false);
        }
    }
}
