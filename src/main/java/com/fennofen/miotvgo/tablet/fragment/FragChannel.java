/*
 * Runs the channel listing screen with four tabs whose codes are shared by listMode and
 * highlightTab: 1 all, 2 subscribed, 3 favourites, 4 live. A tab click and onResume each set the
 * tab highlight, call loadPage(timeStage, false) and store the tab name in
 * AppConfig.channelPrefix, which inflateView reads to restore the last tab. The favourites tab
 * opens only when ChannelIdDao.hasChannels is true, and the subscribed tab opens only when
 * AppConfig.isCastConnected is true; otherwise settings item 1 is opened. The overrides
 * onLoadStarted and onLoadFinished show and hide the progress frame only for loads that are not
 * reloads.
 */
package com.fennofen.miotvgo.tablet.fragment;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.fennofen.miotvgo.R;
import com.fennofen.miotvgo.tablet.MioTVGO;
import com.fennofen.miotvgo.tablet.db.ChannelIdDao;
import com.fennofen.miotvgo.tablet.utils.AppConfig;
import com.fennofen.miotvgo.tablet.utils.MioTVUtils;
import com.fennofen.miotvgo.tablet.utils.ViewCleaner;

import java.util.ArrayList;

public class FragChannel extends FragmentCommonChannel {

	private View rootView;

	public static View contentView;
	/**
	 * Static, so every instance shares it, and each inflate replaces it with the new view's frame.
	 */
	public static FrameLayout progressFrame;

	private Button allButton, favouritesButton, subscribedButton, liveTVButton;
	protected View allLine, favouritesLine, subscribedLine, liveTVLine;
	public static int scrollLeft = 0;

	public FragChannel() {
		super();
	}

