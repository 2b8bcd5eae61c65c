/*
 * Runs the phone app's main screen: one activity that swaps full-screen fragments into the
 * body_frag container, builds a custom toolbar with a sports menu, a settings popup and cast
 * buttons, and shows a small cast controller bar. switchFragment names every back stack entry
 * after the fragment's simple class name, and onBackPressed, getTabIndex and the settings home
 * action read those names back to pick tabs, collapse repeated entries or offer a two-press exit.
 * Static fields such as instance, appContext, visibleFragment and the toolbar views let static
 * helpers like openScreen and refreshAccountIcons reach the live screen, so those helpers expect
 * onCreate and initViews to have run first. Reminder tables are read and pruned under one lock on
 * the literal "VS_DB", a one-second Timer drives the cast bar through progressHandler, and a
 * repeating alarm asks for fixture refreshes while the app is in front.
 */
package com.fennofen.miotvgo.phone;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.text.InputFilter;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.mediarouter.media.MediaRouter;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.cast.ApplicationMetadata;
import com.google.android.gms.cast.MediaStatus;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.android.libraries.cast.companionlibrary.cast.BaseCastManager;
import com.google.android.libraries.cast.companionlibrary.cast.VideoCastManager;
import com.google.android.libraries.cast.companionlibrary.cast.callbacks.VideoCastConsumer;
import com.google.android.libraries.cast.companionlibrary.cast.callbacks.VideoCastConsumerImpl;
import com.google.android.libraries.cast.companionlibrary.cast.exceptions.CastException;
import com.google.android.libraries.cast.companionlibrary.cast.exceptions.NoConnectionException;
import com.google.android.libraries.cast.companionlibrary.cast.exceptions.TransientNetworkDisconnectionException;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;
import com.fennofen.miotvgo.LogZ.SendLogsIntoLogZ;
import com.fennofen.miotvgo.R;
import com.fennofen.miotvgo.SessionHelper;
import com.fennofen.miotvgo.WifiBroadcastReceiver;
import com.fennofen.miotvgo.api.ServiceApi;
import com.fennofen.miotvgo.api.ServiceCaller;
import com.fennofen.miotvgo.api2.ApiClient;
import com.fennofen.miotvgo.api2.MessageCallback;
import com.fennofen.miotvgo.api2.MiotvApiService;
import com.fennofen.miotvgo.api2.RemoteServiceClient;
import com.fennofen.miotvgo.bean.CustomData;
import com.fennofen.miotvgo.bean.DrmAndAesObject;
import com.fennofen.miotvgo.bean.NotiInfo;
import com.fennofen.miotvgo.floating.view.FloatBaseApplication;
import com.fennofen.miotvgo.listener.VolumeListener;
import com.fennofen.miotvgo.phone.Firebase.FirebaseEventBundles;
import com.fennofen.miotvgo.phone.Firebase.FirebaseTracker;
import com.fennofen.miotvgo.phone.WorldCupUpdatesNew.Fragment.WorldCupDetailsFragment;
import com.fennofen.miotvgo.phone.activity.MePhoneActivity;
import com.fennofen.miotvgo.phone.activity.SettingTipsActivity;
import com.fennofen.miotvgo.phone.activity.inbox.InboxMainActivity;
import com.fennofen.miotvgo.phone.activity.inbox.InboxRepository;
import com.fennofen.miotvgo.phone.activity.inbox.InboxService;
import com.fennofen.miotvgo.phone.fragment.FixtureListFragment;
import com.fennofen.miotvgo.phone.fragment.FragFootballPhone;
import com.fennofen.miotvgo.phone.fragment.FragHomePhone;
import com.fennofen.miotvgo.phone.fragment.FragRemoteDefaultPhone;
import com.fennofen.miotvgo.phone.fragment.FragRemotePhone;
import com.fennofen.miotvgo.phone.fragment.FragSVODAllPhoneV5;
import com.fennofen.miotvgo.phone.fragment.FragSVODPhoneV5;
import com.fennofen.miotvgo.phone.fragment.FragSportsHomePhone;
import com.fennofen.miotvgo.phone.fragment.FragTVPhone;
import com.fennofen.miotvgo.phone.fragment.FragViewMorePhone;
import com.fennofen.miotvgo.phone.fragment.HighlightsFragment;
import com.fennofen.miotvgo.phone.common.callback.DrmCallback;
import com.fennofen.miotvgo.phone.update.UpdateDialogFragment;
import com.fennofen.miotvgo.phone.utils.AppInitializer;
import com.fennofen.miotvgo.phone.utils.Logger;
import com.fennofen.miotvgo.phone.utils.OnSingleClickListener;
import com.fennofen.miotvgo.phone.view.AboutDialogView;
import com.fennofen.miotvgo.phone.view.AccountSetupView;
import com.fennofen.miotvgo.phone.view.DialogAccountSettingPhone;
import com.fennofen.miotvgo.phone.view.FaqDialogView;
import com.fennofen.miotvgo.phone.view.MioActionBarPhone;
import com.fennofen.miotvgo.phone.view.QuizDialogActivity;
import com.fennofen.miotvgo.phone.view.PromptDialog;
import com.fennofen.miotvgo.phone.view.r.QuickActionHolder;
import com.fennofen.miotvgo.quickaction.QuickActionPopup;
import com.fennofen.miotvgo.search.SearchActivity;
import com.fennofen.miotvgo.tablet.activity.ActivityChromecastTutorialVideo;
import com.fennofen.miotvgo.tablet.callback.ActiveListener;
import com.fennofen.miotvgo.tablet.callback.VisibilityListener;
import com.fennofen.miotvgo.tablet.data.local.DatabaseHelper;
import com.fennofen.miotvgo.tablet.fragment.CustomFragment;
import com.fennofen.miotvgo.tablet.fragment.FragmentCommonRemote;
import com.fennofen.miotvgo.tablet.object.Channel;
import com.fennofen.miotvgo.tablet.object.FixtureVO;
import com.fennofen.miotvgo.tablet.object.RecordItem;
import com.fennofen.miotvgo.tablet.object.Reminder5VO;
import com.fennofen.miotvgo.tablet.object.SportsMenu;
import com.fennofen.miotvgo.tablet.object.SubPageVO;
import com.fennofen.miotvgo.tablet.object.WCReminderVO;
import com.fennofen.miotvgo.tablet.utils.AnalyticsUtils;
import com.fennofen.miotvgo.tablet.utils.AppConfig;
import com.fennofen.miotvgo.tablet.utils.DateTimeHelper;
import com.fennofen.miotvgo.tablet.utils.DisplayUtils;
import com.fennofen.miotvgo.tablet.utils.DownloadQueueManager;
import com.fennofen.miotvgo.tablet.utils.MioTVUtils;
import com.fennofen.miotvgo.tablet.utils.NotiActionRouter;
import com.fennofen.miotvgo.tablet.utils.ResponseParser;
import com.fennofen.miotvgo.tablet.utils.UpdateFixtureService;
import com.fennofen.miotvgo.tablet.view.ActionDialog;
import com.fennofen.miotvgo.tablet.view.CustomR21PinDialog;
import com.fennofen.miotvgo.tablet.view.LinkMobileDialog;
import com.fennofen.miotvgo.tablet.view.MyMediaRouteButton;
import com.fennofen.miotvgo.tablet.view.TypefaceTextView;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.Timer;
import java.util.TimerTask;

/**
 * The activity's interface methods are onResult(String), onResult(Object, int), setProgressVisible
 * and onError3, all defined further down; other screens reach them through instance or by holding
 * this activity as a listener.
 */
public class MioTVGOPhone extends AppCompatActivity implements com.fennofen.miotvgo.phone.common.callback.ResultCallback, VisibilityListener, com.fennofen.miotvgo.phone.Firebase.ResultCallback {

    /**
     * Set to this activity in onCreate, not to the application context, so the dialogs, receivers
     * and database helpers built on it are tied to the latest instance.
     */
    public static Context appContext;
    public LinearLayout actionBarLayout;
    public MioActionBarPhone tabBar;
    public QuickActionPopup overlayPopup;
    /**
     * configChangeEnabled gates onConfigurationChanged: while it is false that method returns
     * right after calling super, leaving the bars and isLandscape as they were.
     */
    public static boolean isReady, configChangeEnabled = false;
    /**
     * Written only by onConfigurationChanged, and only while configChangeEnabled is true.
     */
    public static boolean isLandscape = false;
    /**
     * Holds what the latest football or view-more screen was opened with: the SubPageVO for screen
     * 19, the fixture id string for screen 11, or null when the football screen opened without an
     * id.
     */
    public Object pendingPayload;
    /**
     * playContent hands content straight to this controller with no null check, so it has to be
     * assigned before any playback request reaches this activity.
     */
    public DrmCallback drmController;
    /**
     * openScreen(20) and refreshHomeTab call adjustVolume(true) on this without a null check, so
     * it must be set before either of them runs.
     */
    public static VolumeListener homeController;
    /**
     * Gets the PIN dialog's result. Detail pages and episode lists register here before asking; a
     * PIN set from the account settings has nothing waiting, so the account's PIN state is read
     * again, as onResume does.
     */
    public ActiveListener audioController = new ActiveListener() {
        @Override
        public void setActive(boolean active) {
            // The active flag is not consulted; every call builds a fresh secure service and asks
            // the server again, so repeated calls each cause a request.
            MioTVUtils.refreshPinFromServer(appContext,
                    ApiClient.createSecureService(MioTVGOPhone.this, AppConfig.apiPathUrl, MiotvApiService.class));
        }
    };
    /**
     * While suppressFragmentSwap is true, switchFragment only adjusts the toolbar and commits no
     * transaction; onBackPressed raises it just around its tabBar.setSelection calls. upNavigation
     * is set by the toolbar home item before it calls onBackPressed, and is cleared when
     * onBackPressed reaches its last line.
     */
    private boolean suppressFragmentSwap = false, upNavigation = false;
    /**
     * visibleFragment tracks the last fragment this class pushed or picked during back navigation,
     * and the tips, reload and activity-result code read it; currentFragment is read only by the
     * tips menu item.
     */
    public static Fragment visibleFragment, currentFragment;
    /**
     * openScreen returns at once while this is false; the settings home action lowers it around
     * its own tab selection.
     */
    private static boolean tabSelectionEnabled = true;
    private static boolean tvTipsPending = true;
    private static boolean svodTipsPending = true;
    /**
     * Blocks a second tutorial dialog while one is open; both of the dialog's buttons clear it
     * again.
     */
    private boolean tutorialShowing = false;
    /**
     * wifiReceiverRegistered keeps refreshAccountIcons from registering the connectivity receiver
     * more than once per process. exitPending opens a two-second window after the first back press
     * that would exit; a second press inside that window starts the quit screen.
     */
    private static boolean wifiReceiverRegistered = false, exitPending = false;
    /**
     * The latest created activity; static helpers such as openScreen and the sports menu listener
     * reach the live screen through it.
     */
    public static MioTVGOPhone instance;
    private View toolbarView;
    /**
     * These views are static so that static helpers (showSettingsPopup, setWorldCupBar,
     * refreshAccountIcons) can use them; initViews replaces them for each new activity.
     */
    private static View settingsPageView;
    private static QuickActionPopup settingsPopup;
    private static ImageView settingButton;
    private static LinearLayout worldCupOptionLayout;
    private static TypefaceTextView worldCupTitle;
    private ImageView backButton, remoteButton, meButton;
    private ImageView remoteIcon, meIcon;
    private static ImageView inhomeActiveIndicator, inhomeInactiveIndicator;
    private FragmentManager fragmentManager;
    private static final String TAG = MioTVGOPhone.class.getSimpleName();
    /**
     * One shared dialog: showDialog dismisses whatever it holds before creating the next, and
     * onPause, closeDialog and dismissCurrentDialog dismiss it. faqDialog is handed to
     * FaqDialogView as it stands.
     */
    private Dialog dialog, faqDialog;
    private static LinearLayout buttonLayout;
    /**
     * A single timer reused for every exit-window reset task that onBackPressed schedules.
     */
    private Timer exitTimer = new Timer();
    /**
     * Registered by scheduleFixtureUpdate and unregistered in onDestroy.
     */
    private BroadcastReceiver alarmReceiver;

    /**
     * Taken from the popup layout when the sports menu is first built, and repositioned each time
     * the menu opens.
     */
    private ImageView arrowUpView = null;
    private InboxService inboxService;
    /**
     * recordService and checkinService are plain services built in onCreate; the inbox service
     * built there is the secure variant.
     */
    private MiotvApiService recordService;
    private ServiceApi checkinService;

    /**
     * The cast library singleton; initViews sets it and onResume fetches it again.
     */
    private VideoCastManager castManager;
    /**
     * Built in initViews, added to the cast manager in onResume and removed in onDestroy.
     */
    private VideoCastConsumer castConsumer;

    /**
     * Views of the small cast controller bar, looked up in onCreate and redrawn by progressHandler
     * on every tick.
     */
    private FrameLayout castFrame;
    private RelativeLayout castLayout;
    private ProgressBar castLoadingBar;
    private TextView castTitle;
    private ImageView castButton;
    private ProgressBar castProgress;
    /**
     * startProgressTimer cancels the old pair before creating a new one, so at most one tick
     * source runs at a time.
     */
    private Timer progressTimer;
    private TimerTask progressTask;
    /**
     * Fetched and activated in checkForAppUpdate, with a minimum fetch interval of 100 seconds set
     * in onCreate.
     */
    private FirebaseRemoteConfig remoteConfig;

    /**
     * Shows AppConfig.connectionRetryCount, which onCreate fills with the unread inbox count; the
     * badge hides when that count is zero or less.
     */
    private TextView inboxCountView;
    private LinearLayout sportsMenuLayout;
    private LinearLayout centerLayout;
    private ImageView centerArrow;
    private TypefaceTextView leftText;
    private ImageView leftLogo;
    /**
     * Built lazily by showPage(7) on first use and reused afterwards; menuClickListener dismisses
     * it when it is showing.
     */
    private PopupWindow menuPopup;
    private SharedPreferences prefs;

    /**
     * Each route button pairs with an "unavailable" button that becomes visible whenever its route
     * button reports itself disabled.
     */
    private MyMediaRouteButton mediaRouteButton;
    private MyMediaRouteButton toolbarMediaRouteButton;
    private ImageButton mediaRouteUnavailableButton;
    private ImageButton toolbarMediaRouteUnavailable;

