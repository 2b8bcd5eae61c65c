/*
 * Plays an ad break for a channel: it builds an ad tag from the channelGenre and channelName
 * extras and starts an AdsController on it. When the controller reports the break ended (all ads
 * completed or an ad error), it finishes with result code 1001. The screen is held landscape,
 * full-screen and awake while it runs, and pause and resume are forwarded to the controller.
 */
package com.fennofen.miotvgo.adplayer;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.fennofen.miotvgo.R;
import com.fennofen.miotvgo.phone.utils.Logger;

import java.text.SimpleDateFormat;

public class SVODAdPlayer extends AppCompatActivity implements AdsController.AdEndListener,AdsController.AdLoadedListener {
	private VideoPlayer adPlayer;
	private ViewGroup adContainer;
	protected AdsController adsController;
	private RelativeLayout overlay;
	SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMddhhmmss");
	/**
	 * onCreate appends the genre, '/', the channel name and adSuffixTagUrl; for example, "Sports"
	 * and "ch1" give this base + "Sports/ch1" + the suffix.
	 */
	private String adTagUrl = "https://pubads.g.doubleclick.net/gampad/ads?sz=640x480&iu=/5710/FennofenTVGo_App/catchup/";
	private String adSuffixTagUrl = "&ciu_szs&impl=s&gdfp_req=1&env=vp&output=vast&unviewed_position_start=1";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		//Set Landscape
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		//Full Screen
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		setContentView(R.layout.activity_svod_ad_player);
		// get category and channel name
		Intent intent = getIntent();
		String channelCategory = intent.getStringExtra("channelGenre");
		String channelName = intent.getStringExtra("channelName");

		overlay = (RelativeLayout) findViewById(R.id.overlay);
		adPlayer = (VideoPlayer) findViewById(R.id.sampleVideoPlayer);
		adContainer = (ViewGroup) findViewById(R.id.videoPlayerWithAdPlayback);
		// get ready for get genre+channel name+suffix
		adTagUrl = adTagUrl + channelCategory + "/" + channelName + adSuffixTagUrl;
		Logger.debug("AdTag= " + adTagUrl);
		adsController = new AdsController(this, adPlayer, adContainer,adTagUrl,overlay);
		adsController.start();

		// The listeners are set right after start(); AdsController reads them only when the IMA
		// SDK later delivers ad events or errors.
		adsController.setEndListener(this);
		adsController.setLoadedListener(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onAdEnded(boolean isStop) {
		Logger.debug("进入isStop = " + isStop);
		if(isStop) {
			// The starting activity receives result code 1001 with an empty Intent in
			// onActivityResult when the ad break is over.
			setResult(1001,new Intent());
			finish();
		}
	}

	@Override
	public void onAdLoaded(boolean isLoaded) {
	}

	public void onPause() {
		// The controller saves the ad or content position before super; onResume below seeks back
		// to it.
		if (adsController != null) {
			adsController.pause();
		}
		super.onPause();
	}

	public void onResume() {
		if (adsController != null) {
			adsController.resume();
		}
		super.onResume();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

}
