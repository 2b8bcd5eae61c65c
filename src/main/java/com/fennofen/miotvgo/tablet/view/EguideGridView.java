/*
 * Measures the grid with an unlimited height so that it lays out every row instead of scrolling
 * itself.
 */
package com.fennofen.miotvgo.tablet.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

public class EguideGridView extends GridView {

	public EguideGridView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public EguideGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The size is shifted right by two because the top two bits of a measure spec hold the
		// mode, and AT_MOST with this size lets the grid take the full height of all rows.
		int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2,
				MeasureSpec.AT_MOST);
		super.onMeasure(widthMeasureSpec, expandSpec);
	}

}
