/*
 * Applies a finished ChannelLoader's result to its fragment on the UI thread. While the fragment's
 * views still exist, it reports completion, shows the stage bar, updates the time panel and sets
 * the paging edge menus. It then refreshes the live tab label.
 */
package com.fennofen.miotvgo.fragment;

import com.fennofen.miotvgo.tablet.utils.AppConfig;

/**
 * Runnable that executes on UI thread after channel loading completes.
 */
class UiUpdater implements Runnable {
    final ChannelLoader loader;

    UiUpdater(ChannelLoader loader) {
        this.loader = loader;
    }

    @Override
    public void run() {

        // timeStageFullBar is null after releaseViews, so these view updates are skipped once the
        // views are gone.
        if (loader.fragment.timeStageFullBar != null) {
            loader.fragment.onChannelsPrepared(loader.showLoading);
            loader.fragment.setTimeStageBarVisible(true);
            loader.fragment.timePanel.setCurrentTimeStage(loader.fragment.timeStage);
            // An edge menu gets true only at a block boundary. For timeStage 5, the previous stage
            // 4 lies outside block 5 to 8, so configureLeftMenu receives true.
            if (loader.fragment.isTimeStageVisible(loader.fragment.timeStage - 1))
                loader.fragment.pullRefreshScrollView.configureLeftMenu(false);
            else
                loader.fragment.pullRefreshScrollView.configureLeftMenu(true);
            if (loader.fragment.isTimeStageVisible(loader.fragment.timeStage + 1))
                loader.fragment.pullRefreshScrollView.configureRightMenu(false);
            else
                loader.fragment.pullRefreshScrollView.configureRightMenu(true);
        }

        if (AppConfig.currentUser.isInHomeSubscriber() && AppConfig.currentUser.isInHomePass()) {
            loader.fragment.liveTVButton.setText("HOME VIEW");
        } else {
            loader.fragment.liveTVButton.setText("ON THE GO");
        }

        return;
    }
}
