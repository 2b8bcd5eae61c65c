/*
 * Stands in for the Cast Companion Library's TransientNetworkDisconnectionException (the library is not served).
 */
package com.google.android.libraries.cast.companionlibrary.cast.exceptions;

import java.io.IOException;

public class TransientNetworkDisconnectionException extends IOException {

    public TransientNetworkDisconnectionException() {
        super();
    }
}