    /**
     * Kept so onDestroy can cancel the repeating fixture alarm.
     */
    private AlarmManager alarmManager;
    private PendingIntent alarmIntent;


    /**
     * Parsed from the remote media's custom data on every progress tick; the cast bar's click and
     * play button read the latest value.
     */
    private CustomData castData;

    private ActionDialog tutorialDialog;

    /**
     * One row per sports menu entry, each tagged with its SportsMenu; filled once, because the
     * popup that holds the rows is built once.
     */
    private List<RelativeLayout> menuItemLayouts = new ArrayList<>();

    /**
     * dispatchTouchEvent gives every listener here each touch before normal dispatch and ignores
     * what they return.
     */
    private ArrayList<TouchListener> touchListeners = new ArrayList<>(10);

    static {
        new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if (msg.getData().getInt("action") == 1) {
                    instance.showPage(1);
                }
            }
        };
    }

    /**
     * Toggle: a tap while the sports menu popup shows closes it; otherwise showPage(7) builds or
     * reuses it and drops it below the toolbar.
     */
    private View.OnClickListener menuClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (menuPopup != null && menuPopup.isShowing())
                menuPopup.dismiss();
            else {
                showPage(7);
            }
        }
    };

    /**
     * Handles a tap on a sports menu row. Every row is reset to the same grey colours, then the
     * row whose icon equals the tapped row's icon drives the selection; the tapped row is itself
     * in menuItemLayouts, so at least that row matches and f is set. If several rows share an
     * icon, the last match wins.
     */
    private View.OnClickListener sportsMenuItemListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            SportsMenu sportsMenu = (SportsMenu) v.getTag();
            instance.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            FragFootballPhone f = null;
            for (RelativeLayout layout : menuItemLayouts) {
                layout.setBackgroundColor(Color.parseColor("#C0C2C4"));
                ((TypefaceTextView) layout.findViewById(R.id.menu_desc)).setTextColor(Color.parseColor("#5C5A5B"));
                SportsMenu menu = (SportsMenu) layout.getTag();
                if (sportsMenu.getIcon().equals(menu.getIcon())) {
                    layout.setBackgroundColor(Color.parseColor("#C0C2C4"));
                    ((TypefaceTextView) layout.findViewById(R.id.menu_desc)).setTextColor(Color.parseColor("#5C5A5B"));
                    // A colour value of "watchnow" sets the squad flag; the icon becomes the venue
                    // name and the label the competition type, which other screens read from
                    // AppConfig.
                    AppConfig.isSquadLoaded = menu.getColor().equals("watchnow");
                    AppConfig.defaultVenueName = menu.getIcon();
                    AppConfig.defaultCompetitionType = menu.getLabel();

                    f = new FragFootballPhone();
                    instance.pendingPayload = null;
                    AnalyticsUtils.trackSportsViewing(menu.getIcon(), AnalyticsUtils.sportDropdown);
                    // Rows whose colour is "Map" keep the current toolbar title.
                    if (!sportsMenu.getColor().equals("Map")) {
                        leftText.setText(sportsMenu.getUrl());
                        setSportsMenuTitle(sportsMenu);
                    }
                }
            }
            menuPopup.dismiss();

            // The football tab is highlighted before the new FragFootballPhone replaces the body.
            tabBar.setSelectedTab(1);
            instance.switchFragment(f, f.getClass().getSimpleName());
        }
    };

    /**
     * With no network, offers only an Exit dialog. Otherwise, when auto-play is on, the tapped
     * view's id becomes the tab selection; when it is off, the user is asked to switch online,
     * since the network was just found available.
     */
    private View.OnClickListener tabSelectionListener = new OnSingleClickListener() {
        @Override
        public void onSingleClick(final View v) {
            if (!MioTVUtils.isNetworkAvailable(getApplicationContext())) {
                final ActionDialog dialog = new ActionDialog(MioTVGOPhone.appContext, false, getString(R.string.msg_no_network), "Exit");
                dialog.yesButton.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View arg0) {
                        dialog.dismiss();
                        // The quit flow used across this class: QuizDialogActivity started with
                        // CLEAR_TOP and the extra QUIT set to "Y".
                        Intent intent = new Intent();
                        intent.setClass(MioTVGOPhone.this, QuizDialogActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        intent.putExtra("QUIT", "Y");
                        startActivity(intent);
                    }
                });
                dialog.show();
            } else {
                if (AppConfig.isAutoPlayEnabled)
                    tabBar.setSelection(v.getId());
                else {
                    if (MioTVUtils.isNetworkAvailable(getApplicationContext())) {
                        showSwitchOnlineDialog();
                    }
                }
            }
        }
    };


    /**
     * Runs on the main thread and handles the tick messages (what == 1) that ProgressTickTask
     * posts every second. No cast manager, a disconnected session or an idle player hides the bar
     * and stops the ticks; while connecting only the loading bar shows; otherwise the title, play
     * icon and progress are redrawn from the remote player.
     */
    private Handler progressHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                if (castManager != null) {
                    castFrame.setVisibility(View.VISIBLE);
                    castLayout.setVisibility(View.VISIBLE);

                    // While the session is connecting, the controls are hidden and only the
                    // loading bar shows.
                    if (castManager.isConnecting()) {
                        castLoadingBar.setVisibility(View.VISIBLE);
                        castLayout.setVisibility(View.GONE);
                    } else if (castManager.isConnected()) {

                        // A connected session counts as active only when the remote player has a
                        // media status whose state is not idle.
                        if (castManager.getRemoteMediaPlayer() != null && castManager.getRemoteMediaPlayer().getMediaStatus() != null
                                && castManager.getRemoteMediaPlayer().getMediaStatus().getPlayerState() != MediaStatus.PLAYER_STATE_IDLE) {

                            String customData = null;
                            // Missing remote media or custom data shows a toast and returns
                            // without stopping the timer, so the toast repeats on each tick until
                            // data arrives or the session changes.
                            try {
                                if (castManager != null && castManager.getRemoteMediaInformation() != null && castManager.getRemoteMediaInformation().getCustomData() != null)
                                    customData = castManager.getRemoteMediaInformation().getCustomData().toString();
                                else {
                                    Toast.makeText(MioTVGOPhone.appContext, "Please Check your ChromCast Connection", Toast.LENGTH_SHORT).show();
                                    return;
                                }
                            } catch (TransientNetworkDisconnectionException e) {
                                e.printStackTrace();
                            } catch (NoConnectionException e) {
                                e.printStackTrace();
                            }
                            castData = CustomData.getObjectFromJson(customData);
                            // The icon shows the action the button will take: the pause image
                            // while playing, the play image otherwise.
                            if (castManager.getRemoteMediaPlayer().getMediaStatus().getPlayerState() == MediaStatus.PLAYER_STATE_PLAYING) {
                                castButton.setImageResource(R.drawable.dx_pause_btn);
                            } else {
                                castButton.setImageResource(R.drawable.dx_play_btn);
                            }
                            if (castData != null) {
                                if (castData.getTitle() != null) {
                                    // For on-demand streams with an episode title the bar shows
                                    // "Title - Episode"; every other case shows the plain title.
                                    if (!TextUtils.isEmpty(castData.getEpisodeTitle())) {

                                        String title = "";
                                        if (castData.getStreamType().equalsIgnoreCase("svod")) {
                                            title = castData.getTitle() + " - " + castData.getEpisodeTitle();
                                            castTitle.setText(title);
                                        } else {
                                            castTitle.setText(castData.getTitle());
                                        }
                                    } else
                                        castTitle.setText(castData.getTitle());
                                }
                            }
                            castLoadingBar.setVisibility(View.GONE);
                            castLayout.setVisibility(View.VISIBLE);

                            try {
                                // Progress is scaled to the bar's maximum by dividing the duration
                                // first. Example: max 100, duration 3600000 ms and position 900000
                                // ms give 900000 / 36000 = 25.
                                int currentD = (int) castManager.getCurrentMediaPosition();
                                int totalD = (int) castManager.getMediaDuration();
                                if (totalD > 0) {
                                    castProgress.setProgress(currentD / (totalD / castProgress.getMax()));
                                }
                                // Live streams are shown with the bar filled completely, whatever
                                // the position.
                                if (castData.getStreamType().equalsIgnoreCase("LIVE")) {
                                    castProgress.setProgress(castProgress.getMax());
                                }
                            } catch (TransientNetworkDisconnectionException e) {
                                e.printStackTrace();
                            } catch (NoConnectionException e) {
                                e.printStackTrace();
                            }
                        } else {
                            // Stopping here ends the ticks; onResume or the cast consumer's
                            // recovery and status callbacks start them again.
                            castFrame.setVisibility(View.GONE);
                            stopProgressTimer();
                        }

                    } else {
                        Logger.debug("onRemoteMediaPlayer stop media not = ");
                        castFrame.setVisibility(View.GONE);
                        stopProgressTimer();
                    }
                } else {
                    castFrame.setVisibility(View.GONE);
                    stopProgressTimer();
                }
            }
            super.handleMessage(msg);
        }
    };

    private Intent tipsIntent;

    /**
     * Shows view in the shared dialog. A full-screen dialog fills the screen and ignores w and h;
     * otherwise the view gets w by h unless contentSizeEnabled keeps its own layout params. resize
     * asks for the soft keyboard to open. Touches outside do not cancel it, the back key does.
     */
    private void showDialog(View view, boolean isFullScreen, boolean resize, boolean contentSizeEnabled, int w, int h) {

        ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(w, h);
        if (dialog != null)
            dialog.dismiss();
        if (isFullScreen) {
            dialog = new Dialog(appContext, android.R.style.Theme_NoTitleBar_Fullscreen);
            dialog.setContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        } else {
            dialog = new Dialog(appContext, R.style.MyDialogStyle);
            if (!contentSizeEnabled)
                dialog.setContentView(view, lp);
            else
                dialog.setContentView(view);

        }

        if (resize)
            dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(true);
        dialog.show();
    }

    /**
     * Static entry for switching the main screen by number. Each known screen sets the action bar
     * title and locks portrait, and screens 0 to 3 also log a Firebase menu event. Nothing happens
     * while tab selection is disabled, or when auto-play is on and the network is down.
     */
    public static void openScreen(final int screen, Object payload) {
        AppConfig.sortOrder = 0;
        if (tabSelectionEnabled) {
            if (AppConfig.isAutoPlayEnabled && !MioTVUtils.isNetworkAvailable(instance))
                return;
            Fragment frag = new Fragment();
            // Hides the world-cup bar and its buttons before any screen opens.
            setWorldCupBar(false, false, "");
            switch (screen) {
                case 0:
                    AppConfig.isRatingShown = false;
                    instance.getSupportActionBar().setTitle("WHAT'S HOT");
                    frag = new FragHomePhone();
                    instance.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                    FloatBaseApplication.firebaseAnalytics.logEvent("menu_whatshot",
                            FirebaseEventBundles.getInstance().buildKeyedBundle(1, "menu_whatshot"));
                    break;
                case 1:
                    instance.tabBar.setSelectedTab(1);
                    // The football home defaults to a two-item list of "" and "8" when no payload
                    // is given.
                    if (payload == null) {
                        ArrayList<String> tempPayload = new ArrayList<String>();
                        payload = tempPayload;
                        tempPayload.add("");
                        tempPayload.add("8");
                    }
                    instance.getSupportActionBar().setTitle("FOOTBALL");
                    AppConfig.isTableLoaded = false;

                    frag = new FragSportsHomePhone(payload);
                    instance.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                    FloatBaseApplication.firebaseAnalytics.logEvent("menu_sports",
                            FirebaseEventBundles.getInstance().buildKeyedBundle(1, "menu_sports"));
                    break;
                case 2:
                    instance.getSupportActionBar().setTitle("TV CHANNELS");
                    frag = new FragTVPhone();
                    instance.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                    FloatBaseApplication.firebaseAnalytics.logEvent("menu_tvguide",
                            FirebaseEventBundles.getInstance().buildKeyedBundle(1, "menu_tvguide"));
                    break;
                case 3:
                    instance.getSupportActionBar().setTitle("On Demand");
                    frag = new FragSVODPhoneV5();
                    instance.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                    FloatBaseApplication.firebaseAnalytics.logEvent("menu_catchup",
                            FirebaseEventBundles.getInstance().buildKeyedBundle(1, "menu_catchup"));
                    break;
                case 19:
                    instance.getSupportActionBar().setTitle("FOOTBALL");
                    SubPageVO subPageVO = (SubPageVO) payload;
                    frag = new FragViewMorePhone(subPageVO);
                    instance.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                    instance.pendingPayload = payload;
                    break;
                case 11:
                    instance.getSupportActionBar().setTitle("FOOTBALL");
                    if (payload != null) {
                        // Screen 11 takes the fixture id from the first list item; "sports" in any
                        // case counts as no id, which opens the football screen without an id and
                        // clears pendingPayload.
                        String id = ((ArrayList<String>) payload).get(0);
                        if (id.equalsIgnoreCase("sports")) {
                            id = "";
                        }
                        if (isNotEmpty(id)) {
                            frag = new FragFootballPhone(id);
                            instance.pendingPayload = id;
                        } else {
                            frag = new FragFootballPhone();
                            instance.pendingPayload = null;
                        }
                    } else {
                        frag = new FragFootballPhone();
                        instance.pendingPayload = null;
                    }
                    instance.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

                    break;
                case 20:
                    instance.getSupportActionBar().setTitle("WHAT'S HOT");
                    // Besides the title and orientation, screen 20 only calls adjustVolume(true)
                    // on homeController and creates no fragment of its own.
                    homeController.adjustVolume(true);
                    instance.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                    break;
            }

            // The swap is skipped only when tipsFlag is "Y" (any case) and the screen is 3, so On
            // Demand then sets its title and logs its event without replacing the body.
            if (!"Y".equalsIgnoreCase(AppConfig.tipsFlag) || screen != 3) {
                instance.switchFragment(frag, frag.getClass().getSimpleName());
            }
        }
    }

    /**
     * Both null and "" count as empty.
     */
    private static boolean isNotEmpty(String id) {
        return !TextUtils.isEmpty(id);
    }

    public static void refreshHomeTab() {
        homeController.adjustVolume(true);
    }

    /**
     * Does nothing until initViews has found the bar. An empty title keeps the previous text, and
     * the button row's visibility follows showControl alone.
     */
    private static void setWorldCupBar(boolean showOption, boolean showControl, String title) {
        if (worldCupOptionLayout != null) {
            if (showOption) {
                worldCupOptionLayout.setVisibility(View.VISIBLE);
                if (!TextUtils.isEmpty(title)) {
                    worldCupTitle.setText(title);
                }
            } else {
                worldCupOptionLayout.setVisibility(View.GONE);
            }
            if (showControl) {
                buttonLayout.setVisibility(View.VISIBLE);
            } else {
                buttonLayout.setVisibility(View.GONE);
            }

        }
    }

    /**
     * Maps the bottom back stack entry's name to a tab: FragSVODPhoneV5 gives 3, FragTVPhone 2,
     * FragHomePhone 0, and an empty stack or any other name gives 1. Example: a stack starting
     * with FragTVPhone returns 2.
     */
    private int getTabIndex(FragmentManager fragmentManager) {
        int index = 1;
        if (fragmentManager.getBackStackEntryCount() > 0) {
            if (fragmentManager.getBackStackEntryAt(0).getName().equalsIgnoreCase(FragSVODPhoneV5.class.getSimpleName())) {
                index = 3;
            } else if (fragmentManager.getBackStackEntryAt(0).getName().equalsIgnoreCase(FragTVPhone.class.getSimpleName())) {
                index = 2;
            } else if (fragmentManager.getBackStackEntryAt(0).getName().equalsIgnoreCase(FragHomePhone.class.getSimpleName())) {
                index = 0;
            }
        }
        return index;
    }

    /**
     * Fetches the Firebase instance token asynchronously; a failed task does nothing further.
     */
    private void fetchFcmToken() {
        FirebaseInstanceId.getInstance().getInstanceId().addOnCompleteListener(new OnCompleteListener<InstanceIdResult>() {
            @Override
            public void onComplete(Task<InstanceIdResult> task) {
                if (!task.isSuccessful()) {
                    task.getException();
                    return;
                }

                final String firebaseToken = task.getResult().getToken();
                // The first token is stored and registered; the second check then compares equal
                // strings, so that token is registered only once.
                if (TextUtils.isEmpty(AppConfig.fcmToken)) {
                    AppConfig.fcmToken = firebaseToken;
                    MioTVUtils.registerFirebaseToken(firebaseToken);
                }
                // A token that differs from the stored one is registered again, while
                // AppConfig.fcmToken keeps its earlier value.
                if (!AppConfig.fcmToken.equals(firebaseToken)) {
                    MioTVUtils.registerFirebaseToken(firebaseToken);
                }

            }
        });
    }

    /**
     * Loads the short reminders from the database into AppConfig.reminder5Map, adding only channel
     * names not yet present, so entries already in memory win; nothing is added when the map is
     * null.
     */
    public static void reloadReminders() {

        // Synchronizing on a string literal uses the one interned instance, so every
        // synchronized("VS_DB") block in the process shares this lock and the database work here
        // runs one block at a time.
        synchronized ("VS_DB") {
            SQLiteDatabase db = DatabaseHelper.getDatabase(appContext);
            try {
                List<Reminder5VO> reminderVOs = DatabaseHelper.getReminder5List(db);
                if (reminderVOs != null && reminderVOs.size() > 0) {
                    for (Reminder5VO vo : reminderVOs) {
                        if (AppConfig.reminder5Map != null && !AppConfig.reminder5Map.containsKey(vo.getChannelName())) {
                            AppConfig.reminder5Map.put(vo.getChannelName(), vo);
                        }
                    }
                }
            } finally {
                // The database is closed in finally whatever the read does.
                if (db != null)
                    db.close();
            }
        }
    }

    /**
     * Reads both reminder tables, refreshes the in-memory maps, schedules alarms for reminders
     * still ahead and queues past ones for removal. Minutes to the event come from the date
     * helper's offset divided by 60000; a positive value schedules, a negative one marks for
     * removal, and zero does neither.
     */
    private static void scheduleReminders() {
        DateTimeHelper dateHelper = new DateTimeHelper();
        synchronized ("VS_DB") {
            List<Integer> removeWc = new ArrayList<>();
            List<Integer> removeR5 = new ArrayList<>();
            SQLiteDatabase db = DatabaseHelper.getDatabase(appContext);
            try {
                List<WCReminderVO> wcReminderVOs = DatabaseHelper.getWcReminders(db);
                List<Reminder5VO> reminderVOs = DatabaseHelper.getReminder5List(db);
                if (wcReminderVOs != null && wcReminderVOs.size() > 0) {
                    for (WCReminderVO wcVO : wcReminderVOs) {
                        long offset = dateHelper.getLondonOffsetMillis(wcVO.getChannel()) / (60 * 1000);
                        // Keyed by getMinutesBefore; removing then putting leaves the newest row
                        // for a key in the map, just as a plain put would.
                        if (!AppConfig.wcReminderMap.containsKey(wcVO.getMinutesBefore())) {
                            AppConfig.wcReminderMap.put(wcVO.getMinutesBefore(), wcVO);
                        } else {
                            AppConfig.wcReminderMap.remove(Integer.valueOf(wcVO.getMinutesBefore()));
                            AppConfig.wcReminderMap.put(wcVO.getMinutesBefore(), wcVO);
                        }
                        if (offset > 0) {
                            Date reminderDate = new Date();
                            String dateLocal = "";
                            // The value of getChannel is read as London time and reformatted in an
                            // en-SG am/pm pattern for the message text; the alarm time comes from
                            // getMatchTime, also read as London time.
                            try {
                                SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
                                df.setTimeZone(TimeZone.getTimeZone("Europe/London"));
                                Date date = df.parse(wcVO.getChannel());
                                SimpleDateFormat localDf = new SimpleDateFormat("yyyy-MM-dd HH:mm aaa", new Locale("en", "SG"));
                                dateLocal = localDf.format(date);
                                SimpleDateFormat df1 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                                df1.setTimeZone(TimeZone.getTimeZone("Europe/London"));
                                reminderDate = df1.parse(wcVO.getMatchTime());
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            // If either parse fails, reminderDate stays at the moment it was
                            // created, which is not after the fresh new Date(), so no alarm is
                            // scheduled.
                            if (reminderDate.after(new Date())) {
                                // The text joins getTitle, " VS ", getDeviceToken and the local
                                // time; the last argument to scheduleAlarm is true for this table
                                // and false for the short reminders below.
                                String notificationText = "Your reminder to watch " + wcVO.getTitle() + " VS " + wcVO.getDeviceToken() + " at " + dateLocal;
                                MioTVUtils.scheduleAlarm(appContext, reminderDate.getTime(), wcVO, notificationText, true);
                            }
                        } else if (offset < 0) {
                            removeWc.add(wcVO.getMatchId());
                        }
                        if (removeWc.size() > 0) {
                            deleteWorldCupReminder(wcVO.getMatchId());
                        }
                    }
                }

                // Short reminders are keyed by channel name, with the offset measured to their
                // start time through the server-time helper.
                if (reminderVOs != null && reminderVOs.size() > 0) {
                    for (Reminder5VO vo : reminderVOs) {
                        long offset = dateHelper.getServerOffsetMillis(vo.getStartTime()) / (60 * 1000);
                        if (!AppConfig.reminder5Map.containsKey(vo.getChannelName())) {
                            AppConfig.reminder5Map.put(vo.getChannelName(), vo);
                        } else {
                            AppConfig.reminder5Map.remove(vo.getChannelName());
                            AppConfig.reminder5Map.put(vo.getChannelName(), vo);
                        }
                        if (offset > 0) {
                            Date reminderDate = new Date();
                            String dateLocal = "";
                            try {
                                Date date = AppConfig.millisDateFormat.parse(vo.getStartTime());
                                dateLocal = AppConfig.dateTimeAmPmFormat.format(date);
                                // The alarm time comes from getMessage parsed in the device's
                                // default time zone, while the display time comes from the start
                                // time through AppConfig's formats.
                                reminderDate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(vo.getMessage());
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            if (reminderDate.after(new Date())) {
                                String notificationText = "Your reminder to watch " + vo.getProgramName() + " at " + dateLocal;
                                MioTVUtils.scheduleAlarm(appContext, reminderDate.getTime(), vo, notificationText, false);
                            }
                        } else if (offset < 0) {
                            removeR5.add(vo.getId());
                        }
                        if (removeR5.size() > 0) {
                            deleteReminderById(vo.getId());
                        }

                    }
                }
            } finally {
                if (db != null)
                    db.close();
            }
        }
    }

    /**
     * Works only when casting is connected and a list exists: the list is cleared first and then
     * filled asynchronously; an empty server result leaves it empty, and a failure is only logged.
     */
    private void loadRecordList() {

        if (AppConfig.isCastConnected) {
            // to add other recordings to the list.
            if (AppConfig.recordItemGroups != null) {
                AppConfig.recordItemGroups.clear();
                String bodyStr = ApiClient.getInstance().buildStoredCredentialsBody();
                RemoteServiceClient.getInstance().getRecordings(appContext, recordService, bodyStr, new com.fennofen.miotvgo.api2.ResultCallback<List<List<RecordItem>>, Throwable>() {
                    @Override
                    public void onFailure(Throwable error) {
                        error.printStackTrace();
                    }

                    @Override
                    public void onSuccess(List<List<RecordItem>> result) {
                        if (result.size() > 0)
                            AppConfig.recordItemGroups = result;
                    }
                });
            }
        }
    }

    /**
     * Shows the update dialog when remote config says an update is required and
     * android_latest_version is above this build's code; android_force_update_version above the
     * code makes it non-cancelable. Example: code 50, latest "52", force "51" gives a forced
     * dialog; force "49" gives a cancelable one. Both values must be integer strings, as
     * Integer.parseInt throws otherwise.
     */
    private void checkForAppUpdate() {
        // Bound to the activity, so the listener is dropped if the activity stops before the fetch
        // finishes.
        remoteConfig.fetchAndActivate().addOnCompleteListener(this, new OnCompleteListener<Boolean>() {
            @Override
            public void onComplete(Task<Boolean> task) {
                Logger.debug("FIREBASE REMOTE: " + remoteConfig.getBoolean("android_update_required"));
                if (task.isSuccessful()) {
                    if (remoteConfig.getBoolean("android_update_required")) {
                        String version = remoteConfig.getString("android_latest_version");
                        String minVersion = remoteConfig.getString("android_force_update_version");
                        if (Integer.parseInt(version) > AppConfig.appVersionCode) {
                            androidx.fragment.app.DialogFragment fragment = UpdateDialogFragment.newInstance(MioTVGOPhone.this,
                                    remoteConfig.getString("android_update_title"),
                                    remoteConfig.getString("android_version_name"),
                                    remoteConfig.getString("android_update_description"),
                                    remoteConfig.getBoolean("android_cancel_button_visibility"),
                                    Integer.parseInt(minVersion) > AppConfig.appVersionCode);
                            if (Integer.parseInt(minVersion) > AppConfig.appVersionCode) {
                                // force to show
                                fragment.setCancelable(false);
                            } else {
                                fragment.setCancelable(true);
                            }
                            fragment.show(getSupportFragmentManager(), "AppUpdateDialog");
                        }
                    }

                }
            }
        });
    }

    /**
     * Same merge as reloadReminders for the world-cup table: keyed by minutes-before, existing
     * entries kept, nothing added when the map is null.
     */
    public static void loadWorldCupReminders() {
        synchronized ("VS_DB") {
            SQLiteDatabase db = DatabaseHelper.getDatabase(appContext);
            try {
                // reload world cup reminders.
                List<WCReminderVO> vos = DatabaseHelper.getWcReminders(db);
                if (vos != null && vos.size() > 0) {
                    for (WCReminderVO vo : vos) {
                        if (AppConfig.wcReminderMap != null && !AppConfig.wcReminderMap.containsKey(vo.getMinutesBefore())) {
                            AppConfig.wcReminderMap.put(vo.getMinutesBefore(), vo);
                        }
                    }
                }
            } finally {
                if (db != null)
                    db.close();
            }
        }
    }

    /**
     * Deletes one short reminder row under the shared "VS_DB" lock and returns the helper's
     * result.
     */
    public static boolean deleteReminderById(int id) {
        boolean delete;
        synchronized ("VS_DB") {
            SQLiteDatabase db = DatabaseHelper.getDatabase(appContext);
            try {
                delete = DatabaseHelper.deleteReminder5(db, id);
            } finally {
                if (db != null)
                    db.close();
            }
        }
        return delete;
    }

    /**
     * World-cup counterpart of deleteReminderById, under the same lock.
     */
    public static boolean deleteWorldCupReminder(int id) {
        boolean delete;
        synchronized ("VS_DB") {
            SQLiteDatabase db = DatabaseHelper.getDatabase(appContext);
            try {
                delete = DatabaseHelper.deleteWcReminder(db, id);
            } finally {
                if (db != null)
                    db.close();
            }
        }
        return delete;
    }

    /**
     * Uses reflection to set the platform's private sHasPermanentMenuKey flag to false, which
     * makes the action bar show its overflow menu even on devices with a hardware menu key. Any
     * reflection failure is only logged.
     */
    private void disableMenuKeyCheck() {
        try {
            ViewConfiguration config = ViewConfiguration.get(this);
            Field menuKeyField = ViewConfiguration.class.getDeclaredField("sHasPermanentMenuKey");
            if (menuKeyField != null) {
                menuKeyField.setAccessible(true);
                menuKeyField.setBoolean(config, false);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private String getAppPackage(Context context) {
        return context.getPackageName();
    }

    /**
     * Builds a screen rectangle from a location and the view's measured size. Example: position
     * (10, 50) and a 200 by 40 view give Rect(10, 50, 210, 90).
     */
    private Rect getViewRect(int[] position, View view) {
        return new Rect(position[0], position[1], position[0] + view.getMeasuredWidth(), position[1] + view.getMeasuredHeight());
    }

    /**
     * Half the difference between the view's natural width and the display width; a 300 px view on
     * a 1080 px display gives -390.
     */
    private int getCenterOffset(View view) {
        int deviceWidth = getWindowManager().getDefaultDisplay().getWidth();
        int viewWidth = measureWidth(view);
        int offset = (viewWidth - deviceWidth) / 2;
        return offset;
    }

    /**
     * Class name of the top activity in the most recent task. On recent platform versions
     * getRunningTasks reports only the caller's own tasks.
     */
    private String getTopActivityName(Context context) {
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> runningTaskInfos = activityManager != null ? activityManager.getRunningTasks(1) : null;
        return (runningTaskInfos != null ? runningTaskInfos.get(0).topActivity.getClassName() : null);
    }

    /**
     * Measuring with UNSPECIFIED in both directions yields the width the view wants with no parent
     * limit.
     */
    private int measureWidth(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec
                .makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        return view.getMeasuredWidth();
    }

    /**
     * Inflates the toolbar and settings page, wires every toolbar button, installs the toolbar as
     * the action bar's custom view and connects the cast manager to both route buttons.
     * refreshAccountIcons and the listeners read fields set here, and the cast consumer built here
     * is registered only later, in onResume.
     */
    private void initViews() {
        toolbarView = LayoutInflater.from(this).inflate(R.layout.custom_view_worldcup_phone, null);
        settingsPageView = LayoutInflater.from(this).inflate(R.layout.setting_page_phone, null);
        LinearLayout linearLayout = (LinearLayout) settingsPageView.findViewById(R.id.settings_account);
        // All six settings rows share settingsClickListener, which tells them apart by view id.
        linearLayout.setOnClickListener(settingsClickListener);
        linearLayout = (LinearLayout) settingsPageView.findViewById(R.id.settings_remote);
        linearLayout.setOnClickListener(settingsClickListener);
        linearLayout = (LinearLayout) settingsPageView.findViewById(R.id.settings_tour);
        linearLayout.setOnClickListener(settingsClickListener);
        linearLayout = (LinearLayout) settingsPageView.findViewById(R.id.setting_faq);
        linearLayout.setOnClickListener(settingsClickListener);
        linearLayout = (LinearLayout) settingsPageView.findViewById(R.id.setting_about);
        linearLayout.setOnClickListener(settingsClickListener);
        linearLayout = (LinearLayout) settingsPageView.findViewById(R.id.setting_tips);
        linearLayout.setOnClickListener(settingsClickListener);

        settingsPopup = new QuickActionPopup(appContext, 0);

        mediaRouteButton = (MyMediaRouteButton) toolbarView.findViewById(R.id.media_route_button);
        mediaRouteUnavailableButton = (ImageButton) toolbarView.findViewById(R.id.media_route_unavailable);

        inhomeActiveIndicator = (ImageView) toolbarView.findViewById(R.id.inhome_indicator_active);
        inhomeInactiveIndicator = (ImageView) toolbarView.findViewById(R.id.inhome_indicator_inactive);
        worldCupOptionLayout = (LinearLayout) toolbarView.findViewById(R.id.ll_worldcup_bigscreen_option);
        buttonLayout = (LinearLayout) toolbarView.findViewById(R.id.ll_button);
        worldCupTitle = (TypefaceTextView) toolbarView.findViewById(R.id.text_worldcup_title);
        backButton = (ImageView) toolbarView.findViewById(R.id.iv_back_option);
        remoteButton = (ImageView) toolbarView.findViewById(R.id.iv_remote);
        meButton = (ImageView) toolbarView.findViewById(R.id.iv_me);
        toolbarMediaRouteButton = (MyMediaRouteButton) toolbarView.findViewById(R.id.iv_media_route_button);
        toolbarMediaRouteUnavailable = (ImageButton) toolbarView.findViewById(R.id.iv_media_route_unavailable);


        sportsMenuLayout = (LinearLayout) toolbarView.findViewById(R.id.sports_menu_logo_ll);
        leftLogo = (ImageView) toolbarView.findViewById(R.id.left_logo);
        centerLayout = (LinearLayout) toolbarView.findViewById(R.id.center_ll);
        centerArrow = (ImageView) toolbarView.findViewById(R.id.center_arrow_ic);

        // The sports menu starts hidden; switchFragment shows it only for FragFootballPhone.
        sportsMenuLayout.setVisibility(View.GONE);
        leftText = (TypefaceTextView) sportsMenuLayout.findViewById(R.id.left_text);

        // The first sports menu seeds the title and squad flag; an icon of "111" leaves the
        // default venue and competition type untouched.
        if (LoadingPhone.sportsMenus != null && LoadingPhone.sportsMenus.size() > 0) {
            SportsMenu menu = LoadingPhone.sportsMenus.get(0);

            leftText.setText(menu.getUrl());
            if (menu.getColor().equals("watchnow"))
                AppConfig.isSquadLoaded = true;
            else
                AppConfig.isSquadLoaded = false;
            setSportsMenuTitle(menu);
            if (!menu.getIcon().equalsIgnoreCase("111")) {
                AppConfig.defaultVenueName = menu.getIcon();
                AppConfig.defaultCompetitionType = menu.getLabel();
            }
        }
        settingButton = (ImageView) toolbarView.findViewById(R.id.setting);
        remoteIcon = (ImageView) toolbarView.findViewById(R.id.remote);
        meIcon = (ImageView) toolbarView.findViewById(R.id.me);
        inboxCountView = (TextView) toolbarView.findViewById(R.id.tv_inbox_count);

        // The badge shows whatever count is in memory now; onCreate's inbox request updates the
        // count later and onResume redraws the badge.
        if (AppConfig.connectionRetryCount > 0) {
            inboxCountView.setVisibility(View.VISIBLE);
            inboxCountView.setText(String.valueOf(AppConfig.connectionRetryCount));
        } else {
            inboxCountView.setVisibility(View.GONE);
        }

        backButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                onBackPressed();

            }
        });

        meButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(MioTVGOPhone.this, MePhoneActivity.class);
                startActivity(intent);
            }
        });

        remoteButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // With live streaming active, a stored pair file opens the type 2 remote and its
                // absence the type 1 remote; otherwise the account dialog opens in mode 1.
                // Exceptions from the pair-file check are only logged.
                if (AppConfig.isLiveStreamActive) {
                    try {
                        boolean hasPairFile = MioTVUtils.hasPairFile(appContext);
                        if (!hasPairFile) {
                            showRemote(1);

                        } else {
                            showRemote(2);

                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                } else {
                    new DialogAccountSettingPhone(MioTVGOPhone.this, 1).showAccountDialog();
                }
            }
        });

        // Each route button's enabled state swaps its "unavailable" twin in or out.
        toolbarMediaRouteButton.setEnableStateListener(new MyMediaRouteButton.EnableStateListener() {
            @Override
            public void onEnabledChanged(boolean enabled) {
                if (enabled) {
                    toolbarMediaRouteUnavailable.setVisibility(View.GONE);
                } else {
                    toolbarMediaRouteUnavailable.setVisibility(View.VISIBLE);
                }
            }
        });
        toolbarMediaRouteUnavailable.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Forwarding the click means both unavailable buttons share one tutorial dialog
                // and its tutorialShowing guard.
                mediaRouteUnavailableButton.performClick();
            }
        });
        meIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(MioTVGOPhone.this, MePhoneActivity.class);
                startActivity(intent);
            }
        });

        refreshAccountIcons();
        mediaRouteButton.setEnableStateListener(new MyMediaRouteButton.EnableStateListener() {
            @Override
            public void onEnabledChanged(boolean enabled) {
                if (enabled) {
                    mediaRouteUnavailableButton.setVisibility(View.GONE);
                } else {
                    mediaRouteUnavailableButton.setVisibility(View.VISIBLE);
                }
            }
        });

        settingButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                showSettingsPopup(v);
            }
        });

        // Same branching as the toolbar's remote button.
        remoteIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (AppConfig.isLiveStreamActive) {
                    try {
                        boolean hasPairFile = MioTVUtils.hasPairFile(appContext);
                        if (!hasPairFile) {
                            showRemote(1);

                        } else {
                            showRemote(2);

                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                } else {
                    new DialogAccountSettingPhone(MioTVGOPhone.this, 1).showAccountDialog();
                }
            }
        });

        centerLayout.setOnClickListener(menuClickListener);
        sportsMenuLayout.setOnClickListener(menuClickListener);

        // Only the custom view is shown, and zero content insets let it span the full toolbar
        // width.
        getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        getSupportActionBar().setCustomView(toolbarView, new androidx.appcompat.app.ActionBar.LayoutParams(
                ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT, Gravity.CENTER_VERTICAL));

        Toolbar parent = (Toolbar) getSupportActionBar().getCustomView().getParent();
        parent.setContentInsetsAbsolute(0, 0);

        // The Play services check runs before the cast manager is used; discovery is then stopped
        // and both route buttons are registered with the manager.
        BaseCastManager.checkGooglePlayServices(this);
        castManager = VideoCastManager.getInstance();
        castManager.stopCastDiscovery();
        castManager.addMediaRouterButton(mediaRouteButton);
        castManager.addMediaRouterButton(toolbarMediaRouteButton);
        // Opens the tutorial prompt unless one is already showing; the watch button tracks the
        // screen and starts the tutorial activity from appContext.
        mediaRouteUnavailableButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (tutorialShowing)
                    return;
                //unavailable media route button clicked
                //show a dialog box prompting the user to watch the chromecast installation instructions.
                String content = getResources().getString(R.string.chrome_cast_tutorial);
                // A non-empty chromeCastVideoText replaces the default tutorial text.
                if (AppConfig.chromeCastVideoText != null && !AppConfig.chromeCastVideoText.equalsIgnoreCase("")) {
                    content = AppConfig.chromeCastVideoText;
                }
                tutorialDialog = new ActionDialog(MioTVGOPhone.this, false, content, getResources().getString(R.string.CANCEL), getResources().getString(R.string.WATCH_TUTORIAL));
                tutorialDialog.yesButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        tutorialDialog.dismiss();
                        tutorialShowing = false;
                        MioTVUtils.trackScreen("/androidphone/chromecast/watchChromecastTutorialVideo");
                        Intent intent = new Intent(appContext, ActivityChromecastTutorialVideo.class);
                        appContext.startActivity(intent);

                    }
                });
                tutorialDialog.noButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        tutorialDialog.dismiss();
                        tutorialShowing = false;
                    }
                });
                tutorialDialog.show();
                tutorialShowing = true;
            }
        });
        mediaRouteButton.setVisibility(View.VISIBLE);
        toolbarMediaRouteButton.setVisibility(View.VISIBLE);
        // Cast callbacks: a connected application sets AppConfig.isCastingActive and logs an
        // analytics event; recovery and status updates restart the progress ticks.
        castConsumer = new VideoCastConsumerImpl() {

            @Override
            public void onApplicationConnected(ApplicationMetadata appMetadata, String sessionId,
                                               boolean wasLaunched) {
                AppConfig.isCastingActive = true;
                FloatBaseApplication.firebaseAnalytics.logEvent(FirebaseEventBundles.EventNames.featuresBigScreen,
                        FirebaseEventBundles.getInstance().buildScreenBundle("", "ChromeCast", ""));
            }

            @Override
            public void onCastDeviceDetected(MediaRouter.RouteInfo info) {

            }

            // A suspended connection only warns with a toast; the ticks keep running.
            @Override
            public void onConnectionSuspended(int cause) {
                Logger.debug("onConnectionSuspended() was called with cause: " + cause);
                Toast.makeText(appContext, R.string.connection_temp_lost, Toast.LENGTH_LONG).show();
            }

            @Override
            public void onConnectivityRecovered() {
                startProgressTimer();
                Toast.makeText(appContext, R.string.connection_recovered, Toast.LENGTH_LONG).show();
            }

            // If the session still reports connected, remote playback is stopped; each cast
            // exception is only logged.
            @Override
            public void onDisconnected() {
                AppConfig.isCastingActive = false;
                Logger.debug("status = " + castManager.getMediaStatus());
                if (castManager != null && castManager.isConnected()) {
                    try {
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

                }

                Logger.debug("onDisconnected()");
            }

            // A resourceId of 0 or less logs "Not Available" in place of a resource string.
            @Override
            public void onFailed(int resourceId, int statusCode) {
                Logger.debug("Action failed, reason:  "
                        + (resourceId > 0 ? getString(resourceId) : "Not Available") + ", status code: "
                        + statusCode);
            }

            @Override
            public void onRemoteMediaPlayerStatusUpdated() {
                Logger.debug("onRemoteMediaPlayerStatusUpdated");
                startProgressTimer();
                super.onRemoteMediaPlayerStatusUpdated();
            }
        };
        // Tries to resume an earlier cast session at startup.
        castManager.reconnectSessionIfPossible();
    }

    /**
     * True while the cast manager is connected or still connecting.
     */
    private boolean isCastActive() {
        return (castManager != null && (castManager.isConnected() || castManager.isConnecting())) ? true : false;
    }

    /**
     * True when the top activity's class name starts with this package name, e.g. package
     * com.fennofen.miotvgo and top activity com.fennofen.miotvgo.phone.MioTVGOPhone.
     */
    private boolean isAppInForeground() {
        String packageName = getAppPackage(MioTVGOPhone.this);
        String topActivity = getTopActivityName(MioTVGOPhone.this);

        if (packageName != null && topActivity != null && topActivity.startsWith(packageName)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Lowers the first LengthFilter's limit by one and watches the next layout, so each
     * overlapping pass drops one character. Example: a limit of 20 becomes 19.
     */
    private void shrinkTitleLength() {
        // if text has ellipsize and overlaps the icons,
        // decrease one char until the overlapping stops.
        for (InputFilter filter : leftText.getFilters()) {
            if (filter instanceof InputFilter.LengthFilter) {
                int limit = ((InputFilter.LengthFilter) filter).getMax() - 1;
                setTitleMaxLength(limit);
                watchTitleOverlap();
                break;
            }
        }
    }

    /**
     * The same settings page view is put back into the cleared popup each time before it is shown
     * at the anchor.
     */
    private static void showSettingsPopup(View view) {
        settingsPopup.clearTracks();
        settingsPopup.addContentView(settingsPageView);
        settingsPopup.showAtAnchor(view);
    }

    /**
     * Handles settings rows; each handled row dismisses the whole popup at the end, while the home
     * id and unknown ids return first and leave it open.
     */
    private View.OnClickListener settingsClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                // Expects at least one back stack entry. When the top is not the home screen, tab
                // 0 is selected with tab selection disabled so openScreen ignores it, then the
                // stack pops back to the FragHomePhone entry, keeping that entry (flag 0).
                case android.R.id.home:
                    int count = fragmentManager.getBackStackEntryCount();
                    FragmentManager.BackStackEntry entry = fragmentManager.getBackStackEntryAt(count - 1);
                    getSupportActionBar().setTitle("WHAT'S HOT");
                    if (!entry.getName().equals(FragHomePhone.class.getSimpleName())) {
                        tabSelectionEnabled = false;
                        tabBar.setSelection(0);
                        tabSelectionEnabled = true;
                        fragmentManager.popBackStack(FragHomePhone.class.getSimpleName(), 0);
                    }
                    return;
                case R.id.setting_about:
                    showPage(2);
                    break;
                case R.id.setting_faq:
                    showPage(4);
                    break;
                case R.id.setting_tips:
                    tipsIntent = new Intent();
                    // Tips open only when visibleFragment is a FragTVPhone; every other screen
                    // gets the toast.
                    if (visibleFragment instanceof FragHomePhone || !(visibleFragment instanceof FragTVPhone)) {
                        Toast.makeText(MioTVGOPhone.this, "Tips not available for this screen.", Toast.LENGTH_LONG).show();
                    } else {
                        tipsIntent = new Intent(MioTVGOPhone.this, SettingTipsActivity.class);
                        tipsIntent.putExtra("layout", R.layout.tv_channel_guid_phone);
                        startActivity(tipsIntent);
                    }
                    break;
                case R.id.settings_account:
                    showPage(1);
                    break;
                case R.id.settings_remote:
                    showRemote(1);
                    break;
                case R.id.settings_tour:
                    showPage(3);
                    break;
                default:
                    return;
            }
            settingsPopup.dismissAll();
        }
    };

    /**
     * Debug output: names every entry when there are at least two, otherwise logs the fragment
     * manager's class name.
     */
    private void logBackStack(int count) {
        if (count > 1) {
            for (int i = 0; i < count; i++) {
                Logger.debug("NAME-" + i + " :" + fragmentManager.getBackStackEntryAt(i).getName());
            }
        } else {
            Logger.debug("NAME-ONLY" + fragmentManager.getClass().getSimpleName());
        }
    }

    /**
     * For in-home subscribers, registers the connectivity receiver once per process, sets the two
     * indicators by user type, then asks a visible TV or On Demand fragment to reload. Everyone
     * else gets both indicators hidden. The subscriber branch uses the indicators without a null
     * check, so it needs initViews to have run.
     */
    public static void refreshAccountIcons() {
        if (AppConfig.currentUser != null && AppConfig.currentUser.isInHomeSubscriber()) {
            if (!wifiReceiverRegistered) {
                WifiBroadcastReceiver wifiReceiver = new WifiBroadcastReceiver();
                IntentFilter filter = new IntentFilter();
                filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
                appContext.registerReceiver(wifiReceiver, filter);
                wifiReceiverRegistered = true;
            }

            switch (AppConfig.currentUser.getUserType()) {
                case InhomeSubscriber:
                    // The active indicator shows only for a guest who is also premium; other
                    // in-home subscribers see the inactive one.
                    if (AppConfig.currentUser.isGuest() && AppConfig.currentUser.isPremium()) {
                        inhomeActiveIndicator.setVisibility(View.VISIBLE);
                        inhomeInactiveIndicator.setVisibility(View.GONE);
                    } else {
                        inhomeActiveIndicator.setVisibility(View.GONE);
                        inhomeInactiveIndicator.setVisibility(View.VISIBLE);
                    }
                    break;
                case NormalSubscriber:

                    inhomeActiveIndicator.setVisibility(View.GONE);
                    inhomeInactiveIndicator.setVisibility(View.VISIBLE);
                    break;
                case UnSubscribe:
                    inhomeActiveIndicator.setVisibility(View.GONE);
                    inhomeInactiveIndicator.setVisibility(View.GONE);

                    break;
                default:
                    break;
            }
            if (visibleFragment instanceof FragTVPhone) {
                ((FragTVPhone) visibleFragment).loadChannels(DateTimeHelper.getDayPeriod(), false);
            }
            if (visibleFragment instanceof FragSVODPhoneV5) {
                ((FragSVODPhoneV5) visibleFragment).reloadTabs();
            }
        } else {
            if (inhomeActiveIndicator != null && inhomeInactiveIndicator != null) {
                inhomeActiveIndicator.setVisibility(View.GONE);
                inhomeInactiveIndicator.setVisibility(View.GONE);
            }
        }

    }

    /**
     * Replaces all of the title's filters with one LengthFilter and sets the text again, because
     * filters are applied by setText. Example: limit 12 turns "Premier League" into "Premier
     * Leag".
     */
    private void setTitleMaxLength(int length) {
        InputFilter[] InputFilterArray = new InputFilter[1];
        InputFilterArray[0] = new InputFilter.LengthFilter(length);
        leftText.setFilters(InputFilterArray);
        leftText.setText(leftText.getText().toString());
    }

    /**
     * Ends the title with "..." inside the same limit: when the text is at least the limit long,
     * it keeps limit - 3 characters. Example: limit 12 and "Premier Leag" give "Premier L...". The
     * limit must be at least 3 for the substring call.
     */
    private void ellipsizeTitle(InputFilter filter) {
        int lengthLimit = ((InputFilter.LengthFilter) filter).getMax();
        if (lengthLimit <= leftText.getText().toString().length()) {
            String str = leftText.getText().toString().substring(0, lengthLimit - 3) + "...";
            leftText.setText(str);
        }
    }

    /**
     * One-shot layout check that keeps the sports menu title clear of the cast buttons. Each
     * overlapping pass sets or lowers the length limit and registers a fresh check, so the title
     * loses a character per layout; the first pass without overlap adds "..." inside the final
     * limit. Example: a 20-character title that overlaps until a limit of 16 ends as 13 characters
     * plus "...".
     */
    private void watchTitleOverlap() {
        sportsMenuLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Removed first so this listener fires once; later passes come from newly
                // registered listeners.
                sportsMenuLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                if (sportsMenuLayout.getVisibility() == View.VISIBLE && (toolbarMediaRouteUnavailable.getVisibility() == View.VISIBLE || mediaRouteButton.getVisibility() == View.VISIBLE)) {
                    int[] sportsMenuLocation = new int[2];
                    int[] mediaRouteLocation = new int[2];

                    sportsMenuLayout.getLocationOnScreen(sportsMenuLocation);
                    if (toolbarMediaRouteUnavailable.getVisibility() == View.VISIBLE) {
                        toolbarMediaRouteUnavailable.getLocationOnScreen(mediaRouteLocation);
                        Rect viewRect1 = getViewRect(sportsMenuLocation, sportsMenuLayout);
                        Rect viewRect2 = getViewRect(mediaRouteLocation, toolbarMediaRouteUnavailable);
                        if (viewRect1.intersect(viewRect2)) {
                            // With no filters yet, the current length becomes the first limit, so
                            // nothing is cut on this pass and the next layout is checked again.
                            if (leftText.getFilters().length > 0) {
                                shrinkTitleLength();
                            } else {
                                int titleLength = leftText.getText().length();
                                setTitleMaxLength(titleLength);
                                watchTitleOverlap();
                            }
                        } else {
                            sportsMenuLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                            for (InputFilter filter : leftText.getFilters()) {
                                if (filter instanceof InputFilter.LengthFilter) {
                                    ellipsizeTitle(filter);
                                    break;
                                }
                            }

                        }
                    }

                    // The same test against mediaRouteButton; both tests can run in one pass.
                    if (mediaRouteButton.getVisibility() == View.VISIBLE) {
                        mediaRouteButton.getLocationOnScreen(mediaRouteLocation);
                        Rect viewRect1 = getViewRect(sportsMenuLocation, sportsMenuLayout);
                        Rect viewRect2 = getViewRect(mediaRouteLocation, mediaRouteButton);
                        if (viewRect1.intersect(viewRect2)) {
                            if (leftText.getFilters().length > 0) {
                                shrinkTitleLength();
                            } else {
                                int titleLength = leftText.getText().length();
                                setTitleMaxLength(titleLength);
                                watchTitleOverlap();
                            }
                        } else {
                            sportsMenuLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                            for (InputFilter filter : leftText.getFilters()) {
                                if (filter instanceof InputFilter.LengthFilter) {
                                    ellipsizeTitle(filter);
                                    break;
                                }
                            }
                        }
                    }
                }
            }
        });
    }

    /**
     * Registers a receiver for a custom alarm action and starts a wake-up alarm on elapsed
     * realtime, first after 60 seconds and then every 60 seconds, though the platform may batch
     * repeating alarms. On each alarm, while this package's activity is on top, the fixture
     * service starts if the last heartbeat is over an hour old or lies in the future. Example:
     * heartbeat 10:00 and now 11:05 qualifies; 10:30 does not.
     */
    private void scheduleFixtureUpdate() {
        Logger.debug(">>>>>>>> setup schedule for fixture json update job.");
        alarmReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (isAppInForeground()) {
                    Logger.debug(">>>>>>>>>Begin to check version of fixtures: " + AppConfig.lastHeartbeatTime);
                    // refresh when the last update is older than an hour or lies in the future
                    if (AppConfig.lastHeartbeatTime < System.currentTimeMillis() - (60 * 60 * 1000) || AppConfig.lastHeartbeatTime > System.currentTimeMillis()) {
                        Logger.debug(">>>>>>>>>start update fixture service.");
                        Intent service = new Intent(appContext, UpdateFixtureService.class);
                        service.putExtra("competitionId", AppConfig.defaultVenueName);
                        // From Android O on, background service starts are restricted, so the job
                        // is enqueued instead.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                            UpdateFixtureService.enqueue(appContext, service);
                        } else {
                            appContext.startService(service);
                        }

                    }


                }
            }
        };
        IntentFilter actionFromAlarmHandler = new IntentFilter("com.fennofen.miotvgo.activity.action.alarm.receiver");
        registerReceiver(alarmReceiver, actionFromAlarmHandler);
        Intent alarmBroadcast = new Intent("com.fennofen.miotvgo.activity.action.alarm.receiver");
        alarmIntent = PendingIntent.getBroadcast(this, 0, alarmBroadcast, 0);
        alarmManager = (AlarmManager) (this.getSystemService(Context.ALARM_SERVICE));
        alarmManager.setRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime() + 60000L, 60000L, alarmIntent);

    }

    /**
     * "Yes" restarts the app: the launch intent clears the task, this activity finishes and the
     * new task starts; "No" only closes the dialog.
     */
    private void showSwitchOnlineDialog() {
        String text = getString(R.string.msg_switch_to_online);
        String buttonText = "Yes";
        String otherButtonText = "No";
        final ActionDialog dialog = new ActionDialog(MioTVGOPhone.this, false, text, otherButtonText, buttonText);
        dialog.yesButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();

                Context context = getBaseContext();
                Intent mStartActivity = context.getPackageManager().getLaunchIntentForPackage(
                        context.getPackageName());
                mStartActivity.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                finish();
                startActivity(mStartActivity);

            }
        });
        dialog.noButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        dialog.show();

    }

    /**
     * Search needs live streaming active; otherwise the account dialog opens instead.
     */
    public void openSearch() {
        if (AppConfig.isLiveStreamActive) {
            Intent intent = new Intent(this, SearchActivity.class);
            startActivity(intent);
        } else {
            DialogAccountSettingPhone dialog = new DialogAccountSettingPhone(this);
            dialog.showAccountDialog();
        }
    }

    @Override
    public void onResult(String screenName) {
        // Logs a screen view for the given name through the Firebase tracker.
        FirebaseTracker.getInstance().logScreen(this, screenName, MioTVGOPhone.class.getSimpleName());
    }

    @Override
    public void setProgressVisible(boolean active) {
        // Routes to audioController, which re-reads the PIN state whatever the flag.
        audioController.setActive(active);
    }

    /**
     * Sets the toolbar for a title: a title containing "Near Me" shows the world-cup bar without
     * buttons, an empty title shows the centre layout with buttons only, and any other title shows
     * the bar with title and buttons. title must not be null.
     */
    @Override
    public void onError3(String title) {
        centerLayout.setVisibility(View.GONE);
        if (title.contains("Near Me")) {
            setWorldCupBar(true, false, title);
        } else if (TextUtils.isEmpty(title)) {
            centerLayout.setVisibility(View.VISIBLE);
            sportsMenuLayout.setVisibility(View.GONE);
            setWorldCupBar(false, true, title);
        } else {
            setWorldCupBar(true, true, title);
        }
    }

    /**
     * Sends a log-off request and clears the local session without waiting for the reply, whose
     * errors are only logged. Network type 1 is reported as "wifi", 0 as "cellular", anything else
     * as an empty string. A progress dialog shows for one second while the account icons refresh.
     */
    public void logout() {
        ServiceApi logoutService = ApiClient.createService(this, AppConfig.apiPathUrl, ServiceApi.class);
        int networkType = MioTVUtils.getNetworkType(appContext);
        String networkName = networkType == 1 ? "wifi" : networkType == 0 ? "cellular" : "";
        String bodyStr = ApiClient.getInstance().buildModeBody("2", networkName);
        ServiceCaller.getInstance().logoff(logoutService, bodyStr, new MessageCallback() {
            @Override
            public void onMessage(String message) {
            }

            @Override
            public void onError(Throwable error) {
                error.printStackTrace();
            }
        });
        SessionHelper.getInstance().clearSession(appContext);
        final ProgressDialog progressDialog = new ProgressDialog(appContext);
        progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        progressDialog.setMessage(getResources().getString(R.string.logging_out));
        progressDialog.show();
        refreshAccountIcons();
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                progressDialog.dismiss();
            }
        }, 1000);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Lets the cast manager take volume keys while casting, stepping 0.05 per press; other
        // keys go through normal dispatch. castManager must already be set by initViews.
        if (castManager.onDispatchVolumeKeyEvent(event, 0.05)) {
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        for (TouchListener listener : touchListeners) {
            listener.handleTouch(event);
        }
        return super.dispatchTouchEvent(event);
    }

    /**
     * Passes the content id, URL and DRM/AES data on to drmController.
     */
    public void playContent(String contentId, String contentUrl, DrmAndAesObject drmObject) {
        drmController.onDrmReady(contentId, contentUrl, drmObject);
    }

    /**
     * Any LengthFilter left from an earlier shrink still cuts the new text, and the overlap check
     * runs again for it.
     */
    public void setSportsMenuTitle(SportsMenu menu) {
        leftText.setText(menu.getUrl());
        leftText.setVisibility(View.VISIBLE);
        watchTitleOverlap();
    }

    /**
     * Runs on the Timer's own thread and only posts a message, so all view work happens in
     * progressHandler on the main thread.
     */
    public class ProgressTickTask extends TimerTask {
        @Override
        public void run() {
            progressHandler.sendEmptyMessage(1);
        }
    }

    /**
     * First tick after one second, then one per second.
     */
    private void startProgressTimer() {
        stopProgressTimer();
        progressTimer = new Timer();
        progressTask = new ProgressTickTask();
        progressTimer.schedule(progressTask, 1000, 1000);
    }

    /**
     * Stops the progress tick.
     */
    private void stopProgressTimer() {
        // Both references are nulled, so calling this again does nothing.
        if (progressTimer != null) {
            progressTimer.cancel();
            progressTimer = null;
        }
        if (progressTask != null) {
            progressTask.cancel();
            progressTask = null;
        }
    }

    /**
     * The return value is ignored by dispatchTouchEvent.
     */
    public interface TouchListener {
        public boolean handleTouch(MotionEvent event);
    }

    /**
     * Back navigation over the named back stack. On the home screen, or when auto-play is off,
     * back runs the two-press exit. Otherwise repeated top entries are collapsed, a single
     * remaining entry runs the exit, and the entry below the top decides the tab, the up arrow and
     * how far the stack is popped. upNavigation marks a toolbar up press.
     */
    @Override
    public void onBackPressed() {
        // Taken before any pops; a value above 0 means there are at least two entries.
        int backStackCount = fragmentManager.getBackStackEntryCount() - 1;
        setWorldCupBar(false, false, "");

        Logger.debug("Current backStack count:" + fragmentManager.getBackStackEntryCount());
        if (fragmentManager.getBackStackEntryCount() != 0 && fragmentManager.getBackStackEntryAt(fragmentManager.getBackStackEntryCount() - 1) != null) {
            String page = fragmentManager.getBackStackEntryAt(fragmentManager.getBackStackEntryCount() - 1).getName();
            if (FragHomePhone.class.getSimpleName().equals(page) || !AppConfig.isAutoPlayEnabled) {
                // The first press shows "Again to exit" and opens a two-second window through
                // exitTimer; a second press inside it starts the quit screen.
                if (exitPending) {
                    Intent intent = new Intent();
                    intent.setClass(MioTVGOPhone.this, QuizDialogActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.putExtra("QUIT", "Y");
                    startActivity(intent);
                } else {
                    exitPending = true;
                    Toast.makeText(getBaseContext(), "Again to exit", Toast.LENGTH_SHORT).show();
                    TimerTask task = new TimerTask() {
                        @Override
                        public void run() {
                            exitPending = false;
                        }
                    };
                    exitTimer.schedule(task, 2000);
                }
                return;
            }
        }
        if (backStackCount >= 1) {
            // Collapses identical neighbours at the top, matched ignoring case, except names
            // containing "svoddetail". Example: [FragHomePhone, FragTVPhone, FragTVPhone] becomes
            // [FragHomePhone, FragTVPhone].
            while (fragmentManager.getBackStackEntryCount() >= 2) {
                String lastFragment = fragmentManager.getBackStackEntryAt(fragmentManager.getBackStackEntryCount() - 1).getName();
                String previousFragment = fragmentManager.getBackStackEntryAt(fragmentManager.getBackStackEntryCount() - 2).getName();

                if (lastFragment.equalsIgnoreCase(previousFragment) && lastFragment.toLowerCase().indexOf("svoddetail") == -1) {
                    fragmentManager.popBackStackImmediate();
                } else {
                    break;
                }

            }

            int backStackCount2 = fragmentManager.getBackStackEntryCount() - 1;

            // One entry left after collapsing: the same two-press exit, this time also stopping
            // the download service before quitting.
            if (backStackCount2 <= 0) {
                if (exitPending) {
                    DownloadQueueManager.getInstance().stopDownloadService(appContext);
                    Intent intent = new Intent();
                    intent.setClass(MioTVGOPhone.this, QuizDialogActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.putExtra("QUIT", "Y");
                    startActivity(intent);
                } else {
                    exitPending = true;
                    Toast.makeText(getBaseContext(), "Again to exit", Toast.LENGTH_SHORT).show();
                    TimerTask task = new TimerTask() {
                        @Override
                        public void run() {
                            exitPending = false;
                        }
                    };
                    exitTimer.schedule(task, 2000);
                }
                return;
            }

            // The entry just below the top, the one back will reveal. Example: three entries give
            // backStackCount2 = 2 and index 1.
            FragmentManager.BackStackEntry entry = fragmentManager.getBackStackEntryAt(backStackCount2 - 1);
            CustomFragment fragment;
            // For the five top-level names a fresh instance becomes visibleFragment; other names
            // leave visibleFragment as it was.
            if (entry.getName().equals(FragHomePhone.class.getSimpleName())) {
                fragment = new FragHomePhone();
                visibleFragment = fragment;
            } else if (entry.getName().equals(FragTVPhone.class.getSimpleName())) {
                fragment = new FragTVPhone();
                visibleFragment = fragment;
            } else if (entry.getName().equals(FragSVODPhoneV5.class.getSimpleName())) {
                fragment = new FragSVODPhoneV5();
                visibleFragment = fragment;
            } else if (entry.getName().equals(FragFootballPhone.class.getSimpleName())) {
                fragment = new FragFootballPhone();
                visibleFragment = fragment;
            } else if (entry.getName().equals(FragSportsHomePhone.class.getSimpleName())) {
                fragment = new FragSportsHomePhone();
                visibleFragment = fragment;
            }

            // Highlights the tab by substrings of the lower-cased entry name, skipping
            // "fraghotdetailphone"; raising suppressFragmentSwap keeps any switchFragment call
            // made during the selection from committing a transaction.
            if (!entry.getName().toLowerCase().equals("fraghotdetailphone")) {
                if (entry.getName().toLowerCase().contains("fraghome")) {
                    suppressFragmentSwap = true;
                    tabBar.setSelection(0);
                    suppressFragmentSwap = false;
                } else if (entry.getName().toLowerCase().contains("fragbpl")) {
                    suppressFragmentSwap = true;
                    tabBar.setSelection(1);
                    suppressFragmentSwap = false;
                } else if (entry.getName().toLowerCase().contains("fragtv")) {
                    suppressFragmentSwap = true;
                    tabBar.setSelection(444);
                    suppressFragmentSwap = false;
                } else if (entry.getName().toLowerCase().contains("fragdiscover")) {
                    suppressFragmentSwap = true;
                    tabBar.setSelection(0);
                    suppressFragmentSwap = false;
                } else if (entry.getName().toLowerCase().contains("fragme")) {
                    suppressFragmentSwap = true;
                    tabBar.setSelection(3);
                    suppressFragmentSwap = false;
                } else if (entry.getName().toLowerCase().contains("fragsvod")) {
                    suppressFragmentSwap = true;
                    tabBar.setSelection(444);
                    suppressFragmentSwap = false;
                }
            }

            // On an up press back to home with one or two entries left, the up arrow is hidden.
            if (upNavigation && entry.getName().equals(FragHomePhone.class.getSimpleName())) {
                if (backStackCount2 == 1 || backStackCount2 == 2) {
                    getSupportActionBar().setDisplayHomeAsUpEnabled(false);
                }
            }

            // The pops below happen only for the back key; an up press stops after updating the
            // tab and arrow.
            if (!upNavigation) {
                // Going back to football pops two entries, then pushes the new FragFootballPhone
                // under its class name and highlights tab 1.
                if (visibleFragment instanceof FragFootballPhone) {
                    AppConfig.isTableLoaded = true;
                    if (fragmentManager.getBackStackEntryAt(fragmentManager.getBackStackEntryCount() - 1).equals(FragSportsHomePhone.class.getSimpleName())) {
                        fragmentManager.popBackStackImmediate();
                    }
                    fragmentManager.popBackStackImmediate();
                    fragmentManager.popBackStackImmediate();
                    instance.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                    switchFragment(visibleFragment, visibleFragment.getClass().getSimpleName());
                    tabBar.setSelectedTab(1);
                } else if (visibleFragment instanceof FragSportsHomePhone) {
                    tabBar.setSelectedTab(getTabIndex(fragmentManager));
                    if (fragmentManager.getBackStackEntryCount() > 1) {
                        for (int i = 1; i < fragmentManager.getBackStackEntryCount(); i++) {
                            fragmentManager.popBackStack();
                        }
                    }
                    sportsMenuLayout.setVisibility(View.GONE);
                    centerLayout.setVisibility(View.VISIBLE);
                    centerArrow.setVisibility(View.GONE);
                    centerLayout.setOnClickListener(null);

                } else {

                    // Details opened by onResult are recorded under FixtureListFragment, so
                    // returning from one highlights tab 1 before the top is popped.
                    if (entry.getName().equals(FixtureListFragment.class.getSimpleName())) {
                        tabBar.setSelectedTab(1);
                    }
                    fragmentManager.popBackStackImmediate();
                }
            }
        } else {
            // back press destroy event
            if (!upNavigation) {
                if (exitPending) {
                    DownloadQueueManager.getInstance().stopDownloadService(appContext);
                    Intent intent = new Intent();
                    intent.setClass(MioTVGOPhone.this, QuizDialogActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.putExtra("QUIT", "Y");
                    startActivity(intent);
                } else {
                    exitPending = true;
                    Toast.makeText(getBaseContext(), "Again to exit", Toast.LENGTH_SHORT).show();
                    TimerTask task = new TimerTask() {
                        @Override
                        public void run() {
                            exitPending = false;
                        }
                    };
                    exitTimer.schedule(task, 2000);
                }
            }

        }

        // Cleared on paths that reach the end; the exit branches above return before this line.
        upNavigation = false;
    }

    /**
     * Acts only while configChangeEnabled is true. Landscape hides the tab bar, action bar layout
     * and action bar; portrait shows them again. In both cases any open quick action popups are
     * dismissed.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (!configChangeEnabled) {
            return;
        }
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            isLandscape = true;
            tabBar.setVisibility(View.GONE);
            actionBarLayout.setVisibility(View.GONE);
            getSupportActionBar().hide();
            if (QuickActionHolder.quickAction == null)
                return;
            QuickActionHolder.quickAction.dismissAll();
        } else {
            isLandscape = false;
            tabBar.setVisibility(View.VISIBLE);
            actionBarLayout.setVisibility(View.VISIBLE);
            getSupportActionBar().show();
            if (QuickActionHolder.quickAction == null)
                return;
            QuickActionHolder.quickAction.dismissAll();
        }
    }

    /**
     * Sets up the screen in order: secure window, cast bar, remote config, notification channel,
     * services and cast bar listeners. Outside football mode it relaunches the app and returns
     * early, leaving the later fields unset. Then it reads preferences, fetches the token, finds
     * the tab bar, builds the toolbar, picks the start tab, and for logged-in users loads the
     * inbox count and may show the link-mobile dialog.
     */
    @Override
    @SuppressLint("NewApi")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_phone);

        // FLAG_SECURE keeps this window out of screenshots and off non-secure displays.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);

        // Initialize Cast
        castFrame = findViewById(R.id.home_cast_frame);
        castLayout = findViewById(R.id.home_cast_layout);
        castLoadingBar = findViewById(R.id.home_cast_process_bar);
        castTitle = findViewById(R.id.home_cast_title);
        castButton = findViewById(R.id.home_cast_btn);
        castProgress = findViewById(R.id.home_cast_process);
        castFrame.setVisibility(View.GONE);
        AppConfig.isPremiumUser = false;
        remoteConfig = FirebaseRemoteConfig.getInstance();

        FirebaseRemoteConfigSettings configSettings = new FirebaseRemoteConfigSettings.Builder()
                .setMinimumFetchIntervalInSeconds(100)
                .build();
        // Settings are applied asynchronously; a minimum fetch interval of 100 seconds lets
        // checkForAppUpdate fetch fresh values again after that long.
        remoteConfig.setConfigSettingsAsync(configSettings);

        AppConfig.isNetworkAvailable = true;


        // From Android O on, notifications need a channel, so one is created from resource
        // strings.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Create Notification Channel
            String channelId = getString(R.string.fb_channel_id);
            String channelName = getString(R.string.app_name);
            NotificationManager notificationManager = getSystemService(NotificationManager.class);
            if (notificationManager != null) {
                NotificationChannel notificationChannel = new NotificationChannel(channelId, channelName, NotificationManager.IMPORTANCE_DEFAULT);
                notificationManager.createNotificationChannel(notificationChannel);
            }
        }

        inboxService = ApiClient.createSecureService(this, AppConfig.apiPathUrl, InboxService.class);
        recordService = ApiClient.createService(this, AppConfig.apiPathUrl, MiotvApiService.class);
        checkinService = ApiClient.createService(this, AppConfig.apiPathUrl, ServiceApi.class);

        castLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Logger.debug("Floating bar on click");
                // castData is whatever the last progress tick parsed; on-demand streams open the
                // float cast control screen with item and group ids, any other stream plays the
                // last channel.
                if (castData.getStreamType().equalsIgnoreCase("svod")) {
                    Logger.debug(castData.toString());
                    Intent intent = new Intent(MioTVGOPhone.this, FloatCastControlActivity.class);
                    intent.putExtra("itemId", castData.getContentId());
                    intent.putExtra("groupId", castData.getGroupId());
                    Logger.debug("groupId = " + castData.getGroupId());
                    Logger.debug("itemId = " + castData.getContentId());
                    startActivity(intent);
                } else {
                    MioTVUtils.playLastChannel(appContext);
                }
            }
        });

        castButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (castManager != null && castManager.isConnected()) {
                    // Play and pause toggle only for on-demand or unknown streams; live streams
                    // just show the pause image. The icon flips before the remote call, and after
                    // a caught exception the next tick redraws it from the player state.
                    if (castData == null || castData.getStreamType() == null || castData.getStreamType().equalsIgnoreCase("svod")) {
                        if (castManager.getRemoteMediaPlayer() != null) {
                            if (castManager.getRemoteMediaPlayer().getMediaStatus().getPlayerState() == MediaStatus.PLAYER_STATE_PLAYING) {
                                castButton.setImageResource(R.drawable.dx_play_btn);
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
                                castButton.setImageResource(R.drawable.dx_pause_btn);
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

                        } else {
                            castButton.setImageResource(R.drawable.dx_pause_btn);
                        }
                    } else {
                        castButton.setImageResource(R.drawable.dx_pause_btn);
                    }

                }

            }
        });

        AppConfig.isTabletUi = false;
        // instance and appContext are set before the football-mode check, so static helpers see
        // this activity even when it relaunches.
        instance = this;
        appContext = this;
        if (!AppConfig.isFootballMode) {
            Context context = getBaseContext();
            Intent mStartActivity = context.getPackageManager().getLaunchIntentForPackage(
                    context.getPackageName());

            mStartActivity.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            finish();
            startActivity(mStartActivity);
            return;
        }
        prefs = getSharedPreferences("MioTVGOPref", android.content.Context.MODE_PRIVATE);
        // The "data_streaming" preference, default false, feeds AppConfig.isLoginRequired.
        AppConfig.isLoginRequired = prefs.getBoolean("data_streaming", false);

        AppConfig.analyticsTracker = GoogleAnalytics.getInstance(this).newTracker(R.xml.analytics);

        fetchFcmToken();

        tabBar = (MioActionBarPhone) findViewById(R.id.fragmentSelector);
        actionBarLayout = (LinearLayout) findViewById(R.id.actionBarLinearLayout);

        if (savedInstanceState != null) {
            savedInstanceState.getBoolean("isReAuthPending", false);
        }
        fragmentManager = getFragmentManager();

        Bundle extras = getIntent().getExtras();// get Bundle from intent.
        // A "showAcctSetup" extra opens the account dialog at once.
        if (extras != null) {
            if (extras.getBoolean("showAcctSetup")) {
                instance.showPage(1);
            }
        }

        // The tab listener is attached before initViews and before the start tab is selected.
        tabBar.setTabSelectionListener(tabSelectionListener);
        initViews();

        // With auto-play on, the home tab is selected when the network is up, user info decides
        // isLiveStreamActive, analytics user properties are set, and reminders, recordings and the
        // fixture alarm are started. Otherwise the remote and settings icons hide and tab 3 is
        // selected.
        if (AppConfig.isAutoPlayEnabled) {
            if (MioTVUtils.isNetworkAvailable(this)) {
                tabBar.setSelection(0);// home page
            }
            getSupportActionBar().setTitle("WHAT'S HOT");
            getSupportActionBar().setDisplayShowCustomEnabled(true);

            AppConfig.isLiveStreamActive = MioTVUtils.loadUserInfo(appContext);

            FloatBaseApplication.firebaseAnalytics.setUserProperty(FirebaseEventBundles.ParamKeys.userType,
                    FirebaseEventBundles.getInstance().getUserType());
            if (!AppConfig.isLiveStreamActive) {
                FloatBaseApplication.firebaseAnalytics.setUserId((AppConfig.accountInfo != null ? AppConfig.accountInfo.getIptvNo() : "0"));
            }
            disableMenuKeyCheck();
            scheduleReminders();
            loadRecordList();
            scheduleFixtureUpdate();

        } else {
            remoteIcon.setVisibility(View.GONE);
            settingButton.setVisibility(View.GONE);
            tabBar.setSelection(3);
        }
        // For a logged-in user, the unread inbox count is fetched asynchronously and each outcome
        // is pushed to the remote log helper with status "200" or "unknown".
        if (MioTVUtils.loadUserInfo(appContext)) {  //if user is login.
            final String bodyStr = ApiClient.getInstance().buildBaseBodyString();
            InboxRepository.getInstance().getInboxMessageCount(inboxService, bodyStr, new MessageCallback() {
                @Override
                public void onMessage(String message) {
                    AppConfig.connectionRetryCount = ResponseParser.parseUnreadCount(message);
                    Logger.debug("Message Count: " + AppConfig.connectionRetryCount);
                    SendLogsIntoLogZ.getLogzInstance().pushLogValuesToLogZ("android_user_inbox", "", bodyStr, "application/json",
                            AppConfig.apiPathUrl + "/GetInboxMessageCount.aspx",
                            "GET", new DateTimeHelper().getNowTimestamp(), "200", "",
                            message, null, Boolean.TRUE);
                }

                @Override
                public void onError(Throwable error) {
                    error.printStackTrace();
                    SendLogsIntoLogZ.getLogzInstance().pushLogValuesToLogZ("android_user_inbox", "", bodyStr, "application/json",
                            AppConfig.apiPathUrl + "/GetInboxMessageCount.aspx",
                            "GET", new DateTimeHelper().getNowTimestamp(), "unknown", "",
                            error.getMessage(), null, Boolean.TRUE);

                }
            });
        }

        // A logged-in user with isSubtitleOn false gets the non-cancelable link-mobile dialog
        // (page 10).
        if (MioTVUtils.loadUserInfo(appContext)) {
            if (!AppConfig.isSubtitleOn) {
                instance.showPage(10);
            }
        }
        // The update check runs only on Lollipop and above.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            checkForAppUpdate();
        }
    }

    /**
     * Undoes the cast UI counter and consumer registration, cancels the fixture alarm and
     * unregisters its receiver, then stops the download service and clears isNetworkAvailable.
     */
    @Override
    public void onDestroy() {
        if (castManager != null && castConsumer != null) {
            castManager.decrementUiCounter();
            castManager.removeVideoCastConsumer(castConsumer);
        }
        if (alarmManager != null) {
            alarmManager.cancel(alarmIntent);
        }
        if (alarmReceiver != null) {
            unregisterReceiver(alarmReceiver);
        }
        super.onDestroy();
        DownloadQueueManager.getInstance().stopDownloadService(this);
        AppConfig.isNetworkAvailable = false;
    }

    /**
     * Options menu items open the same pages as the settings popup; the tips item checks
     * currentFragment, the mobile item is consumed without action, and home marks an up press
     * before calling onBackPressed.
     */
    @Override
    @SuppressLint("NewApi")
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.setting_about:
                showPage(2);
                return true;
            case R.id.setting_faq:
                showPage(4);
                return true;
            case R.id.setting_tips:
                tipsIntent = new Intent();
                if (currentFragment instanceof FragHomePhone || !(currentFragment instanceof FragTVPhone)) {
                    Toast.makeText(this, "Tips not available for this screen.", Toast.LENGTH_LONG).show();
                } else {
                    tipsIntent = new Intent(this, SettingTipsActivity.class);
                    tipsIntent.putExtra("layout", R.layout.tv_channel_guid_phone);
                    startActivity(tipsIntent);
                }
                return true;
            case R.id.settings_account:
                showPage(1);
                return true;
            case R.id.settings_tour:
                showPage(3);
                return true;
            case R.id.settings_mobile:
                return true;
            case android.R.id.home:
                upNavigation = true;
                onBackPressed();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }

    }

    /**
     * Closes every popup and the shared dialog, plus the dialog fragments under the "dialog" and
     * "remote" tags that showRemote uses.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (overlayPopup != null)
            overlayPopup.dismissAll();
        if (settingsPopup != null)
            settingsPopup.dismissAll();
        if (dialog != null)
            dialog.dismiss();
        dismissDialogFragment("dialog");
        dismissDialogFragment("remote");
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        // Returning true keeps the options menu shown.
        return true;
    }

    @Override
    public void onResume() {
        super.onResume();
        // All resume work is posted to run one second later on the main thread.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {

                // The PIN state is re-read only when no alert message is pending.
                if (TextUtils.isEmpty(AppConfig.lastAlertMessage)) {
                    MioTVUtils.refreshPinFromServer(appContext, ApiClient.createSecureService(MioTVGOPhone.this, AppConfig.apiPathUrl, MiotvApiService.class));
                }


                if (inboxCountView != null) {
                    if (AppConfig.connectionRetryCount > 0) {
                        inboxCountView.setVisibility(View.VISIBLE);
                        inboxCountView.setText(String.valueOf(AppConfig.connectionRetryCount));
                    } else {
                        inboxCountView.setVisibility(View.GONE);
                    }
                }
                // The cast manager is fetched again, its UI counter raised and this screen's
                // consumer registered with it.
                castManager = VideoCastManager.getInstance();

                if (castManager != null) {
                    castManager.incrementUiCounter();
                    castManager.addVideoCastConsumer(castConsumer);
                }
                ConnectivityManager cm = (ConnectivityManager) appContext
                        .getSystemService(Context.CONNECTIVITY_SERVICE);

                NetworkInfo info = cm != null ? cm.getActiveNetworkInfo() : null;

                // On a connected network other than Wi-Fi, premium status is dropped, icons
                // refresh, mobile data is marked and the stored SSID is cleared.
                // AppConfig.currentUser must not be null here.
                if (info != null && info.getState() == NetworkInfo.State.CONNECTED) {
                    if (info.getType() != ConnectivityManager.TYPE_WIFI) {
                        AppConfig.currentUser.setPremium(false);
                        refreshAccountIcons();
                        AppConfig.isMobileData = true;
                        AppConfig.currentShowId = "";
                    } else {
                        WifiManager mWifiManager = (WifiManager) getApplicationContext()
                                .getSystemService(Context.WIFI_SERVICE);
                        WifiInfo connectionInfo = mWifiManager != null ? mWifiManager.getConnectionInfo() : null;
                        // On Wi-Fi the SSID is stored in AppConfig.currentShowId; a changed SSID
                        // triggers an account setting refresh when currentShowTitle is set, or a
                        // check-in request through checkinService when it is empty.
                        if (connectionInfo != null) {
                            AppConfig.isMobileData = false;

                            if (TextUtils.isEmpty(AppConfig.currentShowId)) {
                                AppConfig.currentShowId = connectionInfo.getSSID();
                                if (AppConfig.isMobileData) {
                                    MioTVUtils.refreshDataWithCallback(checkinService);
                                }
                            } else if (!connectionInfo.getSSID().equals(AppConfig.currentShowId)) {
                                AppConfig.currentShowId = connectionInfo.getSSID();

                                if (!TextUtils.isEmpty(AppConfig.currentShowTitle)) {
                                    MioTVUtils.refreshAccountSetting();
                                    Logger.error("HS>>>>> checkIP:");
                                } else if (TextUtils.isEmpty(AppConfig.currentShowTitle)) {
                                    Logger.error("HS>>>>>> checkin:");
                                    MioTVUtils.refreshDataWithCallback(checkinService);
                                }

                            }
                        }
                    }
                } else {
                    // Without an active connection, premium status is dropped as well.
                    AppConfig.currentUser.setPremium(false);
                    refreshAccountIcons();
                }

                // One-time messages: each flag shows its text once and is then cleared.
                if (AppConfig.isMatchLive) {
                    MioTVUtils.showNonSubscribedMessage(MioTVGOPhone.this, AppConfig.livestreamInterruptedMessage);
                    AppConfig.isMatchLive = false;
                }
                if (AppConfig.isCastPaused) {
                    MioTVUtils.showNonSubscribedMessage(MioTVGOPhone.this, AppConfig.castChannelName);
                    AppConfig.isCastPaused = false;
                }
                Logger.debug("enter on resume");
                // Recomputes the cast flag and restarts the progress ticks, which hide the bar
                // themselves if nothing is casting.
                AppConfig.isCastingActive = isCastActive();
                startProgressTimer();
            }
        }, 1000);

    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    /**
     * Repeats onCreate's football-mode check on every start, relaunching the app when it is off.
     */
    @Override
    protected void onStart() {
        super.onStart();
        if (!AppConfig.isFootballMode) {
            Context context = getBaseContext();
            Intent mStartActivity = context.getPackageManager().getLaunchIntentForPackage(
                    context.getPackageName());

            mStartActivity.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            finish();
            startActivity(mStartActivity);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();

    }

    /**
     * Dismisses a dialog fragment by tag from the platform fragment manager; the fragment under
     * the tag must be a DialogFragment.
     */
    public void dismissDialogFragment(String tag) {
        Fragment prev = getFragmentManager().findFragmentByTag(tag);
        if (prev != null) {
            DialogFragment df = (DialogFragment) prev;
            df.dismiss();
        }
    }

    /**
     * Shows a remote dialog fragment: type 1 adds FragRemotePhone under "dialog", type 2
     * FragRemoteDefaultPhone under "remote", removing any earlier fragment with that tag in the
     * same transaction. commitAllowingStateLoss lets this run after state is saved. Other types
     * track the screen but commit nothing.
     */
    public void showRemote(int type) {

        FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
        MioTVUtils.trackScreen("/androidphone/remote");
        switch (type) {
            case 1:
                Fragment prev = getFragmentManager().findFragmentByTag("dialog");
                if (prev != null) {
                    fragmentTransaction.remove(prev);
                }
                FragmentCommonRemote df = FragRemotePhone.newInstance();
                fragmentTransaction.add(df, "dialog");
                fragmentTransaction.commitAllowingStateLoss();
                break;
            case 2:
                Fragment prev1 = getFragmentManager().findFragmentByTag("remote");
                if (prev1 != null) {
                    fragmentTransaction.remove(prev1);
                }
                FragmentCommonRemote df1 = FragRemoteDefaultPhone.newInstance();
                fragmentTransaction.add(df1, "remote");
                fragmentTransaction.commitAllowingStateLoss();
                break;

            default:
                break;
        }
    }

    /**
     * Same effect as dismissCurrentDialog.
     */
    public void closeDialog() {
        if (dialog != null)
            dialog.dismiss();

    }

    public void dismissCurrentDialog() {
        if (dialog != null)
            dialog.dismiss();
    }

    /**
     * Opens a page by number: 1 and 11 account dialogs, 2 About, 3 a prompt dialog, 4 FAQ, 5 tab
     * 4, 6 account setup, 7 the sports menu popup, 8 inbox, 9 PIN dialog, 10 link-mobile dialog;
     * other numbers do nothing. ratios scales the fixed dialog sizes to this screen.
     */
    public void showPage(final int type) {
        DialogAccountSettingPhone availableDialog = null;
        final double[] ratios = AppInitializer.getScreenScale(this);
        switch (type) {
            case 1:
                availableDialog = new DialogAccountSettingPhone(this);
                availableDialog.showAccountDialog();
                break;
            case 2:
                // Posted so the dialog is built after the current message; the About dialog is the
                // screen size minus 20 px each way, e.g. 1080 by 1920 gives 1060 by 1900.
                new Handler().post(new Runnable() {
                    @Override
                    public void run() {
                        DisplayMetrics m = new DisplayMetrics();
                        getWindowManager().getDefaultDisplay().getMetrics(m);
                        int hwf = 20;
                        int h = m.heightPixels - hwf;
                        int w = m.widthPixels - hwf;

                        showDialog(new AboutDialogView(appContext), false, false, false, w, h);
                    }
                });
                break;
            case 3:
                new PromptDialog(this, null, false).show();
                break;
            case 4:
                new Handler().post(new Runnable() {
                    @Override
                    public void run() {
                        FaqDialogView faqView = new FaqDialogView(appContext, faqDialog);
                        // Full screen, so showDialog ignores the scaled 520 by 600 size.
                        showDialog(faqView, true, false, false, (int) (520 * ratios[0]), (int) (600 * ratios[1]));
                    }
                });
                break;
            case 5:
                tabBar.setSelection(4);

                break;

            case 6:
                showDialog(new AccountSetupView(appContext, true), true, false, false, (int) (450 * ratios[0]), (int) (450 * ratios[1]));
                break;

            case 7:
                // Built once: one 70 dp row per sports menu, with a 2 dp divider before every row
                // but the first.
                if (menuPopup == null) {
                    View popupView = getLayoutInflater().inflate(R.layout.dialog_worldcup_selection, null);
                    LinearLayout popupLayout = (LinearLayout) popupView.findViewById(R.id.menu_ll);
                    boolean isFirst = true;
                    arrowUpView = (ImageView) popupView.findViewById(R.id.arrow_up);
                    menuPopup = new PopupWindow(popupView, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, true);
                    menuPopup.setTouchable(true);
                    menuPopup.setOutsideTouchable(true);
                    menuPopup.setBackgroundDrawable(new ColorDrawable(0));
                    menuPopup.setFocusable(true);
                    menuPopup.setTouchModal(true);

                    popupView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (menuPopup != null)
                                menuPopup.dismiss();
                        }
                    });

                    if (LoadingPhone.sportsMenus != null) {

                        for (SportsMenu menu : LoadingPhone.sportsMenus) {

                            RelativeLayout layout = (RelativeLayout) getLayoutInflater().inflate(R.layout.dialog_worldcup_selection_item, null);

                            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DisplayUtils.dpToPx(getApplicationContext(), 70));
                            layout.setBackgroundColor(Color.parseColor("#C0C2C4"));
                            ((TypefaceTextView) layout.findViewById(R.id.menu_desc)).setTextColor(Color.parseColor("#5C5A5B"));
                            if (!isFirst) {
                                LinearLayout.LayoutParams lineParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DisplayUtils.dpToPx(getApplicationContext(), 2));
                                View line = new View(getApplicationContext());
                                line.setLayoutParams(lineParam);
                                line.setBackgroundColor(Color.parseColor("#B7B8BA"));
                                popupLayout.addView(line);
                            }

                            // The row for the current venue also sets the toolbar title text.
                            if (menu.getIcon().equals(AppConfig.defaultVenueName)) {
                                layout.setBackgroundColor(Color.parseColor("#C0C2C4"));
                                ((TypefaceTextView) layout.findViewById(R.id.menu_desc)).setTextColor(Color.parseColor("#5C5A5B"));
                                leftText.setText(menu.getUrl());
                            }

                            ImageView menuImage = (ImageView) layout.findViewById(R.id.menu_image);
                            TypefaceTextView menuDesc = (TypefaceTextView) layout.findViewById(R.id.menu_desc);
                            if (!TextUtils.isEmpty(menu.getImage())) {
                                try {
                                    String name = menu.getImage();
                                    // A value starting with "http" is reduced to the part after
                                    // the last slash, e.g. logo.png, to try a bundled asset first;
                                    // if no asset loads, the full value is loaded as an image.
                                    if (name.toLowerCase().startsWith("http")) {
                                        name = name.substring(name.lastIndexOf("/") + 1);
                                    }
                                    Bitmap bitmap = MioTVUtils.loadAssetBitmap(getApplicationContext(), name);
                                    if (bitmap != null)
                                        menuImage.setImageBitmap(bitmap);
                                    else
                                        MioTVUtils.loadImage(appContext, menuImage, menu.getImage());
                                } catch (Exception e) {
                                    Logger.error(e.toString());
                                }
                            }

                            menuDesc.setText(menu.getUrl());

                            layout.setLayoutParams(layoutParams);

                            // A url value of "Map" gets the big-screen label in place of its own
                            // text.
                            if (menu.getUrl().equalsIgnoreCase("Map")) {
                                menuDesc.setText(getResources().getString(R.string.big_screen_button_text));
                            }
                            popupLayout.addView(layout);
                            menuItemLayouts.add(layout);
                            layout.setOnClickListener(sportsMenuItemListener);
                            layout.setTag(menu);
                            isFirst = false;

                        }
                    }
                }
                getCenterOffset(sportsMenuLayout);
                RelativeLayout.LayoutParams menuIconParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                DisplayMetrics metrics = new DisplayMetrics();

                getWindowManager().getDefaultDisplay().getMetrics(metrics);
                // The arrow's left margin is half the display width, e.g. 540 px on a 1080 px
                // screen, and the popup drops below the toolbar.
                menuIconParams.setMargins(metrics.widthPixels / 2, 0, 0, 0);

                arrowUpView.setLayoutParams(menuIconParams);
                menuPopup.showAsDropDown(toolbarView);
                break;
            case 8:
                // inbox

                Intent intent = new Intent(this, InboxMainActivity.class);
                startActivity(intent);
                break;
            case 9:
                // The PIN dialog carries lastAlertMessage and cannot be cancelled.
                DialogFragment df = CustomR21PinDialog.newInstance(AppConfig.lastAlertMessage);
                df.setCancelable(false);
                df.show(fragmentManager, "R21Dialog");
                break;
            case 10:
                androidx.fragment.app.DialogFragment linkMobileDialog = LinkMobileDialog.newInstance();
                linkMobileDialog.setCancelable(false);
                linkMobileDialog.show(getSupportFragmentManager(), "LinkMobileDialog");
                break;
            case 11:
                availableDialog = new DialogAccountSettingPhone(this, 8);
                availableDialog.showAccountDialog();
                break;
        }

    }

    /**
     * Opens a detail fragment on top of the current one with add, not replace. Mode 113 picks a
     * channel by matching defaultVenueName against the four sports type ids and shows
     * FragSVODAllPhoneV5; mode 115 shows WorldCupDetailsFragment with the fixture under
     * "BUNDLE_FIXTURE". Both go on the back stack under FixtureListFragment's name, which
     * onBackPressed reads.
     */
    @Override
    public void onResult(Object payload, int mode) {
        Fragment f = null;
        if (mode == 113) {
            Channel channel = new Channel();
            // A venue matching none of the four ids keeps the blank new Channel().
            if (AppConfig.defaultVenueName.equals(AppConfig.sportsTypeIdB)) {
                channel = AppConfig.lastChannel;
            } else if (AppConfig.defaultVenueName.equals(AppConfig.sportsTypeIdC)) {
                channel = AppConfig.currentChannel;
            } else if (AppConfig.defaultVenueName.equals(AppConfig.sportsTypeIdA)) {
                channel = AppConfig.previousChannel;
            } else if (AppConfig.defaultVenueName.equals(AppConfig.sportsTypeIdD)) {
                channel = AppConfig.nextChannel;
            }
            f = new FragSVODAllPhoneV5(channel);
            fragmentManager.beginTransaction()
                    .add(R.id.body_frag, f, WorldCupDetailsFragment.class.getSimpleName())
                    .addToBackStack(FixtureListFragment.class.getSimpleName()).commitAllowingStateLoss();
        }

        if (mode == 115) {
            FixtureVO vo = (FixtureVO) payload;
            Logger.debug("NOW COMPETITION ID: " + AppConfig.defaultVenueName);
            f = new WorldCupDetailsFragment();
            Bundle b = new Bundle();
            b.putSerializable("BUNDLE_FIXTURE", vo);
            f.setArguments(b);
            fragmentManager.beginTransaction()
                    .add(R.id.body_frag, f, WorldCupDetailsFragment.class.getSimpleName())
                    .addToBackStack(FixtureListFragment.class.getSimpleName())
                    .commitAllowingStateLoss();
        }
        // For any other mode f stays null, so visibleFragment becomes null.
        visibleFragment = f;
    }

    /**
     * Sets the toolbar for the new fragment and, unless suppressed, replaces body_frag with it and
     * records the entry under name. The three top-level screens first clear the whole stack, so
     * home to TV leaves [FragTVPhone]. On first launch, opening TV or On Demand also starts its
     * tips screen once per process.
     */
    @SuppressLint("ResourceType")
    public void switchFragment(Fragment f, String name) {
        if (f instanceof FragFootballPhone) {
            sportsMenuLayout.setVisibility(View.VISIBLE);
            sportsMenuLayout.setOnClickListener(menuClickListener);
            centerLayout.setVisibility(View.GONE);
        } else {
            sportsMenuLayout.setVisibility(View.GONE);
            centerLayout.setVisibility(View.VISIBLE);
            centerArrow.setVisibility(View.GONE);
            centerLayout.setOnClickListener(null);
        }
        if (!suppressFragmentSwap) {
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            if (name.equalsIgnoreCase(FragHomePhone.class.getSimpleName()) || name.equalsIgnoreCase(FragTVPhone.class.getSimpleName())
                    || name.equalsIgnoreCase(FragSVODPhoneV5.class.getSimpleName())) {
                try {
                    // popBackStack is asynchronous, so the count read next still includes the old
                    // entries; the queued pop runs before the replace committed below.
                    fragmentManager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            int backStackCount = fragmentManager.getBackStackEntryCount();
            logBackStack(backStackCount);
            visibleFragment = f;
            Logger.debug("==========> COUNT: " + backStackCount + " NAME: " + visibleFragment.getClass().getSimpleName());
            transaction.replace(R.id.body_frag, f, name);
            transaction.addToBackStack(name);
            transaction.commitAllowingStateLoss();
        }

        Logger.debug("==========>OUT COUNT: " + fragmentManager.getBackStackEntryCount() + " NAME: " + visibleFragment.getClass().getSimpleName());
        // On first launch the TV and On Demand tips each show at most once per process, because the
        // pending flags are static and are never set back to true here.
        if (AppConfig.isFirstLaunch) {
            tipsIntent = new Intent();
            if (visibleFragment instanceof FragTVPhone && tvTipsPending) {
                tipsIntent = new Intent(this, SettingTipsActivity.class);
                tipsIntent.putExtra("layout", R.layout.tv_channel_guid_phone);
                tvTipsPending = false;
                startActivity(tipsIntent);
            } else if (visibleFragment instanceof FragSVODPhoneV5 && svodTipsPending) {
                tipsIntent = new Intent(this, SettingTipsActivity.class);
                tipsIntent.putExtra("layout", R.layout.svod_guid_phone);
                svodTipsPending = false;
                startActivity(tipsIntent);
            }
        }

    }

    /**
     * Routes a notification carried in the launch intent's "NOTIINFO" extra, logs an open event,
     * then removes the extra so a later call on the same intent does nothing.
     */
    public void handleNotificationIntent() {
        Intent appLaunchIntent = getIntent();
        NotiInfo notiInfo = (NotiInfo) appLaunchIntent.getSerializableExtra("NOTIINFO");

        if (notiInfo != null) {
            new NotiActionRouter(notiInfo, null, this).
                    handleActionPath();
            if (notiInfo.messageId != null) {
                Logger.debug("NOTI - " + notiInfo.messageId);
            }
            FloatBaseApplication.firebaseAnalytics.logEvent(FirebaseEventBundles.EventNames.pushNotificationOpen,
                    FirebaseEventBundles.getInstance().buildKeyedBundle(5, notiInfo.getMessageId()));
            getIntent().removeExtra("NOTIINFO");
            MioTVUtils.trackScreen("/androidphone/appNotification");
            Logger.debug("notiInfo is : " + notiInfo.toString());
        }

    }

    /**
     * Request 1 comes back from highlights: RESULT_HIGHLIGHT shows a visible football screen's
     * fixtures page, and RESULT_CHANNEL opens FragSVODAllPhoneV5 for the venue's channel, chosen
     * as in onResult, through switchFragment. Request 125 goes on to the visible fragment.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        if (requestCode == 1 && resultCode == HighlightsFragment.RESULT_HIGHLIGHT) {
            if (visibleFragment instanceof FragFootballPhone) {
                ((FragFootballPhone) visibleFragment).selectFixturesPage();
            }
        } else if (requestCode == 1 && resultCode == HighlightsFragment.RESULT_CHANNEL) {
            Channel channel = new Channel();
            if (AppConfig.defaultVenueName.equals(AppConfig.sportsTypeIdB)) {
                channel = AppConfig.lastChannel;
            } else if (AppConfig.defaultVenueName.equals(AppConfig.sportsTypeIdC)) {
                channel = AppConfig.currentChannel;
            } else if (AppConfig.defaultVenueName.equals(AppConfig.sportsTypeIdA)) {
                channel = AppConfig.previousChannel;
            } else if (AppConfig.defaultVenueName.equals(AppConfig.sportsTypeIdD)) {
                channel = AppConfig.nextChannel;
            }
            FragSVODAllPhoneV5 f = new FragSVODAllPhoneV5(channel);
            instance.switchFragment(f, FragSVODAllPhoneV5.class.getSimpleName());

        } else if (requestCode == 125) {
            if (visibleFragment != null) {
                visibleFragment.onActivityResult(requestCode, resultCode, intent);
            }
        }
    }

}
