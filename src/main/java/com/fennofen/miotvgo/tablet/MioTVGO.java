/*
 * The main tablet activity. It switches the body area between fragments chosen by integer screen
 * codes, keeps the navigation history, and runs the menus, dialogs, cast mini-controller,
 * reminders and background jobs around that area. Much of its state is static (instance,
 * appContext, fragmentManager, the stacks, the views), so fragments and helpers can call back into
 * it, but only after onCreate has set those fields. navigateTo leads to showScreen, which builds
 * the fragment, and then to showFragment, which commits it and pushes the code onto
 * navigationStack; navigateBack and popAndNavigate pop codes to move back. onResume registers the
 * cast consumer and UI counter, refreshes network and subscription state, and starts a one-second
 * poll of the cast device; onPause undoes that. Reminder rows live in SQLite behind one shared
 * "VS_DB" lock and are turned into alarms by loadReminders.
 */
package com.fennofen.miotvgo.tablet;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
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

import androidx.appcompat.app.AppCompatActivity;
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
import com.fennofen.miotvgo.api2.ResultCallback;
import com.fennofen.miotvgo.bean.CustomData;
import com.fennofen.miotvgo.bean.DrmAndAesObject;
import com.fennofen.miotvgo.bean.NotiInfo;
import com.fennofen.miotvgo.floating.view.FloatBaseApplication;
import com.fennofen.miotvgo.listener.VolumeListener;
import com.fennofen.miotvgo.phone.Firebase.FirebaseEventBundles;
import com.fennofen.miotvgo.phone.Firebase.FirebaseTracker;
import com.fennofen.miotvgo.phone.FloatCastControlActivity;
import com.fennofen.miotvgo.phone.activity.inbox.InboxRepository;
import com.fennofen.miotvgo.phone.activity.inbox.InboxService;
import com.fennofen.miotvgo.phone.fragment.FragHomePhone;
import com.fennofen.miotvgo.phone.update.UpdateDialogFragment;
import com.fennofen.miotvgo.phone.utils.Logger;
import com.fennofen.miotvgo.phone.utils.OnSingleClickListener;
import com.fennofen.miotvgo.phone.view.QuizDialogActivity;
import com.fennofen.miotvgo.quickaction.QuickActionPopup;
import com.fennofen.miotvgo.search.SearchActivityTab;
import com.fennofen.miotvgo.tablet.activity.ActivityChromecastTutorialVideo;
import com.fennofen.miotvgo.tablet.activity.InboxMessageActivity;
import com.fennofen.miotvgo.tablet.activity.MeActivity;
import com.fennofen.miotvgo.tablet.activity.SettingTipsActivity;
import com.fennofen.miotvgo.tablet.callback.ActiveListener;
import com.fennofen.miotvgo.tablet.callback.ContentListener;
import com.fennofen.miotvgo.tablet.callback.NewsLoadListener;
import com.fennofen.miotvgo.tablet.callback.RefreshListener;
import com.fennofen.miotvgo.tablet.callback.VisibilityListener;
import com.fennofen.miotvgo.tablet.data.local.DatabaseHelper;
import com.fennofen.miotvgo.tablet.fragment.CustomFragment;
import com.fennofen.miotvgo.tablet.fragment.FragChannel;
import com.fennofen.miotvgo.tablet.fragment.FragChannelViewMore;
import com.fennofen.miotvgo.tablet.fragment.FragDetailCH;
import com.fennofen.miotvgo.tablet.fragment.FragDetailMOV;
import com.fennofen.miotvgo.tablet.fragment.FragDetialNew;
import com.fennofen.miotvgo.tablet.fragment.FragFootball;
import com.fennofen.miotvgo.tablet.fragment.FragHomeDetail;
import com.fennofen.miotvgo.tablet.fragment.FragOnDemandDetail;
import com.fennofen.miotvgo.tablet.fragment.FragRemote;
import com.fennofen.miotvgo.tablet.fragment.FragRemoteDefault;
import com.fennofen.miotvgo.tablet.fragment.FragSVOD;
import com.fennofen.miotvgo.tablet.fragment.FragSVODAllVideo;
import com.fennofen.miotvgo.tablet.fragment.FragSportsHome;
import com.fennofen.miotvgo.tablet.fragment.FragViewMore;
import com.fennofen.miotvgo.tablet.fragment.FragViewMore2;
import com.fennofen.miotvgo.tablet.fragment.FragWCTeam;
import com.fennofen.miotvgo.tablet.fragment.FragmentCommonRemote;
import com.fennofen.miotvgo.tablet.fragment.FragmentTVTab;
import com.fennofen.miotvgo.tablet.object.Channel;
import com.fennofen.miotvgo.tablet.object.MediaItem2;
import com.fennofen.miotvgo.tablet.object.NewsVO;
import com.fennofen.miotvgo.tablet.object.RecordItem;
import com.fennofen.miotvgo.tablet.object.Reminder5VO;
import com.fennofen.miotvgo.tablet.object.SVODHotItem;
import com.fennofen.miotvgo.tablet.object.SportsMenu;
import com.fennofen.miotvgo.tablet.object.SubPageVO;
import com.fennofen.miotvgo.tablet.object.TeamVO;
import com.fennofen.miotvgo.tablet.object.WCReminderVO;
import com.fennofen.miotvgo.tablet.utils.AnalyticsUtils;
import com.fennofen.miotvgo.tablet.utils.AppConfig;
import com.fennofen.miotvgo.tablet.utils.DateTimeHelper;
import com.fennofen.miotvgo.tablet.utils.DisplayUtils;
import com.fennofen.miotvgo.tablet.utils.DownloadQueueManager;
import com.fennofen.miotvgo.tablet.utils.MioTVUtils;
import com.fennofen.miotvgo.tablet.utils.NotiActionRouter;
import com.fennofen.miotvgo.tablet.utils.PermissionUtils;
import com.fennofen.miotvgo.tablet.utils.ResponseParser;
import com.fennofen.miotvgo.tablet.utils.UpdateFixtureService;
import com.fennofen.miotvgo.tablet.view.AboutDialogView;
import com.fennofen.miotvgo.tablet.view.AccountSetupView;
import com.fennofen.miotvgo.tablet.view.ActionDialog;
import com.fennofen.miotvgo.tablet.view.CustomR21PinDialog;
import com.fennofen.miotvgo.tablet.view.DialogAccountSetting;
import com.fennofen.miotvgo.tablet.view.LinkMobileDialog;
import com.fennofen.miotvgo.tablet.view.MioActionBar;
import com.fennofen.miotvgo.tablet.view.MyMediaRouteButton;
import com.fennofen.miotvgo.tablet.view.TermsDialog;
import com.fennofen.miotvgo.tablet.view.TypefaceTextView;
import com.fennofen.miotvgo.tablet.view.WelcomeGuideDialog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Stack;
import java.util.TimeZone;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Besides the activity role, it receives news, refresh, visibility and Firebase result callbacks.
 * News, refresh and playDrmContent calls are forwarded to mainPresenter, which must be set before
 * they arrive because these methods dereference it without a check.
 */
