/*
 * Stands in for com.google.android.gms.analytics.Tracker (see GoogleAnalytics): the app only
 * creates and keeps one, so it holds its context and configuration resource.
 */
package com.google.android.gms.analytics;

import android.content.Context;

public class Tracker {

    private final Context context;
    private final int configResId;

    Tracker(Context context, int configResId) {
        this.context = context;
        this.configResId = configResId;
    }
}
