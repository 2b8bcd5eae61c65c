/*
 * Runs a full-screen, landscape control screen for a video being cast through VideoCastManager.
 * onCreate reads item and group ids from the intent and fetches the group on a background task.
 * The parsed item fills the detail views and an episodes or programs list. If setStreamData
 * supplied a stream, that load also builds a MediaInfo and starts it on the receiver at a resume
 * position; otherwise only polling starts. A timer task polls the receiver each second, drives the
 * seek bar and posts to a handler that redraws the play/pause icon and time labels, and closes the
 * screen when playback ends, is cancelled or the session disconnects.
 */
package com.fennofen.miotvgo.phone;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.mediarouter.media.MediaRouter;

import com.google.android.gms.cast.ApplicationMetadata;
import com.google.android.gms.cast.MediaInfo;
import com.google.android.gms.cast.MediaMetadata;
import com.google.android.gms.cast.MediaStatus;
import com.google.android.gms.common.images.WebImage;
import com.google.android.libraries.cast.companionlibrary.cast.BaseCastManager;
import com.google.android.libraries.cast.companionlibrary.cast.VideoCastManager;
import com.google.android.libraries.cast.companionlibrary.cast.callbacks.VideoCastConsumer;
import com.google.android.libraries.cast.companionlibrary.cast.callbacks.VideoCastConsumerImpl;
import com.google.android.libraries.cast.companionlibrary.cast.exceptions.CastException;
import com.google.android.libraries.cast.companionlibrary.cast.exceptions.NoConnectionException;
import com.google.android.libraries.cast.companionlibrary.cast.exceptions.TransientNetworkDisconnectionException;
import com.fennofen.miotvgo.R;
import com.fennofen.miotvgo.bean.CustomData;
import com.fennofen.miotvgo.floating.view.FloatBaseApplication;
import com.fennofen.miotvgo.fragment.OtherEpisodes;
import com.fennofen.miotvgo.fragment.OtherPrograms;
import com.fennofen.miotvgo.phone.Firebase.FirebaseEventBundles;
import com.fennofen.miotvgo.phone.utils.Logger;
import com.fennofen.miotvgo.tablet.object.SVODEpisodeVO;
import com.fennofen.miotvgo.tablet.object.SVODHotItem;
import com.fennofen.miotvgo.tablet.object.SVODStreamInfo;
import com.fennofen.miotvgo.tablet.utils.AppConfig;
import com.fennofen.miotvgo.tablet.utils.MioTVUtils;
import com.fennofen.miotvgo.tablet.utils.PlaybackUtils;
import com.fennofen.miotvgo.tablet.utils.RemoteApi;
import com.fennofen.miotvgo.tablet.utils.ResponseParser;
import com.fennofen.miotvgo.tablet.view.MyMediaRouteButton;

import java.util.Timer;
import java.util.TimerTask;

