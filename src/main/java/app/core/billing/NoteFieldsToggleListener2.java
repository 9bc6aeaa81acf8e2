package app.core.billing;

import android.content.Context;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

/**
 * Listener of the ID-increment check box of the troubleshoot dialog, the partner of
 * NoteFieldsToggleListener on the clean-up box. When the watched button becomes checked, unchecks
 * the other checkbox and enables the four labels and inputs of the ID counters; when it becomes
 * unchecked, disables them again.
 */
public class NoteFieldsToggleListener2 implements CompoundButton.OnCheckedChangeListener {

	public final CheckBox checkBox;
	public final TextView firstLabel;
	public final TextView secondLabel;
	public final TextView thirdLabel;
	public final EditText firstInput;
	public final EditText secondInput;
	public final EditText thirdInput;
	public final TextView fourthLabel;
	public final EditText fourthInput;

	public NoteFieldsToggleListener2(Context activity, CheckBox checkBox1, TextView brandNameLabel, TextView ratesLabel, TextView rateLabel2, TextView levelNumVar, EditText brandNameInput, EditText unitInput, EditText itemRateInput,EditText costInput){
		this.checkBox = checkBox1;
		this.firstLabel = brandNameLabel;
		this.secondLabel = ratesLabel;
		this.thirdLabel= rateLabel2;
		// The fourth label comes from the constructor's fourth TextView argument.
		this.fourthLabel = levelNumVar;
		this.firstInput = brandNameInput;
		this.secondInput = unitInput;
		this.thirdInput = itemRateInput;
		this.fourthInput = costInput;
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		if (isChecked) {
			checkBox.setChecked(false);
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
