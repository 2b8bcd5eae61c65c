/*
 * Shows every athlete from the per-discipline lists in one sorted grid and opens a profile screen
 * for the tapped one. Creating the view wires the click handler and starts loadPlayers, which
 * shows the progress bar, fetches and parses players off the main thread into the shared
 * AppConfig.playerSeatMap, then merges, sorts and shows them or the empty message. The players
 * field ties the grid's adapter to the click handler.
 */
package com.fennofen.miotvgo.tablet.fragment;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.fennofen.miotvgo.R;
import com.fennofen.miotvgo.tablet.activity.PlayerProfileActivity;
import com.fennofen.miotvgo.tablet.adapter.PlayerListAdapter;
import com.fennofen.miotvgo.tablet.object.PlayerSeaVO;
import com.fennofen.miotvgo.tablet.utils.AppConfig;
import com.fennofen.miotvgo.tablet.utils.MioTVUtils;
import com.fennofen.miotvgo.tablet.utils.RemoteApi;
import com.fennofen.miotvgo.tablet.utils.ResponseParser;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The national team's athletes of every discipline, sorted; a tap opens the athlete's profile.
 */
public class FragTeamSingapore extends Fragment {

	/**
	 * Kept from onCreateView so the adapter and click handler have a context without asking for it
	 * again.
	 */
	private Activity activity;
	private ProgressBar progressBar;
	private GridView playerGrid;
	private LinearLayout emptyMessageLayout;
	/**
	 * Replaced, not cleared, on each load; the adapter gets that same new list, so a grid position
	 * indexes it directly.
	 */
	private ArrayList<PlayerSeaVO> players = new ArrayList<PlayerSeaVO>();

	private void loadPlayers() {
		new AsyncTask<Void, Void, Void>() {

			@Override
			protected void onPreExecute() {
				progressBar.setVisibility(View.VISIBLE);
			}

			@Override
			protected Void doInBackground(Void... params) {
				// The parser fills AppConfig.playerSeatMap with one list per discipline
				ResponseParser.parseDisciplinesAndPlayers(RemoteApi.fetchPlayers());
				return null;
			}

			@Override
			protected void onPostExecute(Void result) {
				progressBar.setVisibility(View.GONE);
				// The fragment may have been detached while the fetch ran; then nothing more is
				// touched, though the progress bar is already hidden.
				if (getActivity() == null) {
					return;
				}
				players = new ArrayList<PlayerSeaVO>();
				// HashMap values come in no fixed order, so the merged list is sorted next by
				// PlayerSeaVO's own ordering to make it repeatable.
				for (List<PlayerSeaVO> discipline : AppConfig.playerSeatMap.values()) {
					players.addAll(discipline);
				}
				Collections.sort(players);
				// With no players the grid gets no adapter and keeps its layout visibility, so no
				// click can arrive.
				if (players.isEmpty()) {
					emptyMessageLayout.setVisibility(View.VISIBLE);
				} else {
					playerGrid.setAdapter(new PlayerListAdapter(activity, players));
					playerGrid.setVisibility(View.VISIBLE);
				}
			}
		}.execute();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		activity = getActivity();
		View rootView = inflater.inflate(R.layout.frag_teamsingapore, container, false);
		progressBar = (ProgressBar) rootView.findViewById(R.id.team_progressbar);
		playerGrid = (GridView) rootView.findViewById(R.id.team_list);
		emptyMessageLayout = (LinearLayout) rootView.findViewById(R.id.team_msg_ll);
		playerGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(activity, PlayerProfileActivity.class);
				intent.putExtra("BUNDLE_PLAYER_VO", players.get(position));
				startActivity(intent);
			}
		});
		MioTVUtils.trackScreen("Team");
		// Runs on every view creation, so coming back to this screen fetches again.
		loadPlayers();
		return rootView;
	}
}
