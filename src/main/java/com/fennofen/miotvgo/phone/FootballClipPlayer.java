/*
 * Plays one video clip full screen with its own overlay controls. onCreate starts two local
 * servers on ports 2222 and 3333, finds the views, and then calls readIntentExtras. That reads
 * url, token and needProxy, and hands them to setupPlayer. setupPlayer may rewrite the url to port
 * 3333 on the local host, gives it to the player and wires the listeners. A single Handler runs a
 * delayed hide of the controls and a progress refresh once a second, and showControls feeds it
 * both. The fields enlarged, controlsVisible, touchReleased and seeking are shared by these
 * methods and decide which control layouts show and whether the refresh keeps going.
 */
package com.fennofen.miotvgo.phone;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.alsavio.TVGOPlayerView;
import com.fennofen.miotvgo.R;
import com.fennofen.miotvgo.floating.view.FloatBaseApplication;
import com.fennofen.miotvgo.phone.utils.Logger;
import com.fennofen.miotvgo.phone.utils.TouchGestureHandler;
import com.fennofen.miotvgo.tablet.utils.AppConfig;
import com.fennofen.miotvgo.tablet.utils.MioTVUtils;

import fi.iki.elonen.a;
import fi.iki.elonen.c;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.CookieHandler;
import java.net.CookieManager;
import java.net.URLEncoder;
import java.util.Formatter;
import java.util.HashMap;
import java.util.Locale;

/**
 * TVGOPlayerView reports playback events to this activity, and TouchGestureHandler calls back here
 * to show the overlays and to change brightness and volume.
 */
public class FootballClipPlayer extends Activity implements TVGOPlayerView.PlayerEventListener, TouchGestureHandler.GestureCallback {

    private ImageButton closeButton;
    private ImageButton pauseButton;
    private ImageButton forwardButton;
    private ImageButton rewindButton;
    private ImageButton bottomPauseButton;
    private ImageButton screenOffButton;
    private ImageButton enlargeButton;

    private SeekBar progressBar;
    private SeekBar upProgressBar;

    private TextView currentTimeText;
    private TextView remainingTimeText;
    private TextView upRemainingTimeText;
    private TextView upCurrentTimeText;

    private LinearLayout upLayout;
    private LinearLayout bottomLayout;
    private RelativeLayout videoLayout;

    /**
     * Holds the size of the video area and is replaced whenever that size changes: display width
     * minus 40 pixels in normal mode, or the full display when enlarged.
     */
    RelativeLayout.LayoutParams layoutParams = null;
    private Button doneButton;
    private RelativeLayout mediaController;
    private TVGOPlayerView player;

    private Handler handler;
    /**
     * Becomes true with the enlarge button and false with the screen-off button; showControls and
     * togglePlayPause use it to choose bottomLayout or mediaController.
     */
    private boolean enlarged = false;
    /**
     * When this is false, autoHideControls returns early and the progress loop in the handler
     * stops rescheduling itself.
     */
    private boolean controlsVisible = true;
    /**
     * Stays false from a finger down on the player until the finger lifts; while it is false,
     * autoHideControls keeps the controls on screen.
     */
    private boolean touchReleased = true;

    /**
     * Buffer shared with formatter; formatTime clears it before each use, so each returned string
     * must be taken before the next call.
     */
    private StringBuilder timeBuilder;
    private Formatter formatter;
    private String url;
    private String token;
    private String needProxy ;
    private Dialog loadingDialog;
    /**
     * Set while either progress bar is dragged, so the periodic refresh stops and cannot move the
     * thumb under the finger.
     */
    private boolean seeking;

    private CookieManager cookieManager;

