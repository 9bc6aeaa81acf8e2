/*
 * Edits the variant records that carry VarBizInsight = 1 in VariantTbl. Each one holds a name, a
 * short description, decimal places, one of nine calculation types, a list range, round-off and
 * print format flags, and a link to a parent drawn from the rows with VarApplication = 0 and
 * VarBizInsight = 0. onCreate wires every view and listener once, and onResume calls
 * reloadVariants, which rebuilds the arrays behind the shared popup list, the name spinner adapter
 * and the search entries. Picking a record from a popup or from search fills the form and puts the
 * save button in update mode, and saving either inserts a row or runs an UPDATE and then reloads.
 * A swipe or the clear button snapshots and empties the form, and a shake of the accelerometer
 * either restores that snapshot or closes an open popup or drawer, while drawer choices are queued
 * as bits and carried out once the drawer has closed.
 */
package com.mycompany.mycuteapp;

import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.graphics.Color;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.text.Html;
import android.text.Spanned;
import android.util.DisplayMetrics;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import app.ui.AccountingCheckListener;
import app.ui.IdIncrementCheckListener;
import app.ui.BizAccountingCancelListener;
import app.ui.BizAccountingCancelListener2;
import app.ui.BizAccountingListener;
import app.ui.BizAccountingSaveListener;
import app.ui.BizAccountingSaveListener2;
import app.ui.BizAccountingSpinnerDefaultListener;
import app.ui.BizAccountingSpinnerListener;
import app.ui.BizAccountingSpinnerListener2;
import app.ui.BizDismissListener;
import app.ui.CancelDialogListener;
import app.ui.CanvasTouchListener;
import app.ui.ClearBizVariantsListener;
import app.ui.CopyDeviceIdListener2;
import app.ui.ItemListAdapter2;
import app.ui.ExportClickListener2;
import app.ui.GoToSubscriptionListener;
import app.ui.ItemListAdapter;
import app.ui.OptionSpinnerAdapter;
import app.ui.SpinnerAdapterClickListener;
import app.ui.SpinnerClearListener;
import app.ui.SpinnerClickListener;
import app.ui.SpinnerRefreshListener;
import app.ui.SubscriptionNavClickListener;
import app.ui.WebsiteLinkListener;
import app.config.AppConstants;
import app.config.Option;
import app.db.BillingDatabaseHelper;
import app.db.DictionaryStore;
import app.db.SingletonHolder;
import app.calc.ui.FieldFormatter;
import app.text.layout.Caption;
import app.text.layout.Token;
import app.billing.core.model.FileEntry;
import app.model.VariantRecord;
import app.usage.UsageLimits;
import app.util.StringUtils;
import app.util.ColorUtils;

import com.abillcompany.abilldemo.R;
import com.google.android.material.navigation.NavigationView;
import com.google.android.material.snackbar.Snackbar;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Serves as its own navigation-item listener, view touch listener and sensor listener. Sensor
 * callbacks only arrive between onResume, which registers the accelerometer, and onPause, which
 * unregisters it. The three inner task classes at the end handle folder creation, search-store
 * refresh and image cleanup off the main thread.
 */
public class BizAccountingActivity extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener, View.OnTouchListener, SensorEventListener
{
    /**
     * Static so that ServiceCleanupTask, a static nested class with no outer instance, can reach
     * it. Its onPreExecute creates and shows the spinner dialog, and its onPostExecute dismisses
     * it and sets this back to null, so only one such dialog is tracked at a time.
     */
    public static ProgressDialog progressDialog;

    /**
     * Copies of the selected record's formatRoundOff, formatRoundOff1 and formatRoundOff2,
     * refreshed each time the print format dialog opens. The radio, spinner and button listeners
     * created there are handed this activity, so these fields are the values they work on, not the
     * record itself.
     */
    public int printFlagsA;
    public int printFlagsB;
    public int printFlagsC;

    public TextView rangeLabel;
    public Spinner rangeSpinner;

    /**
     * Fetched in onCreate. onResume registers the default accelerometer at UI delay and onPause
     * removes the listener, so onSensorChanged only runs while the screen is in the foreground.
     */
    public SensorManager sensorManager;
    /**
     * Shake state used only by onSensorChanged. shakeStartTime is 0 while no shake is in progress,
     * lastShakeTime holds the time of the latest counted movement, shakeCount counts movements in
     * the current shake, and lastX, lastY and lastZ keep the axis values of the last counted
     * movement. All of them are reset to 0 after each handled shake.
     */
    public long lastShakeTime;
    /**
     * Written by FolderCreateTask on its background thread when createAppFolders throws. It is
     * read and cleared again in that task's onPostExecute on the main thread, which shows the
     * folder dialog once per failure.
     */
    public boolean folderError = false;
    public long shakeStartTime = 0L;
    public int shakeCount = 0;
    public float lastX = 0.0F;
    public float lastY = 0.0F;
    public float lastZ = 0.0F;
    /**
     * The window's content view, used as the anchor for every Snackbar this screen shows. Each
     * Snackbar call checks it for null first, so messages are skipped rather than thrown before
     * onCreate has set it.
     */
    public View contentView = null;

    public Spinner decimalSpinner = null;
    public Spinner accTypeSpinner = null;

    /**
     * Mirrors the calculation type spinner, whose position is an index into
     * AppConstants.featureLabels. Position 5 is the only one that reveals the range label and
     * spinner.
     */
    public int accType = 0;
    /**
     * savedAccType, savedDecimalPosition and savedCalcChecked belong to the snapshot taken by
     * saveStateAndClear. Only the shake restore in onSensorChanged applies them back to the
     * spinners and checkbox.
     */
    public int savedAccType = 0;

    /**
     * Spinner positions are shifted against the stored decimal places: position 0 stands for a
     * stored 10, and any other position p stands for p - 1. So position 3 saves 2, and a stored 2
     * selects position 3 again.
     */
    public int decimalPosition = 0;
    public int savedDecimalPosition = 0;
    public CheckBox calcCheckBox = null;
    public boolean savedCalcChecked = false;
    /**
     * Entries for the spinner adapter published as AppConstants.customerDialog. Slot 0 is a fixed
     * first entry with kind 0, and every later slot holds a "name(id)" value whose kind is that
     * record's id.
     */
    public Token[] variantItems = null;
    public Map<Integer, ArrayList<Integer>> variantIdGroups = new HashMap<Integer, ArrayList<Integer>>();
    public Activity activity = null;

    //navigational
    public DrawerLayout drawerLayout = null;
    /**
     * Bit set of drawer choices waiting to run. onNavigationItemSelected ORs a bit in, and
     * onDrawerClosed runs one action per close and clears only that action's bit.
     */
    public int pendingMenuAction = 0;
    /**
     * Index of this screen instance, used as a bit position in AppConstants.currentIndex.
     * reloadVariants restarts the screen when that bit is set, and onCreate takes the same index
     * back through AppConstants.noSelection on the restart.
     */
    public int activityIndex = 0;

    /**
     * One ListView serves three popups: parent candidates, records by name and records by id. The
     * showing flags tell the item click handler which of the three arrays the clicked position
     * refers to.
     */
    public ListView variantListView = null;
    public BillingDatabaseHelper dbHelper = null;
    public AlertDialog.Builder deleteDialog = null;
    public AlertDialog.Builder saveDialog = null;
    public AlertDialog.Builder sensorDialog = null;
    public AlertDialog.Builder insightDialog = null;
    public AlertDialog.Builder formatDialog = null;
    public Button saveButton = null;
    public Button deleteButton = null;
    /**
     * The delete button and popup item clicks do nothing while this is true. Every popup opening
     * and every hideVariantList call set it back to false.
     */
    public boolean listLocked = false;
    public EditText variantNameEdit = null;
    public EditText variantIdEdit = null;
    public EditText variantIdBizEdit = null;
    public EditText shortDescEdit = null;

    public Button formatButton = null;
    /**
     * Each popup button sets exactly one of these three and clears the other two. The item click
     * then tests them in the order variant list, id list, parent list to pick the array.
     */
    public boolean showingVariantList = false;
    public boolean showingBizList = false;
    public boolean showingGroupList = false;
    /**
     * Rebuilt on each reload with one Option per record, its code taken from the record's
     * application value and its text set to "0".
     */
    public Option[] rowItems = null;
    /**
     * The record being edited. Null makes the next save take the create path, and a non-null
     * record with bizInsight 1 makes it take the update path.
     */
    public VariantRecord selectedVariant = null;
    /**
     * The chosen parent record. Both save paths require it, and a parent whose image field equals
     * 1 makes the save stop with an error dialog.
     */
    public VariantRecord selectedParent = null;
    /**
     * Records from the VarBizInsight = 1 query. variantArray is sorted by display name for the
     * name popup, and variantArrayCopy holds the same records sorted by id for the id popup.
     */
    public VariantRecord[] variantArray = null;
    public VariantRecord[] variantArrayCopy = null;
    /**
     * Records from the VarApplication = 0 and VarBizInsight = 0 query, offered as parents in the
     * parent popup.
     */
    public VariantRecord[] bizVariantArray = null;
    public List<VariantRecord> bizVariantList = null;
    public ItemListAdapter2 listAdapter = null;
    /**
     * Raw result of the VarBizInsight = 1 query, set to null rather than left empty when no row
     * comes back. Every array built from it then stays null and the popup buttons do nothing.
     */
    public List<VariantRecord> variantList = null;
    /**
     * One flag per record plus one extra slot at the end; the reload sets them all to false.
     */
    public boolean[] boolFlags = null;

    /**
     * True from the moment saveStateAndClear stores a non-empty form until a shake restores it.
     * While it is true, onSensorChanged listens for shakes even when no popup or drawer is open.
     */
    public boolean restoringState = false;
    /**
     * Snapshot of the form text, save button label, image path and selections written by
     * saveStateAndClear. Only the shake restore reads these values back.
     */
    public String savedName = "";
    public String savedVariantId = "";
    public String savedShortDesc = "";
    public String savedSaveText = "";
    public VariantRecord savedVariant = null;
    public VariantRecord savedParent = null;
    /**
     * Image path attached to the current form. It is set from a picked image in onActivityResult,
     * from a selected record, or from the snapshot, and cleared by clearFields.
     */
    public String imagePath = "";
    public String savedImagePath = "";
    public String savedBizVariantName = "";
    public int savedPendingAction = 0;
    /**
     * 1 after setSaveButtonCreate and 2 after setSaveButtonUpdate. The snapshot keeps it so the
     * restore can reapply the matching label colour.
     */
    public int buttonState = 0;
    public boolean savedRoundoff = false;
    public boolean savedSaveEnabled = false;
    public ListView searchListView = null;
    /**
     * Reused across searches: it is cleared at the start of each submitted query and refilled from
     * the search cursor.
     */
    public List<Caption> searchResults = new ArrayList<Caption>();
    /**
     * Maps a record id to its display name, filled while variantItems is built and cleared at the
     * start of every reload.
     */
    public Map<Integer, String> variantNameMap = new HashMap<Integer, String>();

    /**
     * Tracks the range spinner position; both save paths read the spinner directly instead of this
     * field.
     */
    public int selectedRange = 0;
    public CheckBox roundoffCheckBox = null;

    public int unusedCounterK = 0;
    public int unusedCounterL = 0;
    public int unusedCounterM = 0;

    public TextView unusedTextViewN = null;
    public TextView unusedTextViewO = null;

    /**
     * Shows this device's Android id in a dialog whose one action, copy, goes to
     * CopyDeviceIdListener2 with this activity.
     */
    public void showDeviceIdDialog()
    {
        LayoutInflater li = LayoutInflater.from(activity);
        View deviceView = li.inflate(R.layout.our_service, null);
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(activity);
        TextView t = (TextView) deviceView.findViewById(R.id.textViewPromo);
        // Read from the secure settings key android_id through the content resolver on each call,
        // so the dialog always shows the current value.
        t.setText("Android Id:" +
                Settings.Secure.getString(getContentResolver(), "android_id"));

        // custom view, no view spacing, cancelable
        AlertDialog.Builder params = alertDialogBuilder;
        params.setView(deviceView);
        params.setCancelable(true);

        alertDialogBuilder.setPositiveButton(
                activity.getString(R.string.string_copy),
                new CopyDeviceIdListener2(this));

        AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.show();

        // The buttons are looked up after show, because an AlertDialog creates its button views
        // when it is first shown.
        alertDialog.getButton(DialogInterface.BUTTON_NEGATIVE).setVisibility(View.VISIBLE);
        alertDialog.getButton(DialogInterface.BUTTON_POSITIVE).setVisibility(View.VISIBLE);
        alertDialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(Color.WHITE);
    }

    /**
     * Asks a yes or no question over the download layout. Yes goes to ExportClickListener2 and no
     * to BizAccountingCancelListener2, and both receive this activity.
     */
    public void showDownloadDialog()
    {
        LayoutInflater li = LayoutInflater.from(activity);
        View downloadView = li.inflate(R.layout.download_dialog_data, null);

        TextView tv = (TextView) downloadView.findViewById(R.id.textViewDownloadInfo);
        // Keeps the text already in the layout and puts the latest_recom_sample string on its own
        // line in front of it.
        String content = tv.getText().toString();
        tv.setText(getString(R.string.latest_recom_sample) + "\n" + content);

        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(activity);

        AlertDialog.Builder params = alertDialogBuilder;
        params.setView(downloadView);
        params.setCancelable(true);

        alertDialogBuilder.setPositiveButton(
                getString(R.string.string_yes), new ExportClickListener2(this));

        alertDialogBuilder.setNegativeButton(
                getString(R.string.string_no), new BizAccountingCancelListener2(this));

        AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.show();

        StringUtils.styleDialogButtons(alertDialog, -2, -1, -1, -1);
    }

    /**
     * Builds the dialog used after folder creation fails, from the folder_blank_dialog layout, and
     * hands the created dialog to StringUtils.styleDialogButtonsAlt. This method makes no show
     * call of its own.
     */
    public void showFolderBlankDialog()
    {
        LayoutInflater li = LayoutInflater.from(activity);
        View blankFolderView = li.inflate(R.layout.folder_blank_dialog, null);

        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(activity);

        alertDialogBuilder.setView(blankFolderView);

        alertDialogBuilder.setCancelable(true);

        StringUtils.styleDialogButtonsAlt(alertDialogBuilder.create(), -2, -1, -1, -1);
    }

