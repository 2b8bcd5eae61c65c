/*
 * Shows a TV guide grid that loads channel schedules one page at a time on a background thread and
 * binds them into a fixed-header table. A page number picks a date key and one of four six-hour
 * blocks, and each page's parsed channel list is kept in a static cache shared by every instance.
 * On the UI thread, showChannels filters and sorts that list according to the static listMode and
 * hands it to a TvGuideAdapter. Scroll position and selection go into the TVChannelHistoryInstance
 * singleton whenever the page changes or the fragment is released. onCreate must run before
 * loading, and bindViews before showChannels, because both the loader and the table code depend on
 * what they set.
 */
package com.fennofen.miotvgo.tablet.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.fennofen.miotvgo.R;
import com.fennofen.miotvgo.bean.TVChannelHistoryInstance;
import com.fennofen.miotvgo.listener.ChannelActionListener;
import com.fennofen.miotvgo.phone.utils.Logger;
import com.fennofen.miotvgo.tablet.MioTVGO;
import com.fennofen.miotvgo.tablet.adapter.TvGuideAdapter;
import com.fennofen.miotvgo.tablet.db.ChannelDao;
import com.fennofen.miotvgo.tablet.db.ChannelIdDao;
import com.fennofen.miotvgo.tablet.object.Channel;
import com.fennofen.miotvgo.tablet.object.Program;
import com.fennofen.miotvgo.tablet.object.TrackInfo;
import com.fennofen.miotvgo.tablet.utils.AppConfig;
import com.fennofen.miotvgo.tablet.utils.DateTimeHelper;
import com.fennofen.miotvgo.tablet.utils.MioTVUtils;
import com.fennofen.miotvgo.tablet.utils.RemoteApi;
import com.fennofen.miotvgo.tablet.utils.ResponseParser;
import com.fennofen.miotvgo.tablet.view.tvchannels.TableFixHeaders;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FragmentCommonChannel extends CustomFragment implements ChannelActionListener {
    
    /**
     * Static, so every instance and the loader thread share the activity set by the most recent
     * onCreate.
     */
    protected static Context context;
    /**
     * Chooses the filter in buildChannelList and the restore behaviour in restoreState. Values 1
     * to 4 have cases; any other value yields an empty list.
     */
    public static int listMode = 4;
    /**
     * Keyed by page number and never cleared here, so a page is fetched from the network at most
     * once while the process lives.
     */
    public static Map<Integer, List<Channel>> channelCache = new HashMap<>();
    Thread loadThread;
    /**
     * Holds the page number being shown; ChannelLoader.run overwrites it with the page it loads.
     */
    protected int timeStage;
    private TableFixHeaders tableView;
    /**
     * Half-hour column for the current time within the six-hour block, or -1 when the block is not
     * the current one.
     */
    private int defaultColumn = 0;
    private int selectedChannelNumber;
    String[] timeSlots;
    /**
     * Ad-hoc channel definitions, fetched once on the first load and then reused by later loads.
     */
    List<TrackInfo> scheduleEntries;
    protected List<Channel> channels = new ArrayList<>();
    /**
     * Each block has twelve half-hour labels covering six hours; updateTimeSlots picks one by the
     * hour of day.
     */
    String[] overnightSlots = {" 12.00 AM", " 12.30 AM", " 1.00 AM", " 1.30 AM", " 2.00 AM", " 2.30 AM",
            " 3.00 AM", " 3.30 AM", " 4.00 AM", " 4.30 AM", " 5.00 AM", " 5.30 AM"};

    String[] morningSlots = {" 6.00 AM", " 6.30 AM", " 7.00 AM", " 7.30 AM", " 8.00 AM", " 8.30 AM",
            " 9.00 AM", " 9.30 AM", " 10.00 AM", " 10.30 AM", " 11.00 AM", " 11.30 AM"};

    String[] afternoonSlots = {" 12.00 PM", " 12.30 PM", " 1.00 PM", " 1.30 PM", " 2.00 PM", " 2.30 PM",
            " 3.00 PM", " 3.30 PM", " 4.00 PM", " 4.30 PM", " 5.00 PM", " 5.30 PM"};

    String[] eveningSlots = {" 6.00 PM", " 6.30 PM", " 7.00 PM", " 7.30 PM", " 8.00 PM", " 8.30 PM",
            " 9.00 PM", " 9.30 PM", " 10.00 PM", " 10.30 PM", " 11.00 PM", " 11.30 PM"};

    /**
     * Keeps page moves inside the group of four pages that holds timeStage. With timeStage 5, the
     * bounds are 4 and 8, so pages 5 to 8 pass. With timeStage 4, the bounds are 0 and 4, so page
     * 5 fails.
     */
    private boolean isWithinPage(int page) {
        int before = ((timeStage - 1) / 4) * 4;
        int after = (((timeStage - 1) / 4) + 1) * 4;
        return page > before && page <= after;
    }

    /**
     * Reads tableView, so it needs bound views that have not been released. stopScrolling runs
     * first so the saved offsets are not taken mid-fling.
     */
    private void saveState() {
        tableView.stopScrolling();
        TVChannelHistoryInstance.getInstance().setScrollX(tableView.getCurrentScrollX());
        TVChannelHistoryInstance.getInstance().setScrollY(tableView.getCurrentScrollY());
        TVChannelHistoryInstance.getInstance().setFirstColumn(tableView.getFirstColumn());
        TVChannelHistoryInstance.getInstance().setFirstRow(tableView.getFirstRow());
        TVChannelHistoryInstance.getInstance().setSelectedChannelNumber(selectedChannelNumber);
    }

    /**
     * Acts only when the history holds saved state. The horizontal position always goes back to
     * the first time column, and only listMode 1 gets its saved vertical position and selection
     * back.
     */
    private void restoreState() {
        if (TVChannelHistoryInstance.getInstance().isLoaded()) {
            if (listMode == 1) {
                tableView.setCurrentScrollX(0);
                tableView.setFirstColumn(1);
                tableView.setCurrentScrollY(TVChannelHistoryInstance.getInstance().getScrollY());
                tableView.setFirstRow(TVChannelHistoryInstance.getInstance().getFirstRow());
                selectedChannelNumber = TVChannelHistoryInstance.getInstance().getSelectedChannelNumber();
            } else {
                tableView.setCurrentScrollX(0);
                tableView.setFirstColumn(1);
                tableView.setCurrentScrollY(0);
                tableView.setFirstRow(0);
            }
        }
    }

    /**
     * saveState has to run before tableView is nulled because it reads from the table. The time
     * stage is stored alongside it.
     */
    @Override
    public void release() {
        if (timeSlots != null) { timeSlots = null; }
        if (tableView != null) {
            saveState();
            TVChannelHistoryInstance.getInstance().setCurrentTimeStage(timeStage);
            tableView = null;
        }
        if (loadThread != null) { loadThread.interrupt(); }
    }

    /**
     * Sets the visible labels and AppConfig.currentPage from the hour, then the default column
     * from the hour within its block. For 14:45, that is afternoonSlots, page 3, and column (14 %
     * 6) * 2 = 4 plus 1 for minutes over 30, giving 5, which is " 2.30 PM". At exactly 14:30 the
     * column stays at 4.
     */
    protected void updateTimeSlots(Date date) {
        Calendar cal = GregorianCalendar.getInstance();
        cal.setTime(date);
        int noon = 12, late = 18, running = 24, morning = 6;
        int hour = cal.get(Calendar.HOUR_OF_DAY);
        int minute = cal.get(Calendar.MINUTE);
        timeSlots = overnightSlots;

        if (hour >= 0 && hour < morning) {
            timeSlots = overnightSlots;
            AppConfig.currentPage = 1;
        } else if (hour >= morning && hour < noon) {
            timeSlots = morningSlots;
            AppConfig.currentPage = 2;
        } else if (hour >= noon && hour < late) {
            timeSlots = afternoonSlots;
            AppConfig.currentPage = 3;
        } else if (hour >= late && hour < running) {
            timeSlots = eveningSlots;
            AppConfig.currentPage = 4;
        }

        /* compute starting column */
        defaultColumn = (hour % 6) * 2;
        if (minute > 30) {
            defaultColumn = defaultColumn + 1;
        }
    }

    /**
     * Also resets timeStage to the current day period, so a freshly bound view starts on today's
     * block.
     */
    @SuppressLint("NewApi")
    protected void bindViews(View view) {
        tableView = (TableFixHeaders)view.findViewById(R.id.table);
        timeStage = DateTimeHelper.getDayPeriod();
    }

    /**
     * Returns a new sorted list and leaves the cached channels list unchanged. Subscriptions match
     * a channel's trimmed short name against category names, ignoring case. A channel that matches
     * two category names is added once per match.
     */
    public List<Channel> buildChannelList() {
        List<Channel> list = new ArrayList<>();

        switch (listMode) {
            // Mode 1 returns all channels plus ad-hoc copies made for subscribed channels.
            case 1:
                if (channels != null) {
                    list.clear();
                    list.addAll(channels);
                    List<Channel> subscribedChannels = new ArrayList<>();
                    subscribedChannels.clear();

                    String[] subscribeds = ChannelDao.getCategoryNames(context);
                    Logger.debug("subscribeds1 = " + subscribeds);
                    if (subscribeds != null && channels != null) {
                        for (Channel ch : channels) {
                            for (String code : subscribeds) {
                                if (ch.getName() != null && ch.getShortName().trim().equalsIgnoreCase(code.trim())) {
                                    subscribedChannels.add(ch);
                                }
                            }
                        }
                    }

                    // For each schedule entry whose label equals a subscribed channel's name,
                    // every channel whose id equals the entry's bitrate is cloned. The clone then
                    // takes its id, name, number, icon and live flag from the entry.
                    List<Channel> adhocChannels = new ArrayList<>();
                    if (scheduleEntries != null) {
                        for (TrackInfo entry : scheduleEntries) {
                            for (Channel ch : subscribedChannels) {
                                if (entry.getLabel().equals(ch.getName())) {
                                    for (Channel temp : channels) {
                                        if (temp.getId() == entry.getBitrate()) {
                                            Channel adhoc = (Channel) temp.clone();
                                            adhoc.setId(entry.getSampleRate());
                                            adhoc.setName(entry.getCodec());
                                            adhoc.setChannelNumber(entry.getChannels());
                                            adhoc.setChannelIcon(entry.getLanguage());
                                            adhoc.setLive(entry.isSelected());
                                            adhocChannels.add(adhoc);
                                        }
                                    }
                                }
                            }
                        }
                    }

                    list.addAll(adhocChannels);
                }
                break;

            // Mode 2 returns only subscribed channels plus their ad-hoc copies; the ad-hoc search
            // runs over the subscribed list itself.
            case 2:
                if (channels != null) {
                    list.clear();
                    String[] subscribeds = ChannelDao.getCategoryNames(context);
                    if (subscribeds != null) {
                        for (Channel ch : channels) {
                            for (String code : subscribeds) {
                                if (ch.getName() != null && ch.getShortName().trim().equalsIgnoreCase(code.trim())) {
                                    list.add(ch);
                                }
                            }
                        }
                    }

                    List<Channel> adhocChannels = new ArrayList<>();
                    if (scheduleEntries != null) {
                        for (TrackInfo entry : scheduleEntries) {
                            for (Channel ch : list) {
                                if (entry.getLabel().equals(ch.getName())) {
                                    for (Channel temp : channels) {
                                        if (temp.getId() == entry.getBitrate()) {
                                            Channel adhoc = (Channel) temp.clone();
                                            adhoc.setId(entry.getSampleRate());
                                            adhoc.setName(entry.getCodec());
                                            adhoc.setChannelNumber(entry.getChannels());
                                            adhoc.setChannelIcon(entry.getLanguage());
                                            adhoc.setLive(entry.isSelected());
                                            adhocChannels.add(adhoc);
                                        }
                                    }
                                }
                            }
                        }
                    }

                    list.addAll(adhocChannels);
                }
                break;

            // Mode 3 returns channels whose ids appear in ChannelIdDao, the same store
            // isChannelLocked checks.
            case 3:
                if (channels != null) {
                    list.clear();
                    int[] lockedIds = ChannelIdDao.getChannelIds(context);
                    if (lockedIds != null) {
                        for (Channel ch : channels) {
                            for (int lockedId : lockedIds) {
                                if (lockedId == ch.getId()) {
                                    list.add(ch);
                                }
                            }
                        }
                    }
                }
                break;

            // Mode 4 returns live channels plus only those ad-hoc copies whose entry marks them
            // selected, since that flag becomes their live state.
            case 4:
                if (channels != null) {
                    list.clear();
                    for (Channel ch : channels) {
                        if (ch.isLive()) {
                            list.add(ch);
                        }
                    }

                    List<Channel> subscribedChannels = new ArrayList<>();

                    String[] subscribeds = ChannelDao.getCategoryNames(context);
                    if (subscribeds != null && channels != null) {
                        for (Channel ch : channels) {
                            for (String code : subscribeds) {
                                if (ch.getName() != null && ch.getShortName().trim().equalsIgnoreCase(code.trim())) {
                                    subscribedChannels.add(ch);
                                }
                            }
                        }
                    }

                    List<Channel> adhocChannels = new ArrayList<>();
                    if (scheduleEntries != null) {
                        for (TrackInfo entry : scheduleEntries) {
                            for (Channel ch : subscribedChannels) {
                                if (entry.getLabel().equals(ch.getName())) {
                                    for (Channel temp : channels) {
                                        if (temp.getId() == entry.getBitrate()) {
                                            Channel adhoc = (Channel) temp.clone();
                                            adhoc.setId(entry.getSampleRate());
                                            adhoc.setName(entry.getCodec());
                                            adhoc.setChannelNumber(entry.getChannels());
                                            adhoc.setChannelIcon(entry.getLanguage());
                                            adhoc.setLive(entry.isSelected());
                                            adhocChannels.add(adhoc);
                                        }
                                    }
                                }
                            }
                        }
                    }

                    for (Channel ch : adhocChannels) {
                        if (ch.isLive()) {
                            list.add(ch);
                        }
                    }
                }
                break;

            default:
                break;
        }

        // Sorts ascending by channel number. Collections.sort is stable, so channels with equal
        // numbers keep their insertion order.
        Collections.sort(list, new ChannelComparator());

        return list;
    }

    /**
     * Sorts ascending by channel number and returns 0 for equal numbers.
     */
    class ChannelComparator implements Comparator {
        @Override
        public int compare(Object o1, Object o2) {
            Channel c1 = (Channel) o1;
            Channel c2 = (Channel) o2;
            if (c1.getChannelNumber() > c2.getChannelNumber()) return 1;
            else if (c1.getChannelNumber() < c2.getChannelNumber()) return -1;
            return 0;
        }
    }

    /**
     * Runs on a worker thread. It fills fragment.channels for one page and then posts a UiUpdater
     * to the activity.
     */
    class ChannelLoader implements Runnable {
        final FragmentCommonChannel fragment;
        final boolean reload;
        /**
         * The page to load; run copies it into timeStage.
         */
        final int page;

        ChannelLoader(FragmentCommonChannel f, boolean r, int p) {
            fragment = f;
            reload = r;
            page = p;
        }

        /**
         * On a cache hit, it reuses the stored list. Otherwise it fetches and parses the guide and
         * caches it under the page. Here channels resolves to the enclosing fragment, which
         * loadPage also passes as fragment. It always returns 100.
         */
        private int loadPageChannels() {
            if (channelCache.get(page) != null) {
                fragment.channels = channelCache.get(page);
            } else {
                int timeSlot = 0;
                if (page <= 4)
                    timeSlot = page;
                else if (page % 4 == 0)
                    timeSlot = 4;
                else if (page > 4)
                    timeSlot = page % 4;

                // timeSlot must end up in 1..4 because it indexes channelCodes with timeSlot - 1.
                // A page of 0 or below leaves timeSlot at 0 and the index at -1. Example:
                // page 7 gives 7 % 4 = 3, and page 8 gives 4 through the % 4 == 0
                // branch.
                String id = MioTVUtils.getDateKey(page) + MioTVUtils.channelCodes[timeSlot - 1];
                // The network call and parsing run on this worker thread, which is why loading is
                // kept off the UI thread.
                channels = ResponseParser.parseEpgGuide(RemoteApi.getEpgGuide(id));
                channelCache.put(page, channels);
            }
            return 100;
        }

        private void notifyUi(int percentage) {
            // The loader reads the interrupt flag of its own thread, so an older run that
            // loadPage interrupted skips the update.
            if (Thread.currentThread().isInterrupted()) return;
            // The null check skips the UI post when onCreate has not set a context.
            if (context != null) {
                ((Activity) context).runOnUiThread(new UiUpdater(this));
            }
        }

        @Override
        public void run() {
            // timeStage is written from the worker thread before loading; loadPageChannels
            // derives the request key from this loader's own page.
            fragment.timeStage = page;

            // The config is only fetched while scheduleEntries is still null. Whatever the parser
            // returns is kept and reused for later pages.
            if (scheduleEntries == null) {
                String config = RemoteApi.getAppConfig();
                scheduleEntries = ResponseParser.parseAdhocEpgChannels(config);
            }

            // Loading has to finish before notifyUi, because UiUpdater reads fragment.channels.
            int percentage = loadPageChannels();
            notifyUi(percentage);
        }

        /**
         * Runs on the UI thread. onLoadFinished runs before showChannels, so subclass hooks see
         * the load as done before the grid is rebuilt.
         */
        class UiUpdater implements Runnable {
            final ChannelLoader loader;

            UiUpdater(ChannelLoader l) { loader = l; }

            @Override
            public void run() {
                loader.fragment.onLoadFinished(loader.reload);
                loader.fragment.showChannels(loader.fragment.channels, loader.reload);
            }
        }
    }

    /**
     * Empty hooks for subclasses. onLoadStarted runs on the caller's thread, and onLoadFinished
     * runs on the UI thread.
     */
    public void onLoadStarted(boolean isRefresh) {
    }

    public void onLoadFinished(boolean isRefresh) {
    }

    /**
     * Each call starts a new thread and interrupts the previous one if it is not already
     * interrupted, so a slower earlier load that finishes late skips its UI update.
     */
    public void loadPage(int page, boolean isRefresh) {
        onLoadStarted(isRefresh);
        if (loadThread != null && !loadThread.isInterrupted()) {
            loadThread.interrupt();
        }
        loadThread = new Thread(new ChannelLoader(this, isRefresh, page));
        loadThread.start();
    }

    /**
     * The entries argument is not read; the grid is built from buildChannelList over the
     * fragment's channels. If timeStage is the current period, the current time picks the default
     * column. Otherwise, the block's start time gives the labels and the column is -1.
     */
    protected void showChannels(List<Channel> entries, boolean isRefresh) {
        if (timeStage == DateTimeHelper.getDayPeriod()) {
            updateTimeSlots(new Date());
        } else {
            updateTimeSlots(DateTimeHelper.getTimeBlockStart(timeStage));
            defaultColumn = -1;
        }

        List<Channel> channels = buildChannelList();
        if (tableView != null) {
            tableView.stopScrolling();
            restoreState();
            // A new adapter is built on every show, carrying the current timeSlots and timeStage
            // along with the restored selection.
            TvGuideAdapter adapter = new TvGuideAdapter(getActivity(), channels, timeSlots, timeStage);
            adapter.setListener(this);
            adapter.setSelectedChannelNumber(selectedChannelNumber);
            tableView.setDefaultSelectedColumn(defaultColumn);
            tableView.setAdapter(adapter);
        }
    }

    /**
     * Moves one page forward, but only within the current group of four; with timeStage 4 nothing
     * loads.
     */
    @Override
    public void onRefresh() {
        saveState();
        if (isWithinPage(timeStage + 1)) {
            loadPage(timeStage + 1, false);
        }
    }

    /**
     * Moves one page back within the current group; with timeStage 5, page 4 falls outside it and
     * nothing loads.
     */
    @Override
    public void onDismiss() {
        saveState();
        if (isWithinPage(timeStage - 1)) {
            loadPage(timeStage - 1, false);
        }
    }

    /**
     * Removes the channel through ChannelDao, and in listMode 3 reloads the same page so the list
     * is rebuilt.
     */
    @Override
    public void onChannelSelected(Channel channel) {
        ChannelDao.removeFavourite(context, channel);
        if (listMode == 3) {
            loadPage(timeStage, false);
        }
    }

    @Override
    public void onChannelLongPress(Channel channel) {
        ChannelDao.addFavourite(context, channel);
    }

    /**
     * Stores the activity in the static context that the DAOs, the loader and the menu arguments
     * read.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = getActivity();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Resets to the current period on every resume, so the next load without an explicit page
        // refers to today's block.
        timeStage = DateTimeHelper.getDayPeriod();
    }

    /**
     * Saves the table position before loading, so restoreState can bring it back once the new page
     * is shown.
     */
    @Override
    public void onPageChanged(int page) {
        saveState();
        loadPage(page, false);
    }

    @Override
    public boolean isChannelLocked(Channel ch) {
        if (ChannelIdDao.isChannelIdPresent(context, ch.getId())) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * The double-click check keeps a rapid second tap from opening the screen twice. The argument
     * list is ordered context, channel, program, and the screen path ends with the program's id.
     */
    @Override
    public void onChannelMenuShow(View anchor, Channel ch, Program pr, int edge,
                                  int x, int y, int width, int programIndex) {
        if (!MioTVUtils.isDoubleClick()) {
            List<Object> argues = new ArrayList<>();
            argues.add(context);
            argues.add(ch);
            argues.add(pr);

            MioTVGO.navigateTo(15, argues);
            MioTVUtils.trackScreen("androidtablet/tvchannel/" + pr.getId());
        }
    }

    /**
     * Records the channel number so saveState and the next adapter keep the selection. tableView
     * must be bound here. The same number is sent as a string to registerDevice.
     */
    @Override
    public void onChannelReordered(Channel channel, int position) {
        selectedChannelNumber = channel.getChannelNumber();
        tableView.selectChannel(position, channel.getChannelNumber());
        MioTVUtils.registerDevice(context, String.valueOf(channel.getChannelNumber()));
    }
}
