/*
 * Receives the WheelView and the position of the item selected on it.
 */
package com.fennofen.miotvgo.tablet.callback;

import com.fennofen.miotvgo.tablet.view.WheelView;

public interface WheelSelectListener {
	void onWheelItemSelected(WheelView wheel, int position);
}
