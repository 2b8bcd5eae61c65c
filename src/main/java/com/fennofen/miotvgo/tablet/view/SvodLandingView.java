/*
 * Builds an SVOD landing screen as a vertical stack of content rails, in one of two modes picked
 * by the constructor. The item-list constructor inflates every row at once: SubPageVO rails, plus
 * channel rows (hot-item strips or fixture grids) that appear only when their login flags match
 * the user's session. The page-list constructor hosts a RecyclerView whose inner SwimLaneAdapter
 * binds SubPageVO rails lazily. Both modes size thumbnails from the screen width, load them with
 * Glide, open pages through MioTVGO.navigateTo, and report "view more" screen names through the
 * ResultCallback. The inner adapter reads the outer view's context, screenName and tracker, so
 * those must be set before any binding or click happens.
 */
package com.fennofen.miotvgo.tablet.view;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.DrawableRequestBuilder;
import com.fennofen.miotvgo.R;
import com.fennofen.miotvgo.phone.Firebase.FirebaseEventBundles;
import com.fennofen.miotvgo.phone.Firebase.FirebaseTracker;
import com.fennofen.miotvgo.phone.Firebase.ResultCallback;
import com.fennofen.miotvgo.phone.utils.Logger;
import com.fennofen.miotvgo.tablet.MioTVGO;
import com.fennofen.miotvgo.tablet.adapter.SvodGridAdapter2;
import com.fennofen.miotvgo.tablet.fragment.FragSVOD;
import com.fennofen.miotvgo.tablet.object.Channel;
import com.fennofen.miotvgo.tablet.object.HotItemList;
import com.fennofen.miotvgo.tablet.object.MatchInfo;
import com.fennofen.miotvgo.tablet.object.SVODBPLMatchFixtureVO2;
import com.fennofen.miotvgo.tablet.object.SVODHotItem;
import com.fennofen.miotvgo.tablet.object.SubPageItemsVO;
import com.fennofen.miotvgo.tablet.object.SubPageVO;
import com.fennofen.miotvgo.tablet.object.SvodPageData;
import com.fennofen.miotvgo.tablet.utils.AppConfig;
import com.fennofen.miotvgo.tablet.utils.DisplayUtils;
import com.fennofen.miotvgo.tablet.utils.MioTVUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * The two constructors fill disjoint state: items and scrollView drive the eager path, while
 * pages, recyclerView and adapter drive the recycled path. Only context, inflater, screenName and
 * tracker are used by both.
 */
public class SvodLandingView extends LinearLayout {

    private Context context;
    /**
     * Raw list mixing SubPageVO rails with elements that must cast to MatchInfo; read only by
     * populateRows, so it stays null on the RecyclerView path.
     */
    private List items;
    /**
     * Outer scroll container; channel-row "more" buttons save its current offset before
     * navigating. Only the item-list constructor assigns it, and only populateRows reads it.
     */
    private ScrollView scrollView;
    private LayoutInflater inflater;
    RecyclerView recyclerView;
    SwimLaneAdapter adapter;
    /**
     * Rails for the RecyclerView path; SwimLaneAdapter keeps this same list reference rather than
     * a separate list.
     */
    private List<SubPageVO> pages;
    String screenName;
    /**
     * Receives each composed "view more" screen name through onResult, called from click listeners
     * rather than at construction.
     */
    ResultCallback tracker;


