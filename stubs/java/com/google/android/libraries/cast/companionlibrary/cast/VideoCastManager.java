/*
 * Stands in for the Cast Companion Library's VideoCastManager (CCL 2.6 API with androidx
 * mediarouter types; the library is not served). No cast device is rebuilt: the manager is never
 * connected, so the media calls fail with NoConnectionException as the library's do without a
 * session, the status getters report an idle player, and consumers are kept but never called.
 */
package com.google.android.libraries.cast.companionlibrary.cast;

import android.content.Context;
import android.preference.Preference;
import android.preference.PreferenceScreen;
import android.view.KeyEvent;
import android.view.accessibility.CaptioningManager;

import androidx.mediarouter.app.MediaRouteButton;

import com.google.android.gms.cast.MediaInfo;
import com.google.android.gms.cast.MediaStatus;
import com.google.android.gms.cast.RemoteMediaPlayer;
import com.google.android.libraries.cast.companionlibrary.cast.callbacks.VideoCastConsumer;
import com.google.android.libraries.cast.companionlibrary.cast.exceptions.CastException;
import com.google.android.libraries.cast.companionlibrary.cast.exceptions.NoConnectionException;
import com.google.android.libraries.cast.companionlibrary.cast.exceptions.TransientNetworkDisconnectionException;

import org.json.JSONObject;

import java.util.LinkedHashSet;
import java.util.Set;

public class VideoCastManager extends BaseCastManager {

    private static VideoCastManager instance;

    private final Context context;
    private final String applicationId;
    private final Class<?> targetActivity;
    private final RemoteMediaPlayer remoteMediaPlayer = new RemoteMediaPlayer();
    private final Set<VideoCastConsumer> consumers = new LinkedHashSet<VideoCastConsumer>();
    private double volumeStep;
    private int features;
    private int nextPreviousVisibilityPolicy;
    private boolean castControllerImmersive;
    private boolean stopOnDisconnect;
    private int uiCounter;

    private VideoCastManager(Context context, String applicationId, Class<?> targetActivity) {
        this.context = context.getApplicationContext();
        this.applicationId = applicationId;
        this.targetActivity = targetActivity;
    }

    public static synchronized VideoCastManager initialize(Context context, String applicationId,
            Class<?> targetActivity, String dataNamespace) {
        if (instance == null) {
            instance = new VideoCastManager(context, applicationId, targetActivity);
        }
        return instance;
    }

    public static VideoCastManager getInstance() {
        if (instance == null) {
            throw new IllegalStateException("No VideoCastManager instance was found, did you forget to initialize it?");
        }
        return instance;
    }

    public VideoCastManager setVolumeStep(double volumeStep) {
        this.volumeStep = volumeStep;
        return this;
    }

    public void enableFeatures(int features) {
        this.features = features;
    }

    public void setNextPreviousVisibilityPolicy(int policy) {
        this.nextPreviousVisibilityPolicy = policy;
    }

    public void setCastControllerImmersive(boolean immersive) {
        this.castControllerImmersive = immersive;
    }

    public void setStopOnDisconnect(boolean stopOnDisconnect) {
        this.stopOnDisconnect = stopOnDisconnect;
    }

    /** Shows whether the system's captions are on in the preference with the given key. */
    public void updateCaptionSummary(String captionPreferenceKey, PreferenceScreen preferenceScreen) {
        Preference preference = preferenceScreen.findPreference(captionPreferenceKey);
        if (preference != null) {
            CaptioningManager captioning = (CaptioningManager) context.getSystemService(Context.CAPTIONING_SERVICE);
            preference.setSummary(captioning != null && captioning.isEnabled() ? "Enabled" : "Disabled");
        }
    }

    public synchronized void incrementUiCounter() {
        uiCounter++;
    }

    public synchronized void decrementUiCounter() {
        if (uiCounter > 0) {
            uiCounter--;
        }
    }

    public void addMediaRouterButton(MediaRouteButton button) {
    }

    public void addVideoCastConsumer(VideoCastConsumer consumer) {
        consumers.add(consumer);
    }

    public void removeVideoCastConsumer(VideoCastConsumer consumer) {
        consumers.remove(consumer);
    }

    public void reconnectSessionIfPossible() {
    }

    public void stopCastDiscovery() {
    }

    public void disconnect() {
    }

    public boolean isConnected() {
        return false;
    }

    public boolean isConnecting() {
        return false;
    }

    public RemoteMediaPlayer getRemoteMediaPlayer() {
        return remoteMediaPlayer;
    }

    public void checkConnectivity() throws TransientNetworkDisconnectionException, NoConnectionException {
        if (!isConnected()) {
            throw new NoConnectionException();
        }
    }

    public MediaInfo getRemoteMediaInformation() throws TransientNetworkDisconnectionException, NoConnectionException {
        checkConnectivity();
        return remoteMediaPlayer.getMediaInfo();
    }

    public long getCurrentMediaPosition() throws TransientNetworkDisconnectionException, NoConnectionException {
        checkConnectivity();
        return remoteMediaPlayer.getApproximateStreamPosition();
    }

    public long getMediaDuration() throws TransientNetworkDisconnectionException, NoConnectionException {
        checkConnectivity();
        return remoteMediaPlayer.getStreamDuration();
    }

    public boolean isRemoteMediaPlaying() throws TransientNetworkDisconnectionException, NoConnectionException {
        checkConnectivity();
        return getPlaybackStatus() == MediaStatus.PLAYER_STATE_PLAYING;
    }

    public int getIdleReason() {
        return MediaStatus.IDLE_REASON_NONE;
    }

    public int getPlaybackStatus() {
        return MediaStatus.PLAYER_STATE_IDLE;
    }

    public MediaStatus getMediaStatus() {
        return remoteMediaPlayer.getMediaStatus();
    }

    public void loadMedia(MediaInfo media, boolean autoPlay, int position, JSONObject customData)
            throws TransientNetworkDisconnectionException, NoConnectionException {
        checkConnectivity();
    }

    public void play() throws CastException, TransientNetworkDisconnectionException, NoConnectionException {
        checkConnectivity();
    }

    public void play(int position) throws TransientNetworkDisconnectionException, NoConnectionException {
        checkConnectivity();
    }

    public void pause() throws CastException, TransientNetworkDisconnectionException, NoConnectionException {
        checkConnectivity();
    }

    public void stop() throws CastException, TransientNetworkDisconnectionException, NoConnectionException {
        checkConnectivity();
    }

    /** Volume keys change the cast device's volume only while connected. */
    public boolean onDispatchVolumeKeyEvent(KeyEvent event, double volumeIncrement) {
        return isConnected();
    }
}
