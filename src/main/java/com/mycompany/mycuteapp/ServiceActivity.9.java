package com.mycompany.mycuteapp;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;
import androidx.appcompat.widget.SearchView;

import b.a.k.j;
import b.a.k.k;

import app.ui.ItemListAdapter;
import app.ui.ItemListAdapter4;
import app.ui.ServiceAdapter;
import app.ui.BillingDatabaseHelper;
import app.ui.DictionaryStore;
import app.config.AppConstants;
import app.usage.UsageLimits;
import app.model.CustomerRecord;
import app.model.ServiceRecord;
import app.model.Transaction;
import app.model.Task;
import app.calc.ui.ShareTasks;
import app.calc.ui.PinVisibilityListener2;
import app.calc.ui.HideViewsListener;
import app.calc.ui.ShowHideViewsListener;
import app.calc.ui.HideKeyboardOnCancelListener;
import app.calc.ui.PaymentConfirmListener;
import app.text.layout.Caption;
import app.common.text.util.StringUtils;

import com.abillcompany.abilldemo.R;
import com.google.android.material.navigation.NavigationView;
import com.mycompany.mycuteapp.UtilClasses.VariantEnabledEditText;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Screen for services. Along with the menu and navigation, it reacts to touches by closing search
 * popups, and it takes sensor events.
 */
