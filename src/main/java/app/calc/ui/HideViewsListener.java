/*
 * Click handler that hides textView and editText with INVISIBLE on every click; unlike GONE, this
 * keeps their place in the layout.
 */
package app.calc.ui;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

public final class HideViewsListener implements View.OnClickListener {
    public final TextView textView;
    public final EditText editText;

    public HideViewsListener(TextView textView, EditText editText) {
        this.textView = textView;
        this.editText = editText;
    }

    @Override
    public void onClick(View view) {
        textView.setVisibility(View.INVISIBLE);
        editText.setVisibility(View.INVISIBLE);
    }
}
