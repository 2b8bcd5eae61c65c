/*
 * Binds a page's items into a RecyclerView of channel cards, reading the list from the SubPageVO
 * on every call so the count and the bound item come from the same source. onCreateViewHolder
 * picks a tablet or phone layout, and ChannelViewHolder finds the same view ids in either one.
 * onBindViewHolder fills in the title, subtitle, poster, lock banner and play icon. Tapping a
 * poster looks up the channel by numeric id, plays it through QuickActionForLive and records
 * screen-tracking and Firebase events whose names depend on the device type and on whether the
 * page is the continue-watching section.
 */
package com.fennofen.miotvgo.phone.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.fennofen.miotvgo.R;
import com.fennofen.miotvgo.floating.view.FloatBaseApplication;
import com.fennofen.miotvgo.phone.Firebase.FirebaseEventBundles;
import com.fennofen.miotvgo.quickaction.QuickActionForLive;
import com.fennofen.miotvgo.tablet.db.ChannelDao;
import com.fennofen.miotvgo.tablet.object.Channel;
import com.fennofen.miotvgo.tablet.object.SubPageItemsVO;
import com.fennofen.miotvgo.tablet.object.SubPageVO;
import com.fennofen.miotvgo.tablet.utils.AnalyticsUtils;
import com.fennofen.miotvgo.tablet.utils.AppConfig;
import com.fennofen.miotvgo.tablet.utils.DisplayUtils;
import com.fennofen.miotvgo.tablet.utils.MioTVUtils;

import java.util.List;

public class ChannelAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private View itemView;
    private List<SubPageItemsVO> items;
    private Context context;
    /**
     * Source of the items and the slug; the items field above is refreshed from it on each bind.
     */
    private SubPageVO page;

    public ChannelAdapter(Context context, SubPageVO page) {

        this.context = context;
        this.page = page;
        DisplayUtils.dpToPx(context, 174);
    }

    @Override
    public int getItemCount() {
        return page.getItems().size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only ever returns a ChannelViewHolder.
        ChannelViewHolder h = (ChannelViewHolder) holder;
        items = page.getItems();
        final SubPageItemsVO item = items.get(position);
        // Reset before the slug check because holders are reused; without it a recycled card could
        // keep the play icon from a continue-watching row.
        h.playButton.setVisibility(View.GONE);
        if (!TextUtils.isEmpty(item.getThumbnail())) {
            com.bumptech.glide.DrawableRequestBuilder<String> itemRequest = Glide.with(context).load(item.getThumbnail());
            itemRequest.placeholder(R.drawable.black_landscape);
            itemRequest.centerCrop();
            itemRequest.into(h.poster);
        }

        if (!TextUtils.isEmpty(item.getTitle()))
            h.seriesName.setText(item.getTitle());

        // Locked items show the subscribe banner; both branches set the visibility so a reused
        // holder carries no stale state.
        if (item.isLocked()) {
            h.banner.setVisibility(View.VISIBLE);
        } else {
            h.banner.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(page.getSlug()) && page.getSlug().equalsIgnoreCase(AppConfig.continueWatchingSection)) {
            h.playButton.setVisibility(View.VISIBLE);
        }

        if (!TextUtils.isEmpty(item.getSubtitle()))
            h.seriesTitle.setText(item.getSubtitle());

        h.poster.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The item id must be a numeric channel id.
                Channel channel = ChannelDao.getChannelById(context,
                        Integer.parseInt(item.getItemId().trim()), false);
                QuickActionForLive live = new QuickActionForLive(context,
                        channel, false, AnalyticsUtils.whatsHotMostPopularChannel);

                // Tablets play with true and phones with false. The screen path prefix also
                // differs by device, and the path uses title and subtitle for popular channels but
                // channel code and title for continue watching.
                if (AppConfig.isTablet) {
                    live.playChannel(true);

                    if (!AppConfig.continueWatchingSection.equals(page.getSlug())) {
                        MioTVUtils.trackScreen("/androidtablet/whats_hot_popular_channel/" + item.getTitle() + "/" + item.getSubtitle());
                    } else {
                        MioTVUtils.trackScreen("/androidtablet/whats_hot_continue_watching_live_TV/" + item.getChannelCode() + "/" + item.getTitle());
                    }
                } else {
                    live.playChannel(false);

                    if (!AppConfig.continueWatchingSection.equals(page.getSlug())) {
                        MioTVUtils.trackScreen("/androidphone/whats_hot_popular_channel/" + item.getTitle() + "/" + item.getSubtitle());
                    } else {
                        MioTVUtils.trackScreen("/androidphone/whats_hot_continue_watching_live_TV/" + item.getChannelCode() + "/" + item.getTitle());
                    }
                }

                // The event name is a prefix plus the normalized page slug, which ties the event
                // to this swimlane.
                String eventName = FirebaseEventBundles.EventNameParts.whatshotPrefix + MioTVUtils.normalizeTitle(page.getSlug());
                FloatBaseApplication.firebaseAnalytics.logEvent(FirebaseEventBundles.EventNames.whatshotSwimlanes,
                        FirebaseEventBundles.getInstance().buildSwimlaneItemBundle(FirebaseEventBundles.EventNameParts.whatshotPrefix + eventName,
                                item.getTitle() != null ? item.getTitle() : ""));
                // The platform label is ChromeCast while casting, otherwise Tab or Mob by device
                // type.
                FloatBaseApplication.firebaseAnalytics.logEvent(FirebaseEventBundles.EventNames.liveTvWatchTv,
                        FirebaseEventBundles.getInstance().buildEntryBundle(context, channel.getName(), (AppConfig.isCasting ? "ChromeCast" : AppConfig.isTablet ? "Tab" : "Mob"),
                                eventName));
            }
        });
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Both layouts must contain the ids that ChannelViewHolder looks up, or its fields would
        // be null.
        if (AppConfig.isTablet) {
            itemView = LayoutInflater.from(context).inflate(
                    R.layout.tab_home_channel_adapter, parent, false);
        } else {
            itemView = LayoutInflater.from(context).inflate(
                    R.layout.phone_home_channel_adapter, parent, false);
        }

        ChannelViewHolder vh = new ChannelViewHolder(itemView);
        return vh;
    }

    class ChannelViewHolder extends RecyclerView.ViewHolder {
        ImageView poster;
        TextView seriesName, seriesTitle;
        ImageView banner;
        ImageView playButton;

        public ChannelViewHolder(View itemView) {
            super(itemView);
            poster = (ImageView) itemView.findViewById(R.id.tab_home_movie_poster);
            seriesName = (TextView) itemView.findViewById(R.id.tab_home_series_name);
            seriesTitle = (TextView) itemView.findViewById(R.id.tab_home_series_title);
            banner = (ImageView) itemView.findViewById(R.id.subscribe_banner);
            playButton = (ImageView) itemView.findViewById(R.id.subscribe_play);
        }
    }

}
