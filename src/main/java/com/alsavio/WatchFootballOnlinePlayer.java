/*
 * Runs a full-screen live football player: it reads a stream descriptor and match details from the
 * launching intent, starts the player view, and lays overlays on top that slide in on touch and
 * hide themselves after a delay. Three timers run beside playback: one samples the bitrate for an
 * on-screen icon, one folds those samples into a log that is reported every five minutes and again
 * on stop, and one waits for the world cup timeline to be laid out. Each call to slideBitrateBar
 * fetches match data on a worker thread (loadMatchDetails, or refreshFixtureData for WORLDCUP) and
 * then moves a local match clock forward by half a minute, which places the timeline markers. A
 * heartbeat task checks the session and, when the check fails, pauses playback and shows a dialog.
 * Coming back after a pause relaunches the stream through PlayerLauncher.
 */
package com.alsavio;

import android.annotation.SuppressLint;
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
import android.view.View.MeasureSpec;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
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
import com.fennofen.miotvgo.tablet.data.local.DatabaseHelper;
import com.fennofen.miotvgo.tablet.utils.AnalyticsUtils;
import com.fennofen.miotvgo.tablet.utils.AppConfig;
import com.fennofen.miotvgo.tablet.utils.DateTimeHelper;
import com.fennofen.miotvgo.tablet.utils.DisplayUtils;
import com.fennofen.miotvgo.tablet.utils.MioTVUtils;
import com.fennofen.miotvgo.tablet.utils.PlayerLauncher;
import com.fennofen.miotvgo.tablet.utils.RemoteApi;
import com.fennofen.miotvgo.tablet.utils.ResponseParser;
import com.fennofen.miotvgo.tablet.view.tvchannels.KickUserDialog;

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

import org.json.JSONObject;

/**
 * Serves as the player view's event listener, the overlay's touch listener and the gesture
 * handler's callback, so buffering, volume and brightness gestures all come back to this activity.
 */
