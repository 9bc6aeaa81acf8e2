package com.mycompany.mycuteapp.Util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * The drawing surface of DrawingActivity: finger strokes are drawn with the paint set by setPaint
 * onto a bitmap of the view's size. A size change (or a call of onSizeChanged with the current
 * size) starts a new, empty bitmap.
 */
public class DrawingView extends View {
    public int width = 0;
    public int height = 0;
    public Bitmap bitmap = null;
    public Canvas drawCanvas = null;
    public Path path = new Path();
    public Paint paint = new Paint();
    public Paint bitmapPaint = new Paint(Paint.DITHER_FLAG);

    public DrawingView(Context context) {
        super(context);
    }

    public DrawingView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DrawingView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        width = w;
        height = h;
        if (w > 0 && h > 0) {
            bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            drawCanvas = new Canvas(bitmap);
        }
    }

    @Override
    public void onDraw(Canvas canvas) {
        if (bitmap != null)
            canvas.drawBitmap(bitmap, 0, 0, bitmapPaint);
        // An erasing stroke is already on the bitmap; any other stroke is shown until it ends.
        if (paint.getXfermode() == null)
            canvas.drawPath(path, paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                path.reset();
                path.moveTo(x, y);
                break;
            case MotionEvent.ACTION_MOVE:
                path.lineTo(x, y);
                if (paint.getXfermode() != null && drawCanvas != null)
                    drawCanvas.drawPath(path, paint);
                break;
            case MotionEvent.ACTION_UP:
                path.lineTo(x, y);
                if (drawCanvas != null)
                    drawCanvas.drawPath(path, paint);
                path.reset();
                break;
            default:
                return false;
        }
        invalidate();
        return true;
    }

    public void setPaint(Paint paint) {
        this.paint = paint;
        invalidate();
    }

    public Canvas getCanvas() {
        return drawCanvas;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }
}
