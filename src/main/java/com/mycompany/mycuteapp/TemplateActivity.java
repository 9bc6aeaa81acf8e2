/*
 * Hosts a template-editing screen built around a TemplateCanvasView. It wires three floating
 * buttons, three spinners and a button row to that view, loads an existing .atl layout in update
 * mode, and saves through a background SaveTemplateTask that calls saveTemplate. Spinner choices
 * flow into cols1, cols2 and actionIndex, and from there through applyGridSize and setActions onto
 * the canvas. UsageLimits.currentPlan is a shared static that decides which controls are shown and
 * whether a failed size check is reported after saving. The back key offers to save only when the
 * canvas is dirty.
 */
package com.mycompany.mycuteapp;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.Settings;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.Toast;


import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentActivity;

import app.config.AppConstants;
import app.db.SingletonHolder;
import app.db.BillingDatabaseHelper;
import app.text.layout.LayoutResult;
import app.usage.UsageLimits;
import app.calc.ui.ShareFileBuilder;

import com.abillcompany.abilldemo.R;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Implements SensorEventListener so the accelerometer can be registered in onResume and
 * unregistered in onPause.
 */
public class TemplateActivity extends FragmentActivity implements SensorEventListener {
	/**
	 * Assigned from the layout in onCreate; the listeners below act on this view's fields and
	 * stacks.
	 */
	public TemplateCanvasView canvasView = null;

	/**
	* Spinner choosing the first grid dimension
	*/
	public Spinner col1Spinner = null;

	/**
	* Spinner choosing the second grid dimension
	*/
	public Spinner col2Spinner = null;

	/**
	* Spinner choosing the action applied on the canvas
	*/
	public Spinner actionSpinner = null;

	/**
	 * The edit button toggles the undo/save pair, and all three are also handed to the canvas as
	 * fabThird, fabFirst and fabSecond.
	 */
	public FloatingActionButton fabEdit = null;
	public FloatingActionButton fabUndo = null;
	public FloatingActionButton fabSave = null;

	/**
	 * Row of extra controls, hidden together with the spinners on a long press of the edit button.
	 */
	public LinearLayout buttonRow = null;

	/**
	 * Grid size is one more than the selected spinner position, so the first entry gives 1.
	 */
	public int cols1 = 1;

	public int cols2 = 1;

	/**
	 * Last chosen action position, reapplied to the canvas when the action spinner reports nothing
	 * selected.
	 */
	public int actionIndex = 0;

	/**
	 * Set by the long-press handler so that the click following it does not toggle the button
	 * menu.
	 */
	public boolean ignoreNextClick = false;

	public androidx.fragment.app.FragmentManager fragmentManager = getSupportFragmentManager();

	/**
	* Brings the hidden controls back after three one-second ticks
	*/
	public int tickCount = 0;
	public Handler handler = new Handler();
	/**
	 * Posted by the long press. Each run counts a tick and reposts itself after one second until
	 * the third run, about three seconds after the press, which restores the controls and resets
	 * the counter.
	 */
	public final Runnable hideButtonsRunnable = new Runnable() {
		@Override
		public void run() {
			UsageLimits.Plan targetPlan = UsageLimits.Plan.Subscription1;
			if  (++tickCount == 3) {

				fabEdit.show();

				// On Subscription1 the spinners stay invisible, matching how onCreate first sets
				// them; fabEdit is shown whatever the plan.
				if (UsageLimits.currentPlan == targetPlan) {
					col1Spinner.setVisibility(Spinner.INVISIBLE);
					col2Spinner.setVisibility(Spinner.INVISIBLE);
				} else {
					col1Spinner.setVisibility(Spinner.VISIBLE);
					col2Spinner.setVisibility(Spinner.VISIBLE);
				}

				if (UsageLimits.currentPlan == targetPlan) {
					actionSpinner.setVisibility(Spinner.INVISIBLE);
				} else {
					actionSpinner.setVisibility(Spinner.VISIBLE);
				}

				buttonRow.setVisibility(LinearLayout.VISIBLE);

				tickCount = 0;
				return;
			}

			handler.postDelayed(this, 1000);
		}
	};

