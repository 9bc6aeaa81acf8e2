package com.mycompany.mycuteapp;

import android.graphics.Paint;
import android.graphics.Rect;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowPaint;

/**
 * Robolectric's plain graphics measure text but leave getTextBounds empty; the image exports lay
 * their text out by those bounds, so they are given the same measure here.
 */
@Implements(Paint.class)
public class TextBoundsPaint extends ShadowPaint {
    @Implementation
    protected void getTextBounds(String text, int start, int end, Rect bounds) {
        bounds.set(0, 0, (int) measureText(text, start, end), (int) Math.ceil(getTextSize()));
    }
}
