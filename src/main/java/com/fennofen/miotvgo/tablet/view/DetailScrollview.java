/*
 * Reports to a listener whether the horizontal scroll position counts as start, middle or end.
 * Fixed pixel thresholds depend on orientation and on the brand code the listener returns.
 * setOnScrollListener must be called before the first scroll, because every scroll change calls
 * the listener without a null check. When the screen is wider than tall, touches are not handled.
 */
package com.fennofen.miotvgo.tablet.view;

import android.content.Context;
import android.content.res.Configuration;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.HorizontalScrollView;

import com.fennofen.miotvgo.phone.utils.Logger;
import com.fennofen.miotvgo.tablet.MioTVGO;

public class DetailScrollview extends HorizontalScrollView {
	private DetailScrollListener scrollListener;
	private String brandCode;

	public DetailScrollview(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public DetailScrollview(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		getChildAt(getChildCount() - 1);
		brandCode = scrollListener.getBrandCode();
		Logger.debug("" + getScrollX());
		Logger.debug("L:" + l);
		Logger.debug("T:" + t);
		Logger.debug("oldl:" + oldl);
		Logger.debug("oldT:" + oldt);
		int newl = l;
		int oldL = oldl;
		if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
			if (l < 20 && oldl < 20) {
				scrollListener.onScrollStart();
			} else {
				if ((newl == 1280 && oldL == 1280)
						|| (newl == 2550 && oldL == 2550)
						|| (newl == 400 && oldL == 400)) {
					scrollListener.onScrollEnd();
				} else if ("Barclays".equals(brandCode) && newl > 2540
						&& oldL > 2540) {
					scrollListener.onScrollEnd();
				} else {
					scrollListener.onScrollMiddle();
				}
			}
		} else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
			// In portrait, two brand codes report the end only when crossing their threshold, so
			// moving from 380 to 400 reports the end, but 386 to 390 reports the middle.
			if ("CH".equals(brandCode) && newl > 385 && oldL < 385) {
				scrollListener.onScrollEnd();
			} else if ("MOV".equals(brandCode) && newl > 390 && oldL < 390) {
				scrollListener.onScrollEnd();
			} else if ("Barclays".equals(brandCode) && newl > 1550
					&& oldL > 1550) {
				scrollListener.onScrollEnd();
			} else {
				if (l < 10 && oldl < 10) {
					scrollListener.onScrollStart();
				} else {
					scrollListener.onScrollMiddle();
				}
			}
		}
		// The parent is told about the scroll only after the listener has been called.
		super.onScrollChanged(l, t, oldl, oldt);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Width above height returns false, so gestures there neither scroll nor get consumed;
		// otherwise default handling applies.
		int[] size = MioTVGO.getScreenSize();
		if (size[0] > size[1]) {
			return false;
		}
		return super.onTouchEvent(event);
	}

	public void setOnScrollListener(DetailScrollListener listener) {
		scrollListener = listener;
	}

	public interface DetailScrollListener {
		void onScrollStart();

		void onScrollMiddle();

		void onScrollEnd();

		String getBrandCode();
	}
}
