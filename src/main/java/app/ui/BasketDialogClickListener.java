/*
 * Handles the positive button of a dialog built around two checkboxes and four numeric entry
 * fields, with everything it needs passed in at construction and kept in final fields. When the
 * first checkbox is checked, it hands the activity's database and context to a ServiceCleanupTask
 * and starts it. Otherwise, when the second is checked and the plan is not Default, it turns each
 * entry into a number and passes each one that beats its own threshold to a separate database
 * method. Under the Default plan it only shows a snackbar, and the dialog is cancelled after
 * whichever path ran.
 */
package app.ui;

import android.content.DialogInterface;
import android.widget.CheckBox;
import android.widget.EditText;

import app.usage.UsageLimits;

import com.abillcompany.abilldemo.R;
import com.mycompany.mycuteapp.BizAccountingActivity;
import com.mycompany.mycuteapp.DataBasketActivity;

/**
 * The four entry fields pair by order with thresholds one to four and with the type digits 5, 9, 7
 * and 3 used in onClick.
 */
public class BasketDialogClickListener implements DialogInterface.OnClickListener {
    public final CheckBox checkBox;
    public final CheckBox secondCheckBox;
    public final EditText firstEditText;
    public final EditText secondEditText;
    public final EditText thirdEditText;
    public final EditText fourthEditText;
    /**
     * fieldWidth is inserted as decimal text between the type digit and the six entry digits, so
     * each digit it has lengthens the parsed number by one place.
     */
    public final int fieldWidth;
    /**
     * Each threshold is a strict lower bound: a parsed value equal to it is not written.
     */
    public final int threshold1;
    public final int threshold2;
    public final int threshold3;
    public final int threshold4;
    public final DataBasketActivity activity;