	@SuppressLint("NewApi")
	private View inflateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.frag_tv, container, false);

		// With no network the bare layout is returned early, so the tab buttons, underline views
		// and progressFrame are not bound from this view.
		if (!MioTVUtils.isNetworkAvailable(getActivity())) {
			Toast.makeText(getActivity(), R.string.network_not_available, Toast.LENGTH_LONG).show();
			return view;
		}

		bindViews(view);

		progressFrame = (FrameLayout) view.findViewById(R.id.progressFrameLayout);

		// init tab buttons
		allButton = (Button) view.findViewById(R.id.allButton);
		favouritesButton = (Button) view.findViewById(R.id.favouritesButton);
		subscribedButton = (Button) view.findViewById(R.id.subscribedButton);
		liveTVButton = (Button) view.findViewById(R.id.liveTVButton);

		allButton.setOnClickListener(tabClickListener);
		favouritesButton.setOnClickListener(tabClickListener);
		subscribedButton.setOnClickListener(tabClickListener);
		liveTVButton.setOnClickListener(tabClickListener);
		allLine = view.findViewById(R.id.all_line);
		favouritesLine = view.findViewById(R.id.favourites_line);
		subscribedLine = view.findViewById(R.id.subscribed_line);
		liveTVLine = view.findViewById(R.id.liveTV_line);

		channels = new ArrayList<>();

		if (AppConfig.channelPrefix.equals("ALL")) {
		}
		if (AppConfig.channelPrefix.equals("FAVOURITE"))
			favouritesButton.callOnClick();
		if (AppConfig.channelPrefix.equals("LIVE"))
			liveTVButton.callOnClick();
		if (AppConfig.channelPrefix.equals("SUBSCRIBED"))
			subscribedButton.callOnClick();
		progressFrame.setVisibility(View.VISIBLE);
		loadPage(timeStage, false);
		return view;
	}

	@Override
	public void onLoadStarted(boolean reload) {
		if (!reload) {
			progressFrame.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onLoadFinished(boolean reload) {
		if (!reload) {
			progressFrame.setVisibility(View.GONE);
		}
	}

	/**
	 * Resets all four tabs to white text with hidden underlines and then marks one tab red. A code
	 * outside 1 to 4 leaves no tab marked.
	 */
	private void highlightTab(int button) {
		allButton.setTextColor(Color.WHITE);
		favouritesButton.setTextColor(Color.WHITE);
		subscribedButton.setTextColor(Color.WHITE);
		liveTVButton.setTextColor(Color.WHITE);

		allLine.setVisibility(View.INVISIBLE);
		favouritesLine.setVisibility(View.INVISIBLE);
		subscribedLine.setVisibility(View.INVISIBLE);
		liveTVLine.setVisibility(View.INVISIBLE);

		switch (button) {
			case 1:
				allButton.setTextColor(getResources().getColor(R.color.red));
				allLine.setVisibility(View.VISIBLE);
				break;
			case 3:
				favouritesButton.setTextColor(getResources().getColor(R.color.red));
				favouritesLine.setVisibility(View.VISIBLE);
				break;
			case 2:
				subscribedButton.setTextColor(getResources().getColor(R.color.red));
				subscribedLine.setVisibility(View.VISIBLE);
				break;
			case 4:
				liveTVButton.setTextColor(getResources().getColor(R.color.red));
				liveTVLine.setVisibility(View.VISIBLE);
				break;
		}
	}

	View.OnClickListener tabClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			String type = "";
			switch (v.getId()) {
				case R.id.allButton:
					listMode = 1;
					highlightTab(listMode);
					loadPage(timeStage, false);
					type = "ALL";
					break;
				case R.id.favouritesButton:
					// When this gate fails, the method returns before listMode, the highlight or
					// channelPrefix change, so the previous tab stays active.
					if (!ChannelIdDao.hasChannels(context)) {
						// Show a message
						Toast errorMessage = Toast.makeText(context, "You have no favourites added", Toast.LENGTH_SHORT);
						errorMessage.setGravity(Gravity.CENTER, 0, 0);
						errorMessage.show();
						return;
					}
					listMode = 3;
					highlightTab(listMode);
					loadPage(timeStage, false);
					type = "FAVOURITE";
					break;
				case R.id.subscribedButton:
					if (!AppConfig.isCastConnected) {
						MioTVGO.instance.openSettingsItem(1);
						return;
					}
					listMode = 2;
					highlightTab(listMode);
					loadPage(timeStage, false);
					type = "SUBSCRIBED";
					break;
				case R.id.liveTVButton:
					listMode = 4;
					highlightTab(listMode);
					loadPage(timeStage, false);
					type = "LIVE";
					break;
				default:
					return;
			}
			AppConfig.channelPrefix = type;
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflateView(inflater, container, savedInstanceState);
		return rootView;
	}

	/**
	 * Besides clearing its own fields and views, this resets the global AppConfig paging state
	 * (currentPage, currentIndex, lastUpdateDate) that other code reads.
	 */
	@Override
	public void releaseResources() {
		super.releaseResources();
		// clean variable
		context = null;
		channels = null;
		// clean up the views of rootView
		ViewCleaner.clean(rootView);
		rootView = null;
		AppConfig.currentPage = 0;
		AppConfig.currentIndex = 0;
		AppConfig.lastUpdateDate = null;
	}

	@Override
	public void onResume() {
		super.onResume();
		MioTVUtils.trackScreen("/androidtablet/epg");
		// Any exception while the tab is reapplied is swallowed, and a listMode outside 1 to 4
		// matches no case and does nothing.
		try {
			switch (listMode) {
				case 1:
					// Because a switch body is one scope, this local type is also visible in the
					// later cases, and each case assigns it before use.
					String type = "ALL";
					// Set current tab status
					highlightTab(listMode);
					loadPage(timeStage, false);
					AppConfig.channelPrefix = type;
					break;
				case 3:
					if (!ChannelIdDao.hasChannels(context)) {
						// Show a message
						Toast errorMessage = Toast.makeText(context, "You have no favourites added", Toast.LENGTH_SHORT);
						errorMessage.setGravity(Gravity.CENTER, 0, 0);
						errorMessage.show();
						return;
					}
					highlightTab(listMode);
					loadPage(timeStage, false);
					type = "FAVOURITE";
					AppConfig.channelPrefix = type;
					break;
				case 4:
					highlightTab(listMode);
					loadPage(timeStage, false);
					type = "LIVE";
					AppConfig.channelPrefix = type;
					break;
				case 2:
					if (!AppConfig.isCastConnected) {
						MioTVGO.instance.openSettingsItem(1);
						return;
					}
					highlightTab(listMode);
					loadPage(timeStage, false);
					type = "SUBSCRIBED";
					AppConfig.channelPrefix = type;
					break;
			}
		} catch (Exception e) {
		}
	}

}
