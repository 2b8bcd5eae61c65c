/*
 * Loads the channel list for one time stage on a worker thread and hands it to the owning
 * fragment. run() records the stage on the fragment and fetches the channel mappings only while
 * the fragment holds none. loadChannelList() then fills the fragment's channelList from a
 * per-index memory cache or a remote guide request, and a ChannelLoadUiUpdater is posted to the UI
 * thread.
 */
package com.fennofen.miotvgo.tablet.fragment;

import com.fennofen.miotvgo.bean.TVChannelHistoryInstance;
import com.fennofen.miotvgo.tablet.utils.AppConfig;
import com.fennofen.miotvgo.tablet.utils.MioTVUtils;
import com.fennofen.miotvgo.tablet.utils.RemoteApi;
import com.fennofen.miotvgo.tablet.utils.ResponseParser;

import java.util.List;

class ChannelLoadTask implements Runnable {
    final FragmentTVTab owner;
    final boolean refresh;
    final int dateIndex;

    ChannelLoadTask(FragmentTVTab fragment, boolean refresh, int dateIndex) {
        this.owner = fragment;
        this.refresh = refresh;
        this.dateIndex = dateIndex;
    }

    private int loadChannelList() {
        if (TVChannelHistoryInstance.getInstance().getChannelListMemory().get(this.dateIndex) != null) {
            this.owner.channelList = (List) TVChannelHistoryInstance.getInstance().getChannelListMemory().get(this.dateIndex);
        } else {
            int index;
            int stage = this.owner.currentTimeStage;
            // Maps the stage to a position from 1 to 4 within its block of four, so stage 6 uses
            // channelCodes[1] and stage 8 uses channelCodes[3]; the date key still comes from the
            // full stage.
            if (stage <= 4) {
                index = stage;
            } else if (stage % 4 == 0) {
                index = 4;
            } else if (stage > 4) {
                index = stage % 4;
            } else {
                index = 0;
            }
            String code = MioTVUtils.getDateKey(this.owner.currentTimeStage) + MioTVUtils.channelCodes[index - 1];
            this.owner.channelList = ResponseParser.parseEpgGuide(RemoteApi.getEpgGuide(code));
            // A null result is not cached, so the next load for this index requests it again.
            if (this.owner.channelList != null) {
                AppConfig.isAdPlaying = true;
                TVChannelHistoryInstance.getInstance().getChannelListMemory().put(this.dateIndex, this.owner.channelList);
            }
        }
        return 100;
    }

    private void postToUiThread(int progress) {
        // Drops the result when releaseData() has interrupted the fragment's current load thread,
        // or when the fragment has no activity.
        if (this.owner.loadThread.isInterrupted()) {
            return;
        }
        if (this.owner.getActivity() != null) {
            this.owner.getActivity().runOnUiThread(new ChannelLoadUiUpdater(this));
        }
    }

    @Override
    public void run() {

        this.owner.currentTimeStage = this.dateIndex;
        //update adhoc channel only when needed
        if (this.owner.channelMappings == null) {
            String stream = RemoteApi.getAppConfig();

            this.owner.channelMappings = ResponseParser.parseAdhocEpgChannels(stream);
        }
        this.postToUiThread(this.loadChannelList());
    }

}
