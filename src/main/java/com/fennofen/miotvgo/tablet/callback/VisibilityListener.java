/*
 * Callback that passes one boolean for whether progress should be visible.
 */
package com.fennofen.miotvgo.tablet.callback;

public interface VisibilityListener {

    public void setProgressVisible(boolean visible);
}
