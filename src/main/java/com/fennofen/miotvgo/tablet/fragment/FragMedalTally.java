/*
 * Shows a medal tally table for AppConfig.defaultVenueName. onCreateView binds the views and
 * starts one AsyncTask, which fetches the raw response off the UI thread and then parses it on the
 * UI thread into ProgramRecord rows for MedalTallyAdapter. A non-empty result reveals the title,
 * content and list, while a null or empty one shows the message layout instead. onDestroyView
 * releases the view tree through releaseView.
 */
package com.fennofen.miotvgo.tablet.fragment;

import android.app.Fragment;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.fennofen.miotvgo.R;
import com.fennofen.miotvgo.phone.utils.Logger;
import com.fennofen.miotvgo.tablet.adapter.MedalTallyAdapter;
import com.fennofen.miotvgo.tablet.object.ProgramRecord;
import com.fennofen.miotvgo.tablet.utils.AppConfig;
import com.fennofen.miotvgo.tablet.utils.RemoteApi;
import com.fennofen.miotvgo.tablet.utils.ResponseParser;
import com.fennofen.miotvgo.tablet.utils.ViewCleaner;

import java.util.List;
import java.util.Timer;

public class FragMedalTally extends Fragment {
    private View rootView;

    private Context context;
    private LinearLayout titleLayout;
    private LinearLayout messageLayout;
    private LinearLayout contentLayout;

    private ListView teamList;
    private MedalTallyAdapter adapter;

    private ProgressBar progressBar;
    private Timer timer;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        context = getActivity();
        rootView = inflater.inflate(R.layout.frag_medal_tally, container, false);
        titleLayout = (LinearLayout) rootView.findViewById(R.id.medaltally_title);
        messageLayout = (LinearLayout) rootView.findViewById(R.id.medal_msg_ll);
        contentLayout = (LinearLayout) rootView.findViewById(R.id.medaltally_ll);
        progressBar = (ProgressBar) rootView.findViewById(R.id.medal_progressbar);
        teamList = (ListView) rootView.findViewById(R.id.team_list);

        // Runs on every view creation, so coming back to the fragment fetches the tally again.
        loadMedalTally();

        return rootView;
    }

    private void loadMedalTally() {
        new AsyncTask<Void, Void, String>() {
            @Override
            protected String doInBackground(Void... params) {

                Logger.info("Begin to get the latest version of table API.");
                // Runs on a background thread; the raw string, possibly null, goes unchanged to
                // onPostExecute.
                String s = RemoteApi.getMedalTally(AppConfig.defaultVenueName);
                Logger.info("getMedalTallyData response " + s);
                return s;
            }

            @Override
            protected void onPostExecute(String result) {
                super.onPostExecute(result);
                // The spinner is hidden before the activity check; if the fragment has been
                // detached, no other view is touched.
                progressBar.setVisibility(View.GONE);
                if(getActivity() == null) return;

                // Parsing runs here on the UI thread; a parse that returns null or no rows falls
                // through to the message layout.
                List<ProgramRecord> list = ResponseParser.parseMedalTally(result);
                if (list != null && !list.isEmpty()) {
                    // A new adapter is built on each load and replaces any earlier one.
                    adapter = new MedalTallyAdapter(context, list);
                    teamList.setAdapter(adapter);
                    titleLayout.setVisibility(View.VISIBLE);
                    contentLayout.setVisibility(View.VISIBLE);
                    teamList.setVisibility(View.VISIBLE);
                } else {
                    messageLayout.setVisibility(View.VISIBLE);
                }
            }

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                // Runs on the UI thread before doInBackground starts, so the spinner shows for the
                // whole fetch.
                progressBar.setVisibility(View.VISIBLE);
            }
        }.execute(null, null, null);
    }


    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroyView() {
        // The view tree is cleaned before the superclass handles the destroy.
        releaseView();
        super.onDestroyView();
    }

    /**
     * rootView is cleared when the view is destroyed, so the view must be recreated through onCreateView before it is
     * used again.
     */
    public void releaseView() {
        ViewCleaner.clean(rootView);
        rootView = null;
        // The timer is cancelled only when one exists; rootView is cleared in either case.
        if (timer != null) {
            timer.cancel();
        }
    }
}
