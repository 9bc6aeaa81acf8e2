/*
 * Raw Comparator that orders Contact objects by name with case-sensitive String.compareTo; a
 * non-Contact argument throws ClassCastException.
 */
package app.ui;

import app.model.Contact;
import com.mycompany.mycuteapp.StatementActivity;

import java.util.Comparator;

public class StatementComparator implements Comparator {
    public StatementComparator(StatementActivity a) {
    }

    public int compare(Object o1, Object o2) {
        Contact c1 = (Contact) o1;
        Contact c2 = (Contact) o2;
        return c1.name.compareTo(c2.name);
    }
}
