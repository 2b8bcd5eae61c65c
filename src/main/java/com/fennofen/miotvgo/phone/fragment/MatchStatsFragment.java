/*
 * Shows one match's statistics. onCreateView reads the fixture from the arguments and binds the
 * views, and when a fixture is present it records a screen view and starts loadStatistics. A
 * background task fills the fixture from the match info request and copies its statistics list
 * into a field. The UI-thread callback then shows either the team header and stats list or the
 * no-result layout. onPreExecute, doInBackground and onPostExecute run in that order, so the
 * progress bar stays visible and the other panels stay hidden until the result is known.
 */
package com.fennofen.miotvgo.phone.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.fennofen.miotvgo.R;
import com.fennofen.miotvgo.phone.adapter.PlayerStatsAdapter;
import com.fennofen.miotvgo.tablet.object.FixtureVO;
import com.fennofen.miotvgo.tablet.object.MatchStatisticsVO;
import com.fennofen.miotvgo.tablet.utils.MioTVUtils;
import com.fennofen.miotvgo.tablet.utils.AppConfig;
import com.fennofen.miotvgo.tablet.utils.RemoteApi;
import com.fennofen.miotvgo.tablet.utils.ResponseParser;

import java.util.List;

/**
 * The fixture comes through the constructor, which keeps it in the arguments so that the system
 * can re-create the fragment.
 */
@SuppressLint("ValidFragment")
public class MatchStatsFragment extends Fragment{

    private View rootView;
    private Context context;

    private ListView statsList;
    private ProgressBar progressBar;
    private LinearLayout noResultLayout, headerLayout;
    private TextView homeTeamName, awayTeamName;
    private ImageView homeFlag, awayFlag;

    private FixtureVO fixture;
    /**
     * Written on the background thread and read in onPostExecute and showStatistics; AsyncTask
     * makes the background write visible to its UI-thread callbacks.
     */
    private List<MatchStatisticsVO> statistics;

    /**
     * The system re-creates the fragment through this constructor and restores the saved arguments
     * onto the new instance.
     */
    public MatchStatsFragment() {
    }

    public MatchStatsFragment(FixtureVO fixture) {
        Bundle args = new Bundle();
        args.putSerializable("BUNDLE_FIXTURE", fixture);
        setArguments(args);
    }

    private void loadStatistics() {

        // The result string is always null; the outcome travels through the fixture and statistics
        // fields instead.
        AsyncTask<Void, Void, String> getStatsTask = new AsyncTask<Void, Void, String>() {
            @Override
            protected String doInBackground(Void... imgs) {
                // Load match statistics into the fixture
                ResponseParser.fillFixtureDetails(null, null, RemoteApi.getMatchInfo(fixture.getMatchId()), fixture);
                statistics = fixture.getStatistics();
                return null;
            }

            @Override
            protected void onPostExecute(String result) {
                super.onPostExecute(result);
                // Skips every view update when the fragment is no longer attached to an activity,
                // for example when the user leaves before the request finishes.
                if (getActivity() == null) {
                    return;
                }
                progressBar.setVisibility(View.GONE);
                // Statistics are shown only when the list is non-empty and its first entry reports
                // finished; a null list, an empty list or an unfinished first entry all fall
                // through to the no-result layout.
                if (statistics != null && statistics.size() > 0 && statistics.get(0).isFinished()) {
                    awayTeamName.setText(fixture.getAwayTeam().getName());
                    homeTeamName.setText(fixture.getHomeTeam().getName());

                    MioTVUtils.loadImage(context, awayFlag, AppConfig.teamIconsUrl + fixture.getAwayTeam().getFlag());
                    MioTVUtils.loadImage(context, homeFlag, AppConfig.teamIconsUrl + fixture.getHomeTeam().getFlag());
                    headerLayout.setVisibility(View.VISIBLE);
                    showStatistics();
                    statsList.setVisibility(View.VISIBLE);
                }
                else {
                    noResultLayout.setVisibility(View.VISIBLE);
                }
            }

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                progressBar.setVisibility(View.VISIBLE);
                statsList.setVisibility(View.GONE);
                noResultLayout.setVisibility(View.GONE);
            }
        };
        // Must run after onCreateView has bound the views, because onPreExecute touches
        // progressBar, statsList and noResultLayout at once.
        getStatsTask.execute(null, null, null);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Expects the arguments bundle written by the one-argument constructor.
        fixture = (FixtureVO) getArguments().getSerializable("BUNDLE_FIXTURE");
        rootView = inflater.inflate(R.layout.frag_stats_phone, container, false);
        context = inflater.getContext();

        // Find views
        statsList = (ListView) rootView.findViewById(R.id.match_statistics_listview);
        progressBar = (ProgressBar) rootView.findViewById(R.id.match_statistics_processbar);
        noResultLayout = (LinearLayout) rootView.findViewById(R.id.match_statistics_noresult);
        headerLayout = (LinearLayout) rootView.findViewById(R.id.match_statistics_header);
        awayFlag = (ImageView) rootView.findViewById(R.id.match_statistics_away_national_flag);
        awayTeamName = (TextView) rootView.findViewById(R.id.match_statistics_away_team_name);
        homeTeamName = (TextView) rootView.findViewById(R.id.match_statistics_home_team_name);
        homeFlag = (ImageView) rootView.findViewById(R.id.match_statistics_home_national_flag);

        // Load fixture data
        if (fixture != null) {
            // A home team code of ABC gives the path
            // /androidphone/<venue>/fixtures/ABC/statistics.
            MioTVUtils.trackScreen("/androidphone/" + AppConfig.defaultVenueName +
                    "/fixtures/" + fixture.getHomeTeam().getCode() + "/statistics");
            loadStatistics();
        }

        return rootView;
    }
    /**
     * Reads the statistics field, so it only makes sense after loadStatistics has filled it; each
     * call replaces any adapter already set on the list.
     */
    public void showStatistics() {
        ListAdapter adapter = new PlayerStatsAdapter(getActivity(), statistics);
        statsList.setAdapter(adapter);
    }
}
