/*
 * Connects the ad SDK's player interfaces to one VideoPlayer that plays both ads and the main
 * content. initPlayers builds a VideoAdPlayer that loads each ad URL into that player, and a
 * ContentProgressProvider. It also installs a player listener that forwards events to the SDK's
 * registered callbacks. The adPlaying flag is the shared switch: it decides whether events and
 * progress belong to an ad or to the content. resumeContentPlayback switches back by clearing the
 * flag, reloading contentUrl and seeking to the position that savePosition or release stored.
 */
package com.fennofen.miotvgo.adplayer;

import android.view.ViewGroup;

import com.google.ads.interactivemedia.v3.api.player.ContentProgressProvider;
import com.google.ads.interactivemedia.v3.api.player.VideoAdPlayer;
import com.google.ads.interactivemedia.v3.api.player.VideoProgressUpdate;
import com.google.ads.interactivemedia.v3.api.player.AdMediaInfo;
import com.google.ads.interactivemedia.v3.api.AdPodInfo;
import com.fennofen.miotvgo.phone.utils.Logger;

import java.util.ArrayList;
import java.util.List;

public class AdPlaybackController {

    /**
     * The one player for both ads and content; every ad call and both progress reports read from
     * or drive it, so its source is whichever URL was loaded last.
     */
    private VideoPlayer videoView;
    private ViewGroup adContainer;
    private ContentProgressProvider contentProgressProvider;

    /**
     * True from loadAd or playAd until resumeContentPlayback runs. It decides whether player
     * events reach the ad callbacks, which progress provider reports real times, and what onReady
     * means.
     */
    private boolean adPlaying;
    private VideoAdPlayer adPlayer;
    /**
     * Set when onReady fires outside an ad. After that, resumeContentPlayback reloads and seeks
     * but stops instead of playing; only initPlayers clears it.
     */
    private boolean contentComplete;
    private String contentUrl;
    /**
     * Content position stored by savePosition or release and restored by seekToSavedPosition.
     * initPlayers resets it to 0, so content starts from the beginning until a position is saved.
     */
    private int savedPosition;
    /**
     * Media info from the latest loadAd, handed to each callback on every forwarded event.
     */
    private AdMediaInfo adMediaInfo;
    /**
     * Callbacks the SDK registers through addCallback; each forwarded event goes to all of them in
     * registration order. initPlayers does not clear this list, so earlier registrations survive a
     * second initPlayers call.
     */
    private final List<VideoAdPlayer.VideoAdPlayerCallback> callbacks = new ArrayList<>(1);
    private AdCompletionListener completionListener;

    public AdPlaybackController(VideoPlayer videoPlayer, ViewGroup container) {
        this.videoView = videoPlayer;
        this.adContainer = container;
    }

    public ViewGroup getAdContainer() {
        return adContainer;
    }

    public ContentProgressProvider getContentProgressProvider() {
        return contentProgressProvider;
    }

    public boolean isAdPlaying() {
        return adPlaying;
    }

    public VideoAdPlayer getAdPlayer() {
        return adPlayer;
    }

