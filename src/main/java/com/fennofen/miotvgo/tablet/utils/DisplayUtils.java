/*
 * Scales a dp value by the display density of the context's resources and rounds it to whole
 * pixels.
 */
package com.fennofen.miotvgo.tablet.utils;

import android.content.Context;

/**
 * Converts density-independent pixels to screen pixels for the device's display density.
 */
public class DisplayUtils {

	/**
	 * Rounds to the nearest pixel, so 1.5dp on a 2.0 density screen gives 3.
	 */
	public static int dpToPx(Context context, float dp) {
		float density = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 before the int cast rounds positive values; negative ones truncate toward
		// zero, so -1.5dp at density 2 gives -2.
		return (int) (dp * density + 0.5f);
	}
}
