/*
 * Turns raw touches on a template canvas into swipe callbacks by passing every event to a
 * GestureDetector. Its GestureHandler passes each down event to onTouchDown and sorts flings by
 * their dominant axis into right, left, up or down. When swipeEnabled is set, the handler also
 * tests the fling's start and end points against the canvas view's subCells and cells and reports
 * the matched pair. Every callback method has an empty body here, so any behaviour comes from
 * overrides.
 */
package app.ui;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import app.util.ColorUtils;
import app.text.layout.Glyph;
import com.mycompany.mycuteapp.TemplateCanvasView;

public class CanvasTouchListener implements View.OnTouchListener {

    public Context context = null;
    public TemplateCanvasView canvasView = null;
    /**
     * When false, flings still fire the plain direction callbacks, but no hit-testing and no
     * target callback happens.
     */
    public boolean swipeEnabled = false;

    /**
     * Pair returned by findSwipeTargets. When a pair is returned, both ends are canvas glyphs
     * whose bounds differ.
     */
    public class SwipeTargets {

        public Glyph from = null;
        public Glyph to = null;
    }

    public final class GestureHandler extends GestureDetector.SimpleOnGestureListener {


        /**
         * Hits from the latest lookup. The item fields hold subCells matches and the slot fields
         * hold cells matches. Each lookup resets them, and they keep their values afterwards.
         */
        public Glyph startItem = null;
        public Glyph endItem = null;
        public Glyph startSlot = null;
        public Glyph endSlot = null;

        /**
         * In pixels per second. The constructor replaces this default with 200 times the display
         * density, for example 400 at density 2.0.
         */
        public int minVelocity = 20;

        public GestureHandler() {
        }

