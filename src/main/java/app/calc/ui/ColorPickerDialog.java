/*
 * Shows a dialog holding a fixed 200-pixel hue wheel whose center disc previews the current color.
 * Touching outside the disc sets the preview from the touch angle. Pressing inside the disc starts
 * tracking, and releasing inside it hands the color to OnColorPickedListener. onCreate wraps the
 * caller's listener so that a delivered pick both notifies the caller and dismisses the dialog.
 */
package app.calc.ui;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.SweepGradient;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;

public class ColorPickerDialog extends Dialog {
    public OnColorPickedListener listener;
    public int initialColor;

    public interface OnColorPickedListener {
        void onColorPicked(int color);
    }
    public ColorPickerDialog(Context context, OnColorPickedListener listener, int initialColor) {
        super(context);
        this.listener = listener;
        this.initialColor = initialColor;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The caller's listener is called before dismiss, and a null listener would throw here
        // when a pick is released.
        OnColorPickedListener onColorPickedListener = new OnColorPickedListener() {
            @Override
            public void onColorPicked(int color) {
                ColorPickerDialog.this.listener.onColorPicked(color);
                ColorPickerDialog.this.dismiss();
            }
        };
        final ColorWheelView colorWheel = new ColorWheelView(getContext(), onColorPickedListener, initialColor);
        setContentView(colorWheel);
        setTitle("Pick a Color");
    }

    public static class ColorWheelView extends View {
        public Paint ringPaint;
        public Paint centerPaint;
        public final int[] hueColors;
        public OnColorPickedListener listener;
        public boolean tracking;
        public boolean highlighted;

        public ColorWheelView(Context context, OnColorPickedListener listener, int initialColor) {
            super(context);
            this.listener = listener;

            // The first and last stops are equal so the sweep closes without a seam; onTouchEvent
            // reuses this array, so the picked color matches the ring at the touched angle.
            hueColors = new int[]{
                    0xFFFF0000, 0xFFFF00FF, 0xFF0000FF,
                    0xFF00FFFF, 0xFF00FF00, 0xFFFFFF00,
                    0xFFFF0000
            };

            Shader s = new SweepGradient(0, 0, hueColors, null);

            ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            ringPaint.setShader(s);
            ringPaint.setStyle(Paint.Style.STROKE);
            ringPaint.setStrokeWidth(32);


            centerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            centerPaint.setColor(initialColor);
            centerPaint.setStrokeWidth(5);
        }

        /**
         * Rounded linear blend of one channel: interpolate(0, 255, 0.5f) gives round(127.5) = 128.
         */
        public final int interpolate(int start, int end, float ratio) {
            return Math.round(ratio * (end - start)) + start;
        }

        @Override
        public void onDraw(Canvas canvas) {
            float w = ringPaint.getStrokeWidth();
            // The radius is pulled in by half the stroke so the 32-wide stroke ends at the
            // 100-pixel edge: 100 - 16 = 84.
            float r = 100 - w * 0.5f;

            canvas.translate(100, 100);
            canvas.drawOval(new RectF(-r, -r, r, r), ringPaint);
            canvas.drawCircle(0, 0, 32, centerPaint);

            // During tracking an outline of radius 37 (32 plus the stroke width 5) is drawn,
            // opaque while the finger is inside the disc and half transparent outside; the saved
            // color is restored because setAlpha changed it.
            if (tracking) {
                int c = centerPaint.getColor();
                centerPaint.setStyle(Paint.Style.STROKE);
                centerPaint.setAlpha(highlighted ? 0xFF : 0x80);
                canvas.drawCircle(0, 0, 32 + centerPaint.getStrokeWidth(), centerPaint);
                centerPaint.setStyle(Paint.Style.FILL);
                centerPaint.setColor(c);
            }
        }

        @Override
        public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            setMeasuredDimension(200, 200);
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            // Coordinates are shifted so the wheel center is the origin; the 32-pixel test matches
            // the drawn disc's radius.
            float x = event.getX() - 100;
            float y = event.getY() - 100;
            boolean inCenter = Math.sqrt(y * y + x * x) <= 32;

            switch (event.getAction()) {
                // A press outside the disc leaves tracking false and falls through into
                // ACTION_MOVE, so the first touch already sets the preview.
                case MotionEvent.ACTION_DOWN:
                    tracking = inCenter;
                    if (inCenter) {
                        highlighted = true;
                        invalidate();
                        break;
                    }
                case MotionEvent.ACTION_MOVE:
                    if (tracking) {
                        if (highlighted == inCenter) {
                            break;
                        }
                        highlighted = inCenter;
                    } else {
                        // Screen y grows downward: a touch straight below the center (x 0, y 100)
                        // gives π/2 and unit 0.25, while one straight above gives -0.25, lifted to
                        // 0.75.
                        float angleInRadians = (float) Math.atan2(y, x);
                        // Convert angle to a value between 0 and 1 (full circle is 2π)
                        float unit = angleInRadians / 6.283185F;
                        if (unit < 0) {
                            unit += 1;
                        }
                        int color = 0;
                        int[] colors = hueColors;
                        if (unit <= 0) {
                            color = colors[0];
                        } else if (unit >= 1) {
                            color = colors[colors.length - 1];
                        } else {
                            // Adjust the unit to map it to the correct interpolation segment
                            float p = unit * (colors.length - 1);
                            int i = (int) p;
                            p -= i;

                            // now p is just the fractional part [0...1] and i is the index
                            int c0 = colors[i];
                            int c1 = colors[i+1];
                            int a = interpolate(Color.alpha(c0), Color.alpha(c1), p);
                            int r = interpolate(Color.red(c0), Color.red(c1), p);
                            int g = interpolate(Color.green(c0), Color.green(c1), p);
                            int b = interpolate(Color.blue(c0), Color.blue(c1), p);

                            color = Color.argb(a, r, g, b);
                        }
                        centerPaint.setColor(color);
                    }
                    invalidate();
                    break;
                case MotionEvent.ACTION_UP:
                    // A pick is delivered only for a press that began in the disc and ends there;
                    // the outline is cleared either way.
                    if (tracking) {
                        if (inCenter) {
                            listener.onColorPicked(centerPaint.getColor());
                        }
                        tracking = false;
                        invalidate();
                    }
                    break;
            }
            return true;
        }
    }

}
