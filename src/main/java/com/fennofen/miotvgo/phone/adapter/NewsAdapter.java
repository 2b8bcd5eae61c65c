/*
 * Turns a list of NewsVO items into phone news rows and opens a tapped item in a full-screen
 * NewsPopupView dialog. Rows are recycled through NewsViewHolder tags, and each row's click
 * listener logs a screen view and an analytics event before calling showNewsDetail. The dialog
 * lives in a static field, so every adapter instance shares one dialog. Showing a new one closes
 * the previous one, and dismissDialog closes whichever is open.
 */
package com.fennofen.miotvgo.phone.adapter;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.fennofen.miotvgo.R;
import com.fennofen.miotvgo.floating.view.FloatBaseApplication;
import com.fennofen.miotvgo.phone.Firebase.FirebaseEventBundles;
import com.fennofen.miotvgo.phone.common.callback.ResultCallback;
import com.fennofen.miotvgo.phone.utils.AppInitializer;
import com.fennofen.miotvgo.phone.view.NewsPopupView;
import com.fennofen.miotvgo.tablet.object.NewsVO;
import com.fennofen.miotvgo.tablet.utils.AppConfig;
import com.fennofen.miotvgo.tablet.utils.DisplayUtils;
import com.fennofen.miotvgo.tablet.utils.MioTVUtils;

import java.util.List;

@SuppressLint("SimpleDateFormat")
public class NewsAdapter extends BaseAdapter {

	/**
	 * May be null, in which case getCount reports 0 rows. It is replaced as a whole by setNewsList
	 * rather than copied.
	 */
	private List<NewsVO> newsList;
	protected boolean expandable;
	private Context context = null;
	private LayoutInflater inflater;
	/**
	 * Static, so at most one news dialog is referenced at a time across all adapters. It keeps
	 * pointing at the last dialog even after dismissal.
	 */
	private static Dialog sharedDialog;
	/**
	 * Passed to the popup only when useExtra is true.
	 */
	ResultCallback pageInfo;
	boolean useExtra;
	/**
	 * Defaults to empty, which selects the news-tab analytics key. Any non-empty value selects the
	 * match-detail key.
	 */
	String source = "";

	/**
	 * A null context leaves inflater null, and getView then returns null for every row.
	 */
	public NewsAdapter(Context context, List<NewsVO> newsList, boolean expandable) {
		this.context = context;
		this.newsList = newsList;
		this.expandable = expandable;
		if (context != null)
			inflater = LayoutInflater.from(context);
	}

	/**
	 * The only constructor that sets pageInfo and useExtra. The others leave useExtra false, so
	 * the popup is built with its shorter constructor.
	 */
	public NewsAdapter(Context context, List<NewsVO> newsList,boolean expandable,
			ResultCallback pageInfo, boolean useExtra,String source) {
		this.context = context;
		this.newsList = newsList;
		this.expandable = expandable;
		if (context != null)
			inflater = LayoutInflater.from(context);
		this.pageInfo = pageInfo;
		this.useExtra = useExtra;
		this.source = source;
	}

	/**
	 * Sets the analytics source but leaves useExtra false.
	 */
	public NewsAdapter(Context context, List<NewsVO> newsList, boolean expandable, String source) {
		this.context = context;
		this.newsList = newsList;
		this.expandable = expandable;
		if (context != null)
			inflater = LayoutInflater.from(context);
		this.source = source;
	}

	// event names
	private String pickAnalyticsKey(String fromMatchDetail){
		// TextUtils.isEmpty treats null and "" alike, so both fall through to the news-tab suffix.
		if(!TextUtils.isEmpty(fromMatchDetail)){
			return FirebaseEventBundles.EventNameParts.matchDetailNewsTab;
		}else return FirebaseEventBundles.EventNameParts.newsTabSuffix;
	}

	/**
	 * Does nothing if no dialog has been created yet. A dismissed dialog stays referenced, and
	 * dismissing it again is harmless.
	 */
	public static void dismissDialog() {
		if (sharedDialog!=null) {
			sharedDialog.dismiss();
		}
	}

