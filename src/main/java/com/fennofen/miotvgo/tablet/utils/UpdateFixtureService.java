/*
 * Background job that refreshes the locally cached sports data for one competition. It fetches the
 * competition's version list and compares four data sets (teams and players, fixtures, table,
 * stats) with versions stored in SharedPreferences. For each outdated set it downloads the data,
 * replaces that competition's rows in SQLite inside a transaction, then stores the new version.
 * The sets run in that order, and an empty team or fixture download returns, skipping the rest.
 * The job ends by stamping AppConfig.lastHeartbeatTime.
 */
package com.fennofen.miotvgo.tablet.utils;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.core.app.JobIntentService;

import com.fennofen.miotvgo.phone.utils.Logger;
import com.fennofen.miotvgo.tablet.data.local.DatabaseHelper;
import com.fennofen.miotvgo.tablet.object.Banner;
import com.fennofen.miotvgo.tablet.object.FixtureVO;
import com.fennofen.miotvgo.tablet.object.PlayerVO;
import com.fennofen.miotvgo.tablet.object.Subscriber;
import com.fennofen.miotvgo.tablet.object.TableVO;
import com.fennofen.miotvgo.tablet.object.TeamVO;

import java.util.List;

public class UpdateFixtureService extends JobIntentService
{
	/**
	 * Work for this class must always be enqueued with the same job id, as JobIntentService
	 * requires.
	 */
	public static int jobId = 200;

	public static void enqueue(Context context, Intent work) {
		enqueueWork(context, UpdateFixtureService.class, jobId, work);
	}

