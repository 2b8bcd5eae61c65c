/*
 * Shows a phone TV guide: a vertical list of channels beside horizontal program timelines for one
 * time stage, filtered by tab (all, favourites or live). loadChannels starts a ChannelLoader
 * thread. That thread sets timeStage, fetches channelMappings if they are missing, fills channels
 * from the TVChannelHistoryInstance memory cache or the server, and then posts a UiUpdater to the
 * UI thread. filterChannels turns a channel list into the selected tab's subset and hands it to
 * buildChannelViews, which builds both columns and attaches them through applyChannelViews. Pull
 * gestures move timeStage within its block of four stages, and releaseViews saves scroll and
 * selection state to TVChannelHistoryInstance before dropping view references.
 */
package com.fennofen.miotvgo.fragment;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.fennofen.miotvgo.R;
import com.fennofen.miotvgo.bean.TVChannelHistoryInstance;
import com.fennofen.miotvgo.floating.view.FloatBaseApplication;
import com.fennofen.miotvgo.listener.ChannelActionListener;
import com.fennofen.miotvgo.listener.ScrollListener;
import com.fennofen.miotvgo.phone.Firebase.FirebaseEventBundles;
import com.fennofen.miotvgo.phone.Firebase.FirebaseTracker;
import com.fennofen.miotvgo.phone.MioTVGOPhone;
import com.fennofen.miotvgo.phone.fragment.FragChannelDetialPhone;
import com.fennofen.miotvgo.phone.utils.Logger;
import com.fennofen.miotvgo.phone.view.ChannelItemView;
import com.fennofen.miotvgo.phone.view.CustomHorizontalScrollViewPhone;
import com.fennofen.miotvgo.phone.view.r.BoundsListener;
import com.fennofen.miotvgo.phone.view.TimeStageViewPhone;
import com.fennofen.miotvgo.phone.view.s.ChannelTimelineView;
import com.fennofen.miotvgo.quickaction.QuickActionForLive;
import com.fennofen.miotvgo.tablet.db.ChannelDao;
import com.fennofen.miotvgo.tablet.db.ChannelIdDao;
import com.fennofen.miotvgo.tablet.fragment.CustomFragment;
import com.fennofen.miotvgo.tablet.object.Channel;
import com.fennofen.miotvgo.tablet.object.Program;
import com.fennofen.miotvgo.tablet.object.TrackInfo;
import com.fennofen.miotvgo.tablet.utils.AnalyticsUtils;
import com.fennofen.miotvgo.tablet.utils.AppConfig;
import com.fennofen.miotvgo.tablet.utils.DateTimeHelper;
import com.fennofen.miotvgo.tablet.utils.DisplayUtils;
import com.fennofen.miotvgo.tablet.utils.MioTVUtils;
import com.fennofen.miotvgo.tablet.utils.ViewCleaner;
import com.fennofen.miotvgo.tablet.view.TVChannelScrollView;
import com.fennofen.miotvgo.tablet.view.TimeStageForProgramView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

public class FragmentCommonTV extends CustomFragment implements BoundsListener, ScrollListener, ChannelActionListener, VisibilityListener {


