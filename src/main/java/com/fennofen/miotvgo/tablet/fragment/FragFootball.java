/*
 * Hosts a sports section as a row of tab buttons above a content frame. onCreateView finds twelve
 * tab buttons with their underlines and row containers, picks which rows are visible from
 * AppConfig flags and the loaded sports menus, then simulates a click on the tab chosen by
 * tabIndex. onClick is the single handler for every tab: it resets all highlights, marks the
 * chosen tab and builds a fresh child fragment, which showFragment swaps into contentFrame.
 * onAttach registers this fragment as the host's mainPresenter and keeps the host as a
 * RefreshListener, which onDestroyView notifies; the ContentListener callbacks have empty bodies
 * here.
 */
package com.fennofen.miotvgo.tablet.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.fennofen.miotvgo.R;
import com.fennofen.miotvgo.bean.DrmAndAesObject;
import com.fennofen.miotvgo.tablet.Loading;
import com.fennofen.miotvgo.tablet.MioTVGO;
import com.fennofen.miotvgo.tablet.callback.ContentListener;
import com.fennofen.miotvgo.tablet.callback.RefreshListener;
import com.fennofen.miotvgo.tablet.object.NewsVO;
import com.fennofen.miotvgo.tablet.object.SportsMenu;
import com.fennofen.miotvgo.tablet.utils.AppConfig;
import com.fennofen.miotvgo.tablet.utils.DisplayUtils;
import com.fennofen.miotvgo.tablet.utils.MioTVUtils;

import java.util.List;

