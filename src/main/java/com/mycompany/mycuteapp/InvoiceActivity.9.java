/*
 * Declares a screen class whose state is held entirely in public fields: widget references, record
 * lists and arrays, change flags, and three date formatters.
 */
package com.mycompany.mycuteapp;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.hardware.Sensor;
import android.hardware.SensorEventListener;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.RecyclerView;
import app.ui.CustomerItemAdapter;
import app.config.AppConstants;
import app.model.CustomerRecord;
import app.model.InvoiceRecord;
import app.model.Payment;
import app.model.Task;
import androidx.appcompat.app.AppCompatActivity;
import com.abillcompany.abilldemo.R;
import com.google.android.material.navigation.NavigationView;
import com.mycompany.mycuteapp.UtilClasses.VariantEnabledEditText;
import app.util.StringUtils;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import app.util.ColorUtils;

public class InvoiceActivity extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener, View.OnTouchListener, SensorEventListener {
    /**
     * Static, so one map is shared by every instance of this class and survives past a single
     * screen's lifetime.
     */
    public static Map<String, String> emptyFieldMap = new HashMap<>();
    public Spinner categorySpinner;
    public boolean active;
    public EditText amountEditText = null;
    public VariantEnabledEditText addressInput = null;
    public EditText addressEdit = null;
    public EditText amountEditText2 = null;
    public Button actionButton = null;
    public CustomerItemAdapter printerSettings = null;
    /**
     * These four flags all start false; nothing in this class sets them, so any change comes from
     * code that can reach these public fields.
     */
    public boolean hasChanges = false;
    public boolean dateSet = false;
    public boolean isTotalsShown = false;
    public boolean discountApplied = false;
    public ListView itemListView = null;
    public RecyclerView recyclerView = null;
    /**
     * The record lists and arrays start as null rather than empty, so readers must check for null
     * before iterating or indexing them.
     */
    public List<CustomerRecord> billItems = null;
    public List<InvoiceRecord> lines = null;
    public List<Payment> discounts = null;
    public CustomerRecord currentCustomer = null;
    public Payment currentItem = null;
    public List<Payment> customerServices = null;
    public Payment currentInvoiceItem = null;
    public Payment[] currentItems = null;
    public InvoiceRecord currentClient = null;
    public List<InvoiceRecord> entries = null;
    public List<InvoiceRecord> filteredLines = null;
    public EditText filterEdit = null;
    public CustomerRecord[] billArrayByAmount = null;
    public Activity activity = null;
    public int menuFlags = 0;
    public int colorState = 0;
    public DrawerLayout drawerLayout = null;
    public ListView dropdownList = null;
    /**
     * Unlike the other collections, this one starts as an empty list, so it can be iterated or
     * appended to at once.
     */
    public List<Task> allRows = new ArrayList<>();
    /**
     * Capital MM is month and lowercase mm is minutes; HH is a 24-hour clock, so two in the
     * afternoon prints as 14:00:00, not 02:00:00.
     */
    public SimpleDateFormat dateTimeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    /**
     * The date-only pattern with no time fields.
     */
    public SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
    /**
     * The time-only pattern, using the same 24-hour HH as the combined pattern above.
     */
    public SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm:ss");
}
