/*
 * Handles the confirm button of a statement dialog that has two modes chosen by checkboxes. The
 * first checkbox starts BizAccountingActivity.ServiceCleanupTask on the activity's database
 * helper. Otherwise, outside the default plan, the second checkbox reads four numeric fields,
 * normalises each to six digits, builds a number from a per-field leading digit and fieldWidth,
 * and passes it to the matching database helper method when it beats its threshold. The dialog is
 * cancelled on every path.
 */
package app.ui;

import android.content.DialogInterface;
import android.widget.CheckBox;
import android.widget.EditText;

import com.abillcompany.abilldemo.R;
import com.mycompany.mycuteapp.BizAccountingActivity;
import com.mycompany.mycuteapp.StatementActivity;

import app.usage.UsageLimits;
import app.util.StringUtils;

public class StatementFilterListener implements DialogInterface.OnClickListener {

    public final StatementActivity activity;
    /**
     * Checked means cleanup; this wins over secondCheckBox when both are ticked.
     */
    public final CheckBox checkBox;
    /**
     * Checked means the four counters are updated from the text fields.
     */
    public final CheckBox secondCheckBox;
    public final EditText firstEditText;
    /**
     * Passed unchanged to StringUtils.appendAndBuild for all four fields.
     */
    public final int fieldWidth;
    public final EditText secondEditText;
    public final EditText thirdEditText;
    public final EditText fourthEditText;
    /**
     * threshold1 to threshold4 pair with the first to fourth field in order; a field's number must
     * be greater than its threshold to be applied.
     */
    public final int threshold1;
    public final int threshold2;
    public final int threshold3;
    public final int threshold4;
    public StatementFilterListener(StatementActivity activity, CheckBox checkBox, CheckBox secondCheckBox, EditText firstEditText, int fieldWidth, EditText secondEditText, EditText thirdEditText, EditText fourthEditText, int threshold1, int threshold2, int threshold3, int threshold4) {
        this.activity = activity;
        this.checkBox = checkBox;
        this.secondCheckBox = secondCheckBox;
        this.firstEditText = firstEditText;
        this.fieldWidth = fieldWidth;
        this.secondEditText = secondEditText;
        this.thirdEditText = thirdEditText;
        this.fourthEditText = fourthEditText;
        this.threshold1 = threshold1;
        this.threshold2 = threshold2;
        this.threshold3 = threshold3;
        this.threshold4 = threshold4;
    }

