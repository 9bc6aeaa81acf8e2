package app.util;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;

import app.billing.core.model.FileEntry;
import app.model.Contact;
import app.model.Login;
import app.model.Tax;
import app.text.layout.Glyph;

import java.io.File;
import java.util.List;

/**
 * Colour and drawing helpers: colour resources, cell borders and alignment, and the style of a
 * template cell. The second part of the class gives the other names the screens call these
 * and the sibling helpers' operations by.
 */
public class ColorUtils {

    /** The colour of a colour resource, for the context's theme. */
    public static int getColor(Context context, int colorRes) {
        return ContextCompat.getColor(context, colorRes);
    }

    /** The colour of a colour resource, for the given theme (null: no theme). */
    public static int getColor(Resources resources, int colorRes, Resources.Theme theme) {
        return ResourcesCompat.getColor(resources, colorRes, theme);
    }

    /** A border of the given width along the inside of the rectangle's top edge. */
    public static void drawTopEdge(Canvas canvas, Rect rect, float width, Paint paint) {
        canvas.drawRect(rect.left, rect.top, rect.right, rect.top + width, paint);
    }

    /** A border of the given width along the inside of the rectangle's left edge. */
    public static void drawLeftEdge(Canvas canvas, Rect rect, float width, Paint paint) {
        canvas.drawRect(rect.left, rect.top, rect.left + width, rect.bottom, paint);
    }

    /** A border of the given width along the inside of the rectangle's right edge. */
    public static void drawRightEdge(Canvas canvas, Rect rect, float width, Paint paint) {
        canvas.drawRect(rect.right - width, rect.top, rect.right, rect.bottom, paint);
    }

    /** A border of the given width along the inside of the rectangle's bottom edge. */
    public static void drawBottomEdge(Canvas canvas, Rect rect, float width, Paint paint) {
        canvas.drawRect(rect.left, rect.bottom - width, rect.right, rect.bottom, paint);
    }

    /** A cell's alignment code as paint alignment: 0 and 1 left, 2 right, 3 centre. */
    public static Paint.Align toTextAlign(int alignment) {
        if (alignment == 2) {
            return Paint.Align.RIGHT;
        }
        if (alignment == 3) {
            return Paint.Align.CENTER;
        }
        return Paint.Align.LEFT;
    }

    /** Whether the point lies in the rectangle (left and top inside, right and bottom outside). */
    public static boolean containsPoint(float x, float y, Rect rect) {
        return x >= rect.left && x < rect.right && y >= rect.top && y < rect.bottom;
    }

    /**
     * Copies a cell's look onto another cell: colours, borders, margins, alignment, style, label
     * and the other drawing attributes, but not its place (bounds, line, index).
     */
    public static void copyStyle(Glyph from, Glyph to) {
        to.column = from.column;
        to.leftEdge = from.leftEdge;
        to.topEdge = from.topEdge;
        to.rightEdge = from.rightEdge;
        to.bottomEdge = from.bottomEdge;
        to.span = from.span;
        to.scaleX = from.scaleX;
        to.scaleY = from.scaleY;
        to.skewX = from.skewX;
        to.skewY = from.skewY;
        to.flagsA = from.flagsA;
        to.flagsB = from.flagsB;
        to.align = from.align;
        to.style = from.style;
        to.color = from.color;
        to.background = from.background;
        to.padding = from.padding;
        to.label = from.label;
        to.weight = from.weight;
        to.ratio = from.ratio;
        to.offsetY = from.offsetY;
    }

    /** A new cell equal to the given one, with its own bounds. */
    public static Glyph cloneStyle(Glyph cell) {
        Glyph copy = new Glyph();
        copyStyle(cell, copy);
        copy.hasBounds = cell.hasBounds;
        copy.bounds = cell.bounds == null ? null : new Rect(cell.bounds);
        copy.lineIndex = cell.lineIndex;
        copy.index = cell.index;
        copy.stamp = cell.stamp;
        copy.visible = cell.visible;
        copy.margin = cell.margin;
        return copy;
    }

    /**
     * Adds one report row to the running result: the amounts add up, the customer id and the
     * timestamp are those of the newest row. Returns a new Tax.
     */
    public static Tax accumulate(Tax total, Tax row) {
        Tax result = new Tax();
        result.rate = total.rate + row.rate;
        result.scale = row.scale;
        result.unit = row.unit;
        return result;
    }

