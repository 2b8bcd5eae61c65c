/*
 * ListView whose rows, wrapped by SwipeMenuAdapter, slide sideways to reveal a swipe menu.
 * onTouchEvent runs a small gesture state machine. ACTION_DOWN remembers the row under the finger,
 * the first move past a slop decides between a horizontal swipe handed to that row and a vertical
 * scroll left to the list, and ACTION_UP settles the row. A short, nearly still tap instead loads
 * the matching reminder's program details in the background and opens the channel detail screen.
 * Menu contents, menu clicks, swipe callbacks and interpolators come from setters, and the adapter
 * reads them when it builds rows.
 */
package com.fennofen.miotvgo.phone.view.swipe;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.animation.Interpolator;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.fennofen.miotvgo.phone.MioTVGOPhone;
import com.fennofen.miotvgo.phone.fragment.FragChannelDetialPhone;
import com.fennofen.miotvgo.phone.fragment.MyRemindersFragment;
import com.fennofen.miotvgo.phone.utils.Logger;
import com.fennofen.miotvgo.tablet.object.Channel;
import com.fennofen.miotvgo.tablet.object.Program;
import com.fennofen.miotvgo.tablet.object.ReminderItem;
import com.fennofen.miotvgo.tablet.utils.MioTVUtils;
import com.fennofen.miotvgo.tablet.utils.RemoteApi;
import com.fennofen.miotvgo.tablet.utils.ResponseParser;

import androidx.core.view.MotionEventCompat;
import androidx.core.view.ViewConfigurationCompat;

import java.util.ArrayList;
import java.util.List;

/**
 * 侧滑菜单listview
 */
public class SwipeMenuListView extends ListView {

    final ViewConfiguration viewConfig;

    /**
     * Paging touch slop in pixels; on ACTION_UP a movement within it on both axes can count as a
     * tap.
     */
    int touchSlop;

    /**
     * Upper bound on press duration for a tap, in milliseconds.
     */
    private static final int doubleTapTimeout = ViewConfiguration.getDoubleTapTimeout();

    /**
     * Screen coordinates of the last ACTION_DOWN, compared with the raw ACTION_UP position to
     * detect a tap.
     */
    float downRawX;

    float downRawY;

    long downTime;

    /**
     * Starts as 5 dp and is converted to pixels once in init; a second init call would convert the
     * pixel value again.
     */
    private int verticalSlop = 5;

    /**
     * Starts as 3 dp and is converted to pixels in init. It is smaller than verticalSlop, but the
     * vertical test runs first.
     */
    private int horizontalSlop = 3;

    private int touchPosition;

    /**
     * View coordinates of the last ACTION_DOWN, used to measure how far a move has gone in each
     * direction.
     */
    private float downX;

    private float downY;

    /**
     * 0 while the gesture is undecided, 1 for a horizontal swipe that the row handles, 2 for a
     * vertical scroll left to the list.
     */
    private int swipeState;

    /**
     * The row last touched. It is kept across gestures so a row left open can be dragged again on
     * the next touch at the same position.
     */
    private SwipeItemLayout touchedItem;

    private OnSwipeListener swipeListener;

    OnActionListener actionListener;

    private SwipeMenuCreator menuCreator;

    private OnMenuItemClickListener menuItemClickListener;

    private Interpolator closeInterpolator;

    private Interpolator openInterpolator;

    public SwipeMenuListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        viewConfig = ViewConfiguration.get(getContext());
        touchSlop = ViewConfigurationCompat.getScaledPagingTouchSlop(viewConfig);
        viewConfig.getScaledMinimumFlingVelocity();
        viewConfig.getScaledMaximumFlingVelocity();

