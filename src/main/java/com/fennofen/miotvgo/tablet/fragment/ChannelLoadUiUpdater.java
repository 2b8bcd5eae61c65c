/*
 * Applies a finished load on the UI thread: it hands the list to the fragment, shows the stage bar
 * and sets the left and right pull menus by whether the previous or next stage lies in the same
 * block of four.
 */
package com.fennofen.miotvgo.tablet.fragment;

class ChannelLoadUiUpdater implements Runnable {
    final ChannelLoadTask task;

    ChannelLoadUiUpdater(ChannelLoadTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        // releaseData() nulls timeStageFullBar, so a load that finishes after the view is torn
        // down changes nothing.
        if(task.owner.timeStageFullBar != null) {
            this.task.owner.onChannelsLoaded(this.task.refresh);
            this.task.owner.setTimeStageVisible(true);
            this.task.owner.timePanel.setCurrentTimeStage(this.task.owner.currentTimeStage);
            if(this.task.owner.isStageInView(this.task.owner.currentTimeStage - 1)) {
                this.task.owner.pullRefreshScrollView.configureLeftMenu(false);
            }
            else {
                this.task.owner.pullRefreshScrollView.configureLeftMenu(true);
            }

            if(this.task.owner.isStageInView(this.task.owner.currentTimeStage + 1)) {
                this.task.owner.pullRefreshScrollView.configureRightMenu(false);
            }
            else {
                this.task.owner.pullRefreshScrollView.configureRightMenu(true);
            }
        }
    }
}
