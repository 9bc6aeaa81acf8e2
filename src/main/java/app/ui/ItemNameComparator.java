/*
 * Orders VariantRecord objects by name using String.compareTo, so the order is case-sensitive.
 * Objects of another type, or a null name, cause an exception. The activity argument is ignored.
 */
package app.ui;

import com.mycompany.mycuteapp.DataBasketActivity;

import app.model.VariantRecord;

import java.util.Comparator;

public class ItemNameComparator implements Comparator {

    public ItemNameComparator(DataBasketActivity activity) {}

    @Override
    public int compare(Object object1, Object object2) {

        VariantRecord item1 = (VariantRecord)object1;
        VariantRecord item2 = (VariantRecord)object2;

        return item1.name.compareTo(item2.name);
    }
}
