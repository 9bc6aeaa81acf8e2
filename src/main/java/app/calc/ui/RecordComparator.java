package app.calc.ui;

import android.os.Build;

import java.util.Comparator;

import app.model.VariantRecord;

/**
 * Orders variants by product group number, then their slot in the product. A non-VariantRecord
 * argument throws ClassCastException.
 */
public class RecordComparator implements Comparator {

    @Override
    public int compare( final Object record1, final Object record2 ) {

		int found = 0;
		VariantRecord rec = (VariantRecord) record1;
        VariantRecord rec2 = (VariantRecord) record2;

        // Below API 19 every pair compares equal, so a stable sort keeps the input order.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			found = Integer.compare(rec.groupNumber, rec2.groupNumber);

			if (found == 0) {
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
					found = Long.compare(rec.productGroup, rec2.productGroup);
				}
			}
		}

        return found;
    }
}
