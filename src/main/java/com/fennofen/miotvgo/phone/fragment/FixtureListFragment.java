/*
 * Builds and keeps up to date a phone screen listing the fixtures of the default venue, grouped
 * under date and stage headers. loadFixtures reads fixtures and team logos from the local database
 * on a background thread, then overlays data from the shared carousel map and either live scores
 * fetched from the network or channels from the local channel store. The rows go into a list
 * adapter, and the list scrolls to a target match or to the first fixture dated today or later.
 * After the first load, and on each resume, two daemon timers run: one redraws the list every
 * second, the other re-applies scores every three minutes. onPause and onDestroy cancel both
 * timers, and the shared fields fixtures, rows and liveScores are handed from the worker threads
 * to the main thread.
 */
package com.fennofen.miotvgo.phone.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.ProgressBar;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.doubleclick.PublisherAdView;
import com.fennofen.miotvgo.R;
import com.fennofen.miotvgo.floating.view.FloatBaseApplication;
import com.fennofen.miotvgo.phone.Firebase.FirebaseEventBundles;
import com.fennofen.miotvgo.phone.Firebase.FirebaseTracker;
import com.fennofen.miotvgo.phone.LoadingPhone;
import com.fennofen.miotvgo.phone.adapter.FixturePhoneAdapter;
import com.fennofen.miotvgo.phone.common.callback.ResultCallback;
import com.fennofen.miotvgo.phone.utils.Logger;
import com.fennofen.miotvgo.tablet.db.ChannelDao;
import com.fennofen.miotvgo.tablet.data.local.DatabaseHelper;
import com.fennofen.miotvgo.tablet.object.CarouselInfoVO;
import com.fennofen.miotvgo.tablet.object.FixtureVO;
import com.fennofen.miotvgo.tablet.object.ProgramInfo;
import com.fennofen.miotvgo.tablet.object.SportsMenu;
import com.fennofen.miotvgo.tablet.object.TeamVO;
import com.fennofen.miotvgo.tablet.utils.AppConfig;
import com.fennofen.miotvgo.tablet.utils.MioTVUtils;
import com.fennofen.miotvgo.tablet.utils.RemoteApi;
import com.fennofen.miotvgo.tablet.utils.ResponseParser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Plain list fragment whose host activity must implement ResultCallback, because onAttach casts
 * the activity to that type.
 */
public class FixtureListFragment extends Fragment {
    private View rootView;
    private FragmentActivity activity;
    private ListView listView;
    private ProgressBar progressBar;
    private FixturePhoneAdapter adapter;
    protected SQLiteDatabase database;

    /**
     * Fixtures of the default venue. loadFixtures sets this list, and refreshScores replaces it
     * while AppConfig.isPolling is set. The timer code reads its first element to decide whether
     * timers may run.
     */
    protected List<FixtureVO> fixtures;
    /**
     * Mixed row list handed to the adapter: String[] header rows made by splitting a "date|stage"
     * key, and FixtureVO rows. Each header comes before the fixtures of its group.
     */
    protected ArrayList<Object> rows;
    /**
     * Row the list scrolls to when no target match was found, worked out at the end of
     * loadFixtures.
     */
    protected int selectedIndex;
    /**
     * Live scores parsed from the competition table. ProgramInfo fields are reused: title holds
     * the fixture's round name, and the other fields carry positions, status and scores, as mapped
     * below.
     */
    protected List<ProgramInfo> liveScores;
    /**
     * Static map keyed by venue name and shared by every instance. Code outside this class fills
     * it, so it may still be null when a load runs.
     */
    public static Map<String, CarouselInfoVO> carousels;
    /**
     * refreshTask/refreshTimer and scoreTask/scoreTimer are kept in pairs. A cancelled TimerTask
     * cannot be scheduled again, so each place that stops a timer also nulls its task so that a
     * new one gets built.
     */
    public TimerTask refreshTask;
    public Timer refreshTimer;
    public TimerTask scoreTask;
    public Timer scoreTimer;
    /**
     * Round name of a match to open and scroll to. An empty string means none.
     */
    private String targetMatchId;
    /**
     * Row index of the target match in rows. It stays 0 when nothing matches. Row 0 is always a
     * header when fixtures exist, so only a value above 0 means a match was found.
     */
    private int targetIndex = 0;
    /**
     * Host activity cast in onAttach. It receives the target fixture and is passed to the adapter.
     */
    ResultCallback callback;
    public PublisherAdView adView;