    private a server;
    c streamServer;
    private AudioManager audioManager;
    /**
     * maxVolume is the number of gesture steps (10, set in onCreate); currentVolume is the level
     * on that step scale used by adjustVolume.
     */
    int maxVolume, currentVolume;
    private SeekBar volumeBar;
    TouchGestureHandler touchHandler;
    RelativeLayout volumeBrightBg;
    ImageView volumeBrightPic;
    TextView volumeBrightIndex;
    /**
     * Window brightness as a fraction from 0.1 to 1; a value of 0 means it has not yet been read
     * from system settings.
     */
    float brightness = 0;



    /**
     * Click event handler to toggle playback and update the control buttons display
     */
    private void togglePlayPause() {
        if (player.isPlaying()) {
            player.pause();

            //Updated control button UI only
            pauseButton.setImageResource(R.drawable.btn_pause_selector);
            bottomPauseButton.setImageResource(R.drawable.video_bottom_pause);

            // While paused in normal mode only mediaController stays visible, so the pause button
            // remains reachable; in enlarged mode the visible layouts are left as they are.
            if (!enlarged) {
                mediaController.setVisibility(View.VISIBLE);
                upLayout.setVisibility(View.GONE);
                bottomLayout.setVisibility(View.GONE);
            }
        } else {
            player.start();
            // Refreshes the bars at once, and showControls restarts the progress loop and
            // schedules hiding after 3 seconds.
            updateProgress();
            showControls(3000);

            //Updated control button UI only
            pauseButton.setImageResource(R.drawable.btn_play_selector);
            bottomPauseButton.setImageResource(R.drawable.video_bottom_play);

            if (enlarged) {
                mediaController.setVisibility(View.GONE);
                bottomLayout.setVisibility(View.VISIBLE);
            } else {
                mediaController.setVisibility(View.VISIBLE);
                bottomLayout.setVisibility(View.GONE);
            }
        }
        // Set in both branches because each branch leaves at least one control layout visible.
        controlsVisible = true;
    }

    /**
     * Read intent extras and configure player based on it
     */
    private void readIntentExtras() {
        Bundle extras = getIntent().getExtras();
        // Without extras there is no clip to play, so the activity closes; setupPlayer and the
        // listener setup run only when extras exist.
        if (extras != null) {
            this.url = extras.getString("url");
            this.token = extras.getString("token");
            this.needProxy = extras.getString("needProxy");
            setupPlayer();
        } else {
            finish();
        }
    }

