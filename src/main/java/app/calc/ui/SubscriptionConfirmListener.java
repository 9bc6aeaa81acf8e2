/*
 * Confirm-button handler that hides the keyboard for pinInput and then starts at most one
 * ShareTasks job, based on the checked radio and UsageLimits.currentPlan. The subscription radio,
 * together with a Subscription plan or an active trial, starts ActivityRefreshTask for
 * Screen.Invoice using a six-character PIN. Failing that, the invoice radio on a Subscription plan
 * starts CustomerShareTask with the invoice and task arrays. There is no import path as in
 * PaymentConfirmListener, so any other case only hides the keyboard.
 */
package app.calc.ui;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.preference.PreferenceManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.RadioButton;

import app.config.AppConstants;
import app.db.BillingDatabaseHelper;
import app.model.InvoiceRecord;
import app.model.Task;
import app.usage.UsageLimits;
import app.util.StringUtils;

public final class SubscriptionConfirmListener implements DialogInterface.OnClickListener {
    public final Activity activity;
    public final EditText pinInput;
    public final RadioButton subscriptionRadio;
    public final Context context;
    public final BillingDatabaseHelper service;
    public final RadioButton invoiceRadio;
    public final InvoiceRecord[] entries;
    public final Task[] records;
    public final String label;
    public final int mode;

    public SubscriptionConfirmListener(Activity activity, EditText pinInput, RadioButton subscriptionRadio, Context context,
                                BillingDatabaseHelper service, RadioButton invoiceRadio, InvoiceRecord[] entries,
                                Task[] records, String label, int mode) {
        this.activity = activity;
        this.pinInput = pinInput;
        this.subscriptionRadio = subscriptionRadio;
        this.context = context;
        this.service = service;
        this.invoiceRadio = invoiceRadio;
        this.entries = entries;
        this.records = records;
        this.label = label;
        this.mode = mode;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        InputMethodManager inputMethodManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        inputMethodManager.hideSoftInputFromWindow(pinInput.getWindowToken(), 0);
        // If the radio is checked but neither the plan nor the trial qualifies, control moves on
        // to the invoice test.
        if (subscriptionRadio.isChecked() && (UsageLimits.currentPlan == UsageLimits.Plan.Subscription || ShareTasks.isWithinTrialPeriod())) {
            boolean usePin = PreferenceManager.getDefaultSharedPreferences(context).getBoolean("encryptFeature", false);
            String syllabus = StringUtils.textOf(pinInput);
            // Without the PIN feature a fixed default PIN is used
            if (!usePin) {
                syllabus = "000000";
            }
            // The PIN must be exactly six characters after trimming and activity must be non-null.
            // A shorter or longer PIN starts nothing and reports nothing here.
            if (!syllabus.isEmpty() && !syllabus.equals("") && activity != null && syllabus != "" && !syllabus.equals("") && syllabus.trim().length() == 6) {
                ShareTasks.ActivityRefreshTask task = new ShareTasks.ActivityRefreshTask();
                task.activity = activity;
                task.settings = service;
                // The PIN is passed in fileName, and overwrite records whether the PIN feature is
                // on.
                task.fileName = syllabus;
                task.overwrite = usePin;
                task.context = context;
                task.actionType = AppConstants.Screen.Invoice;
                task.execute("");
            }
        } else if (invoiceRadio.isChecked() && UsageLimits.currentPlan == UsageLimits.Plan.Subscription) {
            // The encryptFeature flag is read again here and handed to the task as sendCopy, while
            // label and mode go to fileName and count.
            boolean usePin = PreferenceManager.getDefaultSharedPreferences(context).getBoolean("encryptFeature", false);
            ShareTasks.CustomerShareTask task = new ShareTasks.CustomerShareTask();
            task.context = context;
            task.contacts = entries;
            task.sendCopy = usePin;
            task.details = records;
            task.fileName = label;
            task.count = mode;
            task.execute("");
        }
    }
}