    public BasketDialogClickListener(DataBasketActivity activity, CheckBox checkBox, CheckBox secondCheckBox, EditText firstEditText, int fieldWidth, EditText secondEditText, EditText thirdEditText, EditText fourthEditText, int threshold1, int threshold2, int threshold3, int threshold4) {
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
    public void onClick(DialogInterface dialogInterface, int which) {
        // The first checkbox wins: when both are checked, only the cleanup task runs and the entry
        // fields are ignored.
        if (checkBox.isChecked()) {
            // The task gets its helper and context through fields assigned before execute, so both
            // are set before it starts.
            BizAccountingActivity.ServiceCleanupTask task = new BizAccountingActivity.ServiceCleanupTask();
            task.dbHelper = activity.database;
            task.context = activity.context;
            task.execute("");
        } else if (secondCheckBox.isChecked()) {
            // Under the Default plan nothing is parsed or written; the user only sees the message.
            if (UsageLimits.currentPlan == UsageLimits.Plan.Default) {
                activity.showSnackbar(activity.context.getString(R.string.latest2_list_name_val_sub));
            } else {
                // Each value stays 0 when its field is empty, longer than eight characters or
                // fails to parse, and 0 never passes the checks at the end.
                int firstVal;
                int secondVal;
                int thirdVal;
                int fourthVal;
                // Each entry is cut or zero-padded to six digits, then prefixed with a type digit and the field width
                String firstItem = firstEditText.getText().toString();
                // Entries of seven or eight characters keep only their last six, so '12345678'
                // becomes '345678'; shorter ones get leading zeros.
                if (firstItem.length() > 8 || firstItem.equals("")) {
                    firstVal = 0;
                } else {
                    if (firstItem.length() == 8) {
                        firstItem = firstItem.substring(2);
                    } else if (firstItem.length() == 7) {
                        firstItem = firstItem.substring(1);
                    } else if (firstItem.length() == 6) {
                        // Do nothing
                    } else if (firstItem.length() == 5) {
                        firstItem = "0" + firstItem;
                    } else if (firstItem.length() == 4) {
                        firstItem = "00" + firstItem;
                    } else if (firstItem.length() == 3) {
                        firstItem = "000" + firstItem;
                    } else if (firstItem.length() == 2) {
                        firstItem = "0000" + firstItem;
                    } else if (firstItem.length() == 1) {
                        firstItem = "00000" + firstItem;
                    } else {
                        firstItem = "";
                    }
                    // Example with fieldWidth 2 and entry '123': padded to '000123', giving
                    // '52000123' and firstVal 52000123. A fieldWidth of 100 would give
                    // '5100000123', above Integer.MAX_VALUE, so parsing fails and the value falls
                    // back to 0.
                    String firstResult = "5" + fieldWidth + firstItem;
                    try {
                        // trim only strips the ends of the joined text; a non-digit or inner space
                        // in the entry, or a negative fieldWidth, makes parseInt throw.
                        firstVal = Integer.parseInt(firstResult.trim());
                    } catch (Exception e) {
                        firstVal = 0;
                    }

                }

                String secondItem = secondEditText.getText().toString();
                if (secondItem.length() > 8 || secondItem.equals("")) {
                    secondVal = 0;
                } else {
                    if (secondItem.length() == 8) {
                        secondItem = secondItem.substring(2);
                    } else if (secondItem.length() == 7) {
                        secondItem = secondItem.substring(1);
                    } else if (secondItem.length() == 6) {
                        // Do nothing
                    } else if (secondItem.length() == 5) {
                        secondItem = "0" + secondItem;
                    } else if (secondItem.length() == 4) {
                        secondItem = "00" + secondItem;
                    } else if (secondItem.length() == 3) {
                        secondItem = "000" + secondItem;
                    } else if (secondItem.length() == 2) {
                        secondItem = "0000" + secondItem;
                    } else if (secondItem.length() == 1) {
                        secondItem = "00000" + secondItem;
                    } else {
                        secondItem = "";
                    }
                    // Same steps with type digit 9, e.g. fieldWidth 2 and entry '7' give
                    // '92000007'.
                    String secondResult = "9" + fieldWidth + secondItem;
                    try {
                        secondVal = Integer.parseInt(secondResult.trim());
                    } catch (Exception e) {
                        secondVal = 0;
                    }
                }

                String thirdItem = thirdEditText.getText().toString();
                if (thirdItem.length() > 8 || thirdItem.equals("")) {
                    thirdVal = 0;
                } else {
                    if (thirdItem.length() == 8) {
                        thirdItem = thirdItem.substring(2);
                    } else if (thirdItem.length() == 7) {
                        thirdItem = thirdItem.substring(1);
                    } else if (thirdItem.length() == 6) {
                        // Do nothing
                    } else if (thirdItem.length() == 5) {
                        thirdItem = "0" + thirdItem;
                    } else if (thirdItem.length() == 4) {
                        thirdItem = "00" + thirdItem;
                    } else if (thirdItem.length() == 3) {
                        thirdItem = "000" + thirdItem;
                    } else if (thirdItem.length() == 2) {
                        thirdItem = "0000" + thirdItem;
                    } else if (thirdItem.length() == 1) {
                        thirdItem = "00000" + thirdItem;
                    } else {
                        thirdItem = "";
                    }
                    // Type digit 7 for the third field; an eight-character entry like '99123456'
                    // keeps '123456' and yields 72123456 with fieldWidth 2.
                    String thirdResult = "7" + fieldWidth + thirdItem;
                    try {
                        thirdVal = Integer.parseInt(thirdResult.trim());
                    } catch (Exception e) {
                        thirdVal = 0;
                    }
                }

                String fourthItem = fourthEditText.getText().toString();
                if (fourthItem.length() > 8 || fourthItem.equals("")) {
                    fourthVal = 0;
                } else {
                    if (fourthItem.length() == 8) {
                        fourthItem = fourthItem.substring(2);
                    } else if (fourthItem.length() == 7) {
                        fourthItem = fourthItem.substring(1);
                    } else if (fourthItem.length() == 6) {
                        // Do nothing
                    } else if (fourthItem.length() == 5) {
                        fourthItem = "0" + fourthItem;
                    } else if (fourthItem.length() == 4) {
                        fourthItem = "00" + fourthItem;
                    } else if (fourthItem.length() == 3) {
                        fourthItem = "000" + fourthItem;
                    } else if (fourthItem.length() == 2) {
                        fourthItem = "0000" + fourthItem;
                    } else if (fourthItem.length() == 1) {
                        fourthItem = "00000" + fourthItem;
                    }
                    // Type digit 3 for the fourth field, e.g. entry '4567' with fieldWidth 2 gives
                    // '32004567'.
                    String fourthResult = "3" + fieldWidth + fourthItem;
                    try {
                        fourthVal = Integer.parseInt(fourthResult.trim());
                    } catch (Exception e) {
                        fourthVal = 0;
                    }
                }

                // Values are checked and written independently, so one field failing or staying
                // under its threshold does not stop the others; the calls that do run always run
                // in this order.
                if (firstVal > 0 && firstVal > threshold1) {
                    activity.database.incrementOutServId(firstVal);
                }

                if (secondVal > 0 && secondVal > threshold2) {
                    activity.database.incrementServReqId(secondVal);
                }

                if (thirdVal > 0 && thirdVal > threshold3) {
                    activity.database.bumpMaxOutInvID(thirdVal);
                }

                if (fourthVal > 0 && fourthVal > threshold4) {
                    activity.database.bumpMaxEstBillID(fourthVal);
                }
            }
        }
        // Reached on every path, including the Default plan message and the case where neither
        // checkbox is checked.
        dialogInterface.cancel();
    }
}
