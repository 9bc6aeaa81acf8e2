package app.main.core.template;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Environment;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import app.config.AppConstants;
import app.db.BillingDatabaseHelper;
import app.model.VariantRecord;
import app.text.layout.Bookmarks;
import app.text.layout.Glyph;
import app.text.layout.LayoutResult;
import app.text.layout.Marker;
import app.text.layout.Thumbnail;

/**
 * Reads and writes template files (.atl) and fills a loaded template with the values of a
 * document.
 *
 * A template file is UTF-8 text: the line "ATL 1", then "viewportX viewportY canvasWidth
 * canvasHeight", then one line per cell with its Glyph fields separated by tabs (see CELL_FIELDS).
 * A null cell is written as the single word "null". Tabs, newlines and backslashes in a label are
 * escaped as \t, \n and \\.
 *
 * A cell's weight names what it shows: 0 is fixed text (the label as written), any other value is
 * a field id. Ids found in Bookmarks.titlesById are document fields (customer name, dates, ...);
 * other ids are variant ids, whose text comes from Bookmarks.pageTitles. Image cells (stamp 1)
 * take their picture from the images map under the cell's weight.
 */
public class TemplateLoader {

    public static final String HEADER = "ATL 1";

    /**
     * Order of the Glyph fields in a cell line.
     */
    public static final String CELL_FIELDS = "left top right bottom hasBounds lineIndex column index leftEdge topEdge "
            + "rightEdge bottomEdge span ratio align style color background padding scaleX scaleY skewX skewY flagsA "
            + "flagsB weight stamp visible margin offsetY label";

    /**
     * Loads the template at path. With bookmarks null the cells come back as saved (the template
     * editor's use). Otherwise each field cell gets the document's text: from
     * bookmarks.titlesById, else from bookmarks.pageTitles, else a non-empty entry of
     * changedValues. A cell whose variant id is a key of blankRows (the id as decimal text) keeps
     * its box but hides its content. Image cells whose weight is not yet in images get the
     * picture of that variant, read with db, at index ratio. Returns null when the file is missing
     * or unreadable.
     */
    public static LayoutResult load(String path, Bookmarks bookmarks, BillingDatabaseHelper db,
                                    Map<Integer, ArrayList<Thumbnail>> images, Map<String, String> blankRows,
                                    Map<Integer, String> changedValues) {
        LayoutResult result = read(path);
        if (result == null || result.glyphs == null || bookmarks == null) {
            return result;
        }
        for (Glyph glyph : result.glyphs) {
            if (glyph == null || glyph.weight == 0) {
                continue;
            }
            int id = glyph.weight;
            if (glyph.stamp == 1) {
                if (images != null && db != null && !images.containsKey(id)) {
                    Bitmap bitmap = loadVariantImage(db, id);
                    if (bitmap != null) {
                        Thumbnail thumbnail = new Thumbnail();
                        thumbnail.scale = glyph.ratio;
                        thumbnail.bitmap = bitmap;
                        ArrayList<Thumbnail> list = new ArrayList<>();
                        list.add(thumbnail);
                        images.put(id, list);
                    }
                }
                continue;
            }
            String text = null;
            if (bookmarks.titlesById != null && bookmarks.titlesById.containsKey(id)) {
                text = bookmarks.titlesById.get(id);
            } else if (bookmarks.pageTitles != null && bookmarks.pageTitles.containsKey(id)) {
                text = bookmarks.pageTitles.get(id);
            } else if (changedValues != null && changedValues.get(id) != null && !changedValues.get(id).isEmpty()) {
                text = changedValues.get(id);
            }
            if (text != null) {
                glyph.label = text;
            }
            if (blankRows != null && blankRows.containsKey(Integer.toString(id))) {
                glyph.visible = true;
            }
        }
        return result;
    }

