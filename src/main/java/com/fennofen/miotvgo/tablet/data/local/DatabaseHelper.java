/*
 * All database work goes through static methods that take a connection from getDatabase. The
 * schema is built once from SCHEMA when the file is first created. Each reader fills its objects
 * column by column through text and number and closes its cursor in a finally block. Lists come
 * back in insertion (rowid) order unless a method sorts them otherwise. The sports tables have no
 * keys, so inserting a row twice stores it twice; the delete methods remove one sport's rows by
 * venue.
 */
package com.fennofen.miotvgo.tablet.data.local;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import com.fennofen.miotvgo.tablet.object.AccountVO;
import com.fennofen.miotvgo.tablet.object.Banner;
import com.fennofen.miotvgo.tablet.object.Channel;
import com.fennofen.miotvgo.tablet.object.Counter;
import com.fennofen.miotvgo.tablet.object.DbConstants;
import com.fennofen.miotvgo.tablet.object.DownloadVO;
import com.fennofen.miotvgo.tablet.object.FixtureVO;
import com.fennofen.miotvgo.tablet.object.MatchHistoryVO;
import com.fennofen.miotvgo.tablet.object.PlayerVO;
import com.fennofen.miotvgo.tablet.object.Reminder5VO;
import com.fennofen.miotvgo.tablet.object.TableVO;
import com.fennofen.miotvgo.tablet.object.TeamVO;
import com.fennofen.miotvgo.tablet.object.UserInformation;
import com.fennofen.miotvgo.tablet.object.WCReminderVO;

import java.util.ArrayList;
import java.util.List;

/**
 * The app's SQLite store. Every getDatabase call opens its own connection, which the caller
 * closes. Sports rows (teams, players, fixtures, tables, statistics) are scoped by the sport id
 * the callers write into TeamVO.code, PlayerVO.nationality, FixtureVO.venueName, TableVO.group
 * and Banner.label; a team is keyed by its logo name, which players carry in their jersey field.
 */
public class DatabaseHelper extends SQLiteOpenHelper {

	private static final String DB_NAME = "miotvgo.db";
	/**
	 * onUpgrade is empty, so raising this number changes no existing table; SCHEMA runs only when
	 * the database file is first created.
	 */
	private static final int DB_VERSION = 1;

	/**
	 * onCreate runs these statements in order, so the INSERT must follow the account table it
	 * fills; it creates the single account row with id 1. Only account, reminder5, wc_reminder,
	 * download, channel and favourite have keys. In reminder5 the INTEGER PRIMARY KEY is the
	 * rowid, so ids are assigned on insert.
	 */
	private static final String[] SCHEMA = {
			"CREATE TABLE team (venue TEXT, team_id TEXT, name TEXT, display_name TEXT, city TEXT, manager TEXT, founded TEXT, website TEXT, logo_image TEXT, position TEXT, sponsor TEXT, nickname TEXT, primary_color TEXT, secondary_color TEXT, kit_image TEXT, stadium TEXT, short_name TEXT, abbreviation TEXT, external_id TEXT)",
			"CREATE TABLE player (venue TEXT, player_id TEXT, team_id TEXT, name TEXT, display_name TEXT, display_nickname TEXT, nickname TEXT, age TEXT, birth_date TEXT, country_code TEXT, position TEXT, height TEXT, weight TEXT, number INTEGER, shirt_name TEXT, photo_url TEXT, biography TEXT, appearances INTEGER, goals INTEGER, assists INTEGER, yellow_cards INTEGER, red_cards INTEGER)",
			"CREATE TABLE fixture (id TEXT, venue TEXT, match_id TEXT, match_status TEXT, schedule_id TEXT, started INTEGER, finished INTEGER, featured INTEGER, stadium TEXT, home_team TEXT, away_team TEXT, home_score TEXT, away_score TEXT, home_extra TEXT, away_extra TEXT, home_regular TEXT, away_regular TEXT, home_half TEXT, away_half TEXT, home_total TEXT, away_total TEXT, extra_score TEXT, match_minute TEXT, competition TEXT, competition_name TEXT, league_name TEXT, group_code TEXT, knockout_stage TEXT, sort_order INTEGER, match_number INTEGER, match_date TEXT, match_end_date TEXT)",
			"CREATE TABLE league_table (venue TEXT, team_id TEXT, rank INTEGER, played TEXT, wins TEXT, draws TEXT, losses TEXT, goals_for TEXT, goals_against TEXT, goal_diff TEXT, points TEXT, form TEXT, qualified TEXT)",
			"CREATE TABLE statistic (venue TEXT, id TEXT, name TEXT, type TEXT, url TEXT)",
			"CREATE TABLE account (id INTEGER PRIMARY KEY, identity_type TEXT, identity_no TEXT, iptv_no TEXT, user_name TEXT, pin TEXT)",
			"INSERT INTO account (id) VALUES (1)",
			"CREATE TABLE user_info (user_id TEXT, session_id TEXT, token TEXT, username TEXT, email TEXT, phone TEXT)",
			"CREATE TABLE user_item (type TEXT, value TEXT)",
			"CREATE TABLE cast_device (device_id TEXT, device_name TEXT)",
			"CREATE TABLE reminder5 (id INTEGER PRIMARY KEY, channel_name TEXT, program_name TEXT, start_time TEXT, end_time TEXT, reminder_time TEXT, status TEXT, message TEXT)",
			"CREATE TABLE wc_reminder (match_id INTEGER PRIMARY KEY, minutes_before INTEGER, reminder_type INTEGER, match_time TEXT, channel TEXT, venue TEXT, home_team TEXT, away_team TEXT, title TEXT, device_token TEXT, message TEXT)",
			"CREATE TABLE download (name TEXT PRIMARY KEY, download_key TEXT, license_url TEXT, download_path TEXT, file_path TEXT, series_id TEXT, expiry_date TEXT, group_id TEXT, category TEXT, language TEXT, episode_id INTEGER, sequence INTEGER, status INTEGER, retry_count INTEGER, bitrate INTEGER, progress REAL, total_bytes INTEGER, poster_url TEXT, content_id TEXT, stream_url TEXT)",
			"CREATE TABLE channel (id INTEGER, day INTEGER, name TEXT, short_name TEXT, channel_number INTEGER, channel_code TEXT, group_name TEXT, logo_url TEXT, channel_icon TEXT, epg_id TEXT, thumbnail TEXT, modified_date TEXT, live INTEGER, premium INTEGER, PRIMARY KEY (id, day))",
			"CREATE TABLE favourite (channel_id INTEGER PRIMARY KEY)",
			"CREATE TABLE " + DbConstants.likeTable + " (type TEXT, " + DbConstants.itemIdColumn + " TEXT)"
	};

