/*
 * Shows statistics for one match: the fixture passed to the constructor is refreshed from the
 * remote match-info call on a background task, and the view then shows either a header with both
 * teams and a statistics list, or a no-result panel. onCreateView binds every view before
 * loadStatistics runs, because the task's pre- and post-execute steps touch those views on the
 * main thread. The statistics field is written in the background step and read afterwards in
 * onPostExecute and showStatistics.
 */
package com.fennofen.miotvgo.phone.WorldCupUpdatesNew.Fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.fennofen.miotvgo.R;
import com.fennofen.miotvgo.phone.adapter.PlayerStatsAdapter;
import com.fennofen.miotvgo.tablet.object.FixtureVO;
import com.fennofen.miotvgo.tablet.object.MatchStatisticsVO;
import com.fennofen.miotvgo.tablet.utils.AppConfig;
import com.fennofen.miotvgo.tablet.utils.MioTVUtils;
import com.fennofen.miotvgo.tablet.utils.RemoteApi;
import com.fennofen.miotvgo.tablet.utils.ResponseParser;

import java.util.List;

public class MatchStatisticsFragment extends Fragment implements View.OnClickListener {
    private View rootView;
    private Context context;
    private ListView statisticsList;
    private ProgressBar progressBar;
    private LinearLayout noResultLayout, header;
    private ImageView awayFlag, homeFlag;
    private TextView awayName, homeName;
    /**
     * Set only through the one-argument constructor; when it is null, onCreateView skips screen
     * tracking and loading, so the panels stay as the layout defines them.
     */
    private FixtureVO fixture;
    /**
     * Written by the background step from the filled fixture, and read on the main thread once the
     * task completes.
     */
    private List<MatchStatisticsVO> statistics;
    LinearLayout upArrowLayout;
    ImageView upArrowImage;

    public MatchStatisticsFragment() {
    }

    @SuppressLint("ValidFragment")
    public MatchStatisticsFragment(FixtureVO fixture) {
        this.fixture = fixture;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    private void loadStatistics() {
        // The views this task touches must already be bound, which is why it is started at the end
        // of onCreateView.
        AsyncTask<Void, Void, String> task = new AsyncTask<Void, Void, String>() {
            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                progressBar.setVisibility(View.VISIBLE);
                statisticsList.setVisibility(View.GONE);
                noResultLayout.setVisibility(View.GONE);
            }

            @Override
            protected String doInBackground(Void... params) {
                String res = RemoteApi.getMatchInfo(fixture.getRoundName());
                // Fills the passed fixture in place from the response; the statistics are then
                // taken from the fixture rather than from a return value.
                ResponseParser.fillFixtureDetails(null, null, res, fixture);
                statistics = fixture.getStatistics();
                return null;
            }

            @Override
            protected void onPostExecute(String result) {
                super.onPostExecute(result);
                // The fragment may have been detached while the request ran; this check stops the
                // view updates below from running without an activity.
                if (getActivity() == null) return;
                progressBar.setVisibility(View.GONE);

                // Statistics show only when the list is non-empty and its first entry reports the
                // match as finished; an empty list, or one whose first entry is not finished,
                // falls to the no-result panel.
                if (statistics != null && statistics.size() > 0 && statistics.get(0).isFinished()) {

                    awayName.setText(fixture.getAwayTeam().getName());
                    homeName.setText(fixture.getHomeTeam().getName());
                    // Each flag URL is the configured team icon base URL with the team's logo
                    // image name appended.
                    MioTVUtils.loadImage(context, awayFlag, AppConfig.teamIconsUrl + fixture.getAwayTeam().getLogoImage());
                    MioTVUtils.loadImage(context, homeFlag, AppConfig.teamIconsUrl + fixture.getHomeTeam().getLogoImage());
                    header.setVisibility(View.VISIBLE);

                    showStatistics();
                    statisticsList.setVisibility(View.VISIBLE);
                }
                else {
                    noResultLayout.setVisibility(View.VISIBLE);
                }
            }
        };
        task.execute(null, null, null);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.frag_stats_phone, container, false);
        context = inflater.getContext();
        statisticsList = rootView.findViewById(R.id.match_statistics_listview);
        progressBar = rootView.findViewById(R.id.match_statistics_processbar);
        noResultLayout = rootView.findViewById(R.id.match_statistics_noresult);
        header = rootView.findViewById(R.id.match_statistics_header);
        awayFlag = rootView.findViewById(R.id.match_statistics_away_national_flag);
        awayName = rootView.findViewById(R.id.match_statistics_away_team_name);
        homeName = rootView.findViewById(R.id.match_statistics_home_team_name);
        homeFlag = rootView.findViewById(R.id.match_statistics_home_national_flag);
        upArrowLayout = rootView.findViewById(R.id.ll_up_arrow);
        upArrowImage = rootView.findViewById(R.id.iv_arrow_up);
        upArrowLayout.setOnClickListener(this);

        if(fixture != null) {
            // The tracked screen path includes the home team's city, so the fixture's home team
            // must be present here.
            MioTVUtils.trackScreen("/androidphone/" + AppConfig.defaultVenueName + "/fixtures/" + fixture.getHomeTeam().getCity() + "/statistics");
            loadStatistics();
        }

        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ll_up_arrow:
                MioTVUtils.toggleExpandArrow(upArrowImage);
                break;
        }
    }

    /**
     * Builds a new adapter over the current statistics field on each call, using the list the
     * background step took from the fixture.
     */
    public void showStatistics() {
        final PlayerStatsAdapter statsAdapter = new PlayerStatsAdapter(getActivity(), statistics);
        statisticsList.setAdapter(statsAdapter);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // The arrow view exists only after onCreateView, and this hint can arrive earlier; the
        // icon is the down arrow while AppConfig.isWatchHistoryLoading is true and the up arrow
        // otherwise.
        if (upArrowImage != null) {
            upArrowImage.setBackgroundResource(AppConfig.isWatchHistoryLoading ? R.mipmap.ic_down_arrow : R.mipmap.ic_up_arrow);
        }
    }
}