public class MioTVGO extends AppCompatActivity implements NewsLoadListener,
		RefreshListener, VisibilityListener, com.fennofen.miotvgo.phone.Firebase.ResultCallback {

	/**
	 * The five tab glow icons are looked up in onCreate and kept in static fields so other classes
	 * can reach them. They always point at the views of the most recently created instance.
	 */
	public static ImageView hotGlowIcon;
	public static ImageView footballGlowIcon;
	public static ImageView tvGlowIcon;
	public static ImageView discoverGlowIcon;
	public static ImageView meGlowIcon;
	private final static String logTag = MioTVGO.class.getSimpleName();

	/**
	 * worldcup option frame
	 */
	public static LinearLayout worldCupOptionLayout;
	/**
	 * buttonLayout and worldCupTitle are filled in by initActionBar. Calls to
	 * setWorldCupOptionVisible made before then would find them null.
	 */
	public static LinearLayout buttonLayout;
	public static TypefaceTextView worldCupTitle;

	public static VolumeListener volumeListener;
	/**
	 * A shared helper for converting reminder timestamps into millisecond offsets from now, as
	 * used by both reminder schedulers.
	 */
	private static DateTimeHelper dateTimeHelper = new DateTimeHelper();
	/**
	 * Built lazily by initSettingsMenu, either in onCreate when auto-play is enabled or on the
	 * first showSettings call. The popup keeps the listeners of the instance that created it.
	 */
	public static QuickActionPopup settingsPopup;

	/**
	 * Set to this activity in onCreate, so it is an Activity context and can be used to show
	 * dialogs. getScreenSize, the reminder database helpers and updateSubscriptionIndicators all
	 * depend on it being set.
	 */
	public static Context appContext;
	/**
	 * Static handle to the live activity, assigned in onCreate before anything that calls
	 * openSettingsItem(1) or showScreen. Static methods reach its instance fields through this
	 * handle.
	 */
	public static MioTVGO instance;
	/** The home screen currently attached (FragHomePhone registers itself here on the tablet). */
	public static FragHomePhone appConfig;

	/**
	 * The Roboto faces are loaded from assets once in each onCreate and shared statically by views
	 * across the app.
	 */
	public static Typeface boldTypeface;
	public static Typeface mediumTypeface;
	public static Typeface regularTypeface;
	public static Typeface blackTypeface;
	public static Typeface lightTypeface;
	/**
	 * Because these flags are static, each tips screen opens at most once for as long as the
	 * process lives, even across new instances of the activity.
	 */
	private static boolean tvTipsShown = false;
	private static boolean channelTipsShown = false;
	private static boolean detailTipsShown = false;
	private static boolean svodTipsShown = false;

	/**
	 * Private "MioTVGOPref" preferences. onCreate reads "data_streaming" from them, defaulting to
	 * false, into AppConfig.isLoginRequired.
	 */
	private SharedPreferences preferences;
	/**
	 * The framework (android.app) FragmentManager, used by showFragment, removeCurrentFragment,
	 * hasFootballBackStack and the R21 dialog. androidx dialogs go through
	 * getSupportFragmentManager instead, so the two kinds of fragments never share a back stack.
	 */
	public static FragmentManager fragmentManager;
	/**
	 * Ensures updateSubscriptionIndicators registers the connectivity receiver at most once per
	 * process, however many times it runs.
	 */
	private static boolean wifiReceiverRegistered = false;
	/**
	 * Set by the first back press on the home screen and cleared 2000 ms later. A second press
	 * while it is set finishes the activity.
	 */
	private static boolean exitPending = false;

	/**
	 * Its handleMessage does nothing. It is used only through postDelayed, to clear exitPending on
	 * the main thread.
	 */
	private static Handler exitHandler = new Handler() {
		public void handleMessage(final Message msg) {

		};
	};

	/**
	 * A single slot for a plain Dialog. showDialog dismisses the previous dialog before replacing
	 * it, and onPause, onStop and onConfigurationChanged dismiss whatever is in the slot.
	 */
	public static Dialog currentDialog;
	private static Dialog cancelDialog;
	/**
	 * The fragment last built by showScreen. removeCurrentFragment sets it to null, and the tips,
	 * tips-menu, back and subscription logic check its type.
	 */
	public static CustomFragment currentFragment;
	/**
	 * The screen codes in the order they were shown. showFragment pushes one code per call, and
	 * navigateBack and popAndNavigate pop them. onCreate replaces it with an empty stack, so
	 * history never survives a new activity instance.
	 */
	public static Stack<Integer> navigationStack;
	/**
	 * Holds the objects passed to detail screens 24, 25, 32 and 112, so a later navigation to the
	 * same code with a null object can rebuild that screen from the top entry.
	 */
	public static Stack<Object> detailStack;

	// Layout Views
	public static View screenView;

	// ActionBar and Menu
	public static MioActionBar actionBar;
	/**
	 * The logo button and the three menu layouts below are wired to navClickListener in onCreate.
	 */
	public static ImageButton actionLogoButton;

	public static LinearLayout menuBar;

	/**
	 * remoteMenuLayout and settingsMenuLayout are hidden in onCreate when auto-play is disabled.
	 * settingsMenuLayout also changes its background to show whether the settings popup is open.
	 */
	public static RelativeLayout remoteMenuLayout;
	public static RelativeLayout settingsMenuLayout;
	public static RelativeLayout meMenuLayout;
	/**
	 * The unread badge. onCreate and onResume show it with AppConfig.connectionRetryCount when
	 * that count is above zero and hide it otherwise. onCreate fills that count from the inbox
	 * request.
	 */
	public static TextView inboxCountView;

	/**
	 * The logo is hidden while the sports menu logo is shown on the football screens (see
	 * showScreen). The two indicators are driven only by updateSubscriptionIndicators.
	 */
	private static ImageView mioLogoView;
	private static ImageView inhomeActiveIndicator;
	private static ImageView inhomeInactiveIndicator;

	public static ImageView fbpMenuIcon;

	public static Toast toast = null;
	public static Toast secondToast = null;

	/**
	 * The receiver of forwarded news, refresh and stream events. Nothing in this class assigns it.
	 */
	public ContentListener mainPresenter;
	/**
	 * Gets the PIN dialog's result. Detail pages and episode lists register here before asking; a
	 * PIN set from the account settings has nothing waiting, so the account's PIN state is read
	 * again, as onResume does.
	 */
	public ActiveListener settingsPresenter = new ActiveListener() {
		@Override
		public void setActive(boolean active) {
			// The active flag is not read: every call, true or false, builds a new MiotvApiService
			// and re-reads the PIN state, exactly as onResume does when lastAlertMessage is empty.
			MioTVUtils.refreshPinFromServer(appContext,
					ApiClient.createService(MioTVGO.this, AppConfig.apiPathUrl, MiotvApiService.class));
		}
	};
	/**
	 * Kept from the last handleNotificationIntent call. The launch-extras path in onCreate builds
	 * its own router and does not keep it.
	 */
	NotiActionRouter notificationHandler;

	/**
	 * Commits the fragment into R.id.body_frag and records the code. Code 199 (the team screen)
	 * shows the team header in place of the world cup action bar; every other code does the
	 * reverse. commitAllowingStateLoss lets this run even after onSaveInstanceState without
	 * throwing, but such a transaction can be lost if the activity is recreated.
	 */
	private static void showFragment(Fragment paramFragment,
									 Integer paramInt) {
		// paramInt is unboxed here, so a null code throws NullPointerException.
		if (paramInt.intValue() == 199) {
			instance.worldCupTeamLayout.setVisibility(View.VISIBLE);
			instance.actionBar2_worldcup.setVisibility(View.GONE);
		} else {
			instance.worldCupTeamLayout.setVisibility(View.GONE);
			instance.actionBar2_worldcup.setVisibility(View.VISIBLE);
		}
		FragmentTransaction localFragmentTransaction = fragmentManager
				.beginTransaction();
		localFragmentTransaction.replace(R.id.body_frag, paramFragment,
				null);
		// FragSportsHome is replaced without a framework back-stack entry. Other fragments get one
		// named by their simple class name, which is the name hasFootballBackStack matches.
		if ((paramFragment instanceof FragSportsHome)) {
			Logger.debug("FRAG$$$$ - Not added");
		} else {
			Logger.debug("FRAG$$$$ - "
					+ paramFragment.getClass().getSimpleName());
			localFragmentTransaction.addToBackStack(paramFragment
					.getClass().getSimpleName());
		}
		// The code is pushed even for FragSportsHome, so navigationStack and the framework back
		// stack can differ in length. navigateBack relies only on navigationStack.
		navigationStack.push(paramInt);
		localFragmentTransaction.commitAllowingStateLoss();

	}

	/**
	 * Removes the current fragment before building the next one, except for codes 115 and 116,
	 * which leave it attached. Example: navigateTo(1, null) removes the current fragment, then
	 * showScreen builds FragSportsHome with {"", "8"}.
	 */
	public static void navigateTo(int paramInt, Object paramObject) {
		if (currentFragment != null && paramInt != 116 && paramInt != 115) {
			removeCurrentFragment();
		}
		showScreen(paramInt, paramObject);
	}

	/**
	 * Caches each reminder in reminder5Map by channel name, so a later row for the same channel
	 * replaces an earlier one. A reminder starting at least a whole minute in the future gets an
	 * alarm, one already at least a minute past has its row deleted, and one under a minute either
	 * way gets neither. Example: an offset of 90000 ms gives minutes 1, so an alarm is set; an
	 * offset of -30000 ms gives minutes 0, because the division truncates toward zero, so nothing
	 * happens.
	 */
	private void scheduleReminders(List<Reminder5VO> reminderList) {
		// update the reminder map and schedule alarms
		ArrayList delete_ids = new ArrayList();
		if (reminderList != null && reminderList.size() > 0) {
			for (Reminder5VO reminder5VO : reminderList) {
				long millis = dateTimeHelper
						.getServerOffsetMillis(reminder5VO.getStartTime());
				// Integer division truncates toward zero, so any offset between -59999 and 59999
				// ms becomes 0 minutes.
				long minutes = millis / 60000L;
				// The remove before put changes nothing in the result, since put alone would
				// replace the entry. The map ends up holding the last reminder seen for each
				// channel name.
				if (AppConfig.reminder5Map.containsKey(reminder5VO
						.getChannelName())) {
					AppConfig.reminder5Map.remove(reminder5VO
							.getChannelName());
				}
				AppConfig.reminder5Map.put(
						reminder5VO.getChannelName(),
						reminder5VO);
				if (minutes > 0L) {
					// parseddate starts as the current moment. If either parse below throws, it
					// stays there and cannot be after the later new Date(), so no alarm is set for
					// a message that cannot be parsed.
					Date parseddate = new Date();
					String formatedTime = "";
					try {
						// getMessage() is parsed twice: with AppConfig.millisDateFormat for the
						// AM/PM display text, and with a plain seconds pattern in the device time
						// zone for the alarm time. If the first parse throws, the second never
						// runs.
						Date messageDate = AppConfig.millisDateFormat.parse(reminder5VO
								.getMessage());

						formatedTime = AppConfig.dateTimeAmPmFormat
								.format(messageDate);
						parseddate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
								.parse(reminder5VO.getMessage());
					} catch (Exception e) {
						e.printStackTrace();
					}
					if (parseddate.after(new Date())) {
						String timeString = "Your reminder to watch "
								+ reminder5VO.getProgramName() + " at "
								+ formatedTime;
						MioTVUtils.scheduleAlarm(appContext, parseddate.getTime(), reminder5VO, timeString, false);
					}
				} else if (minutes < 0L) {
					// Past reminders are collected here; the list only serves the size check on
					// the delete condition below.
					delete_ids.add(Integer.valueOf(reminder5VO.getId()));
				}
				// Only the row of a past reminder is deleted; rows for future reminders are kept.
				if (minutes < 0L && delete_ids.size() > 0) {
					deleteReminder(reminder5VO.getId());
				}
			}
		}
	}

	/**
	 * Works like scheduleReminders, but the offset is taken from getChannel() relative to London
	 * time, the cache is keyed by getMinutesBefore(), and the alarm time comes from getMatchTime()
	 * read in the Europe/London zone. The notice text joins getMessage() and getDeviceToken() with
	 * " VS ", and the alarm is flagged true to mark it as a world cup reminder.
	 */
	private void scheduleWorldCupReminders(List<WCReminderVO> paramList) {
		ArrayList localArrayList1 = new ArrayList();
		if ((paramList != null) && (paramList.size() > 0)) {
			for (WCReminderVO localWCReminderVO : paramList) {
				long time = dateTimeHelper
						.getLondonOffsetMillis(localWCReminderVO.getChannel());
				long min = time / 60000L;
				// containsKey is given the raw getMinutesBefore() value, while remove boxes it
				// with Integer.valueOf. Both find the same key for an int value.
				if (AppConfig.wcReminderMap
						.containsKey(localWCReminderVO.getMinutesBefore())) {
					AppConfig.wcReminderMap
							.remove(Integer.valueOf(localWCReminderVO
									.getMinutesBefore()));
				}
				AppConfig.wcReminderMap.put(
						localWCReminderVO.getMinutesBefore(),
						localWCReminderVO);
				if (min > 0L) {
					Date localDate1 = new Date();
					String str1 = "";
					try {
						// The display time is parsed from getChannel() with milliseconds in London
						// time, then formatted in the device's default zone with an en-SG AM/PM
						// pattern.
						SimpleDateFormat localSimpleDateFormat1 = new SimpleDateFormat(
								"yyyy-MM-dd HH:mm:ss.SSS");
						localSimpleDateFormat1.setTimeZone(TimeZone
								.getTimeZone("Europe/London"));
						Date localDate3 = localSimpleDateFormat1
								.parse(localWCReminderVO.getChannel());
						str1 = new SimpleDateFormat(
								"yyyy-MM-dd HH:mm aaa", new Locale("en", "SG")).format(localDate3);
						// The alarm fires at getMatchTime() read as London wall-clock time. If
						// this parse fails, localDate1 stays at the moment of creation and no
						// alarm is set.
						SimpleDateFormat localSimpleDateFormat3 = new SimpleDateFormat(
								"yyyy-MM-dd HH:mm:ss");
						localSimpleDateFormat3.setTimeZone(TimeZone
								.getTimeZone("Europe/London"));
						localDate1 = localSimpleDateFormat3
								.parse(localWCReminderVO.getMatchTime());
					} catch (Exception localException) {
						localException.printStackTrace();
					}
					if (localDate1.after(new Date())) {
						String str2 = "Your reminder to watch "
								+ localWCReminderVO.getMessage() + " VS "
								+ localWCReminderVO.getDeviceToken() + " at "
								+ str1;
						MioTVUtils.scheduleAlarm(appContext, localDate1.getTime(),
								localWCReminderVO, str2, true);
					}
				} else if (min < 0L) {
					// Collected by match id. Only the list's size is used, in the delete condition
					// below.
					localArrayList1.add(Integer.valueOf(localWCReminderVO
							.getMatchId()));
				}
				// As in scheduleReminders, only the row of a past match is deleted.
				if (min < 0L && localArrayList1.size() > 0) {
					deleteWorldCupReminder(localWCReminderVO.getMatchId());
				}
			}
		}
	}


	/**
	 * Same effect as dismissDialog, used by onConfigurationChanged. The slot keeps the dismissed
	 * dialog object afterwards.
	 */
	private void hideDialog() {
		if (currentDialog != null) {
			currentDialog.dismiss();
		}
	}

	/**
	 * Shows or hides the world cup option bar. A null or empty title leaves whatever title text
	 * was set before.
	 */
	public static void setWorldCupOptionVisible(boolean flag, boolean type, String title) {
		if (flag) {
			worldCupOptionLayout.setVisibility(View.VISIBLE);
			if(!TextUtils.isEmpty(title)){
				worldCupTitle.setText(title);
			}
		} else {
			worldCupOptionLayout.setVisibility(View.GONE);
		}
	}


	/**
	 * Merges database reminders into reminder5Map without overwriting: entries already in memory
	 * win over rows with the same channel name. It does nothing if the map is null.
	 */
	public static void loadVsReminders() {
		// A string literal is interned, so every synchronized ("VS_DB") block in the program locks
		// the same object. All reminder reads and deletes therefore run one at a time, and the
		// database is opened and closed inside each block.
		synchronized ("VS_DB") {
			SQLiteDatabase localSQLiteDatabase = DatabaseHelper
					.getDatabase(appContext);
			try {
				List<Reminder5VO> localList = DatabaseHelper.getReminder5List(localSQLiteDatabase);
				if ((localList != null) && (localList.size() > 0)) {
					for (Reminder5VO localReminder5VO : localList) {
						if (AppConfig.reminder5Map != null
								&& !AppConfig.reminder5Map
								.containsKey(localReminder5VO.getChannelName())) {
							AppConfig.reminder5Map.put(
									localReminder5VO.getChannelName(),
									localReminder5VO);
						}
					}
				}
			} finally {
				// close runs in finally, so the connection is released even when reading the list
				// throws.
				if (localSQLiteDatabase != null) {
					localSQLiteDatabase.close();
				}
			}
		}
	}

	/**
	 * Fetches and activates Remote Config (the minimum fetch interval of 100 s is set in
	 * onCreate). It shows the update dialog only when the fetch succeeds, android_update_required
	 * is true and the latest version is above the app's version code. Example: latest "120", force
	 * "110", app code 115 gives a cancelable dialog; with app code 105 the dialog is forced and
	 * not cancelable. Passing the activity to addOnCompleteListener removes the listener when the
	 * activity stops.
	 */
	private void checkForAppUpdate() {
		remoteConfig.fetchAndActivate().addOnCompleteListener(this, new OnCompleteListener<Boolean>() {
			@Override
			public void onComplete(Task<Boolean> task) {
				// The flag is read and printed before the success check, so after a failed fetch
				// it shows the last activated or default value.
				boolean bool = remoteConfig.getBoolean("android_update_required");
				System.out.println("FIREBASE REMOTE: " + bool);
				if(task.isSuccessful()) {
					if(remoteConfig.getBoolean("android_update_required")) {
						String android_latest_version = remoteConfig.getString("android_latest_version");
						String android_force_update_version = remoteConfig.getString("android_force_update_version");
						// Both version strings must parse as integers, or parseInt throws inside
						// the callback. They are compared with AppConfig.appVersionCode.
						if(Integer.parseInt(android_latest_version) > AppConfig.appVersionCode) {
							androidx.fragment.app.DialogFragment fragment = UpdateDialogFragment.newInstance(MioTVGO.this,
									remoteConfig.getString("android_update_title"),
									remoteConfig.getString("android_version_name"),
									remoteConfig.getString("android_update_description"),
									remoteConfig.getBoolean("android_cancel_button_visibility"),
									Integer.parseInt(android_force_update_version) > AppConfig.appVersionCode);
							// The same comparison also decides the dialog's forced flag above, so
							// the dialog's own state and its cancelable setting always agree.
							if(Integer.parseInt(android_force_update_version) > AppConfig.appVersionCode) {
								fragment.setCancelable(false);
							}
							fragment.show(getSupportFragmentManager(), "AppUpdateDialog");
						}
					}
				}
			}
		});
	}

	/**
	 * Like loadVsReminders, but for world cup reminders keyed by minutes-before. Rows already
	 * cached keep their in-memory object.
	 */
	public static void loadWorldCupReminders() {
		synchronized ("VS_DB") {
			SQLiteDatabase localSQLiteDatabase = DatabaseHelper
					.getDatabase(appContext);
			try {
				List<WCReminderVO> localList = DatabaseHelper
						.getWcReminders(localSQLiteDatabase);
				if ((localList != null) && (localList.size() > 0)) {
					for (WCReminderVO localWCReminderVO : localList) {
						if (AppConfig.wcReminderMap != null
								&& !AppConfig.wcReminderMap
								.containsKey(localWCReminderVO.getMinutesBefore())) {
							AppConfig.wcReminderMap
									.put(localWCReminderVO.getMinutesBefore(),
											localWCReminderVO);
						}
					}
				}
			} finally {
				if (localSQLiteDatabase != null) {
					localSQLiteDatabase.close();
				}
			}
		}
	}

	/**
	 * Returns DatabaseHelper's result for the reminder with this id. The finally block closes the
	 * database after the return value has been computed.
	 */
	public static boolean deleteReminder(int paramInt) {

		synchronized ("VS_DB") {
			SQLiteDatabase localSQLiteDatabase = DatabaseHelper
					.getDatabase(appContext);
			try {
				boolean result = DatabaseHelper.deleteReminder5(
						localSQLiteDatabase, paramInt);
				return result;
			} finally {
				if (localSQLiteDatabase != null) {
					localSQLiteDatabase.close();
				}

			}
		}

	}

	/**
	 * The world cup counterpart of deleteReminder, keyed by match id and run under the same shared
	 * lock.
	 */
	public static boolean deleteWorldCupReminder(int paramInt) {
		synchronized ("VS_DB") {
			SQLiteDatabase localSQLiteDatabase = DatabaseHelper
					.getDatabase(appContext);
			try {
				boolean result = DatabaseHelper.deleteWcReminder(
						localSQLiteDatabase,
						paramInt);
				return result;
			} finally {
				if (localSQLiteDatabase != null) {
					localSQLiteDatabase.close();
				}

			}
		}
	}

	/**
	 * Returns {width, height} of the default display in pixels, taken from instance. It fails with
	 * NullPointerException if no activity has run onCreate.
	 */
	public static int[] getScreenSize() {
		int[] arrayOfInt = new int[2];
		Point localPoint = new Point();
		((WindowManager) instance
				.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getSize(localPoint);
		arrayOfInt[0] = localPoint.x;
		arrayOfInt[1] = localPoint.y;
		return arrayOfInt;
	}

	public MioTVGO() {

	}

	/**
	 * Inflates the settings layout into a new QuickActionPopup and wires all seven rows to
	 * settingsClickListener. Closing the popup hides the screen overlay and restores the gray
	 * background that showSettings replaced with red.
	 */
	private void initSettingsMenu() {
		settingsPopup = new QuickActionPopup(appContext, 0);
		View localView = LayoutInflater.from(appContext).inflate(
				R.layout.settings, null);
		settingsPopup.setContentView(localView);
		settingsPopup
				.setOnDismissListener(new QuickActionPopup.DismissListener() {

					@Override
					public void onDismiss() {

						if (screenView != null) {
							screenView.setVisibility(View.GONE);
						}
						settingsMenuLayout.setBackgroundResource(R.drawable.b32a_graybtn_3);
					}
				});


		// Each row is looked up in the inflated popup layout, not in the activity, because the
		// layout is not attached to the window.
		final RelativeLayout accountSetup = (RelativeLayout) localView
				.findViewById(R.id.accounts_setup);
		final RelativeLayout remotePairings = (RelativeLayout) localView
				.findViewById(R.id.remote_pairings);
		final RelativeLayout mobileStreaming = (RelativeLayout) localView
				.findViewById(R.id.mobile_data_streaming);

		final RelativeLayout settings_tour = (RelativeLayout) localView
				.findViewById(R.id.settings_tour);

		final RelativeLayout settings_faq_layout = (RelativeLayout) localView
				.findViewById(R.id.settings_faq);

		final RelativeLayout settings_about_layout = (RelativeLayout) localView
				.findViewById(R.id.settings_about);
		final RelativeLayout settings_tips_layout = (RelativeLayout) localView
				.findViewById(R.id.settings_tips);

		accountSetup.setOnClickListener(settingsClickListener);
		remotePairings.setOnClickListener(settingsClickListener);
		mobileStreaming.setOnClickListener(settingsClickListener);


		settings_tour.setOnClickListener(settingsClickListener);
		settings_faq_layout.setOnClickListener(settingsClickListener);
		settings_about_layout.setOnClickListener(settingsClickListener);
		settings_tips_layout.setOnClickListener(settingsClickListener);

	}

	/**
	 * Binds the header views; it must run after setContentView. The sports logo starts hidden and
	 * is shown only by showScreen on football codes. Tapping it toggles the sports menu popup,
	 * built through openSettingsItem(7).
	 */
	private void initActionBar() {
		// initial world cup selection menu
		sportsMenuLogoLayout = (LinearLayout) findViewById(R.id.sports_menu_logo_ll);
		sportsMenuLogoLayout.setVisibility(View.GONE);
		sportsMenuLogoLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (sportsMenuPopup != null && sportsMenuPopup.isShowing()) {
					sportsMenuPopup.dismiss();
				} else {
					openSettingsItem(7);
				}
			}
		});
		sportsMenuTitle = (TypefaceTextView)sportsMenuLogoLayout.findViewById(R.id.left_text);
		sportsMenuLogo = (ImageView)sportsMenuLogoLayout.findViewById(R.id.left_logo);
		// The first sports menu entry sets the initial football state. Its "watchnow" colour marks
		// the squad as loaded, its getUrl() becomes the title, and unless its icon is "111" its
		// icon and label become the default venue and competition type.
		if(Loading.sportsMenus != null && Loading.sportsMenus.size() > 0) {
			SportsMenu firstSportsMenu = Loading.sportsMenus.get(0);
			AppConfig.isSquadLoaded = firstSportsMenu.getColor().equals("watchnow");
			setSportsMenuTitle(firstSportsMenu);
			if(!firstSportsMenu.getIcon().equalsIgnoreCase("111")){
				AppConfig.defaultVenueName = firstSportsMenu.getIcon();
				AppConfig.defaultCompetitionType = firstSportsMenu.getLabel();
			}

		}
		actionBar2_worldcup = (RelativeLayout) findViewById(R.id.actionBar2_worldcup);
		worldCupTeamLayout = (RelativeLayout) findViewById(R.id.actionBar2_team_detail);
		worldCupOptionLayout = (LinearLayout) findViewById(R.id.ll_worldcup_bigscreen_option);
		buttonLayout = (LinearLayout) findViewById(R.id.ll_button);
		worldCupTitle = (TypefaceTextView) findViewById(R.id.text_worldcup_title);
		backButton = (ImageView)findViewById(R.id.iv_back_option);
		titleView = (TextView) findViewById(R.id.title);
		meIcon = (ImageView) findViewById(R.id.me);
		remoteIcon = (ImageView) findViewById(R.id.remote);
		meIcon.setOnClickListener(navClickListener);
		remoteIcon.setOnClickListener(navClickListener);
		leftLayout = (LinearLayout) findViewById(R.id.left_ll);
		// The left area goes straight to navigateBack. The back arrow calls onBackPressed, which
		// can instead start the double-press exit when home is showing or auto-play is off, and
		// then hides the world cup option bar.
		leftLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				navigateBack();
			}
		});
		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
				setWorldCupOptionVisible(false, false, "");
			}
		});

	}

	/**
	 * Scans every framework back-stack entry and returns true when one is named, ignoring case,
	 * after FragSportsHome. showScreen then builds the home screen, whatever code was asked for.
	 */
	private static boolean hasFootballBackStack() {
		int count = fragmentManager.getBackStackEntryCount();
		for (int i = 0; i < count; i++) {
			Logger.debug("backstack name: " + fragmentManager.getBackStackEntryAt(i).getName());

			if(fragmentManager.getBackStackEntryAt(i).getName() != null && fragmentManager.getBackStackEntryAt(i).getName().equalsIgnoreCase(FragSportsHome.class.getSimpleName())){
				return true;
			}
		}
		return false;
	}

	/**
	 * Builds the fragment for a screen code and hands it to showFragment. Codes 100–103 and
	 * 110–112 swap the app logo for the sports menu logo. Code 4 returns without showing anything
	 * when svodAccessFlag is "NVL", and code 5 does the same when it is "Y". The detail codes
	 * 24/25, 32 and 112 take their object from detailStack when given null.
	 */
	private static void showScreen(int paramInt, Object paramObject) {
		// the sports menu logo replaces the app logo on the football screens
		if(paramInt != 100
				&& paramInt != 101
				&& paramInt != 102
				&& paramInt != 103
				&& paramInt != 110
				&& paramInt != 112
				&& paramInt != 111
		){
			instance.sportsMenuLogoLayout.setVisibility(View.INVISIBLE);
			mioLogoView.setVisibility(View.VISIBLE);
		}else{
			instance.sportsMenuLogoLayout.setVisibility(View.VISIBLE);
			mioLogoView.setVisibility(View.INVISIBLE);
		}
		// The football back-stack check overrides every code, so while such an entry exists each
		// navigation lands on home.
		if (paramInt == 0 || paramInt == -1 || hasFootballBackStack()) {
			currentFragment = new FragHomePhone();
		} else if (paramInt == 1) {
			// With no object, the sports home screen opens with {"", "8"}; otherwise the caller's
			// object is passed through unchanged.
			if(paramObject == null){
				currentFragment = new FragSportsHome(new String[] {"", "8"});
			}else{
				currentFragment = new FragSportsHome(paramObject);
			}
		} else if (paramInt == 4) {
			if ("NVL".equalsIgnoreCase(AppConfig.svodAccessFlag)) {
				return;
			} else {
				currentFragment = new FragmentTVTab();
			}

		} else if (paramInt == 5) {
			if ("Y".equalsIgnoreCase(AppConfig.svodAccessFlag)) {
				return;
			} else {
				currentFragment = new FragSVOD();
			}
		} else if (paramInt == 333) {
			// paramObject must be non-null here, since toString() is called on it.
			currentFragment = new FragSVOD(paramObject.toString());
		} else if (12 == paramInt) {
			currentFragment = new FragDetailMOV((MediaItem2) paramObject);
		} else if (15 == paramInt) {
			currentFragment = new FragDetialNew((List) paramObject);
		} else if (21 == paramInt) {
			// Codes 21, 22 and 121 all build the same all-videos screen from a Channel.
			currentFragment = new FragSVODAllVideo(appContext,(Channel) paramObject);
		} else if (22 == paramInt) {
			currentFragment = new FragSVODAllVideo(appContext,(Channel) paramObject);
		} else if (24 == paramInt || 25 == paramInt) {
			// A null object means "rebuild the last detail": the top entry is popped and pushed
			// back, so the stack size does not change. A non-null object is pushed as a new entry.
			// Stack.pop throws EmptyStackException when nothing has been pushed before.
			Object paramObject1 = null;
			if(paramObject == null){
				Stack stack = detailStack;
				if (stack != null) {
					paramObject1 = stack.pop();
				}
			}else{
				paramObject1 = paramObject;
			}
			SVODHotItem data11 = (SVODHotItem) paramObject1;
			currentFragment = new FragOnDemandDetail(appContext, data11);
			if(paramObject1 != null){
				detailStack.push(paramObject1);
			}
		} else if (66 == paramInt) {
			currentFragment = new FragViewMore2(appContext,
					(SubPageVO) paramObject);
		} else if(199 == paramInt){
			// Code 199 expects a TeamVO. showFragment shows the team header for this code only.
			currentFragment = new FragWCTeam((TeamVO) paramObject);
		} else if (100 == paramInt) {
			// Codes 100–103 map to FragFootball(1) through FragFootball(4), code 110 to the
			// no-argument form and code 111 to -1.
			currentFragment = new FragFootball(1);
		} else if (101 == paramInt) {
			currentFragment = new FragFootball(2);
		} else if (102 == paramInt) {
			currentFragment = new FragFootball(3);
		} else if (103 == paramInt) {
			currentFragment = new FragFootball(4);
		} else if (110 == paramInt) {
			currentFragment = new FragFootball();
		} else if (112 == paramInt) {
			// Same rebuild scheme as codes 24/25, except that the object is pushed back even when
			// it is null and must be a String.
			Object data111 = null;
			if(paramObject == null){
				Stack stack = detailStack;
				if (stack != null) {
					data111 = stack.pop();
				}
			}else{
				data111 = paramObject;
			}
			currentFragment = new FragFootball(((String) data111));
			detailStack.push(data111);

		} else if (111 == paramInt) {
			currentFragment = new FragFootball(-1);
		} else if (121 == paramInt) {
			currentFragment = new FragSVODAllVideo(appContext,(Channel) paramObject);
		} else if (31 == paramInt) {
			currentFragment = new FragHomeDetail();
		} else if (32 == paramInt) {
			// The view-more screen follows the same pop-and-repush rule as codes 24/25, with a
			// SubPageVO.
			Object paramObject1 = null;
			if(paramObject == null){
				Stack stack = detailStack;
				if (stack != null) {
					paramObject1 = stack.pop();
				}
			}else{
				paramObject1 = paramObject;
			}
			SubPageVO data11 = (SubPageVO) paramObject1;
			currentFragment = new FragViewMore(data11);
			if(paramObject1 != null){
				detailStack.push(paramObject1);
			}
		} else if (33 == paramInt) {
			currentFragment = new FragChannelViewMore((List) paramObject);
		}
		// unknown screens show whatever fragment is current
		showFragment(currentFragment, paramInt);
		// On first launch, each tips screen opens at most once per process, tracked by the static
		// flags. If the fragment has no tips page, or its tips were already shown, the method
		// returns without starting anything.
		if (AppConfig.isFirstLaunch) {
			Intent intent = new Intent();
			if ((currentFragment instanceof FragChannel) && !tvTipsShown) {
				intent.setClass(appContext, SettingTipsActivity.class);
				intent.putExtra("layout", R.layout.tv_channel_guid);
				tvTipsShown = true;
			} else if ((currentFragment instanceof FragDetailCH) && !channelTipsShown) {
				intent.setClass(appContext, SettingTipsActivity.class);
				intent.putExtra("layout", R.layout.tvchannel_detail_guid);
				channelTipsShown = true;
			} else if ((currentFragment instanceof FragDetailMOV) && !detailTipsShown) {
				intent.setClass(appContext, SettingTipsActivity.class);
				intent.putExtra("layout", R.layout.tvseries_detail_guid);
				detailTipsShown = true;
			} else if ((currentFragment instanceof FragSVOD) && !svodTipsShown) {
				intent.setClass(appContext, SettingTipsActivity.class);
				intent.putExtra("layout", R.layout.svod_guid);
				svodTipsShown = true;
			} else {
				return;
			}
			instance.startActivity(intent);
		}

	}

	/**
	 * Only for an in-home subscriber: registers the connectivity receiver once, sets the two
	 * indicators from the user type, then reloads the TV channel list or the SVOD data if either
	 * screen is current. Example: an InhomeSubscriber who is a guest and premium sees the active
	 * indicator; once onResume calls setPremium(false), the inactive one shows instead. Every
	 * other user gets both indicators hidden.
	 */
	public static void updateSubscriptionIndicators() {
		if (AppConfig.currentUser != null
				&& AppConfig.currentUser.isInHomeSubscriber()) {
			if (!wifiReceiverRegistered) {
				WifiBroadcastReceiver wifiReceiver = new WifiBroadcastReceiver();
				IntentFilter filter = new IntentFilter();
				filter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
				appContext.registerReceiver(wifiReceiver, filter);
				wifiReceiverRegistered = true;
			}

			// The switch uses the user-type enum constants. Types not listed leave the indicators
			// as they were.
			switch (AppConfig.currentUser.getUserType()) {
				case InhomeSubscriber:
					if (AppConfig.currentUser.isGuest()
							&& AppConfig.currentUser.isPremium()) {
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
			// The channel list is reloaded for the current day period, and loadChannels gets false
			// as its second argument.
			if(currentFragment instanceof FragmentTVTab){
				int day = DateTimeHelper.getDayPeriod();
				((FragmentTVTab) currentFragment).loadChannels(day, false);
			}
			if(currentFragment instanceof FragSVOD){
				((FragSVOD)currentFragment).loadData();
			}
		} else {
			inhomeActiveIndicator.setVisibility(View.GONE);
			inhomeInactiveIndicator.setVisibility(View.GONE);
		}
	}

	/**
	 * Detaches the current fragment and clears currentFragment at once. After this, only a
	 * successful showScreen sets it again; the early returns for codes 4 and 5 leave it null.
	 */
	private static void removeCurrentFragment() {
		if (currentFragment != null) {
			FragmentTransaction localFragmentTransaction = fragmentManager
					.beginTransaction();
			localFragmentTransaction.remove(currentFragment);
			currentFragment = null;
			localFragmentTransaction.commitAllowingStateLoss();
		}
	}

	/**
	 * The title shows the menu's getUrl() value, the same field used as each row's label in the
	 * sports popup.
	 */
	public void setSportsMenuTitle(SportsMenu menu){
		sportsMenuTitle.setText(menu.getUrl());
		sportsMenuTitle.setVisibility(View.VISIBLE);
	}

	private ImageView sportsMenuLogo;
	private LinearLayout sportsMenuLogoLayout;
	private PopupWindow sportsMenuPopup;

	private LinearLayout leftLayout;
	public TextView titleView;
	public TypefaceTextView sportsMenuTitle;
	private RelativeLayout actionBar2_worldcup;
	private RelativeLayout worldCupTeamLayout;
	private ImageView meIcon;
	private ImageView remoteIcon;
	ImageView backButton;

	/**
	 * Logs a screen view named by the returned status, attributed to this activity's class name.
	 */
	@Override
	public void onResult(String status) {
		FirebaseTracker.getInstance().logScreen(this, status, MioTVGO.class.getSimpleName());
	}

	/**
	 * Forwards to settingsPresenter, whose setActive ignores the flag and always refreshes the PIN
	 * state.
	 */
	@Override
	public void setProgressVisible(boolean paramBoolean) {
		settingsPresenter.setActive(paramBoolean);
	}

	/**
	 * The arrow of the sports popup, created with the popup and moved under the logo on every
	 * opening in openSettingsItem(7).
	 */
	ImageView arrowUpView = null;

	/**
	 * Handles a tap on a sports popup row; the row's tag is its SportsMenu. Every row gets the
	 * same gray colours again. The row whose icon matches the tapped one updates the squad flag,
	 * default venue, competition type (not when its label is "Map"), analytics and title (not when
	 * its colour is "Map"). Then tab 1 is selected, the popup closes, and a new FragFootball is
	 * committed under code 1.
	 */
	View.OnClickListener sportsMenuClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			SportsMenu item = (SportsMenu) v.getTag();
			FragFootball fragFootball = null;

			// Rows are matched by icon, not by object identity, so two menu entries with the same
			// icon would both be processed.
			for(RelativeLayout entry : sportsMenuItems){
				entry.setBackgroundColor(Color.parseColor("#C0C2C4"));
				((TypefaceTextView)entry.findViewById(R.id.menu_desc)).setTextColor(Color.parseColor("#5C5A5B"));

				SportsMenu entryValue = (SportsMenu) entry.getTag();
				if(item.getIcon().equals(entryValue.getIcon())){
					entry.setBackgroundColor(Color.parseColor("#C0C2C4"));
					((TypefaceTextView)entry.findViewById(R.id.menu_desc)).setTextColor(Color.parseColor("#5C5A5B"));
					fragFootball = new FragFootball();
					if(entryValue.getColor().equals("watchnow")){
						AppConfig.isSquadLoaded = true;
					}else{
						AppConfig.isSquadLoaded = false;
					}
					AppConfig.defaultVenueName = entryValue.getIcon();
					if(!entryValue.getLabel().equalsIgnoreCase("Map")){
						AppConfig.defaultCompetitionType = entryValue.getLabel();
					}
					AnalyticsUtils.trackSportsViewing(entryValue.getIcon(), AnalyticsUtils.sportDropdown);
					if(!item.getColor().equals("Map")){
						setSportsMenuTitle(item);
					}

				}
			}

			// Marks the football tab without going through showScreen, so the logo swap and
			// currentFragment are left as they were.
			actionBar.setSelectedTab(1);

			sportsMenuPopup.dismiss();

			showFragment(fragFootball, 1);

		}
	};
	/**
	 * Filled once when the popup is first built. Row views are only added, never removed, so menu
	 * changes after that first build are not shown.
	 */
	public List<RelativeLayout> sportsMenuItems = new ArrayList<RelativeLayout>();

	/**
	 * Returns half the width difference between the two views, since the screen width cancels out;
	 * odd differences are rounded by integer division. Example: screen 1280 px, popup view 200 px,
	 * other view 600 px gives (1280-200)/2 = 540 and (1280-600)/2 = 340, so the result is 200.
	 */
	public int computeMarginOffset(View mPopUpView, View view){
		int screenWidth = getWindowManager().getDefaultDisplay().getWidth();

		int rightMargin = (screenWidth - measureWidth(mPopUpView))/2;
		int popViewRightMargin = (screenWidth - measureWidth(view))/2;

		Logger.debug("miotvgos rightMargin:" + rightMargin);
		Logger.debug("miotvgos popViewRightMargin:" + popViewRightMargin);
		return  rightMargin  - popViewRightMargin;
	}

	/**
	 * Returns the class name of the top activity in the first running task. The list must be
	 * non-empty, because get(0) is not guarded. Since Android 5.0, getRunningTasks returns only
	 * the caller's own tasks.
	 */
	public String getTopActivityName(Context context) {
		String topActivityClassName = null;
		ActivityManager activityManager = (ActivityManager) (context.getSystemService(android.content.Context.ACTIVITY_SERVICE));
		List<ActivityManager.RunningTaskInfo> runningTaskInfos = activityManager
				.getRunningTasks(1);
		if ((runningTaskInfos != null)) {
			ComponentName topActivity = runningTaskInfos.get(0).topActivity;
			topActivityClassName = topActivity.getClassName();
		}
		return topActivityClassName;
	}

	/**
	 * An UNSPECIFIED spec in both directions lets the view report the width it wants rather than
	 * one limited by a parent, so unattached inflated views can be measured.
	 */
	public int measureWidth(View v){
		int spec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
		v.measure(spec, spec);
		return v.getMeasuredWidth();
	}

	/**
	 * Dispatches header clicks by view id; pairs of ids share an action (me/menuMe,
	 * menuRemote/remote, menuSettings/setting). The logo goes back, the Me entries open
	 * MeActivity, and the football entry launches the configured package or its store page.
	 */
	private View.OnClickListener navClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
				case R.id.actionLogo:
					navigateBack();
					break;
				case R.id.me:
				case R.id.menuMe:
					Intent intent = new Intent();
					intent.setClass(MioTVGO.this, MeActivity.class);
					startActivity(intent);
					break;
				case R.id.menuFBP:
					MioTVUtils.launchAppOrMarket(instance, AppConfig.footballAppPackage);
					break;
				case R.id.menuRemote:
				case R.id.remote:
					// With a pairing file the default remote (type 2) opens, otherwise the pairing
					// remote (type 1). The break inside the try leaves the switch as soon as the
					// default remote is shown.
					try{
						if(MioTVUtils.hasPairFile(appContext)){
							showRemoteDialog(2);
							break;
						}
						showRemoteDialog(1);
					}catch(Exception e){
						e.printStackTrace();
					}
					break;
				case R.id.menuSettings:
				case R.id.setting:
					showSettings(v);
					break;

				default:
					break;
			}
		}
	};

	/**
	 * Adds the remote as a dialog fragment tagged "dialog" (type 1) or "remote" (type 2), after
	 * removing any existing fragment with that tag so only one copy shows. The transaction goes on
	 * the back stack, so Back removes it, and onPause dismisses both tags. Any other type returns
	 * before committing, though the screen view has already been tracked.
	 */
	public  void showRemoteDialog(int type){
		FragmentTransaction ft = getFragmentManager().beginTransaction();
		MioTVUtils.trackScreen("/androidtablet/remote");
		FragmentCommonRemote df = null;
		switch(type){
			case 1:
				Fragment prev = getFragmentManager().findFragmentByTag("dialog");
				if(prev != null){
					ft.remove(prev);
				}
				ft.addToBackStack(null);

				df = FragRemote.newInstance();
				ft.add(df, "dialog");

				break;
			case 2:
				prev = getFragmentManager().findFragmentByTag("remote");
				if(prev != null){
					ft.remove(prev);
				}
				ft.addToBackStack(null);

				df = FragRemoteDefault.newInstance();

				ft.add(df, "remote");
				break;
			default:
				return;
		}
		ft.commitAllowingStateLoss();
	}

	/**
	 * Asks whether to switch online. Yes finishes this activity and starts the launch intent with
	 * NEW_TASK | CLEAR_TASK, so the app restarts in a fresh task; No only closes the dialog.
	 */
	public  void promptRestartOnline(){
		final ActionDialog dialog = new ActionDialog(this,
				false, this.getString(R.string.msg_switch_to_online), "No", "Yes");
		dialog.yesButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();

				Intent i = getBaseContext().getPackageManager()
						.getLaunchIntentForPackage( getBaseContext().getPackageName() );
				i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
				MioTVGO.this.finish();
				startActivity(i);
			}
		});


		dialog.noButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});

		dialog.show();
	}

	/**
	 * Runs the settings popup rows. Tips picks a guide layout by the type of currentFragment and
	 * shows a toast for any other screen; the break in that branch leaves the switch before
	 * startActivity. Every row except mobile data streaming, which has no case here, closes the
	 * whole popup afterwards.
	 */
	private View.OnClickListener settingsClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
				case R.id.accounts_setup:
					openSettingsItem(1);
					break;
				case R.id.remote_pairings:
					showRemoteDialog(1);
					break;
				case R.id.settings_about:
					openSettingsItem(2);
					break;
				case R.id.settings_faq:
					openSettingsItem(4);
					break;
				case R.id.settings_tips:
					// Stored in a field rather than a local, and onDestroy reads it back to look
					// for a "wcReminderVO" extra.
					tipsIntent = new Intent();
					if(currentFragment instanceof FragChannel){
						tipsIntent.setClass(MioTVGO.this, SettingTipsActivity.class);
						tipsIntent.putExtra("layout", R.layout.tv_channel_guid);
					}else if(currentFragment instanceof FragDetailCH){
						tipsIntent.setClass(MioTVGO.this, SettingTipsActivity.class);
						tipsIntent.putExtra("layout", R.layout.tvchannel_detail_guid);
					}else if(currentFragment instanceof FragDetailMOV){
						tipsIntent.setClass(MioTVGO.this, SettingTipsActivity.class);
						tipsIntent.putExtra("layout", R.layout.tvseries_detail_guid);
					}else{
						Toast.makeText(getApplicationContext(), "Tips not available for this screen.", Toast.LENGTH_LONG).show();
						break;
					}
					startActivity(tipsIntent);
					break;
				case R.id.settings_tour:
					openSettingsItem(3);
					break;
				default:
					break;
			}
			if (v.getId() != R.id.mobile_data_streaming) {
				settingsPopup.dismissAll();
			}
		}
	};

	/**
	 * Handles a tap on a navigation tab. Without a network it shows an Exit dialog, whose button
	 * starts QuizDialogActivity with QUIT set to "Y" and CLEAR_TOP. With a network it selects the
	 * tapped tab when auto-play is enabled and otherwise offers to restart online.
	 */
	private View.OnClickListener navTabClickListener = new OnSingleClickListener() {
		@Override
		public void onSingleClick(View v) {
			if (!MioTVUtils.isNetworkAvailable(getApplicationContext())) {
				final ActionDialog dialog = new ActionDialog(appContext, false,
						getString(R.string.msg_no_network), "Exit");
				dialog.yesButton.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						dialog.dismiss();
						Intent intent = new Intent();
						intent.setClass(MioTVGO.this, QuizDialogActivity.class);
						intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						intent.putExtra("QUIT", "Y");
						startActivity(intent);
					}
				});
				dialog.show();
				return;
			}
			// The tab view's id is passed to setSelection as the selection value.
			if (AppConfig.isAutoPlayEnabled) {
				actionBar.setSelection(v.getId());
			} else if (MioTVUtils.isNetworkAvailable(getApplicationContext())) {
				promptRestartOnline();
			}
		}
	};

	private Intent tipsIntent;

	/**
	 * castManager is the cast library singleton, set again in each onResume. castConsumer is
	 * created in onCreate, added in onResume and removed in onPause.
	 */
	private VideoCastManager castManager;
	private VideoCastConsumer castConsumer;
	private MyMediaRouteButton mediaRouteButton;
	private ImageButton mediaRouteUnavailable;
	private ActionDialog tutorialDialog;
	/**
	 * showAccountSetup records the "showAcctSetup" launch extra. initialised stays true while the
	 * cast tutorial dialog is open, so further taps on the unavailable button are ignored.
	 */
	private boolean showAccountSetup = false;
	private boolean initialised = false;

	/**
	 * Runs on the Timer's own thread and only posts message 1, so all view updates happen in
	 * castUpdateHandler on the main thread.
	 */
	public class UpdateTimerTask extends TimerTask {
		@Override
		public void run() {
			castUpdateHandler.sendEmptyMessage(1);
		}
	}

	/**
	 * Cancels any running timer first, so only one poll ever runs. The first tick comes after 1000
	 * ms and then one follows every 1000 ms. It is called from onResume, on player status updates
	 * and when connectivity recovers.
	 */
	public void startUpdateTimer(){
		stopUpdateTimer();
		updateTimer = new Timer();
		updateTask = new UpdateTimerTask();
		updateTimer.schedule(updateTask, 1 * 1000, 1 * 1000);
	}

	/**
	 * Cancelling the Timer drops its scheduled tasks. Both fields are set to null, so repeated
	 * calls, or a call with nothing running, do nothing.
	 */
	public void stopUpdateTimer() {
		if (updateTimer != null) {
			updateTimer.cancel();
			this.updateTimer = null;
		}
		if (updateTask != null) {
			updateTask.cancel();
			updateTask = null;
		}
	}

	/**
	 * Handles a NotiInfo passed in the "NOTIINFO" extra: routes its action path, logs a
	 * notification-open event under bundle key 5 with the message id, then removes the extra so a
	 * later onResume does not handle the same notification again.
	 */
	public void handleNotificationIntent() {
		final NotiInfo notiInfo = (NotiInfo) getIntent().getSerializableExtra(
				"NOTIINFO");
		if (notiInfo != null) {
			notificationHandler = new NotiActionRouter(notiInfo, null, this);
			notificationHandler.handleActionPath();

			Bundle notification_open_bundle = FirebaseEventBundles.getInstance().buildKeyedBundle(
					5, notiInfo.getMessageId());
			FloatBaseApplication.firebaseAnalytics.logEvent(FirebaseEventBundles.EventNames.pushNotificationOpen, notification_open_bundle);
			getIntent().removeExtra("NOTIINFO");
			MioTVUtils.trackScreen("/androidtablet/appNotification");
			Logger.debug("notiInfo is : "+notiInfo.toString());
		}
	}

	// refreshes the mini cast controller on every timer tick
	private Handler castUpdateHandler = new Handler() {
		// One tick of the mini-controller. With no cast manager, no connection, or an idle or
		// missing player status, it hides the frame and stops polling until a status update or
		// reconnect restarts it. While connecting it shows only the spinner. Otherwise it reads
		// the custom data and updates the play icon, the title and the progress bar.
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case 1: {
					if (castManager != null) {
						castFrame.setVisibility(View.VISIBLE);
						castLayout.setVisibility(View.VISIBLE);
						if (castManager.isConnecting()) {
							castProgressBar.setVisibility(View.VISIBLE);
							castLayout.setVisibility(View.GONE);
						} else if (castManager.isConnected()) {
							if (castManager.getRemoteMediaPlayer() != null
									&& castManager.getRemoteMediaPlayer().getMediaStatus() != null
									&& castManager.getRemoteMediaPlayer().getMediaStatus().getPlayerState() != MediaStatus.PLAYER_STATE_IDLE){
								String json = null;
								try {
									// Without custom media data the method shows a toast and
									// returns, leaving the frame visible; the timer keeps running,
									// so this check repeats on every tick.
									if (castManager != null && castManager.getRemoteMediaInformation() != null&& castManager.getRemoteMediaInformation().getCustomData() != null) {
										json = castManager.getRemoteMediaInformation().getCustomData().toString();
									}else{

										Toast.makeText(appContext, "Please Check your ChromCast Connection",
												Toast.LENGTH_SHORT).show();
										return;
									}
								} catch (TransientNetworkDisconnectionException e) {
									e.printStackTrace();
								} catch (NoConnectionException e) {
									e.printStackTrace();
								}
								// json stays null if either cast exception was caught above, and
								// the result is then passed to getObjectFromJson as is.
								customData = CustomData.getObjectFromJson(json);
								if (castManager.getRemoteMediaPlayer().getMediaStatus().getPlayerState() == MediaStatus.PLAYER_STATE_PLAYING) {
									castPlayButton.setImageResource(R.drawable.dx_pause_btn);
								} else {
									castPlayButton.setImageResource(R.drawable.dx_play_btn);
								}
								if (customData != null && customData.getTitle() != null) {
									if (!TextUtils.isEmpty(customData.getEpisodeTitle())) {
										castTitleView.setText(customData.getTitle() + " - " + customData.getEpisodeTitle());
									} else {
										castTitleView.setText(customData.getTitle());
									}
								}
								castProgressBar.setVisibility(View.GONE);
								castLayout.setVisibility(View.VISIBLE);

								// Progress is scaled to the bar's maximum. Example: duration
								// 3600000 ms and max 100 give a step of 36000; position 900000
								// then gives 25. Both values are narrowed from long to int first.
								try {
									int mediaPosition = (int) castManager.getCurrentMediaPosition();
									int mediaDuration = (int) castManager.getMediaDuration();
									if (mediaDuration > 0) {
										int stabNumber = mediaDuration / castProgress.getMax();
										int finalNumber = mediaPosition / stabNumber;
										castProgress.setProgress(finalNumber);
									}
									// A live stream overrides the computed value with a full bar,
									// since it has no fixed end.
									if (customData != null && customData.getStreamType() != null) {
										if (customData.getStreamType().equalsIgnoreCase("LIVE")) {
											castProgress.setProgress(castProgress.getMax());
										}
									}
								} catch (TransientNetworkDisconnectionException e) {
									e.printStackTrace();
								} catch (NoConnectionException e) {
									e.printStackTrace();
								}
							}else{
								castFrame.setVisibility(View.GONE);
								stopUpdateTimer();
							}
						}else{
							castFrame.setVisibility(View.GONE);
							stopUpdateTimer();
						}
					}else{
						castFrame.setVisibility(View.GONE);
						stopUpdateTimer();
					}
					break;
				}
			}
			super.handleMessage(msg);
		}

	};


	/**
	 * Remote recordings from the account dialog: with remote recording (RDVR) set up (mode 2) the
	 * Me page of recordings opens; otherwise (mode 1) account setup, where it is set up.
	 */
	public void openRemoteRecording(int mode) {
		if (mode == 2) {
			Intent intent = new Intent(this, MeActivity.class);
			intent.putExtra("page", 302);
			startActivity(intent);
		} else {
			openSettingsItem(6);
		}
	}

	public void openSearch() {
		if (AppConfig.isLiveStreamActive) {
			Intent intent = new Intent(MioTVGO.this, SearchActivityTab.class);
			startActivity(intent);
		} else {
			DialogAccountSetting dialog = new DialogAccountSetting(MioTVGO.this);
			dialog.showAccountDialog();
		}
	}

	/**
	 * Fetches the instance-ID token. A failed task returns without doing anything. With no stored
	 * token, the new one is stored and registered; later, a token that differs from the stored one
	 * is registered again without replacing the stored value. Example: stored empty, token "t"
	 * gives one registration and stores "t"; stored "a", token "b" registers "b" while
	 * AppConfig.fcmToken stays "a".
	 */
	public void registerFcmToken(){
		FirebaseInstanceId.getInstance().getInstanceId()
				.addOnCompleteListener(new OnCompleteListener<InstanceIdResult>() {
					@Override
					public void onComplete(Task<InstanceIdResult> task) {
						if (!task.isSuccessful()) {
							Exception  ex = task.getException();
							return;
						}
						String token = task.getResult().getToken();
						if(TextUtils.isEmpty(AppConfig.fcmToken)) {
							AppConfig.fcmToken = token;
							MioTVUtils.registerFirebaseToken(token);
						}
						if(!AppConfig.fcmToken.equals(token)){
							MioTVUtils.registerFirebaseToken(token);
						}
					}
				});
	}

	/**
	 * Refresh requests are turned into a cancel on the presenter.
	 */
	@Override
	public void onRefresh() {
		mainPresenter.onCancel();
	}

	/**
	 * Cancels the posted notification whose id equals the reminder's match id.
	 */
	public void cancelNotification(WCReminderVO reminder) {
		NotificationManager notificationManager = (NotificationManager)appContext.getSystemService(Context.NOTIFICATION_SERVICE);
		notificationManager.cancel(reminder.getMatchId());
	}

	/**
	 * Every touch is offered to each listener before normal dispatch. Their boolean results are
	 * ignored, so a listener cannot consume the event.
	 */
	private ArrayList<TouchListener> touchListeners = new ArrayList<TouchListener>(10);
	private ProgressBar castProgress;

	CustomData customData;
	FrameLayout castFrame;
	RelativeLayout castLayout;
	ProgressBar castProgressBar;
	TextView castTitleView;

	ImageView castPlayButton;
	Timer updateTimer;
	TimerTask updateTask;

	/**
	 * Built in onCreate: the inbox service as a plain service, and the feed loader and request
	 * config as secure ones. requestConfig is later used by onResume's network refreshes.
	 */
	private  InboxService inboxStore;
	private MiotvApiService feedLoader;
	private ServiceApi requestConfig;

	/**
	 * The Remote Config singleton, set up in onCreate before checkForAppUpdate reads it.
	 */
	private FirebaseRemoteConfig remoteConfig;

	/**
	 * Reads both reminder lists in one database session while holding the shared lock, then
	 * schedules after releasing it. The scheduling code deletes past rows through helpers that
	 * open the database again under that lock.
	 */
	public void loadReminders() {
		List<WCReminderVO> wcReminders = null;
		List<Reminder5VO> reminders = null;
		SQLiteDatabase db = null;
		synchronized ("VS_DB") {
			try{
				db = DatabaseHelper.getDatabase(appContext);
				wcReminders = DatabaseHelper.getWcReminders(db);
				reminders = DatabaseHelper.getReminder5List(db);
			}finally {
				if (db != null) {
					db.close();
				}
			}
		}
		// Any Throwable from scheduling is printed and swallowed, so a bad reminder row cannot
		// stop onCreate.
		try{
			if (wcReminders != null && wcReminders.size() > 0) {
				scheduleWorldCupReminders(wcReminders);
			}
			if (reminders != null && reminders.size() > 0) {
				scheduleReminders(reminders);
			}
		}catch (Throwable t){
			t.printStackTrace();
		}

	}


	/**
	 * Runs only when the cast-connected flag is set and a group list already exists. It clears the
	 * groups first, then replaces them with the fetched list. An empty or failed fetch leaves the
	 * list cleared, not restored.
	 */
	public void loadRecords() {
		if(AppConfig.isCastConnected && AppConfig.recordItemGroups != null ){
			AppConfig.recordItemGroups.clear();

			String bodyString = ApiClient.getInstance()
					.buildStoredCredentialsBody();
			RemoteServiceClient.getInstance().getRecordings(appContext,
					feedLoader,
					bodyString,
					new ResultCallback<List<List<RecordItem>>, Throwable>() {
				@Override
				public void onFailure(Throwable t) {
					t.printStackTrace();
				}

				@Override
				public void onSuccess(List<List<RecordItem>> object) {
					if (object.size() > 0) {
						AppConfig.recordItemGroups = object;
					}
				}

			});

		}
	}

	/**
	 * The cast library gets volume keys first. When it handles them it changes the cast device
	 * volume by 0.05 per press and consumes the key; otherwise the event goes through normal
	 * dispatch. castManager must be set, which onCreate does.
	 */
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		if (castManager.onDispatchVolumeKeyEvent(event, 0.05)) {
			return true;
		}
		return super.dispatchKeyEvent(event);
	}

	public interface TouchListener{
		public boolean handleTouch(MotionEvent motionEvent);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		for(TouchListener listener : touchListeners){
			listener.handleTouch(ev);
		}
		return super.dispatchTouchEvent(ev);
	}


	/**
	 * Sends a logoff with mode "2" and the network label ("wifi" for type 1, "cellular" for 0,
	 * empty otherwise) without waiting for the reply. The local session is cleared at once,
	 * indicators are refreshed, and a "logging out" dialog shows for 1000 ms.
	 */
	public void logout(){
		ServiceApi accountApi = ApiClient.createSecureService(
				MioTVGO.this, AppConfig.apiPathUrl, ServiceApi.class);
		int networkType = MioTVUtils.getNetworkType(appContext);
		String connectionNetwork = "";
		if(networkType == 1){
			connectionNetwork = "wifi";
		}else if(networkType == 0){
			connectionNetwork = "cellular";
		}
		String bodyString = ApiClient.getInstance().buildModeBody(
				"2", connectionNetwork);
		MessageCallback callback = new MessageCallback() {

			@Override
			public void onMessage(String response) {

			}

			@Override
			public void onError(Throwable e) {
				e.printStackTrace();
			}
		};

		// The callback ignores the response, so a failed logoff on the server is only printed
		// while the local session is cleared anyway.
		ServiceCaller.getInstance().logoff(accountApi, bodyString, callback);

		SessionHelper.getInstance().clearSession(appContext);
		final ProgressDialog progressDialog = new ProgressDialog(appContext);
		progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		progressDialog.setMessage(getResources().getString(
				R.string.logging_out));

		progressDialog.show();
		updateSubscriptionIndicators();
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				progressDialog.dismiss();
			}
		}, 1000L);
	}

	/**
	 * Opens the numbered settings item: 1 account, 2 about, 3 tour, 4 FAQ, 5 navigation to code
	 * 19, 6 account setup, 7 sports menu popup, 8 inbox, 9 R21 PIN, 10 link mobile, 11 account
	 * dialog opened with 8. Unknown numbers do nothing.
	 */
	public void openSettingsItem(int paramInt) {
		switch (paramInt) {
			case 1:// Account Setup
				DialogAccountSetting dialog = new DialogAccountSetting(
						instance);
				dialog.showAccountDialog();
				break;
			case 2:// About
				// The About dialog has a fixed 800 x 560 dp size converted to pixels, unlike
				// showDialog's sizes, which are fractions of the screen.
				int widthPixels = DisplayUtils.dpToPx(appContext, 800f);
				int heightPixels = DisplayUtils.dpToPx(appContext, 560f);
				ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(
						widthPixels, heightPixels);
				currentDialog = new Dialog(appContext,
						R.style.MyDialogStyle);
				currentDialog.setContentView(new AboutDialogView(
						appContext), layoutParams);
				currentDialog.setCanceledOnTouchOutside(false);
				currentDialog.setCancelable(true);
				currentDialog.show();
				break;
			case 3:// Tour Guide

				WelcomeGuideDialog welcome = new WelcomeGuideDialog(this, null, false);
				welcome.show();
				break;
			case 4:// FAQ
				TermsDialog term = new TermsDialog(
						appContext, cancelDialog);
				showDialog(term, false, false, false);
				break;
			case 5:
				navigateTo(19, null);
				break;
			case 6:
				AccountSetupView acctSetupView = new AccountSetupView(
						appContext, true, null);
				// useDefaultSize true lets the account setup view keep its own size instead of the
				// 62.5% x 87.5% screen box.
				showDialog(acctSetupView, false, false, true);
				break;
			case 7: {

				// The popup and its rows are built only on the first opening, from the sports menu
				// list as it is at that time. Later openings only reposition the arrow and show it
				// again. A tap on the background outside the rows closes it.
				if (sportsMenuPopup == null) {
					View sportsMenusView = getLayoutInflater().inflate(R.layout.dialog_worldcup_selection, null);
					sportsMenusView.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							if (sportsMenuPopup != null) {
								sportsMenuPopup.dismiss();
							}
						}
					});
					LinearLayout menuLayout = (LinearLayout) sportsMenusView.findViewById(R.id.menu_ll);
					arrowUpView = (ImageView) sportsMenusView.findViewById(R.id.arrow_up);
					sportsMenuPopup = new PopupWindow(sportsMenusView, ViewGroup.LayoutParams.MATCH_PARENT,
							ViewGroup.LayoutParams.WRAP_CONTENT, true);
					sportsMenuPopup.setTouchable(true);
					sportsMenuPopup.setOutsideTouchable(true);
					// A drawable with a null bitmap gives the popup a background, which
					// PopupWindow needs for outside touches to dismiss it on older platforms.
					sportsMenuPopup.setBackgroundDrawable(new BitmapDrawable(getResources(), (Bitmap) null));

					List<SportsMenu> sportsMenus = Loading.sportsMenus;
					if (sportsMenus != null) {
						boolean isFirstItem = true;
						// A 2 dp divider is added before each row except the first, so n rows get
						// n - 1 dividers. Each row is 100 dp tall, tagged with its SportsMenu and
						// handled by sportsMenuClickListener.
						for (SportsMenu entry : sportsMenus) {
							RelativeLayout view = (RelativeLayout) getLayoutInflater().inflate(R.layout.dialog_worldcup_selection_item, null);
							LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
									ViewGroup.LayoutParams.MATCH_PARENT, DisplayUtils.dpToPx(getApplicationContext(), 100f));
							view.setBackgroundColor(Color.parseColor("#C0C2C4"));
							if(!isFirstItem){
								LinearLayout.LayoutParams paramsDiverView = new LinearLayout.LayoutParams(
										ViewGroup.LayoutParams.MATCH_PARENT,
										DisplayUtils.dpToPx(getApplicationContext(), 2f));
								View sportsMenuDivider = new View(getApplicationContext());
								sportsMenuDivider.setLayoutParams(paramsDiverView);
								sportsMenuDivider.setBackgroundColor(Color.parseColor("#B7B8BA"));
								((TypefaceTextView) view.findViewById(R.id.menu_desc)).setTextColor(Color.parseColor("#5C5A5B"));
								menuLayout.addView(sportsMenuDivider);
							}

							// The row matching the current default venue sets the header title
							// when the popup is built.
							if(entry.getIcon().equals(AppConfig.defaultVenueName)){
								view.setBackgroundColor(Color.parseColor("#C0C2C4"));
								((TypefaceTextView) view.findViewById(R.id.menu_desc)).setTextColor(Color.parseColor("#5C5A5B"));
								sportsMenuTitle.setText(entry.getUrl());
							}
							ImageView image = (ImageView) view.findViewById(R.id.menu_image);
							TextView desc = (TypefaceTextView) view.findViewById(R.id.menu_desc);
							if (!TextUtils.isEmpty(entry.getImage())) {
								try {
									String imageUrl = entry.getImage();
									// For an image value starting with "http", only the text after
									// its last slash is kept, to look up a bundled asset with that
									// file name. If no such asset loads, the full original value
									// is loaded instead.
									if (imageUrl.toLowerCase().startsWith("http")) {
										imageUrl = imageUrl.substring(imageUrl.lastIndexOf("/") + 1);
									}
									Bitmap bitmap = MioTVUtils.loadAssetBitmap(
											getApplicationContext(),
											imageUrl);
									if (bitmap != null) {
										image.setImageBitmap(bitmap);
									} else {
										MioTVUtils.loadImage(appContext, image, entry.getImage());
									}
								} catch (Exception e) {
									Logger.error(e.toString());
								}
							}
							desc.setText(entry.getUrl());
							view.setLayoutParams(params);
							menuLayout.addView(view);

							sportsMenuItems.add(view);
							view.setOnClickListener(sportsMenuClickListener);
							view.setTag(entry);

							isFirstItem = false;

						}
					}
				}


				// A fresh selection layout is inflated on every opening just to be measured; it is
				// never shown.
				int marginOffset = computeMarginOffset(sportsMenuLogoLayout, getLayoutInflater().inflate(R.layout.dialog_worldcup_selection, null));

				RelativeLayout.LayoutParams layoutParams1 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
						ViewGroup.LayoutParams.WRAP_CONTENT);

				// align the popup arrow under the sports menu logo
				layoutParams1.setMargins( measureWidth(sportsMenuLogoLayout) + marginOffset - DisplayUtils.dpToPx(appContext, 22),0,0,0);
				// Example: a 150 px logo, an offset of 200 px and 22 dp at density 2 (44 px) put
				// the arrow 306 px from the left.
				arrowUpView.setLayoutParams(layoutParams1);
				sportsMenuPopup.showAsDropDown(actionBar2_worldcup);

			}
			break;
			case 8:// Inbox
				startActivity(new Intent(this, InboxMessageActivity.class));
				break;
			case 9:// R21
				// Uses the framework fragmentManager and cannot be dismissed by tapping outside,
				// so it closes only through its own controls.
				DialogFragment r21PinDialog = CustomR21PinDialog.newInstance(AppConfig.lastAlertMessage);
				r21PinDialog.setCancelable(false);
				r21PinDialog.show(fragmentManager, "R21Dialog");
				break;
			case 10:// link mobile number dialog
				// An androidx dialog, so it goes through the support fragment manager. It cannot
				// be cancelled, so the user has to act on it.
				androidx.fragment.app.DialogFragment linkMobileDialog = LinkMobileDialog.newInstance();
				linkMobileDialog.setCancelable(false);
				linkMobileDialog.show(getSupportFragmentManager(), "LinkMobileDialog");
				break;
			case 11:
				DialogAccountSetting addEmail = new DialogAccountSetting(
						this, 8);
				addEmail.showAccountDialog();
				break;
			default:
				break;
		}
	}

	@Override
	public void onNewsLoaded(int page, List<NewsVO> list, boolean hasMore, String imgPath) {
		mainPresenter.onNewsLoaded(page, list, hasMore, imgPath);
	}

	@Override
	public void onNewsError(int code, String message) {
		mainPresenter.onNewsError(code, message);
	}

	/**
	 * Dismisses the dialog in the single currentDialog slot, if any, without clearing the slot.
	 */
	public void dismissDialog() {
		if (currentDialog != null) {
			currentDialog.dismiss();
		}
	}

	/**
	 * The fragment found under the tag must be a framework DialogFragment, or the cast throws
	 * ClassCastException.
	 */
	public void dismissDialogByTag(String tag) {

		Fragment prev = getFragmentManager().findFragmentByTag(tag);
		if (prev != null) {
			DialogFragment df = (DialogFragment) prev;
			df.dismiss();
		}
	}

	/**
	 * Away from home with auto-play enabled, Back goes through navigateBack. Otherwise the first
	 * press shows "Again to exit" and arms exitPending for 2000 ms, and a second press within that
	 * time finishes the activity.
	 */
	@Override
	public void onBackPressed() {
		if (!(currentFragment instanceof FragHomePhone) && AppConfig.isAutoPlayEnabled) {
			navigateBack();
		} else {
			if (!exitPending) {
				exitPending = true;
				Toast.makeText(getApplicationContext(), "Again to exit", Toast.LENGTH_SHORT).show();
				exitHandler.postDelayed(new Runnable() {

					@Override
					public void run() {
						exitPending = false;
					}
				}, 2000);
			} else {
				finish();
			}
		}
	}

	/**
	 * The current dialog is dismissed before the new configuration is applied. Sized dialogs take
	 * their dimensions from the screen size at the moment they are shown.
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		Logger.debug("==SYS LC: onConfigurationChanged=main");
		hideDialog();
		super.onConfigurationChanged(newConfig);
	}

	@Override
	@SuppressLint("NewApi")
	protected void onCreate(Bundle savedInstanceState) {
		// Sets up in a fixed order: services and Remote Config, static handles and stacks, inbox
		// count, cast controller views, menus and fonts, the update check, the indicators, cast
		// wiring, then the auto-play branch and routing from launch extras.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);

		// FLAG_SECURE keeps the window out of screenshots and off non-secure displays.
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
		AppConfig.isTabletUi = true;
		AppConfig.isPremiumUser = false;
		inboxStore = ApiClient.createService(MioTVGO.this, AppConfig.apiPathUrl, InboxService.class);
		feedLoader = ApiClient.createSecureService(MioTVGO.this, AppConfig.apiPathUrl, MiotvApiService.class);
		requestConfig = ApiClient.createSecureService(MioTVGO.this, AppConfig.apiPathUrl, ServiceApi.class);

		remoteConfig = FirebaseRemoteConfig.getInstance();
		// Remote Config may fetch from the server at most once every 100 s; fetches inside that
		// window use cached values.
		FirebaseRemoteConfigSettings firebaseRemoteConfigSettings = new FirebaseRemoteConfigSettings.Builder()
				.setMinimumFetchIntervalInSeconds(100)
				.build();
		remoteConfig.setConfigSettingsAsync(firebaseRemoteConfigSettings);

		// The user id is the account's IPTV number, or "0" without account info, and is set only
		// when isLiveStreamActive is false.
		FloatBaseApplication.firebaseAnalytics.setUserProperty(FirebaseEventBundles.ParamKeys.userType, FirebaseEventBundles.getInstance().getUserType());
		if(!AppConfig.isLiveStreamActive){
			FloatBaseApplication.firebaseAnalytics.setUserId(AppConfig.accountInfo != null ? AppConfig.accountInfo.getIptvNo(): "0");
		}

		// These statics must be set before any static helper or openSettingsItem(1) below runs,
		// since those read them.
		appContext = this;
		instance = this;
		this.preferences = getSharedPreferences("MioTVGOPref", Context.MODE_PRIVATE);
		AppConfig.isLoginRequired = preferences.getBoolean("data_streaming", false);
		// New, empty stacks replace those of any earlier instance, so Back never returns to
		// screens from a previous activity.
		navigationStack = new Stack<Integer>();
		detailStack = new Stack<Object>();


		registerFcmToken();

		if (savedInstanceState != null) {
			boolean onReauth = savedInstanceState.getBoolean("isReAuthPending", false);
		}
		// The unread count is fetched only when stored user info loads. It arrives asynchronously,
		// so the badge set later in onCreate may still show the old count; onResume shows it
		// again.
		if (MioTVUtils.loadUserInfo(appContext)) {
			// getting unread message count
			final String bodyString = ApiClient.getInstance().buildBaseBodyString();
			InboxRepository.getInstance().getInboxMessageCount(inboxStore,
					bodyString,
					new MessageCallback() {
						@Override
						public void onMessage(String response) {

							// The unread count is stored in AppConfig.connectionRetryCount, the
							// same field the inbox badge reads.
							AppConfig.connectionRetryCount = ResponseParser.parseUnreadCount(response);
							Logger.debug("Message Count: " + AppConfig.connectionRetryCount);


							SendLogsIntoLogZ.getLogzInstance().pushLogValuesToLogZ("android_user_inbox", "",
									bodyString, "application/json",AppConfig.apiPathUrl + "/GetInboxMessageCount.aspx", "GET", new DateTimeHelper().getNowTimestamp(), "200", "", response, null, true );

						}

						@Override
						public void onError(Throwable e) {
							e.printStackTrace();
							SendLogsIntoLogZ.getLogzInstance().pushLogValuesToLogZ("android_user_inbox", "",
									bodyString, "application/json",AppConfig.apiPathUrl + "/GetInboxMessageCount.aspx", "GET", new DateTimeHelper().getNowTimestamp(), "200", "", e.getMessage(), null, true );

						}
					});
		}

		// The mini cast controller views are bound here; the frame stays hidden until a poll tick
		// finds connected, non-idle playback.
		this.castFrame = ((FrameLayout) findViewById(R.id.home_cast_frame));
		this.castLayout = ((RelativeLayout) findViewById(R.id.home_cast_layout));
		this.castProgressBar = ((ProgressBar) findViewById(R.id.home_cast_process_bar));
		this.castTitleView = ((TextView) findViewById(R.id.home_cast_title));
		this.castPlayButton = ((ImageView) findViewById(R.id.home_cast_btn));
		this.castProgress = ((ProgressBar) findViewById(R.id.home_cast_process));

		// Play/pause works only while connected. For SVOD streams, or when the stream type is not
		// known yet, it pauses when the player state equals 2 and plays otherwise; the icon is
		// swapped before the call, so it changes even if the call throws. For other streams it
		// only sets the pause icon and sends nothing.
		this.castPlayButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View paramAnonymousView) {
				if ((castManager != null) && (castManager.isConnected())) {
					// customData may still be null here, before the update handler has seen
					// remote media.
					Logger.debug("customData.getStreamType() type = " + (customData != null ? customData.getStreamType() : null));
					if (((customData == null) || (customData.getStreamType() == null) || (customData.getStreamType().equalsIgnoreCase("svod")))
							&& (castManager.getRemoteMediaPlayer() != null)) {
						// getMediaStatus() is not null-checked here, unlike in castUpdateHandler.
						if (castManager.getRemoteMediaPlayer().getMediaStatus()
								.getPlayerState() == 2) {
							castPlayButton.setImageResource(R.drawable.dx_play_btn);
							try {
								castManager.pause();
							} catch (CastException ce) {
								ce.printStackTrace();
							} catch (TransientNetworkDisconnectionException e) {
								e.printStackTrace();
							} catch (NoConnectionException e) {
								e.printStackTrace();
							}
						} else {
							castPlayButton
									.setImageResource(R.drawable.dx_pause_btn);
							try {
								castManager.play();
							} catch (CastException ce) {
								ce.printStackTrace();
							} catch (TransientNetworkDisconnectionException e) {
								e.printStackTrace();
							} catch (NoConnectionException e) {
								e.printStackTrace();
							}
						}
					} else {
						castPlayButton.setImageResource(R.drawable.dx_pause_btn);
					}
				}
			}
		});
		this.castFrame.setVisibility(View.GONE);
		// A tap on the controller opens the full cast control screen for SVOD content, passing the
		// content and group ids; for any other stream type the last channel plays again.
		this.castLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View paramAnonymousView) {


				// customData and its stream type are set only after the update handler has seen
				// remote media. Until then a tap does nothing.
				if (customData == null || customData.getStreamType() == null) {
					return;
				}
				if(customData.getStreamType().equalsIgnoreCase("svod")){
					Intent intent = new Intent(MioTVGO.this, FloatCastControlActivity.class);
					intent.putExtra("itemId", customData.getContentId());
					intent.putExtra("groupId", customData.getGroupId());
					startActivity(intent);
				}else{
					MioTVUtils.playLastChannel(appContext);
				}
			}
		});
		// ----------------------------------------
		screenView = findViewById(R.id.screen);
		menuBar = (LinearLayout) findViewById(R.id.menuBar);
		hotGlowIcon = (ImageView) findViewById(R.id.hot_glow);
		footballGlowIcon = (ImageView) findViewById(R.id.football_glow);
		tvGlowIcon = (ImageView) findViewById(R.id.tv_glow);
		discoverGlowIcon = (ImageView) findViewById(R.id.discover_glow);
		meGlowIcon = (ImageView) findViewById(R.id.me_glow);

		// The logo must be bound before showScreen runs, since showScreen toggles its visibility
		// on every navigation.
		mioLogoView = (ImageView) findViewById(R.id.mioLogo);
		// Set from the framework manager before any navigation or R21 dialog can use it.
		fragmentManager = getFragmentManager();
		LayoutInflater localLayoutInflater = LayoutInflater.from(this);
		Bundle localBundle = getIntent().getExtras();
		// With "showAcctSetup" true in the launch extras, the account dialog opens straight away;
		// instance is already set above for openSettingsItem to use.
		if (localBundle != null) {
			boolean bool = localBundle.getBoolean("showAcctSetup");
			showAccountSetup = bool;
			if (bool == true) {
				openSettingsItem(1);
			}
		}

		boldTypeface = Typeface.createFromAsset(getAssets(), "fonts/Roboto-Bold.ttf");
		regularTypeface = Typeface.createFromAsset(getAssets(), "fonts/Roboto-Regular.ttf");
		mediumTypeface = Typeface.createFromAsset(getAssets(), "fonts/Roboto-Medium.ttf");
		lightTypeface = Typeface.createFromAsset(getAssets(), "fonts/Roboto-Light.ttf");
		blackTypeface = Typeface.createFromAsset(getAssets(), "fonts/Roboto-Black.ttf");
		Typeface.createFromAsset(getAssets(), "fonts/digital-7.ttf");
		// The analytics tracker is created from the analytics XML resource and shared through
		// AppConfig.
		AppConfig.analyticsTracker = GoogleAnalytics.getInstance(this).newTracker(R.xml.analytics);

		actionBar = ((MioActionBar) findViewById(R.id.fragmentSelector));
		actionLogoButton = ((ImageButton) findViewById(R.id.actionLogo));
		meMenuLayout = ((RelativeLayout) findViewById(R.id.menuMe));
		remoteMenuLayout = ((RelativeLayout) findViewById(R.id.menuRemote));
		inboxCountView = ((TextView) findViewById(R.id.tv_inbox_count));
		settingsMenuLayout = ((RelativeLayout) findViewById(R.id.menuSettings));
		fbpMenuIcon = ((ImageView) findViewById(R.id.menuFBP));
		actionLogoButton.setOnClickListener(navClickListener);
		remoteMenuLayout.setOnClickListener(navClickListener);
		settingsMenuLayout.setOnClickListener(navClickListener);
		meMenuLayout.setOnClickListener(navClickListener);
		// Tab taps go through navTabClickListener, which checks the network before any tab
		// changes.
		actionBar.setNavigationListener(navTabClickListener);

		// When isLiveStreamActive is true and isSubtitleOn is false, the non-cancelable
		// link-mobile dialog (item 10) opens at startup.
		if(AppConfig.isLiveStreamActive && !AppConfig.isSubtitleOn){
			instance.openSettingsItem(10);
		}
		// The Remote Config update check runs only on API 21 and above.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			checkForAppUpdate();
		}
		inhomeActiveIndicator = (ImageView) findViewById(R.id.inhome_indicator_active);
		inhomeInactiveIndicator = (ImageView) findViewById(R.id.inhome_indicator_inactive);
		if (AppConfig.connectionRetryCount > 0) {
			inboxCountView.setVisibility(View.VISIBLE);
			inboxCountView.setText(String
					.valueOf(AppConfig.connectionRetryCount));
		} else {
			inboxCountView.setVisibility(View.GONE);
		}
		// Must come after the two indicator views are bound just above, because it sets their
		// visibility.
		updateSubscriptionIndicators();
		mediaRouteButton = (MyMediaRouteButton) findViewById(R.id.media_route_button);
		mediaRouteUnavailable = (ImageButton)findViewById(R.id.media_route_unavailable);
		// The unavailable button is shown exactly while the route button reports itself disabled.
		mediaRouteButton.setEnableStateListener(new MyMediaRouteButton.EnableStateListener() {
			@Override
			public void onEnabledChanged(final boolean isEnabled) {
				mediaRouteUnavailable.setVisibility(isEnabled ? View.GONE : View.VISIBLE);
			}
		});
		mediaRouteButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {

			}
		});
		// Opens the cast tutorial prompt, using chromeCastVideoText when it is set. initialised
		// blocks a second dialog until one of its buttons resets it.
		mediaRouteUnavailable.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if(initialised){
					return;
				}
				// A chromeCastVideoText that is non-null and non-empty replaces the default tutorial
				// string.
				String castTutorialUrl = (AppConfig.chromeCastVideoText != null && !AppConfig.chromeCastVideoText
								.equalsIgnoreCase("")) ? AppConfig.chromeCastVideoText
						: getResources().getString(
						R.string.chrome_cast_tutorial);
				// Watch tracks the screen and starts the tutorial video activity; Cancel only
				// closes the dialog.
				tutorialDialog = new ActionDialog(
						MioTVGO.this, false,
						castTutorialUrl, getResources().getString(
						R.string.CANCEL), getResources().getString(
						R.string.WATCH_TUTORIAL));
				tutorialDialog.yesButton.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						tutorialDialog.dismiss();
						initialised = false;

						MioTVUtils.trackScreen("/androidtablet/chromecast/watchChromecastTutorialVideo");
						Intent intent = new Intent(appContext,ActivityChromecastTutorialVideo.class);
						appContext.startActivity(intent);
					}
				});
				tutorialDialog.noButton.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						tutorialDialog.dismiss();
						initialised = false;
					}
				});
				tutorialDialog.show();
				initialised = true;
			}
		});

		// The support action bar is hidden because the header is built from the layout's own views
		// in initActionBar.
		getSupportActionBar().hide();

		initActionBar();
		// Checks Google Play services through the cast library's helper before the cast manager is
		// used.
		BaseCastManager.checkGooglePlayServices(MioTVGO.this);


		// --------

		castManager = VideoCastManager.getInstance();
		// The route button's indicator size is set from a colour resource value.
		mediaRouteButton.setIndicatorSize(getResources().getColor(R.color.progress_bar_green));
		// Registering the route button with the cast manager lets it show and pick cast devices.
		castManager.addMediaRouterButton(mediaRouteButton);
		mediaRouteButton.setVisibility(View.VISIBLE);

		// Reacts to cast events: a connect marks background syncing and logs an analytics event;
		// status updates and recovered connectivity restart the poll; a suspension shows a toast;
		// a disconnect clears syncing and stops playback if still connected.
		castConsumer = new VideoCastConsumerImpl() {

			@Override
			public void onApplicationConnected(
					ApplicationMetadata appMetadata, final String sessionId,
					final boolean wasLaunched) {
				invalidateOptionsMenu();
				AppConfig.isBackgroundSyncing = true;

				Bundle cast_bundle = FirebaseEventBundles.getInstance().buildScreenBundle("", "ChromeCast", "");
				FloatBaseApplication.firebaseAnalytics.logEvent(FirebaseEventBundles.EventNames.featuresBigScreen, cast_bundle);
			}

			@Override
			public void onCastDeviceDetected(
					final MediaRouter.RouteInfo device) {
				Logger.debug("onCastDeviceDetected");

			}

			@Override
			public void onRemoteMediaPlayerStatusUpdated() {
				Logger.debug("onRemoteMediaPlayerStatusUpdated");
				startUpdateTimer();
				super.onRemoteMediaPlayerStatusUpdated();
			}

			// A resource id of 0 or less means there is no message, and "Not Available" is logged
			// instead.
			@Override
			public void onFailed(int resourceId, int statusCode) {
				String  reason = "Not Available";
				if (resourceId > 0) {
					reason = getString(resourceId);
				}

				Logger.error("Action failed, reason:  " + reason + ", status code: " + statusCode);

			}

			@Override
			public void onConnectionSuspended(int cause) {
				Logger.debug("onConnectionSuspended() was called with cause: " + cause);
				Toast.makeText(appContext, R.string.connection_temp_lost, Toast.LENGTH_LONG).show();
			}

			@Override
			public void onConnectivityRecovered() {
				Logger.debug("onConnectivityRecovered");
				startUpdateTimer();

				Toast.makeText(appContext, R.string.connection_recovered, Toast.LENGTH_LONG).show();
			}

			@Override
			public void onDisconnected() {
				AppConfig.isBackgroundSyncing = false;
				// Stops playback only while still connected; all four exception types, including
				// IllegalStateException, are printed and swallowed.
				if (castManager != null && castManager.isConnected())
				{ try {
					castManager.stop();
				} catch (CastException e) {
					e.printStackTrace();
				} catch (TransientNetworkDisconnectionException e) {
					e.printStackTrace();
				} catch (NoConnectionException e) {
					e.printStackTrace();
				}
					catch (IllegalStateException e){
						e.printStackTrace();
					}
				}
				invalidateOptionsMenu();
			}

		};

		// Resumes an earlier cast session when the library still holds one.
		castManager.reconnectSessionIfPossible();

		// With auto-play on: select tab 0 when online, mark the live stream from stored user info,
		// schedule reminders, fetch recordings, build the settings popup and start the fixture
		// alarm. With auto-play off, the remote and settings menus are hidden and tab 4 is
		// selected.
		if (AppConfig.isAutoPlayEnabled) {
			if (MioTVUtils.isNetworkAvailable(this)) {
				actionBar.setSelection(0);
			}
			// loadUserInfo runs again here, and its result decides isLiveStreamActive.
			AppConfig.isLiveStreamActive = MioTVUtils.loadUserInfo(appContext);

			loadReminders();
			loadRecords();

			initSettingsMenu();
			scheduleFixtureUpdates();
		} else {
			remoteMenuLayout.setVisibility(View.GONE);
			settingsMenuLayout.setVisibility(View.GONE);
			actionBar.setSelection(4);
		}
		// Builds a NotiInfo from "actionName" and "actionPath" launch extras, matched ignoring
		// case. It routes only when both are present, with an empty action id; this is separate
		// from the "NOTIINFO" extra that onResume handles.
		if (getIntent().getExtras() != null) {
			NotiInfo notiInfo = new NotiInfo();
			Iterator<String> iterator = getIntent().getExtras().keySet().iterator();
			while (iterator.hasNext()){
				String key = iterator.next();
				Object value = getIntent().getExtras().get(key);
				if (key.equalsIgnoreCase("actionName")) {
					notiInfo.setActionName(value.toString());
				}

				if (key.equalsIgnoreCase("actionPath")) {
					notiInfo.setActionPath(value.toString());
				}

				String pushLink = "Key: " + key + " Value: "
						+ value;
			}
			if (notiInfo.getActionName() != null
					&& notiInfo.getActionPath() != null) {
				notiInfo.setActionId("");
				new NotiActionRouter(
						notiInfo, null, MioTVGO.this).handleActionPath();
			}
		}


	}

	/**
	 * Registers a receiver for the fixture alarm action and sets a repeating
	 * ELAPSED_REALTIME_WAKEUP alarm that first fires after one minute and then every minute. Each
	 * delivery starts UpdateFixtureService with the default venue as competitionId, but only while
	 * the app is in front and the last heartbeat is over an hour old or lies in the future. From
	 * API 19 repeating alarms are inexact, so the ticks can drift.
	 */
	private void scheduleFixtureUpdates() {
		fixtureReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context ctx, Intent intent){
				Logger.debug(">>>>>>>>>>>>>>In Receiver");
				if(isAppForeground()){

					Logger.debug(">>>>>>>>>Begin to check version of fixtures: "+AppConfig.lastHeartbeatTime);
					// Example: a heartbeat of 0 is more than an hour old, so the service starts. A
					// heartbeat after the current time, as after a clock change, also starts it.
					if( AppConfig.lastHeartbeatTime < System.currentTimeMillis() - 60 * 60 * 1000 || AppConfig.lastHeartbeatTime > System.currentTimeMillis()){
						Logger.debug(">>>>>>>>>start update fixture service.");
						Intent service = new Intent(appContext, UpdateFixtureService.class);
						service.putExtra("competitionId", AppConfig.defaultVenueName);
						// From API 26 the work is handed to UpdateFixtureService.enqueue; earlier
						// versions call startService directly.
						if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O){
							UpdateFixtureService.enqueue(appContext, service);
						}else{
							appContext.startService(service);
						}
					}
				}
			}
		};

		// The receiver is registered on this activity and unregistered in onDestroy. Only the
		// auto-play path calls this method, which is why onDestroy checks for null.
		registerReceiver(fixtureReceiver, new IntentFilter("com.fennofen.miotvgo.activity.action.alarm.receiver"));
		pendingIntent = PendingIntent.getBroadcast(
				this, 0, new Intent("com.fennofen.miotvgo.activity.action.alarm.receiver"), 0);
		alarmManager = (AlarmManager)getSystemService(ALARM_SERVICE);
		// The first run comes one minute after boot-relative now, then the alarm repeats every
		// 60000 ms.
		alarmManager.setRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP,
				SystemClock.elapsedRealtime() + 1 * 60 * 1000, 1 * 60 * 1000, pendingIntent);
		Logger.debug(">>>>>>>> setup schedule for fixture json update job.");
	}

	private BroadcastReceiver fixtureReceiver;
	private PendingIntent pendingIntent;
	private AlarmManager alarmManager;

	/**
	 * Cancels the fixture alarm and unregisters its receiver when they were set up, stops the
	 * download service, then cancels the world cup notification named by a "wcReminderVO" extra on
	 * tipsIntent, if there is one.
	 */
	@Override
	public void onDestroy() {
		Logger.debug(">>>>>>>> destroy schedule for fixture json update job.");
		if (alarmManager != null && pendingIntent != null) {
			alarmManager.cancel(pendingIntent);
		}
		if(fixtureReceiver != null){
			unregisterReceiver(fixtureReceiver);
		}

		super.onDestroy();
		DownloadQueueManager.getInstance().stopDownloadService(this);
		if(tipsIntent!=null && tipsIntent.hasExtra("wcReminderVO")){
			cancelNotification((WCReminderVO)tipsIntent.getSerializableExtra("wcReminderVO"));
		}
	}

	/**
	 * Undoes onResume's cast registration, stops the poll, and closes the plain dialog and both
	 * remote dialog fragments.
	 */
	@Override
	public void onPause() {
		super.onPause();

		if (currentDialog != null) {
			currentDialog.dismiss();
		}

		stopUpdateTimer();
		// This undoes what onResume registers.
		if (castManager != null && castConsumer != null) {
			castManager.decrementUiCounter();
			castManager.removeVideoCastConsumer(castConsumer);
		}
		// Both remote dialog tags are dismissed; a tag with no fragment is skipped.
		dismissDialogByTag("dialog");
		dismissDialogByTag("remote");

	}

	/**
	 * If any requested permission was denied and the storage rationale should not be shown, the
	 * permission dialog opens once, however many results were denied.
	 */
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		Logger.debug("onRequestPermissionsResult"+grantResults.length);
		boolean showRationale = false;
		if (grantResults.length > 0) {
			for (int i = 0; i < grantResults.length; i++) {
				// The two result checks together reduce to "denied"; the rationale test decides
				// whether the dialog is used.
				if (grantResults[i] != PackageManager.PERMISSION_GRANTED
						&& grantResults[i] == PackageManager.PERMISSION_DENIED
						&& !PermissionUtils.shouldShowStorageRationale(this)) {
					// User selected Never Ask Again
					showRationale = true;
				}
			}
		}
		if(showRationale){
			PermissionUtils.showPermissionDialog(this);
		}

	}

	@Override
	protected void onRestart() {
		super.onRestart();

	}

	/**
	 * Refreshes state each time the activity comes forward: the PIN when no alert message is
	 * stored, the inbox badge, cast registration (balanced in onPause) and network-based
	 * subscription state. It then shows any pending stream messages once, handles a notification
	 * intent, sets the syncing flag from the cast state and restarts polling. super.onResume runs
	 * last.
	 */
	@Override
	public void onResume() {
		if(TextUtils.isEmpty(AppConfig.lastAlertMessage)){
			MioTVUtils.refreshPinFromServer(appContext,
					ApiClient.createService(MioTVGO.this, AppConfig.apiPathUrl, MiotvApiService.class));
		}
		if(inboxCountView != null){
			if (AppConfig.connectionRetryCount > 0) {
				inboxCountView.setVisibility(View.VISIBLE);
				inboxCountView.setText(String
						.valueOf(AppConfig.connectionRetryCount));
			} else {
				inboxCountView.setVisibility(View.GONE);
			}
		}

		// Fetched again on every resume, and the same consumer is added each time; onPause removes
		// it.
		castManager = VideoCastManager.getInstance();
		if(castManager != null){
			castManager.addVideoCastConsumer(castConsumer);
			castManager.incrementUiCounter();
		}

		ConnectivityManager cm =
				(ConnectivityManager)appContext.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
		boolean isConnected = activeNetwork != null &&
				activeNetwork.getState() == NetworkInfo.State.CONNECTED;

		// Connected, but not on Wi-Fi: premium is turned off, the indicators update, the casting
		// flag is set and the stored network id is cleared, so the next Wi-Fi connection counts as
		// new. AppConfig.currentUser must be non-null here.
		if(isConnected){
			if (activeNetwork.getType() != ConnectivityManager.TYPE_WIFI) {

				AppConfig.currentUser.setPremium(false);
				updateSubscriptionIndicators();
				AppConfig.isCastingActive = true;
				AppConfig.currentShowId = "";
			}else{
				// On Wi-Fi the SSID is compared with the one stored in currentShowId. Example:
				// stored "A", now "B" stores "B", then refreshes the account setting when
				// currentShowTitle is set, or else refreshes data through requestConfig. The same
				// SSID causes no request.
				WifiManager manager = (WifiManager) appContext.getSystemService(WIFI_SERVICE);
				WifiInfo wifiInfo = manager.getConnectionInfo();
				if (wifiInfo != null) {
					AppConfig.isCastingActive = false;
					// The first Wi-Fi SSID seen after a clear is only stored; the refresh inside
					// is guarded by isCastingActive, which was just set to false.
					if(TextUtils.isEmpty(AppConfig.currentShowId)){
						AppConfig.currentShowId = wifiInfo.getSSID();
						if (AppConfig.isCastingActive) {
							MioTVUtils.refreshDataWithCallback(requestConfig);
						}
					}else {
						if(!wifiInfo.getSSID().equals(AppConfig.currentShowId)){

							AppConfig.currentShowId = wifiInfo.getSSID();
							if(!TextUtils.isEmpty(AppConfig.currentShowTitle)){
								MioTVUtils.refreshAccountSetting();
								Logger.error("HS>>>>>> checkIP:");
							}else if(TextUtils.isEmpty(AppConfig.currentShowTitle)){
								Logger.error("HS>>>>>> checkin:");
								MioTVUtils.refreshDataWithCallback(requestConfig);
							}
						}
					}
				}
			}

		}else{
			AppConfig.currentUser.setPremium(false);
			updateSubscriptionIndicators();

		}


		// Each pending message is shown once and its flag cleared, so it does not show again on
		// the next resume.
		if(AppConfig.isMatchLive){
			MioTVUtils.showNonSubscribedMessage(this, AppConfig.livestreamInterruptedMessage);
			AppConfig.isMatchLive = false;
		}
		if(AppConfig.isCastPaused){
			MioTVUtils.showNonSubscribedMessage(this, AppConfig.castChannelName);
			AppConfig.isCastPaused = false;
		}

		handleNotificationIntent();

		// The syncing flag follows the cast state at each resume: connecting or connected sets it,
		// anything else clears it.
		if(castManager != null && (castManager.isConnecting() || castManager.isConnected())){
			AppConfig.isBackgroundSyncing = true;
		}else{
			AppConfig.isBackgroundSyncing = false;
		}

		// The poll starts on every resume; if nothing is casting, the first tick hides the frame
		// and stops it again.
		startUpdateTimer();
		super.onResume();

	}

	@Override
	public void onSaveInstanceState(Bundle savedInstanceState) {

		super.onSaveInstanceState(savedInstanceState);
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	/**
	 * Any plain dialog is dismissed after the activity stops, in addition to the dismissal in
	 * onPause.
	 */
	@Override
	protected void onStop() {

		super.onStop();
		if (currentDialog != null) {
			currentDialog.dismiss();
		}
	}

	/**
	 * Pops the current screen's code and picks where to go. Detail codes 24, 25 and 32 drop their
	 * detail object and open the code below. Other codes from 11 to 98 return to the selected tab.
	 * Codes 110 and 112 return home on tab 0. Any other code pops until it finds a different code
	 * and selects that tab. Because navigateTo pushes its code again, the stack regains one entry
	 * on each move back.
	 */
	public void navigateBack() {

		// An empty stack counts as code 0, the home code.
		Integer popNum = 0;
		if (!navigationStack.isEmpty()) {
			popNum = navigationStack.pop();
		}
		// The object popped from detailStack is the one the departing screen used, so a following
		// null-object navigation rebuilds the screen below.
		if (popNum == 24 || popNum == 25 || popNum == 32) {

			Stack stack = detailStack;
			if (stack != null) {
				stack.pop();
			}
			if (!navigationStack.isEmpty()) {
				popNum = navigationStack.pop();
			} else {
				popNum = 0;
			}
			this.navigateTo(popNum, null);
		} else if (popNum > 10 && popNum < 99) {
			this.navigateTo(actionBar.getSelectedNavigationIndex(), null);
		} else if (popNum == 110 || popNum == 112) {
			navigationStack.pop();
			this.actionBar.setSelectedTab(0);
			this.navigateTo(Integer.valueOf(0), null);
		} else {
			// skip entries that point at the screen being left
			int nextNum;
			// Example: stack [0, 4, 4] with code 4 on screen. The first pop gives 4, the loop pops
			// 4 (equal, so it repeats), then 0, and tab 0 is selected. On an empty stack the loop
			// stops at 0.
			do {
				if (!navigationStack.isEmpty()) {
					nextNum = navigationStack.pop();
				} else {
					nextNum = 0;
				}
			} while (nextNum == popNum && (popNum != 0 || !navigationStack.isEmpty()));
			while (nextNum > 10 && nextNum < 99 && nextNum != 24 && nextNum != 25 && nextNum == 32) {
				if (navigationStack.isEmpty()) {
					nextNum = 0;
				} else {
					nextNum = navigationStack.pop();
				}
			}
			// Nothing is selected when home is showing with an empty stack. An all-videos screen
			// always returns to tab 1, whatever code was found.
			if (nextNum >= 0) {
				if (!(currentFragment instanceof FragHomePhone)
						|| !navigationStack.isEmpty()) {
					if (currentFragment instanceof FragSVODAllVideo) {
						actionBar.setSelection(1);
					} else {
						actionBar.setSelection(nextNum);
					}

				}
			}

		}
	}

	/**
	 * Pops the top code and shows it again, and showFragment pushes it back, so the stack height
	 * does not change. An empty stack does nothing.
	 */
	public void popAndNavigate() {
		Integer popNum = 0;
		if (!navigationStack.isEmpty()) {
			popNum = navigationStack.pop();
			navigateTo(popNum, null);
		}
	}

	/**
	 * Replaces the single dialog slot with the given view. Full screen uses the no-title
	 * fullscreen theme. Otherwise the dialog style is used, with a box of 62.5% x 87.5% of the
	 * screen unless useDefaultSize is set. Example: 1280 x 800 px gives 800 x 700.
	 */
	public void showDialog(View view, boolean isFullScreen,
						   boolean isInputDialog, boolean useDefaultSize) {
		int[] screenDim = getScreenSize();
		int width = (int) (screenDim[0] * 0.625f);
		int height = (int) (screenDim[1] * 0.875f);
		ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(width,
				height);
		if (currentDialog != null) {
			currentDialog.dismiss();
		}
		if (isFullScreen) {
			currentDialog = new Dialog(appContext,
					android.R.style.Theme_NoTitleBar_Fullscreen);
			currentDialog.setContentView(view);
		} else {
			currentDialog = new Dialog(appContext, R.style.MyDialogStyle);
			if (!useDefaultSize) {
				currentDialog.setContentView(view, layoutParams);
			} else {
				currentDialog.setContentView(view);
			}

		}
		// Input dialogs ask for the soft keyboard to be shown when the dialog opens.
		if (isInputDialog) {
			currentDialog.getWindow().setSoftInputMode(
					WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
		}
		// Taps outside do not close the dialog, but Back still cancels it.
		currentDialog.setCanceledOnTouchOutside(false);
		currentDialog.setCancelable(true);

		currentDialog.show();
	}

	/**
	 * Builds the settings popup on first use, shows it at the tapped view and marks the settings
	 * button red; the popup's dismiss listener sets it back to gray.
	 */
	public void showSettings(View view2) {
		if (settingsPopup == null) {
			this.initSettingsMenu();
		}

		settingsPopup.showAtAnchor(view2);
		settingsMenuLayout.setBackgroundResource(R.drawable.b32a_redbtn_3);
	}
	public String getAppPackage( Context context)
	{
		return context.getPackageName();
	}
	/**
	 * Counts the app as in front when the top activity's class name starts with this package name.
	 * Example: package "a.b" and top activity "a.b.tablet.X" return true; a null name from either
	 * side returns false.
	 */
	public boolean isAppForeground()  {
		boolean bisRunningForeground = false;

		String packageName = getAppPackage(this);
		String topActivityClassName = getTopActivityName(this);
		Logger.debug("packageName="+packageName+",topActivityClassName="+topActivityClassName);
		if(packageName != null && topActivityClassName != null && topActivityClassName.startsWith(packageName))
		{
			Logger.debug(">>>>>>>>>>>> isRunningForeGround");
			bisRunningForeground = true;
		}else
		{
			bisRunningForeground = false;
			Logger.debug(">>>>>>>>>>>> isRunningBackGround");
		}

		return bisRunningForeground ;

	}

	/**
	 * Hands the stream URL, DRM file URL and key object to mainPresenter, which must already be
	 * set.
	 */
	public  void playDrmContent(String url, String drmFileUrl, DrmAndAesObject drmAndAesObject) {
		mainPresenter.onStreamReady(url,drmFileUrl,drmAndAesObject);
	}

}
