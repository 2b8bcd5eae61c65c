/*
 * Shows one football fixture's detail screen: a pre-match home/draw/away vote or, once play has
 * started, a timeline of match events, in both cases followed by vote result bars. loadHighlights
 * does the work off the UI thread. It merges stored progress and vote percentages from the local
 * database, then pulls poll counts, scores and events from RemoteApi into the shared FixtureVO,
 * and updateContent rebuilds contentLayout from that object. A pull-to-refresh starts a timer that
 * repeats the load every three minutes until the fragment pauses or is destroyed. Votes go through
 * submitVote, which updates counters and the database before voteHandler re-renders, and event row
 * buttons fetch a clip URL and open FootballClipPlayer.
 */
package com.fennofen.miotvgo.phone.WorldCupUpdatesNew.Fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.fennofen.miotvgo.R;
import com.fennofen.miotvgo.floating.view.FloatBaseApplication;
import com.fennofen.miotvgo.phone.Firebase.FirebaseEventBundles;
import com.fennofen.miotvgo.phone.Firebase.FirebaseTracker;
import com.fennofen.miotvgo.phone.FootballClipPlayer;
import com.fennofen.miotvgo.phone.common.callback.DrmCallback;
import com.fennofen.miotvgo.phone.common.callback.ResultCallback;
import com.fennofen.miotvgo.phone.utils.Logger;
import com.fennofen.miotvgo.quickaction.HighlightsPopup;
import com.fennofen.miotvgo.tablet.data.local.DatabaseHelper;
import com.fennofen.miotvgo.tablet.object.EventsVO;
import com.fennofen.miotvgo.tablet.object.FixtureVO;
import com.fennofen.miotvgo.tablet.object.PollVO;
import com.fennofen.miotvgo.tablet.object.ProgramInfo;
import com.fennofen.miotvgo.tablet.object.TeamVO;
import com.fennofen.miotvgo.tablet.object.VideoVO;
import com.fennofen.miotvgo.tablet.utils.AnalyticsUtils;
import com.fennofen.miotvgo.tablet.utils.AppConfig;
import com.fennofen.miotvgo.tablet.utils.DisplayUtils;
import com.fennofen.miotvgo.tablet.utils.MioTVUtils;
import com.fennofen.miotvgo.tablet.utils.RemoteApi;
import com.fennofen.miotvgo.tablet.utils.ResponseParser;

import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Implements View.OnClickListener only for the up-arrow row; event rows, summary rows and vote
 * buttons are given their own listeners.
 */
public class HighlightsFragment extends Fragment implements View.OnClickListener {

    private PullToRefreshScrollView rootView;
    /**
     * Every render method appends into this layout, so replacing content means clearing it first;
     * the timer reload path and voteHandler's success path do that before calling updateContent.
     */
    private LinearLayout contentLayout;
    private LayoutInflater inflater;
    /**
     * Taken from rootView in createView and null until then; background tasks also use it to open
     * the database.
     */
    private Context context;

    /**
     * Assigned only by loadMatchSummary just before it writes the fixture; the other database
     * calls fetch their own handle each time.
     */
    private SQLiteDatabase database;
    /**
     * Filled from the database by loadHighlights when its refresh flag is true, looking teams up
     * by the fixture's team logo names.
     */
    private TeamPair teamPair = new TeamPair();
    private PollResultViews pollResultViews = new PollResultViews();
    private PollButtons pollButtons = new PollButtons();
    /**
     * Pixel height a result bar reaches at 100 percent; set from 200 dp in createView and scaled
     * per percentage in showPollResults.
     */
    private int barMaxHeight;
    /**
     * Created by RefreshTask and cancelled in onPause and onDestroy; while it runs it repeats
     * loadHighlights(false) every 180,000 ms.
     */
    private Timer refreshTimer;
    private TimerTask refreshTimerTask = null;
    private Timer secondsTimer;
    LinearLayout upArrowLayout;
    /**
     * Built in each constructor and attached to event row and summary row buttons; the tag on the
     * clicked view must be an EventsVO or the cast in onClick fails.
     */
    View.OnClickListener eventClickListener;
    private TimerTask secondsTimerTask;
    /**
     * The one model object every method reads and mutates: background tasks write scores, poll
     * counts, percentages and events into it, and the render methods read them back on the UI
     * thread.
     */
    private FixtureVO fixture;
    private HighlightsPopup quickActionMenu;
    ImageView upArrowImage;
    DrmCallback callback;
    /**
     * The last START PK SHOOT-OUT event seen by showEvents; it stays set across re-renders and is
     * what enables the clip button on a "P" summary row.
     */
    private EventsVO penaltyEvent;


    /**
     * With this constructor fixture stays null, so loadHighlights skips all background work and
     * updateContent only hides the progress bar. Android uses this no-argument constructor when it
     * recreates the fragment.
     */
    public HighlightsFragment() {
        this.eventClickListener = new View.OnClickListener() {
            {
                new Handler() {
                    public void handleMessage(Message msg) {
                        MessagePayload payload = (MessagePayload) msg.obj;
                        List<String>[] camLists = payload.lists;
                        View v = payload.view;

                        MioTVUtils.dismissProgressDialog();
                        if (getActivity() == null) {
                            return;
                        }
                        String activeClassName = HighlightsFragment.class.getSimpleName();
                        String ownerClassName = HighlightsFragment.class.getSimpleName();

                        if (quickActionMenu != null && ownerClassName.equals(activeClassName)) {
                            quickActionMenu.setCameras(camLists);
                            quickActionMenu.showAboveOrBelow(v);
                        }
                    }
                };
            }

            // The EventsVO's getScore value is the identifier sent to the clip service. One of
            // three paths runs: a direct playClip when defaultVenueName equals sportsTypeIdB, a
            // callback.onProgress(1) report when highlights need login and no live stream is
            // active, or a fetch of the clip here with a status check before playing.
            public void onClick(final View view) {
                final EventsVO event = (EventsVO) view.getTag();
                if (AppConfig.defaultVenueName.equals(AppConfig.sportsTypeIdB)){
                    playClip(event.getScore());
                } else{
                    // When highlights need a login ("Y") and the user is not logged in, the callback
                    // is told about progress instead of fetching a clip.
                    if ("Y".equalsIgnoreCase(AppConfig.loginToPlayHighlights) && !AppConfig.isLiveStreamActive) {
                        callback.onProgress(1);
                    } else {
                        final String matchId = event.getScore();
                        final String eventType = event.getEventType();
                        // The request runs on a background thread; onPreExecute shows a progress
                        // dialog and onPostExecute dismisses it whichever branch it then takes.
                        new AsyncTask<Void, Void, VideoVO>() {
                            @Override
                            protected VideoVO doInBackground(Void... params) {
                                String response = RemoteApi.getClip(matchId);
                                return ResponseParser.parseVideoResult(response);
                            }

                            protected void onPostExecute(VideoVO videoVO) {
                                super.onPostExecute(videoVO);
                                String status, url;
                                // The parsed VideoVO carries the clip URL in its duration field
                                // and the service status in its genre field.
                                url = videoVO.getDuration();
                                status = videoVO.getGenre();
                                MioTVUtils.dismissProgressDialog();
                                if (status != null && status.equals("1") && url != null && url.toLowerCase().startsWith("http")) {
                                    // Both analytics calls identify the match by the fixture's
                                    // roundName, and the Firebase bundle also carries the clip id.
                                    AnalyticsUtils.trackWatchHighlights(AppConfig.defaultVenueName, fixture.getRoundName(), AnalyticsUtils.clippingHighlightPage);
                                    FloatBaseApplication.firebaseAnalytics.logEvent(FirebaseEventBundles.EventNames.sportsWatchClippings,
                                            FirebaseEventBundles.getInstance().buildMatchBundle(getActivity(), AppConfig.defaultVenueName, fixture.getRoundName(), matchId));
                                    Intent clipController = new Intent(context, FootballClipPlayer.class);
                                    clipController.putExtra("url", url);
                                    // The player receives the URL and the string "Y" for
                                    // landscape, the same extras playClip sends.
                                    clipController.putExtra("isLandScape", "Y");

                                    context.startActivity(clipController);
                                } else {
                                    Toast.makeText(context, url, Toast.LENGTH_SHORT).show();
                                }
                            }

                            @Override
                            protected void onPreExecute() {
                                super.onPreExecute();
                                //processing popup
                                MioTVUtils.showProgressDialog(context, null);
                            }
                        }.execute(null, null, null);

                    }
                }
            }

            class MessagePayload {
                View view;
                List<String>[] lists;
            }
        };

        // Completes a vote after submitVote's background work, on the looper of the thread that
        // built the fragment. A poll endDate of "0" is the success marker, the same test
        // submitVote uses; success clears contentLayout and re-renders so the new percentages
        // show, failure only shows a toast.
        this.voteHandler = new Handler() {
            public void handleMessage(Message msg) {
                boolean voteDone = false;

                String endDate = HighlightsFragment.this.fixture.getPoll().getEndDate();
                if (!TextUtils.isEmpty(endDate) && endDate.equals("0")) {
                    voteDone = true;
                }
                // The vote may return after the fragment has been detached; getResources needs an
                // attached activity, so the handler stops here.
                if (getActivity() == null) {
                    return;
                }
                if (voteDone == true) {
                    String msgVoteDone = getResources().getString(R.string.msg_vote_success);
                    Toast.makeText(context, msgVoteDone, Toast.LENGTH_SHORT).show();
                    contentLayout.removeAllViews();
                    updateContent();
                } else {
                    String msgVoteFailed = getResources().getString(R.string.msg_vote_failed);
                    Toast.makeText(context, msgVoteFailed, Toast.LENGTH_SHORT).show();
                }
            }
        };
    }

