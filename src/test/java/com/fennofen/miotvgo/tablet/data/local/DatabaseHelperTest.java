/*
 * Stores each kind of record through DatabaseHelper, the channel and favourite DAOs and
 * DownloadDao, using Robolectric's application context, then reads it back by the keys the screens
 * use. The sports test writes teams, a player and a fixture, then closes its handle and reopens
 * it, so every read comes through a separate getDatabase call from the writes. It then updates,
 * joins and finally deletes by venue. The user test covers channels and favourites through the
 * context-taking DAOs, then account, user, reminder and download rows through a database handle.
 * It ends by clearing the session, which shows which tables the session clear empties and which it
 * keeps.
 */
package com.fennofen.miotvgo.tablet.data.local;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import com.fennofen.miotvgo.SessionHelper;
import com.fennofen.miotvgo.tablet.db.ChannelDao;
import com.fennofen.miotvgo.tablet.db.ChannelExistenceDao;
import com.fennofen.miotvgo.tablet.db.ChannelIdDao;
import com.fennofen.miotvgo.tablet.object.AccountVO;
import com.fennofen.miotvgo.tablet.object.Banner;
import com.fennofen.miotvgo.tablet.object.Channel;
import com.fennofen.miotvgo.tablet.object.DownloadDao;
import com.fennofen.miotvgo.tablet.object.DownloadVO;
import com.fennofen.miotvgo.tablet.object.FixtureVO;
import com.fennofen.miotvgo.tablet.object.MatchHistoryVO;
import com.fennofen.miotvgo.tablet.object.MediaItem2;
import com.fennofen.miotvgo.tablet.object.PlayerVO;
import com.fennofen.miotvgo.tablet.object.Reminder5VO;
import com.fennofen.miotvgo.tablet.object.TableVO;
import com.fennofen.miotvgo.tablet.object.TeamVO;
import com.fennofen.miotvgo.tablet.object.UserInformation;
import com.fennofen.miotvgo.tablet.object.WCReminderVO;
import com.fennofen.miotvgo.tablet.utils.MioTVUtils;
import java.util.Arrays;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Each kind of record stored and read back through the calls the screens and DAOs make. */
@RunWith(RobolectricTestRunner.class)
public class DatabaseHelperTest {

    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Builds a team keyed by its logo name, which getTeam looks up by, and coded to the venue
     * string that getTeams and the deletes filter on. A null name is allowed: the table row below
     * relies on getTables to fill the name from the stored team.
     */
    private static TeamVO team(String id, String name) {
        TeamVO team = new TeamVO();
        team.setLogoName(id);
        team.setName(name);
        team.setCode("EPL");
        return team;
    }

