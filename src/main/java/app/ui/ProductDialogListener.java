/*
 * Handles a dialog button by reading two checkboxes. With the first checked it starts a
 * ServiceCleanupTask wired to the activity's dbHelper and context. Otherwise, with the second
 * checked, it shows a snackbar on the Default plan, or else turns each of four text fields into a
 * number built from a type digit, the scale and six digits. Each number goes to one of four
 * dbHelper update methods only if it is positive and above that field's floor. The dialog is
 * cancelled at the end of every click.
 */
package app.ui;

import android.content.DialogInterface;
import android.widget.CheckBox;
import android.widget.EditText;

import com.abillcompany.abilldemo.R;
import com.mycompany.mycuteapp.BizAccountingActivity;
import com.mycompany.mycuteapp.ProductActivity;
import app.usage.UsageLimits;
import app.util.StringUtils;

public class ProductDialogListener implements DialogInterface.OnClickListener
{

    public final ProductActivity activity;
    public final CheckBox checkBox;
    public final CheckBox spinBox;
    public final EditText input1;
    /**
     * Digits placed between each field's type digit and its six digits. Its digit count decides
     * whether the result still fits in an int.
     */
    public final int scale;
    /**
     * Floors: a parsed number reaches dbHelper only when it is greater than the matching minValue.
     */
    public final int minValue1;
    public final EditText input2;
    public final int minValue2;
    public final EditText input3;
    public final int minValue3;
    public final EditText input4;
    public final int minValue4;

    public ProductDialogListener(ProductActivity act, CheckBox checkbox1, CheckBox checkbox2, EditText editField1, int scale, EditText
            editField2, EditText editField3, EditText editField4, int minVal1, int minVal2, int minVal3, int minVal4)
    {
        activity = act;
        checkBox = checkbox1;
        spinBox = checkbox2;
        input1 = editField1;
        this.scale = scale;
        input2 = editField2;
        input3 = editField3;
        input4 = editField4;
        minValue1 = minVal1;
        minValue2 = minVal2;
        minValue3 = minVal3;
        minValue4 = minVal4;
    }


