/*
 * Dialog button listener that hides the soft keyboard attached to inputText's window and then
 * cancels the dialog. The InputMethodManager comes from activity, so activity and inputText must
 * be non-null when the button is pressed; both are fixed at construction.
 */
package app.calc.ui;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

public final class HideKeyboardCancelListener2 implements DialogInterface.OnClickListener {
    public final Activity activity;
    public final EditText inputText;

    public HideKeyboardCancelListener2(Activity activity, EditText inputText) {
        this.activity = activity;
        this.inputText = inputText;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        InputMethodManager imm =
                (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(inputText.getWindowToken(), 0);// hide soft keyboard
        dialog.cancel();
    }
}
