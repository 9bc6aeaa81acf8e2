/*
 * Handles the save button of a dialog with two checkboxes and four numeric inputs. If the primary
 * box is checked, it starts a cleanup task on the activity's database helper. Otherwise, if the
 * secondary box is checked and the plan is not Default, it normalises each input, combines it with
 * a prefix digit and baseCode, and parses it. Each parsed value that beats its minimum goes to its
 * own database helper call. Every path ends by cancelling the dialog.
 */
package app.ui;

import android.content.DialogInterface;
import android.widget.CheckBox;
import android.widget.EditText;

import com.abillcompany.abilldemo.R;
import com.mycompany.mycuteapp.BizAccountingActivity;
import com.mycompany.mycuteapp.BusinessInsightActivity;

import app.usage.UsageLimits;
import app.util.StringUtils;

public class BusinessInsightSaveListener implements DialogInterface.OnClickListener {
    /**
     * Supplies dbHelper, hostActivity and showToast, which onClick uses on each of its paths.
     */
    public final BusinessInsightActivity activity;
    public final CheckBox primaryCheckBox;
    public final CheckBox secondaryCheckBox;
    public final EditText firstInput;
    public final EditText secondInput;
    public final EditText thirdInput;
    public final EditText fourthInput;
    /**
     * Passed to StringUtils.buildCode for all four inputs; only the leading digit differs between
     * them ("5", "9", "7", "3").
     */
    public final int baseCode;
    /**
     * Each minimum is a strict lower bound. A parsed value equal to its minimum is ignored, and so
     * is any value of 0 or below, even when the minimum is negative.
     */
    public final int firstMin;
    public final int secondMin;
    public final int thirdMin;
    public final int fourthMin;

