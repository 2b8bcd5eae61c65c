/*
 * Builds one child view for every cell as soon as an adapter is set. On every layout pass each
 * cell is measured exactly and placed from a single scroll position. Cells are never recycled, so
 * a rebuild discards and recreates all of them. setAdapter and the observer's onChanged both go
 * through build, which fixes widths, heights and spans for the following onMeasure and onLayout.
 * Drags and flings pass absolute pixel offsets to scrollToAbsolute, which stores them as firstRow,
 * firstColumn, scrollX and scrollY; absoluteX and absoluteY turn those back into clamped pixels
 * for layout. A Scroller drives flings through computeScroll, and a release past either horizontal
 * end calls the adapter's dismiss or refresh instead.
 */
package com.fennofen.miotvgo.tablet.view.tvchannels;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Scroller;

import com.fennofen.miotvgo.tablet.adapter.DataAdapter;
import com.fennofen.miotvgo.tablet.utils.DisplayUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * The TV guide table: a header row (row -1) and a first column (column -1) that stay in place
 * while the body scrolls under them in both directions, with the corner cell (-1, -1) over both.
 * Each body row is made of the adapter's spans (one timeline per channel in the guide). Column 0
 * of the widths and row 0 of the heights are the first column and the header row. Dragging the
 * body past its left or right end by more than 100dp asks the adapter for the previous
 * (dismiss) or next (refresh) period.
 *
 * The position is kept as the first visible row and column plus the offset into each, so a
 * caller can save it and set it back before the next adapter is given.
 */
public class TableFixHeaders extends ViewGroup {

    private DataAdapter adapter;
    /**
     * Any change the adapter reports rebuilds all child views; the position fields are kept, and
     * absoluteX/absoluteY clamp them to the new sizes at the next layout.
     */
    private final DataSetObserver observer = new DataSetObserver() {
        @Override
        public void onChanged() {
            build();
        }
    };

    /**
     * Index 0 is the fixed first column (or header row), and index c + 1 is data column (or body
     * row) c.
     */
    private int[] widths = new int[0];
    private int[] heights = new int[0];
    /**
     * The span widths of the row with the largest total, used only to size the body's width.
     */
    private int[] spans = new int[0];
    private View corner;
    /**
     * Views by position: headerCells[c] is cell (-1, c), columnCells[r] is (r, -1) and
     * bodyCells[r][k] is span k of row r.
     */
    private final List<View> headerCells = new ArrayList<View>();
    private final List<View> columnCells = new ArrayList<View>();
    private final List<View[]> bodyCells = new ArrayList<View[]>();

    /**
     * The setters store these without checks; the clamp to the real scroll range happens only in
     * absoluteX/absoluteY.
     */
    private int firstRow;
    private int firstColumn;
    private int scrollX;
    private int scrollY;
    /**
     * -1 means setAdapter keeps the current position.
     */
    private int defaultSelectedColumn = -1;

    private final Scroller scroller;
    private VelocityTracker velocityTracker;
    private final int touchSlop;
    private final int minimumVelocity;
    private final int maximumVelocity;
    private final int pageDragDistance;
    /**
     * downX/downY mark where the gesture began, for the slop test; lastX/lastY hold the previous
     * event, for per-move deltas.
     */
    private float downX, downY, lastX, lastY;
    /**
     * Pixels of horizontal drag that went past either end during the current gesture: negative
     * past the left, positive past the right.
     */
    private int overscrollX;

    public TableFixHeaders(Context context, AttributeSet attrs) {
        super(context, attrs);
        scroller = new Scroller(context);
        ViewConfiguration configuration = ViewConfiguration.get(context);
        touchSlop = configuration.getScaledTouchSlop();
        minimumVelocity = configuration.getScaledMinimumFlingVelocity();
        maximumVelocity = configuration.getScaledMaximumFlingVelocity();
        // Converted to pixels once; a release whose overscroll exceeds this pages the adapter.
        pageDragDistance = DisplayUtils.dpToPx(context, 100);
        // ViewGroups skip onDraw by default; this turns drawing on.
        setWillNotDraw(false);
    }

