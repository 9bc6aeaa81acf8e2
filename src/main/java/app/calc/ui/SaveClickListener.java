/*
 * Dialog button handler that hides the soft keyboard and then starts one of two ShareTasks
 * background tasks with the values given to the constructor. Which task runs depends on the
 * checked radio button and on UsageLimits.currentPlan. The new-customer branch is tried first and
 * also runs during the trial period, while the change-PIN branch requires the Subscription plan.
 * If neither branch applies, the click only hides the keyboard.
 */
package app.calc.ui;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.RadioButton;

import app.config.AppConstants;
import app.db.BillingDatabaseHelper;
import app.model.CustomerRecord;
import app.usage.UsageLimits;
import app.util.StringUtils;

/**
 * Handles saving customer PIN after validation
 */
public final class SaveClickListener implements DialogInterface.OnClickListener {

	public final Activity activity;
	public final EditText pinInput;
	public final RadioButton newCustomerButton;
	public final Context context;
	public final BillingDatabaseHelper target;
	public final RadioButton changePinButton;
	public final CustomerRecord[] cards;
	public final String tag;
	public final int option;

	public SaveClickListener(Activity activity,
                      EditText pinInput, RadioButton newCustomerButton, Context context,
                      BillingDatabaseHelper target, RadioButton changePinButton,
                      CustomerRecord[] cards, String tag, int option) {
		this.activity = activity;
		this.pinInput = pinInput;
		this.newCustomerButton = newCustomerButton;
		this.context = context;
		this.target = target;
		this.changePinButton = changePinButton;
		this.cards = cards;
		this.tag = tag;
		this.option = option;
	}

	@Override
	public void onClick(DialogInterface dialog, int id) {

		UsageLimits.Plan accountPlan = UsageLimits.Plan.Subscription;

		// The keyboard is hidden before any check, so it closes even when the click returns early.
		InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(pinInput.getWindowToken(), 0);

		if (newCustomerButton.isChecked() && (UsageLimits.currentPlan == accountPlan || ShareTasks.isWithinTrialPeriod())) {
			SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(context);
			boolean isEncFeatureEnabled = sharedPrefs.getBoolean("encryptFeature", false); // 在功能设置里是否选择了PIN码功能

			String new_entered_pin = StringUtils.textOf(pinInput);
			// When the encrypt feature is off, whatever was typed is ignored.
			if (!isEncFeatureEnabled)
				new_entered_pin = "000000"; // 未选择由系统分配PIN

			// verify new PIN
			if (new_entered_pin.isEmpty() || new_entered_pin.equals("") || activity == null
					|| new_entered_pin == "" || new_entered_pin.equals("")
					|| new_entered_pin.trim().length() != 6)
				return;

			// Reached only with exactly six characters after trimming; for example "12345" returns
			// silently and starts nothing. overwrite carries the encrypt flag.
			ShareTasks.ActivityRefreshTask task = new ShareTasks.ActivityRefreshTask();
			task.activity = activity;
			task.settings = target;
			task.fileName = new_entered_pin;
			task.context = context;
			task.overwrite = isEncFeatureEnabled;
			task.actionType = AppConstants.Screen.NewCustomer;
			task.execute(new String[]{""});
			return;

		} else if(changePinButton.isChecked() && UsageLimits.currentPlan == accountPlan) {

			// Here the flag is passed on as sendCopy, and the constructor's cards, tag and option
			// go to the task unchanged.
			boolean isEncFeatureEnabled = PreferenceManager.getDefaultSharedPreferences(context).getBoolean("encryptFeature", false);
			ShareTasks.ItemShareTask task = new ShareTasks.ItemShareTask();
			task.context = context;
			task.items = cards;
			task.sendCopy = isEncFeatureEnabled;
			task.fileName = tag;
			task.count = option;
			task.execute(new String[]{""});
		}
	}

}
