/*
 * Shows a swipeable pager of news items, each drawn as generated HTML inside a WebView and opened
 * at the page the caller picked. The fragment and its adapter share one list, so items appended
 * after a background fetch appear once the adapter is notified. Paging state lives in static
 * fields of XListViewFooter, which the fetch both reads and advances. The host activity must
 * implement NewsLoadListener, because onAttach casts it and the close button reports through it.
 */
package com.fennofen.miotvgo.tablet.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.fennofen.miotvgo.R;
import com.fennofen.miotvgo.phone.utils.Logger;
import com.fennofen.miotvgo.phone.view.XListViewFooter;
import com.fennofen.miotvgo.tablet.callback.NewsLoadListener;
import com.fennofen.miotvgo.tablet.object.NewsInfoVO;
import com.fennofen.miotvgo.tablet.object.NewsVO;
import com.fennofen.miotvgo.tablet.utils.AppConfig;
import com.fennofen.miotvgo.tablet.utils.RemoteApi;
import com.fennofen.miotvgo.tablet.utils.ResponseParser;

import java.util.Date;
import java.util.List;

public class MatchNewsTabletPopupWindowFragment extends Fragment {
    private List<NewsVO> newsList;
    private boolean noMoreNews;
    private ViewPager viewPager;
    private NewsPagerAdapter adapter;
    private LayoutInflater inflater;
    private int startPosition;
    private ImageButton closeButton;
    View rootView;
    private WebView webView;
    private ProgressBar progressBar;
    boolean closeFlag;
    public ImageView arrowUp;
    NewsLoadListener callback;
    String matchId;


    /**
     * Android recreates fragments through this empty constructor, so a recreated instance has a
     * null list and getCount then reports zero pages.
     */
    public MatchNewsTabletPopupWindowFragment() {
    }

    /**
     * The list is kept by reference, not copied, so later appends by loadMoreNews change the
     * caller's list too.
     */
    @SuppressLint("ValidFragment")
    public MatchNewsTabletPopupWindowFragment(int startPosition, List<NewsVO> newsList, boolean noMoreNews,String matchId) {
        this.noMoreNews = noMoreNews;
        this.newsList = newsList;
        this.startPosition = startPosition;
        this.matchId = matchId;

    }


    /**
     * Must run after onCreateView has set rootView; setCurrentItem then jumps straight to
     * startPosition.
     */
    private void setupViewPager() {
        viewPager = rootView.findViewById(R.id.news_pager);
        adapter = new NewsPagerAdapter(getActivity(), newsList);
        viewPager.setAdapter(adapter);
        viewPager.setCurrentItem(startPosition);
    }