    public void setAdapter(DataAdapter adapter) {
        // The old adapter's observer is removed so its changes no longer rebuild this table.
        if (this.adapter != null) {
            this.adapter.unregisterDataSetObserver(observer);
        }
        this.adapter = adapter;
        // A null adapter is not accepted, since this call on it throws.
        adapter.registerDataSetObserver(observer);
        // With a default column set, the new table opens with that column at the left edge and
        // zero offset; the row position is kept.
        if (defaultSelectedColumn >= 0) {
            firstColumn = defaultSelectedColumn;
            scrollX = 0;
        }
        build();
    }

    private void build() {
        // Children are removed and recreated rather than rebound. Child order sets drawing order,
        // so body cells go in first, then the first column, the header row and the corner last,
        // which keeps the fixed parts drawn over the scrolled body.
        removeAllViews();
        headerCells.clear();
        columnCells.clear();
        bodyCells.clear();
        corner = null;
        widths = adapter.getColumnWidths();
        heights = adapter.getRowHeights();
        // Starts from row 0's spans and is replaced by any row with a larger total, so bodyWidth
        // covers the longest timeline even when rows differ.
        spans = adapter.getSpanWidths(0);
        int rows = adapter.getCount();
        int columns = adapter.getColumnCount();
        for (int row = 0; row < rows; row++) {
            int[] rowSpans = adapter.getSpanWidths(row);
            if (sum(rowSpans, 0, rowSpans.length) > sum(spans, 0, spans.length)) {
                spans = rowSpans;
            }
            // One view per span, so rows may hold different numbers of cells.
            View[] cells = new View[rowSpans.length];
            for (int k = 0; k < rowSpans.length; k++) {
                cells[k] = adapter.getView(row, k, null, this);
                addView(cells[k]);
            }
            bodyCells.add(cells);
        }
        for (int row = 0; row < rows; row++) {
            View cell = adapter.getView(row, -1, null, this);
            columnCells.add(cell);
            addView(cell);
        }
        for (int column = 0; column < columns; column++) {
            View cell = adapter.getView(-1, column, null, this);
            headerCells.add(cell);
            addView(cell);
        }
        corner = adapter.getView(-1, -1, null, this);
        addView(corner);
        requestLayout();
    }

    private static int sum(int[] values, int from, int to) {
        int total = 0;
        // Stops at to or at the array's end, whichever comes first, so an out-of-range to does no
        // harm and an empty range gives 0.
        for (int i = from; i < to && i < values.length; i++) {
            total += values[i];
        }
        return total;
    }

    /** Left edge of data column c within the body (column c is widths[c + 1]). */
    private int columnStart(int column) {
        // Sum of widths[1..column]; with widths {120, 60, 60, 60}, columnStart(0) = 0 and
        // columnStart(2) = 120.
        return sum(widths, 1, column + 1);
    }

    private int rowStart(int row) {
        // Sum of heights[1..row], leaving out the header height at heights[0].
        return sum(heights, 1, row + 1);
    }

    private int bodyWidth() {
        // The body is as wide as its columns or as its widest row of spans, whichever is greater.
        return Math.max(sum(widths, 1, widths.length), sum(spans, 0, spans.length));
    }

    private int maxScrollX() {
        // Scrolling stops when the body's right end meets the view's right edge; the result is 0
        // when everything fits.
        return Math.max(0, (widths.length > 0 ? widths[0] : 0) + bodyWidth() - getWidth());
    }

    private int maxScrollY() {
        // Counts the header row's height, so at the maximum the last body row ends at the bottom
        // edge.
        return Math.max(0, sum(heights, 0, heights.length) - getHeight());
    }

    private int absoluteX() {
        // Turns the stored column and offset back into pixels, clamped to 0..maxScrollX, so
        // out-of-range values from the setters or from a rebuild with new sizes still lay out
        // inside the body.
        return Math.min(maxScrollX(), Math.max(0, columnStart(firstColumn) + scrollX));
    }

    private int absoluteY() {
        return Math.min(maxScrollY(), Math.max(0, rowStart(firstRow) + scrollY));
    }

