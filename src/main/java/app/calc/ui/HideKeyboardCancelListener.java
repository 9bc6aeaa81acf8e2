package app.calc.ui;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

/**
 * Hides the keyboard and cancels the dialog.
 */
public final class HideKeyboardCancelListener implements DialogInterface.OnClickListener {
	
	public final EditText textField;
	public final Activity activity;

	public HideKeyboardCancelListener(Activity activity, EditText textField) {
		this.activity = activity;
		this.textField = textField;
	}

	/**
	 * The keyboard is hidden before cancelling, while the field is still attached. A detached view
	 * returns a null window token.
	 */
	@Override
	public void onClick(DialogInterface dialog, int which) {
		
		InputMethodManager imm = (InputMethodManager)this.activity.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(this.textField.getWindowToken(),0);
		
		dialog.cancel();
	}
	
}
