/*
 * Shows video highlights for the current default venue as a list, together with a banner ad.
 * onCreateView wraps the inflated layout in a new LinearLayout. createRootView finds the views,
 * starts loadVideos and loads the banner. loadVideos fetches and parses the competition feed in
 * the background and inserts a placeholder VideoVO whose thumbnail URL is "AdsId" as an advert
 * row. Back on the main thread it shows either the list or the empty message. Banner clicks are
 * logged to Firebase Analytics.
 */
package com.fennofen.miotvgo.phone.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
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
import com.fennofen.miotvgo.floating.view.FloatBaseApplication;
import com.fennofen.miotvgo.phone.Firebase.FirebaseEventBundles;
import com.fennofen.miotvgo.phone.Firebase.FirebaseTracker;
import com.fennofen.miotvgo.phone.adapter.VideoAdapter;
import com.fennofen.miotvgo.phone.view.XListViewFooter;
import com.fennofen.miotvgo.tablet.object.VideoVO;
import com.fennofen.miotvgo.tablet.utils.AppConfig;
import com.fennofen.miotvgo.tablet.utils.MioTVUtils;
import com.fennofen.miotvgo.tablet.utils.RemoteApi;
import com.fennofen.miotvgo.tablet.utils.ResponseParser;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("ValidFragment")
public class VideoFragment extends Fragment implements Handler.Callback {

    /**
     * Null until the first load; once set, loadVideos skips the fetch and only updates the views.
     */
    protected List<VideoVO> videos;
    /**
     * Taken from the host activity in onCreate and used to build the wrapping container.
     */
    private Context context;
    private View rootView;
    private LinearLayout container;
    private ListView videoListView;
    private ProgressBar progressBar;
    private LinearLayout emptyLayout;
    private LinearLayout contentLayout;
    private VideoAdapter adapter;
    public PublisherAdView adView;

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.context = this.getActivity();

    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = createRootView(inflater, container, savedInstanceState);
        // The returned view is this wrapper, not the inflated root, which stays reachable through
        // the rootView field.
        this.container = new LinearLayout(this.context);
        this.container.addView(rootView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT));
        return this.container;
    }

    @Override
    public boolean handleMessage(Message message) {
        return false;
    }

    private View createRootView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        this.rootView = inflater.inflate(R.layout.frag_videos_phone, container, false);

        this.progressBar = (ProgressBar) this.rootView.findViewById(R.id.video_processbar);
        this.contentLayout = (LinearLayout) this.rootView.findViewById(R.id.video_linearLayout);
        this.videoListView = (ListView) this.rootView.findViewById(R.id.video_listview);
        this.emptyLayout = (LinearLayout) this.rootView.findViewById(R.id.video_msg_ll);
        XListViewFooter.reset();
        loadVideos();

        adView = (PublisherAdView) rootView.findViewById(R.id.adView);
        // 320 by 50 is the standard banner size in dp.
        adView.setAdSizes(new AdSize(320, 50));
        PublisherAdRequest adRequest = MioTVUtils.buildAdRequest();
        adView.loadAd(adRequest);

        adView.setOnClickListener(new View.OnClickListener() {
            /**
             * Called when a view has been clicked.
             *
             * @param v The view that was clicked.
             */
            @Override
            public void onClick(View v) {
                // Logs an ads-click event with the banner's ad unit id and FirebaseTracker's
                // sports-videos value.
                FloatBaseApplication.firebaseAnalytics.logEvent(FirebaseEventBundles.EventNames.adsClick, FirebaseEventBundles.
                        getInstance().buildAdsBundle(adView.getAdUnitId(), FirebaseTracker.getInstance().
                                sports_videos));
            }
        });


        MioTVUtils.trackScreen("/androidphone/" + AppConfig.defaultVenueName + "/videos");

        return this.rootView;
    }

    private void loadVideos() {
        new AsyncTask<Void, Void, String>() {

            protected void onPreExecute() {
                super.onPreExecute();
                contentLayout.setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.VISIBLE);
            }

            protected String doInBackground(Void... params) {
                // Videos are fetched only while the list is null; a kept list is reused with the
                // advert row it already holds.
                if (videos == null) {
                    String responseData = RemoteApi.getCompetitionFeed(AppConfig.defaultVenueName);

                    AppConfig.defaultVenueName.equalsIgnoreCase(AppConfig.sportsTypeIdB);
                    videos = ResponseParser.parseVideoHighlights(responseData);
                } else {
                    return null;
                }
                // add ads in list item.
                if (videos == null || videos.size() < 1) {
                    if (videos == null)
                        videos = new ArrayList<>();

                    VideoVO obj = new VideoVO();
                    obj.setThumbnailUrl("AdsId");
                    videos.add(obj);
                } else {
                    VideoVO obj = new VideoVO();
                    obj.setThumbnailUrl("AdsId");
                    videos.add(1, obj);
                }
                return null;
            }

            protected void onPostExecute(String result) {
                super.onPostExecute(result);

                // Stops before any view is touched if the fragment was detached during the fetch.
                if (getActivity() == null) return;

                progressBar.setVisibility(View.GONE);
                // More than one row means at least one real video besides the placeholder. A feed
                // with no videos leaves only the placeholder, so the empty message shows.
                if (videos != null && videos.size() > 1) {
                    videoListView.setVisibility(View.VISIBLE);
                    // The adapter receives the list with its placeholder row included.
                    adapter = new VideoAdapter(getActivity(), videos, "");
                    videoListView.setAdapter(adapter);
                } else {
                    emptyLayout.setVisibility(View.VISIBLE);
                    videoListView.setVisibility(View.GONE);
                }
            }

        }.execute(null, null, null);
    }

    /**
     * Only delegates to the superclass, as does setUserVisibleHint below.
     */
    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }


}
