package com.mycompany.mycuteapp;

import android.app.Activity;
import android.content.DialogInterface;
import android.graphics.Color;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import app.db.BillingDatabaseHelper;
import app.model.CustomerRecord;
import app.model.VariantRecord;
import app.text.layout.Attribute;
import app.text.layout.TextStyle;
import app.ui.BusinessEditClickListener;
import app.ui.BusinessInsightCancelListener;
import app.ui.BusinessInsightEditClickListener;
import app.ui.BusinessInsightEditListener;
import app.ui.BusinessInsightItemClickListener;
import app.ui.BusinessInsightItemClickListener2;
import app.ui.BusinessInsightPickListener;
import app.ui.BusinessInsightSelectListener;
import app.ui.BusinessInsight3mSubscriptionListener;
import app.ui.BusinessInsightSubscriptionListener;
import app.ui.BusinessInsightWebsiteListener;
import app.ui.ExportClickListener;
import app.ui.ItemRenameClickListener;
import app.ui.RenameVariantListener;
import app.ui.VariantListAdapter;
import app.usage.UsageLimits;
import app.util.StringUtils;

import com.abillcompany.abilldemo.R;
import com.google.android.material.navigation.NavigationView;
import com.mycompany.mycuteapp.UtilClasses.VariantEnabledEditText;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Dialogs here are built on hostActivity rather than on this activity, so hostActivity must be set
 * before any dialog method runs. The edit dialog also needs entryList, resultField,
 * insightAdapter, searchField and hintMap set, and dbHelper for rows from 10000 up. editedFlags
 * and buttonItems may be null.
 */
