/*
 * Shows one team's detail screen as three tabs (squad, news, match history) whose content is
 * swapped into a single frame. onCreateView reads the team back from the arguments, puts the
 * team's alternate name in upper case into the host activity's title and wires the three buttons
 * to onClick. It then clicks the squad button itself, so the squad tab is always shown first. Each
 * click restyles the buttons, builds the matching child fragment for the same team, logs the
 * screen and hands the fragment to showFragment.
 */
package com.fennofen.miotvgo.tablet.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;

import com.fennofen.miotvgo.R;
import com.fennofen.miotvgo.phone.Firebase.FirebaseTracker;
import com.fennofen.miotvgo.tablet.MioTVGO;
import com.fennofen.miotvgo.tablet.object.TeamVO;
import com.fennofen.miotvgo.tablet.utils.MioTVUtils;

/**
 * The team comes through the constructor, which keeps it in the arguments so that the system can
 * re-create the fragment.
 */
@SuppressLint("ValidFragment")
public class FragWCTeam extends CustomFragment implements View.OnClickListener {

    private Button squadButton, newsButton, matchHistoryButton;

    private FrameLayout contentLayout;
    /**
     * Taken from getFragmentManager, so the tab fragments are placed through the manager tied to
     * the host activity, not a child manager of this fragment.
     */
    private FragmentManager fragmentManager;

    private TeamVO team;
    private Activity activity;

    /**
     * The system calls this no-argument constructor when it re-creates the fragment and restores
     * the saved arguments onto it, so onCreateView still finds the team.
     */
    public FragWCTeam() {
    }

    /**
     * The team is kept in the arguments, which onCreateView reads back.
     */
    public FragWCTeam(TeamVO item) {
        Bundle args = new Bundle();
        args.putSerializable("BUNDLE_TEAM", item);
        setArguments(args);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        activity = getActivity();
        // The cast on the next line needs the host activity to be a MioTVGO, or it throws
        // ClassCastException.
        team = (TeamVO) getArguments().getSerializable("BUNDLE_TEAM");
        ((MioTVGO) activity).titleView.setText(team.getAlternateName()
                .toUpperCase());
        fragmentManager = getFragmentManager();
        View view = inflater.inflate(R.layout.frag_wc_team_detail, container,
                false);

        contentLayout = (FrameLayout) view.findViewById(R.id.contentFrame);
        squadButton = (Button) view.findViewById(R.id.squad_btn);
        newsButton = (Button) view.findViewById(R.id.news_btn);
        matchHistoryButton = (Button) view.findViewById(R.id.match_history_btn);

        squadButton.setOnClickListener(this);
        newsButton.setOnClickListener(this);
        matchHistoryButton.setOnClickListener(this);

        // callOnClick runs onClick at once with the squad button, so the squad tab is styled and
        // loaded before the view is returned. The transaction it commits runs later, as commit is
        // asynchronous.
        squadButton.callOnClick();

        return view;
    }

    private void showFragment(Fragment fragment) {
        FragmentTransaction fragmentTransaction = fragmentManager
                .beginTransaction();
        // Removes whatever fragment sits in the content frame and adds the new one with no tag.
        // The transaction is not put on the back stack, so Back does not step through earlier
        // tabs.
        fragmentTransaction.replace(R.id.contentFrame, fragment, null);
        fragmentTransaction.commit();
    }

    @Override
    public void releaseViews() {
        // Clears the buttons, team and activity. The content frame and fragment manager references
        // are kept.
        squadButton = newsButton = matchHistoryButton = null;
        team = null;
        activity = null;
    }

    @Override
    public void onClick(View v) {
        // Only the three button ids assign a fragment. Any other id leaves it null.
        CustomFragment fragment = null;
        switch (v.getId()) {
            case R.id.squad_btn:
                // For the squad tab, the squad button gets the left selected drawable and white
                // text, and the other two get their default drawables and gray text. Each case
                // does the same for its own button, using the left, mid or right drawable that
                // matches each button's position.
                squadButton
                        .setBackgroundResource(R.drawable.btn_left_selected);
                newsButton.setBackgroundResource(R.drawable.btn_mid_default);
                matchHistoryButton
                        .setBackgroundResource(R.drawable.btn_right_default);
                squadButton.setTextColor(getResources().getColor(
                        R.color.white));
                newsButton.setTextColor(getResources().getColor(
                        R.color.gray));
                matchHistoryButton.setTextColor(getResources().getColor(
                        R.color.gray));
                fragment = new FragSquad(team);
                // Each case logs the screen twice: a path string goes to MioTVUtils.trackScreen,
                // and a screen name with this class's simple name goes to FirebaseTracker.
                MioTVUtils.trackScreen("/androidtablet/squadinfo");
                FirebaseTracker tracker=FirebaseTracker.getInstance();
                tracker.logScreen(getActivity(),"sports_teams_squadInfo", FragWCTeam.class.getSimpleName());

                break;
            case R.id.news_btn:
                squadButton.setBackgroundResource(R.drawable.btn_left_default);
                newsButton.setBackgroundResource(R.drawable.btn_mid_selected);
                matchHistoryButton
                        .setBackgroundResource(R.drawable.btn_right_default);
                squadButton.setTextColor(getResources().getColor(
                        R.color.gray));
                newsButton.setTextColor(getResources()
                        .getColor(R.color.white));
                matchHistoryButton.setTextColor(getResources().getColor(
                        R.color.gray));
                fragment = new FragNews(team);
                MioTVUtils.trackScreen("/androidtablet/squadnews");
                tracker=FirebaseTracker.getInstance();
                tracker.logScreen(getActivity(),"sports_teams_news", FragWCTeam.class.getSimpleName());

                break;
            case R.id.match_history_btn:
                squadButton.setBackgroundResource(R.drawable.btn_left_default);
                newsButton.setBackgroundResource(R.drawable.btn_mid_default);
                matchHistoryButton
                        .setBackgroundResource(R.drawable.btn_right_selected);
                squadButton.setTextColor(getResources().getColor(
                        R.color.gray));
                newsButton.setTextColor(getResources()
                        .getColor(R.color.gray));
                matchHistoryButton.setTextColor(getResources().getColor(
                        R.color.white));
                fragment = new FragMatchHistory(team);
                MioTVUtils.trackScreen("/androidtablet/matchhistory");
                tracker=FirebaseTracker.getInstance();
                tracker.logScreen(getActivity(),"sports_teams_matchHistory", FragWCTeam.class.getSimpleName());

                break;
            default:
                break;
        }
        // One exit point for all cases, so the chosen tab's fragment always goes through the same
        // replace transaction.
        showFragment(fragment);
    }
}
