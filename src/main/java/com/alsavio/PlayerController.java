/*
 * Drives a TVGOPlayerView from an overlay bar, and setControlPlayer must be called first, since
 * every action returns early while the player is null. Button taps and seek drags are passed to
 * the player, and the button icon is swapped to match the new state. A main-thread Handler reruns
 * updateProgress once a second while updates are running. A seek drag stops that loop so the thumb
 * stays under the finger. Visibility changes are reported through ControlStatusListener, and a
 * finished drag through ControllerBackListener.
 */
package com.alsavio;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.format.DateUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.fennofen.miotvgo.R;

/**
 * Play/pause button, seek bar and position/duration texts laid over a TVGOPlayerView. A plain tap
 * on the player shows or hides the bar; while shown, position and duration are refreshed every
 * second.
 */
public class PlayerController extends FrameLayout implements View.OnClickListener, SeekBar.OnSeekBarChangeListener {

    private TVGOPlayerView player;
    private ControlStatusListener controlStatusListener;
    private ControllerBackListener controllerBackListener;
    private ImageView playButton;
    private SeekBar seekBar;
    private TextView currentText;
    private TextView durationText;
    private LinearLayout controlBar;
    /**
     * Starts true because the bar is visible once the constructor has run, so the first tap on the
     * player hides it.
     */
    private boolean showing = true;
    /**
     * Bound to the main looper so updateProgress always touches the views on the UI thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    /**
     * Reschedules itself after each run, so it ticks every 1000 ms until removeCallbacks takes it
     * off the queue.
     */
    private final Runnable progressUpdater = new Runnable() {
        @Override
        public void run() {
            updateProgress();
            handler.postDelayed(this, 1000);
        }
    };

    public PlayerController(Context context, AttributeSet attrs) {
        super(context, attrs);
        controlBar = new LinearLayout(context);
        controlBar.setOrientation(LinearLayout.HORIZONTAL);
        controlBar.setGravity(Gravity.CENTER_VERTICAL);

        playButton = new ImageView(context);
        playButton.setImageResource(R.drawable.btn_pause_selector);
        playButton.setOnClickListener(this);
        currentText = new TextView(context);
        durationText = new TextView(context);
        seekBar = new SeekBar(context);
        seekBar.setOnSeekBarChangeListener(this);

        // The button's art is a plain colour, which has no size of its own: the button is 48dp square.
        int buttonSize = (int) (48 * context.getResources().getDisplayMetrics().density);
        controlBar.addView(playButton, new LinearLayout.LayoutParams(buttonSize, buttonSize));
        controlBar.addView(currentText);
        // Zero width with weight 1 gives the seek bar all the width left over after the button and
        // the two texts.
        controlBar.addView(seekBar, new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        controlBar.addView(durationText);
        // The bar spans the full width and sits at the bottom of this overlay.
        addView(controlBar, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
    }

    /**
     * The player's own click (a tap the gesture handler leaves alone) toggles the bar.
     */
    public void setControlPlayer(TVGOPlayerView player) {
        this.player = player;
        // This takes the player's single click listener, so any listener set on the player earlier
        // is replaced.
        player.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                setShowing(!showing);
            }
        });
    }

    public void setControlStatusListener(ControlStatusListener listener) {
        controlStatusListener = listener;
    }

    public void setControllerBackListener(ControllerBackListener listener) {
        controllerBackListener = listener;
    }

    public void startPlayback() {
        // Null until setControlPlayer runs, and this check is why calls made earlier do nothing.
        if (player == null) {
            return;
        }
        player.start();
        showPlayIcon();
        // Called even when the bar is hidden, so the refresh loop also runs behind a hidden bar.
        startProgressUpdates();
    }

    public void pausePlayback() {
        if (player == null) {
            return;
        }
        player.pause();
        // While paused the button shows btn_pause_selector, the opposite of showPlayIcon. The
        // single refresh makes the texts show the position where playback stopped.
        playButton.setImageResource(R.drawable.btn_pause_selector);
        updateProgress();
    }

    /**
     * From the end of the stream: back to the start and playing again.
     */
    public void restartPlayback() {
        if (player == null) {
            return;
        }
        // The seek to 0 comes before startPlayback, so playback resumes from the start and not
        // from the end.
        player.seekTo(0);
        startPlayback();
    }

    /**
     * The icon the button shows while the stream plays.
     */
    public void showPlayIcon() {
        playButton.setImageResource(R.drawable.btn_play_selector);
    }

    public void stopProgressUpdates() {
        handler.removeCallbacks(progressUpdater);
    }

    private void startProgressUpdates() {
        // Removing first keeps a single chain alive. Without it, two calls would queue two
        // runnables and the progress would refresh twice a second.
        handler.removeCallbacks(progressUpdater);
        handler.post(progressUpdater);
    }

    private void setShowing(boolean show) {
        showing = show;
        // GONE gives up the bar's space as well as hiding it.
        controlBar.setVisibility(show ? View.VISIBLE : View.GONE);
        if (show) {
            startProgressUpdates();
        } else {
            stopProgressUpdates();
        }
        if (controlStatusListener != null) {
            // Called on every toggle with the new state, after the bar's visibility has already
            // changed.
            controlStatusListener.onControlStatusChanged(show);
        }
    }

    private void updateProgress() {
        if (player == null) {
            return;
        }
        // A negative reading is clamped to 0, so the seek bar and the texts never see a negative
        // value.
        int duration = Math.max(player.getDuration(), 0);
        int position = Math.max(player.getCurrentPosition(), 0);
        // The max is set before the progress because SeekBar clamps progress to the current max. A
        // position past the old max would otherwise be cut short.
        seekBar.setMax(duration);
        seekBar.setProgress(position);
        // Milliseconds become whole seconds by integer division, so 125999 ms gives 125 s, which
        // formatElapsedTime shows as "02:05".
        currentText.setText(DateUtils.formatElapsedTime(position / 1000));
        durationText.setText(DateUtils.formatElapsedTime(duration / 1000));
    }

    @Override
    public void onClick(View v) {
        if (player == null) {
            return;
        }
        // The player's own playing state decides the action, so this one button both pauses and
        // starts.
        if (player.isPlaying()) {
            pausePlayback();
        } else {
            startPlayback();
        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Only drags update the text here, because updateProgress already sets it when it moves
        // the bar itself.
        if (fromUser) {
            currentText.setText(DateUtils.formatElapsedTime(progress / 1000));
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        // Stops the once-a-second refresh so it cannot pull the thumb back to the playback
        // position during the drag.
        stopProgressUpdates();
    }

    /**
     * A seek from the bar moves playback away from the end, so the host is told to leave its
     * end-of-stream state.
     */
    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        if (player != null) {
            // The progress is in milliseconds, because updateProgress set the max to the duration
            // in milliseconds.
            player.seekTo(seekBar.getProgress());
        }
        if (controllerBackListener != null) {
            controllerBackListener.onControllerBack();
        }
        // Restarts the refresh that onStartTrackingTouch stopped, including when the bar was
        // hidden.
        startProgressUpdates();
    }

    /**
     * Receives true or false each time a tap on the player shows or hides the bar.
     */
    public interface ControlStatusListener {
        void onControlStatusChanged(boolean isShowing);
    }

    /**
     * Called after every finished seek drag, even when no player is set.
     */
    public interface ControllerBackListener {
        void onControllerBack();
    }
}
