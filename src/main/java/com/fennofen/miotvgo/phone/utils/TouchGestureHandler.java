/*
 * The player passes each of its MotionEvents to handleTouch. DOWN records the start point. MOVE
 * events choose a mode once the finger has travelled one step and then report one step at a time.
 * UP and CANCEL end the swipe. The mode and the last point persist between events, so the events
 * of one gesture must all arrive in order. setGestureCallback must be called before a vertical
 * swipe is handled, because the callback is used without a null check.
 */
package com.fennofen.miotvgo.phone.utils;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.MotionEvent;

/**
 * Turns swipes over a full-screen player into steps: up or down on the left half changes the
 * brightness, on the right half the volume, and sideways seeks when a GestureListener is set.
 * Each step is a twentieth of the screen height of finger travel.
 */
public class TouchGestureHandler {

    /**
     * Brightness and volume swipes. The overlay is shown when the swipe starts; each step then
     * raises (finger moving up) or lowers the level by one.
     */
    public interface GestureCallback {
        void showBrightnessOverlay();

        void showVolumeOverlay();

        void adjustBrightness(boolean increase);

        void adjustVolume(boolean increase);
    }

    /**
     * Sideways swipes: each step moves forward (finger moving right) or back, and the position
     * built up is applied when the finger lifts.
     */
    public interface GestureListener {
        void onSeekGestureStart();

        void onSeekChanged(boolean forward);

        void onSeekRestore();
    }

    /**
     * The gesture mode, fixed for the rest of the gesture once chosen.
     */
    private static final int NONE = 0;
    private static final int BRIGHTNESS = 1;
    private static final int VOLUME = 2;
    private static final int SEEK = 3;

    private final float stepSize;
    private final int screenWidth;
    private GestureCallback callback;
    private GestureListener listener;
    private int mode = NONE;
    private float lastX;
    private float lastY;

    public TouchGestureHandler(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        // For example, a screen 1920 pixels high gives a step of 96 pixels.
        stepSize = metrics.heightPixels / 20f;
        screenWidth = metrics.widthPixels;
    }

    public void setGestureCallback(GestureCallback callback) {
        this.callback = callback;
    }

    public void setGestureListener(GestureListener listener) {
        this.listener = listener;
    }

    /**
     * Returns true while a swipe is being handled, so the touch is consumed; a plain tap is left
     * to the view.
     */
    public boolean handleTouch(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mode = NONE;
                lastX = event.getX();
                lastY = event.getY();
                return false;
            case MotionEvent.ACTION_MOVE:
                float dx = event.getX() - lastX;
                float dy = event.getY() - lastY;
                if (mode == NONE) {
                    // Until one axis has travelled a full step, the touch is not consumed.
                    if (Math.abs(dx) < stepSize && Math.abs(dy) < stepSize) {
                        return false;
                    }
                    // A mostly sideways swipe with no listener stays unclaimed, so it is judged
                    // again on the next move.
                    if (Math.abs(dx) > Math.abs(dy)) {
                        if (listener == null) {
                            return false;
                        }
                        mode = SEEK;
                        listener.onSeekGestureStart();
                    } else if (lastX < screenWidth / 2) {
                        mode = BRIGHTNESS;
                        callback.showBrightnessOverlay();
                    } else {
                        mode = VOLUME;
                        callback.showVolumeOverlay();
                    }
                }
                // The axis that chose the mode has already travelled at least one step, so the
                // first step is reported on the same event.
                if (mode == SEEK) {
                    // At most one step is reported per event, and the reference point moves to the
                    // current position. A 250-pixel jump with a 96-pixel step gives one step, not
                    // two.
                    if (Math.abs(dx) >= stepSize) {
                        listener.onSeekChanged(dx > 0);
                        lastX = event.getX();
                    }
                } else if (Math.abs(dy) >= stepSize) {
                    if (mode == BRIGHTNESS) {
                        // dy is negative when the finger moves up, which means increase.
                        callback.adjustBrightness(dy < 0);
                    } else {
                        callback.adjustVolume(dy < 0);
                    }
                    lastY = event.getY();
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // A tap or short touch that never chose a mode returns false, so the view still
                // gets its click.
                boolean handled = mode != NONE;
                if (mode == SEEK) {
                    // Runs on CANCEL as well as UP, so an interrupted seek is still closed.
                    listener.onSeekRestore();
                }
                mode = NONE;
                return handled;
            default:
                // Other actions, such as a second pointer, are consumed only while a swipe is in
                // progress.
                return mode != NONE;
        }
    }
}
