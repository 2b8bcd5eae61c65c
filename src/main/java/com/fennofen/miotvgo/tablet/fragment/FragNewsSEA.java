/*
 * Shows a paged list of news items in a tablet fragment, with the chosen item rendered as
 * generated HTML in a WebView beside the list. loadNews fetches the first page, or a team topic,
 * on a background AsyncTask, keeps the items in newsList and stores the totals in static
 * XListViewFooter fields, then builds the adapter and selects item 0. Pulling up the list calls
 * onLoadMore, which waits 3 seconds on the handler, advances the shared page number and runs
 * loadMoreNews to append the next page. Views sit inside a wrapper layout, so a configuration
 * change can reinflate them and keep the loaded list.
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

import com.fennofen.miotvgo.R;
import com.fennofen.miotvgo.phone.utils.Logger;
import com.fennofen.miotvgo.phone.view.XListView;
import com.fennofen.miotvgo.phone.view.XListViewFooter;
import com.fennofen.miotvgo.tablet.adapter.NewsSeaAdapter;
import com.fennofen.miotvgo.tablet.object.NewsInfoVO;
import com.fennofen.miotvgo.tablet.object.NewsVO;
import com.fennofen.miotvgo.tablet.object.TeamVO;
import com.fennofen.miotvgo.tablet.utils.AppConfig;
import com.fennofen.miotvgo.tablet.utils.MioTVUtils;
import com.fennofen.miotvgo.tablet.utils.RemoteApi;
import com.fennofen.miotvgo.tablet.utils.ResponseParser;
import com.fennofen.miotvgo.tablet.utils.ViewCleaner;

import java.util.List;
import java.util.Timer;

@SuppressLint("ValidFragment")
public class FragNewsSEA extends CustomFragment implements XListView.XListViewListener, Handler.Callback {

    /**
     * Set from getActivity() in onCreate; used to build the wrapper layout, the detail WebView and
     * the inflater on a configuration change.
     */
    private Context context;
    private View rootView;
    /**
     * Container returned to the framework; only its child is swapped when the configuration
     * changes.
     */
    private LinearLayout wrapperLayout;

    private LinearLayout emptyMsgLayout;
    private LinearLayout listLayout;
    private LinearLayout detailsLayout;
    private XListView newsListView;

    private TeamVO team;

    /**
     * Item whose detail is shown; its featured flag is the only one set to true.
     */
    private NewsVO selectedNews;
    /**
     * Kept across reinflation; while it is non-null, loadNews skips the network and reuses these
     * items.
     */
    protected List<NewsVO> newsList;

    private ProgressBar listProgressBar;
    private ProgressBar detailProgressBar;
    private WebView detailWebView;
    protected NewsSeaAdapter newsAdapter;
    private Handler handler;
    /**
     * Set before the delayed load is posted and cleared only when loadMoreNews finishes, so
     * repeated pulls during the delay or the download are ignored.
     */
    private boolean loadingMore = false;
    /**
     * Written by the background step of loadMoreNews and read in its onPostExecute; reset to null
     * before each request.
     */
    protected List<NewsVO> moreNews;
    /**
     * Only cancelled in releaseResources when set.
     */
    private Timer timer;

    /**
     * Finds the views, wires this fragment as the list listener and starts loadNews; it runs on
     * both first creation and reinflation.
     */
    private View inflateLayout(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.frag_news_sea, container, false);

        listProgressBar = (ProgressBar) rootView.findViewById(R.id.news_processbar);
        emptyMsgLayout = (LinearLayout) rootView.findViewById(R.id.news_msg_ll);
        listLayout = (LinearLayout) rootView.findViewById(R.id.news_linearLayout);
        newsListView = (XListView) rootView.findViewById(R.id.news_listview);
        detailsLayout = (LinearLayout) rootView.findViewById(R.id.news_details_layout);
        newsListView.setPullLoadEnable(true);
        newsListView.setXListViewListener(this);

        detailWebView = (WebView) rootView.findViewById(R.id.news_detail_body);
        detailProgressBar = (ProgressBar) rootView.findViewById(R.id.details_processbar);

        // Paging state lives in static fields on XListViewFooter and is shared by every instance,
        // so it is reset whenever loading starts again from the first page.
        if (newsList == null) {
            XListViewFooter.reset();
        }
        loadNews();
        return rootView;
    }

    /**
     * Hands data from the background step to onPostExecute through fields, not through the
     * returned String, which is always null.
     */
    private void loadNews() {
        new AsyncTask<Void, Void, String>() {

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                listProgressBar.setVisibility(View.VISIBLE);
                emptyMsgLayout.setVisibility(View.GONE);
            }

            @Override
            protected String doInBackground(Void... params) {

                // Fetching happens only for the first load; after a reinflation the existing list
                // is shown again without a request.
                if (newsList == null) {
                    // Without a team, the general news page for the current page number is
                    // requested; with a team, the topic for its logo name is requested.
                    if (team == null) {
                        String response = RemoteApi.getNewsPage(AppConfig.defaultVenueName,
                                XListViewFooter.pageNumber);
                        if (!TextUtils.isEmpty(response)) {
                            NewsInfoVO newsInfoVO = ResponseParser.parseNewsInfo(response);

                            if (newsInfoVO != null) {
                                newsList = newsInfoVO.getNewsList();
                                // The total count comes back in the title field; when it is not a
                                // number, the item count of the returned list is used instead.
                                int total = 0;
                                try {
                                    total = Integer.parseInt(newsInfoVO.getTitle());
                                } catch (NumberFormatException e) {
                                    if (newsList != null)
                                        total = newsList.size();
                                }
                                XListViewFooter.totalItems = total;
                                // Rounds the page count up for 20 items per page: 45 items gives
                                // 45 / 20 = 2 plus 1 for the remainder, so 3 pages; 40 items gives
                                // exactly 2.
                                int mutiplier = total % 20 != 0 ? 1 : 0;
                                XListViewFooter.totalPages = total / 20 + mutiplier;

                            }
                        }
                    } else {
                        String response = RemoteApi.getNewsTopic(AppConfig.defaultVenueName,
                                team.getLogoName());
                        if (!TextUtils.isEmpty(response)) {
                            NewsInfoVO newsInfoVO = ResponseParser.parseNewsArray(response);
                            if (newsInfoVO != null) {
                                newsList = newsInfoVO.getNewsList();
                                int total = 0;
                                if (!TextUtils.isEmpty(newsInfoVO.getTitle())
                                        && TextUtils.isDigitsOnly(newsInfoVO.getTitle()))
                                    total = Integer.parseInt(newsInfoVO.getTitle());
                                else if (newsList != null)
                                    total = newsList.size();

                                XListViewFooter.totalItems = total;
                                // Here the count is the integer quotient plus one whatever the
                                // remainder: 40 items gives 3, 45 items also gives 3.
                                XListViewFooter.totalPages = (XListViewFooter.totalItems / 20) + 1;
                            }

                        }
                    }

                }

                return null;
            }

            @Override
            protected void onPostExecute(String result) {
                super.onPostExecute(result);
                // The fragment may be detached by the time the download ends; touching views or
                // creating an adapter without an activity is avoided.
                if (getActivity() == null) {
                    return;
                }
                listProgressBar.setVisibility(View.GONE);
                listLayout.setVisibility(View.VISIBLE);

                // The empty message covers both a failed request, where newsList stays null, and
                // an empty result.
                if (newsList == null || newsList.size() <= 0) {
                    emptyMsgLayout.setVisibility(View.VISIBLE);
                } else {
                    newsListView.setVisibility(View.VISIBLE);
                    // The adapter wraps the same list object that loadMoreNews later appends to.
                    newsAdapter = new NewsSeaAdapter(getActivity(), newsList);
                    newsListView.setAdapter(newsAdapter);
                    // Safe to select index 0 only here, where the list is known to hold at least
                    // one item.
                    selectNews(0);
                }

            }
        }.execute(null, null, null);
    }

    /**
     * Downloads the page whose number onLoadMore has just incremented and appends it to newsList.
     */
    private void loadMoreNews() {
        new AsyncTask<Void, Void, String>() {

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
            }

            @Override
            protected String doInBackground(Void... params) {
                NewsInfoVO newsInfoVO;
                moreNews = null;
                String response = RemoteApi.getNewsPage(AppConfig.defaultVenueName,
                        XListViewFooter.pageNumber);
                // The response goes to the parser even when empty; a null result leaves moreNews
                // null, so nothing is appended.
                newsInfoVO = ResponseParser.parseNewsInfo(response);
                if (newsInfoVO != null) {
                    moreNews = newsInfoVO.getNewsList();
                }
                return null;
            }

            @Override
            protected void onPostExecute(String result) {
                if (getActivity() == null) {
                    return;
                }
                if (newsList != null && moreNews != null) {
                    // moreNews is null when this page failed to download or parse. The adapter is
                    // refreshed so the newly appended rows appear.
                    newsList.addAll(moreNews);
                    newsAdapter.setItems(newsList);
                    newsAdapter.notifyDataSetChanged();
                }

                // Reached on success and on failure, so a failed page does not block later pulls.
                loadingMore = false;

            }
        }.execute(null, null, null);
    }

    /**
     * Builds a new WebView for each selection and replaces whatever the details layout held,
     * including the WebView found in the inflated layout.
     */
    private void showNewsDetail() {
        detailProgressBar.setVisibility(View.GONE);
        detailsLayout.setVisibility(View.VISIBLE);

        detailsLayout.removeAllViews();

        detailWebView = new WebView(context);
        detailWebView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT));

        // Matches the RGB(46, 42, 43) body background in the HTML, so the view shows no different
        // color while loading.
        detailWebView.setBackgroundColor(Color.parseColor("#2E2A2B"));
        detailWebView.setVerticalScrollBarEnabled(false);

        // Title, date and the summary below are HTML-encoded before being inserted.
        String url = "<!DOCTYPE html> <html> <head> <meta http-equiv=\"Content-Type\" "
                + "content=\"text/html; charset=utf-8\" /></head> "
                + "<body style='margin-left:150px; "
                + "margin-top: 50px; background:RGB(46, 42, 43)' "
                + "align=\"left\"><p style='color:white; width:70%; font-size:30px; font-weight: bold;'>"
                + TextUtils.htmlEncode(String.valueOf(selectedNews.getTitle())) + "</p>"
                + "<p style='color:RGB(110,113,131); "
                + "font-size:14px'>" + TextUtils.htmlEncode(String.valueOf(selectedNews.getDateTime()))
                + "</p>";

        // When the flag is "YES", the category field is used as the image source.
        if (selectedNews.getThumbnail().equals("YES")) {
            url = url + "<img style='width:100%' src=\""
                    + TextUtils.htmlEncode(String.valueOf(selectedNews.getCategory())) + "\"><br>";
        }
        String data = "<p style='margin:10px; color:black; " + "font-size:150%; font-weight:bold;'>"
                + "<div style='padding-right: 100px; color:RGB(192,194,196); "
                + "font-size:18px; line-height: 30px;'>"
                + TextUtils.htmlEncode(String.valueOf(selectedNews.getSummary())) + "</div>"
                + "</body></html>";

        Logger.info(">>" + selectedNews.getSummary());
        Logger.info(">>" + selectedNews.getCategory());

        detailWebView.setWebViewClient(new WebViewClient() {

            @Override
            public void onPageFinished(WebView view, String url) {
                // The view is made visible once the HTML has finished loading.
                detailWebView.setVisibility(View.VISIBLE);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {

                // Returning false lets the WebView load any navigated link itself.
                return false;
            }
        });

        detailWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int progress) {

                Logger.verbose("thisprogress==>>>>>>>>webView" + progress);
            }
        });

        // The base URL lets relative references in the HTML resolve against the app's drawable
        // resources.
        detailWebView.loadDataWithBaseURL("file:///android_res/drawable/", url + data, "text/html",
                "UTF-8", null);

        detailsLayout.addView(detailWebView);
    }

    @Override
    public void releaseResources() {
        // Also cancels the timer when one exists, after the view tree is cleaned and dropped.
        ViewCleaner.clean(rootView);
        rootView = null;
        if (timer != null) {
            timer.cancel();
        }
    }

    /**
     * Requires newsList and newsAdapter to be set and index to be in range; loadNews calls it only
     * when the list is non-empty.
     */
    public void selectNews(int index) {
        for (NewsVO news : newsList) {
            news.setFeatured(false);
        }

        selectedNews = newsList.get(index);
        selectedNews.setFeatured(true);
        // Redraws the rows so the featured state moves to the chosen item.
        newsAdapter.notifyDataSetChanged();
        showNewsDetail();
    }

    @Override
    public void onLoadMore() {
        // Paging applies only to general news. With 45 items on page 2, 45 - 40 = 5 remains, so
        // page 3 is loaded; on page 3, 45 - 60 is negative, so the footer is just closed.
        if (team == null
                && (XListViewFooter.totalItems - (XListViewFooter.pageNumber * 20)) > 0) {
            if (!loadingMore) {
                loadingMore = true;
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Logger.debug("current page" + XListViewFooter.pageNumber);
                        // Incremented before the task starts, because loadMoreNews reads the
                        // static page number in its background step.
                        XListViewFooter.pageNumber++;
                        loadMoreNews();
                        // Closes the footer as soon as the request is started, not when the new
                        // rows arrive.
                        newsListView.finishLoadMore();

                    }
                }, 3000);
            }

        } else {
            // Closes the footer at once when no further pages remain or a team is shown.
            newsListView.finishLoadMore();
        }

    }

    @Override
    public boolean handleMessage(Message msg) {
        // Returning false leaves every message to the Handler's own handleMessage.
        return false;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        context = getActivity();
        Logger.debug("------------------------------------------->FragNewsSEA");

        // Created in onCreate, so it posts to the thread that runs the fragment lifecycle;
        // onLoadMore uses it for the 3-second delay.
        handler = new Handler(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        wrapperLayout = new LinearLayout(context);
        // inflateLayout also starts loadNews, so the list begins loading as the view is created.
        rootView = inflateLayout(inflater, container, savedInstanceState);

        LinearLayout.LayoutParams wrapperLayoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        wrapperLayout.addView(rootView, wrapperLayoutParams);

        return wrapperLayout;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Records a screen path such as "/androidtablet/" + venue + "/news" each time the fragment
        // resumes.
        MioTVUtils.trackScreen("/androidtablet/" + AppConfig.defaultVenueName + "/news");
    }

    @Override
    public void onConfigChanged(Configuration newConfig) {
        // The old tree is cleaned before being detached from the wrapper.
        ViewCleaner.clean(rootView);
        wrapperLayout.removeAllViews();

        // Rebuild the layout for the new configuration
        rootView = inflateLayout(LayoutInflater.from(context), null, null);
        LinearLayout.LayoutParams wrapperLayoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        wrapperLayout.addView(rootView, wrapperLayoutParams);
    }

}