	private DatabaseHelper(Context context) {
		// The application context is used, so a helper never holds on to an Activity.
		super(context.getApplicationContext(), DB_NAME, null, DB_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		for (String sql : SCHEMA) {
			db.execSQL(sql);
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	/**
	 * Opens a new connection; the caller owns it and closes it.
	 */
	public static SQLiteDatabase getDatabase(Context context) {
		// Each call builds a new helper, and the first open of the file runs onCreate; closing the
		// returned database is up to the caller.
		return new DatabaseHelper(context).getWritableDatabase();
	}

	private static String text(Cursor c, String column) {
		// getColumnIndexOrThrow throws IllegalArgumentException for a column the table lacks; a
		// NULL cell reads as null.
		return c.getString(c.getColumnIndexOrThrow(column));
	}

	private static int number(Cursor c, String column) {
		// A NULL cell reads as 0 here, which is why fixture checks isNull before reading
		// match_number.
		return c.getInt(c.getColumnIndexOrThrow(column));
	}

	private static String[] args(Object... values) {
		String[] args = new String[values.length];
		for (int i = 0; i < values.length; i++) {
			// String.valueOf turns every argument into selection text: args(-1, "x") gives {"-1",
			// "x"}, and a null becomes the text "null", which never matches a SQL NULL cell.
			args[i] = String.valueOf(values[i]);
		}
		return args;
	}

	// ---------------------------------------------------------------- teams

	public static void insertTeam(SQLiteDatabase db, TeamVO team) {
		// The sport id goes into venue and the logo name into team_id, the value that getTeam
		// looks up and that player rows and fixture team columns also hold.
		ContentValues v = new ContentValues();
		v.put("venue", team.getCode());
		v.put("team_id", team.getLogoName());
		v.put("name", team.getName());
		// The team feed gives no display name: the line-up's team tabs show the team's name.
		v.put("display_name", TextUtils.isEmpty(team.getDisplayName()) ? team.getName() : team.getDisplayName());
		v.put("city", team.getCity());
		v.put("manager", team.getManager());
		v.put("founded", team.getFounded());
		v.put("website", team.getWebsite());
		v.put("logo_image", team.getLogoImage());
		v.put("position", team.getPosition());
		v.put("sponsor", team.getSponsor());
		v.put("nickname", team.getNickname());
		v.put("primary_color", team.getPrimaryColorRgb());
		v.put("secondary_color", team.getSecondaryColorRgb());
		v.put("kit_image", team.getKitImage());
		v.put("stadium", team.getStadium());
		v.put("short_name", team.getShortName());
		v.put("abbreviation", team.getAbbreviation());
		v.put("external_id", team.getExternalId());
		db.insert("team", null, v);
	}

	public static void deleteTeams(SQLiteDatabase db, String venue) {
		// Removes one sport's teams only; other sports' teams stay.
		db.delete("team", "venue = ?", args(venue));
	}

	private static TeamVO team(Cursor c) {
		// Mirrors insertTeam column for column; display_name already holds its fallback, so it is
		// read as stored.
		TeamVO team = new TeamVO();
		team.setCode(text(c, "venue"));
		team.setLogoName(text(c, "team_id"));
		team.setName(text(c, "name"));
		team.setDisplayName(text(c, "display_name"));
		team.setCity(text(c, "city"));
		team.setManager(text(c, "manager"));
		team.setFounded(text(c, "founded"));
		team.setWebsite(text(c, "website"));
		team.setLogoImage(text(c, "logo_image"));
		team.setPosition(text(c, "position"));
		team.setSponsor(text(c, "sponsor"));
		team.setNickname(text(c, "nickname"));
		team.setPrimaryColorRgb(text(c, "primary_color"));
		team.setSecondaryColorRgb(text(c, "secondary_color"));
		team.setKitImage(text(c, "kit_image"));
		team.setStadium(text(c, "stadium"));
		team.setShortName(text(c, "short_name"));
		team.setAbbreviation(text(c, "abbreviation"));
		team.setExternalId(text(c, "external_id"));
		return team;
	}

	/**
	 * Shared reader for the team queries: where and whereArgs go straight to the query, and rowid
	 * order returns teams in the order they were inserted.
	 */
	private static List<TeamVO> teams(SQLiteDatabase db, String where, String[] whereArgs) {
		List<TeamVO> teams = new ArrayList<TeamVO>();
		Cursor c = db.query("team", null, where, whereArgs, null, null, "rowid");
		try {
			while (c.moveToNext()) {
				teams.add(team(c));
			}
		} finally {
			c.close();
		}
		return teams;
	}

	/**
	 * The team stored under this id (a team's logo name), or null when there is none.
	 */
	public static TeamVO getTeam(SQLiteDatabase db, String teamId) {
		// The lookup is not limited to one sport: when two sports store the same logo name, the
		// team inserted first is returned.
		List<TeamVO> teams = teams(db, "team_id = ?", args(teamId));
		return teams.isEmpty() ? null : teams.get(0);
	}

	public static List<TeamVO> getTeams(SQLiteDatabase db, String venue) {
		return teams(db, "venue = ?", args(venue));
	}

	// ---------------------------------------------------------------- players

	public static void insertPlayer(SQLiteDatabase db, PlayerVO player) {
		// A player's sport goes into venue and the logo name of the player's team, carried in the
		// jersey field, goes into team_id; the counts are stored as integers.
		ContentValues v = new ContentValues();
		v.put("venue", player.getNationality());
		v.put("player_id", player.getPlayerId());
		v.put("team_id", player.getJersey());
		v.put("name", player.getName());
		v.put("display_name", player.getDisplayName());
		v.put("display_nickname", player.getDisplayNickname());
		v.put("nickname", player.getNickname());
		v.put("age", player.getAge());
		v.put("birth_date", player.getBirthDate());
		v.put("country_code", player.getCountryCode());
		v.put("position", player.getPosition());
		v.put("height", player.getHeight());
		v.put("weight", player.getWeight());
		v.put("number", player.getNumber());
		v.put("shirt_name", player.getShirtName());
		v.put("photo_url", player.getPhotoUrl());
		v.put("biography", player.getBiography());
		v.put("appearances", player.getAppearances());
		v.put("goals", player.getGoals());
		v.put("assists", player.getAssists());
		v.put("yellow_cards", player.getYellowCards());
		v.put("red_cards", player.getRedCards());
		db.insert("player", null, v);
	}

	public static void deletePlayers(SQLiteDatabase db, String venue) {
		db.delete("player", "venue = ?", args(venue));
	}

	private static List<PlayerVO> players(SQLiteDatabase db, String where, String[] whereArgs) {
		List<PlayerVO> players = new ArrayList<PlayerVO>();
		Cursor c = db.query("player", null, where, whereArgs, null, null, "rowid");
		try {
			while (c.moveToNext()) {
				PlayerVO p = new PlayerVO();
				p.setNationality(text(c, "venue"));
				p.setPlayerId(text(c, "player_id"));
				p.setJersey(text(c, "team_id"));
				p.setName(text(c, "name"));
				p.setDisplayName(text(c, "display_name"));
				p.setDisplayNickname(text(c, "display_nickname"));
				p.setNickname(text(c, "nickname"));
				p.setAge(text(c, "age"));
				p.setBirthDate(text(c, "birth_date"));
				p.setCountryCode(text(c, "country_code"));
				p.setPosition(text(c, "position"));
				p.setHeight(text(c, "height"));
				p.setWeight(text(c, "weight"));
				// Integer columns holding NULL read back as 0.
				p.setNumber(number(c, "number"));
				p.setShirtName(text(c, "shirt_name"));
				p.setPhotoUrl(text(c, "photo_url"));
				p.setBiography(text(c, "biography"));
				p.setAppearances(number(c, "appearances"));
				p.setGoals(number(c, "goals"));
				p.setAssists(number(c, "assists"));
				p.setYellowCards(number(c, "yellow_cards"));
				p.setRedCards(number(c, "red_cards"));
				players.add(p);
			}
		} finally {
			c.close();
		}
		return players;
	}

	/**
	 * The players of a team (its logo name) in one sport.
	 */
	public static List<PlayerVO> getPlayers(SQLiteDatabase db, String teamId, String venue) {
		return players(db, "team_id = ? AND venue = ?", args(teamId, venue));
	}

	/**
	 * One player of a sport by id, or null, as the phone's rankings read him
	 * (ResponseParser.buildSortedPlayerLists): his name in name (the squads' rows keep the shirt
	 * number there) and his count in each statistic's own field, from the sport's statistics
	 * (getPlayerRankings), whose runs come in the order buildSortedPlayerLists reads them: goals,
	 * clean sheets, assists, yellow cards, red cards, shots on target, tackles won, total passes.
	 */
	public static PlayerVO findPlayer(SQLiteDatabase db, String playerId, String venue) {
		// Only the first row that matches both the id and the sport is used.
		List<PlayerVO> players = players(db, "player_id = ? AND venue = ?", args(playerId, venue));
		if (players.isEmpty()) {
			return null;
		}
		PlayerVO player = players.get(0);
		// The display name is swapped in, so a caller sees the player's name rather than the shirt
		// number kept in the squad row.
		player.setName(player.getDisplayName());
		// Runs are matched by position, not by category id, so a sport missing one category shifts
		// every later run one place.
		List<List<Banner>> runs = getPlayerRankings(db, venue);
		for (int run = 0; run < runs.size(); run++) {
			for (Banner stat : runs.get(run)) {
				// In a statistic row, the name holds the player id and the url holds his count.
				if (!playerId.equals(stat.getName())) {
					continue;
				}
				String value = stat.getUrl();
				// Worked example: a Banner in run 2 whose name equals this playerId and whose url
				// is "4" calls setAssists(4). Run 1 (clean sheets) and any run past 7 leave the
				// player unchanged. Runs 0 and 2 to 5 go through Integer.parseInt, which throws
				// NumberFormatException for a count that is not a whole number, while runs 6 and 7
				// keep the text.
				switch (run) {
					case 0:
						player.setGoals(Integer.parseInt(value));
						break;
					case 2:
						player.setAssists(Integer.parseInt(value));
						break;
					case 3:
						player.setYellowCards(Integer.parseInt(value));
						break;
					case 4:
						player.setRedCards(Integer.parseInt(value));
						break;
					case 5:
						player.setShotsOnTarget(Integer.parseInt(value));
						break;
					case 6:
						player.setWonTackle(value);
						break;
					case 7:
						player.setTotalPass(value);
						break;
					default:
						break;
				}
			}
		}
		return player;
	}

	// ---------------------------------------------------------------- fixtures

	/**
	 * A fixture is keyed by its round name, which holds the match id; its teams are stored by
	 * logo name together with their scores, which a fixture's teams carry in their position.
	 */
	private static ContentValues fixtureValues(FixtureVO f) {
		// getHomeTeam and getAwayTeam are read without a null check, so a fixture must carry both
		// teams.
		ContentValues v = new ContentValues();
		v.put("id", f.getRoundName());
		v.put("venue", f.getVenueName());
		v.put("match_id", f.getMatchId());
		v.put("match_status", f.getMatchStatus());
		v.put("schedule_id", f.getScheduleId());
		// ContentValues stores a Boolean as 1 or 0, and fixture reads it back by comparing with 1.
		v.put("started", f.isStarted());
		v.put("finished", f.isFinished());
		v.put("featured", f.isFeatured());
		v.put("stadium", f.getStadium());
		v.put("home_team", f.getHomeTeam().getLogoName());
		v.put("away_team", f.getAwayTeam().getLogoName());
		v.put("home_score", f.getHomeTeam().getPosition());
		v.put("away_score", f.getAwayTeam().getPosition());
		v.put("home_extra", f.getHomeExtraScore());
		v.put("away_extra", f.getAwayExtraScore());
		v.put("home_regular", f.getHomeRegularScore());
		v.put("away_regular", f.getAwayRegularScore());
		v.put("home_half", f.getHomeHalfTimeScore());
		v.put("away_half", f.getAwayHalfTimeScore());
		v.put("home_total", f.getHomeTotalScore());
		v.put("away_total", f.getAwayTotalScore());
		v.put("extra_score", f.getExtraScore());
		v.put("match_minute", f.getMatchMinute());
		v.put("competition", f.getCompetition());
		v.put("competition_name", f.getCompetitionName());
		v.put("league_name", f.getLeagueName());
		v.put("group_code", f.getGroupCode());
		v.put("knockout_stage", f.getKnockoutStage());
		v.put("sort_order", f.getSortOrder());
		v.put("match_number", f.getMatchNumber());
		v.put("match_date", f.getMatchDate());
		v.put("match_end_date", f.getMatchEndDate());
		return v;
	}

	private static FixtureVO fixture(Cursor c) {
		FixtureVO f = new FixtureVO();
		f.setRoundName(text(c, "id"));
		f.setVenueName(text(c, "venue"));
		f.setMatchId(text(c, "match_id"));
		f.setMatchStatus(text(c, "match_status"));
		f.setScheduleId(text(c, "schedule_id"));
		// Any stored value other than 1, NULL included, reads as false.
		f.setStarted(number(c, "started") == 1);
		f.setFinished(number(c, "finished") == 1);
		f.setFeatured(number(c, "featured") == 1);
		f.setStadium(text(c, "stadium"));
		f.getHomeTeam().setLogoName(text(c, "home_team"));
		f.getAwayTeam().setLogoName(text(c, "away_team"));
		f.getHomeTeam().setPosition(text(c, "home_score"));
		f.getAwayTeam().setPosition(text(c, "away_score"));
		f.setHomeExtraScore(text(c, "home_extra"));
		f.setAwayExtraScore(text(c, "away_extra"));
		f.setHomeRegularScore(text(c, "home_regular"));
		f.setAwayRegularScore(text(c, "away_regular"));
		f.setHomeHalfTimeScore(text(c, "home_half"));
		f.setAwayHalfTimeScore(text(c, "away_half"));
		f.setHomeTotalScore(text(c, "home_total"));
		f.setAwayTotalScore(text(c, "away_total"));
		f.setExtraScore(text(c, "extra_score"));
		f.setMatchMinute(text(c, "match_minute"));
		f.setCompetition(text(c, "competition"));
		f.setCompetitionName(text(c, "competition_name"));
		f.setLeagueName(text(c, "league_name"));
		f.setGroupCode(text(c, "group_code"));
		f.setKnockoutStage(text(c, "knockout_stage"));
		f.setSortOrder(number(c, "sort_order"));
		// number would turn NULL into 0, so an unset match number leaves the FixtureVO's own
		// default in place.
		if (!c.isNull(c.getColumnIndexOrThrow("match_number"))) {
			f.setMatchNumber(number(c, "match_number"));
		}
		f.setMatchDate(text(c, "match_date"));
		f.setMatchEndDate(text(c, "match_end_date"));
		return f;
	}

	private static List<FixtureVO> fixtures(SQLiteDatabase db, String where, String[] whereArgs, String orderBy) {
		List<FixtureVO> fixtures = new ArrayList<FixtureVO>();
		// A null orderBy leaves the row order to SQLite.
		Cursor c = db.query("fixture", null, where, whereArgs, null, null, orderBy);
		try {
			while (c.moveToNext()) {
				fixtures.add(fixture(c));
			}
		} finally {
			c.close();
		}
		return fixtures;
	}

	public static void insertFixture(SQLiteDatabase db, FixtureVO fixture) {
		db.insert("fixture", null, fixtureValues(fixture));
	}

	/**
	 * Writes every stored field of a fixture back to its row.
	 */
	public static void updateFixture(SQLiteDatabase db, FixtureVO fixture) {
		ContentValues v = fixtureValues(fixture);
		// Dropping venue keeps the row in its sport; every row whose id matches, in any sport,
		// receives the other columns.
		v.remove("venue");
		db.update("fixture", v, "id = ?", args(fixture.getRoundName()));
	}

	/**
	 * A carousel entry carries only the live part of a fixture: its date, status, channel and
	 * scores. The rest of the stored row stays as it is.
	 */
	public static void updateCarouselFixture(SQLiteDatabase db, FixtureVO fixture) {
		ContentValues v = new ContentValues();
		v.put("match_date", fixture.getMatchDate());
		v.put("match_status", fixture.getMatchStatus());
		v.put("schedule_id", fixture.getScheduleId());
		v.put("stadium", fixture.getStadium());
		v.put("home_score", fixture.getHomeTeam().getPosition());
		v.put("away_score", fixture.getAwayTeam().getPosition());
		v.put("home_half", fixture.getHomeHalfTimeScore());
		v.put("away_half", fixture.getAwayHalfTimeScore());
		v.put("home_regular", fixture.getHomeRegularScore());
		v.put("away_regular", fixture.getAwayRegularScore());
		v.put("home_extra", fixture.getHomeExtraScore());
		v.put("away_extra", fixture.getAwayExtraScore());
		// Like updateFixture, this matches on the round name, so every row with that name is
		// updated whatever its sport.
		db.update("fixture", v, "id = ?", args(fixture.getRoundName()));
	}

	public static void deleteFixtures(SQLiteDatabase db, String venue) {
		db.delete("fixture", "venue = ?", args(venue));
	}

	public static FixtureVO getFixtureById(SQLiteDatabase db, int id) {
		// The int is compared as text against the TEXT id column, so 12 matches "12" but not
		// "012"; only the first row SQLite returns is used.
		List<FixtureVO> fixtures = fixtures(db, "id = ?", args(id), null);
		return fixtures.isEmpty() ? null : fixtures.get(0);
	}

	public static List<FixtureVO> getFixturesByVenue(SQLiteDatabase db, String venue) {
		return fixtures(db, "venue = ?", args(venue), "rowid");
	}

	/**
	 * A team's ended fixtures in one sport, latest first. The venue of each entry holds the
	 * score as "home - away". (The finished flag marks abandoned matches only.)
	 */
	public static List<MatchHistoryVO> getMatchHistory(SQLiteDatabase db, String teamId, String venue) {
		List<MatchHistoryVO> matches = new ArrayList<MatchHistoryVO>();
		// match_date is sorted as text, so the newest match comes first only when dates are stored
		// in a form that sorts that way, such as year-month-day.
		for (FixtureVO f : fixtures(db, "venue = ? AND (home_team = ? OR away_team = ?)",
				args(venue, teamId, teamId), "match_date DESC")) {
			// Fixtures that isMatchEnded does not report as ended are skipped; the finished column
			// plays no part here.
			if (!f.isMatchEnded()) {
				continue;
			}
			MatchHistoryVO match = new MatchHistoryVO();
			// Each ended fixture costs two more lookups to swap in the full stored teams; a team
			// that is not stored keeps the fixture's own sparse TeamVO.
			TeamVO home = getTeam(db, f.getHomeTeam().getLogoName());
			TeamVO away = getTeam(db, f.getAwayTeam().getLogoName());
			match.setHomeTeam(home != null ? home : f.getHomeTeam());
			match.setAwayTeam(away != null ? away : f.getAwayTeam());
			match.setMatchDate(f.getMatchDate());
			// Worked example: a home position of "2" and an away position of "1" give the venue "2
			// - 1".
			match.setVenue(f.getHomeTeam().getPosition() + " - " + f.getAwayTeam().getPosition());
			matches.add(match);
		}
		return matches;
	}

	// ---------------------------------------------------------------- league tables

	public static void insertTable(SQLiteDatabase db, TableVO table) {
		ContentValues v = new ContentValues();
		// The sport id is kept in venue; a row without a team stores a NULL team_id.
		v.put("venue", table.getGroup());
		v.put("team_id", table.getTeam() != null ? table.getTeam().getLogoName() : null);
		v.put("rank", table.getRank());
		v.put("played", table.getPlayed());
		v.put("wins", table.getWins());
		v.put("draws", table.getDraws());
		v.put("losses", table.getLosses());
		v.put("goals_for", table.getGoalsFor());
		v.put("goals_against", table.getGoalsAgainst());
		v.put("goal_diff", table.getGoalDiff());
		v.put("points", table.getPoints());
		v.put("form", table.getForm());
		v.put("qualified", table.getQualified());
		db.insert("league_table", null, v);
	}

	public static void deleteTables(SQLiteDatabase db, String venue) {
		db.delete("league_table", "venue = ?", args(venue));
	}

	/**
	 * The standings of one sport by rank, each row with its stored team.
	 */
	public static List<TableVO> getTables(SQLiteDatabase db, String venue) {
		List<TableVO> tables = new ArrayList<TableVO>();
		// rank is an INTEGER column, so rows sort numerically: rank 10 comes after rank 2.
		Cursor c = db.query("league_table", null, "venue = ?", args(venue), null, null, "rank");
		try {
			while (c.moveToNext()) {
				TableVO t = new TableVO();
				t.setGroup(text(c, "venue"));
				// The team is looked up while the outer cursor is still open. A NULL team_id is
				// sent as the text "null", finds nothing, and the row gets a new TeamVO whose logo
				// name is null.
				TeamVO team = getTeam(db, text(c, "team_id"));
				if (team == null) {
					team = new TeamVO();
					team.setLogoName(text(c, "team_id"));
				}
				t.setTeam(team);
				t.setRank(number(c, "rank"));
				t.setPlayed(text(c, "played"));
				t.setWins(text(c, "wins"));
				t.setDraws(text(c, "draws"));
				t.setLosses(text(c, "losses"));
				t.setGoalsFor(text(c, "goals_for"));
				t.setGoalsAgainst(text(c, "goals_against"));
				t.setGoalDiff(text(c, "goal_diff"));
				t.setPoints(text(c, "points"));
				t.setForm(text(c, "form"));
				t.setQualified(text(c, "qualified"));
				tables.add(t);
			}
		} finally {
			c.close();
		}
		return tables;
	}

	// ---------------------------------------------------------------- statistics

	public static void insertStatistic(SQLiteDatabase db, Banner stat) {
		ContentValues v = new ContentValues();
		// label carries the sport, id the category, name the player id and url the count, which is
		// how findPlayer reads them.
		v.put("venue", stat.getLabel());
		v.put("id", stat.getId());
		v.put("name", stat.getName());
		v.put("type", stat.getType());
		v.put("url", stat.getUrl());
		db.insert("statistic", null, v);
	}

	public static void deleteStats(SQLiteDatabase db, String venue) {
		db.delete("statistic", "venue = ?", args(venue));
	}

	/**
	 * The statistics of one sport in stored order, one list per run of the same category (id).
	 */
	public static List<List<Banner>> getPlayerRankings(SQLiteDatabase db, String venue) {
		List<List<Banner>> rankings = new ArrayList<List<Banner>>();
		List<Banner> current = null;
		// category holds the id of the run being filled; current is null only before the first
		// row.
		String category = null;
		Cursor c = db.query("statistic", null, "venue = ?", args(venue), null, null, "rowid");
		try {
			while (c.moveToNext()) {
				Banner b = new Banner();
				b.setLabel(text(c, "venue"));
				b.setId(text(c, "id"));
				b.setName(text(c, "name"));
				b.setType(text(c, "type"));
				b.setUrl(text(c, "url"));
				// A new run starts whenever the id differs from the previous row's, so ids A, A,
				// B, A in rowid order give three runs: [A, A], [B], [A].
				if (current == null || !b.getId().equals(category)) {
					current = new ArrayList<Banner>();
					rankings.add(current);
					category = b.getId();
				}
				current.add(b);
			}
		} finally {
			c.close();
		}
		return rankings;
	}

	// ---------------------------------------------------------------- account and user

	/**
	 * The one account row, created empty with the database.
	 */
	public static AccountVO getAccount(SQLiteDatabase db) {
		AccountVO account = null;
		Cursor c = db.query("account", null, "id = ?", args(1), null, null, null);
		try {
			// On an empty table moveToFirst fails and the method returns null; clearAll always
			// recreates row 1.
			if (c.moveToFirst()) {
				account = new AccountVO();
				account.setIdentityType(text(c, "identity_type"));
				account.setIdentityNo(text(c, "identity_no"));
				account.setIptvNo(text(c, "iptv_no"));
				account.setUserName(text(c, "user_name"));
				account.setPin(text(c, "pin"));
			}
		} finally {
			c.close();
		}
		return account;
	}

	public static void updateAccount(SQLiteDatabase db, AccountVO account) {
		ContentValues v = new ContentValues();
		v.put("identity_type", account.getIdentityType());
		v.put("identity_no", account.getIdentityNo());
		v.put("iptv_no", account.getIptvNo());
		v.put("user_name", account.getUserName());
		v.put("pin", account.getPin());
		// Only the row whose id equals account.getId() changes, so any id other than 1 updates
		// nothing.
		db.update("account", v, "id = ?", args(account.getId()));
	}

	/**
	 * Replaces the stored user with this one, keeping its subscribed channels, packages and roles.
	 */
	public static void saveUserInformation(SQLiteDatabase db, UserInformation user) {
		// Both tables are emptied first, so only one user and that user's items are ever stored.
		db.delete("user_info", null, null);
		db.delete("user_item", null, null);
		ContentValues v = new ContentValues();
		v.put("user_id", user.getUserId());
		v.put("session_id", user.getSessionId());
		v.put("token", user.getToken());
		v.put("username", user.getUsername());
		v.put("email", user.getEmail());
		v.put("phone", user.getPhone());
		db.insert("user_info", null, v);
		// Each array becomes rows tagged with its type, in array order, and a null array adds
		// none; channels {"A", "B"} store two "channel" rows that queryCategoryNames returns as
		// {"A", "B"}.
		insertUserItems(db, "channel", user.getChannels());
		insertUserItems(db, "package", user.getPackages());
		insertUserItems(db, "role", user.getRoles());
	}

	private static void insertUserItems(SQLiteDatabase db, String type, String[] values) {
		if (values == null) {
			return;
		}
		for (String value : values) {
			ContentValues v = new ContentValues();
			v.put("type", type);
			v.put("value", value);
			db.insert("user_item", null, v);
		}
	}

	private static String[] queryUserItems(SQLiteDatabase db, String type) {
		Cursor c = db.query("user_item", new String[] { "value" }, "type = ?", args(type), null, null, "rowid");
		try {
			// The array is sized from the row count, so a type with no rows gives an empty array,
			// never null.
			String[] values = new String[c.getCount()];
			for (int i = 0; c.moveToNext(); i++) {
				values[i] = c.getString(0);
			}
			return values;
		} finally {
			c.close();
		}
	}

	/**
	 * The names of the channels the stored user subscribes to.
	 */
	public static String[] queryCategoryNames(SQLiteDatabase db) {
		return queryUserItems(db, "channel");
	}

	/**
	 * The stored user's packages.
	 */
	public static String[] queryChannelGroupNames(SQLiteDatabase db) {
		return queryUserItems(db, "package");
	}

	/**
	 * The stored user's roles, which name the sports teams the user follows.
	 */
	public static String[] querySportsTeamIds(SQLiteDatabase db) {
		return queryUserItems(db, "role");
	}

	public static Cursor queryCastDevices(SQLiteDatabase db) {
		// The cursor is returned open; the caller reads and closes it while the database is still
		// open.
		return db.query("cast_device", null, null, null, null, null, null);
	}

	/**
	 * Deletes the cached items of one type ("CH" channels, "MOV" movies).
	 */
	public static void clearCache(SQLiteDatabase db, String type) {
		db.delete(DbConstants.likeTable, "type = ?", args(type));
	}

	/**
	 * Forgets what belongs to the signed-in user (account, user, cast devices, reminders,
	 * favourites, cached items); sports data, channels and downloads stay.
	 */
	public static void clearAll(SQLiteDatabase db) {
		for (String table : new String[] { "account", "user_info", "user_item", "cast_device", "reminder5",
				"wc_reminder", "favourite", DbConstants.likeTable }) {
			db.delete(table, null, null);
		}
		// Re-inserting row 1 keeps getAccount and updateAccount working after the wipe; the insert
		// must come after the delete or the key would clash.
		db.execSQL("INSERT INTO account (id) VALUES (1)");
	}

	// ---------------------------------------------------------------- reminders

	/**
	 * Stores a new reminder and returns the id the database gave it.
	 */
	public static long insertReminder5(SQLiteDatabase db, Reminder5VO reminder) {
		// No id is put, so the INTEGER PRIMARY KEY takes the next rowid; insert returns -1 if the
		// row cannot be stored.
		ContentValues v = new ContentValues();
		v.put("channel_name", reminder.getChannelName());
		v.put("program_name", reminder.getProgramName());
		v.put("start_time", reminder.getStartTime());
		v.put("end_time", reminder.getEndTime());
		v.put("reminder_time", reminder.getReminderTime());
		v.put("status", reminder.getStatus());
		v.put("message", reminder.getMessage());
		return db.insert("reminder5", null, v);
	}

	public static List<Reminder5VO> getReminder5List(SQLiteDatabase db) {
		List<Reminder5VO> reminders = new ArrayList<Reminder5VO>();
		// start_time is sorted as text.
		Cursor c = db.query("reminder5", null, null, null, null, null, "start_time");
		try {
			while (c.moveToNext()) {
				Reminder5VO r = new Reminder5VO();
				r.setId(number(c, "id"));
				r.setChannelName(text(c, "channel_name"));
				r.setProgramName(text(c, "program_name"));
				r.setStartTime(text(c, "start_time"));
				r.setEndTime(text(c, "end_time"));
				r.setReminderTime(text(c, "reminder_time"));
				r.setStatus(text(c, "status"));
				r.setMessage(text(c, "message"));
				reminders.add(r);
			}
		} finally {
			c.close();
		}
		return reminders;
	}

	public static boolean deleteReminder5(SQLiteDatabase db, int id) {
		// Returns true only when a row with that id existed and was removed.
		return db.delete("reminder5", "id = ?", args(id)) > 0;
	}

	public static void insertWcReminder(SQLiteDatabase db, WCReminderVO reminder) {
		ContentValues v = new ContentValues();
		v.put("match_id", reminder.getMatchId());
		v.put("minutes_before", reminder.getMinutesBefore());
		v.put("reminder_type", reminder.getReminderType());
		v.put("match_time", reminder.getMatchTime());
		v.put("channel", reminder.getChannel());
		v.put("venue", reminder.getVenue());
		v.put("home_team", reminder.getHomeTeam());
		v.put("away_team", reminder.getAwayTeam());
		v.put("title", reminder.getTitle());
		v.put("device_token", reminder.getDeviceToken());
		v.put("message", reminder.getMessage());
		// match_id is the key and a clash replaces the old row, so each match holds at most one
		// reminder and saving again overwrites it.
		db.insertWithOnConflict("wc_reminder", null, v, SQLiteDatabase.CONFLICT_REPLACE);
	}

	public static List<WCReminderVO> getWcReminders(SQLiteDatabase db) {
		List<WCReminderVO> reminders = new ArrayList<WCReminderVO>();
		Cursor c = db.query("wc_reminder", null, null, null, null, null, "match_time");
		try {
			while (c.moveToNext()) {
				WCReminderVO r = new WCReminderVO();
				r.setMatchId(number(c, "match_id"));
				r.setMinutesBefore(number(c, "minutes_before"));
				r.setReminderType(number(c, "reminder_type"));
				r.setMatchTime(text(c, "match_time"));
				r.setChannel(text(c, "channel"));
				r.setVenue(text(c, "venue"));
				r.setHomeTeam(text(c, "home_team"));
				r.setAwayTeam(text(c, "away_team"));
				r.setTitle(text(c, "title"));
				r.setDeviceToken(text(c, "device_token"));
				r.setMessage(text(c, "message"));
				reminders.add(r);
			}
		} finally {
			c.close();
		}
		return reminders;
	}

	public static boolean deleteWcReminder(SQLiteDatabase db, int matchId) {
		return db.delete("wc_reminder", "match_id = ?", args(matchId)) > 0;
	}

	// ---------------------------------------------------------------- downloads

	private static ContentValues downloadValues(DownloadVO d) {
		// Every column is written, name included, so updateDownloadRecord rewrites the whole row.
		ContentValues v = new ContentValues();
		v.put("name", d.getName());
		v.put("download_key", d.getDownloadKey());
		v.put("license_url", d.getLicenseUrl());
		v.put("download_path", d.getDownloadPath());
		v.put("file_path", d.getFilePath());
		v.put("series_id", d.getSeriesId());
		v.put("expiry_date", d.getExpiryDate());
		v.put("group_id", d.getGroupId());
		v.put("category", d.getCategory());
		v.put("language", d.getLanguage());
		v.put("episode_id", d.getEpisodeId());
		v.put("sequence", d.getSequence());
		v.put("status", d.getStatus());
		v.put("retry_count", d.getRetryCount());
		v.put("bitrate", d.getBitrate());
		v.put("progress", d.getProgress());
		v.put("total_bytes", d.getTotalBytes());
		v.put("poster_url", d.getPosterUrl());
		v.put("content_id", d.getContentId());
		v.put("stream_url", d.getStreamUrl());
		return v;
	}

	private static ArrayList<DownloadVO> downloads(SQLiteDatabase db, String where, String[] whereArgs) {
		ArrayList<DownloadVO> downloads = new ArrayList<DownloadVO>();
		Cursor c = db.query("download", null, where, whereArgs, null, null, "rowid");
		try {
			while (c.moveToNext()) {
				DownloadVO d = new DownloadVO();
				d.setName(text(c, "name"));
				d.setDownloadKey(text(c, "download_key"));
				d.setLicenseUrl(text(c, "license_url"));
				d.setDownloadPath(text(c, "download_path"));
				d.setFilePath(text(c, "file_path"));
				d.setSeriesId(text(c, "series_id"));
				d.setExpiryDate(text(c, "expiry_date"));
				d.setGroupId(text(c, "group_id"));
				d.setCategory(text(c, "category"));
				d.setLanguage(text(c, "language"));
				d.setEpisodeId(number(c, "episode_id"));
				d.setSequence(number(c, "sequence"));
				d.setStatus(number(c, "status"));
				d.setRetryCount(number(c, "retry_count"));
				d.setBitrate(number(c, "bitrate"));
				// progress is a REAL column, and total_bytes is read as a long so large sizes are
				// not cut down to an int.
				d.setProgress(c.getFloat(c.getColumnIndexOrThrow("progress")));
				d.setTotalBytes(c.getLong(c.getColumnIndexOrThrow("total_bytes")));
				d.setPosterUrl(text(c, "poster_url"));
				d.setContentId(text(c, "content_id"));
				d.setStreamUrl(text(c, "stream_url"));
				downloads.add(d);
			}
		} finally {
			c.close();
		}
		return downloads;
	}

	public static void insertDownload(SQLiteDatabase db, DownloadVO download) {
		// name is the primary key, so inserting a name that is already stored fails: insert
		// returns -1 and the row stays unchanged. An existing download is changed through
		// updateDownloadRecord.
		db.insert("download", null, downloadValues(download));
	}

	public static void updateDownloadRecord(SQLiteDatabase db, DownloadVO download) {
		db.update("download", downloadValues(download), "name = ?", args(download.getName()));
	}

	public static void deleteDownload(SQLiteDatabase db, String name) {
		db.delete("download", "name = ?", args(name));
	}

	/**
	 * The download stored under this name, or null.
	 */
	public static DownloadVO findDownloadByKey(SQLiteDatabase db, String name) {
		// Matches the name column, the primary key, so at most one row is found.
		List<DownloadVO> downloads = downloads(db, "name = ?", args(name));
		return downloads.isEmpty() ? null : downloads.get(0);
	}

	/**
	 * The downloads sharing one download key (a series' episodes carry the series title there).
	 */
	public static ArrayList<DownloadVO> findDownloadListByKey(SQLiteDatabase db, String key) {
		// A series' episodes come back in the order they were stored.
		return downloads(db, "download_key = ?", args(key));
	}

	public static List<DownloadVO> getDownloads(SQLiteDatabase db) {
		return downloads(db, null, null);
	}

	// ---------------------------------------------------------------- channels

	/**
	 * Stores a channel list under one day number (-1 for the full list), replacing that day's
	 * earlier list.
	 */
	public static void insertChannels(SQLiteDatabase db, List<Channel> channels, int day) {
		// Deleting the day first drops any channel missing from the new list; a null list leaves
		// that day empty.
		db.delete("channel", "day = ?", args(day));
		if (channels == null) {
			return;
		}
		for (Channel ch : channels) {
			ContentValues v = new ContentValues();
			v.put("id", ch.getId());
			v.put("day", day);
			v.put("name", ch.getName());
			v.put("short_name", ch.getShortName());
			v.put("channel_number", ch.getChannelNumber());
			v.put("channel_code", ch.getChannelCode());
			v.put("group_name", ch.getGroupName());
			v.put("logo_url", ch.getLogoUrl());
			v.put("channel_icon", ch.getChannelIcon());
			v.put("epg_id", ch.getEpgId());
			v.put("thumbnail", ch.getThumbnail());
			v.put("modified_date", ch.getModifiedDate());
			v.put("live", ch.isLive());
			v.put("premium", ch.isPremium());
			// The key is (id, day), so a channel id listed twice in one call keeps the later
			// entry.
			db.insertWithOnConflict("channel", null, v, SQLiteDatabase.CONFLICT_REPLACE);
		}
	}

	/**
	 * Channels in channel-number order; the premium flag is read only when purchase info is
	 * wanted.
	 */
	private static List<Channel> channels(SQLiteDatabase db, String where, String[] whereArgs, boolean needPurchaseInfo) {
		List<Channel> channels = new ArrayList<Channel>();
		// Sorted by channel_number as an integer.
		Cursor c = db.query("channel", null, where, whereArgs, null, null, "channel_number");
		try {
			while (c.moveToNext()) {
				Channel ch = new Channel();
				ch.setId(number(c, "id"));
				ch.setName(text(c, "name"));
				ch.setShortName(text(c, "short_name"));
				ch.setChannelNumber(number(c, "channel_number"));
				ch.setChannelCode(text(c, "channel_code"));
				ch.setGroupName(text(c, "group_name"));
				ch.setLogoUrl(text(c, "logo_url"));
				ch.setChannelIcon(text(c, "channel_icon"));
				ch.setEpgId(text(c, "epg_id"));
				ch.setThumbnail(text(c, "thumbnail"));
				ch.setModifiedDate(text(c, "modified_date"));
				ch.setLive(number(c, "live") == 1);
				// Without purchase info, the premium flag keeps Channel's own default instead of
				// the stored value.
				if (needPurchaseInfo) {
					ch.setPremium(number(c, "premium") == 1);
				}
				channels.add(ch);
			}
		} finally {
			c.close();
		}
		return channels;
	}

	private static Channel firstChannel(SQLiteDatabase db, String where, String[] whereArgs, boolean needPurchaseInfo) {
		List<Channel> channels = channels(db, where, whereArgs, needPurchaseInfo);
		return channels.isEmpty() ? null : channels.get(0);
	}

	public static List<Channel> queryChannels(SQLiteDatabase db, boolean needPurchaseInfo) {
		// -1 is the day number of the full list.
		return channels(db, "day = -1", null, needPurchaseInfo);
	}

	public static Channel queryChannelById(SQLiteDatabase db, int id, boolean needPurchaseInfo) {
		return firstChannel(db, "day = -1 AND id = ?", args(id), needPurchaseInfo);
	}

	public static Channel queryChannelByNumber(SQLiteDatabase db, int number, boolean needPurchaseInfo) {
		return firstChannel(db, "day = -1 AND channel_number = ?", args(number), needPurchaseInfo);
	}

	public static Channel queryChannelByCode(SQLiteDatabase db, String code) {
		return firstChannel(db, "day = -1 AND channel_code = ?", args(code), false);
	}

	public static boolean channelExists(SQLiteDatabase db, int id) {
		// Looks only in the full list (day -1), not in any single day's list.
		return queryChannelById(db, id, false) != null;
	}

	/**
	 * Whether a day's channel list is stored for this date (its modified date).
	 */
	public static boolean isCategoryCached(SQLiteDatabase db, int day, String date) {
		// Needs a row for that day whose modified_date equals date exactly; a day stored under an
		// earlier date counts as not cached.
		return firstChannel(db, "day = ? AND modified_date = ?", args(day, date), false) != null;
	}

	public static List<Channel> queryChannelsByCategory(SQLiteDatabase db, int day, String date) {
		return channels(db, "day = ? AND modified_date = ?", args(day, date), false);
	}

	public static int[] queryChannelIds(SQLiteDatabase db) {
		// Favourites come back in the order they were added; column 0 is channel_id, the table's
		// only column.
		Cursor c = db.query("favourite", null, null, null, null, null, "rowid");
		try {
			int[] ids = new int[c.getCount()];
			for (int i = 0; c.moveToNext(); i++) {
				ids[i] = c.getInt(0);
			}
			return ids;
		} finally {
			c.close();
		}
	}

	public static boolean hasChannelId(SQLiteDatabase db, int id) {
		Cursor c = db.query("favourite", null, "channel_id = ?", args(id), null, null, null);
		try {
			// The count is above 0 only when this id is stored, and the key keeps it at 0 or 1.
			return c.getCount() > 0;
		} finally {
			c.close();
		}
	}

	/**
	 * Whether any favourite channel is stored.
	 */
	public static boolean hasChannels(SQLiteDatabase db) {
		// Loads every favourite id just to test whether there is at least one.
		return queryChannelIds(db).length > 0;
	}

	/**
	 * Adds the counter's count as a favourite channel id.
	 */
	public static void insertFavourite(SQLiteDatabase db, Counter channel) {
		ContentValues v = new ContentValues();
		v.put("channel_id", channel.getCount());
		// The counter's count is used as the channel id; CONFLICT_IGNORE makes adding an id that
		// is already stored do nothing.
		db.insertWithOnConflict("favourite", null, v, SQLiteDatabase.CONFLICT_IGNORE);
	}

	/**
	 * Removes the favourite whose channel id is the counter's count.
	 */
	public static boolean deleteFavourite(SQLiteDatabase db, Counter channel) {
		// Returns true only when that id was stored and has now been removed.
		return db.delete("favourite", "channel_id = ?", args(channel.getCount())) > 0;
	}
}
