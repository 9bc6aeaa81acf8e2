/*
 * A drawing surface that divides its area into a grid of Glyph cells, paints each cell's fill,
 * edges and text, and lets touches edit the grid according to the current mode. setActions picks
 * the mode; the touch listener's onTouchDown hit-tests the touch against the cells and then
 * selects, rebuilds, splits, merges, copies, pastes, resets or relabels cells, or opens a dialog.
 * The arrays cells, subCells and cellStates are indexed in parallel; getParentRect, getParentRect1
 * and resizeGrid replace all three together and renumber each cell's lineIndex to its slot. Before
 * structural edits saveState pushes copies of the arrays onto snapshotStack, and before paste or
 * reset pasteCell pushes the cell's old attributes onto cellStack, each paired with a code on
 * actionStack. onSizeChanged must have run before a rebuild, because getParentRect sizes the cells
 * from canvasWidth and canvasHeight.
 */
package com.mycompany.mycuteapp;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Toast;

import app.util.ColorUtils;

import app.calc.ui.Stack;
import app.config.AppConstants;
import app.db.BillingDatabaseHelper;
import app.db.SingletonHolder;
import app.text.layout.Glyph;
import app.text.layout.Marker;
import app.text.layout.StaticTextLayout;
import app.ui.ColorPickerDialog;
import app.ui.CopyIdsDialogFragment;
import app.ui.CanvasTouchListener;
import app.usage.UsageLimits;

import com.abillcompany.abilldemo.R;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.util.ArrayList;

/**
 * Holds the grid state as public fields that onTouchDown, onDraw and the helper methods read and
 * replace directly, so any code outside the view that edits them must keep cells, subCells and
 * cellStates the same length.
 */
public class TemplateCanvasView extends View {

    /**
     * Tag pushed onto actionStack beside each saved record: 6 when saveState pushed a GridSnapshot
     * onto snapshotStack, 5 when pasteCell pushed a PendingCell onto cellStack.
     */
    public class ActionCode {
        public int actionCode = 0;
    }

    /**
     * Copies of the cells and subCells arrays taken by saveState; the arrays are new, but the
     * Glyph objects in them are the same instances the grid still uses.
     */
    public class GridSnapshot {
        public Glyph[] cells = null;
        public Glyph[][] subCells = null;
    }

    /**
     * Attribute values of one cell as they were before a paste or reset, together with the slot in
     * cells the cell occupied when it was touched.
     */
    public class PendingCell {
        public int index = 0;
        public Glyph cell = new Glyph();
    }

    /**
     * Set only by onSizeChanged; getParentRect divides these by columns and rows to size the
     * cells.
     */
    public int canvasWidth;
    public int canvasHeight;
    public int copiedColor = 0;    // Copied color.

    public boolean dirty = false;
    /**
     * Sub-grid size used when a cell is touched in mode 2; when both are 1 that touch removes the
     * cell's sub-grid instead of creating one.
     */
    public int subColumns = 1;
    public int subRows = 1;
    /**
     * Main grid size used by getParentRect; both must be above zero, since they are divisors
     * there.
     */
    public int columns = 1;
    public int rows = 1;
    /**
     * Parallel to cells: visible marks a slot whose sub-grid onDraw should draw, and position
     * holds how many sub-cells that slot contributed to subCellCount.
     */
    public Marker[] cellStates = null;
    /**
     * Top-level cells in row-major order; a slot becomes null when a merge absorbs its cell and
     * stays null until resizeGrid compacts the array.
     */
    public Glyph[] cells = null;
    /**
     * Same length as cells; entry i is the sub-grid split from cells[i], or null when that cell
     * has none.
     */
    public Glyph[][] subCells = null;  // If index represents a sub-grid.

    public Context context;
    /**
     * Filled by mode 4 through ColorUtils.copyCell and applied by mode 5 to the touched cell;
     * stays null until the first copy, so paste does nothing before that.
     */
    public Glyph clipboard = null;    // For copying and pasting cells to other cell.

    /**
     * Modes read by onTouchDown: 0 select, 1 rebuild, 2 split, 3 merge, 4 copy, 5 paste, 6 reset,
     * 7 variant dialog, 8 assign copied variant.
     */
    public int mode = 0;    // Default mode = 0 (None mode)

    public Paint selectionPaint;
    public Paint gridPaint;

    /**
     * Must be assigned before modes 0 and 7 open a dialog, since the dialog is shown through its
     * fragmentManager.
     */
    public TemplateActivity activity = null;
    /**
     * Running total of sub-cells; each update subtracts a slot's old position and adds its new
     * one, so the total follows changes without a recount.
     */
    public int subCellCount = 0;

    /**
     * Each stack is pushed by inserting at index top of its items list and then advancing top, so
     * entries stay ordered from oldest to newest.
     */
    public Stack snapshotStack = null;
    public Stack cellStack = null;
    public Stack actionStack = null;
    /**
     * The two pending merge cells: each mode 3 touch on a cell moves secondCell into firstCell and
     * puts the touched cell into secondCell.
     */
    public Glyph firstCell = null;
    public Glyph secondCell = null;
    /**
     * Cell that onDraw outlines in red in modes 0, 3, 4, 5 and 6, and that the dialogs, copy,
     * paste and reset act on.
     */
    public Glyph selectedCell = null;
    /**
     * While true, the next touch only closes the button menu and is not applied to the grid.
     */
    public boolean fabMenuOpen = false;
    public FloatingActionButton fabFirst = null;
    public FloatingActionButton fabSecond = null;
    public FloatingActionButton fabThird = null;

    public BillingDatabaseHelper settings = null;
    public String caption = "";
    public String subtitle = "";
    public String note = "";
    public StaticTextLayout textRenderer = null;
    public View ownerView = null;
    public int viewportX = 0;
    public int viewportY = 0;
    public int viewportScale = 0;

    /**
     * Parallel queues read from the front by mode 8: each entry of copiedVariantIds goes with the
     * entry at the same index of copiedVariantText.
     */
    public ArrayList<String> copiedVariantText = new ArrayList<String>();
    public ArrayList<Integer> copiedVariantIds = new ArrayList<Integer>();

    public TemplateCanvasView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        ownerView = this;

        setDrawingCacheEnabled(true);

    /* Load app settings. */
        settings = SingletonHolder.getInstance();
        // The shared settings helper supplies the stored size limit held in viewportScale.
        viewportScale = settings.getSizeLimit();