    @Override
    public void onClick(DialogInterface dialog, int which)
    {
        boolean selected = checkBox.isChecked();
        // Zero means no update. A field that is skipped or fails to parse keeps its zero.
        int pin1 = 0;
        int pin2 = 0;
        int pin3 = 0;
        int pin4 = 0;
        // The first checkbox takes precedence. When it is checked, the second checkbox and all
        // four fields are ignored.
        if (selected == true)
        {
            // The helper and context are set before execute so that the task has both.
            BizAccountingActivity.ServiceCleanupTask task = new BizAccountingActivity.ServiceCleanupTask();
            task.dbHelper = activity.dbHelper;
            task.context = activity.activity;
            task.execute("");
        }
        else
        {
            if (spinBox.isChecked())
            {
                // On the Default plan the fields are not read, and only the snackbar message is
                // shown.
                boolean activated = UsageLimits.currentPlan == UsageLimits.Plan.Default;
                if (activated)
                {
                    activity.showSnackbar(activity.activity.getString(R.string.latest2_list_name_val_sub));
                }
                else
                {
                    // Each entry is brought to six digits, then prefixed with its type digit and the scale
                    String newPin1 = StringUtils.textOf(input1);
                    // Empty text, or text longer than eight characters, skips this field and
                    // leaves pin1 at zero.
                    if (newPin1.length() <= 8 && !newPin1.equals(""))
                    {

                        // Eight or seven characters keep the last six, so 12345678 becomes 345678.
                        // Shorter text gets leading zeros, so 42 becomes 000042.
                        if (newPin1.length() == 8)
                        {
                            newPin1 = newPin1.substring(2);
                        }
                        else if (newPin1.length() == 7)
                        {
                            newPin1 = newPin1.substring(1);
                        }
                        else if (newPin1.length() == 6)
                        {
                            newPin1 = newPin1;
                        }
                        else if (newPin1.length() == 5)
                        {
                            newPin1 = "0" + newPin1;
                        }
                        else if (newPin1.length() == 4)
                        {
                            newPin1 = "00" + newPin1;
                        }
                        else if (newPin1.length() == 3)
                        {
                            newPin1 = "000" + newPin1;
                        }
                        else if (newPin1.length() == 2)
                        {
                            newPin1 = "0000" + newPin1;

                        }
                        else if (newPin1.length() == 1)
                        {
                            newPin1 = "00000" + newPin1;

                        }
                        else
                        {
                            newPin1 = "";
                        }
                        // With scale 1, input 123 becomes 000123 and then 51000123.
                        newPin1 = StringUtils.concat(StringUtils.builderOf("5"), scale, newPin1);
                        try
                        {
                            // A parse failure, from a non-digit character or a value past
                            // Integer.MAX_VALUE, is swallowed and pin1 stays zero. With scale 100,
                            // 5100000123 exceeds 2147483647 and is dropped.
                            pin1 = Integer.parseInt(newPin1.trim());
                        }
                        catch (Exception pe)
                        {
                        }
                    }
                    // Second field, with type digit 9, shaped to six digits the same way.
                    String newPin2 = StringUtils.textOf(input2);

                    if (newPin2.length() <= 8 && !newPin2.equals(""))
                    {

                        if (newPin2.length() == 8)
                        {
                            newPin2 = newPin2.substring(2);
                        }
                        else if (newPin2.length() == 7)
                        {
                            newPin2 = newPin2.substring(1);
                        }
                        // This chain starts with a separate if, so text just cut from eight or
                        // seven characters arrives here with six and is kept as it is.
                        if (newPin2.length() == 6)
                        {
                            newPin2 = newPin2;
                        }
                        else if (newPin2.length() == 5)
                        {
                            newPin2 = "0" + newPin2;
                        }
                        else if (newPin2.length() == 4)
                        {
                            newPin2 = "00" + newPin2;
                        }
                        else if (newPin2.length() == 3)
                        {
                            newPin2 = "000" + newPin2;
                        }
                        else if (newPin2.length() == 2)
                        {
                            newPin2 = "0000" + newPin2;

                        }
                        else if (newPin2.length() == 1)
                        {
                            newPin2 = "00000" + newPin2;

                        }
                        else
                        {
                            newPin2 = "";
                        }
                        // For example, input 7 with scale 2 gives 000007 and then 92000007.
                        newPin2 = StringUtils.concat(StringUtils.builderOf("9"), scale, newPin2);

                        try
                        {
                            pin2 = Integer.parseInt(newPin2.trim());
                        }
                        catch (Exception pe)
                        {
                        }
                    }

                    // Third field, with type digit 7 and the same six-digit shaping.
                    String newPin3 = StringUtils.textOf(input3);

                    if (newPin3.length() <= 8 && !newPin3.equals(""))
                    {

                        if (newPin3.length() == 8)
                        {
                            newPin3 = newPin3.substring(2);
                        }
                        else if (newPin3.length() == 7)
                        {
                            newPin3 = newPin3.substring(1);
                        }
                        if (newPin3.length() == 6)
                        {
                            newPin3 = newPin3;
                        }
                        else if (newPin3.length() == 5)
                        {
                            newPin3 = "0" + newPin3;
                        }
                        else if (newPin3.length() == 4)
                        {
                            newPin3 = "00" + newPin3;
                        }
                        else if (newPin3.length() == 3)
                        {
                            newPin3 = "000" + newPin3;
                        }
                        else if (newPin3.length() == 2)
                        {
                            newPin3 = "0000" + newPin3;

                        }
                        else if (newPin3.length() == 1)
                        {
                            newPin3 = "00000" + newPin3;

                        }
                        else
                        {
                            newPin3 = "";
                        }
                        // For example, input 999 with scale 1 gives 000999 and then 71000999.
                        newPin3 = StringUtils.concat(StringUtils.builderOf("7"), scale, newPin3);
                        try
                        {
                            pin3 = Integer.parseInt(newPin3.trim());
                        }
                        catch (Exception pe)
                        {
                        }

                    }
                    // Fourth field, with type digit 3. Its chain below has no final else, since
                    // empty or overlong text never reaches it.
                    String newPin4 = StringUtils.textOf(input4);
                    if (newPin4.length() <= 8 && !newPin4.equals(""))
                    {

                        if (newPin4.length() == 8)
                        {
                            newPin4 = newPin4.substring(2);
                        }
                        else if (newPin4.length() == 7)
                        {
                            newPin4 = newPin4.substring(1);
                        }
                        else if (newPin4.length() == 6)
                        {
                            newPin4 = newPin4;
                        }
                        else if (newPin4.length() == 5)
                        {
                            newPin4 = "0" + newPin4;
                        }
                        else if (newPin4.length() == 4)
                        {
                            newPin4 = "00" + newPin4;
                        }
                        else if (newPin4.length() == 3)
                        {
                            newPin4 = "000" + newPin4;
                        }
                        else if (newPin4.length() == 2)
                        {
                            newPin4 = "0000" + newPin4;

                        }
                        else if (newPin4.length() == 1)
                        {
                            newPin4 = "00000" + newPin4;

                        }
                        // For example, input 3 with scale 1 gives 000003 and then 31000003.
                        newPin4 = StringUtils.concat(StringUtils.builderOf("3"), scale, newPin4);
                        try
                        {
                            pin4 = Integer.parseInt(newPin4.trim());
                        }
                        catch (Exception pe)
                        {
                        }

                    }



                    // Each counter is checked on its own, so a bad entry in one field does not
                    // stop the others from being applied.
                    if (pin1 > 0 && pin1 > minValue1)
                    {
                        activity.dbHelper.incrementOutServId(pin1);
                    }
                    if (pin2 > 0 && pin2 > minValue2)
                    {
                        activity.dbHelper.incrementServReqId(pin2);
                    }
                    if (pin3 > 0 && pin3 > minValue3)
                    {
                        activity.dbHelper.bumpMaxOutInvID(pin3);
                    }
                    if (pin4 > 0 && pin4 > minValue4)
                    {
                        activity.dbHelper.bumpMaxEstBillID(pin4);
                    }
                }
            }
        }

        // Reached after the cleanup branch, after the snackbar branch, and when neither box is
        // checked.
        dialog.cancel();
    }
}
