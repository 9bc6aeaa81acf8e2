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

import b.a.k.j;
import b.a.k.k;
import app.shared.util.text.StringUtils;
import app.base.core.CopyAndroidIdListener;
import app.base.core.VariantAdapter;
import app.base.core.DataRangeCancelListener;
import app.base.core.DownloadCancelListener;
import app.base.core.DataRangeConfirmListener;
import app.base.core.DownloadConfirmListener;
import app.base.core.OneMonthClickListener;
import app.base.core.NoneFormatClickListener;
import app.base.core.ThreeMonthClickListener;
import app.base.core.NumberFormatClickListener;
import app.base.core.VisitClickListener;
import app.base.core.DateFormatClickListener;
import app.base.core.IdChangeCancelListener;
import app.base.core.RedactFormatClickListener;
import app.base.core.IdChangeConfirmListener;
import app.base.core.CheckBoxFormatClickListener;
import app.base.core.NameValueFormatClickListener;
import app.base.core.FormatSelectedListener;
import app.base.core.PrintFormatCancelListener;
import app.base.core.PrintFormatConfirmListener;
import app.base.core.db.DbHelper;
import app.base.core.model.Variant;
import app.base.core.config.AppConfig;
import app.base.core.config.FieldType;
import app.base.core.format.FormatLists;
import app.base.core.item.SearchResult;
import app.base.core.item.NameValue;
import app.base.core.item.FormItem;
import app.usage.UsageLimits;

import com.google.android.material.navigation.NavigationView;
import com.google.android.material.snackbar.Snackbar;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Hosts the variant screen's dialogs. Its fields are public because the separate listener classes
 * receive this activity and work on its state directly.
 */
