/*
 * Handles the confirm button of a VariantActivity dialog with two checkboxes and four code fields.
 * A checked first box starts a BizAccountingActivity.ServiceCleanupTask on the activity's
 * dataHelper. Otherwise, if the second box is checked and the plan is not Default, each field is
 * cut or padded to six characters. Each is then combined with its own prefix digit and the shared
 * offset through StringUtils.applyOffset, and parsed. Each positive result above the matching
 * constructor threshold is passed to one dataHelper counter method, and the dialog is cancelled
 * whatever happens.
 */
package app.ui;

import android.content.DialogInterface;
import android.widget.CheckBox;
import android.widget.EditText;

import com.abillcompany.abilldemo.R;
import com.mycompany.mycuteapp.BizAccountingActivity;
import com.mycompany.mycuteapp.VariantActivity;

import app.usage.UsageLimits;

import app.util.StringUtils;

public class VariantDialogListener implements DialogInterface.OnClickListener {

    public final VariantActivity activity;
    public final CheckBox firstCheckBox;
    public final CheckBox secondCheckBox;
    public final EditText codeField1;
    /**
     * The same offset goes into all four applyOffset calls.
     */
    public final int offset;
    public final EditText codeField2;
    public final EditText codeField3;
    public final EditText codeField4;
    /**
     * These four fields are the lower bounds that a parsed code must exceed before dataHelper is
     * called. The locals in onClick reuse these names, so this. selects the field in the
     * comparisons.
     */
    public final int threshold1;
    public final int threshold2;
    public final int threshold3;
    public final int threshold4;