    /**
     * Initialise all listeners from UI components
     */
    private void setupListeners() {
        // Created before the listeners that format times, since formatTime writes through this
        // pair.
        this.timeBuilder = new StringBuilder();
        this.formatter = new Formatter(this.timeBuilder, Locale.getDefault());

        if (this.closeButton != null)
            this.closeButton.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    finish();
                }
            });

        if (this.pauseButton != null)
            this.pauseButton.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    FootballClipPlayer.this.togglePlayPause();
                }
            });

        if (this.rewindButton != null)
            this.rewindButton.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    if (player.canSeekBackward()) {
                        // Rewind steps back 5000 ms from the current position, and only when the
                        // player reports that it can seek backward.
                        int position = player.getCurrentPosition() - 5000;
                        player.seekTo(position);
                        updateProgress();
                        showControls(3000);
                    }
                }
            });

        if (this.forwardButton != null)
            this.forwardButton.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    if (player.canSeekForward()) {
                        // Forward jumps 15000 ms, three times the rewind step.
                        int position = player.getCurrentPosition() + 15000;
                        player.seekTo(position);
                        updateProgress();
                        showControls(3000);
                    }
                }
            });

        if (this.enlargeButton != null)
            this.enlargeButton.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    doneButton.setVisibility(View.VISIBLE);
                    DisplayMetrics metrics = new DisplayMetrics();
                    getWindowManager().getDefaultDisplay().getMetrics(metrics);
                    // The video area takes the full display size, for example 1920 by 1080 pixels,
                    // instead of the width minus 40 used in normal mode.
                    layoutParams = new RelativeLayout.LayoutParams(metrics.widthPixels, metrics.heightPixels);
                    enlarged = true;
                    mediaController.setVisibility(View.GONE);
                    upLayout.setVisibility(View.VISIBLE);
                    bottomLayout.setVisibility(View.VISIBLE);
                    videoLayout.setLayoutParams(layoutParams);
                    videoLayout.setBackgroundDrawable(null);
                    // Hides the controls at once if the clip is playing and no finger is down;
                    // otherwise it keeps them up and arms a 3-second hide.
                    autoHideControls();
                }
            });

        if (this.progressBar != null) {
            this.progressBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    if (!fromUser)
                        return;
                    // The bar runs from 0 to 1000, so progress is thousandths of the duration: a
                    // duration of 120000 ms with progress 250 seeks to 30000 ms. The long cast
                    // keeps the product from overflowing an int on long clips.
                    long l = (long) player.getDuration() * progress / 1000L;
                    player.seekTo((int) l);
                    if (currentTimeText != null)
                        currentTimeText.setText(formatTime((int) l));
                }

                public void onStartTrackingTouch(SeekBar seekBar) {
                    // A one-hour timeout keeps the controls up while dragging, and removing
                    // message 2 stops the refresh loop from resetting the thumb.
                    FootballClipPlayer.this.showControls(3600000);
                    seeking = true;
                    handler.removeMessages(2);
                }

                public void onStopTrackingTouch(SeekBar seekBar) {
                    // On release the bars are refreshed, the 3-second hide is armed again and the
                    // refresh loop restarts with an immediate message.
                    updateProgress();
                    seeking = false;
                    showControls(3000);
                    handler.sendEmptyMessage(2);
                }
            });
            this.progressBar.setMax(1000);
        }

        if (this.upProgressBar != null) {
            // Mirrors the lower bar's handlers, so both bars seek and pause the refresh the same
            // way whichever one is dragged.
            this.upProgressBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    if (!fromUser)
                        return;
                    long l = (long) player.getDuration() * progress / 1000L;
                    player.seekTo((int) l);
                    if (upCurrentTimeText != null)
                        upCurrentTimeText.setText(formatTime((int) l));
                }

                public void onStartTrackingTouch(SeekBar seekBar) {
                    showControls(3600000);
                    seeking = true;
                    handler.removeMessages(2);
                }

                public void onStopTrackingTouch(SeekBar seekBar) {
                    seeking = false;
                    updateProgress();
                    showControls(3000);
                    handler.sendEmptyMessage(2);
                }
            });
            this.upProgressBar.setMax(1000);
        }

        if (this.doneButton != null) {
            this.doneButton.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    player.release();
                    // The layout is put back to portrait before closing.
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                    finish();
                }
            });
        }

        player.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Action 0 is ACTION_DOWN and 1 is ACTION_UP. A down shows hidden controls and
                // marks the finger as held so autohide waits; an up hides the volume and
                // brightness overlay.
                if (event.getAction() == 0) {
                    if (!controlsVisible) {
                        showControls(3000);
                    }
                    touchReleased = false;
                }
                if (event.getAction() == 1) {
                    volumeBrightBg.setVisibility(View.GONE);
                    touchReleased = true;
                }

                // Every event is also passed to TouchGestureHandler, whose return value decides
                // whether the touch is consumed; it calls back into the overlay, volume and
                // brightness methods below.
                return touchHandler.handleTouch(event);
            }
        });

        if (this.bottomPauseButton != null) {
            this.bottomPauseButton.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    FootballClipPlayer.this.togglePlayPause();
                }
            });

            // This check is nested inside the bottom pause check, so the volume bar gets its
            // listener only when that button also exists.
            if (this.volumeBar != null) {
                this.volumeBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

                    @Override
                    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                        // The bar's max was set to the music stream's maximum, so progress is
                        // applied directly as a stream level.
                        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, progress, 0);
                    }

                    @Override
                    public void onStartTrackingTouch(SeekBar seekBar) {
                    }

                    @Override
                    public void onStopTrackingTouch(SeekBar seekBar) {
                    }

                });
            }
        }

        if (this.screenOffButton != null) {
            this.screenOffButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    DisplayMetrics metrics = new DisplayMetrics();
                    getWindowManager().getDefaultDisplay().getMetrics(metrics);
                    // Returns the video area to normal size, for example 1040 pixels wide on a
                    // 1080-pixel display, and clears enlarged so showControls uses mediaController
                    // again.
                    layoutParams = new RelativeLayout.LayoutParams(metrics.widthPixels - 40, metrics.heightPixels);
                    videoLayout.setLayoutParams(layoutParams);
                    bottomLayout.setVisibility(View.GONE);
                    mediaController.setVisibility(View.VISIBLE);
                    enlarged = false;
                    updateProgress();
                    showControls(3000);
                }
            });
        }
        player.setEnabled(true);
    }

    /**
     * Based on the intent data to configure the player UI for playing
     */
    private void setupPlayer() {
        if (player != null) {

            // When needProxy is Y in any case, the original url is URL-encoded into the
            // deliveryURL parameter of an m3u8 address on port 3333 of AppConfig.localHostAddress,
            // the port given to server in onCreate. If encoding fails, the url stays unchanged.
            if( "Y".equalsIgnoreCase(needProxy))
            {
                try
                {
                    url = "http://"+AppConfig.localHostAddress+":3333/video.m3u8?deliveryURL=" + URLEncoder.encode(url, "UTF-8");
                }
                catch(UnsupportedEncodingException ex){
                    ex.printStackTrace();
                }
            }
            Logger.debug(">>>>>>>>>>TOKEN in MP4: " + (TextUtils.isEmpty(token) ? token : "***"));
            Logger.debug(">>>>>>>>>>URL in MP4: " + url);
            HashMap<String, String> headers = null;
            if (!TextUtils.isEmpty(token)) {
                headers = new HashMap<>();
                headers.put("Cookie", token);
            }

            // The player receives the final url, whether it was rewritten or not.
            player.setClipVideoInfo(url);

            DisplayMetrics metrics = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(metrics);
            // The first layout uses the display width minus 40 pixels by the full height, the same
            // rule used by onConfigurationChanged and the screen-off button.
            this.layoutParams = new RelativeLayout.LayoutParams(metrics.widthPixels - 40, metrics.heightPixels);
            this.videoLayout.setLayoutParams(this.layoutParams);
            // Listeners are wired only once the player has its clip, and only when the player view
            // was found.
            this.setupListeners();
        }
    }

    /**
     * Update video progress time and slide bar progress
     * @return the current playback position in milliseconds
     */
    private int updateProgress() {
        // Returns 0 when there is no player, so the progress loop would compute a full 1000 ms
        // delay.
        if (player == null)
            return 0;

        int position = player.getCurrentPosition();
        int duration = player.getDuration();
        if (progressBar != null) {
            // The duration check avoids dividing by zero before the duration is known. For
            // example, position 45000 of duration 180000 gives 250 of 1000.
            if (duration > 0)
                progressBar.setProgress((int) (1000L * position / duration));
            int bufferPercentage = player.getBufferPercentage();
            // Buffer percentage 0 to 100 is scaled by 10 to the 0 to 1000 bar range, so 40 percent
            // becomes 400.
            progressBar.setSecondaryProgress(10 * bufferPercentage);
        }

        if (upProgressBar != null) {
            if (duration > 0)
                upProgressBar.setProgress((int) (1000L * position / duration));
            int bufferPercentage = player.getBufferPercentage();
            upProgressBar.setSecondaryProgress(10 * bufferPercentage);
        }


        // The text is the whole duration with a minus sign in front, for example -03:00 for 180000
        // ms; the position is not subtracted.
        if (remainingTimeText != null)
            remainingTimeText.setText("-" + formatTime(duration));

        if (currentTimeText != null)
            currentTimeText.setText(formatTime(position));

        if (upRemainingTimeText != null)
            upRemainingTimeText.setText("-" + formatTime(duration));

        if (upCurrentTimeText != null)
            upCurrentTimeText.setText(formatTime(position));

        // The progress loop uses the returned position to time its next tick.
        return position;
    }

    /**
     * Format milliseconds as h:mm:ss, or mm:ss when under an hour
     *
     * @param millis time in milliseconds
     * @return the formatted time
     */
    private String formatTime(int millis) {
        // Integer division drops the milliseconds. For example, 3725000 ms gives 3725 s, which is
        // 1 h, 2 min and 5 s, formatted as 1:02:05; 65000 ms gives 01:05.
        int totalSeconds = millis / 1000;
        int seconds = totalSeconds % 60;
        int minutes = totalSeconds / 60 % 60;
        int hours = totalSeconds / 3600;
        // Formatter appends to timeBuilder, so the builder is emptied before each new string.
        this.timeBuilder.setLength(0);
        return hours > 0 ? this.formatter.format("%d:%02d:%02d", new Object[]{Integer.valueOf(hours), Integer.valueOf(minutes), Integer.valueOf(seconds)}).toString()
                : this.formatter.format("%02d:%02d", new Object[]{Integer.valueOf(minutes), Integer.valueOf(seconds)}).toString();
    }

    /**
     * Show brightness overlay UI
     */
    @Override
    public void showBrightnessOverlay() {
        volumeBrightBg.setVisibility(View.VISIBLE);
        volumeBrightPic.setImageResource(R.drawable.bright_icon);
        try {
            // The system value from 0 to 255 is read only the first time, scaled and clamped to
            // 0.1 to 1. A setting of 128 gives about 0.502, shown as 5. If the setting is missing,
            // brightness stays 0 and the index text is not changed.
            if (brightness == 0) {
                brightness = android.provider.Settings.System.getInt(getContentResolver(), android.provider.Settings.System.SCREEN_BRIGHTNESS) / 255f;
                if (brightness < 0.1f)
                    brightness = 0.1f;
                if (brightness > 1f)
                    brightness = 1f;
            }
            volumeBrightIndex.setText(String.valueOf((int) (10 * brightness)));
        } catch (Settings.SettingNotFoundException e) {
            e.printStackTrace();
        }

    }

    /**
     * Called by the handler's hide message and by the enlarge button. It hides all control layouts
     * only while playing with no finger down; otherwise it refreshes and re-arms a 3-second hide,
     * so paused controls stay up and are rechecked every 3 seconds.
     */
    public void autoHideControls() {
        if (!this.controlsVisible)
            return;

        if (player.isPlaying() && touchReleased) {
            // Dropping pending hide messages keeps a second hide from firing after the controls
            // are already gone.
            handler.removeMessages(MSG_HIDE_CONTROLS_VIEWS);
            mediaController.setVisibility(View.GONE);
            upLayout.setVisibility(View.GONE);
            bottomLayout.setVisibility(View.GONE);
            controlsVisible = false;
            return;
        }
        updateProgress();
        showControls(3000);
    }


    /**
     * These are the message codes in the handler's switch; the progress bar listeners pass the
     * literal 2 for MSG_UPDATE_PROGRESS_BAR.
     */
    public static final int MSG_HIDE_CONTROLS_VIEWS = 1;
    public static final int MSG_UPDATE_PROGRESS_BAR = 2;

    /**
     * Show all control UI and reset the autohide timer.
     *
     * @param timeout delay in milliseconds before hiding, or 0 to keep the current timer
     */
    public void showControls(int timeout) {
        // Normal mode shows mediaController and upLayout, while enlarged mode shows upLayout and
        // bottomLayout; mediaController and bottomLayout are never shown together here.
        if (!this.enlarged) {
            mediaController.setVisibility(View.VISIBLE);
            upLayout.setVisibility(View.VISIBLE);
            bottomLayout.setVisibility(View.GONE);
        } else {
            mediaController.setVisibility(View.GONE);
            upLayout.setVisibility(View.VISIBLE);
            bottomLayout.setVisibility(View.VISIBLE);
        }
        controlsVisible = true;
        updateProgress();
        // Focus goes to the pause button of whichever layout is showing.
        if (!this.enlarged) {
            if (pauseButton != null)
                pauseButton.requestFocus();
        } else {
            if (bottomPauseButton != null)
                bottomPauseButton.requestFocus();
        }
        // An immediate message restarts the progress loop, which then reschedules itself while
        // playing and visible.
        handler.sendEmptyMessage(MSG_UPDATE_PROGRESS_BAR);

        Message hideMessage = handler
                .obtainMessage(MSG_HIDE_CONTROLS_VIEWS);

        if (timeout != 0) {
            // Removing the earlier hide first leaves a single pending hide, so the controls
            // disappear the given time after the latest call.
            handler.removeMessages(MSG_HIDE_CONTROLS_VIEWS);
            handler.sendMessageDelayed(hideMessage, timeout);
        }
    }

    /**
     * Exit the player if finished playing the video
     */
    @Override
    public void onPlaybackEnded() {
        Logger.debug("onCompletion");
        // Closes the activity as soon as the clip finishes.
        finish();

    }

    @Override
    public void onBuffering()
    {
        // The dialog shown here is dismissed again by onReady or onError.
        loadingDialog.show();
    }

    /**
     * Volume UI overlay showed when volume was adjusted
     */
    @Override
    public void showVolumeOverlay() {
        volumeBrightBg.setVisibility(View.VISIBLE);
        volumeBrightPic.setImageResource(R.drawable.volume_icon);
        // Converts the stream level to the 0 to maxVolume step scale with integer division: stream
        // level 9 of 15 gives 9*10/15 = 6. This resets the value adjustVolume steps from.
        currentVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC) * maxVolume
                / audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        // A level of 0 shows the mute icon and text instead of a number.
        if (currentVolume == 0) {
            volumeBrightPic.setImageResource(R.drawable.quiet_icon);
            volumeBrightIndex.setText("MUTE");
        } else {
            volumeBrightIndex.setText(String.valueOf(currentVolume));
        }
    }

    /**
     * Adjust the brightness settings
     */
    @Override
    public void adjustBrightness(boolean brightnessInc) {
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        if (brightnessInc) {
            // Steps of 0.1 are clamped to 0.1 to 1, so the window never goes fully dark; for
            // example 0.95 plus 0.1 becomes 1.0. The index shows the truncated value times ten.
            brightness += 0.1f;
        } else {
            brightness -= 0.1f;
        }
        if (brightness < 0.1f)
            brightness = 0.1f;
        if (brightness > 1f)
            brightness = 1f;
        volumeBrightIndex.setText(String.valueOf((int) (10 * brightness)));
        // Changes only this window's brightness and leaves the system setting alone.
        lp.screenBrightness = brightness;
        getWindow().setAttributes(lp);
    }

    /**
     * Back to the original portrait layout
     */
    @Override
    public void onBackPressed() {
        // The default back handling finishes the activity, and then portrait orientation is
        // requested.
        super.onBackPressed();
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    /**
     * Resize the video layout to the new screen size
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // After a rotation the normal size of width minus 40 pixels by full height is applied,
        // whatever the enlarged flag says.
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        this.layoutParams = new RelativeLayout.LayoutParams(metrics.widthPixels - 40, metrics.heightPixels);
        this.videoLayout.setLayoutParams(this.layoutParams);
    }

    //========== Activity lifecycle functions ========
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Starts the server of type c on port 2222 and the server of type a on port 3333. A
        // failure of the first is only printed; a failure of the second sets AppConfig.buildNumber
        // to N and logs an error.
        streamServer = new c(2222);
        try
        {
            streamServer.start();
        }
        catch( IOException e ) {
            e.printStackTrace();
        }

        // Installs a new process-wide default cookie handler for java.net HTTP connections,
        // replaced each time this activity is created.
        cookieManager=new CookieManager();
        CookieHandler.setDefault(cookieManager);
        server = new a(3333);
        try
        {
            server.start();
        }
        catch( IOException e )
        {
            AppConfig.buildNumber = "N";
            Logger.error("Couldn't start server:\n" + e);
        }

        // This is logged whether or not the server started.
        Logger.info("started server: localIP: "+AppConfig.localHostAddress +" Port: 3333");

        // FLAG_SECURE keeps the window contents out of screenshots and off non-secure displays.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);

        setContentView(R.layout.layout_football_clip_player);

        // Landscape is forced only when the isLandScape extra equals Y in any case; otherwise the
        // orientation is left as declared.
        if( "Y".equalsIgnoreCase( getIntent().getStringExtra("isLandScape") ) )
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);

        this.player = (TVGOPlayerView) findViewById(R.id.videoview);
        // Makes this activity receive onReady, onBuffering, onError, onPlaybackEnded and onIdle.
        this.player.setOnPlayerEventListener(this);

        MioTVUtils.showGuideTv(this);

        closeButton = (ImageButton) findViewById(R.id.btnClose);
        pauseButton = (ImageButton) findViewById(R.id.pause);
        forwardButton = (ImageButton) findViewById(R.id.ffwd);
        rewindButton = (ImageButton) findViewById(R.id.rew);
        bottomPauseButton = (ImageButton) findViewById(R.id.bottompause);
        screenOffButton = (ImageButton) findViewById(R.id.screen_off);
        enlargeButton = (ImageButton) findViewById(R.id.enlarge);
        doneButton = (Button) findViewById(R.id.done);

        progressBar = (SeekBar) findViewById(R.id.mediacontroller_progress);
        upProgressBar = (SeekBar) findViewById(R.id.up_mediacontroller_progress);

        currentTimeText = (TextView) findViewById(R.id.time_current);
        remainingTimeText = (TextView) findViewById(R.id.time);
        upRemainingTimeText = (TextView) findViewById(R.id.up_time);
        upCurrentTimeText = (TextView) findViewById(R.id.up_time_current);

        upLayout = (LinearLayout) findViewById(R.id.up_layout);
        bottomLayout = (LinearLayout) findViewById(R.id.bottom_layout);
        videoLayout = (RelativeLayout) findViewById(R.id.video_layout);
        mediaController = (RelativeLayout) findViewById(R.id.medioController);

        volumeBar = (SeekBar) findViewById(R.id.voice_mediacontroller_progress);
        audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);

        volumeBrightBg = (RelativeLayout) findViewById(R.id.volume_bright_bg);
        volumeBrightPic = (ImageView) findViewById(R.id.volume_bright_pic);
        volumeBrightIndex = (TextView) findViewById(R.id.volume_bright_index);
        volumeBrightBg.setVisibility(View.GONE);

        player.setLongClickable(true);
        // The 10-step scale does not depend on the stream maximum. currentVolume starts at the raw
        // stream level here until showVolumeOverlay rescales it.
        maxVolume = 10;
        currentVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);

        this.touchHandler = new TouchGestureHandler(this);
        touchHandler.setGestureCallback(this);

        // The bar's range equals the stream maximum, so its progress maps one to one to stream
        // levels.
        volumeBar.setMax(audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC));
        volumeBar.setProgress(audioManager.getStreamVolume(AudioManager.STREAM_MUSIC));

        // The dialog is created before readIntentExtras, so player events that follow can show or
        // dismiss it.
        loadingDialog = MioTVUtils.createProgressDialog(this, null);

        // Runs before handler is assigned below; the listeners created during this call read the
        // handler field only when they fire.
        readIntentExtras();

        this.handler = new Handler() {
            public void handleMessage(Message msg) {

                // The progress tick refreshes the bars and stops when there is no player, playback
                // is paused, a bar is being dragged or the controls are hidden. Otherwise the next
                // tick lands on the next whole second: position 12345 gives a delay of 655 ms.
                switch (msg.what) {
                    case MSG_HIDE_CONTROLS_VIEWS:
                        FootballClipPlayer.this.autoHideControls();
                        break;
                    case MSG_UPDATE_PROGRESS_BAR:
                        int position = FootballClipPlayer.this.updateProgress();
                        if ((player == null) || (!player.isPlaying())
                                || (seeking) || (!controlsVisible))
                            return;

                        sendMessageDelayed(obtainMessage(MSG_UPDATE_PROGRESS_BAR), 1000 - position % 1000);
                }
            }
        };
    }

    @Override
    protected void onDestroy() {

        // Pending hide and progress messages are dropped first, so none of them runs against the
        // released player.
        handler.removeCallbacksAndMessages(null);

        if (player != null) {
            player.release();
        }

        // Stops both local servers started in onCreate.
        if (streamServer != null)
            streamServer.stop();

        if (server != null) {
            server.stop();
            Logger.debug("Local server is stopped");
        }
        super.onDestroy();

        // The app component releases this activity after super.onDestroy has run.
        FloatBaseApplication.getAppComponent(this).release(this);

    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pauses only once the underlying player exists; onResume uses the same check before
        // starting.
        if (player.getPlayer() != null) {
            player.pause();
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        // Seeks to the position stored under time by onSaveInstanceState, before the views restore
        // their own state.
        int position = savedInstanceState.getInt("time");
        this.player.seekTo(position);
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (player.getPlayer() != null) {
            player.start();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Stores the current playback position in milliseconds.
        outState.putInt("time", this.player.getCurrentPosition());
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onStop() {
        super.onStop();
    }
    //======== END OF ACTIVITY LIFECYCLE ==========

    @Override
    public void onError(Exception e) {
        // An error only dismisses the loading dialog; the activity stays open.
        if ((this.loadingDialog != null) && (this.loadingDialog.isShowing()))
            this.loadingDialog.dismiss();
    }

    /**
     * Adjust volume by one step from a touch gesture
     * @param isIncrease
     */
    @Override
    public void adjustVolume(boolean isIncrease) {
        // Steps up to maxVolume or down to 0. If currentVolume is above maxVolume no step is
        // taken, but the value is still shown and applied below.
        if (currentVolume <= maxVolume ) {
            if (isIncrease) {
                if (currentVolume < maxVolume) {
                    volumeBrightPic.setImageResource(R.drawable.volume_icon);
                    currentVolume ++;
                }
            } else {
                if (currentVolume>0) {
                    volumeBrightPic.setImageResource(R.drawable.volume_icon);
                    currentVolume --;
                }
            }
        }
        if (currentVolume == 0) {
            volumeBrightPic.setImageResource(R.drawable.quiet_icon);
            volumeBrightIndex.setText("MUTE");
        } else {
            volumeBrightIndex.setText(String.valueOf(currentVolume));
        }
        // Maps the step back to a stream level: step 7 with a stream maximum of 15 gives 7*1.5 =
        // 10.5, truncated to 10. Flag 0 sets the level without showing system volume UI.
        double index = (double) currentVolume;
        double maxIndex = (double) audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        double percentage = (index *((1.0d*maxIndex)/10.0d));
        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, (int)percentage, 0);
    }

    /**
     * Hide the loading dialog as it's prepared for playing
     */
    @Override
    public void onReady() {

        // When ready, the dialog is dismissed and the controls are shown for 3 seconds, which also
        // starts the progress loop.
        if ((this.loadingDialog != null) && (this.loadingDialog.isShowing()))
            this.loadingDialog.dismiss();

        Logger.debug("onPrepared");
        updateProgress();
        showControls(3000);

    }

    @Override
    public void onIdle(String state) {
        // Any idle state closes the activity; the state string is not examined.
        finish();
    }
}
