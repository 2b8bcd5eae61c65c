/*
 * Shows the lineups of a fixture's two teams in a two-page ViewPager, one TeamLineupFragment per
 * team, with tappable team headers above it. The fixture and its id arrive through the arguments
 * bundle. onCreateView reads them, and onViewCreated builds the pager from that fixture before
 * starting loadTeams. loadTeams reloads the fixture and both teams from the local SQLite database
 * on a background thread. If no home team is found, the headers, arrow and pager are hidden and a
 * no-details panel is shown. The arrow switches both pages between a field view and a
 * starters-only view based on AppConfig.isWatchHistoryLoading.
 */
package com.fennofen.miotvgo.phone.WorldCupUpdatesNew.Fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.fennofen.miotvgo.R;
import com.fennofen.miotvgo.phone.MioTVGOPhone;
import com.fennofen.miotvgo.phone.common.callback.ResultCallback;
import com.fennofen.miotvgo.phone.common.pager.SimpleFragmentAdapter;
import com.fennofen.miotvgo.phone.utils.Logger;
import com.fennofen.miotvgo.tablet.data.local.DatabaseHelper;
import com.fennofen.miotvgo.tablet.object.FixtureVO;
import com.fennofen.miotvgo.tablet.object.TeamVO;
import com.fennofen.miotvgo.tablet.utils.AppConfig;
import com.fennofen.miotvgo.tablet.utils.MioTVUtils;
import com.fennofen.miotvgo.tablet.view.TypefaceTextView;

public class LineupInfoFragment extends Fragment {
    LinearLayout firstTeamLayout;
    LinearLayout secondTeamLayout;
    LinearLayout upArrowLayout;
    LinearLayout noDetailsLayout;
    LinearLayout tabMainLayout;
    private ViewPager viewPager;
    private TabLayout tabLayout;
    SimpleFragmentAdapter pagerAdapter;
    TypefaceTextView firstTeamName;
    TypefaceTextView secondTeamName;
    ImageView upArrowImage;
    View firstIndicator;
    View secondIndicator;

    TeamVO firstTeam;
    TeamVO secondTeam;
    ResultCallback activity;
    View rootView;
    /**
     * Page 0 child, created with the fixture and true; toggleArrow calls it directly.
     */
    TeamLineupFragment brazilFragment;
    /**
     * Page 1 child, created with the fixture and false.
     */
    TeamLineupFragment spainFragment;
    FixtureVO fixture;
    String fixtureId;

    public LineupInfoFragment() {
    }

    /**
     * Stores the values as arguments, not fields, so they survive the framework re-creating the
     * fragment through the empty constructor.
     */
    @SuppressLint("ValidFragment")
    public LineupInfoFragment(FixtureVO fixture, String fixtureId) {
        Bundle args = new Bundle();
        args.putSerializable("BUNDLE_FIXTURE", fixture);
        args.putString("BUNDLE_FIXTURE_ID", fixtureId);
        setArguments(args);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = (MioTVGOPhone) activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // getArguments() is null when the no-arg constructor is used without setArguments, so an
        // instance needs this bundle to reach here.
        fixture = (FixtureVO) getArguments().getSerializable("BUNDLE_FIXTURE");
        fixtureId = getArguments().getString("BUNDLE_FIXTURE_ID");
        rootView = inflater.inflate(R.layout.fragment_lineup_info, container, false);

        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // initViews must run first, because loadTeams's onPostExecute writes into the views it
        // looks up.
        initViews();
        loadTeams();
    }

    private void initViews() {
        tabMainLayout = (LinearLayout) rootView.findViewById(R.id.ll_tab_main);
        noDetailsLayout = (LinearLayout) rootView.findViewById(R.id.ll_lineup_no_details);
        firstTeamLayout = (LinearLayout) rootView.findViewById(R.id.ll_first);
        secondTeamLayout = (LinearLayout) rootView.findViewById(R.id.ll_second);
        upArrowLayout = (LinearLayout) rootView.findViewById(R.id.ll_up_arrow);

        firstTeamName = (TypefaceTextView) rootView.findViewById(R.id.tv_first_team);
        secondTeamName = (TypefaceTextView) rootView.findViewById(R.id.tv_second_team);

        upArrowImage = (ImageView) rootView.findViewById(R.id.iv_arrow_up);

        firstIndicator = rootView.findViewById(R.id.view_first);
        secondIndicator = rootView.findViewById(R.id.view_second);

        viewPager = (ViewPager) rootView.findViewById(R.id.viewpager);
        tabLayout = (TabLayout) rootView.findViewById(R.id.tablayout);

        // Runs while fixture still holds the object from the arguments, so both lineup pages get
        // that object and not the one loadTeams later reads from the database.
        setupPager(viewPager);

        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrollStateChanged(int arg0) {
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            @Override
            public void onPageSelected(int position) {
                // Highlight the selected team's name and indicator
                if (position == 0) {
                    firstTeamName.setTextColor(getResources().getColor(R.color.red));
                    secondTeamName.setTextColor(getResources().getColor(R.color.white));

                    firstIndicator.setVisibility(View.VISIBLE);
                    secondIndicator.setVisibility(View.GONE);
                }
                if (position == 1) {
                    firstTeamName.setTextColor(getResources().getColor(R.color.white));
                    secondTeamName.setTextColor(getResources().getColor(R.color.red));

                    firstIndicator.setVisibility(View.GONE);
                    secondIndicator.setVisibility(View.VISIBLE);
                }
            }
        });

