/*
 * Plays a video in a full-screen phone activity from a URL passed in the launching intent, with
 * optional routing through a local address on port 3333 and an optional Cookie request header.
 * onCreate binds the views and starts a local instance of class a. It then shows a loading dialog
 * and calls readIntentExtras, which runs setupVideo and then setupControls. A Handler drives two
 * repeating jobs: CONTROL_SHOW hides the controls after a timeout, and SHOW_PROGRESS refreshes
 * both seek bars and time labels about once a second while playing. Two control layouts alternate
 * on the enlarged flag, and completion or any playback error closes the activity.
 */
package com.fennofen.miotvgo.phone;

import android.app.Activity;
import android.app.Dialog;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.media.MediaPlayer.OnErrorListener;
import android.media.MediaPlayer.OnPreparedListener;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.TextView;
import android.widget.Toast;

import com.fennofen.miotvgo.R;
import com.fennofen.miotvgo.phone.utils.Logger;
import com.fennofen.miotvgo.tablet.utils.AppConfig;
import com.fennofen.miotvgo.tablet.utils.MioTVUtils;
import com.fennofen.miotvgo.tablet.view.CookieVideoView;

import fi.iki.elonen.a;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.CookieHandler;
import java.net.CookieManager;
import java.net.URLEncoder;
import java.util.Formatter;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class MP4PlayerPhone extends Activity implements OnErrorListener,
        OnCompletionListener, OnPreparedListener {
    /**
     * Replaced in setupVideo by the proxied address when needProxy is "Y", so after setup it holds
     * the URL actually handed to the video view.
     */
    private String url;
    private String token;
    /**
     * Only a case-insensitive "Y" enables proxying; null or any other value leaves the URL
     * unchanged.
     */
    private String needProxy;
    private Dialog loadingDialog;
    /**
     * Shared by onResume, onPrepared and onPause so that start() is issued once per resume.
     * onPause clears it only if video was playing, so a user pause is not undone by the next
     * onResume.
     */
    private boolean hasStarted;

    /**
     * Rebuilt on each resize: full display size when enlarged, otherwise display width minus 40 px
     * by full height.
     */
    RelativeLayout.LayoutParams videoLayoutParams = null;
    /**
     * Selects the control set. False uses mediaController; true uses up_layout plus bottom_layout.
     */
    private boolean enlarged = false;
    private CookieVideoView videoView;
    private Handler controlHandler;
    /**
     * Handler message that runs autoHideControls; showControls posts it delayed by its timeout.
     */
    private static final int CONTROL_SHOW = 1;
    /**
     * Handler message that refreshes progress and reposts itself while playback continues.
     */
    private static final int SHOW_PROGRESS = 2;
    /**
     * Set by showControls and togglePlayback and cleared only by autoHideControls. It gates both
     * the hide logic and the SHOW_PROGRESS loop.
     */
    private boolean controlsVisible = true;
    /**
     * False while a finger is down on the video, so autoHideControls re-arms its timer instead of
     * hiding.
     */
    private boolean allowAutoHide = true;
    private AudioManager audioManager;
    /**
     * True while a seek bar thumb is dragged; the SHOW_PROGRESS loop stops reposting so it does
     * not fight the drag.
     */
    private boolean seeking;
    private SeekBar voiceSeekBar;
    /**
     * Created with 3333 and started in onCreate, then stopped in onDestroy; 3333 is also the port
     * in the proxied URL built by setupVideo.
     */
    private a localServer;
    private CookieManager cookieManager;
    private ImageButton btnClose;
    private ImageButton pauseImageButton;
    private ImageButton ffwd;
    private ImageButton rew;
    private ImageButton bottompause;
    private ImageButton screenOff;
    private ImageButton enlarge;
    private SeekBar seekBar;
    private TextView time;
    private TextView timeCurrent;
    private ProgressBar up_seekBar;

    private TextView upTime;
    private TextView upTimeCurrent;
    private Button done;
    private LinearLayout up_layout;
    private LinearLayout bottom_layout;
    private RelativeLayout videoLayout;
    private LinearLayout mediaController;


    /**
     * Reused for every formatTime call; the Formatter writes into this builder, so it must be
     * cleared before each format.
     */
    private StringBuilder formatBuilder;
    private Formatter formatter;

    /**
     * Converts milliseconds to "H:MM:SS" when there is at least one hour, otherwise "MM:SS". For
     * example, 3725000 ms gives 3725 s, which is 1 h, 2 min, 5 s, so "1:02:05"; 65000 ms gives
     * "01:05". Values below one second show as "00:00".
     */
    private String formatTime(int timeMs) {
        int totalSeconds = timeMs / 1000;
        int seconds = totalSeconds % 60;
        int minutes = (totalSeconds / 60) % 60;
        int hours = totalSeconds / 3600;
        // Without this reset the Formatter appends to the previous result and toString returns
        // every earlier time joined together.
        formatBuilder.setLength(0);
        return hours > 0 ? formatter.format("%d:%02d:%02d", hours, minutes,
                seconds).toString() : formatter.format("%02d:%02d", minutes,
                seconds).toString();
    }

    /**
     * Flips between pause and start and swaps the icons on both pause buttons. Starting also
     * refreshes progress and shows controls for 3 s, which restarts the progress loop the hide
     * step stopped.
     */
    private void togglePlayback() {
        if (videoView.isPlaying()) {
            videoView.pause();

            pauseImageButton.setImageResource(R.drawable.video_pause);
            bottompause.setImageResource(R.drawable.video_bottom_pause);
            // In the normal layout, pausing leaves only mediaController on screen and hides the
            // enlarged bars.
            if (!enlarged) {
                mediaController.setVisibility(View.VISIBLE);
                up_layout.setVisibility(View.GONE);
                bottom_layout.setVisibility(View.GONE);
            }
        } else {
            videoView.start();
            updateProgress();
            showControls(3000);

            pauseImageButton.setImageResource(R.drawable.video_play);
            bottompause.setImageResource(R.drawable.video_bottom_play);
            if (enlarged) {

                mediaController.setVisibility(View.GONE);
                bottom_layout.setVisibility(View.VISIBLE);
            } else {

                mediaController.setVisibility(View.VISIBLE);
                bottom_layout.setVisibility(View.GONE);
            }
        }
        // Marked visible in both branches so the next CONTROL_SHOW or tap treats the controls as
        // shown.
        controlsVisible = true;
    }

    /**
     * Without extras there is nothing to play, so the activity closes. Otherwise the three strings
     * are read before setupVideo, which depends on them.
     */
    private void readIntentExtras() {
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            this.url = extras.getString("url");
            this.token = extras.getString("token");
            this.needProxy = extras.getString("needProxy");
            this.setupVideo();
        } else {
            this.finish();
        }
    }

    /**
     * Wires every control to the shared video view and handler. It must run after the views are
     * bound in onCreate; each optional button is skipped if its view is missing from the layout.
     */
    private void setupControls() {
        formatBuilder = new StringBuilder();
        formatter = new Formatter(formatBuilder, Locale.getDefault());

        if (btnClose != null) {
            btnClose.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    MP4PlayerPhone.this.finish();
                }
            });
        }

        if (pauseImageButton != null) {
            pauseImageButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    MP4PlayerPhone.this.togglePlayback();
                }
            });
        }
        if (rew != null) {
            rew.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (videoView.canSeekBackward()) {
                        // Jumps back 5 s; at position 3000 this asks for -2000, and the clamping
                        // is left to the video view.
                        int position = videoView.getCurrentPosition() - 5000;
                        videoView.seekTo(position);
                        updateProgress();
                        showControls(3000);
                    }
                }
            });
        }
        if (ffwd != null) {
            ffwd.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (videoView.canSeekForward()) {
                        // Jumps forward 15 s, e.g. from 60000 to 75000 ms.
                        int position = videoView.getCurrentPosition() + 15000;
                        videoView.seekTo(position);
                        updateProgress();
                        showControls(3000);
                    }
                }
            });
        }

        if (enlarge != null) {
            enlarge.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Enlarging sizes the video container to the whole display and switches to the
                    // top and bottom bars. autoHideControls then either hides them at once while
                    // playing or re-arms a 3 s timer.
                    done.setVisibility(View.VISIBLE);
                    DisplayMetrics dm = new DisplayMetrics();
                    getWindowManager().getDefaultDisplay().getMetrics(dm);

                    videoLayoutParams = new RelativeLayout.LayoutParams(
                            dm.widthPixels, dm.heightPixels);
                    enlarged = true;
                    mediaController.setVisibility(View.GONE);
                    up_layout.setVisibility(View.VISIBLE);
                    bottom_layout.setVisibility(View.VISIBLE);
                    videoLayout.setLayoutParams(videoLayoutParams);
                    videoLayout.setBackgroundDrawable(null);
                    autoHideControls();
                }
            });
        }

        if (seekBar != null) {
            if (seekBar instanceof SeekBar) {
                SeekBar seeker = seekBar;
                seeker.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
                    @Override
                    public void onProgressChanged(SeekBar bar, int progress,
                                                  boolean fromuser) {
                        // Programmatic updates from updateProgress also fire this callback;
                        // ignoring them prevents a seek loop.
                        if (!fromuser) {
                            return;
                        }

                        // Progress is per-mille of the duration because the bar max is 1000. For
                        // example, duration 600000 ms at progress 250 seeks to 150000 ms. The long
                        // cast keeps duration times progress from overflowing an int.
                        long newposition = (long) videoView.getDuration()
                                * progress / 1000l;
                        videoView.seekTo((int) newposition);
                        if (timeCurrent != null) {
                            timeCurrent.setText(formatTime((int) newposition));
                        }
                    }

                    @Override
                    public void onStartTrackingTouch(SeekBar bar) {
                        // An hour-long timeout keeps the controls up for the whole drag.
                        showControls(3600000);

                        seeking = true;
                        // showControls just queued a SHOW_PROGRESS, so it is removed after seeking
                        // is set; otherwise the thumb would be reset while dragging.
                        controlHandler.removeMessages(SHOW_PROGRESS);
                    }

                    @Override
                    public void onStopTrackingTouch(SeekBar bar) {
                        updateProgress();
                        seeking = false;
                        showControls(3000);

                        // Restarts the once-a-second refresh that was cancelled when the drag
                        // began.
                        controlHandler.sendEmptyMessage(SHOW_PROGRESS);
                    }
                });
            }
            // Fixes the scale used by the per-mille seek math here and in updateProgress.
            seekBar.setMax(1000);
        }

        if (up_seekBar != null) {
            if (up_seekBar instanceof SeekBar) {
                SeekBar upSeekBar = (SeekBar) up_seekBar;
                upSeekBar
                        .setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
                            @Override
                            public void onProgressChanged(SeekBar bar,
                                                          int progress, boolean fromuser) {

                                if (!fromuser) {
                                    return;
                                }

                                long newposition = (long) videoView.getDuration()
                                        * progress / 1000L;
                                videoView.seekTo((int) newposition);

                                if (upTimeCurrent != null) {
                                    upTimeCurrent.setText(formatTime((int) newposition));
                                }
                            }

                            @Override
                            public void onStartTrackingTouch(SeekBar bar) {
                                showControls(3600000);

                                seeking = true;
                                controlHandler.removeMessages(SHOW_PROGRESS);
                            }

                            @Override
                            public void onStopTrackingTouch(SeekBar bar) {
                                seeking = false;
                                updateProgress();
                                showControls(3000);
                                controlHandler.sendEmptyMessage(SHOW_PROGRESS);

                            }
                        });
            }
            up_seekBar.setMax(1000);
        }

        if (done != null) {
            done.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    MP4PlayerPhone.this.finish();
                }
            });
        }
        // Taps on the video only reveal controls; it never toggles playback. Returning true
        // consumes the event, so the UP action is also delivered here.
        videoView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    if (!controlsVisible) {
                        showControls(3000);
                    }
                    // Holding a finger down keeps controls visible: autoHideControls sees this
                    // flag and re-arms rather than hides.
                    allowAutoHide = false;
                }
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    allowAutoHide = true;
                }
                return true;
            }
        });

        if (bottompause != null) {
            bottompause.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    MP4PlayerPhone.this.togglePlayback();
                }
            });

            if (voiceSeekBar != null) {
                if (voiceSeekBar instanceof SeekBar) {
                    SeekBar seeker = voiceSeekBar;
                    seeker.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
                        @Override
                        public void onProgressChanged(SeekBar bar, int progress,
                                                      boolean fromuser) {

                            // Maps bar position straight to a volume step, since the max was set
                            // in onCreate to the music stream's maximum. Flag 0 changes the volume
                            // without the system volume panel.
                            audioManager.setStreamVolume(
                                    AudioManager.STREAM_MUSIC, progress, 0);
                        }

                        @Override
                        public void onStartTrackingTouch(SeekBar bar) {

                        }

                        @Override
                        public void onStopTrackingTouch(SeekBar bar) {

                        }
                    });
                }
            }

        }

        if (screenOff != null) {
            screenOff.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {

                    DisplayMetrics dm = new DisplayMetrics();
                    getWindowManager().getDefaultDisplay().getMetrics(dm);
                    // Returns to the normal size, 40 px narrower than the display, and the
                    // mediaController layout. It then shows controls for 3 s.
                    videoLayoutParams = new RelativeLayout.LayoutParams(
                            dm.widthPixels - 40, dm.heightPixels);

                    videoLayout.setLayoutParams(videoLayoutParams);
                    bottom_layout.setVisibility(View.GONE);
                    mediaController.setVisibility(View.VISIBLE);
                    enlarged = false;
                    updateProgress();
                    showControls(3000);
                }
            });
        }
    }

    private void setupVideo() {
        if (videoView != null) {
            // The original address is URL-encoded into the deliveryURL query parameter of a local
            // .m3u8 path on port 3333. If UTF-8 encoding fails, the stack trace is printed and the
            // URL stays unproxied.
            if ("Y".equalsIgnoreCase(this.needProxy)) {
                try {
                    this.url = "http://" + AppConfig.localHostAddress + ":3333" + "/video.m3u8?deliveryURL=" + URLEncoder.encode(this.url, "UTF-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }
            // the token is a session cookie, so only its presence is logged
            Logger.debug(">>>>>>>>>>TOKEN in MP4: " + (TextUtils.isEmpty(this.token) ? "none" : "***"));
            Logger.debug(">>>>>>>>>>URL in MP4: " + this.url);
            videoView.setOnPreparedListener(this);
            videoView.setOnErrorListener(this);
            videoView.setOnCompletionListener(this);
            // The token goes out as a raw Cookie request header; with a null or empty token no
            // headers are set.
            if (!TextUtils.isEmpty(this.token)) {
                Map<String, String> headerOfCookie = new HashMap<String, String>();
                headerOfCookie.put("Cookie", this.token);
                videoView.setVideoHeaders(headerOfCookie);
            }

            // Set after the listeners so that onPrepared and onError are attached before loading
            // starts.
            videoView.setVideoURI(Uri.parse(url));

            DisplayMetrics dm = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(dm);
            // Starting size is the normal, non-enlarged layout; setupControls follows because its
            // listeners need the video view configured.
            videoLayoutParams = new RelativeLayout.LayoutParams(
                    dm.widthPixels - 40, dm.heightPixels);
            videoLayout.setLayoutParams(videoLayoutParams);
            setupControls();
        }
    }

    /**
     * Pushes the current position and buffer level to both seek bars and all four time labels,
     * then returns the position in ms for the handler's next-tick math. Progress bars are left
     * unchanged while duration is not positive; the time labels are still written.
     */
    private int updateProgress() {
        if (videoView == null)
            return 0;

        int position = videoView.getCurrentPosition();
        int duration = videoView.getDuration();

        if (seekBar != null) {

            if (duration > 0) {
                // Same per-mille scale as the seek bars. Position 150000 of duration 600000 gives
                // 250.
                long pos = (long) 1000 * position / duration;
                seekBar.setProgress((int) pos);
            }
            int percent = videoView.getBufferPercentage();
            // Buffer percentage scaled to the 0..1000 range, e.g. 40% becomes 400.
            seekBar.setSecondaryProgress(percent * 10);
        }

        if (up_seekBar != null) {
            if (duration > 0) {
                long pos = (long) 1000 * position / duration;
                up_seekBar.setProgress((int) pos);
            }
            int percent = videoView.getBufferPercentage();
            up_seekBar.setSecondaryProgress(percent * 10);
        }

        if (time != null) {
            // Duration is shown with a leading minus sign.
            time.setText("-" + formatTime(duration));
        }
        if (timeCurrent != null) {
            timeCurrent.setText(formatTime(position));
        }

        if (upTime != null) {
            upTime.setText("-" + formatTime(duration));
        }
        if (upTimeCurrent != null) {
            upTimeCurrent.setText(formatTime(position));
        }
        return position;
    }

    /**
     * Reaching the end of playback closes the player.
     */
    @Override
    public void onCompletion(MediaPlayer mp) {
        this.finish();
    }

    /**
     * Re-applies the normal layout size for the new display metrics; the enlarged flag and visible
     * controls are left as they were.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);

        videoLayoutParams = new RelativeLayout.LayoutParams(
                dm.widthPixels - 40, dm.heightPixels);
        videoLayout.setLayoutParams(videoLayoutParams);
    }

    /**
     * Order matters. The local instance is started before the content view, views are bound before
     * readIntentExtras uses them, and the loading dialog is shown before setup. Failure to start
     * the local instance is only logged and setup continues.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // prepare cookie manager service
        cookieManager = new CookieManager();
        CookieHandler.setDefault(cookieManager);
        this.localServer = new a(3333);
        try {
            this.localServer.start();
        } catch (IOException e) {
            Logger.error("Couldn't start server:\n"
                    + e);
        }

        Logger.info("started server: localIP: " + AppConfig.localHostAddress + " Port: " + "3333");

        setContentView(R.layout.player_phone);

        String isLandScape = getIntent().getStringExtra("isLandScape");
        // Only a case-insensitive "Y" forces landscape; any other value keeps the default
        // orientation.
        if ("Y".equalsIgnoreCase(isLandScape)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }

        // progress dialog
        this.loadingDialog = MioTVUtils.createProgressDialog(this, null);

        videoView = (CookieVideoView) this.findViewById(R.id.videoview);
        // setSecure is only called on API levels above 16.
        if (Build.VERSION.SDK_INT > 16) {
            videoView.setSecure(true);
        }
        btnClose = (ImageButton) this.findViewById(R.id.btnClose);
        pauseImageButton = (ImageButton) this.findViewById(R.id.pause);

        ffwd = (ImageButton) this.findViewById(R.id.ffwd);
        rew = (ImageButton) this.findViewById(R.id.rew);
        bottompause = (ImageButton) this.findViewById(R.id.bottompause);
        screenOff = (ImageButton) this.findViewById(R.id.screen_off);
        enlarge = (ImageButton) this.findViewById(R.id.enlarge);
        done = (Button) this.findViewById(R.id.done);
        seekBar = (SeekBar) this.findViewById(R.id.mediacontroller_progress);
        up_seekBar = (SeekBar) this.findViewById(R.id.up_mediacontroller_progress);

        timeCurrent = (TextView) this.findViewById(R.id.time_current);
        time = (TextView) this.findViewById(R.id.time);
        upTime = (TextView) this.findViewById(R.id.up_time);
        upTimeCurrent = (TextView) this.findViewById(R.id.up_time_current);
        up_layout = (LinearLayout) this.findViewById(R.id.up_layout);
        bottom_layout = (LinearLayout) this.findViewById(R.id.bottom_layout);
        videoLayout = (RelativeLayout) this.findViewById(R.id.video_layout);
        mediaController = (LinearLayout) this
                .findViewById(R.id.medioController);

        voiceSeekBar = (SeekBar) this.findViewById(R.id.voice_mediacontroller_progress);
        audioManager = (AudioManager) this.getSystemService(AUDIO_SERVICE);
        // The volume bar is scaled to the music stream's step count and starts at the current
        // volume. The listener set in setupControls then maps it back one to one.
        voiceSeekBar.setMax(audioManager
                .getStreamMaxVolume(AudioManager.STREAM_MUSIC));
        voiceSeekBar.setProgress(audioManager
                .getStreamVolume(AudioManager.STREAM_MUSIC));
        // Cleared before setup so the first onResume or onPrepared issues the start call.
        hasStarted = false;
        this.loadingDialog.show();
        readIntentExtras();
        // Assigned after readIntentExtras. showControls and the seek listeners use this handler,
        // so it must exist before any of them runs. The listeners registered by setupVideo only
        // fire on later playback events.
        controlHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == CONTROL_SHOW) {
                    autoHideControls();
                } else if (msg.what == SHOW_PROGRESS) {
                    int position = updateProgress();
                    // The loop continues only while playing, not dragging and with controls shown;
                    // any of these ends it until showControls or onStopTrackingTouch posts again.
                    // The first tick that sees playback dismisses the loading dialog.
                    if (videoView != null && videoView.isPlaying() && !seeking
                            && controlsVisible) {
                        loadingDialog.dismiss();
                        msg = obtainMessage(SHOW_PROGRESS);
                        // Aligns the next refresh to the next whole second of playback. At
                        // position 12340 ms the delay is 660 ms.
                        sendMessageDelayed(msg, 1000 - (position % 1000));
                    }
                }
            }
        };

    }

    @Override
    protected void onDestroy() {
        // Stops the local instance created in onCreate.
        if (this.localServer != null) {
            this.localServer.stop();
            Logger.info("Local server is stopped");
        }
        super.onDestroy();
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {

        // The toast uses the application context because the activity is already finishing.
        // Returning true marks the error as handled, so MediaPlayer does not also call
        // onCompletion.
        this.finish();
        Toast.makeText(getApplicationContext(), "The item is not available, we will fix it soon!", Toast.LENGTH_LONG).show();
        return true;
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Clearing the flag only when playing lets onResume restart a video that was interrupted
        // by leaving, but not one the user paused.
        if (videoView.isPlaying()) {
            hasStarted = false;
        }
        videoView.pause();
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        // onResume usually runs first and has already set the flag and called start, so this call
        // is normally skipped. The controls are still shown for 3 s once the video is ready.
        if (!hasStarted) {
            videoView.start();
        }
        hasStarted = true;
        updateProgress();
        showControls(3000);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        // Seeks to the millisecond position stored under "time" by onSaveInstanceState.
        int time = savedInstanceState.getInt("time");
        videoView.seekTo(time);
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Starts at most once per resume, setting the flag first so onPrepared does not start
        // again.
        if (!hasStarted) {
            hasStarted = true;
            videoView.start();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Saves the playback position in ms so onRestoreInstanceState can seek back to it.
        outState.putInt("time", videoView.getCurrentPosition());
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onStop() {
        super.onStop();
        // Suspends only an actively playing view; a paused one is left as is.
        if (this.videoView != null && this.videoView.isPlaying()) {
            this.videoView.suspend();
        }
    }

    /**
     * Runs when a CONTROL_SHOW message fires. If controls are already hidden it does nothing.
     */
    public void autoHideControls() {
        if (!controlsVisible) {

        } else if (videoView.isPlaying() && allowAutoHide) {
            // Hides every control bar and stops the progress loop, but only while playing with no
            // finger on the video.
            controlHandler.removeMessages(SHOW_PROGRESS);
            mediaController.setVisibility(View.GONE);
            up_layout.setVisibility(View.GONE);
            bottom_layout.setVisibility(View.GONE);
            controlsVisible = false;
        } else {
            // Paused, or a finger is on the video: keep the controls and retry the hide check in 3
            // s, so a paused video keeps its controls until playback resumes.
            updateProgress();
            showControls(3000);
        }
    }

    /**
     * Shows the control set for the current mode, moves focus to that mode's pause button, and
     * restarts the progress loop. It then schedules a hide after timeout ms.
     */
    public void showControls(int timeout) {
        if (!enlarged) {
            mediaController.setVisibility(View.VISIBLE);
            up_layout.setVisibility(View.VISIBLE);
            bottom_layout.setVisibility(View.GONE);
        } else {
            mediaController.setVisibility(View.GONE);
            up_layout.setVisibility(View.VISIBLE);
            bottom_layout.setVisibility(View.VISIBLE);
        }
        controlsVisible = true;
        updateProgress();
        if (!enlarged) {
            if (pauseImageButton != null) {
                pauseImageButton.requestFocus();
            }
        } else {
            if (bottompause != null) {
                bottompause.requestFocus();
            }
        }
        // Restarts the progress refresh; the handler stops it again if playback is not running.
        controlHandler.sendEmptyMessage(SHOW_PROGRESS);
        Message msg = controlHandler.obtainMessage(CONTROL_SHOW);
        // A zero timeout posts no hide message and leaves any earlier pending hide message in
        // place. A nonzero value replaces the pending hide, so only the latest timeout applies,
        // e.g. 3000 then 3600000 keeps controls up for the hour.
        if (timeout != 0) {
            controlHandler.removeMessages(CONTROL_SHOW);
            controlHandler.sendMessageDelayed(msg, timeout);
        }
    }


}
