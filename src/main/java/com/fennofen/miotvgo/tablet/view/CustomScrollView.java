/*
 * Makes a vertical scroll view pass every scroll change, after ScrollView's own handling, to one
 * optional listener, and report whether it is at the top.
 */
package com.fennofen.miotvgo.tablet.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

public class CustomScrollView extends ScrollView {

    private OnScrollListener scrollListener;

    public CustomScrollView(Context context, AttributeSet attributeSet, int defStyle) {
        super(context, attributeSet, defStyle);
    }


    public CustomScrollView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }


    public boolean isAtTop() {
        // Uses <= so that a zero or negative scroll offset both count as the top.
        return getScrollY() <= 0;
    }


    @Override
    protected void onScrollChanged(int l, int t, int oldx, int oldy) {
        // The listener is called after ScrollView's own handling, and only if one is set.
        super.onScrollChanged(l, t, oldx, oldy);
        if (scrollListener != null) {
            scrollListener.onScrolled(l, t, oldx, oldy);
        }
    }

    public void setOnScrollListener(OnScrollListener onScrollListener) {
        this.scrollListener = onScrollListener;
    }

    /**
     * Receives the new and old x and y scroll offsets in that order.
     */
    public interface OnScrollListener {
        void onScrolled(int l, int t, int oldl, int oldt);
    }
}
