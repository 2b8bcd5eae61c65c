/*
 * Shows the TV guide grid for one time stage, with a column of channel items beside rows of
 * programmes and tabs that choose which channels appear. loadChannels() starts a ChannelLoadTask
 * thread. Its UI-thread callback calls onChannelsLoaded(), which runs filterChannels() for the
 * current tab, sorts the result by channel number and passes it to showChannels() to build both
 * columns. Pull gestures move between stages only within the current block of four. State is
 * shared through static fields and the TVChannelHistoryInstance singleton, where releaseData()
 * saves scroll and selection before dropping its views.
 */
package com.fennofen.miotvgo.tablet.fragment;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.fennofen.miotvgo.R;
import com.fennofen.miotvgo.bean.TVChannelHistoryInstance;
import com.fennofen.miotvgo.fragment.VisibilityListener;
import com.fennofen.miotvgo.floating.view.FloatBaseApplication;
import com.fennofen.miotvgo.listener.ChannelActionListener;
import com.fennofen.miotvgo.listener.ScrollListener;
import com.fennofen.miotvgo.phone.Firebase.FirebaseEventBundles;
import com.fennofen.miotvgo.phone.Firebase.FirebaseTracker;
import com.fennofen.miotvgo.phone.utils.Logger;
import com.fennofen.miotvgo.phone.view.CustomHorizontalScrollViewPhone;
import com.fennofen.miotvgo.phone.view.r.BoundsListener;
import com.fennofen.miotvgo.quickaction.QuickActionForLive;
import com.fennofen.miotvgo.tablet.MioTVGO;
import com.fennofen.miotvgo.tablet.db.ChannelDao;
import com.fennofen.miotvgo.tablet.db.ChannelIdDao;
import com.fennofen.miotvgo.tablet.object.Channel;
import com.fennofen.miotvgo.tablet.object.Program;
import com.fennofen.miotvgo.tablet.object.TrackInfo;
import com.fennofen.miotvgo.tablet.utils.AnalyticsUtils;
import com.fennofen.miotvgo.tablet.utils.AppConfig;
import com.fennofen.miotvgo.tablet.utils.DateTimeHelper;
import com.fennofen.miotvgo.tablet.utils.DisplayUtils;
import com.fennofen.miotvgo.tablet.utils.MioTVUtils;
import com.fennofen.miotvgo.tablet.utils.ViewCleaner;
import com.fennofen.miotvgo.phone.view.ChannelItemView;
import com.fennofen.miotvgo.tablet.view.TVChannelScrollView;
import com.fennofen.miotvgo.tablet.view.TimeStageForProgramView;
import com.fennofen.miotvgo.tablet.view.TimeStageView;
import com.fennofen.miotvgo.tablet.view.tvchannels.ChannelRowView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

/**
 * Acts as the listener for its own scroll views, time panel and channel items; onRefresh,
 * onDismiss, onChannelReordered, onChannelSelected, onChannelLongPress and onChannelMenuShow have
 * empty bodies.
 */
public class FragmentTVTab extends CustomFragment implements BoundsListener, ScrollListener, ChannelActionListener, VisibilityListener {

