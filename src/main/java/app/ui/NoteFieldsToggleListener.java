/*
 * Check-change handler for a toggle that disables a set of fields. When its button becomes
 * checked, it unchecks the stored checkBox and disables four labels and four inputs given at
 * construction. Unchecking does nothing, so this listener never enables them again. By Android's
 * usual rule, clearing that box also fires any change listener it carries.
 */
package app.ui;

import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import com.mycompany.mycuteapp.NoteActivity;

public class NoteFieldsToggleListener implements CompoundButton.OnCheckedChangeListener {

	public final CheckBox checkBox;
	public final TextView firstLabel;
	public final TextView secondLabel;
	public final TextView thirdLabel;
	public final EditText firstInput;
	public final EditText secondInput;
	public final EditText thirdInput;
	public final TextView fourthLabel;
	public final EditText fourthInput;

	public NoteFieldsToggleListener(NoteActivity businessInsightActivity, CheckBox checkBox1, TextView brandNameLabel, TextView ratesLabel, TextView rateLabel2, TextView levelNumVar, EditText brandNameInput, EditText unitInput, EditText itemRateInput,EditText costInput){
		this.checkBox = checkBox1;
		this.firstLabel = brandNameLabel;
		this.secondLabel = ratesLabel;
		this.thirdLabel= rateLabel2;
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
