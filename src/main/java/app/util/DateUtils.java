package app.util;

import java.sql.Timestamp;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

/**
 * Date and time helpers: two-digit padding of date and time parts, the database form of a
 * timestamp, and the days passed since a stored date.
 */
public class DateUtils {

    /** Form in which timestamps are stored: UTC wall clock, as Timestamp.valueOf reads it back. */
    private static final String DB_TIMESTAMP = "yyyy-MM-dd HH:mm:ss";

    /** Form of the usage dates kept by the limit and trial tables. */
    private static final String USAGE_DATE = "MM/dd/yyyy HH:mm:ss";

    /** A month, day, hour, minute or second with a leading zero below 10: 7 gives "07". */
    public static String twoDigits(int value) {
        return value < 10 ? "0" + value : String.valueOf(value);
    }

    /**
     * Turns a local time text ("yyyy-MM-dd HH:mm:ss[.f]", as the screens show it) into the UTC
     * text stored in the database. A null or empty value stands for now. Text that is not a
     * timestamp is stored as it is.
     */
    public static String formatTimestamp(String localTime) {
        if (localTime == null || localTime.trim().isEmpty()) {
            return formatTimestamp(new Date());
        }
        try {
            return formatTimestamp(Timestamp.valueOf(localTime.trim()));
        } catch (IllegalArgumentException e) {
            return localTime;
        }
    }

    /** The UTC database text of a point in time. */
    public static String formatTimestamp(Date time) {
        if (time == null) {
            time = new Date();
        }
        SimpleDateFormat utc = new SimpleDateFormat(DB_TIMESTAMP);
        utc.setTimeZone(TimeZone.getTimeZone("UTC"));
        return utc.format(time);
    }

    /**
     * Whole days from a date stored as "MM/dd/yyyy HH:mm:ss" (device time zone) until now; 0 when
     * the text is empty or not such a date.
     */
    public static long daysSince(String date) {
        if (date == null || date.trim().isEmpty()) {
            return 0;
        }
        try {
            Date then = new SimpleDateFormat(USAGE_DATE).parse(date.trim());
            return TimeUnit.MILLISECONDS.toDays(new Date().getTime() - then.getTime());
        } catch (ParseException e) {
            return 0;
        }
    }

    /**
     * Adds a whole amount, given as text ("3", or "3.0" from a calculation), to one field of the
     * calendar (Calendar.DATE, HOUR_OF_DAY, MINUTE or SECOND).
     */
    public static void addToCalendar(String amount, Calendar calendar, int field) {
        calendar.add(field, (int) Double.parseDouble(amount.trim()));
    }

    /** Today as a number that grows from day to day: yyyyMMdd, 20240131 for 31 January 2024. */
    public static int dayNumber() {
        return Integer.parseInt(new SimpleDateFormat("yyyyMMdd").format(new Date()));
    }

    // Other names the callers use for the operations above.
    public static String formatTimeStamp(String localTime) { return formatTimestamp(localTime); }
    public static String toDbTimestamp(String localTime) { return formatTimestamp(localTime); }
}
