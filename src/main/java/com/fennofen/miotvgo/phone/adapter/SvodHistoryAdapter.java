/*
 * Shows a swimlane of SVOD watch-history rows in a RecyclerView and turns taps on them into detail
 * screens, streams or downloads. Each row is a SubPageItemsVO from the SubPageVO, matched to
 * entries of AppConfig.svodWatchHistory by comparing an entry's getThumbnail() with the row's
 * getItemId(). That entry decides which of the play or download buttons shows and which path a
 * poster tap takes. The paths go through containsProId, or through handlePlaybackAccess or
 * handleSportPlayback, which weigh account, live-stream flag, user type and subscription before
 * reaching openHistoryItem, startPlayback or startDownload. Those fetch stream data on AsyncTasks
 * and hand it to PlaybackUtils or DownloadQueueManager. The fields subscribed, inHomeChannel,
 * canPlay and subDetail carry state between these steps and into dialog callbacks.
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.fennofen.miotvgo.R;
import com.fennofen.miotvgo.floating.view.FloatBaseApplication;
import com.fennofen.miotvgo.phone.Firebase.FirebaseEventBundles;
import com.fennofen.miotvgo.phone.MioTVGOPhone;
import com.fennofen.miotvgo.phone.activity.MePhoneActivity;
import com.fennofen.miotvgo.phone.castmodel.WatchSvodHistoryVO;
import com.fennofen.miotvgo.phone.fragment.FragSVODDetailPhone;
import com.fennofen.miotvgo.phone.utils.Logger;
import com.fennofen.miotvgo.phone.view.PromptDialogView;
import com.fennofen.miotvgo.tablet.MioTVGO;
import com.fennofen.miotvgo.tablet.activity.MeActivity;
import com.fennofen.miotvgo.tablet.callback.ActiveListener;
import com.fennofen.miotvgo.tablet.fragment.FragOnDemandDetail;
import com.fennofen.miotvgo.tablet.object.DownloadDao;
import com.fennofen.miotvgo.tablet.object.DownloadVO;
import com.fennofen.miotvgo.tablet.object.SVODHotItem;
import com.fennofen.miotvgo.tablet.object.SVODStreamInfo;
import com.fennofen.miotvgo.tablet.object.SubPageItemsVO;
import com.fennofen.miotvgo.tablet.object.SubPageVO;
import com.fennofen.miotvgo.tablet.object.UserInformation;
import com.fennofen.miotvgo.tablet.utils.AnalyticsUtils;
import com.fennofen.miotvgo.tablet.utils.AppConfig;
import com.fennofen.miotvgo.tablet.utils.DownloadQueueManager;
import com.fennofen.miotvgo.tablet.utils.MioTVUtils;
import com.fennofen.miotvgo.tablet.utils.PlaybackUtils;
import com.fennofen.miotvgo.tablet.utils.RemoteApi;
import com.fennofen.miotvgo.tablet.utils.ResponseParser;
import com.fennofen.miotvgo.tablet.view.SubscriptionDialog;
import com.fennofen.miotvgo.tablet.view.PromptDialog;

import java.util.Arrays;
import java.util.List;

/**
 * Implements ActiveListener so setActive can either play a held "R21" history entry or open page
 * or settings item 9; the constructor stores this adapter in a field of the activity.
 */
public class SvodHistoryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements ActiveListener {

    /**
     * Used for inflation, Glide, toasts and dialogs, and cast to Activity, MioTVGO or MioTVGOPhone
     * in several methods, so it must be the hosting activity and not an application context.
     */
    private Context context;
    /**
     * Holds the row view inflated by the most recent onCreateViewHolder; the SvodHistoryViewHolder
     * constructor looks up its children here, so inflation and holder construction must run back
     * to back.
     */
    private View rootView;
    /**
     * Supplies the rows and the title used in analytics event names and detail tracking prefixes.
     */
    private SubPageVO subPage;
    /**
     * Written by handlePlaybackAccess and handleSportPlayback from containsDisabledItem(grade) and
     * read later by checkSubscribedAccess or a continue-dialog callback, so it holds the outcome
     * of the most recent tap.
     */
    boolean subscribed;
    /**
     * Stays false until checkInHomeAccess has run once.
     */
    boolean inHomeChannel = false;
    boolean canPlay = false;

    /**
     * History entry held by openHistoryItem for "R21" content so setActive(true) has something to
     * play; it keeps the last such entry until another replaces it.
     */
    WatchSvodHistoryVO subDetail = null;
    /**
     * Refreshed from subPage on each bind; getItemCount reads subPage directly instead.
     */
    private List<SubPageItemsVO> items;

    public SvodHistoryAdapter(Context context, SubPageVO subPage) {

        this.context = context;
        this.subPage = subPage;

        // The adapter registers itself on the hosting activity. This means context must be a
        // MioTVGO in the tablet UI and a MioTVGOPhone otherwise, or the cast throws. Each new
        // adapter replaces the previous registration.
        if (AppConfig.isTabletUi) {
            ((MioTVGO) context).settingsPresenter = this;
        } else {
            ((MioTVGOPhone) context).audioController = this;
        }

    }