    /**
     * Keeps the match id only on this instance. If the system recreates the fragment it uses the
     * no-argument constructor, so the id falls back to empty.
     */
    @SuppressLint("ValidFragment")
    public FixtureListFragment(String targetMatchId) {
        this.targetMatchId = targetMatchId;
    }

    public FixtureListFragment() {
        targetMatchId = "";
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Throws ClassCastException if the host does not implement ResultCallback.
        callback = (ResultCallback) activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Kept in a field so the background tasks can reach the database and network helpers
        // without calling getActivity on a worker thread.
        activity = getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Logger.info("FragFixturesPhone create view");
        rootView = inflater.inflate(R.layout.frag_fixtures_phone, container, false);
        progressBar = rootView.findViewById(R.id.fixture_progressbar);
        listView = rootView.findViewById(R.id.fixture_list);
        adView = rootView.findViewById(R.id.adView);
        // Fixed 320 by 50 banner, requested as soon as the view is inflated.
        adView.setAdSizes(new AdSize(320, 50));
        adView.loadAd(MioTVUtils.buildAdRequest());
        // Logs an ad click event with the ad unit id and the screen label "sports_fixtures".
        adView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FirebaseTracker.getInstance();
                FloatBaseApplication.firebaseAnalytics.logEvent(FirebaseEventBundles.EventNames.adsClick, FirebaseEventBundles.getInstance().buildAdsBundle(adView.getAdUnitId(), "sports_fixtures"));
            }
        });
        boolean retryEnabled = AppConfig.isRetryEnabled;
        // Must run after progressBar and listView are found, since the task's onPreExecute and
        // onPostExecute use them.
        loadFixtures();
        return rootView;
    }

    /**
     * One-shot load on an AsyncTask. The background part builds fixtures, rows, selectedIndex,
     * liveScores and targetIndex in fields. onPostExecute then binds the adapter, picks the scroll
     * position and restarts both timers.
     */
    private void loadFixtures() {
        new AsyncTask<Void, Void, String>() {
            @Override
            protected String doInBackground(Void... params) {
                // Locks on the string literal "VS_DB". Literals are interned, so every block that
                // locks "VS_DB" uses the same monitor, and the nested blocks below re-enter it
                // without blocking.
                synchronized ("VS_DB") {//查询fixture page上的信息
//                    查询fixture list page上呈现的每张比赛卡片的信息
                    SQLiteDatabase db = DatabaseHelper.getDatabase(activity);
                    // Loads every stored fixture for the default venue. The list order decides the
                    // header grouping below.
                    fixtures = DatabaseHelper.getFixturesByVenue(db, AppConfig.defaultVenueName);
                    for (FixtureVO fixture : fixtures) {
//                        查询主场队队和客场队的logo信息
                        TeamVO home;
                        TeamVO away;
                        //                        主场队
                        synchronized ("VS_DB") {
                            db = DatabaseHelper.getDatabase(activity);
                            // Looks up each side's stored team by logo name. A null result falls
                            // back to the team object already on the fixture.
                            home = DatabaseHelper.getTeam(db, fixture.getHomeTeam().getLogoName());
                            away = DatabaseHelper.getTeam(db, fixture.getAwayTeam().getLogoName());
                        }
                        if (home == null) {
                            home = fixture.getHomeTeam();
                        }
                        if (away == null) {
                            away = fixture.getAwayTeam();
                        }
//                        设置主场队和客场队的排名
                        home.setPosition(fixture.getHomeTeam().getPosition());
                        away.setPosition(fixture.getAwayTeam().getPosition());
//                        设置主场队和客场队
                        fixture.setHomeTeam(home);
                        fixture.setAwayTeam(away);
//                        设置推迟的比赛
                        if (fixture.getCompetitionName() != null) {
                            if ("POSTPONED".equalsIgnoreCase(fixture.getCompetitionName()) || "ABANDONED".equalsIgnoreCase(fixture.getCompetitionName())) {
                                fixture.setStarted(true);
                                if ("ABANDONED".equalsIgnoreCase(fixture.getCompetitionName())) {
                                    fixture.setFinished(true);
                                }
                            } else {
                                fixture.setStarted(false);
                            }
                        }
                    }
                }
                // Rebuilt from scratch on every load. rowIndex below always equals rows.size(), so
                // it is the index the next added row will get.
                rows = new ArrayList<Object>();
                String todayStr = MioTVUtils.getTodayDate();
                int selectIndex = 0;
                boolean foundSelection = false;
                boolean gotoTop = true;
                int rowIndex = 0;
                // Key of the current group as "date header|stage label", compared
                // case-insensitively.
                String lastDay = null;
                int lastHeaderIndex = 0;
                CarouselInfoVO carousel = null;
                if (carousels != null) {
                    carousel = carousels.get(AppConfig.defaultVenueName);
                }
//                获取比赛list所以比赛各种状态参数的方法
                for (int i = 0; i < fixtures.size(); i++) {
                    FixtureVO fixture = fixtures.get(i);
                    // A new header is added only when the key differs from the one before it, so
                    // only adjacent fixtures share a header. With A and B in group 1 and C in
                    // group 2, rows become [h1, A, B, h2, C]. The same key seen again later gets
                    // another header.
                    if (lastDay == null) {//实现比赛的日期的分类放置。
                        lastDay = fixture.formatDateHeader() + "|" + fixture.getStageLabel();
                        rows.add(lastDay.split("\\|"));
                        lastHeaderIndex = rowIndex;//lastHeaderIndex是最后一个日期标题所在的行。
                        rowIndex++;
                    } else {
                        if (!lastDay.equalsIgnoreCase(fixture.formatDateHeader() + "|" + fixture.getStageLabel())) {
                            lastDay = fixture.formatDateHeader() + "|" + fixture.getStageLabel();
                            rows.add(lastDay.split("\\|"));
                            lastHeaderIndex = rowIndex;
                            rowIndex++;
                        }
                    }
                    // Carousel fixtures are matched by round name. The loop does not break, so
                    // when several match, the last one's values win.
                    for (int j = 0; carousel != null && j < carousel.getFixtures().size(); j++) {
                        FixtureVO carouselFixture = carousel.getFixtures().get(j);
                        if (fixture.getRoundName().equals(carouselFixture.getRoundName())) {
                            // Positions are copied only when neither carousel side has "-1". Date,
                            // status, schedule id, channel, stadium and started are always copied
                            // on a match.
                            if (!"-1".equalsIgnoreCase(carouselFixture.getHomeTeam().getPosition()) && !"-1".equalsIgnoreCase(carouselFixture.getAwayTeam().getPosition())) {
//                                设置主场队和客场队的排名
                                fixture.getHomeTeam().setPosition(carouselFixture.getHomeTeam().getPosition());
                                fixture.getAwayTeam().setPosition(carouselFixture.getAwayTeam().getPosition());
                            }
//                            设置比赛的时间
                            fixture.setMatchDate(carouselFixture.getMatchDate());
//                            设置比赛的状态
                            fixture.setMatchStatus(carouselFixture.getMatchStatus());
//                            设置比赛的编号
                            fixture.setScheduleId(carouselFixture.getScheduleId());
//                            设置比赛的频道
                            fixture.setChannel(carouselFixture.getChannel());
//                            设置比赛的地点
                            fixture.setStadium(carouselFixture.getStadium());
//                            设置比赛的是否开始
                            fixture.setStarted(carouselFixture.isStarted());
                        }
                    }
                    // Takes the row just before the first fixture dated today or later. If that
                    // fixture opens a new group, that row is its header. In [h1, A(past), h2,
                    // B(today)], B is met with rowIndex 3, so selectIndex is 2, the h2 header.
                    if (!foundSelection) {
                        // Compares the dates as strings, so both must use the same fixed-width,
                        // year-first format for the order to hold.
                        if (fixture.formatIsoDate().compareTo(todayStr) >= 0) {
                            selectIndex = rowIndex - 1;
                            foundSelection = true;
                        }
                    }
                    // Stays true only when every fixture is dated before today.
                    if (fixture.formatIsoDate().compareTo(todayStr) >= 0) {
                        gotoTop = false;
                    }
                    rows.add(fixture);
                    rowIndex++;
                }
                // If all fixtures are past, the list jumps to the last header (lastHeaderIndex). A
                // 0 reached because the very first fixture is upcoming stays 0, since gotoTop is
                // then false.
                selectedIndex = selectIndex;
                if (selectedIndex == 0) {
                    if (gotoTop) {
                        selectedIndex = lastHeaderIndex;
                    }
                }
                // Venues with an EPG menu take channels from the local channel store. The others
                // fetch live scores from the network inside this background call.
                if (!hasEpgMenu()) {
                    String json = RemoteApi.getCompetitionTable(activity, AppConfig.defaultVenueName);
                    liveScores = ResponseParser.parseMatchScores(json);

                    int i = 0;
                    if (liveScores != null) {
                        // For each score, only the first fixture with the same round name is
                        // updated, saved and flagged, and then the inner loop breaks.
                        for (i = 0; i < liveScores.size(); i++) {
                            ProgramInfo score = liveScores.get(i);
                            for (int j = 0; j < fixtures.size(); j++) {
                                FixtureVO fixture = fixtures.get(j);
                                if (!score.getTitle().equals(fixture.getRoundName())) {
                                    continue;
                                }
                                // Subtitle and genre carry the home and away positions. Rating
                                // carries the status. The remaining fields carry the period, the
                                // actual times and the extra, half-time and regular scores.
                                fixture.getHomeTeam().setPosition(score.getSubtitle());
                                fixture.getAwayTeam().setPosition(score.getGenre());

                                fixture.setMatchStatus(score.getRating());
                                fixture.setPeriod(score.getDuration());
                                fixture.setPeriodStartFrom(score.getDirector());
                                fixture.setActualStartTime(score.getCast());
                                fixture.setActualEndTime(score.getCountry());
                                fixture.setHomeExtraScore(score.getLanguage());
                                fixture.setAwayExtraScore(score.getYear());
                                fixture.setHomeHalfTimeScore(score.getNetwork());
                                fixture.setAwayHalfTimeScore(score.getSynopsis());
                                fixture.setHomeRegularScore(score.getTrailer());
                                fixture.setAwayRegularScore(score.getPoster());

                                //save
                                synchronized ("VS_DB") {
                                    // Saves the updated fixture while holding the shared "VS_DB"
                                    // lock. A failed update is logged and the loop goes on.
                                    database = DatabaseHelper.getDatabase(activity);
                                    try {
                                        DatabaseHelper.updateFixture(database, fixture);
                                    } catch (Exception e) {
                                        Logger.error(e.getMessage());
                                    }
                                }

                                // Same status rule as the competition-name check above, now driven
                                // by the score's rating. Any other rating clears started,
                                // replacing the value copied from the carousel.
                                if ("POSTPONED".equalsIgnoreCase(score.getRating()) || "ABANDONED".equalsIgnoreCase(score.getRating())) {
                                    fixture.setStarted(true);
                                    if ("ABANDONED".equalsIgnoreCase(score.getRating())) {
                                        fixture.setFinished(true);
                                    }
                                } else {
                                    fixture.setStarted(false);
                                }

                                break;
                            }
                        }
                    }
                } else {
                    // Only fixtures whose schedule id is non-empty and all digits get a channel,
                    // looked up by that id as an int.
                    for (int i = 0; i < rows.size(); i++) {
                        Object object = rows.get(i);
                        if (object instanceof FixtureVO) {
                            FixtureVO fixture = (FixtureVO) object;
                            if (!TextUtils.isEmpty(fixture.getScheduleId()) && TextUtils.isDigitsOnly(fixture.getScheduleId())) {
                                fixture.setChannel(ChannelDao.getChannelById(activity, Integer.parseInt(fixture.getScheduleId()), false));
                            }
                        }
                    }
                }
                // Picks the first fixture row whose round name equals targetMatchId, and stores
                // its index in rows rather than in fixtures.
                if (!TextUtils.isEmpty(targetMatchId)) {
                    for (int index = 0; index < rows.size(); index++) {
                        Object obj = rows.get(index);
                        if (obj instanceof FixtureVO) {
                            FixtureVO fixtureVO = (FixtureVO) obj;
                            if (targetMatchId.equals(fixtureVO.getRoundName())) {
                                targetIndex = index;
                                break;
                            }
                        }
                    }
                }

                // The result is unused. Everything the main thread needs is left in fields.
                return null;
            }

            @Override
            protected void onPostExecute(String result) {
                super.onPostExecute(result);
                // Stops here if the fragment was detached while the background work ran.
                if (getActivity() == null) {
                    return;
                }
                // The flag is set before the callback, so later loads skip the callback while
                // AppConfig.isPipEnabled stays true.
                if (targetIndex > 0) {
                    FixtureVO fixtureVO = (FixtureVO) rows.get(targetIndex);
                    if (!AppConfig.isPipEnabled) {
                        AppConfig.isPipEnabled = true;
                        // Hands the target fixture to the host together with the code 115.
                        callback.onResult(fixtureVO, 115);
                    }
                }

                // hasEpgMenu is checked again here and passed on, so the adapter can tell which
                // mode the rows were prepared for.
                adapter = new FixturePhoneAdapter(activity, rows, callback, hasEpgMenu());
                listView.setAdapter(adapter);
                progressBar.setVisibility(View.GONE);
                // A found target wins over the computed selection. A non-zero
                // AppConfig.pendingDownloadIndex is applied last, so it overrides both.
                if (targetIndex > 0) {
                    listView.setSelection(targetIndex);
                } else {
                    listView.setSelection(selectedIndex);
                }
                if (AppConfig.pendingDownloadIndex != 0) {
                    listView.setSelection(AppConfig.pendingDownloadIndex);
                }
                listView.setVisibility(View.VISIBLE);

                // Stops any timers left from an earlier load before new ones are made, so two
                // timers never run for the same job.
                if (refreshTimer != null) {
                    refreshTimer.cancel();
                    refreshTimer = null;
                    Logger.info("Fixture list cancel the timer1 in post execute...");
                }

                if (refreshTask != null) {
                    refreshTask.cancel();
                    refreshTask = null;
                    Logger.info("Fixture list cancel the timer task1 in post execute...");
                }

                // A new task is created only when the first fixture belongs to the default venue
                // (case-insensitive), so an empty list or another venue starts no refresh.
                if (refreshTask == null) {
                    if (fixtures != null && fixtures.size() > 0) {
                        if (AppConfig.defaultVenueName.equalsIgnoreCase(fixtures.get(0).getVenueName())) {
                            refreshTask = new TimerTask() {
                                @Override
                                public void run() {
                                    refreshAdapter();
                                }
                            };
                        }
                    }
                }
                if (refreshTimer == null) {
                    if (fixtures != null && fixtures.size() > 0) {
                        if (AppConfig.defaultVenueName.equalsIgnoreCase(fixtures.get(0).getVenueName())) {
                            // Daemon timer, so its thread does not keep the process alive. It
                            // redraws the list right away and then every 1000 ms.
                            refreshTimer = new Timer(true);
                            refreshTimer.schedule(refreshTask, 0, 1000);
                            Logger.info("Fixture list starts the timer1 in post execute");
                        }
                    }
                }

                if (scoreTimer != null) {
                    scoreTimer.cancel();
                    scoreTimer = null;
                    Logger.info("Fixture list cancel the timer2 in post execute");
                }

                if (scoreTask != null) {
                    scoreTask.cancel();
                    scoreTask = null;
                    Logger.info("Fixture list cancel the timer task2 in post execute...");
                }
                if (scoreTask == null) {
                    if (fixtures != null && fixtures.size() > 0) {
                        if (AppConfig.defaultVenueName.equalsIgnoreCase(fixtures.get(0).getVenueName())) {
                            scoreTask = new TimerTask() {
                                @Override
                                public void run() {
                                    refreshScores();
                                }
                            };
                        }
                    }
                }
                if (scoreTimer == null) {
                    if (fixtures != null && fixtures.size() > 0) {
                        if (AppConfig.defaultVenueName.equalsIgnoreCase(fixtures.get(0).getVenueName())) {
                            scoreTimer = new Timer(true);
                            // Runs refreshScores at once and then every 3 * 60 * 1000 = 180000 ms,
                            // which is three minutes.
                            scoreTimer.schedule(scoreTask, 0, 3 * 60 * 1000);
                            Logger.info("Fixture list starts the timer2 in post execute");
                        }
                    }
                }
            }

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                // Shows the spinner until onPostExecute hides it.
                progressBar.setVisibility(View.VISIBLE);
            }
        }.execute(null, null, null);
    }

    /**
     * True when any sports menu's icon equals the default venue name and its tag is exactly "EPG".
     * Both checks are case-sensitive. A null menu list gives false.
     */
    private boolean hasEpgMenu() {
        if (LoadingPhone.sportsMenus != null) {
            for (SportsMenu menu : LoadingPhone.sportsMenus) {
                if (menu.getIcon() != null && menu.getIcon().equals(AppConfig.defaultVenueName)) {
                    if (menu.getTag() != null && menu.getTag().equals("EPG")) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * This recreates and restarts only the timers that onPause cleared (the adapter every second,
     * the live scores every three minutes), under the same venue rule as the initial load. Before
     * the first load finishes, fixtures is null and nothing is created.
     */
    @Override
    public void onResume() {
        super.onResume();
        Logger.info("Fixture list starts...");
        if (refreshTask == null) {
            if (fixtures != null && fixtures.size() > 0) {
                if (AppConfig.defaultVenueName.equalsIgnoreCase(fixtures.get(0).getVenueName())) {
                    refreshTask = new TimerTask() {
                        @Override
                        public void run() {
                            Logger.debug("showingTask");
                            refreshAdapter();
                        }
                    };
                }
            }
        }
        if (refreshTimer == null) {
            if (fixtures != null && fixtures.size() > 0) {
                if (AppConfig.defaultVenueName.equalsIgnoreCase(fixtures.get(0).getVenueName())) {
                    refreshTimer = new Timer(true);
                    refreshTimer.schedule(refreshTask, 0, 1000);
                    Logger.info("Fixture list starts the timer1...");
                }
            }
        }
        if (scoreTask == null) {
            if (fixtures != null && fixtures.size() > 0) {
                if (AppConfig.defaultVenueName.equalsIgnoreCase(fixtures.get(0).getVenueName())) {
                    scoreTask = new TimerTask() {
                        @Override
                        public void run() {
                            Logger.debug("showingScoreTask");
                            refreshScores();
                        }
                    };
                }
            }
        }
        if (scoreTimer == null) {
            if (fixtures != null && fixtures.size() > 0) {
                if (AppConfig.defaultVenueName.equalsIgnoreCase(fixtures.get(0).getVenueName())) {
                    scoreTimer = new Timer(true);
                    scoreTimer.schedule(scoreTask, 0, 3 * 60 * 1000);
                    Logger.info("Fixture list starts the timer2...");
                }
            }
        }
    }

    @Override
    public void onPause() {
        // Cancels both timers and nulls the timer and task fields, so onResume builds fresh ones.
        super.onPause();
        Logger.info("Fixture list paused...");
        if (refreshTimer != null) {
            refreshTimer.cancel();
            scoreTimer.purge();
            refreshTimer = null;
            Logger.info("Fixture list cancel the timer1...");
        }
        if (refreshTask != null) {
            refreshTask.cancel();
            refreshTask = null;
            Logger.info("Fixture list cancel the timer task1...");
        }

        if (scoreTimer != null) {
            scoreTimer.cancel();
            scoreTimer.purge();
            scoreTimer = null;
            Logger.info("Fixture list cancel the timer2...");
        }
        if (scoreTask != null) {
            scoreTask.cancel();
            scoreTask = null;
            Logger.info("Fixture list cancel the timer task2...");
        }
    }

    @Override
    public void onDestroy() {
        // Same teardown as onPause, done before super.onDestroy so no timer thread keeps using
        // this fragment.
        Logger.debug("FragFixturePhone on Destroy!");
        if (refreshTimer != null) {
            refreshTimer.cancel();
            scoreTimer.purge();
            refreshTimer = null;
            Logger.info("Fixture list cancel the timer1...");
        }
        if (refreshTask != null) {
            refreshTask.cancel();
            refreshTask = null;
            Logger.info("Fixture list cancel the timer task1...");
        }

        if (scoreTimer != null) {
            scoreTimer.cancel();
            scoreTimer.purge();
            scoreTimer = null;
            Logger.info("Fixture list cancel the timer2...");
        }
        if (scoreTask != null) {
            scoreTask.cancel();
            scoreTask = null;
            Logger.info("Fixture list cancel the timer task2...");
        }
        super.onDestroy();
    }

    @Override
    public void onStop() {
        super.onStop();
        Logger.info("FragFixturePhone on Stop!");
    }


    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }

    /**
     * Timer-driven score update. The background part may reload fixtures and fetches scores. The
     * main-thread part merges scores and stored values into fixtures, then puts those objects into
     * the adapter's rows and redraws the list.
     */
    public void refreshScores() {
        new AsyncTask<Void, Void, String>() {
            @Override
            protected String doInBackground(Void... params) {
                // Reloads fixtures from the database only while AppConfig.isPolling is set, and
                // clears the flag afterwards, so one reload happens each time it is set. Unlike
                // loadFixtures, this reload does not set started or finished from the competition
                // name.
                if (AppConfig.isPolling) {
                    {
                        synchronized ("VS_DB") {
                            SQLiteDatabase db = DatabaseHelper.getDatabase(activity);
                            fixtures = DatabaseHelper.getFixturesByVenue(db, AppConfig.defaultVenueName);
                            for (FixtureVO fixture : fixtures) {
                                TeamVO home;
                                TeamVO away;
                                synchronized ("VS_DB") {
                                    db = DatabaseHelper.getDatabase(activity);
                                    home = DatabaseHelper.getTeam(db, fixture.getHomeTeam().getLogoName());
                                    away = DatabaseHelper.getTeam(db, fixture.getAwayTeam().getLogoName());
                                }
                                if (home == null) {
                                    home = fixture.getHomeTeam();
                                }
                                if (away == null) {
                                    away = fixture.getAwayTeam();
                                }
                                home.setPosition(fixture.getHomeTeam().getPosition());
                                away.setPosition(fixture.getAwayTeam().getPosition());
                                fixture.setHomeTeam(home);
                                fixture.setAwayTeam(away);
                            }
                        }
                        // Applies the same carousel overlay as loadFixtures. The last matching
                        // carousel fixture wins.
                        CarouselInfoVO carousel = null;
                        if (carousels != null) {
                            carousel = carousels.get(AppConfig.defaultVenueName);
                        }
                        for (int i = 0; i < fixtures.size(); i++) {
                            FixtureVO fixture = fixtures.get(i);
                            for (int j = 0; carousel != null && j < carousel.getFixtures().size(); j++) {
                                FixtureVO carouselFixture = carousel.getFixtures().get(j);
                                if (fixture.getRoundName().equals(carouselFixture.getRoundName())) {
                                    if (!"-1".equalsIgnoreCase(carouselFixture.getHomeTeam().getPosition()) && !"-1".equalsIgnoreCase(carouselFixture.getAwayTeam().getPosition())) {
                                        fixture.getHomeTeam().setPosition(carouselFixture.getHomeTeam().getPosition());
                                        fixture.getAwayTeam().setPosition(carouselFixture.getAwayTeam().getPosition());
                                    }

                                    fixture.setMatchDate(carouselFixture.getMatchDate());
                                    fixture.setMatchStatus(carouselFixture.getMatchStatus());
                                    fixture.setScheduleId(carouselFixture.getScheduleId());
                                    fixture.setChannel(carouselFixture.getChannel());
                                    fixture.setStadium(carouselFixture.getStadium());
                                    fixture.setStarted(carouselFixture.isStarted());
                                }
                            }
                        }
                        AppConfig.isPolling = false;
                    }
                }
                // Only the network fetch runs here. The parsed scores are applied on the main
                // thread below.
                if (!hasEpgMenu()) {
                    String json = RemoteApi.getCompetitionTable(activity, AppConfig.defaultVenueName);
                    liveScores = ResponseParser.parseMatchScores(json);
                }
                return null;
            }

            @Override
            protected void onPostExecute(String result) {
                super.onPostExecute(result);
                if (getActivity() == null) {
                    return;
                }

                // Same score mapping, save and status rule as in loadFixtures, applied to the
                // current fixtures list.
                if (!hasEpgMenu()) {
                    if (liveScores != null) {
                        for (int i = 0; i < liveScores.size(); i++) {
                            ProgramInfo score = liveScores.get(i);
                            for (int j = 0; j < fixtures.size(); j++) {
                                FixtureVO fixture = fixtures.get(j);
                                if (!score.getTitle().equals(fixture.getRoundName())) {
                                    continue;
                                }
                                Logger.debug(">>>>>>>>fixture list refresh live score for match: " + fixture.getRoundName());
                                fixture.getHomeTeam().setPosition(score.getSubtitle());
                                fixture.getAwayTeam().setPosition(score.getGenre());

                                fixture.setMatchStatus(score.getRating());
                                fixture.setPeriod(score.getDuration());
                                fixture.setPeriodStartFrom(score.getDirector());
                                fixture.setActualStartTime(score.getCast());
                                fixture.setActualEndTime(score.getCountry());
                                fixture.setHomeExtraScore(score.getLanguage());
                                fixture.setAwayExtraScore(score.getYear());
                                fixture.setHomeHalfTimeScore(score.getNetwork());
                                fixture.setAwayHalfTimeScore(score.getSynopsis());
                                fixture.setHomeRegularScore(score.getTrailer());
                                fixture.setAwayRegularScore(score.getPoster());

                                // save
                                synchronized ("VS_DB") {
                                    database = DatabaseHelper.getDatabase(activity);
                                    try {
                                        DatabaseHelper.updateFixture(database, fixture);
                                    } catch (Exception e) {
                                        Logger.error(e.getMessage());
                                    }
                                }
                                if ("POSTPONED".equalsIgnoreCase(score.getRating()) || "ABANDONED".equalsIgnoreCase(score.getRating())) {
                                    fixture.setStarted(true);
                                    if ("ABANDONED".equalsIgnoreCase(score.getRating())) {
                                        fixture.setFinished(true);
                                    }
                                } else {
                                    fixture.setStarted(false);
                                }
                                break;
                            }
                        }
                    }
                } else {
                    // In EPG mode, channels are resolved for the adapter's own rows rather than
                    // for fixtures.
                    List<Object> rows = adapter.getItems();
                    for (int i = 0; rows != null && i < rows.size(); i++) {
                        Object object = rows.get(i);
                        if (object != null && object instanceof FixtureVO) {
                            FixtureVO fixture = (FixtureVO) object;
                            if (!TextUtils.isEmpty(fixture.getScheduleId()) && TextUtils.isDigitsOnly(fixture.getScheduleId())) {
                                fixture.setChannel(ChannelDao.getChannelById(activity, Integer.parseInt(fixture.getScheduleId()), false));
                            }
                        }
                    }
                }

                // Copies the stored match minute, extra score and total scores onto each fixture.
                // The round name must be a decimal integer string, or Integer.parseInt throws
                // here.
                for (FixtureVO fixture : fixtures) {
                    FixtureVO fixtureVO = null;
                    synchronized ("VS_DB") {
                        fixtureVO = DatabaseHelper.getFixtureById(DatabaseHelper.getDatabase(activity), Integer.parseInt(fixture.getRoundName()));
                    }
                    if (fixtureVO != null) {
                        fixture.setMatchMinute(fixtureVO.getMatchMinute());
                        fixture.setExtraScore(fixtureVO.getExtraScore());
                        fixture.setAwayTotalScore(fixtureVO.getAwayTotalScore());
                        fixture.setHomeTotalScore(fixtureVO.getHomeTotalScore());
                    }
                }
                Logger.debug(">>>>>>>>>fixture list refresh data completed: " + adapter);
                // Keyed by round name. If two fixtures share a round name, the later one replaces
                // the earlier.
                Map<String, FixtureVO> maps = new HashMap<>();
                for (FixtureVO item : fixtures) {
                    maps.put(item.getRoundName(), item);
                }
                // Swaps each fixture row in the list returned by getItems for the object with the
                // same round name. After a reload, the list then shows the updated fixtures
                // instead of the ones from the last load. Header rows and unmatched fixtures stay
                // as they were.
                List<Object> rows = adapter.getItems();
                for (int i = 0; rows != null && i < rows.size(); i++) {
                    Object object = rows.get(i);
                    if (object != null && object instanceof FixtureVO) {
                        FixtureVO fixture = (FixtureVO) object;
                        FixtureVO newFixture = maps.get(fixture.getRoundName());
                        if (newFixture != null) {
                            rows.set(i, newFixture);
                        }
                    }
                }
                adapter.notifyDataSetChanged();
            }

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
            }
        }.execute(null, null, null);
    }


    /**
     * Called from the one-second timer thread. The empty background step exists only so that
     * onPostExecute runs notifyDataSetChanged on the main thread, where adapter changes must be
     * made.
     */
    public void refreshAdapter() {
        new AsyncTask<Void, Void, String>() {
            @Override
            protected String doInBackground(Void... params) {
                return null;
            }

            @Override
            protected void onPostExecute(String result) {
                super.onPostExecute(result);
                if (getActivity() == null) {
                    return;
                }
                adapter.notifyDataSetChanged();
            }

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
            }
        }.execute(null, null, null);
    }
}
