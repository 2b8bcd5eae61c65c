/*
 * Carries the outcome of one search fetch to its caller, either a list of results or an error
 * code.
 */
package com.fennofen.miotvgo.search;

import java.util.ArrayList;

public interface ResultCallback<T> {

    void onResults(ArrayList<T> results);

    void onError(int msgId);
}
