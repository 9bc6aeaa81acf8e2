package app.billing.core;

import android.content.Context;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

/**
 * Listener of the ID-increment check box of the troubleshoot dialog, the partner of
 * ItemFieldsToggleListener on the clean-up box. When the watched button becomes checked, unchecks
 * the other checkbox and enables the four labels and inputs of the ID counters; when it becomes
 * unchecked, disables them again.
 */
public class ItemCheckListener implements CompoundButton.OnCheckedChangeListener {

	public final CheckBox checkBox;
	public final TextView firstLabel;
	public final TextView secondLabel;
	public final TextView thirdLabel;
	public final EditText firstInput;
	public final EditText secondInput;
	public final EditText thirdInput;
	public final TextView fourthLabel;
	public final EditText fourthInput;

	public ItemCheckListener(Context businessInsightActivity, CheckBox checkBox1, TextView itemNameLabel, TextView brandNameVar, TextView reorderLevelLabel, TextView reOrderNumVar, EditText itemNameInput, EditText brandNameInput, EditText reorderLevelInput,EditText reOrderOldLevelInput){
		this.checkBox = checkBox1;
		this.firstLabel = itemNameLabel;
		this.secondLabel = brandNameVar;
		this.thirdLabel= reorderLevelLabel;
		// The fourth label comes from the constructor's fourth TextView argument, not its position
		// in the field list.
		this.fourthLabel = reOrderNumVar;
		this.firstInput = itemNameInput;
		this.secondInput = brandNameInput;
		this.thirdInput = reorderLevelInput;
		this.fourthInput = reOrderOldLevelInput;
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
