/*
 * Sports home screen: creating the view reads a first-launch flag from shared preferences and
 * starts a background task. That task syncs each sports menu's players and teams, fixtures, league
 * tables, stats and carousel into the local SQLite database. It does this by comparing version
 * stamps carried in the menu's subscriber items with versions saved in preferences, or with
 * bundled stamps on first launch. When the task ends, it either jumps straight to the sport named
 * in the launch arguments or builds a two-column grid of menu images and may load an interstitial
 * ad. State is shared through static fields of Loading, AppConfig and FragFixtures. onCreateView
 * must set the views, context and preferences before loadData runs.
 */
package com.fennofen.miotvgo.tablet.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.MarginLayoutParams;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.ProgressBar;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.doubleclick.PublisherAdRequest;
import com.google.android.gms.ads.doubleclick.PublisherInterstitialAd;
import com.fennofen.miotvgo.R;
import com.fennofen.miotvgo.phone.utils.Logger;
import com.fennofen.miotvgo.tablet.Loading;
import com.fennofen.miotvgo.tablet.MioTVGO;
import com.fennofen.miotvgo.tablet.data.local.DatabaseHelper;
import com.fennofen.miotvgo.tablet.object.Banner;
import com.fennofen.miotvgo.tablet.object.CarouselInfoVO;
import com.fennofen.miotvgo.tablet.object.FixtureVO;
import com.fennofen.miotvgo.tablet.object.PlayerVO;
import com.fennofen.miotvgo.tablet.object.SportsMenu;
import com.fennofen.miotvgo.tablet.object.Subscriber;
import com.fennofen.miotvgo.tablet.object.TableVO;
import com.fennofen.miotvgo.tablet.object.TeamVO;
import com.fennofen.miotvgo.tablet.utils.AnalyticsUtils;
import com.fennofen.miotvgo.tablet.utils.AppConfig;
import com.fennofen.miotvgo.tablet.utils.MioTVUtils;
import com.fennofen.miotvgo.tablet.utils.RemoteApi;
import com.fennofen.miotvgo.tablet.utils.ResponseParser;

import java.util.HashMap;
import java.util.List;
import java.util.concurrent.Executors;

public class FragSportsHome extends CustomFragment {
	private View rootView;
	private LinearLayout contentLayout;
	private ProgressBar progressBar;
	/**
	 * Static, so it is shared by every instance of this fragment; it is cleared only after
	 * syncSportsData returns without throwing, so later instances skip the sync while a failed
	 * sync is retried next time.
	 */
	static boolean firstLoadPending = true;
	private SharedPreferences prefs;
	PublisherInterstitialAd interstitialAd;
	private Context context;
	private LinearLayout messageLayout;
	/**
	 * Read from preferences in onCreateView and true when the key is absent; while true, the sync
	 * compares against fixed stamps and falls back to bundled raw resources.
	 */
	private boolean firstTimeLaunch = false;
	/**
	 * Index 1 is matched against a menu icon; the action comes from index 2 for a "notification"
	 * launch with three or more entries, otherwise from index 0.
	 */
	private String[] launchArgs = null;

	public FragSportsHome() {
	}

	@SuppressLint("ValidFragment")
	public FragSportsHome(Object data) {
		if (data != null) {
			launchArgs = (String[]) data;
			MioTVGO.actionBar.setSelectedTab(1);
		}
	}

