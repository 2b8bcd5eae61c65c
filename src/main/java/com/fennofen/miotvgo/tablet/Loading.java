/*
 * Runs the tablet launch screen. It may first check for DR channels, then confirms the network,
 * loads the stored account and shows a consent dialog when required. After that it logs in or
 * refreshes tokens and loads catalog, configuration and channel data on background threads. A
 * one-second poll timer reads shared flags and posts a single status code to a main-thread
 * handler: sessionReady from the session task, dataReady from the catalog load, exitRequested from
 * the back key, the offline flag and elapsed time. That handler finishes the activity, shows an
 * exit dialog, opens the main screen, or runs the final step, which shows the welcome guide on
 * first launch before opening the main screen.
 */
package com.fennofen.miotvgo.tablet;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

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
import com.fennofen.miotvgo.dr_mode.view.DRModeActivity;
import com.fennofen.miotvgo.phone.utils.Logger;
import com.fennofen.miotvgo.phone.view.QuizDialogActivity;
import com.fennofen.miotvgo.tablet.callback.ActionListener;
import com.fennofen.miotvgo.tablet.data.local.DatabaseHelper;
import com.fennofen.miotvgo.tablet.db.ChannelDao;
import com.fennofen.miotvgo.tablet.object.AccountVO;
import com.fennofen.miotvgo.tablet.object.LoginInformationVO;
import com.fennofen.miotvgo.tablet.object.SportsMenu;
import com.fennofen.miotvgo.tablet.object.Subscriber;
import com.fennofen.miotvgo.tablet.object.UserInformation;
import com.fennofen.miotvgo.tablet.utils.AppConfig;
import com.fennofen.miotvgo.tablet.utils.ChannelCallback;
import com.fennofen.miotvgo.tablet.utils.MPDDownloadService;
import com.fennofen.miotvgo.tablet.utils.MioTVUtils;
import com.fennofen.miotvgo.tablet.utils.RemoteApi;
import com.fennofen.miotvgo.tablet.utils.ResponseParser;
import com.fennofen.miotvgo.tablet.view.ActionDialog;
import com.fennofen.miotvgo.tablet.view.PdpaDialog;
import com.fennofen.miotvgo.tablet.view.TypefaceTextView;
import com.fennofen.miotvgo.tablet.view.WelcomeGuideDialog;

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

/**
 * Startup state lives in instance fields that are touched from the main thread, Timer threads and
 * AsyncTask threads. The static fields expose results beyond this instance: login information,
 * sports menus, the first-launch flag and the active instance.
 */
public class Loading extends Activity {
    RelativeLayout backgroundLayout;
    ImageView loadingImage;
    TextView versionText;
    SharedPreferences clientPrefs;
    private ServiceApi apiCaller;
    SessionIdTask sessionTask;
    private Context context;
    private ProgressBar loadingProgress;
    private TypefaceTextView offlineButton;
    private LinearLayout loadingLayout;
    public static LoginInformationVO loginInfo;
    /**
     * Set to true by SessionIdTask only when the common-data response parses successfully; the
     * poll task keeps waiting until it is true.
     */
    private boolean sessionReady = false;
    /**
     * Set on the main thread when loadCatalogData finishes; the poll task needs it together with
     * sessionReady before reporting status 1.
     */
    protected boolean dataReady = false;
    /**
     * A back-key down/up pair: onKeyDown arms backKeyDown, onKeyUp turns it into exitRequested,
     * and the poll task reports that as status -1.
     */
    private boolean exitRequested = false, backKeyDown = false;
    private Timer sessionTimer, backgroundTimer;
    /**
     * Milliseconds before the poll task gives up. The default is 180 * 1000 = 180000, replaced by
     * the MaxLoadingTime preference in continueStartup.
     */
    private int maxLoadingTime = 180 * 1000;
    private Timer pollTimer;
    /**
     * Wall-clock start of the poll timer; the poll task measures elapsed loading time from this
     * value.
     */
    private long startTime;

    /**
     * Set just before the welcome guide is shown on first launch.
     */
    public static Loading activeInstance;

    private SharedPreferences launchPrefs;
    private boolean pdpaShown;
    /**
     * Loaded from the isFirstTimeLaunchV5 preference in continueStartup. When true, the final
     * startup step shows the welcome guide instead of opening the main screen directly.
     */
    public static boolean firstTimeLaunch = true;

    /**
     * Passed to WelcomeGuideDialog; its action opens the main screen without account setup.
     */
    private ActionListener dialogCallback = new ActionListener() {
        @Override
        public void onAction() {
            openMainActivity(false);
        }
    };
    /**
     * Used with dateFormat in recordDaypartStats: dateFormat yields today's date, and this format
     * parses that date plus a fixed clock time back into a boundary instant.
     */
    private SimpleDateFormat dateformat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    AccountVO account = null;
    SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
    public static List<SportsMenu> sportsMenus;
    private SecurePreferences securePrefs;

