/*
 * Stands in for com.gigya.socialize.android.a of the Gigya SDK (not served; the name is the SDK's
 * shrunk one): its log and its registry of pending web-view requests by request id.
 */
package com.gigya.socialize.android;

import android.util.Log;

import java.util.HashMap;
import java.util.Map;

public class a {

    private static final String TAG = "GigyaSDK";

    /** Whether the login window shows page-load progress. */
    public static boolean d;

    /** Pending web-view requests by the request id GSWebViewActivity gets as its "rid" extra. */
    public static Map<Integer, WebViewRequest> f = new HashMap<Integer, WebViewRequest>();

    public static void a(String message) {
        Log.d(TAG, message);
    }

    public static void b(String format, Object... args) {
        Log.d(TAG, String.format(format, args));
    }

    public static void c(String message) {
        Log.e(TAG, message);
    }

    public static void e(Exception e) {
        Log.e(TAG, e.toString(), e);
    }
}