    /**
     * Fetches the next news page off the main thread and appends it to the shared list.
     */
    private void loadMoreNews() {
        new AsyncTask<Void, Void, String>() {
            private List<NewsVO> loadedNews;

            @Override
            protected String doInBackground(Void... sUrl) {
                String result = null;
                Logger.debug("current page" + XListViewFooter.pageNumber);
                // The counter is advanced before the request, so with pageNumber at 1 this asks
                // for page 2 and leaves the counter at 2 even if the fetch fails.
                XListViewFooter.pageNumber++;
                String newsXml = RemoteApi.getNewsPage(AppConfig.defaultVenueName, XListViewFooter.pageNumber);
                NewsInfoVO newsInfo = ResponseParser.parseNewsInfo(newsXml);
                // A failed parse leaves loadedNews null, which onPostExecute treats as nothing to
                // add.
                if (newsInfo != null) {
                    loadedNews = newsInfo.getNewsList();
                }
                return result;
            }

            @Override
            protected void onPostExecute(String result) {
                if (newsList != null && loadedNews != null) {
                    newsList.addAll(loadedNews);
                    adapter.notifyDataSetChanged();
                }
            }

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
            }
        }.execute(null, null, null);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Throws ClassCastException if the activity does not implement NewsLoadListener.
        callback = (NewsLoadListener) activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Kept so the adapter can inflate a page layout for each item later.
        this.inflater = inflater;
        rootView = inflater.inflate(R.layout.worldcup_news_adapter_popup_window_phone, container, false);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setupViewPager();
    }

    /**
     * Each page it builds overwrites the fragment's closeButton, webView, arrowUp and progressBar
     * fields, so those fields hold the views of the newest page.
     */
    class NewsPagerAdapter extends PagerAdapter {
        private List<NewsVO> newsList;


        public NewsPagerAdapter(Context context, List<NewsVO> newsList) {

            this.newsList = newsList;

        }

        @Override
        public void destroyItem(View container, int position, Object object) {
            ((ViewPager) container).removeView((View) object);
        }

        /**
         * Reads the shared list on every call, so appended items raise the count without a new
         * adapter.
         */
        @Override
        public int getCount() {
            int size = 0;
            if (newsList != null) {
                size = newsList.size();
            }
            return size;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        /**
         * Returning POSITION_NONE makes the pager destroy and rebuild every page on
         * notifyDataSetChanged, so instantiateItem runs again for the pages it keeps.
         */
        @Override
        public int getItemPosition(Object object) {
            return POSITION_NONE;
        }

        @Override
        public Object instantiateItem(View container, int position) {
            final NewsVO item = newsList.get(position);
            View view = inflater.inflate(R.layout.worldcup_news_detail_phone, null);
            closeButton = view.findViewById(R.id.bpl_news_popup_acct_btn_close);
            closeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    callback.onNewsError(4, matchId);
                }
            });

            webView = view.findViewById(R.id.news_detail_body);
            // A final copy of the current WebView so the arrow's listener scrolls this page's
            // view, not a later page's.
            final WebView pageWebView = webView;
            arrowUp = view.findViewById(R.id.arrow_up);

            arrowUp.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    int oldY = pageWebView.getScrollY();
                    // With true, pageUp scrolls all the way to the top.
                    pageWebView.pageUp(true);
                }
            });

            progressBar = view.findViewById(R.id.details_processbar);
            progressBar.setVisibility(View.GONE);

            String html;
            Date dateInfo;
            // The comparison ignores case; when the two match, the publish date is shown,
            // otherwise the item's date-time.
            if (AppConfig.sentinelTeamId.equalsIgnoreCase(AppConfig.defaultVenueName)) {
                dateInfo = item.getPublishDate();
            } else {
                dateInfo = item.getDateTime();
            }


            // The title is HTML-encoded; String.valueOf turns a null title into the text "null"
            // instead of throwing.
            html = "<!DOCTYPE html> <html> <head> <meta http-equiv=\"Content-Type\" content=\"text/html; charset=utf-8\" /></head> <body style='margin-left:150px; margin-top: 50px; background:RGB(240, 240, 220)' align=\"left\"><p style='color:black; width:70%; font-size:30px; font-weight: bold;'>" + TextUtils.htmlEncode(String.valueOf(item.getTitle())) + "</p><p style='color:RGB(164,164,164); font-size:14px'>" + AppConfig.weekdayDateFormat.format(dateInfo) + "</p>";
            String imageUrl;
            // When the names match, the thumbnail appears only if showImage is exactly "YES";
            // otherwise it always appears.
            if (AppConfig.sentinelTeamId.equalsIgnoreCase(AppConfig.defaultVenueName)) {
                if ("YES".equals(item.getShowImage())) {
                    imageUrl = item.getThumbnail();
                    html += "<img style='width:60%' src=" + imageUrl + "><br>";
                }
            } else {
                imageUrl = item.getThumbnail();
                html += "<img style='width:60%' src=" + imageUrl + "><br>";
            }

            html += "<p style='padding-right: 100px; color:RGB(102,102,102); font-size:18px; line-height: 30px;'>" + TextUtils.htmlEncode(String.valueOf(item.getSummary())) + "</p></body></html>";

            WebSettings settings = webView.getSettings();
            settings.setJavaScriptEnabled(true);
            // Returning false from shouldOverrideUrlLoading lets the WebView load tapped links
            // itself.
            webView.setWebViewClient(new WebViewClient() {
                @Override
                public void onPageFinished(WebView view, String url) {
                    webView.setVisibility(View.VISIBLE);
                }

                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    return false;
                }
            });

            webView.setWebChromeClient(new WebChromeClient() {
                @Override
                public void onProgressChanged(WebView view, int newProgress) {
                    Logger.debug("this progress==>>>>>>>>webView" + newProgress);
                }
            });

            // The base URL lets relative image sources resolve to the app's drawable resources.
            webView.loadDataWithBaseURL("file:///android_res/drawable/", html, "text/html",
                    "UTF-8", null);

            ((ViewPager) container).addView(view);

            // Load the next page when nearing the end of the list
            if (!noMoreNews && newsList.size() > 2 && position >= newsList.size() - 2) {
                // Stops fetching once the page counter has reached the reported total number of
                // pages.
                if (XListViewFooter.totalPages > XListViewFooter.pageNumber) {
                    loadMoreNews();
                }
            }

            return view;
        }
    }
}
