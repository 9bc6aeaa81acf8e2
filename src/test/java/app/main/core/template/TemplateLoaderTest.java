package app.main.core.template;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import app.text.layout.Bookmarks;
import app.text.layout.Glyph;
import app.text.layout.LayoutResult;

import java.io.File;
import java.util.HashMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class TemplateLoaderTest {

    private static Glyph cell(int left, int weight, String label) {
        Glyph g = new Glyph();
        g.bounds.set(left, 0, left + 50, 20);
        g.hasBounds = true;
        g.weight = weight;
        g.label = label;
        g.leftEdge = 1.5f;
        g.color = 0xff112233;
        return g;
    }

    @Test
    public void savedTemplateLoadsBackAndTakesTheDocumentValues() {
        String path = new File(RuntimeEnvironment.getApplication().getFilesDir(), "Template/plan.atl").getPath();
        Glyph[] cells = {cell(0, 0, "Name:\tfixed\ntext"), cell(50, 1, "customer"), null, cell(100, 10001, "width")};
        assertTrue(TemplateLoader.write(path, cells, 540, 854, 300, 400));

        LayoutResult raw = TemplateLoader.read(path);
        assertEquals(300, raw.width);
        assertEquals(4, raw.glyphs.length);
        assertNull(raw.glyphs[2]);
        assertEquals("Name:\tfixed\ntext", raw.glyphs[0].label);
        assertEquals(50, raw.glyphs[1].bounds.left);
        assertEquals(1.5f, raw.glyphs[1].leftEdge, 0f);
        assertEquals(0xff112233, raw.glyphs[1].color);

        Bookmarks bookmarks = new Bookmarks();
        bookmarks.titlesById = new HashMap<>();
        bookmarks.pageTitles = new HashMap<>();
        bookmarks.titlesById.put(1, "Ann");
        bookmarks.pageTitles.put(10001, "");
        HashMap<String, String> blank = new HashMap<>();
        blank.put("10001", "");
        LayoutResult filled = TemplateLoader.load(path, bookmarks, null, new HashMap<>(), blank, new HashMap<>());
        assertEquals("Ann", filled.glyphs[1].label);
        assertFalse(filled.glyphs[1].visible);
        assertTrue(filled.glyphs[3].visible);
        assertEquals("Name:\tfixed\ntext", filled.glyphs[0].label);
    }

    @Test
    public void missingTemplateGivesNull() {
        assertNull(TemplateLoader.load("/no/such/file.atl", new Bookmarks(), null, null, null, null));
    }
}