	@Override
	protected void onHandleWork(Intent intent)
	{
		// the competition id is expected in the intent extras to look up the data versions
		Bundle b = intent.getExtras();

		// Without extras nothing happens, and lastHeartbeatTime is not updated either.
		if (b != null) {
			// A missing competitionId leaves this null. Then no version entry matches, and every
			// set is flagged outdated but skipped for lack of a URL.
			String currentCompetitionId = b.getString("competitionId");

			Logger.debug(" UpdateFixtureService begint to check version for competitionId: " + currentCompetitionId);
			Context context = getApplicationContext();
			SharedPreferences pref = getSharedPreferences("client_preferences", Context.MODE_PRIVATE);

			// get the version data for the competition
			String _result = RemoteApi.getCompetitionStats(context, currentCompetitionId);
			// An empty response ends the job before any comparison or heartbeat update.
			if (TextUtils.isEmpty(_result)) {
				Logger.debug(" UpdateFixtureService no result for competitionId: " + currentCompetitionId);
				return;
			}

			//          parse the result
			List<Subscriber> _listVersion = ResponseParser.parseLoginInformation(_result).getItems();

			//filter versionKey from the list
			String teamVersion = null;
			String fixtureVersion = null;
			String tableVersion = null;
			String statsVersion = null;

			String teamUrl = null;
			String fixtureUrl = null;
			String tableUrl = null;
			String statsUrl = null;

			// Only take the versions of the requested competition id
			for (Subscriber _vo : _listVersion) {
				if (_vo.getEmail().equalsIgnoreCase(currentCompetitionId)) {
					String _type = _vo.getId();
					if ("TeamPlayer_Version".equals(_type)) {
						teamVersion = _vo.getName();
						teamUrl = _vo.getToken();
						continue;
					} else if ("Fixtures_Version".equals(_type)) {
						fixtureVersion = _vo.getName();
						fixtureUrl = _vo.getToken();
						continue;
					} else if ("Stats_Version".equals(_type)) {
						statsVersion = _vo.getName();
						statsUrl = _vo.getToken();
						continue;
					} else if ("Table_Version".equals(_type)) {
						tableVersion = _vo.getName();
						tableUrl = _vo.getToken();
					}
				}
			}

			// read the locally cached versions for the current competition id
			String localVersion = pref.getString(AppConfig.dataVersionKey + "_" + currentCompetitionId, "0");
			String fixtureLocalVersion = pref.getString(AppConfig.fixtureVersionKey + "_" + currentCompetitionId, "0");
			String tableLocalVersion = pref.getString(AppConfig.tableVersionKey + "_" + currentCompetitionId, "0");
			String statsLocalVersion = pref.getString(AppConfig.statisticVersionKey + "_" + currentCompetitionId, "0");

			// simple check of cache version here.
			boolean isTeamPlayerOutDated = false;
			boolean isFixtureOutDated = false;
			boolean isTableOutDated = false;
			boolean isStatsOutDated = false;

			// A missing remote version (null) never equals the local string, so the flag is set,
			// and the empty-URL check below then skips that set.
			if (!localVersion.equals(teamVersion)) {
				isTeamPlayerOutDated = true;
			}
			if (!fixtureLocalVersion.equals(fixtureVersion)) {
				isFixtureOutDated = true;
			}
			if (!tableLocalVersion.equals(tableVersion)) {
				isTableOutDated = true;
			}
			if (!statsLocalVersion.equals(statsVersion)) {
				isStatsOutDated = true;
			}

			// call API to retrieve data for database
			try {
				// get data for team and player
				if (isTeamPlayerOutDated && !TextUtils.isEmpty(teamUrl)) {
					// Every "gzip" in the URL becomes "gz", and the compressed fetch is tried
					// first. If it yields nothing, the plain JSON URL is tried:
					// ".../teams.json.gzip" becomes ".../teams.json.gz", then ".../teams.json".
					// replaceAll takes regexes, so each "." in ".json.gz" matches any character.
					String urlGZipData = teamUrl.replaceAll("gzip", "gz");
					String teamPlayer = RemoteApi.fetchCompressed(urlGZipData);
					if (teamPlayer == null || teamPlayer.equalsIgnoreCase("")) {
						teamPlayer = RemoteApi.fetchUrl(urlGZipData.replaceAll(".json.gz", ".json"));
						if (teamPlayer == null || teamPlayer.equalsIgnoreCase("")) {
							// Returning here abandons the fixture, table and stats sets and skips
							// the heartbeat update.
							return;
						}
					}
					// The parser fills the shared AppConfig.playerList and teamList, which the
					// inserts below read.
					ResponseParser.parseTeamsAndPlayers(context, teamPlayer);
					SQLiteDatabase db = DatabaseHelper.getDatabase(context);
					try {
						db.beginTransaction();
						// Rows are replaced only when players were parsed. Teams are inserted
						// inside this check, so an empty player list leaves both tables untouched
						// while the version below is still saved.
						if (AppConfig.playerList != null && AppConfig.playerList.size() > 0) {
							//only delete data by currentCompetitionId
							DatabaseHelper.deletePlayers(db, currentCompetitionId);
							DatabaseHelper.deleteTeams(db, currentCompetitionId);

							// save all player
							for (PlayerVO vo : AppConfig.playerList) {
								// The competition id is written into each player's nationality
								// field and each team's code field before insert.
								vo.setNationality(currentCompetitionId);
								DatabaseHelper.insertPlayer(db, vo);
							}
							for (TeamVO team : AppConfig.teamList) {
								team.setCode(currentCompetitionId);
								DatabaseHelper.insertTeam(db, team);
							}
						}
						// The version is saved only if nothing above threw, so after a failed
						// write the next run sees the set as outdated again. commit writes
						// synchronously.
						db.setTransactionSuccessful();
						// after team player is cached successfully, then save version key
						// save version key to local refence
						SharedPreferences.Editor editor = pref.edit();
						editor.putString(AppConfig.dataVersionKey + "_" + currentCompetitionId, teamVersion);
						editor.commit();

					} catch (Exception e) {
						e.printStackTrace();
					} finally {
						// endTransaction commits when setTransactionSuccessful was reached and
						// rolls back otherwise.
						db.endTransaction();
					}
				}

				//========================================================================
				// Check and parse data for Fixture
				if (isFixtureOutDated && !TextUtils.isEmpty(fixtureUrl)) {
					String urlGZipData = fixtureUrl.replaceAll("gzip", "gz");
					String fixtureStr = RemoteApi.fetchCompressed(urlGZipData);
					if (fixtureStr == null || fixtureStr.equalsIgnoreCase("")) {
						fixtureStr = RemoteApi.fetchUrl(urlGZipData.replaceAll(".json.gz", ".json"));
						if (fixtureStr == null || fixtureStr.equalsIgnoreCase("")) {
							return;
						}
					}
					List<FixtureVO> _listmatch = ResponseParser.parseFixtureList(context, fixtureStr);
					Logger.debug(" Need to update fixture in database.");
					SQLiteDatabase db = DatabaseHelper.getDatabase(context);
					try {
						db.beginTransaction();
						if (_listmatch != null && _listmatch.size() > 0) {
							DatabaseHelper.deleteFixtures(db, currentCompetitionId);
							for (FixtureVO vo : _listmatch) {
								vo.setVenueName(currentCompetitionId);
								DatabaseHelper.insertFixture(db, vo);
							}

						}
						db.setTransactionSuccessful();
						// after fixture is cached successfully, then save version key
						// save version key to local refence
						SharedPreferences.Editor editor = pref.edit();
						editor.putString(AppConfig.fixtureVersionKey + "_" + currentCompetitionId, fixtureVersion);
						editor.commit();
						// Set only after a fixture update has been stored.
						AppConfig.isPolling = true;
					} catch (Exception e) {
						e.printStackTrace();
					} finally {
						db.endTransaction();
					}
				}

				//========================================================================
				if (isTableOutDated && !TextUtils.isEmpty(tableUrl)) {
					String urlGZipData = tableUrl.replaceAll("gzip", "gz");
					String tableStr = RemoteApi.fetchCompressed(urlGZipData);
					// Unlike the two sets above, an empty result does not return. Parsing
					// continues, and the version is saved only when the fetched text is non-empty.
					if (tableStr == null || tableStr.equalsIgnoreCase("")) {
						tableStr = RemoteApi.fetchUrl(urlGZipData.replaceAll(".json.gz", ".json"));
					}
					List<TableVO> tableList = ResponseParser.parseTable(tableStr);
					SQLiteDatabase db = DatabaseHelper.getDatabase(context);
					try {
						db.beginTransaction();
						if (tableList != null && tableList.size() > 0) {
							DatabaseHelper.deleteTables(db, currentCompetitionId);
							for (TableVO vo : tableList) {
								vo.setGroup(currentCompetitionId);
								DatabaseHelper.insertTable(db, vo);
							}
						}
						db.setTransactionSuccessful();
						SharedPreferences.Editor editor = pref.edit();
						if (!TextUtils.isEmpty(tableStr)) {
							editor.putString(AppConfig.tableVersionKey + "_" + currentCompetitionId, tableVersion);
						}
						editor.commit();
					} catch (Exception e) {
						e.printStackTrace();
					} finally {
						db.endTransaction();
					}
				}
				//========================================================================
				if (isStatsOutDated && !TextUtils.isEmpty(statsUrl)) {
					String urlGZipData = statsUrl.replaceAll("gzip", "gz");
					String statsStr = RemoteApi.fetchCompressed(urlGZipData);
					if (statsStr == null || statsStr.equalsIgnoreCase("")) {
						statsStr = RemoteApi.fetchUrl(urlGZipData.replaceAll(".json.gz", ".json"));
					}
					List<Banner> statsList = ResponseParser.parseStats(statsStr);
					SQLiteDatabase db = DatabaseHelper.getDatabase(context);
					try {
						db.beginTransaction();
						if (statsList != null && statsList.size() > 0) {
							DatabaseHelper.deleteStats(db, currentCompetitionId);
							for (Banner vo : statsList) {
								vo.setLabel(currentCompetitionId);
								DatabaseHelper.insertStatistic(db, vo);
							}
						}
						db.setTransactionSuccessful();
						SharedPreferences.Editor editor = pref.edit();
						if (!TextUtils.isEmpty(statsStr)) {
							editor.putString(AppConfig.statisticVersionKey + "_" + currentCompetitionId, statsVersion);
						}
						editor.commit();
					} catch (Exception e) {
						e.printStackTrace();
					} finally {
						db.endTransaction();
					}
				}
				
			} catch (Exception e){
				e.printStackTrace();
			}
			// Reached after any run that got a version list and did not return early, whether or
			// not anything was updated.
			AppConfig.lastHeartbeatTime = System.currentTimeMillis();
		}
	}
}
