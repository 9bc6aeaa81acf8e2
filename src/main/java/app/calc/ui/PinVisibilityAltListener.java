/*
 * Click handler that shows the PIN field only when the encryptFeature preference is true, which
 * defaults to false. In that case both views become VISIBLE and the field's hint is set to two
 * localized strings joined by a newline; otherwise only textView is shown and editText stays
 * INVISIBLE.
 */
package app.calc.ui;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.abillcompany.abilldemo.R;

public final class PinVisibilityAltListener implements View.OnClickListener {
    public final SharedPreferences preferences;
    public final TextView textView;
    public final EditText editText;
    public final Context context;

    public PinVisibilityAltListener(SharedPreferences preferences, TextView textView, EditText editText, Context context) {
        this.preferences = preferences;
        this.textView = textView;
        this.editText = editText;
        this.context = context;
    }

    @Override
    public void onClick(View view) {
        // The preference is read on every click, so a changed setting applies on the next tap.
        if (preferences.getBoolean("encryptFeature", false)) {
            textView.setVisibility(View.VISIBLE);
            editText.setVisibility(View.VISIBLE);
            String label = context.getString(R.string.text_pin) + "\n" + context.getString(R.string.new12_type_en_pin);
            editText.setHint(label);
        } else {
            textView.setVisibility(View.VISIBLE);
            editText.setVisibility(View.INVISIBLE);
        }
    }
}
