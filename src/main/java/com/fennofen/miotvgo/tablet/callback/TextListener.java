/*
 * Callback that hands one string result to the implementer.
 */
package com.fennofen.miotvgo.tablet.callback;

public interface TextListener {

    public void onResult(String result);
}
