/*
 * Wraps an ExoPlayer in a FrameLayout that inflates its own layout, puts a SurfaceView into an
 * aspect-ratio frame and exposes the MediaController control interface. Callers first choose media
 * through one of the setter methods, which fill the shared videoInfo field, and then call
 * startPlayback. That call lazily builds the player from the track selector, load control and
 * renderers factory that initPlayer prepared during construction. The flag on videoInfo picks an
 * HLS, a DASH-with-Widevine or a progressive MP4 source; the DASH path also builds a DRM session
 * manager whose license requests carry the token in a header. Player events go to an optional
 * PlayerEventListener, and release tears the player down so that the next startPlayback builds a
 * new one.
 */
package com.alsavio;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.MediaController;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.DefaultLoadControl;
import com.google.android.exoplayer2.DefaultRenderersFactory;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.drm.DefaultDrmSessionManager;
import com.google.android.exoplayer2.drm.ExoMediaDrm;
import com.google.android.exoplayer2.drm.FrameworkMediaDrm;
import com.google.android.exoplayer2.drm.HttpMediaDrmCallback;
import com.google.android.exoplayer2.drm.UnsupportedDrmException;
import com.google.android.exoplayer2.mediacodec.MediaCodecRenderer;
import com.google.android.exoplayer2.mediacodec.MediaCodecUtil;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.source.TrackGroup;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.source.dash.DashMediaSource;
import com.google.android.exoplayer2.source.dash.DefaultDashChunkSource;
import com.google.android.exoplayer2.source.hls.HlsMediaSource;
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.trackselection.FixedTrackSelection;
import com.google.android.exoplayer2.trackselection.MappingTrackSelector;
import com.google.android.exoplayer2.ui.AspectRatioFrameLayout;
import com.google.android.exoplayer2.ui.SubtitleView;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DefaultAllocator;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.upstream.DefaultHttpDataSourceFactory;
import com.google.android.exoplayer2.upstream.DefaultLoadErrorHandlingPolicy;
import com.google.android.exoplayer2.upstream.HttpDataSource;
import com.google.android.exoplayer2.util.Assertions;
import com.google.android.exoplayer2.util.Util;
import com.google.android.exoplayer2.video.VideoListener;
import com.fennofen.miotvgo.R;
import com.fennofen.miotvgo.bean.DrmAndAesObject;
import com.fennofen.miotvgo.floating.view.FloatBaseApplication;
import com.fennofen.miotvgo.phone.utils.Logger;
import com.fennofen.miotvgo.tablet.object.SVODStreamInfo;
import com.fennofen.miotvgo.tablet.utils.AppConfig;
import com.fennofen.miotvgo.tablet.utils.MioTVUtils;

import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;

/**
 * Implements the player and video listener interfaces so startPlayback can register this view on
 * the player, and MediaPlayerControl so a framework MediaController can drive it.
 */
public class TVGOPlayerView extends FrameLayout implements Player.EventListener, VideoListener, MediaController.MediaPlayerControl {

    /**
     * Created lazily in startPlayback and set back to null by release. The position, duration and
     * control methods below check it for null and return 0 or false, or do nothing, instead.
     */
    private SimpleExoPlayer player;
    private PlayerEventListener eventListener;
    private Context context;
    private View surfaceView;
    /**
     * Current media description: flag (aes, drm or mp4, compared without case), URL and DRM
     * fields. startPlayback returns early while this is null.
     */
    private DrmAndAesObject videoInfo;
    /**
     * Set to Widevine in the constructor. It is used both on the MediaItem and for the
     * FrameworkMediaDrm instance.
     */
    private UUID drmUuid;
    /**
     * Rebuilt on each DRM start. createMediaSource2 reads it in the "drm" case, so it must be set
     * before that call.
     */
    private DefaultDrmSessionManager drmSessionManager;
    private AspectRatioFrameLayout contentFrame;
    private DefaultTrackSelector trackSelector;
    private DefaultLoadControl loadControl;
    /**
     * Set only by setSVODVideoInfo. When its height is 0, the DRM manager plays from a cached
     * license.
     */
    private SVODStreamInfo svodStreamInfo;
    /**
     * Chooses which request header carries the DRM token. It is captured at the start of
     * startPlayback, before the session manager that reads it is built.
     */
    private boolean useXAxDrmHeader;
    /**
     * Shared factory for HLS playlists, DASH chunks and MP4 files.
     */
    private DataSource.Factory dataSourceFactory;
    private DefaultBandwidthMeter bandwidthMeter;
    private DefaultRenderersFactory renderersFactory;
    private DefaultTrackSelector.Parameters trackSelectorParameters;
    private DefaultTrackSelector.ParametersBuilder parametersBuilder;
    private SubtitleView subtitleView;

