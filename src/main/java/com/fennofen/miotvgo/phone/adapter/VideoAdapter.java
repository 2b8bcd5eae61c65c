/*
 * Feeds a ListView of highlight videos and starts playback when one is tapped. getView hides rows
 * whose getThumbnailUrl is non-empty. For the other rows it shows getPublishDate as the caption,
 * loads the image named by getDescription and attaches a VideoClickListener. The listener logs the
 * tap, then opens the login page or fetches the video with RemoteApi.getVideo on an AsyncTask.
 * After the fetch it launches the ad player or the MP4 player, with the URL and match data as
 * intent extras. The category passed to the constructor goes into the Firebase event logged for
 * each playback.
 */
package com.fennofen.miotvgo.phone.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.fennofen.miotvgo.R;
import com.fennofen.miotvgo.adplayer.ClipAdPlayer;
import com.fennofen.miotvgo.floating.view.FloatBaseApplication;
import com.fennofen.miotvgo.phone.Firebase.FirebaseEventBundles;
import com.fennofen.miotvgo.phone.MP4PlayerPhone;
import com.fennofen.miotvgo.phone.MioTVGOPhone;
import com.fennofen.miotvgo.tablet.object.VideoVO;
import com.fennofen.miotvgo.tablet.utils.AnalyticsUtils;
import com.fennofen.miotvgo.tablet.utils.AppConfig;
import com.fennofen.miotvgo.tablet.utils.MioTVUtils;
import com.fennofen.miotvgo.tablet.utils.RemoteApi;
import com.fennofen.miotvgo.tablet.utils.ResponseParser;

import java.util.List;

@SuppressLint("SimpleDateFormat")
public class VideoAdapter extends BaseAdapter {
	private Activity activity = null;
	private List<VideoVO> videos = null;
	private LayoutInflater inflater;
	String category;

	/**
	 * videos is kept even without an activity, but the inflater is not, so getView then returns
	 * null.
	 */
	public VideoAdapter(Activity activity, List<VideoVO> videos, String category) {
		this.activity = activity;
		this.videos = videos;
		if (this.activity != null) {
			inflater = LayoutInflater.from(this.activity);
		}
		this.category = category ;
	}

	@Override
	public int getCount() {
		if(videos != null){
			return videos.size();
		}else{
			return 0;
		}
		
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, final ViewGroup parent) {
		if(this.inflater == null){
			return null;
		}
		VideoViewHolder viewHolder = null;
		if (convertView == null) {
			viewHolder = new VideoViewHolder();
			convertView = inflater.inflate(R.layout.frag_videos_item_phone, null);
			viewHolder.itemView = (FrameLayout)convertView.findViewById(R.id.video_item_view);
			viewHolder.thumbnail = (ImageView)convertView.findViewById(R.id.video_item_thumbnail);
			viewHolder.icon = (ImageView)convertView.findViewById(R.id.video_icon);
			viewHolder.detail =(TextView)convertView.findViewById(R.id.video_detail);
			
			convertView.setTag(viewHolder);
		}else{
			viewHolder = (VideoViewHolder) convertView.getTag();
		}
		final VideoVO video = videos.get(position);
		// Rows with a non-empty getThumbnailUrl are collapsed with GONE and get no listener here;
		// only rows where it is empty are shown and made clickable.
		if(!TextUtils.isEmpty(video.getThumbnailUrl())){
			viewHolder.itemView.setVisibility(View.GONE);
		}else{			
			viewHolder.itemView.setVisibility(View.VISIBLE);
			viewHolder.detail.setText(video.getPublishDate());
			viewHolder.itemView.setOnClickListener(new VideoClickListener(video));
			if(!TextUtils.isEmpty(video.getDescription())){
				MioTVUtils.loadImage(activity, viewHolder.thumbnail, video.getDescription());
			}
		}
		
		return convertView;
	}
	
	public class VideoClickListener implements View.OnClickListener {
		
		private String matchId;
		private VideoVO video;
		
		public VideoClickListener(VideoVO video) {
			// The video's title serves as the match id for tracking and for the RemoteApi.getVideo
			// lookup.
			this.matchId = video.getTitle();
			this.video = video;
		}

