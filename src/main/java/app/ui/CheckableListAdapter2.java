/*
 * Adapter for a check list. Its first row is an All choice and each further row shows one item,
 * with row position minus one indexing both items and entries. Clicking a row flips that row's
 * flag in checkedStates, its checkbox and its background. The All row also sets allSelected, while
 * an item row writes into the matching entry's text either that item's id or "0".
 * getSelectedEntries reads this back, giving null for All and an entries array otherwise.
 */
package app.ui;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.abillcompany.abilldemo.R;

import app.config.AppConstants;
import app.config.Option;
import app.db.BillingDatabaseHelper;
import app.model.VariantRecord;
import app.util.ColorUtils;

import java.util.ArrayList;

public class CheckableListAdapter2 extends BaseAdapter {
    /**
     * Inflater for this adapter's rows, taken from the activity it was created with.
     */
    public LayoutInflater inflater = null;
    public Context context;
    /**
     * Indexed by row position, with row 0 being All, so it needs items.length + 1 flags. When it
     * is null, rows keep the layout's default check state and clicks change nothing.
     */
    public boolean[] checkedStates = null;
    /**
     * One entry per item at position minus one. A click rewrites its text: checking row 3 whose
     * item id is 42 sets entries[2].text to "42", and clearing that row sets it to "0".
     */
    public Option[] entries = null;
    public VariantRecord[] items = null;
    public VariantRecord[] allItems = null;
    public Resources resources = null;
    /**
     * Changed only by clicking the All row. While it is true, getSelectedEntries returns null.
     */
    public boolean allSelected = false;

    public class CheckBoxHolder {
        public CheckBox checkBox;
        public TextView label;

        CheckBoxHolder() {
        }
    }

    public CheckableListAdapter2(Activity activity, VariantRecord[] chartDataArr, VariantRecord[] chartDataArr2, Resources resources, Option[] optionArr, boolean[] zArr) {
        this.items = chartDataArr;
        this.context = activity;
        this.allItems = chartDataArr2;
        this.checkedStates = zArr;
        this.entries = optionArr;
        this.resources = resources;
        inflater = (LayoutInflater) activity.getSystemService("layout_inflater");
    }

    /**
     * Walks entries in array order and returns as soon as 16 have been gathered, so at most 16
     * come back.
     */
    public Option[] getSelectedEntries() {
        if (this.allSelected) {
            return null;
        }
        ArrayList arrayList = new ArrayList();
        int i = 0;
        int i2 = 0;
        while (true) {
            Option[] optionArr = this.entries;
            if (i >= optionArr.length) {
                return (Option[]) arrayList.toArray(new Option[arrayList.size()]);
            }
            if (optionArr[i].text.trim() != "0") {
                arrayList.add(i2, this.entries[i]);
                i2++;
                int size = arrayList.size();
                int i3 = BillingDatabaseHelper.databaseVersion;
                if (size == 16) {
                    return (Option[]) arrayList.toArray(new Option[arrayList.size()]);
                }
            }
            i++;
        }
    }

    /**
     * One row more than there are items, for the All row: 5 items give 6 rows.
     */
    public int getCount() {
        return this.items.length + 1;
    }

    public Object getItem(int i) {
        return i;
    }

    public long getItemId(int i) {
        return (long) i;
    }

    /**
     * Inflates a new row without a parent on every call, so the recycled view is never reused.
     */
    public View getView(final int i, View view, ViewGroup viewGroup) {
        final CheckBoxHolder checkBoxHolder = new CheckBoxHolder();
        View inflate = inflater.inflate(R.layout.custom_list_check_box, (ViewGroup) null);
        checkBoxHolder.label = (TextView) inflate.findViewById(R.id.code);
        checkBoxHolder.checkBox = (CheckBox) inflate.findViewById(R.id.checkBox1);
        checkBoxHolder.label.setTextSize(AppConstants.fontSize);
        checkBoxHolder.label.setTextColor(Color.BLACK);
        // Row 0 always shows the All label from string resources.
        if (i == 0) {
            checkBoxHolder.label.setText(this.context.getString(R.string.all_text));
        } else {
            VariantRecord[] chartDataArr = this.items;
            int i2 = i - 1;
            // A non-zero application means the label is the string resource resId. Otherwise name
            // is shown, with a shadow colour chosen by whether calculation equals 1.
            if (chartDataArr[i2].application != 0) {
                checkBoxHolder.label.setText(this.resources.getString((int) chartDataArr[i2].resId));
            } else {
                checkBoxHolder.label.setText(chartDataArr[i2].name);
                if (this.items[i2].calculation == 1) {
                    checkBoxHolder.label.setShadowLayer(2.0f, -1.0f, 1.0f, -16711936);
                } else {
                    checkBoxHolder.label.setShadowLayer(2.0f, -1.0f, 1.0f, -16777216);
                }
            }
        }
        boolean[] zArr = this.checkedStates;
        if (zArr != null) {
            if (zArr[i]) {
                checkBoxHolder.label.setBackgroundColor(ColorUtils.getColor(this.context, R.color.GreyForList));
                checkBoxHolder.checkBox.setChecked(true);
            } else {
                checkBoxHolder.label.setBackgroundColor(-1);
                checkBoxHolder.checkBox.setChecked(false);
            }
        }
        // The listener captures this row's position and holder, so a click updates only this row's
        // views and the flag and entry at its index.
        inflate.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                if (CheckableListAdapter2.this.checkedStates != null) {
                    if (CheckableListAdapter2.this.checkedStates[i]) {
                        checkBoxHolder.label.setBackgroundColor(-1);
                        checkBoxHolder.checkBox.setChecked(false);
                        CheckableListAdapter2.this.checkedStates[i] = false;
                        if (i == 0) {
                            CheckableListAdapter2.this.allSelected = false;
                        } else if (CheckableListAdapter2.this.entries != null) {
                            CheckableListAdapter2.this.entries[i - 1].text = "0";
                        }
                    } else {
                        checkBoxHolder.label.setBackgroundColor(ColorUtils.getColor(CheckableListAdapter2.this.context, R.color.GreyForList));
                        checkBoxHolder.checkBox.setChecked(true);
                        CheckableListAdapter2.this.checkedStates[i] = true;
                        if (i == 0) {
                            CheckableListAdapter2.this.allSelected = true;
                        } else if (CheckableListAdapter2.this.entries != null) {
                            CheckableListAdapter2.this.entries[i - 1].text = "" + CheckableListAdapter2.this.items[i - 1].id;
                        }
                    }
                }
            }
        });
        return inflate;
    }
}