    public TVGOPlayerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TVGOPlayerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        // Inflates the layout into this view itself, so the content frame and subtitle view below
        // are found among its own children.
        LayoutInflater.from(context).inflate(R.layout.exoplayer_view, this);
        // Lets child views take focus first, while initPlayer makes this view itself unfocusable.
        setDescendantFocusability(FOCUS_AFTER_DESCENDANTS);
        drmUuid = C.WIDEVINE_UUID;

        contentFrame = findViewById(R.id.exo_content_frame);
        subtitleView = findViewById(R.id.exo_subtitles);

        if (contentFrame != null) {
            setAspectResizeMode(contentFrame, AspectRatioFrameLayout.RESIZE_MODE_FIT);
        }

        if (contentFrame != null) {
            setResizeMode(AspectRatioFrameLayout.RESIZE_MODE_FIT);
            ViewGroup.LayoutParams params =
                    new ViewGroup.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            // Index 0 places the surface first in the content frame, so it draws beneath any other
            // children the layout puts there.
            surfaceView = new SurfaceView(context);
            surfaceView.setLayoutParams(params);
            contentFrame.addView(surfaceView, 0);
        }

        // Builds the selector, load control and renderers now; the player itself waits for
        // startPlayback.
        initPlayer(context);
    }

    /**
     * With true, both the DefaultDataSourceFactory and its HTTP factory report transfers to
     * bandwidthMeter; with false, neither does. The field is read at call time, so the factory
     * gets whatever value the field holds at that moment.
     */
    private DataSource.Factory createDataSourceFactory(boolean useBandwidthMeter) {
        return new DefaultDataSourceFactory(
                context,
                useBandwidthMeter ? bandwidthMeter : null,
                createUserAgentHttpFactory(useBandwidthMeter ? bandwidthMeter : null));
    }

    /**
     * Builds the Widevine session manager for a DASH stream. License requests go through an HTTP
     * callback that adds the token header, so videoInfo and its token must be non-null here.
     */
    private DefaultDrmSessionManager createDrmSessionManager(String licenseUrl) {
        HttpMediaDrmCallback drmCallback = new HttpMediaDrmCallback(licenseUrl,
                createHttpFactoryForMode(false));
        String drmToken;
        String key;
        // Example: a token "Bearer abc" is sent in the else branch as Authorization "Bearer=abc",
        // while the X-AxDRM-Message branch sends the token unchanged.
        if (useXAxDrmHeader) {
            drmToken = videoInfo.getDRMToken();
            key = "X-AxDRM-Message";
        } else {
            drmToken = "Bearer=" + videoInfo.getDRMToken().replace("Bearer ", "");
            key = "Authorization";
        }
        drmCallback.setKeyRequestProperty(key, drmToken);

        FrameworkMediaDrm mediaDrm = null;
        try {
            mediaDrm = FrameworkMediaDrm.newInstance(drmUuid);
            // Force Widevine L3 on the listed device models
            if (AppConfig.deviceConfig.getL3DeviceModels() != null && AppConfig.deviceConfig.getL3DeviceModels().size() > 0) {
                // Compares Build.MODEL case-insensitively against every configured model. Any
                // match sets securityLevel on this MediaDrm instance before the manager opens
                // sessions with it.
                for (String model : AppConfig.deviceConfig.getL3DeviceModels()) {
                    if (model.equalsIgnoreCase(Build.MODEL)) {
                        mediaDrm.setPropertyString("securityLevel", "L3");
                    }
                }
            }
        } catch (UnsupportedDrmException e) {
            e.printStackTrace();
        }

        drmSessionManager = new DefaultDrmSessionManager(drmUuid, mediaDrm, drmCallback, null, true);
        // Multi-session is enabled, and encrypted content's clear samples are not played until
        // keys arrive. The callback above serves every license request.
        drmSessionManager = new DefaultDrmSessionManager.Builder().setUuidAndExoMediaDrmProvider(drmUuid, new ExoMediaDrm.AppManagedProvider(mediaDrm))
                .setMultiSession(true).setPlayClearSamplesWithoutKeys(false).build(drmCallback);

        // A height of 0 takes the cached path. The value DrmKeyLoader returns for the stream URL
        // is passed as the offline key set with MODE_PLAYBACK, so the manager restores that
        // license instead of requesting a new one.
        if (svodStreamInfo != null && svodStreamInfo.getHeight() == 0) {
            DrmKeyLoader drmKeyLoader = new DrmKeyLoader(context, svodStreamInfo);
            drmSessionManager.setMode(DefaultDrmSessionManager.MODE_PLAYBACK,
                    drmKeyLoader.loadCachedLicense(svodStreamInfo.getStreamUrl()));
        }

        return drmSessionManager;
    }

    /**
     * Only preview mode (true) gets the bandwidth meter; the license callback passes false and is
     * not metered.
     */
    private HttpDataSource.Factory createHttpFactoryForMode(boolean isPreview) {
        return createUserAgentHttpFactory(isPreview ? bandwidthMeter : null);
    }

    /**
     * media_type must already be lower case, which startPlayback ensures. "drm" needs
     * drmSessionManager built first, and any other unlisted value throws IllegalStateException.
     */
    private MediaSource createMediaSource2(MediaItem mediaItem, String media_type) {
        switch (media_type) {
            case "aes":
                return new HlsMediaSource.Factory(dataSourceFactory)
                        .createMediaSource(mediaItem);
            case "drm":
                // Chunks load through the metered shared factory, while the manifest loads through
                // an unmetered one. With false, liveDelayMs applies only when the manifest gives
                // no presentation delay of its own.
                return new DashMediaSource.Factory(new DefaultDashChunkSource.Factory(dataSourceFactory),
                        createDataSourceFactory(false)).setLoadErrorHandlingPolicy(new DefaultLoadErrorHandlingPolicy())
                        .setLivePresentationDelayMs(liveDelayMs, false)
                        .setManifestParser(new ManifestParser())
                        .setDrmSessionManager(drmSessionManager)
                        .createMediaSource(mediaItem);
            case "mp4":
                return new ProgressiveMediaSource.Factory(dataSourceFactory).createMediaSource(mediaItem);
            default:
                throw new IllegalStateException("Unsupported type: " + media_type);
        }
    }

    /**
     * When both can play a format, extension renderers are chosen ahead of the platform MediaCodec
     * ones.
     */
    private DefaultRenderersFactory createRenderersFactory() {
        return new DefaultRenderersFactory(context).setExtensionRendererMode(
                DefaultRenderersFactory.EXTENSION_RENDERER_MODE_PREFER);
    }

    /**
     * Removes any override on renderer 0, so adaptive selection chooses again within the size and
     * bitrate caps set in initPlayer.
     */
    private void clearTrackOverrides() {
        trackSelector.setParameters(trackSelector.buildUponParameters().clearSelectionOverrides(0));
    }

    /**
     * Pins the first track group of renderer 0 to the single track at select_track_index. It does
     * nothing until the player has mapped tracks.
     */
    private void selectTrackOverride(int select_track_index) {
        MappingTrackSelector.MappedTrackInfo mappedTrackInfo = trackSelector.getCurrentMappedTrackInfo();
        TrackGroupArray trackGroupArray = mappedTrackInfo == null ? null : mappedTrackInfo.getTrackGroups(0);
        if (trackGroupArray != null) {
            // The override always targets renderer 0, group 0, and the third argument is the
            // selection type.
            DefaultTrackSelector.SelectionOverride selectionOverride =
                    new DefaultTrackSelector.SelectionOverride(0, new int[] {select_track_index}, 2);
            trackSelector.setParameters(
                    trackSelector.buildUponParameters().setSelectionOverride(0, trackGroupArray, selectionOverride));
            // Redraws this view once the new parameters are applied.
            invalidate();
        }
    }

    private static void setAspectResizeMode(AspectRatioFrameLayout aspectRatioFrameLayout, int resizeMode) {
        aspectRatioFrameLayout.setResizeMode(resizeMode);
    }

    /**
     * Every HTTP factory uses the application's user agent; a null meter means its transfers are
     * not measured.
     */
    public HttpDataSource.Factory createUserAgentHttpFactory(DefaultBandwidthMeter bandwidthMeter) {
        return new DefaultHttpDataSourceFactory(FloatBaseApplication.userAgent,
                bandwidthMeter);
    }

    /**
     * Returning false tells a MediaController not to offer a pause button.
     */
    @Override
    public boolean canPause() {
        return false;
    }

    @Override
    public boolean canSeekBackward() {
        return false;
    }

    @Override
    public boolean canSeekForward() {
        return false;
    }

    /**
     * Builds a label-to-index map from every track with a positive width in every group of every
     * renderer. The stored value is the track's position within its group, which selectTrack later
     * passes back as the override index for renderer 0, group 0.
     */
    public Map<String, Integer> getTrackResolutionMap() {
        Map<String, Integer> resolutionKeyValue = new TreeMap();
        MappingTrackSelector.MappedTrackInfo mappedTrackInfo = trackSelector.getCurrentMappedTrackInfo();

        if (mappedTrackInfo != null) {
            Logger.debug("trackGroupArray - " + mappedTrackInfo.getTrackGroups(0).length);
            for (int j = 0; j < mappedTrackInfo.getRendererCount(); j++) {
                TrackGroupArray trackGroupArray = mappedTrackInfo.getTrackGroups(j);
                for (int i = 0; i < trackGroupArray.length; i++) {
                    TrackGroup trackGroup = trackGroupArray.get(i);
                    // Walking k downward lets a lower-indexed track overwrite a later one with the
                    // same label, so the lowest index wins for each label.
                    for (int k = trackGroup.length - 1; k >= 0; k--) {
                        Logger.debug("trackSelector k=" + k + ",text= " + trackGroup.getFormat(k));
                        String mimeType = trackGroup.getFormat(k).sampleMimeType;
                        if (trackGroup.getFormat(k).width != 0 && trackGroup.getFormat(k).width > 0) {
                            int width = trackGroup.getFormat(k).width;
                            int height = trackGroup.getFormat(k).height;
                            String resolutionLabel = "";
                            // Either dimension is enough to match. Example: 640x480 is labelled
                            // 360P by its width, 1280x720 matches 720P by its height, and 854x480
                            // falls through to "480P".
                            if (width == 640 || height == 360) {
                                resolutionLabel = "360P";
                            } else if (width == 1024 || height == 720) {
                                resolutionLabel = "720P";
                            } else if (width == 1920 || height == 1080) {
                                resolutionLabel = "1080P";
                            } else {
                                resolutionLabel = height + "P";
                            }
                            resolutionKeyValue.put(resolutionLabel, k);
                        }
                    }
                }
            }
        } else {
            Logger.debug("trackSelector = null");
        }
        // The AUTO entry is added even when no tracks are mapped, so the map handed to sortByKey
        // always holds at least this key.
        resolutionKeyValue.put("AUTO", 100);
        for (Map.Entry<String, Integer> entry : resolutionKeyValue.entrySet()) {
            Logger.debug("key = " + entry.getKey() + ",value = " + entry.getValue());
        }
        return MioTVUtils.sortByKey(resolutionKeyValue);
    }

    @Override
    public int getAudioSessionId() {
        return 0;
    }

    @Override
    public int getBufferPercentage() {
        if (player != null) {
            return player.getBufferedPercentage();
        } else {
            return 0;
        }
    }

    public long getBufferedPosition() {
        if (player != null) {
            return player.getBufferedPosition();
        } else {
            return 0;
        }
    }

    /**
     * Returns 0 when there is no player or no video format yet; otherwise it returns the format's
     * bitrate field as it is.
     */
    public int getCurBitrate() {
        if (player == null || player.getVideoFormat() == null) {
            return 0;
        } else {
            return player.getVideoFormat().bitrate;
        }
    }

    @Override
    public int getCurrentPosition() {
        if (player == null) {
            return 0;
        } else {
            // Milliseconds, narrowed to int to match the MediaPlayerControl signature.
            return (int) player.getCurrentPosition();
        }
    }

    @Override
    public int getDuration() {
        if (player == null) {
            return 0;
        } else {
            return (int) player.getDuration();
        }
    }

    public ExoPlayer getPlayer() {
        return this.player;
    }

    /**
     * is_auto takes priority: the index is then ignored and all overrides on renderer 0 are
     * cleared.
     */
    public void selectTrack(int select_track_index, boolean is_auto) {
        if (!is_auto) {
            selectTrackOverride(select_track_index);
        } else {
            clearTrackOverrides();
        }
    }

    /**
     * Requires an earlier setter call. An existing player is reused, so calling this again
     * replaces the media on the same instance.
     */
    public void startPlayback(boolean useXAxDrm) {
        useXAxDrmHeader = useXAxDrm;
        if (videoInfo == null) {
            return;
        } else {
            if (player == null) {
                player = new SimpleExoPlayer.Builder(context, renderersFactory)
                        .setTrackSelector(trackSelector)
                        .setLoadControl(loadControl)
                        .build();
            }

            MediaItem mediaItem;
            // The MediaItem also carries Widevine and the raw license URL, but the DASH source
            // uses the session manager built below. Example: license URL L with key id K and a
            // non-empty token gives L?KID=K.
            if (videoInfo.getFlag().equalsIgnoreCase("drm")) {
                drmSessionManager = null;
                mediaItem = new MediaItem.Builder().setUri(videoInfo.getUrl()).setDrmUuid(drmUuid).setDrmLicenseUri(videoInfo.getLicenseURL()).setDrmMultiSession(false).build();
                String licenseUrl;
                if (videoInfo.getDRMToken().isEmpty()) {
                    licenseUrl = videoInfo.getLicenseURL();
                } else {
                    licenseUrl = videoInfo.getLicenseURL() + "?KID=" + videoInfo.getKeyID();
                }

                // Built after useXAxDrmHeader is set at the top of this method, because the header
                // choice is read inside createDrmSessionManager.
                drmSessionManager = createDrmSessionManager(licenseUrl);
            } else {
                mediaItem = new MediaItem.Builder().setUri(videoInfo.getUrl()).build();
            }

            player.addVideoListener(this);
            player.addListener(this);
            // Renders into the SurfaceView that the constructor added to the content frame.
            player.setVideoSurfaceView((SurfaceView) surfaceView);
            // The flag is lower-cased because createMediaSource2 matches only exact lower-case
            // names.
            MediaSource mediaSource = createMediaSource2(mediaItem, videoInfo.getFlag().toLowerCase());
            player.setMediaSource(mediaSource);
            // prepare starts loading, but frames only advance once start sets playWhenReady.
            player.prepare();
        }
    }


    @Override
    public boolean isPlaying() {
        if (player != null) {
            // Reports playWhenReady, so it also stays true while buffering or after playback ends.
            return player.getPlayWhenReady();
        } else {
            return false;
        }
    }

    /**
     * onPlaybackStateChanged makes the frame visible again when the player reaches READY.
     */
    public void hideContentFrame() {
        if (contentFrame != null) {
            contentFrame.setVisibility(View.GONE);
        }
    }

    /**
     * Prepares everything startPlayback needs except the player itself. The track selector and
     * caps are fixed here, so a network change only takes effect after this runs again.
     */
    public void initPlayer(Context context) {
        this.context = context;

        setFocusable(false);
        setFocusableInTouchMode(false);
        dataSourceFactory = createDataSourceFactory(true);
        bandwidthMeter = new DefaultBandwidthMeter.Builder(context).build();

        // Quality rises only after 2000 ms is buffered, may drop while less than 25000 ms is
        // buffered, and keeps 25000 ms when discarding. 75% of the estimated bandwidth counts
        // toward the choice.
        AdaptiveTrackSelection.Factory videoTrackSelectionFactory =
                new AdaptiveTrackSelection.Factory(2000,
                        25000,
                        25000,
                        0.75f);

        trackSelector = new DefaultTrackSelector(context, videoTrackSelectionFactory);
        // Network type 1 gets the HD caps (1920x1080 by default) and any other value gets the SD
        // caps (1280x720). Both bitrate caps default to Integer.MAX_VALUE, so by default only size
        // limits the tracks.
        parametersBuilder = MioTVUtils.getNetworkType(context) != 1 ?
                new DefaultTrackSelector.ParametersBuilder(context)
                        .setMaxVideoSize(sdWidth, sdHeight)
                        .setMaxVideoBitrate(sdMaxBitrate) :
                new DefaultTrackSelector.ParametersBuilder(context)
                        .setMaxVideoSize(hdWidth, hdHeight)
                        .setMaxVideoBitrate(hdMaxBitrate);
        trackSelectorParameters = parametersBuilder.build();
        trackSelector.setParameters(trackSelectorParameters);
        // Buffers between 20000 and 50000 ms, starts after minBufferForPlaybackMs (1500 by
        // default), and resumes after a rebuffer once 3000 ms is buffered.
        loadControl = new DefaultLoadControl.Builder().setAllocator(
                new DefaultAllocator(true, C.DEFAULT_BUFFER_SEGMENT_SIZE))
                .setBufferDurationsMs(20000,
                        50000,
                        minBufferForPlaybackMs,
                        3000)
                .build();
        renderersFactory = createRenderersFactory();
    }

    public void clearPlayerState() {

    }

    @Override
    public void onPlayWhenReadyChanged(boolean playWhenReady, int reason) {
        String text = "playWhenReady=" + playWhenReady;
    }

    /**
     * Maps each state to one listener callback, with IDLE passing an empty string. READY also
     * shows a content frame that hideContentFrame or release had hidden.
     */
    @Override
    public void onPlaybackStateChanged(int state) {
        String text = "playbackState= " + state;
        switch (state) {
            case Player.STATE_BUFFERING:
                text += "buffering";
                if (eventListener != null) {
                    eventListener.onBuffering();
                }
                break;
            case Player.STATE_ENDED:
                text += "ended";
                if (eventListener != null) {
                    eventListener.onPlaybackEnded();
                }
                break;
            case Player.STATE_IDLE:
                text += "idle";
                if (eventListener != null) {
                    eventListener.onIdle("");
                }
                break;
            case Player.STATE_READY:
                text += "ready";
                if (eventListener != null) {
                    eventListener.onReady();
                }
                if (contentFrame != null && contentFrame.getVisibility() == View.GONE) {
                    contentFrame.setVisibility(View.VISIBLE);
                }
                break;
            default:
                text += "unknown";
                break;
        }
        Logger.debug("onPlaybackStateChanged %s" + text);
    }

    @Override
    public void onRenderedFirstFrame() {

    }

    @Override
    public void onPlayerError(ExoPlaybackException exoPlaybackException) {
        exoPlaybackException.printStackTrace();
        // For renderer failures caused by decoder setup, chooses a localized message by case:
        // decoder query failure, no secure decoder, no decoder for the MIME type, or a codec that
        // failed to instantiate.
        if (exoPlaybackException.type == ExoPlaybackException.TYPE_RENDERER) {
            Exception cause = exoPlaybackException.getRendererException();
            if (cause instanceof MediaCodecRenderer.DecoderInitializationException) {
                MediaCodecRenderer.DecoderInitializationException decoderInitializationException = (MediaCodecRenderer.DecoderInitializationException) cause;
                String errorString;
                if (decoderInitializationException.codecInfo == null) {
                    if (decoderInitializationException.getCause() instanceof MediaCodecUtil.DecoderQueryException) {
                        errorString = context.getString(R.string.error_querying_decoders);
                    } else if (decoderInitializationException.secureDecoderRequired) {
                        errorString = context.getString(R.string.error_no_secure_decoder, decoderInitializationException.mimeType);
                    } else {
                        errorString = context.getString(R.string.error_no_decoder, decoderInitializationException.mimeType);
                    }
                } else {
                    errorString = context.getString(R.string.error_instantiating_decoder, decoderInitializationException.codecInfo);
                }
            }
        }
        // The listener gets the original exception for every error type, whether or not it was a
        // decoder failure.
        if (eventListener != null) {
            eventListener.onError(exoPlaybackException);
        }
    }

    @Override
    public void onVideoSizeChanged(int width, int height, int unappliedRotationDegrees, float pixelWidthHeightRatio) {
        if (contentFrame != null) {
            // Example: 1440x1080 with a pixel ratio of 1.333 gives about 1.78, so the frame shows
            // 16:9; a height of 0 falls back to 1.
            float aspectRatio = height == 0 ? 1 : (width * pixelWidthHeightRatio) / height;
            contentFrame.setAspectRatio(aspectRatio);
        }
    }

    /**
     * Stops, releases and nulls the player so the next startPlayback builds a fresh one with the
     * same selector and load control. The frame stays hidden until READY.
     */
    public void release() {
        if (player != null) {
            player.stop();
        }

        if (player != null) {
            player.release();
            player = null;
        }

        if (contentFrame != null) {
            contentFrame.setVisibility(View.GONE);
        }
    }

    @Override
    public void pause() {
        if (player != null) {
            player.setPlayWhenReady(false);
        }
    }

    @Override
    public void seekTo(int pos) {
        if (player == null) {
            return;
        } else {
            player.seekTo(pos);
            return;
        }
    }

    /**
     * Clip URLs are treated as HLS under the "aes" flag, with no DRM fields set.
     */
    public void setClipVideoInfo(String str) {
        DrmAndAesObject videoObj = new DrmAndAesObject();
        videoObj.setFlag("aes");
        videoObj.setUrl(str);
        videoInfo = videoObj;
    }

    /**
     * Highlight URLs play as progressive MP4 with no DRM.
     */
    public void setHighLightMP4Info(String str) {
        DrmAndAesObject videoObj = new DrmAndAesObject();
        videoObj.setFlag("mp4");
        videoObj.setUrl(str);
        videoInfo = videoObj;
    }

    public void setOnPlayerEventListener(PlayerEventListener playerEventListener) {
        eventListener = playerEventListener;
    }

    public void setResizeMode(int resizeMode) {
        // Throws IllegalStateException when the layout has no content frame.
        Assertions.checkState(this.contentFrame != null);
        this.contentFrame.setResizeMode(resizeMode);
    }

    /**
     * Copies the SVOD fields onto the DRM object as they stand: language becomes the media URL,
     * profile the token, key id the key id and base URL the license URL. The stream info is also
     * kept for the cached-license check.
     */
    public void setSVODVideoInfo(SVODStreamInfo sVODStreamInfo) {
        DrmAndAesObject videoObj = new DrmAndAesObject();
        videoObj.setFlag("drm");
        videoObj.setUrl(sVODStreamInfo.getLanguage());
        videoObj.setDRMToken(sVODStreamInfo.getProfile());
        videoObj.setKeyID(sVODStreamInfo.getKeyId());
        videoObj.setLicenseURL(sVODStreamInfo.getBaseUrl());
        videoInfo = videoObj;
        svodStreamInfo = sVODStreamInfo;
    }

    public void setVideoInfo(DrmAndAesObject videoObj) {
        // The flag must be aes, drm or mp4 in any case, or startPlayback throws.
        videoInfo = videoObj;
    }

    @Override
    public void start() {
        if (player != null) {
            player.setPlayWhenReady(true);
        }
    }

    /**
     * Each playback state has one callback; onError receives every ExoPlaybackException the player
     * reports.
     */
    public interface PlayerEventListener {
        void onPlaybackEnded();

        void onBuffering();

        void onError(Exception exoPlaybackException);

        void onReady();

        void onIdle(String str);
    }

    /**
     * The static values below are tuning values read when they are used. liveDelayMs is read at
     * each DRM start, and the other values are read in initPlayer, so changes apply only to views
     * built afterwards.
     */
    public static long liveDelayMs = 10000;

    public static int minBufferForPlaybackMs = 1500;

    public static int hdHeight = 1080;
    public static int hdWidth = 1920;
    public static int hdMaxBitrate = Integer.MAX_VALUE;

    public static int sdHeight = 720;
    public static int sdWidth = 1280;
    public static int sdMaxBitrate = Integer.MAX_VALUE;

    private static final AdaptiveTrackSelection.Factory FIXED_FACTORY = new AdaptiveTrackSelection.Factory();
}
