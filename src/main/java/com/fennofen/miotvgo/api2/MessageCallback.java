/*
 * Callback that receives a response as text, or the error that stopped it.
 */
package com.fennofen.miotvgo.api2;

public interface MessageCallback {
    void onMessage(String message);

    void onError(Throwable e);
}
