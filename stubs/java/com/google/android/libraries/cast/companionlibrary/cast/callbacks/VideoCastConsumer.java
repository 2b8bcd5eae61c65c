/*
 * Stands in for the Cast Companion Library's VideoCastConsumer (the library is not served): the
 * callbacks VideoCastManager gives its consumers.
 */
package com.google.android.libraries.cast.companionlibrary.cast.callbacks;

import androidx.mediarouter.media.MediaRouter;

import com.google.android.gms.cast.ApplicationMetadata;

public interface VideoCastConsumer {

    void onApplicationConnected(ApplicationMetadata appMetadata, String sessionId, boolean wasLaunched);

    void onCastDeviceDetected(MediaRouter.RouteInfo info);

    void onCastAvailabilityChanged(boolean castPresent);

    void onConnectionSuspended(int cause);

    void onConnectivityRecovered();

    void onDisconnected();

    void onFailed(int resourceId, int statusCode);

    void onRemoteMediaPlayerStatusUpdated();
}
