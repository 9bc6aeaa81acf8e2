/*
 * Drives a screen that creates, edits, deletes and searches variant records in SQLite. Each record
 * has a name, text or image default, decimal places, print format bits, a packed flag and an
 * optional formula that refers to other variants as @<id>. onResume calls loadVariants, which
 * rebuilds the sorted arrays, id-to-name maps, dependency map and shared spinner adapters. Picking
 * a record fills the form and currentVariant; saving inserts when currentVariant is null, and
 * otherwise updates after plan limits and formula checks. Swipes stash and clear the form, a quick
 * double shake restores it, and drawer choices run when the drawer closes.
 */
package com.mycompany.mycuteapp;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.drawerlayout.widget.DrawerLayout;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import app.util.StringUtils;
import app.ui.VariantCopyDeviceIdListener;
import app.ui.VariantCloseListener;
import app.ui.VariantDismissListener;
import app.ui.VariantRangeExportListener;
import app.ui.VariantDownloadClickListener;
import app.ui.SubscriptionClickListener;
import app.ui.SpinnerResetListener;
import app.ui.OpenSubscriptionListener;
import app.ui.ShowSpinnerListener;
import app.ui.VariantWebsiteListener;
import app.ui.VariantSpinnerListener;
import app.ui.VariantCancelListener2;
import app.ui.VariantSpinnerListener2;
import app.ui.VariantSaveListener2;
import app.ui.VariantSpinnerFillListener;
import app.ui.ClearSpinnerListener;
import app.ui.SpinnerSelectionListener;
import app.ui.VariantDismissListener2;
import app.ui.VariantSaveClickListener;
import app.calc.ui.FieldFormatter;
import app.usage.UsageLimits;

import com.google.android.material.navigation.NavigationView;
import com.google.android.material.snackbar.Snackbar;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import app.ui.VariantCancelListener;
import app.ui.VariantDialogListener;
import app.db.BillingDatabaseHelper;
import app.ui.VariantCheckListener;
import app.ui.IdIncrementCheckListener;
import com.abillcompany.abilldemo.R;
import android.animation.ObjectAnimator;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.text.Html;
import android.text.Spanned;
import android.util.DisplayMetrics;
import android.view.ContextThemeWrapper;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.DatePicker;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import app.ui.ActivityTouchListener;
import app.ui.ApplyTextOnClickListener;
import app.CalculationDialog;
import app.ui.CanvasTouchListener;
import app.ui.CheckableListAdapter2;
import app.ui.DateChangeListener;
import app.ui.ItemListAdapter2;
import app.ui.NamedTimeClickListener;
import app.ui.TimeStampClickListener;
import app.ui.TouchFlagListener;
import app.ui.VariantEntryClickListener;
import app.ui.VariantFillClickListener;
import app.ui.VariantFirstTouchListener;
import app.ui.VariantInfoClickListener;
import app.ui.VariantInsertClickListener;
import app.ui.VariantModeTouchListener;
import app.ui.VariantResetListener;
import app.ui.VariantSaveListener;
import app.ui.VariantSecondTouchListener;
import app.ui.VariantTouchListener;
import app.ui.VariantTouchListener2;
import app.ui.VariantTouchListener3;
import app.ui.VariantTouchListener4;
import app.calc.ui.Calculator;
import app.config.AppConstants;
import app.config.Option;
import app.db.SingletonHolder;
import app.db.DictionaryStore;
import app.model.VariantRecord;
import app.text.layout.Attribute;
import app.text.layout.Caption;
import app.text.layout.Token;
import app.util.ColorUtils;
import java.io.File;
import java.util.Calendar;
import java.util.Locale;
import android.content.Context;
import android.hardware.SensorEvent;
import android.view.Gravity;
import android.view.MenuItem;
import android.widget.BaseAdapter;
import android.widget.Toast;
import androidx.core.view.GravityCompat;
import app.ui.OptionSpinnerAdapter;
import app.util.AppUtils;
import java.util.Arrays;
import java.util.Comparator;
import android.hardware.Sensor;
import android.view.Menu;
import androidx.appcompat.widget.SearchView;
import app.ui.ItemListAdapter;
import app.calc.AccBasketClickListener;
import app.calc.ui.HideKeyboardCancelListener;
import app.calc.ui.ConfirmTransferListener;
import app.calc.DataExportClickListener;
import app.calc.ExportOptionListener;
import app.calc.ui.PinVisibilityListener;
import app.calc.NoImageClickListener;
import app.calc.OnlyImageClickListener;
import app.calc.ui.ShareTasks;
import android.annotation.SuppressLint;
import android.os.Environment;
import java.io.FileOutputStream;

/**
 * Acts as its own navigation, touch and accelerometer listener. It is also the
 * CalculationDialog.Host that receives the accepted equation through setCurrentEquation.
 */
