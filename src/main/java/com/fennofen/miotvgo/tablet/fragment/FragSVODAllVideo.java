/*
 * Builds a ListView with no dividers for one on-demand channel, looks up that channel's data by
 * name and passes either its fixtures or its hot items to SvodGridAdapter. The static scroll
 * fields are shared by every instance, so each new view opens at the last stored row and pixel
 * offset.
 */
package com.fennofen.miotvgo.tablet.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.fennofen.miotvgo.tablet.adapter.SvodGridAdapter;
import com.fennofen.miotvgo.tablet.object.Channel;
import com.fennofen.miotvgo.tablet.object.HotItemList;
import com.fennofen.miotvgo.tablet.object.MatchInfo;
import com.fennofen.miotvgo.tablet.object.SvodPageData;
import com.fennofen.miotvgo.tablet.utils.MioTVUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * "More" page of one on-demand section: every title of the section (hot items, or the match
 * fixtures of a sports section) in rows of five. The list position is kept in the static fields
 * when a title is opened, and restored when the page is shown again.
 */
@SuppressLint("ValidFragment")
public class FragSVODAllVideo extends CustomFragment {

    public static int selectedPosition;
    public static int topOffset;
    /**
     * Static, and overwritten by every onCreateView, so readers always see the width from the most
     * recently created view.
     */
    public static int screenWidth;

    private Context context;
    private Channel channel;

    public FragSVODAllVideo() {
    }

    /**
     * The context passed here is replaced by getActivity() in onCreateView. An instance the
     * platform recreates through the empty constructor has a null channel, which produces an empty
     * list.
     */
    public FragSVODAllVideo(Context context, Channel channel) {
        this.context = context;
        this.channel = channel;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        context = getActivity();
        screenWidth = getActivity().getWindowManager().getDefaultDisplay().getWidth();
        ListView listView = new ListView(context);
        listView.setDivider(null);

        // A null channel, or data of neither known type, gives an empty list instead of failing.
        // bplMode is true only for SvodPageData, and it switches the adapter to fixture rows.
        MatchInfo data = channel == null ? null : MioTVUtils.findSvodData(channel.getName());
        boolean bplMode = data instanceof SvodPageData;
        List items;
        if (bplMode) {
            items = ((SvodPageData) data).getFixtures();
        } else if (data instanceof HotItemList) {
            items = ((HotItemList) data).getHotItems();
        } else {
            items = null;
        }
        listView.setAdapter(new SvodGridAdapter(context, items == null ? new ArrayList() : items, bplMode, channel, listView));
        // Restores the shared scroll state. The default values 0, 0 put the first row at the top.
        listView.setSelectionFromTop(selectedPosition, topOffset);
        // A null channel is tracked under the bare path prefix.
        MioTVUtils.trackScreen("/androidtablet/svod/" + (channel == null ? "" : channel.getName()));
        return listView;
    }
}
