/*
 * Loads the team's match history on a worker thread using the team's logo name and the default
 * venue. It then shows the result in a grid, or an empty layout when nothing is found.
 * onCreateView restores the team from the arguments, looks up the views and then starts
 * loadMatches, whose callbacks use those views. onHide sets every held reference to null. The view
 * can be rebuilt afterwards because the team is read again from the arguments. The screen is
 * logged on every visibility change.
 */
package com.fennofen.miotvgo.tablet.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.fennofen.miotvgo.R;
import com.fennofen.miotvgo.phone.Firebase.FirebaseTracker;
import com.fennofen.miotvgo.tablet.adapter.MatchHistoryAdapter;
import com.fennofen.miotvgo.tablet.data.local.DatabaseHelper;
import com.fennofen.miotvgo.tablet.object.MatchHistoryVO;
import com.fennofen.miotvgo.tablet.object.TeamVO;
import com.fennofen.miotvgo.tablet.utils.AppConfig;

import java.util.List;

/**
 * Lists a team's past matches read from the local database for the default venue. The team is
 * passed through the constructor, which keeps it in the arguments so that the system can re-create
 * the fragment.
 */
@SuppressLint("ValidFragment")
public class FragMatchHistory extends CustomFragment {

	/**
	 * Set in onCreateView from the arguments, not by the constructor, so it is null until the view
	 * is created.
	 */
	private TeamVO team;

	private Activity activity;

	private View rootView;

	private GridView gridView;

	private ProgressBar progressBar;

	private LinearLayout emptyLayout;

	private List<MatchHistoryVO> matches;

	public FragMatchHistory() {

	}

	/**
	 * The key "BUNDLE_TEAM" must match the one read in onCreateView. The team is stored in the
	 * arguments bundle rather than in a field.
	 */
	public FragMatchHistory(TeamVO team) {
		Bundle args = new Bundle();
		args.putSerializable("BUNDLE_TEAM", team);
		setArguments(args);
	}

	private void loadMatches() {

		(new AsyncTask<Void, Void, String>() {

			@Override
			protected String doInBackground(Void... params) {

				// The query runs off the UI thread. matches is written here and read in
				// onPostExecute, which runs only after this method returns.
				SQLiteDatabase db = DatabaseHelper
						.getDatabase(activity);
				matches = DatabaseHelper.getMatchHistory(db,
						team.getLogoName(), AppConfig.defaultVenueName);

				return null;
			}

			@Override
			protected void onPostExecute(String result) {
				super.onPostExecute(result);

				// Skips all view updates if the fragment was detached while the query ran.
				if(getActivity() == null)
					return;

				progressBar.setVisibility(View.GONE);

				// A null or empty result hides the grid and shows the no-result layout.
				if (matches != null && matches.size() > 0) {
					MatchHistoryAdapter adapter = new MatchHistoryAdapter(
							getActivity(), matches);
					gridView.setAdapter(adapter);
					gridView.setVisibility(View.VISIBLE);
				} else {
					gridView.setVisibility(View.GONE);
					emptyLayout.setVisibility(View.VISIBLE);
				}
			}
		}).execute(null, null, null);

	}

	@Override
	public void onHide() {
		team = null;
		activity = null;
		rootView = null;
		matches = null;
		gridView = null;
		progressBar = null;
		emptyLayout = null;

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		activity = getActivity();
		// getArguments() is non-null only when the team constructor was used, and onCreateView
		// relies on that.
		team = (TeamVO) getArguments().getSerializable("BUNDLE_TEAM");

		rootView = inflater.inflate(R.layout.frag_match_history, null);

		gridView = (GridView) rootView
				.findViewById(R.id.match_history_listview);

		progressBar = (ProgressBar) rootView
				.findViewById(R.id.match_history_processbar);

		emptyLayout = (LinearLayout) rootView
				.findViewById(R.id.match_history_noresult);

		loadMatches();

		return rootView;
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		FirebaseTracker.getInstance()
				.logScreen(getActivity(), "sports_teams_matchHistory", FragMatchHistory.class.getSimpleName());
	}
}