    /**
     * Must run before getAdPlayer or getContentProgressProvider return anything but null, and
     * before any player event is forwarded. It resets both flags and the saved position, builds
     * both adapters and replaces the player's listener.
     */
    public void initPlayers() {
        adPlaying = false;
        savedPosition = 0;
        contentComplete = false;

        adPlayer = new VideoAdPlayer() {
            @Override
            public void addCallback(VideoAdPlayerCallback callback) {
                callbacks.add(callback);
            }

            @Override
            public VideoProgressUpdate getAdProgress() {
                // Real ad progress is reported only while an ad is active and the player knows a
                // positive duration; outside an ad, or with duration 0, the SDK gets
                // VIDEO_TIME_NOT_READY.
                if (adPlaying && videoView.getDuration() > 0) {
                    return new VideoProgressUpdate(videoView.getCurrentPosition(),
                            videoView.getDuration());
                } else {
                    return VideoProgressUpdate.VIDEO_TIME_NOT_READY;
                }
            }

            @Override
            public int getVolume() {
                // Always reports volume 0 to the SDK, whatever the player's real level is.
                return 0;
            }

            @Override
            public void loadAd(AdMediaInfo info, AdPodInfo podInfo) {
                // The flag is set before the source is loaded, so events the player raises for it
                // count as ad events and content progress reads as not ready.
                adPlaying = true;
                adMediaInfo = info;
                videoView.setVideoPath(info.getUrl());
            }

            @Override
            public void pauseAd(AdMediaInfo info) {
                videoView.pause();
            }

            @Override
            public void playAd(AdMediaInfo info) {
                adPlaying = true;
                videoView.play();
            }

            @Override
            public void removeCallback(VideoAdPlayerCallback callback) {
                callbacks.remove(callback);
            }

            @Override
            public void release() {
                // The player is shared with the content, which may be playing again by now: nothing to free.
            }

            @Override
            public void stopAd(AdMediaInfo info) {
                // Only stops the shared player; content comes back only when resumeContentPlayback
                // is called.
                videoView.stopPlayback();
            }
        };

        contentProgressProvider = new ContentProgressProvider() {
            @Override
            public VideoProgressUpdate getContentProgress() {
                // The mirror of getAdProgress: during an ad, or while the duration is 0 or less,
                // content time is reported as not ready.
                if (adPlaying || videoView.getDuration() <= 0) {
                    return VideoProgressUpdate.VIDEO_TIME_NOT_READY;
                }

                return new VideoProgressUpdate(videoView.getCurrentPosition(),
                        videoView.getDuration());
            }
        };

        // Replaces any earlier listener on the player. Each event is forwarded only while
        // adPlaying is true; onReady alone also has a content branch.
        videoView.setPlayerListener(new VideoPlayer.PlayerListener() {
            @Override
            public void onPlay() {
                if (adPlaying) {
                    for (VideoAdPlayer.VideoAdPlayerCallback callback : callbacks) {
                        callback.onPlay(adMediaInfo);
                    }
                }
            }

            @Override
            public void onError() {
                if (adPlaying) {
                    for (VideoAdPlayer.VideoAdPlayerCallback callback : callbacks) {
                        callback.onError(adMediaInfo);
                    }
                }
            }

            @Override
            public void onPause() {
                if (adPlaying) {
                    for (VideoAdPlayer.VideoAdPlayerCallback callback : callbacks) {
                        callback.onPause(adMediaInfo);
                    }
                }
            }

            @Override
            public void onResume() {
                Logger.debug("resumeContentAfterAdPlayback mIsContentComplete onResume: " + adPlaying);
                if (adPlaying) {
                    for (VideoAdPlayer.VideoAdPlayerCallback callback : callbacks) {
                        callback.onResume(adMediaInfo);
                    }
                }
            }

            @Override
            public void onReady() {
                // During an ad, onReady is reported to the callbacks as the ad having ended.
                // Outside an ad, the completion listener runs before contentComplete is set, so a
                // resumeContentPlayback call made from inside it still starts playback.
                if (adPlaying) {
                    for (VideoAdPlayer.VideoAdPlayerCallback callback : callbacks) {
                        callback.onEnded(adMediaInfo);
                    }
                } else {
                    // Content completed at here
                    if (completionListener != null) {
                        completionListener.onAdCompleted();
                    }

                    contentComplete = true;
                }
            }
        });
    }

    public void release() {
        // The position is saved before stopping so that seekToSavedPosition can return there
        // later.
        savePosition();

        videoView.stopPlayback();
    }

    public void seekToSavedPosition() {
        videoView.seekTo(savedPosition);
    }

    public void resumeContentPlayback() {
        // With no content URL nothing changes: adPlaying keeps its value and the player keeps its
        // ad source.
        if (contentUrl == null || contentUrl.isEmpty()) {
            Logger.warn("ImaExampleNo content URL specified.");
            Logger.debug("resumeContentAfterAdPlayback Playback Content video Uri missing");
            return;
        }

        Logger.debug("resumeContentAfterAdPlayback Playback URL: " + contentUrl);
        Logger.debug("resumeContentAfterAdPlayback Ad displaying mIsAdDisplayed: " + adPlaying);
        Logger.debug("resumeContentAfterAdPlayback mIsContentComplete: " + adPlaying);

        // Cleared before content is loaded, so events from the new source are not forwarded to ad
        // callbacks and content progress becomes readable again.
        adPlaying = false;

        videoView.setVideoPath(contentUrl);

        // The seek comes after setVideoPath so it applies to the newly loaded content; with
        // savedPosition 0, content starts from the beginning.
        seekToSavedPosition();

        // Once content has completed it is reloaded and positioned but left stopped.
        if (!contentComplete) {
            videoView.play();
        } else {
            videoView.stopPlayback();
        }
    }

    public void savePosition() {
        // Reads the shared player, so a call made during an ad stores the ad's position, not the
        // content's.
        savedPosition = videoView.getCurrentPosition();
    }

    public void setContentUrl(String url) {
        this.contentUrl = url;
    }

    public void setCompletionListener(AdCompletionListener listener) {
        this.completionListener = listener;
    }

    public interface AdCompletionListener {
        void onAdCompleted();
    }
}
