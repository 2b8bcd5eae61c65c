/*
 * Shows a grid of highlight videos for the current venue (AppConfig.defaultVenueName), with a
 * banner ad above it. onCreate keeps the activity as context. onCreateView wraps the inflated
 * layout in a LinearLayout and calls loadVideos, which fetches and parses the feed on a background
 * thread and fills the grid on the UI thread. Tapping a tile either opens settings item 1 or
 * starts a second background task that resolves a playback URL and launches a player activity. The
 * videos list is shared by both tasks and the click listener, and it is fetched only while it is
 * still null.
 */
package com.fennofen.miotvgo.tablet.fragment;

import android.annotation.SuppressLint;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.doubleclick.PublisherAdRequest;
import com.google.android.gms.ads.doubleclick.PublisherAdView;
import com.fennofen.miotvgo.R;
import com.fennofen.miotvgo.adplayer.ClipAdPlayer;
import com.fennofen.miotvgo.floating.view.FloatBaseApplication;
import com.fennofen.miotvgo.phone.Firebase.FirebaseEventBundles;
import com.fennofen.miotvgo.phone.Firebase.FirebaseTracker;
import com.fennofen.miotvgo.phone.MP4PlayerPhone;
import com.fennofen.miotvgo.phone.view.XListViewFooter;
import com.fennofen.miotvgo.tablet.MioTVGO;
import com.fennofen.miotvgo.tablet.adapter.VideoListAdapter;
import com.fennofen.miotvgo.tablet.object.VideoVO;
import com.fennofen.miotvgo.tablet.utils.AnalyticsUtils;
import com.fennofen.miotvgo.tablet.utils.AppConfig;
import com.fennofen.miotvgo.tablet.utils.MioTVUtils;
import com.fennofen.miotvgo.tablet.utils.RemoteApi;
import com.fennofen.miotvgo.tablet.utils.ResponseParser;
import com.fennofen.miotvgo.tablet.utils.ViewCleaner;

import java.util.List;

@SuppressLint("ValidFragment")
public class FragVideo extends Fragment implements Handler.Callback {

	/**
	 * Set in onCreate from getActivity(). The player task's onPostExecute returns early when it is
	 * null.
	 */
	private Context context;
	private View rootView;
	private ProgressBar progressBar;
	private LinearLayout contentLayout;
	private LinearLayout messageLayout;
	private GridView videoGrid;
	private VideoListAdapter videoAdapter;
	/**
	 * Filled once by the loading task. Grid positions index straight into this list, so the
	 * adapter and the click handler must both read this same instance.
	 */
	protected List<VideoVO> videos;
	private LinearLayout wrapperLayout;

	public PublisherAdView adView;