    /** The sports import (FragSportsHome / UpdateFixtureService) and the screens that read it. */
    @Test
    public void sportsRecordsRoundTrip() {
        SQLiteDatabase db = DatabaseHelper.getDatabase(context);
        DatabaseHelper.insertTeam(db, team("ARS", "Arsenal"));
        DatabaseHelper.insertTeam(db, team("CHE", "Chelsea"));
        // The jersey field holds the team key and nationality holds the venue. getPlayers filters
        // on both, and findPlayer filters on id plus venue, so the same id under another venue
        // returns null.
        PlayerVO player = new PlayerVO();
        player.setPlayerId("P1");
        player.setJersey("ARS");
        player.setNationality("EPL");
        player.setGoals(3);
        DatabaseHelper.insertPlayer(db, player);

        // The round name doubles as the fixture's numeric id, which getFixtureById(db, 42) finds,
        // and the venue name is its competition. The home and away positions carry the goals, as
        // the history's score later shows.
        FixtureVO fixture = new FixtureVO();
        fixture.setRoundName("42");
        fixture.setVenueName("EPL");
        fixture.setMatchNumber(7);
        fixture.setFinished(true);
        fixture.setMatchDate("2024-01-01 15:00:00.000");
        fixture.getHomeTeam().setLogoName("ARS");
        fixture.getAwayTeam().setLogoName("CHE");
        fixture.getHomeTeam().setPosition("2");
        fixture.getAwayTeam().setPosition("1");
        DatabaseHelper.insertFixture(db, fixture);
        // Closing here means every read below comes through a new getDatabase call rather than the
        // handle that wrote the rows.
        db.close();

        db = DatabaseHelper.getDatabase(context);
        assertEquals("Chelsea", DatabaseHelper.getTeam(db, "CHE").getName());
        assertEquals(2, DatabaseHelper.getTeams(db, "EPL").size());
        assertNull(DatabaseHelper.getTeam(db, "LIV"));
        assertEquals(3, DatabaseHelper.findPlayer(db, "P1", "EPL").getGoals());
        assertEquals(1, DatabaseHelper.getPlayers(db, "ARS", "EPL").size());
        // The player is stored under one venue only, so asking under another finds nothing rather
        // than the same player.
        assertNull(DatabaseHelper.findPlayer(db, "P1", "UCL"));

        FixtureVO stored = DatabaseHelper.getFixtureById(db, 42);
        assertEquals(Integer.valueOf(7), stored.getMatchNumber());
        // The minute is changed on the stored copy and written with updateFixture, while the live
        // update below carries only status, date and positions. Reading back both shows that
        // updateCarouselFixture keeps the minute and replaces status and positions.
        stored.setMatchMinute("88");
        DatabaseHelper.updateFixture(db, stored);
        FixtureVO live = new FixtureVO();
        live.setRoundName("42");
        live.setMatchStatus("FT");
        live.setMatchDate("2024-01-01 15:00:00.000");
        live.getHomeTeam().setPosition("3");
        live.getAwayTeam().setPosition("1");
        DatabaseHelper.updateCarouselFixture(db, live);
        stored = DatabaseHelper.getFixturesByVenue(db, "EPL").get(0);
        assertEquals("88", stored.getMatchMinute());
        assertEquals("FT", stored.getMatchStatus());
        assertEquals("3", stored.getHomeTeam().getPosition());
        // History for the away team's key returns the one fixture it played. The home team's name
        // is joined from the teams table, and the venue field is rebuilt as home position, dash,
        // away position: 3 and 1 after the live update give 3 - 1.
        List<MatchHistoryVO> history = DatabaseHelper.getMatchHistory(db, "CHE", "EPL");
        assertEquals(1, history.size());
        assertEquals("Arsenal", history.get(0).getHomeTeam().getName());
        assertEquals("3 - 1", history.get(0).getVenue());

        // The row's team carries only a key. getTables fills in the name from the stored team with
        // that logo name, and points come back as the same string.
        TableVO row = new TableVO();
        row.setGroup("EPL");
        row.setRank(1);
        row.setTeam(team("ARS", null));
        row.setPoints("9");
        DatabaseHelper.insertTable(db, row);
        TableVO read = DatabaseHelper.getTables(db, "EPL").get(0);
        assertEquals("Arsenal", read.getTeam().getName());
        assertEquals("9", read.getPoints());

        // Two goals rows for one player plus one assists row give one list per category, so two
        // lists. The first list holds both goals rows, which shows that a repeated statistic is
        // stored twice rather than merged.
        for (String category : new String[] {"goals", "goals", "assists"}) {
            Banner stat = new Banner();
            stat.setId(category);
            stat.setLabel("EPL");
            stat.setName("P1");
            DatabaseHelper.insertStatistic(db, stat);
        }
        List<List<Banner>> rankings = DatabaseHelper.getPlayerRankings(db, "EPL");
        assertEquals(2, rankings.size());
        assertEquals(2, rankings.get(0).size());

        // Every sports table is emptied by venue; each getter then returns an empty list or null
        // rather than failing.
        DatabaseHelper.deleteTeams(db, "EPL");
        DatabaseHelper.deletePlayers(db, "EPL");
        DatabaseHelper.deleteFixtures(db, "EPL");
        DatabaseHelper.deleteTables(db, "EPL");
        DatabaseHelper.deleteStats(db, "EPL");
        assertEquals(0, DatabaseHelper.getTeams(db, "EPL").size());
        assertNull(DatabaseHelper.findPlayer(db, "P1", "EPL"));
        assertNull(DatabaseHelper.getFixtureById(db, 42));
        assertEquals(0, DatabaseHelper.getTables(db, "EPL").size());
        assertEquals(0, DatabaseHelper.getPlayerRankings(db, "EPL").size());
        db.close();
    }

