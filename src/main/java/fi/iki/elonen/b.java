/*
 * Builds loopback addresses for the local servers: the target URL is form-encoded into the url
 * parameter that d_2 reads back.
 */
package fi.iki.elonen;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * URL helper for the local servers.
 */
public class b {

    /**
     * Returns the address at which the local server on the given port proxies the URL (see d_2).
     */
    public static String a(String url, int port) {
        try {
            return "http://127.0.0.1:" + port + "/stream?url=" + URLEncoder.encode(url, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            // Every Java runtime has UTF-8, so this return of the raw URL is not expected to run.
            return url;
        }
    }
}
