/*
 * A single-method callback that hands a token string back to its caller.
 */
package com.fennofen.miotvgo.phone.Firebase;

public interface ResultCallback {
    void onResult(String refreshToken);
}
