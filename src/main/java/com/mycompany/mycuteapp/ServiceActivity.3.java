package com.mycompany.mycuteapp;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.graphics.Color;
import android.hardware.SensorEventListener;
import android.os.Build;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.appcompat.app.AlertController;

import app.ui.BillingDatabaseHelper;
import app.format.TextUtils;
import app.model.CustomerRecord;
import app.model.Transaction;
import app.model.VariantRecord;
import app.text.layout.TemplateInfo;
import app.text.layout.TextStyle;
import app.ui.CopyAndroidIdListener2;
import app.ui.DateChangeListener2;
import app.ui.DateChangedListener2;
import app.ui.SearchClickListener;
import app.ui.ServiceHelper;
import app.ui.ServiceState;
import app.ui.VariantListAdapter;
import app.util.StringUtils;

import b.a.k.j;
import b.a.k.k;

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

public class ServiceActivity extends k implements NavigationView.OnNavigationItemSelectedListener, View.OnTouchListener, SensorEventListener {
    /**
     * Static, so one map is shared by every instance of this activity and outlives any single one.
     * rebuildTagIndex clears and refills it on each call.
     */
    public static Map<String, Integer> integerSettings = new HashMap<String, Integer>();
    public boolean changed;
    public String currentName = "";
    public String currentCode = "";
    public VariantEnabledEditText dateField = null;
    public EditText valueEdit = null;
    public Button mainButton = null;
    public Button extraButton = null;
    public ServiceHelper serviceHelper = null;
    public ServiceState serviceState = null;
    public boolean dirty = false;
    public List<Transaction> transactions = null;
    public CustomerRecord customerRecord = null;
    public View contentView = null;
    public EditText searchEdit = null;
    public CustomerRecord[] customerRecords = null;
    public Activity activity = null;
    public ServiceActivity serviceActivity = null;
    public BillingDatabaseHelper repository = null;
    public VariantListAdapter listAdapter = null;
    public List<VariantRecord> items = new ArrayList<VariantRecord>();
    public boolean dirty2 = false;
    public Map<Integer, ArrayList<String>> pageItemsMap = null;
    public Set<Integer> selectedIds = new HashSet<>();
    public Map<Integer, TextStyle> customerVariantMap = new HashMap<Integer, TextStyle>();

    /**
     * Rebuilds the tag index from items. Keys of integerSettings are the decimal text of each
     * nonzero variantId after the int cast, and each value is that item's code. pageItemsMap then
     * groups those keys by code. Always returns false.
     */
    public boolean rebuildTagIndex() {
        integerSettings.clear();
        for (int i = 0; i < items.size(); i++) {
            long id = items.get(i).variantId;
            if (id != 0) {
                // With duplicate variant ids, the last item in the list wins.
                integerSettings.put(Integer.toString((int) id), items.get(i).code);
            }
        }

        // Drops the key of any item whose note is blank and whose hidden is 0. An item with a
        // nonblank note, or with nonzero hidden, keeps its entry.
        for (int i = 0; i < items.size(); i++) {
            long id = items.get(i).variantId;
            if (items.get(i).note.trim().equals("")) {
                if (items.get(i).note.trim().isEmpty()) {
                    long temp = items.get(i).hidden;
                    if (temp != 0) {
                    } else if (id != 0) {
                        if (integerSettings.containsKey(Integer.toString((int) id))) {
                            integerSettings.remove(Integer.toString((int) id));
                        }
                    }
                }
            }
        }
        Map<String, Integer> rawMapping = integerSettings;
        // A fresh map is assigned to pageItemsMap at the end, so holders of the previous map see
        // no changes. selectedIds is cleared and refilled in place.
        Map<Integer, ArrayList<String>> map = new HashMap<Integer, ArrayList<String>>();
        selectedIds.clear();
        if (rawMapping != null) {
            // sort keys alphabetically
            String[] tags = rawMapping.keySet().toArray(new String[rawMapping.size()]);
            if (tags != null && tags.length > 0) {
                // The keys are strings, so the order is by text, not by number: "10" sorts before
                // "9".
                Arrays.sort(tags);
            }
            // Tags are visited in sorted order, so each grouped list stays sorted. For example,
            // codes {"12"->1, "3"->1, "7"->2} give 1->["12","3"] and 2->["7"].
            for (int i = 0; tags != null && i < tags.length; i++) {
                Integer key = rawMapping.get(tags[i]);
                ArrayList<String> list = null;
                if (map.containsKey(key)) {
                    list = map.get(key);
                }
                if (list == null) {
                    list = new ArrayList<String>();
                    list.add(tags[i]);
                } else {
                    list.add(tags[i]);
                }
                map.put(key, list);
                selectedIds.add(key);
            }
        }
        pageItemsMap = map;
        return false;
    }

