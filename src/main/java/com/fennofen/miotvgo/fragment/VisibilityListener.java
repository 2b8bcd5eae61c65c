package com.fennofen.miotvgo.fragment;

/**
 * Single callback that passes a boolean visibility state to its implementer.
 */
public interface VisibilityListener {

    void onVisibilityChanged(boolean visible);

}
