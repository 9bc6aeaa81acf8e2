package com.mycompany.mycuteapp;

import android.app.Activity;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.RecyclerView;

import support.compat.app.CompatActivity;
import app.ui.InvoiceAdapter;
import app.common.core.InvoiceListAdapter;
import app.ui.ItemListAdapter4;
import app.ui.VariantListAdapter;
import app.usage.UsageLimits;
import app.model.CustomerRecord;
import app.model.InvoiceRecord;
import app.model.Payment;
import app.model.VariantRecord;
import app.text.layout.Bookmarks;
import app.text.layout.Segment;
import app.text.layout.TextStyle;

import com.abillcompany.abilldemo.R;
import com.google.android.material.navigation.NavigationView;
import com.google.android.material.snackbar.Snackbar;
import com.mycompany.mycuteapp.UtilClasses.VariantEnabledEditText;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

    /** Activity for managing invoices */
    public class InvoiceActivity extends CompatActivity implements NavigationView.OnNavigationItemSelectedListener, View.OnTouchListener, SensorEventListener {
    public EditText amountEditText = null;
    public VariantEnabledEditText addressInput = null;
    public EditText addressEdit = null;
    public EditText noteEdit = null;
    public Button actionButton = null;

    public InvoiceListAdapter invoiceListAdapter = null;
    public ItemListAdapter4 invoiceBuilder = null;
    public InvoiceAdapter invoiceAdapter = null;
    public View rootView = null;

    public boolean changed = false;
    public boolean isDirty = false;
    public boolean idMode = false;
    public boolean hasChanges = false;
    public boolean dateSet = false;
    public boolean isTotalsShown = false;

    public ListView itemListView = null;
    public RecyclerView recyclerView = null;

    public CustomerRecord customerRecord = null;
    public Payment currentItem = null;
    public List<Payment> customerServices = null;
    public Payment currentInvoiceItem = null;
    public Payment[] currentItems = null;
    public InvoiceRecord currentClient = null;
    public InvoiceRecord[] invoiceArray = null;
    public List<InvoiceRecord> lines = null;
    public List<InvoiceRecord> filteredLines = null;
    public boolean enabled = true;
    public CustomerRecord[] billArrayByName = null;
    public Activity activity = null;
    /**
     * Snapshot of the form taken for create mode; the double shake copies it back.
     */
    public String backupNameText = "";
    public String backupDateText = "";
    public String backupAddressText = "";
    public String backupNoteText = "";
    public int backupIndex = 0;
    public CustomerRecord backupInvoice = null;
    public InvoiceRecord backupLine = null;
    public Payment backupItem = null;
    public List<InvoiceRecord> backupLines = null;
    public List<Payment> backupItems = null;
    public List<InvoiceRecord> backupRows = null;
    public boolean createMode = false;
    public DrawerLayout drawerLayout = null;
    public String backupSaveLabel = "";
    public VariantListAdapter variantListAdapter = null;
    public boolean isButtonEnabled = true;

    /**
     * Shake detection state. All of it returns to zero after each completed or broken sequence.
     */
    public long lastShakeTime;
    public long firstTouchTime = 0;
    public int shakeCount = 0;
    public SensorManager sensorManager;
    public float lastX = 0, lastY = 0, lastZ = 0;

    public ListView dropdownList = null;

    public Bookmarks bookmarks = new Bookmarks();

    public List<VariantRecord> invoiceRows = new ArrayList<>();
    public List<VariantRecord> backupInvoiceRows = new ArrayList<>();

    public boolean dirty = false;
    public int freeItemCount = 0;

    public Map<Integer, TextStyle> currentCells =  new HashMap<Integer, TextStyle>();
    public Map<Integer, TextStyle> legacyCache = new HashMap<Integer, TextStyle>();

    public List<VariantRecord> excludedInvoices = new ArrayList<>();

    public List<VariantRecord> allRows = new ArrayList<>();

    public Map<Integer, TextStyle> itemsByKey = new HashMap<Integer, TextStyle>();
    public Map<Integer, TextStyle> allCells = new HashMap<Integer, TextStyle>();

    /**
     * Segments equal to this value count as empty when a formula result is read, so an operand
     * spelled "b" is ignored as well.
     */
    public static String blankMarker = "b";

        // A quick double shake closes the open drawer and lists, or restores the form backed up in create mode.
        @Override
        public void onSensorChanged(SensorEvent event) {
            boolean drawerOpen = drawerLayout.n(8388611);
            boolean listOpen = false;

            if (itemListView.getVisibility() == View.VISIBLE || dropdownList.getVisibility() == View.VISIBLE) listOpen = true;

            // When there is nothing to close or restore, the event is ignored and the shake state
            // stays untouched.
            if (!listOpen && !drawerOpen && !createMode) return;

            float x = event.values[0]; float y = event.values[1]; float z = event.values[2];

            // Compares the sum of the three axes with the sum stored at the last counted spike.
            // After a reset the stored values are zero.
            if (Math.abs(x + y + z - lastX - lastY - lastZ) > 8) {

                long now = System.currentTimeMillis();

                if (firstTouchTime == 0) { firstTouchTime = now; lastShakeTime = now; }

                // Spikes closer than 200 ms extend the current sequence, and a slower one falls
                // through to the reset below. The first spike always passes, because lastShakeTime
                // was just set to now.
                if (now - lastShakeTime < 200) {

                    lastShakeTime = now; shakeCount++; lastX = x; lastY = y; lastZ = z;

                    // Acts only from the second spike on, and only while the sequence is under 400
                    // ms old; a sequence that runs late returns here without a reset and is
                    // cleared only by a spike 200 ms or more after the previous one.
                    if (shakeCount < 2 || now - firstTouchTime >= 400) return;

                    if (drawerOpen || listOpen) {

                        if (drawerOpen) drawerLayout.b(Gravity.START);

                        if (listOpen) {
                            hideSuggestions();
                            hideDropdown();
                        }

                    } else if (createMode)  {
                        amountEditText.setText(backupNameText);
                        addressInput.setText(backupDateText);
                        addressEdit.setText(backupAddressText);
                        noteEdit.setText(backupNoteText);
                        actionButton.setText(backupSaveLabel);
                        actionButton.setEnabled(isButtonEnabled);

                        // These lists are reassigned by reference, not copied.
                        customerRecord = backupInvoice;
                        currentClient = backupLine;
                        currentItem = backupItem;
                        lines = backupLines;
                        customerServices = backupItems;
                        filteredLines = backupRows;

                        if (backupIndex == 1) setRedText();
                        else if (backupIndex == 2) setWhiteText();
                        else if (backupIndex == 3) setGrayText();
                            // Runs after the colour branch whatever the index was, so a stored
                            // colour is applied at most once.
                            backupIndex = 0;

                        if (invoiceRows != null && backupInvoiceRows != null) {
                            // Refills the existing list in place, then empties the backup, so a
                            // second restore has nothing to copy.
                            invoiceRows.clear();

                            for(int i = 0; i < backupInvoiceRows.size(); i++) {
                                invoiceRows.add(backupInvoiceRows.get(i));
                            }
                            backupInvoiceRows.clear();
                        }

                        if (currentCells != null && legacyCache != null) {
                            currentCells.clear();

                            // Each style is copied into a new TextStyle so that currentCells
                            // shares no objects with the cache. Null entries are dropped.
                            for(Integer key : legacyCache.keySet()){
                                TextStyle style = legacyCache.get(key);
                                TextStyle newStyle = new TextStyle();
                                if (style != null) {
                                    newStyle.fontName = style.fontName;
                                    newStyle.fontPath = style.fontPath;
                                    newStyle.size = style.size;
                                    newStyle.bold = style.bold;
                                    newStyle.italic = style.italic;

                                    currentCells.put(key, newStyle);
                                }
                            }
                            legacyCache.clear();
                        }

                        variantListAdapter = new VariantListAdapter(invoiceRows, this.getResources());

                        // Detaching first makes the RecyclerView drop the views bound to the old
                        // adapter before the new one binds.
                        recyclerView.setAdapter(null);
                        recyclerView.setAdapter(variantListAdapter);

                        // Clearing the flag makes the restore happen once per backup.
                        createMode = false;
                    }
                }

                firstTouchTime = 0;
                shakeCount = 0;
                lastShakeTime = 0;
                lastX = 0;
                lastY = 0;
                lastZ = 0;
            }
        }

        @Override
        public void onResume() {
            super.onResume();
            sensorManager.registerListener(this, sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER), SensorManager.SENSOR_DELAY_UI);

            // enabled is cleared below, so this form reset runs on the first resume only.
            if (enabled) {
                reloadData();

                itemListView.setVisibility(View.INVISIBLE);
                hideSuggestions();
                hideDropdown();
                clearForm();
                populateLabels();
                bookmarks.pageTitles.clear();
                actionButton.setText(activity.getString(R.string.create_and_save));
                setRedText();
                enabled = false;
            }
        }



    public void recalculateTotals() {
        String text = "";

        if (allRows != null) allRows.clear();
        if (allCells != null) allCells.clear();

        if (invoiceRows != null && excludedInvoices != null && allRows != null) {
            // Regular rows come before excluded ones, so evaluation and the free-row count follow
            // that order.
            allRows.addAll(invoiceRows);
            allRows.addAll(excludedInvoices);
        }

        if (itemsByKey != null && currentCells != null && allCells != null) {
            allCells.putAll(currentCells);
            // Entries from itemsByKey overwrite currentCells entries with the same key.
            allCells.putAll(itemsByKey);
        }

        freeItemCount = 0;

        bookmarks.pageTitles.clear();

        if (allRows != null) {
            for (int i = 0; i < allRows.size(); i++) {
                text = "";

                if (allRows.get(i).formulaFlag == 1 && !allRows.get(i).formula.trim().isEmpty() && !allRows.get(i).formula.trim().equals("")) {

                    // On the default plan only the first four rows that are not unlocked get evaluated
                    if (allRows.get(i).unlocked == 0 && UsageLimits.currentPlan == UsageLimits.Plan.Default) {
                        // The count includes rows whose formula later fails to evaluate, so a
                        // failing fourth row still uses up a free slot.
                        freeItemCount++;
                        if (freeItemCount > 4) {
                            continue;
                        }
                    }

                    ArrayList<Segment> segments = new ArrayList<>();
                    tokenizeExpression(allRows.get(i).formula.trim(), segments);

                    int invoiceStartIndex = 0;
                    if (UsageLimits.currentPlan == UsageLimits.Plan.Subscription) {
                        // Only the subscription plan uses the row's evaluationMode as the start
                        // index; other plans always start at 0.
                        invoiceStartIndex = allRows.get(i).evaluationMode;
                    }

                    int count = 0;
                    try {
                        // Each operator gets one pass, in this fixed order. Reordering the calls
                        // changes which operator is applied first in mixed expressions.
                        evaluate('/', segments, invoiceStartIndex);

                        evaluate('%', segments, invoiceStartIndex);

                        evaluate('*', segments, invoiceStartIndex);

                        evaluate('-', segments, invoiceStartIndex);

                        evaluate('+', segments, invoiceStartIndex);
                    } catch(StackOverflowError | Exception e){
                        // an expression that cannot be evaluated leaves the row unchanged
                        continue;
                    }

                    for (int j = 0; j < segments.size(); j++) {
                        String s = segments.get(j).value.trim();
                        // Exactly one segment other than blankMarker must be left; for example,
                        // ["b", "12", "b"] gives "12", and any other count yields blankMarker.
                        if (!s.equals(blankMarker)) {
                            count++;
                            text = s;
                        }
                    }

                    if (count != 1) text = blankMarker;
                }

                // Rows without a usable formula, skipped rows and blank results keep their
                // previous calculatedValue.
                if (!text.equals("") && !text.equals(blankMarker)) allRows.get(i).calculatedValue = text;
            }
        }
    }

    // Splits an arithmetic expression into operand and operator segments; '&' counts as '+'.
    public static void tokenizeExpression(String expression, ArrayList<Segment> segments) {
        // Operators always become their own segments, so "10*2-3" gives ["10", "*", "2", "-", "3"]
        // and a leading "-5" gives ["-", "5"]. For example, "2 & 3" gives ["2", "+", "3"].
        char[] characters = expression.toCharArray();

        String s = "";
        for (int j = 0; j < characters.length; j++) {
            if (characters[j] == '+') {
                // An operand made only of whitespace is still kept, trimmed to an empty segment.
                if (!s.equals("") && !s.isEmpty()) {
                    Segment segment = new Segment();
                    segment.value = s.trim();
                    segments.add(segment);
                }
                Segment segment = new Segment();
                segment.value = "+";
                segments.add(segment);
                s = "";
                continue;
            } else if (characters[j] == '-') {
                if (!s.equals("") && !s.isEmpty()) {
                    Segment segment = new Segment();
                    segment.value = s.trim();
                    segments.add(segment);
                }
                Segment segment = new Segment();
                segment.value = "-";
                segments.add(segment);
                s = "";
                continue;
            } else if (characters[j] == '*') {
                if (!s.equals("") && !s.isEmpty()) {
                    Segment segment = new Segment();
                    segment.value = s.trim();
                    segments.add(segment);
                }
                Segment segment = new Segment();
                segment.value = "*";
                segments.add(segment);
                s = "";
                continue;
            } else if (characters[j] == '/') {
                if (!s.equals("") && !s.isEmpty()) {
                    Segment segment = new Segment();
                    segment.value = s.trim();
                    segments.add(segment);
                }
                Segment segment = new Segment();
                segment.value = "/";
                segments.add(segment);
                s = "";
                continue;
            } else if (characters[j] == '%') {
                if (!s.equals("") && !s.isEmpty()) {
                    Segment segment = new Segment();
                    segment.value = s.trim();
                    segments.add(segment);
                }
                Segment segment = new Segment();
                segment.value = "%";
                segments.add(segment);
                s = "";
                continue;
            } else if (characters[j] == '&') {
                characters[j] = '+';
                if (!s.equals("") && !s.isEmpty()) {
                    Segment segment = new Segment();
                    segment.value = s.trim();
                    segments.add(segment);
                }
                Segment segment = new Segment();
                segment.value = "+";
                segments.add(segment);
                s = "";
                continue;
            }
            s = s.concat(Character.toString(characters[j]));
        }

        // The trailing operand is always added, even when empty, so "3+" gives ["3", "+", ""].
        Segment segment = new Segment();
        segment.value = s.trim();
        segments.add(segment);
    }

    public void showToast(String message) {
        Context context = InvoiceActivity.this;
        Toast.makeText(context, message, Toast.LENGTH_LONG).show();
    }

    public void showSnackbar(String message, String action) {
        // Without a root view, nothing is shown.
        if (rootView != null) {
            // A duration of 0 is Snackbar.LENGTH_LONG.
            Snackbar snackbar = Snackbar.make(rootView, message, 0);
            TextView snackbarText = snackbar.c_4.findViewById(R.id.snackbar_text);
            // Lets long messages run to 12 lines instead of being cut short.
            snackbarText.setMaxLines(12);
            snackbar.setAction(action, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The action always opens the subscription dialog, whatever its label.
                    showSubscriptionDialog();
                }
            });

            snackbar.i(getResources().getColor(R.color.pure_yellow));
            snackbar.show();
        }
    }
}
