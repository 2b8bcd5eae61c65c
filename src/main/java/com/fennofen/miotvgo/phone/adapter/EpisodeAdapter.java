/*
 * Lists a series' episodes in a RecyclerView, newest first, and turns taps on each row's stream
 * and download buttons into playback, download control or sign-up prompts. The constructor copies
 * the SVODHotItem's episodes into allEpisodes and reverses them, and displayedEpisodes holds the
 * subset on screen, which filterByPage narrows to one page. onBindViewHolder paints each row from
 * the episode's download status and leaves a tag on the download button. handleAzureDownload later
 * reads that tag to start, resume, cancel or open a download. Taps pass through
 * checkAccessAndPlay, handleEpisodeClick and checkHomeNetwork, any of which can stop at a dialog
 * or toast before startEpisode runs.
 */
package com.fennofen.miotvgo.phone.adapter;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.alsavio.WatchCatchUpPlayer;
import com.fennofen.miotvgo.R;
import com.fennofen.miotvgo.phone.MioTVGOPhone;
import com.fennofen.miotvgo.phone.fragment.FragSVODDetailPhone;
import com.fennofen.miotvgo.phone.utils.Logger;
import com.fennofen.miotvgo.phone.view.PromptDialogView;
import com.fennofen.miotvgo.quickaction.DownloadedPopup;
import com.fennofen.miotvgo.tablet.MioTVGO;
import com.fennofen.miotvgo.tablet.callback.PageSelectListener;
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
import com.fennofen.miotvgo.tablet.utils.PlayerLauncher;
import com.fennofen.miotvgo.tablet.utils.RemoteApi;
import com.fennofen.miotvgo.tablet.utils.ResponseParser;
import com.fennofen.miotvgo.tablet.view.SubscriptionDialog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Row count and positions come from displayedEpisodes, not allEpisodes, so a position means a
 * different episode after each filterByPage call.
 */
