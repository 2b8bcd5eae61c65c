/*
 * The final onClick decides whether a click passes and calls onSingleClick only for those that do.
 * Each listener instance keeps its own time, so separate views are not limited by each other.
 */
package com.fennofen.miotvgo.phone.utils;

import android.os.SystemClock;
import android.view.View;

/**
 * A click listener that passes on one click and drops the clicks that follow within a second, so
 * a double tap does not run the action twice.
 */
public abstract class OnSingleClickListener implements View.OnClickListener {

    private static final long MIN_CLICK_INTERVAL = 1000;

    // Starts one interval back, so the very first click always passes.
    private long lastClickTime = -MIN_CLICK_INTERVAL;

    @Override
    public final void onClick(View v) {
        long now = SystemClock.elapsedRealtime();
        // A dropped click does not move lastClickTime. For example, clicks at 5000, 5800 and 6000
        // ms pass, drop and pass.
        if (now - lastClickTime < MIN_CLICK_INTERVAL) {
            return;
        }
        lastClickTime = now;
        onSingleClick(v);
    }

    public abstract void onSingleClick(View v);
}
