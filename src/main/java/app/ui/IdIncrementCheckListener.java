package app.ui;

import android.content.Context;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

/**
 * Listener of the ID-increment check box of each screen's troubleshoot dialog, the partner of the
 * listener on its clean-up box. When the watched button becomes checked, unchecks
 * the other checkbox and enables the four labels and inputs of the ID counters; when it becomes
 * unchecked, disables them again.
 */
public class IdIncrementCheckListener implements CompoundButton.OnCheckedChangeListener {
	public final CheckBox checkBox;
	public final TextView viewOne;
	public final TextView viewTwo;
	public final TextView viewThree;
	public final TextView viewFour;
	public final EditText editOne;
	public final EditText editTwo;
	public final EditText editThree;
	public final EditText editFour;

	public IdIncrementCheckListener(Context activity, CheckBox checkBox, TextView viewOne, TextView viewTwo,
			TextView viewThree, TextView viewFour, EditText editOne, EditText editTwo, EditText editThree,
			EditText editFour) {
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
			checkBox.setChecked(false);
			viewOne.setEnabled(true);
			viewTwo.setEnabled(true);
			viewThree.setEnabled(true);
			viewFour.setEnabled(true);
			editOne.setEnabled(true);
			editTwo.setEnabled(true);
			editThree.setEnabled(true);
			editFour.setEnabled(true);
		} else {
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