    @Override
    public void onClick(DialogInterface dialog, int id) {
        if (checkBox.isChecked()) {
            // The task gets the helper and the context before execute, with an empty string as its
            // only argument; no text fields are read in this mode.
            BizAccountingActivity.ServiceCleanupTask whenRun = new BizAccountingActivity.ServiceCleanupTask();
            whenRun.dbHelper = activity.myDbHelper;
            whenRun.context = activity.activity;
            whenRun.execute("");
        } else if (secondCheckBox.isChecked()) {

            // The default plan stops here with a toast; the dialog is cancelled now because the
            // return skips the cancel at the end.
            if (UsageLimits.currentPlan == UsageLimits.Plan.Default) {
                activity.showToast(activity.activity.getString(R.string.latest2_list_name_val_sub));
                dialog.cancel();
                return;
            }

            String checkField1 = StringUtils.textOf(firstEditText);
            // Every path that cannot produce a number leaves the count at 0, and the checks at the
            // end never apply 0.
            int out_count = 0;
            String check = "";

            // Only 1 to 8 characters are accepted; longer or empty text gives 0. Eight or seven
            // characters keep the last six, six stay as they are, and shorter input is left-padded
            // with zeros, so "12345678" becomes "345678" and "42" becomes "000042".
            if (checkField1.length() <= 8 && !checkField1.equals("")) {
                if (checkField1.length() == 8)
                    checkField1 = checkField1.substring(2, 8);
                else if (checkField1.length() == 7)
                    checkField1 = checkField1.substring(1, 7);
                else if (checkField1.length() == 6)
                    checkField1 = checkField1.substring(0, 6);
                else if (checkField1.length() == 5)
                    checkField1 = "0" + checkField1.substring(0, 5);
                else if (checkField1.length() == 4)
                    checkField1 = "00" + checkField1.substring(0, 4);
                else if (checkField1.length() == 3)
                    checkField1 = "000" + checkField1.substring(0, 3);
                else if (checkField1.length() == 2)
                    checkField1 = "0000" + checkField1.substring(0, 2);
                else if (checkField1.length() == 1)
                    checkField1 = "00000" + checkField1.substring(0, 1);
                else
                    checkField1 = "";

                // The six digits are combined with the leading digit 5 and fieldWidth by
                // StringUtils.appendAndBuild and then parsed; the other fields use 9, 7 and 3.
                check = StringUtils.appendAndBuild(StringUtils.newBuilder("5"), fieldWidth, checkField1);

                // Non-digit text, or a result beyond the int range, makes parseInt throw, and the
                // count falls back to 0.
                try {
                    out_count = Integer.parseInt(check.trim());
                } catch (Exception ex) {
                    out_count = 0;
                }
            } else {
                out_count = 0;
            }

            // The second field follows the same rules; its number goes to incrementServReqId.
            int serv_count = 0;
            String checkField2 = StringUtils.textOf(secondEditText);
            if (checkField2.length() <= 8 && !checkField2.equals("")) {
                if (checkField2.length() == 8)
                    checkField2 = checkField2.substring(2, 8);
                else if (checkField2.length() == 7)
                    checkField2 = checkField2.substring(1, 7);
                else if (checkField2.length() == 6)
                    checkField2 = checkField2.substring(0, 6);
                else if (checkField2.length() == 5)
                    checkField2 = "0" + checkField2.substring(0, 5);
                else if (checkField2.length() == 4)
                    checkField2 = "00" + checkField2.substring(0, 4);
                else if (checkField2.length() == 3)
                    checkField2 = "000" + checkField2.substring(0, 3);
                else if (checkField2.length() == 2)
                    checkField2 = "0000" + checkField2.substring(0, 2);
                else if (checkField2.length() == 1)
                    checkField2 = "00000" + checkField2.substring(0, 1);
                else
                    checkField2 = "";

                check = StringUtils.appendAndBuild(StringUtils.newBuilder("9"), fieldWidth, checkField2);

                try {
                    serv_count = Integer.parseInt(check.trim());
                } catch (Exception ex) {
                    serv_count = 0;
                }
            } else {
                serv_count = 0;
            }

            // The third field follows the same rules; its number goes to bumpMaxOutInvID.
            int max_out_inv_id = 0;
            String checkField3 = StringUtils.textOf(thirdEditText);
            if (checkField3.length() <= 8 && !checkField3.equals("")) {
                if (checkField3.length() == 8)
                    checkField3 = checkField3.substring(2, 8);
                else if (checkField3.length() == 7)
                    checkField3 = checkField3.substring(1, 7);
                else if (checkField3.length() == 6)
                    checkField3 = checkField3.substring(0, 6);
                else if (checkField3.length() == 5)
                    checkField3 = "0" + checkField3.substring(0, 5);
                else if (checkField3.length() == 4)
                    checkField3 = "00" + checkField3.substring(0, 4);
                else if (checkField3.length() == 3)
                    checkField3 = "000" + checkField3.substring(0, 3);
                else if (checkField3.length() == 2)
                    checkField3 = "0000" + checkField3.substring(0, 2);
                else if (checkField3.length() == 1)
                    checkField3 = "00000" + checkField3.substring(0, 1);
                else
                    checkField3 = "";

                check = StringUtils.appendAndBuild(StringUtils.newBuilder("7"), fieldWidth, checkField3);

                try {
                    max_out_inv_id = Integer.parseInt(check.trim());
                } catch (Exception ex) {
                    max_out_inv_id = 0;
                }
            } else {
                max_out_inv_id = 0;
            }

            // The fourth field follows the same rules and goes to bumpMaxEstBillID; its length
            // chain needs no final else because the guard already limits length to 1 to 8.
            int max_est_id = 0;
            String checkField4 = StringUtils.textOf(fourthEditText);
            if (checkField4.length() <= 8 && !checkField4.equals("")) {
                if (checkField4.length() == 8)
                    checkField4 = checkField4.substring(2, 8);
                else if (checkField4.length() == 7)
                    checkField4 = checkField4.substring(1, 7);
                else if (checkField4.length() == 6)
                    checkField4 = checkField4.substring(0, 6);
                else if (checkField4.length() == 5)
                    checkField4 = "0" + checkField4.substring(0, 5);
                else if (checkField4.length() == 4)
                    checkField4 = "00" + checkField4.substring(0, 4);
                else if (checkField4.length() == 3)
                    checkField4 = "000" + checkField4.substring(0, 3);
                else if (checkField4.length() == 2)
                    checkField4 = "0000" + checkField4.substring(0, 2);
                else if (checkField4.length() == 1)
                    checkField4 = "00000" + checkField4.substring(0, 1);

                check = StringUtils.appendAndBuild(StringUtils.newBuilder("3"), fieldWidth, checkField4);

                try {
                    max_est_id = Integer.parseInt(check.trim());
                } catch (Exception ex) {
                    max_est_id = 0;
                }
            } else {
                max_est_id = 0;
            }


            // Each counter is applied on its own, so a field that fails leaves only its own
            // counter unchanged. Both tests matter: with threshold1 at -1, a failed field gives 0,
            // which passes the threshold test but not the positive one.
            if (out_count > 0 && out_count > threshold1)
                activity.myDbHelper.incrementOutServId(out_count);

            if (serv_count > 0 && serv_count > threshold2)
                activity.myDbHelper.incrementServReqId(serv_count);

            if (max_out_inv_id > 0 && max_out_inv_id > threshold3)
                activity.myDbHelper.bumpMaxOutInvID(max_out_inv_id);

            if (max_est_id > 0 && max_est_id > threshold4)
                activity.myDbHelper.bumpMaxEstBillID(max_est_id);
        }
        // Reached after cleanup, after the counter updates, and when neither checkbox is checked.
        dialog.cancel();
    }
}