    /** Stores an absolute position as first column/row plus the offset into it. */
    private void scrollToAbsolute(int x, int y) {
        // Clamping first means the stored position is always one that can be reached.
        x = Math.min(maxScrollX(), Math.max(0, x));
        y = Math.min(maxScrollY(), Math.max(0, y));
        firstColumn = 0;
        // Advances to the last column that starts at or before x; the + 2 bound caps firstColumn
        // at the last data column, widths.length - 2. With widths {120, 60, 60, 60} and x = 130,
        // firstColumn becomes 2 and scrollX becomes 10. When spans reach past the last column,
        // scrollX can exceed that column's width.
        while (firstColumn + 2 < widths.length && columnStart(firstColumn + 1) <= x) {
            firstColumn++;
        }
        scrollX = x - columnStart(firstColumn);
        firstRow = 0;
        // The same search for rows, against heights.
        while (firstRow + 2 < heights.length && rowStart(firstRow + 1) <= y) {
            firstRow++;
        }
        scrollY = y - rowStart(firstRow);
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The desired size is the whole table; the parent's spec usually makes it smaller, and the
        // difference is the scroll range.
        int width = (widths.length > 0 ? widths[0] : 0) + bodyWidth();
        int height = sum(heights, 0, heights.length);
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
        // Before the first adapter there are no cells to measure.
        if (adapter == null) {
            return;
        }
        for (int row = 0; row < bodyCells.size(); row++) {
            // Body row r takes heights[r + 1]. Each span is measured at the width the adapter
            // gives now, which must list as many spans as build made cells for that row.
            int h = heights[row + 1];
            View[] cells = bodyCells.get(row);
            int[] rowSpans = adapter.getSpanWidths(row);
            for (int k = 0; k < cells.length; k++) {
                measureExactly(cells[k], rowSpans[k], h);
            }
            measureExactly(columnCells.get(row), widths[0], h);
        }
        for (int column = 0; column < headerCells.size(); column++) {
            // Header cells take the data column widths, not span widths.
            measureExactly(headerCells.get(column), widths[column + 1], heights[0]);
        }
        measureExactly(corner, widths[0], heights[0]);
    }

    private static void measureExactly(View view, int width, int height) {
        view.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Nothing is placed until build has run with non-empty sizes.
        if (adapter == null || widths.length == 0 || heights.length == 0) {
            return;
        }
        int x = absoluteX();
        int y = absoluteY();
        // The first column follows horizontal scroll only when the adapter says it isn't fixed,
        // and it always follows vertical scroll through top below; the header row works the same
        // way with the axes swapped.
        int columnX = adapter.hasFixedFirstColumn() ? 0 : -x;
        int headerY = adapter.hasFixedFirstRow() ? 0 : -y;
        for (int row = 0; row < bodyCells.size(); row++) {
            // Body rows sit below the header: with heights {40, 80, 80} and y = 50, row 1's top is
            // 40 + 80 - 50 = 70.
            int top = heights[0] + rowStart(row) - y;
            int left = widths[0] - x;
            // Spans are placed edge to edge by measured width, so a row's cells need not line up
            // with the header columns.
            for (View cell : bodyCells.get(row)) {
                cell.layout(left, top, left + cell.getMeasuredWidth(), top + cell.getMeasuredHeight());
                left += cell.getMeasuredWidth();
            }
            View cell = columnCells.get(row);
            cell.layout(columnX, top, columnX + widths[0], top + cell.getMeasuredHeight());
        }
        for (int column = 0; column < headerCells.size(); column++) {
            int left = widths[0] + columnStart(column) - x;
            View cell = headerCells.get(column);
            cell.layout(left, headerY, left + cell.getMeasuredWidth(), headerY + heights[0]);
        }
        corner.layout(columnX, headerY, columnX + widths[0], headerY + heights[0]);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // The down point is stored here because once a MOVE is intercepted, onTouchEvent
                // never sees this DOWN and measures its first delta from these values.
                downX = lastX = ev.getX();
                downY = lastY = ev.getY();
                overscrollX = 0;
                // A touch during a fling stops the fling and takes the gesture, so it does not
                // reach a cell as a tap.
                if (!scroller.isFinished()) {
                    scroller.forceFinished(true);
                    return true;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                // A drag is taken from the cells, which otherwise keep every touch for their taps.
                return Math.abs(ev.getX() - downX) > touchSlop || Math.abs(ev.getY() - downY) > touchSlop;
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // One tracker per gesture: it is obtained on the first event and recycled on release.
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(ev);
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastX = ev.getX();
                lastY = ev.getY();
                overscrollX = 0;
                return true;
            case MotionEvent.ACTION_MOVE: {
                // Moving the finger left or up gives a positive delta, which moves the content the
                // opposite way.
                int dx = (int) (lastX - ev.getX());
                int dy = (int) (lastY - ev.getY());
                lastX = ev.getX();
                lastY = ev.getY();
                int x = absoluteX() + dx;
                // The part of a move that goes past either end is added up over the gesture.
                // Because scrollToAbsolute clamps the position, holding at the edge keeps adding:
                // at x = 0, three moves of 40px to the right give overscrollX = -120.
                if (x < 0 || x > maxScrollX()) {
                    overscrollX += x < 0 ? x : x - maxScrollX();
                }
                scrollToAbsolute(x, absoluteY() + dy);
                return true;
            }
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Velocity is in pixels per second, capped at the system maximum.
                velocityTracker.computeCurrentVelocity(1000, maximumVelocity);
                int vx = (int) velocityTracker.getXVelocity();
                int vy = (int) velocityTracker.getYVelocity();
                velocityTracker.recycle();
                velocityTracker = null;
                // Only a real release pages; a cancel just ends the gesture. Paging returns before
                // any fling starts.
                if (ev.getAction() == MotionEvent.ACTION_UP && adapter != null) {
                    if (overscrollX < -pageDragDistance) {
                        adapter.dismiss();
                        return true;
                    } else if (overscrollX > pageDragDistance) {
                        adapter.refresh();
                        return true;
                    }
                }
                // The fling runs in content coordinates, hence the negated velocities, and is
                // bounded by the scroll range; computeScroll applies each step.
                if (Math.abs(vx) > minimumVelocity || Math.abs(vy) > minimumVelocity) {
                    scroller.fling(absoluteX(), absoluteY(), -vx, -vy, 0, maxScrollX(), 0, maxScrollY());
                    postInvalidateOnAnimation();
                }
                return true;
        }
        return super.onTouchEvent(ev);
    }

