package com.mycompany.mycuteapp;

import android.app.Activity;
import android.graphics.Color;
import android.hardware.SensorEventListener;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import app.common.text.format.ColorUtils;
import app.invoice.core.InvoiceCursorAdapter;
import app.ui.ItemDetailAdapter;
import app.ui.ItemListAdapter4;
import app.text.layout.Bookmarks;
import app.text.layout.TextStyle;
import app.model.CustomerRecord;
import app.model.InvoiceRecord;
import app.model.Payment;
import app.model.VariantRecord;

import com.abillcompany.abilldemo.R;
import com.google.android.material.navigation.NavigationView;
import com.mycompany.mycuteapp.UtilClasses.VariantEnabledEditText;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class InvoiceActivity extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener, View.OnTouchListener, SensorEventListener {

    /**
     * Static, so all instances of this activity share one map. refresh() clears and rebuilds it.
     */
    public static Map<String, Integer> idByNumber = new HashMap<>();
    public Spinner spinInvoiceNote;
    public boolean active;
    public String dateText = "";
    public String exportText = "";
    public EditText editTextAmount = null;
    public VariantEnabledEditText editTextAddress = null;
    public EditText editTextDate = null;
    public EditText editTextAmount2 = null;
    public Button buttonSave = null;
    public Button buttonEdit = null;
    public ItemDetailAdapter invoiceListAdapter = null;
    public InvoiceCursorAdapter invoiceListViewAdapter = null;


    public boolean changed = false, changed2 = false, isDirty = false, dirty2 = false;



    public ListView listViewInvoices = null;
    public RecyclerView recyclerView = null;
    public CustomerRecord selectedInvoice = null;
    public Payment currentItem = null;
    public List<Payment> invoiceItems = null;
    public Payment previousItem = null;
    public Payment[] itemArray = null;
    public InvoiceRecord selectedInvoiceItem = null;


    public List<InvoiceRecord> invoiceItems2 = null, invoiceItemsOriginal = null;

    public EditText editTextNumber = null;

    public Activity activity = null;

    public int totalSelected = 0;

    public AlertDialog.Builder dialogBuilder = null;

    public String backupNameText = "", backupDateText = "", backupAddressText = "",
            backupNoteText3 = "";

    public int backupIndex = 0;
    public int colorIndex = 0;


    public CustomerRecord backupInvoice = null;
    public InvoiceRecord backupInvoiceItem2 = null;
    public Payment backupInvoiceItem = null;
    public List<InvoiceRecord> backupInvoiceItems2 = null;
    public List<Payment> backupInvoiceItems = null;
    public List<InvoiceRecord> backupInvoiceItems2Original = null;

    public boolean addItem = false;
    public String backupSaveLabel = "";

    public ItemListAdapter4 helper = null;
    public boolean buttonSaveForTasks = true;

    public Bookmarks bookmarks = new Bookmarks();

    public Map<Integer, String> tokens = new HashMap<>();
    public List<VariantRecord> currentItems2 = new ArrayList<>();
    public List<VariantRecord> currentItems = new ArrayList<>();

    public boolean dirty = false;
    public int freeItemCount = 0;

    public Map<Integer, ArrayList<String>> groupedNumbers = null;
    public Set<Integer> usedNumbers = new HashSet<>();
    public Map<Integer, TextStyle> tokens3 = new HashMap<>();
    public Map<Integer, TextStyle> tokens2 = new HashMap<>();
    public List<VariantRecord> pendingItems = new ArrayList<>();

    /**
     * Any non-empty field stashes the current form, clears it and switches the save button into
     * create mode. The list view, suggestions and dropdown are hidden in every case.
     */
    public void validateAndSave() {

        // Each bit marks one input field that holds text
        int invalidFlags = 0;




        if (!editTextAmount.getText().toString().trim().equals("")
                && !editTextAmount.getText().toString().trim().isEmpty()) {
            invalidFlags |= 0x1;
        }


        if (!editTextAddress.getText().toString().trim().equals("")
                && !editTextAddress.getText().toString().trim().isEmpty()) {
            invalidFlags |= 0x4;
        }

        if (!editTextDate.getText().toString().trim().equals("")
                && !editTextDate.getText().toString().trim().isEmpty()) {
            invalidFlags |= 0x10;
        }
        if (!editTextNumber.getText().toString().trim().equals("")
                && !editTextNumber.getText().toString().trim().isEmpty()) {
            invalidFlags |= 0x20;
        }
        if (!editTextAmount2.getText().toString().trim().equals("")
                && !editTextAmount2.getText().toString().trim().isEmpty()) {
            invalidFlags |= 0x40;
        }
        if (!editTextNumber.getText().toString().trim().equals("")
                && !editTextNumber.getText().toString().trim().isEmpty()) {
            invalidFlags |= 0x80;
        }


        // A single field with text is enough to enter this branch. The backups must be taken
        // before clearForm() wipes the fields.
        if (invalidFlags != 0) {

            spinInvoiceNote.setSelection(0);


            backupNameText = editTextAmount.getText().toString().trim();
            backupDateText = editTextAddress.getText().toString().trim();
            backupAddressText = editTextDate.getText().toString().trim();
            backupNoteText3 = editTextAmount2.getText().toString().trim();
            backupInvoice = selectedInvoice;
            backupInvoiceItem2 = selectedInvoiceItem;
            backupInvoiceItem = currentItem;
            // These assignments copy list references, not contents, so later changes to these
            // lists also show through the backups.
            backupInvoiceItems2 = invoiceItems2;
            backupInvoiceItems = invoiceItems;
            backupInvoiceItems2Original = invoiceItemsOriginal;
            backupSaveLabel = buttonSave.getText().toString().trim();
            buttonSave.getCurrentTextColor();
            backupIndex = colorIndex;

            clearForm();
            populateLabels();
            bookmarks.pageTitles.clear();
            addItem = true;
            buttonSave.setText(activity.getString(R.string.create_and_save));
            setRedText();
            // Keeps the enabled state the save button had before it is forced on.
            buttonSaveForTasks = buttonSave.isEnabled();
            buttonSave.setEnabled(true);
            // When dirty is set, the styles and items are left in place and only the flag is
            // reset.
            if (!dirty) {

                // Move the current styles and items into their backup collections
                if (tokens2 != null && tokens3 != null) {
                    tokens2.clear();
                    // Each copied entry is a new TextStyle, so later edits to tokens3 do not reach
                    // tokens2. Null styles are dropped.
                    for (Integer ix : tokens3.keySet()) {
                        TextStyle style = tokens3.get(ix);
                        TextStyle style1 = new TextStyle();
                        if (style == null) continue;
                        style1.fontName = style.fontName;
                        style1.fontPath = style.fontPath;
                        style1.italic = style.italic;
                        style1.bold = style.bold;
                        style1.size = style.size;
                        tokens2.put(ix, style1);
                    }
                    tokens3.clear();
                }
                if (currentItems != null && currentItems2 != null) {
                    currentItems.clear();
                    for (int ix = 0; ix < currentItems2.size(); ix++)
                        currentItems.add(currentItems2.get(ix));
                    currentItems2.clear();
                    recyclerView.setAdapter(null);
                }


            } else dirty = false;
            tokens.clear();
            reloadData();


        }


        listViewInvoices.setVisibility(View.INVISIBLE);
        hideSuggestions();
        hideDropdown();

    }

    /**
     * Rebuilds idByNumber, groupedNumbers and usedNumbers from currentItems2.
     */
    public boolean refresh() {
        boolean returnBoolean = false;
        idByNumber.clear();

        for (int ix = 0; ix < currentItems2.size(); ix++) {
            long id = currentItems2.get(ix).number;
            // Entries with number 0 are never mapped.
            if (id == 0) continue;
            // The long is cut to int, so 4294967297 becomes the key "1". A later entry with the
            // same number overwrites the group of an earlier one.
            idByNumber.put(Integer.toString((int) id), currentItems2.get(ix).group);
        }
        // Drop entries that have a blank value and no linked id
        for (int ix = 0; ix < currentItems2.size(); ix++) {
            long id = currentItems2.get(ix).number;
            if (currentItems2.get(ix).value.trim().equals("")
                    || currentItems2.get(ix).value.trim().isEmpty()) {


                // The key is removed even when another entry with the same number has a non-blank
                // value, because the map keeps only one entry per number.
                if (currentItems2.get(ix).linkedId == 0L) {
                    if (id == 0) {
                    } else {
                        if (idByNumber.containsKey(Integer.toString((int) id))) {
                            idByNumber.remove(Integer.toString((int) id));
                        }
                    }
                }
            }
        }


        // Group the sorted keys by the number each one maps to
        Map<String, Integer> map = idByNumber;
        Map<Integer, ArrayList<String>> result = new HashMap<Integer, ArrayList<String>>();
        usedNumbers.clear();
        if (map != null) {
            // The keys are sorted as strings, so "10" comes before "9" in each group's list.
            String[] sortedKeys = map.keySet().toArray(new String[map.size()]);
            if (sortedKeys != null && sortedKeys.length > 0)
                Arrays.sort(sortedKeys);

            int size = 0;
            if (sortedKeys != null) size = sortedKeys.length;

            ArrayList<String> keys = null;
            for (int k = 0; k < size; k++) {

                Integer num = map.get(sortedKeys[k]);

                if (result.containsKey(num)) keys = result.get(num);
                else keys = null;

                if (keys == null) {
                    keys = new ArrayList<String>();
                    keys.add(sortedKeys[k]);
                } else keys.add(sortedKeys[k]);

                // Maps each group to the number strings that point to it. Example: {"10"→2, "7"→2,
                // "9"→5} gives 2→["10","7"] and 5→["9"].
                result.put(num, keys);
                usedNumbers.add(num);

            }

        }

        // groupedNumbers stays null until refresh() first runs.
        groupedNumbers = result;

        return returnBoolean;
    }


    /**
     * Opens a picker that writes a date, a time or both into editTextAddress and into the entry of
     * currentItems2 whose id equals id. Picking also closes the calling dialog.
     */
    public void showDateTimePicker(final int id, final AlertDialog dialog) {

        final View dialogView = LayoutInflater.from(activity).inflate(R.layout.cal_view_one_date_time, null);
        final EditText editText = (EditText) dialogView.findViewById(R.id.editTextTime);

        editText.setHint(editText.getHint().toString() + " 23:59:59");


        final DatePicker datePicker = (DatePicker) dialogView.findViewById(R.id.datePicker1);
        Button set = (Button) dialogView.findViewById(R.id.buttonDate);
        Button set2 = (Button) dialogView.findViewById(R.id.buttonTime);
        Button set3 = (Button) dialogView.findViewById(R.id.buttonDateTime);

        set.setText(getString(R.string.date));
        set2.setText(getString(R.string.time));
        set3.setText(getString(R.string.date) + " " + getString(R.string.time));

        Calendar currentCalendar = Calendar.getInstance();
        final int year = currentCalendar.get(Calendar.YEAR);
        final int month = currentCalendar.get(Calendar.MONTH);
        final int day = currentCalendar.get(Calendar.DATE);

        // Calendar.MONTH is zero-based, so March comes back as 2 and is written as 3.
        // onDateChanged below also receives a zero-based month.
        dateText = "" + year + "-" + ColorUtils.formatDatePart((month + 1)) + "-" + ColorUtils.formatDatePart(day);

        final int hour = currentCalendar.get(Calendar.HOUR_OF_DAY);
        final int minute = currentCalendar.get(Calendar.MINUTE);
        final int second = currentCalendar.get(Calendar.SECOND);


        exportText = ColorUtils.formatTimePart(hour) + ":" + ColorUtils.formatTimePart(minute) + ":" + ColorUtils.formatTimePart(second);
        editText.setText(exportText);


        DatePicker.OnDateChangedListener dormatDateOnChangedListener = new DatePicker.OnDateChangedListener() {
            @Override
            public void onDateChanged(DatePicker view, int year, int monthOfYear, int dayOfMonth) {

                dateText = "" + year + "-" + ColorUtils.formatDatePart((monthOfYear + 1)) + "-" + ColorUtils.formatDatePart(dayOfMonth);


            }
        };
        datePicker.init(year, month, day, dormatDateOnChangedListener);

        AlertDialog.Builder dialogBuilder2 = new AlertDialog.Builder(activity);
        dialogBuilder2.setView(dialogView);
        dialogBuilder2.setCancelable(true);
        final AlertDialog alertDialog = dialogBuilder2.create();
        // setLayoutDirection exists from API 17 onward. Forcing left-to-right keeps the picker
        // from mirroring in right-to-left locales.
        if (Build.VERSION.SDK_INT >= 17)
            alertDialog.getWindow().getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_LTR);

        // getButton is called after show() because the dialog creates its buttons only when it is
        // shown.
        alertDialog.show();
        alertDialog.getButton(AlertDialog.BUTTON_NEGATIVE)
                .setTextColor(Color.WHITE);
        alertDialog.getButton(AlertDialog.BUTTON_POSITIVE)
                .setTextColor(Color.WHITE);


        set.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                editTextAddress.setText(dateText);

                // Mark the style of the picked entry as set and clear the mark on all others
                if (tokens3 != null) {
                    for (Integer ix : tokens3.keySet()) {
                        TextStyle style = tokens3.get(ix);
                        TextStyle style1 = new TextStyle();
                        if (id == ix.intValue()) {

                            // A null style is skipped and stays null, so this entry gets neither
                            // the picked text nor the italic mark.
                            if (style == null) continue;
                            style1.fontName = style.fontName;
                            style1.fontPath = dateText.trim();
                            style1.italic = true;


                        } else {
                            if (style == null) continue;
                            style1.fontName = style.fontName;
                            style1.fontPath = style.fontPath;
                            style1.italic = false;

                        }
                        style1.bold = style.bold;

                        style1.size = style.size;
                        // This only replaces the value of a key that already exists, so the
                        // HashMap is not structurally changed and iterating keySet does not throw
                        // ConcurrentModificationException.
                        tokens3.put(ix, style1);
                    }

                }
                helper.notifyDataSetChanged();


                // Only the first entry with a matching id is updated. If none matches, only the
                // styles and editTextAddress change.
                for (int xx = 0; xx < currentItems2.size(); xx++) {
                    if (currentItems2.get(xx).id == id) {
                        currentItems2.get(xx).value = dateText.trim();
                        break;
                    }
                }

                recalculateTotals();


                helper.notifyDataSetChanged();


                editTextNumber.setText("");

                active = true;

                alertDialog.dismiss();

                dialog.dismiss();

            }
        });
        set2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String finalDate;
                if (editText.getText().toString().trim().equals("")) {
                    Calendar currentCalendar = Calendar.getInstance();
                    // An empty time field takes the time of the click, not the time when the
                    // dialog opened, and also overwrites exportText.
                    exportText = ColorUtils.formatTimePart(currentCalendar.get(Calendar.HOUR_OF_DAY)) + ":" + ColorUtils.formatTimePart(currentCalendar.get(Calendar.MINUTE)) + ":" + ColorUtils.formatTimePart(currentCalendar.get(Calendar.SECOND));
                    finalDate = exportText;

                } else finalDate = editText.getText().toString();
                editTextAddress.setText(finalDate);

                if (tokens3 != null) {
                    for (Integer ix : tokens3.keySet()) {

                        TextStyle style = tokens3.get(ix);
                        TextStyle style1 = new TextStyle();
                        if (id == ix.intValue()) {


                            if (style == null) continue;
                            style1.fontName = style.fontName;
                            style1.fontPath = finalDate.trim();
                            style1.italic = true;


                        } else {
                            if (style == null) continue;
                            style1.fontName = style.fontName;
                            style1.fontPath = style.fontPath;
                            style1.italic = false;

                        }
                        style1.bold = style.bold;

                        style1.size = style.size;
                        tokens3.put(ix, style1);
                    }

                }
                helper.notifyDataSetChanged();

                for (int xx = 0; xx < currentItems2.size(); xx++) {
                    if (currentItems2.get(xx).id == id) {
                        currentItems2.get(xx).value = finalDate.trim();
                        break;
                    }
                }


                recalculateTotals();

                helper.notifyDataSetChanged();
                editTextNumber.setText("");

                active = true;


                alertDialog.dismiss();
                dialog.dismiss();


            }
        });
        set3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String finalDate = "";
                if (editText.getText().toString().trim().equals("")) {
                    Calendar currentCalendar = Calendar.getInstance();
                    exportText = ColorUtils.formatTimePart(currentCalendar.get(Calendar.HOUR_OF_DAY)) + ":" + ColorUtils.formatTimePart(currentCalendar.get(Calendar.MINUTE)) + ":" + ColorUtils.formatTimePart(currentCalendar.get(Calendar.SECOND));
                    // If the date was never changed, dateText still holds the date set when this
                    // dialog opened. Each call resets it to today.
                    finalDate = dateText + " " + exportText;

                } else finalDate = dateText + " " + editText.getText().toString().trim();


                editTextAddress.setText(finalDate);


                if (tokens3 != null) {
                    for (Integer ix : tokens3.keySet()) {
                        TextStyle style = tokens3.get(ix);
                        TextStyle style1 = new TextStyle();
                        if (id == ix.intValue()) {

                            if (style == null) continue;
                            style1.fontName = style.fontName;
                            style1.fontPath = finalDate.trim();
                            style1.italic = true;


                        } else {
                            if (style == null) continue;
                            style1.fontName = style.fontName;
                            style1.fontPath = style.fontPath;
                            style1.italic = false;

                        }
                        style1.bold = style.bold;

                        style1.size = style.size;
                        tokens3.put(ix, style1);
                    }

                }
                helper.notifyDataSetChanged();

                for (int xx = 0; xx < currentItems2.size(); xx++) {
                    if (currentItems2.get(xx).id == id) {
                        currentItems2.get(xx).value = finalDate.trim();
                        break;
                    }
                }

                recalculateTotals();


                helper.notifyDataSetChanged();
                editTextNumber.setText("");

                active = true;


                alertDialog.dismiss();

                dialog.dismiss();

            }
        });


    }

}
