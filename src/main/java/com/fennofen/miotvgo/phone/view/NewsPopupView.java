/*
 * Shows news items as swipeable pages in a popup, each page a WebView that renders HTML built from
 * one NewsVO. The constructor stores the list and start index, then init inflates the layout,
 * attaches NewsPagerAdapter and jumps to the start page. As pages are instantiated near the end of
 * a non-fixed list, loadMoreNews fetches the next remote page in the background and appends it to
 * the same list the adapter reads. Paging progress is shared through the static
 * XListViewFooter.pageNumber and totalPages counters.
 */
package com.fennofen.miotvgo.phone.view;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.fennofen.miotvgo.R;
import com.fennofen.miotvgo.phone.adapter.NewsAdapter;
import com.fennofen.miotvgo.phone.common.callback.ResultCallback;
import com.fennofen.miotvgo.phone.utils.Logger;
import com.fennofen.miotvgo.tablet.object.NewsInfoVO;
import com.fennofen.miotvgo.tablet.object.NewsVO;
import com.fennofen.miotvgo.tablet.utils.AppConfig;
import com.fennofen.miotvgo.tablet.utils.RemoteApi;
import com.fennofen.miotvgo.tablet.utils.ResponseParser;

import java.util.Date;
import java.util.List;

public class NewsPopupView extends LinearLayout {
	private Context context;

	private LayoutInflater inflater;

	private ViewPager newsPager;

	private ImageButton closeButton;

	private NewsPagerAdapter pagerAdapter;

	/**
	 * The same list instance is handed to the adapter, so items appended here by loadMoreNews are
	 * also seen by the adapter's getCount.
	 */
	private List<NewsVO> newsList;

	/**
	 * Reassigned each time a page is instantiated, so it refers to the most recently built page
	 * rather than the visible one.
	 */
	private WebView webView;

	private int startPage;

	private ProgressBar progressBar;

	/**
	 * When true, the list is treated as complete and no further pages are requested.
	 */
	private boolean fixedList;

	public ImageView arrowUp;

	public NewsPopupView(Context context, int startPage, List<NewsVO> newsList,
			boolean fixedList) {
		super(context);
		this.context = context;
		this.fixedList = fixedList;
		this.newsList = newsList;
		this.startPage = startPage;
		init();
	}

	/**
	 * Only the second constructor sets this; the first leaves it false.
	 */
	boolean closeEnabled;
	public NewsPopupView(Context context, int startPage,  
			List<NewsVO> newsList, boolean fixedList, ResultCallback resultCallback,  boolean autoHideEnable) {
		super(context);
		this.context = context;
		this.fixedList = fixedList;
		this.newsList = newsList;
		this.startPage = startPage;
		closeEnabled = autoHideEnable;
		init();
	}

	/**
	 * init news view
	 */
	private void init() {
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = inflater.inflate(R.layout.worldcup_news_adapter_popup_window_phone, this);
		newsPager = (ViewPager) view.findViewById(R.id.news_pager);
		pagerAdapter = new NewsPagerAdapter(context, newsList);
		newsPager.setAdapter(pagerAdapter);
		// Must run after setAdapter, because the pager can only select an index once it has pages
		// to count.
		newsPager.setCurrentItem(startPage);
	}

	class NewsPagerAdapter extends PagerAdapter {

		private List<NewsVO> newsItems;

		public NewsPagerAdapter(Context context, List<NewsVO> newsItems) {
			super();
			this.newsItems = newsItems;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public int getCount() {
			// A null list yields zero pages instead of failing.
			return newsItems != null ? newsItems.size() : 0;
		}

		@Override
		public Object instantiateItem(View container, int position) {
			NewsVO newsVO = newsItems.get(position);

			// Inflated without a parent; the ViewPager container adopts it further down.
			View layout = inflater.inflate(R.layout.worldcup_news_detail_phone, null);

			closeButton = (ImageButton) layout.findViewById(R.id.bpl_news_popup_acct_btn_close);
			closeButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {

					if (closeEnabled) {
						NewsAdapter.dismissDialog();
					} else {
						NewsAdapter.dismissDialog();
					}

				}
			});

