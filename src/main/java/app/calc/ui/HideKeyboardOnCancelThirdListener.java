/*
 * Dialog button handler that hides the soft keyboard for editText and then cancels the dialog, for
 * any button pressed.
 */
package app.calc.ui;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

public final class HideKeyboardOnCancelThirdListener implements DialogInterface.OnClickListener {
    public final Activity activity;
    public final EditText editText;

    public HideKeyboardOnCancelThirdListener(Activity activity, EditText editText) {
        this.activity = activity;
        this.editText = editText;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // activity supplies the input method service and editText supplies the window token that
        // picks which keyboard to hide.
        InputMethodManager inputMethodManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        inputMethodManager.hideSoftInputFromWindow(editText.getWindowToken(), 0);
        dialog.cancel();
    }
}
