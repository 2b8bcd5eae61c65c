/*
 * Shows one of three endless, tabbed pagers on a phone: match details for a fixture, squad pages
 * for a team, or player rankings. The choice comes from the extras on the launching intent.
 * onCreate reads those extras, builds a custom action bar and installs the matching adapter. A
 * fixture wins over a team, and a player-ranking source then replaces whichever adapter was set.
 * Each adapter reports Integer.MAX_VALUE pages and maps a position to a tab by taking it modulo
 * its label array, so the pager starts at a multiple of that array's length. Page views are
 * reported both as MioTVUtils paths and as Firebase screen names built in trackScreen.
 */
package com.fennofen.miotvgo.phone.activity;

import android.app.Dialog;
import android.app.DialogFragment;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.fennofen.miotvgo.R;
import com.fennofen.miotvgo.phone.Firebase.FirebaseTracker;
import com.fennofen.miotvgo.phone.fragment.FragRemoteDefaultPhone;
import com.fennofen.miotvgo.phone.fragment.FragRemotePhone;
import com.fennofen.miotvgo.phone.fragment.Head2HeadFragment;
import com.fennofen.miotvgo.phone.fragment.HighlightsFragment;
import com.fennofen.miotvgo.phone.fragment.LineUpFragment;
import com.fennofen.miotvgo.phone.fragment.MatchHistoryFragment;
import com.fennofen.miotvgo.phone.fragment.NewsFragment;
import com.fennofen.miotvgo.phone.fragment.PlayerRankingDetailsFragment;
import com.fennofen.miotvgo.phone.fragment.SquadFragment;
import com.fennofen.miotvgo.phone.fragment.MatchStatsFragment;
import com.fennofen.miotvgo.phone.utils.AppInitializer;
import com.fennofen.miotvgo.phone.view.MyPagerTabStrip;
import com.fennofen.miotvgo.tablet.data.local.DatabaseHelper;
import com.fennofen.miotvgo.tablet.object.FixtureVO;
import com.fennofen.miotvgo.tablet.object.PlayerVO;
import com.fennofen.miotvgo.tablet.object.TeamVO;
import com.fennofen.miotvgo.tablet.object.Banner;
import com.fennofen.miotvgo.tablet.utils.MioTVUtils;
import com.fennofen.miotvgo.tablet.utils.AppConfig;
import com.fennofen.miotvgo.tablet.utils.ResponseParser;

import java.util.List;

public class DetailsFragmentPhoneActivity extends AppCompatActivity {

    private Context context;
    private MyPagerTabStrip pagerTabStrip;
    private ViewPager pager;
    /**
     * Fixture tab titles. Their order must match the cases in FixtureDetailsPagerAdapter.getItem
     * and currentPageName, which both pick a tab by position modulo four.
     */
    private int[] lables = {R.string.label_highlights, R.string.label_statistics, R.string.label_head_to_head, R.string.label_lineup};
    /**
     * Squad tab titles, matched by index to the cases in SquadPagerAdapter.getItem.
     */
    private int[] squadLables = {R.string.label_squad_info, R.string.label_news, R.string.label_match_history};
    /**
     * Ranking categories. The same index selects both the tab title and the entry of
     * playerRankingList handed to PlayerRankingDetailsFragment, so the two must line up.
     */
    private int[] rankings = {R.string.label_goals, R.string.label_assists, R.string.label_yellow_cards, R.string.label_red_cards, R.string.label_tackle_won, R.string.label_total_passes, R.string.label_shot_on_target};
    private FragmentManager fragmentManager;
    private PlayerRankingPagerAdapter playerRankingPagerAdapter;
    private FixtureVO fixtureVO;
    private TeamVO team;
    private TextView titlev;
    private LinearLayout leftLayout;
    private View headerView;
    /**
     * Only one dialog is held at a time; showDialog dismisses the previous one before replacing
     * it.
     */
    private Dialog dialog;
    private String from;
    /**
     * Starting ranking tab from the intent extras, 0 when absent.
     * PlayerRankingPagerAdapter.getItem later overwrites it with the index of each page it builds,
     * and the Firebase tracking reads it.
     */
    private int choice;