@SuppressWarnings("deprecation")
public class WatchFootballOnlinePlayer extends FragmentActivity implements
		TVGOPlayerView.PlayerEventListener, View.OnTouchListener,
		TouchGestureHandler.GestureCallback {

	private static boolean autoStartEnabled = true;

	/**
	 * Installed in onCreate as the process-wide java.net default cookie handler, so
	 * HttpURLConnection requests made anywhere in the process share its cookie store.
	 */
	public CookieManager cookieManager;
	/**
	 * Built on port 7788 and started in onCreate, and stopped in onDestroy.
	 */
	fi.iki.elonen.d_2 localServer;
	private TVGOPlayerView playerView;
	/**
	 * Stream descriptor. Its URL is played, the part after "token=" is kept for bitrate reports,
	 * and its user token drives the session heartbeat.
	 */
	DrmAndAesObject drmObject;
	/**
	 * Service built in onCreate from AppConfig.apiPathUrl. It is handed to stopLogStream whenever
	 * a finished session is reported.
	 */
	private MiotvApiService reportClient;

	/**
	 * Wall-clock times formatted with sdf. startTime is set each time playback starts, and endTime
	 * is set just before each stop report.
	 */
	private String startTime, endTime;
	private LinearLayout bitrateLayout;
	RelativeLayout volumeBrightBg;
	ImageView volumeBrightPic;
	TextView volumeBrightIndex;
	private Context appContext;
	private ImageView bitrateIcon;
	private TextView bitrateHintView;
	private LinearLayout overlayLayout;

	/**
	 * Passed back to PlayerLauncher when the stream is relaunched after a pause or on a return to
	 * the main camera.
	 */
	private String callLetter;

	/**
	 * Also compared with each channel's logo URL string, to pick the highlighted tile that goes
	 * first in the channel bar.
	 */
	private String channelId;
	TouchGestureHandler gestureHelper;
	private LayoutInflater inflater;
	private SharedPreferences prefs;
	private Dialog loadingDialog;
	private PowerManager.WakeLock wakeLock = null;
	private PowerManager.WakeLock wakeLock2 = null;
	/**
	 * Although this is a Handler, the code here calls handleMessage directly rather than sending
	 * it a message, so it runs at once on the caller's thread. Every caller shown is an
	 * onPostExecute, so that is the UI thread. A bundle key "ShowProgressBar" with value "Y"
	 * redraws the league timeline, and a key "worldcup" with value "Y" reveals and redraws the
	 * world cup timeline. One message may carry both keys.
	 */
	private Handler progressHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			String str = msg.getData().getString("ShowProgressBar");
			if ("Y".equals(str)) {
				layoutProgressIndicators();
				// The group button's listener is replaced on every refresh. It toggles the lineup
				// panel between INVISIBLE and the panel filled by showTeamLineups. A panel that is
				// GONE matches neither branch, so a tap then does nothing.
				if (groupButton != null)
					groupButton
							.setOnClickListener(new ImageButton.OnClickListener() {
								public void onClick(View v) {
									if (groupTeamLayout != null
											&& groupTeamLayout.getVisibility() == View.VISIBLE) {
										groupTeamLayout
												.setVisibility(View.INVISIBLE);
									} else if (groupTeamLayout != null
											&& groupTeamLayout.getVisibility() == View.INVISIBLE) {
										showTeamLineups();
									}
								}
							});
				// The main layout is forced visible only when it is GONE. A layout that the
				// auto-hide task made INVISIBLE therefore stays hidden until a touch shows it.
				if (mainPlayerLayout.getVisibility() == View.GONE)
					mainPlayerLayout.setVisibility(View.VISIBLE);
				progressLayout.setVisibility(View.VISIBLE);
				if (pendingProgressBar != null)
					pendingProgressBar.setVisibility(View.GONE);
			}

			// The world cup layouts are made visible only when the main layout is GONE, that is on
			// the first pass. The pending spinner is dropped and the event markers are rebuilt on
			// every pass.
			if ("Y".equalsIgnoreCase(msg.getData().getString("worldcup"))) {
				if (worldcupMainLayout.getVisibility() == View.GONE) {
					worldcupMainLayout.setVisibility(View.VISIBLE);
					progressBarLayout.setVisibility(View.VISIBLE);
				}
				if (worldcupProgressBar != null) {
					worldcupProgressBar.setVisibility(View.GONE);
				}
				showWorldcupGoals();
			}

		}
	};
	private String liveSource;
	/**
	 * A TranslateAnimation only moves where the view is drawn, so the bar is set GONE once the
	 * slide-out ends. Without this it would jump back to its laid-out place. Any event tooltip
	 * still showing is closed with the bar.
	 */
	Animation.AnimationListener hideBitrateListener = new Animation.AnimationListener() {

		@Override
		public void onAnimationEnd(Animation animation) {
			bitrateLayout.setVisibility(View.GONE);
			if (actionTooltip != null && actionTooltip.isShowing())
				actionTooltip.dismiss();
		}

		@Override
		public void onAnimationRepeat(Animation animation) {
		}

		@Override
		public void onAnimationStart(Animation animation) {
		}

	};
	/**
	 * Makes the channel scroller GONE once its slide-out ends, for the same reason as the bitrate
	 * bar.
	 */
	Animation.AnimationListener hideScrollListener = new Animation.AnimationListener() {

		@Override
		public void onAnimationEnd(Animation animation) {
			scrollView.setVisibility(View.GONE);
		}

		@Override
		public void onAnimationRepeat(Animation animation) {
		}

		@Override
		public void onAnimationStart(Animation animation) {
		}
	};
	/**
	 * Makes the toggle button GONE once its slide-out ends, so it stops taking taps at its
	 * laid-out place.
	 */
	Animation.AnimationListener hideToggleListener = new Animation.AnimationListener() {

		@Override
		public void onAnimationEnd(Animation animation) {
			toggleButton.setVisibility(View.GONE);
		}

		@Override
		public void onAnimationRepeat(Animation animation) {
		}

		@Override
		public void onAnimationStart(Animation animation) {
		}
	};
	/**
	 * Bound to the thread that constructs the activity, which is the main thread. The delayed
	 * hideControlsTask posts and the bitrate icon updates run through it. Of the messages it gets,
	 * only code 1 is acted on: it dismisses the loading dialog.
	 */
	public final Handler uiHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			if (msg != null && msg.what == 1) {
				loadingDialog.dismiss();
			}
		}
	};
	/**
	 * Auto-hide task. It is posted 10 s after playback starts and 5 s after each touch that shows
	 * the controls. A touch-down removes any pending post first, so a stale post cannot hide
	 * controls the user is working with. Hiding the navigation bar also arms the system UI
	 * listener set in onCreate, which shows the controls again when the bars come back.
	 */
	private Runnable hideControlsTask = new Runnable() {

		@Override
		public void run() {
			slideBitrateBar(false);
			slideToggleButton(false);
			slideScrollBar(false);
			hidePopupWindow();
			if ("FootballWatch".equals(liveSource)) {
				mainPlayerLayout.setVisibility(View.INVISIBLE);
			}
			if ("WORLDCUP".equalsIgnoreCase(liveSource)) {
				worldcupMainLayout.setVisibility(View.INVISIBLE);
			}
			getWindow().getDecorView().setSystemUiVisibility(
					View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
		}
	};
	/**
	 * Scheduled every 5 s on bitrateTimer. The timer thread only posts: reading the player and
	 * changing views both happen on the UI thread through uiHandler.
	 */
	private TimerTask bitrateTask = new TimerTask() {

		@Override
		public void run() {
			Logger.info("showBitrateTimerTask is Running");
			uiHandler.post(new Runnable() {

				@Override
				public void run() {
					try {
						// curBitrate also feeds tickTask. The icon is green above 819200, yellow
						// above 262144 up to 819200, and red at 262144 or below.
						curBitrate = playerView.getCurBitrate();
						if (curBitrate > 819200) {
							bitrateIcon.setImageResource(R.drawable.bandwidth_green);
						} else if (curBitrate > 262144) {
							bitrateIcon.setImageResource(R.drawable.bandwidth_yellow);
						} else {
							bitrateIcon.setImageResource(R.drawable.bandwidth_red);
						}
						if ("WORLDCUP".equalsIgnoreCase(liveSource)) {
							bitrateHintView.setText(getResources().getString(
									R.string.bitrate_bandwith));
						}
					} catch (Throwable e) {
						// Throwable is caught so that a failure in the player or the views does
						// not escape into the UI thread. The icon then keeps its last colour.
						e.printStackTrace();
					}
				}
			});
		}
	};
	/**
	 * Runs every 10 s on dataTimer, off the UI thread. It reads curBitrate as the bitrate task
	 * last left it.
	 */
	private TimerTask tickTask = new TimerTask() {

		@Override
		public void run() {
			tickCount++;
			lastBitrate = curBitrate;
			// one bitrate sample per minute, reported every five minutes
			if (tickCount % 6 == 0) {
				// Worked example: if curBitrate is 614400 at the sixth tick, 614400 / 6 / 1024 =
				// 100, so "|100" is appended. A negative rate is logged as 0. Only the value seen
				// at that tick counts, because the five ticks in between just overwrite
				// lastBitrate.
				bitrateLog = bitrateLog + "|"
						+ (lastBitrate < 0 ? 0 : lastBitrate / 6 / 1024);
				lastBitrate = 0;
			}
			// At the 30th tick, which is 300 s, the log is reported without its leading "|" and
			// the counters start again. The next report then needs another five samples.
			if (tickCount == 30) {
				PlayerLauncher.logBitrates(WatchFootballOnlinePlayer.this,
						streamToken, channelId, bitrateLog.substring(1));
				resetPlaybackCounters();
			}
		}
	};
	/**
	 * True from onResume until onStop. The highlight handler shows its panel only while this is
	 * set.
	 */
	private boolean resumed;
	private LinearLayout channelBar;
	private HorizontalScrollView scrollView;
	private ImageView toggleButton;
	private LinearLayout channelContainer;
	private ImageView fullscreenButton;
	private List<Channel> channels;
	private int tickCount = 0;
	private BroadcastReceiver audioNoisyReceiver;

	// for bpl
	private FrameLayout mainPlayerLayout;
	// for worldcup
	private FrameLayout worldcupMainLayout;
	private LinearLayout progressBarLayout;
	private ProgressBar worldcupProgressBar;
	private ImageView actualTimeImage;
	private float matchMinutes;
	private int progressWidth;

	private LinearLayout progressLayout;
	private ImageView homeTeamLinear;
	private View divider1;
	private ImageView timeLineImage;
	private ImageView elapseTimeLine;
	private TextView zeroTimeView;
	private TextView halfTimeView;
	private TextView fullTimeView;
	private HighlightsPopup quickActionPanel;
	private SelectorPopup actionTooltip;
	/**
	 * Base size of the league timeline frame in pixels. computeLayoutScale rescales these fields
	 * in place, so calling it a second time would apply the scale twice.
	 */
	private int frameWidth = 800;
	private int frameHeight = 40;
	/**
	 * Reference size scaled together with the frame; computeLayoutScale only logs it after
	 * scaling.
	 */
	private int defaultWidth = 1100;
	private int defaultHeight = 300;
	private int screenWidth;
	private int screenHeight;
	/**
	 * Scale chosen by computeLayoutScale in steps of 0.1. Every pixel size in
	 * layoutProgressIndicators is multiplied by it.
	 */
	private float displayScale;
	/**
	 * While the lineup or stats overlay is open, slideBitrateBar pins the bar instead of animating
	 * it. showingStats works the same way.
	 */
	private boolean showingLineup = false;
	private boolean showingStats = false;
	/**
	 * Samples built by tickTask, one per minute, each with a "|" in front, for example "|100|96".
	 * Reports drop the first character, and an empty log is reported as "1".
	 */
	private String bitrateLog = "";
	/**
	 * Everything after "token=" in the stream URL. It is sent with every bitrate report.
	 */
	private String streamToken;
	private int curBitrate;
	private int lastBitrate = 0;
	private WebView chatWebView;
	private String chatUrl;
	private View cameraPlaceholder;
	private ImageView jerseyIcon;
	private ImageView statsIcon;
	private FixtureVO fixture;

	private RelativeLayout worldcupOverlayLayout;
	private ImageView overlayCloseIcon;
	private ListView statsList;
	private ListView lineupList;

	private List<PlayerVO> homeTeamPlayers;
	private List<PlayerVO> awayTeamPlayers;
	private ImageView awayTeamIcon;
	private ImageView homeTeamIcon;
	private TextView overlayTitleView;
	private ImageView chatIcon;
	private LinearLayout worldcupTitleLayout;
	private ListView homeLineupList1;
	private ListView awayLineupList2;
	private ImageView awayTeamIcon2;
	private ImageView homeTeamIcon2;
	private LinearLayout title2Layout;
	private ImageView mainCamDivider;

	private TextView bitrateTitleView;
	private LinearLayout cameraLayout;
	private boolean isPhone;
	private PopupWindow eventPopup;
	private ImageView backIcon;
	private ImageView fullScreenIcon;
	/**
	 * A Boolean object that is unboxed wherever it is tested. The chat case in
	 * OverlayClickListener sets it to true when the tablet chat column is opened. While it is
	 * true, overlay taps still toggle the controls.
	 */
	private Boolean isFullScreen = Boolean.FALSE;
	private boolean exitingFullScreen;
	private boolean firstOrientation = true;
	private ProgressBar pendingProgressBar;
	private RelativeLayout groupTeamLayout;
	// for bpl
	private FrameLayout homeActionLayout;
	/**
	 * The match minute shown on the timelines, which the clock logic keeps between 0 and 90.
	 * elapseTime is the raw clock, including the half-time break. Both start from the "ElapseTime"
	 * extra.
	 */
	private double elapsedMinutes;
	private double elapseTime;
	private BPLMatchFixtureVO2 matchFixture;
	private BPLWatchDetailVO watchDetail;
	private FrameLayout timeEventLayout;
	private LinearLayout popupContentLayout;

	AudioManager audioManager;
	int maxVolume;
	int currentVolume;
	float brightness = 0.0F;
	private ImageButton groupButton;
	private TextView mainCamView;
	private TextView player1CamView;
	private TextView player2CamView;
	private TextView changeProviderView;
	private TextView bench2CamView;
	private TextView birdEyeCamView;
	private TextView changeProviderButton;
	/**
	 * Set by onPause and by the highlight play button. onResume relaunches the stream when it
	 * finds this set.
	 */
	private boolean paused = false;

	/**
	 * Makes sure setupWebView runs only once. It also lets the chat refresh task skip reloads
	 * until the page has been set up.
	 */
	private boolean webLoaded = false;
	private ArrayList<EventsVO> goalsList;
	/**
	 * Gives the start and end times for session reports, with milliseconds.
	 */
	private SimpleDateFormat sdf = new SimpleDateFormat(
			"yyyy-MM-dd HH:mm:ss.SSS");

	private SQLiteDatabase db;
	TimerTask refreshTask;
	Timer refreshTimer;
	/**
	 * Per-camera streams for tabs 2 to 6: index 0 belongs to tab 2. Each list gives, in order, the
	 * two values passed to watchFootballChannel.
	 */
	private List<String>[] cameraStreams;
	/**
	 * Lets onStreamUrlResolved report the finished session once. It is set again when the main
	 * camera tab is chosen.
	 */
	private boolean canReportProgress = true;
	/**
	 * Time of the last fixture refresh in milliseconds. A value of 0 means no refresh has run yet.
	 */
	private long lastSaveTime;

	/**
	 * Daemon timers built in onCreate for the bitrate icon and the bitrate log. cameraTimer is
	 * built fresh by each startPlayback.
	 */
	private Timer bitrateTimer;
	private Timer dataTimer;
	private Timer cameraTimer;
	/**
	 * Rebuilt by each startHeartbeat and cleared by stopHeartbeat, so at most one session check is
	 * scheduled at a time.
	 */
	private Timer heartbeatTimer = null;
	private TimerTask heartbeatTask = null;

	/**
	 * Set by the camera timer the first time the world cup bar has a width, so the reveal runs
	 * only once.
	 */
	protected boolean worldcupProgressShown = false;

	public WatchFootballOnlinePlayer() {
		System.getProperty("line.separator");
	}

	// Hides the stream token when a stream URL is written to the log.
	private static String maskToken(String url) {
		if (url == null) {
			return null;
		}
		// Example: "live?token=abc123&x=1" becomes "live?token=***". The 6 is the length of
		// "token=", and everything after it is dropped. A URL without the marker is returned
		// unchanged.
		int index = url.indexOf("token=");
		return index < 0 ? url : url.substring(0, index + 6) + "***";
	}

	/**
	 * Called once, from the UI-thread completion in slideBitrateBar. The chat address is the
	 * configured base, then the venue name, "_" and the match id. If no fixture has been loaded
	 * yet, nothing follows the "_".
	 */
	private void setupWebView() {
		chatWebView.setWebViewClient(new LoggingWebViewClient());
		chatWebView.getSettings().setJavaScriptEnabled(true);
		chatWebView.getSettings().setAppCacheEnabled(true);
		chatWebView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
		chatUrl = AppConfig.shoutcastUrl + AppConfig.defaultVenueName + "_";
		if (fixture != null)
			chatUrl += fixture.getMatchId();

		chatWebView.loadUrl(chatUrl);

		// A WebView holds one client at a time, so this client replaces the logging client for
		// every later page load.
		chatWebView.setWebViewClient(new WebViewClient() {
			// Reload the chat room once the user is logged in
			@Override
			public void onPageFinished(WebView view, String url) {
				String cookies = android.webkit.CookieManager.getInstance()
						.getCookie("https://m.facebook.com/");
				// A logged-in user is recognised by an "m_user" entry in the site's cookies. The
				// URL check stops an endless reload once the chat page itself has finished
				// loading.
				if (cookies != null && cookies.contains("m_user")) {
					if (!url.equals(chatUrl)) {
						chatWebView.loadUrl(chatUrl);
					}
				}
			}
		});
		webLoaded = true;
	}

	@SuppressLint("ClickableViewAccessibility")
	private void updateTouchListeners() {
		if ("FootballWatch".equals(this.liveSource)) {
			if (channelBar != null)
				channelBar.setVisibility(View.GONE);
			if (toggleButton != null)
				toggleButton.setVisibility(View.GONE);
			// A listener that returns true consumes every touch on the match layout, so taps on it
			// never reach the overlay underneath. The WORLDCUP branch below does the same for its
			// layout.
			mainPlayerLayout.setOnTouchListener(new OnTouchListener() {
				public boolean onTouch(View v, MotionEvent event) {
					return true;
				}
			});
		} else if ("GameOnWatch".equals(this.liveSource)) {
			if (channelBar != null)
				channelBar.setVisibility(View.GONE);
			if (toggleButton != null)
				toggleButton.setVisibility(View.GONE);
		} else if ("WORLDCUP".equals(this.liveSource)) {
			if (channelBar != null)
				channelBar.setVisibility(View.GONE);
			if (toggleButton != null)
				toggleButton.setVisibility(View.GONE);
			worldcupMainLayout.setOnTouchListener(new OnTouchListener() {
				public boolean onTouch(View v, MotionEvent event) {
					return true;
				}
			});
		} else {
			if (channelBar != null)
				channelBar.setVisibility(View.VISIBLE);
		}

	}

	/**
	 * Wires the channel-bar controls and slides the bitrate bar in. It needs toggleButton,
	 * scrollView and fullscreenButton to have been looked up already, as onCreate does before
	 * calling it.
	 */
	@SuppressLint("ClickableViewAccessibility")
	private void setupOverlayControls() {
		fullscreenButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {

			}
		});

		// Flips the channel bar. If the scroller is up, it slides out. Otherwise the button is
		// hidden and then both slide in together, so they move as one.
		toggleButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (scrollView.getVisibility() == View.VISIBLE) {
					toggleButton.setImageResource(R.drawable.btn_up);
					slideScrollBar(false);
				} else {
					toggleButton.setImageResource(R.drawable.btn_down);

					toggleButton.setVisibility(View.GONE);
					slideToggleButton(true);
					slideScrollBar(true);
				}
			}
		});

		// Any touch on the scroller cancels the pending auto-hide, and lifting the finger arms it
		// again for 5 s. Returning false leaves the scroll gesture itself to the view.
		this.scrollView.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				final int action = event.getAction();
				Logger.info(">>>>> action - " + action);
				uiHandler.removeCallbacks(hideControlsTask);
				if (action == MotionEvent.ACTION_POINTER_UP
						|| action == MotionEvent.ACTION_UP) {
					uiHandler.postDelayed(hideControlsTask, 5000);
				}
				return false;
			}
		});

		// Sliding the bar in also starts the first background match-data fetch.
		slideBitrateBar(true);
	}

	/**
	 * Every start or restart goes through here: onCreate, onDrmReady and onStreamUrlResolved. It
	 * hands the descriptor to the player, starts the heartbeat and the auto-hide, records the
	 * start time and schedules the timers.
	 */
	private void startPlayback() {
		Logger.debug("--------------------------" + maskToken(drmObject.getUrl()));
		// An empty URL returns before anything happens: the player stays idle and no timer is
		// started.
		if (drmObject.getUrl().length() == 0) {
			return;
		}
		this.playerView.setVideoInfo(drmObject);
		this.playerView.startPlayback(true);
		this.playerView.start();
		startHeartbeat();
		uiHandler.postDelayed(hideControlsTask, 10000);
		// If the URL has no "token=", indexOf returns -1, so the token becomes everything from
		// index 5 onwards.
		streamToken = drmObject.getUrl().substring(
				drmObject.getUrl().indexOf("token=") + 6);
		startTime = sdf.format(new Date());
		// A TimerTask can be scheduled only once. On a restart, scheduling bitrateTask again
		// throws IllegalStateException, which is ignored while the first schedule keeps running.
		// The same happens to tickTask further down.
		try {
			bitrateTimer.schedule(bitrateTask, 0, 5000L);
		} catch (IllegalStateException e) {
		}
		// Unlike the other timers, the camera timer is cancelled and replaced on every start, so
		// only one polling loop exists.
		try {
			if (cameraTimer != null) {
				cameraTimer.cancel();
			}
			cameraTimer = new Timer();
			// Every 500 ms an AsyncTask with an empty background step is started, only to get
			// onPostExecute onto the UI thread, where view widths can be read.
			cameraTimer.schedule(new TimerTask() {

				@Override
				public void run() {
					new AsyncTask<Void, Void, String>() {

						@Override
						protected String doInBackground(Void... params) {
							return null;
						}

						@Override
						protected void onPostExecute(String result) {
							// Show the world cup timeline once its bar has been laid out
							if (progressBarLayout != null) {
								if (!worldcupProgressShown) {
									Logger.debug("worldcup_watch_progress_bar_layout.getWidth():"
											+ progressBarLayout.getWidth());
								}
								if (progressBarLayout.getWidth() > 0
										&& !worldcupProgressShown) {
									worldcupProgressShown = true;
									Message msg = new Message();
									Bundle prory = new Bundle();
									prory.putString("worldcup", "Y");
									msg.setData(prory);
									progressHandler.handleMessage(msg);
								}
							}
						}
					}.execute(null, null, null);
				}
			}, 0, 500L);
		} catch (IllegalStateException e) {
		}
		// The counters are cleared before the data timer is scheduled, so the first five-minute
		// window starts from zero.
		resetPlaybackCounters();
		try {
			dataTimer.schedule(tickTask, 0, 10000L);
		} catch (IllegalStateException e) {
		}
	}

	/**
	 * Scales the league timeline sizes to the screen in steps of 0.1 and writes the results back
	 * into frameWidth, frameHeight, defaultWidth and defaultHeight.
	 */
	private void computeLayoutScale() {
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		screenWidth = dm.widthPixels;
		screenHeight = dm.heightPixels;
		float scale = 1;
		this.displayScale = 1;
		int width = (int) ((float) frameWidth * scale);
		int height = (int) ((float) frameHeight * scale);
		// step the scale by tenths until the frame just fits the screen
		if (width > screenWidth) {
			int i = 1;
			// Shrink example: on a screen 720 pixels wide, a scale of 0.9 gives a 720x36 frame,
			// which fits, so the loop stops at 0.9.
			while (width > screenWidth || height > screenHeight) {
				this.displayScale = (float) ((10.0 - i) / 10.0);
				width = (int) ((float) frameWidth * displayScale);
				height = (int) ((float) frameHeight * displayScale);
				i++;
			}
		} else {
			int i = 1;
			// The grow loop goes on while the frame is strictly smaller than the screen in both
			// directions. It stops at the first scale that reaches the screen width or height.
			while (screenWidth > width && screenHeight > height) {
				this.displayScale = (float) ((i + 10.0) / 10.0);
				width = (int) ((float) frameWidth * displayScale);
				height = (int) ((float) frameHeight * displayScale);
				i++;
			}
			// The last scale tried no longer fits, so the code steps back once. On a 1280x720
			// screen, 1.6 gives exactly 1280, so 1.5 is kept. That gives a 1200x60 frame and a
			// 1650x450 default size.
			if (i > 1) {
				this.displayScale -= 0.1F;
			}
		}
		this.defaultWidth = (int) (defaultWidth * displayScale);
		this.defaultHeight = (int) (defaultHeight * displayScale);
		this.frameWidth = (int) (frameWidth * this.displayScale);
		this.frameHeight = (int) (frameHeight * this.displayScale);
		Logger.info("Default w :  " + defaultWidth + ", h:" + defaultHeight);
		Logger.info("Frame w :  " + frameWidth + ", h:" + frameHeight);
	}

	private void layoutProgressIndicators() {
		if (watchDetail != null) {
			watchDetail.getDescription();
		}

		int timeLineWidth = (int) (750 * displayScale);
		int currentWidth = (int) (650 * displayScale);
		int timeImageHeight = (int) (22 * displayScale);
		double currentTime = elapsedMinutes;
		if (currentTime > 90) {
			currentTime = 90.0;
		} else if (currentTime < 0) {
			currentTime = 0.0;
		}
		// Example at displayScale 1 and minute 45: the track is 650 wide and the span used is 630,
		// so the marker's margin is 315, plus 25 gives 340. The half-time label sits at 325 + 10 =
		// 335, and the full-time label at 650.
		double scale = currentWidth - (int) (20 * displayScale);
		int leftMargin = (int) (scale * currentTime / 90.0);

		LinearLayout.LayoutParams divp = new LinearLayout.LayoutParams(2,
				(int) (60 * displayScale));
		if (divider1 != null) {
			divider1.setLayoutParams(divp);
		}

		FrameLayout.LayoutParams p = new FrameLayout.LayoutParams(currentWidth,
				timeImageHeight, Gravity.CENTER_VERTICAL);
		p.leftMargin = 0;
		timeLineImage.setLayoutParams(p);
		int elapsetimeLeft = (timeLineWidth - currentWidth) / 2;

		p = new FrameLayout.LayoutParams(10, (int) (60 * displayScale),
				Gravity.CENTER_VERTICAL);
		p.leftMargin = leftMargin + (int) (25 * displayScale);
		elapseTimeLine.setLayoutParams(p);

		p = new FrameLayout.LayoutParams((int) (40 * displayScale),
				(int) (20 * displayScale), Gravity.CENTER_VERTICAL);
		p.leftMargin = (int) (20 * displayScale);
		zeroTimeView.setLayoutParams(p);

		p = new FrameLayout.LayoutParams((int) (40 * displayScale),
				(int) (20 * displayScale), Gravity.CENTER_VERTICAL);
		p.leftMargin = currentWidth / 2 + (int) (10 * displayScale);
		halfTimeView.setLayoutParams(p);

		p = new FrameLayout.LayoutParams((int) (40 * displayScale),
				(int) (20 * displayScale), Gravity.CENTER_VERTICAL);
		p.leftMargin = currentWidth;
		fullTimeView.setLayoutParams(p);

		p = new FrameLayout.LayoutParams(currentWidth, (int) (22 * displayScale));
		homeTeamLinear.setLayoutParams(p);
		// Clears the home-team action markers. Nothing is added back in this method.
		homeActionLayout.removeAllViews();

		boolean autoStart = autoStartEnabled;
	}

	/**
	 * Draws the world cup timeline from the fixture: the elapsed bar, one marker per event,
	 * synthetic START, HT and FT markers, and a 120' marker at the multi-camera venue. It reads
	 * the bar's width, which is why the camera timer waits until that width is positive.
	 */
	private void showWorldcupGoals() {
		if (fixture == null) {
			return;
		}
		String currentMinute = fixture.getMatchMinute();
		// The span is 120 minutes unless the competition type is "League". Example: minute 60 on a
		// 120-minute span with a 600-pixel bar gives a 300-pixel elapsed bar.
		matchMinutes = 120.0F;
		if (AppConfig.competitionType.equals("League")) {
			matchMinutes = 90.0F;
		}
		progressWidth = progressBarLayout.getWidth();
		actualTimeImage.setVisibility(View.VISIBLE);
		if (currentMinute != null && currentMinute.trim().length() > 0) {
			// Integer.parseInt throws NumberFormatException if the minute is not a plain integer.
			// A null or blank minute skips all drawing, which leaves the previous markers in
			// place.
			int minute = Integer.parseInt(currentMinute);
			LinearLayout.LayoutParams actualParams = (LinearLayout.LayoutParams) actualTimeImage
					.getLayoutParams();
			actualParams.width = (int) (minute / matchMinutes * progressWidth);
			actualTimeImage.setLayoutParams(actualParams);
			// A new list is built on every call, and the markers are cleared before being
			// re-added, so repeated refreshes do not pile up markers.
			goalsList = new ArrayList<EventsVO>();
			for (EventsVO event : fixture.getEvents()) {
				goalsList.add(event);
			}
			timeEventLayout.removeAllViews();
			EventsVO start = new EventsVO();
			start.setEventType("START");
			start.setMinute("0");
			goalsList.add(start);
			EventsVO halfTime = new EventsVO();
			halfTime.setEventType("HT");
			halfTime.setMinute("45");
			goalsList.add(halfTime);
			EventsVO fullTime = new EventsVO();
			fullTime.setEventType("FT");
			fullTime.setMinute("90");
			goalsList.add(fullTime);
			if (AppConfig.defaultVenueName
					.equalsIgnoreCase(AppConfig.multiCamVenue)) {
				EventsVO extraTimeEnd = new EventsVO();
				extraTimeEnd.setEventType("AETEND");
				extraTimeEnd.setMinute("120");
				goalsList.add(extraTimeEnd);
			}
			// createTimelineView returns null for event types it does not draw, and those are
			// skipped.
			for (EventsVO event : goalsList) {
				LinearLayout timelineView = (LinearLayout) createTimelineView(event);
				if (timelineView != null) {
					timeEventLayout.addView(timelineView);
				}
			}
		}
	}

	/**
	 * One tile in the channel bar. It shows the logo, the channel code and the programme on now
	 * and next, worked out from the channel's schedule. Tapping it switches to that channel if the
	 * user may watch it.
	 */
	private class ChannelItemView extends LinearLayout {
		private Channel channel;
		private Context context;

		public ChannelItemView(Context context, Channel channel) {
			super(context);
			this.channel = channel;
			this.context = context;
			bindView();
		}

		private void bindView() {
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// Inflated with this view as the parent, so the layout is attached to the tile itself.
			View view = inflater.inflate(
					isPhone ? R.layout.nex_player_item_phone
							: R.layout.nex_player_item, this);
			ImageView iconView = (ImageView) view.findViewById(R.id.nex_img);
			ImageView rankView = (ImageView) view
					.findViewById(R.id.gold_bg);
			TextView channelView = (TextView) view
					.findViewById(R.id.nex_channel);

			TextView nowTxtView = (TextView) view
					.findViewById(R.id.nex_program_now);
			TextView nextTxtView = (TextView) view
					.findViewById(R.id.nex_program_time);
			TextView laterTxtView = (TextView) view
					.findViewById(R.id.nex_program_later);

			// The tile for the channel now playing gets the glow background and the badge.
			// channelId is compared with the logo URL as a string.
			if (channelId.equals("" + channel.getLogoUrl())) {
				iconView.setBackgroundResource(R.drawable.bg_thumb_glow);
				rankView.setVisibility(View.VISIBLE);
			} else {
				iconView.setBackgroundResource(R.drawable.bg_thumb_regular);
				channelView.setBackgroundColor(0);
				rankView.setVisibility(View.INVISIBLE);
			}

			com.bumptech.glide.DrawableRequestBuilder<String> builder = Glide
					.with(appContext).load(channel.getLogoUrl());
			builder.centerCrop();
			builder.into(iconView);

			// Checked once when the tile is bound, so a later change in what the user may watch is
			// seen only when the bar is rebuilt.
			final boolean subscribed = MioTVUtils.isAllowedChannel(
					channel.getChannelCode(), channel.getId());
			channelView.setText(channel.getChannelCode());
			List<Program> programs = channel.getPrograms();
			try {
				// Finds the programme running now. Durations are in seconds, so a 20:00 start with
				// 3600 runs until 21:00. The next entry supplies the time range and title of what
				// follows, and for the last programme those fields are left blank.
				for (int i = 0; i < programs.size(); i++) {
					Program program = programs.get(i);
					long startTime = AppConfig.dateTimeFormat.parse(
							program.getStartTime()).getTime();
					long endTime = program.getDuration() * 1000 + startTime;
					long now = new Date().getTime();
					if (now > startTime && now < endTime) {
						nowTxtView.setText(program.getTitle());
						if (i < programs.size() - 1) {
							Program nextProgram = programs.get(i + 1);
							nextTxtView.setText(new DateTimeHelper()
									.formatTimeRange(nextProgram.getStartTime(),
											nextProgram.getDuration()));
							laterTxtView.setText(nextProgram.getTitle());
						} else {
							nextTxtView.setText("");
							laterTxtView.setText("");
						}
						break;
					}
				}

			} catch (ParseException e) {
				// A start time that fails to parse ends the scan and leaves the texts as they were
				// inflated.
				e.printStackTrace();
			}
			setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View arg0) {
					MioTVUtils.trackChannelSelect(context, "1",
							channel.getChannelCode(), channel.getLogoUrl());
					if (!subscribed) {
						MioTVUtils.showToast(context, R.string.non_subscreibed_msg);
					} else {
						PlayerLauncher.watchTvChannel(context, "1",
								channel.getChannelCode(),
								"" + channel.getLogoUrl());
					}
				}

			});
		}
	}

	/**
	 * Stores the new descriptor and channel, releases the current player, and starts playback
	 * again with the new stream.
	 */
	public void onDrmReady(String drmUri, String channelId,
			DrmAndAesObject drmObject) {
		this.drmObject = drmObject;
		drmObject.getKeyID();
		drmObject.getDRMToken();
		drmObject.getLicenseURL();
		drmObject.getFlag().trim().equalsIgnoreCase("drm");
		this.channelId = channelId;
		playerView.release();
		startPlayback();
	}

	@Override
	public void onError(Exception e) {
	}

	/**
	 * An empty path shows an error and resets the camera choice to the main feed "1". Otherwise
	 * the finished session is reported once and playback restarts.
	 */
	public void onStreamUrlResolved(String path, String type) {
		if (TextUtils.isEmpty(path)) {
			Toast.makeText(
					appContext,
					"Service is currently not available, \nplease try again later.",
					Toast.LENGTH_LONG).show();
			watchDetail.setGenre("1");
			return;
		}
		// This report is sent at most once between main-camera selections. The flag is cleared
		// here and set again only by the main camera tab.
		if (canReportProgress) {
			endTime = sdf.format(new Date());
			// The log without its leading "|", or "1" if nothing has been sampled yet.
			String bitrates = bitrateLog.length() > 1 ? bitrateLog
					.substring(1) : "1";
			String postData = ApiClient.getInstance().buildStreamBody(
					channelId, startTime, endTime, bitrates, streamToken);
			RemoteServiceClient.getInstance().stopLogStream(reportClient,
					postData, new MessageCallback() {

						@Override
						public void onMessage(String message) {

						}

						@Override
						public void onError(Throwable e) {
							e.printStackTrace();
						}
					});
			canReportProgress = false;
		}
		playerView.release();
		startPlayback();
	}

	/**
	 * Besides sliding the bar, every call starts a background match-data fetch and, when that
	 * finishes, moves the match clock forward by half a minute. The callers are touch handling,
	 * auto-hide, the overlays and the system UI listener, so the clock advances with those calls.
	 */
	public void slideBitrateBar(boolean show) {
		// While an overlay is open or isFullScreen is set, the bar is pinned instead of animated:
		// hidden on phones, shown on tablets.
		if (showingLineup || showingStats || isFullScreen) {
			if (isPhone) {
				bitrateLayout.setVisibility(View.GONE);
			} else {
				bitrateLayout.setVisibility(View.VISIBLE);
			}
			if (actionTooltip != null && actionTooltip.isShowing())
				actionTooltip.dismiss();
		} else {
			TranslateAnimation slide;
			if (show) {
				// Slides in from one bar-height above its place. The slide-out ends in
				// hideBitrateListener, which sets the bar GONE.
				slide = new TranslateAnimation(0, 0, -bitrateLayout.getHeight(),
						0);
				bitrateLayout.setVisibility(View.VISIBLE);
			} else {
				slide = new TranslateAnimation(0, 0, 0, -bitrateLayout
						.getHeight());
				slide.setAnimationListener(hideBitrateListener);
			}
			slide.setDuration(300);
			slide.setInterpolator(new AccelerateInterpolator(1));
			bitrateLayout.startAnimation(slide);
		}

		// The thread-pool executor lets this fetch run alongside other AsyncTasks instead of
		// waiting behind them on the serial executor.
		new AsyncTask<Void, Void, String>() {

			@Override
			protected String doInBackground(Void... params) {
				if (!"WORLDCUP".equalsIgnoreCase(liveSource)) {
					loadMatchDetails();
				} else {
					refreshFixtureData();
				}

				return null;
			}

			@Override
			protected void onPostExecute(String result) {
				// The first completion sets up the chat web view. Later completions leave it
				// alone.
				if (!webLoaded)
					setupWebView();
				if (!"WORLDCUP".equalsIgnoreCase(liveSource)) {
					// Each call advances the local clock by half a minute. Between 45 and 45 +
					// halfTimeBreakMinutes of elapsed time the displayed minute is held at 45. After that
					// it trails by halfTimeBreakMinutes, and from matchEndMinute onwards it is capped at 90.
					// For example, with halfTimeBreakMinutes 15 and elapseTime 70, the minute shown is 55.
					elapsedMinutes = elapsedMinutes + 0.5;
					elapseTime = elapseTime + 0.5;
					if (elapseTime >= 45
							&& elapseTime < (45 + AppConfig.halfTimeBreakMinutes)) {
						elapsedMinutes = 45;
					} else if (elapseTime >= (45 + AppConfig.halfTimeBreakMinutes)
							&& elapseTime < AppConfig.matchEndMinute) {
						elapsedMinutes = elapseTime - AppConfig.halfTimeBreakMinutes;
					} else if (elapseTime >= AppConfig.matchEndMinute) {
						elapsedMinutes = 90.0;
					}

					Message msg = new Message();
					Bundle prory = new Bundle();
					prory.putString("ShowProgressBar", "Y");
					msg.setData(prory);
					progressHandler.handleMessage(msg);
				} else {
					elapsedMinutes = elapsedMinutes + 0.5;
					elapseTime = elapseTime + 0.5;
					if (elapseTime >= 45
							&& elapseTime < (45 + AppConfig.halfTimeBreakMinutes)) {
						elapsedMinutes = 45;
					} else if (elapseTime >= (45 + AppConfig.halfTimeBreakMinutes)
							&& elapseTime < AppConfig.matchEndMinute) {
						elapsedMinutes = elapseTime - AppConfig.halfTimeBreakMinutes;
					} else if (elapseTime >= AppConfig.matchEndMinute) {
						elapsedMinutes = 90.0;
					}

					Message msg = new Message();
					Bundle prory = new Bundle();
					prory.putString("worldcup", "Y");
					msg.setData(prory);
					progressHandler.handleMessage(msg);
				}
			}
		}.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null, null, null);

	}

	/**
	 * Slides the channel scroller up by its own height, or back down. A hide when the scroller is
	 * already GONE returns early, so no animation plays on a view that cannot be seen.
	 */
	public void slideScrollBar(boolean show) {
		TranslateAnimation slide;
		if (show) {
			scrollView.setVisibility(View.VISIBLE);
			slide = new TranslateAnimation(0, 0, scrollView.getHeight(), 0);
		} else {
			if (scrollView.getVisibility() == View.GONE)
				return;
			slide = new TranslateAnimation(0, 0, 0, scrollView.getHeight());
			slide.setAnimationListener(hideScrollListener);
		}
		slide.setDuration(300);
		slide.setInterpolator(new AccelerateInterpolator(1));
		scrollView.startAnimation(slide);
	}

	public void slideToggleButton(boolean show) {
		// The distance includes the scroller when it is up, so the button travels past it. For
		// example, a 40-pixel button over a 120-pixel scroller moves 160 pixels.
		float distance = toggleButton.getHeight()
				+ (scrollView.getVisibility() == View.VISIBLE ? scrollView
						.getHeight() : 0);
		TranslateAnimation slide;
		if (show) {
			toggleButton.setVisibility(View.VISIBLE);
			slide = new TranslateAnimation(0, 0, distance, 0);
		} else {
			slide = new TranslateAnimation(0, 0, 0, distance);
			slide.setAnimationListener(hideToggleListener);
		}
		slide.setDuration(300);
		slide.setInterpolator(new AccelerateInterpolator(1));
		toggleButton.startAnimation(slide);
	}

	/**
	 * Attached only to timeline markers that have an event id and are a goal, own goal, penalty,
	 * yellow or red card. It stores the event in the view's tag because showPlayerEventPopup reads
	 * the tapped event from there.
	 */
	public class TimelineClickListener implements OnClickListener {
		private EventsVO event;

		public TimelineClickListener(EventsVO event) {
			this.event = event;
		}

		@Override
		public void onClick(View v) {
			v.setTag(this.event);
			showPlayerEventPopup(v);
		}
	}

	/**
	 * Shows the loading dialog while the player buffers. onReady, onIdle and uiHandler message 1
	 * dismiss it.
	 */
	@Override
	public void onBuffering() {
		loadingDialog.show();
	}

	@Override
	public void onPlaybackEnded() {

	}

	/**
	 * Moves a volume on a 0 to 10 scale by one step and maps it onto the system music stream.
	 */
	@Override
	public void adjustVolume(boolean up) {
		if (currentVolume <= maxVolume) {
			if (up) {
				if (currentVolume < maxVolume) {
					volumeBrightPic.setImageResource(R.drawable.volume_icon);
					currentVolume++;
				}
			} else {
				if (currentVolume > 0) {
					volumeBrightPic.setImageResource(R.drawable.volume_icon);
					currentVolume--;
				}
			}
		}
		if (currentVolume == 0) {
			volumeBrightPic.setImageResource(R.drawable.quiet_icon);
			volumeBrightIndex.setText("MUTE");
		}
		volumeBrightIndex.setText(String.valueOf(currentVolume));

		// Example: a stream maximum of 15 gives 1.5 per step, so step 7 sets (int) 10.5 = 10.
		double systemVoice = audioManager
				.getStreamMaxVolume(AudioManager.STREAM_MUSIC) * 1.0 / 10;
		double currentSystemVolume = currentVolume * systemVoice;

		audioManager.setStreamVolume(AudioManager.STREAM_MUSIC,
				(int) currentSystemVolume, 0);
	}

	/**
	 * Reads the system brightness setting only while brightness is still 0, then keeps its own
	 * value. The 0 to 255 setting is turned into 0.1 to 1. A setting of 128 gives about 0.50, and
	 * the overlay shows 5.
	 */
	@Override
	public void showBrightnessOverlay() {
		volumeBrightBg.setVisibility(View.VISIBLE);
		volumeBrightPic.setImageResource(R.drawable.bright_icon);

		try {
			if (brightness == 0) {
				brightness = Settings.System.getInt(getContentResolver(),
						"screen_brightness") / 255f;
				if (brightness < 0.1) {
					brightness = (float) 0.1;
				}

				if (brightness > 1) {
					brightness = 1;
				}
			}
			volumeBrightIndex.setText(String.valueOf((int) (10 * brightness)));
		} catch (Settings.SettingNotFoundException e) {
			// If the setting is missing, brightness keeps its previous value and the number shown
			// is not updated.
			e.printStackTrace();
		}

	}

	/**
	 * Converts the system volume to the 0 to 10 scale using integer division. For example, 9 out
	 * of 15 shows 6.
	 */
	@Override
	public void showVolumeOverlay() {
		volumeBrightBg.setVisibility(View.VISIBLE);
		volumeBrightPic.setImageResource(R.drawable.volume_icon);
		currentVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC)
				* maxVolume
				/ audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);

		if (currentVolume == 0) {
			volumeBrightPic.setImageResource(R.drawable.quiet_icon);
			volumeBrightIndex.setText("MUTE");
		}
		volumeBrightIndex.setText(String.valueOf(currentVolume));
	}

	/**
	 * Changes only this window's brightness override, so the system setting stays as it was. It
	 * moves in steps of 0.1 and is kept between 0.1 and 1. If no overlay has read the setting yet,
	 * brightness starts from 0, so the first step lands on 0.1.
	 */
	@Override
	public void adjustBrightness(boolean up) {
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		if (up) {
			brightness = brightness + (float) 0.1;
		} else {
			brightness = brightness - (float) 0.1;
		}
		if (brightness < 0.1) {
			brightness = (float) 0.1;
		}

		if (brightness > 1) {
			brightness = 1;
		}

		volumeBrightIndex.setText(String.valueOf((int) (10 * brightness)));

		lp.screenBrightness = brightness;
		getWindow().setAttributes(lp);

	}

	/**
	 * Shows a popup above a tapped timeline marker. It lists up to nine goal, card or penalty
	 * events within two minutes of that marker, each with a play button for its highlight. It
	 * reads fixture, so a fixture must already be loaded.
	 */
	private void showPlayerEventPopup(View v) {
		if (eventPopup != null)
			eventPopup.dismiss();

		eventPopup = new PopupWindow();

		final EventsVO event = (EventsVO) v.getTag();

		// All ten slots start hidden. Slot 0 is not filled below, and slots 1 to 9 are filled in
		// list order.
		popupContentLayout.findViewById(R.id.watch_layout0).setVisibility(
				View.GONE);
		popupContentLayout.findViewById(R.id.watch_layout1).setVisibility(
				View.GONE);
		popupContentLayout.findViewById(R.id.watch_layout2).setVisibility(
				View.GONE);
		popupContentLayout.findViewById(R.id.watch_layout3).setVisibility(
				View.GONE);
		popupContentLayout.findViewById(R.id.watch_layout4).setVisibility(
				View.GONE);
		popupContentLayout.findViewById(R.id.watch_layout5).setVisibility(
				View.GONE);
		popupContentLayout.findViewById(R.id.watch_layout6).setVisibility(
				View.GONE);
		popupContentLayout.findViewById(R.id.watch_layout7).setVisibility(
				View.GONE);
		popupContentLayout.findViewById(R.id.watch_layout8).setVisibility(
				View.GONE);
		popupContentLayout.findViewById(R.id.watch_layout9).setVisibility(
				View.GONE);

		int grouIndex = 0;
		for (int j = 0; (fixture.getEvents() != null && j < fixture
				.getEvents().size()); j++) {
			final EventsVO eventVO = fixture.getEvents().get(j);
			if (eventVO.getEventType() != null
					&& ("GOAL".equals(eventVO.getEventType().toUpperCase())
							|| "RED".equals(eventVO.getEventType().toUpperCase())
							|| "YELLOW".equals(eventVO.getEventType().toUpperCase())
							|| "OWN GOAL"
									.equals(eventVO.getEventType().toUpperCase()) || "PENALTY"
						.equals(eventVO.getEventType().toUpperCase()))) {
				// The window is two minutes either way, so a tap at minute 30 collects events from
				// 28 to 32, the tapped one included. A tenth match finds no slot and is left out.
				int a = Math.abs(eventVO.getMinuteNumber() - event.getMinuteNumber());
				if (a <= 2) {
					LinearLayout layout = null;
					grouIndex++;
					if (grouIndex == 1) {
						layout = (LinearLayout) popupContentLayout
								.findViewById(R.id.watch_layout1);
					} else if (grouIndex == 2) {
						layout = (LinearLayout) popupContentLayout
								.findViewById(R.id.watch_layout2);
					} else if (grouIndex == 3) {
						layout = (LinearLayout) popupContentLayout
								.findViewById(R.id.watch_layout3);
					} else if (grouIndex == 4) {
						layout = (LinearLayout) popupContentLayout
								.findViewById(R.id.watch_layout4);
					} else if (grouIndex == 5) {
						layout = (LinearLayout) popupContentLayout
								.findViewById(R.id.watch_layout5);
					} else if (grouIndex == 6) {
						layout = (LinearLayout) popupContentLayout
								.findViewById(R.id.watch_layout6);
					} else if (grouIndex == 7) {
						layout = (LinearLayout) popupContentLayout
								.findViewById(R.id.watch_layout7);
					} else if (grouIndex == 8) {
						layout = (LinearLayout) popupContentLayout
								.findViewById(R.id.watch_layout8);
					} else if (grouIndex == 9) {
						layout = (LinearLayout) popupContentLayout
								.findViewById(R.id.watch_layout9);
					}

					if (layout != null) {
						layout.setVisibility(View.VISIBLE);
						TextView evTime = (TextView) layout
								.findViewById(R.id.watch_eventTime);
						evTime.setText(eventVO.getMinute() + "'");
						TextView name = (TextView) layout
								.findViewById(R.id.watch_playerName);
						name.setText(eventVO.getPlayerName());
						ImageView playBtn = (ImageView) layout
								.findViewById(R.id.watch_btn);

						playBtn.setOnClickListener(new OnClickListener() {

							// This handler is created along with the listener on the UI thread, so
							// the worker thread's result is handled there.
							@SuppressLint("HandlerLeak")
							private Handler handler = new Handler() {
								@Override
								public void handleMessage(Message msg) {
									LineupHolder holder = (LineupHolder) msg.obj;
									List<String>[] streams = holder.streams;
									View parent = holder.view;
									loadingDialog.dismiss();
									Logger.info("isActive " + resumed);
									// The panel is shown only while the activity is resumed,
									// because the fetch can finish after the user has left.
									if (appContext != null
											&& quickActionPanel != null
											&& resumed) {
										quickActionPanel
												.setCameras(streams);
										quickActionPanel
												.showFromHeader(worldcupMainLayout);
									}
								}
							};

							@Override
							public void onClick(View theView) {
								// At the multi-camera venue, the play button fetches per-camera
								// clip streams on a worker thread and opens the highlights panel.
								// Elsewhere it fetches a single clip and opens it in the clip
								// player.
								if (AppConfig.defaultVenueName.equals(AppConfig.multiCamVenue)) {
									// One panel is reused across taps, with only its event
									// replaced.
									if (quickActionPanel == null) {
										quickActionPanel = new HighlightsPopup(
												appContext,
												eventVO,
												!isPhone,
												400,
												true);
									} else {
										quickActionPanel
												.setEvent(eventVO);
									}
									loadingDialog.show();
									LoadLineupsThread thread = new LoadLineupsThread(
											eventVO, theView);
									thread.start();
								} else {
									new AsyncTask<Void, Void, String>() {
										@Override
										protected String doInBackground(
												Void... arg0) {
											JSONObject params = new JSONObject();
											// The value from getDuration of the parsed clip result
											// is what the clip player receives as its "url" extra.
											// A null value shows the unavailable toast instead.
											return ResponseParser
													.parseVideoResult(
															RemoteApi
																	.getClip(eventVO
																			.getEventId()))
													.getDuration();
										}

										@Override
										protected void onPostExecute(
												String result) {
											super.onPostExecute(result);
											loadingDialog.dismiss();
											if (result != null) {
												AnalyticsUtils
														.trackWatchHighlights(
																AppConfig.defaultVenueName,
																fixture.getMatchId(),
																AnalyticsUtils.clippingWatchLiveFootballPage);
												Logger.info("Clip>>>>"
														+ result);
												Intent intent = new Intent(
														appContext,
														FootballClipPlayer.class);
												intent.putExtra(
														"url",
														result);
												intent.putExtra(
														"isLandScape",
														"Y");
												appContext
														.startActivity(intent);
											} else {
												Toast.makeText(
														appContext,
														" The video clip is currently "
																+ " not avaliable, \nplease try again later.",
														Toast.LENGTH_SHORT)
														.show();
											}
										}

										@Override
										protected void onPreExecute() {
											super.onPreExecute();
											loadingDialog.show();
										}

									}.execute(null, null, null);
								}
								// Setting paused makes onResume relaunch the live stream when the
								// user comes back from the highlight.
								dismissPopupWindow();
								paused = true;
							}

							// Fetches the clip streams off the UI thread and passes them, with the
							// tapped view, to the handler inside a holder object.
							class LoadLineupsThread extends Thread {
								View view;
								EventsVO event;

								public LoadLineupsThread(
										EventsVO event,
										View view) {
									this.event = event;
									this.view = view;
								}

								public void run() {
									List<String>[] streams = PlayerLauncher
											.getNonNullClipTokens(
													appContext,
													event.getEventId());
									if (handler != null) {
										Message msg = handler
												.obtainMessage();
										LineupHolder holder = new LineupHolder();
										holder.view = view;
										holder.streams = streams;
										msg.obj = holder;
										handler.sendMessage(msg);
									}

								}

							}

							class LineupHolder {
								View view;
								List<String>[] streams;
							}
						});
					}
				}
			}
		}

		// A touch outside the popup is caught and closes it. Clipping is turned off, so the popup
		// may extend past the screen edge.
		eventPopup.setContentView(popupContentLayout);
		eventPopup.setWindowLayoutMode(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		eventPopup.setOutsideTouchable(true);
		eventPopup.setClippingEnabled(false);

		eventPopup.setBackgroundDrawable(new ColorDrawable(
				android.graphics.Color.TRANSPARENT));

		eventPopup.setTouchInterceptor(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
					hidePopupWindow();
					return true;
				}
				return false;
			}
		});

		// showAsDropDown places the popup below the view, so the negative y offset (view height
		// plus popup height) moves it above the marker, centred on it. Example: a 300-pixel popup
		// over a 40-pixel marker shifts 130 pixels left. With the marker at x 100 that would go
		// off screen, so the shift is cut to 100 and the popup starts at the left edge.
		int[] location = new int[2];
		v.getLocationOnScreen(location);
		int viewX = location[0];
		int viewY = location[1];
		int offsetX = 0, offsetY = 0;
		popupContentLayout.measure(MeasureSpec.makeMeasureSpec(0,
				MeasureSpec.UNSPECIFIED), MeasureSpec.makeMeasureSpec(0,
				MeasureSpec.UNSPECIFIED));
		int popupWidth = popupContentLayout.getMeasuredWidth(), viewWidth = v
				.getMeasuredWidth();
		int popupHeight = popupContentLayout.getMeasuredHeight(), viewHeight = v
				.getMeasuredHeight();
		offsetX = -(popupWidth - viewWidth) / 2;
		offsetY = -(viewHeight + popupHeight);
		if (viewX + offsetX < 0) {
			offsetX = -viewX;
		}
		eventPopup.showAsDropDown(v, offsetX, offsetY);
	}

	/**
	 * Builds a new timer and task each time, because a cancelled Timer or TimerTask cannot be
	 * scheduled again. The first check runs after one interval, not straight away.
	 */
	private void startHeartbeat() {
		stopHeartbeat();
		this.heartbeatTimer = new Timer();
		this.heartbeatTask = new AuthCheckTask();
		this.heartbeatTimer.schedule(heartbeatTask,
				AppConfig.refreshIntervalMillis,
				AppConfig.refreshIntervalMillis);
	}

	private void stopHeartbeat() {
		if (this.heartbeatTimer != null) {
			this.heartbeatTimer.cancel();
			this.heartbeatTimer = null;
		}
		if (this.heartbeatTask != null) {
			this.heartbeatTask.cancel();
			this.heartbeatTask = null;
		}
	}

	/**
	 * Cancels, purges and clears both fields, so the next startFbRefreshTimer builds a new timer
	 * and a new task.
	 */
	private void stopFbRefreshTimer() {
		if (refreshTimer != null) {
			refreshTimer.cancel();
			refreshTimer.purge();
			refreshTimer = null;
		}
		if (refreshTask != null) {
			refreshTask.cancel();
			refreshTask = null;
		}
	}

	/**
	 * Clears the five-minute reporting window: the tick count, the last sample and the
	 * pipe-separated log.
	 */
	private void resetPlaybackCounters() {
		tickCount = 0;
		lastBitrate = 0;
		bitrateLog = "";
	}

	/**
	 * Runs on a worker thread, called from slideBitrateBar. If the detail's duration is 0, match
	 * events are requested too, but the result is not kept. The lineup is always fetched and
	 * parsed into matchFixture, which showTeamLineups reads.
	 */
	private void loadMatchDetails() {
		if (watchDetail.getDuration() == 0) {
			RemoteApi.getMatchEvents(watchDetail.getDescription(),
					watchDetail.getImageUrl(), "" + watchDetail.getYear());
		}
		String lineup = RemoteApi.getTeamLineup(
				watchDetail.getDescription(), watchDetail.getImageUrl(),
				watchDetail.getYear());

		matchFixture = ResponseParser.parseTeamLineup(lineup);

	}

	/**
	 * Builds one marker for the world cup timeline and positions it by its minute. Event types
	 * without an icon get a 1-pixel icon and are dropped, unless they are one of the HT, FT, START
	 * or AETEND labels.
	 */
	private View createTimelineView(EventsVO goal) {
		LinearLayout wrapView = (LinearLayout) inflater.inflate(
				R.layout.player_nex_worldcup_time_line, null);
		ImageView eventView = (ImageView) wrapView
				.findViewById(R.id.icon_timeline);
		LinearLayout.LayoutParams iconParams = (LinearLayout.LayoutParams) eventView
				.getLayoutParams();
		TextView timeView = (TextView) wrapView
				.findViewById(R.id.timeline_time);
		LinearLayout.LayoutParams timeLP = (LinearLayout.LayoutParams) timeView
				.getLayoutParams();
		boolean willShow = true;
		if ("GOAL".equalsIgnoreCase(goal.getEventType())) {
			willShow = true;
			eventView
					.setImageDrawable(getResources().getDrawable(
							R.drawable.timeline_goal));
		} else if ("OWN GOAL".equalsIgnoreCase(goal.getEventType())) {
			willShow = true;
			eventView
					.setImageDrawable(getResources().getDrawable(
							R.drawable.timeline_goal));
		} else if ("YELLOW".equalsIgnoreCase(goal.getEventType())) {
			eventView.setImageDrawable(getResources().getDrawable(
					R.drawable.timeline_yellowcard));
			willShow = true;
		} else if ("2ND YELLOW".equalsIgnoreCase(goal.getEventType())) {
			eventView.setImageDrawable(getResources().getDrawable(
					R.drawable.icon_2cards));
			willShow = true;
		} else if ("RED".equalsIgnoreCase(goal.getEventType())) {
			willShow = true;
			eventView
					.setImageDrawable(getResources().getDrawable(
							R.drawable.timeline_redcard));
		} else if ("PENALTY".equalsIgnoreCase(goal.getEventType())) {
			eventView
					.setImageDrawable(getResources().getDrawable(
							R.drawable.timeline_goal));
			willShow = true;
		} else {
			eventView.setImageDrawable(null);
			iconParams.width = 1;
			willShow = false;
		}
		eventView.setLayoutParams(iconParams);
		timeLP.width = DisplayUtils.dpToPx(appContext, 40);
		if ("HT".equalsIgnoreCase(goal.getEventType())) {
			timeView.setText("HT");
			willShow = true;
		} else if ("FT".equalsIgnoreCase(goal.getEventType())) {
			timeView.setText("FT");
			willShow = true;
		} else if ("START".equalsIgnoreCase(goal.getEventType())) {
			timeView.setText("0'");
			timeLP.width = DisplayUtils.dpToPx(appContext, 15);
			willShow = true;
		} else if ("AETEND".equalsIgnoreCase(goal.getEventType())) {
			timeView.setText("120'");
			timeLP.width = DisplayUtils.dpToPx(appContext, 50);
			willShow = true;
		}
		if (!willShow) {
			return null;
		}
		timeView.setLayoutParams(timeLP);

		FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.WRAP_CONTENT,
				FrameLayout.LayoutParams.MATCH_PARENT);
		// Example: a 45th-minute event on a 90-minute span with a 600-pixel bar sits at 300. The
		// code adds a 20 dp inset and subtracts half of the 40 dp label, so the label is centred
		// on the minute. Integer.valueOf throws if the minute is not numeric.
		int elapse = Integer.valueOf(goal.getMinute());
		layoutParams.leftMargin = (int) (elapse / matchMinutes * progressWidth);
		layoutParams.leftMargin += DisplayUtils.dpToPx(appContext, 20);
		layoutParams.leftMargin -= timeLP.width / 2;
		wrapView.setLayoutParams(layoutParams);
		// Only events with an id and one of these types open the popup. Second yellows and the
		// synthetic markers cannot be tapped.
		if (!TextUtils.isEmpty(goal.getEventId())
				&& ("GOAL".equalsIgnoreCase(goal.getEventType())
						|| "OWN GOAL".equalsIgnoreCase(goal.getEventType())
						|| "PENALTY".equalsIgnoreCase(goal.getEventType())
						|| "YELLOW".equalsIgnoreCase(goal.getEventType()) || "RED"
							.equalsIgnoreCase(goal.getEventType()))) {
			wrapView.setOnClickListener(new TimelineClickListener(goal));
		}
		return wrapView;
	}

	// refresh match data, at most once every 30 seconds
	private void refreshFixtureData() {
		// Runs on a worker thread, and the time check is strict. With calls at 0 s, 20 s and 35 s,
		// data is fetched at 0 s and 35 s only. The first call, while lastSaveTime is still 0,
		// always fetches.
		long now = System.currentTimeMillis();
		if (lastSaveTime == 0) {
			lastSaveTime = now;
		} else {
			long elapsed = now - lastSaveTime;
			if (elapsed > (long) 30 * 1000)
				lastSaveTime = now;
			else
				return;
		}

		String lineupInfo = RemoteApi.getLineUp(this.appContext, ""
				+ watchDetail.getYear());
		String latestInfo = RemoteApi.getMatchInfo("" + watchDetail.getYear());
		String highlightInfo = RemoteApi.getMatchHighlights(""
				+ watchDetail.getYear());
		// The fixture is read from the local database on the first refresh and is then updated in
		// place.
		if (fixture == null) {
			fixture = DatabaseHelper.getFixtureById(
					DatabaseHelper.getDatabase(appContext),
					watchDetail.getYear());
		}
		String competitionInfo = RemoteApi.getCompetitionTable(this.appContext,
				fixture.getCompetitionId());

		List<ProgramInfo> programScore = ResponseParser
				.parseMatchScores(competitionInfo);
		if (programScore != null) {
			for (int i = 0; i < programScore.size(); i++) {
				ProgramInfo program = programScore.get(i);
				// The standings row for this match is the one whose title equals the match id. Its
				// fields carry positions, status, periods and scores, which are copied onto the
				// fixture and saved.
				if (program.getTitle().equals(fixture.getMatchId())) {

					fixture.getHomeTeam().setPosition(program.getSubtitle());
					fixture.getAwayTeam().setPosition(program.getGenre());
					fixture.setMatchStatus(program.getRating());
					fixture.setPeriod(program.getDuration());
					fixture.setPeriodStartFrom(program.getDirector());
					fixture.setActualStartTime(program.getCast());
					fixture.setActualEndTime(program.getCountry());
					fixture.setHomeExtraScore(program.getTrailer());
					fixture.setAwayExtraScore(program.getPoster());
					fixture.setHomeHalfTimeScore(program.getNetwork());
					fixture.setAwayHalfTimeScore(program.getYear());
					fixture.setHomeRegularScore(program.getLanguage());
					fixture.setAwayRegularScore(program.getSynopsis());
					String TAG = "VS_DB";
					// String literals are interned, so every block that synchronizes on the
					// literal "VS_DB" shares this lock around the database write.
					synchronized (TAG) {
						db = DatabaseHelper.getDatabase(WatchFootballOnlinePlayer.this);
						try {
							DatabaseHelper.updateFixture(db, fixture);
						} catch (Exception e) {
							Logger.debug(e.getMessage());
						}
					}

					// setStarted receives true only when the match is postponed or abandoned.
					boolean postponed = false;
					if ("POSTPONED".equalsIgnoreCase(program.getRating())
							|| "ABANDONED".equalsIgnoreCase(program.getRating())) {
						postponed = true;
					}
					fixture.setStarted(postponed);
					break;
				}
			}
		}

		ResponseParser.fillFixtureDetails(lineupInfo, highlightInfo,
				latestInfo, fixture);

		// The player lists are built only once: if both are already filled, the method stops here.
		if (homeTeamPlayers != null && awayTeamPlayers != null
				&& !homeTeamPlayers.isEmpty() && !awayTeamPlayers.isEmpty()) {
			return;
		}
		homeTeamPlayers = new ArrayList<PlayerVO>();
		awayTeamPlayers = new ArrayList<PlayerVO>();

		for (PlayerVO player : fixture.getHomeTeam().getPlayers()) {
			homeTeamPlayers.add(player);
		}
		// Sorted by display nickname. String.compareTo is case-sensitive, so upper-case names sort
		// before lower-case ones.
		Collections.sort(homeTeamPlayers, new Comparator<PlayerVO>() {

			@Override
			public int compare(PlayerVO p1, PlayerVO p2) {
				return (p1.getDisplayNickname().compareTo(p2
						.getDisplayNickname()));
			}
		});
		for (PlayerVO player : fixture.getAwayTeam().getPlayers()) {
			awayTeamPlayers.add(player);
		}
		Collections.sort(awayTeamPlayers, new Comparator<PlayerVO>() {

			@Override
			public int compare(PlayerVO p1, PlayerVO p2) {
				return (p1.getDisplayNickname().compareTo(p2
						.getDisplayNickname()));
			}
		});
	}

	/**
	 * Dismisses the event popup and clears the field. When no popup exists it just clears the
	 * field.
	 */
	private void hidePopupWindow() {
		if (eventPopup != null)
			eventPopup.dismiss();
		eventPopup = null;
	}

	/**
	 * Same effect as hidePopupWindow. The highlight play button calls this one.
	 */
	private void dismissPopupWindow() {
		if (eventPopup != null)
			eventPopup.dismiss();
		eventPopup = null;
	}

	/**
	 * Reloads the chat page every 180000 ms (three minutes), starting at once, on a daemon timer.
	 * The reload is posted to the UI thread because the WebView must be used there.
	 * stopFbRefreshTimer has to run between two starts, because scheduling the same task twice
	 * throws IllegalStateException.
	 */
	private void startFbRefreshTimer() {
		if (refreshTask == null) {
			refreshTask = new TimerTask() {
				public void run() {
					Logger.info("refreshFbWebViewTimerTask is running");
					if (webLoaded) {
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								chatWebView.loadUrl(chatUrl);
							}
						});
					}

				}
			};
		}
		if (refreshTimer == null) {
			refreshTimer = new Timer(true);
		}
		refreshTimer.schedule(refreshTask, 0, 1000 * 30 * 6);
	}

	/**
	 * Leaving this way still runs onPause and onStop, which report the session and stop the
	 * heartbeat.
	 */
	@Override
	public void onBackPressed() {
		finish();
		super.onBackPressed();
	}

	/**
	 * Handles rotation in place. Landscape gives the video the whole screen and stops the chat
	 * refresh. Portrait puts the video at the top with the chat below it, restarts the refresh and
	 * closes the highlights panel.
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		Logger.info("onConfigurationChanged");
		if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
			chatWebView.setVisibility(View.GONE);
			fullScreenIcon.setVisibility(View.GONE);
			overlayLayout.setVisibility(View.VISIBLE);
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT);
			params.addRule(RelativeLayout.CENTER_IN_PARENT);
			playerView.setLayoutParams(params);
			stopFbRefreshTimer();
		} else {
			// Portrait hides the bitrate bar and the overlay, so the controls do not cover the
			// chat.
			bitrateLayout.setVisibility(View.GONE);
			if (actionTooltip != null && actionTooltip.isShowing())
				actionTooltip.dismiss();
			chatWebView.setVisibility(View.VISIBLE);
			fullScreenIcon.setVisibility(View.VISIBLE);
			overlayLayout.setVisibility(View.GONE);
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
			params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
			playerView.setLayoutParams(params);
			startFbRefreshTimer();
			int height = playerView.getHeight();
			int width = playerView.getWidth();
			if (width != 0 && height != 0) {
				float playerHeight = height;
				float playerWidth = width;
				// the chat fills the space left under the video
				int videoHeight = (int) (playerHeight * Math.min(playerHeight
						/ playerWidth, playerWidth / playerHeight));
				// Example: a 1000x600 player gives a ratio of 0.6 and a video height of 360, so
				// the chat gets screenWidth minus 360 pixels.
				ViewGroup.LayoutParams chatParams = chatWebView.getLayoutParams();
				chatParams.height = screenWidth - videoHeight;
				chatWebView.setLayoutParams(chatParams);
			}
			if (quickActionPanel != null) {
				quickActionPanel.dismissAll();
			}
		}
		if (AppConfig.facebookCommentEnabled && !firstOrientation) {
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
				}
			}, 2000L);
		}
	}

	/**
	 * The order of steps matters. The extras are read before the views are looked up, because
	 * liveSource decides between the world cup and the league view ids. All views are looked up
	 * before computeLayoutScale, setupOverlayControls and startPlayback use them.
	 */
	@SuppressLint({ "NewApi", "InflateParams" })
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// isPhone is taken from deviceCategory before that value is reloaded from preferences
		// further down.
		isPhone = AppConfig.deviceCategory.equals("Mob");
		getWindow().setFlags(
				WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		// FLAG_SECURE keeps the window out of screenshots and off non-secure displays.
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE,
				WindowManager.LayoutParams.FLAG_SECURE);
		setContentView(isPhone ? R.layout.player_nex_football_phone
				: R.layout.player_nex_football);
		changeProviderButton = (TextView) findViewById(R.id.change_p);
		reportClient = ApiClient.createService(this, AppConfig.apiPathUrl,
				MiotvApiService.class);
		MioTVUtils.initActivity(this);
		playerView = (TVGOPlayerView) findViewById(R.id.player_view);
		playerView.setOnPlayerEventListener(this);
		this.loadingDialog = MioTVUtils.createProgressDialog(this, null);

		// Sets the process-wide cookie handler for java.net connections and keeps a reference to
		// it in the field.
		CookieHandler.setDefault(this.cookieManager = new CookieManager());
		// If starting on port 7788 fails, the error is logged, AppConfig.regionName is set to "N",
		// and the activity carries on.
		this.localServer = new fi.iki.elonen.d_2(7788);
		try {
			this.localServer.start();
		} catch (IOException e2) {
			AppConfig.regionName = "N";
			e2.printStackTrace();
		}
		Logger.verbose("started server: localIP: " + AppConfig.localHostAddress
				+ " Port: 1314");

		Bundle b = getIntent().getExtras();

		if (b != null) {
			this.drmObject = (DrmAndAesObject) getIntent()
					.getSerializableExtra("DRM_OR_AES");
			drmObject.getFlag().trim().equalsIgnoreCase("drm");
			drmObject.getKeyID();
			drmObject.getDRMToken();
			drmObject.getLicenseURL();
			channelId = b.getString("channelID");
			callLetter = b.getString("callLetter");
			liveSource = b.getString("Source");
			// Both clocks start at the elapsed time the launcher passed in.
			this.elapsedMinutes = this.elapseTime = b.getDouble("ElapseTime");
			this.watchDetail = (BPLWatchDetailVO) b
					.getSerializable("BPLWatchDetailVO");
		} else {
			finish();
		}
		Logger.info("mPath:" + maskToken(drmObject.getUrl()));
		Logger.info("channelID:" + channelId);
		Logger.info("liveSource:" + liveSource);

		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(AudioManager.ACTION_AUDIO_BECOMING_NOISY);

		// Pauses playback when audio is about to become noisy, for example when headphones are
		// unplugged. The receiver is unregistered in onDestroy.
		this.audioNoisyReceiver = new BroadcastReceiver() {

			@Override
			public void onReceive(Context context, Intent intent) {
				if (intent.getAction().equals(
						AudioManager.ACTION_AUDIO_BECOMING_NOISY)) {
					Logger.info("(BroadcastReceiver) ---------------------------------->  AUDIO_BECOMING_NOISY");
					playerView.pause();
				}

			}
		};
		registerReceiver(audioNoisyReceiver, intentFilter);

		this.prefs = getSharedPreferences("client_preferences",
				Context.MODE_PRIVATE);
		// The device type saved in preferences replaces AppConfig.deviceCategory for later
		// screens. isPhone keeps the value read earlier.
		AppConfig.deviceCategory = this.prefs
				.getString("DEVICE_TYPE", "");
		this.bitrateTimer = new Timer(true);
		this.dataTimer = new Timer(true);
		this.overlayLayout = (LinearLayout) findViewById(R.id.overlay);
		volumeBrightBg = (RelativeLayout) findViewById(R.id.volume_bright_bg);
		volumeBrightPic = (ImageView) findViewById(R.id.volume_bright_pic);
		volumeBrightIndex = (TextView) findViewById(R.id.volume_bright_index);
		volumeBrightBg.setVisibility(View.GONE);
		this.overlayLayout.setLongClickable(true);
		this.overlayLayout.setOnTouchListener(this);

		audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
		// The UI uses a fixed 0 to 10 volume scale. currentVolume starts as the raw system value,
		// and showVolumeOverlay converts it.
		maxVolume = 10;
		currentVolume = audioManager
				.getStreamVolume(AudioManager.STREAM_MUSIC);
		gestureHelper = new TouchGestureHandler(this);
		gestureHelper.setGestureCallback(this);

		chatIcon = (ImageView) findViewById(R.id.bitrate_icon_chat_worldcup);
		chatWebView = (WebView) findViewById(R.id.fbChatWebView);
		// The WORLDCUP source uses its own bar, icons and camera tabs. Every other source uses the
		// plain bitrate bar.
		if (!"WORLDCUP".equalsIgnoreCase(liveSource)) {
			bitrateLayout = (LinearLayout) findViewById(R.id.bitrate);
			bitrateIcon = (ImageView) findViewById(R.id.bitrate_icon);
		} else {
			bitrateLayout = (LinearLayout) findViewById(R.id.bitrate_worldcup);
			backIcon = (ImageView) findViewById(R.id.back_icon);
			backIcon.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					finish();
				}
			});

			bitrateIcon = (ImageView) findViewById(R.id.bitrate_icon_worldcup);
			bitrateHintView = (TextView) findViewById(R.id.bitrate_icon_worldcup_hint);
			bitrateTitleView = (TextView) findViewById(R.id.bitrate_title_worldcup);
			statsIcon = (ImageView) findViewById(R.id.bitrate_icon_stats_worldcup);
			jerseyIcon = (ImageView) findViewById(R.id.bitrate_icon_jersey_worldcup);

			cameraLayout = (LinearLayout) findViewById(R.id.camera_ll);
			cameraPlaceholder = findViewById(R.id.non_worldcup_camera_placeholder);
			mainCamView = (TextView) findViewById(R.id.mainCam);
			player1CamView = (TextView) findViewById(R.id.player1Cam);
			player2CamView = (TextView) findViewById(R.id.player2Cam);
			changeProviderView = (TextView) findViewById(R.id.bench1Cam);
			bench2CamView = (TextView) findViewById(R.id.bench2Cam);
			birdEyeCamView = (TextView) findViewById(R.id.birdEyeCam);

			// Tags "1" to "6" are the camera numbers that CameraTabClickListener stores in
			// watchDetail's genre.
			mainCamView
					.setOnClickListener(new CameraTabClickListener());
			mainCamView.setTag("1");
			player1CamView
					.setOnClickListener(new CameraTabClickListener());
			player1CamView.setTag("2");
			player2CamView
					.setOnClickListener(new CameraTabClickListener());
			player2CamView.setTag("3");
			changeProviderView
					.setOnClickListener(new CameraTabClickListener());
			changeProviderView.setTag("4");
			bench2CamView
					.setOnClickListener(new CameraTabClickListener());
			bench2CamView.setTag("5");
			birdEyeCamView
					.setOnClickListener(new CameraTabClickListener());
			birdEyeCamView.setTag("6");

			mainCamView.setTypeface(mainCamView.getTypeface(), Typeface.NORMAL);
			player1CamView.setTypeface(player1CamView.getTypeface(),
					Typeface.NORMAL);
			player2CamView.setTypeface(player2CamView.getTypeface(),
					Typeface.NORMAL);
			changeProviderView.setTypeface(changeProviderView.getTypeface(),
					Typeface.NORMAL);
			bench2CamView.setTypeface(bench2CamView.getTypeface(),
					Typeface.NORMAL);
			birdEyeCamView.setTypeface(birdEyeCamView.getTypeface(),
					Typeface.NORMAL);

			mainCamView.setTextColor(getResources().getColor(R.color.gray_white));
			player1CamView.setTextColor(getResources()
					.getColor(R.color.gray_white));
			player2CamView.setTextColor(getResources()
					.getColor(R.color.gray_white));
			changeProviderView.setTextColor(getResources().getColor(
					R.color.gray_white));
			bench2CamView.setTextColor(getResources().getColor(
					R.color.gray_white));
			birdEyeCamView.setTextColor(getResources().getColor(
					R.color.gray_white));

			// Highlights the tab for the saved camera and uses its text as the bar title. If no
			// camera is saved, the main camera "1" is chosen and stored.
			if (watchDetail.getGenre() != null) {
				String selectedCamera = watchDetail.getGenre();
				if ("1".equalsIgnoreCase(selectedCamera)) {
					mainCamView.setTypeface(mainCamView.getTypeface(),
							Typeface.BOLD);
					mainCamView.setTextColor(getResources().getColor(
							R.color.white));
					bitrateTitleView.setText(mainCamView.getText());
				}
				if ("2".equalsIgnoreCase(selectedCamera)) {
					player1CamView.setTypeface(player1CamView.getTypeface(),
							Typeface.BOLD);
					player1CamView.setTextColor(getResources().getColor(
							R.color.white));
					bitrateTitleView.setText(player1CamView.getText());
				}
				if ("3".equalsIgnoreCase(selectedCamera)) {
					player2CamView.setTypeface(player2CamView.getTypeface(),
							Typeface.BOLD);
					player2CamView.setTextColor(getResources().getColor(
							R.color.white));
					bitrateTitleView.setText(player2CamView.getText());
				}
				if ("4".equalsIgnoreCase(selectedCamera)) {
					changeProviderView.setTypeface(
							changeProviderView.getTypeface(), Typeface.BOLD);
					changeProviderView.setTextColor(getResources().getColor(
							R.color.white));
					bitrateTitleView.setText(changeProviderView.getText());
				}
				if ("5".equalsIgnoreCase(selectedCamera)) {
					bench2CamView.setTypeface(bench2CamView.getTypeface(),
							Typeface.BOLD);
					bench2CamView.setTextColor(getResources().getColor(
							R.color.white));
					bitrateTitleView.setText(bench2CamView.getText());
				}
				if ("6".equalsIgnoreCase(selectedCamera)) {
					birdEyeCamView.setTypeface(birdEyeCamView.getTypeface(),
							Typeface.BOLD);
					birdEyeCamView.setTextColor(getResources().getColor(
							R.color.white));
					bitrateTitleView.setText(birdEyeCamView.getText());
				}
			} else {
				watchDetail.setGenre("1");
				mainCamView.setTypeface(mainCamView.getTypeface(),
						Typeface.BOLD);
				mainCamView
						.setTextColor(getResources().getColor(R.color.white));
				bitrateTitleView.setText(mainCamView.getText());
			}
			worldcupOverlayLayout = (RelativeLayout) findViewById(R.id.worldcup_overlay);
			worldcupTitleLayout = (LinearLayout) findViewById(R.id.worldcup_overlay_title_ll);
			homeTeamIcon = (ImageView) findViewById(R.id.team_home_icon);
			awayTeamIcon = (ImageView) findViewById(R.id.team_away_icon);
			overlayTitleView = (TextView) findViewById(R.id.t_title);
			statsList = (ListView) findViewById(R.id.player_stats_list);
			lineupList = (ListView) findViewById(R.id.player_lineup_list);
			lineupList.setSelector(new ColorDrawable(0));
			overlayCloseIcon = (ImageView) findViewById(R.id.overlay_close);
			fullScreenIcon = (ImageView) findViewById(R.id.icon_full_screen);

			statsIcon.setOnClickListener(new OverlayClickListener());
			jerseyIcon.setOnClickListener(new OverlayClickListener());
			chatIcon.setOnClickListener(new OverlayClickListener());
			overlayCloseIcon.setOnClickListener(new OverlayClickListener());

			// Camera tabs appear only at the multi-camera venue. Other venues get a placeholder in
			// their place.
			if (AppConfig.defaultVenueName.equals(AppConfig.multiCamVenue)) {
				cameraLayout.setVisibility(View.VISIBLE);
				cameraPlaceholder.setVisibility(View.GONE);
			} else {
				cameraLayout.setVisibility(View.GONE);
				cameraPlaceholder.setVisibility(View.VISIBLE);
			}
			// These views are looked up on tablets only and stay null on phones, so the tablet
			// branches test isPhone before using them.
			if (!isPhone) {
				title2Layout = (LinearLayout) findViewById(R.id.worldcup_overlay_title2_ll);
				mainCamDivider = (ImageView) findViewById(R.id.mainCam_divider);
				homeTeamIcon2 = (ImageView) findViewById(R.id.team_home_icon2);
				awayTeamIcon2 = (ImageView) findViewById(R.id.team_away_icon2);
				homeLineupList1 = (ListView) findViewById(R.id.player_lineup_list1);
				awayLineupList2 = (ListView) findViewById(R.id.player_lineup_list2);
				homeLineupList1.setSelector(new ColorDrawable(0));
				awayLineupList2.setSelector(new ColorDrawable(0));
				overlayTitleView.setVisibility(View.INVISIBLE);
			}
			fullScreenIcon.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// On phones this rotates to landscape. On tablets it closes the chat column if
					// it is open, stops the chat refresh and clears isFullScreen.
					if (isPhone) {
						setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
					} else {
						if (isFullScreen) {
							exitingFullScreen = true;
							chatWebView.setVisibility(View.GONE);
							fullScreenIcon.setVisibility(View.GONE);
							stopFbRefreshTimer();
							isFullScreen = false;
						}
					}

				}
			});
		}

		bitrateLayout.setVisibility(View.VISIBLE);
		channelBar = (LinearLayout) findViewById(R.id.channelBar);
		toggleButton = (ImageView) findViewById(R.id.toggleBtn);
		channelContainer = (LinearLayout) findViewById(R.id.container);
		scrollView = (HorizontalScrollView) findViewById(R.id.scroll_view);
		fullscreenButton = (ImageView) findViewById(R.id.btn_fullscreen);

		// for bpl match
		mainPlayerLayout = (FrameLayout) findViewById(R.id.bpl_watch_main_layout);

		// for worldcup
		worldcupMainLayout = (FrameLayout) findViewById(R.id.worldcup_watch_main_layout);
		worldcupProgressBar = (ProgressBar) findViewById(R.id.worldcup_watch_pending_progress_bar);
		actualTimeImage = (ImageView) findViewById(R.id.worldcup_actualtime);
		progressBarLayout = (LinearLayout) findViewById(R.id.worldcup_watch_progress_bar_layout);
		timeEventLayout = (FrameLayout) findViewById(R.id.time_event_fl);

		homeActionLayout = (FrameLayout) findViewById(R.id.bpl_watch_hometeam_action_layout);
		timeLineImage = (ImageView) findViewById(R.id.bpl_watch_horizontal_time_line);
		zeroTimeView = (TextView) findViewById(R.id.bpl_watch_zero_time_text);
		halfTimeView = (TextView) findViewById(R.id.bpl_watch_half_time_text);
		fullTimeView = (TextView) findViewById(R.id.bpl_watch_full_time_text);
		progressLayout = (LinearLayout) findViewById(R.id.bpl_watch_progress_bar_layout);
		// The league timeline starts hidden with its spinner showing, until the first
		// "ShowProgressBar" refresh.
		progressLayout.setVisibility(View.GONE);
		homeTeamLinear = (ImageView) findViewById(R.id.bpl_watch_hometeam_linear);
		divider1 = findViewById(R.id.bpl_watch_divider_1);
		groupButton = (ImageButton) findViewById(R.id.nexPlayerGroupBtn);
		groupTeamLayout = (RelativeLayout) this
				.findViewById(R.id.groupTeamLayout);
		pendingProgressBar = (ProgressBar) findViewById(R.id.bpl_watch_pending_progress_bar);
		if (pendingProgressBar != null) {
			pendingProgressBar.setVisibility(View.VISIBLE);
		}
		elapseTimeLine = (ImageView) findViewById(R.id.bpl_watch_elapse_time_line);

		inflater = LayoutInflater.from(this);
		popupContentLayout = (LinearLayout) inflater.inflate(
				R.layout.bpl_watch_player_info_popup, null);

		// The activity itself is the context for Glide loads, dialogs, toasts and launches.
		appContext = this;
		RelativeLayout main_player_view = (RelativeLayout) findViewById(R.id.RelativeLayout01);
		RelativeLayout.LayoutParams pvParams = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		pvParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
		pvParams.addRule(RelativeLayout.CENTER_VERTICAL);
		RelativeLayout.LayoutParams params2 = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		params2.addRule(RelativeLayout.CENTER_HORIZONTAL);
		params2.addRule(RelativeLayout.CENTER_VERTICAL);
		paused = false;

		if (!AppConfig.facebookCommentEnabled) {
			chatIcon.setVisibility(View.GONE);
		}
		// Locks to landscape before the screen size is read in computeLayoutScale.
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		this.computeLayoutScale();
		updateTouchListeners();
		this.setupOverlayControls();
		startPlayback();
		// Only the other sources have a channel bar to fill.
		if (!"FootballWatch".equals(liveSource)
				&& !"WORLDCUP".equalsIgnoreCase(liveSource))
			loadChannelList();

		// Runs when the system bars change. Visibility 0 means the bars have come back, which
		// happens on the first touch after hideControlsTask hid the navigation bar. The listener
		// returns at once when the bars are not back, or when the chat is visible and isFullScreen
		// is false. Otherwise it toggles the controls the way a tap does and arms the 5 s
		// auto-hide again.
		getWindow().getDecorView().setOnSystemUiVisibilityChangeListener(
				new View.OnSystemUiVisibilityChangeListener() {
					public void onSystemUiVisibilityChange(int visibility) {
						if (visibility != 0
								|| chatWebView.getVisibility() == View.VISIBLE
								&& !isFullScreen) {
							return;
						}
						if ("FootballWatch".equals(liveSource)) {
							if (mainPlayerLayout.getVisibility() == View.VISIBLE) {
								slideBitrateBar(false);
								slideToggleButton(false);
								slideScrollBar(false);
								mainPlayerLayout.setVisibility(View.INVISIBLE);
								return;
							}
							slideBitrateBar(true);
							mainPlayerLayout.setVisibility(View.VISIBLE);
						} else if ("GameOnWatch".equals(liveSource)) {
							if (toggleButton.getVisibility() == View.VISIBLE) {
								slideBitrateBar(false);
								slideToggleButton(false);
								slideScrollBar(false);
								return;
							}
							slideBitrateBar(true);
						} else if ("WORLDCUP".equals(liveSource)) {
							if (worldcupMainLayout.getVisibility() == View.VISIBLE) {
								slideBitrateBar(false);
								slideToggleButton(false);
								slideScrollBar(false);
								worldcupMainLayout.setVisibility(View.INVISIBLE);
								return;
							}
							slideBitrateBar(true);
							worldcupMainLayout.setVisibility(View.VISIBLE);
						} else {
							if (toggleButton.getVisibility() == View.VISIBLE) {
								slideBitrateBar(false);
								slideToggleButton(false);
								slideScrollBar(false);
								return;
							}
							toggleButton
									.setImageResource(R.drawable.btn_up);
							slideBitrateBar(true);
							slideToggleButton(true);
						}
						uiHandler.postDelayed(hideControlsTask, 5000);
					}
				});
	}

	@Override
	protected void onDestroy() {
		// The wake locks are released only when both are set. The timers are cancelled before the
		// player is released, so no timer task can reach the player afterwards.
		if (wakeLock != null && wakeLock2 != null) {
			wakeLock.release();
			wakeLock2.release();
		}
		if (bitrateTimer != null) {
			bitrateTimer.cancel();
		}
		if (dataTimer != null) {
			dataTimer.cancel();
		}
		if (cameraTimer != null) {
			cameraTimer.cancel();
		}
		this.playerView.release();
		ActivityManager am = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
		am.restartPackage(getPackageName());
		// Matches the registerReceiver call in onCreate.
		unregisterReceiver(this.audioNoisyReceiver);

		if (this.localServer != null) {
			this.localServer.stop();
		}
		super.onDestroy();
		FloatBaseApplication.getAppComponent(this).release(this);
	}

	/**
	 * Setting paused lets onResume know it must relaunch the stream.
	 */
	@Override
	protected void onPause() {
		this.playerView.pause();
		paused = true;
		super.onPause();
	}

	@Override
	protected void onResume() {
		resumed = true;
		super.onResume();
		// After a pause the stream is relaunched through PlayerLauncher instead of resuming this
		// player, which onStop releases. FootballWatch and WORLDCUP use the match launcher, and
		// other sources use the TV launcher. The heartbeat is stopped first so that only the
		// relaunched player's check runs.
		if (paused) {
			if ("FootballWatch".equals(liveSource)
					|| "WORLDCUP".equals(liveSource)) {
				stopHeartbeat();
				PlayerLauncher.watchBplChannel(appContext, "1",
						callLetter, channelId, watchDetail);
			} else {
				stopHeartbeat();
				PlayerLauncher.watchTvChannel(
						appContext, "1", callLetter,
						"" + channelId);
			}

		}
		paused = false;
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	/**
	 * Reports the session every time the activity stops, whatever canReportProgress says. It then
	 * stops the heartbeat and releases the player. resumed is cleared so that late highlight
	 * results are not shown.
	 */
	@Override
	protected void onStop() {
		resumed = false;
		endTime = sdf.format(new Date());
		String bitrates = bitrateLog.length() > 1 ? bitrateLog.substring(1) : "1";
		String postData = ApiClient.getInstance().buildStreamBody(channelId, startTime,
				endTime, bitrates, streamToken);
		RemoteServiceClient.getInstance().stopLogStream(reportClient,
				postData, new MessageCallback() {

					@Override
					public void onMessage(String message) {

					}

					@Override
					public void onError(Throwable e) {
						e.printStackTrace();
					}
				});
		stopHeartbeat();
		this.playerView.release();
		super.onStop();
		updateContentInfo2("");
	}

	/**
	 * Overlay taps toggle the controls only when the chat is hidden or isFullScreen is set. A
	 * touch-down cancels any pending auto-hide. Lifting the finger toggles the controls for the
	 * current source and, when it shows them, arms the 5 s hide again.
	 */
	@SuppressLint("ClickableViewAccessibility")
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if (chatWebView.getVisibility() != View.VISIBLE || isFullScreen) {
			final int action = event.getAction();
			Logger.info(">>>>> overlay action - " + action);
			if (action == MotionEvent.ACTION_POINTER_DOWN
					|| action == MotionEvent.ACTION_DOWN) {
				uiHandler.removeCallbacks(hideControlsTask);
			}
			if (action == MotionEvent.ACTION_POINTER_UP
					|| action == MotionEvent.ACTION_UP) {
				if ("FootballWatch".equals(liveSource)) {
					if (mainPlayerLayout.getVisibility() != View.VISIBLE) {
						slideBitrateBar(true);
						mainPlayerLayout.setVisibility(View.VISIBLE);
						uiHandler.postDelayed(hideControlsTask, 5000);
					} else {
						slideBitrateBar(false);
						slideToggleButton(false);
						slideScrollBar(false);
						mainPlayerLayout.setVisibility(View.INVISIBLE);
					}
				} else if ("GameOnWatch".equals(liveSource)) {
					if (toggleButton.getVisibility() != View.VISIBLE) {
						slideBitrateBar(true);
						uiHandler.postDelayed(hideControlsTask, 5000);
					} else {
						slideBitrateBar(false);
						slideToggleButton(false);
						slideScrollBar(false);
					}
				} else if ("WORLDCUP".equals(liveSource)) {
					if (worldcupMainLayout.getVisibility() == View.VISIBLE) {
						slideBitrateBar(false);
						slideToggleButton(false);
						slideScrollBar(false);
						worldcupMainLayout.setVisibility(View.INVISIBLE);
					} else {
						slideBitrateBar(true);
						worldcupMainLayout.setVisibility(View.VISIBLE);
						uiHandler.postDelayed(hideControlsTask, 5000);
					}
				} else {
					if (toggleButton.getVisibility() != View.VISIBLE) {
						toggleButton.setImageResource(R.drawable.btn_up);
						slideBitrateBar(true);
						slideToggleButton(true);
						uiHandler.postDelayed(hideControlsTask, 5000);
					} else {
						slideBitrateBar(false);
						slideToggleButton(false);
						slideScrollBar(false);
					}
				}
			}
		}

		// Lifting a finger also hides the volume and brightness readout. Every event then goes to
		// the gesture handler, and its result is returned.
		if (event.getAction() == MotionEvent.ACTION_UP) {
			volumeBrightBg.setVisibility(View.GONE);
		}
		return gestureHelper.handleTouch(event);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		Logger.info("TouchEvent: " + event.getAction());
		return super.onTouchEvent(event);
	}

	public void updateContentInfo2(String url) {
		Logger.info("updateContentInfo() is called");
	}

	/**
	 * Runs on the heartbeat timer thread. It asks the session service whether the user token is
	 * still valid for "Live" playback.
	 */
	private class AuthCheckTask extends TimerTask {
		@Override
		public void run() {
			AppConfig.castClient.checkSession(
					drmObject.getUserToken(), new ResultCallback() {

						@Override
						public void onSuccess(Object successMsg) {
							Logger.info("checkResult = " + successMsg);
							// The success payload is cast straight to Boolean, so checkSession
							// must deliver a Boolean here.
							boolean checkResult = (Boolean) successMsg;
							// A false result pauses playback, stops further checks and shows a
							// dialog whose button closes the player. A home-pass user on an
							// authorised device gets the home dialog and loses the home-pass flag,
							// and the main screen is refreshed. Everyone else gets the
							// second-screen football dialog.
							if (!checkResult) {
								playerView.pause();
								stopHeartbeat();
								final KickUserDialog dialog = new KickUserDialog(
										appContext);
								Logger.info("checkResult  isIn_home_pass= "
										+ AppConfig.currentUser
												.isInHomePass()
										+ ",authorize_device = "
										+ AppConfig.currentUser
												.isAuthorizeDevice());
								if (AppConfig.currentUser
										.isInHomePass()
										&& AppConfig.currentUser
												.isAuthorizeDevice()) {
									dialog
											.showDialog(
													KickUserDialog.TYPE_HOME,
													0);
									AppConfig.currentUser
											.setInHomePass(false);
									MioTVUtils.refreshMainScreen();
								} else {
									dialog
											.showDialog(
													KickUserDialog.TYPE_SECOND,
													KickUserDialog.TYPE_FOOTBALL);
								}

								View button = dialog
										.getView()
										.findViewById(
												R.id.button);
								button
										.setOnClickListener(new View.OnClickListener() {

											@Override
											public void onClick(
													View v) {
												dialog.hide();
												finish();
											}
										});
							}

						}

						// A failed check changes nothing, and the heartbeat keeps running, so the
						// next interval checks again.
						@Override
						public void onFailure(Object failureMsg) {
						}
					}, "Live");

		}
	}

	/**
	 * Handles the world cup stats, lineup, chat and close icons. The stats and lineup icons
	 * toggle: a second tap hides the overlay and clears the flag.
	 */
	class OverlayClickListener implements OnClickListener {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.bitrate_icon_stats_worldcup:
				if (showingStats) {
					worldcupOverlayLayout.setVisibility(View.GONE);
					showingStats = false;
					return;
				}
				showingStats = true;
				slideBitrateBar(true);
				slideToggleButton(false);
				slideScrollBar(false);
				// With no statistics, the flag is still set but nothing is shown, so the next tap
				// only clears it.
				if (fixture == null || fixture.getStatistics() == null
						|| fixture.getStatistics().size() <= 0) {
					return;
				}
				worldcupMainLayout.setVisibility(View.INVISIBLE);
				try {
					if (isPhone) {
						com.bumptech.glide.DrawableRequestBuilder<String> bi0 = Glide
								.with(appContext).load(AppConfig.teamIconsUrl
										+ fixture
												.getHomeTeam()
												.getLogoName());
						bi0.centerCrop();
						bi0.into(homeTeamIcon);
						com.bumptech.glide.DrawableRequestBuilder<String> bi = Glide
								.with(appContext).load(AppConfig.teamIconsUrl
										+ fixture
												.getAwayTeam()
												.getLogoName());
						bi.centerCrop();
						bi.into(awayTeamIcon);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}

				worldcupOverlayLayout.setVisibility(View.VISIBLE);
				worldcupTitleLayout.setVisibility(View.VISIBLE);
				statsList.setVisibility(View.VISIBLE);
				lineupList.setVisibility(View.GONE);
				statsList.setAdapter(new PlayerStatsAdapter(
						WatchFootballOnlinePlayer.this, fixture.getStatistics(), true));

				// Tablets keep the match layout visible, narrow the overlay to 500 dp and use the
				// second title row. Phones hide the match layout behind the full overlay.
				if (!isPhone) {
					worldcupMainLayout.setVisibility(View.VISIBLE);
					RelativeLayout.LayoutParams p = (RelativeLayout.LayoutParams) worldcupOverlayLayout
							.getLayoutParams();
					p.width = DisplayUtils.dpToPx(appContext, 500);
					worldcupOverlayLayout.setLayoutParams(p);
					worldcupTitleLayout.setVisibility(View.GONE);
					title2Layout.setVisibility(View.VISIBLE);
					homeLineupList1.setVisibility(View.GONE);
					awayLineupList2.setVisibility(View.GONE);

					try {
						com.bumptech.glide.DrawableRequestBuilder<String> b = Glide
								.with(appContext).load(AppConfig.teamIconsUrl
										+ fixture
												.getHomeTeam()
												.getLogoName());
						b.centerCrop();
						b.into(homeTeamIcon2);
						com.bumptech.glide.DrawableRequestBuilder<String> b2 = Glide
								.with(appContext).load(AppConfig.teamIconsUrl
										+ fixture
												.getAwayTeam()
												.getLogoName());
						b2.centerCrop();
						b2.into(awayTeamIcon2);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				return;
			case R.id.bitrate_icon_jersey_worldcup:
				// A second tap on the jersey icon hides the overlay, and the break jumps to the
				// line after the switch that clears showingLineup.
				if (showingLineup) {
					worldcupOverlayLayout.setVisibility(View.GONE);
					break;
				}
				showingLineup = true;
				slideBitrateBar(true);
				slideToggleButton(false);
				slideScrollBar(false);
				if (fixture == null) {
					return;
				}
				worldcupMainLayout.setVisibility(View.INVISIBLE);
				try {
					com.bumptech.glide.DrawableRequestBuilder<String> bi0 = Glide
							.with(appContext)
							.load(AppConfig.teamIconsUrl
									+ fixture
											.getHomeTeam()
											.getLogoName());
					bi0.centerCrop();
					bi0.into(homeTeamIcon);
					com.bumptech.glide.DrawableRequestBuilder<String> bi = Glide
							.with(appContext).load(AppConfig.teamIconsUrl
									+ fixture
											.getAwayTeam()
											.getLogoName());
					bi.centerCrop();
					bi.into(awayTeamIcon);
				} catch (Exception e) {
					e.printStackTrace();
				}

				worldcupOverlayLayout.setVisibility(View.VISIBLE);
				worldcupTitleLayout.setVisibility(View.VISIBLE);
				lineupList.setVisibility(View.VISIBLE);
				statsList.setVisibility(View.GONE);
				lineupList.setAdapter(new PlayerLineupAdapter(
						WatchFootballOnlinePlayer.this, homeTeamPlayers,
						awayTeamPlayers));
				if (!isPhone) {
					worldcupMainLayout.setVisibility(View.VISIBLE);
					RelativeLayout.LayoutParams p = (RelativeLayout.LayoutParams) worldcupOverlayLayout
							.getLayoutParams();
					p.width = RelativeLayout.LayoutParams.MATCH_PARENT;
					worldcupOverlayLayout.setLayoutParams(p);
					title2Layout.setVisibility(View.GONE);
					lineupList.setVisibility(View.GONE);
					homeLineupList1.setVisibility(View.VISIBLE);
					awayLineupList2.setVisibility(View.VISIBLE);
					// On tablets each team gets its own list, with the first eleven kept apart
					// from the rest, so 18 players become 11 and 7. subList returns views backed
					// by the sorted lists.
					if (homeTeamPlayers != null && homeTeamPlayers.size() > 11) {
						List<PlayerVO> players1 = homeTeamPlayers.subList(0,
								11);
						List<PlayerVO> players2 = homeTeamPlayers.subList(11,
								homeTeamPlayers.size());
						homeLineupList1.setAdapter(new PlayerLineupAdapter(
								WatchFootballOnlinePlayer.this, players1,
								players2));
					} else {
						homeLineupList1.setAdapter(new PlayerLineupAdapter(
								WatchFootballOnlinePlayer.this, homeTeamPlayers,
								null));
					}
					if (awayTeamPlayers != null && awayTeamPlayers.size() > 11) {
						List<PlayerVO> players1 = awayTeamPlayers.subList(0,
								11);
						List<PlayerVO> players2 = awayTeamPlayers.subList(11,
								awayTeamPlayers.size());
						awayLineupList2.setAdapter(new PlayerLineupAdapter(
								WatchFootballOnlinePlayer.this, players1,
								players2));
					} else {
						awayLineupList2.setAdapter(new PlayerLineupAdapter(
								WatchFootballOnlinePlayer.this, awayTeamPlayers,
								null));
					}
				}
				return;
			case R.id.bitrate_icon_chat_worldcup:
				// The chat is only available when Facebook comments are on. Phones open it by
				// rotating to portrait, while tablets toggle it in place along with its refresh
				// timer.
				if (!AppConfig.facebookCommentEnabled)
					return;
				if (isPhone) {
					setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
					return;
				}
				if (!isFullScreen) {
					slideBitrateBar(true);
					slideToggleButton(false);
					slideScrollBar(false);
					bitrateLayout.setVisibility(View.VISIBLE);
					worldcupMainLayout.setVisibility(View.VISIBLE);
					chatWebView.setVisibility(View.VISIBLE);
					fullScreenIcon.setVisibility(View.VISIBLE);
					startFbRefreshTimer();
					isFullScreen = true;
				} else {
					stopFbRefreshTimer();
					chatWebView.setVisibility(View.GONE);
					fullScreenIcon.setVisibility(View.GONE);
					isFullScreen = false;
				}
				return;

			// Close hides whichever overlay is open and clears both flags. showingLineup is
			// cleared by the line after the switch.
			case R.id.overlay_close:
				worldcupOverlayLayout.setVisibility(View.GONE);
				showingStats = false;
				break;
			default:
				return;
			}
			showingLineup = false;
		}
	}

	/**
	 * Resets every tab, highlights the one tapped and tracks it. It switches stream only when the
	 * camera differs from the current genre. Tab "1" relaunches the main feed, and tabs "2" to "6"
	 * play cameraStreams[0] to cameraStreams[4], so for example tab "4" uses cameraStreams[2].
	 */
	class CameraTabClickListener implements OnClickListener {

		@Override
		public void onClick(View v) {
			mainCamView.setTypeface(mainCamView.getTypeface(), Typeface.NORMAL);
			player1CamView.setTypeface(player1CamView.getTypeface(),
					Typeface.NORMAL);
			player2CamView.setTypeface(player2CamView.getTypeface(),
					Typeface.NORMAL);
			changeProviderView.setTypeface(changeProviderView.getTypeface(),
					Typeface.NORMAL);
			bench2CamView.setTypeface(bench2CamView.getTypeface(),
					Typeface.NORMAL);
			birdEyeCamView.setTypeface(birdEyeCamView.getTypeface(),
					Typeface.NORMAL);

			mainCamView
					.setTextColor(getResources().getColor(R.color.gray_white));
			player1CamView.setTextColor(getResources().getColor(
					R.color.gray_white));
			player2CamView.setTextColor(getResources().getColor(
					R.color.gray_white));
			changeProviderView.setTextColor(getResources().getColor(
					R.color.gray_white));
			bench2CamView.setTextColor(getResources().getColor(
					R.color.gray_white));
			birdEyeCamView.setTextColor(getResources().getColor(
					R.color.gray_white));

			mainCamView.setBackgroundResource(0);
			player1CamView.setBackgroundResource(0);
			player2CamView.setBackgroundResource(0);
			changeProviderView.setBackgroundResource(0);
			bench2CamView.setBackgroundResource(0);
			birdEyeCamView.setBackgroundResource(0);
			if (!isPhone) {
				mainCamDivider.setBackgroundResource(R.drawable.angle_divider);
			}
			TextView tv = (TextView) v;
			tv.setTypeface(tv.getTypeface(), Typeface.BOLD);
			tv.setTextColor(getResources().getColor(R.color.white));
			tv.setBackgroundResource(R.drawable.header_highlight);

			if (v.getId() == R.id.mainCam && !isPhone) {
				mainCamDivider
						.setBackgroundResource(R.drawable.angle_divider_highlight);
			}

			if (fixture != null) {
				// track which camera tab the user picked
				if (isPhone) {
					MioTVUtils.trackScreen("/androidphone/"
							+ AppConfig.defaultVenueName
							+ "/multicam/"
							+ fixture.getMatchId() + "/" + tv.getText());
				} else {
					MioTVUtils.trackScreen("/androidtablet/"
							+ AppConfig.defaultVenueName
							+ "/multicam/"
							+ fixture.getMatchId() + "/" + tv.getText());
				}
			}

			// Tapping the current camera only restyles the tabs. If there are no per-camera
			// streams, the choice falls back to "1" and an error toast is shown.
			if (watchDetail.getGenre() != null
					&& !watchDetail.getGenre().equals((String) tv.getTag())) {
				bitrateTitleView.setText(tv.getText());
				watchDetail.setGenre((String) tv.getTag());
				if (watchDetail.getGenre().equals("1")) {
					stopHeartbeat();
					PlayerLauncher.watchBplChannel(appContext, "1",
							callLetter, channelId, watchDetail);
					// Allows the next stream change to report the session again.
					canReportProgress = true;
				} else if (cameraStreams == null || cameraStreams[0] == null) {
					watchDetail.setGenre("1");
					Toast.makeText(
							appContext,
							"Service is currently not available, "
									+ "\nplease try again later.",
							Toast.LENGTH_LONG).show();
				} else if (watchDetail.getGenre().equals("2")) {
					PlayerLauncher.watchFootballChannel(appContext,
							cameraStreams[0].get(0), cameraStreams[0].get(1));
				} else if (watchDetail.getGenre().equals("3")) {
					PlayerLauncher.watchFootballChannel(appContext,
							cameraStreams[1].get(0), cameraStreams[1].get(1));
				} else if (watchDetail.getGenre().equals("4")) {
					PlayerLauncher.watchFootballChannel(appContext,
							cameraStreams[2].get(0), cameraStreams[2].get(1));
				} else if (watchDetail.getGenre().equals("5")) {
					PlayerLauncher.watchFootballChannel(appContext,
							cameraStreams[3].get(0), cameraStreams[3].get(1));
				} else if (watchDetail.getGenre().equals("6")) {
					PlayerLauncher.watchFootballChannel(appContext,
							cameraStreams[4].get(0), cameraStreams[4].get(1));
				}
			}
		}
	}

	/**
	 * Logs each navigation. Returning false lets the WebView load the URL itself.
	 */
	private class LoggingWebViewClient extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			Logger.verbose("REQUEST URL = " + url);
			return false;
		}
	}

	/**
	 * Playback is ready, so the loading dialog is closed.
	 */
	@Override
	public void onReady() {
		this.loadingDialog.dismiss();
	}

	@Override
	public void onIdle(String message) {
		this.loadingDialog.dismiss();
	}

	/**
	 * Loads the channel list for the current day period on a worker thread, trying the local
	 * database first and the EPG guide second. It then fills the channel bar on the UI thread.
	 */
	public void loadChannelList() {
		new AsyncTask<Void, Void, String>() {

			@Override
			protected String doInBackground(Void... params) {
				int nextMatch = DateTimeHelper.getDayPeriod();
				String yearMonth = DateTimeHelper.getCurrentDate();
				int inx = 4;
				if (nextMatch >= 1 && nextMatch <= 4) {
					channels = ChannelDao.getChannelsByCategory(WatchFootballOnlinePlayer.this,
							nextMatch, yearMonth);
				}

				if (channels == null || channels.size() <= 0) {
					// Chooses which of the channel codes to request. Periods 1 to 4 use their own
					// number and higher ones wrap around: 6 gives 2, and 8, with remainder 0,
					// keeps 4.
					if (nextMatch <= 4) {
						inx = nextMatch;
					} else {
						int remainder = nextMatch % 4;
						if (remainder != 0) {
							inx = remainder;
						}
					}
					String startTime = MioTVUtils.getDateKey(nextMatch)
							+ MioTVUtils.channelCodes[inx - 1];

					String jsonResult = RemoteApi.getEpgGuide(startTime);
					channels = ResponseParser.parseEpgGuide(jsonResult);
				}
				return null;
			}

			@Override
			protected void onPostExecute(String result) {
				super.onPostExecute(result);
				channelContainer.removeAllViews();
				if (channels != null && channels.size() > 0) {
					// the current channel goes first
					for (Channel tempChannel : channels) {
						// Only live channels get a tile. The current channel is inserted at
						// position 0, and the others are appended in list order.
						if (tempChannel.isLive()) {
							if (channelId.equals("" + tempChannel.getLogoUrl())) {
								ChannelItemView itemView = new ChannelItemView(
										WatchFootballOnlinePlayer.this, tempChannel);
								channelContainer.addView(itemView, 0);
								continue;
							}
							ChannelItemView itemView = new ChannelItemView(
									WatchFootballOnlinePlayer.this, tempChannel);
							channelContainer.addView(itemView);
						}
					}

					// The list is cleared once the tiles exist, because each tile holds its own
					// channel reference.
					channels.clear();
				}

			}

			@Override
			protected void onPreExecute() {
				super.onPreExecute();
			}
		}.execute(null, null, null);
	}

	/**
	 * Fills the league lineup panel from matchFixture, which loadMatchDetails must have parsed
	 * first. Each player row gets a divider above it, and the panel is shown at the end.
	 */
	private void showTeamLineups() {
		((TextView) this.findViewById(R.id.HomeTeamName))
				.setText(matchFixture.getFirstTeam().getDisplayName());
		((TextView) this.findViewById(R.id.AwayTeamName))
				.setText(matchFixture.getSecondTeam().getDisplayName());
		LinearLayout homeTeamLayout = (LinearLayout) this
				.findViewById(R.id.homeTeamLinearLayout);
		LinearLayout awayTeamLayout = (LinearLayout) this
				.findViewById(R.id.awayTeamLinearLayout);
		// Both columns are cleared first, so opening the panel again does not duplicate rows.
		homeTeamLayout.removeAllViews();
		awayTeamLayout.removeAllViews();
		for (BPLPlayerVO player : matchFixture.getFirstTeam().getPlayers()) {
			View lineupView;
			lineupView = (RelativeLayout) inflater.inflate(
					R.layout.bpl_goal_watch_team_member, null);
			ImageView divider = new ImageView(this);
			divider.setImageResource(R.drawable.horizontal_divider);
			homeTeamLayout.addView(divider);
			((TextView) lineupView.findViewById(R.id.PlayerName)).setText(player
					.getName());
			((TextView) lineupView.findViewById(R.id.PlayerNo)).setText(player
					.getShirtNumber());
			((TextView) lineupView.findViewById(R.id.PlayerPosition))
					.setText(player.getPosition());
			homeTeamLayout.addView(lineupView);
		}
		for (BPLPlayerVO player : matchFixture.getSecondTeam().getPlayers()) {
			View lineupView;
			lineupView = (RelativeLayout) inflater.inflate(
					R.layout.bpl_goal_watch_team_member_away, null);
			ImageView divider = new ImageView(this);
			divider.setImageResource(R.drawable.horizontal_divider);
			awayTeamLayout.addView(divider);
			((TextView) lineupView.findViewById(R.id.PlayerName_Away))
					.setText(player.getName());
			((TextView) lineupView.findViewById(R.id.PlayerNo_Away))
					.setText(player.getShirtNumber());
			((TextView) lineupView.findViewById(R.id.PlayerPosition_Away))
					.setText(player.getPosition());
			awayTeamLayout.addView(lineupView);
		}
		groupTeamLayout.setVisibility(View.VISIBLE);
	}

}