    /**
     * Opens the print format editor for the selected record and does nothing when no record is
     * selected. The checked radio button, the spinner's list and its selected position are all
     * derived from the three format flags.
     */
    public void showPrintFormatDialog()
    {
        VariantRecord variant = selectedVariant;
        if (variant != null)
        {
            // Overwritten from the record on every opening, so values changed by an earlier dialog
            // that was cancelled do not carry over.
            printFlagsA = variant.formatRoundOff;
            printFlagsB = variant.formatRoundOff1;
            printFlagsC = variant.formatRoundOff2;

            LayoutInflater li = LayoutInflater.from(activity);
            View formatView = li.inflate(R.layout.dialog_print_format, null);

            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(activity);

            RadioButton radioButtonNone = (RadioButton) formatView.findViewById(R.id.radioButtonNone);
            RadioButton radioButtonNumber = (RadioButton) formatView.findViewById(R.id.radioButtonNumber);
            RadioButton radioButtonDate = (RadioButton) formatView.findViewById(R.id.radioButtonDate);
            RadioButton radioButtonRedact = (RadioButton) formatView.findViewById(R.id.radioButtonRedact);
            RadioButton radioButtonCheckBox = (RadioButton) formatView.findViewById(R.id.radioButtonCheckBox);
            RadioButton radioButtonNameValue = (RadioButton) formatView.findViewById(R.id.radioButtonNameValue);
            Spinner formatSpinner = (Spinner) formatView.findViewById(R.id.spinnerFormat);

            // The name-value button is hidden but still gets a listener, and it can still end up
            // checked below when printFlagsC is 1.
            radioButtonNameValue.setVisibility(View.INVISIBLE);

            // Each radio listener gets the shared format spinner, so it can refill or clear that
            // spinner for its own format type.
            radioButtonNone.setOnClickListener(new SpinnerClearListener(this, formatSpinner));
            radioButtonNumber.setOnClickListener(new SpinnerClickListener(this, formatSpinner));
            radioButtonDate.setOnClickListener(new BizAccountingSpinnerListener(this, formatSpinner));
            radioButtonRedact.setOnClickListener(new BizAccountingSpinnerDefaultListener(this, formatSpinner));
            radioButtonCheckBox.setOnClickListener(new SpinnerAdapterClickListener(this, formatSpinner));
            radioButtonNameValue.setOnClickListener(new SpinnerRefreshListener(this, formatSpinner));

            formatSpinner.setOnItemSelectedListener(new BizAccountingSpinnerListener2(this));

            // bits 0x60 of the first flag hold the format type, bit 0x80 of the second the check symbol mode
            if (((printFlagsA & 0x60) == 0) && ((printFlagsB & 0x80) == 0))
            {
                // With no format type and no check mode set, a third flag of exactly 1 selects the
                // name-value option, and any other value selects none.
                if (printFlagsC == 1)
                {
                    radioButtonNameValue.setChecked(true);
                }
                else
                {
                    radioButtonNone.setChecked(true);
                }
            }
            else if (((printFlagsA & 0x60) == 0x40) && ((printFlagsB & 0x80) == 0))
            {
                // Example: printFlagsA of 0x49 has 0x40 in its type bits, so the number option is
                // checked. Its low five bits, 9, later select spinner position 1.
                radioButtonNumber.setChecked(true);

                formatSpinner.setVisibility(View.VISIBLE);
                ArrayAdapter adapter = new ArrayAdapter<>(activity,
                        android.R.layout.simple_spinner_item,
                        FieldFormatter.getNumberExamples());

                // Clearing the adapter first drops any list left from an earlier setup before the
                // new list is attached.
                formatSpinner.setAdapter(null);
                formatSpinner.setAdapter(adapter);
            }
            else if (((printFlagsA & 0x60) == 0x20) && ((printFlagsB & 0x80) == 0))
            {
                // Example: printFlagsA of 0x2C gives type bits 0x20, so the date labels are
                // loaded. Its low five bits, 12, later select position 4.
                radioButtonDate.setChecked(true);

                formatSpinner.setVisibility(View.VISIBLE);
                ArrayAdapter adapter = new ArrayAdapter<>(activity,
                        android.R.layout.simple_spinner_item,
                        FieldFormatter.buildDateFormatLabels(activity));

                formatSpinner.setAdapter(null);
                formatSpinner.setAdapter(adapter);
            }
            else if (((printFlagsA & 0x60) == 0x60) && ((printFlagsB & 0x80) == 0))
            {
                // Type bits 0x60 load the percent example list into the spinner.
                radioButtonRedact.setChecked(true);

                formatSpinner.setVisibility(View.VISIBLE);
                ArrayAdapter adapter = new ArrayAdapter<>(activity,
                        android.R.layout.simple_spinner_item,
                        FieldFormatter.getPercentExamples());

                formatSpinner.setAdapter(null);
                formatSpinner.setAdapter(adapter);
            }
            else if (((printFlagsB & 0x10) != 0) && ((printFlagsB & 0x80) != 0))
            {
                // The check symbol mode needs both bit 0x10 and bit 0x80 of the second flag. With
                // 0x80 set but 0x10 clear, no branch checks a button and the spinner keeps its
                // layout state.
                radioButtonCheckBox.setChecked(true);

                formatSpinner.setVisibility(View.VISIBLE);
                ArrayAdapter adapter = new ArrayAdapter<>(activity,
                        android.R.layout.simple_spinner_item,
                        FieldFormatter.buildCheckLabels(activity));

                formatSpinner.setAdapter(null);
                formatSpinner.setAdapter(adapter);
            }

            // Positions are applied after the adapter is attached, so they index the new list.
            // Codes outside the cases leave the spinner at its default position.
            if ((printFlagsB & 0x80) == 0)
            {
                int numType = (printFlagsA & 0x1f);
                switch (numType)
                {
                case 1:
                    formatSpinner.setSelection(0);
                    break;
                case 2:
                    formatSpinner.setSelection(1);
                    break;
                case 3:
                    formatSpinner.setSelection(2);
                    break;
                // Codes 8 to 10 and 18 to 20 fold onto the first three positions, codes 1 to 3 do
                // the same, and 11 to 17 map to positions 3 to 9.
                case 8:
                case 18:
                    formatSpinner.setSelection(0);
                    break;
                case 9:
                case 19:
                    formatSpinner.setSelection(1);
                    break;
                case 10:
                case 20:
                    formatSpinner.setSelection(2);
                    break;
                case 11:
                    formatSpinner.setSelection(3);
                    break;
                case 12:
                    formatSpinner.setSelection(4);
                    break;
                case 13:
                    formatSpinner.setSelection(5);
                    break;
                case 14:
                    formatSpinner.setSelection(6);
                    break;
                case 15:
                    formatSpinner.setSelection(7);
                    break;
                case 16:
                    formatSpinner.setSelection(8);
                    break;
                case 17:
                    formatSpinner.setSelection(9);
                    break;
                default:
                    break;
                }
            }
            else if ((printFlagsB & 0x10) != 0)
            {
                // Example: a second flag of 0x93 has bits 0x80 and 0x10 set and a low nibble of 3,
                // so position 2 is selected. Nibble values 1 to 9 map to positions 0 to 8.
                int numType = (printFlagsB & 0xf);
                switch (numType)
                {
                case 1:
                    formatSpinner.setSelection(0);
                    break;
                case 2:
                    formatSpinner.setSelection(1);
                    break;
                case 3:
                    formatSpinner.setSelection(2);
                    break;
                case 4:
                    formatSpinner.setSelection(3);
                    break;
                case 5:
                    formatSpinner.setSelection(4);
                    break;
                case 6:
                    formatSpinner.setSelection(5);
                    break;
                case 7:
                    formatSpinner.setSelection(6);
                    break;
                case 8:
                    formatSpinner.setSelection(7);
                    break;
                case 9:
                    formatSpinner.setSelection(8);
                    break;
                default:
                    break;
                }
            }

            AlertDialog.Builder params = alertDialogBuilder;
            params.setView(formatView);
            params.setCancelable(true);

            // Yes hands over to BizAccountingSaveListener and no to CancelDialogListener. Each is
            // given this activity, so it can read the flag fields the dialog's listeners changed.
            alertDialogBuilder.setPositiveButton(activity.getString(R.string.string_yes),
                    new BizAccountingSaveListener(this));

            alertDialogBuilder.setNegativeButton(activity.getString(R.string.string_no),
                    new CancelDialogListener(this));

            AlertDialog alertDialog = alertDialogBuilder.create();
            alertDialog.show();

            StringUtils.styleDialogButtons(alertDialog, -2, -1, -1, -1);
        }
    }

    /**
     * Opens a chooser for a message/rfc822 send addressed to AppConstants.supportEmail. When no
     * activity can handle it, a Snackbar with the no_email_client text appears instead, provided
     * contentView is set.
     */
    public void sendMail()
    {
        Intent email = new Intent(Intent.ACTION_SEND);
        email.setType("message/rfc822");
        email.putExtra(Intent.EXTRA_EMAIL, new String[] { AppConstants.supportEmail });

        try
        {
            startActivity(Intent.createChooser(email, activity.getString(R.string.send_mail)));
        }
        catch (ActivityNotFoundException ex)
        {
            String errStr = activity.getString(R.string.no_email_client);
            if (contentView != null)
            {
                Snackbar.make(contentView, errStr, 0).show();
            }
        }
    }

    //subscription
    public void showSubscriptionDialog()
    {
        // Lays out the plan choice dialog. The dialog's own buttons are hidden after show, and
        // each choice button gets a listener holding the dialog so it can close it.
        LayoutInflater li = LayoutInflater.from(activity);
        View subscriptionView = li.inflate(R.layout.dialog_subcription_options, null);

        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(activity);

        Button button1Month = (Button) subscriptionView.findViewById(R.id.button1Month);
        Button button3Month = (Button) subscriptionView.findViewById(R.id.button3Month);
        Button button12Month = (Button) subscriptionView.findViewById(R.id.button12Month);
        Button buttonVisit = (Button) subscriptionView.findViewById(R.id.buttonVisit);

        buttonVisit.setTextColor(Color.rgb(30, 247, 236));

        // On the Subscription plan the visit button is removed from the layout and takes no space.
        if (UsageLimits.currentPlan == UsageLimits.Plan.Subscription)
        {
            buttonVisit.setVisibility(View.GONE);
        }

        AlertDialog.Builder params = alertDialogBuilder;
        params.setView(subscriptionView);
        params.setCancelable(true);

        AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.show();

        alertDialog.getButton(DialogInterface.BUTTON_NEGATIVE).setVisibility(View.INVISIBLE);
        alertDialog.getButton(DialogInterface.BUTTON_POSITIVE).setVisibility(View.INVISIBLE);

        // Only the one-month, three-month and visit buttons receive listeners here.
        button1Month.setOnClickListener(new SubscriptionNavClickListener(this, alertDialog));
        button3Month.setOnClickListener(new GoToSubscriptionListener(this, alertDialog));
        buttonVisit.setOnClickListener(new WebsiteLinkListener(this, alertDialog));
    }

    /**
     * Builds the troubleshooting dialog with two checkboxes and four id fields. The chosen actions
     * only run in BizAccountingSaveListener2 when yes is pressed.
     */
    public void showTroubleShootDialog()
    {
        LayoutInflater li = LayoutInflater.from(activity);
        View troubleShootView = li.inflate(R.layout.trouble_shoot, null);

        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(activity);

        CheckBox chBoxCleanUp = (CheckBox) troubleShootView
                .findViewById(R.id.checkCleanUp);
        CheckBox chBoxId = (CheckBox) troubleShootView
                .findViewById(R.id.checkIDIncrement);

        TextView medicareIdStatus = (TextView) troubleShootView
                .findViewById(R.id.ServiceIDSet);
        TextView noteIdStatus = (TextView) troubleShootView
                .findViewById(R.id.ServiceReqIDSet);
        TextView serviceIdStatus = (TextView) troubleShootView
                .findViewById(R.id.InvoiceIDSet);
        TextView invoiceIdStatus = (TextView) troubleShootView
                .findViewById(R.id.EstimateIDSet);
        EditText medicareIdEdit = (EditText) troubleShootView
                .findViewById(R.id.editTextServiceID);
        EditText noteIdEdit = (EditText) troubleShootView
                .findViewById(R.id.editTextServiceReqID);
        EditText serviceIdEdit = (EditText) troubleShootView
                .findViewById(R.id.editTextInvoiceID);
        EditText invoiceIdEdit = (EditText) troubleShootView
                .findViewById(R.id.editTextEstimateID);

        // The five maximum ids are read from the database once, before the dialog appears, and
        // passed as plain values. The save listener therefore works with the state at the moment
        // the dialog opened.
        final int maxCustId = dbHelper.getMaxServiceId();
        final int maxNoteId = dbHelper.getMaxServiceRequestId();
        final int maxServId = dbHelper.getMaxInvoiceId();
        final int maxInvId = dbHelper.getMaxBillId();
        final int maxEstId = dbHelper.getPeerID();

        // Each checkbox listener is given the other checkbox and the same status labels and edit
        // fields, so checking one box can change the other's controls.
        chBoxCleanUp.setOnCheckedChangeListener(new AccountingCheckListener(this,
                chBoxId, medicareIdStatus, noteIdStatus, serviceIdStatus,
                invoiceIdStatus, medicareIdEdit, noteIdEdit,
                serviceIdEdit, invoiceIdEdit));

        chBoxId.setOnCheckedChangeListener(new IdIncrementCheckListener(this,
                chBoxCleanUp, medicareIdStatus, noteIdStatus,
                serviceIdStatus, invoiceIdStatus,
                medicareIdEdit, noteIdEdit, serviceIdEdit, invoiceIdEdit));

        AlertDialog.Builder params = alertDialogBuilder;
        params.setView(troubleShootView);
        params.setCancelable(true);

        alertDialogBuilder.setPositiveButton(
                activity.getString(R.string.string_yes),
                new BizAccountingSaveListener2(this,
                        chBoxCleanUp,
                        chBoxId,
                        medicareIdEdit,
                        maxEstId,
                        noteIdEdit,
                        serviceIdEdit,
                        invoiceIdEdit,
                        maxCustId,
                        maxNoteId,
                        maxServId,
                        maxInvId
                )
        );

        // No just hands over to BizDismissListener with this activity.
        alertDialogBuilder.setNegativeButton(
                activity.getString(R.string.string_no),
                new BizDismissListener(this)
        );
        AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.show();
        StringUtils.styleDialogButtons(alertDialog, -2, -1, -1, -1);
    }

