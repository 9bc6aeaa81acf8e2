package app.calc.ui;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.preference.PreferenceManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioButton;

import app.config.AppConstants;
import app.db.BillingDatabaseHelper;
import app.model.VariantRecord;
import app.usage.UsageLimits;
import app.util.StringUtils;

/**
 * Confirm button of the variants' export/import dialog, on the pattern of the other screens'
 * transfer dialogs: import with the six-character PIN (Subscription plan or trial period), or
 * export of the variants with the checked options (Subscription plan).
 */
public final class ConfirmTransferListener implements DialogInterface.OnClickListener {
    public final Activity activity;
    public final EditText pinInput;
    public final RadioButton importRadio;
    public final Context context;
    public final BillingDatabaseHelper helper;
    public final RadioButton exportRadio;
    public final VariantRecord[] records;
    public final CheckBox noImage, onlyImage, dataExport, accBasketExport;
    public final String pin;

    public ConfirmTransferListener(Activity activity, EditText pinInput, RadioButton importRadio, Context context,
                                   BillingDatabaseHelper helper, RadioButton exportRadio, VariantRecord[] records,
                                   CheckBox noImage, CheckBox onlyImage, CheckBox dataExport,
                                   CheckBox accBasketExport, String pin) {
        this.activity = activity;
        this.pinInput = pinInput;
        this.importRadio = importRadio;
        this.context = context;
        this.helper = helper;
        this.exportRadio = exportRadio;
        this.records = records;
        this.noImage = noImage;
        this.onlyImage = onlyImage;
        this.dataExport = dataExport;
        this.accBasketExport = accBasketExport;
        this.pin = pin;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        InputMethodManager inputMethodManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        inputMethodManager.hideSoftInputFromWindow(pinInput.getWindowToken(), 0);
        boolean usePin = PreferenceManager.getDefaultSharedPreferences(context).getBoolean("encryptFeature", false);
        if (importRadio.isChecked() && (UsageLimits.currentPlan == UsageLimits.Plan.Subscription || ShareTasks.isWithinTrialPeriod())) {
            // Without the PIN feature the fixed default PIN is used
            String enteredPin = usePin ? StringUtils.textOf(pinInput) : "000000";
            if (enteredPin.trim().length() == 6) {
                ShareTasks.ActivityRefreshTask task = new ShareTasks.ActivityRefreshTask();
                task.activity = activity;
                task.settings = helper;
                task.fileName = enteredPin.trim();
                task.overwrite = usePin;
                task.context = context;
                task.actionType = AppConstants.Screen.Variant;
                task.execute("");
            }
        } else if (exportRadio.isChecked() && UsageLimits.currentPlan == UsageLimits.Plan.Subscription) {
            ShareTasks.VariantShareTask task = new ShareTasks.VariantShareTask();
            task.context = context;
            task.activity = activity;
            task.settings = helper;
            task.variants = records;
            task.sendCopy = usePin;
            task.fileName = pin;
            task.includeImages = !noImage.isChecked();
            task.includeItems = !onlyImage.isChecked();
            task.includeNotes = dataExport.isChecked();
            task.includeTaxes = accBasketExport.isChecked();
            task.execute("");
        }
    }
}
