/*
 * Click handler for a dialog button. When the activity's second option radio is checked it copies
 * the activity's inputText into amountInput, and it dismisses the dialog either way.
 */
package app.ui;

import android.view.View;

import com.mycompany.mycuteapp.VariantActivity;

public class ApplyTextOnClickListener implements View.OnClickListener{

	public final androidx.appcompat.app.AlertDialog dialog;
	public final VariantActivity activity;

	public ApplyTextOnClickListener(VariantActivity productActivity, androidx.appcompat.app.AlertDialog dialog){
		this.activity = productActivity;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		if (activity.optionTwoRadio.isChecked()) {
			activity.amountInput.setText(activity.inputText);
		}
		dialog.dismiss();
	}
}
