/*
 * Confirm-button handler that hides the keyboard for pinInput and then starts at most one
 * ShareTasks job, chosen from the checked radio buttons, UsageLimits.currentPlan and shared
 * preferences. The subscription radio, together with a Subscription plan or an active trial,
 * starts ActivityRefreshTask with a six-character PIN. Failing that, the invoice radio on a
 * Subscription plan starts ServiceShareTask with the three record arrays. Failing that, the import
 * radio on a Subscription plan with the encryptImport preference starts CsvImportTask. Any other
 * combination, or a PIN of the wrong length, only hides the keyboard.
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
import app.model.ServiceRecord;
import app.model.Task;
import app.model.Transaction;
import app.usage.UsageLimits;
import app.util.StringUtils;

public final class PaymentConfirmListener implements DialogInterface.OnClickListener {
    public final Activity activity;
    public final EditText pinInput;
    public final RadioButton subscriptionRadio;
    public final Context context;
    public final BillingDatabaseHelper service;
    public final RadioButton invoiceRadio;
    public final ServiceRecord[] entries;
    public final Transaction[] details;
    public final Task[] records;
    public final String title;
    public final int mode;
    public final RadioButton importRadio;

    public PaymentConfirmListener(Activity activity, EditText pinInput, RadioButton subscriptionRadio, Context context,
                           BillingDatabaseHelper service, RadioButton invoiceRadio, ServiceRecord[] entries,
                           Transaction[] details, Task[] records, String title, int mode, RadioButton importRadio) {
        this.activity = activity;
        this.pinInput = pinInput;
        this.subscriptionRadio = subscriptionRadio;
        this.context = context;
        this.service = service;
        this.invoiceRadio = invoiceRadio;
        this.entries = entries;
        this.details = details;
        this.records = records;
        this.title = title;
        this.mode = mode;
        this.importRadio = importRadio;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        InputMethodManager inputMethodManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        inputMethodManager.hideSoftInputFromWindow(pinInput.getWindowToken(), 0);
        // This branch is tested first. If the radio is checked but neither the plan nor the trial
        // qualifies, control falls through to the invoice and import checks below.
        if (subscriptionRadio.isChecked() && (UsageLimits.currentPlan == UsageLimits.Plan.Subscription || ShareTasks.isWithinTrialPeriod())) {
            boolean usePin = PreferenceManager.getDefaultSharedPreferences(context).getBoolean("encryptFeature", false);
            String syllabus = StringUtils.textOf(pinInput);
            // Without the PIN feature a fixed default PIN is used
            if (!usePin) {
                syllabus = "000000";
            }
            // The PIN must be exactly six characters after trimming and activity must be non-null.
            // For example, "12345" starts no task, and nothing is reported here.
            if (!syllabus.isEmpty() && !syllabus.equals("") && activity != null && syllabus != "" && !syllabus.equals("") && syllabus.trim().length() == 6) {
                ShareTasks.ActivityRefreshTask task = new ShareTasks.ActivityRefreshTask();
                task.activity = activity;
                task.settings = service;
                // The PIN is passed in the fileName field, and overwrite carries whether the PIN
                // feature is on.
                task.fileName = syllabus;
                task.overwrite = usePin;
                task.context = context;
                // This refresh is marked Screen.Service, whereas SubscriptionConfirmListener
                // passes Screen.Invoice.
                task.actionType = AppConstants.Screen.Service;
                task.execute("");
            }
        } else if (!invoiceRadio.isChecked() || !(UsageLimits.currentPlan == UsageLimits.Plan.Subscription)) {
            // All three conditions must hold: the import radio is checked, the plan is
            // Subscription, and encryptImport is set (default false). Otherwise the click returns
            // without starting a task.
            if (!importRadio.isChecked() || !(UsageLimits.currentPlan == UsageLimits.Plan.Subscription) || !PreferenceManager.getDefaultSharedPreferences(context).getBoolean("encryptImport", false)) {
                return;
            }
            ShareTasks.CsvImportTask task = new ShareTasks.CsvImportTask();
            task.activity = activity;
            task.settings = service;
            task.context = context;
            task.actionType = AppConstants.Screen.Service;
            task.execute("");
        } else {
            // This branch is reached only with the invoice radio checked on a Subscription plan.
            // The encryptFeature flag goes to sendCopy, and title and mode go to fileName and
            // count.
            boolean usePin = PreferenceManager.getDefaultSharedPreferences(context).getBoolean("encryptFeature", false);
            ShareTasks.ServiceShareTask task = new ShareTasks.ServiceShareTask();
            task.context = context;
            task.sendCopy = usePin;
            task.services = entries;
            task.items = details;
            task.details = records;
            task.fileName = title;
            task.count = mode;
            task.execute("");
        }
    }
}
