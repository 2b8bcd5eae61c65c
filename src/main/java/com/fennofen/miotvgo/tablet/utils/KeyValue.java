/*
 * Lazily created shared holder of a key and a value string, reached through getInstance. Both
 * fields start as null.
 */
package com.fennofen.miotvgo.tablet.utils;

public class KeyValue {
    private static KeyValue instance;
    private String value;
    private String key;

    public static KeyValue getInstance() {

        if (null == instance) {
            instance = new KeyValue();
        }

        return instance;
    }

    public String getValue() {
        return value;
    }

    public String getKey() {
        return key;
    }

}
