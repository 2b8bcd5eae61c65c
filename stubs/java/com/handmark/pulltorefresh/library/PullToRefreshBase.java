/*
 * Stands in for com.handmark.pulltorefresh.library.PullToRefreshBase of the customised
 * Android-PullToRefresh fork the app was built with (the fork is not served). A layout holding a
 * header indicator, the refreshable view and a footer indicator: pulling the refreshable view past
 * its start (or end) edge reveals the header (footer); letting go past the indicator's size
 * starts a refresh and tells the listener, and onRefreshComplete() hides the indicator again.
 * Children declared inside it in XML go into the refreshable view, as in the library.
 */
package com.handmark.pulltorefresh.library;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.handmark.pulltorefresh.library.internal.LoadingLayout;

public abstract class PullToRefreshBase<V extends View> extends LinearLayout {

    public interface OnRefreshListener<V extends View> {
        void onRefresh(PullToRefreshBase<V> refreshView);
    }

    /** a: pulled from the start edge (onPullDownToRefresh); b: pulled from the end edge (onPullUpToRefresh). */
    public interface OnRefreshListener2<V extends View> {
        void a(PullToRefreshBase<V> refreshView);

        void b(PullToRefreshBase<V> refreshView);
    }

    private static final float FRICTION = 2.0f;
    /**
     * The library sets the release threshold from the indicator's measured content size; here it
     * is a fixed 80 dp.
     */
    private static final int INDICATOR_SIZE_DP = 80;

    private final boolean vertical;
    private final V refreshableView;
    private final LoadingLayout headerLayout;
    private final LoadingLayout footerLayout;
    private final int indicatorSize;
    private final int touchSlop;
    private OnRefreshListener<V> onRefreshListener;
    private OnRefreshListener2<V> onRefreshListener2;
    private float initialMotion;
    private float lastMotion;
    private int pullDirection; // -1 from the start edge, 1 from the end edge, 0 not pulling
    private boolean releaseToRefresh;
    private boolean refreshing;

    /**
     * No pull-to-refresh XML attributes (mode, drawables and so on) are read here, and both edges
     * can always be pulled; the library reads them and by default pulls from the start only.
     */
    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        vertical = isVertical();
        setOrientation(vertical ? VERTICAL : HORIZONTAL);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        indicatorSize = (int) (INDICATOR_SIZE_DP * context.getResources().getDisplayMetrics().density);
        headerLayout = new LoadingLayout(context, vertical);
        footerLayout = new LoadingLayout(context, vertical);
        refreshableView = createRefreshableView(context, attrs);
        super.addView(headerLayout, -1, indicatorParams());
        super.addView(refreshableView, -1, vertical ? new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f)
                : new LayoutParams(0, LayoutParams.MATCH_PARENT, 1f));
        super.addView(footerLayout, -1, indicatorParams());
        // The indicators sit just outside the visible area until a pull scrolls them in.
        if (vertical) {
            setPadding(0, -indicatorSize, 0, -indicatorSize);
        } else {
            setPadding(-indicatorSize, 0, -indicatorSize, 0);
        }
    }

    protected abstract V createRefreshableView(Context context, AttributeSet attrs);

    protected abstract boolean isVertical();

    private LayoutParams indicatorParams() {
        return vertical ? new LayoutParams(LayoutParams.MATCH_PARENT, indicatorSize)
                : new LayoutParams(indicatorSize, LayoutParams.MATCH_PARENT);
    }

    public final V getRefreshableView() {
        return refreshableView;
    }

    protected LoadingLayout getHeaderLayout() {
        return headerLayout;
    }

    protected LoadingLayout getFooterLayout() {
        return footerLayout;
    }

    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        if (refreshableView instanceof ViewGroup) {
            ((ViewGroup) refreshableView).addView(child, index, params);
        } else {
            // The library throws UnsupportedOperationException here when the refreshable view is
            // not a ViewGroup; this stub adds the child to itself instead.
            super.addView(child, index, params);
        }
    }

    public void setOnRefreshListener(OnRefreshListener<V> listener) {
        // The library clears the OnRefreshListener2 when this is set; here both stay set, and
        // startRefresh calls this listener first.
        onRefreshListener = listener;
    }

    public void setOnRefreshListener(OnRefreshListener2<V> listener) {
        // The library clears the plain OnRefreshListener when this is set; here it stays set and
        // still takes precedence in startRefresh.
        onRefreshListener2 = listener;
    }

    public void onRefreshComplete() {
        if (refreshing) {
            resetScroll();
        }
    }

    /** Hides the indicators and returns to the resting state, refreshing or not. */
    public void resetScroll() {
        refreshing = false;
        releaseToRefresh = false;
        pullDirection = 0;
        headerLayout.reset();
        footerLayout.reset();
        smoothScrollTo(0);
    }

    /** Moves the indicators' images across the pull axis, e.g. to follow a scrolled list. */
    public void setImageY(float y) {
        headerLayout.setImageY(y);
        footerLayout.setImageY(y);
    }

    private boolean atStart() {
        return vertical ? !refreshableView.canScrollVertically(-1) : !refreshableView.canScrollHorizontally(-1);
    }

    private boolean atEnd() {
        return vertical ? !refreshableView.canScrollVertically(1) : !refreshableView.canScrollHorizontally(1);
    }

    private float position(MotionEvent event) {
        return vertical ? event.getY() : event.getX();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (refreshing) {
            return true;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                initialMotion = lastMotion = position(event);
                pullDirection = 0;
                break;
            case MotionEvent.ACTION_MOVE:
                float diff = position(event) - lastMotion;
                if (diff > touchSlop && atStart()) {
                    pullDirection = -1;
                } else if (diff < -touchSlop && atEnd()) {
                    pullDirection = 1;
                }
                if (pullDirection != 0) {
                    lastMotion = position(event);
                }
                break;
            default:
                break;
        }
        return pullDirection != 0;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (refreshing) {
            return true;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                initialMotion = lastMotion = position(event);
                return atStart() || atEnd();
            case MotionEvent.ACTION_MOVE:
                lastMotion = position(event);
                if (pullDirection == 0) {
                    pullDirection = lastMotion > initialMotion ? -1 : 1;
                }
                int offset = Math.round((initialMotion - lastMotion) / FRICTION);
                offset = pullDirection < 0 ? Math.min(offset, 0) : Math.max(offset, 0);
                scrollToOffset(offset);
                LoadingLayout indicator = pullDirection < 0 ? headerLayout : footerLayout;
                releaseToRefresh = Math.abs(offset) >= indicatorSize;
                if (releaseToRefresh) {
                    indicator.releaseToRefresh();
                } else {
                    indicator.pullToRefresh();
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (releaseToRefresh && pullDirection != 0) {
                    startRefresh(pullDirection);
                } else {
                    resetScroll();
                }
                return true;
            default:
                return false;
        }
    }

    private void startRefresh(int direction) {
        refreshing = true;
        (direction < 0 ? headerLayout : footerLayout).refreshing();
        smoothScrollTo(direction * indicatorSize);
        if (onRefreshListener != null) {
            onRefreshListener.onRefresh(this);
        } else if (onRefreshListener2 != null) {
            if (direction < 0) {
                onRefreshListener2.a(this);
            } else {
                onRefreshListener2.b(this);
            }
        }
    }

    private void scrollToOffset(int offset) {
        if (vertical) {
            scrollTo(0, offset);
        } else {
            scrollTo(offset, 0);
        }
    }

    private void smoothScrollTo(int offset) {
        ObjectAnimator.ofInt(this, vertical ? "scrollY" : "scrollX", offset).setDuration(200).start();
    }
}
