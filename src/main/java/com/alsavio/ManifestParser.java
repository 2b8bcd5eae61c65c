package com.alsavio;

import com.google.android.exoplayer2.source.dash.manifest.DashManifestParser;

/**
 * The DASH manifest parser TVGOPlayerView hands its DashMediaSource. Streamed manifests and the
 * downloaded ones the local server serves (one representation per adaptation set, segment
 * templates relative to the manifest) are both read by ExoPlayer's parser as they are.
 */
public class ManifestParser extends DashManifestParser {
}
