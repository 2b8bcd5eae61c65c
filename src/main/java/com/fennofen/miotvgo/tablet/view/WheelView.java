/*
 * A ScrollView with only the layout-inflation constructor; scrolling, measuring and drawing all
 * come unchanged from ScrollView.
 */
package com.fennofen.miotvgo.tablet.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * Vertical wheel picker; the wheel callbacks (WheelChangeListener, WheelScrollListener,
 * WheelSelectListener) name it as their source.
 */
public class WheelView extends ScrollView {

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