    // current tab selection
    public static int selectedTab = 4;
    /**
     * Static, so every instance shares it. A tap on a row sets it to that row's position, and
     * applyChannelViews reads it to hide that row in both columns.
     */
    public static int selectedChannelIndex = 0;
    /**
     * Stages are grouped in blocks of four (1 to 4, 5 to 8, and so on), and a stage counts as
     * visible only when it lies in the same block as the current timeStage. For timeStage 6, min
     * is (5/4)*4 = 4 and max is 8, so stages 5 through 8 return true and stages 4 or 9 return
     * false.
     */
    final boolean isTimeStageVisible(int timeStage) {
        int minTimeStage = ((this.timeStage - 1) / 4) * 4;
        int maxTimeStage = (((this.timeStage - 1) / 4) * 4) + 4;
        if (timeStage > minTimeStage && timeStage <= maxTimeStage) {
            return true;
        } else {
            return false;
        }
    }
    protected LinearLayout channelListView;
    protected LinearLayout timeStageFullBar;
    protected Context context;
    protected View rootView;
    protected FrameLayout progressFrameLayout;
    protected Button allButton;
    protected Button favouritesButton;
    protected Button subscribedButton;
    protected Button liveTVButton;
    protected CustomHorizontalScrollViewPhone pullRefreshScrollView;
    protected TVChannelScrollView programScrollView;
    protected LinearLayout programListView;
    protected TVChannelScrollView channelScrollView;
    protected HorizontalScrollView programTimeStageBar;
    protected TimeStageForProgramView programTimeStage;
    /**
     * ChannelLoader writes this on its worker thread, from the memory cache or the parsed server
     * response. The loader checks the parsed result for null before caching it.
     */
    protected List<Channel> channels = null;
    protected TimeStageViewPhone timePanel;
    protected ImageView timePanelStatus;
    /**
     * Paging and resume set this on the UI thread, and ChannelLoader.run also sets it on its
     * worker thread to the stage it was given.
     */
    protected int timeStage;
    /**
     * Channel number of the highlighted row, or -1 for none. releaseViews saves it to
     * TVChannelHistoryInstance.
     */
    protected int selectedChannelNumber = -1;
    protected View allLine;
    protected View favLine;
    protected View favouritesLine;
    protected View liveTVLine;
    /**
     * The first ChannelLoader that finds this null fetches it. filterChannels uses it to build ad
     * hoc channel copies.
     */
    List<TrackInfo> channelMappings;
    /**
     * Holds only the most recently started loader. releaseViews interrupts it so that the UI post
     * can be skipped.
     */
    Thread loaderThread;
    /**
     * All four tab buttons share this listener. subscribedButton has no case and falls to default,
     * so tapping it does nothing. Each handled tab scrolls the channel list to the top and reloads
     * the current timeStage.
     */
    View.OnClickListener tabClickListener = new View.OnClickListener() {

        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.allButton:
                    channelScrollView.scrollTo(0, 0);
                    selectedTab = 1;
                    updateTabSelection(1);
                    loadChannels(timeStage, false);
                    break;
                case R.id.favouritesButton:
                    channelScrollView.scrollTo(0, 0);
                    // The favourites tap is refused before selectedTab changes, so the previous
                    // tab stays selected when no favourite channel IDs are stored.
                    if (!ChannelIdDao.hasChannels(context)){
                        Toast.makeText(context,"You have no favourite added.",Toast.LENGTH_LONG).show();
                        return;
                    }
                    selectedTab = 3;
                    loadChannels(timeStage, false);
                    updateTabSelection(selectedTab);

                    break;

                case R.id.liveTVButton:
                    channelScrollView.scrollTo(0, 0);
                    selectedTab = 4;
                    loadChannels(timeStage, false);
                    updateTabSelection(selectedTab);

                    break;

                default:
                    break;
            }
        }
    };
    /**
     * Holds the two columns most recently built by buildChannelViews. The old columns are emptied
     * before the new ones are stored.
     */
    private LayoutHolder channelListHolder;
    /**
     * updateTabSelection sets this for tabs 3 and 4, and it is passed to the detail fragment and
     * to analytics events. Tab 1 leaves the previous value in place.
     */
    private String epgName;

    /**
     * When rootView already exists it is returned unchanged, so the views are built only once,
     * though the two MioTVGOPhone flags are still reset on every call. context must already have
     * been set by onCreate, because the view building that follows uses it.
     */
    private View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        MioTVGOPhone.configChangeEnabled = true;
        MioTVGOPhone.isReady = false;
        if (rootView != null) return rootView;
        View view = inflater.inflate(R.layout.frag_tv_phone, container, false);
        progressFrameLayout = (FrameLayout) view.findViewById(R.id.progressFrameLayout);

        allButton = (Button) view.findViewById(R.id.allButton);
        favouritesButton = (Button) view.findViewById(R.id.favouritesButton);
        subscribedButton = (Button) view.findViewById(R.id.subscribedButton);
        liveTVButton = (Button) view.findViewById(R.id.liveTVButton);
        timePanelStatus = (ImageView) view.findViewById(R.id.timePanelStatus);
        allLine = view.findViewById(R.id.all_line);
        favLine = view.findViewById(R.id.favourites_line);
        favouritesLine = view.findViewById(R.id.subscribed_line);
        liveTVLine = view.findViewById(R.id.liveTV_line);

        // The live tab label depends on whether the current user is both an in-home subscriber and
        // an in-home pass holder. UiUpdater applies the same rule after each load, and
        // updateTabSelection derives epgName from this text.
        if (AppConfig.currentUser.isInHomeSubscriber() && AppConfig.currentUser.isInHomePass()) {
            liveTVButton.setText("HOME VIEW");
        } else {
            liveTVButton.setText("ON THE GO");
        }

        pullRefreshScrollView = (CustomHorizontalScrollViewPhone) view.findViewById(R.id.pull_refresh_horizontalscrollview);
        // Callback a pages right and callback b pages left. Both stay within the current block of
        // four stages and otherwise only reset the scroll.
        pullRefreshScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<HorizontalScrollView>() {

            @Override
            public void a(PullToRefreshBase<HorizontalScrollView> refreshView) {
                Logger.debug("Pull to refresh is the right");
                scrollRightPage();
            }

            @Override
            public void b(PullToRefreshBase<HorizontalScrollView> refreshView) {
                Logger.debug("Pull to refresh is the left");
                scrollLeftPage();
            }
        });
        pullRefreshScrollView.setOnTimeStageListener(this);

        // add button click listeners
        allButton.setOnClickListener(tabClickListener);
        favouritesButton.setOnClickListener(tabClickListener);
        subscribedButton.setOnClickListener(tabClickListener);
        liveTVButton.setOnClickListener(tabClickListener);

        programScrollView = (TVChannelScrollView) view.findViewById(R.id.programScrollView);
        programScrollView.setListener(this);
        channelScrollView = (TVChannelScrollView) view.findViewById(R.id.channelTitleScrollView);

        // The vertical scroll position of the channel list is mirrored into the pull-refresh
        // view's image position.
        channelScrollView.setOnScrollImageTo(new TVChannelScrollView.ScrollPositionListener() {

            @Override
            public void onScrolled(float pos) {
                pullRefreshScrollView.setImageY(pos);
            }
        });

        // timeStage must be set here, before the time panel and loadChannels use it below.
        timeStage = DateTimeHelper.getDayPeriod();
        channelScrollView.setScrollView(programScrollView);
        programScrollView.setScrollView(channelScrollView);
        channels = new ArrayList<Channel>();
        programListView = (LinearLayout) view.findViewById(R.id.programListView);
        channelListView = (LinearLayout) view.findViewById(R.id.channelListView);

        timeStageFullBar = (LinearLayout) view.findViewById(R.id.timeStageFullBar);
        programTimeStageBar = (HorizontalScrollView) view.findViewById(R.id.programTimeStageBar);

        timePanel = (TimeStageViewPhone) view.findViewById(R.id.timePanel);
        timePanel.setListener(FragmentCommonTV.this);
        timePanel.setCurrentTimeStage(timeStage);
        timePanel.addDateButton();

        // The stage bar stays hidden until UiUpdater shows it after a load finishes.
        setTimeStageBarVisible(false);
        programTimeStage = (TimeStageForProgramView) view.findViewById(R.id.programTimeStage);

        updateTimeStageDate();
        // The load runs on a worker thread, so this method returns before any channel data is
        // available.
        loadChannels(timeStage, false);

        updateTabSelection(selectedTab);

        return view;
    }

    /**
     * Highlights the slot where the current time stage starts in the program time bar. Does
     * nothing if that bar has not been bound yet.
     */
    private void updateTimeStageDate() {
        Date timeStageStartDate = DateTimeHelper.getTimeBlockStart(timeStage);

        if (programTimeStage != null)
            programTimeStage.highlightCurrentSlot(timeStageStartDate);
    }

    /**
     * The AsyncTask does no background work; it only defers onPostExecute to a later pass on the
     * UI thread. That step then pushes the bar's scroll value into pullRefreshScrollView, and its
     * null checks cover the fragment being detached or released in the meantime.
     */
    private void updateScrollPosition() {
        AsyncTask<Void, Void, String> getAppConfig = new AsyncTask<Void, Void, String>() {

            @Override
            protected String doInBackground(Void... params) {
                return null;
            }

            @Override
            protected void onPostExecute(String result) {

                if (getActivity() == null)
                    return;

                if (pullRefreshScrollView != null && programTimeStage != null) {
                    pullRefreshScrollView.onScrollChanged(programTimeStage.getScrollValue(), 0);

                }
            }

            @Override
            protected void onPreExecute() {

                super.onPreExecute();

            }
        };

        // The three nulls only fill the varargs array; doInBackground ignores them.
        getAppConfig.execute(new Void[] { null, null, null });
    }


    /**
     * Every tab is first reset to white text with a hidden underline, and then only the chosen tab
     * is marked red. Any value other than 1, 3 or 4 leaves all tabs unmarked. Tabs 3 and 4 also
     * set epgName and log the screen.
     */
    private void updateTabSelection(int tabIndex) {
        allButton.setTextColor(Color.WHITE);
        favouritesButton.setTextColor(Color.WHITE);
        subscribedButton.setTextColor(Color.WHITE);
        liveTVButton.setTextColor(Color.WHITE);

        allLine.setVisibility(View.INVISIBLE);
        favLine.setVisibility(View.INVISIBLE);
        favouritesLine.setVisibility(View.INVISIBLE);
        liveTVLine.setVisibility(View.INVISIBLE);

        switch (tabIndex) {
            case 1:
                allButton.setTextColor(getResources().getColor(R.color.red));
                allLine.setVisibility(View.VISIBLE);
                MioTVUtils.trackScreen("androidphone/TVGuide/ALL");
                break;
            case 3:
                favouritesButton.setTextColor(getResources().getColor(R.color.red));
                favLine.setVisibility(View.VISIBLE);
                MioTVUtils.trackScreen("androidphone/TVGuide/FAV");
                epgName = "epg_main_favourites";
                FirebaseTracker.getInstance().logScreen(getActivity(), "epg_main_favourites", this.getClass().getSimpleName());
                break;
            case 4:
                liveTVButton.setTextColor(getResources().getColor(R.color.red));
                liveTVLine.setVisibility(View.VISIBLE);
                MioTVUtils.trackScreen("androidphone/TVGuide/" + liveTVButton.getText().toString());
                // For tab 4 the screen name follows the button text, so it differs between HOME
                // VIEW and ON THE GO users.
                epgName = "epg_main_" + FirebaseTracker.getInstance().formatName(liveTVButton.getText().toString());
                FirebaseTracker.getInstance().logScreen(getActivity(), epgName, this.getClass().getSimpleName());
                break;
            default:
                break;

        }
    }

    @Override
    public void onRefresh() {

    }

    @Override
    public void onDismiss() {

    }

    /**
     * Becoming visible keeps the current tab. Becoming hidden forces tab 4 through
     * resetToCurrentTime.
     */
    @Override
    public void onVisibilityChanged(boolean isVisible) {
        resetToCurrentTime(isVisible);
    }

    /**
     * Keeps the time bar scrolled to the same offset as the program grid.
     */
    @Override
    public void onPositionChanged(int left, int top) {

        programTimeStageBar.scrollTo(left, top);
    }

    @Override
    public void releaseViews() {
        // State is saved before any view is dropped, because the scroll offsets are read from
        // views that are nulled below.
        TVChannelHistoryInstance.getInstance().setCurrentTimeStage(timeStage);
        TVChannelHistoryInstance.getInstance().setSelectedChannelNumber(selectedChannelNumber);
        if (channelScrollView != null)
            TVChannelHistoryInstance.getInstance().setScrollY(channelScrollView.getScrollY());
        if (programTimeStageBar != null)
            TVChannelHistoryInstance.getInstance().setScrollX(programTimeStageBar.getScrollX());

        // ChannelLoader checks the interrupt flag only just before posting, so the UI update is
        // skipped if the interrupt lands before that check.
        if (loaderThread != null)
            loaderThread.interrupt();
        if (programListView != null) {

            programListView.removeAllViews();
            programListView = null;
        }
        if (programScrollView != null) {

            programScrollView.removeAllViews();
            programScrollView = null;
        }
        if (channelListView != null) {

            channelListView.removeAllViews();
            channelListView = null;
        }
        if (channelListHolder != null) {

            if (channelListHolder.getBottomLayout() != null) {

                channelListHolder.getBottomLayout().removeAllViews();
                channelListHolder.setBottomLayout(null);
            }

            if (channelListHolder.getTopLayout() != null) {

                channelListHolder.getTopLayout().removeAllViews();
                channelListHolder.setTopLayout(null);
            }
            channelListHolder = null;
        }
        // UiUpdater tests timeStageFullBar for null to tell whether the views still exist.
        if (timeStageFullBar != null) {
            timeStageFullBar = null;
        }
        if (programTimeStageBar != null) {
            programTimeStageBar = null;
        }
        if (programTimeStage != null) {
            programTimeStage = null;
        }
        if (timePanel != null) {
            timePanel = null;
        }

        if (pullRefreshScrollView != null) {
            pullRefreshScrollView = null;
        }

        if (programListView != null) {
            programListView = null;
        }

        if (rootView != null) {
            rootView = null;
        }
        ViewCleaner.clean(rootView);
    }

    /**
     * Applies channel views based on expanded state.
     * If not expanded, builds fresh layouts from channel list.
     */
    public void applyChannelViews(LayoutHolder holder) {

        // When expanded is true the current columns are kept, and only the row at
        // selectedChannelIndex is hidden in both of them; expanded comes from the isSearch flag in
        // buildChannelViews. Otherwise channelListView receives the holder's bottom layout, which
        // holds the ChannelItemView rows, and programListView receives the top layout, which holds
        // the timelines.
        final boolean isExpanded = holder.expanded;

        if (isExpanded) {
            LinearLayout channelColumn = (LinearLayout) channelListView.getChildAt(0);
            LinearLayout programColumn = (LinearLayout) programListView.getChildAt(0);
            channelColumn.getChildAt(selectedChannelIndex).setVisibility(View.GONE);
            programColumn.getChildAt(selectedChannelIndex).setVisibility(View.GONE);
            return;
        }

        if (programListView != null)
            programListView.removeAllViews();
        if (channelListView != null)
            channelListView.removeAllViews();

        if (channelListView != null) {
            channelListView.addView(holder.getBottomLayout());
            programListView.addView(holder.getTopLayout());
        }
    }


    /**
     * Builds the list for the selected tab from channelList, sorts it by channel number and
     * rebuilds the views. A null list leaves the views untouched, and any selectedTab other than
     * 1, 3 or 4 produces an empty list.
     */
    protected void filterChannels(List<Channel> channelList, boolean isSearch) {
        if (channelList != null) {
            List<Channel> channelListTmp = new ArrayList<Channel>();

            // Tab 1 keeps every channel and appends ad hoc copies.
            if ((selectedTab == 1)){


                channelListTmp.clear();
                channelListTmp.addAll(channelList);

                List<Channel> mapChannel = new ArrayList<>();
                mapChannel.clear();

                // A channel whose trimmed short name equals a stored category name, ignoring case,
                // becomes a candidate for ad hoc copies. A channel that matches two names is added
                // twice.
                String[] subscribeds1 = ChannelDao.getCategoryNames(context);
                Logger.debug("subscribeds1 = " + subscribeds1);
                if (subscribeds1 != null && channelList != null) {
                    for (Channel ch : channelList) {
                        for (String channelName : subscribeds1) {
                            if (ch.getName() != null && ch.getShortName().trim().equalsIgnoreCase(channelName.trim())) {
                                mapChannel.add(ch);
                            }
                        }
                    }
                }


                // Each mapping whose label equals a candidate's name copies every channel whose id
                // equals the mapping's bitrate. The copy takes the mapping's sample rate as its
                // id, codec as its name, channels as its number, language as its icon and selected
                // flag as its live state. For example, a mapping with bitrate 12 and sample rate
                // 900 turns a copy of channel 12 into channel id 900.
                List<Channel> adHocChannelList = new ArrayList<>();
                if (channelMappings != null){
                    for (TrackInfo channelMap : channelMappings) {
                        for (Channel channel : mapChannel) {
                            if (channelMap.getLabel().equals(channel.getName())) {
                                for (Channel tempChannel : channelList) {
                                    if (tempChannel.getId() == channelMap.getBitrate()) {
                                        Channel same = (Channel) tempChannel.clone();
                                        same.setId(channelMap.getSampleRate());
                                        same.setName(channelMap.getCodec());
                                        same.setChannelNumber(channelMap.getChannels());
                                        same.setChannelIcon(channelMap.getLanguage());
                                        same.setLive(channelMap.isSelected());
                                        adHocChannelList.add(same);
                                    }
                                }
                            }
                        }
                    }
                }

                channelListTmp.addAll(adHocChannelList);
            }    else if (selectedTab == 3) {
                // Favourites keep only the channels whose id is among the stored favourite IDs.
                // When no IDs are stored, the list is empty.
                channelListTmp.clear();
                int[] favChannelIds = ChannelIdDao.getChannelIds(context);

                if (favChannelIds != null){
                    for (Channel ch : channelList) {
                        for (int chId : favChannelIds) {
                            if (chId == (ch.getId())) {
                                channelListTmp.add(ch);
                            }
                        }
                    }
                }
            }else if (selectedTab == 4) {
                channelListTmp.clear();
                Logger.debug("live channelList" + channelList.size());

                // When user info loads, channels are matched by short name against the home view
                // list (for in-home subscribers who hold the pass) or against the user's channel
                // list. Otherwise every channel flagged live is kept. Both names have -, _, ( and
                // ) removed and are compared ignoring case, so CH-5 (HD) matches ch5 hd. The break
                // adds each channel at most once.
                if (MioTVUtils.loadUserInfo(context)){
                    if (AppConfig.currentUser.isInHomeSubscriber() && AppConfig.currentUser.isInHomePass()) {
                        for (Channel ch : channelList) {
                            String chName = ch.getShortName().trim().replaceAll("-", "").replaceAll("_", "")
                                    .replaceAll("\\(", "").replaceAll("\\)", "");
                            String[] result = AppConfig.currentUser.getHomeViewChannels();
                            for (String channelId : result) {
                                channelId = channelId.trim().replaceAll("-", "").replaceAll("_", "")
                                        .replaceAll("\\(", "").replaceAll("\\)", "");

                                if (channelId.equalsIgnoreCase(chName)) {
                                    channelListTmp.add(ch);
                                    break;
                                }
                            }
                        }
                    } else {
                        // A null or empty user channel list leaves this tab empty apart from the
                        // ad hoc copies.
                        if (!(AppConfig.currentUser.getChannels() == null) && AppConfig.currentUser.getChannels().length > 0) {
                            for (Channel ch : channelList) {
                                String chName = ch.getShortName().trim().replaceAll("-", "").replaceAll("_", "")
                                        .replaceAll("\\(", "").replaceAll("\\)", "");
                                String[] result = AppConfig.currentUser.getChannels();
                                for (String channelId : result) {
                                    channelId = channelId.trim().replaceAll("-", "").replaceAll("_", "")
                                            .replaceAll("\\(", "").replaceAll("\\)", "");

                                    if (channelId.equalsIgnoreCase(chName)) {
                                        channelListTmp.add(ch);
                                        break;
                                    }
                                }
                            }
                        }
                    }
                }else{
                    for (Channel channel : channelList) {
                        if (channel.isLive() == true){
                            channelListTmp.add(channel);
                        }
                    }
                }

                List<Channel> allChannels1 = new ArrayList<>();
                // Candidates for ad hoc live copies are matched against both category names and
                // channel group names.
                String[] subscribeds1 = ChannelDao.getCategoryNames(context);
                String[] subscribeds2 = ChannelDao.getChannelGroupNames(context);

                // The two name arrays are joined when both exist; for example, 3 categories and 2
                // groups give 5 names. If only one exists it is used alone, and if neither exists
                // no candidates are found.
                if (subscribeds1 != null && subscribeds2 != null) {
                    String[] combined = new String[subscribeds1.length + subscribeds2.length];
                    System.arraycopy(subscribeds1, 0, combined, 0, subscribeds1.length);
                    System.arraycopy(subscribeds2, 0, combined, subscribeds1.length, subscribeds2.length);
                    subscribeds1 = combined;
                } else if (subscribeds1 == null) {
                    if (subscribeds2 != null) {
                        subscribeds1 = subscribeds2;
                    }
                }

                if (subscribeds1 != null && channelList != null) {
                    for (Channel ch : channelList) {
                        for (String channelName : subscribeds1) {
                            if (ch.getName() != null
                                    && ch.getShortName().trim()
                                    .equalsIgnoreCase(channelName.trim())) {
                                allChannels1.add(ch);
                            }
                        }
                    }
                }


                List<Channel> adHocChannelLiveList = new ArrayList<>();
                if (channelMappings != null){
                    for (TrackInfo channelMap : channelMappings) {
                        for (Channel channel : allChannels1) {
                            if (channelMap.getLabel().equals(channel.getName())){
                                for (Channel tempChannel : channelList) {
                                    if (tempChannel.getId() == channelMap.getBitrate()){
                                        Channel same = (Channel) tempChannel.clone();
                                        same.setId(channelMap.getSampleRate());
                                        same.setName(channelMap.getCodec());
                                        same.setChannelNumber(channelMap.getChannels());
                                        same.setChannelIcon(channelMap.getLanguage());
                                        same.setLive(channelMap.isSelected());
                                        adHocChannelLiveList.add(same);
                                    }
                                }
                            }
                        }
                    }
                }

                // Only ad hoc copies whose mapping marks them live are added to the tab.
                for (Channel channel : adHocChannelLiveList) {
                    if (channel.isLive() == true){
                        channelListTmp.add(channel);
                    }
                }
            }

            // Sorts in ascending channel number. Collections.sort is stable, so equal numbers keep
            // their insertion order.
            Collections.sort(channelListTmp, new ChannelNumberComparator());

            // The time bar is reset to the start of the current stage before the rows are built.
            Date timeStageStartDate = DateTimeHelper.getTimeBlockStart(timeStage);
            if (programTimeStage != null) {

                programTimeStage.resetForDate(timeStageStartDate);
            }
            // false makes applyChannelViews swap in the new columns rather than hide a row.
            buildChannelViews(channelListTmp, false);

            if (pullRefreshScrollView != null) {
                updateScrollPosition();
            }

        }
    }


    /**
     * Starts a new loader thread on every call without waiting for earlier ones. isSearch reaches
     * UiUpdater as the loader's showLoading flag, and stage becomes timeStage once the loader
     * runs.
     */
    public void loadChannels(final int stage, boolean isSearch) {

        onLoadingStarted(isSearch);
        loaderThread = new Thread(new ChannelLoader(this, isSearch, stage));
        loaderThread.start();

    }

    /**
     * Called on the UI thread once the channel list has been loaded.
     */
    public void onChannelsPrepared(boolean isSearch) {
    }

    public void onLoadingStarted(boolean isSearch) {

    }

    /**
     * Builds two parallel columns with one row per channel, in list order. channelColumn gets a
     * timeline frame 6000 px wide, and programColumn gets a ChannelItemView whose tag is that
     * row's timeline. The columns are stored in channelListHolder and attached by
     * applyChannelViews, and then a delayed pass loads the visible rows.
     */
    public void buildChannelViews(List<Channel> channelList, boolean isSearch) {
        LinearLayout channelColumn = new LinearLayout(context);
        channelColumn.setOrientation(LinearLayout.VERTICAL);
        LinearLayout programColumn = new LinearLayout(context);
        programColumn.setOrientation(LinearLayout.VERTICAL);
        // Rows are 55 dp high, then adjusted by density. A density of 4.0 adds 2 px and 3.0 adds 1
        // px; 1.5 or less subtracts 1 px; values above 1.5 up to 2.5 are unchanged.
        int height = DisplayUtils.dpToPx(context, 55f);

        float xDensity = context.getResources().getDisplayMetrics().density;

        // adjust row height slightly for the screen density
        if (xDensity > 3.5) {
            height += 2;
        }
        else if (xDensity > 2.5) {
            height++;
        }
        else if (xDensity <= 1.5) {
            height -= 1;
        }
        // Width in pixels shared by the timeline frame, the timeline view and their layout params.
        int totalProgress = 6000;

        for (final Channel channel : channelList) {

            FrameLayout timeline = new FrameLayout(context);
            LinearLayout.LayoutParams lph = new LinearLayout.LayoutParams(totalProgress, height);
            lph.setMargins(0, 0, 0, 2);
            timeline.setBackgroundColor(Color.BLACK);

            channelColumn.addView(timeline, lph);

            ChannelTimelineView channelTimelineView = new ChannelTimelineView(context, channel, totalProgress, height);

            FrameLayout.LayoutParams lph2 = new FrameLayout.LayoutParams(totalProgress, height);
            lph2.setMargins(0, 0, 0, 2);
            timeline.addView(channelTimelineView, lph2);

            // A 10 by 10 px view laid over the timeline is handed to the timeline as its pointer.
            FrameLayout.LayoutParams lph3 = new FrameLayout.LayoutParams(10, 10);
            lph3.setMargins(0, 0, 0, 2);
            View v = new View(context);
            timeline.addView(v, lph3);
            channelTimelineView.setPointerView(v);

            channelTimelineView.setParentView(timeline);
            channelTimelineView.setTag(channel);
            channelTimelineView.setOnClickListener(new View.OnClickListener() {

                public void onClick(View v) {

                }
            });

            // DOWN and MOVE return true so that the view keeps receiving the gesture. On UP the x
            // position is rounded to the nearest pixel, so 120.6 gives 121, and the program at
            // that offset opens the detail fragment. A tap where no program is found returns
            // false.
            channelTimelineView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    Channel channel = (Channel) v.getTag();
                    switch (event.getAction()) {

                        case MotionEvent.ACTION_DOWN:

                            return true;

                        case MotionEvent.ACTION_UP:

                            float x = event.getX();
                            float y = event.getY();
                            int index = (int) Math.floor(x + 0.5);

                            ChannelTimelineView timelineView = (ChannelTimelineView) v;
                            Program program = timelineView.programAt(index);

                            if (program == null) {
                                return false;
                            }

                            MioTVUtils.trackScreen("androidphone/tvchannel/channelname="
                                    + program.getTitle() + "/id=" + program.getId());

                            Logger.debug("Clicked could change - " + epgName);
                            MioTVGOPhone.instance.switchFragment(new FragChannelDetialPhone(FragmentCommonTV.this.context, channel, program, epgName), FragChannelDetialPhone.class.getSimpleName());

                            return true;

                        case MotionEvent.ACTION_MOVE:
                            return true;

                    }

                    return false;
                }
            });

            View view = new ChannelItemView(context, channel, channelList, this);
            programColumn.addView(view);
            view.setTag(channelTimelineView);
            view.setOnClickListener(new View.OnClickListener() {

                public void onClick(View v) {

                    // The first row whose channel id matches gives selectedChannelIndex.
                    for (int i = 0; i < channelList.size(); i++) {
                        Channel tmp = channelList.get(i);
                        if (channel.getId() == tmp.getId()) {
                            selectedChannelIndex = i;
                            break;
                        }
                    }

                    String caseValue = ""; // default case

                    // decide which action a tap on this channel triggers
                    if (channel != null) {
                        // Allowed channels, live channels, and premium channels for in-home pass
                        // holders lead to the quick action menu. Every other channel registers the
                        // device with its channel number.
                        if (MioTVUtils.isAllowedChannel(channel.getShortName(), channel.getId())) {
                            caseValue = "CASE_1A";
                        } else if (channel.isLive() || (AppConfig.currentUser.isInHomeSubscriber() && AppConfig.currentUser.isInHomePass() && channel.isPremium())) {
                            if (AppConfig.isLiveStreamActive) {
                                caseValue = "CASE_1B";
                            } else {
                                caseValue = "CASE_1C";
                            }
                        } else {
                            caseValue = "CASE_2";
                        }
                    }

                    // CASE_1B and CASE_1C differ only in whether a live stream is active, and all
                    // three CASE_1 values open the same menu.
                    if ("CASE_1A".equals(caseValue) || "CASE_1B".equals(caseValue) || "CASE_1C".equals(caseValue)) {
                        if (channel != null) {
                            QuickActionForLive quickAction = new QuickActionForLive(FragmentCommonTV.this.context, channel, false, AnalyticsUtils.tvGuide);
                            quickAction.addButton(AppConfig.isTabletUi ? R.layout.qa_live_tv_or_tablet_v5
                                    : R.layout.qa_live_tv_or_tablet_v5_for_phone);
                            quickAction.setPageName("EPG");
                            quickAction.show(v);


                            FloatBaseApplication.firebaseAnalytics.logEvent(FirebaseEventBundles.EventNames.epgWatchOnTv, FirebaseEventBundles.getInstance().buildEntryChannelBundle(FragmentCommonTV.this.context, channel.getShortName(), epgName));
                        }

                    } else if ("CASE_2".equals(caseValue)) {
                        if (channel != null) {
                            MioTVUtils.registerDevice(context, String.valueOf(channel.getChannelNumber()));
                        }
                    }

                    // The old number is passed first and the new one is stored afterwards, so the
                    // previous highlight is cleared and the new row is highlighted.
                    updateSelectedChannel(selectedChannelNumber, channel.getChannelNumber());
                    selectedChannelNumber = channel.getChannelNumber();
                }

            });

        }

        // The holder is reused across rebuilds. Its old columns are emptied before the new columns
        // replace them.
        if (channelListHolder == null)
            channelListHolder = new LayoutHolder();

        if (this.channelListHolder.getBottomLayout() != null) {
            this.channelListHolder.getBottomLayout().removeAllViews();
            this.channelListHolder.setBottomLayout(null);
        }

        if (this.channelListHolder.getTopLayout() != null) {
            this.channelListHolder.getTopLayout().removeAllViews();
            this.channelListHolder.setTopLayout(null);
        }

        this.channelListHolder.setBottomLayout(programColumn);
        this.channelListHolder.setTopLayout(channelColumn);

        LayoutHolder layoutHolder = this.channelListHolder;
        // expanded mirrors isSearch; true makes applyChannelViews hide the selected row instead of
        // swapping in the new columns.
        layoutHolder.expanded = isSearch;
        applyChannelViews(layoutHolder);

        // Runs 200 ms after the columns are attached. onRectReady loads the rows inside the
        // visible area. The saved highlight is then reapplied, which does nothing while it is -1.
        // On tab 1, the saved vertical offset is restored once history is loaded.
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                if (channelScrollView != null) {

                    Rect rect = new Rect();
                    channelScrollView.getDrawingRect(rect);
                    onRectReady(rect);
                    updateSelectedChannel(-1, selectedChannelNumber);
                    if (TVChannelHistoryInstance.getInstance().isLoaded() && selectedTab == 1) {
                        channelScrollView.scrollTo(0, TVChannelHistoryInstance.getInstance().getScrollY());
                    }
                }
            }
        }, 200);

    }

    /**
     * Moves only within the current block of four stages, and at the block's end the pull is
     * undone. From stage 3 it loads stage 4, but from stage 4 the next stage, 5, lies outside
     * block 1 to 4, so resetScroll is called.
     */
    public void scrollRightPage() {
        if (isTimeStageVisible(timeStage + 1)) {
            timeStage++;
            loadChannels(timeStage, true);
        } else {
            pullRefreshScrollView.resetScroll();
        }
    }

    /**
     * Works like scrollRightPage in the other direction: from stage 5, stage 4 lies in the
     * previous block, so the scroll is reset instead.
     */
    public void scrollLeftPage() {
        if (isTimeStageVisible(timeStage - 1)) {
            timeStage--;
            loadChannels(timeStage, true);
        } else {

            pullRefreshScrollView.resetScroll();
        }
    }

    /**
     * Returns to the stage for the current time and reloads it; if the views are not built, only
     * timeStage changes. A false argument switches to tab 4 first.
     */
    public void resetToCurrentTime(boolean isLiveTabSelected) {
        timeStage = DateTimeHelper.getDayPeriod();
        if (channelScrollView != null) {

            channelScrollView.scrollTo(0, 0);
            loadChannels(timeStage, false);
            if (!isLiveTabSelected) {
                selectedTab = 4;
            }
            updateTabSelection(selectedTab);
        }
    }

    /**
     * Both arguments are channel numbers. When they are equal, nothing changes. Rows are found by
     * the number stored on each row's timeline tag.
     */
    public void updateSelectedChannel(int oldChannelNumber, int newChannelNumber) {
        // The first child of channelListView is the column of ChannelItemView rows, each tagged
        // with its timeline. Every row is checked, so all rows carrying the new number are
        // highlighted and all rows carrying the old number are cleared. If no column is attached,
        // nothing changes.
        if (channelListView != null) {

            LinearLayout l = (LinearLayout) channelListView.getChildAt(0);
            if (l == null) {

                return;
            }
            int size = l.getChildCount();
            int offset = 0;
            for (int i = offset; i < size; i++) {

                if (oldChannelNumber == newChannelNumber) {

                    break;
                }

                ChannelItemView view = (ChannelItemView) l.getChildAt(i);
                ChannelTimelineView channelTimelineView = (ChannelTimelineView) view.getTag();

                if (newChannelNumber == channelTimelineView.getChannelNumber()) {
                    channelTimelineView.highlight();
                    view.setAlternateBackground();
                }

                if (oldChannelNumber == channelTimelineView.getChannelNumber()) {
                    channelTimelineView.clearHighlight();

                    view.setNormalBackground();

                }

            }
        }
    }

    /**
     * timeStageFullBar must already be bound. UiUpdater checks it for null before calling this.
     */
    protected void setTimeStageBarVisible(boolean isVisible) {
        timeStageFullBar.setVisibility(isVisible ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onChannelMenuShow(View parent, Channel channel, Program p, int x, int y, int w, int h, int i) {

    }

    @Override
    public void onChannelReordered(Channel channel, int newPositon) {

    }

    /**
     * context is taken here, before onCreateView builds the views that need it. The cast requires
     * the host to be an AppCompatActivity with a support action bar.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        ((AppCompatActivity) getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        context = getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        rootView = createContentView(inflater, container, savedInstanceState);
        return rootView;
    }

    /**
     * Each resume jumps back to the stage for the current time and reloads it, keeping the
     * selected tab. Before the views exist, only timeStage changes.
     */
    @Override
    public void onResume() {

        super.onResume();
        timeStage = DateTimeHelper.getDayPeriod();
        if (channelScrollView != null) {
            channelScrollView.scrollTo(0, 0);
            loadChannels(timeStage, false);
            updateTabSelection(selectedTab);
        }
    }

    /**
     * index is used directly as the stage. timeStage itself changes only when the loader thread
     * runs.
     */
    @Override
    public void onPageChanged(int index) {

        setTimeStageBarVisible(false);
        loadChannels(index, false);
    }

    @Override
    public boolean isChannelLocked(Channel channel) {

        return false;
    }

    @Override
    public void onChannelSelected(Channel channel) {

    }

    @Override
    public void onChannelLongPress(Channel channel) {

    }

    /**
     * A row whose hit rectangle overlaps rect loads its content once and schedules a redraw. A row
     * outside rect asks its timeline to cancel.
     */
    @Override
    public void onRectReady(Rect rect) {
        if (channelListView != null) {

            LinearLayout l = (LinearLayout) channelListView.getChildAt(0);
            int size = 0;
            if (l != null) size = l.getChildCount();
            for (int i = 0; i < size; i++) {

                ChannelItemView view = (ChannelItemView) l.getChildAt(i);
                ChannelTimelineView v = (ChannelTimelineView) view.getTag();

                Rect r = new Rect();
                view.getHitRect(r);
                if (Rect.intersects(rect, r)) {
                    view.loadOnce();
                    v.scheduleRedraw();
                } else {
                    v.requestCancel();
                }

            }
        }
    }

    /**
     * Orders channels by ascending channel number; equal numbers compare as 0.
     */
    class ChannelNumberComparator implements Comparator {

        public int compare(Object object1, Object object2) {
            Channel cl1 = (Channel) object1;
            Channel cl2 = (Channel) object2;

            if (cl1.getChannelNumber() > cl2.getChannelNumber())
                return 1;
            else if (cl1.getChannelNumber() < cl2.getChannelNumber())
                return -1;
            else
                return 0;
        }

    }


}
