package com.mycompany.mycuteapp;
import android.app.Activity;
import android.content.DialogInterface;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import app.ui.BusinessInsightDismissListener;
import app.ui.BusinessInsightSaveListener;
import app.billing.core.ItemCheckListener;
import app.ui.ItemFieldsToggleListener;
import app.db.BillingDatabaseHelper;
import app.model.CustomerRecord;
import app.model.Tax;
import app.model.VariantRecord;
import app.text.layout.Bookmarks;

import app.support.text.helpers.StringUtils;
import util.common.text.format.ColorUtils;

import com.abillcompany.abilldemo.R;
import com.google.android.material.navigation.NavigationView;
import com.mycompany.mycuteapp.UtilClasses.VariantEnabledEditText;
import java.text.DateFormat;
import java.text.DateFormatSymbols;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Map;

public class BusinessInsightActivity extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener
        , View.OnTouchListener
        , SensorEventListener
{

    /**
     * Published under report key 29 with two decimals.
     */
    public double accumulated = 0d;
    public int counter = 0;

    /**
     * recalculateItems overwrites values in entryList. filteredItems is null when no calculated
     * variant was found.
     */
    public List<VariantRecord> entryList;
    public List<VariantRecord> filteredItems;

    public EditText addressEdit = null;
    public EditText amountEdit = null;

    public VariantEnabledEditText resultField = null;

    public CustomerRecord selectedItem = null;
    public  CustomerRecord currentItem = null;

    /**
     * recalculateItems appends to this, and buildReportValues publishes it under report key 34.
     */
    public String outputText = "";

    public Bookmarks dataSource;

    public Activity hostActivity = null;
    public BusinessInsightActivity activityRef = null;

    public BillingDatabaseHelper dbHelper = null;

    public int errorCode;
    public String customerName = "";
    public String draftValue = "";
    public boolean hasError2;

    public ArrayList <String> historyItems;

    public SensorManager sensorManager;

    public String email = "";

    public int pageIndex = 0;
    public int instanceIndex = 0;

    public SimpleDateFormat dateFormat;



    /**
     * Creates the app folders off the UI thread and reports a failure with a dialog afterwards.
     */
    public class LoadInsightTask extends AsyncTask<Object, Object, Object>
    {

        public Activity activity = null;

        public LoadInsightTask()
        {
        }

        @Override
        public void onPreExecute() {
        }

        @Override
        public Object doInBackground(Object... params)
        {
            try
            {
                // The flag is cleared before each attempt, so an earlier failure does not show the
                // dialog again.
                hasError = false;
                createAppFolders(activity);
            }
            catch (Exception e)
            {
                hasError = true;
            }

            // onPostExecute does not inspect this result; the error flag carries the outcome.
            return ("Executed");
        }

        @Override
        public void onPostExecute(Object result)
        {
            // onPostExecute runs on the UI thread, so the dialog can be shown here. The flag is
            // reset after showing.
            if (hasError)
            {
                showFolderDialog();
                hasError = false;
            }
        }
    }

    /**
     * Shows value read-only under title in a dialog with no visible buttons. It closes only by
     * cancelling, which setCancelable allows.
     */
    public void showCaptureDialog(String title, String value)
    {
        final LayoutInflater inflater = LayoutInflater.from(hostActivity);
        final View view =  inflater.inflate(R.layout.dialog_capture_text, null);

        final AlertDialog.Builder alert = new AlertDialog.Builder(hostActivity);

        alert.setView(view);

        TextView view1 = view.findViewById(R.id.textView1);
        view1.setText(title);

        EditText editText = view.findViewById(R.id.editTextDialogUserInput);

        ImageView imageViewList = view.findViewById(R.id.imageViewList);
        ImageView imageViewCalendar =  view.findViewById(R.id.imageViewCalendar);
        ImageView imageViewMath =  view.findViewById(R.id.imageViewMath);

        EditText textViewMath = view.findViewById(R.id.textViewMath);
        ImageView imageViewPlus =  view.findViewById(R.id.imageViewPlus);
        ImageView imageViewMinus =  view.findViewById(R.id.imageViewMinus);
        ImageView imageViewMultiply =  view.findViewById(R.id.imageViewMultiply);
        ImageView imageViewDivision =  view.findViewById(R.id.imageViewDivision);

        imageViewCalendar.setVisibility(View.GONE);
        imageViewMath.setVisibility(View.GONE);
        imageViewList.setVisibility(View.GONE);

        editText.setText(value);
        // A null key listener stops typing in the field while still showing the text.
        editText.setKeyListener(null);

        textViewMath.setVisibility(View.GONE);
        imageViewPlus.setVisibility(View.GONE);
        imageViewMinus.setVisibility(View.GONE);
        imageViewMultiply.setVisibility(View.GONE);
        imageViewDivision.setVisibility(View.GONE);

        alert.setCancelable(true);

        AlertDialog dialog = alert.create();
        dialog.show();

        // getButton returns views only after show(), so the buttons are hidden here rather than on
        // the builder.
        Button button1 = dialog.getButton(DialogInterface.BUTTON_NEGATIVE);
        button1.setVisibility(View.GONE);

        Button button2 = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
        button2.setVisibility(View.GONE);
    }



    public void showTroubleshootDialog()
    {
        LayoutInflater inflater = LayoutInflater.from(hostActivity);

        View promptsView = inflater.inflate(R.layout.trouble_shoot, null);
        AlertDialog.Builder builder = new AlertDialog.Builder(hostActivity);

        CheckBox checkCleanUp = promptsView.findViewById(R.id.checkCleanUp);
        CheckBox checkIDIncrement = promptsView.findViewById(R.id.checkIDIncrement);

        TextView labelService = promptsView.findViewById(R.id.ServiceIDSet);
        TextView labelServiceReq = promptsView.findViewById(R.id.ServiceReqIDSet);
        TextView labelInvoice = promptsView.findViewById(R.id.InvoiceIDSet);
        TextView labelEstimate = promptsView.findViewById(R.id.EstimateIDSet);

        EditText editTextService = promptsView.findViewById(R.id.editTextServiceID);
        EditText editTextServicereq = promptsView.findViewById(R.id.editTextServiceReqID);
        EditText editTextInvoice = promptsView.findViewById(R.id.editTextInvoiceID);
        EditText editTextEstimate = promptsView.findViewById(R.id.editTextEstimateID);

        // The ids and setting are read once when the dialog opens and handed to the save listener.
        // Changes made elsewhere while it is open are not seen.
        int serviceId = dbHelper.getServiceId();
        int serviceReqId = dbHelper.getServiceReqId();
        int invoiceId = dbHelper.getInvoiceId();
        int estimateId = dbHelper.getEstimateId();

        int enable2 = dbHelper.getEnableSetting();

        // Each checkbox's listener gets the other checkbox and the same labels and fields, so both
        // toggles act on the same set of views.
        checkCleanUp.setOnCheckedChangeListener(new ItemFieldsToggleListener(this, checkIDIncrement, labelService
                , labelServiceReq, labelInvoice, labelEstimate, editTextService, editTextServicereq, editTextInvoice
                , editTextEstimate
                ));

        checkIDIncrement.setOnCheckedChangeListener(new ItemCheckListener(this, checkCleanUp, labelService
                , labelServiceReq, labelInvoice, labelEstimate, editTextService, editTextServicereq, editTextInvoice
                , editTextEstimate));

        builder.setView(promptsView);

        builder.setCancelable(true);

        builder.setPositiveButton(hostActivity.getString(R.string.string_yes),
                new BusinessInsightSaveListener(this, checkCleanUp, checkIDIncrement, editTextService, enable2
                        , editTextServicereq , editTextInvoice , editTextEstimate , serviceId, serviceReqId
                        , invoiceId , estimateId));
        builder.setNegativeButton(hostActivity.getString(R.string.string_no), new BusinessInsightDismissListener(this));

        AlertDialog dialog = builder.create();
        dialog.show();

        // -2 and -1 are the values of DialogInterface.BUTTON_NEGATIVE and BUTTON_POSITIVE. Styling
        // runs after show() because the buttons exist only then.
        StringUtils.styleDialogButtons(dialog, -2, -1, -1, -1);
    }

    // Fills the report placeholder values, keyed by field id
    public Map<Integer, String> buildReportValues()
    {
        // Key 30 holds the selected customer and key 31 the current one, on four lines: name and
        // id, address, phone, email. A null customer gives "".
        dataSource.titlesById.put(30
                , (selectedItem == null) ? ""
                : selectedItem.name + " " + selectedItem.id + " \n"
                +selectedItem.address1 + " " + selectedItem.address2 + " " + selectedItem.city + " " + selectedItem.state + " "
                + selectedItem.zip + " " + selectedItem.country + " \n"
                +selectedItem.phone + " \n"
                +selectedItem.email

        );

        dataSource.titlesById.put(31
                , (currentItem == null) ? ""
                : currentItem.name + " " + currentItem.id + " \n"
                        +currentItem.address1 + " " + currentItem.address2 + " " + currentItem.city + " " + currentItem.state + " "
                        + currentItem.zip + " " + currentItem.country + " \n"
                        +currentItem.phone + " \n"
                        +currentItem.email

        );

        // Dates are expected as yyyy-MM-dd. parse ignores text after a valid date and is lenient
        // by default, so an out-of-range month or day rolls over instead of failing. Only
        // unparseable text falls back to "".
        SimpleDateFormat formatter2 = new SimpleDateFormat("yyyy-MM-dd");
        String dateString1 = StringUtils.getText(addressEdit);
        String dateString2 = StringUtils.getText(amountEdit);

        if (!dateString1.trim().equals(""))
        {
            try
            {
                Date newDate1 = formatter2.parse(dateString1);
                // The pattern has no time, so the parsed date is at midnight and the date-time
                // output shows midnight.
                dataSource.titlesById.put(32, DateFormat.getDateTimeInstance().format(newDate1));
            }
            catch (ParseException ef)
            {
                dataSource.titlesById.put(32, "");
            }
        }
        else
        {
            dataSource.titlesById.put(32, "");
        }

        if (!dateString2.trim().equals(""))
        {
            try
            {
                Date newDate2 = formatter2.parse(dateString2);
                dataSource.titlesById.put(33, DateFormat.getDateTimeInstance().format(newDate2));
            }
            catch (ParseException ef)
            {
                dataSource.titlesById.put(33, "");
            }
        }
        else
        {
            dataSource.titlesById.put(33, "");
        }


        // One Date instance feeds every date and time key, so they all describe the same instant.
        Date today = new Date();
        dataSource.titlesById.put(23, DateFormat.getDateInstance().format(today));
        dataSource.titlesById.put(24, DateFormat.getDateTimeInstance().format(today));

        // Formats with the default locale, so 1234.5 prints as "1234.50" or with a comma as the
        // decimal separator.
        dataSource.titlesById.put(29, String.format("%.2f",accumulated));
        dataSource.titlesById.put(34, outputText);

        SimpleDateFormat sdf = new SimpleDateFormat("hh.mm aa");
        // kk is the 1 to 24 hour, so midnight prints as "24:00:00". hh with aa gives the 12-hour
        // form with a dot, so 14:05 prints as "02.05 PM", with the marker text depending on
        // locale.
        SimpleDateFormat stf = new SimpleDateFormat("kk:mm:ss");
        Calendar cal = Calendar.getInstance();

        cal.setTime(today);

        // Date.getMonth is zero-based, which matches the index into the month-name array. The
        // number under key 36 adds 1, so January is 1.
        dataSource.titlesById.put(35, new DateFormatSymbols().getMonths()[today.getMonth()]);
        dataSource.titlesById.put(36, ColorUtils.formatNumber(today.getMonth() + 1));
        dataSource.titlesById.put(37 , new SimpleDateFormat("EEEE").format(today));
        dataSource.titlesById.put(38, sdf.format(today));
        dataSource.titlesById.put(39, stf.format(today));
        dataSource.titlesById.put(40, ColorUtils.formatNumber(cal.get(Calendar.DAY_OF_MONTH)));
        dataSource.titlesById.put(41, String.valueOf(cal.get(Calendar.YEAR)));

        // The returned map is dataSource.titlesById itself, updated in place.
        return dataSource.titlesById;
    }

    /**
     * Refreshes only the date and time keys 23, 24 and 35 to 41. The customer, date-range, total
     * and output keys keep whatever they held.
     */
    public Map<Integer, String> buildDefaultReportValues()
    {
        Date today = new Date();
        dataSource.titlesById.put(23, DateFormat.getDateInstance().format(today));
        dataSource.titlesById.put(24, DateFormat.getDateTimeInstance().format(today));

        SimpleDateFormat sdf = new SimpleDateFormat("hh.mm aa");
        SimpleDateFormat stf = new SimpleDateFormat("kk:mm:ss");
        Calendar cal = Calendar.getInstance();

        cal.setTime(today);

        dataSource.titlesById.put(35, new DateFormatSymbols().getMonths()[today.getMonth()]);
        dataSource.titlesById.put(36, ColorUtils.formatNumber(today.getMonth() + 1));
        dataSource.titlesById.put(37 , new SimpleDateFormat("EEEE").format(today));
        dataSource.titlesById.put(38, sdf.format(today));
        dataSource.titlesById.put(39, stf.format(today));
        dataSource.titlesById.put(40, ColorUtils.formatNumber(cal.get(Calendar.DAY_OF_MONTH)));
        dataSource.titlesById.put(41, String.valueOf(cal.get(Calendar.YEAR)));

        return dataSource.titlesById;
    }

    // Recomputes the values of the calculated variants shown in the entry list
    public void recalculateItems()
    {
        String dateString1 = StringUtils.getText(addressEdit);
        String dateString2 = StringUtils.getText(amountEdit);

        // Without dbHelper nothing is recomputed, and filteredItems keeps its previous value.
        if (dbHelper != null)
        {
            ArrayList<VariantRecord> variants = new ArrayList<>();
            SQLiteDatabase database = dbHelper.getWritableDatabase();
            try
            {
                // Only variants flagged for business insight and calculation, with VarApplication
                // 0, are recalculated.
                Cursor cursor = database.rawQuery("SELECT * FROM VariantTbl WHERE VarBizInsight= 1 AND VarBizCalculation= 1 AND VarApplication= 0",
                        null);
                if (cursor != null && cursor.moveToFirst())
                {
                    do
                    {
                        VariantRecord record = new VariantRecord();
                        // Columns are read by position from SELECT *, so this mapping depends on
                        // VariantTbl's column order. Columns 20 to 24 are not read, and 25 and 26
                        // hold the insight and calculation flags.
                        record.id = cursor.getInt(0);
                        record.categoryId = cursor.getInt(1);
                        record.name = cursor.getString(2);
                        record.inputType = cursor.getInt(3);
                        record.hint = cursor.getString(4);
                        record.value = cursor.getString(5);
                        record.required = cursor.getInt(6);
                        record.visible = cursor.getInt(7);
                        record.defaultValue = cursor.getString(8);
                        record.listValues = cursor.getString(9);
                        record.orderIndex = cursor.getInt(10);
                        record.printEnabled = cursor.getInt(11);
                        record.exportEnabled = cursor.getInt(12);
                        record.searchEnabled = cursor.getInt(13);
                        record.decimals = cursor.getInt(14);
                        record.mathEnabled = cursor.getInt(15);
                        record.calculationType = cursor.getInt(16);
                        record.calculationField = cursor.getInt(17);
                        record.rangeIndex = cursor.getInt(18);
                        record.calendarEnabled = cursor.getInt(19);
                        record.bizInsight = cursor.getInt(25);
                        record.bizCalculation = cursor.getInt(26);
                        variants.add(record);
                    } while (cursor.moveToNext());
                    cursor.close();
                }
            }
            catch (Exception e)
            {
            }
            // An empty result becomes null, which the check below treats as nothing to
            // recalculate.
            if (variants.size() == 0)
            {
                variants = null;
            }
            filteredItems = variants;
            if((filteredItems != null) && (filteredItems.size() > 0))
            {
                for (int index = 0; index < filteredItems.size(); index++)
                {
                    int calcSelection = filteredItems.get(index).calculationType;
                    // A null entryList skips matching, but the filtered variants are still stored.
                    for(int index2 = 0; entryList != null && index2 < entryList.size(); index2++)
                    {
                        if (filteredItems.get(index).id == entryList.get(index2).id)
                        {
                            switch (calcSelection)
                            {
                                case 0:
                                    // Customer ids fall back to 0 when nothing is selected, and
                                    // the two date fields go to the query as typed. Results are
                                    // stored with Double.toString, so 12.5 becomes "12.5" and 3
                                    // becomes "3.0".
                                    entryList.get(index2).value = Double.toString(dbHelper.sumVariantTotal(
                                        selectedItem == null ? 0 : selectedItem.id,
                                            currentItem == null ? 0 : currentItem.id,
                                            dateString1,
                                            dateString2,
                                        filteredItems.get(index).calculationField).value);

                                    updateSelectedLabel(entryList.get(index2).value
                                            , (int) filteredItems.get(index).id);

                                    break;

                                case 1:
                                    entryList.get(index2).value = Double.toString(dbHelper.getAverageByRange(
                                        selectedItem == null ? 0 : selectedItem.id,
                                            currentItem == null ? 0 : currentItem.id,
                                            dateString1,
                                        dateString2,
                                        filteredItems.get(index).calculationField).value);

                                    updateSelectedLabel(entryList.get(index2).value
                                            , (int) filteredItems.get(index).id);

                                    break;
                                case 2:
                                    entryList.get(index2).value = Double.toString(dbHelper.countVariantValues(
                                        selectedItem == null ? 0 : selectedItem.id,
                                            currentItem == null ? 0 : currentItem.id,
                                            dateString1,
                                        dateString2,
                                        filteredItems.get(index).calculationField).value);

                                    updateSelectedLabel(entryList.get(index2).value
                                            , (int) filteredItems.get(index).id);

                                    break;
                                case 3:

                                    Tax spnrTax = dbHelper.queryInvoiceSummary(
                                        selectedItem == null ? 0 : selectedItem.id,
                                            currentItem == null ? 0 : currentItem.id,
                                            dateString1,
                                        dateString2,
                                        filteredItems.get(index).calculationField);

                                    entryList.get(index2).value = Double.toString(spnrTax.value);

                                    // Cases 3 and 4 only append to outputText and never reset it,
                                    // so repeated recalculations keep adding lines.
                                    // buildReportValues publishes it under key 34.
                                    outputText += dbHelper.getVariantName((int)filteredItems.get(index).id);

                                    outputText += " ";
                                    StringBuilder labelBuilder = new StringBuilder(outputText);
                                    StringUtils.appendString(hostActivity, R.string.customer_id, labelBuilder, ":");
                                    outputText = labelBuilder.toString();
                                    outputText += spnrTax.customerId + " ";

                                    outputText += spnrTax.details;

                                    outputText = StringUtils.concat(new StringBuilder(), outputText, "\n");

                                    updateSelectedLabel(entryList.get(index2).value
                                            , (int) filteredItems.get(index).id);

                                    break;
                                case 4:
                                    Tax spnrTax2 = dbHelper.loadVariantReport(
                                        selectedItem == null ? 0 : selectedItem.id,
                                            currentItem == null ? 0 : currentItem.id,
                                            dateString1,
                                            dateString2,
                                        filteredItems.get(index).calculationField);

                                    entryList.get(index2).value = Double.toString(spnrTax2.value);

                                    outputText += dbHelper.getVariantName((int)filteredItems.get(index).id);

                                    outputText += " ";
                                    StringBuilder labelBuilder2 = new StringBuilder(outputText);
                                    StringUtils.appendString(hostActivity, R.string.customer_id, labelBuilder2, ":");
                                    outputText = labelBuilder2.toString();
                                    outputText += spnrTax2.customerId + " ";

                                    outputText += spnrTax2.details;

                                    outputText = StringUtils.concat(new StringBuilder(), outputText, "\n");

                                    updateSelectedLabel(entryList.get(index2).value
                                            , (int) filteredItems.get(index).id);

                                    break;
                                case 5:
                                    // The variant's rangeIndex picks an entry of list_range as the
                                    // number of rows to report. When the index is past the end of
                                    // the array, 10 rows are used. The picked entry must be
                                    // integer text or parseInt throws, and nothing here catches
                                    // it.
                                    String[] arraySpinner3 = getResources().getStringArray(R.array.list_range);
                                    int noOfItems3 = 10;
                                    if(arraySpinner3 != null)
                                    {
                                        if(arraySpinner3.length > filteredItems.get(index).rangeIndex)
                                        {
                                            noOfItems3 = Integer.parseInt(arraySpinner3[(int)filteredItems.get(index).rangeIndex]);
                                        }
                                    }

                                    Tax spnrTax3 = dbHelper.queryReport(
                                        selectedItem == null ? 0 : selectedItem.id,
                                            currentItem == null ? 0 : currentItem.id,
                                            dateString1,
                                            dateString2,
                                        filteredItems.get(index).calculationField, noOfItems3);

                                    // This case stores the report text itself rather than a
                                    // number.
                                    entryList.get(index2).value = spnrTax3.details;

                                    updateSelectedLabel(entryList.get(index2).value
                                            , (int) filteredItems.get(index).id);

                                    break;
                                case 6:
                                    Tax spnrTax4 = dbHelper.queryMedian(
                                        selectedItem == null ? 0 : selectedItem.id,
                                            currentItem == null ? 0 : currentItem.id,
                                            dateString1,
                                            dateString2,
                                        filteredItems.get(index).calculationField);

                                    entryList.get(index2).value = Double.toString(spnrTax4.value);

                                    updateSelectedLabel(entryList.get(index2).value
                                            , (int) filteredItems.get(index).id);

                                    break;
                                case 7:

                                    Tax spnrTax5 = dbHelper.queryVariantSummary(
                                        selectedItem == null ? 0 : selectedItem.id,
                                            currentItem == null ? 0 : currentItem.id,
                                            dateString1,
                                            dateString2,
                                        filteredItems.get(index).calculationField);

                                    entryList.get(index2).value = Double.toString(spnrTax5.value);

                                    updateSelectedLabel(entryList.get(index2).value
                                            , (int) filteredItems.get(index).id);

                                    break;
                                case 8:

                                    Tax spnrTax6 = dbHelper.computeStatistics(
                                        selectedItem == null ? 0 : selectedItem.id,
                                            currentItem == null ? 0 : currentItem.id,
                                            dateString1,
                                            dateString2,
                                        filteredItems.get(index).calculationField);

                                    entryList.get(index2).value = Double.toString(spnrTax6.value);

                                    updateSelectedLabel(entryList.get(index2).value
                                            , (int) filteredItems.get(index).id);

                                    break;
                                // Any other calculationType leaves the entry's value and label
                                // unchanged.
                                default:
                            }
                            // Leaves the inner loop after the first entry whose id matches. Only
                            // one entry per calculated variant is updated, even if ids repeat in
                            // entryList.
                            break;
                        }
                    }
                }
            }
        }
    }
}
