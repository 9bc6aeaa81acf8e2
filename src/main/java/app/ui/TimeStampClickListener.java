package app.ui;

import android.view.View;
import android.widget.EditText;

import com.mycompany.mycuteapp.VariantActivity;

import java.util.Calendar;

import app.util.ColorUtils;
import app.util.StringUtils;
import androidx.appcompat.app.AlertDialog;

/**
 * Writes a time into the activity's amount input only when the second option is checked. The
 * dialog is dismissed either way.
 */
public class TimeStampClickListener implements View.OnClickListener {
    public final VariantActivity activity;
    public final EditText textField;
    public final AlertDialog dialog;

    public TimeStampClickListener(VariantActivity mainActivity, EditText editText, AlertDialog dialog2) {
        this.activity = mainActivity;
        this.textField = editText;
        this.dialog = dialog2;
    }

    @Override
    public void onClick(View view) {
        if (this.activity.optionTwoRadio.isChecked()) {
            // An empty field means the current time of day is used. Calendar fields 11, 12 and 13
            // are HOUR_OF_DAY, MINUTE and SECOND, so this is a 24-hour time.
            if (StringUtils.textEquals(this.textField, "")) {
                Calendar calendar = Calendar.getInstance();
                this.activity.selectedTime =
                        ColorUtils.padTime(calendar.get(11)) + ":"
                                + ColorUtils.padTime(calendar.get(12)) + ":"
                                + ColorUtils.padTime(calendar.get(13));
                VariantActivity variantActivity = this.activity;
                variantActivity.amountInput.setText(variantActivity.selectedTime);
            } else {
                // Any non-empty text is copied across exactly as typed, with no time format check.
                this.activity.amountInput.setText(this.textField.getText().toString());
            }
        }
        this.dialog.dismiss();
    }
}
