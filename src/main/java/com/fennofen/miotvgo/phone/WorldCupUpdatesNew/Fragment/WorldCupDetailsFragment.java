/*
 * Shows a sports match detail screen: a header banner with the teams, score, kickoff time and
 * channel, a live player that can take the banner's place, and a pager of six match tabs that can
 * be swiped without end. Once the view exists, loadFixtureData refreshes the fixture from the
 * local database and remote feeds on a background thread, and only after that does populateHeader
 * build the header and wire the watch, reminder, download and highlight buttons for a match that
 * has not started, is in progress or has ended. Live playback begins when onDrmReady delivers
 * stream details; startPlayback then starts a 10-second bitrate reporting timer and, while
 * AppConfig.isFixturesLoaded is set, a session poll that can stop playback and show a dialog. The
 * lifecycle callbacks pause, save and restore the player position through
 * AppConfig.pendingUploadIndex, and cancel or recreate the 500 ms match-minute timer. Much of the
 * state is shared through static AppConfig flags and several static layout fields.
 */
package com.fennofen.miotvgo.phone.WorldCupUpdatesNew.Fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.ParseException;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.alsavio.TVGOPlayerView;
import com.fennofen.miotvgo.R;
import com.fennofen.miotvgo.adplayer.ClipAdPlayer;
import com.fennofen.miotvgo.bean.DrmAndAesObject;
import com.fennofen.miotvgo.floating.view.FloatBaseApplication;
import com.fennofen.miotvgo.phone.Firebase.FirebaseEventBundles;
import com.fennofen.miotvgo.phone.Firebase.FirebaseEventBundles.EventNameParts;
import com.fennofen.miotvgo.phone.Firebase.FirebaseEventBundles.EventNames;
import com.fennofen.miotvgo.phone.MP4PlayerPhone;
import com.fennofen.miotvgo.phone.MioTVGOPhone;
import com.fennofen.miotvgo.phone.activity.MePhoneActivity;
import com.fennofen.miotvgo.api2.ResultCallback;
import com.fennofen.miotvgo.phone.common.callback.DrmCallback;
import com.fennofen.miotvgo.phone.utils.AppInitializer;
import com.fennofen.miotvgo.phone.utils.Logger;
import com.fennofen.miotvgo.phone.view.AccountSetupView;
import com.fennofen.miotvgo.phone.view.DialogAccountSettingPhone;
import com.fennofen.miotvgo.phone.view.MyPagerTabStrip;
import com.fennofen.miotvgo.quickaction.QuickActionDialog;
import com.fennofen.miotvgo.tablet.activity.MeActivity;
import com.fennofen.miotvgo.tablet.db.ChannelDao;
import com.fennofen.miotvgo.tablet.fragment.CustomFragment;
import com.fennofen.miotvgo.tablet.object.BPLWatchDetailVO;
import com.fennofen.miotvgo.tablet.object.Channel;
import com.fennofen.miotvgo.tablet.object.ChannelItem2;
import com.fennofen.miotvgo.tablet.object.FixtureVO;
import com.fennofen.miotvgo.tablet.object.ProgramInfo;
import com.fennofen.miotvgo.tablet.object.TeamVO;
import com.fennofen.miotvgo.tablet.object.UserInformation;
import com.fennofen.miotvgo.tablet.object.VideoVO;
import com.fennofen.miotvgo.tablet.data.local.DatabaseHelper;
import com.fennofen.miotvgo.tablet.utils.AnalyticsUtils;
import com.fennofen.miotvgo.tablet.utils.AppConfig;
import com.fennofen.miotvgo.tablet.utils.ChannelPlayGuard;
import com.fennofen.miotvgo.tablet.utils.DateTimeHelper;
import com.fennofen.miotvgo.tablet.utils.DisplayUtils;
import com.fennofen.miotvgo.tablet.utils.MioTVUtils;
import com.fennofen.miotvgo.tablet.utils.PlayerLauncher;
import com.fennofen.miotvgo.tablet.utils.RemoteApi;
import com.fennofen.miotvgo.tablet.utils.ResponseParser;
import com.fennofen.miotvgo.tablet.view.SubscriptionDialog;
import com.fennofen.miotvgo.tablet.view.TypefaceTextView;
import com.fennofen.miotvgo.tablet.view.tvchannels.KickUserDialog;

import java.io.IOException;
import java.net.CookieHandler;
import java.net.CookieManager;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Overrides the stream-detail callbacks (onDrmReady, onIdle, onProgress), the player event
 * callbacks (ready, buffering, playback ended, error) and a click handler that reacts only to the
 * play and pause icons of the player overlay.
 */
public class WorldCupDetailsFragment extends CustomFragment implements DrmCallback, TVGOPlayerView.PlayerEventListener, View.OnClickListener {

    /**
     * Stream details from the latest onDrmReady. startPlayback reads its URL and AccessChecker
     * reads its user token, so both expect onDrmReady to have run first.
     */
    DrmAndAesObject drmObject;
    public static String tag = WorldCupDetailsFragment.class.getSimpleName();
    private String sourceId;
    /**
     * Holds the latest playerView.getCurBitrate() reading, refreshed on every progress tick.
     */
    private int totalBytes;
    private String tokenValue;
    /**
     * Result code set on the host activity when the news button closes it.
     */
    public static int backResultCode = 1;
    private CookieManager cookieManager;
    private fi.iki.elonen.a fileServer;
    LinearLayout orientationChangeLayout;
    /**
     * These layouts are static, so they point at the views of whichever instance ran bindViews
     * last; onDrmReady, populateHeader and onPlaybackEnded switch playerFrame and bannerView
     * between visible and gone.
     */
    static FrameLayout playerFrame;
    static RelativeLayout mainLayout;
    RelativeLayout playerControllerLayout;
    /**
     * Set to true in populateHeader when a live match may be watched without a subscription;
     * WatchClickListener copies the value it has at construction time.
     */
    boolean watchFree;

    private HeaderViews views = new HeaderViews();
    private ReminderViews reminderViews = new ReminderViews();
    /**
     * Reminder choices in minutes before kickoff. buildReminderOptions shows the first n of them
     * and puts the chosen string on the done button's tag, so the dialog never offers more than
     * these four.
     */
    private String[] minuteOptions = {"15", "30", "45", "60"};

    /**
     * Parses the stored reminder time and match time in this pattern so that populateHeader can
     * show the minutes between them on the reminder button.
     */
    private DateTimeHelper dateFormatter = new DateTimeHelper("yyyy-MM-dd HH:mm:ss");
    public MyPagerTabStrip tabStrip;
    ProgressBar progressBar;
    private Channel currentChannel;
    /**
     * Decides the delete button's visibility through updateRemindButton. populateHeader resets it
     * to false and sets it back to true only when a reminder is stored for this match.
     */
    private boolean reminderSet;
    /**
     * Highlight lookup started by setupActionButtons; a previous task that is still live is
     * cancelled before a new one is created.
     */
    private AsyncTask<Void, Void, VideoVO> pageLoadTask;
    private ViewPager viewPager;

    /**
     * The order must match the switch in MatchPagerAdapter.getItem: title i names the page that
     * case i builds.
     */
    private final int[] tabTitleIds = {
            R.string.label_highlights, R.string.label_statistics, R.string.label_head_to_head,
            R.string.label_lineup, R.string.label_news, R.string.label_videos
    };

    private Context context;

    /**
     * Counts progressTask runs, one every 10 seconds as scheduled in startPlayback, so 30 runs
     * cover five minutes; resetCounters sets it back to zero after each report.
     */
    private int elapsedSeconds = 0;
    private int bytesSinceReport = 0;
    /**
     * Throughput samples, each preceded by a pipe, for example "|1024|980"; the report sends it
     * without the leading pipe.
     */
    private String usageLog = "";
    private Timer playerTimer;
    /**
     * Session-check timer and its task. stopPolling cancels both and sets both to null, so
     * startPolling always begins from a single fresh pair.
     */
    private Timer pollTimer = null;
    private TimerTask pollTask = null;
    /**
     * Millisecond timestamp pattern used by startPlayback.
     */
    private SimpleDateFormat timestampFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
    /**
     * Controls touch handling on the player, position saving in onPause, onResume and onDestroy,
     * and the return to the banner in onPlaybackEnded.
     */
    public boolean playerActive = false;
    /**
     * hideControlsDelayed hides the controller only if this is still true when its delay runs out,
     * so pausing or resuming in between changes the outcome.
     */
    private boolean autoHideControls = true;
    public static LinearLayout bannerView;
    /**
     * Created in bindViews and used to post the delayed hide of the player controls.
     */
    private Handler uiHandler;
    // every 6 ticks the throughput is appended to the usage log, which is reported on the 30th tick
    private TimerTask progressTask = new TimerTask() {
        @Override
        public void run() {
            // Runs on playerTimer's thread every 10 s. There is one instance per fragment, so it
            // can be scheduled only once.
            elapsedSeconds++;
            totalBytes = playerView.getCurBitrate();
            // Each tick overwrites the running value with the current bitrate, so a sample is the
            // latest reading and not a sum over six ticks.
            bytesSinceReport = totalBytes;
            // On ticks 6, 12, 18, 24 and 30 the reading is divided by 6 and by 1024 and appended;
            // for example 6291456 / 6 = 1048576, and / 1024 gives "|1024". A negative reading is
            // logged as "|0".
            if (elapsedSeconds % 6 == 0) {
                usageLog = usageLog
                        + "|"
                        + ((bytesSinceReport < 0) ? 0
                        : ((bytesSinceReport / 6) / 1024));
                bytesSinceReport = 0;
            }
            // On tick 30 the block above has already appended the tick-30 sample, so five samples
            // are sent, e.g. "|900|880|910|905|870" goes out as "900|880|910|905|870";
            // resetCounters then begins the next five-minute cycle.
            if (elapsedSeconds == 30) {
                PlayerLauncher.logBitrates(getActivity(), tokenValue, sourceId,
                        usageLog.substring(1));
                resetCounters();
            }
        }
    };
    public static LinearLayout playerBannerMain;
    /**
     * Host activity cast in onAttach; readArguments and the download button report to it, so
     * onAttach must run before either.
     */
    com.fennofen.miotvgo.phone.common.callback.ResultCallback hostCallback;
    private LayoutInflater layoutInflater;
    FragmentManager fragmentManager;
    View rootView;
    /**
     * Match shown by this screen, read from the arguments. The background load and loadTeamSummary
     * change its scores and status in place.
     */
    FixtureVO fixture;
    /**
     * Header score text: awards holds the main score and runtime the extra score. The background
     * task in loadFixtureData writes it and populateHeader reads it afterwards on the UI thread.
     */
    ProgramInfo matchSummary;
    String title;
    private TVGOPlayerView playerView;
    /**
     * Daemon timer that drives refreshMatchMinute every 500 ms. onPause and onDestroy cancel it
     * and set it to null so that onResume builds a new one.
     */
    private Timer highlightTimer;
    private TimerTask highlightTask;
    private int screenWidth;
    ImageView downloadIcon;
    ImageView playIcon;
    ImageView pauseIcon;
    /**
     * Height of the player banner, recorded on every onResume.
     */
    public static int playerBannerHeight = 0;
    /**
     * The one dialog open from showDialog; opening another dismisses it first.
     */
    private Dialog dialog;
    @Override
    public void onIdle(String playerId) {

    }
    /**
     * Switches the screen from the banner to the player, keeps the stream details for
     * startPlayback and AccessChecker, releases any current playback and starts the new stream.
     */
    @Override
    public void onDrmReady(String deviceId, String sourceId, DrmAndAesObject drmObject) {
        playerFrame.setVisibility(View.VISIBLE);
        bannerView.setVisibility(View.GONE);
        this.drmObject = drmObject;
        String fc = this.drmObject.getKeyID();
        String assetid = drmObject.getDRMToken();
        String k = drmObject.getLicenseURL();
        String l = drmObject.getFlag().trim();
        boolean isDrm = l.equalsIgnoreCase("drm");

        this.sourceId = sourceId;
        // The previous playback is released before startPlayback configures the view with the new
        // source.
        playerView.release();
        startPlayback();
    }

