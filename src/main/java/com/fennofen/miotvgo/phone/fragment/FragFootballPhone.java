/*
 * Hosts a swipeable set of sports tabs: a ViewPager fed by the inner FootballPagerAdapter, with a
 * tab strip above it. Outside the single-page modes the adapter reports Integer.MAX_VALUE pages.
 * It maps each position to a tab by taking it modulo the length of the active title array, so the
 * pager is effectively endless and starts thousands of pages in. Which array applies is decided on
 * every call from static AppConfig values, in this order: sea games, squad (one Watch Now page),
 * reduced (no videos), EPG (one fixtures page), then the main six. getItem and getPageTitle test
 * these in the same order so a page and its title match, and page selections are logged through
 * FirebaseTracker.
 */
package com.fennofen.miotvgo.phone.fragment;

import android.annotation.SuppressLint;
import android.app.Fragment;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import com.fennofen.miotvgo.R;
import com.fennofen.miotvgo.phone.Firebase.FirebaseTracker;
import com.fennofen.miotvgo.phone.LoadingPhone;
import com.fennofen.miotvgo.phone.MioTVGOPhone;
import com.fennofen.miotvgo.phone.utils.Logger;
import com.fennofen.miotvgo.phone.view.MyPagerTabStrip;
import com.fennofen.miotvgo.tablet.fragment.CustomFragment;
import com.fennofen.miotvgo.tablet.object.SportsMenu;
import com.fennofen.miotvgo.tablet.utils.AppConfig;
import com.fennofen.miotvgo.tablet.utils.MioTVUtils;

import java.util.List;

/**
 * Lint's ValidFragment check is silenced because the class also has a constructor that takes an
 * argument.
 */
@SuppressLint("ValidFragment")
public class FragFootballPhone extends CustomFragment {
    private static final String TAG = FragFootballPhone.class.getSimpleName();
    private Context context;
    private View rootView;
    private ViewPager pager;
    private FragmentManager fragmentManager;
    /**
     * Public so the adapter's instantiateItem can reach it through MioTVGOPhone.visibleFragment
     * and make it visible.
     */
    public MyPagerTabStrip tabStrip;

    private FootballPagerAdapter adapter;
    /**
     * Titles of the six main tabs; an index here equals the residue position % 6 that getItem's
     * main switch uses to build that tab, so the two must stay in the same order.
     */
    private final int[] mainTabTitles = new int[]{
            R.string.label_teams, R.string.label_table, R.string.label_fixtures, R.string.label_videos,
            R.string.label_news, R.string.label_player_rankings
    };
    /**
     * The five tabs used when defaultVenueName equals sportsTypeIdA: the main set without videos,
     * in the order of getItem's matching switch.
     */
    private final int[] reducedTabTitles = new int[]{
            R.string.label_teams, R.string.label_table, R.string.label_fixtures, R.string.label_news,
            R.string.label_player_rankings
    };

    /**
     * Seven tabs used when sentinelTeamId equals defaultVenueName; index 0 also titles the single
     * page in squad mode.
     */
    private final int[] seaGamesTabTitles = new int[]{
            R.string.label_watchnow, R.string.label_schedule, R.string.label_videos, R.string.label_news,
            R.string.label_latestmedalist, R.string.label_teamsg, R.string.label_medaltally
    };

    /**
     * Handed to FixtureListFragment when non-empty; the empty default makes the fixtures tab use
     * its no-argument constructor.
     */
    private String selectedMenu = "";
    /**
     * Set to true only by the adapter's getCount when the matching sports menu is tagged EPG;
     * nothing in this class sets it back to false.
     */
    private boolean hasEpgMenu = false;

    public FragFootballPhone() {
    }

    public FragFootballPhone(String selectedMenu) {
        this.selectedMenu = selectedMenu;
    }

    /**
     * Logs a screen view named "sports_" plus FirebaseTracker's formatted form of the title, with
     * this class's simple name as the screen class.
     */
    private void trackSportsEvent(String titleTrack) {
        String event = "sports_" + FirebaseTracker.getInstance().formatName(titleTrack);
        FirebaseTracker.getInstance().logScreen(getActivity(), event, FragFootballPhone.class.getSimpleName());
    }

    /**
     * Paints every tab strip child with color1, then the child at index 1 with color2; callers
     * pass white and red, so one title is red and the rest white. With fewer than three children
     * nothing changes, and each child must be a TextView or the cast throws.
     */
    private void setTabTextColors(int color1, int color2) {
        if (tabStrip.getChildCount() >= 3) {
            for (int i = 0; i < tabStrip.getChildCount(); i++)
                ((TextView) tabStrip.getChildAt(i)).setTextColor(color1);

            TextView tv = (TextView) tabStrip.getChildAt(1);
            if (tv != null)
                tv.setTextColor(color2);
        }
    }

