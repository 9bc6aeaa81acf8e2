package app.calc.ui;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.abillcompany.abilldemo.R;

/**
 * Shows or hides the PIN field according to the current encryptFeature setting, read on each
 * click. The hint label stays visible in both cases.
 */
public final class PinVisibilityListener2 implements View.OnClickListener {

	public final SharedPreferences preferences;
	public final TextView pinHintText;
	public final EditText pinView;
	public final Context context;

	public PinVisibilityListener2(final SharedPreferences preferences,
								  final TextView pinHintText, final EditText pinView, final Context context) {
		this.preferences = preferences;
		this.pinHintText = pinHintText;
		this.pinView = pinView;
		this.context = context;
	}

	@Override
	public void onClick(View arg0) {

		// making the PIN entry visible
		if (preferences.getBoolean("encryptFeature", false)) {
			pinHintText.setVisibility(View.VISIBLE);
			pinView.setVisibility(View.VISIBLE);

			final String newHint = context.getString(R.string.text_pin) + "\n"
					+ context.getString(R.string.new12_type_en_pin);

			pinView.setHint(newHint);
		}

		// making the PIN entry not visible
		else {
			pinHintText.setVisibility(View.VISIBLE);
			// INVISIBLE keeps the field's layout space, so the surrounding views do not shift.
			pinView.setVisibility(View.INVISIBLE);
		}
	}
}
