/*
 * Stands in for com.handmark.pulltorefresh.library.PullToRefreshScrollView of the customised
 * Android-PullToRefresh fork the app was built with (not served): a vertical ScrollView that
 * refreshes when pulled past its top or bottom.
 */
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

public class PullToRefreshScrollView extends PullToRefreshBase<ScrollView> {

    public PullToRefreshScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected ScrollView createRefreshableView(Context context, AttributeSet attrs) {
        return new ScrollView(context);
    }

    @Override
    protected boolean isVertical() {
        return true;
    }
}
