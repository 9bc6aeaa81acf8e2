/*
 * On dialog confirm, outside the Default plan, raises two stored ID counters from typed numbers.
 * The variant counter goes through updateMaxVariantId and the product counter through a direct
 * update of StateTbl. Each value is used only if it passes its lower bound and a fixed range, and
 * text that cannot be parsed counts as 0. The dialog is cancelled on every path.
 */
package app.ui;

import android.content.DialogInterface;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.widget.EditText;

import com.abillcompany.abilldemo.R;
import com.mycompany.mycuteapp.VariantActivity;

import app.db.BillingDatabaseHelper;
import app.usage.UsageLimits;
import app.util.StringUtils;

public class VariantSaveListener2 implements DialogInterface.OnClickListener {

    public final VariantActivity activity;
    public final EditText nameField;
    public final int minValue;
    public final EditText maxField;
    /**
     * Set from the constructor's resetMinValue. It is both the lower bound and the fallback base
     * for the second field.
     */
    public final int currentMax;

    public VariantSaveListener2(VariantActivity activity, EditText nameField, int minValue, EditText maxField,
                         int resetMinValue) {
        this.activity = activity;
        this.nameField = nameField;
        this.minValue = minValue;
        this.maxField = maxField;
        this.currentMax = resetMinValue;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {

        if (UsageLimits.currentPlan != UsageLimits.Plan.Default) {

            String name = StringUtils.textOf(nameField);
            int serviceMinValue = 0;
            try {
                // Text with spaces or non-digits fails to parse and leaves 0, which does not pass
                // any non-negative minValue.
                serviceMinValue = Integer.parseInt(name);
            } catch (Exception ex) {/* ignore */}
            if (serviceMinValue > minValue) {
                // Only values from 10001 to 90000 reach the database. For example, 12000 with a
                // minValue of 11000 is stored, while 95000 is dropped.
                if (serviceMinValue > 10000 && serviceMinValue <= 90000) {
                    activity.dataHelper.updateMaxVariantId(serviceMinValue);
                }
            }
            name = StringUtils.textOf(maxField);
            serviceMinValue = 0;
            try {
                serviceMinValue = Integer.parseInt(name);
            } catch (Exception ex) {/* ignore */
            }
            // An empty or invalid field falls back to one above currentMax when currentMax is at
            // least 1000; for example, a currentMax of 1500 gives 1501. Below that, the value
            // stays 0 and nothing is written.
            if (serviceMinValue == 0) {
                if (currentMax > 999) {
                    serviceMinValue = currentMax + 1;
                }
            }
            if (serviceMinValue > currentMax) {
                // The accepted range is 1001 to 9000, and the value must be strictly above
                // currentMax. For example, a typed 1400 with a currentMax of 1500 is ignored.
                if (serviceMinValue > 1000 && serviceMinValue <= 9000) {
                    BillingDatabaseHelper dbHelper = activity.dataHelper;
                    // The stored MaxProductID is one more than the accepted value, so 1501 becomes
                    // 1502.
                    int nextId = serviceMinValue + 1;
                    // The value is turned back into text and reparsed. Text longer than four
                    // characters, or a number above 9990, shows the limit toast and blocks the
                    // update.
                    String idText = StringUtils.concat("", serviceMinValue);
                    boolean isValid = false;
                    if (idText.length() <= 4) {
                        int parsedId = -1;
                        try {
                            parsedId = Integer.parseInt(idText);
                        } catch (Exception ex) {/* ignore */}
                        if (parsedId != -1 && parsedId <= 9990) {
                            isValid = true;
                        } else {
                            dbHelper.showToast(dbHelper.context.getString(R.string.new2_exceed_limit1));
                        }
                    } else {
                        dbHelper.showToast(dbHelper.context.getString(R.string.new2_exceed_limit1));
                    }
                    if (isValid) {
                        SQLiteDatabase db = dbHelper.getWritableDatabase();
                        try {
                            // The update has no WHERE clause, so it sets MaxProductID on every row
                            // of StateTbl. A failing statement is ignored.
                            db.execSQL("UPDATE StateTbl SET MaxProductID=" + nextId);
                        } catch (SQLException ex) {/* ignore */}
                    }
                }
            }
        }
        dialog.cancel();
    }
}
