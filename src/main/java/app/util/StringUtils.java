package app.util;

import android.content.Context;
import android.text.Spanned;
import android.util.DisplayMetrics;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.text.HtmlCompat;

import java.util.Calendar;

/**
 * Text helpers: string building, the text of input fields, HTML messages and indexes kept as
 * text. The second part of the class gives the other names the screens call these operations
 * (and the dialog and date helpers) by.
 */
public class StringUtils {

    /** A builder that starts with the given text. */
    public static StringBuilder newBuilder(String start) {
        return new StringBuilder(start);
    }

    /** A builder that holds the first text followed by the second. */
    public static StringBuilder builderOf(String first, String second) {
        return new StringBuilder(first).append(second);
    }

    /** The two values one after the other, as text. */
    public static String concat(String first, Object second) {
        return first + second;
    }

    /** Appends the part and the end to the builder and returns the builder's text. */
    public static String appendAndBuild(StringBuilder builder, Object part, String end) {
        return builder.append(part).append(end).toString();
    }

    /** Appends the string resource and the separator to the builder and returns its text. */
    public static String appendString(Context context, int stringRes, StringBuilder builder, String separator) {
        return appendAndBuild(builder, context.getString(stringRes), separator);
    }

    /** Whether the field's text equals the given text exactly. */
    public static boolean textEquals(TextView field, String text) {
        return field.getText().toString().equals(text);
    }

    /** Whether the field's text is empty or only blanks. */
    public static boolean isBlank(TextView field) {
        return field.getText().toString().trim().isEmpty();
    }

    /** The field's text as typed. */
    public static String textOf(TextView field) {
        return field.getText().toString();
    }

    /** The field's text without surrounding blanks. */
    public static String trimmedText(TextView field) {
        return textOf(field).trim();
    }

    /** The parts joined (for example an opening font tag, the message, the closing tag) as styled text. */
    public static Spanned toHtml(String... parts) {
        StringBuilder html = new StringBuilder();
        for (String part : parts) {
            html.append(part);
        }
        return HtmlCompat.fromHtml(html.toString(), HtmlCompat.FROM_HTML_MODE_LEGACY);
    }

    /** A number kept as text, such as a record type index or an id. */
    public static int parseIndex(String text) {
        return Integer.parseInt(text.trim());
    }

    /** The ids as comma-separated text: 12, 7 and 9 give "12,7,9". */
    public static String joinIds(Iterable<Integer> ids) {
        StringBuilder text = new StringBuilder();
        for (Integer id : ids) {
            if (text.length() > 0) {
                text.append(',');
            }
            text.append(id);
        }
        return text.toString();
    }

