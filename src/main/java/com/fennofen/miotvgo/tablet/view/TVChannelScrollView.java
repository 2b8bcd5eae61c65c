/*
 * A vertical scroll view whose scrolling can be switched off at runtime, and which copies each
 * scroll position onto another view. After every layout pass and every accepted scroll it reports
 * a position value to a listener. Accepted scrolls also hand the visible drawing rectangle to a
 * bounds listener. When scrolling is disabled, touch interception, the initial touch and scroll
 * notifications are all refused.
 */
package com.fennofen.miotvgo.tablet.view;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ScrollView;

import com.fennofen.miotvgo.phone.view.r.BoundsListener;

public class TVChannelScrollView extends ScrollView {

    private boolean scrollingEnabled;
    private View scrollTarget;
    private BoundsListener rectListener;
    /**
     * Starts at 256 in landscape or 456 in portrait, then grows or shrinks by each accepted
     * scroll's vertical delta.
     */
    private int scrollOffset = 256;
    private ScrollPositionListener scrollPositionListener;

    public TVChannelScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        scrollingEnabled = true;
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            scrollOffset = 256;
        } else if (getResources()
                .getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            scrollOffset = 456;
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // While scrolling is disabled this never intercepts, so child views keep receiving the
        // touch stream.
        return scrollingEnabled && super.onInterceptTouchEvent(event);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);

        Rect rect = new Rect();
        getDrawingRect(rect);
        if (scrollPositionListener != null) {
            // The reported value is the vertical centre of the visible area minus 100. For
            // example, a visible rect from 0 to 800 gives 400 - 100 = 300.
            scrollPositionListener.onScrolled(rect.centerY() - 100);
        }
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        // Returning before super means a disabled view neither moves its target nor notifies its
        // listeners.
        if (!scrollingEnabled) {
            return;
        }
        super.onScrollChanged(l, t, oldl, oldt);
        if (scrollTarget != null) {
            // Both the horizontal and vertical positions are copied, so the target tracks this
            // view exactly.
            scrollTarget.scrollTo(l, t);
        }
        int diff = t - oldt;
        // Example: scrolling from 200 to 300 adds 100 to the offset.
        scrollOffset = scrollOffset + diff;
        Rect rect = new Rect();
        getDrawingRect(rect);
        if (rectListener != null) {
            rectListener.onRectReady(rect);
        }
        if (scrollPositionListener != null) {
            scrollPositionListener.onScrolled(rect.centerY() - 100);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // While disabled, a down event returns false, so this view does not claim the gesture.
        // Later events in a gesture it never claimed are not delivered to it.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            if (scrollingEnabled) {
                return super.onTouchEvent(ev);
            } else {
                return scrollingEnabled;
            }
        } else {
            return super.onTouchEvent(ev);
        }
    }

    public void setListener(BoundsListener listener) {
        rectListener = listener;
    }

    public void setOnScrollImageTo(ScrollPositionListener scrollPositionListener) {
        this.scrollPositionListener = scrollPositionListener;
    }

    public void setScrollView(View v) {
        scrollTarget = v;
    }

    public void setScrollingEnabled(boolean enabled) {
        scrollingEnabled = enabled;
    }

    public interface ScrollPositionListener {
        public void onScrolled(float value);
    }
}
