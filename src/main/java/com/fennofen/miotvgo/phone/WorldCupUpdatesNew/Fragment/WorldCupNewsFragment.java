/*
 * Loads and pages a news list: the content view is built inside a wrapping LinearLayout, and
 * building it starts a background load of the first page, either by data id through the
 * match-stats call or, when a team is set, by that team's topic. The first load sets
 * XListViewFooter's shared static counters totalItems and totalPages, which onLoadMore reads
 * together with pageNumber to decide whether to fetch another page. Further pages are scheduled
 * with a delay on the handler, fetched by loadMoreNews and appended to the same list the adapter
 * shows, with the loading flag allowing one page request at a time.
 */
package com.fennofen.miotvgo.phone.WorldCupUpdatesNew.Fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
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
import android.widget.ProgressBar;

import androidx.fragment.app.Fragment;

import com.fennofen.miotvgo.R;
import com.fennofen.miotvgo.phone.Firebase.FirebaseTracker;
import com.fennofen.miotvgo.phone.MioTVGOPhone;
import com.fennofen.miotvgo.phone.common.callback.ResultCallback;
import com.fennofen.miotvgo.phone.adapter.NewsAdapter;
import com.fennofen.miotvgo.phone.utils.Logger;
import com.fennofen.miotvgo.phone.view.XListView;
import com.fennofen.miotvgo.phone.view.XListViewFooter;
import com.fennofen.miotvgo.tablet.object.NewsInfoVO;
import com.fennofen.miotvgo.tablet.object.NewsVO;
import com.fennofen.miotvgo.tablet.object.TeamVO;
import com.fennofen.miotvgo.tablet.utils.AppConfig;
import com.fennofen.miotvgo.tablet.utils.MioTVUtils;
import com.fennofen.miotvgo.tablet.utils.RemoteApi;
import com.fennofen.miotvgo.tablet.utils.ResponseParser;

import java.util.List;

/**
 * Shows a pageable list of news, either for a team or the full list.
 */
public class WorldCupNewsFragment extends Fragment implements XListView.XListViewListener, Handler.Callback {
    private Context context;
    private View rootView;
    private XListView listView;
    private LinearLayout noResultLayout, newsLayout, container;
    private ProgressBar progressBar;
    private TeamVO team;
    private Handler handler;
    protected NewsAdapter adapter;
    /**
     * news holds every item shown so far and grows in place with each extra page; moreNews holds
     * only the most recently fetched page.
     */
    protected List<NewsVO> news, moreNews;
    /**
     * True from the moment a page is scheduled until its task has appended the results, so
     * repeated pull-ups in that window start nothing new.
     */
    private boolean loading = false;
    private int pageSize = 20;
    ResultCallback activity;
    LinearLayout upArrowLayout;
    ImageView upArrowImage;
    /**
     * Read from the arguments in onCreate; null when the fragment was made with the no-argument
     * constructor.
     */
    String dataId;

    public WorldCupNewsFragment() {}

    @SuppressLint("ValidFragment")
    public WorldCupNewsFragment(String dataId) {
        // The id travels in the arguments bundle rather than a field, so it is still there when
        // Android recreates the fragment through the no-argument constructor.
        Bundle args = new Bundle();
        args.putString("BUNDLE_FIXTURE_ID", dataId);
        setArguments(args);
    }

    private View createContentView (LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_worldcup_news, container, false);
        progressBar = rootView.findViewById(R.id.progressbar_news);
        noResultLayout = rootView.findViewById(R.id.ll_news_all);
        newsLayout = rootView.findViewById(R.id.ll_news);
        listView = rootView.findViewById(R.id.news_listview);
        upArrowLayout = rootView.findViewById(R.id.ll_up_arrow);
        upArrowImage = rootView.findViewById(R.id.iv_arrow_up);

        listView.setPullLoadEnable(true);
        listView.setXListViewListener(this);
        XListViewFooter.reset();
        loadNews();

        MioTVUtils.trackScreen("/androidphone/"+ AppConfig.defaultVenueName +"/news");

        upArrowLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MioTVUtils.toggleExpandArrow(upArrowImage);
            }
        });
        return rootView;
    }

    private void loadNews() {
        AsyncTask<Void, Void, String> task = new AsyncTask<Void, Void, String>() {
            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                newsLayout.setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.VISIBLE);
                noResultLayout.setVisibility(View.GONE);
            }

            @Override
            protected String doInBackground(Void... params) {
                // either team news or the full list; skipped when news is already loaded
                if (news == null) {
                    if (team == null) {
                        String res = RemoteApi.getMatchStats(AppConfig.defaultVenueName, dataId, 1);
                        // An empty response or an unparsable page returns early with news still
                        // null, so onPostExecute shows the no-result panel.
                        if (TextUtils.isEmpty(res)) return null;
                        NewsInfoVO newInfo = ResponseParser.parseNewsPage(res);
                        if (newInfo == null) return null;
                        news = newInfo.getNewsList();

                        // A title made only of digits is taken as the total item count, so "45"
                        // gives 45; an empty or non-numeric title falls back to the size of the
                        // list just loaded. A digit string beyond the int range makes parseInt
                        // throw.
                        if (TextUtils.isEmpty(newInfo.getTitle())||!TextUtils.isDigitsOnly(newInfo.getTitle())) {
                            XListViewFooter.totalItems = news == null ? 0 : news.size();
                        }
                        else
                            XListViewFooter.totalItems = Integer.parseInt(newInfo.getTitle());
                    }
                    else {
                        String res = RemoteApi.getNewsTopic(AppConfig.defaultVenueName, team.getLogoName());
                        if (TextUtils.isEmpty(res)) return null;
                        NewsInfoVO newInfo = ResponseParser.parseNewsArray(res);
                        if (newInfo == null) return null;
                        news = newInfo.getNewsList();
                        if (TextUtils.isEmpty(newInfo.getTitle())||!TextUtils.isDigitsOnly(newInfo.getTitle())) {
                            XListViewFooter.totalItems = news == null ? 0 : news.size();
                        }
                        else
                            XListViewFooter.totalItems = Integer.parseInt(newInfo.getTitle());
                    }
                    // Integer division plus one: 45 items with a page size of 20 give 45 / 20 + 1
                    // = 3 pages.
                    XListViewFooter.totalPages = XListViewFooter.totalItems / pageSize + 1;
                }
                return null;
            }

            @Override
            protected void onPostExecute(String result) {
                super.onPostExecute(result);
                if (getActivity() == null) return;
                progressBar.setVisibility(View.GONE);

                if (news != null && news.size() > 0) {
                    listView.setVisibility(View.VISIBLE);
                    // Once fixtures are loaded, the adapter also gets the host activity as a
                    // callback and a true flag; in both branches it learns whether this is a team
                    // list and which data id it serves.
                    if(AppConfig.isFixturesLoaded)
                        adapter = new NewsAdapter(getActivity(), news, team != null,activity,true, dataId);
                    else
                    adapter = new NewsAdapter(getActivity(), news, team != null, dataId);
                    listView.setAdapter(adapter);
                }
                else
                    noResultLayout.setVisibility(View.VISIBLE);
            }
        };
        task.execute(null, null, null);
    }

    private void loadMoreNews() {
        AsyncTask<Void, Void, String> task = new AsyncTask<Void, Void, String>() {
            @Override
            protected void onPreExecute() {
                super.onPreExecute();
            }

            @Override
            protected String doInBackground(Void... params) {
                // Cleared first so a failed fetch leaves nothing from an earlier page to append.
                moreNews = null;
                // Requests the page given by pageNumber, which the scheduling runnable has already
                // incremented before starting this task.
                NewsInfoVO newInfo = ResponseParser.parseNewsInfo(RemoteApi.getNewsPage(AppConfig.defaultVenueName, XListViewFooter.pageNumber));
                if (newInfo != null) {
                    moreNews = newInfo.getNewsList();
                }
                return null;
            }

            @Override
            protected void onPostExecute(String result) {
                super.onPostExecute(result);
                if (getActivity() == null) return;
                // A failed page leaves the list unchanged; loading is reset in both cases so a
                // later pull-up can try again.
                if (news != null && moreNews != null) {
                    news.addAll(moreNews);
                    adapter.setNewsList(news);
                    adapter.notifyDataSetChanged();
                }
                loading = false;
            }
        };
        task.execute(null, null, null);
    }

    @Override
    public void onLoadMore() {
        // Paging applies only to the full list (no team and no data id: a data id's news come
        // whole in the first load). It stops once pageSize times pageNumber reaches totalItems:
        // with 45 items, pages 1 and 2 load more, page 3 does not.
        if (team == null && dataId == null && XListViewFooter.totalItems - pageSize * XListViewFooter.pageNumber > 0) {
            if (!loading) {
                loading = true;
                // The page is requested after a 3000 ms delay on the handler created in onCreate.
                handler.postDelayed(new Runnable() {
                    public void run() {
                        Logger.debug("current News Page " + XListViewFooter.pageNumber);

                        XListViewFooter.pageNumber++;
                        WorldCupNewsFragment.this.loadMoreNews();
                        // The list's load-more state is finished as soon as the task starts, not
                        // when its results arrive.
                        listView.finishLoadMore();
                    }
                }, 3000);
            }

        }
        else {
            listView.finishLoadMore();
        }
    }

    @Override
    public boolean handleMessage(Message msg) {
        // Returns false for every message; the handler is used here only to post delayed
        // runnables.
        return false;
    }

    @Override
    public void onAttach (Activity activity) {
        super.onAttach(activity);
        // The host must be a MioTVGOPhone or this cast throws; it is kept as the callback given to
        // the adapter when fixtures are loaded.
        this.activity = (MioTVGOPhone) activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this.getActivity();
        if (getArguments() != null) {
            dataId = getArguments().getString("BUNDLE_FIXTURE_ID");
        }
        handler = new Handler(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated content is placed inside a new LinearLayout that fills its parent, and that
        // wrapper is what the fragment returns.
        this.container = new LinearLayout(context);
        rootView = createContentView(inflater, container, savedInstanceState);

        LinearLayout.LayoutParams rootLLP = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        this.container.addView(rootView, rootLLP);
        return this.container;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // Only the change to visible does work: the arrow icon is set from
        // AppConfig.isWatchHistoryLoading, down while true and up otherwise, and the screen is
        // logged to Firebase.
        if (isVisibleToUser) {
            if (upArrowImage != null) {
                upArrowImage.setBackgroundResource(AppConfig.isWatchHistoryLoading ? R.mipmap.ic_down_arrow : R.mipmap.ic_up_arrow);
            }
            FirebaseTracker.getInstance().logScreen(getActivity(), "sports_matchdetails_news", WorldCupNewsFragment.class.getSimpleName());
        }
    }
}
