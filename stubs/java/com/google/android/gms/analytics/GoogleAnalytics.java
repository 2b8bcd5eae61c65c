/*
 * Stands in for com.google.android.gms.analytics.GoogleAnalytics (play-services-analytics is only
 * served as 8.4.0, which does not fit the rest of the Play services set): one instance per
 * process, handing out trackers configured by an XML resource.
 */
package com.google.android.gms.analytics;

import android.content.Context;

public class GoogleAnalytics {

    private static GoogleAnalytics instance;

    private final Context context;

    private GoogleAnalytics(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized GoogleAnalytics getInstance(Context context) {
        if (instance == null) {
            instance = new GoogleAnalytics(context);
        }
        return instance;
    }

    public Tracker newTracker(int configResId) {
        return new Tracker(context, configResId);
    }
}
