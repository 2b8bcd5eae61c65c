/*
 * A pull-to-refresh horizontal scroll view whose constructor passes setScrollListener an anonymous
 * b object with an empty a method, so the a callback does nothing.
 */
package com.fennofen.miotvgo.tablet.view;

import android.content.Context;
import android.util.AttributeSet;

import com.handmark.pulltorefresh.library.PullToRefreshHorizontalScrollView;

public class CustomHorizontalScrollView extends PullToRefreshHorizontalScrollView {

    public CustomHorizontalScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScrollListener(new b() {
            @Override
            public void a(int x, int y, int oldx, int oldy) {

            }
        });
    }

}
