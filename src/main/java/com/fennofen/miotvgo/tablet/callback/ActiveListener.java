/*
 * Callback that passes one boolean flag to implementers through setActive.
 */
package com.fennofen.miotvgo.tablet.callback;

public interface ActiveListener {

    public void setActive(boolean active);
}
