package com.fennofen.miotvgo.adplayer;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.google.ads.interactivemedia.v3.api.AdDisplayContainer;
import com.google.ads.interactivemedia.v3.api.AdErrorEvent;
import com.google.ads.interactivemedia.v3.api.AdEvent;
import com.google.ads.interactivemedia.v3.api.AdsLoader;
import com.google.ads.interactivemedia.v3.api.AdsManager;
import com.google.ads.interactivemedia.v3.api.AdsManagerLoadedEvent;
import com.google.ads.interactivemedia.v3.api.AdsRequest;
import com.google.ads.interactivemedia.v3.api.ImaSdkFactory;
import com.fennofen.miotvgo.phone.utils.Logger;

/**
 * Used to manage the loading, receiving and toggling of midroll ads.
 */
public class AdsController implements AdErrorEvent.AdErrorListener, AdsLoader.AdsLoadedListener, AdEvent.AdEventListener, AdPlaybackController.AdCompletionListener {
  /**
   * Listener for calling the parent activity when the content is completed
   */
  public interface AdCompletionListener {
    void onCompleted(boolean isStop);
  }
  public interface AdEndListener {
    void onAdEnded(boolean isStop);
  }
  public interface AdLoadedListener {
    void onAdLoaded(boolean isLoaded);
  }
  private AdsLoader adsLoader;
  private AdsManager adsManager;
  private AdDisplayContainer adDisplayContainer;
  private AdPlaybackController playbackHelper;
  private VideoPlayer player;
  private int adPosition;
  private String adTagUrl;
  private ImaSdkFactory sdkFactory;
  private RelativeLayout overlay;
  AdEndListener endListener;
  AdLoadedListener loadedListener;

  // listener for the parent activity to know when the content is complete
  AdCompletionListener completionListener;

  /**
   * Sets up the playback helper and the loader only; no request is made until start() is called.
   */
  public AdsController(Context ctx, VideoPlayer player, ViewGroup adContainer,String adTagUrl, RelativeLayout overlay) {
    // cache the video player and view container for content and ad playback
    playbackHelper = new AdPlaybackController(player, adContainer);
    this.player = player;
    this.overlay = overlay;
    // initialise the helper for content playback and set a listener for its completion
    playbackHelper.initPlayers();
    playbackHelper.setCompletionListener(this);

    this.adTagUrl = adTagUrl;

    // Create an AdsLoader.
    sdkFactory = ImaSdkFactory.getInstance();
    adsLoader = sdkFactory.createAdsLoader(ctx, sdkFactory.createImaSdkSettings(), adDisplayContainer = sdkFactory.createAdDisplayContainer());
    // Add listeners for when ads are loaded and for errors.
    adsLoader.addAdErrorListener(this);
    adsLoader.addAdsLoadedListener(this);
  }

  private void startAdRequest() {
    requestAds(adTagUrl);
  }

  private void requestAds(String adTagUrl) {
    // The ad display container was created with the loader.
    // Provide the player and the view container to the SDK.
    adDisplayContainer.setPlayer(playbackHelper.getAdPlayer());
    adDisplayContainer.setAdContainer(playbackHelper.getAdContainer());

    // Create the ads request.
    AdsRequest request = sdkFactory.createAdsRequest();
    // Specify the ad tag URL
    try {
      request.setAdTagUrl(adTagUrl);
    } catch (IllegalArgumentException e) {
      e.printStackTrace();
    } catch (SecurityException e) {
      e.printStackTrace();
    } catch (IllegalStateException e) {
      e.printStackTrace();
    }
    // set the IMA SDK's content progress provider to the (implemented) AdPlaybackController
    request.setContentProgressProvider(playbackHelper.getContentProgressProvider());
    // Request the ad. After the ad is loaded, onAdsManagerLoaded() will be called.
    adsLoader.requestAds(request);
  }

