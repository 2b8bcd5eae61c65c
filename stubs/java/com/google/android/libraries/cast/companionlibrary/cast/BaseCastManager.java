/*
 * Stands in for the Cast Companion Library's BaseCastManager (the library is not served): the
 * part of a cast manager that needs no device.
 */
package com.google.android.libraries.cast.companionlibrary.cast;

import android.app.Activity;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;

public abstract class BaseCastManager {

    /** True when Google Play services are usable on this device; casting needs them. */
    public static boolean checkGooglePlayServices(Activity activity) {
        return GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(activity) == ConnectionResult.SUCCESS;
    }
}
