/*
 * Shows a news list beside a detail pane and a banner ad. With no team the list comes from paged
 * venue news; with a team it comes from a single topic request, and paging is turned off.
 * onCreateView wraps the content in a container, so onConfigChanged can rebuild only the content;
 * each build calls loadNews, which fetches only while allNews is null and otherwise reuses the
 * cached list. Once the list fills, item 0 is selected and rendered as HTML in a new WebView.
 * Pulling past the end waits 3 s, advances the static page number in XListViewFooter and appends
 * the next page.
 */
package com.fennofen.miotvgo.tablet.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.doubleclick.PublisherAdRequest;
import com.google.android.gms.ads.doubleclick.PublisherAdView;
import com.fennofen.miotvgo.R;
import com.fennofen.miotvgo.floating.view.FloatBaseApplication;
import com.fennofen.miotvgo.phone.Firebase.FirebaseEventBundles;
import com.fennofen.miotvgo.phone.Firebase.FirebaseTracker;
import com.fennofen.miotvgo.phone.utils.Logger;
import com.fennofen.miotvgo.phone.view.XListView;
import com.fennofen.miotvgo.phone.view.XListViewFooter;
import com.fennofen.miotvgo.tablet.adapter.NewsListAdapter;
import com.fennofen.miotvgo.tablet.object.NewsInfoVO;
import com.fennofen.miotvgo.tablet.object.NewsVO;
import com.fennofen.miotvgo.tablet.object.TeamVO;
import com.fennofen.miotvgo.tablet.utils.AppConfig;
import com.fennofen.miotvgo.tablet.utils.MioTVUtils;
import com.fennofen.miotvgo.tablet.utils.RemoteApi;
import com.fennofen.miotvgo.tablet.utils.ResponseParser;
import com.fennofen.miotvgo.tablet.utils.ViewCleaner;

import java.util.List;

@SuppressLint("ValidFragment")
public class FragNews extends CustomFragment implements XListView.XListViewListener, Handler.Callback {

    private View rootView;

    /**
     * Built with this as its callback; handleMessage returns false, so plain messages fall through
     * to the handler's default handling, while posted runnables such as the one in onLoadMore skip
     * the callback.
     */
    private Handler uiHandler;

    private ProgressBar progressBar;
    private LinearLayout messageLayout;
    private LinearLayout newsLayout;
    private XListView newsListView;
    /**
     * Outer view returned to the framework; it stays the same across configuration changes while
     * rootView inside it is replaced.
     */
    private LinearLayout container;

    /**
     * Full list shown by the adapter; it is kept across view rebuilds, and page results are
     * appended to it.
     */
    protected List<NewsVO> allNews;
    /**
     * Result of the latest page fetch, written on the background thread and read in onPostExecute.
     */
    protected List<NewsVO> pageNews;
    private NewsVO selectedNews;
    protected NewsListAdapter newsAdapter;

    private LinearLayout detailLayout;
    private WebView detailView;
    private ProgressBar detailProgress;
    public PublisherAdView adView;

    /**
     * True from the moment a page load is scheduled until its results are applied, so repeated
     * pulls do not queue extra requests.
     */
    private boolean loading = false;
    /**
     * Items per page, used both for the page counts and for the end-of-list test in onLoadMore.
     */
    private int pageSize = 20;
    /**
     * Null selects paged venue news; a non-null team selects that team's topic news.
     */
    private TeamVO team;
    private Context context;

    public FragNews() {
    }

