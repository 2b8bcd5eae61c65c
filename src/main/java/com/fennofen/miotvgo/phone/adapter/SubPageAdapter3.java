/*
 * Binds a sub-page's items into a RecyclerView of poster cards and routes each poster tap to live
 * channel playback, an on-demand detail screen or a soccer match stream. onBindViewHolder reads
 * the item list and slug from the SubPageVO on every bind, fills the card, and installs a click
 * listener that branches on the item's imageUrl ("Channel" or "On Demand") and its status. Each
 * playback or detail branch needs a network type of 1 or AppConfig.isLoginRequired, and otherwise
 * offers showSettingsDialog. The live and soccer branches fall back to openChannelTab when
 * AppConfig.isLiveStreamActive is false. Remote calls run in AsyncTasks whose onPostExecute
 * changes screens on the UI thread, and the view holder reads its views from the inflatedView
 * field that onCreateViewHolder sets just before building it.
 */
package com.fennofen.miotvgo.phone.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.fennofen.miotvgo.R;
import com.fennofen.miotvgo.floating.view.FloatBaseApplication;
import com.fennofen.miotvgo.phone.Firebase.FirebaseEventBundles;
import com.fennofen.miotvgo.phone.MioTVGOPhone;
import com.fennofen.miotvgo.phone.activity.MePhoneActivity;
import com.fennofen.miotvgo.phone.fragment.FragSVODDetailPhone;
import com.fennofen.miotvgo.phone.utils.Logger;
import com.fennofen.miotvgo.tablet.MioTVGO;
import com.fennofen.miotvgo.tablet.activity.MeActivity;
import com.fennofen.miotvgo.tablet.db.ChannelDao;
import com.fennofen.miotvgo.tablet.fragment.FragOnDemandDetail;
import com.fennofen.miotvgo.tablet.object.Channel;
import com.fennofen.miotvgo.tablet.object.SVODBPLMatchFixtureVO2;
import com.fennofen.miotvgo.tablet.object.SVODHotItem;
import com.fennofen.miotvgo.tablet.object.SVODStreamInfo;
import com.fennofen.miotvgo.tablet.object.SubPageItemsVO;
import com.fennofen.miotvgo.tablet.object.SubPageVO;
import com.fennofen.miotvgo.tablet.utils.AnalyticsUtils;
import com.fennofen.miotvgo.tablet.utils.AppConfig;
import com.fennofen.miotvgo.tablet.utils.DisplayUtils;
import com.fennofen.miotvgo.tablet.utils.MioTVUtils;
import com.fennofen.miotvgo.tablet.utils.PlaybackUtils;
import com.fennofen.miotvgo.tablet.utils.RemoteApi;
import com.fennofen.miotvgo.tablet.utils.ResponseParser;

import java.util.List;

