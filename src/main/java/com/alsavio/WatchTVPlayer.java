/*
 * Runs full-screen landscape live-TV playback, either on a local player view or handed off to a
 * Google Cast receiver. onCreate checks the account, wires the header, channel list, number pad,
 * gestures and cast callbacks, then reads the stream descriptor from the intent and loads the EPG
 * in the background. Loaded channels flow from channels (all EPG data) into allChannels (entitled
 * ones) and filteredChannels (current genre), and currentIndex tracks the playing channel there
 * for up/down and program display. Channel switches go through PlayerLauncher, a session check and
 * a bitrate indicator run on Timers, and watch time is logged whenever a channel segment ends.
 */
package com.alsavio;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Typeface;
import android.media.AudioManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.Interpolator;
import android.view.animation.TranslateAnimation;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;
import androidx.mediarouter.media.MediaRouter;

import com.google.android.gms.cast.ApplicationMetadata;
import com.google.android.gms.cast.MediaInfo;
import com.google.android.gms.cast.MediaMetadata;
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
import com.fennofen.miotvgo.api2.ApiClient;
import com.fennofen.miotvgo.api2.HistoryApi;
import com.fennofen.miotvgo.api2.MessageCallback;
import com.fennofen.miotvgo.api2.MiotvApiService;
import com.fennofen.miotvgo.api2.RemoteServiceClient;
import com.fennofen.miotvgo.bean.CustomData;
import com.fennofen.miotvgo.bean.DrmAndAesObject;
import com.fennofen.miotvgo.floating.view.FloatBaseApplication;
import com.fennofen.miotvgo.history.HistoryManager;
import com.fennofen.miotvgo.phone.Firebase.FirebaseEventBundles;
import com.fennofen.miotvgo.api2.ResultCallback;
import com.fennofen.miotvgo.phone.utils.Logger;
import com.fennofen.miotvgo.phone.utils.TouchGestureHandler;
import com.fennofen.miotvgo.quickaction.QuickActionPopup2;
import com.fennofen.miotvgo.quickaction.SelectorPopup;
import com.fennofen.miotvgo.tablet.activity.ActivityChromecastTutorialVideo;
import com.fennofen.miotvgo.tablet.adapter.ChannelListAdapter2;
import com.fennofen.miotvgo.tablet.db.ChannelDao;
import com.fennofen.miotvgo.tablet.object.Channel;
import com.fennofen.miotvgo.tablet.object.ChannelItem2;
import com.fennofen.miotvgo.tablet.object.Program;
import com.fennofen.miotvgo.tablet.object.UserInformation;
import com.fennofen.miotvgo.tablet.utils.AppConfig;
import com.fennofen.miotvgo.tablet.utils.DateTimeHelper;
import com.fennofen.miotvgo.tablet.utils.DisplayUtils;
import com.fennofen.miotvgo.tablet.utils.MioTVUtils;
import com.fennofen.miotvgo.tablet.utils.PlayerLauncher;
import com.fennofen.miotvgo.tablet.utils.RemoteApi;
import com.fennofen.miotvgo.tablet.utils.ResponseParser;
import com.fennofen.miotvgo.tablet.view.ActionDialog;
import com.fennofen.miotvgo.tablet.view.MyMediaRouteButton;
import com.fennofen.miotvgo.tablet.view.TypefaceTextView;
import com.fennofen.miotvgo.tablet.view.tvchannels.KickUserDialog;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Acts as its own player event listener, as the touch listener of the player view and as the
 * volume/brightness callback of TouchGestureHandler, so playback errors, raw touches and
 * recognised gestures all land in this class.
 */
