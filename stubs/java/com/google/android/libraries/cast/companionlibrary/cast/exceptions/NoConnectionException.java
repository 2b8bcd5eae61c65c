/*
 * Stands in for the Cast Companion Library's NoConnectionException (the library is not served).
 */
package com.google.android.libraries.cast.companionlibrary.cast.exceptions;

import java.io.IOException;

public class NoConnectionException extends IOException {

    public NoConnectionException() {
        super();
    }
}
