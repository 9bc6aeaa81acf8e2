package app.calc.ui;

import android.os.Build;

import java.util.Comparator;

import app.model.Record;

/**
 * Orders records by groupId, then position. A non-Record argument throws ClassCastException.
 */
public class RecordComparator implements Comparator {

    @Override
    public int compare( final Object record1, final Object record2 ) {

		int found = 0;
		Record rec = (Record) record1;
        Record rec2 = (Record) record2;

        // Below API 19 every pair compares equal, so a stable sort keeps the input order.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			found = Integer.compare((int) rec.groupId, (int) rec2.groupId);

			if (found == 0) {
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
					found = Integer.compare(rec.position, rec2.position);
				}
			}
		}

        return found;
    }
}