    @Override
    public void onFragmentHidden() {

    }

    public void selectFixturesPage() {
        // Index 3038 is 6 × 506 + 2, the fixtures slot of the six main tabs, and 3037 mod 5 is 2,
        // the fixtures slot of the five reduced tabs, as onCreateView starts them; either leaves
        // thousands of pages to swipe back through.
        pager.setCurrentItem(AppConfig.defaultVenueName.equals(AppConfig.sportsTypeIdA) ? 3037 : 3038);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent, so the root view gets no layout parameters from a container.
        rootView = inflater.inflate(R.layout.frag_bpl_phone_v4, null);
        context = rootView.getContext();
        // Pages are managed by the activity's support fragment manager, which requires the host to
        // be a FragmentActivity.
        fragmentManager = ((FragmentActivity) getActivity()).getSupportFragmentManager();

        pager = (ViewPager) rootView.findViewById(R.id.bpl_phone_pager);
        tabStrip = (MyPagerTabStrip) rootView.findViewById(R.id.pagertab);
        tabStrip.setTextColor(Color.WHITE);
        tabStrip.setTabIndicatorColorResource(R.color.red);
        tabStrip.setDrawFullUnderline(false);

        adapter = new FootballPagerAdapter(fragmentManager);

        // The adapter must be set before setCurrentItem, because ViewPager ignores a requested
        // item while it has no adapter with pages.
        pager.setAdapter(adapter);

        // start near the middle of the endless pager so the user can swipe both ways
        if (AppConfig.defaultVenueName.equals(AppConfig.sportsTypeIdA)) { // hide videos
            // Reduced set: 3037 % 5 = 2, the fixtures tab.
            pager.setCurrentItem(3037);
            trackSportsEvent(getString(mainTabTitles[1]));
        } else if (hasEpgMenu) { // EPG menu: fixtures only
            // EPG mode has a single page, so ViewPager clamps this index to the last valid page,
            // 0.
            pager.setCurrentItem(1);
            trackSportsEvent(getString(mainTabTitles[2]));
        } else { //normal
            // Main set: 3038 % 6 = 2, fixtures; under the sea games set the same index gives 3038
            // % 7 = 0, Watch Now.
            pager.setCurrentItem(3038);
            trackSportsEvent(getString(mainTabTitles[2]));
        }

        // Initial colouring, applied before any page change.
        setTabTextColors(getResources().getColor(R.color.white), getResources().getColor(R.color.red));

        pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int arg0) {

            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {

            }

            @Override
            public void onPageSelected(int arg0) {
                // Titles come from the adapter, which picks the main, reduced or sea games set, so
                // the logged name is the visible tab's.
                Logger.debug("FIXTURE - : " + adapter.getPageTitle(arg0));
                // Runs on every selection, so each swipe logs one screen event.
                trackSportsEvent(adapter.getPageTitle(arg0).toString());

                // Tab colours are reapplied after a selection only under the sea games set.
                if (AppConfig.sentinelTeamId.equals(AppConfig.defaultVenueName))
                    setTabTextColors(
                            getResources().getColor(R.color.white),
                            getResources().getColor(R.color.red)
                    );
            }
        });
        return rootView;
    }

    @Override
    public void onDestroy() {
        Logger.debug("BackStackEntryCount " + fragmentManager.getBackStackEntryCount());
        // Clearing the adapter makes ViewPager destroy its current pages through the old adapter
        // before the fragment goes away.
        pager.setAdapter(null);
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        MioTVUtils.trackScreen("/androidphone/football");
    }

    /**
     * As a FragmentStatePagerAdapter it keeps only saved state for pages that leave the window, so
     * getItem can run again for a position the user comes back to.
     */
    class FootballPagerAdapter extends androidx.fragment.app.FragmentStatePagerAdapter {
        public FootballPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public androidx.fragment.app.Fragment getItem(int _position) {
            androidx.fragment.app.Fragment fragment = null;
            Logger.debug("INDEX : " + _position);

            if (AppConfig.sentinelTeamId.equals(AppConfig.defaultVenueName)) {
                // Runs on every creation of a sea games page; the title is trimmed, lower-cased
                // and stripped of spaces, so a title such as "Medal Tally" gives "medaltally".
                MioTVUtils.trackScreen("androidphone/sports/seagames/" + getPageTitle(_position).toString().trim().toLowerCase().replace(" ", ""));
                switch (_position % seaGamesTabTitles.length) {
                    case 0: //watch now
                        fragment = new WatchNowFragment();
                        break;
                    case 1: //schedule
                        fragment = new ScheduleFragment();
                        break;
                    case 2: //videos
                        fragment = new VideoFragment();
                        break;
                    case 3: //news
                        fragment = new NewsFragment();
                        break;
                    case 4: //latest medalist
                        fragment = new LatestMedalistFragment();
                        break;
                    case 5: //team sg
                        fragment = new PlayerListFragment();
                        break;
                    case 6: //medal tally
                        // The medal tally page gets this fragment's pager itself as a constructor
                        // argument.
                        fragment = new MedalTallyFragment(pager);
                        break;
                }
            } else {
                // Squad mode returns Watch Now for any position; getCount reports a single page in
                // this mode.
                if (AppConfig.isSquadLoaded)
                    fragment = new WatchNowFragment();
                else if (AppConfig.defaultVenueName.equals(AppConfig.sportsTypeIdA)) { // hide videos
                    switch (_position % reducedTabTitles.length) {
                        case 0: //team
                            fragment = new TeamFragment();
                            break;
                        case 1: //table
                            fragment = new TableFragment();
                            break;
                        case 2: //fixture
                            fragment = TextUtils.isEmpty(selectedMenu) ? new FixtureListFragment() : new FixtureListFragment(selectedMenu);
                            break;
                        case 3: //news
                            fragment = new NewsFragment();
                            break;
                        case 4: //player ranking
                            fragment = new PlayerRankingFragment();
                            break;
                    }
                } else {
                    // In EPG mode the position is ignored and the page is always the fixtures
                    // list.
                    if (hasEpgMenu) // EPG menu: fixtures only
                        fragment = TextUtils.isEmpty(selectedMenu) ? new FixtureListFragment() : new FixtureListFragment(selectedMenu);
                    else {
                        switch (_position % mainTabTitles.length) {
                            case 0: //team
                                fragment = new TeamFragment();
                                break;
                            case 1: //table
                                fragment = new TableFragment();
                                break;
                            case 2: //fixture
                                fragment = TextUtils.isEmpty(selectedMenu) ? new FixtureListFragment() : new FixtureListFragment(selectedMenu);
                                break;
                            case 3: //videos
                                fragment = new VideoFragment();
                                break;
                            case 4: //news
                                fragment = new NewsFragment();
                                break;
                            case 5: //player ranking
                                fragment = new PlayerRankingFragment();
                                break;
                        }
                    }
                }
            }
            return fragment;
        }

        @Override
        public int getCount() {
            if (AppConfig.isSquadLoaded)
                return 1;

            List<SportsMenu> sportsMenus = LoadingPhone.sportsMenus;
            if (sportsMenus != null) {
                for (SportsMenu s : sportsMenus) {
                    // Stops at the first match, so later menus with the same icon are never
                    // checked; a null list or no match falls through to the endless count.
                    if (s.getIcon() != null && s.getIcon().equals(AppConfig.defaultVenueName)) {
                        // a menu tagged EPG has no further submenus
                        if (s.getTag() != null && s.getTag().equals("EPG")) {
                            // Side effect that getItem, getPageTitle and onCreateView read.
                            hasEpgMenu = true;
                            return 1;
                        }
                        break;
                    }
                }
            }

            return Integer.MAX_VALUE;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            if (AppConfig.sentinelTeamId.equals(AppConfig.defaultVenueName))
                return getString(seaGamesTabTitles[position % seaGamesTabTitles.length]);

            if (AppConfig.isSquadLoaded)
                return getString(seaGamesTabTitles[0]);

            if (AppConfig.defaultVenueName.equals(AppConfig.sportsTypeIdA))
                return getString(reducedTabTitles[position % reducedTabTitles.length]);

            if (hasEpgMenu) {
                return getString(mainTabTitles[2]);
            } else
                return getString(mainTabTitles[position % mainTabTitles.length]);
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

            // visibleFragment may be another fragment type or null; instanceof is false for null,
            // so then only the action bar is touched.
            final Fragment fragment = MioTVGOPhone.visibleFragment;
            if (fragment instanceof FragFootballPhone && ((FragFootballPhone) fragment).tabStrip != null)
                ((FragFootballPhone) fragment).tabStrip.setVisibility(View.VISIBLE);

            return super.instantiateItem(container, position);
        }
    }
}