    // Other names of the operations above.
    public static StringBuilder newStringBuilder(String start) { return newBuilder(start); }
    public static StringBuilder builderOf(String start) { return newBuilder(start); }
    public static StringBuilder startBuilder(String start) { return newBuilder(start); }
    public static StringBuilder toBuilder(String start) { return newBuilder(start); }
    public static StringBuilder appendBuilder(String first, String second) { return builderOf(first, second); }
    public static StringBuilder joinBuilder(String first, String second) { return builderOf(first, second); }
    public static String join(String first, String second) { return concat(first, second); }
    public static String ensureSuffix(String text, String suffix) { return concat(text, suffix); }
    public static String defaultId(String prefix, long id) { return concat(prefix, id); }
    public static String concat(StringBuilder builder, Object part, String end) { return appendAndBuild(builder, part, end); }
    public static String appendAndFinish(StringBuilder builder, Object part, String end) { return appendAndBuild(builder, part, end); }
    public static String finish(StringBuilder builder, Object part, String end) { return appendAndBuild(builder, part, end); }
    public static String appendSuffix(StringBuilder builder, Object part, String end) { return appendAndBuild(builder, part, end); }
    public static String appendAll(StringBuilder builder, Object part, String end) { return appendAndBuild(builder, part, end); }
    public static String applyOffset(StringBuilder builder, Object part, String end) { return appendAndBuild(builder, part, end); }
    public static String buildCode(StringBuilder builder, Object part, String end) { return appendAndBuild(builder, part, end); }
    public static String composeNumber(StringBuilder builder, Object part, String end) { return appendAndBuild(builder, part, end); }
    public static String padLeft(StringBuilder builder, Object part, String end) { return appendAndBuild(builder, part, end); }
    public static String appendResource(Context context, int stringRes, StringBuilder builder, String separator) { return appendString(context, stringRes, builder, separator); }
    public static String appendText(Context context, int stringRes, StringBuilder builder, String separator) { return appendString(context, stringRes, builder, separator); }
    public static String appendLabel(Context context, int stringRes, StringBuilder builder, String separator) { return appendString(context, stringRes, builder, separator); }
    public static String appendResString(Context context, int stringRes, StringBuilder builder, String separator) { return appendString(context, stringRes, builder, separator); }
    public static String appendToString(Context context, int stringRes, StringBuilder builder, String separator) { return appendString(context, stringRes, builder, separator); }
    public static String buildZipName(Context context, int stringRes, StringBuilder builder, String separator) { return appendString(context, stringRes, builder, separator); }
    public static boolean isTextEqual(TextView field, String text) { return textEquals(field, text); }
    public static boolean matchesText(TextView field, String text) { return textEquals(field, text); }
    public static boolean isEmptyText(TextView field, String text) { return textEquals(field, text); }
    public static boolean isTextBlank(TextView field) { return isBlank(field); }
    public static boolean isTextEmpty(TextView field) { return isBlank(field); }
    public static boolean isInvalidText(TextView field) { return isBlank(field); }
    public static boolean hasInvalidChars(TextView field) { return isBlank(field); }
    public static String getText(TextView field) { return textOf(field); }
    public static String readText(TextView field) { return textOf(field); }
    public static String getTextOrEmpty(TextView field) { return textOf(field); }
    public static String getTrimmedText(TextView field) { return trimmedText(field); }
    public static Spanned wrapHtml(String... parts) { return toHtml(parts); }
    public static Spanned wrapHtmlColor(String... parts) { return toHtml(parts); }
    public static Spanned wrapFontColor(String... parts) { return toHtml(parts); }
    public static Spanned wrapFontColorBr(String... parts) { return toHtml(parts); }
    public static Spanned fromHtml(String... parts) { return toHtml(parts); }
    public static Spanned fromHtmlParts(String... parts) { return toHtml(parts); }
    public static Spanned joinHtml(String... parts) { return toHtml(parts); }
    public static int parseId(String text) { return parseIndex(text); }
    public static int toInt(String text) { return parseIndex(text); }