    /**
     * Handles an image pick with request code 100. The first row of the _data column for the
     * returned URI gives the source path, and the file is copied into the VariantRes folder with
     * the copy's path kept in imagePath.
     */
    @Override
    @SuppressLint("NewApi")
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == RESULT_OK && requestCode == 100)
        {
            // managedQuery ties the cursor's lifetime to this activity. getColumnIndexOrThrow
            // throws when the provider returns no _data column, which ends this method.
            Cursor cursor = managedQuery(data.getData(), new String[]{ "_data" }, null, null, null);
            int column_index = cursor.getColumnIndexOrThrow("_data");
            cursor.moveToFirst();
            imagePath = cursor.getString(column_index);

            File srcFile = new File(imagePath);

            String destFolder;

            // Folder rule used throughout this class: from Android R on, smartfree sits under the
            // public Documents directory. Below R it sits at the external storage root while the
            // sMartVersion preference sNewAppFolder is 0, and under Documents otherwise.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R)
            {
                destFolder = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS) + File.separator + "smartfree" + File.separator + "VariantRes";
            }
            else
            {
                SharedPreferences pref = activity.getSharedPreferences("sMartVersion", 0);
                if (pref.getInt("sNewAppFolder", 0) == 0)
                {
                    destFolder = Environment.getExternalStorageDirectory() + File.separator + "smartfree" + File.separator + "VariantRes";
                }
                else
                {
                    destFolder = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS) + File.separator + "smartfree" + File.separator + "VariantRes";
                }
            }

            // imagePath is replaced by whatever path ColorUtils.copyImageToFolder returns, so a
            // later save stores the path of the copy rather than the original.
            imagePath = ColorUtils.copyImageToFolder(imagePath, destFolder, srcFile.getName(), 800, 805);
        }
    }

    /**
     * Runs once per instance: it sets the locale, picks this instance's index, binds every view,
     * installs all listeners and starts the folder task. The records themselves are loaded later
     * by onResume through reloadVariants.
     */
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Loop index for the device id check at the end of this method.
        int deviceIndex = 0;
        // With readAgain set to false, the XML defaults are written only if they have not been
        // applied before.
        PreferenceManager.setDefaultValues(this, R.xml.preferences, false);

        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(this);
        String listPref = sharedPref.getString("listPref", "en");

        // Language codes accepted from the listPref preference; any other value falls back to
        // English.
        String[] languages = {"ar", "bn", "da", "de", "en", "es", "fa", "fr", "iw", "hi", "in", "it", "ja", "ko", "nl", "nn", "pl", "pt", "ru", "sv", "tr", "zh", "ur"};

        int lang = 0;
        for (lang = 0; lang < languages.length; lang++)
        {
            if (listPref.trim().equals(languages[lang]))
            {
                listPref = listPref.trim();
                break;
            }
        }
        // The loop leaves lang equal to the array length only when nothing matched. Example: " de
        // " trims to "de", matches at index 3 and is kept, while "xx" runs lang up to 23 and
        // becomes "en".
        if (lang == languages.length)
        {
            listPref = "en";
        }
        Configuration config = new Configuration();
        config.locale = new Locale(listPref);
        // The configuration is replaced before setContentView, so the layout and the strings read
        // below use the chosen language.
        getResources().updateConfiguration(config, null);

        // A restart requested by reloadVariants leaves its index in noSelection, which is taken
        // once and reset to -1. A fresh start instead takes the next selectedIndex and advances
        // it.
        if (AppConstants.noSelection != -1)
        {
            activityIndex = AppConstants.noSelection;
            AppConstants.noSelection = -1;
        }
        else
        {
            activityIndex = AppConstants.selectedIndex;
            AppConstants.selectedIndex++;
        }

        setContentView(R.layout.activity_business_accounting);
        // Must be set before any listener below can run, since they all build dialogs, adapters
        // and strings from it.
        activity = this;

        contentView = findViewById(android.R.id.content);

        setTitle("");

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        // Called from Android N on, before this screen shares any file URI.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
        {
            ColorUtils.disableFileUriExposure();
        }

        // Animates the status bar from its current colour to coolestRealTransRed1; the status bar
        // colour property exists only from Lollipop on.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
        {
            int fromColor = getWindow().getStatusBarColor();
            int toColor = androidx.core.content.ContextCompat.getColor(activity, R.color.coolestRealTransRed1);
            ObjectAnimator.ofArgb(getWindow(), "statusBarColor", new int[]{fromColor, toColor}).start();
        }

        searchListView = (ListView) findViewById(R.id.listViewSearch);

        drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        // Drawer toggle whose close callback runs the queued drawer action. Any new screen or
        // dialog therefore starts only after the drawer has fully closed.
        androidx.appcompat.app.ActionBarDrawerToggle toggle = new androidx.appcompat.app.ActionBarDrawerToggle(this, drawerLayout, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close)
        {
            @Override
            public void onDrawerOpened(View view)
            {
                super.onDrawerOpened(view);
            }

            // runs the action chosen in the navigation drawer and clears its pending bit
            @Override
            public void onDrawerClosed(View drawerView)
            {
                super.onDrawerClosed(drawerView);

                // Only one action runs per close, in the order 4, 2, 0x10, 0x20, then bit 1 or the
                // remaining bits. Example: with 0x24 pending, preferences open and 0x20 stays set
                // until the next close.
                int action = pendingMenuAction;

                if ((action & 4) != 0)
                {
                    Intent i = new Intent(activity, WeBillPreferencesActivity.class);
                    startActivity(i);

                    // Each branch clears only its own bit, so other requests stay pending.
                    pendingMenuAction = pendingMenuAction & ~4;
                }
                else if ((action & 2) != 0)
                {
                    Intent i = new Intent(activity, ProfileActivity.class);
                    startActivity(i);

                    pendingMenuAction = pendingMenuAction & ~2;
                }
                else if ((action & 0x10) != 0)
                {
                    showTroubleShootDialog();
                    pendingMenuAction = pendingMenuAction & ~0x10;
                }
                else if ((action & 0x20) != 0)
                {
                    sendMail();
                    pendingMenuAction = pendingMenuAction & ~0x20;
                }
                else if ((action & 1) == 0)
                {
                    // Bits 0x40 to 0x400 are handled only while bit 1 is clear; with bit 1 set,
                    // the store branch below runs first.
                    if ((action & 0x40) != 0)
                    {
                        Intent i = new Intent(activity, FAQActivity.class);
                        startActivity(i);

                        pendingMenuAction = pendingMenuAction & ~0x40;
                    }
                    else if ((action & 0x80) != 0)
                    {
                        showDownloadDialog();
                        pendingMenuAction = pendingMenuAction & ~0x80;
                    }
                    else if ((action & 0x100) != 0)
                    {
                        showSubscriptionDialog();
                        pendingMenuAction = pendingMenuAction & ~0x100;
                    }
                    else if ((action & 0x200) != 0)
                    {
                        // The privacy and site actions open fixed web addresses in whichever app
                        // handles ACTION_VIEW.
                        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://vendor.example/privacy-policy")));
                        pendingMenuAction = pendingMenuAction & ~0x200;
                    }
                    else if ((action & 0x400) != 0)
                    {
                        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://vendor.example/")));
                        pendingMenuAction = pendingMenuAction & ~0x400;
                    }
                }
                else
                {
                    // Tries the store app URI first and, when no activity accepts it, opens the
                    // store web page for the same package id.
                    final String appPackageName = "com.example.ledger";

                    Uri uri = Uri.parse("market://details?id=" + appPackageName);
                    Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
                    goToMarket.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY |
                            Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET |
                            Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
                    try
                    {
                        startActivity(goToMarket);
                    }
                    catch (ActivityNotFoundException e)
                    {
                        startActivity(new Intent(Intent.ACTION_VIEW,
                                Uri.parse("http://play.google.com/store/apps/details?id=" + appPackageName)));
                    }

                    pendingMenuAction = pendingMenuAction & ~1;
                }
            }
        };

        drawerLayout.setDrawerListener(toggle);
        // syncState lines the toggle icon up with the drawer's current open or closed state.
        toggle.syncState();

        NavigationView navigationView = (NavigationView) findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);

        sensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);

        RelativeLayout mainLayout = (RelativeLayout) findViewById(R.id.content_business_accounting);
        variantListView = (ListView) findViewById(R.id.listViewCust);

        // The database helper comes from SingletonHolder, so this screen and every other caller of
        // it share one instance.
        dbHelper = SingletonHolder.getInstance();

        // The search store is created once and kept in AppConstants. CacheRefreshTask clears and
        // refills it after every reload.
        if (AppConstants.currentSettings == null)
        {
            AppConstants.currentSettings = new DictionaryStore(this, dbHelper);
        }

        AlertDialog.Builder builder1 = new AlertDialog.Builder(activity);

        // Builders are kept as fields and reused. Each show call creates a new dialog from the
        // builder's current title, message and buttons.
        sensorDialog = new AlertDialog.Builder(activity);

        builder1 = new AlertDialog.Builder(activity);

        // The delete builder's buttons are set further down, after the delete click listener is
        // installed but before any click can show the dialog.
        deleteDialog = new AlertDialog.Builder(activity);
        deleteDialog.setTitle(getString(R.string.delete_variant1));

        saveDialog = new AlertDialog.Builder(activity);
        insightDialog = new AlertDialog.Builder(activity);
        formatDialog = new AlertDialog.Builder(activity);

        // Swipes up or down on the main layout close whichever popup is open. When none is open
        // they snapshot and clear the form instead, while left, right and touch-down do nothing.
        mainLayout.setOnTouchListener(new CanvasTouchListener(this, false, null)
        {
            @Override
            public void onSwipeUp()
            {
                if ((variantListView.getVisibility() == View.VISIBLE) || (searchListView.getVisibility() == View.VISIBLE))
                {
                    if (variantListView.getVisibility() == View.VISIBLE)
                    {
                        hideVariantList();
                    }

                    if (searchListView.getVisibility() == View.VISIBLE)
                    {
                        hideSearchList();
                    }
                }
                else
                {
                    saveStateAndClear();
                }
            }

            @Override
            public void onSwipeDown()
            {
                if ((variantListView.getVisibility() == View.VISIBLE) || (searchListView.getVisibility() == View.VISIBLE))
                {
                    if (variantListView.getVisibility() == View.VISIBLE)
                    {
                        hideVariantList();
                    }

                    if (searchListView.getVisibility() == View.VISIBLE)
                    {
                        hideSearchList();
                    }
                }
                else
                {
                    saveStateAndClear();
                }
            }

            @Override
            public void onSwipeRight()
            {
            }

            @Override
            public void onSwipeLeft()
            {
            }

            @Override
            public void onTouchDown(MotionEvent event)
            {
            }
        });

        Button variantNameButton = (Button) findViewById(R.id.buttonVariantName);
        Button variantIdButton = (Button) findViewById(R.id.buttonVariantID);
        Button variantIdBizButton = (Button) findViewById(R.id.buttonVariantIDBiz);
        ImageButton calInfoButton = (ImageButton) findViewById(R.id.buttonCalInfoBiz);
        Button clearButton = (Button) findViewById(R.id.buttonClear);
        Button decimalButton = (Button) findViewById(R.id.buttonDecimalPl);
        ImageButton formatInfoButton = (ImageButton) findViewById(R.id.buttonFormatInfo);
        roundoffCheckBox = (CheckBox) findViewById(R.id.checkRoundoff);

        formatButton = (Button) findViewById(R.id.format);

        // Info button that shows the decimal_place_message_1 text through the reused sensorDialog
        // builder, with black text and title.
        decimalButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                String temp1 = activity.getString(R.string.decimal_place_message_1);

                sensorDialog.setMessage(StringUtils.wrapFontColor("<font color='#000000'>", temp1, "</font>"));

                AlertDialog alertDialog = sensorDialog.show();

                StringUtils.getDialogButton(alertDialog, -2, Color.BLACK, Color.WHITE, Color.BLACK)
                        .setBackgroundDrawableResource(R.color.transparentWhite);

                alertDialog.getWindow().setTitleColor(Color.BLACK);
            }
        });

        // Stays disabled until a record is selected, created or updated, because the format dialog
        // works only on selectedVariant.
        formatButton.setEnabled(false);

        formatButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                showPrintFormatDialog();
            }
        });

        formatInfoButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                variantListView.setVisibility(View.INVISIBLE);
                hideSearchList();

                String temp1 = activity.getString(R.string.new2_hilight_desc);
                String temp2 = activity.getString(R.string.new2_format_info);
                String temp3 = activity.getString(R.string.new2_latest_print_format_msg);

                Spanned smallSpanM = Html.fromHtml("<font color='#000000'>" + temp1 + "<br><br>" + temp2 + "<br><br>"
                        + temp3 + "<br><br></font>");

                formatDialog.setMessage(smallSpanM);

                AlertDialog alertDialog = formatDialog.show();

                StringUtils.getDialogButton(alertDialog, -2, Color.BLACK, Color.WHITE, Color.BLACK)
                        .setBackgroundDrawableResource(R.color.transparentWhite);

                alertDialog.getWindow().setTitleColor(Color.BLACK);
            }
        });

        // Same as a swipe with no popup open: the form is snapshotted if it has content and then
        // cleared.
        clearButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                saveStateAndClear();
            }
        });

        // The range label and spinner are shown only while calculation type 5 is selected.
        rangeLabel = (TextView) findViewById(R.id.listRange);
        rangeSpinner = (Spinner) findViewById(R.id.spinnerFrom);
        String[] rangeArray = getResources().getStringArray(R.array.list_range);

        ArrayAdapter<String> rangeArrayAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, rangeArray);
        rangeSpinner.setAdapter(rangeArrayAdapter);

        // Keeps selectedRange in step with the range spinner on every selection.
        rangeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
        {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int pos, long id)
            {
                selectedRange = pos;
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0)
            {
            }
        });

        calcCheckBox = (CheckBox) findViewById(R.id.checkBoxBiz);

        // A touch on the toolbar closes both popups; returning false lets the toolbar still handle
        // the touch itself.
        toolbar.setOnTouchListener(new View.OnTouchListener()
        {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent)
            {
                hideVariantList();
                hideSearchList();
                return false;
            }
        });

        variantNameEdit = (EditText) findViewById(R.id.textViewVariantName);
        variantIdEdit = (EditText) findViewById(R.id.textVariantID);
        variantIdBizEdit = (EditText) findViewById(R.id.textVariantIDBiz);
        shortDescEdit = (EditText) findViewById(R.id.textViewShortDesc);

        saveButton = (Button) findViewById(R.id.buttonSave);
        deleteButton = (Button) findViewById(R.id.buttonDel);

        // On the Subscription1 plan saving is disabled here and again on every reload.
        if (UsageLimits.currentPlan == UsageLimits.Plan.Subscription1)
        {
            saveButton.setEnabled(false);
        }
        else
        {
            saveButton.setEnabled(true);
        }

        // A new screen starts in create mode with the red label colour and buttonState 1.
        saveButton.setTextColor(ColorStateList.valueOf(getResources().getColor(R.color.coolestRed1)));
        buttonState = 1;

        // Held final so the anonymous popup button listeners can pass it to ItemListAdapter2.
        final Resources resources = getResources();

        // Each edit field follows the same rule as the toolbar: touching it closes both popups
        // without consuming the touch.
        variantNameEdit.setOnTouchListener(new View.OnTouchListener()
        {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent)
            {
                hideVariantList();
                hideSearchList();
                return false;
            }
        });

        shortDescEdit.setOnTouchListener(new View.OnTouchListener()
        {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent)
            {
                hideVariantList();
                hideSearchList();
                return false;
            }
        });

        variantIdBizEdit.setOnTouchListener(new View.OnTouchListener()
        {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent)
            {
                hideVariantList();
                hideSearchList();
                return false;
            }
        });

        decimalSpinner = (Spinner) findViewById(R.id.spinnerDecimal);
        accTypeSpinner = (Spinner) findViewById(R.id.spinnerAccType);

        String[] decimalArray = getResources().getStringArray(R.array.decimal_place);

        ArrayAdapter<String> decimalArrayAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, decimalArray);
        decimalSpinner.setAdapter(decimalArrayAdapter);

        // Keeps decimalPosition in step with the spinner; the saves read the spinner directly.
        decimalSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
        {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int pos, long id)
            {
                decimalPosition = pos;
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0)
            {
            }
        });

        // The nine labels fill AppConstants.featureLabels in the order of the stored bizCalType
        // values 0 to 8. That shared array is then the calculation type spinner's data, so the
        // saved position is the stored code.
        AppConstants.featureLabels[0] = activity.getString(R.string.biz_total);
        AppConstants.featureLabels[1] = activity.getString(R.string.biz_average);
        AppConstants.featureLabels[2] = activity.getString(R.string.biz_count);
        AppConstants.featureLabels[3] = activity.getString(R.string.biz_highest);
        AppConstants.featureLabels[4] = activity.getString(R.string.biz_lowest);
        AppConstants.featureLabels[5] = activity.getString(R.string.biz_list);
        AppConstants.featureLabels[6] = activity.getString(R.string.biz_extra_median);
        AppConstants.featureLabels[7] = activity.getString(R.string.biz_extra_mean_dev);
        AppConstants.featureLabels[8] = activity.getString(R.string.biz_extra_std_dev);

        ArrayAdapter<String> accArrayAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, AppConstants.featureLabels);
        accTypeSpinner.setAdapter(accArrayAdapter);

        accTypeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
        {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int pos, long id)
            {
                accType = pos;

                // the range selection only applies to the list type
                if (pos == 5)
                {
                    rangeLabel.setVisibility(View.VISIBLE);
                    rangeSpinner.setVisibility(View.VISIBLE);
                }
                else
                {
                    rangeLabel.setVisibility(View.INVISIBLE);
                    rangeSpinner.setVisibility(View.INVISIBLE);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0)
            {
            }
        });

        // Info dialog for the calculation types; the record popup is hidden directly and the
        // search list through hideSearchList.
        calInfoButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                variantListView.setVisibility(View.INVISIBLE);
                hideSearchList();

                String temp1 = activity.getString(R.string.biz_info);
                String temp2 = activity.getString(R.string.new2_business_acc_info1);

                Spanned smallSpanM = StringUtils.wrapFontColorBr("<font color='#000000'>", temp1, "<br/>", temp2, "</font>");

                insightDialog.setMessage(smallSpanM);

                AlertDialog alertDialog = insightDialog.show();

                StringUtils.getDialogButton(alertDialog, -2, Color.BLACK, Color.WHITE, Color.BLACK)
                        .setBackgroundDrawableResource(R.color.transparentWhite);

                alertDialog.getWindow().setTitleColor(Color.BLACK);
            }
        });

        // Opens the parent picker over bizVariantArray. The current parent, or a blank
        // VariantRecord when none is set, goes to the adapter in a one-element array, and nothing
        // opens when there are no candidates.
        variantIdBizButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if (variantListView != null)
                {
                    VariantRecord[] parentArray = new VariantRecord[1];
                    parentArray[0] = new VariantRecord();
                    if (selectedParent != null)
                    {
                        parentArray[0] = selectedParent;
                    }

                    if (bizVariantArray != null)
                    {
                        listAdapter = new ItemListAdapter2(activity, bizVariantArray, parentArray, resources, 2);

                        variantListView.setAdapter(null);
                        variantListView.setAdapter(listAdapter);

                        // Sized after the adapter is set, because adjustListViewHeight measures
                        // that adapter's rows.
                        adjustListViewHeight(listAdapter, activity);

                        variantListView.setVisibility(View.VISIBLE);

                        // Records that positions in the popup now index bizVariantArray.
                        showingBizList = true;
                        showingVariantList = false;
                        showingGroupList = false;
                        listLocked = false;
                    }
                }
            }
        });

        // Name popup over variantArray, which reloadVariants sorts by display name; the current
        // record goes to the adapter as the one-element array.
        variantNameButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if (variantListView != null)
                {
                    VariantRecord[] parentArray = new VariantRecord[1];
                    parentArray[0] = new VariantRecord();
                    if (selectedVariant != null)
                    {
                        parentArray[0] = selectedVariant;
                    }

                    if (variantArray != null)
                    {
                        listAdapter = new ItemListAdapter2(activity, variantArray, parentArray, resources, 2);

                        variantListView.setAdapter(null);
                        variantListView.setAdapter(listAdapter);

                        adjustListViewHeight(listAdapter, activity);

                        variantListView.setVisibility(View.VISIBLE);

                        showingBizList = false;
                        showingVariantList = true;
                        showingGroupList = false;
                        listLocked = false;
                    }
                }
            }
        });

        // Id popup over variantArrayCopy, sorted by ascending id, built with adapter mode 1
        // instead of 2.
        variantIdButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if (variantListView != null)
                {
                    VariantRecord[] parentArray = new VariantRecord[1];
                    parentArray[0] = new VariantRecord();
                    if (selectedVariant != null)
                    {
                        parentArray[0] = selectedVariant;
                    }

                    if (variantArrayCopy != null)
                    {
                        listAdapter = new ItemListAdapter2(activity, variantArrayCopy, parentArray, resources, 1);

                        variantListView.setAdapter(null);
                        variantListView.setAdapter(listAdapter);

                        adjustListViewHeight(listAdapter, activity);

                        variantListView.setVisibility(View.VISIBLE);

                        showingBizList = false;
                        showingVariantList = false;
                        showingGroupList = true;
                        listLocked = false;
                    }
                }
            }
        });

        // Save runs one of three paths: create when no record is selected, update when the
        // selected record has bizInsight 1, and an error dialog otherwise. Both write paths need a
        // name that is not empty, not "0" and not rejected by StringUtils.isInvalidText, plus a
        // chosen parent.
        saveButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                hideVariantList();
                hideSearchList();

                // Create path: a valid name, no record selected and a parent chosen.
                if ((variantNameEdit != null)
                        && !(StringUtils.textEquals(variantNameEdit, "0"))
                        && !(StringUtils.textEquals(variantNameEdit, ""))
                        && !(StringUtils.isInvalidText(variantNameEdit))
                        && (selectedVariant == null) && (selectedParent != null))
                {
                    VariantRecord newVariant = new VariantRecord();

                    // Names are stored trimmed and upper-cased, so "  sales " becomes "SALES".
                    newVariant.name = variantNameEdit.getText().toString()
                            .trim().toUpperCase();
                    newVariant.shortDesc = StringUtils.getTrimmedText(shortDescEdit);
                    // application 0 together with bizInsight 1 marks the row as one this screen
                    // lists and is allowed to delete.
                    newVariant.application = 0;

                    newVariant.bizInsight = 1;
                    newVariant.calculation = 0;

                    if (calcCheckBox.isChecked())
                    {
                        newVariant.bizCalculation = 1;
                    }
                    else
                    {
                        newVariant.bizCalculation = 0;
                    }

                    if (roundoffCheckBox.isChecked())
                    {
                        // Bit 0x80 of formatRoundOff carries the round-off checkbox; the other
                        // bits keep their value, here that of a new VariantRecord.
                        newVariant.formatRoundOff = (newVariant.formatRoundOff | 0x80);
                    }
                    else
                    {
                        newVariant.formatRoundOff = (newVariant.formatRoundOff & 0x7f);
                    }

                    if (selectedParent != null)
                    {
                        // A parent whose image field is 1 is refused. The error dialog is sized to
                        // three quarters of the screen width and a third of its height, and
                        // nothing is written.
                        if (selectedParent.image != 1)
                        {
                            newVariant.bizVariant = selectedParent.id;
                        }
                        else
                        {
                            saveDialog.setTitle(activity.getString(R.string.create_update_variant1));

                            String temp1 = activity.getString(R.string.new2_include_no_image);
                            saveDialog.setMessage(StringUtils.wrapFontColor("<font color='#FF0000'>", temp1, "</font>"));

                            AlertDialog alertDialog = saveDialog.show();

                            DisplayMetrics displaymetrics = StringUtils.prepareDialogMetrics(
                                    StringUtils.getDialogButton(alertDialog, -2, Color.BLACK, Color.WHITE, Color.BLACK),
                                    R.color.transparentWhite, alertDialog, Color.BLACK);
                            getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);

                            int width = displaymetrics.widthPixels;
                            int height = displaymetrics.heightPixels;

                            WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
                            StringUtils.copyWindowAttributes(alertDialog, lp);
                            lp.width = (int) (width * 0.75f);
                            lp.height = (int) (height * 0.33f);
                            alertDialog.getWindow().setAttributes(lp);

                            return;
                        }
                    }

                    // Example: spinner position 0 stores 10, position 1 stores 0 and position 4
                    // stores 3.
                    int decimalNo = decimalSpinner.getSelectedItemPosition();
                    if (decimalNo == 0)
                    {
                        decimalNo = 10;
                    }
                    else
                    {
                        decimalNo = decimalNo - 1;
                    }

                    newVariant.decimalPlace = decimalNo;

                    if (roundoffCheckBox.isChecked())
                    {
                        newVariant.formatRoundOff = (newVariant.formatRoundOff | 0x80);
                    }
                    else
                    {
                        newVariant.formatRoundOff = (newVariant.formatRoundOff & 0x7f);
                    }

                    // Calculation type and range are stored as raw spinner positions, so the
                    // spinners' item order must match the stored codes.
                    newVariant.bizCalType = accTypeSpinner.getSelectedItemPosition();
                    newVariant.bizListSize = rangeSpinner.getSelectedItemPosition();

                    BillingDatabaseHelper helper = dbHelper;
                    SQLiteDatabase db = helper.getWritableDatabase();

                    // The next id comes from the helper's counter; when it returns 0, result
                    // becomes 0 and the save ends without any message.
                    int newUniqueId = helper.getMaxVariantId();

                    int noOfRecords = helper.countUnappliedVariants(db);

                    int bizNoOfRecords = helper.countBizInsightVariants(db);

                    long result;

                    // On the Default plan the save is refused with result -1 once
                    // countUnappliedVariants reports 29 or more, or countBizInsightVariants
                    // reports 8 or more. Since bizInsight is always 1 on this path, 8 existing
                    // insight rows are enough to refuse.
                    if (UsageLimits.currentPlan == UsageLimits.Plan.Default
                            && (noOfRecords >= 29
                            || (bizNoOfRecords >= 8 && newVariant.bizInsight == 1)))
                    {
                        result = -1;
                    }
                    else if (newUniqueId != 0)
                    {
                        try
                        {
                            ContentValues newRecord = new ContentValues();
                            newRecord.put("VariantID", Integer.valueOf(newUniqueId));
                            newRecord.put("VariantResID", Long.valueOf(newVariant.resId));
                            newRecord.put("VariantName", newVariant.name);
                            newRecord.put("VarApplication", Integer.valueOf(0));
                            newRecord.put("VarImagePathDefVal", newVariant.imagePath);
                            newRecord.put("VarTextDefVal", newVariant.text);
                            newRecord.put("VarImage", Long.valueOf(newVariant.image));
                            newRecord.put("VarCalculation", Long.valueOf(newVariant.calculation));
                            newRecord.put("VarCalEquation", newVariant.calEquation);
                            newRecord.put("VarStmtCombination", newVariant.stmtCombination);
                            newRecord.put("VarDeciPlace", Long.valueOf(newVariant.decimalPlace));
                            newRecord.put("VarProductGroup", Long.valueOf(newVariant.productGroup));
                            newRecord.put("VarBizInsight", Long.valueOf(newVariant.bizInsight));
                            newRecord.put("VarBizCalculation", Long.valueOf(newVariant.bizCalculation));
                            newRecord.put("VarBizCalType", Long.valueOf(newVariant.bizCalType));
                            newRecord.put("VarBizVariant", Long.valueOf(newVariant.bizVariant));
                            newRecord.put("VarBizListSize", Long.valueOf(newVariant.bizListSize));
                            newRecord.put("VarFormtRoundOff", Integer.valueOf(newVariant.formatRoundOff));
                            newRecord.put("VarFormtRoundOff1", Integer.valueOf(newVariant.formatRoundOff1));
                            newRecord.put("VarFunction", Integer.valueOf(newVariant.function));
                            newRecord.put("VarFormtRoundOff2", Integer.valueOf(newVariant.formatRoundOff2));
                            newRecord.put("VarFlag", Integer.valueOf(newVariant.flag));
                            newRecord.put("VarShortDesc", newVariant.shortDesc);

                            // insert returns the new row id, or -1 when the row could not be
                            // written, so only a positive result advances the counter.
                            result = db.insert("VariantTbl", null, newRecord);

                            if (result > 0)
                            {
                                // The counter advances only once a row exists, and result then
                                // carries the variant id rather than the row id.
                                helper.updateMaxVariantId(newUniqueId);

                                result = newUniqueId;
                            }
                        }
                        catch (Exception e)
                        {
                            // Any exception while building or inserting the row ends the save with
                            // result 0 and no message.
                            result = 0;
                        }
                    }
                    else
                    {
                        result = 0;
                    }

                    // Only -1 gives feedback: a Snackbar whose text may span up to 12 lines, with
                    // an action handled by BizAccountingListener. A result of 0 returns quietly.
                    if (result <= 0)
                    {
                        if (result == -1)
                        {
                            String errStr1 = activity.getString(R.string.no_of_customer_valid);
                            String errStr2 = activity.getString(R.string.action_other_products);

                            if (contentView != null)
                            {
                                Snackbar snack = Snackbar.make(contentView, errStr1, 0);
                                ((TextView) snack.getView().findViewById(R.id.snackbar_text))
                                        .setMaxLines(12);
                                snack.setAction(errStr2, new BizAccountingListener(BizAccountingActivity.this));
                                snack.setActionTextColor(getResources().getColor(R.color.pure_yellow));
                                snack.show();
                            }
                        }

                        return;
                    }
                    // The record now holds the id the insert used, so the reload and later updates
                    // refer to the same row.
                    newVariant.id = result;

                    // Making the new record the selected one switches the next save to the update
                    // path.
                    selectedVariant = newVariant;

                    saveDialog.setTitle(activity.getString(R.string.createvariant1));

                    StringBuilder sb = new StringBuilder();
                    StringUtils.appendString(activity, R.string.new_variant_created1, sb, " - ");
                    String temp1 = sb.append(selectedVariant.name).toString();

                    saveDialog.setMessage(StringUtils.wrapFontColor("<font color='#000000'>", temp1, "</font>"));

                    AlertDialog alertDialog = saveDialog.show();

                    DisplayMetrics displaymetrics = StringUtils.prepareDialogMetrics(
                            StringUtils.getDialogButton(alertDialog, -2, Color.BLACK, Color.WHITE, Color.BLACK),
                            R.color.transparentWhite, alertDialog, Color.BLACK);
                    getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);

                    int width = displaymetrics.widthPixels;
                    int height = displaymetrics.heightPixels;

                    WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
                    StringUtils.copyWindowAttributes(alertDialog, lp);
                    lp.width = (int) (width * 0.75f);
                    lp.height = (int) (height * 0.33f);
                    alertDialog.getWindow().setAttributes(lp);

                    // The reload runs after the dialog is shown, so the popups and the spinner
                    // adapter include the new row.
                    reloadVariants();

                    saveButton.setText(activity.getString(R.string.update_and_save));
                    formatButton.setEnabled(true);
                    setSaveButtonUpdate();
                }
                else if ((variantNameEdit != null)
                        && !(StringUtils.textEquals(variantNameEdit, "0"))
                        && !(StringUtils.textEquals(variantNameEdit, ""))
                        && !(StringUtils.isInvalidText(variantNameEdit))
                        && (selectedVariant != null)
                        && (selectedVariant.bizInsight == 1)
                        && (selectedParent != null))
                {
                    // Update path: name and description come from the form, while the row id comes
                    // from selectedVariant.
                    String variantName = variantNameEdit.getText()
                            .toString().trim().toUpperCase();
                    String shortDesc = StringUtils.getTrimmedText(shortDescEdit);

                    long parentId = selectedVariant.id;

                    // The print format flags, function and flag values are written back exactly as
                    // the selected record holds them; only bit 0x80 is replaced by the checkbox.
                    int formattingFlag = selectedVariant.formatRoundOff;
                    int formattingFlag1 = selectedVariant.formatRoundOff1;
                    int formattingFlag2 = selectedVariant.formatRoundOff2;
                    int formattingFlag3 = selectedVariant.function;
                    int extraFlag = selectedVariant.flag;

                    int calcFlag = calcCheckBox.isChecked() ? 1 : 0;

                    if (roundoffCheckBox.isChecked())
                    {
                        formattingFlag = (formattingFlag | 0x80);
                    }
                    else
                    {
                        formattingFlag = (formattingFlag & 0x7f);
                    }

                    int decimalNo = decimalSpinner.getSelectedItemPosition();
                    if (decimalNo == 0)
                    {
                        decimalNo = 10;
                    }
                    else
                    {
                        decimalNo = decimalNo - 1;
                    }

                    long decimalPlaces = decimalNo;

                    if (roundoffCheckBox.isChecked())
                    {
                        formattingFlag = (formattingFlag | 0x80);
                    }
                    else
                    {
                        formattingFlag = (formattingFlag & 0x7f);
                    }

                    int accType1 = accTypeSpinner.getSelectedItemPosition();

                    long range = rangeSpinner.getSelectedItemPosition();

                    long parent;

                    if (selectedParent != null)
                    {
                        if (selectedParent.image != 1)
                        {
                            parent = selectedParent.id;
                        }
                        else
                        {
                            saveDialog.setTitle(activity.getString(R.string.create_update_variant1));

                            String temp1 = activity.getString(R.string.new2_include_no_image);
                            saveDialog.setMessage(StringUtils.wrapFontColor("<font color='#FF0000'>", temp1, "</font>"));

                            AlertDialog alertDialog = saveDialog.show();

                            DisplayMetrics displaymetrics = StringUtils.prepareDialogMetrics(
                                    StringUtils.getDialogButton(alertDialog, -2, Color.BLACK, Color.WHITE, Color.BLACK),
                                    R.color.transparentWhite, alertDialog, Color.BLACK);
                            getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);

                            int width = displaymetrics.widthPixels;
                            int height = displaymetrics.heightPixels;

                            WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
                            StringUtils.copyWindowAttributes(alertDialog, lp);
                            lp.width = (int) (width * 0.75f);
                            lp.height = (int) (height * 0.33f);
                            alertDialog.getWindow().setAttributes(lp);

                            return;
                        }
                    }
                    else
                    {
                        parent = 0;
                    }

                    SQLiteOpenHelper helper = dbHelper;

                    // The WHERE clause limits the statement to the selected record's id.
                    String subString = " WHERE VariantID=" + parentId;

                    // Text values pass through ColorUtils.escapeSql inside single quotes, while
                    // numbers are appended as they are. Example: UPDATE VariantTbl SET
                    // VariantName='SALES', VarBizCalculation=1, VarDeciPlace=2, and so on up to
                    // VarFlag=0, followed by WHERE VariantID=14.
                    String updateString = StringUtils.concat(StringUtils.newBuilder(" UPDATE VariantTbl SET VariantName='")
                            .append(ColorUtils.escapeSql(variantName)).append("', ")
                            .append("VarBizCalculation").append("=").append(calcFlag).append(", ")
                            .append("VarDeciPlace").append("=").append(decimalPlaces).append(", ")
                            .append("VarBizListSize").append("=").append(range).append(", ")
                            .append("VarBizCalType").append("=").append(accType1).append(", ")
                            .append("VarShortDesc").append("='").append(ColorUtils.escapeSql(shortDesc)).append("', ")
                            .append("VarBizVariant").append("=").append(parent).append(", ")
                            .append("VarFormtRoundOff").append("=").append(formattingFlag).append(", ")
                            .append("VarFormtRoundOff1").append("=").append(formattingFlag1).append(", ")
                            .append("VarFunction").append("=").append(formattingFlag3).append(", ")
                            .append("VarFormtRoundOff2").append("=").append(formattingFlag2).append(", ")
                            .append("VarFlag").append("=").append(extraFlag).append(" ").toString(), subString);

                    SQLiteDatabase db = helper.getWritableDatabase();

                    int result = 0;
                    try
                    {
                        // execSQL returns nothing, so success is recorded by reaching the next
                        // line. An SQLException leaves result at 0 and no dialog appears.
                        db.execSQL(updateString);

                        result = 1;
                    }
                    catch (SQLException e)
                    {
                    }

                    if (result == 1)
                    {
                        saveDialog.setTitle(activity.getString(R.string.update_variant1));

                        String temp1 = activity.getString(R.string.updated_variant1) + " " + variantName;

                        saveDialog.setMessage(StringUtils.wrapFontColor("<font color='#000000'>", temp1, "</font>"));

                        AlertDialog alertDialog = saveDialog.show();

                        DisplayMetrics displaymetrics = StringUtils.prepareDialogMetrics(
                                StringUtils.getDialogButton(alertDialog, -2, Color.BLACK, Color.WHITE, Color.BLACK),
                                R.color.transparentWhite, alertDialog, Color.BLACK);
                        getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);

                        int width = displaymetrics.widthPixels;
                        int height = displaymetrics.heightPixels;

                        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
                        StringUtils.copyWindowAttributes(alertDialog, lp);
                        lp.width = (int) (width * 0.75f);
                        lp.height = (int) (height * 0.33f);
                        alertDialog.getWindow().setAttributes(lp);

                        // Only a successful update reloads the lists and enables the format
                        // button.
                        reloadVariants();

                        formatButton.setEnabled(true);
                    }
                }
                else
                {
                    // Shown when neither write path applies, for example an empty name, no parent,
                    // or a selected record whose bizInsight is not 1.
                    saveDialog.setTitle(activity.getString(R.string.create_update_variant1));

                    String temp1 = activity.getString(R.string.new2_include_no_image);
                    saveDialog.setMessage(StringUtils.wrapFontColor("<font color='#FF0000'>", temp1, "</font>"));

                    AlertDialog alertDialog = saveDialog.show();

                    DisplayMetrics displaymetrics = StringUtils.prepareDialogMetrics(
                            StringUtils.getDialogButton(alertDialog, -2, Color.BLACK, Color.WHITE, Color.BLACK),
                            R.color.transparentWhite, alertDialog, Color.BLACK);
                    getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);

                    int width = displaymetrics.widthPixels;
                    int height = displaymetrics.heightPixels;

                    WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
                    StringUtils.copyWindowAttributes(alertDialog, lp);
                    lp.width = (int) (width * 0.75f);
                    lp.height = (int) (height * 0.33f);
                    alertDialog.getWindow().setAttributes(lp);
                }
            }
        });

        // Ignored while listLocked is set. With a record selected it asks to delete that record,
        // and with none it opens the bulk delete dialog with its checkbox.
        deleteButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if (listLocked == false)
                {
                    hideVariantList();
                    hideSearchList();

                    if (selectedVariant != null)
                    {
                        // Holds application, not a resource id. A non-zero value makes the message
                        // use the string resource at resId, and otherwise the record's stored
                        // name.
                        long resId = selectedVariant.application;

                        StringBuilder sb = new StringBuilder();
                        StringUtils.appendString(activity, R.string.want_to_delete_variant1, sb, " ");

                        String temp1 = StringUtils.appendAndFinish(sb,
                                resId != 0 ? activity.getString((int) selectedVariant.resId) : selectedVariant.name, "?");

                        deleteDialog.setMessage(StringUtils.wrapFontColor("<font color='#FF0000'>", temp1, "</font>"));

                        AlertDialog alertDialog = deleteDialog.show();

                        StringUtils.getDialogButton(alertDialog, -2, Color.BLACK, Color.WHITE, Color.BLACK)
                                .setBackgroundDrawableResource(R.color.transparentWhite);

                        DisplayMetrics displaymetrics = new DisplayMetrics();
                        getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);

                        int width = displaymetrics.widthPixels;
                        int height = displaymetrics.heightPixels;

                        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
                        StringUtils.copyWindowAttributes(alertDialog, lp);
                        lp.width = (int) (width * 0.75f);
                        lp.height = (int) (height * 0.33f);
                        alertDialog.getWindow().setAttributes(lp);
                    }
                    else
                    {
                        LayoutInflater li = LayoutInflater.from(activity);
                        View deleteView = li.inflate(R.layout.dialog_delete_products, null);

                        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(activity);
                        alertDialogBuilder.setView(deleteView);

                        CheckBox chBox = (CheckBox) deleteView.findViewById(R.id.radioButtonProdIdData);
                        chBox.setText(activity.getString(R.string.new2_biz_data_delete_diag2));

                        alertDialogBuilder.setCancelable(true);

                        // ClearBizVariantsListener gets the checkbox itself, so its state is read
                        // when yes is pressed rather than now.
                        alertDialogBuilder.setPositiveButton(
                                activity.getString(R.string.string_yes),
                                new ClearBizVariantsListener(BizAccountingActivity.this, chBox)
                        );

                        alertDialogBuilder.setNegativeButton(
                                activity.getString(R.string.string_no),
                                new BizAccountingCancelListener(BizAccountingActivity.this)
                        );

                        AlertDialog alertDialog = alertDialogBuilder.create();

                        alertDialog.show();

                        StringUtils.styleDialogButtons(alertDialog, -2, -1, -1, -1);
                    }
                }
            }
        });

        // Confirm handler for a single delete, reachable only from the dialog shown while
        // selectedVariant is set.
        deleteDialog.setPositiveButton(
                getString(R.string.string_yes),
                new DialogInterface.OnClickListener()
                {
                    @Override
                    public void onClick(DialogInterface dialog, int id)
                    {
                        // Deletes only rows with application 0 and bizInsight 1, the same rows
                        // this screen creates; the SQL below repeats the guard.
                        if (selectedVariant.application == 0 && selectedVariant.bizInsight == 1)
                        {
                            BillingDatabaseHelper helper = dbHelper;
                            long varId = selectedVariant.id;

                            SQLiteDatabase db = helper.getWritableDatabase();

                            // Ids of 0 or less skip the database, but the form is still cleared
                            // and the lists reloaded.
                            if (varId > 0)
                            {
                                // The delete, the name value cleanup and the counter change run in
                                // one transaction.
                                db.beginTransaction();

                                try
                                {
                                    // The counter is read before the row is removed, so the check
                                    // below compares against the value in effect when the row was
                                    // deleted.
                                    int maxVarId = helper.getMaxVariantIdFrom(db);

                                    db.execSQL("delete from VariantTbl WHERE VarApplication= 0 AND VariantID=" +
                                            varId + " AND VarBizInsight = 1 ");

                                    int deletedId = (int) varId;
                                    // Name values stored under this record id are removed together
                                    // with the row.
                                    helper.deleteNameValues(deletedId);

                                    // the last id was removed, so the counter steps back
                                    if (varId == maxVarId - 1)
                                    {
                                        // With a counter of 15 and a deleted id of 14, the counter
                                        // is set to 14.
                                        deletedId--;
                                        helper.incrementMaxVariantId(db, deletedId);
                                    }

                                    db.setTransactionSuccessful();
                                }
                                catch (Exception e)
                                {
                                    // The catch also marks the transaction successful, so any step
                                    // that finished before the exception is committed by
                                    // endTransaction.
                                    db.setTransactionSuccessful();
                                }
                                finally
                                {
                                    db.endTransaction();
                                }
                            }

                            // After a delete the form returns to create mode with no selection,
                            // and then the lists are rebuilt.
                            clearFields();

                            saveButton.setText(activity.getString(R.string.create_and_save));

                            setSaveButtonCreate();

                            reloadVariants();
                        }
                    }
                }
        );

        deleteDialog.setNegativeButton(
                getString(R.string.string_no),
                new DialogInterface.OnClickListener()
                {
                    @Override
                    public void onClick(DialogInterface dialog, int id)
                    {
                        dialog.cancel();
                    }
                }
        );

        // Clicks are ignored while listLocked is set. Otherwise both popups close and the position
        // is read from the array that the showing flags point to.
        variantListView.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> parent, final View view, int position, long id)
            {
                if (listLocked == false)
                {
                    hideVariantList();
                    hideSearchList();

                    // This local shadows the field, which is assigned explicitly through
                    // BizAccountingActivity.this below.
                    VariantRecord selectedVariant = null;

                    VariantRecord selectedBizVariant = null;

                    if (showingVariantList == true)
                    {
                        selectedVariant = variantArray[position];
                    }
                    else if (showingGroupList == true)
                    {
                        selectedVariant = variantArrayCopy[position];
                    }
                    else if (showingBizList == true)
                    {
                        selectedBizVariant = bizVariantArray[position];
                    }

                    // A record from the name or id popup fills the whole form and switches the
                    // save button to update mode.
                    if (selectedVariant != null)
                    {
                        saveButton.setText(activity.getString(R.string.update_and_save));

                        setSaveButtonUpdate();

                        BizAccountingActivity.this.selectedVariant = selectedVariant;

                        // Records with application set show the string resource at resId instead
                        // of their stored name.
                        if (selectedVariant.application != 0)
                        {
                            variantNameEdit.setText(activity.getString((int) selectedVariant.resId));
                        }
                        else
                        {
                            variantNameEdit.setText(selectedVariant.name);
                        }

                        variantIdEdit.setText(StringUtils.newBuilder("").append(selectedVariant.id).toString());

                        shortDescEdit.setText(StringUtils.newBuilder("").append(selectedVariant.shortDesc).toString());

                        long resId = selectedVariant.image;

                        // Reverse of the save mapping. Example: a stored 10 gives position 0, and
                        // a stored 3 gives position 4.
                        int decimalNo = (int) selectedVariant.decimalPlace;
                        if (decimalNo == 10)
                        {
                            decimalPosition = 0;
                        }
                        else
                        {
                            decimalPosition = decimalNo + 1;
                        }

                        decimalSpinner.setSelection(decimalPosition);

                        int accType1 = (int) selectedVariant.bizCalType;

                        accType = accType1;

                        accTypeSpinner.setSelection(accType);

                        // The stored list size and calculation type become spinner positions
                        // unchanged.
                        selectedRange = (int) selectedVariant.bizListSize;
                        rangeSpinner.setSelection(selectedRange);

                        if (selectedVariant.bizCalculation == 1)
                        {
                            calcCheckBox.setChecked(true);
                        }
                        else
                        {
                            calcCheckBox.setChecked(false);
                        }

                        // Bit 0x80 of formatRoundOff drives the round-off checkbox.
                        if ((selectedVariant.formatRoundOff & 0x80) == 0x00)
                        {
                            roundoffCheckBox.setChecked(false);
                        }
                        else
                        {
                            roundoffCheckBox.setChecked(true);
                        }

                        File file = new File(selectedVariant.imagePath);

                        imagePath = selectedVariant.imagePath;

                        long parentId = selectedVariant.bizVariant;

                        // A parent id of 0 means no parent and blanks the parent field. Otherwise
                        // the parent is loaded and its name shown, or the field is blanked when
                        // the lookup returns null.
                        if (parentId != 0)
                        {
                            List<VariantRecord> result = dbHelper.getVariantById((int) parentId);
                            if (result != null)
                            {
                                selectedParent = result.get(0);

                                variantIdBizEdit.setText(selectedParent.name);
                            }
                            else
                            {
                                variantIdBizEdit.setText("");
                            }
                        }
                        else
                        {
                            variantIdBizEdit.setText("");
                        }

                        formatButton.setEnabled(true);
                    }

                    // A click in the parent popup changes only selectedParent and its label, and
                    // the rest of the form stays as it is.
                    if (selectedBizVariant != null)
                    {
                        BizAccountingActivity.this.selectedParent = selectedBizVariant;

                        variantIdBizEdit.setText(selectedBizVariant.name);
                    }
                }
            }
        });

        // Opens the record behind a search hit. footer holds an index into AppConstants.RecordType
        // and subtitle the record id, as filled by the search handler in onCreateOptionsMenu.
        searchListView.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(final AdapterView<?> parent, final View view,
                    final int position, final long id)
            {
                Caption caption = (Caption) parent.getAdapter().getItem(position);

                hideVariantList();
                hideSearchList();

                // Hits of any other record type are ignored here.
                if (AppConstants.RecordType.values()[StringUtils.parseIndex(caption.footer)] == AppConstants.RecordType.Variant)
                {
                    List<VariantRecord> result = dbHelper.getVariantById(Integer.valueOf(caption.subtitle.trim()));

                    // The form is filled only when the id lookup returns exactly one record.
                    if ((result != null) && (result.size() == 1))
                    {
                        saveButton.setText(activity.getString(R.string.update_and_save));

                        setSaveButtonUpdate();

                        VariantRecord selectedVariant1 = result.get(0);
                        selectedVariant = selectedVariant1;

                        long parentId = selectedVariant.bizVariant;

                        if (parentId != 0)
                        {
                            List<VariantRecord> res = dbHelper.getVariantById((int) parentId);
                            if (res != null)
                            {
                                selectedParent = res.get(0);

                                variantIdBizEdit.setText(selectedParent.name);
                            }
                            else
                            {
                                variantIdBizEdit.setText("");
                            }
                        }
                        else
                        {
                            variantIdBizEdit.setText("");
                        }

                        if (selectedVariant.application != 0)
                        {
                            variantNameEdit.setText(activity.getString((int) selectedVariant.resId));
                        }
                        else
                        {
                            variantNameEdit.setText(selectedVariant.name);
                        }

                        variantIdEdit.setText(StringUtils.newBuilder("").append(selectedVariant.id).toString());

                        shortDescEdit.setText(StringUtils.newBuilder("").append(selectedVariant.shortDesc).toString());

                        long resId = selectedVariant.image;

                        int decimalNo = (int) selectedVariant.decimalPlace;
                        if (decimalNo == 10)
                        {
                            decimalPosition = 0;
                        }
                        else
                        {
                            decimalPosition = decimalNo + 1;
                        }

                        decimalSpinner.setSelection(decimalPosition);

                        int accType1 = (int) selectedVariant.bizCalType;

                        accType = accType1;

                        accTypeSpinner.setSelection(accType);

                        selectedRange = (int) selectedVariant.bizListSize;
                        rangeSpinner.setSelection(selectedRange);

                        if (selectedVariant.bizCalculation == 1)
                        {
                            calcCheckBox.setChecked(true);
                        }
                        else
                        {
                            calcCheckBox.setChecked(false);
                        }

                        if ((selectedVariant.formatRoundOff & 0x80) == 0x00)
                        {
                            roundoffCheckBox.setChecked(false);
                        }
                        else
                        {
                            roundoffCheckBox.setChecked(true);
                        }

                        File file = new File(selectedVariant.imagePath);

                        imagePath = selectedVariant.imagePath;

                        formatButton.setEnabled(true);
                    }
                }
            }
        });

        // Creates the storage folders in the background; a failure shows the folder dialog from
        // the task's onPostExecute.
        FolderCreateTask task = new FolderCreateTask();
        task.activity = activity;
        task.execute(new String[]{""});

        // devices listed here are treated as subscribed
        String android_id = Settings.Secure.getString(getContentResolver(), "android_id");
        String[] deviceIds = {"DEVICE_ID_1", "DEVICE_ID_2", "XXX", "XXX", "XXX", "XXX", "XXX", "XXX", "XXX", "XXX",
                "XXX", "XXX", "XXX", "XXX", "XXX", "XXX"};
        // Compares the device's Android id with each entry, ignoring case and surrounding spaces,
        // and a match sets the plan to Subscription and stops the loop. Null entries are skipped,
        // and an exception, such as one from a null Android id, is swallowed and also ends the
        // loop with the plan unchanged.
        while (deviceIndex < 16)
        {
            try
            {
                if (deviceIds[deviceIndex] == null || !android_id.toUpperCase().trim().equals(deviceIds[deviceIndex].toUpperCase().trim()))
                {
                    deviceIndex++;
                    continue;
                }
                UsageLimits.currentPlan = UsageLimits.Plan.Subscription;
            }
            catch (Exception e)
            {
            }
            break;
        }
    }

    /**
     * Shake handling. Nothing happens unless a popup is visible, the drawer is open, or a snapshot
     * is waiting to be restored.
     */
    @Override
    public void onSensorChanged(SensorEvent event)
    {
        boolean drawerState = drawerLayout.isDrawerOpen(8388611);

        boolean listVisib = ((variantListView.getVisibility() == View.VISIBLE)
                || (searchListView.getVisibility() == View.VISIBLE));

        if ((listVisib == true) || (drawerState == true) || (restoringState == true))
        {
            float x = event.values[0];
            float y = event.values[1];
            float z = event.values[2];

            // A movement counts when the summed axis values differ by more than 8 from the sum of
            // the last counted values. Example: last values 0, 0 and 9.8 against new values 6, 3
            // and 9.8 differ by 9, so the movement counts.
            if (Math.abs(x + y + z - lastX - lastY - lastZ) > 8.0F)
            {
                long startTime = System.currentTimeMillis();

                // The first counted movement opens a shake window at the current time.
                if (shakeStartTime == 0)
                {
                    shakeStartTime = startTime;
                    lastShakeTime = shakeStartTime;
                }

                // A movement 200 ms or more after the previous one skips to the reset below.
                // Example: movements at 1000 and 1150 ms reach count 2 after 150 ms and act, but a
                // second movement at 1300 ms resets everything instead.
                if (startTime - lastShakeTime < 200)
                {
                    lastShakeTime = startTime;

                    shakeCount = shakeCount + 1;

                    lastX = x;
                    lastY = y;
                    lastZ = z;

                    // a shake needs at least two movements within 400 ms
                    if ((shakeCount < 2) || ((startTime - shakeStartTime) >= 400))
                    {
                        return;
                    }

                    // With no popup and no drawer open, only restoringState can have let the event
                    // through, so the snapshot is put back.
                    if (!drawerState && !listVisib)
                    {
                        if (restoringState == true)
                        {
                            imagePath = savedImagePath;

                            if (!((imagePath.isEmpty()) || (imagePath.equals(""))))
                            {
                                File file = new File(imagePath);
                            }

                            // Reapplies the label colour matching the snapshot: 1 for create mode,
                            // 2 for update mode.
                            if (savedPendingAction == 1)
                            {
                                setSaveButtonCreate();
                            }
                            else if (savedPendingAction == 2)
                            {
                                setSaveButtonUpdate();
                            }

                            savedPendingAction = 0;

                            variantNameEdit.setText(savedName);

                            variantIdEdit.setText(savedVariantId);

                            shortDescEdit.setText(savedShortDesc);

                            variantIdBizEdit.setText(savedBizVariantName);

                            saveButton.setText(savedSaveText);

                            // The selected record and parent return as the same objects held
                            // before clearing, so the restored form saves to the same row.
                            selectedVariant = savedVariant;

                            selectedParent = savedParent;

                            decimalPosition = savedDecimalPosition;

                            decimalSpinner.setSelection(decimalPosition);

                            accType = savedAccType;

                            accTypeSpinner.setSelection(accType);

                            if (savedCalcChecked == true)
                            {
                                calcCheckBox.setChecked(true);
                            }
                            else
                            {
                                calcCheckBox.setChecked(false);
                            }

                            if (savedRoundoff == true)
                            {
                                roundoffCheckBox.setChecked(true);
                            }
                            else
                            {
                                roundoffCheckBox.setChecked(false);
                            }

                            if (savedSaveEnabled == true)
                            {
                                formatButton.setEnabled(true);
                            }
                            else
                            {
                                formatButton.setEnabled(false);
                            }

                            hideVariantList();
                            hideSearchList();

                            // Cleared so that a later shake with nothing open is ignored.
                            restoringState = false;
                        }
                    }
                    else
                    {
                        // With a popup or the drawer open, a shake only closes them and leaves any
                        // snapshot waiting.
                        if (drawerState == true)
                        {
                            drawerLayout.closeDrawer(8388611);
                        }

                        if (listVisib == true)
                        {
                            hideVariantList();
                            hideSearchList();
                        }
                    }
                }

                // Reached after a handled shake or after a late movement. The early return above
                // skips this reset and keeps the window open.
                shakeStartTime = 0;
                shakeCount = 0;
                lastShakeTime = 0;
                lastX = 0;
                lastY = 0;
                lastZ = 0;
            }
        }
    }

    /**
     * Rebuilds every list from VariantTbl and runs from onResume and after each save and delete.
     * If this screen's bit is set in AppConstants.currentIndex, it restarts the screen first.
     */
    public void reloadVariants()
    {
        // this screen was flagged for a restart: reopen it with the same index
        if (((1 << activityIndex) & AppConstants.currentIndex) != 0x00)
        {
            AppConstants.currentIndex = AppConstants.currentIndex ^ (1 << activityIndex);
            AppConstants.noSelection = activityIndex;

            // After finish and startActivity, the rest of this method still runs on the finishing
            // instance.
            Intent intent = getIntent();
            finish();
            startActivity(intent);
        }

        // Repeats the plan check from onCreate, so a plan change takes effect on the next reload.
        if (UsageLimits.currentPlan == UsageLimits.Plan.Subscription1)
        {
            saveButton.setEnabled(false);
        }
        else
        {
            saveButton.setEnabled(true);
        }

        // Every array is dropped first, so an empty or failed query leaves them null and the popup
        // buttons do nothing.
        variantArray = null;
        variantArrayCopy = null;
        bizVariantArray = null;
        rowItems = null;
        boolFlags = null;

        if (variantNameMap != null)
        {
            variantNameMap.clear();
        }

        if (dbHelper != null)
        {
            ArrayList<VariantRecord> bizInsightList = new ArrayList<VariantRecord>();
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            Cursor cursor = null;
            try
            {
                // Columns are read by position, so VariantTbl's column order must match these
                // indexes. Index 20 is not read, shortDesc comes from index 21, and any exception
                // keeps the rows added before it.
                cursor = db.rawQuery("SELECT * FROM VariantTbl WHERE VarBizInsight = 1", null);
                if (cursor != null && cursor.moveToFirst())
                {
                    do
                    {
                        VariantRecord record = new VariantRecord();
                        record.id = cursor.getInt(0);
                        record.resId = cursor.getInt(1);
                        record.name = cursor.getString(2);
                        record.application = cursor.getInt(3);
                        record.imagePath = cursor.getString(4);
                        record.text = cursor.getString(5);
                        record.image = cursor.getInt(6);
                        record.calculation = cursor.getInt(7);
                        record.calEquation = cursor.getString(8);
                        record.stmtCombination = cursor.getString(9);
                        record.decimalPlace = cursor.getInt(10);
                        record.productGroup = cursor.getInt(11);
                        record.productId = cursor.getInt(12);
                        record.valWay = cursor.getInt(13);
                        record.bizInsight = cursor.getInt(14);
                        record.bizCalculation = cursor.getInt(15);
                        record.bizCalType = cursor.getInt(16);
                        record.bizVariant = cursor.getInt(17);
                        record.bizListSize = cursor.getInt(18);
                        record.bizInsightStmt = cursor.getInt(19);
                        record.shortDesc = cursor.getString(21);
                        record.groupNumber = cursor.getInt(22);
                        record.formatRoundOff = cursor.getInt(23);
                        record.formatRoundOff1 = cursor.getInt(24);
                        record.function = cursor.getInt(25);
                        record.flag = cursor.getInt(26);
                        record.formatRoundOff2 = cursor.getInt(27);
                        bizInsightList.add(record);
                    }
                    while (cursor.moveToNext());
                }
            }
            catch (Exception e)
            {
            }
            finally
            {
                if (cursor != null)
                {
                    cursor.close();
                }
            }
            // An empty result becomes null, so the later steps test a single condition.
            variantList = bizInsightList.size() == 0 ? null : bizInsightList;

            ArrayList<VariantRecord> plainList = new ArrayList<VariantRecord>();
            SQLiteDatabase db1 = dbHelper.getWritableDatabase();
            try
            {
                // Parent candidates: rows with VarApplication 0 and VarBizInsight 0, read only up
                // to column 8.
                cursor = db1.rawQuery("SELECT * FROM VariantTbl WHERE VarApplication= 0 AND VarBizInsight= 0", null);
                if (cursor != null && cursor.moveToFirst())
                {
                    do
                    {
                        VariantRecord record = new VariantRecord();
                        record.id = cursor.getInt(0);
                        record.resId = cursor.getInt(1);
                        record.name = cursor.getString(2);
                        record.application = cursor.getInt(3);
                        record.imagePath = cursor.getString(4);
                        record.text = cursor.getString(5);
                        record.image = cursor.getInt(6);
                        record.calculation = cursor.getInt(7);
                        record.calEquation = cursor.getString(8);
                        plainList.add(record);
                    }
                    while (cursor.moveToNext());
                    cursor.close();
                }
            }
            catch (Exception e)
            {
            }
            bizVariantList = plainList.size() == 0 ? null : plainList;
        }

        if (variantList != null)
        {
            // boolFlags gets one slot more than there are records.
            rowItems = new Option[variantList.size()];
            boolFlags = new boolean[variantList.size() + 1];
        }

        if (bizVariantList != null)
        {
            bizVariantArray = bizVariantList.toArray(new VariantRecord[bizVariantList.size()]);
        }

        if (variantList != null)
        {
            // Two separate arrays over the same records, so sorting one by name and the other by
            // id leaves each order intact.
            variantArray = variantList.toArray(new VariantRecord[variantList.size()]);
            variantArrayCopy = variantList.toArray(new VariantRecord[variantList.size()]);

            int i = 0;
            for (i = 0; i < variantList.size(); i++)
            {
                rowItems[i] = new Option();
                // The record's application value, narrowed to int, becomes the option code.
                rowItems[i].code = (int) variantArray[i].application;
                rowItems[i].text = "0";
                boolFlags[i] = false;
                if (!(variantArray[i].calEquation.trim().isEmpty()) && !(variantArray[i].calEquation.trim().equals("")))
                {
                    // collect the variant ids referenced as @<number> in the equation
                    ArrayList<Integer> equationList = new ArrayList<Integer>();
                    // Example: "@12+@5" yields 12 and then 5. An @ followed by no digit adds
                    // nothing, and each search continues after the last @ found.
                    String equation = variantArray[i].calEquation;
                    int indexOfChar = equation.indexOf("@");
                    while (indexOfChar >= 0)
                    {
                        indexOfChar = indexOfChar + 1;
                        String num1 = "";
                        int pos = indexOfChar;
                        // Digits are gathered one at a time until a non-digit or the end of the
                        // string.
                        while ((pos < equation.length()) && (equation.charAt(pos) >= '0') && (equation.charAt(pos) <= '9'))
                        {
                            num1 = StringUtils.newBuilder(num1).append(equation.charAt(pos)).toString();
                            pos = pos + 1;
                        }
                        if (!(num1.trim().isEmpty()) && !(num1.trim().equals("")))
                        {
                            try
                            {
                                // parseInt can still fail on a digit run too long for an int, and
                                // that reference is then skipped.
                                equationList.add(Integer.valueOf(Integer.parseInt(num1)));
                            }
                            catch (Exception e)
                            {
                            }
                        }
                        indexOfChar = equation.indexOf("@", indexOfChar);
                    }
                    if (equationList.size() > 0)
                    {
                        // Records whose equation yields no usable reference add no entry.
                        variantIdGroups.put((int) variantArray[i].id, equationList);
                    }
                }
            }
            // After the loop i equals the record count, so this sets the extra last slot.
            boolFlags[i] = false;
        }

        if (variantArray != null)
        {
            // Sorts by display name: the string resource for records with application set, and the
            // stored name otherwise. String.compareTo is case-sensitive, so upper-case names sort
            // before lower-case ones.
            Arrays.sort(variantArray, new Comparator()
            {
                @Override
                public int compare(Object one, Object two)
                {
                    VariantRecord element1 = (VariantRecord) one;
                    VariantRecord element2 = (VariantRecord) two;

                    String x1;
                    String x2;

                    if (element1.application != 0)
                    {
                        x1 = activity.getString((int) element1.resId);
                    }
                    else
                    {
                        x1 = element1.name;
                    }

                    if (element2.application != 0)
                    {
                        x2 = activity.getString((int) element2.resId);
                    }
                    else
                    {
                        x2 = element2.name;
                    }

                    return x1.compareTo(x2);
                }
            });
        }

        if (variantList != null)
        {
            // One slot more than there are records, for the fixed first entry.
            variantItems = new Token[variantList.size() + 1];
        }

        if (variantList != null)
        {
            variantItems[0] = new Token();
            variantItems[0].value = "0";
            variantItems[0].kind = 0;
            int i = 1;

            for (i = 1; i < (variantList.size() + 1); i++)
            {
                variantItems[i] = new Token();
                VariantRecord item = variantList.get(i - 1);

                if (item.application != 0)
                {
                    // Values take the form name(id), for example "SALES(14)", and kind keeps the
                    // id so a spinner choice maps back to its record.
                    variantItems[i].value = getResources().getString((int) item.resId) + "(" + item.id + ")";

                    variantItems[i].kind = (int) item.id;

                    variantNameMap.put(variantItems[i].kind, getResources().getString((int) item.resId));
                }
                else
                {
                    variantItems[i].value = item.name + "(" + item.id + ")";

                    variantItems[i].kind = (int) item.id;

                    variantNameMap.put(variantItems[i].kind, item.name);
                }
            }
        }

        if (variantItems != null)
        {
            // Sorting from index 1 keeps slot 0 in place. Order follows the name(id) text, so
            // "SALES(14)" comes before "SALES(2)" because '1' sorts before '2'.
            Arrays.sort(variantItems, 1, variantItems.length, new Comparator()
            {
                @Override
                public int compare(Object one, Object two)
                {
                    Token element1 = (Token) one;
                    Token element2 = (Token) two;

                    String x1 = element1.value;
                    String x2 = element2.value;

                    return x1.compareTo(x2);
                }
            });
        }

        // The "0" entry stays in the first slot, out of the sort, and is relabeled.
        if (variantItems != null)
        {
            if (variantItems[0] != null)
            {
                // The label is variants_text1 three times, joined by " - ".
                variantItems[0].value = getString(R.string.variants_text1) + " - " +
                        getString(R.string.variants_text1) + " - " +
                        getString(R.string.variants_text1);
            }
        }

        if (variantArrayCopy != null)
        {
            // Ascending by id: comparing ids 7 and 3 returns 1, so the record with id 7 is placed
            // after the one with id 3.
            Arrays.sort(variantArrayCopy, new Comparator()
            {
                @Override
                public int compare(Object one, Object two)
                {
                    VariantRecord element1 = (VariantRecord) one;
                    VariantRecord element2 = (VariantRecord) two;

                    long x1 = element1.id;
                    long x2 = element2.id;

                    return x2 > x1 ? -1 : (x2 == x1 ? 0 : 1);
                }
            });
        }

        if (variantItems != null)
        {
            // Replaces the shared spinner adapter only when records exist; with none, the earlier
            // adapter stays in AppConstants.
            AppConstants.customerDialog = new OptionSpinnerAdapter(this, R.layout.spinner_item_rect_feature, variantItems);
        }

        // Each reload starts a new task that rebuilds the search entries.
        new CacheRefreshTask().execute(new String[]{""});
    }

    /**
     * Update mode: white label colour and buttonState 2.
     */
    public void setSaveButtonUpdate()
    {
        saveButton.setTextColor(ColorStateList.valueOf(Color.WHITE));
        buttonState = 2;
    }

    // remembers the current form so a shake can restore it, then clears it
    public void saveStateAndClear()
    {
        // Bit 1 marks a usable name, 2 a usable id and 4 a usable description. Example: only a
        // description gives 4, which still takes the snapshot, while three empty fields give 0 and
        // leave the form untouched.
        long filled;
        if (!StringUtils.textEquals(variantNameEdit, "") && !StringUtils.isInvalidText(variantNameEdit))
        {
            filled = 1L;
        }
        else
        {
            filled = 0L;
        }

        if (!StringUtils.textEquals(variantIdEdit, "") && !StringUtils.isInvalidText(variantIdEdit))
        {
            filled = filled | 2L;
        }

        if (!StringUtils.textEquals(shortDescEdit, "") && !StringUtils.isInvalidText(shortDescEdit))
        {
            filled = filled | 4L;
        }

        if (filled != 0L)
        {
            savedName = StringUtils.getTrimmedText(variantNameEdit);
            savedVariantId = StringUtils.getTrimmedText(variantIdEdit);
            savedShortDesc = StringUtils.getTrimmedText(shortDescEdit);
            savedSaveText = saveButton.getText().toString().trim();
            saveButton.getCurrentTextColor();
            savedImagePath = imagePath;
            savedBizVariantName = StringUtils.getTrimmedText(variantIdBizEdit);
            // buttonState is kept so the restore can reapply the matching label colour.
            savedPendingAction = buttonState;
            savedVariant = selectedVariant;
            savedParent = selectedParent;
            savedDecimalPosition = decimalPosition;
            savedAccType = accType;

            if (calcCheckBox.isChecked())
            {
                savedCalcChecked = true;
            }
            else
            {
                savedCalcChecked = false;
            }

            if (roundoffCheckBox.isChecked())
            {
                savedRoundoff = true;
            }
            else
            {
                savedRoundoff = false;
            }

            if (formatButton.isEnabled())
            {
                savedSaveEnabled = true;
            }
            else
            {
                savedSaveEnabled = false;
            }

            // restoringState is set only when a snapshot has just been taken, so a shake restores
            // only what this call stored.
            clearFields();
            restoringState = true;
            saveButton.setText(getString(R.string.create_and_save));
            setSaveButtonCreate();
        }

        // Popups close whether or not anything was saved.
        hideVariantList();
        hideSearchList();
    }

    /**
     * Empties the form and the selection. The spinners go to position 0, which stands for 10
     * decimal places and calculation type 0, while the range spinner and the save button text are
     * left alone.
     */
    public void clearFields()
    {
        variantNameEdit.setText("");
        variantIdEdit.setText("");
        variantIdBizEdit.setText("");
        shortDescEdit.setText("");
        imagePath = "";
        decimalSpinner.setSelection(0);
        accTypeSpinner.setSelection(0);
        calcCheckBox.setChecked(false);
        roundoffCheckBox.setChecked(false);
        formatButton.setEnabled(false);
        selectedVariant = null;
        selectedParent = null;
    }

    // sizes the popup list to its content, capped at 250
    public void adjustListViewHeight(BaseAdapter adapter, Context context)
    {
        int totalHeight = 0;
        // Heights are summed in pixels and measuring stops at the cap, 250 dp. At density 1, with
        // 60 px rows, five rows reach 300 and the list gets 250 dp. Three rows give 180, and the
        // list wraps its content.
        for (int i = 0; i < adapter.getCount(); i++)
        {
            // A null convertView makes the adapter build a new row for each position before it is
            // measured.
            View listItem = adapter.getView(i, null, variantListView);
            // measure(0, 0) passes unspecified specs, so each row reports its natural height.
            listItem.measure(0, 0);
            totalHeight += listItem.getMeasuredHeight();
            if (totalHeight >= ColorUtils.dpToPx(context, 250))
            {
                break;
            }
        }

        ViewGroup.LayoutParams params = variantListView.getLayoutParams();
        // Every popup gets the same fixed width of 220 dp.
        params.width = ColorUtils.dpToPx(context, 220);
        params.height = totalHeight < ColorUtils.dpToPx(context, 250) ? ViewGroup.LayoutParams.WRAP_CONTENT : ColorUtils.dpToPx(context, 250);
        variantListView.setLayoutParams(params);
    }

    /**
     * Also releases listLocked, so a hidden popup never leaves clicks blocked.
     */
    public void hideVariantList()
    {
        variantListView.setVisibility(View.INVISIBLE);
        listLocked = false;
    }

    public void hideSearchList()
    {
        searchListView.setVisibility(View.INVISIBLE);
    }

    /**
     * Closes the drawer and only records the choice; the work happens in onDrawerClosed once the
     * close finishes.
     */
    @Override
    public boolean onNavigationItemSelected(MenuItem item)
    {
        if (drawerLayout.isDrawerOpen(8388611))
        {
            drawerLayout.closeDrawer(8388611);
        }

        int itemId = item.getItemId();

        // Items map to bits as follows: admin 2, manage 4, trouble 0x10, contact 0x20, help 0x40,
        // visit site 0x80, products 0x100, privacy 0x200 and app update 0x400. Other items set
        // nothing.
        if (itemId == R.id.nav_admin)
        {
            pendingMenuAction = pendingMenuAction | 2;
        }
        else if (itemId == R.id.nav_manage)
        {
            pendingMenuAction = pendingMenuAction | 4;
        }
        else if (itemId == R.id.nav_contact)
        {
            pendingMenuAction = pendingMenuAction | 0x20;
        }
        else if (itemId == R.id.nav_help)
        {
            pendingMenuAction = pendingMenuAction | 0x40;
        }
        else if (itemId == R.id.nav_visit_site)
        {
            pendingMenuAction = pendingMenuAction | 0x80;
        }
        else if (itemId == R.id.nav_products)
        {
            pendingMenuAction = pendingMenuAction | 0x100;
        }
        else if (itemId == R.id.nav_privacy)
        {
            pendingMenuAction = pendingMenuAction | 0x200;
        }
        else if (itemId == R.id.nav_trouble)
        {
            pendingMenuAction = pendingMenuAction | 0x10;
        }
        else if (itemId == R.id.nav_app_update)
        {
            pendingMenuAction = pendingMenuAction | 0x400;
        }

        // Returning true marks the item as handled.
        return true;
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy)
    {
    }

    /**
     * Back closes the drawer when it is open, and otherwise finishes this screen.
     */
    @Override
    public void onBackPressed()
    {
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        if (drawer.isDrawerOpen(8388611))
        {
            drawer.closeDrawer(8388611);
        }
        else
        {
            finish();
        }
    }

    /**
     * Inflates the menu, attaches the search handler when the search view is found, and disables
     * the entry that would reopen this screen.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        getMenuInflater().inflate(R.menu.menu_product, menu);

        SearchView searchView = (SearchView) findViewById(R.id.search);
        if (searchView != null)
        {
            searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener()
            {
                @Override
                public boolean onQueryTextSubmit(String query)
                {
                    // Results of the previous query are dropped before the new search.
                    searchResults.clear();

                    DictionaryStore store = AppConstants.currentSettings;
                    if (store != null)
                    {
                        Cursor cursor = store.search(query, null);
                        if (cursor != null && cursor.moveToFirst())
                        {
                            int index = 0;
                            do
                            {
                                // Cursor column 1 is the shown word, 2 the record id and 3 the
                                // record type index, which the search list click reads back. The
                                // index counts hits from 0.
                                String word = cursor.getString(1);
                                Caption caption = new Caption(index, word);
                                caption.subtitle = cursor.getString(2);
                                caption.footer = cursor.getString(3);
                                searchResults.add(caption);
                                index++;
                            }
                            while (cursor.moveToNext());
                        }
                        if (cursor != null)
                        {
                            cursor.close();
                        }
                    }

                    ItemListAdapter adapter = new ItemListAdapter(BizAccountingActivity.this, searchResults);
                    // An empty result hides the list instead of showing an empty popup.
                    if (adapter.getCount() > 0)
                    {
                        searchListView.setAdapter(null);
                        searchListView.setAdapter(adapter);
                        searchListView.setVisibility(View.VISIBLE);
                        // bringToFront lifts the list above its sibling views.
                        searchListView.bringToFront();
                    }
                    else
                    {
                        searchListView.setAdapter(null);
                        searchListView.setVisibility(View.INVISIBLE);
                    }
                    return true;
                }

                @Override
                public boolean onQueryTextChange(String query)
                {
                    // Returning false leaves typing to the default behaviour; only a submitted
                    // query runs a search.
                    return false;
                }
            });
        }

        // Disabled because this screen is the one the entry would open.
        menu.findItem(R.id.InsightAcc).setEnabled(false);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        // Every menu choice first closes both popups.
        variantListView.setVisibility(View.INVISIBLE);
        hideSearchList();

        int itemId = item.getItemId();
        Intent intent;

        if (itemId == R.id.Invoice)
        {
            intent = new Intent(this, InvoiceActivity.class);
        }
        else if (itemId == R.id.EstimateBill)
        {
            // Two entries only show a notice and then fall through to the default handling.
            showToast(activity.getString(R.string.no_more_in_use));
            return super.onOptionsItemSelected(item);
        }
        else if (itemId == R.id.Service)
        {
            intent = new Intent(this, ServiceActivity.class);
        }
        else if (itemId == R.id.PaymentReceipt)
        {
            showToast(activity.getString(R.string.no_more_in_use));
            return super.onOptionsItemSelected(item);
        }
        else if (itemId == R.id.Intimate)
        {
            intent = new Intent(this, ContactActivity.class);
        }
        else if (itemId == R.id.NewCustomer)
        {
            intent = new Intent(this, NewCustomerActivity.class);
        }
        else if (itemId == R.id.Template)
        {
            intent = new Intent(activity, PreTemplateActivity.class);
        }
        else if (itemId == R.id.Note)
        {
            intent = new Intent(this, NoteActivity.class);
        }
        else if (itemId == R.id.Variants)
        {
            intent = new Intent(this, VariantActivity.class);
        }
        else if (itemId == R.id.Products)
        {
            intent = new Intent(this, ProductActivity.class);
        }
        else if (itemId == R.id.Databasket)
        {
            intent = new Intent(this, DataBasketActivity.class);
        }
        else if (itemId == R.id.Insight)
        {
            intent = new Intent(this, BusinessInsightActivity.class);
        }
        else if (itemId == R.id.InsightAcc)
        {
            intent = new Intent(this, BizAccountingActivity.class);
        }
        else if (itemId == R.id.Statement)
        {
            intent = new Intent(this, StatementActivity.class);
        }
        else if (itemId == R.id.search)
        {
            // The search entry starts the system search and reports the item as handled.
            onSearchRequested();
            return true;
        }
        else if (itemId == R.id.DeviceID)
        {
            showDeviceIdDialog();
            return true;
        }
        else
        {
            return super.onOptionsItemSelected(item);
        }

        // Every screen entry above ends in this one start call.
        startActivity(intent);
        return true;
    }

    /**
     * Unregistering stops shake callbacks while the screen is paused.
     */
    @Override
    public void onPause()
    {
        super.onPause();
        sensorManager.unregisterListener(this);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu)
    {
        return super.onPrepareOptionsMenu(menu);
    }

    /**
     * Reloads on every return to the screen, so records changed elsewhere appear in the popups.
     */
    @Override
    public void onResume()
    {
        super.onResume();
        sensorManager.registerListener(this, sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER), SensorManager.SENSOR_DELAY_UI);
        reloadVariants();
    }

    /**
     * Passes an extra bundle to startSearch and then returns the default handling's result as
     * well.
     */
    @Override
    public boolean onSearchRequested()
    {
        Bundle appData = new Bundle();
        appData.putString("hello", "world");
        startSearch(null, false, appData, false);
        return super.onSearchRequested();
    }

    /**
     * Closes both popups on any touch it receives; returning false lets the touched view still
     * handle the event.
     */
    @Override
    public boolean onTouch(View view, MotionEvent event)
    {
        if (variantListView != null)
        {
            hideVariantList();
        }
        if (searchListView != null)
        {
            hideSearchList();
        }
        return false;
    }

    /**
     * Ensures the smartfree folder and eight subfolders exist, throwing when any cannot be made.
     * It then places an empty .nomedia file in six of them: VariantRes, PayReceipt, Service,
     * Invoice, EstimatedBill and ShareOut.
     */
    @SuppressLint("NewApi")
    public void createAppFolders(Activity act) throws Exception
    {
        File baseFolder;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R)
        {
            baseFolder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS) + File.separator + "smartfree//");
        }
        else
        {
            SharedPreferences pref = act.getSharedPreferences("sMartVersion", 0);
            if (pref.getInt("sNewAppFolder", 0) == 0)
            {
                baseFolder = new File(Environment.getExternalStorageDirectory() + File.separator + "smartfree//");
            }
            else
            {
                baseFolder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS) + File.separator + "smartfree//");
            }
        }

        boolean baseFolderResult;
        if (!baseFolder.exists())
        {
            baseFolderResult = baseFolder.mkdir();
        }
        else
        {
            baseFolderResult = true;
        }

        // A plain file at the base path passes the exists check above, so this step deletes it and
        // makes the folder in its place.
        if (baseFolderResult && !(baseFolder.isDirectory()) && baseFolder.isFile())
        {
            // a plain file is in the way of the folder
            baseFolder.delete();
            baseFolderResult = baseFolder.mkdir();
        }

        // one bit per sub folder, cleared when that folder exists
        int successFlags;

        if (baseFolderResult)
        {
            File subFolder;

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R)
            {
                subFolder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS) + File.separator + "smartfree" + File.separator + "VariantRes//");
            }
            else
            {
                SharedPreferences pref = act.getSharedPreferences("sMartVersion", 0);
                if (pref.getInt("sNewAppFolder", 0) == 0)
                {
                    subFolder = new File(Environment.getExternalStorageDirectory() + File.separator + "smartfree" + File.separator + "VariantRes//");
                }
                else
                {
                    subFolder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS) + File.separator + "smartfree" + File.separator + "VariantRes//");
                }
            }

            // VariantRes sets the starting value: 0xFE on success, with bit 0 clear, or 0xFF on
            // failure.
            if (subFolder.exists() || subFolder.mkdir())
            {
                successFlags = 0xFE;
            }
            else
            {
                successFlags = 0xFF;
            }

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R)
            {
                subFolder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS) + File.separator + "smartfree" + File.separator + "PayReceipt//");
            }
            else
            {
                SharedPreferences pref = act.getSharedPreferences("sMartVersion", 0);
                if (pref.getInt("sNewAppFolder", 0) == 0)
                {
                    subFolder = new File(Environment.getExternalStorageDirectory() + File.separator + "smartfree" + File.separator + "PayReceipt//");
                }
                else
                {
                    subFolder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS) + File.separator + "smartfree" + File.separator + "PayReceipt//");
                }
            }

            if (subFolder.exists() || subFolder.mkdir())
            {
                // Each later folder clears its own bit when it exists. Example: with all present,
                // 0xFE loses bits 0x02 through 0x80 and ends at 0, while a Template folder that
                // cannot be made leaves 0x08 and the exception below is thrown.
                successFlags = successFlags ^ 0x02;
            }

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R)
            {
                subFolder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS) + File.separator + "smartfree" + File.separator + "Service//");
            }
            else
            {
                SharedPreferences pref = act.getSharedPreferences("sMartVersion", 0);
                if (pref.getInt("sNewAppFolder", 0) == 0)
                {
                    subFolder = new File(Environment.getExternalStorageDirectory() + File.separator + "smartfree" + File.separator + "Service//");
                }
                else
                {
                    subFolder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS) + File.separator + "smartfree" + File.separator + "Service//");
                }
            }

            if (subFolder.exists() || subFolder.mkdir())
            {
                successFlags = successFlags ^ 0x04;
            }

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R)
            {
                subFolder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS) + File.separator + "smartfree" + File.separator + "Template//");
            }
            else
            {
                SharedPreferences pref = act.getSharedPreferences("sMartVersion", 0);
                if (pref.getInt("sNewAppFolder", 0) == 0)
                {
                    subFolder = new File(Environment.getExternalStorageDirectory() + File.separator + "smartfree" + File.separator + "Template//");
                }
                else
                {
                    subFolder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS) + File.separator + "smartfree" + File.separator + "Template//");
                }
            }

            if (subFolder.exists() || subFolder.mkdir())
            {
                successFlags = successFlags ^ 0x08;
            }

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R)
            {
                subFolder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS) + File.separator + "smartfree" + File.separator + "Invoice//");
            }
            else
            {
                SharedPreferences pref = act.getSharedPreferences("sMartVersion", 0);
                if (pref.getInt("sNewAppFolder", 0) == 0)
                {
                    subFolder = new File(Environment.getExternalStorageDirectory() + File.separator + "smartfree" + File.separator + "Invoice//");
                }
                else
                {
                    subFolder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS) + File.separator + "smartfree" + File.separator + "Invoice//");
                }
            }

            if (subFolder.exists() || subFolder.mkdir())
            {
                successFlags = successFlags ^ 0x10;
            }

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R)
            {
                subFolder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS) + File.separator + "smartfree" + File.separator + "EstimatedBill//");
            }
            else
            {
                SharedPreferences pref = act.getSharedPreferences("sMartVersion", 0);
                if (pref.getInt("sNewAppFolder", 0) == 0)
                {
                    subFolder = new File(Environment.getExternalStorageDirectory() + File.separator + "smartfree" + File.separator + "EstimatedBill//");
                }
                else
                {
                    subFolder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS) + File.separator + "smartfree" + File.separator + "EstimatedBill//");
                }
            }

            if (subFolder.exists() || subFolder.mkdir())
            {
                successFlags = successFlags ^ 0x20;
            }

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R)
            {
                subFolder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS) + File.separator + "smartfree" + File.separator + "Tutorial//");
            }
            else
            {
                SharedPreferences pref = act.getSharedPreferences("sMartVersion", 0);
                if (pref.getInt("sNewAppFolder", 0) == 0)
                {
                    subFolder = new File(Environment.getExternalStorageDirectory() + File.separator + "smartfree" + File.separator + "Tutorial//");
                }
                else
                {
                    subFolder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS) + File.separator + "smartfree" + File.separator + "Tutorial//");
                }
            }

            if (subFolder.exists() || subFolder.mkdir())
            {
                successFlags = successFlags ^ 0x40;
            }

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R)
            {
                subFolder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS) + File.separator + "smartfree" + File.separator + "ShareOut//");
            }
            else
            {
                SharedPreferences pref = act.getSharedPreferences("sMartVersion", 0);
                if (pref.getInt("sNewAppFolder", 0) == 0)
                {
                    subFolder = new File(Environment.getExternalStorageDirectory() + File.separator + "smartfree" + File.separator + "ShareOut//");
                }
                else
                {
                    subFolder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS) + File.separator + "smartfree" + File.separator + "ShareOut//");
                }
            }

            if (subFolder.exists() || subFolder.mkdir())
            {
                successFlags = successFlags ^ 0x80;
            }
        }
        else
        {
            successFlags = 0xFF;
        }

        // An uncreated base folder, or any bit still set, ends in an exception carrying the
        // err_folderCreationFailed string.
        if (!baseFolderResult || (successFlags != 0))
        {
            throw new Exception(getString(R.string.err_folderCreationFailed));
        }

        //Create .nomedia file if not available
        try
        {
            // Any failure while writing the markers is swallowed and does not reach the caller.
            File subFolder;

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R)
            {
                subFolder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS) + File.separator + "smartfree" + File.separator + "VariantRes");
            }
            else
            {
                SharedPreferences pref = act.getSharedPreferences("sMartVersion", 0);
                if (pref.getInt("sNewAppFolder", 0) == 0)
                {
                    subFolder = new File(Environment.getExternalStorageDirectory() + File.separator + "smartfree" + File.separator + "VariantRes");
                }
                else
                {
                    subFolder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS) + File.separator + "smartfree" + File.separator + "VariantRes");
                }
            }

            // Each folder is made again if absent, and the marker is written only when the folder
            // now exists and has none.
            if (!subFolder.exists())
            {
                subFolder.mkdir();
            }

            if (subFolder.exists())
            {
                File file = new File(subFolder + File.separator + ".nomedia");

                if (!file.exists())
                {
                    // createNewFile makes the empty file; opening and closing a stream on it
                    // writes nothing more.
                    file.createNewFile();
                    FileOutputStream bos1 = new FileOutputStream(file);
                    bos1.flush();
                    bos1.close();
                }
            }

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R)
            {
                subFolder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS) + File.separator + "smartfree" + File.separator + "PayReceipt");
            }
            else
            {
                SharedPreferences pref = act.getSharedPreferences("sMartVersion", 0);
                if (pref.getInt("sNewAppFolder", 0) == 0)
                {
                    subFolder = new File(Environment.getExternalStorageDirectory() + File.separator + "smartfree" + File.separator + "PayReceipt");
                }
                else
                {
                    subFolder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS) + File.separator + "smartfree" + File.separator + "PayReceipt");
                }
            }

            if (!subFolder.exists())
            {
                subFolder.mkdir();
            }

            if (subFolder.exists())
            {
                File file = new File(subFolder + File.separator + ".nomedia");

                if (!file.exists())
                {
                    file.createNewFile();
                    FileOutputStream bos1 = new FileOutputStream(file);
                    bos1.flush();
                    bos1.close();
                }
            }

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R)
            {
                subFolder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS) + File.separator + "smartfree" + File.separator + "Service");
            }
            else
            {
                SharedPreferences pref = act.getSharedPreferences("sMartVersion", 0);
                if (pref.getInt("sNewAppFolder", 0) == 0)
                {
                    subFolder = new File(Environment.getExternalStorageDirectory() + File.separator + "smartfree" + File.separator + "Service");
                }
                else
                {
                    subFolder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS) + File.separator + "smartfree" + File.separator + "Service");
                }
            }

            if (!subFolder.exists())
            {
                subFolder.mkdir();
            }

            if (subFolder.exists())
            {
                File file = new File(subFolder + File.separator + ".nomedia");

                if (!file.exists())
                {
                    file.createNewFile();
                    FileOutputStream bos1 = new FileOutputStream(file);
                    bos1.flush();
                    bos1.close();
                }
            }

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R)
            {
                subFolder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS) + File.separator + "smartfree" + File.separator + "Invoice");
            }
            else
            {
                SharedPreferences pref = act.getSharedPreferences("sMartVersion", 0);
                if (pref.getInt("sNewAppFolder", 0) == 0)
                {
                    subFolder = new File(Environment.getExternalStorageDirectory() + File.separator + "smartfree" + File.separator + "Invoice");
                }
                else
                {
                    subFolder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS) + File.separator + "smartfree" + File.separator + "Invoice");
                }
            }

            if (!subFolder.exists())
            {
                subFolder.mkdir();
            }

            if (subFolder.exists())
            {
                File file = new File(subFolder + File.separator + ".nomedia");

                if (!file.exists())
                {
                    file.createNewFile();
                    FileOutputStream bos1 = new FileOutputStream(file);
                    bos1.flush();
                    bos1.close();
                }
            }

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R)
            {
                subFolder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS) + File.separator + "smartfree" + File.separator + "EstimatedBill");
            }
            else
            {
                SharedPreferences pref = act.getSharedPreferences("sMartVersion", 0);
                if (pref.getInt("sNewAppFolder", 0) == 0)
                {
                    subFolder = new File(Environment.getExternalStorageDirectory() + File.separator + "smartfree" + File.separator + "EstimatedBill");
                }
                else
                {
                    subFolder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS) + File.separator + "smartfree" + File.separator + "EstimatedBill");
                }
            }

            if (!subFolder.exists())
            {
                subFolder.mkdir();
            }

            if (subFolder.exists())
            {
                File file = new File(subFolder + File.separator + ".nomedia");

                if (!file.exists())
                {
                    file.createNewFile();
                    FileOutputStream bos1 = new FileOutputStream(file);
                    bos1.flush();
                    bos1.close();
                }
            }

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R)
            {
                subFolder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS) + File.separator + "smartfree" + File.separator + "ShareOut");
            }
            else
            {
                SharedPreferences pref = act.getSharedPreferences("sMartVersion", 0);
                if (pref.getInt("sNewAppFolder", 0) == 0)
                {
                    subFolder = new File(Environment.getExternalStorageDirectory() + File.separator + "smartfree" + File.separator + "ShareOut");
                }
                else
                {
                    subFolder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS) + File.separator + "smartfree" + File.separator + "ShareOut");
                }
            }

            if (!subFolder.exists())
            {
                subFolder.mkdir();
            }

            if (subFolder.exists())
            {
                File file = new File(subFolder + File.separator + ".nomedia");

                if (!file.exists())
                {
                    file.createNewFile();
                    FileOutputStream bos1 = new FileOutputStream(file);
                    bos1.flush();
                    bos1.close();
                }
            }
        }
        catch (Exception e)
        {
        }
    }

    /**
     * Long toast with the given text, shown over this activity.
     */
    public void showToast(String str)
    {
        int duration = Toast.LENGTH_LONG;

        Toast toast = Toast.makeText(this, str, duration);
        toast.show();
    }

    /**
     * Create mode: the coolestRed1 label colour and buttonState 1.
     */
    public void setSaveButtonCreate()
    {
        saveButton.setTextColor(ColorStateList.valueOf(getResources().getColor(R.color.coolestRed1)));
        buttonState = 1;
    }

    // removes image files no longer referenced by the database and empties the share and tutorial folders
    public static class ServiceCleanupTask extends AsyncTask<String, Void, String>
    {
        /**
         * Both must be set before execute. onPreExecute needs context for the dialog, and
         * doInBackground reads dbHelper and, below Android R, the preferences of context.
         */
        public Context context = null;
        public BillingDatabaseHelper dbHelper = null;

        @Override
        @SuppressLint("NewApi")
        public String doInBackground(String... params)
        {
            // Files whose names contain any of the pieces logo, camera, draw or gal are never
            // deleted.
            char[] logoChars = {'l', 'o', 'g', 'o'};
            char[] cameraChars = {'c', 'a', 'm', 'e', 'r', 'a'};
            char[] drawChars = {'d', 'r', 'a', 'w'};
            char[] galleryChars = {'g', 'a', 'l'};

            try
            {
                // The listing comes from ColorUtils.listAppFiles. A null listing leaves the
                // iterator null, and the loop does not run.
                List<FileEntry> files = ColorUtils.listAppFiles();
                Iterator<FileEntry> iterator = null;
                if (files != null)
                {
                    iterator = files.iterator();
                }
                // Paths of images still referenced by variant rows.
                ArrayList<String> usedPaths = dbHelper.getVariantImagePaths();

                while (iterator != null && iterator.hasNext() && dbHelper != null)
                {
                    FileEntry entry = iterator.next();
                    String fileName = entry.name;
                    String folderPath = entry.folderPath;

                    if (!fileName.trim().contains(new String(logoChars)) && !fileName.trim().contains(new String(cameraChars))
                            && !fileName.trim().contains(new String(drawChars)) && !fileName.trim().contains(new String(galleryChars)))
                    {
                        boolean inUse = false;
                        for (int i = 0; usedPaths != null && i < usedPaths.size(); i++)
                        {
                            String usedPath = usedPaths.get(i);
                            // Only the file name after the last '/' is compared. Example: a stored
                            // "/x/VariantRes/a.png" protects a file named a.png in any listed
                            // folder, and stored paths with no '/' protect nothing.
                            int lastIndexOf = usedPath.lastIndexOf('/');
                            if (lastIndexOf != -1)
                            {
                                lastIndexOf++;
                                if (usedPath.substring(lastIndexOf).trim().equals(fileName.trim()))
                                {
                                    inUse = true;
                                    break;
                                }
                            }
                        }

                        // An unreferenced file is deleted from the folder the listing reported for
                        // it.
                        if (!inUse)
                        {
                            File file = new File(folderPath + "/" + fileName);
                            if (file.exists())
                            {
                                file.delete();
                            }
                        }

                        File shareFolder;
                        File tutorialFolder;

                        // ShareOut and Tutorial are emptied of plain files inside the loop, once
                        // for each file that passes the name filter; their subfolders stay.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R)
                        {
                            shareFolder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS) + File.separator + "smartfree" + File.separator + "ShareOut");
                            tutorialFolder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS) + File.separator + "smartfree" + File.separator + "Tutorial");
                        }
                        else
                        {
                            SharedPreferences pref = context.getSharedPreferences("sMartVersion", 0);
                            if (pref.getInt("sNewAppFolder", 0) == 0)
                            {
                                shareFolder = new File(Environment.getExternalStorageDirectory() + File.separator + "smartfree" + File.separator + "ShareOut");
                                tutorialFolder = new File(Environment.getExternalStorageDirectory() + File.separator + "smartfree" + File.separator + "Tutorial");
                            }
                            else
                            {
                                shareFolder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS) + File.separator + "smartfree" + File.separator + "ShareOut");
                                tutorialFolder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS) + File.separator + "smartfree" + File.separator + "Tutorial");
                            }
                        }

                        // listFiles returns null for a missing folder, which has nothing to clear.
                        File[] entries = shareFolder.listFiles();
                        for (File file : entries != null ? entries : new File[0])
                        {
                            if (!file.isDirectory())
                            {
                                file.delete();
                            }
                        }

                        entries = tutorialFolder.listFiles();
                        for (File file : entries != null ? entries : new File[0])
                        {
                            if (!file.isDirectory())
                            {
                                file.delete();
                            }
                        }
                    }
                }
            }
            catch (Exception e)
            {
            }
            // Any exception stops the cleanup early, and the result string is the same either way.
            return "Executed";
        }

        /**
         * Dismisses the shared progress dialog if it is still showing, and clears the static
         * reference.
         */
        @Override
        public void onPostExecute(String result)
        {
            ProgressDialog dialog = BizAccountingActivity.progressDialog;
            if (dialog != null && dialog.isShowing())
            {
                BizAccountingActivity.progressDialog.dismiss();
            }
            BizAccountingActivity.progressDialog = null;
        }

        /**
         * Without a context no dialog is created, and onPostExecute then finds nothing to dismiss.
         */
        @Override
        public void onPreExecute()
        {
            if (context != null)
            {
                BizAccountingActivity.progressDialog = new ProgressDialog(context, R.style.MyThemeProgress);
                BizAccountingActivity.progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                BizAccountingActivity.progressDialog.setMessage(context.getString(R.string.please_wait_text));
                BizAccountingActivity.progressDialog.setIndeterminate(true);
                BizAccountingActivity.progressDialog.setCancelable(false);
                BizAccountingActivity.progressDialog.show();
            }
        }
    }

    /**
     * An inner class, so it reads and writes the outer folderError and calls the outer
     * createAppFolders and showFolderBlankDialog.
     */
    public class FolderCreateTask extends AsyncTask<String, Void, String>
    {
        /**
         * Set by onCreate before execute; createAppFolders reads the folder preference from it.
         */
        public Activity activity = null;

        @Override
        public String doInBackground(String... params)
        {
            try
            {
                // Reset before each attempt, so an earlier failure is not reported again.
                folderError = false;
                createAppFolders(activity);
            }
            catch (Exception e)
            {
                folderError = true;
            }

            return "Executed";
        }

        /**
         * Runs on the main thread, where the dialog can be built, and clears the flag afterwards.
         */
        @Override
        public void onPostExecute(String result)
        {
            if (folderError == true)
            {
                showFolderBlankDialog();

                folderError = false;
            }
        }

        @Override
        public void onPreExecute()
        {
        }
    }

    /**
     * Rebuilds the shared search store in the background: it clears every entry and imports the
     * Variant screen's records. Any failure, including a null store, is swallowed.
     */
    public class CacheRefreshTask extends AsyncTask<String, Void, String>
    {
        @Override
        public String doInBackground(String... params)
        {
            try
            {
                AppConstants.currentSettings.clearEntries();
                AppConstants.currentSettings.importSource(AppConstants.Screen.Variant);
            }
            catch (Exception e)
            {
            }

            return "Executed";
        }

        @Override
        public void onPostExecute(String result)
        {
        }

        @Override
        public void onPreExecute()
        {
        }
    }
}
