/*
 * Stands in for com.viewpagerindicator.BannerPageIndicator, the app vendor's addition to
 * ViewPagerIndicator (not served): a CirclePageIndicator for an endlessly paging banner, whose
 * adapter repeats a fixed set of items; it shows one circle per item (setTotalCount) and marks
 * the current page modulo that count.
 */
package com.viewpagerindicator;

import android.content.Context;
import android.util.AttributeSet;

public class BannerPageIndicator extends CirclePageIndicator {

    private int totalCount;

    public BannerPageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
        requestLayout();
        invalidate();
    }

    @Override
    protected int getCount() {
        return totalCount;
    }
}
