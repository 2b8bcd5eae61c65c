/*
 * Receives the WheelView that scrolled together with its old and new values.
 */
package com.fennofen.miotvgo.tablet.callback;

import com.fennofen.miotvgo.tablet.view.WheelView;

public interface WheelChangeListener {
	void onWheelScrolled(WheelView wheel, int oldValue, int newValue);
}