	/**
	 * Built once in onCreate and shown by onBackPressed; its Yes button saves and then finishes,
	 * and No finishes without saving.
	 */
	public AlertDialog saveDialog = null;
	/**
	 * Held on the activity rather than the task, so each SaveTemplateTask creates, dismisses and
	 * clears this same field.
	 */
	public ProgressDialog progressDialog = null;

	/**
	 * Runs saveTemplate off the main thread behind a non-cancelable spinner dialog. activity must
	 * be set before execute for the dialog and the warning to appear. finishOnDone closes the
	 * activity once saving ends.
	 */
	public class SaveTemplateTask extends AsyncTask {
		public Activity activity = null;
		public boolean finishOnDone = false;
		public boolean saved = false;

		@Override
		public void onPreExecute() {
			if (activity != null) {
				progressDialog = new ProgressDialog(activity, R.style.MyThemeProgress);
				progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
				progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
				progressDialog.setMessage(activity.getString(R.string.saving_text));
				progressDialog.setIndeterminate(true);
				progressDialog.setCancelable(false);
				progressDialog.show();
			}
		}

		@Override
		public Object doInBackground(Object[] params) {
			String[] param = (String[]) params;
			// saveTemplate returns true only on the Default plan when the cell count fits;
			// onPostExecute reads this result on the main thread.
			saved = saveTemplate();

			return "Executed";
		}

		@Override
		public void onPostExecute(Object o) {
			String result = (String) o;
			if (progressDialog != null && progressDialog.isShowing()) {
				progressDialog.dismiss();
			}

			if (activity != null) {
				// A false result is reported only on the Default plan, because on any other plan
				// saveTemplate always returns false. latestVersion fills in the message.
				if (!saved && UsageLimits.currentPlan == UsageLimits.Plan.Default) {
					String message = activity.getString(R.string.latest_template_instr, latestVersion);
					Toast.makeText(activity, message, Toast.LENGTH_LONG).show();
				}
			}

			if (finishOnDone) {
				activity.finish();
			}

			progressDialog = null;

		}
	}

	/**
	 * Filled in onCreate from the database helper's size limit and used only in the save warning.
	 */
	public int latestVersion = 0;

	public BillingDatabaseHelper databaseHelper = null;