    public VariantDialogListener(
            VariantActivity activity,
            CheckBox setting4CheckBox1,
            CheckBox setting4CheckBox2,
            EditText code1,
            int threshold,
            EditText code2,
            EditText code3,
            EditText code4,
            int dataThreshold1,
            int dataThreshold2,
            int dataThreshold3,
            int dataThreshold4) {
        this.activity = activity;
        this.firstCheckBox = setting4CheckBox1;
        this.secondCheckBox = setting4CheckBox2;
        this.codeField1 = code1;
        this.offset = threshold;
        this.codeField2 = code2;
        this.codeField3 = code3;
        this.codeField4 = code4;
        this.threshold1 = dataThreshold1;
        this.threshold2 = dataThreshold2;
        this.threshold3 = dataThreshold3;
        this.threshold4 = dataThreshold4;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // code1 is never filled in; it is the single empty argument given to the cleanup task.
        String code1 = "";

        // If both boxes are checked, only the cleanup task runs and the code fields are ignored.
        if (this.firstCheckBox.isChecked()) {
            BizAccountingActivity.ServiceCleanupTask cleanupTask =
                    new BizAccountingActivity.ServiceCleanupTask();
            // The task is handed the dataHelper and host activity through its fields before
            // execute is called.
            cleanupTask.dbHelper = this.activity.dataHelper;
            cleanupTask.context = this.activity.hostActivity;

            cleanupTask.execute(new String[] {code1});
        } else if (this.secondCheckBox.isChecked()) {
            // On the Default plan the fields are not read; the toast is shown with the host
            // activity passed along.
            if (UsageLimits.currentPlan == UsageLimits.Plan.Default) {
                this.activity.showToast(
                        this.activity.hostActivity.getString(R.string.latest2_list_name_val_sub),
                        this.activity.hostActivity);
            } else {
                // each code is cut or zero-padded to six digits before it is combined and parsed
                String value1 = StringUtils.readText(this.codeField1);
                int threshold1 = 0;
                // Text that is empty or longer than eight characters bypasses parsing, so
                // threshold1 stays 0 and cannot trigger a database call.
                if (value1.length() <= 8 && !value1.equals("")) {
                    if (value1.length() == 8) {
                        // Seven- and eight-character codes keep their last six characters, so
                        // "7654321" becomes "654321"; shorter codes gain leading zeros, so "42"
                        // becomes "000042".
                        value1 = value1.substring(2);
                    } else if (value1.length() == 7) {
                        value1 = value1.substring(1);
                    } else if (value1.length() == 6) {
                        // six digits are used as they are
                    } else if (value1.length() == 5) {
                        value1 = StringUtils.newBuilder("0").append(value1).toString();
                    } else if (value1.length() == 4) {
                        value1 = StringUtils.newBuilder("00").append(value1).toString();
                    } else if (value1.length() == 3) {
                        value1 = StringUtils.newBuilder("000").append(value1).toString();
                    } else if (value1.length() == 2) {
                        value1 = StringUtils.newBuilder("0000").append(value1).toString();
                    } else if (value1.length() == 1) {
                        value1 = StringUtils.newBuilder("00000").append(value1).toString();
                    } else {
                        value1 = "";
                    }

                    // applyOffset receives a builder seeded with this field's prefix "5", the
                    // offset and the six-character code; only its returned string is parsed.
                    value1 =
                            StringUtils.applyOffset(StringUtils.newBuilder("5"), this.offset, value1);
                    try {
                        // Surrounding whitespace is trimmed before parsing; a parse failure,
                        // including an int overflow, resets threshold1 to 0 in the catch.
                        threshold1 = Integer.parseInt(value1.trim());
                    } catch (Exception exception) {
                        threshold1 = 0;
                    }
                }

                // The second field is handled like the first, with prefix "9".
                String value2 = StringUtils.readText(this.codeField2);
                int threshold2 = 0;
                if (value2.length() <= 8 && !value2.equals("")) {
                    if (value2.length() == 8) {
                        value2 = value2.substring(2);
                    } else if (value2.length() == 7) {
                        value2 = value2.substring(1);
                    } else if (value2.length() == 6) {
                        // six digits are used as they are
                    } else if (value2.length() == 5) {
                        value2 = StringUtils.newBuilder("0").append(value2).toString();
                    } else if (value2.length() == 4) {
                        value2 = StringUtils.newBuilder("00").append(value2).toString();
                    } else if (value2.length() == 3) {
                        value2 = StringUtils.newBuilder("000").append(value2).toString();
                    } else if (value2.length() == 2) {
                        value2 = StringUtils.newBuilder("0000").append(value2).toString();
                    } else if (value2.length() == 1) {
                        value2 = StringUtils.newBuilder("00000").append(value2).toString();
                    } else {
                        value2 = "";
                    }

                    value2 =
                            StringUtils.applyOffset(StringUtils.newBuilder("9"), this.offset, value2);
                    try {
                        threshold2 = Integer.parseInt(value2.trim());
                    } catch (Exception exception) {
                        threshold2 = 0;
                    }
                }

                // The third field follows the same steps with prefix "7".
                String value3 = StringUtils.readText(this.codeField3);
                int threshold3 = 0;
                if (value3.length() <= 8 && !value3.equals("")) {
                    if (value3.length() == 8) {
                        value3 = value3.substring(2);
                    } else if (value3.length() == 7) {
                        value3 = value3.substring(1);
                    } else if (value3.length() == 6) {
                        // six digits are used as they are
                    } else if (value3.length() == 5) {
                        value3 = StringUtils.newBuilder("0").append(value3).toString();
                    } else if (value3.length() == 4) {
                        value3 = StringUtils.newBuilder("00").append(value3).toString();
                    } else if (value3.length() == 3) {
                        value3 = StringUtils.newBuilder("000").append(value3).toString();
                    } else if (value3.length() == 2) {
                        value3 = StringUtils.newBuilder("0000").append(value3).toString();
                    } else if (value3.length() == 1) {
                        value3 = StringUtils.newBuilder("00000").append(value3).toString();
                    } else {
                        value3 = "";
                    }

                    value3 =
                            StringUtils.applyOffset(StringUtils.newBuilder("7"), this.offset, value3);
                    try {
                        threshold3 = Integer.parseInt(value3.trim());
                    } catch (Exception exception) {
                        threshold3 = 0;
                    }
                }

                // The fourth field uses prefix "3". The outer check already limits the length to
                // one through eight, so one of the branches below always applies.
                String value4 = StringUtils.readText(this.codeField4);
                int threshold4 = 0;
                if (value4.length() <= 8 && !value4.equals("")) {
                    if (value4.length() == 8) {
                        value4 = value4.substring(2);
                    } else if (value4.length() == 7) {
                        value4 = value4.substring(1);
                    } else if (value4.length() == 6) {
                        // six digits are used as they are
                    } else if (value4.length() == 5) {
                        value4 = StringUtils.newBuilder("0").append(value4).toString();
                    } else if (value4.length() == 4) {
                        value4 = StringUtils.newBuilder("00").append(value4).toString();
                    } else if (value4.length() == 3) {
                        value4 = StringUtils.newBuilder("000").append(value4).toString();
                    } else if (value4.length() == 2) {
                        value4 = StringUtils.newBuilder("0000").append(value4).toString();
                    } else if (value4.length() == 1) {
                        value4 = StringUtils.newBuilder("00000").append(value4).toString();
                    }

                    value4 =
                            StringUtils.applyOffset(StringUtils.newBuilder("3"), this.offset, value4);
                    try {
                        threshold4 = Integer.parseInt(value4.trim());
                    } catch (Exception exception) {
                        threshold4 = 0;
                    }
                }

                // Only a positive code above the stored bound is applied; e.g. with a threshold1
                // of 500, a code that parses to 501 reaches incrementOutServId, while 500 or 0
                // does not.
                if ((threshold1 > 0) && (threshold1 > this.threshold1)) {
                    this.activity.dataHelper.incrementOutServId(threshold1);
                }

                // The remaining codes are checked in the same way against their own bounds, each
                // with its own dataHelper method.
                if ((threshold2 > 0) && (threshold2 > this.threshold2)) {
                    this.activity.dataHelper.incrementServReqId(threshold2);
                }

                if ((threshold3 > 0) && (threshold3 > this.threshold3)) {
                    this.activity.dataHelper.bumpMaxOutInvID(threshold3);
                }

                if ((threshold4 > 0) && (threshold4 > this.threshold4)) {
                    this.activity.dataHelper.bumpMaxEstBillID(threshold4);
                }
            }
        }

        // The dialog is cancelled on every branch, whether the task ran, codes were applied, the
        // plan message was shown or nothing was checked.
        dialog.cancel();
    }
}
