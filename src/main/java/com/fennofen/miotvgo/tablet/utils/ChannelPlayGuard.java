/*
 * Decides whether tapping a live channel starts playback. It reads shared AppConfig state (the
 * live-stream flag, the sports line-up map, the mobile-data setting and the current user) and uses
 * MioTVUtils helpers. play() first tracks the attempt. It then runs three checks in order and
 * stops at the first that fails: live streaming on or the channel in the sports line-up, then the
 * network, then entitlement. Only when all pass does it hand the channel's call letter and id to
 * PlayerLauncher.
 */
package com.fennofen.miotvgo.tablet.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.view.View;

import com.fennofen.miotvgo.R;
import com.fennofen.miotvgo.phone.MioTVGOPhone;
import com.fennofen.miotvgo.tablet.MioTVGO;
import com.fennofen.miotvgo.tablet.object.Channel;
import com.fennofen.miotvgo.tablet.object.ChannelItem2;
import com.fennofen.miotvgo.tablet.object.Program;

import java.util.Map;

/**
 * Starts a live channel only after the checks the channel list makes: live streaming must be on
 * (or the channel carried by the sports line-up), the network must allow streaming, and the user
 * must have the channel in a package. Otherwise the user is sent to settings or told why.
 */
public class ChannelPlayGuard {
    private Context context;
    private Channel channel;
    private String source;

    /**
     * program and anchor would pin the start to a programme and a view; every caller passes
     * null, so playback starts live.
     */
    public ChannelPlayGuard(Context context, Channel channel, Program program, View anchor, String source) {
        this.context = context;
        this.channel = channel;
        this.source = source;
    }

    public void play() {
        // The tap is tracked before any check, so refused attempts are counted too.
        AnalyticsUtils.trackWatchTv(channel.getShortName(), channel.getId(), source);

        // A channel that the sports line-up carries may play even when live streaming is off.
        boolean isListed = false;
        for (Map.Entry<String, ChannelItem2> entry : AppConfig.channelInfoMap.entrySet()) {
            // ChannelItem2 ids are strings, so the int id is compared as text; channel 7 matches
            // only an entry whose id is exactly "7".
            if (Integer.toString(channel.getId()).equals(entry.getValue().getId())) {
                isListed = true;
            }
        }
        if (!AppConfig.isLiveStreamActive && !isListed) {
            // Only one of the tablet and phone main screens is expected to exist; with neither,
            // the method returns without any message.
            if (MioTVGO.instance != null) {
                MioTVGO.instance.openSettingsItem(1);
            } else if (MioTVGOPhone.instance != null) {
                MioTVGOPhone.instance.showPage(1);
            }
            return;
        }

        // Off Wi-Fi, streaming needs the mobile data setting.
        if (MioTVUtils.getNetworkType(context) != ConnectivityManager.TYPE_WIFI && !AppConfig.isNetworkAvailable) {
            MioTVUtils.showNonSubscribedMessage(context, context.getString(R.string.show_settings_mobile_dialog));
            return;
        }

        boolean inPackage = false;
        // A null package list counts as no packages; package names are matched to the call letter
        // ignoring case.
        String[] packages = AppConfig.currentUser.getPackages();
        if (packages != null) {
            for (String name : packages) {
                if (name.equalsIgnoreCase(channel.getShortName())) {
                    inPackage = true;
                }
            }
        }
        // Any one of three grants playback: a package named like the channel, a sports line-up
        // entry, or the channel in the user's list by call letter or id.
        if (inPackage || isListed || MioTVUtils.isAllowedChannel(channel.getShortName(), channel.getId())) {
            // The id is passed to the launcher as text.
            PlayerLauncher.watchTvChannel(context, "0", channel.getShortName(), channel.getId() + "");
        } else {
            MioTVUtils.showNonSubscribedDialog(context, R.string.non_subscreibed_msg);
        }
    }
}