	/**
	 * Binds the views, builds the save dialog and fills the canvas from the intent extras. It then
	 * attaches the spinner adapters and listeners, and finally checks the device id.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		Bundle extras = getIntent().getExtras();

		setContentView(R.layout.activity_template);
		int sdkVersion = Build.VERSION.SDK_INT;
		// Forces a left-to-right layout on API 17 and later, where the layout direction call
		// exists.
		if (sdkVersion >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
			getWindow().getDecorView().
			setLayoutDirection(
				View.LAYOUT_DIRECTION_LTR);

		}
		fabEdit = findViewById(R.id.fab);
		fabUndo = findViewById(R.id.fab1);
		fabSave = findViewById(R.id.fab2);

		// Only the edit button starts visible, and on Subscription1 not even that one; undo and
		// save appear when the edit button is clicked.
		fabUndo.hide();
		fabSave.hide();

		if (UsageLimits.currentPlan == UsageLimits.Plan.Subscription1) {
			fabEdit.hide();
		} else {
			fabEdit.show();
		}

		fabUndo.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				TemplateCanvasView tcv = canvasView;

				// Nothing is undone when the action stack is empty, but markDirty below still
				// runs. Code 5 restores one cell's properties and code 6 restores a whole grid; a
				// popped code whose data stack is empty is simply dropped.
				if (tcv.actionStack.top > 0) {

					int undoAction = ((TemplateCanvasView.ActionCode) tcv.actionStack.pop()).actionCode;
		if (undoAction == 5) {

					// Copies every saved field of the PendingCell back into the cell at its index,
					// which undoes a single-cell change.
					if (tcv.cellStack.top > 0) {
						TemplateCanvasView.PendingCell props = (TemplateCanvasView.PendingCell) tcv.cellStack.pop();
						tcv.cells[props.index].column = props.cell.column;
						tcv.cells[props.index].leftEdge = props.cell.leftEdge;
						tcv.cells[props.index].topEdge = props.cell.topEdge;
						tcv.cells[props.index].rightEdge = props.cell.rightEdge;
						tcv.cells[props.index].bottomEdge = props.cell.bottomEdge;
						tcv.cells[props.index].span = props.cell.span;

						tcv.cells[props.index].scaleX = props.cell.scaleX;
						tcv.cells[props.index].scaleY = props.cell.scaleY;
						tcv.cells[props.index].skewX = props.cell.skewX;
						tcv.cells[props.index].skewY = props.cell.skewY;

						tcv.cells[props.index].flagsA = props.cell.flagsA;
						tcv.cells[props.index].flagsB = props.cell.flagsB;
						tcv.cells[props.index].align = props.cell.align;
						tcv.cells[props.index].style = props.cell.style;
						tcv.cells[props.index].color = props.cell.color;
						tcv.cells[props.index].background = props.cell.background;
						tcv.cells[props.index].padding = props.cell.padding;
						tcv.cells[props.index].label = props.cell.label;
						tcv.cells[props.index].weight = props.cell.weight;
						tcv.cells[props.index].ratio = props.cell.ratio;
						tcv.cells[props.index].offsetY = props.cell.offsetY;
					}
		} else if (undoAction == 6) {
					if (tcv.snapshotStack.top > 0) {
						TemplateCanvasView.GridSnapshot snapshot = (TemplateCanvasView.GridSnapshot) tcv.snapshotStack.pop();

						// Each row of subCells is cloned again below, so the restored grid does
						// not share row arrays with the snapshot.
						tcv.subCells = snapshot.subCells.clone();
						tcv.cells = snapshot.cells.clone();

						// totalCells sums the lengths of the restored rows, so rows of 3 and 2
						// cells give 5, and that total goes to resizeGrid.
						int totalCells = 0;

						if (snapshot.cells != null) {
							for(int row = 0; row < snapshot.cells.length; row++) {
								if (snapshot.subCells != null) {
									if (snapshot.subCells[row] != null) {
										tcv.subCells[row] = snapshot.subCells[row].clone();

										for(int col = 0; col < snapshot.subCells[row].length; col++) {
											tcv.subCells[row][col] = snapshot.subCells[row][col];
											totalCells++;
										}
									}
								}
							}
						}
						tcv.resizeGrid(totalCells);
					}
				}
				}
				// Runs after every undo click, including one that found nothing to undo.
				tcv.markDirty();

			}
		});

		fabSave.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// Saves without finishing. The buttons fold back to the single edit button at
				// once, not when the save ends.
				SaveTemplateTask tr = new SaveTemplateTask();
				tr.activity = hostActivity;
				tr.execute(new String[]{""});

				fabUndo.hide();
				fabSave.hide();
				fabEdit.show();

				if (canvasView != null) {
					canvasView.fabMenuOpen = false;
				}
			}
		});

		fabEdit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// Clears the first, selected and second cell marks and redraws before the menu is
				// toggled.
				canvasView.firstCell = null;
				canvasView.selectedCell = null;
				canvasView.secondCell = null;

				canvasView.invalidate();

				if (!ignoreNextClick) {

					// A GONE undo button means the menu is closed, so this opens it and hides the
					// edit button; otherwise the menu is closed.
					if (fabUndo.getVisibility() == View.GONE) {
						fabUndo.show();
						fabSave.show();
						fabEdit.hide();

						if (canvasView != null) {
							canvasView.fabMenuOpen = true;
						}

					} else {
						fabUndo.hide();
						fabSave.hide();

						if (canvasView != null) {
							canvasView.fabMenuOpen = false;
						}
					}
				} else {
					// Consumes the flag set by the long press and leaves the menu unchanged.
					ignoreNextClick = false;
				}
			}
		});

		canvasView = (TemplateCanvasView) findViewById(R.id.template_canvas);
		canvasView.fabFirst = fabUndo;
		canvasView.fabSecond = fabSave;
		canvasView.fabThird = fabEdit;

		/**
		* Assign Spinners for the grid spaces and the actions
		*/
		col1Spinner = (Spinner) findViewById(R.id.spinnerCol1);
		col2Spinner = (Spinner) findViewById(R.id.spinnerCol2);
		actionSpinner = (Spinner) findViewById(R.id.spinnerActions);

