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

import b.a.k.j;
import b.a.k.k;

import com.abillcompany.abilldemo.R;

import common.text.StringUtils;
import common.util.AppUtils;

import com.google.android.material.navigation.NavigationView;
import com.google.android.material.snackbar.Snackbar;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class VariantActivity extends k implements NavigationView.a_2, View.OnTouchListener, SensorEventListener {

	public ImageView headerImage;
	
	public long lastSensorTime;
	
	public String selectedTime = "";

	/**
	 * These shake fields all return to zero when a sequence ends.
	 */
	public long _firstShakeTime = 0L;
	
	public int _shakeCount = 0;

	public float _aX = 0.0F;
	public float _aY = 0.0F;
	public float _aZ = 0.0F;

	public View _vwAccumulator = null;

	public Token[] _formItems = null;
	public Token[] _formItemsCourted = null;
	public Map<Integer, ArrayList<Integer>> _formulaReference = new HashMap<Integer, ArrayList<Integer>>();
	public Activity _activity = null;
	public DrawerLayout _drawer = null;
	public int _currentPage = 0;
	public int _currentActivity = 0;
	public ListView _originalList = null;
	public BillingDatabaseHelper _database = null;
	public j.a_2 exportOptionDialog = null;
	public j.a_2 dateOptionDialog = null;
	public j.a_2 _analyserDialog = null;

	public Button _btnCreate = null;
	public Button _btnCancel = null;
	public boolean _bSuggestionVisible = false;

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
	public boolean bDirtyScreen = false;

	// Copies of the form state, kept by saveFormState() so that a shake can restore them
	public String _prefName = "";
	public String _prefCode = "";
	public String _prefFormula = "";
	public String _btnCreate_ = "";
	public VariantRecord _editVariant = null;

	public ImageButton _btnImageName = null;
	public EditText _txtImageName = null;
	public String _selectedImagePath = "";
	public String _prefPhotoPath = "";
	public String _prefPrint = "";
	public String _prefToTime = "";
	public boolean _bPrintRb = false;
	public boolean _bSelectAllRb = false;
	public boolean _bExportRb = false;
	public boolean _bImportRb = false;
	public RadioButton _optPrint = null;
	public RadioButton _optNoPrint = null;
	public EditText _txtToTime = null;
	public CheckBox _optSelectAll = null;
	public CheckBox _optExport = null;
	public Spinner _spinDecimal = null;
	public Spinner _spinGrouping = null;
	public ListView _variantSearchList = null;
	public int _selectedDecimal = 0;
	public int _fakeDecimal = 0;
	public int _savedTextBtn = 0;
	public int _fakeTextBtn = 0;
	public Map<Integer, String> _formulaNames = new HashMap<Integer, String>();
	public Map<Integer, String> _formulaNames2 = new HashMap<Integer, String>();
	public int _selectedGrouping = 0;
	public int _fakeGrouping = 0;
	public int _listMode = 0;
	public int _savedListMode = 0;
	public int _selectedIndex = 0;
	public int _savedSelectedIndex = 0;
	public int _selectedSubIndex = 0;
	public int _savedSelectedSubIndex = 0;
	public String _pendingText = "";
	public int _pendingValue = 0;

	public class ActivityReloadTask extends AsyncTask<String, Void, String> {
		public Activity _activity = null;

		@Override
		public void onPreExecute() {
		}

		@Override
		public void onPostExecute(String result) {
			// hadError is set in the background and read here on the UI thread. It is cleared
			// after the dialog so the same failure is not reported twice.
			if(hadError) {
				showFolderBlankDialog();
				hadError = false;
			}
		}

		@Override
		public String doInBackground(String... sUrl) {
			try {
				hadError = false;
				createFolders(_activity);
			} catch(Exception e) {
				hadError = true;
			}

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

		@Override
		public String doInBackground(String... sUrl) {
			// Runs off the UI thread; any exception from load or sync is dropped, and the task
			// still returns "Executed".
			try {
				AppConstants.billingCycleCustomer.load();
				AppConstants.billingCycleCustomer.sync(AppConstants.Screen.Variant);
			} catch (Exception e) {
			}

			return "Executed";
		}
	}

	/* (non-Javadoc)
	 * @see android.app.Activity#onOptionsItemSelected(android.view.MenuItem)
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		// The dropdown and suggestions are hidden before any menu choice, including those that
		// only show a toast.
		_originalList.setVisibility(View.INVISIBLE);
		hideSuggestions();
		// Handle item selection
		switch (item.getItemId()) {
		case R.id.Invoice: {
			Intent intent2 = new Intent(this, InvoiceActivity.class);
			startActivity(intent2);
			return true;
		}
		case R.id.EstimateBill: {
			// Shows a notice and leaves the item to the default handling.
			Toast.makeText(
					VariantActivity.this,
					_activity.getString(R.string.no_more_in_use),
					Toast.LENGTH_LONG).show();
			return (super.onOptionsItemSelected(item));
		}
		case R.id.Service: {
			Intent intent2 = new Intent(this, ServiceActivity.class);
			startActivity(intent2);
			return true;
		}
		case R.id.PaymentReceipt: {
			Toast.makeText(
					VariantActivity.this,
					_activity.getString(R.string.no_more_in_use),
					Toast.LENGTH_LONG).show();
			return (super.onOptionsItemSelected(item));
		}
		case R.id.Intimate: {
			Intent intent2 = new Intent(this, ContactActivity.class);
			startActivity(intent2);
			return true;
		}
		case R.id.NewCustomer: {
			Intent intent2 = new Intent(this, NewCustomerActivity.class);
			startActivity(intent2);
			return true;
		}
		case R.id.Template: {
			Intent intent2 = new Intent(_activity, PreTemplateActivity.class);
			startActivity(intent2);
			return true;
		}
		case R.id.Note: {
			Intent intent3 = new Intent(this, NoteActivity.class);
			startActivity(intent3);
			return true;
		}
		case R.id.Variants: {
			Intent intent2 = new Intent(this, VariantActivity.class);
			startActivity(intent2);
			return true;
		}
		case R.id.Products: {
			Intent intent2 = new Intent(this, ProductActivity.class);
			startActivity(intent2);
			return true;
		}
		case R.id.Databasket: {
			Intent intent2 = new Intent(this, DataBasketActivity.class);
			startActivity(intent2);
			return true;
		}
		case R.id.Insight: {
			Intent intent2 = new Intent(this, BusinessInsightActivity.class);
			startActivity(intent2);
			return true;
		}
		case R.id.InsightAcc: {
			Intent intent2 = new Intent(this, BizAccountingActivity.class);
			startActivity(intent2);
			return true;
		}
		case R.id.Statement: {
			Intent intent2 = new Intent(this, StatementActivity.class);
			startActivity(intent2);
			return true;
		}

		case R.id.DeviceID: {
			showAndroidIdDialog();
			return true;
		}

		case R.id.search:
			onSearchRequested();
			return true;
		default:
			return super.onOptionsItemSelected(item);
		}
	}

	@Override
	public void onSensorChanged(SensorEvent event) {
		/**
		 * A shake closes the open drawer and lists, or else restores the form
		 * state kept by saveFormState()
		 */

		boolean bDrawerOpen = false;
		boolean bVariantListOpen = false;
		boolean bVariantSearchListOpen = false;

		bDrawerOpen = _drawer.n(Gravity.START);
		bVariantListOpen = (_originalList
				.getVisibility() == View.VISIBLE);
		bVariantSearchListOpen = (_variantSearchList
				.getVisibility() == View.VISIBLE);

		// With no drawer or list open and no saved form state, a shake has nothing to close or
		// restore.
		if (!bVariantListOpen && !bVariantSearchListOpen && !bDrawerOpen
				&& !bDirtyScreen) {
			return;
		}
		float x = event.values[0];
		float y = event.values[1];
		float z = event.values[2];

		// Shake detection compares the sum of the three axes with the sum kept from the last
		// counted reading. After a reset that sum is zero, so the first strong reading is measured
		// against 0.
		float changedForce = x + y + z - _aX - _aY - _aZ;
		if (Math.abs(changedForce) > 8.0F) {
			long ticks = System.currentTimeMillis();
			// Zero means no shake sequence is in progress.
			if (_firstShakeTime == 0) {
				_firstShakeTime = lastSensorTime = ticks;
			}
			long delay = ticks - lastSensorTime;
			if (delay < 200) {
				lastSensorTime = ticks;
				++_shakeCount;
				_aX = x;
				_aY = y;
				_aZ = z;
				// Acts only on the second or later strong reading, each within 200 ms of the one
				// before, and within 400 ms of the first. For example, readings at 0 ms and 150 ms
				// act; readings at 0 ms and 250 ms reset instead.
				if (_shakeCount < 2 || ticks - _firstShakeTime >= 400) {
					return;
				}
				// An open drawer or list takes precedence: the shake only closes them, and the
				// saved form stays pending for a later shake.
				if (bVariantListOpen || bVariantSearchListOpen
						|| bDrawerOpen) {
					if (bDrawerOpen) {
						_drawer.b(GravityCompat.START);
					}
					if (bVariantListOpen || bVariantSearchListOpen) {
						hideDropdown();
						hideSuggestions();
					}
				} else {
					if (bDirtyScreen) {
						_selectedImagePath = _prefPhotoPath;
						_txtImageName.setText(_prefPrint);
						_txtToTime.setText(_prefToTime);
						if (_bPrintRb) {
							_optPrint.setSelected(true);
						} else {
							_optPrint.setSelected(false);
						}
						if (_bSelectAllRb) {
							_optSelectAll.setChecked(true);
						} else {
							_optSelectAll.setChecked(false);
						}
						if (_bExportRb) {
							_optExport.setChecked(true);
						} else {
							_optExport.setChecked(false);
						}
						if (_bImportRb) {
							_btnMorePhoto.setEnabled(true);
						} else {
							_btnMorePhoto.setEnabled(false);
						}

						// A photo is reloaded only when a path was saved.
						if (!_selectedImagePath.isEmpty() && !_selectedImagePath.equals("")) {
							File f = new File((_selectedImagePath));
							_btnImageName.setImageURI(Uri.fromFile(f));
						}

						_txtName.setText(_prefName);
						_txtFormula.setText(_prefFormula);
						_txtCode.setText(_prefCode);
						_btnCreate.setText(_btnCreate_);
						_prefVariant = _editVariant;
						_selectedDecimal = _fakeDecimal;
						_spinDecimal.setSelection(_selectedDecimal);
						_selectedGrouping = _fakeGrouping;
						_spinGrouping.setSelection(_selectedGrouping);
						if (_savedTextBtn==1) {
							highlightSaveButton();
						} else if (_savedTextBtn==2) {
							resetSaveButton();
						}

						// Cleared so that a later restore does not apply the saved button
						// highlight again.
						_savedTextBtn = 0;
						_listMode = _savedListMode;
						_selectedIndex = _savedSelectedIndex;
						_selectedSubIndex = _savedSelectedSubIndex;

						int resIDImage = 0;
						// List mode 1 shows the selected list icon; any other mode shows the plain
						// one.
						if(_listMode==1)
							resIDImage = getResources().getIdentifier(
								"@drawable/list_sel", null,
								getPackageName());
							else
								resIDImage = getResources().getIdentifier(
										"@drawable/list", null,
										getPackageName());
						Drawable buttonImage_ = getResources()
								.getDrawable(resIDImage);
						headerImage.setImageDrawable(buttonImage_);

						hideDropdown();
						hideSuggestions();
						bDirtyScreen = false;

					}
				}
			}
			// Reached after an action, or when a strong reading comes 200 ms or more after the
			// previous one. Either way the next shake starts counting from scratch. Returns at 337
			// skip this, so a shake still in progress keeps its count.
			_firstShakeTime = 0;
			_shakeCount = 0;
			lastSensorTime = 0;
			_aX = 0;
			_aY = 0;
			_aZ = 0;
		}
	}

	/**
	 * Shows the snackbar notification.
	 * 
	 * @param strMessage            the str message
	 * @param strAction            the str action
	 */
	public void showSnackbar(final String strMessage, final String strAction){
		// Nothing is shown until _vwAccumulator has been set.
		if(_vwAccumulator != null){
			Snackbar sb = Snackbar.make(_vwAccumulator, strMessage, Snackbar.LENGTH_LONG);
			
			TextView tv = (TextView)sb.c_4.findViewById(R.id.snackbar_text);
			// Lets long messages use up to 12 lines in the snackbar.
			tv.setMaxLines(12);
			
			// The action always opens the subscription dialog, whatever text strAction carries.
			sb.setAction(strAction, new View.OnClickListener() {
				
				public void onClick(View v) {
		
					showSubscriptionDialog();
				}
			});
			sb.i(getResources().getColor(R.color.pure_yellow));
			sb.j();
		}
	}

	/**
	 * Shows the variant record list.
	 */
	public void loadVariants() {

		// a trick to force reloading the activity.
		if ((AppConstants.currentIndex & (1 << _currentActivity)) != 0) {
			AppConstants.currentIndex = AppConstants.currentIndex
					^ (1 << _currentActivity);
			AppConstants.noSelection = _currentActivity;
			Intent intent = getIntent();
			finish();
			startActivity(intent);
		}

		// Creating variants is disabled on the Subscription1 plan.
		if (UsageLimits.plan == UsageLimits.Plan.Subscription1){
			_btnCreate.setEnabled(false);
		} else {
			_btnCreate.setEnabled(true);
		}
			
		// NOTE: create the array based on which formula are available (note that formula with code!=0 will be filtered
		// out for service, and the opposite for invoice)		

		_arraysData = null;
		_allVariants = null;
		_variantOptions = null;
		_selectedServices = null;

		List<VariantRecord> _formItems1 = new ArrayList<VariantRecord>();
		List<VariantRecord> _formItems2 = new ArrayList<VariantRecord>();


		if (_formulaNames != null)
			_formulaNames.clear();
		
		
		if (_formulaNames2 != null)
			_formulaNames2.clear();

		if(_database!=null)
			_listVariants = _database.getVariants(null);

		if (_listVariants != null) {
			_variantOptions = new Option[_listVariants.size()];
			// Has one slot more than the list; line 557 sets that extra slot, at index size().
			// With an empty list the array has length 1 and i is 0.
			_selectedServices = new boolean[_listVariants.size() + 1];
		}

		if (_listVariants != null) {
			_arraysData  = new VariantRecord[_listVariants.size()];
			_arraysData = _listVariants.toArray(_arraysData);
			_allVariants  = new VariantRecord[_listVariants.size()];
			_allVariants = _listVariants.toArray(_allVariants);

			int i;
			for (i=0; i < _listVariants.size(); i++) {
				// records with disabled == 1 are left out of both lists
				if (_listVariants.get(i).code == 0){
					if (!(_listVariants.get(i).disabled == 1))
						_formItems1.add(_listVariants.get(i));
				}
				
				if (_listVariants.get(i).code != 0){
					if (!(_listVariants.get(i).disabled == 1))
						_formItems2.add(_listVariants.get(i));
				}
				
				_variantOptions[i] = new Option();
				_variantOptions[i].code = (int) _arraysData[i].code;
				_variantOptions[i].text = "0" ;
				_selectedServices[i] = false;

				if (_arraysData[i].formula.trim().isEmpty() || _arraysData[i].formula.trim().equals(""))
					continue;

				// collect the ids referenced as @<number> in the formula
				ArrayList<Integer> formulaDepend = new ArrayList<Integer>();
				String temp = _arraysData[i].formula;

				int locat1 = temp.indexOf("@");
				while (locat1 >= 0) {

					locat1++;
					String f = "";
					for (int u = locat1; u < temp.length(); u++) {
						if (temp.charAt(u) >= '0' && temp.charAt(u) <= '9')
							f += temp.charAt(u);
						else
							break;
					}

					if (!f.trim().isEmpty() && !f.trim().equals(""))
						try {
							formulaDepend.add(Integer.parseInt(f));
						} catch (Exception e) {
						}
					locat1 = temp.indexOf("@", locat1);
				}

				// Entries are only put here, never removed, so an id keeps its list from an
				// earlier load until it is overwritten.
				if (formulaDepend.size() > 0)
					_formulaReference.put((int) _arraysData[i].id,
							formulaDepend);
			}
			
			_selectedServices[i] = false;
		}

		if(_arraysData!=null)
		Arrays.sort(_arraysData, new Comparator<VariantRecord>() {
			
				public int compare(VariantRecord arg0, VariantRecord arg1) {
					// Records with a non-zero code are named through the string resource
					// nameResId; the others use their stored name. The comparison is
					// case-sensitive.
					String a = (arg0.code != 0) ? _activity.getString((int) arg0.nameResId) : arg0.name;
					String b = (arg1.code != 0) ? _activity.getString((int) arg1.nameResId) : arg1.name;
					return a.compareTo(b);
				}
			});

		_formItems = new Token[_formItems1.size()+1];
		_formItemsCourted = new Token[_formItems2.size()+1];
		// Slot 0 holds a placeholder with id 0; the records start at index 1.
		_formItems[0] = new Token();
		_formItems[0].label = "0";
		_formItems[0].id = 0;
		for (int i = 1; i <_formItems1.size()+1 ; i++) {
			_formItems[i] = new Token();

			VariantRecord v = _formItems1.get(i-1);
			if (v.code != 0) {

				_formItems[i].label = getResources().getString((int)v.nameResId) + "(" + v.id + ")";
				_formItems[i].id = (int) v.id;
				_formulaNames.put(_formItems[i].id, getResources().getString((int)v.nameResId));

			} else {				
				_formItems[i].label = v.name + "(" + v.id + ")";
				_formItems[i].id = (int) v.id;
				_formulaNames.put(_formItems[i].id, v.name);				
			}				
		}
		
		_formItemsCourted[0] = new Token();
		_formItemsCourted[0].label = "0";
		_formItemsCourted[0].id = 0;
		for (int j = 1; j <_formItems2.size()+1 ; j++) {
			_formItemsCourted[j] = new Token();

			VariantRecord v2 = _formItems2.get(j-1);
			if (v2.code != 0) {

				_formItemsCourted[j].label = getResources().getString((int)v2.nameResId) + "(" + v2.id + ")";
				_formItemsCourted[j].id = (int) v2.id;
				_formulaNames2.put(_formItemsCourted[j].id, getResources().getString((int)v2.nameResId));
			}
		}

		
		if(_formItems!=null)
		Arrays.sort(_formItems, new Comparator<Token>() {
			
				public int compare(Token arg0, Token arg1) {
					String a = arg0.label;
					String b = arg1.label;
					return a.compareTo(b);
				}
			});
		
		if(_formItems!=null && _formItems[0]!=null) {
			// After sorting, whichever token ends up at index 0 gets this label.
			_formItems[0].label = getString (R.string.variants_text1) + " - " +
					getString (R.string.variants_text1) + " - " +
					getString (R.string.variants_text1);
		}
		
		if(_formItemsCourted!=null)
			Arrays.sort(_formItemsCourted, new Comparator<Token>() {
				
					public int compare(Token arg0, Token arg1) {
						String a = arg0.label;
						String b = arg1.label;
						return a.compareTo(b);
					}
				});
			
		if(_formItemsCourted!=null && _formItemsCourted[0]!=null) {
			_formItemsCourted[0].label = getString (R.string.variants_text1) + " - " +
					getString (R.string.variants_text1) + " - " +
					getString (R.string.variants_text1);
		}
			

		if(_allVariants!=null)
		Arrays.sort(_allVariants, new Comparator<VariantRecord>() {
		
			public int compare(VariantRecord arg0, VariantRecord arg1) {
				long a = arg0.id;
				long b = arg1.id;
				// Compares instead of subtracting, so ids far apart cannot overflow the int
				// result.
				return (int) ((a < b) ? -1 : ((a == b) ? 0 : 1));
			}
		});

		// fill the adapter's list
		
		if(_formItems!=null)
		AppConstants.serviceDialog = new OptionSpinnerAdapter(this,
				R.layout.spinner_item_rect_feature, _formItems);
		
		if(_formItemsCourted!=null)
			AppConstants.invoiceDialog = new OptionSpinnerAdapter(this,
					R.layout.spinner_item_rect_feature, _formItemsCourted);

		DatabaseInitTask loadingTask = new DatabaseInitTask();
		loadingTask.execute("");
		return;
	}

	/**
	 * Highlights the "create" button.
	 */
	public void highlightSaveButton(){
		
		_btnCreate.setTextColor(ColorStateList.valueOf(getResources().getColor(R.color.coolestRed1)));
		_fakeTextBtn = 1;		
	}

	/**
	 * Resets the "create" button highlighting.
	 */
	public void resetSaveButton(){
		_btnCreate.setTextColor(ColorStateList.valueOf(Color.WHITE));
		_fakeTextBtn = 2;
	}
	
	/**
	 * Keeps the current form state when any of name, formula or code is filled in, then clears the form.
	 */
	public void saveFormState(){
		long variantMask = 0;
		
		// Bit 1 means name, bit 2 formula, bit 4 code. The form is saved and cleared only when at
		// least one of them holds non-blank text.
		variantMask = !(StringUtils.textEquals(_txtName,"")) && !(StringUtils.isBlank(_txtName)) ? 1L : 0L;
		variantMask |= !(StringUtils.textEquals(_txtFormula,""))  && !(StringUtils.isBlank(_txtFormula)) ? 2L : 0L;
		variantMask |= !(StringUtils.textEquals(_txtCode,""))  && !(StringUtils.isBlank(_txtCode)) ? 4L : 0L;

		if (variantMask != 0){
			_prefName = StringUtils.textOf(_txtName);
			_prefFormula = StringUtils.textOf(_txtFormula);
			_prefCode = StringUtils.textOf(_txtCode);
			_btnCreate_ = _btnCreate.getText().toString().trim();
			_btnCreate.getCurrentTextColor();
			_prefPhotoPath  = _selectedImagePath;
			_prefPrint = StringUtils.textOf(_txtImageName);
			_prefToTime = StringUtils.textOf(_txtToTime);
			
			if (_optPrint.isChecked()==true) 
				_bPrintRb = true;
			else 
				_bPrintRb = false;
			
			if (_optSelectAll.isChecked()==true) 
				_bSelectAllRb = true;
			else 
				_bSelectAllRb = false;
			
			if (_optExport.isChecked()==true) 
				_bExportRb = true;
			else 
				_bExportRb = false;			
			
			if (_btnMorePhoto.isEnabled()==true) 
				_bImportRb = true;
			else 
				_bImportRb = false;	
			
			_fakeDecimal = _selectedDecimal;
			// Captured before highlightSaveButton at 734 sets _fakeTextBtn to 1, so this keeps the
			// button state from before the save.
			_savedTextBtn = _fakeTextBtn;
			_fakeGrouping = _selectedGrouping;
			_editVariant = _prefVariant;
			_savedListMode = _listMode;
			_savedSelectedIndex = _selectedIndex;
			_savedSelectedSubIndex = _selectedSubIndex;
					
			// Must follow the copies above, because clearForm blanks the same fields.
			clearForm();
			// Lets the next shake restore what was just copied.
			bDirtyScreen = true;
			_btnCreate.setText(getString(R.string.create_and_save));			
			highlightSaveButton();	
			
		}

		hideDropdown();
		hideSuggestions();

	}

	/**
	 * Gets the file path of the given content Uri.
	 * 
	 * @param uri            the Uri to query.
	 * @return the string
	 */
	public String getPathFromUri(Uri uri) {
		String proj[] = { MediaStore.Images.Media.DATA };
		Cursor cursor = managedQuery(uri, proj, null, null, null);
		int column_index = cursor
				.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
		cursor.moveToFirst();
		// Returns the DATA column of the first row of the query.
		return cursor.getString(column_index);
	}

	/**
	 * Clears the entire form.
	 */
	public void clearForm() {

		_txtName.setText("");
		_txtFormula.setText("");
		_txtCode.setText("");
		_txtImageName.setText("");
		_txtToTime.setText("");
		
		_selectedImagePath = "";
		_optNoPrint.setSelected(true);
		_optSelectAll.setChecked(false);
		_optExport.setChecked(false);	
		_btnMorePhoto.setEnabled(false);
		
		_btnImageName.setImageURI(null);	
		
		_spinDecimal.setSelection(0);
		_spinGrouping.setSelection(0);
		
		// Leaves no variant selected for editing, and puts the list mode back to 0 to match the
		// plain list icon.
		_prefVariant = null;	
		_listMode = 0;
		_selectedIndex = 0;
		_selectedSubIndex = 0;

		int resIDImage = getResources().getIdentifier(
				"@drawable/list", null,
				getPackageName());
		Drawable buttonImage_ = getResources()
				.getDrawable(resIDImage);		
		headerImage.setImageDrawable(buttonImage_);


	}

	/**
	 * Resizes the dropdown list to fit its items, up to a maximum height.
	 * 
	 * @param listAdapter            the list adapter
	 */
	public void resizeDropdown(BaseAdapter listAdapter, Context context) {
		int totalHeight = 0;
		for (int ctr = 0; ctr < listAdapter.getCount(); ctr++) {
			View listItem = listAdapter.getView(ctr, null, this._originalList);
			listItem.measure(0, 0);
			totalHeight += listItem.getMeasuredHeight();
			// Stops measuring once the items reach 250 measured pixels. The capped height is 250
			// dp converted to pixels, while shorter lists wrap their content.
			if (totalHeight >= 250)
				break;
		}

		ViewGroup.LayoutParams listParam = _originalList.getLayoutParams();
		// The width is always set to 220 dp.
		listParam.width = AppUtils.dp2px(context, 220);
		listParam.height = (totalHeight < 250) ? ViewGroup.LayoutParams.WRAP_CONTENT :
				AppUtils.dp2px(context, 250);
		_originalList.setLayoutParams(listParam);
	}
	
	/**
	 * Hides the dropdown list.
	 */
	public void hideDropdown() {
		_originalList.setVisibility(View.INVISIBLE);
		// Also clears the suggestion flag, so both stay in step.
		_bSuggestionVisible = false;
	}

	/**
	 * Hide suggestions.
	 */
  public void hideSuggestions() {
    _variantSearchList.setVisibility(View.INVISIBLE);
  }
  
  /**
   * Rejects names that contain %, &, *, +, - or /. An empty string passes.
   */
  public boolean isValidName(String str) {
	  char cs[] = str.toCharArray();
      for (int j = 0; cs != null && j < cs.length; j++) {
          if (cs[j] == '%' ||  cs[j] == '&' || 
        		  cs[j] == '*' || cs[j] == '+' || 
        		  cs[j] == '-' || cs[j] == '/' ) {
        	  return false;
          }
      }      
      return true;
  }

}
