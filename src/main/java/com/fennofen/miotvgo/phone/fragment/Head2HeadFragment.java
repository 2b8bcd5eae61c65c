/*
 * Loads the head-to-head history for one fixture and lists it. onCreateView reads the fixture from
 * the arguments, binds the list, progress bar and no-result layout, tracks the screen and then
 * starts loadMatches. The background step fills the shared matches field, which the UI-thread
 * steps read to show either the list or the no-result layout.
 */
package com.fennofen.miotvgo.phone.fragment;

import android.annotation.SuppressLint;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;

import androidx.fragment.app.Fragment;

import com.fennofen.miotvgo.R;
import com.fennofen.miotvgo.phone.adapter.HeadToHeadAdapter;
import com.fennofen.miotvgo.tablet.object.FixtureVO;
import com.fennofen.miotvgo.tablet.object.MatchHistoryVO;
import com.fennofen.miotvgo.tablet.utils.AppConfig;
import com.fennofen.miotvgo.tablet.utils.MioTVUtils;
import com.fennofen.miotvgo.tablet.utils.RemoteApi;
import com.fennofen.miotvgo.tablet.utils.ResponseParser;

import java.util.List;

/**
 * The fixture comes through the constructor, which keeps it in the arguments so that the system
 * can re-create the fragment; it must be non-null because onCreateView dereferences it for
 * tracking.
 */
@SuppressLint("ValidFragment")
public class Head2HeadFragment extends Fragment {

	private List<MatchHistoryVO> matches;
	private ListView             listView;
	private ProgressBar          progressBar;
	private LinearLayout         noResultLayout;
	private FixtureVO            fixture;
	private View                 rootView;

	public Head2HeadFragment() {
	}

	public Head2HeadFragment(FixtureVO fix) {
		Bundle args = new Bundle();
		args.putSerializable("BUNDLE_FIXTURE", fix);
		setArguments(args);
	}

	/*
	 * Load match history
	 */
	private void loadMatches() {
		// onPreExecute runs first on the UI thread, so the views must already be bound; this is
		// why loadMatches is called last in onCreateView.
		new AsyncTask<Void, Void, String>() {

			@Override
			protected String doInBackground(Void... params) {

				if (fixture != null) {
					// The JSON file is chosen by the fixture's round name. A null response leaves
					// matches unchanged, so the no-result layout appears unless an earlier load
					// already filled it.
					String content = RemoteApi.getJsonFile(fixture.getRoundName());
					if (content != null) {
						matches = ResponseParser.parseMatchHistory(getActivity(), content);
					}
				}

				return null;
			}

			@Override
			protected void onPostExecute(String result) {
				super.onPostExecute(result);
				// The fragment may be detached by the time the request finishes; returning here
				// avoids touching views without an activity.
				if (getActivity() == null) {
					return;
				}

				progressBar.setVisibility(View.GONE);
				// Both a null and an empty list count as no result.
				if (matches == null || matches.size() <= 0) {
					noResultLayout.setVisibility(View.VISIBLE);
				} else {
					populateList();
					listView.setVisibility(View.VISIBLE);
				}
			}

			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				progressBar.setVisibility(View.VISIBLE);
				listView.setVisibility(View.GONE);
				noResultLayout.setVisibility(View.GONE);
			}

		}.execute(null, null, null);

	}

	/**
	 * Populate all match history in list
	 */
	public void populateList() {
		// Builds a new adapter over the current matches each time it is called.
		listView.setAdapter(new HeadToHeadAdapter(getActivity(), matches));
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		fixture = (FixtureVO) getArguments().getSerializable("BUNDLE_FIXTURE");
		rootView = inflater.inflate(R.layout.frag_head2head_phone, container, false);
		listView = (ListView) rootView.findViewById(R.id.head2head_listview);
		progressBar = (ProgressBar) rootView.findViewById(R.id.head2head_processbar);
		noResultLayout = (LinearLayout) rootView.findViewById(R.id.head2head_noresult);

		//track screen events
		MioTVUtils.trackScreen("/androidphone/"+AppConfig.defaultVenueName+"/fixtures/"+fixture.getHomeTeam().getCity()+"/head2head");

		loadMatches();
		return rootView;
	}

}
