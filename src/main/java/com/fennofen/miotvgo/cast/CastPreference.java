/*
 * Preference screen for cast settings: it loads the preference XML, fills the termination-policy
 * and volume-target summaries, and shows the app and library versions. A SharedPreferences
 * listener refreshes those summaries when either key changes, and a termination-policy change is
 * also pushed to the VideoCastManager singleton. resolveTerminationSummary writes stopOnDisconnect
 * as a side effect, so it must run before each setStopOnDisconnect call. onResume and onPause
 * adjust the cast manager's UI counter in matched pairs.
 */
package com.fennofen.miotvgo.cast;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.EditTextPreference;
import android.preference.ListPreference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;

import com.google.android.libraries.cast.companionlibrary.cast.VideoCastManager;
import com.fennofen.miotvgo.R;

public class CastPreference extends PreferenceActivity
        implements SharedPreferences.OnSharedPreferenceChangeListener {

    private ListPreference terminationPolicyPref;
    private ListPreference volumeTargetPref;
    private VideoCastManager castManager;
    private SharedPreferences sharedPreferences;
    /**
     * Holds a meaningful value only after resolveTerminationSummary has run; before that it is
     * false.
     */
    boolean stopOnDisconnect;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.application_preference);
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        sharedPreferences.registerOnSharedPreferenceChangeListener(this);
        castManager = VideoCastManager.getInstance();
        terminationPolicyPref = (ListPreference) getPreferenceScreen().findPreference("termination_policy");
        terminationPolicyPref.setSummary(resolveTerminationSummary(sharedPreferences));
        // Reads the flag set by the call on the line above; swapping these two lines would push
        // the default false instead.
        castManager.setStopOnDisconnect(stopOnDisconnect);
        volumeTargetPref = (ListPreference) getPreferenceScreen().findPreference("volume_target");
        String volumeControl = sharedPreferences.getString("volume_target", getString(R.string.prefs_volume_default));
        String summary = getResources().getString(R.string.prefs_volume_title_summary, volumeControl);
        volumeTargetPref.setSummary(summary);
        // set up applicationVersion
        EditTextPreference editTextPref = (EditTextPreference) findPreference("app_version");
        String version;
        try {
            version = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (Exception e) {
            // On failure the version argument is null, but the title is still built, with null in
            // place of the version.
            version = null;
        }
        editTextPref.setTitle(
                getString(R.string.version, version, getString(R.string.ccl_version)));
    }

    @Override
    protected void onPause() {
        if (null != castManager) {
            castManager.decrementUiCounter();
        }
        super.onPause();
    }

    @Override
    protected void onResume() {
        if (null != castManager) {
            castManager.incrementUiCounter();
            castManager.updateCaptionSummary("caption", getPreferenceScreen());
        }
        super.onResume();
    }

    /**
     * Resolve termination policy summary
     */
    private String resolveTerminationSummary(SharedPreferences preferences) {
        final String termination = preferences.getString("termination_policy", "0");
        final String[] terminationValues = getResources()
                .getStringArray(R.array.prefs_termination_policy_names);
        // Any stored value other than "0" means stop: "1" gives true and picks names[1], while "0"
        // or an unset key gives names[0], so the names array needs at least two entries.
        stopOnDisconnect = !"0".equals(termination);
        return terminationValues[stopOnDisconnect ? 1 : 0];
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        if ("volume_target".equals(key)) {
            // Unlike onCreate, this falls back to an empty string, so a removed key shows an empty
            // value in the summary.
            String volumeControl = sharedPreferences.getString("volume_target", "");
            String summary = getResources().getString(R.string.prefs_volume_title_summary,
                    volumeControl);
            volumeTargetPref.setSummary(summary);
        } else if ("termination_policy".equals(key)) {
            terminationPolicyPref.setSummary(resolveTerminationSummary(sharedPreferences));
            castManager.setStopOnDisconnect(stopOnDisconnect);
        }
    }
}
