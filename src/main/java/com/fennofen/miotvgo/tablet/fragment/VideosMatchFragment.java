/*
 * Shows a match's videos in a two-column grid, or a no-videos message when the current venue has
 * an EPG menu entry or no videos come back. The video list is fetched off the UI thread and parsed
 * into the videos field. Once that finishes, a second task builds score and runtime strings from
 * the fixture and passes them to the FragFixtures fragment in the content frame. That fragment and
 * this one share a scroll view and a player state. Dragging the grid moves the player to state 1
 * and turns on pull-to-refresh, and a refresh while the player is hidden moves it back to state 2
 * and re-arms the drag listener.
 */
package com.fennofen.miotvgo.tablet.fragment;

import android.annotation.SuppressLint;
import android.app.Fragment;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.fennofen.miotvgo.R;
import com.fennofen.miotvgo.phone.Firebase.FirebaseTracker;
import com.fennofen.miotvgo.tablet.Loading;
import com.fennofen.miotvgo.tablet.adapter.VideoAdapter;
import com.fennofen.miotvgo.tablet.object.FixtureVO;
import com.fennofen.miotvgo.tablet.object.ProgramInfo;
import com.fennofen.miotvgo.tablet.object.SportsMenu;
import com.fennofen.miotvgo.tablet.object.VideoVO;
import com.fennofen.miotvgo.tablet.utils.AppConfig;
import com.fennofen.miotvgo.tablet.utils.MioTVUtils;
import com.fennofen.miotvgo.tablet.utils.RemoteApi;
import com.fennofen.miotvgo.tablet.utils.ResponseParser;
import com.fennofen.miotvgo.tablet.view.CustomScrollView;

import java.lang.reflect.Field;
import java.util.List;

