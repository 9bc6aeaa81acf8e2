/*
 * Handles the confirm press of a dialog in one of two ways. With the first checkbox ticked, it
 * runs a cleanup task on the activity's data service. With the second checkbox ticked and a plan
 * other than Default, it turns up to four typed numbers into ids. Each input is cut or zero-padded
 * to six characters, joined after its own fixed leading digit and digitCount, and parsed. Any
 * parsed value that exceeds the limit captured when the dialog was built raises the matching
 * counter in the data service. The dialog is cancelled on every path.
 */
package app.ui;

import android.content.DialogInterface;
import android.widget.CheckBox;
import android.widget.EditText;

import com.abillcompany.abilldemo.R;
import com.mycompany.mycuteapp.BizAccountingActivity;
import com.mycompany.mycuteapp.PreTemplateActivity;

import app.usage.UsageLimits;
import app.util.StringUtils;

/**
 * The four limits are snapshots taken at construction, so counters changed while the dialog is
 * open are not reflected in the comparison.
 */
public class PreTemplateLimitDialogListener implements DialogInterface.OnClickListener {
    public final PreTemplateActivity activity;
    public final CheckBox checkBox;
    public final CheckBox altCheckBox;
    public final EditText firstInput;
    public final int digitCount;
    public final EditText secondInput;
    public final EditText thirdInput;
    public final EditText fourthInput;
    public final int firstLimit;
    public final int secondLimit;
    public final int thirdLimit;
    public final int fourthLimit;

