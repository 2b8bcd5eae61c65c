/*
 * Runs the phone app's launch screen. It may first check for disaster-recovery channels, then
 * loads the stored account, restores or refreshes the login and downloads startup data in the
 * background. It finally opens the main activity, the DR activity, a first-launch prompt or a
 * no-network dialog. onCreate leads to checkDrMode or initLoading, and initLoading starts a
 * one-second polling task and then either the PDPA dialog or startSessionFlow. startSessionFlow
 * calls restoreSession, schedules SessionRequestTask and starts runLoadingAnimation. Background
 * work reports through shared fields such as sessionRequested, appLoaded, loginPending and
 * quitRequested, which the polling task turns into a Handler message on the main thread, while
 * results go into static AppConfig fields and preference stores read by later screens and
 * launches.
 */
package com.fennofen.miotvgo.phone;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.fennofen.miotvgo.MioApiService;
import com.fennofen.miotvgo.R;
import com.fennofen.miotvgo.SecurePreferences;
import com.fennofen.miotvgo.SessionHelper;
import com.fennofen.miotvgo.api.ServiceApi;
import com.fennofen.miotvgo.api.ServiceCaller;
import com.fennofen.miotvgo.api2.ApiClient;
import com.fennofen.miotvgo.api2.MessageCallback;
import com.fennofen.miotvgo.bean.MobileLoginResponse;
import com.fennofen.miotvgo.bean.TokenResponse;
import com.fennofen.miotvgo.dr_mode.view.DRModePhoneActivity;
import com.fennofen.miotvgo.phone.utils.Logger;
import com.fennofen.miotvgo.phone.view.QuizDialogActivity;
import com.fennofen.miotvgo.phone.view.PromptDialog;
import com.fennofen.miotvgo.tablet.callback.ActionListener;
import com.fennofen.miotvgo.tablet.object.AccountVO;
import com.fennofen.miotvgo.tablet.object.SportsMenu;
import com.fennofen.miotvgo.tablet.object.Subscriber;
import com.fennofen.miotvgo.tablet.object.UserInformation;
import com.fennofen.miotvgo.tablet.data.local.DatabaseHelper;
import com.fennofen.miotvgo.tablet.utils.AppConfig;
import com.fennofen.miotvgo.tablet.utils.ChannelCallback;
import com.fennofen.miotvgo.tablet.utils.MioTVUtils;
import com.fennofen.miotvgo.tablet.utils.RemoteApi;
import com.fennofen.miotvgo.tablet.utils.ResponseParser;
import com.fennofen.miotvgo.tablet.view.ActionDialog;
import com.fennofen.miotvgo.tablet.view.PdpaDialog;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.sql.Timestamp;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

public class LoadingPhone extends AppCompatActivity {

    /**
     * Monitor for this class's database blocks; because string literals are interned, any code
     * that synchronizes on an equal literal shares this same lock.
     */
    private static final String DB_LOCK = "VS_DB";
    /**
     * Message code posted when a back release is seen; the handler answers it with finish(), not
     * with an animation.
     */
    private static final int START_ANIMATION = -1;
    /**
     * Message code posted when elapsed time passes maxLoadingTime; the handler answers it with the
     * no-network exit dialog.
     */
    private static final int CHECK_IN_LIST = -2;
    /**
     * Fallback for the MaxLoadingTime preference, in milliseconds: 180000 ms is three minutes.
     */
    private static final long DEFAULT_LOADING_DURATION = 180000L;

    /**
     * Wall-clock millis set just before the polling task is scheduled; the task measures elapsed
     * time from this value.
     */
    private long startTime;
    /**
     * Filled by loadAppConfig's background task and null until then; it is static, so it stays
     * readable after this activity finishes.
     */
    public static List<SportsMenu> sportsMenus;
    /**
     * Set on the main thread when loadAppConfig's background work returns; the auto-play branch of
     * the polling task waits for it.
     */
    private boolean appLoaded = false;
    /**
     * Records a back press that began on this screen, so a key release without a matching press
     * here is not taken as a quit.
     */
    private boolean backKeyDown = false;
    private boolean quitRequested = false;
    /**
     * Starts true; the auto-play branch of the polling task posts only once this is false.
     */
    private boolean loginPending = true;
    /**
     * Copy of the isFirstTimeLaunchV5 preference read in initLoading; after the animation it
     * decides between the prompt and the main activity.
     */
    private boolean firstTimeLaunch = true;
    /**
     * Loaded from the database in initLoading and null when nothing is stored; restoreSession and
     * saveDeviceAccount check for null before using it.
     */
    private AccountVO account = null;

