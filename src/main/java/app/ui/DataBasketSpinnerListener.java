/*
 * Reacts to a spinner selection on the data basket screen. It loads the variants stored for the
 * chosen merge group from the activity's database, sorts them by name and shows them in the list.
 * It reads and writes state kept on DataBasketActivity. mergeArray supplies the group id and name,
 * and backupVariants keeps the raw query result. pendingVariants holds the sorted array the
 * adapter shows, and mergeSecondName with mergeFirstName make up the summary text.
 */
package app.ui;

import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;

import com.mycompany.mycuteapp.DataBasketActivity;

import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

import app.model.VariantRecord;

public class DataBasketSpinnerListener implements AdapterView.OnItemSelectedListener {
    public final DataBasketActivity activity;
    public final ListView listView;
    public final EditText summaryField;

    public DataBasketSpinnerListener(DataBasketActivity mainActivity, ListView listView2, EditText editText) {
        this.activity = mainActivity;
        this.listView = listView2;
        this.summaryField = editText;
    }

    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int i, long j) {
        // The selected position indexes mergeArray directly, so the spinner items must be in the same
        // order as mergeArray. The id is narrowed to int.
        this.activity.backupVariants = this.activity.database.getBasketVariants((int) this.activity.mergeArray[i].id);
        List<VariantRecord> list = this.activity.backupVariants;
        // A null or empty result clears the list and pendingVariants, and the summary text shows the
        // selected group's name.
        if (list == null || list.size() <= 0) {
            this.activity.mergeFirstName = this.activity.mergeArray[i].name;
            this.activity.pendingVariants = null;
            this.listView.setAdapter(null);
            this.summaryField.setText(this.activity.mergeSecondName + " " + this.activity.mergeFirstName);
            return;
        }
        this.activity.mergeFirstName = this.activity.mergeArray[i].name;
        this.activity.pendingVariants = list.toArray(new VariantRecord[list.size()]);
        // The old adapter is detached before the array is rebuilt and sorted, and a new adapter is
        // attached only afterwards.
        this.listView.setAdapter(null);
        VariantRecord[] variantRecordArr = this.activity.pendingVariants;
        if (variantRecordArr != null) {
            // Sorts pendingVariants in place with String.compareTo on name, which is
            // case-sensitive: "Zeta" sorts before "apple" because uppercase letters have lower
            // char values.
            Arrays.sort(variantRecordArr, new Comparator() {
                @Override
                public int compare(Object obj, Object obj2) {
                    return ((VariantRecord) obj).name.compareTo(((VariantRecord) obj2).name);
                }
            });
        }
        // The adapter gets the sorted array, null as its third argument and 3 as its last.
        this.listView.setAdapter(new ItemListAdapter2(this.activity.context, this.activity.pendingVariants, null, this.activity.getResources(), 3));
        // The summary is the second name, a space, then the selected group's name; for "Store" and
        // "Weekly" it reads "Store Weekly".
        this.summaryField.setText(this.activity.mergeSecondName + " " + this.activity.mergeFirstName);
    }

    /**
     * With no selection, the list, the summary and the activity's fields keep their previous
     * values.
     */
    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {
    }
}