public class ServiceActivity extends k implements
        NavigationView.a_2,
        View.OnTouchListener,
        SensorEventListener {
    public String currentName = "";
    public String currentCode = "";
    /**
     * This field is static, so every instance shares one dialog. It is dismissed in onPause,
     * onStop and onDestroy so that it is never left showing on a window that is going away.
     */
    public static ProgressDialog progressDialog ;
    public SensorManager sensorManager;

    public Activity activity = null;
    public Transaction[] categoryItemArray = null;

    public EditText nameEditText = null;
    public VariantEnabledEditText variantEditText = null;
    public EditText valueEditText = null;
    public ServiceAdapter serviceAdapter = null;
    public ItemListAdapter4 itemListAdapter = null;
    public ListView listView = null;
    public CustomerRecord selectedCustomer = null;
    public Transaction selectedTransaction = null;
    public List<ServiceRecord> serviceList = null;
    public CustomerRecord[] basketItemsArray = null;
    public ServiceRecord[] categoryArray = null;
    public BillingDatabaseHelper repository = null;
    public List<ServiceRecord> filteredServices = null;
    public boolean editMode = false;
    public float acceleration = 0.0F;
    public ListView dropdownList = null;
    public List<Caption> itemsFound = new ArrayList<>();
    /**
     * Moving to Invoice, Service, Contact, Note or DataBasket sets this to false. The other
     * screens set it to true, and Statement leaves it unchanged.
     */
    public boolean firstResume = true;
    public List<Task> rulesList = null;
    public Task[] rulesArray = null;
    public boolean dataLoaded = false;
    public Map<Integer, ArrayList<String>> variantValues = null;


    @Override
    public boolean onCreateOptionsMenu(Menu menu){
        getMenuInflater().inflate(R.menu.menu_main, menu);
        // SyncData must exist in the activity layout. If it is missing, findViewById returns null
        // and the next call throws.
        ImageView compress_data = (ImageView) findViewById(R.id.SyncData);
        compress_data.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (repository != null) {
                    // Both fields are cleared before reloading, so if the query returns null,
                    // rulesArray stays null instead of keeping the result of an earlier click.
                    rulesList = null;
                    rulesArray = null;
                    if (repository != null) {
                        rulesList = repository.getCustomVarReportDescs(2);
                        if (rulesList != null)
                            rulesArray = rulesList.toArray(new Task[rulesList.size()]);
                    }

                    // The hint is shown only on the default plan. During the trial period a second
                    // instruction is added to it.
                    if (UsageLimits.currentPlan == UsageLimits.Plan.Default) {
                        if (ShareTasks.withinTrialPeriod())
                            showToast(activity.getString(R.string.latest_exp_imp_instr) + " " +
                                                      activity.getString(R.string.latest_exp_imp_instr1));
                        else
                            showToast(activity.getString(R.string.latest_exp_imp_instr));
                    }

                    // CSV export/import dialog
                    Context context = activity;
                    // The prefix and version are read on every click and given to the confirm
                    // listener with the rest of the state.
                    String exportPrefix = repository.getExportPrefix();
                    int exportVersion = repository.getExportVersion();
                    SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
                    View dialogView = LayoutInflater.from(context).inflate(R.layout.export_import_data_csv, null);
                    j.a_2 builder = new j.a_2(context);
                    builder.e(dialogView);
                    RadioButton importButton = (RadioButton) dialogView.findViewById(R.id.radioButtonImport_csv);
                    RadioButton exportButton = (RadioButton) dialogView.findViewById(R.id.radioButtonExport_csv);
                    TextView importMsg = (TextView) dialogView.findViewById(R.id.textViewImportMsg);
                    // The message and PIN field start hidden. The three radio listeners below
                    // change them as the user picks an option.
                    importMsg.setVisibility(View.INVISIBLE);
                    RadioButton importCsvButton = (RadioButton) dialogView.findViewById(R.id.radioButtonImportCVS_csv);
                    EditText pinText = (EditText) dialogView.findViewById(R.id.textViewPin_csv);
                    exportButton.setText(context.getString(R.string.export_service));
                    pinText.setVisibility(View.INVISIBLE);
                    importButton.setOnClickListener(new PinVisibilityListener2(preferences, importMsg, pinText, context));
                    exportButton.setOnClickListener(new HideViewsListener(importMsg, pinText));
                    importCsvButton.setOnClickListener(new ShowHideViewsListener(importMsg, pinText));
                    builder.a.m = true;
                    // The listener gets the array references held at this moment, so assigning new
                    // arrays to these fields later does not reach a dialog that is already open.
                    builder.d(context.getString(R.string.string_yes),
                              new PaymentConfirmListener(activity, pinText, importButton, context, repository,
                                                         exportButton, categoryArray, categoryItemArray,
                                                         rulesArray, exportPrefix, exportVersion, importCsvButton));
                    builder.c(context.getString(R.string.string_no), new HideKeyboardOnCancelListener(activity, pinText));
                    j dialog = builder.a();
                    dialog.show();
                    StringUtils.styleDialogButtons(dialog, -2, -1, -1, -1);
                }

            }
        });

        SearchView searchView =(SearchView) findViewById(R.id.search);
        if (searchView != null) {
            searchView.setOnQueryTextListener(new SearchView.m() {
                @Override
                public boolean a(String query) {

                    Cursor cursor;
                    // The shared list is cleared on every query so rows from the previous query do
                    // not build up.
                    itemsFound.clear();
                    DictionaryStore currentSettings = AppConstants.currentSettings;
                    if (currentSettings != null) {
                        cursor = currentSettings.search(query, null);

                        if ((cursor != null) && cursor.moveToFirst()) {
                            int index = 0;
                            do {
                                // Columns 1 to 3 hold the name, subtitle and footer. Column 0 is
                                // not read.
                                String itemName = cursor.getString(1);
                                // The caption index is the row's position in this result, counted
                                // from 0. It is not a value read from the cursor.
                                Caption itemDt = new Caption(index, itemName);
                                itemDt.subtitle  = cursor.getString(2);
                                itemDt.footer  = cursor.getString(3);
                                itemsFound.add(itemDt);
                                index = index + 1;
                            } while (cursor.moveToNext());
                            cursor.close();
                        }
                    }

                    ItemListAdapter adapter = new ItemListAdapter(ServiceActivity.this,itemsFound);

                    // dropdownList has no null check here, unlike in onTouch, so it must be set
                    // before a query arrives.
                    if (adapter.getCount() > 0) {
                        dropdownList.setAdapter(null);
                        dropdownList.setAdapter(adapter);
                        dropdownList.setVisibility(View.VISIBLE);
                        // This brings the list in front of its sibling views so the results are
                        // drawn on top.
                        dropdownList.bringToFront();
                    }
                    else {
                        dropdownList.setAdapter(null);
                        dropdownList.setVisibility(View.INVISIBLE);
                    }

                    return true;
                }

                @Override
                public boolean b(String userText) {

                    return false;


                }
            });

        }

        MenuItem service = menu.findItem(R.id.Service);
        // Disabled because this is already the service screen, so the R.id.Service branch below
        // cannot be reached from this menu.
        service.setEnabled(false);

        return super.onCreateOptionsMenu(menu);
    }




    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Every menu selection closes open suggestions and the dropdown before anything else
        // happens.
        hideSuggestions();
        hideDropdown();
        int id = item.getItemId();

        if (id == R.id.Invoice) {
            Intent intent = new Intent(this, InvoiceActivity.class);
            startActivity(intent);
            firstResume = false;

            return true;
        }
        else if (id == R.id.EstimateBill) {
            // EstimateBill and PaymentReceipt only show a toast, then fall through to the
            // superclass result.
            showToast(activity.getString(R.string.no_more_in_use));
        }
        else if (id == R.id.Service) {
            Intent intent = new Intent(this, ServiceActivity.class);
            startActivity(intent);
            firstResume = false;

            return true;
        }
        else if (id == R.id.PaymentReceipt) {
            showToast(activity.getString(R.string.no_more_in_use));
        }
        else if (id == R.id.Intimate) {

            Intent intent = new Intent(this, ContactActivity.class);
            startActivity(intent);
            firstResume = false;

            return true;

        }
        else if (id == R.id.NewCustomer) {
            Intent intent = new Intent(this, NewCustomerActivity.class);
            startActivity(intent);
           firstResume = true;

            return true;
        }
        else if (id == R.id.Template) {

            Intent intent = new Intent(activity, PreTemplateActivity.class);
            startActivity(intent);
            firstResume = true;

            return true;

        }
        else if (id == R.id.Note) {

            Intent intent = new Intent(this, NoteActivity.class);
            startActivity(intent);
            firstResume = false;

            return true;

        }
        else if (id == R.id.Variants) {

            Intent intent = new Intent(this, VariantActivity.class);
            startActivity(intent);
            firstResume = true;

            return true;

        }
        else if (id == R.id.Products) {

            Intent intent = new Intent(this, ProductActivity.class);
            startActivity(intent);
            firstResume = true;

            return true;

        }
        else if (id == R.id.Databasket) {

            Intent intent = new Intent(this, DataBasketActivity.class);
            startActivity(intent);
            firstResume = false;

            return true;

        }
        else if (id == R.id.Insight ) {
            Intent intent = new Intent(this, BusinessInsightActivity.class);
            startActivity(intent);
            firstResume = true;
            return true;

        }
        else if (id == R.id.InsightAcc ) {
            Intent intent = new Intent(this, BizAccountingActivity.class);
            startActivity(intent);
            firstResume = true;
            return true;

        }
        else if (id == R.id.Statement ) {
            Intent intent = new Intent(this, StatementActivity.class);
            startActivity(intent);
            return true;

        }
        else if(id == R.id.search) {
            onSearchRequested();
            return true;
        }
        else if(id == R.id.DeviceID) {

            showAndroidIdDialog();
            return true;
        }


        // Any id not handled above is left to the superclass.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onStop() {
        super.onStop();
        if ( progressDialog != null) {
            if (progressDialog.isShowing()) {
                progressDialog.dismiss() ;
            }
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
    public void onDestroy() {
        super.onDestroy();
        if ( progressDialog != null) {
            if (progressDialog.isShowing()) {
                progressDialog.dismiss() ;
            }
        }
    }
    @Override
    public void onPause() {
        super.onPause();

        // This stops sensor callbacks while the activity is paused. sensorManager must be set by
        // now or this call throws.
        sensorManager.unregisterListener(this);

        if ( progressDialog != null) {
            if (progressDialog.isShowing()) {
                progressDialog.dismiss() ;
            }
        }
    }

    /**
     * Returning false does not consume the touch, so the touched view still handles it normally.
     * Suggestions and the dropdown are hidden only for the views that exist.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (listView != null) {
            hideSuggestions();
        }
        if (dropdownList != null) {
            hideDropdown();
        }

        return false;
    }

}
