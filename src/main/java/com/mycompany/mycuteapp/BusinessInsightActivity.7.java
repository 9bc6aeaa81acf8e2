package com.mycompany.mycuteapp;

import android.app.Activity;
import android.app.ProgressDialog;
import android.graphics.Rect;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.AsyncTask;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.RecyclerView;

import app.ui.BusinessInsightListAdapter;
import app.ui.HighlightListAdapter;
import app.ui.ItemListAdapter4;
import app.ui.VariantListAdapter;
import app.config.AppConstants;
import app.text.layout.Attribute;
import app.text.layout.Bookmarks;
import app.text.layout.Glyph;
import app.text.layout.Segment;
import app.text.layout.TextStyle;
import app.text.layout.Thumbnail;
import app.model.CustomerRecord;
import app.model.DataBasket;
import app.model.Login;
import app.model.VariantRecord;
import app.usage.UsageLimits;

import com.google.android.material.navigation.NavigationView;
import com.google.android.material.snackbar.Snackbar;
import com.mycompany.mycuteapp.UtilClasses.VariantEnabledEditText;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BusinessInsightActivity extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener, View.OnTouchListener, SensorEventListener {
    public static ProgressDialog progressDialog;
    public static String errorLabel;
    public SensorManager sensorManager;
    public long lastSensorTime;
    public View contentView = null;
    public int counter = 0;
    public long lastUpdateTime = 0L;
    public int count = 0;
    public float accelX = 0.0f;
    public float accelY = 0.0f;
    public float accelZ = 0.0f;
    public EditText customerNameField1 = null;
    public EditText customerNameField2 = null;
    public EditText addressEdit = null;
    public EditText amountEdit = null;
    public VariantEnabledEditText resultField = null;
    public ItemListAdapter4 customerOneAdapter = null;
    public ListView listView = null;
    public RecyclerView recyclerView = null;
    public CustomerRecord selectedItem = null;
    public CustomerRecord currentItem = null;
    public String pendingText = "";
    public boolean firstRun = true;
    public Activity hostActivity = null;
    public String customerName = "";
    public String draftValue = "";
    public String email = "";
    public String company = "";
    public String filterValueD = "";
    public CustomerRecord leftItem = null;
    public CustomerRecord endItem = null;
    public VariantListAdapter insightAdapter = null;
    public DrawerLayout drawerLayout = null;
    public boolean hasError2;
    public boolean isSaving;
    public VariantRecord[] variantArray;
    public Button actionButton;
    public boolean isEditing;
    public EditText searchEdit;
    public BusinessInsightListAdapter listAdapter;
    public Bookmarks dataSource;
    public Map<Integer, String> labelMap;
    public Map<Integer, String> nameMap;
    public List<VariantRecord> variantList;
    public Map<Integer, String> titleMap;
    public List<VariantRecord> entryList;
    public List<VariantRecord> archivedVariants;
    public List<VariantRecord> calcVariants;
    public List<VariantRecord> filteredVariants;
    public List<VariantRecord> extraVariants;
    public Map<Integer, String> valueMap;
    public Map<Integer, ArrayList<Thumbnail>> thumbnailMap;
    public String selectedText;
    public Glyph[] glyphs;
    public Rect boundsRect;
    public Rect clipRect;
    public File exportFile;
    public String filePath;
    public String fileName;
    public boolean isExporting;
    public Map<Integer, TextStyle> editedFlags;
    public Map<Integer, TextStyle> backupFlags;
    public Map<Integer, TextStyle> calcFlags;
    public Map<Integer, TextStyle> alignMap;
    public DataBasket[] baskets;
    public List<DataBasket> basketList;
    public DataBasket currentBasket;
    public boolean basketLoaded;
    public HighlightListAdapter highlightAdapter;
    public List<Login> loginList;
    public Login[] logins;
    public SimpleDateFormat dateTimeFormat;
    public SimpleDateFormat dateFormat;
    public SimpleDateFormat timeFormat;
    public ArrayList<Attribute> buttonItems;
    public int errorCode;

    public class FolderSetupTask extends AsyncTask<String, String, String> {
        public Activity activity = null;

        public FolderSetupTask() {
        }

        @Override
        public String doInBackground(String... params) {
            try {
                // The flag is set here on the background thread and read in onPostExecute on the
                // main thread. The folder dialog shows only when folder creation threw.
                BusinessInsightActivity.this.hasError = false;
                BusinessInsightActivity.this.createAppFolders(this.activity);
            } catch (Exception ex) {
                BusinessInsightActivity.this.hasError = true;
            }
            return "Executed";
        }

        @Override
        public void onPostExecute(String result) {
            if (BusinessInsightActivity.this.hasError) {
                BusinessInsightActivity.this.showFolderDialog();
                // Cleared after the dialog so a later run starts without the old failure.
                BusinessInsightActivity.this.hasError = false;
            }
        }

        @Override
        public void onPreExecute() {
        }
    }

    public class EstimateBillTask extends AsyncTask<String, String, String> {
        public EstimateBillTask() {
        }

        @Override
        public String doInBackground(String... params) {
            try {
                // Settings are reloaded before the screen is set. Any failure is swallowed and
                // onPostExecute does nothing, so the caller gets no sign of it.
                AppConstants.currentSettings.reload();
                AppConstants.currentSettings.setScreen(AppConstants.Screen.EstimateBill);
            } catch (Exception e) {
            }
            return "Executed";
        }

        @Override
        public void onPostExecute(String result) {
        }

        @Override
        public void onPreExecute() {
        }
    }

    public interface InsightCallback {
    }

    @Override
    public void onResume() {
        super.onResume();
        // Sensor type 1 is the accelerometer. SENSOR_DELAY_UI sets the rate at which shake
        // readings arrive.
        this.sensorManager.registerListener(this, this.sensorManager.getDefaultSensor(1), SensorManager.SENSOR_DELAY_UI);
        // The view reset below runs only on the first resume; later resumes just re-register the
        // sensor.
        if (this.firstRun) {
            refreshInsightData();
            this.listView.setVisibility(View.INVISIBLE);
            hideListView();
            clearFields();
            resetLabelOverrides();
            this.dataSource.pageTitles.clear();
            this.firstRun = false;
        }
    }

    @Override
    public void onSensorChanged(SensorEvent sensorEvent) {
        // Only a shake while the drawer or list is showing, or while hasError2 is set, does
        // anything; otherwise readings are ignored and the shake state is left untouched.
        boolean drawerOpen = this.drawerLayout.isDrawerOpen(GravityCompat.START);
        boolean listVisible = this.listView.getVisibility() == View.VISIBLE;
        // A shake closes the open drawer or list, or otherwise undoes the pending edit
        if (listVisible || drawerOpen || this.hasError2) {
            float[] values = sensorEvent.values;
            float valueX = values[0];
            float valueY = values[1];
            float valueZ = values[2];
            // A jolt is a change of more than 8 in the summed x+y+z acceleration against the last
            // stored reading. After a reset the stored reading is zero, so the raw sum is
            // compared.
            if (Math.abs(valueX + valueY + valueZ - this.accelX - this.accelY - this.accelZ) > 8.0f) {
                long now = System.currentTimeMillis();
                // The first jolt opens the gesture window. Both timestamps start at that moment,
                // so the 200 ms gap check below passes for it.
                if (this.lastUpdateTime == 0L) {
                    this.lastUpdateTime = now;
                    this.lastSensorTime = now;
                }
                // Each jolt must follow the previous one within 200 ms. A longer gap drops to the
                // reset below and discards the gesture.
                if (now - this.lastSensorTime < 200L) {
                    this.lastSensorTime = now;
                    int shakeCount = ++this.count;
                    this.accelX = valueX;
                    this.accelY = valueY;
                    this.accelZ = valueZ;
                    // The gesture needs a second jolt within 400 ms of the first. For example,
                    // jolts at 1000 and 1150 act. Jolts at 1000 and 1450, each under 200 ms apart,
                    // keep returning here until a gap of 200 ms or more resets the count.
                    if (shakeCount < 2 || now - this.lastUpdateTime >= 400L) {
                        return;
                    }
                    if (!drawerOpen && !listVisible) {
                        // Restores the values captured in the snapshot fields, and only while
                        // hasError2 is set. The flag is cleared at the end, so a second shake does
                        // nothing.
                        if (this.hasError2) {
                            this.customerNameField1.setText(this.customerName);
                            this.customerNameField2.setText(this.draftValue);
                            this.resultField.setText(this.email);
                            this.addressEdit.setText(this.company);
                            this.amountEdit.setText(this.filterValueD);
                            this.selectedItem = this.leftItem;
                            this.currentItem = this.endItem;
                            // The archived entries are moved back and the archive emptied, so the
                            // same snapshot cannot be restored twice.
                            if (this.entryList != null && this.archivedVariants != null) {
                                this.entryList.clear();
                                for (int index = 0; index < this.archivedVariants.size(); index++) {
                                    this.entryList.add(this.archivedVariants.get(index));
                                }
                                this.archivedVariants.clear();
                            }
                            if (this.editedFlags != null && this.backupFlags != null) {
                                this.editedFlags.clear();
                                // Each saved style is copied into a new TextStyle, so later edits
                                // to editedFlags do not change the saved objects. Null entries in
                                // the backup are dropped, not restored as null.
                                for (Integer key : this.backupFlags.keySet()) {
                                    TextStyle saved = this.backupFlags.get(key);
                                    TextStyle copy = new TextStyle();
                                    if (saved != null) {
                                        copy.fontName = saved.fontName;
                                        copy.fontPath = saved.fontPath;
                                        copy.italic = saved.italic;
                                        copy.bold = saved.bold;
                                        copy.size = saved.size;
                                        this.editedFlags.put(key, copy);
                                    }
                                }
                                this.backupFlags.clear();
                            }
                            this.insightAdapter = new VariantListAdapter(this.entryList, getResources());
                            // Setting a null adapter first forces the RecyclerView to drop its old
                            // views before binding the rebuilt list.
                            this.recyclerView.setAdapter(null);
                            this.recyclerView.setAdapter(this.insightAdapter);
                            hideListView();
                            this.hasError2 = false;
                        }
                    } else {
                        if (drawerOpen) {
                            this.drawerLayout.closeDrawer(GravityCompat.START);
                        }
                        if (listVisible) {
                            hideListView();
                        }
                    }
                }
                // Reached after an action, or after a jolt more than 200 ms after the previous
                // one. Either way the gesture restarts from zero.
                this.lastUpdateTime = 0L;
                this.count = 0;
                this.lastSensorTime = 0L;
                this.accelX = 0.0f;
                this.accelY = 0.0f;
                this.accelZ = 0.0f;
            }
        }
    }

    public void recalculateEntries() {
        if (this.filteredVariants != null) {
            this.filteredVariants.clear();
        }
        if (this.alignMap != null) {
            this.alignMap.clear();
        }
        // Entries come first and calculated variants after them, so list order is entries, then
        // calculated ones.
        if (!(this.entryList == null || this.calcVariants == null || this.filteredVariants == null)) {
            this.filteredVariants.addAll(this.entryList);
            this.filteredVariants.addAll(this.calcVariants);
        }
        // calcFlags is applied last, so its style wins when both maps hold the same key.
        if (!(this.calcFlags == null || this.editedFlags == null || this.alignMap == null)) {
            this.alignMap.putAll(this.editedFlags);
            this.alignMap.putAll(this.calcFlags);
        }
        // The plan limit is counted afresh on every recalculation.
        this.counter = 0;
        this.dataSource.pageTitles.clear();
        if (this.filteredVariants != null) {
            for (int j = 0; j < this.filteredVariants.size(); j++) {
                String result = "";
                if (this.filteredVariants.get(j).formulaType == 1L && !this.filteredVariants.get(j).formula.trim().isEmpty() && !this.filteredVariants.get(j).formula.trim().equals("")) {
                    // Top-level formulas beyond the fourth are not evaluated on the default plan
                    if (this.filteredVariants.get(j).parentId == 0L && UsageLimits.currentPlan == UsageLimits.Plan.Default && ++this.counter > 4) {
                        result = "";
                    } else {
                        ArrayList<Segment> sections = new ArrayList<>();
                        tokenize(this.filteredVariants.get(j).formula.trim(), sections);
                        // Only the subscription plan honours the per-variant decimals; every other
                        // plan formats with 0 decimals.
                        int formatDecimals = UsageLimits.currentPlan == UsageLimits.Plan.Subscription ? this.filteredVariants.get(j).decimals : 0;
                        boolean failed = false;
                        try {
                            // Operators are collapsed one kind per pass in this order, which sets
                            // their precedence. Division binds tightest and addition loosest.
                            // Reordering these calls changes results.
                            evaluate('/', sections, formatDecimals);
                            evaluate('%', sections, formatDecimals);
                            evaluate('*', sections, formatDecimals);
                            evaluate('-', sections, formatDecimals);
                            evaluate('+', sections, formatDecimals);
                        } catch (StackOverflowError | Exception ex) {
                            failed = true;
                        }
                        if (failed) {
                            result = errorLabel;
                        } else {
                            result = "";
                            int tokenCount = 0;
                            for (int tokenIndex = 0; tokenIndex < sections.size(); tokenIndex++) {
                                String output = sections.get(tokenIndex).text.trim();
                                // Segments equal to errorLabel are not counted. The last counted
                                // segment becomes the result.
                                if (!output.equals(errorLabel)) {
                                    tokenCount++;
                                    result = output;
                                }
                            }
                            // A valid evaluation leaves exactly one value
                            if (tokenCount != 1) {
                                result = errorLabel;
                            }
                        }
                    }
                }
                // Empty and error results are never written. A skipped or failed formula keeps the
                // result it had before.
                if (!result.equals("") && !result.equals(errorLabel)) {
                    this.filteredVariants.get(j).result = result;
                }
            }
        }
    }

    public void showActionSnackbar(String text, String action) {
        // With no contentView nothing is shown and the text is dropped.
        if (this.contentView != null) {
            Snackbar snackbar = Snackbar.make(this.contentView, text, Snackbar.LENGTH_LONG);
            ((TextView) snackbar.getView().findViewById(com.abillcompany.abilldemo.R.id.snackbar_text)).setMaxLines(12);
            // Tapping the action opens the subscription dialog.
            snackbar.setAction(action, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    BusinessInsightActivity.this.showSubscriptionDialog();
                }
            });
            snackbar.setActionTextColor(getResources().getColor(com.abillcompany.abilldemo.R.color.pure_yellow));
            snackbar.show();
        }
    }

    public BusinessInsightActivity() {
        new ArrayList<>();
        this.hasError2 = false;
        this.isSaving = false;
        this.variantArray = null;
        this.actionButton = null;
        this.isEditing = false;
        this.searchEdit = null;
        this.listAdapter = null;
        this.dataSource = new Bookmarks();
        this.labelMap = new HashMap<>();
        this.nameMap = new HashMap<>();
        this.variantList = new ArrayList<>();
        this.titleMap = new HashMap<>();
        this.entryList = new ArrayList<>();
        this.archivedVariants = new ArrayList<>();
        this.calcVariants = new ArrayList<>();
        this.filteredVariants = new ArrayList<>();
        this.extraVariants = new ArrayList<>();
        this.valueMap = null;
        this.thumbnailMap = new HashMap<>();
        this.selectedText = "";
        this.glyphs = null;
        this.boundsRect = new Rect(0, 0, 0, 0);
        this.clipRect = new Rect(0, 0, 0, 0);
        this.exportFile = null;
        this.filePath = "";
        this.fileName = "";
        this.isExporting = false;
        this.editedFlags = new HashMap<>();
        this.backupFlags = new HashMap<>();
        this.calcFlags = new HashMap<>();
        this.alignMap = new HashMap<>();
        this.baskets = null;
        this.basketList = null;
        this.currentBasket = null;
        this.basketLoaded = false;
        this.highlightAdapter = null;
        this.loginList = null;
        this.logins = null;
        // These formats use the device default locale and time zone.
        this.dateTimeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        this.dateFormat = new SimpleDateFormat("yyyy-MM-dd");
        this.timeFormat = new SimpleDateFormat("HH:mm:ss");
        this.buttonItems = null;
        this.errorCode = 0;
    }

    // Splits a formula into operand and operator segments; '&' counts as '+'
    public static void tokenize(String str, ArrayList<Segment> result) {
        char[] charAry = str.toCharArray();
        String currentBuffer = "";
        for (int m = 0; m < charAry.length; m++) {
            Segment segment;
            if (charAry[m] == '+') {
                // A buffer holding only spaces is not empty, so "3 + -4" emits an empty segment
                // between "+" and "-".
                if (!(currentBuffer.equals("") || currentBuffer.isEmpty())) {
                    segment = new Segment();
                    segment.text = currentBuffer.trim();
                    result.add(segment);
                }
                segment = new Segment();
                segment.text = "+";
                result.add(segment);
                currentBuffer = "";
            } else if (charAry[m] == '-') {
                if (!(currentBuffer.equals("") || currentBuffer.isEmpty())) {
                    segment = new Segment();
                    segment.text = currentBuffer.trim();
                    result.add(segment);
                }
                segment = new Segment();
                segment.text = "-";
                result.add(segment);
                currentBuffer = "";
            } else if (charAry[m] == '*') {
                if (!(currentBuffer.equals("") || currentBuffer.isEmpty())) {
                    segment = new Segment();
                    segment.text = currentBuffer.trim();
                    result.add(segment);
                }
                segment = new Segment();
                segment.text = "*";
                result.add(segment);
                currentBuffer = "";
            } else if (charAry[m] == '/') {
                if (!(currentBuffer.equals("") || currentBuffer.isEmpty())) {
                    segment = new Segment();
                    segment.text = currentBuffer.trim();
                    result.add(segment);
                }
                segment = new Segment();
                segment.text = "/";
                result.add(segment);
                currentBuffer = "";
            } else if (charAry[m] == '%') {
                if (!(currentBuffer.equals("") || currentBuffer.isEmpty())) {
                    segment = new Segment();
                    segment.text = currentBuffer.trim();
                    result.add(segment);
                }
                segment = new Segment();
                segment.text = "%";
                result.add(segment);
                currentBuffer = "";
            } else if (charAry[m] == '&') {
                charAry[m] = '+';
                if (!(currentBuffer.equals("") || currentBuffer.isEmpty())) {
                    segment = new Segment();
                    segment.text = currentBuffer.trim();
                    result.add(segment);
                }
                segment = new Segment();
                segment.text = "+";
                result.add(segment);
                currentBuffer = "";
            } else {
                StringBuilder stringBuilder = new StringBuilder();
                stringBuilder.append(currentBuffer);
                stringBuilder.append(charAry[m]);
                currentBuffer = stringBuilder.toString();
            }
        }
        // The final buffer is always appended, even when empty. For example, "2+" ends with an
        // empty segment: ["2", "+", ""].
        Segment segment2 = new Segment();
        segment2.text = currentBuffer.trim();
        result.add(segment2);
    }

    public void showToast(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_LONG).show();
    }
}
