/*
 * Binds a list of sub-page items to poster cells. Each cell shows a thumbnail, a subtitle and an
 * extra line of text. The poster is sized from the screen width according to whether MioTVUtils
 * treats the item as portrait, and this sizing happens only when a cell is inflated, based on the
 * item it first shows. A poster tap records a screen view, opens the item through
 * MioTVUtils.onSvodItemClick, and reports the same event name to the tracker callback given at
 * construction.
 */
package com.fennofen.miotvgo.tablet.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.fennofen.miotvgo.R;
import com.fennofen.miotvgo.phone.Firebase.FirebaseEventBundles.EventNameParts;
import com.fennofen.miotvgo.phone.Firebase.ResultCallback;
import com.fennofen.miotvgo.tablet.object.SubPageItemsVO;
import com.fennofen.miotvgo.tablet.utils.DisplayUtils;
import com.fennofen.miotvgo.tablet.utils.MioTVUtils;

import java.util.List;

public class SubPageAdapter2 extends BaseAdapter {
    private List<SubPageItemsVO> items = null;
    private Context context;
    String section;
    ResultCallback tracker;

    public SubPageAdapter2(Context context, List<SubPageItemsVO> posters, String section, ResultCallback tracker) {
        this.context = context;
        this.items = posters;
        this.section = section;
        this.tracker = tracker;
    }

    @Override
    public int getCount() {
        // The list given to the constructor must be non-null, since its size is read directly.
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final SubPageItemsVO item = items.get(position);
        View view = convertView;
        final ViewHolder holder;

        if (view == null) {
            holder = new ViewHolder();
            LayoutInflater inflater = LayoutInflater.from(context);

            // Inflating against the parent without attaching gives the root usable layout params
            // while the list still controls attachment.
            view = inflater.inflate(R.layout.tab_home_content7_adapter2, parent, false);

            holder.poster = (ImageView) view.findViewById(R.id.tab_home_movie_poster_cast);
            holder.episodeName = (TextView) view.findViewById(R.id.tab_home_series_episode_name);

            int width = context.getResources().getDisplayMetrics().widthPixels;
            // The episode line is forced visible on every newly inflated cell.
            holder.episodeName.setVisibility(View.VISIBLE);

            if (MioTVUtils.isPortraitItem(item)) {
                // Portrait cells fit five across after 100 dp of margins, at a 1.5 height ratio.
                // For example, a 1920 px width at density 2 gives (1920 - 200) / 5 = 344 px wide
                // and 1720 * 1.5 / 5 = 516 px tall.
                holder.poster.getLayoutParams().width = (width - DisplayUtils.dpToPx(context, 100)) / 5;
                holder.poster.getLayoutParams().height = (int) ((width - DisplayUtils.dpToPx(context, 100)) * 1.5 / 5);
            } else {
                // Landscape cells fit three across after 60 dp of margins, with height set to
                // width / 1.7. At 1920 px and density 2, this gives (1920 - 120) / 3 = 600 px wide
                // and (int) (600 / 1.7) = 352 px tall, after integer division first.
                holder.poster.getLayoutParams().width = (width - DisplayUtils.dpToPx(context, 60)) / 3;
                holder.poster.getLayoutParams().height = (int) (((width - DisplayUtils.dpToPx(context, 60)) / 3) / 1.7);
            }
            holder.castName = (TextView) view.findViewById(R.id.tab_home_series_name_cast);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        String url = item.getThumbnail();
        // Text and images are set when values are present. An empty value clears what a
        // recycled view showed last.
        if (!TextUtils.isEmpty(url)) {
            com.bumptech.glide.DrawableRequestBuilder<String> requestBuilder = Glide.with(context).load(url);
            // The black landscape placeholder shows while the thumbnail loads.
            requestBuilder.placeholder(R.drawable.black_landscape);
            requestBuilder.centerCrop();
            requestBuilder.into(holder.poster);
        } else {
            // Clearing cancels any pending Glide load into this recycled poster, so an earlier
            // request cannot later replace the placeholder.
            Glide.clear(holder.poster);
            holder.poster.setImageResource(R.drawable.black_landscape);
        }
        if (!TextUtils.isEmpty(item.getSubtitle())) {
            // The subtitle is trimmed before display, while the extra text is shown as given.
            String sub = item.getSubtitle().trim();
            holder.castName.setText(sub);

        } else {
            holder.castName.setText("");
        }
        if (!TextUtils.isEmpty(item.getExtra())) {
            String extra = item.getExtra();
            holder.episodeName.setText(extra);

        } else {
            holder.episodeName.setText("");
        }

        // A fresh listener is attached on every bind, so a click acts on the item now at this
        // position rather than the one the cell was created for.
        holder.poster.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tracked screen path ends with the raw, untrimmed subtitle.
                MioTVUtils.trackScreen("/androidtablet/catchup/partnerapps/HBOGO/ViewMore/" + item.getSubtitle());
                // The event name is the prefix, then this adapter's section, then the view-more
                // suffix. The tracker must be non-null, as it is called without a check.
                String event = EventNameParts.whatshotPrefix + section + EventNameParts.viewMoreSuffix;
                MioTVUtils.onSvodItemClick(context, item, event);
                tracker.onResult(event);
            }
        });


        return view;
    }

    /**
     * Caches the poster and text views so recycled cells skip findViewById.
     */
    class ViewHolder {
        ImageView poster;
        TextView episodeName;
        TextView castName;
    }

}