    private AsyncTask<Void, Void, String> loadStatTask;
    /**
     * One list of players per entry of rankings. It is filled on a background thread by
     * loadPlayerRankings and stays null until then.
     */
    private List<List<PlayerVO>> playerRankingList;
    private ProgressBar pagerLoadingProgressBar;
    /**
     * Selects the Firebase name prefix in trackScreen.
     */
    private boolean isPlayerRanking = false;

    /**
     * Replaces the action bar with a custom header holding a back area, a title and a remote icon.
     */
    private void initActionBar() {
        LayoutInflater mInflater = LayoutInflater.from(this);
        headerView = mInflater.inflate(R.layout.custom_view_highlight_worldcup_phone, null);

        leftLayout = (LinearLayout) headerView.findViewById(R.id.left_ll);

        ImageView me = (ImageView) headerView.findViewById(R.id.me);
        me.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

        titlev = (TextView) headerView.findViewById(R.id.title);

        ImageView notification = (ImageView) headerView.findViewById(R.id.remote);
        notification.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // A stored pairing file selects the default remote (action 2); without one,
                    // the plain remote dialog (action 1) opens.
                    if (MioTVUtils.hasPairFile(getApplicationContext())) {
                        showRemoteFragment(2);
                    } else {
                        showRemoteFragment(1);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }


            }
        });

        leftLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Showing only the custom view hides the standard title and home icon, leaving the
        // inflated header as the whole bar.
        getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        getSupportActionBar().setCustomView(headerView, new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT, Gravity.CENTER_VERTICAL));
    }

    /**
     * Shows view in a new dialog after dismissing any earlier one. The full-screen type ignores
     * width and height and fills the screen. Otherwise the view gets the given size, or its own
     * size when isWrap is set. Touches outside do not close the dialog, but the back key does.
     */
    private void showDialog(View view, boolean isFullScreenType, boolean isSoftView, boolean isWrap, int width, int height) {
        ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(width, height);
        if (dialog != null) {
            dialog.dismiss();
        }

        if (isFullScreenType) {
            dialog = new Dialog(context, android.R.style.Theme_NoTitleBar_Fullscreen);
            dialog.setContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        } else {
            dialog = new Dialog(context, R.style.MyDialogStyle);
            if (!isWrap) dialog.setContentView(view, lp);
            else dialog.setContentView(view);
        }

        if (isSoftView)
            dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(true);
        dialog.show();

    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.hight_lights_phone);
        context = this;

        // Outside football mode this screen does not run. The app's launch intent is restarted
        // with NEW_TASK and CLEAR_TASK, which clears the task, and the early return skips all
        // setup below.
        if (!AppConfig.isFootballMode) {
            Intent mStartActivity = getBaseContext().getPackageManager().getLaunchIntentForPackage(getBaseContext().getPackageName());
            mStartActivity.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            finish();
            startActivity(mStartActivity);
            return;
        }
        Bundle bundle = getIntent().getExtras();
        // Missing extras leave fixtureVO and team null and choice at 0.
        if (bundle != null) {
            fixtureVO = (FixtureVO) bundle.get("BUNDLE_FIXTURE");

            team = (TeamVO) bundle.get("BUNDLE_TEAM");

            from = bundle.getString("BUNDLE_FROM");

            choice = bundle.getInt("BUNDLE_CHOICE");
        }

        initActionBar();

        fragmentManager = getSupportFragmentManager();
        pager = (ViewPager) findViewById(R.id.fixtures_view_pager);
        pagerTabStrip = (MyPagerTabStrip) findViewById(R.id.fixtures_pagertab);
        pagerTabStrip.setTextColor(Color.WHITE);
        pagerTabStrip.setTextSpacing(100);
        pagerTabStrip.setDrawFullUnderline(false);

        // A fixture takes precedence over a team when both are present.
        if (fixtureVO != null) {
            String homeTeamCity = fixtureVO.getHomeTeam().getCity();
            String awayTeamCity = fixtureVO.getAwayTeam().getCity();
            // Both cities are upper-cased, so cities "Leeds" and "York" give the title "LEEDS VS
            // YORK".
            titlev.setText(homeTeamCity.toUpperCase() + " VS " + awayTeamCity.toUpperCase());
            pager.setAdapter(new FixtureDetailsPagerAdapter(fragmentManager));
            // Starting at 4 * 100 = 400 leaves room to swipe left, and 400 % 4 = 0 opens the
            // highlights tab.
            pager.setCurrentItem(lables.length * 100);
            MioTVUtils.trackScreen("/androidphone/" + AppConfig.defaultVenueName + "/fixtures/" + homeTeamCity);
        } else if (team != null) {
            isPlayerRanking = false;
            String teamName = team.getName();
            titlev.setText(teamName.toUpperCase());
            pager.setAdapter(new SquadPagerAdapter(fragmentManager));
            // 3 * 100 = 300, and 300 % 3 = 0 opens squad info first.
            pager.setCurrentItem(squadLables.length * 100);
        }

        // Calling equalsIgnoreCase on the literal tolerates a null source when none was passed.
        if ("FROM_PLAYER_RANKING".equalsIgnoreCase(from)) {
            isPlayerRanking = true;

            pagerLoadingProgressBar = (ProgressBar) findViewById(R.id.pagerLoadingProgressBar);
            pagerLoadingProgressBar.setVisibility(View.VISIBLE);
            // The pager stays hidden behind the progress bar until the rankings have loaded.
            pager.setVisibility(View.GONE);

            titlev.setText("PLAYER RANKINGS");

            // onPostExecute runs on the main thread only after onCreate returns, so the adapter
            // assigned a few lines below is already in place when it is used there.
            loadPlayerRankings();

            fragmentManager = getSupportFragmentManager();
            playerRankingPagerAdapter = new PlayerRankingPagerAdapter(fragmentManager);
            pager.setAdapter(playerRankingPagerAdapter);

            // choice picks the first tab: with seven categories and choice 2, 700 + 2 = 702, and
            // 702 % 7 = 2 selects the third category.
            pager.setCurrentItem((rankings.length * 100) + choice);

            MioTVUtils.trackScreen("/androidphone/" + AppConfig.defaultVenueName + "/playerranking");
        }

        // The modulo keeps choice inside the rankings array. These two reports run for every
        // source, not only player rankings.
        MioTVUtils.trackScreen("/androidphone/football/player rankings/" + context.getString(rankings[choice % rankings.length]));
        trackScreen(getString(rankings[(choice % rankings.length)]));

        pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // The Firebase name comes from choice, last set by the ranking adapter's getItem,
                // while the MioTVUtils path uses the selected position.
                trackScreen(getString(rankings[(choice % rankings.length)]));
                MioTVUtils.trackScreen("/androidphone/football/player rankings/" + context.getString(rankings[(position % rankings.length)]));

            }

            @Override
            public void onPageScrollStateChanged(int state) {


            }
        });
    }


    /**
     * Reads the venue's ranking rows from the database off the main thread and turns them into
     * sorted per-category player lists. It then reveals the pager and notifies the adapter.
     */
    private void loadPlayerRankings() {
        loadStatTask = new AsyncTask<Void, Void, String>() {
            @Override
            protected String doInBackground(Void... voids) {
                List<List<Banner>> matchStoreList = null;
                // String literals are interned, so this lock is shared with every other block in
                // the process that synchronizes on "VS_DB".
                synchronized ("VS_DB") {
                    matchStoreList = DatabaseHelper.getPlayerRankings(DatabaseHelper.getDatabase(context), AppConfig.defaultVenueName);
                }
                playerRankingList = ResponseParser.buildSortedPlayerLists(matchStoreList, context, AppConfig.defaultVenueName);

                return null;
            }

            @Override
            protected void onPostExecute(String unused) {
                super.onPostExecute(unused);
                pagerLoadingProgressBar.setVisibility(View.GONE);
                pager.setVisibility(View.VISIBLE);
                // Signals the pager that the ranking lists are now available.
                playerRankingPagerAdapter.notifyDataSetChanged();
            }
        };
        loadStatTask.execute(null, null, null);
    }

    /**
     * Maps the current page to a fixture tab name. Any non-negative position modulo 4 lands on one
     * of the four cases, in the same order as lables.
     */
    public String currentPageName() {
        switch (pager.getCurrentItem() % lables.length) {
            case 0:
                return "FragHightLightsPhone";
            case 1:
                return "FragStatisticsPhone";
            case 2:
                return "FragHeadToHeadPhone";
            case 3:
                return "FragLineUpPhone";
            default:
                return "";
        }

    }

    /**
     * Logs a Firebase screen named prefix, underscore, then the formatted page name. For example,
     * a ranking page "Assists" is logged as "sports_playerrankings_" followed by FirebaseTracker's
     * formatting of "Assists".
     */
    private void trackScreen(String pagename) {
        StringBuilder pageName = new StringBuilder();
        pageName = pageName.append(isPlayerRanking ? "sports_playerrankings" : "sports_teams");
        pageName.append("_");
        // The "goals" page is not reported for teams
        if (!isPlayerRanking && pagename.equalsIgnoreCase("goals")) {
            // A null builder is the signal below to skip logging.
            pageName = null;
        } else {
            pageName.append(FirebaseTracker.getInstance().formatName(pagename));
        }

        if (pageName != null) {
            FirebaseTracker.getInstance().logScreen(this, pageName.toString(), DetailsFragmentPhoneActivity.this.getClass().getSimpleName());
        }
    }

    public void dismissDialog() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }


    /**
     * Opens a remote control as a platform DialogFragment. Action 1 shows FragRemotePhone under
     * tag "dialog", and action 2 shows FragRemoteDefaultPhone under tag "remote". An earlier
     * fragment with the same tag is removed in the same transaction, and addToBackStack lets back
     * dismiss the new one. Any other action only records the screen view.
     */
    public void showRemoteFragment(int action) {
        // android.app.DialogFragment.show needs a platform transaction, so the platform fragment
        // manager is used rather than the support one.
        FragmentTransaction ft = getFragmentManager().beginTransaction();
        DialogFragment fragment = null;
        MioTVUtils.trackScreen("/androidphone/remote");
        switch (action) {
            case 1:
                android.app.Fragment previousDialog = getFragmentManager().findFragmentByTag("dialog");
                if (previousDialog != null) {
                    ft.remove(previousDialog);
                }
                ft.addToBackStack(null);
                fragment = FragRemotePhone.newInstance();
                fragment.show(ft, "dialog");

                break;
            case 2:
                android.app.Fragment previousRemote = getFragmentManager().findFragmentByTag("remote");
                if (previousRemote != null) {
                    ft.remove(previousRemote);
                }
                ft.addToBackStack(null);
                fragment = FragRemoteDefaultPhone.newInstance();
                fragment.show(ft, "remote");

                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Each global flag produces its message once; clearing it right after showing keeps later
        // resumes quiet.
        if (AppConfig.isMatchLive) {
            MioTVUtils.showNonSubscribedDialog(this, R.string.msg_livestream_interrupted);
            AppConfig.isMatchLive = false;
        }

        if (AppConfig.isCastPaused) {
            MioTVUtils.showNonSubscribedMessage(this, AppConfig.castChannelName);
            AppConfig.isCastPaused = false;
        }
    }


    /**
     * AppInitializer runs for every value, but only whichView 1 shows anything. It shows the
     * account setup view in a dialog 20 pixels narrower and shorter than the display, so 1080 by
     * 1920 gives 1060 by 1900.
     */
    public void showHighlightPopup(int whichView) {
        AppInitializer.initialize(this);

        switch (whichView) {
            case 1:
                DisplayMetrics metrics = new DisplayMetrics();
                getWindowManager().getDefaultDisplay().getMetrics(metrics);

                com.fennofen.miotvgo.phone.view.AccountSetupView accountSetupView = new com.fennofen.miotvgo.phone.view.AccountSetupView(context, false, "highlight");
                showDialog(accountSetupView, false, false, false, metrics.widthPixels - 20, metrics.heightPixels - 20);

                break;
        }
    }

    /**
     * Repeats the football-mode check from onCreate, so the screen also leaves when it becomes
     * visible again after the mode has changed.
     */
    @Override
    protected void onStart() {
        super.onStart();
        if (!AppConfig.isFootballMode) {
            Intent mStartActivity = getBaseContext().getPackageManager().getLaunchIntentForPackage(getBaseContext().getPackageName());
            mStartActivity.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);

            finish();
            startActivity(mStartActivity);
        }
    }

    /**
     * Endless pager over the seven ranking categories; each page is a PlayerRankingDetailsFragment
     * for one category.
     */
    class PlayerRankingPagerAdapter extends FragmentPagerAdapter {
        public PlayerRankingPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        /**
         * Removing instead of the default detach discards the fragment. FragmentPagerAdapter then
         * finds nothing under its tag next time and calls getItem for a fresh one. The removal
         * runs in its own committed transaction on the activity's fragment manager.
         */
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            androidx.fragment.app.FragmentTransaction trans = fragmentManager.beginTransaction();
            trans.remove((Fragment) object);
            trans.commit();
        }

        @Override
        public int getCount() {
            return Integer.MAX_VALUE;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return getString(rankings[(position % rankings.length)]);
        }

        @Override
        public Fragment getItem(int i) {

            // choice becomes the index of the page being built, which the page-change listener
            // also reads. playerRankingList must be filled before any page is built.
            choice = i % rankings.length;

            return new PlayerRankingDetailsFragment(choice, playerRankingList.get(choice));
        }
    }

    /**
     * Endless pager over the team's three squad pages.
     */
    class SquadPagerAdapter extends FragmentPagerAdapter {
        public SquadPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            androidx.fragment.app.FragmentTransaction trans = fragmentManager.beginTransaction();
            trans.remove((Fragment) object);
            trans.commit();
        }

        @Override
        public int getCount() {
            return Integer.MAX_VALUE;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return getString(squadLables[(position % squadLables.length)]);
        }

        @Override
        public Fragment getItem(int i) {
            // The NewsFragment default is always replaced, since a non-negative i modulo 3 is 0, 1
            // or 2.
            Fragment fragment = new NewsFragment();

            switch (i % squadLables.length) {
                case 0:
                    fragment = new SquadFragment(team);
                    MioTVUtils.trackScreen("/androidphone/squadinfo");
                    break;
                case 1:
                    fragment = new NewsFragment(team);
                    MioTVUtils.trackScreen("/androidphone/squadnews");
                    // Only the news page also reports to Firebase. Tracking happens when a page is
                    // built, which includes neighbours the pager preloads.
                    trackScreen(getString(squadLables[(i % squadLables.length)]));
                    break;
                case 2:
                    fragment = new MatchHistoryFragment(team);
                    MioTVUtils.trackScreen("/androidphone/matchhistory");
                    break;
            }

            return fragment;
        }
    }

    /**
     * Endless pager over the fixture's four tabs, each fragment receiving the same fixtureVO.
     */
    class FixtureDetailsPagerAdapter extends FragmentPagerAdapter {
        public FixtureDetailsPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            androidx.fragment.app.FragmentTransaction trans = fragmentManager.beginTransaction();
            trans.remove((Fragment) object);
            trans.commit();
        }

        @Override
        public int getCount() {
            return Integer.MAX_VALUE;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return getString(lables[(position % lables.length)]);
        }

        @Override
        public Fragment getItem(int i) {
            Fragment fragment = null;
            switch (i % lables.length) {
                case 0:
                    fragment = new HighlightsFragment(fixtureVO);
                    break;
                case 1:
                    fragment = new MatchStatsFragment(fixtureVO);
                    break;
                case 2:
                    fragment = new Head2HeadFragment(fixtureVO);
                    break;
                case 3:
                    fragment = new LineUpFragment(fixtureVO);
                    break;
            }

            return fragment;
        }
    }
}
