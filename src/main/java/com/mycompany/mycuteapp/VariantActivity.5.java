/*
 * Declares the state of an AppCompatActivity for variant records that also acts as a
 * navigation-item, touch and sensor-event listener. Every field is public, so any code holding a
 * reference to the activity can read and change these values directly. Each field starts at a
 * fixed default: object references null, strings empty, counters zero, maps and lists empty, and
 * the flags false except canStart.
 */
package com.mycompany.mycuteapp;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.hardware.Sensor;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;
import androidx.appcompat.widget.SearchView;
import androidx.drawerlayout.widget.DrawerLayout;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.abillcompany.abilldemo.R;

import app.util.StringUtils;

import app.ui.ItemListAdapter;
import app.VariantListAdapter;
import app.db.BillingDatabaseHelper;
import app.db.DictionaryStore;
import app.config.AppConstants;
import app.model.VariantRecord;
import app.text.layout.Attribute;
import app.text.layout.Caption;
import app.text.layout.Token;
import app.usage.UsageLimits;
import app.calc.AccBasketClickListener;
import app.calc.ui.Calculator;
import app.calc.CancelTransferListener;
import app.calc.ConfirmTransferListener;
import app.calc.DataExportClickListener;
import app.calc.ExportOptionListener;
import app.calc.ImportOptionListener;
import app.calc.NoImageClickListener;
import app.calc.OnlyImageClickListener;
import app.calc.ui.ShareTasks;

import com.google.android.material.navigation.NavigationView;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Activity class to handle list of Details Dictionary i.e. Variant records.
 */
public class VariantActivity extends AppCompatActivity
        implements NavigationView.OnNavigationItemSelectedListener, View.OnTouchListener, SensorEventListener {

    public String inputText = "";
    public int shakeCount = 0;
    public View snackbarAnchor = null;

    /**
     * Both token arrays start null and are not allocated here, so any code that reads them before
     * they are assigned must check for null.
     */
    public Token[] formItems = null;
    public Token[] filteredItems = null;
    /**
     * The map exists from construction, so looking up a key that was never added returns null
     * instead of throwing.
     */
    public Map<Integer, ArrayList<Integer>> dependencyMap = new HashMap<>();

    public Activity hostActivity = null;
    public DrawerLayout drawerLayout = null;
    public int currentPage = 0;
    public ListView listView = null;

    public BillingDatabaseHelper dataHelper = null;
    public AlertDialog.Builder confirmDialog = null;
    public AlertDialog.Builder dataRangeDialog = null;

    public boolean busy = false;

    public EditText nameInput = null;
    public EditText valueInput = null;
    public VariantRecord currentVariant = null;
    /**
     * Both VariantRecord arrays stay null until they are assigned.
     */
    public VariantRecord [] variants = null;
    public VariantRecord [] allVariants = null;
    public VariantListAdapter variantAdapter = null;
    public List<VariantRecord> variantList =  null;
    /**
     * This array is null until it is created, and once created every entry starts as false.
     */
    public boolean [] selectedFlags = null;
    public boolean dirty = false;
    public EditText amountInput = null;
    /**
     * This is the only boolean field that starts true, while busy and dirty start false.
     */
    public boolean canStart = true;
    public String currentEquation = "";
    public ListView searchListView = null;
    /**
     * The list is created empty at construction, so it can be iterated or added to without a null
     * check, unlike searchListView above.
     */
    public List<Caption> searchResults = new ArrayList<>();


    public Map<Integer, String> formulaNames = new HashMap<>();
    public Map<Integer, String> extendedFormulaNames = new HashMap<>();
    public int pageIndex = 0;
    public int groupSpinnerIndex = 0;
    public int extraFlags = 0;
    /**
     * There is no initializer, so like headerImage this field holds null until it is assigned.
     */
    public SensorManager sensorManager;
    public ArrayList<Attribute> nameValueList = new ArrayList<>();
    public ImageView headerImage;

}
