/*
 * Video view that opens every URI with a header map stored earlier, because the one-argument
 * setVideoURI is routed to the two-argument overload.
 */
package com.fennofen.miotvgo.tablet.view;

import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;
import android.widget.VideoView;

import java.util.Map;

/**
 * VideoView that sends the given request headers (the CDN cookie) with every video it opens.
 */
public class CookieVideoView extends VideoView {

    private Map<String, String> videoHeaders;

    public CookieVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Headers for the next setVideoURI call. */
    public void setVideoHeaders(Map<String, String> headers) {
        // The map is kept by reference, so set it before setVideoURI; a later change only affects
        // the next open.
        videoHeaders = headers;
    }

    /**
     * Layout inflation and the one-argument callers both end up here, so a null map opens the
     * video without extra headers.
     */
    @Override
    public void setVideoURI(Uri uri) {
        super.setVideoURI(uri, videoHeaders);
    }
}
