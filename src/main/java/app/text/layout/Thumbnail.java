/*
 * Pairs a Bitmap, null until set, with a float scale starting at 0.
 */
package app.text.layout;

import android.graphics.Bitmap;

public class Thumbnail
{
    public float scale = 0;
    public Bitmap bitmap = null;
}