    @Override
    public void computeScroll() {
        // On each animation frame, moves to the scroller's current position and asks for another
        // frame until the fling ends.
        if (scroller.computeScrollOffset()) {
            scrollToAbsolute(scroller.getCurrX(), scroller.getCurrY());
            postInvalidateOnAnimation();
        }
    }

    public void stopScrolling() {
        // The last position applied by computeScroll stays.
        scroller.forceFinished(true);
    }

    public int getCurrentScrollX() {
        return scrollX;
    }

    public void setCurrentScrollX(int scrollX) {
        // Not clamped here; the next layout clamps through absoluteX.
        this.scrollX = scrollX;
        requestLayout();
    }

    public int getCurrentScrollY() {
        return scrollY;
    }

    public void setCurrentScrollY(int scrollY) {
        this.scrollY = scrollY;
        requestLayout();
    }

    public int getFirstColumn() {
        return firstColumn;
    }

    public void setFirstColumn(int firstColumn) {
        this.firstColumn = firstColumn;
        requestLayout();
    }

    public int getFirstRow() {
        return firstRow;
    }

    public void setFirstRow(int firstRow) {
        this.firstRow = firstRow;
        requestLayout();
    }

    /** The time column the next adapter opens at (the current half hour); -1 keeps the position. */
    public void setDefaultSelectedColumn(int column) {
        defaultSelectedColumn = column;
    }

    /**
     * Marks the channel at the given row as selected: every cell is bound again (the adapter
     * knows the selected channel number) and the row is scrolled into view.
     */
    public void selectChannel(int position, int channelNumber) {
        // Nothing is bound before the first adapter.
        if (adapter == null) {
            return;
        }
        for (int row = 0; row < bodyCells.size(); row++) {
            View[] cells = bodyCells.get(row);
            for (int k = 0; k < cells.length; k++) {
                // Each existing cell is passed back as the convert view, so the adapter rebinds it
                // in place; the views and the layout stay the same.
                adapter.getView(row, k, cells[k], this);
                cells[k].invalidate();
            }
            adapter.getView(row, -1, columnCells.get(row), this);
        }
        // Brings the row fully into the area below the header. With heights {40, 80, 80, 80} and a
        // 200px view, visible is 160; for position 2, top is 160, and from y = 0 the row's bottom
        // at 240 passes 160, so it scrolls to 80. position must be a valid row, as
        // heights[position + 1] is read.
        int top = rowStart(position);
        int visible = getHeight() - heights[0];
        int y = absoluteY();
        if (top < y) {
            scrollToAbsolute(absoluteX(), top);
        } else if (top + heights[position + 1] > y + visible) {
            scrollToAbsolute(absoluteX(), top + heights[position + 1] - visible);
        }
    }
}
