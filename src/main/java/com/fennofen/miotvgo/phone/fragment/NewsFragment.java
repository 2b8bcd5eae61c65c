/*
 * Shows a paged news list with a banner ad, either for the venue-wide feed or, when a TeamVO
 * arrives in the arguments, for that team's topic feed. onCreateView reads the team, then
 * createNewsView binds the views, starts loadNews and loads the ad. loadNews fills the news field
 * once and records the item and page totals in static fields of XListViewFooter. Pulling the list
 * past its end calls onLoadMore, which after a delay bumps XListViewFooter.pageNumber and runs
 * loadMoreNews to append the next page. Because these paging counters are static, they are shared
 * with any other code reading XListViewFooter.
 */
package com.fennofen.miotvgo.phone.fragment;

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
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.fragment.app.Fragment;

import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.doubleclick.PublisherAdRequest;
import com.google.android.gms.ads.doubleclick.PublisherAdView;
import com.fennofen.miotvgo.R;
import com.fennofen.miotvgo.floating.view.FloatBaseApplication;
import com.fennofen.miotvgo.phone.Firebase.FirebaseEventBundles;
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

@SuppressLint("ValidFragment")
public class NewsFragment extends Fragment implements XListView.XListViewListener, Handler.Callback {

    private View rootView;
    private Context context;
    private LinearLayout containerLayout;

    /**
     * Current list shown by the adapter. Later pages are appended to it in place, and while it is
     * non-null loadNews skips the network.
     */
    protected List<NewsVO> news;
    /**
     * Last page fetched by loadMoreNews, or null when that fetch or parse failed.
     */
    protected List<NewsVO> nextPageNews;

    private LinearLayout newsContainer;
    private LinearLayout emptyLayout;
    private ProgressBar progressBar;

    protected NewsAdapter adapter;
    private XListView newsList;

    /**
     * True from the moment a delayed page load is scheduled until its result has been handled, so
     * repeated pull events don't stack fetches.
     */
    private boolean loadingMore = false;
    private Handler handler;

    /**
     * Items per page; used both to derive totalPages and to decide in onLoadMore whether more
     * pages remain.
     */
    private int pageSize = 20;

    private TeamVO team;

    public PublisherAdView adView;

    public NewsFragment() {
    }

    /**
     * Stores the team in the arguments bundle instead of a field; onCreateView reads it back from
     * there.
     */
    public NewsFragment(TeamVO team) {
        Bundle args = new Bundle();
        args.putSerializable("BUNDLE_TEAM", team);
        setArguments(args);
    }