public class VariantActivity extends k implements NavigationView.OnNavigationItemSelectedListener,
        View.OnTouchListener, SensorEventListener {

    public int printFlags, printFormatFlags, printSelectedOption;

    public ImageView headerImage;



    // Touch and sensor state
    public String inputText = "", selectedTime = "";
    public boolean hadError = false;
    public long firstShakeTime = 0;
    public int shakeCount = 0;
    public SensorManager sensorManager;
    public long lastSensorTime;
    public float accelX = 0f, accelY = 0f, accelZ = 0f;

    public static ProgressDialog progressDialog;

    public View snackbarAnchor = null;



    // Data state
    public FormItem[] formItems = null;
    public FormItem[] filteredItems = null;
    public Map<Integer, ArrayList<Integer>> dependencyMap = new HashMap<>();
    /**
     * Every dialog method inflates layouts and reads strings through this, so it must be set
     * before any of them runs; a null here throws NullPointerException.
     */
    public Activity hostActivity = null;
    public DrawerLayout drawerLayout = null;
    public int currentPage = 0, activityIndex = 0;
    public ListView listView = null;
    public DbHelper dataHelper = null;
    public j.a_2 confirmDialog = null, dataRangeDialog = null, androidIdDialog = null;
    public j.a_2 decimalDialogBuilder = null, addCalcDialogBuilder = null;
    public j.a_2 attachImageDialogBuilder = null, formatDialogBuilder = null;
    public j.a_2 functionDialogBuilder = null;
    public Button saveButton = null, secondaryButton = null;
    public boolean isBusy = false;
    public EditText nameInput = null, valueInput = null, codeInput = null;
    public Button formatButton = null;
    public boolean isSaving = false, isDirty = false;
    public FieldType[] fieldTypes = null;
    public Variant currentVariant = null;
    public Variant[] variants = null;
    public Variant[] allVariants = null;
    public VariantAdapter variantAdapter = null;
    public List<Variant> variantList = null;
    public boolean[] selectedFlags = null;
    public boolean dirty = false;
    public String primaryText = "", sortOrder = "", currentCalc = "", saveLabel = "";
    public Variant savedVariant = null;
    public ImageButton filterButton = null;
    public EditText amountInput = null;
    public String photoPath = "";
    public String currentFormat = "";
    public String lastAttachPath = "";
    public String lastFilePath = "";
    public boolean isPrinting = false, isSelectingAll = false, isExporting = false;
    public boolean isImporting = false, canStart = true;

    public RadioButton firstRadio = null, optionTwoRadio = null;
    public EditText calculationEdit = null;
    public String currentEquation = "";
    public CheckBox enableCheckBox = null, optionTwoCheck = null;
    public Spinner decimalSpinner = null, groupSpinner = null;
    public ListView searchListView = null;
    public List<SearchResult> searchResults = new ArrayList<>();
    public int minId = 0, maxId = 0, minItemId = 0, maxItemId = 0;
    public Map<Integer, String> formulaNames = new HashMap<>();
    public Map<Integer, String> extendedFormulaNames = new HashMap<>();
    public int sortMode = 0, filterMode = 0;
    public int pageIndex = 0;
    public TextView summaryText = null, emptyText = null;
    public int groupSpinnerIndex = 0, maxLength = 0, listSelectedMode = 0;
    public int lastPosition = 0, flagBit1 = 0, columnCount = 0;
    public int extraFlags = 0, currentSelection = 0;
    public String emptyLabel = "";
    public int unusedCounter = 0;
    public ArrayList<NameValue> nameValueList = new ArrayList<>();
    public ArrayList<NameValue> nameValueBackup = new ArrayList<>();



    /**
     * Shows the ID change dialog with the lowest allowed variant ID and item ID, both read from
     * the database, and a suggested next item ID.
     */
    public void showDataIdChangeDialog() {
        View dialogView = LayoutInflater.from(hostActivity)
                .inflate(R.layout.dialog_data_id_change, null);
        j.a_2 builder = new j.a_2(hostActivity);

        TextView headingIdDesc = (TextView) dialogView.findViewById(R.id.IDDescHeading);
        EditText editTextID = (EditText) dialogView.findViewById(R.id.editTextID);
        TextView minIdDesc = (TextView) dialogView.findViewById(R.id.minIDDesc);
        EditText editTextItemID = (EditText) dialogView.findViewById(R.id.editTextItemID);
        TextView minItemIdDesc = (TextView) dialogView.findViewById(R.id.minItemIDDesc);

        String headingText = headingIdDesc.getText().toString();
        headingText = StringUtils.joinBuilder(headingText + "\n" +
                        hostActivity.getString(R.string.new2_extra_max_id_desc1), "\n")
                .append(hostActivity.getString(R.string.new2_extra_max_id_desc2)).toString();
        headingIdDesc.setText(headingText);

        // Highest variant ID in use; new variant IDs start above 9999
        int maxVariantId = 0;
        // MAX() always returns exactly one row, so the loop body runs once. Any exception is
        // swallowed and leaves maxVariantId at 0, which shows the 10000 floor.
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

        // The floor never shows below 10000. A stored maximum of 12345 shows "12345", and a
        // maximum of 9999 or less (including 0 from an empty table) shows "10000".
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

        // The fallback replaces the ProductTbl value rather than comparing with it. A ProductTbl
        // maximum of 500 and a VarProductID maximum of 2000 give 2000, while 500 and 300 give 300.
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

        // Item IDs start at 1000 and the suggestion is one above the maximum. A maximum of 2000
        // shows "2000" with 2001 suggested, and any maximum up to 999 shows "1000" with 1001
        // suggested.
        if (maxProductId <= 999) {
            minItemIdDesc.setText("1000");
            editTextItemID.setText("1001");
        } else {
            minItemIdDesc.setText(StringUtils.concat("", maxProductId));
            editTextItemID.setText(StringUtils.concat("", maxProductId + 1));
        }

        // On the Default plan a notice is shown as well; the dialog still opens.
        if (UsageLimits.currentPlan == UsageLimits.Plan.Default) {
            showToast(hostActivity.getString(R.string.latest2_list_name_val_sub), hostActivity);
        }

        builder.e(dialogView);
        builder.a.m = true;

        // The confirm listener receives the raw maxima found above, not the floors shown in the
        // dialog. With an empty VariantTbl it gets 0 even though "10000" is displayed.
        final int finalMaxVarId = maxVariantId;
        final int finalMaxProdId = maxProductId;
        builder.d(getString(R.string.string_yes), new IdChangeConfirmListener(this, editTextID, finalMaxVarId,
                editTextItemID, finalMaxProdId));
        builder.c(getString(R.string.string_no), new IdChangeCancelListener(this));
        j dialog = builder.a();
        dialog.show();
        StringUtils.styleDialogButtons(dialog, -2, -1, -1, -1);
    }

    public void showDataRangeDialog() {
        View dialogView = LayoutInflater.from(hostActivity)
                .inflate(R.layout.dialog_data_range, null);
        j.a_2 builder = new j.a_2(hostActivity);

        TextView tvFrom = (TextView) dialogView.findViewById(R.id.textViewFrom);
        TextView tvTo = (TextView) dialogView.findViewById(R.id.textViewTo);
        EditText editTextFrom = (EditText) dialogView.findViewById(R.id.editTextFromVal);
        EditText editTextTo = (EditText) dialogView.findViewById(R.id.editTextToVal);

        tvFrom.setText(StringUtils.newBuilder("[").append(hostActivity.getString(R.string.from_text))
                .append("]").toString());
        tvTo.setText("[" + hostActivity.getString(R.string.biz_repo_to) + "]");

        builder.e(dialogView);
        builder.a.m = true;

        builder.d(getString(R.string.string_yes), new DataRangeConfirmListener(this, editTextFrom, editTextTo));
        builder.c(getString(R.string.string_no), new DataRangeCancelListener(this));
        j dialog = builder.a();
        dialog.show();
        StringUtils.styleDialogButtons(dialog, -2, -1, -1, -1);
    }

    /**
     * Shows this device's Settings.Secure.ANDROID_ID. Only a copy action is attached as a
     * listener.
     */
    public void showAndroidIdDialog() {
        View dialogView = LayoutInflater.from(hostActivity)
                .inflate(R.layout.our_service, null);
        j.a_2 builder = new j.a_2(hostActivity);

        TextView tvAndroidId = (TextView) dialogView.findViewById(R.id.textViewPromo);
        String androidId = Settings.Secure.getString(getContentResolver(),
                Settings.Secure.ANDROID_ID);
        tvAndroidId.setText("Android Id:" + androidId);

        builder.e(dialogView);
        builder.a.m = true;

        builder.d(hostActivity.getString(R.string.string_copy), new CopyAndroidIdListener(this));

        j dialog = builder.a();
        dialog.show();
        Button negativeBtn = dialog.d(-2);
        negativeBtn.setVisibility(View.VISIBLE);
        Button positiveBtn = dialog.d(-1);
        positiveBtn.setVisibility(View.VISIBLE);
        positiveBtn.setTextColor(Color.WHITE);
    }

    public void showDownloadDialog() {
        View dialogView = LayoutInflater.from(hostActivity)
                .inflate(R.layout.download_dialog_data, null);

        TextView tvDownloadInfo = (TextView) dialogView.findViewById(R.id.textViewDownloadInfo);
        String currentInfo = tvDownloadInfo.getText().toString();
        String newInfo = getString(R.string.latest_recom_sample) + "\n" + currentInfo;
        tvDownloadInfo.setText(newInfo);

        j.a_2 builder = new j.a_2(hostActivity);
        builder.e(dialogView);
        builder.a.m = true;

        builder.d(getString(R.string.string_yes), new DownloadConfirmListener(this));
        builder.c(getString(R.string.string_no), new DownloadCancelListener(this));
        j dialog = builder.a();
        dialog.show();
        StringUtils.styleDialogButtons(dialog, -2, -1, -1, -1);
    }

    public void showFolderBlankDialog() {
        View dialogView = LayoutInflater.from(hostActivity)
                .inflate(R.layout.folder_blank_dialog, null);
        j.a_2 builder = new j.a_2(hostActivity);
        builder.e(dialogView);
        builder.a.m = true;
        StringUtils.showStyledDialog(builder.a(), -2, -1, -1, -1);
    }

    /**
     * Does nothing when no variant is selected.
     */
    public void showPrintFormatDialog() {
        if (currentVariant != null) {
            // The activity's working fields are loaded from the variant before the dialog opens,
            // so the radios and spinner start from the stored values.
            printFlags = currentVariant.printFlags;
            printFormatFlags = currentVariant.printFormatFlags;
            printSelectedOption = currentVariant.printSelectedOption;

            View dialogView = LayoutInflater.from(hostActivity)
                    .inflate(R.layout.dialog_print_format, null);
            j.a_2 builder = new j.a_2(hostActivity);

            RadioButton[] radios = new RadioButton[]{
                    (RadioButton) dialogView.findViewById(R.id.radioButtonNone),
                    (RadioButton) dialogView.findViewById(R.id.radioButtonNumber),
                    (RadioButton) dialogView.findViewById(R.id.radioButtonDate),
                    (RadioButton) dialogView.findViewById(R.id.radioButtonRedact),
                    (RadioButton) dialogView.findViewById(R.id.radioButtonCheckBox),
                    (RadioButton) dialogView.findViewById(R.id.radioButtonNameValue)
            };
            Spinner spinner = (Spinner) dialogView.findViewById(R.id.spinnerFormat);

            radios[0].setOnClickListener(new NoneFormatClickListener(this, spinner));
            radios[1].setOnClickListener(new NumberFormatClickListener(this, spinner));
            radios[2].setOnClickListener(new DateFormatClickListener(this, spinner));
            radios[3].setOnClickListener(new RedactFormatClickListener(this, spinner));
            radios[4].setOnClickListener(new CheckBoxFormatClickListener(this, spinner));
            radios[5].setOnClickListener(new NameValueFormatClickListener(this, spinner));
            // The selection listener is attached before the setSelection calls below, so those
            // initial selections can reach FormatSelectedListener. Radio setChecked calls do not
            // fire the click listeners.
            spinner.setOnItemSelectedListener(new FormatSelectedListener(this));

            // Bits 0x60 of the print flags pick the format kind; bit 0x80 of the
            // format flags marks the check box format
            if ((printFlags & 0x60) == 0 && (printFormatFlags & 0x80) == 0) {
                // A printSelectedOption of 1 picks the name/value format; any other value picks
                // none. When bit 0x80 is set but 0x10 is clear, no branch matches and no radio is
                // checked.
                if (printSelectedOption == 1) {
                    radios[5].setChecked(true);
                } else {
                    radios[0].setChecked(true);
                }
            } else if ((printFlags & 0x60) == 64 && (printFormatFlags & 0x80) == 0) {
                radios[1].setChecked(true);
                spinner.setVisibility(View.VISIBLE);
                ArrayAdapter<String> adapter = new ArrayAdapter<>(hostActivity,
                        android.R.layout.simple_spinner_item, FormatLists.numberFormats());
                spinner.setAdapter(null);
                spinner.setAdapter(adapter);
            } else if ((printFlags & 0x60) == 32 && (printFormatFlags & 0x80) == 0) {
                radios[2].setChecked(true);
                spinner.setVisibility(View.VISIBLE);
                ArrayAdapter<String> adapter = new ArrayAdapter<>(hostActivity,
                        android.R.layout.simple_spinner_item, FormatLists.dateFormats(hostActivity));
                spinner.setAdapter(null);
                spinner.setAdapter(adapter);
            } else if ((printFlags & 0x60) == 96 && (printFormatFlags & 0x80) == 0) {
                radios[3].setChecked(true);
                spinner.setVisibility(View.VISIBLE);
                ArrayAdapter<String> adapter = new ArrayAdapter<>(hostActivity,
                        android.R.layout.simple_spinner_item, FormatLists.redactFormats());
                spinner.setAdapter(null);
                spinner.setAdapter(adapter);
            } else if ((printFormatFlags & 0x10) != 0 && (printFormatFlags & 0x80) != 0) {
                radios[4].setChecked(true);
                spinner.setVisibility(View.VISIBLE);
                ArrayAdapter<String> adapter = new ArrayAdapter<>(hostActivity,
                        android.R.layout.simple_spinner_item, FormatLists.checkBoxFormats(hostActivity));
                spinner.setAdapter(null);
                spinner.setAdapter(adapter);
            }

            if ((printFormatFlags & 0x80) == 0) {
                // The low five bits of printFlags map to a spinner position. 1-3 map to 0-2, 8 and
                // 18 map to 0, 9 and 19 map to 1, 10 and 20 map to 2, and 11-17 map to 3-9. Any
                // other value leaves the selection unchanged. For example, printFlags 0x4B has
                // 0x40 under the kind mask, so it picks the number format, and its low bits are
                // 11, so the selection is position 3.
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
                // The low four bits of printFormatFlags, 1-10, map to spinner positions 0-9. For
                // example, 0x93 has 0x80 and 0x10 set and low bits 3, so it picks the check box
                // format at position 2. A value of 0 or 11-15 leaves the selection unchanged.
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

            builder.e(dialogView);
            builder.a.m = true;
            builder.d(hostActivity.getString(R.string.string_yes), new PrintFormatConfirmListener(this));
            builder.c(hostActivity.getString(R.string.string_no), new PrintFormatCancelListener(this));
            j dialog = builder.a();
            dialog.show();
            StringUtils.styleDialogButtons(dialog, -2, -1, -1, -1);
        }
    }

    /**
     * Opens a chooser for apps that handle message/rfc822, with the support address filled in. If
     * none can handle it, a message is shown, but only when snackbarAnchor is set; otherwise the
     * failure passes silently.
     */
    public void sendEmail() {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("message/rfc822");
        intent.putExtra(android.content.Intent.EXTRA_EMAIL, new String[]{AppConfig.supportEmail});
        try {
            startActivity(Intent.createChooser(intent,
                    hostActivity.getString(R.string.send_mail)));
        } catch (ActivityNotFoundException ex) {
            String msg = hostActivity.getString(R.string.no_email_client);
            if (snackbarAnchor != null) {
                // A duration of 0 is Snackbar.LENGTH_LONG.
                Snackbar.make(snackbarAnchor, msg, 0).j();
            }
        }
    }

    /**
     * Shows the subscription options inside the dialog body. The Visit button is hidden for users
     * already on the Subscription plan.
     */
    public void showSubscriptionDialog() {
        View dialogView = LayoutInflater.from(hostActivity)
                .inflate(R.layout.dialog_subcription_options, null);
        j.a_2 builder = new j.a_2(hostActivity);

        Button btn1Mo = (Button) dialogView.findViewById(R.id.button1Month);
        Button btn3Mo = (Button) dialogView.findViewById(R.id.button3Month);
        Button btn12Mo = (Button) dialogView.findViewById(R.id.button12Month);
        Button btnVisit = (Button) dialogView.findViewById(R.id.buttonVisit);

        btnVisit.setTextColor(Color.rgb(30, 247, 236));
        if (UsageLimits.currentPlan == UsageLimits.Plan.Subscription) {
            btnVisit.setVisibility(View.GONE);
        }

        builder.e(dialogView);
        builder.a.m = true;
        j dialog = builder.a();
        dialog.show();
        // -2 and -1 are the platform's negative and positive button IDs. Both are hidden because
        // the choices are the buttons in the inflated layout.
        dialog.d(-2).setVisibility(View.INVISIBLE);
        dialog.d(-1).setVisibility(View.INVISIBLE);

        // Listeners are attached after show() and are given the dialog instance.
        btn1Mo.setOnClickListener(new OneMonthClickListener(this, dialog));
        btn3Mo.setOnClickListener(new ThreeMonthClickListener(this, dialog));
        btnVisit.setOnClickListener(new VisitClickListener(this, dialog));
    }
}
