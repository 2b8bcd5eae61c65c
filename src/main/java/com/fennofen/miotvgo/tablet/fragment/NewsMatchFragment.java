/*
 * Match news tab for a fixture. When no EPG menu exists for the venue, it fetches the match's news
 * into a two-column grid or shows an empty message. It also works out score text for the fixture
 * and pushes it into the FragFixtures in contentFrame. It works closely with that FragFixtures: it
 * hands over its scroll view, forwards touches to it, and turns the swipe-to-refresh gesture and a
 * drag on the grid into player-state changes. The host activity must implement NewsLoadListener,
 * and contentFrame must hold a FragFixtures when initViews runs, because both are cast without a
 * check.
 */
package com.fennofen.miotvgo.tablet.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.fennofen.miotvgo.R;
import com.fennofen.miotvgo.phone.Firebase.FirebaseTracker;
import com.fennofen.miotvgo.tablet.Loading;
import com.fennofen.miotvgo.tablet.adapter.VideoAdapter;
import com.fennofen.miotvgo.tablet.callback.NewsLoadListener;
import com.fennofen.miotvgo.tablet.object.FixtureVO;
import com.fennofen.miotvgo.tablet.object.NewsInfoVO;
import com.fennofen.miotvgo.tablet.object.NewsVO;
import com.fennofen.miotvgo.tablet.object.ProgramInfo;
import com.fennofen.miotvgo.tablet.object.SportsMenu;
import com.fennofen.miotvgo.tablet.object.TeamVO;
import com.fennofen.miotvgo.tablet.utils.AppConfig;
import com.fennofen.miotvgo.tablet.utils.MioTVUtils;
import com.fennofen.miotvgo.tablet.utils.RemoteApi;
import com.fennofen.miotvgo.tablet.utils.ResponseParser;
import com.fennofen.miotvgo.tablet.view.CustomScrollView;

import java.lang.reflect.Field;
import java.util.List;

