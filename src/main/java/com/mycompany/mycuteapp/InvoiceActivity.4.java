package com.mycompany.mycuteapp;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Rect;
import android.hardware.SensorEventListener;
import android.os.Build;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertController;

import b.a.k.j;
import b.a.k.k;

import app.ui.BillingDatabaseHelper;
import app.model.CustomerRecord;
import app.model.InvoiceRecord;
import app.model.VariantRecord;
import app.text.layout.Attribute;
import app.text.layout.TemplateInfo;
import app.text.layout.TextStyle;
import app.ui.DateChangedListener;
import app.ui.InvoiceCopyDeviceIdListener;
import app.ui.InvoiceDateChangedListener;
import app.ui.InvoiceEditConfirmListener;
import app.ui.InvoiceItemApplyAltListener;
import app.ui.InvoiceItemApplyListener;
import app.ui.InvoiceItemClickListener;
import app.ui.InvoiceItemClickListener2;
import app.ui.InvoiceItemClickListener3;
import app.ui.InvoiceItemClickListener4;
import app.ui.InvoiceItemSelectAltListener;
import app.ui.InvoiceItemSelectListener;
import app.ui.InvoiceSearchListener;
import app.ui.ItemDetailAdapter;
import app.ui.VariantListAdapter;
import support.format.ColorUtils;
import support.text.StringUtils;

import com.abillcompany.abilldemo.R;
import com.google.android.material.navigation.NavigationView;
import com.mycompany.mycuteapp.UtilClasses.VariantEnabledEditText;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

// This part of InvoiceActivity holds the date range, Android id, value edit and
// option list dialogs; the other members are declared in other parts.
public class InvoiceActivity extends k implements NavigationView.a_2, View.OnTouchListener, SensorEventListener {

    public boolean active;
    public String exportText = "";
    public EditText amountEditText = null;
    public VariantEnabledEditText addressInput = null;
    public EditText amountEditText2 = null;
    public Button actionButton = null;
    public Button cancelButton = null;

    public ItemDetailAdapter invoiceListAdapter = null;

    public boolean isDirty = false;
    public boolean editMode = false;
    public CustomerRecord currentCustomer = null;
    public InvoiceRecord currentClient = null;
    public List<InvoiceRecord> lines = null;
    public List<InvoiceRecord> filteredLines = null;
    public boolean showAll = true;
    public boolean searchMode = false;
    public EditText filterEdit = null;
    public Activity activity = null;
    public BillingDatabaseHelper dataManager = null;
    public String backupNameText = "";
    public VariantListAdapter itemAdapter = null;
    /**
     * Keys are token ids; the value is always "" here, so the map acts as a set of ids edited away
     * from their original value.
     */
    public Map<Integer, String> changedValues = new HashMap<>();
    /**
     * Tokens in display order. The address text is rebuilt from this order on every confirmed
     * edit.
     */
    public List<VariantRecord> currentTokens = new ArrayList<>();
    public Rect visibleRect = new Rect(0, 0, 0, 0);
    public boolean touchHandled = false;
    public Map<Integer, TextStyle> currentCells = new HashMap<>();
    public Map<Integer, TextStyle> allCells = new HashMap<>();
    public Map<Integer, TextStyle> savedCells = new HashMap<>();
    /**
     * This field is shared across edit dialogs. It is replaced only when an id of 10000 or above
     * opens the option list.
     */
    public ArrayList<Attribute> buttonOptions = null;

