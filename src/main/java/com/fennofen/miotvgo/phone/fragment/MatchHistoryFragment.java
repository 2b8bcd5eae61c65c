/*
 * Lists a team's match history read from the local database. onCreateView stores the activity,
 * reads the team from the arguments and binds the list, progress bar and no-result layout. It then
 * starts loadMatchHistory, whose background step queries by the team's logo name and the default
 * venue into the shared matches field. setUserVisibleHint logs the screen to the tracker.
 */
package com.fennofen.miotvgo.phone.fragment;

import android.annotation.SuppressLint;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.fennofen.miotvgo.R;
import com.fennofen.miotvgo.phone.adapter.HeadToHeadAdapter;
import com.fennofen.miotvgo.phone.Firebase.FirebaseTracker;
import com.fennofen.miotvgo.tablet.data.local.DatabaseHelper;
import com.fennofen.miotvgo.tablet.object.MatchHistoryVO;
import com.fennofen.miotvgo.tablet.object.TeamVO;
import com.fennofen.miotvgo.tablet.utils.AppConfig;

import java.util.List;

/**
 * The team comes through the constructor, which keeps it in the arguments so that the system can
 * re-create the fragment; its logo name is the key for the database query.
 */
@SuppressLint("ValidFragment")
public class MatchHistoryFragment extends Fragment {
	private FragmentActivity    activity;

	private List<MatchHistoryVO> matches;
	private ListView             listView;
	private ProgressBar          progressBar;
	private LinearLayout         noResultLayout;
	private TeamVO               team;

	private View rootView;

	public MatchHistoryFragment() {
	}

	public MatchHistoryFragment(TeamVO team) {
		Bundle args = new Bundle();
		args.putSerializable("BUNDLE_TEAM", team);
		setArguments(args);
	}

	/**
	 * Load matches history from database
	 */
	private void loadMatchHistory() {
		new AsyncTask<Void, Void, String>() {

			@Override
			protected String doInBackground(Void... params) {
				// Uses the activity field saved in onCreateView, so that field must be set before
				// this task starts.
				SQLiteDatabase db = DatabaseHelper.getDatabase(activity);
				matches = DatabaseHelper.getMatchHistory(db, team.getLogoName(), AppConfig.defaultVenueName);
				return null;
			}

			@Override
			protected void onPostExecute(String result) {
				super.onPostExecute(result);
				// Returns early if the fragment was detached while the query ran.
				if (getActivity() == null)
					return;

				progressBar.setVisibility(View.GONE);
				// Null or empty results hide the list and show the no-result layout; otherwise a
				// fresh adapter is set.
				if (matches == null || matches.size() <= 0) {
					listView.setVisibility(View.GONE);
					noResultLayout.setVisibility(View.VISIBLE);
				} else {
					listView.setAdapter(new HeadToHeadAdapter(getActivity(), matches));
					listView.setVisibility(View.VISIBLE);
				}
			}

		}.execute(null, null, null);

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Both activity and team must be assigned before loadMatchHistory, since the background
		// query reads them.
		activity = getActivity();
		team = (TeamVO) getArguments().getSerializable("BUNDLE_TEAM");
		// Inflated without a parent, so the root's layout parameters from XML are not applied
		// against the container.
		rootView = inflater.inflate(R.layout.frag_match_history_phone, null);

		listView = (ListView) rootView.findViewById(R.id.match_history_listview);
		progressBar = (ProgressBar) rootView.findViewById(R.id.match_history_processbar);
		noResultLayout = (LinearLayout) rootView.findViewById(R.id.match_history_noresult);
		loadMatchHistory();

		return rootView;
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		// Logs on every call, whether the fragment becomes visible or hidden.
		FirebaseTracker.getInstance().logScreen(getActivity(), "sports_teams_matchHistory", MatchHistoryFragment.class.getSimpleName());
	}
}
