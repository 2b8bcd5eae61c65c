/*
 * Shows the head-to-head history of one fixture inside the match detail area, whose host is a
 * FragFixtures fragment placed in contentFrame. onCreateView links this view's scroll view and
 * touch handling to that host. It then either starts loadHead2Head or, when the venue has an EPG
 * menu, shows a fixed message. loadHead2Head fetches JSON named after the fixture's round name,
 * parses it into matchHistory and builds a summary score on a worker thread. The UI thread then
 * hands that summary back to the host through bindMatch and adds one row per past match through
 * bindMatchRow. matchHistory and summary are written in doInBackground and read in onPostExecute,
 * which AsyncTask runs only after doInBackground returns.
 */
package com.fennofen.miotvgo.tablet.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.fennofen.miotvgo.R;
import com.fennofen.miotvgo.phone.Firebase.FirebaseTracker;
import com.fennofen.miotvgo.tablet.Loading;
import com.fennofen.miotvgo.tablet.object.FixtureVO;
import com.fennofen.miotvgo.tablet.object.MatchHistoryVO;
import com.fennofen.miotvgo.tablet.object.ProgramInfo;
import com.fennofen.miotvgo.tablet.object.SportsMenu;
import com.fennofen.miotvgo.tablet.object.TeamVO;
import com.fennofen.miotvgo.tablet.utils.AppConfig;
import com.fennofen.miotvgo.tablet.utils.DisplayUtils;
import com.fennofen.miotvgo.tablet.utils.RemoteApi;
import com.fennofen.miotvgo.tablet.utils.ResponseParser;
import com.fennofen.miotvgo.tablet.view.CustomScrollView;

import java.util.List;

/**
 * The fixture comes only through the one-argument constructor. If the system re-creates the
 * fragment with the no-argument constructor, fixture stays null and onCreateView returns no view.
 */
@SuppressLint("ValidFragment")
public class FragHead2Head extends Fragment {

	private Activity activity;

	private LayoutInflater inflater;

	private View rootView;

	private CustomScrollView scrollView;

	protected ProgressBar progressBar;

	private LinearLayout matchesLayout;

	private LinearLayout messageLayout;

	private TextView messageText;

	private List<MatchHistoryVO> matchHistory;

	private FixtureVO fixture;

	private ProgramInfo summary;

	/**
	 * Holds the running load so that a new call to loadHead2Head can cancel the earlier one before
	 * starting another.
	 */
	AsyncTask<Void, Void, Void> loadTask = null;


	public FragHead2Head(FixtureVO fixture){
		this.fixture = fixture;
	}

	public FragHead2Head(){}

	/**
	 * Returns true as soon as any menu has an icon equal to the default venue name and the tag
	 * "EPG". It returns false when no menu matches or the list is empty.
	 */
	private boolean hasEpgMenu(){
		for (SportsMenu sportsMenu : Loading.sportsMenus) {
			if(sportsMenu.getIcon()
					.equals(AppConfig.defaultVenueName)
					&& sportsMenu.getTag() != null
					&& sportsMenu.getTag().equals("EPG"))
				return true;
		}
		return false;
	}