    /**
     * Full date-time parser that recordTimeSlots uses to turn today's date plus a fixed time into
     * slot boundaries.
     */
    private final SimpleDateFormat dateTimeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    private SharedPreferences clientPrefs;
    private SharedPreferences appPrefs;
    private Timer loadingTimer;
    private Timer backupTimer;
    /**
     * Written by SessionRequestTask on the loadingTimer thread, and only when the common data
     * parses.
     */
    private boolean sessionRequested = false;
    private Context appContext;
    private SessionRequestTask sessionRequestTask;
    private LinearLayout loadingLayout;
    private boolean shouldPopPdpaDialog;
    private ServiceApi apiService;
    private SecurePreferences securePrefs;
    /**
     * Milliseconds; it stays 0 until initLoading reads the preference, which happens before the
     * polling task is scheduled.
     */
    private int maxLoadingTime = 0;
    private TextView versionView;

    // Downloads the common data and marks the session as requested when it parses.
    private class SessionRequestTask extends TimerTask {
        @Override
        public void run() {
            Logger.debug(" Loading : Request session Id");
            ChannelCallback callback = new ChannelCallback(appContext);
            // This blocking fetch runs on the loadingTimer thread, off the main thread. The task
            // is scheduled once, so a failed parse leaves sessionRequested false for the rest of
            // the launch.
            String rawResponse = RemoteApi.fetchUrl("https://cdn.example/app/JsonData/Common/common.json.gz");
            if (ResponseParser.parseAuthorizationResponse(rawResponse, callback)) {
                sessionRequested = true;
            }
        }
    }

