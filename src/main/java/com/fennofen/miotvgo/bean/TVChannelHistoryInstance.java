/*
 * Keeps channel-guide screen state as one lazily created shared instance: the selected channel
 * number, a time stage, the first visible row and column, scroll offsets, and cached channel lists
 * keyed by integer. The cached lists are dropped when the date from DateTimeHelper changes between
 * calls. The loaded flag tells a screen whether layout state was stored before.
 */
package com.fennofen.miotvgo.bean;

import com.fennofen.miotvgo.tablet.object.Channel;
import com.fennofen.miotvgo.tablet.utils.DateTimeHelper;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TVChannelHistoryInstance {
    /**
     * Becomes true on the first call to any of the time-stage, first-row, first-column or scroll
     * setters and is never set back to false. setSelectedChannelNumber leaves it unchanged.
     */
    private boolean blnLoad = false;
    private int selectedChannelNumber = 0;
    /**
     * Created on the first getInstance call and kept in this static field; nothing resets it.
     */
    private static TVChannelHistoryInstance _instance;
    private String channelRefreshDate;
    private int currentTimeStage = 0;
    private int firstColumn;
    private int firstRow;
    private int scrollX;
    private int scrollY;
    private Map<Integer, List<Channel>> CHANNEL_LIST_MEMORY = new HashMap<>();

    private TVChannelHistoryInstance() {
    }

    public static TVChannelHistoryInstance getInstance() {
        if (_instance == null) {
            _instance = new TVChannelHistoryInstance();
        }

        return _instance;
    }

    /**
     * Cached lists are cleared when the current date differs from the date last recorded.
     */
    public Map<Integer, List<Channel>> getChannelListMemory() {
        // The first call only records today's date. Each later call compares against it: if date D
        // was recorded and the next call falls on the following day, the strings differ, every
        // list is cleared and the new date is recorded. Only string equality of DateTimeHelper's
        // result matters.
        if (CHANNEL_LIST_MEMORY != null) {
            String currentDate = DateTimeHelper.getCurrentDate();

            if (channelRefreshDate == null) {
                channelRefreshDate = currentDate;
            } else if (!currentDate.equals(channelRefreshDate)) {
                CHANNEL_LIST_MEMORY.clear();
                channelRefreshDate = currentDate;
            }
        }

        // The live map is returned, not a copy, so entries a caller puts in are seen by later
        // callers until the date changes.
        return CHANNEL_LIST_MEMORY;
    }

    public int getCurrentTimeStage() {
        return currentTimeStage;
    }

    public int getFirstColumn() {
        return firstColumn;
    }

    public int getFirstRow() {
        return firstRow;
    }

    public int getScrollX() {
        return scrollX;
    }

    public int getScrollY() {
        return scrollY;
    }

    public int getSelectedChannelNumber() {
        return selectedChannelNumber;
    }

    public boolean isLoaded() {
        return blnLoad;
    }

    public void setCurrentTimeStage(int currentTimeStage) {
        this.blnLoad = true;
        this.currentTimeStage = currentTimeStage;
    }

    public void setFirstColumn(int firstColumn) {
        this.blnLoad = true;
        this.firstColumn = firstColumn;
    }

    public void setFirstRow(int firstRow) {
        this.blnLoad = true;
        this.firstRow = firstRow;
    }

    public void setScrollX(int x) {
        this.blnLoad = true;
        this.scrollX = x;
    }

    public void setScrollY(int y) {
        this.blnLoad = true;
        this.scrollY = y;
    }

    public void setSelectedChannelNumber(int selectedChannelNumber) {
        this.selectedChannelNumber = selectedChannelNumber;
    }
}