    @Override
    public int getItemCount() {

        // Counts the SubPageVO's list on every call, so the count follows that list whenever
        // RecyclerView asks.
        return this.subPage.getItems().size();

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {

        // The view type is ignored and only the tablet flag picks the layout; attachToRoot false
        // leaves attaching the row to RecyclerView.
        if (AppConfig.isTabletUi) {
            rootView = LayoutInflater.from(context).inflate(R.layout.tab_home_demand_or_svod_history_adapter, viewGroup, false);
        } else {
            rootView = LayoutInflater.from(context).inflate(R.layout.phone_home_demand_or_svod_history_adapter, viewGroup, false);
        }

        // Must follow the inflation directly, because the holder reads the rootView field and not
        // its argument.
        return new SvodHistoryViewHolder(rootView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        // The cast holds because onCreateViewHolder returns only SvodHistoryViewHolder instances.
        final SvodHistoryViewHolder svodHistoryViewHolder = (SvodHistoryViewHolder) holder;

        this.items = subPage.getItems();

        final SubPageItemsVO item = items.get(position);

        // Both buttons start hidden because holders are recycled; the history match below is the
        // only code that shows them again, so a row with no matching entry shows neither.
        svodHistoryViewHolder.playButton.setVisibility(View.GONE);
        svodHistoryViewHolder.downloadButton.setVisibility(View.GONE);

        // getStatus() must be non-null here and in the listeners below. Soccer rows hide the
        // continue-watching area, so its click listener cannot fire for them.
        if (item.getStatus().equalsIgnoreCase("soccer")) {
            svodHistoryViewHolder.continueWatchLayout.setVisibility(View.GONE);
            svodHistoryViewHolder.continueWatchInfo.setVisibility(View.GONE);
        } else {
            svodHistoryViewHolder.continueWatchLayout.setVisibility(View.VISIBLE);
            svodHistoryViewHolder.continueWatchInfo.setVisibility(View.VISIBLE);
        }

        // Rows with a null or empty thumbnail make no Glide request.
        if (!TextUtils.isEmpty(item.getThumbnail())) {

            com.bumptech.glide.DrawableRequestBuilder<String> glide;

            if (item.getThumbnail().length() > 4 && item.getThumbnail().substring(0, 4).equals("http")) {
                glide = Glide.with(context).load(item.getThumbnail());
            } else {
                glide = Glide.with(context).load("https://images.example/SVOD_IMG/" + item.getThumbnail());
            }

            // The portrait placeholder shows while the image loads, and centerCrop fills the
            // poster view.
            glide.placeholder(R.drawable.black_portrait).centerCrop().into(svodHistoryViewHolder.poster);

        }

        // Without a subtitle the name view keeps whatever text the recycled holder last had.
        if (!TextUtils.isEmpty(item.getSubtitle())) {
            svodHistoryViewHolder.name.setText(item.getSubtitle());
        }

        // getColor() supplies the second text line: with it the name is held to one line, without
        // it the name may use two and the second line is hidden.
        if (!TextUtils.isEmpty(item.getColor())) {
            svodHistoryViewHolder.name.setMaxLines(1);
            svodHistoryViewHolder.subtitle.setVisibility(View.VISIBLE);
            svodHistoryViewHolder.subtitle.setText(item.getColor());
        } else {
            svodHistoryViewHolder.name.setMaxLines(2);
            svodHistoryViewHolder.subtitle.setVisibility(View.GONE);
        }


        // Shown only for "series" rows with a non-empty label, but the text is set either way: tag
        // "7" gives "Ep7", and a null tag gives "Epnull".
        svodHistoryViewHolder.episodeLabel.setVisibility(View.GONE);
        if (!TextUtils.isEmpty(item.getLabel())) {

            if (item.getStatus().equalsIgnoreCase("series")) {
                svodHistoryViewHolder.episodeLabel.setVisibility(View.VISIBLE);
            }

        }
        svodHistoryViewHolder.episodeLabel.setText("Ep" + item.getTag());

        // The continue-watching area and the detail area both open the detail screen and log the
        // same view_detail path built from label and subtitle.
        svodHistoryViewHolder.continueWatchLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                openDetail(item);

                if (AppConfig.isTabletUi) {
                    MioTVUtils.trackScreen("/androidtablet/whats_hot_continue_watching_catchup/view_detail/" + item.getLabel() + "/" + item.getSubtitle());
                } else {
                    MioTVUtils.trackScreen("/androidphone/whats_hot_continue_watching_catchup/view_detail/" + item.getLabel() + "/" + item.getSubtitle());
                }

            }
        });

        svodHistoryViewHolder.detailLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Soccer rows do nothing on a detail-area tap.
                if (item.getStatus().equalsIgnoreCase("soccer")) {
                    return;
                }

                openDetail(item);

