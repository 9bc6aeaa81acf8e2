/*
 * Handles the confirm button of a dialog that either starts a background cleanup or raises four
 * stored ID counters from typed numbers. The auto checkbox is checked before the manual one. If
 * neither is checked, the click only closes the dialog. In manual mode on the Default plan, a
 * toast is shown and nothing is stored. Otherwise each of the four inputs goes through the same
 * normalize, prefix and parse steps, and a counter is raised only when its parsed value is
 * positive and above the matching minimum passed in.
 */
package app.ui;

import android.content.DialogInterface;
import android.widget.CheckBox;
import android.widget.EditText;

import com.abillcompany.abilldemo.R;
import com.mycompany.mycuteapp.BizAccountingActivity;

import app.usage.UsageLimits;
import app.util.StringUtils;

public class BizAccountingSaveListener2 implements DialogInterface.OnClickListener {

    /**
     * Host screen; it supplies dbHelper, the context and showToast used by the click handler.
     */
    public final BizAccountingActivity activity;
    public final CheckBox autoCheck;
    public final CheckBox manualCheck;
    public final EditText firstInput;
    /**
     * Width argument handed to StringUtils.appendAll when each normalized input is prefixed; the
     * same value is used for all four inputs.
     */
    public final int width;
    public final EditText secondInput;
    public final EditText thirdInput;
    public final EditText fourthInput;
    /**
     * Strict lower bounds for the four parsed values, in input order. A value equal to or below
     * its bound leaves that counter untouched.
     */
    public final int firstMin;
    public final int secondMin;
    public final int thirdMin;
    public final int fourthMin;

    public BizAccountingSaveListener2(BizAccountingActivity activity, CheckBox autoCheck,
                               CheckBox manualCheck, EditText firstInput, int width, EditText secondInput,
                               EditText thirdInput, EditText fourthInput, int firstMin, int secondMin, int thirdMin,
                               int fourthMin) {
        this.activity = activity;
        this.autoCheck = autoCheck;
        this.manualCheck = manualCheck;
        this.firstInput = firstInput;
        this.width = width;
        this.secondInput = secondInput;
        this.thirdInput = thirdInput;
        this.fourthInput = fourthInput;
        this.firstMin = firstMin;
        this.secondMin = secondMin;
        this.thirdMin = thirdMin;
        this.fourthMin = fourthMin;
    }

