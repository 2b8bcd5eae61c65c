/*
 * Serializable holder for a live-viewing history entry whose only kept state is the channel name,
 * stored and read through its accessor pair.
 */
package com.fennofen.miotvgo.phone.castmodel;

import java.io.Serializable;

public class WatchLiveHistoryVO implements Serializable {

    private String channelName;

    public String getChannelName() {
        return channelName;
    }

    public void setChannelName(String channelName) {
        this.channelName = channelName;
    }

    public void setStartTime(String startTime) {

    }

    public void setEndTime(String endTime) {

    }

    public void setDuration(String duration) {

    }
}