    /* Cell Painting/Stroking */
        // Create a selection paint object for selected cell.
        selectionPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
        // Selection outline: red at alpha 220 of 255 with a 3 pixel stroke, so the highlight stays
        // visible over a filled cell.
        selectionPaint.setAntiAlias(true);
        selectionPaint.setColor(0xFFFF0000);    // Red.
        selectionPaint.setAlpha(220);
        selectionPaint.setStrokeWidth(3);
        selectionPaint.setStyle(Paint.Style.STROKE);
        // Paint object for main grid.
        gridPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
        // Stroke width 0 draws one-pixel hairline outlines whatever the canvas scale; onDraw
        // switches this paint to fill and text settings per cell and restores it afterwards.
        gridPaint.setAntiAlias(true);
        gridPaint.setColor(Color.BLACK);
        gridPaint.setStyle(Paint.Style.STROKE);
        gridPaint.setStrokeJoin(Paint.Join.ROUND);
        gridPaint.setStrokeWidth(0);
        getRootView().setBackgroundColor(Color.WHITE); // Set canvas background to white.

    /* Init grid objects. */
        cells = null;
        subCells = null;
        Rect clip = new Rect();
        // The text renderer is given gridPaint, and onDraw sets that paint's colour, size,
        // alignment and typeface for each cell just before laying out and drawing the cell's
        // label.
        textRenderer = new StaticTextLayout(gridPaint);

    /* Init stack objects */
        snapshotStack = new Stack();
        cellStack = new Stack();
        actionStack = new Stack();