    /**
     * One-shot task that runs on sessionTimer's thread as soon as initSession schedules it. If the
     * fetch or parse fails, sessionReady stays false, so the poll task can only end on timeout,
     * back key or offline mode.
     */
    private class SessionIdTask extends TimerTask {
        @Override
        public void run() {
            String url;
            Logger.debug(" Loading : Request session Id");

            url = "https://content.example/app/JsonData/Common/common.json.gz";

            ChannelCallback callback = new ChannelCallback(context);
            if (ResponseParser.parseAuthorizationResponse(RemoteApi.fetchCompressed(url), callback)) {
                sessionReady = true;
            }
        }
    }

    /**
     * Chooses one of three outcomes from the stored account and the refresh flag. An account
     * missing identity number or type gets no login at all. A complete account with the refresh
     * flag set gets a token check, which reuses or refreshes the token. A complete account without
     * the flag gets a manual login with identity number, identity type and IPTV number. Every
     * request result goes to handleLoginResponse.
     */
    private void autoLogin() {

        AppConfig.isRefreshToken = securePrefs.f("isRefreshToken");

        if (account == null ||
                account.getIdentityNo() == null ||
                account.getIdentityType() == null || AppConfig.isRefreshToken) {

            // Only a complete account reaches the token check; an incomplete one falls through to
            // the return below without sending any request.
            if (account != null &&
                    account.getIdentityNo() != null &&
                    account.getIdentityType() != null) {

                String jwtToken, jwtTokenExpiry, refreshToken, refreshTokenExpiry;
                jwtTokenExpiry = securePrefs.j("jwtTokenExpiry");
                jwtToken = securePrefs.j("jwtToken");
                refreshTokenExpiry = securePrefs.j("refreshTokenExpiry");

                // Both stored expiry values are seconds and must parse as longs, since
                // Long.parseLong throws NumberFormatException on null or non-numeric text.
                // Multiplying by 1000 gives milliseconds, e.g. an expiry of 100 becomes 100000 ms.
                long l = Long.parseLong(jwtTokenExpiry);

                long r = Long.parseLong(refreshTokenExpiry);

                Timestamp t = new java.sql.Timestamp(l * 1000);
                Timestamp rt = new java.sql.Timestamp(r * 1000);

                Date jExp = new Date(t.getTime());
                Date jRefrExp = new Date(rt.getTime());

                String currentTime = AppConfig.isoDateTimeFormat.format(new Date(System.currentTimeMillis()));
                Logger.debug("JWTExpiry: " + AppConfig.isoDateTimeFormat.format(jExp));
                Logger.debug("RefreshTokenExpiry: " + AppConfig.isoDateTimeFormat.format(jRefrExp));
                Logger.debug("currentTime: " + currentTime);

                // The stored JWT is reused only while both it and the refresh token are unexpired.
                // It is passed with skipSessionSave true, so handleLoginResponse decodes it
                // locally instead of parsing a server response.
                if (jExp.getTime() > System.currentTimeMillis() && jRefrExp.getTime() > System.currentTimeMillis()) {
                    Logger.debug("condition working");
                    handleLoginResponse(jwtToken, true);
                } else {
                    Logger.debug("condition is not meet");

                    String modeEngine = "";
                    // Network type 1 maps to wifi and 0 to cellular; any other value leaves the
                    // mode empty in the request body.
                    int networkTypeEval = MioTVUtils.getNetworkType(getApplicationContext());
                    if (networkTypeEval == 1) // Wifi
                        modeEngine = "wifi";
                    else if (networkTypeEval == 0) // cellular
                        modeEngine = "cellular";

                    String requestBody = ApiClient.getInstance().buildModeBody(account.getIdentityType(), modeEngine);

                    AppConfig.pendingEpisodeTitle = account.getIdentityNo();

                    refreshToken = securePrefs.j("refreshToken");
                    AppConfig.pendingGenreTitle = refreshToken;

                    ServiceCaller.getInstance().refreshToken(apiCaller, requestBody, new MessageCallback() {
                        @Override
                        public void onMessage(final String result) {
                            handleLoginResponse(result, false);
                        }

                        @Override
                        public void onError(Throwable exception) {
                            exception.printStackTrace();
                        }
                    });
                }

            }

            // Returning here in both the incomplete-account and token-check cases means the manual
            // login below runs only for a complete account without the refresh flag.
            return;
        }

        String requestBody = ApiClient.getInstance().buildIptvBody(account.getIdentityNo(),
                account.getIdentityType(),
                account.getIptvNo());
        ServiceCaller.getInstance().manualLogIn(apiCaller, requestBody, new MessageCallback() {
            @Override
            public void onMessage(final String result) {
                handleLoginResponse(result, false);
            }

            @Override
            public void onError(Throwable exception) {
                exception.printStackTrace();
            }
        });
    }