    /**
     * Assigned in both constructors; submitVote sends it an empty Message when its task finishes
     * on an attached fragment.
     */
    private Handler voteHandler;

    /**
     * Builds the same click listener and vote handler as the no-argument constructor and keeps the
     * fixture to show. The fixture lives only in this field and is not placed in the fragment's
     * arguments, so a recreated instance starts without it.
     */
    @SuppressLint("ValidFragment")
    public HighlightsFragment(FixtureVO fixture) {
        this.eventClickListener = new View.OnClickListener() {
            {
                new Handler() {
                    public void handleMessage(Message msg) {
                        MessagePayload payload = (MessagePayload) msg.obj;
                        List<String>[] camLists = payload.lists;
                        View v = payload.view;

                        MioTVUtils.dismissProgressDialog();
                        if (getActivity() == null) {
                            return;
                        }
                        String activeClassName = HighlightsFragment.class.getSimpleName();
                        String ownerClassName = HighlightsFragment.class.getSimpleName();

                        if (quickActionMenu != null && ownerClassName.equals(activeClassName)) {
                            quickActionMenu.setCameras(camLists);
                            quickActionMenu.showAboveOrBelow(v);
                        }
                    }
                };
            }

            // Same logic as the listener in the no-argument constructor; a change to clip handling
            // has to be made in both copies.
            public void onClick(final View view) {
                final EventsVO event = (EventsVO) view.getTag();

                    if (AppConfig.defaultVenueName.equals(AppConfig.sportsTypeIdB)){
                    playClip(event.getScore());
                } else{
                    if ("Y".equalsIgnoreCase(AppConfig.loginToPlayHighlights) && !AppConfig.isLiveStreamActive) {
                        callback.onProgress(1);
                    } else {
                        final String matchId = event.getScore();
                        final String eventType = event.getEventType();
                        new AsyncTask<Void, Void, VideoVO>() {
                            @Override
                            protected VideoVO doInBackground(Void... params) {
                                String response = RemoteApi.getClip(matchId);
                                return ResponseParser.parseVideoResult(response);
                            }

                            protected void onPostExecute(VideoVO videoVO) {
                                super.onPostExecute(videoVO);
                                String status, url;
                                url = videoVO.getDuration();
                                status = videoVO.getGenre();
                                MioTVUtils.dismissProgressDialog();
                                if (status != null && status.equals("1") && url != null && url.toLowerCase().startsWith("http")) {
                                    AnalyticsUtils.trackWatchHighlights(AppConfig.defaultVenueName, fixture.getRoundName(), AnalyticsUtils.clippingHighlightPage);
                                    FloatBaseApplication.firebaseAnalytics.logEvent(FirebaseEventBundles.EventNames.sportsWatchClippings,
                                            FirebaseEventBundles.getInstance().buildMatchBundle(getActivity(), AppConfig.defaultVenueName, fixture.getRoundName(), matchId));
                                    Intent clipController = new Intent(context, FootballClipPlayer.class);
                                    clipController.putExtra("url", url);
                                    clipController.putExtra("isLandScape", "Y");

                                    context.startActivity(clipController);
                                } else {
                                    Toast.makeText(context, url, Toast.LENGTH_SHORT).show();
                                }
                            }

                            @Override
                            protected void onPreExecute() {
                                super.onPreExecute();
                                //processing popup
                                MioTVUtils.showProgressDialog(context, null);
                            }
                        }.execute(null, null, null);

                    }
                }
            }

            class MessagePayload {
                View view;
                List<String>[] lists;
            }
        };

        // Same vote completion logic as in the no-argument constructor, and likewise it reads
        // fixture only when a message arrives.
        this.voteHandler = new Handler() {
            public void handleMessage(Message msg) {
                boolean voteDone = false;

                String endDate = HighlightsFragment.this.fixture.getPoll().getEndDate();
                if (!TextUtils.isEmpty(endDate) && endDate.equals("0")) {
                    voteDone = true;
                }
                if (getActivity() == null) {
                    return;
                }
                if (voteDone == true) {
                    String msgVoteDone = getResources().getString(R.string.msg_vote_success);
                    Toast.makeText(context, msgVoteDone, Toast.LENGTH_SHORT).show();
                    contentLayout.removeAllViews();
                    updateContent();
                } else {
                    String msgVoteFailed = getResources().getString(R.string.msg_vote_failed);
                    Toast.makeText(context, msgVoteFailed, Toast.LENGTH_SHORT).show();
                }
            }
        };

        // Set after the listeners are built; they read fixture only when invoked, so this ordering
        // has no effect on them.
        this.fixture = fixture;
    }

    /**
     * Needs getActivity() to be non-null, which holds when it is called from createView during
     * onCreateView.
     */
    private void readDisplayMetrics() {
        DisplayMetrics metrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
    }

