/*
 * Shows the latest gold medalists in a list under a banner ad. onCreate keeps the activity as
 * context. onCreateView loads the ad, binds the progress bar, list and empty layout, tracks the
 * screen and starts loadMedalists. Its background step fetches the raw response, and its UI-thread
 * step parses it and shows either the list or the empty message.
 */
package com.fennofen.miotvgo.phone.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;

import androidx.fragment.app.Fragment;

import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.doubleclick.PublisherAdRequest;
import com.google.android.gms.ads.doubleclick.PublisherAdView;
import com.fennofen.miotvgo.R;
import com.fennofen.miotvgo.tablet.adapter.LatestMedalistAdapter;
import com.fennofen.miotvgo.tablet.object.CategoryItem;
import com.fennofen.miotvgo.tablet.utils.MioTVUtils;
import com.fennofen.miotvgo.tablet.utils.RemoteApi;
import com.fennofen.miotvgo.tablet.utils.ResponseParser;

import java.util.List;

@SuppressLint("ValidFragment")
public class LatestMedalistFragment extends Fragment {
    public PublisherAdView adView;
    private LatestMedalistAdapter adapter;
    private Context context;
    private LinearLayout    emptyLayout;
    private ListView        listView;
    private ProgressBar     progressBar;
    private View            rootView;

    /**
     * Load latest medalist
     */
    private void loadMedalists() {
        new AsyncTask<Void, Void, String>() {

            @Override
            protected String doInBackground(Void... params) {
                String result;

                // Only the network fetch runs off the UI thread; parsing happens in onPostExecute.
                result = RemoteApi.getLatestGoldMedal();
                return result;
            }

            @Override
            protected void onPostExecute(String result) {
                super.onPostExecute(result);
                // Skips the UI work when the fragment was detached while the request ran.
                if (getActivity() == null)
                    return;

                // A null or empty parse result shows the empty layout, and the list keeps the
                // visibility it had when inflated.
                List<CategoryItem> medals = ResponseParser.parseMedals(result);
                progressBar.setVisibility(View.GONE);

                if (medals == null || medals.isEmpty()) {
                    emptyLayout.setVisibility(View.VISIBLE);
                } else {
                    // The adapter uses the context saved in onCreate.
                    adapter = new LatestMedalistAdapter(context, medals);
                    listView.setAdapter(adapter);
                    progressBar.setVisibility(View.GONE);
                    listView.setVisibility(View.VISIBLE);
                }
            }

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                // Only the progress bar is touched here; the list and empty layout keep their
                // layout-file visibility until the result arrives.
                progressBar.setVisibility(View.VISIBLE);
            }

        }.execute(null, null, null);

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.frag_latest_medalist_phone, container, false);

        adView = (PublisherAdView) rootView.findViewById(R.id.adView);

        // Ad sizes are set before loadAd, with a fixed 320 by 50 size, and the request comes from
        // MioTVUtils.buildAdRequest.
        adView.setAdSizes(new AdSize(320, 50));
        PublisherAdRequest adRequest = MioTVUtils.buildAdRequest();
        adView.loadAd(adRequest);

        progressBar = (ProgressBar) rootView.findViewById(R.id.latest_processbar);
        listView = (ListView) rootView.findViewById(R.id.latest_listview);
        emptyLayout = (LinearLayout) rootView.findViewById(R.id.latest_msg_ll);

        MioTVUtils.trackScreen("media");
        // Views are bound before this call because onPreExecute uses the progress bar at once.
        loadMedalists();
        return rootView;
    }

}