    public PreTemplateLimitDialogListener(PreTemplateActivity activity, CheckBox checkBox, CheckBox altCheckBox,
            EditText firstInput, int digitCount, EditText secondInput,
            EditText thirdInput, EditText fourthInput,
            int firstLimit, int secondLimit, int thirdLimit, int fourthLimit) {
        this.activity = activity;
        this.checkBox = checkBox;
        this.altCheckBox = altCheckBox;
        this.firstInput = firstInput;
        this.digitCount = digitCount;
        this.secondInput = secondInput;
        this.thirdInput = thirdInput;
        this.fourthInput = fourthInput;
        this.firstLimit = firstLimit;
        this.secondLimit = secondLimit;
        this.thirdLimit = thirdLimit;
        this.fourthLimit = fourthLimit;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The first checkbox wins, so with both ticked only the cleanup runs and no counter is
        // touched.
        if (checkBox.isChecked()) {
            BizAccountingActivity.ServiceCleanupTask cleanupTask = new BizAccountingActivity.ServiceCleanupTask();
            cleanupTask.dbHelper = activity.dataService;
            cleanupTask.context = activity.hostActivity;
            cleanupTask.execute("");
        } else if (altCheckBox.isChecked()) {
            // On the Default plan the dialog closes with a toast and no counter changes.
            if (UsageLimits.currentPlan == UsageLimits.Plan.Default) {
                activity.showToast(activity.hostActivity.getString(R.string.latest2_list_name_val_sub));
                dialog.cancel();
                return;
            }
            // Each value stays 0 when its input is empty, longer than eight characters or
            // unparsable, and the checks at the end then skip that counter.
            int firstValue = 0;
            int secondValue = 0;
            int thirdValue = 0;
            int fourthValue = 0;

            // Each of the four inputs has its own leading digit: 5, 9, 7 and 3, in that order.
            String prefix = "5";
            String firstText = StringUtils.textOf(firstInput);
            // Inputs of length 1 to 8 are brought to six characters. Eight characters lose their
            // first two, seven lose their first one, and shorter ones are left-padded with zeros.
            // For example, "42" becomes "000042" and "12345678" becomes "345678".
            if (firstText.length() <= 8 && !firstText.equals("")) {
                if (firstText.length() == 8) {
                    firstText = firstText.substring(2);
                } else if (firstText.length() == 7) {
                    firstText = firstText.substring(1);
                } else if (firstText.length() == 6) {
                    // already six digits
                } else if (firstText.length() == 5) {
                    firstText = StringUtils.builderOf("0").append(firstText).toString();
                } else if (firstText.length() == 4) {
                    firstText = StringUtils.builderOf("00").append(firstText).toString();
                } else if (firstText.length() == 3) {
                    firstText = StringUtils.builderOf("000").append(firstText).toString();
                } else if (firstText.length() == 2) {
                    firstText = StringUtils.builderOf("0000").append(firstText).toString();
                } else if (firstText.length() == 1) {
                    firstText = StringUtils.builderOf("00000").append(firstText).toString();
                } else {
                    firstText = "";
                }

                // The combined text is the prefix builder, digitCount and the six-character part,
                // joined by StringUtils.concat.
                String combined = StringUtils.concat(StringUtils.builderOf(prefix), digitCount, firstText);
                // Non-digit text, or a number beyond int range, makes parseInt throw. That leaves
                // the value at 0.
                try {
                    firstValue = Integer.parseInt(combined.trim());
                } catch (Exception ignored) {
                    firstValue = 0;
                }
            }

            // The second input repeats the same trimming and padding with prefix 9.
            prefix = "9";
            String secondText = StringUtils.textOf(secondInput);
            if (secondText.length() <= 8 && !secondText.equals("")) {
                if (secondText.length() == 8) {
                    secondText = secondText.substring(2);
                } else if (secondText.length() == 7) {
                    secondText = secondText.substring(1);
                } else if (secondText.length() == 6) {
                    // already six digits
                } else if (secondText.length() == 5) {
                    secondText = StringUtils.builderOf("0").append(secondText).toString();
                } else if (secondText.length() == 4) {
                    secondText = StringUtils.builderOf("00").append(secondText).toString();
                } else if (secondText.length() == 3) {
                    secondText = StringUtils.builderOf("000").append(secondText).toString();
                } else if (secondText.length() == 2) {
                    secondText = StringUtils.builderOf("0000").append(secondText).toString();
                } else if (secondText.length() == 1) {
                    secondText = StringUtils.builderOf("00000").append(secondText).toString();
                } else {
                    secondText = "";
                }

                String combined = StringUtils.concat(StringUtils.builderOf(prefix), digitCount, secondText);
                try {
                    secondValue = Integer.parseInt(combined.trim());
                } catch (Exception ignored) {
                    secondValue = 0;
                }
            }

            // The third input repeats the same steps with prefix 7.
            prefix = "7";
            String thirdText = StringUtils.textOf(thirdInput);
            if (thirdText.length() <= 8 && !thirdText.equals("")) {
                if (thirdText.length() == 8) {
                    thirdText = thirdText.substring(2);
                } else if (thirdText.length() == 7) {
                    thirdText = thirdText.substring(1);
                } else if (thirdText.length() == 6) {
                    // already six digits
                } else if (thirdText.length() == 5) {
                    thirdText = StringUtils.builderOf("0").append(thirdText).toString();
                } else if (thirdText.length() == 4) {
                    thirdText = StringUtils.builderOf("00").append(thirdText).toString();
                } else if (thirdText.length() == 3) {
                    thirdText = StringUtils.builderOf("000").append(thirdText).toString();
                } else if (thirdText.length() == 2) {
                    thirdText = StringUtils.builderOf("0000").append(thirdText).toString();
                } else if (thirdText.length() == 1) {
                    thirdText = StringUtils.builderOf("00000").append(thirdText).toString();
                } else {
                    thirdText = "";
                }

                String combined = StringUtils.concat(StringUtils.builderOf(prefix), digitCount, thirdText);
                try {
                    thirdValue = Integer.parseInt(combined.trim());
                } catch (Exception ignored) {
                    thirdValue = 0;
                }
            }

            // The fourth input repeats the same steps with prefix 3.
            prefix = "3";
            String fourthText = StringUtils.textOf(fourthInput);
            if (fourthText.length() <= 8 && !fourthText.equals("")) {
                if (fourthText.length() == 8) {
                    fourthText = fourthText.substring(2);
                } else if (fourthText.length() == 7) {
                    fourthText = fourthText.substring(1);
                } else if (fourthText.length() == 6) {
                    // already six digits
                } else if (fourthText.length() == 5) {
                    fourthText = StringUtils.builderOf("0").append(fourthText).toString();
                } else if (fourthText.length() == 4) {
                    fourthText = StringUtils.builderOf("00").append(fourthText).toString();
                } else if (fourthText.length() == 3) {
                    fourthText = StringUtils.builderOf("000").append(fourthText).toString();
                } else if (fourthText.length() == 2) {
                    fourthText = StringUtils.builderOf("0000").append(fourthText).toString();
                } else if (fourthText.length() == 1) {
                    fourthText = StringUtils.builderOf("00000").append(fourthText).toString();
                }

                // Because lengths 1 to 8 are all handled above, the fourth text is always six
                // characters here, just like the other three.
                String combined = StringUtils.concat(StringUtils.builderOf(prefix), digitCount, fourthText);
                try {
                    fourthValue = Integer.parseInt(combined.trim());
                } catch (Exception ignored) {
                    fourthValue = 0;
                }
            }

            // A counter is raised only when its value is positive and strictly greater than its
            // limit. For example, with firstLimit 500010, a value of 500009 or 500010 leaves the
            // counter unchanged.
            if (firstValue > 0 && firstValue > firstLimit) {
                activity.dataService.incrementOutServId(firstValue);
            }
            if (secondValue > 0 && secondValue > secondLimit) {
                // The second value feeds the service request counter.
                activity.dataService.incrementServReqId(secondValue);
            }
            if (thirdValue > 0 && thirdValue > thirdLimit) {
                // The third and fourth values feed their own max-id bumps. The four checks are
                // independent, so any subset of the counters may change.
                activity.dataService.bumpMaxOutInvID(thirdValue);
            }
            if (fourthValue > 0 && fourthValue > fourthLimit) {
                activity.dataService.bumpMaxEstBillID(fourthValue);
            }
        }

        // Reached after the cleanup, after the counter updates, and also when neither checkbox is
        // ticked.
        dialog.cancel();
    }
}
