/*
 * Stands in for com.viewpagerindicator.PageIndicator of JakeWharton's ViewPagerIndicator (served
 * only as a support-v4 apklib), for the androidx ViewPager: a view that shows which page of a
 * ViewPager is current.
 */
package com.viewpagerindicator;

import androidx.viewpager.widget.ViewPager;

public interface PageIndicator {

    /** Binds the indicator to the pager; it follows the pager's pages from then on. */
    void setViewPager(ViewPager viewPager);
}
