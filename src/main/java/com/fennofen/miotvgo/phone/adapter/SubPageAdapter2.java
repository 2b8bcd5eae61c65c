/*
 * Binds the rows of a "view more" grid, picking one of seven row kinds by the list type fixed at
 * construction, and turns poster clicks into detail pages, live channel playback, MP4 playback,
 * catch-up streaming or downloads. Catch-up clicks pass through a chain of gates: playWithAccess
 * or checkPlayback weigh live-stream state, linked accounts and user type; checkSubscriptionAccess
 * and checkChannelAccess add subscription and channel-list prompts; handleWatchClick then picks
 * local playback, download or streaming. Network work runs in AsyncTasks, so results reach the UI
 * in onPostExecute, after the click handler has returned. The fields isSubscribed, inHomeChannel,
 * canPlay and pendingHistory carry state between these calls, and most decision input comes from
 * static AppConfig settings.
 */
package com.fennofen.miotvgo.phone.adapter;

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

import com.bumptech.glide.Glide;
import com.fennofen.miotvgo.R;
import com.fennofen.miotvgo.floating.view.FloatBaseApplication;
import com.fennofen.miotvgo.phone.MP4PlayerPhone;
import com.fennofen.miotvgo.phone.MioTVGOPhone;
import com.fennofen.miotvgo.phone.Firebase.FirebaseEventBundles;
import com.fennofen.miotvgo.phone.Firebase.ResultCallback;
import com.fennofen.miotvgo.phone.utils.Logger;
import com.fennofen.miotvgo.phone.activity.MePhoneActivity;
import com.fennofen.miotvgo.phone.castmodel.WatchSvodHistoryVO;
import com.fennofen.miotvgo.phone.fragment.FragChannelDetialPhone;
import com.fennofen.miotvgo.phone.fragment.FragSVODDetailPhone;
import com.fennofen.miotvgo.quickaction.QuickActionForLive;
import com.fennofen.miotvgo.tablet.MioTVGO;
import com.fennofen.miotvgo.tablet.activity.MeActivity;
import com.fennofen.miotvgo.tablet.callback.ActiveListener;
import com.fennofen.miotvgo.tablet.db.ChannelDao;
import com.fennofen.miotvgo.tablet.fragment.FragOnDemandDetail;
import com.fennofen.miotvgo.tablet.object.Channel;
import com.fennofen.miotvgo.tablet.object.DownloadDao;
import com.fennofen.miotvgo.tablet.object.DownloadVO;
import com.fennofen.miotvgo.tablet.object.Program;
import com.fennofen.miotvgo.tablet.object.SVODBPLMatchFixtureVO2;
import com.fennofen.miotvgo.tablet.object.SVODHotItem;
import com.fennofen.miotvgo.tablet.object.SVODStreamInfo;
import com.fennofen.miotvgo.tablet.object.SubPageItemsVO;
import com.fennofen.miotvgo.tablet.object.UserInformation;
import com.fennofen.miotvgo.tablet.utils.AnalyticsUtils;
import com.fennofen.miotvgo.tablet.utils.AppConfig;
import com.fennofen.miotvgo.tablet.utils.DisplayUtils;
import com.fennofen.miotvgo.tablet.utils.DownloadQueueManager;
import com.fennofen.miotvgo.tablet.utils.MioTVUtils;
import com.fennofen.miotvgo.tablet.utils.PlaybackUtils;
import com.fennofen.miotvgo.tablet.utils.RemoteApi;
import com.fennofen.miotvgo.tablet.utils.ResponseParser;
import com.fennofen.miotvgo.tablet.view.SubscriptionDialog;

import java.util.Arrays;
import java.util.List;

public class SubPageAdapter2 extends BaseAdapter implements ActiveListener {
    /**
     * Used for inflating, image loading, toasts and starting activities; the catch-up constructor
     * path, openSvodDetail and SvodDetailTask cast it to MioTVGOPhone, so those paths need the
     * adapter to sit in that activity.
     */
    Context context;
    /**
     * Held as given and not copied; getCount and getView read it on every call.
     */
    private List<SubPageItemsVO> items;
    /**
     * Set from containsDisabledItem by playWithAccess and checkPlayback, then read by
     * checkSubscriptionAccess and at the end of checkPlayback; it holds the value from the most
     * recent of those calls.
     */
    boolean isSubscribed;
    /**
     * Chooses the row branch in getView. It is assigned only in the constructors, so every row of
     * one adapter uses the same layout and a recycled convertView always carries a ViewHolder
     * filled for that layout.
     */
    private String listType;
    /**
     * Set by checkChannelAccess from the favorite channel list and read by playWithAccess as the
     * channel tag it sends to analytics.
     */
    boolean inHomeChannel = false;
    /**
     * Read only by checkPlayback, where it decides whether the subscription check and the final
     * play or download step run.
     */
    boolean canPlay = false;
    /**
     * Used to build screen names and Firebase event names; the first constructor calls
     * equalsIgnoreCase on it, so it must not be null there.
     */
    String sectionName = "";
    /**
     * Catch-up entry waiting for setActive(true): handleWatchClick stores it, and setActive plays
     * it once and clears it.
     */
    WatchSvodHistoryVO pendingHistory = null;
    /**
     * Receives the screen name built by trackScreen; getView calls trackScreen on each bind, so
     * this callback fires once per row bound.
     */
    ResultCallback screenTracker = null;

    /**
     * Cached child views of one row, stored as the row's tag; each list type fills only the fields
     * its layout has and leaves the rest null.
     */
    class ViewHolder {
        ImageView continueWatchInfo;
        RelativeLayout continueWatchLayout;
        LinearLayout contentLayout;
        TextView nameText;
        ImageView playButton;
        ImageView poster;
        ImageView downloadButton;
        TextView subtitleText;
        ImageView subscribeBanner;
        TextView titleText;
        TextView typeText;
        TextView episodeText;

        ViewHolder() {
        }
    }

    /**
     * Stores the list and settings, and calls ChannelDao.getCategoryNames first for channel and
     * live-history lists. For the catch-up history section it casts ctx to MioTVGOPhone and
     * registers this adapter as the activity's audioController, so in that case ctx must be that
     * activity or the cast throws.
     */
    public SubPageAdapter2(Context ctx, List<SubPageItemsVO> list, String str, String sectionName, ResultCallback resultCallback) {
        context = ctx;
        items = list;
        listType = str;
        if ("Channel".equals(str) || AppConfig.liveWatchHistoryTitle.equals(str))
            ChannelDao.getCategoryNames(ctx);
        this.sectionName = sectionName;
        if (sectionName.equalsIgnoreCase(AppConfig.catchUpWatchHistoryTitle)) {
            MioTVGOPhone mioTVGOPhone = (MioTVGOPhone) ctx;
            mioTVGOPhone.audioController = this;
        }
        screenTracker = resultCallback;
    }

    /**
     * Same as the other constructor, but it uses the list type as the section name and never
     * registers the adapter on the activity.
     */
    public SubPageAdapter2(Context ctx, List<SubPageItemsVO> list, String str, ResultCallback resultCallback) {
        this.context = ctx;
        this.items = list;
        this.listType = str;
        if ("Channel".equals(str) || AppConfig.liveWatchHistoryTitle.equals(str))
            ChannelDao.getCategoryNames(ctx);
        this.sectionName = str;
        this.screenTracker = resultCallback;
    }

