/*
 * Full-screen live player activity whose overlays depend on the "Source" extra: "WORLDCUP" gets a
 * match toolbar with statistics, lineups, chat and an event timeline, "FootballWatch" gets a
 * half-time-aware progress bar with team lineups, and sources other than these three get a bar of
 * live channels. onCreate reads the stream descriptor and extras, binds views, computes a scale
 * factor and calls startPlayback. startPlayback starts the player, a periodic session check, and
 * timers for the bitrate icon, the bitrate log and the timeline's first draw. Taps on the overlay
 * and changes to the system bars toggle the overlays. Each showToolbar call fetches match data off
 * the UI thread, then advances the match clock and redraws through uiHandler. Timers and
 * AsyncTasks share fields such as currentBitrate, fixture and the progress minutes with the UI
 * thread, and onStop sends the collected bitrate log and releases the player.
 */
package com.alsavio;

import android.app.ActivityManager;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.media.AudioManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import com.bumptech.glide.Glide;
import com.fennofen.miotvgo.R;
import com.fennofen.miotvgo.api2.ApiClient;
import com.fennofen.miotvgo.api2.MessageCallback;
import com.fennofen.miotvgo.api2.MiotvApiService;
import com.fennofen.miotvgo.api2.RemoteServiceClient;
import com.fennofen.miotvgo.bean.DrmAndAesObject;
import com.fennofen.miotvgo.floating.view.FloatBaseApplication;
import com.fennofen.miotvgo.phone.FootballClipPlayer;
import com.fennofen.miotvgo.phone.adapter.PlayerLineupAdapter;
import com.fennofen.miotvgo.phone.adapter.PlayerStatsAdapter;
import com.fennofen.miotvgo.api2.ResultCallback;
import com.fennofen.miotvgo.phone.utils.Logger;
import com.fennofen.miotvgo.phone.utils.TouchGestureHandler;
import com.fennofen.miotvgo.quickaction.HighlightsPopup;
import com.fennofen.miotvgo.quickaction.SelectorPopup;
import com.fennofen.miotvgo.tablet.data.local.DatabaseHelper;
import com.fennofen.miotvgo.tablet.db.ChannelDao;
import com.fennofen.miotvgo.tablet.object.BPLMatchFixtureVO2;
import com.fennofen.miotvgo.tablet.object.BPLPlayerVO;
import com.fennofen.miotvgo.tablet.object.BPLWatchDetailVO;
import com.fennofen.miotvgo.tablet.object.Channel;
import com.fennofen.miotvgo.tablet.object.EventsVO;
import com.fennofen.miotvgo.tablet.object.FixtureVO;
import com.fennofen.miotvgo.tablet.object.PlayerVO;
import com.fennofen.miotvgo.tablet.object.Program;
import com.fennofen.miotvgo.tablet.object.ProgramInfo;
import com.fennofen.miotvgo.tablet.utils.AnalyticsUtils;
import com.fennofen.miotvgo.tablet.utils.AppConfig;
import com.fennofen.miotvgo.tablet.utils.DateTimeHelper;
import com.fennofen.miotvgo.tablet.utils.DisplayUtils;
import com.fennofen.miotvgo.tablet.utils.MioTVUtils;
import com.fennofen.miotvgo.tablet.utils.PlayerLauncher;
import com.fennofen.miotvgo.tablet.utils.RemoteApi;
import com.fennofen.miotvgo.tablet.utils.ResponseParser;
import com.fennofen.miotvgo.tablet.view.tvchannels.KickUserDialog;

import fi.iki.elonen.d_2;

