/*
 * Click handler that shows textView and keeps editText INVISIBLE, the same state the PIN listeners
 * set when the PIN feature is off.
 */
package app.calc.ui;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

public final class ShowHideViewsListener implements View.OnClickListener {
    public final TextView textView;
    public final EditText editText;

    public ShowHideViewsListener(TextView textView, EditText editText) {
        this.textView = textView;
        this.editText = editText;
    }

    @Override
    public void onClick(View view) {
        textView.setVisibility(View.VISIBLE);
        editText.setVisibility(View.INVISIBLE);
    }
}