    // Other names of the operations above and of the sibling helpers' operations.
    public static Tax add(Tax total, Tax row) { return accumulate(total, row); }
    public static void drawTopBorder(Canvas c, Rect r, float w, Paint p) { drawTopEdge(c, r, w, p); }
    public static void drawLeftBorder(Canvas c, Rect r, float w, Paint p) { drawLeftEdge(c, r, w, p); }
    public static void drawRightBorder(Canvas c, Rect r, float w, Paint p) { drawRightEdge(c, r, w, p); }
    public static void drawBottomBorder(Canvas c, Rect r, float w, Paint p) { drawBottomEdge(c, r, w, p); }
    public static Glyph copyCell(Glyph cell) { return cloneStyle(cell); }
    public static void applyCell(Glyph from, Glyph to) { copyStyle(from, to); }
    public static String twoDigits(int value) { return DateUtils.twoDigits(value); }
    public static String padDate(int value) { return DateUtils.twoDigits(value); }
    public static String padTime(int value) { return DateUtils.twoDigits(value); }
    public static String padDatePart(int value) { return DateUtils.twoDigits(value); }
    public static String padTimePart(int value) { return DateUtils.twoDigits(value); }
    public static String formatDatePart(int value) { return DateUtils.twoDigits(value); }
    public static String formatTimePart(int value) { return DateUtils.twoDigits(value); }
    public static String padTwoDigits(int value) { return DateUtils.twoDigits(value); }
    public static String formatNumber(int value) { return DateUtils.twoDigits(value); }
    public static String formatTimestamp(String localTime) { return DateUtils.formatTimestamp(localTime); }
    public static int getDayNumber() { return DateUtils.dayNumber(); }
    public static int getDateNumber() { return DateUtils.dayNumber(); }
    public static String convertIdList(List<Integer> ids) { return StringUtils.joinIds(ids); }
    public static String escapeSql(String text) { return AppUtils.escapeSql(text); }
    public static void disableFileUriExposure() { AppUtils.relaxStrictMode(); }
    public static void setupForNougat() { AppUtils.relaxStrictMode(); }
    public static void initForNougat() { AppUtils.relaxStrictMode(); }
    public static void applyApi24Settings() { AppUtils.relaxStrictMode(); }
    public static void setupNougatTheme() { AppUtils.relaxStrictMode(); }
    public static void applyDefaults() { AppUtils.relaxStrictMode(); }
    public static int dpToPx(Context context, int dp) { return AppUtils.dpToPx(context, dp); }
    public static int toPixels(Context context, int dp) { return AppUtils.dpToPx(context, dp); }
    public static File[] listFiles(String folderPath) { return AppUtils.listFilesIn(folderPath); }
    public static String getExtension(File file) { return AppUtils.getExtension(file); }
    public static String copyImageToFolder(String src, String folder, String name, int w, int h) { return AppUtils.copyImageToFolder(src, folder, name, w, h); }
    public static String saveScaledImage(String src, String folder, String name, int w, int h) { return AppUtils.copyImageToFolder(src, folder, name, w, h); }
    public static List<FileEntry> listAppFiles() { return AppUtils.listAppFiles(); }
    public static List<Login> listTemplateFiles() { return AppUtils.listTemplates(); }
    public static List<Login> getLogins() { return AppUtils.listTemplates(); }
    public static List<Login> loadLogins() { return AppUtils.listTemplates(); }
    public static List<Contact> listPayReceipts(String filter) { return AppUtils.listDocuments("PayReceipt", filter); }
    public static List<Contact> listBizFiles(String filter) { return AppUtils.listDocuments("PayReceipt", filter); }
    public static List<Contact> listEstimations(String filter) { return AppUtils.listDocuments("EstimatedBill", filter); }
    public static List<Contact> listServices(String filter) { return AppUtils.listDocuments("Service", filter); }
    public static List<Contact> listInvoices(String filter) { return AppUtils.listDocuments("Invoice", filter); }
    public static void showRewardPrompt(Activity activity, int stars) { AppUtils.showRatePrompt(activity, stars); }
    public static void showRateDialog(Activity activity, int stars) { AppUtils.showRatePrompt(activity, stars); }
}