    /**
     * The order of steps matters: autoLogin starts the login request, the session task is queued
     * with zero delay, and runStartupTasks(false) begins the data loads. All three proceed in
     * parallel while this method finishes its database and user-info reads on the main thread.
     */
    private void initSession() {
        if (sessionTimer == null) {
            sessionTimer = new Timer();
        }
        if (backgroundTimer == null) {
            backgroundTimer = new Timer();
        }

        // A TimerTask can be scheduled only once, so cancelTimers nulls it and a fresh one is
        // created here on the next call.
        if (sessionTask == null) {
            sessionTask = new SessionIdTask();
        }

        autoLogin();
        sessionTimer.schedule(sessionTask, 0);
        runStartupTasks(false);

        // String literals are interned, so every block locking the literal "VS_DB" shares one
        // monitor, which serializes these database opens and closes.
        synchronized ("VS_DB") {
            SQLiteDatabase db = DatabaseHelper.getDatabase(this);
            Cursor c = DatabaseHelper.queryCastDevices(db);
            if (c != null) {

                // Any stored cast device row marks cast as connected; zero rows leave the flag as
                // it was.
                if (c.getCount() >= 1) {
                    AppConfig.isCastConnected = true;
                }

                c.close();
            }
            if (db != null) {
                db.close();
            }
        }

        AppConfig.sportsTeamIds = ChannelDao.getSportsTeamIds(context);
        AppConfig.isLiveStreamActive = MioTVUtils.loadUserInfo(context);
    }

    /**
     * Assigns the current time to one of four buckets and saves it: 1 for 00:00–06:00, 2 for
     * 06:00–12:00, 3 for 12:00–18:00 and 4 for 18:00 through 23:59:59. The first three windows
     * exclude their end, so exactly 06:00:00 lands only in bucket 2. At 14:30 only the third test
     * passes, so bucket 3 is saved.
     */
    private void recordDaypartStats() {
        Date d = new Date();
        try {
            Date d1 = dateformat.parse(dateFormat.format(d) + " 00:00:00");
            Date d2 = dateformat.parse(dateFormat.format(d) + " 06:00:00");
            if (d1.getTime() <= d.getTime() && d.getTime() < d2.getTime()) {
                MioTVUtils.saveDaypart(d, 1);
            }
            d1 = dateformat.parse(dateFormat.format(d) + " 06:00:00");
            d2 = dateformat.parse(dateFormat.format(d) + " 12:00:00");
            if (d1.getTime() <= d.getTime() && d.getTime() < d2.getTime()) {
                MioTVUtils.saveDaypart(d, 2);
            }
            d1 = dateformat.parse(dateFormat.format(d) + " 12:00:00");
            d2 = dateformat.parse(dateFormat.format(d) + " 18:00:00");
            if (d1.getTime() <= d.getTime() && d.getTime() < d2.getTime()) {
                MioTVUtils.saveDaypart(d, 3);
            }
            d1 = dateformat.parse(dateFormat.format(d) + " 18:00:00");
            d2 = dateformat.parse(dateFormat.format(d) + " 23:59:59");
            // The last window compares with <= so that 23:59:59 itself is included.
            if (d1.getTime() <= d.getTime() && d.getTime() <= d2.getTime()) {
                MioTVUtils.saveDaypart(d, 4);
            }
        } catch (ParseException e) {
            Logger.error(e.toString());
        }
    }