    public FragNews(TeamVO team) {
        this.team = team;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = getActivity();
        uiHandler = new Handler(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup paramViewGroup, Bundle savedInstanceState) {
        container = new LinearLayout(context);
        rootView = createContentView(inflater, paramViewGroup, savedInstanceState);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        container.addView(rootView, lp);
        return container;
    }

    private View createContentView(LayoutInflater inflater, ViewGroup paramViewGroup, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.frag_news, paramViewGroup, false);

        progressBar = (ProgressBar) rootView.findViewById(R.id.news_processbar);
        messageLayout = (LinearLayout) rootView.findViewById(R.id.news_msg_ll);
        newsLayout = (LinearLayout) rootView.findViewById(R.id.news_linearLayout);
        newsListView = (XListView) rootView.findViewById(R.id.news_listview);
        detailLayout = (LinearLayout) rootView.findViewById(R.id.news_details_layout);

        newsListView.setPullLoadEnable(true);
        newsListView.setXListViewListener(this);

        detailView = (WebView) rootView.findViewById(R.id.news_detail_body);
        detailProgress = (ProgressBar) rootView.findViewById(R.id.details_processbar);

        // Paging state lives in static fields of XListViewFooter and is shared by all instances,
        // so it is reset before each fresh load and kept while allNews is cached.
        if (allNews == null) {
            XListViewFooter.reset();
        }
        loadNews();
        adView = (PublisherAdView)rootView.findViewById(R.id.adView);
        adView.setAdSizes(new AdSize(320, 50));

        PublisherAdRequest adRequest = MioTVUtils.buildAdRequest();
        adView.loadAd(adRequest);

        adView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Logs an ad click with the ad unit id and the "sports_news" placement.
                FloatBaseApplication.firebaseAnalytics.logEvent(FirebaseEventBundles.EventNames.adsClick,
                        FirebaseEventBundles.getInstance().buildAdsBundle(adView.getAdUnitId(), "sports_news"));
            }
        });
        return rootView;
    }

    @Override
    public boolean handleMessage(Message msg) {
        return false;
    }

    private void loadNews() {
        new AsyncTask<Void, Void, String>() {

            @Override
            protected String doInBackground(Void... params) {
                // Only the first load uses the network; with a cached list the task does nothing
                // and onPostExecute rebuilds the adapter from it. The return value is always null,
                // and results travel through allNews and XListViewFooter.
                if(allNews == null) {
                    String jsonStr ="";
                    NewsInfoVO infoVO = null;
                    if(team == null) {
                        jsonStr = RemoteApi.getNewsPage(AppConfig.defaultVenueName, XListViewFooter.pageNumber);
                        // An empty response or a failed parse returns early and leaves allNews
                        // null, so onPostExecute shows the message layout.
                        if (TextUtils.isEmpty(jsonStr)) {
                            return null;
                        }

                        infoVO = ResponseParser.parseNewsInfo(jsonStr);
                        if (infoVO == null) {
                            return null;
                        }

                        allNews = infoVO.getNewsList();
                        // The title field carries the total item count here; when it is not a
                        // number, the item count of the returned list is used instead.
                        try {
                            XListViewFooter.totalItems = Integer.parseInt(infoVO.getTitle());
                        } catch (NumberFormatException e) {
                            XListViewFooter.totalItems = allNews != null ? allNews.size() : 0;
                        }
                        // Ceiling division: 45 items give 45 / 20 = 2 with remainder 5, so 3
                        // pages, while 40 items give exactly 2.
                        XListViewFooter.totalPages = (XListViewFooter.totalItems % pageSize == 0)?(XListViewFooter.totalItems/pageSize) : (XListViewFooter.totalItems/pageSize + 1);
                    } else {
                        jsonStr = RemoteApi.getNewsTopic(AppConfig.defaultVenueName, team.getLogoName());
                        if (TextUtils.isEmpty(jsonStr)) {
                            return null;
                        }

                        infoVO = ResponseParser.parseNewsArray(jsonStr);
                        if (infoVO == null) {
                            return null;
                        }

                        allNews = infoVO.getNewsList();
                        int total = 0;
                        // The title counts only when it is non-empty and all digits; otherwise the
                        // list size is used, or 0 when the list is null.
                        if(!TextUtils.isEmpty(infoVO.getTitle()) && TextUtils.isDigitsOnly(infoVO.getTitle())) {
                            total = Integer.parseInt(infoVO.getTitle());
                        } else if(allNews != null){
                            total = allNews.size();
                        }
                        XListViewFooter.totalItems = total;
                        // One page is always added here, so 40 items give 3 pages; onLoadMore
                        // never pages team news.
                        XListViewFooter.totalPages = (XListViewFooter.totalItems / pageSize + 1);
                    }
                }
                return null;
            }

            @Override
            protected void onPostExecute(String result) {
                super.onPostExecute(result);
                // Returns before touching any view if the fragment has been detached; in that case
                // the progress bar stays visible.
                if(getActivity() == null) return;

                progressBar.setVisibility(View.GONE);
                if (allNews != null && allNews.size() > 0) {
                    newsListView.setVisibility(View.VISIBLE);
                    newsAdapter = new NewsListAdapter(getActivity(), allNews);
                    newsListView.setAdapter(newsAdapter);
                    // Index 0 is valid here because the list was just checked to be non-empty.
                    selectNews(0);
                } else {
                    messageLayout.setVisibility(View.VISIBLE);
                }
            }

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                newsLayout.setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.VISIBLE);

                messageLayout.setVisibility(View.GONE);
            }
        }.execute(null, null, null);
    }

    private void loadMoreNews() {
        new AsyncTask<Void, Void, String>() {

            @Override
            protected String doInBackground(Void... params) {
                // Uses the page number already advanced by onLoadMore; a null parse leaves
                // pageNews empty.
                pageNews = null;
                NewsInfoVO infoVO = ResponseParser.parseNewsInfo(RemoteApi.getNewsPage(AppConfig.defaultVenueName, XListViewFooter.pageNumber));
                if(infoVO != null){
                    pageNews = infoVO.getNewsList();
                }
                return null;
            }

            @Override
            protected void onPostExecute(String result) {
                if (getActivity() == null) return;
                // New items are appended to the shared list and the adapter is pointed at it
                // again; a failed fetch adds nothing.
                if (allNews != null && pageNews != null) {
                    allNews.addAll(pageNews);
                    newsAdapter.setItems(allNews);
                    newsAdapter.notifyDataSetChanged();
                }
                // Cleared whether or not items were added, so the next pull can start another
                // load; the page number stays advanced.
                loading = false;
            }

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
            }
        }.execute(null, null, null);
    }

    /**
     * Needs selectedNews to be set. The layout's own WebView is dropped: the pane is emptied and a
     * new WebView is added on each call, so only one detail page exists at a time.
     */
    private void showNewsDetail() {
        detailProgress.setVisibility(View.GONE);
        detailLayout.setVisibility(View.VISIBLE);

        detailLayout.removeAllViews();
        detailView = new WebView(context);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        detailView.setLayoutParams(lp);
        detailView.setBackgroundColor(Color.parseColor("#EFEFEF"));
        detailView.setVerticalScrollBarEnabled(false);
        // Title and summary are HTML-escaped; a null value becomes the text "null" through
        // String.valueOf.
        String html = "<!DOCTYPE html> <html> <head> <meta http-equiv=\"Content-Type\" content=\"text/html; charset=utf-8\" /></head> "
                +"<body style='margin-left:150px; margin-top: 50px; background:RGB(240, 240, 220)' align=\"left\"><p style='color:black; width:70%; font-size:30px; font-weight: bold;'>"
                +TextUtils.htmlEncode(String.valueOf(selectedNews.getTitle()))
                +"</p><p style='color:RGB(164,164,164); font-size:14px'>";
        // When the venue equals AppConfig.sentinelTeamId (ignoring case), the publish date is
        // shown and the image appears only when getThumbnail() is "YES"; otherwise getDateTime()
        // is shown and the image is always added.
        if(AppConfig.sentinelTeamId.equalsIgnoreCase(AppConfig.defaultVenueName)){
            html += AppConfig.weekdayDateFormat.format(selectedNews.getPublishDate()) + "</p>";
            if("YES".equals(selectedNews.getThumbnail())){
                html += "<img style='width:60%' src="+selectedNews.getCategory()+"><br>";
            }
        } else {
            html += AppConfig.weekdayDateFormat.format(selectedNews.getDateTime()) + "</p>";
            html += "<img style='width:60%' src="+selectedNews.getCategory()+"><br>";
        }

        html += "<p style='padding-right: 100px; color:RGB(102,102,102); font-size:18px; line-height: 30px;'>"
                +TextUtils.htmlEncode(String.valueOf(selectedNews.getSummary()))
                +"</p></body></html>";

        detailView.setWebViewClient(new WebViewClient() {

            @Override
            public void onPageFinished(WebView view, String url) {
                detailView.setVisibility(View.VISIBLE);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning false lets the WebView load clicked links itself.
                return false;
            }
        });

        detailView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int progress) {
                Logger.debug("thisprogress==>>>>>>>>webView" + progress);
            }
        });

        detailView.loadDataWithBaseURL(null, html, "text/html", "utf-8", null);
        detailLayout.addView(detailView);
    }

    @Override
    public void releaseResources() {
        ViewCleaner.clean(rootView);
        rootView = null;
    }

    /**
     * Clears the featured mark on every item so that only pos stays marked, then refreshes the
     * list and redraws the detail pane; pos must be a valid index into allNews.
     */
    public void selectNews(int pos) {
        for (NewsVO vo : allNews) {
            vo.setFeatured(false);
        }
        selectedNews = allNews.get(pos);
        selectedNews.setFeatured(true);
        newsAdapter.notifyDataSetChanged();
        showNewsDetail();
    }

    @Override
    public void onLoadMore() {
        // Paging stops for team news, or once the fetched pages cover the total. With 45 items and
        // page number 2, 45 - 40 = 5, so page 3 is loaded; at page 3, 45 - 60 is negative and the
        // footer just finishes.
        if(team != null || XListViewFooter.totalItems - pageSize * XListViewFooter.pageNumber <= 0){
            newsListView.finishLoadMore();
        } else {
            if (!loading) {
                loading = true;
                // The fetch starts 3000 ms after the pull; finishLoadMore runs right after the
                // task starts, before its results arrive.
                uiHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Logger.info("current page" + XListViewFooter.pageNumber);
                        XListViewFooter.pageNumber++;
                        loadMoreNews();
                        newsListView.finishLoadMore();
                    }
                }, 3000);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The screen is tracked on every resume, both under the venue-specific path and through
        // FirebaseTracker.
        MioTVUtils.trackScreen("/androidtablet/" + AppConfig.defaultVenueName + "/news");
        FirebaseTracker.getInstance().logScreen(getActivity(),
                "sports_news", FragNews.class.getSimpleName());
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

    }

    @Override
    public void onConfigChanged(Configuration newConfig) {
        // Only the content inside container is replaced. allNews is kept, so createContentView
        // skips the footer reset, and loadNews rebuilds the list from the cache without a network
        // call.
        ViewCleaner.clean(rootView);
        container.removeAllViews();
        rootView = createContentView(LayoutInflater.from(context), null, null);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        container.addView(rootView, lp);
    }
}
