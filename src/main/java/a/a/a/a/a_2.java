package a.a.a.a;

import app.util.DateUtils;

/**
 * The app's own date helper under its short name, used by the usage limits; it hands over to
 * app.util.
 */
public class a_2 {

    /** Whole days since a "MM/dd/yyyy HH:mm:ss" date. */
    public static long S(String date) {
        return DateUtils.daysSince(date);
    }
}
