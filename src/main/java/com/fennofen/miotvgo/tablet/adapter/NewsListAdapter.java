/*
 * Feeds NewsVO items into tablet news rows using the view-holder pattern: each row is inflated
 * once, its subviews are cached in the tag, and the row is rebound for each position. Featured
 * items get full opacity and their own background, while other items are dimmed to half. The date
 * format depends on whether the configured venue equals the sentinel team id. Tapping a row logs
 * an analytics event and then asks the FragNews in the content frame to select that position.
 * setItems swaps the backing list, and getCount treats a null list as empty.
 */
package com.fennofen.miotvgo.tablet.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fennofen.miotvgo.R;
import com.fennofen.miotvgo.floating.view.FloatBaseApplication;
import com.fennofen.miotvgo.phone.Firebase.FirebaseEventBundles;
import com.fennofen.miotvgo.tablet.fragment.FragNews;
import com.fennofen.miotvgo.tablet.object.NewsVO;
import com.fennofen.miotvgo.tablet.utils.AppConfig;
import com.fennofen.miotvgo.tablet.utils.MioTVUtils;

import java.util.List;

@SuppressLint("SimpleDateFormat")
public class NewsListAdapter extends BaseAdapter {
    private Activity activity = null;
    private LayoutInflater inflater;
    private List<NewsVO> items;

    /**
     * With a null activity the inflater stays null, and getView returns null.
     */
    public NewsListAdapter(Activity activity2, List<NewsVO> list) {
        this.activity = activity2;
        this.items = list;
        if (activity2 != null) {
            this.inflater = LayoutInflater.from(activity2);
        }
    }

    /**
     * Only replaces the reference; no change notification is sent from here.
     */
    public void setItems(List<NewsVO> list) {
        this.items = list;
    }

    public int getCount() {
        List<NewsVO> list = this.items;
        return list != null ? list.size() : 0;
    }

    /**
     * Returns the boxed position, not the NewsVO.
     */
    public Object getItem(int i) {
        return Integer.valueOf(i);
    }

    public long getItemId(int i) {
        return (long) i;
    }

    public View getView(final int i, View view, ViewGroup viewGroup) {
        if (this.inflater == null) {
            return null;
        }
        NewsViewHolder holder;
        if (view == null) {
            holder = new NewsViewHolder();
            view = this.inflater.inflate(R.layout.frag_news_item, null);
            holder.date = (TextView) view.findViewById(R.id.news_date);
            holder.thumbnail = (ImageView) view.findViewById(R.id.news_item_thumbnail);
            holder.detail = (TextView) view.findViewById(R.id.news_detail);
            holder.wholeSection = (LinearLayout) view.findViewById(R.id.whole_section);
            holder.verticalDivider = view.findViewById(R.id.vertical_white_view);
            view.setTag(holder);
        } else {
            holder = (NewsViewHolder) view.getTag();
        }
        final NewsVO news = this.items.get(i);
        // Both branches set every styled property because a recycled row may have been featured
        // before. The divider is hidden in either case.
        if (news.isFeatured()) {
            holder.wholeSection.setBackgroundColor(Color.parseColor("#2A2A2A"));
            holder.verticalDivider.setVisibility(View.GONE);
            holder.date.setAlpha(1.0F);
            holder.detail.setAlpha(1.0F);
        } else {
            holder.wholeSection.setBackgroundColor(this.activity.getResources().getColor(R.color.black));
            holder.verticalDivider.setVisibility(View.GONE);
            holder.date.setAlpha(0.5F);
            holder.detail.setAlpha(0.5F);
        }
        // equalsIgnoreCase is called on sentinelTeamId, so that value must be non-null;
        // defaultVenueName may be null.
        if (AppConfig.sentinelTeamId.equalsIgnoreCase(AppConfig.defaultVenueName)) {
            holder.date.setText(news.getPublishTime());
        } else {
            holder.date.setText(news.getCompactDate());
        }
        holder.detail.setText(news.getTitle());
        // The thumbnail reference is taken from the item's author field.
        MioTVUtils.loadImage(this.activity, holder.thumbnail, news.getAuthor());
        // Each bind installs a fresh listener that captures the current position and item, so a
        // recycled row never fires for its old position. The click throws ClassCastException if
        // the content frame holds a fragment other than FragNews, and NullPointerException if it
        // holds none.
        holder.wholeSection.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // The event name is built from the sports prefix, the venue name and the news-tab
                // suffix, and the news id is passed as the content id.
                FloatBaseApplication.firebaseAnalytics.logEvent(FirebaseEventBundles.EventNames.sportsWatchNews, FirebaseEventBundles.getInstance().buildMatchContentBundle(activity, AppConfig.defaultVenueName,"",news.getId(),FirebaseEventBundles.EventNameParts.sportsPrefix + AppConfig.defaultVenueName + FirebaseEventBundles.EventNameParts.newsTabSuffix,0));
                ((FragNews) NewsListAdapter.this.activity.getFragmentManager().findFragmentById(R.id.contentFrame)).selectNews(i);
            }
        });
        return view;
    }

    class NewsViewHolder {
        public View verticalDivider;
        public  LinearLayout wholeSection;
        ImageView thumbnail;
        TextView date;
        TextView detail;
    }
}
