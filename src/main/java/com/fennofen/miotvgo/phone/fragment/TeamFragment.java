/*
 * Lists the teams stored in the local database for the current default venue. onCreateView
 * inflates the list and starts loadTeams, which reads the teams into the teams field on a
 * background thread and then binds them to a TeamAdapter on the main thread. A row tap sends the
 * team at that position to DetailsFragmentPhoneActivity.
 */
package com.fennofen.miotvgo.phone.fragment;

import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.fennofen.miotvgo.R;
import com.fennofen.miotvgo.phone.activity.DetailsFragmentPhoneActivity;
import com.fennofen.miotvgo.phone.adapter.TeamAdapter;
import com.fennofen.miotvgo.tablet.data.local.DatabaseHelper;
import com.fennofen.miotvgo.tablet.object.TeamVO;
import com.fennofen.miotvgo.tablet.utils.AppConfig;
import com.fennofen.miotvgo.tablet.utils.MioTVUtils;

import java.util.List;

public class TeamFragment extends Fragment {

    private ProgressBar progressBar;
    private View rootView;
    private ListView teamListView;
    private FragmentActivity activity;

    /**
     * Written by the background step and read in onPostExecute and by the item click; it stays
     * null until loading finishes.
     */
    protected List<TeamVO> teams;
    protected TeamAdapter adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        activity = this.getActivity();

        /**
         * Team List Layout
         */
        rootView = inflater.inflate(R.layout.frag_team_phone, container, false);

        progressBar = rootView.findViewById(R.id.team_progressbar);
        teamListView = rootView.findViewById(R.id.team_list);
        teamListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(activity, DetailsFragmentPhoneActivity.class);

                Bundle extras = new Bundle();
                // Taps can only happen after onPostExecute has set the adapter, so teams is filled
                // by then.
                extras.putSerializable("BUNDLE_TEAM", teams.get(position));
                intent.putExtras(extras);
                activity.startActivity(intent);
            }
        });

        /**
         * Screen tracking and team list loading
         */
        MioTVUtils.trackScreen("/androidphone/football/team");
        loadTeams();

        return rootView;
    }

    /**
     * Only delegates to the superclass; setUserVisibleHint below does the same.
     */
    @Override
    public void onResume() {
        super.onResume();
    }

    private void loadTeams() {
        new AsyncTask<Void, Void, String>() {
            protected void onPreExecute() {
                super.onPreExecute();
                progressBar.setVisibility(View.VISIBLE);
            }

            protected String doInBackground(Void... params) {
                // String literals are interned, so this lock is shared with any other code that
                // synchronizes on the literal "VS_DB", and their database access is serialized.
                synchronized ("VS_DB"){
                    SQLiteDatabase db = DatabaseHelper.getDatabase(activity);
                    teams = DatabaseHelper.getTeams(db, AppConfig.defaultVenueName);
                }
                return null;
            }

            protected void onPostExecute(String result) {
                super.onPostExecute(result);

                // Returns before touching any view if the fragment was detached while the query
                // ran.
                if (getActivity() == null) return;

                adapter = new TeamAdapter(activity, teams);
                teamListView.setAdapter(adapter);
                teamListView.setVisibility(View.VISIBLE);

                // Hidden only after the list is bound, so the spinner stays up through the binding
                // step.
                progressBar.setVisibility(View.GONE);
            }
        }.execute(null, null, null);

    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }
}
