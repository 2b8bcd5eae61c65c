/*
 * Shows a side-by-side statistics table for one football fixture inside the fixtures screen.
 * onCreateView wires the views, hands the scroll view and touch handling to the FragFixtures
 * fragment in the content frame, and then either starts loadStatistics or shows the EPG message.
 * loadStatistics runs one AsyncTask at a time. Its background step fills the fixture from the
 * remote match info and builds the score text. Its UI step passes that text back to FragFixtures
 * and inflates the nine stat rows. The statistics and matchInfo fields are written on the worker
 * thread and read afterwards in onPostExecute.
 */
package com.fennofen.miotvgo.tablet.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Fragment;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.fennofen.miotvgo.R;
import com.fennofen.miotvgo.tablet.Loading;
import com.fennofen.miotvgo.tablet.object.FixtureVO;
import com.fennofen.miotvgo.tablet.object.MatchStatisticsVO;
import com.fennofen.miotvgo.tablet.object.ProgramInfo;
import com.fennofen.miotvgo.tablet.object.SportsMenu;
import com.fennofen.miotvgo.tablet.utils.AppConfig;
import com.fennofen.miotvgo.tablet.utils.DisplayUtils;
import com.fennofen.miotvgo.tablet.utils.MioTVUtils;
import com.fennofen.miotvgo.tablet.utils.RemoteApi;
import com.fennofen.miotvgo.tablet.utils.ResponseParser;
import com.fennofen.miotvgo.tablet.view.CustomScrollView;

import java.util.List;

/**
 * Statistics view of a football match such as goals, corners and cards.
 */
@SuppressLint("ValidFragment")
public class FragStatistics extends Fragment {
	
	private View					rootView;
	private Activity				activity;
	private FixtureVO				fixture;
	protected ProgressBar			progressBar;
	private LinearLayout			statsLayout;
	private LayoutInflater			inflater;
	private LinearLayout			messageLayout;
	private TextView				messageText;
	private CustomScrollView scrollView;
	
	/**
	 * Filled in the background step from the fixture after its details are parsed; read only in
	 * onPostExecute.
	 */
	private List<MatchStatisticsVO>	statistics;
	/**
	 * Holds the score text in awards and the extra-time text in runtime; passed to
	 * FragFixtures.bindMatch.
	 */
	private ProgramInfo				matchInfo;
	
	/**
	 * Kept so a new load can cancel the previous one before starting.
	 */
	AsyncTask<Void, Void, Void>		loadTask	= null;
	
	/**
	 * Leaves fixture null, so onCreateView returns null and nothing is loaded.
	 */
	public FragStatistics() {
	}
	
	public FragStatistics(FixtureVO fixture) {
		super();
		this.fixture = fixture;
	}

	/**
   * Checks whether a sports menu of the current venue is tagged as EPG.
   * @return true if such a menu exists
   */
	private boolean isEpgMenuPresent() {
		// Only menus whose icon equals the default venue name are checked, and the loop stops at
		// the first one tagged "EPG".
		boolean sportsChannelPresent = false;

		for (SportsMenu sportsMenu : Loading.sportsMenus) {
			if (!sportsMenu.getIcon().equals(AppConfig.defaultVenueName))
				continue;
			if (sportsMenu.getTag() != null
					&& sportsMenu.getTag().equals("EPG")) {
				sportsChannelPresent = true;
				break;
			}
		}
		return sportsChannelPresent;
	}
	