	/**
	 * Inflates the layout, requests the banner ad, binds the views and then starts loading. The
	 * order matters, because loading touches the bound views at once.
	 */
	private View createContentView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.frag_video, container, false);

		adView = (PublisherAdView)rootView.findViewById(R.id.adView);

		// The banner uses a fixed 1024x90 size rather than a standard AdSize constant.
		adView.setAdSizes(new AdSize(1024, 90));
		PublisherAdRequest adRequest = MioTVUtils.buildAdRequest();
		adView.loadAd(adRequest);
		// A click only logs an analytics event, tagged with the ad unit id and "sports_videos".
		adView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				FloatBaseApplication.firebaseAnalytics.logEvent(FirebaseEventBundles.EventNames.adsClick,
						FirebaseEventBundles.getInstance().buildAdsBundle(adView.getAdUnitId(), "sports_videos"));
			}
		});

		progressBar = (ProgressBar) rootView.findViewById(R.id.video_processbar);
		contentLayout = (LinearLayout) rootView.findViewById(R.id.video_linearLayout);
		videoGrid = (GridView) rootView.findViewById(R.id.video_listview);
		messageLayout = (LinearLayout) rootView.findViewById(R.id.video_msg_ll);
		
		XListViewFooter.reset();

		// This must come after the findViewById calls. execute() runs onPreExecute right away on
		// this thread, and onPreExecute uses contentLayout and progressBar.
		loadVideos();

		return rootView;
	}

	private void loadVideos() {
		new AsyncTask<Void, Void, String>() {
			@Override
			protected String doInBackground(Void... params) {

				// A list loaded earlier is kept, so when the view is created again the network
				// call is skipped.
				if (videos == null) {

					String response = RemoteApi.getCompetitionFeed(AppConfig.defaultVenueName);
					
					// A null or empty response leaves videos null, and onPostExecute then shows
					// the message layout.
					if (TextUtils.isEmpty(response))
						return null;
					
					// Both branches call parseVideoHighlights, so every venue is parsed the same
					// way here. FragVideoSEA uses parseVideoData for venue B.
					if (AppConfig.defaultVenueName.equalsIgnoreCase(AppConfig.sportsTypeIdB))
						videos = ResponseParser.parseVideoHighlights(response);
					else 
						videos = ResponseParser.parseVideoHighlights(response);
				}
				// The returned string is never used; the outcome reaches onPostExecute only
				// through the videos field.
				return null;
			}

			@Override
			protected void onPostExecute(String response) {
				super.onPostExecute(response);

				// The fragment may have been detached while the request ran. In that case the
				// views are left alone.
				if (getActivity() == null) {
					return;
				}
				
				progressBar.setVisibility(View.GONE);
				// A null list and an empty list both end in the message layout instead of the
				// grid.
				if (videos != null && videos.size() > 0) {
					videoGrid.setVisibility(View.VISIBLE);
					videoAdapter = new VideoListAdapter(getActivity(), videos);
					videoGrid.setAdapter(videoAdapter);
					videoGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
							AnalyticsUtils.trackWatchHighlights(
									AppConfig.defaultVenueName, videos.get(position).getTitle(),AnalyticsUtils.videoPage);

							FloatBaseApplication.firebaseAnalytics.logEvent(FirebaseEventBundles.EventNames.sportsWatchVideos,
									FirebaseEventBundles.getInstance().buildMatchContentBundle(getActivity(),
											AppConfig.defaultVenueName, "", videos.get(position).getTitle(),
											FirebaseEventBundles.EventNameParts.sportsPrefix + AppConfig.defaultVenueName + FirebaseEventBundles.EventNameParts.highlightsTabSuffix,
											2));

							// The item's title serves as the id: it is sent to getVideoUrl and
							// later passed as the matchId extra.
							final String id1 = videos.get(position).getTitle();
							
							// When highlights need a login ("Y") and the user is not logged in,
							// this opens settings item 1 instead of fetching a URL.
							if("Y".equalsIgnoreCase(AppConfig.loginToPlayHighlights) && !AppConfig.isLiveStreamActive){
								MioTVGO.instance.openSettingsItem(1);
							} else {
								new AsyncTask<Void, Void, VideoVO>() {
									@Override
									protected VideoVO doInBackground(Void... params) {
										// Each tap starts its own request and its own progress
										// dialog.
										String response = RemoteApi.getVideoUrl(id1);
										VideoVO video = ResponseParser.parseVideoResult(response);
										return video;
									}

									@Override
									protected void onPostExecute(VideoVO video) {
										// The dialog is dismissed first, so it also closes on the
										// early return below.
										MioTVUtils.dismissProgressDialog();

										if (context == null)
											return;

										if (video != null) {
											String url = video.getDuration();
											String isLiveStream = video.getGenre();
											
											if (isLiveStream != null && isLiveStream.equals("1") && url!= null && url.toLowerCase().startsWith("http")) {
												
												Intent intent;
												
												// ClipAdPlayer is used only on models that are not
												// blocked, and only for venue C (BPL) or venue D (UCL)
												// with ads in its clips switched on. Every other
												// case uses MP4PlayerPhone.
												if( !MioTVUtils.matchesBlockedModel() && (
														(AppConfig.showAdvertisementInBplClip && AppConfig.defaultVenueName.equals(AppConfig.sportsTypeIdC)) ||
														(AppConfig.showAdvertisementInUclClip && AppConfig.defaultVenueName.equals(AppConfig.sportsTypeIdD))) ){
													
													intent = new Intent(context, ClipAdPlayer.class);
												} else {													
													intent = new Intent(context, MP4PlayerPhone.class);												
												}
												// The extras come from the tapped entry of videos:
												// team ids from rating and streamUrl, the title from
												// the publish date, and matchId from the title.
												intent.putExtra("url", url);
												intent.putExtra("isLandScape", "Y");
												intent.putExtra("hometeamid", videos.get(position).getRating());
												intent.putExtra("awayteamid", videos.get(position).getStreamUrl());
												intent.putExtra("title", videos.get(position).getPublishDate());
												intent.putExtra("matchId",videos.get(position).getTitle());
												context.startActivity(intent);
											} else {
												// Otherwise the URL text itself is shown as a short
												// toast.
												Toast.makeText(context, url, Toast.LENGTH_SHORT).show();
											}
											// This screen hit is sent for any non-null result,
											// whether or not a player was opened. The path always
											// uses the fixed "seagames" segment.
											MioTVUtils
													.trackScreen("androidtablet/sports/"
															+ "seagames" + "/videos/"
															+ videos.get(position).getTitle());
										}
									}

									@Override
									protected void onPreExecute() {
										super.onPreExecute();
										MioTVUtils.showProgressDialog(context, null);
									}

								}.execute(new Void[] { null, null, null });
							}
						}
					});
				} else {
					// Reached for a null or an empty list.
					messageLayout.setVisibility(View.VISIBLE);
				}

			}

			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				// The content layout and the spinner are made visible before the background fetch
				// starts.
				contentLayout.setVisibility(View.VISIBLE);
				progressBar.setVisibility(View.VISIBLE);
			}
		}.execute(new Void[] { null, null, null });
	}

	@Override
	public boolean handleMessage(Message msg) {
		// Always returns false, so no message is ever marked as handled.
		return false;
	}

	/**
	 * Called from onDestroy. It clears the inflated root view through ViewCleaner and drops the
	 * reference to it.
	 */
	public void releaseView() {
		ViewCleaner.clean(rootView);
		rootView = null;
		
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = getActivity();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Uses the context stored in onCreate, so onCreate must run before this method.
		wrapperLayout = new LinearLayout(context);
		View contentView = createContentView(inflater, container,
				savedInstanceState);

		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT);
		wrapperLayout.addView(contentView, params);

		return wrapperLayout;
	}

	@Override
	public void onDestroy() {
		
		releaseView();
		super.onDestroy();
	}

	@Override
	public void onResume() {
		super.onResume();
		// The venue name goes into the screen path, and the Firebase screen is logged as
		// "sports_videos".
		MioTVUtils.trackScreen("/androidtablet/" + AppConfig.defaultVenueName
				+ "/videos");

		FirebaseTracker.getInstance().logScreen(getActivity(),
				"sports_videos",
				FragVideo.class.getSimpleName());
	}

	@Override
	public void onStop() 
	{
		super.onStop();
	}
}
