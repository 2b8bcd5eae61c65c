/*
 * Stands in for com.google.android.gms.plus.GooglePlusUtil of the legacy Google+ client
 * (play-services-plus is not served).
 */
package com.google.android.gms.plus;

import android.content.Context;
import android.content.pm.PackageManager;

import com.google.android.gms.common.ConnectionResult;

public class GooglePlusUtil {

    /** ConnectionResult.SUCCESS (0) when the Google+ app is installed, SERVICE_MISSING otherwise. */
    public static int checkGooglePlusApp(Context context) {
        try {
            context.getPackageManager().getPackageInfo("com.google.android.apps.plus", 0);
            return ConnectionResult.SUCCESS;
        } catch (PackageManager.NameNotFoundException e) {
            return ConnectionResult.SERVICE_MISSING;
        }
    }
}