public class WatchTVPlayer extends FragmentActivity implements TVGOPlayerView.PlayerEventListener,OnTouchListener,
        TouchGestureHandler.GestureCallback{

    private TVGOPlayerView playerView;
    private KickUserDialog tvChannelsDialog;
    private TextView changeProfileText;
    private TextView landscapeTitle;
    private ImageView channelSelectionButton;
    private ImageView channelListButton;
    private ImageView channelUpButton,channelDownButton;

    private LinearLayout genreFilter;
    private TextView genreFilterText;
    /**
     * Guards loadEpgChannels against a second fetch while one is in flight; it is cleared in
     * applyGenreFilter only after a non-empty channel list has been processed.
     */
    private boolean loadingEpg;

    /**
     * Full EPG channel list, replaced wholesale by the background task in loadEpgChannels; the
     * findChannelBy lookups scan this list before falling back to ChannelDao.
     */
    private List<Channel> channels = new ArrayList<>();
    /**
     * Channels the current user is entitled to, rebuilt and sorted by applyGenreFilter; genre
     * filtering always starts from this list.
     */
    private List<Channel> allChannels = new ArrayList<>();
    /**
     * Genre-filtered view shown in the channel list; the adapter is built over this same list
     * object, so it is cleared and refilled in place and followed by notifyDataSetChanged, never
     * reassigned.
     */
    private List<Channel> filteredChannels = new ArrayList<>();
    private ChannelListAdapter2 channelAdapter;
    private Context context = this;

    /**
     * Genre labels for the filter popup; applyGenreFilter puts "All Channels" first and addGenre
     * appends distinct group names after it, and a row's tag is its index here.
     */
    private List<String> genreNames = new ArrayList<String>();
    private ListView channelListView;

    private MyMediaRouteButton mediaRouteButton;
    private ImageButton mediaRouteUnavailable;
    private VideoCastManager castManager;
    private VideoCastConsumer castConsumer;
    /**
     * Id of the playing channel as a string; it is passed to Integer.parseInt in many places, so
     * it is expected to hold a numeric value.
     */
    private String channelId;
    private WatchTVPlayer activity;
    private FrameLayout header;
    private RelativeLayout overlay;
    private FrameLayout streamMessageLayout;
    private TextView streamMessage;
    /**
     * Set in onPause; onResume uses it to relaunch the channel, and the delayed start in
     * loadIntentExtras skips starting while it is set.
     */
    private boolean paused;
    /**
     * Formatted start time of the current stream, paired with the stop time in the stop-stream log
     * body built in onStop.
     */
    private String streamStartText;
    /**
     * Start of the current watch segment; logWatchTime measures from here, and it is reset each
     * time playback or a channel starts.
     */
    private Date streamStartTime;
    /**
     * Stream descriptor (URL, DRM/AES flag, tokens, license URL) read from the intent or passed to
     * changeChannel; startStream and buildCastMedia read it.
     */
    private DrmAndAesObject drmObject;
    /**
     * Keeps a second tutorial dialog from opening while one is already up; both dialog buttons
     * clear it again.
     */
    private boolean tutorialShown = false;
    private ActionDialog tutorialDialog;
    private boolean isDrm;
    private String callLetter;
    private HistoryApi castLogger;
    private MiotvApiService stopLogger;
    /**
     * Position of the playing channel in filteredChannels, or -1 after a genre change that
     * excludes it; getAdjacentChannel then starts from index 0.
     */
    private int currentIndex;
    private EditText channelNumberInput;
    private DateTimeHelper timeFormatter = new DateTimeHelper("yyyy-MM-dd HH:mm:ss");
    private RelativeLayout volumeBrightnessBg;
    private ImageView volumeBrightnessPic;
    private TextView volumeBrightnessIndex;
    private AudioManager audioManager;
    private MediaInfo mediaInfo;
    private TouchGestureHandler gestureHandler;
    private RelativeLayout channelSelectionContainer;
    /**
     * maxVolume is the 0–10 scale shown to the user, not the device stream maximum; currentVolume
     * holds a value on that scale once showVolumeOverlay has rescaled it.
     */
    private int maxVolume,currentVolume;
    /**
     * Window brightness in the range 0.1 to 1.0; 0 means it has not yet been read from the system
     * setting, which showBrightnessOverlay does on first use.
     */
    private float brightness=0;
    private ScaleGestureDetector scaleDetector=null;
    /**
     * Tracks which of the two player resize modes toggleZoom last applied.
     */
    private boolean zoomed=false;
    private ImageView playerIndicator;
    private TextView playerIndicatorText;
    private FrameLayout castingDetailContainer;
    private ImageView programPoster;
    private TextView programTitle;
    private TextView programStartTime;
    private TextView programLanguage;
    private TextView programName;
    private TextView programTime;
    /**
     * Drives BitrateMonitorTask; cancelled and nulled by cancelStreamTimer because a cancelled
     * java.util.Timer cannot be scheduled again.
     */
    private Timer autoTimer;
    private TimerTask autoTimerTask;
    private TextView synopsisDetail;

    /**
     * Drives the periodic AuthCheckTask session check; startAuthTimer always replaces any previous
     * one, so only one check schedule runs.
     */
    private Timer authTimer;
    private TimerTask authTimerTask;
    /**
     * Created on the UI thread, so delayed stream start, header auto-hide, number-pad commit and
     * bitrate updates all post back to the main thread through it.
     */
    private final Handler handler = new Handler();
    private BroadcastReceiver screenReceiver;

    /**
     * The order here matters: window flags before the layout, the account check before any service
     * is built, and views plus castManager set up before loadIntentExtras, which uses both, with
     * loadEpgChannels after it because the filter parses channelId.
     */
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MioTVUtils.trackScreen(AppConfig.isTabletUi ? "/androidtablet/WatchTVSuccess" : "/androidphone/WatchTVSuccess");
        activity = this;
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        // Full screen and keep-screen-on for viewing; FLAG_SECURE stops the window content from
        // appearing in screenshots or screen recordings.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        getWindow().addFlags(android.view.WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE,WindowManager.LayoutParams.FLAG_SECURE);
        // restart the app when the account info is gone
        if(AppConfig.accountInfo==null){
            // Builds a task-clearing intent for the package's launch activity, starts it and ends
            // the process; the return keeps the rest of onCreate from running with no account.
            Intent intent = Intent.makeRestartActivityTask(context
                    .getPackageManager().getLaunchIntentForPackage(context.getPackageName())
                    .getComponent());
            context.startActivity(intent);
            Runtime.getRuntime().exit(0);
            return;
        }

        // Two API services on the same base path: castLogger posts viewing history in
        // logWatchTime, stopLogger posts the stop-stream log in onStop.
        castLogger = ApiClient.createSecureService(this, AppConfig.apiPathUrl, HistoryApi.class);
        stopLogger = ApiClient.createSecureService(this, AppConfig.apiPathUrl, MiotvApiService.class);

        // The phone layout is used only when the device category is exactly "Mob"; both layouts
        // must define every view id looked up below.
        setContentView(AppConfig.deviceCategory.equals("Mob") ? R.layout.live_tv_player_phone : R.layout.live_tv_player_tablet);

        playerView = (TVGOPlayerView) findViewById(R.id.player_view);
        playerView.setOnPlayerEventListener(this);

        // Dialog shown when a session check reports the session is no longer valid; its button
        // finishes this activity.
        tvChannelsDialog = new KickUserDialog(this);
        MioTVUtils.showGuideTv(this);

        // Paired with unregisterScreenReceiver in onDestroy.
        registerScreenReceiver();

        changeProfileText = (TextView) findViewById(R.id.change_p);
        header= (FrameLayout) findViewById(R.id.header);
        overlay = (RelativeLayout) findViewById(R.id.overlay);
        streamMessage= (TextView) findViewById(R.id.stream_msg);
        streamMessageLayout= (FrameLayout) findViewById(R.id.stream_msg_layout);
        // The stream message stays visible until startStream hides it, which may happen after the
        // delay set in loadIntentExtras.
        streamMessageLayout.setVisibility(View.VISIBLE);
        channelSelectionButton = (ImageView) findViewById(R.id.btnChannelSelection);
        channelListButton = (ImageView) findViewById(R.id.btnChannelList);
        channelUpButton = (ImageView) findViewById(R.id.btnChannelUp);
        channelDownButton = (ImageView) findViewById(R.id.btnChannelDown);
        channelSelectionButton.setOnClickListener(channelControlListener);
        channelListButton.setOnClickListener(channelControlListener);
        channelUpButton.setOnClickListener(channelControlListener);
        channelDownButton.setOnClickListener(channelControlListener);
        genreFilter = (LinearLayout) findViewById(R.id.genre_filter);
        genreFilterText= (TextView) findViewById(R.id.genre_filter_text);
        volumeBrightnessBg = (RelativeLayout) findViewById(R.id.volume_bright_bg);
        volumeBrightnessPic = (ImageView) findViewById(R.id.volume_bright_pic);
        volumeBrightnessIndex = (TextView) findViewById(R.id.volume_bright_index);
        mediaRouteButton = (MyMediaRouteButton) findViewById(R.id.media_route_button);
        mediaRouteUnavailable = (ImageButton) findViewById(R.id.media_route_unavailable);
        channelListView = (ListView) findViewById(R.id.channelListView);
        landscapeTitle= (TextView) findViewById(R.id.landscapeHeaderContentTitle);
        channelSelectionContainer = (RelativeLayout) findViewById(R.id.channelSelectionContainer);
        playerIndicator= (ImageView) findViewById(R.id.player_indicator);
        playerIndicatorText= (TextView) findViewById(R.id.player_indicator_text);

        castingDetailContainer= (FrameLayout) findViewById(R.id.casting_programme_detail_container);
        programPoster= (ImageView) findViewById(R.id.pd_poster);
        programTitle= (TextView) findViewById(R.id.movie_title);
        programStartTime= (TypefaceTextView) findViewById(R.id.movie_start_time);
        programLanguage= (TextView) findViewById(R.id.movie_language);
        programName= (TextView) findViewById(R.id.movie_name);
        programTime= (TextView) findViewById(R.id.movie_time);

        synopsisDetail=(TextView)findViewById(R.id.synopsis_detail);
        // Opens the quality selector: the keys of the player's track resolution map become the
        // option labels, and the popup is anchored just below this label.
        changeProfileText.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {

                List<String> audioList =new ArrayList<>();

                Map<String, Integer> trackMap = playerView.getTrackResolutionMap();

                for(Map.Entry<String, Integer> entry : trackMap.entrySet()){

                    audioList.add(entry.getKey());

                }

                // getLocationOnScreen fills absolute x and y; for a label at x 600, y 80 and 40 px
                // high, the popup sits 40 dp left of 600 and at y 120.
                int[] androidPos = new int[2];
                changeProfileText.getLocationOnScreen(androidPos);
                int changeP = androidPos[0];
                int yStart = androidPos[1];
                Logger.verbose("changeP=" + changeP + ",yStart=" + yStart);


                // A second tap while the popup is open closes it, so the label works as a toggle.
                if (mChannelQuickActionPopup != null && mChannelQuickActionPopup.isShowing()) {
                    mChannelQuickActionPopup.dismiss();
                }else{
                    mChannelQuickActionPopup = new SelectorPopup(context, v, changeP - DisplayUtils.dpToPx(context, 40), yStart + changeProfileText.getHeight(), audioList, playerView,playerView.getTrackResolutionMap(),changeProfileText);

                    mChannelQuickActionPopup.show();
                }



            }
        });



        volumeBrightnessBg.setVisibility(View.GONE);
        playerView.setLongClickable(true);
        playerView.setOnTouchListener(this);
        audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        // The starting currentVolume here is the raw device stream index, not the 0–10 scale;
        // showVolumeOverlay rescales it.
        maxVolume = 10;
        currentVolume = 0;
        if (audioManager != null) {
            currentVolume = audioManager .getStreamVolume(AudioManager.STREAM_MUSIC);
        }

        // TouchGestureHandler receives every event passed on by onTouch and calls back into
        // showVolumeOverlay, adjustVolume and the brightness methods.
        gestureHandler = new TouchGestureHandler(this);
        gestureHandler.setGestureCallback(this);




        // When the route button turns disabled, a placeholder button takes its place so the
        // tutorial prompt can still be reached.
        mediaRouteButton.setEnableStateListener(new MyMediaRouteButton.EnableStateListener() {
            @Override
            public void onEnabledChanged(boolean enabled) {
                Logger.verbose("Chromecast Button enable is ***************** "+enabled);
                mediaRouteUnavailable.setVisibility(enabled ? View.GONE : View.VISIBLE);
            }
        });
        // The placeholder pauses playback and offers the cast tutorial; Cancel restarts the stream
        // through startStream, which picks local or cast playback again.
        mediaRouteUnavailable.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Playback is paused even when the dialog is already open and the method returns
                // early.
                playerView.pause();
                if (tutorialShown)
                    return;
                String prompt = AppConfig.chromeCastVideoText;
                // When the cast video text is null or empty, the prompt falls back to the tutorial
                // text.
                if (prompt == null || prompt.equalsIgnoreCase("")) {
                    prompt = getResources().getString(R.string.chrome_cast_tutorial);
                }
                tutorialDialog = new ActionDialog(activity, false, prompt,
                        getResources().getString(R.string.CANCEL),
                        activity.getResources().getString(R.string.WATCH_TUTORIAL));
                // The yes button opens the tutorial video activity; the stream is not restarted on
                // this path.
                tutorialDialog.yesButton.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        tutorialDialog.dismiss();
                        tutorialShown = false;

                        MioTVUtils.trackScreen("/androidphone/chromecast/watchChromecastTutorialVideo");
                        Intent intent = new Intent(context,
                                ActivityChromecastTutorialVideo.class);
                        context.startActivity(intent);
                    }
                });
                tutorialDialog.noButton.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        startStream();
                        tutorialDialog.dismiss();
                        tutorialShown = false;
                    }
                });
                tutorialDialog.show();
                tutorialShown = true;
            }
        });

        // castManager is the library's shared instance; the route button is registered with it so
        // its enabled state follows cast device discovery.
        BaseCastManager.checkGooglePlayServices(this);
        castManager = VideoCastManager.getInstance();
        mediaRouteButton.setIndicatorSize(getResources().getColor(R.color.progress_bar_green));
        castManager.addMediaRouterButton(mediaRouteButton);
        mediaRouteButton.setVisibility(View.VISIBLE);

        // Cast session callbacks; the consumer is added in onResume and removed in onDestroy.
        castConsumer = new VideoCastConsumerImpl() {
            @Override
            public void onConnectivityRecovered() {
                Toast.makeText(context, R.string.connection_recovered, Toast.LENGTH_LONG).show();

            }

            @Override
            public void onCastDeviceDetected(MediaRouter.RouteInfo info) {
            }

            // On cast disconnect the flag is cleared, the casting detail hidden, the route icon
            // reset and local playback relaunched for the same channel.
            @Override
            public void onDisconnected() {
                Logger.verbose("onDisconnected");
                AppConfig.isCastConnected=false;
                Logger.verbose("status = "+castManager.getPlaybackStatus());
                castingDetailContainer.setVisibility(View.GONE);
                mediaRouteButton.setRemoteIndicatorDrawable(getResources().getDrawable(R.drawable.ic_media_route_off_mono_dark));
                // Stops any remote media still loaded; each failure is only printed so the local
                // restart below still happens.
                if (castManager != null && castManager.isConnected()) {
                    try {
                        castManager.stop();
                    } catch (CastException e) {
                        e.printStackTrace();
                    } catch (TransientNetworkDisconnectionException e) {
                        e.printStackTrace();
                    } catch (NoConnectionException e) {
                        e.printStackTrace();
                    }
                    catch (IllegalStateException e) {
                        e.printStackTrace();
                    }
                }
                // loadProgramDetail replaced the overlay listener with one that swallows every
                // touch, so the header toggling listener from onCreate is installed again.
                overlay.setOnTouchListener(new OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        switch(event.getAction()){
                            case MotionEvent.ACTION_DOWN:
                            case MotionEvent.ACTION_POINTER_DOWN:
                                if(header.getVisibility() == View.GONE){
                                    toggleHeader(true);
                                }else if(channelListView.getVisibility() == View.GONE && channelSelectionContainer.getVisibility() == View.GONE){
                                    toggleHeader(false);
                                }
                                break;
                        }
                        return false;
                    }
                });
                // Starts a new watch segment for the local stream that is about to be relaunched.
                streamStartTime = new Date(System.currentTimeMillis());
                cancelAuthTimer();

                PlayerLauncher.watchTvChannel(context,"1",callLetter,""+channelId);

            }

            @Override
            public void onConnectionSuspended(int cause) {
                Logger.verbose("onConnectionSuspended() was called with cause: " + cause);
                Toast.makeText(context, R.string.connection_temp_lost, Toast.LENGTH_LONG).show();
            }

            @Override
            public void onCastAvailabilityChanged(boolean castPresent) {
            }

            @Override
            public void onFailed(int resourceId, int statusCode) {
                Logger.debug( "Action failed, reason:  " + (resourceId > 0 ? getString(resourceId) : "Not Available") + ", status code: " + statusCode);
            }

            // On cast connect the local player is paused, the casting detail filled in, and the
            // channel relaunched so the stream is sent to the receiver.
            @Override
            public void onApplicationConnected(ApplicationMetadata appMetadata,
                                               String sessionId, boolean wasLaunched) {
                invalidateOptionsMenu();
                AppConfig.isCastConnected = true;
                Logger.verbose("On Chrome Cast Connected");
                playerView.pause();

                // The current program is updated only when currentIndex is a valid position in
                // filteredChannels.
                if (currentIndex >= 0 && currentIndex < filteredChannels.size()) {
                    updateCurrentProgram(filteredChannels.get(currentIndex));
                }

                // Looks up the EPG list first and falls back to the database when the EPG has not
                // loaded or lacks the channel.
                Channel channel = findChannelById(Integer.parseInt(channelId), false);
                if (channel==null) {
                    channel = ChannelDao.getChannelById(context, Integer.parseInt(channelId), false);
                }
                FloatBaseApplication.firebaseAnalytics.logEvent(FirebaseEventBundles.EventNames.featuresBigScreen,
                        FirebaseEventBundles.getInstance().buildScreenBundle(channel.getShortName(),"ChromeCast",""));

                cancelAuthTimer();
                PlayerLauncher.watchTvChannel(context,"1",channel.getShortName(),""+channel.getId());

                // The bitrate indicator stops while casting and the indicator shows the white mode
                // icon instead.
                cancelStreamTimer();
                playerIndicatorText.setTextColor(getResources().getColor(R.color.white));
                if(AppConfig.currentUser.isPremium() && AppConfig.currentUser.isGuest()){
                    playerIndicator.setImageResource(R.drawable.icon_inhome_white);
                }else if (AppConfig.isTabletUi) {
                    playerIndicator.setImageResource(R.drawable.mode_onthego_tab);
                }else{
                    playerIndicator.setImageResource(R.drawable.mode_onthego_phone);
                }
            }
        };
        // Restores a previous cast session when the library can, which may fire
        // onApplicationConnected.
        castManager.reconnectSessionIfPossible();
        // Genre filter: the popup and its table are built once and reused, but the rows are
        // rebuilt from genreNames on every open so newly loaded genres appear.
        genreFilter.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {

                if (remindMenu.popup == null) {

                    if (AppConfig.isTabletUi) {
                        remindMenu.popup = new QuickActionPopup2(context, 1, true);
                    } else {
                        remindMenu.popup = new QuickActionPopup2(context, 1, false);
                    }
                    LayoutInflater vi = LayoutInflater.from(context);
                    View view;
                    view = vi.inflate(R.layout.schedule_remind_layout_phone, null);

                    remindMenu.table = (TableLayout) view.findViewById(R.id.remind_me_table);
                    remindMenu.popup.addContentView(view);

                }
                // One row per genre, including the leading "All Channels".
                buildGenreList(genreNames.size(),remindMenu.table);
                // GridPopupBase already dismisses the popup on a touch outside it.
                remindMenu.popup.showAtAnchor(v);

            }
        });
        // Premium guest users get the in-home icon; everyone else gets the tablet or phone
        // on-the-go icon.
        if (AppConfig.currentUser.isPremium() && AppConfig.currentUser.isGuest()) {
            playerIndicator.setImageResource(R.drawable.icon_inhome_white);
        } else if (AppConfig.isTabletUi) {
            playerIndicator.setImageResource(R.drawable.mode_onthego_tab);
        } else {
            playerIndicator.setImageResource(R.drawable.mode_onthego_phone);
        }
        playerIndicatorText.setText(AppConfig.currentUser.isPremium() && AppConfig.currentUser.isGuest() ? getResources().getString(R.string.mode_inhome) : getResources().getString(R.string.mode_onthego));
        // A tap shows a hidden header; a tap on a visible header hides it only when neither the
        // channel list nor the number pad is open. Returning false lets the touch continue.
        overlay.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch(event.getAction()){
                    case MotionEvent.ACTION_DOWN:
                    case MotionEvent.ACTION_POINTER_DOWN:
                        if(header.getVisibility() == View.GONE){
                            toggleHeader(true);
                        }else if(channelListView.getVisibility() == View.GONE && channelSelectionContainer.getVisibility() == View.GONE){
                            toggleHeader(false);
                        }
                        break;
                }
                return false;
            }
        });
        // loadIntentExtras builds the channel adapter and starts playback; loadEpgChannels then
        // fills the list it shows.
        loadIntentExtras();
        loadEpgChannels();
        setupNumberPad();
        // The scale detector is created once and fed events in onTouch only when zoom is enabled.
        if(scaleDetector==null) {
            scaleDetector = new ScaleGestureDetector(getApplicationContext(), new ZoomScaleListener());
        }



    }

    /**
     * Releases the cast UI counter and consumer, the player and the screen receiver registered in
     * onCreate.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        castManager.decrementUiCounter();
        castManager.removeVideoCastConsumer(castConsumer );
        playerView.release();
        unregisterScreenReceiver();
    }

    /**
     * All four actions are registered, but onReceive acts only on screen-off, which pauses
     * playback; the others fall through.
     */
    private void registerScreenReceiver() {
        IntentFilter filter = new IntentFilter();
        //Screen On and Off
        filter.addAction(Intent.ACTION_SCREEN_ON);
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        //Headset
        filter.addAction(Intent.ACTION_HEADSET_PLUG);
        filter.addAction(AudioManager.ACTION_AUDIO_BECOMING_NOISY);
        //register broadcast receiver
        screenReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (Objects.equals(intent.getAction(), Intent.ACTION_SCREEN_OFF)) {
                    playerView.pause();
                }
            }
        };
        registerReceiver(screenReceiver, filter);
    }

    private void unregisterScreenReceiver() {
        unregisterReceiver(screenReceiver);
    }

    /**
     * The consumer and UI counter are registered before super.onResume; after a pause the current
     * channel is relaunched through PlayerLauncher and the auth timer is cancelled first.
     */
    @Override
    protected void onResume() {
        VideoCastManager mVideoCastManager = VideoCastManager.getInstance();
        castManager = mVideoCastManager;
        if (castManager != null){
            castManager.addVideoCastConsumer(castConsumer);
            castManager.incrementUiCounter();
        }
        super.onResume();
        if (paused) {
            cancelAuthTimer();
            PlayerLauncher.watchTvChannelAlternate(context,"1",callLetter,""+channelId);
            paused = false;
        }
    }
    /**
     * Closes the current watch segment in history and marks the activity paused so onResume
     * relaunches the stream; the genre popup is dismissed with it.
     */
    @Override
    protected void onPause() {
        Logger.verbose("ChannelID(onPause)= " + channelId);
        logWatchTime(streamStartTime, new Date(),
                context, channelId);

        paused = true;
        if(remindMenu.popup != null){
            remindMenu.popup.dismissAll();
        }
        super.onPause();
    }

    /**
     * Both timers stop first. When a cast session is active the stream continues remotely, so only
     * the start text is kept in AppConfig; otherwise a stop-stream log is posted.
     */
    @Override
    protected void onStop() {
        cancelStreamTimer();
        cancelAuthTimer();
        // Uses the same pattern as streamStartText so the stop body pairs start and end times.
        String now = dateFormat.format(new Date(System.currentTimeMillis()));
        if(castManager != null && (castManager.isConnecting() || castManager.isConnected())){
            AppConfig.subscriptionStatus = streamStartText;
        }else{

            // The body carries channel id, start text, stop time, the fixed value "1" and the user
            // token from the descriptor.
            String body = ApiClient.getInstance().buildStreamBody(channelId,streamStartText, now, "1", drmObject.getUserToken());

            // Success and failure both forward to the log push call, with status "200" and the
            // response or "unknown" and the error message.
            RemoteServiceClient.getInstance().stopLogStream(stopLogger, body, new MessageCallback() {

                @Override
                public void onMessage(String response) {
                    SendLogsIntoLogZ.getLogzInstance().pushLogValuesToLogZ("android_playback_stop_linear","",body,"application/x-www-form-urlencoded",
                            AppConfig.apiPathUrl + "/LogStopStream.aspx", "POST",
                            new DateTimeHelper().getNowTimestamp(),
                            "200", "", response, new AssetBean("Linear", channelId , "", callLetter,""), true);
                }

                @Override
                public void onError(Throwable error) {
                    error.printStackTrace();
                    SendLogsIntoLogZ.getLogzInstance().pushLogValuesToLogZ("android_playback_stop_linear","",body,"application/x-www-form-urlencoded",
                            AppConfig.apiPathUrl + "/LogStopStream.aspx", "POST",
                            new DateTimeHelper().getNowTimestamp(),
                            "unknown", "", error.getMessage(), new AssetBean("Linear", channelId , "", callLetter,""), true);

                }
            });
        }
        super.onStop();
        // Releases this activity from the application component after stopping.
        FloatBaseApplication.getAppComponent(this).release(this);

    }

    /**
     * Every touch on the player closes the quality popup; touches are not consumed while casting,
     * and otherwise the gesture handler's answer decides whether the event is consumed.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (mChannelQuickActionPopup != null && mChannelQuickActionPopup.isShowing()) {
            mChannelQuickActionPopup.dismiss();
        }
        // gestures are disabled while casting
        if (AppConfig.isCastConnected) {
            return false;
        }
        // The volume/brightness overlay hides when the finger lifts.
        if (event.getAction() == MotionEvent.ACTION_UP) {
            volumeBrightnessBg.setVisibility(View.GONE);
        }
        if (AppConfig.isZoomEnabled) {
            scaleDetector.onTouchEvent(event);
        }
        return gestureHandler.handleTouch(event);
    }

    /**
     * Called by the player view with an error; with a network the session is checked, and an
     * invalid session shows the kick dialog while a valid one shows the live-stream error message.
     */
    @Override
    public void onIdle(String errorMessage) {

        if (MioTVUtils.isNetworkAvailable(context)) {
            cancelAuthTimer();


            AppConfig.castClient.checkSession(drmObject.getUserToken(),new ResultCallback() {
                @Override
                public void onFailure(Object data) {

                }

                @Override
                public void onSuccess(Object data) {

                    Logger.verbose("checkResult from exit = " + data);
                    // The session callback is expected to deliver a Boolean: false means the
                    // session is no longer valid.
                    Boolean checkResult = (Boolean) data;

                    if (!checkResult) {

                        playerView.pause();



                        Logger.verbose("checkResult  isIn_home_pass= " + AppConfig.currentUser.isPremium() + ",authorize_device = " + AppConfig.currentUser.isGuest());

                        // Premium guests get the home-type dialog, lose the guest flag and trigger
                        // a main screen refresh; other users get the second-device dialog.
                        if (AppConfig.currentUser.isPremium() && AppConfig.currentUser.isGuest()) {

                            if (!tvChannelsDialog.isShown() && !isFinishing()) {
                                tvChannelsDialog.showDialog(KickUserDialog.TYPE_HOME, 0);
                            }
                            AppConfig.currentUser.setGuest(false);
                            MioTVUtils.refreshMainScreen();
                        } else {
                            if (!tvChannelsDialog.isShown() && !isFinishing()) {
                                tvChannelsDialog.showDialog(KickUserDialog.TYPE_SECOND, KickUserDialog.TYPE_LIVESTREAM);
                            }

                        }
                        // The dialog's view is touched only while the activity is not finishing;
                        // its button hides the dialog and finishes.
                        if (!isFinishing()) {
                            tvChannelsDialog.getView().findViewById(R.id.button).setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    tvChannelsDialog.hide();
                                    finish();
                                }
                            });
                        }
                    } else {
                        // A valid session means the error is not a session problem, so a DRM
                        // playback issue event is logged with the configured error message.
                        FloatBaseApplication.firebaseAnalytics.logEvent(FirebaseEventBundles.EventNames.exoplayerIssueDrm,
                                FirebaseEventBundles.getInstance().buildChannelBundle(context, channelId, callLetter, MioTVUtils.getDeviceName(),AppConfig.livestreamErrorMessage, FirebaseEventBundles.EventNameParts.drmStreamInfo));
                        if (!isFinishing()) {
                            MioTVUtils.showNonSubscribedMessage(context,AppConfig.livestreamErrorMessage);
                        }
                    }
                }
            }, "Live");

        } else {
            Toast.makeText(context, "Network error!Please check your network.", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * On first use brightness is read from the system setting and scaled: 128 gives 128/255 ≈
     * 0.50, shown as 5. Later calls keep the in-app value.
     */
    @Override
    public void showBrightnessOverlay() {
        volumeBrightnessBg.setVisibility(View.VISIBLE);
        volumeBrightnessPic.setImageResource(R.drawable.bright_icon);
        try {
            if (brightness == 0) {// system brightness 0-255 scaled to 0-1
                brightness = Settings.System.getInt(getContentResolver(),Settings.System.SCREEN_BRIGHTNESS) / 255f;

                // Clamped to 0.1 to 1.0, the same range adjustBrightness uses.
                if (brightness < 0.1f) {
                    brightness = 0.1f;
                }

                if (brightness > 1.0f) {
                    brightness = 1.0f;
                }
            }
            volumeBrightnessIndex.setText(String.valueOf((int) (brightness * 10)));
        } catch (Settings.SettingNotFoundException e) {
            e.printStackTrace();
        }

    }

    /**
     * Maps the device stream volume onto the 0–10 scale with integer division: stream 7 of max 15
     * gives 70/15 = 4. Zero shows the mute icon and text.
     */
    @Override
    public void showVolumeOverlay() {
        volumeBrightnessBg.setVisibility(View.VISIBLE);
        volumeBrightnessPic.setImageResource(R.drawable.volume_icon);
        currentVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC) * maxVolume
                / audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        if (currentVolume == 0) {
            volumeBrightnessPic.setImageResource(R.drawable.quiet_icon);
            volumeBrightnessIndex.setText("MUTE");
        } else {
            volumeBrightnessIndex.setText(String.valueOf(currentVolume));
        }
    }

    public void finishActivity() {
        activity.finish();
    }


    /**
     * Hides the message and does nothing without a URL. With a cast session connecting or
     * connected the media is loaded remotely; otherwise the session check timer starts and local
     * playback begins.
     */
    private void startStream() {

        streamMessageLayout.setVisibility(View.GONE);

        if (drmObject.getUrl()==null || drmObject.getUrl().length() == 0) {
            return;
        }
        if (mChannelQuickActionPopup != null && mChannelQuickActionPopup.isShowing()) {
            mChannelQuickActionPopup.dismiss();
        }


        if (castManager != null && (castManager.isConnected() || castManager.isConnecting())) {
            header.setVisibility(View.VISIBLE);
            volumeBrightnessBg.setVisibility(View.GONE);
            changeProfileText.setVisibility(View.GONE);
            buildCastMedia();
            try {
                // Loads the built MediaInfo with autoplay on, from position 0, with no custom
                // JSON.
                castManager.loadMedia(mediaInfo, true, 0, null);
                MioTVUtils.trackScreen(AppConfig.isTabletUi ? "/androidtablet/chromecast/liveTV/channelID=" + channelId : "/androidphone/chromecast/liveTV/channelID=" + channelId);

            } catch (TransientNetworkDisconnectionException e) {
                e.printStackTrace();
            } catch (NoConnectionException e) {
                e.printStackTrace();
            }
        } else {
            // The quality label is shown only for local playback; the cast branch hides it.
            startAuthTimer();
            changeProfileText.setVisibility(View.VISIBLE);
            streamStartTime = new Date(System.currentTimeMillis());
            startPlayback();
        }

    }

    /**
     * Builds the cast MediaInfo from the playing channel: name as title, channel number as
     * subtitle, logo as image, plus custom data the receiver reads for auth and mode.
     */
    private void buildCastMedia() {
        MediaMetadata mediaMetadata = new MediaMetadata(MediaMetadata.MEDIA_TYPE_GENERIC);
        Channel channel = findChannelById(Integer.parseInt(channelId), false);
        if (channel == null) {
            channel = ChannelDao.getChannelById(context, Integer.parseInt(channelId), false);
        }
        mediaMetadata.putString(MediaMetadata.KEY_TITLE, channel.getName());
        mediaMetadata.putString(MediaMetadata.KEY_SUBTITLE, "" + channel.getChannelNumber());
        mediaMetadata.putString(MediaMetadata.KEY_STUDIO, "");
        mediaMetadata.addImage(new WebImage(Uri.parse(channel.getLogoUrl())));
        CustomData customData = new CustomData();
        customData.setTitle(channel.getName());
        customData.setEpisodeTitle(channel.getName());
        customData.setGroupId("0");
        customData.setStreamType("Live");
        customData.setContentId("" + channel.getId());
        // Mode is "InHome" only for a premium guest user; every other user sends "OTT".
        customData.setMode(AppConfig.currentUser.isPremium() && AppConfig.currentUser.isGuest() ? "InHome" : "OTT");
        // DRM streams go out as DASH with the DRM token, session token and license URL; others go
        // as HLS with only the session token and empty DRM fields.
        if (isDrm) {
            customData.setAuthType("X-AxDRM-Message");
            customData.setDRMToken(drmObject.getDRMToken());
            customData.setSessionToken(drmObject.getUserToken());
            customData.setLicenseUrl(drmObject.getLicenseURL());
            mediaInfo = new MediaInfo.Builder(drmObject.getUrl())
                    .setStreamType(MediaInfo.STREAM_TYPE_LIVE)
                    .setContentType("application/dash+xml")
                    .setCustomData(CustomData.getCustomData(customData))
                    .setMetadata(mediaMetadata)
                    .setMediaTracks(null)
                    .build();
        } else {
            customData.setAuthType("");
            customData.setDRMToken("");
            customData.setSessionToken(drmObject.getUserToken());
            customData.setLicenseUrl("");
            mediaInfo = new MediaInfo.Builder(drmObject.getUrl())
                    .setStreamType(MediaInfo.STREAM_TYPE_LIVE)
                    .setContentType("application/x-mpegurl")
                    .setMetadata(mediaMetadata)
                    .setCustomData(CustomData.getCustomData(customData))
                    .setMediaTracks(null)
                    .build();
        }
    }


    /**
     * Clears the table and adds one vertical row per genre, each a styled text view followed by a
     * 2 px separator line.
     */
    private void buildGenreList(int rows,TableLayout doubleColumn){
        doubleColumn.removeAllViews();
        // Row width comes from AppConfig.screenWidthPx, or is fixed at 500 on the tablet UI. The
        // separator is 100 narrower than the row, and the text is 50 narrower.
        int columnWidth = AppConfig.screenWidthPx;
        if(AppConfig.isTabletUi){
            columnWidth = 500;
        }

        for ( int i = 0; i < rows; i++ ) {

            LinearLayout rowColumn=new LinearLayout(context);
            rowColumn.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT));
            rowColumn.setOrientation(LinearLayout.VERTICAL);
            rowColumn.setGravity(Gravity.CENTER_HORIZONTAL| Gravity.CENTER_VERTICAL);

            View sView=new View(context);
            // On the tablet UI the separator is 400 wide and the text 450; on the phone both
            // follow the configured screen width.
            sView.setLayoutParams(new ViewGroup.LayoutParams(columnWidth - 100,2));
            sView.setBackgroundColor(Color.parseColor("#ADAFB1"));

            TypefaceTextView tv = new TypefaceTextView(context, null);
            ViewGroup.LayoutParams params0 =new ViewGroup.LayoutParams(columnWidth- 50, ViewGroup.LayoutParams.WRAP_CONTENT);
            tv.setLayoutParams(params0);
            tv.setTextAppearance(context, R.style.QuickActionFilterItemStyle);
            // The font is loaded from assets once per row.
            Typeface corpta = Typeface.createFromAsset(context.getAssets(),"fonts/Linotype - AvenirLTStd-Book.otf");
            tv.setTypeface(corpta);
            tv.setPadding(50, 10, 50,10);
            tv.setTextSize(18f);

            rowColumn.addView(tv);
            rowColumn.addView(sView);
            // Rebuilds filteredChannels from allChannels for the tapped genre, then finds the
            // playing channel in it; if it is absent, currentIndex stays -1 and the next up/down
            // starts at index 0.
            tv.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The tag holds this row's index into genreNames, set when the row was built.
                    int pos = (Integer) v.getTag();
                    String genre = genreNames.get(pos);
                    filteredChannels.clear();
                    genreFilterText.setText(genre);

                    currentIndex = -1;
                    // "All Channels" copies the whole entitled list; any other label keeps
                    // channels whose group name matches case-insensitively.
                    if (genre.equalsIgnoreCase("All Channels")) {
                        filteredChannels.addAll(allChannels);
                    } else {
                        for (int i = 0; i < allChannels.size(); i++) {
                            Channel channel = allChannels.get(i);
                            if (channel.getGroupName().equalsIgnoreCase(genre)) {
                                filteredChannels.add(channel);
                            }
                        }
                    }
                    if (channelAdapter != null) {
                        channelAdapter.notifyDataSetChanged();
                    }
                    remindMenu.popup.dismissAll();
                    // The loop does not break, so with duplicate ids the last match sets
                    // currentIndex.
                    for (int k = 0; k < filteredChannels.size(); k++) {
                        if(Integer.parseInt(channelId) == filteredChannels.get(k).getId()){
                            currentIndex = k;
                        }

                    }
                }
            });


            tv.setText(genreNames.get(i));
            tv.setTag(i);

            doubleColumn.addView(rowColumn);
        }
    }

    /**
     * Runs on the UI thread after the EPG fetch. It builds allChannels by entitlement, sorts it,
     * copies it to filteredChannels, selects the playing channel and scrolls the list to it.
     */
    private void applyGenreFilter(){

        // "All Channels" goes in first so addGenre can skip index 0 when checking for duplicates.
        genreNames.add("All Channels");

        allChannels.clear();
        if(channels != null && channels.size() > 0){

            // With live streaming active, entitlement depends on user type: premium guests match
            // service names, unsubscribed users match favorites, others match their channel list.
            if (AppConfig.isLiveStreamActive) {
                if(AppConfig.currentUser.isPremium() && AppConfig.currentUser.isGuest()){
                    for (Channel channel : channels) {
                        boolean inMyPackage=false;
                        // Short names are trimmed and stripped of "-", "_" and parentheses before
                        // a case-insensitive compare, so "CH-5 (HD)" becomes "CH5 HD" and matches
                        // "ch5 hd".
                        String channelTxt=channel.getShortName().trim().replaceAll("-", "").replaceAll("_","").replaceAll("\\(","").replaceAll("\\)","");
                        for(String j:AppConfig.currentUser.getServices()){
                            j = j.trim();
                            j= j.replaceAll("-", "").replaceAll("_","").replaceAll("\\(","").replaceAll("\\)","");
                            if(j.equalsIgnoreCase(channelTxt)){
                                inMyPackage=true;
                                break;
                            }
                        }
                        if(inMyPackage){
                            allChannels.add(channel);
                            addGenre(channel.getGroupName());
                        }
                    }


                }else if(AppConfig.currentUser.getUserType() == UserInformation.USERTYPE.UnSubscribe){ // non-sub

                    // An unsubscribed user with no favorites ends up with no channels at all.
                    if(AppConfig.favoriteChannelList.size() > 0){
                        for (Channel channel : channels) {
                            boolean inFavorite=false;
                            String channelTxt=channel.getShortName().trim().replaceAll("-", "").replaceAll("_","").replaceAll("\\(","").replaceAll("\\)","");
                            for(int j=0;j<AppConfig.favoriteChannelList.size();j++){
                                String itemRegion=AppConfig.favoriteChannelList.get(j).getName().trim().replaceAll("-", "").replaceAll("_","").replaceAll("\\(","").replaceAll("\\)","");

                                if(itemRegion.equalsIgnoreCase(channelTxt)){
                                    inFavorite=true;
                                    break;
                                }
                            }
                            if(inFavorite){
                                allChannels.add(channel);
                                addGenre(channel.getGroupName());
                            }
                        }
                    }
                }else{
                    for (Channel channel : channels) {
                        boolean inMyPackage=false;
                        String channelTxt=channel.getShortName().trim().replaceAll("-", "").replaceAll("_","").replaceAll("\\(","").replaceAll("\\)","");

                        for(String i:AppConfig.currentUser.getChannels()){
                            i = i.trim();
                            i = i.replaceAll("-", "").replaceAll("_","").replaceAll("\\(","").replaceAll("\\)","");
                            if(i.equalsIgnoreCase(channelTxt)){
                                inMyPackage=true;
                                break;
                            }
                        }

                        if(inMyPackage){
                            allChannels.add(channel);
                            addGenre(channel.getGroupName());
                        }
                    }

                }

            } else {
                // With live streaming off, a channel is kept when its id as text equals the type
                // of any entry in channelInfoMap; entries with an empty type are skipped.
                for(Map.Entry entry : AppConfig.channelInfoMap.entrySet()){

                    if(!TextUtils.isEmpty(((ChannelItem2) entry.getValue()).getType())){
                        for (Channel channel : channels){
                            if(((ChannelItem2) entry.getValue()).getType().equalsIgnoreCase(""+channel.getId())){
                                allChannels.add(channel);
                                addGenre(channel.getGroupName());
                            }
                        }
                    }

                }
            }

            // Sorts by Channel's natural ordering so the list and up/down order follow it.
            Collections.sort(allChannels);

            filteredChannels.clear();
            filteredChannels.addAll(allChannels);

            // Sets currentIndex to the playing channel and shows its current program title in the
            // header.
            for (int k = 0; k < filteredChannels.size(); k++) {
                if (Integer.parseInt(channelId) == filteredChannels.get(k).getId()) {
                    currentIndex = k;
                    updateCurrentProgram(filteredChannels.get(currentIndex));
                }

            }
            if (channelAdapter != null) {
                channelAdapter.notifyDataSetChanged();
            }
            // Scrolls the list to the playing channel; with no match currentIndex keeps its
            // earlier value.
            channelListView.setSelection(currentIndex);
            loadingEpg = false;
        }
    }


    /**
     * Appends a genre unless it is empty or already present ignoring case; the scan starts at 1,
     * so "News" followed by "news" keeps only the first.
     */
    private  void addGenre(String genreName){
        if(!TextUtils.isEmpty(genreName)) {
            boolean newGenre;
            if (genreNames.size() > 1) {
                newGenre = true;
                for (int i = 1; i < genreNames.size(); i++) {
                    if (genreName.equalsIgnoreCase(genreNames.get(i))) {
                        newGenre = false;
                        break;
                    }
                }
            } else {
                newGenre = true;
            }

            if (newGenre) {
                genreNames.add(genreName);
            }
        }
    }


    /**
     * Fetches the EPG file for the hour bucket in the background, parses it into channels off the
     * UI thread, then applies entitlement and genre filtering on the UI thread.
     */
    public void loadEpgChannels(){
        if(loadingEpg){
            return;
        }
        loadingEpg = true;

        new AsyncTask<Void, Void, String>(){

            @Override
            protected String doInBackground(Void... params) {

                Calendar todayCal = Calendar.getInstance();
                todayCal.setTime(new Date());
                // The bucket hour is eight hours behind local time: at 15:30 the calendar reads
                // 07:30, giving file name "0700"; at 03:00 it is 19:00, giving "1900".
                todayCal.add(Calendar.HOUR, -8);
                int hourOfDay = todayCal.get(Calendar.HOUR_OF_DAY);

                String fileName = (hourOfDay < 10 ? "0" : "") + hourOfDay + "00";
                // The current millisecond time is appended as a query value so each request URL
                // differs.
                String url = "https://epg.example/EPGTimeJson/" + fileName + ".json?ran=" + new Date().getTime();
                String response = RemoteApi.fetchUrl(url);
                channels = ResponseParser.parseEpgGuide(response);

                return null;
            }

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
            }

            @Override
            protected void onPostExecute(String result) {
                super.onPostExecute(result);
                applyGenreFilter();



            }
        }.execute(new Void[]{null,null,null});

    }
    /**
     * Switches the stream in place: closes the old channel's watch segment, saves the new channel
     * as the last streamed one, starts the stream and moves the list highlight and header title to
     * it.
     */
    public void changeChannel(DrmAndAesObject channelObj,String channelId){
        this.drmObject=channelObj;
        isDrm = drmObject.getFlag().trim().equalsIgnoreCase("drm");
        streamStartText = dateFormat.format(new Date(System.currentTimeMillis()));
        // Must run before channelId is reassigned, since it logs time against the channel being
        // left.
        logWatchTime(streamStartTime, new Date(System.currentTimeMillis()),
                context, this.channelId);
        this.channelId = channelId;
        streamStartTime = new Date(System.currentTimeMillis());
        final SharedPreferences sp = getBaseContext().getSharedPreferences("MioTVGOPref", MODE_PRIVATE);
        android.content.SharedPreferences.Editor editor = sp.edit();
        // Stored as the last streamed channel id in the app's private preferences, the same key
        // loadIntentExtras writes.
        editor.putInt("last_stream_channel_id", Integer.parseInt(channelId));
        editor.apply();
        startStream();

        if (channelAdapter != null) {
            channelAdapter.setCurrentChannel(Integer.parseInt(channelId));
        }
        // Unlike the genre loop, this stops at the first match.
        for (int k = 0; k < filteredChannels.size(); k++) {
            if(Integer.parseInt(channelId) == filteredChannels.get(k).getId()){
                currentIndex = k;
                updateCurrentProgram(filteredChannels.get(k));
                break;
            }

        }
        if (channelAdapter != null) {
            channelAdapter.notifyDataSetChanged();
        }
        channelListView.setSelection(currentIndex);

    }
    /**
     * Looks up the channel in the EPG list or the database, then posts a live history entry when a
     * long enough segment was watched; missing dates or channel mean nothing is sent.
     */
    private void logWatchTime(final Date start, final Date end, final Context context, final String channelId) {
        Channel channel = findChannelById(Integer.parseInt(channelId), false);
        if (channel==null) {
            channel = ChannelDao.getChannelById(context, Integer.parseInt(channelId), false);
        }
        if (start != null && end != null && channel != null) {

            // Elapsed time in whole seconds, truncated. For example, 95,800 ms gives 95. History
            // is sent only when this exceeds AppConfig.liveHistoryMinWatchTime.
            int duration = (int) ((end.getTime() - start.getTime()) / 1000);
            Logger.verbose("jdtype"+AppConfig.accountInfo.getIdentityType());
            Logger.verbose("NO"+AppConfig.accountInfo.getIdentityNo());
            Logger.verbose("ipt"+AppConfig.accountInfo.getIptvNo());
            Logger.verbose("chaneID="+channelId);
            Logger.verbose("c = "+channel.toString());
            if (duration > AppConfig.liveHistoryMinWatchTime && AppConfig.accountInfo != null) {

                // The body holds the channel id and name; the callbacks discard both result and
                // error.
                String body = ApiClient.getInstance().buildLiveHistoryBody(channelId,channel.getName());

                HistoryManager.getInstance().setLiveHistory(castLogger, body, new MessageCallback() {
                    @Override
                    public void onMessage(String message) { }

                    @Override
                    public void onError(Throwable error) {error.getMessage();}
                });

            }
        }
    }
    @Override
    public void onBuffering() {
    }

    @Override
    public void onPlaybackEnded() {
    }

    @Override
    public void onReady() {
    }

    /**
     * Other player events need no handling here; errors are only printed, while onIdle handles
     * session-related recovery.
     */
    @Override
    public void onError(Exception error) {
        error.printStackTrace();
    }

    /**
     * Only acts for the playing channel. It picks the first program airing now, sets the header
     * title and loads its detail; a program whose start cannot be parsed is skipped.
     */
    private void updateCurrentProgram(final Channel ch) {

        if (ch.getId() != Integer.parseInt(channelId)){
            return;
        }

        if (ch.getPrograms().size() > 0){
            Program selectedProgram;
            for (int i = 0; i < ch.getPrograms().size(); i++) {
                selectedProgram = ch.getPrograms().get(i);

                try {
                    Date startDate = AppConfig.dateTimeFormat.parse(selectedProgram.getStartTime());
                    long start = startDate.getTime();

                    // End is start plus duration in seconds: a start of 20:00 with 3600 gives
                    // 21:00, so at 20:30 this program is chosen.
                    long end = start + (selectedProgram.getDuration() * 1000);
                    long now = new Date().getTime();

                    Logger.verbose("Content Title -" + selectedProgram.getTitle() + " program date time start = "
                            + start + ",end = " + end + ",now = " + now);
                    // Both bounds are exclusive: a program starting exactly now is not yet
                    // current.
                    if (now <= start || now >= end){
                        continue;
                    }

                    if (!TextUtils.isEmpty(selectedProgram.getTitle())){

                        landscapeTitle.setText(selectedProgram.getTitle());
                    }else{
                        landscapeTitle.setText("Current program title is error");
                    }

                    loadProgramDetail(selectedProgram.getId());

                    break;
                } catch (ParseException e) {
                    e.printStackTrace();
                }

            }
        }

    }

    /**
     * Does anything only while casting: pauses any local playback, locks the overlay, shows the
     * casting detail panel and fills it from a background program detail request.
     */
    private void loadProgramDetail(final int programId) {
        if (castManager.isConnected() || castManager.isConnecting()) {
            if (playerView.isPlaying()) {
                Logger.verbose("yes still playing");
                playerView.pause();
            }
            // block header toggling while the casting detail is shown
            overlay.setOnTouchListener(new OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    return true;
                }
            });
            castingDetailContainer.setVisibility(View.VISIBLE);
            mediaRouteButton.setRemoteIndicatorDrawable(getResources().getDrawable(R.drawable.ic_media_route_on_mono_dark));
            new AsyncTask<Void, Void, String>() {

                @Override
                protected String doInBackground(Void... params) {
                    return RemoteApi.getProgramDetail("" + programId);
                }

                @Override
                protected void onPostExecute(String result) {
                    super.onPostExecute(result);
                    // Only the first program of the first channel in the response is used.
                    List<Channel> detailChannels = ResponseParser.parseEpgGuide2(result);
                    if (detailChannels != null && detailChannels.size() > 0) {
                        Channel channel = detailChannels.get(0);
                        List<Program> programs = channel.getPrograms();
                        if (programs != null && programs.size() > 0) {
                            Program program = programs.get(0);
                            DateTimeHelper helper = new DateTimeHelper();
                            // The start field uses a relative day label and time for an offset of
                            // 0, the plain formatted start for ±1, and is left unchanged for any
                            // other offset.
                            int dayOffset = MioTVUtils.getDayOffset(program.getStartTime(), program.getEndTime());
                            try {
                                String startText = AppConfig.displayTimeFormat.format(AppConfig.serverTimeFormat.parse(program.getStartTime()));
                                if (dayOffset == 0) {
                                    programStartTime.setText(helper.getRelativeDayLabel(program.getStartTime()) + ", "
                                            + timeFormatter.formatTime(program.getStartTime()));
                                } else if (dayOffset == 1 || dayOffset == -1) {
                                    programStartTime.setText(startText);
                                }
                            } catch (ParseException e) {
                                e.printStackTrace();
                            }
                            Logger.verbose("program " + program.getCategory() + "...." + program.getTitle());
                            MioTVUtils.loadImage(context, programPoster, program.getCategory());
                            if (!TextUtils.isEmpty(program.getTitle())) {
                                programTitle.setText(program.getTitle());
                            }
                            if (!TextUtils.isEmpty(channel.getName())) {
                                programName.setText("CH " + channel.getChannelNumber() + " - " + channel.getName());
                            }
                            try {
                                // Start is formatted directly; end is start plus the duration in
                                // seconds, then formatted with timeFormatter.
                                String timeRange = AppConfig.displayTimeFormat.format(AppConfig.serverTimeFormat.parse(program.getStartTime())) + " - "
                                        + timeFormatter.formatTime(timeFormatter.addSeconds(program.getStartTime(), program.getDuration()));
                                programTime.setText(timeRange);
                            } catch (ParseException e) {
                                e.printStackTrace();
                            }
                            if (!TextUtils.isEmpty(program.getDescription())) {
                                synopsisDetail.setText(program.getDescription());
                            }
                            // Language codes ending in "US" show as English and in "ZH" as
                            // Mandarin; anything else is shown as received.
                            if (program.getLanguage().endsWith("US")) {
                                program.setLanguage("English");
                            } else if (program.getLanguage().endsWith("ZH")) {
                                program.setLanguage("Mandarin");
                            }
                            // Duration in seconds divided down to whole minutes: 5400 shows as
                            // "90min - <summary> - English".
                            String languageText = program.getDuration() / 60 + "min - " + program.getSummary() + " - " + program.getLanguage();
                            programLanguage.setText(languageText);
                            TextUtils.isEmpty(program.getSubtitle());
                            TextUtils.isEmpty(program.getSourceId());
                        }
                    }
                }

                @Override
                protected void onPreExecute() {
                    super.onPreExecute();
                }
            }.execute(new Void[]{null, null, null});
        }
    }

    /**
     * Linear scan of the EPG list that keeps the last match; returns null when the list is empty
     * or lacks the id.
     */
    private Channel findChannelById(int id, boolean isHq) {
        Channel result = null;
        if (channels!=null && channels.size()>0) {
            for (Channel channel : channels) {
                if (channel.getId() == id) {
                    result = channel;
                }
            }
        }
        return result;
    }

    /**
     * Matches the given text against each channel's thumbnail field, ignoring case; used with the
     * title read from remote cast metadata.
     */
    private Channel findChannelByTitle(String title) {
        Channel result = null;
        if (channels!=null && channels.size()>0) {
            for (Channel channel : channels) {
                if (channel.getThumbnail().equalsIgnoreCase(title)) {
                    result = channel;
                }
            }
        }
        return result;
    }
    /**
     * Same last-match linear scan, by channel number.
     */
    private Channel findChannelByNumber(int number, boolean isHq) {
        Channel result = null;
        if (channels!=null && channels.size()>0) {
            for (Channel channel : channels) {
                if (channel.getChannelNumber() == number) {
                    result = channel;
                }
            }
        }
        return result;
    }
    /**
     * Reads the descriptor and extras. With a stream URL the channel is saved and the adapter
     * built, then playback starts now or after a delay; without one an active remote stream is
     * recovered from cast metadata.
     */
    private void loadIntentExtras(){
        Bundle extras = getIntent().getExtras();
        drmObject = (DrmAndAesObject)getIntent().getSerializableExtra("DRM_OR_AES");
        isDrm = drmObject.getFlag().trim().equalsIgnoreCase("drm");
        channelId = extras != null ? extras.getString("channelID") : "";
        callLetter = extras != null ? extras.getString("callLetter") : "";
        String message = extras != null ? extras.getString("message") : "";
        streamStartText = dateFormat.format(new Date(System.currentTimeMillis()));
        if(!TextUtils.isEmpty(drmObject.getUrl())) {
            final SharedPreferences sp = getBaseContext().getSharedPreferences("MioTVGOPref", MODE_PRIVATE);
            android.content.SharedPreferences.Editor editor = sp.edit();
            editor.putInt("last_stream_channel_id", Integer.parseInt(channelId));
            editor.apply();

            int startId = Integer.parseInt(channelId);

            // The adapter shares filteredChannels, which is empty until applyGenreFilter fills it,
            // and highlights the starting channel id.
            channelAdapter = new ChannelListAdapter2(this, filteredChannels, startId);
            channelListView.setAdapter(channelAdapter);

            // when the stream message is to be shown every time (or isCastEnabled is set), show it first
            // and start the stream after a delay
            if ((AppConfig.liveStreamMessageShowEverytime || AppConfig.isCastEnabled) && (message == null || !message.equalsIgnoreCase(""))) {
                if(AppConfig.isCastEnabled){
                    // Clearing the cast flag means the delay is applied once per time it is set.
                    AppConfig.isCastEnabled = false;
                }
                streamMessage.setText(message);
                Runnable runnable = new Runnable() {
                    @Override
                    public void run() {
                        // While paused, onResume relaunches the channel instead.
                        if (!paused) {
                            startStream();
                        }
                    }
                };
                handler.postDelayed(runnable, AppConfig.castTimeoutMillis);
            } else {
                startStream();
            }
        } else {
            try {


                // Recovers the channel from the title in the remote player's metadata, first in
                // the EPG list and then in the database, and highlights it in the list.
                if (castManager.isConnected() && castManager.isRemoteMediaPlaying()){
                    castManager.checkConnectivity();
                    if(castManager.getRemoteMediaPlayer()!=null){
                        MediaMetadata mediaMetadata = castManager.getRemoteMediaPlayer().getMediaInfo().getMetadata();

                        Channel ch = findChannelByTitle(mediaMetadata.getString(MediaMetadata.KEY_TITLE));
                        if (ch==null) {
                            ch = ChannelDao.getChannelByCode(context, mediaMetadata.getString(MediaMetadata.KEY_TITLE));
                        }


                        channelId = ""+ch.getId();


                        channelAdapter = new ChannelListAdapter2(this, filteredChannels, ch.getId());
                        channelListView.setAdapter(channelAdapter);
                        streamMessageLayout.setVisibility(View.GONE);


                    }
                }

            } catch (TransientNetworkDisconnectionException e) {
                e.printStackTrace();
            } catch (NoConnectionException e) {
                e.printStackTrace();
            }
        }
    }
    /**
     * Steps the 0–10 level by one within its bounds, updates the overlay, and maps it onto the
     * device range: level 7 with a stream max of 15 gives 10.5, set as 10.
     */
    @Override
    public void adjustVolume(boolean isIncrease) {
        if (currentVolume <= maxVolume) {
            if (isIncrease) {
                if (currentVolume < maxVolume) {
                    volumeBrightnessPic.setImageResource(R.drawable.volume_icon);
                    currentVolume++;
                }
            } else {
                if (currentVolume > 0) {
                    volumeBrightnessPic.setImageResource(R.drawable.volume_icon);
                    currentVolume--;
                }
            }
        }

        if(currentVolume == 0){
            volumeBrightnessPic.setImageResource(R.drawable.quiet_icon);
            volumeBrightnessIndex.setText("MUTE");
        } else {
            volumeBrightnessIndex.setText(String.valueOf(currentVolume));
        }

        double num = currentVolume * (audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC) * 1d / 10);

        // Flag 0 sets the volume without showing the system volume UI.
        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, (int) num, 0);

    }

    /**
     * Steps window brightness by 0.1, clamps to 0.1..1.0 and applies it to this window only; 0.95
     * plus 0.1 clamps to 1.0 and shows 10.
     */
    @Override
    public void adjustBrightness(boolean isIncrease) {
        WindowManager.LayoutParams lay = getWindow().getAttributes();

        brightness += isIncrease ? 0.1f : -0.1f;

        if (brightness < 0.1f) {
            brightness = 0.1f;
        }

        if (brightness > 1.0f) {
            brightness = 1.0f;
        }





        volumeBrightnessIndex.setText(String.valueOf((int) (brightness * 10)));


        lay.screenBrightness = brightness;
        getWindow().setAttributes(lay);

    }

    /**
     * super.onBackPressed finishes the activity; portrait is then requested for the screen shown
     * next.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }


    /**
     * Wires two sets of keypad views (ids with and without the "_l" suffix) to one listener; input
     * type null keeps the soft keyboard away, and a third digit triggers a commit after 500 ms.
     */
    private void setupNumberPad() {
        channelNumberInput = (EditText) findViewById(R.id.et_channel_number_tab);
        channelNumberInput.setInputType(InputType.TYPE_NULL);
        FrameLayout one = (FrameLayout) findViewById(R.id.fl_one_tab);
        FrameLayout two = (FrameLayout) findViewById(R.id.fl_two_tab);
        FrameLayout three = (FrameLayout) findViewById(R.id.fl_three_tab);
        FrameLayout four = (FrameLayout) findViewById(R.id.fl_four_tab);
        FrameLayout five = (FrameLayout) findViewById(R.id.fl_five_tab);
        FrameLayout six = (FrameLayout) findViewById(R.id.fl_six_tab);
        FrameLayout seven = (FrameLayout) findViewById(R.id.fl_seven_tab);
        FrameLayout eight = (FrameLayout) findViewById(R.id.fl_eight_tab);
        FrameLayout nine = (FrameLayout) findViewById(R.id.fl_nine_tab);
        FrameLayout zero = (FrameLayout) findViewById(R.id.fl_zero_tab);
        FrameLayout delete = (FrameLayout) findViewById(R.id.fl_delete_tab);
        FrameLayout enter = (FrameLayout) findViewById(R.id.fl_enter_tab);



        FrameLayout onel = (FrameLayout) findViewById(R.id.fl_one_tab_l);
        FrameLayout twol = (FrameLayout) findViewById(R.id.fl_two_tab_l);
        FrameLayout threel = (FrameLayout) findViewById(R.id.fl_three_tab_l);
        FrameLayout fourl = (FrameLayout) findViewById(R.id.fl_four_tab_l);
        FrameLayout fivel = (FrameLayout) findViewById(R.id.fl_five_tab_l);
        FrameLayout sixl = (FrameLayout) findViewById(R.id.fl_six_tab_l);
        FrameLayout sevenl = (FrameLayout) findViewById(R.id.fl_seven_tab_l);
        FrameLayout eightl = (FrameLayout) findViewById(R.id.fl_eight_tab_l);
        FrameLayout ninel = (FrameLayout) findViewById(R.id.fl_nine_tab_l);
        FrameLayout zerol = (FrameLayout) findViewById(R.id.fl_zero_tab_l);
        FrameLayout deletel = (FrameLayout) findViewById(R.id.fl_delete_tab_l);
        FrameLayout enterl = (FrameLayout) findViewById(R.id.fl_enter_tab_l);

        one.setOnClickListener(numberPadListener);
        two.setOnClickListener(numberPadListener);
        three.setOnClickListener(numberPadListener);
        four.setOnClickListener(numberPadListener);
        five.setOnClickListener(numberPadListener);
        six.setOnClickListener(numberPadListener);
        seven.setOnClickListener(numberPadListener);
        eight.setOnClickListener(numberPadListener);
        nine.setOnClickListener(numberPadListener);
        zero.setOnClickListener(numberPadListener);
        delete.setOnClickListener(numberPadListener);
        enter.setOnClickListener(numberPadListener);
        // A long press on delete clears the whole entry.
        delete.setOnLongClickListener(deleteLongClickListener);

        onel.setOnClickListener(numberPadListener);
        twol.setOnClickListener(numberPadListener);
        threel.setOnClickListener(numberPadListener);
        fourl.setOnClickListener(numberPadListener);
        fivel.setOnClickListener(numberPadListener);
        sixl.setOnClickListener(numberPadListener);
        sevenl.setOnClickListener(numberPadListener);
        eightl.setOnClickListener(numberPadListener);
        ninel.setOnClickListener(numberPadListener);
        zerol.setOnClickListener(numberPadListener);
        deletel.setOnClickListener(numberPadListener);
        enterl.setOnClickListener(numberPadListener);
        deletel.setOnLongClickListener(deleteLongClickListener);

        channelNumberInput.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // three digits entered: commit the channel number
                if (channelNumberInput.getText().length() == 3) {
                    // Posted each time the length reaches three, so deleting and retyping the last
                    // digit posts it again.
                    handler.postDelayed(channelNumberCommit, 500);
                }
            }
        });
    }

    /**
     * A digit is appended; the empty string from the enter key commits after 250 ms when text
     * exists, or shows the invalid message on an empty field. "1", "2", enter commits "12".
     */
    private void appendDigit(String str) {
        if (!TextUtils.isEmpty(str)) {
            channelNumberInput.setText(channelNumberInput.getText() + str);
        }
        if (channelNumberInput.getText().length() > 0 && TextUtils.isEmpty(str)) {
            handler.postDelayed(channelNumberCommit, 250);
        } else if (channelNumberInput.getText().length() < 1) {
            showInvalidChannel();
        }
    }

    /**
     * Uses the configured invalid-channel message when set, else the built-in string, and clears
     * the entry either way.
     */
    private void showInvalidChannel() {
        if (!TextUtils.isEmpty(AppConfig.invalidChannelMessage)) {
            MioTVUtils.showNonSubscribedMessage(context, AppConfig.invalidChannelMessage);
        }else{
            MioTVUtils.showNonSubscribedDialog(context, R.string.invalid_channel);
        }
        channelNumberInput.setText("");
    }

    /**
     * Runs on the auth Timer's thread each refresh interval; an invalid session pauses playback,
     * stops further checks and shows the kick dialog whose button finishes the activity.
     */
    private class AuthCheckTask extends  TimerTask{

        @Override
        public void run() {


            AppConfig.castClient.checkSession(drmObject.getUserToken(),new ResultCallback() {
                @Override
                public void onFailure(Object data) {

                }

                @Override
                public void onSuccess(Object data) {
                    Boolean checkResult = (Boolean) data;
                    if (!checkResult) {

                        playerView.pause();
                        cancelAuthTimer();
                        Logger.verbose("checkResult  isIn_home_pass= " + AppConfig.currentUser.isPremium() + ",authorize_device = " + AppConfig.currentUser.isGuest());

                        if (AppConfig.currentUser.isPremium() && AppConfig.currentUser.isGuest()) {

                            if (!tvChannelsDialog.isShown()) {
                                tvChannelsDialog.showDialog(KickUserDialog.TYPE_HOME, 0);
                            }
                            // Guest access is revoked and the main screen refreshed, as in onIdle.
                            AppConfig.currentUser.setGuest(false);
                            MioTVUtils.refreshMainScreen();
                        } else {
                            if (!tvChannelsDialog.isShown()) {
                                tvChannelsDialog.showDialog(KickUserDialog.TYPE_SECOND, KickUserDialog.TYPE_LIVESTREAM);
                            }

                        }
                        tvChannelsDialog.getView().findViewById(R.id.button).setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                tvChannelsDialog.hide();
                                finish();
                            }
                        });
                    }
                }
            }, "Live");


        }
    }

    /**
     * Posts to the main thread every five seconds. When not casting it colours the indicator by
     * bitrate; thresholds are configured in kbps and multiplied by 1000 before comparing.
     */
    private class BitrateMonitorTask extends TimerTask {

        @Override
        public void run() {
            handler.post(new Runnable() {
                public void run() {
                    if (!castManager.isConnected()){
                        try{
                            long bitrate = playerView.getCurBitrate();
                            Logger.verbose("Current Birate is  : "+bitrate);
                            // With a green threshold of 2000 and yellow of 800, a reading of
                            // 1,500,000 is above 800,000 but not 2,000,000, so the indicator turns
                            // yellow.
                            if ( bitrate> AppConfig.bitrateGreenThresholdKbps*1000) {
                                playerIndicatorText.setTextColor(getResources().getColor(R.color.progress_bar_green));
                                if(AppConfig.currentUser.isPremium() && AppConfig.currentUser.isGuest()){
                                    playerIndicator.setImageResource(R.drawable.homeview_green);
                                }else if(AppConfig.isTabletUi){
                                    playerIndicator.setImageResource(R.drawable.ipad_green);
                                }else{
                                    playerIndicator.setImageResource(R.drawable.iphone_green);
                                }
                            } else if (bitrate > AppConfig.bitrateYellowThresholdKbps*1000) {
                                playerIndicatorText.setTextColor(getResources().getColor(R.color.tyellow));
                                if(AppConfig.currentUser.isPremium() && AppConfig.currentUser.isGuest()){
                                    playerIndicator.setImageResource(R.drawable.homeview_yellow);
                                }else if(AppConfig.isTabletUi){
                                    playerIndicator.setImageResource(R.drawable.ipad_yellow);
                                }else{
                                    playerIndicator.setImageResource(R.drawable.iphone_yellow);
                                }
                            } else {
                                playerIndicatorText.setTextColor(getResources().getColor(R.color.red));
                                if(AppConfig.currentUser.isPremium() && AppConfig.currentUser.isGuest()){
                                    playerIndicator.setImageResource(R.drawable.homeview_red);
                                }else if(AppConfig.isTabletUi){
                                    playerIndicator.setImageResource(R.drawable.ipad_red);
                                }else{
                                    playerIndicator.setImageResource(R.drawable.iphone_red);
                                }
                            }
                        }catch (Throwable e){
                            e.printStackTrace();
                        }
                    }else{
                        // While casting the indicator returns to the mode icon, matching
                        // onApplicationConnected.
                        if(AppConfig.currentUser.isPremium() && AppConfig.currentUser.isGuest()){
                            playerIndicator.setImageResource(R.drawable.icon_inhome_white);
                        }else if(AppConfig.isTabletUi){
                            playerIndicator.setImageResource(R.drawable.mode_onthego_tab);
                        }else{
                            playerIndicator.setImageResource(R.drawable.mode_onthego_phone);
                        }
                    }
                }
            });
        }
    }
    /**
     * Both Timer and task are cancelled and nulled so startPlayback can create fresh ones; purge
     * drops cancelled tasks from the timer's queue.
     */
    private void cancelStreamTimer() {
        if (autoTimer != null) {
            autoTimer.cancel();
            autoTimer.purge();
            autoTimer=null;
        }
        if (autoTimerTask != null) {
            autoTimerTask.cancel();
            autoTimerTask=null;
        }
    }

    private void cancelAuthTimer() {


        if (authTimer != null) {
            authTimer.cancel();
            authTimer=null;
        }
        if (authTimerTask != null) {
            authTimerTask.cancel();
            authTimerTask=null;
        }



    }

    /**
     * First check after one refresh interval, then repeating at that interval; the previous timer
     * is cancelled first.
     */
    private void startAuthTimer() {
        cancelAuthTimer();
        authTimer = new Timer();
        authTimerTask = new AuthCheckTask();
        authTimer.schedule(authTimerTask, AppConfig.refreshIntervalMillis, AppConfig.refreshIntervalMillis);
    }

    /**
     * Resets the quality label to AUTO, hands the descriptor to the player, starts playback on
     * track 0, and starts the bitrate indicator as a daemon timer with no initial delay.
     */
    private void startPlayback() {

        changeProfileText.setText("AUTO");

        playerView.setVideoInfo(drmObject);
        playerView.startPlayback(true);
        playerView.selectTrack(0,true);
        playerView.start();

        cancelStreamTimer();
        try {
            autoTimer = new Timer(true);
            autoTimerTask = new BitrateMonitorTask();
            autoTimer.schedule(autoTimerTask, 0, 5000);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }



    /**
     * Holds the genre popup and its table, created lazily on first open and reused.
     */
    private class RemindMenuHolder {
        QuickActionPopup2 popup;
        TableLayout table;
    }
    private RemindMenuHolder remindMenu = new RemindMenuHolder();
    /**
     * While casting the header is forced visible. Showing slides it down over 300 ms and schedules
     * auto-hide after 10 s; hiding slides it up and the listener sets it GONE at the end.
     */
    private void toggleHeader(boolean isAppear) {
        if (castManager != null && (castManager.isConnecting() || castManager.isConnected())){
            header.setVisibility(View.VISIBLE);
            return;
        }
        // Slide distance equals header height: a 120 px header animates from y -120 to 0 when
        // shown.
        float p_home_height = header.getHeight();
        TranslateAnimation mHideAction;
        if (isAppear) {
            header.setVisibility(View.VISIBLE);
            mHideAction = new TranslateAnimation(0.0F, 0.0F, (0 - p_home_height), 0.0F);
            // Removing first keeps only one pending auto-hide, so each show restarts the 10 s
            // countdown.
            handler.removeCallbacks(hideHeaderRunnable);
            handler.postDelayed(hideHeaderRunnable, 1000 * 10);
        } else {
            mHideAction = new TranslateAnimation(0.0F, 0.0F, 0.0F, (0 - p_home_height));
            mHideAction.setAnimationListener(overlayAnimationListener);
        }
        mHideAction.setDuration(300);
        Interpolator imItem4 = new AccelerateInterpolator(1.0F);
        mHideAction.setInterpolator(imItem4);
        this.header.startAnimation(mHideAction);
    }
    private Runnable hideHeaderRunnable = new Runnable() {
        @Override
        public void run() {
            toggleHeader(false);
        }
    };
    /**
     * At hide start the quality popup is dismissed and dropped; at the end the header becomes GONE
     * so the overlay's next tap shows it again.
     */
    private Animation.AnimationListener overlayAnimationListener = new Animation.AnimationListener() {
        @Override
        public void onAnimationStart(Animation animation) {
            if (mChannelQuickActionPopup != null) {
                mChannelQuickActionPopup.dismiss();
                mChannelQuickActionPopup = null;
            }
        }

        @Override
        public void onAnimationEnd(Animation animation) {
            header.setVisibility(View.GONE);
        }

        @Override
        public void onAnimationRepeat(Animation animation) {
        }
    };
    private java.text.SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    /**
     * The list and number-pad buttons are mutually exclusive panels; while either is open the
     * header's auto-hide is cancelled, and closing one reschedules it. Up/down relaunches the
     * adjacent channel in filteredChannels.
     */
    private View.OnClickListener channelControlListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.btnChannelList:
                    if (channelListView.getVisibility() == View.GONE) {
                        channelSelectionContainer.setVisibility(View.GONE);
                        channelSelectionButton.setImageResource(R.drawable.icon_channel);

                        channelListView.setVisibility(View.VISIBLE);
                        genreFilter.setVisibility(View.VISIBLE);
                        channelListButton.setImageResource(R.drawable.icon_channellist_active);

                        handler.removeCallbacks(hideHeaderRunnable);
                        FloatBaseApplication.firebaseAnalytics.logEvent(FirebaseEventBundles.EventNames.liveTvChannelBurger,FirebaseEventBundles.getInstance().buildKeyedBundle(1, FirebaseEventBundles.EventNameParts.watchTv));
                    }else{
                        channelListView.setVisibility(View.GONE);
                        genreFilter.setVisibility(View.GONE);
                        channelListButton.setImageResource(R.drawable.icon_channellist);
                        handler.postDelayed(hideHeaderRunnable, 1000 * 10);
                    }
                    break;
                case R.id.btnChannelSelection:
                    if(channelSelectionContainer.getVisibility() == View.VISIBLE){
                        channelSelectionContainer.setVisibility(View.GONE);
                        channelSelectionButton.setImageResource(R.drawable.icon_channel);
                        handler.postDelayed(hideHeaderRunnable, 1000 * 10);
                    }else {
                        channelListView.setVisibility(View.GONE);
                        genreFilter.setVisibility(View.GONE);

                        channelListButton.setImageResource(R.drawable.icon_channellist);

                        channelNumberInput.setText("");
                        channelSelectionContainer.setVisibility(View.VISIBLE);
                        channelSelectionButton.setImageResource(R.drawable.icon_channel_active);
                        handler.removeCallbacks(hideHeaderRunnable);

                        FloatBaseApplication.firebaseAnalytics.logEvent(FirebaseEventBundles.EventNames.liveTvChangeChannelNumber,FirebaseEventBundles.getInstance().buildKeyedBundle(1, FirebaseEventBundles.EventNameParts.watchTv));
                    }
                    break;
                case R.id.btnChannelUp:
                case R.id.btnChannelDown:
                    // Button ids map to 1 or 2 and then to "UP" or "DOWN" for getAdjacentChannel.
                    int direction = v.getId() == R.id.btnChannelUp ? 1 : 2;
                    Channel adjacent = getAdjacentChannel(direction == 1 ? "UP" : "DOWN");
                    if (adjacent != null) {
                        cancelAuthTimer();
                        PlayerLauncher.watchTvChannelAlternate(context,"1",adjacent.getShortName(),""+adjacent.getId());
                    }
                    FloatBaseApplication.firebaseAnalytics.logEvent(FirebaseEventBundles.EventNames.liveTvChangeChannelUpDown, FirebaseEventBundles.getInstance().buildKeyedBundle(1, FirebaseEventBundles.EventNameParts.watchTv));

                    // Both analytics events are logged even when there is no adjacent channel,
                    // with an empty short name in that case.
                    FloatBaseApplication.firebaseAnalytics.logEvent(FirebaseEventBundles.EventNames.liveTvWatchTv, FirebaseEventBundles.getInstance().buildEntryBundle(context, adjacent !=null?adjacent.getShortName():"",AppConfig.isCastConnected?"ChromeCast":"Mob",FirebaseEventBundles.EventNames.liveTvWatchTv));
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Alternates the player between resize modes 3 and 0, clearing player state when entering mode
     * 3, and shows a top toast naming the new mode.
     */
    private void toggleZoom() {
        if(!zoomed) {
            zoomed = true;
            playerView.setResizeMode(3);
            playerView.clearPlayerState();
            showToast(getResources().getString(R.string.text_zoomed));
        } else {
            zoomed = false;
            playerView.setResizeMode(0);
            showToast(getResources().getString(R.string.text_original));
        }

    }

    /**
     * Inflates a custom layout so the toast shows the given text at the top of the screen.
     */
    private void showToast(String text) {
        View view = LayoutInflater.from(this).inflate(R.layout.toast_scale_type, null);
        ((TextView) view.findViewById(R.id.tv_scale_mode)).setText(text);
        Toast toast = new Toast(this);
        toast.setGravity(Gravity.TOP, 0, 0);
        toast.setDuration(Toast.LENGTH_LONG);
        toast.setView(view);
        toast.show();
    }

    /**
     * Moves currentIndex with wrap-around and returns that channel: with 5 channels, UP from 0
     * gives 4 and DOWN from 4 gives 0. From -1 either direction gives 0; an empty list returns
     * null.
     */
    private Channel getAdjacentChannel(String direction) {
        if(currentIndex!=-1) {
            if (direction.equals("UP")) {
                if (currentIndex == 0) {
                    currentIndex = filteredChannels.size();
                }
                currentIndex = currentIndex - 1;
            } else if (direction.equals("DOWN")) {
                if (currentIndex == (filteredChannels.size() - 1)) {
                    currentIndex = 0;
                } else {
                    currentIndex = currentIndex + 1;
                }
            }
        }else {
            currentIndex = 0;
        }
        return filteredChannels.size() > 0 ? filteredChannels.get(currentIndex) : null;
    }

    /**
     * Any pinch start counts as a zoom toggle; onTouch feeds it only when zoom is enabled.
     */
    public class ZoomScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {

        @Override
        public boolean onScaleBegin(ScaleGestureDetector detector) {
            // Pinch toggles zoom only in the phone UI. The gesture is consumed either way.
            if (!AppConfig.isTabletUi) {
                toggleZoom();
            }
            return true;
        }
    }

    /**
     * Returning false leaves the long press unconsumed, so a click may still follow on release;
     * delete on the now empty field changes nothing.
     */
    private OnLongClickListener deleteLongClickListener = new OnLongClickListener() {

        @Override
        public boolean onLongClick(View arg0) {
            channelNumberInput.setText("");
            return false;
        }
    };

    /**
     * Digits are appended only while fewer than three are entered; enter passes an empty string so
     * appendDigit commits what is there.
     */
    private View.OnClickListener numberPadListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.fl_delete_tab:
                case R.id.fl_delete_tab_l:
                    String textvalue = channelNumberInput.getText().toString();
                    if (textvalue.length() > 0) {
                        textvalue = textvalue.substring(0, textvalue.length() - 1);
                        channelNumberInput.setText(textvalue);
                    }
                    break;
                case R.id.fl_one_tab:
                case R.id.fl_one_tab_l:
                  if(channelNumberInput.getText().length() < 3)
                    appendDigit("1");
                    break;
                case R.id.fl_two_tab:
                case R.id.fl_two_tab_l:
                    if(channelNumberInput.getText().length() < 3)
                    appendDigit("2");
                    break;
                case R.id.fl_three_tab:
                case R.id.fl_three_tab_l:
                    if(channelNumberInput.getText().length() < 3)
                    appendDigit("3");
                    break;
                case R.id.fl_four_tab:
                case R.id.fl_four_tab_l:
                    if(channelNumberInput.getText().length() < 3)
                    appendDigit("4");

                    break;
                case R.id.fl_five_tab:
                case R.id.fl_five_tab_l:
                    if(channelNumberInput.getText().length() < 3)
                    appendDigit("5");
                    break;
                case R.id.fl_six_tab:
                case R.id.fl_six_tab_l:
                    if(channelNumberInput.getText().length() < 3)
                    appendDigit("6");
                    break;
                case R.id.fl_seven_tab:
                case R.id.fl_seven_tab_l:
                    if(channelNumberInput.getText().length() < 3)
                    appendDigit("7");
                    break;
                case R.id.fl_eight_tab:
                case R.id.fl_eight_tab_l:
                    if(channelNumberInput.getText().length() < 3)
                    appendDigit("8");
                    break;
                case R.id.fl_nine_tab:
                case R.id.fl_nine_tab_l:
                    if(channelNumberInput.getText().length() < 3)
                    appendDigit("9");
                    break;
                case R.id.fl_zero_tab:
                case R.id.fl_zero_tab_l:
                    if(channelNumberInput.getText().length() < 3)
                    appendDigit("0");
                    break;
                case R.id.fl_enter_tab:
                case R.id.fl_enter_tab_l:
                    appendDigit("");
                    break;
                default:
                    break;
            }
        }
    };








    /**
     * Resolves the entered number via EPG then database. playIfChannelListed may set
     * pausedPlayback to stop here; an allowed channel closes the number pad and is relaunched, and
     * every other case shows the invalid message.
     */
    private Runnable channelNumberCommit = new Runnable() {
        @Override
        public void run() {
            if (!TextUtils.isEmpty(channelNumberInput.getText().toString())) {


                Channel ch = findChannelByNumber(Integer.parseInt(channelNumberInput.getText().toString()),false);
                if (ch==null) {
                    ch = ChannelDao.getChannelByNumber(context, Integer.parseInt(channelNumberInput.getText().toString()),false);

                }

                if (ch != null) {
                    // Cleared first so a true value after the call comes from this call.
                    AppConfig.pausedPlayback = false;
                    MioTVUtils.playIfChannelListed(context,"1",ch.getShortName(),ch.getId());
                    if (AppConfig.pausedPlayback){
                        return;
                    }

                    if (MioTVUtils.isAllowedChannelRange(ch.getShortName(),ch.getId(),ch.getChannelNumber())) {

                        // The number pad is visible at this point, so the click closes it and
                        // reschedules header auto-hide.
                        channelSelectionButton.callOnClick();

                        cancelAuthTimer();
                        PlayerLauncher.watchTvChannelAlternate(context,"1",ch.getShortName(),""+ch.getId());
                        return;
                    }
                }
                showInvalidChannel();
            }
        }
    };

    /**
     * Quality selector popup, recreated on each open from the quality label and dropped when the
     * header hide animation starts.
     */
    private SelectorPopup mChannelQuickActionPopup;
}