public class VariantActivity extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener,
        View.OnTouchListener, SensorEventListener, CalculationDialog.Host {

    /**
     * Working copies of currentVariant's formatRoundOff, formatRoundOff1 and formatRoundOff2. They
     * are reloaded each time showPrintFormatDialog opens, and their bits decide which format radio
     * and spinner position are shown.
     */
    public int printFlags, printFormatFlags, printSelectedOption;

    /**
     * Opens the name-value dialog when clicked. It shows the list or list_sel drawable depending
     * on listSelectedMode, and it is hidden whenever the image radio is active.
     */
    public ImageView headerImage;



    // Touch and sensor state
    public String inputText = "", selectedTime = "";
    /**
     * Set by ActivityReloadTask on its worker thread when createFolders throws. onPostExecute
     * reads it back, shows the folder dialog and clears it, so the task's returned string carries
     * no result.
     */
    public boolean hadError = false;
    /**
     * Time in milliseconds of the first strong accelerometer change in the current shake attempt.
     * 0 means no attempt is running, and onSensorChanged puts it back to 0 after each spike it
     * does not return early on.
     */
    public long firstShakeTime = 0;
    /**
     * Number of strong changes counted in the current attempt. A second one within 400 ms of the
     * first triggers the shake action.
     */
    public int shakeCount = 0;
    public SensorManager sensorManager;
    /**
     * Time of the last counted spike. A new spike must come less than 200 ms after it to count;
     * otherwise the whole attempt is reset.
     */
    public long lastSensorTime;
    /**
     * Axis values of the last counted spike, which form the baseline for the next reading. They go
     * back to 0 after each reset, so the next reading is compared with zero.
     */
    public float accelX = 0f, accelY = 0f, accelZ = 0f;
    public boolean dialogShown = false;
    public float saved_accel = 0.0f;

    /**
     * Static spinner dialog shown by ImageImportTask while a picked image is copied. It is
     * dismissed and set back to null when the task finishes.
     */
    public static ProgressDialog progressDialog;

    /**
     * The activity's content view, set in onCreate. While it is null, showSnackbar and sendEmail
     * show nothing.
     */
    public View snackbarAnchor = null;



    // Data state
    public Token[] formItems = null;
    /**
     * Spinner entries for the two formula pickers, rebuilt by loadVariants. formItems holds text
     * records with application 0 and filteredItems holds text records with a non-zero application;
     * each keeps a label token at index 0 and is sorted from index 1 on.
     */
    public Token[] filteredItems = null;
    /**
     * Maps a variant id to the ids its formula references as @<number>. loadVariants only adds or
     * replaces entries, and the validators pass the map to Calculator.isReachable to reject
     * circular references.
     */
    public Map<Integer, ArrayList<Integer>> dependencyMap = new HashMap<>();
    /**
     * Set to this activity in onCreate. It is the Context for every dialog and string lookup here,
     * and it is null before that.
     */
    public Activity hostActivity = null;
    public DrawerLayout drawerLayout = null;
    /**
     * currentPage is a bitmask of drawer actions waiting for the drawer to close, set in
     * onNavigationItemSelected. activityIndex is this instance's bit position in
     * AppConstants.currentIndex, which loadVariants tests to decide whether to relaunch.
     */
    public int currentPage = 0, activityIndex = 0;
    /**
     * Shared dropdown that shows the name-sorted list, the id-sorted list or the checkable delete
     * list, whichever button last set its adapter.
     */
    public ListView listView = null;
    public BillingDatabaseHelper dataHelper = null;
    /**
     * Builders kept across clicks. confirmDialog gets its title and Yes/No handlers once in
     * onCreate, and each show changes only the message.
     */
    public AlertDialog.Builder confirmDialog = null, dataRangeDialog = null, androidIdDialog = null;
    public AlertDialog.Builder decimalDialogBuilder = null, addCalcDialogBuilder = null;
    public AlertDialog.Builder attachImageDialogBuilder = null, formatDialogBuilder = null;
    public AlertDialog.Builder functionDialogBuilder = null;
    public AlertDialog.Builder statusDialog = null;
    public AlertDialog.Builder calcInfoDialogBuilder = null;
    public Button saveButton = null, secondaryButton = null;
    public boolean isBusy = false;
    /**
     * True while the dropdown holds the checkable delete list. The next press of the delete button
     * then deletes the checked entries instead of opening a prompt, and item clicks no longer fill
     * the form.
     */
    public boolean selectMode = false;
    /**
     * nameInput holds the variant name, valueInput shows the selected record's id and codeInput
     * holds the short description. saveFormState checks all three to decide whether the form is
     * worth stashing.
     */
    public EditText nameInput = null, valueInput = null, codeInput = null;
    public Button formatButton = null;
    /**
     * Mark which array built the open dropdown: isSaving means variants, sorted by shown name, and
     * isDirty means allVariants, sorted by id. Item clicks use the clicked position as an index
     * into that array.
     */
    public boolean isSaving = false, isDirty = false;
    /**
     * One Option per loaded record, in variantList order, handed to CheckableListAdapter2. code is
     * the record's application value and text starts as "0".
     */
    public Option[] fieldTypes = null;
    /**
     * Record being edited. Null means create mode, which sends the save button into its create
     * branch.
     */
    public VariantRecord currentVariant = null;
    /**
     * Loaded records sorted by shown name. A record with a non-zero application is named by its
     * string resource instead of name.
     */
    public VariantRecord[] variants = null;
    /**
     * The same records sorted by ascending id, for the id dropdown.
     */
    public VariantRecord[] allVariants = null;
    public ItemListAdapter2 variantAdapter = null;
    public List<VariantRecord> variantList = null;
    /**
     * One flag per loaded record plus one extra slot. loadVariants sets all of them to false and
     * the checkable list adapter receives the array.
     */
    public boolean[] selectedFlags = null;
    public boolean dirty = false;
    public String primaryText = "", sortOrder = "", currentCalc = "", saveLabel = "";
    public VariantRecord savedVariant = null;
    public ImageButton filterButton = null;
    public EditText amountInput = null;
    /**
     * Path of the image chosen for the form. An empty value means none, and the create path copies
     * it into the record only when it is not empty.
     */
    public String photoPath = "";
    public String currentFormat = "";
    public String lastAttachPath = "";
    public String lastFilePath = "";
    public boolean isPrinting = false, isSelectingAll = false, isExporting = false;
    /**
     * False while ImageImportTask runs. onBackPressed does not finish the activity until the task
     * sets it true again.
     */
    public boolean isImporting = false, canStart = true;

    public RadioButton firstRadio = null, optionTwoRadio = null;
    public EditText calculationEdit = null;
    /**
     * Equation in stored form, with other variants written as @<id>. calculationEdit shows it with
     * the ids replaced by names, so saving must use this field rather than the edit text.
     */
    public String currentEquation = "";
    public CheckBox enableCheckBox = null, optionTwoCheck = null;
    public Spinner decimalSpinner = null, groupSpinner = null;
    public ListView searchListView = null;
    public List<Caption> searchResults = new ArrayList<>();
    /**
     * Position in decimalSpinner. Position 0 stands for the stored value 10, and position p for p
     * - 1 decimal places.
     */
    public int decimalIndex = 0;
    public int minId = 0, maxId = 0, minItemId = 0, maxItemId = 0;
    /**
     * Variant id to shown name for the variants that plain formulas may reference, rebuilt by
     * loadVariants. isFormulaValid rejects any @<id> that is not a key here.
     */
    public Map<Integer, String> formulaNames = new HashMap<>();
    /**
     * Variant id to shown name for text records with a non-zero application. Function 26 uses
     * these names instead of formulaNames.
     */
    public Map<Integer, String> extendedFormulaNames = new HashMap<>();
    public int sortMode = 0, filterMode = 0;
    public int pageIndex = 0;
    public TextView summaryText = null, emptyText = null;
    /**
     * groupSpinnerIndex is the selected function position in groupSpinner. listSelectedMode is bit
     * 0 of the record's flag value.
     */
    public int groupSpinnerIndex = 0, maxLength = 0, listSelectedMode = 0;
    /**
     * Bit 1 of the record's flag value.
     */
    public int lastPosition = 0, flagBit1 = 0, columnCount = 0;
    /**
     * Bits 2 to 5 of the flag value, read back with the mask 0x0F. The update path clears it when
     * the stored name-value entry it points at no longer matches the text field.
     */
    public int extraFlags = 0, currentSelection = 0;
    public String emptyLabel = "";
    public int unusedCounter = 0;
    /**
     * Working list shared with the name-value dialog listeners, cleared each time that dialog
     * opens.
     */
    public ArrayList<Attribute> nameValueList = new ArrayList<>();
    public ArrayList<Attribute> nameValueBackup = new ArrayList<>();

	/**
	 * Cleared by hideDropdown.
	 */
	public boolean _bSuggestionVisible = false;
	/**
	 * True after saveFormState stashed a non-empty form. A shake with no list or drawer open
	 * restores the stash only while this is set, and then clears it.
	 */
	public boolean bDirtyScreen = false;
	// Copies of the form state, kept by saveFormState() so that a shake can restore them
	public String _prefName = "";
	/**
	 * _prefName, _prefCode and _prefFormula hold the texts of nameInput, codeInput and valueInput.
	 * Note that _prefFormula holds the id field, not the equation.
	 */
	public String _prefCode = "";
	public String _prefFormula = "";
	/**
	 * Stashed save button label, so a shake brings back the create or update wording together with
	 * the fields.
	 */
	public String _btnCreate_ = "";
	/**
	 * Stashed currentVariant. Restoring it puts the form back into update mode for the same
	 * record.
	 */
	public VariantRecord _editVariant = null;
	public String _prefPhotoPath = "";
	/**
	 * _prefPrint holds the amountInput text and _prefToTime the calculationEdit text, which is the
	 * equation as shown with names.
	 */
	public String _prefPrint = "";
	public String _prefToTime = "";
	/**
	 * _bPrintRb records the image radio, _bSelectAllRb enableCheckBox, _bExportRb optionTwoCheck
	 * and _bImportRb whether formatButton was enabled. saveFormState captures each of them.
	 */
	public boolean _bPrintRb = false;
	public boolean _bSelectAllRb = false;
	public boolean _bExportRb = false;
	public boolean _bImportRb = false;
	/**
	 * Stashed decimalIndex, reapplied to decimalSpinner on restore.
	 */
	public int _fakeDecimal = 0;
	/**
	 * Save button highlight state at stash time: 1 means highlighted, 2 means reset to white and 0
	 * means none. The shake handler applies it once and then sets it back to 0.
	 */
	public int _savedTextBtn = 0;
	/**
	 * Last highlight state applied. highlightSaveButton writes 1 and resetSaveButton writes 2.
	 */
	public int _fakeTextBtn = 0;
	/**
	 * Stashed groupSpinnerIndex, reapplied to groupSpinner on restore.
	 */
	public int _fakeGrouping = 0;
	/**
	 * _savedListMode, _savedSelectedIndex and _savedSelectedSubIndex stash listSelectedMode,
	 * flagBit1 and extraFlags, so the restored form keeps the same flag bits.
	 */
	public int _savedListMode = 0;
	public int _savedSelectedIndex = 0;
	public int _savedSelectedSubIndex = 0;



    /**
     * Opens the dialog that sets new start points for variant and item IDs. It shows the lowest
     * allowed value for each from the current table maxima, and VariantSaveListener2 receives both
     * fields and both maxima.
     */
    public void showDataIdChangeDialog() {
        View dialogView = LayoutInflater.from(hostActivity)
                .inflate(R.layout.dialog_data_id_change, null);
        AlertDialog.Builder builder = new AlertDialog.Builder(hostActivity);

        TextView headingIdDesc = (TextView) dialogView.findViewById(R.id.IDDescHeading);
        EditText editTextID = (EditText) dialogView.findViewById(R.id.editTextID);
        TextView minIdDesc = (TextView) dialogView.findViewById(R.id.minIDDesc);
        EditText editTextItemID = (EditText) dialogView.findViewById(R.id.editTextItemID);
        TextView minItemIdDesc = (TextView) dialogView.findViewById(R.id.minItemIDDesc);

        String headingText = headingIdDesc.getText().toString();
        // Adds two extra description strings below the layout's own heading, each on its own line.
        headingText = StringUtils.joinBuilder(headingText + "\n" +
                        hostActivity.getString(R.string.new2_extra_max_id_desc1), "\n")
                .append(hostActivity.getString(R.string.new2_extra_max_id_desc2)).toString();
        headingIdDesc.setText(headingText);

        // Highest variant ID in use; new variant IDs start above 9999
        int maxVariantId = 0;
        // Only reads are made here. The single MAX row is read in a do-while, and any exception is
        // swallowed, which leaves maxVariantId at 0.
        SQLiteDatabase db = dataHelper.getWritableDatabase();
        try {
            Cursor cursor = db.rawQuery("SELECT MAX(VariantID) FROM VariantTbl", null);
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    maxVariantId = cursor.getInt(0);
                } while (cursor.moveToNext());
                cursor.close();
            }
        } catch (Exception e) { }

        // IDs up to 9999 count as below the custom range, so the minimum shown is 10000 until a
        // higher ID exists. For example, a maximum of 10042 is shown as 10042.
        if (maxVariantId <= 9999) {
            minIdDesc.setText("10000");
        } else {
            minIdDesc.setText(StringUtils.concat("", maxVariantId));
        }

        // Highest item ID in use; falls back to the variants' product IDs when below 1000
        int maxProductId = 0;
        SQLiteDatabase db2 = dataHelper.getWritableDatabase();
        try {
            Cursor cursor = db2.rawQuery("SELECT MAX(ProductID) FROM ProductTbl", null);
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    maxProductId = cursor.getInt(0);
                } while (cursor.moveToNext());
                cursor.close();
            }
        } catch (Exception e) { }

        // Below 1000 the product table gives no usable item maximum, so the highest VarProductID
        // stored on variants is used instead.
        if (maxProductId < 1000) {
            SQLiteDatabase db3 = dataHelper.getWritableDatabase();
            maxProductId = 0;
            try {
                Cursor cursor = db3.rawQuery("SELECT MAX(VarProductID) FROM VariantTbl", null);
                if (cursor != null && cursor.moveToFirst()) {
                    do {
                        maxProductId = cursor.getInt(0);
                    } while (cursor.moveToNext());
                    cursor.close();
                }
            } catch (Exception e) { }
        }

        // Example: a maximum of 1500 shows 1500 as the lowest and suggests 1501. A maximum of 999
        // or less shows 1000 and suggests 1001.
        if (maxProductId <= 999) {
            minItemIdDesc.setText("1000");
            editTextItemID.setText("1001");
        } else {
            minItemIdDesc.setText(StringUtils.concat("", maxProductId));
            editTextItemID.setText(StringUtils.concat("", maxProductId + 1));
        }

        // Default plan users get a subscription toast, but the dialog still opens.
        if (UsageLimits.currentPlan == UsageLimits.Plan.Default) {
            showToast(hostActivity.getString(R.string.latest2_list_name_val_sub), hostActivity);
        }

        builder.setView(dialogView);
        builder.setCancelable(true);

        // Copied into finals so the listener compares the entered values with the maxima as they
        // were when the dialog opened.
        final int finalMaxVarId = maxVariantId;
        final int finalMaxProdId = maxProductId;
        builder.setPositiveButton(getString(R.string.string_yes), new VariantSaveListener2(this, editTextID, finalMaxVarId,
                editTextItemID, finalMaxProdId));
        builder.setNegativeButton(getString(R.string.string_no), new VariantCancelListener2(this));
        AlertDialog dialog = builder.create();
        dialog.show();
        // Styling is applied after show, once AlertDialog has created its buttons.
        StringUtils.styleDialogButtons(dialog, -2, -1, -1, -1);
    }

    /**
     * Asks for a from value and a to value. On Yes, VariantRangeExportListener receives both edit
     * texts; No goes to VariantCloseListener.
     */
    public void showDataRangeDialog() {
        View dialogView = LayoutInflater.from(hostActivity)
                .inflate(R.layout.dialog_data_range, null);
        AlertDialog.Builder builder = new AlertDialog.Builder(hostActivity);

        TextView tvFrom = (TextView) dialogView.findViewById(R.id.textViewFrom);
        TextView tvTo = (TextView) dialogView.findViewById(R.id.textViewTo);
        EditText editTextFrom = (EditText) dialogView.findViewById(R.id.editTextFromVal);
        EditText editTextTo = (EditText) dialogView.findViewById(R.id.editTextToVal);

        // Both labels are wrapped in square brackets; they are built two ways with the same
        // result.
        tvFrom.setText(StringUtils.newBuilder("[").append(hostActivity.getString(R.string.from_text))
                .append("]").toString());
        tvTo.setText("[" + hostActivity.getString(R.string.biz_repo_to) + "]");

        builder.setView(dialogView);
        builder.setCancelable(true);

        builder.setPositiveButton(getString(R.string.string_yes), new VariantRangeExportListener(this, editTextFrom, editTextTo));
        builder.setNegativeButton(getString(R.string.string_no), new VariantCloseListener(this));
        AlertDialog dialog = builder.create();
        dialog.show();
        StringUtils.styleDialogButtons(dialog, -2, -1, -1, -1);
    }

    /**
     * Shows this device's ANDROID_ID from Settings.Secure, with a copy button handled by
     * VariantCopyDeviceIdListener.
     */
    public void showAndroidIdDialog() {
        View dialogView = LayoutInflater.from(hostActivity)
                .inflate(R.layout.our_service, null);
        AlertDialog.Builder builder = new AlertDialog.Builder(hostActivity);

        TextView tvAndroidId = (TextView) dialogView.findViewById(R.id.textViewPromo);
        String androidId = Settings.Secure.getString(getContentResolver(),
                Settings.Secure.ANDROID_ID);
        tvAndroidId.setText("Android Id:" + androidId);

        builder.setView(dialogView);
        builder.setCancelable(true);

        builder.setPositiveButton(hostActivity.getString(R.string.string_copy), new VariantCopyDeviceIdListener(this));

        AlertDialog dialog = builder.create();
        dialog.show();
        Button negativeBtn = dialog.getButton(DialogInterface.BUTTON_NEGATIVE);
        negativeBtn.setVisibility(View.VISIBLE);
        // The positive button's visibility and white text are set after show, when the button
        // exists.
        Button positiveBtn = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
        positiveBtn.setVisibility(View.VISIBLE);
        positiveBtn.setTextColor(Color.WHITE);
    }

    /**
     * Puts a recommendation line above the layout's own download text. Yes and No are handled by
     * VariantDownloadClickListener and VariantDismissListener.
     */
    public void showDownloadDialog() {
        View dialogView = LayoutInflater.from(hostActivity)
                .inflate(R.layout.download_dialog_data, null);

        TextView tvDownloadInfo = (TextView) dialogView.findViewById(R.id.textViewDownloadInfo);
        String currentInfo = tvDownloadInfo.getText().toString();
        String newInfo = getString(R.string.latest_recom_sample) + "\n" + currentInfo;
        tvDownloadInfo.setText(newInfo);

        AlertDialog.Builder builder = new AlertDialog.Builder(hostActivity);
        builder.setView(dialogView);
        builder.setCancelable(true);

        builder.setPositiveButton(getString(R.string.string_yes), new VariantDownloadClickListener(this));
        builder.setNegativeButton(getString(R.string.string_no), new VariantDismissListener(this));
        AlertDialog dialog = builder.create();
        dialog.show();
        StringUtils.styleDialogButtons(dialog, -2, -1, -1, -1);
    }

    /**
     * Shown by ActivityReloadTask when createFolders fails. The builder adds no buttons, so it is
     * closed by cancelling.
     */
    public void showFolderBlankDialog() {
        View dialogView = LayoutInflater.from(hostActivity)
                .inflate(R.layout.folder_blank_dialog, null);
        AlertDialog.Builder builder = new AlertDialog.Builder(hostActivity);
        builder.setView(dialogView);
        builder.setCancelable(true);
        StringUtils.showStyledDialog(builder.create(), -2, -1, -1, -1);
    }

    /**
     * Loads currentVariant's print format bits into a dialog: the radio shows the format kind, and
     * the spinner shows that kind's examples and the stored choice. Nothing happens when no record
     * is selected. Each radio gets a listener that refills the spinner, and the confirm listener
     * works from the activity's working copies.
     */
    public void showPrintFormatDialog() {
        if (currentVariant != null) {
            printFlags = currentVariant.formatRoundOff;
            printFormatFlags = currentVariant.formatRoundOff1;
            printSelectedOption = currentVariant.formatRoundOff2;

            View dialogView = LayoutInflater.from(hostActivity)
                    .inflate(R.layout.dialog_print_format, null);
            AlertDialog.Builder builder = new AlertDialog.Builder(hostActivity);

            // The array order fixes the indexes used below: 0 none, 1 number, 2 date, 3 redact, 4
            // check box and 5 name-value.
            RadioButton[] radios = new RadioButton[]{
                    (RadioButton) dialogView.findViewById(R.id.radioButtonNone),
                    (RadioButton) dialogView.findViewById(R.id.radioButtonNumber),
                    (RadioButton) dialogView.findViewById(R.id.radioButtonDate),
                    (RadioButton) dialogView.findViewById(R.id.radioButtonRedact),
                    (RadioButton) dialogView.findViewById(R.id.radioButtonCheckBox),
                    (RadioButton) dialogView.findViewById(R.id.radioButtonNameValue)
            };
            Spinner spinner = (Spinner) dialogView.findViewById(R.id.spinnerFormat);

            radios[0].setOnClickListener(new SpinnerResetListener(this, spinner));
            radios[1].setOnClickListener(new ShowSpinnerListener(this, spinner));
            radios[2].setOnClickListener(new VariantSpinnerListener(this, spinner));
            radios[3].setOnClickListener(new VariantSpinnerListener2(this, spinner));
            radios[4].setOnClickListener(new VariantSpinnerFillListener(this, spinner));
            radios[5].setOnClickListener(new ClearSpinnerListener(this, spinner));
            spinner.setOnItemSelectedListener(new SpinnerSelectionListener(this));

            // Bits 0x60 of the print flags pick the format kind; bit 0x80 of the
            // format flags marks the check box format
            if ((printFlags & 0x60) == 0 && (printFormatFlags & 0x80) == 0) {
                // With neither the 0x60 kind bits nor the 0x80 check box bit set, formatRoundOff2
                // equal to 1 selects the name-value radio. Any other value selects none.
                if (printSelectedOption == 1) {
                    radios[5].setChecked(true);
                } else {
                    radios[0].setChecked(true);
                }
            } else if ((printFlags & 0x60) == 64 && (printFormatFlags & 0x80) == 0) {
                // Kind 64, bit 0x40 alone, selects the number radio with number examples.
                radios[1].setChecked(true);
                spinner.setVisibility(View.VISIBLE);
                ArrayAdapter<String> adapter = new ArrayAdapter<>(hostActivity,
                        android.R.layout.simple_spinner_item, FieldFormatter.getNumberExamples());
                // The old adapter is removed before the new one is set, as in the other branches.
                spinner.setAdapter(null);
                spinner.setAdapter(adapter);
            } else if ((printFlags & 0x60) == 32 && (printFormatFlags & 0x80) == 0) {
                // Kind 32, bit 0x20 alone, selects the date radio with date label examples.
                radios[2].setChecked(true);
                spinner.setVisibility(View.VISIBLE);
                ArrayAdapter<String> adapter = new ArrayAdapter<>(hostActivity,
                        android.R.layout.simple_spinner_item, FieldFormatter.buildDateFormatLabels(hostActivity));
                spinner.setAdapter(null);
                spinner.setAdapter(adapter);
            } else if ((printFlags & 0x60) == 96 && (printFormatFlags & 0x80) == 0) {
                // Kind 96, both 0x20 and 0x40, selects the redact radio with percent examples.
                radios[3].setChecked(true);
                spinner.setVisibility(View.VISIBLE);
                ArrayAdapter<String> adapter = new ArrayAdapter<>(hostActivity,
                        android.R.layout.simple_spinner_item, FieldFormatter.getPercentExamples());
                spinner.setAdapter(null);
                spinner.setAdapter(adapter);
            } else if ((printFormatFlags & 0x10) != 0 && (printFormatFlags & 0x80) != 0) {
                // The check box format needs both 0x80 and 0x10 in the second format value. With
                // 0x80 set but not 0x10, no radio is checked.
                radios[4].setChecked(true);
                spinner.setVisibility(View.VISIBLE);
                ArrayAdapter<String> adapter = new ArrayAdapter<>(hostActivity,
                        android.R.layout.simple_spinner_item, FieldFormatter.buildCheckLabels(hostActivity));
                spinner.setAdapter(null);
                spinner.setAdapter(adapter);
            }

            // Without the check box bit, the stored choice is the low five bits of the first
            // value. 1 to 3 map to positions 0 to 2, 8 or 18 to 0, 9 or 19 to 1, 10 or 20 to 2,
            // and 11 to 17 to positions 3 to 9. Example: 75 is 64 plus 11, so the number radio is
            // checked and position 3 is selected.
            if ((printFormatFlags & 0x80) == 0) {
                switch (printFlags & 0x1f) {
                    case 1:
                        spinner.setSelection(0);
                        break;
                    case 2:
                        spinner.setSelection(1);
                        break;
                    case 3:
                        spinner.setSelection(2);
                        break;
                    case 8:
                    case 18:
                        spinner.setSelection(0);
                        break;
                    case 9:
                    case 19:
                        spinner.setSelection(1);
                        break;
                    case 10:
                    case 20:
                        spinner.setSelection(2);
                        break;
                    case 11:
                        spinner.setSelection(3);
                        break;
                    case 12:
                        spinner.setSelection(4);
                        break;
                    case 13:
                        spinner.setSelection(5);
                        break;
                    case 14:
                        spinner.setSelection(6);
                        break;
                    case 15:
                        spinner.setSelection(7);
                        break;
                    case 16:
                        spinner.setSelection(8);
                        break;
                    case 17:
                        spinner.setSelection(9);
                        break;
                }
            } else if ((printFormatFlags & 0x10) != 0) {
                // For the check box format, the low four bits 1 to 10 select positions 0 to 9.
                // Values 0 and 11 to 15 leave the spinner where it is.
                switch (printFormatFlags & 0xf) {
                    case 1:
                        spinner.setSelection(0);
                        break;
                    case 2:
                        spinner.setSelection(1);
                        break;
                    case 3:
                        spinner.setSelection(2);
                        break;
                    case 4:
                        spinner.setSelection(3);
                        break;
                    case 5:
                        spinner.setSelection(4);
                        break;
                    case 6:
                        spinner.setSelection(5);
                        break;
                    case 7:
                        spinner.setSelection(6);
                        break;
                    case 8:
                        spinner.setSelection(7);
                        break;
                    case 9:
                        spinner.setSelection(8);
                        break;
                    case 10:
                        spinner.setSelection(9);
                        break;
                }
            }

            builder.setView(dialogView);
            builder.setCancelable(true);
            // VariantSaveClickListener receives this activity and works from the working copies
            // and spinner choices set by the listeners above.
            builder.setPositiveButton(hostActivity.getString(R.string.string_yes), new VariantSaveClickListener(this));
            builder.setNegativeButton(hostActivity.getString(R.string.string_no), new VariantDismissListener2(this));
            AlertDialog dialog = builder.create();
            dialog.show();
            StringUtils.styleDialogButtons(dialog, -2, -1, -1, -1);
        }
    }

    /**
     * Opens a mail chooser addressed to AppConstants.supportEmail. If no app can take the intent,
     * a snackbar says so.
     */
    public void sendEmail() {
        Intent intent = new Intent(Intent.ACTION_SEND);
        // The message/rfc822 type limits the chooser to apps that handle email.
        intent.setType("message/rfc822");
        intent.putExtra(android.content.Intent.EXTRA_EMAIL, new String[]{AppConstants.supportEmail});
        try {
            startActivity(Intent.createChooser(intent,
                    hostActivity.getString(R.string.send_mail)));
        } catch (ActivityNotFoundException ex) {
            String msg = hostActivity.getString(R.string.no_email_client);
            if (snackbarAnchor != null) {
                Snackbar.make(snackbarAnchor, msg, 0).show();
            }
        }
    }

    /**
     * Shows the subscription choices. The dialog's own positive and negative buttons are hidden,
     * and each choice button's listener receives the dialog.
     */
    public void showSubscriptionDialog() {
        View dialogView = LayoutInflater.from(hostActivity)
                .inflate(R.layout.dialog_subcription_options, null);
        AlertDialog.Builder builder = new AlertDialog.Builder(hostActivity);

        Button btn1Mo = (Button) dialogView.findViewById(R.id.button1Month);
        Button btn3Mo = (Button) dialogView.findViewById(R.id.button3Month);
        Button btn12Mo = (Button) dialogView.findViewById(R.id.button12Month);
        Button btnVisit = (Button) dialogView.findViewById(R.id.buttonVisit);

        btnVisit.setTextColor(Color.rgb(30, 247, 236));
        // Users already on the Subscription plan do not see the visit button.
        if (UsageLimits.currentPlan == UsageLimits.Plan.Subscription) {
            btnVisit.setVisibility(View.GONE);
        }

        builder.setView(dialogView);
        builder.setCancelable(true);
        AlertDialog dialog = builder.create();
        dialog.show();
        // The builder sets no positive or negative button; after show, both are made invisible.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setVisibility(View.INVISIBLE);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setVisibility(View.INVISIBLE);

        // Listeners are attached after show because they need the created dialog instance.
        btn1Mo.setOnClickListener(new SubscriptionClickListener(this, dialog));
        btn3Mo.setOnClickListener(new OpenSubscriptionListener(this, dialog));
        btnVisit.setOnClickListener(new VariantWebsiteListener(this, dialog));
    }

    // Shows the trouble-shoot dialog for cleaning up data and resetting ID start points
    public void showTroubleShootDialog() {

        // Both check boxes receive the other box plus the four ID labels and four ID fields. The
        // confirm listener receives all of these and the current maxima.
        LayoutInflater inflater = LayoutInflater.from(hostActivity);
        View holder = inflater.inflate(R.layout.trouble_shoot, null);
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(hostActivity);

        final CheckBox checkBoxCleanUpAllDB = holder.findViewById(R.id.checkCleanUp);
        final CheckBox checkBoxResetIDStartPoints = holder.findViewById(R.id.checkIDIncrement);

        final TextView ServiceIDSet = holder.findViewById(R.id.ServiceIDSet);
        final TextView ServiceReqIDSet = holder.findViewById(R.id.ServiceReqIDSet);
        final TextView InvoiceIDSet = holder.findViewById(R.id.InvoiceIDSet);
        final TextView EstimateIDSet = holder.findViewById(R.id.EstimateIDSet);

        final EditText InvoiceStartIDEditText = holder.findViewById(R.id.editTextInvoiceID);
        final EditText EstimateStartIDEditText = holder.findViewById(R.id.editTextEstimateID);
        final EditText ServiceStartIDEditText = holder.findViewById(R.id.editTextServiceID);
        final EditText ServiceReqStartIDEditText = holder.findViewById(R.id.editTextServiceReqID);


        // Reads the current maximum service, service request, invoice and bill IDs and the peer ID
        // once, before the dialog opens. VariantDialogListener gets these snapshots, not values
        // read at confirm time.
        final int max_service = dataHelper.getMaxServiceId();
        final int max_servicereq = dataHelper.getMaxServiceRequestId();
        final int max_invoice = dataHelper.getMaxInvoiceId();
        final int max_estimate = dataHelper.getMaxBillId();
        final int max_calcrec_number = dataHelper.getPeerID();

        checkBoxCleanUpAllDB.setOnCheckedChangeListener(new VariantCheckListener(this, checkBoxResetIDStartPoints,ServiceIDSet,ServiceReqIDSet, InvoiceIDSet, EstimateIDSet, ServiceStartIDEditText, ServiceReqStartIDEditText, InvoiceStartIDEditText, EstimateStartIDEditText));

        checkBoxResetIDStartPoints.setOnCheckedChangeListener(new IdIncrementCheckListener(this, checkBoxCleanUpAllDB,ServiceIDSet, ServiceReqIDSet, InvoiceIDSet, EstimateIDSet, ServiceStartIDEditText, ServiceReqStartIDEditText, InvoiceStartIDEditText, EstimateStartIDEditText));

        alertDialogBuilder.setView(holder);
        alertDialogBuilder.setCancelable(true);

        alertDialogBuilder.setPositiveButton(hostActivity.getString(R.string.string_yes), new VariantDialogListener(this, checkBoxCleanUpAllDB, checkBoxResetIDStartPoints, ServiceStartIDEditText, max_calcrec_number, ServiceReqStartIDEditText, InvoiceStartIDEditText, EstimateStartIDEditText, max_service, max_servicereq, max_invoice, max_estimate));
        alertDialogBuilder.setNegativeButton(hostActivity.getString(R.string.string_no), new VariantCancelListener(this));

        final AlertDialog dialog = alertDialogBuilder.create();
        dialog.show();
        // Styled after show, when the buttons exist.
        StringUtils.styleDialog(dialog, -2, -1, -1, -1);
    }

    /**
     * Runs createFolders off the main thread. The result travels through the activity's hadError
     * field, and the returned string is always "Executed". The caller must set activity before
     * execute.
     */
    public class ActivityReloadTask extends AsyncTask<String, Integer, String> {
        public Activity activity = null;

        public ActivityReloadTask() {
        }

        @Override
        public String doInBackground(String... params) {
            try {
                // Reset at the start so an earlier failure does not carry into this run.
                hadError = false;
                createFolders(activity);
            } catch (Exception err) {
                hadError = true;
            }
            return "Executed";
        }

        @Override
        public void onPostExecute(String result) {
            // onPostExecute runs on the main thread, so it can show the folder dialog.
            if (hadError) {
                showFolderBlankDialog();
                hadError = false;
            }
        }

        @Override
        public void onPreExecute() {
        }
    }

    /**
     * Refills the shared DictionaryStore in the background by clearing its entries and importing
     * the Variant screen's source. Failures are ignored and there is no post step. loadVariants
     * starts one after each rebuild, and the toolbar search reads from this store.
     */
    public class DatabaseInitTask extends AsyncTask<String, Integer, String> {
        public DatabaseInitTask() {
        }

        @Override
        public String doInBackground(String... params) {
            try {
                // A failure between the clear and the import leaves the store with whatever it
                // held after clearEntries.
                AppConstants.currentSettings.clearEntries();
                AppConstants.currentSettings.importSource(AppConstants.Screen.Variant);
            } catch (Exception err) {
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

    /**
     * Sets the locale, assigns activityIndex, inflates the layout and wires every widget, then
     * starts folder creation and checks this device against the subscription list. Records are not
     * loaded here; onResume calls loadVariants.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Default preference values are written only for keys not set yet.
        PreferenceManager.setDefaultValues(this, R.xml.preferences, false);
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
        String selectedLang = "en";
        // The saved language is used only when its trimmed value is one of the listed codes;
        // anything else leaves "en". The list uses Java's older codes iw and in.
        String langPref = preferences.getString("listPref", "en");
        String[] languages = {
                "ar", "bn", "da", "de", "en", "es",
                "fa", "fr", "iw", "hi", "in", "it",
                "ja", "ko", "nl", "nn", "pl", "pt",
                "ru", "sv", "tr", "zh", "ur"
        };
        for (int i = 0; i < languages.length; i++) {
            if (langPref.trim().equals(languages[i])) {
                selectedLang = langPref.trim();
                break;
            }
        }
        // The configuration is applied before setContentView, so the layout and getString calls
        // resolve in the chosen language.
        Configuration config = new Configuration();
        Locale locale = new Locale(selectedLang);
        config.locale = locale;
        getResources().updateConfiguration(config, null);

        // A relaunch from loadVariants leaves its index in noSelection, and this instance reuses
        // it; otherwise it takes the next index. Example: the first instance takes 0 and moves
        // selectedIndex to 1. If it relaunches itself, noSelection carries 0 so the new instance
        // keeps 0, and noSelection goes back to -1.
        if (AppConstants.noSelection != -1) {
            activityIndex = AppConstants.noSelection;
            AppConstants.noSelection = -1;
        } else {
            activityIndex = AppConstants.selectedIndex;
            AppConstants.selectedIndex = activityIndex + 1;
        }
        setContentView(R.layout.activity_variant);
        hostActivity = this;
        // From API 21 the status bar colour is animated from its current value to the screen
        // colour.
        if (Build.VERSION.SDK_INT >= 21) {
            int startColour = getWindow().getStatusBarColor();
            int endColour = ContextCompat.getColor(hostActivity, R.color.coolestRealTransRed1);
            ObjectAnimator.ofArgb(getWindow(), "statusBarColor", new int[]{startColour, endColour}).start();
        }
        // android.R.id.content is the root of the activity's content, used as the snackbar anchor.
        snackbarAnchor = findViewById(android.R.id.content);
        setTitle("");
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if (Build.VERSION.SDK_INT >= 24) {
            ColorUtils.applyApi24Settings();
        }
        searchListView = (ListView) findViewById(R.id.listViewSearch);
        drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        ViewGroup toolbarGroup = toolbar;
        // The close callback runs the drawer action whose bit onNavigationItemSelected set, so
        // screens and dialogs start only after the drawer has closed. Bits are tested in the fixed
        // order 4, 2, 0x10, 0x20, 1, 0x40, 0x80, 0x100, 0x200, 0x400, and one action runs per
        // close.
        androidx.appcompat.app.ActionBarDrawerToggle toggle = new androidx.appcompat.app.ActionBarDrawerToggle(this, drawerLayout, toolbar,
                R.string.navigation_drawer_open, R.string.navigation_drawer_close) {
            @Override
            public void onDrawerOpened(View drawerView) {
                super.onDrawerOpened(drawerView);
            }

            @Override
            public void onDrawerClosed(View drawerView) {
                super.onDrawerClosed(drawerView);
                // Bit 4 opens preferences, 2 the profile screen, 0x10 the trouble-shoot dialog,
                // 0x20 email, 1 the store listing, 0x40 FAQ, 0x80 the download dialog, 0x100
                // subscriptions, and 0x200 and 0x400 web pages.
                if ((currentPage & 4) != 0) {
                    Intent nextScreen = new Intent(hostActivity, WeBillPreferencesActivity.class);
                    startActivity(nextScreen);
                    // Each branch clears only its own bit, so other requests stay pending.
                    currentPage &= ~4;
                } else if ((currentPage & 2) != 0) {
                    Intent nextScreen = new Intent(hostActivity, ProfileActivity.class);
                    startActivity(nextScreen);
                    currentPage &= ~2;
                } else if ((currentPage & 0x10) != 0) {
                    showTroubleShootDialog();
                    currentPage &= ~0x10;
                } else if ((currentPage & 0x20) != 0) {
                    sendEmail();
                    currentPage &= ~0x20;
                } else if ((currentPage & 1) != 0) {
                    // Tries the store app through a market URI first.
                    Uri appUri = Uri.parse("market://details?id=com.example.invoiceapp");
                    Intent goToMarket = new Intent(Intent.ACTION_VIEW, appUri);
                    goToMarket.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_NEW_DOCUMENT
                            | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
                    try {
                        startActivity(goToMarket);
                    } catch (ActivityNotFoundException anf) {
                        // If no app handles market URIs, the same listing is opened over http.
                        Intent webIntent = new Intent(Intent.ACTION_VIEW,
                                Uri.parse("http://play.google.com/store/apps/details?id=com.example.invoiceapp"));
                        startActivity(webIntent);
                    }
                    currentPage &= ~1;
                } else if ((currentPage & 0x40) != 0) {
                    Intent nextScreen = new Intent(hostActivity, FAQActivity.class);
                    startActivity(nextScreen);
                    currentPage &= ~0x40;
                } else if ((currentPage & 0x80) != 0) {
                    showDownloadDialog();
                    currentPage &= ~0x80;
                } else if ((currentPage & 0x100) != 0) {
                    showSubscriptionDialog();
                    currentPage &= ~0x100;
                } else if ((currentPage & 0x200) != 0) {
                    Intent webIntent = new Intent(Intent.ACTION_VIEW,
                            Uri.parse("https://vendor.example/privacy-policy"));
                    startActivity(webIntent);
                    currentPage &= ~0x200;
                } else if ((currentPage & 0x400) != 0) {
                    Intent webIntent = new Intent(Intent.ACTION_VIEW,
                            Uri.parse("https://vendor.example/"));
                    startActivity(webIntent);
                    currentPage &= ~0x400;
                }
            }
        };
        // Registers the toggle for drawer events. syncState then makes the toolbar icon match the
        // drawer's current state.
        drawerLayout.setDrawerListener(toggle);
        toggle.syncState();
        NavigationView navigationView = (NavigationView) findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);
        // Listening starts in onResume and stops in onPause.
        sensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
        RelativeLayout mainContent = (RelativeLayout) findViewById(R.id.content_variant);
        listView = (ListView) findViewById(R.id.listViewCust);
        // Shared database helper. The DictionaryStore is created only when AppConstants has none
        // yet, and the search uses it.
        dataHelper = SingletonHolder.getInstance();
        if (AppConstants.currentSettings == null) {
            AppConstants.currentSettings = new DictionaryStore(this, dataHelper);
        }
        // Builders created once and reused by the info buttons; each click sets a new message and
        // shows it.
        calcInfoDialogBuilder = new AlertDialog.Builder(hostActivity);
        decimalDialogBuilder = new AlertDialog.Builder(hostActivity);
        addCalcDialogBuilder = new AlertDialog.Builder(hostActivity);
        attachImageDialogBuilder = new AlertDialog.Builder(hostActivity);
        formatDialogBuilder = new AlertDialog.Builder(hostActivity);
        Activity hostRef = hostActivity;
        new AlertDialog.Builder(hostRef);
        functionDialogBuilder = new AlertDialog.Builder(hostActivity);
        confirmDialog = new AlertDialog.Builder(hostActivity);
        // The delete prompt's title is set once; its message changes on each click.
        String deleteText = getString(R.string.delete_variant1);
        confirmDialog.setTitle(deleteText);
        statusDialog = new AlertDialog.Builder(hostActivity);
        // A swipe closes the dropdown and suggestion list if either is visible. When both are
        // closed, it stashes and clears the form through saveFormState. Up, down and touch-down do
        // nothing.
        mainContent.setOnTouchListener(new CanvasTouchListener(this, false, null) {
            @Override
            public void onSwipeLeft() {
                // View.VISIBLE is 0, so these compare against VISIBLE.
                if ((listView.getVisibility() == 0) || (searchListView.getVisibility() == 0)) {
                    if (listView.getVisibility() == 0) {
                        hideDropdown();
                    }
                    if (searchListView.getVisibility() == 0) {
                        hideSuggestions();
                    }
                } else {
                    saveFormState();
                }
            }

            @Override
            public void onSwipeRight() {
                if ((listView.getVisibility() == 0) || (searchListView.getVisibility() == 0)) {
                    if (listView.getVisibility() == 0) {
                        hideDropdown();
                    }
                    if (searchListView.getVisibility() == 0) {
                        hideSuggestions();
                    }
                } else {
                    saveFormState();
                }
            }

            @Override
            public void onSwipeUp() {
            }

            @Override
            public void onSwipeDown() {
            }

            @Override
            public void onTouchDown(MotionEvent event) {
            }
        });
        Button nameButton = (Button) findViewById(R.id.buttonVariantName);
        Button descButton = (Button) findViewById(R.id.buttonIDChange);
        Button idButton = (Button) findViewById(R.id.buttonVariantID);
        ImageButton calcInfoButton = (ImageButton) findViewById(R.id.buttonCalculationInfo);
        Button decimalPlaceButton = (Button) findViewById(R.id.buttonDecimalPl);
        Button clearButton = (Button) findViewById(R.id.buttonClear);
        ImageButton infoButton = (ImageButton) findViewById(R.id.buttonFormatInfo);
        formatButton = (Button) findViewById(R.id.format);
        ImageButton imageButton = (ImageButton) findViewById(R.id.buttonImageInfo);
        ImageView imageView = (ImageView) findViewById(R.id.buttonAccountingInfo);
        ImageButton shareButton = (ImageButton) findViewById(R.id.buttonDataShare);
        ImageButton tempButton = (ImageButton) findViewById(R.id.buttonHilight);
        // This info icon appears only after a function other than the placeholder is chosen in
        // groupSpinner.
        imageView.setVisibility(View.INVISIBLE);
        // The calendar image opens the date and time dialog only for a selected record whose
        // application is not 1 and whose bizInsight is not 1. With no record selected, it shows
        // the red attach-image message instead.
        ImageView listButton = (ImageView) findViewById(R.id.imageViewCalender);
        headerImage = (ImageView) findViewById(R.id.imageViewList);
        listButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A selected record with application 1 or bizInsight 1 gets no dialog.
                if (currentVariant != null) {
                    if (currentVariant.application != 1L && currentVariant.bizInsight != 1) {
                        LayoutInflater inflater = LayoutInflater.from(hostActivity);
                        final View dialogView = inflater.inflate(R.layout.cal_view_one_date_time, null);
                        final EditText editTextTime = (EditText) dialogView.findViewById(R.id.editTextTime);
                        String timeText = editTextTime.getHint().toString();
                        // The time hint gains an end-of-day example.
                        timeText += " 23:59:59";
                        editTextTime.setHint(timeText);
                        final DatePicker datePicker = (DatePicker) dialogView.findViewById(R.id.datePicker1);
                        final Button buttonDate = (Button) dialogView.findViewById(R.id.buttonDate);
                        final Button buttonTime = (Button) dialogView.findViewById(R.id.buttonTime);
                        final Button buttonDateTime = (Button) dialogView.findViewById(R.id.buttonDateTime);
                        buttonDate.setText(getString(R.string.date));
                        buttonTime.setText(getString(R.string.time));
                        buttonDateTime.setText(getString(R.string.date) + " " + getString(R.string.time));
                        Calendar calendar = Calendar.getInstance();
                        final int localYear = calendar.get(Calendar.YEAR);
                        final int localMonth = calendar.get(Calendar.MONTH);
                        final int currentDay = calendar.get(Calendar.DAY_OF_MONTH);
                        // Builds today's date as year-month-day with padded month and day;
                        // Calendar.MONTH is zero-based, hence the plus one. The time goes into
                        // selectedTime as padded hours, minutes and seconds.
                        inputText = localYear + "-" + ColorUtils.padDatePart(localMonth + 1) + "-"
                                + ColorUtils.padDatePart(currentDay);
                        selectedTime = ColorUtils.padTimePart(calendar.get(Calendar.HOUR_OF_DAY)) + ":"
                                + ColorUtils.padTimePart(calendar.get(Calendar.MINUTE)) + ":"
                                + ColorUtils.padTimePart(calendar.get(Calendar.SECOND));
                        editTextTime.setText(selectedTime);
                        // Date changes go to DateChangeListener, which receives this activity.
                        datePicker.init(localYear, localMonth, currentDay, new DateChangeListener(VariantActivity.this));
                        AlertDialog.Builder builder = new AlertDialog.Builder(hostActivity);
                        AlertDialog.Builder alertParams = builder;
                        alertParams.setView(dialogView);
                        alertParams.setCancelable(true);
                        AlertDialog dialog = builder.create();
                        // From API 17 the dialog is forced left to right, so the picker layout is
                        // not mirrored in right-to-left locales.
                        if (Build.VERSION.SDK_INT >= 17) {
                            dialog.getWindow().getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
                        }
                        dialog.show();
                        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(Color.WHITE);
                        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(Color.WHITE);
                        // Each button's listener receives the dialog; the time and date-time
                        // listeners also receive the time field.
                        buttonDate.setOnClickListener(new ApplyTextOnClickListener(VariantActivity.this, dialog));
                        buttonTime.setOnClickListener(
                                new TimeStampClickListener(VariantActivity.this, editTextTime, dialog));
                        buttonDateTime.setOnClickListener(
                                new NamedTimeClickListener(VariantActivity.this, editTextTime, dialog));
                    }
                } else {
                    // The attach-image message is shown in red at 75 percent of the display width
                    // and 33 percent of its height. For example, a 1080 by 2340 pixel display
                    // gives 810 by 772 pixels.
                    String msg = hostActivity.getString(R.string.new1_attach_image);
                    attachImageDialogBuilder.setMessage(StringUtils.toHtml("<font color='#FF0000'>", msg, "</font>"));
                    AlertDialog attachImageDialog = attachImageDialogBuilder.show();
                    DisplayMetrics metrics = StringUtils.styleWindow(
                            StringUtils.styleButtons(attachImageDialog, -2, Color.BLACK, -1, Color.BLACK),
                            R.color.transparentWhite, attachImageDialog, Color.BLACK);
                    getWindowManager().getDefaultDisplay().getMetrics(metrics);
                    int foundWidth = metrics.widthPixels;
                    int foundHeight = metrics.heightPixels;
                    WindowManager.LayoutParams attachParams = new WindowManager.LayoutParams();
                    // Copies the dialog's current window attributes first, so only width and
                    // height change.
                    StringUtils.copyAttributes(attachImageDialog, attachParams);
                    attachParams.width = (int) (foundWidth * 0.75F);
                    attachParams.height = (int) (foundHeight * 0.33F);
                    attachImageDialog.getWindow().setAttributes(attachParams);
                }
            }
        });
        // Hides both lists, then shows the image file size note, sized like the other info
        // dialogs.
        imageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                        listView.setVisibility(View.INVISIBLE);
                        hideSuggestions();
                        String msg = hostActivity.getString(R.string.latest2_image_file_size);
                        functionDialogBuilder.setMessage(StringUtils.toHtml("<font color='#000000'>", msg, "</font>"));
                        AlertDialog funcDialog = functionDialogBuilder.show();
                        DisplayMetrics dm = StringUtils.styleWindow(
                                StringUtils.styleButtons(funcDialog, -2, Color.BLACK, -1, Color.BLACK),
                                R.color.transparentWhite, funcDialog, Color.BLACK);
                        getWindowManager().getDefaultDisplay().getMetrics(dm);
                        int dialogWidth = dm.widthPixels;
                        int dialogHeight = dm.heightPixels;
                        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
                        StringUtils.copyAttributes(funcDialog, lp);
                        lp.width = (int) (dialogWidth * 0.75F);
                        lp.height = (int) (dialogHeight * 0.33F);
                        funcDialog.getWindow().setAttributes(lp);
            }
        });
        // Opens the name-value dialog with nine name and value pairs, under the same record
        // conditions as the calendar button. Stored pairs are loaded only for ids of 10000 or
        // more. Each stored Attribute lands in the slot given by its flags value from 1 to 9, and
        // other flags values are skipped.
        headerImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (currentVariant != null) {
                    if (currentVariant.application != 1L && currentVariant.bizInsight != 1) {
                        LayoutInflater inflator = LayoutInflater.from(hostActivity);
                        ArrayList<Attribute> maxFieldValues = null;
                        final View dialogView = inflator.inflate(R.layout.dialog_name_value_list, null);
                        AlertDialog.Builder dialogBuilder2 = new AlertDialog.Builder(hostActivity);
                        dialogBuilder2.setView(dialogView);
                        // Records with lower ids start with empty fields.
                        if (currentVariant != null && currentVariant.id >= 10000L) {
                            int maxPool = (int) currentVariant.id;
                            maxFieldValues = dataHelper.getNameValues(maxPool);
                        }
                        ImageButton copyButton = (ImageButton) dialogView.findViewById(R.id.buttonCopy);
                        ImageButton pasteButton = (ImageButton) dialogView.findViewById(R.id.buttonPaste);
                        ImageButton setButton = (ImageButton) dialogView.findViewById(R.id.buttonInsert);
                        ImageButton infoButton = (ImageButton) dialogView.findViewById(R.id.buttonInfo);
                        final CheckBox checkBox = (CheckBox) dialogView.findViewById(R.id.checkBoxEnable);
                        // Cleared each time the dialog opens, before any of its listeners run.
                        if (nameValueList != null) {
                            nameValueList.clear();
                        }
                        final EditText editName1 = (EditText) dialogView.findViewById(R.id.editTextname1);
                        final EditText editValue1 = (EditText) dialogView.findViewById(R.id.editTextvalue1);
                        // Each value field gets its own touch listener class, which receives this
                        // activity.
                        editValue1.setOnTouchListener(new TouchFlagListener(VariantActivity.this));
                        final EditText editName2 = (EditText) dialogView.findViewById(R.id.editTextname2);
                        final EditText editValue2 = (EditText) dialogView.findViewById(R.id.editTextvalue2);
                        editValue2.setOnTouchListener(new VariantFirstTouchListener(VariantActivity.this));
                        final EditText editName3 = (EditText) dialogView.findViewById(R.id.editTextname3);
                        final EditText editValue3 = (EditText) dialogView.findViewById(R.id.editTextvalue3);
                        editValue3.setOnTouchListener(new VariantSecondTouchListener(VariantActivity.this));
                        final EditText editName4 = (EditText) dialogView.findViewById(R.id.editTextname4);
                        final EditText editValue4 = (EditText) dialogView.findViewById(R.id.editTextvalue4);
                        editValue4.setOnTouchListener(new VariantTouchListener3(VariantActivity.this));
                        final EditText editName5 = (EditText) dialogView.findViewById(R.id.editTextname5);
                        final EditText editValue5 = (EditText) dialogView.findViewById(R.id.editTextvalue5);
                        editValue5.setOnTouchListener(new VariantModeTouchListener(VariantActivity.this));
                        final EditText editName6 = (EditText) dialogView.findViewById(R.id.editTextname6);
                        final EditText editValue6 = (EditText) dialogView.findViewById(R.id.editTextvalue6);
                        editValue6.setOnTouchListener(new VariantTouchListener4(VariantActivity.this));
                        final EditText editName7 = (EditText) dialogView.findViewById(R.id.editTextname7);
                        final EditText editValue7 = (EditText) dialogView.findViewById(R.id.editTextvalue7);
                        editValue7.setOnTouchListener(new VariantTouchListener(VariantActivity.this));
                        final EditText editName8 = (EditText) dialogView.findViewById(R.id.editTextname8);
                        final EditText editValue8 = (EditText) dialogView.findViewById(R.id.editTextvalue8);
                        editValue8.setOnTouchListener(new ActivityTouchListener(VariantActivity.this));
                        final EditText editName9 = (EditText) dialogView.findViewById(R.id.editTextname9);
                        final EditText editValue9 = (EditText) dialogView.findViewById(R.id.editTextvalue9);
                        editValue9.setOnTouchListener(new VariantTouchListener2(VariantActivity.this));
                        if (maxFieldValues != null && maxFieldValues.size() > 0) {
                            for (int i = 0; i < maxFieldValues.size(); i++) {
                                // Example: an Attribute with flags 3 fills the third name and
                                // value fields.
                                switch (maxFieldValues.get(i).flags) {
                                    case 1: {
                                        editName1.setText(maxFieldValues.get(i).key);
                                        editValue1.setText(maxFieldValues.get(i).value);
                                    }
                                    break;
                                    case 2: {
                                        editName2.setText(maxFieldValues.get(i).key);
                                        editValue2.setText(maxFieldValues.get(i).value);
                                    }
                                    break;
                                    case 3: {
                                        editName3.setText(maxFieldValues.get(i).key);
                                        editValue3.setText(maxFieldValues.get(i).value);
                                    }
                                    break;
                                    case 4: {
                                        editName4.setText(maxFieldValues.get(i).key);
                                        editValue4.setText(maxFieldValues.get(i).value);
                                    }
                                    break;
                                    case 5: {
                                        editName5.setText(maxFieldValues.get(i).key);
                                        editValue5.setText(maxFieldValues.get(i).value);
                                    }
                                    break;
                                    case 6: {
                                        editName6.setText(maxFieldValues.get(i).key);
                                        editValue6.setText(maxFieldValues.get(i).value);
                                    }
                                    break;
                                    case 7: {
                                        editName7.setText(maxFieldValues.get(i).key);
                                        editValue7.setText(maxFieldValues.get(i).value);
                                    }
                                    break;
                                    case 8: {
                                        editName8.setText(maxFieldValues.get(i).key);
                                        editValue8.setText(maxFieldValues.get(i).value);
                                    }
                                    break;
                                    case 9: {
                                        editName9.setText(maxFieldValues.get(i).key);
                                        editValue9.setText(maxFieldValues.get(i).value);
                                    }
                                    break;
                                    default:
                                        break;
                                }
                            }
                        }
                        // The insert button receives the nine value fields. Copy receives all
                        // pairs in name, value order, and paste in value, name order.
                        setButton.setOnClickListener(new VariantInsertClickListener(VariantActivity.this, editValue1,
                                editValue2, editValue3, editValue4, editValue5, editValue6, editValue7, editValue8,
                                editValue9));
                        // The check box starts from listSelectedMode, bit 0 of the record's flag.
                        checkBox.setChecked(listSelectedMode != 0);
                        copyButton.setOnClickListener(new VariantEntryClickListener(VariantActivity.this, editName1,
                                editValue1, editName2, editValue2, editName3, editValue3, editName4, editValue4,
                                editName5, editValue5, editName6, editValue6, editName7, editValue7, editName8,
                                editValue8, editName9, editValue9));
                        pasteButton.setOnClickListener(new VariantFillClickListener(VariantActivity.this, editValue1,
                                editName1, editValue2, editName2, editValue3, editName3, editValue4, editName4,
                                editValue5, editName5, editValue6, editName6, editValue7, editName7, editValue8,
                                editName8, editValue9, editName9));
                        infoButton.setOnClickListener(new VariantInfoClickListener(VariantActivity.this));
                        // Default plan users get a subscription toast, but the dialog still opens.
                        if (UsageLimits.currentPlan == UsageLimits.Plan.Default) {
                            String status = hostActivity.getString(R.string.latest2_list_name_val_sub);
                            showToast(status, hostActivity);
                        }
                        dialogBuilder2.setCancelable(true);
                        // Yes passes the check box and all eighteen fields to VariantSaveListener;
                        // No goes to VariantResetListener.
                        dialogBuilder2.setPositiveButton(getString(R.string.string_yes), new VariantSaveListener(VariantActivity.this,
                                checkBox, editName1, editValue1, editName2, editValue2, editName3, editValue3,
                                editName4, editValue4, editName5, editValue5, editName6, editValue6, editName7,
                                editValue7, editName8, editValue8, editName9, editValue9));
                        dialogBuilder2.setNegativeButton(getString(R.string.string_no), new VariantResetListener(VariantActivity.this));
                        AlertDialog mainDialog = dialogBuilder2.create();
                        mainDialog.show();
                        StringUtils.colorButtons(mainDialog, -2, -1, -1, -1);
                    }
                } else {
                    String msg = hostActivity.getString(R.string.new1_attach_image);
                    attachImageDialogBuilder.setMessage(StringUtils.toHtml("<font color='#FF0000'>", msg, "</font>"));
                    AlertDialog attachImageDialog = attachImageDialogBuilder.show();
                    DisplayMetrics metrics = StringUtils.styleWindow(
                            StringUtils.styleButtons(attachImageDialog, -2, Color.BLACK, -1, Color.BLACK),
                            R.color.transparentWhite, attachImageDialog, Color.BLACK);
                    getWindowManager().getDefaultDisplay().getMetrics(metrics);
                    int foundWidth = metrics.widthPixels;
                    int foundHeight = metrics.heightPixels;
                    WindowManager.LayoutParams attachParams = new WindowManager.LayoutParams();
                    StringUtils.copyAttributes(attachImageDialog, attachParams);
                    attachParams.width = (int) (foundWidth * 0.75F);
                    attachParams.height = (int) (foundHeight * 0.33F);
                    attachImageDialog.getWindow().setAttributes(attachParams);
                }
            }
        });
        // Stays disabled until a record is created or selected; clearForm disables it again.
        formatButton.setEnabled(false);
        formatButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPrintFormatDialog();
            }
        });
        clearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clearForm();
            }
        });
        // optionTwoRadio is the text radio and firstRadio the image radio. Their click listeners
        // switch between the text field with its list buttons and the image picker with its info
        // button.
        optionTwoRadio = (RadioButton) findViewById(R.id.radioButtonText);
        firstRadio = (RadioButton) findViewById(R.id.radioButtonImage);
        filterButton = (ImageButton) findViewById(R.id.imageButtonVariant);
        amountInput = (EditText) findViewById(R.id.editTextVariant);
        final RadioGroup group = (RadioGroup) findViewById(R.id.radioGroupVariant);
        enableCheckBox = (CheckBox) findViewById(R.id.checkBox);
        optionTwoCheck = (CheckBox) findViewById(R.id.checkRoundoff);
        calculationEdit = (EditText) findViewById(R.id.editTextCalculation);
        decimalSpinner = (Spinner) findViewById(R.id.spinnerDecimal);
        // The spinner's position follows the mapping described at decimalIndex.
        String[] spinnerItems1 = getResources().getStringArray(R.array.decimal_place);
        ArrayAdapter<String> spinnerAdapter1 = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item,
                spinnerItems1);
        decimalSpinner.setAdapter(spinnerAdapter1);
        decimalSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                decimalIndex = position;
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        groupSpinner = (Spinner) findViewById(R.id.spinDateTimeDiff);
        ArrayList<String> items = new ArrayList<>();
        // List positions are the codes stored in the record's function field and tested by the
        // info icon and both validators. 0 is the dashed placeholder, and 26 switches formulas to
        // extendedFormulaNames. Inserting or reordering entries would change the meaning of stored
        // codes.
        items.add("--------");
        items.add(getString(R.string.latest_day_diff));
        items.add(getString(R.string.latest_hour_diff));
        items.add(getString(R.string.latest_min_diff));
        items.add(getString(R.string.latest_sec_diff));
        items.add(getString(R.string.latest_day_add));
        items.add(getString(R.string.latest_hour_add));
        items.add(getString(R.string.latest_min_add));
        items.add(getString(R.string.latest_sec_add));
        items.add(getString(R.string.latest_square_root));
        items.add(getString(R.string.latest_cube_root));
        items.add(getString(R.string.latest_func_pow));
        items.add(getString(R.string.latest_func_min));
        items.add(getString(R.string.latest_func_max));
        items.add(getString(R.string.latest_func_whole));
        items.add(getString(R.string.latest_func_part));
        items.add(getString(R.string.latest_func_equal));
        items.add(getString(R.string.latest_func_inequal));
        items.add(">");
        items.add("<");
        items.add(">=");
        items.add("<=");
        items.add(getString(R.string.latest_func_cat));
        items.add(getString(R.string.latest_func_cats));
        items.add(getString(R.string.latest_func_subs));
        items.add(getString(R.string.latest_func_rems));
        items.add(getString(R.string.latest_func_app_data));
        items.add(getString(R.string.latest_func_subsw));
        items.add(getString(R.string.latest_func_remsw));
        items.add(getString(R.string.latest_func_subsl));
        items.add(getString(R.string.latest_func_remsl));
        items.add(getString(R.string.latest_func_catl));
        items.add(getString(R.string.latest_func_ct));
        items.add(getString(R.string.latest_func_wt));
        items.add(getString(R.string.latest_func_lt));
        ArrayAdapter<String> spinnerAdapter2 = new ArrayAdapter<>(this, R.layout.spinner_item_rect_feature,
                items);
        // Uses the same rectangular item layout as the formula picker adapters built in
        // loadVariants.
        groupSpinner.setAdapter(spinnerAdapter2);
        groupSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                groupSpinnerIndex = position;
                // Any real function shows the info icon; on the Default plan it also shows a
                // toast.
                if (position > 0) {
                    if (UsageLimits.currentPlan == UsageLimits.Plan.Default) {
                        String msg = hostActivity.getString(R.string.latest_time_date_msg);
                        showToast(msg, hostActivity);
                    }
                    imageView.setVisibility(View.VISIBLE);
                } else {
                    imageView.setVisibility(View.INVISIBLE);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        // Picks the info text for the chosen function position. Positions 1 to 29 other than 26
        // build the message and reach the shared show at the end. Position 26 adds an extra
        // paragraph and breaks out of the labelled block. Positions 30 to 34 show their dialog
        // inside the innermost else and return. Position 0 or anything above 34 shows nothing.
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int position = groupSpinnerIndex;
                Spanned message;
                AlertDialog.Builder alertParams;
                buildMessage:
                {
                    AlertDialog.Builder builder;
                    // Positions 1 to 4 share the date difference text, as 5 to 8 share the date
                    // add text.
                    if (position >= 1 && position <= 4) {
                        String msg = StringUtils.appendToString(hostActivity, R.string.func_i_date_diff,
                                new StringBuilder(), "\n");
                        String extraMsg = hostActivity.getString(R.string.func_i_extra);
                        builder = functionDialogBuilder;
                        message = StringUtils.joinHtml("<font color='#000000'>", msg, "<br><br>", extraMsg, "</font>");
                    } else {
                        int messageRes;
                        if (position >= 5 && position <= 8) {
                            messageRes = R.string.func_i_date_add;
                        } else if (position == 9) {
                            messageRes = R.string.func_i_sqrt;
                        } else if (position == 10) {
                            messageRes = R.string.func_i_cbrt;
                        } else if (position == 14) {
                            messageRes = R.string.func_i_whole;
                        } else if (position == 15) {
                            messageRes = R.string.func_i_part;
                        } else if (position == 11) {
                            messageRes = R.string.func_i_pow;
                        } else if (position == 12) {
                            messageRes = R.string.func_i_min;
                        } else if (position == 13) {
                            messageRes = R.string.func_i_max;
                        } else if (position == 16) {
                            messageRes = R.string.func_i_equals;
                        } else if (position == 17) {
                            messageRes = R.string.func_i_inequals;
                        } else if (position == 18) {
                            messageRes = R.string.func_i_greater;
                        } else if (position == 19) {
                            messageRes = R.string.func_i_lesser;
                        } else if (position == 20) {
                            messageRes = R.string.func_i_greater_equal;
                        } else if (position == 21) {
                            messageRes = R.string.func_i_lesser_equal;
                        } else if (position == 22) {
                            messageRes = R.string.func_i_cat;
                        } else if (position == 23) {
                            messageRes = R.string.func_i_cats;
                        } else if (position == 24) {
                            messageRes = R.string.func_i_subs;
                        } else if (position == 25) {
                            messageRes = R.string.func_i_rems;
                        } else if (position == 26) {
                            String msg = StringUtils.appendToString(hostActivity, R.string.func_i_app_data,
                                    new StringBuilder(), "\n");
                            String addMsg = StringUtils.appendToString(hostActivity,
                                    R.string.func_i_app_data_additional, new StringBuilder(), "\n");
                            String extraMsg = hostActivity.getString(R.string.func_i_extra);
                            AlertDialog.Builder appDataBuilder = functionDialogBuilder;
                            message = Html.fromHtml("<font color='#000000'>" + msg + "<br><br>" + addMsg + "<br><br>"
                                    + extraMsg + "</font>");
                            alertParams = appDataBuilder;
                            // Leaves buildMessage with message and alertParams already set,
                            // skipping the generic assignment after the if chain.
                            break buildMessage;
                        } else if (position == 27) {
                            messageRes = R.string.func_i_subsw;
                        } else if (position == 28) {
                            messageRes = R.string.func_i_remsw;
                        } else if (position == 29) {
                            messageRes = R.string.func_i_subsl;
                        } else {
                            int lookupRes;
                            if (position == 30) {
                                lookupRes = R.string.func_i_remsl;
                            } else if (position == 31) {
                                lookupRes = R.string.func_i_catl;
                            } else if (position == 32) {
                                lookupRes = R.string.func_i_ct;
                            } else if (position == 33) {
                                lookupRes = R.string.func_i_wt;
                            } else if (position == 34) {
                                lookupRes = R.string.func_i_lt;
                            } else {
                                // Position 0 or out of range: no dialog.
                                return;
                            }
                            String msg = StringUtils.appendToString(hostActivity, lookupRes, new StringBuilder(), "\n");
                            String extraMsg = hostActivity.getString(R.string.func_i_extra);
                            functionDialogBuilder.setMessage(Html.fromHtml("<font color='#000000'>" + msg + "<br><br>"
                                    + extraMsg + "</font>"));
                            AlertDialog funcDialog = functionDialogBuilder.show();
                            StringUtils.styleButtons(funcDialog, -2, Color.BLACK, -1, Color.BLACK)
                                    .setBackgroundDrawableResource(R.color.transparentWhite);
                            funcDialog.getWindow().setTitleColor(Color.BLACK);
                            return;
                        }
                        String msg = StringUtils.appendToString(hostActivity, messageRes, new StringBuilder(), "\n");
                        String extraMsg = hostActivity.getString(R.string.func_i_extra);
                        builder = functionDialogBuilder;
                        message = StringUtils.joinHtml("<font color='#000000'>", msg, "<br><br>", extraMsg, "</font>");
                    }
                    alertParams = builder;
                }
                // alertParams is always functionDialogBuilder, so the message set here is the one
                // shown.
                alertParams.setMessage(message);
                AlertDialog funcDialog = functionDialogBuilder.show();
                StringUtils.styleButtons(funcDialog, -2, Color.BLACK, -1, Color.BLACK)
                        .setBackgroundDrawableResource(R.color.transparentWhite);
                funcDialog.getWindow().setTitleColor(Color.BLACK);
            }
        });
        // Starts in text mode with the image picker hidden.
        group.check(R.id.radioButtonText);
        filterButton.setVisibility(View.INVISIBLE);
        // Touching the toolbar closes both lists and returns false, so the toolbar still gets the
        // touch.
        toolbarGroup.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent e) {
                hideDropdown();
                hideSuggestions();
                return false;
            }
        });
        nameInput = (EditText) findViewById(R.id.textViewVariantName);
        valueInput = (EditText) findViewById(R.id.textVariantID);
        codeInput = (EditText) findViewById(R.id.textViewShortDesc);
        saveButton = (Button) findViewById(R.id.buttonSave);
        secondaryButton = (Button) findViewById(R.id.buttonDel);
        // The Subscription1 plan disables saving; loadVariants repeats this check on every reload.
        if (UsageLimits.currentPlan == UsageLimits.Plan.Subscription1) {
            saveButton.setEnabled(false);
        } else {
            saveButton.setEnabled(true);
        }
        saveButton.setTextColor(ColorStateList.valueOf(getResources().getColor(R.color.coolestRed1)));
        // Assigned here and not read by the code shown in this class.
        minId = 1;
        Resources resources = getResources();
        calculationEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideDropdown();
                hideSuggestions();
                // The calculation dialog opens only for a selected record with application 0. With
                // no record or a built-in record, a red message is shown instead.
                if (currentVariant != null && currentVariant.application == 0L) {
                    CalculationDialog calcDialog = new CalculationDialog();
                    calcDialog.calculationField = calculationEdit;
                    calcDialog.host = hostActivity;
                    calcDialog.currentEquation = currentEquation;
                    // The assignment also stores the function index in the dialog. Index 26 gives
                    // it the extended names and any other index the plain ones. The accepted
                    // equation returns through setCurrentEquation and reaches the database when
                    // the record is saved.
                    calcDialog.formulaNames = (calcDialog.formatIndex = groupSpinnerIndex) == 26
                            ? extendedFormulaNames : formulaNames;
                    calcDialog.recordId = (int) currentVariant.id;
                    calcDialog.recordName = currentVariant.name;
                    calcDialog.dependencyMap = dependencyMap;
                    calcDialog.show(getSupportFragmentManager(), "Dialog Fragment");
                } else {
                    String msg = hostActivity.getString(R.string.can_not_add_calculation_1);
                    addCalcDialogBuilder.setMessage(StringUtils.toHtml("<font color='#FF0000'>", msg, "</font>"));
                    AlertDialog cantCalcDialog = addCalcDialogBuilder.show();
                    StringUtils.styleButtons(cantCalcDialog, -2, Color.BLACK, -1, Color.BLACK)
                            .setBackgroundDrawableResource(R.color.transparentWhite);
                    cantCalcDialog.getWindow().setTitleColor(Color.BLACK);
                }
            }
        });
        // Touching the name or code field closes the lists without consuming the touch.
        nameInput.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent e) {
                hideDropdown();
                hideSuggestions();
                return false;
            }
        });
        codeInput.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent e) {
                hideDropdown();
                hideSuggestions();
                return false;
            }
        });
        // Only shows the decimal place explanation; the choice itself is tracked by
        // decimalSpinner's listener.
        decimalPlaceButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final String msg = hostActivity.getString(R.string.decimal_place_message_1);
                decimalDialogBuilder.setMessage(StringUtils.toHtml("<font color='#000000'>", msg, "</font>"));
                AlertDialog decimalDialog = decimalDialogBuilder.show();
                StringUtils.styleButtons(decimalDialog, -2, Color.BLACK, -1, Color.BLACK)
                        .setBackgroundDrawableResource(R.color.transparentWhite);
                decimalDialog.getWindow().setTitleColor(Color.BLACK);
            }
        });
        // Hides the dropdown and suggestions before opening the range dialog.
        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listView.setVisibility(View.INVISIBLE);
                hideSuggestions();
                showDataRangeDialog();
            }
        });
        infoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listView.setVisibility(View.INVISIBLE);
                hideSuggestions();
                String msg = hostActivity.getString(R.string.new2_hilight_desc);
                String analyticsMsg = hostActivity.getString(R.string.new2_format_info);
                String extraMsg = hostActivity.getString(R.string.latest2_name_value_desc1);
                String customMsg = hostActivity.getString(R.string.new2_latest_print_format_msg);
                formatDialogBuilder.setMessage(Html.fromHtml("<font color='#000000'>" + msg + "<br><br>" + analyticsMsg
                        + "<br><br>" + extraMsg + "<br><br>" + customMsg + "<br><br></font>"));
                AlertDialog insightDialog = formatDialogBuilder.show();
                StringUtils.styleButtons(insightDialog, -2, Color.BLACK, -1, Color.BLACK)
                        .setBackgroundDrawableResource(R.color.transparentWhite);
                insightDialog.getWindow().setTitleColor(Color.BLACK);
            }
        });
        tempButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listView.setVisibility(View.INVISIBLE);
                hideSuggestions();
                String msg = hostActivity.getString(R.string.new2_temp_available);
                formatDialogBuilder.setMessage(StringUtils.toHtml("<font color='#000000'>", msg, "<br><br></font>"));
                AlertDialog tempDialog = formatDialogBuilder.show();
                DisplayMetrics metrics = StringUtils.styleWindow(
                        StringUtils.styleButtons(tempDialog, -2, Color.BLACK, -1, Color.BLACK),
                        R.color.transparentWhite, tempDialog, Color.BLACK);
                getWindowManager().getDefaultDisplay().getMetrics(metrics);
                int tempWidth = metrics.widthPixels;
                int tempHeight = metrics.heightPixels;
                WindowManager.LayoutParams whatsNewLp = new WindowManager.LayoutParams();
                StringUtils.copyAttributes(tempDialog, whatsNewLp);
                whatsNewLp.width = (int) (tempWidth * 0.75F);
                whatsNewLp.height = (int) (tempHeight * 0.33F);
                tempDialog.getWindow().setAttributes(whatsNewLp);
            }
        });
        calcInfoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listView.setVisibility(View.INVISIBLE);
                hideSuggestions();
                String msg = hostActivity.getString(R.string.calculation_order1_1);
                String firstMsg = hostActivity.getString(R.string.calculation_order2);
                String secondMsg = hostActivity.getString(R.string.calculation_order3_1);
                String extraMsg = hostActivity.getString(R.string.latest_acc_wont_info);
                calcInfoDialogBuilder.setMessage(Html.fromHtml("<font color='#000000'>" + msg + "<br><br>" + firstMsg
                        + "<br><br>" + secondMsg + "<br><br>" + extraMsg + "</font>"));
                AlertDialog calcInfoDialog = calcInfoDialogBuilder.show();
                StringUtils.styleButtons(calcInfoDialog, -2, Color.BLACK, -1, Color.BLACK)
                        .setBackgroundDrawableResource(R.color.transparentWhite);
                calcInfoDialog.getWindow().setTitleColor(Color.BLACK);
            }
        });
        descButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDataIdChangeDialog();
            }
        });
        // Shows all loaded records sorted by name, in adapter mode 2; the id button shows them
        // sorted by id, in mode 1. Both pass the current record, or a new blank record when none
        // is selected, and set isSaving or isDirty so item clicks index the same array.
        nameButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v1) {
                if (listView != null) {
                    VariantRecord[] currentRecords = {new VariantRecord()};
                    if (null != currentVariant) {
                        currentRecords[0] = currentVariant;
                    }
                    if (null != variants) {
                        // Nothing opens until loadVariants has filled variants.
                        variantAdapter = new ItemListAdapter2(hostActivity, variants, currentRecords, resources, 2);
                        listView.setAdapter(null);
                        listView.setAdapter(variantAdapter);
                        resizeDropdown(variantAdapter, hostActivity);
                        listView.setVisibility(View.VISIBLE);
                        // Routes item clicks to variants and leaves select mode.
                        isSaving = true;
                        isDirty = false;
                        selectMode = false;
                    }
                }
            }
        });
        idButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v1) {
                if (listView != null) {
                    VariantRecord[] currentRecords = {new VariantRecord()};
                    if (null != currentVariant) {
                        currentRecords[0] = currentVariant;
                    }
                    if (null != allVariants) {
                        variantAdapter = new ItemListAdapter2(hostActivity, allVariants, currentRecords, resources, 1);
                        listView.setAdapter(null);
                        listView.setAdapter(variantAdapter);
                        resizeDropdown(variantAdapter, hostActivity);
                        listView.setVisibility(View.VISIBLE);
                        // Routes item clicks to allVariants and leaves select mode.
                        isSaving = false;
                        isDirty = true;
                        selectMode = false;
                    }
                }
            }
        });
        // The gallery picker opens only for an editable selected record. The result arrives in
        // onActivityResult with request code 100.
        filterButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (currentVariant != null) {
                    if (currentVariant.application != 1L && currentVariant.bizInsight != 1) {
                        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                        startActivityForResult(intent, 100);
                    }
                } else {
                    String msg = hostActivity.getString(R.string.new1_attach_image);
                    attachImageDialogBuilder.setMessage(StringUtils.toHtml("<font color='#FF0000'>", msg, "</font>"));
                    AlertDialog attachImageDialog = attachImageDialogBuilder.show();
                    DisplayMetrics metrics = StringUtils.styleWindow(
                            StringUtils.styleButtons(attachImageDialog, -2, Color.BLACK, -1, Color.BLACK),
                            R.color.transparentWhite, attachImageDialog, Color.BLACK);
                    getWindowManager().getDefaultDisplay().getMetrics(metrics);
                    int foundWidth = metrics.widthPixels;
                    int foundHeight = metrics.heightPixels;
                    WindowManager.LayoutParams attachParams = new WindowManager.LayoutParams();
                    StringUtils.copyAttributes(attachImageDialog, attachParams);
                    attachParams.width = (int) (foundWidth * 0.75F);
                    attachParams.height = (int) (foundHeight * 0.33F);
                    attachImageDialog.getWindow().setAttributes(attachParams);
                }
            }
        });
        // Creates a new record when none is selected and the name is usable, and otherwise updates
        // the selected one. When the name is empty, blank or "0", it shows a red cannot-create
        // message.
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideDropdown();
                hideSuggestions();
                // A name is usable when it is not "0", not empty and not blank; currentVariant ==
                // null picks the create branch.
                if (nameInput != null && !StringUtils.textEquals(nameInput, "0")
                        && !StringUtils.textEquals(nameInput, "") && !StringUtils.isBlank(nameInput)
                        && currentVariant == null) {
                    VariantRecord newVariant = new VariantRecord();
                    // Names are stored trimmed and upper-cased, so "tea " becomes "TEA".
                    newVariant.name = nameInput.getText().toString().trim().toUpperCase();
                    newVariant.shortDesc = StringUtils.trimmedText(codeInput);
                    newVariant.application = 0L;
                    // The equation is cleared here, so the empty-equation check further down
                    // always sets calculation to 0 for a new record. A formula can only be stored
                    // by a later update.
                    currentEquation = "";
                    // image is 1 for the image radio and 0 for text.
                    if (firstRadio.isChecked()) {
                        newVariant.image = 1L;
                    } else if (optionTwoRadio.isChecked()) {
                        newVariant.image = 0L;
                    }
                    if (!photoPath.equals("")) {
                        newVariant.imagePath = photoPath;
                    }
                    newVariant.text = StringUtils.trimmedText(amountInput);
                    if (enableCheckBox.isChecked()) {
                        newVariant.calculation = 1L;
                    } else {
                        newVariant.calculation = 0L;
                    }
                    // Bit 0x80 of formatRoundOff follows the round-off check box; masking with
                    // 0x7f clears only that bit.
                    newVariant.formatRoundOff = optionTwoCheck.isChecked() ? (newVariant.formatRoundOff | 0x80)
                            : (newVariant.formatRoundOff & 0x7f);
                    // Three "0" parts joined by StringUtils.join form the starting statement
                    // combination.
                    newVariant.stmtCombination = StringUtils.join(StringUtils.join("0", "0"), "0");
                    newVariant.calEquation = currentEquation;
                    int decimalPos = decimalSpinner.getSelectedItemPosition();
                    // Position 0 stores 10 and any other position p stores p - 1; for example,
                    // position 3 stores 2.
                    newVariant.decimalPlace = decimalPos == 0 ? 10 : decimalPos - 1;
                    newVariant.function = groupSpinner.getSelectedItemPosition();
                    // No equation, or image type, means no calculation.
                    if (currentEquation.trim().equals("")) {
                        newVariant.calculation = 0L;
                    }
                    if (firstRadio.isChecked()) {
                        newVariant.calculation = 0L;
                    }
                    BillingDatabaseHelper helper = dataHelper;
                    UsageLimits.Plan defaultPlan = UsageLimits.Plan.Default;
                    // A 0 from getMaxVariantId means no ID is available, and nothing is stored.
                    int variantId = helper.getMaxVariantId();
                    // -1 means the free plan limit is reached, 0 means nothing was stored
                    long rowId;
                    if (variantId != 0) {
                        try {
                            SQLiteDatabase writableDatabase = helper.getWritableDatabase();
                            int variantCount = helper.countUnappliedVariants(writableDatabase);
                            int businessCount = helper.countBizInsightVariants(writableDatabase);
                            // On the Default plan creation is refused once 29 unapplied variants
                            // exist, or once 8 bizInsight variants exist and the new record is
                            // also bizInsight.
                            if (UsageLimits.currentPlan == defaultPlan
                                    && (variantCount >= 29 || businessCount >= 8 && newVariant.bizInsight == 1)) {
                                rowId = -1L;
                            } else {
                                // With more than 4 calculated variants on the Default plan, the
                                // new record loses its calculation and equation.
                                if (helper.countCalculatedVariants(writableDatabase) > 4
                                        && UsageLimits.currentPlan == defaultPlan) {
                                    newVariant.calculation = 0L;
                                    newVariant.calEquation = "";
                                }
                                ContentValues values = new ContentValues();
                                // The row is keyed by the ID from getMaxVariantId, not by SQLite's
                                // row id.
                                values.put("VariantID", Integer.valueOf(variantId));
                                values.put("VariantResID", Long.valueOf(newVariant.resId));
                                values.put("VariantName", newVariant.name);
                                values.put("VarApplication", Integer.valueOf(0));
                                values.put("VarImagePathDefVal", newVariant.imagePath);
                                values.put("VarTextDefVal", newVariant.text);
                                values.put("VarImage", Long.valueOf(newVariant.image));
                                values.put("VarCalculation", Long.valueOf(newVariant.calculation));
                                values.put("VarCalEquation", newVariant.calEquation);
                                values.put("VarStmtCombination", newVariant.stmtCombination);
                                values.put("VarDeciPlace", Long.valueOf(newVariant.decimalPlace));
                                values.put("VarProductGroup", Long.valueOf(newVariant.productGroup));
                                values.put("VarFormtRoundOff", Integer.valueOf(newVariant.formatRoundOff));
                                values.put("VarFormtRoundOff1", Integer.valueOf(newVariant.formatRoundOff1));
                                values.put("VarShortDesc", newVariant.shortDesc);
                                values.put("VarFunction", Integer.valueOf(newVariant.function));
                                values.put("VarFlag", Integer.valueOf(newVariant.flag));
                                values.put("VarFormtRoundOff2", Integer.valueOf(newVariant.formatRoundOff2));
                                rowId = writableDatabase.insert("VariantTbl", null, values);
                                // A positive row id means success. The helper then records the
                                // used ID, and rowId becomes that variant ID, which the record
                                // keeps as its id. Example: ID 10005 inserted at row 12 gives the
                                // record id 10005.
                                if (rowId > 0L) {
                                    helper.updateMaxVariantId(variantId);
                                    rowId = variantId;
                                } else {
                                    rowId = 0L;
                                }
                            }
                        } catch (Exception err) {
                            rowId = 0L;
                        }
                    } else {
                        rowId = 0L;
                    }
                    // -1 shows the limit snackbar, whose action opens the subscription dialog.
                    if (rowId == -1L) {
                        String appLk = hostActivity.getString(R.string.no_of_customer_valid);
                        String upLk = hostActivity.getString(R.string.action_other_products);
                        showSnackbar(appLk, upLk);
                        return;
                    }
                    // Insert failures and caught exceptions end here without any message.
                    if (rowId == 0L) {
                        return;
                    }
                    // The new record becomes the edited one, so the next save updates it.
                    newVariant.id = rowId;
                    currentVariant = newVariant;
                    statusDialog.setTitle(hostActivity.getString(R.string.createvariant1));
                    StringBuilder builder = new StringBuilder();
                    StringUtils.appendText(hostActivity, R.string.new_variant_created1, builder, " - ");
                    String newCrList = builder.append(currentVariant.name).toString();
                    statusDialog.setMessage(StringUtils.toHtml("<font color='#000000'>", newCrList, "</font>"));
                    AlertDialog createDialog = statusDialog.show();
                    DisplayMetrics metrics = StringUtils.styleWindow(
                            StringUtils.styleButtons(createDialog, -2, Color.BLACK, -1, Color.BLACK),
                            R.color.transparentWhite, createDialog, Color.BLACK);
                    getWindowManager().getDefaultDisplay().getMetrics(metrics);
                    int createdVariantWidth = metrics.widthPixels;
                    int createdVariantHeight = metrics.heightPixels;
                    WindowManager.LayoutParams createdVariantLp = new WindowManager.LayoutParams();
                    StringUtils.copyAttributes(createDialog, createdVariantLp);
                    createdVariantLp.width = (int) (createdVariantWidth * 0.75F);
                    createdVariantLp.height = (int) (createdVariantHeight * 0.33F);
                    createDialog.getWindow().setAttributes(createdVariantLp);
                    // Reloads so the dropdowns, name maps and dependency map include the new
                    // record. Then the label switches to update wording and format is enabled.
                    loadVariants();
                    saveButton.setText(hostActivity.getString(R.string.update_and_save));
                    formatButton.setEnabled(true);
                    highlightSaveButton();
                } else {
                    if (nameInput != null && !StringUtils.textEquals(nameInput, "0")
                            && !StringUtils.textEquals(nameInput, "") && !StringUtils.isBlank(nameInput)) {
                        if (currentVariant != null) {
                            // Records with application 1 cannot be updated; a red message explains
                            // and nothing is saved.
                            if (currentVariant.application == 1L) {
                                statusDialog.setTitle(hostActivity.getString(R.string.update_variant1));
                                String variantED2 = hostActivity.getString(R.string.new2_update_delete);
                                statusDialog.setMessage(StringUtils.toHtml("<font color='#FF0000'>", variantED2, "</font>"));
                                AlertDialog resultDialog = statusDialog.show();
                                DisplayMetrics metrics = StringUtils.styleWindow(
                                        StringUtils.styleButtons(resultDialog, -2, Color.BLACK, -1, Color.BLACK),
                                        R.color.transparentWhite, resultDialog, Color.BLACK);
                                getWindowManager().getDefaultDisplay().getMetrics(metrics);
                                int confirmWidth = metrics.widthPixels;
                                int confirmHeight = metrics.heightPixels;
                                WindowManager.LayoutParams confirmLp = new WindowManager.LayoutParams();
                                StringUtils.copyAttributes(resultDialog, confirmLp);
                                confirmLp.width = (int) (confirmWidth * 0.75F);
                                confirmLp.height = (int) (confirmHeight * 0.33F);
                                resultDialog.getWindow().setAttributes(confirmLp);
                                return;
                            }
                            // bizInsight records are refused in the same way.
                            if (currentVariant.bizInsight == 1) {
                                statusDialog.setTitle(hostActivity.getString(R.string.update_variant1));
                                String variantED2 = hostActivity.getString(R.string.new2_modify_biz);
                                statusDialog.setMessage(StringUtils.toHtml("<font color='#FF0000'>", variantED2, "</font>"));
                                AlertDialog resultDialog = statusDialog.show();
                                DisplayMetrics metrics = StringUtils.styleWindow(
                                        StringUtils.styleButtons(resultDialog, -2, Color.BLACK, -1, Color.BLACK),
                                        R.color.transparentWhite, resultDialog, Color.BLACK);
                                getWindowManager().getDefaultDisplay().getMetrics(metrics);
                                int confirmWidth = metrics.widthPixels;
                                int confirmHeight = metrics.heightPixels;
                                WindowManager.LayoutParams confirmLp = new WindowManager.LayoutParams();
                                StringUtils.copyAttributes(resultDialog, confirmLp);
                                confirmLp.width = (int) (confirmWidth * 0.75F);
                                confirmLp.height = (int) (confirmHeight * 0.33F);
                                resultDialog.getWindow().setAttributes(confirmLp);
                                return;
                            }
                            // A fresh record is filled from the form. id, application, resId,
                            // image and the three format values are copied from currentVariant so
                            // they survive the update.
                            VariantRecord uRecord = new VariantRecord();
                            uRecord.name = nameInput.getText().toString().trim().toUpperCase();
                            uRecord.shortDesc = StringUtils.trimmedText(codeInput);
                            uRecord.id = currentVariant.id;
                            uRecord.application = currentVariant.application;
                            uRecord.resId = currentVariant.resId;
                            uRecord.image = currentVariant.image;
                            uRecord.formatRoundOff = currentVariant.formatRoundOff;
                            uRecord.formatRoundOff1 = currentVariant.formatRoundOff1;
                            uRecord.formatRoundOff2 = currentVariant.formatRoundOff2;
                            // The old calculation flag is passed to updateVariant together with
                            // the new record.
                            long oldCalcFlag = currentVariant.calculation;
                            if (firstRadio.isChecked()) {
                                uRecord.image = 1L;
                            } else if (optionTwoRadio.isChecked()) {
                                uRecord.image = 0L;
                            }
                            // A new photo path takes priority; otherwise the stored path stays.
                            uRecord.imagePath = !photoPath.trim().equals("") ? photoPath : currentVariant.imagePath;
                            // stmtCombination is sent as an empty string on update.
                            uRecord.stmtCombination = "";
                            if (enableCheckBox.isChecked()) {
                                uRecord.calculation = 1L;
                            } else {
                                uRecord.calculation = 0L;
                            }
                            uRecord.formatRoundOff = optionTwoCheck.isChecked() ? (uRecord.formatRoundOff | 0x80)
                                    : (uRecord.formatRoundOff & 0x7f);
                            uRecord.calEquation = currentEquation;
                            // Same spinner mapping as create: position 0 stores 10 and position p
                            // stores p - 1.
                            int decimalPos = decimalSpinner.getSelectedItemPosition();
                            if (decimalPos == 0) {
                                decimalPos = 10;
                            } else {
                                --decimalPos;
                            }
                            uRecord.decimalPlace = decimalPos;
                            uRecord.text = StringUtils.trimmedText(amountInput);
                            // Falls back to the plain formula check when the output formula is not valid
                            if ((uRecord.function = groupSpinner.getSelectedItemPosition()) == 26
                                    && isOutputFormulaValid()) {
                                Attribute savedRecord = null;
                                // Only ids of 10000 or more have stored name-value entries; the
                                // lookup runs when extraFlags points at one.
                                if (currentVariant != null && currentVariant.id >= 10000L && extraFlags != 0) {
                                    savedRecord = dataHelper.getNameValue((int) currentVariant.id, extraFlags);
                                }
                                // If the stored entry's value no longer equals the text field,
                                // zeroing extraFlags drops the link.
                                if (savedRecord != null && !savedRecord.value.trim().equals(uRecord.text.trim())) {
                                    extraFlags = 0;
                                }
                                // Packs extraFlags, flagBit1 and listSelectedMode into one value
                                uRecord.flag = (extraFlags << 1) | flagBit1;
                                // Example: extraFlags 3, flagBit1 1 and listSelectedMode 1 give
                                // (3<<1|1)=7, then 7<<1|1=15. Reading 15 back yields bit 0 = 1,
                                // bit 1 = 1 and bits 2 to 5 = 3.
                                uRecord.flag = (uRecord.flag << 1) | listSelectedMode;
                            } else {
                                // A failing formula stops the save. The validator shows its own
                                // toast for each rejection it detects.
                                if (!isFormulaValid()) {
                                    return;
                                }
                                Attribute savedRecord = null;
                                if (currentVariant != null && currentVariant.id >= 10000L && extraFlags != 0) {
                                    savedRecord = dataHelper.getNameValue((int) currentVariant.id, extraFlags);
                                }
                                if (savedRecord != null && !savedRecord.value.trim().equals(uRecord.text.trim())) {
                                    extraFlags = 0;
                                }
                                uRecord.flag = (extraFlags << 1) | flagBit1;
                                uRecord.flag = (uRecord.flag << 1) | listSelectedMode;
                            }
                            // An empty equation, or image type, clears calculation, as on create.
                            if (currentEquation.trim().equals("")) {
                                uRecord.calculation = 0L;
                            }
                            if (firstRadio.isChecked()) {
                                uRecord.calculation = 0L;
                            }
                            // 1 means updated. -1 means a plan limit, which shows the snackbar,
                            // reloads and enables format. Any other value returns without a
                            // message.
                            int uv = dataHelper.updateVariant(uRecord, oldCalcFlag);
                            if (uv != 1) {
                                if (uv == -1) {
                                    String appLk = hostActivity.getString(R.string.new2_acc_limit);
                                    String upLk = hostActivity.getString(R.string.action_other_products);
                                    showSnackbar(appLk, upLk);
                                    loadVariants();
                                    formatButton.setEnabled(true);
                                    return;
                                }
                                return;
                            }
                            statusDialog.setTitle(hostActivity.getString(R.string.update_variant1));
                            StringBuilder builder = new StringBuilder();
                            StringUtils.appendText(hostActivity, R.string.updated_variant1, builder, " ");
                            String uV1 = builder.append(uRecord.name).toString();
                            statusDialog.setMessage(StringUtils.toHtml("<font color='#000000'>", uV1, "</font>"));
                            AlertDialog updateVariantDialog = statusDialog.show();
                            DisplayMetrics metrics = StringUtils.styleWindow(
                                    StringUtils.styleButtons(updateVariantDialog, -2, Color.BLACK, -1, Color.BLACK),
                                    R.color.transparentWhite, updateVariantDialog, Color.BLACK);
                            getWindowManager().getDefaultDisplay().getMetrics(metrics);
                            int updatedVariantWidth = metrics.widthPixels;
                            int updatedVariantHeight = metrics.heightPixels;
                            WindowManager.LayoutParams updatedVariantLp = new WindowManager.LayoutParams();
                            StringUtils.copyAttributes(updateVariantDialog, updatedVariantLp);
                            updatedVariantLp.width = (int) (updatedVariantWidth * 0.75F);
                            updatedVariantLp.height = (int) (updatedVariantHeight * 0.33F);
                            updateVariantDialog.getWindow().setAttributes(updatedVariantLp);
                            loadVariants();
                            formatButton.setEnabled(true);
                            return;
                        }
                    }
                    // Reached only when the name is unusable.
                    statusDialog.setTitle(hostActivity.getString(R.string.create_update_variant1));
                    String variantED1 = hostActivity.getString(R.string.cannot_create_update_variant1);
                    statusDialog.setMessage(StringUtils.toHtml("<font color='#FF0000'>", variantED1, "</font>"));
                    AlertDialog resultDialog = statusDialog.show();
                    DisplayMetrics metrics = StringUtils.styleWindow(
                            StringUtils.styleButtons(resultDialog, -2, Color.BLACK, -1, Color.BLACK),
                            R.color.transparentWhite, resultDialog, Color.BLACK);
                    getWindowManager().getDefaultDisplay().getMetrics(metrics);
                    int confirmWidth = metrics.widthPixels;
                    int confirmHeight = metrics.heightPixels;
                    WindowManager.LayoutParams confirmLp = new WindowManager.LayoutParams();
                    StringUtils.copyAttributes(resultDialog, confirmLp);
                    confirmLp.width = (int) (confirmWidth * 0.75F);
                    confirmLp.height = (int) (confirmHeight * 0.33F);
                    resultDialog.getWindow().setAttributes(confirmLp);
                }
            }
        });
        // Works in three modes. With a selected record, it asks to confirm deleting that record.
        // With none selected, it opens the checkable list and enters selectMode. In selectMode,
        // the next press deletes the checked ids.
        secondaryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!selectMode) {
                    hideDropdown();
                    hideSuggestions();
                    if (currentVariant != null) {
                        long flg1 = currentVariant.application;
                        StringBuilder builder = new StringBuilder();
                        StringUtils.appendText(hostActivity, R.string.want_to_delete_variant1, builder, " ");
                        // Built-in records, with a non-zero application, are named by their string
                        // resource and others by name.
                        String variantNames = StringUtils.finish(builder,
                                flg1 != 0L ? hostActivity.getString((int) currentVariant.resId) : currentVariant.name,
                                "?");
                        confirmDialog.setMessage(StringUtils.toHtml("<font color='#FF0000'>", variantNames, "</font>"));
                        AlertDialog deleteDialog = confirmDialog.show();
                        StringUtils.styleButtons(deleteDialog, -2, Color.BLACK, -1, Color.BLACK)
                                .setBackgroundDrawableResource(R.color.transparentWhite);
                        // This prompt measures the display itself, but sizes the dialog the same
                        // way, 75 by 33 percent.
                        DisplayMetrics deleteDisplay = new DisplayMetrics();
                        getWindowManager().getDefaultDisplay().getMetrics(deleteDisplay);
                        int deleteWidth = deleteDisplay.widthPixels;
                        int deleteHeight = deleteDisplay.heightPixels;
                        WindowManager.LayoutParams deleteLp = new WindowManager.LayoutParams();
                        StringUtils.copyAttributes(deleteDialog, deleteLp);
                        deleteLp.width = (int) (deleteWidth * 0.75F);
                        deleteLp.height = (int) (deleteHeight * 0.33F);
                        deleteDialog.getWindow().setAttributes(deleteLp);
                    } else {
                        // A new blank record is passed as the current one, since none is selected.
                        VariantRecord[] currentRecords = {new VariantRecord()};
                        if (null != variants) {
                            listView.setAdapter(null);
                            CheckableListAdapter2 checkAdapter = new CheckableListAdapter2(hostActivity, variants,
                                    currentRecords, resources, fieldTypes, selectedFlags);
                            listView.setAdapter(checkAdapter);
                            resizeDropdown(checkAdapter, hostActivity);
                            listView.setVisibility(View.VISIBLE);
                            selectMode = true;
                            isSaving = false;
                        }
                    }
                } else {
                    try {
                        if ((null != dataHelper) && (null != fieldTypes)) {
                            // selectMode is true only while the checkable adapter set in the
                            // branch above is in the list, so the cast holds. Each selected
                            // Option's text carries a record id.
                            Option[] selected = ((CheckableListAdapter2) listView.getAdapter()).getSelectedEntries();
                            if (selected != null) {
                                if (selected.length > 0) {
                                    for (int i = 0; i < selected.length; i++) {
                                        // The text is trimmed and parsed as the id. A non-number
                                        // throws, and the empty catch ends the batch without the
                                        // reload.
                                        int vId = Integer.parseInt(selected[i].text.trim());
                                        dataHelper.deleteVariantChecked(vId);
                                    }
                                }
                            } else {
                                // A null selection from the adapter resets the database, while an
                                // empty array deletes nothing.
                                dataHelper.resetDatabase();
                            }
                        }
                        selectMode = false;
                        hideDropdown();
                        hideSuggestions();
                        loadVariants();
                    } catch (Exception err) {
                    }
                }
            }
        });
        // Only records with application 0 are deleted; built-in ones get a red refusal. In every
        // case the form is then cleared, the label returns to create wording, and the records are
        // reloaded.
        confirmDialog.setPositiveButton(getString(R.string.string_yes), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id_) {
                // The result dialogs below are shown from this same builder, so their Yes runs
                // this handler again. By then clearForm has set currentVariant to null, and it
                // returns here.
                if (currentVariant == null) {
                    return;
                }
                if (currentVariant.application == 0L) {
                    // When 0 rows are deleted, a red message is shown from this builder with its
                    // No button hidden.
                    int rowsDeleted = dataHelper.deleteVariantChecked(currentVariant.id);
                    if (rowsDeleted == 0) {
                        String variantED4 = hostActivity.getString(R.string.latest_delete_data);
                        confirmDialog.setMessage(StringUtils.toHtml("<font color='#FF0000'>", variantED4, "</font>"));
                        AlertDialog resultDialog = confirmDialog.show();
                        resultDialog.getButton(DialogInterface.BUTTON_NEGATIVE).setVisibility(View.GONE);
                        resultDialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(Color.BLACK);
                        resultDialog.getWindow().setBackgroundDrawableResource(R.color.transparentWhite);
                        DisplayMetrics deleteDisplay = new DisplayMetrics();
                        getWindowManager().getDefaultDisplay().getMetrics(deleteDisplay);
                        int deleteWidth = deleteDisplay.widthPixels;
                        int deleteHeight = deleteDisplay.heightPixels;
                        WindowManager.LayoutParams deleteLp = new WindowManager.LayoutParams();
                        StringUtils.copyAttributes(resultDialog, deleteLp);
                        deleteLp.width = (int) (deleteWidth * 0.75F);
                        deleteLp.height = (int) (deleteHeight * 0.33F);
                        resultDialog.getWindow().setAttributes(deleteLp);
                    }
                } else {
                    String variantED3 = hostActivity.getString(R.string.new2_update_delete);
                    confirmDialog.setMessage(StringUtils.toHtml("<font color='#FF0000'>", variantED3, "</font>"));
                    AlertDialog resultDialog = confirmDialog.show();
                    resultDialog.getButton(DialogInterface.BUTTON_NEGATIVE).setVisibility(View.GONE);
                    resultDialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(Color.BLACK);
                    resultDialog.getWindow().setBackgroundDrawableResource(R.color.transparentWhite);
                    DisplayMetrics deleteDisplay = new DisplayMetrics();
                    getWindowManager().getDefaultDisplay().getMetrics(deleteDisplay);
                    int deleteWidth = deleteDisplay.widthPixels;
                    int deleteHeight = deleteDisplay.heightPixels;
                    WindowManager.LayoutParams deleteLp = new WindowManager.LayoutParams();
                    StringUtils.copyAttributes(resultDialog, deleteLp);
                    deleteLp.width = (int) (deleteWidth * 0.75F);
                    deleteLp.height = (int) (deleteHeight * 0.33F);
                    resultDialog.getWindow().setAttributes(deleteLp);
                }
                clearForm();
                saveButton.setText(hostActivity.getString(R.string.create_and_save));
                // After clearForm all three fields are empty, so this call stashes nothing and
                // only hides the lists.
                saveFormState();
                loadVariants();
            }
        });
        confirmDialog.setNegativeButton(getString(R.string.string_no), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id_) {
                dialog.cancel();
            }
        });
        // Fills the form from the clicked record unless selectMode is on. In either mode it then
        // shows a toast when currentVariant's id is 8, 21, 26, 27 or 29.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (!selectMode) {
                    hideDropdown();
                    hideSuggestions();
                    saveButton.setText(hostActivity.getString(R.string.update_and_save));
                    highlightSaveButton();
                    VariantRecord selRecord = null;
                    // The position indexes whichever array built the open dropdown, as marked by
                    // isSaving or isDirty.
                    if (isSaving) {
                        selRecord = variants[position];
                    } else if (isDirty) {
                        selRecord = allVariants[position];
                    }
                    currentVariant = selRecord;
                    // Built-in records show their string resource as the name.
                    if (selRecord.application != 0L) {
                        nameInput.setText(hostActivity.getString((int) selRecord.resId));
                    } else {
                        nameInput.setText(selRecord.name);
                    }
                    valueInput.setText(StringUtils.newBuilder("").append(selRecord.id).toString());
                    codeInput.setText(StringUtils.newBuilder("").append(selRecord.shortDesc).toString());
                    // Image records show the picker and image info and hide the text field, list
                    // buttons and header image; text records do the reverse.
                    if (selRecord.image == 1L) {
                        group.check(R.id.radioButtonImage);
                        amountInput.setVisibility(View.INVISIBLE);
                        filterButton.setVisibility(View.VISIBLE);
                        imageButton.setVisibility(View.VISIBLE);
                        listButton.setVisibility(View.INVISIBLE);
                        headerImage.setVisibility(View.INVISIBLE);
                    } else if (selRecord.image == 0L) {
                        group.check(R.id.radioButtonText);
                        filterButton.setVisibility(View.INVISIBLE);
                        amountInput.setVisibility(View.VISIBLE);
                        imageButton.setVisibility(View.INVISIBLE);
                        listButton.setVisibility(View.VISIBLE);
                        headerImage.setVisibility(View.VISIBLE);
                    }
                    long chk = selRecord.calculation;
                    CheckBox cb = enableCheckBox;
                    if (chk == 1L) {
                        cb.setChecked(true);
                    } else {
                        cb.setChecked(false);
                    }
                    if ((selRecord.formatRoundOff & 0x80) == 0) {
                        optionTwoCheck.setChecked(false);
                    } else {
                        optionTwoCheck.setChecked(true);
                    }
                    // Reverses the save mapping: a stored 10 shows position 0 and a stored d shows
                    // d + 1, so 2 decimal places shows position 3.
                    if ((int) selRecord.decimalPlace == 10) {
                        decimalIndex = 0;
                    } else {
                        decimalIndex = (int) selRecord.decimalPlace;
                        decimalIndex += 1;
                    }
                    decimalSpinner.setSelection(decimalIndex);
                    // Shows the stored image on the picker button and keeps its path for the next
                    // save.
                    File file = new File(selRecord.imagePath);
                    filterButton.setImageURI(Uri.fromFile(file));
                    photoPath = selRecord.imagePath;
                    amountInput.setText(selRecord.text);
                    // Function 26 formulas are shown with the extended names and others with the
                    // plain names. The raw equation with @ids stays in currentEquation.
                    if (selRecord.function == 26) {
                        calculationEdit.setText(Calculator.substituteReferences(selRecord.calEquation, extendedFormulaNames));
                    } else {
                        calculationEdit.setText(Calculator.substituteReferences(selRecord.calEquation, formulaNames));
                    }
                    currentEquation = selRecord.calEquation;
                    groupSpinnerIndex = selRecord.function;
                    // Unpacks the flag: bit 0 to listSelectedMode, bit 1 to flagBit1 and bits 2 to
                    // 5 to extraFlags.
                    listSelectedMode = selRecord.flag & 0x01;
                    flagBit1 = (selRecord.flag >> 1) & 0x01;
                    extraFlags = (selRecord.flag >> 2) & 0x0F;
                    groupSpinner.setSelection(groupSpinnerIndex);
                    formatButton.setEnabled(true);
                    // Drawables are looked up by name; list_sel marks list mode as on.
                    int checkedImageRes = listSelectedMode != 0
                            ? getResources().getIdentifier("drawable/list_sel", null, getPackageName())
                            : getResources().getIdentifier("drawable/list", null, getPackageName());
                    Drawable checkedDrawable = getResources().getDrawable(checkedImageRes);
                    headerImage.setImageDrawable(checkedDrawable);
                }
                if (currentVariant != null) {
                    if ((currentVariant.id == 8) || (currentVariant.id == 21)
                            || (currentVariant.id == 26) || (currentVariant.id == 27)
                            || (currentVariant.id == 29)) {
                        showToast(hostActivity.getString(R.string.no_more_in_use_appli_data), hostActivity);
                    }
                }
            }
        });
        // Text radio: shows the text field and list buttons and hides the picker and image info.
        // The image radio below does the reverse.
        optionTwoRadio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                amountInput.setVisibility(View.VISIBLE);
                filterButton.setVisibility(View.INVISIBLE);
                imageButton.setVisibility(View.INVISIBLE);
                listButton.setVisibility(View.VISIBLE);
                headerImage.setVisibility(View.VISIBLE);
            }
        });
        firstRadio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                amountInput.setVisibility(View.INVISIBLE);
                filterButton.setVisibility(View.VISIBLE);
                imageButton.setVisibility(View.VISIBLE);
                listButton.setVisibility(View.INVISIBLE);
                headerImage.setVisibility(View.INVISIBLE);
            }
        });
        // The footer holds a RecordType index and the subtitle an id. Only Variant results fill
        // the form, and only when getVariantById returns exactly one record. The filling mirrors
        // the dropdown handler.
        searchListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Caption item = (Caption) parent.getAdapter().getItem(position);
                hideDropdown();
                hideSuggestions();
                // The parsed footer indexes RecordType.values(), so it must lie within the enum's
                // range.
                if (AppConstants.RecordType.values()[StringUtils.parseIndex(item.footer)]
                        == AppConstants.RecordType.Variant) {
                    // The subtitle is trimmed before parsing; a non-number throws from
                    // Integer.valueOf.
                    List<VariantRecord> varList = dataHelper.getVariantById(Integer.valueOf(item.subtitle.trim()));
                    if (varList != null && varList.size() == 1) {
                        saveButton.setText(hostActivity.getString(R.string.update_and_save));
                        highlightSaveButton();
                        VariantRecord selRecord = varList.get(0);
                        currentVariant = selRecord;
                        if (selRecord.application != 0L) {
                            nameInput.setText(hostActivity.getString((int) selRecord.resId));
                        } else {
                            nameInput.setText(selRecord.name);
                        }
                        valueInput.setText(StringUtils.newBuilder("").append(selRecord.id).toString());
                        codeInput.setText(StringUtils.newBuilder("").append(selRecord.shortDesc).toString());
                        if (selRecord.image == 1L) {
                            group.check(R.id.radioButtonImage);
                            amountInput.setVisibility(View.INVISIBLE);
                            filterButton.setVisibility(View.VISIBLE);
                            imageButton.setVisibility(View.VISIBLE);
                            listButton.setVisibility(View.INVISIBLE);
                            headerImage.setVisibility(View.INVISIBLE);
                        } else if (selRecord.image == 0L) {
                            group.check(R.id.radioButtonText);
                            filterButton.setVisibility(View.INVISIBLE);
                            amountInput.setVisibility(View.VISIBLE);
                            imageButton.setVisibility(View.INVISIBLE);
                            listButton.setVisibility(View.VISIBLE);
                            headerImage.setVisibility(View.VISIBLE);
                        }
                        long chk = selRecord.calculation;
                        CheckBox cb = enableCheckBox;
                        if (chk == 1L) {
                            cb.setChecked(true);
                        } else {
                            cb.setChecked(false);
                        }
                        if ((selRecord.formatRoundOff & 0x80) == 0) {
                            optionTwoCheck.setChecked(false);
                        } else {
                            optionTwoCheck.setChecked(true);
                        }
                        if ((int) selRecord.decimalPlace == 10) {
                            decimalIndex = 0;
                        } else {
                            decimalIndex = (int) selRecord.decimalPlace;
                            decimalIndex += 1;
                        }
                        decimalSpinner.setSelection(decimalIndex);
                        File file = new File(selRecord.imagePath);
                        filterButton.setImageURI(Uri.fromFile(file));
                        photoPath = selRecord.imagePath;
                        amountInput.setText(selRecord.text);
                        if (selRecord.function == 26) {
                            calculationEdit.setText(Calculator.substituteReferences(selRecord.calEquation, extendedFormulaNames));
                        } else {
                            calculationEdit.setText(Calculator.substituteReferences(selRecord.calEquation, formulaNames));
                        }
                        currentEquation = selRecord.calEquation;
                        groupSpinnerIndex = selRecord.function;
                        listSelectedMode = selRecord.flag & 0x01;
                        flagBit1 = (selRecord.flag >> 1) & 0x01;
                        extraFlags = (selRecord.flag >> 2) & 0x0F;
                        groupSpinner.setSelection(groupSpinnerIndex);
                        formatButton.setEnabled(true);
                        int checkedImageRes = listSelectedMode != 0
                                ? getResources().getIdentifier("drawable/list_sel", null, getPackageName())
                                : getResources().getIdentifier("drawable/list", null, getPackageName());
                        Drawable checkedDrawable = getResources().getDrawable(checkedImageRes);
                        headerImage.setImageDrawable(checkedDrawable);
                    }
                    if (currentVariant != null) {
                        if ((currentVariant.id == 8) || (currentVariant.id == 21)
                                || (currentVariant.id == 26) || (currentVariant.id == 27)
                                || (currentVariant.id == 29)) {
                            showToast(hostActivity.getString(R.string.no_more_in_use_appli_data), hostActivity);
                        }
                    }
                }
            }
        });
        // Folder creation runs in the background, and a failure shows the folder dialog.
        ActivityReloadTask reloadTask = new ActivityReloadTask();
        reloadTask.activity = hostActivity;
        reloadTask.execute(new String[]{""});
        // Devices listed here get the subscription plan
        String adId = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
        // Each entry is compared with this device's ANDROID_ID, both upper-cased and trimmed.
        String[] deviceIds = {"DEVICE_ID_1", "DEVICE_ID_2", "XXX",
                "XXX", "XXX", "XXX", "XXX",
                "XXX", "XXX", "XXX", "XXX",
                "XXX", "XXX", "XXX", "XXX",
                "XXX"};
        // Null or non-matching entries move to the next index. A match sets the Subscription plan
        // and stops, and an exception, for example from a null ANDROID_ID, also stops. With no
        // match, the loop ends after all 16 entries.
        int i = 0;
        while (i < 16) {
            try {
                if (deviceIds[i] == null
                        || !adId.toUpperCase().trim().equals(deviceIds[i].toUpperCase().trim())) {
                    i++;
                    continue;
                }
                UsageLimits.currentPlan = UsageLimits.Plan.Subscription;
            } catch (Exception eq) {
            }
            break;
        }
    }

	/* (non-Javadoc)
	 * @see android.app.Activity#onOptionsItemSelected(android.view.MenuItem)
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		// Every menu choice first closes the dropdown and suggestions.
		listView.setVisibility(View.INVISIBLE);
		hideSuggestions();
		// Handle item selection
		switch (item.getItemId()) {
		case R.id.Invoice: {
			Intent intent2 = new Intent(this, InvoiceActivity.class);
			startActivity(intent2);
			return true;
		}
		// The estimate and payment receipt items only show a no-longer-in-use toast and defer to
		// the superclass.
		case R.id.EstimateBill: {
			Toast.makeText(
					VariantActivity.this,
					hostActivity.getString(R.string.no_more_in_use),
					Toast.LENGTH_LONG).show();
			return (super.onOptionsItemSelected(item));
		}
		case R.id.Service: {
			Intent intent2 = new Intent(this, ServiceActivity.class);
			startActivity(intent2);
			return true;
		}
		case R.id.PaymentReceipt: {
			Toast.makeText(
					VariantActivity.this,
					hostActivity.getString(R.string.no_more_in_use),
					Toast.LENGTH_LONG).show();
			return (super.onOptionsItemSelected(item));
		}
		case R.id.Intimate: {
			Intent intent2 = new Intent(this, ContactActivity.class);
			startActivity(intent2);
			return true;
		}
		case R.id.NewCustomer: {
			Intent intent2 = new Intent(this, NewCustomerActivity.class);
			startActivity(intent2);
			return true;
		}
		case R.id.Template: {
			Intent intent2 = new Intent(hostActivity, PreTemplateActivity.class);
			startActivity(intent2);
			return true;
		}
		case R.id.Note: {
			Intent intent3 = new Intent(this, NoteActivity.class);
			startActivity(intent3);
			return true;
		}
		case R.id.Variants: {
			// Starts another instance of this screen; onCreateOptionsMenu disables this item.
			Intent intent2 = new Intent(this, VariantActivity.class);
			startActivity(intent2);
			return true;
		}
		case R.id.Products: {
			Intent intent2 = new Intent(this, ProductActivity.class);
			startActivity(intent2);
			return true;
		}
		case R.id.Databasket: {
			Intent intent2 = new Intent(this, DataBasketActivity.class);
			startActivity(intent2);
			return true;
		}
		case R.id.Insight: {
			Intent intent2 = new Intent(this, BusinessInsightActivity.class);
			startActivity(intent2);
			return true;
		}
		case R.id.InsightAcc: {
			Intent intent2 = new Intent(this, BizAccountingActivity.class);
			startActivity(intent2);
			return true;
		}
		case R.id.Statement: {
			Intent intent2 = new Intent(this, StatementActivity.class);
			startActivity(intent2);
			return true;
		}

		case R.id.DeviceID: {
			showAndroidIdDialog();
			return true;
		}

		// Opens the system search through onSearchRequested.
		case R.id.search:
			onSearchRequested();
			return true;
		default:
			return super.onOptionsItemSelected(item);
		}
	}

	/**
	 * A shake is two readings that each change the axis sum by more than 8 from the last counted
	 * reading, less than 200 ms apart and within 400 ms of the first. Detection only runs while a
	 * list or the drawer is open or a stash exists.
	 */
	@Override
	public void onSensorChanged(SensorEvent event) {
		/**
		 * A shake closes the open drawer and lists, or else restores the form
		 * state kept by saveFormState()
		 */

		boolean bDrawerOpen = false;
		boolean bVariantListOpen = false;
		boolean bVariantSearchListOpen = false;

		bDrawerOpen = drawerLayout.isDrawerOpen(Gravity.START);
		bVariantListOpen = (listView
				.getVisibility() == View.VISIBLE);
		bVariantSearchListOpen = (searchListView
				.getVisibility() == View.VISIBLE);

		// Readings are ignored while nothing is open and nothing is stashed.
		if (!bVariantListOpen && !bVariantSearchListOpen && !bDrawerOpen
				&& !bDirtyScreen) {
			return;
		}
		float x = event.values[0];
		float y = event.values[1];
		float z = event.values[2];

		// Only the total change of the three axes matters, so opposite changes on two axes cancel.
		// After a reset the baseline is zero, so the first reading is compared with 0.
		float changedForce = x + y + z - accelX - accelY - accelZ;
		if (Math.abs(changedForce) > 8.0F) {
			long ticks = System.currentTimeMillis();
			// The first spike also sets lastSensorTime, so its delay is 0 and it always counts.
			if (firstShakeTime == 0) {
				firstShakeTime = lastSensorTime = ticks;
			}
			long delay = ticks - lastSensorTime;
			// A spike 200 ms or more after the previous counted one skips this block and goes to
			// the reset below.
			if (delay < 200) {
				lastSensorTime = ticks;
				++shakeCount;
				accelX = x;
				accelY = y;
				accelZ = z;
				// Example: spikes at 1000 and 1150 ms give a count of 2 within 150 ms of the
				// first, so the action runs. A second spike at 1250 ms arrives 250 ms after the
				// first and resets instead.
				if (shakeCount < 2 || ticks - firstShakeTime >= 400) {
					return;
				}
				// An open drawer or list takes priority: the shake only closes it, and the stash
				// stays for a later shake.
				if (bVariantListOpen || bVariantSearchListOpen
						|| bDrawerOpen) {
					if (bDrawerOpen) {
						drawerLayout.closeDrawer(GravityCompat.START);
					}
					if (bVariantListOpen || bVariantSearchListOpen) {
						hideDropdown();
						hideSuggestions();
					}
				} else {
					// Restores every value saveFormState stashed, then clears bDirtyScreen, so
					// further shakes do nothing until the next stash.
					if (bDirtyScreen) {
						photoPath = _prefPhotoPath;
						amountInput.setText(_prefPrint);
						calculationEdit.setText(_prefToTime);
						if (_bPrintRb) {
							firstRadio.setChecked(true);
						} else {
							optionTwoRadio.setChecked(true);
						}
						if (_bSelectAllRb) {
							enableCheckBox.setChecked(true);
						} else {
							enableCheckBox.setChecked(false);
						}
						if (_bExportRb) {
							optionTwoCheck.setChecked(true);
						} else {
							optionTwoCheck.setChecked(false);
						}
						if (_bImportRb) {
							formatButton.setEnabled(true);
						} else {
							formatButton.setEnabled(false);
						}

						// The image is reloaded only when a path was stashed.
						if (!photoPath.isEmpty() && !photoPath.equals("")) {
							File f = new File((photoPath));
							filterButton.setImageURI(Uri.fromFile(f));
						}

						nameInput.setText(_prefName);
						valueInput.setText(_prefFormula);
						codeInput.setText(_prefCode);
						// The label and currentVariant come back together, so an update stash
						// resumes update mode.
						saveButton.setText(_btnCreate_);
						currentVariant = _editVariant;
						decimalIndex = _fakeDecimal;
						decimalSpinner.setSelection(decimalIndex);
						groupSpinnerIndex = _fakeGrouping;
						groupSpinner.setSelection(groupSpinnerIndex);
						// Applies the stashed highlight state once.
						if (_savedTextBtn==1) {
							highlightSaveButton();
						} else if (_savedTextBtn==2) {
							resetSaveButton();
						}

						_savedTextBtn = 0;
						listSelectedMode = _savedListMode;
						flagBit1 = _savedSelectedIndex;
						extraFlags = _savedSelectedSubIndex;

						// Picks the drawable for the restored list mode, as the item click
						// handlers do.
						int resIDImage = 0;
						if(listSelectedMode==1)
							resIDImage = getResources().getIdentifier(
								"drawable/list_sel", null,
								getPackageName());
							else
								resIDImage = getResources().getIdentifier(
										"drawable/list", null,
										getPackageName());
						Drawable buttonImage_ = getResources()
								.getDrawable(resIDImage);
						headerImage.setImageDrawable(buttonImage_);

						hideDropdown();
						hideSuggestions();
						bDirtyScreen = false;

					}
				}
			}
			// Every spike that reaches this point, acted on or rejected for delay, resets the
			// attempt and the baseline.
			firstShakeTime = 0;
			shakeCount = 0;
			lastSensorTime = 0;
			accelX = 0;
			accelY = 0;
			accelZ = 0;
		}
	}

	/**
	 * Shows the snackbar notification.
	 * 
	 * @param strMessage            the str message
	 * @param strAction            the str action
	 */
	public void showSnackbar(final String strMessage, final String strAction){
		// Nothing is shown until snackbarAnchor has been set.
		if(snackbarAnchor != null){
			// Long snackbar on the content view. Its text view allows up to 12 lines, and its
			// action opens the subscription dialog.
			Snackbar sb = Snackbar.make(snackbarAnchor, strMessage, Snackbar.LENGTH_LONG);
			
			TextView tv = (TextView)sb.getView().findViewById(R.id.snackbar_text);
			tv.setMaxLines(12);
			
			sb.setAction(strAction, new View.OnClickListener() {
				
				public void onClick(View v) {
		
					showSubscriptionDialog();
				}
			});
			sb.setActionTextColor(getResources().getColor(R.color.pure_yellow));
			sb.show();
		}
	}

	/**
	 * Shows the variant record list.
	 */
	public void loadVariants() {

		// a trick to force reloading the activity.
		if ((AppConstants.currentIndex & (1 << activityIndex)) != 0) {
			// When this instance's bit is set in AppConstants.currentIndex, it is flipped off, the
			// index is left in noSelection for the next onCreate, and the activity restarts with
			// the same intent. Example: activityIndex 2 tests bit value 4. The rest of the method
			// still runs on this instance.
			AppConstants.currentIndex = AppConstants.currentIndex
					^ (1 << activityIndex);
			AppConstants.noSelection = activityIndex;
			Intent intent = getIntent();
			finish();
			startActivity(intent);
		}

		// Save stays disabled on the Subscription1 plan.
		if (UsageLimits.currentPlan == UsageLimits.Plan.Subscription1){
			saveButton.setEnabled(false);
		} else {
			saveButton.setEnabled(true);
		}
			
		// NOTE: create the array based on which formula are available (note that formula with code!=0 will be filtered
		// out for service, and the opposite for invoice)		

		variants = null;
		// Arrays are dropped first, so if there is no helper or no list they stay null and the
		// dropdown buttons do nothing.
		allVariants = null;
		fieldTypes = null;
		selectedFlags = null;

		List<VariantRecord> _formItems1 = new ArrayList<VariantRecord>();
		List<VariantRecord> _formItems2 = new ArrayList<VariantRecord>();


		// Both name maps are rebuilt from scratch below.
		if (formulaNames != null)
			formulaNames.clear();
		
		
		if (extendedFormulaNames != null)
			extendedFormulaNames.clear();

		if(dataHelper!=null)
			variantList = dataHelper.loadVariants(null);

		if (variantList != null) {
			fieldTypes = new Option[variantList.size()];
			// One flag slot more than the record count; the write after the loop fills it.
			selectedFlags = new boolean[variantList.size() + 1];
		}

		if (variantList != null) {
			// toArray fills the given arrays, which have exactly the list's size.
			variants  = new VariantRecord[variantList.size()];
			variants = variantList.toArray(variants);
			allVariants  = new VariantRecord[variantList.size()];
			allVariants = variantList.toArray(allVariants);

			int i;
			// Splits text records between the two formula pickers by application, fills each
			// Option and flag, and collects formula references. Image records go into neither
			// picker.
			for (i=0; i < variantList.size(); i++) {
				// records with disabled == 1 are left out of both lists
				if (variantList.get(i).application == 0){
					if (!(variantList.get(i).image == 1))
						_formItems1.add(variantList.get(i));
				}
				
				if (variantList.get(i).application != 0){
					if (!(variantList.get(i).image == 1))
						_formItems2.add(variantList.get(i));
				}
				
				fieldTypes[i] = new Option();
				// variants is still in list order here, before the sort below, so index i matches
				// variantList.
				fieldTypes[i].code = (int) variants[i].application;
				fieldTypes[i].text = "0" ;
				selectedFlags[i] = false;

				// Records without an equation add nothing to dependencyMap.
				if (variants[i].calEquation.trim().isEmpty() || variants[i].calEquation.trim().equals(""))
					continue;

				// collect the ids referenced as @<number> in the formula
				ArrayList<Integer> formulaDepend = new ArrayList<Integer>();
				String temp = variants[i].calEquation;

				// Finds each @ and collects the digits right after it. Example: "@12+@7*2" gives
				// 12 and 7, while "@x" gives nothing.
				int locat1 = temp.indexOf("@");
				while (locat1 >= 0) {

					locat1++;
					String f = "";
					for (int u = locat1; u < temp.length(); u++) {
						if (temp.charAt(u) >= '0' && temp.charAt(u) <= '9')
							f += temp.charAt(u);
						else
							break;
					}

					if (!f.trim().isEmpty() && !f.trim().equals(""))
						try {
							formulaDepend.add(Integer.parseInt(f));
						} catch (Exception e) {
						}
					// The next search starts after the digits just read.
					locat1 = temp.indexOf("@", locat1);
				}

				// Only formulas with at least one reference get an entry, keyed by the record id.
				if (formulaDepend.size() > 0)
					dependencyMap.put((int) variants[i].id,
							formulaDepend);
			}
			
			// After the loop i equals the list size, which is the extra slot.
			selectedFlags[i] = false;
		}

		if(variants!=null)
		Arrays.sort(variants, new Comparator<VariantRecord>() {
			
				// Sorts by shown name with String.compareTo, so upper-case names sort before
				// lower-case ones.
				public int compare(VariantRecord arg0, VariantRecord arg1) {
					String a = (arg0.application != 0) ? hostActivity.getString((int) arg0.resId) : arg0.name;
					String b = (arg1.application != 0) ? hostActivity.getString((int) arg1.resId) : arg1.name;
					return a.compareTo(b);
				}
			});

		// Slot 0 of each picker is a label token with value "0" and kind 0, set before the
		// records.
		formItems = new Token[_formItems1.size()+1];
		filteredItems = new Token[_formItems2.size()+1];
		formItems[0] = new Token();
		formItems[0].value = "0";
		formItems[0].kind = 0;
		for (int i = 1; i <_formItems1.size()+1 ; i++) {
			formItems[i] = new Token();

			VariantRecord v = _formItems1.get(i-1);
			if (v.application != 0) {

				// Each entry reads name(id) and its kind is the id; for example, TEA with id 10003
				// reads "TEA(10003)". formulaNames gets the id and name.
				formItems[i].value = getResources().getString((int)v.resId) + "(" + v.id + ")";
				formItems[i].kind = (int) v.id;
				formulaNames.put(formItems[i].kind, getResources().getString((int)v.resId));

			} else {				
				formItems[i].value = v.name + "(" + v.id + ")";
				formItems[i].kind = (int) v.id;
				formulaNames.put(formItems[i].kind, v.name);				
			}				
		}
		
		filteredItems[0] = new Token();
		filteredItems[0].value = "0";
		filteredItems[0].kind = 0;
		for (int j = 1; j <_formItems2.size()+1 ; j++) {
			filteredItems[j] = new Token();

			VariantRecord v2 = _formItems2.get(j-1);
			// Only records with a non-zero application are in _formItems2, so each one gets its
			// resource name.
			if (v2.application != 0) {

				filteredItems[j].value = getResources().getString((int)v2.resId) + "(" + v2.id + ")";
				filteredItems[j].kind = (int) v2.id;
				extendedFormulaNames.put(filteredItems[j].kind, getResources().getString((int)v2.resId));
			}
		}

		
		// Sorting from index 1 keeps the label token first.
		if(formItems!=null)
		Arrays.sort(formItems, 1, formItems.length, new Comparator<Token>() {
			
				public int compare(Token arg0, Token arg1) {
					String a = arg0.value;
					String b = arg1.value;
					return a.compareTo(b);
				}
			});
		
		if(formItems!=null && formItems[0]!=null) {
			// The placeholder token stays at index 0, out of the sort, and gets this label.
			formItems[0].value = getString (R.string.variants_text1) + " - " +
					getString (R.string.variants_text1) + " - " +
					getString (R.string.variants_text1);
		}
		
		if(filteredItems!=null)
			Arrays.sort(filteredItems, 1, filteredItems.length, new Comparator<Token>() {
				
					public int compare(Token arg0, Token arg1) {
						String a = arg0.value;
						String b = arg1.value;
						return a.compareTo(b);
					}
				});
			
		if(filteredItems!=null && filteredItems[0]!=null) {
			filteredItems[0].value = getString (R.string.variants_text1) + " - " +
					getString (R.string.variants_text1) + " - " +
					getString (R.string.variants_text1);
		}
			

		// Sorted by ascending id for the id dropdown.
		if(allVariants!=null)
		Arrays.sort(allVariants, new Comparator<VariantRecord>() {
		
			public int compare(VariantRecord arg0, VariantRecord arg1) {
				long a = arg0.id;
				long b = arg1.id;
				// Compares with < and == instead of subtracting, so ids far apart cannot overflow
				// the int result.
				return (int) ((a < b) ? -1 : ((a == b) ? 0 : 1));
			}
		});

		// fill the adapter's list
		
		if(formItems!=null)
		AppConstants.serviceDialog = new OptionSpinnerAdapter(this,
				R.layout.spinner_item_rect_feature, formItems);
		
		// Both adapters replace the ones stored in the static AppConstants fields serviceDialog
		// and invoiceDialog.
		if(filteredItems!=null)
			AppConstants.invoiceDialog = new OptionSpinnerAdapter(this,
					R.layout.spinner_item_rect_feature, filteredItems);

		// Each reload also starts a DatabaseInitTask to refill the search store.
		DatabaseInitTask loadingTask = new DatabaseInitTask();
		loadingTask.execute("");
		return;
	}

	/**
	 * Highlights the "create" button.
	 */
	public void highlightSaveButton(){
		
		// Red text marks the button; _fakeTextBtn records state 1 for the stash.
		saveButton.setTextColor(ColorStateList.valueOf(getResources().getColor(R.color.coolestRed1)));
		_fakeTextBtn = 1;		
	}

	/**
	 * Resets the "create" button highlighting.
	 */
	public void resetSaveButton(){
		// White text clears the mark; _fakeTextBtn records state 2.
		saveButton.setTextColor(ColorStateList.valueOf(Color.WHITE));
		_fakeTextBtn = 2;
	}
	
	/**
	 * Keeps the current form state when any of name, formula or code is filled in, then clears the form.
	 */
	public void saveFormState(){
		// Bit 1 is the name, 2 the id field and 4 the code. Any non-empty, non-blank field
		// triggers the stash.
		long variantMask = 0;
		
		variantMask = !(StringUtils.textEquals(nameInput,"")) && !(StringUtils.isBlank(nameInput)) ? 1L : 0L;
		variantMask |= !(StringUtils.textEquals(valueInput,""))  && !(StringUtils.isBlank(valueInput)) ? 2L : 0L;
		variantMask |= !(StringUtils.textEquals(codeInput,""))  && !(StringUtils.isBlank(codeInput)) ? 4L : 0L;

		if (variantMask != 0){
			_prefName = StringUtils.textOf(nameInput);
			_prefFormula = StringUtils.textOf(valueInput);
			_prefCode = StringUtils.textOf(codeInput);
			// The label is stashed so a restore brings back create or update wording.
			_btnCreate_ = saveButton.getText().toString().trim();
			saveButton.getCurrentTextColor();
			_prefPhotoPath  = photoPath;
			_prefPrint = StringUtils.textOf(amountInput);
			_prefToTime = StringUtils.textOf(calculationEdit);
			
			if (firstRadio.isChecked()==true) 
				_bPrintRb = true;
			else 
				_bPrintRb = false;
			
			if (enableCheckBox.isChecked()==true) 
				_bSelectAllRb = true;
			else 
				_bSelectAllRb = false;
			
			if (optionTwoCheck.isChecked()==true) 
				_bExportRb = true;
			else 
				_bExportRb = false;			
			
			if (formatButton.isEnabled()==true) 
				_bImportRb = true;
			else 
				_bImportRb = false;	
			
			_fakeDecimal = decimalIndex;
			// The highlight state is captured before highlightSaveButton below changes it to 1.
			_savedTextBtn = _fakeTextBtn;
			_fakeGrouping = groupSpinnerIndex;
			_editVariant = currentVariant;
			_savedListMode = listSelectedMode;
			_savedSelectedIndex = flagBit1;
			_savedSelectedSubIndex = extraFlags;
					
			// Clearing after the copy leaves an empty form in create mode.
			clearForm();
			// Marks that a stash exists, so the next qualifying shake restores it.
			bDirtyScreen = true;
			saveButton.setText(getString(R.string.create_and_save));			
			highlightSaveButton();	
			
		}

		// Lists are hidden whether or not anything was stashed.
		hideDropdown();
		hideSuggestions();

	}

	/**
	 * Gets the file path of the given content Uri.
	 * 
	 * @param uri            the Uri to query.
	 * @return the string
	 */
	public String getPathFromUri(Uri uri) {
		// Looks up the file path behind a content URI through the MediaStore DATA column.
		String proj[] = { MediaStore.Images.Media.DATA };
		Cursor cursor = managedQuery(uri, proj, null, null, null);
		int column_index = cursor
				.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
		// With no row, getString throws; ImageImportTask catches it, and photoPath stays empty.
		cursor.moveToFirst();
		return cursor.getString(column_index);
	}

	/**
	 * Clears the entire form.
	 */
	public void clearForm() {

		// Returns the form to create defaults: empty fields, text radio, unchecked boxes, disabled
		// format button, no image, spinners at 0, no current record and zero flag bits. The save
		// button label is left to the caller.
		nameInput.setText("");
		valueInput.setText("");
		codeInput.setText("");
		amountInput.setText("");
		calculationEdit.setText("");
		
		photoPath = "";
		optionTwoRadio.setChecked(true);
		enableCheckBox.setChecked(false);
		optionTwoCheck.setChecked(false);	
		formatButton.setEnabled(false);
		
		filterButton.setImageURI(null);	
		
		decimalSpinner.setSelection(0);
		groupSpinner.setSelection(0);
		
		// Clearing currentVariant is what sends the next save into its create branch.
		currentVariant = null;	
		listSelectedMode = 0;
		flagBit1 = 0;
		extraFlags = 0;

		int resIDImage = getResources().getIdentifier(
				"drawable/list", null,
				getPackageName());
		Drawable buttonImage_ = getResources()
				.getDrawable(resIDImage);		
		headerImage.setImageDrawable(buttonImage_);


	}

	/**
	 * Resizes the dropdown list to fit its items, up to a maximum height.
	 * 
	 * @param listAdapter            the list adapter
	 */
	public void resizeDropdown(BaseAdapter listAdapter, Context context) {
		// Example: if dp2px gives 500 pixels for 250 dp and items measure 120 pixels, the loop
		// stops after five items at 600, and the list is set to 500. Three items total 360, and
		// the list wraps its content.
		int totalHeight = 0;
		for (int ctr = 0; ctr < listAdapter.getCount(); ctr++) {
			// Each row view is built fresh with no convertView, so the cost is one getView per row
			// up to the cap.
			View listItem = listAdapter.getView(ctr, null, this.listView);
			listItem.measure(0, 0);
			totalHeight += listItem.getMeasuredHeight();
			// Stops measuring once the items reach 250 dp converted to pixels, the capped
			// height, while shorter lists wrap their content.
			if (totalHeight >= AppUtils.dp2px(context, 250))
				break;
		}

		ViewGroup.LayoutParams listParam = listView.getLayoutParams();
		// Width is fixed at 220 dp whatever the row contents.
		listParam.width = AppUtils.dp2px(context, 220);
		listParam.height = (totalHeight < AppUtils.dp2px(context, 250)) ? ViewGroup.LayoutParams.WRAP_CONTENT :
				AppUtils.dp2px(context, 250);
		listView.setLayoutParams(listParam);
	}
	
	/**
	 * Hides the dropdown list.
	 */
	public void hideDropdown() {
		// Hiding keeps the adapter, so reopening shows the same rows until a button sets a new
		// adapter.
		listView.setVisibility(View.INVISIBLE);
		_bSuggestionVisible = false;
	}

	/**
	 * Hide suggestions.
	 */
  public void hideSuggestions() {
    // Hides the search result list; its adapter stays until the next query replaces it.
    searchListView.setVisibility(View.INVISIBLE);
  }
  
  public boolean isValidName(String str) {
	  char cs[] = str.toCharArray();
      for (int j = 0; cs != null && j < cs.length; j++) {
          if (cs[j] == '%' ||  cs[j] == '&' || 
        		  cs[j] == '*' || cs[j] == '+' || 
        		  cs[j] == '-' || cs[j] == '/' ) {
        	  return false;
          }
      }      
      return true;
  }

    /**
     * Method to validate the Formula against the known formula names.
     * @return true if success else false.
     */
    public boolean isFormulaValid() {
        // An empty or null equation is always accepted.
        if ((this.currentEquation == null) || (this.currentEquation.trim().equals(""))) {
            return true;
        }
        boolean isValid = false;
        try {
            String inputString = this.currentEquation;
            String parseString = "";
            boolean isNumericVariant = false;
            int flagNumber = -1;
            ArrayList<Integer> numbers = new ArrayList<Integer>();


            // Function positions 1 to 8, 11 to 13, 16 to 25 and 27 to 34 need exactly two
            // references and at least one operator. Positions 0, 9, 10, 14, 15 and 26 follow the
            // general rules in the else branch.
            if (((this.groupSpinnerIndex > 0) && (this.groupSpinnerIndex < 9)) || (((this.groupSpinnerIndex >= 11) && (this.groupSpinnerIndex <= 13))) ||
                    ((this.groupSpinnerIndex >= 16) && (this.groupSpinnerIndex <= 25)) || ((this.groupSpinnerIndex > 26) && (this.groupSpinnerIndex <= 34))) {
                // Same @<digits> scan as in loadVariants; a digit run too long for an int is
                // skipped.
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
                    // A reference to an id missing from formulaNames fails the check.
                    if (this.formulaNames.get(numbers.get(i)) == null) {
                        isNumericVariant =  true;
                        break;
                    }
                }
                // True here means the equation has no operator, which fails this branch.
                boolean isFormulaNumber = isValidName(this.currentEquation.trim());
                // Example: "@12+@15" has two references and an operator, so with both ids known it
                // goes on to the self and cycle checks. "@12" alone fails.
                boolean isVariantCountError = numbers.size() != 2;
                if ((!isNumericVariant) && (!isVariantCountError) && (!isFormulaNumber)) {
                    // When Calculator.contains(id, numbers) returns true, the same-variable toast
                    // is shown and the result stays false.
                    if (Calculator.contains((int) this.currentVariant.id, numbers)) {
                        showToast(this.hostActivity.getString(R.string.calcu_valid_same_var_1), this.hostActivity);
                    } else {
                        // Next, Calculator.isReachable with dependencyMap is checked; true shows
                        // the circular-reference toast.
                        if (Calculator.isReachable((int) this.currentVariant.id, numbers, this.dependencyMap)) {
                            showToast(this.hostActivity.getString(R.string.calcu_valid_circular_ref_1), this.hostActivity);
                        } else {
                            // With operators present the equation is tokenized; an exception from
                            // tokenize is caught below and makes the result false.
                            if (!isValidName(inputString)) {
                                Calculator.tokenize(inputString);
                                isValid = true;
                            } else {
                                // Without operators, zero @ signs require the whole text to parse
                                // as a number such as "3.5". One @ must be at index 0, as in
                                // "@12", and more than one is refused.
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
                // General rules: any number of references, all known in formulaNames, then the
                // same self, cycle and tokenize checks. Example: "@12" passes when 12 is known and
                // no cycle is found, "5" passes as a number, and "a@12" is refused.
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
            // A StackOverflowError or any exception from the checks returns false without a toast.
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
        // Same rules as isFormulaValid, except that references must be keys of
        // extendedFormulaNames; the save handler calls it when the function is 26.
        if ((this.currentEquation == null) || (this.currentEquation.trim().equals(""))) {
            return true;
        }
        boolean isValid = false;
        try {
            String inputString = this.currentEquation;
            String parseString = "";
            boolean isNumericVariant = false;
            int flagNumber = -1;
            ArrayList<Integer> numbers = new ArrayList<Integer>();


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
                    // References are checked against the extended names here.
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
                    // The general branch also checks against the extended names.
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

    /**
     * Closes the drawer and records the chosen item as a bit in currentPage; the drawer's close
     * callback runs the action. Returns true so the item shows as selected.
     */
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // Handle navigation view item clicks here.

        if (this.drawerLayout.isDrawerOpen(Gravity.START)) {
            this.drawerLayout.closeDrawer(Gravity.START);
        }
        // nav_admin sets 2, nav_manage 4, nav_contact 32, nav_help 64, nav_visit_site 128,
        // nav_products 256, nav_privacy 512, nav_trouble 16 and nav_app_update 1024.
        int id = item.getItemId();
        if (id == R.id.nav_admin) {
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
        // Items not listed set no bit, and the close callback then does nothing.
        return true;
    }

    /**
     * Callback method to receive the accuracy changes.
     */
    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    /**
     * Only a successful pick with request code 100, from the image button, starts the import.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        if (resultCode == Activity.RESULT_OK && requestCode == 100) {
            ImageImportTask task = new ImageImportTask();
            task.context = this.hostActivity;
            task.intent = intent;
            task.execute("");
        }
    }

    @Override
    public void onBackPressed() {
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        if (drawer.isDrawerOpen(Gravity.START)) {
            drawer.closeDrawer(Gravity.START);
        } else {
            // While an image import runs, canStart is false and back does nothing.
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

        // The sync image shows Default plan users a toast, with extra text during the trial
        // period. It then opens the export and import dialog on every plan.
        ImageView sync = findViewById(R.id.SyncData);

        sync.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Nothing opens without a database helper.
                if (dataHelper == null) {
                    return;
                }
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
                VariantRecord[] records = variants;
                // The helper's stored PIN is read now and passed to the confirm listener.
                String pin = helper.getUserPin();
                Activity activity = hostActivity;
                SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
                View dialogView = LayoutInflater.from(context).inflate(R.layout.export_import_data, null);
                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                builder.setView(dialogView);
                RadioButton importButton = dialogView.findViewById(R.id.radioButtonImport);
                RadioButton exportButton = dialogView.findViewById(R.id.radioButtonExport);
                CheckBox noImage = dialogView.findViewById(R.id.noImage);
                CheckBox onlyImage = dialogView.findViewById(R.id.onlyImage);
                CheckBox dataExport = dialogView.findViewById(R.id.dataExport);
                CheckBox accBasketExport = dialogView.findViewById(R.id.accBasketExport);
                // The four option boxes, the import message and the PIN field start hidden; the
                // two radio listeners receive them.
                dataExport.setVisibility(View.INVISIBLE);
                accBasketExport.setVisibility(View.INVISIBLE);
                onlyImage.setVisibility(View.INVISIBLE);
                noImage.setVisibility(View.INVISIBLE);
                TextView importMessage = dialogView.findViewById(R.id.textViewImportMsg);
                importMessage.setVisibility(View.INVISIBLE);
                EditText pinInput = dialogView.findViewById(R.id.textViewPin);
                exportButton.setText(context.getString(R.string.export_variant1));
                pinInput.setVisibility(View.INVISIBLE);
                importButton.setOnClickListener(new PinVisibilityListener(preferences, importMessage, pinInput, context,
                        noImage, onlyImage, dataExport, accBasketExport));
                exportButton.setOnClickListener(new ExportOptionListener(importMessage, pinInput, noImage, onlyImage,
                        dataExport, accBasketExport));
                noImage.setOnClickListener(new NoImageClickListener(onlyImage));
                onlyImage.setOnClickListener(new OnlyImageClickListener(noImage, dataExport, accBasketExport));
                dataExport.setOnClickListener(new DataExportClickListener(onlyImage));
                accBasketExport.setOnClickListener(new AccBasketClickListener(onlyImage));
                builder.setCancelable(true);
                // ConfirmTransferListener receives the PIN field, both radios, the four option
                // boxes, the loaded variants and the stored PIN.
                builder.setPositiveButton(context.getString(R.string.string_yes),
                        new ConfirmTransferListener(activity, pinInput, importButton, context, helper, exportButton,
                                records, noImage, onlyImage, dataExport, accBasketExport, pin));
                builder.setNegativeButton(context.getString(R.string.string_no), new HideKeyboardCancelListener(activity, pinInput));
                AlertDialog dialog = builder.create();
                dialog.show();
                StringUtils.styleDialog(dialog, -2, -1, -1, -1);
            }
        });

        // A submitted query runs against the shared DictionaryStore. Columns 1, 2 and 3 of each
        // row become a caption's text, subtitle and footer, numbered from 0. Results show the
        // suggestion list on top; no results hide it.
        SearchView searchView = findViewById(R.id.search);
        if (searchView != null) {
            searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
                @Override
                public boolean onQueryTextSubmit(String s) {
                    searchResults.clear();
                    DictionaryStore store = AppConstants.currentSettings;
                    if (store != null) {
                        Cursor cursor = store.search(s, null);
                        // A null store or an empty cursor leaves the list empty, which hides it.
                        if ((cursor != null) && (cursor.moveToFirst()))
                        {
                            int index = 0;
                            String value = "";
                            do {
                                value = cursor.getString(1);
                                Caption caption = new Caption(index, value);
                                caption.subtitle = cursor.getString(2);
                                caption.footer = cursor.getString(3);
                                searchResults.add(caption);
                                index++;
                            } while (cursor.moveToNext());
                        }
                        if (cursor != null) {
                            cursor.close();
                        }
                    }
                    ItemListAdapter adapter = new ItemListAdapter(VariantActivity.this, searchResults);
                    // The adapter is swapped out through null first, as the other lists do.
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
                public boolean onQueryTextChange(String arg0) {
                    return  false;
                }
            });
        }

        // The menu item for this screen is disabled.
        MenuItem item = menu.findItem(R.id.Variants);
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
        // Stops accelerometer updates when the screen leaves the foreground.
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
        // Registers the accelerometer at UI rate. Every resume also reloads the records, so
        // changes made on other screens show up.
        manager.registerListener(this, manager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER),  SensorManager.SENSOR_DELAY_UI);
        loadVariants();
    }

    @Override
    public boolean onSearchRequested()
    {
        // Starts search with an app-data bundle; the superclass call follows.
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
        // Touches on views using this listener close both lists; returning false lets the touch
        // continue.
        if (this.listView != null)
        {
            this.hideDropdown();
        }
        if (this.searchListView != null)
        {
            this.hideSuggestions();
        }

        return false;
    }

    /**
     * Creates the smartfree folder and eight subfolders, then .nomedia files in six of them. From
     * API 30 the base is always Documents; below it, the sNewAppFolder preference picks the
     * storage root when 0 and Documents otherwise. Throws with the localized error text when the
     * base or any subfolder is not ready.
     */
    @SuppressLint("NewApi")
    public void createFolders(Activity activity) throws Exception {
        File testFolder;
        if (android.os.Build.VERSION.SDK_INT >= 30) {
            testFolder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS) + File.separator + "smartfree//");
        } else {
            SharedPreferences preferences = activity.getSharedPreferences("sMartVersion", Context.MODE_PRIVATE);
            if (preferences.getInt("sNewAppFolder",0) == 0) {
                testFolder = new File(Environment.getExternalStorageDirectory() + File.separator + "smartfree//");
            } else {
                testFolder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS) + File.separator + "smartfree//");
            }
        }

        boolean success = true;
        if (!testFolder.exists()) {
            success = testFolder.mkdir();
        }
        // A plain file with the folder's name is deleted, and the folder is created in its place.
        if (success && !testFolder.isDirectory() && testFolder.isFile()) {
            testFolder.delete();
            success = testFolder.mkdir();
        }
        // one bit per sub folder, cleared once that folder exists
        int k = 0x0000ff;
        if (success) {//check success
            File testFolder0;
            if (android.os.Build.VERSION.SDK_INT >= 30) {
                testFolder0 = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS) + File.separator + "smartfree" + File.separator + "VariantRes//");
            } else {
                SharedPreferences preferences = activity.getSharedPreferences("sMartVersion", Context.MODE_PRIVATE);
                if (preferences.getInt("sNewAppFolder",0) == 0) {
                    testFolder0 = new File(Environment.getExternalStorageDirectory() + File.separator + "smartfree" + File.separator + "VariantRes//");
                } else {
                    testFolder0 = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS) + File.separator + "smartfree" + File.separator + "VariantRes//");
                }
            }
            boolean folderReady = testFolder0.exists() || testFolder0.mkdir();
            // Each ready folder clears its own bit of k, which starts at 0xff: VariantRes bit 0
            // through ShareOut bit 7. Example: if only Template fails, bit 3 stays set, k ends as
            // 8 and the check below throws.
            k = k&((folderReady)?0b11111110:0b11111111);
            File testFolder1;
            if (android.os.Build.VERSION.SDK_INT >= 30) {
                testFolder1 = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS) + File.separator + "smartfree" + File.separator + "PayReceipt//");
            } else {
                SharedPreferences preferences = activity.getSharedPreferences("sMartVersion", Context.MODE_PRIVATE);
                if (preferences.getInt("sNewAppFolder",0) == 0) {
                    testFolder1 = new File(Environment.getExternalStorageDirectory() + File.separator + "smartfree" + File.separator + "PayReceipt//");
                } else {
                    testFolder1 = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS) + File.separator + "smartfree" + File.separator + "PayReceipt//");
                }
            }
            folderReady = testFolder1.exists() || testFolder1.mkdir();
            k = k&((folderReady)?0b11111101:0b11111111);
            File testFolder2;
            if (android.os.Build.VERSION.SDK_INT >= 30) {
                testFolder2 = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS) + File.separator + "smartfree" + File.separator + "Service//");
            } else {
                SharedPreferences preferences = activity.getSharedPreferences("sMartVersion", Context.MODE_PRIVATE);
                if (preferences.getInt("sNewAppFolder",0) == 0) {
                    testFolder2 = new File(Environment.getExternalStorageDirectory() + File.separator + "smartfree" + File.separator + "Service//");
                } else {
                    testFolder2 = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS) + File.separator + "smartfree" + File.separator + "Service//");
                }
            }
            folderReady = testFolder2.exists() || testFolder2.mkdir();
            k = k&((folderReady)?0b11111011:0b11111111);
            File testFolder3;
            if (android.os.Build.VERSION.SDK_INT >= 30) {
                testFolder3 = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS) + File.separator + "smartfree" + File.separator + "Template//");
            } else {
                SharedPreferences preferences = activity.getSharedPreferences("sMartVersion", Context.MODE_PRIVATE);
                if (preferences.getInt("sNewAppFolder",0) == 0) {
                    testFolder3 = new File(Environment.getExternalStorageDirectory() + File.separator + "smartfree" + File.separator + "Template//");
                } else {
                    testFolder3 = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS) + File.separator + "smartfree" + File.separator + "Template//");
                }
            }
            folderReady = testFolder3.exists() || testFolder3.mkdir();
            k = k&((folderReady)?0b11110111:0b11111111);
            File testFolder4;
            if (android.os.Build.VERSION.SDK_INT >= 30) {
                testFolder4 = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS) + File.separator + "smartfree" + File.separator + "Invoice//");
            } else {
                SharedPreferences preferences = activity.getSharedPreferences("sMartVersion", Context.MODE_PRIVATE);
                if (preferences.getInt("sNewAppFolder",0) == 0) {
                    testFolder4 = new File(Environment.getExternalStorageDirectory() + File.separator + "smartfree" + File.separator + "Invoice//");
                } else {
                    testFolder4 = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS) + File.separator + "smartfree" + File.separator + "Invoice//");
                }
            }
            folderReady = testFolder4.exists() || testFolder4.mkdir();
            k = k&((folderReady)?0b11101111:0b11111111);
            File testFolder5;
            if (android.os.Build.VERSION.SDK_INT >= 30) {
                testFolder5 = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS) + File.separator + "smartfree" + File.separator + "EstimatedBill//");
            } else {
                SharedPreferences preferences = activity.getSharedPreferences("sMartVersion", Context.MODE_PRIVATE);
                if (preferences.getInt("sNewAppFolder",0) == 0) {
                    testFolder5 = new File(Environment.getExternalStorageDirectory() + File.separator + "smartfree" + File.separator + "EstimatedBill//");
                } else {
                    testFolder5 = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS) + File.separator + "smartfree" + File.separator + "EstimatedBill//");
                }
            }
            folderReady = testFolder5.exists() || testFolder5.mkdir();
            k = k&((folderReady)?0b11011111:0b11111111);
            File testFolder6;
            if (android.os.Build.VERSION.SDK_INT >= 30) {
                testFolder6 = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS) + File.separator + "smartfree" + File.separator + "Tutorial//");
            } else {
                SharedPreferences preferences = activity.getSharedPreferences("sMartVersion", Context.MODE_PRIVATE);
                if (preferences.getInt("sNewAppFolder",0) == 0) {
                    testFolder6 = new File(Environment.getExternalStorageDirectory() + File.separator + "smartfree" + File.separator + "Tutorial//");
                } else {
                    testFolder6 = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS) + File.separator + "smartfree" + File.separator + "Tutorial//");
                }
            }
            folderReady = testFolder6.exists() || testFolder6.mkdir();
            k = k&((folderReady)?0b10111111:0b11111111);
            File testFolder7;
            if (android.os.Build.VERSION.SDK_INT >= 30) {
                testFolder7 = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS) + File.separator + "smartfree" + File.separator + "ShareOut//");
            } else {
                SharedPreferences preferences = activity.getSharedPreferences("sMartVersion", Context.MODE_PRIVATE);
                if (preferences.getInt("sNewAppFolder",0) == 0) {
                    testFolder7 = new File(Environment.getExternalStorageDirectory() + File.separator + "smartfree" + File.separator + "ShareOut//");
                } else {
                    testFolder7 = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS) + File.separator + "smartfree" + File.separator + "ShareOut//");
                }
            }
            folderReady = testFolder7.exists() || testFolder7.mkdir();
            k = k&((folderReady)?0b01111111:0b11111111);
        }
        // Throws when the base folder failed or any bit of k remains.
        if (!success || k != 0b00000000) {//check success
            String errInfo = getString(com.abillcompany.abilldemo.R.string.err_folderCreationFailed);
            throw new Exception(errInfo);
        }

        //no-media files
        try {
            // .nomedia files go into VariantRes, PayReceipt, Service, Invoice, EstimatedBill and
            // ShareOut, not Template or Tutorial. Any failure in this part is ignored.
            File variantResFolder = null;
            if (android.os.Build.VERSION.SDK_INT >= 30) {
                variantResFolder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS)+File.separator+"smartfree"+File.separator+"VariantRes");
            } else {
                SharedPreferences preferences = activity.getSharedPreferences("sMartVersion", Context.MODE_PRIVATE);
                if (preferences.getInt("sNewAppFolder",0) == 0) {
                    variantResFolder = new File(Environment.getExternalStorageDirectory()+File.separator+"smartfree"+File.separator+"VariantRes");
                } else {
                    variantResFolder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS)+File.separator+"smartfree"+File.separator+"VariantRes");
                }
            }
            if (!variantResFolder.exists()) variantResFolder.mkdir();
            if(variantResFolder.exists()){
                // An empty .nomedia file tells the media scanner to skip the folder. createNewFile
                // makes it, and the stream writes nothing.
                File mediaFile = new File(variantResFolder+File.separator+".nomedia");
                if(!mediaFile.exists()){//file does not exists, then create it.
                    mediaFile.createNewFile();
                    FileOutputStream fo = new FileOutputStream(mediaFile);
                    fo.flush();
                    fo.close();
                }
            }

            File payReceiptFolder = null;
            if (android.os.Build.VERSION.SDK_INT >= 30) {
                payReceiptFolder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS)+File.separator+"smartfree"+File.separator+"PayReceipt");
            } else {
                SharedPreferences preferences = activity.getSharedPreferences("sMartVersion", Context.MODE_PRIVATE);
                if (preferences.getInt("sNewAppFolder",0) == 0) {
                    payReceiptFolder = new File(Environment.getExternalStorageDirectory()+File.separator+"smartfree"+File.separator+"PayReceipt");
                } else {
                    payReceiptFolder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS)+File.separator+"smartfree"+File.separator+"PayReceipt");
                }
            }

            if (!payReceiptFolder.exists()) payReceiptFolder.mkdir();
            if(payReceiptFolder.exists()){
                File mediaFile = new File(payReceiptFolder+File.separator+".nomedia");
                if(!mediaFile.exists()){//file does not exists, then create it.
                    mediaFile.createNewFile();
                    FileOutputStream fo = new FileOutputStream(mediaFile);
                    fo.flush();
                    fo.close();
                }
            }

            File serviceFolder = null;
            if (android.os.Build.VERSION.SDK_INT >= 30) {
                serviceFolder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS)+File.separator+"smartfree"+File.separator+"Service");
            } else {
                SharedPreferences preferences = activity.getSharedPreferences("sMartVersion", Context.MODE_PRIVATE);
                if (preferences.getInt("sNewAppFolder",0) == 0) {
                    serviceFolder = new File(Environment.getExternalStorageDirectory()+File.separator+"smartfree"+File.separator+"Service");
                } else {
                    serviceFolder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS)+File.separator+"smartfree"+File.separator+"Service");
                }
            }

            if (!serviceFolder.exists()) serviceFolder.mkdir();
            if(serviceFolder.exists()){
                File mediaFile = new File(serviceFolder+ File.separator+".nomedia");
                if(!mediaFile.exists()){//file does not exists, then create it.
                    mediaFile.createNewFile();
                    FileOutputStream fo = new FileOutputStream(mediaFile);
                    fo.flush();
                    fo.close();
                }
            }

            File invoiceFolder = null;
            if (android.os.Build.VERSION.SDK_INT >= 30) {
                invoiceFolder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS)+File.separator+"smartfree"+File.separator+"Invoice");
            } else {
                SharedPreferences preferences = activity.getSharedPreferences("sMartVersion", Context.MODE_PRIVATE);
                if (preferences.getInt("sNewAppFolder",0) == 0) {
                    invoiceFolder = new File(Environment.getExternalStorageDirectory()+File.separator+"smartfree"+File.separator+"Invoice");
                } else {
                    invoiceFolder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS)+File.separator+"smartfree"+File.separator+"Invoice");
                }
            }

            if (!invoiceFolder.exists()) invoiceFolder.mkdir();
            if(invoiceFolder.exists()){
                File mediaFile = new File(invoiceFolder+File.separator+".nomedia");
                if(!mediaFile.exists()){//file does not exists, then create it.
                    mediaFile.createNewFile();
                    FileOutputStream fo = new FileOutputStream(mediaFile);
                    fo.flush();
                    fo.close();
                }
            }

            File estimatedBillFolder = null;
            if (android.os.Build.VERSION.SDK_INT >= 30) {
                estimatedBillFolder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS)+File.separator+"smartfree"+File.separator+"EstimatedBill");
            } else {
                SharedPreferences preferences = activity.getSharedPreferences("sMartVersion", Context.MODE_PRIVATE);
                if (preferences.getInt("sNewAppFolder",0) == 0) {
                    estimatedBillFolder = new File(Environment.getExternalStorageDirectory()+File.separator+"smartfree"+File.separator+"EstimatedBill");
                } else {
                    estimatedBillFolder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS)+File.separator+"smartfree"+File.separator+"EstimatedBill");
                }
            }

            if (!estimatedBillFolder.exists()) estimatedBillFolder.mkdir();
            if(estimatedBillFolder.exists()){
                File mediaFile = new File(estimatedBillFolder+File.separator+".nomedia");
                if(!mediaFile.exists()){//file does not exists, then create it.
                    mediaFile.createNewFile();
                    FileOutputStream fo = new FileOutputStream(mediaFile);
                    fo.flush();
                    fo.close();
                }
            }

            File shareOutFolder = null;
            if (android.os.Build.VERSION.SDK_INT >= 30) {
                shareOutFolder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS)+File.separator+"smartfree"+File.separator+"ShareOut");
            } else {
                SharedPreferences preferences = activity.getSharedPreferences("sMartVersion", Context.MODE_PRIVATE);
                if (preferences.getInt("sNewAppFolder",0) == 0) {
                    shareOutFolder = new File(Environment.getExternalStorageDirectory()+File.separator+"smartfree"+File.separator+"ShareOut");
                } else {
                    shareOutFolder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS)+File.separator+"smartfree"+File.separator+"ShareOut");
                }
            }

            if (!shareOutFolder.exists()) shareOutFolder.mkdir();
            if(shareOutFolder.exists()){
                File mediaFile = new File(shareOutFolder+File.separator+".nomedia");
                if(!mediaFile.exists()){//file does not exists, then create it.
                    mediaFile.createNewFile();
                    FileOutputStream fo = new FileOutputStream(mediaFile);
                    fo.flush();
                    fo.close();
                }
            }
        } catch (Exception ignored) {}

    }

    /**
     * Long toast in the given context.
     */
    public void showToast(String text, Context ctx) {
        Toast.makeText(ctx, text, Toast.LENGTH_LONG).show();
    }

    // Takes the equation accepted in the CalculationDialog; saving the variant stores it.
    @Override
    public void setCurrentEquation(String equation) {
        currentEquation = equation;
    }

    // Copies the picked image, scaled, into the variant resource folder and shows it on the button.
    public class ImageImportTask extends AsyncTask<String, String, String> {
        /**
         * context and intent must be set before execute; uri is filled in from the intent during
         * the run.
         */
        public Context context = null;
        public Uri uri = null;
        public Intent intent = null;

        @Override
        public void onPreExecute() {
            // The progress dialog cannot be cancelled, so it stays until onPostExecute.
            if (context != null) {
                progressDialog = new ProgressDialog(context, R.style.MyThemeProgress);
                progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                progressDialog.setMessage(context.getString(R.string.please_wait_text));
                progressDialog.setIndeterminate(true);
                progressDialog.setCancelable(false);
                progressDialog.show();
            }

            // Blocks back until onPostExecute sets this true.
            canStart = false;
        }

        @Override
        public String doInBackground(String... params) {
            try {
                // Cleared first, so a failed import leaves no path.
                photoPath = "";

                if (intent != null) {
                    uri = intent.getData();
                    if (uri != null) {
                        String path = getPathFromUri(uri);
                        File file = new java.io.File(path);

                        java.lang.String dist = "";

                        // Destination is Documents from API 30 and the storage root below it,
                        // built from AppConstants.freeSuffix and variantResFolder, without the
                        // sNewAppFolder choice createFolders makes.
                        if(Build.VERSION.SDK_INT >= 30){
                            dist = Environment.getExternalStoragePublicDirectory(
                                    Environment.DIRECTORY_DOCUMENTS) + File.separator + AppConstants.freeSuffix + File.separator + AppConstants.variantResFolder;
                        }else{
                            dist = Environment.getExternalStorageDirectory() + File.separator + AppConstants.freeSuffix + File.separator + AppConstants.variantResFolder;
                        }


                        java.lang.String fileName = "";

                        // Needs an extension longer than one character and a selected record. The
                        // file is named after the record id; for example, id 10005 with ".jpg"
                        // becomes "10005.jpg".
                        if (ColorUtils.getExtension(file).length() > 1 && currentVariant != null) {
                            fileName = currentVariant.id + ColorUtils.getExtension(file);
                            photoPath = dist + File.separator + fileName;
                            // saveScaledImage receives 800 and 805 as its size arguments.
                            ColorUtils.saveScaledImage(path, dist, fileName, 800, 805);
                        } else {
                            photoPath = "";
                        }
                    }
                }

            } catch (Exception ex) {
            }

            return "Executed";
        }

        @Override
        public void onPostExecute(String result) {

            // The button shows the picked URI only when a path was stored.
            if (uri != null && !photoPath.isEmpty() && !photoPath.trim().equals("")) {
                filterButton.setImageURI(uri);
            }

            if (progressDialog != null && progressDialog.isShowing())
                progressDialog.dismiss();

            progressDialog = null;
            // Lets back finish the activity again.
            canStart = true;
        }
    }
}
