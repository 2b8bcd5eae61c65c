/*
 * onTouchEvent decides, separately for each gesture, whether a touched cell's SwipeItemLayout or
 * the grid gets the events. The decision is kept in swipeState, and the cell in touchedItem.
 * setAdapter wraps the given adapter so every cell carries a menu from the menu creator. Menu
 * clicks go to OnMenuItemClickListener, and swipe starts and ends go to OnSwipeListener.
 * touchPosition and touchedItem outlive a gesture while a menu stays open, which lets the next
 * touch either continue on that cell or close it.
 */
package com.fennofen.miotvgo.phone.view.swipe;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListAdapter;

/**
 * Grid twin of SwipeMenuListView: each cell is a SwipeItemLayout, and a horizontal drag on a cell
 * slides its menu open (the tablet's reminder list, swiped to delete).
 */
public class SwipeMenuGridView extends GridView {

    /**
     * At a density of 3, the 3 dp and 5 dp slops come to 9 and 15 pixels.
     */
    private final int horizontalSlop;
    private final int verticalSlop;

    private float downX;
    private float downY;
    /**
     * -1 means no cell is being tracked.
     */
    private int touchPosition = -1;

    /** 0 undecided, 1 horizontal swipe handled by the cell, 2 vertical scroll left to the grid. */
    private int swipeState;

    /**
     * The cell that receives the current gesture. It is kept after release only while its menu is
     * open.
     */
    private SwipeItemLayout touchedItem;
    private SwipeMenuCreator menuCreator;
    private OnMenuItemClickListener menuItemClickListener;
    private OnSwipeListener swipeListener;

    public SwipeMenuGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        horizontalSlop = dpToPx(3);
        verticalSlop = dpToPx(5);
    }

    private int dpToPx(int dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                getContext().getResources().getDisplayMetrics());
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // With no tracked cell, only DOWN is examined here, and every other event goes to the
        // grid.
        if (ev.getAction() != MotionEvent.ACTION_DOWN && touchedItem == null) {
            return super.onTouchEvent(ev);
        }
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                int oldPos = touchPosition;
                downX = ev.getX();
                downY = ev.getY();
                swipeState = 0;
                // pointToPosition gives -1 off the cells. getChildAt then returns null, so no cell
                // is tracked.
                touchPosition = pointToPosition((int) downX, (int) downY);
                // Touching the cell whose menu is open goes straight to the cell.
                if (touchPosition == oldPos && touchedItem != null && touchedItem.isMenuOpen()) {
                    swipeState = 1;
                    touchedItem.handleTouch(ev);
                    return true;
                }
                View view = getChildAt(touchPosition - getFirstVisiblePosition());
                // Touching any other cell first closes the menu that is open.
                if (touchedItem != null && touchedItem.isMenuOpen()) {
                    touchedItem.smoothCloseMenu();
                }
                touchedItem = view instanceof SwipeItemLayout ? (SwipeItemLayout) view : null;
                if (touchedItem != null) {
                    touchedItem.handleTouch(ev);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (swipeState == 1) {
                    touchedItem.handleTouch(ev);
                    // The cell gets the move, and the grid gets a CANCEL, so the grid drops its
                    // pending click and scroll.
                    ev.setAction(MotionEvent.ACTION_CANCEL);
                    super.onTouchEvent(ev);
                    return true;
                } else if (swipeState == 0) {
                    // Vertical travel is checked first. A move of 10 pixels sideways and 16 pixels
                    // down at density 3 exceeds the 15-pixel vertical slop, so the grid scrolls.
                    if (Math.abs(ev.getY() - downY) > verticalSlop) {
                        swipeState = 2;
                    } else if (Math.abs(ev.getX() - downX) > horizontalSlop) {
                        swipeState = 1;
                        if (swipeListener != null) {
                            swipeListener.onSwipeStart(touchPosition);
                        }
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
                if (swipeState == 1) {
                    touchedItem.handleTouch(ev);
                    // If the release left the menu closed, the cell is forgotten, and onSwipeEnd
                    // then receives -1 rather than the position.
                    if (!touchedItem.isMenuOpen()) {
                        touchPosition = -1;
                        touchedItem = null;
                    }
                    if (swipeListener != null) {
                        swipeListener.onSwipeEnd(touchPosition);
                    }
                    // The grid sees a CANCEL in place of the UP, so a swipe never also counts as a
                    // click on the cell.
                    ev.setAction(MotionEvent.ACTION_CANCEL);
                    super.onTouchEvent(ev);
                    return true;
                }
                // An UP with no swipe reaches the grid and can be a normal item click.
                break;
        }
        return super.onTouchEvent(ev);
    }

    @Override
    public void setAdapter(final ListAdapter adapter) {
        // Every cell is wrapped in a SwipeItemLayout carrying the menu made by the menu creator.
        super.setAdapter(new SwipeMenuAdapter(getContext(), adapter) {

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // A recycled convertView is always a SwipeItemLayout made by this adapter.
                SwipeItemLayout layout;
                if (convertView == null) {
                    // The wrapped adapter gets null the first time and its own content view on
                    // reuse, so it rebinds its view in place.
                    View contentView = adapter.getView(position, null, parent);
                    SwipeMenu menu = new SwipeMenu(getContext());
                    // The menu is built only when a layout is first created, so a recycled layout
                    // keeps the menu it was built with.
                    menu.setViewType(adapter.getItemViewType(position));
                    createMenu(menu);
                    SwipeMenuView menuView = new SwipeMenuView(menu, null);
                    menuView.setOnSwipeItemClickListener(this);
                    layout = new SwipeItemLayout(contentView, menuView, null, null);
                } else {
                    layout = (SwipeItemLayout) convertView;
                    // Closes the menu instantly so a reused cell never shows the previous item's
                    // open menu.
                    layout.closeMenu();
                    adapter.getView(position, layout.getContentView(), parent);
                }
                // Updates the position that menu clicks report after the cell has been reused.
                layout.setPosition(position);
                return layout;
            }

            @Override
            public void createMenu(SwipeMenu menu) {
                // The creator is read when a cell is built, so it may be set after setAdapter as
                // long as this happens before cells are created.
                if (menuCreator != null) {
                    menuCreator.create(menu);
                }
            }

            @Override
            public void onItemClick(SwipeMenuView view, SwipeMenu menu, int index) {
                if (menuItemClickListener != null) {
                    menuItemClickListener.onMenuItemClick(view.getPosition(), menu, index);
                }
                // After a menu item runs, the open menu slides shut.
                if (touchedItem != null) {
                    touchedItem.smoothCloseMenu();
                }
            }
        });
    }

    public void setMenuCreator(SwipeMenuCreator menuCreator) {
        this.menuCreator = menuCreator;
    }

    public void setOnMenuItemClickListener(OnMenuItemClickListener listener) {
        menuItemClickListener = listener;
    }

    public void setOnSwipeListener(OnSwipeListener listener) {
        swipeListener = listener;
    }

    public interface OnMenuItemClickListener {

        void onMenuItemClick(int position, SwipeMenu menu, int index);
    }

    public interface OnSwipeListener {

        void onSwipeEnd(int position);

        void onSwipeStart(int position);
    }
}
