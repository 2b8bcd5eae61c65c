/*
 * Builds the main SVOD screen as endlessly swipeable tabs, one per filter name. onCreateView
 * derives static cell and pager sizes from the screen width, then reloadTabs fetches the home
 * landing page off the UI thread and stores the parsed channels, favourite call letters and filter
 * names in AppConfig static fields. onPostExecute attaches FragSVODTabAdapter, which reads
 * AppConfig.selectedTags by position modulo its size and builds an SVODPageFragment for each
 * wrapped index. Since tags live in AppConfig, each reload changes what every adapter sees.
 */
package com.fennofen.miotvgo.phone.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import com.fennofen.miotvgo.R;
import com.fennofen.miotvgo.phone.Firebase.FirebaseTracker;
import com.fennofen.miotvgo.phone.MioTVGOPhone;
import com.fennofen.miotvgo.phone.utils.Logger;
import com.fennofen.miotvgo.phone.view.MyPagerTabStrip;
import com.fennofen.miotvgo.tablet.fragment.CustomFragment;
import com.fennofen.miotvgo.tablet.utils.AppConfig;
import com.fennofen.miotvgo.tablet.utils.DisplayUtils;
import com.fennofen.miotvgo.tablet.utils.MioTVUtils;
import com.fennofen.miotvgo.tablet.utils.ProgramListFilter;
import com.fennofen.miotvgo.tablet.utils.RemoteApi;
import com.fennofen.miotvgo.tablet.utils.ResponseParser;

import java.util.HashMap;

@SuppressLint("ValidFragment")
public class FragSVODPhoneV5 extends CustomFragment {
	public MyPagerTabStrip tabStrip;
	private ViewPager viewPager;

	private AsyncTask<Void, Void, String> loadTask;
	/**
	 * Static, so all instances share it; onDestroy clears it.
	 */
	public static HashMap<Integer, Integer> positionCache = new HashMap<Integer, Integer>();

	private Context context;
	private FragmentManager fragmentManager;
	private View rootView;
	private ProgressBar progressBar;

	/**
	 * Public static sizes are recomputed on every onCreateView from AppConfig.screenWidthPx.
	 */
	public static int screenWidth;
	public static int cellWidth;
	public static int cellHeight;
	public static int pagerHeight;

	@Override
	public void onDestroy() {
		super.onDestroy();
		positionCache.clear();
	}

	@Override
	public void release() {

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		Logger.debug("FragSVODPhoneV5 onCreateView.");
		rootView = inflater.inflate(R.layout.frag_svod_phone_v5, null);
		progressBar = (ProgressBar) rootView.findViewById(R.id.processbar);
		context = rootView.getContext();
		fragmentManager = ((FragmentActivity) getActivity()).getSupportFragmentManager();

		viewPager = (ViewPager) rootView.findViewById(R.id.pager);
		tabStrip = (MyPagerTabStrip) rootView.findViewById(R.id.pagertab);
		tabStrip.setTextColor(Color.WHITE);
		tabStrip.setTabIndicatorColorResource(R.color.transparent);
		tabStrip.setDrawFullUnderline(false);

		screenWidth = AppConfig.screenWidthPx;
		// screenWidth is taken from AppConfig.screenWidthPx. Three cells fit across after 60dp
		// of margins; for example, 1080px wide with 60dp at 180px gives 300px cells, and their
		// height is 1.48 times that, about 444px.
		cellWidth = (screenWidth - DisplayUtils.dpToPx(context, 60.0F)) / 3;
		cellHeight = (int) (cellWidth * 1.48F);

		// Two rows, each a cell plus 60dp; with the 300px by 444px example and 60dp at 180px, (444
		// + 180) * 2 = 1248px.
		pagerHeight = (cellHeight + DisplayUtils.dpToPx(context, 60.0F)) * 2;

		MioTVUtils.trackScreen("/androidphone/svod");

		reloadTabs();

		return rootView;
	}

	@Override
	public void onResume() {
		super.onResume();

	}

