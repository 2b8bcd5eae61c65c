/*
 * Supplies the pages and tab titles of a sports ViewPager. It picks one of four page sets by
 * comparing AppConfig.defaultVenueName with AppConfig values, and then by tabCount. getCount
 * reports Integer.MAX_VALUE unless AppConfig.isSquadLoaded, so positions grow without bound.
 * getPageTitle and getItem fold each position with a modulus onto the label array and switch of
 * the same set. instantiateItem also forces the host activity's action bar, and the football tab
 * strip when present, visible before the base class creates or restores the page.
 */
package com.fennofen.miotvgo.phone.common.pager;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.fennofen.miotvgo.R;
import com.fennofen.miotvgo.phone.MioTVGOPhone;
import com.fennofen.miotvgo.phone.fragment.FragFootballPhone;
import com.fennofen.miotvgo.phone.fragment.FixtureListFragment;
import com.fennofen.miotvgo.phone.fragment.Head2HeadFragment;
import com.fennofen.miotvgo.phone.fragment.HighlightsFragment;
import com.fennofen.miotvgo.phone.fragment.LatestMedalistFragment;
import com.fennofen.miotvgo.phone.fragment.LineUpFragment;
import com.fennofen.miotvgo.phone.fragment.MatchStatsFragment;
import com.fennofen.miotvgo.phone.fragment.MedalTallyFragment;
import com.fennofen.miotvgo.phone.fragment.NewsFragment;
import com.fennofen.miotvgo.phone.fragment.PlayerListFragment;
import com.fennofen.miotvgo.phone.fragment.PlayerRankingFragment;
import com.fennofen.miotvgo.phone.fragment.ScheduleFragment;
import com.fennofen.miotvgo.phone.fragment.TableFragment;
import com.fennofen.miotvgo.phone.fragment.TeamFragment;
import com.fennofen.miotvgo.phone.fragment.VideoFragment;
import com.fennofen.miotvgo.phone.fragment.WatchNowFragment;
import com.fennofen.miotvgo.tablet.object.FixtureVO;
import com.fennofen.miotvgo.tablet.utils.AppConfig;
import com.fennofen.miotvgo.tablet.utils.MioTVUtils;

public class SportsPagerAdapter extends FragmentStatePagerAdapter {
    ViewPager viewPager;
    Context context;
    /**
     * Matters only outside the two venue branches: above 2 selects six highlight pages, otherwise
     * two pages.
     */
    int tabCount;
    /**
     * Order matches the six cases of the highlight switch in getItem.
     */
    private final int[] highlightLabels = {
            R.string.label_highlights,
            R.string.label_statistics,
            R.string.label_videos,
            R.string.label_news,
            R.string.label_head_to_head,
            R.string.label_wclineup
    };

    /**
     * Order matches the two-page switch: news at even positions, videos at odd ones.
     */
    private int fallbackLabels[] = new int[]{
            R.string.label_news,
            R.string.label_videos
    };

    /**
     * Order matches cases 0 to 6 of the sea games switch.
     */
    private final int[] seaGamesLabels = {
            R.string.label_watchnow, R.string.label_schedule, R.string.label_videos, R.string.label_news,
            R.string.label_latestmedalist, R.string.label_teamsg, R.string.label_medaltally
    };

    /**
     * Order matches cases 0 to 4 of the switch in the sportsTypeIdA branch.
     */
    private final int[] reducedLabels = {
            R.string.label_teams, R.string.label_table, R.string.label_fixtures, R.string.label_news,
            R.string.label_player_rankings
    };
    /**
     * Passed to the highlights, statistics, head-to-head and line-up pages.
     */
    FixtureVO fixture;
    String category;

    public SportsPagerAdapter(FragmentManager fm, Context context, ViewPager viewPager, String category, int tabCount) {
        super(fm);
        this.context = context;
        this.viewPager = viewPager;
        this.category = category;
        this.tabCount = tabCount;
    }

    @Override
    public int getCount() {
        // With the squad loaded there is a single page; otherwise the count is practically endless
        // and pages repeat through the modulus in getItem.
        if (AppConfig.isSquadLoaded) {
            return 1;
        } else {
            return Integer.MAX_VALUE;
        }
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // The sea games venue takes the seven labels of its seven pages, and the sportsTypeIdA
        // venue the five labels of its five pages. Otherwise more than two tabs selects the six
        // highlight labels and two or fewer the two fallback labels; for example, position 8 with
        // six labels gives index 2, the videos label.
        if (AppConfig.sentinelTeamId.equals(AppConfig.defaultVenueName)) {
            return context.getString(seaGamesLabels[position % seaGamesLabels.length]);
        } else if (AppConfig.sportsTypeIdA.equals(AppConfig.defaultVenueName)) {
            return context.getString(reducedLabels[position % reducedLabels.length]);
        } else if (tabCount > 2) {
            return context.getString(highlightLabels[position % highlightLabels.length]);
        } else {
            return context.getString(fallbackLabels[position % fallbackLabels.length]);
        }
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        super.destroyItem(container, position, object);
    }

