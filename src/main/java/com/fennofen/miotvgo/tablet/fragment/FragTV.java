/*
 * Loads the electronic program guide from the server, narrows it to one tab's channel subset and
 * tracks a six-hour time block of the selected day. reloadChannels shows the progress frame and
 * calls loadChannelsForDay on a worker thread. loadChannelsForDay moves or resets the static
 * dayIndex, writes the block's start and end into AppConfig, filters the fetched guide by the
 * static filterType and starts prefetchChannels. Tab clicks set filterType and restyle the four
 * buttons, and most of them reload. activity, progressLayout, filterType and dayIndex are static,
 * so every instance shares them.
 */
package com.fennofen.miotvgo.tablet.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.fennofen.miotvgo.R;
import com.fennofen.miotvgo.phone.Firebase.FirebaseTracker;
import com.fennofen.miotvgo.phone.utils.Logger;
import com.fennofen.miotvgo.quickaction.QuickActionPopup;
import com.fennofen.miotvgo.tablet.MioTVGO;
import com.fennofen.miotvgo.tablet.data.local.DatabaseHelper;
import com.fennofen.miotvgo.tablet.db.ChannelDao;
import com.fennofen.miotvgo.tablet.db.ChannelIdDao;
import com.fennofen.miotvgo.tablet.object.Channel;
import com.fennofen.miotvgo.tablet.utils.AppConfig;
import com.fennofen.miotvgo.tablet.utils.DateTimeHelper;
import com.fennofen.miotvgo.tablet.utils.MioTVUtils;
import com.fennofen.miotvgo.tablet.utils.RemoteApi;
import com.fennofen.miotvgo.tablet.utils.ResponseParser;
import com.fennofen.miotvgo.tablet.utils.ViewCleaner;
import com.fennofen.miotvgo.tablet.view.ScrollListView;
import com.fennofen.miotvgo.tablet.view.tvchannels.GuideDatePicker;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.TimeZone;

/**
 * It contains the EPG (Electronic Program Guide) for all the live channels.
 * EPG information are fetched from server and displayed in this class.
 */
