/*
 * Stands in for the Gigya SDK's API object that a WebViewRequest carries (not served): the site's
 * API key (a), the application context (b_3) and the API domain.
 */
package com.gigya.socialize.android;

import android.content.Context;

public class GSAPI {

    public String a;
    public Context b_3;
    private final String apiDomain;

    public GSAPI(String apiKey, Context context, String apiDomain) {
        this.a = apiKey;
        this.b_3 = context;
        this.apiDomain = apiDomain;
    }

    /** The API domain the request URLs are built on. */
    public String f() {
        return apiDomain;
    }

    /** The API domain the connection (add-connection) URLs are built on: the same one. */
    public String g() {
        return apiDomain;
    }
}