    /**
     * All fields must be assigned before populateRows runs, because the rows read items during the
     * loop and screenName, tracker and scrollView inside their listeners.
     */
    public SvodLandingView(Context context, List items, ScrollView scrollView, String screenName, ResultCallback tracker) {
        super(context);
        this.items = items;
        this.context = context;
        this.scrollView = scrollView;
        inflater = LayoutInflater.from(context);
        setOrientation(LinearLayout.VERTICAL);
        setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT));
        this.screenName = screenName;
        this.tracker = tracker;
        // Inflates and adds every row immediately; nothing is recycled, so every element in items
        // costs a full row of views.
        populateRows();
    }

    /**
     * Recycled mode; scrollView is left null here, which is fine because populateRows is never
     * called on this path.
     */
    public SvodLandingView(Context context, List<SubPageVO> pages, String screenName, ResultCallback tracker) {
        super(context);
        this.pages = pages;
        this.context = context;
        inflater = LayoutInflater.from(context);
        setOrientation(LinearLayout.VERTICAL);
        setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT));
        this.screenName = screenName;
        this.tracker = tracker;
        // Must follow the assignment of pages, since the adapter is built from the field's value
        // at this moment.
        setupRecycler();
    }

    private void setupRecycler() {
        // Inflated with a null parent, so the root's XML layout params are ignored; the addView
        // call below supplies MATCH_PARENT params instead.
        View view = inflater.inflate(R.layout.frag_svod_landing_page_item_new, null);
        recyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(linearLayoutManager);
        // Tells RecyclerView that adapter changes do not alter its own size, so item updates do
        // not force the list itself to be re-measured.
        recyclerView.setHasFixedSize(true);
        adapter = new SwimLaneAdapter(pages, context);
        recyclerView.setAdapter(adapter);
        addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /**
     * Walks items in order, adding one row per SubPageVO and one per MatchInfo element that passes
     * the login check, so on-screen order matches list order. A SubPageVO picks a five-tile
     * portrait rail or a three-tile landscape rail. Any other element becomes a channel row built
     * as a horizontal hot-item strip or a fixture grid.
     */
    private void populateRows() {
        for (int i = 0; i < items.size(); i++) {
            View view=null;
            if(items.get(i) instanceof  SubPageVO){
                SubPageVO page = (SubPageVO) items.get(i);
                // Orientation comes only from the first item; an empty rail falls through to the
                // landscape branch, whose zero-size case hides the tile row.
                if(!page.getItems().isEmpty() && MioTVUtils.isPortraitItem(page.getItems().get(0))){
                    view = inflater.inflate(R.layout.frag_svod_landing_page_bpl_item_portrait_tab, null);
                    TextView title = (TextView) view.findViewById(R.id.tab_recycle_tv_title);
                    final Button moreBtn = (Button) view.findViewById(R.id.tab_recycle_btn_more);

                    // getTitle must be non-null; toUpperCase uses the device's default locale.
                    title.setText(page.getTitle().toUpperCase());


                    // The listener captures the effectively final page, so each rail's button
                    // opens its own page object.
                    moreBtn.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Logger.debug("HBOSHOWMORE1 "+screenName +" " +page.getTitle());
                            String screenviewv = "svod_" + FirebaseTracker.getInstance().formatName(screenName)+ "_" +FirebaseTracker.getInstance().formatName(page.getTitle()) + FirebaseEventBundles.EventNameParts.viewMoreSuffix;
                            Logger.info("SCCREENVIEWV " + screenviewv);
                            // Only this portrait rail reports a "view more" name; the landscape
                            // rail's button below navigates without calling the tracker.
                            tracker.onResult(screenviewv);
                            MioTVGO.navigateTo(66, page);
                        }
                    });

                    LinearLayout first = (LinearLayout) view.findViewById(R.id.a);
                    LinearLayout second = (LinearLayout) view.findViewById(R.id.b);
                    LinearLayout third = (LinearLayout) view.findViewById(R.id.c);
                    LinearLayout fourth = (LinearLayout) view.findViewById(R.id.d);
                    LinearLayout fifth = (LinearLayout) view.findViewById(R.id.e);
                    LinearLayout others = (LinearLayout) view.findViewById(R.id.others_item1);


                    // This local list shadows the items field inside this block; the outer loop's
                    // items.size() and items.get(i) still read the field.
                    ArrayList<LinearLayout> items = new ArrayList<LinearLayout>();
                    items.add(first);
                    items.add(second);
                    items.add(third);
                    items.add(fourth);
                    items.add(fifth);

                    // getItems must be non-null here and below, as size() and get() are called on
                    // it directly.
                    int size = page.getItems().size();

                    if(size==0){
                        others.setVisibility(GONE);
                    }else {
                        // Always walks exactly five slots; slots past the item count are set
                        // INVISIBLE rather than GONE, so they keep their space and the filled
                        // tiles keep their width and left-aligned positions.
                        for(int j=0;j<5;j++){
                            if(j<size){
                                SubPageItemsVO item = page.getItems().get(j);
                                TextView itemTitle = (TextView)items.get(j).findViewById(R.id.t_title);
                                ImageView itemImage = (ImageView) items.get(j).findViewById(R.id.imagesss);
                                TextView episodeInfo = (TextView) items.get(j).findViewById(R.id.tab_home_series_episode_name);

                                episodeInfo.setVisibility(VISIBLE);


                                // The row is freshly inflated, so an empty extra simply leaves the
                                // label with its layout default; the recycled adapter path clears
                                // it explicitly instead.
                                if(!TextUtils.isEmpty(item.getExtra())){
                                    episodeInfo.setText(item.getExtra());
                                }

                                int screenwidth = context.getResources().getDisplayMetrics().widthPixels;

                                // Five tiles share the width left after a fixed margin; for
                                // example, a 1280 px screen with dpToPx returning 240 gives (1280
                                // - 240) / 5 = 208 px.
                                int sliderwidth = (screenwidth- DisplayUtils.dpToPx(context,120.0F)) / 5;
                                itemImage.getLayoutParams().width = sliderwidth;

                                // Height is 1.5 times the tile width, computed in double before
                                // the single cast: (1040 * 1.5) / 5 = 312 px for the example
                                // above.
                                int sliderheight = (int) (( screenwidth - DisplayUtils.dpToPx(context,120.0F)) *1.5 /5);

                                itemImage.getLayoutParams().height = sliderheight;
                                // The layout params were changed in place, so a new layout pass
                                // must be requested for the new size to take effect.
                                itemImage.requestLayout();

                                // getSubtitle must be non-null, since toString is called on it
                                // directly.
                                itemTitle.setText(page.getItems().get(j).getSubtitle().toString());
                                // The request is tied to this view's context; the placeholder
                                // shows until the thumbnail arrives, and centerCrop fills the
                                // computed box without distortion.
                                DrawableRequestBuilder<String> requestBuilder = Glide.with(getContext())
                                        .load(page.getItems().get(j).getThumbnail());

                                requestBuilder.placeholder(R.drawable.black_landscape);
                                requestBuilder.centerCrop();
                                requestBuilder.into(itemImage);

                                // item is captured per slot, so each tile reports and opens its
                                // own entry: a screen path ending in the subtitle is tracked
                                // first, then onSvodItemClick runs with svodPrefix plus the
                                // subtitle as its event name.
                                itemImage.setOnClickListener(new OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        MioTVUtils.trackScreen("/androidtablet/catchup/partnerapps/HBOGO/" + item.getSubtitle());
                                        MioTVUtils.onSvodItemClick(context, item, FirebaseEventBundles.EventNameParts.svodPrefix+item.getSubtitle());
                                    }
                                });
                            }else {
                                // INVISIBLE reserves the empty slot's space so the row layout
                                // stays fixed.
                                items.get(j).setVisibility(INVISIBLE);
                            }

                        }
                    }


                } else {
                    // Landscape rail with three tiles; it follows the same fill pattern as the
                    // portrait branch, with its own sizing.
                    view = inflater.inflate(R.layout.frag_svod_landing_page_bpl_item_tab, null);
                    TextView title = (TextView) view.findViewById(R.id.tab_recycle_tv_title);
                    final Button moreBtn = (Button) view.findViewById(R.id.tab_recycle_btn_more);

                    title.setText(page.getTitle().toUpperCase());


                    moreBtn.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            MioTVGO.navigateTo(66, page);
                        }
                    });

                    LinearLayout first = (LinearLayout) view.findViewById(R.id.a);
                    LinearLayout second = (LinearLayout) view.findViewById(R.id.b);
                    LinearLayout third = (LinearLayout) view.findViewById(R.id.c);
                    LinearLayout others = (LinearLayout) view.findViewById(R.id.others_item1);


                    ArrayList<LinearLayout> items = new ArrayList<LinearLayout>();
                    items.add(first);
                    items.add(second);
                    items.add(third);

                    int size = page.getItems().size();

                    if(size==0){
                        others.setVisibility(GONE);
                    }else {
                        // Exactly three slots, matching the a, b and c views collected above.
                        for(int j=0;j<3;j++){
                            if(j<size){
                                SubPageItemsVO item = page.getItems().get(j);
                                TextView itemTitle = (TextView)items.get(j).findViewById(R.id.t_title);
                                ImageView itemImage = (ImageView) items.get(j).findViewById(R.id.imagesss);
                                TextView episodeInfo = (TextView) items.get(j).findViewById(R.id.tab_home_series_episode_name);
                                episodeInfo.setVisibility(VISIBLE);


                                if(!TextUtils.isEmpty(item.getExtra())){
                                    episodeInfo.setText(item.getExtra());
                                }

                                int screenwidth = context.getResources().getDisplayMetrics().widthPixels;
                                // With 1280 px and dpToPx returning 160, each tile is (1280 - 160)
                                // / 3 = 373 px wide after integer division.
                                int sliderwidth = (screenwidth-DisplayUtils.dpToPx(context,80.0F)) / 3;
                                itemImage.getLayoutParams().width = sliderwidth;

                                // The division by 3 is integer and happens before the double
                                // division: 1120 / 3 = 373, then 373 / 1.7 = 219.4, cast to 219
                                // px.
                                int sliderheight = (int) ( (screenwidth - DisplayUtils.dpToPx(context,80.0F)) /3 /1.7);

                                itemImage.getLayoutParams().height = sliderheight;
                                itemImage.requestLayout();

                                itemTitle.setText(page.getItems().get(j).getSubtitle().toString());
                                DrawableRequestBuilder<String> requestBuilder = Glide.with(getContext())
                                        .load(page.getItems().get(j).getThumbnail());

                                requestBuilder.placeholder(R.drawable.black_landscape);
                                requestBuilder.centerCrop();
                                requestBuilder.into(itemImage);

                                itemImage.setOnClickListener(new OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        MioTVUtils.trackScreen("/androidphone/catchup/partnerapps/HBOGO/" + item.getSubtitle());
                                        MioTVUtils.onSvodItemClick(context, item, FirebaseEventBundles.EventNameParts.svodPrefix+item.getSubtitle());
                                    }
                                });
                            }else {
                                items.get(j).setVisibility(INVISIBLE);
                            }

                        }
                    }


                }
                // Inside the SubPageVO branch, so every SubPageVO yields exactly one added row.
                addView(view, new LayoutParams(LayoutParams.MATCH_PARENT,
                        LayoutParams.MATCH_PARENT));
            }else {
                boolean isLogin = false;
                // Counts as logged in only with both an active login and a valid session; a
                // logged-in user whose session is not valid is treated as a guest.
                if(AppConfig.currentUser.isLoggedIn() && AppConfig.currentUser.hasValidSession()){
                    isLogin = true;
                }
                // Non-SubPageVO elements must cast to MatchInfo, and both flags must be non-null.
                // The case-insensitive match means "y" also passes. Example: a logged-in user with
                // loggedInFlag "N" gets no row, even when guestFlag is "Y".
                boolean isUrlPass = ((MatchInfo)items.get(i)).getLoggedInFlag().equalsIgnoreCase("Y");
                boolean isDisablePass = ((MatchInfo)items.get(i)).getGuestFlag().equalsIgnoreCase("Y");

                // The row is shown to logged-in users or to guests depending on its flags
                if((isLogin && isUrlPass) || (!isLogin && isDisablePass)){
                    // One layout holds both a grid and a horizontal strip; the type branches below
                    // choose which of them is visible.
                    view = inflater.inflate(R.layout.frag_svod_landing_page_item, null);
                    ImageView channelIcon = (ImageView) view.findViewById(R.id.i_channelIcon);
                    TextView channelName = (TextView) view.findViewById(R.id.t_channelName);
                    LinearLayout layout = (LinearLayout) view.findViewById(R.id.l_item);
                    GridView gridView = (GridView) view.findViewById(R.id.gridview);
                    HorizontalScrollView horizontalScrollView = (HorizontalScrollView) view.findViewById(R.id.horizotal_scroll_view);

                    Button more = (Button) view.findViewById(R.id.t_more);
                    View divider = view.findViewById(R.id.divider);
                    ProgressBar loading = (ProgressBar) view.findViewById(R.id.loading_pb);

                    // If the element is neither HotItemList nor SvodPageData, the row is still
                    // added, with only its XML defaults.
                    if(items.get(i) instanceof HotItemList){
                        gridView.setVisibility(View.GONE);
                        horizontalScrollView.setVisibility(View.VISIBLE);
                        final HotItemList model = (HotItemList)items.get(i);
                        final List<SVODHotItem> hotItems = model.getHotItems();
                        if(!TextUtils.isEmpty(model.getChannelIcon())){
                            MioTVUtils.loadSvodImage(context, channelIcon, model.getChannelIcon());
                        }
                        channelName.setText(""+ model.getName().toUpperCase());
                        // This Channel copies the model's name, id, icon and thumbnail, and serves
                        // as the navigation payload for the "more" button.
                        final Channel channel = new Channel();
                        // The strip is capped at five items: 8 hot items give 5 views and 3 give
                        // 3. The if/else amounts to min(size, 5).
                        int count = hotItems.size();
                        if(hotItems.size() >= 5){
                            count = 5;
                        }
                        else {
                            count = hotItems.size();
                        }

                        channel.setName(model.getName()); //channel name
                        channel.setEpgId(model.getId());
                        channel.setChannelIcon(model.getChannelIcon());
                        channel.setThumbnail(model.getThumbnail());
                        for (int ii = 0; ii < count; ii++) {
                            SVODHotItem hotItem = hotItems.get(ii);
                            hotItem.setEndTime(model.getChannelIcon());
                            // Each hot item becomes its own view, given the outer scrollView and
                            // appended to the l_item layout inside the horizontal scroller.
                            SvodHotItemView item = new SvodHotItemView(context, hotItem, scrollView);
                            layout.addView(item);
                        }



                        more.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Stores the current scroll offset in a static field on FragSVOD
                                // before leaving. The screen name is reported only after
                                // navigateTo returns.
                                FragSVOD.scrollPosition = scrollView.getScrollY();
                                MioTVGO.navigateTo(22, channel);
                                String screenviewv = "svod_" + FirebaseTracker.getInstance().formatName(screenName) + "_" +FirebaseTracker.getInstance().formatName(channel.getName()) + FirebaseEventBundles.EventNameParts.viewMoreSuffix;
                                Logger.info("SCCREENVIEWV " + screenviewv);
                                tracker.onResult(screenviewv);
                            }
                        });

                        // The divider is shown under hot-item strips and hidden under fixture
                        // grids.
                        divider.setVisibility(View.VISIBLE);
                    }else if(items.get(i) instanceof SvodPageData){
                        gridView.setVisibility(View.VISIBLE);
                        horizontalScrollView.setVisibility(View.GONE);
                        final SvodPageData model = (SvodPageData)items.get(i);
                        final List<SVODBPLMatchFixtureVO2> fixtures = model.getFixtures();
                        if(!TextUtils.isEmpty(model.getChannelIcon())){
                            MioTVUtils.loadSvodImage(context, channelIcon, model.getChannelIcon());
                        }
                        channelName.setText(""+ model.getName().toUpperCase());
                        final Channel channel = new Channel();
                        channel.setName(model.getName()); //channel name
                        channel.setEpgId(model.getId());
                        channel.setChannelIcon(model.getChannelIcon());
                        channel.setThumbnail(model.getThumbnail());
                        // Fixed pixel height per grid row, converted from 102 dp.
                        int itemrows = DisplayUtils.dpToPx(context,102);

                        int space = 5;
                        // Ceiling division by three columns: 7 fixtures give 7 / 3 = 2 rows, and
                        // the remainder of 1 adds a third.
                        int row = fixtures.size()/3;
                        if(fixtures.size() % 3 != 0){
                            row += 1;
                        }
                        // For 7 fixtures the height is itemrows * 3 + 5. With no fixtures it is
                        // only the 5 px spacing.
                        int gridviewheight = (itemrows*row + space);


                        // The FrameLayout params imply the grid's parent is a FrameLayout. The
                        // explicit height is tall enough for every row, so all fixtures show
                        // without the grid scrolling itself.
                        gridView.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, gridviewheight));
                        gridView.setAdapter(new SvodGridAdapter2(context, fixtures, channel));
                        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                                // The spinner is shown first and then passed, with the tapped
                                // cell, to the playback call.
                                loading.setVisibility(View.VISIBLE);
                                // position indexes fixtures directly, so this relies on
                                // SvodGridAdapter2 presenting the same list in the same order.
                                MioTVUtils.startMatchPlaybackQuiet(context,view, fixtures.get(position), channel, loading);
                            }
                        });


                        more.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                FragSVOD.scrollPosition = scrollView.getScrollY();
                                MioTVGO.navigateTo(21, channel);
                                String screenviewv = "svod_" + FirebaseTracker.getInstance().formatName(screenName) + "_" +FirebaseTracker.getInstance().formatName(channel.getName()) + FirebaseEventBundles.EventNameParts.viewMoreSuffix;
                                Logger.info("SCCREENVIEWV " + screenviewv);
                                tracker.onResult(screenviewv);
                            }
                        });

                        divider.setVisibility(View.GONE);
                    }


                    // Reached only when the flag check passes; otherwise this element adds
                    // nothing.
                    addView(view, new LayoutParams(LayoutParams.MATCH_PARENT,
                            LayoutParams.MATCH_PARENT));
                }
            }
        }
    }

    /**
     * Non-static inner class, so it reads the outer view's context, screenName and tracker. It
     * offers two view types: portrait rails with five tiles and landscape rails with three.
     */
    public class SwimLaneAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>{

        /**
         * The same list reference passed to the outer constructor.
         */
        List<SubPageVO> pages;
        private LayoutInflater inflater;

        public SwimLaneAdapter(List<SubPageVO> pages, Context context) {
            this.pages = pages;
            inflater = LayoutInflater.from(context);
        }

        @Override
        public int getItemViewType(int position) {
            if(position < pages.size()){
                SubPageVO page = pages.get(position);
                List<SubPageItemsVO> items = page.getItems();
                if(!items.isEmpty() && MioTVUtils.isPortraitItem(items.get(0)))
                    return 3;
            }
            return 2;
        }

        @Override
        public int getItemCount() {
            // One row per rail, with no headers or footers.
            return pages.size();
        }

        @Override
        public void onBindViewHolder( final RecyclerView.ViewHolder holder, final int positions) {
            if(holder instanceof BplPortraitViewHolder) {
                ((BplPortraitViewHolder) holder).titleView.setText(pages.get(positions).getTitle().toUpperCase());
                Logger.debug("Rail Name:"+pages.get(positions).getTitle().toUpperCase());
                ((BplPortraitViewHolder) holder).moreButton.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Logger.debug("SwimLane Clicked");
                        Logger.debug("HBOSHOWMORE-Parterner "+screenName +" " + pages.get(positions).getTitle());
                        String screenviewv = "svod_" + FirebaseTracker.getInstance().formatName(screenName) + "_" +FirebaseTracker.getInstance().formatName(pages.get(positions).getTitle()) + FirebaseEventBundles.EventNameParts.viewMoreSuffix;
                        Logger.info("SCCREENVIEWV " + screenviewv);
                        tracker.onResult(screenviewv);
                        MioTVGO.navigateTo(66, pages.get(positions));
                    }
                });

                int size = pages.get(positions).getItems().size();
                if (size == 0) {
                    ((BplPortraitViewHolder) holder).othersRow.setVisibility(GONE);
                } else {
                    ((BplPortraitViewHolder) holder).othersRow.setVisibility(VISIBLE);
                    // Fills five slots as on the eager path; slots past size become INVISIBLE,
                    // keeping their space.
                    for (int j = 0; j < 5; j++) {
                        if (j < size) {
                            SubPageItemsVO item = pages.get(positions).getItems().get(j);
                            ((BplPortraitViewHolder) holder).itemViews.get(j).setVisibility(VISIBLE);
                            TextView itemTitle = (TextView) ((BplPortraitViewHolder) holder).itemViews.get(j).findViewById(R.id.t_title);
                            ImageView itemImage = (ImageView) ((BplPortraitViewHolder) holder).itemViews.get(j).findViewById(R.id.imagesss);
                            TextView episodeInfo = (TextView) ((BplPortraitViewHolder) holder).itemViews.get(j).findViewById(R.id.tab_home_series_episode_name);

                            episodeInfo.setVisibility(VISIBLE);
                            if (!TextUtils.isEmpty(item.getExtra())) {
                                episodeInfo.setText(item.getExtra());
                            } else {
                                // Clears any episode text left from the rail this holder last
                                // showed.
                                episodeInfo.setText("");
                            }

                            // Same sizing as the eager portrait rail: 1280 px minus 240 gives 208
                            // px wide and 312 px tall.
                            int screenwidth = context.getResources().getDisplayMetrics().widthPixels;
                            int sliderwidth = (screenwidth - DisplayUtils.dpToPx(context, 120.0F)) / 5;
                            itemImage.getLayoutParams().width = sliderwidth;
                            int sliderheight = (int) ((screenwidth - DisplayUtils.dpToPx(context, 120.0F)) * 1.5 / 5);
                            itemImage.getLayoutParams().height = sliderheight;
                            itemImage.requestLayout();

                            itemTitle.setText(pages.get(positions).getItems().get(j).getSubtitle().toString());
                            // Glide is tied to the outer view's context; loading into a reused
                            // ImageView replaces any earlier request on that view.
                            DrawableRequestBuilder<String> requestBuilder = Glide.with(getContext())
                                    .load(pages.get(positions).getItems().get(j).getThumbnail());
                            requestBuilder.placeholder(R.drawable.black_landscape);
                            requestBuilder.centerCrop();
                            requestBuilder.into(itemImage);

                            // A new listener per bind, capturing this slot's item so a recycled
                            // tile never opens its former entry.
                            itemImage.setOnClickListener(new OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    MioTVUtils.trackScreen("/androidtablet/catchup/partnerapps/HBOGO/" + item.getSubtitle());
                                    MioTVUtils.onSvodItemClick(context, item, FirebaseEventBundles.EventNameParts.svodPrefix + item.getSubtitle());
                                }
                            });
                        } else {
                            ((BplPortraitViewHolder) holder).itemViews.get(j).setVisibility(INVISIBLE);
                        }
                    }
                }
            }
            else {
                ((BplViewHolder)holder).titleView.setText(pages.get(positions).getTitle().toUpperCase());
                // Landscape rails mirror the portrait logic with three slots.
                Logger.debug("Rail Name1:"+pages.get(positions).getTitle().toUpperCase());
                ((BplViewHolder)holder).moreButton.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Like the eager landscape rail, this button navigates without reporting a
                        // screen name.
                        MioTVGO.navigateTo(66, pages.get(positions));
                    }
                });

                int size = pages.get(positions).getItems().size();
                if(size==0){
                    ((BplViewHolder)holder).othersRow.setVisibility(GONE);
                }else {
                    ((BplViewHolder)holder).othersRow.setVisibility(VISIBLE);
                    // Slot j maps to itemViews index j, so the holder's a, b, c order decides
                    // which tile shows which item.
                    for(int j=0;j<3;j++){
                        if(j<size){
                            SubPageItemsVO item = pages.get(positions).getItems().get(j);
                            ((BplViewHolder) holder).itemViews.get(j).setVisibility(VISIBLE);
                            Logger.debug("SVODLanding episode = "+item.getExtra());
                            TextView itemTitle = (TextView)((BplViewHolder) holder).itemViews.get(j).findViewById(R.id.t_title);
                            ImageView itemImage = (ImageView) ((BplViewHolder) holder).itemViews.get(j).findViewById(R.id.imagesss);
                            TextView episodeInfo = (TextView) ((BplViewHolder) holder).itemViews.get(j).findViewById(R.id.tab_home_series_episode_name);
                            episodeInfo.setVisibility(VISIBLE);

                            if(!TextUtils.isEmpty(item.getExtra())){
                                episodeInfo.setText(item.getExtra());
                            }else {
                                // Clears stale episode text from the previous binding.
                                episodeInfo.setText("");
                            }
                            int screenwidth = context.getResources().getDisplayMetrics().widthPixels;
                            // 1280 px minus 160 gives 1120 / 3 = 373 px wide with integer
                            // division.
                            int sliderwidth = (screenwidth-DisplayUtils.dpToPx(context,80.0F)) / 3;
                            itemImage.getLayoutParams().width = sliderwidth;

                            // The integer 373 is then divided by 1.7 and truncated to 219 px, so
                            // height is about width / 1.7.
                            int sliderheight = (int) ( (screenwidth - DisplayUtils.dpToPx(context,80.0F)) /3 /1.7);

                            itemImage.getLayoutParams().height = sliderheight;
                            itemImage.requestLayout();

                            itemTitle.setText(pages.get(positions).getItems().get(j).getSubtitle().toString());
                            DrawableRequestBuilder<String> requestBuilder = Glide.with(getContext())
                                    .load(pages.get(positions).getItems().get(j).getThumbnail());
                            requestBuilder.placeholder(R.drawable.black_landscape);
                            requestBuilder.centerCrop();
                            requestBuilder.into(itemImage);

                            itemImage.setOnClickListener(new OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    MioTVUtils.trackScreen("/androidtablet/catchup/partnerapps/HBOGO/" + item.getSubtitle());
                                    MioTVUtils.onSvodItemClick(context, item, FirebaseEventBundles.EventNameParts.svodPrefix+item.getSubtitle());
                                }
                            });
                        }else {
                            ((BplViewHolder) holder).itemViews.get(j).setVisibility(INVISIBLE);
                        }

                    }
                }

            }
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // 3 maps to the portrait holder and any other value to the landscape one. Inflating
            // with the parent and attachToRoot false keeps the root's layout params while leaving
            // attachment to RecyclerView.
            if(viewType == 3) {
                return new BplPortraitViewHolder(inflater.inflate(R.layout.frag_svod_landing_page_bpl_item_portrait_tab, parent, false));
            }
            else {
                return new BplViewHolder(inflater.inflate(R.layout.frag_svod_landing_page_bpl_item_tab, parent, false));
            }
        }

        /**
         * Looks up the title, the more button, the others row and the three slot layouts once per
         * inflated row. Binding then indexes itemViews 0 to 2 instead of searching the row again.
         */
        public class BplViewHolder extends RecyclerView.ViewHolder {

            public TextView titleView;
            public Button moreButton;
            public LinearLayout othersRow;
            public ArrayList<LinearLayout> itemViews = new ArrayList<>();

            public BplViewHolder(View itemView) {
                super(itemView);

                titleView = (TextView) itemView.findViewById(R.id.tab_recycle_tv_title);
                moreButton = (Button) itemView.findViewById(R.id.tab_recycle_btn_more);

                LinearLayout first = (LinearLayout) itemView.findViewById(R.id.a);
                LinearLayout second = (LinearLayout) itemView.findViewById(R.id.b);
                LinearLayout third = (LinearLayout) itemView.findViewById(R.id.c);
                othersRow = (LinearLayout) itemView.findViewById(R.id.others_item1);

                itemViews.add(first);
                itemViews.add(second);
                itemViews.add(third);
            }
        }

        /**
         * Same as the landscape holder but with five slots, a to e. Their insertion order is the
         * order in which rail items fill them.
         */
        public class BplPortraitViewHolder extends RecyclerView.ViewHolder {

            public TextView titleView;
            public Button moreButton;
            public LinearLayout othersRow;
            public ArrayList<LinearLayout> itemViews = new ArrayList<>();

            public BplPortraitViewHolder(View itemView) {
                super(itemView);

                titleView = (TextView) itemView.findViewById(R.id.tab_recycle_tv_title);
                moreButton = (Button) itemView.findViewById(R.id.tab_recycle_btn_more);

                LinearLayout first = (LinearLayout) itemView.findViewById(R.id.a);
                LinearLayout second = (LinearLayout) itemView.findViewById(R.id.b);
                LinearLayout third = (LinearLayout) itemView.findViewById(R.id.c);
                LinearLayout fourth = (LinearLayout) itemView.findViewById(R.id.d);
                LinearLayout fifth = (LinearLayout) itemView.findViewById(R.id.e);
                othersRow = (LinearLayout) itemView.findViewById(R.id.others_item1);

                itemViews.add(first);
                itemViews.add(second);
                itemViews.add(third);
                itemViews.add(fourth);
                itemViews.add(fifth);
            }
        }
    }
}
