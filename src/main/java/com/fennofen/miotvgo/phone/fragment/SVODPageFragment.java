/*
 * Shows one tab of the on-demand catalogue as a vertical RecyclerView of rows, each row a titled
 * strip of posters or match fixtures with a "more" link. onCreateView builds the row list from
 * shared AppConfig state: the partner-apps tab takes AppConfig.subPageList as it is, while other
 * tabs take the search results filtered by the tab's tag and then by the user's viewing mode, with
 * sub-pages added on the ALL tab. The inner adapter maps each entry's class to one of four holders
 * and binds it. Poster taps in channel rows fetch group info in the background and open a detail
 * fragment, while sub-page rows hand the tapped item to MioTVUtils. Before leaving for another
 * page, taps store the row's adapter position in FragSVODPhoneV5.positionCache under this tab's
 * index, and onResume reads it back to scroll there.
 */
package com.fennofen.miotvgo.phone.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.fennofen.miotvgo.R;
import com.fennofen.miotvgo.phone.Firebase.FirebaseEventBundles;
import com.fennofen.miotvgo.phone.Firebase.FirebaseTracker;
import com.fennofen.miotvgo.phone.MioTVGOPhone;
import com.fennofen.miotvgo.phone.utils.Logger;
import com.fennofen.miotvgo.phone.view.MatchItemView;
import com.fennofen.miotvgo.tablet.object.Channel;
import com.fennofen.miotvgo.tablet.object.HotItemList;
import com.fennofen.miotvgo.tablet.object.MatchInfo;
import com.fennofen.miotvgo.tablet.object.SVODBPLMatchFixtureVO2;
import com.fennofen.miotvgo.tablet.object.SVODHotItem;
import com.fennofen.miotvgo.tablet.object.SubPageItemsVO;
import com.fennofen.miotvgo.tablet.object.SubPageVO;
import com.fennofen.miotvgo.tablet.object.SvodPageData;
import com.fennofen.miotvgo.tablet.utils.AnalyticsUtils;
import com.fennofen.miotvgo.tablet.utils.AppConfig;
import com.fennofen.miotvgo.tablet.utils.DisplayUtils;
import com.fennofen.miotvgo.tablet.utils.MioTVUtils;
import com.fennofen.miotvgo.tablet.utils.RemoteApi;
import com.fennofen.miotvgo.tablet.utils.ResponseParser;

import java.util.ArrayList;
import java.util.List;

/**
 * The tab index comes through the constructor, which keeps it in the arguments so that the system
 * can re-create the fragment.
 */
@SuppressLint("ValidFragment")
public class SVODPageFragment extends Fragment {

    private View rootView;
    private RecyclerView recyclerView;
    private RecyclerViewAdapter adapter;
    /**
     * Position of this tab in AppConfig.selectedTags; it picks the tag and is the key into the
     * shared scroll-position cache. It is reset from the arguments in onCreateView.
     */
    public int index;
    /**
     * Set to the hosting activity in onCreateView, so it is only usable once the view exists; the
     * sub-page rows use it for dp conversion and item clicks.
     */
    Context context;
    /**
     * Written by getItemViewType on every call and used there as the start of its look-ahead scan,
     * so it holds the last position the adapter asked about, not a user focus.
     */
    int focusedPosition;
    /**
     * Built when a channel-row poster's group info comes back and passed to the detail fragment as
     * its analytics screen name.
     */
    private String analyticsScreen;
    /**
     * Raw tag text for this tab, captured in onCreateView and passed to the "view all" page opened
     * from channel and sport rows.
     */
    String sectionName;

    /**
     * Used by the system when it re-creates the fragment; the index then comes only from the
     * arguments bundle.
     */
    public SVODPageFragment() {
    }

    /**
     * Stores the index both in the field and in the arguments, so onCreateView finds it whichever
     * constructor ran.
     */
    public SVODPageFragment(int index) {
        this.index = index;
        Bundle args = new Bundle();
        args.putInt("index", index);
        setArguments(args);
    }

