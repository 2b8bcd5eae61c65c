/*
 * Shows a full-screen landscape player that builds an ad tag from intent extras and hands it, with
 * the content URL, to an AdsController, which plays ads and content through the same VideoPlayer
 * view. The controller calls back into this activity: onAdEnded attaches touch handling to the ad
 * container, so taps toggle the overlay and TouchGestureHandler drives volume and brightness, and
 * onCompleted with true finishes the activity. Once the video is prepared, a Handler loop
 * refreshes the seek bar and time labels every second. onPause and onResume forward to the
 * controller so the content or ad position is saved and restored, and a local server object is
 * started in onCreate and stopped in onDestroy.
 */
package com.fennofen.miotvgo.adplayer;

import android.app.Activity;
import android.app.Dialog;
import android.content.pm.ActivityInfo;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.VideoView;

import com.fennofen.miotvgo.R;
import com.fennofen.miotvgo.phone.utils.Logger;
import com.fennofen.miotvgo.phone.utils.TouchGestureHandler;
import com.fennofen.miotvgo.tablet.utils.AppConfig;
import com.fennofen.miotvgo.tablet.utils.MioTVUtils;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Formatter;
import java.util.Locale;

/**
 * Plays a video clip with ads. Uses the AdPlaybackController to manage pausing and resuming the content video and AdsController
 * to manage requesting, receiving, and displaying ads.
 */
