/*
 * Lists the current channel schedule in an expandable list. onCreateView binds the progress bar,
 * empty layout and list, registers this fragment as the child-click listener, tracks the screen
 * and starts loadChannels. loadChannels fetches the schedule off the UI thread and parses it in
 * onPostExecute. onResume reports the screen to the tracker each time.
 */
package com.fennofen.miotvgo.phone.fragment;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.fennofen.miotvgo.R;
import com.fennofen.miotvgo.phone.Firebase.FirebaseTracker;
import com.fennofen.miotvgo.phone.adapter.WatchNowExpandableAdapter;
import com.fennofen.miotvgo.tablet.object.Channel;
import com.fennofen.miotvgo.tablet.utils.MioTVUtils;
import com.fennofen.miotvgo.tablet.utils.RemoteApi;
import com.fennofen.miotvgo.tablet.utils.ResponseParser;

import java.util.List;

public class WatchNowFragment extends Fragment implements ExpandableListView.OnChildClickListener {
	private FragmentActivity    activity;
	private ExpandableListView  channelList;
	private LinearLayout        emptyLayout;
	private ProgressBar         progressBar;
	private View                rootView;

	/**
	 * List of Channels
	 */
	private List<Channel> channels;

	protected WatchNowExpandableAdapter adapter;

	private void loadChannels() {
		new AsyncTask<Void, Void, String>() {

			@Override
			protected String doInBackground(Void... params) {
				return RemoteApi.getChannelSchedule();
			}

			@Override
			protected void onPostExecute(String result) {
				super.onPostExecute(result);
				// Returns early when the fragment was detached during the request.
				if (getActivity() == null)
					return;

				// The parsed list is kept in the channels field and handed to the adapter; an
				// empty list shows the empty layout instead.
				channels = ResponseParser.parseChannelList(result);
				progressBar.setVisibility(View.GONE);
				if (channels.isEmpty()) {
					emptyLayout.setVisibility(View.VISIBLE);
				} else {
					adapter = new WatchNowExpandableAdapter(activity, channels);
					channelList.setAdapter(adapter);
					channelList.setVisibility(View.VISIBLE);
				}
			}

			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				progressBar.setVisibility(View.VISIBLE);
			}

		}.execute(null, null, null);

	}

	@Override
	public boolean onChildClick(ExpandableListView parent, View view, int groupPosition, int childPosition, long id) {
		// Returning false reports every child click as not handled by this fragment.
		return false;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The activity is stored before loadChannels because onPostExecute passes it to the
		// adapter.
		activity = getActivity();
		rootView = inflater.inflate(R.layout.frag_watch_now_phone, container, false);
		progressBar = (ProgressBar) rootView.findViewById(R.id.watch_progressbar);
		emptyLayout = (LinearLayout) rootView.findViewById(R.id.watch_msg_ll);
		channelList = (ExpandableListView) rootView.findViewById(R.id.watch_list);
		channelList.setOnChildClickListener(this);
		MioTVUtils.trackScreen("watchnow");
		loadChannels();
		return rootView;
	}

	@Override
	public void onResume() {
		super.onResume();
		FirebaseTracker.getInstance().logScreen(getActivity(), "sports_foxsports", WatchNowFragment.class.getSimpleName());
	}
}
