/*
 * Stands in for com.gigya.socialize.android.WebViewRequest of the Gigya SDK (not served; member
 * names are the SDK's shrunk ones): a login/connect request shown in GSWebViewActivity. a holds
 * its parameters, e its type, f the API object, i the activity showing it, j its log. The
 * activity ends it with f (a result), d or e (an error) or c (cancelled); b is the response so far.
 */
package com.gigya.socialize.android;

import android.app.Activity;

import com.gigya.socialize.GSObject;

public class WebViewRequest {

    public enum WebViewRequestType {
        showLoginUI, showAddConnectionsUI, login, addConnection
    }

    public GSObject a;
    public WebViewRequestType e;
    public GSAPI f;
    public Activity i;
    public GSLogger j = new GSLogger();
    private GSObject response;

    public WebViewRequest(GSAPI api, WebViewRequestType type, GSObject params) {
        this.f = api;
        this.e = type;
        this.a = params;
    }

    /** Ends the request with the result parameters; only the first ending counts. */
    public void f(GSObject result) {
        if (response != null) {
            return;
        }
        response = result;
        if (i != null && !i.isFinishing()) {
            i.finish();
        }
    }

    /** Ends the request with an error. */
    public void d(int errorCode, String errorMessage, GSObject data) {
        e(errorCode, errorMessage, null, data);
    }

    /** Ends the request with an error and its details. */
    public void e(int errorCode, String errorMessage, String errorDetails, GSObject data) {
        GSObject error = data != null ? data : new GSObject();
        error.k("errorCode", String.valueOf(errorCode));
        error.k("errorMessage", errorMessage);
        if (errorDetails != null) {
            error.k("errorDetails", errorDetails);
        }
        f(error);
    }

    /** The response the request ended with, or null while it is pending. */
    public Object b() {
        return response;
    }

    /** Ends the request as cancelled by the user. */
    public void c() {
        e(200001, "Operation canceled", null, null);
    }
}