			webView = (WebView) layout.findViewById(R.id.news_detail_body);
			// Final local copy so the arrow listener scrolls this page's WebView even after the
			// webView field moves on to a later page.
			final WebView pageWebView = webView;
			arrowUp = (ImageView) layout.findViewById(R.id.arrow_up);
			arrowUp.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					int mapScrollY = pageWebView.getScrollY();
					pageWebView.pageUp(true);

				}
			});
			progressBar = (ProgressBar) layout.findViewById(R.id.details_processbar);
			progressBar.setVisibility(View.GONE);

			boolean isDate;
			Date date;
			// When sentinelTeamId matches defaultVenueName ignoring case, the publish date is
			// shown and the image only if showImage is "YES". Otherwise dateTime is used and the
			// image is always included.
			if (AppConfig.sentinelTeamId.equalsIgnoreCase(AppConfig.defaultVenueName)) {
				date = newsVO.getPublishDate();
				isDate = "YES".equals(newsVO.getShowImage());
			} else {
				date = newsVO.getDateTime();
				isDate = true;
			}

			// Item text is HTML-encoded before being embedded; String.valueOf turns a null title,
			// summary or thumbnail into the literal text "null". Relative image names resolve
			// against the base URL given to loadDataWithBaseURL.
			String content = "<!DOCTYPE html>"
					+ " <html>"
					+ " <head>"
					+ " <meta http-equiv=\"Content-Type\" content=\"text/html; charset=utf-8\" />"
					+ " <body style='margin:0' "   
					+ "bgColor=\"#CACACA\" align=\"left\">"
					+ (isDate ? "<img style='width:100%' src=\""
							+ TextUtils.htmlEncode(String.valueOf(newsVO.getThumbnail())) + "\"><br>" : "")
					+ "<p style='margin:10px; color:black; font-size:150%; font-weight:bold;'>"
					+ TextUtils.htmlEncode(String.valueOf(newsVO.getTitle()))
					+ "</p>"
					+ "<p style='margin:10px; color:RGB(102,102,102); font-size:110%'>"
					+ AppConfig.weekdayDateFormat.format(date) + "</p>"
					+ "<p style='margin:10px; color:RGB(51,51,51); font-size:120%'>"
					+ TextUtils.htmlEncode(String.valueOf(newsVO.getSummary())) + "</p>" 
					+ "<div style='background:#999999; padding: 10px; text-align:center'>"
					+ "<span style='font-size:14px'><img style='width: 10px;height: 10px;vertical-align:middle;text-align:center;' src='arrow_swipe_left.png'>&nbsp;&nbsp;&nbsp;Swipe to read more news&nbsp;&nbsp;&nbsp;<img style='width: 10px;height: 10px;vertical-align:middle;text-align:center;' src='arrow_swipe_right.png'>"
					+ "</span>"
					+ "<div style='float:right; padding-right:5px;'>"
					+ "<a href='#top'> <img src='icon_backtotop.png' style='width: 25px;height: 25px;vertical-align:middle;text-align:center;'>"
					+ "</a>" + "</div>" + "</div>" + "</body>" + "</html>";

			webView.getSettings().setJavaScriptEnabled(true);
			webView.getSettings().setAllowFileAccess(false);
			webView.getSettings().setAllowFileAccessFromFileURLs(false);
			webView.getSettings().setAllowUniversalAccessFromFileURLs(false);
			webView.setWebViewClient(new WebViewClient() {
				@Override
				public void onPageFinished(WebView view, String url) {
					webView.setVisibility(VISIBLE);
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

			// The base URL points relative image sources such as arrow_swipe_left.png at the app's
			// drawable resources.
			webView.loadDataWithBaseURL("file:///android_res/drawable/", content, "text/html", "UTF-8", null);
			((ViewPager) container).addView(layout);

			// near the end of a paged list, fetch the next page
			if (!fixedList && newsItems.size() > 2 && position >= newsItems.size() - 2 && XListViewFooter.totalPages > XListViewFooter.pageNumber) {
				loadMoreNews();
			}
			return layout;
		}

		@Override
		public int getItemPosition(Object object) {
			// Returning POSITION_NONE makes notifyDataSetChanged rebuild every page, so appended
			// items show up.
			return POSITION_NONE;
		}

		@Override
		public void destroyItem(View container, int position, Object object) {
			((ViewPager) container).removeView((View) object);
		}

	}

	/**
	 * The counter is advanced and the request is made on a background thread. The list is only
	 * modified in onPostExecute, which runs on the UI thread.
	 */
	private void loadMoreNews() {
		new AsyncTask<Void, Void, String>() {

			@Override
			protected void onPreExecute() {
				super.onPreExecute();
			}

			List<NewsVO> pageItems;

			@Override
			protected String doInBackground(Void... params) {
				Logger.info("current page" + XListViewFooter.pageNumber);
				// Incremented before the request, so the request asks for the next page; for
				// example, pageNumber 1 becomes 2 and page 2 is fetched.
				XListViewFooter.pageNumber += 1;
				NewsInfoVO newsInfoVO = ResponseParser
						.parseNewsInfo(RemoteApi.getNewsPage(AppConfig.defaultVenueName, XListViewFooter.pageNumber));
				// If parsing returns null, pageItems stays null and onPostExecute changes nothing,
				// though the counter has already moved on.
				if (newsInfoVO != null) {
					pageItems = newsInfoVO.getNewsList();
				}
				return null;
			}

			@Override
			protected void onPostExecute(String result) {

				if (newsList != null && pageItems != null) {
					// Because the adapter holds this same list, notifyDataSetChanged picks up the
					// larger count directly.
					newsList.addAll(pageItems);
					pagerAdapter.notifyDataSetChanged();
				}
			}

		}.execute(null, null, null);
	}

}
