/*
 * Stands in for Firebase Remote Config's FirebaseRemoteConfig (firebase-config is not served).
 * There is no Remote Config backend here: a fetch succeeds with nothing new to activate, so the
 * getters return the library's static defaults for keys without a value (false, "").
 */
package com.google.firebase.remoteconfig;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class FirebaseRemoteConfig {

    private static FirebaseRemoteConfig instance;

    private FirebaseRemoteConfigSettings settings = new FirebaseRemoteConfigSettings.Builder().build();

    public static synchronized FirebaseRemoteConfig getInstance() {
        if (instance == null) {
            instance = new FirebaseRemoteConfig();
        }
        return instance;
    }

    public Task<Void> setConfigSettingsAsync(FirebaseRemoteConfigSettings settings) {
        this.settings = settings;
        return Tasks.forResult(null);
    }

    /** Completes with whether new values were activated: never, without a backend. */
    public Task<Boolean> fetchAndActivate() {
        return Tasks.forResult(false);
    }

    /** No key has an activated value, so this is the library's default for a boolean. */
    public boolean getBoolean(String key) {
        return false;
    }

    /** No key has an activated value, so this is the library's default for a string. */
    public String getString(String key) {
        return "";
    }
}