    // Dialog and date helpers called through this class.
    public static Window styleDialogButtons(AlertDialog d, int b1, int c1, int b2, int c2) { return DialogUtils.styleDialogButtons(d, b1, c1, b2, c2); }
    public static Window colorButtons(AlertDialog d, int b1, int c1, int b2, int c2) { return DialogUtils.colorButtons(d, b1, c1, b2, c2); }
    public static Window tintButtons(AlertDialog d, int b1, int c1, int b2, int c2) { return DialogUtils.tintButtons(d, b1, c1, b2, c2); }
    public static Window setButtonColors(AlertDialog d, int b1, int c1, int b2, int c2) { return DialogUtils.setButtonColors(d, b1, c1, b2, c2); }
    public static Window styleButtons(AlertDialog d, int b1, int c1, int b2, int c2) { return DialogUtils.styleButtons(d, b1, c1, b2, c2); }
    public static Window styleDialog(AlertDialog d, int b1, int c1, int b2, int c2) { return DialogUtils.styleDialog(d, b1, c1, b2, c2); }
    public static Window getStyledButton(AlertDialog d, int b1, int c1, int b2, int c2) { return DialogUtils.getStyledButton(d, b1, c1, b2, c2); }
    public static Window getDialogButton(AlertDialog d, int b1, int c1, int b2, int c2) { return DialogUtils.getDialogButton(d, b1, c1, b2, c2); }
    public static Window setDialogButtonStyle(AlertDialog d, int b1, int c1, int b2, int c2) { return DialogUtils.setDialogButtonStyle(d, b1, c1, b2, c2); }
    public static Window setDialogSize(AlertDialog d, int b1, int c1, int b2, int c2) { return DialogUtils.setDialogSize(d, b1, c1, b2, c2); }
    public static Window styleButtonsAndGetWindow(AlertDialog d, int b1, int c1, int b2, int c2) { return DialogUtils.styleButtonsAndGetWindow(d, b1, c1, b2, c2); }
    public static Window getWindowOf(AlertDialog d, int b1, int c1, int b2, int c2) { return DialogUtils.getWindowOf(d, b1, c1, b2, c2); }
    public static Window styleDialogButtonsAlt(AlertDialog d, int b1, int c1, int b2, int c2) { return DialogUtils.styleDialogButtonsAlt(d, b1, c1, b2, c2); }
    public static Window setDialogButtonStyleAlt(AlertDialog d, int b1, int c1, int b2, int c2) { return DialogUtils.setDialogButtonStyleAlt(d, b1, c1, b2, c2); }
    public static Window setButtonColors2(AlertDialog d, int b1, int c1, int b2, int c2) { return DialogUtils.setButtonColors2(d, b1, c1, b2, c2); }
    public static Window showStyledDialog(AlertDialog d, int b1, int c1, int b2, int c2) { return DialogUtils.showStyledDialog(d, b1, c1, b2, c2); }
    public static Window showWithStyledButtons(AlertDialog d, int b1, int c1, int b2, int c2) { return DialogUtils.showWithStyledButtons(d, b1, c1, b2, c2); }
    public static Window showColored(AlertDialog d, int b1, int c1, int b2, int c2) { return DialogUtils.showColored(d, b1, c1, b2, c2); }
    public static Window showColoredButtons(AlertDialog d, int b1, int c1, int b2, int c2) { return DialogUtils.showColoredButtons(d, b1, c1, b2, c2); }
    public static Window showAndStyleDialogButtons(AlertDialog d, int b1, int c1, int b2, int c2) { return DialogUtils.showAndStyleDialogButtons(d, b1, c1, b2, c2); }
    public static Window showWithButtonColors(AlertDialog d, int b1, int c1, int b2, int c2) { return DialogUtils.showWithButtonColors(d, b1, c1, b2, c2); }
    public static Window setFolderDialogSize(AlertDialog d, int b1, int c1, int b2, int c2) { return DialogUtils.setFolderDialogSize(d, b1, c1, b2, c2); }
    public static Window setWindowLayout(AlertDialog d, int b1, int c1, int b2, int c2) { return DialogUtils.setWindowLayout(d, b1, c1, b2, c2); }
    public static DisplayMetrics applyBackgroundAndGetMetrics(Window w, int res, AlertDialog d, int color) { return DialogUtils.applyBackground(w, res, d, color); }
    public static DisplayMetrics prepareDialogMetrics(Window w, int res, AlertDialog d, int color) { return DialogUtils.applyBackground(w, res, d, color); }
    public static DisplayMetrics styleWindow(Window w, int res, AlertDialog d, int color) { return DialogUtils.applyBackground(w, res, d, color); }
    public static DisplayMetrics applyStyle(Window w, int res, AlertDialog d, int color) { return DialogUtils.applyBackground(w, res, d, color); }
    public static void copyAttributes(AlertDialog dialog, WindowManager.LayoutParams params) { DialogUtils.copyAttributes(dialog, params); }
    public static void copyWindowAttributes(AlertDialog dialog, WindowManager.LayoutParams params) { DialogUtils.copyAttributes(dialog, params); }
    public static void fillLayoutParams(AlertDialog dialog, WindowManager.LayoutParams params) { DialogUtils.copyAttributes(dialog, params); }
    public static void bindOption(Button button, String label, int index) { DialogUtils.bindOption(button, label, index); }
    public static void fillButton(Button button, String label, int index) { DialogUtils.bindOption(button, label, index); }
    public static void setOptionButton(Button button, String label, int index) { DialogUtils.bindOption(button, label, index); }
    public static void addToCalendar(String amount, Calendar calendar, int field) { DateUtils.addToCalendar(amount, calendar, field); }
    public static void addToField(String amount, Calendar calendar, int field) { DateUtils.addToCalendar(amount, calendar, field); }
}