public class VideosMatchFragment extends Fragment implements Handler.Callback,
        SwipeRefreshLayout.OnRefreshListener {

    public static String TAG = VideosMatchFragment.class.getSimpleName();
    LinearLayout videoLayout;
    LinearLayout allVideoLayout, container;
    LinearLayout bigScreenLayout;
    /**
     * Passed as the match id to RemoteApi.getMatchStats. The fixture constructor fills it from the
     * round name.
     */
    String matchId;
    View rootView;
    CustomScrollView scrollView;
    ProgressBar progressBar;
    /**
     * Found in inflateView. Its player state is changed by touchListener and onRefresh.
     */
    FragFixtures fixturesFragment;
    /**
     * The running match-details task. loadMatchDetails cancels it before starting a new one.
     */
    AsyncTask<Void, Void, Void> newsTask = null;
    TextView noVideosMessage;
    FixtureVO fixture;
    private GridView gridView;
    /**
     * Stays null until the first successful fetch. loadVideos only calls the server while it is
     * null, so a fragment instance fetches its videos at most once.
     */
    protected List<VideoVO> videos;
    SwipeRefreshLayout refreshLayout;
    Context context;
    VideoAdapter adapter;
    /**
     * Written on the background thread in loadMatchDetails and read in that task's onPostExecute.
     */
    private ProgramInfo matchInfo;

    /**
     * The framework recreates fragments with the no-argument constructor, so a fragment rebuilt
     * that way has matchId and fixture set to null.
     */
    @SuppressLint("ValidFragment")
    public VideosMatchFragment(String matchId) {
        this.matchId = matchId;
    }

    @SuppressLint("ValidFragment")
    public VideosMatchFragment(FixtureVO fixture) {
        this.fixture = fixture;
        this.matchId = fixture.getRoundName();
    }

    /**
     * Leaves fixture null, so loadMatchDetails does no work and binds nothing.
     */
    public VideosMatchFragment() {

    }

    /**
     * Called once a drag has changed the player state. onRefresh removes the listener again, so
     * the two alternate.
     */
    private void bindRefreshListener() {
        refreshLayout.setOnRefreshListener(this);
    }

    /**
     * Finds every view and then chooses between loading videos and showing the EPG message. It
     * expects the fragment in R.id.contentFrame to be a FragFixtures, because it casts to that
     * type and hands over its scroll view.
     */
    private View inflateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.fragment_match_video, container,
                false);
        progressBar = (ProgressBar) rootView
                .findViewById(R.id.progressbar_video);
        refreshLayout = (SwipeRefreshLayout) rootView
                .findViewById(R.id.swipe_refresh_layout);
        videoLayout = (LinearLayout) rootView.findViewById(R.id.ll_video);
        gridView = (GridView) rootView.findViewById(R.id.gd_match_video);
        allVideoLayout = (LinearLayout) rootView
                .findViewById(R.id.ll_all_video);
        scrollView = (CustomScrollView) rootView
                .findViewById(R.id.sv_video_content);
        bigScreenLayout = (LinearLayout) rootView
                .findViewById(R.id.ll_big_screen_button);
        noVideosMessage = (TextView) rootView.findViewById(R.id.tvMsgNoVideos);
        gridView.setNumColumns(2);

        // In the EPG branch no request is made, and loadMatchDetails never runs, because only
        // loadVideos' onPostExecute calls it.
        if (!hasEpgMenu()) {
            loadVideos();
        } else {
            progressBar.setVisibility(View.GONE);
            refreshLayout.setVisibility(View.GONE);
            gridView.setVisibility(View.GONE);
            scrollView.setVisibility(View.VISIBLE);
            bigScreenLayout.setVisibility(View.GONE);
            noVideosMessage.setText(getString(R.string.msg_no_videos_epg));
        }

        // Giving FragFixtures this scroll view and using its player touch listener lets that
        // fragment react to scrolling here.
        fixturesFragment = (FragFixtures) getActivity().getFragmentManager()
                .findFragmentById(R.id.contentFrame);
        scrollView.setOnTouchListener(fixturesFragment.playerTouchListener);
        fixturesFragment.scrollView = scrollView;

        // Hide the built-in refresh indicator of the SwipeRefreshLayout
        try {
            // Reads the private mCircleView field by reflection. If the field does not exist or
            // cannot be accessed, the stack trace is printed and the indicator stays visible.
            Field mCircleViewIndex = refreshLayout.getClass().getDeclaredField(
                    "mCircleView");
            mCircleViewIndex.setAccessible(true);
            ImageView progress = (ImageView) mCircleViewIndex.get(refreshLayout);
            progress.setAlpha(0.0f);
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }

        // The screen path holds the venue name, for example "/androidtablet/4/videos" for venue
        // "4".
        MioTVUtils.trackScreen(String.format("/androidtablet/%s/videos",
                AppConfig.defaultVenueName));
        return rootView;
    }

    /**
     * Returns true at the first sports menu whose icon equals the current venue name and whose tag
     * is "EPG". For example, venue "4" matches a menu with icon "4" and tag "EPG", but a menu with
     * icon "4" and a null tag does not.
     */
    private boolean hasEpgMenu() {
        boolean result = false;
        for (SportsMenu m : Loading.sportsMenus) {
            if (m.getIcon().equals(AppConfig.defaultVenueName)
                    && m.getTag() != null && m.getTag().equals("EPG")) {
                result = true;
                break;
            }
        }
        return result;
    }

    private void loadVideos() {
        // onPreExecute shows the video layout and the progress bar on the UI thread. The request
        // and parsing then run in doInBackground, and onPostExecute swaps the views.
        new AsyncTask<Void, Void, String>() {

            @Override
            protected String doInBackground(Void... params) {
                if (videos == null) {
                    String response = RemoteApi.getMatchStats(
                            AppConfig.defaultVenueName, matchId,
                            2);
                    // An empty response leaves videos null, and that leads to the no-videos view.
                    if (!TextUtils.isEmpty(response)) {
                        videos = ResponseParser.parseVideoItems(response);
                    }
                }
                return null;
            }

            @Override
            protected void onPostExecute(String s) {
                super.onPostExecute(s);
                // If the fragment is detached, no view is touched and match details are not
                // loaded.
                if (getActivity() == null){
                    return;
                }
                progressBar.setVisibility(View.GONE);
                // With one or more videos the grid is shown inside the refresh layout. Otherwise
                // the scroll view with the message is shown.
                if (videos != null && videos.size() >= 1) {
                    
                    scrollView.setVisibility(View.GONE);
                    adapter = new VideoAdapter(getActivity(), videos,
                            2);
                    gridView.setAdapter(adapter);
                    refreshLayout.setVisibility(View.VISIBLE);
                    gridView.setVisibility(View.VISIBLE);
                   
                    
                } else {
                    refreshLayout.setVisibility(View.GONE);
                    gridView.setVisibility(View.GONE);
                    scrollView.setVisibility(View.VISIBLE);
                    bigScreenLayout.setVisibility(View.GONE);
                   
                }
                // Runs in both branches, so the header is bound whether or not there are videos.
                loadMatchDetails();
            }

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                videoLayout.setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.VISIBLE);
            }
        }.execute(null, null, null);

    }

    private void loadMatchDetails() {

        // A task that is already cancelled is only replaced, not cancelled again.
        if (newsTask != null && newsTask.isCancelled() == false) {
            newsTask.cancel(true);
            newsTask = null;
        }

        newsTask = new AsyncTask<Void, Void, Void>() {

            @Override
            protected Void doInBackground(Void... arg) {

                // Works out the awards and runtime strings on the background thread. Nothing is
                // bound until onPostExecute.
                if (fixture != null && getActivity() != null) {
                    final Fragment fragment = getActivity().getFragmentManager()
                            .findFragmentById(R.id.contentFrame);

                    if (fixture != null && fragment != null
                            && fragment instanceof FragFixtures) {
                        FragFixtures fragFixtures = (FragFixtures) fragment;
                        // Starts from an empty ProgramInfo. A match in progress replaces it with
                        // the score kept by FragFixtures.
                        matchInfo = new ProgramInfo();
                        if (fixture.isMatchInProgress()){
                            matchInfo = fragFixtures.updateScoreFromList(true, null);
                        }

                        // If the match has ended or no awards text exists yet, the awards start as
                        // the two teams' positions, "home : away".
                        if (fixture.isMatchEnded() || TextUtils.isEmpty(matchInfo.getAwards())) {
                            matchInfo
                                    .setAwards(fixture.getHomeTeam().getPosition() + " : "
                                            + fixture.getAwayTeam().getPosition());

                            // When both regular scores are digits only, each team's position is
                            // added to its regular score. For example, positions "1" and "0" with
                            // regular scores "2" and "1" give "3 : 1". If a position fails to
                            // parse, the positions-only text stays.
                            if (!TextUtils.isEmpty(fixture.getAwayRegularScore()) && TextUtils.isDigitsOnly(fixture.getAwayRegularScore()) && !TextUtils.isEmpty(fixture.getHomeRegularScore()) && TextUtils.isDigitsOnly(fixture.getHomeRegularScore())){
                                int residule = 0;                                
                                try {
                                     residule = Integer
                                            .parseInt(fixture.getHomeTeam().getPosition())
                                            + Integer.parseInt(fixture
                                                    .getHomeRegularScore());
                                     
                                     int awayTeamRegularScore = Integer.parseInt(fixture.getAwayTeam().getPosition())
                                     + Integer.parseInt(fixture.getAwayRegularScore());
                                     
                                     
                                     matchInfo.setAwards(residule + " : " + awayTeamRegularScore);
                                } catch (Exception e) {
                                      
                                    
                                }
                               
                            }

                            
                            // The runtime text is set to the extra scores, for example "1 : 0",
                            // but only when both are digits only.
                            if (!TextUtils.isEmpty(fixture.getAwayExtraScore()) && TextUtils.isDigitsOnly(fixture.getAwayExtraScore()) && !TextUtils.isEmpty(fixture.getHomeExtraScore()) && TextUtils.isDigitsOnly(fixture.getHomeExtraScore())){
                                matchInfo
                                .setRuntime(fixture.getHomeExtraScore()
                                        + " : "
                                        + fixture.getAwayExtraScore());
                            }

                        }
                    }

                }
                return null;

            }

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
            }

            @Override
            protected void onPostExecute(Void result) {
                super.onPostExecute(result);

                // A detached fragment or a missing fixture means there is nothing to bind.
                if (getActivity() == null || fixture == null)
                    return;

                final Fragment fragment = getActivity().getFragmentManager()
                        .findFragmentById(R.id.contentFrame);

                if (fragment != null && fragment instanceof FragFixtures) {
                    FragFixtures fragFixtures = (FragFixtures) fragment;
                    // Hands the awards and runtime strings to FragFixtures together with the
                    // fixture.
                    fragFixtures.bindMatch(fixture, matchInfo.getAwards(),
                            matchInfo.getRuntime(), false);
                }

                // The path uses the home team's name.
                MioTVUtils.trackScreen(String.format(
                        "/androidtablet/%s/fixtures/%s/news",
                        AppConfig.defaultVenueName, fixture.getHomeTeam()
                                .getName()));
            }
        };

        newsTask.execute(null, null, null);
    }

    @Override
    public boolean handleMessage(Message msg) {
        // Returns false, so no message is handled here.
        return false;
    }
    
    /**
     * Returns true for DOWN and MOVE, which consumes them, and false for UP and other actions. A
     * MOVE posts a runnable that runs 200 ms later. It sets player state 1, detaches this listener
     * from the grid, hides the big-screen buttons on venue "4" when there are videos, and turns on
     * pull-to-refresh.
     */
    public View.OnTouchListener touchListener = new View.OnTouchListener() {

        @Override
        public boolean onTouch(View v, MotionEvent event) {

            int action = event.getAction();

            float y = Math.abs(event.getRawY());
            switch (action) {

            case MotionEvent.ACTION_DOWN:
                break;

            case MotionEvent.ACTION_MOVE:
                new Handler().postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        fixturesFragment.applyPlayerState(1);
                        gridView.setOnTouchListener(null);
                        if (AppConfig.defaultVenueName
                                .equalsIgnoreCase("4")){
                            if (videos.size() > 0){
                                bigScreenLayout.setVisibility(View.GONE);
                            }
                        }
                        bindRefreshListener();    
                         
                    }
                }, 200);
                break;
            case MotionEvent.ACTION_UP:
            default:
                return false;
            }
            return true;
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Stored here because onCreateView needs it to build the wrapper layout.
        context = getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {

        // Wraps the inflated view in a new LinearLayout at match_parent size, and that wrapper is
        // what the fragment returns.
        this.container = new LinearLayout(context);
        this.rootView = inflateView(inflater, container, savedInstanceState);
        LinearLayout.LayoutParams matchParentParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        this.container.addView(rootView, matchParentParams);

        return this.container;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Re-attaching both listeners on every resume restores the drag-then-refresh cycle.
        gridView.setOnTouchListener(touchListener);
        refreshLayout.setOnRefreshListener(this);

        FirebaseTracker.getInstance().logScreen(getActivity(),
                "sports_matchdetails_video",
                VideosMatchFragment.class.getSimpleName());
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

    }

    @Override
    public void onRefresh() {
        // Stops the spinner at once. The gesture only toggles the player and never reloads videos.
        refreshLayout.setRefreshing(false);
        // Only when the player is hidden does it go back to state 2. The grid drag listener is
        // then re-armed and the refresh listener removed until the next drag.
        if (fixturesFragment.isPlayerHidden()) {
            fixturesFragment.applyPlayerState(2);
            gridView.setOnTouchListener(touchListener);
            refreshLayout.setOnRefreshListener(null);
            bigScreenLayout.setVisibility(View.GONE);
        }
    }
}