    /**
     * Requests the app config on an IO thread and handles the reply on the main thread. A
     * non-empty DR channel list opens DRModePhoneActivity and ends this screen; an empty list or
     * any error falls back to initLoading.
     */
    private void checkDrMode() {
        new MioApiService().fetchAppConfig()
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .subscribe(new Observer<String>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(String jsonResponse) {
                        // The parsed list is stored in AppConfig, so the list passed to the DR
                        // screen is also available to other code.
                        AppConfig.drChannelList = ResponseParser.parseDrChannels(LoadingPhone.this, jsonResponse);
                        if (AppConfig.drChannelList.size() > 0) {
                            DRModePhoneActivity.start(LoadingPhone.this, AppConfig.drChannelList);
                            finish();
                        } else {
                            initLoading();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                        initLoading();
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    /**
     * Handed to the first-launch PromptDialog so that dismissing the prompt continues into the
     * main activity.
     */
    private final ActionListener navigationCallback = new ActionListener() {
        @Override
        public void onAction() {
            openMainActivity();
        }
    };

    // Checks the loading state every second and posts the outcome to the handler once decided.
    private final TimerTask loadingCheckTask = new TimerTask() {
        @Override
        public void run() {
            // scheduledExecutionTime() is the planned start of this run, not the real clock, so a
            // late run still measures from its schedule.
            long currentTime = scheduledExecutionTime();
            // Example: startTime 10000 and a run scheduled at 190001 give 180001, which exceeds
            // the default 180000 and selects CHECK_IN_LIST.
            long elapsedTime = currentTime - startTime;

            int eventType;
            boolean eventValid = true;

            // Order matters: a back release wins over a timeout, and the timeout wins over
            // auto-play readiness, so a stalled load still ends once maxLoadingTime passes.
            if (quitRequested) {
                eventType = START_ANIMATION;
            } else if (maxLoadingTime < elapsedTime) {
                eventType = CHECK_IN_LIST;
            } else if (AppConfig.isAutoPlayEnabled) {
                Logger.verbose(">>>" + elapsedTime + sessionRequested + appLoaded + loginPending);
                eventType = 1;

                if (!sessionRequested || !appLoaded ||
                        0L > elapsedTime || loginPending) {
                    eventValid = false;
                }
            } else {
                // Without auto-play, -3 is posted on the very first tick, which opens the main
                // activity at once.
                eventType = -3;
            }
            // Only a decided event is posted, and cancel() then stops the task, so each launch
            // posts at most one outcome; a cancelled TimerTask cannot be scheduled again.
            if (eventValid) {
                Message message = new Message();
                message.what = eventType;
                messageHandler.sendMessage(message);
                cancel();
            }
        }
    };

    /**
     * Created during activity construction on the main thread, so it binds to the main looper and
     * the UI work triggered from the timer thread runs there.
     */
    @SuppressLint("HandlerLeak")
    private final Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case START_ANIMATION:
                    finish();
                    break;
                // Auto-play path: the animation runs without its two-second delay and without
                // reloading config, then opens the prompt or the main activity.
                case 1:
                    // The isFinishing check keeps a late timer message from starting UI work on an
                    // activity that is already closing.
                    if (!isFinishing()) {
                        runLoadingAnimation(true);
                    }
                    break;
                case CHECK_IN_LIST:
                    if (!isFinishing()) {
                        showNoNetworkExitDialog();
                    }
                    break;
                case -3:
                    openMainActivity();
                    break;
            }
            super.handleMessage(msg);
        }
    };

    /**
     * Cancels the session task and both timers and nulls them, so a later startSessionFlow builds
     * fresh ones; the daemon timer that runs loadingCheckTask is not stored here and keeps
     * running.
     */
    private void stopTimers() {
        if (sessionRequestTask != null) {
            sessionRequestTask.cancel();
            sessionRequestTask = null;
        }
        if (loadingTimer != null) {
            loadingTimer.cancel();
            loadingTimer = null;
        }
        if (backupTimer != null) {
            backupTimer.cancel();
            backupTimer = null;
        }
    }

    /**
     * Logs the configured endpoints, then on a cached thread pool registers the launch, parses
     * login information and the sports menu, and picks menu ids by name. appLoaded becomes true in
     * onPostExecute, which auto-play in the polling task waits for.
     */
    private void loadAppConfig() {
        Logger.debug("LoadingPhone config json " + AppConfig.apiBaseUrl);
        Logger.debug("LoadingPhone config json " + AppConfig.securePathUrl);
        Logger.debug("LoadingPhone config json " + AppConfig.apiPathUrl);
        Logger.debug("LoadingPhone config json " + AppConfig.secureApiBaseUrl);
        Logger.debug("LoadingPhone config json " + AppConfig.apiServiceUrl);
        Logger.debug("LoadingPhone config json flag" + AppConfig.configBaseUrlEnabled);
        Logger.debug("LoadingPhone Remote config json " + AppConfig.clipCdnUrl);
        Logger.debug("LoadingPhone Remote config json " + AppConfig.svodServerCdnUrl);
        Logger.debug("LoadingPhone Remote config json " + AppConfig.miotvgoApiUrl);
        Logger.debug("LoadingPhone Remote config json " + AppConfig.ncsSecurityServerUrl);
        Logger.debug("LoadingPhone Remote config json " + AppConfig.cloudfrontSecureServerUrl);

        new AsyncTask<Void, Void, String>() {
            @Override
            protected String doInBackground(Void... params) {
                Logger.debug("Response = start");
                String response = RemoteApi.registerAppLaunch(appContext);
                Logger.debug("Response =" + response);
                ResponseParser.parseLoginInformation(response);
                // parseSportsMenus must return a non-null list, because the loop calls size() on
                // it directly.
                sportsMenus = ResponseParser.parseSportsMenus(RemoteApi.fetchSportsMenuJson());
                for (int i = 0; i < sportsMenus.size(); i++) {
                    String menuItemID = sportsMenus.get(i).getIcon();
                    String menuItemName = sportsMenus.get(i).getName();
                    // Names match case-insensitively and each check is independent. If two entries
                    // share a name the later one wins: 'MIOSTADIUM' followed by 'miostadium'
                    // leaves the second entry's icon in sportsTypeIdC.
                    if ("miostadium".equalsIgnoreCase(menuItemName)) {
                        AppConfig.sportsTypeIdC = menuItemID;
                    }
                    if ("Champs".equalsIgnoreCase(menuItemName)) {
                        AppConfig.sportsTypeIdD = menuItemID;
                    }
                    if ("SG2015".equalsIgnoreCase(menuItemName)) {
                        AppConfig.sentinelTeamId = menuItemID;
                        // Only the first subscriber's token is kept; an empty list leaves
                        // pendingRequestUrl unchanged.
                        List<Subscriber> subscribers = sportsMenus.get(i).getItems();
                        if (!subscribers.isEmpty()) {
                            AppConfig.pendingRequestUrl = subscribers.get(0).getToken();
                        }
                    }
                }
                return null;
            }

            @Override
            protected void onPostExecute(String result) {
                super.onPostExecute(result);
                appLoaded = true;
                Logger.debug("appLoading = " + result);
            }
        }.executeOnExecutor(Executors.newCachedThreadPool(), null, null, null);
    }

    /**
     * Fetches the server config on an IO thread and, on the main thread, hands a non-empty reply
     * to parseGuestPreview. Errors are only printed, so login handling carries on without it.
     */
    private void loadRemoteSettings() {
        new MioApiService().fetchServerConfig()
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .subscribe(new Observer<String>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(String jsonResponse) {
                        if (!TextUtils.isEmpty(jsonResponse)) {
                            ResponseParser.parseGuestPreview(jsonResponse);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    /**
     * Chooses how to restore the login from the stored account. Without the stored refresh flag it
     * performs a manual IPTV login. With the flag it reuses the stored JWT while both expiries lie
     * in the future, and otherwise requests a token refresh. Network replies go to
     * handleLoginResponse with useStoredToken false. Nothing happens when the account, its
     * identity number or its identity type is missing.
     */
    private void restoreSession() {
        // The stored 'isRefreshToken' flag, which handleLoginResponse writes when a refresh token
        // arrives, is placed in AppConfig.isAudioDescOn and selects the branch below.
        AppConfig.isAudioDescOn = securePrefs.getBoolean("isRefreshToken");

        if (account != null && account.getIdentityNo() != null
                && account.getIdentityType() != null && !AppConfig.isAudioDescOn) {

            String iptvBody = ApiClient.getInstance().buildIptvBody(
                    account.getIdentityNo(),
                    account.getIdentityType(),
                    account.getIptvNo()
            );

            ServiceCaller.getInstance().manualLogIn(apiService, iptvBody, new MessageCallback() {
                @Override
                public void onMessage(String jsonResponse) {
                    handleLoginResponse(jsonResponse, false);
                }

                @Override
                public void onError(Throwable e) {
                    e.printStackTrace();
                }
            });

        } else if (account != null && account.getIdentityNo() != null
                && account.getIdentityType() != null) {

            String jwtExpiryString = securePrefs.getString("jwtTokenExpiry");
            String jwtTokenValue = securePrefs.getString("jwtToken");
            String refreshExpiryString = securePrefs.getString("refreshTokenExpiry");

            // Both expiry strings must hold decimal numbers; a missing or non-numeric value makes
            // parseLong throw NumberFormatException.
            long jwtExpiryLong = Long.parseLong(jwtExpiryString);
            long refreshExpiryLong = Long.parseLong(refreshExpiryString);

            // Expiries are stored in seconds and turned into milliseconds here: a stored 90
            // becomes 90000 ms.
            Timestamp jwtTimestamp = new Timestamp(jwtExpiryLong * 1000);
            Timestamp refreshTimestamp = new Timestamp(refreshExpiryLong * 1000);

            Date jwtExpiryDate = new Date(jwtTimestamp.getTime());
            Date refreshExpiryDate = new Date(refreshTimestamp.getTime());

            String currentDateTime = AppConfig.isoDateTimeFormat.format(
                    new Date(System.currentTimeMillis()));

            Logger.debug("JWTExpiry: " + AppConfig.isoDateTimeFormat.format(jwtExpiryDate));
            Logger.debug("RefreshTokenExpiry: " + AppConfig.isoDateTimeFormat.format(refreshExpiryDate));
            Logger.debug("currentTime: " + currentDateTime);

            // Both tokens must still be valid. If either has expired the refresh request runs,
            // even when the JWT alone is still good.
            if (jwtExpiryDate.getTime() > System.currentTimeMillis() &&
                    refreshExpiryDate.getTime() > System.currentTimeMillis()) {
                Logger.debug("condition working");
                handleLoginResponse(jwtTokenValue, true);
            } else {
                Logger.debug("condition is not meet");

                // getNetworkType code 1 maps to 'wifi' and 0 to 'cellular'; any other code leaves
                // an empty string in the request body.
                String networkType = "";
                int networkId = MioTVUtils.getNetworkType(getApplicationContext());
                if (networkId == 1) {
                    networkType = "wifi";
                } else if (networkId == 0) {
                    networkType = "cellular";
                }

                String refreshBody = ApiClient.getInstance().buildModeBody(
                        account.getIdentityType(), networkType);
                // Set before the refresh call; handleLoginResponse later overwrites
                // pendingEpisodeTitle with the identity id taken from the new JWT.
                AppConfig.pendingEpisodeTitle = account.getIdentityNo();
                AppConfig.pendingGenreTitle = securePrefs.getString("refreshToken");

                ServiceCaller.getInstance().refreshToken(apiService, refreshBody, new MessageCallback() {
                    @Override
                    public void onMessage(String jsonResponse) {
                        handleLoginResponse(jsonResponse, false);
                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                    }
                });
            }
        }
    }

    /**
     * Creates the timers and session task only where none is held, restores the login, starts the
     * common-data download, runs the delayed loading animation and flags a stored cast device. It
     * is called from initLoading or from PDPA acceptance.
     */
    private void startSessionFlow() {
        if (loadingTimer == null) {
            loadingTimer = new Timer();
        }
        if (backupTimer == null) {
            backupTimer = new Timer();
        }
        if (sessionRequestTask == null) {
            sessionRequestTask = new SessionRequestTask();
        }

        restoreSession();

        // Delay 0 runs the download at once on the loadingTimer thread. A TimerTask can be
        // scheduled only once, so scheduling the same held task again throws
        // IllegalStateException.
        loadingTimer.schedule(sessionRequestTask, 0);
        // false keeps the two-second delay and the client-preference and config loading inside the
        // animation task.
        runLoadingAnimation(false);

        synchronized (DB_LOCK) {
            SQLiteDatabase dbInstance = DatabaseHelper.getDatabase(appContext);
            Cursor castCursor = DatabaseHelper.queryCastDevices(dbInstance);
            // One or more stored cast rows sets isCastConnected; zero rows or a null cursor leaves
            // the flag as it was.
            if (castCursor != null && castCursor.getCount() >= 1) {
                AppConfig.isCastConnected = true;
            }
            if (castCursor != null) {
                castCursor.close();
            }
            if (dbInstance != null) {
                dbInstance.close();
            }
        }
    }

    /**
     * Sends the PDPA consent off the main thread; the IPTV number goes along only when an account
     * was loaded, otherwise null is sent.
     */
    private void saveDeviceAccount() {
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... params) {
                if (account != null) {
                    RemoteApi.sendPdpaConsent(AppConfig.languageCode, account.getIptvNo());
                } else {
                    RemoteApi.sendPdpaConsent(AppConfig.languageCode, null);
                }
                return null;
            }
        }.execute();
    }

    /**
     * Saves which six-hour slot of the day the launch falls in: 1 for 00:00–06:00, 2 for
     * 06:00–12:00, 3 for 12:00–18:00 and 4 for 18:00 to 23:59:59. Example: a launch at 14:30
     * matches only slot 3, since each start is inclusive and each end before the last is
     * exclusive.
     */
    private void recordTimeSlots() {
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
        Date currentDate = new Date();

        try {
            // Today's date is formatted, joined with a fixed time and parsed back, both in the
            // default time zone, so the bounds line up with currentDate.
            Date timeSlot1Start = dateTimeFormat.parse(dateFormat.format(currentDate) + " 00:00:00");
            Date timeSlot1End = dateTimeFormat.parse(dateFormat.format(currentDate) + " 06:00:00");
            if (timeSlot1Start.getTime() <= currentDate.getTime() &&
                    currentDate.getTime() < timeSlot1End.getTime()) {
                MioTVUtils.saveDaypart(currentDate, 1);
            }

            Date timeSlot2Start = dateTimeFormat.parse(dateFormat.format(currentDate) + " 06:00:00");
            Date timeSlot2End = dateTimeFormat.parse(dateFormat.format(currentDate) + " 12:00:00");
            if (timeSlot2Start.getTime() <= currentDate.getTime() &&
                    currentDate.getTime() < timeSlot2End.getTime()) {
                MioTVUtils.saveDaypart(currentDate, 2);
            }

            Date timeSlot3Start = dateTimeFormat.parse(dateFormat.format(currentDate) + " 12:00:00");
            Date timeSlot3End = dateTimeFormat.parse(dateFormat.format(currentDate) + " 18:00:00");
            if (timeSlot3Start.getTime() <= currentDate.getTime() &&
                    currentDate.getTime() < timeSlot3End.getTime()) {
                MioTVUtils.saveDaypart(currentDate, 3);
            }

            Date timeSlot4Start = dateTimeFormat.parse(dateFormat.format(currentDate) + " 18:00:00");
            Date timeSlot4End = dateTimeFormat.parse(dateFormat.format(currentDate) + " 23:59:59");
            if (timeSlot4Start.getTime() <= currentDate.getTime() &&
                    currentDate.getTime() <= timeSlot4End.getTime()) {
                MioTVUtils.saveDaypart(currentDate, 4);
            }
        } catch (ParseException e) {
            // A parse failure is only logged, and the slots after the failing bound are not
            // checked.
            Logger.error(e.toString());
        }
    }

    /**
     * Builds the API service, reads launch preferences, loads the stored account and records the
     * daypart. With a network it starts the polling task and shows either the PDPA dialog or the
     * session flow. Without a network only the no-network dialog appears and no timer starts.
     */
    private void initLoading() {
        apiService = ApiClient.createSecureService(appContext, AppConfig.apiPathUrl, ServiceApi.class);

        // Whether this is the first launch also goes to AppConfig. The flag is cleared only after
        // the welcome guide is shown.
        boolean isFirstTimeLaunch = appPrefs.getBoolean("isFirstTimeLaunchV5", true);
        firstTimeLaunch = isFirstTimeLaunch;
        AppConfig.isFirstLaunch = isFirstTimeLaunch;

        // Read in milliseconds, like elapsedTime in the polling task; when the preference is
        // absent, 180000 applies.
        maxLoadingTime = appPrefs.getInt("MaxLoadingTime", (int) DEFAULT_LOADING_DURATION);

        loadingLayout = (LinearLayout) findViewById(R.id.loading_layout);
        TextView offlineButton = (TextView) findViewById(R.id.btn_offline);
        // The offline button starts hidden. If it is shown and tapped, it turns off auto-play and
        // stops the session timers, so the polling task takes the -3 branch and opens the main
        // activity.
        offlineButton.setVisibility(View.GONE);

        offlineButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppConfig.isAutoPlayEnabled = false;
                stopTimers();
            }
        });

        synchronized (DB_LOCK) {
            SQLiteDatabase database = null;
            try {
                database = DatabaseHelper.getDatabase(appContext);
                account = DatabaseHelper.getAccount(database);
            } catch (Exception e) {
                // When reading the account fails, the method returns here after the finally block
                // closes the database, so no daypart, timer or dialog follows and the screen stays
                // as it is.
                return;
            } finally {
                if (database != null) {
                    database.close();
                }
            }
        }

        recordTimeSlots();

        if (!MioTVUtils.isNetworkAvailable(appContext)) {
            showNoNetworkDialog();
        } else {
            // The daemon timer polls once a second from now on, measured from startTime.
            startTime = System.currentTimeMillis();
            new Timer(true).schedule(loadingCheckTask, 0, 1000);

            shouldPopPdpaDialog = appPrefs.getBoolean("shouldPopPDPADialog", true);
            // PDPA consent is asked only when isParentalLockOn is 'Y' (any case) and the dialog
            // has not been accepted before; in that case the session flow waits for acceptance.
            if (AppConfig.isParentalLockOn.equalsIgnoreCase("Y") && shouldPopPdpaDialog) {
                showPdpaDialog();
            } else {
                startSessionFlow();
            }
        }
    }

