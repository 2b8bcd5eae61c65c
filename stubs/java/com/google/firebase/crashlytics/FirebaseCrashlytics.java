/*
 * Stands in for Firebase Crashlytics' FirebaseCrashlytics (firebase-crashlytics 18.4.3 is served but drags
 * Kotlin, coroutines, datastore and a newer firebase-common into the set, and needs its maker's Gradle
 * plugin to start). There is no crash-report backend here: what the app gives it is kept and logged.
 */
package com.google.firebase.crashlytics;

import android.util.Log;

import java.util.LinkedHashMap;
import java.util.Map;

public class FirebaseCrashlytics {

    private static final String TAG = "FirebaseCrashlytics";
    private static FirebaseCrashlytics instance;

    private boolean collectionEnabled;
    private final Map<String, String> customKeys = new LinkedHashMap<String, String>();

    public static synchronized FirebaseCrashlytics getInstance() {
        if (instance == null) {
            instance = new FirebaseCrashlytics();
        }
        return instance;
    }

    public void setCrashlyticsCollectionEnabled(boolean enabled) {
        collectionEnabled = enabled;
        Log.i(TAG, "collection enabled: " + enabled);
    }

    /** Kept for the next report, as the library does; logged only while collection is enabled. */
    public void setCustomKey(String key, boolean value) {
        customKeys.put(key, String.valueOf(value));
        if (collectionEnabled) {
            Log.i(TAG, "custom key " + key + " = " + value);
        }
    }
}