import java.io.IOException;
import java.net.CookieHandler;
import java.net.CookieManager;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class WatchWorldCupTVPlayer extends FragmentActivity implements TVGOPlayerView.PlayerEventListener,
        View.OnTouchListener, TouchGestureHandler.GestureCallback {
    /**
     * Message code that mainHandler answers by dismissing loadingDialog; messages with any other
     * code are ignored.
     */
    private static final int CHANGE_INFO = 1;

    /**
     * Period in milliseconds of bitrateTask, which recolours the bitrate icon from the player's
     * current bitrate every 5 seconds, starting at once.
     */
    private static final int BITRATE_LOG_INTERVAL = 5000;

    /**
     * Period of the timer in startPlayback that polls the World Cup progress bar's width until it
     * has been laid out, so the first timeline draw follows layout within about half a second.
     */
    private static final int PROGRESS_UPDATE_INTERVAL = 500;

    /**
     * Period of bitrateStatsTask. At 10 seconds a tick, each six-tick average spans one minute,
     * and the log sent after 30 ticks covers five minutes.
     */
    private static final int GOAL_LOG_INTERVAL = 10000;

    /**
     * Delay before autoHideRunnable first hides the overlays after playback starts; every later
     * re-arm uses 5000 ms.
     */
    private static final int INITIAL_HIDE_DELAY = 10000;

    private static boolean sDefaultFlag = true;

    SharedPreferences prefs;

    /**
     * Installed in onCreate as the process-wide java.net default handler, so cookies from java.net
     * HTTP connections anywhere in the process go into this store.
     */
    public CookieManager cookieManager;

    private ImageView fullscreenButton;

    private LinearLayout channelBar;

    private ImageView toggleButton;

    private LinearLayout channelContainer;

    private HorizontalScrollView channelScrollView;

    android.media.AudioManager audioManager;

    /**
     * Daemon timers created in onCreate: bitrateTimer runs bitrateTask and progressTaskTimer runs
     * bitrateStatsTask. Both are cancelled in onDestroy.
     */
    private Timer bitrateTimer, progressTaskTimer;

    /**
     * Polls the World Cup progress bar's width; a new one is created on each startPlayback call.
     */
    private Timer progressTimer;

    /**
     * Channel being played, taken from the "channelID" extra or from playStream. It is compared as
     * a string with each Channel id to mark the current tile, so it must be non-null when the
     * channel bar is drawn.
     */
    private String channelId;

    /**
     * True while the tablet chat panel is open. It makes showToolbar keep the toolbar hidden and
     * lets overlay taps through even while the chat WebView is visible.
     */
    private Boolean isChatShown = false;

    /**
     * Set once in onCreate from AppConfig.deviceCategory being "Mob"; it picks the phone or tablet
     * layout and the branches that go with it.
     */
    private boolean isPhone;

    private LinearLayout overlayLayout;

    private View cameraPlaceholder;

    private ImageView chatIcon;

    private WebView chatWebView;

    private ImageView fullScreenIcon;

    /**
     * Value of the "Source" extra. "WORLDCUP", "FootballWatch", "GameOnWatch" or anything else
     * decides which overlays exist and how taps toggle them. Some checks ignore case and others
     * compare exactly, so a differently cased value can take different branches.
     */
    private String source;

    private String callLetter;

    private Context context;

    /**
     * Chat page address, built in setupChatWebView from AppConfig.shoutcastUrl, the menu id and
     * the round name, and reloaded by the refresh timer.
     */
    String chatUrl;

    private LinearLayout bitrateLayout;

    private FrameLayout bplWatchMainLayout;

    private ImageView timelineImage;

    private ImageView homeTeamLinear;

    private TextView zeroTimeText, halfTimeText, fullTimeText;

    private BPLMatchFixtureVO2 matchFixture;

    private BPLWatchDetailVO watchDetail;

    private LinearLayout progressBarLayout;

    /**
     * Width in pixels of the World Cup progress bar at the last prepareWorldCupTimeline call;
     * createTimelineItem maps minutes onto it.
     */
    private int timelineWidthPx;

    /**
     * Minutes spanned by the full timeline width: 120, or 90 when the competition type is
     * "League".
     */
    private float timeScale;

    /**
     * Ticks of bitrateStatsTask since the last reset. It runs from 1 to 30 and is zeroed once the
     * log is sent.
     */
    private int elapsedTicks;

    /**
     * Running sum of sampled bitrates for the current group of six ticks, cleared after each
     * average is appended.
     */
    private int bitrateSum;

    /**
     * Number of volume steps shown to the user, set to 10 in onCreate. The stream's own maximum is
     * rescaled onto 0..10.
     */
    int maxVolume;

    /**
     * Volume on the 0..maxVolume scale; adjustVolume keeps it between 0 and 10.
     */
    int currentVolume;

    private HighlightsPopup quickActionManager;

    private SelectorPopup channelPopup;

    /**
     * Minute averages, each prefixed with "|", for example "|512|498". The leading pipe is removed
     * with substring(1) before sending.
     */
    private String bitrateLog = "";

    /**
     * Window brightness fraction from 0.1 to 1. The value 0 means not yet read, and
     * showBrightnessOverlay then loads it from the system setting.
     */
    private float brightness = 0.0F;

    private ImageView backIcon;

    private ImageView bitrateIcon;

    private ImageView statsIcon;

    private ImageView jerseyIcon;

    private LinearLayout cameraLayout;

    private TextView mainCamText, player1CamText, player2CamText, bench1CamText, bench2CamText, birdEyeCamText;

    private TextView bitrateHintText;

    private TextView bitrateTitleText;

    private RelativeLayout worldCupOverlayLayout;

    private ImageView homeTeamIcon, awayTeamIcon;

    private LinearLayout worldCupTitleLayout;

    private LinearLayout worldCupTitleLayout2;

    private TextView worldCupTitleText;

    private ListView playerStatsList;

    private ListView playerLineupList;

    private FrameLayout worldCupMainLayout;

    private ProgressBar worldCupPendingBar;

    private ImageView overlayCloseButton;

    /**
     * Whether the World Cup overlay shows statistics; a second tap on the stats icon hides it.
     * While set, showToolbar keeps the toolbar hidden.
     */
    private boolean statsVisible = false;

    /**
     * Whether the overlay shows lineups. It is handled like statsVisible, and overlay_close clears
     * both.
     */
    private boolean jerseyVisible = false;

    private ImageView mainCamDivider;

    private ImageView homeTeamIcon2;

    private ImageView awayTeamIcon2;

    private ListView homeLineupList1;

    private ListView awayLineupList2;

    private ImageView actualTimeImage;

    /**
     * Fixture events plus synthetic START, HT, FT and, for sportsTypeIdB, AETEND markers, rebuilt
     * on every prepareWorldCupTimeline call.
     */
    private ArrayList<EventsVO> timelineEvents;

    private LinearLayout worldCupProgressBarLayout;

    /**
     * Set once the World Cup progress bar has a non-zero width and the first timeline draw has
     * been requested, so the 500 ms poll triggers that draw only once.
     */
    protected boolean progressBarShown = false;

    private FrameLayout timeEventLayout;

    private FrameLayout homeActionLayout;

    /**
     * Match minute shown on the progress bar, 0 to 90, derived from elapsedMinutes with the
     * half-time break taken out.
     */
    private double progressMinutes;

    /**
     * Minutes since kick-off including the break. It is seeded from the "ElapseTime" extra and
     * advanced by 0.5 per showToolbar result.
     */
    private double elapsedMinutes;

    private ProgressBar pendingProgressBar;

    private View dividerView;

    private ImageView elapseTimeLine;

    private LayoutInflater inflater;

    /**
     * Popup listing the events near a tapped timeline mark. showEventPopup replaces it each time,
     * and it is set to null when dismissed.
     */
    private PopupWindow eventPopup;

    /**
     * Inflated once in onCreate and reused as the content of every eventPopup, so its rows keep
     * whatever an earlier popup set unless they are reset.
     */
    private LinearLayout playerInfoPopup;

    private ImageButton nexPlayerGroupButton;

    private RelativeLayout groupTeamLayout;

    private TouchGestureHandler gestureHandler;

    /**
     * Stream descriptor from the "DRM_OR_AES" extra or from playStream. startPlayback reads its
     * URL and token, and TokenCheckTask reads its user token.
     */
    DrmAndAesObject drmObject;

    /**
     * Progress dialog shown while buffering or fetching a clip. onReady, onIdle, mainHandler and
     * the clip task dismiss it.
     */
    private Dialog loadingDialog;

    /**
     * World Cup fixture, loaded from the database on the first refreshFixtureData call and then
     * updated in place. It is null until that background work has run.
     */
    private FixtureVO fixture;

    /**
     * Filled in loadChannelList's background step and cleared once the tiles are drawn.
     */
    private List<Channel> channels;

    RelativeLayout volumeBrightnessBg;

    ImageView volumeBrightnessIcon;

    TextView volumeBrightnessIndex;

    private BroadcastReceiver noisyReceiver;

    private PowerManager.WakeLock wakeLock = null;

    private PowerManager.WakeLock screenWakeLock = null;

    /**
     * Started on port 7788 in onCreate and stopped in onDestroy.
     */
    d_2 localServer;

    private SQLiteDatabase database;

    /**
     * Epoch milliseconds of the last refreshFixtureData fetch. The value 0 means never, and calls
     * within 30 seconds of it return early.
     */
    private long lastRefreshTime;

    private TVGOPlayerView playerView;

    private MiotvApiService mService;

    private TextView changePlayerText;

    /**
     * Formats startTime and endTime, to the millisecond, for the stop-stream request.
     */
    private SimpleDateFormat dateFormatLog = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");

    /**
     * Created during construction on the main thread, so it is bound to the main looper. Timers
     * post UI work to it, and it runs autoHideRunnable.
     */
    public final Handler mainHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg != null && msg.what == CHANGE_INFO) {
                loadingDialog.dismiss();
            }
        }
    };

    private String startTime;

    private String endTime;

    /**
     * Timer and task for the periodic session check. startTokenCheck always replaces both, and
     * stopTokenCheck cancels them and sets them to null.
     */
    Timer tokenTimer;

    private TokenCheckTask task = null;

    /**
     * Text after "token=" in the stream URL, sent with the bitrate log and the stop-stream log.
     */
    private String playToken;

    /**
     * Reference sizes that computeScale scales in place; baseWidth and baseHeight also drive its
     * search for scaleFactor.
     */
    private int baseWidth = 800;

    private int baseHeight = 40;

    private int defaultWidth = 1100;

    private int defaultHeight = 300;

    private int screenWidth;

    private int screenHeight;

    /**
     * Multiplier from computeScale, in steps of 0.1, used by layoutPlayerViews for every size and
     * margin.
     */
    private float scaleFactor;

    /**
     * Set by onPause and when a clip is opened. onResume then relaunches the channel through
     * PlayerLauncher instead of resuming this player.
     */
    private boolean wasPaused = false;

    /**
     * While true, onConfigurationChanged does not hand the orientation back to the sensor.
     */
    private boolean isStartingUp = true;

    /**
     * Set when the tablet chat panel is closed with the full-screen icon.
     */
    private boolean fullscreenRequested;

    /**
     * True between onResume and onStop; the camera quick action is shown only while it is set.
     */
    private boolean isActive = false;

    /**
     * Daemon timer and task that reload the chat page every three minutes. cancelRefreshTimers
     * sets both to null, so the next start builds new ones.
     */
    Timer refreshTimer;

    TimerTask refreshWebViewTask;

    /**
     * Home and away squads sorted by display nickname. refreshFixtureData builds them once and
     * rebuilds them only while either list is null or empty.
     */
    private List<PlayerVO> homePlayers;

    private List<PlayerVO> awayPlayers;

    /**
     * Set once setupChatWebView has run, so setup happens once and the refresh task reloads only
     * an initialised WebView.
     */
    private boolean webViewLoaded = false;

    LinearLayout orientationChangeLayout;

    /**
     * Last bitrate read by bitrateTask on the UI thread; bitrateStatsTask sums it on its own timer
     * thread.
     */
    private int currentBitrate;

    /**
     * One listener shared by the World Cup stats, lineup, chat and close buttons; it dispatches on
     * the view id.
     */
    private ToolbarClickListener onToolbarClickListener = new ToolbarClickListener();

    /**
     * Its handleMessage is called directly rather than through sendMessage, so it runs on the
     * caller's thread; both callers are onPostExecute methods on the UI thread. A
     * "ShowProgressBar" flag redraws the FootballWatch bar, and a "worldcup" flag redraws the
     * World Cup timeline.
     */
    private Handler uiHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if ("Y".equals(msg.getData().getString("ShowProgressBar"))) {
                layoutPlayerViews();

                // The lineup button toggles groupTeamLayout between INVISIBLE and the filled
                // lineup; a GONE layout is left as it is.
                if (nexPlayerGroupButton != null) {
                    nexPlayerGroupButton.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            if (groupTeamLayout != null && groupTeamLayout.getVisibility() == View.VISIBLE) {
                                groupTeamLayout.setVisibility(View.INVISIBLE);
                            } else if (groupTeamLayout != null && groupTeamLayout.getVisibility() == View.INVISIBLE) {
                                showTeamLineups();
                            }
                        }
                    });
                }

                // The bar is revealed only when the layout is GONE. An INVISIBLE layout, as left
                // by autoHideRunnable, stays hidden until a tap shows it.
                if (bplWatchMainLayout.getVisibility() == View.GONE) {
                    bplWatchMainLayout.setVisibility(View.VISIBLE);
                }

                progressBarLayout.setVisibility(View.VISIBLE);
                // The pending spinner gives way to the bar on the first redraw.
                if (pendingProgressBar != null) {
                    pendingProgressBar.setVisibility(View.GONE);
                }
            }
            if ("Y".equalsIgnoreCase(msg.getData().getString("worldcup"))) {
                // Only a GONE main layout is revealed here, so a redraw does not undo an auto-hide
                // that left it INVISIBLE.
                if (worldCupMainLayout.getVisibility() == View.GONE) {

                    worldCupMainLayout.setVisibility(View.VISIBLE);
                    orientationChangeLayout.setVisibility(View.VISIBLE);
                    worldCupProgressBarLayout.setVisibility(View.VISIBLE);
                }
                if (worldCupPendingBar != null) {

                    worldCupPendingBar.setVisibility(View.GONE);
                }
                // The timeline is redrawn on every World Cup message, using the latest fixture
                // events.
                prepareWorldCupTimeline();
            }
        }
    };

    /**
     * Runs on bitrateTimer's thread; because it touches views, it posts its work to mainHandler.
     */
    private TimerTask bitrateTask = new TimerTask() {
        @Override
        public void run() {
            Logger.debug("showBitrateTimerTask is Running");

            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        currentBitrate = playerView.getCurBitrate();
                        // Colour bands for the player's current bitrate: above 819200 is green,
                        // above 262144 is yellow, and anything else is red. For example, 500000
                        // gives yellow.
                        if (currentBitrate > 819200) {
                            bitrateIcon.setImageResource(R.drawable.bandwidth_green);
                            // The hint text exists only in the World Cup layout. Other sources
                            // return after setting the icon, because bitrateHintText is never
                            // assigned for them.
                            if (!"WORLDCUP".equalsIgnoreCase(source)) {
                                return;
                            }
                            bitrateHintText.setText(getResources().getString(R.string.bitrate_bandwith));
                        } else if (currentBitrate > 262144) {
                            bitrateIcon.setImageResource(R.drawable.bandwidth_yellow);
                            if (!"WORLDCUP".equalsIgnoreCase(source)) {
                                return;
                            }
                            bitrateHintText.setText(getResources().getString(R.string.bitrate_bandwith));
                        } else {
                            bitrateIcon.setImageResource(R.drawable.bandwidth_red);
                            if (!"WORLDCUP".equalsIgnoreCase(source)) {
                                return;
                            }
                            bitrateHintText.setText(getResources().getString(R.string.bitrate_bandwith));
                        }
                    } catch (Throwable t) {
                        t.printStackTrace();
                    }
                }
            });

        }
    };

    /**
     * Samples currentBitrate once per 10-second tick.
     */
    private TimerTask bitrateStatsTask = new TimerTask() {
        public void run() {
            elapsedTicks++;
            bitrateSum += currentBitrate;
            // Every sixth tick appends the group's average divided by 1024, truncated. Six samples
            // of 1048576 sum to 6291456, which gives "|1024". A negative sum, as int overflow
            // would produce, is logged as 0.
            if (elapsedTicks % 6 == 0) {
                bitrateLog += "|" + (bitrateSum < 0 ? 0 : (bitrateSum / 6 / 1024));
                bitrateSum = 0;
            }

            // The 30th tick comes after the fifth append, so the log holds five entries.
            // substring(1) drops the leading pipe before sending, and then all counters reset.
            if (elapsedTicks == 30) {
                PlayerLauncher.logBitrates(WatchWorldCupTVPlayer.this, playToken, channelId, bitrateLog.substring(1));
                resetBitrateStats();
            }
        }
    };

    /**
     * Ends the toolbar's slide-out by removing it from layout and closing any open channel popup,
     * so both disappear only after the animation.
     */
    Animation.AnimationListener hidePlayerInfoListener = new Animation.AnimationListener() {

        @Override
        public void onAnimationStart(Animation animation) {
        }

        @Override
        public void onAnimationRepeat(Animation animation) {
        }

        @Override
        public void onAnimationEnd(Animation animation) {
            bitrateLayout.setVisibility(View.GONE);
            if (channelPopup != null && channelPopup.isShowing()) {
                channelPopup.dismiss();
            }
        }
    };

    /**
     * Removes the channel bar from layout once its slide-down finishes.
     */
    Animation.AnimationListener hideChannelsListener = new Animation.AnimationListener() {

        @Override
        public void onAnimationStart(Animation animation) {
        }

        @Override
        public void onAnimationRepeat(Animation animation) {
        }

        @Override
        public void onAnimationEnd(Animation animation) {
            channelScrollView.setVisibility(View.GONE);
        }
    };

    /**
     * Removes the toggle button from layout once its slide-out finishes.
     */
    Animation.AnimationListener hideToggleListener = new Animation.AnimationListener() {

        @Override
        public void onAnimationStart(Animation animation) {
        }

        @Override
        public void onAnimationRepeat(Animation animation) {
        }

        @Override
        public void onAnimationEnd(Animation animation) {
            toggleButton.setVisibility(View.GONE);
        }
    };

    /**
     * Hides every overlay for the current source after an idle delay. It is posted with
     * INITIAL_HIDE_DELAY when playback starts, and with 5000 ms after each touch that shows the
     * overlays.
     */
    private Runnable autoHideRunnable = new Runnable() {
        public void run() {
            showToolbar(false);
            showToggleButton(false);
            showChannelBar(false);
            dismissEventPopup();
            if ("FootballWatch".equals(source)) {
                bplWatchMainLayout.setVisibility(View.INVISIBLE);
            }
            if ("WORLDCUP".equalsIgnoreCase(source)) {
                worldCupMainLayout.setVisibility(View.INVISIBLE);
                orientationChangeLayout.setVisibility(View.INVISIBLE);
                setOrientationMargins();
            }
            // Hiding the navigation bar lasts only until the next touch, which brings the bar back
            // and fires the system UI listener set in onCreate; that listener shows the overlays
            // again.
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        }
    };

    /**
     * The stats and lineup buttons toggle: the first tap opens the overlay and the next closes it.
     * The flag is set before showToolbar(true) is called, so that call hides the toolbar rather
     * than showing it.
     */
    class ToolbarClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.bitrate_icon_stats_worldcup:
                    if (statsVisible) {
                        worldCupOverlayLayout.setVisibility(View.GONE);
                        statsVisible = false;
                        break;
                    }

                    statsVisible = true;
                    showToolbar(true);
                    showToggleButton(false);
                    showChannelBar(false);
                    // The statistics overlay opens only when there is at least one statistic;
                    // otherwise only the flag and the toolbar change.
                    if (fixture != null && fixture.getStatistics() != null
                            && fixture.getStatistics().size() > 0) {
                        worldCupMainLayout.setVisibility(View.INVISIBLE);
                        orientationChangeLayout.setVisibility(View.INVISIBLE);
                        try {
                            // Both branches load the same team logos with Glide, from
                            // AppConfig.teamIconsUrl plus each team's logo image name.
                            if (isPhone) {
                                com.bumptech.glide.DrawableRequestBuilder<String> homeRequest = Glide.with(context)
                                        .load(AppConfig.teamIconsUrl + fixture.getHomeTeam().getLogoImage());
                                homeRequest.centerCrop();
                                homeRequest.into(homeTeamIcon);
                                com.bumptech.glide.DrawableRequestBuilder<String> awayRequest = Glide.with(context)
                                        .load(AppConfig.teamIconsUrl + fixture.getAwayTeam().getLogoImage());
                                awayRequest.centerCrop();
                                awayRequest.into(awayTeamIcon);
                            } else {
                                com.bumptech.glide.DrawableRequestBuilder<String> homeRequest = Glide.with(context)
                                        .load(AppConfig.teamIconsUrl + fixture.getHomeTeam().getLogoImage());
                                homeRequest.centerCrop();
                                homeRequest.into(homeTeamIcon);
                                com.bumptech.glide.DrawableRequestBuilder<String> awayRequest = Glide.with(context)
                                        .load(AppConfig.teamIconsUrl + fixture.getAwayTeam().getLogoImage());
                                awayRequest.centerCrop();
                                awayRequest.into(awayTeamIcon);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        worldCupOverlayLayout.setVisibility(View.VISIBLE);
                        worldCupTitleLayout.setVisibility(View.VISIBLE);
                        playerStatsList.setVisibility(View.VISIBLE);
                        playerLineupList.setVisibility(View.GONE);
                        playerStatsList.setAdapter(new PlayerStatsAdapter(WatchWorldCupTVPlayer.this, fixture.getStatistics(), true));

                        // On tablets the overlay is a 500 dp side panel beside the still-visible
                        // match layout, and the second title row carries the logos.
                        if (!isPhone) {
                            worldCupMainLayout.setVisibility(View.VISIBLE);
                            orientationChangeLayout.setVisibility(View.VISIBLE);
                            RelativeLayout.LayoutParams rl = (RelativeLayout.LayoutParams) worldCupOverlayLayout.getLayoutParams();
                            rl.width = DisplayUtils.dpToPx(context, 500);
                            worldCupOverlayLayout.setLayoutParams(rl);
                            worldCupTitleLayout.setVisibility(View.GONE);
                            worldCupTitleLayout2.setVisibility(View.VISIBLE);
                            homeLineupList1.setVisibility(View.GONE);
                            awayLineupList2.setVisibility(View.GONE);
                            try {
                                com.bumptech.glide.DrawableRequestBuilder<String> homeRequest = Glide.with(context)
                                        .load(AppConfig.teamIconsUrl + fixture.getHomeTeam().getLogoImage());
                                homeRequest.centerCrop();
                                homeRequest.into(homeTeamIcon2);
                                com.bumptech.glide.DrawableRequestBuilder<String> awayRequest = Glide.with(context)
                                        .load(AppConfig.teamIconsUrl + fixture.getAwayTeam().getLogoImage());
                                awayRequest.centerCrop();
                                awayRequest.into(awayTeamIcon2);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    break;
                // Closing clears both flags, so the next tap on either icon opens the overlay.
                case R.id.overlay_close:
                    worldCupOverlayLayout.setVisibility(View.GONE);
                    statsVisible = false;
                    jerseyVisible = false;
                    break;
                // Lineups need only a fixture; unlike statistics, empty player lists still open
                // the overlay.
                case R.id.bitrate_icon_jersey_worldcup:
                    if (jerseyVisible) {
                        worldCupOverlayLayout.setVisibility(View.GONE);
                        jerseyVisible = false;
                        break;
                    }

                    jerseyVisible = true;
                    showToolbar(true);
                    showToggleButton(false);
                    showChannelBar(false);
                    if (fixture != null) {
                        worldCupMainLayout.setVisibility(View.INVISIBLE);
                        orientationChangeLayout.setVisibility(View.INVISIBLE);
                        try {
                            com.bumptech.glide.DrawableRequestBuilder<String> homeRequest = Glide.with(context)
                                    .load(AppConfig.teamIconsUrl + fixture.getHomeTeam().getLogoImage());
                            homeRequest.centerCrop();
                            homeRequest.into(homeTeamIcon);
                            com.bumptech.glide.DrawableRequestBuilder<String> awayRequest = Glide.with(context)
                                    .load(AppConfig.teamIconsUrl + fixture.getAwayTeam().getLogoImage());
                            awayRequest.centerCrop();
                            awayRequest.into(awayTeamIcon);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        worldCupOverlayLayout.setVisibility(View.VISIBLE);
                        worldCupTitleLayout.setVisibility(View.VISIBLE);
                        playerLineupList.setVisibility(View.VISIBLE);
                        playerStatsList.setVisibility(View.GONE);
                        playerLineupList.setAdapter(new PlayerLineupAdapter(WatchWorldCupTVPlayer.this, homePlayers, awayPlayers));
                        if (!isPhone) {
                            worldCupMainLayout.setVisibility(View.VISIBLE);
                            orientationChangeLayout.setVisibility(View.VISIBLE);
                            RelativeLayout.LayoutParams rl = (RelativeLayout.LayoutParams) worldCupOverlayLayout.getLayoutParams();
                            rl.width = ViewGroup.LayoutParams.MATCH_PARENT;
                            worldCupOverlayLayout.setLayoutParams(rl);
                            worldCupTitleLayout2.setVisibility(View.GONE);
                            playerLineupList.setVisibility(View.GONE);
                            homeLineupList1.setVisibility(View.VISIBLE);
                            awayLineupList2.setVisibility(View.VISIBLE);
                            // On tablets each team is split into two lineup columns at 11 players.
                            // With 16 players, the first list gets indexes 0 to 10 and the second
                            // 11 to 15. subList returns views backed by homePlayers, not copies.
                            if (homePlayers != null && homePlayers.size() > 11) {
                                List<PlayerVO> homePlayerList1 = homePlayers.subList(0, 11);
                                List<PlayerVO> homePlayerList2 = homePlayers.subList(11, homePlayers.size());
                                homeLineupList1.setAdapter(new PlayerLineupAdapter(WatchWorldCupTVPlayer.this, homePlayerList1, homePlayerList2));
                            } else
                                homeLineupList1.setAdapter(new PlayerLineupAdapter(WatchWorldCupTVPlayer.this, homePlayers, null));
                            if (awayPlayers != null && awayPlayers.size() > 11) {
                                List<PlayerVO> awayPlayerList1 = awayPlayers.subList(0, 11);
                                List<PlayerVO> awayPlayerList2 = awayPlayers.subList(11, awayPlayers.size());
                                awayLineupList2.setAdapter(new PlayerLineupAdapter(WatchWorldCupTVPlayer.this, awayPlayerList1, awayPlayerList2));
                            } else
                                awayLineupList2.setAdapter(new PlayerLineupAdapter(WatchWorldCupTVPlayer.this, awayPlayers, null));
                        }
                    }
                    break;
                case R.id.bitrate_icon_chat_worldcup:
                    // Phones rotate to portrait, and onConfigurationChanged then shows the chat
                    // under the player. Tablets toggle a chat panel in place and run its refresh
                    // timer only while it is open.
                    if (AppConfig.facebookCommentEnabled) {
                        if (isPhone)
                            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                        else {
                            if (isChatShown) {
                                cancelRefreshTimers();
                                chatWebView.setVisibility(View.GONE);
                                fullScreenIcon.setVisibility(View.GONE);
                                isChatShown = false;
                            } else {
                                showToolbar(true);
                                showToggleButton(false);
                                showChannelBar(false);
                                bitrateLayout.setVisibility(View.VISIBLE);
                                worldCupMainLayout.setVisibility(View.VISIBLE);
                                orientationChangeLayout.setVisibility(View.VISIBLE);
                                chatWebView.setVisibility(View.VISIBLE);
                                fullScreenIcon.setVisibility(View.VISIBLE);
                                startRefreshWebView();
                                isChatShown = true;
                            }
                        }
                    }
                    break;
            }
        }
    }

    public WatchWorldCupTVPlayer() {
        String LINE_SPLITER = System.getProperty("line.separator");
    }

    /**
     * Fills the FootballWatch lineup panel from matchFixture, which loadFixture sets on a
     * background thread; it must be non-null and have both teams. Each call clears the two
     * columns, adds a divider before every player row and then shows the panel.
     */
    private void showTeamLineups() {
        ((TextView) findViewById(R.id.HomeTeamName)).setText(matchFixture.getFirstTeam().getDisplayName());
        ((TextView) findViewById(R.id.AwayTeamName)).setText(matchFixture.getSecondTeam().getDisplayName());

        LinearLayout homeTeamLayout = (LinearLayout) findViewById(R.id.homeTeamLinearLayout);
        LinearLayout awayTeamLayout = (LinearLayout) findViewById(R.id.awayTeamLinearLayout);

        RelativeLayout itemView1;
        ImageView imageView;
        homeTeamLayout.removeAllViews();
        awayTeamLayout.removeAllViews();

        for (final BPLPlayerVO player : matchFixture.getFirstTeam().getPlayers()) {
            itemView1 = (RelativeLayout) inflater.inflate(R.layout.bpl_goal_watch_team_member, null);
            imageView = new ImageView(this);
            imageView.setImageResource(R.drawable.horizontal_divider);
            homeTeamLayout.addView(imageView);
            ((TextView) itemView1.findViewById(R.id.PlayerName)).setText(player.getName());
            ((TextView) itemView1.findViewById(R.id.PlayerNo)).setText(player.getShirtNumber());
            ((TextView) itemView1.findViewById(R.id.PlayerPosition)).setText(player.getPosition());
            homeTeamLayout.addView(itemView1);
        }

        for (final BPLPlayerVO player : matchFixture.getSecondTeam().getPlayers()) {
            itemView1 = (RelativeLayout) inflater.inflate(R.layout.bpl_goal_watch_team_member_away, null);
            imageView = new ImageView(this);
            imageView.setImageResource(R.drawable.horizontal_divider);
            awayTeamLayout.addView(imageView);

            ((TextView) itemView1.findViewById(R.id.PlayerName_Away)).setText(player.getName());
            ((TextView) itemView1.findViewById(R.id.PlayerNo_Away)).setText(player.getShirtNumber());
            ((TextView) itemView1.findViewById(R.id.PlayerPosition_Away)).setText(player.getPosition());
            awayTeamLayout.addView(itemView1);
        }
        groupTeamLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Shows a popup above the tapped timeline mark that lists nearby goals, cards and penalties,
     * each with a button that plays its clip. The tapped event is read from the view's tag, which
     * EventClickListener sets.
     */
    private void showEventPopup(View v) {
        if (eventPopup != null) {
            eventPopup.dismiss();
        }
        eventPopup = new PopupWindow();
        final EventsVO event = (EventsVO) v.getTag();
        // All ten rows are hidden first because playerInfoPopup is reused; watch_layout0 is never
        // filled here.
        playerInfoPopup.findViewById(R.id.watch_layout0).setVisibility(View.GONE);
        playerInfoPopup.findViewById(R.id.watch_layout1).setVisibility(View.GONE);
        playerInfoPopup.findViewById(R.id.watch_layout2).setVisibility(View.GONE);
        playerInfoPopup.findViewById(R.id.watch_layout3).setVisibility(View.GONE);
        playerInfoPopup.findViewById(R.id.watch_layout4).setVisibility(View.GONE);
        playerInfoPopup.findViewById(R.id.watch_layout5).setVisibility(View.GONE);
        playerInfoPopup.findViewById(R.id.watch_layout6).setVisibility(View.GONE);
        playerInfoPopup.findViewById(R.id.watch_layout7).setVisibility(View.GONE);
        playerInfoPopup.findViewById(R.id.watch_layout8).setVisibility(View.GONE);
        playerInfoPopup.findViewById(R.id.watch_layout9).setVisibility(View.GONE);

        // Matching events fill rows 1 to 9 in fixture order; a tenth or later match leaves
        // watchLayout null and is skipped. Types are upper-cased before comparison, so case is
        // ignored.
        int goalCount = 0;
        for (int i = 0; fixture.getEvents() != null && i < fixture.getEvents().size(); i++) {
            final EventsVO evt = fixture.getEvents().get(i);
            if (evt.getEventType() != null && ("GOAL".equals(evt.getEventType().toUpperCase()) || "RED".equals(evt.getEventType().toUpperCase())
                    || "YELLOW".equals(evt.getEventType().toUpperCase()) || "OWN GOAL".equals(evt.getEventType().toUpperCase())
                    || "PENALTY".equals(evt.getEventType().toUpperCase()))) {
                LinearLayout watchLayout = null;
                // only events within two minutes of the tapped one are listed
                if (Math.abs(evt.getMinuteNumber() - event.getMinuteNumber()) <= 2) {
                    // Only events inside the window are counted. With the tapped mark at minute
                    // 30, events from minute 28 to 32 take rows in order.
                    goalCount++;
                    if (goalCount == 1) {
                        watchLayout = (LinearLayout) playerInfoPopup.findViewById(R.id.watch_layout1);
                    } else if (goalCount == 2) {
                        watchLayout = (LinearLayout) playerInfoPopup.findViewById(R.id.watch_layout2);
                    } else if (goalCount == 3) {
                        watchLayout = (LinearLayout) playerInfoPopup.findViewById(R.id.watch_layout3);
                    } else if (goalCount == 4) {
                        watchLayout = (LinearLayout) playerInfoPopup.findViewById(R.id.watch_layout4);
                    } else if (goalCount == 5) {
                        watchLayout = (LinearLayout) playerInfoPopup.findViewById(R.id.watch_layout5);
                    } else if (goalCount == 6) {
                        watchLayout = (LinearLayout) playerInfoPopup.findViewById(R.id.watch_layout6);
                    } else if (goalCount == 7) {
                        watchLayout = (LinearLayout) playerInfoPopup.findViewById(R.id.watch_layout7);
                    } else if (goalCount == 8) {
                        watchLayout = (LinearLayout) playerInfoPopup.findViewById(R.id.watch_layout8);
                    } else if (goalCount == 9) {
                        watchLayout = (LinearLayout) playerInfoPopup.findViewById(R.id.watch_layout9);
                    }
                }
                if (watchLayout != null) {
                    watchLayout.setVisibility(View.VISIBLE);
                    ((TextView) watchLayout.findViewById(R.id.watch_eventTime)).setText(evt.getMinute() + "'");
                    ((TextView) watchLayout.findViewById(R.id.watch_playerName)).setText(evt.getTeam());
                    // The clip id travels in the event's score field and is passed to the clip
                    // request.
                    watchLayout.findViewById(R.id.watch_btn).setOnClickListener(new View.OnClickListener() {

                        class PopupPayload {
                            List<String>[] lists;
                            View view;
                        }

                        public void onClick(View v) {
                            // For sportsTypeIdB, the shared playClip is used, which also requires
                            // the result to start with "http". Otherwise a local task accepts any
                            // non-null result and records a highlights view with AnalyticsUtils.
                            if (AppConfig.currentMenuId.equals(AppConfig.sportsTypeIdB)) {
                                playClip(evt.getScore());
                            } else {
                                new AsyncTask<Void, Void, String>() {
                                    @Override
                                    protected String doInBackground(Void... arg0) {
                                        // Runs off the UI thread. The parsed result's duration
                                        // field holds the clip address that is passed to the clip
                                        // player as "url".
                                        return ResponseParser.parseVideoResult(RemoteApi.getClip(evt.getScore())).getDuration();
                                    }

                                    @Override
                                    protected void onPreExecute() {
                                        super.onPreExecute();
                                        loadingDialog.show();
                                    }

                                    @Override
                                    protected void onPostExecute(String result) {
                                        super.onPostExecute(result);
                                        loadingDialog.dismiss();
                                        if (result != null) {
                                            AnalyticsUtils.trackWatchHighlights(AppConfig.currentMenuId,
                                                    fixture.getRoundName(), AnalyticsUtils.clippingWatchLiveFootballPage);
                                            Logger.debug("Clip>>>>" + result);
                                            Intent intent = new Intent(context, FootballClipPlayer.class);
                                            intent.putExtra("url", result);
                                            intent.putExtra("isLandScape", "Y");
                                            context.startActivity(intent);
                                        } else {
                                            Toast.makeText(context,
                                                    " The video clip is currently  not avaliable, \nplease try again later.",
                                                    Toast.LENGTH_SHORT).show();
                                        }
                                    }
                                }.execute(null, null, null);
                            }
                            // The popup closes at once, and wasPaused makes onResume relaunch the
                            // channel after the clip player returns.
                            dismissPopupWindow();
                            wasPaused = true;
                        }

                        // Expects msg.obj to be a PopupPayload. It fills the camera quick action
                        // and shows it under the main layout only while the activity is active.
                        Handler mViewUpdateHandler = new Handler() {
                            @Override
                            public void handleMessage(Message msg) {
                                PopupPayload popupPayload = (PopupPayload) msg.obj;
                                List<String>[] lists = popupPayload.lists;
                                View view = popupPayload.view;

                                loadingDialog.dismiss();
                                Logger.debug("isActive " + isActive);
                                if (context != null && quickActionManager != null && isActive) {
                                    quickActionManager.setCameras(lists);
                                    quickActionManager.showFromHeader(worldCupMainLayout);
                                }
                            }
                        };
                    });
                }
            }

        }
        // WRAP_CONTENT window size, outside touches and disabled clipping let the popup size
        // itself to its rows and extend past the screen edges.
        eventPopup.setContentView(playerInfoPopup);
        eventPopup.setWindowLayoutMode(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        eventPopup.setOutsideTouchable(true);
        eventPopup.setClippingEnabled(false);
        eventPopup.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        eventPopup.setTouchInterceptor(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                // A touch outside the popup dismisses it and is consumed; every other touch goes
                // to the popup.
                if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
                    dismissEventPopup();
                    return true;
                }
                return false;
            }
        });
        int[] location = new int[2];
        v.getLocationOnScreen(location);
        int posX = location[0];
        int posY = location[1];
        playerInfoPopup.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        int width = playerInfoPopup.getMeasuredWidth();
        int height = playerInfoPopup.getMeasuredHeight();
        int btnWidth = v.getMeasuredWidth();
        int btnHeight = v.getMeasuredHeight();
        // showAsDropDown offsets from the anchor's bottom-left corner, so x centres the popup over
        // the mark and y lifts it above the mark. With a 300 px popup over a 40 px mark, x is
        // -130.
        int x = -(width - btnWidth) / 2;
        int y = -(btnHeight + height);

        // If centring would push the popup past the left edge, it is aligned to screen x 0: a mark
        // at x 100 with x -130 becomes -100.
        if (posX + x < 0) {
            x = 0 - posX;
        }

        eventPopup.showAsDropDown(v, x, y);

    }

    /**
     * Replaces any running check, then checks the session every AppConfig.refreshIntervalMillis,
     * the first time after one full interval.
     */
    private void startTokenCheck() {
        stopTokenCheck();
        tokenTimer = new Timer();
        task = new TokenCheckTask();
        System.out.println("WatchWorldCupTVPlayer.startCheckToken ====================== ");
        tokenTimer.schedule(task, AppConfig.refreshIntervalMillis, AppConfig.refreshIntervalMillis);
    }

    private void stopTokenCheck() {
        if (tokenTimer != null) {
            tokenTimer.cancel();
            tokenTimer = null;
        }
        if (task != null) {
            task.cancel();
            task = null;
        }
    }

    /**
     * Cancels and purges the refresh timer and drops both references. A cancelled Timer or
     * TimerTask cannot be scheduled again, so startRefreshWebView creates new ones.
     */
    private void cancelRefreshTimers() {
        if (refreshTimer != null) {
            refreshTimer.cancel();
            refreshTimer.purge();
            refreshTimer = null;
        }
        if (refreshWebViewTask != null) {
            refreshWebViewTask.cancel();
            refreshWebViewTask = null;
        }
    }

    /**
     * Fetches the clip address on a background thread and opens it in landscape in the clip
     * player. A result that is null or does not start with "http", ignoring case, produces a toast
     * instead.
     */
    private void playClip(String clipId) {
        new AsyncTask<Void, Void, String>() {
            @Override
            protected String doInBackground(Void... arg0) {
                return ResponseParser.parseVideoResult(RemoteApi.getClip(clipId)).getDuration();
            }

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                MioTVUtils.showProgressDialog(context, null);

            }

            @Override
            protected void onPostExecute(String result) {
                super.onPostExecute(result);
                MioTVUtils.dismissProgressDialog();
                if (result != null && result.toLowerCase().startsWith("http")) {
                    Intent intent = new Intent(context, FootballClipPlayer.class);
                    intent.putExtra("url", result);
                    intent.putExtra("isLandScape", "Y");
                    context.startActivity(intent);
                } else {
                    Toast.makeText(context,
                            "The video clip is currently not available, please try again later.", Toast.LENGTH_SHORT)
                            .show();
                }
            }
        }.execute(null, null, null);

    }

    /**
     * Makes the FootballWatch lineup requests; it is called from showToolbar's background step,
     * not on the UI thread. When the detail's duration is 0, a match-events request is made first.
     * The request parameters come from the detail's description, image URL and year fields.
     */
    private void loadFixture() {
        if (watchDetail.getDuration() == 0) {
            String lineup = RemoteApi.getMatchEvents(watchDetail.getDescription(), watchDetail.getImageUrl(),
                    "" + watchDetail.getYear());
        }
        String fixtureEvents = RemoteApi.getTeamLineup(watchDetail.getDescription(), watchDetail.getImageUrl(),
                watchDetail.getYear());
        matchFixture = ResponseParser.parseTeamLineup(fixtureEvents);
    }

    /**
     * Builds one marker for the World Cup timeline, or returns null when the event has nothing to
     * draw; prepareWorldCupTimeline skips null results.
     */
    private View createTimelineItem(EventsVO evt) {
        LinearLayout timelineItem = (LinearLayout) inflater.inflate(R.layout.player_nex_worldcup_time_line, null);
        ImageView iconImg = (ImageView) timelineItem.findViewById(R.id.icon_timeline);
        LinearLayout.LayoutParams iconLp = (LinearLayout.LayoutParams) iconImg.getLayoutParams();
        TextView timeTxt = (TextView) timelineItem.findViewById(R.id.timeline_time);
        LinearLayout.LayoutParams timeLp = (LinearLayout.LayoutParams) timeTxt.getLayoutParams();

        // Goals, own goals and penalties share the goal icon, and each card type has its own icon.
        // Any other type gets no icon and a 1 px width.
        boolean drawIcon = true;
        if ("GOAL".equalsIgnoreCase(evt.getEventType()) || "OWN GOAL".equalsIgnoreCase(evt.getEventType())) {
            iconImg.setImageDrawable(getResources().getDrawable(R.drawable.timeline_goal));
        } else if ("PENALTY".equalsIgnoreCase(evt.getEventType())) {
            iconImg.setImageDrawable(getResources().getDrawable(R.drawable.timeline_goal));
        } else if ("YELLOW".equalsIgnoreCase(evt.getEventType())) {
            iconImg.setImageDrawable(getResources().getDrawable(R.drawable.timeline_yellowcard));
        } else if ("2ND YELLOW".equalsIgnoreCase(evt.getEventType())) {
            iconImg.setImageDrawable(getResources().getDrawable(R.drawable.icon_2cards));
        } else if ("RED".equalsIgnoreCase(evt.getEventType())) {
            iconImg.setImageDrawable(getResources().getDrawable(R.drawable.timeline_redcard));
        } else {
            drawIcon = false;
            iconImg.setImageDrawable(null);
            iconLp.width = 1;
        }
        iconImg.setLayoutParams(iconLp);

        // match markers are always drawn, other events only when they have an icon
        boolean drawItem = true;
        // Time labels are 40 dp wide, except 15 dp for the start mark and 50 dp for the extra-time
        // end mark.
        timeLp.width = DisplayUtils.dpToPx(context, 40);
        if ("HT".equalsIgnoreCase(evt.getEventType())) {
            timeTxt.setText("HT");
        } else if ("FT".equalsIgnoreCase(evt.getEventType())) {
            timeTxt.setText("FT");
        } else if ("START".equalsIgnoreCase(evt.getEventType())) {
            timeTxt.setText("0'");
            timeLp.width = DisplayUtils.dpToPx(context, 15);
        } else if ("AETEND".equalsIgnoreCase(evt.getEventType())) {
            timeTxt.setText("120'");
            timeLp.width = DisplayUtils.dpToPx(context, 50);
        } else {
            // Events of any other type show no time text and are drawn only when they got an icon;
            // otherwise the method returns null.
            drawItem = drawIcon;
        }
        if (!drawItem) {
            return null;
        }
        timeTxt.setLayoutParams(timeLp);

        FrameLayout.LayoutParams itemLayout = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        // Position along the bar is minute / timeScale × width, plus a 20 dp inset, minus half the
        // label width to centre the label. Minute 45 on a 90-minute, 600 px bar gives 300; if the
        // inset is 40 px and the label 80 px, leftMargin ends at 300 + 40 − 40 = 300.
        int offsetX = (int) (Integer.valueOf(evt.getMinuteNumber()) / timeScale * timelineWidthPx);
        itemLayout.leftMargin = offsetX + DisplayUtils.dpToPx(context, 20);
        itemLayout.leftMargin = itemLayout.leftMargin - timeLp.width / 2;
        timelineItem.setLayoutParams(itemLayout);
        // Only goal, own goal, penalty and card events that have a score get a click listener. The
        // synthetic markers' types are not in this list, so they never get one.
        if (!TextUtils.isEmpty(evt.getScore())) {
            if ("GOAL".equalsIgnoreCase(evt.getEventType())
                    || "OWN GOAL".equalsIgnoreCase(evt.getEventType())
                    || "PENALTY".equalsIgnoreCase(evt.getEventType())
                    || "YELLOW".equalsIgnoreCase(evt.getEventType())
                    || "RED".equalsIgnoreCase(evt.getEventType())) {
                timelineItem.setOnClickListener(new EventClickListener(evt));
            }
        }
        return timelineItem;
    }

    /**
     * Background refresh of World Cup match data, throttled to one network round per 30 seconds.
     * With the last fetch at 1000 ms, a call at 20000 ms returns early and a call at 40000 ms
     * fetches again.
     */
    private void refreshFixtureData() {
        long now = lastRefreshTime;
        long nowTime = System.currentTimeMillis();
        if (now == 0) {
            lastRefreshTime = nowTime;
        } else if ((nowTime - lastRefreshTime) > 30000) {
            lastRefreshTime = nowTime;
        } else {
            return;
        }

        // Three requests keyed by the detail's year field feed fillFixtureDetails below.
        String fixtureLineup = RemoteApi.getLineUp(context, "" + watchDetail.getYear());
        String fixtureEvents = RemoteApi.getMatchInfo("" + watchDetail.getYear());
        String matchSummary = RemoteApi.getMatchHighlights("" + watchDetail.getYear());
        // The fixture is read from the local database only the first time; later calls update the
        // same object.
        if (fixture == null) {
            fixture = DatabaseHelper.getFixtureById(DatabaseHelper.getDatabase(context), watchDetail.getYear());
        }
        // The score table is fetched by the fixture's venue name and parsed into ProgramInfo rows.
        String competitionTable = RemoteApi.getCompetitionTable(context, fixture.getVenueName());
        List<ProgramInfo> programs = ResponseParser.parseMatchScores(competitionTable);
        for (int i = 0; programs != null && i < programs.size(); i++) {
            ProgramInfo program = programs.get(i);
            // The row whose title equals the fixture's round name carries this match. Each
            // getter's value is copied to the fixture field beside it, for example getSubtitle to
            // the home position and getGenre to the away position.
            if (program.getTitle().equals(fixture.getRoundName())) {
                fixture.getHomeTeam().setPosition(program.getSubtitle());
                fixture.getAwayTeam().setPosition(program.getGenre());
                fixture.setMatchStatus(program.getRating());
                fixture.setPeriod(program.getDuration());
                fixture.setPeriodStartFrom(program.getDirector());
                fixture.setActualStartTime(program.getCast());
                fixture.setActualEndTime(program.getCountry());
                fixture.setHomeExtraScore(program.getLanguage());
                fixture.setAwayExtraScore(program.getYear());
                fixture.setHomeHalfTimeScore(program.getNetwork());
                fixture.setAwayHalfTimeScore(program.getSynopsis());
                fixture.setHomeRegularScore(program.getTrailer());
                fixture.setAwayRegularScore(program.getPoster());
                // Synchronizing on a string literal locks the interned instance, so this block
                // shares its lock with every block in the process that synchronizes on "VS_DB".
                synchronized ("VS_DB") {
                    database = DatabaseHelper.getDatabase(this);
                    try {
                        DatabaseHelper.updateFixture(database, fixture);
                    } catch (Exception e) {
                        // A failed database write is only logged, and the in-memory fixture keeps
                        // the new values.
                        Logger.warn(e.getMessage());
                    }
                }
                // Postponed and abandoned matches are flagged as started; every other status
                // clears the flag.
                if ("POSTPONED".equalsIgnoreCase(program.getRating())
                        || "ABANDONED".equalsIgnoreCase(program.getRating())) {
                    fixture.setStarted(true);
                } else {
                    fixture.setStarted(false);
                }
                break;
            }
        }
        // Fills lineups, highlights and events into fixture from the three responses fetched
        // above.
        ResponseParser.fillFixtureDetails(fixtureLineup, matchSummary, fixtureEvents, fixture);
        // Squads are built once, and later refreshes leave them alone unless a list is still
        // empty. Sorting compares display nicknames, so each nickname must be non-null.
        if (homePlayers == null || awayPlayers == null || homePlayers.isEmpty() || awayPlayers.isEmpty()) {
            homePlayers = new ArrayList<>();
            awayPlayers = new ArrayList<>();

            for (PlayerVO player : fixture.getHomeTeam().getPlayers()) {
                homePlayers.add(player);
            }

            Collections.sort(homePlayers, new Comparator<PlayerVO>() {
                @Override
                public int compare(PlayerVO arg0, PlayerVO arg1) {
                    return arg0.getDisplayNickname().compareTo(arg1.getDisplayNickname());
                }
            });

            for (PlayerVO player : fixture.getAwayTeam().getPlayers()) {
                awayPlayers.add(player);
            }
            Collections.sort(awayPlayers, new Comparator<PlayerVO>() {
                @Override
                public int compare(PlayerVO arg0, PlayerVO arg1) {
                    return arg0.getDisplayNickname().compareTo(arg1.getDisplayNickname());
                }
            });
        }
    }

    /**
     * Dismisses and forgets the popup; when none is open it only clears the field.
     */
    private void dismissEventPopup() {
        if (eventPopup != null) {
            eventPopup.dismiss();
        }
        eventPopup = null;
    }

    /**
     * Same effect as dismissEventPopup; it is called after a clip button is pressed.
     */
    private void dismissPopupWindow() {
        if (eventPopup != null) {
            eventPopup.dismiss();
        }
        eventPopup = null;
    }

    /**
     * Enables JavaScript and script-opened windows for the chat page and loads chatUrl. The
     * round-name suffix is added only when fixture is already loaded.
     */
    private void setupChatWebView() {
        chatWebView.setWebViewClient(new ChatWebViewClient());
        chatWebView.getSettings().setJavaScriptEnabled(true);
        chatWebView.getSettings().setAppCacheEnabled(true);
        chatWebView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);

        chatUrl = AppConfig.shoutcastUrl + AppConfig.currentMenuId + "_";
        if (fixture != null) {
            chatUrl += fixture.getRoundName();
        }
        chatWebView.loadUrl(chatUrl);
        // A WebView holds a single client, so this one replaces ChatWebViewClient for all later
        // loads. When a page finishes and the cookie read for the host above contains "m_user",
        // any page other than chatUrl is replaced by the chat page.
        chatWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                String cookie = android.webkit.CookieManager.getInstance().getCookie("https://m.facebook.com/");
                if (cookie != null && cookie.contains("m_user")) {
                    if (!url.equals(chatUrl)) {
                        chatWebView.loadUrl(chatUrl);
                    }
                }
            }
        });
        webViewLoaded = true;
    }

    /**
     * Hides the channel bar and toggle for the three known sources and shows the bar for all
     * others. For FootballWatch and WORLDCUP the match layout consumes every touch, so taps on it
     * do not reach the overlay beneath.
     */
    private void applyTouchBlockers() {
        if ("FootballWatch".equals(source)) {
            if (channelBar != null) {
                channelBar.setVisibility(View.GONE);
            }
            if (toggleButton != null) {
                toggleButton.setVisibility(View.GONE);
            }
            bplWatchMainLayout.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View arg0, MotionEvent arg1) {
                    return true;
                }
            });
        } else if ("GameOnWatch".equals(source)) {
            if (channelBar != null) {
                channelBar.setVisibility(View.GONE);
            }
            if (toggleButton != null) {
                toggleButton.setVisibility(View.GONE);
            }
        } else if ("WORLDCUP".equals(source)) {
            if (channelBar != null) {
                channelBar.setVisibility(View.GONE);
            }
            if (toggleButton != null) {
                toggleButton.setVisibility(View.GONE);
            }
            worldCupMainLayout.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View arg0, MotionEvent arg1) {
                    return true;
                }
            });
        } else {
            if (channelBar != null) {
                channelBar.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Wires the channel-bar controls and starts with the toolbar shown.
     */
    private void setupControls() {
        fullscreenButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        toggleButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With the bar open, the toggle hides it and shows the up arrow. With the bar
                // closed, the toggle is hidden and then slid back in with the down arrow while the
                // bar opens.
                boolean visible = false;
                if (channelScrollView.getVisibility() == View.VISIBLE) {
                    toggleButton.setImageResource(R.drawable.btn_up);
                } else {
                    toggleButton.setImageResource(R.drawable.btn_down);
                    toggleButton.setVisibility(View.GONE);
                    visible = true;
                    showToggleButton(visible);
                }
                showChannelBar(visible);
            }
        });

        // Any touch on the channel bar cancels the pending auto-hide, and lifting a finger re-arms
        // it for 5 seconds. Returning false leaves scrolling to the view.
        channelScrollView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                int actionMasked = event.getAction();
                Logger.debug(">>>>> action - " + actionMasked);
                mainHandler.removeCallbacks(autoHideRunnable);
                if (actionMasked == MotionEvent.ACTION_POINTER_UP || actionMasked == MotionEvent.ACTION_UP) {
                    mainHandler.postDelayed(autoHideRunnable, 5000);
                }
                return false;
            }
        });
        showToolbar(true);
    }

    /**
     * Starts playback of drmObject and the timers tied to it; an empty URL returns before anything
     * starts.
     */
    private void startPlayback() {
        Logger.warn("--------------------------" + String.valueOf(drmObject.getUrl()).replaceAll("token=[^&]*", "token=***"));
        if (drmObject.getUrl().length() == 0) {
            return;
        }
        playerView.setVideoInfo(drmObject);
        playerView.startPlayback(true);
        playerView.start();
        // The session check and the auto-hide start only after the player has been started.
        startTokenCheck();
        mainHandler.postDelayed(autoHideRunnable, INITIAL_HIDE_DELAY);
        // The token is everything after the first "token=". With no such text, indexOf returns -1
        // and the token becomes the URL from index 5 on.
        playToken = drmObject.getUrl().substring(drmObject.getUrl().indexOf("token=") + 6);
        startTime = dateFormatLog.format(new Date());
        // A TimerTask can be scheduled only once. On a second call, as from playStream, this
        // throws IllegalStateException, which is ignored, and the first schedule keeps running.
        try {
            bitrateTimer.schedule(bitrateTask, 0, BITRATE_LOG_INTERVAL);
        } catch (IllegalStateException ise) {
        }
        try {
            progressTimer = new Timer();
            // Polls every 500 ms. The empty background step only serves to run onPostExecute on
            // the UI thread, where the World Cup bar's width is read, and the first non-zero width
            // triggers one timeline draw.
            progressTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    new AsyncTask<Void, Void, String>() {
                        @Override
                        protected String doInBackground(Void... params) {
                            return null;
                        }

                        @Override
                        protected void onPostExecute(String result) {
                            if (worldCupProgressBarLayout != null) {
                                if (!progressBarShown) {
                                    Logger.warn("worldcup_watch_progress_bar_layout.getWidth():"
                                            + worldCupProgressBarLayout.getWidth());
                                }

                                if (worldCupProgressBarLayout.getWidth() > 0) {
                                    if (!progressBarShown) {
                                        progressBarShown = true;
                                        Message msg = new Message();
                                        Bundle b = new Bundle();
                                        b.putString("worldcup", "Y");
                                        msg.setData(b);
                                        uiHandler.handleMessage(msg);
                                    }
                                }
                            }
                        }
                    }.execute(null, null, null);
                }
            }, 0, PROGRESS_UPDATE_INTERVAL);
        } catch (IllegalStateException ise) {
        }
        // Counters are cleared before the stats task starts, so the first log holds only this
        // stream.
        resetBitrateStats();
        try {
            progressTaskTimer.schedule(bitrateStatsTask, 0, GOAL_LOG_INTERVAL);
        } catch (IllegalStateException ise) {
        }
    }

    /**
     * Finds a scaleFactor, in 0.1 steps, at which an 800 × 40 frame fits the screen, then scales
     * the four reference sizes by it in place, so it must run only once. On a 1280 × 720 screen
     * the grow loop stops at 1.6, where 1280 no longer fits strictly inside, then steps back to
     * 1.5, and baseWidth becomes 1200.
     */
    private void computeScale() {
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);

        screenWidth = metrics.widthPixels;
        screenHeight = metrics.heightPixels;

        int refWidth = baseWidth;
        int refHeight = baseHeight;
        // Select scale factor
        scaleFactor = 1.0f;
        int computedW = (int) (refWidth * scaleFactor);
        int computedH = (int) (refHeight * scaleFactor);
        // Screens narrower than the frame shrink the factor by 0.1 until both sides fit; a 640 px
        // width stops at 0.8.
        if (computedW > screenWidth) {
            int count = 1;
            while (computedW > screenWidth || computedH > screenHeight) {
                scaleFactor = (float) ((10 - count * 1) / 10.0);
                computedW = (int) (refWidth * scaleFactor);
                computedH = (int) (refHeight * scaleFactor);
                count++;
            }
        } else {
            int count = 1;
            while (computedW < screenWidth && computedH < screenHeight) {
                scaleFactor = (float) ((10 + count) / 10.0);
                computedW = (int) (refWidth * scaleFactor);
                computedH = (int) (refHeight * scaleFactor);
                count++;
            }
            // The grow loop ends one step past the last factor that fit, so the factor is stepped
            // back. If the loop never ran, the factor stays 1.
            if (count > 1) {
                scaleFactor -= 0.1f;
            }
        }

        // Compound assignment truncates to int: 1100 × 1.5 gives a defaultWidth of 1650.
        defaultWidth *= scaleFactor;
        defaultHeight *= scaleFactor;
        baseWidth *= scaleFactor;
        baseHeight *= scaleFactor;

        Logger.debug("Default w :  " + defaultWidth + ", h:" + defaultHeight);
        Logger.debug("Frame w :  " + baseWidth + ", h:" + baseHeight);
    }

    /**
     * Sizes the pieces of the FootballWatch progress bar from scaleFactor and places the
     * elapsed-time line according to progressMinutes.
     */
    private void layoutPlayerViews() {
        if (watchDetail != null) {
            watchDetail.getDescription();
        }

        // The bar spans frameHeight pixels (650 × scale), which also sets the timeline width, the
        // icon row width and the full-time label position.
        int frameWidth = (int) (750 * scaleFactor);
        int frameHeight = (int) (650 * scaleFactor);
        int marginTop = (int) (scaleFactor * 22);
        double currentProgress = progressMinutes;

        // Progress is clamped to 0..90 before it is mapped onto the bar.
        if (currentProgress > 90) {
            currentProgress = 90;
        } else if (currentProgress < 0) {
            currentProgress = 0;
        }
        // Displacement is (frameHeight − 20 × scale) × progress / 90. At scale 1 and minute 45,
        // 630 × 45 / 90 = 315, so the line's left margin is 315 + 25 = 340.
        int displacement = (int) ((frameHeight - (int) (20 * scaleFactor)) * currentProgress / 90);

        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(2, (int) (60 * scaleFactor));
        if (dividerView != null)
            dividerView.setLayoutParams(lp);

        FrameLayout.LayoutParams timelineParams = new FrameLayout.LayoutParams(frameHeight, marginTop,
                Gravity.CENTER_VERTICAL);
        timelineParams.leftMargin = 0;
        timelineImage.setLayoutParams(timelineParams);

        int startMargin = (frameWidth - frameHeight) / 2;

        FrameLayout.LayoutParams lineParams = new FrameLayout.LayoutParams(10, (int) (60 * scaleFactor),
                Gravity.CENTER_VERTICAL);
        lineParams.leftMargin = displacement + (int) (25 * scaleFactor);
        elapseTimeLine.setLayoutParams(lineParams);

        FrameLayout.LayoutParams zeroParams = new FrameLayout.LayoutParams((int) (40 * scaleFactor),
                (int) (20 * scaleFactor), Gravity.CENTER_VERTICAL);
        zeroParams.leftMargin = (int) (20 * scaleFactor);
        zeroTimeText.setLayoutParams(zeroParams);

        FrameLayout.LayoutParams halfParams = new FrameLayout.LayoutParams((int) (40 * scaleFactor),
                (int) (20 * scaleFactor), Gravity.CENTER_VERTICAL);
        // The half-time label sits at the bar's midpoint plus 10 × scale, which is 335 at scale 1.
        halfParams.leftMargin = frameHeight / 2 + (int) (10 * scaleFactor);
        halfTimeText.setLayoutParams(halfParams);

        FrameLayout.LayoutParams fullParams = new FrameLayout.LayoutParams((int) (40 * scaleFactor),
                (int) (20 * scaleFactor), Gravity.CENTER_VERTICAL);
        fullParams.leftMargin = frameHeight;
        fullTimeText.setLayoutParams(fullParams);

        FrameLayout.LayoutParams iconParams = new FrameLayout.LayoutParams(frameHeight, (int) (22 * scaleFactor));
        homeTeamLinear.setLayoutParams(iconParams);

        // The home action layout is cleared on each redraw, and nothing is added back here.
        homeActionLayout.removeAllViews();

        boolean defaultFlag = sDefaultFlag;
    }

    /**
     * Places the match markers and events on the World Cup timeline.
     */
    private void prepareWorldCupTimeline() {
        System.out.println("WatchWorldCupTVPlayer.prepareWorldCupFootballWatch==========================");
        // Nothing is drawn until refreshFixtureData has loaded fixture.
        if (fixture == null)
            return;
        String currentMinutes = fixture.getElapsedMinutes();
        // 120 minutes leaves room for extra time; League competitions have none, so 90 minutes
        // spans the bar.
        timeScale = 120.0F;
        if (AppConfig.defaultCompetitionType.equals("League"))
            timeScale = 90.0F;

        // Width is read from the laid-out bar, which is why the first draw waits for the 500 ms
        // poll to see a non-zero width.
        timelineWidthPx = worldCupProgressBarLayout.getWidth();
        actualTimeImage.setVisibility(View.VISIBLE);
        // Elapsed minutes must be numeric or blank: blank skips the redraw, and non-numeric text
        // makes parseInt throw. The elapsed bar is minutes / timeScale × width, so 60 of 120
        // minutes on 600 px gives 300 px.
        if (currentMinutes != null && currentMinutes.trim().length() > 0) {
            int minutes = Integer.parseInt(currentMinutes);

            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) actualTimeImage.getLayoutParams();
            lp.width = (int) (minutes / timeScale * timelineWidthPx);
            actualTimeImage.setLayoutParams(lp);

            // The event list is rebuilt and the container emptied on every call, so markers do not
            // pile up across redraws.
            timelineEvents = new ArrayList<>();
            for (Object fixtureEvent : fixture.getEvents()) {
                timelineEvents.add((EventsVO) fixtureEvent);
            }
            timeEventLayout.removeAllViews();

            EventsVO end = new EventsVO();
            end.setEventType("START");
            end.setMinute("0");
            timelineEvents.add(end);

            EventsVO middle = new EventsVO();
            middle.setEventType("HT");
            middle.setMinute("45");
            timelineEvents.add(middle);

            EventsVO end1 = new EventsVO();
            end1.setEventType("FT");
            end1.setMinute("90");
            timelineEvents.add(end1);

            // The 120-minute end mark is added only for sportsTypeIdB.
            if (AppConfig.currentMenuId.equalsIgnoreCase(AppConfig.sportsTypeIdB)) {
                EventsVO end2 = new EventsVO();
                end2.setEventType("AETEND");
                end2.setMinute("120");
                timelineEvents.add(end2);
            }

            for (EventsVO event : timelineEvents) {
                LinearLayout timelineEventContainer = (LinearLayout) createTimelineItem(event);
                if (timelineEventContainer != null)
                    timeEventLayout.addView(timelineEventContainer);
            }
        }
    }

    /**
     * Reloads the chat page at once and then every 180000 ms (three minutes), on the UI thread
     * through runOnUiThread, and only after setupChatWebView has run. A TimerTask can be scheduled
     * only once, so a repeat call relies on cancelRefreshTimers having cleared both fields.
     */
    private void startRefreshWebView() {

        if (refreshWebViewTask == null) {
            refreshWebViewTask = new TimerTask() {
                @Override
                public void run() {
                    Logger.debug("refreshFbWebViewTimerTask is running");
                    if (webViewLoaded)
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                chatWebView.loadUrl(chatUrl);
                            }
                        });
                }
            };
        }

        if (refreshTimer == null) {
            refreshTimer = new Timer(true);
        }

        refreshTimer.schedule(refreshWebViewTask, 0, 180000);
    }

    /**
     * Clears the tick counter, running sum and log text together, so a new five-minute window
     * starts empty.
     */
    private void resetBitrateStats() {
        elapsedTicks = 0;
        bitrateSum = 0;
        bitrateLog = "";
    }

    /**
     * Slides the toolbar in or out over 300 ms, then refreshes match data in the background and
     * advances the match clock by half a minute. While stats, lineups or chat are open, the
     * toolbar is hidden outright, whatever visible says.
     */
    public void showToolbar(boolean visible) {
        if (jerseyVisible || statsVisible || isChatShown) {
            boolean phone = isPhone;
            bitrateLayout.setVisibility(View.GONE);
            if (channelPopup != null && channelPopup.isShowing()) {
                channelPopup.dismiss();
            }
        } else {
            TranslateAnimation an = null;
            if (visible) {
                // The slide distance is the toolbar's height; before the first layout it is 0, so
                // the change is instant.
                an = new TranslateAnimation(0, 0, -bitrateLayout.getHeight(), 0);
                bitrateLayout.setVisibility(View.VISIBLE);
            } else {
                an = new TranslateAnimation(0, 0, 0, -bitrateLayout.getHeight());
                // When hiding, the view stays visible during the slide, and the listener sets it
                // GONE at the end.
                an.setAnimationListener(hidePlayerInfoListener);
            }

            an.setDuration(300);
            an.setInterpolator(new AccelerateInterpolator(1.0f));
            bitrateLayout.startAnimation(an);
        }
        // Runs on the thread pool, so these network fetches do not queue behind serial AsyncTasks
        // such as the 500 ms poll.
        new AsyncTask<Void, Void, String>() {
            @Override
            protected String doInBackground(Void... arg0) {
                if (!"WORLDCUP".equalsIgnoreCase(source)) {
                    loadFixture();
                } else {
                    refreshFixtureData();
                }
                return null;
            }

            @Override
            protected void onPostExecute(String result) {
                // The chat WebView is first set up after the first fetch; for World Cup streams
                // fixture is loaded by then, so its round name ends chatUrl.
                if (!webViewLoaded) {
                    setupChatWebView();
                }
                if (!"WORLDCUP".equalsIgnoreCase(source)) {
                    // Progress advances 0.5 per call, not per unit of time. The mapping pins
                    // progress at 45 from elapsed 45 until AppConfig.halfTimeBreakMinutes later, then
                    // subtracts halfTimeBreakMinutes, and caps at 90 once elapsed reaches
                    // AppConfig.matchEndMinute. Example with 15 and 105: elapsed 50 gives 45, 70
                    // gives 55 and 110 gives 90.
                    progressMinutes += 0.5;
                    elapsedMinutes += 0.5;
                    if (elapsedMinutes >= 45 && elapsedMinutes < AppConfig.halfTimeBreakMinutes + 45) {
                        progressMinutes = 45;
                    } else if (elapsedMinutes >= AppConfig.halfTimeBreakMinutes + 45
                            && elapsedMinutes < AppConfig.matchEndMinute) {

                        progressMinutes = elapsedMinutes - AppConfig.halfTimeBreakMinutes;
                    } else if (elapsedMinutes >= AppConfig.matchEndMinute) {
                        progressMinutes = 90;
                    }

                    Message msg = new Message();
                    Bundle b = new Bundle();
                    b.putString("ShowProgressBar", "Y");
                    msg.setData(b);
                    uiHandler.handleMessage(msg);
                } else {
                    // Same clock mapping as the branch above, but this message redraws the World
                    // Cup timeline instead of the FootballWatch bar.
                    progressMinutes += 0.5;
                    elapsedMinutes += 0.5;
                    if (elapsedMinutes >= 45 && elapsedMinutes < AppConfig.halfTimeBreakMinutes + 45) {
                        progressMinutes = 45;
                    } else if (elapsedMinutes >= AppConfig.halfTimeBreakMinutes + 45
                            && elapsedMinutes < AppConfig.matchEndMinute) {

                        progressMinutes = elapsedMinutes - AppConfig.halfTimeBreakMinutes;
                    } else if (elapsedMinutes >= AppConfig.matchEndMinute) {
                        progressMinutes = 90;
                    }
                    Message msg = new Message();
                    Bundle b = new Bundle();
                    b.putString("worldcup", "Y");
                    msg.setData(b);
                    uiHandler.handleMessage(msg);
                }
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null, null, null);
    }

    /**
     * Slides the channel bar up by its own height or back down over 300 ms; hiding a bar that is
     * already GONE does nothing.
     */
    public void showChannelBar(boolean visible) {
        TranslateAnimation an = null;
        if (visible) {
            channelScrollView.setVisibility(View.VISIBLE);
            an = new TranslateAnimation(0, 0, channelScrollView.getHeight(), 0);
        } else {
            if (channelScrollView.getVisibility() == View.GONE) {
                return;
            }
            an = new TranslateAnimation(0, 0, 0, channelScrollView.getHeight());
            an.setAnimationListener(hideChannelsListener);
        }
        an.setDuration(300);
        an.setInterpolator(new AccelerateInterpolator(1.0f));
        channelScrollView.startAnimation(an);
    }

    /**
     * Shows the brightness level in tenths. The first call reads the system setting, which runs
     * from 0 to 255, as a fraction clamped to 0.1..1: 128 gives about 0.50, shown as 5. Later
     * calls show the window value kept by adjustBrightness.
     */
    @Override
    public void showBrightnessOverlay() {
        volumeBrightnessBg.setVisibility(View.VISIBLE);
        volumeBrightnessIcon.setImageResource(R.drawable.bright_icon);
        int brightnessInt;
        try {
            if (brightness == 0) {
                brightnessInt = Settings.System.getInt(getContentResolver(), Settings.System.SCREEN_BRIGHTNESS);
                brightness = (brightnessInt / 255f);
                if (brightness < 0.1f) {
                    brightness = 0.1f;
                }
                if (brightness > 1) {
                    brightness = 1;
                }
            }
            volumeBrightnessIndex.setText(String.valueOf((int) (brightness * 10)));
        } catch (Settings.SettingNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * Slides the toggle by its own height plus the channel bar's height when the bar is showing,
     * so the toggle moves together with the bar; hiding sets it GONE at the end.
     */
    public void showToggleButton(boolean visible) {
        int offset = 0;
        if (channelScrollView.getVisibility() == View.VISIBLE) {
            offset = channelScrollView.getHeight();
        }
        offset += toggleButton.getHeight();
        TranslateAnimation an = null;
        if (visible) {
            toggleButton.setVisibility(View.VISIBLE);
            an = new TranslateAnimation(0, 0, offset, 0);
        } else {
            an = new TranslateAnimation(0, 0, 0, offset);
            an.setAnimationListener(hideToggleListener);
        }
        an.setDuration(300);
        an.setInterpolator(new AccelerateInterpolator(1.0f));
        toggleButton.startAnimation(an);
    }

    /**
     * Only logs; its argument is ignored.
     */
    public void updateContentInfo3(String infoText) {
        Logger.debug("updateContentInfo() is called");
    }

    @Override
    public void onPlaybackEnded() {
    }

    /**
     * Gives the close control wrap-content size and margins of 10, 10, 10 and 20 px; it runs after
     * each auto-hide on World Cup streams.
     */
    public void setOrientationMargins() {
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.setMargins(10, 10, 10, 20);
        orientationChangeLayout.setLayoutParams(layoutParams);
    }

    /**
     * Player callback: buffering shows loadingDialog, and onReady or onIdle dismiss it.
     */
    @Override
    public void onBuffering() {
        loadingDialog.show();
    }

    /**
     * Fills the channel bar. On a background thread it takes channels for day periods 1 to 4 from
     * the local database and falls back to the remote guide when that gives none; then, on the UI
     * thread, it adds one ChannelItemView per live channel.
     */
    public void loadChannelList() {
        new AsyncTask<Void, Void, String>() {
            @Override
            protected String doInBackground(Void... params) {
                // Day numbers 1 to 4 read the database; other values go straight to the remote
                // guide.
                int dayNumber = DateTimeHelper.getDayPeriod();
                String date = DateTimeHelper.getCurrentDate();
                if (1 <= dayNumber && dayNumber <= 4) {
                    channels = ChannelDao.getChannelsByCategory(WatchWorldCupTVPlayer.this, dayNumber, date);
                }
                if (channels == null || channels.size() <= 0) {
                    int index = 0;
                    // Maps the day number onto suffix index 1..4: 5 gives 1, 8 gives 4 and 9 gives
                    // 1. dayNumber must be at least 1, or the index into channelCodes is
                    // -1.
                    if (dayNumber <= 4) {
                        index = dayNumber;
                    } else {
                        int temp = dayNumber % 4;
                        if (temp != 0) {
                            if (dayNumber > 4) {
                                index = temp;
                            }
                        } else {
                            index = 4;
                        }
                    }
                    // The group key is the date key plus one of the channel codes, chosen by the
                    // index above.
                    String channelGroup = MioTVUtils.getDateKey(dayNumber) + MioTVUtils.channelCodes[index - 1];
                    String channelResult = RemoteApi.getEpgGuide(channelGroup);
                    channels = ResponseParser.parseEpgGuide(channelResult);
                }

                return null;
            }

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
            }

            @Override
            protected void onPostExecute(String result) {
                super.onPostExecute(result);
                // The bar is rebuilt from scratch. The current channel is inserted at position 0
                // so it comes first, and the rest keep list order.
                channelContainer.removeAllViews();
                int pos = 0;
                if (channels != null && channels.size() > 0) {
                    for (Channel ch : channels) {
                        if (ch.isLive()) {
                            if (channelId.equals(ch.getId() + "")) {
                                channelContainer.addView(new ChannelItemView(WatchWorldCupTVPlayer.this, ch), pos);
                            } else {
                                channelContainer.addView(new ChannelItemView(WatchWorldCupTVPlayer.this, ch));
                            }
                        }
                    }
                    // The list is emptied after drawing, so a later call fetches again.
                    channels.clear();
                }
            }
        }.execute(null, null, null);

    }

    /**
     * Rescales the stream volume onto the 0..10 steps with integer maths: 7 of 15 gives 4. Zero
     * shows the mute icon and text.
     */
    @Override
    public void showVolumeOverlay() {
        volumeBrightnessBg.setVisibility(View.VISIBLE);
        volumeBrightnessIcon.setImageResource(R.drawable.volume_icon);
        currentVolume = audioManager.getStreamVolume(android.media.AudioManager.STREAM_MUSIC);
        currentVolume = currentVolume * maxVolume / audioManager.getStreamMaxVolume(android.media.AudioManager.STREAM_MUSIC);
        if (currentVolume == 0) {
            volumeBrightnessIcon.setImageResource(R.drawable.quiet_icon);
            volumeBrightnessIndex.setText("MUTE");
        } else {
            volumeBrightnessIndex.setText(String.valueOf(currentVolume));
        }
    }

    /**
     * Steps brightness by 0.1 within 0.1..1 and applies it to this window only, not to the system
     * setting. Raising 0.95 gives 1.05, which is clamped to 1 and shown as 10.
     */
    @Override
    public void adjustBrightness(boolean increase) {
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        if (increase) {
            brightness += 0.1f;
        } else {
            brightness -= 0.1f;
        }
        if (brightness < 0.1f) {
            brightness = 0.1f;
        }
        if (brightness > 1) {
            brightness = 1;
        }
        volumeBrightnessIndex.setText(String.valueOf((int) (brightness * 10)));
        lp.screenBrightness = brightness;
        getWindow().setAttributes(lp);
    }

    /**
     * finish() is called before the default handling, which would also finish the activity.
     */
    @Override
    public void onBackPressed() {
        finish();
        super.onBackPressed();
    }

    /**
     * In landscape the player fills the screen and the chat stops refreshing; in portrait the
     * player sits at the top with the chat below it, and the chat refreshes.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        Logger.debug("onConfigurationChanged");
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            chatWebView.setVisibility(View.GONE);
            fullScreenIcon.setVisibility(View.GONE);
            overlayLayout.setVisibility(View.VISIBLE);
            RelativeLayout.LayoutParams playerLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                    RelativeLayout.LayoutParams.MATCH_PARENT);
            playerLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
            playerView.setLayoutParams(playerLayoutParams);
            cancelRefreshTimers();
        } else {
            bitrateLayout.setVisibility(View.GONE);
            if (channelPopup != null && channelPopup.isShowing()) {
                channelPopup.dismiss();
            }
            chatWebView.setVisibility(View.VISIBLE);
            fullScreenIcon.setVisibility(View.VISIBLE);
            overlayLayout.setVisibility(View.GONE);
            RelativeLayout.LayoutParams playerLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT);
            playerLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            playerView.setLayoutParams(playerLayoutParams);
            startRefreshWebView();
            // getWidth and getHeight still report the last layout pass, because the new params
            // have not been laid out yet. For a 1920 × 1080 player, min(1080/1920, 1920/1080) is
            // 0.5625, which gives 607, and the chat gets screenWidth minus 607 pixels.
            int playerHeight = playerView.getHeight();
            int playerWidth = playerView.getWidth();
            if (playerWidth != 0 && playerHeight != 0) {
                int finalHeight = (int) (playerHeight * Math.min((float) playerHeight / playerWidth, (float) playerWidth / playerHeight));
                ViewGroup.LayoutParams chatWebViewParams = chatWebView.getLayoutParams();
                chatWebViewParams.height = screenWidth - finalHeight;
                chatWebView.setLayoutParams(chatWebViewParams);
            }

            // Open quick actions are closed on rotation to portrait.
            if (quickActionManager != null) {
                quickActionManager.dismissAll();
            }
        }
        // Two seconds after a rotation, the requested orientation is set to follow the sensor.
        // This is skipped while isStartingUp is true or chat comments are disabled.
        if (AppConfig.facebookCommentEnabled && !isStartingUp) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
                }
            }, 2000);
        }
    }

    /**
     * Builds the player screen. Extras must be read before any source-dependent view lookup, and
     * the views and scaleFactor must exist before startPlayback starts timers that use them.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // isPhone uses deviceCategory as it stands on entry; the value reloaded from preferences
        // further down affects only later reads.
        isPhone = AppConfig.deviceCategory.equals("Mob");
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // FLAG_SECURE keeps the window out of screenshots and off non-secure displays.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
        setContentView(isPhone ? R.layout.player_live_world_cup_tv_phone : R.layout.player_live_world_cup_tv_tab);
        changePlayerText = (TextView) findViewById(R.id.change_p);
        mService = ApiClient.createSecureService(this, AppConfig.apiPathUrl, MiotvApiService.class);
        MioTVUtils.initActivity(this);
        playerView = (TVGOPlayerView) findViewById(R.id.player_view);
        playerView.setOnPlayerEventListener(this);

        loadingDialog = MioTVUtils.createProgressDialog(this, null);

        // Sets the process-wide default cookie handler for java.net connections.
        cookieManager = new CookieManager();
        CookieHandler.setDefault(cookieManager);

        // Starting Embedded Server
        int port = 7788;
        localServer = new d_2(port);
        try {
            // If the server cannot start, AppConfig.regionName is set to "N" and setup continues.
            localServer.start();
        } catch (IOException e) {
            AppConfig.regionName = "N";
            e.printStackTrace();
        }
        Logger.info("started server: localIP: " + AppConfig.localHostAddress + " Port: 1314");

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            Intent intent = getIntent();
            // The stream descriptor is read before the other extras; getFlag must be non-null
            // because it is trimmed.
            drmObject = (DrmAndAesObject) intent.getSerializableExtra("DRM_OR_AES");
            boolean playerFlag = drmObject.getFlag().trim().equalsIgnoreCase("drm");
            String keyID = drmObject.getKeyID();
            String DRMToken = drmObject.getDRMToken();
            String licenseURL = drmObject.getLicenseURL();

            channelId = extras.getString("channelID");
            callLetter = extras.getString("callLetter");
            source = extras.getString("Source");
            // The match clock starts at the passed elapsed time; progressMinutes copies it, and
            // the first showToolbar result maps it past the half-time break.
            elapsedMinutes = extras.getDouble("ElapseTime");
            progressMinutes = elapsedMinutes;
            watchDetail = (BPLWatchDetailVO) extras.getSerializable("BPLWatchDetailVO");
        } else {
            finish();
        }

        Logger.debug("mPath:" + String.valueOf(drmObject.getUrl()).replaceAll("token=[^&]*", "token=***"));
        Logger.debug("channelID:" + channelId);
        Logger.debug("liveSource:" + source);

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(AudioManager.ACTION_AUDIO_BECOMING_NOISY);
        // Pauses playback when audio is about to become noisy, such as when headphones are
        // removed; the receiver is unregistered in onDestroy.
        noisyReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent i) {
                if (i.getAction().equals(AudioManager.ACTION_AUDIO_BECOMING_NOISY)) {
                    Logger.debug("(BroadcastReceiver) ---------------------------------->  AUDIO_BECOMING_NOISY");
                    playerView.pause();
                }
            }
        };
        registerReceiver(noisyReceiver, intentFilter);

        prefs = getSharedPreferences("client_preferences", Context.MODE_PRIVATE);
        AppConfig.deviceCategory = prefs.getString("DEVICE_TYPE", "");
        // Daemon timers, whose threads do not hold up process exit.
        bitrateTimer = new Timer(true);

        progressTaskTimer = new Timer(true);
        overlayLayout = (LinearLayout) findViewById(R.id.overlay);
        volumeBrightnessBg = (RelativeLayout) findViewById(R.id.volume_bright_bg);
        volumeBrightnessIcon = (ImageView) findViewById(R.id.volume_bright_pic);
        volumeBrightnessIndex = (TextView) findViewById(R.id.volume_bright_index);
        volumeBrightnessBg.setVisibility(View.GONE);
        overlayLayout.setLongClickable(true);
        // The overlay receives taps that show and hide the controls, and swipes that change volume
        // and brightness, through onTouch.
        overlayLayout.setOnTouchListener(this);

        audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
        // Volume is handled as 10 steps, whatever the stream's real maximum.
        maxVolume = 10;
        currentVolume = audioManager.getStreamVolume(android.media.AudioManager.STREAM_MUSIC);
        gestureHandler = new TouchGestureHandler(this);
        gestureHandler.setGestureCallback(this);

        chatIcon = (ImageView) findViewById(R.id.bitrate_icon_chat_worldcup);
        chatWebView = (WebView) findViewById(R.id.fbChatWebView);
        fullScreenIcon = (ImageView) findViewById(R.id.icon_full_screen);
        orientationChangeLayout = (LinearLayout) findViewById(R.id.ll_orientation_change);
        orientationChangeLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                finish();
            }
        });
        // Only World Cup streams get the full toolbar. The toolbar views, overlays and lists below
        // stay null for other sources, so code that uses them checks source first.
        if (!"WORLDCUP".equalsIgnoreCase(source)) {
            bitrateLayout = (LinearLayout) findViewById(R.id.bitrate);
            bitrateIcon = (ImageView) findViewById(R.id.bitrate_icon);
        } else {
            bitrateLayout = (LinearLayout) findViewById(R.id.bitrate_worldcup);

            backIcon = (ImageView) findViewById(R.id.back_icon);
            backIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });

            bitrateIcon = (ImageView) findViewById(R.id.bitrate_icon_worldcup);
            bitrateHintText = (TextView) findViewById(R.id.bitrate_icon_worldcup_hint);
            bitrateTitleText = (TextView) findViewById(R.id.bitrate_title_worldcup);
            statsIcon = (ImageView) findViewById(R.id.bitrate_icon_stats_worldcup);
            jerseyIcon = (ImageView) findViewById(R.id.bitrate_icon_jersey_worldcup);

            cameraLayout = (LinearLayout) findViewById(R.id.camera_ll);
            cameraPlaceholder = findViewById(R.id.non_worldcup_camera_placeholder);
            mainCamText = (TextView) findViewById(R.id.mainCam);
            player1CamText = (TextView) findViewById(R.id.player1Cam);
            player2CamText = (TextView) findViewById(R.id.player2Cam);
            bench1CamText = (TextView) findViewById(R.id.bench1Cam);
            bench2CamText = (TextView) findViewById(R.id.bench2Cam);
            birdEyeCamText = (TextView) findViewById(R.id.birdEyeCam);
            // A missing camera type defaults to "1": the main camera label turns bold and white
            // and becomes the toolbar title.
            if (watchDetail.getGenre() != null) {
                String cameraType = watchDetail.getGenre();
                System.out.println("CAMERA TYPE WORLDCUP - " + cameraType);
            } else {
                watchDetail.setGenre("1");
                mainCamText.setTypeface(mainCamText.getTypeface(), Typeface.BOLD);
                mainCamText.setTextColor(getResources().getColor(R.color.white));
                bitrateTitleText.setText(mainCamText.getText());
            }
            worldCupOverlayLayout = (RelativeLayout) findViewById(R.id.worldcup_overlay);
            worldCupTitleLayout = (LinearLayout) findViewById(R.id.worldcup_overlay_title_ll);
            homeTeamIcon = (ImageView) findViewById(R.id.team_home_icon);
            awayTeamIcon = (ImageView) findViewById(R.id.team_away_icon);
            worldCupTitleText = (TextView) findViewById(R.id.t_title);
            playerStatsList = (ListView) findViewById(R.id.player_stats_list);
            playerLineupList = (ListView) findViewById(R.id.player_lineup_list);
            playerLineupList.setSelector(new ColorDrawable(Color.TRANSPARENT));
            overlayCloseButton = (ImageView) findViewById(R.id.overlay_close);
            statsIcon.setOnClickListener(onToolbarClickListener);
            jerseyIcon.setOnClickListener(onToolbarClickListener);
            chatIcon.setOnClickListener(onToolbarClickListener);
            overlayCloseButton.setOnClickListener(onToolbarClickListener);
            // The camera list is hidden for every menu; the placeholder shows for menus other than
            // sportsTypeIdB.
            if (AppConfig.currentMenuId.equals(AppConfig.sportsTypeIdB)) {
                cameraLayout.setVisibility(View.GONE);
                cameraPlaceholder.setVisibility(View.GONE);
            } else {
                cameraLayout.setVisibility(View.GONE);
                cameraPlaceholder.setVisibility(View.VISIBLE);
            }
            // Tablet layouts add a second overlay title row and two side-by-side lineup lists.
            if (!isPhone) {
                worldCupTitleLayout2 = (LinearLayout) findViewById(R.id.worldcup_overlay_title2_ll);

                mainCamDivider = (ImageView) findViewById(R.id.mainCam_divider);
                homeTeamIcon2 = (ImageView) findViewById(R.id.team_home_icon2);
                awayTeamIcon2 = (ImageView) findViewById(R.id.team_away_icon2);
                homeLineupList1 = (ListView) findViewById(R.id.player_lineup_list1);
                awayLineupList2 = (ListView) findViewById(R.id.player_lineup_list2);
                homeLineupList1.setSelector(new ColorDrawable(Color.TRANSPARENT));
                awayLineupList2.setSelector(new ColorDrawable(Color.TRANSPARENT));
                worldCupTitleText.setVisibility(View.INVISIBLE);
            }

            // On phones the icon forces landscape; on tablets it closes an open chat panel and
            // stops its refresh.
            fullScreenIcon.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (isPhone)
                        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                    else {
                        if (isChatShown) {
                            fullscreenRequested = true;
                            chatWebView.setVisibility(View.GONE);
                            fullScreenIcon.setVisibility(View.GONE);
                            cancelRefreshTimers();
                            isChatShown = false;
                        }
                    }
                }
            });

        }

        bitrateLayout.setVisibility(View.VISIBLE);
        channelBar = (LinearLayout) findViewById(R.id.channelBar);
        toggleButton = (ImageView) findViewById(R.id.toggleBtn);
        channelContainer = (LinearLayout) findViewById(R.id.container);
        channelScrollView = (HorizontalScrollView) findViewById(R.id.scroll_view);
        fullscreenButton = (ImageView) findViewById(R.id.btn_fullscreen);
        bplWatchMainLayout = (FrameLayout) findViewById(R.id.bpl_watch_main_layout);
        worldCupMainLayout = (FrameLayout) findViewById(R.id.worldcup_watch_main_layout);

        worldCupPendingBar = (ProgressBar) findViewById(R.id.worldcup_watch_pending_progress_bar);
        actualTimeImage = (ImageView) findViewById(R.id.worldcup_actualtime);
        worldCupProgressBarLayout = (LinearLayout) findViewById(R.id.worldcup_watch_progress_bar_layout);
        timeEventLayout = (FrameLayout) findViewById(R.id.time_event_fl);
        homeActionLayout = (FrameLayout) findViewById(R.id.bpl_watch_hometeam_action_layout);
        timelineImage = (ImageView) findViewById(R.id.bpl_watch_horizontal_time_line);
        zeroTimeText = (TextView) findViewById(R.id.bpl_watch_zero_time_text);
        halfTimeText = (TextView) findViewById(R.id.bpl_watch_half_time_text);
        fullTimeText = (TextView) findViewById(R.id.bpl_watch_full_time_text);

        progressBarLayout = (LinearLayout) findViewById(R.id.bpl_watch_progress_bar_layout);
        progressBarLayout.setVisibility(View.GONE);
        homeTeamLinear = (ImageView) findViewById(R.id.bpl_watch_hometeam_linear);
        dividerView = findViewById(R.id.bpl_watch_divider_1);
        nexPlayerGroupButton = (ImageButton) findViewById(R.id.nexPlayerGroupBtn);
        groupTeamLayout = (RelativeLayout) findViewById(R.id.groupTeamLayout);
        pendingProgressBar = (ProgressBar) findViewById(R.id.bpl_watch_pending_progress_bar);
        if (pendingProgressBar != null) {
            pendingProgressBar.setVisibility(View.VISIBLE);
        }
        elapseTimeLine = (ImageView) findViewById(R.id.bpl_watch_elapse_time_line);

        inflater = LayoutInflater.from(this);
        // Inflated once and reused by every event popup.
        playerInfoPopup = (LinearLayout) inflater.inflate(R.layout.bpl_watch_player_info_popup, null);

        context = this;
        RelativeLayout parentLayout = (RelativeLayout) findViewById(R.id.RelativeLayout01);
        RelativeLayout.LayoutParams spLp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        spLp.addRule(RelativeLayout.CENTER_HORIZONTAL);
        spLp.addRule(RelativeLayout.CENTER_VERTICAL);
        RelativeLayout.LayoutParams hsLp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        hsLp.addRule(RelativeLayout.CENTER_HORIZONTAL);
        hsLp.addRule(RelativeLayout.CENTER_VERTICAL);

        wasPaused = false;
        // The chat button is hidden when chat comments are disabled.
        if (!AppConfig.facebookCommentEnabled)
            chatIcon.setVisibility(View.GONE);

        // Order matters: computeScale sets scaleFactor for layoutPlayerViews, the touch blockers
        // and controls need the views bound above, and startPlayback starts timers that touch
        // those views.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        computeScale();
        applyTouchBlockers();
        setupControls();
        startPlayback();
        // Only ordinary channels get the channel list.
        if (!"FootballWatch".equals(source) && !"WORLDCUP".equalsIgnoreCase(source))
            loadChannelList();
        // When the system bars come back, the overlays toggle as they do on a tap: hiding returns
        // at once, and showing re-arms the 5-second auto-hide. Nothing happens while the chat
        // WebView is visible and isChatShown is false.
        getWindow().getDecorView().setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
            @Override
            public void onSystemUiVisibilityChange(int visibility) {
                if (visibility == View.SYSTEM_UI_FLAG_VISIBLE) {
                    if (chatWebView.getVisibility() != View.VISIBLE || isChatShown) {
                        if (!"FootballWatch".equals(source)) {
                            if ("GameOnWatch".equals(source)) {
                                if (toggleButton.getVisibility() == View.VISIBLE) {
                                    showToolbar(false);
                                    showToggleButton(false);
                                    showChannelBar(false);
                                    return;
                                } else {
                                    showToolbar(true);
                                }
                            } else if ("WORLDCUP".equals(source)) {
                                if (worldCupMainLayout.getVisibility() == View.VISIBLE) {
                                    showToolbar(false);
                                    showToggleButton(false);
                                    showChannelBar(false);
                                    worldCupMainLayout.setVisibility(View.INVISIBLE);
                                    orientationChangeLayout.setVisibility(View.INVISIBLE);
                                    return;
                                } else {
                                    showToolbar(true);
                                    worldCupMainLayout.setVisibility(View.VISIBLE);
                                    orientationChangeLayout.setVisibility(View.VISIBLE);
                                }
                            } else {
                                if (toggleButton.getVisibility() == View.VISIBLE) {
                                    showToolbar(false);
                                    showToggleButton(false);
                                    showChannelBar(false);
                                    return;
                                } else {
                                    toggleButton.setImageResource(R.drawable.btn_up);
                                    showToolbar(true);
                                    showToggleButton(true);
                                }
                            }
                        } else {
                            if (bplWatchMainLayout.getVisibility() == View.VISIBLE) {
                                showToolbar(false);
                                showToggleButton(false);
                                showChannelBar(false);
                                bplWatchMainLayout.setVisibility(View.INVISIBLE);
                                return;
                            } else {
                                showToolbar(true);
                                bplWatchMainLayout.setVisibility(View.VISIBLE);
                            }
                        }
                        mainHandler.postDelayed(autoHideRunnable, 5000);
                    }
                }
            }
        });
    }

    /**
     * Stops every timer, then releases the player, the noisy-audio receiver and the local server,
     * and releases the app component after super.onDestroy. The wake locks are released only when
     * both are set.
     */
    @Override
    protected void onDestroy() {
        if (wakeLock != null && screenWakeLock != null) {
            wakeLock.release();
            screenWakeLock.release();
        }
        if (bitrateTimer != null) {
            bitrateTimer.cancel();
        }
        if (progressTaskTimer != null) {
            progressTaskTimer.cancel();
        }
        if (progressTimer != null) {
            progressTimer.cancel();
        }
        playerView.release();
        ActivityManager am = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        am.restartPackage(getPackageName());
        unregisterReceiver(noisyReceiver);
        if (localServer != null)
            localServer.stop();
        super.onDestroy();
        FloatBaseApplication.getAppComponent(this).release(this);
    }

    /**
     * Pauses and marks the activity, so onResume relaunches the stream rather than resuming this
     * player.
     */
    @Override
    protected void onPause() {
        playerView.pause();
        wasPaused = true;
        super.onPause();
    }

    /**
     * After a pause, the session check is stopped and the current channel is relaunched through
     * PlayerLauncher with the stored call letter and channel id. A first resume only sets
     * isActive.
     */
    @Override
    protected void onResume() {
        isActive = true;
        super.onResume();
        if (wasPaused) {
            if ("FootballWatch".equals(source) || "WORLDCUP".equals(source)) {
                stopTokenCheck();
                PlayerLauncher.watchBplChannel(context, "1", callLetter, channelId, watchDetail);
            } else {
                stopTokenCheck();
                PlayerLauncher.watchTvChannel(context, "1", callLetter, "" + channelId);
            }
        }
        wasPaused = false;
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    /**
     * Sends the stop-stream log with the start and end times, the bitrate averages so far and the
     * play token, then stops the session check and releases the player.
     */
    @Override
    protected void onStop() {
        isActive = false;
        endTime = dateFormatLog.format(new Date());
        // The leading pipe is dropped; a log shorter than two characters, including an empty one,
        // is sent as "1".
        String json = bitrateLog.length() > 1 ? bitrateLog.substring(1) : "1";
        String requestBody = ApiClient.getInstance().buildStreamBody(channelId, startTime, endTime, json, playToken);
        RemoteServiceClient.getInstance().stopLogStream(mService, requestBody, new MessageCallback() {

            @Override
            public void onMessage(String text) {
            }

            @Override
            public void onError(Throwable e) {
                e.printStackTrace();
            }
        });
        stopTokenCheck();
        playerView.release();
        super.onStop();
        updateContentInfo3("");
    }

    /**
     * Handles touches on the overlay. Unless the chat WebView is visible with isChatShown false, a
     * press cancels auto-hide and a release toggles the overlays for the current source, re-arming
     * auto-hide when they are shown. Every event then goes to gestureHandler, whose swipes call
     * the volume and brightness callbacks.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (chatWebView.getVisibility() != View.VISIBLE || isChatShown) {
            int actionMasked = event.getAction();
            Logger.debug(">>>>> overlay action - " + actionMasked);
            if (actionMasked == MotionEvent.ACTION_POINTER_DOWN || actionMasked == MotionEvent.ACTION_DOWN) {
                mainHandler.removeCallbacks(autoHideRunnable);
            }

            if (actionMasked == MotionEvent.ACTION_POINTER_UP || actionMasked == MotionEvent.ACTION_UP) {
                if (!"FootballWatch".equals(source)) {
                    if ("GameOnWatch".equals(source)) {
                        if (toggleButton.getVisibility() != View.VISIBLE) {
                            showToolbar(true);
                            mainHandler.postDelayed(autoHideRunnable, 5000);
                        } else {
                            showToolbar(false);
                            showToggleButton(false);
                            showChannelBar(false);
                        }
                    } else if ("WORLDCUP".equals(source)) {
                        if (worldCupMainLayout.getVisibility() == View.VISIBLE) {
                            showToolbar(false);
                            showToggleButton(false);
                            showChannelBar(false);
                            worldCupMainLayout.setVisibility(View.INVISIBLE);
                            orientationChangeLayout.setVisibility(View.INVISIBLE);
                        } else {
                            showToolbar(true);
                            worldCupMainLayout.setVisibility(View.VISIBLE);
                            orientationChangeLayout.setVisibility(View.VISIBLE);
                            mainHandler.postDelayed(autoHideRunnable, 5000);
                        }
                    } else {
                        if (toggleButton.getVisibility() != View.VISIBLE) {
                            toggleButton.setImageResource(R.drawable.btn_up);
                            showToolbar(true);
                            showToggleButton(true);
                            mainHandler.postDelayed(autoHideRunnable, 5000);
                        } else {
                            showToolbar(false);
                            showToggleButton(false);
                            showChannelBar(false);
                        }
                    }
                } else {
                    if (bplWatchMainLayout.getVisibility() == View.VISIBLE) {
                        showToolbar(false);
                        showToggleButton(false);
                        showChannelBar(false);
                        bplWatchMainLayout.setVisibility(View.INVISIBLE);
                    } else {
                        showToolbar(true);
                        bplWatchMainLayout.setVisibility(View.VISIBLE);
                        mainHandler.postDelayed(autoHideRunnable, 5000);
                    }

                }

            }
        }
        // The volume and brightness indicator closes when the finger lifts.
        if (event.getAction() == MotionEvent.ACTION_UP) {
            volumeBrightnessBg.setVisibility(View.GONE);
        }
        return gestureHandler.handleTouch(event);

    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        Logger.debug("TouchEvent: " + event.getAction());
        return super.onTouchEvent(event);
    }

    @Override
    public void onError(Exception e) {
    }

    /**
     * Moves one step within 0..10 and writes the stream volume back as step × max / 10, truncated:
     * step 5 of a 15-step stream gives 7. Flags 0 change the volume without showing the system
     * volume panel.
     */
    @Override
    public void adjustVolume(boolean increase) {
        if (currentVolume <= maxVolume) {
            if (increase) {
                if (currentVolume < maxVolume) {
                    volumeBrightnessIcon.setImageResource(R.drawable.volume_icon);
                    currentVolume += 1;
                }
            } else {
                if (currentVolume > 0) {
                    volumeBrightnessIcon.setImageResource(R.drawable.volume_icon);
                    currentVolume -= 1;
                }
            }
        }
        if (currentVolume == 0) {
            volumeBrightnessIcon.setImageResource(R.drawable.quiet_icon);
            volumeBrightnessIndex.setText("MUTE");
        } else {
            volumeBrightnessIndex.setText(String.valueOf(currentVolume));
        }
        audioManager.setStreamVolume(android.media.AudioManager.STREAM_MUSIC,
                (int) (currentVolume * (audioManager.getStreamMaxVolume(android.media.AudioManager.STREAM_MUSIC)
                        * 1.0 / 10.0)),
                0);
    }

    @Override
    public void onReady() {
        loadingDialog.dismiss();
    }

    @Override
    public void onIdle(String idleInfo) {
        loadingDialog.dismiss();
    }

    /**
     * Switches to another stream: stores the descriptor and channel, releases the player and runs
     * startPlayback again, whose timer tasks are already scheduled and keep running.
     */
    public void playStream(String streamPath, String streamChannel, DrmAndAesObject drmAndAesObject) {
        this.drmObject = drmAndAesObject;
        String keyID = drmAndAesObject.getKeyID();
        String DRMToken = drmAndAesObject.getDRMToken();
        String licenseURL = drmAndAesObject.getLicenseURL();
        boolean playerFlag = drmAndAesObject.getFlag().trim().equalsIgnoreCase("drm");
        channelId = streamChannel;
        playerView.release();
        startPlayback();
    }

    /**
     * Binds a timeline marker to its event by storing the event as the view's tag, which
     * showEventPopup reads back.
     */
    public class EventClickListener implements View.OnClickListener {
        private EventsVO event;

        public EventClickListener(EventsVO event) {
            this.event = event;
        }

        @Override
        public void onClick(View sourceView) {
            sourceView.setTag(this.event);
            showEventPopup(sourceView);
        }
    }

    /**
     * One tile in the channel bar, inflated into itself. It shows the channel icon and number, the
     * programme airing now and the next one, and on click starts that channel if the user is
     * subscribed.
     */
    private class ChannelItemView extends LinearLayout {

        private Channel channel;
        private Context context;

        public ChannelItemView(Context context, Channel channel) {
            super(context);
            this.channel = channel;
            this.context = context;
            bindChannelView();
        }

        private void bindChannelView() {
            final boolean isSubscribed;
            LayoutInflater inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View channelItemView = inflater.inflate(isPhone ? R.layout.nex_player_item_phone : R.layout.nex_player_item, this);

            ImageView channelIcon = (ImageView) channelItemView.findViewById(R.id.nex_img);
            ImageView goldBg = (ImageView) channelItemView.findViewById(R.id.gold_bg);
            TextView channelNumber = (TextView) channelItemView.findViewById(R.id.nex_channel);
            TextView currentProgramTitle = (TextView) channelItemView.findViewById(R.id.nex_program_now);
            TextView progressTitle = (TextView) channelItemView.findViewById(R.id.nex_program_time);
            TextView nextProgramTitle = (TextView) channelItemView.findViewById(R.id.nex_program_later);

            // The current channel gets the glow background and the gold frame.
            if (WatchWorldCupTVPlayer.this.channelId.equals(this.channel.getId() + "")) {
                channelIcon.setBackgroundResource(R.drawable.bg_thumb_glow);
                goldBg.setVisibility(View.VISIBLE);
            } else {
                channelIcon.setBackgroundResource(R.drawable.bg_thumb_regular);
                channelNumber.setBackgroundColor(0);
                goldBg.setVisibility(View.INVISIBLE);
            }

            com.bumptech.glide.DrawableRequestBuilder<String> iconRequest = Glide.with(WatchWorldCupTVPlayer.this.context).load(this.channel.getChannelIcon());
            iconRequest.centerCrop();
            iconRequest.into(channelIcon);
            // Subscription is checked once, when the tile is built.
            isSubscribed = MioTVUtils.isAllowedChannel(this.channel.getShortName(), this.channel.getId());

            channelNumber.setText(this.channel.getShortName());
            List<Program> programs = this.channel.getPrograms();
            long start, end;
            try {
                // Programmes are scanned in list order for the first one airing now, with
                // durations in seconds: a programme starting at 20:00 with 1800 ends at 20:30.
                // Both bounds are strict, and duration × 1000 is int arithmetic, so it is exact
                // only up to 2147483 seconds.
                for (int i = 0; i < programs.size(); i++) {
                    Program program = programs.get(i);
                    String startTime = program.getStartTime();
                    Date startDate = AppConfig.dateTimeFormat.parse(startTime);
                    start = startDate.getTime();
                    int duration = program.getDuration();
                    end = start + duration * 1000;
                    long nowTime = new Date().getTime();

                    if (nowTime > start && nowTime < end) {
                        currentProgramTitle.setText(program.getTitle());
                        // The next programme's time range and title come from the following entry;
                        // when the airing programme is the last in the list, both texts are
                        // blanked.
                        if (i < programs.size() - 1) {
                            Program nextProgram = programs.get(i + 1);
                            String progressTime = new DateTimeHelper().formatTimeRange(nextProgram.getStartTime(),
                                    nextProgram.getDuration());
                            progressTitle.setText(progressTime);
                            nextProgramTitle.setText(nextProgram.getTitle());
                            break;
                        } else {
                            progressTitle.setText("");
                            nextProgramTitle.setText("");
                            break;
                        }
                    }
                }
            } catch (ParseException e) {
                e.printStackTrace();
            }

            this.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    if (!isSubscribed) {
                        MioTVUtils.showNonSubscribedDialog(context, R.string.non_subscreibed_msg);
                    } else {
                        PlayerLauncher.watchTvChannel(ChannelItemView.this.context, "1", ChannelItemView.this.channel.getShortName(),
                                ChannelItemView.this.channel.getId() + "");
                    }

                }
            });
        }
    }

    /**
     * Checks the session for the stream's user token on each tick. A false result pauses playback,
     * stops further checks and shows the kick dialog, whose button hides the dialog and closes the
     * player; failures are ignored.
     */
    private class TokenCheckTask extends TimerTask {

        @Override
        public void run() {
            AppConfig.castClient.checkSession(drmObject.getUserToken(), new ResultCallback() {

                @Override
                public void onFailure(Object obj) {
                }

                @Override
                public void onSuccess(Object obj) {
                    Logger.debug("checkResult = " + obj);
                    boolean checkResult = (Boolean) obj;
                    if (!checkResult) {
                        playerView.pause();
                        stopTokenCheck();
                        final KickUserDialog kickDialog = new KickUserDialog(context);

                        Logger.debug("checkResult  isIn_home_pass= " + AppConfig.currentUser.isInHomePass()
                                + ",authorize_device = " + AppConfig.currentUser.isAuthorizeDevice());
                        // Home-pass users on an authorised device get the home message, lose the
                        // home pass and are logged out; everyone else gets the second-screen
                        // football message.
                        if (AppConfig.currentUser.isInHomePass() && AppConfig.currentUser.isAuthorizeDevice()) {
                            kickDialog.showDialog(KickUserDialog.TYPE_HOME, 0);
                            AppConfig.currentUser.setInHomePass(false);
                            MioTVUtils.clearLoginState();
                        } else {
                            kickDialog.showDialog(KickUserDialog.TYPE_SECOND, KickUserDialog.TYPE_FOOTBALL);
                        }
                        kickDialog.getView().findViewById(R.id.button).setOnClickListener(new View.OnClickListener() {
                            public void onClick(View v) {
                                kickDialog.hide();
                                finish();
                            }
                        });
                    }
                }
            }, "Live");
        }
    }

    /**
     * Logs each requested URL and returns false, so the WebView loads the page itself.
     */
    private class ChatWebViewClient extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {

            Logger.info("REQUEST URL = " + url);
            return false;
        }

    }
}
