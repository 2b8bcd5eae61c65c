/*
 * A ViewPager whose swipe paging can be switched off with setTouchFlag(false): while the flag is
 * false it neither intercepts nor consumes touch events, so they stay with its child views and
 * dragging does not change the page.
 */
package com.fennofen.miotvgo.phone.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

public class CustomPhoneViewPager extends ViewPager {
	private boolean touchEnabled = true;

	public CustomPhoneViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);

	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		if (this.touchEnabled) {
			return super.onInterceptTouchEvent(event);
		}

		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (touchEnabled) {
			return super.onTouchEvent(event);
		}

		return false;
	}

	public void setTouchFlag(boolean flag) {
		this.touchEnabled = flag;
	}
}