    /**
     * context must be a MioTVGOPhone activity, or these casts throw ClassCastException. Each page
     * instantiation shows the action bar and its custom view again.
     */
    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        ((MioTVGOPhone) context).actionBarLayout.setVisibility(View.VISIBLE);
        ((MioTVGOPhone) context).getSupportActionBar().show();
        ((MioTVGOPhone) context).getSupportActionBar().getCustomView().setVisibility(View.VISIBLE);
        // The tab strip is shown only when the visible fragment is a FragFootballPhone whose strip
        // already exists.
        if (MioTVGOPhone.visibleFragment instanceof FragFootballPhone && ((FragFootballPhone) MioTVGOPhone.visibleFragment).tabStrip != null)
            ((FragFootballPhone) MioTVGOPhone.visibleFragment).tabStrip.setVisibility(View.VISIBLE);
        // The base class reuses a fragment it still holds for this position, and otherwise calls
        // getItem and applies any saved state.
        return super.instantiateItem(container, position);
    }

    @Override
    public androidx.fragment.app.Fragment getItem(int position) {
        androidx.fragment.app.Fragment fragment = null;
        // The seven-page cycle here matches the seven sea games labels, so titles and tracked
        // screen names name the fragment shown.
        if (AppConfig.sentinelTeamId.equals(AppConfig.defaultVenueName)) {
            // The tracked path is the page title trimmed, lowercased and stripped of spaces, so a
            // title of 'Latest Medalist' would give 'latestmedalist'. Tracking happens each time a
            // page is built, not each time it is shown.
            MioTVUtils.trackScreen("androidphone/sports/seagames/" + getPageTitle(position).toString().trim().toLowerCase().replace(" ", ""));
            switch (position % 7) {
                case 0:
                    fragment = new WatchNowFragment();
                    break;
                case 1:
                    fragment = new ScheduleFragment();
                    break;
                case 2:
                    fragment = new VideoFragment();
                    break;
                case 3:
                    fragment = new NewsFragment();
                    break;
                case 4:
                    fragment = new LatestMedalistFragment();
                    break;
                case 5:
                    fragment = new PlayerListFragment();
                    break;
                case 6:
                    // Only the medal tally page receives the pager.
                    fragment = new MedalTallyFragment(viewPager);
                    break;
            }
        } else if (AppConfig.isSquadLoaded) {
            fragment = new WatchNowFragment();
        } else if (AppConfig.sportsTypeIdA.equals(AppConfig.defaultVenueName)) {
            // For example, position 7 gives 7 % 5 = 2, the fixture list, which matches the
            // fixtures label at reducedLabels[2].
            switch (position % 5) {
                case 0:
                    fragment = new TeamFragment();
                    break;
                case 1:
                    fragment = new TableFragment();
                    break;
                case 2:
                    // A null or empty category builds the list with no category; otherwise the
                    // category is passed on.
                    fragment = TextUtils.isEmpty(category)
                            ? new FixtureListFragment()
                            : new FixtureListFragment(category);
                    break;
                case 3:
                    fragment = new NewsFragment();
                    break;
                case 4:
                    fragment = new PlayerRankingFragment();
                    break;
            }
        } else {
            if (tabCount > 2) {
                // For example, position 11 gives 11 % 6 = 5, the line-up page, titled by
                // highlightLabels[5].
                switch (position % 6) {
                    case 0:
                        fragment = new HighlightsFragment(fixture);
                        break;
                    case 1:
                        fragment = new MatchStatsFragment(fixture);
                        break;
                    case 2:
                        fragment = new VideoFragment();
                        break;
                    case 3:
                        fragment = new NewsFragment();
                        break;
                    case 4:
                        fragment = new Head2HeadFragment(fixture);
                        break;
                    case 5:
                        // A null or empty category picks the no-argument line-up page; otherwise
                        // the page is built with the fixture, not the category.
                        fragment = TextUtils.isEmpty(category)
                                ? new LineUpFragment()
                                : new LineUpFragment(fixture);
                        break;
                }
            } else {
                // Even positions show news and odd ones videos; the video page uses its
                // no-argument constructor, so it receives no fixture id.
                switch (position % 2) {
                    case 0:
                        fragment = new com.fennofen.miotvgo.phone.WorldCupUpdatesNew.Fragment.WorldCupNewsFragment();
                        break;
                    case 1:
                        fragment = new com.fennofen.miotvgo.phone.WorldCupUpdatesNew.Fragment.WorldCupVideoFragment();
                        break;
                }
            }
        }
        // Pager positions are never negative, so every modulus lands on a case and a fragment is
        // always returned.
        return fragment;
    }

}