	public void reloadTabs() {
		// Cancelling the previous task first stops two loads from both overwriting AppConfig; a
		// cancelled AsyncTask calls onCancelled instead of onPostExecute, so it never attaches an
		// adapter.
		if (loadTask != null && !loadTask.isCancelled()) {
			loadTask.cancel(true);
			loadTask = null;
		}

		loadTask = new AsyncTask<Void, Void, String>() {

			@Override
			protected void onPreExecute() {
				super.onPreExecute();

				if (progressBar != null) {
					progressBar.setVisibility(View.VISIBLE);
				}
			}

			@Override
			protected String doInBackground(Void... arg0) {

				// A network call, which is why it runs in doInBackground.
				String channelList = RemoteApi.getHomeLandingPage();
				AppConfig.searchResults = ResponseParser.parseChannels(channelList);
				AppConfig.favoriteChannelIds = ResponseParser.parseCallLetters(channelList);
				// Channels are filtered by plan names only when loadUserInfo returns true; the
				// tags on the next line come from the resulting list.
				if (MioTVUtils.loadUserInfo(getActivity())) {
					AppConfig.searchResults = ProgramListFilter.filterByPlanNames(AppConfig.searchResults);
				}
				AppConfig.selectedTags = ResponseParser.buildFilterNames(AppConfig.searchResults);

				return null;
			}

			@Override
			protected void onPostExecute(String result) {
				// The fragment may be detached by the time loading ends, so views are left alone.
				if (getActivity() == null) {
					return;
				}

				viewPager.setAdapter(new FragSVODTabAdapter(fragmentManager));

				// Jump far into the pager so tabs can be swiped both ways
				if (viewPager.getCurrentItem() < 2000 && AppConfig.selectedTags != null) {
					// For example, 4 tags and current item 0 give 4000, and 4000 % 4 = 0 keeps the
					// first tab selected.
					viewPager.setCurrentItem(AppConfig.selectedTags.size() * 1000 + viewPager.getCurrentItem());
				} else {
					// Two full rounds of tags move the pager without changing the selected tab.
					viewPager.setCurrentItem(AppConfig.selectedTags.size() * 2 + viewPager.getCurrentItem());
				}

				tabStrip.setTabIndicatorColorResource(R.color.red);
				// Paints all labels white and the middle label red, but only once the strip has at
				// least three children.
				colorTabs(getResources().getColor(R.color.white), getResources().getColor(R.color.red));

				viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

					@Override
					public void onPageSelected(int arg0) {

					}

					@Override
					public void onPageScrolled(int arg0, float arg1, int arg2) {

					}

					@Override
					public void onPageScrollStateChanged(int arg0) {

					}
				});

				progressBar.setVisibility(View.GONE);

				super.onPostExecute(result);
			}
		};

		// The thread pool executor keeps this load from queuing behind other AsyncTasks on the
		// default serial executor.
		loadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null, null, null);
	}

	private void colorTabs(int colorTab, int colorIndicator) {
		if (tabStrip.getChildCount() < 3) {
			return;
		}
		for (int i = 0; i < tabStrip.getChildCount(); i++) {
			((TextView) tabStrip.getChildAt(i)).setTextColor(colorTab);
		}
		TextView textView = (TextView) tabStrip.getChildAt(1);
		if (textView != null) {
			textView.setTextColor(colorIndicator);
		}
	}

	class FragSVODTabAdapter extends androidx.fragment.app.FragmentStatePagerAdapter {

		public FragSVODTabAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int index) {
			Fragment f = null;
			// No page fragment is built while there are no tags.
			if (AppConfig.selectedTags != null && !AppConfig.selectedTags.isEmpty()) {
				index = index % AppConfig.selectedTags.size();
				String title = AppConfig.selectedTags.get(index);

				FirebaseTracker.getFireBaseAnalytics();
				Logger.debug("INITIAL SCCREEN VIEW - svod_" + title);

				// SVODPageFragment gets the wrapped index, so with 4 tags positions 1 and 4001
				// both build page 1.
				f = new SVODPageFragment(index);

			}
			return f;
		}

		@Override
		public CharSequence getPageTitle(int index) {
			String title = "";

			if (AppConfig.selectedTags == null || AppConfig.selectedTags.isEmpty()) {
				title = "";
			} else {
				index = index % AppConfig.selectedTags.size();
				title = AppConfig.selectedTags.get(index);

				// The "ALL" tag is relabelled: "HOME VIEW" for a logged-in user in home pass,
				// otherwise "ON THE GO".
				if (title.equalsIgnoreCase("ALL")) {
					if (AppConfig.currentUser.isLoggedIn() && AppConfig.currentUser.isInHomePass()) {
						title = "HOME VIEW";
					} else {
						title = "ON THE GO";
					}
				}
			}

			return title == null ? title : title.toUpperCase();
		}

		@Override
		public int getCount() {
			// The count is always Integer.MAX_VALUE; getItem and getPageTitle fold positions back
			// with the modulo.
			return Integer.MAX_VALUE;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			super.destroyItem(container, position, object);
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			((MioTVGOPhone) context).actionBarLayout.setVisibility(View.VISIBLE);
			((MioTVGOPhone) context).getSupportActionBar().show();
			((MioTVGOPhone) context).getSupportActionBar().getCustomView().setVisibility(View.VISIBLE);
			if (MioTVGOPhone.visibleFragment instanceof FragSVODPhoneV5
					&& ((FragSVODPhoneV5) MioTVGOPhone.visibleFragment).tabStrip != null) {

				((FragSVODPhoneV5) MioTVGOPhone.visibleFragment).tabStrip.setVisibility(View.VISIBLE);
			}

			return super.instantiateItem(container, position);
		}
	}

}