    /**
     * Turns the tab tag into the key used in analytics names: the tag goes through
     * MioTVUtils.normalizeTitle, and an "all" result (any case) is replaced by "homeview" for a
     * user who is both an in-home subscriber and in-home pass holder, else by "onthego". Other
     * tags come back normalized but unchanged.
     */
    public String getSectionKey(int index) {
        String sectionKey = MioTVUtils.normalizeTitle(AppConfig.selectedTags.get(index));
        if (sectionKey.equalsIgnoreCase("all")) {
            if (AppConfig.currentUser.isInHomeSubscriber() && AppConfig.currentUser.isInHomePass()) {
                sectionKey = "homeview";
            } else {
                sectionKey = "onthego";
            }

        }
        return sectionKey;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Read from the arguments rather than trusting the field, because after re-creation only
        // the no-argument constructor runs and the field would still be 0.
        index = getArguments().getInt("index");
        rootView = inflater.inflate(R.layout.frag_svod_page, container, false);
        context = getActivity();
        recyclerView = (RecyclerView) rootView.findViewById(R.id.recycler_view);
        LinearLayoutManager mManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(mManager);
        // The row list is not expected to change the RecyclerView's own size, which lets the
        // layout skip remeasuring it on adapter changes.
        recyclerView.setHasFixedSize(true);
        sectionName = AppConfig.selectedTags.get(index);

        // The partner-apps tab (matched by title, any case) shows the sub-page list as given
        // through the two-argument constructor; every other tab goes through the filtering
        // constructor.
        if (AppConfig.selectedTags.get(index).equalsIgnoreCase(AppConfig.partnerAppsTitle)) {
            adapter = new RecyclerViewAdapter(AppConfig.subPageList, 0);
        } else {
            // filterByType narrows the global search results to this tab's tag before the adapter
            // further filters them by viewing mode.
            adapter = new RecyclerViewAdapter(MioTVUtils.filterByType(AppConfig.selectedTags.get(index), AppConfig.searchResults));
        }

        recyclerView.setAdapter(adapter);

        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Restores the row that was last tapped before navigating away; the cache is keyed by tab
        // index and is empty for a tab that was never left through a tap.
        if (FragSVODPhoneV5.positionCache.get(index) != null) {
            recyclerView.scrollToPosition(FragSVODPhoneV5.positionCache.get(index));
        }
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void setUserVisibleHint(boolean visible) {
        super.setUserVisibleHint(visible);
        if (visible) {

            // Same mapping as getSectionKey, repeated inline; if one changes, the other must
            // change too or analytics keys will differ between screen views and detail pages.
            String sectionKey = MioTVUtils.normalizeTitle(AppConfig.selectedTags.get(index));

            ///////////////// firebase analytics code start /////////////////////////
            if (sectionKey.equalsIgnoreCase("all")) {
                if (AppConfig.currentUser.isInHomeSubscriber() && AppConfig.currentUser.isInHomePass()) {
                    sectionKey = "homeview";
                } else {
                    sectionKey = "onthego";
                }

            }

            Logger.info("SCCREEN VIEW - svod_" + sectionKey);
            // Falls back to the app-wide MioTVGOPhone instance because this hint can arrive while
            // the fragment is not attached and getActivity returns null.
            FirebaseTracker.getInstance().logScreen(getActivity() != null ? getActivity() : MioTVGOPhone.instance, "svod_" + sectionKey, MioTVGOPhone.class.getSimpleName());

        }
    }

    /**
     * Holds a mixed list of HotItemList, SvodPageData and SubPageVO entries and picks a row layout
     * from each entry's class. Inner class, so it reads the fragment's index, context and
     * recyclerView directly.
     */
    public class RecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        /**
         * Untyped list whose entries are cast by class in getItemViewType and onBindViewHolder;
         * any other class reaching them falls through to the SubPageVO cast.
         */
        List items = new ArrayList();

        /**
         * Every entry of the given list is cast to MatchInfo, so the list passed in must hold only
         * MatchInfo objects. Kept entries keep their order, and on the ALL tab the sub-pages are
         * added after them. For example, for a user who is not in-home, an entry whose getStatus
         * is "Y" stays while one with only getUrl "Y" is dropped.
         */
        public RecyclerViewAdapter(List items) {
            // keep only the entries flagged for the user's current viewing mode
            List _tempList = new ArrayList();
            for (Object _item : items) {
                // Recomputed for every entry although it depends only on the current user; the
                // result is the same each time.
                boolean isUserP = AppConfig.currentUser.isInHomeSubscriber() && AppConfig.currentUser.isInHomePass();
                boolean isHomePage = ((MatchInfo) _item).getUrl().equalsIgnoreCase("Y");
                boolean isOnTheGo = ((MatchInfo) _item).getStatus().equalsIgnoreCase("Y");
                if (isUserP && isHomePage || !isUserP && isOnTheGo) {
                    _tempList.add(_item);
                }
            }
            // Only the tab whose tag equals "ALL" (any case) gets the sub-page rows, and only when
            // there are some.
            if (AppConfig.selectedTags.get(index).equalsIgnoreCase("ALL") && AppConfig.subPageList.size() > 0) {
                for (int i = 0; i < AppConfig.subPageList.size(); i++) {
                    _tempList.add(AppConfig.subPageList.get(i));
                }
            }
            this.items = _tempList;
        }

        /**
         * The type argument only selects this overload; the list reference is stored as is, with
         * no filtering and no sub-pages added.
         */
        public RecyclerViewAdapter(List items, int type) {
            this.items = items;
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        /**
         * Type 0 is a channel row and 1 a sports row. Any other entry is read as a SubPageVO: type
         * 3 (grid) when the first item of the first non-empty sub-page from this position onward
         * is a portrait item, else 2 (catch-up). For example, an empty sub-page followed by one
         * whose first item is portrait gets type 3.
         */
        @Override
        public int getItemViewType(int position) {
            focusedPosition = position;
            if (items.get(position) instanceof HotItemList) {
                return 0;
            } else if (items.get(position) instanceof SvodPageData) {
                return 1;
            } else {
                int size = 0;
                // Scans forward from this position, so an empty sub-page borrows its layout from
                // the next non-empty sub-page; it stops at the first non-empty one.
                for (int i = focusedPosition; i < items.size(); i++) {
                    size = ((SubPageVO) items.get(i)).getItems().size();
                    if (size > 0) {
                        if (MioTVUtils.isPortraitItem(((SubPageVO) items.get(i)).getItems().get(0))) {
                            return 3;
                        } else {
                            return 2;
                        }
                    }
                }
            }
            // Reached when this and every later sub-page are empty; such rows use the catch-up
            // layout.
            return 2;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Grid rows reuse the channel-row layout with its six slots, while catch-up rows get a
            // layout with four slots in two rows.
            if (viewType == 0) {
                return new ChannelRowHolder(LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.svod_list_row, parent, false));
            } else if (viewType == 1) {
                return new SportRowHolder(LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.svod_list_sport_row, parent, false));
            } else if (viewType == 3) {
                return new ChannelGridHolder(LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.svod_list_row, parent, false));
            } else {
                return new CatchUpRowHolder(LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.frag_catch_up_item_phone, parent, false));
            }
        }

        @Override
        public void onViewRecycled(RecyclerView.ViewHolder holder) {
            super.onViewRecycled(holder);
        }

        @Override
        public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {

            // The entry's class matches the holder type because onCreateViewHolder built the
            // holder from getItemViewType for this same position.
            Object item = items.get(position);

            if (holder instanceof ChannelRowHolder) {
                final ChannelRowHolder channelRowHolder = (ChannelRowHolder) holder;
                final HotItemList hotItemList = (HotItemList) item;
                final List<SVODHotItem> _innerList = hotItemList.getHotItems();

                // Shows the row name in upper case; a null name would throw here.
                channelRowHolder.titleText.setText("" + hotItemList.getName().toUpperCase());
                // Recomputed on every bind of a channel row and written to a shared static field:
                // the cell height plus 60 dp, with 30 more pixels when the isTablet resource is
                // true.
                FragSVODPhoneV5.pagerHeight = (FragSVODPhoneV5.cellHeight + DisplayUtils.dpToPx(getActivity(), 60.0F)) * 1;
                if (getResources().getBoolean(R.bool.isTablet)) {
                    FragSVODPhoneV5.pagerHeight += 30;
                }

                // Carries the row's id, name, icon and thumbnail to the "view all" page and gives
                // the detail item its end-time value after a tap.
                final Channel channel = new Channel();
                channel.setName(hotItemList.getName());
                channel.setEpgId(hotItemList.getId());
                channel.setChannelIcon(hotItemList.getChannelIcon());
                channel.setThumbnail(hotItemList.getThumbnail());

                // Caps the row at six posters, one per slot. For example, 8 hot items give 6, 3
                // give 3.
                int limit = 0;
                if (_innerList.size() > 6) {
                    limit = 6;
                } else {
                    limit = _innerList.size();
                }
                // Both rows are made visible first because a recycled holder may still have them
                // hidden from an earlier, shorter row.
                channelRowHolder.row1.setVisibility(View.VISIBLE);
                channelRowHolder.row2.setVisibility(View.VISIBLE);

                // Each row holds three slots: no items hides both rows, and fewer than 4 hides the
                // second, so 3 items fill row one and hide row two.
                if (limit == 0) {
                    channelRowHolder.row1.setVisibility(View.GONE);
                    channelRowHolder.row2.setVisibility(View.GONE);
                } else if (limit < 4) {
                    channelRowHolder.row2.setVisibility(View.GONE);
                }

                // Walks all six slots so that slots past the limit are made INVISIBLE, keeping the
                // row's spacing while clearing posters left by a recycled holder.
                for (int i = 0; i < 6; i++) {
                    if (i < limit) {
                        channelRowHolder.itemViews.get(i).setVisibility(View.VISIBLE);

                        final SVODHotItem thisItem = _innerList.get(i);

                        ImageView poster = (ImageView) channelRowHolder.itemViews.get(i).findViewById(R.id.item_poster);
                        TextView name = (TextView) channelRowHolder.itemViews.get(i).findViewById(R.id.t_ch_name);
                        final TextView eng_name = (TextView) channelRowHolder.itemViews.get(i).findViewById(R.id.t_en_name);
                        TextView type = (TextView) channelRowHolder.itemViews.get(i).findViewById(R.id.t_type);
                        TextView seasonName = (TextView) channelRowHolder.itemViews.get(i).findViewById(R.id.tab_home_series_episode_name);
                        // Channel rows never show the episode line; the grid and catch-up rows
                        // turn it back on for their own bindings.
                        seasonName.setVisibility(View.GONE);

                        com.bumptech.glide.DrawableRequestBuilder<String> builder = null;

                        // A getGenre2 value starting with "http" is loaded as given; any other
                        // value, including null or empty, is appended to a fixed base address
                        // before loading.
                        if (!TextUtils.isEmpty(thisItem.getGenre2()) && thisItem.getGenre2().startsWith("http")) {
                            builder = Glide.with(getContext())
                                    .load(thisItem.getGenre2());
                        } else {
                            builder = Glide.with(getContext())
                                    .load("https://media.example/SVOD_IMG/" + thisItem.getGenre2());
                        }
                        builder.centerCrop();
                        builder.into(poster);

                        // When getImageUrl has text it is shown as a separate line and the English
                        // title is kept to one line; otherwise that line is hidden and the title
                        // may use two lines.
                        if (!TextUtils.isEmpty(thisItem.getImageUrl())) {
                            name.setText(thisItem.getImageUrl());
                            name.setVisibility(View.VISIBLE);
                            eng_name.setSingleLine(true);
                        } else {
                            name.setVisibility(View.GONE);
                            eng_name.setSingleLine(false);
                            eng_name.setLines(2);
                        }

                        eng_name.setText(thisItem.getTitle());
                        type.setText(thisItem.getDescription2());

                        // Each bind sets a fresh listener, so a recycled slot always opens the
                        // item it currently shows.
                        poster.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // Order matters here. onPreExecute shows the progress dialog and
                                // caches the row position, the group info is fetched off the main
                                // thread by the item's sort order, and onPostExecute closes the
                                // dialog before handling the result. A result that arrives after
                                // the fragment was left is dropped.
                                new AsyncTask<Void, Void, String>() {
                                    @Override
                                    protected String doInBackground(Void... voids) {
                                        // Runs off the main thread; the item's sort order is the
                                        // key the remote call uses to look up the group.
                                        String response = RemoteApi.getSvodGroupInfo(thisItem.getSortOrder());
                                        return response;
                                    }

                                    @Override
                                    protected void onPostExecute(String response) {
                                        super.onPostExecute(response);
                                        // The dialog is closed before the isAdded check so it
                                        // never stays on screen when the fragment has been left.
                                        MioTVUtils.dismissProgressDialog();
                                        if (!isAdded()) {
                                            return;
                                        }
                                        // A null parse result, for example from an empty or failed
                                        // response, shows the error toast instead of opening the
                                        // page.
                                        SVODHotItem temp = ResponseParser.parseSvodItem(response);
                                        if (temp == null) {
                                            Toast.makeText(getActivity(), getActivity().getString(R.string.msg_svod_error), Toast.LENGTH_LONG).show();
                                        } else {
                                            // Copies the row's channel icon into the parsed item's
                                            // end-time field before it is handed to the detail
                                            // page.
                                            temp.setEndTime(channel.getChannelIcon());
                                            // The screen name is the SVOD prefix, the section key,
                                            // an underscore and the item's start time, for example
                                            // prefix + "onthego_" + start time on the ALL tab for
                                            // a user who is not in-home.
                                            analyticsScreen = FirebaseEventBundles.EventNameParts.svodPrefix + getSectionKey(index) + "_" + temp.getStartTime();
                                            FragSVODDetailPhone detail = new FragSVODDetailPhone(temp, AnalyticsUtils.catchUpPage, analyticsScreen);
                                            ((MioTVGOPhone) getActivity()).switchFragment(detail, FragSVODDetailPhone.class.getSimpleName());
                                            Logger.debug("INDEX - " + index + "Channel - " + getSectionKey(index) + " Genre - " + temp.getChannel());
                                            MioTVUtils.trackScreen("/androidphone/ondemand/" + temp.getSortOrder());


                                        }
                                    }

                                    @Override
                                    protected void onPreExecute() {
                                        super.onPreExecute();
                                        MioTVUtils.showProgressDialog(getActivity(), "");
                                        // Stores the tapped row's adapter position under this
                                        // tab's index so onResume can scroll back to it on return.
                                        if (recyclerView != null) {
                                            int position = holder.getAdapterPosition();
                                            FragSVODPhoneV5.positionCache.put(index, position);
                                        }
                                    }
                                }.execute(null, null, null);
                            }
                        });
                    } else {
                        // INVISIBLE rather than GONE keeps the empty slot's width so the remaining
                        // posters stay aligned.
                        channelRowHolder.itemViews.get(i).setVisibility(View.INVISIBLE);
                    }

                }

                // Remembers the row's position, then opens the "view all" page for this channel
                // and section; the page's static tabPositions list is cleared first so it does not
                // reuse tab state from a previous visit.
                channelRowHolder.moreText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        if (recyclerView != null) {
                            int position = holder.getAdapterPosition();
                            FragSVODPhoneV5.positionCache.put(index, position);
                        }

                        FragSVODAllPhoneV5 allPage = new FragSVODAllPhoneV5(channel, sectionName);
                        FragSVODAllPhoneV5.tabPositions.clear();
                        MioTVGOPhone.instance.switchFragment(allPage, FragSVODAllPhoneV5.class.getSimpleName());
                    }
                });
            } else if (holder instanceof SportRowHolder) {
                final SportRowHolder sportRowHolder = (SportRowHolder) holder;

                // Visibility is reset because the holder may be recycled.
                sportRowHolder.bplLayout.setVisibility(View.VISIBLE);

                final SvodPageData pageData = (SvodPageData) item;
                final List<SVODBPLMatchFixtureVO2> _innerList = pageData.getFixtures();

                final Channel channel = new Channel();
                channel.setName(pageData.getName());
                channel.setEpgId(pageData.getId());
                channel.setChannelIcon(pageData.getChannelIcon());
                channel.setThumbnail(pageData.getThumbnail());

                sportRowHolder.titleText.setText("" + pageData.getName().toUpperCase());

                // Match views are added dynamically, so the layout is emptied first; without it a
                // recycled holder would keep the previous row's matches and add new ones after
                // them.
                sportRowHolder.bplLayout.removeAllViews();

                // Shows at most four fixtures; a list of 2 shows 2, a list of 6 shows the first 4.
                if (_innerList.size() >= 4) {
                    for (int k = 0; k < 4; k++) {
                        MatchItemView itemView = new MatchItemView(getActivity(), _innerList.get(k), channel);
                        sportRowHolder.bplLayout.addView(itemView);
                    }

                } else {
                    for (int k = 0; k < _innerList.size(); k++) {
                        MatchItemView itemView = new MatchItemView(getActivity(), _innerList.get(k), channel);
                        sportRowHolder.bplLayout.addView(itemView);
                    }
                }

                // Same "view all" flow as the channel row: store the position, clear the static
                // tab positions, then switch to the page for this channel and section.
                sportRowHolder.moreText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        if (recyclerView != null) {
                            int position = holder.getAdapterPosition();
                            FragSVODPhoneV5.positionCache.put(index, position);

                        }

                        FragSVODAllPhoneV5 allPage = new FragSVODAllPhoneV5(channel, sectionName);
                        FragSVODAllPhoneV5.tabPositions.clear();
                        MioTVGOPhone.instance.switchFragment(allPage, FragSVODAllPhoneV5.class.getSimpleName());
                    }
                });
            } else if (holder instanceof CatchUpRowHolder) {
                CatchUpRowHolder channelRowHolder = (CatchUpRowHolder) holder;

                final SubPageVO data = (SubPageVO) item;

                channelRowHolder.titleText.setText("" + data.getTitle().toUpperCase());

                // Reset to visible before the size checks because the holder may be recycled with
                // rows hidden.
                channelRowHolder.row1.setVisibility(View.VISIBLE);
                channelRowHolder.row2.setVisibility(View.VISIBLE);

                // Four slots in two rows of two: 0 items hides both rows, 1 or 2 items hide the
                // second row.
                int size = data.getItems().size();
                if (size == 0) {
                    channelRowHolder.row1.setVisibility(View.GONE);
                    channelRowHolder.row2.setVisibility(View.GONE);
                } else if (size < 3) {
                    channelRowHolder.row2.setVisibility(View.GONE);
                }

                // Slots past the item count are made INVISIBLE so a recycled holder shows no stale
                // posters.
                for (int k = 0; k < 4; k++) {
                    if (k < size) {
                        channelRowHolder.itemViews.get(k).setVisibility(View.VISIBLE);

                        final SubPageItemsVO itemVo = data.getItems().get(k);

                        ImageView poster = (ImageView) channelRowHolder.itemViews.get(k).findViewById(R.id.imagesss);

                        // Sizes each poster from the screen width: half of the width less 40 dp,
                        // with height that value divided by 3.4. For example, a width of 1080 px
                        // with 40 dp equal to 120 px gives 480 px wide and 282 px high after the
                        // int cast.
                        int w = getResources().getDisplayMetrics().widthPixels;
                        (poster).getLayoutParams().width = (w - DisplayUtils.dpToPx(context, 40.0F)) / 2;
                        poster.getLayoutParams().height = (int) ((w - DisplayUtils.dpToPx(context, 40.0F)) / 3.4);
                        poster.requestLayout();


                        TextView seasonName = (TextView) channelRowHolder.itemViews.get(k).findViewById(R.id.tab_home_series_episode_name);
                        seasonName.setVisibility(View.VISIBLE);

                        // Episode text is set only when present; an empty value leaves whatever
                        // text the recycled view held before.
                        if (!TextUtils.isEmpty(data.getItems().get(k).getExtra())) {
                            seasonName.setText(data.getItems().get(k).getExtra());
                        }

                        TextView name = (TextView) channelRowHolder.itemViews.get(k).findViewById(R.id.t_title);
                        // The subtitle is shown as the title; a null subtitle would throw here.
                        name.setText(data.getItems().get(k).getSubtitle().toString());

                        // The poster is loaded only when a thumbnail is set; otherwise the image
                        // from an earlier binding of this view is not replaced.
                        if (!TextUtils.isEmpty(data.getItems().get(k).getThumbnail())) {
                            com.bumptech.glide.DrawableRequestBuilder<String> builder = Glide.with(getContext())
                                    .load(data.getItems().get(k).getThumbnail());
                            builder.centerCrop();

                            builder.into(poster);
                        }

                        // Tracks the catch-up path with "home_view" for users who are both in-home
                        // subscribers and in-home pass holders, else "on_the_go", then passes the
                        // item to MioTVUtils with a name built from the SVOD prefix and the
                        // subtitle.
                        poster.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                String channel = "on_the_go";
                                if (AppConfig.currentUser.isInHomeSubscriber() && AppConfig.currentUser.isInHomePass()) {
                                    channel = "home_view";
                                }
                                MioTVUtils.trackScreen("/androidphone/catchup/" + channel + "/HBOGO/" + itemVo.getSubtitle());
                                MioTVUtils.onSvodItemClick(context, itemVo, FirebaseEventBundles.EventNameParts.svodPrefix + itemVo.getSubtitle());
                            }
                        });


                        // Set once per visible slot, so it is reassigned up to four times with the
                        // same behaviour; the last assignment wins.
                        channelRowHolder.moreText.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {

                                if (recyclerView != null) {
                                    int position = holder.getAdapterPosition();
                                    FragSVODPhoneV5.positionCache.put(index, position);

                                }

                                // Opens the "view all" page for this sub-page, passing the tab's
                                // raw tag rather than sectionName, which holds the same value.
                                FragSVODAllPhoneV5 fragAllFilterSVOD = new FragSVODAllPhoneV5(data, AppConfig.selectedTags.get(index));
                                FragSVODAllPhoneV5.tabPositions.clear();
                                MioTVGOPhone.instance.switchFragment(fragAllFilterSVOD, FragSVODAllPhoneV5.class.getSimpleName());
                            }
                        });
                    } else {
                        channelRowHolder.itemViews.get(k).setVisibility(View.INVISIBLE);
                    }
                }
            } else if (holder instanceof ChannelGridHolder) {
                // Grid rows are sub-pages whose first item is portrait, shown in the six-slot
                // channel-row layout.
                final SubPageVO data = (SubPageVO) item;
                ChannelGridHolder channelRowHolder = (ChannelGridHolder) holder;
                channelRowHolder.titleText.setText("" + data.getTitle().toUpperCase());

                int size = data.getItems().size();

                // Reset before the size checks since the holder may have been recycled with rows
                // hidden.
                channelRowHolder.row1.setVisibility(View.VISIBLE);
                channelRowHolder.row2.setVisibility(View.VISIBLE);


                // Three slots per row: 0 items hides both rows, fewer than 4 hides the second.
                if (size == 0) {
                    channelRowHolder.row1.setVisibility(View.GONE);
                    channelRowHolder.row2.setVisibility(View.GONE);
                } else if (size < 4) {
                    channelRowHolder.row2.setVisibility(View.GONE);
                }

                for (int i = 0; i < 6; i++) {
                    if (i < size) {
                        channelRowHolder.itemViews.get(i).setVisibility(View.VISIBLE);

                        final SubPageItemsVO itemVo = data.getItems().get(i);

                        ImageView poster = (ImageView) channelRowHolder.itemViews.get(i).findViewById(R.id.item_poster);
                        TextView name = (TextView) channelRowHolder.itemViews.get(i).findViewById(R.id.t_ch_name);
                        final TextView eng_name = (TextView) channelRowHolder.itemViews.get(i).findViewById(R.id.t_en_name);
                        TextView type = (TextView) channelRowHolder.itemViews.get(i).findViewById(R.id.t_type);

                        TextView seasonName = (TextView) channelRowHolder.itemViews.get(i).findViewById(R.id.tab_home_series_episode_name);
                        seasonName.setVisibility(View.VISIBLE);

                        if (!TextUtils.isEmpty(data.getItems().get(i).getExtra())) {
                            seasonName.setText(data.getItems().get(i).getExtra());
                        }

                        // Grid items show only the subtitle and episode line, so the channel-name
                        // and type lines are hidden and the title gets 5 dp of padding above and
                        // below.
                        name.setVisibility(View.GONE);
                        type.setVisibility(View.GONE);
                        eng_name.setPadding(0, DisplayUtils.dpToPx(context, 5.0F), 0, DisplayUtils.dpToPx(context, 5.0F));

                        eng_name.setText(data.getItems().get(i).getSubtitle().toString());

                        // Unlike catch-up rows, the thumbnail is always loaded, with a black
                        // landscape placeholder shown until it arrives or if it is missing.
                        com.bumptech.glide.DrawableRequestBuilder<String> builder = (Glide.with(getContext())
                                .load(data.getItems().get(i).getThumbnail()));
                        builder.placeholder(R.drawable.black_landscape);
                        builder.centerCrop();
                        builder.into(poster);

                        // Same click handling as catch-up posters: track the screen under the
                        // user's viewing mode, then pass the item on.
                        poster.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                String channel = "on_the_go";
                                if (AppConfig.currentUser.isInHomeSubscriber() && AppConfig.currentUser.isInHomePass()) {
                                    channel = "home_view";
                                }
                                MioTVUtils.trackScreen("/androidphone/catchup/" + channel + "/HBOGO/" + itemVo.getSubtitle());
                                MioTVUtils.onSvodItemClick(context, itemVo, FirebaseEventBundles.EventNameParts.svodPrefix + itemVo.getSubtitle());
                            }
                        });

                        // Set once per visible slot with the same behaviour, so a row with several
                        // items assigns it several times.
                        channelRowHolder.moreText.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {

                                if (recyclerView != null) {
                                    int position = holder.getAdapterPosition();
                                    FragSVODPhoneV5.positionCache.put(index, position);

                                }

                                FragSVODAllPhoneV5 fragAllFilterSVOD = new FragSVODAllPhoneV5(data, AppConfig.selectedTags.get(index));
                                FragSVODAllPhoneV5.tabPositions.clear();
                                MioTVGOPhone.instance.switchFragment(fragAllFilterSVOD, FragSVODAllPhoneV5.class.getSimpleName());
                            }
                        });
                    } else {
                        // Empty slots stay INVISIBLE so the grid keeps its column widths.
                        channelRowHolder.itemViews.get(i).setVisibility(View.INVISIBLE);
                    }
                }
            }
        }


        /**
         * Holds the title, the "more" link, the two row containers and the six poster slots in
         * display order, so slot i shows item i.
         */
        public class ChannelRowHolder extends RecyclerView.ViewHolder {

            public TextView titleText;
            public TextView moreText;
            public LinearLayout row1;
            public LinearLayout row2;
            public ArrayList<LinearLayout> itemViews;

            /**
             * The slots are added in id order item1 to item6; the first three sit in row one and
             * the rest in row two.
             */
            public ChannelRowHolder(View itemView) {
                super(itemView);
                this.moreText = (TextView) itemView.findViewById(R.id.t_more);
                this.titleText = (TextView) itemView.findViewById(R.id.t_channelName);

                row1 = ((LinearLayout) itemView.findViewById(R.id.item_row_1));
                row2 = ((LinearLayout) itemView.findViewById(R.id.item_row_2));
                LinearLayout item1 = (LinearLayout) itemView.findViewById(R.id.item1);
                LinearLayout item2 = (LinearLayout) itemView.findViewById(R.id.item2);
                LinearLayout item3 = (LinearLayout) itemView.findViewById(R.id.item3);
                LinearLayout item4 = (LinearLayout) itemView.findViewById(R.id.item4);
                LinearLayout item5 = (LinearLayout) itemView.findViewById(R.id.item5);
                LinearLayout item6 = (LinearLayout) itemView.findViewById(R.id.item6);
                itemViews = new ArrayList<>();
                itemViews.add(item1);
                itemViews.add(item2);
                itemViews.add(item3);
                itemViews.add(item4);
                itemViews.add(item5);
                itemViews.add(item6);
            }
        }

        /**
         * Catch-up layout with four poster slots, two per row, found by their ids and kept in
         * display order.
         */
        public class CatchUpRowHolder extends RecyclerView.ViewHolder {

            public TextView titleText;
            public TextView moreText;
            public LinearLayout row1;
            public LinearLayout row2;
            public RelativeLayout viewAllLayout;
            public ArrayList<LinearLayout> itemViews;

            public CatchUpRowHolder(View itemView) {
                super(itemView);
                this.moreText = (TextView) itemView.findViewById(R.id.t_more);
                this.titleText = (TextView) itemView.findViewById(R.id.t_channelName);

                row1 = ((LinearLayout) itemView.findViewById(R.id.others_item1));
                row2 = ((LinearLayout) itemView.findViewById(R.id.others_item2));
                viewAllLayout = ((RelativeLayout) itemView.findViewById(R.id.rl_viewall));
                LinearLayout item1 = (LinearLayout) itemView.findViewById(R.id.a);
                LinearLayout item2 = (LinearLayout) itemView.findViewById(R.id.b);
                LinearLayout item3 = (LinearLayout) itemView.findViewById(R.id.c);
                LinearLayout item4 = (LinearLayout) itemView.findViewById(R.id.d);
                itemViews = new ArrayList<>();
                itemViews.add(item1);
                itemViews.add(item2);
                itemViews.add(item3);
                itemViews.add(item4);
            }
        }

        /**
         * Same six-slot structure as ChannelRowHolder over the same layout, kept as a separate
         * class so onBindViewHolder can tell grid rows apart by type.
         */
        public class ChannelGridHolder extends RecyclerView.ViewHolder {

            public TextView titleText;
            public TextView moreText;
            public LinearLayout row1;
            public LinearLayout row2;
            public ArrayList<LinearLayout> itemViews;

            public ChannelGridHolder(View itemView) {
                super(itemView);
                this.moreText = (TextView) itemView.findViewById(R.id.t_more);
                this.titleText = (TextView) itemView.findViewById(R.id.t_channelName);

                row1 = ((LinearLayout) itemView.findViewById(R.id.item_row_1));
                row2 = ((LinearLayout) itemView.findViewById(R.id.item_row_2));
                LinearLayout item1 = (LinearLayout) itemView.findViewById(R.id.item1);
                LinearLayout item2 = (LinearLayout) itemView.findViewById(R.id.item2);
                LinearLayout item3 = (LinearLayout) itemView.findViewById(R.id.item3);
                LinearLayout item4 = (LinearLayout) itemView.findViewById(R.id.item4);
                LinearLayout item5 = (LinearLayout) itemView.findViewById(R.id.item5);
                LinearLayout item6 = (LinearLayout) itemView.findViewById(R.id.item6);
                itemViews = new ArrayList<>();
                itemViews.add(item1);
                itemViews.add(item2);
                itemViews.add(item3);
                itemViews.add(item4);
                itemViews.add(item5);
                itemViews.add(item6);
            }
        }

        /**
         * The fixture container is emptied and refilled with MatchItemView children on each bind
         * rather than holding fixed slots.
         */
        public class SportRowHolder extends RecyclerView.ViewHolder {

            public TextView titleText;
            public TextView moreText;
            public LinearLayout bplLayout;

            public SportRowHolder(View itemView) {
                super(itemView);


                this.moreText = (TextView) itemView.findViewById(R.id.t_more);
                this.titleText = (TextView) itemView.findViewById(R.id.t_channelName);

                this.bplLayout = (LinearLayout) itemView.findViewById(R.id.bpl_layout);
            }
        }
    }

}
