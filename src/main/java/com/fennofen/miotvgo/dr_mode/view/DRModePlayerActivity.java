/*
 * Plays one protected or encrypted stream full screen in landscape, using the stream object and
 * channel name passed in the launching intent. onCreate binds the views and listeners, then
 * loadIntentData starts the player; onPause releases it and onResume restarts it only after such a
 * pause. Touches on the player go to a gesture handler that calls back into the volume and
 * brightness methods here, which share currentVolume and brightness with the on-screen level
 * indicator. Taps on the overlay slide the header in or out, and player events show or dismiss a
 * buffering dialog.
 */
package com.fennofen.miotvgo.dr_mode.view;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.media.AudioManager;
import android.os.Bundle;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.alsavio.TVGOPlayerView;
import com.fennofen.miotvgo.R;
import com.fennofen.miotvgo.bean.DrmAndAesObject;
import com.fennofen.miotvgo.phone.utils.TouchGestureHandler;
import com.fennofen.miotvgo.tablet.utils.AppConfig;
import com.fennofen.miotvgo.tablet.utils.MioTVUtils;

import java.util.Objects;

public class DRModePlayerActivity extends AppCompatActivity implements TVGOPlayerView.PlayerEventListener, View.OnTouchListener, TouchGestureHandler.GestureCallback {
    private TVGOPlayerView playerView;
    private RelativeLayout overlay;
    private FrameLayout header;
    private ImageView backButton;
    private TextView channelNameView;
    private BroadcastReceiver screenReceiver;
    private Dialog loadingDialog;
    private DrmAndAesObject drmObject;
    private RelativeLayout volumeBrightBg;
    private ImageView volumeBrightPic;
    private TextView volumeBrightIndex;
    private AudioManager audioManager;
    /**
     * Top of the 0..10 step scale used by the volume indicator, set to 10 in setupListeners rather
     * than to the stream's own maximum.
     */
    private int maxVolume;
    private int currentVolume;
    /**
     * Window brightness in 0.1..1.0 once set; 0 means not read yet, which makes
     * showBrightnessOverlay seed it from the system setting.
     */
    private float brightness = 0.0F;
    private TouchGestureHandler touchHandler;
    private ScaleGestureDetector scaleDetector = null;
    /**
     * Set by onPause so that onResume restarts playback only after a pause, and not on the first
     * resume that follows onCreate, which has already started playback.
     */
    private boolean paused = false;
    /**
     * A translate animation moves only what is drawn, so the header is set to GONE once the
     * slide-up ends to keep it hidden afterwards.
     */
    private Animation.AnimationListener hideAnimationListener = new Animation.AnimationListener() {
        @Override
        public void onAnimationEnd(Animation animation) {
            DRModePlayerActivity.this.header.setVisibility(View.GONE);
        }

        @Override
        public void onAnimationRepeat(Animation animation) {
        }

        @Override
        public void onAnimationStart(Animation animation) {
        }
    };

    /**
     * Needs bindViews to have run, since it writes into channelNameView; a missing extras bundle
     * gives an empty name, and playback then starts with the object read from the DRM_OR_AES
     * extra.
     */
    private void loadIntentData() {
        Bundle extras = this.getIntent().getExtras();
        this.drmObject = (DrmAndAesObject) this.getIntent().getSerializableExtra("DRM_OR_AES");
        String channelName = extras != null ? extras.getString("channel_name") : "";
        this.channelNameView.setText(channelName);
        this.startPlayback();
    }
    private void bindViews() {
        // Landscape, full screen, screen kept on, and FLAG_SECURE, which keeps the window out of
        // screenshots and non-secure displays.
        this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
        this.playerView = (TVGOPlayerView) this.findViewById(R.id.player_view);
        this.header = (FrameLayout) this.findViewById(R.id.header);
        this.overlay = (RelativeLayout) this.findViewById(R.id.overlay);
        this.backButton = (ImageView) this.findViewById(R.id.iv_back_dr);
        this.channelNameView = (TextView) this.findViewById(R.id.tv_dr_channel_name);
        this.volumeBrightBg = this.findViewById(R.id.volume_bright_bg);
        this.volumeBrightPic = this.findViewById(R.id.volume_bright_pic);
        this.volumeBrightIndex = this.findViewById(R.id.volume_bright_index);
        // Called after every view is found, because setupListeners attaches listeners to them and
        // hides the indicator.
        this.setupListeners();
    }

