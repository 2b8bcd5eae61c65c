/*
 * Shows one channel's catalogue as a pager of swipeable tabs. onCreateView styles the tab strip,
 * then loadTabs fills tabTitles on a background thread from the channel's cached SVOD data: one
 * partner-apps title when there is no channel, the hot items' unique values with "ALL" first for
 * other channels, or a single "SPORTS" tab. Only after that, in onPostExecute, is
 * FragSVODAllTabAdapter attached. The adapter reads tabTitles by position modulo its size, so
 * non-sports channels wrap endlessly, while channel-less and sports screens have one page.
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
import com.fennofen.miotvgo.phone.MioTVGOPhone;
import com.fennofen.miotvgo.phone.view.MyPagerTabStrip;
import com.fennofen.miotvgo.tablet.fragment.CustomFragment;
import com.fennofen.miotvgo.tablet.object.Channel;
import com.fennofen.miotvgo.tablet.object.HotItemList;
import com.fennofen.miotvgo.tablet.object.SVODBPLMatchFixtureVO2;
import com.fennofen.miotvgo.tablet.object.SVODHotItem;
import com.fennofen.miotvgo.tablet.object.SubPageVO;
import com.fennofen.miotvgo.tablet.object.SvodPageData;
import com.fennofen.miotvgo.tablet.utils.AppConfig;
import com.fennofen.miotvgo.tablet.utils.MioTVUtils;
import com.fennofen.miotvgo.tablet.utils.ResponseParser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

@SuppressLint("ValidFragment")
public class FragSVODAllPhoneV5 extends CustomFragment {
	/**
	 * Public so the adapter's instantiateItem can reach it through MioTVGOPhone.visibleFragment.
	 */
	public MyPagerTabStrip tabStrip;
	private ViewPager viewPager;
	private List<SVODHotItem> hotItems;
	private List<SVODBPLMatchFixtureVO2> sportsFixtures;
	/**
	 * Starts empty; the background task either appends to it or replaces it with the list from
	 * collectUniqueValues.
	 */
	private ArrayList<String> tabTitles = new ArrayList<String>();

	private AsyncTask<Void, Void, String> loadTask;
	public static HashMap<String, Integer> tabPositions = new HashMap<String, Integer>();

	private Context context;
	private Channel channel;
	private HotItemList hotItemSource;
	private SvodPageData sportsSource;
	private String category;
	private FragmentManager fragmentManager;
	private View rootView;
	private ProgressBar progressBar;

	private SubPageVO subPage;
	private String subPageTag;

	public FragSVODAllPhoneV5() {

	}

	/**
	 * category stays null here and is passed as null to every ChannelDetailFragment.
	 */
	public FragSVODAllPhoneV5(Channel channel) {
		this.channel = channel;
	}

	public FragSVODAllPhoneV5(Channel channel, String category) {
		this.channel = channel;
		this.category = category;
	}

	/**
	 * channel stays null, so the task builds only the partner-apps tab and getItem shows a
	 * ViewMoreFragment with this subPage and tag.
	 */
	public FragSVODAllPhoneV5(SubPageVO subPage, String subPageTag) {
		this.subPage = subPage;
		this.subPageTag = subPageTag;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void release() {

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.frag_svod_phone_v5, null);
		progressBar = (ProgressBar) rootView.findViewById(R.id.processbar);
		context = rootView.getContext();
		// The activity's support fragment manager is kept for the pager adapter built in
		// onPostExecute.
		fragmentManager = ((FragmentActivity) getActivity()).getSupportFragmentManager();

		viewPager = (ViewPager) rootView.findViewById(R.id.pager);
		tabStrip = (MyPagerTabStrip) rootView.findViewById(R.id.pagertab);
		tabStrip.setTextColor(Color.WHITE);
		tabStrip.setTabIndicatorColorResource(R.color.transparent);
		tabStrip.setDrawFullUnderline(false);

		MioTVUtils.trackScreen("/androidphone/svod");

		// Loading is asynchronous, so the view is returned before any tabs exist and the progress
		// bar covers the wait.
		loadTabs();

		return rootView;
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	private void loadTabs() {
		loadTask = new AsyncTask<Void, Void, String>() {

			@Override
			protected String doInBackground(Void... arg0) {

				// With no channel the only tab is the partner-apps title, which getItem and
				// getPageTitle test for in position 0.
				if (channel == null) {
					tabTitles.add(AppConfig.partnerAppsTitle);
				}
				// For SVOD
				else if (!channel.getEpgId().equalsIgnoreCase("Sports")) {
					// If no cached data is found, hotItems keeps its earlier value, which is null
					// on the first run.
					hotItemSource = (HotItemList) MioTVUtils.findSvodData(channel.getName());
					if (hotItemSource != null) {
						hotItems = hotItemSource.getHotItems();
					}

					tabTitles = ResponseParser.collectUniqueValues(hotItems);
					// Add value 'ALL' to the first view of ViewPager
					if (tabTitles != null && !tabTitles.contains("ALL")) {
						// For example, unique values [Drama, Kids] become [ALL, Drama, Kids], so
						// position 0 modulo the size is the ALL tab.
						tabTitles.add(0, "ALL");
					}

				} else {
					tabTitles.add("SPORTS");
					// A sports channel gets exactly one tab; the fixtures are loaded, but every
					// page is built from the title "Sports".
					sportsSource = (SvodPageData) MioTVUtils.findSvodData(channel.getName());
					if (sportsSource != null) {
						sportsFixtures = sportsSource.getFixtures();
					}
				}

				return null;
			}

			@Override
			protected void onPreExecute() {
				progressBar.setVisibility(View.VISIBLE);
				super.onPreExecute();
			}

			@Override
			protected void onPostExecute(String result) {
				super.onPostExecute(result);
				// The fragment may be detached by the time loading ends; returning early avoids
				// using views and resources without an activity.
				if (getActivity() == null) {
					return;
				}
				viewPager.setAdapter(new FragSVODAllTabAdapter(fragmentManager));

				// Jump far into the pager so tabs can be swiped both ways
				if (viewPager.getCurrentItem() < 2000 && tabTitles != null) {
					// With 3 titles and current item 0 the pager moves to 3000, and 3000 % 3 = 0
					// keeps the first tab selected with about 3000 pages to the left. With a count
					// of 1, ViewPager clamps the target to page 0.
					viewPager.setCurrentItem(tabTitles.size() * 1000 + viewPager.getCurrentItem());
				} else {
					// A step of two times the title count is a whole number of rounds, so the same
					// tab stays selected.
					viewPager.setCurrentItem(tabTitles.size() * 2 + viewPager.getCurrentItem());
				}

				// The indicator switches from transparent to red only once pages exist.
				tabStrip.setTabIndicatorColorResource(R.color.red);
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
			}
		};
		loadTask.execute(null, null, null);
	}

	/**
	 * Paints every label colorTab, then the middle label (child 1) colorIndicator; strips with
	 * fewer than three children are left unchanged.
	 */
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

	class FragSVODAllTabAdapter extends androidx.fragment.app.FragmentStatePagerAdapter {

		public FragSVODAllTabAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int index) {
			Fragment f = null;

			// The partner-apps case is detected from the first title, not from channel being null.
			if (tabTitles.size() > 0 && tabTitles.get(0).equalsIgnoreCase(AppConfig.partnerAppsTitle)) {
				f = new ViewMoreFragment(subPage, subPageTag);
			} else {

				// Sports channels get the title "Sports" for every position.
				String title = "Sports";
				if (!"Sports".equalsIgnoreCase(channel.getEpgId())) {
					if (tabTitles == null || tabTitles.isEmpty()) {
						title = null;
					} else {
						// For example, position 3004 with 3 titles maps to 3004 % 3 = 1, the
						// second title.
						index = index % tabTitles.size();
						title = tabTitles.get(index);
					}
				}

				f = new ChannelDetailFragment(channel, title, category);

			}

			return f;
		}

		@Override
		public CharSequence getPageTitle(int index) {

			if (tabTitles.get(0).equalsIgnoreCase(AppConfig.partnerAppsTitle)) {
				return tabTitles.get(0);
			}

			String title = "Sports";
			if (!"Sports".equalsIgnoreCase(channel.getEpgId())) {
				if (tabTitles == null || tabTitles.isEmpty()) {
					title = "";
				} else {
					index = index % tabTitles.size();
					title = tabTitles.get(index);
				}
			}

			// For example, "Drama" is shown as "DRAMA".
			return title == null ? title : title.toUpperCase();
		}

		@Override
		public int getCount() {
			// One page when there is no channel or for sports; any other channel reports
			// Integer.MAX_VALUE so positions wrap through the modulo.
			if (channel == null) {
				return 1;
			}

			if ("Sports".equalsIgnoreCase(channel.getEpgId())) {
				return 1;
			}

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
			if (MioTVGOPhone.visibleFragment instanceof FragSVODAllPhoneV5
					&& ((FragSVODAllPhoneV5) MioTVGOPhone.visibleFragment).tabStrip != null) {

				((FragSVODAllPhoneV5) MioTVGOPhone.visibleFragment).tabStrip.setVisibility(View.VISIBLE);
			}

			return super.instantiateItem(container, position);
		}
	}

}
