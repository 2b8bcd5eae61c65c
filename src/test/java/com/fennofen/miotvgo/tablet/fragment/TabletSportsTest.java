package com.fennofen.miotvgo.tablet.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningTaskInfo;
import android.app.AlarmManager;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.job.JobScheduler;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.webkit.WebView;
import android.widget.TextView;
import com.fennofen.miotvgo.BackendTestBase;
import com.fennofen.miotvgo.R;
import com.alsavio.WatchTVPlayerTest;
import com.alsavio.WatchWorldCupTVPlayer;
import com.fennofen.miotvgo.phone.MP4PlayerPhone;
import com.fennofen.miotvgo.phone.WorldCupUpdatesNew.Fragment.TeamLineUpFragmentTablet;
import com.fennofen.miotvgo.tablet.MioTVGO;
import com.fennofen.miotvgo.tablet.TabletTestBase;
import com.fennofen.miotvgo.tablet.activity.PlayerDetailActivity;
import com.fennofen.miotvgo.tablet.activity.PlayerProfileActivity;
import com.fennofen.miotvgo.tablet.adapter.FixtureAdapter;
import com.fennofen.miotvgo.tablet.data.local.DatabaseHelper;
import com.fennofen.miotvgo.tablet.object.BPLWatchDetailVO;
import com.fennofen.miotvgo.tablet.object.FixtureVO;
import com.fennofen.miotvgo.tablet.object.PlayerVO;
import com.fennofen.miotvgo.tablet.object.PollVO;
import com.fennofen.miotvgo.tablet.object.SportsMenu;
import com.fennofen.miotvgo.tablet.object.TeamVO;
import com.fennofen.miotvgo.tablet.utils.AppConfig;
import com.fennofen.miotvgo.tablet.utils.PlayerLauncher;
import com.fennofen.miotvgo.tablet.utils.RemoteApi;
import com.fennofen.miotvgo.tablet.utils.ResponseParser;
import com.fennofen.miotvgo.tablet.utils.UpdateFixtureService;
import java.lang.reflect.Method;
import java.util.Collections;
import java.util.List;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** The tablet's sports screens, each from the launcher through the Sports tab. */
@Config(qualifiers = "sw800dp-w1280dp-h800dp-land")
public class TabletSportsTest extends TabletTestBase {

    private MioTVGO main;

    /** Each test is a fresh install in a fresh process: the sports import, the refresh clock and the match centre's player flag start over. */
    @Before
    public void freshProcess() {
        FragSportsHome.firstLoadPending = true;
        AppConfig.lastHeartbeatTime = 0;
        AppConfig.isFixturesLoaded = false;
    }

    /** Starts the app and taps the Sports tab; returns once the football screen shows its first tab. */
    private FragFootball openSports() throws Exception {
        main = (MioTVGO) startApp();
        return tapSports();
    }

    /** Taps the Sports tab of the main screen; returns once the football screen shows its first tab. */
    private FragFootball tapSports() throws Exception {
        waitFor(MioTVGO.actionBar.getChildAt(1)::isLaidOut);
        tab(1);
        return showing(FragFootball.class);
    }

    /** Lets the main screen settle and lay out, then checks that every control on it shows (tap's rule). */
    private void walk() throws Exception {
        walk(main);
    }

    /** Lets the screen settle and lay out, then checks that every control on it shows (tap's rule). */
    private static void walk(android.app.Activity screen) throws Exception {
        waitFor(BackendTestBase::settled);
        View root = screen.getWindow().getDecorView();
        waitFor(() -> !root.isLayoutRequested());
        controlsShow(root);
    }

