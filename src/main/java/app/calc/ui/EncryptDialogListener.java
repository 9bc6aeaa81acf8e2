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
import app.model.Reminder;
import app.usage.UsageLimits;

/**
 * Runs the export chosen in the dialog. The subscription option starts a refresh task keyed by a
 * PIN. The note option shares the given items.
 */
public final class EncryptDialogListener implements DialogInterface.OnClickListener {

	public final EditText pinField;
	public final Activity activity;
    public final Context context;
    public final RadioButton subscriptionButton;
    public final RadioButton noteButton;
    public final BillingDatabaseHelper dataStore;
    public final Reminder [] items;
    public final String text;

	public EncryptDialogListener(final Activity activity, final EditText pinField, final RadioButton subscriptionButton, final Context context,
								 final BillingDatabaseHelper dataStore, final RadioButton noteButton, final Reminder [] items, final String text) {
		this.activity = activity;
        this.pinField = pinField;
        this.subscriptionButton = subscriptionButton;
        this.context = context;
        this.dataStore = dataStore;
        this.noteButton = noteButton;
        this.items = items;
        this.text = text;

	}

	@Override
	public void onClick(final DialogInterface dialog, final int which) {
		
		// The keyboard is hidden on every click, even when no task starts.
		InputMethodManager imm = (InputMethodManager)this.activity.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(this.pinField.getWindowToken(),0);
		
		// This path is open on the subscription plan or during the trial period. The note path
		// below requires the subscription plan.
		if ( subscriptionButton.isChecked()
			 && (UsageLimits.currentPlan == UsageLimits.Plan.Subscription || ShareTasks.isWithinTrialPeriod()) ) {
			final SharedPreferences encryptPrefs = PreferenceManager
					.getDefaultSharedPreferences(context);
			final boolean encrypt = encryptPrefs.getBoolean("encryptFeature",
					false);
			String pin = pinField.getText().toString();

			// encryption off: use the default PIN
			if (!encrypt) {
				// With encryption off, the typed PIN is ignored, so the length check always
				// passes.
				pin = "000000";
			}

			// the PIN must be six characters long
			if (pin.isEmpty() || pin.equals("") || activity == null || pin == "" || pin.equals("") || pin.trim().length() != 6) {
				return;
			}

			final ShareTasks.ActivityRefreshTask exportTask = new ShareTasks.ActivityRefreshTask();
			exportTask.activity = activity;
			// The encrypt setting travels in overwrite and the PIN in fileName.
			exportTask.overwrite = encrypt;
			exportTask.settings = dataStore;
			exportTask.fileName = pin;
			exportTask.context = context;
			exportTask.actionType = AppConstants.Screen.Note;
			exportTask.execute("");
		} else if (noteButton.isChecked() && UsageLimits.currentPlan == UsageLimits.Plan.Subscription ) {
			final SharedPreferences encryptPrefs = PreferenceManager
					.getDefaultSharedPreferences(context);
			final boolean encrypt = encryptPrefs.getBoolean("encryptFeature",
					false);

			final ShareTasks.NoteShareTask exportTask = new ShareTasks.NoteShareTask();
			exportTask.context = context;
			// This path uses no PIN. The encrypt setting travels in sendCopy.
			exportTask.sendCopy = encrypt;
			exportTask.notes = items;
			exportTask.fileName = text;
			exportTask.execute("");
		}
	}
}