@SuppressLint("ValidFragment")
public class FragTV extends CustomFragment implements View.OnClickListener,
		QuickActionPopup.DismissListener {

	public static Activity 			activity;
	public static FrameLayout 		progressLayout;
	private Button 					allButton, favouritesButton, subscribedButton,liveTVButton;
	private ScrollListView 			channelList;
	private Context 				context;
 	/**
 	 * filterType codes: 1 all, 2 subscribed, 3 favourites, 4 live. dayIndex runs from 1 to 4, one
 	 * six-hour block each.
 	 */
 	public static int 				filterType = 1,	dayIndex = 1;
	/**
	 * Chooses which branch computeDayRange uses and where mode 3 takes its day index from.
	 */
	public boolean 					useServerTime = false;
	private int[] 					channelIds = new int[4]; 

	private List<Channel> 	loadChannelsForDay(int mode) {
		// Mode 0 steps one block forward and mode 1 one block back, stopping at the ends; for
		// example, with dayIndex 4, mode 0 finds i = 3, and since i + 1 is not below 4, nothing
		// changes. Any other mode keeps the current range.
		int[] dayIndices = { 1, 2, 3, 4};

		if (mode == 0) {
			for (int i = 0; i < 4; i++) {
				if (dayIndices[i] == dayIndex && (i + 1) < 4) {
					dayIndex = dayIndices[i + 1];
					Date[] timeRange = computeDayRange(dayIndex);
					AppConfig.currentPage = dayIndex;
					AppConfig.startDate = timeRange[0];
					AppConfig.endDate = timeRange[1];
					break;
				}
			}
		} else if (3 == mode) {
			// Mode 3 resets the block to the server-side page or to the block of the current time,
			// without updating currentPage.
			dayIndex = useServerTime ? AppConfig.currentPage : DateTimeHelper.getDayPeriod();
			Date[] timeRange = computeDayRange(dayIndex);
			AppConfig.startDate = timeRange[0];
			AppConfig.endDate = timeRange[1];
		} else if (1 == mode) {
			for (int i = 0; i < 4; i++) {
				if (dayIndices[i] == dayIndex && (i - 1) >= 0) {
					dayIndex = dayIndices[i - 1];
					Date[] timeRange = computeDayRange(dayIndex);
					AppConfig.currentPage = dayIndex;
					AppConfig.startDate = timeRange[0];
					AppConfig.endDate = timeRange[1];
					break;
				}
			}
		}

		// The list is filtered by the current filterType, then caching of the same day starts on
		// its own task.
		List<Channel> channels = filterChannels();
		prefetchChannels();
		return channels;
	}
 
	private void hideProgress(List<Channel> channels) {
		// The progress frame is hidden when no list came back or when the list view still exists,
		// which is null after releaseViews.
		if (channels == null || channelList != null)
			progressLayout.setVisibility(View.GONE);
	}


	
	/**
	 * Returns the locally cached EPG channels for the given day. No cache is
	 * kept yet, so this always returns null.
	 * 
	 */
	private List<Channel> getCachedChannels(int day) {
	 
		return null;
	}

	private void saveChannels(List<Channel> channels, int day) {
		SQLiteDatabase db = null;
		try {
			// The database is closed in finally, so it is released even if the insert throws.
			db = DatabaseHelper.getDatabase(context);
			DatabaseHelper.insertChannels(db, channels, day);
		} finally {
			if (db != null)
				db.close();
		}
	}
  
	/**
	 * Filters the EPG information fetched from the server. User can display all
	 * the channels or his own favourite channels or subscribed channels or only live channels
	 * 
	 * @return List of EPG channels
	 */
	private List<Channel> filterChannels() {
		// Both dates must already be set: a null start or end throws here, before any network
		// call.
		AppConfig.startDate.getTime();
		AppConfig.endDate.getTime();
		//fetch EPG from server
		List<Channel> channels = ResponseParser.parseEpgGuide(RemoteApi
				.getEpgGuide(MioTVUtils.getCurrentDateStamp()));
		 
		//filter by the selected tab: subscribed, favourite or live channels
		switch (filterType) {
		case 2:
			/**
			 * Subscribed Channels
			 */
			String[] channelCatNames = ChannelDao.getCategoryNames(context);
			List<Channel> filtered = new ArrayList<Channel>();
			// A channel is kept when its name equals a category name; without a break, a duplicate
			// category name adds the channel twice.
			for (Channel channel : channels) {
				for (String catName : channelCatNames) {
					if (channel.getName() != null
							&& channel.getName().equals(catName)) {
						filtered.add(channel);
					}
				}
			}
			channels = filtered;
			break;
		case 3:
			/**
			 * Favourite Channels
			 */
			filtered = new ArrayList<Channel>();
			int[] chIds = ChannelIdDao.getChannelIds(context);
			if (chIds != null) {
				// A duplicate id in the favourites list adds the matching channel twice.
				for (Channel channel : channels)
					for (int id : chIds)
						if (id == channel.getId())
							filtered.add(channel);
			}
			channels = filtered;
			break;
		case 4:
			/**
			 * Live Channels
			 */
			filtered = new ArrayList<Channel>();

			// Logged-in users inside the home pass see the channels listed for home view; everyone
			// else sees channels flagged live.
			if (AppConfig.currentUser.isLoggedIn() && AppConfig.currentUser.isInHomePass()) {

				for (Channel channel : channels) {
					// Names are trimmed and stripped of '-', '_', '(' and ')', then compared
					// ignoring case; for example, " Ch_1 " and "ch-1" both become comparable as
					// "Ch1". The break keeps each channel at most once.
					String chName = channel.getShortName().trim()
							.replaceAll("-", "").replaceAll("_", "")
							.replaceAll("\\(", "").replaceAll("\\)", "");

					for (String channelsIDS : AppConfig.currentUser
							.getHomeViewChannels())
						if (channelsIDS
								.trim()
								.replaceAll("-", "")
								.replaceAll("_", "")
								.replaceAll("\\(", "")
								.replaceAll("\\)", "")
								.equalsIgnoreCase(chName)) {
							filtered.add(channel);
							break;
						} 
				}
			} else {
				for (Channel channel : channels)
					if (channel.isLive())
						filtered.add(channel);
			}
			channels = filtered;
			break;
		}
		// Filter type 1, or any unlisted value, returns the guide unfiltered.
		return channels;
	}

	private void cacheDay(int day) {
		// The guide for the current date stamp is stored under the given day index.
		computeDayRange(day);
		List<Channel> channels = ResponseParser.parseEpgGuide(RemoteApi
				.getEpgGuide(MioTVUtils.getCurrentDateStamp()));
		saveChannels(channels, day);
	}

	/**
	 * Computes the start and end time of the six-hour block of the given day index.
	 * @param day
	 * @return start and end time
	 */
	private Date[] computeDayRange(int day) {
		Date startDate;
		Date endDate;
		Date[] timeRange = new Date[2];

		// Each block is six hours wide: day 2 starts at hour 6.
		int startHr = (day - 1) * 6;
		if (useServerTime) {
			// The selected date at the block's start hour is parsed in the device's time zone. The
			// start is that moment minus 8 hours and the end minus 2 hours, so the range is six
			// hours wide. A ParseException leaves both entries null.
			String timeString = new SimpleDateFormat("yyyy-MM-dd").format(GuideDatePicker.selectedDate) 
					+ " " + (startHr < 10 ? ("0" + startHr) : startHr) + ":00:00";
			try {
				startDate = new Date(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(timeString).getTime() - (1000 * 60 * 60 * 8));
				endDate = new Date(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(timeString).getTime() - (1000 * 60 * 60 *2));
				timeRange[0] = startDate;
				timeRange[1] = endDate;
			} catch (ParseException e) {
				e.printStackTrace();
			}
		} else {  
			// With a GMT+8 calendar, the hours are set 8 lower. For day 1 that gives hours -8 and
			// -2, which the lenient calendar rolls back to 16:00 and 22:00 of the previous day.
			Calendar	stCal = new GregorianCalendar(TimeZone.getTimeZone("GMT+8:00")), endCal = new GregorianCalendar(TimeZone.getTimeZone("GMT+8:00"));
			int endH = startHr + 6;
			// hours are shifted back by 8
			stCal.set(Calendar.HOUR_OF_DAY, startHr - 8);
			stCal.set(Calendar.MINUTE, 0);  
			stCal.set(Calendar.SECOND, 0);

			endCal.set(Calendar.HOUR_OF_DAY, endH - 8);
			endCal.set(Calendar.MINUTE, 0);
			endCal.set(Calendar.SECOND, 0);

			timeRange[0] = (Date) stCal.getTime().clone();
			timeRange[1] = (Date) endCal.getTime().clone();
		}

		return timeRange;
	}

	@Override
	public void releaseViews() {
		ViewCleaner.clean(channelList);
		// progressLayout is static, so clearing it also affects any other instance that still
		// holds it.
		progressLayout = null;
		allButton = favouritesButton = subscribedButton = liveTVButton = null;
		channelList = null;
		context = null;
	}

	public void prefetchChannels() {
		new AsyncTask<Void, Void, String>() {
			@Override
			protected String doInBackground(Void... params) {
				// Fetches and stores the current day's guide only when nothing is cached for
				// dayIndex.
				List<Channel> channels = getCachedChannels(dayIndex);
				if (channels == null)
					cacheDay(dayIndex);
				return null;
			}

			@Override
			protected void onPostExecute(String response) {
				super.onPostExecute(response);
				getActivity();
			}

			protected void onPreExecute() {
				super.onPreExecute();
			}
		}.execute(new Void[] { null, null, null });
	}

	public void reloadChannels() {
		new AsyncTask<Void, Void, String>() {

			// Written on the worker thread and read in onPostExecute to decide whether to hide the
			// progress frame.
			List<Channel> channels = null;

			@Override
			protected String doInBackground(Void... params) {
				channels = loadChannelsForDay(3);
				return null;
			}

			@Override
			protected void onPostExecute(String response) {
				super.onPostExecute(response);
				// Leaves the progress frame as it is if the fragment was detached during loading.
				if (getActivity() == null)
					return;
				hideProgress(channels);
			}

			protected void onPreExecute() {
				super.onPreExecute();
				// Shown before loading starts and hidden by hideProgress afterwards.
				progressLayout.setVisibility(View.VISIBLE);
			}
		}.execute(new Void[] { null, null, null });
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.allButton:
			filterType = 1;
			allButton.setBackgroundResource(R.drawable.btn_left_selected);
			favouritesButton.setBackgroundResource(R.drawable.btn_mid_default);
			subscribedButton.setBackgroundResource(R.drawable.btn_mid_default);
			break;
		case R.id.favouritesButton:
			// The favourites code is stored before the check, and the method returns without
			// reloading when no favourite exists.
			filterType = 3;
			if (!ChannelIdDao.hasChannels(context)) {
				Toast.makeText(context, "You have no favourite added.", Toast.LENGTH_LONG).show();
				return;
			}
			allButton.setBackgroundResource(R.drawable.btn_left_default);
			favouritesButton.setBackgroundResource(R.drawable.btn_mid_selected);
			subscribedButton.setBackgroundResource(R.drawable.btn_mid_default);
			liveTVButton.setBackgroundResource(R.drawable.btn_right_default);
			// The favourites and live cases restyle all four buttons and reload themselves, then
			// return before the shared tail.
			reloadChannels();
			FirebaseTracker.getInstance().logScreen(this.getActivity(), "epg_main_favourites", FragTV.class.getSimpleName());
			return;
		case R.id.liveTVButton:
			filterType = 4;
			reloadChannels();
			allButton.setBackgroundResource(R.drawable.btn_left_default);
			favouritesButton.setBackgroundResource(R.drawable.btn_mid_default);
			subscribedButton.setBackgroundResource(R.drawable.btn_mid_default);
			liveTVButton.setBackgroundResource(R.drawable.btn_right_selected);
			FirebaseTracker.getInstance().logScreen(this.getActivity(), "epg_main_"+FirebaseTracker.getInstance().formatName(liveTVButton.getText().toString()), FragTV.class.getSimpleName());
			return;
		case R.id.subscribedButton:
			filterType = 2;
			// Without a cast connection, settings item 1 is opened and the tab styling and reload
			// are skipped.
			if (!AppConfig.isCastConnected) {
				MioTVGO.instance.openSettingsItem(1);
				return;
			}
			allButton.setBackgroundResource(R.drawable.btn_left_default);
			favouritesButton.setBackgroundResource(R.drawable.btn_mid_default);
			subscribedButton.setBackgroundResource(R.drawable.btn_mid_selected);
			break;
		default:
			return;
		}
		// Shared tail for the all and subscribed tabs: deselects the live button and reloads.
		liveTVButton.setBackgroundResource(R.drawable.btn_right_default);
		reloadChannels();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		activity = getActivity();
		// activity is static and shared across instances; context is the per-instance copy used
		// for database and toast calls.
		context = activity;

		View view = inflater.inflate(R.layout.frag_tv, container, false);
		progressLayout = (FrameLayout) view.findViewById(R.id.progressFrameLayout);
		allButton = (Button) view.findViewById(R.id.allButton);
		favouritesButton = (Button) view.findViewById(R.id.favouritesButton);
		subscribedButton = (Button) view.findViewById(R.id.subscribedButton);
		liveTVButton = (Button) view.findViewById(R.id.liveTVButton);
		channelList = (ScrollListView) view.findViewById(R.id.channel_scroll_list);

		allButton.setOnClickListener(this);
		favouritesButton.setOnClickListener(this);
		subscribedButton.setOnClickListener(this);
		liveTVButton.setOnClickListener(this);
		// Loading starts as soon as the buttons are wired; the live tab's label is then chosen by
		// the same home-pass test that filterChannels uses for filter type 4.
		reloadChannels();
		
		if(AppConfig.currentUser.isLoggedIn()&& AppConfig.currentUser.isInHomePass()){
			liveTVButton.setText("HOME VIEW");
		}else{
			liveTVButton.setText("ON THE GO");
		}

		return view;
	}

	@Override
	public void onDismiss() {
		// Logs each of the four channelIds entries when the quick action popup is dismissed.
		for (int channelId : channelIds)
			Logger.debug("xxtag=" + channelId);
	}
}
