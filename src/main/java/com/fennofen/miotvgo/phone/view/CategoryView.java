/*
 * Builds one titled, horizontally scrolling row for a SubPageVO and picks the RecyclerView adapter
 * that renders its contents. The constructor inflates the layout, binds it, tags the view with the
 * title minus spaces and only then attaches the inflated view to itself. If there is more than one
 * match, the row shows matches. Otherwise the first item's type selects the adapter, after channel
 * items get their enabled flag and alt text from subscription checks and the shared
 * AppConfig.watchHistoryChannels list. Binding also writes AppConfig.selectedSubPage for match
 * rows and ends by asking MioTVGOPhone.instance to handle a notification intent.
 */
package com.fennofen.miotvgo.phone.view;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fennofen.miotvgo.R;
import com.fennofen.miotvgo.phone.MioTVGOPhone;
import com.fennofen.miotvgo.phone.adapter.ChannelAdapter;
import com.fennofen.miotvgo.phone.adapter.EducationAdapter;
import com.fennofen.miotvgo.phone.adapter.MultiItemAdapter;
import com.fennofen.miotvgo.phone.adapter.PartnerAppAdapter;
import com.fennofen.miotvgo.phone.adapter.ProgramAdapter;
import com.fennofen.miotvgo.phone.adapter.SubPageAdapter;
import com.fennofen.miotvgo.phone.adapter.SubPageAdapter3;
import com.fennofen.miotvgo.phone.adapter.SvodHistoryAdapter;
import com.fennofen.miotvgo.tablet.db.ChannelDao;
import com.fennofen.miotvgo.tablet.object.Channel;
import com.fennofen.miotvgo.tablet.object.Program;
import com.fennofen.miotvgo.tablet.object.SubPageItemsVO;
import com.fennofen.miotvgo.tablet.object.SubPageVO;
import com.fennofen.miotvgo.tablet.utils.AppConfig;
import com.fennofen.miotvgo.tablet.utils.MioTVUtils;

public class CategoryView extends LinearLayout {
    private View                view;
    private TextView            titleTextView;
    private TextView            allTextView;
    /**
     * The row's data; binding edits its items in place (alt text, enabled flag), and the adapters
     * and the view-more screen are handed this same object.
     */
    private SubPageVO           subPage;
    private Context             context;
    private RecyclerView        itemRecycler;
    /**
     * Scratch flag reused for each channel item during binding, so afterwards it holds only the
     * last item's result.
     */
    private boolean             isSubscribed;

    public CategoryView(Context context, SubPageVO subpage) {
        super(context);
        this.subPage = subpage;
        this.context = context;
        init();
        bindView();
        if (subPage.getTitle() != null) {
            // The tag is the title with every space removed, e.g. "Top Picks" becomes "TopPicks";
            // no tag is set when the title is null.
            setTag(subPage.getTitle().replace(" ", ""));
        }
        this.addView(view);
    }

    private void init() {
        // Inflated without a parent, so the inflated root gets default layout params when the
        // constructor adds it.
        view = LayoutInflater.from(context).inflate(R.layout.category_view, null);
        titleTextView = (TextView) view.findViewById(R.id.channeltitle);
        allTextView = (TextView) view.findViewById(R.id.seeall);
        itemRecycler = (RecyclerView) view.findViewById(R.id.category_recycler);
    }

