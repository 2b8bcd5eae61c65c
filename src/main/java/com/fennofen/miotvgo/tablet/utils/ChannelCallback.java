/*
 * Passes a channel list, together with the Context given at construction, to
 * ChannelDao.saveChannels for storage.
 */
package com.fennofen.miotvgo.tablet.utils;

import android.content.Context;

import com.fennofen.miotvgo.tablet.db.ChannelDao;
import com.fennofen.miotvgo.tablet.object.Channel;

import java.util.List;

/**
 * 保存频道列表
 */
public class ChannelCallback {

    Context context;

    public ChannelCallback(Context context) {
        this.context = context;
    }

    public void saveChannels(List<Channel> channels) {
        ChannelDao.saveChannels(context, channels);
    }
}
