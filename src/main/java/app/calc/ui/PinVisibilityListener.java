/*
 * Click handler that reads the stored encryptFeature flag (false when unset) each time it fires
 * and sets the message, PIN field and check box visibility to match.
 */
package app.calc.ui;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.abillcompany.abilldemo.R;

/**
 * Shows the PIN entry field when the encrypt feature is enabled and hides the four check boxes.
 */
public final class PinVisibilityListener implements View.OnClickListener {

	public final TextView messageView;
	public final EditText pinField;
	public final Context context;
	public final SharedPreferences preferences;
	public final CheckBox checkFirst, checkSecond, checkThird, checkFourth;

	public PinVisibilityListener(SharedPreferences preferences, TextView messageView,
			EditText pinField, Context context,
			CheckBox checkFirst, CheckBox checkSecond, CheckBox checkThird,
			CheckBox checkFourth) {
		this.preferences = preferences;
		this.messageView = messageView;
		this.pinField = pinField;
		this.context = context;
		this.checkFirst = checkFirst;
		this.checkSecond = checkSecond;
		this.checkThird = checkThird;
		this.checkFourth = checkFourth;
	}

	@Override
	public void onClick(View v) {
		// 检查保存在设置中的PIN码功能是显示还是隐藏
		if (preferences.getBoolean("encryptFeature", false)) {
			// The message view is shown in both branches; only the PIN field depends on the flag.
			messageView.setVisibility(View.VISIBLE);
			pinField.setVisibility(View.VISIBLE);

			String messageStr = "";
        	// The hint stacks the two resource strings on separate lines.
        	messageStr += context.getString(R.string.text_pin) + "\n" + context.getString(R.string.new12_type_en_pin);

			pinField.setHint(messageStr);
		} else {
			messageView.setVisibility(View.VISIBLE);
			// INVISIBLE rather than GONE keeps the field's space in the layout, so the surrounding
			// views do not shift.
			pinField.setVisibility(View.INVISIBLE);
		}

		// The four check boxes are hidden on every click, whatever the flag says.
		checkFirst.setVisibility(View.INVISIBLE);
		checkSecond.setVisibility(View.INVISIBLE);
		checkThird.setVisibility(View.INVISIBLE);
		checkFourth.setVisibility(View.INVISIBLE);
	}

}
