/*
 * Backs a "view more" grid of home-page items: getView picks a layout and click action from
 * pageType, binds SubPageItemsVO fields through a ViewHolder kept in the row's tag, and reports
 * the page to the tracker callback. Clicks open a live channel, start the MP4 player, load an SVOD
 * detail page, or run the catch-up play/download flow. That flow runs from the poster click to
 * checkAndPlay (or checkPlayPermission for soccer entries), then through checkSubscribedAndPlay
 * and checkInHomeAccess to onHistoryClick, which ends in playSvod or startDownload. Along the way
 * it shares the subscribed, inHomeChannel, playAllowed and wWatchSvodHistoryVO fields and static
 * AppConfig state.
 */
package com.fennofen.miotvgo.tablet.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.DrawableRequestBuilder;
import com.bumptech.glide.Glide;
import com.fennofen.miotvgo.R;
import com.fennofen.miotvgo.floating.view.FloatBaseApplication;
import com.fennofen.miotvgo.phone.Firebase.FirebaseEventBundles;
import com.fennofen.miotvgo.phone.Firebase.ResultCallback;
import com.fennofen.miotvgo.phone.MP4PlayerPhone;
import com.fennofen.miotvgo.phone.MioTVGOPhone;
import com.fennofen.miotvgo.phone.activity.MePhoneActivity;
import com.fennofen.miotvgo.phone.castmodel.WatchSvodHistoryVO;
import com.fennofen.miotvgo.phone.utils.Logger;
import com.fennofen.miotvgo.phone.view.PromptDialogView;
import com.fennofen.miotvgo.quickaction.QuickActionForLive;
import com.fennofen.miotvgo.tablet.MioTVGO;
import com.fennofen.miotvgo.tablet.activity.MeActivity;
import com.fennofen.miotvgo.tablet.callback.ActiveListener;
import com.fennofen.miotvgo.tablet.db.ChannelDao;
import com.fennofen.miotvgo.tablet.fragment.FragOnDemandDetail;
import com.fennofen.miotvgo.tablet.object.Channel;
import com.fennofen.miotvgo.tablet.object.DownloadDao;
import com.fennofen.miotvgo.tablet.object.DownloadVO;
import com.fennofen.miotvgo.tablet.object.SVODBPLMatchFixtureVO2;
import com.fennofen.miotvgo.tablet.object.SVODHotItem;
import com.fennofen.miotvgo.tablet.object.SVODStreamInfo;
import com.fennofen.miotvgo.tablet.object.SubPageItemsVO;
import com.fennofen.miotvgo.tablet.object.UserInformation;
import com.fennofen.miotvgo.tablet.utils.AnalyticsUtils;
import com.fennofen.miotvgo.tablet.utils.AppConfig;
import com.fennofen.miotvgo.tablet.utils.DownloadQueueManager;
import com.fennofen.miotvgo.tablet.utils.MioTVUtils;
import com.fennofen.miotvgo.tablet.utils.PlaybackUtils;
import com.fennofen.miotvgo.tablet.utils.RemoteApi;
import com.fennofen.miotvgo.tablet.utils.ResponseParser;
import com.fennofen.miotvgo.tablet.view.SubscriptionDialog;

import java.util.Arrays;
import java.util.List;

/**
 * pageType picks the row layout and click behaviour, while pageSource only feeds analytics names
 * and tracking paths.
 */
public class SubPageAdapter extends BaseAdapter implements ActiveListener {
    /**
     * Used for inflation, image loading, toasts, dialogs and starting activities; startDownload
     * casts it to Activity, and the catch-up constructor casts it to MioTVGO.
     */
    Context context;
    /**
     * Set to true by checkInHomeAccess when the call letters are among the favourite channel ids;
     * checkAndPlay reads it to label its analytics call as in-home or on-the-go.
     */
    boolean inHomeChannel = false;
    private List<SubPageItemsVO> items;
    private String pageType;
    /**
     * Gate for checkPlayPermission: its branches set it to true, and the soccer entry is played or
     * downloaded only when it is true at the final check.
     */
    boolean playAllowed = false;
    /**
     * Analytics name of the page; the four-argument constructor copies pageType into it, so the
     * two differ only when the five-argument constructor is used.
     */
    String pageSource="";
    /**
     * Restricted ("R21") catch-up entry waiting for setActive(true), which plays it and clears
     * this field.
     */
    WatchSvodHistoryVO wWatchSvodHistoryVO=null;
    /**
     * Receives the tracking class name from trackScreen each time a row is bound.
     */
    ResultCallback tracker;
    public SubPageAdapter(Context context, List<SubPageItemsVO> items, String pageType, ResultCallback tracker) {
        this.context = context;
        this.items = items;
        this.pageType = pageType;
        if ("Channel".equals(pageType) || AppConfig.liveWatchHistoryTitle.equals(pageType)) {
            ChannelDao.getCategoryNames(context);
        }
        pageSource = pageType;
        this.tracker=tracker;
    }
    /**
     * Same as the four-argument constructor but with a separate analytics pageSource, which must
     * be non-null because of the equalsIgnoreCase call below.
     */
    public SubPageAdapter(Context context, List<SubPageItemsVO> items, String pageType,String pageSource, ResultCallback tracker) {
        this.context = context;
        this.items = items;
        this.pageType = pageType;
        if ("Channel".equals(pageType) || AppConfig.liveWatchHistoryTitle.equals(pageType)) {
            ChannelDao.getCategoryNames(context);
        }
        this.pageSource = pageSource;
        // For the catch-up watch history source the adapter registers itself as the activity's
        // settingsPresenter, so context must be a MioTVGO here or the cast throws
        // ClassCastException.
        if(pageSource.equalsIgnoreCase(AppConfig.catchUpWatchHistoryTitle)) {
            ((MioTVGO) context).settingsPresenter = this;
        }
        this.tracker=tracker;
    }




