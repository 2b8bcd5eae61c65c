/*
 * Plays a catch-up episode on the device or on a Cast receiver, and keeps watch history and
 * per-stream resume positions up to date. onCreate reads the stream and episode from the intent
 * and builds the views and the Cast consumer. It then starts through resumePlayback, fetches a
 * fresh stream when a Cast session exists, or first runs the ad player, whose result 1001 leads to
 * resumePlayback. resumePlayback picks a resume time, schedules the repeating history post and
 * calls startPlayback. startPlayback either plays locally with a periodic session check, or loads
 * the media on the receiver and polls its status every second. Fields such as streamInfo,
 * episodeInfo, historyReported and resumePosition are shared by the timers, the callbacks and the
 * lifecycle methods.
 */
package com.alsavio;

import android.app.Fragment;
import android.app.FragmentManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.media.AudioManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import com.google.android.gms.cast.ApplicationMetadata;
import com.google.android.gms.cast.MediaInfo;
import com.google.android.gms.cast.MediaMetadata;
import com.google.android.gms.cast.MediaStatus;
import com.google.android.gms.cast.RemoteMediaPlayer;
import com.google.android.gms.common.images.WebImage;
import com.google.android.libraries.cast.companionlibrary.cast.BaseCastManager;
import com.google.android.libraries.cast.companionlibrary.cast.VideoCastManager;
import com.google.android.libraries.cast.companionlibrary.cast.callbacks.VideoCastConsumer;
import com.google.android.libraries.cast.companionlibrary.cast.callbacks.VideoCastConsumerImpl;
import com.google.android.libraries.cast.companionlibrary.cast.exceptions.CastException;
import com.google.android.libraries.cast.companionlibrary.cast.exceptions.NoConnectionException;
import com.google.android.libraries.cast.companionlibrary.cast.exceptions.TransientNetworkDisconnectionException;
import com.fennofen.miotvgo.R;
import com.fennofen.miotvgo.LogZ.AssetBean;
import com.fennofen.miotvgo.LogZ.SendLogsIntoLogZ;
import com.fennofen.miotvgo.adplayer.SVODAdPlayer;
import com.fennofen.miotvgo.api2.ApiClient;
import com.fennofen.miotvgo.api2.HistoryApi;
import com.fennofen.miotvgo.api2.MessageCallback;
import com.fennofen.miotvgo.api2.MiotvApiService;
import com.fennofen.miotvgo.api2.RemoteServiceClient;
import com.fennofen.miotvgo.bean.CustomData;
import com.fennofen.miotvgo.bean.SVODHistoryRequestPojo;
import com.fennofen.miotvgo.floating.view.FloatBaseApplication;
import com.fennofen.miotvgo.fragment.OtherEpisodes;
import com.fennofen.miotvgo.fragment.OtherPrograms;
import com.fennofen.miotvgo.history.HistoryManager;
import com.fennofen.miotvgo.phone.Firebase.FirebaseEventBundles;
import com.fennofen.miotvgo.api2.ResultCallback;
import com.fennofen.miotvgo.phone.castmodel.WatchSvodHistoryVO;
import com.fennofen.miotvgo.phone.utils.Logger;
import com.fennofen.miotvgo.phone.utils.ProgressView;
import com.fennofen.miotvgo.phone.utils.TouchGestureHandler;
import com.fennofen.miotvgo.quickaction.SelectorPopup;
import com.fennofen.miotvgo.tablet.activity.ActivityChromecastTutorialVideo;
import com.fennofen.miotvgo.tablet.callback.FlagListener;
import com.fennofen.miotvgo.tablet.callback.PageSelectListener;
import com.fennofen.miotvgo.tablet.object.SVODEpisodeVO;
import com.fennofen.miotvgo.tablet.object.SVODHotItem;
import com.fennofen.miotvgo.tablet.object.SVODStreamInfo;
import com.fennofen.miotvgo.tablet.utils.AppConfig;
import com.fennofen.miotvgo.tablet.utils.DateTimeHelper;
import com.fennofen.miotvgo.tablet.utils.DisplayUtils;
import com.fennofen.miotvgo.tablet.utils.MioTVUtils;
import com.fennofen.miotvgo.tablet.utils.PlaybackUtils;
import com.fennofen.miotvgo.tablet.utils.PlayerLauncher;
import com.fennofen.miotvgo.tablet.utils.RemoteApi;
import com.fennofen.miotvgo.tablet.utils.ResponseParser;
import com.fennofen.miotvgo.tablet.view.ActionDialog;
import com.fennofen.miotvgo.tablet.view.ActionDialog;
import com.fennofen.miotvgo.tablet.view.CustomR21PinAdapterDialog;
import com.fennofen.miotvgo.tablet.view.MyMediaRouteButton;
import com.fennofen.miotvgo.tablet.view.tvchannels.KickUserDialog;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Acts as listener for the player view, its controller, the touch gesture handler, the Cast seek
 * bar, the episode list fragments and the stream launcher, so most behaviour arrives through the
 * callbacks below.
 */
