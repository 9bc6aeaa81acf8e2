package com.mycompany.mycuteapp;
import android.app.Activity;
import android.content.DialogInterface;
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

import com.abillcompany.abilldemo.R;

import shared.text.format.helper.ColorUtils;
import core.common.base.helper.StringUtils;
import app.ui.BillingDatabaseHelper;
import app.ui.InvoiceCancelListener;
import app.ui.InvoiceExportDialogListener;
import app.model.Payment;
import app.model.InvoiceRecord;
import app.model.CustomerRecord;
import app.ui.InvoiceFieldToggleListener;
import core.billing.app.InvoiceBoxToggleListener;
import app.ui.InvoiceDialogCancelListener;
import app.ui.InvoiceConfirmListener;
import app.text.layout.Bookmarks;
import app.ui.InvoiceSubscriptionListener;
import app.ui.InvoiceSubscription3mListener;
import app.ui.OpenInvoiceWebsiteListener;
import app.usage.UsageLimits;

import com.google.android.material.navigation.NavigationView;
import java.text.DateFormat;
import java.text.DateFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class InvoiceActivity extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener , View.OnTouchListener , SensorEventListener
{
    public CustomerRecord selected_bill = null;

    public Payment opened_service_item = null;
    public InvoiceRecord selected_client = null;

    public EditText et = null;

    public CustomerRecord[] billArrayByTitle = null;
    public CustomerRecord[] billArrayByName = null;
    public boolean[] ckeckedArray = null;
    public String [] namesArray = null;

    /**
     * This is the context for every inflater and dialog here, so it must be set before any prompt
     * method runs.
     */
    public Activity activity = null;

    /**
     * This must be non-null before troubleShootSearch is called.
     */
    public BillingDatabaseHelper billsDB = null;
    public Bookmarks field_list = new Bookmarks();
    /**
     * Being static, this map is shared by all instances of the activity.
     */
    public static Map<String, Integer> field_map = new HashMap<String, Integer>();

    public void promptDownloadNow()
    {
        LayoutInflater infl = LayoutInflater.from(activity);
        View view = infl.inflate(R.layout.download_dialog_data, null);
        TextView promptText = (TextView) view.findViewById(R.id.textViewDownloadInfo);

        // The layout is inflated fresh on each call, so prepending the recommendation text never
        // stacks up across calls.
        String msgText = promptText.getText().toString();
        promptText.setText(getString(R.string.latest_recom_sample) + "\n" + msgText);

        AlertDialog.Builder  dialBuilder = new AlertDialog.Builder(activity);
        dialBuilder.setView(view);
        dialBuilder.setCancelable(true);

        dialBuilder.setPositiveButton( getString(R.string.string_yes), new InvoiceExportDialogListener(this));
        dialBuilder.setNegativeButton( getString(R.string.string_no),  new InvoiceCancelListener(this));

        AlertDialog dialo2 = dialBuilder.create();
        dialo2.show();

        StringUtils.setDialogSize(dialo2,  -2, -1,-1,-1);
    }

    
    public void promptGotoFolder()
    {
        LayoutInflater inflater = LayoutInflater.from(activity);
        
        // UI to be created
        //===================
        View view = inflater.inflate(R.layout.folder_blank_dialog, null);
        
        AlertDialog.Builder  dialBuilder = new AlertDialog.Builder(activity);
        dialBuilder.setView(view);
        dialBuilder.setCancelable(true);

        AlertDialog dialog = dialBuilder.create();
        
        StringUtils.setFolderDialogSize(dialog,  -2, -1,-1,-1);
    }

    
    public void promptRegistration()
    {
        LayoutInflater infl = LayoutInflater.from(activity);
        View layout = infl.inflate(R.layout.dialog_subcription_options, null);
        AlertDialog.Builder dialBuilder = new AlertDialog.Builder(activity);

        Button btnSubcription1month  = (Button) layout.findViewById(R.id.button1Month);
        Button btnSubcription3month  = (Button) layout.findViewById(R.id.button3Month);
        Button btnSubcription12month = (Button) layout.findViewById(R.id.button12Month);
       
        Button btnRenewSubscription  = (Button) layout.findViewById(R.id.buttonVisit);
        btnRenewSubscription.setTextColor(Color.rgb(30, 247,236));
        // The renew button is hidden for users already on the Subscription plan.
        if( UsageLimits.plan == UsageLimits.Plan.Subscription ) {
        	btnRenewSubscription.setVisibility(View.GONE);
        }

        dialBuilder.setView(layout);
        dialBuilder.setCancelable(true);

        AlertDialog dialog = dialBuilder.create();
        dialog.show();
        
        (dialog.getButton(DialogInterface.BUTTON_NEGATIVE)).setVisibility(View.INVISIBLE);
        (dialog.getButton(DialogInterface.BUTTON_POSITIVE)).setVisibility(View.INVISIBLE);
        
        btnSubcription1month.setOnClickListener(new InvoiceSubscriptionListener(this, dialog));
        btnSubcription3month.setOnClickListener(new InvoiceSubscription3mListener(this, dialog));
        btnRenewSubscription.setOnClickListener(new OpenInvoiceWebsiteListener(this, dialog));

    }
    
    /**
     * Shows a read-only text value under the given prompt.
     *
     * @param prompt
     * @param txtValue
     */
    public void promptTextOptions(String prompt,
            String txtValue)
    {
        LayoutInflater infl = LayoutInflater.from(activity);
        View layout = infl.inflate(R.layout.dialog_capture_text, null);
        
        AlertDialog.Builder  dialBuilder = new AlertDialog.Builder(activity);
        dialBuilder.setView(layout);
        
        TextView ltxt = (TextView) layout.findViewById(R.id.textView1);
        ltxt.setText(prompt);
        
        EditText et = (EditText)layout.findViewById(R.id.editTextDialogUserInput);
        ImageView list  = (ImageView) layout.findViewById(R.id.imageViewList);
        ImageView cal   = (ImageView) layout.findViewById(R.id.imageViewCalendar);
        ImageView mathm = (ImageView) layout.findViewById(R.id.imageViewMath);
        EditText mt = (EditText) layout.findViewById(R.id.textViewMath);
        
        ImageView plus   = (ImageView) layout.findViewById(R.id.imageViewPlus);
        ImageView minus  = (ImageView) layout.findViewById(R.id.imageViewMinus);
        ImageView mpy    = (ImageView) layout.findViewById(R.id.imageViewMultiply);
        ImageView div    = (ImageView) layout.findViewById(R.id.imageViewDivision);

        // Set buttons
        //=============
        cal.setVisibility(View.GONE);
        mathm.setVisibility(View.GONE);
        list.setVisibility(View.GONE);
        
        et.setText(txtValue);
        // Removing the key listener stops typing into the field while txtValue stays on screen,
        // which keeps the field read-only.
        et.setKeyListener(null);
        mt.setVisibility(View.GONE);
        
        plus.setVisibility(View.GONE);
        minus.setVisibility(View.GONE);
        mpy.setVisibility(View.GONE);
        div.setVisibility(View.GONE);

        dialBuilder.setCancelable(true);

        // Create dialog
        //======================
        AlertDialog dialog = dialBuilder.create();

        dialog.show();
        (dialog.getButton(DialogInterface.BUTTON_NEGATIVE)).setVisibility(View.GONE);
        (dialog.getButton(DialogInterface.BUTTON_POSITIVE)).setVisibility(View.GONE);
    }
    
    /**
     * Raise trouble shooter dialog
     * Clean-up data or disable increment unique sequences
     */
    public void troubleShootSearch()
    {
        int s = 0;

        LayoutInflater infl = LayoutInflater.from(activity);
        View view = infl.inflate(R.layout.trouble_shoot, null);

        AlertDialog.Builder  dialBuilder = new AlertDialog.Builder(activity);

        CheckBox chkMasterClear = (CheckBox) view.findViewById(R.id.checkCleanUp);
        CheckBox chkIncBillNumberder = (CheckBox) view.findViewById(R.id.checkIDIncrement);

        TextView tv5 = (TextView) view.findViewById(R.id.ServiceIDSet);
        TextView tv6 = (TextView) view.findViewById(R.id.ServiceReqIDSet);
        TextView tv7 = (TextView) view.findViewById(R.id.InvoiceIDSet);
        TextView tv8 = (TextView) view.findViewById(R.id.EstimateIDSet);

        EditText et1 = (EditText) view.findViewById(R.id.editTextServiceID);
        EditText et2 = (EditText) view.findViewById(R.id.editTextServiceReqID);
        EditText et3 = (EditText) view.findViewById(R.id.editTextInvoiceID);
        EditText et4 = (EditText) view.findViewById(R.id.editTextEstimateID);

        // The five counts are read from billsDB once, when the dialog opens. They are handed to
        // InvoiceConfirmListener as plain ints, so changes made while the dialog is open are not
        // seen.
        s = billsDB.k0();
        final int bill_num_size = s;

        s = billsDB.l0();
        final int bill_request_size = s;

        s = billsDB.j0();
        final int bill_invoice_size = s;

        s = billsDB.i0();
        final int bill_estimate_size = s;

        s = billsDB.F0();
        final int bill_snapshot_size = s;

        // Each checkbox listener is given the other checkbox and the same four label and field
        // pairs, so the two boxes act on a shared set of rows.
        chkMasterClear.setOnCheckedChangeListener(new InvoiceFieldToggleListener(this, chkIncBillNumberder, tv5, tv6, tv7, tv8, et1, et2, et3, et4));

        chkIncBillNumberder.setOnCheckedChangeListener(new InvoiceBoxToggleListener(this, chkMasterClear, tv5, tv6, tv7, tv8, et1, et2, et3, et4));

        dialBuilder.setView(view);

        // Positive button should commit
        //
        dialBuilder.setPositiveButton(activity.getString(R.string.string_yes), new InvoiceConfirmListener(this, chkMasterClear, chkIncBillNumberder, et1, bill_snapshot_size, et2, et3, et4, bill_num_size, bill_request_size, bill_invoice_size, bill_estimate_size) );
        dialBuilder.setNegativeButton(activity.getString(R.string.string_no), new InvoiceDialogCancelListener(this));
        dialBuilder.setCancelable(true);

        AlertDialog dialog = dialBuilder.create();
        dialog.show();

        StringUtils.setDialogSize(dialog, -2, -1, -1, -1);
    }

    public Map<Integer, String> getFieldNameValueMapHashMap()
    {
    String symbolDate = "";
    String symbolTime = "";
    String symbolDateTime = "";
    String symbolWeekDay = "";
    String symbolDay = "";
    String symbolMonth = "";
    String symbolYear = "";

        // Common variables
        //=================

        field_list.titlesById.put( 1, (selected_bill == null) ?   ""  : selected_bill.c);
        field_list.titlesById.put( 2, (selected_bill == null) ?   ""  : selected_bill.b);
        field_list.titlesById.put( 3, (selected_bill == null) ?   ""  : selected_bill.j);
        field_list.titlesById.put( 4, (selected_bill == null) ?  ""  : selected_bill.k);

        field_list.titlesById.put( 5, (selected_bill == null) ?   ""  : selected_bill.d + " " +
                selected_bill.e + " " +
                selected_bill.f + " " +
                selected_bill.g + " " +
                selected_bill.h + " " +
                selected_bill.i);
        // Bill items
        //===============
        field_list.titlesById.put( 6, (opened_service_item == null) ?  "" : Integer.toString((int) opened_service_item.a));
        field_list.titlesById.put(26, (opened_service_item == null) ?  "" : Integer.toString((int) opened_service_item.a));
        field_list.titlesById.put(25, (opened_service_item == null) ?  "" : Integer.toString((int) opened_service_item.a));

        // Appending "" turns a into text whatever its type is.
        field_list.titlesById.put(20, (selected_client == null) ?  ""  : selected_client.a + "");
        field_list.titlesById.put(28, (selected_client == null) ?  ""  : selected_client.e);

        Date now = new Date();
        // Ids 23 and 24 use the default-locale medium date and date-time styles.
        field_list.titlesById.put(23, DateFormat.getDateInstance().format(now));
        field_list.titlesById.put(24, DateFormat.getDateTimeInstance().format(now));


        SimpleDateFormat localDateFormat = null;
        // Neither format is given a locale, so the device default applies. "hh.mm aa" is 12-hour,
        // so 14:05 gives "02.05 PM". "kk:mm:ss" counts hours 1–24, so midnight shows as
        // "24:00:00".
        SimpleDateFormat localDateFormat2 = new SimpleDateFormat("hh.mm aa");
        SimpleDateFormat localDateFormat3 = new SimpleDateFormat("kk:mm:ss");
        Calendar localCalendar = Calendar.getInstance();

        localCalendar.setTime(now);
        DateFormatSymbols localDateFormatSymbols = new DateFormatSymbols();

        // getMonth() is zero-based (0–11), so it indexes getMonths() directly. The +1 turns it
        // into the 1–12 month number, so March is 3.
        symbolDate = localDateFormatSymbols.getMonths()[now.getMonth()];
        symbolMonth = ColorUtils.padTwoDigits(now.getMonth()+1);
        localDateFormat = new SimpleDateFormat("EEEE");

        symbolTime = localDateFormat2.format(now);
        symbolDateTime = localDateFormat3.format(now);

        // In Calendar, 5 is DAY_OF_MONTH and 1 is YEAR.
        symbolDay = ColorUtils.padTwoDigits(localCalendar.get(5));
        symbolYear = String.valueOf(localCalendar.get(1));

        symbolWeekDay = localDateFormat.format(now);

        field_list.titlesById.put(35, symbolDate);
        field_list.titlesById.put(36, symbolMonth);
        field_list.titlesById.put(37, symbolWeekDay);
        field_list.titlesById.put(38, symbolTime);
        field_list.titlesById.put(39, symbolDateTime);
        field_list.titlesById.put(40, symbolDay);
        field_list.titlesById.put(41, symbolYear);

        // Field 42 is the size of the static field_map, which is shared by every instance.
        field_list.titlesById.put(42, ""+field_map.size());

        return field_list.titlesById;
    }

    /**
     * Refreshes only the date and time fields.
     */
    public Map<Integer, String> getDateFieldValueMap()
    {
        Date now = new Date();
        field_list.titlesById.put(23, DateFormat.getDateInstance().format(now));
        field_list.titlesById.put(24, DateFormat.getDateTimeInstance().format(now));

        SimpleDateFormat localDateFormat2 = new SimpleDateFormat("hh.mm aa");
        SimpleDateFormat localDateFormat3 = new SimpleDateFormat("kk:mm:ss");
        Calendar localCalendar = Calendar.getInstance();

        localCalendar.setTime(now);

        field_list.titlesById.put(35, new DateFormatSymbols().getMonths()[now.getMonth()]);
        field_list.titlesById.put(36, ColorUtils.padTwoDigits(now.getMonth()+1));
        field_list.titlesById.put(37, new SimpleDateFormat("EEEE").format(now));
        field_list.titlesById.put(38, localDateFormat2.format(now));
        field_list.titlesById.put(39, localDateFormat3.format(now));
        field_list.titlesById.put(40, ColorUtils.padTwoDigits(localCalendar.get(5)));
        field_list.titlesById.put(41, String.valueOf(localCalendar.get(1)));
        field_list.titlesById.put(42, ""+field_map.size());

        return field_list.titlesById;
    }

}
