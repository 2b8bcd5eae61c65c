/*
 * Shows the detail page for one on-demand item on a phone and starts streaming, downloading or
 * episode playback from it. onCreateView binds the views and creates the UI handler. It then calls
 * initContent, which may first reload the landing page to fill AppConfig.favoriteChannelIds.
 * initContent marks the item as in-home, fills the views through bindDetails and loads the
 * similar-items row in the background. A stream or download tap passes through handlePlayAction,
 * playIfSubscribed, checkAccessAndPlay and startPlayOrDownload before the network tasks run.
 * Download events from the EventBus update the item and reach the view through uiHandler.
 */
package com.fennofen.miotvgo.phone.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TableLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.fennofen.miotvgo.R;
import com.fennofen.miotvgo.floating.view.FloatBaseApplication;
import com.fennofen.miotvgo.phone.Firebase.FirebaseEventBundles;
import com.fennofen.miotvgo.phone.Firebase.FirebaseTracker;
import com.fennofen.miotvgo.phone.MioTVGOPhone;
import com.fennofen.miotvgo.phone.activity.MePhoneActivity;
import com.fennofen.miotvgo.phone.utils.Logger;
import com.fennofen.miotvgo.phone.view.MyListView;
import com.fennofen.miotvgo.phone.view.PromptDialogView;
import com.fennofen.miotvgo.quickaction.QuickActionPopup4;
import com.fennofen.miotvgo.tablet.adapter.EpisodeListAdapter;
import com.fennofen.miotvgo.tablet.callback.ActiveListener;
import com.fennofen.miotvgo.tablet.fragment.CustomFragment;
import com.fennofen.miotvgo.tablet.object.AccountVO;
import com.fennofen.miotvgo.tablet.object.DownloadDao;
import com.fennofen.miotvgo.tablet.object.DownloadVO;
import com.fennofen.miotvgo.tablet.object.HotItemList;
import com.fennofen.miotvgo.tablet.object.MatchInfo;
import com.fennofen.miotvgo.tablet.object.SVODEpisodeVO;
import com.fennofen.miotvgo.tablet.object.SVODHotItem;
import com.fennofen.miotvgo.tablet.object.SVODStreamInfo;
import com.fennofen.miotvgo.tablet.object.SvodPageData;
import com.fennofen.miotvgo.tablet.object.UserInformation;
import com.fennofen.miotvgo.tablet.utils.AnalyticsUtils;
import com.fennofen.miotvgo.tablet.utils.AppConfig;
import com.fennofen.miotvgo.tablet.utils.DisplayUtils;
import com.fennofen.miotvgo.tablet.utils.DownloadQueueManager;
import com.fennofen.miotvgo.tablet.utils.EventBus;
import com.fennofen.miotvgo.tablet.utils.MioTVUtils;
import com.fennofen.miotvgo.tablet.utils.PlaybackUtils;
import com.fennofen.miotvgo.tablet.utils.RemoteApi;
import com.fennofen.miotvgo.tablet.utils.ResponseParser;
import com.fennofen.miotvgo.tablet.view.SubscriptionDialog;
import com.fennofen.miotvgo.tablet.view.TypefaceTextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Lint's ValidFragment check is suppressed because the item and tags arrive through constructor
 * arguments. When the no-argument constructor is used, item, sourceTag and analyticsTag stay null.
 * The class acts as its own click listener, as the episode adapter's playback listener, and as the
 * PIN result listener through setActive.
 */