		if (UsageLimits.currentPlan == UsageLimits.Plan.Subscription1) {
			actionSpinner.setVisibility(Spinner.INVISIBLE);
		} else {
			actionSpinner.setVisibility(Spinner.VISIBLE);
		}

		if (UsageLimits.currentPlan == UsageLimits.Plan.Subscription1) {
			col1Spinner.setVisibility(Spinner.INVISIBLE);
			col2Spinner.setVisibility(Spinner.INVISIBLE);
		} else {
			col1Spinner.setVisibility(Spinner.VISIBLE);
			col2Spinner.setVisibility(Spinner.VISIBLE);
		}

		buttonRow = (LinearLayout) findViewById(R.id.linearLayout7a);

		// Returning false leaves the long press unconsumed, so Android still delivers a click on
		// release; ignoreNextClick makes that click do nothing.
		fabEdit.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View view) {
				ignoreNextClick = true;

				fabUndo.hide();
				fabSave.hide();
				fabEdit.hide();

				col1Spinner.setVisibility(Spinner.INVISIBLE);
				col2Spinner.setVisibility(Spinner.INVISIBLE);
				actionSpinner.setVisibility(Spinner.INVISIBLE);
				buttonRow.setVisibility(LinearLayout.INVISIBLE);

				// Starts the three-tick countdown in hideButtonsRunnable that brings the controls
				// back.
				handler.postDelayed(hideButtonsRunnable, 1000);

				return false;
			}
		});

		// Set here, before the dialog builders and the save tasks read it.
		hostActivity = this;

		databaseHelper = SingletonHolder.getInstance();
		latestVersion = databaseHelper.getSizeLimit();

		LayoutInflater alertDialog = LayoutInflater.from(hostActivity);
		View view = alertDialog.inflate(R.layout.template_save_dialog, null);

		AlertDialog.Builder mAlertDialogBuilder = new AlertDialog.Builder(hostActivity);
		Context mContext = this.hostActivity;

		int templateInt = 0;

		AlertDialog.Builder alertController = new AlertDialog.Builder(mContext);

		mAlertDialogBuilder.setView(view);

		mAlertDialogBuilder.setCancelable(true);

		mAlertDialogBuilder.setPositiveButton(hostActivity.getString(R.string.string_yes), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {

				SaveTemplateTask tr = new SaveTemplateTask();
				tr.activity = hostActivity;
				tr.finishOnDone = true;
				tr.execute(new String[]{""});
			}
		});

		mAlertDialogBuilder.setNegativeButton(hostActivity.getString(R.string.string_no), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {

				dialog.cancel();
				hostActivity.finish();
			}
		});
		saveDialog = mAlertDialogBuilder.create();

		TemplateCanvasView tcv = canvasView;
		// The mode extra picks the branch. New mode keeps an empty canvas and later saves under
		// FIENAME. Update mode loads FIENAME and later saves under NEWFIENAME, which is kept in
		// note.
		tcv.caption = extras.getString(AppConstants.modeKey);
		if (tcv.caption.equals(AppConstants.newMode)) {
			tcv.subtitle = extras.getString("FIENAME");
			tcv.note = "";
		} else if (tcv.caption.equals(AppConstants.updateMode)) {
			tcv.subtitle = extras.getString("FIENAME");
			tcv.note = extras.getString("NEWFIENAME");

			File templateFolder = null;

			// From API 30 the folder lies under the public Documents directory, and before that
			// under the storage root; saveTemplate builds the same path.
			if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.R) {
				templateFolder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS) + File.separator + "smartfree");
			} else {
				templateFolder = new File(Environment.getExternalStorageDirectory() + File.separator + "smartfree");
			}

			String templateFileName = templateFolder.getPath() + File.separator + "Template" + File.separator + tcv.subtitle + ".atl";
			LayoutResult layout = ShareFileBuilder.loadLayout(templateFileName, null, null, null, null, null);

			// A null layout leaves the canvas empty. A loaded one marks it dirty, so back offers
			// to save even before any edit.
			if (layout != null) {
				tcv.cellStates = layout.markers;
				tcv.cells = layout.glyphs;
				tcv.subCells = layout.glyphGrid;
				tcv.viewportX = layout.width;
				tcv.viewportY = layout.height;
				tcv.dirty = true;
			}
		}

		// clearCanvas reaches the spinners back through this reference.
		canvasView.activity = this;

		sensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);

		Activity parentActivity = this.hostActivity;
		parentActivity.getSharedPreferences("sMartVersion", 0);

		Resources resources = getResources();
		// Both grid spinners list their sizes from string arrays, and position p there yields a
		// size of p + 1.
		String[] rv5 = resources.getStringArray(R.array.cells_1_16_by_16);

		ArrayAdapter<String> adapter1 = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, rv5);

		col1Spinner.setAdapter(adapter1);


		resources = getResources();
		rv5 = resources.getStringArray(R.array.cells_2_16_by_16);

		ArrayAdapter<String> adapter2 = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, rv5);

		col2Spinner.setAdapter(adapter2);

		// The order of these entries fixes the positions passed to setActions, so inserting or
		// reordering one changes which canvas action each position selects.
		List<String> list = new ArrayList<String>();
		list.add(getString(R.string.cell_property));
		list.add(getString(R.string.insert_cells));
		list.add(getString(R.string.insert_cells_inside_cell));
		list.add(getString(R.string.modify_cell));
		list.add(getString(R.string.copy_room));
		list.add(getString(R.string.paste_room));
		list.add(getString(R.string.delete_feature));
		list.add(getString(R.string.new2_menu_copy_multi));
		list.add(getString(R.string.new2_menu_paste_multi));

		ArrayAdapter<String> dataAdapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, list);

		actionSpinner.setAdapter(dataAdapter);

		col1Spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			// Any selection closes the undo/save menu back to the edit button before the new size
			// is applied; the other two spinners do the same.
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

				fabUndo.hide();
				fabSave.hide();
				fabEdit.show();

				if (canvasView != null) {
					canvasView.fabMenuOpen = false;
				}

				cols1 = 1 + position;
				applyGridSize();
			}
			public void onNothingSelected(AdapterView<?> parent) { 

				fabUndo.hide();
				fabSave.hide();
				fabEdit.show();

				if (canvasView != null) {
					canvasView.fabMenuOpen = false;
				}

				applyGridSize();
			}
		});

		col2Spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

				fabUndo.hide();
				fabSave.hide();
				fabEdit.show();

				if (canvasView != null) {
					canvasView.fabMenuOpen = false;
				}

				cols2 = 1 + position;
				applyGridSize();
			}
			public void onNothingSelected(AdapterView<?> parent) { 

				fabUndo.hide();
				fabSave.hide();
				fabEdit.show();

				if (canvasView != null) {
					canvasView.fabMenuOpen = false;
				}

				applyGridSize();
			}
		});

		actionSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

				fabUndo.hide();
				fabSave.hide();
				fabEdit.show();

				if (canvasView != null) {
					canvasView.fabMenuOpen = false;
				}

				// actionIndex keeps the position so that onNothingSelected can reapply it.
				actionIndex = position;
				canvasView.setActions(position);
				applyGridSize();
			}
			public void onNothingSelected(AdapterView<?> parent) { 

				fabUndo.hide();
				fabSave.hide();
				fabEdit.show();

				if (canvasView != null) {
					canvasView.fabMenuOpen = false;
				}

				canvasView.setActions(actionIndex);
			}
		});

		// Compares this device's ANDROID_ID, upper-cased and trimmed, against the 16 entries of
		// rs. A match raises the shared plan to Subscription. Any exception, such as a null id, is
		// swallowed and leaves the plan unchanged.
		String androidId = Settings.Secure.getString(getContentResolver(),Settings.Secure.ANDROID_ID);

		String[] rs = new String[16];

		rs[0] = "DEVICE_ID_1";
		rs[1] = "DEVICE_ID_2";
		for(int mds = 2; mds < 16; mds++) {
			rs[mds] = "XXX";
		}

		try {

			String androidId1 = androidId.toUpperCase().trim();

			boolean resetDevId = true;

			for(int mds1 = 0; mds1 < 16; mds1++) {
				if (rs[mds1] != null) {
					String devDevId = rs[mds1].toUpperCase().trim();

					if (androidId1.equals(devDevId)) {
						resetDevId = false;
						break;
					}
				}
			}

			if (!resetDevId) {
				UsageLimits.currentPlan = UsageLimits.Plan.Subscription;
			}

		} catch (Exception exc) {

		}
	}

	/**
	 * Resets all three spinners to their first entry through the canvas's activity reference and
	 * marks the canvas dirty.
	 */
	public void clearCanvas(View view) {
		TemplateCanvasView tcv = canvasView;
		TemplateActivity owner = tcv.activity;

		if (owner.col1Spinner != null) {
			owner.col1Spinner.setSelection(0);
		}

		if (owner.col2Spinner != null) {
			owner.col2Spinner.setSelection(0);
		}

		if (owner.actionSpinner != null) {
			owner.actionSpinner.setSelection(0);
		}

		tcv.markDirty();
	}

	/**
	 * Writes only when the canvas is dirty or a non-zero viewport size differs from the canvas
	 * size; viewportX 0 never counts as changed. New mode writes <subtitle>.atl with result code
	 * 2, and update mode writes <note>.atl with RESULT_OK. Returns true only on the Default plan
	 * with at most viewportScale cells, so 12 cells with viewportScale 10 gives false. Any
	 * exception also gives false.
	 */
	public boolean saveTemplate() {
		TemplateCanvasView tcv = canvasView;

		boolean gotMaxFeatureCount = false;
		try {
			if (tcv.caption.equals(AppConstants.newMode)) {
				if (tcv.dirty || (tcv.viewportX != 0 && tcv.viewportX != tcv.canvasWidth) || (tcv.viewportY != 0 && tcv.viewportY != tcv.canvasHeight)) {

					File templateFolder = null;

					if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.R) {
						templateFolder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS) + File.separator + "smartfree");
					} else {
						templateFolder = new File(Environment.getExternalStorageDirectory() + File.separator + "smartfree");
					}

					String templateFileName = templateFolder.getPath() + File.separator + "Template" + File.separator + tcv.subtitle.trim() + ".atl";

					ShareFileBuilder.context = tcv.context;

					ShareFileBuilder.saveLayout(templateFileName, tcv.cells, tcv.canvasWidth, tcv.canvasHeight, tcv.viewportX, tcv.viewportY);
					tcv.dirty = false;
					AppConstants.currentIndex = 65535;
					// PreTemplateActivity names the new template from this result.
					Intent created = new Intent();
					created.putExtra("FILE", tcv.subtitle.trim());
					created.putExtra("FILEPATH", templateFolder.getPath() + File.separator + "Template");
					setResult(2, created);
				}
			} else if (tcv.caption.equals(AppConstants.updateMode)) {
				if (tcv.dirty || (tcv.viewportX != 0 && tcv.viewportX != tcv.canvasWidth) || (tcv.viewportY != 0 && tcv.viewportY != tcv.canvasHeight)) {
					File templateFolder = null;

					if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.R) {
						templateFolder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS) + File.separator + "smartfree");
					} else {
						templateFolder = new File(Environment.getExternalStorageDirectory() + File.separator + "smartfree");
					}

					String templateFileName = templateFolder.getPath() + File.separator + "Template" + File.separator + tcv.note.trim() + ".atl";

					ShareFileBuilder.context = tcv.context;
					ShareFileBuilder.saveLayout(templateFileName, tcv.cells, tcv.canvasWidth, tcv.canvasHeight, tcv.viewportX, tcv.viewportY);
					tcv.dirty = false;
					AppConstants.currentIndex = 65535;
					setResult(RESULT_OK, new Intent());
				}
			}

			if (UsageLimits.currentPlan == UsageLimits.Plan.Default) {
				int transCount = tcv.cells.length;
				gotMaxFeatureCount = transCount <= tcv.viewportScale;
			}

		} catch (Exception exc) {
			gotMaxFeatureCount = false;
		}
		return gotMaxFeatureCount;
	}

	/**
	 * Mode 1 sets both the main and the sub grid to cols1 by cols2, mode 2 changes only the sub
	 * grid, and any other mode leaves the canvas as it is.
	 */
	public void applyGridSize() {
		TemplateCanvasView tcv = canvasView;

		if (tcv.mode == 1) {
			tcv.columns = cols1;
			tcv.rows = cols2;

			tcv.subColumns = tcv.columns;
			tcv.subRows = tcv.rows;

		} else if (tcv.mode == 2) {
			tcv.subColumns = cols1;
			tcv.subRows = cols2;
		}
	}

	/**
	 * Shake tracking state, reset together to zero whenever a sequence ends.
	 */
	public SensorManager sensorManager = null;
	public long firstShakeTime = 0;
	public int shakeCount = 0;
	public long lastShakeTime;
	public float lastX = 0;
	public float lastY = 0;
	public float lastZ = 0;
	public Activity hostActivity = null;

	@Override
	public void onSensorChanged(SensorEvent sensorEvent) {
		float x = sensorEvent.values[0];
		float y = sensorEvent.values[1];
		float z = sensorEvent.values[2];

		if (Math.abs(x + y + z - lastX - lastY - lastZ) > 8) {
			long now = System.currentTimeMillis();

			if (firstShakeTime == 0) {
				firstShakeTime = now;
				lastShakeTime = now;
			}

			if (now - lastShakeTime < 200) {
				lastShakeTime = now;
				shakeCount++;
				lastX = x;
				lastY = y;
				lastZ = z;

				if (shakeCount < 2 || now - firstShakeTime >= 400) {
					return;
				}
			}

			firstShakeTime = 0;
			shakeCount = 0;
			lastShakeTime = 0;
			lastX = 0;
			lastY = 0;
			lastZ = 0;
		}
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int i) {
		// Not used.
	}

	/**
	 * The home item is consumed without any action, and any other item goes to the default
	 * handling.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int itemId = item.getItemId();
		if (itemId == android.R.id.home) {
			return true;
		}

		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onPause() {
		super.onPause();
		// Pairs with the registration in onResume, so no sensor events arrive while the activity
		// is paused.
		sensorManager.unregisterListener(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		sensorManager.registerListener(this, sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER), SensorManager.SENSOR_DELAY_UI);
	}

	@Override
	public void onBackPressed() {
		// Finishes at once when nothing changed. Otherwise it shows the save dialog and only then
		// colors its buttons white, because AlertDialog creates its buttons when it is shown.
		boolean appHasBeenUpdated = canvasView != null && canvasView.dirty;

		if (appHasBeenUpdated) {
			saveDialog.show();

			Button nbutton =saveDialog.getButton(DialogInterface.BUTTON_NEGATIVE);

			nbutton.setTextColor(Color.WHITE);
			nbutton =saveDialog.getButton(DialogInterface.BUTTON_POSITIVE);
			nbutton.setTextColor(Color.WHITE);

		} else {
			finish();
		}
	}
}