    /**
     * Runs the startup work that follows any DR check. With no network it shows the exit dialog
     * and returns before the poll timer starts. If reading the account throws, it returns after
     * the poll timer is already running, so that timer's timeout still applies.
     */
    private void continueStartup() {
        apiCaller = ApiClient.createSecureService(context, AppConfig.apiPathUrl, ServiceApi.class);

        // Both the static firstTimeLaunch and AppConfig.isFirstLaunch take the stored flag, which
        // is true when it was never written.
        AppConfig.isFirstLaunch = firstTimeLaunch = launchPrefs.getBoolean("isFirstTimeLaunchV5", true);
        maxLoadingTime = launchPrefs.getInt("MaxLoadingTime", maxLoadingTime);

        loadingLayout = (LinearLayout) findViewById(R.id.loading_layout);
        loadingProgress = (ProgressBar) findViewById(R.id.loading_progress);

        recordDaypartStats();

        if (!MioTVUtils.isNetworkAvailable(this)) {
            showExitDialog(R.string.msg_no_network);
            return;
        }
        // The offline button is hidden here. Its listener switches autoplay off, which the poll
        // task reads as offline mode (-3), and cancels the session timers.
        offlineButton.setVisibility(View.GONE);
        offlineButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                AppConfig.isAutoPlayEnabled = false;
                cancelTimers();
            }
        });

        startTime = System.currentTimeMillis();
        // A daemon timer (constructor argument true) fires timeoutTask immediately and then every
        // 1000 ms until the task cancels itself.
        pollTimer = new Timer(true);
        pollTimer.schedule(timeoutTask, 0, 1000);

        SQLiteDatabase db = null;
        synchronized ("VS_DB") {
            try {
                db = DatabaseHelper.getDatabase(context);
                account = DatabaseHelper.getAccount(db);
            } catch (Exception e) {
                return;
            } finally {
                if (db != null) {
                    db.close();
                }
            }
        }

        //PDPA//
        pdpaShown = launchPrefs.getBoolean("shouldPopPDPADialog", true);
        // The consent dialog appears only when isParentalLockOn is Y and the shouldPopPDPADialog
        // preference is still true, its default. In that case initSession runs when the user
        // accepts instead of here.
        if (AppConfig.isParentalLockOn.equalsIgnoreCase("Y") && pdpaShown) {
            showPdpaDialog();
        } else {
            initSession();
        }
    }

    /**
     * Computes the screen diagonal only for logging. For example, 1920 px at 320 dpi is 6 in and
     * 1200 px at 320 dpi is 3.75 in, giving sqrt(36 + 14.06) ≈ 7.07 in. It then starts the main
     * screen and finishes this activity.
     */
    public void openMainActivity(boolean shouldShowAcctSetup) {
        Intent intent = new Intent();

        Display display = getWindowManager().getDefaultDisplay();

        Logger.debug("width=" + display.getWidth() + ",height="
                + display.getHeight());

        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        double x = Math.pow(dm.widthPixels / dm.xdpi, 2);
        double y = Math.pow(dm.heightPixels / dm.ydpi, 2);
        double screenInches = Math.sqrt(x + y);

        Logger.debug("Screen inches : " + screenInches);
        intent.setClass(this, MioTVGO.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP
                | Intent.FLAG_ACTIVITY_NEW_TASK);
        // Reuses the launching intent's extras so they reach the main screen alongside
        // showAcctSetup.
        Bundle extra = getIntent().getExtras();
        if (extra != null) {
            extra.putBoolean("showAcctSetup", shouldShowAcctSetup);
            intent.putExtras(extra);
        } else {
            intent.putExtra("showAcctSetup", shouldShowAcctSetup);
        }
        startActivity(intent);
        finish();
    }

    /**
     * Takes either a raw server response (skipSessionSave false) or an already stored JWT
     * (skipSessionSave true). For a response it parses the token, stores the new JWT and, when
     * present, the refresh token and its expiry. A code other than 200 clears the session, shows
     * the server message and stops. Both paths then decode the payload, store session id and
     * expiry, parse the user data and fetch server config. When that parse succeeds, they also run
     * the in-home check-in and save the user.
     */
    private void handleLoginResponse(final String jwt, boolean skipSessionSave) {
        SharedPreferences.Editor editor = launchPrefs.edit();
        String payloadJson = "";
        SessionHelper sessionHelper = SessionHelper.getInstance();

        if (!skipSessionSave) {
            TokenResponse token = sessionHelper.parseTokenResponse(jwt);

            if (token.getCode().equalsIgnoreCase("200")) {

                payloadJson = SessionHelper.getInstance().decodeJwtPayload(token.getJwt());

                if (token.getMobileLinked().equalsIgnoreCase("Y"))
                    AppConfig.isSubtitleOn = true;
                else
                    AppConfig.isSubtitleOn = false;

                securePrefs.l("linkedMobileNumber", true);
                securePrefs.n("jwtToken", token.getJwt());

                // A blank refresh token leaves the stored refresh values and the refresh flag
                // untouched.
                if (token.getRefreshToken().trim().length() > 0) {
                    AppConfig.isRefreshToken = true;
                    AppConfig.pendingGenreTitle = token.getRefreshToken();
                    securePrefs.n("refreshToken", AppConfig.pendingGenreTitle);
                    securePrefs.n("refreshTokenExpiry", token.getRefreshTknExpiry().toString());
                    securePrefs.l("isRefreshToken", AppConfig.isRefreshToken);
                }

            } else {
                SessionHelper.getInstance().clearSession(this);
                Toast.makeText(context, token.getMessage(), Toast.LENGTH_SHORT).show();
                return;
            }
        } else {
            // The stored-token path restores these flags from secure storage instead of from a
            // fresh response.
            payloadJson = sessionHelper.decodeJwtPayload(jwt);

            AppConfig.isSubtitleOn = securePrefs.f("linkedMobileNumber");
            AppConfig.isRefreshToken = securePrefs.f("isRefreshToken");
            AppConfig.pendingGenreTitle = securePrefs.j("refreshToken");
        }

        MobileLoginResponse mobileLoginResponse = SessionHelper.getInstance().parseMobileLoginResponse(payloadJson);

        AppConfig.pendingEpisodeTitle = mobileLoginResponse.getIdentityid();
        AppConfig.pendingSeasonTitle = mobileLoginResponse.getMobileno();
        securePrefs.n("sessionId", mobileLoginResponse.getSessionId());

        String responseBody = mobileLoginResponse.getData();
        // The second argument is true only when a fresh server response was parsed above.
        boolean loginSuccess = ResponseParser.parseLoginResponse(responseBody, !skipSessionSave);
        fetchConfig();

        // The assignment inside the condition reads the stored pass_extension_used value into
        // isEpisodeLocked. Only when it is true is it recomputed from the current user and written
        // back, so a false value stays false.
        if (AppConfig.isEpisodeLocked = launchPrefs.getBoolean("pass_extension_used", false)) {
            AppConfig.isEpisodeLocked = AppConfig.currentUser.isNormalSubscriber();
            editor.putBoolean("pass_extension_used", AppConfig.isEpisodeLocked);
        }

        editor.apply();

        securePrefs.n("jwtTokenExpiry", mobileLoginResponse.getExp());
        // account is non-null on both call paths from autoLogin. The identity number taken from
        // the payload replaces the one read from the database.
        account.setIdentityNo(AppConfig.pendingEpisodeTitle);

        AppConfig.pendingChannelTitle = securePrefs.j("sessionId");

        if (loginSuccess) {
            String modeEngine = "";
            int networkTypeEval = MioTVUtils.getNetworkType(getApplicationContext());
            if (networkTypeEval == 1) // Wifi
                modeEngine = "wifi";
            else if (networkTypeEval == 0) // cellular
                modeEngine = "cellular";

            // Only in-home subscribers trigger the check-in request, built from identity type, the
            // stored session id and the network mode.
            if (AppConfig.currentUser.getUserType() == UserInformation.USERTYPE.InhomeSubscriber) {
                String requestBody =
                        ApiClient.getInstance().buildSessionBody(account.getIdentityType(),
                                AppConfig.pendingChannelTitle,
                                modeEngine);

                ServiceCaller.getInstance().homeCheckIn(apiCaller, requestBody, new MessageCallback() {
                    @Override
                    public void onMessage(final String result) {
                        ResponseParser.parseCheckInResponse(result);
                    }

                    @Override
                    public void onError(Throwable exception) {
                        exception.printStackTrace();
                    }
                });
            }

            // Replaces the team ids that initSession also assigns from ChannelDao with the current
            // user's roles.
            AppConfig.sportsTeamIds = AppConfig.currentUser.getRoles();

            SQLiteDatabase db = null;
            synchronized ("VS_DB") {
                try {
                    db = DatabaseHelper.getDatabase(context);
                    DatabaseHelper.saveUserInformation(db, AppConfig.currentUser);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Runs in two modes. With false (from initSession) it waits 2 seconds, shows the loading
     * layout and writes device fields to client_preferences. It then starts catalog loading, loads
     * download settings on this background thread and starts the channel query; onPostExecute does
     * nothing. With true (from the poll handler) it skips the wait and the loads. Its
     * onPostExecute then hides the layout and either shows the welcome guide on first launch,
     * clearing isFirstTimeLaunchV5, or opens the main screen.
     */
    private void runStartupTasks(final boolean dataAlreadyLoaded) {
        new AsyncTask<Void, Integer, String>() {
            protected String doInBackground(Void... params) {
                try {
                    TimeUnit.SECONDS
                            .sleep(dataAlreadyLoaded ? 0 : 2);
                    // publishProgress hands off to the main thread, where onProgressUpdate makes
                    // the loading layout visible in both modes.
                    publishProgress(0);
                    /* Data Loading */
                    if (!dataAlreadyLoaded) {
                        SharedPreferences.Editor editor = clientPrefs.edit();
                        // Values are copied from AppConfig fields under these keys as they stand;
                        // DEVICE_ID receives the ANDROID_ID stored in onCreate.
                        editor.putString("TOKEN", AppConfig.appName);
                        editor.putString("SESSION_ID", AppConfig.packageName);
                        editor.putString("DEVICE_ID",
                                AppConfig.languageCode);
                        editor.putString("DEVICE_TYPE",
                                AppConfig.deviceCategory);
                        editor.putString("DEVICE_MODEL",
                                AppConfig.buildModel);
                        // commit blocks until the values are written; this runs on the task's
                        // background thread.
                        editor.commit();
                        loadCatalogData();
                        loadDownloadSettings();
                        loadDbFlags();
                    }
                } catch (InterruptedException e) {
                    Logger.error(e.toString());
                }
                return null;
            }

            @Override
            protected void onPostExecute(String message) {
                super.onPostExecute(message);
                if (dataAlreadyLoaded) {
                    loadingLayout.setVisibility(View.GONE);
                    if (firstTimeLaunch) {
                        activeInstance = Loading.this;
                        new WelcomeGuideDialog(Loading.this, dialogCallback,
                                true).show();
                        SharedPreferences.Editor editor = launchPrefs.edit();
                        editor.putBoolean("isFirstTimeLaunchV5", false);
                        editor.commit();
                    } else {
                        openMainActivity(false);
                    }
                }
            }

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
            }

            @Override
            protected void onProgressUpdate(Integer... values) {
                super.onProgressUpdate(values);
                loadingLayout.setVisibility(View.VISIBLE);
            }
        }.executeOnExecutor(Executors.newCachedThreadPool(), null, null, null);
    }

    @Override
    protected void onStop() {
        // Cancels and nulls the session task and both session timers so that a later initSession
        // can recreate them.
        cancelTimers();
        super.onStop();
    }

    /**
     * Exit-only dialog. Its button dismisses it and starts QuizDialogActivity with QUIT set to Y
     * and FLAG_ACTIVITY_CLEAR_TOP, which clears activities above an existing instance of that
     * activity in the task.
     */
    private void showExitDialog(int msg) {
        final ActionDialog dialog = new ActionDialog(this, false,
                getString(msg), "Exit");
        dialog.yesButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                dialog.dismiss();
                Intent intent = new Intent();
                intent.setClass(Loading.this, QuizDialogActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.putExtra("QUIT", "Y");
                startActivity(intent);
            }
        });
        dialog.show();
    }

    /**
     * Builds the same dialog and exit intent as showExitDialog; the poll handler uses it when
     * loading exceeds maxLoadingTime.
     */
    private void showNoNetworkDialog(int msg) {
        final ActionDialog dialog = new ActionDialog(this, false,
                getString(msg), "Exit");
        dialog.yesButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                dialog.dismiss();
                Intent intent = new Intent();
                intent.setClass(Loading.this, QuizDialogActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.putExtra("QUIT", "Y");
                startActivity(intent);
            }
        });
        dialog.show();

    }

    // Polls once a second: -1 back pressed, -2 timed out, -3 offline mode, 1 session and data ready
    private final TimerTask timeoutTask = new TimerTask() {
        @Override
        public void run() {
            // scheduledExecutionTime gives the planned time of this run, so the elapsed value
            // follows the one-second schedule. For example, the run at 181 s gives 181000, which
            // exceeds the default 180000 and reports -2.
            long time = timeoutTask.scheduledExecutionTime() - startTime;
            int status = 0;
            // Checks run in priority order: exit beats timeout, timeout beats offline mode, and
            // the ready flags are examined only after those.
            if (exitRequested) {
                status = -1;
            } else if (maxLoadingTime < time) {
                status = -2;
            } else if (!AppConfig.isAutoPlayEnabled) {
                status = -3;
            } else {
                Logger.debug(">" + time + ">>" + sessionReady + dataReady);
                if (!sessionReady) {
                    return;
                } else if (!dataReady) {
                    return;
                } else if (0 > time) {
                    return;
                }
                status = 1;
            }

            Message msg = new Message();
            msg.what = status;
            messageHandler.sendMessage(msg);
            // The task stops itself after sending, so the handler receives at most one status per
            // poll timer.
            cancel();
        }
    };

    /**
     * Created with no arguments while the activity is constructed on the main thread, so it uses
     * the main looper and its dialog and activity calls run on the UI thread.
     */
    private final Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case -1:
                    finish();
                    break;
                case -2:
                    showNoNetworkDialog(R.string.msg_no_network);
                    break;
                // Status 1 runs the final startup step unless the activity is already finishing.
                case 1:
                    if (!isFinishing()) {
                        runStartupTasks(true);
                    }
                    break;
                case -3:
                    openMainActivity(false);
                    break;
            }
            super.handleMessage(msg);
        }
    };

    /**
     * Fetches login information and the sports menu list on a background thread and picks ids from
     * menus by name, ignoring case. miostadium sets sportsTypeIdC and Champs sets sportsTypeIdD.
     * SG2015 sets sentinelTeamId, plus the first item's token when the menu has items. dataReady
     * is set on the main thread only after this finishes, which lets the poll task report status
     * 1.
     */
    private void loadCatalogData() {
        new AsyncTask<Void, Void, String>() {
            protected String doInBackground(Void... params) {
                String responseData = null;
                loginInfo = ResponseParser.parseLoginInformation(RemoteApi.fetchLoginInformation(context));
                responseData = RemoteApi.fetchSportsMenus();
                sportsMenus = ResponseParser.parseSportsMenus(responseData);
                for(int i=0; i<sportsMenus.size();i++){
                    String menuDefId = sportsMenus.get(i).getIcon();
                    String menuName = sportsMenus.get(i).getName();

                    if("miostadium".equalsIgnoreCase(menuName))
                        AppConfig.sportsTypeIdC = menuDefId;

                    if("Champs".equalsIgnoreCase(menuName))
                        AppConfig.sportsTypeIdD = menuDefId;

                    if("SG2015".equalsIgnoreCase(menuName)){
                        AppConfig.sentinelTeamId = menuDefId;
                        List<Subscriber> subscribers = sportsMenus.get(i).getItems();
                        if(!subscribers.isEmpty())
                            AppConfig.pendingRequestUrl = subscribers.get(0).getToken();
                    }
                }
                return null;
            }

            ;

            @Override
            protected void onPostExecute(String result) {
                super.onPostExecute(result);
                dataReady = true;
            }
        }.executeOnExecutor(Executors.newCachedThreadPool(), null, null, null);
    }

    /**
     * Fetches server config on an io thread and, for non-empty text, passes it to
     * parseGuestPreview on the main thread. Errors are only printed, and handleLoginResponse
     * continues without waiting for the result.
     */
    private void fetchConfig() {
        new MioApiService().fetchServerConfig()
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .subscribe(new Observer<String>() {
                    @Override
                    public void onComplete() {

                    }

                    @Override
                    public void onError(final Throwable e) {
                        e.printStackTrace();
                    }

                    @Override
                    public void onNext(String config) {

                        if (!TextUtils.isEmpty(config)) {
                            ResponseParser.parseGuestPreview(config);
                        }
                    }

                    @Override
                    public void onSubscribe(Disposable d) {

                    }
                });
    }

    /**
     * Runs on runStartupTasks' background thread. Each configuration list entry is read as a pair:
     * element 0 is added to validatedEmailList when element 1 equals true, ignoring case, so each
     * entry needs at least two elements.
     */
    private void loadDownloadSettings() {
        String responseData = RemoteApi.fetchAppConfiguration();
        AppConfig.appConfiguration = ResponseParser.parseConfig(responseData,
                context);
        if (AppConfig.appConfiguration.getLists().size() > 0) {
            for (int i = 0; i < AppConfig.appConfiguration.getLists().size(); i++) {
                List<String> kv = AppConfig.appConfiguration.getLists().get(i);
                if (kv.get(1).equalsIgnoreCase("true")) {
                    AppConfig.validatedEmailList.add(kv.get(0));
                }
            }
        }
        // Download thread count follows the network: the config's wifi count on wifi (type 1), its
        // cellular count otherwise.
        MPDDownloadService.threadCount = MioTVUtils.getNetworkType(this) == 1 ? AppConfig.wifiDownloadThreads
                : AppConfig.cellularDownloadThreads;
    }

    /**
     * Loads the channel list only when context is set and the autoplay flag, which the offline
     * button clears, is still on.
     */
    private void loadDbFlags() {
        new AsyncTask<Void, Void, String>() {
            protected String doInBackground(Void... params) {
                if (context != null && AppConfig.isAutoPlayEnabled) {
                    AppConfig.channelList = DatabaseHelper.queryChannels(DatabaseHelper.getDatabase(context), false);
                }
                return null;
            }

            ;

            @Override
            protected void onPostExecute(String result) {
                super.onPostExecute(result);
            }
        }.executeOnExecutor(Executors.newCachedThreadPool(), null, null, null);
    }

    /**
     * Android calls this only when the manifest declares that this activity handles the change
     * itself. It swaps the splash image to match the new orientation.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        Logger.debug("==SYS LC: onConfigurationChanged=loading");
        super.onConfigurationChanged(newConfig);
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            loadingImage.setImageResource(R.drawable.default_portrait);
        } else {
            loadingImage.setImageResource(R.drawable.default_landscape);
        }
    }

    /**
     * Views and preferences are bound before startup begins, because continueStartup and
     * checkDrMode's callbacks use offlineButton, launchPrefs and securePrefs. The ANDROID_ID kept
     * in AppConfig.languageCode is later written as DEVICE_ID and sent when registering the
     * device.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.loading);

        Intent intent = getIntent();
        intent.getStringExtra("campaignId");
        intent.getStringExtra("messageType");
        intent.getStringExtra("competitionId");

        backgroundLayout = (RelativeLayout) findViewById(R.id.linearlayout_for_bg);
        loadingImage = (ImageView) findViewById(R.id.loading_img);
        offlineButton = (TypefaceTextView) findViewById(R.id.btn_offline);
        versionText = (TextView) findViewById(R.id.version);

        versionText.setText(AppConfig.appVersionName);

        context = this;
        clientPrefs = getSharedPreferences("client_preferences", Context.MODE_PRIVATE);
        AppConfig.languageCode = Settings.Secure.getString(getContentResolver(),
                Settings.Secure.ANDROID_ID);

        launchPrefs = getSharedPreferences("MioTVGOPref", MODE_PRIVATE);
        securePrefs = SecurePreferences.i(context, true);

        // With DR mode enabled in the app config the DR channel check runs first; startup
        // continues if it returns no DR channels or the check fails.
        if (AppConfig.drModeEnabled) checkDrMode();
        else continueStartup();

    }

    /**
     * Accepting starts the session, registers the device and clears shouldPopPDPADialog so later
     * launches skip the dialog; declining dismisses it and finishes the activity. The poll timer
     * started in continueStartup keeps counting while the dialog is open.
     */
    private void showPdpaDialog() {
        final PdpaDialog dialog = new PdpaDialog(this);
        dialog.setOnButtonClickListener(new PdpaDialog.OnButtonClickListener() {
            @Override
            public void onAccept() {
                initSession();
                updateDeviceAccount();
                SharedPreferences.Editor editor = launchPrefs.edit();
                editor.putBoolean("shouldPopPDPADialog", false); //set to false after "ACCEPT"
                editor.apply();
            }

            @Override
            public void onDecline() {

                dialog.dismissDialog();
                finish();
            }
        });

        dialog.showDialog();
    }

    private void checkDrMode() {
        new MioApiService().fetchAppConfig()
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .subscribe(new Observer<String>() {

                    @Override
                    public void onComplete() {

                    }

                    @Override
                    public void onError(final Throwable e) {
                        e.printStackTrace();
                        continueStartup();
                    }

                    @Override
                    public void onNext(final String result) {
                        // A non-empty DR channel list hands the channels to DRModeActivity and
                        // finishes this activity, so continueStartup never runs in that case.
                        AppConfig.drChannelList = ResponseParser.parseDrChannels(Loading.this, result);
                        if (AppConfig.drChannelList.size() > 0) {
                            DRModeActivity.start(Loading.this, AppConfig.drChannelList);
                            finish();
                        } else continueStartup();
                    }

                    @Override
                    public void onSubscribe(Disposable d) {

                    }
                });
    }

    /**
     * Registers the device's ANDROID_ID on a background thread, with the account's IPTV number
     * when an account was loaded and null otherwise.
     */
    protected void updateDeviceAccount() {
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... params) {
                if (account != null) {
                    RemoteApi.registerDevice(AppConfig.languageCode, account.getIptvNo());
                } else {
                    RemoteApi.registerDevice(AppConfig.languageCode, null);
                }
                return null;
            }
        }.execute();

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first down event arms the flag; auto-repeat events with a repeat count above
        // zero go to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            backKeyDown = true;
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Requiring the earlier down event ignores a back key-up whose down was not seen here.
        // exitRequested then makes the poll task finish the activity within about a second.
        if (keyCode == KeyEvent.KEYCODE_BACK && backKeyDown) {
            exitRequested = true;
            backKeyDown = false;
            return true;
        }
        return super.onKeyUp(keyCode, event);
    }

    /**
     * Nulls each reference after cancelling, since a cancelled Timer or TimerTask cannot be
     * scheduled again and initSession recreates only the ones that are null.
     */
    private void cancelTimers() {
        if (sessionTask != null) {
            sessionTask.cancel();
            sessionTask = null;
        }
        if (sessionTimer != null) {
            sessionTimer.cancel();
            sessionTimer = null;
        }
        if (backgroundTimer != null) {
            backgroundTimer.cancel();
            backgroundTimer = null;
        }
    }
}