    private void setupListeners() {
        this.playerView.setOnPlayerEventListener( this);
        this.playerView.setOnTouchListener( this);
        this.touchHandler = new TouchGestureHandler( this);
        this.touchHandler.setGestureCallback(this);
        MioTVUtils.showGuideTv(this);
        this.loadingDialog = MioTVUtils.createProgressDialog(this, "buffering...");
        this.registerScreenReceiver();
        this.volumeBrightBg.setVisibility(View.GONE);
        this.playerView.setLongClickable(true);
        this.audioManager = (AudioManager)this.getSystemService(Context.AUDIO_SERVICE);
        // The indicator always uses ten steps; currentVolume starts as the raw stream volume, and
        // showVolumeOverlay rescales it to this scale.
        this.maxVolume = 10;
        this.currentVolume = this.audioManager != null ? this.audioManager.getStreamVolume(AudioManager.STREAM_MUSIC) : 0;
        this.overlay.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                switch(event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                    case MotionEvent.ACTION_POINTER_DOWN:
                        // Each finger down on the overlay toggles the header: hidden slides it in,
                        // shown slides it out.
                        if (DRModePlayerActivity.this.header.getVisibility() == View.GONE) {
                            DRModePlayerActivity.this.animateHeader(true);
                        } else {
                            DRModePlayerActivity.this.animateHeader(false);
                        }

                        // Returning false leaves the touch unconsumed, so later events of the same
                        // gesture are not sent to this listener and the touch can reach other
                        // handlers.
                        return false;
                    default:

                        return false;
                }
            }
        });
        this.backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
    }

    private void startPlayback() {
        // A null or empty URL leaves the player as it is.
        if (this.drmObject.getUrl() != null && this.drmObject.getUrl().length() != 0) {
            this.playerView.release();
            this.playerView.selectTrack(0, true);
            this.playerView.setVideoInfo(drmObject);
            this.playerView.startPlayback(true);
            this.playerView.start();
        }

    }

    /**
     * Listens for four actions, but only screen-off acts, by pausing the player. The receiver is
     * registered during onCreate and unregistered in onDestroy.
     */
    private void registerScreenReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("android.intent.action.SCREEN_ON");
        filter.addAction("android.intent.action.SCREEN_OFF");
        filter.addAction("android.intent.action.HEADSET_PLUG");
        filter.addAction("android.media.AUDIO_BECOMING_NOISY");
        this.screenReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {

                if (Objects.equals(intent.getAction(), "android.intent.action.SCREEN_OFF")) {
                    DRModePlayerActivity.this.playerView.pause();
                }

            }
        };
        this.registerReceiver(this.screenReceiver, filter);
    }

    /**
     * Slides the header vertically by its own height over 300 ms. Showing makes it visible first
     * so the slide-down can be drawn. Hiding slides it up and leaves it GONE through
     * hideAnimationListener. A header not yet laid out has height 0 and toggles without moving.
     */
    private void animateHeader(boolean show) {
        float headerHeight = (float)this.header.getHeight();
        TranslateAnimation anim;
        if (show) {
            this.header.setVisibility(View.VISIBLE);
            anim = new TranslateAnimation(0.0F, 0.0F, -headerHeight, 0.0F);
        } else {
            anim = new TranslateAnimation(0.0F, 0.0F, 0.0F, -headerHeight);
            anim.setAnimationListener(this.hideAnimationListener);
        }

        anim.setDuration(300L);
        anim.setInterpolator(new AccelerateInterpolator(1.0F));
        this.header.startAnimation(anim);
    }

    private void unregisterScreenReceiver() {
        this.unregisterReceiver(this.screenReceiver);
    }

    /**
     * Reads the system brightness (0..255) only while brightness is still 0, scales it to 0..1 and
     * clamps it to 0.1..1.0; a setting of 128 gives about 0.50 and shows 5. If the setting is
     * missing, the error is logged and the indicator text stays unchanged.
     */
    @Override
    public void showBrightnessOverlay() {
        this.volumeBrightBg.setVisibility(View.VISIBLE);
        this.volumeBrightPic.setImageResource(R.drawable.bright_icon);

        try {
            if ((double) this.brightness == 0.0) {
                this.brightness = (float)Settings.System.getInt(this.getContentResolver(), "screen_brightness") / 255.0F;
                if ((double) this.brightness < 0.1) {
                    this.brightness = 0.1F;
                }

                if ((double) this.brightness > 1.0) {
                    this.brightness = 1.0F;
                }
            }

            this.volumeBrightIndex.setText(String.valueOf((int)(this.brightness * 10.0F)));
        } catch (Settings.SettingNotFoundException e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onPlaybackEnded() {
        if (this.loadingDialog != null) {
            this.loadingDialog.dismiss();
        }

    }

    /**
     * The buffering dialog shown here is dismissed again by onReady, onPlaybackEnded or onIdle.
     */
    @Override
    public void onBuffering() {
        if (this.loadingDialog != null) {
            this.loadingDialog.show();
        }

    }

    @Override
    public void showVolumeOverlay() {
        this.volumeBrightBg.setVisibility(View.VISIBLE);
        this.volumeBrightPic.setImageResource(R.drawable.volume_icon);
        // Rescales the stream volume to the 0..10 steps with integer division: stream volume 7 of
        // 15 gives 70 / 15 = 4.
        this.currentVolume = this.audioManager.getStreamVolume(AudioManager.STREAM_MUSIC) * this.maxVolume / this.audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        if (this.currentVolume == 0) {
            this.volumeBrightPic.setImageResource(R.drawable.quiet_icon);
            this.volumeBrightIndex.setText("MUTE");
        } else {
            this.volumeBrightIndex.setText(String.valueOf(this.currentVolume));
        }
    }

    /**
     * Steps brightness by 0.1 in the chosen direction, clamps it to 0.1..1.0 and applies it to
     * this window only, not to the system setting. From 0.95 a step up clamps to 1.0 and shows 10;
     * from the unread value 0, either step lands on 0.1.
     */
    @Override
    public void adjustBrightness(boolean next) {
        WindowManager.LayoutParams lp = this.getWindow().getAttributes();
        this.brightness = next ? this.brightness + 0.1F : this.brightness - 0.1F;
        if ((double) this.brightness < 0.1) {
            this.brightness = 0.1F;
        }

        if ((double) this.brightness > 1.0) {
            this.brightness = 1.0F;
        }

        this.volumeBrightIndex.setText(String.valueOf((int)(this.brightness * 10.0F)));
        lp.screenBrightness = this.brightness;
        this.getWindow().setAttributes(lp);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // The portrait request applies only in the phone UI.
        this.finish();
        if(!AppConfig.isTabletUi)
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before bindViews looks up views, and bindViews must run before
        // loadIntentData, which writes the channel name and starts playback.
        this.setContentView(R.layout.activity_drmode_player);
        this.bindViews();
        this.loadIntentData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        this.playerView.release();
        // Unregisters the screen receiver registered during onCreate.
        this.unregisterScreenReceiver();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Playback is released rather than paused, so onResume has to rebuild it through
        // startPlayback.
        this.playerView.release();
        this.paused = true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (this.paused) {
            this.startPlayback();
            this.paused = false;
        }

    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Lifting the finger hides the volume or brightness indicator. The event still goes on to
        // the gesture handler, whose result decides whether the player view consumes it.
        if (event.getAction() == MotionEvent.ACTION_UP) {
            this.volumeBrightBg.setVisibility(View.GONE);
        }

        if (AppConfig.isOfflineMode && this.scaleDetector != null) {
            // The scale detector is never assigned in the code shown, so this line is skipped
            // while the field is null.
            this.scaleDetector.onTouchEvent(event);
        }

        return this.touchHandler.handleTouch(event);
    }

    @Override
    public void onError(Exception e) {
        e.printStackTrace();
    }

    @Override
    public void adjustVolume(boolean next) {
        // Steps only while currentVolume is within the 0..10 scale: up stops at 10 and down stops
        // at 0.
        if (this.currentVolume <= this.maxVolume) {
            if (next) {
                if (this.currentVolume < this.maxVolume) {
                    this.volumeBrightPic.setImageResource(R.drawable.volume_icon);
                    this.currentVolume = this.currentVolume + 1;
                }
            } else if (this.currentVolume > 0) {
                this.volumeBrightPic.setImageResource(R.drawable.volume_icon);
                this.currentVolume = this.currentVolume - 1;
            }
        }

        if (this.currentVolume == 0) {
            this.volumeBrightPic.setImageResource(R.drawable.quiet_icon);
            this.volumeBrightIndex.setText("MUTE");
        } else {
            this.volumeBrightIndex.setText(String.valueOf(this.currentVolume));
        }
        // Map the 0..10 step scale onto the stream's real volume range
        double index = (double)this.currentVolume;
        double max = (double)this.audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        Double.isNaN(max);
        Double.isNaN(index);
        // With a stream maximum of 15, step 5 becomes 5 * 1.5 = 7.5, truncated to 7; flag 0 sets
        // the volume without showing the system volume panel.
        double reIndex = index * (max * 1.0D / 10.0D);
        this.audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, (int)reIndex, 0);
    }
    @Override
    public void onReady() {
        if (this.loadingDialog != null) {
            this.loadingDialog.dismiss();
        }

    }
    @Override
    public void onIdle(String reason) {
        if (this.loadingDialog != null) {
            this.loadingDialog.dismiss();
        }
        // The toast appears only when MioTVUtils reports no network; otherwise the player goes
        // idle without any message.
        if (!MioTVUtils.isNetworkAvailable(this)) {
            Toast.makeText(this,"Network error! Please check your network.", Toast.LENGTH_SHORT).show();
        }

    }
}
