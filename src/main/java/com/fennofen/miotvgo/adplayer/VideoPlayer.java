package com.fennofen.miotvgo.adplayer;

/**
 * Interface for a video player
 */
public interface VideoPlayer {
  /**
   * Implemented by the view that plays both the content and the ads.
   */
  void play();
  void pause();
  void seekTo(int millis);
  void stopPlayback();
  int getCurrentPosition();
  int getDuration();
  void setVideoPath(String url);
  void setPlayerListener(PlayerListener listener);
  /**
   * Listener to communicate player status
   */
  interface PlayerListener {
    void onPlay();
    void onReady();
    void onPause();
    void onResume();
    void onError();
  }
}
