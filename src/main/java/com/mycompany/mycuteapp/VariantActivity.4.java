/*
 * Defines an Android screen's state and two background jobs that run off the UI thread. Many
 * public fields hold form widgets, dialogs, list data and counters that start at null, zero or
 * empty. ActivityReloadTask builds folders in the background and, back on the UI thread, shows a
 * dialog if that failed; the shared hadError flag carries the outcome between the two steps.
 * DatabaseInitTask loads the shared billing-cycle customer object and then syncs it for the
 * Variant screen, ignoring any failure.
 */
package com.mycompany.mycuteapp;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.net.Uri;
import android.os.AsyncTask;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import app.ui.OptionSpinnerAdapter;
import app.config.AppConstants;
import app.config.Option;
import app.db.BillingDatabaseHelper;
import app.model.VariantRecord;
import app.text.layout.Token;
import app.usage.UsageLimits;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.abillcompany.abilldemo.R;

import app.util.StringUtils;
import app.util.AppUtils;

import com.google.android.material.navigation.NavigationView;
import com.google.android.material.snackbar.Snackbar;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Acts as its own navigation-item, touch and sensor listener, so those callbacks arrive on this
 * same instance and share its fields.
 */
public class VariantActivity extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener, View.OnTouchListener, SensorEventListener {

	public ImageView headerImage;
	
	public long lastSensorTime;
	
	public String selectedTime = "";

	public long _firstShakeTime = 0L;
	
	public int _shakeCount = 0;

	public float _aX = 0.0F;
	public float _aY = 0.0F;
	public float _aZ = 0.0F;

	public View _vwAccumulator = null;

	/**
	 * Both token arrays start as null, unlike the maps below, which start empty, so readers must
	 * check them for null before use.
	 */
	public Token[] _formItems = null;
	public Token[] _formItemsCourted = null;
	/**
	 * Maps each integer key to a list of integers; it is created empty here, so lookups on an
	 * unused key return null rather than throwing.
	 */
	public Map<Integer, ArrayList<Integer>> _formulaReference = new HashMap<Integer, ArrayList<Integer>>();
	public Activity _activity = null;
	public DrawerLayout _drawer = null;
	public int _currentPage = 0;
	public int _currentActivity = 0;
	public ListView _originalList = null;
	public BillingDatabaseHelper _database = null;
	public AlertDialog.Builder exportOptionDialog = null;
	public AlertDialog.Builder dateOptionDialog = null;
	public AlertDialog.Builder _analyserDialog = null;

	public Button _btnCreate = null;
	public Button _btnCancel = null;

	public EditText _txtName = null;
	public EditText _txtFormula = null;
	public EditText _txtCode = null;
	public Button _btnMorePhoto = null;

	public Option[] _variantOptions = null;
	public VariantRecord _prefVariant = null;
	public VariantRecord[] _arraysData = null;
	public VariantRecord[] _allVariants = null;
	public List<VariantRecord> _listVariants = null;
	public boolean[] _selectedServices = null;


	public ImageButton _btnImageName = null;
	public EditText _txtImageName = null;
	public String _selectedImagePath = "";
	public RadioButton _optPrint = null;
	public RadioButton _optNoPrint = null;
	public EditText _txtToTime = null;
	public CheckBox _optSelectAll = null;
	public CheckBox _optExport = null;
	public Spinner _spinDecimal = null;
	public Spinner _spinGrouping = null;
	public ListView _variantSearchList = null;
	public int _selectedDecimal = 0;
	public Map<Integer, String> _formulaNames = new HashMap<Integer, String>();
	public Map<Integer, String> _formulaNames2 = new HashMap<Integer, String>();
	public int _selectedGrouping = 0;
	public int _listMode = 0;
	public int _selectedIndex = 0;
	public int _selectedSubIndex = 0;
	public String _pendingText = "";
	public int _pendingValue = 0;

	/**
	 * The caller must set this inner _activity before calling execute, since doInBackground passes
	 * it to createFolders; it shadows the outer field of the same name.
	 */
	public class ActivityReloadTask extends AsyncTask<String, Void, String> {
		public Activity _activity = null;

		@Override
		public void onPreExecute() {
		}

		@Override
		public void onPostExecute(String result) {
			// onPostExecute runs on the UI thread, so the dialog can be shown here; clearing the
			// flag afterwards stops a later successful run from showing it again.
			if(hadError) {
				showFolderBlankDialog();
				hadError = false;
			}
		}

		@Override
		public String doInBackground(String... sUrl) {
			try {
				// Resetting first means each run reports only its own failure; any exception from
				// createFolders sets the flag instead of ending the task.
				hadError = false;
				createFolders(_activity);
			} catch(Exception e) {
				hadError = true;
			}

			// The returned text is fixed, and onPostExecute decides from hadError, not from this
			// result.
			return "Executed";
		}
	}

	public class DatabaseInitTask extends AsyncTask<String, Void, String> {
		@Override
		public void onPreExecute() {
		}

		@Override
		public void onPostExecute(String result) {
		}

		/**
		 * Any exception from load or sync is caught and dropped, so a failure here leaves no flag
		 * or message and onPostExecute does nothing either way.
		 */
		@Override
		public String doInBackground(String... sUrl) {
			try {
				// Load runs before sync; if load throws, sync is skipped.
				AppConstants.billingCycleCustomer.load();
				AppConstants.billingCycleCustomer.sync(AppConstants.Screen.Variant);
			} catch (Exception e) {
			}

			return "Executed";
		}
	}

}
