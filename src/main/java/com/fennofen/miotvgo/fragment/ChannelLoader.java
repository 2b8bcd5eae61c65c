package com.fennofen.miotvgo.fragment;

import com.fennofen.miotvgo.bean.TVChannelHistoryInstance;
import com.fennofen.miotvgo.tablet.utils.AppConfig;
import com.fennofen.miotvgo.tablet.utils.MioTVUtils;
import com.fennofen.miotvgo.tablet.utils.RemoteApi;
import com.fennofen.miotvgo.tablet.utils.ResponseParser;

import java.util.List;

/**
 * Background runnable that loads channel list for the current time stage.
 */
class ChannelLoader implements Runnable {
    /**
     * The loader reads and writes fragment fields directly from a background thread.
     */
    final FragmentCommonTV fragment;
    final boolean showLoading;
    final int stage;

    ChannelLoader(FragmentCommonTV fragment, boolean showLoading, int stage) {
        this.fragment = fragment;
        this.showLoading = showLoading;
        this.stage = stage;
    }

    /**
     * Loads the channel list from memory cache or server.
     *
     * @return progress value after loading
     */
    private int loadChannelList() {

        // The per-stage cache is checked first. A hit skips the network entirely.
        if (TVChannelHistoryInstance.getInstance().getChannelListMemory()
                .get(stage) != null) {
            fragment.channels = (List) TVChannelHistoryInstance.getInstance()
                    .getChannelListMemory().get(stage);
        } else {
            // The stage is mapped to a slot from 1 to 4 within its window. Examples: 3 maps to 3,
            // 8 maps to 4, 7 maps to 3.
            int channelSection = 0;
            // The key is read from this loader's own stage.
            int key = stage;
            if (key <= 4) {
                channelSection = key;
            } else {
                if (key % 4 == 0) {
                    channelSection = 4;
                } else if (key > 4) {
                    channelSection = key % 4;
                }
            }

            String dateKey = MioTVUtils.getDateKey(stage);

            fragment.channels = ResponseParser.parseEpgGuide(RemoteApi
                    .getEpgGuide(dateKey
                            + MioTVUtils.channelCodes[channelSection - 1]));

            // A null parse result is not cached, so the next load for this stage tries the network
            // again.
            if (fragment.channels != null) {
                AppConfig.isAdPlaying = true;
                TVChannelHistoryInstance.getInstance().getChannelListMemory()
                        .put(stage, fragment.channels);

            }
        }

        return 100;
    }

    /**
     * Posts channel update result to UI thread for rendering.
     */
    private void postChannelUpdate(int progress) {
        // This checks whether the thread running this loader was interrupted, then skips the post if
        // the fragment is detached.
        if (Thread.currentThread().isInterrupted()) return;
        if (fragment.getActivity() == null) return;
        fragment.getActivity().runOnUiThread(new UiUpdater(this));
    }


    @Override
    public void run() {
        fragment.timeStage = stage;

        // Ad-hoc channel mappings are fetched only once per fragment and reused on every later
        // load.
        if (fragment.channelMappings == null) {
            String channelRes = RemoteApi.getAppConfig();
            fragment.channelMappings = ResponseParser.parseAdhocEpgChannels(channelRes);
        }

        int progress = loadChannelList();
        postChannelUpdate(progress);
    }
}
