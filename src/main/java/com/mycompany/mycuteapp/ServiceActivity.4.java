package com.mycompany.mycuteapp;
import android.app.Activity;
import android.content.DialogInterface;
import android.graphics.Color;
import android.hardware.SensorEventListener;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertController;

import app.helper.text.util.StringUtils;
import app.ui.CustomListAdapter;
import app.ui.DownloadClickListener;
import app.ui.OpenSubscriptionListener3;
import app.ui.OpenWebsiteClickListener;
import app.ui.ServiceActionListener;
import app.ui.ServiceCancelListener;
import app.ui.ServiceEditClickListener;
import app.ui.ServiceEditClickListener2;
import app.ui.ServiceItemClickListener;
import app.ui.ServiceItemClickListener2;
import app.ui.ServiceItemClickListener3;
import app.ui.ServiceItemClickListener4;
import app.ui.ServiceItemClickListener5;
import app.ui.ServiceItemPickListener;
import app.ui.ServiceItemSelectListener;
import app.ui.ServiceReportListener;
import app.ui.ServiceSubscriptionListener;
import app.ui.VariantListAdapter;
import app.ui.BillingDatabaseHelper;
import app.model.CustomerRecord;
import app.model.Transaction;
import app.model.VariantRecord;
import app.text.layout.Attribute;
import app.text.layout.TextStyle;
import app.usage.UsageLimits;
import b.a.k.j;
import b.a.k.k;
import b.f.e.a_2;

import com.abillcompany.abilldemo.R;
import com.google.android.material.navigation.NavigationView;
import com.mycompany.mycuteapp.UtilClasses.VariantEnabledEditText;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Screen for editing a customer's variant values through dialogs, and for the download, export,
 * folder and subscription prompts.
 */
