/*
 * Adds nothing to ViewPager; only the XML-inflation constructor is provided.
 */
package com.fennofen.miotvgo.tablet.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.viewpager.widget.ViewPager;

public class CustomViewPager extends ViewPager {

    public CustomViewPager(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }
}
