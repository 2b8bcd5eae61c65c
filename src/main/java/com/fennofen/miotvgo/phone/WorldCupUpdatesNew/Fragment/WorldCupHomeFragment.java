package com.fennofen.miotvgo.phone.WorldCupUpdatesNew.Fragment;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import com.fennofen.miotvgo.R;
import com.fennofen.miotvgo.phone.common.pager.SportsPagerAdapter;
import com.fennofen.miotvgo.phone.utils.Logger;
import com.fennofen.miotvgo.phone.view.MyPagerTabStrip;
import com.fennofen.miotvgo.tablet.fragment.CustomFragment;
import com.fennofen.miotvgo.tablet.utils.AppConfig;
import com.fennofen.miotvgo.tablet.utils.MioTVUtils;

/**
 * Hosts the football home screen: a ViewPager filled by a SportsPagerAdapter, with a
 * MyPagerTabStrip for titles, opened on a start page chosen by the default venue. onCreateView
 * inflates the layout, and onViewCreated wires it through initViews. initViews also stores the
 * main and player layouts in static fields shared across instances; onDestroyView clears them only
 * while they still point at this instance's views. Page changes go through updateTabForPage, which
 * recolors the tab titles when the sentinel team id matches the default venue.
 */
public class WorldCupHomeFragment extends CustomFragment {
    View rootView;
    private String title = "";

    /**
     * Static, so these outlive this fragment; the most recently created instance's views are the
     * ones held.
     */
    static LinearLayout playerLayout;
    static RelativeLayout mainLayout;
    static int playerHeight;
    
    private ViewPager viewPager;
    public MyPagerTabStrip pagerTabStrip;
    private FragmentManager fragmentManager;

    @Override
    public void onInitialize() {
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with no parent, so the root's XML layout params are not resolved against a
        // container.
        return inflater.inflate(R.layout.fragment_worldcup_home_updates, null);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Drops the pager's reference to its adapter once the fragment is destroyed.
        viewPager.setAdapter(null);

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (rootView != null) {
            // Compared by reference: a newer instance may already have replaced the statics, and
            // its views must not be cleared.
            if (mainLayout == rootView.findViewById(R.id.rl_main)) {
                mainLayout = null;
            }
            if (playerLayout == rootView.findViewById(R.id.ll_player)) {
                playerLayout = null;
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        MioTVUtils.trackScreen("/androidphone/football");
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        rootView = view;

        initViews();
    }

    private void updateTabForPage(int pageIndex) {
        int windowNumber = 0;
        // Tab colors are reset only when the sentinel id equals the default venue. windowNumber
        // wraps the page index by 7 in that case and by 6 otherwise, e.g. page 3037 gives 6 or 1.
        if (AppConfig.sentinelTeamId.equals(AppConfig.defaultVenueName)) {
            setTabColors(getResources().getColor(R.color.white), getResources().getColor(R.color.red));
            windowNumber = pageIndex % 7;

        } else {
            windowNumber = pageIndex % 6;

        }
    }

    /**
     * Initialize views
     */
    private void initViews() {
        mainLayout = rootView.findViewById(R.id.rl_main);
        playerLayout = rootView.findViewById(R.id.ll_player);
        viewPager = rootView.findViewById(R.id.viewpager_worldcup_home);
        pagerTabStrip = rootView.findViewById(R.id.pagertab_worldcup_home);
        // The pages are managed by the activity's fragment manager, not by this fragment's child
        // manager.
        fragmentManager = ((FragmentActivity) getActivity()).getSupportFragmentManager();
        rootView.getContext();

            Logger.debug("BEFOREPLAYERHEIGHT: " + playerHeight);
            pagerTabStrip.setTextColor(Color.WHITE);
            pagerTabStrip.setTabIndicatorColorResource(R.color.red);
            pagerTabStrip.setDrawFullUnderline(false);

            boolean isSentinel = AppConfig.sentinelTeamId.equals(AppConfig.defaultVenueName);
            SportsPagerAdapter worldcupPageAdapterEpl = new SportsPagerAdapter(fragmentManager, getActivity(), viewPager, title, 6);
            viewPager.setAdapter(worldcupPageAdapterEpl);
        // The two start pages differ by one, so the two venue cases open on neighbouring pages.
        if(AppConfig.defaultVenueName.equals(AppConfig.sportsTypeIdA)){
            viewPager.setCurrentItem(3037);
        } else {
            viewPager.setCurrentItem(3038);
        }
            // The page listener is attached only after this, so the start page never goes through
            // updateTabForPage; its colors are set here instead.
            setTabColors(getResources().getColor(R.color.white), getResources().getColor(R.color.red));

            viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

                @Override
                public void onPageScrollStateChanged(int arg0) {
                }

                @Override
                public void onPageScrolled(int arg0, float arg1, int arg2) {
                }

                @Override
                public void onPageSelected(int position) {
                    updateTabForPage(position);

                }
            });
    }

    private void setTabColors(int normalColor, int highlightColor) {
        // With fewer than three children the strip is left alone. Otherwise every title gets the
        // normal color and the child at index 1, the second, gets the highlight. Each child is
        // cast to TextView, so the strip must hold only TextViews.
        if (pagerTabStrip.getChildCount() >= 3) {
            for (int i = 0; i < pagerTabStrip.getChildCount(); i++) {
               TextView tabTextView = (TextView) pagerTabStrip.getChildAt(i);
               tabTextView.setTextColor(normalColor);
            }
            TextView tabItem = (TextView) pagerTabStrip.getChildAt(1);
            if (tabItem != null) {
                tabItem.setTextColor(highlightColor);
            }
        }
    }

    @Override
    public void setUserVisibleHint(boolean visible) {
        super.setUserVisibleHint(visible);
    }
}
