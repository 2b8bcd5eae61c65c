/*
 * Stands in for the Gigya SDK's per-request logger (not served): collects the request's log lines.
 */
package com.gigya.socialize.android;

public class GSLogger {

    private final StringBuilder log = new StringBuilder();

    public void a(String line) {
        log.append(line).append('\n');
    }

    @Override
    public String toString() {
        return log.toString();
    }
}
