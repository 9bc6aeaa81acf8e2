package com.mycompany.mycuteapp;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.hardware.Sensor;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;
import androidx.appcompat.widget.SearchView;
import androidx.drawerlayout.widget.DrawerLayout;

import b.a.k.j;
import b.a.k.k;

import com.abillcompany.abilldemo.R;

import common.helpers.text.util.StringUtils;

import app.ui.ItemListAdapter;
import app.VariantListAdapter;
import app.db.BillingDatabaseHelper;
import app.db.DictionaryStore;
import app.config.AppConstants;
import app.model.VariantRecord;
import app.text.layout.Attribute;
import app.text.layout.Caption;
import app.text.layout.Token;
import app.usage.UsageLimits;
import app.calc.AccBasketClickListener;
import app.calc.ui.Calculator;
import app.calc.CancelTransferListener;
import app.calc.ConfirmTransferListener;
import app.calc.DataExportClickListener;
import app.calc.ExportOptionListener;
import app.calc.ImportOptionListener;
import app.calc.NoImageClickListener;
import app.calc.OnlyImageClickListener;
import app.calc.ui.ShareTasks;

import com.google.android.material.navigation.NavigationView;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Activity class to handle list of Details Dictionary i.e. Variant records.
 */
public class VariantActivity extends k
        implements NavigationView.a_2, View.OnTouchListener, SensorEventListener {

    public String inputText = "";
    public int shakeCount = 0;
    public View snackbarAnchor = null;

    public Token[] formItems = null;
    public Token[] filteredItems = null;
    /**
     * Maps a variant id to a list of ids. It is passed to Calculator.isReachable for the
     * circular-reference check in both validators.
     */
    public Map<Integer, ArrayList<Integer>> dependencyMap = new HashMap<>();

    public Activity hostActivity = null;
    public DrawerLayout drawerLayout = null;
    /**
     * Bit set written by navigation item clicks; see i(MenuItem) for the bit values.
     */
    public int currentPage = 0;
    public ListView listView = null;

    public BillingDatabaseHelper dataHelper = null;
    public j.a_2 confirmDialog = null;
    public j.a_2 dataRangeDialog = null;

    public boolean busy = false;

    public EditText nameInput = null;
    public EditText valueInput = null;
    public VariantRecord currentVariant = null;
    public VariantRecord [] variants = null;
    public VariantRecord [] allVariants = null;
    public VariantListAdapter variantAdapter = null;
    public List<VariantRecord> variantList =  null;
    public boolean [] selectedFlags = null;
    public boolean dirty = false;
    public EditText amountInput = null;
    public boolean canStart = true;
    /**
     * Formula text checked by both validators. Null or blank counts as valid.
     */
    public String currentEquation = "";
    public ListView searchListView = null;
    public List<Caption> searchResults = new ArrayList<>();


    /**
     * Keys are the numbers written after '@' in a formula. A number without a key here makes the
     * formula invalid in isFormulaValid.
     */
    public Map<Integer, String> formulaNames = new HashMap<>();
    /**
     * Plays the same role as formulaNames for isOutputFormulaValid.
     */
    public Map<Integer, String> extendedFormulaNames = new HashMap<>();
    public int pageIndex = 0;
    /**
     * Selects which validation path isFormulaValid and isOutputFormulaValid take.
     */
    public int groupSpinnerIndex = 0;
    public int extraFlags = 0;
    public SensorManager sensorManager;
    public ArrayList<Attribute> nameValueList = new ArrayList<>();
    public ImageView headerImage;

    /**
     * Method to validate the Formula against the known formula names.
     * @return true if success else false.
     */
    public boolean isFormulaValid() {
        // A null or blank equation means no formula and is always accepted. This return happens
        // before currentVariant or hostActivity are touched.
        if ((this.currentEquation == null) || (this.currentEquation.trim().equals(""))) {
            return true;
        }
        boolean isValid = false;
        try {
            String inputString = this.currentEquation;
            String parseString = "";
            boolean isNumericVariant = false;
            int flagNumber = -1;
            List<Integer> numbers = new ArrayList<Integer>();


            // Group indices 1-8, 11-13, 16-25 and 27-34 take this strict path. Here the equation
            // must reference exactly two known variants, and the trimmed equation must not pass
            // isValidName. Indices of 0 or below, 9, 10, 14, 15, 26 and 35 upward take the looser
            // path further down.
            if (((this.groupSpinnerIndex > 0) && (this.groupSpinnerIndex < 9)) || (((this.groupSpinnerIndex >= 11) && (this.groupSpinnerIndex <= 13))) ||
                    ((this.groupSpinnerIndex >= 16) && (this.groupSpinnerIndex <= 25)) || ((this.groupSpinnerIndex > 26) && (this.groupSpinnerIndex <= 34))) {
                // Collects the number written after each '@'. For example, "@12*@7" gives [12, 7].
                // An '@' with no digits after it adds nothing. A digit run too long for an int
                // fails parseInt and is skipped silently, so it counts toward neither the
                // known-name check nor the two-reference rule.
                flagNumber = inputString.indexOf("@");
                while (flagNumber >= 0) {
                    flagNumber++;
                    while (((flagNumber) < inputString.length()) && (inputString.charAt(flagNumber) >= '0') &&
                            (inputString.charAt(flagNumber) <= '9')) {
                        parseString += inputString.charAt(flagNumber);
                        flagNumber++;
                    }
                    if ((parseString.trim().isEmpty()) || (parseString.trim().equals(""))) {
                        parseString = "";
                    } else {
                        try {
                            numbers.add(Integer.parseInt(parseString));
                        } catch (Exception e) {

                        }
                        parseString = "";
                    }
                    // Scanning resumes after the digits just read, so each '@' is visited once.
                    // The loop ends when no further '@' is found.
                    flagNumber = inputString.indexOf("@", flagNumber);
                }

                // The equation is rejected if any referenced number has no entry in formulaNames.
                // With no references at all, this check passes.
                isNumericVariant =  false;
                for (int i = 0; i < numbers.size(); i++) {
                    if (this.formulaNames.get(numbers.get(i)) == null) {
                        isNumericVariant =  true;
                        break;
                    }
                }
                boolean isFormulaNumber = isValidName(this.currentEquation.trim());
                // Only exactly two parsed references pass this rule; "@3" and "@3+@4+@5" both
                // fail.
                boolean isVariantCountError = numbers.size() != 2;
                if ((!isNumericVariant) && (!isVariantCountError) && (!isFormulaNumber)) {
                    // The self-reference test runs before the cycle test, so a formula naming its
                    // own variant gets the more specific message. currentVariant must be set here.
                    // If it is null, the exception is caught below and the method returns false
                    // with no toast.
                    if (Calculator.contains((int) this.currentVariant.id, numbers)) {
                        showToast(this.hostActivity.getString(R.string.calcu_valid_same_var_1), this.hostActivity);
                    } else {
                        // Rejects any referenced variant from which the current variant can be
                        // reached through dependencyMap, since the formulas would then depend on
                        // each other in a loop.
                        if (Calculator.isReachable((int) this.currentVariant.id, numbers, this.dependencyMap)) {
                            showToast(this.hostActivity.getString(R.string.calcu_valid_circular_ref_1), this.hostActivity);
                        } else {
                            // When isValidName rejects the whole string, it is treated as an
                            // expression. tokenize only has to finish without throwing; a throw
                            // lands in the catch below and yields false.
                            if (!isValidName(inputString)) {
                                Calculator.tokenize(inputString);
                                isValid = true;
                            } else {
                                // Reached only when isValidName accepts the untrimmed string. On
                                // this strict path two '@' references were already required, so
                                // the count below is at least 2. This branch therefore always ends
                                // in the invalid-variable toast.
                                int ampherCount = 0;
                                boolean begin = false;
                                for (int i = 0; i < inputString.length(); i++) {
                                    if (inputString.charAt(i) == '@') {
                                        if (i == 0) {
                                            begin = true;
                                        }
                                        ampherCount++;
                                    }
                                }
                                // More than one '@' is rejected. A single reference is accepted
                                // only when the string starts with '@'. With no '@', the whole
                                // string must parse as a double, for example "2.5".
                                if (ampherCount > 1) {
                                    showToast(this.hostActivity.getString(R.string.calcu_valid_invalid_var_1), this.hostActivity);
                                } else if (ampherCount == 1) {
                                    if (begin) {
                                        isValid = true;
                                    } else {
                                        showToast(this.hostActivity.getString(R.string.calcu_valid_invalid_var_1), this.hostActivity);
                                    }
                                } else {
                                    try {
                                        Double.parseDouble(inputString);
                                        isValid = true;
                                    } catch (NumberFormatException e) {
                                        showToast(this.hostActivity.getString(R.string.calcu_valid_invalid_var_1), this.hostActivity);
                                    }
                                }
                            }
                        }
                    }
                } else {
                    showToast(this.hostActivity.getString(R.string.calcu_valid_invalid_var_1), this.hostActivity);
                }
            }
            else {
                // This looser path uses the same scan and checks as above, but without the
                // two-reference rule and the isValidName test on the trimmed text. A plain number
                // or a single leading reference can therefore pass.
                flagNumber = inputString.indexOf("@");
                while (flagNumber >= 0) {
                    flagNumber++;
                    while (((flagNumber) < inputString.length()) && (inputString.charAt(flagNumber) >= '0') &&
                            (inputString.charAt(flagNumber) <= '9')) {
                        parseString += inputString.charAt(flagNumber);
                        flagNumber++;
                    }
                    if ((parseString.trim().isEmpty()) || (parseString.trim().equals(""))) {
                        parseString = "";
                    } else {
                        try {
                            numbers.add(Integer.parseInt(parseString));
                        } catch (Exception e) {

                        }
                        parseString = "";
                    }
                    flagNumber = inputString.indexOf("@", flagNumber);
                }

                isNumericVariant =  false;
                for (int i = 0; i < numbers.size(); i++) {
                    if (this.formulaNames.get(numbers.get(i)) == null) {
                        isNumericVariant =  true;
                        break;
                    }
                }

                // Any number of known references is allowed here, including none.
                if (!isNumericVariant) {
                    if (Calculator.contains((int) this.currentVariant.id, numbers)) {
                        showToast(this.hostActivity.getString(R.string.calcu_valid_same_var_1), this.hostActivity);
                    } else {
                        if (Calculator.isReachable((int) this.currentVariant.id, numbers, this.dependencyMap)) {
                            showToast(this.hostActivity.getString(R.string.calcu_valid_circular_ref_1), this.hostActivity);
                        } else {
                            if (!isValidName(inputString)) {
                                Calculator.tokenize(inputString);
                                isValid = true;
                            } else {
                                int ampherCount = 0;
                                boolean begin = false;
                                for (int i = 0; i < inputString.length(); i++) {
                                    if (inputString.charAt(i) == '@') {
                                        if (i == 0) {
                                            begin = true;
                                        }
                                        ampherCount++;
                                    }
                                }
                                if (ampherCount > 1) {
                                    showToast(this.hostActivity.getString(R.string.calcu_valid_invalid_var_1), this.hostActivity);
                                } else if (ampherCount == 1) {
                                    if (begin) {
                                        isValid = true;
                                    } else {
                                        showToast(this.hostActivity.getString(R.string.calcu_valid_invalid_var_1), this.hostActivity);
                                    }
                                } else {
                                    try {
                                        Double.parseDouble(inputString);
                                        isValid = true;
                                    } catch (NumberFormatException e) {
                                        showToast(this.hostActivity.getString(R.string.calcu_valid_invalid_var_1), this.hostActivity);
                                    }
                                }
                            }
                        }
                    }
                } else {
                    showToast(this.hostActivity.getString(R.string.calcu_valid_invalid_var_1), this.hostActivity);
                }
            }
        } catch (StackOverflowError e) {
            isValid = false;
        }catch (Exception e) {
            isValid = false;
        }
        return isValid;
    }

    /**
     * Method to validate Formula of Output.
     * @return true if success else false.
     */
    public boolean isOutputFormulaValid() {
        // A blank equation is accepted. Every other rule mirrors isFormulaValid, except that
        // references are looked up in extendedFormulaNames. A rule change in one of the two
        // methods needs the same change in the other.
        if ((this.currentEquation == null) || (this.currentEquation.trim().equals(""))) {
            return true;
        }
        boolean isValid = false;
        try {
            String inputString = this.currentEquation;
            String parseString = "";
            boolean isNumericVariant = false;
            int flagNumber = -1;
            List<Integer> numbers = new ArrayList<Integer>();


            // Same group ranges as isFormulaValid: 1-8, 11-13, 16-25 and 27-34 take the strict
            // two-reference path.
            if (((this.groupSpinnerIndex > 0) && (this.groupSpinnerIndex < 9)) || (((this.groupSpinnerIndex >= 11) && (this.groupSpinnerIndex <= 13))) ||
                    ((this.groupSpinnerIndex >= 16) && (this.groupSpinnerIndex <= 25)) || ((this.groupSpinnerIndex > 26) && (this.groupSpinnerIndex <= 34))) {
                flagNumber = inputString.indexOf("@");
                while (flagNumber >= 0) {
                    flagNumber++;
                    while (((flagNumber) < inputString.length()) && (inputString.charAt(flagNumber) >= '0') &&
                            (inputString.charAt(flagNumber) <= '9')) {
                        parseString += inputString.charAt(flagNumber);
                        flagNumber++;
                    }
                    if ((parseString.trim().isEmpty()) || (parseString.trim().equals(""))) {
                        parseString = "";
                    } else {
                        try {
                            numbers.add(Integer.parseInt(parseString));
                        } catch (Exception e) {

                        }
                        parseString = "";
                    }
                    flagNumber = inputString.indexOf("@", flagNumber);
                }

                isNumericVariant =  false;
                for (int i = 0; i < numbers.size(); i++) {
                    // Known references come from extendedFormulaNames here, not formulaNames.
                    if (this.extendedFormulaNames.get(numbers.get(i)) == null) {
                        isNumericVariant =  true;
                        break;
                    }
                }
                boolean isFormulaNumber = isValidName(this.currentEquation.trim());
                boolean isVariantCountError = numbers.size() != 2;
                if ((!isNumericVariant) && (!isVariantCountError) && (!isFormulaNumber)) {
                    if (Calculator.contains((int) this.currentVariant.id, numbers)) {
                        showToast(this.hostActivity.getString(R.string.calcu_valid_same_var_1), this.hostActivity);
                    } else {
                        if (Calculator.isReachable((int) this.currentVariant.id, numbers, this.dependencyMap)) {
                            showToast(this.hostActivity.getString(R.string.calcu_valid_circular_ref_1), this.hostActivity);
                        } else {
                            if (!isValidName(inputString)) {
                                Calculator.tokenize(inputString);
                                isValid = true;
                            } else {
                                int ampherCount = 0;
                                boolean begin = false;
                                for (int i = 0; i < inputString.length(); i++) {
                                    if (inputString.charAt(i) == '@') {
                                        if (i == 0) {
                                            begin = true;
                                        }
                                        ampherCount++;
                                    }
                                }
                                if (ampherCount > 1) {
                                    showToast(this.hostActivity.getString(R.string.calcu_valid_invalid_var_1), this.hostActivity);
                                } else if (ampherCount == 1) {
                                    if (begin) {
                                        isValid = true;
                                    } else {
                                        showToast(this.hostActivity.getString(R.string.calcu_valid_invalid_var_1), this.hostActivity);
                                    }
                                } else {
                                    try {
                                        Double.parseDouble(inputString);
                                        isValid = true;
                                    } catch (NumberFormatException e) {
                                        showToast(this.hostActivity.getString(R.string.calcu_valid_invalid_var_1), this.hostActivity);
                                    }
                                }
                            }
                        }
                    }
                } else {
                    showToast(this.hostActivity.getString(R.string.calcu_valid_invalid_var_1), this.hostActivity);
                }
            }
            else {
                flagNumber = inputString.indexOf("@");
                while (flagNumber >= 0) {
                    flagNumber++;
                    while (((flagNumber) < inputString.length()) && (inputString.charAt(flagNumber) >= '0') &&
                            (inputString.charAt(flagNumber) <= '9')) {
                        parseString += inputString.charAt(flagNumber);
                        flagNumber++;
                    }
                    if ((parseString.trim().isEmpty()) || (parseString.trim().equals(""))) {
                        parseString = "";
                    } else {
                        try {
                            numbers.add(Integer.parseInt(parseString));
                        } catch (Exception e) {

                        }
                        parseString = "";
                    }
                    flagNumber = inputString.indexOf("@", flagNumber);
                }

                isNumericVariant =  false;
                for (int i = 0; i < numbers.size(); i++) {
                    // Again extendedFormulaNames decides which references are known.
                    if (this.extendedFormulaNames.get(numbers.get(i)) == null) {
                        isNumericVariant =  true;
                        break;
                    }
                }

                if (!isNumericVariant) {
                    if (Calculator.contains((int) this.currentVariant.id, numbers)) {
                        showToast(this.hostActivity.getString(R.string.calcu_valid_same_var_1), this.hostActivity);
                    } else {
                        if (Calculator.isReachable((int) this.currentVariant.id, numbers, this.dependencyMap)) {
                            showToast(this.hostActivity.getString(R.string.calcu_valid_circular_ref_1), this.hostActivity);
                        } else {
                            if (!isValidName(inputString)) {
                                Calculator.tokenize(inputString);
                                isValid = true;
                            } else {
                                int ampherCount = 0;
                                boolean begin = false;
                                for (int i = 0; i < inputString.length(); i++) {
                                    if (inputString.charAt(i) == '@') {
                                        if (i == 0) {
                                            begin = true;
                                        }
                                        ampherCount++;
                                    }
                                }
                                if (ampherCount > 1) {
                                    showToast(this.hostActivity.getString(R.string.calcu_valid_invalid_var_1), this.hostActivity);
                                } else if (ampherCount == 1) {
                                    if (begin) {
                                        isValid = true;
                                    } else {
                                        showToast(this.hostActivity.getString(R.string.calcu_valid_invalid_var_1), this.hostActivity);
                                    }
                                } else {
                                    try {
                                        Double.parseDouble(inputString);
                                        isValid = true;
                                    } catch (NumberFormatException e) {
                                        showToast(this.hostActivity.getString(R.string.calcu_valid_invalid_var_1), this.hostActivity);
                                    }
                                }
                            }
                        }
                    }
                } else {
                    showToast(this.hostActivity.getString(R.string.calcu_valid_invalid_var_1), this.hostActivity);
                }
            }
        } catch (StackOverflowError e) {
            isValid = false;
        }catch (Exception e) {
            isValid = false;
        }
        return isValid;
    }

    @Override
    public boolean i(MenuItem item) {
        // Handle navigation view item clicks here.

        if (this.drawerLayout.n(Gravity.START)) {
            this.drawerLayout.b(Gravity.START);
        }
        int id = item.getItemId();
        if (id == R.id.nav_admin) {
            // Each item ORs its own bit into currentPage: admin 2, manage 4, trouble 16, contact
            // 32, help 64, site 128, products 256, privacy 512, update 1024. Bits are never
            // cleared here, so choosing admin and then help leaves 66. Unmatched item ids leave
            // currentPage unchanged.
            this.currentPage = (this.currentPage | 2);
        } else if (id == R.id.nav_manage) {
            this.currentPage = (this.currentPage | 4);
        }
        else if (id == R.id.nav_contact) {
            this.currentPage = (this.currentPage | 32);
        }
        else if (id == R.id.nav_help) {
            this.currentPage = (this.currentPage | 64);
        }
        else if (id == R.id.nav_visit_site) {
            this.currentPage = (this.currentPage | 128);
        }
        else if (id == R.id.nav_products) {
            this.currentPage = (this.currentPage | 256);
        }
        else if (id == R.id.nav_privacy) {
            this.currentPage = (this.currentPage | 512);
        }
        else if (id == R.id.nav_trouble)
        {
            this.currentPage = (this.currentPage | 16);
        }
        else if (id == R.id.nav_app_update)
        {
            this.currentPage = (this.currentPage | 1024);
        }
        // Every item click is reported as handled, including ids matched by none of the branches
        // above.
        return true;
    }

    /**
     * Callback method to receive the accuracy changes.
     */
    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Only request code 100 with RESULT_OK starts the image import. Any other result is
        // ignored after the superclass has seen it.
        if (resultCode == Activity.RESULT_OK && requestCode == 100) {
            ImageImportTask task = new ImageImportTask(null);
            // The task is given hostActivity as its context together with the returned intent.
            task.context = this.hostActivity;
            task.intent = intent;
            task.execute("");
        }
    }

    @Override
    public void onBackPressed() {
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        if (drawer.n(Gravity.START)) {
            drawer.b(Gravity.START);
        } else {
            // When canStart is false and the drawer branch does not apply, back does nothing and
            // the activity stays open.
            if (this.canStart) {
                finish();
            }
        }
    }

    /**
     * Callback method to create the options menu.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_main, menu);

        ImageView sync = findViewById(R.id.SyncData);

        sync.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Until dataHelper is assigned, the sync icon does nothing.
                if (dataHelper == null) {
                    return;
                }
                // On the Default plan a notice is shown, with extra text during the trial period.
                // The dialog below still opens either way.
                if (UsageLimits.currentPlan == UsageLimits.Plan.Default)
                {
                    if (ShareTasks.isWithinTrialPeriod())
                    {
                        String instr = VariantActivity.this.hostActivity.getString(R.string.latest_exp_imp_instr) + " " + VariantActivity.this.hostActivity.getString(R.string.latest_exp_imp_instr1);
                        showToast(instr, hostActivity);
                    }
                    else
                    {
                        String instr = VariantActivity.this.hostActivity.getString(R.string.latest_exp_imp_instr);
                        showToast(instr, hostActivity);
                    }
                }
                // Build the export / import dialog.
                Context context = hostActivity;
                BillingDatabaseHelper helper = dataHelper;
                // The listener receives the variants array current at the time of the click. A
                // later reassignment of variants does not reach it.
                VariantRecord[] records = variants;
                // The stored PIN is read once per click and handed to the confirm listener.
                String pin = helper.getUserPin();
                Activity activity = hostActivity;
                SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
                View dialogView = LayoutInflater.from(context).inflate(R.layout.export_import_data, null);
                j.a_2 builder = new j.a_2(context);
                builder.e(dialogView);
                RadioButton importButton = dialogView.findViewById(R.id.radioButtonImport);
                RadioButton exportButton = dialogView.findViewById(R.id.radioButtonExport);
                CheckBox noImage = dialogView.findViewById(R.id.noImage);
                CheckBox onlyImage = dialogView.findViewById(R.id.onlyImage);
                CheckBox dataExport = dialogView.findViewById(R.id.dataExport);
                CheckBox accBasketExport = dialogView.findViewById(R.id.accBasketExport);
                // The option checkboxes, the import message and the PIN field all start hidden.
                dataExport.setVisibility(View.INVISIBLE);
                accBasketExport.setVisibility(View.INVISIBLE);
                onlyImage.setVisibility(View.INVISIBLE);
                noImage.setVisibility(View.INVISIBLE);
                TextView importMessage = dialogView.findViewById(R.id.textViewImportMsg);
                importMessage.setVisibility(View.INVISIBLE);
                EditText pinInput = dialogView.findViewById(R.id.textViewPin);
                exportButton.setText(context.getString(R.string.export_variant1));
                pinInput.setVisibility(View.INVISIBLE);
                importButton.setOnClickListener(new ImportOptionListener(preferences, importMessage, pinInput, context,
                        noImage, onlyImage, dataExport, accBasketExport));
                exportButton.setOnClickListener(new ExportOptionListener(importMessage, pinInput, noImage, onlyImage,
                        dataExport, accBasketExport));
                noImage.setOnClickListener(new NoImageClickListener(onlyImage));
                onlyImage.setOnClickListener(new OnlyImageClickListener(noImage, dataExport, accBasketExport));
                dataExport.setOnClickListener(new DataExportClickListener(onlyImage));
                accBasketExport.setOnClickListener(new AccBasketClickListener(onlyImage));
                builder.a.m = true;
                builder.d(context.getString(R.string.string_yes),
                        new ConfirmTransferListener(activity, pinInput, importButton, context, helper, exportButton,
                                records, noImage, onlyImage, dataExport, accBasketExport, pin));
                builder.c(context.getString(R.string.string_no), new CancelTransferListener(activity, pinInput));
                j dialog = builder.a();
                dialog.show();
                StringUtils.styleDialog(dialog, -2, -1, -1, -1);
            }
        });

        SearchView searchView = findViewById(R.id.search);
        if (searchView != null) {
            searchView.setOnQueryTextListener(new SearchView.m() {
                @Override
                public boolean a(String s) {
                    // Results are rebuilt from scratch for every query. A null settings store
                    // leaves them empty, which hides the list.
                    searchResults.clear();
                    DictionaryStore store = AppConstants.currentSettings;
                    if (store != null) {
                        Cursor cursor = store.search(s, null);
                        if ((cursor != null) && (cursor.moveToFirst()))
                        {
                            int index = 0;
                            String value = "";
                            do {
                                value = cursor.getString(1);
                                // Columns 1 to 3 of each row fill the caption's text, subtitle and
                                // footer. The caption index is the row's position in the cursor,
                                // starting at 0.
                                Caption caption = new Caption(index, value);
                                caption.subtitle = cursor.getString(2);
                                caption.footer = cursor.getString(3);
                                searchResults.add(caption);
                                index++;
                            } while (cursor.moveToNext());
                            cursor.close();
                        }
                    }
                    ItemListAdapter adapter = new ItemListAdapter(VariantActivity.this, searchResults);
                    // With no matches the list is emptied and hidden. Otherwise it is shown and
                    // brought in front of sibling views.
                    if (adapter.getCount() > 0) {
                        searchListView.setAdapter(null);
                        searchListView.setAdapter(adapter);
                        searchListView.setVisibility(View.VISIBLE);
                        searchListView.bringToFront();
                    } else {
                        searchListView.setAdapter(null);
                        searchListView.setVisibility(View.INVISIBLE);
                    }
                    return  true;
                }

                @Override
                public boolean b(String arg0) {
                    return  false;
                }
            });
        }

        MenuItem item = menu.findItem(R.id.Variants);
        // The Variants menu entry is disabled on this screen.
        item.setEnabled(false);

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pairs with the registration in onResume, so accelerometer events arrive only between
        // resume and pause. sensorManager must be assigned before the first onResume.
        this.sensorManager.unregisterListener(this);
    }

    /**
     * Callback method to initialize the options menu form.
     */
    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public void onResume() {
        super.onResume();
        SensorManager manager = this.sensorManager;
        manager.registerListener(this, manager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER),  SensorManager.SENSOR_DELAY_UI);
        // Variants are reloaded on every resume, not only on first start.
        loadVariants();
    }

    @Override
    public boolean onSearchRequested()
    {
        Bundle args = new Bundle();
        args.putString("hello", "world");
        startSearch(null, false,
                args, false);
        return super.onSearchRequested();
    }

    /**
     * Override method to receive the touch event.
     */
    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        if (this.listView != null)
        {
            // A touch on the watched view dismisses any open dropdown and suggestion list.
            this.hideDropdown();
        }
        if (this.searchListView != null)
        {
            this.hideSuggestions();
        }

        // Returning false leaves the touch to the view's own handling.
        return false;
    }

}
