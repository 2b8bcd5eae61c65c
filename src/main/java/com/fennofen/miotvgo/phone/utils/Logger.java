/*
 * Static wrappers over android.util.Log with a fixed tag. They add no level filtering of their
 * own.
 */
package com.fennofen.miotvgo.phone.utils;

import android.util.Log;

/**
 * The app's one logger: every message goes to logcat under one tag, at the level the method name
 * gives. Messages may be null (callers pass exception messages), so they are written as "null".
 */
public class Logger {

    /**
     * Filtering logcat by this tag shows all of the app's messages.
     */
    public static final String TAG = "MioTVGO";

    public static void debug(String message) {
        Log.d(TAG, String.valueOf(message));
    }

    public static void info(String message) {
        Log.i(TAG, String.valueOf(message));
    }

    public static void error(String message) {
        Log.e(TAG, String.valueOf(message));
    }

    public static void warn(String message) {
        Log.w(TAG, String.valueOf(message));
    }

    public static void verbose(String message) {
        Log.v(TAG, String.valueOf(message));
    }
}
