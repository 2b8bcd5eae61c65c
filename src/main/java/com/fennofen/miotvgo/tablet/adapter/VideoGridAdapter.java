/*
 * Feeds a grid of video thumbnails with titles, sizing each row from a third of the grid's width
 * at a 9:16 height ratio. Tapping a cell either opens a settings item, depending on two AppConfig
 * flags read at tap time, or fetches the clip's playback data with an AsyncTask. A progress dialog
 * shows until that task returns, and then the MP4 player starts or a toast appears. A null video
 * list gives an empty grid.
 */
package com.fennofen.miotvgo.tablet.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.fennofen.miotvgo.R;
import com.fennofen.miotvgo.phone.MP4PlayerPhone;
import com.fennofen.miotvgo.tablet.MioTVGO;
import com.fennofen.miotvgo.tablet.object.VideoVO;
import com.fennofen.miotvgo.tablet.utils.AppConfig;
import com.fennofen.miotvgo.tablet.utils.MioTVUtils;
import com.fennofen.miotvgo.tablet.utils.RemoteApi;
import com.fennofen.miotvgo.tablet.utils.ResponseParser;

import java.util.List;

public class VideoGridAdapter extends BaseAdapter {

	private Context context = null;
	private List<VideoVO> videos;
	private LayoutInflater inflater;
	/**
	 * Height over width of a thumbnail, 9/16 = 0.5625; a 1080-pixel-wide grid gives 1080 / 3 = 360
	 * by integer division, times 0.5625 = 202.5, cast down to 202 pixels.
	 */
	float thumbnailRatio = 9F/16F;

	public VideoGridAdapter(Context context, List<VideoVO> videos) {
		this.context = context;
		this.videos = videos;
		
		// Without a context no inflater is made, and getView then returns null for every position.
		if (context != null) {
			inflater = LayoutInflater.from(context);
		}
	}

	@Override
	public int getCount() {
		if (videos != null) {
			return videos.size();
		}
		return 0;
	}

	@Override
	public Object getItem(int arg0) {
		// Returns the position itself rather than the VideoVO, so callers that need the video must
		// index the list.
		return arg0;
	}

	@Override
	public long getItemId(int arg0) {
		return arg0;
	}

	@Override
	public View getView(int i, View v, ViewGroup vg) {
		if (inflater == null) {
			return null;
		}

		GridItemHolder holder = null;
		View view = v;

		if (view == null) {
			holder = new GridItemHolder();
			// Inflated with no parent, so the layout root's own size params are dropped, and the
			// row size is set explicitly further down.
			view = inflater.inflate(R.layout.frag_videos_item, null);

			holder.details = (LinearLayout) view.findViewById(R.id.video_item_details);
			holder.container = (FrameLayout) view.findViewById(R.id.video_item_view);
			holder.thumbnail = (ImageView) view.findViewById(R.id.video_item_thumbnail);
			holder.icon = (ImageView) view.findViewById(R.id.video_icon);
			holder.title = (TextView) view.findViewById(R.id.video_title);
			
			view.setTag(holder);
		} else {
			holder = (GridItemHolder) view.getTag();
		}

		VideoVO video = videos.get(i);
			holder.details.setVisibility(View.VISIBLE);
			holder.thumbnail.setVisibility(View.VISIBLE);
			holder.title.setText(video.getTitle());
			MioTVUtils.loadImage(context, holder.thumbnail, video.getThumbnailUrl());

		// Each bind makes a new listener that carries only this video's id, so a recycled cell
		// never opens the id it showed before.
		holder.container.setOnClickListener(new VideoClickListener(video.getVideoId()));

		// define the line height
		view.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, (int)((vg.getWidth() / 3) * thumbnailRatio)));

		return view;
	}

	class GridItemHolder {
		LinearLayout details;
		FrameLayout container;
		ImageView thumbnail;
		ImageView icon;
		TextView title;
	}
	
	public class VideoClickListener implements View.OnClickListener {
		private String videoId;
		
		public VideoClickListener(String videoId){
			this.videoId = videoId;
		}

		public void onClick(View v) {
			// While highlights need a login and the user is not logged in, a tap opens the settings
			// item instead of playing.
			if("Y".equalsIgnoreCase(AppConfig.loginToPlayHighlights) && !AppConfig.isLiveStreamActive){
				MioTVGO.instance.openSettingsItem(1);
			}
			else{
				// The network call and parsing run in doInBackground, and the dialog shown in
				// onPreExecute is dismissed in onPostExecute before the null checks, so it closes
				// even when nothing was parsed.
				AsyncTask<Void, Void, VideoVO> task = new AsyncTask<Void, Void, VideoVO>() {
					
					@Override
					protected VideoVO doInBackground(Void... params) {
						// Get response from API
						String response = RemoteApi.getVideoUrl(videoId);
						VideoVO video = ResponseParser.parseVideoResult(response);
						return video;
					}
					
					@Override
					protected void onPostExecute(VideoVO video) {
						MioTVUtils.dismissProgressDialog();
						if (context == null || video == null) {
							return;
						}
						
						// The playback URL is read from the duration field of the parsed result.
						// It plays only when the genre is "1" and the URL starts with http in any
						// letter case, so an "HTTPS" prefix passes; otherwise the URL text is
						// toasted.
						String url = video.getDuration();
						String genreId = video.getGenre();
						if(genreId != null && genreId.equals("1") && url != null && url.toLowerCase().startsWith("http")){
							Intent intent = new Intent(context, MP4PlayerPhone.class);
							intent.putExtra("url", url);
							// Passed as the string "Y", not a boolean, so the player must read it
							// as a string extra.
							intent.putExtra("isLandScape", "Y");
							context.startActivity(intent);
						}
						else{
							Toast.makeText(context, url, Toast.LENGTH_SHORT).show();
						}
					}
					
					@Override
					protected void onPreExecute() {
						super.onPreExecute();
						MioTVUtils.showProgressDialog(context, null);
					}
				};
				task.execute(null, null, null);
			}
		}

	}
}
