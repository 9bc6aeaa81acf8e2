package com.mycompany.mycuteapp.UtilClasses;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import app.util.ColorUtils;

/**
 * Preview of a cell's borders and margins in the style dialog: the four borders are drawn inside
 * the view's edges in the border colour, and the text area, inset by the larger of margin and
 * border on each side as on the template canvas, is outlined in gray.
 */
public class MarginBorderView extends View {
    public float topBorder = 0;
    public float bottomBorder = 0;
    public float leftBorder = 0;
    public float rightBorder = 0;
    public float topMargin = 0;
    public float bottomMargin = 0;
    public float leftMargin = 0;
    public float rightMargin = 0;
    public int color = Color.BLACK;
    public Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public Rect bounds = new Rect();

    public MarginBorderView(Context context) {
        super(context);
    }

    public MarginBorderView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MarginBorderView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setColor(int color) {
        this.color = color;
        invalidate();
    }

    public void setTopBorder(float width) {
        topBorder = width;
        invalidate();
    }

    public void setBottomBorder(float width) {
        bottomBorder = width;
        invalidate();
    }

    public void setLeftBorder(float width) {
        leftBorder = width;
        invalidate();
    }

    public void setRightBorder(float width) {
        rightBorder = width;
        invalidate();
    }

    public void setTopMargin(float margin) {
        topMargin = margin;
        invalidate();
    }

    public void setBottomMargin(float margin) {
        bottomMargin = margin;
        invalidate();
    }

    public void setLeftMargin(float margin) {
        leftMargin = margin;
        invalidate();
    }

    public void setRightMargin(float margin) {
        rightMargin = margin;
        invalidate();
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        bounds.set(0, 0, getWidth(), getHeight());
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(color);
        if (topBorder > 0)
            ColorUtils.drawTopEdge(canvas, bounds, topBorder, paint);
        if (bottomBorder > 0)
            ColorUtils.drawBottomEdge(canvas, bounds, bottomBorder, paint);
        if (leftBorder > 0)
            ColorUtils.drawLeftEdge(canvas, bounds, leftBorder, paint);
        if (rightBorder > 0)
            ColorUtils.drawRightEdge(canvas, bounds, rightBorder, paint);

        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(1);
        paint.setColor(Color.GRAY);
        canvas.drawRect(bounds.left + Math.max(leftMargin, leftBorder), bounds.top + Math.max(topMargin, topBorder),
                bounds.right - Math.max(rightMargin, rightBorder), bounds.bottom - Math.max(bottomMargin, bottomBorder), paint);
    }
}
