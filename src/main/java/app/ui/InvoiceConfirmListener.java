/*
 * Handles the confirm button of a dialog on InvoiceActivity and chooses its action by checkbox.
 * With the send box checked, it starts BizAccountingActivity.ServiceCleanupTask with the
 * activity's dbHelper and context. With only the print box checked, it either shows the
 * latest2_list_name_val_sub message on the default plan or turns four typed numbers into counter
 * values. Each number is normalised by length, joined with its own leading digit (5, 9, 7 or 3)
 * and padLength, then parsed. It reaches its dbHelper method only when it is above its limit. The
 * dialog is cancelled in every case.
 */
package app.ui;

import android.content.DialogInterface;
import android.widget.CheckBox;
import android.widget.EditText;

import com.abillcompany.abilldemo.R;
import com.mycompany.mycuteapp.BizAccountingActivity;
import com.mycompany.mycuteapp.InvoiceActivity;

import app.util.StringUtils;
import app.usage.UsageLimits;

public class InvoiceConfirmListener implements DialogInterface.OnClickListener {
    public final InvoiceActivity activity;
    public final CheckBox sendCheckBox;
    public final CheckBox printCheckBox;
    public final EditText prefixField;
    /**
     * Passed unchanged to StringUtils.concat for all four numbers.
     */
    public final int padLength;
    public final EditText secondField;
    public final EditText thirdField;
    public final EditText fourthField;
    /**
     * Thresholds for the four counters, in field order; a parsed number must be strictly greater
     * than its limit to be stored.
     */
    public final int limit1;
    public final int limit2;
    public final int limit3;
    public final int limit4;