    /**
     * Inflates the pull-to-refresh layout without attaching it, since onCreateView returns it to
     * the fragment manager; it then caches views, inflater and context and schedules the first
     * load.
     */
    private PullToRefreshScrollView createView(ViewGroup container, LayoutInflater inflater) {
        this.rootView = (PullToRefreshScrollView) inflater.inflate(R.layout.fragment_highlight_wc, container, false);
        this.contentLayout = (LinearLayout) this.rootView.findViewById(R.id.frag_highlights_content);
        upArrowLayout = (LinearLayout) rootView.findViewById(R.id.ll_up_arrow);
        upArrowImage = (ImageView) rootView.findViewById(R.id.iv_arrow_up);
        this.inflater = inflater;
        this.context = this.rootView.getContext();
        readDisplayMetrics();

        upArrowLayout.setOnClickListener(this);
        // 200 dp is the bar height for 100 percent; a 50 percent share gets half of it.
        this.barMaxHeight = DisplayUtils.dpToPx(this.context, 200f);

        // Posting defers the first load until the current UI message is done, so it starts after
        // onCreateView has returned the view. The true argument also reads team data and leaves
        // existing content in place.
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                loadHighlights(true);
            }
        });

        // Each pull restarts the periodic refresh timer rather than loading once; RefreshTask then
        // ends the pull gesture.
        this.rootView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {

            @Override
            public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
                new RefreshTask().execute();
            }
        });

        MioTVUtils.trackScreen("/androidphone/" + AppConfig.defaultVenueName + "/HightLights");

        return this.rootView;
    }

    /**
     * Home and away TeamVO read from the database by loadHighlights.
     */
    class TeamPair {
        TeamVO homeTeam;
        TeamVO awayTeam;
    }

    /**
     * Vote buttons found in highlights_poll_layout_phone; tapping them submits "H", "D" or "A".
     */
    class PollButtons {
        TextView homeButton;
        TextView drawButton;
        TextView awayButton;
    }

    /**
     * Result bars, percentage labels and team names from highlights_poll_results_phone.
     * showPollResults fills homePercent from extraScore, drawPercent from awayTotalScore and
     * awayPercent from homeTotalScore, and sizes the three bars the same way.
     */
    class PollResultViews {
        TextView homeWinPercent;
        TextView drawWinPercent;
        TextView awayWinPercent;
        TextView homePercent;
        TextView drawPercent;
        TextView awayPercent;
        TextView homeWinText;
        TextView awayWinText;
    }

    /**
     * Refreshes the fixture in the background, then re-renders on the UI thread. True (the first
     * load) also reads both teams from the database and appends without clearing; false (timer
     * reloads) clears contentLayout first. The synchronized modifier covers only creating and
     * starting the task, not the background work.
     */
    private synchronized void loadHighlights(final boolean isUiRefreshNeeded) {
        new AsyncTask<Boolean, Void, Boolean>() {
            boolean refresh = false;

            @Override
            protected Boolean doInBackground(Boolean... params) {
                // execute passes exactly one Boolean, so params[0] is isUiRefreshNeeded; refresh
                // stays a task field because onPostExecute needs it too.
                if (params != null) {
                    this.refresh = params[0];
                }

                if (HighlightsFragment.this.fixture != null) {
                    if (this.refresh) {
                        TeamVO team;
                        // String literals are interned, so every synchronized ("VS_DB") block in
                        // this class shares one monitor and these database reads cannot interleave
                        // with the writes in loadMatchSummary and submitVote.
                        synchronized ("VS_DB") {
                            //START READ TEAMS INFO FROM DB BY TEAM CODES OF THE FIXTURE
                            SQLiteDatabase database = DatabaseHelper.getDatabase(HighlightsFragment.this.context);
                            team = DatabaseHelper.getTeam(database, HighlightsFragment.this.fixture.getHomeTeam().getLogoName());
                            HighlightsFragment.this.teamPair.homeTeam = team;
                            team = DatabaseHelper.getTeam(database, HighlightsFragment.this.fixture.getAwayTeam().getLogoName());
                            HighlightsFragment.this.teamPair.awayTeam = team;
                            //END READ TEAM INFO FROM DB BY TEAM CODES
                        }
                    }

                    FixtureVO fixtureInfo;
                    //START read the fixture progress from DB
                    synchronized ("VS_DB") {
                        // roundName must be a numeric string because it is parsed as the fixture
                        // id. The stored vote timestamp and the three percentage fields are copied
                        // back, so values saved earlier by submitVote and updatePollPercentages
                        // survive a reload.
                        fixtureInfo = DatabaseHelper.getFixtureById(DatabaseHelper.getDatabase(HighlightsFragment.this.context), Integer.parseInt(HighlightsFragment.this.fixture.getRoundName()));
                        if (fixtureInfo != null) {
                            HighlightsFragment.this.fixture.setMatchMinute(fixtureInfo.getMatchMinute());
                            HighlightsFragment.this.fixture.setExtraScore(fixtureInfo.getExtraScore());
                            HighlightsFragment.this.fixture.setAwayTotalScore(fixtureInfo.getAwayTotalScore());
                            HighlightsFragment.this.fixture.setHomeTotalScore(fixtureInfo.getHomeTotalScore());
                        }
                        //END read the fixture progress from DB

                    }

                    // Before kickoff the user's earlier vote is fetched. A missing poll id or
                    // question defaults to the round name or language code, the same defaults
                    // submitVote applies before voting.
                    if (HighlightsFragment.this.fixture.hasNotStarted()) {
                        PollVO highlightsPoll = HighlightsFragment.this.fixture.getPoll();
                        if (TextUtils.isEmpty(highlightsPoll.getPollId())) {
                            highlightsPoll.setPollId(HighlightsFragment.this.fixture.getRoundName());
                        }
                        if (TextUtils.isEmpty(highlightsPoll.getQuestion())) {
                            highlightsPoll.setQuestion(AppConfig.languageCode);
                        }
                        String voteResponse = RemoteApi.getPollResults(highlightsPoll, HighlightsFragment.this.fixture.getVenueName());
                        ResponseParser.parseVoterAnswer(voteResponse, highlightsPoll);
                    }

                    // matchMinute holds the millisecond time of the last successful vote, written
                    // by submitVote. Example: a stored 1,000,000 and a current time of 1,899,000
                    // give diff 899,000, below 900,000 ms (15 minutes), so calculatePoll becomes
                    // true. A non-numeric matchMinute makes parseLong throw.
                    boolean calculatePoll = false;
                    if (!TextUtils.isEmpty(HighlightsFragment.this.fixture.getMatchMinute())) {
                        Date currentTime = new Date();
                        long voteTimeStamp = Long.parseLong(HighlightsFragment.this.fixture.getMatchMinute());
                        long diff = currentTime.getTime() - voteTimeStamp;

                        if (diff < 15 * 60 * 1000) {
                            calculatePoll = true;
                        } else {
                            if (diff == 15 * 60 * 1000) {
                            }
                        }
                    }

                    // Poll counters come from the match analysis response; updatePollPercentages
                    // then turns them into the three percentage fields and saves the fixture.
                    String analysisResponse = RemoteApi.getMatchAnalysis(HighlightsFragment.this.fixture.getRoundName(), HighlightsFragment.this.fixture.getVenueName());
                    ResponseParser.parsePollCounts(analysisResponse, HighlightsFragment.this.fixture.getPoll());
                    HighlightsFragment.this.updatePollPercentages();

                    // Fills the fixture's match details from the highlights response, including
                    // the event list that showEvents later sorts and renders.
                    String response = RemoteApi.getMatchHighlights(HighlightsFragment.this.fixture.getRoundName());
                    ResponseParser.fillFixtureDetails(null, response, null, HighlightsFragment.this.fixture);
                    // matchSummary is replaced on every load, and only a match in progress asks
                    // the competition table for live scores through loadMatchSummary.
                    HighlightsFragment.this.matchSummary = new ProgramInfo();

                    if (HighlightsFragment.this.fixture.isMatchInProgress()) {
                        HighlightsFragment.this.matchSummary = loadMatchSummary();
                    }
                    //awards layout
                    if (HighlightsFragment.this.fixture.isMatchEnded() || TextUtils.isEmpty(HighlightsFragment.this.matchSummary.getAwards())) {
                        // Runs when the match has ended or no live summary supplied awards: the
                        // text starts as the two team positions and becomes position plus
                        // regular-time score when both regular scores are digits. Example:
                        // positions "1" and "0" with regular scores "2" and "2" give "3 : 2".
                        HighlightsFragment.this.matchSummary.setAwards(HighlightsFragment.this.fixture.getHomeTeam().getPosition() + " : " + HighlightsFragment.this.fixture.getAwayTeam().getPosition());
                        //update awards by latest regular time score
                        if (!TextUtils.isEmpty(HighlightsFragment.this.fixture.getAwayRegularScore()) && TextUtils.isDigitsOnly(HighlightsFragment.this.fixture.getAwayRegularScore())
                                && !TextUtils.isEmpty(HighlightsFragment.this.fixture.getHomeRegularScore()) && TextUtils.isDigitsOnly(HighlightsFragment.this.fixture.getHomeRegularScore())) {
                            // An empty or non-numeric position makes parseInt throw; the catch
                            // keeps the position-only text set just above.
                            try {
                                int homeScore, awayScore, homePointers, awayPointers;
                                homePointers = Integer.parseInt(HighlightsFragment.this.fixture.getHomeTeam().getPosition());
                                homeScore = Integer.parseInt(HighlightsFragment.this.fixture.getHomeRegularScore());
                                homeScore += homePointers;
                                awayPointers = Integer.parseInt(HighlightsFragment.this.fixture.getAwayTeam().getPosition());
                                awayScore = Integer.parseInt(HighlightsFragment.this.fixture.getAwayRegularScore());
                                awayScore += awayPointers;
                                HighlightsFragment.this.matchSummary.setAwards(homeScore + " : " + awayScore);
                            } catch (Exception ex) {
                                //ignore...
                            }
                        }
                        //update runtime by extra time score if available
                        if (!TextUtils.isEmpty(HighlightsFragment.this.fixture.getAwayExtraScore()) && TextUtils.isDigitsOnly(HighlightsFragment.this.fixture.getAwayExtraScore())
                                && !TextUtils.isEmpty(HighlightsFragment.this.fixture.getHomeExtraScore()) && TextUtils.isDigitsOnly(HighlightsFragment.this.fixture.getHomeExtraScore())) {
                            // Runtime shows the extra scores, such as "1 : 0", only when both are
                            // non-empty digit strings; otherwise it keeps whatever the summary
                            // already had.
                            HighlightsFragment.this.matchSummary.setRuntime(HighlightsFragment.this.fixture.getHomeExtraScore() + " : " + HighlightsFragment.this.fixture.getAwayExtraScore());
                        }
                    }
                }
                // Returns true whenever the background work finishes, so onPostExecute re-renders
                // even when no fixture is set.
                return true;
            }

            protected void onPostExecute(Boolean result) {
                // A detached fragment has no activity to render for, so the result is dropped.
                if (getActivity() == null) {
                    return;
                }
                if (result) {
                    // Timer reloads pass false and must clear the old rows, because
                    // updateContent's render methods only append.
                    if (this.refresh == false) {
                        HighlightsFragment.this.contentLayout.removeAllViews();
                    }
                    HighlightsFragment.this.updateContent();
                }
            }
        }.execute(Boolean.valueOf(isUiRefreshNeeded));
    }

    /**
     * Written on the background thread by loadHighlights; its awards field holds score text built
     * from positions and regular scores, its runtime field the extra-time score text.
     */
    ProgramInfo matchSummary;

    /**
     * Looks up this fixture's row in the competition table by matching the row title to roundName,
     * and copies its fields onto the fixture: subtitle and genre become the team positions, the
     * rest become status, period, times and extra, half-time and regular scores. It returns awards
     * and runtime built as in loadHighlights; an exception or no matching row yields an empty
     * ProgramInfo.
     */
    private ProgramInfo loadMatchSummary() {
        ProgramInfo item = new ProgramInfo();
        try {
            String info = RemoteApi.getCompetitionTable(this.context, this.fixture.getVenueName());
            List<ProgramInfo> awards = ResponseParser.parseMatchScores(info);
            if (awards != null) {
                for (int i = 0; i < awards.size(); i++) {
                    ProgramInfo match = awards.get(i);
                    if (match.getTitle().equals(this.fixture.getRoundName())) {
                        // A non-empty subtitle counts as a fresh status and triggers the database
                        // write below; otherwise the copied values stay in memory only.
                        boolean statusUpdated = false;
                        if (!TextUtils.isEmpty(match.getSubtitle())) {
                            statusUpdated = true;
                        }

                        this.fixture.getHomeTeam().setPosition(match.getSubtitle());
                        this.fixture.getAwayTeam().setPosition(match.getGenre());
                        this.fixture.setMatchStatus(match.getRating());
                        this.fixture.setPeriod(match.getDuration());
                        this.fixture.setPeriodStartFrom(match.getDirector());
                        this.fixture.setActualStartTime(match.getCast());
                        this.fixture.setActualEndTime(match.getCountry());
                        this.fixture.setHomeExtraScore(match.getLanguage());
                        this.fixture.setAwayExtraScore(match.getYear());
                        this.fixture.setHomeHalfTimeScore(match.getNetwork());
                        this.fixture.setAwayHalfTimeScore(match.getSynopsis());
                        this.fixture.setHomeRegularScore(match.getTrailer());
                        this.fixture.setAwayRegularScore(match.getPoster());

                        item.setAwards(this.fixture.getHomeTeam().getPosition() + " : " + this.fixture.getAwayTeam().getPosition());

                        if (!TextUtils.isEmpty(this.fixture.getAwayRegularScore()) && TextUtils.isDigitsOnly(this.fixture.getAwayRegularScore())
                                && !TextUtils.isEmpty(this.fixture.getHomeRegularScore()) && TextUtils.isDigitsOnly(this.fixture.getHomeRegularScore())) {
                            try {
                                // Example: positions "0" and "1" with regular scores "2" and "1"
                                // give "2 : 2"; if any part fails to parse, the catch keeps the
                                // position-only text.
                                item.setAwards((Integer.parseInt(this.fixture.getHomeTeam().getPosition()) + Integer.parseInt(this.fixture.getHomeRegularScore())) + " : " + (Integer.parseInt(this.fixture.getAwayTeam().getPosition()) + Integer.parseInt(this.fixture.getAwayRegularScore())));
                            } catch (Exception ex) {
                                //ignore...
                            }
                        }

                        if (!TextUtils.isEmpty(this.fixture.getAwayExtraScore()) && TextUtils.isDigitsOnly(this.fixture.getAwayExtraScore())
                                && !TextUtils.isEmpty(this.fixture.getHomeExtraScore()) && TextUtils.isDigitsOnly(this.fixture.getHomeExtraScore())) {
                            item.setRuntime(this.fixture.getHomeExtraScore() + " : " + this.fixture.getAwayExtraScore());
                        }

                        if (statusUpdated) {
                            //START UPDATE MATCH STATUS
                            synchronized ("VS_DB") {
                                this.database = DatabaseHelper.getDatabase(this.context);
                                try {
                                    DatabaseHelper.updateFixture(this.database, this.fixture);
                                } catch (Exception ex) {
                                    Logger.error(ex.getMessage());
                                }
                            }
                            //END UPDATE MATCH STATUS
                        }
                        // Only the first row whose title matches is used.
                        break;
                    }
                }
            }
        } catch (Exception ex) {
            //ignore...
        }
        return item;
    }

    /**
     * Hides the loading spinner, then appends the vote buttons before kickoff or the event
     * timeline after it, followed in both cases by the result bars. Callers clear contentLayout
     * first when they want to replace content.
     */
    private void updateContent() {
        ProgressBar pbHighlight = (ProgressBar) this.rootView.findViewById(R.id.hight_lights_progressbar);
        if (pbHighlight != null) {
            pbHighlight.setVisibility(View.GONE);
        }
        if (this.fixture != null) {
            if (this.fixture.hasNotStarted()) {
                showPollVote();
            } else {
                showEvents();
            }
            showPollResults();
        }
    }

    /**
     * Sends vote "H", "D" or "A" in the background. On success (poll endDate "0" after parsing the
     * response) it adds one to the matching counter, recomputes and saves the percentages, records
     * the vote time in matchMinute and saves the fixture, then fetches the user's vote again.
     * voteHandler shows the outcome.
     */
    private void submitVote(final String vote) {
        new AsyncTask<String, Void, Boolean>() {

            @Override
            protected Boolean doInBackground(String... params) {
                String status = "";
                // An empty or missing vote skips the request, but voteHandler is still notified
                // and reports from whatever endDate the poll already holds.
                if (params != null && params.length > 0) {
                    status = params[0];
                }
                if (HighlightsFragment.this.fixture != null && !TextUtils.isEmpty(status)) {
                    PollVO highlightsPoll = HighlightsFragment.this.fixture.getPoll();
                    if (TextUtils.isEmpty(highlightsPoll.getPollId())) {
                        highlightsPoll.setPollId(HighlightsFragment.this.fixture.getRoundName());
                    }

                    if (TextUtils.isEmpty(highlightsPoll.getQuestion())) {
                        highlightsPoll.setQuestion(AppConfig.languageCode);
                    }
                    highlightsPoll.setStatus(status);

                    String response = RemoteApi.submitPollVote(highlightsPoll, HighlightsFragment.this.fixture.getVenueName());
                    ResponseParser.parseMatchPoll(response, highlightsPoll);
                    String endDate = HighlightsFragment.this.fixture.getPoll().getEndDate();
                    if (!TextUtils.isEmpty(endDate) && endDate.equals("0")) {
                        // Counter mapping, which matches updatePollPercentages and
                        // showPollResults: "H" adds to totalVotes, "D" to yesVotes and "A" to
                        // noVotes.
                        if ("H".equals(status)) {
                            HighlightsFragment.this.fixture.getPoll().setTotalVotes(HighlightsFragment.this.fixture.getPoll().getTotalVotes() + 1);
                        }
                        if ("D".equals(status)) {
                            HighlightsFragment.this.fixture.getPoll().setYesVotes(HighlightsFragment.this.fixture.getPoll().getYesVotes() + 1);
                        }
                        if ("A".equals(status)) {
                            HighlightsFragment.this.fixture.getPoll().setNoVotes(HighlightsFragment.this.fixture.getPoll().getNoVotes() + 1);
                        }


                        updatePollPercentages();
                        //START UPDATE MATCH VOTING
                        final long currentTime = new Date().getTime();
                        // The saved time lets a later loadHighlights measure how long ago the vote
                        // was made.
                        HighlightsFragment.this.fixture.setMatchMinute(Long.toString(currentTime));
                        synchronized ("VS_DB") {
                            DatabaseHelper.updateFixture(DatabaseHelper.getDatabase(HighlightsFragment.this.context), HighlightsFragment.this.fixture);
                        }
                        //END UPDATE MATCH VOTING

                        // START TRACK USER VOTING FROM REMOTE
                        String pollResponse = RemoteApi.getPollResults(highlightsPoll, HighlightsFragment.this.fixture.getVenueName());
                        ResponseParser.parseVoterAnswer(pollResponse, highlightsPoll);
                        //END TRACK USER VOTING FROM REMOTE
                    }
                }
                return true;
            }

            protected void onPostExecute(Boolean result) {
                if (getActivity() == null) {
                    return;
                }
                if (result) {
                    Message msg = new Message();
                    HighlightsFragment.this.voteHandler.sendMessage(msg);
                }
            }
        }.execute(vote);
    }

    /**
     * Appends a 40 dp row for a match phase such as "HT", "FT", "ET 1", "ET 2", "P" or "FIN".
     * Other phases get a 20 dp spacer above, margins on every side and the phase as time text;
     * "FIN" sits directly under the row above with no top margin, an empty time cell and a widened
     * centre text.
     */
    private void addSummaryRow(String matchStatus, String awardsScore, LinearLayout contentLayout) {
        TextView textSpacer;
        LinearLayout eventContainer;
        TextView timeView;
        ImageButton event_btn;
        TextView scoreView;
        int eventMargin = DisplayUtils.dpToPx(this.context, 2f);

        if (!matchStatus.equals("FIN")) {
            textSpacer = new TextView(this.context);
            textSpacer.setWidth(LinearLayout.LayoutParams.MATCH_PARENT);
            textSpacer.setHeight(DisplayUtils.dpToPx(this.context, 20f));
            contentLayout.addView(textSpacer);
        }

        eventContainer = (LinearLayout) LayoutInflater.from(this.context).inflate(R.layout.highlights_match_event_item_phone, null);
        LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DisplayUtils.dpToPx(this.context, 40f));
        if (!matchStatus.equals("FIN")) {
            llp.setMargins(eventMargin, eventMargin, eventMargin, eventMargin);
        } else {
            llp.setMargins(eventMargin, 0, eventMargin, eventMargin);
        }
        eventContainer.setLayoutParams(llp);
        eventContainer.setOrientation(LinearLayout.HORIZONTAL);
        eventContainer.setGravity(Gravity.CENTER_VERTICAL);
        eventContainer.setBackgroundColor(Color.parseColor("#FF242424"));


        timeView = (TextView) eventContainer.findViewById(R.id.highlights_match_event_time);
        scoreView = (TextView) eventContainer.findViewById(R.id.highlights_match_event_center_text);
        scoreView.setText(awardsScore);
        event_btn = (ImageButton) eventContainer.findViewById(R.id.highlights_match_event_btn1);

        // The clip button shows only on a "P" row, and only when showEvents has stored a shootout
        // start event and the fixture has a channel; tapping it plays that event's clip through
        // eventClickListener.
        if ((matchStatus.equals("P") && this.penaltyEvent != null) && this.fixture.getChannel() != null) {
            event_btn.setTag(this.penaltyEvent);
            event_btn.setOnClickListener(this.eventClickListener);
        } else {
            event_btn.setVisibility(View.GONE);
        }

        if (!matchStatus.equals("FIN")) {
            timeView.setText(matchStatus);
        } else {
            timeView.setText("");
            LinearLayout.LayoutParams p = (LinearLayout.LayoutParams) scoreView.getLayoutParams();
            // Weight 20 lets the centre text take the room left by the empty time cell.
            p.weight = 20;
            scoreView.setLayoutParams(p);
        }
        contentLayout.addView(eventContainer);
    }

    class EventRowHolder {
        TextView timeText;
        TextView leftText;
        ImageView leftIcon;
        TextView centerText;
        ImageView rightIcon;
        TextView rightText;
        ImageButton actionButton;
    }

    /**
     * Renders the event timeline in two passes. The first counts final scores and remembers the
     * shootout start; the second builds a row per event and steps the scores back as it goes.
     * Events that end a phase become summary rows through addSummaryRow and their own rows are
     * dropped, and unknown event types get no row.
     */
    private void showEvents() {
        boolean sCanShowAddMatchButton;
        // inflate with a root attaches the layout to contentLayout and returns contentLayout
        // itself, so the title lookup and every row added later go to contentLayout after this
        // header.
        final LinearLayout llContainerEventDetails = (LinearLayout) this.inflater.inflate(R.layout.highlights_match_event_phone, this.contentLayout);
        LinearLayout eventContainer;
        int eventMargin;
        int homeScore;
        int awayScore;

        RelativeLayout titleLayout = (RelativeLayout) llContainerEventDetails.findViewById(R.id.highlights_match_event_title_rl);
        List<EventsVO> events = this.fixture.getEvents();
        // The title row is made visible only when there is at least one event.
        if (events != null && events.size() > 0) {
            titleLayout.setVisibility(View.VISIBLE);
        }

        Logger.debug("EVESIZE: " + events.size() + " - " + this.fixture.getEvents().size());
        Logger.debug("EVESIZE FIXT: " + new Gson().toJson(this.fixture.toString()));

        Collections.sort(events);
        LinearLayout.LayoutParams llp;
        homeScore = 0;
        awayScore = 0;
        try {
            for (EventsVO event : events) {
                // The team is found by comparing the event's playerName with each team's logo
                // name; an event that matches neither team counts for no one. Own goals credit the
                // opposite side, and shootout goals count like goals.
                if (event.getEventType().equals("GOAL") || event.getEventType().equals("PENALTY") || event.getEventType().equals("SHOOTOUT")) {
                    if (event.getPlayerName().equals(this.fixture.getHomeTeam().getLogoName())) {
                        homeScore++;
                    } else if (event.getPlayerName().equals(this.fixture.getAwayTeam().getLogoName())) {
                        awayScore++;
                    }
                } else if (event.getEventType().equals("OWN GOAL")) {
                    if (event.getPlayerName().equals(this.fixture.getHomeTeam().getLogoName())) {
                        awayScore++;
                    } else if (event.getPlayerName().equals(this.fixture.getAwayTeam().getLogoName())) {
                        homeScore++;
                    }
                }
                if (event.getEventType().equals("START PK SHOOT-OUT")) {
                    this.penaltyEvent = event;
                    Logger.info("gyp event, id: " + this.penaltyEvent.getScore() + ",time:" + this.penaltyEvent.getTimestamp());
                }
            }
        } catch (Exception ex) {
            // An exception, such as a null event type, stops counting; the totals then include
            // only the events before it and rendering still goes ahead.
            ex.printStackTrace();
        }

        eventMargin = DisplayUtils.dpToPx(this.context, 2f);
        // If the sorted list runs newest first, each scoring row shows the score after that goal
        // and then removes it. Example: home goals at 10' and 30' and an away goal at 50' give
        // totals 2:1, and the rows read 50' "2 : 1", 30' "2 : 0", 10' "1 : 0".
        for (int i = 0; i < events.size(); i++) {
            final EventsVO event = events.get(i);
            eventContainer = (LinearLayout) LayoutInflater.from(this.context).inflate(R.layout.highlights_match_event_item_phone, null);
            llp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DisplayUtils.dpToPx(this.context, 60f));
            llp.setMargins(eventMargin, 0, eventMargin, eventMargin);
            eventContainer.setLayoutParams(llp);
            eventContainer.setOrientation(LinearLayout.HORIZONTAL);
            eventContainer.setGravity(Gravity.CENTER_VERTICAL);
            eventContainer.setBackgroundColor(Color.parseColor("#FF242424"));

            EventRowHolder holder = new EventRowHolder();
            holder.timeText = (TextView) eventContainer.findViewById(R.id.highlights_match_event_time);
            holder.leftText = (TextView) eventContainer.findViewById(R.id.highlights_match_event_left_text);
            holder.leftIcon = (ImageView) eventContainer.findViewById(R.id.highlights_match_event_left_pic);
            holder.centerText = (TextView) eventContainer.findViewById(R.id.highlights_match_event_center_text);
            holder.rightIcon = (ImageView) eventContainer.findViewById(R.id.highlights_match_event_right_pic);
            holder.rightText = (TextView) eventContainer.findViewById(R.id.highlights_match_event_right_text);
            holder.actionButton = (ImageButton) eventContainer.findViewById(R.id.highlights_match_event_btn1);

            String time = "";
            String score = "";
            // The row is added unless a branch below clears this flag.
            sCanShowAddMatchButton = true;

            // Minute plus an apostrophe, e.g. 45 becomes "45'"; penalty and phase rows replace it.
            time = event.getMinute() + "'";

            if (event.getEventType().equals("GOAL")) {
                score = homeScore + " : " + awayScore;
                if (event.getPlayerName().equals(this.fixture.getHomeTeam().getLogoName())) {
                    holder.leftText.setText(event.getTeam());
                    holder.leftText.setVisibility(View.VISIBLE);
                    holder.leftIcon.setVisibility(View.VISIBLE);

                    holder.leftIcon.setImageDrawable(getResources().getDrawable(R.drawable.icon_goal));
                    --homeScore;
                } else {
                    holder.rightText.setText(event.getTeam());
                    holder.rightText.setVisibility(View.VISIBLE);
                    holder.rightIcon.setVisibility(View.VISIBLE);

                    holder.rightIcon.setImageDrawable(getResources().getDrawable(R.drawable.icon_goal));
                    --awayScore;
                }
            } else if (event.getEventType().equals("SHOOTOUT")) {
                // Shootout goals were counted in the first pass, so they also step the tally back;
                // their rows never get a clip button.
                score = homeScore + " : " + awayScore;
                holder.actionButton.setVisibility(View.GONE);
                if (event.getPlayerName().equals(this.fixture.getHomeTeam().getLogoName())) {
                    holder.leftText.setText(event.getTeam());
                    holder.leftText.setVisibility(View.VISIBLE);
                    holder.leftIcon.setVisibility(View.VISIBLE);

                    holder.leftIcon.setImageDrawable(getResources().getDrawable(R.drawable.icon_goal));
                    --homeScore;
                } else {
                    holder.rightText.setText(event.getTeam());
                    holder.rightText.setVisibility(View.VISIBLE);
                    holder.rightIcon.setVisibility(View.VISIBLE);

                    holder.rightIcon.setImageDrawable(getResources().getDrawable(R.drawable.icon_goal));
                    --awayScore;
                }
            } else if (event.getEventType().equals("SHOOTOUT MISS")) {
                // A missed shootout kick shows an icon but changes no score.
                score = homeScore + " : " + awayScore;
                holder.actionButton.setVisibility(View.GONE);
                if (event.getPlayerName().equals(this.fixture.getHomeTeam().getLogoName())) {
                    holder.leftText.setText(event.getTeam());
                    holder.leftText.setVisibility(View.VISIBLE);
                    holder.leftIcon.setVisibility(View.VISIBLE);

                    holder.leftIcon.setImageDrawable(getResources().getDrawable(R.drawable.icon_missedpenalty));
                } else {
                    holder.rightText.setText(event.getTeam());
                    holder.rightText.setVisibility(View.VISIBLE);
                    holder.rightIcon.setVisibility(View.VISIBLE);

                    holder.rightIcon.setImageDrawable(getResources().getDrawable(R.drawable.icon_missedpenalty));
                }

            } else if (event.getEventType().equals("OWN GOAL")) {
                // An own goal whose playerName matches the home team is drawn on the away side and
                // removes an away goal, mirroring the first pass.
                score = homeScore + " : " + awayScore;
                if (event.getPlayerName().equals(this.fixture.getHomeTeam().getLogoName())) {
                    holder.rightText.setText(event.getTeam());
                    holder.rightText.setVisibility(View.VISIBLE);
                    holder.rightIcon.setVisibility(View.VISIBLE);

                    holder.rightIcon.setImageDrawable(getResources().getDrawable(R.drawable.match_events_own_goal));
                    --awayScore;
                } else {
                    holder.leftText.setText(event.getTeam());
                    holder.leftText.setVisibility(View.VISIBLE);
                    holder.leftIcon.setVisibility(View.VISIBLE);


                    holder.leftIcon.setImageDrawable(getResources().getDrawable(R.drawable.match_events_own_goal));
                    --homeScore;
                }
            } else if (event.getEventType().equals("YELLOW")) {
                if (event.getPlayerName().equals(this.fixture.getHomeTeam().getLogoName())) {
                    holder.leftText.setText(event.getTeam());
                    holder.leftText.setVisibility(View.VISIBLE);
                    holder.leftIcon.setVisibility(View.VISIBLE);


                    holder.leftIcon.setImageDrawable(getResources().getDrawable(R.drawable.icon_yellowcard));
                } else {
                    holder.rightText.setText(event.getTeam());
                    holder.rightText.setVisibility(View.VISIBLE);
                    holder.rightIcon.setVisibility(View.VISIBLE);

                    holder.rightIcon.setImageDrawable(getResources().getDrawable(R.drawable.icon_yellowcard));
                }
            } else if (event.getEventType().equals("2ND YELLOW")) {
                if (event.getPlayerName().equals(this.fixture.getHomeTeam().getLogoName())) {
                    holder.leftText.setText(event.getTeam());
                    holder.leftText.setVisibility(View.VISIBLE);
                    holder.leftIcon.setVisibility(View.VISIBLE);


                    holder.leftIcon.setImageDrawable(getResources().getDrawable(R.drawable.icon_2cards));
                } else {
                    holder.rightText.setText(event.getTeam());
                    holder.rightText.setVisibility(View.VISIBLE);
                    holder.rightIcon.setVisibility(View.VISIBLE);

                    holder.rightIcon.setImageDrawable(getResources().getDrawable(R.drawable.icon_2cards));
                }
            } else if (event.getEventType().equals("RED")) {
                if (event.getPlayerName().equals(this.fixture.getHomeTeam().getLogoName())) {
                    holder.leftText.setText(event.getTeam());
                    holder.leftText.setVisibility(View.VISIBLE);
                    holder.leftIcon.setVisibility(View.VISIBLE);
                    holder.leftIcon.setImageDrawable(getResources().getDrawable(R.drawable.icon_redcard));
                } else {
                    holder.rightText.setText(event.getTeam());
                    holder.rightText.setVisibility(View.VISIBLE);
                    holder.rightIcon.setVisibility(View.VISIBLE);
                    holder.rightIcon.setImageDrawable(getResources().getDrawable(R.drawable.icon_redcard));
                }
            } else if (event.getEventType().equals("PENALTY")) {
                score = homeScore + " : " + awayScore;
                if (event.getPlayerName().equals(this.fixture.getHomeTeam().getLogoName())) {
                    holder.leftText.setText(event.getTeam());
                    holder.leftText.setVisibility(View.VISIBLE);
                    holder.leftIcon.setVisibility(View.VISIBLE);

                    holder.leftIcon.setImageDrawable(getResources().getDrawable(R.drawable.icon_goal));
                    --homeScore;
                } else {
                    holder.rightText.setText(event.getTeam());
                    holder.rightText.setVisibility(View.VISIBLE);
                    holder.rightIcon.setVisibility(View.VISIBLE);

                    holder.rightIcon.setImageDrawable(getResources().getDrawable(R.drawable.icon_goal));
                    --awayScore;
                }

                // Penalty goals show "P" in place of the minute.
                time = "P";
            } else if (event.getEventType().equals("MATCH ENDED")) {
                // The winner comes from the tally still left at this point in the walk, so with
                // newest-first order it uses the full totals; equal tallies show "Match Drawn".
                if (homeScore > awayScore) {
                    score += this.fixture.getHomeTeam().getName() + " Wins!";
                } else if (homeScore < awayScore) {
                    score += this.fixture.getAwayTeam().getName() + " Wins!";
                } else {
                    score += "Match Drawn";
                }
                time = "FIN";
                addSummaryRow(time, score, contentLayout);
                sCanShowAddMatchButton = false;

            } else if (event.getEventType().equals("END PK SHOOT-OUT")) {
                score = homeScore + " : " + awayScore;
                time = "P";
                addSummaryRow(time, score, contentLayout);
                sCanShowAddMatchButton = false;

            } else if (event.getEventType().equals("END 1ST HALF EXTRA")) {
                score = homeScore + " : " + awayScore;
                time = "ET 1";
                addSummaryRow(time, score, contentLayout);
                sCanShowAddMatchButton = false;
            } else if (event.getEventType().equals("END 2ND HALF EXTRA")) {
                score = homeScore + " : " + awayScore;
                time = "ET 2";
                addSummaryRow(time, score, contentLayout);
                sCanShowAddMatchButton = false;
            } else if (event.getEventType().equals("END 2ND HALF")) {
                score = homeScore + " : " + awayScore;
                time = "FT";
                addSummaryRow(time, score, contentLayout);
                sCanShowAddMatchButton = false;
            } else if (event.getEventType().equals("END 1ST HALF")) {
                score = homeScore + " : " + awayScore;
                time = "HT";
                addSummaryRow(time, score, contentLayout);
                sCanShowAddMatchButton = false;
            } else if (event.getEventType().equals("START 1ST HALF") || event.getEventType().equals("START 2ND HALF") || event.getEventType().equals("WARM UP") || event.getEventType().equals("START PK SHOOT-OUT") || event.getEventType().equals("START 1ST HALF EXTRA") || event.getEventType().equals("START 2ND HALF EXTRA")) {
                // Phase-start rows widen the centre text over the time cell and show a fixed label
                // with no button.
                LinearLayout.LayoutParams p = (LinearLayout.LayoutParams) holder.centerText.getLayoutParams();
                p.weight = 20;
                holder.centerText.setLayoutParams(p);

                holder.actionButton.setVisibility(View.GONE);

                time = "";
                if (event.getEventType().equals("START 1ST HALF")) {
                    score = "1st Half Begins";
                } else if (event.getEventType().equals("START 2ND HALF")) {
                    score = "2nd Half Begins";
                } else if (event.getEventType().equals("WARM UP")) {
                    score = "Warm Up";
                } else if (event.getEventType().equals("START PK SHOOT-OUT")) {
                    score = "Penalty Shootout Begins";
                } else if (event.getEventType().equals("START 1ST HALF EXTRA")) {
                    score = "Extra Time 1 Begins";
                } else if (event.getEventType().equals("START 2ND HALF EXTRA")) {
                    score = "Extra Time 2 Begins";
                }
            } else {
                // Unknown types get a generic label built from type, minute and team, but the flag
                // keeps the row from being added.
                LinearLayout.LayoutParams p = (LinearLayout.LayoutParams) holder.centerText.getLayoutParams();
                p.weight = 20;
                holder.centerText.setLayoutParams(p);
                holder.actionButton.setVisibility(View.GONE);
                score = event.getEventType() + event.getMinute() + event.getTeam();
                sCanShowAddMatchButton = false;
            }

            holder.timeText.setText(time);
            holder.centerText.setText(score);

            holder.actionButton.setTag(event);
            holder.actionButton.setOnClickListener(this.eventClickListener);

            //To show button for replay clip debugging purpose
            if(AppConfig.isDebugMode){
                // In debug mode every row shows the clip button, including rows whose branch hid
                // it.
                holder.actionButton.setVisibility(View.VISIBLE);
                holder.actionButton.setTag(event);
                holder.actionButton.setOnClickListener(this.eventClickListener);
            }

            // Rows whose branch cleared the flag are built but never attached.
            if (sCanShowAddMatchButton == true) {
                llContainerEventDetails.addView(eventContainer);
            }
        }
    }

    /**
     * Adds the home/draw/away vote buttons only when the poll has no description, and nothing
     * otherwise. Home and away buttons are labelled with team cities and outlined in shirt
     * colours.
     */
    private void showPollVote() {
        View ctnPollVoteLayout;
        String description = this.fixture.getPoll().getDescription();
        final int stroke_width = DisplayUtils.dpToPx(this.context, 1);
        if (TextUtils.isEmpty(description)) {
            ctnPollVoteLayout = this.inflater.inflate(R.layout.highlights_poll_layout_phone, this.contentLayout);
            this.pollButtons.homeButton = (TextView) ctnPollVoteLayout.findViewById(R.id.poll_home_btn);
            this.pollButtons.drawButton = (TextView) ctnPollVoteLayout.findViewById(R.id.poll_draw_btn);
            this.pollButtons.awayButton = (TextView) ctnPollVoteLayout.findViewById(R.id.poll_away_btn);
            this.pollButtons.homeButton.setText(this.fixture.getHomeTeam().getCity());
            this.pollButtons.awayButton.setText(this.fixture.getAwayTeam().getCity());

            Integer team1ColorInt = this.fixture.getHomeTeam().getShirtColor(true);
            Integer team2ColorInt;

            // The away outline uses getShirtColor(true) only when its secondary RGB equals the
            // home primary RGB, otherwise getShirtColor(false); showPollResults makes the same
            // choice with the condition inverted.
            if (!TextUtils.isEmpty(this.fixture.getHomeTeam().getPrimaryColorRgb()) && !TextUtils.isEmpty(this.fixture.getAwayTeam().getSecondaryColorRgb()) && this.fixture.getAwayTeam().getSecondaryColorRgb().equals(this.fixture.getHomeTeam().getPrimaryColorRgb())) {
                team2ColorInt = this.fixture.getAwayTeam().getShirtColor(true);
            } else {
                team2ColorInt = this.fixture.getAwayTeam().getShirtColor(false);
            }
            GradientDrawable bg;

            // The fallback colours equal the #FF717790 and #FF760612 defaults in showPollResults.
            if (team1ColorInt == null) {
                team1ColorInt = Color.rgb(113, 119, 144);
            }

            bg = (GradientDrawable) getResources().getDrawable(R.drawable.poll_item_home_bg);
            bg.setStroke(stroke_width, team1ColorInt);
            this.pollButtons.homeButton.setBackgroundDrawable(bg);
            if (team2ColorInt == null) {
                team2ColorInt = Color.rgb(118, 6, 18);
            }

            bg = (GradientDrawable) getResources().getDrawable(R.drawable.poll_item_away_bg);
            bg.setStroke(stroke_width, team2ColorInt);
            this.pollButtons.awayButton.setBackgroundDrawable(bg);

            // Each tap starts a separate submitVote task.
            this.pollButtons.homeButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    submitVote("H");
                }
            });

            this.pollButtons.drawButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    submitVote("D");
                }
            });

            this.pollButtons.awayButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    submitVote("A");
                }
            });
        }
    }

    /**
     * Appends three bars whose heights are their share of barMaxHeight, with percentage labels and
     * team names. extraScore, awayTotalScore and homeTotalScore must be integer strings, since
     * parseInt throws on null or other text.
     */
    private void showPollResults() {
        View ctnPollLayout = this.inflater.inflate(R.layout.highlights_poll_results_phone, this.contentLayout);
        this.pollResultViews.homeWinPercent = (TextView) ctnPollLayout.findViewById(R.id.poll_home_win_percent);
        this.pollResultViews.drawWinPercent = (TextView) ctnPollLayout.findViewById(R.id.poll_draw_win_percent);
        this.pollResultViews.awayWinPercent = (TextView) ctnPollLayout.findViewById(R.id.poll_away_win_percent);

        this.pollResultViews.homePercent = (TextView) ctnPollLayout.findViewById(R.id.poll_home_percent);
        this.pollResultViews.drawPercent = (TextView) ctnPollLayout.findViewById(R.id.poll_draw_percent);
        this.pollResultViews.awayPercent = (TextView) ctnPollLayout.findViewById(R.id.poll_away_percent);

        this.pollResultViews.homeWinText = (TextView) ctnPollLayout.findViewById(R.id.poll_home_win_text);
        this.pollResultViews.awayWinText = (TextView) ctnPollLayout.findViewById(R.id.poll_away_win_text);

        Integer team1ColorInt;
        Integer team2ColorInt;
        team1ColorInt = this.fixture.getHomeTeam().getShirtColor(true);
        if (TextUtils.isEmpty(this.fixture.getHomeTeam().getPrimaryColorRgb()) || TextUtils.isEmpty(this.fixture.getAwayTeam().getSecondaryColorRgb()) || !this.fixture.getAwayTeam().getSecondaryColorRgb().equals(this.fixture.getHomeTeam().getPrimaryColorRgb())) {
            team2ColorInt = this.fixture.getAwayTeam().getShirtColor(false);
        } else {
            team2ColorInt = this.fixture.getAwayTeam().getShirtColor(true);
        }

        if (team1ColorInt != null) {
            this.pollResultViews.homeWinPercent.setBackgroundColor(team1ColorInt.intValue());
        } else {
            this.pollResultViews.homeWinPercent.setBackgroundColor(Color.parseColor("#FF717790"));
        }

        if (team2ColorInt != null) {
            this.pollResultViews.awayWinPercent.setBackgroundColor(team2ColorInt.intValue());
        } else {
            this.pollResultViews.awayWinPercent.setBackgroundColor(Color.parseColor("#FF760612"));
        }

        String extraScore = this.fixture.getExtraScore();
        String awayScore = this.fixture.getAwayTotalScore();
        String homeScore = this.fixture.getHomeTotalScore();
        int eX, eAs, eHs;
        eX = Integer.parseInt(extraScore);
        eAs = Integer.parseInt(awayScore);
        eHs = Integer.parseInt(homeScore);
        Logger.debug("EVESIZE: POLL - " + eX + "-" + eAs + "-" + eHs);
        int votesTotalPercentage = eX + eAs + eHs;
        // Rounded shares need not add to 100, so awayTotalScore takes up the difference. Example:
        // 33, 33 and 33 sum to 99, and awayTotalScore becomes 100 - 33 - 33 = 34. A zero sum,
        // meaning no votes, is left as it is.
        if (votesTotalPercentage > 0 && votesTotalPercentage != 100) {
            awayScore = Integer.toString(100 - eX - eHs);
            this.fixture.setAwayTotalScore(awayScore);
        }

        extraScore = this.fixture.getExtraScore() + "%";
        awayScore = this.fixture.getAwayTotalScore() + "%";
        homeScore = this.fixture.getHomeTotalScore() + "%";

        // A zero percentage gives a zero-height bar. Example: with barMaxHeight 600 px, 34 percent
        // gives round(600 * 34 / 100) = 204 px.
        int team1 = 0;
        if (Integer.parseInt(this.fixture.getExtraScore()) > 0) {
            team1 = (int) Math.round(this.barMaxHeight * 1.0 * Integer.parseInt(this.fixture.getExtraScore()) / 100);
        }

        int team2Draw = 0;
        if (Integer.parseInt(this.fixture.getAwayTotalScore()) > 0) {
            team2Draw = (int) Math.round(this.barMaxHeight * 1.0 * Integer.parseInt(this.fixture.getAwayTotalScore()) / 100);
        }

        int team2 = 0;
        if (Integer.parseInt(this.fixture.getHomeTotalScore()) > 0) {
            team2 = (int) Math.round(this.barMaxHeight * 1.0 * Integer.parseInt(this.fixture.getHomeTotalScore()) / 100);
        }

        // extraScore labels the home bar, awayTotalScore the draw bar and homeTotalScore the away
        // bar, matching the counters submitVote raises for "H", "D" and "A".
        this.pollResultViews.homePercent.setText(extraScore);
        this.pollResultViews.drawPercent.setText(awayScore);
        this.pollResultViews.awayPercent.setText(homeScore);

        this.pollResultViews.homeWinText.setText(this.fixture.getHomeTeam().getCity());
        this.pollResultViews.awayWinText.setText(this.fixture.getAwayTeam().getCity());

        RelativeLayout.LayoutParams pworwlp = (RelativeLayout.LayoutParams) this.pollResultViews.homeWinPercent.getLayoutParams();
        pworwlp.height = team1;
        this.pollResultViews.homeWinPercent.setLayoutParams(pworwlp);

        pworwlp = (RelativeLayout.LayoutParams) this.pollResultViews.drawWinPercent.getLayoutParams();
        pworwlp.height = team2Draw;
        this.pollResultViews.drawWinPercent.setLayoutParams(pworwlp);

        pworwlp = (RelativeLayout.LayoutParams) this.pollResultViews.awayWinPercent.getLayoutParams();
        pworwlp.height = team2;
        this.pollResultViews.awayWinPercent.setLayoutParams(pworwlp);
    }


    /**
     * Fetches a clip URL for the given id and opens FootballClipPlayer in landscape when the URL
     * starts with http. Unlike eventClickListener it checks no service status and shows a fixed
     * message when the URL is unusable.
     */
    private void playClip(final String matchId) {
        new AsyncTask<Void, Void, String>() {
            @Override
            protected String doInBackground(Void... params) {
                String response = RemoteApi.getClip(matchId);
                VideoVO videoVO = ResponseParser.parseVideoResult(response);
                // The URL is read from VideoVO's duration field, as in eventClickListener.
                return videoVO.getDuration();
            }

            protected void onPostExecute(String clipUrl) {
                super.onPostExecute(clipUrl);
                MioTVUtils.dismissProgressDialog();
                if (clipUrl != null && clipUrl.toLowerCase().startsWith("http")) {
                    Intent clipController = new Intent(context, FootballClipPlayer.class);
                    clipController.putExtra("url", clipUrl);
                    clipController.putExtra("isLandScape", "Y");

                    context.startActivity(clipController);
                } else {
                    Toast.makeText(context, "The video clip is currently not available, please try again later.", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                //processing popup
                MioTVUtils.showProgressDialog(context, null);
            }
        }.execute(null, null, null);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The cast requires the host activity to implement ResultCallback; any other activity
        // makes attaching throw ClassCastException.
        ResultCallback resultCallback = (ResultCallback) activity;
    }

    /**
     * Turns the three vote counters into rounded percentages stored in fixture score fields, then
     * saves the fixture; with no votes nothing changes. Mapping: totalVotes becomes extraScore,
     * yesVotes becomes awayTotalScore and noVotes becomes homeTotalScore.
     */
    protected void updatePollPercentages() {
        String yesPercent, noPercent, drawPercent;
        int votesTotal = this.fixture.getPoll().getNoVotes() + this.fixture.getPoll().getYesVotes() + this.fixture.getPoll().getTotalVotes();
        if (votesTotal > 0) {
            yesPercent = "0";
            noPercent = "0";
            drawPercent = "0";
            if (this.fixture.getPoll().getTotalVotes() > 0) {
                // Example: counters 1, 1 and 4 out of 6 give 17 for extraScore, 17 for
                // awayTotalScore and 67 for homeTotalScore.
                drawPercent = (Math.round(this.fixture.getPoll().getTotalVotes() * 100.0 / votesTotal) + "");
            }
            if (this.fixture.getPoll().getYesVotes() > 0) {
                noPercent = (Math.round(this.fixture.getPoll().getYesVotes() * 100.0 / votesTotal) + "");
            }
            if (this.fixture.getPoll().getNoVotes() > 0) {
                yesPercent = (Math.round(this.fixture.getPoll().getNoVotes() * 100.0 / votesTotal) + "");
            }

            this.fixture.setExtraScore(drawPercent);
            this.fixture.setAwayTotalScore(noPercent);
            this.fixture.setHomeTotalScore(yesPercent);
            int eX, eAs, eHs;
            // get values
            eX = Integer.parseInt(this.fixture.getExtraScore());
            eAs = Integer.parseInt(this.fixture.getAwayTotalScore());
            eHs = Integer.parseInt(this.fixture.getHomeTotalScore());

            // check if the total is 100
            int votesTotalPercentage = eX + eAs + eHs;
            // In that example 17 + 17 + 67 = 101, so awayTotalScore becomes 100 - 17 - 67 = 16.
            if (votesTotalPercentage > 0 && votesTotalPercentage != 100) {
                // substract other values and get the remaining value of the
                // last set
                noPercent = Integer.toString(100 - eX - eHs);
                this.fixture.setAwayTotalScore(noPercent);
            }

            // The database write runs on the calling thread; both callers here run it from a
            // background task.
            DatabaseHelper.updateFixture(DatabaseHelper.getDatabase(this.context), this.fixture);
        }
    }


    /**
     * Reacts only to the up-arrow row, toggling its arrow image.
     */
    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.ll_up_arrow) {
            MioTVUtils.toggleExpandArrow(upArrowImage);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        this.rootView = this.createView(container, inflater);
        return this.rootView;
    }

    /**
     * Repeats onPause's timer cleanup.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();

        if (this.refreshTimer != null) {
            this.refreshTimer.cancel();
            this.refreshTimer = null;
        }

        if (this.refreshTimerTask != null) {
            this.refreshTimerTask.cancel();
            this.refreshTimerTask = null;
        }

        if (this.secondsTimer != null) {
            this.secondsTimer.cancel();
            this.secondsTimer = null;
            Logger.warn("highlight cancel the timer for seconds...");
        }

        if (this.secondsTimerTask != null) {
            this.secondsTimerTask.cancel();
            this.secondsTimerTask = null;
            Logger.warn("highlight cancel the timer task for seconds...");
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        System.out.println("EVESIZE HighlightFragment.onDestroyView ");
    }

    /**
     * Stops the periodic reload while the fragment is out of the foreground. onResume does not
     * restart it; only another pull-to-refresh does.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (this.refreshTimer != null) {
            this.refreshTimer.cancel();
            this.refreshTimer = null;
        }

        if (this.refreshTimerTask != null) {
            this.refreshTimerTask.cancel();
            this.refreshTimerTask = null;
        }

        if (this.secondsTimer != null) {
            this.secondsTimer.cancel();
            this.secondsTimer = null;
            Logger.warn("highlight cancel the timer for seconds...");
        }

        if (this.secondsTimerTask != null) {
            this.secondsTimerTask.cancel();
            this.secondsTimerTask = null;
            Logger.warn("highlight cancel the timer task for seconds...");
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    /**
     * Restarts the reload timer. It cancels any running timer and task, then schedules
     * loadHighlights(false) at once and every 180,000 ms after that.
     */
    private class RefreshTask extends AsyncTask<Void, Void, String[]> {
        @Override
        protected String[] doInBackground(Void... params) {
            if (refreshTimer != null) {
                refreshTimer.cancel();
                refreshTimer = null;
            }
            if (refreshTimerTask != null) {
                refreshTimerTask.cancel();
                refreshTimerTask = null;
            }

            if (refreshTimer == null) {
                // A daemon timer thread does not keep the process alive on its own.
                refreshTimer = new Timer(true);
                refreshTimerTask = new TimerTask() {
                    @Override
                    public void run() {
                        loadHighlights(false);
                    }
                };

                // refresh every 3 mins
                refreshTimer.schedule(refreshTimerTask, 0, 180000L);
            }

            return null;
        }

        @Override
        protected void onPostExecute(String[] result) {
            // Ends the pull gesture as soon as the timer is scheduled; the reload itself runs on
            // the timer.
            rootView.onRefreshComplete();

            super.onPostExecute(result);
        }

    }

    /**
     * When the fragment becomes visible, the arrow icon is synced to
     * AppConfig.isWatchHistoryLoading (down arrow while true) and the screen is logged. The null
     * check covers calls made before the view exists.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        if (isVisibleToUser) {
            if (upArrowImage != null) {
                upArrowImage.setBackgroundResource(AppConfig.isWatchHistoryLoading ? R.mipmap.ic_down_arrow : R.mipmap.ic_up_arrow);
            }
            FirebaseTracker tracker = FirebaseTracker.getInstance();
            tracker.logScreen(getActivity(), "sports_matchdetails_highlight"
                    , HighlightsFragment.class.getSimpleName());
        }
    }
}
