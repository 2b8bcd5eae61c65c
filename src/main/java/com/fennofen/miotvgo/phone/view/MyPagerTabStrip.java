/*
 * Adds no behaviour to PagerTabStrip. The two-argument constructor is the one used when the strip
 * is inflated from XML.
 */
package com.fennofen.miotvgo.phone.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.viewpager.widget.PagerTabStrip;

/**
 * The tab titles above a phone pager. Its children are the title TextViews (previous, current,
 * next), which the screens recolour on page changes; it must sit inside its ViewPager.
 */
public class MyPagerTabStrip extends PagerTabStrip {

    public MyPagerTabStrip(Context context) {
        super(context);
    }

    public MyPagerTabStrip(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
