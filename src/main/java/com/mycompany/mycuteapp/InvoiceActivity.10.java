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
    public InvoiceAdapter invoiceAdapter = null;
    public CustomerRecord customerRecord = null;
    public Invoice currentInvoiceItem = null;
    public Invoice[] currentItems = null;

    public Activity activity = null;

    public AlertDialog.Builder dialogBuilder = null;
    public InvoiceRecord[] invoiceArray = null;
    public List<Task> taskList = new ArrayList<Task>();



}