	private void loadHead2Head(){

	// cancel(true) may interrupt the worker thread. A cancelled AsyncTask calls onCancelled
	// instead of onPostExecute, so the old task never touches the views.
	if(loadTask != null && !loadTask.isCancelled())	{
		loadTask.cancel(true);
		loadTask = null;
	}

	loadTask = new AsyncTask<Void, Void, Void>() {

			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				progressBar.setVisibility(View.VISIBLE);
			}

			@Override
			protected Void doInBackground(Void... params) {
				// getActivity() is checked again after each slow step because the fragment can be
				// detached while the network call and parsing run. A null activity ends the task
				// and leaves matchHistory as it was.
				if (fixture == null || getActivity() == null) return null;
				String fixtureData = RemoteApi.getJsonFile(fixture
						.getRoundName());

				if(getActivity() == null)
					return null;

				// A null response leaves matchHistory unset, so onPostExecute shows the no-result
				// message.
				if (fixtureData != null){
					matchHistory = ResponseParser.parseMatchHistory(getActivity(), fixtureData);
				}

				if(getActivity() == null)
					return null;

				Fragment fragment = getActivity().getFragmentManager().findFragmentById(R.id.contentFrame);
				// The summary is built only when the host is FragFixtures, because a live score is
				// read from that host's list.
				if (fixture != null && fragment != null && fragment instanceof FragFixtures) {
					FragFixtures fragFixtures = (FragFixtures) fragment;
					summary = new ProgramInfo();
					if (fixture.isMatchInProgress()) {
						summary = fragFixtures.updateScoreFromList(true, null);
					}
					// For an ended match, or when the live score has no awards text, awards falls
					// back to "homePosition : awayPosition". For example, positions "1" and "0"
					// give "1 : 0".
					if (fixture.isMatchEnded()
							|| TextUtils.isEmpty(summary.getAwards())) {
						summary.setAwards(fixture.getHomeTeam().getPosition()
								+ " : "
								+ fixture.getAwayTeam().getPosition());
						if (!TextUtils.isEmpty(fixture.getAwayRegularScore())
								&& TextUtils.isDigitsOnly(fixture
										.getAwayRegularScore())
								&& !TextUtils.isEmpty(fixture
										.getHomeRegularScore())
								&& TextUtils.isDigitsOnly(fixture
										.getHomeRegularScore())) {
							// Adds each regular score to the matching position. Home "1" plus "2"
							// and away "0" plus "3" give "3 : 3". The scores are checked to be
							// digits but the positions are not, so a non-numeric position throws
							// here and the positions-only text set above is kept.
							try {
								int homeScore = Integer.parseInt(fixture
										.getHomeTeam().getPosition())
										+ Integer.parseInt(fixture
												.getHomeRegularScore());
								int awayScore = Integer.parseInt(fixture
										.getAwayTeam().getPosition())
										+ Integer.parseInt(fixture
												.getAwayRegularScore());
								summary.setAwards(homeScore + " : "
										+ awayScore);
							} catch (Exception e) {

							}
						}

						// Extra scores go into runtime as "home : away", for example "4 : 5", only
						// when both are non-empty digit strings. Otherwise runtime keeps the value
						// it already had.
						if (!TextUtils.isEmpty(fixture.getAwayExtraScore())
								&& TextUtils.isDigitsOnly(fixture
										.getAwayExtraScore())
								&& !TextUtils.isEmpty(fixture
										.getHomeExtraScore())
								&& TextUtils.isDigitsOnly(fixture
										.getHomeExtraScore())) {
							summary.setRuntime(fixture.getHomeExtraScore()
									+ " : " + fixture.getAwayExtraScore());
						}
					}
				}
				return null;
			}

			@Override
			protected void onPostExecute(Void result) {

				super.onPostExecute(result);

				if(getActivity() == null || fixture == null)
					return;

				Fragment fragment = getActivity().getFragmentManager().findFragmentById(R.id.contentFrame);
				// The host redraws the match header with the awards and runtime computed in
				// doInBackground.
				if (fragment!= null && fragment instanceof FragFixtures) {
					((FragFixtures) fragment).bindMatch(fixture, summary.getAwards(), summary.getRuntime(), false);
				}
				progressBar.setVisibility(View.GONE);

				// Rows are only appended, never cleared, so each completed load adds its rows to
				// what matchesLayout already holds.
				if (matchHistory != null && matchHistory.size() > 0) {
					for (int i = 0; (matchHistory != null && i < matchHistory.size()); i++) {

						// A 20dp blank spacer is added once, above the first row.
						if (i == 0) {
							LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
									LinearLayout.LayoutParams.MATCH_PARENT,
									DisplayUtils.dpToPx(activity, 20));
							View v = new View(activity);
							matchesLayout.addView(v, params);
						}

						MatchHistoryVO homeTeamVO = matchHistory.get(i);
						// Inflating with a null parent ignores the root's layout_* attributes, so
						// addView gives the row default layout params.
						LinearLayout itemView = (LinearLayout) inflater
								.inflate(R.layout.frag_head2head_item, null);
						bindMatchRow(homeTeamVO, itemView, activity);
						matchesLayout.addView(itemView);
					}

					messageLayout.setVisibility(View.GONE);
					scrollView.setVisibility(View.VISIBLE);
				} else {
					scrollView.setVisibility(View.GONE);
					messageLayout.setVisibility(View.VISIBLE);
				}

				// The tracked path is built from the default venue name and the home team's code.
				com.fennofen.miotvgo.tablet.utils.MioTVUtils
						.trackScreen("/androidtablet/"
								+ com.fennofen.miotvgo.tablet.utils.AppConfig.defaultVenueName
								+ "/fixtures/" + fixture.getHomeTeam().getCode()
								+ "/head2head");
			}

		}.execute(null, null, null);
	}

	/**
	 * Fills one inflated head-to-head row: the date with two leading spaces, an empty match type,
	 * both team names and logos, and the score. Each logo URL is AppConfig.teamIconsUrl followed
	 * by the team's logo image name.
	 */
	private void bindMatchRow(MatchHistoryVO match, LinearLayout row,
			Context context) {
		TextView matchDate = (TextView) row
				.findViewById(R.id.head2head_date);
		TextView matchType = (TextView) row
				.findViewById(R.id.head2head_match_type);

		TextView homeTeamName = (TextView) row
				.findViewById(R.id.head2head_home_team_name);
		ImageView homeTeamLogo = (ImageView) row
				.findViewById(R.id.head2head_home_national_flag);

		TextView awayTeamName = (TextView) row
				.findViewById(R.id.head2head_away_team_name);
		ImageView awayTeamLogo = (ImageView) row
				.findViewById(R.id.head2head_away_national_flag);

		TextView matchScore = (TextView) row
				.findViewById(R.id.head2head_match_score);

		TeamVO homeTeam = match.getHomeTeam();
		TeamVO awayTeam = match.getAwayTeam();

		matchDate.setText("  " + match.getFormattedDate());
		matchType.setText("");

		String homeTeamNameStr = homeTeam.getName();
		// A name longer than 100 characters after trimming is cut to its first 97 characters plus
		// "...". A 120-character name therefore becomes exactly 100 characters. Names of 100
		// characters or fewer are shown as they are, untrimmed.
		if (homeTeamNameStr != null && homeTeamNameStr.trim().length() > 100) {
			homeTeamNameStr = homeTeamNameStr.trim().substring(0, 97);
			homeTeamNameStr += "...";
		}
		homeTeamName.setText(homeTeamNameStr);
		com.fennofen.miotvgo.tablet.utils.MioTVUtils.loadImage(
				context,
				homeTeamLogo,
						AppConfig.teamIconsUrl
								+ homeTeam.getLogoImage());

		String awayTeamNameStr = awayTeam.getName();
		if (awayTeamNameStr != null && awayTeamNameStr.trim().length() > 100) {
			awayTeamNameStr = awayTeamNameStr.trim().substring(0, 97);
			awayTeamNameStr += "...";
		}
		awayTeamName.setText(awayTeamNameStr);
		com.fennofen.miotvgo.tablet.utils.MioTVUtils.loadImage(
				context,
				awayTeamLogo,
						AppConfig.teamIconsUrl
								+ awayTeam.getLogoImage());

		// score is stored as "home-away"
		String awards = match.getVenue();
		// A value such as "3 - 1" becomes "3 : 1", and "03-1" becomes "3 : 1" because each part is
		// parsed as an int. Text without exactly one hyphen leaves the score view unchanged. A
		// non-numeric part throws, and the exception is caught and printed.
		try {
			if (awards != null && awards.trim().length() > 0) {
				String[] scores = awards.split("-");
				if (scores != null && scores.length == 2) {
					String homeScore = scores[0].trim();
					String awayScore = scores[1].trim();
					matchScore.setText(Integer.parseInt(homeScore) + " : "
							+ Integer.parseInt(awayScore));
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Logs this screen each time the fragment resumes, not only on the first display.
		FirebaseTracker.getInstance()
				.logScreen(getActivity(), "sports_matchdetails_head2head", FragHead2Head.class.getSimpleName());
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		activity = getActivity();
		this.inflater = inflater;

		rootView = inflater.inflate(R.layout.frag_head2head, null);

		progressBar = (ProgressBar) rootView
				.findViewById(R.id.head2head_progress_bar);
		
		scrollView = (CustomScrollView) rootView.findViewById(R.id.head2head_sv);

		
		// With no fixture, or with a host that is not FragFixtures, the fragment returns no view.
		// In that case the remaining fields stay unset and no load starts.
		Fragment fragment = getActivity().getFragmentManager().findFragmentById(R.id.contentFrame);
		if(fixture == null || fragment  == null || !(fragment instanceof FragFixtures))
			return null;

		FragFixtures fragFixtures = (FragFixtures) activity.getFragmentManager()
				.findFragmentById(R.id.contentFrame);
		// The host gets this scroll view and supplies the touch listeners for both the scroll view
		// and the root, so the host sees touches made here.
		scrollView.setOnTouchListener(fragFixtures.playerTouchListener);
		fragFixtures.scrollView = scrollView;
				
		matchesLayout = (LinearLayout) rootView.findViewById(R.id.head2head_ll);
		
		messageLayout = (LinearLayout) rootView.findViewById(R.id.head2head_msg_ll);
		
		messageText = (TextView) rootView.findViewById(R.id.tvMsgNoHead2head);
		
		rootView.setOnTouchListener(fragFixtures.containerTouchListener);
		
		// This call must come after every view lookup, because the task's callbacks use
		// progressBar, matchesLayout, messageLayout and scrollView.
		if(!hasEpgMenu())
			loadHead2Head();
		else{
			scrollView.setVisibility(View.GONE);
			messageLayout.setVisibility(View.VISIBLE);
			messageText.setText(getString(R.string.msg_no_head2head_epg));
		}


		return rootView;
	}

}
