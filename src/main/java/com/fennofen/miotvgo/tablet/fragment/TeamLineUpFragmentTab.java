/*
 * Inflates the lineup layout, keeps references to its progress bar and its field and message
 * containers, and records a lineup screen view for the fixture's home team when one is set. The
 * view lookups happen in onCreateView, so they exist once that method has returned.
 */
package com.fennofen.miotvgo.tablet.fragment;

import android.app.Activity;
import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.fennofen.miotvgo.R;
import com.fennofen.miotvgo.tablet.object.FixtureVO;
import com.fennofen.miotvgo.tablet.utils.AppConfig;
import com.fennofen.miotvgo.tablet.utils.MioTVUtils;

public class TeamLineUpFragmentTab extends Fragment {
    private View rootView;
    protected ProgressBar progressBar;
    private FixtureVO fixture;
    private LinearLayout footballFieldLayout;
    private RelativeLayout messageLayout;
    private LinearLayout fieldBackgroundLayout;

    private Activity activity;

    private int fieldWidth = 60;
    private int fieldHeight = 60;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        activity = getActivity();
        // Inflated with a null root, so the root element's layout parameters are not resolved
        // against the container.
        rootView = inflater.inflate(R.layout.fragment_team_lineup, null);
        progressBar = rootView.findViewById(R.id.lineup_progress_bar);
        footballFieldLayout = rootView.findViewById(R.id.football_field_ll);
        messageLayout = rootView.findViewById(R.id.lineup_msg_ll);
        fieldBackgroundLayout = rootView.findViewById(R.id.football_field_bg_ll);
        // Both checks guard the getExternalId call; without a fixture or home team, no screen is
        // tracked.
        if(fixture != null && fixture.getHomeTeam() != null){
            MioTVUtils.trackScreen("/androidphone/" + AppConfig.defaultVenueName +"/fixtures/"+fixture.getHomeTeam().getExternalId()+"/lineup");
        }
        return rootView;
    }
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }



}
