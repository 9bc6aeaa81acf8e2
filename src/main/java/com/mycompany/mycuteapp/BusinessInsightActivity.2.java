package com.mycompany.mycuteapp;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.hardware.SensorEventListener;
import android.os.AsyncTask;
import android.view.View;
import android.widget.EditText;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;
import app.db.BillingDatabaseHelper;
import app.model.VariantRecord;
import app.config.AppConstants;
import app.calc.ui.RecordComparator;
import app.ui.InsightHelper;
import app.ui.VariantListAdapter;
import app.text.layout.Bookmarks;
import app.text.layout.Attribute;
import app.text.layout.TextStyle;
import app.model.CustomerRecord;
import app.model.DataBasket;
import app.model.Login;
import app.config.AppConstants.Screen;
import support.util.ColorUtils;
import common.util.StringUtils;

import com.google.android.material.navigation.NavigationView;
import com.mycompany.mycuteapp.UtilClasses.VariantEnabledEditText;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

public class BusinessInsightActivity extends AppCompatActivity
          implements NavigationView.OnNavigationItemSelectedListener, View.OnTouchListener, SensorEventListener
{
    public double accumulated = 0.0;
    public int eventCount = 0;
    public float lastX = 0.0F;
    public EditText customerNameField1 = null;
    public EditText customerNameField2 = null;
    public EditText addressEdit = null;
    public EditText amountEdit = null;
    public VariantEnabledEditText resultField = null;
    public InsightHelper insightHelper = null;
    public boolean initialized = false;
    public RecyclerView recyclerView = null;
    public List<CustomerRecord> bizList = null;
    public CustomerRecord selectedItem = null;
    public CustomerRecord currentItem = null;
    public CustomerRecord[] itemArray = null;
    public boolean[] checkedFlags = null;
    public String[] itemNameArray = null;
    public String[] itemLabels = null;
    public BillingDatabaseHelper dbHelper = null;
    public String customerName = "";
    public String draftValue = "";
    public String email = "";
    public String company = "";
    public String filterValueD = "";
    public CustomerRecord leftItem = null;
    public CustomerRecord endItem = null;
    public VariantListAdapter insightAdapter = null;
    /**
     * Used as a bit position in AppConstants.currentIndex. It must stay between 0 and 31, because
     * Java masks an int shift count to five bits and 1 << 32 equals 1.
     */
    public int instanceIndex = 0;
    public boolean dirty;
    public VariantRecord[] recordArray;
    public EditText resultOutput;
    public Bookmarks dataSource;
    public Map<Integer, String> variantNames;
    public Map<Integer, String> resultValues;
    public List<VariantRecord> entryList;
    public List<VariantRecord> archivedVariants;
    public List<VariantRecord> calcVariants;
    public List<VariantRecord> filteredVariants;
    public Map<Integer, String> excludedIds;
    public boolean exportInProgress;
    public Map<Integer, TextStyle> editedFlags;
    public Map<Integer, TextStyle> backupFlags;
    public Map<Integer, TextStyle> calcFlags;
    public DataBasket[] fieldArray;
    public List<DataBasket> entryList2;
    public DataBasket selectedEntry;
    public List<Login> resultList;
    public Login[] resultArray;
    public ArrayList<Attribute> buttonItems;
    public int selectedIndex;

    public class LoadInsightTask
    extends AsyncTask<String, String, String> {
        public Activity activity = null;

        LoadInsightTask() {
        }

        @Override
        public String doInBackground(String ... arrstring) {
            try {
                // hasError2 lives on the outer activity. It is reset before each attempt and set
                // only when folder creation throws.
                BusinessInsightActivity.this.hasError2 = false;
                // activity is null unless the caller sets it before execute().
                BusinessInsightActivity.this.createAppFolders(this.activity);
            }
            catch (Exception exception) {
                BusinessInsightActivity.this.hasError2 = true;
            }
            return "Executed";
        }

        @Override
        public void onPostExecute(String result) {
            BusinessInsightActivity activity = BusinessInsightActivity.this;
            // onPostExecute runs on the UI thread, so the dialog is shown from there and the flag
            // is cleared once it has been shown.
            if (activity.hasError2) {
                activity.showFolderDialog();
                BusinessInsightActivity.this.hasError2 = false;
            }
        }

        @Override
        public void onPreExecute() {
        }
    }

    public class EstimateBillTask
    extends AsyncTask<String, String, String> {
        EstimateBillTask() {
        }

        @Override
        public String doInBackground(String ... arrstring) {
            try {
                // Failures while loading the estimate settings are ignored, and the screen
                // continues without them.
                AppConstants.currentSettings.prepare();
                AppConstants.currentSettings.load(Screen.EstimateBill);
            }
            catch (Exception exception) {
            }
            return "Executed";
        }

        @Override
        public void onPostExecute(String result) {
        }

        @Override
        public void onPreExecute() {
        }
    }

    public void refreshInsightData() {
        // a set bit for this screen asks for the activity to be restarted
        if ((AppConstants.currentIndex & (1 << this.instanceIndex)) != 0) {
            // XOR clears this screen's bit, so the restart happens only once per request. For
            // example, instanceIndex 2 gives mask 4, and currentIndex 6 becomes 2. The method
            // keeps running after finish(), so the rest of the refresh still executes on this
            // instance.
            AppConstants.currentIndex ^= 1 << this.instanceIndex;
            AppConstants.noSelection = this.instanceIndex;
            Intent intent = this.getIntent();
            this.finish();
            this.startActivity(intent);
        }
        this.resultList = ColorUtils.getLogins();
        // An empty or null list leaves resultArray as it was.
        if (this.resultList != null && this.resultList.size() > 0) {
            this.resultArray = this.resultList.toArray(new Login[this.resultList.size()]);
        }
        if (this.resultArray != null) {
            Arrays.sort(this.resultArray, new Comparator<Login>(){

                @Override
                public int compare(Login obj, Login login) {
                    // Throws if a name is null; the other name comparators below do the same.
                    return obj.name.compareTo(login.name);
                }
            });
        }
        this.itemArray = null;
        this.recordArray = null;
        this.fieldArray = null;
        this.itemNameArray = null;
        this.checkedFlags = null;
        if (this.dbHelper != null) {
            SQLiteDatabase database = this.dbHelper.getWritableDatabase();
            double todayTotal = 0.0;
            try {
                double sum = 0.0;
                // SUM returns one row. With no matching payments that row holds NULL, which
                // getDouble reads as 0.0. date('now', 'start of day') is the UTC day start
                // compared as text, so timestamps must be stored in a form that sorts as text
                // against 'YYYY-MM-DD'.
                Cursor serviceCursor = database.rawQuery("SELECT SUM(ServPayAmount) FROM OutServiceTbl WHERE ServPayTimeStamp>=date('now', 'start of day') AND ServPayDone= 1", null);
                if (serviceCursor != null && serviceCursor.moveToFirst()) {
                    do {
                        sum += serviceCursor.getDouble(0);
                    } while (serviceCursor.moveToNext());
                    serviceCursor.close();
                }
                Cursor invoiceCursor = database.rawQuery("SELECT SUM(InvPayAmount) FROM OutInvoiceTbl WHERE InvPayTimeStamp>=date('now', 'start of day') AND InvPayDone= 1", null);
                if (invoiceCursor != null && invoiceCursor.moveToFirst()) {
                    do {
                        sum += invoiceCursor.getDouble(0);
                    } while (invoiceCursor.moveToNext());
                    invoiceCursor.close();
                }
                Cursor requestCursor = database.rawQuery("SELECT SUM(ServiceReqPayAmount) FROM ServiceRequestTbl WHERE ServicePayTimeStamp>=date('now', 'start of day') AND ServiceReqPayDone= 1", null);
                if (requestCursor != null && requestCursor.moveToFirst()) {
                    do {
                        sum += requestCursor.getDouble(0);
                    } while (requestCursor.moveToNext());
                    requestCursor.close();
                }
                // The total is assigned only after all three queries succeed. If any query throws,
                // the partial sum is dropped and accumulated becomes 0.0.
                todayTotal = sum;
            }
            catch (Exception exception) {}
            this.accumulated = todayTotal;
            this.bizList = this.dbHelper.loadCustomers();
            this.entryList2 = this.dbHelper.getDataBaskets();

            DataBasket basket = new DataBasket();
            SQLiteDatabase basketDatabase = this.dbHelper.getWritableDatabase();
            int found = 0;
            try {
                Cursor cursor = basketDatabase.rawQuery("SELECT *  FROM DataBasketTblV2 WHERE StatementResv1= 1", null);
                if (cursor != null && cursor.moveToFirst()) {
                    // only the first matching row is read
                    do {
                        if (found == 1) {
                            break;
                        }
                        found++;
                        basket.id = cursor.getInt(0);
                        basket.statementType = cursor.getInt(2);
                        basket.period = cursor.getInt(3);
                        basket.startOffset = cursor.getInt(4);
                        basket.endOffset = cursor.getInt(5);
                        cursor.getInt(6);
                        basket.name = cursor.getString(7);
                    } while (cursor.moveToNext());
                    cursor.close();
                }
            }
            catch (Exception exception) {}
            // found stays 0 when there is no flagged row or the query throws. In both cases
            // selectedEntry and excludedIds end up null.
            if (found == 0) {
                basket = null;
            }
            this.selectedEntry = basket;
            if (basket != null) {
                this.excludedIds = this.dbHelper.getBasketVariantIds((int) basket.id);
            } else {
                this.excludedIds = null;
            }

            // The shared maps and list are cleared in place rather than replaced, so other holders
            // of these references see the new contents.
            BillingDatabaseHelper helper = this.dbHelper;
            Map<Integer, TextStyle> variantEntries = this.editedFlags;
            Map<Integer, TextStyle> calcEntries = this.calcFlags;
            List<VariantRecord> calcList = this.calcVariants;
            if (variantEntries != null) {
                variantEntries.clear();
            }
            if (calcEntries != null) {
                calcEntries.clear();
            }
            if (calcList != null) {
                calcList.clear();
            }
            ArrayList<VariantRecord> insightVariants = new ArrayList<>();
            SQLiteDatabase variantDatabase = helper.getWritableDatabase();
            try {
                Cursor cursor = variantDatabase.rawQuery("SELECT * FROM VariantTbl WHERE VarApplication= 0 AND VarImage= 0 AND VarBizInsightStmt= 1 ORDER BY VariantID", null);
                if (cursor != null && cursor.moveToFirst()) {
                    do {
                        VariantRecord variant = new VariantRecord();
                        variant.variantId = cursor.getInt(0);
                        variant.ownerId = cursor.getInt(1);
                        variant.variantName = cursor.getString(2);
                        variant.variantType = cursor.getInt(3);
                        variant.description = cursor.getString(4);
                        variant.textDefaultValue = cursor.getString(5);
                        variant.displayOrder = cursor.getInt(6);
                        variant.calculation = cursor.getInt(7);
                        variant.calcEquation = cursor.getString(8);
                        variant.bizInsight = cursor.getInt(14);
                        variant.bizCalculation = cursor.getInt(15);
                        variant.bizCalType = cursor.getInt(16);
                        variant.bizVariant = cursor.getInt(17);
                        variant.extraText = cursor.getString(21);
                        variant.function = cursor.getInt(25);
                        variant.flag = cursor.getInt(26);
                        if (variantEntries != null) {
                            TextStyle entry = new TextStyle();
                            entry.calculated = variant.calculation != 0L;
                            entry.expression = variant.calcEquation == null ? "" : variant.calcEquation;
                            entry.value = variant.textDefaultValue == null ? "" : variant.textDefaultValue;
                            entry.function = variant.function;
                            variantEntries.put((int) variant.variantId, entry);
                        }
                        insightVariants.add(variant);
                    } while (cursor.moveToNext());
                    cursor.close();
                }
            }
            catch (Exception exception) {}
            SQLiteDatabase equationDatabase = helper.getWritableDatabase();
            try {
                Cursor cursor = equationDatabase.rawQuery("SELECT VariantID, VariantName, VarCalculation, VarCalEquation, VarProductGroup, VarProductID, VarTextDefVal, VarBizInsight, VarBizCalculation, VarBizCalType, VarBizVariant, VarFunction, VarFlag  FROM VariantTbl WHERE VarCalEquation IS NOT NULL AND VarCalEquation <> ''", null);
                if (cursor != null && cursor.moveToFirst()) {
                    do {
                        VariantRecord variant = new VariantRecord();
                        variant.variantId = cursor.getInt(0);
                        variant.variantName = cursor.getString(1);
                        variant.calculation = cursor.getInt(2);
                        variant.calcEquation = cursor.getString(3);
                        variant.productGroup = cursor.getInt(4);
                        variant.productId = cursor.getInt(5);
                        variant.textDefaultValue = cursor.getString(6);
                        // This query does not select the type column, so every equation variant
                        // gets type 0.
                        variant.variantType = 0L;
                        variant.bizInsight = cursor.getInt(7);
                        variant.bizCalculation = cursor.getInt(8);
                        variant.bizCalType = cursor.getInt(9);
                        variant.bizVariant = cursor.getInt(10);
                        variant.function = cursor.getInt(11);
                        variant.flag = cursor.getInt(12);
                        // calcList must be non-null whenever both maps are. Otherwise add()
                        // throws, the catch below ends the loop, and the remaining equation rows
                        // are skipped without notice.
                        if (calcEntries != null && variantEntries != null) {
                            TextStyle entry = new TextStyle();
                            entry.calculated = variant.calculation != 0L;
                            entry.expression = variant.calcEquation == null ? "" : variant.calcEquation;
                            entry.value = variant.textDefaultValue == null ? "" : variant.textDefaultValue;
                            boolean known = variantEntries.containsKey((int) variant.variantId);
                            boolean alreadyCalculated = calcEntries.containsKey((int) variant.variantId);
                            // equation variants not shown in the statement are kept apart
                            if (!known && !alreadyCalculated) {
                                calcEntries.put((int) variant.variantId, entry);
                                calcList.add(variant);
                            }
                        }
                        // Runs for every equation row, including rows already recorded and rows
                        // seen while the maps are null.
                        helper.collectCalcDependencies(variant, variantEntries, calcEntries, calcList);
                    } while (cursor.moveToNext());
                    cursor.close();
                }
            }
            catch (Exception exception) {}
            // The query orders by VariantID, but the final display order comes from
            // RecordComparator.
            Collections.sort(insightVariants, new RecordComparator());
            // An empty result is stored as null, so the adapter block below is skipped and the
            // recycler keeps whatever adapter it had.
            this.entryList = insightVariants.size() == 0 ? null : insightVariants;
        }
        if (this.bizList != null) {
            // The three arrays are indexed in step with bizList and filled with defaults below.
            this.itemNameArray = new String[this.bizList.size()];
            this.itemLabels = new String[this.bizList.size()];
            this.checkedFlags = new boolean[this.bizList.size()];
        }
        if (this.entryList2 != null) {
            this.fieldArray = this.entryList2.toArray(new DataBasket[this.entryList2.size()]);
        }
        if (this.bizList != null) {
            this.itemArray = this.bizList.toArray(new CustomerRecord[this.bizList.size()]);
            for (int i = 0; i < this.bizList.size(); ++i) {
                this.itemNameArray[i] = "0";
                this.itemLabels[i] = "";
                this.checkedFlags[i] = false;
            }
        }
        if (this.fieldArray != null) {
            Arrays.sort(this.fieldArray, new Comparator<DataBasket>(){

                @Override
                public int compare(DataBasket obj, DataBasket obj1) {
                    return obj.name.compareTo(obj1.name);
                }
            });
        }
        if (this.entryList != null) {
            this.recordArray = this.entryList.toArray(new VariantRecord[this.entryList.size()]);
            this.insightAdapter = new VariantListAdapter(this.entryList, this.getResources());
            this.recyclerView.setAdapter(null);
            this.recyclerView.setAdapter(this.insightAdapter);
        }
        // Only itemArray is sorted, so its indexes no longer line up with bizList. The parallel
        // arrays hold the same defaults at every index, so this does not matter while they are
        // unfilled.
        if (this.itemArray != null) {
            Arrays.sort(this.itemArray, new Comparator<CustomerRecord>(){

                @Override
                public int compare(CustomerRecord obj, CustomerRecord obj1) {
                    return obj.name.compareTo(obj1.name);
                }
            });
        }
        // Runs in the background, and its result is not used.
        new EstimateBillTask().execute("");
        this.resultOutput.setText("");
    }

    public void resetLabelOverrides() {
        // These keys are reset to empty strings rather than removed, so they stay present in
        // fixedValues.
        this.dataSource.fixedValues.put(23, "");
        this.dataSource.fixedValues.put(24, "");
        this.dataSource.fixedValues.put(30, "");
        this.dataSource.fixedValues.put(31, "");
        this.dataSource.fixedValues.put(32, "");
        this.dataSource.fixedValues.put(33, "");
        this.dataSource.fixedValues.put(29, "");
        this.dataSource.fixedValues.put(34, "");
    }

    public void updateSelectedLabel(String value, int variantId) {
        if (this.editedFlags != null) {
            for (Integer key : this.editedFlags.keySet()) {
                boolean edited;
                TextStyle textStyle = this.editedFlags.get(key);
                TextStyle textStyle2 = new TextStyle();
                // Every other entry is rebuilt with edited set to false, so only the chosen
                // variant stays marked as edited after this call. Entries whose value is null are
                // left untouched.
                if (variantId == key.intValue()) {
                    if (textStyle == null) continue;
                    textStyle2.expression = textStyle.expression;
                    textStyle2.value = value;
                    edited = true;
                } else {
                    if (textStyle == null) continue;
                    textStyle2.expression = textStyle.expression;
                    textStyle2.value = textStyle.value;
                    edited = false;
                }
                textStyle2.edited = edited;
                textStyle2.calculated = textStyle.calculated;
                textStyle2.function = textStyle.function;
                // Replacing the value of an existing key is not a structural change, so writing
                // while iterating keySet does not throw ConcurrentModificationException.
                this.editedFlags.put(key, textStyle2);
            }
        }
        // insightAdapter must already exist. This method assumes refreshInsightData has loaded at
        // least one variant.
        this.insightAdapter.notifyDataSetChanged();
        this.refreshList();
        this.insightAdapter.notifyDataSetChanged();
        this.resultOutput.setText("");
    }

    public void rebuildVariantCache() {
        this.dataSource.variantValues.clear();
        if (this.filteredVariants != null) {
            for (int i = 0; i < this.filteredVariants.size(); ++i) {
                // If an id appears twice, the later record's default value overwrites the earlier
                // one.
                this.dataSource.variantValues.put((int) this.filteredVariants.get(i).variantId, this.filteredVariants.get(i).textDefaultValue);
            }
        }
    }

    public void submitInputs() {
        // Each non-empty field sets one bit: 1 and 2 for the name fields, 4 for amount, 8 for
        // resultField, 0x10 for address and 0x20 for resultOutput. For example, filling only
        // amount and address gives 0x14. The mask is only tested for non-zero.
        int n = !StringUtils.textEquals(this.customerNameField1, "") && !StringUtils.isTextEmpty(this.customerNameField1) ? 1 : 0;
        if (!StringUtils.textEquals(this.customerNameField2, "") && !StringUtils.isTextEmpty(this.customerNameField2)) {
            n |= 2;
        }
        if (!StringUtils.textEquals(this.amountEdit, "") && !StringUtils.isTextEmpty(this.amountEdit)) {
            n |= 4;
        }
        if (!this.resultField.getText().toString().trim().equals("") && !this.resultField.getText().toString().trim().isEmpty()) {
            n |= 8;
        }
        if (!StringUtils.textEquals(this.addressEdit, "") && !StringUtils.isTextEmpty(this.addressEdit)) {
            n |= 0x10;
        }
        // resultOutput counts toward triggering a submit, but its text is not copied anywhere.
        // refreshInsightData clears it afterwards.
        if (!StringUtils.textEquals(this.resultOutput, "") && !StringUtils.isTextEmpty(this.resultOutput)) {
            n |= 0x20;
        }
        if (n != 0) {
            this.customerName = StringUtils.trimmedText(this.customerNameField1);
            this.draftValue = StringUtils.trimmedText(this.customerNameField2);
            this.filterValueD = StringUtils.trimmedText(this.amountEdit);
            this.email = this.resultField.getText().toString().trim();
            this.company = StringUtils.trimmedText(this.addressEdit);
            this.leftItem = this.selectedItem;
            this.endItem = this.currentItem;
            this.resetLabelOverrides();
            this.dataSource.variantValues.clear();
            this.clearFields();
            this.dirty = true;
            // While an export is in progress, the edited values and the list are kept as they are.
            // The flag is consumed by this one submit.
            if (!this.exportInProgress) {
                if (this.backupFlags != null && this.editedFlags != null) {
                    this.backupFlags.clear();
                    for (Integer key : this.editedFlags.keySet()) {
                        TextStyle textStyle = this.editedFlags.get(key);
                        // Each entry is copied into a new TextStyle, so clearing editedFlags
                        // afterwards leaves backupFlags intact.
                        TextStyle textStyle2 = new TextStyle();
                        if (textStyle == null) continue;
                        textStyle2.expression = textStyle.expression;
                        textStyle2.value = textStyle.value;
                        textStyle2.edited = textStyle.edited;
                        textStyle2.calculated = textStyle.calculated;
                        textStyle2.function = textStyle.function;
                        this.backupFlags.put(key, textStyle2);
                    }
                    this.editedFlags.clear();
                }
                if (this.archivedVariants != null && this.entryList != null) {
                    // archivedVariants holds the same VariantRecord objects as entryList. Only the
                    // list is copied, so clearing entryList does not empty the archive.
                    this.archivedVariants.clear();
                    for (int i = 0; i < this.entryList.size(); ++i) {
                        this.archivedVariants.add(this.entryList.get(i));
                    }
                    this.entryList.clear();
                    this.recyclerView.setAdapter(null);
                }
            } else {
                this.exportInProgress = false;
            }
            this.resultValues.clear();
            // Reloads entryList and rebinds the adapter that was detached above.
            this.refreshInsightData();
        }
        // Runs whether or not anything was submitted.
        this.hideListView();
    }

}
