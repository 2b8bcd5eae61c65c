package com.fennofen.miotvgo.phone.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.ActivityManager.RunningTaskInfo;
import android.app.AlarmManager;
import android.app.job.JobScheduler;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.TextView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;
import com.alsavio.WatchTVPlayerTest;
import com.fennofen.miotvgo.BackendTestBase;
import com.fennofen.miotvgo.R;
import com.fennofen.miotvgo.phone.MP4PlayerPhone;
import com.fennofen.miotvgo.phone.MioTVGOPhone;
import com.fennofen.miotvgo.phone.WorldCupUpdatesNew.Fragment.Head2HeadFragment;
import com.fennofen.miotvgo.phone.WorldCupUpdatesNew.Fragment.HighlightsFragment;
import com.fennofen.miotvgo.phone.WorldCupUpdatesNew.Fragment.MatchStatisticsFragment;
import com.fennofen.miotvgo.phone.WorldCupUpdatesNew.Fragment.TeamLineupFragment;
import com.fennofen.miotvgo.phone.WorldCupUpdatesNew.Fragment.WorldCupDetailsFragment;
import com.fennofen.miotvgo.phone.activity.DetailsFragmentPhoneActivity;

import com.fennofen.miotvgo.phone.activity.PlayerDetailPhoneActivity;
import com.fennofen.miotvgo.phone.activity.PlayerProfilePhoneActivity;
import com.fennofen.miotvgo.phone.adapter.FixturePhoneAdapter;
import com.fennofen.miotvgo.tablet.data.local.DatabaseHelper;
import com.fennofen.miotvgo.tablet.object.FixtureVO;
import com.fennofen.miotvgo.tablet.object.PlayerVO;
import com.fennofen.miotvgo.tablet.object.PollVO;
import com.fennofen.miotvgo.tablet.object.SportsMenu;
import com.fennofen.miotvgo.tablet.object.TeamVO;
import com.fennofen.miotvgo.tablet.utils.AppConfig;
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
import org.robolectric.shadows.ShadowToast;

/** The phone's sports screens, each from the launcher through the Football tab. */
public class PhoneSportsTest extends BackendTestBase {

    private MioTVGOPhone main;

    /** Each test is a fresh install in a fresh process: the sports import and the refresh clock start over. */
    @Before
    public void freshProcess() {
        FragSportsHomePhone.sportsFirstLaunch = true;
        AppConfig.lastHeartbeatTime = 0;
    }

    /** Starts the app and taps the Football tab; returns once the football pages are shown. */
    private FragFootballPhone openFootball() throws Exception {
        main = (MioTVGOPhone) startApp();
        later(1000);
        tap(main.tabBar.getChildAt(1));
        waitFor(() -> MioTVGOPhone.visibleFragment instanceof FragFootballPhone
                && MioTVGOPhone.visibleFragment.isResumed());
        return (FragFootballPhone) MioTVGOPhone.visibleFragment;
    }

