/*
 * Declares an activity whose state sits in public fields: a static String-to-Integer map, four
 * change flags, backup text values with an index, a customer record backup, payment and variant
 * record lists, adapters, a counter and a map of string lists keyed by integer.
 */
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

import app.util.ColorUtils;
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

/**
 * The three listener interfaces let one instance be registered to receive navigation item
 * selections, touch events and sensor events.
 */
public class InvoiceActivity extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener, View.OnTouchListener, SensorEventListener {

    /**
     * Being static, this map is shared by every instance of the activity and outlives any single
     * one.
     */
    public static Map<String, Integer> idByNumber = new HashMap<>();
    public boolean active;
    public ItemDetailAdapter invoiceListAdapter = null;


    /**
     * All four flags start false.
     */
    public boolean changed = false, changed2 = false, isDirty = false, dirty2 = false;
    public RecyclerView recyclerView = null;
    public Payment currentItem = null;
    public List<Payment> invoiceItems = null;

    public Activity activity = null;

    /**
     * These start as empty strings rather than null.
     */
    public String backupNameText = "", backupDateText = "", backupAddressText = "",
            backupNoteText3 = "";

    public int backupIndex = 0;


    public CustomerRecord backupInvoice = null;

    public ItemListAdapter4 helper = null;
    /**
     * Unlike most reference fields here, this list starts empty rather than null.
     */
    public List<VariantRecord> currentItems = new ArrayList<>();
    public int freeItemCount = 0;

    /**
     * This stays null until assigned.
     */
    public Map<Integer, ArrayList<String>> groupedNumbers = null;

}