    /**
     * Builds and shows a two-date picker dialog, both dates starting at today. It returns the
     * TemplateInfo straight away; the date listeners and the search listener fill it in later, so
     * the caller must not read it as final on return. Without a dataManager, no dialog is shown
     * and the result has selected false.
     */
    public TemplateInfo showDateRangeDialog(final Resources res) {

        final TemplateInfo customDate = new TemplateInfo();
        customDate.selected = false;

        if (dataManager == null) {
            return customDate;
        }

        final LayoutInflater inflater = LayoutInflater.from(activity);
        final View layout = inflater.inflate(R.layout.cal_view_two_dates, null);

        final DatePicker picker1 = (DatePicker) layout.findViewById(R.id.datePicker1);
        final DatePicker picker2 = (DatePicker) layout.findViewById(R.id.datePicker2);
        final TextView dateView1 = (TextView) layout.findViewById(R.id.textViewDate1);
        final TextView dateView2 = (TextView) layout.findViewById(R.id.textViewDate2);
        final ImageButton searchButton = (ImageButton) layout.findViewById(R.id.imageSearch);

        Calendar cal = Calendar.getInstance();

        int year = cal.get(Calendar.YEAR);
        int month = cal.get(Calendar.MONTH);
        int day = cal.get(Calendar.DAY_OF_MONTH);

        // Calendar.MONTH counts from 0, so 1 is added before padding. Both ends of the range start
        // as the same date string.
        customDate.name = year + "-" + ColorUtils.padTwoDigits(month + 1) + "-" + ColorUtils.padTwoDigits(day);
        customDate.path = year + "-" + ColorUtils.padTwoDigits(month + 1) + "-" + ColorUtils.padTwoDigits(day);

        dateView1.setText(customDate.name);
        dateView2.setText(customDate.path);

        picker1.init(year, month, day, new InvoiceDateChangedListener(this, customDate, dateView1));
        picker2.init(year, month, day, new DateChangedListener(this, customDate, dateView2));

        j.a_2 builder = new j.a_2(activity);
        // Custom content view, cancelable dialog
        AlertController.b_2 params = builder.a;
        params.t = layout;
        params.s = 0;
        params.u = false;
        params.m = true;
        j dialog = builder.a();

        // setLayoutDirection exists only from API 17. Forcing left-to-right keeps the two pickers
        // in the same order under right-to-left locales.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            dialog.getWindow().getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
        }

        dialog.show();
        Button first = dialog.d(DialogInterface.BUTTON_NEGATIVE);

        first.setTextColor(Color.WHITE);

        Button second = dialog.d(DialogInterface.BUTTON_POSITIVE);

        second.setTextColor(Color.WHITE);
        searchButton.setOnClickListener(new InvoiceSearchListener(this, customDate, dateView1, dateView2, res, dialog));

