package a.a.a.a;

import android.content.Context;
import android.content.res.Resources;

import app.util.AppUtils;
import app.util.ColorUtils;
import app.util.DateUtils;

/**
 * The app's own small static helpers, under their short names; each hands over to app.util.
 */
public class a_2 {

    /** Two-digit zero pad of a date or time part. */
    public static String n0(int value) {
        return DateUtils.twoDigits(value);
    }

    /** Colour of a colour resource for the context's theme. */
    public static int h0(Context context, int colorRes) {
        return ColorUtils.getColor(context, colorRes);
    }

    /** Colour of a colour resource for the given theme. */
    public static int f0(Resources resources, int colorRes, Resources.Theme theme) {
        return ColorUtils.getColor(resources, colorRes, theme);
    }

    /** Installs the plain VM policy (file URIs may be shared). */
    public static void o() {
        AppUtils.relaxStrictMode();
    }

    /** SQL quote escaping. */
    public static String Z0(String text) {
        return AppUtils.escapeSql(text);
    }

    /** Whole days since a "MM/dd/yyyy HH:mm:ss" date. */
    public static long S(String date) {
        return DateUtils.daysSince(date);
    }
}
