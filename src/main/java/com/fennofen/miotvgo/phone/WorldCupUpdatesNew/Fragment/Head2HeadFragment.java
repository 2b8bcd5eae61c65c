/*
 * Shows past meetings between a fixture's teams. onCreateView binds the list, spinner and
 * empty-state views, then loadMatches fetches JSON for the fixture's round name on a background
 * thread and parses it into the shared matches field. onPostExecute reads that field on the UI
 * thread and either attaches a HeadToHeadAdapter or reveals the no-result panel. A fixture is
 * required: an instance built without one sends the app back to screen 0 instead of drawing. When
 * the page becomes visible, setUserVisibleHint syncs the arrow icon with a global flag and reports
 * the screen to Firebase Analytics.
 */
package com.fennofen.miotvgo.phone.WorldCupUpdatesNew.Fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;

import androidx.fragment.app.Fragment;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.fennofen.miotvgo.R;
import com.fennofen.miotvgo.floating.view.FloatBaseApplication;
import com.fennofen.miotvgo.phone.MioTVGOPhone;
import com.fennofen.miotvgo.phone.adapter.HeadToHeadAdapter;
import com.fennofen.miotvgo.phone.common.callback.ResultCallback;
import com.fennofen.miotvgo.tablet.object.FixtureVO;
import com.fennofen.miotvgo.tablet.object.MatchHistoryVO;
import com.fennofen.miotvgo.tablet.utils.AppConfig;
import com.fennofen.miotvgo.tablet.utils.MioTVUtils;
import com.fennofen.miotvgo.tablet.utils.RemoteApi;
import com.fennofen.miotvgo.tablet.utils.ResponseParser;

import java.util.List;

public class Head2HeadFragment extends Fragment implements View.OnClickListener {
    private ListView listView;
    private FixtureVO fixture;
    private ProgressBar progressBar;
    private LinearLayout noResultLayout;
    private View rootView;
    ResultCallback activity;
    LinearLayout upArrowLayout;
    ImageView upArrowImage;
    /**
     * Written by doInBackground and read in onPostExecute; it stays null when there is no fixture
     * or the fetch returns null, which shows the empty panel.
     */
    private List<MatchHistoryVO> matches;

    public Head2HeadFragment() {
        // Used when the framework re-creates the fragment; fixture stays null and onCreateView
        // falls back to screen 0.
    }

    @SuppressLint("ValidFragment")
    public Head2HeadFragment(FixtureVO fixture) {
        this.fixture = fixture;
    }

    /**
     * onPreExecute shows the spinner and hides the list and the empty panel, so after
     * onPostExecute exactly one of the list or the panel is visible.
     */
    private void loadMatches() {
        new AsyncTask<Void, Void, String>() {

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                progressBar.setVisibility(View.VISIBLE);
                listView.setVisibility(View.GONE);
                noResultLayout.setVisibility(View.GONE);
            }

            @Override
            protected String doInBackground(Void... params) {
                if (fixture != null) {
                    // The round name is the key for the remote JSON; a null response leaves
                    // matches as it was.
                    String json = RemoteApi.getJsonFile(fixture.getRoundName());
                    if (json != null) {
                        matches = ResponseParser.parseMatchHistory(getActivity(), json);
                    }
                }
                return null;
            }

            @Override
            protected void onPostExecute(String s) {
                super.onPostExecute(s);
                // The task can outlive the fragment; if the fragment is detached by now, the views
                // are left untouched.
                if (getActivity() == null) {
                    return;
                }
                progressBar.setVisibility(View.GONE);
                // An empty parsed list is treated the same as no list and shows the no-result
                // panel.
                if (matches != null && matches.size() > 0) {
                    showMatches();
                    listView.setVisibility(View.VISIBLE);
                } else {
                    noResultLayout.setVisibility(View.VISIBLE);
                }
            }

        }.execute(null, null, null);
    }

    private void showMatches() {
        listView.setAdapter(new HeadToHeadAdapter(getActivity(), matches));
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = (MioTVGOPhone) activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.frag_head2head_phone, container, false);

        listView = (ListView) rootView.findViewById(R.id.head2head_listview);
        progressBar = (ProgressBar) rootView.findViewById(R.id.head2head_processbar);
        noResultLayout = (LinearLayout) rootView.findViewById(R.id.head2head_noresult);

        upArrowLayout = (LinearLayout) rootView.findViewById(R.id.ll_up_arrow);
        upArrowImage = (ImageView) rootView.findViewById(R.id.iv_arrow_up);

        // The views are already inflated, but returning null means nothing is drawn; the caller is
        // sent to screen 0, and no tracking or loading runs.
        if (fixture == null) {
            MioTVGOPhone.openScreen(0, null);
            return null;
        }
        // Needs fixture.getHomeTeam() to be non-null, since its city becomes a path segment of the
        // tracked screen name.
        MioTVUtils.trackScreen("/androidphone/" + AppConfig.defaultVenueName + "/fixtures/" + fixture.getHomeTeam().getCity() + "/head2head");
        loadMatches();

        upArrowLayout.setOnClickListener(this);

        return rootView;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_up_arrow:
                MioTVUtils.toggleExpandArrow(upArrowImage);
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

    }

    @Override
    public void setUserVisibleHint(boolean visible) {
        if (visible) {
            // setUserVisibleHint can be called before onCreateView, when the arrow view does not
            // exist yet.
            if (upArrowImage != null) {
                // The icon mirrors AppConfig.isWatchHistoryLoading: down arrow when true, up arrow
                // when false.
                upArrowImage.setBackgroundResource(AppConfig.isWatchHistoryLoading ? R.mipmap.ic_down_arrow : R.mipmap.ic_up_arrow);
            }

            FirebaseAnalytics firebaseAnalytics = FloatBaseApplication.firebaseAnalytics;
            com.fennofen.miotvgo.phone.Firebase.FirebaseTracker.getInstance().getClass();
            // Logs the screen under this class's simple name each time the page becomes visible.
            firebaseAnalytics.setCurrentScreen(getActivity(), "sports_matchdetails_head2head", Head2HeadFragment.class.getSimpleName());
        }
    }
}
