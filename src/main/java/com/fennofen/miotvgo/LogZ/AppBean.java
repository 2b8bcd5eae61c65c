/*
 * A plain holder whose three fields go into a log record as JSON keys.
 */
package com.fennofen.miotvgo.LogZ;

/**
 * App fields serialized into each log record; Gson uses the field names as the JSON keys.
 */
public class AppBean {

    private String environment;
    private String appVersion;
    private String platform;

    public AppBean(String environment, String appVersion, String platform) {
        this.environment = environment;
        this.appVersion = appVersion;
        this.platform = platform;
    }
}
