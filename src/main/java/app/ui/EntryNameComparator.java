/*
 * Orders DataBasket objects by name with String.compareTo, which is case-sensitive. Arguments of
 * any other type throw ClassCastException.
 */
package app.ui;

import app.model.DataBasket;
import com.mycompany.mycuteapp.DataBasketActivity;

import java.util.Comparator;

public class EntryNameComparator implements Comparator {
    public EntryNameComparator(DataBasketActivity dataBasketActivity) {
    }

    public int compare(Object obj, Object obj2) {
        return ((DataBasket) obj).name.compareTo(((DataBasket) obj2).name);
    }
}
