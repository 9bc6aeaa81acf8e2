/*
 * Declares an AppCompatActivity that also implements the navigation-item, touch and sensor
 * listener interfaces. It holds, as public fields, the state a billing screen works with: record
 * lists and arrays, a filter text field, selection flags, a database helper, a list adapter, a
 * page index and integer-keyed maps.
 */
package com.mycompany.mycuteapp;

import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.hardware.SensorEventListener;
import android.os.AsyncTask;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import androidx.recyclerview.widget.RecyclerView;

import app.ui.VariantListAdapter;
import app.config.AppConstants;
import app.ui.BillingDatabaseHelper;
import app.billing.core.grid.GridCell;
import app.billing.core.grid.LabelIndex;
import app.model.CustomerRecord;
import app.model.DataBasket;
import app.model.InvoiceRecord;
import app.model.Login;
import app.model.Payment;
import app.model.VariantRecord;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.material.navigation.NavigationView;

import app.util.ColorUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Every field is public, so other classes can read or replace this state directly.
 */
public class InvoiceActivity extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener, View.OnTouchListener, SensorEventListener {
	/**
	 * The view, list, array, helper and adapter fields start as null and must be assigned before
	 * use.
	 */
	public RecyclerView recyclerView = null;
	public List<CustomerRecord> billItems = null;
	public List<InvoiceRecord> entries = null;
	public List<Payment> discounts = null;
	public Payment[] currentItems = null;
	public InvoiceRecord[] invoiceArray = null;
	public EditText filterEdit = null;
	public CustomerRecord[] billArrayByTitle = null;
	public CustomerRecord[] billArrayByAmount = null;
	public CustomerRecord[] billArrayByName = null;
	public VariantRecord[] invoiceArray3 = null;
	public boolean[] checkedFlags = null;
	public BillingDatabaseHelper dataManager = null;
	/**
	 * Starts at zero.
	 */
	public int pageIndex = 0;
	public VariantListAdapter itemAdapter = null;
	/**
	 * Created with the activity, so it is never null at first.
	 */
	public LabelIndex labelIndex = new LabelIndex();
	public Map<Integer, String> statusNames = null;
	/**
	 * These collections are created eagerly, so each starts empty rather than null.
	 */
	public List<VariantRecord> currentTokens = new ArrayList<>();
	/**
	 * Being HashMaps, this map and itemsByKey iterate in no guaranteed key order.
	 */
	public Map<Integer, GridCell> currentCells = new HashMap<>();
	public List<VariantRecord> excludedInvoices = new ArrayList<>();
	public List<VariantRecord> allRows = new ArrayList<>();
	public Map<Integer, GridCell> itemsByKey = new HashMap<>();
	

}
