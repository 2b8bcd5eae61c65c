/*
 * Lists match entries for a "view more" screen in a tablet or phone layout, showing poster, match
 * name, channel and live flags. Tapping the poster of a match that has an id records the venue
 * type in AppConfig and switches to tab 1. It then opens screen 1 with the match id and venue,
 * logs a screen path and a Firebase swimlane event, and sends the event name through the
 * ResultCallback. Navigation goes through static members of MioTVGO or MioTVGOPhone, which must be
 * set before any click.
 */
package com.fennofen.miotvgo.phone.adapter;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.fennofen.miotvgo.R;
import com.fennofen.miotvgo.bean.WorldCupDetail;
import com.fennofen.miotvgo.floating.view.FloatBaseApplication;
import com.fennofen.miotvgo.phone.Firebase.FirebaseEventBundles;
import com.fennofen.miotvgo.phone.Firebase.ResultCallback;
import com.fennofen.miotvgo.phone.MioTVGOPhone;
import com.fennofen.miotvgo.phone.utils.Logger;
import com.fennofen.miotvgo.tablet.MioTVGO;
import com.fennofen.miotvgo.tablet.utils.AppConfig;
import com.fennofen.miotvgo.tablet.utils.MioTVUtils;

import java.util.ArrayList;
import java.util.List;

public class WorldCupAdapter extends BaseAdapter {

    private Context context;
    private List<WorldCupDetail> worldCups;
    /**
     * Receives the Firebase event name built on each click that navigates.
     */
    ResultCallback tracker;
    /**
     * Used as is in screen paths and lowercased without whitespace in the Firebase event name, so
     * it must be non-null for a click to log.
     */
    String sectionName;

    public WorldCupAdapter(Context context, List<WorldCupDetail> worldCups, String sectionName, ResultCallback resultCallback) {
        super();
        this.context = context;
        this.worldCups = worldCups;
        this.sectionName = sectionName;
        this.tracker = resultCallback;
    }

    @Override
    public int getCount() {
        // No null guard here, so the list must be non-null.
        return worldCups.size();
    }

