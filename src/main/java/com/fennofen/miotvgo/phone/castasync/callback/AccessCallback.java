/*
 * Receives the result of checkAccess on the main thread: the granted key, or the refusal message.
 */
package com.fennofen.miotvgo.phone.castasync.callback;

/**
 * Result of an access check: the key granted for a valid access, or the reason it was refused.
 */
public interface AccessCallback {
    void onAccessValid(String key);

    void onAccessInvalid(String message);
}