@SuppressLint("ValidFragment")
public class FragSVODDetailPhone extends CustomFragment
        implements View.OnClickListener, EpisodeListAdapter.PlaybackListener, ActiveListener {
    private View rootView;

    /**
     * The one item shown on the page. Its getters are used as they stand. getStartTime is shown as
     * the channel name and is also the key for the similar-items lookup. getName equal to "SERIES"
     * selects the series layout. getFolderCode identifies a movie download, and getTitle is
     * matched against the content id of download events.
     */
    private SVODHotItem item;
    private ImageView posterImage;
    private TextView movieNameText;
    private Button downloadButton;
    private Button viewDownloadsButton;
    private ProgressBar downloadProgress;

    private ImageView streamButton;
    private LinearLayout movieDownloadLayout;
    private LinearLayout seriesSelectionLayout;
    private TextView downloadStatusText;
    private RelativeLayout containerLayout;
    private ImageView ratingImage;
    private ImageView channelLogo;
    private LinearLayout secondaryBackground;
    private LinearLayout nonSubscribeLayout;
    private TextView movieYearText;
    private TextView movieLanguageText;
    private TextView channelNameText;
    private TextView synopsisText;
    private TextView directorText;
    private TextView castText;
    private RecyclerView similarItemsRecycler;
    /**
     * Replaced by a filtered copy in loadSimilarItems. The adapter is built from whatever list is
     * held when the task finishes.
     */
    private List<SVODHotItem> similarItems = new ArrayList<SVODHotItem>();
    private SimilarItemAdapter similarAdapter;
    private Dialog loadingDialog;

    private LinearLayout detailsLayout;
    private LinearLayout episodeListLayout;
    private LinearLayout otherLayout;
    private MyListView episodeListView;
    private TextView episodesTab;
    private TextView detailsTab;

    private ImageView subscribeBanner;
    private ScrollView scrollContainer;
    private AsyncTask<Void, Void, String> similarItemsTask;

    /**
     * Created in onCreateView on the main thread. Code that must touch views after a layout change
     * or a bus event posts the message codes below to it.
     */
    private Handler uiHandler;

    // episode
    private static final int REFRESH_EPISODE_LIST = 1;
    /**
     * Message code that makes the handler re-run updateDownloadButton. REFRESH_EPISODE_LIST makes
     * it re-measure the episode list instead.
     */
    private static final int REFRESH_MOVIE_STATUS = 3;

    /**
     * Static, so every instance shares it. Each onCreate overwrites it with the current display
     * height in pixels.
     */
    public static int screenHeight;
    private EpisodeListAdapter episodeAdapter;

    // For episode filtering
    private QuickActionPopup4 episodeFilterPopup;
    private TableLayout episodeFilterTable;
    private TextView episodesFilterText;
    /**
     * Group indices of the first and last episode, computed in bindDetails. Both stay 0 for movies
     * and for empty episode lists, which keeps the range filter hidden.
     */
    private int firstEpisodeGroup;
    private int lastEpisodeGroup;

    /**
     * Set to true in initContent when the item's category is one of the favorite channel ids. It
     * drives the access gate, the adapter and the analytics label.
     */
    private boolean inHomeChannel = false;
    private AccountVO accountInfo;
    /**
     * True when MioTVUtils.findAccountByChannel found an account for the category. It hides the
     * non-subscriber layout and lets handlePlayAction skip its subscription checks.
     */
    private boolean hasAccountInfo;
    /**
     * Holds the result of MioTVUtils.containsDisabledItem for the category. playIfSubscribed uses
     * it to decide between continuing and showing a toast.
     */
    private boolean subscribed;
    private String sourceTag;
    private String analyticsTag;

    /**
     * Created in onCreate to hold the EventBus subscription and disposed in onDestroy.
     */
    io.reactivex.disposables.CompositeDisposable compositeDisposable;

    public FragSVODDetailPhone() {

    }

    /**
     * This form leaves analyticsTag null, and null is what the analytics bundles then receive.
     */
    public FragSVODDetailPhone(SVODHotItem item, String sourceTag) {
        this.item = item;
        this.sourceTag = sourceTag;
    }

    public FragSVODDetailPhone(SVODHotItem item, String sourceTag, String analyticsTag) {
        this.item = item;
        this.sourceTag = sourceTag;
        // The analytics tag is stored in normalized form, so every event from this page uses the
        // same title.
        this.analyticsTag = MioTVUtils.normalizeTitle(analyticsTag);
    }

    @Override
    public void refresh() {

    }

    /**
     * Access gate for in-home channels. A non-premium user, or a premium non-guest on an in-home
     * channel, gets a prompt and stops here. Dialog 23 is shown when the user is not premium, and
     * 26 when they are premium but not a guest. The prompt class differs between the phone UI and
     * the tablet UI.
     */
    public void checkAccessAndPlay(final boolean download){
        // The gate applies only when the favorite list has loaded and the item has a category. In
        // any other case control falls straight through to startPlayOrDownload at the end.
        if (AppConfig.favoriteChannelIds != null) {
            if (item.getCategory() != null) {
                if (inHomeChannel) {

                    //INHOME PASS - INHOME DEVICE
                    if (AppConfig.currentUser.isPremium() && AppConfig.currentUser.isGuest()) {
                        // A premium guest on an in-home channel matches no blocking branch and
                        // continues to the final call.
                        Logger.debug("INHOME CHANNEL>>>INHOME PASS>>>INHOME DEVICE");

                        //NO INHOME PASS
                    } else if (!AppConfig.currentUser.isPremium()) {
                        Logger.debug("INHOME CHANNEL>>>INHOME NOT PASS");
                        if (!AppConfig.isTabletUi)
                            new PromptDialogView(getActivity(), 23).show2();
                        else {
                            new com.fennofen.miotvgo.tablet.view.PromptDialog(getActivity(), 23).show3();
                        }
                        return;

                        //INHOME PASS - NO INHOME DEVICE
                    }else if(AppConfig.currentUser.isPremium() && !AppConfig.currentUser.isGuest()){
                        Logger.debug("INHOME CHANNEL>>>INHOME PASS>>>NOT INHOME DEVICE");
                        if (!AppConfig.isTabletUi)
                            new PromptDialogView(getActivity(), 26).show2();
                        else {
                            new com.fennofen.miotvgo.tablet.view.PromptDialog(getActivity(), 26).show3();
                        }
                        return;
                    }

                } else {
                    // On a channel that is not in-home, only premium non-guests are stopped, and
                    // only when the item has no download record yet. For example, a premium
                    // non-guest whose item already holds a DownloadVO goes straight on to
                    // playback.
                    Logger.debug("NOT INHOME CHANNEL");


                    if (AppConfig.currentUser.isPremium() && !AppConfig.currentUser.isGuest()) {// TO CHECK INHOME

                        if(!AppConfig.isTabletUi){
                            if(item.getDownload()==null){

                                PromptDialogView promptDialogView=new PromptDialogView(getActivity(), 27);
                                // The prompt's skip callback re-enters with the same download
                                // flag. Playback or download therefore continues only if the user
                                // chooses to skip.
                                promptDialogView.setOnSkipAuthDeviceListener(new PromptDialogView.OnSkipAuthDeviceListener() {
                                    @Override
                                    public void onSkip() {
                                        startPlayOrDownload(download);
                                    }
                                });
                                promptDialogView.show2();
                                // Returning here keeps the final call from running alongside the
                                // prompt.
                                return;

                            }
                        }else {
                            if (item.getDownload() == null) {
                                // The tablet UI uses the tablet prompt class but the same skip
                                // listener type and the same continuation.
                                com.fennofen.miotvgo.tablet.view.PromptDialog promptDialogView = new com.fennofen.miotvgo.tablet.view.PromptDialog(getActivity(), 27);
                                promptDialogView.setOnSkipAuthDeviceListener(new PromptDialogView.OnSkipAuthDeviceListener() {
                                    @Override
                                    public void onSkip() {
                                        startPlayOrDownload(download);
                                    }
                                });
                                promptDialogView.show3();
                                return;
                            }
                        }

                    } else {
                        Logger.debug("INHOME PASS>>>INHOME DEVICE   OR    INHOME NOT PASS ");
                    }

                }
            } else {
                Logger.debug("CHANNEL Don't Have REQUIRED CALLLETTERS");
            }
        } else {
            Logger.debug("NO INHOME CALLLETTERS");
        }
       // Reached by every branch that did not return after showing a prompt.
       startPlayOrDownload(download);
    }

    /**
     * Both device checks must pass before anything starts. If either returns false, nothing
     * further happens here. The flag then picks onDownloadClicked for true and startStreamPlayback
     * for false.
     */
    public void startPlayOrDownload(final boolean download){
        if (PlaybackUtils.checkSdkSupported(getActivity())) {
            if (PlaybackUtils.checkMobileDataAllowed(getActivity())) {
                if (download) {
                    onDownloadClicked();
                } else {
                    startStreamPlayback();
                }
            }
        }
    }

    /**
     * Must run right after inflation and before bindDetails, because every later method uses these
     * fields without null checks.
     */
    public void bindViews() {

        containerLayout = (RelativeLayout) rootView.findViewById(R.id.container);
        scrollContainer = (ScrollView) rootView.findViewById(R.id.scroll_view);

        secondaryBackground = (LinearLayout) rootView.findViewById(R.id.secondarybkg);

        nonSubscribeLayout = (LinearLayout) rootView.findViewById(R.id.non_subscribe_layout);

        movieDownloadLayout = (LinearLayout) rootView.findViewById(R.id.svod_movie_download_ll);

        seriesSelectionLayout = (LinearLayout) rootView.findViewById(R.id.series_layout_selection_ll);

        similarItemsRecycler = (RecyclerView) rootView.findViewById(R.id.lv_other_program);

        detailsLayout = (LinearLayout) rootView.findViewById(R.id.ll_details);

        episodeListLayout = (LinearLayout) rootView.findViewById(R.id.ll_episode_lists);

        otherLayout = (LinearLayout) rootView.findViewById(R.id.ll_other);

        subscribeBanner = (ImageView) rootView.findViewById(R.id.subscribe_banner);

        episodesFilterText = (TextView) rootView.findViewById(R.id.episodes_filter_text);

        downloadButton = (Button) rootView.findViewById(R.id.btn_download);
        viewDownloadsButton = (Button) rootView.findViewById(R.id.btn_view_downloads);
        // Starts hidden. Only updateDownloadButton shows it, once a download record exists.
        viewDownloadsButton.setVisibility(View.GONE);
        streamButton = (ImageView) rootView.findViewById(R.id.btn_stream);

        downloadStatusText = (TextView) rootView.findViewById(R.id.tv_movie_download_status);

        episodeListView = (MyListView) rootView.findViewById(R.id.lv_episode_list);
        episodesTab = (TextView) rootView.findViewById(R.id.btn_episodes);
        detailsTab = (TextView) rootView.findViewById(R.id.btn_details);

        movieNameText = (TextView) rootView.findViewById(R.id.movie_name);
        movieYearText = (TextView) rootView.findViewById(R.id.movie_year);
        movieLanguageText = (TextView) rootView.findViewById(R.id.movie_language);
        channelNameText = (TextView) rootView.findViewById(R.id.channel_name);
        synopsisText = (TextView) rootView.findViewById(R.id.synopsis_detail);
        directorText = (TextView) rootView.findViewById(R.id.tv_director);
        castText = (TextView) rootView.findViewById(R.id.tv_cast);
        posterImage = (ImageView) rootView.findViewById(R.id.iv_movie_poster);
        ratingImage = (ImageView) rootView.findViewById(R.id.iv_rating);
        channelLogo = (ImageView) rootView.findViewById(R.id.iv_channel_logo);

        downloadProgress = (ProgressBar) rootView.findViewById(R.id.pb_download);
    }

    /**
     * Needs bindViews to have run. It does the in-home check, then bindDetails, then starts the
     * similar-items task. inHomeChannel is only ever set to true here, never reset.
     */
    public void initContent() {
        if (AppConfig.favoriteChannelIds != null) {
            if (item == null) {
                return;
            }
            if (item.getCategory() != null) {

                // Arrays.asList(...).contains uses equals, so the category must match an id
                // exactly, including case.
                if (Arrays.asList(AppConfig.favoriteChannelIds).contains(item.getCategory())) {
                    inHomeChannel = true;
                }
            }
        }

        bindDetails();
        loadSimilarItems();
    }

    public void loadSimilarItems() {
        similarItemsTask = new AsyncTask<Void, Void, String>() {
            @Override
            protected String doInBackground(Void... arg0) {

                // The same lookup is repeated inside each branch. The getDate value "Sports"
                // decides whether the result is read as SvodPageData or as HotItemList.
                MatchInfo svodInfo = MioTVUtils.findSvodData(item.getStartTime());
                if (svodInfo != null) {
                    if (svodInfo.getDate().equalsIgnoreCase("Sports")) {
                        SvodPageData gridDetail = (SvodPageData) MioTVUtils.findSvodData(item.getStartTime());
                        if (gridDetail == null) {
                            return null;
                        }

                        // ArrayList.clone gives a separate list, so removing the current item here
                        // leaves the shared page data's list unchanged.
                        similarItems = (ArrayList<SVODHotItem>) gridDetail.getHotItems().clone();

                        // The current item is found by sortOrder equality, and only the first
                        // match is removed. For example, sort orders A, B, C with the current item
                        // B leave A, C. When nothing matches, the list stays whole.
                        int pos = -1;
                        for (int i = 0; i < similarItems.size(); i++) {
                            if (similarItems.get(i).getSortOrder().equals(item.getSortOrder())) {
                                pos = i;
                                break;
                            }
                        }

                        if (pos != -1) {
                            similarItems.remove(pos);
                        }
                    } else {
                        HotItemList gridDetail = (HotItemList) MioTVUtils.findSvodData(item.getStartTime());
                        if (gridDetail == null) {
                            return null;
                        }

                        similarItems = (ArrayList<SVODHotItem>) gridDetail.getHotItems().clone();

                        int pos = -1;
                        for (int i = 0; i < similarItems.size(); i++) {
                            if (similarItems.get(i).getSortOrder().equals(item.getSortOrder())) {
                                pos = i;
                                break;
                            }
                        }
                        // Remove current item
                        if (pos != -1) {
                            similarItems.remove(pos);
                        }
                    }
                }
                // Always returns null. The result is passed through the similarItems field
                // instead.
                return null;
            }

            @Override
            protected void onPostExecute(String rs) {
                super.onPostExecute(rs);

                // If the fragment was detached while the task ran, there is no context to build
                // the row with, so binding is skipped.
                if (getActivity() == null) {
                    return;
                }

                // Similar items scroll in one horizontal row.
                similarItemsRecycler.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));
                similarAdapter = new SimilarItemAdapter(similarItems, getActivity());

                similarItemsRecycler.setAdapter(similarAdapter);
            }

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
            }
        };

        similarItemsTask.execute(null, null, null);
    }

    /**
     * The order of steps matters. The non-subscriber layout is first set from subscribed, then
     * hidden for pro ids and for channels with an account. Its final visibility then decides which
     * buttons the release-date branch shows.
     */
    public void bindDetails() {
        if (item != null && item.getName() != null) {
            // Only the exact name "SERIES" selects the series layout. Any other non-null name gets
            // the movie buttons.
            if (!item.getName().equals("SERIES")) {
                movieDownloadLayout.setVisibility(View.VISIBLE);
                seriesSelectionLayout.setVisibility(View.GONE);
                downloadButton.setOnClickListener(this);
                streamButton.setOnClickListener(this);
                viewDownloadsButton.setOnClickListener(this);
            } else {
                // INVISIBLE rather than GONE keeps the movie button area's space in the layout.
                movieDownloadLayout.setVisibility(View.INVISIBLE);
                seriesSelectionLayout.setVisibility(View.VISIBLE);

                episodesTab.setOnClickListener(this);
                detailsTab.setOnClickListener(this);
                detailsLayout.setVisibility(View.GONE);
                episodeListLayout.setVisibility(View.VISIBLE);

                final LinearLayout episodeFilterView = (LinearLayout) rootView.findViewById(R.id.episodes_filter);

                // episode list holding
                List<SVODEpisodeVO> episodesList = item.getEpisodes();
                if (!episodesList.isEmpty()) {
                    // Episodes are split into groups of AppConfig.cacheDurationDays by episode number.
                    // For example, with a size of 10 and episodes 1 to 30, the first group is 1/10 = 0
                    // and the last is 30/10 = 3. This reads the first and last entries of the list, so
                    // it runs only for a non-empty list and assumes it is ordered by episode number.
                    // An empty list leaves both groups at 0, so the filter below stays hidden.
                    firstEpisodeGroup = episodesList.get(0).getEpisodeNumber() / AppConfig.cacheDurationDays;
                    lastEpisodeGroup = episodesList.get(episodesList.size() - 1).getEpisodeNumber() / AppConfig.cacheDurationDays;

                    // A last episode number that is an exact multiple belongs to the lower group.
                    // For example, with a group size of 10, episode 30 gives 3 and then 2, so
                    // groups 0 to 2 cover episodes 1 to 30.
                    if (episodesList.get(episodesList.size() - 1).getEpisodeNumber() % AppConfig.cacheDurationDays == 0) {
                        --lastEpisodeGroup;
                    }
                }

                // The filter appears only when the episodes span more than one group. For example,
                // groups 0 to 2 give pages = 3.
                if (firstEpisodeGroup != lastEpisodeGroup) {
                    final int pages = lastEpisodeGroup - firstEpisodeGroup + 1;

                    episodeFilterView.setVisibility(View.VISIBLE);
                    episodesFilterText.setText("All Episodes");
                    episodeFilterView.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            // The popup and its table are built once on the first tap and reused.
                            // The rows are rebuilt on every tap.
                            if (episodeFilterPopup == null) {
                                episodeFilterPopup = new QuickActionPopup4(getActivity(), 1, Boolean.FALSE);
                                View filterRootView = LayoutInflater.from(getActivity()).inflate(R.layout.schedule_remind_layout_phone, null);
                                episodeFilterTable = (TableLayout) filterRootView.findViewById(R.id.remind_me_table);
                                episodeFilterPopup.addTrackView(filterRootView);
                            }
                            populateEpisodeRanges(pages, episodeFilterTable);
                            episodeFilterPopup.showAt(v);
                        }
                    });


                }
            }
        }

        if (item != null) {
            if (item.getStartTime() != null) {
                channelNameText.setText(item.getStartTime());
            }

            // Channel names beginning with any of these prefixes lose the secondary background.
            // The checks lower-case the name first, so case does not matter.
            if (item.getStartTime() != null
                    && (item.getStartTime().toLowerCase().startsWith("fox")
                    || item.getStartTime().toLowerCase().startsWith("fmp")
                    || item.getStartTime().toLowerCase().startsWith("star")
                    || item.getStartTime().toLowerCase().startsWith("scm"))) {
                secondaryBackground.setBackgroundResource(0);
            }

            // The channel logo is loaded from the item's getEndTime value.
            MioTVUtils.loadSvodImage(getActivity(), channelLogo, item.getEndTime());

            if (item.getTitle() != null) {
                if (item.getImageUrl() != null) {
                    // When getImageUrl is present, it is shown as a second line under the title.
                    movieNameText.setText(item.getTitle() + "\n" + item.getImageUrl());
                } else {
                    movieNameText.setText(item.getTitle());
                }
            }

            // An item with no channel name keeps the default container background.
            if (item.getStartTime() != null && (item.getStartTime().toLowerCase().startsWith("fox")
                    || item.getStartTime().toLowerCase().startsWith("fmp"))) {
                containerLayout.setBackgroundResource(R.drawable.bg_fox_mobile_new);
            } else if (item.getStartTime() != null && (item.getStartTime().toLowerCase().startsWith("star")
                    || item.getStartTime().toLowerCase().startsWith("scm"))) {
                containerLayout.setBackgroundResource(R.drawable.bg_scmp_mobile);
            }
        }

        // subscribed is decided here, before any button handling, because handlePlayAction and
        // playIfSubscribed read it later.
        subscribed = MioTVUtils.containsDisabledItem(item.getCategory());
        if (!subscribed) {
            // not subscribed to SVOD, show non-subscriber layout, hide others
            subscribeBanner.setVisibility(View.GONE);
            downloadButton.setVisibility(View.GONE);
            streamButton.setVisibility(View.GONE);
            nonSubscribeLayout.setVisibility(View.VISIBLE);
        } else {
            subscribeBanner.setVisibility(View.VISIBLE);
            nonSubscribeLayout.setVisibility(View.GONE);
        }

        if (MioTVUtils.containsProId(item.getSortOrder())) {
            nonSubscribeLayout.setVisibility(View.GONE);
        }

        if (item.getGenre2() != null) {
            MioTVUtils.loadSvodImage(getActivity(), posterImage, item.getGenre2());
        }
        // String concatenation turns a null year into the text "(null)".
        movieYearText.setText("(" + item.getYear() + ")");
        // For example, a duration of 90 gives "90 mins  -  <description2>  -  <language>".
        movieLanguageText.setText(item.getDuration() + " mins" + "  -  " + item.getDescription2() + "  -  "
                + item.getLanguage());
        // An unknown or null rating code gives resource 0, which leaves the view with no image.
        ratingImage.setImageResource(getRatingDrawable(item.getRatingCode()));
        synopsisText.setText(item.getSynopsis());

        // A director value of just "-" is treated the same as an empty one.
        if (!TextUtils.isEmpty(item.getDirector()) && !"-".equals(item.getDirector().trim())) {
            directorText.setText(item.getDirector().trim());
        } else {
            directorText.setText(getResources().getString(R.string.no_information_available));
        }

        if (!TextUtils.isEmpty(item.getCast()) && !"-".equals(item.getCast().trim())) {
            castText.setText(item.getCast().trim());
        } else {
            castText.setText(getResources().getString(R.string.no_information_available));
        }


        accountInfo = MioTVUtils.findAccountByChannel(item.getCategory());
        if (accountInfo != null) {
            hasAccountInfo = true;
        } else {
            hasAccountInfo = false;
        }

        if (hasAccountInfo) {
            nonSubscribeLayout.setVisibility(View.GONE);
        }

        // Check item download status
        if (item.getName().equals("SERIES")) {
            // Download records for a series are looked up by title. Each record is attached to the
            // first episode whose number equals its sequence, so episode rows can show their
            // download state.
            DownloadDao dao = new DownloadDao();
            downloadButton.setVisibility(View.GONE);
            streamButton.setVisibility(View.GONE);
            viewDownloadsButton.setVisibility(View.GONE);
            ArrayList<DownloadVO> downloadList = dao.findDownloadList(getActivity(), item.getTitle());

            if (downloadList != null && downloadList.size() > 0) {
                DownloadVO vo;
                int size = downloadList.size();
                for (int i = 0; i < size; i++) {
                    vo = downloadList.get(i);

                    int itemCount = item.getEpisodes().size();
                    for (int j = 0; j < itemCount; j++) {
                        SVODEpisodeVO episode = item.getEpisodes().get(j);
                        if (episode.getEpisodeNumber() == vo.getSequence()) {
                            episode.setDownload(vo);
                            break;
                        }
                    }

                }
            }

            // The adapter calls back into this fragment for playback. The list then gets an
            // explicit height equal to its measured rows.
            episodeAdapter = new EpisodeListAdapter(getActivity(),
                    item, analyticsTag, this.inHomeChannel);
            episodeAdapter.setPlaybackListener(this);
            episodeListView.setAdapter(episodeAdapter);
            adjustEpisodeListHeight();
        } else if ("AZURE".equals(item.getReleaseDate())) {

            // Both buttons show only when the non-subscriber layout is hidden and both the
            // thumbnail and poster flags are "Y". Otherwise each flag enables one button. When the
            // download button shows on its own, it is resized to 200 by 40 dp and centred.
            if (nonSubscribeLayout.getVisibility() == View.GONE
                    && item.getThumbnail().equalsIgnoreCase("Y")
                    && item.getPoster().equalsIgnoreCase("Y")) {
                downloadButton.setVisibility(View.VISIBLE);
                streamButton.setVisibility(View.VISIBLE);
                viewDownloadsButton.setVisibility(View.GONE);
            } else {
                downloadButton.setVisibility(View.GONE);
                streamButton.setVisibility(View.GONE);
                viewDownloadsButton.setVisibility(View.GONE);

                int width = DisplayUtils.dpToPx(getActivity(), 200);
                int height = DisplayUtils.dpToPx(getActivity(), 40);

                if (nonSubscribeLayout.getVisibility() == View.GONE
                        && item.getThumbnail().equalsIgnoreCase("Y")) {


                    LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(width, height);
                    lp.gravity = Gravity.CENTER;
                    downloadButton.setLayoutParams(lp);


                    downloadButton.setVisibility(View.VISIBLE);
                }

                if (nonSubscribeLayout.getVisibility() == View.GONE
                        && item.getPoster().equalsIgnoreCase("Y")) {
                    streamButton.setVisibility(View.VISIBLE);
                }
            }

            // An R21 rating hides the download button whatever the flags say.
            if (item.getRatingCode().equalsIgnoreCase("R21")) {
                downloadButton.setVisibility(View.GONE);
            }

            // The stored download record is read, and the button text set, only when download is
            // offered.
            if (downloadButton.getVisibility() == View.VISIBLE) {
                DownloadDao dao = new DownloadDao();
                DownloadVO vo = dao.findDownload(getActivity(), item.getFolderCode());
                item.setDownload(vo);
                updateDownloadButton();
            }
        } else {
            // Items of any other release type get no stream or download buttons.
            downloadButton.setVisibility(View.GONE);
            streamButton.setVisibility(View.GONE);
            viewDownloadsButton.setVisibility(View.GONE);
        }
        // A preselected episode starts playing as soon as the page is bound, and its selected id
        // is cleared afterwards.
        SVODEpisodeVO playEpisode = item.getSelectedEpisode();
        if (playEpisode != null) {
            playEpisode(playEpisode);
            item.setSelectedEpisodeId(null);
        }
    }

    /**
     * Maps the six known rating codes to drawables. Null or any other code returns 0.
     */
    private int getRatingDrawable(String ratingCode) {
        int drawable = 0;
        if (null != ratingCode) {
            if (ratingCode.equals("G")) {
                drawable = R.drawable.rating_g;
            } else if (ratingCode.equals("PG")) {
                drawable = R.drawable.rating_pg;
            } else if (ratingCode.equals("PG13")) {
                drawable = R.drawable.rating_pg13;
            } else if (ratingCode.equals("NC16")) {
                drawable = R.drawable.rating_nc16;
            } else if (ratingCode.equals("M18")) {
                drawable = R.drawable.rating_m18;
            } else if (ratingCode.equals("R21")) {
                drawable = R.drawable.rating_r21;
            }

        }
        return drawable;
    }

    /**
     * Needs episodeAdapter, which is only set in the series branch of bindDetails. Each row is
     * built and measured with no size limit, and the heights are added together.
     */
    public void adjustEpisodeListHeight() {
        View totalView;
        int totalHeight = 0;
        for (int i = 0; i < episodeAdapter.getCount(); i++) {
            totalView = episodeAdapter.getView(i, null, episodeListView);
            totalView.setLayoutParams(new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            int spec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
            totalView.measure(spec, View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            totalHeight += totalView.getMeasuredHeight();

        }
        ViewGroup.LayoutParams params = episodeListView.getLayoutParams();
        // For example, three rows of 100 px with a 2 px divider give 300 + 2 × 2 = 304 px.
        params.height = totalHeight + episodeListView.getDividerHeight() * (episodeAdapter.getCount() - 1);
        episodeListView.setLayoutParams(params);
        episodeListView.requestLayout();
    }

    private void handlePlayAction(final boolean isDownload) {

        // The watch event is logged before any check, so it is recorded even when nothing plays.
        AnalyticsUtils.trackWatchCatchup(item.getStartTime(), item.getDescription2(), item.getTitle(), "null", this.subscribed, isDownload ? AnalyticsUtils.download : AnalyticsUtils.stream, this.inHomeChannel ? "in_home_channel" : "on_the_go_channel", sourceTag);
        // Without an active live stream flag and without an account for the channel, the user is
        // sent to page 1 instead.
        if (AppConfig.isLiveStreamActive || hasAccountInfo) {
            // A channel account or a matching group title skips the subscription checks and the
            // in-home gate, and goes straight to the device checks.
            if (!hasAccountInfo && !MioTVUtils.containsGroupTitle(item.getTitle())) {
                if (AppConfig.currentUser.getUserType() != UserInformation.USERTYPE.UnSubscribe) {
                    // An empty email or a disabled swipe flag continues at once. Otherwise the
                    // continue dialog is shown, and the flag is cleared so later taps skip the
                    // dialog.
                    if (AppConfig.currentUser.getEmail().equalsIgnoreCase("") || !AppConfig.isSwipeEnabled) {
                        playIfSubscribed(isDownload);
                    } else {
                        AppConfig.isSwipeEnabled = false;
                        SubscriptionDialog dialog = new SubscriptionDialog(getActivity(), SubscriptionDialog.STATE_CONTINUE);
                        dialog.setOnContinueButtonClickListener(new SubscriptionDialog.OnContinueListener() {
                            @Override
                            public void onClick() {
                                playIfSubscribed(isDownload);
                            }
                        });
                        dialog.show();
                    }
                } else {
                    // An UnSubscribe user only sees a dialog: the subscribe state if verified, the
                    // extend state if not. Nothing plays.
                    SubscriptionDialog dialog = AppConfig.currentUser.isVerified() ? new SubscriptionDialog(
                            getActivity(), SubscriptionDialog.STATE_SUBSCRIBE) : new SubscriptionDialog(
                            getActivity(), SubscriptionDialog.STATE_EXTEND);
                    dialog.show();
                }
            } else {
                startPlayOrDownload(isDownload);
            }
        } else {
            MioTVGOPhone.instance.showPage(1);
        }
    }

    /**
     * Only subscribed items reach the in-home access gate. Others get a toast.
     */
    private void playIfSubscribed(boolean isDownload) {
        if (subscribed) {
            checkAccessAndPlay(isDownload);
        } else {
            Toast.makeText(getActivity(), R.string.svod_non_subscribe, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Builds pages + 1 rows. Row 0 is "All Episodes", and row i covers group firstEpisodeGroup + i
     * − 1. For example, with first group 0, a group size of 10 and pages = 3, the rows read All
     * Episodes, EP 1 - 10, EP 11 - 20 and EP 21 - 30.
     */
    private void populateEpisodeRanges(final int pages, final TableLayout episodeFilterTable) {
        episodeFilterTable.removeAllViews();
        for (int i = 0; i <= pages; i++) {
            LinearLayout row = new LinearLayout(getActivity());
            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            row.setLayoutParams(params);
            row.setOrientation(LinearLayout.VERTICAL);
            row.setGravity(Gravity.CENTER);

            // The table width is taken from AppConfig.screenWidthPx / 5 * 3. The integer
            // division happens first, so a value below 5 gives a width of 0.
            int tableWidth = (AppConfig.screenWidthPx / 5) * 3;
            View lineView = new View(getActivity());
            lineView.setLayoutParams(new ViewGroup.LayoutParams(
                    tableWidth - DisplayUtils.dpToPx(getActivity(), 20), 3));
            // Every row except the last gets a coloured separator line under its text.
            if (i != pages) {
                lineView.setBackgroundColor(Color.parseColor("#ADAFB1"));
            }

            TypefaceTextView tv = new TypefaceTextView(getActivity(), null);
            tv.setLayoutParams(new ViewGroup.LayoutParams(
                    tableWidth, ViewGroup.LayoutParams.WRAP_CONTENT));
            tv.setTextAppearance(getActivity(), R.style.QuickActionFilterItemStyle);
            tv.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), "fonts/Linotype - AvenirLTStd-Book.otf"));
            tv.setPadding(DisplayUtils.dpToPx(getActivity(), 30), DisplayUtils.dpToPx(getActivity(), 6),
                    0, DisplayUtils.dpToPx(getActivity(), 6));
            tv.setTextSize(16);
            row.addView(tv);
            row.addView(lineView);

            final int position = i;
            final String filterText = i == 0 ? "All Episodes" : "EP " + ((firstEpisodeGroup + i - 1) * AppConfig.cacheDurationDays + 1) + " - " + (firstEpisodeGroup + i) * AppConfig.cacheDurationDays;
            tv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Page -1 shows all episodes, and any other value selects one group. Row 2
                    // with first group 0 selects group 1. The list height is re-measured because
                    // the row count changed.
                    episodeAdapter.filterByPage(position == 0 ? -1 : position + firstEpisodeGroup - 1);
                    adjustEpisodeListHeight();
                    episodesFilterText.setText(filterText);
                    episodeFilterPopup.dismissAll();
                }
            });

            tv.setText(filterText);
            tv.setTag(i);
            episodeFilterTable.addView(row);
        }
    }




    /**
     * The button's text works as the download state, set by updateDownloadButton, so these strings
     * must match it exactly. A permission dialog, if one is needed, ends the tap here.
     */
    private void onDownloadClicked() {
        if (DownloadQueueManager.showPermissionDialogIfNeeded(getActivity())) {
            return;
        }

        // request stream URL
        if (downloadButton.getText().equals("DOWNLOAD")) {
            Logger.debug("DOWNLOAD_AZURE" + "Start Request URL");

            // While the URL is requested with the download flag "Y", the loading dialog shows and
            // the button is disabled. Both are undone when the result arrives, whatever it is.
            new AsyncTask<Void, Void, String>() {

                @Override
                protected String doInBackground(Void... params) {
                    return RemoteApi.getHotItemStreamUrl(getActivity(), item, "Y",false);
                }

                protected void onPostExecute(String rs) {
                    super.onPostExecute(rs);
                    loadingDialog.dismiss();
                    downloadButton.setEnabled(true);

                    SVODStreamInfo streamInfo = ResponseParser.parseStreamInfo(rs);
                    // check stream
                    if (!PlaybackUtils.isStreamInfoValid(getActivity(), streamInfo)) {
                        return;
                    }

                    Logger.debug("DOWNLOAD_AZURE" + "Request URL SUCCESS URL is " + streamInfo.getLanguage());

                    //Start download license fetching
                    Logger.debug("DOWNLOAD_AZURE" + "Start Get Lisecnes");
                    // The licence is fetched before the download is queued. Both use the item's
                    // folder code and the same stream info.
                    PlaybackUtils.fetchLicense(getActivity(), streamInfo, item.getFolderCode());

                    //Start download playlist
                    Logger.debug("DOWNLOAD_AZURE" + "Start Download Playlist");
                    // The download URL is read from the stream info's getLanguage value.
                    String azureUrl = streamInfo.getLanguage();
                    DownloadVO vo = DownloadVO.fromHotItem(item, streamInfo);
                    DownloadQueueManager.getInstance().queueDownloadWithPrompt(getActivity(), azureUrl,  vo);

                }

                @Override
                protected void onPreExecute() {
                    super.onPreExecute();
                    loadingDialog.show();
                    downloadButton.setEnabled(false);

                }
            }.execute(null, null, null);

        } else if (downloadButton.getText().equals("RESUME")) {

            // Resuming re-queues the stored download record under the item's folder code.
            DownloadQueueManager.getInstance().queueDownload(getActivity(), item.getFolderCode(), this.item.getDownload());

        } else if (downloadButton.getText().equals("PAUSE")) {
            DownloadQueueManager.getInstance().cancelDownload(getActivity(), item.getFolderCode());

        } else if (downloadButton.getText().equals("PLAY DOWNLOAD")) {
            // Plays the local copy stored under the folder code. No network request is made.
            PlaybackUtils.playDownloadedVideo(getActivity(), item.getFolderCode());
            Logger.debug("PLAY==FragSVODDetailPhone的itemId="+item.getFolderCode());
        }

    }

    /**
     * Called from bindDetails for a preselected episode and through the adapter's playback
     * listener. It requests the URL with flag "N" and shows no loading dialog.
     */
    public void playEpisode(final SVODEpisodeVO episode) {
        if (episode == null) {
            return;
        }
        new AsyncTask<Void, Void, SVODStreamInfo>() {

            @Override
            protected SVODStreamInfo doInBackground(Void... params) {
                String response = RemoteApi.getEpisodeStreamUrl(getActivity(), episode, "N", false);
                return ResponseParser.parseStreamInfo(response);
            }

            protected void onPostExecute(SVODStreamInfo rs) {

                super.onPostExecute(rs);
                PlaybackUtils.playStream(getActivity(), rs, episode.getFolderCode(), episode.getEpisodeId(), episode);
            }

        }.execute(null, null, null);
    }


    /**
     * The stream URL is requested with flag "N". For an R21 item, a response that fails
     * isR21Verified yields null rather than parsed stream info.
     */
    private void startStreamPlayback() {

        new AsyncTask<Void, Void, SVODStreamInfo>() {
            protected SVODStreamInfo doInBackground(Void... params) {
                String response = RemoteApi.getHotItemStreamUrl(getActivity(), item, "N", false);
                if (item.getRatingCode().equalsIgnoreCase("R21") && !MioTVUtils.isR21Verified(response)) {
                    return null;
                } else {
                    return ResponseParser.parseStreamInfo(response);
                }
            }

            protected void onPostExecute(SVODStreamInfo rs) {
                super.onPostExecute(rs);
                loadingDialog.dismiss();
                streamButton.setEnabled(true);

                // A null result clears the premium and PIN flags and opens page 9 instead of
                // playing.
                if (rs == null) {
                    AppConfig.isPremiumUser = false;
                    AppConfig.isPinVerified = false;
                    MioTVGOPhone.instance.showPage(9);
                } else {
                    PlaybackUtils.playStream(getActivity(), rs, item.getFolderCode(), item.getEpisodeId(), item);
                }
            }

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                loadingDialog.show();
                streamButton.setEnabled(false);
            }

        }.execute(null, null, null);
    }

    /**
     * Receives the PIN check result, and is also called directly with AppConfig.isPinVerified. On
     * success, pro-id items go straight to the device checks and others go through
     * handlePlayAction. On failure, a toast is shown.
     */
    @Override
    public void setActive(boolean active) {
        Logger.debug("PIN: " + active);
        if (active) {
            if(MioTVUtils.containsProId(item.getSortOrder())){
                startPlayOrDownload(false);
            }else {
                handlePlayAction(false);
            }
        } else {
            Toast.makeText(getActivity(), getResources().getString(R.string.pin_incorrect), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        ((MioTVGOPhone) activity).audioController = this;
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            // Opens MePhoneActivity with the bundle value "page" set to 0.
            case R.id.btn_view_downloads: {
                Intent episode = new Intent();
                Bundle savedInstanceState = new Bundle();
                savedInstanceState.putInt("page",0);
                episode.setClass(getActivity(), MePhoneActivity.class);
                episode.putExtras(savedInstanceState);
                getActivity().startActivity(episode);
                break;
            }

            case R.id.btn_download:
                // Items with a pro id skip handlePlayAction and its subscription checks.
                if (MioTVUtils.containsProId(item.getSortOrder())) {
                    startPlayOrDownload(true);
                } else
                    handlePlayAction(true);


                break;
            case R.id.btn_stream:

                // An R21 item needs premium status, or the user is sent to page 9. A premium user
                // goes through setActive with the stored PIN result.
                if (item.getRatingCode().equalsIgnoreCase("R21")) {
                    if (!AppConfig.isPremiumUser) {
                        MioTVGOPhone.instance.showPage(9);
                    } else {
                        setActive(AppConfig.isPinVerified);
                    }
                } else if (MioTVUtils.containsProId(item.getSortOrder())) {
                    startPlayOrDownload(false);
                } else {
                    handlePlayAction(false);
                }

                // The play event is logged after whichever path runs, whether or not playback
                // starts. The device label is "ChromeCast" when AppConfig.isBackgroundSyncing is
                // set.
                FloatBaseApplication.firebaseAnalytics.logEvent(FirebaseEventBundles.EventNames.svodPlayVideo,
                        FirebaseEventBundles.getInstance().buildPlaybackBundle(
                                getActivity(),
                                item.getChannel(),
                                item.getStartTime(),
                                item.getTitle(),
                                item.getName(),
                                item.getRatingCode(),
                                false, "",
                                AppConfig.isBackgroundSyncing ? "ChromeCast" : "Mob",
                                this.analyticsTag
                        )
                );

                break;

            case R.id.btn_details: {
                episodeListLayout.setVisibility(View.GONE);

                detailsLayout.setVisibility(View.VISIBLE);
                detailsTab.setBackgroundColor(getResources().getColor(R.color.dark_gray));
                episodesTab.setBackgroundColor(getResources().getColor(R.color.black));
                break;
            }

            // The list is collapsed to height 0, and the re-measure is posted to the handler. That
            // way it runs after this click returns and the visibility change is applied. The
            // scroll position travels as arg1.
            case R.id.btn_episodes: {
                scrollContainer.getScrollX();
                int scrollY = scrollContainer.getScrollY();

                detailsLayout.setVisibility(View.GONE);

                episodeListLayout.setVisibility(View.VISIBLE);

                detailsTab.setBackgroundColor(getResources().getColor(R.color.black));
                episodesTab.setBackgroundColor(getResources().getColor(R.color.dark_gray));

                ViewGroup.LayoutParams params = episodeListView.getLayoutParams();
                params.height = 0;
                episodeListView.setLayoutParams(params);

                // recompute the list height once the layout change is applied
                uiHandler.sendMessage(uiHandler.obtainMessage(REFRESH_EPISODE_LIST, scrollY, 0));
                break;
            }

            default:
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        MioTVUtils.trackScreen("/androidphone/svod");
        // The loading dialog is made here, before any task that shows or dismisses it can start.
        this.loadingDialog = MioTVUtils.createProgressDialog(getActivity(), null);
        this.compositeDisposable = new io.reactivex.disposables.CompositeDisposable();
        this.compositeDisposable.add(EventBus.getInstance().toObservable(DownloadVO.class).subscribe(new io.reactivex.functions.Consumer<DownloadVO>() {
            @Override
            public void accept(DownloadVO vo) {

                // Events are matched to this page by content id against the title. A sequence of 0
                // or -1 refers to the movie itself, and any other value to an episode.
                if (vo.getContentId().equalsIgnoreCase(item.getTitle())) {
                    if (vo.getSequence() == 0 || vo.getSequence() == -1) {
                        // A status of -1 removes the download record, and any other status
                        // replaces it. The view update is posted to uiHandler.
                        if (vo.getStatus() == -1) {
                            item.setDownload(null);
                        } else {
                            item.setDownload(vo);
                        }
                        uiHandler.sendEmptyMessage(REFRESH_MOVIE_STATUS);
                    } else {
                        if (item.getEpisodes() == null || item.getEpisodes().size() <= 0) {
                            return;
                        }

                        SVODEpisodeVO episode;
                        for (int i = 0; i < item.getEpisodes().size(); i++) {
                            episode = item.getEpisodes().get(i);
                            // An episode is matched by folder code against the event's name. The
                            // adapter is then told through its own handler to redraw.
                            if (episode.getFolderCode().equalsIgnoreCase(vo.getName())) {
                                if (vo.getStatus() == -1) {
                                    episode.setDownload(null);
                                } else {
                                    episode.setDownload(vo);
                                }
                                if (episodeAdapter != null) {
                                    episodeAdapter.refreshHandler.sendEmptyMessage(0);
                                    break;
                                }
                            }
                        }
                    }
                }
            }
        }));

        this.screenHeight = getActivity().getWindowManager().getDefaultDisplay().getHeight();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        Logger.debug("fragSVODDetail onCreateView");

        rootView = inflater.inflate(R.layout.frag_on_demand_detail_phone, container, false);

        bindViews();

        // A Handler built with no looper uses the current thread's looper, which is the main
        // thread in onCreateView, so its messages can touch views.
        uiHandler = new Handler() {

            @Override
            public void handleMessage(Message msg) {

                switch (msg.what) {

                    case REFRESH_EPISODE_LIST:
                        adjustEpisodeListHeight();
                        break;

                    case REFRESH_MOVIE_STATUS:
                        updateDownloadButton();
                        break;
                }
            }
        };

        // When signup is not required, the landing page is reloaded first so favoriteChannelIds is
        // fresh before the in-home check. searchResults is only filled if it is still null.
        // Otherwise the page fills at once with whatever favorites exist.
        if (!AppConfig.isSignupRequired) {
            new AsyncTask<Void, Void, Void>() {

                protected Void doInBackground(Void... params) {
                    String rs = RemoteApi.getHomeLandingPage();
                    if (AppConfig.searchResults == null) {
                        AppConfig.searchResults = ResponseParser.parseChannels(rs);
                    }
                    AppConfig.favoriteChannelIds = ResponseParser.parseCallLetters(rs);
                    return null;
                }

                protected void onPostExecute(Void rs) {
                    // The page may have been left while the data loaded; there is nothing to fill then.
                    if (!isAdded()) {
                        return;
                    }
                    initContent();
                    super.onPostExecute(rs);
                }

            }.execute(null, null, null);
        } else {
            initContent();
        }


        // The detail-page event needs the item, so nothing is logged when it is null.
        if (item != null) {
            FloatBaseApplication.firebaseAnalytics.logEvent(FirebaseEventBundles.EventNames.svodDetailPage, FirebaseEventBundles.getInstance().buildPlaybackBundle(
                    getActivity(),
                    item.getChannel(),
                    item.getStartTime(),
                    item.getTitle(),
                    item.getName(),
                    item.getRatingCode(),
                    false, "", "", this.analyticsTag
            ));
        }
        Logger.debug("FBA: " + this.analyticsTag);
        return rootView;
    }

    @Override
    public void onDestroy() {
        // Ends the download-event subscription, so no more updates touch this fragment's item or
        // handler.
        compositeDisposable.dispose();
        super.onDestroy();
    }

    @Override
    public void onResume() {
        Logger.debug("fragSVODDetail onResume");
        FirebaseTracker.getInstance().logScreen(getActivity(), "svod_detailpage", FragSVODDetailPhone.class.getSimpleName());

        super.onResume();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * An inner class, so it shares the fragment's loading dialog and current item. It keeps the
     * list reference it was given.
     */
    public class SimilarItemAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private List<SVODHotItem> items;
        private Context context;

        public SimilarItemAdapter(List<SVODHotItem> items, Context context) {

            this.items = items;
            this.context = context;
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

            SimilarViewHolder viewHolder = (SimilarViewHolder) holder;

            final SVODHotItem item = items.get(position);
            if (item.getGenre2() != null) {
                // A value starting with "http" is loaded as it is. Any other value is appended to
                // a fixed image base path. Both are centre-cropped.
                if (item.getGenre2().startsWith("http")) {
                    com.bumptech.glide.DrawableRequestBuilder<String> request = Glide.with(context).load(item.getGenre2());
                    request.centerCrop();
                    request.into(viewHolder.posterView);
                } else {
                    com.bumptech.glide.DrawableRequestBuilder<String> request = Glide.with(context).load("https://media-assets.example/SVOD_IMG/" + item.getGenre2());
                    request.centerCrop();
                    request.into(viewHolder.posterView);
                }
            }

            if (!TextUtils.isEmpty(item.getStartTime())) {
                viewHolder.typeText.setText(item.getStartTime());
            }

            if (!TextUtils.isEmpty(item.getTitle())) {
                viewHolder.nameText.setText(item.getTitle());
            }

            // With a second line present, the name is limited to one line. Without one, it may use
            // two.
            if (!TextUtils.isEmpty(item.getImageUrl())) {
                viewHolder.nameText.setMaxLines(1);
                viewHolder.name2Text.setVisibility(View.VISIBLE);
                viewHolder.name2Text.setText(item.getImageUrl());
            } else {
                viewHolder.nameText.setMaxLines(2);
                viewHolder.name2Text.setVisibility(View.GONE);
            }

            // A tap fetches the group info by sort order. The new item takes the current item's
            // getEndTime value so the same channel logo shows. A new detail fragment then replaces
            // this one, tagged with the other-program source.
            viewHolder.posterView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    new AsyncTask<Void, Void, String>() {

                        protected String doInBackground(Void... params) {
                            return RemoteApi.getSvodGroupInfo(item.getSortOrder());
                        }

                        protected void onPostExecute(String rs) {
                            super.onPostExecute(rs);

                            loadingDialog.dismiss();

                            SVODHotItem _item = ResponseParser.parseSvodItem(rs);
                            // An unparsable response shows an error toast, and the page stays as
                            // it is.
                            if (_item == null) {
                                Toast.makeText(getActivity(), getActivity().getString(R.string.msg_svod_error), Toast.LENGTH_LONG)
                                        .show();
                                return;
                            }
                            _item.setEndTime(FragSVODDetailPhone.this.item.getEndTime());
                            ((MioTVGOPhone) getActivity()).switchFragment(new FragSVODDetailPhone(_item, AnalyticsUtils.otherProgram, AnalyticsUtils.otherProgram), FragSVODDetailPhone.class.getSimpleName());
                        }

                        @Override
                        protected void onPreExecute() {
                            super.onPreExecute();
                            loadingDialog.show();
                        }

                    }.execute(null, null, null);
                }
            });
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup arg0, int arg1) {

            // Row views are inflated from the home history layout without attaching them to the
            // parent.
            return new SimilarViewHolder(LayoutInflater.from(arg0.getContext()).inflate(
                    R.layout.phone_home_demand_or_svod_history_adapter, arg0, false));
        }

        class SimilarViewHolder extends RecyclerView.ViewHolder {
            public ImageView posterView;
            public TextView nameText;
            public TextView name2Text;
            public TextView typeText;

            public SimilarViewHolder(View itemView) {
                super(itemView);

                posterView = (ImageView) itemView.findViewById(R.id.tab_home_movie_poster);
                nameText = (TextView) itemView.findViewById(R.id.tab_home_movie_name);
                name2Text = (TextView) itemView.findViewById(R.id.tab_home_movie_name2);
                typeText = (TextView) itemView.findViewById(R.id.tab_home_movie_type);
            }
        }
    }

    /**
     * Sets the download controls from the item's record. Status 1 offers local play. Statuses 2
     * and 3 end in the queue checks, giving PAUSE with "Download Status" for the current download,
     * PAUSE with "Pending" for a queued one, and RESUME for any other. A missing record resets to
     * DOWNLOAD.
     */
    private void updateDownloadButton() {
        if (item.getDownload() != null) {
            switch (item.getDownload().getStatus()) {
                case 1:// complete
                    downloadProgress.setVisibility(View.GONE);
                    viewDownloadsButton.setVisibility(View.VISIBLE);
                    downloadButton.setText("PLAY DOWNLOAD");
                    break;

                case 3:// pause
                    downloadButton.setText("RESUME");
                    viewDownloadsButton.setVisibility(View.VISIBLE);
                    downloadProgress.setVisibility(View.VISIBLE);
                    downloadProgress.setProgress(item.getDownload().getProgressPercent());
                    downloadProgress.setProgressDrawable(getActivity().getResources().getDrawable(R.drawable.download_pause_progress));
                    downloadStatusText.setText("Download Status");
                    // falls through to the queue state check

                case 2:// progress
                    // The queue is checked by the record's name, the same value onCreate matches
                    // against episode folder codes.
                    if (DownloadQueueManager.getInstance().isCurrentDownload(item.getDownload().getName())) {
                        downloadButton.setText("PAUSE");
                        viewDownloadsButton.setVisibility(View.VISIBLE);
                        downloadProgress.setVisibility(View.VISIBLE);
                        downloadProgress.setProgress(item.getDownload().getProgressPercent());
                        downloadProgress.setProgressDrawable(getActivity().getResources().getDrawable(R.drawable.downloading_progress));
                        downloadStatusText.setText("Download Status");

                    } else if (DownloadQueueManager.getInstance().isQueued(item.getDownload().getName())) {
                        downloadButton.setText("PAUSE");
                        viewDownloadsButton.setVisibility(View.VISIBLE);
                        downloadProgress.setVisibility(View.VISIBLE);
                        downloadProgress.setProgress(item.getDownload().getProgressPercent());
                        downloadProgress.setProgressDrawable(getActivity().getResources().getDrawable(R.drawable.downloading_progress));
                        downloadStatusText.setText("Pending");
                    } else {
                        downloadButton.setText("RESUME");
                        viewDownloadsButton.setVisibility(View.VISIBLE);
                        downloadProgress.setVisibility(View.VISIBLE);
                        downloadProgress.setProgress(item.getDownload().getProgressPercent());
                        downloadProgress.setProgressDrawable(getActivity().getResources().getDrawable(R.drawable.download_pause_progress));
                        downloadStatusText.setText("Download Status");
                    }
                    break;

                default:
                    // Other status values change only the text and leave the progress bar and the
                    // view-downloads button as they were.
                    downloadButton.setText("DOWNLOAD");
                    break;
            }
        } else {
            downloadButton.setText("DOWNLOAD");
            viewDownloadsButton.setVisibility(View.GONE);
            downloadProgress.setVisibility(View.GONE);
        }

    }
}
