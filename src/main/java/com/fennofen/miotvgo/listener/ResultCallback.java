/*
 * One callback carrying an integer result type and a message.
 */
package com.fennofen.miotvgo.listener;

public interface ResultCallback {
    void onResult(int type, String message);
}