public class BusinessInsightActivity extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener,
        View.OnTouchListener, SensorEventListener {
    public String code = "";
    public boolean dataChanged = false;
    public double accumulated = 0;
    public int counter = 0;
    public long lastUpdateTime = 0;
    public int count = 0;
    public float accelX = 0,  accelY = 0, accelZ = 0;
    public EditText addressEdit = null;
    public EditText amountEdit = null;

    public VariantEnabledEditText resultField = null;
    public CustomerRecord currentItem = null;
    public String pendingText = "";
    public boolean[] checkedFlags = null;
    public String[] itemLabels = null;

    public SensorManager sensorManager;
    public AlertDialog.Builder dialogBuilder = null;
    public boolean firstRun = true;
    public Activity hostActivity = null;

    public BusinessInsightActivity activityRef = null;
    public BillingDatabaseHelper dbHelper = null;
    public EditText searchField;
    public String customerName = "", draftValue = "", email = "", company = "";
    public String filterValueD = "";
    public CustomerRecord leftItem = null;
    public CustomerRecord endItem = null;

    public java.util.Map<Integer, String> hintMap;
    public java.util.Map<Integer, TextStyle> editedFlags;

    public List<VariantRecord> entryList;
    public VariantListAdapter insightAdapter = null;
    public DrawerLayout drawerLayout = null;

    public SimpleDateFormat dateFormat2;
    public SimpleDateFormat dateFormat;
    public boolean isBusy2;

    public ArrayList<Attribute> buttonItems;

    public void showFolderDialog() {
        LayoutInflater inflater = LayoutInflater.from(hostActivity);
        View dialogView = inflater.inflate(R.layout.folder_blank_dialog, null);

        // This local builder hides the field of the same name, which stays untouched; the same
        // holds in the other dialog methods.
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(hostActivity);
        dialogBuilder.setView(dialogView);
        dialogBuilder.setCancelable(true);

        StringUtils.showColoredButtons(dialogBuilder.create(), DialogInterface.BUTTON_NEGATIVE, Color.WHITE,
                DialogInterface.BUTTON_POSITIVE, Color.WHITE);
    }

    public void showSubscriptionDialog() {
        LayoutInflater inflater = LayoutInflater.from(hostActivity);
        View dialogView = inflater.inflate(R.layout.dialog_subcription_options, null);

        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(hostActivity);

        Button btn01Month = (Button) dialogView.findViewById(R.id.button1Month);
        Button btn03Months = (Button) dialogView.findViewById(R.id.button3Month);
        Button btn12Months = (Button) dialogView.findViewById(R.id.button12Month);
        Button btnVisit = (Button) dialogView.findViewById(R.id.buttonVisit);

        btnVisit.setTextColor(Color.rgb(30, 247, 236));

        // Subscribers do not see the visit button.
        if (UsageLimits.currentPlan == UsageLimits.Plan.Subscription) {
            btnVisit.setVisibility(View.GONE);
        }

        dialogBuilder.setView(dialogView);
        dialogBuilder.setCancelable(true);

        AlertDialog msgDialog = dialogBuilder.create();

        msgDialog.show();

        // The built-in buttons are hidden so that choices are made only through the layout's own
        // buttons. These calls must follow show().
        msgDialog.getButton(DialogInterface.BUTTON_NEGATIVE).setVisibility(View.INVISIBLE);
        msgDialog.getButton(DialogInterface.BUTTON_POSITIVE).setVisibility(View.INVISIBLE);

        btn01Month.setOnClickListener(new BusinessInsightSubscriptionListener(this, msgDialog));

        btn03Months.setOnClickListener(new BusinessInsight3mSubscriptionListener(this, msgDialog));

        btnVisit.setOnClickListener(new BusinessInsightWebsiteListener(this, msgDialog));
    }

    public void showDownloadDialog() {
        LayoutInflater inflater = LayoutInflater.from(hostActivity);
        View dialogView = inflater.inflate(R.layout.download_dialog_data, null);
        TextView text = (TextView) dialogView.findViewById(R.id.textViewDownloadInfo);

        // The layout's own text is read before it is replaced, so the recommendation line goes
        // above it. The view is inflated anew on each call, so the prefix never repeats.
        String msg = text.getText().toString();
        text.setText(getString(R.string.latest_recom_sample) +"\n" + msg);

        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(hostActivity);

        dialogBuilder.setView(dialogView);
        dialogBuilder.setCancelable(true);

        // Yes goes to ExportClickListener, no to BusinessInsightCancelListener.
        dialogBuilder.setPositiveButton(getString(R.string.string_yes), new ExportClickListener(this));
        dialogBuilder.setNegativeButton(getString(R.string.string_no), new BusinessInsightCancelListener(this));

        AlertDialog msgDialog = dialogBuilder.create();

        msgDialog.show();

        // Colored after show(), since the buttons exist only from then on.
        StringUtils.colorButtons(msgDialog, DialogInterface.BUTTON_NEGATIVE, Color.WHITE,
                DialogInterface.BUTTON_POSITIVE, Color.WHITE);
    }

    /**
     * Opens an editor prefilled with the text of the entry whose id is rowId. Confirming writes
     * the edit into resultField, editedFlags, entryList and hintMap, then refreshes. The variant
     * decides whether the entry may change, and mTag 1 hides the tool icons.
     */
    public void showEditDialog(String title, int rowId, VariantRecord variant, int mTag) {
        int count = 0;
        String message = "";

        // Takes the text of the first entry whose long id equals rowId. With no match the input
        // starts empty. This local count hides the field of the same name.
        for (count = 0; count < entryList.size(); count++) {
            long l = entryList.get(count).id;
            if (l == rowId) {
                message = entryList.get(count).text;
                break;
            }
        }
        View view = LayoutInflater.from(hostActivity).inflate(R.layout.dialog_capture_text, null);
        AlertDialog.Builder alert = new AlertDialog.Builder(hostActivity);
        alert.setView(view);
        final TextView textView1 = (TextView) view.findViewById(R.id.textView1);
        textView1.setText(title);
        final EditText userInput = (EditText) view.findViewById(R.id.editTextDialogUserInput);
        final ImageView imageViewList = (ImageView) view.findViewById(R.id.imageViewList);
        final ImageView imageViewCalendar = (ImageView) view.findViewById(R.id.imageViewCalendar);
        final ImageView imageViewMath = (ImageView) view.findViewById(R.id.imageViewMath);
        final EditText textViewMath = (EditText) view.findViewById(R.id.textViewMath);
        final ImageView imageViewPlus = (ImageView) view.findViewById(R.id.imageViewPlus);
        final ImageView imageViewMinus = (ImageView) view.findViewById(R.id.imageViewMinus);
        final ImageView imageViewMultiply = (ImageView) view.findViewById(R.id.imageViewMultiply);
        final ImageView imageViewDivision = (ImageView) view.findViewById(R.id.imageViewDivision);

        // Tag 1 hides the list, date and math icons, leaving plain text entry only.
        if (mTag == 1){
            imageViewList.setVisibility(View.INVISIBLE);
            imageViewCalendar.setVisibility(View.INVISIBLE);
            imageViewMath.setVisibility(View.INVISIBLE);
        }

        // The calculator row always starts hidden whatever the tag; the math icon toggles it.
        textViewMath.setVisibility(View.INVISIBLE);
        imageViewPlus.setVisibility(View.INVISIBLE);
        imageViewMinus.setVisibility(View.INVISIBLE);
        imageViewMultiply.setVisibility(View.INVISIBLE);
        imageViewDivision.setVisibility(View.INVISIBLE);

        userInput.setText(message);
        alert.setCancelable(true);
        alert.setPositiveButton(this.getString(R.string.string_yes), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                // Read-only or locked entries are not edited
                if (variant.readOnly != 1 && variant.locked != 1) {
                    // Rebuild the combined text with the edited entry replaced
                    String mm = "";
                    // Every entry, the last included, is followed by a blank line. With entries
                    // "A" and "B" and B edited to " C ", the field becomes "A\n\nC\n\n". If no
                    // entry has rowId, the entries are joined unchanged.
                    for (int i = 0; i < entryList.size(); i++) {

                        if (entryList.get(i).id == rowId) {

                            mm += userInput.getText().toString().trim();
                        } else {
                            mm += entryList.get(i).text;

                        }
                        mm += "\n\n";
                    }

                    // The field is built from the dialog input, not from entryList. The edited
                    // entry still holds its old text until the loop below.
                    resultField.setText(mm);
                    dataChanged = true;

                    if (editedFlags != null) {
                        // Each value is swapped for a fresh TextStyle. The edited row keeps its
                        // font name, takes the trimmed input as fontPath and is marked italic.
                        // Every other row keeps its fontPath and loses italic. Bold and size
                        // always carry over, and null styles are skipped and stay null.
                        for (java.util.Iterator<Integer> it = editedFlags.keySet().iterator(); it.hasNext();) {
                            Integer day = it.next();
                            TextStyle style = editedFlags.get(day);

                            TextStyle newStyle = new TextStyle();

                            if (rowId == day) {
                                if (style == null)
                                    continue;

                                newStyle.fontName = style.fontName;
                                newStyle.fontPath = StringUtils.trimmedText(userInput);
                                newStyle.italic = true;
                            } else {
                                if (style == null)
                                    continue;

                                newStyle.fontName = style.fontName;
                                newStyle.fontPath = style.fontPath;
                                newStyle.italic = false;
                            }
                            newStyle.bold = style.bold;
                            newStyle.size = style.size;
                            // put only replaces the value of a key already in the map, so the key
                            // set being iterated is not structurally changed.
                            editedFlags.put(day, newStyle);
                        }
                    }
                    insightAdapter.notifyDataSetChanged();

                    for (int i = 0; i < entryList.size(); i++) {

                        if (entryList.get(i).id == rowId) {
                            entryList.get(i).text = StringUtils.trimmedText(userInput);
                            // The row's hint is blanked only when the new text differs from the
                            // entry's default after trimming. Typing the default back leaves the
                            // hint map as it was.
                            if (!entryList.get(i).text.trim().equals(entryList.get(i).defaultText.trim()))
                                hintMap.put(rowId, "");


                            break;
                        }

                    }
                    insightAdapter.notifyDataSetChanged();
                    searchField.setText("");

                    refreshInsight();
                }
                // This also runs for read-only and locked entries, so confirming them only closes
                // the dialog.
                dialog.cancel();
            }
        });
        alert.setNegativeButton(this.getString(R.string.string_no),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });

        final AlertDialog dialog = alert.create();

        dialog.setOnShowListener(new DialogInterface.OnShowListener() {

            @Override
            public void onShow(DialogInterface arg0) {
                dialog.getButton(DialogInterface.BUTTON_NEUTRAL)
                        .setTextColor(
                                ContextCompat.getColor(
                                        hostActivity,
                                        R.color.pure_yellow));

            }
        });

        dialog.show();

        // getButton returns the dialog's buttons only after show() has built them, so these calls
        // must stay after it.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(Color.WHITE);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(Color.WHITE);


        imageViewList.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opening the value list hides the calculator row first, even for read-only
                // entries.
                textViewMath.setVisibility(View.INVISIBLE);
                imageViewPlus.setVisibility(View.INVISIBLE);
                imageViewMinus.setVisibility(View.INVISIBLE);
                imageViewMultiply.setVisibility(View.INVISIBLE);
                imageViewDivision.setVisibility(View.INVISIBLE);

                if (variant.readOnly != 1 && variant.locked != 1) {

                    LayoutInflater inflater = LayoutInflater.from(hostActivity);
                    View dialogView = inflater.inflate(R.layout.name_value_list, null);
                    final Button button1 = (Button)dialogView.findViewById(R.id.buttonname1);
                    final Button button2 = (Button)dialogView.findViewById(R.id.buttonname2);
                    final Button button3 = (Button)dialogView.findViewById(R.id.buttonname3);
                    final Button button4 = (Button)dialogView.findViewById(R.id.buttonname4);
                    final Button button5 = (Button)dialogView.findViewById(R.id.buttonname5);
                    final Button button6 = (Button)dialogView.findViewById(R.id.buttonname6);
                    final Button button7 = (Button)dialogView.findViewById(R.id.buttonname7);
                    final Button button8 = (Button)dialogView.findViewById(R.id.buttonname8);
                    final Button button9 = (Button)dialogView.findViewById(R.id.buttonname9);
                    // Rows from 10000 up load their value list from the database
                    if (rowId >= 10000){
                        // Rows below 10000 use whatever buttonItems already holds from earlier.
                        // Clearing first empties the previous list object before the field is
                        // replaced.
                        if (buttonItems != null){
                            buttonItems.clear();
                        }
                        buttonItems = dbHelper.listValuesFor(rowId);
                    }

                    // The value dialog opens only when there is at least one value; otherwise the
                    // tap does nothing more than hide the calculator row.
                    if (buttonItems != null && buttonItems.size() > 0) {
                        // Only the first nine values get a button; later ones fall through to
                        // default and are not shown. Buttons without a value are not touched here.
                        for (int i = 0; i < buttonItems.size(); i++) {
                            switch (i) {
                                case 0:
                                    StringUtils.fillButton(button1, buttonItems.get(i).label, i);
                                    break;
                                case 1:
                                    StringUtils.fillButton(button2, buttonItems.get(i).label, i);
                                    break;
                                case 2:
                                    StringUtils.fillButton(button3, buttonItems.get(i).label, i);
                                    break;
                                case 3:
                                    StringUtils.fillButton(button4, buttonItems.get(i).label, i);
                                    break;
                                case 4:
                                    StringUtils.fillButton(button5, buttonItems.get(i).label, i);
                                    break;
                                case 5:
                                    StringUtils.fillButton(button6, buttonItems.get(i).label, i);
                                    break;
                                case 6:
                                    StringUtils.fillButton(button7, buttonItems.get(i).label, i);
                                    break;
                                case 7:
                                    StringUtils.fillButton(button8, buttonItems.get(i).label, i);
                                    break;
                                case 8:
                                    StringUtils.fillButton(button9, buttonItems.get(i).label, i);
                                    break;
                                default:
                            }
                        }



                        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(hostActivity);

                        dialogBuilder.setView(dialogView);
                        dialogBuilder.setCancelable(true);

                        AlertDialog listValueDialog = dialogBuilder.create();

                        // setLayoutDirection exists from API 17 on. Forcing left-to-right keeps
                        // the value buttons in the same order under right-to-left locales, and it
                        // is set before show() so the first layout uses it.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                            listValueDialog.getWindow().getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
                        }
                        listValueDialog.show();

                        listValueDialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(Color.WHITE);
                        listValueDialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(Color.WHITE);
                        // Each handler gets its button, rowId, the value dialog and the edit
                        // dialog.
                        button1.setOnClickListener(new BusinessEditClickListener(BusinessInsightActivity.this, button1, rowId, listValueDialog, dialog));
                        button2.setOnClickListener(new BusinessInsightItemClickListener(BusinessInsightActivity.this, button2, rowId, listValueDialog, dialog));
                        button3.setOnClickListener(new BusinessInsightEditClickListener(BusinessInsightActivity.this, button3, rowId, listValueDialog, dialog));
                        button4.setOnClickListener(new BusinessInsightPickListener(BusinessInsightActivity.this, button4, rowId, listValueDialog, dialog));
                        button5.setOnClickListener(new BusinessInsightItemClickListener2(BusinessInsightActivity.this, button5, rowId, listValueDialog, dialog));
                        button6.setOnClickListener(new BusinessInsightEditListener(BusinessInsightActivity.this, button6, rowId, listValueDialog, dialog));
                        button7.setOnClickListener(new BusinessInsightSelectListener(BusinessInsightActivity.this, button7, rowId, listValueDialog, dialog));
                        button8.setOnClickListener(new RenameVariantListener(BusinessInsightActivity.this, button8, rowId, listValueDialog, dialog));
                        button9.setOnClickListener(new ItemRenameClickListener(BusinessInsightActivity.this, button9, rowId, listValueDialog, dialog));

                    }

                }
            }
        });

        imageViewCalendar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                textViewMath.setVisibility(View.INVISIBLE);
                imageViewPlus.setVisibility(View.INVISIBLE);
                imageViewMinus.setVisibility(View.INVISIBLE);
                imageViewMultiply.setVisibility(View.INVISIBLE);
                imageViewDivision.setVisibility(View.INVISIBLE);

                if (variant.readOnly != 1 && variant.locked != 1) {
                    // Dates change only for writable entries. editDate receives the edit dialog.
                    editDate(rowId, dialog);
                }
            }
        });

        imageViewMath.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The operand field's visibility decides the state, and the four operator icons
                // always follow it.
                if (textViewMath.getVisibility() == View.VISIBLE) {
                    textViewMath.setVisibility(View.INVISIBLE);
                    imageViewPlus.setVisibility(View.INVISIBLE);
                    imageViewMinus.setVisibility(View.INVISIBLE);
                    imageViewMultiply.setVisibility(View.INVISIBLE);
                    imageViewDivision.setVisibility(View.INVISIBLE);
                } else {
                    textViewMath.setVisibility(View.VISIBLE);
                    imageViewPlus.setVisibility(View.VISIBLE);
                    imageViewMinus.setVisibility(View.VISIBLE);
                    imageViewMultiply.setVisibility(View.VISIBLE);
                    imageViewDivision.setVisibility(View.VISIBLE);
                }
            }
        });

       imageViewPlus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String textBeforAdd = StringUtils.trimmedText(userInput);
                String textforAdd = textViewMath.getText().toString().trim();
                // The current input is the left operand and the math field the right one. A blank
                // result leaves the input unchanged; the other three operators work the same way.
                String resultPlus = calculate(textBeforAdd, textforAdd, '+');
                if (!resultPlus.trim().equals(""))
                    userInput.setText(resultPlus);
            }
        });

        imageViewMinus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String textBeforAdd = StringUtils.trimmedText(userInput);
                String textforAdd = textViewMath.getText().toString().trim();
                String resultMinus = calculate(textBeforAdd, textforAdd, '-');
                if (!resultMinus.trim().equals(""))
                    userInput.setText(resultMinus);
            }
        });

        imageViewMultiply.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String textBeforAdd = StringUtils.trimmedText(userInput);
                String textforAdd = textViewMath.getText().toString().trim();
                String resultMultiply = calculate(textBeforAdd, textforAdd, '*');
                if (!resultMultiply.trim().equals(""))
                    userInput.setText(resultMultiply);
            }
        });

        imageViewDivision.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String textBeforAdd = StringUtils.trimmedText(userInput);
                String textforAdd = textViewMath.getText().toString().trim();
                String resultDivision = calculate(textBeforAdd, textforAdd, '/');
                if (!resultDivision.trim().equals(""))
                    userInput.setText(resultDivision);
            }

        });
    }
}
