/*
 * Wraps VideoView with a STOPPED/PLAYING/PAUSED state so start, pause, completion and error each
 * send the matching PlayerListener event. The state before a start decides whether the start is
 * reported as onPlay or onResume. Completion and stopPlayback both return the player to STOPPED.
 */
package com.fennofen.miotvgo.adplayer;

import android.content.Context;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.widget.VideoView;

/**
 * The VideoView the ad players' layouts hold as sampleVideoPlayer: it plays the ads and the
 * content in turn and reports to its PlayerListener. The end of a clip is reported as onReady,
 * and a start after a pause as onResume rather than onPlay.
 */
public class SampleVideoPlayer extends VideoView implements VideoPlayer {

    /**
     * VideoView does not report these transitions, so the state is tracked here to choose which
     * listener event to send.
     */
    private static final int STOPPED = 0;
    private static final int PLAYING = 1;
    private static final int PAUSED = 2;

    private int state = STOPPED;
    private PlayerListener listener;

    public SampleVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        super.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                // Resetting to STOPPED makes the next start report onPlay again.
                state = STOPPED;
                if (listener != null) {
                    listener.onReady();
                }
            }
        });
        super.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                state = STOPPED;
                if (listener != null) {
                    listener.onError();
                }
                // Handled here, so VideoView shows no error dialog of its own.
                return true;
            }
        });
    }

    @Override
    public void play() {
        // Goes through start, so a play call is reported exactly like start.
        start();
    }

    @Override
    public void start() {
        super.start();
        // The old state is captured before it is overwritten. A start while already PLAYING
        // changes nothing and sends no event.
        int previous = state;
        state = PLAYING;
        if (listener == null) {
            return;
        }
        if (previous == PAUSED) {
            listener.onResume();
        } else if (previous == STOPPED) {
            listener.onPlay();
        }
    }

    @Override
    public void pause() {
        super.pause();
        // A pause when not playing leaves the state as it is and reports nothing.
        if (state == PLAYING) {
            state = PAUSED;
            if (listener != null) {
                listener.onPause();
            }
        }
    }

    @Override
    public void stopPlayback() {
        super.stopPlayback();
        // Resets to STOPPED without telling the listener.
        state = STOPPED;
    }

    @Override
    public void setPlayerListener(PlayerListener listener) {
        this.listener = listener;
    }
}