		@Override
		public void onClick(View view) {
			// Logged on every tap, before the login check, so taps that end at the login page are
			// tracked too.
			AnalyticsUtils.trackWatchHighlights(AppConfig.defaultVenueName,matchId, AnalyticsUtils.videoPage);
			// While highlights need a login ("Y") and the user is not logged in, a prompt is shown and
			// the video is not fetched.
			if("Y".equalsIgnoreCase(AppConfig.loginToPlayHighlights) && !AppConfig.isLiveStreamActive){
				MioTVGOPhone.instance.showPage(1);
			} else {
				new AsyncTask<Void, Void, VideoVO>() {
					@Override
					protected VideoVO doInBackground(Void... params) {
						return ResponseParser.parseVideoResult(RemoteApi.getVideo(matchId));
					}

					@Override
					protected void onPostExecute(VideoVO response) {
						MioTVUtils.dismissProgressDialog();
						// The dialog is dismissed before this check, so it never stays up when the
						// activity is null or the fetch or parse returned nothing.
						if (activity == null || response == null) {
							return ;
						}
						AppConfig.isPurchasePending = false;
						MioTVUtils.trackScreen("/androidphone/football/video/title=" +video.getPublishDate()+",id="+video.getTitle());

						String videoUrl = response.getDuration();
						String vodFlag = response.getGenre();
						if(vodFlag != null && vodFlag.equals("1") && videoUrl != null && videoUrl.toLowerCase().startsWith("http")) {

							FloatBaseApplication.firebaseAnalytics.logEvent(FirebaseEventBundles.EventNames.sportsWatchVideos,
									FirebaseEventBundles.getInstance().buildMatchContentBundle(activity, AppConfig.defaultVenueName, category,
											video.getTitle(), FirebaseEventBundles.EventNameParts.sportsPrefix + AppConfig.defaultVenueName + FirebaseEventBundles.EventNameParts.highlightsTabSuffix, 2));

							Intent intent = null;

							// Ad-supported users get the ad player only for the two sports types whose
							// clips carry ads; everyone else gets the plain MP4 player.
							if(!MioTVUtils.isAdFree()) {
								// Example: an ad-supported user on AppConfig.sportsTypeIdC with
								// showAdvertisementInBplClip true gets ClipAdPlayer; the same user
								// on sportsTypeIdD with showAdvertisementInUclClip false gets
								// MP4PlayerPhone.
								if ((AppConfig.showAdvertisementInBplClip && AppConfig.defaultVenueName.equals(AppConfig.sportsTypeIdC))
										|| (AppConfig.showAdvertisementInUclClip && AppConfig.defaultVenueName.equals(AppConfig.sportsTypeIdD)))
									intent = new Intent(activity, ClipAdPlayer.class);
								else
									intent = new Intent(activity, MP4PlayerPhone.class);
							}else{
								intent = new Intent(activity, MP4PlayerPhone.class);
							}
							// Every branch above sets intent, so it is non-null here. The home and
							// away team ids are read from the tapped video's getRating and
							// getStreamUrl, and isLandScape is passed as the string "Y".
							intent.putExtra("url", videoUrl);
							intent.putExtra("isLandScape", "Y");
							intent.putExtra("hometeamid", video.getRating());
							intent.putExtra("awayteamid", video.getStreamUrl());
							intent.putExtra("title", video.getPublishDate());
							intent.putExtra("matchId", video.getTitle());
							activity.startActivity(intent);
						}else{
							// When playback is refused, the toast shows the videoUrl text from the
							// response.
							Toast.makeText(activity, videoUrl, Toast.LENGTH_SHORT).show();
						}
					}

					@Override
					protected void onPreExecute() {
						super.onPreExecute();
						MioTVUtils.showProgressDialog(activity, null);
					}
				}.execute(null, null, null);
			}
		}
	}

	class VideoViewHolder {
		ImageView thumbnail;
		ImageView icon;
		TextView detail;
		FrameLayout itemView;
	}


}