    @Override
    public void onClick(DialogInterface dialog, int whichButton) {

        // Auto is tested first, so if both boxes are checked only the cleanup task runs and no
        // counter changes.
        boolean isAuto = autoCheck.isChecked();
        if (isAuto) {
            // The task receives its database helper and context through fields, which are set
            // before execute is called.
            BizAccountingActivity.ServiceCleanupTask cleanupThread =
                    new BizAccountingActivity.ServiceCleanupTask();
            cleanupThread.dbHelper = activity.dbHelper;
            cleanupThread.context = activity.activity;
            cleanupThread.execute("");
        } else {
            // The same flag is reused to hold the manual checkbox state.
            isAuto = manualCheck.isChecked();
            if (isAuto) {
                // On the Default plan, manual mode only shows a toast; none of the four inputs is
                // read.
                if (UsageLimits.currentPlan == UsageLimits.Plan.Default) {
                    activity.showToast(activity.activity.getString(R.string.latest2_list_name_val_sub));
                } else {
                    // Normalization to six characters. Empty text or text over 8 characters yields
                    // 0. Eight characters drop the first two, seven drop the first, six stay as
                    // they are, and 1 to 5 get leading zeros. For example, "42" becomes "000042"
                    // and "12345678" becomes "345678".
                    String name = StringUtils.textOf(firstInput);
                    int serviceMinValue = 0;
                    if (name.length() > 8 || name.equals("")) {
                        serviceMinValue = 0;
                    } else {
                        if (name.length() == 8) {
                            name = name.substring(2);
                        } else if (name.length() == 7) {
                            name = name.substring(1);
                        } else if (name.length() == 6) {
                        } else if (name.length() == 5) {
                            name = StringUtils.newBuilder("0").append(name).toString();
                        } else if (name.length() == 4) {
                            name = StringUtils.newBuilder("00").append(name).toString();
                        } else if (name.length() == 3) {
                            name = StringUtils.newBuilder("000").append(name).toString();
                        } else if (name.length() == 2) {
                            name = StringUtils.newBuilder("0000").append(name).toString();
                        } else if (name.length() == 1) {
                            name = StringUtils.newBuilder("00000").append(name).toString();
                        } else {
                            name = "";
                        }
                        // The six characters are passed to appendAll with a leading "5" and the
                        // width. The resulting string is trimmed and parsed. A parse failure,
                        // including an int overflow, leaves the value at 0.
                        name = StringUtils.appendAll(StringUtils.newBuilder("5"), width, name);
                        try {
                            serviceMinValue = Integer.parseInt(name.trim());
                        } catch (Exception ex) {/* ignore */}
                    }
                    // The second input follows the same steps as the first, with the prefix digit
                    // 9.
                    name = StringUtils.textOf(secondInput);
                    int repairReqId = 0;
                    if (name.length() > 8 || name.equals("")) {
                        repairReqId = 0;
                    } else {
                        if (name.length() == 8) {
                            name = name.substring(2);
                        } else if (name.length() == 7) {
                            name = name.substring(1);
                        } else if (name.length() == 6) {
                        } else if (name.length() == 5) {
                            name = StringUtils.newBuilder("0").append(name).toString();
                        } else if (name.length() == 4) {
                            name = StringUtils.newBuilder("00").append(name).toString();
                        } else if (name.length() == 3) {
                            name = StringUtils.newBuilder("000").append(name).toString();
                        } else if (name.length() == 2) {
                            name = StringUtils.newBuilder("0000").append(name).toString();
                        } else if (name.length() == 1) {
                            name = StringUtils.newBuilder("00000").append(name).toString();
                        } else {
                            name = "";
                        }
                        name = StringUtils.appendAll(StringUtils.newBuilder("9"), width, name);
                        try {
                            repairReqId = Integer.parseInt(name.trim());
                        } catch (Exception ex) {/* ignore */}
                    }
                    // The third input follows the same steps, with the prefix digit 7.
                    name = StringUtils.textOf(thirdInput);
                    int maxInvoiceId = 0;
                    if (name.length() > 8 || name.equals("")) {
                        maxInvoiceId = 0;
                    } else {
                        if (name.length() == 8) {
                            name = name.substring(2);
                        } else if (name.length() == 7) {
                            name = name.substring(1);
                        } else if (name.length() == 6) {
                        } else if (name.length() == 5) {
                            name = StringUtils.newBuilder("0").append(name).toString();
                        } else if (name.length() == 4) {
                            name = StringUtils.newBuilder("00").append(name).toString();
                        } else if (name.length() == 3) {
                            name = StringUtils.newBuilder("000").append(name).toString();
                        } else if (name.length() == 2) {
                            name = StringUtils.newBuilder("0000").append(name).toString();
                        } else if (name.length() == 1) {
                            name = StringUtils.newBuilder("00000").append(name).toString();
                        } else {
                            name = "";
                        }
                        name = StringUtils.appendAll(StringUtils.newBuilder("7"), width, name);
                        try {
                            maxInvoiceId = Integer.parseInt(name.trim());
                        } catch (Exception ex) {/* ignore */}
                    }
                    // The fourth input follows the same steps, with the prefix digit 3.
                    name = StringUtils.textOf(fourthInput);
                    int maxEstimateId = 0;
                    if (name.length() > 8 || name.equals("")) {
                        maxEstimateId = 0;
                    } else {
                        if (name.length() == 8) {
                            name = name.substring(2);
                        } else if (name.length() == 7) {
                            name = name.substring(1);
                        } else if (name.length() == 6) {
                        } else if (name.length() == 5) {
                            name = StringUtils.newBuilder("0").append(name).toString();
                        } else if (name.length() == 4) {
                            name = StringUtils.newBuilder("00").append(name).toString();
                        } else if (name.length() == 3) {
                            name = StringUtils.newBuilder("000").append(name).toString();
                        } else if (name.length() == 2) {
                            name = StringUtils.newBuilder("0000").append(name).toString();
                        } else if (name.length() == 1) {
                            name = StringUtils.newBuilder("00000").append(name).toString();
                        }
                        name = StringUtils.appendAll(StringUtils.newBuilder("3"), width, name);
                        try {
                            maxEstimateId = Integer.parseInt(name.trim());
                        } catch (Exception ex) {/* ignore */}
                    }
                    // Each counter is checked and raised on its own, so one value failing its
                    // check does not stop the others. The > 0 test rejects the 0 fallback even
                    // when a minimum is negative.
                    if (serviceMinValue > 0 && serviceMinValue > firstMin) {
                        activity.dbHelper.incrementOutServId(serviceMinValue);
                    }
                    if (repairReqId > 0 && repairReqId > secondMin) {
                        activity.dbHelper.incrementServReqId(repairReqId);
                    }
                    if (maxInvoiceId > 0 && maxInvoiceId > thirdMin) {
                        activity.dbHelper.bumpMaxOutInvID(maxInvoiceId);
                    }
                    if (maxEstimateId > 0 && maxEstimateId > fourthMin) {
                        activity.dbHelper.bumpMaxEstBillID(maxEstimateId);
                    }
                }
            }
        }
        // Reached on every path, including the toast and cleanup branches, so the dialog always
        // closes.
        dialog.cancel();
    }
}