    public BusinessInsightSaveListener(BusinessInsightActivity activity, CheckBox primaryCheckBox,
                                       CheckBox secondaryCheckBox, EditText firstInput, int baseCode,
                                       EditText secondInput, EditText thirdInput, EditText fourthInput,
                                       int firstMin, int secondMin, int thirdMin, int fourthMin) {
        this.activity = activity;
        this.primaryCheckBox = primaryCheckBox;
        this.secondaryCheckBox = secondaryCheckBox;
        this.firstInput = firstInput;
        this.baseCode = baseCode;
        this.secondInput = secondInput;
        this.thirdInput = thirdInput;
        this.fourthInput = fourthInput;
        this.firstMin = firstMin;
        this.secondMin = secondMin;
        this.thirdMin = thirdMin;
        this.fourthMin = fourthMin;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The primary box takes precedence: when it is checked the secondary branch is skipped
        // even if that box is checked too, and when neither is checked only the dialog is
        // cancelled.
        if (primaryCheckBox.isChecked()) {
            // The helper and context are assigned to the task's fields before execute() is called,
            // and execute receives an empty string as its only argument.
            BizAccountingActivity.ServiceCleanupTask task = new BizAccountingActivity.ServiceCleanupTask();
            task.dbHelper = activity.dbHelper;
            task.context = activity.hostActivity;
            task.execute("");
        } else if (secondaryCheckBox.isChecked()) {
            // Under the Default plan the four inputs are never read and no counter changes; the
            // user only sees a message.
            if (UsageLimits.currentPlan == UsageLimits.Plan.Default) {
                activity.showToast(activity.hostActivity.getString(R.string.latest2_list_name_val_sub));
            } else {
                // each input is cut or zero-padded to six digits, then prefixed with a digit and the base code
                String input = StringUtils.getText(firstInput);

                int val1;
                // Empty text or text longer than eight characters yields 0, so this input updates
                // nothing. Longer text keeps only its last six characters: "12345678" becomes
                // "345678" and "1234567" becomes "234567". Shorter text is left-padded with zeros:
                // "123" becomes "000123".
                if (input.length() <= 8 && !input.equals("")) {
                    if (input.length() == 8) {
                        input = input.substring(2);
                    } else if (input.length() == 7) {
                        input = input.substring(1);
                    } else if (input.length() == 6) {
                        // already six digits
                    } else if (input.length() == 5) {
                        input = StringUtils.newBuilder("0").append(input).toString();
                    } else if (input.length() == 4) {
                        input = StringUtils.newBuilder("00").append(input).toString();
                    } else if (input.length() == 3) {
                        input = StringUtils.newBuilder("000").append(input).toString();
                    } else if (input.length() == 2) {
                        input = StringUtils.newBuilder("0000").append(input).toString();
                    } else if (input.length() == 1) {
                        input = StringUtils.newBuilder("00000").append(input).toString();
                    } else {
                        input = "";
                    }

                    input = StringUtils.buildCode(StringUtils.newBuilder("5"), baseCode, input);
                    // Any string Integer.parseInt rejects yields 0 and so skips the update below.
                    // That includes non-digit characters and a number past the int range.
                    try {
                        val1 = Integer.parseInt(input.trim());
                    } catch (Exception e) {
                        val1 = 0;
                    }
                } else {
                    val1 = 0;
                }

                // Same six-character normalisation and zero fallback as the first input, with "9"
                // as the leading digit.
                input = StringUtils.getText(secondInput);

                int val2;
                if (input.length() <= 8 && !input.equals("")) {
                    if (input.length() == 8) {
                        input = input.substring(2);
                    } else if (input.length() == 7) {
                        input = input.substring(1);
                    } else if (input.length() == 6) {
                        // already six digits
                    } else if (input.length() == 5) {
                        input = StringUtils.newBuilder("0").append(input).toString();
                    } else if (input.length() == 4) {
                        input = StringUtils.newBuilder("00").append(input).toString();
                    } else if (input.length() == 3) {
                        input = StringUtils.newBuilder("000").append(input).toString();
                    } else if (input.length() == 2) {
                        input = StringUtils.newBuilder("0000").append(input).toString();
                    } else if (input.length() == 1) {
                        input = StringUtils.newBuilder("00000").append(input).toString();
                    } else {
                        input = "";
                    }

                    input = StringUtils.buildCode(StringUtils.newBuilder("9"), baseCode, input);
                    try {
                        val2 = Integer.parseInt(input.trim());
                    } catch (Exception e) {
                        val2 = 0;
                    }
                } else {
                    val2 = 0;
                }

                // Same handling again, with "7" as the leading digit.
                input = StringUtils.getText(thirdInput);

                int val3;
                if (input.length() <= 8 && !input.equals("")) {
                    if (input.length() == 8) {
                        input = input.substring(2);
                    } else if (input.length() == 7) {
                        input = input.substring(1);
                    } else if (input.length() == 6) {
                        // already six digits
                    } else if (input.length() == 5) {
                        input = StringUtils.newBuilder("0").append(input).toString();
                    } else if (input.length() == 4) {
                        input = StringUtils.newBuilder("00").append(input).toString();
                    } else if (input.length() == 3) {
                        input = StringUtils.newBuilder("000").append(input).toString();
                    } else if (input.length() == 2) {
                        input = StringUtils.newBuilder("0000").append(input).toString();
                    } else if (input.length() == 1) {
                        input = StringUtils.newBuilder("00000").append(input).toString();
                    } else {
                        input = "";
                    }

                    input = StringUtils.buildCode(StringUtils.newBuilder("7"), baseCode, input);
                    try {
                        val3 = Integer.parseInt(input.trim());
                    } catch (Exception e) {
                        val3 = 0;
                    }
                } else {
                    val3 = 0;
                }

                // Same handling once more, with "3" as the leading digit.
                input = StringUtils.getText(fourthInput);

                int val4;
                if (input.length() <= 8 && !input.equals("")) {
                    if (input.length() == 8) {
                        input = input.substring(2);
                    } else if (input.length() == 7) {
                        input = input.substring(1);
                    } else if (input.length() == 6) {
                        // already six digits
                    } else if (input.length() == 5) {
                        input = StringUtils.newBuilder("0").append(input).toString();
                    } else if (input.length() == 4) {
                        input = StringUtils.newBuilder("00").append(input).toString();
                    } else if (input.length() == 3) {
                        input = StringUtils.newBuilder("000").append(input).toString();
                    } else if (input.length() == 2) {
                        input = StringUtils.newBuilder("0000").append(input).toString();
                    } else if (input.length() == 1) {
                        input = StringUtils.newBuilder("00000").append(input).toString();
                    } else {
                        input = "";
                    }

                    input = StringUtils.buildCode(StringUtils.newBuilder("3"), baseCode, input);
                    try {
                        val4 = Integer.parseInt(input.trim());
                    } catch (Exception e) {
                        val4 = 0;
                    }
                } else {
                    val4 = 0;
                }

                // Each of the four values is checked and applied on its own, so one bad input does
                // not stop the others. A 0 from empty, overlong or unparsable text never reaches
                // the helper.
                if (val1 > 0 && val1 > firstMin) {
                    activity.dbHelper.incrementOutServId(val1);
                }
                if (val2 > 0 && val2 > secondMin) {
                    activity.dbHelper.incrementServReqId(val2);
                }
                if (val3 > 0 && val3 > thirdMin) {
                    activity.dbHelper.bumpMaxOutInvID(val3);
                }
                if (val4 > 0 && val4 > fourthMin) {
                    activity.dbHelper.bumpMaxEstBillID(val4);
                }
            }
        }
        // Reached on all paths, including after the toast and after the cleanup task is started.
        dialog.cancel();
    }
}
