/*
 * initialize reads the display density from the context's resources into the static screenScale.
 * getScreenScale re-reads it on every call, so the result follows the context it is given.
 */
package com.fennofen.miotvgo.phone.utils;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * Reads the screen's scale before screens size their dialogs and drawings. The scale is the
 * number of pixels per dp across and down, so 1.0 on an mdpi screen and 2.0 on an xhdpi one; a
 * size designed as 450 becomes 450 * scale pixels.
 */
public class AppInitializer {

    /**
     * Null until initialize or getScreenScale has run. Both entries always hold the same density.
     */
    public static double[] screenScale;

    public static void initialize(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        screenScale = new double[] {metrics.density, metrics.density};
    }

    /**
     * Returns {width scale, height scale} of the screen the context shows on.
     */
    public static double[] getScreenScale(Context context) {
        initialize(context);
        return screenScale;
    }
}
