/*
 * Builds a VideoView in code and closes at once when no video address is configured; otherwise it
 * streams the video with playback controls until it completes or fails.
 */
package com.fennofen.miotvgo.tablet.activity;

import android.app.Activity;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.widget.MediaController;
import android.widget.VideoView;

import com.fennofen.miotvgo.tablet.utils.AppConfig;

/**
 * Plays the Chromecast tutorial video named by the app configuration (Chrome_Cast_Video_URL) full
 * screen and closes when it ends or cannot be played.
 */
public class ActivityChromecastTutorialVideo extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        VideoView videoView = new VideoView(this);
        setContentView(videoView);
        // A null or empty address finishes the activity before any player setup is done.
        if (AppConfig.chromeCastVideoUrl == null || AppConfig.chromeCastVideoUrl.length() == 0) {
            finish();
            return;
        }
        videoView.setMediaController(new MediaController(this));
        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                finish();
            }
        });
        videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                // Returning true marks the error as handled, so VideoView shows no error dialog of
                // its own and the activity simply closes.
                finish();
                return true;
            }
        });
        videoView.setVideoURI(Uri.parse(AppConfig.chromeCastVideoUrl));
        // VideoView holds the start request until the stream is prepared, so calling start
        // straight after setVideoURI is enough.
        videoView.start();
    }
}