    public InvoiceConfirmListener(InvoiceActivity mainActivity, CheckBox checkBox, CheckBox checkBox2, EditText editText, int i, EditText editText2, EditText editText3, EditText editText4, int l1, int l2, int l3, int l4) {
        this.activity = mainActivity;
        this.sendCheckBox = checkBox;
        this.printCheckBox = checkBox2;
        this.prefixField = editText;
        this.padLength = i;
        this.secondField = editText2;
        this.thirdField = editText3;
        this.fourthField = editText4;
        this.limit1 = l1;
        this.limit2 = l2;
        this.limit3 = l3;
        this.limit4 = l4;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        // Send takes precedence: when both boxes are checked, only the cleanup task runs and no
        // numbers are read.
        boolean checked = this.sendCheckBox.isChecked();
        // str holds the normalised fourth value; the first three fields reuse their own variables
        // instead.
        String str = "";
        if (checked) {
            BizAccountingActivity.ServiceCleanupTask serviceCleanupTask = new BizAccountingActivity.ServiceCleanupTask();
            InvoiceActivity invoiceActivity = this.activity;
            serviceCleanupTask.dbHelper = invoiceActivity.dbHelper;
            serviceCleanupTask.context = invoiceActivity.context;
            serviceCleanupTask.execute("");
        } else if (this.printCheckBox.isChecked()) {
            // The Default plan only shows a message; every other plan goes on to read and store
            // the numbers.
            if (UsageLimits.currentPlan == UsageLimits.Plan.Default) {
                InvoiceActivity invoiceActivity2 = this.activity;
                invoiceActivity2.showMessage(invoiceActivity2.context.getString(R.string.latest2_list_name_val_sub));
            } else {
                // Each entered number is cut or zero-padded to six digits and given its prefix digit
                String first = StringUtils.textOf(this.prefixField);
                int firstNumber;
                // Empty text, or text longer than eight characters, skips normalisation and leaves
                // the number at 0. The checks at the end then treat 0 as nothing to store.
                if (first.length() <= 8 && !first.equals("")) {
                    // Eight characters drop the first two and seven drop the first, keeping the
                    // last six: "12345678" becomes "345678".
                    if (first.length() == 8) {
                        first = first.substring(2);
                    } else if (first.length() == 7) {
                        first = first.substring(1);
                    } else if (first.length() != 6) {
                        // Shorter input is left-padded with zeros to six characters, so "42"
                        // becomes "000042"; exactly six characters are kept as they are.
                        if (first.length() == 5) {
                            first = StringUtils.newBuilder("0").append(first).toString();
                        } else if (first.length() == 4) {
                            first = StringUtils.newBuilder("00").append(first).toString();
                        } else if (first.length() == 3) {
                            first = StringUtils.newBuilder("000").append(first).toString();
                        } else if (first.length() == 2) {
                            first = StringUtils.newBuilder("0000").append(first).toString();
                        } else if (first.length() != 1) {
                            first = "";
                        } else {
                            first = StringUtils.newBuilder("00000").append(first).toString();
                        }
                    }
                    // The six digits are joined after the prefix digit 5 by StringUtils.concat,
                    // trimmed and parsed. Any parse failure, such as a non-digit character or a
                    // value beyond the int range, gives 0.
                    String firstText = StringUtils.concat(StringUtils.newBuilder("5"), this.padLength, first);
                    try {
                        firstNumber = Integer.parseInt(firstText.trim());
                    } catch (Exception e) {
                        firstNumber = 0;
                    }
                } else {
                    firstNumber = 0;
                }
                String second = StringUtils.textOf(this.secondField);
                int secondNumber;
                // Same length handling as the first field, joined with prefix 9 and later compared
                // with limit2.
                if (second.length() <= 8 && !second.equals("")) {
                    if (second.length() == 8) {
                        second = second.substring(2);
                    } else if (second.length() == 7) {
                        second = second.substring(1);
                    } else if (second.length() != 6) {
                        if (second.length() == 5) {
                            second = StringUtils.newBuilder("0").append(second).toString();
                        } else if (second.length() == 4) {
                            second = StringUtils.newBuilder("00").append(second).toString();
                        } else if (second.length() == 3) {
                            second = StringUtils.newBuilder("000").append(second).toString();
                        } else if (second.length() == 2) {
                            second = StringUtils.newBuilder("0000").append(second).toString();
                        } else if (second.length() != 1) {
                            second = "";
                        } else {
                            second = StringUtils.newBuilder("00000").append(second).toString();
                        }
                    }
                    String secondText = StringUtils.concat(StringUtils.newBuilder("9"), this.padLength, second);
                    try {
                        secondNumber = Integer.parseInt(secondText.trim());
                    } catch (Exception e) {
                        secondNumber = 0;
                    }
                } else {
                    secondNumber = 0;
                }
                String third = StringUtils.textOf(this.thirdField);
                int thirdNumber;
                // Same steps again with prefix 7, compared later with limit3.
                if (third.length() <= 8 && !third.equals("")) {
                    if (third.length() == 8) {
                        third = third.substring(2);
                    } else if (third.length() == 7) {
                        third = third.substring(1);
                    } else if (third.length() != 6) {
                        if (third.length() == 5) {
                            third = StringUtils.newBuilder("0").append(third).toString();
                        } else if (third.length() == 4) {
                            third = StringUtils.newBuilder("00").append(third).toString();
                        } else if (third.length() == 3) {
                            third = StringUtils.newBuilder("000").append(third).toString();
                        } else if (third.length() == 2) {
                            third = StringUtils.newBuilder("0000").append(third).toString();
                        } else if (third.length() != 1) {
                            third = "";
                        } else {
                            third = StringUtils.newBuilder("00000").append(third).toString();
                        }
                    }
                    String thirdText = StringUtils.concat(StringUtils.newBuilder("7"), this.padLength, third);
                    try {
                        thirdNumber = Integer.parseInt(thirdText.trim());
                    } catch (Exception e) {
                        thirdNumber = 0;
                    }
                } else {
                    thirdNumber = 0;
                }
                String fourth = StringUtils.textOf(this.fourthField);
                int fourthNumber;
                // The fourth field uses the same length rules but writes into str, and is joined
                // with prefix 3.
                if (fourth.length() <= 8 && !fourth.equals("")) {
                    if (fourth.length() == 8) {
                        str = fourth.substring(2);
                    } else if (fourth.length() == 7) {
                        str = fourth.substring(1);
                    } else if (fourth.length() == 6) {
                        str = fourth;
                    } else if (fourth.length() == 5) {
                        str = StringUtils.newBuilder("0").append(fourth).toString();
                    } else if (fourth.length() == 4) {
                        str = StringUtils.newBuilder("00").append(fourth).toString();
                    } else if (fourth.length() == 3) {
                        str = StringUtils.newBuilder("000").append(fourth).toString();
                    } else if (fourth.length() == 2) {
                        str = StringUtils.newBuilder("0000").append(fourth).toString();
                    } else if (fourth.length() == 1) {
                        str = StringUtils.newBuilder("00000").append(fourth).toString();
                    }
                    String fourthText = StringUtils.concat(StringUtils.newBuilder("3"), this.padLength, str);
                    try {
                        fourthNumber = Integer.parseInt(fourthText.trim());
                    } catch (Exception e) {
                        fourthNumber = 0;
                    }
                } else {
                    fourthNumber = 0;
                }
                // The > 0 test keeps the 0 from skipped or failed input from being stored even if
                // a limit is negative. Each number then goes to its own call: incrementOutServId,
                // incrementServReqId, bumpMaxOutInvID and bumpMaxEstBillID.
                if (firstNumber > 0 && firstNumber > this.limit1) {
                    this.activity.dbHelper.incrementOutServId(firstNumber);
                }
                if (secondNumber > 0 && secondNumber > this.limit2) {
                    this.activity.dbHelper.incrementServReqId(secondNumber);
                }
                if (thirdNumber > 0 && thirdNumber > this.limit3) {
                    this.activity.dbHelper.bumpMaxOutInvID(thirdNumber);
                }
                if (fourthNumber > 0 && fourthNumber > this.limit4) {
                    this.activity.dbHelper.bumpMaxEstBillID(fourthNumber);
                }
            }
        }
        // Reached after every branch, including when neither box is checked and nothing else
        // happens.
        dialogInterface.cancel();
    }
}
