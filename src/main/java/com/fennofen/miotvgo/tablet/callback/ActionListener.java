/*
 * Single-method callback, onAction, taking no arguments and returning nothing.
 */
package com.fennofen.miotvgo.tablet.callback;

public interface ActionListener {

    public void onAction();
}
