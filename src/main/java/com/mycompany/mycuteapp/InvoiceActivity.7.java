/*
 * Declares the state of an invoice screen activity that also receives navigation-item, touch and
 * sensor callbacks: widget and adapter references, editing flags, invoice and payment data with
 * backup copies, sensor and touch timing values, and style maps. Every field is public, so the
 * activity's callbacks and any code holding the instance read and write the same values directly.
 */
package com.mycompany.mycuteapp;

import android.app.Activity;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.RecyclerView;

import androidx.appcompat.app.AppCompatActivity;
import app.ui.InvoiceAdapter;
import app.common.core.InvoiceListAdapter;
import app.ui.ItemListAdapter4;
import app.ui.VariantListAdapter;
import app.usage.UsageLimits;
import app.model.CustomerRecord;
import app.model.InvoiceRecord;
import app.model.Payment;
import app.model.VariantRecord;
import app.text.layout.Bookmarks;
import app.text.layout.Segment;
import app.text.layout.TextStyle;

import com.abillcompany.abilldemo.R;
import com.google.android.material.navigation.NavigationView;
import com.google.android.material.snackbar.Snackbar;
import com.mycompany.mycuteapp.UtilClasses.VariantEnabledEditText;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

    /** Activity for managing invoices */
    public class InvoiceActivity extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener, View.OnTouchListener, SensorEventListener {
    /**
     * View references start null and must be assigned before use, since dereferencing them earlier
     * throws a NullPointerException.
     */
    public EditText amountEditText = null;
    public VariantEnabledEditText addressInput = null;
    public EditText addressEdit = null;
    public Button actionButton = null;

    public InvoiceListAdapter invoiceListAdapter = null;
    public ItemListAdapter4 invoiceBuilder = null;

    /**
     * Each of these flags starts false; enabled, further down, is the only boolean field that
     * starts true.
     */
    public boolean changed = false;
    public boolean isDirty = false;
    public boolean idMode = false;
    public boolean hasChanges = false;
    public boolean dateSet = false;
    public boolean isTotalsShown = false;

    public ListView itemListView = null;
    public RecyclerView recyclerView = null;
    public Payment currentItem = null;
    public List<Payment> customerServices = null;
    public Payment currentInvoiceItem = null;
    public Payment[] currentItems = null;
    public InvoiceRecord currentClient = null;
    public InvoiceRecord[] invoiceArray = null;
    public List<InvoiceRecord> lines = null;
    public List<InvoiceRecord> filteredLines = null;
    public boolean enabled = true;
    public CustomerRecord[] billArrayByName = null;
    public Activity activity = null;
    /**
     * Backup strings start empty rather than null, so they can be compared or shown without a null
     * check, and backupIndex starts at 0.
     */
    public String backupNameText = "";
    public String backupDateText = "";
    public String backupAddressText = "";
    public String backupNoteText = "";
    public int backupIndex = 0;
    public CustomerRecord backupInvoice = null;
    public InvoiceRecord backupLine = null;
    public Payment backupItem = null;
    public List<InvoiceRecord> backupLines = null;
    public List<Payment> backupItems = null;
    public boolean createMode = false;
    public DrawerLayout drawerLayout = null;
    public String backupSaveLabel = "";

    /**
     * lastShakeTime has no initializer, so Java gives it 0, the same as firstTouchTime.
     */
    public long lastShakeTime;
    public long firstTouchTime = 0;
    public int shakeCount = 0;
    /**
     * sensorManager also defaults to null until it is assigned.
     */
    public SensorManager sensorManager;
    /**
     * The three floats hold one axis reading each, and all start at 0.
     */
    public float lastX = 0, lastY = 0, lastZ = 0;

    public ListView dropdownList = null;

    public Bookmarks bookmarks = new Bookmarks();

    public boolean dirty = false;
    public int freeItemCount = 0;

    /**
     * Each map is a separate empty HashMap per instance, so entries can be put without creating it
     * first.
     */
    public Map<Integer, TextStyle> currentCells =  new HashMap<Integer, TextStyle>();
    public Map<Integer, TextStyle> legacyCache = new HashMap<Integer, TextStyle>();

    /**
     * These lists start empty, unlike lines and filteredLines, which start null and need a null
     * check before use.
     */
    public List<VariantRecord> excludedInvoices = new ArrayList<>();

    public List<VariantRecord> allRows = new ArrayList<>();

    public Map<Integer, TextStyle> itemsByKey = new HashMap<Integer, TextStyle>();
    public Map<Integer, TextStyle> allCells = new HashMap<Integer, TextStyle>();

    /**
     * Static and not final, so one value is shared by every instance and any reassignment is seen
     * by all of them.
     */
    public static String blankMarker = "b";
}
