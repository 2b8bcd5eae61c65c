/*
 * Fetches the latest gold medal results from the remote API and shows them in a list, or an
 * empty-state layout when there are none. Each view creation looks up the views and starts
 * loadMedalists. In that task, the download runs on a worker thread, and parsing plus display
 * happen on the UI thread. onStop calls releaseView, which clears the view tree and cancels timer
 * when it is set.
 */
package com.fennofen.miotvgo.tablet.fragment;

import android.annotation.SuppressLint;
import android.app.Fragment;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.fennofen.miotvgo.R;
import com.fennofen.miotvgo.tablet.adapter.LatestMedalistAdapter;
import com.fennofen.miotvgo.tablet.object.CategoryItem;
import com.fennofen.miotvgo.tablet.utils.ViewCleaner;
import com.fennofen.miotvgo.tablet.utils.RemoteApi;
import com.fennofen.miotvgo.tablet.utils.ResponseParser;

import java.util.List;
import java.util.Timer;

@SuppressLint("ValidFragment")
public class FragLatestMedalist extends Fragment {

	/**
	 * Set once in onCreate to the activity and used to build the adapter after loading.
	 */
	private Context context;
	private ListView listView;
	private View rootView;
	private LinearLayout emptyLayout;
	private ProgressBar progressBar;
	private LatestMedalistAdapter adapter;
	private Timer timer;

	private void loadMedalists() {
		(new AsyncTask<Void, Void, String>() {

			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				progressBar.setVisibility(View.VISIBLE);
			}

			@Override
			protected String doInBackground(Void... params) {
				// Runs on a worker thread; its result is passed to onPostExecute unparsed.
				return RemoteApi.getLatestGoldMedal();
			}

			@Override
			protected void onPostExecute(String result) {
				super.onPostExecute(result);

				// If the fragment was detached during the download, the result is dropped and the
				// progress bar is left as it is.
				if(getActivity() == null)
					return;

				// Parsing runs on the UI thread, after the detach check.
				List<CategoryItem> categoryItems = ResponseParser
						.parseMedals(result);

				progressBar.setVisibility(View.GONE);

				// A null or empty list shows the empty layout and leaves listView at its layout
				// visibility.
				if (categoryItems != null && !categoryItems.isEmpty()) {
					adapter = new LatestMedalistAdapter(context, categoryItems);
					listView.setAdapter(adapter);
					listView.setVisibility(View.VISIBLE);
				} else {
					emptyLayout.setVisibility(View.VISIBLE);
				}
			}
		}).execute(null, null, null);
	}

	/**
	 * Drops the view reference after cleaning, so calling this again passes null to
	 * ViewCleaner.clean.
	 */
	public void releaseView() {
		ViewCleaner.clean(rootView);
		rootView = null;
		if (timer != null)
			timer.cancel();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = getActivity();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Passing the container with false uses the container for layout params without attaching
		// the view, because the system attaches the returned view itself.
		rootView = inflater.inflate(
				R.layout.frag_latest_medalist, container, false);
		progressBar = (ProgressBar) rootView
				.findViewById(R.id.latest_processbar);
		listView = (ListView) rootView.findViewById(R.id.latest_listview);
		emptyLayout = (LinearLayout) rootView.findViewById(R.id.latest_msg_ll);
		loadMedalists();

		return rootView;
	}

	@Override
	public void onStop() {
		releaseView();
		super.onStop();
	}

}
