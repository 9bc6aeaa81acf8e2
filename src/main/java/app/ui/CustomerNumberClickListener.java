/*
 * Reads a number typed into a dialog and fits it to six characters. It then builds the full number
 * with StringUtils.composeNumber from "1", the branch code and those six characters. The stored
 * maximum customer id is raised only when the result is larger than currentValue. Every path
 * closes the dialog.
 */
package app.ui;

import android.content.DialogInterface;
import android.widget.EditText;

import com.mycompany.mycuteapp.NewCustomerActivity;

import app.usage.UsageLimits;
import app.util.StringUtils;

public class CustomerNumberClickListener implements DialogInterface.OnClickListener {
    public final NewCustomerActivity activity;
    public final EditText input;
    public final int branchCode;
    public final int currentValue;

    public CustomerNumberClickListener(NewCustomerActivity activity, EditText input, int branchCode, int currentValue) {
        this.activity = activity;
        this.input = input;
        this.branchCode = branchCode;
        this.currentValue = currentValue;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // On the Default plan the input is ignored.
        if (UsageLimits.currentPlan == UsageLimits.Plan.Default) {
            dialog.cancel();
            return;
        }
        String str = StringUtils.getTrimmedText(input);

        // Empty input, or input longer than eight characters, leaves the stored id unchanged.
        if (str.length() > 8 || str.equals("")) {
            dialog.cancel();
            return;
        }
        // Longer input keeps its last six characters, e.g. "12345678" becomes "345678". Shorter
        // input is passed along with as many zeros as it falls short of six, e.g. "45" with
        // "0000".
        if (str.length() == 8) //truncate the branch code
        {
            str = str.substring(2);

        } else if (str.length() == 7) {
            str = str.substring(1);

        } else if (str.length() == 6) {
            //Do nothing
        } else if (str.length() == 5) {
            str = StringUtils.padLeft(new StringBuilder(), "0", str);
        } else if (str.length() == 4) {
            str = StringUtils.padLeft(new StringBuilder(), "00", str);
        } else if (str.length() == 3) {
            str = StringUtils.padLeft(new StringBuilder(), "000", str);
        } else if (str.length() == 2) {
            str = StringUtils.padLeft(new StringBuilder(), "0000", str);
        } else if (str.length() == 1) {
            str = StringUtils.padLeft(new StringBuilder(), "00000", str);
        } else {
            str = "";
        }
        str = StringUtils.composeNumber(StringUtils.newBuilder("1"), branchCode, str);
        int val = 0;
        // If the composed text is not a valid int, val stays 0 and nothing is stored.
        try {
            val = Integer.parseInt(str.trim());
        } catch (Exception e) {
        }
        // Only a larger id is written, so the stored maximum never goes down through this dialog.
        if (val > 0 && val > currentValue) {
            activity.dbHelper.updateMaxCustomerId(val);
        }
        dialog.cancel();
    }
}
