/*
 * Sends screen views through the FirebaseAnalytics instance the application holds in a static
 * field. formatName runs titles through MioTVUtils.normalizeTitle so screen names built from
 * titles are all made the same way.
 */
package com.fennofen.miotvgo.phone.Firebase;

import android.app.Activity;

import com.fennofen.miotvgo.floating.view.FloatBaseApplication;
import com.fennofen.miotvgo.tablet.utils.MioTVUtils;
import com.google.firebase.analytics.FirebaseAnalytics;

/**
 * Reports screen views to Firebase Analytics. Each screen is sent with its name and the class
 * name of the screen that shows it; names built from titles go through the same normalisation.
 */
public class FirebaseTracker {

    /**
     * Created lazily on the first getInstance call.
     */
    private static FirebaseTracker instance;

    /**
     * Prefix of the On Demand screen names.
     */
    public String svodEventKey = FirebaseEventBundles.EventNameParts.svodPrefix;
    /**
     * Screen tag of the sports videos page.
     */
    public String sports_videos = "sports_videos";

    public static FirebaseTracker getInstance() {
        if (instance == null) {
            instance = new FirebaseTracker();
        }
        return instance;
    }

    /**
     * The analytics instance the application created at start.
     */
    public static FirebaseAnalytics getFireBaseAnalytics() {
        // Reads the application's static field on every call, so it never caches its own instance.
        return FloatBaseApplication.firebaseAnalytics;
    }

    /**
     * Sends a screen view: screenName is the name shown in the reports, screenClass the class of
     * the screen.
     */
    public void logScreen(Activity activity, String screenName, String screenClass) {
        // setCurrentScreen ties the screen name and class to the given Activity.
        getFireBaseAnalytics().setCurrentScreen(activity, screenName, screenClass);
    }

    /**
     * Turns a title into the part of a screen name that stands for it.
     */
    public String formatName(String title) {
        // All title-based names go through this one normalisation, so the same title always gives
        // the same name part.
        return MioTVUtils.normalizeTitle(title);
    }
}