    /**
     * Fetches catch-up stream info off the main thread and hands it to the download queue. The
     * permission check comes first because the method ends as soon as it returns true. The
     * thumbnail field must hold a numeric id, or parseInt throws in the background task.
     */
    private void startDownload(final WatchSvodHistoryVO item) {
        if (DownloadQueueManager.showPermissionDialogIfNeeded((Activity) context))
            return;

        new AsyncTask<Void, Void, SVODStreamInfo>() {
            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                MioTVUtils.showProgressDialog(context, "");
            }

            @Override
            protected SVODStreamInfo doInBackground(Void... voids) {
                // The "Y" flag here versus "N" in playStream is the only difference between the
                // download request and the stream request.
                String data = RemoteApi.getCatchupStreamUrl(context,
                        Integer.parseInt(item.getThumbnail()), "Y", false);

                return ResponseParser.parseStreamInfo(data);
            }

            @Override
            protected void onPostExecute(SVODStreamInfo svodStreamInfo) {
                super.onPostExecute(svodStreamInfo);

                // Invalid stream info ends the task here, before any license or download work.
                if (!PlaybackUtils.isStreamInfoValid(context, svodStreamInfo)) return;

                Logger.debug("DOWNLOAD_AZURERequest URL SUCCESS URL is " + svodStreamInfo.getLanguage());
                Logger.debug("DOWNLOAD_AZUREStart Get Lisecnes");
                // The license is keyed by buildVideoKey, the same key handleWatchClick uses to
                // look up and play a finished download.
                PlaybackUtils.fetchLicense(context, svodStreamInfo, item.buildVideoKey());
                Logger.debug("DOWNLOAD_AZUREStart Download Playlist");
                // The playlist URL for the download queue is read from the stream info's language
                // field.
                String playlistURL = svodStreamInfo.getLanguage();
                DownloadVO downloadVO = DownloadVO.fromWatchHistory(item, svodStreamInfo);
                DownloadQueueManager.getInstance().startDownloadWithAutoOpen(context, playlistURL, downloadVO, "yes");
            }
        }.execute(null, null, null);
    }

    /**
     * Last step of every access chain. After the SDK and mobile-data checks it picks how to play
     * one history entry. A poster value of "Y" takes the download path, and getView shows the
     * download button for the same value. There the stored download's status decides: 1 plays the
     * file, 2 opens the Me activity, 3 queues it again, and no record or any other status starts a
     * new download. Other entries stream, except those whose image URL is "R21", which wait in
     * pendingHistory.
     */
    private void handleWatchClick(WatchSvodHistoryVO item, SubPageItemsVO item2) {
        WatchSvodHistoryVO item3;
        if (PlaybackUtils.checkSdkSupported(context) &&
                PlaybackUtils.checkMobileDataAllowed(context)) {
            if (item.getPoster().equalsIgnoreCase("Y")) {
                DownloadVO downloadVO = new DownloadDao().findDownload(context, item.buildVideoKey());
                if (downloadVO != null && downloadVO.getStatus() == 1)
                    PlaybackUtils.playDownloadedVideo(context, item.buildVideoKey());
                else if (downloadVO != null && downloadVO.getStatus() == 2) {
                    Intent intent = new Intent();
                    // Page 301 is passed only to the tablet activity; the other activity gets
                    // page 0.
                    int i = 0;
                    if (AppConfig.isTabletUi) {
                        intent.setClass(context, MeActivity.class);
                        i = 301;
                    } else
                        intent.setClass(context, MePhoneActivity.class);
                    intent.putExtra("page", i);
                    context.startActivity(intent);
                } else if (downloadVO != null && downloadVO.getStatus() == 3) {
                    // Status 3 reuses the stored record and passes its name where startDownload
                    // passes the playlist URL, with no new stream request.
                    DownloadQueueManager.getInstance().queueDownloadWithAutoOpen(context, downloadVO.getName(), downloadVO, "yes");
                } else startDownload(item);
            } else if (!item.getImageUrl().equalsIgnoreCase("R21"))
                playStream(item);
            else {
                // Premium users play at once through setActive(true); other users go to page 9,
                // and the entry stays pending until setActive is called.
                item3 = item;
                pendingHistory = item3;
                if (!AppConfig.isPremiumUser) MioTVGOPhone.instance.showPage(9);
                else setActive(true);
            }
        }
    }

    /**
     * Requests the catch-up stream with flag "N" and passes the result to PlaybackUtils.playStream
     * with the video key and the numeric id parsed from the thumbnail field; unlike startDownload,
     * it shows no progress dialog.
     */
    private void playStream(final WatchSvodHistoryVO item) {
        new AsyncTask<Void, Void, SVODStreamInfo>() {
            @Override
            protected SVODStreamInfo doInBackground(Void... voids) {
                String data = RemoteApi.getCatchupStreamUrl(context,
                        Integer.parseInt(item.getThumbnail()), "N", false);

                return ResponseParser.parseStreamInfo(data);
            }

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
            }

            @Override
            protected void onPostExecute(SVODStreamInfo svodStreamInfo) {
                super.onPostExecute(svodStreamInfo);
                PlaybackUtils.playStream(context, svodStreamInfo, item.buildVideoKey(), Integer.parseInt(item.getThumbnail()), item);
            }
        }.execute(null, null, null);
    }


    /**
     * Plays a match fixture after the same SDK and mobile-data checks handleWatchClick uses; the
     * fixture's decoded id and its duration field go to PlaybackUtils.playStream as key and id.
     * The guest branch of getView builds such a fixture with the item id stored in the duration
     * field.
     */
    private void playMatchFixture(final SVODBPLMatchFixtureVO2 item) {
        if (!PlaybackUtils.checkSdkSupported(context) ||
                !PlaybackUtils.checkMobileDataAllowed(context)) return;

        new AsyncTask<Void, Void, SVODStreamInfo>() {
            @Override
            protected SVODStreamInfo doInBackground(Void... voids) {
                String data = RemoteApi.getMatchStreamUrl(context, item,
                        "N", false);

                return ResponseParser.parseStreamInfo(data);
            }

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
            }

            @Override
            protected void onPostExecute(SVODStreamInfo svodStreamInfo) {
                super.onPostExecute(svodStreamInfo);
                PlaybackUtils.playStream(context, svodStreamInfo, item.getDecodedId(), item.getDuration(), item);
            }
        }.execute(null, null, null);
    }

    /**
     * Soccer-item path. z is true for download, str is the channel call letters. canPlay is a
     * field and is cleared at the start of every call, so each click decides playback on its own.
     */
    private void checkPlayback(boolean z, Context ctx, String str, WatchSvodHistoryVO item, SubPageItemsVO item2) {

        canPlay = false;
        // isSkipped lets an unsubscribed user through, a linked account for the call letters skips
        // every dialog, and isSubscribed gates the final step.
        boolean isSkipped = MioTVUtils.isSkippedCallLetter(str);
        boolean z2 = MioTVUtils.findAccountByChannel(str) != null;
        this.isSubscribed = MioTVUtils.containsDisabledItem(str);
        String subtitle = item2.getSubtitle();
        // The analytics event is sent before any check, so the click is logged even when playback
        // is refused.
        AnalyticsUtils.trackWatchCatchup(str, "Sport", subtitle, "", this.isSubscribed, z ? AnalyticsUtils.download : AnalyticsUtils.stream, AnalyticsUtils.onTheGoChannel, AnalyticsUtils.catchUpPage);
        // Example: with live streaming off and no linked account, control reaches the last branch,
        // which opens page 1 on phones or settings item 1 on tablets and leaves canPlay false.
        if (AppConfig.isLiveStreamActive || z2) {
            if (z2) {
                canPlay = true;
            } else {
                // playWithPinCheck may start a stream or download by itself when the series id is
                // among the group titles; the user checks below still run after it.
                playWithPinCheck(z, item);
                // An unsubscribed user passes only when the call letters are skipped; otherwise a
                // subscribe dialog (verified user) or an extend dialog (unverified user) is shown.
                if (AppConfig.currentUser.getUserType() == UserInformation.USERTYPE.UnSubscribe) {
                    if (isSkipped) {
                        canPlay = true;
                    } else {
                        final SubscriptionDialog subscriptionDialog2 = AppConfig.currentUser.isVerified() ? new SubscriptionDialog(ctx, SubscriptionDialog.STATE_SUBSCRIBE) :
                                new SubscriptionDialog(ctx, SubscriptionDialog.STATE_EXTEND);
                        subscriptionDialog2.show();
                    }
                } else if (AppConfig.currentUser.getEmail().equalsIgnoreCase("") || !AppConfig.isSwipeEnabled) {
                    // Users with an empty email, or any user while the swipe flag is off, pass
                    // straight through.
                    canPlay = true;
                } else {
                    // Clearing isSwipeEnabled before showing the dialog means later calls take the
                    // direct branch above while the flag stays false.
                    AppConfig.isSwipeEnabled = false;
                    SubscriptionDialog subscriptionDialog3 = new SubscriptionDialog(ctx, SubscriptionDialog.STATE_CONTINUE);
                    subscriptionDialog3.setOnContinueButtonClickListener(new SubscriptionDialog.OnContinueListener() {
                        @Override
                        public void onClick() {
                            canPlay = true;
                        }
                    });
                    subscriptionDialog3.show();
                }
            }
        } else if (!AppConfig.isLiveStreamActive) {
            if (!AppConfig.isTabletUi) {
                MioTVGOPhone.instance.showPage(1);
            } else {
                MioTVGO.instance.openSettingsItem(1);
            }
        }

        // Example: with a linked account, isSubscribed true and a download click, both device
        // checks pass and startDownload runs; with isSubscribed false the non-subscribed toast is
        // shown instead.
        if (!canPlay) {
            return;
        }
        if (this.isSubscribed) {
            if (PlaybackUtils.checkSdkSupported(ctx)) {
                if (PlaybackUtils.checkMobileDataAllowed(ctx)) {
                    if (z) startDownload(item);
                    else playStream(item);
                }
            }
        } else {
            Toast.makeText(ctx, R.string.non_subscreibed_msg, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Builds the swimlane event name as prefix + normalized category + view-more suffix and logs
     * it with the subtitle; a null category logs nothing. It is package-private so SvodDetailTask
     * can call it.
     */
    final void logFirebaseEvent(String category, String subtitle) {
        String eventName;
        if (category != null) {
            eventName = FirebaseEventBundles.EventNameParts.whatshotPrefix +
                    MioTVUtils.normalizeTitle(category)
                    + FirebaseEventBundles.EventNameParts.viewMoreSuffix;

            FloatBaseApplication.firebaseAnalytics
                    .logEvent(FirebaseEventBundles.EventNames.whatshotSwimlanes,
                            FirebaseEventBundles
                                    .getInstance()
                                    .buildSwimlaneItemBundle(eventName, subtitle)
                    );
        }
    }

    /**
     * Builds the same name as logFirebaseEvent but passes it to screenTracker instead of Firebase;
     * a null category reports nothing.
     */
    private void trackScreen(String category) {
        if (category != null) {
            final String screenName =
                    FirebaseEventBundles.EventNameParts.whatshotPrefix + MioTVUtils.normalizeTitle(category)
                            + FirebaseEventBundles.EventNameParts.viewMoreSuffix;

            screenTracker.onResult(screenName);
        }
    }

    // In-home channels need the in-home pass and an in-home device before playback
    public void checkChannelAccess(Context context, String str, WatchSvodHistoryVO item, SubPageItemsVO item2) {
        // Holds the log message for the paths that fall through to handleWatchClick; paths that
        // show a prompt return before the log.
        String str3;
        // With no favorite list, or no call letters, there is no prompt and control goes straight
        // to handleWatchClick.
        if (AppConfig.favoriteChannelIds != null) {
            if (str != null) {
                // inHomeChannel is a field and is set again from the channel list on every call.
                inHomeChannel = Arrays.asList(AppConfig.favoriteChannelIds).contains(str);
                if (inHomeChannel) {
                    // On a listed channel, a user with isPremium and isGuest both true gets no
                    // prompt and falls through to playback.
                    if (AppConfig.currentUser.isPremium() && AppConfig.currentUser.isGuest()) {
                        str3 = "INHOME CHANNEL>>>INHOME PASS>>>INHOME DEVICE";
                    } else {
                        // On a listed channel, isPremium true with isGuest false shows prompt 26
                        // and stops, while isPremium false shows prompt 23 and stops; neither
                        // prompt leads on to playback from here.
                        if (AppConfig.currentUser.isPremium() && !AppConfig.currentUser.isGuest()) {
                            Logger.debug("INHOME CHANNEL>>>INHOME PASS>>>NOT INHOME DEVICE");
                            if (!AppConfig.isTabletUi) {
                                // Dialog code 26 uses the phone view in the phone UI and the
                                // tablet view in the tablet UI.
                                com.fennofen.miotvgo.phone.view.PromptDialogView promptDialogView = new com.fennofen.miotvgo.phone.view.PromptDialogView(context, 26);
                                promptDialogView.show2();
                                return;
                            }
                            com.fennofen.miotvgo.tablet.view.PromptDialog promptDialogView2 = new com.fennofen.miotvgo.tablet.view.PromptDialog(context, 26);
                            promptDialogView2.show3();
                            return;
                        }
                        if (!AppConfig.currentUser.isPremium()) {
                            Logger.debug("INHOME CHANNEL>>>INHOME NOT PASS");
                            if (!AppConfig.isTabletUi) {
                                com.fennofen.miotvgo.phone.view.PromptDialogView promptDialogView3 = new com.fennofen.miotvgo.phone.view.PromptDialogView(context, 23);
                                promptDialogView3.show2();
                                return;
                            }
                            com.fennofen.miotvgo.tablet.view.PromptDialog promptDialogView4 = new com.fennofen.miotvgo.tablet.view.PromptDialog(context, 23);
                            promptDialogView4.show3();
                            return;
                        }
                        return;
                    }
                } else {
                    Logger.debug("NOT INHOME CHANNEL");
                    // On an unlisted channel, isPremium true with isGuest false shows prompt 27,
                    // whose skip callback continues to handleWatchClick; any other user goes
                    // straight to playback.
                    if (AppConfig.currentUser.isPremium() && !AppConfig.currentUser.isGuest()) {
                        if (!AppConfig.isTabletUi) {
                            com.fennofen.miotvgo.phone.view.PromptDialogView promptDialogView5 = new com.fennofen.miotvgo.phone.view.PromptDialogView(context, 27);
                            promptDialogView5.setOnSkipAuthDeviceListener(new com.fennofen.miotvgo.phone.view.PromptDialogView.OnSkipAuthDeviceListener() {
                                @Override
                                public void onSkip() {
                                    handleWatchClick(item, item2);
                                }
                            });
                            promptDialogView5.show2();
                            return;
                        }
                        com.fennofen.miotvgo.tablet.view.PromptDialog promptDialogView6 = new com.fennofen.miotvgo.tablet.view.PromptDialog(context, 27);
                        promptDialogView6.setOnSkipAuthDeviceListener(new com.fennofen.miotvgo.phone.view.PromptDialogView.OnSkipAuthDeviceListener() {
                            @Override
                            public void onSkip() {
                                handleWatchClick(item, item2);
                            }
                        });
                        promptDialogView6.show3();
                        return;
                    }
                    str3 = "INHOME PASS>>>INHOME DEVICE   OR    INHOME NOT PASS ";
                }
            } else {
                str3 = "CHANNEL Don't Have REQUIRED CALLLETTERS";
            }
        } else {
            str3 = "NO INHOME CALLLETTERS";
        }

        Logger.debug(str3);
        handleWatchClick(item, item2);
    }

    /**
     * Reads the isSubscribed value left by the last playWithAccess or checkPlayback call: true
     * continues to the channel check, false shows the non-subscribe toast and ends the chain.
     */
    public void checkSubscriptionAccess(Context context2, String str, WatchSvodHistoryVO item, SubPageItemsVO item2) {
        if (isSubscribed) checkChannelAccess(context2, str, item, item2);
        else Toast.makeText(context2, R.string.svod_non_subscribe, Toast.LENGTH_LONG).show();
    }

    @Override
    public int getCount() {
        return this.items.size();
    }

    @Override
    public Object getItem(int position) {
        return this.items.get(position);
    }

    /**
     * The position serves as the id, so an id matches the same item only while the list order
     * stays unchanged.
     */
    @Override
    public long getItemId(int position) {
        return (long) position;
    }

    /**
     * Reuses convertView and its ViewHolder tag when given, fills the views from the item at this
     * position, and sets a new click listener on each bind, so the listener always captures the
     * item now shown.
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {


        final SubPageItemsVO item = this.items.get(position);
        ViewHolder holder;

        if ("Program".equals(listType)) {

            // The ViewHolder is built only when a view is inflated; a recycled view brings its
            // holder back through getTag.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(context)
                        .inflate(R.layout.phone_home_program_adapter, parent, false);
                holder.poster = (ImageView) convertView.findViewById(R.id.tab_home_hot_poster);
                holder.nameText = (TextView) convertView.findViewById(R.id.tab_home_hot_name);
                holder.typeText = (TextView) convertView.findViewById(R.id.tab_home_hot_type);
                holder.subtitleText = (TextView) convertView.findViewById(R.id.tab_home_hot_time);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }


            // Thumbnails that already start with "http" load as given; any other value is treated
            // as a file name under a fixed SVOD image base path.
            if (!TextUtils.isEmpty(item.getThumbnail())
                    && item.getThumbnail().startsWith("http")) {
                Glide.with(context)
                        .load(item.getThumbnail())
                        .centerCrop()
                        .into(holder.poster);

            } else {
                Glide.with(context)
                        .load("https://images.example/SVOD_IMG/" + item.getThumbnail())
                        .centerCrop()
                        .into(holder.poster);
            }

            Logger.debug("groupID = " + item.getGroup() + ",url = " + item.getThumbnail());
            if (!TextUtils.isEmpty(item.getSubtitle())) {
                holder.nameText.setText(item.getSubtitle().trim());
            }


            if (!TextUtils.isEmpty(item.getLabel())) {
                holder.typeText.setText(item.getLabel().trim());
            }

            // Reports the section's screen name each time a row is bound, not when it is clicked.
            trackScreen(sectionName);
            holder.poster.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The handler uses the item bound to this row.
                    final SubPageItemsVO tag = item;
                    // Only items whose image URL is "Program" (any case) react; for those, the
                    // program detail is fetched by item id and parsed as an EPG guide.
                    if (tag == null || !"Program".equalsIgnoreCase(tag.getImageUrl())) return;
                        new AsyncTask<Void, Void, String>() {

                            @Override
                            protected void onPreExecute() {
                                super.onPreExecute();
                                MioTVUtils.showProgressDialog(context, "");
                            }

                            @Override
                            protected String doInBackground(Void... voids) {
                                return RemoteApi.getProgramDetail(tag.getItemId());
                            }

                            @Override
                            protected void onPostExecute(String data) {
                                super.onPostExecute(data);
                                MioTVUtils.dismissProgressDialog();
                                // Only the first channel and its first program are used; an empty
                                // or unparsable result just closes the progress dialog.
                                List<Channel> channelList = ResponseParser.parseEpgGuide2(data);
                                Channel channel;
                                if (channelList != null && channelList.size() > 0) {
                                    channel = channelList.get(0);
                                    List<Program> programList = channel.getPrograms();
                                    if (programList != null && programList.size() > 0) {
                                        // The screen path lowercases the image URL and drops its
                                        // spaces, so "Program" becomes "program".
                                        MioTVUtils.trackScreen("/androidphone/whatshot/"
                                                + tag.getImageUrl().trim().toLowerCase().replace(" ", "")
                                                + "/viewmore/" + tag.getItemId());
                                        Program program = programList.get(0);
                                        MioTVGOPhone.instance
                                                .switchFragment(
                                                        new FragChannelDetialPhone(context,
                                                                channel,
                                                                program),
                                                        FragChannelDetialPhone.class.getSimpleName()
                                                );

                                        logFirebaseEvent(sectionName, tag.getSubtitle() != null ? tag.getSubtitle() : "");
                                    }
                                }
                            }
                        }.execute(null, null, null);
                }
            });
        } else if ("On Demand".equals(listType)) {
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(context)
                        .inflate(R.layout.phone_home_demand_or_svod_history_adapter, parent, false);
                holder.poster = (ImageView) convertView.findViewById(R.id.tab_home_movie_poster);
                holder.nameText = (TextView) convertView.findViewById(R.id.tab_home_movie_name);
                holder.subtitleText = (TextView) convertView.findViewById(R.id.tab_home_movie_name2);
                holder.typeText = (TextView) convertView.findViewById(R.id.tab_home_movie_type);
                // The row height is fixed at 250dp only when the view is inflated; recycled views
                // keep it.
                ViewGroup.LayoutParams p = convertView.getLayoutParams();

                p.height = DisplayUtils.dpToPx(context, 250);

                convertView.setLayoutParams(p);

                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }


            if (!TextUtils.isEmpty(item.getThumbnail())) {
                MioTVUtils.loadSvodImage(context, holder.poster, item.getThumbnail());


            }

            if (!TextUtils.isEmpty(item.getSubtitle())) {
                holder.nameText.setText(item.getSubtitle().trim());
            }

            // A non-empty color value shows as a second line under a one-line name; otherwise the
            // name gets two lines and the second line is hidden. Both states are set on every
            // bind, so a recycled row does not keep the previous one.
            if (!TextUtils.isEmpty(item.getColor())) {
                holder.nameText.setMaxLines(1);
                holder.subtitleText.setVisibility(View.VISIBLE);
                holder.subtitleText.setText(item.getColor());
            } else {
                holder.nameText.setMaxLines(2);
                holder.subtitleText.setVisibility(View.GONE);
            }

            if (!TextUtils.isEmpty(item.getLabel())) {
                holder.typeText.setText(item.getLabel().trim());
            }

            trackScreen(sectionName);
            // Clicks go through PosterClickListener, which runs SvodDetailTask with this adapter
            // and item.
            holder.poster.setOnClickListener(new PosterClickListener(this, item));
        } else if ("Channel".equals(listType) || listType.equals(AppConfig.liveWatchHistoryTitle)) {

            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(context)
                        .inflate(R.layout.phone_home_channel_viewmore_adapter, parent, false);
                holder.poster = (ImageView) convertView.findViewById(R.id.tab_home_movie_poster);
                holder.nameText = (TextView) convertView.findViewById(R.id.tab_home_series_name);
                holder.subscribeBanner = (ImageView) convertView.findViewById(R.id.subscribe_banner);
                holder.playButton = (ImageView) convertView.findViewById(R.id.subscribe_play);
                holder.titleText = (TextView) convertView.findViewById(R.id.tab_home_series_title);

                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            // The play button is hidden first and shown again only for the live history list, so a
            // recycled row starts from a known state.
            holder.playButton.setVisibility(View.GONE);
            int screenWidth = context.getResources().getDisplayMetrics().widthPixels;

            // Two tiles per row: each poster and title is (screen width - 27dp) / 2 wide. Example:
            // on a 1080px screen where 27dp is 81px, (1080 - 81) / 2 = 499px after integer
            // division.
            holder.poster.getLayoutParams().width
                    = (screenWidth - DisplayUtils.dpToPx(context, 27)) / 2;
            holder.titleText.getLayoutParams().width
                    = (screenWidth - DisplayUtils.dpToPx(context, 27)) / 2;

            holder.poster.requestLayout();
            holder.titleText.requestLayout();


            if (listType.equals(AppConfig.liveWatchHistoryTitle)) {
                holder.playButton.setVisibility(View.VISIBLE);
            }

            if (!TextUtils.isEmpty(item.getSubtitle())) {
                holder.nameText.setText(item.getSubtitle());
            }

            if (!TextUtils.isEmpty(item.getThumbnail())) {
                Glide.with(context)
                        .load(item.getThumbnail())
                        .placeholder(R.drawable.black_landscape)
                        .centerCrop()
                        .into(holder.poster);
            }

            // The subscribe banner follows isEnabled on every bind.
            if (item.isEnabled()) {
                holder.subscribeBanner.setVisibility(View.VISIBLE);
            } else {
                holder.subscribeBanner.setVisibility(View.GONE);
            }
            if (!TextUtils.isEmpty(item.getAltText())) {
                holder.titleText.setText(item.getAltText());
            }


            trackScreen(sectionName);
            holder.poster.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The item id must be a numeric string after trimming, or parseInt throws; the
                    // channel read from ChannelDao is played at once through QuickActionForLive.
                    Channel channel = ChannelDao
                            .getChannelById(context, Integer.parseInt(item.getItemId().trim()), false);
                    final QuickActionForLive quickActionForLive = new QuickActionForLive(context, channel, false, AnalyticsUtils.whatsHotMore);
                    quickActionForLive.playChannel(false);
                    // The live history list tracks label and subtitle, while other channel lists
                    // track subtitle and alt text.
                    if (listType.equals(AppConfig.liveWatchHistoryTitle)) {
                        MioTVUtils.trackScreen("/androidphone/whats_hot_continue_watching_live_TV/"
                                + item.getLabel() + "/" + item.getSubtitle());
                    } else {
                        MioTVUtils.trackScreen("/androidphone/whats_hot_popular_channel/"
                                + item.getSubtitle() + "/" + item.getAltText());
                    }

                    String v2 = item.getSubtitle() == null ? "" : item.getSubtitle();
                    logFirebaseEvent(sectionName, v2);
                }
            });
        } else if ("Educational Video".equals(listType)) {
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(context)
                        .inflate(R.layout.phone_home_education_viewmore_adapter, parent, false);
                holder.poster = (ImageView) convertView.findViewById(R.id.tab_home_movie_poster);
                holder.nameText = (TextView) convertView.findViewById(R.id.tab_home_series_name);


                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }


            if (!TextUtils.isEmpty(item.getThumbnail())) {
                Glide.with(context)
                        .load(item.getThumbnail())
                        .placeholder(R.drawable.black_portrait)
                        .centerCrop()
                        .into(holder.poster);
            }

            if (!TextUtils.isEmpty(item.getSubtitle())) {
                holder.nameText.setText(item.getSubtitle().trim());
            }


            trackScreen(sectionName);
            holder.poster.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The title is passed as the "url" extra to MP4PlayerPhone, so an empty title
                    // ends with the no-video toast before any tracking.
                    if (item == null || TextUtils.isEmpty(item.getTitle())) {
                        Toast.makeText(context, context.getResources().getString(R.string.no_video_found), Toast.LENGTH_SHORT).show();
                        return;
                    }

                    MioTVUtils.trackScreen("/androidphone/whatshot/"
                            + item.getImageUrl().trim().toLowerCase().replace(" ", "")
                            + "/viewmore/" + item.getItemId());
                    Intent intent = new Intent(context, MP4PlayerPhone.class);
                    intent.putExtra("url", item.getTitle());
                    intent.putExtra("isLandScape", "Y");
                    context.startActivity(intent);

                    String v2 = item.getSubtitle() == null ? "" : item.getSubtitle();
                    logFirebaseEvent(sectionName, v2);
                }
            });


        } else if (listType.equals(AppConfig.catchUpWatchHistoryTitle)) {

            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(context)
                        .inflate(R.layout.phone_home_demand_or_svod_history_adapter, parent, false);
                holder.poster = (ImageView) convertView.findViewById(R.id.tab_home_movie_poster);
                holder.nameText = (TextView) convertView.findViewById(R.id.tab_home_movie_name);
                holder.subtitleText = (TextView) convertView.findViewById(R.id.tab_home_movie_name2);
                holder.typeText = (TextView) convertView.findViewById(R.id.tab_home_movie_type);
                holder.playButton = (ImageView) convertView.findViewById(R.id.subscribe_play);

                holder.contentLayout = (LinearLayout) convertView.findViewById(R.id.ll_svod_content_detail);
                holder.downloadButton = (ImageView) convertView.findViewById(R.id.subscribe_download);
                holder.continueWatchInfo = (ImageView) convertView.findViewById(R.id.continue_watch_info);
                holder.continueWatchLayout = (RelativeLayout) convertView.findViewById(R.id.continue_watch_rl);
                ViewGroup.LayoutParams p = convertView.getLayoutParams();

                p.height = DisplayUtils.dpToPx(context, 250);

                convertView.setLayoutParams(p);

                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // Both buttons are hidden on each bind and shown again only by the history scan below,
            // so a row with no history match shows neither.
            holder.downloadButton.setVisibility(View.GONE);
            holder.playButton.setVisibility(View.GONE);


            // Soccer items hide the continue-watch area, though its click listener is still set
            // below.
            if (item.getStatus().equalsIgnoreCase("soccer")) {

                holder.continueWatchLayout.setVisibility(View.GONE);
                holder.continueWatchInfo.setVisibility(View.GONE);


            } else {
                holder.continueWatchLayout.setVisibility(View.VISIBLE);
                holder.continueWatchInfo.setVisibility(View.VISIBLE);
            }

            if (!TextUtils.isEmpty(item.getThumbnail())) {
                // A thumbnail loads as given only when it is longer than 4 characters and starts
                // with "http"; "http" itself and shorter values get the base path prefix.
                if (item.getThumbnail().length() > 4 && item.getThumbnail().substring(0, 4).equals("http"))
                    Glide.with(context)
                            .load(item.getThumbnail())
                            .placeholder(R.drawable.black_portrait)
                            .centerCrop()
                            .into(holder.poster);
                else
                    Glide.with(context)
                            .load("https://images.example/SVOD_IMG/" + item.getThumbnail())
                            .placeholder(R.drawable.black_portrait)
                            .centerCrop()
                            .into(holder.poster);


            }

            // Each history entry's thumbnail field is compared with the item id, which is why
            // startDownload and playStream parse that field as a number. The loop does not stop at
            // the first match, so when several entries match, the last one sets the buttons.
            if (AppConfig.svodWatchHistory != null && AppConfig.svodWatchHistory.size() > 0) {

                for (int i = 0; i < AppConfig.svodWatchHistory.size(); i++) {
                    if (String.valueOf(AppConfig.svodWatchHistory.get(i).getThumbnail()).equals(String.valueOf(item.getItemId()))) {

                        // For poster "Y" the download button shows by default, and a matching
                        // download with status 1 switches to the play button; other entries show
                        // the play button.
                        if (AppConfig.svodWatchHistory.get(i).getPoster().equalsIgnoreCase("Y")) {
                            holder.playButton.setVisibility(View.GONE);
                            holder.downloadButton.setVisibility(View.VISIBLE);

                            if (AppConfig.downloadList.size() > 0) {
                                for (int di = 0; di < AppConfig.downloadList.size(); di++) {

                                    DownloadVO downloadVO = AppConfig.downloadList.get(di);
                                    // parseInt needs a numeric item id here; a non-numeric id
                                    // throws while the row is being bound.
                                    if (downloadVO.getEpisodeId() == Integer.parseInt(item.getItemId())) {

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


                        } else {
                            holder.playButton.setVisibility(View.VISIBLE);
                            holder.downloadButton.setVisibility(View.GONE);
                        }

                    }


                }
            }


            if (!TextUtils.isEmpty(item.getSubtitle())) {
                holder.nameText.setText(item.getSubtitle().trim());
            }

            if (!TextUtils.isEmpty(item.getColor())) {
                holder.nameText.setMaxLines(1);
                holder.subtitleText.setVisibility(View.VISIBLE);
                holder.subtitleText.setText(item.getColor());
            } else {
                holder.nameText.setMaxLines(2);
                holder.subtitleText.setVisibility(View.GONE);
            }

            trackScreen(sectionName);

            // The type text is shown only when a label exists and the status is "series", but its
            // "Ep" + tag text is set either way.
            holder.typeText.setVisibility(View.GONE);

            if (!TextUtils.isEmpty(item.getLabel())
                    && item.getStatus().equalsIgnoreCase("series")
                    ) {
                holder.typeText.setVisibility(View.VISIBLE);
            }
            holder.typeText.setText("Ep" + item.getTag());
            // This area opens the detail page for every item, soccer included.
            holder.continueWatchLayout.setOnClickListener(new View.OnClickListener() {
                                                              @Override
                                                              public void onClick(View v) {


                                                                  openSvodDetail(item);
                                                                  MioTVUtils.trackScreen("/androidphone" +
                                                                          "/whats_hot_continue_watching_catchup/view_detail"
                                                                          + "/" + item.getLabel() + "/" +
                                                                          item.getSubtitle());
                                                              }
                                                          }

            );

            // The content area ignores soccer items and opens the detail page for all others.
            holder.contentLayout.setOnClickListener(new View.OnClickListener() {
                                                        @Override
                                                        public void onClick(View v) {
                                                            if (item.getStatus().equalsIgnoreCase("soccer")) {
                                                                return;
                                                            }
                                                            openSvodDetail(item);
                                                            MioTVUtils.trackScreen("/androidphone" +
                                                                    "/whats_hot_continue_watching_catchup/view_detail"
                                                                    + "/" + item.getLabel() + "/" +
                                                                    item.getSubtitle());
                                                        }
                                                    }

            );


            // Scans the history for entries matching this item. For each match it picks download
            // (poster "y", any case) or stream, then sends non-soccer categories through
            // playWithAccess and soccer through checkPlayback, with the rating field passed as the
            // call letters. Nothing happens when no entry matches.
            holder.poster.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    if (AppConfig.svodWatchHistory != null && AppConfig.svodWatchHistory.size() > 0) {

                        for (int i = 0; i < AppConfig.svodWatchHistory.size(); i++) {
                            if (String.valueOf(AppConfig.svodWatchHistory.get(i).getThumbnail()).equals(String.valueOf(item.getItemId()))) {

                                WatchSvodHistoryVO data = AppConfig.svodWatchHistory.get(i);
                                if (data.getPoster().equalsIgnoreCase("y")) {

                                    MioTVUtils.trackScreen("/androidphone" + "/whats_hot_continue_watching_catchup" +
                                            "" +
                                            "/download" + "/" + item.getLabel() + "/" +
                                            item.getSubtitle());
                                    if (!data.getCategory().equalsIgnoreCase("soccer")) {
                                        playWithAccess(true, context, data.getRating(), data, item);
                                    } else {
                                        checkPlayback(true, context, data.getRating(), data, item);
                                    }
                                } else {
                                    MioTVUtils.trackScreen("/androidtablet/whats_hot_continue_watching_catchup" +
                                            "/play" + "/" + item.getLabel() + "/" +
                                            item.getSubtitle());
                                    if (!data.getCategory().equalsIgnoreCase("soccer")) {
                                        playWithAccess(false, context, data.getRating(), data, item);
                                    } else {
                                        checkPlayback(false, context, data.getRating(), data, item);
                                    }
                                }


                                // Each match logs the swimlane event and then a playback event
                                // under the view-more screen name.
                                String v2 = item.getSubtitle() == null ? "" : item.getSubtitle();
                                logFirebaseEvent(sectionName, v2);

                                String screenName =
                                        FirebaseEventBundles.EventNameParts.whatshotPrefix +
                                                MioTVUtils.normalizeTitle(sectionName)
                                                + FirebaseEventBundles.EventNameParts.viewMoreSuffix;

                                // The series argument is the language value only when it equals
                                // "SERIES" (any case), otherwise it is empty; the platform tag is
                                // "ChromeCast" while isBackgroundSyncing is set, else "Mob".
                                FloatBaseApplication.firebaseAnalytics
                                        .logEvent(FirebaseEventBundles.EventNames.svodPlayVideo,
                                                FirebaseEventBundles.getInstance()
                                                        .buildPlaybackBundle(
                                                                context,
                                                                data.getDescription(),
                                                                data.getSeriesTitle(),
                                                                data.getSeriesId(),
                                                                data.getCategory(),
                                                                data.getImageUrl(),
                                                                false,
                                                                data.getLanguage().equalsIgnoreCase("SERIES") ? data.getLanguage() : "",
                                                                AppConfig.isBackgroundSyncing ? "ChromeCast" : "Mob",
                                                                screenName
                                                        )
                                        );

                            }
                        }
                    }


                }
            });


        } else if (listType.equalsIgnoreCase("guest")) {

            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(context)
                        .inflate(R.layout.phone_home_demand_or_svod_history_adapter, parent, false);
                holder.poster = (ImageView) convertView.findViewById(R.id.tab_home_movie_poster);
                holder.nameText = (TextView) convertView.findViewById(R.id.tab_home_movie_name);
                holder.subtitleText = (TextView) convertView.findViewById(R.id.tab_home_movie_name2);
                holder.typeText = (TextView) convertView.findViewById(R.id.tab_home_movie_type);


                // Guest rows are fixed at 220dp tall when inflated.
                ViewGroup.LayoutParams p = convertView.getLayoutParams();

                p.height = DisplayUtils.dpToPx(context, 220);

                convertView.setLayoutParams(p);

                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            // The second text line is always hidden in guest rows.
            holder.subtitleText.setVisibility(View.GONE);
            if (!TextUtils.isEmpty(item.getThumbnail())) {
                MioTVUtils.loadSvodImage(context, holder.poster, item.getThumbnail());
            }

            // Channel items show their alt text and other items their subtitle, but only when the
            // subtitle is non-empty.
            if (!TextUtils.isEmpty(item.getSubtitle())) {
                if (item.getImageUrl().equalsIgnoreCase("Channel")) {
                    holder.nameText.setText(item.getAltText());

                } else {
                    holder.nameText.setText(item.getSubtitle());
                }

            }

            if (!TextUtils.isEmpty(item.getLabel())) {
                holder.typeText.setText(item.getLabel().trim());
            }

            trackScreen(sectionName);
            holder.poster.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Items with no image URL ignore the click completely, tracking included.
                    if (!TextUtils.isEmpty(item.getImageUrl())) {

                        if (item.getImageUrl().equalsIgnoreCase("Channel")) {
                            // Channel items play only while live streaming is active: a missing
                            // channel shows a toast, and inactive streaming opens page 1.
                            if (AppConfig.isLiveStreamActive) {
                                Channel channel = ChannelDao
                                        .getChannelById(context, Integer.parseInt(item.getItemId().trim()), false);

                                if (channel != null) {

                                    MioTVUtils.playIfChannelListed(context, "0",
                                            channel.getShortName(), channel.getId());
                                } else {
                                    Toast.makeText(context, "The live channel is not available for " +
                                            "now.\nPlease try again later.", Toast.LENGTH_LONG).show();

                                }
                            } else {
                                MioTVGOPhone.instance.showPage(1);
                            }


                        } else if (item.getImageUrl().equalsIgnoreCase("On Demand")) {

                            // Non-soccer On Demand items open the detail page, where a guest list
                            // uses the item id as the group id; soccer items play as match
                            // fixtures.
                            if (!item.getStatus().equalsIgnoreCase("soccer")) {
                                openSvodDetail(item);
                            } else {
                                if (AppConfig.isLiveStreamActive) {
                                    // The fixture is built from the item, with the parsed id in
                                    // the duration field and the subtitle as the encoded id;
                                    // playMatchFixture passes these on as id and key.
                                    SVODBPLMatchFixtureVO2 item2 = new SVODBPLMatchFixtureVO2();
                                    item2.setDuration(Integer.parseInt(item.getItemId()));
                                    item2.setSubtitle("AZURE");
                                    item2.setEncodedId(item.getSubtitle());
                                    playMatchFixture(item2);
                                } else {
                                    MioTVGOPhone.instance.showPage(1);
                                }
                            }

                        }


                        // Tracking and the complimentary-channel Firebase event run for every item
                        // with a non-empty image URL, even when neither type branch matched.
                        MioTVUtils.trackScreen("/androidphone/whats_hot_" + sectionName + "_viewmore/"
                                + item.getLabel() + "/" + item.getSubtitle());

                        String v2 = item.getSubtitle() == null ? "" : item.getSubtitle();
                        logFirebaseEvent(FirebaseEventBundles.EventNameParts.complimentaryChannel, v2);
                    }
                }
            });


        } else {

            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(context)
                        .inflate(R.layout.phone_home_partner_app_viewmore_adapter, parent, false);
                holder.episodeText = (TextView) convertView.findViewById(R.id.tab_home_series_episode_name);
                holder.poster = (ImageView) convertView.findViewById(R.id.tab_home_movie2_poster);

                holder.nameText = (TextView) convertView.findViewById(R.id.tab_home_movie5_name);


                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            // Poster size depends on the item kind and is recomputed on every bind.
            int screenWidth = context.getResources().getDisplayMetrics().widthPixels;

            // Item layout is set on every bind, so a recycled view is sized for its current item.
            if (!item.getImageUrl().equals("") && "EXTERNAL APPLICATION".equals(item.getImageUrl())) {
                // External applications get a landscape poster (width - 32dp) / 2 wide and that /
                // 1.7 tall. Example: on a 1080px screen where 32dp is 96px, (1080 - 96) / 2 = 492
                // wide and 492 / 1.7 = 289 tall after truncation.
                holder.episodeText.setVisibility(View.GONE);
                holder.poster.getLayoutParams().width
                        = (screenWidth - DisplayUtils.dpToPx(context, 32)) / 2;
                holder.poster.getLayoutParams().height
                        = (int) (((screenWidth - DisplayUtils.dpToPx(context, 32)) / 2) / 1.7);
            } else {
                holder.episodeText.setVisibility(View.VISIBLE);

                if (MioTVUtils.isPortraitItem(item)) {
                    // Portrait items are a third of (width - 48dp) wide and half of it tall, a 2:3
                    // shape. Example: on a 1080px screen where 48dp is 144px, 936 / 3 = 312 wide
                    // and 936 / 2 = 468 tall.
                    holder.poster.getLayoutParams().width
                            = (screenWidth - DisplayUtils.dpToPx(context, 48)) / 3;

                    holder.poster.getLayoutParams().height
                            = (screenWidth - DisplayUtils.dpToPx(context, 48)) / 2;
                } else {
                    holder.poster.getLayoutParams().width
                            = (screenWidth - DisplayUtils.dpToPx(context, 32)) / 2;
                    holder.poster.getLayoutParams().height
                            = (int) (((screenWidth - DisplayUtils.dpToPx(context, 32)) / 2) / 1.7);
                }
            }

            // The width and height were changed on the existing LayoutParams object, so
            // requestLayout is needed for the new size to take effect.
            holder.poster.requestLayout();


            if (!TextUtils.isEmpty(item.getThumbnail())) {
                MioTVUtils.loadSvodImage(context, holder.poster, item.getThumbnail());

            }

            // Empty values are reset to "" so a recycled row does not show the previous item's
            // text.
            if (!TextUtils.isEmpty(item.getSubtitle())) {
                holder.nameText.setText(item.getSubtitle().trim());
            } else {
                holder.nameText.setText("");
            }

            if (!TextUtils.isEmpty(item.getExtra())) {
                holder.episodeText.setText(item.getExtra());
            } else {
                holder.episodeText.setText("");
            }


            trackScreen(sectionName);
            holder.poster.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Both choices of the conditional give "/androidphone", so the tracked path is
                    // the same for every item.
                    MioTVUtils.trackScreen(("EXTERNAL APPLICATION".equals
                            (item.getImageUrl()) ? "/androidphone" : "/androidphone")
                            +
                            "/whatshot/HBOGO/ViewMore/" + item.getSubtitle());

                    // Example: section "Top Picks" gives bucket "toppicks" and the event name
                    // prefix + "toppicks" + suffix, which is passed to onSvodItemClick;
                    // logFirebaseEvent builds its own name through normalizeTitle.
                    String bucketName = sectionName.toLowerCase().replaceAll("\\s", "");
                    String eventName = FirebaseEventBundles.EventNameParts.whatshotPrefix + bucketName
                            + FirebaseEventBundles.EventNameParts.viewMoreSuffix;

                    String v2 = item.getSubtitle() == null ? "" : item.getSubtitle();
                    logFirebaseEvent(sectionName, v2);

                    MioTVUtils.onSvodItemClick(context, item, eventName);

                }
            });
        }


        return convertView;
    }

    /**
     * True plays the pending history entry once and clears it, doing nothing when none is pending;
     * false shows the incorrect-PIN toast and keeps the pending entry. handleWatchClick calls this
     * directly with true for premium users.
     */
    @Override
    public void setActive(boolean isActive) {
        if (isActive) {
            if (this.pendingHistory != null) {
                playStream(this.pendingHistory);
                this.pendingHistory = null;
            }
            return;
        }
        Toast.makeText(this.context, "Pin is Incorrect", Toast.LENGTH_SHORT).show();
    }

    /**
     * Starts a download or stream only when the series id is among the group titles and the SDK
     * and mobile-data checks pass; otherwise it returns without a message. Only the stream path
     * sets AppConfig.isDownloadPaused to true, and playWithAccess reads that flag right after the
     * call.
     */
    public void playWithPinCheck(boolean download, final WatchSvodHistoryVO item) {
        if (!MioTVUtils.containsGroupTitle(item.getSeriesId()))
            return;
        if (!PlaybackUtils.checkSdkSupported(context)) return;

        if (!PlaybackUtils.checkMobileDataAllowed(context)) return;

        if (download) startDownload(item);
        else {
            AppConfig.isDownloadPaused = true;
            playStream(item);
        }
    }

    /**
     * Fetches the SVOD group info off the main thread behind a progress dialog and opens the phone
     * detail fragment with it; a failed parse shows the SVOD error toast.
     */
    public void openSvodDetail(final SubPageItemsVO item) {
        new AsyncTask<Void, Void, String>() {
            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                MioTVUtils.showProgressDialog(context, "");
            }

            @Override
            protected String doInBackground(Void... voids) {
                // Guest lists use the item id as the group id, and all other lists use the item's
                // group field.
                String groupId = listType.equalsIgnoreCase("guest") ?
                        item.getItemId() : item.getGroup();
                return RemoteApi.getSvodGroupInfo(groupId);
            }

            @Override
            protected void onPostExecute(String data) {
                super.onPostExecute(data);
                MioTVUtils.dismissProgressDialog();
                SVODHotItem item2 =
                        ResponseParser.parseSvodItem(data);
                // A parsed item without a sort order counts as a failure, the same as a null
                // parse.
                if (item2 != null && item2.getSortOrder() != null) {
                    // The detail image is the thumbnail as given when it is longer than 4
                    // characters and starts with "http", otherwise the thumbnail under the SVOD
                    // image base path.
                    item2.setEndTime(item.getThumbnail().length() > 4 && item.getThumbnail().substring(0, 4).equals("http") ? item.getThumbnail() : "https://images.example/SVOD_IMG/" + item.getThumbnail());
                    ((MioTVGOPhone) context)
                            .switchFragment(new FragSVODDetailPhone(
                                            item2,
                                            AnalyticsUtils.whatsHotPage,
                                            FirebaseEventBundles.EventNameParts.whatshotPrefix + sectionName + FirebaseEventBundles.EventNameParts.viewMoreSuffix
                                    ),
                                    FragSVODDetailPhone.class.getSimpleName()
                            );
                } else
                    Toast.makeText(context, context.getString(R.string.msg_svod_error), Toast.LENGTH_LONG).show();
            }
        }.execute(null, null, null);

        // This tracking call runs right after execute, on the calling thread, before the group
        // info has arrived.
        MioTVUtils.trackScreen("/androidphone/whatshot/" + item.getImageUrl().trim().toLowerCase().replace(" ", "")
                + "/" + item.getItemId());
    }

    /**
     * Entry gate for non-soccer catch-up clicks, with the download-or-stream flag and the call
     * letters passed in. A linked account goes straight to handleWatchClick. With live streaming
     * on, it tries playWithPinCheck and then the user checks. With both off, it opens page 1 on
     * phones or settings item 1 on tablets.
     */
    public void playWithAccess(boolean z, Context ctx, String str, WatchSvodHistoryVO item, SubPageItemsVO item2) {
        boolean z2 = MioTVUtils.findAccountByChannel(str) != null;
        this.isSubscribed = MioTVUtils.containsDisabledItem(str);
        AnalyticsUtils.trackWatchCatchup(item2.getLabel(), "", item2.getSubtitle(), "null", this.isSubscribed, z ? AnalyticsUtils.download : AnalyticsUtils.stream, this.inHomeChannel ? "in_home_channel" : "on_the_go_channel", FragOnDemandDetail.analyticsPage);
        if (AppConfig.isLiveStreamActive || z2) {
            // A linked account skips the subscription and channel checks entirely.
            if (z2) {
                handleWatchClick(item, item2);
                return;
            }
            // The flag is reset so that a true value after playWithPinCheck can only mean that
            // call started a stream.
            AppConfig.isDownloadPaused = false;
            playWithPinCheck(z, item);
            // Still false means no stream was started, so the user checks run: an unsubscribed
            // user gets a subscribe dialog (verified) or an extend dialog (unverified) and stops
            // there.
            if (!AppConfig.isDownloadPaused) {
                SubscriptionDialog subscriptionDialog;
                if (AppConfig.currentUser.getUserType() == UserInformation.USERTYPE.UnSubscribe) {
                    if (AppConfig.currentUser.isVerified()) {
                        subscriptionDialog = new SubscriptionDialog(ctx, SubscriptionDialog.STATE_SUBSCRIBE);
                    } else {
                        subscriptionDialog = new SubscriptionDialog(ctx, SubscriptionDialog.STATE_EXTEND);
                    }
                    subscriptionDialog.show();
                } else if (AppConfig.currentUser.getEmail().equalsIgnoreCase("") || !AppConfig.isSwipeEnabled) {
                    checkSubscriptionAccess(ctx, str, item, item2);
                } else {
                    // The swipe flag is cleared before the continue dialog, and continuing from
                    // the dialog resumes the chain at checkSubscriptionAccess.
                    AppConfig.isSwipeEnabled = false;
                    subscriptionDialog = new SubscriptionDialog(ctx, SubscriptionDialog.STATE_CONTINUE);
                    subscriptionDialog.setOnContinueButtonClickListener(new SubscriptionDialog.OnContinueListener() {
                        @Override
                        public void onClick() {
                            checkSubscriptionAccess(ctx, str, item, item2);
                        }
                    });
                    subscriptionDialog.show();
                }
            }
        } else if (!AppConfig.isLiveStreamActive) {
            if (!AppConfig.isTabletUi) {
                MioTVGOPhone.instance.showPage(1);
            } else {
                MioTVGO.instance.openSettingsItem(1);
            }
        }
    }
}