@SuppressLint("ValidFragment")
public class FragFootball extends CustomFragment implements View.OnClickListener,
		ContentListener {

	private Activity activity;
	private Button fixtureBtn;
	private Button tableBtn;
	private Button videosBtn;
	private Button newsBtn;
	private Button playerRankingsBtn;

	private View fixtureLine;
	private View tableLine;
	private View videosLine;
	private View newsLine;
	private View playerRankingsLine;

	private LinearLayout fixtureLl;
	private LinearLayout tableLl;
	private LinearLayout videosLl;
	private LinearLayout newsLl;
	private LinearLayout playerRankingsLl;

	private Button watchNowBtn;
	private Button scheduleBtn;
	private Button videosSeaBtn;
	private Button newsSeaBtn;
	private Button medalTallyBtn;
	private Button latestMedalistBtn;
	private Button teamSgBtn;

	private View watchNowLine;
	private View scheduleLine;
	private View videosSeaLine;
	private View newsSeaLine;
	private View medalTallyLine;
	private View latestMedalistLine;
	private View teamSgLine;

	private LinearLayout watchNowLl;
	private LinearLayout scheduleLl;
	private LinearLayout videosSeaLl;
	private LinearLayout newsSeaLl;
	private LinearLayout medalTallyLl;
	private LinearLayout latestMedalistLl;
	private LinearLayout teamSgLl;

	private LinearLayout guideLinearLayout;
	private FrameLayout contentFrame;
	private FragmentManager fragmentManager;
	/**
	 * Host activity seen as a RefreshListener; set in onAttach and told to refresh from
	 * onDestroyView.
	 */
	RefreshListener callback;
	/**
	 * Chooses the tab clicked at the end of onCreateView. 0 through 4 map to the first-group tabs
	 * (0 may pick watch-now instead), -1 maps to the team tab, and any other value maps to
	 * fixtures.
	 */
	private int tabIndex = 0;
	/**
	 * A non-empty value makes the fixtures tab open FragFixtures(query) instead of the no-argument
	 * FragFixtures.
	 */
	private String query = "";
	/**
	 * Set only by the menu lookup in onCreateView; true hides every first-group row except
	 * fixtures.
	 */
	private boolean isEpg = false;

	/**
	 * Android recreates a restored fragment through the no-argument constructor, so after such a
	 * restore tabIndex and query fall back to 0 and the empty string, whichever constructor was
	 * used first.
	 */
	public FragFootball(int index) {
		tabIndex = index;
	}

	/**
	 * Starts on tab 0 so that a fixtures tab opened first can pass the query on; in the watch-now
	 * modes the query is not read.
	 */
	public FragFootball(String query2) {
		tabIndex = 0;
		this.query = query2;
	}

	public FragFootball() {
		query = "";
	}

	/**
	 * Replaces whatever occupies contentFrame and commits without a back-stack entry, so the
	 * previous tab's fragment is dropped rather than restored by Back. Needs fragmentManager,
	 * which onCreateView sets.
	 */
	private void showFragment(int index, Fragment fragment) {
		FragmentTransaction ft = fragmentManager.beginTransaction();
		ft.replace(R.id.contentFrame, fragment, null);
		ft.commit();
	}

	@Override
	public void release() {
		// Clears only the five first-group buttons and the activity. onClick dereferences these
		// buttons, so it must not run after release.
		fixtureBtn = null;
		tableBtn = null;
		videosBtn = null;
		newsBtn = null;
		playerRankingsBtn = null;
		this.activity = null;
	}

	public void selectNewsTab() {
		// Goes through onClick with the news button, so the highlight and the content change
		// exactly as a tap would; onCreateView must have run first, since the button fields are
		// read.
		onClick(newsBtn);
	}

	@Override
	public void onCancel() {
	}

	@Override
	public void onStreamReady(String url, String epgId, DrmAndAesObject drmAndAesObject) {
	}

	@Override
	public void onNewsLoaded(int newsGroupType, List<NewsVO> newsVOs,
			boolean page, String league) {
	}

	@Override
	public void onNewsError(int errorCode, String userMessage) {
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);

		// Both casts throw ClassCastException unless the host is a MioTVGO that also implements
		// RefreshListener. Setting mainPresenter lets the host reach this fragment and replaces
		// any earlier presenter.
		callback = (RefreshListener) activity;
		((MioTVGO) activity).mainPresenter = this;
	}

	@Override
	public void onClick(View v) {

		// Every tab is first reset to white text and a hidden underline, so only the clicked tab
		// ends up highlighted, even when it sits in a row hidden for the current mode.
		fixtureBtn.setTextColor(getResources().getColor(R.color.white));
		tableBtn.setTextColor(getResources().getColor(R.color.white));
		videosBtn.setTextColor(getResources().getColor(R.color.white));
		newsBtn.setTextColor(getResources().getColor(R.color.white));
		playerRankingsBtn.setTextColor(getResources().getColor(R.color.white));

		fixtureLine.setVisibility(View.INVISIBLE);
		tableLine.setVisibility(View.INVISIBLE);
		videosLine.setVisibility(View.INVISIBLE);
		newsLine.setVisibility(View.INVISIBLE);
		playerRankingsLine.setVisibility(View.INVISIBLE);

		watchNowBtn.setTextColor(getResources().getColor(R.color.white));
		scheduleBtn.setTextColor(getResources().getColor(R.color.white));
		videosSeaBtn.setTextColor(getResources().getColor(R.color.white));
		newsSeaBtn.setTextColor(getResources().getColor(R.color.white));
		medalTallyBtn.setTextColor(getResources().getColor(R.color.white));
		latestMedalistBtn.setTextColor(getResources().getColor(R.color.white));
		teamSgBtn.setTextColor(getResources().getColor(R.color.white));

		watchNowLine.setVisibility(View.INVISIBLE);
		scheduleLine.setVisibility(View.INVISIBLE);
		videosSeaLine.setVisibility(View.INVISIBLE);
		newsSeaLine.setVisibility(View.INVISIBLE);
		medalTallyLine.setVisibility(View.INVISIBLE);
		latestMedalistLine.setVisibility(View.INVISIBLE);
		teamSgLine.setVisibility(View.INVISIBLE);

		Fragment fragment = null;
		// Each case shows its underline, turns its text red and creates a new fragment instance,
		// so returning to a tab reloads its content instead of reusing the earlier fragment.
		switch (v.getId()) {
		case R.id.fixture_btn:
			fixtureLine.setVisibility(View.VISIBLE);
			fixtureBtn.setTextColor(getResources().getColor(R.color.red));
			// query comes from the String constructor; the default empty value picks the
			// no-argument FragFixtures.
			fragment = (TextUtils.isEmpty(query)) ? new FragFixtures()
					: new FragFixtures(query);
			break;

		case R.id.table_btn:
			tableLine.setVisibility(View.VISIBLE);
			tableBtn.setTextColor(getResources().getColor(R.color.red));
			fragment = new FragTable();
			break;

		case R.id.videos_btn:
			videosLine.setVisibility(View.VISIBLE);
			videosBtn.setTextColor(getResources().getColor(R.color.red));
			// The first-group videos tab and the videos_sea tab both open FragVideo; in the same
			// way, news_btn and news_sea_btn both open FragNews.
			fragment = new FragVideo();
			break;

		case R.id.news_btn:
			newsLine.setVisibility(View.VISIBLE);
			newsBtn.setTextColor(getResources().getColor(R.color.red));
			fragment = new FragNews();
			break;

		case R.id.playerrankings_btn:
			playerRankingsLine.setVisibility(View.VISIBLE);
			playerRankingsBtn
					.setTextColor(getResources().getColor(R.color.red));
			fragment = new FragPlayerRanking();
			break;

		case R.id.watchnow_btn:
			// Second-group tabs also report a screen path built from the button label, trimmed,
			// lowercased and stripped of spaces; a label of " Watch Now " gives
			// androidtablet/sports/seagames/watchnow.
			MioTVUtils
					.trackScreen("androidtablet/sports/seagames/"
							+ watchNowBtn.getText().toString().trim()
									.toLowerCase().replace(" ", ""));

			watchNowLine.setVisibility(View.VISIBLE);
			watchNowBtn.setTextColor(getResources().getColor(R.color.red));
			fragment = new FragWatchNow();
			break;

		case R.id.schedule_btn:
			MioTVUtils
					.trackScreen("androidtablet/sports/seagames/"
							+ scheduleBtn.getText().toString().trim()
									.toLowerCase().replace(" ", ""));

			scheduleLine.setVisibility(View.VISIBLE);
			scheduleBtn.setTextColor(getResources().getColor(R.color.red));
			fragment = new FragSchedule();
			break;

		case R.id.videos_sea_btn:

			MioTVUtils
					.trackScreen("androidtablet/sports/seagames/"
							+ videosSeaBtn.getText().toString().trim()
									.toLowerCase().replace(" ", ""));

			videosSeaLine.setVisibility(View.VISIBLE);
			videosSeaBtn.setTextColor(getResources().getColor(R.color.red));
			fragment = new FragVideo();
			break;

		case R.id.news_sea_btn:
			MioTVUtils
					.trackScreen("androidtablet/sports/seagames/"
							+ newsSeaBtn.getText().toString().trim()
									.toLowerCase().replace(" ", ""));

			newsSeaLine.setVisibility(View.VISIBLE);
			newsSeaBtn.setTextColor(getResources().getColor(R.color.red));
			fragment = new FragNews();
			break;

		case R.id.medaltally_btn:
			MioTVUtils
					.trackScreen("androidtablet/sports/seagames/"
							+ medalTallyBtn.getText().toString().trim()
									.toLowerCase().replace(" ", ""));

			medalTallyLine.setVisibility(View.VISIBLE);
			medalTallyBtn.setTextColor(getResources().getColor(R.color.red));
			fragment = new FragMedalTally();
			break;

		case R.id.latestmedalist_btn:
			MioTVUtils
					.trackScreen("androidtablet/sports/seagames/"
							+ latestMedalistBtn.getText().toString().trim()
									.toLowerCase().replace(" ", ""));

			latestMedalistLine.setVisibility(View.VISIBLE);
			latestMedalistBtn
					.setTextColor(getResources().getColor(R.color.red));
			fragment = new FragLatestMedalist();
			break;

		case R.id.teamsg_btn:
			MioTVUtils
					.trackScreen("androidtablet/sports/seagames/"
							+ teamSgBtn.getText().toString().trim()
									.toLowerCase().replace(" ", ""));

			teamSgLine.setVisibility(View.VISIBLE);
			teamSgBtn.setTextColor(getResources().getColor(R.color.red));
			fragment = new FragTeamSingapore();
			break;

		}
		// Runs for every click, so the content frame follows the highlighted tab.
		showFragment(0, fragment);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		activity = getActivity();
		// Kept for showFragment; the simulated click at the end of this method already depends on
		// it.
		fragmentManager = getFragmentManager();

		View rootView = inflater.inflate(R.layout.frag_worldcup, container,
				false);
		guideLinearLayout = (LinearLayout) rootView
				.findViewById(R.id.guideLinearLayout);
		contentFrame = (FrameLayout) rootView.findViewById(R.id.contentFrame);
		fixtureBtn = (Button) rootView.findViewById(R.id.fixture_btn);
		tableBtn = (Button) rootView.findViewById(R.id.table_btn);
		videosBtn = (Button) rootView.findViewById(R.id.videos_btn);
		newsBtn = (Button) rootView.findViewById(R.id.news_btn);
		playerRankingsBtn = (Button) rootView
				.findViewById(R.id.playerrankings_btn);

		fixtureLine = rootView.findViewById(R.id.fixture_line);
		tableLine = rootView.findViewById(R.id.table_line);
		videosLine = rootView.findViewById(R.id.videos_line);
		newsLine = rootView.findViewById(R.id.news_line);
		playerRankingsLine = rootView.findViewById(R.id.playerrankings_line);

		watchNowBtn = (Button) rootView.findViewById(R.id.watchnow_btn);
		scheduleBtn = (Button) rootView.findViewById(R.id.schedule_btn);
		videosSeaBtn = (Button) rootView.findViewById(R.id.videos_sea_btn);
		newsSeaBtn = (Button) rootView.findViewById(R.id.news_sea_btn);
		medalTallyBtn = (Button) rootView.findViewById(R.id.medaltally_btn);
		latestMedalistBtn = (Button) rootView
				.findViewById(R.id.latestmedalist_btn);
		teamSgBtn = (Button) rootView.findViewById(R.id.teamsg_btn);

		watchNowLine = rootView.findViewById(R.id.watchnow_line);
		scheduleLine = rootView.findViewById(R.id.schedule_line);
		videosSeaLine = rootView.findViewById(R.id.videos_sea_line);
		newsSeaLine = rootView.findViewById(R.id.news_sea_line);
		medalTallyLine = rootView.findViewById(R.id.medaltally_line);
		latestMedalistLine = rootView.findViewById(R.id.latestmedalist_line);
		teamSgLine = rootView.findViewById(R.id.teamsg_line);

		fixtureLl = (LinearLayout) rootView.findViewById(R.id.fixture_ll);
		tableLl = (LinearLayout) rootView.findViewById(R.id.table_ll);
		videosLl = (LinearLayout) rootView.findViewById(R.id.videos_ll);
		newsLl = (LinearLayout) rootView.findViewById(R.id.news_ll);
		playerRankingsLl = (LinearLayout) rootView
				.findViewById(R.id.playerrankings_ll);

		watchNowLl = (LinearLayout) rootView.findViewById(R.id.watchnow_ll);
		scheduleLl = (LinearLayout) rootView.findViewById(R.id.schedule_ll);
		videosSeaLl = (LinearLayout) rootView.findViewById(R.id.videos_sea_ll);
		newsSeaLl = (LinearLayout) rootView.findViewById(R.id.news_sea_ll);
		medalTallyLl = (LinearLayout) rootView.findViewById(R.id.medaltally_ll);
		latestMedalistLl = (LinearLayout) rootView
				.findViewById(R.id.latestmedalist_ll);
		teamSgLl = (LinearLayout) rootView.findViewById(R.id.teamsg_ll);

		fixtureBtn.setOnClickListener(this);
		tableBtn.setOnClickListener(this);
		videosBtn.setOnClickListener(this);
		newsBtn.setOnClickListener(this);
		playerRankingsBtn.setOnClickListener(this);

		watchNowBtn.setOnClickListener(this);
		scheduleBtn.setOnClickListener(this);
		videosSeaBtn.setOnClickListener(this);
		newsSeaBtn.setOnClickListener(this);
		medalTallyBtn.setOnClickListener(this);
		latestMedalistBtn.setOnClickListener(this);
		teamSgBtn.setOnClickListener(this);

		// Three layouts follow. If sentinelTeamId equals defaultVenueName, the five first-group
		// rows are hidden and all seven second-group rows are shown. Otherwise isSpecialMode
		// leaves only watch-now, and the remaining case shows some first-group rows; these last
		// two share the hiding of the schedule-through-team rows below.
		if (AppConfig.sentinelTeamId.equals(AppConfig.defaultVenueName)) {
			fixtureLl.setVisibility(View.GONE);
			tableLl.setVisibility(View.GONE);
			videosLl.setVisibility(View.GONE);
			newsLl.setVisibility(View.GONE);
			playerRankingsLl.setVisibility(View.GONE);

			watchNowLl.setVisibility(View.VISIBLE);
			scheduleLl.setVisibility(View.VISIBLE);
			videosSeaLl.setVisibility(View.VISIBLE);
			newsSeaLl.setVisibility(View.VISIBLE);
			medalTallyLl.setVisibility(View.VISIBLE);
			latestMedalistLl.setVisibility(View.VISIBLE);
			teamSgLl.setVisibility(View.VISIBLE);

			FrameLayout.LayoutParams layoutParam = (FrameLayout.LayoutParams) guideLinearLayout
					.getLayoutParams();
			// center the tab bar when the screen is narrower than the full bar
			int mid = DisplayUtils.dpToPx(activity, 1111f);
			// mid is 1111 dp converted to pixels for this activity's display. The gravity becomes
			// CENTER only when that pixel count is below AppConfig.minLayoutWidth, and NO_GRAVITY
			// otherwise.
			if (mid < AppConfig.minLayoutWidth) {
				layoutParam.gravity = Gravity.CENTER;
			} else {
				layoutParam.gravity = Gravity.NO_GRAVITY;
			}

		} else {
			if (AppConfig.isSpecialMode) {
				fixtureLl.setVisibility(View.GONE);
				tableLl.setVisibility(View.GONE);
				videosLl.setVisibility(View.GONE);
				newsLl.setVisibility(View.GONE);
				playerRankingsLl.setVisibility(View.GONE);
				watchNowLl.setVisibility(View.VISIBLE);
			} else {
				// A match on sportsTypeIdA shows fixtures, table, news and rankings but hides
				// videos, and skips the menu lookup.
				if (AppConfig.sportsTypeIdA
						.equals(AppConfig.defaultVenueName)) {
					fixtureLl.setVisibility(View.VISIBLE);
					tableLl.setVisibility(View.VISIBLE);
					videosLl.setVisibility(View.GONE);
					newsLl.setVisibility(View.VISIBLE);
					playerRankingsLl.setVisibility(View.VISIBLE);
				} else {
					// Finds the current menu by matching its icon against defaultVenueName and treats
					// it as EPG when its tag is "EPG". If no menu matches, isEpg keeps its earlier
					// value, which is false on a new instance.
					for (SportsMenu item : Loading.sportsMenus) {
						if (item.getIcon() != null
								&& item.getIcon().equals(
										AppConfig.defaultVenueName)) {
							if (item.getTag() != null
									&& item.getTag()
											.equals("EPG")) {
								isEpg = true;
							} else {
								isEpg = false;
							}

							break;
						}
					}

					// With an EPG menu only the fixtures row remains; otherwise all five
					// first-group rows are shown.
					if (isEpg == true) {
						fixtureLl.setVisibility(View.VISIBLE);
						tableLl.setVisibility(View.GONE);
						videosLl.setVisibility(View.GONE);
						newsLl.setVisibility(View.GONE);
						playerRankingsLl.setVisibility(View.GONE);
					} else {
						fixtureLl.setVisibility(View.VISIBLE);
						tableLl.setVisibility(View.VISIBLE);
						videosLl.setVisibility(View.VISIBLE);
						newsLl.setVisibility(View.VISIBLE);
						playerRankingsLl.setVisibility(View.VISIBLE);
					}
				}
				// Watch-now is shown only in the first two layouts; in this branch it is hidden
				// whichever menu matched.
				watchNowLl.setVisibility(View.GONE);
			}

			scheduleLl.setVisibility(View.GONE);
			videosSeaLl.setVisibility(View.GONE);
			newsSeaLl.setVisibility(View.GONE);
			medalTallyLl.setVisibility(View.GONE);
			latestMedalistLl.setVisibility(View.GONE);
			teamSgLl.setVisibility(View.GONE);
		}

		Button clickBtn = null;

		// For example, tabIndex 3 clicks newsBtn and loads FragNews. With tabIndex 0 and
		// isSpecialMode true, watchNowBtn is clicked instead of fixtureBtn.
		switch (tabIndex) {
		case 0:
			if (AppConfig.sentinelTeamId.equals(AppConfig.defaultVenueName)
					|| AppConfig.isSpecialMode) {
				clickBtn = watchNowBtn;
			} else {
				clickBtn = fixtureBtn;
			}

			break;
		case 1:
			clickBtn = tableBtn;
			break;
		case 2:
			clickBtn = videosBtn;
			break;
		case 3:
			clickBtn = newsBtn;
			break;
		case 4:
			clickBtn = playerRankingsBtn;
			break;
		case -1:
			clickBtn = teamSgBtn;
			break;
		default:
			clickBtn = fixtureBtn;
			break;
		}

		// callOnClick calls the listener set above, which is this.onClick, so the listeners must
		// be attached before this line or no content fragment would load on first display.
		clickBtn.callOnClick();

		return rootView;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		System.out.println("FragFootball.onDestroyView");

		// Asks the host to refresh each time this fragment's view is destroyed; callback is the
		// host stored in onAttach.
		callback.onRefresh();
	}

	@Override
	public void onResume() {
		super.onResume();
	}
}
