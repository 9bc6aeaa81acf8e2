/*
 * Declares the per-instance state of an AppCompatActivity that also serves as its own
 * navigation-item, touch and sensor listener: widgets, dialog builders, record and token arrays,
 * lookup maps, text buffers and integer counters. Every field is public, and only progressDialog
 * is static. Maps and lists are created when the object is built, while arrays, widgets and
 * builders start null. Text fields start as empty strings.
 */
package com.mycompany.mycuteapp;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.provider.Settings;
import android.text.Html;
import android.text.Spanned;
import android.util.DisplayMetrics;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.Spinner;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import app.ui.ActivityTouchListener;
import app.ui.ApplyTextOnClickListener;
import app.CalculationDialog;
import app.ui.CanvasTouchListener;
import app.ui.CheckableListAdapter2;
import app.ui.DateChangeListener;
import app.ui.ItemListAdapter2;
import app.ui.NamedTimeClickListener;
import app.ui.TimeStampClickListener;
import app.ui.TouchFlagListener;
import app.ui.VariantEntryClickListener;
import app.ui.VariantFillClickListener;
import app.ui.VariantFirstTouchListener;
import app.ui.VariantInfoClickListener;
import app.ui.VariantInsertClickListener;
import app.ui.VariantModeTouchListener;
import app.ui.VariantResetListener;
import app.ui.VariantSaveListener;
import app.ui.VariantSecondTouchListener;
import app.ui.VariantTouchListener;
import app.ui.VariantTouchListener2;
import app.ui.VariantTouchListener3;
import app.ui.VariantTouchListener4;
import app.calc.ui.Calculator;
import app.config.AppConstants;
import app.config.Option;
import app.ui.AppState;
import app.db.BillingDatabaseHelper;
import app.db.DictionaryStore;
import app.model.VariantRecord;
import app.text.layout.Attribute;
import app.text.layout.Caption;
import app.text.layout.Token;
import app.usage.UsageLimits;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.abillcompany.abilldemo.R;
import com.google.android.material.navigation.NavigationView;

import app.util.StringUtils;
import app.util.ColorUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * The activity implements the three listener interfaces itself, so the instance can be registered
 * directly as the navigation, touch and sensor callback without separate listener objects.
 */
public class VariantActivity extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener,
        View.OnTouchListener, SensorEventListener {
    /**
     * Being static, one dialog reference is shared by every instance of this activity and stays
     * reachable after any single instance is gone.
     */
    public static ProgressDialog progressDialog;
    public ImageView headerImage;
    public SensorManager sensorManager;
    /**
     * Has no initializer, so it holds the Java default of 0 until it is assigned.
     */
    public long lastSensorTime;
    public String inputText = "";
    public String selectedTime = "";
    /**
     * firstShakeTime, shakeCount and the three accel fields all start at zero, so a fresh instance
     * carries no earlier readings.
     */
    public long firstShakeTime = 0L;
    public int shakeCount = 0;
    public float accelX = 0.0F;
    public float accelY = 0.0F;
    public float accelZ = 0.0F;
    public View snackbarAnchor = null;
    /**
     * Both Token arrays stay null until assigned, so code that indexes them or reads their length
     * would throw a NullPointerException before then.
     */
    public Token[] formItems = null;
    public Token[] filteredItems = null;
    /**
     * Created eagerly, unlike the arrays, so lookups on a new instance see an empty map rather
     * than null. Each key maps to its own list of Integer values.
     */
    public Map<Integer, ArrayList<Integer>> dependencyMap = new HashMap<>();
    public Activity hostActivity = null;
    public DrawerLayout drawerLayout = null;
    // Bit flags of the drawer item chosen, handled once the drawer has closed
    public int currentPage = 0;
    /**
     * Like the other int fields here, this counter starts at the default of 0.
     */
    public int activityIndex = 0;
    public ListView listView = null;
    public BillingDatabaseHelper dataHelper = null;

    // Dialog builders
    public AlertDialog.Builder confirmDialog = null;
    public AlertDialog.Builder decimalDialogBuilder = null;
    public AlertDialog.Builder addCalcDialogBuilder = null;
    public AlertDialog.Builder attachImageDialogBuilder = null;
    public AlertDialog.Builder formatDialogBuilder = null;
    public AlertDialog.Builder functionDialogBuilder = null;

    public Button saveButton = null;
    // Delete button; in select mode it deletes the checked variants
    public Button secondaryButton = null;
    public EditText nameInput = null;
    public EditText valueInput = null;
    public EditText codeInput = null;
    public Button formatButton = null;
    public boolean isSaving = false;
    public boolean isDirty = false;
    public Option[] fieldTypes = null;
    public VariantRecord currentVariant = null;
    /**
     * The two VariantRecord arrays are held separately and both start null. Assigning one does not
     * fill the other.
     */
    public VariantRecord[] variants = null;
    public VariantRecord[] allVariants = null;
    public ItemListAdapter2 variantAdapter = null;
    /**
     * Starts null, so its length is unknown until an array is assigned.
     */
    public boolean[] selectedFlags = null;
    /**
     * This and the other String fields start as empty strings rather than null, so they can be
     * compared or concatenated before any value is stored.
     */
    public String currentCalc = "";
    public ImageButton filterButton = null;
    public EditText amountInput = null;
    public String photoPath = "";
    public String currentFormat = "";
    public String lastAttachPath = "";
    public String lastFilePath = "";
    public boolean isPrinting = false;
    public boolean isExporting = false;
    public RadioButton firstRadio = null;
    public RadioButton optionTwoRadio = null;
    public EditText calculationEdit = null;
    public String currentEquation = "";
    public CheckBox enableCheckBox = null;
    public CheckBox optionTwoCheck = null;
    public Spinner decimalSpinner = null;
    public Spinner groupSpinner = null;
    public ListView searchListView = null;
    public int minId = 0;
    /**
     * The two Integer-to-String maps are independent instances and both start empty. A key added
     * to one does not appear in the other.
     */
    public Map<Integer, String> formulaNames = new HashMap<>();
    public Map<Integer, String> extendedFormulaNames = new HashMap<>();
    public int pageIndex = 0;
    public int groupSpinnerIndex = 0;
    /**
     * This and the other int fields through lastPosition start at 0.
     */
    public int listSelectedMode = 0;
    public int flagBit1 = 0;
    public int columnCount = 0;
    public int extraFlags = 0;
    public int currentSelection = 0;
    public int lastPosition = 0;
    /**
     * The two lists are separate instances. Adding or removing entries in nameValueList leaves
     * nameValueBackup unchanged, but the two lists can still hold the same Attribute objects.
     */
    public ArrayList<Attribute> nameValueList = new ArrayList<>();
    public ArrayList<Attribute> nameValueBackup = new ArrayList<>();

}
