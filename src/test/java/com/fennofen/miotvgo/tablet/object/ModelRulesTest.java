/*
 * Robolectric tests that pin the model rules the screens depend on: fixture state and match clock,
 * list sort orders, user type, team position, download expiry and progress, player age and news
 * time. Fixture and event times are built as offsets from the real clock, so the results do not
 * depend on the day the tests run. `london()` writes each offset in the feeds' own pattern and
 * zone. `fixture()` wraps two such offsets into a `FixtureVO` that the state checks then read
 * back.
 */
package com.fennofen.miotvgo.tablet.object;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.fennofen.miotvgo.tablet.utils.AppConfig;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The rules the models hold that the sports, home, account and download screens rest on. */
@RunWith(RobolectricTestRunner.class)
public class ModelRulesTest {

    /** A time this many minutes from now, written as the feeds write it (London time). */
    private static String london(int minutes) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.ENGLISH);
        format.setTimeZone(TimeZone.getTimeZone("Europe/London"));
        // `minutes` is an int, but multiplying by `60000L` makes the product a long, so -300
        // minutes becomes -18,000,000 ms and is subtracted from now.
        return format.format(new Date(System.currentTimeMillis() + minutes * 60000L));
    }

    /**
     * Every fixture gets the same id, `M1`. Only the status and the start and end offsets in
     * minutes differ between cases.
     */
    private static FixtureVO fixture(String status, int startMinutes, int endMinutes) {
        FixtureVO fixture = new FixtureVO();
        fixture.setMatchId("M1");
        fixture.setMatchStatus(status);
        fixture.setMatchDate(london(startMinutes));
        fixture.setMatchEndDate(london(endMinutes));
        return fixture;
    }

    @Test
    public void fixtureStateClockAndScores() {
        // Kick-off is an hour away, so the clock is still the empty string and an unset home score
        // reads as "0" rather than empty.
        FixtureVO upcoming = fixture("Fixture", 60, 165);
        assertTrue(upcoming.hasNotStarted());
        assertFalse(upcoming.isMatchInProgress());
        assertFalse(upcoming.isMatchEnded());
        assertEquals("", upcoming.getElapsedMinutes());
        assertEquals("0", upcoming.getHomeTotalScore());

        // Play began 80 minutes ago, and the second half began 30 minutes ago. The clock therefore
        // reads 45 + 30 = 75, counted from the period start, not from kick-off.
        FixtureVO live = fixture("LIVE", -80, 30);
        live.setPeriod("Second Half");
        live.setPeriodStartFrom(london(-30));
        assertTrue(live.isMatchInProgress());
        assertFalse(live.isMatchEnded());
        assertEquals("75", live.getElapsedMinutes());
        // Twenty minutes into the extra first half the expected clock is 105, which is 90 plus a
        // full 15-minute half, and not 90 + 20 = 110.
        live.setPeriod("Extra First Half");
        live.setPeriodStartFrom(london(-20));
        assertEquals("105", live.getElapsedMinutes());

        // A finished match with no regular-time score reads 90. Once a regular score exists it
        // reads 120, so that score marks a match that went to extra time.
        FixtureVO ended = fixture("FULL", -300, -180);
        assertTrue(ended.isMatchEnded());
        assertTrue(ended.isMatchOver());
        assertEquals("90", ended.getElapsedMinutes());
        ended.setHomeRegularScore("1");
        // The away side holds "-", yet `hasRegularScore` is still true. Clearing only the home
        // side is enough to make it false.
        ended.setAwayRegularScore("-");
        assertTrue(ended.hasRegularScore());
        assertEquals("120", ended.getElapsedMinutes());
        ended.setHomeRegularScore("");
        assertFalse(ended.hasRegularScore());
        // With an actual end time an hour ago the match is not yet treated as over; at 150 minutes
        // ago it is.
        ended.setActualEndTime(london(-60));
        assertFalse(ended.isMatchOver());
        ended.setActualEndTime(london(-150));
        assertTrue(ended.isMatchOver());
    }

    private static EventsVO event(String time) {
        EventsVO event = new EventsVO();
        event.setTimestamp(time);
        return event;
    }

    @Test
    public void listsSortAsTheScreensShowThem() {
        // One timestamp has no milliseconds and one has them, so both forms must parse. The
        // expected order puts the later goal first and the event with no timestamp last.
        EventsVO kickOff = event("2024-01-01 15:00:00");
        EventsVO goal = event("2024-01-01 15:30:00.000");
        EventsVO unset = new EventsVO();
        List<EventsVO> events = new ArrayList<>(Arrays.asList(kickOff, unset, goal));
        Collections.sort(events);
        assertEquals(Arrays.asList(goal, kickOff, unset), events);

        // Goal dates sort newest first: May comes before March.
        PlayerGoalsVO march = new PlayerGoalsVO();
        march.setTime("2024-03-01");
        PlayerGoalsVO may = new PlayerGoalsVO();
        may.setTime("2024-05-01");
        List<PlayerGoalsVO> goals = new ArrayList<>(Arrays.asList(march, may));
        Collections.sort(goals);
        assertEquals(Arrays.asList(may, march), goals);

        // Sub-pages sort in ascending `order`, the reverse direction from events and goals.
        List<SubPageVO> pages = new ArrayList<>();
        for (int order : new int[] {3, 1, 2}) {
            SubPageVO page = new SubPageVO();
            page.setOrder(order);
            pages.add(page);
        }
        Collections.sort(pages);
        assertEquals(1, pages.get(0).getOrder());
        assertEquals(3, pages.get(2).getOrder());
    }

    @Test
    public void accountTeamAndDownloadRules() {
        // A new user is `UnSubscribe`. The in-home flag takes precedence: the type is
        // `InhomeSubscriber` even while the normal-subscriber flag is still set.
        UserInformation user = new UserInformation();
        assertSame(UserInformation.USERTYPE.UnSubscribe, user.getUserType());
        user.setNormalSubscriber(true);
        assertSame(UserInformation.USERTYPE.NormalSubscriber, user.getUserType());
        user.setInHomeSubscriber(true);
        assertSame(UserInformation.USERTYPE.InhomeSubscriber, user.getUserType());

        TeamVO team = new TeamVO();
        // A position of "-1" is shown as a bare dash.
        team.setPosition("-1");
        assertEquals("-", team.getPosition());

        // The expiry date is written day-first in GMT. With no expiry set, and with an expiry of
        // today, the download is not expired.
        SimpleDateFormat day = new SimpleDateFormat("dd/MM/yyyy", Locale.ENGLISH);
        day.setTimeZone(TimeZone.getTimeZone("GMT"));
        DownloadVO download = new DownloadVO();
        assertFalse(download.isExpired());
        download.setExpiryDate(day.format(new Date()));
        assertFalse(download.isExpired());
        // Going two days back keeps the expiry before the local date for any zone offset, so the
        // expired case holds everywhere.
        download.setExpiryDate(day.format(new Date(System.currentTimeMillis() - 2 * 86400000L)));
        assertTrue(download.isExpired());
        // The fraction 0.457 gives 45.7 percent, which is truncated to 45, not rounded to 46.
        download.setProgress(0.457f);
        assertEquals(45, download.getProgressPercent());
    }

    @Test
    public void playerAgeAndNewsDateAsTheSportsScreensShowThem() {
        // A player 30 years and 200 days old is 30, not rounded up to 31.
        Calendar born = Calendar.getInstance();
        born.add(Calendar.YEAR, -30);
        born.add(Calendar.DATE, -200);
        PlayerVO player = new PlayerVO();
        // The birth date is written day-first in the device zone, with no time of day.
        player.setBirthDate(new SimpleDateFormat("dd/MM/yyyy", Locale.ENGLISH).format(born.getTime()));
        assertEquals("30", player.getAge());

        // News written at 10:00 London time in winter is 18:00 the same day in Singapore.
        NewsVO news = new NewsVO();
        news.setStartTime("2024-01-15 10:00:00.000");
        SimpleDateFormat singapore = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.ENGLISH);
        singapore.setTimeZone(TimeZone.getTimeZone("Asia/Singapore"));
        assertEquals("2024-01-15 18:00", singapore.format(news.getDateTime()));
        // 15 January 2024 is a Monday, so the weekday format gives "Mon, 15 Jan 2024".
        assertEquals("Mon, 15 Jan 2024", AppConfig.weekdayDateFormat.format(news.getDateTime()));
    }
}
