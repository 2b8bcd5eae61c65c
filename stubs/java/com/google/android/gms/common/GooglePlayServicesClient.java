/*
 * Stands in for the legacy Play services client interface com.google.android.gms.common.
 * GooglePlayServicesClient (removed from Play services; not served): the two callback types a
 * client such as PlusClient reports to.
 */
package com.google.android.gms.common;

import android.os.Bundle;

public interface GooglePlayServicesClient {

    interface ConnectionCallbacks {
        void onConnected(Bundle connectionHint);

        void onDisconnected();
    }

    interface OnConnectionFailedListener {
        void onConnectionFailed(ConnectionResult result);
    }
}