        // Tapping a team header selects its page; the page listener then moves the highlight.
        firstTeamLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                viewPager.setCurrentItem(0);
            }
        });

        secondTeamLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                viewPager.setCurrentItem(1);
            }
        });

        upArrowLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleArrow();
            }
        });
    }

    private void loadTeams() {
        // The database handle is fetched on the UI thread and captured for the worker; if the
        // handle is null, fixture and both teams stay as they were.
        final SQLiteDatabase db = DatabaseHelper.getDatabase(getActivity());
        new AsyncTask<Void, Void, String>() {

            @Override
            protected void onPreExecute() {
                super.onPreExecute();

            }

            @Override
            protected String doInBackground(Void... params) {
                // Without an id nothing is queried, so firstTeam stays null and the no-details
                // panel appears.
                if (fixtureId == null) {
                    return null;
                }

                if (db != null) {
                    // The id must be a decimal integer string, e.g. "42" becomes 42; anything else
                    // makes parseInt throw on the worker thread. Whatever the lookup returns
                    // replaces the fixture taken from the arguments.
                    fixture = DatabaseHelper.getFixtureById(db, Integer.parseInt(fixtureId));
                }

                if (db != null && fixture != null) {
                    // Teams are looked up by logo name, home team first; the home team alone
                    // decides which panel is shown.
                    firstTeam = DatabaseHelper.getTeam(db, fixture.getHomeTeam().getLogoName());
                }

                if (db != null && fixture != null) {
                    secondTeam = DatabaseHelper.getTeam(db, fixture.getAwayTeam().getLogoName());
                }
                return null;
            }

            @Override
            protected void onPostExecute(String s) {
                super.onPostExecute(s);
                // firstTeam decides the panel; secondTeam's name is set only if it loaded.
                if (firstTeam != null) {
                    firstTeamName.setText(firstTeam.getDisplayName());
                    if (secondTeam != null) {
                        secondTeamName.setText(secondTeam.getDisplayName());
                    }
                } else {
                    // Hides every team control, including the arrow, so toggleArrow cannot be
                    // reached from this screen.
                    noDetailsLayout.setVisibility(View.VISIBLE);
                    upArrowLayout.setVisibility(View.GONE);
                    tabMainLayout.setVisibility(View.GONE);
                    viewPager.setVisibility(View.GONE);
                }

            }

        }.execute(null, null, null);

    }

    /**
     * Calls toggleExpandArrow first and only then reads AppConfig.isWatchHistoryLoading, so the
     * branch sees the flag as it stands after that call. True shows the field on both pages; false
     * shows starters only. Either child may be null if setupPager has not run yet.
     */
    private void toggleArrow() {
        MioTVUtils.toggleExpandArrow(upArrowImage);

        if (AppConfig.isWatchHistoryLoading) {
            if (spainFragment != null) {
                spainFragment.showField();
            }
            if (brazilFragment != null) {
                brazilFragment.showField();
            }
        } else {
            if (spainFragment != null) {
                spainFragment.showStartersOnly();
            }
            if (brazilFragment != null) {
                brazilFragment.showStartersOnly();
            }
        }
    }

    /**
     * Pageadapter to add Viewpager fragments
     *
     * @param viewPager
     */
    private void setupPager(ViewPager viewPager) {
        // Both pages share one fixture, and the boolean tells the first page from the second; the
        // tab titles are passed to the adapter as written.
        brazilFragment = new TeamLineupFragment(fixture, true);
        spainFragment = new TeamLineupFragment(fixture, false);
        // Uses the child fragment manager, so the pages are tied to this fragment's lifecycle.
        pagerAdapter = new SimpleFragmentAdapter(getActivity(), getChildFragmentManager());
        pagerAdapter.addFragment(brazilFragment, "Brazil", 1);
        pagerAdapter.addFragment(spainFragment, "Spain", 1);

        viewPager.setAdapter(pagerAdapter);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        MioTVUtils.trackScreen("/androidphone/football");
    }

    @Override
    public void setUserVisibleHint(boolean visible) {
        Logger.debug("isVisibleToUser " + visible);

        if (visible) {
            if (upArrowImage != null) {
                upArrowImage.setBackgroundResource(AppConfig.isWatchHistoryLoading ? R.mipmap.ic_down_arrow : R.mipmap.ic_up_arrow);
            }
        }
    }
}