  /**
   * Reports content completion to the activity, then tells the loader the content has finished so
   * postrolls can be served.
   */
  @Override
  public void onAdCompleted() {
    // let the parent activity know that playback is completed
    if (completionListener != null) completionListener.onCompleted(true);

    //Notify the AdsLoader the stream has finished - so that postrolls can be served
    adsLoader.contentComplete();
  }

  public void pause() {
    Logger.debug("video player controller pause");
    // The content position is saved only when no ad is playing, so resume() can return to it;
    // an ad's position is kept apart.
    if (!playbackHelper.isAdPlaying()) {
      playbackHelper.savePosition();
    } else {
      adPosition = player.getCurrentPosition();
    }
    // The manager is null until onAdsManagerLoaded and again after ALL_ADS_COMPLETED.
    if (adsManager != null && playbackHelper.isAdPlaying()) {
      adsManager.pause();
    }
  }
  public void start() {
    startAdRequest();
  }
  public void resume() {
    Logger.debug("video player controller resume");
    if (!playbackHelper.isAdPlaying()) {
      playbackHelper.seekToSavedPosition();
    } else {
      player.seekTo(adPosition);
    }
    if (adsManager != null && playbackHelper.isAdPlaying()) {
      adsManager.resume();
    }
  }

  public void setCompletionListener(AdCompletionListener listener) {
    this.completionListener = listener;
  }

  public void setLoadedListener(AdLoadedListener loadedListener) {
    this.loadedListener = loadedListener;
  }

  public void setEndListener(AdEndListener endListener) {
    this.endListener = endListener;
  }

  public void setContentUrl(String url) {
    playbackHelper.setContentUrl(url);
  }

  @Override
  public void onAdError(AdErrorEvent adErrorEvent) {
    Logger.error("ImaExampleAd Error: " + adErrorEvent.getError().getMessage());
    // Play content if there's a errors.
    playbackHelper.resumeContentPlayback();
    if(endListener != null)
      endListener.onAdEnded(true);
    overlay.setVisibility(View.VISIBLE);
  }

  @Override
  public void onAdEvent(AdEvent adEvent) {
    Logger.info("ImaExampleEvent: " + adEvent.getType());

    Logger.debug("video player controller on AdEvent");

    // These are the ad events you'll need to handle for preroll / midroll ads.
    switch (adEvent.getType()) {
      case LOADED:
        // Ads were successfully loaded, so start playing.
        Logger.debug("video player controller on AdEvent loaded");
        if(loadedListener != null)
          loadedListener.onAdLoaded(true);
        // Ads start as soon as they are loaded, after loadedListener has been told.
        adsManager.start();
        break;
      case CONTENT_PAUSE_REQUESTED:
        // Ads are about to start, so pause the content video and disable seeking.
        Logger.debug("video player controller on AdEvent CONTENT_PAUSE_REQUESTED");
        // Releases the content player so that the ad can take the shared view.
        playbackHelper.release();
        break;
      case CONTENT_RESUME_REQUESTED:
        // Ads are finished, so resume the content video and reenable seeking.
        Logger.debug("video player controller on AdEvent CONTENT_RESUME_REQUESTED");
        playbackHelper.resumeContentPlayback();
        overlay.setVisibility(View.VISIBLE);
        break;
      // The end listener runs before the manager is destroyed; control then falls through to
      // default.
      case ALL_ADS_COMPLETED:
        Logger.debug("video player controller on AdEvent ALL_ADS_COMPLETED");
        if(endListener != null)
          endListener.onAdEnded(true);
        if (adsManager != null) {
          adsManager.destroy();
          adsManager = null;
        }
      default:
        break;
    }
  }

  @Override
  public void onAdsManagerLoaded(AdsManagerLoadedEvent adsManagerLoadedEvent) {
    // Ads have been loaded, so get the AdsManager.

    adsManager = adsManagerLoadedEvent.getAdsManager();

    // Add listeners to the AdsManager.
    adsManager.addAdErrorListener(this);
    adsManager.addAdEventListener(this);
    // init() leads to the LOADED event, which starts playback.
    adsManager.init();
  }

}