public class ServiceActivity extends k implements
        NavigationView.OnNavigationItemSelectedListener,
        View.OnTouchListener,
        SensorEventListener {

    /**
     * Set to true once an edit in showEditDialog is confirmed.
     */
    public boolean changed;
    public String currentCode = "";
    public EditText amountEdit = null;
    public VariantEnabledEditText dateField = null;
    public EditText addressEdit = null;
    public Button actionButton = null, cancelButton = null;
    public CustomListAdapter customAdapter = null;
    public boolean isEditing = false;
    public boolean isAdding = false;
    public CustomerRecord selectedRecord = null;
    public List<Transaction> customerRequests = null;
    public View rootView = null;
    public EditText searchEdit = null;
    public CustomerRecord[] itemsByAmount = null;
    public CustomerRecord[] itemsByName = null;
    public Transaction[] entryArray = null;
    public VariantRecord[] adapterRows = null;
    public String[] checkedCodes = null;
    public Activity activity = null;
    public BillingDatabaseHelper repository = null;
    public VariantListAdapter listAdapter = null;
    public Map<Integer, String> labelById = new HashMap<>();
    public List<VariantRecord> items = new ArrayList<>();
    public Set<Integer> selectedIds = new HashSet<>();
    public Map<Integer, TextStyle> customerVariantMap = new HashMap<>();
    public Map<Integer, TextStyle> extraValues = new HashMap<>();
    /**
     * Options of the variant whose list was last opened; shared across clicks and reloaded only
     * for ids of 10000 and above.
     */
    public ArrayList<Attribute> currentOptions = null;

    /**
     * Opens the text-capture dialog for the variant whose id is variantId. The field starts with
     * the value of the first item in items carrying that id, or empty if none matches. A confirmed
     * edit is written back to items, customerVariantMap and dateField, and recalculate() then
     * runs. When rec.viewType is 1 or rec.editFlag is 1L, nothing is written back and the list and
     * calendar icons do nothing.
     */
    public void showEditDialog(String prompt, final int variantId, final VariantRecord rec, int fieldType) {

        String value = "";
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).id == variantId) {
                value = items.get(i).value;
                break;
            }

        }

        LayoutInflater inflater = LayoutInflater.from(activity);
        View v = inflater.inflate(R.layout.dialog_capture_text, null);

        j.a_2 builder = new j.a_2(activity);
        builder.e(v);
        TextView captionTextView = (TextView) v.findViewById(R.id.textView1);
        captionTextView.setText(prompt);
        final EditText inputEditText = (EditText) v.findViewById(R.id.editTextDialogUserInput);
        final ImageView listImage = (ImageView) v.findViewById(R.id.imageViewList);
        final ImageView calendarImage = (ImageView) v.findViewById(R.id.imageViewCalendar);
        final ImageView mathImage = (ImageView) v.findViewById(R.id.imageViewMath);
        final EditText mathText = (EditText) v.findViewById(R.id.textViewMath);
        final ImageView plusImage = (ImageView) v.findViewById(R.id.imageViewPlus);
        final ImageView minusImage = (ImageView) v.findViewById(R.id.imageViewMinus);
        final ImageView multiplyImage = (ImageView) v.findViewById(R.id.imageViewMultiply);
        final ImageView divisionImage = (ImageView) v.findViewById(R.id.imageViewDivision);
        // fieldType 1 leaves only plain text entry, with no list, calendar or math icons.
        if (fieldType == 1) {
            listImage.setVisibility(View.INVISIBLE);
            calendarImage.setVisibility(View.INVISIBLE);
            mathImage.setVisibility(View.INVISIBLE);
        }
        // The operand field and the four operator icons always start hidden, whatever fieldType
        // is.
        mathText.setVisibility(View.INVISIBLE);
        plusImage.setVisibility(View.INVISIBLE);
        minusImage.setVisibility(View.INVISIBLE);
        multiplyImage.setVisibility(View.INVISIBLE);
        divisionImage.setVisibility(View.INVISIBLE);

        inputEditText.setText(value);

        builder.a.m = true;
        builder.d(getString(R.string.string_yes), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Read-only records skip the whole write-back, but the dialog is still cancelled
                // below.
                if (rec.viewType != 1 && rec.editFlag != 1L) {
                    String message = "";
                    // Rebuilds dateField from every item in list order, each value followed by a
                    // blank line, with the edited item's value replaced by the trimmed input.
                    // Items "x" and "y", with " z " typed for the second, give "x\n\nz\n\n".
                    for (int i = 0; i < items.size(); i++) {
                        if (items.get(i).id == variantId) {
                            message = message + inputEditText.getText().toString().trim() + "\n\n";
                        } else {
                            message = message + items.get(i).value + "\n\n";
                        }
                    }
                    dateField.setText(message);
                    changed = true;
                    if (customerVariantMap != null) {
                        // Each non-null entry is replaced by a new TextStyle rather than mutated,
                        // so any other holder of the old instance keeps the old values. Only the
                        // edited key gets edited = true; every other entry is reset to false.
                        // Replacing the value of an existing key is not a structural change to a
                        // HashMap, so the put inside this keySet loop does not throw
                        // ConcurrentModificationException.
                        for (Integer key : customerVariantMap.keySet()) {
                            TextStyle cv = (TextStyle) customerVariantMap.get(key);
                            TextStyle customerVariant = new TextStyle();
                            // key is unboxed here, so this compares values, not Integer identity.
                            if (variantId == key) {
                                if (cv != null) {
                                    customerVariant.id = cv.id;
                                    customerVariant.value = StringUtils.readText(inputEditText);
                                    customerVariant.edited = true;
                                } else {
                                    continue;
                                }
                            } else {
                                if (cv != null) {
                                    customerVariant.id = cv.id;
                                    customerVariant.value = cv.value;
                                    customerVariant.edited = false;
                                } else {
                                    continue;
                                }
                            }

                            customerVariant.name = cv.name;
                            customerVariant.order = cv.order;
                            customerVariantMap.put(key, customerVariant);
                        }
                    }

                    for (int i = 0; i < items.size(); i++) {
                        if (items.get(i).id == variantId) {
                            items.get(i).value = StringUtils.readText(inputEditText);
                            // Both value and originalValue must be non-null. The "" marker is
                            // added only when the trimmed text differs. It is never removed here,
                            // so editing a value back to its original leaves an earlier marker in
                            // place.
                            if (!items.get(i).value.trim().equals(items.get(i).originalValue.trim())) {
                                labelById.put(variantId, "");
                            }
                            break;
                        }

                    }

                    listAdapter.a.a();
                    searchEdit.setText("");
                    // Must stay after the updates to items and customerVariantMap so the
                    // recalculation sees the new value.
                    recalculate();
                }
                dialog.cancel();
            }

        });
        builder.c(getString(R.string.string_no), new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }

        });
        final j dialog = builder.a();
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {

            @Override
            public void onShow(DialogInterface arg0) {
                dialog
                        .d(DialogInterface.BUTTON_NEUTRAL)
                        .setTextColor(
                                a_2.b(
                                        activity,
                                        R.color.pure_yellow));
            }

        });

        dialog.show();
        // These colours are applied after show(); the neutral button is coloured in the show
        // listener.
        dialog.d(DialogInterface.BUTTON_NEGATIVE).setTextColor(Color.WHITE);
        dialog.d(DialogInterface.BUTTON_POSITIVE).setTextColor(Color.WHITE);
        listImage.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The math row is hidden even when the record is read-only and the click returns
                // early.
                mathText.setVisibility(View.INVISIBLE);
                plusImage.setVisibility(View.INVISIBLE);
                minusImage.setVisibility(View.INVISIBLE);
                multiplyImage.setVisibility(View.INVISIBLE);
                divisionImage.setVisibility(View.INVISIBLE);
                if (rec.viewType == 1 || rec.editFlag == 1L) {
                    return;
                }

                LayoutInflater inflater = LayoutInflater.from(activity);
                View dialogView = inflater.inflate(R.layout.name_value_list, null);
                Button b1 = (Button) dialogView.findViewById(R.id.buttonname1);
                Button b2 = (Button) dialogView.findViewById(R.id.buttonname2);
                Button b3 = (Button) dialogView.findViewById(R.id.buttonname3);
                Button b4 = (Button) dialogView.findViewById(R.id.buttonname4);
                Button b5 = (Button) dialogView.findViewById(R.id.buttonname5);
                Button b6 = (Button) dialogView.findViewById(R.id.buttonname6);
                Button b7 = (Button) dialogView.findViewById(R.id.buttonname7);
                Button b8 = (Button) dialogView.findViewById(R.id.buttonname8);
                Button b9 = (Button) dialogView.findViewById(R.id.buttonname9);
                final int capId = variantId;
                // Options of these variants are loaded from the database
                if (variantId >= 10000) {
                    if (currentOptions != null) {
                        // Empties the previous list object in place before the field is pointed at
                        // the new one, so other references to it also see it empty.
                        currentOptions.clear();
                    }

                    currentOptions = repository.getNameValues(capId);
                }
                if (currentOptions != null && currentOptions.size() > 0) {
                    // Only the first nine options get a button; any beyond index 8 fall to the
                    // default branch and are ignored. Buttons beyond the option count are left as
                    // the layout defines them.
                    for (int i = 0; i < currentOptions.size(); i++) {
                        switch (i) {
                            case 0:
                                StringUtils.bindOption(b1, currentOptions.get(i).name, i);
                                break;
                            case 1:
                                StringUtils.bindOption(b2, currentOptions.get(i).name, i);
                                break;
                            case 2:
                                StringUtils.bindOption(b3, currentOptions.get(i).name, i);
                                break;
                            case 3:
                                StringUtils.bindOption(b4, currentOptions.get(i).name, i);
                                break;
                            case 4:
                                StringUtils.bindOption(b5, currentOptions.get(i).name, i);
                                break;
                            case 5:
                                StringUtils.bindOption(b6, currentOptions.get(i).name, i);
                                break;
                            case 6:
                                StringUtils.bindOption(b7, currentOptions.get(i).name, i);
                                break;
                            case 7:
                                StringUtils.bindOption(b8, currentOptions.get(i).name, i);
                                break;
                            case 8:
                                StringUtils.bindOption(b9, currentOptions.get(i).name, i);
                                break;
                            default:
                                break;
                        }
                    }

                    j.a_2 builder = new j.a_2(
                            activity);
                    AlertController.b_2 params = builder.a;
                    params.t = dialogView;
                    params.s = 0;
                    params.u = false;
                    params.m = true;
                    final j listDialog = builder.a();
                    // setLayoutDirection exists only from API 17. This keeps the option list
                    // left-to-right even under a right-to-left locale.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {

                        listDialog.getWindow().getDecorView()
                                .setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
                    }

                    listDialog.show();
                    listDialog.d(DialogInterface.BUTTON_NEGATIVE)
                            .setVisibility(View.GONE);
                    listDialog.d(DialogInterface.BUTTON_POSITIVE).setVisibility(
                            View.GONE);
                    // Every option button receives both the list dialog and the outer edit dialog,
                    // so its handler can act on either one. Each button index has its own listener
                    // class, so the button order must match the option order.
                    b1.setOnClickListener(new ServiceItemClickListener4(ServiceActivity.this, b1, capId, listDialog, dialog));
                    b2.setOnClickListener(new ServiceItemClickListener5(ServiceActivity.this, b2, capId, listDialog, dialog));
                    b3.setOnClickListener(new ServiceItemClickListener(ServiceActivity.this, b3, capId, listDialog, dialog));
                    b4.setOnClickListener(new ServiceEditClickListener(ServiceActivity.this, b4, capId, listDialog, dialog));
                    b5.setOnClickListener(new ServiceItemClickListener2(ServiceActivity.this, b5, capId, listDialog, dialog));
                    b6.setOnClickListener(new ServiceEditClickListener2(ServiceActivity.this, b6, capId, listDialog, dialog));
                    b7.setOnClickListener(new ServiceItemPickListener(ServiceActivity.this, b7, capId, listDialog, dialog));
                    b8.setOnClickListener(new ServiceItemClickListener3(ServiceActivity.this, b8, capId, listDialog, dialog));
                    b9.setOnClickListener(new ServiceItemSelectListener(ServiceActivity.this, b9, capId, listDialog, dialog));

                }

            }

        });

        calendarImage.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mathText.setVisibility(View.INVISIBLE);
                plusImage.setVisibility(View.INVISIBLE);
                minusImage.setVisibility(View.INVISIBLE);
                multiplyImage.setVisibility(View.INVISIBLE);
                divisionImage.setVisibility(View.INVISIBLE);
                if (rec.viewType == 1 || rec.editFlag == 1L) {
                    return;
                }

                // The edit dialog is passed along so the picked date and time can reach it.
                showDateTimePicker(variantId, dialog);
            }

        });

        mathImage.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Toggles the operand field and all four operator icons together, keyed on the
                // operand field's current state.
                int visibility = mathText.getVisibility();
                if (visibility == View.VISIBLE) {
                    visibility = View.INVISIBLE;
                } else {
                    visibility = View.VISIBLE;
                }
                mathText.setVisibility(visibility);
                plusImage.setVisibility(visibility);
                minusImage.setVisibility(visibility);
                multiplyImage.setVisibility(visibility);
                divisionImage.setVisibility(visibility);
            }

        });

        plusImage.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The typed value is combined with the trimmed operand using the given operator. A
                // blank result leaves the input unchanged.
                String values = calculateValues(StringUtils.readText(inputEditText),
                        mathText.getText().toString().trim(), '+');
                if (!values.trim().equals("")) {
                    inputEditText.setText(values);
                }
            }

        });

        minusImage.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                String values = calculateValues(StringUtils.readText(inputEditText),
                        mathText.getText().toString().trim(), '-');
                if (!values.trim().equals("")) {
                    inputEditText.setText(values);
                }
            }

        });

        multiplyImage.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                String values = calculateValues(StringUtils.readText(inputEditText),
                        mathText.getText().toString().trim(), '*');
                if (!values.trim().equals("")) {
                    inputEditText.setText(values);
                }
            }

        });

        divisionImage.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                String values = calculateValues(StringUtils.readText(inputEditText),
                        mathText.getText().toString().trim(), '/');
                if (!values.trim().equals("")) {
                    inputEditText.setText(values);
                }
            }

        });

    }

    /**
     * Builds the download prompt: the latest_recom_sample text and a newline go before the text
     * the layout already holds. With "Sample" and "Info", that gives "Sample\nInfo". Yes is
     * handled by DownloadClickListener and No by ServiceCancelListener.
     */
    public void showDownloadDialog() {
        LayoutInflater inflater = LayoutInflater.from(activity);
        View dialogView = inflater.inflate(R.layout.download_dialog_data, null);
        TextView tvs = (TextView) dialogView
                .findViewById(R.id.textViewDownloadInfo);
        String s = tvs.getText().toString();
        tvs.setText(getString(R.string.latest_recom_sample) + "\n" + s);
        j.a_2 builder = new j.a_2(activity);
        AlertController.b_2 params = builder.a;
        params.t = dialogView;
        params.s = 0;
        params.u = false;
        params.m = true;
        builder.d(getString(R.string.string_yes), new DownloadClickListener(this));
        builder.c(getString(R.string.string_no), new ServiceCancelListener(this));
        j dialog = builder.a();
        dialog.show();
        StringUtils.colorButtons(dialog, DialogInterface.BUTTON_NEGATIVE, Color.WHITE, DialogInterface.BUTTON_POSITIVE,
                Color.WHITE);

    }

    /**
     * Offers the CSV and export choices as buttons inside the custom view. The standard negative
     * and positive buttons are hidden with INVISIBLE, so they keep their space. Each choice
     * listener receives the dialog.
     */
    public void showOptionsDialog() {
        LayoutInflater inflater = LayoutInflater.from(activity);
        View dialogView = inflater.inflate(R.layout.dialog_2_options, null);

        j.a_2 builder = new j.a_2(
                activity);

        Button csv = (Button) dialogView.findViewById(R.id.buttonCSV);
        Button export = (Button) dialogView.findViewById(R.id.buttonExport);
        // Replaces whatever label the layout gives the CSV button.
        csv.setText(activity.getString(R.string.option_message_csv_s));
        AlertController.b_2 params = builder.a;
        params.t = dialogView;
        params.s = 0;
        params.u = false;
        params.m = true;
        j dialog = builder.a();
        dialog.show();

        dialog.d(DialogInterface.BUTTON_NEGATIVE)
                .setVisibility(View.INVISIBLE);
        dialog.d(DialogInterface.BUTTON_POSITIVE).setVisibility(
                View.INVISIBLE);

        csv.setOnClickListener(new ServiceReportListener(this, dialog));
        export.setOnClickListener(new ServiceActionListener(this, dialog));

    }

    /**
     * This method never calls show() itself; the dialog is handed to StringUtils.showColored
     * together with white for both the negative and positive buttons.
     */
    public void showBlankFolderDialog() {
        LayoutInflater inflater = LayoutInflater.from(activity);
        View dialogView = inflater.inflate(R.layout.folder_blank_dialog, null);
        j.a_2 builder = new j.a_2(activity);
        builder.e(dialogView);
        builder.a.m = true;
        j dialog = builder.a();
        StringUtils.showColored(dialog, DialogInterface.BUTTON_NEGATIVE, Color.WHITE, DialogInterface.BUTTON_POSITIVE,
                Color.WHITE);
    }

    /**
     * Shows the subscription choices. The website button is removed with GONE, taking no space,
     * when the current plan is already Subscription.
     */
    public void showSubscriptionDialog() {
        LayoutInflater inflater = LayoutInflater.from(activity);
        View dialogView = inflater.inflate(
                R.layout.dialog_subcription_options, null);

        j.a_2 builder = new j.a_2(
                activity);

        Button oneMonth = (Button) dialogView.findViewById(R.id.button1Month);
        Button threeMonth = (Button) dialogView.findViewById(R.id.button3Month);
        Button twelveMonth = (Button) dialogView
                .findViewById(R.id.button12Month);
        Button openWebsite = (Button) dialogView.findViewById(R.id.buttonVisit);
        openWebsite.setTextColor(Color.rgb(30, 247, 236));
        if (UsageLimits.currentPlan == UsageLimits.Plan.Subscription) {
            openWebsite.setVisibility(View.GONE);
        }
        AlertController.b_2 params = builder.a;
        params.t = dialogView;
        params.s = 0;
        params.u = false;
        params.m = true;
        j dialog = builder.a();
        dialog.show();
        dialog.d(DialogInterface.BUTTON_NEGATIVE).setVisibility(View.INVISIBLE);
        dialog.d(DialogInterface.BUTTON_POSITIVE).setVisibility(View.INVISIBLE);
        oneMonth.setOnClickListener(new OpenSubscriptionListener3(this, dialog));

        threeMonth.setOnClickListener(new ServiceSubscriptionListener(this, dialog));
        openWebsite.setOnClickListener(new OpenWebsiteClickListener(this, dialog));

    }

}
