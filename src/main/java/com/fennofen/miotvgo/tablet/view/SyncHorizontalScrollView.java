/*
 * Horizontal scroll view that only passes its two-argument constructor, the one used by layout
 * inflation, to HorizontalScrollView.
 */
package com.fennofen.miotvgo.tablet.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;

/**
 * Horizontal scroller of the schedule grid, which the schedule page scrolls to the first day
 * that is today or later.
 */
public class SyncHorizontalScrollView extends HorizontalScrollView {

    public SyncHorizontalScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
