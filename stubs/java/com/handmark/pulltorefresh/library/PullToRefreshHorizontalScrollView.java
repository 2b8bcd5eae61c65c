/*
 * Stands in for com.handmark.pulltorefresh.library.PullToRefreshHorizontalScrollView of the
 * customised Android-PullToRefresh fork the app was built with (not served): a HorizontalScrollView
 * that refreshes when pulled past its left or right edge, with the fork's additions: a scroll
 * listener (b), the scroll hook N(l, t), onScrollChanged(l, t) to scroll it from outside,
 * setImageY and resetScroll (in PullToRefreshBase).
 */
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;

public class PullToRefreshHorizontalScrollView extends PullToRefreshBase<HorizontalScrollView> {

    /** Told each scroll of the refreshable view: a(left, top, oldLeft, oldTop). */
    public interface b {
        void a(int l, int t, int oldl, int oldt);
    }

    private b scrollListener;
    private int lastLeft;
    private int lastTop;

    public PullToRefreshHorizontalScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected HorizontalScrollView createRefreshableView(Context context, AttributeSet attrs) {
        return new HorizontalScrollView(context) {
            @Override
            protected void onScrollChanged(int l, int t, int oldl, int oldt) {
                super.onScrollChanged(l, t, oldl, oldt);
                N(l, t);
            }
        };
    }

    @Override
    protected boolean isVertical() {
        return false;
    }

    public void setScrollListener(b listener) {
        scrollListener = listener;
    }

    /** Called with the refreshable view's new scroll position; passes it to the scroll listener. */
    public void N(int l, int t) {
        if (scrollListener != null) {
            scrollListener.a(l, t, lastLeft, lastTop);
        }
        lastLeft = l;
        lastTop = t;
    }

    /** Scrolls the refreshable view to (l, t). */
    public void onScrollChanged(int l, int t) {
        getRefreshableView().scrollTo(l, t);
    }
}
