/*
 * Builds the home screen: a carousel of banner pages on top and a vertical list of category rows
 * below, for both phone and tablet layouts as chosen by AppConfig.isTabletUi. On resume it either
 * reuses page lists cached in AppConfig or fetches and parses them in the background. It then
 * starts loads for fixtures, channels and two watch histories, and each load sets a readiness flag
 * whether it succeeds or fails. A timer task polls those flags every 200 ms and, once the required
 * ones are set, sends message 2 to the handler, which builds the carousel and rows. The same
 * handler advances the carousel on message 1, and a pending category text in AppConfig makes the
 * scroll view scroll to the matching row after layout.
 */
package com.fennofen.miotvgo.phone.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Point;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.fennofen.miotvgo.R;
import com.fennofen.miotvgo.api2.ApiClient;
import com.fennofen.miotvgo.api2.HistoryApi;
import com.fennofen.miotvgo.history.HistoryManager;
import com.fennofen.miotvgo.listener.VolumeListener;
import com.fennofen.miotvgo.phone.Firebase.FirebaseTracker;
import com.fennofen.miotvgo.phone.MioTVGOPhone;
import com.fennofen.miotvgo.phone.adapter.BannerPagerAdapter;
import com.fennofen.miotvgo.api2.ResultCallback;
import com.fennofen.miotvgo.phone.castmodel.WatchLiveHistoryVO;
import com.fennofen.miotvgo.phone.utils.Logger;
import com.fennofen.miotvgo.phone.view.DialogAccountSettingPhone;
import com.fennofen.miotvgo.phone.view.CategoryView;
import com.fennofen.miotvgo.tablet.MioTVGO;
import com.fennofen.miotvgo.tablet.adapter.CarouselAdapter;
import com.fennofen.miotvgo.tablet.data.local.DatabaseHelper;
import com.fennofen.miotvgo.tablet.fragment.CustomFragment;
import com.fennofen.miotvgo.tablet.object.SubPageItemsVO;
import com.fennofen.miotvgo.tablet.object.SubPageVO;
import com.fennofen.miotvgo.tablet.utils.AppConfig;
import com.fennofen.miotvgo.tablet.utils.MioTVUtils;
import com.fennofen.miotvgo.tablet.utils.RemoteApi;
import com.fennofen.miotvgo.tablet.utils.ResponseParser;
import com.fennofen.miotvgo.tablet.view.CustomViewPager;
import com.fennofen.miotvgo.tablet.view.DialogAccountSetting;
import com.fennofen.miotvgo.tablet.view.HomeCategoryView;
import com.fennofen.miotvgo.tablet.view.tvchannels.SubscribeDialog;
import com.viewpagerindicator.BannerPageIndicator;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Implements VolumeListener only through adjustVolume, which reruns the pending-category scroll;
 * onClick and onRefreshComplete do nothing.
 */
public class FragHomePhone extends CustomFragment implements View.OnClickListener, VolumeListener {

	private final static String TAG = FragHomePhone.class.getSimpleName();
	private View rootView;
	private Activity activity;
	private ProgressBar progressBar;
	private SharedPreferences prefs;

	private ScrollView scrollView;
	/**
	 * pageList holds every parsed home page and is the list loadAccountData sorts and searches.
	 * displayPages is what the handler turns into rows, and it may be a different cached list
	 * taken from AppConfig.recommendedSubPages.
	 */
	private List<SubPageVO> pageList;
	private List<SubPageVO> displayPages;
	private Timer refreshTimer;
	private SubPageVO watchHistoryPage, fixturesPage, secondaryPage;
	/**
	 * Readiness flags are written by the load callbacks and read by ReadyCheckTask on the timer
	 * thread. onResume resets them all to false before each reload.
	 */
	private Boolean accountReady = false, historyLoaded = false, liveLoaded = false;
	private Boolean pagesLoaded = false, watchHistoryFound = false, secondaryLoaded = false;
	private Boolean fixturesLoaded = false;

	/**
	 * Set once the ready check has dispatched the build; it is only logged.
	 */
	private boolean taskCompleted = false;

	private LinearLayout categoryLayout;
	private CustomViewPager viewPager;
	private BannerPageIndicator pageIndicator;
	/**
	 * Carousel page index, advanced by message 1 and overwritten on each page selection.
	 */
	private int currentPosition = 0;
	/**
	 * Starts empty, not null, so a message 1 arriving before any build does nothing.
	 */
	private List<SubPageItemsVO> carouselItems = new ArrayList<SubPageItemsVO>();