    private void bindView() {
        // With no data the header, click handler and list stay unset and the notification call at
        // the end is not reached.
        if (subPage == null) {
            return;
        }
        // Slug wins over title and both are upper-cased; if both are empty the title view keeps
        // whatever text the layout gives it.
        if (!TextUtils.isEmpty(subPage.getSlug())) {
            titleTextView.setText(subPage.getSlug().toUpperCase());
        } else if (!TextUtils.isEmpty(subPage.getTitle())) {
            titleTextView.setText(subPage.getTitle().toUpperCase());
        }
        allTextView.setText(getResources().getString(R.string.viewmore));
        allTextView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Hands the whole subPage to the screen that openScreen opens.
                MioTVGOPhone.openScreen(19, subPage);
            }
        });
        LinearLayoutManager lManager = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
        itemRecycler.setLayoutManager(lManager);
        itemRecycler.setNestedScrollingEnabled(false);
        // A single match is not enough for this branch: a list of one match falls through to the
        // items check below.
        if (subPage.getMatches() != null && subPage.getMatches().size() > 1) {
            MultiItemAdapter adapter = new MultiItemAdapter(context, subPage);
            adapter.notifyDataSetChanged();
            itemRecycler.setAdapter(adapter);
            // Scrolls so the index from findLiveOrUpcomingIndex is in view;
            // AppConfig.selectedSubPage is global, so the most recently bound match row overwrites
            // it.
            int position = MioTVUtils.findLiveOrUpcomingIndex(subPage);
            MioTVUtils.scrollToItem(lManager, itemRecycler, position);
            AppConfig.selectedSubPage = subPage;
        } else if (subPage.getItems() != null && subPage.getItems().size() > 0) {
            RecyclerView.Adapter adapter = null;
            // Header rows (header "Y" in any case) use SubPageAdapter3 whatever their item types;
            // only their channel items get alt text refreshed first.
            if (!TextUtils.isEmpty(subPage.getHeader()) && subPage.getHeader().equalsIgnoreCase("Y")) {
                for (int j = 0; j < subPage.getItems().size(); j++) {
                    SubPageItemsVO itemVo = subPage.getItems().get(j);
                    // getType holds a type label such as "Channel" here, and it must be
                    // non-null or equalsIgnoreCase throws.
                    if (AppConfig.watchHistoryChannels.size() > 0 && itemVo.getType().equalsIgnoreCase("Channel")) {
                        for (int i = 0; i < AppConfig.watchHistoryChannels.size(); i++) {
                            Channel channel = AppConfig.watchHistoryChannels.get(i);
                            // Item ids must parse as integers, or parseInt throws
                            // NumberFormatException and binding stops.
                            if (channel.getId() == Integer.parseInt(itemVo.getItemId())) {
                                if (!TextUtils.isEmpty(channel.getPrograms().toString())) {
                                    Program program = channel.getCurrentProgram();
                                    if (program != null) {
                                        subPage.getItems().get(j).setAltText(program.getTitle());
                                        // Stops at the first history channel with a current
                                        // program; a matching channel with no current program lets
                                        // the scan continue.
                                        break;
                                    }
                                }
                            }
                        }
                    }
                }
                adapter = new SubPageAdapter3(context, subPage);
            } else if ("Program".equals(subPage.getItems().get(0).getType())) {
                adapter = new ProgramAdapter(context, subPage);
            } else if ("Channel".equals(subPage.getItems().get(0).getType())) {
                // Category names are loaded once per row, not once per item.
                String[] categoryArrays = ChannelDao.getCategoryNames(context);
                for (int i = 0; i < subPage.getItems().size(); i++) {
                    SubPageItemsVO item = subPage.getItems().get(i);
                    isSubscribed = false;
                    if (categoryArrays != null && categoryArrays.length > 0) {
                        // isSubscribed is reset per item, so when the category list is null or
                        // empty only the channel-id check below decides.
                        isSubscribed = MioTVUtils.isSubscribedChannel(item.getSubtitle());
                    }
                    if (!isSubscribed) {
                        // Fallback by numeric id; Integer.valueOf throws on a non-numeric id. E.g.
                        // a false subtitle check plus an id that containsChannelId accepts still
                        // leaves the item enabled.
                        isSubscribed = MioTVUtils.containsChannelId(Integer.valueOf(item.getItemId()));
                    }
                    subPage.getItems().get(i).setEnabled(isSubscribed);
                    if (AppConfig.watchHistoryChannels.size() > 0) {
                        for (int j = 0; j < AppConfig.watchHistoryChannels.size(); j++) {
                            Channel channel = AppConfig.watchHistoryChannels.get(j);
                            // Unlike the header branch there is no break, so if several history
                            // entries share the id and have a current program, the last one's
                            // title wins.
                            if (channel.getId() == Integer.parseInt(item.getItemId())) {
                                if (!TextUtils.isEmpty(channel.getPrograms().toString())) {
                                    Program program = channel.getCurrentProgram();
                                    if (program != null) {
                                        subPage.getItems().get(i).setAltText(program.getTitle());
                                    }
                                }
                            }
                        }
                    }
                }
                adapter = new ChannelAdapter(context, subPage);
                adapter.notifyDataSetChanged();
            } else if ("On Demand".equals(subPage.getItems().get(0).getType())) {
                adapter = new SubPageAdapter(context, subPage);
            } else if ("Educational Video".equals(subPage.getItems().get(0).getType())) {
                adapter = new EducationAdapter(context, subPage);
            } else if (AppConfig.catchUpWatchHistoryTitle.equals(subPage.getItems().get(0).getType())) {
                adapter = new SvodHistoryAdapter(context, subPage);
                adapter.notifyDataSetChanged();
            } else {
                adapter = new PartnerAppAdapter(context, subPage);
            }
            itemRecycler.setAdapter(adapter);
        }
        MioTVGOPhone.instance.handleNotificationIntent();
    }
}
