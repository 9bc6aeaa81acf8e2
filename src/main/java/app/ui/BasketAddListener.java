/*
 * Long-press handler that adds a record from the activity's allRecords to its basket in
 * selectedRecords, then rebuilds the basket view. It copies the basket into a list, appends
 * allRecords[pos] unless the basket already has that id, sorts by name, and writes the array,
 * selectedList and a new adapter back to the activity and listView.
 */
package app.ui;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import app.model.VariantRecord;
import com.mycompany.mycuteapp.DataBasketActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;

public class BasketAddListener implements AdapterView.OnItemLongClickListener {
    public final DataBasketActivity activity;
    public final ListView listView;

    public BasketAddListener(DataBasketActivity a, ListView lv) {
        activity = a;
        listView = lv;
    }

    public boolean onItemLongClick(AdapterView<?> a, View v, int pos, long id) {
        // Nothing happens until the activity has a customer array, though returning true still
        // consumes the long press.
        if (activity.customerArray == null) {
            return true;
        }
        ArrayList<VariantRecord> list = new ArrayList<>();
        for (int i = 0; activity.selectedRecords != null && i < activity.selectedRecords.length; i++) {
            list.add(activity.selectedRecords[i]);
        }
        boolean found = false;
        // Duplicates are matched by id only: with basket ids {5, 9}, pressing a record with id 9
        // leaves the basket unchanged, while id 7 is appended.
        for (int i = 0; activity.selectedRecords != null && i < activity.selectedRecords.length; i++) {
            if (activity.selectedRecords[i].id == activity.allRecords[pos].id) {
                found = true;
                break;
            }
        }
        if (!found) {
            list.add(activity.allRecords[pos]);
        }

        if (list.size() > 0) {
            activity.selectedRecords = list.toArray(new VariantRecord[list.size()]);
        } else {
            activity.selectedRecords = null;
        }

        if (activity.selectedRecords != null) {
            // Every name must be non-null, because compareTo on a null name throws.
            Arrays.sort(activity.selectedRecords, new Comparator() {
                public int compare(Object o1, Object o2) {
                    VariantRecord r1 = (VariantRecord) o1;
                    VariantRecord r2 = (VariantRecord) o2;
                    return r1.name.compareTo(r2.name);
                }
            });
        }

        if (activity.selectedRecords != null && activity.selectedRecords.length > 0) {
            activity.adapter = new ModeListAdapter(activity.context, activity.selectedRecords, null, activity.getResources(), 3);
            listView.setAdapter(activity.adapter);
            // Arrays.asList returns a list backed by this same array, so selectedList and
            // selectedRecords stay in step until the array is replaced.
            activity.selectedList = Arrays.asList(activity.selectedRecords);
            return true;
        } else {
            listView.setAdapter(null);
            activity.selectedList = null;
            return true;
        }
    }
}
