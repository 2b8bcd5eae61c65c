/*
 * Shows a medal tally list fetched from the remote API, with a progress bar while loading and a
 * message panel when nothing comes back. onCreateView inflates the layout, binds the views into
 * fields and then starts loadMedals. The background step of loadMedals fetches the raw response,
 * and its main-thread callbacks toggle those same bound views. The parsed records go to a
 * MedalAdapter together with the ViewPager handed in through the constructor.
 */
package com.fennofen.miotvgo.phone.fragment;

import android.annotation.SuppressLint;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import com.fennofen.miotvgo.R;
import com.fennofen.miotvgo.phone.adapter.MedalAdapter;
import com.fennofen.miotvgo.phone.utils.Logger;
import com.fennofen.miotvgo.tablet.object.ProgramRecord;
import com.fennofen.miotvgo.tablet.utils.MioTVUtils;
import com.fennofen.miotvgo.tablet.utils.RemoteApi;
import com.fennofen.miotvgo.tablet.utils.ResponseParser;

import java.util.List;

@SuppressLint("ValidFragment")
public class MedalTallyFragment extends Fragment {
    private ListView medalList;
    private LinearLayout messageLayout;
    private LinearLayout titleLayout;
    private MedalAdapter medalAdapter;
    private ProgressBar progressBar;
    private View rootView;
    private FragmentActivity hostActivity;
    /**
     * Pager passed in by the creator; it is only forwarded to each MedalAdapter built from the
     * results.
     */
    private ViewPager viewPager;

    public MedalTallyFragment(ViewPager viewPager) {
        this.viewPager = viewPager;
    }

    /**
     * Fetches off the main thread, then parses and binds on the main thread. The views it touches
     * must already be bound, which is why it is called only at the end of onCreateView.
     */
    private void loadMedals() {

        new AsyncTask<Void, Void, String>() {

            protected String doInBackground(Void... voids) {

                Logger.debug("Begin to get the latest version of table API.");
                return RemoteApi.getMedalTally("999");
            }

            protected void onPostExecute(String result) {
                super.onPostExecute(result);

                // The spinner is hidden before the activity check, so it goes away even when the
                // fragment has detached.
                progressBar.setVisibility(View.GONE);

                // Once detached there is no activity to build the adapter with, so the result is
                // dropped.
                if (getActivity() == null) return;

                List<ProgramRecord> list = ResponseParser.parseMedalTally(result);
                // A null or an empty parse result both lead to the message panel, and the list and
                // its title row stay hidden.
                if (list != null && !list.isEmpty()) {
                    medalAdapter = new MedalAdapter(hostActivity, list, viewPager);
                    titleLayout.setVisibility(View.VISIBLE);
                    medalList.setVisibility(View.VISIBLE);
                    medalList.setAdapter(medalAdapter);
                } else {
                    messageLayout.setVisibility(View.VISIBLE);
                }
            }

            protected void onPreExecute() {
                super.onPreExecute();
                progressBar.setVisibility(View.VISIBLE);
            }

        }.execute(null, null, null);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        hostActivity = getActivity();
        rootView = inflater.inflate(R.layout.frag_medal_tally_phone, container, false);

        messageLayout = (LinearLayout) rootView.findViewById(R.id.meadal_msg_ll);
        titleLayout = (LinearLayout) rootView.findViewById(R.id.meadal_title_ll);

        progressBar = (ProgressBar) rootView.findViewById(R.id.meadal_progressbar);
        medalList = (ListView) rootView.findViewById(R.id.meadal_list);
        medalList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

            }
        });

        MioTVUtils.trackScreen("MedalTally");
        loadMedals();

        return rootView;
    }
}