public class ClipAdPlayer extends Activity  implements
		View.OnTouchListener, TouchGestureHandler.GestureCallback,
		AdsController.AdCompletionListener,AdsController.AdEndListener{
	/**
	 * Gives the correlator value appended to the ad tag in onCreate; the pattern yields a 14-digit
	 * timestamp string.
	 */
	SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMddhhmmss");
	private String  contentUrl = "";
	/**
	 * Base ad tag. onCreate appends url, description_url, correlator and sometimes cust_params
	 * only when the intent carries extras, and the final string is passed to AdsController
	 * unchanged.
	 */
	private String adTagUrl ="https://pubads.g.doubleclick.net/gampad/ads?sz=640x480&iu=/5710/Video/FennofenTVGo/Highlights&ciu_szs&impl=s&gdfp_req=1&env=vp&output=vast&unviewed_position_start=1";
	private String awayTeamId = "";
	private String homeTeamId = "";

	private VideoView videoView;
	private VideoPlayer adPlayer;
	private ViewGroup adContainer;
	protected AdsController adsController;

	private ImageButton pauseButton;
	private Button doneButton;
	private SeekBar progressBar;
	private TextView currentTimeView;
	private TextView totalTimeView;
	private int duration = 0;
	private RelativeLayout overlay;
	private boolean seeking;
	/**
	 * formatter writes into formatBuilder, and formatTime clears the builder before each use, so
	 * this single pair serves every time label.
	 */
	private StringBuilder formatBuilder;
	private Formatter formatter;

	private Dialog loadingDialog;

	fi.iki.elonen.c localServer;


	RelativeLayout volumeBrightLayout;
	ImageView volumeBrightIcon;
	TextView volumeBrightIndex;
	AudioManager audioManager;
	int maxVolume, currentVolume;
	float brightness = 0f;
	TouchGestureHandler gestureHelper;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The same number 1314 is passed when contentUrl is rewritten below. If start throws, the
		// error is printed and AppConfig.buildNumber is set to "N", but the activity carries on.
		localServer = new fi.iki.elonen.c(1314);
		try {
			localServer.start();
		} catch (IOException ioe) {
			AppConfig.buildNumber = "N";
			ioe.printStackTrace();
		}
		formatBuilder = new StringBuilder();
		formatter = new Formatter(formatBuilder, Locale.getDefault());
		// FLAG_SECURE keeps the window contents out of screenshots and off non-secure displays.
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE,
				WindowManager.LayoutParams.FLAG_SECURE);
		setContentView(R.layout.ad_player_phone);
        loadingDialog = MioTVUtils.createProgressDialog(ClipAdPlayer.this, null);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		MioTVUtils.initActivity(ClipAdPlayer.this);
		overlay = (RelativeLayout) findViewById(R.id.overlay);
		adPlayer = (VideoPlayer) findViewById(R.id.sampleVideoPlayer);
		adContainer = (ViewGroup) findViewById(R.id.videoPlayerWithAdPlayback);

		pauseButton = (ImageButton) findViewById(R.id.pause);
		doneButton = (Button) findViewById(R.id.done);
		progressBar = (SeekBar) findViewById(R.id.mediacontroller_progress);
		currentTimeView = (TextView) findViewById(R.id.time_current);
		totalTimeView = (TextView) findViewById(R.id.time);

		//For brightness & volume
		volumeBrightLayout = (RelativeLayout) findViewById(R.id.volume_bright_bg);
		volumeBrightIcon = (ImageView) findViewById(R.id.volume_bright_pic);
		volumeBrightIndex = (TextView) findViewById(R.id.volume_bright_index);
		volumeBrightLayout.setVisibility(View.GONE);
		audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
		// Volume is shown on a 0..10 scale independent of the device's stream maximum;
		// adjustVolume and showVolumeOverlay convert between the two.
		maxVolume = 10;
		// This is the raw stream index, not yet on the 0..10 scale; showVolumeOverlay replaces it
		// with the scaled value.
		currentVolume = audioManager
				.getStreamVolume(AudioManager.STREAM_MUSIC);
		gestureHelper = new TouchGestureHandler(this);
		gestureHelper.setGestureCallback(this);

		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			contentUrl = extras.getString("url");

			homeTeamId = extras.getString("hometeamid");
			awayTeamId = extras.getString("awayteamid");
			String matchId = extras.getString("matchId");
			String title = extras.getString("title");

			// Uri.encode escapes the ':' and '/' characters so these values stay inside their own
			// query parameters.
			adTagUrl += "&url="
					+ Uri.encode("http://info.fennofen.com/personal/apps-tv/apps/fennofen-tv-go");
			adTagUrl += "&description_url="
					+ Uri.encode("http://info.fennofen.com/personal/apps-tv/apps/fennofen-tv-go");

			adTagUrl += "&correlator="+dateFormat.format(new Date());

			// Added when either id is non-empty. The inner '=' and '&' are pre-encoded as %3D and
			// %26 so the pair stays a single parameter value; for example, home "12" and away "34"
			// give "&cust_params=home%3D12%26away%3D34".
			if ( !TextUtils.isEmpty(homeTeamId) || !TextUtils.isEmpty(awayTeamId))
				adTagUrl += "&cust_params=home%3D" + homeTeamId + "%26away%3D"+ awayTeamId ;

			Logger.debug("AdTag= " + adTagUrl);
		}else{
			finish();
		}
		// Creating the controller initialises the playback helper and registers this controller as
		// the IMA loader's listener; start() below then sends the ad request.
		adsController = new AdsController(this, adPlayer, adContainer,
				adTagUrl,overlay);
		loadingDialog.show();
		// When the recording flag is "Y", the content URL is rewritten using the same number the
		// local server was started with, before the controller receives it.
		if ( AppConfig.isRecordingOn.equalsIgnoreCase("Y")) {
			contentUrl = fi.iki.elonen.b.a(contentUrl, 1314);

		}
		// The content URL is handed over before start() issues the ad request.
		adsController.setContentUrl(contentUrl);
		adsController.start();


		adsController.setEndListener(this);
		// The cast requires the layout's sampleVideoPlayer to be a VideoView that also implements
		// VideoPlayer; any other view throws ClassCastException here.
		videoView = (VideoView) adPlayer;
		// Setting the seek bar maximum to the duration in milliseconds lets its progress values be
		// passed straight to seekTo. The listener also dismisses the loading dialog shown above
		// and starts the one-second refresh.
		videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
			@Override
			public void onPrepared(final MediaPlayer mp) {
				loadingDialog.dismiss();
				duration = videoView.getDuration();
				progressBar.setMax(duration);
				startProgressUpdates();
			}
		});

		adsController
				.setCompletionListener(ClipAdPlayer.this);

		doneButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		pauseButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (videoView.isPlaying()) {
					videoView.pause();
					pauseButton.setImageResource(R.drawable.btn_pause_selector);
				} else {
					videoView.start();
					pauseButton.setImageResource(R.drawable.btn_play_selector);
				}
			}
		});

		progressBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

			@Override
			public void onProgressChanged(SeekBar view, int progress,
					boolean fromUser) {
				// The refresh loop's setProgress calls also land here with fromUser false, and
				// returning early keeps those calls from seeking the video to where it already is.
				if (!fromUser) {
					return;
				}

				videoView.getDuration();
				videoView.seekTo(progress);
				if (currentTimeView != null)
					currentTimeView.setText(formatTime(progress));
				long newposition2 = progress;
				videoView.seekTo((int) (newposition2));

			}

			@Override
			public void onStartTrackingTouch(SeekBar view) {
				seeking = true;
			}

			@Override
			public void onStopTrackingTouch(SeekBar view) {
				seeking = false;
			}
		});

	}



	/**
	 * Only messages with what 0 are acted on. Each one handled reposts progressRunnable after 1000
	 * ms, so the loop keeps itself alive until onDestroy removes the runnable. totalTimeView shows
	 * the time remaining; for example, duration 90000 and progress 30000 give "01:00".
	 */
	private Handler progressHandler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what != 0 || videoView == null) {
				return;
			}

			int progress = videoView.getCurrentPosition();

			if (progressBar != null) {
				progressBar.setProgress(progress);
			}

			if (totalTimeView != null) {
				totalTimeView.setText(formatTime(duration - progress));
			}

			if (currentTimeView != null) {
				currentTimeView.setText(formatTime(progress));
			}
			progressHandler.postDelayed(progressRunnable, 1000);
		}
	};

	private Runnable progressRunnable;

	/**
	 * The runnable is created once. Removing it before posting keeps a repeated onPrepared from
	 * starting a second refresh loop.
	 */
	private void startProgressUpdates() {
		if (progressRunnable == null) {
			progressRunnable = new Runnable() {
				@Override
				public void run() {
					Message msg = new Message();
					msg.what = 0;
					progressHandler.sendMessage(msg);
				}
			};
		}
		progressHandler.removeCallbacks(progressRunnable);
		progressHandler.postDelayed(progressRunnable, 1000);
	}

	/**
	 * Fractional seconds are truncated: 65000 ms gives "01:05", and 3725000 ms is 3725 s, which
	 * gives "1:02:05". The hours field appears only from one hour up.
	 */
	private String formatTime(int timeMs) {
		int totalSeconds = timeMs / 1000;

		int seconds = totalSeconds % 60;
		int minutes = (totalSeconds / 60) % 60;
		int hours = totalSeconds / 3600;

		formatBuilder.setLength(0);
		return hours > 0 ? formatter.format("%d:%02d:%02d", hours, minutes,
				seconds).toString() : formatter.format("%02d:%02d", minutes,
				seconds).toString();
	}

	/**
	 * Stops the local server and cancels the pending refresh before super, then returns the
	 * requested orientation to portrait.
	 */
	@Override
	protected void onDestroy() {
		if(null != localServer)
			localServer.stop();
		
		if (null != progressRunnable) {
			progressHandler.removeCallbacks(progressRunnable);
			progressRunnable = null;
		}
		super.onDestroy();
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
	}



	/**
	 * The controller is paused before super so it can record the current content or ad position; a
	 * pending purchase flag is also cleared on every pause.
	 */
	@Override
	public void onPause() {
		if (adsController != null) {
			adsController.pause();
		}
		if(AppConfig.isPurchasePending) {
			AppConfig.isPurchasePending = false;
		}
		super.onPause();
	}

	/**
	 * The controller seeks back to the saved content or ad position before super resumes the
	 * activity.
	 */
	@Override
	public void onResume() {
		if (adsController != null) {
			adsController.resume();
		}
		super.onResume();
	}

	@Override
	public void onCompleted(boolean isStop) {
		// AdsController passes true when content playback completes, which closes the player.
		if (isStop) {
			finish();
		}
	}
	// enable touch gestures once the ad has ended
	@Override
	public void onAdEnded(boolean isStop) {
		// AdsController calls this with true both when all ads complete and on an ad error. Before
		// that, this class sets no touch listener on the container, so gestures and overlay
		// toggling start only after the ad break.
		if (isStop) {
			adContainer.setOnTouchListener(ClipAdPlayer.this);
			adContainer.setLongClickable(true);
		}
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// ACTION_UP hides the volume/brightness panel and ACTION_DOWN toggles the overlay; every
		// event then goes to gestureHelper, whose result decides whether it is consumed.
		if (event.getAction() == MotionEvent.ACTION_UP) {
			volumeBrightLayout.setVisibility(View.GONE);
		}
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			toggleOverlay();
		}
		return gestureHelper.handleTouch(event);
	}

	@Override
	public void adjustVolume(boolean increase) {
		// Steps currentVolume by one within 0..maxVolume and skips the step while it still exceeds
		// 10, as the unscaled value from onCreate can.
		if (!(currentVolume > maxVolume)) {
			if (increase) {
				if (currentVolume < maxVolume) {
					volumeBrightIcon.setImageResource(R.drawable.volume_icon);
					currentVolume++;
				}
			} else {
				if (currentVolume > 0) {
					volumeBrightIcon.setImageResource(R.drawable.volume_icon);
					currentVolume--;
				}
			}
		}

		if (currentVolume == 0) {
			volumeBrightIcon.setImageResource(R.drawable.quiet_icon);
			volumeBrightIndex.setText("MUTE");
		} else {
			volumeBrightIndex.setText(String.valueOf(currentVolume));
		}

		// Maps the 0..10 value to the stream's own scale; with a stream maximum of 15, a value of
		// 4 gives 4 × 1.5 = 6 and 10 gives 15.
		double index = currentVolume;
		double max = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
		index = index * (max * 1.0 / 10);
		audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, (int) index,
				0);
	}

	@Override
	public void adjustBrightness(boolean increase) {
		WindowManager.LayoutParams p = getWindow().getAttributes();
		// Brightness moves in steps of 0.1 and is clamped to 0.1..1.0, so the window never goes
		// fully dark. The label shows tenths, so 0.55 displays as 5, and screenBrightness applies
		// only to this window.
		brightness = increase ? brightness + 0.1f : brightness - 0.1f;
		if (brightness < 0.1f)
			brightness = 0.1f;
		if (brightness > 1.0f)
			brightness = 1.0f;
		volumeBrightIndex.setText(String.valueOf((int) (brightness * 10)));
		p.screenBrightness = brightness;
		getWindow().setAttributes(p);
	}

	@Override
	public void showBrightnessOverlay() {
		volumeBrightLayout.setVisibility(View.VISIBLE);
		volumeBrightIcon.setImageResource(R.drawable.bright_icon);
		try {
			// A value of 0 means brightness hasn't been read yet, so the system setting (0..255)
			// is scaled to 0..1; for example, 128 gives about 0.50. If the setting is missing, the
			// exception is printed and brightness stays 0.
			if (brightness == 0f) {
				brightness = android.provider.Settings.System.getInt(
						getContentResolver(), "screen_brightness") / 255.0f;
				if (brightness < 0.1f)
					brightness = 0.1f;
				if (brightness > 1f)
					brightness = 1f;
			}
			volumeBrightIndex.setText(String.valueOf((int) (brightness * 10)));
		} catch (Settings.SettingNotFoundException e) {
			e.printStackTrace();
		}

	}

	@Override
	public void showVolumeOverlay() {
		volumeBrightLayout.setVisibility(View.VISIBLE);
		volumeBrightIcon.setImageResource(R.drawable.volume_icon);
		// scale the system volume to the 0..maxVolume range
		currentVolume = audioManager
				.getStreamVolume(AudioManager.STREAM_MUSIC) * maxVolume
				/ audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
		// Integer division means a stream at 7 of 15 shows 70 / 15 = 4, and 1 of 15 shows 0, which
		// is labelled MUTE.
		if (currentVolume == 0) {
			volumeBrightIcon.setImageResource(R.drawable.quiet_icon);
			volumeBrightIndex.setText("MUTE");
		} else {
			volumeBrightIndex.setText(String.valueOf(currentVolume));
		}
	}
	
	//Return to portrait when going back
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
	}

	// Hide or Show overlay all buttons
	private void toggleOverlay() {
		// AdsController makes the overlay visible when content resumes or an ad error occurs, so
		// the first tap after that hides it.
		if (overlay.getVisibility() == View.GONE) {
			overlay.setVisibility(View.VISIBLE);
		} else {
			overlay.setVisibility(View.GONE);
		}
	}
}