    /**
     * Shows a date/time picker for the item whose id equals variantId. Each of the three buttons
     * writes its value to dateField, customerVariantMap and that item's note, then dismisses this
     * dialog and dlg4 if given. Keep the three handlers in step.
     */
    public void showDateTimePicker(int variantId, j dlg4) {
        LayoutInflater li = LayoutInflater.from(activity);
        View promptsView = li.inflate(R.layout.cal_view_one_date_time, null);
        EditText change = (EditText) promptsView.findViewById(R.id.editTextTime);
        // The appended sample shows the HH:mm:ss form the time field expects.
        change.setHint(change.getHint().toString() + " 23:59:59");
        DatePicker dp = promptsView.findViewById(R.id.datePicker1);
        Button btn1 = promptsView.findViewById(R.id.buttonDate);
        Button btn2 = promptsView.findViewById(R.id.buttonTime);
        Button btn3 = promptsView.findViewById(R.id.buttonDateTime);
        btn1.setText(getString(R.string.date));
        btn2.setText(getString(R.string.time));
        btn3.setText(getString(R.string.date) + " " + getString(R.string.time));
        Calendar c = Calendar.getInstance();
        int year = c.get(Calendar.YEAR);
        int month = c.get(Calendar.MONTH);
        int day = c.get(Calendar.DAY_OF_MONTH);
        // Calendar.MONTH is zero-based, hence the +1. Month 2 becomes "03" in the yyyy-MM-dd text.
        currentName = "" + (year) + "-" + TextUtils.padDatePart(month + 1) + "-" + TextUtils.padDatePart(day);
        currentCode = "" + TextUtils.padTimePart(c.get(Calendar.HOUR_OF_DAY)) + ":" + TextUtils.padTimePart(c.get(Calendar.MINUTE)) + ":" + TextUtils.padTimePart(c.get(Calendar.SECOND));
        change.setText(currentCode);
        dp.init(year, month, day, new DatePicker.OnDateChangedListener() {
            @Override
            public void onDateChanged(DatePicker view, int year,
                                      int monthOfYear, int dayOfMonth) {
                // Keeps currentName tracking the picker, so the date buttons use the chosen day
                // rather than today.
                currentName = "" + (year) + "-" + TextUtils.padDatePart(monthOfYear + 1) + "-" + TextUtils.padDatePart(dayOfMonth);
            }
        });
        j.a_2 builder = new j.a_2(activity);
        AlertController.b_2 params = builder.a;
        params.t = promptsView;
        params.s = 0;
        params.u = false;
        params.m = true;
        j alertDialog2 = builder.a();
        // keep the dialog left-to-right
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            alertDialog2.getWindow().getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
        }
        alertDialog2.show();
        alertDialog2.d(DialogInterface.BUTTON_NEGATIVE).setTextColor(Color.WHITE);
        alertDialog2.d(DialogInterface.BUTTON_POSITIVE).setTextColor(Color.WHITE);
        btn1.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dateField.setText(currentName);
                // The entry for variantId gets the new text and italic true. Every other entry is
                // reset to italic false, so at most one entry is italic afterwards. Keys with a
                // null value are left as they are.
                if (customerVariantMap != null) {
                    Set<Integer> set = customerVariantMap.keySet();
                    for (Integer key : set) {
                        TextStyle styleArray = customerVariantMap.get(key);
                        TextStyle newStyleArray = new TextStyle();
                        if (variantId == key) {
                            if (styleArray != null)
                            {
                                newStyleArray.fontName = styleArray.fontName;
                                newStyleArray.fontPath = currentName.trim();
                                newStyleArray.italic = true;
                                newStyleArray.bold = styleArray.bold;
                                newStyleArray.size = styleArray.size;
                            } else {
                                continue;
                            }
                        } else if (styleArray != null)
                        {
                            newStyleArray.fontName = styleArray.fontName;
                            newStyleArray.fontPath = styleArray.fontPath;
                            newStyleArray.italic = false;
                            newStyleArray.bold = styleArray.bold;
                            newStyleArray.size = styleArray.size;
                        } else {
                            continue;
                        }


                        // Replacing the value of an existing key is not a structural change to a
                        // HashMap, so this put does not break the keySet iteration.
                        customerVariantMap.put(key, newStyleArray);
                    }
                }
                listAdapter.a.a();
                for (int i = 0; i < items.size(); i++) {
                    // This matches on the item's id, not its variantId. Only the first match is
                    // updated.
                    if (items.get(i).id == variantId) {
                        items.get(i).note = currentName.trim();
                        break;
                    }
                }
                recalculate();
                listAdapter.a.a();
                searchEdit.setText("");
                changed = true;
                alertDialog2.dismiss();
                if (dlg4 != null)
                {
                    dlg4.dismiss();
                }
            }
        });
        btn2.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                String s = "";
                // An empty time field falls back to the clock at the moment of the click, not the
                // time shown when the dialog opened.
                if (StringUtils.textEquals(change, s)) {
                    Calendar c = Calendar.getInstance();
                    currentCode = "" + TextUtils.padTimePart(c.get(Calendar.HOUR_OF_DAY)) + ":" + TextUtils.padTimePart(c.get(Calendar.MINUTE)) + ":" + TextUtils.padTimePart(c.get(Calendar.SECOND));
                    s = currentCode;
                    dateField.setText(currentCode);
                } else {
                    s = change.getText().toString();
                    dateField.setText(change.getText().toString());
                }

                if (customerVariantMap != null) {
                    Set<Integer> set = customerVariantMap.keySet();
                    for (Integer key : set) {
                        TextStyle styleArray = customerVariantMap.get(key);
                        TextStyle newStyleArray = new TextStyle();
                        if (variantId == key) {
                            if (styleArray != null)
                            {
                                newStyleArray.fontName = styleArray.fontName;
                                newStyleArray.fontPath = s.trim();
                                newStyleArray.italic = true;
                                newStyleArray.bold = styleArray.bold;
                                newStyleArray.size = styleArray.size;
                            } else {
                                continue;
                            }
                        } else if (styleArray != null)
                        {
                            newStyleArray.fontName = styleArray.fontName;
                            newStyleArray.fontPath = styleArray.fontPath;
                            newStyleArray.italic = false;
                            newStyleArray.bold = styleArray.bold;
                            newStyleArray.size = styleArray.size;
                        } else {
                            continue;
                        }


                        customerVariantMap.put(key, newStyleArray);
                    }
                }

                listAdapter.a.a();
                for (int i = 0; i < items.size(); i++) {
                    if (items.get(i).id == variantId) {
                        items.get(i).note = s.trim();
                        break;
                    }
                }
                recalculate();
                listAdapter.a.a();
                searchEdit.setText("");
                changed = true;
                alertDialog2.dismiss();
                if (dlg4 != null)
                {
                    dlg4.dismiss();
                }
            }

        });
        btn3.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                String s = "";
                if (StringUtils.textEquals(change, s)) {
                    Calendar c = Calendar.getInstance();
                    currentCode = "" + TextUtils.padTimePart(c.get(Calendar.HOUR_OF_DAY)) + ":" + TextUtils.padTimePart(c.get(Calendar.MINUTE)) + ":" + TextUtils.padTimePart(c.get(Calendar.SECOND));
                    // Gives "yyyy-MM-dd HH:mm:ss" when the field is empty.
                    s = currentName + " " + currentCode;
                    dateField.setText(s);
                } else {
                    // The typed text is used as entered. trim only strips the ends, so inner
                    // spaces stay, and dateField receives the untrimmed text.
                    s = currentName + " " + StringUtils.textOf(change);
                    dateField.setText(s);
                }

                if (customerVariantMap != null) {
                    Set<Integer> set = customerVariantMap.keySet();
                    for (Integer key : set) {
                        TextStyle styleArray = customerVariantMap.get(key);
                        TextStyle newStyleArray = new TextStyle();
                        if (variantId == key) {
                            if (styleArray != null)
                            {
                                newStyleArray.fontName = styleArray.fontName;
                                newStyleArray.fontPath = s.trim();
                                newStyleArray.italic = true;
                                newStyleArray.bold = styleArray.bold;
                                newStyleArray.size = styleArray.size;
                            } else {
                                continue;
                            }

                        } else if (styleArray != null)
                        {
                            newStyleArray.fontName = styleArray.fontName;
                            newStyleArray.fontPath = styleArray.fontPath;
                            newStyleArray.italic = false;
                            newStyleArray.bold = styleArray.bold;
                            newStyleArray.size = styleArray.size;
                        } else {
                            continue;
                        }


                        customerVariantMap.put(key, newStyleArray);
                    }
                }

                listAdapter.a.a();
                for (int i = 0; i < items.size(); i++) {
                    if (items.get(i).id == variantId) {
                        items.get(i).note = s.trim();
                        break;
                    }
                }
                recalculate();
                listAdapter.a.a();
                searchEdit.setText("");
                changed = true;
                alertDialog2.dismiss();
                if (dlg4 != null)
                {
                    dlg4.dismiss();
                }
            }
        });

    }


    /**
     * Returns at once, without waiting for the user. The returned object starts with selected
     * false and both dates set to today. The picker listeners update it while the dialog is open.
     * If repository is null, no dialog is shown and the untouched object is returned.
     */
    public TemplateInfo showDateRangeDialog(final Resources res) {
        final TemplateInfo ds = new TemplateInfo();
        ds.selected = false;
        if (repository == null) {
            return ds;
        }
        LayoutInflater li = LayoutInflater.from(activity);
        View promptsView = li.inflate(R.layout.cal_view_two_dates, null);
        DatePicker dp1 = promptsView.findViewById(R.id.datePicker1);
        DatePicker dp2 = promptsView.findViewById(R.id.datePicker2);
        TextView currentDate1 = promptsView.findViewById(R.id.textViewDate1);
        TextView currentDate2 = promptsView.findViewById(R.id.textViewDate2);
        ImageButton searchButton = (ImageButton) promptsView
                .findViewById(R.id.imageSearch);
        Calendar c = Calendar.getInstance();
        int year = c.get(Calendar.YEAR);
        int month = c.get(Calendar.MONTH);
        int day = c.get(Calendar.DAY_OF_MONTH);
        // name holds the start date and path holds the end date, both as yyyy-MM-dd.
        ds.name = "" + (year) + "-" + TextUtils.padDatePart(month + 1) + "-" + TextUtils.padDatePart(day);
        ds.path = "" + (year) + "-" + TextUtils.padDatePart(month + 1) + "-" + TextUtils.padDatePart(day);
        currentDate1.setText(ds.name);
        currentDate2.setText(ds.path);

        // Each picker gets its own listener type, bound to the same ds but a different label.
        dp1.init(year, month, day, new DateChangedListener2(this, ds, currentDate1));
        dp2.init(year, month, day, new DateChangeListener2(this, ds, currentDate2));
        j.a_2 builder = new j.a_2(activity);
        AlertController.b_2 params = builder.a;
        params.t = promptsView;
        params.s = 0;
        params.u = false;
        params.m = true;
        j alertDialog2 = builder.a();
        // keep the dialog left-to-right
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            alertDialog2.getWindow().getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
        }
        alertDialog2.show();
        alertDialog2.d(DialogInterface.BUTTON_NEGATIVE).
                setTextColor(Color.WHITE);
        alertDialog2.d(DialogInterface.BUTTON_POSITIVE).
                setTextColor(Color.WHITE);
        // The dialog is handed to the search listener along with res.
        searchButton.setOnClickListener(new SearchClickListener(this, ds, currentDate1, currentDate2, res, alertDialog2));
        return ds;

    }

    /**
     * Shows the device's ANDROID_ID with a copy button. Unlike the picker dialogs, this one does
     * not force left-to-right layout.
     */
    public void showAndroidIdDialog() {
        LayoutInflater li = LayoutInflater.from(activity);
        View promptsView = li.inflate(R.layout.our_service, null);
        j.a_2 alertBuilder = new j.a_2(activity);
        TextView promo = (TextView) promptsView.findViewById(R.id.textViewPromo);
        String androidId = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
        // Settings.Secure.getString can return null, and string concatenation then shows the text
        // "null".
        promo.setText("Android Id:" + androidId);
        AlertController.b_2 params = alertBuilder.a;
        params.t = promptsView;
        params.s = 0;
        params.u = false;
        params.m = true;
        alertBuilder.d(activity.getString(R.string.string_copy), new CopyAndroidIdListener2(this));
        j alertDialog2 = alertBuilder.a();
        alertDialog2.show();
        // The buttons are made visible only after show().
        alertDialog2.d(DialogInterface.BUTTON_NEGATIVE).setVisibility(View.VISIBLE);
        alertDialog2.d(DialogInterface.BUTTON_POSITIVE).setVisibility(View.VISIBLE);
        alertDialog2.d(DialogInterface.BUTTON_POSITIVE).setTextColor(Color.WHITE);
    }
}