public class NewsMatchFragment extends Fragment
        implements SwipeRefreshLayout.OnRefreshListener {
    private ProgressBar progressBar;
    private TeamVO team;
    /**
     * Replaced by loadNews on a worker thread and stays null until a parse succeeds.
     */
    protected List<NewsVO> newsList;
    VideoAdapter newsAdapter;
    FixtureVO fixture;
    NewsLoadListener callback;
    FrameLayout newsContainer;
    RelativeLayout mainLayout;
    /**
     * Kept so that a new loadScores call cancels the previous score task first.
     */
    AsyncTask<Void, Void, Void> loadTask = null;
    /**
     * Looked up in initViews; onRefresh and touchListener assume it is not null.
     */
    FragFixtures fixturesFragment;
    TextView emptyMessageView;
    /**
     * Written in the score task's background step and read in its onPostExecute.
     */
    private ProgramInfo matchScore;
    private View rootView;
    CustomScrollView scrollView;
    private GridView newsGrid;
    String matchId;
    SwipeRefreshLayout refreshLayout;


    public NewsMatchFragment() {
    }

    /**
     * Only this constructor sets fixture. With the String constructor, both steps of loadScores
     * find fixture null and do nothing.
     */
    @SuppressLint("ValidFragment")
    public NewsMatchFragment(FixtureVO fixture) {
        this.fixture = fixture;
        this.matchId = fixture.getMatchId();
    }

    @SuppressLint("ValidFragment")
    public NewsMatchFragment(String matchId) {
        this.matchId = matchId;
    }


    /**
     * Re-registers this fragment; onRefresh removes it after showing the player, so the gesture
     * alternates.
     */
    private void enableRefresh() {
        refreshLayout.setOnRefreshListener(this);
    }

    /**
     * Returns true as soon as one sports menu has an icon equal to defaultVenueName and the tag
     * "EPG". An empty menu list gives false, so news gets loaded.
     */
    private boolean hasEpgMenu() {
        boolean epgMenuExist = false;
        for (SportsMenu menuSportVO : Loading.sportsMenus) {
            if ((menuSportVO.getIcon().equals(AppConfig.defaultVenueName)) && (menuSportVO.getTag() != null) && ((menuSportVO.getTag().equals("EPG")))) {
                epgMenuExist = true;
                break;
            }
        }
        return epgMenuExist;
    }


    private void loadScores() {
        if (loadTask != null && !loadTask.isCancelled()) {
            loadTask.cancel(true);
            loadTask = null;
        }
        loadTask = new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... sUrl) {
                // getActivity is called on the worker thread here, and the fragment lookup repeats
                // in onPostExecute.
                if(fixture != null && getActivity() != null) {
                    Activity activity = getActivity();
                    FragmentManager fragmentManager = activity.getFragmentManager();
                    Fragment fragment = fragmentManager.findFragmentById(R.id.contentFrame);
                    if(fixture != null && fragment != null && fragment instanceof FragFixtures) {
                        FragFixtures fragFixtures = (FragFixtures) fragment;
                        // Starts empty so matchScore is never null below, even when the match is
                        // not in progress.
                        matchScore = new ProgramInfo();
                        if (fixture.isMatchInProgress()) {
                            matchScore = fragFixtures.updateScoreFromList(true, null);
                        }
                        // Builds score text from the team positions, for example "2 : 1". If both
                        // extra scores are digits, they are added: 2+1 and 1+0 give "3 : 1". A
                        // parse failure is swallowed and the plain text stays.
                        if (fixture.isFinished() || TextUtils.isEmpty(matchScore.getAwards())) {
                            matchScore.setAwards(fixture.getHomeTeam().getPosition() + " : " + fixture.getAwayTeam().getPosition());
                            if (!TextUtils.isEmpty(fixture.getAwayExtraScore()) && TextUtils.isDigitsOnly(fixture.getAwayExtraScore()) && !TextUtils.isEmpty(fixture.getHomeExtraScore()) && TextUtils.isDigitsOnly(fixture.getHomeExtraScore())) {
                                try {
                                    int homeScore = Integer.parseInt(fixture.getHomeTeam().getPosition()) + Integer.parseInt(fixture.getHomeExtraScore());
                                    int awayScore = Integer.parseInt(fixture.getAwayTeam().getPosition()) + Integer.parseInt(fixture.getAwayExtraScore());
                                    matchScore.setAwards(homeScore + " : " + awayScore);
                                } catch (Exception e) {
                                }
                            }
                            // Runtime holds the regular-time score text when both regular scores
                            // are digits.
                            if (!TextUtils.isEmpty(fixture.getAwayRegularScore()) && TextUtils.isDigitsOnly(fixture.getAwayRegularScore()) && !TextUtils.isEmpty(fixture.getHomeRegularScore()) && TextUtils.isDigitsOnly(fixture.getHomeRegularScore())) {
                                matchScore.setRuntime(fixture.getHomeRegularScore() + " : " + fixture.getAwayRegularScore());
                            }
                        }
                    }
                }

                return null;
            }

            @Override
            protected void onPostExecute(Void unused) {
                super.onPostExecute(unused);
                if(getActivity() != null && fixture != null) {
                    Activity activity = getActivity();
                    FragmentManager fragmentManager = activity.getFragmentManager();
                    Fragment fragment = fragmentManager.findFragmentById(R.id.contentFrame);
                    if(fragment != null && fragment instanceof FragFixtures) {
                        FragFixtures fragFixtures = (FragFixtures) fragment;
                        fragFixtures.bindMatch(fixture, matchScore.getAwards(), matchScore.getRuntime(), false);
                    }
                    // The tracked path includes the home team's external id.
                    MioTVUtils.trackScreen("/androidtablet/" + AppConfig.defaultVenueName + "/fixtures/" + fixture.getHomeTeam().getExternalId() + "/news");
                }
            }

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
            }
        };
        loadTask.execute(null, null, null);
    }

    /**
     * Requests page 1 of this match's news through getMatchStats and parses it into newsList. The
     * grid or the empty view is then chosen on the UI thread.
     */
    private void loadNews() {
        new AsyncTask<Void, Void, String>() {
            @Override
            protected String doInBackground(Void... sUrl) {
                String result = null;
                String newsXml = RemoteApi.getMatchStats(AppConfig.defaultVenueName, matchId, 1);
                if (newsXml != null) {
                    NewsInfoVO newsInfo = ResponseParser.parseNewsPage(newsXml);

                    if (newsInfo != null) {
                        newsList = newsInfo.getNewsList();
                    }
                }

                return result;
            }

            @Override
            protected void onPostExecute(String result) {
                super.onPostExecute(result);
                Activity activity = getActivity();
                // A detached fragment skips all view updates.
                if(activity == null) {
                    return;
                }

                progressBar.setVisibility(View.GONE);

                if (newsList != null && newsList.size() > 0) {
                    scrollView.setVisibility(View.GONE);
                    // team is a private field with no assignment in this class, so the adapter
                    // receives false here.
                    newsAdapter = new VideoAdapter(getActivity(), newsList, team != null, 1, callback, matchId);
                    newsGrid.setAdapter(newsAdapter);
                    refreshLayout.setVisibility(View.VISIBLE);
                    newsGrid.setVisibility(View.VISIBLE);
                } else {
                    refreshLayout.setVisibility(View.GONE);
                    newsGrid.setVisibility(View.GONE);
                    scrollView.setVisibility(View.VISIBLE);
                }
            }

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
            }
        }.execute(null, null, null);
    }


    /**
     * Binds views, then either loads data or shows the EPG message. It then links the FragFixtures
     * in contentFrame; that cast throws if another fragment is there.
     */
    private void initViews() {

        mainLayout = rootView.findViewById(R.id.rl_news_main);
        refreshLayout = rootView.findViewById(R.id.swipe_refresh_layout);
        newsContainer = rootView.findViewById(R.id.fl_news);
        progressBar = rootView.findViewById(R.id.progressbar_news);
        newsGrid = rootView.findViewById(R.id.gd_match_news);
        scrollView = rootView.findViewById(R.id.sv_news_content);
        emptyMessageView = rootView.findViewById(R.id.tvMsgNoNews);
        newsGrid.setNumColumns(2);

        // With an EPG menu nothing is fetched, and the empty-state view carries the EPG message.
        if (!hasEpgMenu()) {
            loadNews();
            loadScores();
        } else {
            progressBar.setVisibility(View.GONE);
            refreshLayout.setVisibility(View.GONE);
            newsGrid.setVisibility(View.GONE);
            scrollView.setVisibility(View.VISIBLE);
            emptyMessageView.setText(R.string.msg_no_news_epg);
        }
        fixturesFragment = (FragFixtures) getActivity().getFragmentManager().findFragmentById(R.id.contentFrame);
        // Touches on the empty-state scroll view go to the fixtures fragment, which also receives
        // the scroll view itself.
        scrollView.setOnTouchListener(fixturesFragment.playerTouchListener);
        fixturesFragment.scrollView = scrollView;

        // Hide the refresh spinner by making its private circle view transparent
        try {
            // Reads SwipeRefreshLayout's private "mCircleView" by reflection to make it
            // transparent. If the field is not found, the exception is printed and the spinner
            // stays visible.
            final Field mCircleViewField = refreshLayout.getClass().getDeclaredField("mCircleView");
            mCircleViewField.setAccessible(true);
            final ImageView progress = (ImageView) mCircleViewField.get(refreshLayout);
            progress.setAlpha((float) 0.0);
        } catch (NoSuchFieldException | IllegalAccessException e) {
            e.printStackTrace();
        }
        MioTVUtils.trackScreen("/androidtablet/" + AppConfig.defaultVenueName + "/news");
    }

    /**
     * On a drag, after 500 ms, it switches the fixtures player to state 1, removes itself from the
     * grid and re-enables refresh. DOWN and MOVE are consumed by returning true, and other actions
     * return false. Each MOVE event posts its own delayed runnable.
     */
    public View.OnTouchListener touchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, final MotionEvent event) {
            final float Y = event.getRawY();
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    break;
                case MotionEvent.ACTION_MOVE:
                    // The Handler is bound to the thread handling touch events, so the runnable
                    // runs on the UI thread.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            fixturesFragment.applyPlayerState(1);
                            newsGrid.setOnTouchListener(null);
                            enableRefresh();
                        }
                    }, 500);
                    break;
                default:
                    return false;
            }
            return true;
        }
    };

    @Override
    public void onRefresh() {
        // Ends the spinner at once, because the gesture only toggles the player and reloads
        // nothing.
        refreshLayout.setRefreshing(false);
        // When the player is hidden, this sets state 2, re-arms the grid's touch listener and
        // removes the refresh listener until touchListener calls enableRefresh.
        if (fixturesFragment.isPlayerHidden()) {
            fixturesFragment.applyPlayerState(2);
            newsGrid.setOnTouchListener(touchListener);
            refreshLayout.setOnRefreshListener(null);
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Throws ClassCastException if the activity does not implement NewsLoadListener.
        callback = (NewsLoadListener) activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_match_news, container, false);
        return rootView;
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Both listeners are re-armed on every resume, whatever state the toggle was left in.
        newsGrid.setOnTouchListener(touchListener);
        refreshLayout.setOnRefreshListener(this);

        FirebaseTracker.getInstance().logScreen(getActivity(), "sports_matchdetails_news", NewsMatchFragment.class.getSimpleName());
    }
}
