package app;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.abillcompany.abilldemo.R;

import java.util.ArrayList;
import java.util.Map;

import app.calc.ui.Calculator;
import app.config.AppConstants;
import app.text.layout.Token;

/**
 * Edits the calculation of one variant. The equation refers to other variants as @id; picking a
 * variant in the list inserts its reference at the cursor. On confirm the equation is handed to the
 * host and shown in calculationField with the references replaced by their names. An equation that
 * uses its own variant, or one from which its own variant can be reached through dependencyMap, is
 * refused with the same messages as the screen's formula check.
 */
public class CalculationDialog extends DialogFragment {

    /** The screen that takes the accepted equation. */
    public interface Host {
        void setCurrentEquation(String equation);
    }

    public EditText calculationField = null;
    public Activity host = null;
    public String currentEquation = "";
    /** Names by variant id; formatIndex 26 (application data) comes with the application variants. */
    public Map<Integer, String> formulaNames = null;
    public int formatIndex = 0;
    public int recordId = 0;
    public String recordName = "";
    public Map<Integer, ArrayList<Integer>> dependencyMap = null;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        View view = LayoutInflater.from(host).inflate(R.layout.dialog_calculation, null);
        TextView nameView = view.findViewById(R.id.textViewCalcName);
        final EditText equationEdit = view.findViewById(R.id.editTextCalcEquation);
        Spinner variantSpinner = view.findViewById(R.id.spinnerCalcVariant);
        nameView.setText(recordName + " (" + recordId + ") =");
        equationEdit.setText(currentEquation);
        // Function 26 picks from the application variants, every other one from the user variants
        variantSpinner.setAdapter(formatIndex == 26 ? AppConstants.invoiceDialog : AppConstants.serviceDialog);
        variantSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View v, int position, long id) {
                Token token = (Token) parent.getItemAtPosition(position);
                // position 0 is the list's heading entry
                if (position != 0 && token != null && token.kind != 0) {
                    int at = Math.max(equationEdit.getSelectionStart(), 0);
                    equationEdit.getText().insert(at, "@" + token.kind);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        AlertDialog.Builder builder = new AlertDialog.Builder(host);
        builder.setView(view);
        builder.setPositiveButton(host.getString(R.string.string_yes), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                apply(equationEdit.getText().toString().trim());
            }
        });
        builder.setNegativeButton(host.getString(R.string.string_no), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });
        return builder.create();
    }

    /**
     * Hands the equation to the host unless it refers to its own variant, directly or through
     * dependencyMap.
     */
    public void apply(String equation) {
        ArrayList<Integer> references = new ArrayList<Integer>();
        int at = equation.indexOf('@');
        while (at >= 0) {
            int end = at + 1;
            while (end < equation.length() && Character.isDigit(equation.charAt(end))) {
                end++;
            }
            if (end > at + 1) {
                try {
                    references.add(Integer.parseInt(equation.substring(at + 1, end)));
                } catch (NumberFormatException e) {
                }
            }
            at = equation.indexOf('@', end);
        }
        if (Calculator.contains(recordId, references)) {
            Toast.makeText(host, host.getString(R.string.calcu_valid_same_var_1), Toast.LENGTH_LONG).show();
            return;
        }
        if (dependencyMap != null && Calculator.isReachable(recordId, references, dependencyMap)) {
            Toast.makeText(host, host.getString(R.string.calcu_valid_circular_ref_1), Toast.LENGTH_LONG).show();
            return;
        }
        currentEquation = equation;
        if (host instanceof Host) {
            ((Host) host).setCurrentEquation(equation);
        }
        if (calculationField != null) {
            calculationField.setText(equation.equals("") ? "" : Calculator.substituteReferences(equation, formulaNames));
        }
    }
}
