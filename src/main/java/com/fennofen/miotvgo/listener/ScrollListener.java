package com.fennofen.miotvgo.listener;

/**
 * Reports which page and holder index are now in view.
 */
public interface ScrollListener {
    void onPositionChanged(int pageNumber, int channelHolderIndex);
}