public class FloatCastControlActivity extends AppCompatActivity implements
		SeekBar.OnSeekBarChangeListener, View.OnClickListener {

	private VideoCastManager mCastManager;
	/**
	 * Cast callbacks built in onCreate; added to the manager in each onResume and removed in
	 * onDestroy.
	 */
	private VideoCastConsumer mCastConsumer;
	private MediaInfo mSelectedMedia;
	/**
	 * Timer and task that poll playback once a second; both are null while polling is stopped and
	 * are replaced together by startControllersTimer.
	 */
	private Timer mControllersTimer;
	private TimerTask mControllersTask;
	private SeekBar mSeekbar;
	private TextView mStartText;
	private TextView mEndText;
	private ImageView mPlayPause;
	private MyMediaRouteButton mMediaRouterButton;
	private TextView titleView;
	private boolean wasResumed = false;
	private ImageView backButton;
	OtherEpisodes fragment;
	OtherPrograms newfragment;
	private Context context;
	private ImageView showLayoutBtn;
	RelativeLayout controlLayout;

	RelativeLayout expandLayout;
	/**
	 * Start offset from setStreamData; loadMediaToCast uses it as the load position when no saved
	 * resume position above zero exists.
	 */
	private int startPosition;
	/** Whether or not we're seeking now. */
	private boolean isSeeking = false;

	/**
	 * Holds the start position handed to loadMedia, not a length; set in prepareCast and set again
	 * in loadMediaToCast just before loading.
	 */
	private int dlnaDuration = 0;

	RelativeLayout myLayout;



	private TextView synopsisTv;

	private TextView countTv;
	private TextView languageTv;
	private TextView nameTv;
	private TextView tvCast;
	private TextView tvDirector;
	/** Whether the playback has ended. */
	boolean playbackEnded;
	public SVODStreamInfo streamInfo;

	SVODEpisodeVO episode  = null;
	/**
	 * Takes a non-zero startPosition from setStreamData and is then refreshed by the timer task
	 * with the receiver's current position; prepareCast prefers it over the saved position when it
	 * is non-zero.
	 */
	int resumePosition = 0;
	/**
	 * True once setStreamData got non-null stream info and episode; loadItemDetails uses it to
	 * choose between loading media and only starting the timer.
	 */
	private boolean hasStreamData  = false;

	private ImageView epIcon;
	private ImageView ivRating;

	private TextView channelName;

	private ImageView imageIcon;

	static {
		new Handler();
	}


	private RelativeLayout castIconLayout;

	/**
	 * Applies UI updates posted by the timer task with what == 1 and ignores other codes. It
	 * queries the receiver again when handling, so the icon and labels show the state at that
	 * moment rather than at posting time.
	 */
	private Handler progressHandler = new Handler () {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 1) {
				try {
	                if (mCastManager.getRemoteMediaPlayer().getMediaStatus().getPlayerState() == MediaStatus.PLAYER_STATE_PLAYING) {
	                    mPlayPause.setImageResource(R.drawable.dx_pause_btn);
			        } else {
			            mPlayPause.setImageResource(R.drawable.dx_play_btn);
			        }
					// The position is in milliseconds, so dividing by 1000 gives seconds for
					// formatElapsedTime; e.g. 125000 ms becomes 125 and shows as 2:05.
					long mins = mCastManager.getCurrentMediaPosition() / 1000;
					String duration = DateUtils.formatElapsedTime(mins);
					mStartText.setText(duration);

					mEndText.setText(DateUtils.formatElapsedTime(mCastManager.getMediaDuration() / 1000));
				} catch (TransientNetworkDisconnectionException e) {
					e.printStackTrace();
				} catch (NoConnectionException e) {
					e.printStackTrace();
				}
			}
		}
	};

	/**
	 * Maps a rating code to its badge drawable by exact, case-sensitive match; null or any code
	 * not listed returns 0.
	 */
	private int ratingResId(String rating) {

		if (rating != null) {
			if (rating.equals("G")) {
				return R.drawable.rating_g;
			} else if (rating.equals("PG")) {
				return R.drawable.rating_pg;
			} else if (rating.equals("PG13")) {
				return R.drawable.rating_pg13;
			} else if (rating.equals("NC16")) {
				return R.drawable.rating_nc16;
			} else if (rating.equals("M18")) {
				return R.drawable.rating_m18;
			} else if (rating.equals("R21")) {
				return R.drawable.rating_r21;
			}
		}
		return 0;
	}

	/**
	 * Fetches group info on a background thread and parses it on the UI thread; a null parse
	 * result stops everything. Loading media, binding views and the tablet panel run only while
	 * the cast manager is connected or connecting. episodeId only selects the entry passed to
	 * OtherEpisodes.
	 */
	private void loadItemDetails(final int groupId,final int episodeId) {
		new AsyncTask<Void, Void, String>() {

			@Override
			protected void onPreExecute() {
				super.onPreExecute();
			}

			@Override
			protected String doInBackground(Void... params) {

				// The raw response is passed to onPostExecute unparsed; parsing happens on the UI
				// thread.
				String group = RemoteApi.getSvodGroupInfo("" + groupId);
				return group;
			}

			@Override
			protected void onPostExecute(String result) {
				super.onPostExecute(result);

				SVODHotItem item = ResponseParser.parseSvodItem(result);

				if(item == null) {
					return;
				}

				if (mCastManager != null && (mCastManager.isConnected() || mCastManager.isConnecting())) {
					if (hasStreamData){
						loadMediaToCast(item);
					} else {
						startControllersTimer();
					}
					bindItemToViews(item);

					if (AppConfig.isTabletUi) {
						showTabletPanel(item,episodeId);
					}
				}

				// Kept outside the connection check, so the list is shown even without an active
				// cast session.
				showEpisodesOrPrograms(item,episodeId);
			}
		}.execute(null, null, null);
	}

	/**
	 * Hides the list panel and restores the inactive toggle icon; onClick picks this or
	 * showChannelList from the panel's current visibility.
	 */
	private void hideChannelList() {
		myLayout.setVisibility(View.GONE);
		showLayoutBtn.setImageResource(R.drawable.icon_channellist);
	}

	/**
	 * bindViews must run after titleView, backButton and showLayoutBtn are found, because
	 * initTitleAndListeners at its end uses them; onCreate looks those up first.
	 */
	private void bindViews() {
		// The tablet-UI flag picks which of the two control layouts is used. All child views below
		// are looked up inside that layout.
		if (AppConfig.isTabletUi) {
			controlLayout = (RelativeLayout) findViewById(R.id.svod_after_chrome_tablet);
		} else {
			controlLayout = (RelativeLayout) findViewById(R.id.svod_after_chrome_phone);
		}
		controlLayout.setVisibility(View.VISIBLE);

		mSeekbar = (SeekBar) controlLayout.findViewById(R.id.cast_controller_bar);
		// The activity handles all seek bar events itself, see onStartTrackingTouch and
		// onStopTrackingTouch.
		mSeekbar.setOnSeekBarChangeListener(this);

		channelName = (TextView) controlLayout.findViewById(R.id.channel_name);
		languageTv = (TextView) controlLayout.findViewById(R.id.movie_language);
		nameTv = (TextView) controlLayout.findViewById(R.id.movie_name);
		countTv = (TextView) controlLayout.findViewById(R.id.movie_year);
		synopsisTv = (TextView) controlLayout.findViewById(R.id.synopsis_detail);
		tvDirector = (TextView) controlLayout.findViewById(R.id.tv_director);
		tvCast = (TextView) controlLayout.findViewById(R.id.tv_cast);
		mStartText = (TextView) controlLayout.findViewById(R.id.cast_dx_cur_position);
		mEndText = (TextView) controlLayout.findViewById(R.id.cast_dx_duration);
		epIcon = (ImageView) controlLayout.findViewById(R.id.iv_movie_poster);
		mPlayPause = (ImageView) controlLayout.findViewById(R.id.cast_pause_btn);

		imageIcon = (ImageView) controlLayout.findViewById(R.id.iv_channel_logo);

		ivRating = (ImageView) controlLayout.findViewById(R.id.iv_rating);

		// expandLayout is only bound in the tablet UI and stays null otherwise.
		if (AppConfig.isTabletUi) {
			expandLayout = (RelativeLayout) controlLayout.findViewById(R.id.expand_tablet);
		}

		mPlayPause.setOnClickListener(this);

		initTitleAndListeners();
	}

	/**
	 * Chooses the start position: a non-zero resumePosition wins, otherwise the position saved for
	 * the stream URL. Item details are then loaded with the episode's order as group id, only
	 * while connected or connecting. Reached from setStreamData, so streamInfo and episode are
	 * non-null here.
	 */
	private void prepareCast() {

		if (hasStreamData) {
			if (resumePosition != 0) {
				dlnaDuration = resumePosition;
				Logger.debug("resumePosition from constants  is " + dlnaDuration);
			} else {
				dlnaDuration = PlaybackUtils.getResumePosition(this, streamInfo.getStreamUrl());
				Logger.debug("resumePosition from sharedPreference  is " + dlnaDuration);
			}
		}

		if (mCastManager != null && (mCastManager.isConnected() || mCastManager.isConnecting())) {
			loadItemDetails(episode.getOrder(),episode.getEpisodeId());
		}
	}

	/**
	 * Places OtherEpisodes in expand_frame_control for group type "SERIES", with itemId passed
	 * along, and OtherPrograms for any other type. context is null until onCreate has run.
	 * commitAllowingStateLoss lets the commit go through even if the activity's state was already
	 * saved, since this runs from an async callback.
	 */
	private void showEpisodesOrPrograms (SVODHotItem item,int itemId) {
		if (context == null) {
			return;
		}

		// getName (the group type) must not be null. Any type other than "SERIES" shows the programs list.
		if (item.getName().equals("SERIES")) {

			fragment = OtherEpisodes.newInstance(item, itemId);

			getFragmentManager().beginTransaction()
					.replace(R.id.expand_frame_control, fragment)
					.commitAllowingStateLoss();

		} else {

			newfragment = OtherPrograms.newInstance(item);

			getFragmentManager().beginTransaction()
					.replace(R.id.expand_frame_control, newfragment)
					.commitAllowingStateLoss();
		}
	}

	/**
	 * Makes the same choice as showEpisodesOrPrograms but targets expand_tablet, which exists only
	 * in the tablet layout; loadItemDetails calls it only when AppConfig.isTabletUi is set.
	 */
	private void showTabletPanel(SVODHotItem item,int itemId) {

		if (context == null) {
			return;
		}

		if (item.getName().equals("SERIES")) {

			fragment = OtherEpisodes.newInstance(item, itemId);

			getFragmentManager().beginTransaction()
					.replace(R.id.expand_tablet, fragment)
					.commitAllowingStateLoss();

		} else {

			newfragment = OtherPrograms.newInstance(item);

			getFragmentManager().beginTransaction()
					.replace(R.id.expand_tablet, newfragment)
					.commitAllowingStateLoss();
		}
	}

	private void loadMediaToCast (SVODHotItem item) {

		// Polling starts before the load request, so the seek bar begins updating as soon as the
		// receiver reports a position.
		startControllersTimer();

		MediaMetadata movieMetadata = new MediaMetadata(MediaMetadata.MEDIA_TYPE_GENERIC);
		movieMetadata.putString(MediaMetadata.KEY_TITLE, episode.getSynopsis());
		movieMetadata.putString(MediaMetadata.KEY_SUBTITLE, "" + episode.getDescription());
		movieMetadata.putString(MediaMetadata.KEY_STUDIO, "");
		if (item != null && !TextUtils.isEmpty(item.getGenre2())) {
			movieMetadata.addImage(new WebImage(Uri.parse(item.getGenre2())));
		}



		// Receiver-side data filled from the episode and streamInfo getters as shown; mode is
		// "InHome" only when the user is both an in-home subscriber and has the in-home pass,
		// otherwise "OTT".
		CustomData customData = new CustomData();
		customData.setTitle(episode.getCast());
		customData.setEpisodeTitle(episode.getDescription());
		customData.setStreamType("svod");
		customData.setContentId("" + episode.getEpisodeId());

		customData.setGroupId("" + episode.getOrder());
		customData.setAuthType("Authorization");
		customData.setDRMToken(streamInfo.getProfile());
		customData.setSessionToken(streamInfo.getFormat());
		customData.setLicenseUrl(streamInfo.getUrlWithKeyId());
		customData.setMode(AppConfig.currentUser.isInHomeSubscriber() && AppConfig.currentUser.isInHomePass() ? "InHome" : "OTT");

		Logger.debug("setStreamDuration = " + dlnaDuration);

		// The builder's content id is streamInfo.getLanguage(); the item is sent as a live Smooth
		// Streaming type with tracks set to null.
		mSelectedMedia = new MediaInfo.Builder(streamInfo.getLanguage())
				.setStreamType(MediaInfo.STREAM_TYPE_LIVE)
				.setContentType("application/vnd.ms-sstr+xml")
				.setMetadata(movieMetadata)
				.setCustomData(CustomData.getCustomData(customData)).setMediaTracks(null)
				.build();

		try {

			// A saved position above zero wins over startPosition; e.g. saved 0 and startPosition
			// 90000 loads at 90000, while saved 45000 loads at 45000. The true flag asks the
			// receiver to autoplay.
			int self_resumePosition = PlaybackUtils.getResumePosition(this, streamInfo.getStreamUrl());
			if (self_resumePosition > 0) {
				dlnaDuration = self_resumePosition;
			} else {
				dlnaDuration = startPosition;
			}
			mCastManager.loadMedia(mSelectedMedia, true, dlnaDuration, null);

		} catch (TransientNetworkDisconnectionException e) {
			e.printStackTrace();
		} catch (NoConnectionException e) {
			e.printStackTrace();
		}
	}



	/**
	 * Shows the list panel and switches the toggle to its active icon.
	 */
	private void showChannelList() {
		showLayoutBtn.setImageResource(R.drawable.icon_channellist_active);
		myLayout.setVisibility(View.VISIBLE);
	}

	/**
	 * Fills the header and detail views from a parsed item. Most null or empty fields leave the
	 * previous text in place; director and cast instead show the no-information string, also when
	 * the value is just "-".
	 */
	public void bindItemToViews(SVODHotItem item) {

		// In the tablet UI, the channel-list button is hidden and the cast icon is pinned to the
		// right edge, centred vertically.
		if (!AppConfig.isTabletUi) {
			// In the phone UI the list toggle stays visible and the cast icon keeps its layout
			// position.
			showLayoutBtn.setVisibility(View.VISIBLE);
		} else {
			showLayoutBtn.setVisibility(View.GONE);
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.MATCH_PARENT);
			params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			params.addRule(RelativeLayout.CENTER_VERTICAL);
			castIconLayout.setLayoutParams(params);
		}
		// title
		if (item.getTitle() != null) {
			if(item.getSecondaryTitle() != null){
				titleView.setText(item.getTitle() + " / " + item.getSecondaryTitle());
			} else {
				titleView.setText(item.getTitle());
			}
		}
		//name
		if(item.getTitle() != null){

			if (item.getSecondaryTitle() != null) {
				nameTv.setText(item.getTitle() + "\n" + item.getSecondaryTitle());
			} else {
				nameTv.setText(item.getTitle());
			}
		}
		//year
		if(!TextUtils.isEmpty("" + item.getYear())) {
			countTv.setText("(" + item.getYear() + ")");
		}
		// duration
		languageTv.setText(item.getDuration() + " mins  -  " + item.getGenre() + "  -  " + item.getLanguage());

		//synopsisTv
		if(!TextUtils.isEmpty(item.getSynopsis())){
			synopsisTv.setText(item.getSynopsis());
		}

		//tvDirector
		if(!TextUtils.isEmpty(item.getDirector()) && !"-".equals(item.getDirector().trim())){
			tvDirector.setText(item.getDirector().trim());
		} else {
			tvDirector.setText(getResources().getString(R.string.no_information_available));
		}

		//tvCast
		if(!TextUtils.isEmpty(item.getCast()) && !"-".equals(item.getCast().trim())){
			tvCast.setText(item.getCast().trim());
		} else {
			tvCast.setText(getResources().getString(R.string.no_information_available));
		}

		//channelName
		if(!TextUtils.isEmpty(item.getChannelName())) {
			channelName.setText(item.getChannelName());
		}

		//rating
		if(!TextUtils.isEmpty(item.getRating())){
			// An unknown rating code passes 0 from ratingResId.
			ivRating.setImageResource(ratingResId(item.getRating()));
		}

		if (!TextUtils.isEmpty(item.getGenre2())) {
			// genre2 is used as the poster image URL, here and as the cast image in
			// loadMediaToCast.
			MioTVUtils.loadSvodImage(context, epIcon, item.getGenre2());
		}

		if (!TextUtils.isEmpty(item.getChannelIcon())) {
			MioTVUtils.loadSvodImage(context, imageIcon, item.getChannelIcon());
		}
	}

	/**
	 * The placeholder title stays until bindItemToViews sets the item title; the activity handles
	 * the back and list-toggle clicks.
	 */
	public void initTitleAndListeners() {
		titleView.setText("SVOD TITLE NAME");
		backButton.setOnClickListener(this);
		showLayoutBtn.setOnClickListener(this);
	}

	/**
	 * Stores the stream to cast and starts preparing it. A non-zero startPosition also becomes
	 * resumePosition, which prepareCast then prefers over the saved position.
	 */
	public void setStreamData(SVODStreamInfo streamInfo, SVODEpisodeVO episode, int startPosition) {
		// hasStreamData is set only after the null check, so rejected arguments never lead a
		// later loadItemDetails into the loadMediaToCast path.
		if ((streamInfo == null) || (episode == null)) {
			return;
		}
		hasStreamData = true;
		this.startPosition = startPosition;
		this.streamInfo = streamInfo;
		this.episode = episode;

		if (startPosition != 0) {
			resumePosition = startPosition;
		}
		prepareCast();
	}

	/**
	 * Dispatches on view id: play/pause, list panel toggle, or closing the screen.
	 */
	@Override
	public void onClick(View view) {
		int id = view.getId();
		if (id == R.id.cast_pause_btn) {
            MediaStatus mStatus = mCastManager.getRemoteMediaPlayer().getMediaStatus();
            // The icon is switched before the command is sent; the handler's next update redraws
            // it from the receiver's actual state.
            if (mStatus.getPlayerState() == MediaStatus.PLAYER_STATE_PLAYING) {
                mPlayPause.setImageResource(R.drawable.dx_play_btn);
                try {
                    mCastManager.pause();
                } catch (CastException e) {
                    e.printStackTrace();
                } catch (TransientNetworkDisconnectionException e) {
                    e.printStackTrace();
                } catch (NoConnectionException e) {
                    e.printStackTrace();
                }
            } else {
                mPlayPause.setImageResource(R.drawable.dx_pause_btn);
                try {
                    mCastManager.play();
                } catch (CastException e) {
                    e.printStackTrace();
                } catch (TransientNetworkDisconnectionException e) {
                    e.printStackTrace();
                } catch (NoConnectionException e) {
                    e.printStackTrace();
                }
            }
		} else if (id == R.id.expand_others) {
			if (myLayout.getVisibility() == View.GONE) {
				showChannelList();
			} else {
				hideChannelList();
			}
		} else if (id == R.id.imge_back) {
			this.finish();
		}
	}

	/**
	 * Look-ups must come before bindViews, since it ends by using the title, back and toggle
	 * views.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (AppConfig.isTabletUi) {
			MioTVUtils.trackScreen("/androidtablet/FloatCastWindow");
		} else {
			MioTVUtils.trackScreen("/androidphone/FloatCastWindow");
		}
		// Landscape, full-screen and keep-screen-on hold for the life of this screen.
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		setContentView(R.layout.activity_float_cast_control);
		context = this;
		titleView = (TextView) findViewById(R.id.title);
		backButton = (ImageView) findViewById(R.id.imge_back);
		showLayoutBtn = (ImageView) findViewById(R.id.expand_others);
		mMediaRouterButton = (MyMediaRouteButton) findViewById(R.id.media_route_button);
		castIconLayout = (RelativeLayout) findViewById(R.id.cast_icon);
		bindViews();
		myLayout = (RelativeLayout) findViewById(R.id.ll_show_or_hide);
		BaseCastManager.checkGooglePlayServices(this);
		// The same manager instance is fetched again in onResume.
		mCastManager = VideoCastManager.getInstance();
		mMediaRouterButton.setIndicatorSize(getResources().getColor(R.color.progress_bar_green));
		mCastManager.addMediaRouterButton(mMediaRouterButton);
		mMediaRouterButton.setVisibility(View.VISIBLE);
		mCastConsumer = new VideoCastConsumerImpl() {

			@Override
			public void onConnectionSuspended(int cause) {
				Logger.debug("onConnectionSuspended() was called with cause: "
						+ cause);
				if (mCastManager != null && (mCastManager.isConnected() || mCastManager.isConnecting())) {
					mCastManager.disconnect();
				}
				Toast.makeText(context, R.string.connection_temp_lost, Toast.LENGTH_LONG).show();
			}

			@Override
			public void onConnectivityRecovered() {
				Toast.makeText(context, R.string.connection_recovered, Toast.LENGTH_LONG).show();
			}

			@Override
			public void onCastDeviceDetected(MediaRouter.RouteInfo info) {
			}

			@Override
			public void onApplicationConnected(
					ApplicationMetadata appMetadata, String sessionId,
					boolean wasLaunched) {

				AppConfig.isBackgroundSyncing = true;
				Bundle chromecastData = FirebaseEventBundles.getInstance().buildScreenBundle ("", "ChromeCast", "");
				FloatBaseApplication.firebaseAnalytics.logEvent(FirebaseEventBundles.EventNames.featuresBigScreen, chromecastData);
			}

			@Override
			public void onDisconnected() {
				AppConfig.isBackgroundSyncing = false;
				stopControllersTimer();
				if (mCastManager != null && (mCastManager.isConnected() || mCastManager.isConnecting())) {
					try {
						mCastManager.stop();
					} catch (CastException e) {
						e.printStackTrace();
					} catch (TransientNetworkDisconnectionException e) {
						e.printStackTrace();
					} catch (NoConnectionException e) {
						e.printStackTrace();
					} catch (IllegalStateException e){
						e.printStackTrace();
					}
				}

				finish();

			}
		};

		// Tries to resume an earlier cast session before item details are requested, so the
		// connection check in loadItemDetails can pass.
		mCastManager.reconnectSessionIfPossible();

		String episodeId = getIntent().getStringExtra("itemId");
		String groupId = getIntent().getStringExtra("groupId");

		// Both extras must be non-empty; non-numeric text makes parseInt throw
		// NumberFormatException.
		if (!TextUtils.isEmpty(episodeId) && !TextUtils.isEmpty(groupId)) {
			int eId = Integer.parseInt(episodeId);
			loadItemDetails(Integer.parseInt(groupId), eId);
		}
	}

	/**
	 * Stopping the timer here keeps the polling task from calling finish or touching views after
	 * the activity is destroyed.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		stopControllersTimer();
		mCastManager.removeVideoCastConsumer(mCastConsumer);
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		if(isSeeking) {
			try {

				int duration = (int) ((long)progress * mCastManager.getMediaDuration() / seekBar.getMax());

				Logger.debug("playercontroll  progress = " + progress + ",mduration = " + mCastManager.getMediaDuration() + ",mSeekBar = " + seekBar.getMax());
				String duraStr = DateUtils.formatElapsedTime(duration / 1000);
				mStartText.setText(duraStr);

			} catch (TransientNetworkDisconnectionException e) {
				e.printStackTrace();
			} catch (NoConnectionException e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Fetches the manager again and registers the consumer on each resume, so callbacks arrive
		// while the screen is in front.
		mCastManager = VideoCastManager.getInstance();
		mMediaRouterButton.setRemoteIndicatorDrawable(getResources().getDrawable(R.drawable.ic_media_route_on_mono_dark));
		if (null != mCastManager) {
			mCastManager.addVideoCastConsumer(mCastConsumer);
			// incrementUiCounter here is balanced by decrementUiCounter in onPause.
			mCastManager.incrementUiCounter();
		}

		if (wasResumed) {
			wasResumed = false;
		}
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
		isSeeking = true;
		stopControllersTimer();

	}

	@Override
	protected void onPause() {
		super.onPause();
		if (null != mCastManager) {
			mCastManager.decrementUiCounter();
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {

		isSeeking = false;

		try {

			int progress = seekBar.getProgress ();

			Logger.debug ("controller cast tp process = " + progress + "dura = " + mCastManager.getMediaDuration());

			// Nothing to seek to: only the progress timer is restarted
			if(mCastManager.getMediaDuration() <= 0 || seekBar.getProgress() == 0) {
				startControllersTimer();
				return;
			}
			// e.g. progress 600 of max 1000 with duration 3600000 seeks to 2160000 ms and plays
			// from there.
			mCastManager.play(( int ) ((long)seekBar.getProgress() * mCastManager.getMediaDuration()/ seekBar.getMax()));

		} catch (TransientNetworkDisconnectionException e) {
			e.printStackTrace();
		} catch (NoConnectionException e) {
			e.printStackTrace();
		}


		startControllersTimer();
	}

	/**
	 * Cancels any running timer first so only one polling task exists; the first run is immediate,
	 * then every 1000 ms on the Timer's own thread.
	 */
	private void startControllersTimer() {
		stopControllersTimer();
		mControllersTimer = new Timer();
		mControllersTask = new ProgressTimerTask();
		mControllersTimer.schedule(mControllersTask, 0, 1000);

	}

	/**
	 * Safe to call repeatedly; the null checks make a second call do nothing.
	 */
	private void stopControllersTimer() {
		if (null != mControllersTimer) {
			mControllersTimer.cancel();
			mControllersTimer = null;
		}
		if (null != mControllersTask) {
			mControllersTask.cancel();
			mControllersTask = null;
		}
	}

	/**
	 * Polls the receiver once a second. Idle reason 1 is handled as playback end: it clears the
	 * saved resume position for the stream and closes. IDLE_REASON_CANCELED closes without
	 * clearing.
	 */
	private class ProgressTimerTask extends TimerTask {

		@Override
		public void run() {
			try {
				if (mCastManager == null) {
					return;
				}

				int idleReason = mCastManager.getIdleReason();
				if (idleReason == 1) {
					playbackEnded = true;
					Logger.debug("Mediastatus = " + mCastManager.getPlaybackStatus());

					if (streamInfo != null) {
						PlaybackUtils.clearResumePosition(context, streamInfo.getStreamUrl());
					}

					finish();
					return;
				} else if (idleReason == MediaStatus.IDLE_REASON_CANCELED) {
					finish();
					return;
				}

				// Updates only when the position is non-zero and differs from the duration, so an
				// item that has not started or has ended does not reset the bar. Max is the
				// duration in milliseconds, so progress equals the position.
				if ((int)mCastManager.getMediaDuration() != (int)mCastManager.getCurrentMediaPosition()
						&& (int)mCastManager.getCurrentMediaPosition() != 0) {
					mSeekbar.setMax((int) mCastManager.getMediaDuration());
					mSeekbar.setProgress((int) mCastManager.getCurrentMediaPosition());
					Logger.debug("current Position = " + DateUtils.formatElapsedTime(mCastManager.getCurrentMediaPosition() / 1000));
					progressHandler.sendEmptyMessage(1);
					// Keeps resumePosition at the last polled position.
					resumePosition = (int)mCastManager.getCurrentMediaPosition();
				}

				Logger.debug("getPlaybackStatus = "
						+ mCastManager.getPlaybackStatus()
						+ ",getIdleReason=" + idleReason);
			} catch (TransientNetworkDisconnectionException e) {
				e.printStackTrace();
			} catch (NoConnectionException e) {
				e.printStackTrace();
			}
		}
	}
}