public class EpisodeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Every episode of hotItem in reversed order; filterByPage always rebuilds the visible list
     * from this full copy, which is why page -1 can restore everything.
     */
    private List<SVODEpisodeVO> allEpisodes = new ArrayList<SVODEpisodeVO>();
    /**
     * The rows actually shown; getItemCount and onBindViewHolder both index into this list, so it
     * must only change together with a notifyDataSetChanged call.
     */
    private List<SVODEpisodeVO> displayedEpisodes = new ArrayList<SVODEpisodeVO>();

    public Activity activity;
    private String channelCode;
    /**
     * Set from MioTVUtils.containsDisabledItem on the item's category; when false,
     * handleEpisodeClick shows only a not-subscribed toast.
     */
    private boolean isSubscribed = false;
    private AccountVO account;
    /**
     * True when an account is found for the item's category; it lets checkAccessAndPlay skip every
     * subscription prompt and also selects which pair of click listeners onBindViewHolder
     * installs.
     */
    private boolean hasAccount = false;
    private boolean isInHome = false;
    private SVODHotItem hotItem;
    /**
     * Assigned only when the host activity is a WatchCatchUpPlayer, so resetSelection relies on
     * being used from that host.
     */
    PageSelectListener listener;

    /**
     * Compared with each episode's id, not its episode number, to pick the row drawn in yellow.
     */
    private int currentEpisodeNo;

    public class EpisodeViewHolder extends RecyclerView.ViewHolder {
        private TextView episodeNumberText;
        private TextView episodeTitleText;
        private ImageView downloadButton;
        private ImageView streamButton;
        private LinearLayout downloadInfoLayout;
        private ProgressBar downloadProgress;
        private TextView downloadStatusText;

        public EpisodeViewHolder(View itemView) {
            super(itemView);

            episodeNumberText = (TextView) itemView.findViewById(R.id.episode_number);
            episodeTitleText = (TextView) itemView.findViewById(R.id.episode_title);
            downloadButton = (ImageView) itemView.findViewById(R.id.download_button);
            streamButton = (ImageView) itemView.findViewById(R.id.stream_button);
            downloadInfoLayout = (LinearLayout) itemView.findViewById(R.id.download_info_ll);
            downloadStatusText = (TextView) itemView.findViewById(R.id.download_status);
            downloadProgress = (ProgressBar) itemView.findViewById(R.id.download_progress);
        }
    }

    @Override
    public int getItemCount() {
        return displayedEpisodes.size();
    }

    public EpisodeAdapter(Activity activity, SVODHotItem hotItem, String channelCode, boolean isInHome,
                          int currentEpisodeNo) {

        new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);

                notifyDataSetChanged();
            }
        };

        this.activity = activity;
        this.channelCode = channelCode;
        this.currentEpisodeNo = currentEpisodeNo;

        allEpisodes.addAll(hotItem.getEpisodes());
        // The list is copied, then reversed; the early exit in filterByPage expects this order to
        // run from the highest episode number down.
        Collections.reverse(allEpisodes);
        displayedEpisodes.addAll(allEpisodes);

        this.hotItem = hotItem;
        this.isInHome = isInHome;

        // Subscription and account lookups are made once here, so later changes to either are not
        // seen until a new adapter is built.
        isSubscribed = MioTVUtils.containsDisabledItem(hotItem.getCategory());
        account = MioTVUtils.findAccountByChannel(hotItem.getCategory());
        if (account != null) {
            hasAccount = true;
        } else {
            hasAccount = false;
        }

        if (activity instanceof WatchCatchUpPlayer) {
            listener = (PageSelectListener) activity;
        }
    }

    /**
     * Page size comes from AppConfig.cacheDurationDays; page n covers episode numbers size*n+1
     * through size*(n+1), so with a size of 10, page 2 keeps episodes 21 to 30. Passing -1
     * restores the full list.
     */
    public void filterByPage(int pageNumber) {
        displayedEpisodes.clear();

        if (pageNumber == -1) {
            displayedEpisodes.addAll(allEpisodes);
        } else {
            int page = AppConfig.cacheDurationDays;
            int start = page * pageNumber + 1;
            int end = page * (pageNumber + 1);

            int i = 0;
            // Walks the descending list, skipping numbers above the page's end and stopping at the
            // first number below its start, since nothing after it can fall in range; the list
            // must stay sorted descending for no rows to be lost.
            while (i < allEpisodes.size()) {
                if (allEpisodes.get(i).getEpisodeNumber() < start) {
                    break;
                }
                if (allEpisodes.get(i).getEpisodeNumber() >= start &&
                        allEpisodes.get(i).getEpisodeNumber() <= end) {
                    displayedEpisodes.add(allEpisodes.get(i));
                }
                i++;
            }
        }
        // Runs on both paths, including when the page matched nothing and the list becomes empty.
        notifyDataSetChanged();
    }

    public void resetSelection(boolean store) {
        listener.onR21PinRequired(0);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final EpisodeViewHolder mViewHolder = (EpisodeViewHolder) holder;

        final SVODEpisodeVO episode = displayedEpisodes.get(position);
        // The series sort order is parsed as an integer on every bind, so a non-numeric sort order
        // throws a NumberFormatException here.
        episode.setOrder(Integer.parseInt(hotItem.getSortOrder()));
        mViewHolder.episodeNumberText.setText("EPISODE " + episode.getEpisodeNumber());
        mViewHolder.episodeTitleText.setText(episode.getDescription());

        // Rows are recycled, so the download panel, button visibility and text colours are reset
        // before this episode's state is applied; otherwise a row could keep the highlight or
        // progress of the episode drawn in it before.
        mViewHolder.downloadInfoLayout.setVisibility(View.GONE);
        mViewHolder.downloadButton.setVisibility(View.GONE);

        // reset view
        mViewHolder.episodeNumberText.setTextColor(activity.getResources().getColor(R.color.white));
        mViewHolder.episodeTitleText.setTextColor(activity.getResources().getColor(R.color.white));

        // process download item
        if ("AZURE".equals(episode.getThumbnailUrl())) {

            // stream button
            if (episode.getCoverUrl().equalsIgnoreCase("Y")) {
                mViewHolder.streamButton.setVisibility(View.VISIBLE);
            } else {
                mViewHolder.streamButton.setVisibility(View.GONE);
            }

            // Inside this branch the download button is made visible first; only the default
            // status case below hides it again.
            mViewHolder.downloadButton.setVisibility(View.VISIBLE);
            if (episode.getDownload() != null) {
                // Statuses 2, 3 and 1 draw active, resumable and finished downloads; the tag set
                // on the button in each case is what handleAzureDownload acts on when the button
                // is tapped.
                switch (episode.getDownload().getStatus()) {
                    case 2:

                        // Status 2 splits three ways on the queue manager: the download running
                        // now and one waiting in the queue both get a pause tag, with Download
                        // Status or Pending as text, while one in neither gets a resume tag and
                        // the paused progress style.
                        if (DownloadQueueManager.getInstance().isCurrentDownload(episode.getDownload().getName())) {
                            mViewHolder.downloadButton.setImageResource(R.drawable.episode_pause);
                            mViewHolder.downloadButton.setTag(R.string.download_status_pause);

                            mViewHolder.downloadInfoLayout.setVisibility(View.VISIBLE);
                            mViewHolder.downloadProgress.setProgress(episode.getDownload().getProgressPercent());
                            mViewHolder.downloadProgress.setProgressDrawable(
                                    activity.getResources().getDrawable(R.drawable.downloading_progress));
                            mViewHolder.downloadStatusText.setText("Download Status");
                        } else if (DownloadQueueManager.getInstance().isQueued(episode.getDownload().getName())) {
                            mViewHolder.downloadButton.setImageResource(R.drawable.episode_pause);
                            mViewHolder.downloadButton.setTag(R.string.download_status_pause);

                            mViewHolder.downloadInfoLayout.setVisibility(View.VISIBLE);
                            mViewHolder.downloadProgress.setProgress(episode.getDownload().getProgressPercent());
                            mViewHolder.downloadProgress.setProgressDrawable(
                                    activity.getResources().getDrawable(R.drawable.downloading_progress));

                            mViewHolder.downloadStatusText.setText("Pending");

                        } else {
                            mViewHolder.downloadButton.setImageResource(R.drawable.episode_download);
                            mViewHolder.downloadButton.setTag(R.string.download_status_resume);

                            mViewHolder.downloadInfoLayout.setVisibility(View.VISIBLE);
                            mViewHolder.downloadProgress.setProgress(episode.getDownload().getProgressPercent());
                            mViewHolder.downloadProgress.setProgressDrawable(
                                    activity.getResources().getDrawable(R.drawable.download_pause_progress));

                            mViewHolder.downloadStatusText.setText("Download Status");
                        }
                        break;
                    // Status 3 is drawn the same as a status-2 download that is neither running
                    // nor queued.
                    case 3:
                        mViewHolder.downloadButton.setImageResource(R.drawable.episode_download);
                        mViewHolder.downloadButton.setTag(R.string.download_status_resume);

                        mViewHolder.downloadInfoLayout.setVisibility(View.VISIBLE);
                        mViewHolder.downloadProgress.setProgress(episode.getDownload().getProgressPercent());
                        mViewHolder.downloadProgress.setProgressDrawable(
                                activity.getResources().getDrawable(R.drawable.download_pause_progress));

                        mViewHolder.downloadStatusText.setText("Download Status");
                        break;
                    case 1:

                        mViewHolder.downloadInfoLayout.setVisibility(View.GONE);

                        mViewHolder.downloadButton.setImageResource(R.drawable.download_completed);
                        // Finished downloads get 5dp padding around the icon; the default and
                        // no-download branches reset padding to zero because a recycled row may
                        // still carry it.
                        int px = DisplayUtils.dpToPx(activity, 5.0F);
                        mViewHolder.downloadButton.setPadding(px, px, px, px);
                        mViewHolder.downloadButton.setTag(R.string.download_status_play);
                        break;
                    // Any other status hides the button but still tags it as start.
                    default:
                        mViewHolder.downloadButton.setVisibility(View.GONE);
                        mViewHolder.downloadButton.setPadding(0, 0, 0, 0);
                        mViewHolder.downloadButton.setTag(R.string.download_status_start);
                        break;
                }
            } else {
                // No download record yet: the button offers a fresh download and is tagged as
                // start.
                mViewHolder.downloadButton.setPadding(0, 0, 0, 0);
                mViewHolder.downloadInfoLayout.setVisibility(View.GONE);

                mViewHolder.downloadButton.setImageResource(R.drawable.episode_download);
                mViewHolder.downloadButton.setTag(R.string.download_status_start);
            }
        }

        // highlight the current episode
        if (episode.getEpisodeId() == currentEpisodeNo) {
            // The current episode's stream button is made INVISIBLE rather than GONE, so the row
            // keeps its layout, and the row position is stored as the title's tag.
            mViewHolder.episodeNumberText.setTextColor(activity.getResources().getColor(R.color.channel_deltail_yellow));
            mViewHolder.episodeTitleText.setTextColor(activity.getResources().getColor(R.color.channel_deltail_yellow));
            mViewHolder.streamButton.setVisibility(View.INVISIBLE);
            mViewHolder.episodeTitleText.setTag(position);
        }

        // Without the live-stream flag and without an account, both buttons only record analytics
        // and then open settings item 1 on tablet or page 1 on phone; nothing plays or downloads.
        // Listeners are set on every bind so each captures this row's episode.
        if (!(AppConfig.isLiveStreamActive || hasAccount)) {
            mViewHolder.downloadButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    AnalyticsUtils.trackWatchCatchup(hotItem.getStartTime(), hotItem.getDescription2(), hotItem.getGroupTitle(),
                            String.valueOf(episode.getEpisodeNumber()), isSubscribed, AnalyticsUtils.stream,
                            isInHome ? AnalyticsUtils.inHomeChannel : AnalyticsUtils.onTheGoChannel, channelCode);

                    if (AppConfig.isTabletUi) {
                        MioTVGO.instance.openSettingsItem(1);
                    } else {
                        MioTVGOPhone.instance.showPage(1);
                    }
                }
            });

            mViewHolder.streamButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    AnalyticsUtils.trackWatchCatchup(hotItem.getStartTime(), hotItem.getDescription2(), hotItem.getGroupTitle(),
                            String.valueOf(episode.getEpisodeNumber()), isSubscribed, AnalyticsUtils.download,
                            isInHome ? AnalyticsUtils.inHomeChannel : AnalyticsUtils.onTheGoChannel, channelCode);

                    if (AppConfig.isTabletUi) {
                        MioTVGO.instance.openSettingsItem(1);
                    } else {
                        MioTVGOPhone.instance.showPage(1);
                    }
                }
            });
        } else {
            // Otherwise both buttons go straight to startEpisode when the series' sort order or
            // group title is on MioTVUtils' lists, and through checkAccessAndPlay's checks when
            // not; the boolean marks a download tap.
            mViewHolder.streamButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    AnalyticsUtils.trackWatchCatchup(hotItem.getStartTime(), hotItem.getDescription2(), hotItem.getGroupTitle(),
                            String.valueOf(episode.getEpisodeNumber()), isSubscribed, AnalyticsUtils.stream,
                            isInHome ? AnalyticsUtils.inHomeChannel : AnalyticsUtils.onTheGoChannel, channelCode);

                    if (MioTVUtils.containsProId(hotItem.getSortOrder())
                            || MioTVUtils.containsGroupTitle(hotItem.getGroupTitle())) {
                        startEpisode(v, episode, false);
                    } else {
                        checkAccessAndPlay(v, episode, mViewHolder, false);
                    }
                }
            });

            mViewHolder.downloadButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    AnalyticsUtils.trackWatchCatchup(hotItem.getStartTime(), hotItem.getDescription2(), hotItem.getGroupTitle(),
                            String.valueOf(episode.getEpisodeNumber()), isSubscribed, AnalyticsUtils.download,
                            isInHome ? AnalyticsUtils.inHomeChannel : AnalyticsUtils.onTheGoChannel, channelCode);

                    if (MioTVUtils.containsProId(hotItem.getSortOrder())
                            || MioTVUtils.containsGroupTitle(hotItem.getGroupTitle())) {
                        startEpisode(v, episode, true);
                    } else {
                        checkAccessAndPlay(v, episode, mViewHolder, true);
                    }
                }
            });
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated with attachToRoot false so RecyclerView adds the row itself while the parent's
        // layout params still apply.
        View v = LayoutInflater.from(activity).inflate(R.layout.svod_episode_expand_item, parent, false);
        RecyclerView.ViewHolder vh = new EpisodeViewHolder(v);
        return vh;
    }

    /**
     * Does nothing unless both the SDK check and the mobile-data check pass; download taps go to
     * handleAzureDownload, stream taps to PlayerLauncher with this adapter passed along.
     */
    public void startEpisode(View view, SVODEpisodeVO episode, boolean isDownloadEpisode) {

        // check device support and network permission
        if (PlaybackUtils.checkSdkSupported(activity)) {
            if (PlaybackUtils.checkMobileDataAllowed(activity)) {
                if (isDownloadEpisode) {
                    handleAzureDownload(view, episode);
                } else {
                    //store obj
                    if (episode.getLanguage().equalsIgnoreCase("R21")) {
                        // R21 episodes are also stored in AppConfig.currentSvodEpisode before the
                        // stream is loaded; other languages leave that field as it was.
                        AppConfig.currentSvodEpisode = episode;
                    }
                    PlayerLauncher.loadStreamThenPlay(activity, episode, this);
                }
            }
        }
    }

    /**
     * Decides whether playback starts at once, after a dialog, or not at all. It starts directly
     * when AppConfig.favoriteChannelIds or the item's category is null, for a premium guest on an
     * in-home channel, and for any non-premium or guest user off one. The msg strings are only
     * logged.
     */
    public void checkHomeNetwork(final View view, final SVODEpisodeVO episode, final EpisodeViewHolder mViewHolder,
                                 final boolean isDownloadEpisode) {
        String msg = null;
        if (AppConfig.favoriteChannelIds != null) {
            if (null != hotItem.getCategory()) {
                if (isInHome) {
                    // In-home channel: a premium guest falls through to playback, a premium
                    // non-guest sees dialog 26 and a non-premium user dialog 23, and neither
                    // dialog starts playback from here.
                    if (AppConfig.currentUser.isPremium() && AppConfig.currentUser.isGuest()) {
                        msg = "INHOME CHANNEL>>>INHOME PASS>>>INHOME DEVICE";
                    } else {
                        if (AppConfig.currentUser.isPremium() && !AppConfig.currentUser.isGuest()) {
                            Logger.debug("INHOME CHANNEL>>>INHOME PASS>>>NOT INHOME DEVICE");
                            // The phone or tablet variant of PromptDialogView is chosen by
                            // AppConfig.isTabletUi, the same switch used elsewhere to tell the two
                            // UIs apart.
                            if (!AppConfig.isTabletUi) {
                                final PromptDialogView promptDialogView =
                                        new PromptDialogView(activity, 26);
                                promptDialogView.show2();
                            } else {
                                final com.fennofen.miotvgo.tablet.view.PromptDialog promptDialogView =
                                        new com.fennofen.miotvgo.tablet.view.PromptDialog(activity, 26);
                                promptDialogView.show3();
                            }
                            return;
                        } else if (!AppConfig.currentUser.isPremium()) {
                            Logger.debug("INHOME CHANNEL>>>INHOME NOT PASS");
                            if (!AppConfig.isTabletUi) {
                                final PromptDialogView promptDialogView =
                                        new PromptDialogView(activity, 23);
                                promptDialogView.show2();
                            } else {
                                final com.fennofen.miotvgo.tablet.view.PromptDialog promptDialogView =
                                        new com.fennofen.miotvgo.tablet.view.PromptDialog(activity, 23);
                                promptDialogView.show3();
                            }
                            return;
                        } else {
                            return;
                        }
                    }
                } else {
                    Logger.debug("NOT INHOME CHANNEL");
                    // Off an in-home channel, a premium non-guest sees dialog 27 and playback
                    // starts only if its skip listener fires; everyone else plays at once.
                    if (AppConfig.currentUser.isPremium() && !AppConfig.currentUser.isGuest()) {
                        if (!AppConfig.isTabletUi) {
                            final PromptDialogView promptDialogView =
                                    new PromptDialogView(activity, 27);
                            promptDialogView.setOnSkipAuthDeviceListener(new PromptDialogView.OnSkipAuthDeviceListener() {
                                @Override
                                public void onSkip() {
                                    startEpisode(view, episode, isDownloadEpisode);
                                }
                            });
                            promptDialogView.show2();
                        } else {
                            final com.fennofen.miotvgo.tablet.view.PromptDialog promptDialogView =
                                    new com.fennofen.miotvgo.tablet.view.PromptDialog(activity, 27);
                            promptDialogView.setOnSkipAuthDeviceListener(new PromptDialogView.OnSkipAuthDeviceListener() {
                                @Override
                                public void onSkip() {
                                    startEpisode(view, episode, isDownloadEpisode);
                                }
                            });
                            promptDialogView.show3();
                        }
                        return;
                    } else {
                        msg = "INHOME PASS>>>INHOME DEVICE   OR    INHOME NOT PASS ";
                    }
                }
            } else {
                msg = "CHANNEL NO REQUIRED CALLLETTERS";
            }
        } else {
            msg = "NO INHOME CALLLETTERS";
        }
        Logger.debug(msg);
        startEpisode(view, episode, isDownloadEpisode);
    }

    /**
     * Last gate before checkHomeNetwork: when isSubscribed is false the user only gets a long
     * toast.
     */
    private void handleEpisodeClick(View view, SVODEpisodeVO episode, EpisodeViewHolder mViewHolder,
                                    boolean isDownloadEpisode) {
        if (isSubscribed) {
            checkHomeNetwork(view, episode, mViewHolder, isDownloadEpisode);
        } else {
            Toast.makeText(activity, R.string.svod_non_subscribe, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * An account for the channel bypasses every check. An UnSubscribe user only gets a
     * subscription dialog, in subscribe state if verified and extend state if not, and nothing
     * plays.
     */
    private void checkAccessAndPlay(final View v, final SVODEpisodeVO episode,
                                    final EpisodeViewHolder mViewHolder, final boolean isDownloadEpisode) {
        if (hasAccount) {
            startEpisode(v, episode, isDownloadEpisode);
        } else if (AppConfig.currentUser.getUserType() == UserInformation.USERTYPE.UnSubscribe) {
            final SubscriptionDialog subscriptionDialog;
            if (AppConfig.currentUser.isVerified()) {
                subscriptionDialog =
                        new SubscriptionDialog(activity, SubscriptionDialog.STATE_SUBSCRIBE);
            } else {
                subscriptionDialog =
                        new SubscriptionDialog(activity, SubscriptionDialog.STATE_EXTEND);
            }
            subscriptionDialog.show();
        } else {
            // With a non-empty email and swiping still enabled, the continue dialog is shown and
            // AppConfig.isSwipeEnabled is cleared, so while it stays false later taps go straight
            // to handleEpisodeClick; pressing continue resumes with the same episode and button.
            if (!(AppConfig.currentUser.getEmail().equalsIgnoreCase("") || !AppConfig.isSwipeEnabled)) {
                AppConfig.isSwipeEnabled = false;
                final SubscriptionDialog subscriptionDialog =
                        new SubscriptionDialog(activity, SubscriptionDialog.STATE_CONTINUE);
                subscriptionDialog.setOnContinueButtonClickListener(new SubscriptionDialog.OnContinueListener() {
                    @Override
                    public void onClick() {
                        handleEpisodeClick(v, episode, mViewHolder, isDownloadEpisode);
                    }
                });
                subscriptionDialog.show();
            } else {
                handleEpisodeClick(v, episode, mViewHolder, isDownloadEpisode);
            }
        }
    }

    /**
     * Acts on the tag that onBindViewHolder left on the tapped view, which must be the row's
     * download ImageView. Returns at once if a permission dialog was shown, so the user must tap
     * again after granting it. Only episodes whose poster URL is AZURE are handled.
     */
    public void handleAzureDownload(View view, final SVODEpisodeVO episode) {

        // if requires permission
        if (DownloadQueueManager.showPermissionDialogIfNeeded(activity)) {
            return;
        }

        final ImageView downloadButton = (ImageView) view;
        if (episode.getPosterUrl().equalsIgnoreCase("AZURE")) {
            Logger.debug("episod playmode is AZURE");
            // Tags hold R.string ids boxed as Integer, so equals compares the ids, not any string
            // text.
            if (downloadButton.getTag().equals(R.string.download_status_start)) {
                Logger.debug("DOWNLOAD_AZURE Start Request URL");

                // start the download
                AsyncTask<Void, Void, String> task = new AsyncTask<Void, Void, String>() {

                    @Override
                    protected String doInBackground(Void... params) {
                        return RemoteApi.getEpisodeStreamUrl(activity, episode, "Y", false);
                    }

                    @Override
                    protected void onPostExecute(String serverUrl) {
                        super.onPostExecute(serverUrl);

                        MioTVUtils.dismissProgressDialog();
                        SVODStreamInfo streamInfo = ResponseParser.parseStreamInfo(serverUrl);

                        if (!PlaybackUtils.isStreamInfoValid(activity, streamInfo)) {
                            return;
                        }

                        Logger.debug("DOWNLOAD_AZURE Request URL SUCCESS URL is " + streamInfo.getLanguage());
                        Logger.debug("DOWNLOAD_AZURE Start Get Licenses");

                        // get the drm license
                        PlaybackUtils.fetchLicense(activity, streamInfo, episode.getFolderCode());

                        // start download manager
                        Logger.debug("DOWNLOAD_AZURE Start Download Playlist");

                        // The license is requested before queueing, and the playlist URL given to
                        // the queue is the value read through streamInfo.getLanguage().
                        String playlistUrl = streamInfo.getLanguage();
                        DownloadVO newObj = DownloadVO.fromEpisode(episode, streamInfo, hotItem.getName());

                        DownloadQueueManager.getInstance().queueDownloadWithPrompt(activity, playlistUrl, newObj);
                    }
                };
                task.execute(null, null, null);
            } else if (downloadButton.getTag().equals(R.string.download_status_resume)) {
                // Resume re-queues the existing DownloadVO under the episode's folder code; pause
                // cancels by that same code.
                DownloadQueueManager.getInstance().queueDownload(activity, episode.getFolderCode(),
                                episode.getDownload());
            } else if (downloadButton.getTag().equals(R.string.download_status_pause)) {
                DownloadQueueManager.getInstance().cancelDownload(activity, episode.getFolderCode());
            } else if (downloadButton.getTag().equals(R.string.download_status_play)) {
                // A finished download opens a DownloadedPopup placed from the button's on-screen
                // left, top and measured height, with screen height taken from the tablet or phone
                // detail fragment's static field.
                final int[] locations = new int[2];
                downloadButton.getLocationOnScreen(locations);
                int left = locations[0];
                int top = locations[1];
                int height = downloadButton.getMeasuredHeight();
                Logger.debug("height = " + top);
                int screenHeight;
                if (AppConfig.isTabletUi) {
                    screenHeight = FragOnDemandDetail.screenHeight;
                } else {
                    screenHeight = FragSVODDetailPhone.screenHeight;
                }
                Logger.debug("screen height = " + FragSVODDetailPhone.screenHeight);
                DownloadedPopup popup = new DownloadedPopup(activity, screenHeight, left, top, height,
                        episode.getFolderCode());

                // show the popup
                popup.showAnchored(view);
            }
        }
    }

}