        // The listener reports touch-down and swipe events; only touch-down changes anything in
        // this view.
        setOnTouchListener(new CanvasTouchListener(context, true, this) {

            @Override
            public void onTouchDown(MotionEvent motionEvent) {
                // Touch position in view coordinates, matched against each cell's bounds through
                // ColorUtils.containsPoint.
                Float x = motionEvent.getX();
                Float y = motionEvent.getY();

                // Every touch resets the activity's tickCount when an activity is attached.
                if (activity != null) {
                    activity.tickCount = 0;
                }

                // Close Menu.
                if (fabMenuOpen) {
                    // Closing the menu hides the first two buttons and shows the third again; the
                    // return keeps this touch from also editing the grid.
                    fabFirst.hide();
                    fabSecond.hide();
                    fabThird.show();
                    fabMenuOpen = false;
                    return;
                }

                // Each branch first finds the touched cell by scanning cells in order and skipping
                // null slots left by merges, then applies the mode's edit.
                switch (mode) {
                    case 0:
                    // None mode.
                        if (cells != null) {
                            // Every non-null cell checked before the hit clears the selection and
                            // the hit sets it and stops, so selectedCell ends as the touched cell,
                            // or null when no cell contains the point; if all slots are null it
                            // keeps its old value.
                            for (int i = 0; i < cells.length; i++) {
                                if (cells[i] != null && ColorUtils.containsPoint(x, y, cells[i].bounds)) {
                                    selectedCell = cells[i];
                                    firstCell = null;
                                    secondCell = null;
                                    break;
                                }
                                else if (cells[i] != null) {
                                    selectedCell = null;
                                    firstCell = null;
                                    secondCell = null;
                                }
                            }
                            markDirty(); // Invalidate new state visually.
                        }

                        // The dialog is not available on the Subscription1 plan.
                        if (selectedCell != null && UsageLimits.currentPlan == UsageLimits.Plan.Subscription1) {
                            // markDirty has already run, so on this plan the touched cell is still
                            // highlighted but no dialog opens.
                            return;
                        }

                        // Show the cell dialog for the selected cell.
                        if (selectedCell != null) {
                            // The dialog edits selectedCell in place and receives this view so it
                            // can refer back to the canvas.
                            final ColorPickerDialog dialogFragment =
                                    new ColorPickerDialog(selectedCell);

                            dialogFragment.canvasView = ownerView;
                            dialogFragment.show(activity.fragmentManager, "Dialog Fragment");
                        }
                        break;
                    case 1:
                    // Rebuild the parent grid.
                        cells = getParentRect();

                        // getParentRect already stores the new array in cells and calls saveState
                        // before replacing it, so the previous grid goes onto snapshotStack and
                        // every merge and sub-grid is discarded.
                        markDirty(); // Invalidate new state visually.
                        break;
                    case 2:
                    // Split the touched cell into a sub-grid, or remove its sub-grid.
                        if (cells != null) {
                            for (int i = 0; i < cells.length; i++) {
                                if (cells[i] != null && ColorUtils.containsPoint(x, y, cells[i].bounds) ) {
                                    // Any size other than 1 by 1 builds a new sub-grid over the
                                    // touched cell; 1 by 1 removes the sub-grid instead.
                                    if (subColumns != 1 || subRows != 1) {
                                        // Integer division leaves a remainder; for a cell 100 wide
                                        // and 3 sub-columns each is 33 wide and the 1 leftover
                                        // pixel goes to the last column.
                                        int newColWidth = cells[i].bounds.width() / subColumns;
                                        int newColHeight = cells[i].bounds.height() / subRows;
                                        int topEdge = cells[i].bounds.top;
                                        int bottomEdge = topEdge + newColHeight;
                                        // leftOffset holds the horizontal remainder and
                                        // rightOffset the vertical one, both added to the last
                                        // column or row.
                                        int leftOffset = cells[i].bounds.width() - (subColumns * newColWidth);
                                        int rightOffset = cells[i].bounds.height() - (subRows * newColHeight);

                                        int k = 0;
                                        // The snapshot is taken before subCells[i] is replaced, so
                                        // the state without this sub-grid is recorded first.
                                        saveState();

                                        // Needs subCells and cellStates to be at least as long as
                                        // cells, which getParentRect and resizeGrid both keep.
                                        subCells[i] = new Glyph[(subColumns * subRows)];

                                        for (int m = 0; m < subRows; m++) {
                                            // Each sub-row restarts at the parent's left edge,
                                            // while topEdge and bottomEdge carry on from the row
                                            // above.
                                            int leftEdge = cells[i].bounds.left;
                                            int rightEdge = leftEdge + newColWidth;
                                            for (int n = 0; n < subColumns; n++) {
                                                subCells[i][k] = new Glyph();
                                                subCells[i][k].bounds.set(leftEdge, topEdge, rightEdge, bottomEdge);

                                                subCells[i][k].hasBounds = true;
                                                // hasBounds marks a sub-grid member, which mode 3
                                                // refuses to merge; index keeps the parent slot and
                                                // lineIndex the position inside the sub-grid.
                                                subCells[i][k].index = i; // Parent Index in cells[] array.
                                                subCells[i][k].lineIndex = k;

                                                k++;
                                                // Set left and right edge.
                                                leftEdge += newColWidth;
                                                // On the second-to-last column the next right edge
                                                // also takes the remainder: with left 0, width 33
                                                // and remainder 1, right edges run 33, 66, then 66 +
                                                // 33 + 1 = 100, the parent's right edge. With one
                                                // column this never matches.
                                                if (n == subColumns - 2) {
                                                    rightEdge += newColWidth + leftOffset;
                                                } else {
                                                    rightEdge += newColWidth;
                                                }
                                            }
                                            // Set top and bottom edge.
                                            topEdge += newColHeight;
                                            // Same rule for rows, so the last sub-row ends exactly
                                            // on the parent's bottom edge.
                                            if (m == subRows - 2) {
                                                bottomEdge += newColHeight + rightOffset;
                                            } else {
                                                bottomEdge += newColHeight;
                                            }
                                        }
                                        // Marking the slot visible is what makes resizeGrid
                                        // replace the parent cell with its sub-cells below.
                                        cellStates[i].visible = true;
                                        subCellCount -= cellStates[i].position;
                                        cellStates[i].position = subColumns * subRows;
                                        subCellCount = subCellCount + cellStates[i].position;
                                    } else {
                                        // Removing the sub-grid returns the slot's sub-cell count
                                        // to zero and takes its old count out of subCellCount.
                                        subCells[i] = null;
                                        cellStates[i].visible = false;
                                        subCellCount -= cellStates[i].position;
                                        cellStates[i].position = 0;
                                        subCellCount = subCellCount + cellStates[i].position;
                                    }
                                    // Resize the grid by the number of new sub-cells.
                                    int additionalRows = 0;
                                    // A new sub-grid grows the array by its cell count, and
                                    // resizeGrid flattens it into top-level cells: splitting B of
                                    // [A, B, C, D] into 1 by 2 yields [A, B0, B1, C, D, null] with
                                    // lineIndex renumbered.
                                    if (subCells[i] != null) {
                                        additionalRows = subCells[i].length;
                                    }

                                    // After this call cells is a new array, so the loop must stop
                                    // here rather than continue with the old indices.
                                    resizeGrid(additionalRows);
                                    break;
                                }
                            }
                            markDirty(); // Invalidate new state visually.
                        }
                        break;
                    case 3:
                    // Merge mode.
                        if (cells != null) {
                            for (int i = 0; i < cells.length; i++) {
                                if (cells[i] != null) {
                                    if (ColorUtils.containsPoint(x, y, cells[i].bounds)) {
                                        // The previous touch becomes the first merge cell, this one the second.
                                        Glyph a1 = secondCell;
                                        // On the first touch firstCell becomes null and nothing
                                        // merges; on the next touch of a different cell the
                                        // earlier touched cell becomes firstCell and the new one
                                        // secondCell.
                                        firstCell = a1;
                                        Glyph b1 = cells[i];
                                        secondCell = b1;
                                        selectedCell = cells[i];

                                        if (a1 != null && b1 != null) {
                                            // Same cell touched twice: clear the selection.
                                            if (a1.sameBounds(b1)) {
                                                // The break exits the cell loop, so touching the
                                                // same cell twice cancels the pending merge.
                                                selectedCell = null;
                                                secondCell = null;
                                                firstCell = null;
                                                break;
                                            } else {
                                                // Do Merger Operation.
                                                Glyph merged = null;
                                                // Up to four directions are tried in turn, each only
                                                // while no merge has succeeded; merged holds the
                                                // result of the last direction tried.
                                                boolean mergeSuccess = false;

                                                Glyph a2 = firstCell;
                                                Glyph b2 = secondCell;

                                                // First cell directly below the second one?
                                                if  (a2.bounds.top == b2.bounds.bottom &&
                                                        a2.bounds.left == b2.bounds.left &&
                                                            a2.bounds.right == b2.bounds.right) {
                                                    // Example: first cell (0,100)-(50,200) under second
                                                    // (0,0)-(50,100) gives merged (0,0)-(50,200). Only
                                                    // bounds, lineIndex and hasBounds are set, so every
                                                    // other field keeps the value a new Glyph starts
                                                    // with.
                                                    merged = new Glyph();

                                                    merged.bounds.top = b2.bounds.top;
                                                    merged.bounds.bottom = a2.bounds.bottom;
                                                    merged.bounds.left = a2.bounds.left;
                                                    merged.bounds.right = a2.bounds.right;
                                                } else {
                                                    // Not adjacent, null is used.
                                                    merged = null;
                                                }

                                                // Merge only when neither cell belongs to a sub-grid.
                                                if (merged != null &&
                                                        !a2.hasBounds && !b2.hasBounds) {
                                                    // The merged cell takes the first cell's slot, found
                                                    // through lineIndex, which getParentRect and
                                                    // resizeGrid keep equal to the cell's position in
                                                    // cells.
                                                    merged.lineIndex = a2.lineIndex;
                                                    merged.hasBounds = a2.hasBounds;
                                                    if (cells != null) {
                                                        saveState();

                                                        // The second cell's slot is left null; onDraw and
                                                        // every hit-test skip null slots until resizeGrid
                                                        // compacts the array.
                                                        cells[a2.lineIndex] = merged;
                                                        cells[b2.lineIndex] = null;
                                                        mergeSuccess = true;
                                                    }
                                                }

                                                // First cell directly above the second one?
                                                if (! mergeSuccess) {
                                                    // Mirror of the previous case: first cell on top, so
                                                    // the merged box runs from its top to the second
                                                    // cell's bottom.
                                                    if  (a2.bounds.bottom == b2.bounds.top &&
                                                            a2.bounds.left == b2.bounds.left &&
                                                                a2.bounds.right == b2.bounds.right) {
                                                        merged = new Glyph();

                                                        merged.bounds.top = a2.bounds.top;
                                                        merged.bounds.bottom = b2.bounds.bottom;
                                                        merged.bounds.left = a2.bounds.left;
                                                        merged.bounds.right = a2.bounds.right;
                                                    } else {
                                                        // Not adjacent, null is used.
                                                        merged = null;
                                                    }

                                                    // Merge only when neither cell belongs to a sub-grid.
                                                    if (merged != null &&
                                                            !a2.hasBounds && !b2.hasBounds) {
                                                        merged.lineIndex = a2.lineIndex;
                                                        merged.hasBounds = a2.hasBounds;
                                                        if (cells != null) {
                                                            saveState();

                                                            cells[a2.lineIndex] = merged;
                                                            cells[b2.lineIndex] = null;
                                                            mergeSuccess = true;
                                                        }
                                                    }
                                                }

                                                // First cell directly right of the second one?
                                                if (! mergeSuccess) {
                                                    // Horizontal pair with the first cell on the right:
                                                    // both must share top and bottom exactly, and the
                                                    // result spans from the second cell's left to the
                                                    // first cell's right.
                                                    if  (a2.bounds.left == b2.bounds.right &&
                                                            a2.bounds.bottom == b2.bounds.bottom &&
                                                                a2.bounds.top == b2.bounds.top) {
                                                        merged = new Glyph();

                                                        merged.bounds.left = b2.bounds.left;
                                                        merged.bounds.right = a2.bounds.right;
                                                        merged.bounds.top = a2.bounds.top;
                                                        merged.bounds.bottom = a2.bounds.bottom;
                                                    } else {
                                                        // Not adjacent, null is used.
                                                        merged = null;
                                                    }

                                                    // Merge only when neither cell belongs to a sub-grid.
                                                    if (merged != null &&
                                                            !a2.hasBounds && !b2.hasBounds) {
                                                        merged.lineIndex = a2.lineIndex;
                                                        merged.hasBounds = a2.hasBounds;
                                                        if (cells != null) {
                                                            saveState();

                                                            cells[a2.lineIndex] = merged;
                                                            cells[b2.lineIndex] = null;
                                                            mergeSuccess = true;
                                                        }
                                                    }
                                                }

                                                // First cell directly left of the second one?
                                                if (! mergeSuccess) {
                                                    // Horizontal pair with the first cell on the left;
                                                    // unlike the other three cases, a merge here does
                                                    // not set mergeSuccess, as no later case follows.
                                                    if  (a2.bounds.right == b2.bounds.left &&
                                                            a2.bounds.bottom == b2.bounds.bottom &&
                                                            a2.bounds.top == b2.bounds.top) {
                                                        merged = new Glyph();

                                                        merged.bounds.left = a2.bounds.left;
                                                        merged.bounds.right = b2.bounds.right;
                                                        merged.bounds.top = a2.bounds.top;
                                                        merged.bounds.bottom = a2.bounds.bottom;
                                                    } else {
                                                        // Not adjacent, null is used.
                                                        merged = null;
                                                    }

                                                    // Merge only when neither cell belongs to a sub-grid.
                                                    if (merged != null
                                                            && !a2.hasBounds && !b2.hasBounds) {
                                                        merged.lineIndex = a2.lineIndex;
                                                        merged.hasBounds = a2.hasBounds;
                                                        if (cells != null) {
                                                            saveState();

                                                            cells[a2.lineIndex] = merged;
                                                            cells[b2.lineIndex] = null;
                                                        }
                                                    }
                                                }

                                                // Adjacent pair found: clear the pending merge cells.
                                                if (merged != null) {
                                                    // Reached after a merge or when the last direction
                                                    // tried was adjacent but a sub-grid member blocked
                                                    // it; a non-adjacent pair is kept so the next touch
                                                    // pairs the latest cell with a new one.
                                                    secondCell = null;
                                                    firstCell = null;
                                                }
                                            }
                                        }
                                        break;

                                    } else {
                                        // Touching outside every cell clears only selectedCell;
                                        // the pending merge pair survives.
                                        selectedCell = null;
                                    }
                                }
                            }
                            markDirty(); // Invalidate new state visually.
                        }
                        break;
                    case 4:
                    // Copy mode.
                        if (cells != null) {
                            for (int i = 0; i < cells.length; i++) {
                                if (cells[i] != null) {
                                    if (ColorUtils.containsPoint(x, y, cells[i].bounds)) {
                                        // Copy uses the same hit-test, so selectedCell is the
                                        // touched cell or null.
                                        selectedCell = cells[i];
                                        firstCell = null;
                                        secondCell = null;
                                        break;
                                    } else {
                                        selectedCell = null;
                                        firstCell = null;
                                        secondCell = null;
                                    }
                                }
                            }
                            markDirty(); // Invalidate new state visually.
                        }

                        // Copy the selected cell to the clipboard.
                        if (selectedCell != null) {
                            // Replaces any earlier clipboard content; the toast text comes from
                            // the feature_copied string resource.
                            clipboard = ColorUtils.copyCell(selectedCell);
                            String text = context.getString(R.string.feature_copied);
                            Toast toast = Toast.makeText(getContext(), text, Toast.LENGTH_SHORT);
                            toast.show();
                        }
                        break;
                    case 5:
                    // Paste mode.
                        int peIndex = 0;

                        // peIndex stays 0 when no cell is hit; it is read only when a cell is
                        // selected.
                        if (cells != null) {
                            for (int i = 0; i < cells.length; i++) {
                                if (cells[i] != null) {
                                    if (ColorUtils.containsPoint(x, y, cells[i].bounds)) {
                                        selectedCell = cells[i];
                                        firstCell = null;
                                        secondCell = null;

                                        peIndex = i;
                                        break;
                                    } else {
                                        selectedCell = null;
                                        firstCell = null;
                                        secondCell = null;
                                    }
                                }
                            }
                            markDirty(); // Invalidate new state visually.
                        }

                        // Save the selected cell's attributes, then apply the clipboard to it.
                        if (selectedCell != null && clipboard != null) {
                            // The old attributes are pushed onto cellStack before
                            // ColorUtils.applyCell copies the clipboard over them, so the previous
                            // values stay recorded.
                            pasteCell(selectedCell, peIndex);
                            ColorUtils.applyCell(clipboard, selectedCell);
                        }
                        break;
                    case 6:
                    // Reset mode.
                        int pkIndex = 0;

                        if (cells != null) {
                            for (int i = 0; i < cells.length; i++) {
                                if (cells[i] != null) {
                                    if (ColorUtils.containsPoint(x, y, cells[i].bounds)) {
                                        selectedCell = cells[i];
                                        firstCell = null;
                                        secondCell = null;

                                        pkIndex = i;
                                        break;
                                    } else {
                                        selectedCell = null;
                                        firstCell = null;
                                        secondCell = null;
                                    }
                                }
                            }
                            markDirty(); // Invalidate new state visually.
                        }

                        // Save the selected cell's attributes, then reset them to defaults.
                        if (selectedCell != null) {
                            // Records the attributes first, then sets each field that pasteCell
                            // saves back to a default.
                            pasteCell(selectedCell, pkIndex);
                            // column is the fill colour and span the edge colour in onDraw; -1 as
                            // an ARGB int is 0xFFFFFFFF, opaque white, and the edges are not drawn
                            // anyway once their widths are 0.
                            selectedCell.column = -1;
                            selectedCell.leftEdge = 0;
                            selectedCell.topEdge = 0;
                            selectedCell.rightEdge = 0;
                            selectedCell.bottomEdge = 0;
                            selectedCell.span = -1;
                            selectedCell.scaleX = 0;
                            selectedCell.scaleY = 0;
                            selectedCell.skewX = 0;
                            selectedCell.skewY = 0;
                            selectedCell.flagsA = 0;
                            selectedCell.flagsB = 0;
                            // align is an index into AppConstants.invoiceNames, which onDraw
                            // parses as the text size.
                            selectedCell.align = 7;
                            selectedCell.style = 0;
                            // Black text on a white background value, with an empty label, so the
                            // reset cell shows no text.
                            selectedCell.color = Color.BLACK;
                            selectedCell.background = Color.WHITE;
                            selectedCell.padding = 0;
                            selectedCell.label = "";
                            selectedCell.weight = 0;
                            selectedCell.ratio = 0;
                            selectedCell.offsetY = 0;
                        }
                        break;
                    case 7:
                    // Variant mode: open the variant dialog for the touched cell.
                        if (cells != null) {
                            for (int i = 0; i < cells.length; i++) {
                                if (cells[i] != null) {
                                    if (ColorUtils.containsPoint(x, y, cells[i].bounds)) {
                                        selectedCell = cells[i];
                                        firstCell = null;
                                        secondCell = null;
                                        break;
                                    } else {
                                        selectedCell = null;
                                        firstCell = null;
                                        secondCell = null;
                                    }
                                }
                            }
                            markDirty(); // Invalidate new state visually.
                        }

                        // If state of feature and selectedCell is not null.
                        if (selectedCell != null) {
                            // The dialog is not available on the Subscription1 plan.
                            if (UsageLimits.currentPlan == UsageLimits.Plan.Subscription1) {
                                return;
                            } else {
                                // Opened only when a cell was hit, and never on the Subscription1
                                // plan.
                                final CopyIdsDialogFragment dialogFragment = new CopyIdsDialogFragment();

                                dialogFragment.canvasView = ownerView;
                                dialogFragment.show(activity.fragmentManager, "Dialog Fragment");
                            }
                        }
                        break;
                    case 8:
                    // Assign the next copied variant to the touched cell.
                        ArrayList<Integer> copiedVariantID = getCopiedVariantID();

                        // Only when copied variants are available.
                        if (copiedVariantID != null && copiedVariantID.size() > 0) {
                            // Nothing happens while the id queue is empty, so touches in this mode
                            // do not even change the selection then.
                            if (cells != null) {
                                for (int i = 0; i < cells.length; i++) {
                                    if (cells[i] != null) {
                                        if (ColorUtils.containsPoint(x, y, cells[i].bounds)) {
                                            selectedCell = cells[i];
                                            // Takes the front entries of both queues: with ids
                                            // [12, 40] and texts [A, B], the touched cell gets 12
                                            // and A, leaving [40] and [B] for the next touch.
                                            selectedCell.weight = copiedVariantID.get(0);
                                            selectedCell.label = getCopiedVariantText().get(0);
                                            // The getters return the fields themselves, so these
                                            // removals shrink the queues; the text queue must hold
                                            // at least as many entries as the id queue.
                                            getCopiedVariantID().remove(0);
                                            getCopiedVariantText().remove(0);

                                            firstCell = null;
                                            secondCell = null;
                                            break;
                                        } else {
                                            selectedCell = null;
                                            firstCell = null;
                                            secondCell = null;
                                        }
                                    }
                                }
                                markDirty(); // Invalidate new state visually.
                            }
                        }
                        break;
                }
            }

            // Swipes onto cell pairs have no effect in this view.
            @Override
            public void onSwipeDownTargets(Glyph a, Glyph b) {
            }

            @Override
            public void onSwipeUpTargets(Glyph a, Glyph b) {
            }

            @Override
            public void onSwipeLeftTargets(Glyph a, Glyph b) {
            }

            @Override
            public void onSwipeRightTargets(Glyph a, Glyph b) {
            }
        });
    }

    /**
     * invalidate only schedules onDraw; dirty is set alongside so other code can tell the grid has
     * changed.
     */
    public void markDirty() {
        invalidate();
        dirty = true;
    }

    /**
     * Records a snapshot only once a grid exists, so the first getParentRect call pushes nothing.
     */
    public void saveState() {
        if (cells != null) {
            ActionCode actionCode = new ActionCode();
            actionCode.actionCode = 6; // Snapshot.

            GridSnapshot gridSnapshot = new GridSnapshot();

            // subCells is cloned without a null check, so it must be non-null whenever cells is;
            // getParentRect and resizeGrid always set both.
            gridSnapshot.subCells = subCells.clone();
            gridSnapshot.cells = cells.clone();
            // The outer clone copies only references, so each sub-grid array is cloned too; later
            // replacement of slots or sub-grids leaves the snapshot unchanged, while in-place
            // edits to a shared Glyph still show in it.
            for (int i = 0; i < cells.length; i++) {
                if (subCells != null && subCells[i] != null) {
                    gridSnapshot.subCells[i] = subCells[i].clone();
                    for (int k = 0; k < subCells[i].length; k++) {
                        gridSnapshot.subCells[i][k] = subCells[i][k];
                    }
                }
            }
            // Both stacks are pushed together, so entry n of actionStack tells which stack holds
            // the matching record.
            snapshotStack.items.add(snapshotStack.top++, gridSnapshot);
            actionStack.items.add(actionStack.top++, actionCode);
        }
    }

    /**
     * Rebuilds cells into a new array of cells.length + additionalRows slots, packing non-null
     * cells to the front and renumbering lineIndex; with additionalRows of 0 it only compacts,
     * e.g. [A, null, C, D] becomes [A, C, D, null].
     */
    public void resizeGrid(int additionalRows) {
        if (cells != null) {
            // A total of zero or less leaves every array as it was.
            int totalSize = cells.length + additionalRows;
            if (totalSize > 0) {
                Glyph[] grid = new Glyph[totalSize];
                Marker[] states = new Marker[totalSize];
                int p = 0;

                for (int j = 0; j < cells.length; j++) {
                    // Only when growing: a slot with a visible sub-grid contributes its sub-cells
                    // in place of its own cell, and the parent cell itself is dropped.
                    if (cellStates != null && additionalRows != 0 && cellStates[j] != null
                            && cellStates[j].visible == true) {
                        if (subCells != null && subCells[j] != null) {
                            for (int i = 0; i < subCells[j].length; i++) {
                                if (subCells[j][i] != null) {
                                    if (subCells[j][i].bounds != null) {
                                        grid[p] = new Glyph();
                                        grid[p] = subCells[j][i];
                                        grid[p].hasBounds = false;
                                        // Flattened sub-cells become ordinary top-level cells with
                                        // hasBounds cleared, so mode 3 can merge them afterwards.
                                        grid[p].lineIndex = p;
                                        grid[p].index = 0; // Parent Index in cells[] array.

                                        states[p] = new Marker();
                                        states[p].visible = false;
                                        p++;
                                    }
                                }
                            }
                            // The slot's sub-grid is cleared here, and subCells is replaced by an
                            // empty array at the end anyway.
                            subCells[j] = null;
                        }
                        // The slot is hidden even if it had no sub-grid array, so nothing there is
                        // flattened twice.
                        cellStates[j].visible = false;
                    } else {
                        // Null slots left by merges are skipped, so the packed cells sit at the
                        // front and unused slots stay null at the end.
                        if (cells[j] != null) {
                            if (cells[j] != null) {
                                if (cells[j].bounds != null) {
                                    grid[p] = new Glyph();
                                    grid[p] = cells[j];
                                    grid[p].hasBounds = false;
                                    grid[p].lineIndex = p;
                                    grid[p].index = 0; // Parent Index in cells[] array.

                                    states[p] = new Marker();
                                    states[p].visible = false;
                                    p++;
                                }
                            }
                        }
                    }
                }
                // Every sub-grid is dropped and every state starts hidden, so with additionalRows
                // of 0 any sub-grid not yet flattened is lost.
                subCells = new Glyph[totalSize][];
                cellStates = states;
                cells = grid;
            }
        }
    }

    /* Save the attributes of the specified cell before they change. */
    public void pasteCell(Glyph selected, int indexOfSelected) {
        // Copies each attribute that mode 6 resets from the cell into a new PendingCell, together
        // with the cell's slot, and pushes it with code 5; the bounds are not recorded.
        ActionCode ac = new ActionCode();
        ac.actionCode = 5; // Paste.

        int i = indexOfSelected;
        PendingCell pc = new PendingCell();
        pc.index = i;

        pc.cell.column = selected.column;

        pc.cell.leftEdge = selected.leftEdge;
        pc.cell.topEdge = selected.topEdge;
        pc.cell.rightEdge = selected.rightEdge;
        pc.cell.bottomEdge = selected.bottomEdge;

        pc.cell.span = selected.span;
        pc.cell.scaleX = selected.scaleX;
        pc.cell.scaleY = selected.scaleY;
        pc.cell.skewX = selected.skewX;
        pc.cell.skewY = selected.skewY;

        pc.cell.flagsA = selected.flagsA;
        pc.cell.flagsB = selected.flagsB;
        pc.cell.align = selected.align;
        pc.cell.style = selected.style;
        pc.cell.color = selected.color;
        pc.cell.background = selected.background;
        pc.cell.padding = selected.padding;
        pc.cell.label = selected.label;
        pc.cell.weight = selected.weight;
        pc.cell.ratio = selected.ratio;
        pc.cell.offsetY = selected.offsetY;

        // Both stacks are pushed together so the action code pairs with this record.
        cellStack.items.add(cellStack.top++, pc);
        actionStack.items.add(actionStack.top++, ac);

    }

    /**
     * Builds a fresh rows by columns grid filling the whole canvas, stores it in cells, subCells
     * and cellStates, and also returns cells.
     */
    public Glyph[] getParentRect() {
        // Example: a canvas 1000 wide with 3 columns gives columnWidth 333 and leftOffset 1;
        // rowHeight and rightOffset do the same vertically.
        int columnWidth = canvasWidth / columns;
        int rowHeight = canvasHeight / rows;
        int leftOffset = canvasWidth - (columns * columnWidth);
        int rightOffset = canvasHeight - (rows * rowHeight);
        int k = 0;
        int topEdge = 0;
        int bottomEdge = rowHeight;

        // The old grid is recorded before the fields are replaced below.
        saveState();

        this.cells = new Glyph[(columns * rows)];
        this.subCells = new Glyph[(columns * rows)][];
        cellStates = new Marker[(columns * rows)];

        for (int m = 0; m < rows; m++) {
            int leftEdge = 0;
            int rightEdge = columnWidth;
            for (int n = 0; n < columns; n++) {
                this.cells[k] = new Glyph();

                this.cells[k].bounds.set(leftEdge, topEdge, rightEdge, bottomEdge);

                cellStates[k] = new Marker();
                cellStates[k].visible = false;
                // Each fresh slot has no sub-grid, so its position is set to 0 and subCellCount
                // adjusted by the difference.
                subCellCount -= cellStates[k].position;
                cellStates[k].position = 0;
                subCellCount = subCellCount + cellStates[k].position;

                this.cells[k].hasBounds = false;
                this.cells[k].lineIndex = k;

                k++;
                // Set left and right edge.
                leftEdge += columnWidth;
                // The remainder goes to the last column: right edges run 333, 666, then 666 + 333
                // + 1 = 1000, the full width. With one column this never matches and the single
                // cell spans columnWidth.
                if (n == columns - 2) {
                    rightEdge += columnWidth + leftOffset;
                } else {
                    rightEdge += columnWidth;
                }
            }
            // Set top and bottom edge.
            topEdge += rowHeight;
            // The same rule makes the last row end on canvasHeight.
            if (m == rows - 2) {
                bottomEdge += rowHeight + rightOffset;
            } else {
                bottomEdge += rowHeight;
            }

        }
        return this.cells;
    }

    /**
     * Builds the same rows by columns grid as getParentRect, without calling saveState first, and
     * splits the leftover pixels into several parts before placing the cells.
     */
    public Glyph[] getParentRect1() {
        int columnWidth = canvasWidth / columns;
        int rowHeight = canvasHeight / rows;
        int leftOffset = canvasWidth - (columns * columnWidth);
        int rightOffset = canvasHeight - (rows * rowHeight);

        int diffL1 = 0;
        int countL = 0;
        int remL = 0;

        // The number of parts grows with how large the remainder is relative to the column width:
        // under a quarter gives 2, under a half 3, under three quarters 4, under a whole width 5,
        // otherwise 6.
        int quarter = (columnWidth / 4);
        if (leftOffset < quarter) {
            countL = 2;
            // Example: width 1000 over 7 columns gives columnWidth 142 and remainder 6, below a
            // quarter of 35, so countL 2, each part 3 and diffL1 0; diffL1 keeps the pixels that
            // integer division could not split.
            remL = leftOffset / countL;
            diffL1 = leftOffset - (remL * countL);
            leftOffset = remL;
        } else if (leftOffset >= quarter && leftOffset < (columnWidth / 2)) {
            countL = 3;
            remL = leftOffset / countL;
            diffL1 = leftOffset - (remL * countL);
            leftOffset = remL;
        } else if (leftOffset >= (columnWidth / 2) && leftOffset < (quarter * 3)) {
            countL = 4;
            remL = leftOffset / countL;
            diffL1 = leftOffset - (remL * countL);
            leftOffset = remL;
        } else if (leftOffset >= (quarter * 3) && leftOffset < columnWidth) {
            countL = 5;
            remL = leftOffset / countL;
            diffL1 = leftOffset - (remL * countL);
            leftOffset = remL;
        } else if (leftOffset >= columnWidth) {
            countL = 6;
            remL = leftOffset / countL;
            diffL1 = leftOffset - (remL * countL);
            leftOffset = remL;
        }

        // Rows are classified the same way against rowHeight, giving countT, the part size in
        // rightOffset and the leftover in diffT1.
        int diffT1 = 0;
        int countT = 0;
        int remT = 0;
        int quarterH = (rowHeight / 4);
        if (rightOffset < quarterH) {
            countT = 2;
            remT = rightOffset / countT;
            diffT1 = rightOffset - (remT * countT);
            rightOffset = remT;
        } else if (rightOffset >= quarterH && rightOffset < (rowHeight / 2)) {
            countT = 3;
            remT = rightOffset / countT;
            diffT1 = rightOffset - (remT * countT);
            rightOffset = remT;
        } else if (rightOffset >= (rowHeight / 2) && rightOffset < (quarterH * 3)) {
            countT = 4;
            remT = rightOffset / countT;
            diffT1 = rightOffset - (remT * countT);
            rightOffset = remT;
        } else if (rightOffset >= (quarterH * 3) && rightOffset < rowHeight) {
            countT = 5;
            remT = rightOffset / countT;
            diffT1 = rightOffset - (remT * countT);
            rightOffset = remT;
        } else if (rightOffset >= rowHeight) {
            countT = 6;
            remT = rightOffset / countT;
            diffT1 = rightOffset - (remT * countT);
            rightOffset = remT;
        }

        int k = 0;
        int topEdge = 0;
        int bottomEdge = rowHeight;

        // All three arrays are replaced together, as in getParentRect.
        this.cells = new Glyph[(columns * rows)];
        this.subCells = new Glyph[(columns * rows)][];
        cellStates = new Marker[(columns * rows)];
        for (int m = 0; m < rows; m++) {
            int leftEdge = 0;
            int rightEdge = columnWidth;
            for (int n = 0; n < columns; n++) {
                this.cells[k] = new Glyph();
                this.cells[k].bounds.set(leftEdge, topEdge, rightEdge, bottomEdge);

                cellStates[k] = new Marker();
                cellStates[k].visible = false;
                subCellCount -= cellStates[k].position;
                cellStates[k].position = 0;
                subCellCount = subCellCount + cellStates[k].position;

                this.cells[k].hasBounds = false;
                this.cells[k].lineIndex = k;

                k++;

                // Set left and right edge.
                leftEdge += columnWidth;
                if (n == columns - 2 - countL) {
                    rightEdge += columnWidth + leftOffset;
                    if (countL == 0) {
                        rightEdge += diffL1;
                    }
                } else {
                    rightEdge += columnWidth;
                }
                countL--;
            }
            // Set top and bottom edge.
            topEdge += rowHeight;
            if (m == rows - 2 - countT) {
                bottomEdge += rowHeight + rightOffset;
                if (countT == 0) {
                    bottomEdge += diffT1;
                }
            } else {
                bottomEdge += rowHeight;
            }
            countT--;
        }
        return this.cells;
    }

    /**
     * Draws every non-null cell, or the outlines of its sub-grid when its slot is visible, then
     * the selection outline on top in the modes that select.
     */
    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (cells != null) {
            for (int i = 0; i < cells.length; i++) {
                // cellStates and subCells are indexed without their own null checks, so both must
                // be non-null and at least as long as cells.
                if (cellStates[i] != null && cellStates[i].visible == true && subCells[i] != null) {
                    for (int k = 0; k < subCells[i].length; k++) {
                        // Draw bounds only when a Cell bounds isn't null ie SubCell exists.
                        if (subCells[i][k] != null) {
                            if (subCells[i][k].bounds != null) {
                                canvas.drawRect(subCells[i][k].bounds, gridPaint);
                            }
                        }
                    }
                } else {
                    // Draw Back ground color only when a Cell bounds isn't null.
                    if (cells[i] != null) {
                        if (cells[i].bounds != null) {
                            // Main Grid (ie no SubCells yet).
                            int currentColor = gridPaint.getColor();
                            canvas.drawRect(cells[i].bounds, gridPaint);

                            Paint.Style currentStyle = gridPaint.getStyle();
                            gridPaint.setStyle(Paint.Style.FILL_AND_STROKE);
                            gridPaint.setColor(cells[i].column);
                            canvas.drawRect(cells[i].bounds, gridPaint);

                            // span is the colour of the edge bands, each drawn only when its width
                            // is above zero.
                            gridPaint.setColor(cells[i].span);

                            // Draw Right, Left, Top and Bottom Edges where applicable.
                            if (cells[i].rightEdge > 0) {
                                ColorUtils.drawRightEdge(canvas, cells[i].bounds,
                                            cells[i].rightEdge, gridPaint);
                            }

                            if (cells[i].leftEdge > 0) {
                                ColorUtils.drawLeftEdge(canvas, cells[i].bounds,
                                            cells[i].leftEdge, gridPaint);
                            }

                            if (cells[i].topEdge > 0) {
                                ColorUtils.drawTopEdge(canvas, cells[i].bounds,
                                            cells[i].topEdge, gridPaint);
                            }

                            if (cells[i].bottomEdge > 0) {
                                ColorUtils.drawBottomEdge(canvas, cells[i].bounds,
                                            cells[i].bottomEdge, gridPaint);
                            }

                            // Add Padding and adjust text positioning where necessary.
                            float marginLeft = 0;
                            float marginTop = 0;
                            float marginRight = 0;
                            float marginBottom = 0;

                            // Margin or Padding or SkewX or SkewY Effects.
                            marginLeft = (cells[i].scaleX - cells[i].leftEdge) > 0 ?
                                    (cells[i].scaleX - cells[i].leftEdge) : 0;
                            // The text box is inset by the edge width, plus any amount by which
                            // scaleX exceeds it: leftEdge 2 and scaleX 5 put the text 5 pixels in,
                            // while scaleX 1 leaves the inset at 2. The top, right and bottom
                            // sides follow the same rule.
                            AppConstants.clipRect.left = cells[i].bounds.left + (int) cells[i].leftEdge + (int) marginLeft;

                            marginTop = (cells[i].scaleY - cells[i].topEdge) > 0 ?
                                    (cells[i].scaleY - cells[i].topEdge) : 0;
                            AppConstants.clipRect.top = cells[i].bounds.top + (int) cells[i].topEdge + (int) marginTop;

                            marginRight = (cells[i].skewX - cells[i].rightEdge) > 0 ?
                                    (cells[i].skewX - cells[i].rightEdge) : 0;
                            AppConstants.clipRect.right = cells[i].bounds.right - (int) cells[i].rightEdge - (int) marginRight;

                            marginBottom = (cells[i].skewY - cells[i].bottomEdge) > 0 ?
                                    (cells[i].skewY - cells[i].bottomEdge) : 0;
                            AppConstants.clipRect.bottom = cells[i].bounds.bottom - (int) cells[i].bottomEdge - (int) marginBottom;

                            // Now Draw Text.
                            gridPaint.setColor(cells[i].color);

                            float textSize = gridPaint.getTextSize();
                            Paint.Align currentAlign = gridPaint.getTextAlign();
                            // Alignment comes from padding through ColorUtils.toTextAlign.
                            gridPaint.setTextAlign(ColorUtils.toTextAlign(cells[i].padding));
                            // align must index AppConstants.invoiceNames and that entry must parse
                            // as an integer, or parseInt throws NumberFormatException.
                            gridPaint.setTextSize (Integer.parseInt(AppConstants.invoiceNames[cells[i].align]));

                            Typeface current = gridPaint.getTypeface();
                            // Family name from AppConstants.customerNames at index flagsA, with
                            // flagsB passed as the Typeface style.
                            gridPaint.setTypeface(Typeface.create(AppConstants.customerNames[cells[i].flagsA], cells[i].flagsB));
                            // ratio is a rotation angle in degrees; zero draws the label unrotated
                            // inside the text box.
                            if (cells[i].ratio != 0) {
                                canvas.save();
                                if (cells[i].ratio > 0) {
                                    // A positive angle turns about the top-right corner of the
                                    // text box and lays the text out with height and width passed
                                    // in the opposite order from the unrotated case.
                                    canvas.rotate(cells[i].ratio, AppConstants.clipRect.left +
                                                    AppConstants.clipRect.width(), AppConstants.clipRect.top);
                                    textRenderer.layoutText(cells[i].label,
                                            AppConstants.clipRect.height(), AppConstants.clipRect.width());
                                    textRenderer.drawLines(canvas,AppConstants.clipRect.left +
                                            AppConstants.clipRect.width(), AppConstants.clipRect.top);
                                } else {
                                    // A negative angle turns about the bottom-left corner, with
                                    // the same swapped layout size.
                                    canvas.rotate(cells[i].ratio, AppConstants.clipRect.left,
                                                    AppConstants.clipRect.top + AppConstants.clipRect.height());
                                    textRenderer.layoutText(cells[i].label,
                                            AppConstants.clipRect.height(), AppConstants.clipRect.width());
                                    textRenderer.drawLines(canvas,AppConstants.clipRect.left,
                                            AppConstants.clipRect.top + AppConstants.clipRect.height());
                                }
                                // Restoring the canvas keeps the rotation from affecting later
                                // cells.
                                canvas.restore();
                            } else {
                                textRenderer.layoutText(cells[i].label,
                                        AppConstants.clipRect.width(), AppConstants.clipRect.height());
                                textRenderer.drawLines(canvas,AppConstants.clipRect.left,
                                        AppConstants.clipRect.top);
                            }

                            // Restore Colors.
                            gridPaint.setColor(currentColor);
                            // Every paint setting changed for this cell is put back, so the next
                            // cell's outline is again drawn as a black hairline stroke.
                            gridPaint.setTextSize(textSize);
                            gridPaint.setTextAlign(currentAlign);
                            gridPaint.setTypeface(current);
                            gridPaint.setStyle(currentStyle);
                        }
                    }
                }
            }

            // The red outline is drawn after all cells so nothing covers it; modes 1, 2, 7 and 8
            // show no highlight.
            if (selectedCell != null && mode == 4) {
                canvas.drawRect(selectedCell.bounds, selectionPaint);
            }

            if (selectedCell != null && mode == 5) {
                canvas.drawRect(selectedCell.bounds, selectionPaint);
            }

            if (selectedCell != null && mode == 6) {
                canvas.drawRect(selectedCell.bounds, selectionPaint);
            }

            if (selectedCell != null && mode == 0) {
                canvas.drawRect(selectedCell.bounds, selectionPaint);
            }

            if (selectedCell != null && mode == 3) {
                canvas.drawRect(selectedCell.bounds, selectionPaint);
            }
        }
    }

    /**
     * Stores the new size for the next grid build; cells already built keep their old bounds until
     * mode 1 rebuilds them.
     */
    @Override
    public void onSizeChanged (int w, int h, int oldw, int oldh) {
        canvasWidth = w;
        canvasHeight = h;

        // The size is also kept in private shared preferences; commit writes it synchronously
        // before continuing.
        SharedPreferences sharedPrefs =
                this.context.getSharedPreferences("sMartCanvas",Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPrefs.edit();
        editor.putInt("sMartWidth", w);
        editor.putInt("sMartHeight", h);
        editor.commit();

        // The same size is published in AppConstants for other code to read.
        AppConstants.screenWidth = w;
        AppConstants.screenHeight = h;

        super.onSizeChanged(w, h, oldw, oldh);
    }

    /**
     * Switching mode drops the selection and any pending merge pair, so a merge always starts
     * fresh in the new mode.
     */
    public void setActions(int actionMode) {
        mode = actionMode;
        selectedCell = null;
        firstCell = null;
        secondCell = null;

        invalidate(); //Invalidate new state visually.
        // Every mode except 1 compacts the grid through resizeGrid(0), removing null slots left by
        // merges and dropping any sub-grid not yet flattened; choosing mode 1 changes nothing
        // until the next touch rebuilds the grid.
        if (mode != 1) {
            resizeGrid(0);
        }
    }

    /**
     * Plain setter; nothing else in this view reads or writes copiedColor.
     */
    public void setCopiedColor(int copiedColor) {
        this.copiedColor = copiedColor;
    }

    public int getCopiedColor() {
        return copiedColor;
    }

    /**
     * Returns a bitmap of the view's current drawing and leaves the drawing cache disabled
     * afterwards, even though the constructor enabled it.
     */
    public Bitmap getBitmap() {
        setDrawingCacheEnabled(true);
        this.buildDrawingCache();
        // The cache bitmap is copied into a new Bitmap before the cache is switched off on the
        // next line.
        Bitmap b = Bitmap.createBitmap(this.getDrawingCache());
        setDrawingCacheEnabled(false);
        return b;
    }

    /**
     * Both getters return the live lists, so callers fill the queues mode 8 reads and see its
     * removals.
     */
    public ArrayList<String> getCopiedVariantText() {
        return copiedVariantText;
    }

    public ArrayList<Integer> getCopiedVariantID() {
        return copiedVariantIds;
    }
}