        return customDate;
    }

    /**
     * Shows this device's Settings.Secure.ANDROID_ID in a dialog with a copy action. The id is
     * read fresh on each call.
     */
    public void showAndroidIdDialog() {

        final LayoutInflater inflater = LayoutInflater.from(activity);
        final View layout = inflater.inflate(R.layout.our_service, null);
        j.a_2 builder = new j.a_2(activity);
        final String androidId = Settings.Secure.getString(getContentResolver(),
                Settings.Secure.ANDROID_ID);

        TextView lblText = (TextView) layout.findViewById(R.id.textViewPromo);

        lblText.setText("Android Id:" + androidId);
        // Custom content view, cancelable dialog
        AlertController.b_2 params = builder.a;
        params.t = layout;
        params.s = 0;
        params.u = false;
        params.m = true;
        builder.d(
                activity.getString(R.string.string_copy),
                new InvoiceCopyDeviceIdListener(this));

        j dialog = builder.a();
        dialog.show();

        Button first = dialog.d(DialogInterface.BUTTON_NEGATIVE);

        first.setVisibility(View.VISIBLE);

        Button second = dialog.d(DialogInterface.BUTTON_POSITIVE);

        second.setVisibility(View.VISIBLE);
        Button last = dialog.d(DialogInterface.BUTTON_POSITIVE);

        last.setTextColor(Color.WHITE);
    }

    /**
     * Opens an editor for the token whose id matches. The editor also offers an option list, a
     * date picker and a small calculator. On confirm, it updates the address text, the cell map,
     * the token value and the changed set, then refreshes totals. Read-only or locked variants can
     * be opened, but confirming them changes nothing.
     */
    public void showEditDialog(
            String backText, final int id, final VariantRecord variant, int mathTag) {

        String tok = "";

        // Only the first token with a matching id is used. If none matches, the input starts
        // empty.
        for (int index = 0; index < currentTokens.size(); index++) {
            if (currentTokens.get(index).id == id) {
                tok = currentTokens.get(index).value;
                break;
            }
        }

        LayoutInflater inflater = LayoutInflater.from(activity);
        final View layout = inflater.inflate(R.layout.dialog_capture_text, null);
        j.a_2 builder = new j.a_2(activity);

        builder.e(layout);

        final TextView textView = (TextView) layout.findViewById(R.id.textView1);

        textView.setText(backText);

        final EditText userInput = (EditText) layout.findViewById(R.id.editTextDialogUserInput);
        final ImageView lstImageView = (ImageView) layout.findViewById(R.id.imageViewList);
        final ImageView calImageView = (ImageView) layout.findViewById(R.id.imageViewCalendar);
        final ImageView mathImageView = (ImageView) layout.findViewById(R.id.imageViewMath);
        final EditText mathText = (EditText) layout.findViewById(R.id.textViewMath);
        final ImageView plusImageView = (ImageView) layout.findViewById(R.id.imageViewPlus);
        final ImageView minusImageView = (ImageView) layout.findViewById(R.id.imageViewMinus);
        final ImageView multiplyImageView = (ImageView) layout.findViewById(R.id.imageViewMultiply);
        final ImageView divisionImageView = (ImageView) layout.findViewById(R.id.imageViewDivision);

        // mathTag 1 hides the list, calendar and calculator buttons, leaving plain text entry
        // only.
        if (mathTag == 1) {
            lstImageView.setVisibility(View.INVISIBLE);
            calImageView.setVisibility(View.INVISIBLE);
            mathImageView.setVisibility(View.INVISIBLE);
        }

        // The calculator row always starts hidden and is only revealed by the math button.
        mathText.setVisibility(View.INVISIBLE);
        plusImageView.setVisibility(View.INVISIBLE);
        minusImageView.setVisibility(View.INVISIBLE);
        multiplyImageView.setVisibility(View.INVISIBLE);
        divisionImageView.setVisibility(View.INVISIBLE);
        userInput.setText(tok);
        builder.a.m = true;
        builder.d(
                getString(R.string.string_yes),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Both checks must pass before anything changes. A readOnly of 1 or a
                        // locked of 1 skips all updates, and the dialog is still cancelled below.
                        if (variant.readOnly != 1 && variant.locked != 1L) {
                            String token = "";
                            // This rebuilds the whole text from every token in list order, using
                            // the trimmed user input for the edited id. Each value is followed by
                            // a blank line, so tokens "A" and "B" with B edited to "C" give
                            // "A\n\nC\n\n".
                            for (int index = 0; index < currentTokens.size(); index++) {
                                token +=
                                        currentTokens.get(index).id == id
                                                ? userInput.getText().toString().trim()
                                                : currentTokens.get(index).value;
                                token += "\n\n";
                            }
                            addressInput.setText(token);
                            // This marks the activity as active after the address text is
                            // replaced.
                            active = true;

                            if (currentCells != null) {

                                // Only values are replaced for keys that already exist, so this
                                // put does not change the HashMap's structure and the key-set loop
                                // can keep running. Every non-null entry becomes a new TextStyle,
                                // and only the edited id keeps edited set to true. Earlier edited
                                // flags on other cells are reset to false, and null entries are
                                // skipped and stay null.
                                for (Integer key : currentCells.keySet()) {

                                    TextStyle sample = currentCells.get(key);
                                    TextStyle obj = new TextStyle();

                                    if (id == key.intValue()) {
                                        if (sample == null) {
                                            continue;
                                        }
                                        obj.label = sample.label;
                                        obj.text = StringUtils.trimmedText(userInput);
                                        obj.edited = true;
                                    } else {
                                        if (sample == null) {
                                            continue;
                                        }
                                        obj.label = sample.label;
                                        obj.text = sample.text;
                                        obj.edited = false;
                                    }

                                    obj.style = sample.style;
                                    obj.position = sample.position;

                                    currentCells.put(key, obj);
                                }
                            }

                            itemAdapter.a.a();

                            for (int index = 0; index < currentTokens.size(); index++) {
                                if (currentTokens.get(index).id == id) {
                                    // The stored value is the trimmed input, the same text written
                                    // into the address field above.
                                    currentTokens.get(index).value = StringUtils.trimmedText(userInput);
                                    // The id is recorded as changed only when the trimmed value
                                    // differs from the trimmed original. The entry is never
                                    // removed here, so editing a value back to its original still
                                    // leaves the id in changedValues.
                                    if (!currentTokens
                                            .get(index)
                                            .value
                                            .trim()
                                            .equals(currentTokens.get(index).originalValue.trim())) {
                                        changedValues.put(id, "");
                                    }
                                    break;
                                }
                            }
                            itemAdapter.a.a();

                            // The filter is cleared before totals are recalculated so the lists
                            // are no longer limited by the old search text.
                            filterEdit.setText("");
                            recalculateTotals();
                        }
                        // Runs whether or not the edit was applied, so a read-only confirm just
                        // closes the dialog.
                        dialog.cancel();
                    }
                });

        builder.c(
                getString(R.string.string_no),
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                });

        final j dialog = builder.a();

        // This colour is applied when the dialog is shown, after its buttons exist.
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {

            @Override
            public void onShow(final DialogInterface shownDialog) {
                dialog.d(DialogInterface.BUTTON_NEUTRAL).setTextColor(
                        b.f.e.a_2.b(activity, R.color.pure_yellow));
            }
        });

        dialog.show();
        Button first = dialog.d(DialogInterface.BUTTON_NEGATIVE);

        first.setTextColor(Color.WHITE);

        Button second = dialog.d(DialogInterface.BUTTON_POSITIVE);

        second.setTextColor(Color.WHITE);
        lstImageView.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Opening the option list always hides the calculator row first, even when
                        // the variant is read-only.
                        mathText.setVisibility(View.INVISIBLE);
                        plusImageView.setVisibility(View.INVISIBLE);
                        minusImageView.setVisibility(View.INVISIBLE);
                        multiplyImageView.setVisibility(View.INVISIBLE);
                        divisionImageView.setVisibility(View.INVISIBLE);
                        if (variant.readOnly != 1 && variant.locked != 1L) {

                            final LayoutInflater inflater = LayoutInflater.from(activity);
                            final View layout = inflater.inflate(R.layout.name_value_list, null);
                            final Button topLeftButton = (Button) layout.findViewById(R.id.buttonname1);
                            final Button bottomLeftButton = (Button) layout.findViewById(R.id.buttonname2);
                            final Button topCentreButton = (Button) layout.findViewById(R.id.buttonname3);
                            final Button bottomCetreButton = (Button) layout.findViewById(R.id.buttonname4);
                            final Button topRightButton = (Button) layout.findViewById(R.id.buttonname5);
                            final Button bottomRightButton = (Button) layout.findViewById(R.id.buttonname6);
                            final Button leftPosButton = (Button) layout.findViewById(R.id.buttonname7);
                            final Button centrePosButton = (Button) layout.findViewById(R.id.buttonname8);
                            final Button rightPosButton = (Button) layout.findViewById(R.id.buttonname9);

                            // The options are reloaded from the database only for ids of 10000 and
                            // above. Lower ids reuse whatever buttonOptions already holds from an
                            // earlier call, which may be null or empty.
                            if (id >= 10000) {
                                if (buttonOptions != null) {
                                    // clear() empties the old list object in place before the
                                    // field is pointed at the new one, so any other holder of that
                                    // list sees it empty.
                                    buttonOptions.clear();
                                }

                                buttonOptions = dataManager.getNameValues(id);
                            }

                            // With no options, no dialog opens and the tap only hides the
                            // calculator row. Only the first nine options get a button. Any option
                            // past index 8 is ignored, and buttons with no option keep their
                            // layout text but still get a listener.
                            if (buttonOptions != null && buttonOptions.size() > 0) {

                                for (int index = 0; index < buttonOptions.size(); index++) {
                                    switch (index) {
                                        case 0:
                                            StringUtils.setOptionButton(
                                                    topLeftButton, buttonOptions.get(index).key, index);
                                            break;
                                        case 1:
                                            StringUtils.setOptionButton(
                                                    bottomLeftButton, buttonOptions.get(index).key, index);
                                            break;
                                        case 2:
                                            StringUtils.setOptionButton(
                                                    topCentreButton, buttonOptions.get(index).key, index);
                                            break;
                                        case 3:
                                            StringUtils.setOptionButton(
                                                    bottomCetreButton, buttonOptions.get(index).key, index);
                                            break;
                                        case 4:
                                            StringUtils.setOptionButton(
                                                    topRightButton, buttonOptions.get(index).key, index);
                                            break;
                                        case 5:
                                            StringUtils.setOptionButton(
                                                    bottomRightButton, buttonOptions.get(index).key, index);
                                            break;
                                        case 6:
                                            StringUtils.setOptionButton(
                                                    leftPosButton, buttonOptions.get(index).key, index);
                                            break;
                                        case 7:
                                            StringUtils.setOptionButton(
                                                    centrePosButton, buttonOptions.get(index).key, index);
                                            break;
                                        case 8:
                                            StringUtils.setOptionButton(
                                                    rightPosButton, buttonOptions.get(index).key, index);
                                            break;
                                    }
                                }

                                j.a_2 builder = new j.a_2(activity);
                                // Custom content view, cancelable dialog
                                AlertController.b_2 params = builder.a;
                                params.t = layout;
                                params.s = 0;
                                params.u = false;
                                params.m = true;

                                j optionDialog = builder.a();

                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                                    optionDialog.getWindow().getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
                                }

                                optionDialog.show();
                                Button first = optionDialog.d(DialogInterface.BUTTON_NEGATIVE);

                                first.setVisibility(View.GONE);

                                Button second = optionDialog.d(DialogInterface.BUTTON_POSITIVE);

                                second.setVisibility(View.GONE);
                                // Each option button gets both the option dialog and the edit
                                // dialog, so its listener can close either one.
                                topLeftButton.setOnClickListener(
                                        new InvoiceItemSelectListener(
                                                InvoiceActivity.this, topLeftButton, id, optionDialog, dialog));

                                bottomLeftButton.setOnClickListener(
                                        new InvoiceItemSelectAltListener(
                                                InvoiceActivity.this, bottomLeftButton, id, optionDialog, dialog));

                                topCentreButton.setOnClickListener(
                                        new InvoiceItemApplyListener( InvoiceActivity.this, topCentreButton, id, optionDialog, dialog));

                                bottomCetreButton.setOnClickListener(
                                        new InvoiceItemApplyAltListener( InvoiceActivity.this, bottomCetreButton, id, optionDialog, dialog));

                                topRightButton.setOnClickListener(
                                        new InvoiceItemClickListener3( InvoiceActivity.this, topRightButton, id, optionDialog, dialog));

                                bottomRightButton.setOnClickListener(
                                        new InvoiceItemClickListener4( InvoiceActivity.this, bottomRightButton, id, optionDialog, dialog));

                                leftPosButton.setOnClickListener(
                                        new InvoiceItemClickListener( InvoiceActivity.this, leftPosButton, id, optionDialog, dialog));

                                centrePosButton.setOnClickListener(
                                        new InvoiceEditConfirmListener(InvoiceActivity.this, centrePosButton, id, optionDialog, dialog));

                                rightPosButton.setOnClickListener(
                                        new InvoiceItemClickListener2( InvoiceActivity.this, rightPosButton, id, optionDialog, dialog));
                            }
                        }
                    }
                });
        calImageView.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        mathText.setVisibility(View.INVISIBLE);
                        plusImageView.setVisibility(View.INVISIBLE);
                        minusImageView.setVisibility(View.INVISIBLE);
                        multiplyImageView.setVisibility(View.INVISIBLE);
                        divisionImageView.setVisibility(View.INVISIBLE);
                        if (variant.readOnly != 1 && variant.locked != 1L) {
                            // The date picker receives the edit dialog along with the token id.
                            // Read-only or locked variants never open it.
                            showDateTimePicker(id, dialog);
                        }
                    }
                });
        mathImageView.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The calculator row follows the visibility of the math input
                        int visibility =
                                mathText.getVisibility() == View.VISIBLE
                                        ? View.INVISIBLE
                                        : View.VISIBLE;
                        mathText.setVisibility(visibility);
                        plusImageView.setVisibility(visibility);
                        minusImageView.setVisibility(visibility);
                        multiplyImageView.setVisibility(visibility);
                        divisionImageView.setVisibility(visibility);
                    }
                });
        plusImageView.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The current input is the left operand and the math field is the right
                        // one. The result replaces the input, so repeated taps chain, for example
                        // 10 then +5 then +5 gives 20. A blank result leaves the input unchanged.
                        String result =
                                calculate(
                                        StringUtils.trimmedText(userInput),
                                        mathText.getText().toString().trim(),
                                        '+');
                        if (!result.trim().equals("")) {
                            userInput.setText(result);
                        }
                    }
                });
        minusImageView.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        String result =
                                calculate(
                                        StringUtils.trimmedText(userInput),
                                        mathText.getText().toString().trim(),
                                        '-');
                        if (!result.trim().equals("")) {
                            userInput.setText(result);
                        }
                    }
                });
        multiplyImageView.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        String result =
                                calculate(
                                        StringUtils.trimmedText(userInput),
                                        mathText.getText().toString().trim(),
                                        '*');
                        if (!result.trim().equals("")) {
                            userInput.setText(result);
                        }
                    }
                });
        divisionImageView.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        String result =
                                calculate(
                                        StringUtils.trimmedText(userInput),
                                        mathText.getText().toString().trim(),
                                        '/');
                        if (!result.trim().equals("")) {
                            userInput.setText(result);
                        }
                    }
                });
    }
}
