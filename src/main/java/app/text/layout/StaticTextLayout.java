/*
 * Breaks a string into lines that fit a pixel width and height using the given Paint, then draws
 * them on a Canvas. layoutText fills the line arrays, lineCount, height and truncated, and
 * drawLines reads that state. So layoutText must run first, and each call replaces the previous
 * layout.
 */
package app.text.layout;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

public class StaticTextLayout
{
    // Workspace variables
    public Paint paint = null;
    /**
     * drawLines returns early while height is 0, so this is only read after a layout has stored a
     * line.
     */
    public Paint.FontMetricsInt metrics = null;

    // Line data.
    public int[] lineStarts = new int[256];
    /**
     * Line n spans text from lineStarts[n] up to but excluding lineEnds[n]; at most 256 lines are
     * kept.
     */
    public int[] lineEnds = new int[256];
    public int lineCount = 0;
    public int height = 0;

    public Rect bounds = new Rect();
    public String text = null;
    public boolean truncated = false;

    public StaticTextLayout(Paint paint)
    {
        this.paint = paint;
    }

    public int layoutText(String text, int width, int height)
    {
        metrics = paint.getFontMetricsInt();
        lineCount = 0;
        this.height = 0;
        this.text = text;
        this.truncated = false;

        // Estimate the number of characters per line from the width of a narrow glyph.
        this.paint.getTextBounds("i", 0, 1, this.bounds);
        // The narrow "i" gives an upper bound on characters per line, used as the exclusive end of
        // the first candidate line. For example, width 100 with a 5-pixel "i" gives 20.
        int groupSize = width/this.bounds.width();

        int length = text.length();
        if (length > 0)
        {
            int lineHeight = -metrics.ascent + metrics.descent;

            if (groupSize > length) groupSize = length;

            for (int i = 0, j = groupSize + 1; i < length; j = groupSize + 1)
            {
                // Skip whitespace at the start of the line.
                while (i < length)
                {
                    char c = text.charAt(i);
                    if (c == '\n' || c == '\r' || c == '\t' || c == ' ') i++; else break;
                }

                while (groupSize < j && groupSize > i)
                {
                    int nl = text.indexOf("\n", i); // Returns -1 if the new line was not found

                    this.paint.getTextBounds(text, i, groupSize, this.bounds);
                    if ((nl >= i && nl < groupSize) || this.bounds.width() > width)
                    {
                        // With no newline in range, break at the later of the last space or hyphen
                        // before the end, or at -1 if neither lies after i.
                        if (nl < i || nl > (groupSize - 1))
                        {
                            int s = text.lastIndexOf(" ", groupSize - 1);
                            int h = text.lastIndexOf("-", groupSize - 1);

                            nl = s > i ? (h >= i && s <= h? h : s) : h > i ? h : -1;
                        }

                        if (nl >= i && nl <= groupSize - 1)
                        {
                            j = groupSize;
                            // The break character stays on the line unless the character just
                            // before the old end is a newline or space.
                            groupSize = text.charAt(groupSize - 1) == '\n' || text.charAt(groupSize - 1) == ' ' ? nl : nl + 1;
                            continue;
                        }

                        j = groupSize;
                        // No break point was found, so drop one character and measure again.
                        groupSize--;

                    }
                    else
                    {
                        break;
                    }
                }

                if (i >= groupSize) break; // error guard

                // Trace for "hello world" when it is too wide: the space at 5 sets the end to 6
                // and "hello " fits, so L = 1 stores [0,5). The next pass starts at 6 and stores
                // [6,11).
                int L = (groupSize < length && (text.charAt(groupSize - 1) == '\n' || text.charAt(groupSize - 1) == ' ')) ? 1 : 0;

                if (this.height + lineHeight <= height && this.lineCount < 256)
                {
                    this.lineStarts[this.lineCount] = i;
                    this.lineEnds[this.lineCount] = groupSize - L;

                    if (++this.lineCount > 256)
                    {
                        this.truncated = true;
                        break;
                    }

                    if (this.height > 0)
                    this.height += metrics.leading;

                    this.height += lineHeight;

                    if (groupSize >= length) break;
                }
                else
                {
                    this.truncated = true;
                    break;
                }
                i = groupSize;
                // Each later line starts as the whole rest of the text and shrinks from there.
                groupSize = length;
            }
        }

        return this.height;
    }

    public void drawLines(Canvas canvas, int x, int y)
    {
        if (this.height == 0) return;

        int ascent = -this.metrics.ascent;
        int baseIncrement = ascent + metrics.descent + this.metrics.leading;

        int line = 0;
        // The index of the last line; the stored line count stays for the next draw.
        int lineLimit = lineCount - 1;

        for (int baseline = y + ascent; line <= lineLimit; line++) {

            // After truncation the last stored line loses its final three characters if it has
            // more than three.
            String eLine = this.truncated && line == lineLimit &&
                    (lineEnds[line] - lineStarts[line] > 3) ?
                    text.substring(lineStarts[line], lineEnds[line] - 3).concat("")
                    : text.substring(lineStarts[line], lineEnds[line]);
            canvas.drawText(eLine, x, baseline, this.paint);

            baseline += baseIncrement;
        }
    }
}