public class SubPageAdapter3 extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    private SubPageVO subPage;
    private List<SubPageItemsVO> items;
    /**
     * Holds the row most recently inflated by onCreateViewHolder. SubPageViewHolder's field
     * initializers read this field rather than their own itemView, so it must be assigned before
     * each holder is constructed.
     */
    private View inflatedView;
    /**
     * Set to the sub-page slug on every bind and read by click listeners when they fire. Because
     * every row comes from the same SubPageVO, all rows see the same value.
     */
    String sectionName;

    public SubPageAdapter3(Context context, SubPageVO subPage) {
        this.context = context;
        this.subPage = subPage;
        DisplayUtils.dpToPx(context, 160f);
    }

    /**
     * Does nothing unless both PlaybackUtils checks return true. Otherwise it requests the match
     * stream URL off the UI thread, parses it into an SVODStreamInfo, and passes that, together
     * with the fixture's decoded id and duration, to PlaybackUtils.playStream on the UI thread.
     */
    private void playMatchFixture(final SVODBPLMatchFixtureVO2 fixture) {

        if(PlaybackUtils.checkSdkSupported(context) && PlaybackUtils.checkMobileDataAllowed(context)){
            new AsyncTask<Void, Void, SVODStreamInfo>() {
                @Override
                protected SVODStreamInfo doInBackground(Void... params) {
                    return ResponseParser.parseStreamInfo(RemoteApi.getMatchStreamUrl(context, fixture, "N", false));
                }

                @Override
                protected void onPostExecute(SVODStreamInfo streamInfo) {
                    super.onPostExecute(streamInfo);
                    PlaybackUtils.playStream(context, streamInfo, fixture.getDecodedId(), fixture.getDuration(), fixture);
                }

                @Override
                protected void onPreExecute() {
                    super.onPreExecute();
                }
            }.execute(null, null, null);
        }
    }

    /**
     * Fetches group info for the item id. The tablet UI goes through tablet navigation; others
     * open the phone detail fragment.
     */
    private void openOnDemandDetail(final SubPageItemsVO item, final String sectionName) {
        new AsyncTask<Void,Void,String>(){
            @Override
            protected String doInBackground(Void... voids) {
                return RemoteApi.getSvodGroupInfo(item.getItemId());
            }

            @Override
            protected void onPostExecute(String response) {
                super.onPostExecute(response);
                // The dialog shown in onPreExecute is dismissed before parsing, so it closes on
                // both the success path and the error path.
                MioTVUtils.dismissProgressDialog();
                SVODHotItem svodItem = ResponseParser.parseSvodItem(response);

                // A parsed item with a null sort order is handled like a failed parse and shows
                // the error toast.
                if (svodItem != null && svodItem.getSortOrder() != null) {
                    // The sub-page item's iconUrl is copied into the parsed item's endTime field
                    // before the item is handed to either detail screen.
                    svodItem.setEndTime(item.getIconUrl());

                    if (AppConfig.isTabletUi) {
                        // The tablet path passes the analytics page and tracker prefix through
                        // static fields on FragOnDemandDetail, which are set before navigateTo.
                        // The phone path passes the same two values through the
                        // FragSVODDetailPhone constructor. For a slug of "movies", the prefix is
                        // whatshotPrefix followed by "movies".
                        FragOnDemandDetail.analyticsPage = AnalyticsUtils.whatsHotPage;
                        FragOnDemandDetail.trackerPrefix = FirebaseEventBundles.EventNameParts.whatshotPrefix + sectionName;
                        MioTVGO.navigateTo(25, svodItem);
                    }else {
                        ((MioTVGOPhone)context).switchFragment(new FragSVODDetailPhone(svodItem, AnalyticsUtils.whatsHotPage, FirebaseEventBundles.EventNameParts.whatshotPrefix + sectionName), FragSVODDetailPhone.class.getSimpleName());
                    }
                }
                else
                    Toast.makeText(context, context.getString(R.string.msg_svod_error), Toast.LENGTH_LONG).show();
            }

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                MioTVUtils.showProgressDialog(context, "");
            }
        }.execute(null ,null, null);
    }

    /**
     * Page index 1 is opened in the tablet settings or in the phone pager, depending on
     * isTabletUi.
     */
    private void openChannelTab() {
        if (AppConfig.isTabletUi){
            MioTVGO.instance.openSettingsItem(1);
        }
        else {
            MioTVGOPhone.instance.showPage(1);
        }
    }

    @Override
    public int getItemCount() {
        // The list is read from subPage on every call, so any change to the SubPageVO's list shows
        // up in the count.
        return subPage.getItems().size();
    }

    /**
     * The positive button opens the account activity at a settings page. The negative button only
     * closes the dialog.
     */
    public void showSettingsDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setMessage(R.string.show_settings_mobile_dialog);
        builder.setTitle("Video Player");
        builder.setPositiveButton("Settings",new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                Intent accountActivity;
                // isTabletUi picks the tablet activity (page 306) or the phone activity (page 5).
                if (AppConfig.isTabletUi)
                    accountActivity = new Intent().setClass(context, MeActivity.class).putExtra("page", 306);
                else
                    accountActivity = new Intent().setClass(context, MePhoneActivity.class).putExtra("page", 5);
                context.startActivity(accountActivity);

            }
        });
        builder.setNegativeButton("No",new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        AlertDialog alert = builder.create();
        alert.show();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only ever creates SubPageViewHolder instances.
        SubPageViewHolder movieHolder = (SubPageViewHolder) holder;
        items=subPage.getItems();
        sectionName=subPage.getSlug();
        final SubPageItemsVO item = items.get(position);

        // The second text line is hidden on every bind, so only the title and type are shown.
        movieHolder.subtitle.setVisibility(View.GONE);
        // An empty thumbnail skips the Glide request entirely. Otherwise black_portrait shows
        // until the image arrives, and the image is centre-cropped into the poster.
        if(!TextUtils.isEmpty(item.getThumbnail())){
            com.bumptech.glide.DrawableRequestBuilder<String> request = Glide.with(context).load(item.getThumbnail());
            request.placeholder(R.drawable.black_portrait);
            request.centerCrop();
            request.into(movieHolder.poster);
        }

        // The title is cleared when subtitle is empty. Live channels show altText instead.
        if (!TextUtils.isEmpty(item.getSubtitle())){
            //if it is live channel
            if ("Channel".equalsIgnoreCase(item.getImageUrl()))
                movieHolder.title.setText(item.getAltText());
            else
                movieHolder.title.setText(item.getSubtitle());

        } else {
            movieHolder.title.setText("");
        }

        if (!TextUtils.isEmpty(item.getLabel())){
            movieHolder.type.setText(item.getLabel());
        }
        // The listener captures this position's item, so each tap acts on the item bound at that
        // moment.
        movieHolder.poster.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // An item with an empty imageUrl gets no navigation, but the screen and Firebase
                // tracking below still run for it.
                if (!TextUtils.isEmpty(item.getImageUrl())){
                    // The value comes from getNetworkType. Each branch below goes ahead only when
                    // it equals 1 or when AppConfig.isLoginRequired is true.
                    int loginState = MioTVUtils.getNetworkType(context);
                    // The comparison ignores case, so "channel" and "CHANNEL" also take the live
                    // channel path.
                    if (item.getImageUrl().equalsIgnoreCase("Channel")) {
                        if (AppConfig.isLiveStreamActive){
                            if (loginState == 1 || AppConfig.isLoginRequired) {
                                // itemId is trimmed and parsed as an int, so " 42 " looks up
                                // channel 42 in the local ChannelDao. A non-numeric id throws
                                // NumberFormatException. An unknown id returns null, which shows
                                // the toast below.
                                Channel channel = ChannelDao.getChannelById(context, Integer.parseInt(item.getItemId().trim()), false);
                                if (channel != null){
                                    MioTVUtils.playIfChannelListed(context, "0", channel.getShortName(), channel.getId());
                                    // The platform label is "ChromeCast" while background syncing,
                                    // otherwise "Tab" or "Mob" by isTabletUi.
                                    FloatBaseApplication.firebaseAnalytics.logEvent(FirebaseEventBundles.EventNames.liveTvWatchTv, FirebaseEventBundles.getInstance().buildEntryBundle(context, channel.getShortName(), AppConfig.isBackgroundSyncing ? "ChromeCast" : (AppConfig.isTabletUi ? "Tab" : "Mob"), FirebaseEventBundles.EventNameParts.complimentaryChannel));
                                }
                                else
                                    Toast.makeText(context, "The live channel is not available for now.\nPlease try again later.", Toast.LENGTH_LONG).show();
                            }
                            else
                                showSettingsDialog();
                        }
                        else {
                            // While live streaming is inactive, tapping a channel opens the
                            // channel page instead of playing.
                            openChannelTab();
                        }
                    }
                    else if (item.getImageUrl().equalsIgnoreCase("On Demand")){
                        // Any status other than "soccer" (in any case) opens the on-demand detail.
                        // A soccer status plays a match fixture instead.
                        if (!item.getStatus().equalsIgnoreCase("soccer")){
                            if (loginState == 1 || AppConfig.isLoginRequired) {
                                openOnDemandDetail(item, sectionName);
                            }
                            else
                                showSettingsDialog();
                        }
                        else {
                            if (AppConfig.isLiveStreamActive) {
                                if (loginState == 1 || AppConfig.isLoginRequired) {
                                    // For soccer, itemId is trimmed and parsed into the duration,
                                    // as on the channel path, and the subtitle becomes the encoded
                                    // id. A non-numeric itemId throws.
                                    SVODBPLMatchFixtureVO2 matchFixture = new SVODBPLMatchFixtureVO2();
                                    matchFixture.setDuration(Integer.parseInt(item.getItemId().trim()));
                                    matchFixture.setSubtitle("AZURE");
                                    matchFixture.setEncodedId(item.getSubtitle());
                                    playMatchFixture(matchFixture);
                                }
                                else
                                    showSettingsDialog();
                            }
                            else {
                                // Soccer items fall back to the same channel page as live channels
                                // when live streaming is inactive.
                                openChannelTab();
                            }
                        }

                    }

                }
                // Screen paths differ only by the tablet or phone prefix, chosen by isTabletUi.
                if (AppConfig.isTabletUi) {
                    // Screen paths join the slug, label and subtitle. For slug "hot", label
                    // "Movie" and subtitle "Foo", the path is
                    // "/androidtablet/whats_hot_hot/Movie/Foo". A null label or subtitle is
                    // concatenated as the text "null".
                    MioTVUtils.trackScreen("/androidtablet/whats_hot_" + sectionName + "/" + item.getLabel() + "/" + item.getSubtitle());
                    Logger.debug("EVENT TRACK: /androidtablet/whats_hot_" + sectionName);
                }else {
                    MioTVUtils.trackScreen("/androidphone/whats_hot_" + sectionName + "/" + item.getLabel() + "/" + item.getSubtitle());
                    Logger.debug("EVENT TRACK: /androidphone/whats_hot_" + sectionName);
                }

                // The swimlane event is logged on every tap, whichever branch ran. A null subtitle
                // is sent as an empty string.
                FloatBaseApplication.firebaseAnalytics.logEvent(FirebaseEventBundles.EventNames.whatshotSwimlanes, FirebaseEventBundles.getInstance().buildSwimlaneItemBundle(FirebaseEventBundles.EventNameParts.complimentaryChannel, item.getSubtitle() != null ? item.getSubtitle() : ""));
            }
        });
    }

    /**
     * RecyclerView passes the view type in the second parameter, not a position. Without a
     * getItemViewType override, every row gets type 0 and the same layout.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int position) {

        // The layout is chosen by isTabletUi. Both layouts must contain the four ids read by
        // SubPageViewHolder.
        if (AppConfig.isTabletUi)
            inflatedView = LayoutInflater.from(context).inflate(R.layout.tab_home_demand_or_svod_history_adapter, parent, false);
        else
            inflatedView = LayoutInflater.from(context).inflate(R.layout.phone_home_demand_or_svod_history_adapter, parent, false);
        return new SubPageViewHolder(inflatedView);

    }

    /**
     * Field initializers run inside the constructor right after super(itemView), so at that point
     * they read the inflatedView set just before by onCreateViewHolder.
     */
    class SubPageViewHolder extends RecyclerView.ViewHolder{
        ImageView poster = (ImageView) inflatedView.findViewById(R.id.tab_home_movie_poster);
        TextView title = (TextView) inflatedView.findViewById(R.id.tab_home_movie_name);
        TextView type = (TextView) inflatedView.findViewById(R.id.tab_home_movie_type);
        TextView subtitle = (TextView) inflatedView.findViewById(R.id.tab_home_movie_name2);
        public SubPageViewHolder(View itemView) {
            super(itemView);
        }


    }

}