	private HistoryApi apiService;

	/**
	 * Stores this fragment in a static field of the phone or tablet application class, chosen by
	 * the UI mode.
	 */
	@Override
	public void onAttach(Activity _activity) {
		super.onAttach(_activity);

		if (!AppConfig.isTabletUi) {
			MioTVGOPhone.homeController = this;
		} else {
			MioTVGO.appConfig = this;
		}
	}

	@Override
	public void onClick(View v) {

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		activity = getActivity();
	}

	@SuppressLint("NewApi")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		if (activity == null)
			activity = getActivity();

		// Read later for the setup-account dialog preference.
		prefs = activity.getSharedPreferences("MioTVGOPref", Context.MODE_PRIVATE);
		// History service bound to AppConfig.apiPathUrl; both history calls in loadAccountData go
		// through it.
		apiService = ApiClient.createService(getActivity(), AppConfig.apiPathUrl, HistoryApi.class);
		int layout = AppConfig.isTabletUi ? R.layout.frag_home : R.layout.frag_home_phone;
		rootView = inflater.inflate(layout, container, false);

		bindViews();

		Logger.debug("GUEST_FREE_CHANNELS = " + AppConfig.favoriteChannelList.size());

		return rootView;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();

		AppConfig.isRatingShown = false;
	}

	@Override
	public void onPause() {
		super.onPause();

		// Drops pending auto-scroll posts and any build message the timer already sent. A dropped
		// build leaves the progress bar visible, so the next onResume reloads regardless of the
		// alternating flag.
		handler.removeCallbacksAndMessages(null);
		Logger.debug("FRAGHOME ONPAUSE: " + AppConfig.isRatingShown);
	}

	@Override
	public void onResume() {
		super.onResume();

		// The flag alternates, so the full reload runs on every other resume, and also on any
		// resume while the page is still unbuilt. onDestroyView clears
		// it, so the first resume after the view is recreated always reloads.
		if (!AppConfig.isRatingShown || progressBar.getVisibility() == View.VISIBLE) {
			AppConfig.isRatingShown = true;

			accountReady = false;
			historyLoaded = false;
			liveLoaded = false;
			pagesLoaded = false;
			watchHistoryFound = false;
			secondaryLoaded = false;
			fixturesLoaded = false;

			// The scroll view stays hidden until message 2 finishes building the rows.
			progressBar.setVisibility(View.VISIBLE);
			scrollView.setVisibility(View.GONE);
			// A previous timer is cancelled so only the new timer polls the reset flags.
			if (refreshTimer != null)
				refreshTimer.cancel();
			refreshTimer = new Timer();
			taskCompleted = false;
			// Polls at once, then every 200 ms, on the Timer's own thread.
			refreshTimer.schedule(new ReadyCheckTask(), 0, 200);

			displayPages = new ArrayList<SubPageVO>();
			// Cached pages skip the network: pageList and displayPages point at the AppConfig
			// lists themselves, so pagesLoaded is set at once. Unlike loadPages, this path always
			// uses the phone dialog.
			if (AppConfig.featuredSubPages != null) {
				pageList = AppConfig.featuredSubPages;
				displayPages = AppConfig.featuredSubPages;

				if (AppConfig.recommendedSubPages != null)
					displayPages = AppConfig.recommendedSubPages;

				pagesLoaded = true;
				loadAccountData();

				if (prefs.getBoolean("shouldPopSetupAccountDialoug", true) && !AppConfig.isLiveStreamActive) {
					new DialogAccountSettingPhone(activity).showAccountDialog();
				}
			} else {
				// loadPages fetches in the background and calls loadAccountData once the parse
				// yields a list.
				loadPages();
			}

			MioTVUtils.trackScreen(AppConfig.isTabletUi ? "/androidtablet/whatshot" : "/androidphone/whatshot");
			FirebaseTracker.getInstance().logScreen(getActivity(), "whatshot_main", FragHomePhone.class.getSimpleName());

			handler.removeCallbacks(autoScrollTask);
			// The first carousel advance waits carouselAutoScrollDelay seconds. The same delay is
			// reapplied in onPageSelected, so each manual swipe restarts the countdown.
			handler.postDelayed(autoScrollTask, AppConfig.carouselAutoScrollDelay * 1000);

			Logger.debug("onresume isTaskCompleted - " + taskCompleted);
		} else {
			AppConfig.isRatingShown = false;
			handler.removeCallbacks(autoScrollTask);
			handler.postDelayed(autoScrollTask, AppConfig.carouselAutoScrollDelay * 1000);
		}
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onStop() {
		super.onStop();

		// Stops polling. If the flags were not all set yet, the progress bar is still visible, so
		// the next onResume starts a fresh timer.
		if (refreshTimer != null) {
			refreshTimer.cancel();
		}
	}

	// Polls until every load step has finished, then asks the handler to build the page.
	class ReadyCheckTask extends TimerTask {

		@Override
		public void run() {

			// Each early return leaves the timer running, so the check repeats 200 ms later.
			// secondaryLoaded and watchHistoryFound are not required here; they only decide which
			// history rows the handler adds.
			if (!accountReady)
				return;
			if (!fixturesLoaded)
				return;
			if (!historyLoaded)
				return;
			if (!liveLoaded)
				return;
			if (!pagesLoaded)
				return;

			// The timer thread does no view work itself; it hands the build to the handler as
			// message 2.
			Message msg = new Message();
			msg.what = 2;

			handler.sendMessage(msg);
			// Timer allows cancel from inside run(), which ends polling after this run.
			refreshTimer.cancel();

			taskCompleted = true;
		}
	}

	private void bindViews() {
		scrollView = (ScrollView) rootView.findViewById(R.id.scroll_phone);
		progressBar = (ProgressBar) rootView.findViewById(R.id.home_progressbar_phone);
		categoryLayout = (LinearLayout) rootView.findViewById(R.id.category_layout);

		viewPager = (CustomViewPager) rootView.findViewById(R.id.viewPager);
		pageIndicator = (BannerPageIndicator) rootView.findViewById(R.id.indicator_layout);

		// The height-to-width ratio is compared with 1.86, and Float.compare only yields a
		// positive result for a ratio strictly above it. A 1080x2160 screen gives 2.0, so
		// AppConfig.isOfflineMode is set; 1080x1920 gives about 1.78 and leaves it unchanged. This
		// method only sets the flag and never clears it.
		DisplayMetrics dm = activity.getResources().getDisplayMetrics();

		float width = dm.widthPixels;
		float height = dm.heightPixels;

		double screenRatio = Float.compare(height / width, 1.86f);
		if (screenRatio > 0) {
			AppConfig.isOfflineMode = true;
		}
	}

	/**
	 * These are the titles whose rows the handler filters down to subscribed items. The match
	 * ignores case, so "Latest Movies" also counts.
	 */
	private boolean isPopularCategory(String cat) {

		if (cat.equalsIgnoreCase("MOST POPULAR CHANNELS")
				|| cat.equalsIgnoreCase("Most Watched Series")
				|| cat.equalsIgnoreCase("Most Watched Shows")
				|| cat.equalsIgnoreCase("LATEST MOVIES")
				|| cat.equalsIgnoreCase("LATEST SERIES"))
			return true;
		else
			return false;
	}

	/**
	 * Fetches the home data off the main thread and parses it when the fetch completes.
	 */
	private void loadPages() {

		AsyncTask<Void, Void, String> task = new AsyncTask<Void, Void, String>() {

			@Override
			protected void onPreExecute() {

				super.onPreExecute();
			}

			@Override
			protected String doInBackground(Void... params) {

				return RemoteApi.getHomeData();
			}

			@Override
			protected void onPostExecute(String result) {

				// A result arriving after the fragment has detached is dropped, and pagesLoaded
				// stays false.
				if (getActivity() == null)
					return;

				super.onPostExecute(result);

				pageList = ResponseParser.parseSubPages(result);
				AppConfig.featuredSubPages = pageList;
				// The partner apps' pages (their items open an external application) are also the
				// on-demand screens' partner rows, under the partner page's title.
				AppConfig.subPageList = new ArrayList();
				// A page qualifies when its first item's image URL holds the marker text. With
				// several such pages, partnerAppsTitle ends up as the last one's title. The list
				// is rebuilt from scratch on every fetch.
				for (SubPageVO page : pageList) {
					if (page.getItems() != null && !page.getItems().isEmpty()
							&& "EXTERNAL APPLICATION".equals(page.getItems().get(0).getImageUrl())) {
						AppConfig.subPageList.add(page);
						AppConfig.partnerAppsTitle = page.getTitle();
					}
				}
				// loadAccountData starts the remaining loads. It also sorts pageList in place, and
				// pageList is the same list now stored in AppConfig.featuredSubPages.
				if (pageList != null) {
					loadAccountData();
				}

				// After this fetch, displayPages and the recommended cache are the same list
				// object, so the next cached resume uses it for both pageList and displayPages.
				displayPages = pageList;
				AppConfig.recommendedSubPages = displayPages;
				pagesLoaded = true;

				// The dialog appears unless the preference has been stored as false or a live
				// stream is active. Here the dialog type follows the UI mode.
				if (prefs.getBoolean("shouldPopSetupAccountDialoug", true)
						&& !AppConfig.isLiveStreamActive) {
					if (AppConfig.isTabletUi)
						new DialogAccountSetting(activity).showAccountDialog();
					else
						new DialogAccountSettingPhone(activity).showAccountDialog();
				}
			}
		};

		task.execute(null, null, null);
	}

	/**
	 * Returns the index of the first page whose title equals title, ignoring case, or -1 when none
	 * does. For pages [Carousel, pl fixtures] and "PL Fixtures" it returns 1.
	 */
	private int indexOfPage(List<SubPageVO> lst, String title) {

		int itemCount = lst.size();

		for (int ii = 0; ii < itemCount; ii++) {
			if (title.equalsIgnoreCase(lst.get(ii).getTitle()))
				return ii;
		}

		return -1;
	}

	private void loadAccountData() {

		// With an empty page list the method returns before any loader starts. The loaders'
		// readiness flags are set here, so the ready check can still pass.
		if (pageList.size() <= 0) {
			accountReady = fixturesLoaded = historyLoaded = liveLoaded = true;
			return;
		}

		// Channel rows from the local database are cached in AppConfig before the remote loads
		// start.
		AppConfig.databaseEntries = DatabaseHelper.queryChannels(DatabaseHelper.getDatabase(activity), false);

		// Fixtures become a page titled "PL Fixtures". If the home data has a page with that
		// title, its slug, order and page ID are copied; otherwise the title is also used as the
		// page ID.
		AppConfig.castClient.loadFixtures(activity, new ResultCallback() {

			@Override
			public void onFailure(Object obj) {
				fixturesLoaded = true;
			}

			@Override
			public void onSuccess(Object obj) {
				// A new empty page replaces the old one even when no matches come back. The
				// handler then skips the row because the page has no matches.
				fixturesPage = new SubPageVO();
				List tempPageList = (List) obj;

				if (tempPageList != null && tempPageList.size() > 0) {
					int index = indexOfPage(pageList, "PL Fixtures");
					if (index >= 0) {
						fixturesPage.setSlug(pageList.get(index).getSlug());
						fixturesPage.setOrder(pageList.get(index).getOrder());
						fixturesPage.setPageId(pageList.get(index).getPageId());
					} else {
						fixturesPage.setPageId("PL Fixtures");
					}
					fixturesPage.setTitle("PL Fixtures");
					fixturesPage.setMatches(tempPageList);
				}

				// Set on success as well as failure, so fixtures do not hold up the ready check.
				fixturesLoaded = true;
			}
		});

		// The first element of MioTVUtils.getGmtHour() is parsed as an int. A non-numeric value
		// would throw NumberFormatException here.
		int offset = Integer.parseInt(MioTVUtils.getGmtHour()[0]);

		// Channel list is reused when it was already loaded for the same GMT hour
		if (AppConfig.watchHistoryChannels.size() >= 1
				&& offset == AppConfig.watchHistoryOffset) {
			accountReady = true;

			// && binds tighter than ||, so the histories load either when all three account checks
			// pass or when AppConfig.isSubtitleOn alone is true.
			if (AppConfig.accountInfo != null
					&& !TextUtils.isEmpty(AppConfig.accountInfo.getIdentityNo())
					&& !TextUtils.isEmpty(AppConfig.accountInfo.getIptvNo())
					|| AppConfig.isSubtitleOn) {

				// One request body is built and shared by both history calls.
				String bodyStr = ApiClient.getInstance().buildBaseBodyString();

				// Live history drives historyLoaded, and the SVOD history call below drives
				// liveLoaded.
				HistoryManager.getInstance()
						.getLiveHistory(apiService, bodyStr, new ResultCallback<List<WatchLiveHistoryVO>, String>() {

							@Override
							public void onFailure(String failure) {

								historyLoaded = true;
							}

							@Override
							public void onSuccess(List<WatchLiveHistoryVO> liveItemList) {

								watchHistoryPage = new SubPageVO();
								AppConfig.currentSubPage = new SubPageVO();
								boolean firstItem = false;
								// Each history entry is matched against the cached channels by a
								// trimmed, case-insensitive comparison of channel code with the
								// entry's channel name. Every match adds a row item, so a channel
								// listed twice in history appears twice, and entries with no
								// matching channel are skipped.
								if (liveItemList != null && liveItemList.size() > 0 && AppConfig.watchHistoryChannels.size() > 0) {
									List<SubPageItemsVO> watchHistory = new ArrayList<SubPageItemsVO>();
									for (int ii = 0; ii < liveItemList.size(); ii++) {
										watchHistoryPage.setTitle(AppConfig.liveWatchHistoryTitle);
										final int channelSize = AppConfig.watchHistoryChannels.size();
										for (int jj = 0; jj < channelSize; jj++) {
											if (AppConfig.watchHistoryChannels.get(jj).getChannelCode().trim().equalsIgnoreCase(liveItemList.get(ii).getChannelName().trim())) {
												SubPageItemsVO subPageItem = new SubPageItemsVO();
												subPageItem.setChannelName(AppConfig.watchHistoryChannels.get(jj).getName());
												subPageItem.setChannelNumber(String.valueOf(AppConfig.watchHistoryChannels.get(jj).getChannelNumber()));
												subPageItem.setChannelCode(AppConfig.watchHistoryChannels.get(jj).getChannelCode());
												// The channel list keeps each channel's ChannelID as its logo URL.
												subPageItem.setItemId(AppConfig.watchHistoryChannels.get(jj).getLogoUrl());
												subPageItem.setType("Channel");
												watchHistory.add(subPageItem);
												firstItem = true;
											}
										}
									}
									watchHistoryPage.setItems(watchHistory);
									AppConfig.currentSubPage = watchHistoryPage;
								}
								// watchHistoryFound needs at least one match. historyLoaded is set
								// even with none, so the page still builds, just without this row.
								if (firstItem) {
									watchHistoryFound = true;
								}
								historyLoaded = true;
							}
						});

				HistoryManager.getInstance()
						.getSvodHistory(apiService, bodyStr, new ResultCallback<SubPageVO, String>() {

							@Override
							public void onFailure(String failure) {
								liveLoaded = true;
							}

							@Override
							public void onSuccess(SubPageVO subPageVO) {

								// The SVOD page is used as delivered. secondaryLoaded lets the
								// handler place it at the page titled catchUpWatchHistoryTitle.
								secondaryPage = subPageVO;
								AppConfig.previousSubPage = new SubPageVO();
								AppConfig.previousSubPage = secondaryPage;
								secondaryLoaded = true;
								liveLoaded = true;
							}
						});
			} else {
				// Without account details the history calls are skipped, so their flags are set
				// directly.
				historyLoaded = true;
				liveLoaded = true;
			}
		} else {
			// On a cache miss or an hour change, channels are fetched first. On success it runs
			// the same account check and history loads as the branch above, but only after the
			// channel list and its hour are stored.
			AppConfig.castClient.loadChannels(new ResultCallback() {

				@Override
				public void onFailure(Object obj) {

					// A failed channel load skips both history calls, so their flags are set along
					// with accountReady and the home page can still be built.
					accountReady = true;
					historyLoaded = true;
					liveLoaded = true;
				}

				@Override
				public void onSuccess(Object obj) {

					AppConfig.watchHistoryChannels = (List) obj;
					AppConfig.watchHistoryOffset = offset;

					accountReady = true;

					if (AppConfig.accountInfo != null
							&& !TextUtils.isEmpty(AppConfig.accountInfo.getIdentityNo())
							&& !TextUtils.isEmpty(AppConfig.accountInfo.getIptvNo())
							|| AppConfig.isSubtitleOn) {

						String bodyStr = ApiClient.getInstance().buildBaseBodyString();

						HistoryManager.getInstance()
								.getLiveHistory(apiService, bodyStr, new ResultCallback<List<WatchLiveHistoryVO>, String>() {

									@Override
									public void onFailure(String failure) {

										historyLoaded = true;
									}

									@Override
									public void onSuccess(List<WatchLiveHistoryVO> liveItemList) {

										watchHistoryPage = new SubPageVO();
										AppConfig.currentSubPage = new SubPageVO();
										boolean firstItem = false;
										if (liveItemList != null && liveItemList.size() > 0 && AppConfig.watchHistoryChannels.size() > 0) {
											List<SubPageItemsVO> watchHistory = new ArrayList<SubPageItemsVO>();
											for (int ii = 0; ii < liveItemList.size(); ii++) {
												watchHistoryPage.setTitle(AppConfig.liveWatchHistoryTitle);
												final int channelSize = AppConfig.watchHistoryChannels.size();
												for (int jj = 0; jj < channelSize; jj++) {
													if (AppConfig.watchHistoryChannels.get(jj).getChannelCode().trim().equalsIgnoreCase(liveItemList.get(ii).getChannelName().trim())) {
														SubPageItemsVO subPageItem = new SubPageItemsVO();
														subPageItem.setChannelName(AppConfig.watchHistoryChannels.get(jj).getName());
														subPageItem.setChannelNumber(String.valueOf(AppConfig.watchHistoryChannels.get(jj).getChannelNumber()));
														subPageItem.setChannelCode(AppConfig.watchHistoryChannels.get(jj).getChannelCode());
														subPageItem.setItemId(AppConfig.watchHistoryChannels.get(jj).getLogoUrl());
														subPageItem.setType("Channel");
														watchHistory.add(subPageItem);
														firstItem = true;
													}
												}
											}
											watchHistoryPage.setItems(watchHistory);
											AppConfig.currentSubPage = watchHistoryPage;
										}
										if (firstItem) {
											watchHistoryFound = true;
										}
										historyLoaded = true;
									}
								});

						HistoryManager.getInstance()
								.getSvodHistory(apiService, bodyStr, new ResultCallback<SubPageVO, String>() {

									@Override
									public void onFailure(String failure) {
										liveLoaded = true;
									}

									@Override
									public void onSuccess(SubPageVO subPageVO) {

										secondaryPage = subPageVO;
										AppConfig.previousSubPage = new SubPageVO();
										AppConfig.previousSubPage = secondaryPage;
										secondaryLoaded = true;
										liveLoaded = true;
									}
								});
					} else {
						historyLoaded = true;
						liveLoaded = true;
					}
				}
			});
		}

		// Reorders pageList in place by SubPageVO's compareTo. Since pageList is the list held in
		// AppConfig.featuredSubPages, the cached copy is reordered too.
		Collections.sort(pageList);

		// The first page after sorting supplies the carousel items. If it has none, carouselItems
		// keeps its earlier value.
		if (pageList.get(0) != null && (pageList.get(0)).getItems().size() > 0) {
			carouselItems = pageList.get(0).getItems();
		}
		// Runs only while validatedEmailList is empty and more than one list is configured. Each
		// configured list is read as strings at positions 0 and 1, and each qualifying entry adds
		// its position-0 value.
		if (AppConfig.validatedEmailList.size() < 1 && AppConfig.appConfiguration.getLists().size() > 1) {
			for (int i = 0; i < AppConfig.appConfiguration.getLists().size(); i++) {
				if (((String) ((List) AppConfig.appConfiguration.getLists().get(i)).get(0)).equals("")
						&& ((String) ((List) AppConfig.appConfiguration.getLists().get(i)).get(1)).equals("true")) {
					AppConfig.validatedEmailList.add((String) ((List) AppConfig.appConfiguration.getLists().get(i)).get(0));
				}
			}
		}
	}

	/**
	 * Used here only to rerun the pending-category scroll; the boolean is ignored.
	 */
	@Override
	public void adjustVolume(boolean b) {

		scrollToPendingCategory();
	}

	@Override
	public void onRefreshComplete() {

	}

	/**
	 * Posts message 1 rather than moving the pager itself. It does not repost itself, so the next
	 * advance waits for onPageSelected or onResume to schedule it again.
	 */
	private final Runnable autoScrollTask = new Runnable() {

		@Override
		public void run() {

			Message message = handler.obtainMessage(1);
			handler.sendMessage(message);
		}
	};

	// what == 1 advances the carousel, what == 2 builds the category rows
	@SuppressLint("HandlerLeak")
	private final Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {

			// Both cases touch views, so they rely on the handler running where those views live.
			switch (msg.what) {

			case 1:

				if (!carouselItems.isEmpty()) {

					// The index only grows here, starting from the large value set by message 2.
					currentPosition++;
					viewPager.setCurrentItem(currentPosition);
				}

				break;

			case 2:

				// Old rows are removed first so a repeated build does not stack duplicate rows.
				categoryLayout.removeAllViews();
				if (carouselItems != null && carouselItems.size() > 0) {
					PagerAdapter adapter = AppConfig.isTabletUi ? new CarouselAdapter(activity, carouselItems)
							: new BannerPagerAdapter(activity, carouselItems);
					viewPager.setAdapter(adapter);
					// The carousel starts at item count times 1000, for example 5000 for 5 items,
					// far from index 0. The adapter decides how these indexes map to items.
					currentPosition = carouselItems.size() * 1000;
					viewPager.setCurrentItem(currentPosition);

					// currentPosition follows the selected page, so the next message 1 advances
					// from where the user left off.
					pageIndicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

						@Override
						public void onPageScrollStateChanged(int state) {
						}

						@Override
						public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
						}

						@Override
						public void onPageSelected(int position) {

							currentPosition = position;
							handler.removeCallbacks(autoScrollTask);
							handler.postDelayed(autoScrollTask, (AppConfig.carouselAutoScrollDelay * 1000));
						}
					});

					pageIndicator.setViewPager(viewPager);
					pageIndicator.setTotalCount(carouselItems.size());

					pageIndicator.setSnap(true);
				}
				// Rows follow displayPages order. Fixtures and the two history pages are inserted
				// at the position of the page carrying their title, ahead of that page's own row,
				// which is still added when it has items.
				if (displayPages != null) {
					for (int ii = 0; ii < displayPages.size(); ii++) {
						if (displayPages.get(ii) != null) {
							if (displayPages.get(ii).getTitle().equalsIgnoreCase("carousel")) {
								continue;
							}
							// At least two matches are required, so a fixture list with a single
							// match shows no row.
							if (fixturesLoaded && displayPages.get(ii).getTitle().equalsIgnoreCase("PL Fixtures") &&
									fixturesPage != null && fixturesPage.getMatches() != null && fixturesPage.getMatches().size() > 1) {
								LinearLayout subLayout = AppConfig.isTabletUi ? new HomeCategoryView(activity, fixturesPage) : new CategoryView(activity, fixturesPage);
								categoryLayout.addView(subLayout);
							}
							if (watchHistoryFound && displayPages.get(ii).getTitle().equalsIgnoreCase(AppConfig.liveWatchHistoryTitle)
									&& watchHistoryPage != null) {
								LinearLayout subLayout = AppConfig.isTabletUi ? new HomeCategoryView(activity, watchHistoryPage) : new CategoryView(activity, watchHistoryPage);
								categoryLayout.addView(subLayout);
							}
							if (secondaryLoaded && displayPages.get(ii).getTitle().equalsIgnoreCase(AppConfig.catchUpWatchHistoryTitle)
									&& secondaryPage != null) {
								LinearLayout subLayout = AppConfig.isTabletUi ? new HomeCategoryView(activity, secondaryPage) : new CategoryView(activity, secondaryPage);
								categoryLayout.addView(subLayout);
							}
							// Pages with no items, and pages for which MioTVUtils.isSameAccount is
							// true, get no row of their own.
							if (displayPages.get(ii).getItems() != null && displayPages.get(ii).getItems().size() >= 1
									&& !MioTVUtils.isSameAccount(displayPages.get(ii).getTitle())) {

								// Popular rows keep only the items that isSubscribedChannel
								// accepts by updatedAt. For example, 10 items with 3 accepted show
								// 3; with none accepted, all 10 stay. The filtered list replaces
								// the page's items in place, so the filtering also persists in the
								// cached page lists.
								if (isPopularCategory(displayPages.get(ii).getTitle())
										&& displayPages.get(ii).getItems() != null) {

									int itemCount = displayPages.get(ii).getItems().size();
									if (itemCount > 0) {
										List<SubPageItemsVO> items = displayPages.get(ii).getItems();
										List<SubPageItemsVO> filteredItems = new ArrayList<>();

										for (int jj = 0; jj < itemCount; jj++) {
											if (MioTVUtils.isSubscribedChannel(items.get(jj).getUpdatedAt())) {
												filteredItems.add(items.get(jj));
											}
										}
										if (filteredItems.size() > 0) {
											displayPages.get(ii).setItems(filteredItems);
										}
									}
								}

								LinearLayout subLayout = AppConfig.isTabletUi ? new HomeCategoryView(activity, displayPages.get(ii)) : new CategoryView(activity, displayPages.get(ii));
								categoryLayout.addView(subLayout);
							}
						}
					}
				}

				// The rows become visible only now. Until this point the progress bar stays
				// visible, and onResume checks that to force a reload.
				scrollView.setVisibility(View.VISIBLE);
				progressBar.setVisibility(View.GONE);

				Logger.debug("inside isTaskCompleted - " + taskCompleted);

				// A category that was pending before the build is scrolled to once the new rows
				// are laid out.
				if (!TextUtils.isEmpty(AppConfig.pendingPinText)) {
					scrollToPendingCategory();
				}

				// On SDK levels below AppConfig.minSdkLevel the subscribe dialog is shown.
				// Clearing the flag before showing it keeps later builds from showing it again.
				if (Build.VERSION.SDK_INT < AppConfig.minSdkLevel) {
					if (AppConfig.isNotificationsEnabled) {
						SubscribeDialog dialog = new SubscribeDialog(activity);
						AppConfig.isNotificationsEnabled = false;
						dialog.showDialog(2);
					}
				}

				break;
			}
		}
	};

	/**
	 * Waits for a layout pass before searching, because row positions are only known after layout;
	 * the search is then posted to the scroll view's queue. The listener is not removed, so it
	 * also fires on later layout passes.
	 */
	private void scrollToPendingCategory() {

		if (!TextUtils.isEmpty(AppConfig.pendingPinText)) {
			final ViewTreeObserver observer = scrollView.getViewTreeObserver();
			observer.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

				@Override
				public void onGlobalLayout() {
					scrollView.postDelayed(new Runnable() {

						@Override
						public void run() {

							// For a pending text of "Latest Movies", a row tagged "latestmovies"
							// matches.
							String text = AppConfig.pendingPinText.replace(" ", "");
							LinearLayout requiredLayout = null;
							int subLayoutCount = categoryLayout.getChildCount();

							for (int ii = 0; ii < subLayoutCount; ii++) {
								// Every child of categoryLayout is cast to LinearLayout. The
								// handler only adds HomeCategoryView or CategoryView rows, each
								// assigned as a LinearLayout.
								LinearLayout subLayout = (LinearLayout) categoryLayout.getChildAt(ii);
								// Category rows are matched by tag against the pending text with
								// its spaces removed, ignoring case. A row with no title has no tag.
								if (subLayout.getTag() != null && text.equalsIgnoreCase(subLayout.getTag().toString())) {
									requiredLayout = subLayout;
									break;
								}
							}

							// If no row matches, the pending text stays unchanged and no scroll
							// happens.
							if (requiredLayout == null)
								return;

							Point item = new Point();
							// Offsets start from the matched row and climb from categoryLayout's
							// parent up to the scroll view.
							accumulateOffset(scrollView, categoryLayout.getParent(), requiredLayout, item);
							scrollView.smoothScrollTo(0, item.y);
						}
					}, 0);
				}
			});
		}
	}

	// Sums the child's offsets up to the given ancestor
	private void accumulateOffset(ViewGroup top, ViewParent child, View offsetChild, Point offset) {

		// Each level adds the child's left, and its top plus 100 pixels. When categoryLayout's
		// parent is the scroll view itself, only one level runs: a row at top 400 gives y = 500.
		ViewGroup group = (ViewGroup) child;
		offset.x += offsetChild.getLeft();
		offset.y += (offsetChild.getTop() + 100);
		if (group.equals(top)) {
			return;
		}
		accumulateOffset(top, group.getParent(), group, offset);
		// The pending text is cleared only by levels that recursed. When the first parent is
		// already the scroll view, the text stays set.
		AppConfig.pendingPinText = "";
	}
}
