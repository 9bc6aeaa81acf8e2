package com.mycompany.mycuteapp;
import android.app.Activity;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.RecyclerView;

import b.a.k.k;
import app.ui.CustomListAdapter;
import app.main.core.ServiceAdapter;
import app.main.core.ServiceHelper;
import app.ui.VariantListAdapter;
import app.model.CustomerRecord;
import app.model.ServiceRecord;
import app.model.Transaction;
import app.model.VariantRecord;
import app.text.layout.Bookmarks;
import app.text.layout.Glyph;
import app.text.layout.Segment;
import app.text.layout.TextStyle;
import app.usage.UsageLimits;

import com.abillcompany.abilldemo.R;
import com.google.android.material.navigation.NavigationView;
import com.google.android.material.snackbar.Snackbar;
import com.mycompany.mycuteapp.UtilClasses.VariantEnabledEditText;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ServiceActivity extends k implements NavigationView.a_2, View.OnTouchListener, SensorEventListener
{
	// Marks a token or result that could not be evaluated
	public static String defaultMarker = "b";

	public SensorManager sensorManager;
	public long lastEventTime;

	// --------------- VIEWS ---------------
	public EditText amountEdit = null;
	public VariantEnabledEditText dateField = null;
	public EditText inputEditText = null;
	public EditText addressEdit = null;
	public Button actionButton = null;
	public CustomListAdapter calculator = null;
	public ServiceHelper serviceHelper = null;
	public ServiceAdapter serviceAdapter = null;

	public boolean enabled = false;
	public boolean editMode = false;
	public boolean saved = false;
	public boolean loaded = false;
	public boolean busy = false;
	public ListView listView = null;
	public RecyclerView recyclerView = null;

	// --------------- STATE ---------------

	public CustomerRecord selectedCustomer = null;
	public ServiceRecord selectedItem = null;
	public Transaction currentGroup = null;
	public List<ServiceRecord> cachedItems = null;
	public List<Transaction> customerRequests = null;
	public List<ServiceRecord> filteredItems = null;
	public View rootView = null;
	public String[] entries = null;
	public Activity activity = null;

	// --------------- SNAPSHOTS FOR SHAKE RECOVERY ---------------
	public String itemName = "";
	public String itemDescription = "";
	public String itemUrl = "";
	public String itemPassword = "";
	public CustomerRecord itemBasket = null;
	public ServiceRecord itemService = null;
	public Transaction itemCustom = null;
	/**
	 * 0 means no highlight, 1 red, 2 white, as read by the shake restore.
	 */
	public int savedHighlight = 0;
	public List<ServiceRecord> rowListQuinary = null;
	public List<Transaction> customSnapshot = null;
	public List<ServiceRecord> categoryList = null;
	public boolean restorePending = false;
	public DrawerLayout drawerLayout = null;
	public String itemTitle = "";
	public VariantListAdapter listAdapter = null;

	// --------------- GESTURE DETECTION ---------------
	public long firstShakeTime = 0L;
	public int shakeCount = 0;
	public float lastX = 0.0F;
	public float lastY = 0.0F;
	public float lastZ = 0.0F;

	public ListView dropdownList = null;
	public boolean firstResume = true;
	public Bookmarks fontSettings = new Bookmarks();
	public List<VariantRecord> items = new ArrayList<>();
	public List<VariantRecord> backupItems = new ArrayList<>();
	public Glyph[] glyphs = null;
	public int defaultCount = 0;
	public Map<Integer, ArrayList<String>> textLists = null;
	public Map<Integer, TextStyle> customerVariantMap = new HashMap<>();
	public Map<Integer, TextStyle> backupValues = new HashMap<>();
	public List<VariantRecord> extraItems = new ArrayList<>();
	public List<VariantRecord> computedItems = new ArrayList<>();
	public Map<Integer, TextStyle> extraValues = new HashMap<>();
	public Map<Integer, TextStyle> cellValues = new HashMap<>();

	/**
	 * Overridden lifecycle.
	 */
	@Override
	public void onResume()
	{
		super.onResume();

		// sensorManager must be set before the first resume. The listener is registered again on
		// every resume.
		this.sensorManager.registerListener(this, this.sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER), SensorManager.SENSOR_DELAY_UI);

		// The setup below runs only once. The flag is cleared only after every step has finished.
		if (this.firstResume)
		{
			this.reloadData();
			this.listView.setVisibility(View.INVISIBLE);
			this.hideSuggestions();
			this.hideDropdown();
			this.resetPanels();
			this.initLabels();
			this.fontSettings.pageTitles.clear();
			// activity must be non-null by the first resume.
			this.actionButton.setText(activity.getString(R.string.create_and_save));
			this.highlightRed();
			this.firstResume = false;
		}
	}

	/**
	 * Recalculates displayed results for all items from live expressions.
	 */
	public void recalculate()
	{
		// Merge header and extra items and their values, then recompute
		if (this.computedItems != null)
			this.computedItems.clear();

		// Both targets are cleared even when the merge below is skipped because a source is null.
		if (this.cellValues != null)
			this.cellValues.clear();

		if (this.items != null && this.extraItems != null && this.computedItems != null)
		{
			// Header items come first, then extra items, in that order.
			this.computedItems.addAll(this.items);
			this.computedItems.addAll(this.extraItems);
		}

		if (this.extraValues != null && this.customerVariantMap != null && this.cellValues != null)
		{
			// Extra values are put last, so they replace header values stored under the same key.
			this.cellValues.putAll(this.customerVariantMap);
			this.cellValues.putAll(this.extraValues);
		}

		// The counter restarts on every recalculation. Because of short-circuiting, it only grows
		// for active, non-empty, ungrouped items on the Default plan. The fifth such item and
		// later ones are skipped.
		this.defaultCount = 0;

		this.fontSettings.pageTitles.clear();

		if (this.computedItems != null)
		{
			for (int I = 0; I < this.computedItems.size(); I++)
			{
				String strResult = "";

				// On the default plan only the first four ungrouped expressions are evaluated
				if (this.computedItems.get(I).status != 1 || this.computedItems.get(I).expression.trim().isEmpty() || this.computedItems.get(I).expression.trim().equals("") || (this.computedItems.get(I).groupId == 0 && UsageLimits.currentPlan == UsageLimits.Plan.Default && ++this.defaultCount > 4))
				{
				} else
				{
					ArrayList<Segment> Segments = new ArrayList<>();
					ServiceActivity.tokenize(this.computedItems.get(I).expression.trim(), Segments);

					// Only the subscription plan uses the per-item offset
					int RX = (UsageLimits.currentPlan == UsageLimits.Plan.Subscription) ?
							this.computedItems.get(I).subscriptionOffset : 0;

					// StackOverflowError is an Error, not an Exception, so it is named separately
					// in the catch.
					try
					{
						// Each operator gets its own pass, in this fixed order. Reordering the
						// calls can change the result of expressions that mix operators.
						this.evaluateTokens('/', Segments, RX);
						this.evaluateTokens('%', Segments, RX);
						this.evaluateTokens('*', Segments, RX);
						this.evaluateTokens('-', Segments, RX);
						this.evaluateTokens('+', Segments, RX);
					} catch (StackOverflowError | Exception e)
					{
						// An expression that fails to evaluate leaves the result unchanged
						continue;
					}

					// A result is taken only when exactly one non-marker segment remains. Zero or
					// several such segments mean the expression did not reduce to one value.
					int nonDefaultCount = 0;

					for (int J = 0; J < Segments.size(); J++)
						if (!Segments.get(J).text.trim().equals(ServiceActivity.defaultMarker))
						{
							nonDefaultCount++;
							strResult = Segments.get(J).text.trim();
						}

					if (nonDefaultCount != 1)
						strResult = ServiceActivity.defaultMarker;
				}

				// Skipped, failed and unresolved items keep their previous result, since an empty
				// string or the marker never overwrites it.
				if (!strResult.equals("") && !strResult.equals(ServiceActivity.defaultMarker))
					this.computedItems.get(I).result = strResult;
			}
		}
	}

	/**
	 * Overridden SensorEventListener — accelerometer for shake gesture.
	 */
	@Override
	public void onSensorChanged(SensorEvent Ev)
	{
		// A shake is handled while the items list or the dropdown is shown,
		// while the drawer is open, or while a snapshot waits to be restored.

		boolean isDrawerOpen = this.drawerLayout.n(GravityCompat.START);

		boolean panelActive = (this.listView.getVisibility() == View.VISIBLE ||
				this.dropdownList.getVisibility() == View.VISIBLE);

		if (panelActive || isDrawerOpen || this.restorePending)
		{
			float curX = Ev.values[0];
			float curY = Ev.values[1];
			float curZ = Ev.values[2];
			// Compares the summed axes with the values kept from the last counted jolt. After a
			// reset these are all zero.
			float diff = curX + curY + curZ - this.lastX - this.lastY - this.lastZ;

			if (Math.abs(diff) > 8)
			{
				long curEvent = System.currentTimeMillis();

				if (this.firstShakeTime == 0)
					this.firstShakeTime = this.lastEventTime = curEvent;

				// The first jolt passes this check with a gap of zero. A jolt more than 200 ms
				// after the previous one skips to the reset below, which ends the gesture.
				if (curEvent - this.lastEventTime < 200)
				{
					this.lastEventTime = curEvent;
					this.shakeCount++;
					this.lastX = curX;
					this.lastY = curY;
					this.lastZ = curZ;

					// Keep counting until a second jolt arrives within 400 ms of the first
					if (this.shakeCount < 2 || curEvent - this.firstShakeTime >= 400)
						return;

					// A visible panel or an open drawer takes precedence. The snapshot is restored
					// only when neither is shown.
					if (isDrawerOpen || panelActive)
					{
						// If drawer is open, close it.
						if (isDrawerOpen)
							this.drawerLayout.b(GravityCompat.START);

						// If panel is active, clean up suggestions and dropdown.
						if (panelActive)
						{
							this.hideSuggestions();
							this.hideDropdown();
						}
					} else if (this.restorePending)
					{
						// Restore the edit fields and the selection from the snapshot:
						this.amountEdit.setText(this.itemName);
						this.dateField.setText(this.itemDescription);
						this.inputEditText.setText(this.itemUrl);
						this.addressEdit.setText(this.itemPassword);
						this.actionButton.setText(this.itemTitle);
						this.selectedCustomer = this.itemBasket;
						this.selectedItem = this.itemService;
						this.currentGroup = this.itemCustom;
						this.cachedItems = this.rowListQuinary;
						this.customerRequests = this.customSnapshot;
						this.filteredItems = this.categoryList;

						// Reapply the saved highlight: 1 red, 2 white
						if (this.savedHighlight == 1)
							this.highlightRed();
						else if (this.savedHighlight == 2)
							this.highlightWhite();

						// Reset so a later restore does not reapply an old highlight.
						this.savedHighlight = 0;

						// The array of header cell variants is restored.
						if (this.items != null && this.backupItems != null)
						{
							// The list is refilled in place rather than replaced, so anything
							// holding this list object sees the restored items.
							this.items.clear();

							for (int I = 0; I < this.backupItems.size(); I++)
								this.items.add(this.backupItems.get(I));

							this.backupItems.clear();
						}

						// The hashmap of header cell values is restored.
						if (this.customerVariantMap != null && this.backupValues != null)
						{
							this.customerVariantMap.clear();

							for (Integer D : this.backupValues.keySet())
							{
								TextStyle Currency = this.backupValues.get(D);
								TextStyle Item = new TextStyle();

								// Each style is copied field by field, so the restored map shares
								// no objects with the backup. Null entries are dropped, so their
								// keys are left out.
								if (Currency != null)
								{
									Item.fontName = Currency.fontName;
									Item.fontPath = Currency.fontPath;
									Item.italic = Currency.italic;
									Item.bold = Currency.bold;
									Item.size = Currency.size;
									this.customerVariantMap.put(D, Item);
								}
							}

							this.backupValues.clear();
						}

						// Refresh the header cell array:
						this.listAdapter = new VariantListAdapter(this.items, this.getResources());
						this.recyclerView.setAdapter(null);
						this.recyclerView.setAdapter(this.listAdapter);

						// Cleared so the snapshot is applied only once.
						this.restorePending = false;
					}
				}

				// Reached after a gesture is handled or after too long a gap. Clearing the time
				// and axis values starts the next gesture from scratch.
				this.firstShakeTime = this.shakeCount = 0;
				this.lastX = this.lastY = this.lastZ = this.lastEventTime = 0;
			}
		}
	}

	public void showSnackbar(String message, String actionText)
	{
		if (this.rootView != null)
		{
			Snackbar snack = Snackbar.make(this.rootView, message, Snackbar.LENGTH_LONG);
			TextView snackText = snack.c_4.findViewById(R.id.snackbar_text);
			// Allows up to 12 lines, so long messages are not cut off at the Snackbar's default
			// line limit.
			snackText.setMaxLines(12);
			snack.setAction(actionText, new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					ServiceActivity.this.showSubscriptionDialog();
				}
			});
			snack.i(this.getResources().getColor(R.color.pure_yellow));
			snack.j();
		}
	}

	/**
	 * Splits an expression into operand and operator segments.
	 */
	public static void tokenize(String strInput, ArrayList<Segment> Segments)
	{
		// For example, "12 * 3&4" gives "12", "*", "3", "+", "4". Operands are trimmed, and
		// adjacent operators give adjacent operator segments.
		char[] chArray = strInput.toCharArray();
		String strScan = "";

		for (int I = 0; I < chArray.length; I++)
		{
			Segment S = null;

			if (chArray[I] == '+')
			{
				if (!strScan.equals("") && !strScan.isEmpty())
				{
					S = new Segment();
					S.text = strScan.trim();
					Segments.add(S);
				}

				S = new Segment();
				S.text = "+";
				Segments.add(S);
				strScan = "";
			} else if (chArray[I] == '-')
			{
				if (!strScan.equals("") && !strScan.isEmpty())
				{
					S = new Segment();
					S.text = strScan.trim();
					Segments.add(S);
				}

				S = new Segment();
				S.text = "-";
				Segments.add(S);
				strScan = "";
			} else if (chArray[I] == '*')
			{
				if (!strScan.equals("") && !strScan.isEmpty())
				{
					S = new Segment();
					S.text = strScan.trim();
					Segments.add(S);
				}

				S = new Segment();
				S.text = "*";
				Segments.add(S);
				strScan = "";
			} else if (chArray[I] == '/')
			{
				if (!strScan.equals("") && !strScan.isEmpty())
				{
					S = new Segment();
					S.text = strScan.trim();
					Segments.add(S);
				}

				S = new Segment();
				S.text = "/";
				Segments.add(S);
				strScan = "";
			} else if (chArray[I] == '%')
			{
				if (!strScan.equals("") && !strScan.isEmpty())
				{
					S = new Segment();
					S.text = strScan.trim();
					Segments.add(S);
				}

				S = new Segment();
				S.text = "%";
				Segments.add(S);
				strScan = "";
			} else if (chArray[I] == '&')
			{
				// '&' is treated as '+'
				chArray[I] = '+';

				if (!strScan.equals("") && !strScan.isEmpty())
				{
					S = new Segment();
					S.text = strScan.trim();
					Segments.add(S);
				}

				S = new Segment();
				S.text = "+";
				Segments.add(S);
				strScan = "";
			} else
				strScan += chArray[I];
		} // Add leftover accumulation

		// The trailing text is always added, even when empty: "5+" gives "5", "+", "". A leading
		// operator adds no empty operand before it: "-5" gives "-", "5".
		Segment S = new Segment();
		S.text = strScan.trim();
		Segments.add(S);
	}

	/**
	 * Shows a toast notification.
	 *
	 * @param message The message to display.
	 */
	public void showToast(String message)
	{
		Toast.makeText(this, message, Toast.LENGTH_LONG).show();
	}
}