	private void loadData() {
		new AsyncTask<Void, Void, String>() {

			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				progressBar.setVisibility(View.VISIBLE);
				contentLayout.setVisibility(View.GONE);
				messageLayout.setVisibility(View.GONE);
			}

			@Override
			protected String doInBackground(Void... arg0) {
				if (Loading.sportsMenus != null) {
					if (firstLoadPending && !Loading.sportsMenus.isEmpty()) {
						try {
							// The preference and static flag are updated only after the sync
							// returns, so an exception leaves both unchanged and the next load
							// repeats the first-launch sync.
							syncSportsData(firstTimeLaunch);
							firstTimeLaunch = false;
							SharedPreferences.Editor edit = prefs.edit();
							edit.putBoolean("isFirstTimeSportLaunch", false);
							edit.commit();
							firstLoadPending = false;
						} catch (Exception e) {
							Logger.error("Exception" + e);
						}
					}
				}
				return null;
			}

			@Override
			protected void onPostExecute(String result) {
				super.onPostExecute(result);
				// The fragment may have been detached while the task ran; returning here avoids
				// touching views with no activity.
				if (getActivity() == null) {
					return;
				}
				progressBar.setVisibility(View.GONE);
				if (Loading.sportsMenus.isEmpty()) {
					messageLayout.setVisibility(View.VISIBLE);
				} else {
					// Deep link. For example, {"fixtures", V}: the menu whose icon is V is
					// selected, the action is "fixtures" and navigation goes to 112 with it.
					// {"sports", V} goes to 110 instead. If no icon matches, the normal grid is
					// shown.
					if (launchArgs != null && launchArgs.length > 1) {
						SportsMenu menu = null;
						for (SportsMenu sportsMenu : Loading.sportsMenus) {
							if (sportsMenu.getIcon().equals(launchArgs[1])) {
								menu = sportsMenu;
								break;
							}
						}
						if (menu != null) {
							String action = null;
							if (launchArgs.length > 1) {
								if ((launchArgs.length > 2) && launchArgs[0].equalsIgnoreCase("notification")) {
									action = launchArgs[2];
								} else {
									action = launchArgs[0];
								}
							}
							AppConfig.defaultVenueName = menu.getIcon();
							// Squad mode is on only when the menu's colour field is exactly
							// "watchnow".
							AppConfig.isSquadLoaded = menu.getColor().equals("watchnow");
							MioTVGO.instance.setSportsMenuTitle(menu);
							if (action != null && !action.equalsIgnoreCase("sports")) {
								MioTVGO.navigateTo(112, action);
							} else {
								MioTVGO.navigateTo(110, null);
							}
							return;
						}
					}
					buildMenuGrid();
					contentLayout.setVisibility(View.VISIBLE);
					// The ad is only set up for a plain launch without arguments.
					if (launchArgs == null) {
						interstitialAd = new PublisherInterstitialAd(getActivity());
						// Defined in res/values/strings.xml
						interstitialAd.setAdUnitId(getActivity().getString(R.string.ad_sport_full));
						interstitialAd.setAdListener(new AdListener() {
							@Override
							public void onAdClosed() {
							}

							@Override
							public void onAdFailedToLoad(int errorCode) {
								super.onAdFailedToLoad(errorCode);
								Logger.debug("Load Interstitial Ad Failed, errorCode is " + errorCode);
							}

							@Override
							public void onAdLoaded() {
								super.onAdLoaded();
								Logger.debug("Load Interstitial successfully");
								interstitialAd.show();
								// Clearing this flag stops later instances from loading another
								// interstitial while it stays false, because loadAd below is only
								// called while it is true.
								AppConfig.isCacheEnabled = false;
							}
						});
						PublisherAdRequest request = MioTVUtils.buildAdRequest();
						if (AppConfig.isCacheEnabled) {
							interstitialAd.loadAd(request);
						}
					}
				}
			}
		}.executeOnExecutor(Executors.newCachedThreadPool(), null, null, null);
	}

	/**
	 * For each menu, the venue id is its icon. Items whose email equals that id (ignoring case)
	 * supply a version in the name field and a URL in the token field for the data kind named by
	 * the id field; a later matching item overwrites an earlier one.
	 */
	private void syncSportsData(boolean firstTimeLaunch) {
		List<SportsMenu> sportsMenus = Loading.sportsMenus;
		if (sportsMenus != null) {
			for (int i = 0; i < sportsMenus.size(); i++) {
				SportsMenu sportsMenu = sportsMenus.get(i);
				String venueId = sportsMenu.getIcon();
				String playerVersion = null;
				String playerUrl = null;
				String fixtureVersion = null;
				String tableVersion = null;
				String statisticVersion = null;
				String statisticUrl = null;
				String fixtureUrl = null;
				String tableUrl = null;
				for (Subscriber sub : sportsMenu.getItems()) {
					if (sub.getEmail().equalsIgnoreCase(venueId)) {
						if ("TeamPlayer_Version".equals(sub.getId())) {
							playerVersion = sub.getName();
							playerUrl = sub.getToken();
						} else if ("Fixtures_Version".equals(sub.getId())) {
							fixtureVersion = sub.getName();
							fixtureUrl = sub.getToken();
						} else if ("Stats_Version".equals(sub.getId())) {
							statisticVersion = sub.getName();
							statisticUrl = sub.getToken();
						} else if ("Table_Version".equals(sub.getId())) {
							tableVersion = sub.getName();
							tableUrl = sub.getToken();
						}
					}
				}
				// A venue with no player URL is skipped entirely, including its carousel.
				if (!TextUtils.isEmpty(playerUrl)) {
					if (playerUrl != null) {
						// Every "gzip" becomes "gz", so a URL ending ".json.gzip" ends ".json.gz",
						// which the uncompressed fallback below relies on.
						playerUrl = playerUrl.replaceAll("gzip", "gz");
					}
					if (fixtureUrl != null) {
						fixtureUrl = fixtureUrl.replaceAll("gzip", "gz");
					}
					if (statisticUrl != null) {
						statisticUrl = statisticUrl.replaceAll("gzip", "gz");
					}
					if (tableUrl != null) {
						tableUrl = tableUrl.replaceAll("gzip", "gz");
					}
					boolean updatePlayer = false;
					boolean updateFixture = false;
					boolean updateTable = false;
					boolean updateStatistic = false;
					if (firstTimeLaunch) {
						// This sport type is compared against fixed version stamps
						if (AppConfig.sportsTypeIdC.equalsIgnoreCase(venueId)) {
							if (!"2014-03-11 14:22:02".equals(playerVersion)) {
								updatePlayer = true;
							}
							if (!"2014-03-10 09:31:17".equals(fixtureVersion)) {
								updateFixture = true;
							}
						} else {
							updatePlayer = true;
							updateFixture = true;
						}
						updateTable = true;
						updateStatistic = true;
					} else {
						// The saved version defaults to "0". Any difference from the server value
						// triggers a download, not only a newer one; a missing server version
						// (null) also never matches.
						String temp = prefs.getString(AppConfig.dataVersionKey + "_" + venueId, "0");
						if (!temp.equals(playerVersion)) {
							updatePlayer = true;
						}
						temp = prefs.getString(AppConfig.fixtureVersionKey + "_" + venueId, "0");
						if (!temp.equals(fixtureVersion)) {
							updateFixture = true;
						}
						temp = prefs.getString(AppConfig.tableVersionKey + "_" + venueId, "0");
						if (!temp.equals(tableVersion)) {
							updateTable = true;
						}
						temp = prefs.getString(AppConfig.statisticVersionKey + "_" + venueId, "0");
						if (!temp.equals(statisticVersion)) {
							updateStatistic = true;
						}
					}
					List<FixtureVO> fixtureList = null;
					try {
						if (updatePlayer) {
							String response = RemoteApi.fetchGzippedString(playerUrl);
							// An empty or failed compressed fetch is retried with ".json.gz"
							// replaced by ".json". That pattern is a regex, so each dot matches
							// any character.
							if (response == null || response.equalsIgnoreCase("")) {
								// Fall back to the uncompressed file
								String plainUrl = playerUrl.replaceAll(".json.gz", ".json");
								Logger.debug("GetPlayer" + venueId + plainUrl);
								response = RemoteApi.fetchString(plainUrl);
							}
							if (context != null) {
								// The parse fills AppConfig.playerList and AppConfig.teamList,
								// which the inserts below read.
								ResponseParser.parseTeamsAndPlayers(context, response);
								SQLiteDatabase db = DatabaseHelper.getDatabase(context);
								try {
									db.beginTransaction();
									// Clear previous players in the selected
									// database then insert new ones from the
									// latest json data saved in "AppConfig"
									if (AppConfig.playerList != null && AppConfig.playerList.size() > 0) {
										DatabaseHelper.deletePlayers(db, venueId);
										for (PlayerVO player : AppConfig.playerList) {
											// The venue id is written into each row's nationality
											// field, the same key that deletePlayers receives on
											// the next sync.
											player.setNationality(venueId);
											DatabaseHelper.insertPlayer(db, player);
										}
									}

									// Clear previous teams in the selected
									// database then insert new ones from the
									// latest json data saved in "AppConfig"
									if (AppConfig.teamList != null && AppConfig.teamList.size() > 0) {
										DatabaseHelper.deleteTeams(db, venueId);
										for (TeamVO team : AppConfig.teamList) {
											team.setCode(venueId);
											DatabaseHelper.insertTeam(db, team);
										}
									}
									// The version is saved only after this point, so a failed
									// insert skips the save and the next sync sees a mismatch and
									// retries. Empty parsed lists still save the new version and
									// keep the old rows.
									db.setTransactionSuccessful();

									// Save version of the current players and
									// teams into sharedpreference
									SharedPreferences.Editor edit = prefs.edit();
									edit.putString(AppConfig.dataVersionKey + "_" + venueId, playerVersion);
									edit.commit();
								} catch (Exception e) {
									e.printStackTrace();
								} finally {
									db.endTransaction();
									db.close();
								}
							}
						} else if (firstTimeLaunch && context != null) {
							String jsonStr = RemoteApi.readRawResource(context, R.raw.data);
							ResponseParser.parseTeamsAndPlayers(context, jsonStr);
							SQLiteDatabase db = DatabaseHelper.getDatabase(context);
							DatabaseHelper.deletePlayers(db, venueId);
							DatabaseHelper.deleteTeams(db, venueId);
							try {
								db.beginTransaction();
								for (PlayerVO p : AppConfig.playerList) {
									p.setNationality(venueId);
									DatabaseHelper.insertPlayer(db, p);
								}
								for (TeamVO t : AppConfig.teamList) {
									t.setCode(venueId);
									DatabaseHelper.insertTeam(db, t);
								}
								db.setTransactionSuccessful();
								SharedPreferences.Editor edit = prefs.edit();
								edit.putString(AppConfig.dataVersionKey + "_" + venueId, playerVersion);
								edit.commit();
							} catch (Exception ex) {
								ex.printStackTrace();
							} finally {
								db.endTransaction();
								db.close();
							}
						}
						// Fixtures follow the same pattern as players: compressed fetch, plain
						// fallback, delete and insert tagged with the venue id, then save the
						// version.
						if (updateFixture) {
							String response = RemoteApi.fetchGzippedString(fixtureUrl);
							if (response == null || "".equalsIgnoreCase(response)) {
								response = RemoteApi.fetchString(fixtureUrl.replaceAll(".json.gz", ".json"));
							}
							if (context != null) {
								fixtureList = ResponseParser.parseFixtureList(context, response);
							}
							if (context != null) {
								SQLiteDatabase db = DatabaseHelper.getDatabase(context);
								try {
									db.beginTransaction();
									// A null or empty fixture list keeps the previous fixtures but
									// still stores the new fixture version.
									if (fixtureList != null && fixtureList.size() > 0) {
										DatabaseHelper.deleteFixtures(db, venueId);
										for (FixtureVO fixture : fixtureList) {
											fixture.setVenueName(venueId);
											DatabaseHelper.insertFixture(db, fixture);
										}
									}
									db.setTransactionSuccessful();
									SharedPreferences.Editor edit = prefs.edit();
									edit.putString(AppConfig.fixtureVersionKey + "_" + venueId, fixtureVersion);
									edit.commit();
								} catch (Exception e) {
									e.printStackTrace();
								} finally {
									db.endTransaction();
									db.close();
								}
							}
						} else if (firstTimeLaunch && context != null) {
							SQLiteDatabase db = DatabaseHelper.getDatabase(context);
							try {
								String res = RemoteApi.readRawResource(context, R.raw.fixtures);
								fixtureList = ResponseParser.parseFixtureList(context, res);
								DatabaseHelper.deleteFixtures(db, venueId);
								db.beginTransaction();
								for (FixtureVO fix : fixtureList) {
									fix.setVenueName(venueId);
									DatabaseHelper.insertFixture(db, fix);
								}
								db.setTransactionSuccessful();
								SharedPreferences.Editor edit = prefs.edit();
								edit.putString(AppConfig.fixtureVersionKey + "_" + venueId, fixtureVersion);
								edit.commit();
							} catch (Exception e) {
								e.printStackTrace();
							} finally {
								db.endTransaction();
								db.close();
							}
						}
						// Tables are parsed even when context is null, but they are only stored
						// when a context exists.
						if (updateTable) {
							String response = RemoteApi.fetchGzippedString(tableUrl);
							if (response == null || "".equalsIgnoreCase(response)) {
								response = RemoteApi.fetchString(tableUrl.replaceAll(".json.gz", ".json"));
							}
							List<TableVO> tableList = ResponseParser.parseTable(response);
							if (context != null) {
								SQLiteDatabase db = DatabaseHelper.getDatabase(context);
								try {
									db.beginTransaction();
									if (tableList != null && tableList.size() > 0) {
										DatabaseHelper.deleteTables(db, venueId);
										for (TableVO tableVO : tableList) {
											tableVO.setGroup(venueId);
											DatabaseHelper.insertTable(db, tableVO);
										}
									}
									db.setTransactionSuccessful();
									SharedPreferences.Editor edit = prefs.edit();
									edit.putString(AppConfig.tableVersionKey + "_" + venueId, tableVersion);
									edit.commit();
								} catch (Exception e) {
									e.printStackTrace();
								} finally {
									db.endTransaction();
									db.close();
								}
							}
						}

						// Unlike the other kinds, no version is written to preferences after the
						// stats refresh.
						if (updateStatistic) {
							String response = RemoteApi.fetchGzippedString(statisticUrl);
							if (response == null || "".equalsIgnoreCase(response)) {
								response = RemoteApi.fetchString(statisticUrl.replaceAll(".json.gz", ".json"));
							}
							List<Banner> statdataList = ResponseParser.parseStats(response);
							if (context != null) {
								SQLiteDatabase db = DatabaseHelper.getDatabase(context);
								try {
									db.beginTransaction();
									// Old stats are cleared whenever the response text is
									// non-empty, even if parsing yields no entries.
									if (!TextUtils.isEmpty(response)) {
										DatabaseHelper.deleteStats(db, venueId);
										if (statdataList != null && statdataList.size() > 0) {
											for (Banner statData : statdataList) {
												statData.setLabel(venueId);
												DatabaseHelper.insertStatistic(db, statData);
											}
										}
									}
									db.setTransactionSuccessful();
								} catch (Exception e) {
									e.printStackTrace();
								} finally {
									db.endTransaction();
									db.close();
								}
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					// Carousel
					if (context != null) {
						String res = RemoteApi.fetchCarouselJson(context, venueId);
						if (res != null) {
							CarouselInfoVO carouselInfoVO = ResponseParser.parseCarouselInfo(context, res);
							if (FragFixtures.carouselInfoMap == null) {
								FragFixtures.carouselInfoMap = new HashMap<String, CarouselInfoVO>();
							}
							FragFixtures.carouselInfoMap.put(venueId, carouselInfoVO);
							SQLiteDatabase db = DatabaseHelper.getDatabase(context);
							List<FixtureVO> fixtureVOs = FragFixtures.carouselInfoMap.get(venueId).getFixtures();
							try {
								db.beginTransaction();
								for (FixtureVO fix : fixtureVOs) {
									DatabaseHelper.updateCarouselFixture(db, fix);
								}
								db.setTransactionSuccessful();
							} catch (Exception e) {
								e.printStackTrace();
							} finally {
								db.endTransaction();
								db.close();
							}

						} else {
							FragFixtures.carouselInfoMap = new HashMap<String, CarouselInfoVO>();
						}
					}
				}
			}
		}
		// Set after the loop ends, even when every venue was skipped.
		AppConfig.lastHeartbeatTime = System.currentTimeMillis();
	}

	@Override
	public void refresh() {
	}

	/**
	 * Lays out the menus two per row. With three menus: i=0 starts a row and continues; i=1 closes
	 * it; i=2 starts a second row, gets an empty filler cell because it is last, and that row is
	 * added.
	 */
	protected void buildMenuGrid() {
		contentLayout.removeAllViews();
		LinearLayout line = new LinearLayout(context);
		for (int i = 0; i < Loading.sportsMenus.size(); i++) {
			final SportsMenu menu = Loading.sportsMenus.get(i);
			// Despite its name, this is the column index: 0 for left and 1 for right.
			int row = (i % 2);
			if (row == 0) {
				line = new LinearLayout(context);
				LinearLayout.LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
				lp.setMargins(5, 5, 5, 5);
				line.setLayoutParams(lp);
			}
			LinearLayout subRow = new LinearLayout(context);
			LinearLayout.LayoutParams lp = new LayoutParams(0, LayoutParams.WRAP_CONTENT);
			lp.setMargins(5, 5, 5, 5);
			// Both cells have width 0 and weight 0.5, so they split the row evenly.
			lp.weight = 0.5f;
			subRow.setLayoutParams(lp);
			ImageView imageView = new ImageView(context);
			imageView.setAdjustViewBounds(true);
			imageView.setLayoutParams(new LinearLayout.LayoutParams(MarginLayoutParams.MATCH_PARENT,
					MarginLayoutParams.WRAP_CONTENT));
			// A tap stores the chosen menu in AppConfig statics, as the deep-link path does, and
			// also sets the competition type and records analytics before opening the sport
			// screen.
			imageView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					AppConfig.isSquadLoaded = menu.getColor().equals("watchnow");
					AppConfig.defaultVenueName = menu.getIcon();
					AppConfig.defaultCompetitionType = menu.getLabel();
					MioTVGO.instance.setSportsMenuTitle(menu);
					AnalyticsUtils.trackSportsViewing(menu.getIcon(), AnalyticsUtils.homeMenu);
					MioTVGO.navigateTo(110, null);
				}
			});
			// The menu's subtitle field provides the image source.
			MioTVUtils.loadImage(context, imageView, menu.getSubtitle());
			subRow.addView(imageView);
			line.addView(subRow);
			// A left cell waits for its partner unless it is the last menu.
			if (row == 0) {
				if (i != (Loading.sportsMenus.size() - 1)) {
					continue;
				}
			}
			// An odd last item gets an empty cell so it keeps half the width
			if (row == 0) {
				subRow = new LinearLayout(context);
				lp = new LayoutParams(0, LayoutParams.WRAP_CONTENT);
				lp.setMargins(5, 5, 5, 5);
				lp.weight = 0.5f;
				subRow.setLayoutParams(lp);
				line.addView(subRow);
			}
			contentLayout.addView(line);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Inflated with no parent, so the fragment container does not apply the root layout
		// parameters.
		rootView = inflater.inflate(R.layout.frag_sports_home, null);
		context = rootView.getContext();
		prefs = context.getSharedPreferences("client_preferences", Context.MODE_PRIVATE);
		firstTimeLaunch = prefs.getBoolean("isFirstTimeSportLaunch", true);
		contentLayout = (LinearLayout) rootView.findViewById(R.id.sportshome_main_content);
		progressBar = (ProgressBar) rootView.findViewById(R.id.sportshome_progress_bar);
		messageLayout = (LinearLayout) rootView.findViewById(R.id.sportshome_msg_ll);
		MioTVUtils.trackScreen("/androidtablet/sports");
		// Must come last, because the task's onPreExecute immediately uses the progress bar and
		// layouts found above.
		loadData();
		return rootView;
	}

	@Override
	public void onResume() {
		super.onResume();
		System.out.println("FragSportsHome.onResume CAME");
	}

}
