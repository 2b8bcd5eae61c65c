/*
 * Pulls the "status" field out of a JSON answer and turns any missing, null or malformed input
 * into null rather than an exception.
 */
package com.fennofen.miotvgo;

import org.json.JSONObject;

/**
 * Reads the common fields of the history service's JSON answers.
 */
public class JsonUtils {
    private static JsonUtils instance;

    /**
     * One shared instance, created lazily under the class lock.
     */
    public static synchronized JsonUtils getInstance() {
        if (instance == null) {
            instance = new JsonUtils();
        }
        return instance;
    }

    /** The "status" value of the answer, e.g. "success"; null when the text is not such JSON. */
    public String getStatus(String json) {
        if (json == null) {
            return null;
        }
        try {
            JSONObject object = new JSONObject(json);
            // Android's getString coerces the value, so a numeric status comes back as its text. A
            // missing key gives null.
            return object.has("status") ? object.getString("status") : null;
        } catch (Exception e) {
            return null;
        }
    }
}