    /**
     * Applies a login result. With useStoredToken false, jsonResponse is a token reply whose code
     * must be '200'; any other code clears the session, shows the server message and stops. With
     * true, jsonResponse is the stored JWT itself and the flags come back from secure preferences.
     * Both paths then decode the payload and save session data and expiry. On a successful parse
     * they also check in in-home subscribers and save the user to the database.
     */
    private void handleLoginResponse(String jsonResponse, boolean useStoredToken) {
        String jwtPayload;
        SharedPreferences.Editor editor = appPrefs.edit();
        SessionHelper sessionHelper = SessionHelper.getInstance();

        if (!useStoredToken) {
            TokenResponse tokenResponse = sessionHelper.parseTokenResponse(jsonResponse);

            if (tokenResponse.getCode().equalsIgnoreCase("200")) {

                jwtPayload = SessionHelper.getInstance().decodeJwtPayload(tokenResponse.getJwt());
                // A case-insensitive 'Y' marks a linked mobile number; it is kept in
                // AppConfig.isSubtitleOn and in secure preferences for the stored-token path.
                boolean isMobileLinked = tokenResponse.getMobileLinked().equalsIgnoreCase("Y");
                AppConfig.isSubtitleOn = isMobileLinked;

                securePrefs.putBoolean("linkedMobileNumber", isMobileLinked);
                securePrefs.putString("jwtToken", tokenResponse.getJwt());

                // A blank refresh token leaves the previous token, its expiry and its flag in
                // place. A non-blank one replaces all three, and restoreSession reads them on a
                // later launch.
                if (tokenResponse.getRefreshToken().trim().length() > 0) {
                    AppConfig.isAudioDescOn = true;
                    AppConfig.pendingGenreTitle = tokenResponse.getRefreshToken();

                    securePrefs.putString("refreshToken", AppConfig.pendingGenreTitle);
                    securePrefs.putString("refreshTokenExpiry", tokenResponse.getRefreshTknExpiry().toString());
                    securePrefs.putBoolean("isRefreshToken", AppConfig.isAudioDescOn);
                }
            } else {
                SessionHelper.getInstance().clearSession(this);
                String errorMessage = tokenResponse.getMessage();
                Toast.makeText(appContext, errorMessage, Toast.LENGTH_SHORT).show();
                return;
            }
        } else {
            // The stored JWT is decoded directly; restoreSession has already compared its expiry
            // with the clock.
            jwtPayload = sessionHelper.decodeJwtPayload(jsonResponse);
            AppConfig.isSubtitleOn = securePrefs.getBoolean("linkedMobileNumber");
            AppConfig.isAudioDescOn = securePrefs.getBoolean("isRefreshToken");
            AppConfig.pendingGenreTitle = securePrefs.getString("refreshToken");
        }

        MobileLoginResponse loginData = SessionHelper.getInstance().parseMobileLoginResponse(jwtPayload);

        AppConfig.pendingEpisodeTitle = loginData.getIdentityid();
        AppConfig.pendingSeasonTitle = loginData.getMobileno();

        securePrefs.putString("sessionId", loginData.getSessionId());

        // The second argument is true only for a fresh server reply, not when the stored JWT is
        // reused.
        boolean isLoginSuccess = ResponseParser.parseLoginResponse(loginData.getData(), !useStoredToken);

        loadRemoteSettings();

        // A previously used pass extension stays recorded only while currentUser is a normal
        // subscriber; otherwise false is written back. A missing preference means false, and
        // nothing is changed.
        boolean isExtendedSubscription = appPrefs.getBoolean("pass_extension_used", false);
        AppConfig.isEpisodeLocked = isExtendedSubscription;

        if (AppConfig.isEpisodeLocked) {
            AppConfig.isEpisodeLocked = AppConfig.currentUser.isNormalSubscriber();
            editor.putBoolean("pass_extension_used", AppConfig.isEpisodeLocked);
        }
        editor.apply();

        // restoreSession reads this value on a later launch to decide whether the stored JWT can
        // be reused.
        securePrefs.putString("jwtTokenExpiry", loginData.getExp());

        // account is used without a null check, so this method relies on an account having been
        // loaded; restoreSession calls it only from branches where one exists.
        account.setIdentityNo(AppConfig.pendingEpisodeTitle);
        AppConfig.pendingChannelTitle = securePrefs.getString("sessionId");

        if (isLoginSuccess) {
            String networkIdentifier = "";
            int connectionType = MioTVUtils.getNetworkType(getApplicationContext());
            if (connectionType == 1) {
                networkIdentifier = "wifi";
            } else if (connectionType == 0) {
                networkIdentifier = "cellular";
            }

            // Only in-home subscribers check in, with the fixed '2' as the body's first field; the
            // reply is parsed without affecting this screen's flow.
            if (AppConfig.currentUser.getUserType() == UserInformation.USERTYPE.InhomeSubscriber) {
                String sessionBody = ApiClient.getInstance().buildSessionBody(
                        "2", AppConfig.pendingChannelTitle, networkIdentifier);

                ServiceCaller.getInstance().homeCheckIn(apiService, sessionBody, new MessageCallback() {
                    @Override
                    public void onMessage(String jsonResponse) {
                        ResponseParser.parseCheckInResponse(jsonResponse);
                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                    }
                });
            }

            AppConfig.sportsTeamIds = AppConfig.currentUser.getRoles();

            // The write shares DB_LOCK with initLoading and startSessionFlow; a failure is printed
            // and the login still counts as successful.
            synchronized (DB_LOCK) {
                try {
                    DatabaseHelper.saveUserInformation(DatabaseHelper.getDatabase(appContext), AppConfig.currentUser);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Runs the loading indicator on a cached thread pool. With skipDelay false it waits two
     * seconds, shows the layout, stores device values in client_preferences and starts
     * loadAppConfig. With true it shows the layout at once and skips the saving and loading.
     * onPostExecute then hides the layout and opens either the first-launch prompt or the main
     * activity.
     */
    private void runLoadingAnimation(final boolean skipDelay) {
        new AsyncTask<Void, Integer, String>() {
            @Override
            protected String doInBackground(Void... params) {
                try {
                    TimeUnit.SECONDS.sleep(skipDelay ? 0 : 2);
                    // publishProgress moves the visibility change onto the main thread through
                    // onProgressUpdate.
                    publishProgress(0);

                    if (!skipDelay) {
                        SharedPreferences.Editor editor = clientPrefs.edit();
                        editor.putString("TOKEN", AppConfig.appName);
                        editor.putString("SESSION_ID", AppConfig.packageName);
                        editor.putString("DEVICE_ID", AppConfig.languageCode);
                        editor.putString("DEVICE_TYPE", AppConfig.deviceCategory);
                        editor.putString("DEVICE_MODEL", AppConfig.buildModel);
                        editor.apply();

                        // loadAppConfig starts its own task and returns at once, so this animation
                        // can finish and open the next screen before appLoaded becomes true.
                        loadAppConfig();
                    }
                } catch (InterruptedException e) {
                    Logger.error(e.toString());
                }
                return null;
            }

            @Override
            protected void onProgressUpdate(Integer... values) {
                super.onProgressUpdate(values);
                loadingLayout.setVisibility(View.VISIBLE);
            }

            @Override
            protected void onPostExecute(String result) {
                super.onPostExecute(result);

                loadingLayout.setVisibility(View.INVISIBLE);

                // The first-launch flag is cleared right after the prompt is shown, so later
                // launches go straight to the main activity; this time the prompt's
                // navigationCallback opens it.
                if (firstTimeLaunch) {
                    new PromptDialog(LoadingPhone.this, navigationCallback, true).show();
                    SharedPreferences.Editor editor = appPrefs.edit();
                    editor.putBoolean("isFirstTimeLaunchV5", false);
                    editor.apply();
                } else {
                    openMainActivity();
                }
            }
        }.executeOnExecutor(Executors.newCachedThreadPool(), null, null, null);
    }

    /**
     * Shown when initLoading finds no network. Exit dismisses the dialog and starts
     * QuizDialogActivity with FLAG_ACTIVITY_CLEAR_TOP and QUIT set to 'Y'; this activity is not
     * finished here.
     */
    private void showNoNetworkDialog() {
        final ActionDialog noNetworkDialog = new ActionDialog(this, false,
                getString(R.string.msg_no_network), "Exit");
        noNetworkDialog.yesButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                noNetworkDialog.dismiss();

                Intent quizIntent = new Intent();
                quizIntent.setClass(LoadingPhone.this, QuizDialogActivity.class);
                quizIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                quizIntent.putExtra("QUIT", "Y");
                startActivity(quizIntent);
            }
        });
        noNetworkDialog.show();
    }

    /**
     * Same dialog and Exit behaviour as showNoNetworkDialog, but reached from the handler when the
     * polling task's time limit runs out.
     */
    private void showNoNetworkExitDialog() {
        final ActionDialog noNetworkExitDialog = new ActionDialog(this, false,
                getString(R.string.msg_no_network), "Exit");
        noNetworkExitDialog.yesButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                noNetworkExitDialog.dismiss();

                Intent quizIntent = new Intent();
                quizIntent.setClass(LoadingPhone.this, QuizDialogActivity.class);
                quizIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                quizIntent.putExtra("QUIT", "Y");
                startActivity(quizIntent);
            }
        });
        noNetworkExitDialog.show();
    }

    /**
     * Accepting starts the session flow, sends consent and stores shouldPopPDPADialog as false, so
     * initLoading skips the dialog on later launches. Declining closes the dialog and finishes
     * this activity.
     */
    private void showPdpaDialog() {
        final PdpaDialog pdpaAlert = new PdpaDialog(this);
        pdpaAlert.setOnButtonClickListener(new PdpaDialog.OnButtonClickListener() {
            @Override
            public void onAccept() {
                startSessionFlow();
                saveDeviceAccount();

                SharedPreferences.Editor editor = appPrefs.edit();
                editor.putBoolean("shouldPopPDPADialog", false);
                editor.apply();
            }

            @Override
            public void onDecline() {
                pdpaAlert.closeDialog();
                finish();
            }
        });
        pdpaAlert.showDialog();
    }

    /**
     * Forwards any extras this activity was started with, sets showAcctSetup to false in either
     * case, then finishes so the loading screen leaves the back stack.
     */
    private void openMainActivity() {
        Intent mainIntent = new Intent();
        mainIntent.setClass(this, MioTVGOPhone.class);

        Bundle intentExtras = getIntent().getExtras();
        if (intentExtras != null) {
            intentExtras.putBoolean("showAcctSetup", false);
            mainIntent.putExtras(intentExtras);
        } else {
            mainIntent.putExtra("showAcctSetup", false);
        }

        startActivity(mainIntent);
        finish();
    }

    /**
     * Sets the layout and version label, the preference stores and the device id, then enters
     * checkDrMode or initLoading. Both paths reach initLoading only after appPrefs and securePrefs
     * are set here, which it needs.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.loading_phone);

        appContext = getApplicationContext();

        versionView = (TextView) findViewById(R.id.version);
        versionView.setText(AppConfig.appVersionName);

        clientPrefs = appContext.getSharedPreferences("client_preferences",
                Context.MODE_PRIVATE);
        // languageCode receives the ANDROID_ID, which runLoadingAnimation stores under DEVICE_ID
        // and saveDeviceAccount sends with the consent.
        AppConfig.languageCode = Settings.Secure.getString(getContentResolver(),
                Settings.Secure.ANDROID_ID);

        AppConfig.isFootballMode = true;

        appPrefs = getSharedPreferences("MioTVGOPref", MODE_PRIVATE);
        securePrefs = SecurePreferences.getInstance(appContext, true);

        // With DR mode enabled in the app config, disaster-recovery channels are checked first. If
        // the request errors, initLoading runs as usual.
        if (AppConfig.drModeEnabled) {
            checkDrMode();
        } else {
            initLoading();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The first back press is consumed and remembered; repeat events from holding the key are
        // passed on to the superclass.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            backKeyDown = true;
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // A release after a recorded press sets quitRequested. The next polling tick, at most one
        // second later, posts START_ANIMATION and the handler finishes the activity; if the
        // polling task has already posted and cancelled, nothing more follows.
        if (keyCode == KeyEvent.KEYCODE_BACK && backKeyDown) {
            quitRequested = true;
            backKeyDown = false;
            return true;
        }
        return super.onKeyUp(keyCode, event);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // stopTimers null-checks each field, so stopping again after an earlier stop does nothing
        // extra.
        stopTimers();
    }

    /**
     * Consumes every touch that reaches the activity itself, so taps outside any view have no
     * effect during loading.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return true;
    }
}
