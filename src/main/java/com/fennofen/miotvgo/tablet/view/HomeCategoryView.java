/*
 * Builds one home-page row from a SubPageVO: a title, a "view more" link and a horizontal
 * RecyclerView. The constructor picks the row's mode. More than one match gets a MultiItemAdapter
 * scrolled to the live or upcoming match. Otherwise, a non-empty item list goes to createAdapter,
 * which picks the adapter and may first enrich the items with the channel's current programme and
 * a subscription flag. A row with neither gets no adapter and shows only its header.
 */
package com.fennofen.miotvgo.tablet.view;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fennofen.miotvgo.R;
import com.fennofen.miotvgo.phone.adapter.ChannelAdapter;
import com.fennofen.miotvgo.phone.adapter.EducationAdapter;
import com.fennofen.miotvgo.phone.adapter.MultiItemAdapter;
import com.fennofen.miotvgo.phone.adapter.PartnerAppAdapter;
import com.fennofen.miotvgo.phone.adapter.ProgramAdapter;
import com.fennofen.miotvgo.phone.adapter.SubPageAdapter;
import com.fennofen.miotvgo.phone.adapter.SubPageAdapter3;
import com.fennofen.miotvgo.phone.adapter.SvodHistoryAdapter;
import com.fennofen.miotvgo.tablet.MioTVGO;
import com.fennofen.miotvgo.tablet.db.ChannelDao;
import com.fennofen.miotvgo.tablet.object.Channel;
import com.fennofen.miotvgo.tablet.object.Program;
import com.fennofen.miotvgo.tablet.object.SubPageItemsVO;
import com.fennofen.miotvgo.tablet.object.SubPageVO;
import com.fennofen.miotvgo.tablet.utils.AppConfig;
import com.fennofen.miotvgo.tablet.utils.MioTVUtils;

/**
 * One row of the tablet home page: the row's title, "view more" (the row's grid, screen 32) and
 * a horizontal list of its items. The row adapters are the shared ones, which lay themselves out
 * for the tablet; the item type of the first item picks the adapter.
 */
public class HomeCategoryView extends LinearLayout {

    private final Activity activity;
    private final SubPageVO subPage;

    public HomeCategoryView(Activity activity, final SubPageVO subPage) {
        super(activity);
        this.activity = activity;
        this.subPage = subPage;
        View view = LayoutInflater.from(activity).inflate(R.layout.category_view, null);
        TextView titleView = (TextView) view.findViewById(R.id.channeltitle);
        TextView allView = (TextView) view.findViewById(R.id.seeall);
        RecyclerView itemRecycler = (RecyclerView) view.findViewById(R.id.category_recycler);

        // The slug wins over the title, so a row with slug "epl" and title "Premier League" shows
        // "EPL"; with neither, the title view keeps its layout text.
        if (!TextUtils.isEmpty(subPage.getSlug())) {
            titleView.setText(subPage.getSlug().toUpperCase());
        } else if (!TextUtils.isEmpty(subPage.getTitle())) {
            titleView.setText(subPage.getTitle().toUpperCase());
        }
        allView.setText(getResources().getString(R.string.viewmore));
        allView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The click captures this row's SubPageVO, so the grid opens with the row's own
                // data.
                MioTVGO.navigateTo(32, subPage);
            }
        });

        LinearLayoutManager layoutManager = new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false);
        itemRecycler.setLayoutManager(layoutManager);
        // Nested scrolling is off so that the horizontal list does not take vertical scroll
        // gestures from the page that holds the rows.
        itemRecycler.setNestedScrollingEnabled(false);
        if (subPage.getMatches() != null && subPage.getMatches().size() > 1) {
            itemRecycler.setAdapter(new MultiItemAdapter(activity, subPage));
            // The scroll runs right after the adapter is set, so the row opens at the live or
            // upcoming match rather than at the first one.
            MioTVUtils.scrollToItem(layoutManager, itemRecycler, MioTVUtils.findLiveOrUpcomingIndex(subPage));
            // This writes a shared global, so when several rows have matches, the last one built
            // is the one left in AppConfig.
            AppConfig.selectedSubPage = subPage;
        } else if (subPage.getItems() != null && subPage.getItems().size() > 0) {
            itemRecycler.setAdapter(createAdapter());
        }
        if (subPage.getTitle() != null) {
            // A title of "Live Now" gives the tag "LiveNow", which lets the row be found by tag; a
            // row without a title has no tag.
            setTag(subPage.getTitle().replace(" ", ""));
        }
        addView(view);
    }

    private RecyclerView.Adapter createAdapter() {
        // The type of the first item alone decides the adapter, so a row mixing types is rendered
        // entirely by that one adapter.
        String itemType = subPage.getItems().get(0).getType();
        // The header flag is tested before any item type and ignores case. The type comparisons
        // below are case-sensitive, so "program" would fall through to PartnerAppAdapter.
        if ("Y".equalsIgnoreCase(subPage.getHeader())) {
            // Live history: channels show what is on now.
            for (SubPageItemsVO item : subPage.getItems()) {
                if ("Channel".equalsIgnoreCase(item.getType())) {
                    setCurrentProgramme(item);
                }
            }
            return new SubPageAdapter3(activity, subPage);
        } else if ("Program".equals(itemType)) {
            return new ProgramAdapter(activity, subPage);
        } else if ("Channel".equals(itemType)) {
            String[] categories = ChannelDao.getCategoryNames(activity);
            for (SubPageItemsVO item : subPage.getItems()) {
                boolean subscribed = false;
                if (categories != null && categories.length > 0) {
                    // The category check runs only when the channel database has category names;
                    // otherwise, and whenever it says no, the channel id list decides.
                    subscribed = MioTVUtils.isSubscribedChannel(item.getSubtitle());
                }
                if (!subscribed) {
                    // Item ids must be numeric strings here and in setCurrentProgramme.
                    subscribed = MioTVUtils.containsChannelId(Integer.valueOf(item.getItemId()));
                }
                // The flag is stored on the item, where the channel adapter can read it.
                item.setEnabled(subscribed);
                setCurrentProgramme(item);
            }
            return new ChannelAdapter(activity, subPage);
        } else if ("On Demand".equals(itemType)) {
            return new SubPageAdapter(activity, subPage);
        } else if ("Educational Video".equals(itemType)) {
            return new EducationAdapter(activity, subPage);
        } else if (AppConfig.catchUpWatchHistoryTitle.equals(itemType)) {
            return new SvodHistoryAdapter(activity, subPage);
        }
        // Any type not matched above, including a null one, ends up with the partner-app adapter.
        return new PartnerAppAdapter(activity, subPage);
    }

    /** Puts the title of what the item's channel shows now (from the watch history) on the item. */
    private void setCurrentProgramme(SubPageItemsVO item) {
        // The loop stops at the first channel whose id matches. An item with no matching channel,
        // or whose channel has no current programme, keeps its alt text unchanged.
        for (Channel channel : AppConfig.watchHistoryChannels) {
            if (channel.getId() == Integer.parseInt(item.getItemId())) {
                Program program = channel.getCurrentProgram();
                if (program != null) {
                    item.setAltText(program.getTitle());
                }
                return;
            }
        }
    }
}