public class WatchCatchUpPlayer extends FragmentActivity implements TVGOPlayerView.PlayerEventListener,
        View.OnClickListener, PlayerController.ControlStatusListener, SeekBar.OnSeekBarChangeListener,
        View.OnTouchListener, PlayerController.ControllerBackListener, TouchGestureHandler.GestureListener,
        TouchGestureHandler.GestureCallback, PageSelectListener, FlagListener {

    /**
     * Root of the Cast details panel; hidden in onCreate and shown only after the media is loaded
     * on a receiver.
     */
    FrameLayout chromecastContainer;
    RelativeLayout afterChromecastLayout;
    RelativeLayout castIconLayout;
    FrameLayout catchUpView;
    FrameLayout catchUpChromecast;
    /**
     * Side list of other episodes or programs, toggled by the expand button; its width and
     * position are set in code in onCreate.
     */
    RelativeLayout showOrHideLayout;
    /**
     * Overlay shown during the next-episode countdown.
     */
    RelativeLayout bgBeforeNextEpisode;

    TVGOPlayerView playerView;
    RelativeLayout volumeBrightBg;
    ImageView volumeBrightIcon;
    TextView volumeBrightIndex;
    RelativeLayout forwardRewindBg;
    ImageView forwardRewindIcon;
    TextView forwardRewindCurrent;
    TextView forwardRewindDuration;

    /**
     * Bound to playerView in onCreate; the activity pauses, starts and restarts local playback
     * through it.
     */
    private PlayerController playerController;
    ProgressView progressView;

    /**
     * Replaced by setStreamAndEpisode and by StreamInfoFetchTask. A height of 0 plays directly
     * from onCreate, any other height goes through the ad player first, and a height of 1 makes
     * onDestroy send the stop-stream request.
     */
    public SVODStreamInfo streamInfo;

    // Playback start time, used to decide whether history is posted on pause
    Date startDate;
    /**
     * Set only in onPause while playing, to measure elapsed watch time against startDate.
     */
    Date pauseDate;

    // Touch gestures for volume, brightness and seeking
    com.fennofen.miotvgo.phone.utils.TouchGestureHandler gestureHelper;

    // Video volume control
    AudioManager audioManager;
    /**
     * Fixed at 10 in onCreate, so the volume gesture works on a 0 to 10 scale that is mapped onto
     * the real stream volume.
     */
    int maxVolumeLevel;
    /**
     * Current level on the 0 to 10 scale. For example, a stream maximum of 15 at volume 9 gives 9
     * * 10 / 15 = 6.
     */
    int currentVolumeLevel;

    private ImageView backButton;

    /**
     * Set to this in onCreate; the fragment helpers return early while it is still null.
     */
    private Context appContext;

    private TextView titleText;
    private ImageView expandOthersButton;

    private RelativeLayout replayEpisodeBg;
    private ImageView replayEpisodeButton;
    private ImageView nextEpisodeButton;
    private ImageView previousEpisodeButton;
    private ImageView nextEpisodeSureButton;
    private TextView nextEpisodeCancelButton;
    private TextView nextSeriesTitle;
    private TextView nextEpisodeNumName;

    // Track resolution selector
    private TextView changeProgramButton;
    /**
     * Created on each tap of the track button and dismissed on any touch on the player or before
     * playback restarts.
     */
    private SelectorPopup quickActionPopup;

    /**
     * Buffering indicator; onBuffering shows it, and onReady, onIdle and the Cast branch of
     * startPlayback hide it.
     */
    LinearLayout catchUpProgress;
    private LinearLayout catchUpProgressLayout;

    // Item details shown while casting
    private TextView movieNameText;
    private TextView movieLanguageText;
    private TextView channelNameText;
    private ImageView moviePosterView;
    private TextView directorText;
    private TextView movieYearText;
    private ImageView ratingView;
    private ImageView channelLogoView;
    private TextView castText;
    private TextView synopsisText;

    private TextView castCurPositionText;
    private TextView castDurationText;
    private SeekBar castSeekBar;
    private ImageView castPauseButton;
    private MyMediaRouteButton mediaRouteButton;
    private ImageButton mediaRouteUnavailableButton;

    private RelativeLayout expandTabletLayout;
    private MediaInfo mediaInfo;
    /**
     * The shared Cast manager; onResume fetches it again before registering the consumer.
     */
    private VideoCastManager castManager;
    /**
     * Registered in onResume and removed in onDestroy; it switches playback between the device and
     * the receiver.
     */
    private VideoCastConsumer castConsumer;
    private BroadcastReceiver headsetReceiver;
    /**
     * Most recent stream fetch; a new task is created for each Cast connect or disconnect.
     */
    private StreamInfoFetchTask fetchTask;
    /**
     * Group details parsed in loadEpisodeDetails; it stays null until that request succeeds, and
     * the episode navigation methods check for that.
     */
    private SVODHotItem svodHotItem;
    /**
     * Position in milliseconds that is passed to the local seek or to the receiver's loadMedia.
     */
    private int resumeTime = 0;
    /**
     * Set when resumePlayback finds a non-zero resume time; onReady consumes it by seeking or by
     * asking the user.
     */
    private boolean resumePending = false;
    // Watch history reporting
    private MiotvApiService apiService;
    private HistoryApi historyApi;
    /**
     * Runs SessionCheckTask during local playback; it is rebuilt on each start because a cancelled
     * Timer cannot be scheduled again.
     */
    private Timer progressTimer;
    private TimerTask progressTimerTask;
    /**
     * True once playback has ended, either locally or by the receiver's idle reason 1. While true,
     * resume positions are not saved and postWatchHistory sends start-over "Y".
     * setStreamAndEpisode clears it for the next episode.
     */
    boolean historyReported = false;

    /**
     * Filled by readIntentExtras before any other use; most methods dereference it without a null
     * check.
     */
    SVODEpisodeVO episodeInfo = null;
    String streamTitle;
    String streamSubtitle;
    String channelName;
    String programTitle;
    /**
     * Explicit resume point in milliseconds. It comes from the intent extra, from
     * setStreamAndEpisode, or from the Cast poll task, and when non-zero it takes priority over
     * the stored position in resumePlayback.
     */
    int resumePosition = 0;
    /**
     * Recomputed by postWatchHistory as "Y" or "N"; onPause and setStreamAndEpisode read it to
     * decide whether the cached history entry keeps the position or "0".
     */
    String startOver = "N";
    /**
     * "N" when the intent extra says "stream", otherwise "Y". It is forced to "N" on an episode
     * switch and for the soccer genre before history is sent.
     */
    String playFromStream = "Y";

    // Local HTTP server
    fi.iki.elonen.c localServer;

    /**
     * Task of the one-second Cast status poll; stopPlaybackPoll cancels and clears it together
     * with pollTimer.
     */
    private TimerTask pollTimerTask;

    private Timer pollTimer;

    /**
     * True while the Cast tutorial dialog is open, so a second tap does not open another one.
     */
    private boolean isRotate = false;
    /**
     * False while the user drags the Cast seek bar, so the poll task does not overwrite the bar.
     * It becomes true again on the receiver's next status update.
     */
    private boolean allowStatusUpdates = true;

    // Brightness gesture level
    float brightnessLevel = 0f;

    /**
     * Tutorial dialog opened from the unavailable-Cast button.
     */
    private ActionDialog tutorialDialog;

    // Updates the cast controls from the poll timer
    private Handler pollHandler = new Handler() {
        // Created during field initialisation on the main thread, so messages posted from the poll
        // timer thread update the views safely on that thread.
        @Override
        public void handleMessage(Message msg) {
            // Only message 1 is used; PlaybackPollTask sends it each second while the receiver is
            // playing at a position other than 0 and other than the end.
            if (msg.what == 1) {
                try {
                    if (castManager.getRemoteMediaPlayer() != null
                            && castManager.getRemoteMediaPlayer().getMediaStatus() != null
                            && castManager.getRemoteMediaPlayer().getMediaStatus().getPlayerState() == MediaStatus.PLAYER_STATE_PLAYING) {
                        castPauseButton.setImageResource(R.drawable.dx_pause_btn);
                    } else {
                        castPauseButton.setImageResource(R.drawable.dx_play_btn);
                    }

                    // Max and progress are both in milliseconds, so one bar unit is one
                    // millisecond of media.
                    castSeekBar.setMax((int) castManager.getMediaDuration());
                    castSeekBar.setProgress((int) castManager.getCurrentMediaPosition());
                    // formatElapsedTime takes seconds. For example, 125,000 ms becomes 125 s and
                    // shows as "02:05".
                    castCurPositionText.setText(DateUtils.formatElapsedTime(castManager.getCurrentMediaPosition() / 1000));
                    castDurationText.setText(DateUtils.formatElapsedTime(castManager.getMediaDuration() / 1000));
                } catch (TransientNetworkDisconnectionException e) {
                    e.printStackTrace();
                } catch (NoConnectionException e) {
                    e.printStackTrace();
                }
            }
        }
    };

    /**
     * Self-rescheduling history post; it is null when no chain is pending, which tells
     * scheduleHistoryUpdate to build a new one.
     */
    Runnable historyUpdateRunnable;
    /**
     * True only between onStartTrackingTouch and onStopTrackingTouch on the Cast seek bar.
     */
    private boolean isSeeking = false;
    /**
     * Position handed to the receiver when no stored resume position exists. It is set from local
     * playback when Cast connects, or from setStreamAndEpisode.
     */
    private int startPosition = 0;

    // Next episode countdown
    private int countdownProgress = 0;
    /**
     * Episode id chosen by selectEpisode; the countdown, the confirm button and the previous/next
     * buttons load it.
     */
    private int nextEpisodeId = 0;
    /**
     * Set when the next-episode countdown starts and cleared in setRetryVisible.
     */
    boolean isCastStarting = false;
    /**
     * Id handed to the launcher by startEpisodeDownload, kept so that setRetryVisible can load it
     * again.
     */
    int pendingEpisodeId = 0;
    private String nextEpisodeTitle = "";
    private String nextEpisodeName = "";
    private String nextEpisodeSubtitle = "";
    private String nextEpisodeGenre = "";
    private int nextEpisodeNumber = 0;
    /**
     * Episode number of the selected next episode; callers copy it into episodeInfo just before
     * startEpisodeDownload reads it.
     */
    private int resumeEpisodeNumber = 0;

    /**
     * Main-thread handler that carries the repeating history runnable.
     */
    Handler uiHandler = new Handler();

    /**
     * Gesture seek target in milliseconds; the seek gesture callbacks move it in 5 s steps and
     * onSeekRestore applies it.
     */
    int seekPosition;
    int seekDuration;
    String currentTimeString;
    String durationText;


    /**
     * Runs on the progressTimer thread every AppConfig.refreshIntervalMillis during local
     * playback. It asks the server whether the session identified by streamInfo.getFormat() is
     * still valid.
     */
    private class SessionCheckTask extends TimerTask {

        @Override
        public void run() {
            AppConfig.castClient.checkSession(streamInfo.getFormat(), new ResultCallback() {
                @Override
                public void onSuccess(Object data) {
                    Logger.debug("checkResult = " + data);
                    // The callback data is expected to be a Boolean; false means this session has
                    // been ended elsewhere.
                    boolean result = (boolean) data;
                    if (!result) {
                        playerView.pause();
                        // Stopping the timer here keeps the kick dialog from being shown again on
                        // the next check.
                        stopProgressTimer();

                        KickUserDialog dialog = new KickUserDialog(WatchCatchUpPlayer.this);
                        Logger.debug("checkResult  isIn_home_pass= " + AppConfig.currentUser.isInHomePass() + ",authorize_device = " + AppConfig.currentUser.isAuthorizeDevice());
                        // An in-home authorized device gets the home variant, and its in-home pass
                        // is cleared and the main screen refreshed. Any other user gets the
                        // second-device variant for SVOD.
                        if (AppConfig.currentUser.isInHomePass() && AppConfig.currentUser.isAuthorizeDevice()) {
                            dialog.showDialog(KickUserDialog.TYPE_HOME, 0);
                            AppConfig.currentUser.setInHomePass(false);
                            MioTVUtils.refreshMainScreen();
                        } else {
                            dialog.showDialog(KickUserDialog.TYPE_SECOND, KickUserDialog.TYPE_SVOD);
                        }

                        // The dialog's only button closes the player as well as the dialog.
                        dialog.getView().findViewById(R.id.button).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialog.hide();
                                finish();
                            }
                        });


                    }
                }

                @Override
                public void onFailure(Object data) {
                    Logger.debug("checkResult failed");
                }
            }, "Svod");

        }

    }

    /**
     * Episode change countdown view
     */
    private CountDownTimer episodeCountdown = new CountDownTimer(5050, 50) {
        // Each 50 ms tick advances the progress view by one step.
        public void onTick(long millisUntilFinished) {
            countdownProgress++;
            progressView.setProgress(countdownProgress);
        }

        @Override
        public void onFinish() {
            // Does the same as the confirm button: it copies the selected episode number, clears
            // the overlay and loads nextEpisodeId.
            episodeInfo.setEpisodeNumber(resumeEpisodeNumber);
            resetCountdown();
            startEpisodeDownload(nextEpisodeId);
        }
    };

    /**
     * Safe to call when the countdown never started; cancel on an idle CountDownTimer has no
     * effect.
     */
    private void resetCountdown() {
        countdownProgress = 0;
        bgBeforeNextEpisode.setVisibility(View.GONE);
        progressView.setProgress(countdownProgress);
        if (episodeCountdown != null) {
            episodeCountdown.cancel();
        }
    }

    /**
     * Fills the Cast details panel from the group data and makes the panel visible; the list
     * button appears only on phones.
     */
    public void showItemInfo(SVODHotItem svodItem) {
        catchUpChromecast.setVisibility(View.VISIBLE);

        expandOthersButton.setVisibility(!AppConfig.isTabletUi ? View.VISIBLE : View.GONE);

        if (svodItem.getDescription() != null) {
            if (svodItem.getImageUrl() != null && !TextUtils.isEmpty(svodItem.getImageUrl())) {
                // The header joins the two values with " / ", while the details panel below joins
                // them with a line break.
                titleText.setText(svodItem.getDescription() + " / " + svodItem.getImageUrl());
            } else {
                titleText.setText(svodItem.getDescription());
            }
        }

        if (svodItem.getDescription() != null) {
            if (svodItem.getImageUrl() != null) {
                movieNameText.setText(svodItem.getDescription() + "\n" + svodItem.getImageUrl());
            } else {
                movieNameText.setText(svodItem.getDescription());
            }
        }

        if (!TextUtils.isEmpty("" + svodItem.getYear())) {
            movieYearText.setText("(" + svodItem.getYear() + ")");
        }
        movieLanguageText.setText(svodItem.getDuration() + " mins  -  " + svodItem.getGenre() + "  -  " + svodItem.getLanguage());
        if (!TextUtils.isEmpty(svodItem.getSynopsis())) {
            synopsisText.setText(svodItem.getSynopsis());
        }

        // A missing value or a value that is just "-" after trimming falls back to the "no
        // information" text; the same rule applies to cast.
        if (!TextUtils.isEmpty(svodItem.getDirector()) && !"-".equals(svodItem.getDirector().trim())) {
            directorText.setText(svodItem.getDirector().trim());
        } else {
            directorText.setText(getResources().getString(R.string.no_information_available));
        }
        if (!TextUtils.isEmpty(svodItem.getCast()) && !"-".equals(svodItem.getCast().trim())) {
            castText.setText(svodItem.getCast().trim());
        } else {
            castText.setText(getResources().getString(R.string.no_information_available));
        }

        // The start time goes into the channel name view, and the genre2 and end time values are
        // loaded as image URLs for the poster and the logo.
        if (!TextUtils.isEmpty(svodItem.getStartTime())) {
            channelNameText.setText(svodItem.getStartTime());
        }

        if (!TextUtils.isEmpty(svodItem.getRatingCode())) {
            ratingView.setImageResource(getRatingIconRes(svodItem.getRatingCode()));
        }

        if (!TextUtils.isEmpty(svodItem.getGenre2())) {
            MioTVUtils.loadSvodImage(appContext, moviePosterView, svodItem.getGenre2());
        }

        if (!TextUtils.isEmpty(svodItem.getEndTime())) {
            MioTVUtils.loadSvodImage(appContext, channelLogoView, svodItem.getEndTime());
        }
    }

    /**
     * Matching is exact and case-sensitive; null or any unlisted code returns 0. For example,
     * "PG13" gives rating_pg13 while "pg13" gives 0.
     */
    private int getRatingIconRes(String ratingCode) {
        if (ratingCode != null) {
            if (ratingCode.equals("G")) {
                return R.drawable.rating_g;
            } else if (ratingCode.equals("PG")) {
                return R.drawable.rating_pg;
            } else if (ratingCode.equals("PG13")) {
                return R.drawable.rating_pg13;
            } else if (ratingCode.equals("NC16")) {
                return R.drawable.rating_nc16;
            } else if (ratingCode.equals("M18")) {
                return R.drawable.rating_m18;
            } else if (ratingCode.equals("R21")) {
                return R.drawable.rating_r21;
            }
        }
        return 0;
    }

    /**
     * Fetches the group details on a background thread and parses them on the main thread. It is
     * called from both branches of startPlayback with the episode's order as the group id.
     */
    private void loadEpisodeDetails(int groupId, final int episodeId) {
        new AsyncTask<Void, Void, String>() {
            @Override
            protected void onPreExecute() {
                super.onPreExecute();
            }

            @Override
            protected String doInBackground(Void... params) {
                // The id is sent as its decimal string.
                String result = RemoteApi.getSvodGroupInfo(groupId + "");
                return result;
            }

            @Override
            protected void onPostExecute(String result) {
                super.onPostExecute(result);
                svodHotItem = ResponseParser.parseSvodItem(result);
                // If parsing fails, neither the Cast details nor the side list are shown.
                if (svodHotItem == null) {
                    return;
                }
                // While casting, the receiver is loaded and the cast details view is shown. The
                // tablet fragment is added only when AppConfig.isTabletUi is set.
                if (isCastConnected()) {
                    // Loading the media also starts the poll; the extra startPlaybackPoll call
                    // restarts the same timer, because the start method always stops the old one
                    // first.
                    loadCastMedia(svodHotItem);
                    startPlaybackPoll();
                    showChromecastView();
                    showItemInfo(svodHotItem);
                    if (AppConfig.isTabletUi) {
                        showExpandFragmentTablet(svodHotItem, episodeId);
                    }

                }
                // The phone-layout list is replaced in both the local and the Cast case.
                showExpandFragment(svodHotItem, episodeId);
            }
        }.execute(null, null, null);
    }

    private void hideChromecastView() {
        chromecastContainer.setVisibility(View.GONE);
    }

    private void hideChannelList() {
        showOrHideLayout.setVisibility(View.GONE);
        expandOthersButton.setImageResource(R.drawable.icon_channellist);
    }

    /**
     * Looks up the Cast details views inside the tablet or phone variant of the panel; it must run
     * before showItemInfo or the poll handler touch these views.
     */
    private void initViews() {
        chromecastContainer = (FrameLayout) findViewById(R.id.svod_chrome_cast);
        afterChromecastLayout = (RelativeLayout) findViewById(AppConfig.isTabletUi ? R.id.svod_after_chrome_tablet : R.id.svod_after_chrome_phone);
        afterChromecastLayout.setVisibility(View.VISIBLE);
        castSeekBar = (SeekBar) afterChromecastLayout.findViewById(R.id.cast_controller_bar);
        castSeekBar.setOnSeekBarChangeListener(this);
        channelNameText = (TextView) afterChromecastLayout.findViewById(R.id.channel_name);
        movieLanguageText = (TextView) afterChromecastLayout.findViewById(R.id.movie_language);
        movieNameText = (TextView) afterChromecastLayout.findViewById(R.id.movie_name);
        movieYearText = (TextView) afterChromecastLayout.findViewById(R.id.movie_year);
        synopsisText = (TextView) afterChromecastLayout.findViewById(R.id.synopsis_detail);
        directorText = (TextView) afterChromecastLayout.findViewById(R.id.tv_director);
        castText = (TextView) afterChromecastLayout.findViewById(R.id.tv_cast);
        castCurPositionText = (TextView) afterChromecastLayout.findViewById(R.id.cast_dx_cur_position);
        castDurationText = (TextView) afterChromecastLayout.findViewById(R.id.cast_dx_duration);
        moviePosterView = (ImageView) afterChromecastLayout.findViewById(R.id.iv_movie_poster);
        castPauseButton = (ImageView) afterChromecastLayout.findViewById(R.id.cast_pause_btn);
        channelLogoView = (ImageView) afterChromecastLayout.findViewById(R.id.iv_channel_logo);
        ratingView = (ImageView) afterChromecastLayout.findViewById(R.id.iv_rating);
        if (AppConfig.isTabletUi) {
            // The tablet-only container is filled by showExpandFragmentTablet; on phones the field
            // stays null.
            expandTabletLayout = (RelativeLayout) afterChromecastLayout.findViewById(R.id.expand_tablet);
        }
        castPauseButton.setOnClickListener(this);
    }

    /**
     * Builds the side list for the group. Only the exact name "SERIES" gets the episode list with
     * the current episode passed in; every other name gets the program list.
     */
    private void showExpandFragment(SVODHotItem svodItem, int episodeId) {
        Logger.debug("fragment initExpandDatas");
        Fragment expandFragment;
        if (appContext == null) {
            return;
        }
        if (svodItem.getName().equals("SERIES")) {
            expandFragment = OtherEpisodes.newInstance(svodItem, episodeId);
        } else {
            expandFragment = OtherPrograms.newInstance(svodItem);
        }
        // Uses the platform FragmentManager because the list fragments extend
        // android.app.Fragment.
        FragmentManager fragmentManager = getFragmentManager();
        fragmentManager.beginTransaction().replace(R.id.expand_frame, expandFragment).commitAllowingStateLoss();

    }

    /**
     * Same choice of fragment as showExpandFragment, but placed in the container inside the Cast
     * panel's tablet layout.
     */
    private void showExpandFragmentTablet(SVODHotItem svodItem, int episodeId) {

        Fragment expandFragment;
        if (appContext == null) {
            return;
        }
        if (svodItem.getName().equals("SERIES")) {
            expandFragment = OtherEpisodes.newInstance(svodItem, episodeId);
        } else {
            expandFragment = OtherPrograms.newInstance(svodItem);
        }
        FragmentManager fragmentManager = getFragmentManager();
        // commitAllowingStateLoss lets the replace go through even after onSaveInstanceState.
        fragmentManager.beginTransaction().replace(R.id.expand_tablet, expandFragment).commitAllowingStateLoss();

    }

    /**
     * Builds the receiver request for the current episode: display metadata, custom data carrying
     * the DRM and session tokens, and a Smooth Streaming content type. It then loads the media at
     * a resume point.
     */
    private void loadCastMedia(SVODHotItem svodHotItem) {
        MediaMetadata movieMetadata = new MediaMetadata(MediaMetadata.MEDIA_TYPE_GENERIC);
        // The Cast title and subtitle come from the episode's synopsis and description fields.
        movieMetadata.putString(MediaMetadata.KEY_TITLE, episodeInfo.getSynopsis());
        movieMetadata.putString(MediaMetadata.KEY_SUBTITLE, "" + episodeInfo.getDescription());
        movieMetadata.putString(MediaMetadata.KEY_STUDIO, "");
        if (svodHotItem != null && !TextUtils.isEmpty(svodHotItem.getGenre2())) {
            movieMetadata.addImage(new WebImage(Uri.parse(svodHotItem.getGenre2())));
        }

        com.fennofen.miotvgo.bean.CustomData customData = new com.fennofen.miotvgo.bean.CustomData();
        customData.setTitle(episodeInfo.getCast());
        customData.setEpisodeTitle(episodeInfo.getDescription());
        customData.setStreamType("svod");
        customData.setContentId(episodeInfo.getEpisodeId() + "");
        // The episode's order is sent as the group id, matching how loadEpisodeDetails uses it.
        customData.setGroupId("" + episodeInfo.getOrder());
        customData.setAuthType("Authorization");
        customData.setDRMToken(streamInfo.getProfile());
        customData.setSessionToken(streamInfo.getFormat());
        customData.setLicenseUrl(streamInfo.getUrlWithKeyId());
        // "InHome" only when the user has both the in-home pass and an authorized device;
        // otherwise "OTT".
        customData.setMode((AppConfig.currentUser.isInHomePass() && AppConfig.currentUser.isAuthorizeDevice()) ? "InHome" : "OTT");

        Logger.debug("setStreamDuration = " + resumeTime);
        // The stream's language field is used as the content id the receiver plays.
        mediaInfo = new MediaInfo.Builder(streamInfo.getLanguage())
                .setStreamType(MediaInfo.STREAM_TYPE_LIVE)
                .setContentType("application/vnd.ms-sstr+xml")
                .setMetadata(movieMetadata)
                .setCustomData(CustomData.getCustomData(customData))
                .setMediaTracks(null)
                .build();

        try {
            // A stored position for this stream URL wins; when none is stored (0 or less) the
            // position captured from local playback is used. For example, stored 0 and local
            // 42,000 ms loads the media at 42,000 ms with autoplay on.
            int savedPosition = PlaybackUtils.getResumePosition(this, streamInfo.getStreamUrl());
            resumeTime = savedPosition <= 0 ? startPosition : savedPosition;
            castManager.loadMedia(mediaInfo, true, resumeTime, null);
            // Connection failures are only logged, so on failure no media loads and the poll is
            // not started.
            startPlaybackPoll();
        } catch (TransientNetworkDisconnectionException e) {
            e.printStackTrace();
        } catch (NoConnectionException e) {
            e.printStackTrace();
        }
    }

    /**
     * Clears every overlay and restarts playback of the current streamInfo. It is used for the
     * first start, after the ad, after a Cast connect or disconnect, and after an episode switch.
     */
    private void resumePlayback() {
        resetCountdown();
        bgBeforeNextEpisode.setVisibility(View.GONE);
        replayEpisodeBg.setVisibility(View.GONE);
        catchUpChromecast.setVisibility(View.GONE);
        hideChannelList();
        // An explicit resumePosition wins over the position stored for the stream URL; for
        // example, 90,000 from the intent beats any saved value.
        if (resumePosition != 0) {
            resumeTime = resumePosition;
        } else {
            resumeTime = PlaybackUtils.getResumePosition(this, streamInfo.getStreamUrl());
            Logger.debug("resumeTime = " + resumeTime + ",uid = " + streamInfo.getStreamUrl());
        }

        if (resumeTime != 0) {
            resumePending = true;
        }
        // Start of the watch period that onPause measures against.
        startDate = new Date();
        // Restarts the history chain so that exactly one runnable is pending for the new playback.
        scheduleHistoryUpdate();
        startPlayback();
    }

    private ActionDialog actionDialog;

    /**
     * Offers a choice between resuming at resumeTime and starting at 0. Playback stays paused
     * until one is chosen, and both options clear resumePending.
     */
    private void showResumeDialog() {
        actionDialog = new ActionDialog(this, getResources().getString(R.string.tap_resume), getResources().getString(R.string.tap_resume_start_over), getResources().getString(R.string.tap_resume), getResources().getString(R.string.tap_start_over));
        actionDialog.show();
        actionDialog.resumeText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                playerView.seekTo(resumeTime);
                playerView.start();
                resumePending = false;
                actionDialog.dismiss();

            }
        });

        actionDialog.startOverText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                playerView.seekTo(0);
                playerView.start();
                resumePending = false;
                actionDialog.dismiss();
            }
        });
    }

    /**
     * Shown only when the activity is not already finishing; its Ok button closes the player. The
     * error text passed in is not displayed.
     */
    private void showSourceError(String error) {
        if (!isFinishing()) {
            ActionDialog dialog = new ActionDialog(this, false, getString(R.string.msg_svod_source_error), "Ok");
            dialog.yesButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    finish();
                }
            });
            dialog.show();
        }

    }

    /**
     * Listens for screen and headset broadcasts for as long as the activity lives; it is
     * registered in onCreate and unregistered in onDestroy.
     */
    private void registerHeadsetReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_SCREEN_ON);
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        filter.addAction(Intent.ACTION_HEADSET_PLUG);
        filter.addAction(AudioManager.ACTION_AUDIO_BECOMING_NOISY);
        headsetReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (intent.getAction().equals(Intent.ACTION_SCREEN_OFF)) {
                    playerView.isPlaying();
                } else if (!intent.getAction().equals(AudioManager.ACTION_AUDIO_BECOMING_NOISY)
                        && intent.getAction().equals(Intent.ACTION_HEADSET_PLUG)) {
                    intent.getExtras().getInt("state");
                }
            }
        };
        registerReceiver(headsetReceiver, filter);
    }

    private void showChromecastView() {
        chromecastContainer.setVisibility(View.VISIBLE);
    }

    private void showChannelList() {
        expandOthersButton.setImageResource(R.drawable.icon_channellist_active);
        showOrHideLayout.setVisibility(View.VISIBLE);

    }

    /**
     * Stopping first leaves both fields null, so a fresh Timer and task are always built. The
     * first check and each later one come AppConfig.refreshIntervalMillis apart.
     */
    private void startProgressTimer() {
        stopProgressTimer();
        if (progressTimer == null) {
            progressTimer = new Timer();
        }

        if (progressTimerTask == null) {
            progressTimerTask = new SessionCheckTask();
        }

        progressTimer.schedule(progressTimerTask, AppConfig.refreshIntervalMillis, AppConfig.refreshIntervalMillis);
    }

    /**
     * Cancels both the timer and its task and drops the references so that startProgressTimer can
     * rebuild them.
     */
    private void stopProgressTimer() {
        if (progressTimer != null) {
            progressTimer.cancel();
            progressTimer = null;
        }

        if (progressTimerTask != null) {
            progressTimerTask.cancel();
            progressTimerTask = null;
        }
    }

    /**
     * Must be paired with the registration in onCreate; unregistering a receiver that is not
     * registered throws IllegalArgumentException.
     */
    private void unregisterHeadsetReceiver() {
        unregisterReceiver(headsetReceiver);
    }

    /**
     * Launcher callback. A true value closes this player, while false on a phone only forces
     * landscape again.
     */
    @Override
    public void setLoading(boolean visible) {
        if (visible) {
            finish();
        } else if (!AppConfig.isTabletUi) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
    }

    /**
     * Launcher callback. A true value loads pendingEpisodeId again and then sets it to 0,
     * replacing the value startEpisodeDownload just stored. It always clears isCastStarting and,
     * on phones, restores landscape.
     */
    @Override
    public void setRetryVisible(boolean visible) {
        if (visible) {
            startEpisodeDownload(pendingEpisodeId);
            pendingEpisodeId = 0;
        }

        if (!AppConfig.isTabletUi) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
        isCastStarting = false;
    }

    @Override
    public void showBrightnessOverlay() {
        // show icon
        volumeBrightBg.setVisibility(View.VISIBLE);
        volumeBrightIcon.setImageResource(R.drawable.bright_icon);
        try {
            // The system brightness (0 to 255) is read only on the first use; later gestures keep
            // the window's own level. For example, 128 / 255 is about 0.50, which shows as "5".
            if (brightnessLevel == 0f) {
                int brightnessValue = Settings.System.getInt(
                        getContentResolver(), Settings.System.SCREEN_BRIGHTNESS);
                // The value is clamped to 0.1 to 1 so the screen never goes fully dark.
                brightnessLevel = (float) brightnessValue / 255;
                if (brightnessLevel < 0.1f) {
                    brightnessLevel = 0.1f;
                }
                if (brightnessLevel > 1f) {
                    brightnessLevel = 1f;
                }
            }
            volumeBrightIndex.setText(String.valueOf((int) (brightnessLevel * 10)));
        } catch (Settings.SettingNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * Order matters. The intent extras must be read before anything uses streamInfo or
     * episodeInfo, the views must be found before initViews, and castManager must be set before
     * isCastConnected chooses how playback starts.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_catch_up_player);
        MioTVUtils.trackScreen(AppConfig.isTabletUi ? "/androidtablet/WatchCatchUpSuccess" : "/androidphone/WatchCatchUpSuccess");
        // Start local server
        localServer = new fi.iki.elonen.c(1314);
        try {
            localServer.start();
        } catch (IOException ioe) {
            // A failed start of the local server sets AppConfig.deviceModel to "N".
            AppConfig.deviceModel = "N";
            ioe.printStackTrace();
        }

        appContext = this;
        readIntentExtras();
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // FLAG_SECURE keeps the video out of screenshots and non-secure displays.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
        // Both services use the same base URL; the first carries watch-history posts and the
        // second the stop-stream request.
        historyApi = ApiClient.createService(this, AppConfig.apiPathUrl, HistoryApi.class);
        apiService = ApiClient.createService(this, AppConfig.apiPathUrl, MiotvApiService.class);
        registerHeadsetReceiver();

        playerView = (TVGOPlayerView) findViewById(R.id.player_view);
        catchUpProgress = (LinearLayout) findViewById(R.id.catch_up_progress);
        playerController = (PlayerController) findViewById(R.id.control_layout);
        playerController.setControlPlayer(playerView);
        playerController.setControlStatusListener(this);
        playerController.setControllerBackListener(this);
        titleText = (TextView) findViewById(R.id.title);
        backButton = (ImageView) findViewById(R.id.imge_back);
        expandOthersButton = (ImageView) findViewById(R.id.expand_others);
        mediaRouteButton = (MyMediaRouteButton) findViewById(R.id.media_route_button);
        castIconLayout = (RelativeLayout) findViewById(R.id.cast_icon);
        mediaRouteUnavailableButton = (ImageButton) findViewById(R.id.media_route_unavailable);
        // The grey unavailable button stands in for the route button whenever no route is enabled.
        mediaRouteButton.setEnableStateListener(new MyMediaRouteButton.EnableStateListener() {
            @Override
            public void onEnabledChanged(boolean enabled) {
                Logger.warn("Chromecast Button enable is ***************** " + enabled);
                mediaRouteUnavailableButton.setVisibility(enabled ? View.GONE : View.VISIBLE);
            }
        });
        playerView.setOnPlayerEventListener(this);

        bgBeforeNextEpisode = (RelativeLayout) findViewById(R.id.bg_before_next_episode);
        progressView = (ProgressView) findViewById(R.id.process_view);
        nextEpisodeSureButton = (ImageView) findViewById(R.id.next_episode_sure);
        nextEpisodeCancelButton = (TextView) findViewById(R.id.next_episode_cancel);
        nextSeriesTitle = (TextView) findViewById(R.id.next_series_title);
        nextEpisodeNumName = (TextView) findViewById(R.id.next_episode_num_name);
        nextEpisodeSureButton.setOnClickListener(this);
        nextEpisodeCancelButton.setOnClickListener(this);

        // svod show tips
        MioTVUtils.showGuideSvod(this);

        replayEpisodeBg = (RelativeLayout) findViewById(R.id.bg_replay_episode);
        replayEpisodeButton = (ImageView) findViewById(R.id.replay_episode_btn);
        nextEpisodeButton = (ImageView) findViewById(R.id.next_episode_btn);
        previousEpisodeButton = (ImageView) findViewById(R.id.previous_episode_btn);
        replayEpisodeBg.setVisibility(View.GONE);
        replayEpisodeButton.setOnClickListener(this);
        nextEpisodeButton.setOnClickListener(this);
        previousEpisodeButton.setOnClickListener(this);
        // Track resolution selector
        changeProgramButton = (TextView) findViewById(R.id.change_p);
        // Lists the keys of the player's resolution map. A second tap while the popup is open only
        // closes it.
        changeProgramButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                List<String> trackName = new ArrayList<>();
                for (Map.Entry<String, Integer> trackItem : playerView.getTrackResolutionMap().entrySet()) {
                    trackName.add(trackItem.getKey());
                }

                int[] location = new int[2];
                changeProgramButton.getLocationOnScreen(location);
                int changeP = location[0];
                Logger.debug("changeP=" + changeP + ",yStart=" + location[1]);
                if (quickActionPopup != null && quickActionPopup.isShowing()) {
                    quickActionPopup.dismiss();
                    return;
                }
                // The popup is placed 40 dp left of the button's screen x position and 50 dp from
                // the top.
                quickActionPopup = new SelectorPopup(appContext, v, changeP - DisplayUtils.dpToPx(appContext, 40), DisplayUtils.dpToPx(appContext, 50), trackName, playerView, playerView.getTrackResolutionMap(), changeProgramButton);
                quickActionPopup.show();
            }
        });
        volumeBrightBg = (RelativeLayout) findViewById(R.id.volume_bright_bg);
        volumeBrightIcon = (ImageView) findViewById(R.id.volume_bright_pic);
        volumeBrightIndex = (TextView) findViewById(R.id.volume_bright_index);
        volumeBrightBg.setVisibility(View.GONE);

        playerView.setLongClickable(true);
        playerView.setOnTouchListener(this);

        audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        maxVolumeLevel = 10;
        // Converts the stream volume to the 0 to 10 scale with integer division; for example, 7 of
        // 15 gives 4.
        currentVolumeLevel = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC) * 10 / audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);

        gestureHelper = new com.fennofen.miotvgo.phone.utils.TouchGestureHandler(this);
        gestureHelper.setGestureListener(this);
        gestureHelper.setGestureCallback(this);

        forwardRewindBg = (RelativeLayout) findViewById(R.id.forward_rewind_bg);
        forwardRewindIcon = (ImageView) findViewById(R.id.forward_rewind_icon);
        forwardRewindCurrent = (TextView) findViewById(R.id.forward_rewind_current);
        forwardRewindDuration = (TextView) findViewById(R.id.forward_rewind_duration);
        forwardRewindBg.setVisibility(View.GONE);

        catchUpProgressLayout = (LinearLayout) findViewById(R.id.new_add_title);
        // An order of 0 hides this layout; the same value also keeps startPlayback on the local
        // path even during a Cast session.
        if (episodeInfo.getOrder() == 0) {
            catchUpProgressLayout.setVisibility(View.GONE);
        }

        catchUpView = (FrameLayout) findViewById(R.id.catch_up_view);
        catchUpChromecast = (FrameLayout) findViewById(R.id.catch_up_chromecast);
        initViews();

        hideChromecastView();

        showOrHideLayout = (RelativeLayout) findViewById(R.id.ll_show_or_hide);

        // The side list is 500 dp wide on tablets and 280 dp on phones, aligned right below a 50
        // dp top margin.
        RelativeLayout.LayoutParams show = null;
        if (AppConfig.isTabletUi) {
            show = new RelativeLayout.LayoutParams(DisplayUtils.dpToPx(appContext, (float) 500), RelativeLayout.LayoutParams.MATCH_PARENT);
        } else {
            show = new RelativeLayout.LayoutParams(DisplayUtils.dpToPx(appContext, (float) 280), RelativeLayout.LayoutParams.MATCH_PARENT);
        }

        show.setMargins(0, DisplayUtils.dpToPx(appContext, (float) 50), 0, 0);
        show.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        showOrHideLayout.setLayoutParams(show);

        // Pauses local playback and offers the Cast tutorial. Cancel resumes playback, and
        // watching the tutorial opens it in its own activity.
        mediaRouteUnavailableButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                playerController.pausePlayback();

                // isRotate stays true until one of the dialog's buttons is pressed.
                if (isRotate) {
                    return;
                }
                String message;
                if (AppConfig.chromeCastVideoText != null && !AppConfig.chromeCastVideoText.equalsIgnoreCase("")) {
                    message = AppConfig.chromeCastVideoText;
                } else {
                    message = getResources().getString(R.string.chrome_cast_tutorial);
                }
                tutorialDialog = new ActionDialog(WatchCatchUpPlayer.this, false, message,
                        getResources().getString(R.string.CANCEL),
                        getResources().getString(R.string.WATCH_TUTORIAL));
                tutorialDialog.yesButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        tutorialDialog.dismiss();
                        isRotate = false;

                        MioTVUtils.trackScreen("/androidphone/chromecast/watchChromecastTutorialVideo");

                        Intent intent = new Intent(WatchCatchUpPlayer.this, ActivityChromecastTutorialVideo.class);
                        startActivity(intent);
                    }
                });
                tutorialDialog.noButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        playerController.startPlayback();
                        tutorialDialog.dismiss();
                        isRotate = false;
                    }
                });
                tutorialDialog.show();
                isRotate = true;
            }
        });

        BaseCastManager.checkGooglePlayServices(this);

        // The route button is attached to the shared manager so it reflects the available
        // receivers.
        castManager = VideoCastManager.getInstance();
        mediaRouteButton.setIndicatorSize(getResources().getColor(R.color.progress_bar_green));
        castManager.addMediaRouterButton(mediaRouteButton);
        mediaRouteButton.setVisibility(View.VISIBLE);

        // Moves playback between the receiver and the device. Both connect and disconnect fetch a
        // fresh stream, whose resumePlayback then takes the Cast or the local path according to
        // the session state.
        castConsumer = new VideoCastConsumerImpl() {
            @Override
            public void onDisconnected() {
                // Clearing the flag gives touch gestures back to the local player.
                AppConfig.isBackgroundSyncing = false;
                hideChromecastView();
                if (AppConfig.isTabletUi) {
                    expandOthersButton.setVisibility(View.VISIBLE);
                }
                Logger.debug("status = " + castManager.getMediaStatus());
                stopPlaybackPoll();
                try {
                    isCastConnected();
                    // Errors from stopping the receiver are logged and ignored, so the local
                    // restart below still runs.
                    castManager.stop();
                } catch (CastException e) {
                    e.printStackTrace();
                } catch (TransientNetworkDisconnectionException e) {
                    e.printStackTrace();
                } catch (NoConnectionException e) {
                    e.printStackTrace();
                } catch (IllegalStateException e) {
                    e.printStackTrace();
                }
                // With the session gone, the fetched stream ends in local playback.
                fetchTask = new StreamInfoFetchTask();
                fetchTask.execute(null, null, null);

            }

            @Override
            public void onApplicationConnected(ApplicationMetadata appMetadata, String sessionId, boolean wasLaunched) {
                Logger.debug("On Chrome Cast onApplicationConnected");
                AppConfig.isBackgroundSyncing = true;
                FloatBaseApplication.firebaseAnalytics.logEvent(FirebaseEventBundles.EventNames.featuresBigScreen, FirebaseEventBundles.getInstance().buildScreenBundle(programTitle == null ? "" : programTitle, "ChromeCast", ""));
                // The local position is kept as startPosition so the receiver can continue from
                // the same point when nothing is stored.
                startPosition = playerView.getCurrentPosition();
                playerView.pause();
                // Stops local history posts while the receiver plays; resumePlayback schedules
                // them again.
                cancelUpdateRunnable();
                fetchTask = new StreamInfoFetchTask();
                fetchTask.execute(null, null, null);
            }

            @Override
            public void onConnectionSuspended(int cause) {
                Logger.debug("On Chrome Cast onConnectionSuspended() was called with cause: " + cause);
                // A suspended connection that still counts as connected or connecting is dropped
                // fully.
                if (isCastConnected()) {
                    castManager.disconnect();
                }
                Toast.makeText(WatchCatchUpPlayer.this, R.string.connection_temp_lost, Toast.LENGTH_LONG).show();
            }

            @Override
            public void onConnectivityRecovered() {
                Logger.debug("On Chrome Cast onConnectivityRecovered()");
                Toast.makeText(WatchCatchUpPlayer.this, R.string.connection_recovered, Toast.LENGTH_LONG).show();
            }

        };
        // Runs before the branch below, so a session that is still connecting already counts as
        // connected there.
        castManager.reconnectSessionIfPossible();

        // A stream with height 0 starts at once, from a fresh stream when a Cast session exists.
        // Any other height first shows the ad player and waits for its result.
        if (streamInfo.getHeight() == 0) {
            if (isCastConnected()) {
                fetchTask = new StreamInfoFetchTask();
                fetchTask.execute(null, null, null);
            } else {
                resumePlayback();
            }
        } else {
            Intent intent = new Intent(WatchCatchUpPlayer.this, SVODAdPlayer.class);
            // Names are lowercased and stripped to letters and digits; for example, "Drama Plus!"
            // becomes "dramaplus".
            String channelName = episodeInfo.getSynopsis().toLowerCase().replaceAll("[^a-z0-9]", "");
            String channelGenre = episodeInfo.getLanguage().toLowerCase().replaceAll("[^a-z0-9]", "");
            Logger.debug("channelName = " + channelName);
            Logger.debug("channelGenre = " + channelGenre);
            intent.putExtra("channelName", channelName);
            intent.putExtra("channelGenre", channelGenre);
            // Request code 1000 is matched in onActivityResult.
            startActivityForResult(intent, 1000);
        }

        initTitleAndButtons();
    }

    /**
     * Called when the local stream is ready. A pending resume is applied straight away under Cast,
     * and otherwise the player pauses and the user chooses between resume and start over.
     */
    @Override
    public void onReady() {
        catchUpProgress.setVisibility(View.GONE);
        if (resumePending) {
            if (isCastConnected()) {
                playerView.seekTo(resumeTime);
                resumePending = false;

            } else {
                playerView.pause();
                showResumeDialog();
            }
        }
    }

    /**
     * Shows the source error dialog when the network is up, and only a toast when it is down, so
     * that case does not close the player.
     */
    @Override
    public void onIdle(String reason) {
        catchUpProgress.setVisibility(View.GONE);
        if (MioTVUtils.isNetworkAvailable(appContext)) {
            Logger.debug("REASON: " + reason);
            showSourceError(reason);
        } else {
            Toast.makeText(appContext, "Network error! Please check your network.", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * A finished episode forgets its resume point and is reported as start-over "Y", since
     * historyReported is set before the post.
     */
    @Override
    public void onPlaybackEnded() {
        PlaybackUtils.clearResumePosition(this, streamInfo.getStreamUrl());
        cancelUpdateRunnable();
        historyReported = true;
        postWatchHistory();

        Logger.debug(" gener = " + (svodHotItem != null ? svodHotItem.getName() : null));
        // The name check here ignores case, unlike the exact "SERIES" check in the fragment
        // helpers.
        if (svodHotItem != null && svodHotItem.getName().equalsIgnoreCase("series")) {
            playNextOrFinish();
        } else {
            finish();
        }
    }

    /**
     * Finds the current episode by id in the group's list, which must hold more than one entry. If
     * an episode follows, it is selected and the countdown starts. Otherwise the replay panel is
     * shown, and the previous icon is enabled only when an earlier episode exists. For example,
     * with episodes [A, B, C], current B selects C, while current C shows the replay panel with
     * previous enabled.
     */
    public void playNextOrFinish() {
        if (svodHotItem != null && svodHotItem.getEpisodes() != null && svodHotItem.getEpisodes().size() > 1) {
            for (int i = 0; i < svodHotItem.getEpisodes().size(); i++) {
                Logger.debug("i = " + i + "episode = " + svodHotItem.getEpisodes().get(i).getEpisodeNumber());
                if (episodeInfo.getEpisodeId() == svodHotItem.getEpisodes().get(i).getEpisodeId()) {
                    if (i + 1 < svodHotItem.getEpisodes().size()) {
                        nextEpisodeButton.setImageResource(R.drawable.next_episode_icon);
                        selectEpisode(i + 1);
                        startNextEpisodeCountdown();
                        return;
                    }
                }
            }
        }
        nextEpisodeButton.setImageResource(R.drawable.next_episode_icon_no);
        replayEpisodeBg.setVisibility(View.VISIBLE);

        if (svodHotItem != null && svodHotItem.getEpisodes() != null && svodHotItem.getEpisodes().size() > 1) {
            for (int i = 0; i < svodHotItem.getEpisodes().size(); i++) {
                if (episodeInfo.getEpisodeId() == svodHotItem.getEpisodes().get(i).getEpisodeId()) {
                    if (i - 1 > -1) {
                        previousEpisodeButton.setImageResource(R.drawable.previous_episode_icon);
                        return;
                    }
                }
            }
        }
        previousEpisodeButton.setImageResource(R.drawable.previous_episode_icon_no);
    }

    /**
     * Builds a partial episode from the values selectEpisode stored and the current series data,
     * then asks the launcher to load its stream, passing this activity as listener.
     */
    public void startEpisodeDownload(int episodeId) {
        countdownProgress = 0;
        pendingEpisodeId = episodeId;
        bgBeforeNextEpisode.setVisibility(View.GONE);
        SVODEpisodeVO episode = new SVODEpisodeVO();
        episode.setEpisodeId(episodeId);
        // Keeps the current order, which this class uses as the group id.
        episode.setOrder(episodeInfo.getOrder());
        episode.setThumbnailUrl("AZURE");
        episode.setGenre(nextEpisodeGenre);
        episode.setDescription(nextEpisodeTitle);
        episode.setCast(nextEpisodeName);
        episode.setSeriesKey(episodeInfo.getSeriesKey());
        episode.setDuration(nextEpisodeSubtitle);
        episode.setLanguage(episodeInfo.getLanguage());
        // Callers copy resumeEpisodeNumber into episodeInfo just before this call, so this is the
        // selected episode's number.
        episode.setEpisodeNumber(episodeInfo.getEpisodeNumber());
        PlayerLauncher.loadCatchUpStream(appContext, episode, this);
    }

    /**
     * Copies the fields startEpisodeDownload uses from a stored episode; setEnabled calls it after
     * the PIN is accepted.
     */
    public void startDownloadFromEpisode(SVODEpisodeVO source) {
        SVODEpisodeVO episode = new SVODEpisodeVO();
        episode.setEpisodeId(source.getEpisodeId());
        episode.setOrder(source.getOrder());
        episode.setThumbnailUrl("AZURE");
        episode.setGenre(source.getGenre());
        episode.setDescription(source.getDescription());
        episode.setCast(source.getCast());
        episode.setSeriesKey(source.getSeriesKey());
        episode.setDuration(source.getDuration());
        episode.setLanguage(source.getLanguage());
        episode.setEpisodeNumber(source.getEpisodeNumber());
        PlayerLauncher.loadCatchUpStream(appContext, episode, this);
    }

    @Override
    public void onError(Exception error) {
        error.printStackTrace();
    }

    /**
     * The Cast panel follows the controller's visibility, except that it stays visible while
     * AppConfig.isBackgroundSyncing is set. The side list always closes.
     */
    @Override
    public void onControlStatusChanged(boolean isShowing) {
        if (isShowing) {
            catchUpChromecast.setVisibility(View.VISIBLE);
        } else {
            catchUpChromecast.setVisibility(View.GONE);
        }
        hideChannelList();

        if (AppConfig.isBackgroundSyncing) {
            catchUpChromecast.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Applies the position gathered by the seek gesture; it does nothing while no player exists.
     */
    @Override
    public void onSeekRestore() {

        if (playerView == null || playerView.getPlayer() == null) {
            return;
        }
        playerView.seekTo(seekPosition);

    }

    @Override
    public void onControllerBack() {
        replayEpisodeBg.setVisibility(View.GONE);
        resetCountdown();

    }

    @Override
    public void onBuffering() {
        catchUpProgress.setVisibility(View.VISIBLE);
    }

    /**
     * Takes a snapshot of position and duration that onSeekChanged then steps from.
     */
    @Override
    public void onSeekGestureStart() {
        // shown icon
        forwardRewindBg.setVisibility(View.VISIBLE);
        if (playerView != null && playerView.getPlayer() != null) {
            seekPosition = playerView.getCurrentPosition();
            seekDuration = playerView.getDuration();
            currentTimeString = DateUtils.formatElapsedTime(seekPosition / 1000);
            durationText = DateUtils.formatElapsedTime(seekDuration / 1000);
            forwardRewindCurrent.setText(currentTimeString);
            forwardRewindDuration.setText(durationText);
        }
    }

    /**
     * Reads the system volume again on each gesture start, so changes made with hardware keys are
     * picked up.
     */
    @Override
    public void showVolumeOverlay() {
        // shown volume icon
        volumeBrightBg.setVisibility(View.VISIBLE);
        volumeBrightIcon.setImageResource(R.drawable.volume_icon);

        currentVolumeLevel = (maxVolumeLevel * audioManager.getStreamVolume(AudioManager.STREAM_MUSIC)) / audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        if (currentVolumeLevel == 0) {
            volumeBrightIcon.setImageResource(R.drawable.quiet_icon);
            volumeBrightIndex.setText("MUTE");
        } else {
            volumeBrightIndex.setText(String.valueOf(currentVolumeLevel));
        }
    }

    /**
     * Each step moves the target by 5,000 ms and is capped at the duration. For example, 60,000
     * moves to 65,000 and shows "01:05".
     */
    @Override
    public void onSeekChanged(boolean isAdd) {
        if (isAdd) {
            forwardRewindIcon.setImageResource(R.drawable.forward_icon);
            seekPosition = seekPosition + 5000;
        } else {
            forwardRewindIcon.setImageResource(R.drawable.rewind_icon);
            seekPosition = seekPosition - 5000;
        }
        if (seekPosition > seekDuration) {
            seekPosition = seekDuration;
        }
        currentTimeString = DateUtils.formatElapsedTime(seekPosition / 1000);
        forwardRewindCurrent.setText(currentTimeString);
    }

    /**
     * Changes only this window's brightness in steps of 0.1, clamped to 0.1 to 1. For example, 0.5
     * up becomes 0.6 and shows "6".
     */
    @Override
    public void adjustBrightness(boolean isUp) {
        WindowManager.LayoutParams windowAttrs = getWindow().getAttributes();
        if (isUp) {
            brightnessLevel = brightnessLevel + 0.1f;
        } else {
            brightnessLevel = brightnessLevel - 0.1f;
        }
        if (brightnessLevel < 0.1f) {
            brightnessLevel = 0.1f;
        }
        if (brightnessLevel > 1f) {
            brightnessLevel = 1f;
        }
        volumeBrightIndex.setText(String.valueOf((int) (brightnessLevel * 10)));
        windowAttrs.screenBrightness = brightnessLevel;
        getWindow().setAttributes(windowAttrs);
    }

    /**
     * Moves one step on the 0 to 10 scale, staying within the bounds, then writes the matching
     * stream volume with no system UI.
     */
    @Override
    public void adjustVolume(boolean isAdd) {
        if (currentVolumeLevel <= maxVolumeLevel) {
            if (isAdd) {
                if (currentVolumeLevel < maxVolumeLevel) {
                    volumeBrightIcon.setImageResource(R.drawable.volume_icon);
                    currentVolumeLevel = currentVolumeLevel + 1;
                }
            } else {
                if (currentVolumeLevel > 0) {
                    volumeBrightIcon.setImageResource(R.drawable.volume_icon);
                    currentVolumeLevel = currentVolumeLevel - 1;
                }
            }
        }
        if (currentVolumeLevel == 0) {
            volumeBrightIcon.setImageResource(R.drawable.quiet_icon);
            volumeBrightIndex.setText("MUTE");
        } else {
            volumeBrightIndex.setText(String.valueOf(currentVolumeLevel));
        }
        // Level times stream maximum divided by 10, truncated; for example, level 7 with a maximum
        // of 15 gives 10.5, which becomes 10.
        int current = (int) (currentVolumeLevel * (audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC) * 1.0 / 10.0));
        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, current, 0);
    }

    /**
     * Only the ad player's result 1001 for request 1000 starts playback; any other result,
     * including backing out of the ad, closes this player.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1000 && resultCode == 1001) {
            resumePlayback();

        } else {
            finish();
        }
    }

    /**
     * Back key
     */
    @Override
    public void onBackPressed() {
        // During a Cast session the player closes at once; otherwise the user must confirm.
        if (isCastConnected()) {
            finish();
        } else {
            actionDialog = new ActionDialog(this, false, "Close the video player?", "Cancel", "OK");
            actionDialog.show();
            actionDialog.noButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    actionDialog.dismiss();
                }
            });
            actionDialog.yesButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    actionDialog.dismiss();
                    finish();
                }
            });
        }
    }

    @Override
    public void onClick(View v) {
        // Single dispatcher for the buttons that were given this activity as listener.
        int id = v.getId();
        switch (id) {
            case R.id.next_episode_sure:
                // Same steps as the countdown's onFinish, for users who skip the wait.
                episodeInfo.setEpisodeNumber(resumeEpisodeNumber);
                resetCountdown();
                startEpisodeDownload(nextEpisodeId);
                break;
            case R.id.next_episode_cancel:
                // Cancelling the countdown leaves the current episode finished and shows the
                // replay panel with updated navigation icons.
                resetCountdown();
                updateEpisodeNavIcons();
                replayEpisodeBg.setVisibility(View.VISIBLE);
                break;
            case R.id.imge_back:

                if (isCastConnected()) {
                    finish();
                } else {
                    if (!isFinishing()) {
                        actionDialog = new ActionDialog(this, false, "Close the video player?", "Cancel", "OK");
                        actionDialog.show();
                        actionDialog.noButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                actionDialog.dismiss();
                            }
                        });
                        actionDialog.yesButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                finish();
                            }
                        });
                    }
                }

                break;

            case R.id.cast_pause_btn:
                // Does nothing until the receiver's media player exists.
                if (castManager.getRemoteMediaPlayer() == null) {
                    return;
                }
                // Toggles by the receiver's reported state. The icon changes before the call, and
                // Cast exceptions are only logged.
                if (castManager.getRemoteMediaPlayer().getMediaStatus().getPlayerState() == MediaStatus.PLAYER_STATE_PLAYING) {
                    castPauseButton.setImageResource(R.drawable.dx_play_btn);
                    try {

                        castManager.pause();
                    } catch (CastException e) {
                        e.printStackTrace();
                    } catch (TransientNetworkDisconnectionException e) {
                        e.printStackTrace();
                    } catch (NoConnectionException e) {
                        e.printStackTrace();
                    }
                } else {
                    castPauseButton.setImageResource(R.drawable.dx_pause_btn);
                    try {

                        castManager.play();
                    } catch (CastException e) {
                        e.printStackTrace();
                    } catch (TransientNetworkDisconnectionException e) {
                        e.printStackTrace();
                    } catch (NoConnectionException e) {
                        e.printStackTrace();
                    }
                }
                break;
            case R.id.expand_others:
                if (showOrHideLayout.getVisibility() == View.GONE) {
                    showChannelList();
                } else {
                    hideChannelList();
                }
                break;
            case R.id.replay_episode_btn:
                replayEpisodeBg.setVisibility(View.GONE);
                // Replays the current episode through the controller without reloading the stream.
                playerController.showPlayIcon();
                playerController.restartPlayback();
                break;
            case R.id.next_episode_btn:
                playNextEpisode();
                break;
            case R.id.previous_episode_btn:
                playPreviousEpisode();
                break;
        }
    }

    /**
     * Same lookup as playNextOrFinish, but it loads the next episode at once without a countdown.
     * It shows a toast when the episode is last, is not found, or the list has fewer than two
     * entries.
     */
    public void playNextEpisode() {
        if (svodHotItem != null && svodHotItem.getEpisodes() != null && svodHotItem.getEpisodes().size() > 1) {
            for (int i = 0; i < svodHotItem.getEpisodes().size(); i++) {
                if (episodeInfo.getEpisodeId() == svodHotItem.getEpisodes().get(i).getEpisodeId()) {
                    if (i + 1 < svodHotItem.getEpisodes().size()) {
                        replayEpisodeBg.setVisibility(View.GONE);
                        selectEpisode(i + 1);
                        episodeInfo.setEpisodeNumber(resumeEpisodeNumber);
                        startEpisodeDownload(nextEpisodeId);
                        return;
                    }
                }
            }
        }
        Toast.makeText(this, "Last episode", Toast.LENGTH_SHORT).show();
    }

    /**
     * Mirror of playNextEpisode that loads the entry before the current one.
     */
    public void playPreviousEpisode() {
        if (svodHotItem != null && svodHotItem.getEpisodes() != null && svodHotItem.getEpisodes().size() > 1) {
            for (int i = 0; i < svodHotItem.getEpisodes().size(); i++) {
                if (episodeInfo.getEpisodeId() == svodHotItem.getEpisodes().get(i).getEpisodeId()) {
                    if (i - 1 > -1) {
                        replayEpisodeBg.setVisibility(View.GONE);
                        selectEpisode(i - 1);
                        episodeInfo.setEpisodeNumber(resumeEpisodeNumber);
                        startEpisodeDownload(nextEpisodeId);
                        return;
                    }
                }
            }
        }
        Toast.makeText(this, "No previous episode", Toast.LENGTH_SHORT).show();

    }

    /**
     * Switches to another episode. It saves the old stream's position, updates the cached history
     * entry, swaps stream and episode, and restarts through resumePlayback. Both arguments must be
     * non-null or nothing happens.
     */
    public void setStreamAndEpisode(SVODStreamInfo newStreamInfo, SVODEpisodeVO newEpisode, int position) {
        if (newStreamInfo != null && newEpisode != null) {
            // The old position is saved only if that episode has not ended and playback is local.
            if (!historyReported && streamInfo != null && playerView != null && !isCastConnected()) {
                PlaybackUtils.saveResumePosition(this, streamInfo.getStreamUrl(), playerView.getCurrentPosition());
                Logger.debug("refreshResume before guid= " + streamInfo.getStreamUrl() + ", currp = " + playerView.getCurrentPosition());
            }
            if (AppConfig.svodWatchHistory != null && AppConfig.svodWatchHistory.size() > 0 && playerView != null) {
                for (int i = 0; i < AppConfig.svodWatchHistory.size(); i++) {
                    // Cached entries are matched by a thumbnail value equal to the episode id;
                    // their quality field holds the position in milliseconds, or "0" for
                    // start-over.
                    if (AppConfig.svodWatchHistory.get(i).getThumbnail().equals("" + episodeInfo.getEpisodeId())) {
                        if (startOver.equals("N")) {
                            AppConfig.svodWatchHistory.get(i).setQuality(String.valueOf(playerView.getCurrentPosition()));
                        } else {
                            AppConfig.svodWatchHistory.get(i).setQuality("0");
                        }
                    }
                }
            }
            historyReported = false;
            startPosition = position;
            streamInfo = newStreamInfo;
            episodeInfo = newEpisode;
            initTitleAndButtons();
            // Episodes reached by switching are always reported with playFromStream "N".
            playFromStream = "N";
            // A position of 0 leaves resumePlayback to use the stored position for the new stream
            // URL.
            if (position != 0) {
                resumePosition = position;
            } else {
                resumePosition = 0;
            }
            resumePlayback();
        }
    }

    /**
     * Teardown order matters. Timers stop before state is saved, the position is read before the
     * player is released, and the Cast UI counter here balances the increment in onResume.
     */
    @Override
    protected void onDestroy() {
        if (episodeCountdown != null) {
            episodeCountdown.cancel();
        }

        castManager.decrementUiCounter();
        castManager.removeVideoCastConsumer(castConsumer);
        stopPlaybackPoll();
        stopProgressTimer();
        // Saves where local playback stopped so the next open of this stream can resume there.
        if (!historyReported && !isCastConnected()) {
            PlaybackUtils.saveResumePosition(this, streamInfo.getStreamUrl(), playerView.getCurrentPosition());
        }
        unregisterHeadsetReceiver();
        // Stop local server.
        if (localServer != null) {
            localServer.stop();
        }
        // The stop-stream request is sent only for a height of 1, only for users who are not both
        // authorized and in-home, and only when no Cast session is active.
        if (streamInfo.getHeight() == 1) {
            if (!(AppConfig.currentUser.isAuthorizeDevice() && AppConfig.currentUser.isInHomePass())) {
                if (!isCastConnected()) {
                    String requestBody = ApiClient.getInstance().buildItemBody(streamInfo.getProfile(), String.valueOf(streamInfo.getWidth()));
                    RemoteServiceClient.getInstance().stopSvodStream(apiService, requestBody, new MessageCallback() {
                        @Override
                        public void onMessage(String json) {
                            // The stop-stream result is only logged, both on success and on error.
                            SendLogsIntoLogZ.getLogzInstance().pushLogValuesToLogZ("android_playback_stop_catchup", "", requestBody, "application/x-www-form-urlencoded", AppConfig.apiPathUrl + "/" + "SVODAzureStopStream.aspx", "POST", new DateTimeHelper().getNowTimestamp(), "200", "", json, new AssetBean(channelName, String.valueOf(streamInfo.getWidth()), programTitle, streamTitle, streamSubtitle), true);
                        }

                        @Override
                        public void onError(Throwable error) {
                            error.printStackTrace();
                            SendLogsIntoLogZ.getLogzInstance().pushLogValuesToLogZ("android_playback_stop_catchup", "", requestBody, "application/x-www-form-urlencoded", AppConfig.apiPathUrl + "/" + "SVODAzureStopStream.aspx", "POST", new DateTimeHelper().getNowTimestamp(), "unknown", "", error.getMessage(), new AssetBean(channelName, String.valueOf(streamInfo.getWidth()), programTitle, streamTitle, streamSubtitle), true);
                        }
                    });
                }
            }
        }

        playerController.stopProgressUpdates();
        playerView.release();

        super.onDestroy();
    }

    /**
     * Acts only when playing: it may post history, updates the cached history entry with the
     * position, and pauses local playback.
     */
    @Override
    protected void onPause() {
        Logger.debug("fragment activity onPause");
        if (playerView != null && playerView.isPlaying()) {
            pauseDate = new Date();
            // Elapsed seconds since resumePlayback. History is posted on pause only after more
            // than AppConfig.historyMinWatchTime seconds, and only with account info present.
            int diffSeconds = (int) ((pauseDate.getTime() - startDate.getTime()) / 1000);
            if (diffSeconds > AppConfig.historyMinWatchTime && null != AppConfig.accountInfo) {
                postWatchHistory();
            }

            if (AppConfig.svodWatchHistory != null && AppConfig.svodWatchHistory.size() > 0) {
                for (int i = 0; i < AppConfig.svodWatchHistory.size(); i++) {
                    if (AppConfig.svodWatchHistory.get(i).getThumbnail().equals(episodeInfo.getEpisodeId() + "")) {
                        if (startOver.equals("N")) {
                            AppConfig.svodWatchHistory.get(i).setQuality(String.valueOf(playerView.getCurrentPosition()));
                        } else {
                            AppConfig.svodWatchHistory.get(i).setQuality("0");
                        }
                    }
                }
            }
            playerController.pausePlayback();
        }

        super.onPause();
    }

    /**
     * Sends one history entry with the current position and duration in milliseconds. Nothing is
     * sent without account info, and the server's answer is not acted on.
     */
    public void postWatchHistory() {
        // Once playback has ended (historyReported is true), the entry is sent as start-over.
        // Otherwise it is sent as start-over only when fewer than AppConfig.startOverRemainingTime seconds
        // remain. For example, a duration of 3,600,000 ms at position 3,590,000 ms leaves 10 s.
        if (historyReported) {
            startOver = "Y";
        } else {
            startOver = "N";
        }
        if (startOver.equals("N")) {
            if (((playerView.getDuration() - playerView.getCurrentPosition()) / 1000) < AppConfig.startOverRemainingTime) {
                startOver = "Y";
            }
        }
        if (AppConfig.accountInfo != null && episodeInfo != null) {
            // Soccer episodes are always reported with playFromStream "N".
            if(episodeInfo.getGenre().equalsIgnoreCase("soccer")){
                playFromStream = "N";
            }

            SVODHistoryRequestPojo svod = new SVODHistoryRequestPojo(AppConfig.accountInfo.getIptvNo(), AppConfig.accountInfo.getIdentityNo(),
                    AppConfig.languageCode, episodeInfo.getSynopsis(), episodeInfo.getGenre(), String.valueOf(episodeInfo.getEpisodeId()), episodeInfo.getCast(), String.valueOf(episodeInfo.getEpisodeNumber()), episodeInfo.getDescription(), playFromStream, startOver, String.valueOf(playerView.getCurrentPosition()), String.valueOf(playerView.getDuration()));
            String params = ApiClient.getInstance().buildSvodHistoryBody(svod);
            HistoryManager.getInstance().setSvodHistory(historyApi, params, new MessageCallback() {
                @Override
                public void onMessage(String json) {
                    String result = com.fennofen.miotvgo.JsonUtils.getInstance().getStatus(json);
                    if (result != null) {
                        result.equalsIgnoreCase("success");
                    }
                }

                @Override
                public void onError(Throwable error) {
                    error.getMessage();
                }
            });
        }
    }


    /**
     * Closes the track popup on any touch. While AppConfig.isBackgroundSyncing is set, gestures
     * are refused by returning false. A finger lift hides both overlays before the gesture handler
     * sees the event.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {

        if (quickActionPopup != null && quickActionPopup.isShowing()) {
            quickActionPopup.dismiss();
        }
        // NO operation allow during mandatory sync
        if (AppConfig.isBackgroundSyncing) {
            return false;
        }

        if (event.getAction() == MotionEvent.ACTION_UP) {
            forwardRewindBg.setVisibility(View.GONE);
            volumeBrightBg.setVisibility(View.GONE);
        }

        return gestureHelper.handleTouch(event);
    }

    /**
     * Only while dragging, shows the time under the thumb. Because the max equals the duration,
     * progress 1,800,000 of 3,600,000 gives 1,800,000 ms, shown as "30:00".
     */
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (isSeeking) {
            try {

                long position = (int) ((progress * castManager.getMediaDuration()) / seekBar.getMax());
                castCurPositionText.setText(DateUtils.formatElapsedTime(position / 1000));
            } catch (TransientNetworkDisconnectionException e) {
                e.printStackTrace();
            } catch (NoConnectionException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Registers the Cast consumer and raises the Cast UI counter on each resume; onDestroy removes
     * and lowers them.
     */
    @Override
    protected void onResume() {
        super.onResume();
        Logger.debug("fragment activity onreumse");
        VideoCastManager instance = VideoCastManager.getInstance();
        castManager = instance;
        if (instance != null) {
            instance.addVideoCastConsumer(castConsumer);
            castManager.incrementUiCounter();
        }
        // Brings the controller's icon back in line when playback is still running after a resume.
        if (playerView != null && playerView.isPlaying()) {
            playerController.showPlayIcon();
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        // The poll is stopped so it cannot move the thumb while the user drags it.
        isSeeking = true;
        allowStatusUpdates = false;
        stopPlaybackPoll();
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // Fires once the user lets go of the Cast seek bar; the steps below seek the receiver and
        // restart the poll.
        isSeeking = false;
        if (castManager.getRemoteMediaPlayer() == null) {
            return;
        }
        // The next status update from the receiver turns poll updates back on.
        castManager.getRemoteMediaPlayer().setOnStatusUpdatedListener(new RemoteMediaPlayer.OnStatusUpdatedListener() {
            @Override
            public void onStatusUpdated() {
                allowStatusUpdates = true;
            }
        });

        try {

            long duration = castManager.getMediaDuration();
            // An unknown duration or a drag to 0 sends no seek and returns before the poll is
            // restarted.
            if (duration <= 0 || seekBar.getProgress() == 0) {
                return;
            }
            // Maps progress back to milliseconds; for example, 900,000 of max 3,600,000 with a
            // duration of 3,600,000 plays from 900,000.
            castManager.play((int) ((seekBar.getProgress() * castManager.getMediaDuration()) / seekBar.getMax()));

            // A drag to the very end closes the player after the seek is sent.
            if (seekBar.getProgress() == seekBar.getMax()) {
                finish();
                return;
            }
        } catch (TransientNetworkDisconnectionException e) {
            e.printStackTrace();
        } catch (NoConnectionException e) {
            e.printStackTrace();
        }
        startPlaybackPoll();
    }

    /**
     * Runs on a Timer thread every second while the receiver plays. It skips work during seek-bar
     * drags, and view updates go through pollHandler.
     */
    private class PlaybackPollTask extends TimerTask {

        @Override
        public void run() {
            if (!allowStatusUpdates) {
                return;
            }
            if (castManager == null) {
                return;
            }
            Logger.info("ideal reason = " + castManager.getIdleReason());
            // Idle reasons 1 and 2 both lead to finish(); reason 1 first marks history as reported
            // and clears the stored resume point. Any other reason updates the controls and
            // returns.
            if (castManager.getIdleReason() == 1) {
                historyReported = true;
                if (streamInfo != null) {
                    PlaybackUtils.clearResumePosition(appContext, streamInfo.getStreamUrl());
                }
            } else if (castManager.getIdleReason() != 2) {
                try {

                    // Updates run only when the position is non-zero and differs from the
                    // duration; the position is kept in resumePosition for the next switch or
                    // save.
                    if ((int) castManager.getMediaDuration() != (int) castManager.getCurrentMediaPosition() && (int) castManager.getCurrentMediaPosition() != 0) {
                        if ((int) castManager.getMediaDuration() == (int) castManager.getCurrentMediaPosition()) {
                            finish();
                            return;
                        }
                        pollHandler.sendEmptyMessage(1);
                        resumePosition = (int) castManager.getCurrentMediaPosition();
                    }
                    Logger.info("status = " + castManager.getIdleReason());
                } catch (TransientNetworkDisconnectionException e) {
                    e.printStackTrace();
                } catch (NoConnectionException e) {
                    e.printStackTrace();
                }
                return;
            }
            finish();
        }
    }

    /**
     * Stops any running poll first, so at most one poll timer exists; the first run comes at once
     * and later runs every 1,000 ms.
     */
    private void startPlaybackPoll() {
        stopPlaybackPoll();
        pollTimer = new Timer();
        pollTimerTask = new WatchCatchUpPlayer.PlaybackPollTask();

        pollTimer.schedule(pollTimerTask, 0, 1000);
    }

    /**
     * Chooses the path: with a Cast session and a non-zero order, the details load sends the media
     * to the receiver. Otherwise the details load in the background while the local player starts
     * and session checks begin.
     */
    private void startPlayback() {
        if (quickActionPopup != null && quickActionPopup.isShowing()) {
            quickActionPopup.dismiss();
        }
        if (isCastConnected() && episodeInfo.getOrder() != 0) {
            cancelUpdateRunnable();
            volumeBrightBg.setVisibility(View.GONE);
            changeProgramButton.setVisibility(View.GONE);
            catchUpProgress.setVisibility(View.GONE);
            loadEpisodeDetails(episodeInfo.getOrder(), episodeInfo.getEpisodeId());
        } else {
            // The track selector is offered only for streams whose height is non-zero.
            if (streamInfo.getHeight() == 0) {
                changeProgramButton.setVisibility(View.GONE);
            } else {
                changeProgramButton.setVisibility(View.VISIBLE);
            }
            loadEpisodeDetails(episodeInfo.getOrder(), episodeInfo.getEpisodeId());
            playerView.setSVODVideoInfo(streamInfo);
            playerView.startPlayback(false);
            playerView.start();
            startProgressTimer();
        }
    }

    /**
     * A session that is still connecting counts as connected, so callers already switch to Cast
     * behaviour during the handshake.
     */
    public boolean isCastConnected() {
        return castManager != null && (castManager.isConnected() || castManager.isConnecting());
    }

    private void stopPlaybackPoll() {
        if (pollTimer != null) {
            pollTimer.cancel();
            pollTimer = null;
        }

        if (pollTimerTask != null) {
            pollTimerTask.cancel();
            pollTimerTask = null;
        }
    }

    /**
     * Requests a new stream for the current episode on a background thread, then restarts playback
     * with it on the main thread.
     */
    private class StreamInfoFetchTask extends AsyncTask<Void, Void, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(Void... params) {
            // The "AZURE" thumbnail value matches what the episode builders in this class set
            // before a load.
            episodeInfo.setThumbnailUrl("AZURE");
            String result = RemoteApi.getEpisodeStreamUrl(appContext, episodeInfo, "N", false);
            return result;
        }

        @Override
        protected void onPostExecute(String result) {
            // When parseStreamInfo returns null, the current stream info is kept and the source
            // error is shown. Height is set to 1 so that onDestroy sends the stop-stream request
            // for this session.
            SVODStreamInfo parsed = ResponseParser.parseStreamInfo(result);
            if (parsed == null) {
                showSourceError(result);
                super.onPostExecute(result);
                return;
            }
            streamInfo = parsed;
            streamInfo.setHeight(1);
            resumePlayback();
            super.onPostExecute(result);
        }
    }

    /**
     * Requires the extras bundle, both serialized objects and the "play_stream_or_download" key. A
     * non-numeric "resume_position" throws NumberFormatException; an absent or empty one leaves
     * resumePosition at 0.
     */
    private void readIntentExtras() {
        Bundle bundle = getIntent().getExtras();
        streamInfo = (SVODStreamInfo) bundle.getSerializable("stream_info");
        episodeInfo = (SVODEpisodeVO) bundle.getSerializable("episode_info");
        programTitle = episodeInfo.getCast();
        streamSubtitle = episodeInfo.getDescription();
        channelName = episodeInfo.getGenre();
        streamTitle = episodeInfo.getSynopsis();
        playFromStream = bundle.get("play_stream_or_download").equals("stream") ? "N" : "Y";
        String tempStartOver = bundle.getString("resume_position");
        if (!TextUtils.isEmpty(tempStartOver)) {
            resumePosition = Integer.parseInt(tempStartOver);
        }

    }

    /**
     * Called from onCreate and after each episode switch; it sets the title and attaches the back
     * and list click handlers.
     */
    public void initTitleAndButtons() {
        if (episodeInfo.getCast() != null) {
            titleText.setText(episodeInfo.getCast());
        }
        backButton.setOnClickListener(this);
        expandOthersButton.setOnClickListener(this);
    }

    /**
     * Sets the previous-episode and next-episode icons from the current episode's index in the
     * group list, using the same more-than-one-entry rule as the navigation methods.
     */
    public void updateEpisodeNavIcons() {

        if (svodHotItem != null && svodHotItem.getEpisodes() != null && svodHotItem.getEpisodes().size() > 1) {
            for (int i = 0; i < svodHotItem.getEpisodes().size(); i++) {
                if (episodeInfo.getEpisodeId() == svodHotItem.getEpisodes().get(i).getEpisodeId() && i - 1 > -1) {
                    previousEpisodeButton.setImageResource(R.drawable.previous_episode_icon);
                    return;
                }
            }
        }
        previousEpisodeButton.setImageResource(R.drawable.previous_episode_icon_no);

        if (svodHotItem != null && svodHotItem.getEpisodes() != null && svodHotItem.getEpisodes().size() > 1) {
            for (int i = 0; i < svodHotItem.getEpisodes().size(); i++) {
                Logger.debug("i = " + i + "episode = " + svodHotItem.getEpisodes().get(i).getEpisodeNumber());
                if (episodeInfo.getEpisodeId() == svodHotItem.getEpisodes().get(i).getEpisodeId() && i + 1 < svodHotItem.getEpisodes().size()) {
                    nextEpisodeButton.setImageResource(R.drawable.next_episode_icon);
                    return;
                }
            }
        }
        nextEpisodeButton.setImageResource(R.drawable.next_episode_icon_no);

    }

    /**
     * Copies the chosen entry into the next-episode fields and the countdown overlay text. An
     * empty title shows nothing, a title that begins with "Ep " or "ep " shows just "Ep N", and
     * any other title shows "Ep N: title". For example, number 4 with "The Storm" shows "Ep 4: The
     * Storm".
     */
    public void selectEpisode(int position) {
        nextEpisodeId = svodHotItem.getEpisodes().get(position).getEpisodeId();
        nextEpisodeName = svodHotItem.getEpisodes().get(position).getCast();
        nextEpisodeTitle = svodHotItem.getEpisodes().get(position).getDescription();
        nextEpisodeGenre = svodHotItem.getEpisodes().get(position).getGenre();
        nextEpisodeSubtitle = svodHotItem.getEpisodes().get(position).getDuration();
        nextEpisodeNumber = svodHotItem.getEpisodes().get(position).getEpisodeNumber();
        resumeEpisodeNumber = nextEpisodeNumber;
        nextSeriesTitle.setText(nextEpisodeName);
        if (TextUtils.isEmpty(nextEpisodeTitle)) {
            nextEpisodeNumName.setText("");
        } else if (nextEpisodeTitle.trim().startsWith("Ep ") || nextEpisodeTitle.trim().startsWith("ep ")) {
            nextEpisodeNumName.setText("Ep " + nextEpisodeNumber);
        } else {
            if (nextEpisodeTitle.trim().startsWith("Ep ") && nextEpisodeTitle.trim().startsWith("ep ")) {
                nextEpisodeNumName.setText("");
            } else {
                nextEpisodeNumName.setText("Ep " + nextEpisodeNumber + ": " + nextEpisodeTitle.trim());
            }
        }
    }

    /**
     * Application goes to background handling
     */
    @Override
    protected void onStop() {
        // Cancelling the runnable stops history posts while the activity is in the background; the
        // next resumePlayback schedules them again.
        Logger.debug("On ChromeCast OnStop");
        cancelUpdateRunnable();
        super.onStop();
    }

    /**
     * Clearing the field makes scheduleHistoryUpdate build a fresh runnable next time.
     */
    public void cancelUpdateRunnable() {
        if (historyUpdateRunnable != null) {
            uiHandler.removeCallbacks(historyUpdateRunnable);
            historyUpdateRunnable = null;
        }
    }

    public void startNextEpisodeCountdown() {
        // An episode without a language closes the player instead of counting down.
        if (episodeInfo.getLanguage() == null) {
            finish();
            return;
        }
        resetCountdown();
        bgBeforeNextEpisode.setVisibility(View.VISIBLE);
        // isCastStarting stays true until setRetryVisible runs. During that time onR21PinRequired
        // does not pause playback.
        isCastStarting = true;
        progressView.setProgress(countdownProgress);
        if (episodeCountdown != null) {
            episodeCountdown.start();
        }
    }

    /**
     * The runnable is created once and re-posts itself every AppConfig.historyUpdateInterval
     * seconds. Its first run is delayed by AppConfig.historyMinWatchTime seconds. removeCallbacks
     * stops duplicate chains when playback restarts.
     */
    public void scheduleHistoryUpdate() {
        if (historyUpdateRunnable == null) {

            historyUpdateRunnable = new Runnable() {
                @Override
                public void run() {
                    Logger.debug("SetSvodTime == " + AppConfig.historyUpdateInterval);
                    postWatchHistory();
                    // The re-post uses the field, so removing that runnable ends the chain. For
                    // example, with a 30 s first delay and a 60 s interval, posts go out at 30 s,
                    // 90 s and 150 s.
                    uiHandler.postDelayed(historyUpdateRunnable, AppConfig.historyUpdateInterval * 1000);
                }
            };
        }

        uiHandler.removeCallbacks(historyUpdateRunnable);
        uiHandler.postDelayed(historyUpdateRunnable, AppConfig.historyMinWatchTime * 1000);
    }

    @Override
    public void onR21PinRequired(int position) {
        // Local playback is paused for the PIN, except during the countdown.
        if (playerView != null && playerView.isPlaying() && !isCastStarting) {
            playerController.showPlayIcon();
            playerController.pausePlayback();
        }

        if (!AppConfig.isTabletUi) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        // The PIN dialog is not cancellable. On phones, portrait is forced while it is showing,
        // and setEnabled restores landscape.
        r21Dialog = CustomR21PinAdapterDialog.newInstance(AppConfig.lastAlertMessage, isCastStarting);
        r21Dialog.setCancelable(false);
        r21Dialog.show(getFragmentManager(), "R21Dialog");
    }

    /**
     * PIN dialog shown by onR21PinRequired.
     */
    CustomR21PinAdapterDialog r21Dialog;

    /**
     * Called by the PIN dialog. When a pending AppConfig.currentSvodEpisode exists, a true value
     * restarts the controller, loads that episode and clears it. Phones return to landscape in
     * every case.
     */
    @Override
    public void setEnabled(boolean state) {
        if (state) {
            if (AppConfig.currentSvodEpisode != null) {
                playerController.startPlayback();
                startDownloadFromEpisode(AppConfig.currentSvodEpisode);
                AppConfig.currentSvodEpisode = null;
            }
        }
        if (!AppConfig.isTabletUi) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
    }
}
