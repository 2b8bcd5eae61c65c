/*
 * Callback with a single no-argument method that signals some work has completed.
 */
package com.fennofen.miotvgo.tablet.utils;

public interface CompletionListener {
    void onComplete();
}
