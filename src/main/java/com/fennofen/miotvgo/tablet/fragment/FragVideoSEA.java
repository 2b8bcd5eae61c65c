/*
 * Shows the current venue's videos in a grid without ads or tap handling. onCreateView stores the
 * activity as context, inflates the layout, binds the views and then calls loadVideos. loadVideos
 * fetches and parses the feed on a background thread and fills the grid on the UI thread. The
 * videos list is fetched only while it is null, so a list loaded earlier is reused.
 */
package com.fennofen.miotvgo.tablet.fragment;

import android.app.Fragment;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.fennofen.miotvgo.R;
import com.fennofen.miotvgo.tablet.adapter.VideoGridAdapter;
import com.fennofen.miotvgo.tablet.object.VideoVO;
import com.fennofen.miotvgo.tablet.utils.AppConfig;
import com.fennofen.miotvgo.tablet.utils.RemoteApi;
import com.fennofen.miotvgo.tablet.utils.ResponseParser;

import java.util.List;

public class FragVideoSEA extends Fragment {
	
	private Context context;
	private View rootView;
	private ProgressBar progressBar;
	private LinearLayout messageLayout;
	private GridView videoGrid;
	protected List<VideoVO> videos;
	
	private void loadVideos() {
		new AsyncTask<Void, Void, String>() {
			@Override
			protected String doInBackground(Void... params) {
				
				if (videos == null) {
					
					// A null or empty response returns early and leaves videos null.
					String response = RemoteApi.getCompetitionFeed(AppConfig.defaultVenueName);
					
					if (TextUtils.isEmpty(response))
						return null;
					
					// Venue B is parsed with parseVideoData; every other venue is parsed with
					// parseVideoHighlights.
					if (AppConfig.defaultVenueName.equalsIgnoreCase(AppConfig.sportsTypeIdB))
						videos = ResponseParser.parseVideoData(response); 
					else  
						videos = ResponseParser.parseVideoHighlights(response);
				}	
				
				return null;
			}

			@Override
			protected void onPostExecute(String response) {
				super.onPostExecute(response);
				// Stops if the fragment was detached while the request ran.
				if (getActivity() == null) {
					return;
				}
				progressBar.setVisibility(View.GONE);
				if (getActivity() == null) {
					return;
				}
				// Only null shows the message. An empty list still gets an adapter and shows an
				// empty grid.
				if (videos == null) {
					messageLayout.setVisibility(View.VISIBLE);
				} else {
					VideoGridAdapter videoAdapter = new VideoGridAdapter(context, videos);
					videoGrid.setAdapter(videoAdapter);
					videoGrid.setVisibility(View.VISIBLE);
					progressBar.setVisibility(View.GONE);
				}
				
			}

			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				// This runs synchronously inside execute(), so bindViews must already have set
				// progressBar.
				progressBar.setVisibility(View.VISIBLE);
			}
		}.execute(new Void[] { null, null, null });
	}

	/**
	 * Must be called before loadVideos, because the loading task uses these views as soon as it
	 * starts.
	 */
	private void bindViews() {
		progressBar = (ProgressBar) rootView.findViewById(R.id.videos_processbar);
		messageLayout = (LinearLayout) rootView.findViewById(R.id.videos_msg_ll);
		videoGrid = (GridView) rootView.findViewById(R.id.videos_gridview);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		context = getActivity();
		rootView = inflater.inflate(R.layout.frag_videos, container, false);
		
		bindViews();
		loadVideos();
		
		return rootView;
	}
}