	/**
	 * width and height only reach the dialog in the non-fill-screen, non-loading case. A
	 * fill-screen dialog always uses FILL_PARENT for both.
	 */
	private void showDialog(View popupView, boolean isFillScreen, boolean isRequestReszie, boolean isLoadingDialog, int width, int height) {
		ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(width, height);

		// The old dialog is closed before the static field is overwritten, so it is not left
		// showing without a reference.
		if (sharedDialog != null) {
			sharedDialog.dismiss();
		}
		if (isFillScreen) {
			sharedDialog = new Dialog(context, android.R.style.Theme_NoTitleBar_Fullscreen);
			sharedDialog.setContentView(popupView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
		} else {
			sharedDialog = new Dialog(context, R.style.MyDialogStyle);
			if (!isLoadingDialog) {
				sharedDialog.setContentView(popupView, lp);
			} else {
				sharedDialog.setContentView(popupView);
			}
		}
		// Asks for the soft keyboard to be shown when the dialog window opens.
		if (isRequestReszie) {
			sharedDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
		}

		// Back can close the dialog, but a touch outside it cannot.
		sharedDialog.setCanceledOnTouchOutside(false);
		sharedDialog.setCancelable(true);
		sharedDialog.show();
	}

	public void setNewsList(List<NewsVO> newsList) {
		this.newsList = newsList;
	}

	public void showNewsDetail(int selPosition, boolean expandable) {

		// Index 0 scales widths and index 1 scales heights. With a scale of 1.333, 450 becomes
		// 599.85 and is truncated to 599.
		double[] screenDimension = AppInitializer.getScreenScale(context);
		int width = 0;
		int height = 0;
		NewsPopupView detail = null;
		if (useExtra) {
			detail = new NewsPopupView(context,selPosition, newsList, expandable, pageInfo, useExtra);
			width = (int) (450 * screenDimension[0]);
			height = (int) (450 * screenDimension[1]);
		} else {
			detail = new NewsPopupView(context, selPosition, newsList, expandable);
			width = (int) (450 * screenDimension[0]);
			height = (int) (450 * screenDimension[1]);
		}
		// Passed as fill-screen, so the computed width and height are not used by showDialog.
		showDialog(detail,true, false, false, width, height);
	}

	@Override
	public int getCount() {
		if (newsList != null)
			return newsList.size();
		else
			return 0;
	}

	/**
	 * Returns the position itself, not the NewsVO. Callers must index newsList themselves.
	 */
	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		NewsViewHolder holder = null;
		View view = convertView;

		// Without an inflater (null context at construction) no row can be built.
		if (inflater == null)
			return null;

		// A fresh row is inflated and its views are cached in a tag. A recycled row reuses the
		// cached holder.
		if (convertView == null) {
			holder = new NewsViewHolder();
			convertView = inflater.inflate(R.layout.frag_news_item_phone, null);
			holder.itemContainer = (FrameLayout) convertView.findViewById(R.id.news_item_view);
			holder.dateView = (TextView) convertView.findViewById(R.id.news_date);
			holder.posterView = (ImageView) convertView.findViewById(R.id.news_item_thumbnail);
			holder.detailView = (TextView) convertView.findViewById(R.id.news_detail);
			convertView.setTag(holder);

		} else {
			holder = (NewsViewHolder) view.getTag();
		}

		final NewsVO item = newsList.get(position);
		// When the two config values match ignoring case, the row shows the publish time and a
		// 200dp, full-width, center-cropped poster. Otherwise it shows the full date and leaves
		// the poster's layout as inflated.
		if (AppConfig.sentinelTeamId.equalsIgnoreCase(AppConfig.defaultVenueName)) {

			holder.dateView.setText(item.getPublishTime());
			ViewGroup.LayoutParams layoutParams = holder.posterView.getLayoutParams();
			layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
			layoutParams.height = DisplayUtils.dpToPx(context, 200.0F);
			holder.posterView.setLayoutParams(layoutParams);
			holder.posterView.setScaleType(ImageView.ScaleType.CENTER_CROP);
		} else {
			holder.dateView.setText(item.getFullDate());
		}
		holder.detailView.setText(item.getSummary());
		MioTVUtils.loadImage(context, holder.posterView, item.getThumbnail());
		// The position is stored on the container and read back in onClick, where the Integer tag
		// is unboxed by the (int) cast.
		holder.itemContainer.setTag(position);
		holder.itemContainer.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				MioTVUtils.trackScreen("/androidphone/football/news/id=" + item.getId());
				// The event key is sportsPrefix + venue name + the key from pickAnalyticsKey. For
				// example, an empty source yields sportsPrefix + venue + newsTabSuffix.
				FloatBaseApplication.firebaseAnalytics.logEvent(FirebaseEventBundles.EventNames.sportsWatchNews,
						FirebaseEventBundles.getInstance().buildMatchContentBundle(context,AppConfig.defaultVenueName, source, item.getId(),
								FirebaseEventBundles.EventNameParts.sportsPrefix+AppConfig.defaultVenueName + pickAnalyticsKey(source), 0));
				showNewsDetail((int) v.getTag(), expandable);
			}
		});
		return convertView;
	}

	class NewsViewHolder {
		FrameLayout itemContainer;
		TextView dateView;
		ImageView posterView;
		TextView detailView;
	}

}