    /**
     * Selected tab, shared by every instance: 1 is all, 3 is favourites and 4 is the live tab. Any
     * other value highlights no tab and makes filterChannels() show an empty list.
     */
    public static int currentTabType = 4;
    /**
     * Position of the last clicked channel in the list it was drawn from; applyChannelLayouts()
     * hides that row when expanded.
     */
    public static int selectedChannelIndex = 0;
    protected Context hostContext;
    protected View rootView;
    protected LinearLayout channelListView;
    protected LinearLayout timeStageFullBar;
    protected HorizontalScrollView programTimeStageBar;
    protected TimeStageView timePanel;
    protected TimeStageForProgramView programTimeStage;
    protected TVChannelScrollView programScrollView;
    protected TVChannelScrollView channelTitleScrollView;
    /**
     * Unfiltered list, written by ChannelLoadTask on its worker thread and read on the UI thread
     * by onChannelsLoaded().
     */
    protected List<Channel> channelList = null;
    protected Button allButton;
    protected View allLine;
    protected Button favouritesButton;
    protected View favouritesLine;
    protected Button subscribedButton;
    protected View subscribedLine;
    protected Button liveTvButton;
    protected View liveTvLine;
    /**
     * Stage being shown. Stages are grouped in blocks of four (1 to 4, 5 to 8, and so on) for
     * paging.
     */
    protected int currentTimeStage;
    protected CustomHorizontalScrollViewPhone pullRefreshScrollView;
    protected ImageView timePanelStatus;
    protected LinearLayout programListView;
    /**
     * Channel number of the highlighted channel, or -1 when none has been clicked.
     */
    protected int selectedChannelNumber = -1;
    protected FrameLayout progressFrameLayout;
    /**
     * Mappings parsed from the app config; fetched only while this is null and then kept.
     */
    List<TrackInfo> channelMappings;
    /**
     * Most recent load thread; each loadChannels() call replaces it.
     */
    Thread loadThread;
    /**
     * Holds the two columns last built by showChannels(), so they can be emptied before they are
     * replaced or released.
     */
    private ExpandLayoutHolder cachedLayouts;
    /**
     * Screen name sent to analytics and to the programme screen; stays empty until the favourites
     * or live tab is clicked.
     */
    private String epgScreenName = "";
    /**
     * Each handled tab scrolls the channel column to the top, records the tab type and reloads the
     * current stage. The subscribed button has no case, so clicking it does nothing.
     */
    OnClickListener tabClickListener = new OnClickListener() {
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.allButton:
                    MioTVUtils.trackScreen("androidtablet/TVGuide/all");
                    channelTitleScrollView.scrollTo(0, 0);
                    currentTabType = 1;
                    highlightTab(currentTabType);
                    loadChannels(currentTimeStage, false);
                    return;
                case R.id.favouritesButton:
                    MioTVUtils.trackScreen("androidtablet/TVGuide/favourite");
                    channelTitleScrollView.scrollTo(0, 0);
                    // With no saved favourites the tab is not switched, and the previous tab stays
                    // selected.
                    if (!ChannelIdDao.hasChannels(hostContext)) {
                        Toast.makeText(hostContext, "You have no favourite added.", Toast.LENGTH_LONG).show();
                        return;
                    }
                    currentTabType = 3;
                    loadChannels(currentTimeStage, false);
                    highlightTab(currentTabType);
                    epgScreenName = "epg_main_favourites";
                    FirebaseTracker.getInstance().logScreen(getActivity(), epgScreenName, MioTVGO.class.getSimpleName());
                    return;
                case R.id.liveTVButton:
                    MioTVUtils.trackScreen("androidtablet/TVGuide/" + liveTvButton.getText().toString());
                    channelTitleScrollView.scrollTo(0, 0);
                    currentTabType = 4;
                    loadChannels(currentTimeStage, false);
                    highlightTab(currentTabType);
                    epgScreenName = "epg_main_" + FirebaseTracker.getInstance().formatName(liveTvButton.getText().toString());
                    FirebaseTracker.getInstance().logScreen(getActivity(), epgScreenName, getClass().getSimpleName());
                    return;
                default:
                    return;
            }
        }
    };

    // Whether the stage lies in the same block of four stages as the current one.
    final boolean isStageInView(int timeStageValue) {
        // Block bounds come from the current stage. For stage 6, leftStage is 4 and rightStage is
        // 8, so only stages 5 to 8 count. For stage 4 they are 0 and 4.
        int leftStage = (currentTimeStage - 1) / 4 * 4;
        int rightStage = ((currentTimeStage - 1) / 4 + 1) * 4;
        if (timeStageValue > leftStage && timeStageValue <= rightStage) {
            return true;
        }
        return false;
    }

    protected void setTimeStageVisible(boolean isVisible) {
        timeStageFullBar.setVisibility(isVisible ? View.VISIBLE : View.GONE);
    }

    /**
     * Builds the view once and returns the cached root after that. releaseData() nulls rootView,
     * so a view recreated after onDestroyView() is built anew. The starting stage comes from the
     * current day period, and the first load begins before the live tab label is set.
     */
    private View buildView(LayoutInflater inflater, ViewGroup container,
                           Bundle savedInstanceState) {

        if (rootView != null) {
            return rootView;
        }
        View mainView = inflater.inflate(R.layout.frag_tv_tab, container, false);
        progressFrameLayout = (FrameLayout)mainView.findViewById(R.id.progressFrameLayout);
        allButton = (Button) mainView.findViewById(R.id.allButton);
        favouritesButton = (Button) mainView.findViewById(R.id.favouritesButton);
        subscribedButton = (Button) mainView.findViewById(R.id.subscribedButton);
        liveTvButton = (Button) mainView.findViewById(R.id.liveTVButton);
        timePanelStatus = (ImageView) mainView.findViewById(R.id.timePanelStatus);
        allLine = mainView.findViewById(R.id.all_line);
        favouritesLine = mainView.findViewById(R.id.favourites_line);
        subscribedLine = mainView.findViewById(R.id.subscribed_line);
        liveTvLine = mainView.findViewById(R.id.liveTV_line);

        MioTVUtils.trackScreen("/androidtablet/TVGuide");

        pullRefreshScrollView = (CustomHorizontalScrollViewPhone) mainView.findViewById(R.id.pull_refresh_horizontalscrollview);
        // Pulling past the right edge moves to the next stage and past the left edge to the
        // previous one; both stay inside the block of four.
        pullRefreshScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<HorizontalScrollView>() {
            @Override
            public void a(final PullToRefreshBase<HorizontalScrollView> refreshView) {
                Logger.debug("Pull to refresh is the right");
                showNextTimeStage();
            }

            @Override
            public void b(final PullToRefreshBase<HorizontalScrollView> refreshView) {
                Logger.debug("Pull to refresh is the left");
                showPreviousTimeStage();
            }

        });
        pullRefreshScrollView.setOnTimeStageListener(this);

        allButton.setOnClickListener(tabClickListener);
        favouritesButton.setOnClickListener(tabClickListener);
        subscribedButton.setOnClickListener(tabClickListener);
        liveTvButton.setOnClickListener(tabClickListener);
        programScrollView = (TVChannelScrollView) mainView.findViewById(R.id.programScrollView);
        programScrollView.setListener(this);
        channelTitleScrollView = (TVChannelScrollView) mainView.findViewById(R.id.channelTitleScrollView);
        // Keeps the pull view's image position in step with the channel column's vertical scroll.
        channelTitleScrollView.setOnScrollImageTo(new TVChannelScrollView.ScrollPositionListener() {
            @Override
            public void onScrolled(final float pos) {
                pullRefreshScrollView.setImageY(pos);
            }

        });
        currentTimeStage = DateTimeHelper.getDayPeriod();
        // Each scroll view is given the other, linking the channel and programme columns.
        channelTitleScrollView.setScrollView(programScrollView);
        programScrollView.setScrollView(channelTitleScrollView);
        channelList = new ArrayList<Channel>();
        programListView = (LinearLayout) mainView.findViewById(R.id.programListView);
        channelListView = (LinearLayout) mainView.findViewById(R.id.channelListView);
        timeStageFullBar = (LinearLayout) mainView.findViewById(R.id.timeStageFullBar);
        programTimeStageBar = (HorizontalScrollView) mainView.findViewById(R.id.programTimeStageBar);

        timePanel = (TimeStageView) mainView.findViewById(R.id.timePanel);
        timePanel.setListener(this);
        timePanel.setCurrentTimeStage(currentTimeStage);
        timePanel.initButton();
        // The stage bar stays hidden until ChannelLoadUiUpdater shows it after the first load.
        setTimeStageVisible(false);

        programTimeStage = (TimeStageForProgramView) mainView.findViewById(R.id.programTimeStage);
        updateProgramTimeStage();
        loadChannels(currentTimeStage, false);

        // The live tab label depends on the home-pass and normal-subscriber flags;
        // filterChannels() uses the same test to choose its role filter.
        if (AppConfig.currentUser.isInHomePass() && AppConfig.currentUser.isNormalSubscriber()) {
            liveTvButton.setText("HOME VIEW");
        } else {
            liveTvButton.setText("ON THE GO");
        }

        highlightTab(currentTabType);

        FirebaseTracker.getInstance().logScreen(getActivity(), "epg_main_" + FirebaseTracker.getInstance().formatName(liveTvButton.getText().toString()), FragmentTVTab.class.getSimpleName());

        return mainView;

    }

    /**
     * Highlights, on the programme timeline, the slot at the start of the current stage's time
     * block.
     */
    private void updateProgramTimeStage() {
        final Date todayMidnight = DateTimeHelper.getTimeBlockStart(currentTimeStage);
        if (programTimeStage != null) {
            programTimeStage.highlightCurrentSlot(todayMidnight);
        }
    }

    /**
     * The background step does no work. The task only defers re-applying the timeline scroll
     * offset to the pull view until a later UI-thread callback, and skips it once the fragment has
     * no activity.
     */
    private void restoreScrollPosition() {
        new AsyncTask<Void, Void, String>() {

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
            }

            @Override
            protected String doInBackground(Void... params) {
                return null;
            }

            @Override
            protected void onPostExecute(String result) {
                if (getActivity() == null) {
                    return;
                }
                if (pullRefreshScrollView != null && programTimeStage != null) {
                    pullRefreshScrollView.onScrollChanged(programTimeStage.getScrollValue(), 0);
                }
            }
        }.execute(new Void[]{null, null, null});
    }

    /**
     * Resets all four tabs to white with hidden underlines, then marks only the given type in red.
     * The subscribed tab is never marked.
     */
    private void highlightTab(int tabType) {
        allButton.setTextColor(Color.WHITE);
        favouritesButton.setTextColor(Color.WHITE);
        subscribedButton.setTextColor(Color.WHITE);
        liveTvButton.setTextColor(Color.WHITE);

        allLine.setVisibility(View.INVISIBLE);
        favouritesLine.setVisibility(View.INVISIBLE);
        subscribedLine.setVisibility(View.INVISIBLE);
        liveTvLine.setVisibility(View.INVISIBLE);

        switch (tabType) {
            case 1: {
                allButton.setTextColor(getResources().getColor(R.color.red));
                allLine.setVisibility(View.VISIBLE);
            }
            break;
            case 3: {
                favouritesButton.setTextColor(getResources().getColor(R.color.red));
                favouritesLine.setVisibility(View.VISIBLE);
            }
            break;
            case 4: {
                liveTvButton.setTextColor(getResources().getColor(R.color.red));
                liveTvLine.setVisibility(View.VISIBLE);

            }
            break;
            default:
                break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = buildView(inflater, container, savedInstanceState);
        return rootView;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Kept as the context for views, toasts and database lookups in the rest of the class.
        hostContext = getActivity();
    }

    @Override
    public void onDestroyView() {
        // Saves state and drops the views, then clears the global reference to this tab.
        super.onDestroyView();
        releaseData();
        AppConfig.tvTabReference = null;
    }

    @Override
    public void releaseData() {
        Logger.info("releaseData");
        // Order matters: the stage, the selection and both scroll offsets go to the history
        // singleton before the views holding them are nulled.
        TVChannelHistoryInstance.getInstance().setCurrentTimeStage(currentTimeStage);
        TVChannelHistoryInstance.getInstance().setSelectedChannelNumber(selectedChannelNumber);
        if (channelTitleScrollView != null) {
            TVChannelHistoryInstance.getInstance().setScrollY(channelTitleScrollView.getScrollY());
        }
        if (programTimeStageBar != null) {
            TVChannelHistoryInstance.getInstance().setScrollX(programTimeStageBar.getScrollX());
        }

        // Interrupting makes ChannelLoadTask skip posting its result. The check reads loadThread,
        // so only the latest thread is covered.
        if (loadThread != null) {
            loadThread.interrupt();
        }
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
        if (cachedLayouts != null) {

            if (cachedLayouts.getRightLayout() != null) {
                cachedLayouts.getRightLayout().removeAllViews();
                cachedLayouts.setRightLayout(null);
            }
            if (cachedLayouts.getLeftLayout() != null) {
                cachedLayouts.getLeftLayout().removeAllViews();
                cachedLayouts.setLeftLayout(null);
            }
            cachedLayouts = null;
        }
        // Nulling timeStageFullBar also turns any pending ChannelLoadUiUpdater into a no-op.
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
     * When expanded, hides the row at selectedChannelIndex in both columns already on screen.
     * Otherwise it replaces each column's content: the holder's right layout goes into the channel
     * column and its left layout into the programme column.
     */
    public void applyChannelLayouts(ExpandLayoutHolder layoutHolder) {
        if (layoutHolder.expanded) {
            LinearLayout channelListViews = (LinearLayout) channelListView.getChildAt(0);
            LinearLayout programListViews = (LinearLayout) programListView.getChildAt(0);
            channelListViews.getChildAt(selectedChannelIndex).setVisibility(View.GONE);
            programListViews.getChildAt(selectedChannelIndex).setVisibility(View.GONE);
        } else {
            if (programListView != null) {
                programListView.removeAllViews();
            }

            if (channelListView != null) {
                channelListView.removeAllViews();
            }
            if (channelListView != null) {
                channelListView.addView(layoutHolder.getRightLayout());
                programListView.addView(layoutHolder.getLeftLayout());
            }
        }
    }

    /**
     * Builds the list for currentTabType from the loaded channels, sorts it, resets the timeline
     * to the stage's block start and shows it. A null list leaves the screen unchanged, and
     * isRefresh is not read here.
     */
    protected void filterChannels(List<Channel> channelList, boolean isRefresh) {

        if (channelList != null) {

            List<Channel> filtedChannelList = new ArrayList<Channel>();
            switch (currentTabType) {
                case 1: {
                    filtedChannelList.clear();
                    filtedChannelList.addAll(channelList);

                    List<Channel> newChannelList = new ArrayList<Channel>();
                    newChannelList.clear();
                    // All tab: newChannelList receives a loaded channel once for each saved
                    // category name equal to its short name, ignoring case and surrounding spaces.
                    String[] subscribeds1 = ChannelDao.getCategoryNames(hostContext);
                    Logger.debug("subscribeds1 = " + subscribeds1);
                    if (subscribeds1 != null && channelList != null) {
                        for (Channel channel : channelList) {
                            for (String name : subscribeds1) {
                                if (channel.getName() != null) {
                                    if (channel.getShortName().trim().equalsIgnoreCase(name.trim())) {
                                        newChannelList.add(channel);
                                    }
                                }
                            }
                        }
                    }


                    List<Channel> temp = new ArrayList<Channel>();

                    // For each mapping whose label equals a matched channel's name, every loaded
                    // channel whose id equals getBitrate() is cloned. The clone's id, name,
                    // number, icon and live flag are then taken from getSampleRate(), getCodec(),
                    // getChannels(), getLanguage() and isSelected(). The clones are added after
                    // the full list, so originals and clones both appear.
                    if (channelMappings != null) {
                        for (TrackInfo trackInfo : channelMappings) {
                            for (Channel channel : newChannelList) {
                                if (trackInfo.getLabel().equals(channel.getName())) {
                                    for (Channel epgChannel : channelList) {
                                        if (epgChannel.getId() == trackInfo.getBitrate()) {
                                            Channel _channel = (Channel) epgChannel.clone();
                                            _channel.setId(trackInfo.getSampleRate());
                                            _channel.setName(trackInfo.getCodec());
                                            _channel.setChannelNumber(trackInfo.getChannels());
                                            _channel.setChannelIcon(trackInfo.getLanguage());
                                            _channel.setLive(trackInfo.isSelected());
                                            temp.add(_channel);
                                        }
                                    }

                                }
                            }
                        }
                    }
                    filtedChannelList.addAll(temp);

                }
                break;
                case 3: {
                    filtedChannelList.clear();
                    // Favourites tab: keeps channels whose id is among the saved ids, in loaded
                    // order; a null id array leaves the list empty.
                    int[] subscribeds2 = ChannelIdDao.getChannelIds(hostContext);
                    if (subscribeds2 != null) {

                        for (Channel channel : channelList) {
                            for (int name : subscribeds2) {
                                if (name == channel.getId()) {
                                    filtedChannelList.add(channel);
                                }
                            }
                        }
                    }
                }
                break;
                case 4: {
                    filtedChannelList.clear();
                    List<Channel> channelListFilteredChannel = new ArrayList<Channel>();
                    Logger.debug("live channelList" + channelList.size());
                    // Without user info only live channels are listed
                    if (MioTVUtils.loadUserInfo(hostContext)) {
                        if (AppConfig.currentUser.isInHomePass() && AppConfig.currentUser.isNormalSubscriber()) {
                            for (Channel channel : channelList) {
                                String channelName01 = channel.getShortName().trim().replaceAll("-", "").replaceAll("_", "").replaceAll("\\(", "").replaceAll("\\)", "");
                                for (String channelName02 : AppConfig.currentUser.getRoles()) {
                                    channelName02 = channelName02.trim().replaceAll("-", "").replaceAll("_", "").replaceAll("\\(", "").replaceAll("\\)", "");
                                    if (channelName02.equalsIgnoreCase(channelName01)) {
                                        channelListFilteredChannel.add(channel);
                                        break;
                                    }
                                }
                            }
                        } else {
                            if (AppConfig.currentUser.getRoles() != null && AppConfig.currentUser.getRoles().length > 0) {
                                for (Channel channel : channelList) {
                                    String channelName01 = channel.getShortName().trim().replaceAll("-", "").replaceAll("_", "").replaceAll("\\(", "").replaceAll("\\)", "");
                                    for (String channelName02 : AppConfig.currentUser.getRoles()) {
                                        channelName02 = channelName02.trim().replaceAll("-", "").replaceAll("_", "").replaceAll("\\(", "").replaceAll("\\)", "");
                                        if (channelName02.equalsIgnoreCase(channelName01)) {
                                            channelListFilteredChannel.add(channel);
                                            break;
                                        }
                                    }
                                }
                            }
                        }
                    } else {
                        for (Channel channel : channelList) {
                            if (channel.isLive()) {
                                channelListFilteredChannel.add(channel);
                            }
                        }
                    }

                    List<Channel> newChannelList2 = new ArrayList<Channel>();
                    // Category names and group names are joined, categories first. If only one
                    // array is non-null it is used alone, and if both are null no channel matches.
                    String[] subscribeds1 = ChannelDao.getCategoryNames(hostContext);
                    String[] channelGroup = ChannelDao.getChannelGroupNames(hostContext);
                    String[] totalSubscribeds1 = null;
                    if (subscribeds1 != null && channelGroup != null) {
                        totalSubscribeds1 = new String[subscribeds1.length + channelGroup.length];
                        System.arraycopy(subscribeds1, 0, totalSubscribeds1, 0, subscribeds1.length);
                        System.arraycopy(channelGroup, 0, totalSubscribeds1, subscribeds1.length, channelGroup.length);
                    } else {
                        if (subscribeds1 == null) {
                            if (channelGroup != null) {
                                totalSubscribeds1 = channelGroup;
                            }
                        } else {
                            totalSubscribeds1 = subscribeds1;
                        }
                    }
                    if (totalSubscribeds1 != null && channelList != null) {
                        for (Channel channel : channelList) {
                            for (String name : totalSubscribeds1) {
                                if (channel.getName() != null) {
                                    if (channel.getShortName().trim().equalsIgnoreCase(name.trim())) {
                                        newChannelList2.add(channel);
                                    }
                                }
                            }
                        }
                    }


                    // Clones are built the same way as on the all tab, but only those whose new
                    // live flag is set are added, after the role-filtered channels.
                    List<Channel> temp2 = new ArrayList<Channel>();

                    if (channelMappings != null) {
                        for (TrackInfo trackInfo : channelMappings) {
                            for (Channel channel : newChannelList2) {
                                if (trackInfo.getLabel().equals(channel.getName())) {
                                    for (Channel epgChannel : channelList) {
                                        if (epgChannel.getId() == trackInfo.getBitrate()) {
                                            Channel _channel = (Channel) epgChannel.clone();
                                            _channel.setId(trackInfo.getSampleRate());
                                            _channel.setName(trackInfo.getCodec());
                                            _channel.setChannelNumber(trackInfo.getChannels());
                                            _channel.setChannelIcon(trackInfo.getLanguage());
                                            _channel.setLive(trackInfo.isSelected());
                                            temp2.add(_channel);
                                        }
                                    }

                                }
                            }
                        }
                    }
                    for(Channel ch: temp2){
                        if(ch.isLive()){
                            channelListFilteredChannel.add(ch);
                        }
                    }

                    filtedChannelList.addAll(channelListFilteredChannel);
                }
                default:
                    break;
            }

            // Sorts by channel number ascending. Collections.sort is stable, so channels with
            // equal numbers keep their filtered order.
            Collections.sort(filtedChannelList, new ChannelIdComparator());

            Date todayMidnight = DateTimeHelper.getTimeBlockStart(currentTimeStage);
            if (programTimeStage != null) {
                programTimeStage.resetForDate(todayMidnight);
            }
            showChannels(filtedChannelList, false);

            if (pullRefreshScrollView != null) {
                restoreScrollPosition();
            }
        }
    }

    /**
     * Shows the overlay for a non-refresh load and starts a new worker thread for the stage at
     * index. The result comes back through ChannelLoadUiUpdater and onChannelsLoaded().
     */
    public void loadChannels(int index, boolean isRefresh) {
        showProgress(isRefresh);
        loadThread = new Thread(new ChannelLoadTask(this, isRefresh, index));
        loadThread.start();
    }

    /**
     * Builds two new vertical columns, one programme row and one channel item per channel, then
     * stores them in cachedLayouts and hands them to applyChannelLayouts(). A delayed step then
     * starts loading the visible rows and restores the highlight and scroll.
     */
    public void showChannels(final List<Channel> channels, final boolean isExpand) {
        LinearLayout programListViews = new LinearLayout(hostContext);
        programListViews.setOrientation(LinearLayout.VERTICAL);

        LinearLayout channelListViews = new LinearLayout(hostContext);
        channelListViews.setOrientation(LinearLayout.VERTICAL);

        // Row height is 80 dp less 2 px, and the 2 px bottom margin keeps the pitch at 80 dp. If
        // dpToPx returns 160, each row is 158 px plus a 2 px gap.
        int origiHeight = 80;
        int height = DisplayUtils.dpToPx(hostContext, origiHeight);
        height = height - 2;
        for (final Channel channel : channels) {

            FrameLayout rowFrameView = new FrameLayout(hostContext);
            // Programme rows use a fixed width of 6000 px for the whole timeline.
            LinearLayout.LayoutParams frameParam = new LinearLayout.LayoutParams(6000, height);
            frameParam.setMargins(0, 0, 0, 2);
            rowFrameView.setBackgroundColor(Color.BLACK);
            programListViews.addView(rowFrameView, frameParam);

            ChannelRowView p = new ChannelRowView(hostContext, channel, 6000, height);
            FrameLayout.LayoutParams playParam = new FrameLayout.LayoutParams(6000, height);
            playParam.setMargins(0, 0, 0, 2);
            rowFrameView.addView(p, playParam);

            FrameLayout.LayoutParams channelParam = new FrameLayout.LayoutParams(10, 10);

            channelParam.setMargins(0, 0, 0, 2);
            // A 10 by 10 px view added to each row is handed to the row as its pointer view.
            View pointerChannel = new View(hostContext);
            rowFrameView.addView(pointerChannel, channelParam);
            p.setPointerView(pointerChannel);
            p.setParentView(rowFrameView);
            p.setTag(channel);

            p.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {

                }

            });

            p.setOnTouchListener(new OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent motionEvent) {
                    Channel channel = (Channel) view.getTag();
                    final int action = motionEvent.getAction();
                    // Down and move are consumed so that the row receives the up event; a tap is
                    // resolved only on up.
                    switch (action) {
                        case MotionEvent.ACTION_DOWN:
                            return true;
                        case MotionEvent.ACTION_MOVE:
                            return true;
                        case MotionEvent.ACTION_UP:
                            float x = motionEvent.getX();
                            motionEvent.getY();

                            // Rounds the touch x to the nearest pixel, so 12.6 becomes 13, and
                            // asks the row for the programme at that offset. With no programme
                            // there, the event is not consumed.
                            int index = (int) Math.floor(x + 0.5d);

                            ChannelRowView channelRowView = (ChannelRowView) view;
                            final Program program = channelRowView.getProgramAt(index);

                            if (program == null) {
                                return false;
                            }
                            // Navigation target 15 receives the context, channel, programme and
                            // screen name, in that order.
                            List<Object> params = new ArrayList<Object>();
                            params.add(hostContext);
                            params.add(channel);
                            params.add(program);
                            String screenToTrack = !TextUtils.isEmpty(epgScreenName) ? epgScreenName : "";
                            params.add(screenToTrack);
                            MioTVGO.navigateTo(15, params);

                            MioTVUtils.trackScreen("androidtablet/tvchannel/" + program.getId());
                            return true;
                        default:
                            break;
                    }
                    return false;
                }
            });


            // The item's tag is its programme row, which updateChannelHighlight() and
            // onRectReady() read back.
            final ChannelItemView channelView = new ChannelItemView(hostContext, channel, channels, this);

            channelListViews.addView(channelView);
            channelView.setTag(p);
            channelView.setOnClickListener(new OnClickListener() {

                public void onClick(View v) {

                    // Records the clicked channel's position by id; the first match wins.
                    for (int i = 0; i < channels.size(); i++) {
                        if (channel.getId() == channels.get(i).getId()) {
                            selectedChannelIndex = i;
                            break;
                        }
                    }

                    // Chooses the action. Allowed channels give CASE_1A. Live channels, or premium
                    // ones for home-pass normal subscribers, give CASE_1B or CASE_1C depending on
                    // the live-stream flag. All others give CASE_2. The three CASE_1 values open
                    // the same quick action menu and log the event, while CASE_2 registers the
                    // device with the channel number.
                    String caseString = "";
                    if (channel != null) {
                        if (MioTVUtils.isAllowedChannel(channel.getShortName(), channel.getId())) {
                            caseString = "CASE_1A";
                        } else if (channel.isLive() || (AppConfig.currentUser.isInHomePass() && AppConfig.currentUser.isNormalSubscriber() && channel.isPremium())) {
                            if (AppConfig.isLiveStreamActive) {
                                caseString = "CASE_1B";
                            } else {
                                caseString = "CASE_1C";
                            }
                        } else {
                            caseString = "CASE_2";
                        }
                    }

                    switch (caseString) {
                        case "CASE_1A":
                        case "CASE_1B":
                        case "CASE_1C":
                            if (channel != null) {
                                QuickActionForLive quickActionForLive = new QuickActionForLive(hostContext, channel, true, AnalyticsUtils.tvGuide);
                                quickActionForLive.addButton(AppConfig.isTabletUi ? R.layout.qa_live_tv_or_tablet_v5 : R.layout.qa_live_tv_or_tablet_v5_for_phone);
                                quickActionForLive.setPageName("EPG");
                                quickActionForLive.show(v);
                                FloatBaseApplication.firebaseAnalytics.logEvent(FirebaseEventBundles.EventNames.epgWatchOnTv, FirebaseEventBundles.getInstance().buildEntryChannelBundle(hostContext, channel.getShortName(), epgScreenName));
                            }
                            break;
                        case "CASE_2":
                            if (channel != null) {
                                MioTVUtils.registerDevice(hostContext, String.valueOf(channel.getChannelNumber()));
                            }
                            break;
                        default:

                            break;

                    }

                    // Moves the highlight from the previous channel number to this one before
                    // storing the new number.
                    updateChannelHighlight(selectedChannelNumber, channel.getChannelNumber());
                    selectedChannelNumber = channel.getChannelNumber();
                }
            });
        }

        // The old layouts are emptied before new ones are stored, so their child views are let go.
        if (cachedLayouts == null) {
            cachedLayouts = new ExpandLayoutHolder();
        }

        if (cachedLayouts.getRightLayout() != null) {
            cachedLayouts.getRightLayout().removeAllViews();
            cachedLayouts.setRightLayout(null);
        }
        if (cachedLayouts.getLeftLayout() != null) {
            cachedLayouts.getLeftLayout().removeAllViews();
            cachedLayouts.setLeftLayout(null);
        }

        cachedLayouts.setRightLayout(channelListViews);
        cachedLayouts.setLeftLayout(programListViews);
        cachedLayouts.expanded = isExpand;
        applyChannelLayouts(cachedLayouts);

        // Runs 200 ms later on the UI thread, after the new rows have been added. The scroll view
        // is null-checked because releaseData() may have run in the meantime. The saved vertical
        // scroll is restored only on the all tab.
        new Handler().postDelayed(new Runnable() {
            public void run() {
                if (channelTitleScrollView != null) {
                    Rect scrollViewRect = new Rect();
                    channelTitleScrollView.getDrawingRect(scrollViewRect);
                    onRectReady(scrollViewRect);
                    updateChannelHighlight(-1, selectedChannelNumber);
                    if (TVChannelHistoryInstance.getInstance().isLoaded() && currentTabType == 1) {
                        channelTitleScrollView.scrollTo(0, TVChannelHistoryInstance.getInstance().getScrollY());
                    }
                }
            }
        }, 200);
    }

    /**
     * Called on the UI thread. A normal load hides the overlay and a refresh ends the pull
     * gesture; either way the loaded list is filtered and shown.
     */
    public void onChannelsLoaded(boolean isRefresh) {
        if (!isRefresh) {
            if (progressFrameLayout != null) {
                progressFrameLayout.setVisibility(View.GONE);
            }
        } else {
            pullRefreshScrollView.onRefreshComplete();
        }
        filterChannels(channelList, isRefresh);
    }

    public void showProgress(boolean isRefresh) {
        if (!isRefresh) {
            if (progressFrameLayout != null) {
                progressFrameLayout.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Advances only within the block: at stage 8, stage 9 lies outside 5 to 8, so the pull simply
     * ends. The field is incremented before loading, and ChannelLoadTask sets it again to the same
     * value.
     */
    public void showNextTimeStage() {
        if (isStageInView(currentTimeStage + 1)) {
            loadChannels(++currentTimeStage, true);
        } else {
            pullRefreshScrollView.onRefreshComplete();
        }
    }

    /**
     * Mirror of showNextTimeStage(): at stage 5, stage 4 lies outside 5 to 8, so no load starts.
     */
    public void showPreviousTimeStage() {
        if (isStageInView(currentTimeStage - 1)) {
            loadChannels(--currentTimeStage, true);
        } else {
            pullRefreshScrollView.onRefreshComplete();
        }
    }

    /**
     * Selects the row whose channel number equals selectedChannelId and deselects the one equal to
     * oldChannelId, swapping their item backgrounds. Equal arguments leave every row unchanged.
     */
    public void updateChannelHighlight(int oldChannelId, int selectedChannelId) {
        if (channelListView == null) {
            return;
        }
        LinearLayout channelListview = (LinearLayout) channelListView.getChildAt(0);
        if (channelListview == null) {
            return;
        }
        int count = channelListview.getChildCount();
        for (int index = 0; index < count; index++) {
            if (oldChannelId == selectedChannelId) {
                break;
            }
            ChannelItemView view = (ChannelItemView) channelListview.getChildAt(index);
            ChannelRowView channelRowView = (ChannelRowView) view.getTag();
            if (selectedChannelId == channelRowView.getChannelNumber()) {
                channelRowView.select();
                view.setNormalBackground();
            }

            if (oldChannelId == channelRowView.getChannelNumber()) {
                channelRowView.deselect();
                view.setAlternateBackground();
            }
        }
    }

    @Override
    public void onRefresh() {
    }

    @Override
    public void onDismiss() {
    }

    @Override
    public boolean isChannelLocked(Channel channel) {
        return false;
    }

    @Override
    public void onChannelReordered(Channel channel, int oldPosition) {
    }

    @Override
    public void onChannelSelected(Channel channel) {
    }

    @Override
    public void onChannelLongPress(Channel channel) {
    }

    @Override
    public void onVisibilityChanged(boolean selected) {
        // Returns to the current day period. Apart from that, nothing happens before the view
        // exists or after releaseData(). When the tab is deselected, the tab type resets to the
        // live tab.
        currentTimeStage = DateTimeHelper.getDayPeriod();
        if (channelTitleScrollView != null) {
            channelTitleScrollView.scrollTo(0, 0);
            loadChannels(currentTimeStage, false);

            if (!selected) {
                currentTabType = 4;
            }
            highlightTab(currentTabType);
        }
    }

    @Override
    public void onPositionChanged(int left, int top) {
        programTimeStageBar.scrollTo(left, top);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each resume reloads the current day period and scrolls the channel column to the top.
        currentTimeStage = DateTimeHelper.getDayPeriod();
        if (channelTitleScrollView != null) {
            channelTitleScrollView.scrollTo(0, 0);
            loadChannels(currentTimeStage, false);
            highlightTab(currentTabType);
        }
    }

    @Override
    public void onPageChanged(int index) {

        // A stage picked on the time panel hides the stage bar until the load for that stage
        // completes.
        setTimeStageVisible(false);
        loadChannels(index, false);
    }

    @Override
    public void onRectReady(Rect bounds) {
        if (channelListView == null) {
            return;
        }
        LinearLayout channelListview = (LinearLayout) channelListView.getChildAt(0);


        int programNum = 0;
        if (channelListview != null) {
            programNum = channelListview.getChildCount();
        }

        for (int i = 0; i < programNum; i++) {
            ChannelItemView view = (ChannelItemView) channelListview.getChildAt(i);
            ChannelRowView channelRow = (ChannelRowView) view.getTag();
            Rect channelBounds = new Rect();
            view.getHitRect(channelBounds);
            // Test if channel rectangle has overlap with visible screen region
            if (Rect.intersects(bounds, channelBounds)) {
                view.loadOnce();
                channelRow.scheduleRedraw();
            } else {
                channelRow.cancel();
            }
        }
    }

    @Override
    public void onChannelMenuShow(View v, Channel channel, Program program, int channelNumberIndex, int programIndex, int cX, int channelNumberHeight, int movetop) {

    }

    /**
     * Orders channels by channel number ascending; equal numbers compare as 0.
     */
    class ChannelIdComparator implements Comparator {

        public int compare(Object a, Object b) {
            Channel ca = (Channel) a;
            Channel cb = (Channel) b;
            if (ca.getChannelNumber() > cb.getChannelNumber()) {
                return 1;
            } else if (ca.getChannelNumber() < cb.getChannelNumber()) {
                return -1;
            } else {
                return 0;
            }
        }
    }


}
