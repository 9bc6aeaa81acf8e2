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
     * position indexes activity.categories. The variants of that group are loaded, sorted by name
     * and shown.
     */
    public void onItemSelected(AdapterView<?> parent, View v, final int position, long id) {
        activity.variantList = activity.database.getVariantsByGroup((int) activity.categories[position].id);
        // A null or empty result only clears the list. categoryName and variants keep the previous
        // selection's values.
        if (activity.variantList != null && activity.variantList.size() > 0) {
            activity.categoryName = "";
            activity.categoryName = activity.categories[position].name;
            activity.variants = null;
            activity.variants = activity.variantList.toArray(new VariantRecord[activity.variantList.size()]);
            listView.setAdapter(null);
            if (activity.variants != null) {
                // Sorted by name, so a variant with a null name throws here.
                Arrays.sort(activity.variants, new Comparator<VariantRecord>() {
                    public int compare(VariantRecord data, VariantRecord data2) {
                        return data.name.compareTo(data2.name);
                    }
                });
            }
            listView.setAdapter(new ItemListAdapter2(activity.hostActivity, activity.variants, null, activity.getResources(), 3));
            // The summary reads as the category name, a space, then summarySuffix.
            summaryText.setText(activity.categoryName + " " + activity.summarySuffix);
        } else {
            listView.setAdapter(null);
        }
    }
    public void onNothingSelected(AdapterView<?> adapterView) {
    }
}