    /**
     * Reads a template file as saved. LayoutResult.width and height hold the viewport, and markers
     * hold one hidden Marker per cell.
     */
    public static LayoutResult read(String path) {
        File file = new File(path);
        if (!file.isFile()) {
            return null;
        }
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(new FileInputStream(file), StandardCharsets.UTF_8))) {
            String line = reader.readLine();
            if (line == null || !line.trim().equals(HEADER)) {
                return null;
            }
            line = reader.readLine();
            if (line == null) {
                return null;
            }
            String[] size = line.trim().split(" ");
            LayoutResult result = new LayoutResult();
            result.width = Integer.parseInt(size[0]);
            result.height = Integer.parseInt(size[1]);
            List<Glyph> cells = new ArrayList<>();
            while ((line = reader.readLine()) != null) {
                if (line.isEmpty()) {
                    continue;
                }
                cells.add(line.equals("null") ? null : parseCell(line));
            }
            result.glyphs = cells.toArray(new Glyph[0]);
            // No cell of a saved template has a sub-grid; the editor's subCells run parallel to cells.
            result.glyphGrid = new Glyph[result.glyphs.length][];
            result.markers = new Marker[result.glyphs.length];
            for (int i = 0; i < result.markers.length; i++) {
                result.markers[i] = new Marker();
            }
            return result;
        } catch (IOException | RuntimeException e) {
            return null;
        }
    }

    /**
     * Writes cells to path in the template format, creating the parent folder when needed.
     * Returns false when the file could not be written.
     */
    public static boolean write(String path, Glyph[] cells, int canvasWidth, int canvasHeight, int viewportX, int viewportY) {
        File file = new File(path);
        if (file.getParentFile() != null && !file.getParentFile().exists()) {
            file.getParentFile().mkdirs();
        }
        try (BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(file), StandardCharsets.UTF_8))) {
            writer.write(HEADER);
            writer.newLine();
            writer.write(viewportX + " " + viewportY + " " + canvasWidth + " " + canvasHeight);
            writer.newLine();
            if (cells != null) {
                for (Glyph cell : cells) {
                    writer.write(cell == null ? "null" : formatCell(cell));
                    writer.newLine();
                }
            }
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    public static String formatCell(Glyph g) {
        Object[] values = {g.bounds.left, g.bounds.top, g.bounds.right, g.bounds.bottom, g.hasBounds, g.lineIndex, g.column,
                g.index, g.leftEdge, g.topEdge, g.rightEdge, g.bottomEdge, g.span, g.ratio, g.align, g.style, g.color,
                g.background, g.padding, g.scaleX, g.scaleY, g.skewX, g.skewY, g.flagsA, g.flagsB, g.weight, g.stamp,
                g.visible, g.margin, g.offsetY};
        StringBuilder line = new StringBuilder();
        for (Object value : values) {
            line.append(value).append('\t');
        }
        String label = g.label == null ? "" : g.label;
        line.append(label.replace("\\", "\\\\").replace("\t", "\\t").replace("\n", "\\n").replace("\r", ""));
        return line.toString();
    }

    public static Glyph parseCell(String line) {
        String[] f = line.split("\t", -1);
        Glyph g = new Glyph();
        int i = 0;
        g.bounds.set(Integer.parseInt(f[i++]), Integer.parseInt(f[i++]), Integer.parseInt(f[i++]), Integer.parseInt(f[i++]));
        g.hasBounds = Boolean.parseBoolean(f[i++]);
        g.lineIndex = Integer.parseInt(f[i++]);
        g.column = Integer.parseInt(f[i++]);
        g.index = Integer.parseInt(f[i++]);
        g.leftEdge = Float.parseFloat(f[i++]);
        g.topEdge = Float.parseFloat(f[i++]);
        g.rightEdge = Float.parseFloat(f[i++]);
        g.bottomEdge = Float.parseFloat(f[i++]);
        g.span = Integer.parseInt(f[i++]);
        g.ratio = Float.parseFloat(f[i++]);
        g.align = Integer.parseInt(f[i++]);
        g.style = Integer.parseInt(f[i++]);
        g.color = Integer.parseInt(f[i++]);
        g.background = Integer.parseInt(f[i++]);
        g.padding = Integer.parseInt(f[i++]);
        g.scaleX = Float.parseFloat(f[i++]);
        g.scaleY = Float.parseFloat(f[i++]);
        g.skewX = Float.parseFloat(f[i++]);
        g.skewY = Float.parseFloat(f[i++]);
        g.flagsA = Integer.parseInt(f[i++]);
        g.flagsB = Integer.parseInt(f[i++]);
        g.weight = Integer.parseInt(f[i++]);
        g.stamp = Long.parseLong(f[i++]);
        g.visible = Boolean.parseBoolean(f[i++]);
        g.margin = Integer.parseInt(f[i++]);
        g.offsetY = Integer.parseInt(f[i++]);
        StringBuilder label = new StringBuilder();
        String raw = i < f.length ? f[i] : "";
        for (int k = 0; k < raw.length(); k++) {
            char c = raw.charAt(k);
            if (c == '\\' && k + 1 < raw.length()) {
                char next = raw.charAt(++k);
                label.append(next == 't' ? '\t' : next == 'n' ? '\n' : next);
            } else {
                label.append(c);
            }
        }
        g.label = label.toString();
        return g;
    }

    /**
     * The picture of an image variant: its VarImagePath, taken as is when absolute, else inside
     * the smartfree/VariantRes folder. Null when the variant has no readable picture.
     */
    public static Bitmap loadVariantImage(BillingDatabaseHelper db, int variantId) {
        try {
            List<VariantRecord> records = db.getVariantById(variantId);
            if (records == null || records.isEmpty() || records.get(0).imagePath == null
                    || records.get(0).imagePath.trim().isEmpty()) {
                return null;
            }
            File file = new File(records.get(0).imagePath.trim());
            if (!file.isAbsolute()) {
                File base = Build.VERSION.SDK_INT >= 30
                        ? Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS)
                        : Environment.getExternalStorageDirectory();
                file = new File(base + File.separator + AppConstants.freeSuffix + File.separator
                        + AppConstants.variantResFolder + File.separator + records.get(0).imagePath.trim());
            }
            return file.isFile() ? BitmapFactory.decodeFile(file.getPath()) : null;
        } catch (Exception e) {
            return null;
        }
    }
}
