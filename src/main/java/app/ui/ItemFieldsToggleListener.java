/*
 * Check-change handler for a toggle that disables a set of fields. When its button becomes
 * checked, it unchecks the stored checkBox and disables four labels and four inputs given at
 * construction. By Android's usual rule, unchecking that box also fires any change listener it
 * carries.
 */
package app.ui;

import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import com.mycompany.mycuteapp.BusinessInsightActivity;

public class ItemFieldsToggleListener implements CompoundButton.OnCheckedChangeListener {

	public final CheckBox checkBox;
	public final TextView firstLabel;
	public final TextView secondLabel;
	public final TextView thirdLabel;
	public final EditText firstInput;
	public final EditText secondInput;
	public final EditText thirdInput;
	public final TextView fourthLabel;
	public final EditText fourthInput;

	public ItemFieldsToggleListener(BusinessInsightActivity businessInsightActivity, CheckBox checkBox1, TextView itemNameLabel, TextView brandNameVar, TextView reorderLevelLabel, TextView reOrderNumVar, EditText itemNameInput, EditText brandNameInput, EditText reorderLevelInput,EditText reOrderOldLevelInput){
		this.checkBox = checkBox1;
		this.firstLabel = itemNameLabel;
		this.secondLabel = brandNameVar;
		this.thirdLabel= reorderLevelLabel;
		this.fourthLabel = reOrderNumVar;
		this.firstInput = itemNameInput;
		this.secondInput = brandNameInput;
		this.thirdInput = reorderLevelInput;
		this.fourthInput = reOrderOldLevelInput;
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Only a change to checked acts. Unchecking does nothing, so this listener never enables
		// the fields again.
		if (isChecked) {
			checkBox.setChecked(false);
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
