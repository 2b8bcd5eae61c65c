package com.fennofen.miotvgo.listener;

/**
 * Reports the scrolled view's new scroll position (left and top, in pixels).
 */
public interface ScrollListener {
    void onPositionChanged(int left, int top);
}
