package com.mycompany.mycuteapp;

import android.app.Activity;
import android.graphics.Color;
import android.hardware.SensorEventListener;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import app.ui.ServiceCancelListener2;
import app.ui.ServiceCheckListener;
import app.ui.ServiceDialogListener;
import app.ServiceToggleListener;
import app.ui.BillingDatabaseHelper;
import app.model.CustomerRecord;
import app.model.ServiceRecord;
import app.model.Transaction;
import app.text.layout.Bookmarks;
import common.util.TextFormat;

import com.abillcompany.abilldemo.R;
import com.google.android.material.navigation.NavigationView;
import java.text.DateFormat;
import java.text.DateFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class ServiceActivity extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener, View.OnTouchListener, SensorEventListener {

    public CustomerRecord customerRecord = null;
    public ServiceRecord serviceRecord = null;
    public Transaction currentGroup = null;
    public static Map<String, Integer> integerSettings = new HashMap<>();

    public boolean [] selectedFlags = null;
    public String[] entryLabels = null;
    public String[] entryValues = null;
    public Activity activity = null;
    public BillingDatabaseHelper repository = null;

    public Bookmarks fontSettings = new Bookmarks();

    // Fills the template values, keyed by field id, for the current customer, service and date
    public Map<Integer, String> buildServiceValues()
    {
        fontSettings.titlesById.put(1, (customerRecord == null) ? "" : customerRecord.name);
        fontSettings.titlesById.put(2, (customerRecord == null) ? "" : customerRecord.code);
        fontSettings.titlesById.put(3, (customerRecord == null) ? "" : customerRecord.phone);
        fontSettings.titlesById.put(4, (customerRecord == null) ? "" : customerRecord.email);
        fontSettings.titlesById.put(5, (customerRecord == null) ? "" : customerRecord.line1 + " " + customerRecord.line2 + " " + customerRecord.line3 + " " + customerRecord.line4 + " " + customerRecord.line5 + " " + customerRecord.line6);
        fontSettings.titlesById.put(9, (serviceRecord == null) ? "" : serviceRecord.description);
        fontSettings.titlesById.put(6, (serviceRecord == null) ? "" : "" + serviceRecord.id);
        fontSettings.titlesById.put(25, (currentGroup == null) ? "" : "" + currentGroup.id);

        // One Date instance feeds every date and time key so they all describe the same moment.
        Date date = new Date();
        fontSettings.titlesById.put(23, DateFormat.getDateInstance().format(date));
        fontSettings.titlesById.put(24, DateFormat.getDateTimeInstance().format(date));

        // 12-hour clock with AM/PM marker, e.g. 14:05 gives "02.05 PM".
        DateFormat formatter = new SimpleDateFormat("hh.mm aa");
        // "kk" is hour 1-24, so 00:30:15 prints as "24:30:15", not "00:30:15".
        DateFormat formatter1 = new SimpleDateFormat("kk:mm:ss");
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        // getMonth() is zero-based, so it indexes getMonths() directly, e.g. March is 2, giving
        // getMonths()[2] = "March".
        fontSettings.titlesById.put(35, new DateFormatSymbols().getMonths()[date.getMonth()]);
        // +1 turns the zero-based month into the calendar number, e.g. March gives 3.
        fontSettings.titlesById.put(36, TextFormat.nZero(date.getMonth()+1));
        fontSettings.titlesById.put(37, (new SimpleDateFormat("EEEE")).format(date));
        fontSettings.titlesById.put(38, formatter.format(date));
        fontSettings.titlesById.put(39, formatter1.format(date));
        fontSettings.titlesById.put(40, TextFormat.nZero(cal.get(Calendar.DAY_OF_MONTH)));
        fontSettings.titlesById.put(41, String.valueOf(cal.get(Calendar.YEAR)));
        // integerSettings is static, so this count covers every instance of the activity.
        fontSettings.titlesById.put(42, "" + integerSettings.size());

        return fontSettings.titlesById;
    }

    /**
     * Refreshes only the date and time keys; customer, service and group keys keep whatever an
     * earlier buildServiceValues call left in the shared map.
     */
    public Map<Integer, String> buildDateValues()
    {
        Date date = new Date();
        fontSettings.titlesById.put(23, DateFormat.getDateInstance().format(date));
        fontSettings.titlesById.put(24, DateFormat.getDateTimeInstance().format(date));

        DateFormat formatter = new SimpleDateFormat("hh.mm aa");
        DateFormat formatter1 = new SimpleDateFormat("kk:mm:ss");
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        fontSettings.titlesById.put(35, new DateFormatSymbols().getMonths()[date.getMonth()]);
        fontSettings.titlesById.put(36, TextFormat.nZero(date.getMonth()+1));
        fontSettings.titlesById.put(37, (new SimpleDateFormat("EEEE")).format(date));
        fontSettings.titlesById.put(38, formatter.format(date));
        fontSettings.titlesById.put(39, formatter1.format(date));
        fontSettings.titlesById.put(40, TextFormat.nZero(cal.get(Calendar.DAY_OF_MONTH)));
        fontSettings.titlesById.put(41, String.valueOf(cal.get(Calendar.YEAR)));
        fontSettings.titlesById.put(42, "" + integerSettings.size());

        return fontSettings.titlesById;
    }

    /**
     * Shows a value in the capture layout with all list, calendar and math controls hidden; the
     * user can only read it and cancel.
     */
    public void showCaptureDialog(String title, String value)
    {
        LayoutInflater factory = LayoutInflater.from(activity);
        View textEntryView = factory.inflate(R.layout.dialog_capture_text, null);
        AlertDialog.Builder alert = new AlertDialog.Builder(activity);

        alert.setView(textEntryView);

        TextView title_text = textEntryView.findViewById(R.id.textView1);
        title_text.setText(title);

        EditText valueEntry = textEntryView.findViewById(R.id.editTextDialogUserInput);

        ImageView imageViewList = textEntryView.findViewById(R.id.imageViewList);
        ImageView imageViewCal = textEntryView.findViewById(R.id.imageViewCalendar);

        ImageView imageViewMath = textEntryView.findViewById(R.id.imageViewMath);
        EditText textViewMath = textEntryView.findViewById(R.id.textViewMath);
        ImageView imageViewPlus = textEntryView.findViewById(R.id.imageViewPlus);
        ImageView imageViewMinus = textEntryView.findViewById(R.id.imageViewMinus);
        ImageView imageViewMultiply = textEntryView.findViewById(R.id.imageViewMultiply);
        ImageView imageViewDivision = textEntryView.findViewById(R.id.imageViewDivision);

        imageViewCal.setVisibility(View.GONE);
        imageViewMath.setVisibility(View.GONE);
        imageViewList.setVisibility(View.GONE);

        // Read-only display of the value
        valueEntry.setText(value);
        // Dropping the key listener blocks typing while the text stays visible.
        valueEntry.setKeyListener(null);

        textViewMath.setVisibility(View.GONE);
        imageViewPlus.setVisibility(View.GONE);
        imageViewMinus.setVisibility(View.GONE);
        imageViewMultiply.setVisibility(View.GONE);
        imageViewDivision.setVisibility(View.GONE);

        alert.setCancelable(true);

        AlertDialog dialog = alert.create();

        // Buttons exist only after show(), so the getButton calls below must follow it.
        dialog.show();

        // -2 is the negative button and -1 the positive one; both are hidden because this dialog
        // only displays.
        Button b = dialog.getButton(-2);
        b.setVisibility(View.GONE);

        b = dialog.getButton(-1);
        b.setVisibility(View.GONE);
    }

    public void showTroubleShootDialog()
    {
        LayoutInflater factory = LayoutInflater.from(activity);
        View textEntryView = factory.inflate(R.layout.trouble_shoot, null);
        AlertDialog.Builder alert = new AlertDialog.Builder(activity);

        CheckBox checkCleanUp = textEntryView.findViewById(R.id.checkCleanUp);
        CheckBox checkIDIncrement = textEntryView.findViewById(R.id.checkIDIncrement);

        TextView servSetText = textEntryView.findViewById(R.id.ServiceIDSet);
        TextView servReqSetText = textEntryView.findViewById(R.id.ServiceReqIDSet);
        TextView invoiceSetText = textEntryView.findViewById(R.id.InvoiceIDSet);
        TextView estimateSetText = textEntryView.findViewById(R.id.EstimateIDSet);

        EditText valueEntryServiceID = textEntryView.findViewById(R.id.editTextServiceID);
        EditText valueEntryServiceReqID = textEntryView.findViewById(R.id.editTextServiceReqID);
        EditText valueEntryInvoiceID = textEntryView.findViewById(R.id.editTextInvoiceID);
        EditText valueEntryEstimateID = textEntryView.findViewById(R.id.editTextEstimateID);

        // Current ids are read once here and handed to the positive listener as the starting
        // values; later repository changes are not reflected.
        int serviceID = repository.getServiceId();
        int serviceRequestID = repository.getServiceRequestId();
        int invoiceID = repository.getInvoiceId();
        int estimateID = repository.getEstimateId();
        int winCount = repository.getWinCount();

        // Each checkbox listener receives the other checkbox, so the two options can affect each
        // other.
        checkCleanUp.setOnCheckedChangeListener(new ServiceCheckListener(this, checkIDIncrement, servSetText, servReqSetText, invoiceSetText, estimateSetText, valueEntryServiceID, valueEntryServiceReqID, valueEntryInvoiceID, valueEntryEstimateID));

        checkIDIncrement.setOnCheckedChangeListener(new ServiceToggleListener(this, checkCleanUp, servSetText, servReqSetText, invoiceSetText, estimateSetText, valueEntryServiceID, valueEntryServiceReqID, valueEntryInvoiceID, valueEntryEstimateID));

        alert.setView(textEntryView);

        alert.setCancelable(true);

        alert.setPositiveButton( activity.getString(R.string.string_yes), new ServiceDialogListener(this, checkCleanUp, checkIDIncrement, valueEntryServiceID, winCount, valueEntryServiceReqID, valueEntryInvoiceID, valueEntryEstimateID, serviceID, serviceRequestID, invoiceID, estimateID) );

        alert.setNegativeButton(activity.getString(R.string.string_no), new ServiceCancelListener2(this));

        AlertDialog dialog = alert.create();

        dialog.show();

        // Text colours can be set only once the dialog is shown; -2 is the negative button and -1
        // the positive one.
        Button b = dialog.getButton(-2);
        b.setTextColor(Color.WHITE);

        b = dialog.getButton(-1);
        b.setTextColor(Color.WHITE);
    }
}