    /**
     * Loads the match statistics and fills the statistics rows.
     */
	private void loadStatistics() {
		// Cancelling the earlier task stops two tasks from both filling the shared fields and both
		// appending rows to statsLayout.
		if (loadTask != null && !loadTask.isCancelled()) {
			loadTask.cancel(true);
			loadTask = null;
		}
		
		loadTask = new AsyncTask<Void, Void, Void>() {
			
			@Override
			protected Void doInBackground(Void... params) {
				
				// Parses the remote match info for the fixture's round name into the fixture
				// itself, so the statistics and scores below come from this fresh data.
				ResponseParser.fillFixtureDetails(null, null,
						RemoteApi.getMatchInfo(fixture.getRoundName()), fixture);
				statistics = fixture.getStatistics();
				
				if (fixture != null && getActivity() != null) {
					Fragment fragment = getActivity().getFragmentManager()
							.findFragmentById(R.id.contentFrame);
					if (fixture != null && fragment != null
							&& fragment instanceof FragFixtures) {
						FragFixtures fragFix = (FragFixtures) fragment;
						// Starts from an empty ProgramInfo; for a match in progress it is replaced
						// by the live score that FragFixtures computes from its list.
						matchInfo = new ProgramInfo();
						if (fixture.isMatchInProgress())
							matchInfo = fragFix.updateScoreFromList(true, null);
						//Show match results
						if (fixture.isMatchEnded() || TextUtils.isEmpty(matchInfo.getAwards())) {
							// Fallback score text built from the two team positions, used when the
							// match has ended or no live score text exists.
							matchInfo.setAwards(fixture.getHomeTeam().getPosition()
									+ " : " + fixture.getAwayTeam().getPosition());
							if (!TextUtils.isEmpty(fixture.getAwayRegularScore())
									&& TextUtils.isDigitsOnly(fixture
											.getAwayRegularScore())
									&& !TextUtils.isEmpty(fixture
											.getHomeRegularScore())
									&& TextUtils.isDigitsOnly(fixture
											.getHomeRegularScore())) {
								try {
									// Each side's value is its position plus its regular score;
									// for example, position "1" and regular score "2" give 3. A
									// NumberFormatException is swallowed, so the position-only
									// text from above stays.
									int homeScore = Integer.parseInt(fixture.getHomeTeam().getPosition())+
											Integer.parseInt(fixture.getHomeRegularScore());
									int awayScore = Integer.parseInt(fixture.getAwayTeam().getPosition())+
											Integer.parseInt(fixture.getAwayRegularScore());
									matchInfo.setAwards(homeScore + " : "
											+ awayScore);
								} catch (Exception e) {
								}
							}
							if (!TextUtils.isEmpty(fixture.getAwayExtraScore())
									&& TextUtils.isDigitsOnly(fixture
											.getAwayExtraScore())
									&& !TextUtils.isEmpty(fixture
											.getHomeExtraScore())
									&& TextUtils.isDigitsOnly(fixture
											.getHomeExtraScore())) {
								// Extra-time scores go into runtime, not awards, and only when
								// both are digit strings.
								matchInfo.setRuntime(fixture.getHomeExtraScore()
										+ " : " + fixture.getAwayExtraScore());
							}
						}
					}
				}
				return null;
			}
			
			@Override
			protected void onPostExecute(Void result) {
				super.onPostExecute(result);
				
				// The fragment may have been detached while the task ran, so no views are touched
				// then.
				if (getActivity() == null || fixture == null)
					return;
				
				Fragment fragment = getActivity().getFragmentManager()
						.findFragmentById(R.id.contentFrame);
				if (fragment != null && fragment instanceof FragFixtures) {
					FragFixtures fragFix = (FragFixtures) fragment;
					// Sends the computed score and extra-time text back to the fixtures screen.
					fragFix.bindMatch(fixture, matchInfo.getAwards(), matchInfo.getRuntime(),
							false);
				}
				
				progressBar.setVisibility(View.GONE);
				// A row is drawn only when the first entry is marked finished. The code then reads
				// two entries, so the list must hold at least two.
				if (statistics != null && statistics.size() > 1
						&& statistics.get(0).isFinished()) {
					MatchStatisticsVO stat1 = statistics.get(0);
					MatchStatisticsVO stat2 = statistics.get(1);
					
					// Nine rows; each row after the first gets a 1 dp dark gray divider above it,
					// so 8 dividers are added in all.
					for (int i = 0; i < 9; i++) {
						LinearLayout.LayoutParams params;
						View bottomBar;
						if (i != 0) {
							params = new LinearLayout.LayoutParams(
									LinearLayout.LayoutParams.MATCH_PARENT,
									DisplayUtils.dpToPx(activity, 1.0f));
							bottomBar = new View(activity);
							bottomBar.setBackgroundColor(getResources().getColor(
									R.color.dark_gray));
							statsLayout.addView(bottomBar, params);
						}
						LinearLayout statsItem = (LinearLayout) inflater.inflate(
								R.layout.frag_stats_item, null);
						// Each index maps one getter pair of the two entries to one titled row.
						switch (i) {
						case 0:
							fillStatRow("" + stat1.getHomeScore(), "Goal",
									"" + stat2.getHomeScore(), statsItem);
							break;
						case 1:
							fillStatRow(stat1.getAwayCorners() + "%",
									"Possesion", stat2.getAwayCorners() + "%",
									statsItem);
							break;
						case 2:
							fillStatRow("" + stat1.getHomeCorners(),
									"Corner kicks", "" + stat2.getHomeCorners(),
									statsItem);
							break;
						case 3:
							fillStatRow("" + stat1.getAwayYellowCards(), "Saves",
									"" + stat2.getAwayYellowCards(), statsItem);
							break;
						case 4:
							fillStatRow("" + stat1.getAwayScore(), "Offsides",
									"" + stat2.getAwayScore(), statsItem);
							break;
						case 5:
							fillStatRow("" + stat1.getHomeFouls(),
									"Yellow cards", "" + stat2.getHomeFouls(),
									statsItem);
							break;
						case 6:
							fillStatRow("" + stat1.getAwayFouls(), "Red cards",
									"" + stat2.getAwayFouls(), statsItem);
							break;
						case 7:
							fillStatRow("" + stat1.getHomeShots(),
									"Shots on target", "" + stat2.getHomeShots(),
									statsItem);
							break;
						case 8:
							fillStatRow("" + stat1.getAwayShots(),
									"Shots off target", "" + stat2.getAwayShots(),
									statsItem);
							break;
						}
						statsLayout.addView(statsItem);
					}
					// Shows the table and hides the no-statistics message; the else branch does
					// the reverse.
					messageLayout.setVisibility(View.GONE);
					scrollView.setVisibility(View.VISIBLE);
				} else {
					scrollView.setVisibility(View.GONE);
					messageLayout.setVisibility(View.VISIBLE);
				}
				
				// Logs the screen view under the venue and the home team name, whether or not rows
				// were drawn.
				MioTVUtils.trackScreen("/androidtablet/"
						+ AppConfig.defaultVenueName + "/fixtures/"
						+ fixture.getHomeTeam().getName() + "/statistics");
			}
			
			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				// Runs on the UI thread before the background work, so the spinner shows during
				// the network call.
				progressBar.setVisibility(View.VISIBLE);
			}
		}.execute(new Void[] { null, null, null });
	}
	
	/**
   * Fills one statistics row.
   * @param homeTeamStats
   * @param title
   * @param guestTeamStats
   * @param _statsItem
   */
	private void fillStatRow(String homeTeamStats, String title,
			String guestTeamStats, LinearLayout _statsItem) {
		// The three view ids come from the frag_stats_item layout that each row inflates.
		TextView statHome = (TextView) _statsItem.findViewById(R.id.home_team_stat);
		TextView statTitle = (TextView) _statsItem.findViewById(R.id.bottomTextView);
		TextView statGuest = (TextView) _statsItem.findViewById(R.id.guest_team_stat);
		statHome.setText(homeTeamStats);
		statTitle.setText(title);
		statGuest.setText(guestTeamStats);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup _container,
			Bundle savedInstanceState) {
		// activity and inflater are stored because onPostExecute later uses them to build rows and
		// dividers.
		activity = getActivity();
		this.inflater = inflater;
		rootView = inflater.inflate(R.layout.frag_stats, null);
		progressBar = (ProgressBar) rootView
				.findViewById(R.id.stats_progress_bar);

		scrollView = (CustomScrollView) rootView.findViewById(R.id.stats_sv);
    //the statistics are only shown inside the fixtures screen
		Fragment fragment = getActivity().getFragmentManager().findFragmentById(R.id.contentFrame);
		// Returning null here skips wiring and loading, so loadStatistics only ever runs with a
		// fixture and a FragFixtures in the content frame.
		if (fixture == null || fragment == null || !(fragment instanceof FragFixtures))
			return null;
    //listen touch events on the views
		FragFixtures fixEPG = (FragFixtures) activity.getFragmentManager()
				.findFragmentById(R.id.contentFrame);
		// FragFixtures supplies the touch listeners and receives this scroll view as its current
		// one, so it can handle gestures on the statistics area.
		scrollView.setOnTouchListener(fixEPG.playerTouchListener);
		fixEPG.scrollView = scrollView;
		statsLayout = (LinearLayout) rootView.findViewById(R.id.stats_ll);
		messageLayout = (LinearLayout) rootView.findViewById(R.id.stats_msg_ll);
		messageText = (TextView) rootView.findViewById(R.id.tvMsgNoStatistics);
		rootView.setOnTouchListener(fixEPG.containerTouchListener);

		// Statistics are fetched only when the venue has no EPG-tagged sports menu; otherwise a
		// fixed message is shown instead.
		if (!isEpgMenuPresent())
			loadStatistics();
		else {
			scrollView.setVisibility(View.GONE);
			messageLayout.setVisibility(View.VISIBLE);
			messageText.setText(getString(R.string.msg_no_statistics_epg));
		}
		return rootView;
	}
}
