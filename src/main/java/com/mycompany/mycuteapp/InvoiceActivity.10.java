package com.mycompany.mycuteapp;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Rect;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;

import app.ui.InvoiceAdapter;
import app.InvoiceListAdapter;
import app.ui.ItemListAdapter;
import app.ui.VariantListAdapter;
import app.config.AppConstants;
import app.ui.BillingDatabaseHelper;
import app.ui.DictionaryStore;
import app.exchange.ExportImportConfirmListener;
import app.calc.ui.HideKeyboardOnCancelAltListener;
import app.calc.ui.HideViewsAltListener;
import app.calc.ui.PinVisibilityAltListener;
import app.usage.UsageLimits;
import app.model.CustomerRecord;
import app.model.Invoice;
import app.model.InvoiceItem;
import app.model.InvoiceRecord;
import app.model.Task;
import app.status.EXECUTION_STATUS;
import app.text.layout.Caption;

import com.abillcompany.abilldemo.R;
import com.google.android.material.navigation.NavigationView;
import com.mycompany.mycuteapp.UtilClasses.VariantEnabledEditText;
import java.util.ArrayList;
import java.util.List;

// This file holds one section of the InvoiceActivity class. This section covers the options
// menu with its export dialog and search, the option selection, the lifecycle callbacks that
// release the progress dialog and sensor, and the touch handling. It uses these members
// declared elsewhere in the class:
//   public void showAndroidIdDialog()
//   public void showToast(String message)
//   public void hideSuggestions()
//   public void hideDropdown()
public class InvoiceActivity extends AppCompatActivity
                             implements NavigationView.OnNavigationItemSelectedListener, View.OnTouchListener,
                                        SensorEventListener {
    /**
     * This field is static, so one dialog reference is shared by every instance and outlives any
     * one of them. Each lifecycle callback below dismisses it only if it is showing.
     */
    public static ProgressDialog progressDialog;
    public SensorManager manager;

    public String startDate = "";
    /**
     * UI components
     */
    public EditText catTxt = null;
    public VariantEnabledEditText prodnameTxt = null;
    public EditText km2Txt = null;
    public EditText descTxt = null;
    public Button button1 = null;
    public InvoiceAdapter invoiceAdapter = null;
    public VariantListAdapter variantAdapter = null;
    public ListView listView = null;
    public CustomerRecord customerRecord = null;
    public Invoice currentInvoiceItem = null;
    public Invoice[] currentItems = null;
    public InvoiceItem[] currentItemList = null;

    public boolean readOnly = true;

    public Activity activity = null;

    public BillingDatabaseHelper ibo1 = null;

    public String tempInvoiceNum = "";

    public InvoiceListAdapter listAdapter = null;

    public AlertDialog.Builder dialogBuilder = null;

    public ListView productList = null;

    public List<Caption> dropdownData = new ArrayList<Caption>();
    public List<InvoiceRecord> invoiceItems = null;
    public InvoiceRecord[] invoiceArray = null;
    public Rect rCtmp = new Rect(0, 0, 0, 0);
    public List<Task> taskList = new ArrayList<Task>();

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_main, menu);
        ImageView imgSync = (ImageView) findViewById(R.id.SyncData);
        // A new click listener is attached each time the options menu is created. Nothing happens
        // on a tap while ibo1 is null.
        imgSync.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                if (ibo1 != null) {
                    // Both fields are cleared first, so a tap whose query returns null hands null
                    // records to the confirm listener rather than the list from an earlier tap.
                    invoiceItems = null;
                    invoiceArray = null;

                    if (ibo1 != null) {
                        invoiceItems = ibo1.getCustomVarReportDescs(1);
                        if (invoiceItems != null) {

                            // The array is sized to the list, so toArray fills it exactly: 3
                            // records give a length-3 array.
                            invoiceArray = invoiceItems.toArray(new InvoiceRecord[invoiceItems.size()]);
                        }
                    }
                    String txtToast = "";
                    // The instruction toast appears only on the Default plan. During the trial
                    // period a second instruction string is appended after a space.
                    if (EXECUTION_STATUS.currentPlan == EXECUTION_STATUS.Plan.Default) {
                        if (UsageLimits.isWithinTrialPeriod()) {

                            txtToast = activity.getString(R.string.latest_exp_imp_instr) + " "
                                    + activity.getString(R.string.latest_exp_imp_instr1);
                        } else {
                            txtToast = activity.getString(R.string.latest_exp_imp_instr);
                        }

                        showToast(txtToast);
                    }

                    // Export/import dialog
                    Context context = activity;
                    BillingDatabaseHelper dbHelper = ibo1;
                    InvoiceItem[] items = currentItemList;
                    InvoiceRecord[] records = invoiceArray;
                    String exportLabel = dbHelper.getExportLabel();
                    int exportVersion = ibo1.getExportVersion();
                    Activity hostActivity = activity;
                    SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
                    View dialogView = LayoutInflater.from(context).inflate(R.layout.export_import_data, null);
                    AlertDialog.Builder builder = new AlertDialog.Builder(context);
                    builder.e(dialogView);
                    RadioButton radioImport = (RadioButton) dialogView.findViewById(R.id.radioButtonImport);
                    RadioButton radioExport = (RadioButton) dialogView.findViewById(R.id.radioButtonExport);
                    CheckBox noImage = (CheckBox) dialogView.findViewById(R.id.noImage);
                    CheckBox onlyImage = (CheckBox) dialogView.findViewById(R.id.onlyImage);
                    CheckBox dataExport = (CheckBox) dialogView.findViewById(R.id.dataExport);
                    CheckBox accBasketExport = (CheckBox) dialogView.findViewById(R.id.accBasketExport);
                    // The optional checkboxes, import message and PIN field start hidden. Only the
                    // radio listeners below change the message and PIN visibility.
                    dataExport.setVisibility(View.INVISIBLE);
                    accBasketExport.setVisibility(View.INVISIBLE);
                    onlyImage.setVisibility(View.INVISIBLE);
                    noImage.setVisibility(View.INVISIBLE);
                    TextView importMsg = (TextView) dialogView.findViewById(R.id.textViewImportMsg);
                    importMsg.setVisibility(View.INVISIBLE);
                    EditText pinText = (EditText) dialogView.findViewById(R.id.textViewPin);
                    radioExport.setText(context.getString(R.string.export_invoices));
                    pinText.setVisibility(View.INVISIBLE);
                    radioImport.setOnClickListener(new PinVisibilityAltListener(preferences, importMsg, pinText, context));
                    radioExport.setOnClickListener(new HideViewsAltListener(importMsg, pinText));
                    builder.a.m = true;
                    builder.d(context.getString(R.string.string_yes),
                            new ExportImportConfirmListener(hostActivity, pinText, radioImport, context, dbHelper,
                                    radioExport, items, records, exportLabel, exportVersion));
                    builder.c(context.getString(R.string.string_no),
                            new HideKeyboardOnCancelAltListener(hostActivity, pinText));
                    AlertDialog dialog = builder.a();
                    dialog.show();
                    // Dialog buttons only exist once the dialog is shown, so this must follow
                    // show(). -2 is DialogInterface.BUTTON_NEGATIVE and -1 is BUTTON_POSITIVE; the
                    // text colour -1 is 0xFFFFFFFF, opaque white.
                    dialog.getButton(-2).setTextColor(-1);
                    dialog.getButton(-1).setTextColor(-1);
                }
            }
        });

        {
            SearchView searchView = (SearchView) findViewById(R.id.search);

            if (searchView != null) {
                searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
                    @Override
                    public boolean a(String name) {
                        // Each query change rebuilds the dropdown from scratch. If the store is
                        // null or nothing matches, the list stays empty and the dropdown is hidden
                        // below.
                        dropdownData.clear();
                        DictionaryStore store = AppConstants.currentSettings;
                        if (store != null) {

                            Cursor localCursor1 = store.search(name, null);

                            // Check if search returned any items then show them in drop-down
                            if ((localCursor1 != null) && localCursor1.moveToFirst()) {
                                // Caption ids are assigned sequentially from 0 in cursor order, so
                                // they are positions in dropdownData, not database keys.
                                int i1 = 0;

                                int tempItemId = i1;
                                do {
                                    // Columns 1 to 3 are read and column 0 is skipped, so the
                                    // search cursor must supply at least four columns.
                                    String itemText = localCursor1.getString(1);
                                    Caption caption = new Caption(tempItemId, itemText);
                                    caption.text2 = localCursor1.getString(2);
                                    caption.text3 = localCursor1.getString(3);
                                    dropdownData.add(caption);
                                    tempItemId++;
                                } while (localCursor1.moveToNext());

                                // The cursor is closed here only after its last row has been read.
                                localCursor1.close();
                            }
                        }

                        ItemListAdapter adapter = new ItemListAdapter(InvoiceActivity.this, dropdownData);

                        if (adapter.getCount() > 0) {
                            // The old adapter is detached before the new one is set. bringToFront
                            // keeps the dropdown drawn above sibling views.
                            productList.setAdapter(null);
                            productList.setAdapter(adapter);
                            productList.setVisibility(View.VISIBLE);
                            productList.bringToFront();
                        } else {
                            productList.setAdapter(null);
                            productList.setVisibility(View.INVISIBLE);
                        }

                        return true;
                    }

                    @Override
                    public boolean b(String query) {
                        return false;
                    }
                });
            }
        }

        // This entry would start another InvoiceActivity on top of the current one, so it is
        // disabled in this screen's menu.
        MenuItem item = menu.findItem(R.id.Invoice);
        item.setEnabled(false);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The activity's window is being torn down, so a showing dialog is dismissed rather than
        // left attached to it.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }

    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Handle item selection
        hideSuggestions();
        hideDropdown();
        switch (item.getItemId()) {
            case R.id.Insight:
                Intent i1 = new Intent(this, BusinessInsightActivity.class);
                startActivity(i1);
                // Each destination sets readOnly its own way. Statement, search and DeviceID leave
                // it unchanged.
                readOnly = false;
                return true;
            case R.id.InsightAcc:
                Intent i11 = new Intent(this, BizAccountingActivity.class);
                startActivity(i11);
                readOnly = false;
                return true;
            case R.id.Invoice:
                Intent i2 = new Intent(this, InvoiceActivity.class);
                startActivity(i2);
                readOnly = false;
                return true;
            case R.id.EstimateBill:
                // Retired entries only show a toast and then fall through to the default handling.
                showToast(activity.getString(R.string.no_more_in_use));
                return super.onOptionsItemSelected(item);
            case R.id.PaymentReceipt:
                showToast(activity.getString(R.string.no_more_in_use));
                return super.onOptionsItemSelected(item);
            case R.id.Note:
                readOnly = false;
                Intent i5 = new Intent(this, NoteActivity.class);
                startActivity(i5);
                return true;
            case R.id.Intimate:
                readOnly = false;
                Intent i6 = new Intent(this, ContactActivity.class);
                startActivity(i6);
                return true;
            case R.id.Service:
                readOnly = true;
                Intent i7 = new Intent(this, ServiceActivity.class);
                startActivity(i7);
                return true;
            case R.id.Databasket:
                readOnly = false;
                Intent i8 = new Intent(this, DataBasketActivity.class);
                startActivity(i8);
                return true;
            case R.id.Statement:
                Intent i12 = new Intent(this, StatementActivity.class);
                startActivity(i12);
                return true;
            case R.id.Products:
                readOnly = false;
                Intent i9 = new Intent(this, ProductActivity.class);
                startActivity(i9);
                return true;
            case R.id.Variants:
                readOnly = true;
                Intent tt = new Intent(this, VariantActivity.class);
                startActivity(tt);
                return true;
            case R.id.Template:
                readOnly = true;
                Intent it = new Intent(activity, PreTemplateActivity.class);
                startActivity(it);
                return true;
            case R.id.NewCustomer:
                readOnly = true;
                Intent i10 = new Intent(this, NewCustomerActivity.class);
                startActivity(i10);
                return true;
            case R.id.search:
                this.onSearchRequested();
                return true;
            case R.id.DeviceID:
                showAndroidIdDialog();
                return true;
            default:
                return super.onOptionsItemSelected(item);

        }

    }

    @Override
    public void onPause() {
        super.onPause();
        // manager must already be set when the activity pauses. Unregistering stops sensor
        // callbacks to this activity while it is not in the foreground.
        manager.unregisterListener(this);
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    @Override
    public boolean onSearchRequested() {
        Bundle appData = new Bundle();
        appData.putString("hello", "world");
        startSearch(null, false, appData, false);
        return super.onSearchRequested();
    }


    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Any touch on a view using this listener closes the suggestion and dropdown lists, each
        // only if its view exists.
        if (listView != null)
            hideSuggestions();

        if (productList != null)
            hideDropdown();

        // Returning false leaves the event unconsumed, so the touched view still handles it
        // normally.
        return false;
    }



}