    @Override
    public Object getItem(int position) {
        return worldCups.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        WorldCupViewHolder holder;
        View v;
        final WorldCupDetail worldCup = worldCups.get(position);
        if (convertView == null) {
            holder = new WorldCupViewHolder();
            // The layout follows AppConfig.isTabletUi only when a row is first inflated; recycled
            // rows keep the layout they were created with.
            if (AppConfig.isTabletUi) {
                v = LayoutInflater.from(context).inflate(R.layout.world_cup_view_more_adpater_tablet, parent, false);
            } else {
                v = LayoutInflater.from(context).inflate(R.layout.world_cup_view_more_adpater_phone, parent, false);
            }
            holder.playIcon = (ImageView) v.findViewById(R.id.iv_play);
            holder.poster = (ImageView) v.findViewById(R.id.world_cup_poster);
            holder.liveFlagLeft = (ImageView) v.findViewById(R.id.world_cup_live_flag_left);
            holder.liveFlagRight = (ImageView) v.findViewById(R.id.world_cup_live_flag_right);
            holder.matchTitle = (TextView) v.findViewById(R.id.world_cup_match_title);
            holder.channelName = (TextView) v.findViewById(R.id.world_cup_channel_name);
            v.setTag(holder);
        } else {
            holder = (WorldCupViewHolder) convertView.getTag();
            v = convertView;
        }

        // Both flags are hidden first so a recycled row that showed a live match does not keep its
        // flags.
        holder.liveFlagLeft.setVisibility(View.GONE);
        holder.liveFlagRight.setVisibility(View.GONE);


        if (!TextUtils.isEmpty(worldCup.getPosterUrl())) {

            com.bumptech.glide.DrawableRequestBuilder<String> glide = com.bumptech.glide.Glide.with(context).load(worldCup.getPosterUrl());
            glide.placeholder(R.drawable.black_landscape);
            glide.centerCrop();
            glide.into(holder.poster);
            Logger.debug("World Cup Recycler match poster url = " + worldCup.getPosterUrl());
        }
        if (!TextUtils.isEmpty(worldCup.getMatchName())) {
            holder.matchTitle.setText(worldCup.getMatchName());
        }
        // The status is compared to "LIVE" ignoring case, so "live" or "Live" also shows the flag.
        if (!TextUtils.isEmpty(worldCup.getMatchStatus()) && worldCup.getMatchStatus().equalsIgnoreCase("LIVE")) {
            holder.liveFlagLeft.setVisibility(View.VISIBLE);
            // The right flag only appears on the phone layout, i.e. in the phone UI.
            if (!AppConfig.isTabletUi) {
                holder.liveFlagRight.setVisibility(View.VISIBLE);
            }
        }
        if (!TextUtils.isEmpty(worldCup.getMatchStatus())) {
            worldCup.getMatchStatus().equalsIgnoreCase("LIVE");
        }
        // The play icon is hidden on every bind, whatever the match.
        holder.playIcon.setVisibility(View.GONE);
        if (!TextUtils.isEmpty(worldCup.getChannelName())) {
            holder.channelName.setText(worldCup.getChannelName());
        }
        holder.poster.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String matchId = worldCup.getMatchId();
                // An empty or null match id stops here with a toast, skipping navigation and all
                // tracking.
                if (TextUtils.isEmpty(matchId)) {
                    Toast.makeText(context, "Don't have this match,please try later again.", Toast.LENGTH_SHORT).show();
                } else {
                    // These globals are set before navigation so the opened screen starts with the
                    // sports venue type and with the stats-loaded flag cleared.
                    AppConfig.defaultVenueName = AppConfig.sportsTypeIdC;
                    AppConfig.isStatsLoaded = false;
                    // The tablet passes the id and venue as a String array, while the phone passes
                    // them as a list in the same order after turning picture-in-picture off.
                    if (AppConfig.isTabletUi) {
                        MioTVGO.actionBar.setSelectedTab(1);
                        String[] param = {matchId, AppConfig.defaultVenueName};
                        MioTVGO.navigateTo(1, param);
                    } else {
                        AppConfig.isPipEnabled = false;
                        MioTVGOPhone.instance.tabBar.setSelectedTab(1);
                        ArrayList<Object> param = new ArrayList<>();
                        param.add(matchId);
                        param.add(AppConfig.defaultVenueName);
                        MioTVGOPhone.openScreen(1, param);
                    }
                    if (AppConfig.isTabletUi) {
                        MioTVUtils.trackScreen("/androidtablet/whats_hot_" + sectionName + "_viewmore/" + worldCup.getMatchName());
                        Logger.debug("EVENT TRACK: " + "/androidtablet/whats_hot_" + sectionName + "_viewmore");
                    } else {
                        MioTVUtils.trackScreen("/androidphone/whats_hot_" + sectionName + "_viewmore/" + worldCup.getMatchName());
                        Logger.debug("EVENT TRACK: " + "/androidphone/whats_hot_" + sectionName + "_viewmore");
                    }
                    String subPageTitle = sectionName;
                    // The event name is the what's-hot prefix, the section lowercased with
                    // whitespace removed, and the view-more suffix; a section of "World Cup" gives
                    // the middle part "worldcup".
                    String replacedSubPagetitle = subPageTitle.toLowerCase().replaceAll("\\s", "");
                    String eventName = FirebaseEventBundles.EventNameParts.whatshotPrefix + replacedSubPagetitle + FirebaseEventBundles.EventNameParts.viewMoreSuffix;
                    FirebaseAnalytics firebaseAnalytics = FloatBaseApplication.firebaseAnalytics;
                    Bundle customSwimlaneItemEventParams = FirebaseEventBundles.getInstance().buildSwimlaneItemBundle(eventName,
                            worldCup.getMatchName() != null ? worldCup.getMatchName() : "");
                    firebaseAnalytics.logEvent(FirebaseEventBundles.EventNames.whatshotSwimlanes, customSwimlaneItemEventParams);
                    // The callback receives the exact name that was just logged to Firebase.
                    tracker.onResult(eventName);
                }
            }
        });
        return v;
    }

    class WorldCupViewHolder {
        ImageView playIcon;
        ImageView poster;
        ImageView liveFlagLeft;
        ImageView liveFlagRight;
        TextView matchTitle;
        TextView channelName;
    }
}
