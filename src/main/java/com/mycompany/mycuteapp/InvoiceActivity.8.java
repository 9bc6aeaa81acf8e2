/*
 * Declares an activity that takes navigation-item, touch and sensor callbacks and keeps its state
 * in public fields: a database helper, a bookmark index, integer-keyed text styles, widget
 * references, record lists and flags.
 */
package com.mycompany.mycuteapp;
import android.hardware.SensorEventListener;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.appcompat.app.AppCompatActivity;
import app.ui.BillingDatabaseHelper;
import app.model.CustomerRecord;
import app.model.InvoiceRecord;
import app.model.VariantRecord;
import app.text.layout.Bookmarks;
import app.text.layout.Segment;
import app.text.layout.TextStyle;
import app.usage.UsageLimits;

import com.google.android.material.navigation.NavigationView;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class InvoiceActivity extends AppCompatActivity
        implements
        NavigationView.OnNavigationItemSelectedListener,
        View.OnTouchListener,
        SensorEventListener{

    public BillingDatabaseHelper dataManager = null;
    public Bookmarks labelIndex = new Bookmarks();
    /**
     * Static, so a single value is shared by every instance of the activity.
     */
    public static String blankMarker = "b";

    /**
     * A HashMap holds one style per key, so putting an existing key replaces the earlier style.
     */
    public Map<Integer, TextStyle> allCells =
            new HashMap<Integer, TextStyle>(); //formats array

   public boolean active;

    public Button actionButton                    = null;
    public boolean idMode = false;

    public ListView itemListView     = null;
    public RecyclerView recyclerView = null;

    /**
     * These record fields start null, so callers must check for null before they are first
     * assigned.
     */
    public List<CustomerRecord>billItems        = null;
    public List<InvoiceRecord> entries        = null;
    public InvoiceRecord[] invoiceArray       = null;
    public String[] labels                    = null;

    public boolean dirty = false;

    /**
     * Unlike the record fields, this starts as an empty list, so it can be added to without a null
     * check.
     */
    public List<VariantRecord> allRows = new ArrayList<>();
}
