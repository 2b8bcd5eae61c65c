/*
 * Callbacks a channel list reports to its host: selection, long press, page changes, reordering to
 * a target index, refresh, menu display at given offsets and dismissal, plus a query whether a
 * channel is locked.
 */
package com.fennofen.miotvgo.listener;

import android.view.View;

import com.fennofen.miotvgo.tablet.object.Channel;
import com.fennofen.miotvgo.tablet.object.Program;

public interface ChannelActionListener {
    void onChannelSelected(Channel channel);
    void onChannelLongPress(Channel channel);
    boolean isChannelLocked(Channel channel);
    void onPageChanged(int page);
    void onChannelMenuShow(View clickedChannelView, Channel channel, Program program, int leftOffset, int topOffset, int mVideoXMid, int rightPadding, int itemPosition);
    void onDismiss();
    void onChannelReordered(Channel channel, int targetIndex);
    void onRefresh();
}