    /**
     * Create a news list view
     */
    private View createNewsView(LayoutInflater inflater, ViewGroup container, Bundle bundle) {

        rootView = inflater.inflate(R.layout.frag_news_phone, container, false);

        progressBar = (ProgressBar) rootView.findViewById(R.id.news_processbar);
        emptyLayout = (LinearLayout) rootView.findViewById(R.id.news_msg_ll);

        newsContainer = (LinearLayout) rootView.findViewById(R.id.news_linearLayout);
        newsList = (XListView) rootView.findViewById(R.id.news_listview);
        // Enables the pull-up gesture that reaches onLoadMore through the listener set below.
        newsList.setPullLoadEnable(true);
        newsList.setXListViewListener(this);

        // The footer paging state is reset before loadNews reads XListViewFooter.pageNumber for
        // the first request.
        XListViewFooter.reset();
        loadNews();

        adView = (PublisherAdView) rootView.findViewById(R.id.adView);
        // Fixed 320x50 banner size, set before the request is loaded.
        adView.setAdSizes(new AdSize(320, 50));
        PublisherAdRequest adRequest = MioTVUtils.buildAdRequest();
        adView.loadAd(adRequest);
        adView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Each tap on the ad view logs an ads-click event tagged with the ad unit id and
                // "sports_news".
                FloatBaseApplication.firebaseAnalytics.logEvent(
                        FirebaseEventBundles.EventNames.adsClick,
                        FirebaseEventBundles.getInstance().buildAdsBundle(adView.getAdUnitId(), "sports_news"));
            }
        });

        MioTVUtils.trackScreen("/androidphone/" + AppConfig.defaultVenueName + "/news");

        return rootView;
    }

    /**
     * Load news
     */
    private void loadNews() {
        new AsyncTask<Void, Void, String>() {
            @Override
            protected String doInBackground(Void... arg0) {

                // Skipped when a list is already held, for example when the view is recreated for
                // the same fragment instance, so onPostExecute just rebinds it. doInBackground
                // returns null on every path; success shows only as a filled news field.
                if (news == null) {
                    if (team == null) {
                        String newsString = RemoteApi.getNewsPage(AppConfig.defaultVenueName, XListViewFooter.pageNumber);

                        if (TextUtils.isEmpty(newsString)) {
                            return null;
                        } else {
                            NewsInfoVO newsInfo = ResponseParser.parseNewsInfo(newsString);
                            if (newsInfo == null) {
                                return null;
                            } else {
                                news = newsInfo.getNewsList();

                                // The title field carries the total item count here; a
                                // non-numeric title falls back to the size of this page.
                                try {
                                    XListViewFooter.totalItems = Integer.parseInt(newsInfo.getTitle());
                                } catch (NumberFormatException e) {
                                    XListViewFooter.totalItems = news != null ? news.size() : 0;
                                }

                                int totalPages;
                                // Ceiling division: 45 items give 45 % 20 = 5, so 2 + 1 = 3 pages,
                                // while 40 items give exactly 2.
                                if (XListViewFooter.totalItems % pageSize == 0) {
                                    totalPages = XListViewFooter.totalItems / pageSize;
                                } else {
                                    totalPages = XListViewFooter.totalItems / pageSize + 1;
                                }

                                XListViewFooter.totalPages = totalPages;
                            }
                        }
                    } else {
                        // Team feeds are fetched by the team's logo name and get no further pages,
                        // since onLoadMore only loads more when team is null.
                        String newsString = RemoteApi.getNewsTopic(AppConfig.defaultVenueName, team.getLogoName());

                        if (TextUtils.isEmpty(newsString)) {
                            return null;
                        } else {
                            NewsInfoVO newsArray = ResponseParser.parseNewsArray(newsString);
                            if (newsArray == null) {
                                return null;
                            } else {
                                news = newsArray.getNewsList();

                                // See if news section on top contains total number.
                                if (!TextUtils.isEmpty(newsArray.getTitle()) && TextUtils.isDigitsOnly(newsArray.getTitle())) {
                                    XListViewFooter.totalItems = Integer.parseInt(newsArray.getTitle());
                                } else {
                                    XListViewFooter.totalItems = news != null ? news.size() : 0;
                                }

                                // Here the count is always divided and then incremented: 45 items
                                // give 3, and 40 items also give 3.
                                XListViewFooter.totalPages = (XListViewFooter.totalItems / (pageSize) + 1);
                            }
                        }
                    }


                }//end if news == null
                return null;
            }

            @Override
            protected void onPostExecute(String result) {
                super.onPostExecute(result);
                // Views are touched only while attached; a detached fragment keeps the news list
                // but shows nothing.
                if (getActivity() == null) return;
                progressBar.setVisibility(View.GONE);

                if (news != null && news.size() > 0) {
                    newsList.setVisibility(View.VISIBLE);
                    // The adapter is told whether it is showing a team feed.
                    adapter = new NewsAdapter(getActivity(), news, team == null ? false : true);
                    newsList.setAdapter(adapter);
                } else {
                    emptyLayout.setVisibility(View.VISIBLE);
                }
            }

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                newsContainer.setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.VISIBLE);
                emptyLayout.setVisibility(View.GONE);
            }

        }.execute(null, null, null);
    }

    /**
     * Send server request to get next page news and add the news to a list
     */
    private void loadMoreNews() {
        new AsyncTask<Void, Void, String>() {
            @Override
            protected String doInBackground(Void... voids) {

                // onLoadMore has already incremented pageNumber, so this requests the following
                // page of the venue feed.
                String newsString = RemoteApi.getNewsPage(AppConfig.defaultVenueName, XListViewFooter.pageNumber);
                NewsInfoVO newsInfo = ResponseParser.parseNewsInfo(newsString);
                nextPageNews = newsInfo != null ? newsInfo.getNewsList() : null;

                return null;
            }

            protected void onPostExecute(String result) {

                if (getActivity() == null) return;
                // A failed or unparsable page leaves nextPageNews null, so nothing is appended.
                if (news != null && nextPageNews != null) {
                    news.addAll(nextPageNews);
                    adapter.setNewsList(news);
                    adapter.notifyDataSetChanged();
                }
                loadingMore = false;
            }

            protected void onPreExecute() {
                super.onPreExecute();
            }

        }.execute(null, null, null);
    }

    @Override
    public void onLoadMore() {

        // TeamVO is not null when loading team news
        if (team == null && XListViewFooter.totalItems - pageSize * XListViewFooter.pageNumber > 0) {

            if (!loadingMore) {
                loadingMore = true;

                // The fetch starts 3000 ms later on the handler's thread. finishLoadMore runs
                // right after the task is started, not when its data arrives.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Logger.debug("current page" + XListViewFooter.pageNumber);
                        XListViewFooter.pageNumber++;
                        loadMoreNews();
                        newsList.finishLoadMore();
                    }
                }, 3000);
            }
        } else {
            newsList.finishLoadMore();
        }
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this.getActivity();

        // Created on the thread running onCreate, so runnables posted to it run there and may
        // touch views.
        handler = new Handler(this);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The team must be read before createNewsView, because that call starts loadNews, whose
        // background step reads team.
        if (getArguments() != null) {
            team = (TeamVO) getArguments().getSerializable("BUNDLE_TEAM");
        }

        // The inflated view is wrapped in a fresh LinearLayout that fills its parent, and that
        // wrapper is what the fragment returns.
        containerLayout = new LinearLayout(context);
        rootView = createNewsView(inflater, container, savedInstanceState);

        LinearLayout.LayoutParams layoutParam = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        containerLayout.addView(rootView, layoutParam);

        return containerLayout;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }

    @Override
    public boolean handleMessage(Message msg) {


        return false;
    }
}
