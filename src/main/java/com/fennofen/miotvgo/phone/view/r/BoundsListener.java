package com.fennofen.miotvgo.phone.view.r;

import android.graphics.Rect;

/**
 * Used for getting the location of UI view element on the screen
 */
public interface BoundsListener {
	/**
	 * Gets the screen rectangle of a view element once it is known.
	 */
	public void onRectReady(Rect bounds);
}
