/*
 * Change handler for a checkbox that, when ticked, unticks a second checkbox and disables four
 * labels and four text fields. Unticking does nothing here, so the views stay disabled until other
 * code enables them again.
 */
package app.ui;

import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import com.mycompany.mycuteapp.NewCustomerActivity;

public class NewCustomerCheckListener implements CompoundButton.OnCheckedChangeListener {
	public final CheckBox checkBox;
	public final TextView viewOne;
	public final TextView viewTwo;
	public final TextView viewThree;
	public final TextView viewFour;
	public final EditText editOne;
	public final EditText editTwo;
	public final EditText editThree;
	public final EditText editFour;

	public NewCustomerCheckListener(NewCustomerActivity activity, CheckBox checkBox, TextView viewOne,
			TextView viewTwo, TextView viewThree, TextView viewFour, EditText editOne, EditText editTwo,
			EditText editThree, EditText editFour) {
		this.checkBox = checkBox;
		this.viewOne = viewOne;
		this.viewTwo = viewTwo;
		this.viewThree = viewThree;
		this.viewFour = viewFour;
		this.editOne = editOne;
		this.editTwo = editTwo;
		this.editThree = editThree;
		this.editFour = editFour;
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		if (isChecked) {
			// If the other checkbox has its own change listener, this call fires it with isChecked
			// false when that box was ticked.
			checkBox.setChecked(false);
			viewOne.setEnabled(false);
			viewTwo.setEnabled(false);
			viewThree.setEnabled(false);
			viewFour.setEnabled(false);
			editOne.setEnabled(false);
			editTwo.setEnabled(false);
			editThree.setEnabled(false);
			editFour.setEnabled(false);
		}
	}
}
