package app.ui;

import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;

import com.mycompany.mycuteapp.DataBasketActivity;

import app.model.VariantRecord;

import java.util.Arrays;
import java.util.Comparator;

public class CategorySelectedListener implements AdapterView.OnItemSelectedListener {

    public final DataBasketActivity activity;
    public final ListView listView;
    public final EditText summaryText;

    public CategorySelectedListener(DataBasketActivity businessInsightActivity, ListView billModeList, EditText itemNameInput1){
        this.activity = businessInsightActivity;
        this.listView = billModeList;
        this.summaryText = itemNameInput1;
    }
    /**
     * position indexes activity.mergeArray. The variants of that group are loaded, sorted by name
     * and shown.
     */
    public void onItemSelected(AdapterView<?> parent, View v, final int position, long id) {
        activity.backupVariantList = activity.database.getBasketVariants((int) activity.mergeArray[position].id);
        // A null or empty result only clears the list. mergeSecondName and the variants keep the previous
        // selection's values.
        if (activity.backupVariantList != null && activity.backupVariantList.size() > 0) {
            activity.mergeSecondName = "";
            activity.mergeSecondName = activity.mergeArray[position].name;
            activity.pendingVariantsAlt = null;
            activity.pendingVariantsAlt = activity.backupVariantList.toArray(new VariantRecord[activity.backupVariantList.size()]);
            listView.setAdapter(null);
            if (activity.pendingVariantsAlt != null) {
                // Sorted by name, so a variant with a null name throws here.
                Arrays.sort(activity.pendingVariantsAlt, new Comparator<VariantRecord>() {
                    public int compare(VariantRecord data, VariantRecord data2) {
                        return data.name.compareTo(data2.name);
                    }
                });
            }
            listView.setAdapter(new ItemListAdapter2(activity.context, activity.pendingVariantsAlt, null, activity.getResources(), 3));
            // The summary reads as the category name, a space, then the first basket's name.
            summaryText.setText(activity.mergeSecondName + " " + activity.mergeFirstName);
        } else {
            listView.setAdapter(null);
        }
    }
    public void onNothingSelected(AdapterView<?> adapterView) {
    }
}
