/*
 * Binds one show's episodes into list rows that have stream and download buttons, and sends each
 * button click through account, subscription, channel-pass and age checks before an episode is
 * streamed or downloaded. The constructor fills allEpisodes in reverse order and registers the
 * adapter with its host activity. filterByPage rebuilds the visibleEpisodes subset that getView
 * draws. A stream click runs getView's listener, then playEpisode directly or handlePlayClick,
 * playIfSubscribed and checkChannelAndPlay, and ends in streamEpisode. A download click ends in
 * handleDownloadClick, which reads the button's tag that getView set to pick an action.
 * pendingEpisode holds the episode that setActive(true) streams later.
 */
package com.fennofen.miotvgo.tablet.adapter;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.fennofen.miotvgo.R;
import com.fennofen.miotvgo.floating.view.FloatBaseApplication;
import com.fennofen.miotvgo.phone.Firebase.FirebaseEventBundles;
import com.fennofen.miotvgo.phone.Firebase.FirebaseEventBundles.EventNames;
import com.fennofen.miotvgo.phone.MioTVGOPhone;
import com.fennofen.miotvgo.phone.fragment.FragSVODDetailPhone;
import com.fennofen.miotvgo.phone.utils.Logger;
import com.fennofen.miotvgo.quickaction.DownloadedPopup;
import com.fennofen.miotvgo.tablet.MioTVGO;
import com.fennofen.miotvgo.tablet.callback.ActiveListener;
import com.fennofen.miotvgo.tablet.fragment.FragOnDemandDetail;
import com.fennofen.miotvgo.tablet.object.AccountVO;
import com.fennofen.miotvgo.tablet.object.DownloadVO;
import com.fennofen.miotvgo.tablet.object.SVODEpisodeVO;
import com.fennofen.miotvgo.tablet.object.SVODHotItem;
import com.fennofen.miotvgo.tablet.object.SVODStreamInfo;
import com.fennofen.miotvgo.tablet.object.UserInformation;
import com.fennofen.miotvgo.tablet.utils.AnalyticsUtils;
import com.fennofen.miotvgo.tablet.utils.AppConfig;
import com.fennofen.miotvgo.tablet.utils.DisplayUtils;
import com.fennofen.miotvgo.tablet.utils.DownloadQueueManager;
import com.fennofen.miotvgo.tablet.utils.MioTVUtils;
import com.fennofen.miotvgo.tablet.utils.PlaybackUtils;
import com.fennofen.miotvgo.tablet.utils.RemoteApi;
import com.fennofen.miotvgo.tablet.utils.ResponseParser;
import com.fennofen.miotvgo.tablet.view.PromptDialog;
import com.fennofen.miotvgo.tablet.view.SubscriptionDialog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class EpisodeListAdapter extends BaseAdapter implements ActiveListener {

    /**
     * Marker type that declares no methods; setPlaybackListener takes one but its body is empty.
     */
    public static interface PlaybackListener {
    }

    /**
     * Host used for inflating rows, toasts, dialogs and background tasks; the constructor casts it
     * to MioTVGO or MioTVGOPhone depending on AppConfig.isTabletUi.
     */
    public Activity activity;
    /**
     * Every episode of hotItem, in the reverse of hotItem's order. It is filled once in the
     * constructor and only read afterwards.
     */
    private List<SVODEpisodeVO> allEpisodes = new ArrayList<SVODEpisodeVO>();
    /**
     * The rows actually shown. getCount, getItemId and getView all index into this list, so list
     * positions refer to it and not to allEpisodes.
     */
    private List<SVODEpisodeVO> visibleEpisodes = new ArrayList<SVODEpisodeVO>();
    /**
     * True when MioTVUtils.containsDisabledItem matches the item's category. playIfSubscribed
     * allows playback only when this is true, and every analytics call reports it.
     */
    private boolean subscribed = false;
    /**
     * Mirrors whether account is non-null. In getView it decides whether the buttons get real play
     * handlers, and in handlePlayClick it skips the subscription dialogs.
     */
    private boolean hasAccount = false;
    private AccountVO account;
    private SVODHotItem hotItem;
    private String sourceTag;
    /**
     * Selects the in-home or on-the-go branch in checkChannelAndPlay and the channel label sent to
     * analytics.
     */
    private boolean inHomeChannel = false;
    public LayoutInflater inflater;

    public EpisodeListAdapter(Activity context, SVODHotItem hotItem, String sourceTag,
            boolean inHomeChannel) {
        this.sourceTag = sourceTag;
        activity = context;
        // addAll copies into the adapter's own ArrayList, so the reverse below reorders only this
        // copy. Example: episodes [1, 2, 3] become [3, 2, 1]. filterByPage's early break assumes
        // the numbers never rise further down this list.
        allEpisodes.addAll(hotItem.getEpisodes());
        Collections.reverse(allEpisodes);
        visibleEpisodes.addAll(allEpisodes);
        this.hotItem = hotItem;
        this.inHomeChannel = inHomeChannel;
        // Both flags come from the category once, at construction. They do not change if the
        // user's subscriptions change while the adapter lives.
        subscribed = MioTVUtils.containsDisabledItem(hotItem.getCategory());
        account = MioTVUtils.findAccountByChannel(hotItem.getCategory());
        if (account != null)
            hasAccount = true;
        else
            hasAccount = false;
        // The host activity type follows the tablet-UI flag: the tablet MioTVGO in the tablet UI,
        // otherwise MioTVGOPhone. Any other activity type throws ClassCastException here. The
        // adapter registers itself so the host can call setActive later.
        if (AppConfig.isTabletUi) {
            ((MioTVGO) activity).settingsPresenter = this;
        } else {
            ((MioTVGOPhone) activity).audioController = this;
        }
        // Kept so getView can inflate a row layout without looking up the inflater each time.
        inflater = LayoutInflater.from(activity);
    }

    /**
     * Final gate before the channel checks. A non-subscriber gets only a long toast, and nothing
     * plays or downloads.
     */
    private void playIfSubscribed(View v, SVODEpisodeVO episode, ViewHolder viewHolder,
            boolean fromDownload) {
        if (subscribed) {
            checkChannelAndPlay(v, episode, viewHolder, fromDownload);
        } else {
            Toast.makeText(activity, R.string.svod_non_subscribe, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Decides what a click does when no special item rule applies. With an account it goes
     * straight to playEpisode and skips the subscription and channel checks. Without one, a user
     * whose type is not UnSubscribe goes through playIfSubscribed, possibly after a continue
     * dialog. An UnSubscribe user sees only a subscribe or extend dialog and nothing plays.
     */
    private void handlePlayClick(final View v, final SVODEpisodeVO episode,
            final ViewHolder viewHolder, final boolean fromDownload) {
        if (hasAccount) {
            playEpisode(v, episode, fromDownload);
        } else {
            if (AppConfig.currentUser.getUserType() != UserInformation.USERTYPE.UnSubscribe) {
                // The continue dialog needs a non-empty email and isSwipeEnabled set.
                if (!AppConfig.currentUser.getEmail().equalsIgnoreCase("")
                        && AppConfig.isSwipeEnabled) {
                    // isSwipeEnabled is cleared before the dialog is shown. While it stays false,
                    // later clicks skip the dialog and go directly to playIfSubscribed.
                    AppConfig.isSwipeEnabled = false;
                    SubscriptionDialog dialog =
                            new SubscriptionDialog(activity,
                                    SubscriptionDialog.STATE_CONTINUE);
                    dialog.setOnContinueButtonClickListener(new SubscriptionDialog.OnContinueListener() {

                        @Override
                        public void onClick() {
                            // Playback continues only if the user presses the dialog's continue
                            // button. Dismissing the dialog any other way leaves the episode
                            // unplayed.
                            playIfSubscribed(v, episode, viewHolder, fromDownload);
                        }
                    });
                    dialog.show();
                } else {
                    playIfSubscribed(v, episode, viewHolder, fromDownload);
                }
            } else {
                // Verified users are offered STATE_SUBSCRIBE and unverified users STATE_EXTEND. No
                // playback path follows either dialog.
                SubscriptionDialog subsDialog = null;
                if (AppConfig.currentUser.isVerified()) {
                    subsDialog =
                            new SubscriptionDialog(activity, SubscriptionDialog.STATE_SUBSCRIBE);
                } else {
                    subsDialog =
                            new SubscriptionDialog(activity, SubscriptionDialog.STATE_EXTEND);
                }
                subsDialog.show();
            }
        }
    }

    /**
     * The episode waiting to be streamed. playEpisode sets it on every non-download request, and
     * the phone skip listener below sets it too. setActive(true) streams it. It is never cleared,
     * so another setActive(true) streams the same episode again.
     */
    SVODEpisodeVO pendingEpisode = null;

    /**
     * Applies in-home channel rules only when AppConfig.sourceTagHolder and the item's category
     * are both non-null; otherwise it falls through to playEpisode. A branch that shows a prompt
     * returns and plays nothing unless the prompt's skip callback fires. Each prompt uses the same
     * numeric type on phone (PromptDialogView.show2) and tablet (PromptDialog.show3).
     */
    public void checkChannelAndPlay(final View v,final  SVODEpisodeVO episode,
                                    final ViewHolder viewHolder, final boolean fromDownload){
        if(AppConfig.sourceTagHolder != null){
            if(hotItem.getCategory() != null){
                if(inHomeChannel){
                    // Premium guest users on an in-home channel log a message and fall through to
                    // playback.
                    if( AppConfig.currentUser.isPremium() && AppConfig.currentUser.isGuest()) {

                        // is in-home channel & is in-home pass & is authenticated device

                        Logger.debug("INHOME CHANNEL>>>INHOME PASS>>>INHOME DEVICE");

                    } else if(AppConfig.currentUser.isPremium() && !AppConfig.currentUser.isGuest()) {

                        // is in-home channel & is in-home pass & not authenticated device (on-the-go)

                        Logger.debug("INHOME CHANNEL>>>INHOME PASS>>>NOT INHOME DEVICE");

                        // Premium users who are not guests are stopped on an in-home channel with
                        // prompt type 26, and nothing plays.
                        if(!AppConfig.isTabletUi){
                            // phone
                            com.fennofen.miotvgo.phone.view.PromptDialogView promptDialogView
                                    =  new com.fennofen.miotvgo.phone.view.PromptDialogView(activity,
                                    26);
                            promptDialogView.show2();
                        }else{
                            // tablet
                            PromptDialog promptDialogView = new PromptDialog(activity,
                                    26);
                            promptDialogView.show3();
                        }
                        return;
                    } else if(!AppConfig.currentUser.isPremium())
                    {

                        // is in-home channel & no in-home pass


                        Logger.debug("INHOME CHANNEL>>>INHOME NOT PASS");

                        // Non-premium users on an in-home channel are stopped with prompt type 23.
                        if(!AppConfig.isTabletUi){
                            // phone
                            com.fennofen.miotvgo.phone.view.PromptDialogView promptDialogView
                                    =  new com.fennofen.miotvgo.phone.view.PromptDialogView(activity,
                                    23);
                            promptDialogView.show2();
                        }else{
                            // tablet
                            PromptDialog promptDialogView
                                    = new PromptDialog(activity,
                                    23);
                            promptDialogView.show3();
                        }
                        return;
                    }

                }else{

                    // on-the-go channel, checking if an authenticated device is needed

                    Logger.debug("NOT INHOME CHANNEL");

                    // Only premium non-guest users can be stopped on an on-the-go channel;
                    // everyone else falls through to playEpisode.
                    if(AppConfig.currentUser.isPremium() && !AppConfig.currentUser.isGuest()) {

                        // is on-the-go channel & is in-home pass OR is on-the-go channel
                        // & is on-the-go pass

                        if(!AppConfig.isTabletUi){
                            // phone
                            if(episode.getDownload() != null) {

                                // is downloaded

                            }else{
                                // not downloaded
                                com.fennofen.miotvgo.phone.view.PromptDialogView promptDialogView
                                        =  new com.fennofen.miotvgo.phone.view.PromptDialogView(activity,
                                        27);
                                // The skip callback is the only way a non-downloaded episode plays
                                // on this branch, because the return below ends the method once
                                // the prompt is shown.
                                promptDialogView.setOnSkipAuthDeviceListener(new com.fennofen.miotvgo.phone.view.PromptDialogView.OnSkipAuthDeviceListener() {
                                    @Override
                                    public void onSkip() {
                                        pendingEpisode = episode;
                                        playEpisode(v,pendingEpisode,fromDownload);
                                    }
                                });
                                promptDialogView.show2();
                                return;
                            }
                        }else{
                            // tablet
                            if(episode.getDownload() != null) {

                                // is downloaded

                            }else{
                                // not downloaded
                                PromptDialog promptDialogView
                                        = new PromptDialog(activity,
                                        27);
                                // This listener calls playEpisode without setting pendingEpisode
                                // first. playEpisode sets pendingEpisode itself whenever
                                // fromDownload is false.
                                promptDialogView.setOnSkipAuthDeviceListener(new com.fennofen.miotvgo.phone.view.PromptDialogView.OnSkipAuthDeviceListener() {
                                    @Override
                                    public void onSkip() {
                                        playEpisode(v,episode,fromDownload);
                                    }
                                });
                                promptDialogView.show3();
                                return;
                            }
                        }

                        // Reached only for downloaded episodes of premium non-guest users, after
                        // which playback follows.
                        pendingEpisode = episode;

                    }else{

                        // is on_the_go channel &
                        // not on-the-go pass aka { not in-home pass && not on-the-go pass }

                        // skip to playing/downloading media
                        Logger.debug("INHOME PASS>>>INHOME DEVICE   OR    INHOME NOT PASS ");

                    }
                }
            }
            else{
                Logger.debug("CHANNEL NO REQUIRED CALLLETTERS");
            }
        }else{
            Logger.debug("NO INHOME CALLLETTERS");
        }

        // all scenarios passed will eventually arrive here to play or download
        playEpisode(v,episode, fromDownload);

    }

    /**
     * Does nothing unless both PlaybackUtils checks pass, the SDK check first. Download requests
     * go to handleDownloadClick with v, the clicked download button. For stream requests, an
     * episode whose language is "R21" sends a non-premium user to page/settings item 9. A premium
     * user reaches streamEpisode through setActive(true). Any other episode streams at once.
     */
    public void playEpisode(View v, SVODEpisodeVO episode, boolean fromDownload) {
        if (PlaybackUtils.checkSdkSupported(activity))
            if (PlaybackUtils.checkMobileDataAllowed(activity)) {
                if (fromDownload) {
                    handleDownloadClick(v, episode);
                } else {
                    // Stored before branching so a later setActive(true) from the host has an
                    // episode to stream.
                    pendingEpisode = episode;
                    if (episode.getLanguage().equalsIgnoreCase("R21")) {
                        if (!AppConfig.isPremiumUser) {
                            if (!AppConfig.isTabletUi) {
                                MioTVGOPhone.instance.showPage(9);
                            } else {
                                MioTVGO.instance.openSettingsItem(9);
                            }

                        } else {
                            setActive(true);
                        }
                    } else {
                        streamEpisode(pendingEpisode);
                    }
                }
            }
    }

    @Override
    public int getCount() {
        // The count follows the current page filter, not the full episode list.
        return visibleEpisodes.size();
    }

    @Override
    public Object getItem(int pos) {
        return null;
    }

    /**
     * Row ids are the visible episodes' ids. An out-of-range position throws
     * IndexOutOfBoundsException.
     */
    @Override
    public long getItemId(int pos) {
        return visibleEpisodes.get(pos).getEpisodeId();
    }

    /**
     * Built with the no-argument Handler constructor, so it is bound to the Looper of the thread
     * that creates the adapter. Any message sent to it redraws the rows on that thread.
     */
    public Handler refreshHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            notifyDataSetChanged();
        }
    };

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        final ViewHolder viewHolder;
        final SVODEpisodeVO episode = visibleEpisodes.get(position);
        View rootView;
        // Each episode is stamped with the item's sort order on every bind. Integer.parseInt
        // throws NumberFormatException if that sort order is not a decimal integer.
        episode.setOrder(Integer.parseInt(hotItem.getSortOrder()));

        if (convertView == null) {
            viewHolder = new ViewHolder();

            // Inflated with a null parent. The holder is stored as the view's tag so a recycled
            // row skips the findViewById lookups.
            convertView = inflater.inflate(R.layout.svod_episode_item, null);

            viewHolder.episodeNumber =
                    (TextView) convertView.findViewById(R.id.episode_number);
            viewHolder.episodeTitle = (TextView) convertView.findViewById(R.id.episode_title);

            viewHolder.downloadButton = (ImageView) convertView.findViewById(R.id.download_button);
            viewHolder.streamButton = (ImageView) convertView.findViewById(R.id.stream_button);
            viewHolder.downloadInfo = (LinearLayout) convertView.findViewById(R.id.download_info_ll);
            viewHolder.downloadStatus = (TextView) convertView.findViewById(R.id.download_status);
            viewHolder.downloadProgress =
                    (ProgressBar) convertView.findViewById(R.id.download_progress);
            convertView.setTag(viewHolder);
            rootView = convertView;
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
            rootView = convertView;
        }

        viewHolder.episodeNumber.setText("EPISODE " + episode.getEpisodeNumber());
        viewHolder.episodeTitle.setText(episode.getDescription());

        // Hidden by default on every bind. Only status 2 and status 3 show it again, so a recycled
        // row does not keep another episode's progress bar.
        viewHolder.downloadInfo.setVisibility(View.GONE);

        // Only episodes whose thumbnail URL field equals "AZURE" get button visibility and
        // download state set here. videoUrl and coverUrl are read as "Y" flags for the download
        // and stream buttons.
        if ("AZURE".equals(episode.getThumbnailUrl())) {
            if (episode.getVideoUrl().equalsIgnoreCase("Y")) {
                viewHolder.downloadButton.setVisibility(View.VISIBLE);
            } else {
                viewHolder.downloadButton.setVisibility(View.GONE);
            }

            if (episode.getCoverUrl().equalsIgnoreCase("Y")) {
                viewHolder.streamButton.setVisibility(View.VISIBLE);
            } else {
                viewHolder.streamButton.setVisibility(View.GONE);
            }

            if (episode.getDownload() != null) {
                // The status picks the button image and the tag that handleDownloadClick reads. 1
                // sets play, 2 sets pause or resume depending on the queue, 3 sets resume, and any
                // other value sets start.
                switch (episode.getDownload().getStatus()) {
                    case 1:
                        viewHolder.downloadInfo.setVisibility(View.GONE);
                        viewHolder.downloadButton.setImageResource(R.drawable.download_completed);
                        // 5 dp is converted to pixels for the current screen density. Other states
                        // reset the padding to 0, except statuses 2 and 3, which leave it
                        // unchanged.
                        int padding = DisplayUtils.dpToPx(activity, 5.0f);
                        viewHolder.downloadButton.setPadding(padding, padding, padding,
                                padding);
                        viewHolder.downloadButton.setTag(R.string.download_status_play);
                        break;
                    case 2:
                        // Status 2 has three cases. The active download shows pause and "Download
                        // Status". A queued download shows pause and "Pending". Otherwise the
                        // download is treated as stopped and shows resume with the paused progress
                        // drawable.
                        if (DownloadQueueManager.getInstance().isCurrentDownload(
                                episode.getDownload().getName())) {
                            viewHolder.downloadButton.setImageResource(R.drawable.episode_pause);
                            viewHolder.downloadButton.setTag(R.string.download_status_pause);
                            viewHolder.downloadInfo.setVisibility(View.VISIBLE);
                            viewHolder.downloadProgress.setProgress(episode.getDownload()
                                    .getProgressPercent());
                            viewHolder.downloadProgress.setProgressDrawable(activity
                                    .getResources()
                                    .getDrawable(
                                            R.drawable.downloading_progress));
                            viewHolder.downloadStatus.setText("Download Status");
                        } else if (DownloadQueueManager.getInstance().isQueued(
                                episode.getDownload().getName())) {
                            viewHolder.downloadButton.setImageResource(R.drawable.episode_pause);
                            viewHolder.downloadButton.setTag(R.string.download_status_pause);
                            viewHolder.downloadInfo.setVisibility(View.VISIBLE);
                            viewHolder.downloadProgress.setProgress(episode.getDownload()
                                    .getProgressPercent());
                            viewHolder.downloadProgress.setProgressDrawable(activity
                                    .getResources()
                                    .getDrawable(
                                            R.drawable.downloading_progress));
                            viewHolder.downloadStatus.setText("Pending");
                        } else {
                            viewHolder.downloadButton.setImageResource(R.drawable.episode_download);
                            viewHolder.downloadButton.setTag(R.string.download_status_resume);
                            viewHolder.downloadInfo.setVisibility(View.VISIBLE);
                            viewHolder.downloadProgress.setProgress(episode.getDownload()
                                    .getProgressPercent());
                            viewHolder.downloadProgress.setProgressDrawable(activity
                                    .getResources()
                                    .getDrawable(
                                            R.drawable.download_pause_progress));
                            viewHolder.downloadStatus.setText("Download Status");
                        }
                        break;
                    case 3:
                        viewHolder.downloadButton.setImageResource(R.drawable.episode_download);
                        viewHolder.downloadButton.setTag(R.string.download_status_resume);
                        viewHolder.downloadInfo.setVisibility(View.VISIBLE);
                        viewHolder.downloadProgress.setProgress(episode.getDownload()
                                .getProgressPercent());
                        viewHolder.downloadProgress.setProgressDrawable(activity
                                .getResources().getDrawable(
                                        R.drawable.download_pause_progress));
                        viewHolder.downloadStatus.setText("Download Status");
                        break;
                    // An unknown status keeps the row's current image and only resets the padding
                    // and tag.
                    default:
                        viewHolder.downloadButton.setPadding(0, 0, 0, 0);
                        viewHolder.downloadButton.setTag(R.string.download_status_start);
                }
            } else {
                // No download record means the row starts fresh: no padding, no progress, the
                // download icon, and the start tag.
                viewHolder.downloadButton.setPadding(0, 0, 0, 0);
                viewHolder.downloadInfo.setVisibility(View.GONE);
                viewHolder.downloadButton.setImageResource(R.drawable.episode_download);
                viewHolder.downloadButton.setTag(R.string.download_status_start);
            }

        }

        // Runs for every episode, so an "R21" episode never shows a download button, whatever the
        // flags above set.
        if (episode.getLanguage().equalsIgnoreCase("R21")) {
            viewHolder.downloadButton.setVisibility(View.GONE);
        }

        // Real play handlers are attached only when a live stream is active or the user has an
        // account. Otherwise both buttons lead to page/settings item 1.
        if (AppConfig.isLiveStreamActive || hasAccount) {
            viewHolder.streamButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The stream button reports the episode number, while the download button
                    // below reports the list position.
                    AnalyticsUtils.trackWatchCatchup(
                            hotItem.getStartTime(),
                            hotItem.getDescription2(),
                            hotItem.getGroupTitle(),
                            String.valueOf(episode.getEpisodeNumber()),
                            subscribed,
                            AnalyticsUtils.stream,
                            inHomeChannel?AnalyticsUtils.inHomeChannel:AnalyticsUtils.onTheGoChannel,
                            sourceTag);

                    // Items whose sort order matches a pro id, or whose group title matches, go
                    // straight to playEpisode. This skips the account, subscription and channel
                    // checks in handlePlayClick.
                    if (MioTVUtils.containsProId(hotItem.getSortOrder())
                            || MioTVUtils.containsGroupTitle(hotItem.getGroupTitle())) {
                        playEpisode(v, episode, false);
                    } else {
                        handlePlayClick(v, episode, viewHolder, false);
                    }
                    // The stream event is logged on both paths with the download flag false. An
                    // episode description is looked up only when the item name is "SERIES", and
                    // the platform is "ChromeCast" when isNetworkAvailable is set, otherwise
                    // "Mob".
                    FloatBaseApplication.firebaseAnalytics
                            .logEvent(EventNames.svodPlayVideo, FirebaseEventBundles.getInstance().buildPlaybackBundle(activity, hotItem.getChannel(), hotItem.getStartTime(), hotItem.getGroupTitle(),
                                    hotItem.getName(), hotItem.getContentType(), false,
                                    hotItem.getName().equalsIgnoreCase("SERIES") ? hotItem
                                    .getEpisodes().get(position).getDescription()
                                            : "", AppConfig.isNetworkAvailable ? "ChromeCast"
                                    : "Mob", MioTVUtils.normalizeTitle(sourceTag)));
                }
            });
            viewHolder.downloadButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    AnalyticsUtils.trackWatchCatchup(
                            hotItem.getStartTime(),
                            hotItem.getDescription2(),
                            hotItem.getGroupTitle(),
                            String.valueOf(position),
                            subscribed,
                            AnalyticsUtils.download,
                            inHomeChannel?AnalyticsUtils.inHomeChannel:AnalyticsUtils.onTheGoChannel,
                            sourceTag);

                    // Same bypass rule as the stream button, with fromDownload true so playEpisode
                    // routes to handleDownloadClick.
                    if (MioTVUtils.containsProId(hotItem.getSortOrder())
                            || MioTVUtils.containsGroupTitle(hotItem.getGroupTitle())) {
                        playEpisode(v, episode, true);
                    } else {
                        handlePlayClick(v, episode, viewHolder, true);
                        // For downloads the event is logged only on the handlePlayClick path, with
                        // the download flag true.
                        FloatBaseApplication.firebaseAnalytics
                                .logEvent(EventNames.svodPlayVideo, FirebaseEventBundles.getInstance().buildPlaybackBundle(activity, hotItem.getChannel(), hotItem.getStartTime(), hotItem.getGroupTitle(),
                                        hotItem.getName(), hotItem.getContentType(), true,
                                        hotItem.getName().equalsIgnoreCase("SERIES") ? hotItem
                                        .getEpisodes().get(position).getDescription()
                                                : "", AppConfig.isNetworkAvailable ? "ChromeCast"
                                        : "Mob", MioTVUtils.normalizeTitle(sourceTag)));
                    }
                }
            });
        } else {
            // No playback is possible here. The click is tracked and the user is sent to page 1 on
            // phone or settings item 1 on tablet.
            viewHolder.downloadButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    AnalyticsUtils.trackWatchCatchup(
                            hotItem.getStartTime(),
                            hotItem.getDescription2(),
                            hotItem.getGroupTitle(),
                            String.valueOf(position),
                            subscribed,
                            AnalyticsUtils.stream,
                            inHomeChannel?AnalyticsUtils.inHomeChannel:AnalyticsUtils.onTheGoChannel,
                            sourceTag);

                    if (AppConfig.isTabletUi)
                        MioTVGO.instance.openSettingsItem(1);
                    else
                        MioTVGOPhone.instance.showPage(1);
                }
            });
            viewHolder.streamButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    AnalyticsUtils.trackWatchCatchup(
                            hotItem.getStartTime(),
                            hotItem.getDescription2(),
                            hotItem.getGroupTitle(),
                            String.valueOf(episode.getEpisodeNumber()),
                            subscribed,
                            AnalyticsUtils.download,
                            inHomeChannel?AnalyticsUtils.inHomeChannel:AnalyticsUtils.onTheGoChannel,
                            sourceTag);

                    if (AppConfig.isTabletUi)
                        MioTVGO.instance.openSettingsItem(1);
                    else
                        MioTVGOPhone.instance.showPage(1);
                }
            });
        }

        return rootView;
    }

    /**
     * Pass -1 to show every episode. Otherwise the page covers episode numbers
     * cacheDurationDays*page+1 through cacheDurationDays*(page+1). Example: with 10 and page 1,
     * episodes 11 to 20 are shown.
     */
    public void filterByPage(int pageIndex) {
        visibleEpisodes.clear();
        if (pageIndex == -1) {
            visibleEpisodes.addAll(allEpisodes);
        } else {
            int firstEpisodeIndex = AppConfig.cacheDurationDays * pageIndex + 1;
            int lastEpisodeIndex = AppConfig.cacheDurationDays * (pageIndex + 1);
            for (int i = 0; i < allEpisodes.size(); i++) {
                // Stops at the first number below the page's range. This relies on allEpisodes
                // holding numbers in descending order, which the reverse in the constructor is
                // meant to provide.
                if (allEpisodes.get(i).getEpisodeNumber() < firstEpisodeIndex) {
                    break;
                }
                if (allEpisodes.get(i).getEpisodeNumber() >= firstEpisodeIndex
                        && allEpisodes.get(i).getEpisodeNumber() <= lastEpisodeIndex) {
                    visibleEpisodes.add(allEpisodes.get(i));
                }
            }
        }
        // The change must be announced so the ListView calls getCount and getView again with the
        // new subset.
        notifyDataSetChanged();
    }

    public void setPlaybackListener(PlaybackListener listener) {}

    /**
     * Caches a row's views. getView keeps it as the row's tag so recycled rows avoid repeated
     * findViewById calls.
     */
    static class ViewHolder {
        private TextView episodeNumber, episodeTitle;
        private ImageView downloadButton, streamButton;
        private LinearLayout downloadInfo;
        private TextView downloadStatus;
        private ProgressBar downloadProgress;
    }

    /**
     * Callback from the host activity, which the constructor registered. true streams
     * pendingEpisode if one is set. false sends the user to page or settings item 9, the same
     * place a non-premium "R21" request goes. streamEpisode also calls it with false when the
     * "R21" check fails.
     */
    @Override
    public void setActive(boolean active) {
        if (active) {
            if (pendingEpisode != null)
                streamEpisode(pendingEpisode);
        } else {
            if (!AppConfig.isTabletUi) {
                MioTVGOPhone.instance.showPage(9);
            } else {
                MioTVGO.instance.openSettingsItem(9);
            }
        }
    }

    /**
     * Returns at once if DownloadQueueManager shows a permission dialog. v must be the row's
     * download button ImageView. Only "AZURE" episodes do anything here, chosen by the tag getView
     * set: start fetches a URL and queues a new download, resume requeues, pause cancels, and play
     * opens a popup.
     */
    public void handleDownloadClick(View v, final SVODEpisodeVO episode) {
        if (DownloadQueueManager.showPermissionDialogIfNeeded(activity))
            return;
        ImageView downloadButton = (ImageView) v;
        if (episode.getThumbnailUrl().equalsIgnoreCase("AZURE")) {
            Logger.debug("episod playmode is AZURE");
            // setTag was given the string resource id as a boxed Integer, so equals compares ids,
            // not text.
            if (downloadButton.getTag().equals(R.string.download_status_start)) {
                Logger.debug("DOWNLOAD_AZURE Start Request URL");
                // The URL request runs off the main thread with "Y" as its third argument.
                // onPostExecute then dismisses the progress dialog, parses the response, and stops
                // if isStreamInfoValid rejects it.
                new AsyncTask<Void, Void, String>() {
                    protected String doInBackground(Void... params) {
                        return RemoteApi.getEpisodeStreamUrl(activity, episode, "Y",
                                false);
                    };

                    protected void onPostExecute(String t) {
                        super.onPostExecute(t);
                        MioTVUtils.dismissProgressDialog();
                        SVODStreamInfo streamInfo = null;
                        streamInfo = ResponseParser.parseStreamInfo(t);

                        if (!PlaybackUtils.isStreamInfoValid(activity, streamInfo))
                            return;

                        Logger.debug("DOWNLOAD_AZURE Request URL SUCCESS URL is "
                                + streamInfo.getLanguage());

                        Logger.debug("DOWNLOAD_AZURE Start Get Lisecnes");
                        // The license is fetched before the download is queued, keyed by the
                        // episode's folder code.
                        PlaybackUtils.fetchLicense(activity, streamInfo,
                                episode.getFolderCode());

                        Logger.debug("DOWNLOAD_AZURE Start Download Playlist");
                        // The download URL is read from the stream info's language field.
                        String url = streamInfo.getLanguage();
                        DownloadVO download =
                                DownloadVO.fromEpisode(episode, streamInfo, hotItem.getName());
                        DownloadQueueManager.getInstance().queueDownloadWithPrompt(
                                activity, url, download);
                    };
                }.execute(null, null, null);
            } else if (downloadButton.getTag().equals(R.string.download_status_resume)) {
                // Resume requeues the existing download record under the episode's folder code,
                // and pause cancels that same folder code.
                DownloadQueueManager.getInstance().queueDownload(activity,
                        episode.getFolderCode(), episode.getDownload());
            } else if (downloadButton.getTag().equals(R.string.download_status_pause)) {
                DownloadQueueManager.getInstance().cancelDownload(activity,
                        episode.getFolderCode());
            } else if (downloadButton.getTag().equals(R.string.download_status_play)) {
                // Passes the button's screen position and measured height so the popup for a
                // finished download can be placed relative to it. The screen height comes from the
                // tablet or phone detail fragment, depending on the tablet-UI flag.
                int[] location = new int[2];
                // location[0] and location[1] are the button's left and top on screen. The top
                // goes in the argument after x, and the measured height goes last.
                downloadButton.getLocationOnScreen(location);
                int height = location[1];
                int x = location[0];
                int y = downloadButton.getMeasuredHeight();
                Logger.debug("height = " + height);

                int screenHeight;
                if (AppConfig.isTabletUi) {
                	screenHeight = FragOnDemandDetail.screenHeight;
                } else {
                	screenHeight = FragSVODDetailPhone.screenHeight;
                }
                Logger.debug("screen height = " + FragSVODDetailPhone.screenHeight);
                DownloadedPopup downloadedPopup =
                        new DownloadedPopup(activity, screenHeight, x, height, y,
                                episode.getFolderCode());
                downloadedPopup.showAnchored(v);
            }
        }
    }

    /**
     * Fetches the stream URL off the main thread with "N" as its third argument. The response is
     * parsed into stream info and played on the main thread. A null result plays nothing and shows
     * nothing from here.
     */
    public void streamEpisode(final SVODEpisodeVO episode) {

        new AsyncTask<Void, Void, SVODStreamInfo>() {

            @Override
            protected SVODStreamInfo doInBackground(Void... arg0) {
                String responseString = "";

                responseString =
                        RemoteApi.getEpisodeStreamUrl(activity, episode, "N",
                                false);
                SVODStreamInfo streamInfo = null;
                // For "R21" episodes, the response is parsed only when isR21Verified reports true.
                // Otherwise streamInfo stays null and onPostExecute plays nothing.
                if (episode.getLanguage().equalsIgnoreCase("R21")) {
                    // For "R21" episodes, the response is parsed only when isR21Verified accepts
                    // it.
                    if (!MioTVUtils.isR21Verified(responseString)) {
                        // setActive(false) changes pages in the UI, so it must run on the UI
                        // thread and not in doInBackground.
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                setActive(false);
                            }
                        });
                    } else {
                        streamInfo = ResponseParser.parseStreamInfo(responseString);
                    }
                } else {
                    streamInfo = ResponseParser.parseStreamInfo(responseString);
                }
                return streamInfo;

            }

            @Override
            protected void onPostExecute(SVODStreamInfo streamInfo) {
                super.onPostExecute(streamInfo);
                // A null streamInfo covers both a failed parse and a failed R21 check.
                if (streamInfo != null) {
                    // Playback gets the folder code, episode id and episode for this one request,
                    // not pendingEpisode.
                    PlaybackUtils.playStream(activity, streamInfo, episode.getFolderCode(),
                            episode.getEpisodeId(), episode);
                }
            }
        }.execute(null, null, null);

    }
}
