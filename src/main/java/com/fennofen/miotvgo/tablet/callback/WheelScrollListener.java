/*
 * Paired callbacks naming the WheelView where a scroll starts and ends.
 */
package com.fennofen.miotvgo.tablet.callback;

import com.fennofen.miotvgo.tablet.view.WheelView;

public interface WheelScrollListener {
	void onWheelScrollStart(WheelView wheel);
	
	void onWheelScrollEnd(WheelView wheel);
}