                if (AppConfig.isTabletUi) {
                    MioTVUtils.trackScreen("/androidtablet/whats_hot_continue_watching_catchup/view_detail/" + item.getLabel() + "/" + item.getSubtitle());
                } else {
                    MioTVUtils.trackScreen("/androidphone/whats_hot_continue_watching_catchup/view_detail/" + item.getLabel() + "/" + item.getSubtitle());
                }

            }
        });

        // Decides button visibility for every history entry matched to this row; the loop does not
        // stop at the first match, so a later matching entry can override an earlier one.
        if (AppConfig.svodWatchHistory != null && AppConfig.svodWatchHistory.size() > 0) {

            for (int i = 0; i < AppConfig.svodWatchHistory.size(); i++) {

                // String.valueOf turns a null on either side into "null" rather than throwing
                // before the comparison.
                if (String.valueOf(AppConfig.svodWatchHistory.get(i).getThumbnail()).equals(String.valueOf(item.getItemId()))) {

                    WatchSvodHistoryVO subDetailVO = AppConfig.svodWatchHistory.get(i);

                    // A getPoster() of "Y", in any case, puts the row in download mode; any other
                    // value shows the play button.
                    if (subDetailVO.getPoster().equalsIgnoreCase("Y")) {

                        svodHistoryViewHolder.playButton.setVisibility(View.GONE);
                        svodHistoryViewHolder.downloadButton.setVisibility(View.VISIBLE);

                        // a finished download of this episode shows the play button instead
                        if (AppConfig.downloadList.size() > 0) {
                            for (int x = 0; x < AppConfig.downloadList.size(); x++) {
                                DownloadVO downloadVO = AppConfig.downloadList.get(x);

                                // Integer.parseInt throws NumberFormatException if the row's item
                                // id is not a decimal integer; only download records whose episode
                                // id equals it affect the buttons.
                                if (downloadVO.getEpisodeId() == Integer.parseInt(item.getItemId())) {

                                    if (downloadVO != null && downloadVO.getStatus() == 1) {
                                        svodHistoryViewHolder.playButton.setVisibility(View.VISIBLE);
                                        svodHistoryViewHolder.downloadButton.setVisibility(View.GONE);
                                    } else {
                                        svodHistoryViewHolder.playButton.setVisibility(View.GONE);
                                        svodHistoryViewHolder.downloadButton.setVisibility(View.VISIBLE);
                                    }
                                }
                            }
                        }

                        // Non-"R21" entries move to the next entry here and keep the buttons just
                        // chosen; "R21" entries fall through to the line below.
                        if (!subDetailVO.getImageUrl().equalsIgnoreCase("R21")) {
                            continue;
                        }

                    } else {

                        svodHistoryViewHolder.playButton.setVisibility(View.VISIBLE);

                    }

                    // Reached by play-mode entries and by "R21" download-mode entries. For an
                    // "R21" entry with no matching download record the result is neither button
                    // visible; with a status 1 record only play shows.
                    svodHistoryViewHolder.downloadButton.setVisibility(View.GONE);

                }

            }

        }

        // Poster taps repeat the same history match; each matching entry starts its own access
        // path and logs its own two analytics events.
        svodHistoryViewHolder.poster.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (AppConfig.svodWatchHistory != null && AppConfig.svodWatchHistory.size() > 0) {

                    for (int i = 0; i < AppConfig.svodWatchHistory.size(); i++) {

                        if (String.valueOf(AppConfig.svodWatchHistory.get(i).getThumbnail()).equals(String.valueOf(item.getItemId()))) {

                            final WatchSvodHistoryVO watchSvodHistoryVO = AppConfig.svodWatchHistory.get(i);

                            // Download mode logs the download tracking path, then opens the item
                            // directly when containsProId(mediaId) holds, or goes through the
                            // access checks with isDownload true.
                            if (watchSvodHistoryVO.getPoster().equalsIgnoreCase("y")) {

                                if (AppConfig.isTabletUi) {

                                    MioTVUtils.trackScreen("/androidtablet/whats_hot_continue_watching_catchup/download/" + item.getLabel() + "/" + item.getSubtitle());

                                } else {

                                    MioTVUtils.trackScreen("/androidphone/whats_hot_continue_watching_catchup/download/" + item.getLabel() + "/" + item.getSubtitle());

                                }

                                // This route still passes through openHistoryItem's SDK and
                                // mobile-data checks.
                                if (MioTVUtils.containsProId(watchSvodHistoryVO.getMediaId())) {

                                    openHistoryItem(watchSvodHistoryVO);

                                } else {

                                    // The history entry's category, not the row's status, picks
                                    // the sport path; getRating() is passed as the grade that both
                                    // paths use to look up the account and subscription.
                                    if (!watchSvodHistoryVO.getCategory().equalsIgnoreCase("soccer")) {
                                        handlePlaybackAccess(true, context, watchSvodHistoryVO.getRating(), watchSvodHistoryVO, item);
                                    } else {
                                        handleSportPlayback(true, context, watchSvodHistoryVO.getRating(), watchSvodHistoryVO, item);
                                    }
                                }


                            } else {
                                if (AppConfig.isTabletUi) {

                                    MioTVUtils.trackScreen("/androidtablet/whats_hot_continue_watching_catchup/play/" + item.getLabel() + "/" + item.getSubtitle());

                                } else {
                                    MioTVUtils.trackScreen("/androidphone/whats_hot_continue_watching_catchup/play/" + item.getLabel() + "/" + item.getSubtitle());

                                }

                                // For play mode this route goes straight to startPlayback,
                                // bypassing openHistoryItem's SDK and mobile-data checks and its
                                // "R21" premium handling.
                                if (MioTVUtils.containsProId(watchSvodHistoryVO.getMediaId())) {

                                    startPlayback(watchSvodHistoryVO);

                                } else {
                                    if (!watchSvodHistoryVO.getCategory().equalsIgnoreCase("soccer")) {
                                        handlePlaybackAccess(false, context, watchSvodHistoryVO.getRating(), watchSvodHistoryVO, item);
                                    } else {
                                        handleSportPlayback(false, context, watchSvodHistoryVO.getRating(), watchSvodHistoryVO, item);
                                    }
                                }
                            }

                            // The tag is the whats-hot prefix plus the normalized sub-page title
                            // with every hyphen removed; a joined name of "a-b-c" would give the
                            // tag "abc".
                            String eventName = FirebaseEventBundles.EventNameParts.whatshotPrefix + MioTVUtils.normalizeTitle(subPage.getTitle());

                            String firebaseTag = eventName.replaceAll("-", "");

                            // A null subtitle is sent as an empty string.
                            FloatBaseApplication.firebaseAnalytics.logEvent(FirebaseEventBundles.EventNames.whatshotSwimlanes, FirebaseEventBundles.getInstance().buildSwimlaneItemBundle(firebaseTag,
                                    item.getSubtitle() != null ? item.getSubtitle() : ""));


                            // The series argument is the language value only when it equals
                            // "SERIES" in any case, otherwise empty; the source is "ChromeCast"
                            // while isBackgroundSyncing is set and "Mob" otherwise. getLanguage()
                            // must not be null here.
                            FloatBaseApplication.firebaseAnalytics.logEvent(FirebaseEventBundles.EventNames.svodPlayVideo, FirebaseEventBundles.getInstance().buildPlaybackBundle(context, watchSvodHistoryVO.getDescription(), watchSvodHistoryVO.getSeriesTitle(), watchSvodHistoryVO.getSeriesId(), watchSvodHistoryVO.getCategory(), watchSvodHistoryVO.getImageUrl(),
                                    false, watchSvodHistoryVO.getLanguage().equalsIgnoreCase("SERIES") ? watchSvodHistoryVO.getLanguage() : "", AppConfig.isBackgroundSyncing ? "ChromeCast" : "Mob", firebaseTag));


                        }

                    }

                }

            }
        });

    }

    /**
     * Loads a row's group info and opens its detail screen. The parameter shadows the subDetail
     * field, so inside the task subDetail means the row, not the held history entry.
     */
    public void openDetail(final SubPageItemsVO subDetail) {

        new AsyncTask<Void, Void, String>() {
            @Override
            protected String doInBackground(Void... params) {
                String jsonResponse = RemoteApi.getSvodGroupInfo(subDetail.getGroup());
                return jsonResponse;
            }

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                // onPostExecute dismisses the dialog first, before any early return, so it also
                // closes on the error path.
                MioTVUtils.showProgressDialog(context, "");
            }

            @Override
            protected void onPostExecute(String response) {
                super.onPostExecute(response);
                MioTVUtils.dismissProgressDialog();

                SVODHotItem item = ResponseParser.parseSvodItem(response);
                // A missing sort order is handled like a failed parse: an error toast and no
                // navigation.
                if (item == null || item.getSortOrder() == null) {
                    Toast.makeText(context, context.getString(R.string.msg_svod_error), Toast.LENGTH_LONG).show();
                    return;
                }

                // The same url rule as in binding, so the detail screen gets a full image url. A
                // row without a thumbnail keeps the image the group info gave.
                String img = subDetail.getThumbnail();

                if (img != null && img.length() > 4 && img.substring(0, 4).equals("http")) {
                    item.setEndTime(img);
                } else if (img != null) {
                    item.setEndTime("https://images.example/SVOD_IMG/" + img);
                }

                // Tablet: static analytics fields on FragOnDemandDetail are assigned before
                // navigateTo(25, item), and the prefix uses the raw sub-page title, unlike the
                // normalized title in the poster-tap events. Phone: the fragment gets the same
                // values as constructor arguments and is tagged with its class simple name.
                if (AppConfig.isTabletUi) {
                    FragOnDemandDetail.analyticsPage = AnalyticsUtils.whatsHotPage;
                    FragOnDemandDetail.trackerPrefix = FirebaseEventBundles.EventNameParts.whatshotPrefix + subPage.getTitle();
                    MioTVGO.navigateTo(25, item);
                } else {
                    ((MioTVGOPhone) context).switchFragment(
                            new FragSVODDetailPhone(item, AnalyticsUtils.whatsHotPage,
                                    FirebaseEventBundles.EventNameParts.whatshotPrefix + subPage.getTitle()),
                            FragSVODDetailPhone.class.getSimpleName());
                }

            }
        }.execute(null, null, null);

    }


    /**
     * Decides whether a history entry may open for a grade checked against
     * AppConfig.favoriteChannelIds. With no list or no grade it opens at once; otherwise the list
     * result and the user's premium and guest flags choose between opening it, showing a prompt
     * dialog, or showing a prompt whose skip callback opens it.
     */
    public void checkInHomeAccess(final Context context, final String grade, final WatchSvodHistoryVO historyVO, final SubPageItemsVO item) {

        if (AppConfig.favoriteChannelIds != null) {

            final String[] favoriteIds = AppConfig.favoriteChannelIds;

            if (grade != null) {

                // inHomeChannel is a field and is set again for each entry. It also feeds the
                // analytics label in handlePlaybackAccess.
                inHomeChannel = Arrays.asList(favoriteIds).contains(grade);

                if (inHomeChannel) {
                    // For a grade in the list: premium guests open the item, premium non-guests
                    // get prompt 26, and non-premium users get prompt 23.
                    if (AppConfig.currentUser.isPremium() && AppConfig.currentUser.isGuest()) {
                        Logger.debug("INHOME CHANNEL>>>INHOME PASS>>>INHOME DEVICE");
                        openHistoryItem(historyVO);
                    } else if (AppConfig.currentUser.isPremium() && !AppConfig.currentUser.isGuest()) {
                        Logger.debug("INHOME CHANNEL>>>INHOME PASS>>>NOT INHOME DEVICE");
                        if (!AppConfig.isTabletUi) {
                            PromptDialogView dialogView = new PromptDialogView(context, 26);
                            dialogView.show2();
                        } else {
                            PromptDialog dialogView = new PromptDialog(context, 26);
                            dialogView.show3();
                        }
                    } else if (AppConfig.currentUser.isPremium()) {
                        return;
                    } else {
                        Logger.debug("INHOME CHANNEL>>>INHOME NOT PASS");
                        if (!AppConfig.isTabletUi) {
                            PromptDialogView dialogView = new PromptDialogView(context, 23);
                            dialogView.show2();
                        } else {
                            PromptDialog dialogView = new PromptDialog(context, 23);
                            dialogView.show3();
                        }
                    }
                } else {
                    Logger.debug("NOT INHOME CHANNEL");
                    // For a grade not in the list: premium non-guests get prompt 27, and only its
                    // skip callback opens the item; every other user opens it directly.
                    if (AppConfig.currentUser.isPremium() && !AppConfig.currentUser.isGuest()) {

                        if (!AppConfig.isTabletUi) {
                            PromptDialogView dialogView = new PromptDialogView(context, 27);
                            dialogView.setOnSkipAuthDeviceListener(new PromptDialogView.OnSkipAuthDeviceListener() {
                                @Override
                                public void onSkip() {
                                    openHistoryItem(historyVO);
                                }
                            });
                            dialogView.show2();
                        } else {
                            PromptDialog dialogView = new PromptDialog(context, 27);
                            // The tablet PromptDialog takes the same listener interface as the
                            // phone PromptDialogView.
                            dialogView.setOnSkipAuthDeviceListener(new PromptDialogView.OnSkipAuthDeviceListener() {
                                @Override
                                public void onSkip() {
                                    openHistoryItem(historyVO);
                                }
                            });
                            dialogView.show3();
                        }

                    } else {
                        Logger.debug("INHOME PASS>>>INHOME DEVICE   OR    INHOME NOT PASS ");

                        openHistoryItem(historyVO);

                    }
                }

            } else {
                Logger.debug("CHANNEL Don't Have REQUIRED CALLLETTERS");
                openHistoryItem(historyVO);
            }

        } else {
            Logger.debug("NO INHOME CALLLETTERS");
            openHistoryItem(historyVO);
        }

    }


    /**
     * Reads the subscribed field as it stands when called; from the continue dialog that is
     * whatever the most recent tap left there.
     */
    public void checkSubscribedAccess(final Context context, final String grade, final WatchSvodHistoryVO historyVO, final SubPageItemsVO item) {

        if (subscribed) {
            checkInHomeAccess(context, grade, historyVO, item);
        } else {
            Toast.makeText(context, R.string.svod_non_subscribe, Toast.LENGTH_LONG).show();
        }

    }

    /**
     * Returns true whenever containsGroupTitle accepts the series id, whether or not the SDK and
     * mobile-data checks then let the download or playback start, and callers stop on true.
     * Returns false without starting anything otherwise.
     */
    public boolean handlePlayRestriction(boolean isDownload, WatchSvodHistoryVO watchSvodHistoryVO) {

        if (MioTVUtils.containsGroupTitle(watchSvodHistoryVO.getSeriesId())) {
            if (PlaybackUtils.checkSdkSupported(context)) {
                if (PlaybackUtils.checkMobileDataAllowed(context)) {
                    if (isDownload) {
                        startDownload(watchSvodHistoryVO);
                    } else {
                        startPlayback(watchSvodHistoryVO);
                    }
                }
            }

            return true;
        }

        return false;

    }


    /**
     * Common entry once access is granted; both device checks must pass before anything else runs.
     */
    private void openHistoryItem(WatchSvodHistoryVO historyVO) {
        if (!PlaybackUtils.checkSdkSupported(context)) {
            return;
        }
        if (!PlaybackUtils.checkMobileDataAllowed(context)) {
            return;
        }
        if (historyVO.getPoster().equalsIgnoreCase("Y")) {
            // Looks up the local download record by the entry's video key; statuses 1, 2 and 3
            // each get their own branch, and no record or any other status starts a new download.
            DownloadVO downloadVO = new DownloadDao().findDownload(context, historyVO.buildVideoKey());

            if (downloadVO != null && downloadVO.getStatus() == 1) {
                PlaybackUtils.playDownloadedVideo(context, historyVO.buildVideoKey());
            } else if (downloadVO != null && downloadVO.getStatus() == 2) {
                // Status 2 opens the Me screen with a fixed "page" extra: 301 on tablet, 0 on
                // phone.
                Intent intent = null;
                int indexPage = 0;

                if (AppConfig.isTabletUi) {

                    intent = new Intent();
                    intent.setClass(context, MeActivity.class);
                    indexPage = 301;

                } else {

                    intent = new Intent();
                    intent.setClass(context, MePhoneActivity.class);
                    indexPage = 0;

                }

                intent.putExtra("page", indexPage);
                context.startActivity(intent);
            } else if (downloadVO != null && downloadVO.getStatus() == 3) {

                // Status 3 queues the stored record again under its saved name.
                DownloadQueueManager.getInstance().queueDownloadWithAutoOpen(context, downloadVO.getName(), downloadVO, "yes");
            } else {
                startDownload(historyVO);
            }
        } else {
            // Non-"R21" entries play at once. "R21" entries are held in subDetail first;
            // non-premium users are sent to page or settings item 9, and premium users continue
            // through setActive(true), which plays subDetail.
            if (!historyVO.getImageUrl().equalsIgnoreCase("R21")) {
                startPlayback(historyVO);
            } else {
                subDetail = historyVO;
                if (!AppConfig.isPremiumUser) {
                    if (!AppConfig.isTabletUi) {
                        MioTVGOPhone.instance.showPage(9);
                    } else {
                        MioTVGO.instance.openSettingsItem(9);
                    }
                } else {
                    setActive(true);
                }
            }
        }
    }

    /**
     * Requests the stream with download flag "N" and plays it on the main thread. The id sent is
     * getThumbnail() parsed as an int, so a non-numeric value throws in doInBackground. No
     * progress dialog is shown on this path.
     */
    private void startPlayback(final WatchSvodHistoryVO t) {
        new AsyncTask<Void, Void, SVODStreamInfo>() {

            @Override
            protected SVODStreamInfo doInBackground(Void... params) {
                String jsonStreamInfo = RemoteApi.getCatchupStreamUrl(context, Integer.parseInt(t.getThumbnail()), "N", false);
                SVODStreamInfo streamInfo = null;
                // For "R21" content the stream is parsed only when isR21Verified returns true. In
                // every other case this returns null, and nothing is played in onPostExecute.
                if (t.getImageUrl().equalsIgnoreCase("R21")) {

                    if (MioTVUtils.isR21Verified(jsonStreamInfo)) {
                        streamInfo = ResponseParser.parseStreamInfo(jsonStreamInfo);
                    } else {
                        ((Activity) context).runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                setActive(false);
                            }
                        });
                    }

                } else {
                    streamInfo = ResponseParser.parseStreamInfo(jsonStreamInfo);
                }

                return streamInfo;

            }

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
            }

            @Override
            protected void onPostExecute(SVODStreamInfo streamInfo) {
                super.onPostExecute(streamInfo);
                // A null result means nothing plays and no message is shown from here.
                if (streamInfo != null) {
                    PlaybackUtils.playStream(context, streamInfo, t.buildVideoKey(), Integer.parseInt(t.getThumbnail()), t);
                }
            }
        }.execute(null, null, null);
    }


    /**
     * Starts an offline download: when showPermissionDialogIfNeeded returns true no request is
     * made. Otherwise a progress dialog covers the stream request with download flag "Y".
     */
    private void startDownload(final WatchSvodHistoryVO t) {

        if (DownloadQueueManager.showPermissionDialogIfNeeded((Activity) context)) {
            return;
        }

        new AsyncTask<Void, Void, SVODStreamInfo>() {

            @Override
            protected SVODStreamInfo doInBackground(Void... params) {
                String jsonStreamInfo = RemoteApi.getCatchupStreamUrl(context, Integer.parseInt(t.getThumbnail()), "Y", false);
                return ResponseParser.parseStreamInfo(jsonStreamInfo);

            }

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                MioTVUtils.showProgressDialog(context, "");
            }

            @Override
            protected void onPostExecute(SVODStreamInfo streamInfo) {
                super.onPostExecute(streamInfo);

                // isStreamInfoValid decides whether to continue; on false nothing is fetched or
                // queued.
                if (!PlaybackUtils.isStreamInfoValid(context, streamInfo)) return;

                Logger.debug("Request URL SUCCESS URL is " + streamInfo.getLanguage());

                Logger.debug("Start Get Lisecnes");

                // The license fetch for the entry's video key is started before the download is
                // queued.
                PlaybackUtils.fetchLicense(context, streamInfo, t.buildVideoKey());

                Logger.debug("Start Download Playlist");

                // The stream info's getLanguage() value is what gets passed to the queue as the
                // manifest.
                String manifest = streamInfo.getLanguage();
                DownloadVO downloadVO = DownloadVO.fromWatchHistory(t, streamInfo);
                DownloadQueueManager.getInstance().startDownloadWithAutoOpen(context, manifest, downloadVO, "yes");
            }

        }.execute(null, null, null);

    }

    /**
     * With true it plays the held subDetail, or does nothing if none is held; with false it sends
     * the user to page or settings item 9, the same target a failed "R21" check in startPlayback
     * reaches.
     */
    @Override
    public void setActive(boolean isActive) {
        if (isActive) {
            if (subDetail != null) {
                startPlayback(subDetail);
            }
        } else {

            if (!AppConfig.isTabletUi) {
                MioTVGOPhone.instance.showPage(9);
            } else {
                MioTVGO.instance.openSettingsItem(9);
            }

        }
    }

    /**
     * Access path for non-sport entries. An account found for the grade opens the item with no
     * subscription checks. Otherwise, with the live-stream flag set, handlePlayRestriction may
     * take over, unsubscribed user types get a subscription dialog, and the rest pass the continue
     * prompt and checkSubscribedAccess. With neither account nor live-stream flag the user is sent
     * to page or settings item 1.
     */
    public void handlePlaybackAccess(final boolean isDownload, final Context context, final String grade, final WatchSvodHistoryVO historyVO, final SubPageItemsVO item) {

        boolean hasAccount = false;

        if (MioTVUtils.findAccountByChannel(grade) != null) {
            hasAccount = true;
        }

        // Kept in the field because checkSubscribedAccess reads it, possibly later from the
        // continue dialog.
        subscribed = MioTVUtils.containsDisabledItem(grade);

        // inHomeChannel is read here before checkInHomeAccess sets it for this tap, so the label
        // shows the previous check's result, or false on the first tap.
        AnalyticsUtils.trackWatchCatchup(item.getLabel(), "", item.getSubtitle(), "null", subscribed, isDownload ? AnalyticsUtils.download : AnalyticsUtils.stream, inHomeChannel ? "in_home_channel" : "on_the_go_channel", FragOnDemandDetail.analyticsPage);

        if (AppConfig.isLiveStreamActive || hasAccount) {
            if (hasAccount) {
                openHistoryItem(historyVO);
            } else {
                if (handlePlayRestriction(isDownload, historyVO)) {
                    return;
                }
                if (AppConfig.currentUser.getUserType() == UserInformation.USERTYPE.UnSubscribe) {
                    SubscriptionDialog dialog;
                    // Verified users get the subscribe state, others the extend state.
                    if (AppConfig.currentUser.isVerified()) {
                        dialog = new SubscriptionDialog(context, SubscriptionDialog.STATE_SUBSCRIBE);
                    } else {
                        dialog = new SubscriptionDialog(context, SubscriptionDialog.STATE_EXTEND);
                    }
                    dialog.show();
                } else {
                    // An empty email or a cleared swipe flag skips the continue dialog; getEmail()
                    // must not be null.
                    if (AppConfig.currentUser.getEmail().equalsIgnoreCase("") || !AppConfig.isSwipeEnabled) {
                        checkSubscribedAccess(context, grade, historyVO, item);
                    } else {
                        // Clearing the flag before showing the dialog sends later taps straight to
                        // checkSubscribedAccess.
                        AppConfig.isSwipeEnabled = false;
                        final SubscriptionDialog dialog = new SubscriptionDialog(context, SubscriptionDialog.STATE_CONTINUE);
                        dialog.setOnContinueButtonClickListener(new SubscriptionDialog.OnContinueListener() {
                            @Override
                            public void onClick() {
                                checkSubscribedAccess(context, grade, historyVO, item);
                            }
                        });
                        dialog.show();
                    }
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

    /**
     * Sport variant. Most outcomes only set canPlay, and the final block still needs subscribed,
     * so even an account holder who is not subscribed gets the non-subscribed toast. Example: live
     * stream active, no account, handlePlayRestriction false, UnSubscribe user,
     * isSkippedCallLetter true: canPlay becomes true, and with subscribed false the toast shows
     * instead of playback.
     */
    private void handleSportPlayback(final boolean isDownload, final Context context, final String grade, final WatchSvodHistoryVO historyVO, final SubPageItemsVO item) {

        // canPlay is a field and is cleared on every call, so each tap decides playback on its own.
        canPlay = false;
        boolean isSkipped = MioTVUtils.isSkippedCallLetter(grade);
        boolean hasAccount = false;

        if (MioTVUtils.findAccountByChannel(grade) != null) {
            hasAccount = true;
        }

        subscribed = MioTVUtils.containsDisabledItem(grade);

        // Logged with the grade as label, a fixed "Sport" type, the on-the-go channel value and
        // the catch-up page.
        AnalyticsUtils.trackWatchCatchup(grade, "Sport", item.getSubtitle(), "", subscribed, isDownload ? AnalyticsUtils.download : AnalyticsUtils.stream, AnalyticsUtils.onTheGoChannel, AnalyticsUtils.catchUpPage);

        if (AppConfig.isLiveStreamActive || hasAccount) {
            if (hasAccount) {
                canPlay = true;
            } else {
                if (handlePlayRestriction(isDownload, historyVO)) {
                    return;
                }
                if (AppConfig.currentUser.getUserType() == UserInformation.USERTYPE.UnSubscribe) {
                    // Unsubscribed user types still reach the final gate when
                    // isSkippedCallLetter(grade) holds; otherwise they get the subscription dialog
                    // and canPlay stays false.
                    if (isSkipped) {
                        canPlay = true;
                    } else {
                        SubscriptionDialog dialog;
                        if (AppConfig.currentUser.isVerified()) {
                            dialog = new SubscriptionDialog(context, SubscriptionDialog.STATE_SUBSCRIBE);
                        } else {
                            dialog = new SubscriptionDialog(context, SubscriptionDialog.STATE_EXTEND);
                        }
                        dialog.show();
                    }
                } else {

                    if (AppConfig.currentUser.getEmail().equalsIgnoreCase("")) {
                        canPlay = true;
                    } else if (AppConfig.isSwipeEnabled) {
                        // The flag is cleared before the dialog is shown, so the continue prompt
                        // is not repeated on the next tap. The confirm comes after this call has
                        // returned, so it passes the final gate below itself.
                        AppConfig.isSwipeEnabled = false;
                        final SubscriptionDialog dialog = new SubscriptionDialog(context, SubscriptionDialog.STATE_CONTINUE);
                        dialog.setOnContinueButtonClickListener(new SubscriptionDialog.OnContinueListener() {
                            @Override
                            public void onClick() {
                                if (!subscribed) {
                                    Toast.makeText(context, R.string.non_subscreibed_msg, Toast.LENGTH_LONG).show();
                                } else if (PlaybackUtils.checkSdkSupported(context) && PlaybackUtils.checkMobileDataAllowed(context)) {
                                    if (isDownload) {
                                        startDownload(historyVO);
                                    } else {
                                        startPlayback(historyVO);
                                    }
                                }
                            }
                        });
                        dialog.show();
                    } else {
                        canPlay = true;
                    }

                }
            }
        } else if (!AppConfig.isLiveStreamActive) {
            if (!AppConfig.isTabletUi) {
                MioTVGOPhone.instance.showPage(1);
            } else {
                MioTVGO.instance.openSettingsItem(1);
            }
        }

        // Final gate for the branches that set canPlay; the dialog, redirect and restriction
        // branches leave it false, so nothing more happens here for them.
        if (canPlay) {
            if (subscribed) {
                if (!PlaybackUtils.checkSdkSupported(context)) {
                    return;
                }
                if (!PlaybackUtils.checkMobileDataAllowed(context)) {
                    return;
                }
                if (isDownload) {
                    startDownload(historyVO);
                } else {
                    startPlayback(historyVO);
                }
            } else {
                Toast.makeText(context, R.string.non_subscreibed_msg, Toast.LENGTH_LONG).show();
            }
        }

    }


    /**
     * Holds the row's views. Every lookup uses the same R.id names for both layouts, so the phone
     * and tablet layouts must both define them.
     */
    class SvodHistoryViewHolder extends RecyclerView.ViewHolder {

        ImageView poster;
        TextView name;
        TextView subtitle;
        TextView episodeLabel;
        ImageView playButton;
        LinearLayout detailLayout;
        ImageView downloadButton;
        RelativeLayout continueWatchLayout;
        ImageView continueWatchInfo;

        public SvodHistoryViewHolder(View view) {
            // Views are found in the adapter's rootView field, not in the view argument; the two
            // are the same object only because onCreateViewHolder passes rootView straight in.
            super(view);
            poster = (ImageView) rootView.findViewById(R.id.tab_home_movie_poster);
            name = (TextView) rootView.findViewById(R.id.tab_home_movie_name);
            subtitle = (TextView) rootView.findViewById(R.id.tab_home_movie_name2);
            episodeLabel = (TextView) rootView.findViewById(R.id.tab_home_movie_type);
            playButton = (ImageView) rootView.findViewById(R.id.subscribe_play);
            detailLayout = (LinearLayout) rootView.findViewById(R.id.ll_svod_content_detail);
            downloadButton = (ImageView) rootView.findViewById(R.id.subscribe_download);
            continueWatchLayout = (RelativeLayout) rootView.findViewById(R.id.continue_watch_rl);
            continueWatchInfo = (ImageView) rootView.findViewById(R.id.continue_watch_info);

        }

    }
}
