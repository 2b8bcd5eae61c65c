/*
 * Shows the videos for one match fixture inside a pager tab. onCreate reads the fixture id from
 * the arguments. onCreateView then inflates the layout, binds its views and starts one background
 * load. That load fetches and parses the video list, inserts an ad placeholder, and then either
 * fills a VideoAdapter or shows the fallback layout. The loaded list lives in a field, so a view
 * rebuilt later reuses it and does not fetch again.
 */
package com.fennofen.miotvgo.phone.WorldCupUpdatesNew.Fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;

import androidx.fragment.app.Fragment;

import com.fennofen.miotvgo.R;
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

public class WorldCupVideoFragment extends Fragment implements Handler.Callback, View.OnClickListener {
    public static String TAG = WorldCupVideoFragment.class.getSimpleName();
    View rootView;
    Context context;
    LinearLayout container, videoLayout, allVideoLayout, bigScreenButtonLayout, upArrowLayout;
    ListView videoListView;
    ProgressBar progressBar;
    ImageView upArrowImage;
    String fixtureId;
    /**
     * Stays null until the first load; once set, it holds the parsed items plus one ad placeholder
     * and outlives view rebuilds.
     */
    protected List<VideoVO> videos;
    VideoAdapter adapter;

    /**
     * Leaves the arguments unset, so fixtureId stays null unless arguments are supplied before
     * onCreate.
     */
    public WorldCupVideoFragment() {
    }

    /**
     * This constructor keeps the fixture id in the arguments, so an instance that the system
     * rebuilds through the no-argument constructor reads it back in onCreate.
     */
    @SuppressLint("ValidFragment")
    public WorldCupVideoFragment(String fixtureId) {
        Bundle args = new Bundle();
        args.putString("BUNDLE_FIXTURE_ID", fixtureId);
        setArguments(args);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // context is the host activity at create time; onCreateView builds the wrapper layout with
        // it.
        context = getActivity();
        if (getArguments() != null) {
            fixtureId = getArguments().getString("BUNDLE_FIXTURE_ID");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated layout is wrapped in a fresh LinearLayout that fills its parent;
        // FILL_PARENT and MATCH_PARENT are the same value.
        this.container = new LinearLayout(context);
        rootView = createVideoView(inflater, container, savedInstanceState);
        LinearLayout.LayoutParams containerParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        this.container.addView(rootView, containerParams);

        return this.container;
    }

    private View createVideoView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The container parameter here is the framework's parent, not the wrapper field; it only
        // supplies layout params, and attachToRoot false leaves the adding to onCreateView.
        rootView = inflater.inflate(R.layout.fragment_worldcup_video, container, false);

        progressBar = (ProgressBar) rootView.findViewById(R.id.progressbar_video);

        videoLayout = (LinearLayout) rootView.findViewById(R.id.ll_video);
        videoListView = (ListView) rootView.findViewById(R.id.listview_video);
        allVideoLayout = (LinearLayout) rootView.findViewById(R.id.ll_all_video);

        bigScreenButtonLayout = (LinearLayout) rootView.findViewById(R.id.ll_big_screen_button);

        upArrowLayout = (LinearLayout) rootView.findViewById(R.id.ll_up_arrow);
        upArrowImage = (ImageView) rootView.findViewById(R.id.iv_arrow_up);

        XListViewFooter.reset();

        // Views must be bound first: execute runs onPreExecute at once on this thread, and
        // onPreExecute touches videoLayout and progressBar.
        loadVideos();

        bigScreenButtonLayout.setOnClickListener(this);
        upArrowLayout.setOnClickListener(this);
        // Tracked once per view creation, under the current venue name.
        MioTVUtils.trackScreen("/androidphone/" + AppConfig.defaultVenueName + "/videos");
        return rootView;
    }

    private void loadVideos() {
        new AsyncTask<Void, Void, String>() {

            @Override
            protected void onPreExecute() {
                super.onPreExecute();

                videoLayout.setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.VISIBLE);
            }

            @Override
            protected String doInBackground(Void... params) {

                // Only the first load goes to the network; a rebuilt view finds the list already
                // set and goes straight on to onPostExecute.
                if (videos == null) {
                    // A null or empty response skips parsing and leaves videos null.
                    String ret = RemoteApi.getMatchStats(AppConfig.defaultVenueName, fixtureId, 2);

                    if (!TextUtils.isEmpty(ret))
                        videos = ResponseParser.parseVideoItems(ret);
                } else {
                    // The kept list already holds its ad placeholder.
                    return null;
                }

                // Insert an ad placeholder as the second item, or as the only item when nothing was loaded
                if (videos == null || videos.size() < 1) {
                    // A failed or empty response still gets a list so the placeholder can be
                    // added, giving a size of 1.
                    if (videos == null) {
                        videos = new ArrayList<VideoVO>();
                    }
                    VideoVO videoAd = new VideoVO();
                    videoAd.setVideoId("AdsId");

                    videos.add(videoAd);
                } else {
                    VideoVO videoAd = new VideoVO();
                    videoAd.setVideoId("AdsId");

                    // With three parsed items A, B, C the list becomes A, ad, B, C, four items in
                    // all.
                    videos.add(1, videoAd);
                }

                return null;
            }

            @Override
            protected void onPostExecute(String result) {
                super.onPostExecute(result);
                // The load can finish after the fragment has left its activity; then the views are
                // left alone and no adapter is built, since VideoAdapter needs the activity.
                if (getActivity() == null) {
                    return;
                }

                progressBar.setVisibility(View.GONE);

                // Size 1 means only the ad placeholder, so the list is hidden and the all-videos
                // layout shown instead; two or more means at least one real item.
                if (videos != null && videos.size() > 1) {
                    videoListView.setVisibility(View.VISIBLE);
                    adapter = new VideoAdapter(getActivity(), videos, fixtureId);
                    videoListView.setAdapter(adapter);
                } else {
                    videoListView.setVisibility(View.GONE);
                    allVideoLayout.setVisibility(View.VISIBLE);
                }
                // The big screen button is hidden after every load, whatever the result.
                bigScreenButtonLayout.setVisibility(View.GONE);

            }
        }.execute(null, null, null);
    }

    @Override
    public boolean handleMessage(Message msg) {
        // Returns false, so no message is handled here.
        return false;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Only the up arrow reacts; other clicked views, including the big screen button, do
        // nothing here.
        if (id == R.id.ll_up_arrow) {
            MioTVUtils.toggleExpandArrow(upArrowImage);
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        if (isVisibleToUser) {
            // The hint can arrive before onCreateView has bound the image. The arrow points down
            // while AppConfig.isWatchHistoryLoading is true and up otherwise.
            if (upArrowImage != null) {
                upArrowImage.setBackgroundResource(AppConfig.isWatchHistoryLoading ? R.mipmap.ic_down_arrow : R.mipmap.ic_up_arrow);
            }
            // The screen is logged each time the fragment becomes visible to the user.
            FirebaseTracker.getInstance().logScreen(getActivity(), "sports_matchdetails_video", WorldCupVideoFragment.class.getSimpleName());
        }
    }
}