    /**
     * Does nothing when the stream URL is empty. Otherwise it configures and starts the player,
     * starts session polling if fixtures are loaded, extracts the token for bitrate reports and
     * starts the progress timer.
     */
    private void startPlayback() {

        if(drmObject.getUrl().length() == 0)
            return;

        playerView.setVideoInfo(drmObject);


        playerView.startPlayback(true);

        playerView.start();

        // Polling runs only while AppConfig.isFixturesLoaded is true; WatchClickListener, onPause
        // and onDestroyView clear that flag.
        if(AppConfig.isFixturesLoaded)
            startPolling();
        // The token is everything after "token=": for ".../live.m3u8?token=abc123" this gives
        // "abc123". When the marker is missing, indexOf returns -1 and the substring starts at
        // index 5.
        int index = drmObject.getUrl().indexOf("token=");
        tokenValue = drmObject.getUrl().substring(index + "token=".length());
        String endTime = timestampFormat.format(new Date());
        try {
            playerTimer = new Timer();
        }
        catch (IllegalStateException e) {}
        // Counters restart so the first report covers a full 30 ticks of the new stream.
        resetCounters();
        try {
            // First tick runs at once, then one every 10 s. A TimerTask can be scheduled only
            // once, so on a later call schedule throws IllegalStateException, which is caught, and
            // the new timer runs no task.
            playerTimer.schedule(progressTask, 0, 10000);
        }
        catch (IllegalStateException e) {
        }
    }

    /**
     * Safe to call when nothing is running; both references end up null.
     */
    private void stopPolling() {
        if (pollTimer != null) {
            pollTimer.cancel();
            pollTimer = null;
        }
        if (pollTask != null) {
            pollTask.cancel();
            pollTask = null;
        }
    }

    /**
     * Cancels any earlier poll so only one checker runs; the first check comes after one
     * AppConfig.refreshIntervalMillis and then repeats at that interval.
     */
    private void startPolling() {

        stopPolling();
        pollTimer = new Timer();
        pollTask = new AccessChecker();
        pollTimer.schedule(pollTask, AppConfig.refreshIntervalMillis, AppConfig.refreshIntervalMillis);
    }

    /**
     * Recolours the tab strip through setTabTextColors with white and red; the position passed in
     * does not change the result.
     */
    private void updateTabSelection(int currentPos) {
        setTabTextColors(getResources().getColor(R.color.white), getResources().getColor(R.color.red));
    }