    /** Scrolls the list to the position as a user would, and returns that row as laid out on the screen. */
    private static View shownRow(AdapterView<?> list, int position) throws Exception {
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > position);
        list.setSelection(position);
        View[] row = new View[1];
        waitFor(() -> {
            int first = list.getFirstVisiblePosition();
            row[0] = position >= first ? list.getChildAt(position - first) : null;
            return row[0] != null && !list.isLayoutRequested() && row[0].isLaidOut();
        });
        return row[0];
    }

    /** Waits until a fragment of this type shows its view, and returns it. */
    private <T extends Fragment> T showing(Class<T> type) throws Exception {
        Object[] found = new Object[1];
        waitFor(() -> (found[0] = find(main.getFragmentManager(), type)) != null);
        return type.cast(found[0]);
    }

    private static Fragment find(FragmentManager fm, Class<?> type) {
        for (Fragment f : fm.getFragments()) {
            if (type.isInstance(f) && f.isResumed() && f.getView() != null) {
                return f;
            }
            Fragment child = f.getHost() != null ? find(f.getChildFragmentManager(), type) : null;
            if (child != null) {
                return child;
            }
        }
        return null;
    }

    /** Waits until the list shows rows and returns the row view at the position. */
    private static View row(AdapterView<?> list, int position) throws Exception {
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > position);
        return ((ListAdapter) list.getAdapter()).getView(position, null, list);
    }

    /** The Sports tab imports competition 8's feeds and opens football on its fixtures. */
    @Test
    public void sportsTabOpensFootballFixtures() throws Exception {
        openSports();
        assertEquals("8", AppConfig.defaultVenueName);
        FragFixtures fixtures = showing(FragFixtures.class);
        row((AdapterView<?>) fixtures.getView().findViewById(R.id.fixture_list), 1);
        walk();
        assertTrue(DatabaseHelper.getFixturesByVenue(DatabaseHelper.getDatabase(main), "8").size() > 0);
    }

    /** The main screen's minute alarm enqueues UpdateFixtureService, which stores competition 8's feeds. */
    @Test
    public void alarmRefreshesFootballData() throws Exception {
        main = (MioTVGO) startApp();
        RunningTaskInfo top = new RunningTaskInfo();
        top.topActivity = main.getComponentName();
        shadowOf((ActivityManager) main.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(top));
        shadowOf((AlarmManager) main.getSystemService(Context.ALARM_SERVICE)).getNextScheduledAlarm().operation.send();
        waitFor(() -> shadowOf((JobScheduler) main.getSystemService(Context.JOB_SCHEDULER_SERVICE))
                .getPendingJob(UpdateFixtureService.jobId) != null);
        // Robolectric's job scheduler keeps the job without running it: run its work as the system would.
        Method work = UpdateFixtureService.class.getDeclaredMethod("onHandleWork", Intent.class);
        work.setAccessible(true);
        work.invoke(Robolectric.buildService(UpdateFixtureService.class).create().get(),
                new Intent().putExtra("competitionId", AppConfig.defaultVenueName));
        assertTrue(DatabaseHelper.getTables(DatabaseHelper.getDatabase(main), "8").size() > 0);
        assertEquals("1", main.getSharedPreferences("client_preferences", 0).getString(AppConfig.tableVersionKey + "_8", null));
    }

    /** The match centre: a poll vote before kick-off; statistics, head-to-head and line-ups of a played match, a player opening his goals. */
    @Test
    public void fixtureOpensMatchCentre() throws Exception {
        openSports();
        FragFixtures fixtures = showing(FragFixtures.class);
        AdapterView<?> list = fixtures.getView().findViewById(R.id.fixture_list);
        tap(matchRow(list, "1004").findViewById(R.id.match_ll));
        waitFor(() -> main.findViewById(R.id.poll_home_btn) != null);
        walk();
        tap(main.findViewById(R.id.poll_home_btn));
        waitFor(() -> main.getString(R.string.msg_vote_success).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("100%", ((TextView) main.findViewById(R.id.poll_home_percent)).getText().toString());
        PollVO counts = new PollVO();
        ResponseParser.parsePollCounts(RemoteApi.getMatchAnalysis("1004", "8"), counts);
        assertEquals(1, counts.getTotalVotes());
        // The highlight tab reloads after the vote and re-binds its match when done; a late reload would re-select 1004.
        walk();
        // The match's date row above it shows the date and none of a match's views (rows are recycled).
        int played1001 = matchIndex(list, "1001");
        View dateRow = shownRow(list, played1001 - 1);
        View played = list.getChildAt(played1001 - list.getFirstVisiblePosition());
        assertTrue(dateRow.findViewById(R.id.match_date).isShown());
        assertFalse(dateRow.findViewById(R.id.home_team_name).isShown());
        assertFalse(dateRow.findViewById(R.id.poll_home).isShown());
        tap(played.findViewById(R.id.match_ll));
        walk();
        tap(fixtures.getView().findViewById(R.id.nav_stat));
        showing(FragStatistics.class);
        walk();
        tap(fixtures.getView().findViewById(R.id.nav_head));
        showing(FragHead2Head.class);
        walk();
        tap(fixtures.getView().findViewById(R.id.nav_lineup));
        TeamLineUpFragmentTablet lineup = showing(TeamLineUpFragmentTablet.class);
        View[] player = new View[1];
        // The players' photos load a moment after the line-up shows.
        waitFor(() -> (player[0] = player(lineup.getView(), "P3")) != null
                && firstView(lineup.getView(), v -> v.getTag() instanceof PlayerVO && unseen(v) != null) == null);
        walk();
        tap(player[0]);
        Intent detail = nextStarted(main);
        assertEquals("P3", ((PlayerVO) detail.getSerializableExtra("BUNDLE_PLAYER_VO")).getPlayerId());
        PlayerDetailActivity screen = Robolectric.buildActivity(PlayerDetailActivity.class, detail).setup().get();
        ViewGroup goals = screen.findViewById(R.id.player_detail_goals_list);
        waitFor(() -> goals.getChildCount() > 0);
        walk(screen);
        assertEquals("C. Lim", cellText(screen.getWindow().getDecorView(), R.id.player_detail_player_name));
        assertEquals("9  /  Forward", cellText(screen.getWindow().getDecorView(), R.id.player_detail_number_position).trim());
        assertEquals("178 cm", ((TextView) screen.findViewById(R.id.player_detail_height)).getText().toString());
        assertEquals("73 kg", ((TextView) screen.findViewById(R.id.player_detail_weight)).getText().toString());
        assertEquals("13 Apr 1993", ((TextView) screen.findViewById(R.id.player_detail_dob)).getText().toString());
    }

    /** Waits for the fixture list, scrolls to the row of the match with this id and returns it as shown. */
    private static View matchRow(AdapterView<?> list, String matchId) throws Exception {
        return shownRow(list, matchIndex(list, matchId));
    }

    /** Waits for the fixture list and returns the position of the match with this id. */
    private static int matchIndex(AdapterView<?> list, String matchId) throws Exception {
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 1);
        List<Object> items = ((FixtureAdapter) list.getAdapter()).getItems();
        int i = 0;
        while (!(items.get(i) instanceof FixtureVO && matchId.equals(((FixtureVO) items.get(i)).getRoundName()))) {
            i++;
        }
        return i;
    }

    /** The tappable view under root that carries the player with this id. */
    private static View player(View root, String playerId) {
        return firstView(root, v -> v.getTag() instanceof PlayerVO && playerId.equals(((PlayerVO) v.getTag()).getPlayerId()) && v.hasOnClickListeners());
    }

    /** A played match's highlights show each scorer with the running score; a goal's button asks for that goal's clip. */
    @Test
    public void highlightsShowScorersAndGoalClip() throws Exception {
        openSports();
        tap(matchRow((AdapterView<?>) showing(FragFixtures.class).getView().findViewById(R.id.fixture_list), "1001")
                .findViewById(R.id.match_ll));
        waitFor(() -> withText(main.getWindow().getDecorView(), "C. Lim") != null);
        walk();
        goalRowPlaysItsClip(main, main.getWindow().getDecorView());
    }

    private static String cellText(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** The table tab lists the teams; a team opens its team screen. */
    @Test
    public void tableOpensTeam() throws Exception {
        tap(openSports().getView().findViewById(R.id.table_btn));
        FragTable table = showing(FragTable.class);
        AdapterView<?> list = table.getView().findViewById(R.id.team_list);
        View leader = shownRow(list, 0);
        assertEquals("Harbour City FC", cellText(leader, R.id.team_1));
        assertEquals("3", cellText(leader, R.id.pts_1));
        walk();
        tapItem(list, leader);
        FragWCTeam team = showing(FragWCTeam.class);
        FragSquad squad = showing(FragSquad.class);
        View keeper = shownRow((AdapterView<?>) squad.getView().findViewById(R.id.player_listview), 0);
        walk();
        assertEquals("A. Reed / 2 / Goalkeeper", cellText(keeper, R.id.player_name) + " / " + cellText(keeper, R.id.player_no)
                + " / " + cellText(keeper, R.id.player_position));
        ViewGroup details = squad.getView().findViewById(R.id.squad_details);
        assertEquals("Ian Moss", cellText(details.getChildAt(0), R.id.squad_right));
        assertEquals("C. Lim", cellText(details.getChildAt(1), R.id.squad_right));
        assertEquals("1901", cellText(details.getChildAt(2), R.id.squad_right));
        tap(team.getView().findViewById(R.id.match_history_btn));
        View match = shownRow((AdapterView<?>) showing(FragMatchHistory.class).getView().findViewById(R.id.match_history_listview), 0);
        assertEquals("2 : 1", cellText(match, R.id.head2head_match_score));
        walk();
    }

    /** Each table row shows the team's played count, goals scored and goal difference in their own columns. */
    @Test
    public void tableRowsShowPlayedGoalsForAndGoalDifference() throws Exception {
        tap(openSports().getView().findViewById(R.id.table_btn));
        AdapterView<?> list = showing(FragTable.class).getView().findViewById(R.id.team_list);
        // Harbour City won 2-1 and Riverside United lost it: the stand-in's P / GS / GD for them.
        View leader = shownRow(list, 0);
        assertEquals("Harbour City FC 1 / 2 / 1", cellText(leader, R.id.team_1) + " " + cellText(leader, R.id.p_1)
                + " / " + cellText(leader, R.id.gf) + " / " + cellText(leader, R.id.gd_1));
        View last = shownRow(list, 3);
        assertEquals("Riverside United 1 / 1 / -1", cellText(last, R.id.team_1) + " " + cellText(last, R.id.p_1)
                + " / " + cellText(last, R.id.gf) + " / " + cellText(last, R.id.gd_1));
    }

    /**
     * The player rankings tab lists the ranked players: each row shows the player's name, shirt number,
     * position and the count of the category tapped; a row opens that player's detail.
     */
    @Test
    public void playerRankings() throws Exception {
        tap(openSports().getView().findViewById(R.id.playerrankings_btn));
        FragPlayerRanking ranking = showing(FragPlayerRanking.class);
        AdapterView<?> list = ranking.getView().findViewById(R.id.playerRankingListView);
        View top = row(list, 0);
        assertEquals("C. Lim / 9 / Forward / 5", cellText(top, R.id.txtName) + " / " + cellText(top, R.id.txtNumber)
                + " / " + cellText(top, R.id.txtPosition) + " / " + cellText(top, R.id.txtCount1));
        assertEquals("C. Lim / 9 / Forward / 5", rankingRow(list, 0));
        tap(ranking.getView().findViewById(R.id.btn_assists));
        assertEquals("No. of Assists", cellText(ranking.getView(), R.id.playerRankingListViewDescription2));
        assertEquals("B. Okafor / 7 / Midfielder / 4", rankingRow(list, 0));
        assertEquals("I. Tan / 9 / Forward / 2", rankingRow(list, 1));
        tap(ranking.getView().findViewById(R.id.btn_tackle_won));
        assertEquals("H. Berg / 7 / Midfielder / 14", rankingRow(list, 0));
        tap(shownRow(list, 0));
        Intent detail = nextStarted(main);
        PlayerDetailActivity screen = Robolectric.buildActivity(PlayerDetailActivity.class, detail).setup().get();
        waitFor(BackendTestBase::settled);
        assertEquals("H. Berg", cellText(screen.getWindow().getDecorView(), R.id.player_detail_player_name));
        assertEquals("7  /  Midfielder", cellText(screen.getWindow().getDecorView(), R.id.player_detail_number_position).trim());
        controlsShow(screen.getWindow().getDecorView());
    }

    /** What the ranking row at the position shows on screen: name / number / position / count. */
    private static String rankingRow(AdapterView<?> list, int position) throws Exception {
        View row = shownRow(list, position);
        return cellText(row, R.id.txtName) + " / " + cellText(row, R.id.txtNumber) + " / " + cellText(row, R.id.txtPosition)
                + " / " + cellText(row, R.id.txtCount1);
    }

    /** The news tab lists the competition's news. */
    @Test
    public void news() throws Exception {
        tap(openSports().getView().findViewById(R.id.news_btn));
        FragNews news = showing(FragNews.class);
        AdapterView<?> list = news.getView().findViewById(R.id.news_listview);
        row(list, 0);
        walk();
        // Another story's row opens that story beside the list.
        String headline = "Goalless in the north";
        View[] story = new View[1];
        waitFor(() -> (story[0] = firstView(list, v -> v instanceof TextView && headline.equals(((TextView) v).getText().toString()))) != null);
        while (story[0].getId() != R.id.whole_section) {
            story[0] = (View) story[0].getParent();
        }
        tap(story[0]);
        ViewGroup detail = news.getView().findViewById(R.id.news_details_layout);
        waitFor(() -> detail.getChildCount() > 0 && shadowOf((WebView) detail.getChildAt(0)).getLastLoadDataWithBaseURL().data.contains(headline));
        walk();
    }

    /** A story opened from the news tab shows its text as the backend wrote it, an address in angle brackets included. */
    @Test
    public void newsStoryShowsItsTextAsWritten() throws Exception {
        tap(openSports().getView().findViewById(R.id.news_btn));
        FragNews news = showing(FragNews.class);
        AdapterView<?> list = news.getView().findViewById(R.id.news_listview);
        View[] story = new View[1];
        waitFor(() -> (story[0] = withText(list, "Riverside lead at the break")) != null);
        while (story[0].getId() != R.id.whole_section) {
            story[0] = (View) story[0].getParent();
        }
        tap(story[0]);
        ViewGroup detail = news.getView().findViewById(R.id.news_details_layout);
        waitFor(() -> detail.getChildCount() > 0 && shadowOf((WebView) detail.getChildAt(0)).getLastLoadDataWithBaseURL().data.contains("Riverside lead at the break"));
        String shown = Html.fromHtml(shadowOf((WebView) detail.getChildAt(0)).getLastLoadDataWithBaseURL().data).toString();
        assertTrue(shown, shown.contains("puts Riverside ahead. Questions for the studio: <studio@riverside.example>"));
    }

    /** Match 1003's News tab lists its story; a tap on it opens the story with its text as the backend wrote it. */
    @Test
    public void matchNewsStoryShowsItsTextAsWritten() throws Exception {
        openSports();
        View centre = showing(FragFixtures.class).getView();
        tap(matchRow((AdapterView<?>) centre.findViewById(R.id.fixture_list), "1003").findViewById(R.id.match_ll));
        tap(centre.findViewById(R.id.nav_news));
        View story = shownRow((AdapterView<?>) showing(NewsMatchFragment.class).getView().findViewById(R.id.gd_match_news), 0);
        assertEquals("Riverside lead at the break", cellText(story, R.id.news_detail));
        walk();
        tap(story.findViewById(R.id.news_item_view));
        View popup = showing(MatchNewsTabletPopupWindowFragment.class).getView();
        View[] page = new View[1];
        waitFor(() -> (page[0] = popup.findViewById(R.id.news_detail_body)) != null && shadowOf((WebView) page[0]).getLastLoadDataWithBaseURL() != null);
        walk();
        String shown = Html.fromHtml(shadowOf((WebView) page[0]).getLastLoadDataWithBaseURL().data).toString();
        assertTrue(shown, shown.contains("puts Riverside ahead. Questions for the studio: <studio@riverside.example>"));
    }

    /** Match 1003's Videos tab lists its clip; a tap on it starts the clip player with its stream. */
    @Test
    public void matchVideoStartsPlayer() throws Exception {
        openSports();
        View centre = showing(FragFixtures.class).getView();
        tap(matchRow((AdapterView<?>) centre.findViewById(R.id.fixture_list), "1003").findViewById(R.id.match_ll));
        tap(centre.findViewById(R.id.nav_video));
        View clip = shownRow((AdapterView<?>) showing(VideosMatchFragment.class).getView().findViewById(R.id.gd_match_video), 0);
        assertEquals("Goal: F. Haddad", cellText(clip, R.id.video_detail));
        walk();
        tap(clip.findViewById(R.id.video_item_view));
        assertEquals(backend.getBaseUrl() + "/stream/CLIP/V3.mp4", nextStarted(main).getStringExtra("url"));
    }

    /** A video on the videos tab starts the clip player with its stream. */
    @Test
    public void videoStartsPlayer() throws Exception {
        tap(openSports().getView().findViewById(R.id.videos_btn));
        AdapterView<?> videos = showing(FragVideo.class).getView().findViewById(R.id.video_listview);
        View first = shownRow(videos, 0);
        assertEquals("Highlights: Harbour City 2-1 Riverside", cellText(first, R.id.video_detail));
        walk();
        tapItem(videos, first);
        Intent player = nextStarted(main);
        assertEquals(MP4PlayerPhone.class.getName(), player.getComponent().getClassName());
        assertEquals(backend.getBaseUrl() + "/stream/CLIP/V1.mp4", player.getStringExtra("url"));
    }

    /** Opens the competition menu from the header's sports logo and taps the competition with this icon. */
    private void openCompetition(String icon) throws Exception {
        tap(main.findViewById(R.id.sports_menu_logo_ll));
        View menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        waitFor(() -> menu.isLaidOut() && !menu.isLayoutRequested());
        tap(firstView(menu, v -> v.getTag() instanceof SportsMenu && ((SportsMenu) v.getTag()).getIcon().equals(icon)));
    }

    /**
     * Signed in, a live match's full-screen player, opened as the match centre opens it (FragFixtures.watchWorldCup
     * for a match the login information carries; the stand-in carries none of the fixtures, so no control leads here yet):
     * the toolbar shows; the line-ups and the statistics open over the video and close; the video's taps bring the
     * toolbar back; back leaves the player.
     */
    @Test
    public void liveMatchPlayerControls() throws Exception {
        main = (MioTVGO) startApp();
        signIn();
        tapSports();
        waitFor(() -> DatabaseHelper.getFixtureById(DatabaseHelper.getDatabase(main), 1003) != null);
        BPLWatchDetailVO live = new BPLWatchDetailVO();
        live.setTitle("WORLDCUP");
        live.setYear(1003);
        live.setDescription("T2");
        live.setImageUrl("T3");
        PlayerLauncher.watchBplChannel(main, "0", "SPT1", "103", live);
        WatchWorldCupTVPlayer player = Robolectric.buildActivity(WatchWorldCupTVPlayer.class, nextStarted(main)).setup().get();
        View overlay = player.findViewById(R.id.worldcup_overlay);
        walk(player);
        tap(player.findViewById(R.id.bitrate_icon_jersey_worldcup));
        walk(player);
        assertTrue(overlay.isShown() && player.findViewById(R.id.player_lineup_list1).isShown());
        tap(player.findViewById(R.id.overlay_close));
        assertFalse(overlay.isShown());
        touchVideo(player);
        touchVideo(player);
        walk(player);
        tap(player.findViewById(R.id.bitrate_icon_stats_worldcup));
        walk(player);
        assertTrue(overlay.isShown() && player.findViewById(R.id.player_stats_list).isShown());
        tap(player.findViewById(R.id.overlay_close));
        touchVideo(player);
        touchVideo(player);
        walk(player);
        tap(player.findViewById(R.id.back_icon));
        assertTrue(player.isFinishing());
    }

    /**
     * Signed in on Wi-Fi, live match 1003's match centre shows the away team's name on that team's kit
     * colour from the data, and its Watch Live plays the match's channel, 103.
     */
    @Test
    public void liveMatchWatchLivePlaysItsChannel() throws Exception {
        main = (MioTVGO) startApp();
        wifi();
        signIn();
        tapSports();
        tap(matchRow((AdapterView<?>) showing(FragFixtures.class).getView().findViewById(R.id.fixture_list), "1003")
                .findViewById(R.id.match_ll));
        View centre = showing(FragFixtures.class).getView();
        waitFor(() -> "Northgate Rovers".equals(cellText(centre, R.id.match_away_info)));
        assertEquals(Color.rgb(0, 100, 0), ((ColorDrawable) centre.findViewById(R.id.away_layout).getBackground()).getColor());
        walk();
        tap(centre.findViewById(R.id.watch_live_btn));
        WatchTVPlayerTest.playsChannel(nextStarted(main), "103");
    }

    /** A tap on the player's video (its touch layer), as a user gives it to show or hide the player's bars. */
    private static void touchVideo(android.app.Activity player) throws Exception {
        View video = player.findViewById(R.id.overlay);
        long now = android.os.SystemClock.uptimeMillis();
        video.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now, android.view.MotionEvent.ACTION_DOWN, video.getWidth() / 2f, video.getHeight() / 2f, 0));
        video.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now + 50, android.view.MotionEvent.ACTION_UP, video.getWidth() / 2f, video.getHeight() / 2f, 0));
        waitFor(BackendTestBase::settled);
    }

    /** The multi-sport event from the sports menu, its listed watch-now channel, its schedule by sport, its tabs, its Team Singapore athletes opening the profile screen. */
    @Test
    public void multiSportEventCentre() throws Exception {
        openSports();
        openCompetition("50");
        FragWatchNow watchNow = showing(FragWatchNow.class);
        assertEquals("50", AppConfig.defaultVenueName);
        // A guest's tap on the channel that the login information lists (103, the third) asks for its stream, not a sign-in.
        wifi();
        ViewGroup channels = watchNow.getView().findViewById(R.id.watch_now_include_ll);
        waitFor(() -> channels.getChildCount() > 2);
        walk();
        tap(channels.getChildAt(2).findViewById(R.id.watchnow_image));
        waitFor(() -> requestsTo("WatchOTTService", "\"channelID\":\"103\"") > 0);
        FragFootball event = showing(FragFootball.class);
        // The schedule by sport: the filter lists the sports, and one shows that sport's events.
        tap(event.getView().findViewById(R.id.schedule_btn));
        FragSchedule schedule = showing(FragSchedule.class);
        TextView filter = schedule.getView().findViewById(R.id.schedule_filter_text);
        waitFor(() -> withText(schedule.getView(), "Men's 200 m") != null);
        walk();
        tap(schedule.getView().findViewById(R.id.schedule_filter_ll));
        View sports = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        waitFor(() -> withText(sports, "Swimming") != null && sports.isLaidOut() && !sports.isLayoutRequested());
        tap(withText(sports, "Swimming"));
        assertEquals("Swimming", filter.getText().toString());
        walk();
        for (int tab : new int[] {R.id.medaltally_btn, R.id.latestmedalist_btn, R.id.news_sea_btn, R.id.videos_sea_btn}) {
            tap(event.getView().findViewById(tab));
            walk();
        }
        tap(event.getView().findViewById(R.id.teamsg_btn));
        FragTeamSingapore team = showing(FragTeamSingapore.class);
        AdapterView<?> athletes = team.getView().findViewById(R.id.team_list);
        View athlete = shownRow(athletes, 0);
        walk();
        tapItem(athletes, athlete);
        Intent profile = nextStarted(main);
        assertEquals(PlayerProfileActivity.class.getName(), profile.getComponent().getClassName());
    }

    /** The competition menu lays out and opens the multi-sport event; Singapore's medal tally row opens Team Singapore; an athlete's profile lays out with the athlete. */
    @Test
    public void competitionMenuOpensAthleteProfile() throws Exception {
        openSports();
        openCompetition("50");
        showing(FragWatchNow.class);
        tap(showing(FragFootball.class).getView().findViewById(R.id.medaltally_btn));
        AdapterView<?> tally = showing(FragMedalTally.class).getView().findViewById(R.id.team_list);
        View[] singapore = new View[1];
        waitFor(() -> (singapore[0] = withText(tally, "Singapore")) != null);
        while (singapore[0].getId() != R.id.medal_item_ll) {
            singapore[0] = (View) singapore[0].getParent();
        }
        walk();
        tap(singapore[0]);
        AdapterView<?> athletes = showing(FragTeamSingapore.class).getView().findViewById(R.id.team_list);
        View athlete = shownRow(athletes, 0);
        walk();
        tapItem(athletes, athlete);
        PlayerProfileActivity profile = Robolectric.buildActivity(PlayerProfileActivity.class, nextStarted(main)).setup().get();
        TextView name = profile.findViewById(R.id.player_name_text);
        waitFor(() -> name.isLaidOut() && name.getText().length() > 0);
        assertEquals("Daniel Ong", name.getText().toString());
        walk(profile);
    }

    /** The medal tally still lists the nations when the user leaves the app and comes back to it. */
    @Test
    public void medalTallyStaysAfterLeavingTheApp() throws Exception {
        openSports();
        openCompetition("50");
        showing(FragWatchNow.class);
        tap(showing(FragFootball.class).getView().findViewById(R.id.medaltally_btn));
        FragMedalTally page = showing(FragMedalTally.class);
        waitFor(() -> withText(page.getView(), "Singapore") != null);
        // The main screen goes to the background and comes back.
        controllerOf(main).pause().stop().restart().resume();
        walk();
        assertTrue(withText(page.getView(), "Singapore") != null);
    }

    /** Turns the tablet on its side, as a user does; the main screen, made anew, goes on to its home page. */
    private void turnGoesOnToHome() throws Exception {
        RuntimeEnvironment.setQualifiers("+port");
        main = (MioTVGO) controllerOf(main).recreate().get();
        waitFor(() -> main.findViewById(R.id.category_layout) != null && withText(main.findViewById(R.id.category_layout), "ON DEMAND") != null);
    }

    /** Turned on its side on a team's screen, the tablet goes on to the home page. */
    @Test
    public void turningTheTeamScreenGoesOnToHome() throws Exception {
        tap(openSports().getView().findViewById(R.id.table_btn));
        AdapterView<?> list = showing(FragTable.class).getView().findViewById(R.id.team_list);
        tapItem(list, shownRow(list, 0));
        showing(FragSquad.class);
        turnGoesOnToHome();
    }

    /** The line-up tab of the played match 1001, opened in the match centre; returns the centre's view. */
    private View openMatchLineUp() throws Exception {
        openSports();
        View centre = showing(FragFixtures.class).getView();
        tap(matchRow((AdapterView<?>) centre.findViewById(R.id.fixture_list), "1001").findViewById(R.id.match_ll));
        tap(centre.findViewById(R.id.nav_lineup));
        showing(TeamLineUpFragmentTablet.class);
        return centre;
    }

    /** Turned on its side on a played match's line-up tab, the tablet goes on to the home page. */
    @Test
    public void turningTheMatchLineUpGoesOnToHome() throws Exception {
        openMatchLineUp();
        turnGoesOnToHome();
    }

    /** Turned on its side on a match's statistics after its line-up was shown, the tablet goes on to the home page. */
    @Test
    public void turningTheMatchStatisticsAfterItsLineUpGoesOnToHome() throws Exception {
        View centre = openMatchLineUp();
        tap(centre.findViewById(R.id.nav_stat));
        showing(FragStatistics.class);
        turnGoesOnToHome();
    }

    /** The top scorer's detail lists his goal; its play button starts that goal's clip. */
    @Test
    public void playerGoalPlaysItsClip() throws Exception {
        tap(openSports().getView().findViewById(R.id.playerrankings_btn));
        tap(shownRow((AdapterView<?>) showing(FragPlayerRanking.class).getView().findViewById(R.id.playerRankingListView), 0));
        PlayerDetailActivity screen = Robolectric.buildActivity(PlayerDetailActivity.class, nextStarted(main)).setup().get();
        ViewGroup goals = screen.findViewById(R.id.player_detail_goals_list);
        waitFor(() -> goals.getChildCount() > 0);
        walk(screen);
        tap(screen.findViewById(R.id.player_detail_goal_button1));
        assertEquals(backend.getBaseUrl() + "/stream/CLIP/E3.mp4", nextStarted(screen).getStringExtra("url"));
    }
}
