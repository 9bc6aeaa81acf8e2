/*
 * Holds width and height plus Glyph arrays and a Marker array, all null until filled.
 */
package app.text.layout;

public class LayoutResult
{
    public int width;
    public int height;
    public Glyph[] glyphs = null;
    public Glyph[][] glyphGrid = null;
    public Marker[] markers = null;
}