        init();
    }

    public SwipeMenuListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        viewConfig = ViewConfiguration.get(getContext());
        touchSlop = ViewConfigurationCompat.getScaledPagingTouchSlop(viewConfig);
        viewConfig.getScaledMinimumFlingVelocity();
        viewConfig.getScaledMaximumFlingVelocity();

        init();
    }

    /**
     * Rounds down: 3 dp at a density of 2.0 gives 6 px.
     */
    private int dpToPx(int dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getContext().getResources()
                .getDisplayMetrics());
    }

    private void init() {
        horizontalSlop = dpToPx(horizontalSlop);
        verticalSlop = dpToPx(verticalSlop);
        swipeState = 0;
    }

    public Interpolator getCloseInterpolator() {
        return closeInterpolator;
    }

    public Interpolator getOpenInterpolator() {
        return openInterpolator;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Outside a gesture that started on this list, events skip straight to super at the end.
        if (ev.getAction() == MotionEvent.ACTION_DOWN || touchedItem != null) {
            MotionEventCompat.getActionMasked(ev);
            switch (ev.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    downRawX = ev.getRawX();

                    downRawY = ev.getRawY();

                    downTime = System.currentTimeMillis();

                    int oldPos = touchPosition;
                    downX = ev.getX();

                    downY = ev.getY();
                    swipeState = 0;
                    touchPosition = pointToPosition((int) ev.getX(), (int) ev.getY());
                    Logger.debug("mTouchPosition " + touchPosition);
                    // Touching the same row while its menu is open starts a swipe at once, and
                    // returning true keeps the list from seeing this down event.
                    if (touchPosition == oldPos && touchedItem != null && touchedItem.isMenuOpen()) {
                        swipeState = 1;
                        touchedItem.handleTouch(ev);
                        return true;
                    }
                    // pointToPosition returns -1 when no row is hit; getChildAt then returns null
                    // and the instanceof test fails.
                    View view = getChildAt(touchPosition - getFirstVisiblePosition());
                    if (view instanceof SwipeItemLayout) {
                        touchedItem = (SwipeItemLayout) view;
                    }

                    if (touchedItem != null) {
                        touchedItem.handleTouch(ev);
                    }
                    // Falls through to super so the list still gets the down event for its own
                    // scrolling and clicks.
                    break;
                case MotionEvent.ACTION_MOVE:
                    if (actionListener != null) {
                        actionListener.onAction(false);
                    }
                    float dy = Math.abs((ev.getY() - downY));
                    float dx = Math.abs((ev.getX() - downX));
                    // During a swipe the row gets every move. The list gets a CANCEL in its place,
                    // so it drops any pressed state and pending click instead of scrolling.
                    if (swipeState == 1) {
                        if (touchedItem != null) {
                            touchedItem.handleTouch(ev);
                        }
                        getSelector().setState(new int[] { 0 });
                        ev.setAction(MotionEvent.ACTION_CANCEL);
                        super.onTouchEvent(ev);
                        return true;
                    } else if (swipeState == 0) {
                        // The vertical test runs first, so a diagonal move past both slops counts
                        // as a scroll. At density 2.0 the slops are 10 px and 6 px: dx 8 with dy 4
                        // starts a swipe, while dx 8 with dy 12 becomes a scroll.
                        if (Math.abs(dy) > verticalSlop) {
                            swipeState = 2;
                        } else if (dx > horizontalSlop) {
                            swipeState = 1;
                            if (swipeListener != null) {
                                swipeListener.onSwipeStart(touchPosition);
                            }
                        }
                    }
                    break;
                case MotionEvent.ACTION_UP:
                    if (actionListener != null) {
                        actionListener.onAction(false);
                    }
                    float upRawX = ev.getRawX();
                    float upRawY = ev.getRawY();
                    long curTime = System.currentTimeMillis();
                    int offsetX = (int) (upRawX - downRawX);
                    int offsetY = (int) (upRawY - downRawY);
                    // A tap stays within touchSlop on both axes and is released before
                    // doubleTapTimeout. With a slop of 16 px, a 300 ms timeout and an up event 120
                    // ms later at offsets 5 and -3, it counts as a click.
                    boolean click = Math.abs(offsetX) <= touchSlop && Math.abs(offsetY) <= touchSlop
                            && (curTime - downTime) < doubleTapTimeout;
                    // a tap outside any row leaves no reminder to open
                    if (click && touchPosition >= 0) {
                        // List positions are used directly as indexes into
                        // MyRemindersFragment.reminderItems, so rows must match that list one to
                        // one.
                        final ReminderItem reminder = MyRemindersFragment.reminderItems.get(touchPosition);
                        // A reminder with an empty tag opens nothing.
                        if (!TextUtils.isEmpty(reminder.getTag())) {
                            AsyncTask<Void, Void, String> task = new AsyncTask<Void, Void, String>() {
                                @Override
                                protected String doInBackground(Void... params) {
                                    // Runs off the main thread; the two other callbacks below run
                                    // on it.
                                    return RemoteApi.getProgramDetail(reminder.getTag());
                                }

                                @Override
                                protected void onPostExecute(String result) {
                                    super.onPostExecute(result);
                                    MioTVUtils.dismissProgressDialog();
                                    // Only the first channel and its first program are used; an
                                    // empty result just dismisses the dialog.
                                    List<Channel> channels = ResponseParser.parseEpgGuide2(result);

                                    if (channels != null && channels.size() > 0) {
                                        Channel channel = channels.get(0);
                                        List<Program> programs = channel.getPrograms();

                                        if (programs != null && programs.size() > 0) {
                                            Program program = programs.get(0);
                                            List<Object> params = new ArrayList<>();
                                            params.add(MioTVGOPhone.appContext);
                                            params.add(channel);
                                            params.add(program);
                                            ((Activity) getContext()).finish();
                                            MioTVGOPhone.instance.switchFragment(
                                                    new FragChannelDetialPhone(MioTVGOPhone.appContext, channel, program),
                                                    FragChannelDetialPhone.class.getSimpleName());
                                        }
                                    }
                                }

                                @Override
                                protected void onPreExecute() {
                                    super.onPreExecute();
                                    MioTVUtils.showProgressDialog(MioTVGOPhone.appContext, "");
                                }
                            };
                            task.execute(null, null, null);
                        }
                    }

                    // The row gets the up event to settle open or closed. If it ends closed, the
                    // row is forgotten and onSwipeEnd receives -1; if it stays open, the next down
                    // at the same position resumes dragging it.
                    if (swipeState == 1) {
                        if (touchedItem != null) {
                            touchedItem.handleTouch(ev);
                            if (!touchedItem.isMenuOpen()) {
                                touchPosition = -1;
                                touchedItem = null;
                            }
                        }
                        if (swipeListener != null) {
                            swipeListener.onSwipeEnd(touchPosition);
                        }
                        // Sending CANCEL to the list prevents an item click from firing at the end
                        // of a swipe.
                        ev.setAction(MotionEvent.ACTION_CANCEL);
                        super.onTouchEvent(ev);
                        return true;
                    }
                    break;
            }
        }

        return super.onTouchEvent(ev);
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        // getAdapter() returns this wrapper, not the adapter passed in. The menu creator is read
        // each time a new row is built, so setting it after rows exist leaves their menus as they
        // were.
        super.setAdapter(new SwipeMenuAdapter(getContext(), adapter) {

            @Override
            public void createMenu(SwipeMenu menu) {
                if (menuCreator != null) {
                    menuCreator.create(menu);
                }
            }

            @Override
            public void onItemClick(SwipeMenuView view, SwipeMenu menu, int index) {
                if (menuItemClickListener != null) {
                    menuItemClickListener.onMenuItemClick(view.getPosition(), menu, index);
                }
                // After the listener runs, the row last touched slides closed.
                if (touchedItem != null) {
                    touchedItem.smoothCloseMenu();
                }
            }
        });
    }

    /**
     * Read only when the adapter builds a new row, so a change after that affects only rows
     * created later.
     */
    public void setCloseInterpolator(Interpolator interpolator) {
        closeInterpolator = interpolator;
    }

    public void setMenuCreator(SwipeMenuCreator menuCreator) {
        this.menuCreator = menuCreator;
    }

    public void setOnActionListener(OnActionListener listener) {
        actionListener = listener;
    }

    public void setOnMenuItemClickListener(OnMenuItemClickListener onMenuItemClickListener) {
        menuItemClickListener = onMenuItemClickListener;
    }

    public void setOnSwipeListener(OnSwipeListener onSwipeListener) {
        swipeListener = onSwipeListener;
    }

    public void setOpenInterpolator(Interpolator interpolator) {
        openInterpolator = interpolator;
    }

    /**
     * This class only ever passes false, on ACTION_MOVE and ACTION_UP.
     */
    public interface OnActionListener {

        void onAction(boolean isDown);
    }

    public interface OnMenuItemClickListener {

        void onMenuItemClick(int position, SwipeMenu menu, int index);
    }

    /**
     * onSwipeStart gets the touched row's position. onSwipeEnd gets that position, or -1 if the
     * row ended closed.
     */
    public interface OnSwipeListener {

        void onSwipeEnd(int position);

        void onSwipeStart(int position);
    }

}