    /** Channels, favourites, account, user, reminders and downloads, and what logging out forgets. */
    @Test
    public void userRecordsRoundTrip() {
        Channel five = new Channel();
        five.setId(5);
        five.setName("Five");
        five.setChannelNumber(105);
        five.setChannelCode("C5");
        five.setPremium(true);
        ChannelDao.saveChannels(context, Arrays.asList(five));
        // The code is matched despite the surrounding spaces, so the lookup trims it.
        assertEquals("Five", ChannelDao.getChannelByCode(context, " C5 ").getName());
        assertEquals("Five", ChannelDao.getChannelByNumber(context, 105, false).getName());
        // The boolean decides what isPremium reports: true returns the stored flag, and false
        // returns the channel as not premium.
        assertTrue(ChannelDao.getChannelById(context, 5, true).isPremium());
        assertFalse(ChannelDao.getChannelById(context, 5, false).isPremium());
        assertTrue(ChannelExistenceDao.isChannelListed(context, 5));
        // Saving a channel whose id is already stored replaces it rather than adding a second one,
        // so the id lookup returns the renamed channel.
        five.setName("Five HD");
        ChannelDao.saveChannels(context, Arrays.asList(five));
        assertEquals("Five HD", ChannelDao.getChannelById(context, 5, false).getName());
        // An empty list leaves no channels stored, so each save is a full replacement rather than
        // a merge.
        ChannelDao.saveChannels(context, Arrays.<Channel>asList());
        assertFalse(ChannelDao.channelExists(context, five));

        // skipAction with this item stores the item's position, 5, as a favourite channel id.
        // removeFavourite with the channel of id 5 then removes it and returns true.
        MediaItem2 item = new MediaItem2();
        item.setPosition(5);
        assertFalse(ChannelIdDao.hasChannels(context));
        MioTVUtils.skipAction(context, item, 1, false);
        assertArrayEquals(new int[] {5}, ChannelIdDao.getChannelIds(context));
        assertTrue(ChannelIdDao.isChannelIdPresent(context, 5));
        assertTrue(ChannelDao.removeFavourite(context, five));
        assertFalse(ChannelIdDao.hasChannels(context));

        SQLiteDatabase db = DatabaseHelper.getDatabase(context);
        // getAccount returns a row even before any account was saved, so the pin can be set on it
        // and written back.
        AccountVO account = DatabaseHelper.getAccount(db);
        account.setPin("1234");
        DatabaseHelper.updateAccount(db, account);
        assertEquals("1234", DatabaseHelper.getAccount(db).getPin());
        UserInformation user = new UserInformation();
        user.setChannels(new String[] {"HBO", "CNN"});
        user.setRoles(new String[] {"ARS"});
        // A second save replaces the stored channel names with the new array instead of adding to
        // them. Roles are read back as the sports team ids.
        DatabaseHelper.saveUserInformation(db, user);
        user.setChannels(new String[] {"HBO"});
        DatabaseHelper.saveUserInformation(db, user);
        assertArrayEquals(new String[] {"HBO"}, ChannelDao.getCategoryNames(context));
        assertArrayEquals(new String[] {"ARS"}, ChannelDao.getSportsTeamIds(context));

        Reminder5VO reminder = new Reminder5VO();
        reminder.setChannelName("PRG1");
        reminder.setStartTime("2030-01-01 20:00:00.000");
        // The same reminder inserted twice gets two distinct row ids, because reminders are not
        // deduplicated. Deleting one by its id returns true and leaves the other.
        long first = DatabaseHelper.insertReminder5(db, reminder);
        long second = DatabaseHelper.insertReminder5(db, reminder);
        assertTrue(first != second);
        assertTrue(DatabaseHelper.deleteReminder5(db, (int) first));
        assertEquals(1, DatabaseHelper.getReminder5List(db).size());
        // World Cup reminders are keyed by match id: the second insert for match 42 replaces the
        // first, so one row remains, with 15 minutes.
        WCReminderVO match = new WCReminderVO();
        match.setMatchId(42);
        match.setMinutesBefore(5);
        DatabaseHelper.insertWcReminder(db, match);
        match.setMinutesBefore(15);
        DatabaseHelper.insertWcReminder(db, match);
        assertEquals(1, DatabaseHelper.getWcReminders(db).size());
        assertEquals(15, DatabaseHelper.getWcReminders(db).get(0).getMinutesBefore());
        db.close();

        // Downloads are keyed by name: the second save updates the first record's status from 2 to
        // 3 and keeps its 0.5 progress.
        DownloadDao downloads = new DownloadDao();
        DownloadVO episode = new DownloadVO();
        episode.setName("S1E1");
        episode.setDownloadKey("Series");
        episode.setStatus(2);
        episode.setProgress(0.5f);
        downloads.saveDownload(context, episode);
        episode.setStatus(3);
        downloads.saveDownload(context, episode);
        assertEquals(3, downloads.findDownload(context, "S1E1").getStatus());
        assertEquals(0.5f, downloads.findDownload(context, "S1E1").getProgress(), 0f);
        // setDownloadProgress returns the updated record, here with status 4. findDownloadList
        // then finds the one record by its download key.
        assertEquals(4, downloads.setDownloadProgress(context, "S1E1", 4).getStatus());
        assertEquals(1, downloads.findDownloadList(context, "Series").size());

        // Clearing the session forgets the pin, both kinds of reminder and the user's channel
        // names. It keeps downloads, which only deleteDownload removes.
        SessionHelper.getInstance().clearSession(context);
        db = DatabaseHelper.getDatabase(context);
        assertNull(DatabaseHelper.getAccount(db).getPin());
        assertEquals(0, DatabaseHelper.getReminder5List(db).size());
        assertEquals(0, DatabaseHelper.getWcReminders(db).size());
        assertEquals(0, ChannelDao.getCategoryNames(context).length);
        assertEquals(1, DatabaseHelper.getDownloads(db).size());
        DatabaseHelper.deleteDownload(db, "S1E1");
        assertNull(downloads.findDownload(context, "S1E1"));
        db.close();
    }
}
