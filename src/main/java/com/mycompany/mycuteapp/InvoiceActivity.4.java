/*
 * Declares the public, mutable fields of an AppCompatActivity that also receives navigation item
 * selections, touches and sensor events; because every field is public, any code holding the
 * activity can read or replace them. Widget and record references start as null, while the maps
 * and the token list start empty, so reads made before setup must allow for both.
 */
package com.mycompany.mycuteapp;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Rect;
import android.hardware.SensorEventListener;
import android.os.Build;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;


import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import app.ui.BillingDatabaseHelper;
import app.model.CustomerRecord;
import app.model.InvoiceRecord;
import app.model.VariantRecord;
import app.text.layout.Attribute;
import app.text.layout.TemplateInfo;
import app.text.layout.TextStyle;
import app.ui.DateChangedListener;
import app.ui.InvoiceCopyDeviceIdListener;
import app.ui.InvoiceDateChangedListener;
import app.ui.InvoiceEditConfirmListener;
import app.ui.InvoiceItemApplyAltListener;
import app.ui.InvoiceItemApplyListener;
import app.ui.InvoiceItemClickListener;
import app.ui.InvoiceItemClickListener2;
import app.ui.InvoiceItemClickListener3;
import app.ui.InvoiceItemClickListener4;
import app.ui.InvoiceItemSelectAltListener;
import app.ui.InvoiceItemSelectListener;
import app.ui.InvoiceSearchListener;
import app.ui.ItemDetailAdapter;
import app.ui.VariantListAdapter;
import app.util.ColorUtils;
import app.util.StringUtils;

import com.abillcompany.abilldemo.R;
import com.google.android.material.navigation.NavigationView;
import com.mycompany.mycuteapp.UtilClasses.VariantEnabledEditText;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

// This part of InvoiceActivity holds the date range, Android id, value edit and
// option list dialogs; the other members are declared in other parts.
public class InvoiceActivity extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener, View.OnTouchListener, SensorEventListener {

    public boolean active;
    /**
     * Starts as an empty string rather than null, so string methods can be called on it before it
     * is reassigned.
     */
    public String exportText = "";
    /**
     * These widget fields start null and stay so until assigned, so code that touches them before
     * they are bound needs a null check.
     */
    public EditText amountEditText = null;
    public VariantEnabledEditText addressInput = null;
    public EditText amountEditText2 = null;
    public Button actionButton = null;
    public Button cancelButton = null;

    public ItemDetailAdapter invoiceListAdapter = null;

    public boolean isDirty = false;
    public InvoiceRecord currentClient = null;
    /**
     * lines and filteredLines both start null, unlike the collections below, so callers must test
     * for null before iterating.
     */
    public List<InvoiceRecord> lines = null;
    public List<InvoiceRecord> filteredLines = null;
    public EditText filterEdit = null;
    public Activity activity = null;
    public BillingDatabaseHelper dataManager = null;
    public String backupNameText = "";
    public VariantListAdapter itemAdapter = null;
    /**
     * Keyed by Integer, so a second put with the same key replaces the earlier string instead of
     * adding a new entry.
     */
    public Map<Integer, String> changedValues = new HashMap<>();
    public List<VariantRecord> currentTokens = new ArrayList<>();
    /**
     * currentCells and allCells are separate maps with the same key and value types; an entry put
     * in one is not seen through the other.
     */
    public Map<Integer, TextStyle> currentCells = new HashMap<>();
    public Map<Integer, TextStyle> allCells = new HashMap<>();
    /**
     * Declared as ArrayList rather than List and starting null, unlike currentTokens, which starts
     * as an empty list.
     */
    public ArrayList<Attribute> buttonOptions = null;
}
