/*
 * Mutable holder for one glyph's layout and style values: integer bounds, float edges, line and
 * column position, colors, label and transform fields. The constructor always allocates a fresh
 * Rect, so bounds is non-null until reassigned; all other fields start at their listed defaults.
 */
package app.text.layout;

import android.graphics.Color;
import android.graphics.Rect;

public class Glyph
{
    public boolean hasBounds = false;
    public Rect bounds = null;
    public int lineIndex = 0;
    public int column = -1;
    public int index;
    public float leftEdge = 0;
    public float topEdge = 0;
    public float rightEdge = 0;
    public float bottomEdge = 0;
    public int span = -1;

    public float ratio = 0;
    public int align = 7;
    public int style = 0;
    public int color = Color.BLACK;
    public int background = Color.WHITE;
    public String label = "";
    public int padding = 0;

    public Glyph()
    {
        this.bounds = new Rect();
    }

    public float scaleX = 0;
    public float scaleY = 0;
    public float skewX = 0;
    public float skewY = 0;
    public int flagsA = 0;
    public int flagsB = 0;
    public int weight = 0;
    public long stamp = 0;

    /**
     * Compares only the four integer edges of bounds; the float edges and hasBounds play no part,
     * and peer must be non-null.
     */
    public boolean sameBounds(Glyph peer)
    {
        return (this.bounds.bottom == peer.bounds.bottom &&
                this.bounds.top == peer.bounds.top &&
                this.bounds.right == peer.bounds.right &&
                this.bounds.left == peer.bounds.left);
    }

    public boolean visible = false;
    public int margin = 0;
    public int offsetY = 0;
}
