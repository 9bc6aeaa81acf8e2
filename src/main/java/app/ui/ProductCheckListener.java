/*
 * Listener for a product checkbox. When its box becomes checked, it unchecks a second box and
 * disables four labels and four inputs. Unchecking does nothing here, so the fields are not
 * re-enabled by this class.
 */
package app.ui;

import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import com.mycompany.mycuteapp.ProductActivity;

public class ProductCheckListener implements CompoundButton.OnCheckedChangeListener {

    public final CheckBox otherCheckBox;
    public final TextView firstLabel;
    public final TextView secondLabel;
    public final TextView thirdLabel;
    public final TextView fourthLabel;
    public final EditText firstInput;
    public final EditText secondInput;
    public final EditText thirdInput;
    public final EditText fourthInput;

    /**
     * The activity argument is accepted but not stored.
     */
    public ProductCheckListener(ProductActivity activity, CheckBox otherCheckBox, TextView firstLabel, TextView secondLabel, TextView thirdLabel, TextView fourthLabel, EditText firstInput, EditText secondInput, EditText thirdInput, EditText fourthInput) {
        this.otherCheckBox = otherCheckBox;
        this.firstLabel = firstLabel;
        this.secondLabel = secondLabel;
        this.thirdLabel = thirdLabel;
        this.fourthLabel = fourthLabel;
        this.firstInput = firstInput;
        this.secondInput = secondInput;
        this.thirdInput = thirdInput;
        this.fourthInput = fourthInput;
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        // Only the checked transition acts; a false value leaves every view unchanged.
        if (isChecked) {
            // If the other box was checked, this change fires that box's own listener, if it has
            // one, before the fields below are disabled.
            otherCheckBox.setChecked(false);
            firstLabel.setEnabled(false);
            secondLabel.setEnabled(false);
            thirdLabel.setEnabled(false);
            fourthLabel.setEnabled(false);
            // Disabled inputs stop taking edits while this box stays checked; their current text
            // is kept.
            firstInput.setEnabled(false);
            secondInput.setEnabled(false);
            thirdInput.setEnabled(false);
            fourthInput.setEnabled(false);
        }
    }
}
