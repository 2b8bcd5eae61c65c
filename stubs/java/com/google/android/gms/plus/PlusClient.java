/*
 * Stands in for com.google.android.gms.plus.PlusClient of the legacy Google+ client
 * (play-services-plus is not served). The Google+ service no longer exists, so connecting always
 * fails with SERVICE_MISSING (no resolution), which sends the caller to its web login.
 */
package com.google.android.gms.plus;

import android.accounts.AccountManager;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesClient;

public class PlusClient {

    private final GooglePlayServicesClient.OnConnectionFailedListener failedListener;

    private PlusClient(GooglePlayServicesClient.OnConnectionFailedListener failedListener) {
        this.failedListener = failedListener;
    }

    /** Reports the failed connection on the main thread, as Play services clients do. */
    public void connect() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                failedListener.onConnectionFailed(new ConnectionResult(ConnectionResult.SERVICE_MISSING));
            }
        });
    }

    /** Never connected, so there is nothing to close. */
    public void disconnect() {
    }

    /** The system's chooser for a Google account. */
    public Intent getAccountChooserIntent() {
        return AccountManager.newChooseAccountIntent(null, null, new String[] {"com.google"}, null, null, null, null);
    }

    public static class Builder {
        private final GooglePlayServicesClient.OnConnectionFailedListener failedListener;

        public Builder(Context context, GooglePlayServicesClient.ConnectionCallbacks callbacks,
                GooglePlayServicesClient.OnConnectionFailedListener failedListener) {
            this.failedListener = failedListener;
        }

        public PlusClient build() {
            return new PlusClient(failedListener);
        }
    }
}