    /** Lets the device's clock run on, so that the app's delayed work (and a pager's scroll) comes due. */
    private static void later(long millis) {
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(millis));
    }

    /** A user's touch on the view (down, then up). */
    private static void touch(View view) {
        long now = android.os.SystemClock.uptimeMillis();
        view.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now, android.view.MotionEvent.ACTION_DOWN, view.getWidth() / 2f, view.getHeight() / 2f, 0));
        view.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now + 100, android.view.MotionEvent.ACTION_UP, view.getWidth() / 2f, view.getHeight() / 2f, 0));
    }

    /** Lets the screen under root settle: the app's work done and its views laid out again. */
    private static void settle(View root) throws Exception {
        waitFor(() -> settled() && !root.isLayoutRequested());
    }

    /**
     * Taps the pager's tab strip titles (previous or next) until the pager shows the page at item, letting each page
     * lay out before the next tap, as a user's taps are apart.
     */
    private static void tapTabsTo(ViewPager pager, int item) throws Exception {
        ViewGroup strip = (ViewGroup) firstView(pager, v -> v instanceof androidx.viewpager.widget.PagerTitleStrip);
        while (pager.getCurrentItem() != item) {
            int from = pager.getCurrentItem();
            waitFor(strip::isLaidOut);
            settle(pager.getRootView());
            tap(strip.getChildAt(item < from ? 0 : 2));
            waitFor(() -> pager.getCurrentItem() != from);
            later(1000);
        }
    }

    /** Scrolls the list to the row at the position, waits until it is laid out on screen and returns it. */
    private static View rowOnScreen(AdapterView<?> list, int position) throws Exception {
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > position);
        if (position < list.getFirstVisiblePosition() || position > list.getLastVisiblePosition()) {
            list.setSelection(position);
        }
        waitFor(() -> list.getFirstVisiblePosition() <= position && position <= list.getLastVisiblePosition()
                && list.getChildAt(position - list.getFirstVisiblePosition()).isLaidOut());
        return list.getChildAt(position - list.getFirstVisiblePosition());
    }

    /** Taps the football pages' titles to a page (3038 is fixtures; teams, table, fixtures, videos, news, rankings). */
    private void showPage(FragFootballPhone football, int item) throws Exception {
        tapTabsTo((ViewPager) football.getView().findViewById(R.id.bpl_phone_pager), item);
    }

    /** Waits until a fragment of this type shows its view (attached to the window) anywhere in the activity, and returns it. */
    private <T extends Fragment> T shown(Class<T> type) throws Exception {
        Object[] found = new Object[1];
        waitFor(() -> (found[0] = find(main.getSupportFragmentManager(), type)) != null);
        return type.cast(found[0]);
    }

    private static Fragment find(FragmentManager fm, Class<?> type) {
        for (Fragment f : fm.getFragments()) {
            if (type.isInstance(f) && f.isResumed() && f.getView() != null && f.getView().isAttachedToWindow()) {
                return f;
            }
            Fragment child = f.getHost() != null ? find(f.getChildFragmentManager(), type) : null;
            if (child != null) {
                return child;
            }
        }
        return null;
    }

    /** Taps the list's row at the position, on screen, as tap does: the row and every control on its screen must show. */
    private static void tapRow(AdapterView<?> list, int position) throws Exception {
        tapItem(list, rowOnScreen(list, position));
    }

    /** The first tappable view under root whose tag is of the type. */
    private static View tagged(View root, Class<?> type) {
        return firstView(root, v -> type.isInstance(v.getTag()) && v.hasOnClickListeners());
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** The Football tab imports competition 8's feeds and opens its football pages on fixtures. */
    @Test
    public void sportsHomeOpensFootball() throws Exception {
        FragFootballPhone football = openFootball();
        assertEquals("8", AppConfig.defaultVenueName);
        ViewPager pager = (ViewPager) football.getView().findViewById(R.id.bpl_phone_pager);
        assertEquals("Fixtures", pager.getAdapter().getPageTitle(pager.getCurrentItem()).toString());
        SQLiteDatabase db = DatabaseHelper.getDatabase(main);
        assertTrue(DatabaseHelper.getFixturesByVenue(db, "8").size() > 0);
    }

    /** The main screen's minute alarm enqueues UpdateFixtureService, which stores competition 8's feeds. */
    @Test
    public void alarmRefreshesFootballData() throws Exception {
        main = (MioTVGOPhone) startApp();
        RunningTaskInfo top = new RunningTaskInfo();
        top.topActivity = main.getComponentName();
        shadowOf((ActivityManager) main.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(top));
        AlarmManager alarms = (AlarmManager) main.getSystemService(Context.ALARM_SERVICE);
        shadowOf(alarms).getNextScheduledAlarm().operation.send();
        waitFor(() -> shadowOf((JobScheduler) main.getSystemService(Context.JOB_SCHEDULER_SERVICE))
                .getPendingJob(UpdateFixtureService.jobId) != null);
        // Robolectric's job scheduler keeps the job without running it: run its work as the system would.
        Method work = UpdateFixtureService.class.getDeclaredMethod("onHandleWork", Intent.class);
        work.setAccessible(true);
        work.invoke(Robolectric.buildService(UpdateFixtureService.class).create().get(),
                new Intent().putExtra("competitionId", AppConfig.defaultVenueName));
        assertTrue(AppConfig.lastHeartbeatTime > 0);
        SQLiteDatabase db = DatabaseHelper.getDatabase(main);
        assertTrue(DatabaseHelper.getFixturesByVenue(db, "8").size() > 0);
        assertEquals("1", main.getSharedPreferences("client_preferences", 0)
                .getString(AppConfig.fixtureVersionKey + "_8", null));
    }

    /** A tapped fixture opens the match centre with its highlights, statistics and head-to-head. */
    @Test
    public void fixtureOpensMatchCentre() throws Exception {
        openFootball();
        FixtureListFragment fixtures = shown(FixtureListFragment.class);
        AdapterView<?> list = fixtures.getView().findViewById(R.id.fixture_list);
        View row = rowOnScreen(list, 1);
        String home = text(row, R.id.home_team_name);
        tap(row.findViewById(R.id.match_ll));
        waitFor(() -> MioTVGOPhone.visibleFragment instanceof WorldCupDetailsFragment);
        shown(HighlightsFragment.class);
        ViewPager tabs = main.findViewById(R.id.viewpager_worldcup_home);
        tapTabsTo(tabs, tabs.getCurrentItem() + 1);
        MatchStatisticsFragment stats = shown(MatchStatisticsFragment.class);
        tapTabsTo(tabs, tabs.getCurrentItem() + 1);
        Head2HeadFragment h2h = shown(Head2HeadFragment.class);
        assertTrue(home.length() > 0);
        controlsShow(main.getWindow().getDecorView());
    }

    /** Before kick-off the highlights page takes a vote; it reaches the backend and the results show it. */
    @Test
    public void pollVoteCounted() throws Exception {
        openMatch("1004");
        HighlightsFragment highlights = shown(HighlightsFragment.class);
        waitFor(() -> highlights.getView().findViewById(R.id.poll_home_btn) != null);
        tap(highlights.getView().findViewById(R.id.poll_home_btn));
        waitFor(() -> main.getString(R.string.msg_vote_success).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("100%", text(highlights.getView(), R.id.poll_home_percent));
        assertEquals(null, highlights.getView().findViewById(R.id.poll_home_btn));
        controlsShow(main.getWindow().getDecorView());
        PollVO counts = new PollVO();
        ResponseParser.parsePollCounts(RemoteApi.getMatchAnalysis("1004", "8"), counts);
        assertEquals(1, counts.getTotalVotes());
    }

    /** A played match's highlights show each scorer with the running score; a goal's button asks for that goal's clip. */
    @Test
    public void highlightsShowScorersAndGoalClip() throws Exception {
        openMatch("1001");
        goalRowPlaysItsClip(main, shown(HighlightsFragment.class).getView());
    }

    /** Opens football and taps the match with this id in the fixture list. */
    private void openMatch(String matchId) throws Exception {
        openFootball();
        tap(matchRow(shown(FixtureListFragment.class).getView().findViewById(R.id.fixture_list), matchId)
                .findViewById(R.id.match_ll));
    }

    /** Waits for the fixture list and returns the row of the match with this id, on screen. */
    private static View matchRow(AdapterView<?> list, String matchId) throws Exception {
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 1);
        List<Object> items = ((FixturePhoneAdapter) list.getAdapter()).getItems();
        int i = 0;
        while (!(items.get(i) instanceof FixtureVO && matchId.equals(((FixtureVO) items.get(i)).getRoundName()))) {
            i++;
        }
        return rowOnScreen(list, i);
    }

    /** A player in the match line-up opens the player detail screen. */
    @Test
    public void lineUpOpensPlayerDetail() throws Exception {
        openFootball();
        FixtureListFragment fixtures = shown(FixtureListFragment.class);
        AdapterView<?> list = fixtures.getView().findViewById(R.id.fixture_list);
        tap(rowOnScreen(list, 1).findViewById(R.id.match_ll));
        waitFor(() -> MioTVGOPhone.visibleFragment instanceof WorldCupDetailsFragment);
        ViewPager tabs = main.findViewById(R.id.viewpager_worldcup_home);
        waitFor(tabs::isLaidOut);
        tapTabsTo(tabs, tabs.getCurrentItem() + 3);
        TeamLineupFragment lineup = shown(TeamLineupFragment.class);
        View[] player = new View[1];
        waitFor(() -> (player[0] = tagged(lineup.getView(), PlayerVO.class)) != null && player[0].isShown());
        settle(main.getWindow().getDecorView());
        tap(player[0]);
        Intent detail = nextStarted(main);
        assertEquals(PlayerDetailPhoneActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(((PlayerVO) player[0].getTag()).getPlayerId(), ((PlayerVO) detail.getSerializableExtra("BUNDLE_PLAYER_VO")).getPlayerId());
        Activity screen = Robolectric.buildActivity(PlayerDetailPhoneActivity.class, detail).setup().get();
        settle(screen.getWindow().getDecorView());
        controlsShow(screen.getWindow().getDecorView());
    }

    /** A table row opens that team's detail screen. */
    @Test
    public void tableOpensTeamDetail() throws Exception {
        showPage(openFootball(), 3037);
        TableFragment table = shown(TableFragment.class);
        tapRow((AdapterView<?>) table.getView().findViewById(R.id.team_list), 0);
        Intent detail = nextStarted(main);
        assertEquals(DetailsFragmentPhoneActivity.class.getName(), detail.getComponent().getClassName());
        TeamVO team = (TeamVO) detail.getSerializableExtra("BUNDLE_TEAM");
        Activity screen = Robolectric.buildActivity(DetailsFragmentPhoneActivity.class, detail).setup().get();
        assertEquals(team.getName().toUpperCase(), text(screen.getWindow().getDecorView(), R.id.title));
        waitFor(BackendTestBase::settled);
        controlsShow(screen.getWindow().getDecorView());
    }

    /**
     * The Player rankings page opens a category's rankings; each row shows the player's name, shirt number,
     * position and that category's count, the tabs' titles lead on to the next categories, and a row opens that
     * player's detail.
     */
    @Test
    public void playerRankingOpensDetails() throws Exception {
        showPage(openFootball(), 3041);
        PlayerRankingFragment ranking = shown(PlayerRankingFragment.class);
        tap(ranking.getView().findViewById(R.id.btn_assists));
        Intent detail = nextStarted(main);
        assertEquals("FROM_PLAYER_RANKING", detail.getStringExtra("BUNDLE_FROM"));
        assertEquals(1, detail.getIntExtra("BUNDLE_CHOICE", -1));
        Activity screen = Robolectric.buildActivity(DetailsFragmentPhoneActivity.class, detail).setup().get();
        AdapterView<?> list = rankingList(screen, "No. of Assists");
        // The category titles, white, read on the strip's dark bar.
        ViewGroup strip = screen.findViewById(R.id.fixtures_pagertab);
        assertTrue(strip.getBackground() instanceof ColorDrawable && Color.luminance(((TextView) strip.getChildAt(1)).getCurrentTextColor())
                - Color.luminance(((ColorDrawable) strip.getBackground()).getColor()) > 0.5f);
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("B. Okafor | 7 | Midfielder | 4", rankingRow(list, 0));
        assertEquals("I. Tan | 9 | Forward | 2", rankingRow(list, 1));
        ViewPager pages = screen.findViewById(R.id.fixtures_view_pager);
        tapTabsTo(pages, pages.getCurrentItem() + 1);
        assertEquals("E. Novak | 7 | Midfielder | 3", rankingRow(rankingList(screen, "No. of Yellow Cards"), 0));
        tapTabsTo(pages, pages.getCurrentItem() + 2);
        AdapterView<?> tackles = rankingList(screen, "No. of Tackles Won");
        assertEquals("H. Berg | 7 | Midfielder | 14", rankingRow(tackles, 0));
        tapRow(tackles, 0);
        Intent player = nextStarted(screen);
        assertEquals(PlayerDetailPhoneActivity.class.getName(), player.getComponent().getClassName());
        Activity profile = Robolectric.buildActivity(PlayerDetailPhoneActivity.class, player).setup().get();
        waitFor(BackendTestBase::settled);
        assertEquals("H. Berg", text(profile.getWindow().getDecorView(), R.id.player_detail_player_name));
        assertEquals("7  /  Midfielder", text(profile.getWindow().getDecorView(), R.id.player_detail_number_position).trim());
        controlsShow(profile.getWindow().getDecorView());
    }

    /** The laid-out ranking list of the details page whose heading reads so, once it shows rows. */
    private static AdapterView<?> rankingList(Activity screen, String heading) throws Exception {
        View[] page = new View[1];
        waitFor(() -> (page[0] = firstView(screen.getWindow().getDecorView(),
                v -> v instanceof TextView && v.isShown() && heading.equals(((TextView) v).getText().toString()))) != null);
        while (page[0].findViewById(R.id.playerRankingListView) == null) {
            page[0] = (View) page[0].getParent();
        }
        AdapterView<?> list = page[0].findViewById(R.id.playerRankingListView);
        waitFor(() -> list.getChildCount() > 0);
        return list;
    }

    /** What the ranking row at the position shows on screen: name | number | position | count. */
    private static String rankingRow(AdapterView<?> list, int position) throws Exception {
        View row = rowOnScreen(list, position);
        return text(row, R.id.txtName) + " | " + text(row, R.id.txtNumber) + " | " + text(row, R.id.txtPosition)
                + " | " + text(row, R.id.txtCount1);
    }

    /** The news page lists the competition's news from the backend. */
    @Test
    public void newsListsStories() throws Exception {
        showPage(openFootball(), 3040);
        NewsFragment news = shown(NewsFragment.class);
        AdapterView<?> list = news.getView().findViewById(R.id.news_listview);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
        tap(rowOnScreen(list, 0).findViewById(R.id.news_item_view));
        View story = org.robolectric.shadows.ShadowDialog.getLatestDialog().getWindow().getDecorView();
        waitFor(story::isLaidOut);
        tap(story.findViewById(R.id.arrow_up));
    }

    /** A story's popup shows its text as the backend wrote it, an address in angle brackets included. */
    @Test
    public void newsStoryShowsItsTextAsWritten() throws Exception {
        showPage(openFootball(), 3040);
        AdapterView<?> list = shown(NewsFragment.class).getView().findViewById(R.id.news_listview);
        tap(rowOnScreen(list, 0).findViewById(R.id.news_item_view));
        View story = org.robolectric.shadows.ShadowDialog.getLatestDialog().getWindow().getDecorView();
        View[] page = new View[1];
        waitFor(() -> (page[0] = firstView(story, v -> v instanceof WebView && shadowOf((WebView) v).getLastLoadDataWithBaseURL() != null
                && shadowOf((WebView) v).getLastLoadDataWithBaseURL().data.contains("Riverside lead at the break"))) != null);
        String shown = Html.fromHtml(shadowOf((WebView) page[0]).getLastLoadDataWithBaseURL().data).toString();
        assertTrue(shown, shown.contains("puts Riverside ahead. Questions for the studio: <studio@riverside.example>"));
    }

    /** A video on the videos page starts the clip player with the clip's stream. */
    @Test
    public void videoStartsPlayer() throws Exception {
        showPage(openFootball(), 3039);
        VideoFragment videos = shown(VideoFragment.class);
        AdapterView<?> list = videos.getView().findViewById(R.id.video_listview);
        tap(rowOnScreen(list, 0).findViewById(R.id.video_item_view));
        Intent player = nextStarted(main);
        assertEquals(MP4PlayerPhone.class.getName(), player.getComponent().getClassName());
        assertEquals(backend.getBaseUrl() + "/stream/CLIP/V1.mp4", player.getStringExtra("url"));
    }

    /** The multi-sport event's medal tally and athlete list, an athlete opening the profile screen. */
    @Test
    public void multiSportEventCentre() throws Exception {
        FragFootballPhone event = openEvent();
        assertEquals("50", AppConfig.defaultVenueName);
        showPage(event, 3043);
        PlayerListFragment players = shown(PlayerListFragment.class);
        tapRow((AdapterView<?>) players.getView().findViewById(R.id.team_list), 0);
        Intent profile = nextStarted(main);
        assertEquals(PlayerProfilePhoneActivity.class.getName(), profile.getComponent().getClassName());
        Activity screen = Robolectric.buildActivity(PlayerProfilePhoneActivity.class, profile).setup().get();
        settle(screen.getWindow().getDecorView());
        controlsShow(screen.getWindow().getDecorView());
    }

    /** Opens football, then from its competition menu the multi-sport event, and gives the event's page once it shows. */
    private FragFootballPhone openEvent() throws Exception {
        FragFootballPhone football = openFootball();
        assertEquals("50", AppConfig.sentinelTeamId);
        openCompetition("50");
        waitFor(() -> MioTVGOPhone.visibleFragment instanceof FragFootballPhone && MioTVGOPhone.visibleFragment != football
                && MioTVGOPhone.visibleFragment.isResumed());
        return (FragFootballPhone) MioTVGOPhone.visibleFragment;
    }

    /** Taps the header's competition logo and, in the menu it opens, the competition with this icon. */
    private void openCompetition(String icon) throws Exception {
        tap(main.findViewById(R.id.sports_menu_logo_ll));
        View menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        waitFor(menu::isLaidOut);
        tap(firstView(menu, v -> v.getTag() instanceof SportsMenu && ((SportsMenu) v.getTag()).getIcon().equals(icon)));
    }

    /** The competition menu lays out and opens the multi-sport event, whose schedule heads each day with its date. */
    @Test
    public void competitionMenuOpensScheduleByDay() throws Exception {
        showPage(openEvent(), 3039);
        AdapterView<?> days = shown(ScheduleFragment.class).getView().findViewById(R.id.schedule_container_lv);
        waitFor(() -> days.getAdapter() != null && days.getAdapter().getCount() > 3);
        java.text.SimpleDateFormat day = new java.text.SimpleDateFormat("EEE, dd MMM yyyy", java.util.Locale.ENGLISH);
        assertEquals(day.format(new java.util.Date()), text(((ListAdapter) days.getAdapter()).getView(0, null, days), R.id.schedule_date));
        assertEquals("10:00", text(((ListAdapter) days.getAdapter()).getView(1, null, days), R.id.schedule_schedulestarttime));
        assertEquals(day.format(new java.util.Date(System.currentTimeMillis() + 86400000L)),
                text(((ListAdapter) days.getAdapter()).getView(3, null, days), R.id.schedule_date));
        settle(main.getWindow().getDecorView());
        controlsShow(main.getWindow().getDecorView());
    }

    /** In a played match the highlight plays in the video player, laid out. */
    @Test
    public void matchHighlightPlays() throws Exception {
        wifi();
        openMatch("1001");
        waitFor(() -> main.findViewById(R.id.play_highligh_icon) != null && main.findViewById(R.id.play_highligh_icon).hasOnClickListeners());
        settle(main.getWindow().getDecorView());
        tap(main.findViewById(R.id.play_highligh_icon));
        Intent video = nextStarted(main);
        assertEquals(MP4PlayerPhone.class.getName(), video.getComponent().getClassName());
        assertTrue(Robolectric.buildActivity(MP4PlayerPhone.class, video).setup().get().findViewById(R.id.video_layout).isLaidOut());
    }

    /** On Wi-Fi, opens football and signs in with the header's account dialog (the TV account's identity and TV numbers). */
    private void openFootballSignedIn() throws Exception {
        wifi();
        openFootball();
        tap(main.findViewById(R.id.remote));
        android.app.Dialog account = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        waitFor(account.getWindow().getDecorView()::isLaidOut);
        ((TextView) account.findViewById(R.id.etext_idno)).setText("S1234567A");
        ((TextView) account.findViewById(R.id.etext_tvno)).setText("61234567");
        tap(account.findViewById(R.id.btn_bottom));
        waitFor(() -> AppConfig.isLiveStreamActive);
        account.dismiss();
    }

    /** Signed in, a live row's Watch Live plays its channel, 103, in the TV player. */
    @Test
    public void liveRowWatchLivePlaysItsChannel() throws Exception {
        openFootballSignedIn();
        View live = matchRow(shown(FixtureListFragment.class).getView().findViewById(R.id.fixture_list), "1003");
        assertEquals("Watch Live", text(live, R.id.watch_live_text));
        tap(live.findViewById(R.id.live_banner));
        WatchTVPlayerTest.playsChannel(nextStarted(main), "103");
    }

    /**
     * Asserts that a live match 1003 minute ("30'" on its row, "30:12" on the match clock) is the minutes since its kick-off,
     * 30 minutes ago or at midnight if later: read as the app reads its date, in London time, on the device's clock.
     */
    private static void assertLiveMinute(String shown) {
        java.util.Calendar midnight = java.util.Calendar.getInstance();
        midnight.set(java.util.Calendar.HOUR_OF_DAY, 0);
        midnight.set(java.util.Calendar.MINUTE, 0);
        midnight.set(java.util.Calendar.SECOND, 0);
        midnight.set(java.util.Calendar.MILLISECOND, 0);
        long expected = Math.min(30, (System.currentTimeMillis() - midnight.getTimeInMillis()) / 60000L);
        java.util.regex.Matcher minute = java.util.regex.Pattern.compile("^(\\d+)[':]").matcher(shown);
        assertTrue("minute shown: " + shown, minute.find());
        long m = Long.parseLong(minute.group(1));
        // The clock runs on while the test taps: a minute or two later at most.
        assertTrue("minute shown: " + shown + ", expected " + expected, m >= expected && m <= expected + 2);
    }

    /** Signed in, a live match opens on its header, which the match clock keeps up to date, and whose Watch Live plays its channel. */
    @Test
    public void liveMatchShowsItsMinute() throws Exception {
        openFootballSignedIn();
        View live = matchRow(shown(FixtureListFragment.class).getView().findViewById(R.id.fixture_list), "1003");
        waitFor(BackendTestBase::settled);
        // The match kicked off 30 minutes ago (just after midnight, at midnight): its row shows it in play at that minute.
        assertEquals(View.VISIBLE, live.findViewById(R.id.match_detail_in).getVisibility());
        assertLiveMinute(text(live, R.id.match_detail_in));
        // The match centre reads the database under this lock: while other work holds it, the header waits and the clock ticks.
        synchronized ("VS_DB") {
            tap(live.findViewById(R.id.match_ll));
            long end = System.currentTimeMillis() + 1500;
            while (System.currentTimeMillis() < end) {
                shadowOf(android.os.Looper.getMainLooper()).idle();
                Thread.sleep(20);
            }
        }
        waitFor(() -> main.findViewById(R.id.match_minutes) != null && text(main.getWindow().getDecorView(), R.id.match_minutes).contains(":"));
        // The match clock reads minutes:seconds since kick-off.
        assertLiveMinute(text(main.getWindow().getDecorView(), R.id.match_minutes));
        // The header's Watch Live plays the match's channel, 103, in the TV player.
        tap(main.findViewById(R.id.watch_live_btn));
        assertEquals("103", nextStarted(main).getStringExtra("channelID"));

        // The match's full-screen control opens the live football player, whose controls show.
        tap(main.findViewById(R.id.ll_orientation_change));
        // Signed in with an email, the user confirms in the subscription dialog that they go on to watch.
        android.app.Dialog confirm = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        waitFor(confirm.getWindow().getDecorView()::isLaidOut);
        tap(confirm.findViewById(R.id.btn_negative));
        Intent watch = nextStarted(main);
        Activity player = Robolectric.buildActivity(Class.forName(watch.getComponent().getClassName()).asSubclass(Activity.class), watch).setup().get();
        // The line-ups over the video and their close; a touch on the video brings back the match's bar, whose back leaves.
        settle(player.getWindow().getDecorView());
        tap(player.findViewById(R.id.bitrate_icon_jersey_worldcup));
        settle(player.getWindow().getDecorView());
        tap(player.findViewById(R.id.overlay_close));
        touch(player.findViewById(R.id.overlay));
        settle(player.getWindow().getDecorView());
        tap(player.findViewById(R.id.back_icon));
        assertTrue(player.isFinishing());
    }

    /** Where the backend asks for a sign-in to play highlights, a signed-out user's tap on a goal's clip asks them to sign in. */
    @Test
    public void goalClipAsksSignedOutUserToSignIn() throws Exception {
        openMatch("1001");
        View root = shown(HighlightsFragment.class).getView();
        View[] row = new View[1];
        waitFor(() -> (row[0] = firstView(root, v -> v instanceof TextView && "C. Lim".equals(((TextView) v).getText().toString()))) != null);
        while (row[0].findViewById(R.id.highlights_match_event_btn1) == null) {
            row[0] = (View) row[0].getParent();
        }
        AppConfig.loginToPlayHighlights = "Y";
        try {
            tap(row[0].findViewById(R.id.highlights_match_event_btn1));
        } finally {
            AppConfig.loginToPlayHighlights = "N";
        }
        assertTrue(firstView(org.robolectric.shadows.ShadowDialog.getLatestDialog().getWindow().getDecorView(),
                v -> v instanceof com.fennofen.miotvgo.phone.view.AccountSetupView) != null);
    }

    /** Closing an athlete's profile before it has loaded leaves the app running. */
    @Test
    public void profileClosedBeforeItLoads() throws Exception {
        showPage(openEvent(), 3043);
        tapRow((AdapterView<?>) shown(PlayerListFragment.class).getView().findViewById(R.id.team_list), 0);
        Intent profile = nextStarted(main);
        closeWhileLoading(PlayerProfilePhoneActivity.class, profile);
    }

    /** Closing a ranked player's detail before it has loaded leaves the app running. */
    @Test
    public void playerDetailClosedBeforeItLoads() throws Exception {
        showPage(openFootball(), 3041);
        tap(shown(PlayerRankingFragment.class).getView().findViewById(R.id.btn_assists));
        Activity ranking = Robolectric.buildActivity(DetailsFragmentPhoneActivity.class, nextStarted(main)).setup().get();
        tapRow(rankingList(ranking, "No. of Assists"), 0);
        Intent detail = nextStarted(ranking);
        closeWhileLoading(PlayerDetailPhoneActivity.class, detail);
    }

    /** The backend answers nothing while the test holds it, so the screen is still loading when the user closes it. */
    private static void closeWhileLoading(Class<? extends Activity> screenClass, Intent intent) throws Exception {
        synchronized (backend) {
            Activity screen = Robolectric.buildActivity(screenClass, intent).setup().get();
            tap(screen.findViewById(R.id.player_detail_close));
            controllerOf(screen).pause().stop().destroy();
        }
        waitFor(BackendTestBase::settled);
    }

    /** Turned on its side, a team's detail screen still shows the team and its squad. */
    @Test
    public void teamDetailKeepsSquadWhenRotated() throws Exception {
        showPage(openFootball(), 3037);
        tapRow((AdapterView<?>) shown(TableFragment.class).getView().findViewById(R.id.team_list), 0);
        Intent detail = nextStarted(main);
        TeamVO team = (TeamVO) detail.getSerializableExtra("BUNDLE_TEAM");
        Activity screen = Robolectric.buildActivity(DetailsFragmentPhoneActivity.class, detail).setup().get();
        AdapterView<?> squad = screen.findViewById(R.id.player_listview);
        waitFor(() -> squad.getAdapter() != null && squad.getAdapter().getCount() > 0);
        int players = squad.getAdapter().getCount();
        RuntimeEnvironment.setQualifiers("+land");
        Activity turned = controllerOf(screen).recreate().get();
        assertEquals(team.getName().toUpperCase(), text(turned.getWindow().getDecorView(), R.id.title));
        AdapterView<?> turnedSquad = turned.findViewById(R.id.player_listview);
        waitFor(() -> turnedSquad.getAdapter() != null && turnedSquad.getAdapter().getCount() == players);
    }

    /** The fixture list keeps its live scores up to date: coming back to it, the user sees the latest ones asked for. */
    @Test
    public void fixtureListRefreshesScoresWhenTheUserComesBack() throws Exception {
        openFootball();
        matchRow(shown(FixtureListFragment.class).getView().findViewById(R.id.fixture_list), "1003");
        waitFor(BackendTestBase::settled);
        controllerOf(main).pause().stop();
        waitFor(BackendTestBase::settled);
        long asked = requestsTo("/GetMatchScore.aspx");
        controllerOf(main).restart().resume();
        waitFor(() -> requestsTo("/GetMatchScore.aspx") > asked);
    }

    /** Turned on its side in the match centre, the app keeps running, and the re-created Videos page asks for the match's videos. */
    @Test
    public void matchCentreTurnedKeepsRunning() throws Exception {
        openMatch("1001");
        shown(com.fennofen.miotvgo.phone.WorldCupUpdatesNew.Fragment.WorldCupVideoFragment.class);
        waitFor(BackendTestBase::settled);
        long asked = requestsTo("/GetMatchContent.aspx", "\"matchID\":\"1001\",\"type\":2");
        RuntimeEnvironment.setQualifiers("+land");
        main = (MioTVGOPhone) controllerOf(main).recreate().get();
        waitFor(() -> requestsTo("/GetMatchContent.aspx", "\"matchID\":\"1001\",\"type\":2") > asked);
        settle(main.getWindow().getDecorView());
        assertTrue(main.getWindow().getDecorView().isShown());
    }
}
