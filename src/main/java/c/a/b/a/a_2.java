package c.a.b.a;

import android.widget.EditText;

import app.config.Layout;
import app.util.StringUtils;

import java.util.ArrayList;

/**
 * The app's own small text helpers, under their short names; each hands over to app.util.
 */
public class a_2 {

    /** A builder that starts with the given text. */
    public static StringBuilder j(String start) {
        return StringUtils.newBuilder(start);
    }

    /** Appends both parts to the builder and returns its text. */
    public static String h(StringBuilder builder, String part, String end) {
        return StringUtils.appendAndBuild(builder, part, end);
    }

    /** Whether the field's text equals the given text. */
    public static boolean w(EditText field, String text) {
        return StringUtils.textEquals(field, text);
    }

    /** Whether the field holds only blanks. */
    public static boolean v(EditText field) {
        return StringUtils.isBlank(field);
    }

    /** The field's text without surrounding blanks. */
    public static String C(EditText field) {
        return StringUtils.trimmedText(field);
    }

    /** Puts the entry at the index of the list and returns a fresh entry for the next index. */
    public static Layout z(ArrayList<Layout> list, int index, Layout entry) {
        list.add(index, entry);
        return new Layout();
    }
}