    /**
     * Loads fresh fixture data off the UI thread on the shared thread-pool executor, then builds
     * the header on the UI thread. reloadTeams becomes the task's refresh flag and decides whether
     * the team records are read again from the database.
     */
    private void loadFixtureData(final boolean reloadTeams) {
        AsyncTask<Boolean, Void, Boolean> bannerTask = new AsyncTask<Boolean, Void, Boolean>() {

            boolean refresh = false;
            @Override
            protected Boolean doInBackground(Boolean... params) {

                // params holds the single Boolean passed to executeOnExecutor below.
                if(params != null) {
                    refresh = params[0];
                }
                if (fixture != null) {
                    if (refresh) {
                        // Every block locks on the literal "VS_DB"; Java interns string literals,
                        // so all code in the process that locks on that same literal shares one
                        // lock around database access.
                        synchronized ("VS_DB") {
                            SQLiteDatabase db = DatabaseHelper.getDatabase(context);
                            views.homeTeam = DatabaseHelper.getTeam(db, fixture.getHomeTeam().getLogoName());
                            views.awayTeam = DatabaseHelper.getTeam(db, fixture.getAwayTeam().getLogoName());
                        }
                    }

                    // refresh the scores from the stored fixture
                    synchronized ("VS_DB") {
                        SQLiteDatabase db = DatabaseHelper.getDatabase(context);
                        // The round name holds the numeric fixture id; a non-numeric value throws
                        // NumberFormatException here, on the background thread.
                        FixtureVO tempfixture = DatabaseHelper.getFixtureById(db, Integer.parseInt(fixture.getRoundName()));
                        if (tempfixture != null) {
                            fixture.setMatchMinute(tempfixture.getMatchMinute());
                            fixture.setExtraScore(tempfixture.getExtraScore());
                            fixture.setAwayTotalScore(tempfixture.getAwayTotalScore());
                            fixture.setHomeTotalScore(tempfixture.getHomeTotalScore());
                        }
                    }

                    // The remote highlight data is merged straight into the fixture by
                    // ResponseParser.fillFixtureDetails.
                    String highLightXml = RemoteApi.getMatchHighlights(fixture.getRoundName());
                    ResponseParser.fillFixtureDetails(null, highLightXml, null, fixture);

                    // Starts from an empty summary; only a match in progress fetches the live
                    // table through loadTeamSummary.
                    matchSummary = new ProgramInfo();
                    if (fixture.isMatchInProgress())
                        matchSummary = loadTeamSummary();
                    // Ended matches, or live ones without a table row, take the score from the
                    // fixture itself. Example: positions "2" and "1" with regular scores "1" and
                    // "0" give "3 : 1"; extra scores "4" and "3" give a runtime of "4 : 3".
                    if (fixture.isMatchEnded() || TextUtils.isEmpty(matchSummary.getAwards())) {
                        matchSummary.setAwards(fixture.getHomeTeam().getPosition() + " : "
                                + fixture.getAwayTeam().getPosition());
                        if (!TextUtils.isEmpty(fixture.getAwayRegularScore())
                                && TextUtils.isDigitsOnly(fixture.getAwayRegularScore())
                                && !TextUtils.isEmpty(fixture.getHomeRegularScore())
                                && TextUtils.isDigitsOnly(fixture.getHomeRegularScore())) {
                            // Position fields that are not numbers make parseInt throw; the plain
                            // "position : position" text set above is then kept.
                            try {
                                int hs = Integer.parseInt(fixture.getHomeTeam().getPosition())
                                        + Integer.parseInt(fixture.getHomeRegularScore());
                                int as = Integer.parseInt(fixture.getAwayTeam().getPosition())
                                        + Integer.parseInt(fixture.getAwayRegularScore());
                                matchSummary.setAwards(hs + " : " + as);
                            } catch (Exception ex) {
                            }
                        }
                        if (!TextUtils.isEmpty(fixture.getAwayExtraScore())
                                && TextUtils.isDigitsOnly(fixture.getAwayExtraScore())
                                && !TextUtils.isEmpty(fixture.getHomeExtraScore())
                                && TextUtils.isDigitsOnly(fixture.getHomeExtraScore())) {
                            matchSummary.setRuntime(fixture.getHomeExtraScore() + " : "
                                    + fixture.getAwayExtraScore());
                        }
                    }
                }
                return true;
            }

            @Override
            protected void onPostExecute(Boolean result) {
                Logger.debug("after" + System.currentTimeMillis());
                // Skips all UI work when the fragment is no longer attached to an activity.
                if (getActivity() == null)
                    return;

                if (result) {

                    // The banner is cleared only on a non-refresh load. The one call in this class
                    // passes true, so populateHeader then inflates the header into the existing
                    // banner.
                    if (!refresh)
                        bannerView.removeAllViews();
                    hideBannerLoading();
                }
            }
        };
        // The Boolean passed here arrives as params[0] in doInBackground; the log call below runs
        // before the background work finishes.
        bannerTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, reloadTeams);
        Logger.debug("before" + System.currentTimeMillis());
    }

    private void updateRemindButton() {
        if (reminderSet) {
            reminderViews.deleteButton.setVisibility(View.VISIBLE);
        } else {
            reminderViews.deleteButton.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Fetches the competition table for the fixture's venue name, finds the row whose title equals
     * the fixture's round name, copies its fields into the fixture and returns the score summary.
     * Any exception, a null list or no matching row returns an empty summary.
     */
    private ProgramInfo loadTeamSummary() {

        ProgramInfo vo = new ProgramInfo();
        try {
            String response = RemoteApi.getCompetitionTable(context, fixture.getVenueName());
            List<ProgramInfo> matchData = ResponseParser.parseMatchScores(response);
            if (matchData != null) {
                for (int count = 0; count < matchData.size(); count++) {
                    ProgramInfo info = matchData.get(count);
                    // Only the first matching row is used; the loop breaks after it.
                    if (info.getTitle().equals(fixture.getRoundName())) {
                        // Only a row that carries a home position has the fixture written back
                        // to the database.
                        boolean hasHomePosition = false;
                        if (!TextUtils.isEmpty(info.getSubtitle())) {
                            hasHomePosition = true;
                        }
                        // Row fields map onto fixture fields by position: subtitle and genre to
                        // the two positions, rating to status, duration and director to period
                        // data, cast and country to actual times, language and year to extra
                        // scores, network and synopsis to half-time scores, trailer and poster to
                        // regular scores.
                        fixture.getHomeTeam().setPosition(info.getSubtitle());
                        fixture.getAwayTeam().setPosition(info.getGenre());
                        fixture.setMatchStatus(info.getRating());
                        fixture.setPeriod(info.getDuration());
                        fixture.setPeriodStartFrom(info.getDirector());

                        fixture.setActualStartTime(info.getCast());
                        fixture.setActualEndTime(info.getCountry());

                        fixture.setHomeExtraScore(info.getLanguage());
                        fixture.setAwayExtraScore(info.getYear());

                        fixture.setHomeHalfTimeScore(info.getNetwork());
                        fixture.setAwayHalfTimeScore(info.getSynopsis());

                        fixture.setHomeRegularScore(info.getTrailer());
                        fixture.setAwayRegularScore(info.getPoster());

                        // Same score rule as in loadFixtureData: positions alone, or positions
                        // plus regular scores when both regular scores are digits, e.g. "1"+"2"
                        // and "0"+"1" give "3 : 1".
                        vo.setAwards(fixture.getHomeTeam().getPosition() + " : "
                                + fixture.getAwayTeam().getPosition());
                        if (!TextUtils.isEmpty(fixture.getAwayRegularScore())
                                && TextUtils.isDigitsOnly(fixture.getAwayRegularScore())
                                && !TextUtils.isEmpty(fixture.getHomeRegularScore())
                                && TextUtils.isDigitsOnly(fixture.getHomeRegularScore())) {
                            // A position that is not a number throws here; the exception is
                            // swallowed and the plain positions text stays.
                            try {
                                int hs = Integer.parseInt(fixture.getHomeTeam().getPosition())
                                        + Integer.parseInt(fixture.getHomeRegularScore());
                                int as = Integer.parseInt(fixture.getAwayTeam().getPosition())
                                        + Integer.parseInt(fixture.getAwayRegularScore());
                                vo.setAwards(hs + " : " + as);
                            } catch (Exception ex) {
                            }
                        }
                        if (!TextUtils.isEmpty(fixture.getAwayExtraScore())
                                && TextUtils.isDigitsOnly(fixture.getAwayExtraScore())
                                && !TextUtils.isEmpty(fixture.getHomeExtraScore())
                                && TextUtils.isDigitsOnly(fixture.getHomeExtraScore())) {
                            vo.setRuntime(fixture.getHomeExtraScore() + " : "
                                    + fixture.getAwayExtraScore());
                        }

                        if (hasHomePosition) {
                            // store the updated fixture
                            synchronized ("VS_DB") {
                                SQLiteDatabase db = DatabaseHelper.getDatabase(context);
                                try {
                                    DatabaseHelper.updateFixture(db, fixture);
                                } catch (Exception ex) {
                                    // Only the message is logged; the summary is still returned.
                                    Logger.error(ex.getMessage());
                                }
                            }
                        }

                        break;
                    }
                }
            }
        } catch (Exception ex) {
        }
        // Returned even when empty; callers then fall back to the fixture's own scores.
        return vo;
    }

    /**
     * Holds the two team records, filled by the background load, and the header views that
     * populateHeader looks up in each newly inflated header.
     */
    class HeaderViews {
        TeamVO homeTeam;
        TeamVO awayTeam;
        TextView matchHomeInfo;
        TextView matchAwayInfo;
        TextView matchScoreInfo;
        TextView matchMinutes;
        TextView matchScorePenalty;
        ImageView homeImage;
        ImageView awayImage;
        TextView matchInfoTime;
        TextView matchInfoChannel;
        RelativeLayout watchLiveButton;
        RelativeLayout remindMeButton;
        TextView reminderTextPad;
        TextView watchLiveText;
        QuickActionDialog reminderDialog;
        public ImageView downloadIcon;
        public ImageView newsButton;
        public ImageView playHighlightIcon;
        public ImageView stadiumImage;
    }

    /**
     * Builds the header from the loaded fixture and summary, then sets the buttons for the match
     * state: in progress shows the watch button, not started shows the reminder button, ended
     * shows download, news or highlight buttons. Runs only after the background load has finished.
     */
    private void populateHeader() {
        // Passing bannerView as the root attaches the inflated header to the banner, and the
        // returned view is searched for the header widgets.
        View header = layoutInflater.inflate(R.layout.highlights_header_phone, bannerView);
        views.matchHomeInfo = (TextView) header.findViewById(R.id.match_home_info);
        views.matchAwayInfo = (TextView) header.findViewById(R.id.match_away_info);
        views.matchScoreInfo = (TextView) header.findViewById(R.id.match_score_info);
        views.matchMinutes = (TextView) header.findViewById(R.id.match_minutes);
        views.matchScorePenalty = (TextView) header.findViewById(R.id.match_score_penalty);
        views.homeImage = (ImageView) header.findViewById(R.id.match_home_image);
        views.awayImage = (ImageView) header.findViewById(R.id.match_away_image);
        views.matchInfoTime = (TextView) header.findViewById(R.id.match_info_time);
        views.matchInfoChannel = (TextView) header.findViewById(R.id.match_info_channel);
        views.watchLiveButton = (RelativeLayout) header.findViewById(R.id.watch_live_btn);
        views.downloadIcon = (ImageView) header.findViewById(R.id.download_icon);
        views.newsButton = (ImageView) header.findViewById(R.id.btn_news);
        views.playHighlightIcon = (ImageView) header.findViewById(R.id.play_highligh_icon);
        views.watchLiveText = (TextView) header.findViewById(R.id.watch_live_text);
        views.remindMeButton = (RelativeLayout) header.findViewById(R.id.remind_me_btn);
        views.reminderTextPad = (TextView) header.findViewById(R.id.reminder_text_pad);

        views.stadiumImage = (ImageView) header.findViewById(R.id.match_stadium_bg);
        // The stadium image name is the competition value plus ".png"; the blurred image folder is
        // used before kickoff and the sharp one afterwards.
        if (fixture != null && fixture.getCompetition() != null && !TextUtils.isEmpty(fixture.getCompetition())) {
            String stadiumFileName = fixture.getCompetition() + ".png";
            if (fixture.hasNotStarted()) {
                MioTVUtils.loadImage(context, views.stadiumImage, "https://media.example/mioTVGO/Football/Stadiums/Blur/" + stadiumFileName);
            } else {
                MioTVUtils.loadImage(context, views.stadiumImage, "https://media.example/mioTVGO/Football/Stadiums/Sharp/" + stadiumFileName);
            }
        }

        // Team logos take a quarter of the screen width, or a sixth for the sportsTypeIdA venue,
        // minus 50 px: on a 1080 px screen that is 270 - 50 = 220 px, or 180 - 50 = 130 px.
        int dw = 4;
        if (AppConfig.defaultVenueName.equalsIgnoreCase(AppConfig.sportsTypeIdA)) {
            dw = 6;
        }
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) views.homeImage.getLayoutParams();
        lp.height = screenWidth / dw - 50;
        lp.width = screenWidth / dw - 50;

        views.homeImage.setLayoutParams(lp);
        lp = (RelativeLayout.LayoutParams) views.awayImage.getLayoutParams();
        lp.height = screenWidth / dw - 50;
        lp.width = screenWidth / dw - 50;
        views.awayImage.setLayoutParams(lp);


        // A logo loads only when the team record was found in the database during the background
        // load.
        if (views != null && views.homeTeam != null) {
            MioTVUtils.loadImage(context, views.homeImage,
                    AppConfig.teamIconsUrl + views.homeTeam.getLogoImage() );
        }
        if (views != null && views.awayTeam != null) {
            MioTVUtils.loadImage(context, views.awayImage,
                    AppConfig.teamIconsUrl + views.awayTeam.getLogoImage());
        }

        // A single space is shown when the team or its name is missing.
        if (views.homeTeam != null && views.homeTeam.getName() != null && !TextUtils.isEmpty(views.homeTeam.getName())) {
            views.matchHomeInfo.setText(views.homeTeam.getName());
        } else
            views.matchHomeInfo.setText(" ");
        if (views.awayTeam != null && views.awayTeam.getName() != null && !TextUtils.isEmpty(views.awayTeam.getName())) {
            views.matchAwayInfo.setText(views.awayTeam.getName());
        } else
            views.matchAwayInfo.setText(" ");
        // With no extra score, the main score goes in the large field. With an extra score, the
        // large field shows the extra score and the main score moves to the smaller penalty field.
        String score = matchSummary.getAwards();
        String pen = matchSummary.getRuntime();
        if (!TextUtils.isEmpty(score)) {

            if (TextUtils.isEmpty(pen)) {
                views.matchScoreInfo.setText(score);
                views.matchScorePenalty.setVisibility(View.GONE);
            } else {
                views.matchScorePenalty.setText(score);
                views.matchScorePenalty.setVisibility(View.VISIBLE);
                views.matchScoreInfo.setText(pen);
            }
        }
        // The schedule id is the channel id only when it is made of digits; otherwise
        // currentChannel keeps its earlier value.
        if (!TextUtils.isEmpty(fixture.getScheduleId())
                && TextUtils.isDigitsOnly(fixture.getScheduleId())) {
            currentChannel = ChannelDao.getChannelById(context, Integer.parseInt(fixture.getScheduleId()), false);
        }

        views.matchInfoTime.setText(fixture.formatDateTimeHeader());
        // Shows "CH " plus the channel number, e.g. "CH 123", or nothing when no channel was
        // found.
        views.matchInfoChannel.setText((currentChannel != null ? ("CH " + currentChannel.getChannelNumber())
                : ""));
        // Reset here so the reminder state matches this build of the header; a stored reminder
        // sets it again in the not-started branch.
        reminderSet = false;
        views.reminderTextPad.setText(R.string.remind_me_btn_text);
        // Live match: the player frame stays hidden and the banner is shown in both cases; when
        // the user cannot watch live or the network rule fails, the reminder, download and
        // highlight icons are also hidden.
        if (fixture.isMatchInProgress()) {

            int connectionType = MioTVUtils.getNetworkType(context);
            // Watching live needs canWatchLive, a live channel, and either Wi-Fi or
            // AppConfig.isLoginRequired set.
            if (canWatchLive() && fixture.getChannel().isLive()
                    && (connectionType == ConnectivityManager.TYPE_WIFI || AppConfig.isLoginRequired)) {

                System.out.println("PLAY THE VIDEO NOW");
                playerFrame.setVisibility(View.GONE);
                bannerView.setVisibility(View.VISIBLE);
                views.watchLiveButton.setVisibility(View.VISIBLE);
            } else {
                playerFrame.setVisibility(View.GONE);
                bannerView.setVisibility(View.VISIBLE);

                views.remindMeButton.setVisibility(View.GONE);
                views.downloadIcon.setVisibility(View.GONE);
                views.playHighlightIcon.setVisibility(View.GONE);
                views.watchLiveButton.setVisibility(View.VISIBLE);
                views.watchLiveText.setText("Watch Live");
            }
            views.matchMinutes.setVisibility(View.VISIBLE);

            // The fixture's channel is looked up again by schedule id, so the check below uses the
            // database record.
            if (!TextUtils.isEmpty(fixture.getScheduleId()) && TextUtils.isDigitsOnly(fixture.getScheduleId())) {
                fixture.setChannel(ChannelDao.getChannelById(
                        context, Integer.parseInt(fixture.getScheduleId()), false));
            }

            // Without a live channel a toast is shown and the watch button is hidden.
            if (fixture.getChannel() != null && fixture.getChannel().isLive()) {
                boolean isUnsubscribed = false;
                // The free-watch path applies only to matches listed in AppConfig.channelInfoMap
                // under their round name, on Wi-Fi or with isLoginRequired set.
                if (AppConfig.channelInfoMap.containsKey(fixture.getRoundName())
                        && (connectionType == ConnectivityManager.TYPE_WIFI || AppConfig.isLoginRequired)) {
                    // Watching free applies when the live stream is active but the channel is not
                    // subscribed, or when the live stream is not active at all.
                    if (AppConfig.isLiveStreamActive) {
                        if (!MioTVUtils.isSubscribedChannel(fixture.getChannel().getShortName())) {
                            ChannelItem2 channel = AppConfig.channelInfoMap.get(fixture
                                    .getRoundName());
                            isUnsubscribed = true;
                            watchFree = true;
                        }
                    } else {
                        isUnsubscribed = true;
                        watchFree = true;
                    }
                    if (isUnsubscribed) {
                        views.watchLiveText.setText("Watch Free");
                        Channel channel = new Channel();
                        ChannelItem2 item = AppConfig.channelInfoMap.get(fixture.getRoundName());
                        channel.setId(Integer.parseInt(item.getType()));
                        channel.setShortName(item.getGenre());
                    }
                } else if (canWatchLive() && (
                        connectionType == ConnectivityManager.TYPE_WIFI || AppConfig.isLoginRequired)) {
                    if (playerView.isPlaying()) {

                    }
                }
                // At tap time the network is checked again; on Wi-Fi or with isLoginRequired the
                // channel captured in the header opens, otherwise the settings dialog asks the
                // user to change settings.
                views.watchLiveButton.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {

                        int connectionTypeOuter = MioTVUtils.getNetworkType(context);
                        if (connectionTypeOuter == ConnectivityManager.TYPE_WIFI
                                || AppConfig.isLoginRequired) {
                            openChannelLive(currentChannel);
                        } else {
                            showSettingsDialog();
                        }
                    }
                });
                // WatchClickListener copies watchFree now, so a later change to the field does not
                // reach this listener.
                orientationChangeLayout
                        .setOnClickListener(new WatchClickListener(currentChannel,
                                views.watchLiveButton, fixture, watchFree));
            } else {
                Toast.makeText(context, "The live channel is not available for now.\n" +
                                "Please try again later.",
                        Toast.LENGTH_LONG).show();
                views.watchLiveButton.setVisibility(View.GONE);
            }
        } else if (fixture.hasNotStarted()) {
            // Not started: only the reminder button is shown.
            views.downloadIcon.setVisibility(View.GONE);
            views.playHighlightIcon.setVisibility(View.GONE);
            views.remindMeButton.setVisibility(View.VISIBLE);
            views.watchLiveButton.setVisibility(View.GONE);


            // Reminders are stored under the numeric round id; a non-numeric round name throws
            // here.
            int roundName = Integer.parseInt(fixture.getRoundName());
            // An existing reminder shows the minutes between its reminder time and the match time,
            // e.g. reminder 19:15 and match 20:00 give "45minutes".
            if (AppConfig.wcReminderMap.containsKey(roundName)) {
                reminderSet = true;
                String s = AppConfig.wcReminderMap.get(roundName).getReminderTime();
                String e = AppConfig.wcReminderMap.get(roundName).getMatchTime();
                String str = String.valueOf(dateFormatter.minutesBetween(s, e));
                views.reminderTextPad.setText(str + "minutes");
            }
            views.remindMeButton.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View remindBtn) {
                    // iLimit is the number of minutes a reminder can be set before kickoff; it
                    // stays 60 when the match date cannot be parsed.
                    int iLimit = 60; // maximum
                    try {
                        SimpleDateFormat dateFormat = new SimpleDateFormat(
                                "yyyy-MM-dd HH:mm:ss.SSS");
                        dateFormat.setTimeZone(TimeZone.getTimeZone("Europe/London"));
                        Date startDate = dateFormat.parse(fixture.getMatchDate());
                        Date endDate = new Date();
                        // Match date is read as London time. Example: kickoff in 47 minutes gives
                        // 46, so 46 / 15 = 3 options (15, 30, 45); kickoff in 10 minutes gives 9
                        // and no dialog; more than 61 minutes is capped at 60, giving all four
                        // options.
                        long diff = startDate.getTime() - endDate.getTime();
                        long diffMin = diff / 1000 / 60;
                        if (diffMin < 1)
                            iLimit = 0;
                        else if (diffMin > 61)
                            iLimit = 60;
                        else
                            iLimit = (int) ((diff / 1000 / 60)-1);
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                    catch (java.text.ParseException e) {
                        e.printStackTrace();
                    }

                    // The dialog and its buttons are built on the first tap only and reused; later
                    // taps just rebuild the option rows.
                    if (views.reminderDialog == null) {
                        views.reminderDialog = new QuickActionDialog(context, 1, false);

                        View contentView = layoutInflater.inflate(
                                R.layout.highlights_remind_layout_phone_v5, null);
                        reminderViews.cancelButton = (Button) contentView
                                .findViewById(R.id.quick_action_cancel_btn);
                        reminderViews.doneButton = (Button) contentView
                                .findViewById(R.id.quick_action_done_btn);
                        reminderViews.reminderTable = (TableLayout) contentView
                                .findViewById(R.id.remind_me_table);

                        reminderViews.deleteButton = (Button) contentView
                                .findViewById(R.id.quick_action_delete_btn);
                        // Delete cancels the stored reminder, restores the default button text and
                        // hides the delete button again.
                        reminderViews.deleteButton.setOnClickListener(new OnClickListener() {

                            @Override
                            public void onClick(View v) {

                                MioTVUtils.cancelWorldCupReminder(fixture);
                                reminderSet = false;
                                views.reminderDialog.dismiss();
                                views.reminderTextPad.setText(R.string.remind_me_btn_text);
                                updateRemindButton();
                            }
                        });
                        reminderViews.cancelButton.setOnClickListener(new OnClickListener() {

                            @Override
                            public void onClick(View v) {

                                // Cancel clears the pending choice so a later Done without picking
                                // an option does nothing.
                                reminderViews.doneButton.setTag(null);
                                views.reminderDialog.dismiss();
                            }
                        });
                        reminderViews.doneButton.setOnClickListener(new OnClickListener() {

                            @Override
                            public void onClick(View v) {

                                // v is the done button itself, so this tag is the minute string
                                // set by the option that was tapped last, e.g. "30"; with no
                                // choice made nothing happens.
                                Object selectedMinute = v.getTag();
                                if (selectedMinute != null) {
                                    String minute = reminderViews.doneButton.getTag()
                                            .toString();
                                    MioTVUtils.addWorldCupReminder(fixture, minute, context);
                                    reminderViews.doneButton.setTag(null);
                                    views.reminderTextPad.setText(minute + "minutes");
                                    views.reminderDialog.dismiss();
                                    reminderSet = true;
                                    updateRemindButton();
                                }
                            }
                        });
                        views.reminderDialog.setContentView(contentView);
                    }

                    // Each 15 minutes of lead time gives one option, e.g. iLimit 60 gives 4 rows
                    // and iLimit 29 gives 1.
                    int options = iLimit / 15;
                    buildReminderOptions(options, reminderViews.reminderTable);
                    // With less than 15 minutes left the rows are rebuilt but the dialog is not
                    // shown.
                    if (iLimit >= 15) {
                        views.reminderDialog.show(remindBtn);
                    }
                }
            });
        } else if (fixture.isMatchEnded()) {
            // Ended match: the reminder and watch buttons are hidden and the after-match actions
            // are wired.
            Logger.debug("isPostGame");
            views.remindMeButton.setVisibility(View.GONE);
            views.watchLiveButton.setVisibility(View.GONE);
            setupActionButtons();
        }
        if (!fixture.hasNotStarted()) {
            if (fixture.isMatchInProgress()) {

            }
        }
    }

    /**
     * Sets the after-match buttons: download for finished matches; for the sportsTypeIdA venue a
     * news button; for every other venue a background lookup that shows the highlight button when
     * a playable clip exists.
     */
    private void setupActionButtons() {
        // The download button appears only when fixture.isMatchOver() holds, on top of the ended
        // state checked by the caller.
        if (fixture.isMatchOver()) {
            views.downloadIcon.setVisibility(View.VISIBLE);
            views.downloadIcon.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {

                    // The channel comes from one of four AppConfig fields picked by the default
                    // venue; for any other venue the new empty Channel is used and counts as
                    // found.
                    if (getActivity() != null) {
                        Channel channel = new Channel();
                        if (AppConfig.defaultVenueName.equals(AppConfig.sportsTypeIdB)) {
                            channel = AppConfig.lastChannel;
                        } else if (AppConfig.defaultVenueName.equals(AppConfig.sportsTypeIdC)) {
                            channel = AppConfig.currentChannel;
                        } else if (AppConfig.defaultVenueName.equals(AppConfig.sportsTypeIdA)) {
                            channel = AppConfig.previousChannel;
                        } else if (AppConfig.defaultVenueName.equals(AppConfig.sportsTypeIdD)) {
                            channel = AppConfig.nextChannel;
                        }
                        // If the player is running it is released first; then the host gets result
                        // code 113 and the main tab bar moves to tab 3.
                        if (channel != null) {
                            if (playerActive && playerView.isPlaying()) {
                                playerView.release();
                            }
                            hostCallback.onResult(null, 113);
                            MioTVGOPhone.instance.tabBar.setSelectedTab(3);
                        } else {
                            Toast.makeText(context, "No channel found.", Toast.LENGTH_LONG).show();
                        }
                    }
                }
            });
        }
        // The inner check repeats the venue test, so here only isMatchOver decides whether the
        // news button shows.
        if (AppConfig.defaultVenueName.equals(AppConfig.sportsTypeIdA)) {
            if (AppConfig.defaultVenueName.equals(AppConfig.sportsTypeIdA) && fixture.isMatchOver()) {
                views.newsButton.setVisibility(View.VISIBLE);
                views.newsButton.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {

                        // Closes the host activity with backResultCode (1) as its result.
                        getActivity().setResult(backResultCode);
                        getActivity().finish();
                    }
                });
            }
        } else {
            // A previous lookup still live is cancelled so only one result reaches the header.
            if (pageLoadTask != null && !pageLoadTask.isCancelled()) {
                pageLoadTask.cancel(true);
                pageLoadTask = null;
            }
            pageLoadTask = new AsyncTask<Void, Void, VideoVO>() {
                @Override
                protected void onPreExecute() {
                    super.onPreExecute();
                }

                @Override
                protected VideoVO doInBackground(Void... params) {
                    // The round name is the id used to ask for the match video.
                    String url = fixture.getRoundName();
                    String res = RemoteApi.getVideoUrl(url);
                    VideoVO video = ResponseParser.parseVideoResult(res);
                    return video;

                }

                @Override
                protected void onPostExecute(VideoVO video) {
                    super.onPostExecute(video);
                    // Stops when the view was never bound; context is set in bindViews.
                    if (context == null)
                        return;
                    if (video != null) {
                        // The clip URL comes from the video's duration field and the playable flag
                        // from its genre field; the clip title comes from its publish date.
                        final String url = video.getDuration();
                        String flag = video.getGenre();
                        // A clip is offered only when the flag is "1" and the URL starts with
                        // "http" in any letter case; otherwise the highlight icon is hidden.
                        if (flag != null && flag.equals("1") && url != null && url.toLowerCase().startsWith("http")) {
                            final int networkType = MioTVUtils.getNetworkType(context);
                            // On mobile data without isLoginRequired the settings dialog opens as
                            // soon as the clip is found, before any tap.
                            if (networkType != ConnectivityManager.TYPE_WIFI && !AppConfig.isLoginRequired) {
                                showSettingsDialog();
                            }

                            // The network type checked on each tap is the one read when the clip
                            // was found, not the current one.
                            views.playHighlightIcon.setVisibility(View.VISIBLE);
                            views.playHighlightIcon.setOnClickListener(new OnClickListener() {

                                @Override
                                public void onClick(View v) {

                                    if (networkType != ConnectivityManager.TYPE_WIFI && !AppConfig.isLoginRequired) {
                                        showSettingsDialog();
                                    } else {
                                        AnalyticsUtils.trackWatchHighlights(AppConfig.defaultVenueName,
                                                fixture.getRoundName(),
                                                AnalyticsUtils.highlightPage);
                                        // When highlights need a login ("Y") and the user is not
                                        // logged in, a tap opens the account setup dialog instead of
                                        // playing.
                                        if ("Y".equalsIgnoreCase(AppConfig.loginToPlayHighlights) && !AppConfig.isLiveStreamActive) {
                                            onProgress(1);
                                        }else {
                                            FloatBaseApplication.firebaseAnalytics.logEvent(EventNames.sportsWatchHighlights, FirebaseEventBundles.getInstance().buildMatchContentBundle(getActivity(), AppConfig.defaultVenueName, fixture.getRoundName(), fixture.getRoundName(), EventNameParts.sportsPrefix + AppConfig.defaultVenueName + EventNameParts.matchDetailHighlightsTab, 1));
                                            Intent intent;
                                            // The ad player is used only for non-ad-free users on
                                            // sportsTypeIdC (BPL) or sportsTypeIdD (UCL) when ads in
                                            // that competition's clips are switched on.
                                            if(!MioTVUtils.isAdFree() && (AppConfig.showAdvertisementInBplClip
                                                    && AppConfig.defaultVenueName.equals(AppConfig.sportsTypeIdC)
                                                    || (AppConfig.showAdvertisementInUclClip
                                                    && AppConfig.defaultVenueName.equals(AppConfig.sportsTypeIdD)))) {
                                                intent = new Intent(context, ClipAdPlayer.class);
                                            }else {
                                                intent = new Intent(context, MP4PlayerPhone.class);
                                            }
                                            intent.putExtra("url", url);
                                            intent.putExtra("isLandScape", "Y");
                                            intent.putExtra("hometeamid", fixture.getHomeTeam().getLogoName());
                                            intent.putExtra("awayteamid", fixture.getAwayTeam().getLogoName());
                                            intent.putExtra("matchId", fixture.getRoundName());
                                            intent.putExtra("title", video.getPublishDate());
                                            context.startActivity(intent);
                                            // Set after the player activity starts; other code
                                            // reads this flag.
                                            AppConfig.isPurchasePending = true;
                                        }
                                    }
                                }
                            });
                            // Tapping the orientation area plays the clip like the icon does, but
                            // checks no network type and logs no analytics event.
                            orientationChangeLayout.setOnClickListener(new OnClickListener() {

                                @Override
                                public void onClick(View v) {

                                    AnalyticsUtils.trackWatchHighlights(AppConfig.defaultVenueName,
                                            fixture.getRoundName(),
                                            AnalyticsUtils.highlightPage);
                                    if ("Y".equalsIgnoreCase(AppConfig.loginToPlayHighlights) && !AppConfig.isLiveStreamActive) {
                                        onProgress(1);
                                    } else {
                                        Intent intent;
                                        if (!MioTVUtils.isAdFree() && (AppConfig.showAdvertisementInBplClip
                                                && AppConfig.defaultVenueName.equals(AppConfig.sportsTypeIdC)
                                                || (AppConfig.showAdvertisementInUclClip
                                                && AppConfig.defaultVenueName.equals(AppConfig.sportsTypeIdD)))) {
                                            intent = new Intent(context, ClipAdPlayer.class);
                                        } else {
                                            intent = new Intent(context, MP4PlayerPhone.class);
                                        }
                                        intent.putExtra("url", url);
                                        intent.putExtra("isLandScape", "Y");
                                        intent.putExtra("hometeamid", fixture.getHomeTeam().getLogoName());
                                        intent.putExtra("awayteamid", fixture.getAwayTeam().getLogoName());
                                        intent.putExtra("matchId", fixture.getRoundName());
                                        intent.putExtra("title", video.getPublishDate());
                                        context.startActivity(intent);
                                        AppConfig.isPurchasePending = true;
                                    }
                                }
                            });
                        } else {
                            // No playable clip: the highlight icon stays hidden.
                            views.playHighlightIcon.setVisibility(View.GONE);
                        }
                    }
                }
            };
            // Runs on AsyncTask's default executor, unlike loadFixtureData which uses the thread
            // pool.
            pageLoadTask.execute(null, null, null);
        }
    }

    /**
     * Fills the reminder table with options rows for 15, 30, 45 and 60 minutes in that order, with
     * a divider line between rows. Tapping a row highlights it and stores its minutes on the done
     * button.
     */
    private void buildReminderOptions(int options, TableLayout reminderTable) {
        reminderTable.removeAllViews();
        // The delete button's visibility is refreshed each time the dialog is rebuilt, so it
        // matches reminderSet.
        updateRemindButton();
        for (int count = 0; count < options; count++) {
            // Dividers go before every row but the first, so n rows give 2n - 1 table children.
            if (count > 0) {
                View divider = LayoutInflater.from(context).inflate(
                        R.layout.bg_line_layout1, null);
                reminderTable.addView(divider);
            }

            // Each row is 40 dp tall with centred 18 sp text; the font comes from the app's
            // assets.
            TypefaceTextView textView = new TypefaceTextView(context, null);
            TableLayout.LayoutParams buttonParam = new TableLayout.LayoutParams(
                    TableLayout.LayoutParams.MATCH_PARENT,
                    DisplayUtils.dpToPx(context, 40.0F));
            textView.setLayoutParams(buttonParam);
            textView.setTextSize(18);
            textView.setTextColor(0xFF4F4D4E);
            textView.setTypeface(Typeface.createFromAsset(
                    context.getAssets(),
                    "fonts/Linotype - AvenirLTStd-Book.otf"));
            textView.setGravity(Gravity.CENTER);
            textView.setBackgroundResource(0);
            textView.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {

                    // The child count includes divider lines as well as option rows.
                    int totalDialogs = reminderViews.reminderTable
                            .getChildCount();
                    // Clears the highlight on every option row; dividers are skipped by the type
                    // check.
                    for (int index = 0; index < reminderViews.reminderTable
                            .getChildCount(); index++) {
                        View button = reminderViews.reminderTable
                                .getChildAt(index);
                        if (button instanceof TypefaceTextView) {
                            button.setBackgroundResource(0);
                        }
                    }
                    // The tag is the row's option index, set when the row was built.
                    int selectedDialog = (Integer) v.getTag();
                    v.setBackgroundResource(totalDialogs == 1 ? R.drawable.quick_action_item_selected_bg
                            : (selectedDialog == 0 ? R.drawable.quick_action_item_selected_bg_first
                            : (selectedDialog == totalDialogs - 1 ? R.drawable.quick_action_item_selected_bg_last
                            : R.drawable.quick_action_item_selected_bg_middle)));
                    // Stores the chosen minutes, e.g. index 2 stores "45", for the Done handler to
                    // read.
                    reminderViews.doneButton
                            .setTag(minuteOptions[selectedDialog]);
                }
            });
            textView.setText(minuteOptions[count]
                    + " "
                    + context.getResources().getString(
                    R.string.medal_medally_minutes_before));
            // The index tag links the row to minuteOptions and to its highlight shape.
            textView.setTag(count);
            reminderTable.addView(textView);
        }
    }

    /**
     * Holder for the reminder dialog's buttons and table; filled once when the dialog is first
     * built in populateHeader.
     */
    class ReminderViews {
        Button cancelButton;
        Button doneButton;
        Button deleteButton;
        TableLayout reminderTable;

    }

    /**
     * Hides the banner progress bar when present, then builds the header; this is the only path
     * into populateHeader.
     */
    private void hideBannerLoading() {
        ProgressBar loadingBar = (ProgressBar) rootView
                .findViewById(R.id.progressbar_banner_view);
        if (loadingBar != null)
            loadingBar.setVisibility(View.GONE);
        populateHeader();
    }

    /**
     * Starts a new five-minute reporting cycle with no samples.
     */
    private void resetCounters() {
        elapsedSeconds = 0;
        bytesSinceReport = 0;
        usageLog = "";
    }

    /**
     * Creates and starts the two objects held in httpServer and fileServer and installs a new
     * cookie manager as the default cookie handler.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A start failure here only prints the stack trace.
        httpServer = new fi.iki.elonen.c(2222);
        try {
            httpServer.start();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // CookieHandler.setDefault is process-wide, so every HTTP connection that uses the default
        // handler shares this cookie store from now on.
        cookieManager = new CookieManager();
        CookieHandler.setDefault(cookieManager);

        fileServer = new fi.iki.elonen.a(3333);

        try {
            fileServer.start();
        } catch (IOException ioe) {
            // A failed start of fileServer sets AppConfig.buildNumber to "N" and logs the error.
            AppConfig.buildNumber = "N";
            Logger.error("Couldn't start server:\n" + ioe);
        }

    }

    /**
     * The order matters: the fixture must be read before bindViews sets up the pager, bindViews
     * sets context before the load uses it, and the screen width must be known before
     * populateHeader sizes the logos.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        readArguments();
        bindViews();
        measureScreenWidth();
        loadFixtureData(true);

    }

    /**
     * Reads the fixture from the arguments and sends the title "HomeCity VS AwayCity" to the host
     * through onError3. Both branches do the same work, so AppConfig.isStatsLoaded does not change
     * the result; with no arguments the fixture stays null.
     */
    private void readArguments() {
        if (getArguments() != null) {
            if (!AppConfig.isStatsLoaded) {
                fixture = (FixtureVO) getArguments().getSerializable("BUNDLE_FIXTURE");
                TeamVO team = (TeamVO) getArguments().getSerializable("BUNDLE_TEAM");
                String from = getArguments().getString("BUNDLE_FROM");
                int choice = getArguments().getInt("BUNDLE_CHOICE");
                title = fixture.getHomeTeam().getCity() + " VS " + fixture.getAwayTeam().getCity();
                hostCallback.onError3(title);
            } else {
                fixture = (FixtureVO) getArguments().getSerializable("BUNDLE_FIXTURE");
                TeamVO team = (TeamVO) getArguments().getSerializable("BUNDLE_TEAM");
                String from = getArguments().getString("BUNDLE_FROM");
                int choice = getArguments().getInt("BUNDLE_CHOICE");
                title = fixture.getHomeTeam().getCity() + " VS " + fixture.getAwayTeam().getCity();
                hostCallback.onError3(title);
            }
        }
    }

    /**
     * Saves the position in AppConfig.pendingUploadIndex so onResume can seek back, shows the play
     * icon, pauses if playing and hides the controls.
     */
    public void pausePlayer() {
        AppConfig.pendingUploadIndex = playerView.getCurrentPosition();
        playIcon.setVisibility(View.VISIBLE);
        pauseIcon.setVisibility(View.GONE);
        togglePlayPause();
        autoHideControls = true;
        playerControllerLayout.setVisibility(View.GONE);
    }

    /**
     * Shows the pause icon, keeps the controls on screen by turning off auto-hide, and starts
     * playback if it was paused.
     */
    public void resumePlayer() {
        playIcon.setVisibility(View.GONE);
        pauseIcon.setVisibility(View.VISIBLE);
        autoHideControls = false;
        uiHandler.removeCallbacks(null);
        playerControllerLayout.setVisibility(View.VISIBLE);
        togglePlayPause();
    }
    /**
     * Pauses when playing and starts otherwise, so the icon shown by the caller must match the
     * player state.
     */
    private void togglePlayPause() {
        if(playerView.isPlaying())
            playerView.pause();
        else
            playerView.start();
    }
    /**
     * Pager adapter that repeats the six match tabs without end: each position maps to a tab
     * through position % 6.
     */
    class MatchPagerAdapter extends FragmentPagerAdapter {
        public MatchPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        /**
         * Left empty, so pages that scroll out of range are not removed from the container.
         */
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
        }

        @Override
        public int getCount() {

            // A huge count lets the pager swipe in either direction from its starting position of
            // 600.
            return Integer.MAX_VALUE;
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE makes the pager recreate pages whenever the data set changes.
            return POSITION_NONE;
        }

        @Override
        public CharSequence getPageTitle(int position) {

            // Example: position 603 gives 603 % 6 = 3, the lineup title.
            return getString(tabTitleIds[position %tabTitleIds.length]);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {

            return super.instantiateItem(container, position);
        }

        @Override
        public Fragment getItem(int position) {
            Fragment result = null;
            // FragmentPagerAdapter calls getItem only when no fragment exists for that position;
            // position 601 maps to 1 and builds the statistics page.
            int itemPosition = position % tabTitleIds.length;
            switch (itemPosition) {
                case 0:
                    Logger.debug("SC- " + position + "-" + tabTitleIds.length);
                    result = new HighlightsFragment(fixture);
                    ((HighlightsFragment) result).callback = WorldCupDetailsFragment.this;
                    break;
                case 1:
                    result = new MatchStatisticsFragment(fixture);
                    break;
                case 2:
                    result = new Head2HeadFragment(fixture);
                    break;
                case 3:
                    result = new LineupInfoFragment(fixture, fixture.getRoundName().toString());
                    break;
                case 4:
                    result = new WorldCupNewsFragment(fixture.getRoundName().toString());
                    break;
                case 5:
                    result = new WorldCupVideoFragment(fixture.getRoundName().toString());
                    break;
            }
            return result;
        }

    }

    /**
     * Binds the layout views, sets up the tab strip, the pager and the player's touch handling. It
     * also fills context and uiHandler, which later methods need.
     */
    @SuppressLint("ClickableViewAccessibility")
    private void bindViews() {
        playerBannerMain = (LinearLayout) rootView.findViewById(R.id.ll_player_banner_main);
        bannerView = (LinearLayout) rootView.findViewById(R.id.ll_banner_view);
        playerView = (TVGOPlayerView) rootView.findViewById(R.id.playerview_worldcup);
        mainLayout = (RelativeLayout) rootView.findViewById(R.id.rl_main);
        playerControllerLayout = (RelativeLayout) rootView.findViewById(R.id.rl_player_controller);
        downloadIcon = (ImageView) rootView.findViewById(R.id.download_icon);
        pauseIcon = (ImageView) rootView.findViewById(R.id.iv_pause);
        playIcon = (ImageView) rootView.findViewById(R.id.iv_play);
        playerFrame = (FrameLayout) rootView.findViewById(R.id.fl_player);
        orientationChangeLayout = (LinearLayout) rootView.findViewById(R.id.ll_orientation_change);
        viewPager = (ViewPager) rootView.findViewById(R.id.viewpager_worldcup_home);
        tabStrip = (MyPagerTabStrip) rootView.findViewById(R.id.pagertab_worldcup_home);
        // The fragment manager comes from the host activity rather than from this fragment.
        fragmentManager = ((androidx.fragment.app.FragmentActivity) getActivity()).getSupportFragmentManager();
        fragmentManager = ((androidx.fragment.app.FragmentActivity) getActivity()).getSupportFragmentManager();
        progressBar = (ProgressBar) rootView.findViewById(R.id.progressbar_player_view);
        // The view's context is the one the loaders, dialogs and image loads use.
        context = rootView.getContext();
        Display display = getActivity().getWindowManager().getDefaultDisplay();
        int height = display.getHeight();
        tabStrip.setTextColor(0xFFFFFFFF);
        tabStrip.setTabIndicatorColorResource(R.color.red);
        tabStrip.setDrawFullUnderline(false);
        playerView.setOnPlayerEventListener(this);
        // The pager gets its adapter only when the arguments supplied a fixture.
        if (fixture != null) {


            String venueName = fixture.getHomeTeam().getCity();
            String awayTeamName = fixture.getAwayTeam().getCity();
            viewPager.setAdapter(new MatchPagerAdapter(fragmentManager));
            // Starts at 6 * 100 = 600 so the user can swipe left as well as right; 600 % 6 = 0
            // opens the highlights tab.
            viewPager.setCurrentItem(tabTitleIds.length * 100);
            updateTabSelection(viewPager.getCurrentItem());
            // Keeps up to six pages on each side of the current one alive.
            viewPager.setOffscreenPageLimit(6);
            MioTVUtils.trackScreen("/androidphone/" + AppConfig.defaultVenueName + "/fixtures/" + venueName);
        }
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                updateTabSelection(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        pauseIcon.setOnClickListener(this);
        playIcon.setOnClickListener(this);
        uiHandler = new Handler();
        // Touches change the overlay only while playerActive is true and only on the press event.
        playerView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // While playing, a press toggles the controller, and showing it schedules a hide
                // after 3000 ms; while paused, a press shows the controller and keeps it shown.
                if(playerActive){
                    int action = event.getAction();
                    if(action == MotionEvent.ACTION_DOWN) {
                        if (playerView.isPlaying()) {
                            if(playerControllerLayout.getVisibility() == View.VISIBLE)
                                playerControllerLayout.setVisibility(View.GONE);
                            else {
                                playerControllerLayout.setVisibility(View.VISIBLE);
                                hideControlsDelayed(3000);
                            }
                            playIcon.setVisibility(View.VISIBLE);
                            pauseIcon.setVisibility(View.GONE);
                            autoHideControls = true;
                        }else {
                            playerControllerLayout.setVisibility(View.VISIBLE);
                            playIcon.setVisibility(View.GONE);
                            pauseIcon.setVisibility(View.VISIBLE);
                            autoHideControls= false;
                        }

                    }
                }
                // Returning false lets the player view handle the touch as well.
                return false;
            }
        });
    }

    /**
     * Stores the display width in pixels; populateHeader uses it to size the team logos.
     */
    private void measureScreenWidth() {
        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        screenWidth = dm.widthPixels;
    }

    /**
     * Handles a tap on the orientation area during a live match. It copies the channel, match and
     * free-watch flag at construction so the tap acts on the state the header had when it was
     * built.
     */
    class WatchClickListener implements OnClickListener {

        Channel channel;
        View watchButton;
        FixtureVO fixture;
        boolean watchFree;

        public WatchClickListener(Channel currentChannel, View watchLiveButton, FixtureVO fixture,
                                  boolean isUnsubscribed) {
            channel = currentChannel;
            watchButton = watchLiveButton;
            this.fixture = fixture;
            watchFree = isUnsubscribed;
        }

        @Override
        public void onClick(View v) {

            // Packs match details into the watch record: the rating gets the minutes since
            // kickoff, the year the numeric round id, and the description and image URL the team
            // logo names.
            BPLWatchDetailVO vo = new BPLWatchDetailVO();
            vo.setRating(fixture.getMinutesSinceKickoff());
            vo.setTitle("WORLDCUP");
            vo.setYear(Integer.parseInt(fixture.getRoundName()));
            vo.setDescription(fixture.getHomeTeam().getLogoName());
            vo.setImageUrl(fixture.getAwayTeam().getLogoName());
            vo.setLanguage(fixture.getHomeTeam().getName());
            vo.setSubtitle(fixture.getAwayTeam().getName());
            vo.setWatched(watchFree);
            // Active live stream: subscribed users play at once or after a continue dialog,
            // unsubscribed users get a subscribe or extend dialog. Free watch without a live
            // stream shows a short toast. Anything else opens the account settings dialog.
            if (AppConfig.isLiveStreamActive || watchFree) {
                if (AppConfig.isLiveStreamActive) {
                    if (AppConfig.currentUser.getUserType() != UserInformation.USERTYPE.UnSubscribe) {

                        // Plays at once when the user has no email or swiping is already disabled;
                        // before playing, polling stops, the fixtures flag is cleared and the
                        // embedded player is released.
                        if (AppConfig.currentUser.getEmail().equalsIgnoreCase("")
                                || !AppConfig.isSwipeEnabled) {
                            stopPolling();
                            AppConfig.isFixturesLoaded = false;
                            playerView.release();
                            recordChannelWatch(channel, vo);
                        } else {
                            // The flag is cleared before the dialog shows, so the next tap plays
                            // at once.
                            AppConfig.isSwipeEnabled = false;
                            SubscriptionDialog dialog = new SubscriptionDialog(context, SubscriptionDialog.STATE_CONTINUE);
                            dialog.setOnContinueButtonClickListener(new SubscriptionDialog.OnContinueListener() {
                                @Override
                                public void onClick() {
                                    stopPolling();
                                    AppConfig.isFixturesLoaded = false;
                                    playerView.release();
                                    recordChannelWatch(channel, vo);
                                }
                            });
                            dialog.show();
                        }
                    } else {
                        // Verified users are offered a subscription, unverified users an
                        // extension.
                        SubscriptionDialog dialog;
                        if (AppConfig.currentUser.isVerified())
                            dialog = new SubscriptionDialog(context, SubscriptionDialog.STATE_SUBSCRIBE);
                        else
                            dialog = new SubscriptionDialog(context, SubscriptionDialog.STATE_EXTEND);
                        dialog.show();
                    }
                } else
                    Toast.makeText(getActivity(), "Login", Toast.LENGTH_SHORT).show();
            } else {
                new DialogAccountSettingPhone(getActivity()).showAccountDialog();
            }
        }
    }

    /**
     * Asks the user to open settings. Positive opens the settings page of the phone or tablet
     * activity, and negative just closes the dialog.
     */
    public void showSettingsDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setMessage(R.string.show_settings_mobile_dialog);
        builder.setTitle("Fennofen TV GO");
        builder.setPositiveButton("Settings",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        Intent intent;

                        // Page 5 opens the phone settings screen in the phone UI; the tablet UI
                        // goes to page 306 of MeActivity.
                        int page = 5;

                        if (AppConfig.isTabletUi) {
                            intent = new Intent();
                            intent.setClass(context, MeActivity.class);
                            page = 306;
                        } else {
                            intent = new Intent();
                            intent.setClass(context, MePhoneActivity.class);
                        }
                        intent.putExtra("page", page);
                        context.startActivity(intent);
                    }
                });

        builder.setNegativeButton("No",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });

        AlertDialog dialog = builder.create();
        dialog.show();
    }

    /**
     * Starts channel playback only when MioTVUtils.checkWatchAccess allows this channel, and logs
     * a live-sports watch event before launching it.
     */
    public void recordChannelWatch(final Channel channel, final BPLWatchDetailVO vo) {
        if (MioTVUtils.checkWatchAccess(context, "0", channel.getShortName(),
                channel.getId() + "", vo, AnalyticsUtils.matchDetailBanner)) {

            String venueName = AppConfig.defaultVenueName;
            AnalyticsUtils.trackWatchLiveSports(venueName,
                    MioTVUtils.isCompetitionSubscribed(venueName),
                    MioTVUtils.isCompetitionSubscribed(AppConfig.defaultVenueName),
                    AnalyticsUtils.matchDetailBanner,
                    channel.getShortName());

            PlayerLauncher.watchBplChannel(context, "0", channel.getShortName(), channel.getId()
                    + "", vo);
        }
    }

    /**
     * The progress bar is hidden only for matches in progress; for other states the buffering
     * indicator is left alone.
     */
    @Override
    public void onReady() {
        if(fixture.isMatchInProgress()) {
            if (progressBar != null)
                progressBar.setVisibility(View.GONE);
        }
    }

    /**
     * Shows the buffering indicator only while the match is in progress.
     */
    @Override
    public void onBuffering() {
        if(fixture.isMatchInProgress()) {
            if (progressBar != null)
                progressBar.setVisibility(View.VISIBLE);
        }
    }

    public void onPlayerPrepared() {

    }

    /**
     * Returns to the banner and releases the player when playback ends.
     */
    @Override
    public void onPlaybackEnded() {
        if(playerActive) {
            bannerView.setVisibility(View.VISIBLE);
            playerFrame.setVisibility(View.GONE);
            playerView.release();
        }

    }

    @Override
    public void onError(Exception ex) {

    }

    /**
     * Session check run on pollTimer's thread: when the session is no longer valid it ends
     * playback and shows a dialog that closes the activity.
     */
    private class AccessChecker extends TimerTask {

        @Override
        public void run() {
            // Sends the user token from the current stream details with the label "Live"; a
            // failure is only printed.
            AppConfig.castClient.checkSession(drmObject.getUserToken(), new ResultCallback() {
                @Override
                public void onFailure(Object obj) {
                   System.out.println("LIVE STREAM ERROR");
                }

                @Override
                public void onSuccess(Object obj) {

                    Logger.debug("checkResult = " + obj);
                    // The result object must be a Boolean; anything else fails the cast.
                    boolean checkResult = (boolean) obj;
                    // A false result counts only while fixtures are loaded; playback is released
                    // and polling stops, so no further checks follow.
                    if (AppConfig.isFixturesLoaded && !checkResult) {
                        playerView.release();
                        stopPolling();
                        final KickUserDialog kickUserDialog = new KickUserDialog(getActivity());
                        Logger.debug("checkResult  isIn_home_pass= " + AppConfig.currentUser.isPremium() + ",authorize_device = " + AppConfig.currentUser.isGuest());
                        // A premium guest gets the home-type dialog, loses guest status and the
                        // main screen is refreshed; other users get the second-type football
                        // dialog.
                        if (AppConfig.currentUser.isPremium() && AppConfig.currentUser.isGuest()) {
                            kickUserDialog.showDialog(KickUserDialog.TYPE_HOME, 0);
                            AppConfig.currentUser.setGuest(false);
                            MioTVUtils.refreshMainScreen();
                        } else
                            kickUserDialog.showDialog(KickUserDialog.TYPE_SECOND, KickUserDialog.TYPE_FOOTBALL);
                        // The dialog button hides the dialog and finishes the host activity.
                        kickUserDialog.getView().findViewById(R.id.button).setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                kickUserDialog.hide();
                                getActivity().finish();
                            }
                        });
                    }

                }
            }, "Live");
        }
    }

    /**
     * True only when the live stream is active, the user is not of the unsubscribed type, the
     * fixture has a channel, and that channel is subscribed by short name or listed by id.
     */
    public boolean canWatchLive() {
        if (AppConfig.isLiveStreamActive
                && AppConfig.currentUser.getUserType() != UserInformation.USERTYPE.UnSubscribe
                && fixture.getChannel() != null
                && (MioTVUtils.isSubscribedChannel(fixture.getChannel().getShortName()) || MioTVUtils.containsChannelName(String.valueOf(
                fixture.getChannel().getId())))) {
            return true;
        } else
            return false;
    }

    /**
     * The hide runs only if auto-hide is still on after the delay, so a pause or resume in between
     * keeps the controls shown.
     */
    public void hideControlsDelayed(int delay) {
        uiHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if(autoHideControls)
                    playerControllerLayout.setVisibility(View.GONE);
            }
        }, delay);
    }
    /**
     * Updates the match-minute text on the UI thread; the background step does nothing. It is
     * started from the 500 ms highlight timer thread, and skips until populateHeader has built the
     * header.
     */
    public void refreshMatchMinute() {
        new AsyncTask<Void, Void, String>() {

            @Override
            protected String doInBackground(Void... params) {
                return null;
            }

            @Override
            protected void onPostExecute(String result) {
                super.onPostExecute(result);
                if (getActivity() == null || views.matchMinutes == null)
                    return;
                if (fixture != null && fixture.isMatchInProgress()) {
                    // Shows "-" when no elapsed clock is available.
                    views.matchMinutes.setText(fixture.getElapsedClock() != null ? fixture.getElapsedClock() : "-");
                }
            }

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
            }
        }.execute(null, null, null);
    }

    /**
     * Loads the channel list and plays the entry whose channel number matches the given channel,
     * then logs a watch event whether or not a match was found.
     */
    private void openChannelLive(Channel channel) {
        AppConfig.castClient.loadChannels(new ResultCallback() {
            @Override
            public void onFailure(Object obj) {

            }

            @Override
            public void onSuccess(Object obj) {
                List<Channel> list = (List<Channel>) obj;
                Channel channelInfo = null;
                // The first entry with the same channel number wins.
                for (int i = 0; i < list.size(); i++) {
                    // channel is currentChannel captured when the header was built; when it is
                    // null no channel matches.
                    if (channel != null && list.get(i).getChannelNumber() == channel.getChannelNumber()) {
                        channelInfo = list.get(i);
                        break;
                    }
                }
                // Nothing plays when no entry matches, but the event below is still logged.
                if (channelInfo != null) {
                    new ChannelPlayGuard(context, channelInfo, null, null, "FixtureAdapter")
                            .play();
                }

                // The event gets the channel's short name or an empty string, and "ChromeCast"
                // when AppConfig.isBackgroundSyncing is set, "Mob" otherwise.
                FloatBaseApplication.firebaseAnalytics.logEvent(EventNames.liveTvWatchTv,
                        FirebaseEventBundles.getInstance().buildEntryBundle(context, (channelInfo != null ?
                                        channelInfo.getShortName() : ""), (AppConfig.isBackgroundSyncing ? "ChromeCast" : "Mob"),
                                EventNames.sportsMatchDetails));
            }
        });
    }

    /**
     * Acts only when the strip has at least three children. Every child is cast to TextView and
     * given the unselected colour, then the child at index 1 gets the selected colour.
     */
    private void setTabTextColors(int unselectedColor, int selectedColor) {
        if (tabStrip.getChildCount() >= 3) {
            for (int i = 0; i < tabStrip.getChildCount(); i++) {
                ((TextView) tabStrip.getChildAt(i)).setTextColor(unselectedColor);
            }
            TextView statistics = (TextView) tabStrip.getChildAt(1);
            if (statistics != null) {
                statistics.setTextColor(selectedColor);
            }
        }
    }
    /**
     * Started in onCreate and stopped in onDestroy.
     */
    fi.iki.elonen.c httpServer;

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser)
    {
        super.setUserVisibleHint(isVisibleToUser);
    }
    /**
     * The host must implement the ResultCallback interface and be a MioTVGOPhone, or the casts
     * throw ClassCastException. This fragment is stored in the activity's drmController field.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        hostCallback = ((com.fennofen.miotvgo.phone.common.callback.ResultCallback) activity);
        ((MioTVGOPhone) activity).drmController = this;
    }
    /**
     * Only the pause and play icons are handled; other views are ignored.
     */
    @Override public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_pause:
                this.pausePlayer();

                break;
            case R.id.iv_play:
                this.resumePlayer();
                break;
        }
    }
    /**
     * Keeps the inflater for the header and the reminder dialog, which inflate layouts later.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_worldcup_home_updates, container, false);
        layoutInflater = inflater;
        return rootView;
    }

    /**
     * Saves the player position under "time"; onResume restores from AppConfig.pendingUploadIndex
     * instead.
     */
    @Override
    public void onSaveInstanceState(Bundle bundle) {
        int time = playerView.getCurrentPosition();
        bundle.putInt("time",time);
        super.onSaveInstanceState(bundle);
    }
    /**
     * Each resume records the banner height, locks portrait, shows pending one-time messages,
     * restarts the match-minute timer and restores the embedded player when it was active.
     */
    @Override
    public void onResume() {
        super.onResume();
        playerBannerHeight = playerBannerMain.getLayoutParams().height;
        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        // Each message shows once: its flag is cleared right after it is shown.
        if (AppConfig.isMatchLive) {
            MioTVUtils.showMessage(getActivity(), R.string.msg_livestream_interrupted);
            AppConfig.isMatchLive = false;
        }
        if (AppConfig.isCastPaused) {
            MioTVUtils.showNonSubscribedMessage(getActivity(), AppConfig.castChannelName);
            AppConfig.isCastPaused = false;
        }
        int connectionType = MioTVUtils.getNetworkType(context);
        if (canWatchLive()
                && (connectionType == ConnectivityManager.TYPE_WIFI || AppConfig.isLoginRequired)
                && fixture.isMatchInProgress()) {
            playerView.isPlaying();
        }
        // onPause sets both to null, so every resume makes a fresh task and timer; a cancelled
        // Timer or TimerTask cannot be scheduled again.
        if (highlightTask == null) {
            highlightTask = new TimerTask() {

                @Override
                public void run() {
                    if (fixture != null) {
                        if (fixture.isMatchInProgress()) {
                            refreshMatchMinute();
                        }
                    }
                }
            };
        }

        if (highlightTimer == null) {
            // Daemon timer: first run at once, then every 500 ms, refreshing the minute only while
            // the match is in progress.
            highlightTimer = new Timer(true);
            highlightTimer.schedule(highlightTask, 0, 500);
            Logger.info("Hightlight starts the timer for sec...");
        }
        if(playerActive){
            int pendingUploadIndex = AppConfig.pendingUploadIndex;
            // Seeks back to the position saved by pausePlayer or onPause; 0 or less means no seek.
            if (pendingUploadIndex > 0) {
                playerView.seekTo(pendingUploadIndex);
            }
            // Playback restarts only if the player view is visible and the pause icon is shown,
            // meaning it was playing; otherwise pausePlayer runs, which saves the position again.
            if(playerView.getVisibility() != View.VISIBLE || pauseIcon.getVisibility() != View.VISIBLE)
                pausePlayer();
            else
                playerView.start();
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    /**
     * Stops polling and the two objects started in onCreate, saves the position when the player
     * was active, and cancels the match-minute timer.
     */
    @Override
    public void onDestroy() {

        super.onDestroy();
        stopPolling();

        if (httpServer != null) {
            httpServer.stop();
        }

        if (fileServer != null) {
            fileServer.stop();
            Logger.debug("Local server is stopped");
        }
        // Stores the position so a later screen can resume from it.
        if(playerActive)
            AppConfig.pendingUploadIndex = playerView.getCurrentPosition();
        if (highlightTimer != null) {
            highlightTimer.cancel();
            highlightTimer = null;
            Logger.info("highlight cancel the timer for seconds...");
        }
        if (highlightTask != null) {
            highlightTask.cancel();
            highlightTask = null;
            Logger.info("highlight cancel the timer task for seconds...");
        }
    }

    /**
     * Stops polling and releases the player if fixtures were loaded, so nothing keeps playing once
     * the view is gone.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        stopPolling();

        if(AppConfig.isFixturesLoaded) {
            AppConfig.isFixturesLoaded = false;
            playerView.release();
        }

        // Clears AppConfig.isWatchHistoryLoading when the view is torn down.
        AppConfig.isWatchHistoryLoading = false;
    }

    /**
     * Releases the live stream, saves and pauses active playback, and cancels the match-minute
     * timer; onResume rebuilds the timer.
     */
    @Override
    public void onPause() {
        super.onPause();

        // Clearing the flag also stops the session poll's false result from taking effect.
        if(AppConfig.isFixturesLoaded) {
            AppConfig.isFixturesLoaded = false;
            playerView.release();
        }
        // The saved position lets onResume seek back.
        if(playerActive && playerView.isPlaying()) {
            AppConfig.pendingUploadIndex = playerView.getCurrentPosition();
            playerView.pause();
        }
        if (highlightTimer != null) {
            highlightTimer.cancel();
            highlightTimer = null;
            Logger.info("highlight cancel the timer for seconds...");
        }
        if (highlightTask != null) {
            highlightTask.cancel();
            highlightTask = null;
            Logger.info("highlight cancel the timer task for seconds...");
        }
    }

    /**
     * Action 1 initialises the app helper and opens the account setup dialog for highlights; other
     * actions only initialise it.
     */
    @Override
    public void onProgress(final int action) {

        AppInitializer.initialize(getActivity());
        if (action == 1) {
            DisplayMetrics dm = new DisplayMetrics();
            getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
            // The dialog fills the screen minus 20 px each way, e.g. 1080 x 2340 gives 1060 x
            // 2320.
            int height = dm.heightPixels - 20;
            int width = dm.widthPixels - 20;
            showDialog(new AccountSetupView(context, false, "highlight"), false, false, false, width, height);
        }
    }

    /**
     * Replaces any open dialog with a new one holding the given view: full screen, fixed to width
     * by height, or wrapped to its content, optionally showing the keyboard.
     */
    private void showDialog(View view, boolean isFullScreen, boolean showKeyboard,
                            boolean wrapContent, int width, int height) {

        ViewGroup.LayoutParams p = new ViewGroup.LayoutParams(
                width,
                height);
        if (dialog != null) {
            dialog.dismiss();
        }
        if (isFullScreen) {
            dialog = new Dialog(context, android.R.style.Theme_NoTitleBar_Fullscreen);
            dialog.setContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        } else {
            dialog = new Dialog(context, R.style.MyDialogStyle);
            // The width and height apply only to a non-fullscreen dialog that does not wrap its
            // content.
            if (!wrapContent) {
                dialog.setContentView(view, p);
            } else {
                dialog.setContentView(view);
            }
        }
        if (showKeyboard) {
            dialog.getWindow().setSoftInputMode(
                    WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        }
        // A touch outside does not close it, but the back key does.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(true);
        dialog.show();
    }

}