        // Looks up the sub-cells, or else the cells, under the start and end points of a fling
        public synchronized SwipeTargets findSwipeTargets(float fromX, float fromY, float toX, float toY) {


            SwipeTargets results = null;

            // Clearing first keeps hits from an earlier fling out of this one. The method is
            // synchronized because these fields are shared handler state.
            startItem = null;
            endItem = null;
            startSlot = null;
            endSlot = null;

            // Index m walks subCells and cells side by side, so cells needs at least as many
            // entries as subCells. A shorter cells array throws, and onFling catches the
            // exception. Nothing is scanned unless both arrays exist.
            for (int m = 0; canvasView.subCells != null && canvasView.cells != null && m < canvasView.subCells.length; ++m) {
                if (canvasView.subCells[m] != null && canvasView.subCells[m].length > 0) {
                    for (int l = 0; l < canvasView.subCells[m].length; ++l) {
                        if (canvasView.subCells[m][l] != null && canvasView.subCells[m][l].bounds != null) {
                            // The null checks keep the first glyph found, so where bounds overlap,
                            // the earlier row and column wins.
                            if (ColorUtils.containsPoint(fromX, fromY, canvasView.subCells[m][l].bounds) && startItem == null) {
                                startItem = canvasView.subCells[m][l];
                            }
                            if (ColorUtils.containsPoint(toX, toY, canvasView.subCells[m][l].bounds) && endItem == null) {
                                endItem = canvasView.subCells[m][l];
                            }
                            if (startItem != null && endItem != null) {
                                break;
                            }

                        }

                    }
                }

                // The inner break only leaves the column loop. This one ends the whole scan once
                // both sub-cell ends are known.
                if (startItem != null && endItem != null) {
                    break;
                }

                // Row m's own cell is tested after its sub-cells. Once both cell ends are found
                // the scan stops, so sub-cells in later rows are not tested.
                if (canvasView.cells[m] != null && canvasView.cells[m].bounds != null) {
                    if (ColorUtils.containsPoint(fromX, fromY, canvasView.cells[m].bounds) && startSlot == null) {
                        startSlot = canvasView.cells[m];
                    }
                    if (ColorUtils.containsPoint(toX, toY, canvasView.cells[m].bounds) && endSlot == null) {
                        endSlot = canvasView.cells[m];
                    }
                    if (startSlot != null && endSlot != null) {
                        break;
                    }
                }

            }

            // A sub-cell pair is preferred over a cell pair. A pair whose ends have the same
            // bounds is rejected, and with no usable pair the result stays null and no target
            // callback runs.
            if (startItem != null && endItem != null && !startItem.sameBounds(endItem)) {
                results = new SwipeTargets();
                results.from = new Glyph();
                results.to = new Glyph();
                results.from = startItem;
                results.to = endItem;
            } else if (startSlot != null && endSlot != null && !startSlot.sameBounds(endSlot)) {
                results = new SwipeTargets();
                results.from = new Glyph();
                results.to = new Glyph();
                results.from = startSlot;
                results.to = endSlot;
            }

            return results;

        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
                               float velocityY) {

            boolean result = false;
            try {

                // At three pixels almost any movement passes, so the velocity threshold is what
                // filters out slow drags. For example, a 10 px rightward fling at 500 px/s beats a
                // minVelocity of 400 and counts as a right swipe.
                float SWIPE_MIN_DISTANCE = 3;

                float fromX = e1.getX();
                float toX = e2.getX();
                float fromY = e1.getY();
                float toY = e2.getY();
                SwipeTargets targs = null;


                float diffY = toY - fromY;
                float diffX = toX - fromX;
                // A tie between the two distances goes to the vertical branch.
                if (Math.abs(diffX) > Math.abs(diffY)) {
                    if (Math.abs(diffX) > SWIPE_MIN_DISTANCE
                            && Math.abs(velocityX) > minVelocity) {
                        if (diffX > 0) {
                            // The direction callback fires before any target lookup, and fires
                            // whether or not a lookup happens.
                            onSwipeRight();
                            if (swipeEnabled) {
                                targs = findSwipeTargets(fromX, fromY, toX, toY);
                                if (targs != null) {
                                    onSwipeRightTargets(targs.from, targs.to);
                                }
                            }
                        } else {
                            onSwipeLeft();
                            if (swipeEnabled) {
                                targs = findSwipeTargets(fromX, fromY, toX, toY);
                                if (targs != null) {
                                    onSwipeLeftTargets(targs.from, targs.to);
                                }
                            }
                        }
                        // True only when a swipe was recognized. An exception from the events, the
                        // lookup or a callback is printed and leaves the result false.
                        result = true;
                    }
                } else {
                    if (Math.abs(diffY) > SWIPE_MIN_DISTANCE
                            && Math.abs(velocityY) > minVelocity) {
                        if (diffY > 0) {
                            onSwipeDown();
                            if (swipeEnabled) {
                                targs = findSwipeTargets(fromX, fromY, toX, toY);
                                if (targs != null) {
                                    onSwipeDownTargets(targs.from, targs.to);
                                }
                            }
                        } else {
                            onSwipeUp();
                            if (swipeEnabled) {
                                targs = findSwipeTargets(fromX, fromY, toX, toY);
                                if (targs != null) {
                                    onSwipeUpTargets(targs.from, targs.to);
                                }
                            }
                        }
                        result = true;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return result;
        }

        @Override
        public boolean onDown(MotionEvent e) {
            // Returning true here lets GestureDetector keep tracking the gesture, which onFling
            // needs in order to be reported later.
            CanvasTouchListener.this.onTouchDown(e);
            return true;
        }


    }

    public final GestureDetector detector;

    public CanvasTouchListener(Context context, boolean swipeEnabled, View canvas) {
        this.context = context;
        GestureHandler handler = new GestureHandler();
        // Scaling by density makes a flick need about the same physical speed across screen
        // densities.
        handler.minVelocity = (int) (200 * this.context.getResources().getDisplayMetrics().density);
        detector = new GestureDetector(context, handler);
        this.swipeEnabled = swipeEnabled;
        // The cast throws ClassCastException unless the given view is a TemplateCanvasView.
        this.canvasView = (TemplateCanvasView) canvas;
    }

    public void onSwipeRight() {

    }

    public void onSwipeRightTargets(Glyph draggedItem, Glyph droppedOnItem) {

    }

    public void onSwipeLeft() {

    }

    public void onSwipeLeftTargets(Glyph draggedItem, Glyph droppedOnItem) {

    }

    public void onSwipeUp() {

    }

    public void onSwipeUpTargets(Glyph draggedItem, Glyph droppedOnItem) {

    }

    public void onSwipeDown() {

    }

    public void onSwipeDownTargets(Glyph draggedItem, Glyph droppedOnItem) {

    }

    public void onTouchDown(MotionEvent event) {

    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return detector.onTouchEvent(event);
    }
}
