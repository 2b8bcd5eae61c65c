/*
 * Binds NewsVO items to the news rows of the SEA layout, inflating each row once and caching its
 * subviews in a holder kept as the view tag. Each bind hides the top divider on the first row
 * only. Featured items get a visible side bar and full opacity, while regular items are dimmed.
 * The row shows the compact date and title and loads the thumbnail. A tap hands the position to
 * the FragNewsSEA found in the content frame.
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
import com.fennofen.miotvgo.tablet.fragment.FragNewsSEA;
import com.fennofen.miotvgo.tablet.object.NewsVO;
import com.fennofen.miotvgo.tablet.utils.MioTVUtils;

import java.util.List;

@SuppressLint("SimpleDateFormat")
public class NewsSeaAdapter extends BaseAdapter {
    private Activity activity = null;
    private LayoutInflater inflater;
    private List<NewsVO> items;

    /**
     * A null activity leaves the inflater null, which makes getView return null.
     */
    public NewsSeaAdapter(Activity activity2, List<NewsVO> list) {
        this.activity = activity2;
        this.items = list;
        if (activity2 != null) {
            this.inflater = LayoutInflater.from(activity2);
        }
    }

    /**
     * Swaps the list reference only; no change notification is sent here.
     */
    public void setItems(List<NewsVO> list) {
        this.items = list;
    }

    public int getCount() {
        List<NewsVO> list = this.items;
        return list != null ? list.size() : 0;
    }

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
        NewsSeaViewHolder holder;
        if (view == null) {
            holder = new NewsSeaViewHolder();
            view = this.inflater.inflate(R.layout.frag_news_sea_item, null);
            holder.date = (TextView) view.findViewById(R.id.news_date);
            holder.lineDivider = view.findViewById(R.id.line_white_view);
            holder.thumbnail = (ImageView) view.findViewById(R.id.news_item_thumbnail);
            holder.detail = (TextView) view.findViewById(R.id.news_detail);
            holder.wholeSection = (LinearLayout) view.findViewById(R.id.whole_section);
            holder.verticalDivider = view.findViewById(R.id.vertical_white_view);
            view.setTag(holder);
        } else {
            holder = (NewsSeaViewHolder) view.getTag();
        }
        // Visibility is set both ways because recycled rows keep their last state. With rows 0, 1
        // and 2, the line shows above rows 1 and 2 only.
        View line= holder.lineDivider;
        if(i == 0) line.setVisibility(View.GONE);
        else line.setVisibility(View.VISIBLE);

        NewsVO news = this.items.get(i);
        // Here featured items show the vertical divider; regular items hide it and drop to 0.5
        // alpha.
        if (news.isFeatured()) {
            holder.wholeSection.setBackgroundColor(Color.parseColor("#2A2A2A"));
            holder.verticalDivider.setVisibility(View.VISIBLE);
            holder.date.setAlpha(1.0f);
            holder.detail.setAlpha(1.0f);
        } else {
            holder.wholeSection.setBackgroundColor(Color.parseColor("#222020"));
            holder.verticalDivider.setVisibility(View.GONE);
            holder.date.setAlpha(0.5f);
            holder.detail.setAlpha(0.5f);
        }
        holder.date.setText(news.getCompactDate());
        holder.detail.setText(news.getTitle());

        // The image reference is read from the author field.
        MioTVUtils.loadImage(this.activity, holder.thumbnail, news.getAuthor());

        // The listener captures this bind's position. The cast throws ClassCastException unless
        // the content frame holds a FragNewsSEA.
        holder.wholeSection.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                ((FragNewsSEA) NewsSeaAdapter.this.activity.getFragmentManager().findFragmentById(R.id.contentFrame)).selectNews(i);
            }
        });
        return view;
    }

    class NewsSeaViewHolder {
        public  LinearLayout wholeSection;
        public  View verticalDivider;
        ImageView thumbnail;
        TextView date;
        TextView detail;
        public View lineDivider;
    }
}
