/*
 * Orders VariantRecord objects by name using String.compareTo, so the order is case-sensitive.
 * "Zeta" sorts before "alpha" because 'Z' (90) is below 'a' (97). Both arguments must be
 * VariantRecord instances with a non-null name.
 */
package app.ui;

import com.mycompany.mycuteapp.DataBasketActivity;

import java.util.Comparator;

import app.model.VariantRecord;

public class ByNameComparator implements Comparator {

    public ByNameComparator(DataBasketActivity activity) {
    }

    @Override
    public int compare(Object obj1, Object obj2) {
        VariantRecord record = (VariantRecord) obj1;
        VariantRecord record1 = (VariantRecord) obj2;
        return record.name.compareTo(record1.name);
    }
}