    @Override
    public int getCount() {
        // Count and positions map straight onto the list reference kept by the constructor, so
        // changes to that list show after notifyDataSetChanged.
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Row ids are positions, so an id moves with the row when the list changes.
        return position;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        // The branches are tested in order and the first matching pageType wins; each branch
        // inflates its layout only when view is null and otherwise reuses the ViewHolder stored as
        // the view's tag.
        final SubPageItemsVO item = items.get(i);

        if ("Program".equals(pageType)) {
            ViewHolder holder;
            if (view == null) {
                holder = new ViewHolder();
                view = LayoutInflater.from(context).inflate(R.layout.tab_home_program_adapter, viewGroup, false);
                holder.poster = (ImageView) view.findViewById(R.id.tab_home_hot_poster);
                holder.nameText = (TextView) view.findViewById(R.id.tab_home_hot_name);
                holder.typeText = (TextView) view.findViewById(R.id.tab_home_hot_type);
                holder.name2Text = (TextView) view.findViewById(R.id.tab_home_hot_time);
                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }

            // Glide loads the thumbnail cropped to fill the poster, with a black placeholder shown
            // until it arrives; an empty thumbnail skips the load.
            if (!TextUtils.isEmpty(item.getThumbnail())) {
                DrawableRequestBuilder<String> thumbnail = Glide.with(context)
                        .load(item.getThumbnail());
                thumbnail.placeholder(R.drawable.black_portrait);
                thumbnail.centerCrop();
                thumbnail.into(holder.poster);
            }
            if (!TextUtils.isEmpty(item.getSubtitle())) {
                holder.nameText.setText(item.getSubtitle());
            }
            // trackScreen runs on every bind, so scrolling back over rows reports the page again.
            trackScreen(pageSource);
            if (!TextUtils.isEmpty(item.getLabel())) {
                holder.typeText.setText(item.getLabel());
            }
            // A new listener is attached on each bind so a reused row acts on the item now at this
            // position.
            holder.poster.setOnClickListener(new ProgramClickListener(this,item));
        } else if ("On Demand".equals(pageType)) {
            ViewHolder holder;
            if (view == null) {
                holder = new ViewHolder();
                view = LayoutInflater.from(context).inflate(R.layout.tab_home_demand_or_svod_history_viewmore_adapter, viewGroup, false);
                holder.poster = (ImageView) view.findViewById(R.id.tab_home_movie_poster);
                holder.nameText = (TextView) view.findViewById(R.id.tab_home_movie_name);
                holder.name2Text = (TextView) view.findViewById(R.id.tab_home_movie_name2);
                holder.typeText = (TextView) view.findViewById(R.id.tab_home_movie_type);
                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }

            if (!TextUtils.isEmpty(item.getThumbnail())) {
                DrawableRequestBuilder<String> thumbnail = Glide.with(context)
                        .load(item.getThumbnail());
                thumbnail.placeholder(R.drawable.black_portrait);
                thumbnail.centerCrop();
                thumbnail.into(holder.poster);

            }
            if (!TextUtils.isEmpty(item.getSubtitle())) {
                holder.nameText.setText(item.getSubtitle());
            }
            // A non-empty color value is shown as a second line and the title shrinks to one line
            // to make room; otherwise the title gets two lines and the second line is hidden.
            if(!TextUtils.isEmpty(item.getColor())){
                holder.nameText.setMaxLines(1);
                holder.name2Text.setVisibility(View.VISIBLE);
                holder.name2Text.setText(item.getColor());
            } else{
                holder.nameText.setMaxLines(2);
                holder.name2Text.setVisibility(View.GONE);
            }
            if (!TextUtils.isEmpty(item.getLabel())) {
                holder.typeText.setText(item.getLabel());
            }
            trackScreen(pageSource);
            // SvodClickListener hands the click to SvodDetailLoadTask, which fetches the group
            // info by item id.
            holder.poster.setOnClickListener(new SvodClickListener(this, item));
        } else if ("Channel".equals(pageType) || pageType.equals(AppConfig.liveWatchHistoryTitle)) {
            ViewHolder holder;
            if (view == null) {
                holder = new ViewHolder();
                view = LayoutInflater.from(context).inflate(R.layout.tab_home_channel_adapter, viewGroup, false);
                holder.poster = (ImageView) view.findViewById(R.id.tab_home_movie_poster);
                holder.nameText = (TextView) view.findViewById(R.id.tab_home_series_name);
                holder.bannerImage = (ImageView) view.findViewById(R.id.subscribe_banner);
                holder.playButton = (ImageView) view.findViewById(R.id.subscribe_play);
                holder.titleText = (TextView) view.findViewById(R.id.tab_home_series_title);
                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }

            // Resetting to GONE before the check keeps the row's button state independent of what
            // the reused view showed before.
            holder.playButton.setVisibility(View.GONE);
            if(pageType.equals(AppConfig.liveWatchHistoryTitle)){
                holder.playButton.setVisibility(View.VISIBLE);
            }

            if (item.isEnabled()) {
                holder.bannerImage.setVisibility(View.VISIBLE);
            } else {
                holder.bannerImage.setVisibility(View.GONE);
            }
            if (!TextUtils.isEmpty(item.getAltText())) {
                holder.titleText.setText(item.getAltText());
            }

            if (!TextUtils.isEmpty(item.getThumbnail())) {
                DrawableRequestBuilder<String> thumbnail = Glide.with(context)
                        .load(item.getThumbnail());
                thumbnail.placeholder(R.drawable.black_landscape);
                thumbnail.centerCrop();
                thumbnail.into(holder.poster);
            }
            if (!TextUtils.isEmpty(item.getSubtitle())) {
                holder.nameText.setText(item.getSubtitle());
            }
            if (item.isEnabled()) {
                holder.bannerImage.setVisibility(View.VISIBLE);
            } else {
                holder.bannerImage.setVisibility(View.GONE);
            }
            trackScreen(pageSource);
            holder.poster.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // open channel
                    Channel channel = ChannelDao.getChannelById(context, Integer.parseInt(item.getItemId().trim()), false);
                    QuickActionForLive quickActionForLive = new QuickActionForLive(context, channel, true, AnalyticsUtils.whatsHotMore);
                    quickActionForLive.playChannel(true);
                    // Live watch history rows report label and subtitle in the path, popular
                    // channel rows report subtitle and altText.
                    if (pageType.equals(AppConfig.liveWatchHistoryTitle)) {
                        MioTVUtils.trackScreen("/androidtablet/whats_hot_continue_watching_live_TV/" + item.getLabel() + "/" + item.getSubtitle());
                    } else {
                        MioTVUtils.trackScreen("/androidtablet/whats_hot_popular_channel/" + item.getSubtitle() + "/" + item.getAltText());
                    }
                    logFirebaseEvent(pageSource, item.getSubtitle() != null ? item.getSubtitle() : "");
                }
            });
        } else if ("Educational Video".equals(pageType)) {
            ViewHolder holder;
            if (view == null) {
                holder = new ViewHolder();
                view = LayoutInflater.from(context).inflate(R.layout.tab_home_education_adapter, viewGroup, false);
                holder.poster = (ImageView) view.findViewById(R.id.tab_home_movie_poster);
                holder.nameText = (TextView) view.findViewById(R.id.tab_home_series_name);
                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }

            if (!TextUtils.isEmpty(item.getThumbnail())) {
                DrawableRequestBuilder<String> thumbnail = Glide.with(context)
                        .load(item.getThumbnail());
                thumbnail.placeholder(R.drawable.black_portrait);
                thumbnail.centerCrop();
                thumbnail.into(holder.poster);
            }
            if (!TextUtils.isEmpty(item.getSubtitle())) {
                holder.nameText.setText(item.getSubtitle());
            }
            trackScreen(pageSource);
            holder.poster.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Here the item's title holds the video URL; a null item or an empty title
                    // only shows the no-video toast.
                    if (item != null && !TextUtils.isEmpty(item.getTitle())) {

                        // Example: type "Educational Video" and id 7 give
                        // /androidtablet/whatshot/educationalvideo/viewmore/7; getType must be
                        // non-null on this path.
                        MioTVUtils.trackScreen("/androidtablet/whatshot/" + item.getType().trim().toLowerCase().replace(" ", "") + "/viewmore/" + item.getItemId());
                        // start the new player
                        Intent intent = new Intent(context, MP4PlayerPhone.class);
                        // The player receives the URL under "url", and the string "Y" rather than
                        // a boolean under "isLandScape".
                        intent.putExtra("url", item.getTitle());
                        intent.putExtra("isLandScape", "Y");
                        context.startActivity(intent);

                        // for firebase event handling
                        logFirebaseEvent(pageSource, item.getSubtitle() != null ? item.getSubtitle() : "");
                    } else {
                        Toast.makeText(context, context.getResources().getString(R.string.no_video_found), Toast.LENGTH_SHORT).show();
                    }
                }
            });
        } else if("guest".equals(pageType)) {
            ViewHolder holder;
            if (view == null) {
                holder = new ViewHolder();
                view = LayoutInflater.from(context).inflate(R.layout.tab_home_guest_viewmore_adapter, viewGroup, false);
                holder.poster = (ImageView) view.findViewById(R.id.tab_home_movie_poster);
                holder.nameText = (TextView) view.findViewById(R.id.tab_home_movie_name);
                holder.typeText= (TextView)view.findViewById(R.id.tab_home_movie_type);
                holder.name2Text = (TextView) view.findViewById(R.id.tab_home_movie_name2);
                view.setTag(holder);
            } else {
                holder = (ViewHolder)view.getTag();
            }
            // Guest rows never show the second title line, so it is hidden on every bind,
            // including on reused rows.
            holder.name2Text.setVisibility(View.GONE);
            if (!TextUtils.isEmpty(item.getThumbnail())) {
                DrawableRequestBuilder<String> thumbnail = Glide.with(context)
                        .load(item.getThumbnail());
                thumbnail.placeholder(R.drawable.black_portrait);
                thumbnail.centerCrop();
                thumbnail.into(holder.poster);
            }
            // Channel items show their altText as the name, but only when the subtitle is
            // non-empty; getType must be non-null once the subtitle is set.
            if(!TextUtils.isEmpty(item.getSubtitle())){
                if(item.getType().equalsIgnoreCase("Channel"))
                    holder.nameText.setText(item.getAltText());
                else
                    holder.nameText.setText(item.getSubtitle());
            }
            if(!TextUtils.isEmpty(item.getLabel())){
                holder.typeText.setText(item.getLabel());
            }
            trackScreen(pageSource);
            holder.poster.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Items with an empty type do nothing and aren't tracked; any other type is
                    // tracked after its action, including types that match neither branch.
                    if (!TextUtils.isEmpty(item.getType())) {
                        if (item.getType().equalsIgnoreCase("Channel")) {
                            //open channel player
                            if(AppConfig.isLiveStreamActive) {
                                // The same numeric-id rule as on channel rows applies;
                                // playIfChannelListed gets "0" plus the channel's short name and
                                // id, and a failed lookup shows the long toast instead.
                                Channel channel = ChannelDao.getChannelById(context, Integer.parseInt(item.getItemId().trim()), false);
                                if (channel != null) {
                                    MioTVUtils.playIfChannelListed(context, "0", channel.getShortName(),channel.getId());
                                } else {
                                    Toast.makeText(context, "The live channel is not available for now.\nPlease try again later.", Toast.LENGTH_LONG).show();
                                }
                            } else{
                                MioTVGO.instance.openSettingsItem(1);
                            }
                        }
                        else if(item.getType().equalsIgnoreCase("On Demand")){
                            // start svod play
                            if(!item.getStatus().equalsIgnoreCase("soccer")) {
                                openDetail(item);
                            } else{
                                if(AppConfig.isLiveStreamActive) {
                                    // The fixture carries the parsed item id in its duration
                                    // field, "AZURE" as its subtitle and the item's subtitle as
                                    // its encoded id; playMatch passes getDecodedId and
                                    // getDuration on to playStream.
                                    SVODBPLMatchFixtureVO2 fixture = new SVODBPLMatchFixtureVO2();
                                    fixture.setDuration(Integer.parseInt(item.getItemId()));
                                    fixture.setSubtitle("AZURE");
                                    fixture.setEncodedId(item.getSubtitle());
                                    playMatch(fixture);
                                } else{
                                    MioTVGO.instance.openSettingsItem(1);
                                }
                            }
                        }
                        MioTVUtils.trackScreen("/androidtablet/whats_hot_" + pageSource + "_viewmore" + "/" + item.getLabel() + "/" + item.getSubtitle());
                        Logger.debug("EVENT TRACK: /androidtablet/whats_hot_"+pageSource+"_viewmore");
                        // Unlike the other branches, the Firebase event name comes from
                        // whatshotComplimentaryChannel rather than pageSource.
                        logFirebaseEvent(FirebaseEventBundles.EventNameParts.whatshotComplimentaryChannel, item.getSubtitle() != null ? item.getSubtitle() : "");
                    }
                }
            });
        } else if( pageType.equals(AppConfig.catchUpWatchHistoryTitle)){
            ViewHolder holder;
            if (view == null) {
                holder = new ViewHolder();
                view = LayoutInflater.from(context).inflate(R.layout.tab_home_demand_or_svod_history_viewmore_adapter, viewGroup, false);
                holder.poster = (ImageView) view.findViewById(R.id.tab_home_movie_poster);
                holder.nameText = (TextView) view.findViewById(R.id.tab_home_movie_name);
                holder.name2Text = (TextView) view.findViewById(R.id.tab_home_movie_name2);
                holder.typeText = (TextView) view.findViewById(R.id.tab_home_movie_type);
                holder.playButton = (ImageView) view.findViewById(R.id.subscribe_play);
                holder.svodDetailLayout = (LinearLayout)view.findViewById(R.id.ll_svod_content_detail);
                holder.downloadButton= (ImageView) view.findViewById(R.id.subscribe_download);
                holder.watchInfoImage=(ImageView)view.findViewById(R.id.continue_watch_info);
                holder.continueWatchLayout= (RelativeLayout)view.findViewById(R.id.continue_watch_rl);
                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }

            // Play and download buttons start hidden on every bind and are shown only by the
            // watch-history scan below, so a row whose item has no history entry shows neither.
            holder.playButton.setVisibility(View.GONE);
            holder.watchInfoImage.setVisibility(View.VISIBLE);
            holder.downloadButton.setVisibility(View.GONE);
            // getStatus must be non-null; soccer rows hide the continue-watching area, which also
            // removes it as a click target.
            if(item.getStatus().equalsIgnoreCase("soccer")) {
                holder.continueWatchLayout.setVisibility(View.GONE);
                holder.watchInfoImage.setVisibility(View.GONE);
            }else{
                holder.continueWatchLayout.setVisibility(View.VISIBLE);
                holder.watchInfoImage.setVisibility(View.VISIBLE);
            }
            if (!TextUtils.isEmpty(item.getThumbnail())) {
                DrawableRequestBuilder<String> thumbnail;
                // Thumbnails longer than four characters that start with "http" load as full URLs;
                // anything else is treated as a file name and appended to the fixed SVOD image
                // base, e.g. "abc.jpg" becomes the base followed by "abc.jpg".
                if (item.getThumbnail().length() > 4 && item.getThumbnail().substring(0, 4).equals("http")) {
                    thumbnail = Glide.with(context)
                            .load(item.getThumbnail());
                } else {
                    thumbnail = Glide.with(context)
                            .load("https://media.example/SVOD_IMG/" + item.getThumbnail());
                }
                thumbnail.placeholder(R.drawable.black_portrait);
                thumbnail.centerCrop();
                thumbnail.into(holder.poster);
            }


            if (!TextUtils.isEmpty(item.getSubtitle())) {
                holder.nameText.setText(item.getSubtitle());
            }
            if(!TextUtils.isEmpty(item.getColor())){
                holder.nameText.setMaxLines(1);
                holder.name2Text.setVisibility(View.VISIBLE);
                holder.name2Text.setText(item.getColor());
            } else{
                holder.nameText.setMaxLines(2);
                holder.name2Text.setVisibility(View.GONE);
            }
            // The episode label is visible only for series with a non-empty label, but its "Ep"
            // text is set either way, e.g. tag 3 gives "Ep3".
            holder.typeText.setVisibility(View.GONE);
            if (!TextUtils.isEmpty(item.getLabel()) && item.getStatus().equalsIgnoreCase("series")) {
                holder.typeText.setVisibility(View.VISIBLE);
            }
            holder.typeText.setText("Ep" + item.getTag());
            holder.svodDetailLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(item.getStatus().equalsIgnoreCase("soccer"))
                        return;
                    MioTVUtils.trackScreen("/androidtablet/whats_hot_continue_watching_catchup/view_detail/"+item.getLabel()+"/"+item.getSubtitle());
                    openDetail(item);
                }
            });
            // This listener needs no soccer check because the layout is GONE on soccer rows and so
            // can't be tapped.
            holder.continueWatchLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MioTVUtils.trackScreen("/androidtablet/whats_hot_continue_watching_catchup/view_detail/"+item.getLabel()+"/"+item.getSubtitle());
                    openDetail(item);
                }
            });
            trackScreen(pageSource);
            // History entries are matched to the item by comparing the entry's thumbnail field, as
            // a string, with the item id, e.g. an entry thumbnail of 55 matches item id "55".
            if(AppConfig.svodWatchHistory !=null&& AppConfig.svodWatchHistory.size()>0) {

                for (int d = 0; d < AppConfig.svodWatchHistory.size(); d++) {

                    if (String.valueOf(AppConfig.svodWatchHistory.get(d).getThumbnail()).equals(String.valueOf(item.getItemId()))) {
                        // An entry whose poster field is "Y" is a download entry: it shows the
                        // download button unless the download list holds this episode with status
                        // 1, which shows play instead; when several downloads match, the last one
                        // in the list decides.
                        if(AppConfig.svodWatchHistory.get(d).getPoster().equalsIgnoreCase("Y")) {
                            holder.playButton.setVisibility(View.GONE);
                            holder.downloadButton.setVisibility(View.VISIBLE);
                            if (AppConfig.downloadList.size() > 0) {
                                for (int j = 0; j < AppConfig.downloadList.size(); j++) {
                                    DownloadVO downloadVO = AppConfig.downloadList.get(j);
                                    // The item id must parse as an int to compare with each
                                    // download's episode id.
                                    int episodeid = Integer.parseInt(item.getItemId());
                                    if (downloadVO.getEpisodeId() == episodeid) {
                                        if (downloadVO != null && downloadVO.getStatus() == 1) {
                                            holder.playButton.setVisibility(View.VISIBLE);
                                            holder.downloadButton.setVisibility(View.GONE);
                                        } else {
                                            holder.playButton.setVisibility(View.GONE);
                                            holder.downloadButton.setVisibility(View.VISIBLE);
                                        }
                                    }

                                }
                            }
                        }
                        else{
                            // Streaming entries, whose poster isn't "Y", show the play button.
                            holder.playButton.setVisibility(View.VISIBLE);
                            holder.downloadButton.setVisibility(View.GONE);
                        }
                    }
                }

            }
            holder.poster.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Each history entry matching the item runs the flow once. The poster flag
                    // picks download (true) or stream (false), and the entry's category picks the
                    // gate: soccer goes to checkPlayPermission and anything else to checkAndPlay,
                    // both with the entry's rating as the channel id.
                    if(AppConfig.svodWatchHistory !=null&& AppConfig.svodWatchHistory.size()>0) {
                        for (int s = 0; s < AppConfig.svodWatchHistory.size(); s++) {
                            if (String.valueOf(AppConfig.svodWatchHistory.get(s).getThumbnail()).equals(String.valueOf(item.getItemId()))) {
                                final WatchSvodHistoryVO watchSvodHistoryVO=AppConfig.svodWatchHistory.get(s);
                                if(watchSvodHistoryVO.getPoster().equalsIgnoreCase("y")){
                                    MioTVUtils.trackScreen("/androidtablet/whats_hot_continue_watching_catchup/download/"+item.getLabel()+"/"+item.getSubtitle());

                                    boolean subtitle=watchSvodHistoryVO.getCategory().equalsIgnoreCase("soccer");
                                    if(!subtitle) {
                                        checkAndPlay(true, context, watchSvodHistoryVO.getRating(), watchSvodHistoryVO, item);
                                    }else {
                                        checkPlayPermission(true, context, watchSvodHistoryVO.getRating(), watchSvodHistoryVO, item);
                                    }
                                    logFirebaseEvent(pageSource, item.getSubtitle() != null ? item.getSubtitle() : "");
                                } else {
                                    MioTVUtils.trackScreen("/androidtablet/whats_hot_continue_watching_catchup/play/"+item.getLabel()+"/"+item.getSubtitle());

                                    boolean subtitle=watchSvodHistoryVO.getCategory().equalsIgnoreCase("soccer");
                                    if(!subtitle) {
                                        checkAndPlay(false, context, watchSvodHistoryVO.getRating(), watchSvodHistoryVO, item);
                                    } else {
                                        checkPlayPermission(false, context, watchSvodHistoryVO.getRating(), watchSvodHistoryVO, item);
                                    }
                                    logFirebaseEvent(pageSource, item.getSubtitle()!=null ?item.getSubtitle() : "");
                                }
                            }
                        }
                    }
                }
            });
        }
        else {
            ViewHolder holder;
            if (view == null) {
                holder = new ViewHolder();
                // The layout is chosen from the item only when a new row is inflated, and a reused
                // row keeps the layout it was built with. External applications use the landscape
                // layout with the episode line hidden; other items use portrait or landscape as
                // isPortraitItem says, with the episode line shown.
                if (TextUtils.isEmpty(item.getType()) || !"EXTERNAL APPLICATION".equalsIgnoreCase(item.getType())) {
                    if(MioTVUtils.isPortraitItem(item)){
                        view = LayoutInflater.from(context).inflate(R.layout.tab_home_partner_app_adapter_portrait, viewGroup, false);
                    } else {
                        view = LayoutInflater.from(context).inflate(R.layout.tab_home_partner_app_adapter, viewGroup, false);
                    }
                    holder.episodeText = (TextView) view.findViewById(R.id.tab_home_series_episode_name);
                    holder.episodeText.setVisibility(View.VISIBLE);
                } else {
                    view = LayoutInflater.from(context).inflate(R.layout.tab_home_partner_app_adapter, viewGroup, false);
                    holder.episodeText = (TextView) view.findViewById(R.id.tab_home_series_episode_name);
                    holder.episodeText.setVisibility(View.GONE);
                }

                holder.poster = (ImageView) view.findViewById(R.id.tab_home_movie_poster_cast);
                holder.nameText = (TextView) view.findViewById(R.id.tab_home_series_name_cast);
                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }

            if (!TextUtils.isEmpty(item.getThumbnail())) {
                // These rows load their thumbnail through loadSvodImage instead of the inline
                // Glide call used by the other branches.
                MioTVUtils.loadSvodImage(context,holder.poster,item.getThumbnail());
            }
            if (!TextUtils.isEmpty(item.getSubtitle())) {
                holder.nameText.setText(item.getSubtitle().trim());
            }
            if (!TextUtils.isEmpty(item.getEpisodeName())) {
                holder.episodeText.setText(item.getEpisodeName());
            }
            trackScreen(pageSource);
            holder.poster.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                  Logger.verbose("HBO GO CLicked");
                MioTVUtils.trackScreen("/androidtablet/whatshot/HBOGO/ViewMore/" + item.getSubtitle());
                    // The event tag is the prefix, the page source lower-cased with all whitespace
                    // removed, and the suffix; e.g. "Partner Apps" becomes prefix + "partnerapps"
                    // + suffix, which onSvodItemClick receives.
                    String tempPageSource = pageSource.toLowerCase();
                    tempPageSource = tempPageSource.replaceAll("\\s","");
                    String eventTag = FirebaseEventBundles.EventNameParts.whatshotPrefix + tempPageSource + FirebaseEventBundles.EventNameParts.viewMoreSuffix;
                    logFirebaseEvent(pageSource, item.getSubtitle()!=null ?item.getSubtitle() : "");
                    MioTVUtils.onSvodItemClick(context,item,eventTag);
                }
            });
        }

        return view;
    }

    /**
     * Logs a whatshotSwimlanes event whose class name is the prefix, the normalized page source
     * and the suffix; callers pass the item subtitle, or "" when it is null, as the second
     * argument. A null pageSource logs nothing. It is package-visible so the click listeners and
     * load tasks in this package can call it.
     */
    final void logFirebaseEvent(String pageSource, String itemId) {
        if (pageSource != null) {
            String firebaseSource = pageSource;
            String className = FirebaseEventBundles.EventNameParts.whatshotPrefix + MioTVUtils.normalizeTitle(firebaseSource) + FirebaseEventBundles.EventNameParts.viewMoreSuffix;
            FloatBaseApplication.firebaseAnalytics.logEvent(
                FirebaseEventBundles.EventNames.whatshotSwimlanes,
                FirebaseEventBundles.getInstance().buildSwimlaneItemBundle(className, itemId)
            );
        }
    }

    /**
     * Builds the same class name as logFirebaseEvent and hands it to the tracker callback, so
     * tracker must be non-null whenever pageSource is non-null.
     */
    private void trackScreen(String pageSource)
    {
        if(pageSource!=null) {
            String firebaseSource = pageSource;
            String className = FirebaseEventBundles.EventNameParts.whatshotPrefix + MioTVUtils.normalizeTitle(firebaseSource)
                    + FirebaseEventBundles.EventNameParts.viewMoreSuffix;
            tracker.onResult(className);
        }
    }

    /**
     * True plays the pending restricted entry and clears it, so a repeated true does nothing;
     * false shows the incorrect-PIN toast and keeps the pending entry. onHistoryClick also calls
     * this directly with true for premium users.
     */
    @Override
    public void setActive(boolean active) {
        if (active) {
            if(wWatchSvodHistoryVO !=null) {
                playSvod(wWatchSvodHistoryVO);
                wWatchSvodHistoryVO = null;
            }
        } else {
            Toast.makeText(context, "Pin is Incorrect", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * channelId is the entry's call letter (getRating) as passed by the caller. It also sets the shared
     * subscribed field, which checkSubscribedAndPlay reads later from the dialog callback.
     */
    public void checkAndPlay(boolean isDownload, Context context, String channelId, WatchSvodHistoryVO watchSvodHistoryVO, SubPageItemsVO item) {
        // account is true when findAccountByChannel finds an account for the call letters, and
        // false otherwise.
        Boolean account = null;
        SubscriptionDialog subDialog;
        if(MioTVUtils.findAccountByChannel(channelId) != null) {
            account = true;
        } else{
            account = false;
        }
        subscribed = MioTVUtils.containsDisabledItem(channelId);
        // The channel label uses inHomeChannel as left by the most recent checkInHomeAccess call
        // on this adapter.
        AnalyticsUtils.trackWatchCatchup(item.getLabel(),"",item.getSubtitle(),"null",subscribed,isDownload?AnalyticsUtils.download:AnalyticsUtils.stream, inHomeChannel?"in_home_channel":"on_the_go_channel",FragOnDemandDetail.analyticsPage);
        // The inner isLiveStreamActive check always holds here. The phone UI gets page 1, and
        // the tablet UI gets settings item 1.
        if(!AppConfig.isLiveStreamActive && account==false) {
            // no account and live stream not active
            if(!AppConfig.isLiveStreamActive) {
                if(!AppConfig.isTabletUi) {
                    MioTVGOPhone.instance.showPage(1);
                } else{
                    MioTVGO.instance.openSettingsItem(1);
                }
            }
        } else{
            // account available or live stream active
            if (account) {
                // With an account the subscription gates below are skipped and the entry goes
                // straight to onHistoryClick.
                onHistoryClick(watchSvodHistoryVO, item);
            } else {
                // isDownloadPaused is cleared first, and playOrDownload sets it to true only when
                // it starts streaming, in which case the checks below are skipped. Example: a
                // group-title entry streamed here leaves the flag true and the method ends; a
                // download, or an entry without a group title, leaves it false and continues.
                AppConfig.isDownloadPaused = false;
                playOrDownload(isDownload, watchSvodHistoryVO);
                if (AppConfig.isDownloadPaused == false) {
                    if (AppConfig.currentUser.getUserType() != UserInformation.USERTYPE.UnSubscribe)
                    {
                        if (AppConfig.currentUser.getEmail().equalsIgnoreCase("") == false) {
                            // Clearing isSwipeEnabled before showing the continue dialog means
                            // later calls go straight to checkSubscribedAndPlay unless the flag is
                            // set again.
                            if (AppConfig.isSwipeEnabled == true) {
                                AppConfig.isSwipeEnabled = false;
                                subDialog = new SubscriptionDialog(context, SubscriptionDialog.STATE_CONTINUE);
                                subDialog.setOnContinueButtonClickListener(new SubscriptionDialog.OnContinueListener() {

                                    @Override
                                    public void onClick() {
                                        checkSubscribedAndPlay(context, channelId, watchSvodHistoryVO, item);
                                    }
                                });
                                subDialog.show();
                            } else {
                                checkSubscribedAndPlay(context, channelId, watchSvodHistoryVO, item);
                            }
                        } else {
                            checkSubscribedAndPlay(context, channelId, watchSvodHistoryVO, item);
                        }
                    } else {
                        // UnSubscribe users get no playback here: verified users see the subscribe
                        // dialog and others the extend dialog.
                        if (AppConfig.currentUser.isVerified()) {
                            subDialog = new SubscriptionDialog(context, SubscriptionDialog.STATE_SUBSCRIBE);
                        } else {
                            subDialog = new SubscriptionDialog(context, SubscriptionDialog.STATE_EXTEND);
                        }
                        subDialog.show();
                    }
                }
            }
        }
    }

    // Soccer items: decides whether the user may play or download, then does it
    private void checkPlayPermission(boolean isDownload, Context context, String channelId, WatchSvodHistoryVO watchSvodHistoryVO, SubPageItemsVO item) {
        // freeContent lets UnSubscribe users play soccer entries without a subscription dialog.
        boolean freeContent = MioTVUtils.isFreeContent(channelId);
        Boolean account;
        if(MioTVUtils.findAccountByChannel(channelId) != null) {
            account = true;
        } else{
            account = false;
        }
        subscribed = MioTVUtils.containsDisabledItem(channelId);
        AnalyticsUtils.trackWatchCatchup(channelId,"Sport",item.getSubtitle(),"",subscribed,isDownload?AnalyticsUtils.download:AnalyticsUtils.stream, AnalyticsUtils.sportsChannel, AnalyticsUtils.sportsSource);
        if(!AppConfig.isLiveStreamActive && account==false) {
            if(!AppConfig.isLiveStreamActive) {
                if(!AppConfig.isTabletUi) {
                    MioTVGOPhone.instance.showPage(1);
                } else{
                    MioTVGO.instance.openSettingsItem(1);
                }
            }
        } else if (!account) {
            playOrDownload(isDownload, watchSvodHistoryVO);
            SubscriptionDialog subDialog;
            if (AppConfig.currentUser.getUserType() != UserInformation.USERTYPE.UnSubscribe) {
                // An empty email or a cleared swipe flag allows playback at once; otherwise the
                // continue dialog is shown and isSwipeEnabled is cleared.
                if (AppConfig.currentUser.getEmail().equalsIgnoreCase("") || !AppConfig.isSwipeEnabled) {
                    playAllowed = true;
                } else {
                    AppConfig.isSwipeEnabled = false;
                    subDialog = new SubscriptionDialog(context, SubscriptionDialog.STATE_CONTINUE);
                    subDialog.setOnContinueButtonClickListener(new SubscriptionDialog.OnContinueListener() {

                        @Override
                        public void onClick() {
                            playAllowed = true;
                        }
                    });
                    subDialog.show();
                }
            } else if (freeContent) {
                playAllowed = true;
            } else {
                if (AppConfig.currentUser.isVerified()) {
                    subDialog = new SubscriptionDialog(context, SubscriptionDialog.STATE_SUBSCRIBE);
                } else {
                    subDialog = new SubscriptionDialog(context, SubscriptionDialog.STATE_EXTEND);
                }
                subDialog.show();
            }
        } else {
            playAllowed = true;
        }
        // Playback also needs subscribed plus SDK support and mobile data permission; a user who
        // isn't subscribed gets a toast, while a failed SDK or data check just ends the method.
        if (playAllowed) {
            if (subscribed) {
                if (PlaybackUtils.checkSdkSupported(context) && PlaybackUtils.checkMobileDataAllowed(context)) {
                    if (isDownload) {
                        startDownload(watchSvodHistoryVO);
                    } else {
                        playSvod(watchSvodHistoryVO);
                    }
                }
            } else {
                Toast.makeText(context, R.string.non_subscreibed_msg, Toast.LENGTH_LONG).show();
            }
        }
    }

    public void checkSubscribedAndPlay(Context context, String channelId, WatchSvodHistoryVO watchSvodHistoryVO, SubPageItemsVO item)
    {
        // subscribed holds the result of the most recent checkAndPlay or checkPlayPermission call,
        // which may have run before a dialog was shown.
        if (subscribed == true) {

            checkInHomeAccess(context, channelId, watchSvodHistoryVO, item);
        } else {
            Toast.makeText(context, R.string.svod_non_subscribe, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Download entries ("Y") are routed by stored status: 1 plays the local file, 2 opens the Me
     * page (301 in the tablet UI, 0 otherwise), 3 requeues the download, and anything else starts a
     * new download.
     */
    private void onHistoryClick(WatchSvodHistoryVO watchHistory, SubPageItemsVO item) {
        // The SDK and mobile data checks run first, so neither a download nor a stream starts when
        // either fails.
        if (!PlaybackUtils.checkSdkSupported(context)) {
            return;
        }

        if (!PlaybackUtils.checkMobileDataAllowed(context)) {
            return;
        }

        if (watchHistory.getPoster().equalsIgnoreCase("Y")) {
            // The download record is looked up by the entry's video key; a missing record falls to
            // the last branch and starts a new download.
            DownloadVO download = new DownloadDao().findDownload(context, watchHistory.buildVideoKey());
            if (download != null && download.getStatus() == 1) {
                PlaybackUtils.playDownloadedVideo(context, watchHistory.buildVideoKey());
            } else if (download != null && download.getStatus() == 2) {
                Intent intent = new Intent();
                int pageId = 0;
                if (AppConfig.isTabletUi) {
                    intent.setClass(context, MeActivity.class);
                    pageId = 301;
                } else {
                    intent.setClass(context, MePhoneActivity.class);
                }
                intent.putExtra("page", pageId);
                context.startActivity(intent);
            } else if (download != null && download.getStatus() == 3) {
                DownloadQueueManager.getInstance().queueDownloadWithAutoOpen(context, download.getName(), download,"yes");
            } else {
                startDownload(watchHistory);
            }
        } else {

            // Streaming entries marked "R21" are held in wWatchSvodHistoryVO; non-premium users
            // are sent to a settings item first, and premium users play right away through
            // setActive(true).
            if(!watchHistory.getImageUrl().equalsIgnoreCase("R21")) {
                playSvod(watchHistory);
            } else if(watchHistory.getImageUrl().equalsIgnoreCase("R21")){
                wWatchSvodHistoryVO =watchHistory;
                if (!AppConfig.isPremiumUser)
                    MioTVGO.instance.openSettingsItem(9);
                else
                    setActive(true);
            }


        }
    }

    private void startDownload(WatchSvodHistoryVO watchSvodHistoryVO) {
        // When the permission dialog is shown the method returns and nothing is queued from this
        // call.
        if (DownloadQueueManager.showPermissionDialogIfNeeded((Activity) context)) {
            return;
        }
        new AsyncTask<Void, Void, SVODStreamInfo>() {
            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                MioTVUtils.showProgressDialog(context, "");
            }

            @Override
            protected SVODStreamInfo doInBackground(Void... params) {
                // load from server
                int id = Integer.parseInt(watchSvodHistoryVO.getThumbnail());
                // startDownload passes "Y" and playSvod passes "N" as the third argument, matching
                // the poster flag used for download entries.
                String url = RemoteApi.getCatchupStreamUrl(context,id, "Y", false);
                return ResponseParser.parseStreamInfo(url);
            }

            @Override
            protected void onPostExecute(SVODStreamInfo streamInfo) {
                super.onPostExecute(streamInfo);
                // An invalid stream info ends the task; otherwise the license is fetched under the
                // entry's video key before the download starts, and the stream info's language
                // field supplies the URL given to the download manager.
                if (!PlaybackUtils.isStreamInfoValid(context, streamInfo)) {
                    return;
                }
                Logger.debug("DOWNLOAD_AZURERequest URL SUCCESS URL is " + streamInfo.getLanguage());
                Logger.debug("DOWNLOAD_AZUREStart Get Lisecnes");
                PlaybackUtils.fetchLicense(context, streamInfo, watchSvodHistoryVO.buildVideoKey());
                Logger.debug("DOWNLOAD_AZUREStart Download Playlist");
                String url = streamInfo.getLanguage();
                DownloadVO downloadVO = DownloadVO.fromWatchHistory(watchSvodHistoryVO, streamInfo);
                DownloadQueueManager.getInstance().startDownloadWithAutoOpen(context,url, downloadVO, "yes");

            }

        }.execute(null, null, null);
    }
    boolean subscribed;
    private void playSvod(final WatchSvodHistoryVO watchSvodHistoryVO) {

        // Unlike startDownload, no progress dialog is shown and no permission dialog check runs.
        new AsyncTask<Void, Void, SVODStreamInfo>() {
            @Override
            protected void onPreExecute() {
                super.onPreExecute();

            }

            @Override
            protected SVODStreamInfo doInBackground(Void... params) {
                // load from server
                int id = Integer.parseInt(watchSvodHistoryVO.getThumbnail());
                String url = RemoteApi.getCatchupStreamUrl(context,id, "N", false);
                return ResponseParser.parseStreamInfo(url);
            }

            @Override
            protected void onPostExecute(SVODStreamInfo streamInfo) {
                super.onPostExecute(streamInfo);
                // playStream receives the video key, the numeric id parsed again from the
                // thumbnail field, and the entry itself.
                PlaybackUtils.playStream(context, streamInfo, watchSvodHistoryVO.buildVideoKey(),Integer.parseInt(watchSvodHistoryVO.getThumbnail()),watchSvodHistoryVO);

            }

        }.execute(null, null, null);
    }

    private void playMatch(final SVODBPLMatchFixtureVO2 fixture) {
        // Called only from the guest soccer branch, where the fixture carries the item id in its
        // duration field.
        if (PlaybackUtils.checkSdkSupported(context) && PlaybackUtils.checkMobileDataAllowed(context)) {
            new AsyncTask<Void, Void, SVODStreamInfo>() {
                @Override
                protected void onPreExecute() {
                    super.onPreExecute();
                }

                @Override
                protected SVODStreamInfo doInBackground(Void... params) {
                    String url = RemoteApi.getMatchStreamUrl(context, fixture, "N", false);
                    return ResponseParser.parseStreamInfo(url);
                }

                @Override
                protected void onPostExecute(SVODStreamInfo streamInfo) {
                    super.onPostExecute(streamInfo);
                    PlaybackUtils.playStream(context, streamInfo, fixture.getDecodedId(), fixture.getDuration(), fixture);
                }

            }.execute(null, null, null);
        }
    }

    public void playOrDownload(boolean isDownload, final WatchSvodHistoryVO watchSvodHistoryVO) {
        // Only entries whose series id is a known group title are handled; for others the method
        // does nothing and isDownloadPaused stays as the caller left it.
        if (MioTVUtils.containsGroupTitle(watchSvodHistoryVO.getSeriesId())) {
            if (!PlaybackUtils.checkSdkSupported(context)) {
                return;
            }

            if (!PlaybackUtils.checkMobileDataAllowed(context)) {
                return;
            }

            if (isDownload) {
                startDownload(watchSvodHistoryVO);
            } else {
                // Setting isDownloadPaused tells checkAndPlay that streaming has started so it
                // skips its subscription checks.
                AppConfig.isDownloadPaused = true;
                playSvod(watchSvodHistoryVO);
            }


        }
    }

    /**
     * Guest pages look the detail up by item id, all other pages by the item's group. A null
     * result, or one without sortOrder, shows the SVOD error toast. Otherwise the image URL is
     * normalized like the catch-up thumbnails and stored in endTime, the static analytics fields
     * on FragOnDemandDetail are set, and the app navigates with target 25.
     */
    public void openDetail(SubPageItemsVO item) {
        new AsyncTask<Void, Void, String>() {
            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                MioTVUtils.showProgressDialog(context, "");
            }

            @Override
            protected String doInBackground(Void... params) {
                String url = null;
                if(pageType.equalsIgnoreCase("guest"))
                     url = RemoteApi.getSvodGroupInfo(item.getItemId());
                else
                     url = RemoteApi.getSvodGroupInfo(item.getGroup());
                return url;
            }

            @Override
            protected void onPostExecute(String s) {
                super.onPostExecute(s);
                MioTVUtils.dismissProgressDialog();
                SVODHotItem svodHotItem = ResponseParser.parseSvodItem(s);
                if (svodHotItem == null || svodHotItem.getSortOrder() == null) {
                    Toast.makeText(context, context.getString(R.string.msg_svod_error), Toast.LENGTH_LONG).show();
                } else {
                    String imageUrl =item.getThumbnail();
                    // Same rule as catch-up rows: a value longer than four characters starting
                    // with "http" is kept, and anything else is appended to the SVOD image base.
                    if (item.getThumbnail().length() > 4 && item.getThumbnail().substring(0, 4).equals("http")) {
                    } else {
                        imageUrl = "https://media.example/SVOD_IMG/" + item.getThumbnail();
                    }
                    svodHotItem.setEndTime(imageUrl);
                    FragOnDemandDetail.analyticsPage= AnalyticsUtils.whatsHotMore;
                    FragOnDemandDetail.trackerPrefix= FirebaseEventBundles.EventNameParts.whatshotPrefix+pageSource+ FirebaseEventBundles.EventNameParts.viewMoreSuffix;
                    MioTVGO.navigateTo(25,svodHotItem);
                }
            }
        }.execute(null, null, null);
    }
    /**
     * Call letters found in AppConfig.favoriteChannelIds mark the channel as in-home. On in-home
     * channels only users who are both premium and guest pass; premium non-guests get prompt 26,
     * non-premium users prompt 23, and both stop there. On other channels premium non-guests get
     * prompt 27, whose skip listener continues to onHistoryClick, and everyone else passes. A null
     * id list or null call letters also passes, and passing means logging the message and calling
     * onHistoryClick.
     */
    public void checkInHomeAccess(final Context context, final String callLetters, final WatchSvodHistoryVO watchSvodHistoryVO, final SubPageItemsVO item)
    {
        String[] channelIds = AppConfig.favoriteChannelIds;
        String message="";
        if (channelIds != null) {
            if(callLetters!=null) {
                if (Arrays.asList(channelIds).contains(callLetters)) {
                    inHomeChannel = true;
                }

                if (inHomeChannel) {
                    if (AppConfig.currentUser.isPremium() && AppConfig.currentUser.isGuest()) {
                        // Inhome Pass , Inhome Device
                        message = "INHOME CHANNEL>>>INHOME PASS>>>INHOME DEVICE";
                        // go to next function
                    } else if (AppConfig.currentUser.isPremium() && !AppConfig.currentUser.isGuest()) {
                        // Inhome Pass , Not Inhome Device
                        Logger.debug("INHOME CHANNEL>>>INHOME PASS>>>NOT INHOME DEVICE");

                        // The phone UI uses PromptDialogView.show2 and the tablet UI
                        // PromptDialog.show3 with the same prompt code; the method then returns
                        // without playing.
                        if (!AppConfig.isTabletUi) {
                            PromptDialogView promptDialogView = new PromptDialogView(context,26);
                            promptDialogView.show2();
                        } else {
                            com.fennofen.miotvgo.tablet.view.PromptDialog promptDialogView = new com.fennofen.miotvgo.tablet.view.PromptDialog(context, 26);
                            promptDialogView.show3();
                        }
                        return;
                    } else if (!AppConfig.currentUser.isPremium()) {
                        // Inhoeme Not Pass
                        if (!AppConfig.currentUser.isPremium()) {
                            Logger.debug("INHOME CHANNEL>>>" + "INHOME NOT PASS");
                            if (!AppConfig.isTabletUi) {
                                PromptDialogView promptDialogView = new PromptDialogView(context,23);
                                promptDialogView.show2();
                            } else {
                                com.fennofen.miotvgo.tablet.view.PromptDialog promptDialogView = new com.fennofen.miotvgo.tablet.view.PromptDialog(context, 23);
                                promptDialogView.show3();
                            }
                            return;
                        }
                    }
                } else {
                    Logger.debug("NOT INHOME CHANNEL");
                    if (AppConfig.currentUser.isPremium() && !AppConfig.currentUser.isGuest()) {
                        if (!AppConfig.isTabletUi) {
                            PromptDialogView promptDialogView = new PromptDialogView(context,27);
                            promptDialogView.setOnSkipAuthDeviceListener(new PromptDialogView.OnSkipAuthDeviceListener() {
                                @Override
                                public void onSkip() {
                                    // go to next page, dont require any info
                                    onHistoryClick(watchSvodHistoryVO, item);
                                }
                            });
                            promptDialogView.show2();
                        } else {
                            com.fennofen.miotvgo.tablet.view.PromptDialog promptDialogView = new com.fennofen.miotvgo.tablet.view.PromptDialog(context, 27);
                            promptDialogView.setOnSkipAuthDeviceListener(new PromptDialogView.OnSkipAuthDeviceListener() {
                                @Override
                                public void onSkip() {
                                    // go to next page, dont require any info
                                    onHistoryClick(watchSvodHistoryVO, item);
                                }
                            });

                            promptDialogView.show3();
                        }
                        return;
                    }
                    message = "INHOME PASS>>>INHOME DEVICE   OR    INHOME NOT PASS ";
                }
            }
            else{
                message = "CHANNEL Don't Have REQUIRED CALLLETTERS";
            }
        } else{
            message = "NO INHOME CALLLETTERS";
        }
        Logger.debug(message);
        onHistoryClick(watchSvodHistoryVO, item);
    }

    /**
     * Each branch of getView fills only the fields its layout has, so the others stay null; for
     * example, downloadButton is set only on catch-up rows.
     */
    class ViewHolder {
        RelativeLayout continueWatchLayout;
        ImageView bannerImage;
        LinearLayout svodDetailLayout;
        TextView nameText;
        ImageView playButton;
        TextView typeText;
        ImageView poster;
        TextView titleText;
        TextView name2Text;
        TextView episodeText;
        ImageView downloadButton;
        ImageView watchInfoImage;
    }
}
