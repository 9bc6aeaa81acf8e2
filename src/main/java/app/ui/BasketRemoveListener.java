/*
 * Long-press handler that removes one entry from the activity's selectedRecords basket and redraws
 * the list. It copies every entry except the one at pos, sorts what is left by name, and replaces
 * the activity's selectedRecords, selectedList and adapter, or clears them when nothing remains.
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

public class BasketRemoveListener implements AdapterView.OnItemLongClickListener {
    public final DataBasketActivity activity;
    public final ListView listView;

    public BasketRemoveListener(DataBasketActivity a, ListView lv) {
        activity = a;
        listView = lv;
    }

    public boolean onItemLongClick(AdapterView<?> a, View v, int pos, long id) {
        ArrayList<VariantRecord> list = new ArrayList<>();
        for (int i = 0; activity.selectedRecords != null && i < activity.selectedRecords.length; i++) {
            // pos is read as an index into selectedRecords: with three records and pos 1, records
            // 0 and 2 are kept.
            if (i != pos) {
                list.add(activity.selectedRecords[i]);
            }
        }
        // A basket of one record, or none, becomes null rather than an empty array, so the else
        // branch below clears the view.
        if (activity.selectedRecords != null && activity.selectedRecords.length > 1) {
            activity.selectedRecords = list.toArray(new VariantRecord[list.size()]);
        } else {
            activity.selectedRecords = null;
        }
        if (activity.selectedRecords != null) {
            Arrays.sort(activity.selectedRecords, new Comparator() {
                public int compare(Object o1, Object o2) {
                    VariantRecord a = (VariantRecord) o1;
                    VariantRecord b = (VariantRecord) o2;
                    return a.name.compareTo(b.name);
                }
            });
        }
        if (activity.selectedRecords != null && activity.selectedRecords.length > 0) {
            activity.adapter = new ModeListAdapter(activity.context, activity.selectedRecords, null, activity.getResources(), 3);
            listView.setAdapter(activity.adapter);
            activity.selectedList = Arrays.asList(activity.selectedRecords);
        } else {
            listView.setAdapter(null);
            activity.selectedList = null;
        }
        return true;
    }
}
