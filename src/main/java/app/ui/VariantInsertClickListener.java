/*
 * Copies one of nine input fields into the activity's amount field, choosing the field by
 * activity.unusedCounter. A value from 1 to 9 selects inputOne through inputNine. If the selected
 * field holds text, its trimmed text goes into amountInput, extraFlags takes the counter value and
 * a success toast ends the click. If the selected field is empty, or the counter is 0, a warning
 * toast is shown instead; any other counter value returns without a message.
 */
package app.ui;

import android.view.View;
import android.widget.EditText;

import com.abillcompany.abilldemo.R;
import com.mycompany.mycuteapp.VariantActivity;

import app.util.StringUtils;

public class VariantInsertClickListener implements View.OnClickListener {

    public final VariantActivity activity;
    public final EditText inputOne;
    public final EditText inputTwo;
    public final EditText inputThree;
    public final EditText inputFour;
    public final EditText inputFive;
    public final EditText inputSix;
    public final EditText inputSeven;
    public final EditText inputEight;
    public final EditText inputNine;


    public VariantInsertClickListener(VariantActivity activity, EditText inputOne, EditText inputTwo, EditText inputThree, EditText inputFour, EditText inputFive, EditText inputSix, EditText inputSeven, EditText inputEight, EditText inputNine){
        this.activity = activity;
        this.inputOne = inputOne;
        this.inputTwo = inputTwo;
        this.inputThree = inputThree;
        this.inputFour = inputFour;
        this.inputFive = inputFive;
        this.inputSix = inputSix;
        this.inputSeven = inputSeven;
        this.inputEight = inputEight;
        this.inputNine = inputNine;
    }

    @Override
    public void onClick(View view) {

        // The counter is read here but never changed, so repeated clicks act on the same field
        // until the activity changes it.
        switch(activity.unusedCounter) {
            // Zero selects no field and falls through to the warning.
            case 0:
                break;

            case 1:
                // Only a field whose text differs from the empty string is copied, and it is
                // trimmed, so the amount carries no leading or trailing spaces.
                if(!StringUtils.textEquals(inputOne, "")) {
                    activity.amountInput.setText(inputOne.getText().toString().trim());
                    // extraFlags records which field was used: 1 after inputOne, 9 after
                    // inputNine.
                    activity.extraFlags = activity.unusedCounter;
                    activity.showToast(activity.hostActivity.getString(R.string.latest2_insert_msg_success), activity.hostActivity);
                    // Returning here skips the warning below.
                    return;
                }
                // An empty field breaks out to the warning.
                break;
            // Cases 2 through 9 repeat case 1, each with its own field; for example, counter 3
            // reads inputThree and leaves extraFlags at 3.
            case 2:
                if(!StringUtils.textEquals(inputTwo, "")) {
                    activity.amountInput.setText(inputTwo.getText().toString().trim());
                    activity.extraFlags = activity.unusedCounter;
                    activity.showToast(activity.hostActivity.getString(R.string.latest2_insert_msg_success), activity.hostActivity);
                    return;
                }
                break;
            case 3:
                if(!StringUtils.textEquals(inputThree, "")) {
                    activity.amountInput.setText(inputThree.getText().toString().trim());
                    activity.extraFlags = activity.unusedCounter;
                    activity.showToast(activity.hostActivity.getString(R.string.latest2_insert_msg_success), activity.hostActivity);
                    return;
                }
                break;
            case 4:
                if(!StringUtils.textEquals(inputFour, "")) {
                    activity.amountInput.setText(inputFour.getText().toString().trim());
                    activity.extraFlags = activity.unusedCounter;
                    activity.showToast(activity.hostActivity.getString(R.string.latest2_insert_msg_success), activity.hostActivity);
                    return;
                }
                break;
            case 5:
                if(!StringUtils.textEquals(inputFive, "")) {
                    activity.amountInput.setText(inputFive.getText().toString().trim());
                    activity.extraFlags = activity.unusedCounter;
                    activity.showToast(activity.hostActivity.getString(R.string.latest2_insert_msg_success), activity.hostActivity);
                    return;
                }
                break;
            case 6:
                if(!StringUtils.textEquals(inputSix, "")) {
                    activity.amountInput.setText(inputSix.getText().toString().trim());
                    activity.extraFlags = activity.unusedCounter;
                    activity.showToast(activity.hostActivity.getString(R.string.latest2_insert_msg_success), activity.hostActivity);
                    return;
                }
                break;
            case 7:
                if(!StringUtils.textEquals(inputSeven, "")) {
                    activity.amountInput.setText(inputSeven.getText().toString().trim());
                    activity.extraFlags = activity.unusedCounter;
                    activity.showToast(activity.hostActivity.getString(R.string.latest2_insert_msg_success), activity.hostActivity);
                    return;
                }
                break;
            case 8:
                if(!StringUtils.textEquals(inputEight, "")) {
                    activity.amountInput.setText(inputEight.getText().toString().trim());
                    activity.extraFlags = activity.unusedCounter;
                    activity.showToast(activity.hostActivity.getString(R.string.latest2_insert_msg_success), activity.hostActivity);
                    return;
                }
                break;
            case 9:
                if(!StringUtils.textEquals(inputNine, "")) {
                    activity.amountInput.setText(inputNine.getText().toString().trim());
                    activity.extraFlags = activity.unusedCounter;
                    activity.showToast(activity.hostActivity.getString(R.string.latest2_insert_msg_success), activity.hostActivity);
                    return;
                }
                break;
            // Counters below 0 or above 9 end the click silently, without the warning.
            default:
                return;

        }
        // Reached for counter 0, or when the selected field is empty.
        activity.showToast(activity.hostActivity.getString(R.string.latest2_insert_msg_warning), activity.hostActivity);

    }

}
