/*
 * Application subclass that wires up app-wide services once the process starts. attachBaseContext
 * installs MultiDex first; onCreate then publishes the instance in the static app field, turns on
 * crash reporting, sets up analytics, builds the component, computes the user agent, requests a
 * security provider update and initialises the cast manager. The static fields stay null until
 * onCreate has run, so getApplication and the other statics are only usable after that.
 * getAppComponent reaches the component through any Context, as long as its application context is
 * this class or a subclass.
 */
package com.fennofen.miotvgo.floating.view;

import android.app.Application;
import android.content.Context;
import android.content.Intent;

import com.alsavio.WatchTVPlayer;
import com.google.android.exoplayer2.util.Util;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.security.ProviderInstaller;
import com.google.android.libraries.cast.companionlibrary.cast.VideoCastManager;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.fennofen.miotvgo.tablet.utils.AnalyticsUtils;
import com.fennofen.miotvgo.tablet.utils.AppConfig;

import f.b.a.AppComponent;

public class FloatBaseApplication extends Application {
    protected static final String TAG = FloatBaseApplication.class.getSimpleName();
    public static FirebaseAnalytics firebaseAnalytics;
    public static String userAgent;
    public static Application app;
    private Thread.UncaughtExceptionHandler defaultExceptionHandler;
    private AppComponent appComponent;

    public FloatBaseApplication() {
        this.defaultExceptionHandler = Thread.getDefaultUncaughtExceptionHandler();
    }

    private void installSecurityProvider() {
        try {
            // The install runs asynchronously. On failure the listener gets a Play Services error
            // code and turns it into a user-facing notification. The catch only covers exceptions
            // thrown while starting the request, so onCreate carries on either way.
            ProviderInstaller.installIfNeededAsync(this, new ProviderInstaller.ProviderInstallListener() {
                @Override
                public void onProviderInstallFailed(int i, Intent intent) {
                    GooglePlayServicesUtil.showErrorNotification(i, FloatBaseApplication.this);
                    String str = FloatBaseApplication.TAG;
                }

                @Override
                public void onProviderInstalled() {
                    String str = FloatBaseApplication.TAG;
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static Application getApplication() {
        return app;
    }

    public static AppComponent getAppComponent(Context context) {
        // The cast throws ClassCastException if the manifest's application class is not this type.
        // The result is null if it is read before onCreate assigns it.
        return ((FloatBaseApplication) context.getApplicationContext()).appComponent;
    }

    private void setupCrashlytics() {
        FirebaseCrashlytics.getInstance().setCrashlyticsCollectionEnabled(true);
        // The key is named user_logged_in, but it records AppConfig.isLiveStreamActive as it
        // stands at startup. Later changes are not pushed here.
        FirebaseCrashlytics.getInstance().setCustomKey("user_logged_in", AppConfig.isLiveStreamActive);
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // This runs after super so that a base context exists. It comes before onCreate, so
        // classes in secondary dex files can be loaded there.
        androidx.multidex.MultiDex.install(this);
    }

    /**
     * Protected so that subclasses can supply a different component. onCreate calls it exactly
     * once.
     */
    protected AppComponent createAppComponent() {
        return AppComponent.INSTANCE;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Set before any of the networking setup below, so connections opened later see a
        // keep-alive duration of 15000.
        System.setProperty("http.keepAliveDuration", "15000");
        // Assigned first because the analytics calls that follow are handed this static reference.
        app = this;
        setupCrashlytics();
        firebaseAnalytics = FirebaseAnalytics.getInstance(app);
        AnalyticsUtils.init(app);
        this.appComponent = createAppComponent();
        // ExoPlayer's Util builds the string from the given app name plus the package version and
        // platform details. It is cached statically for player requests.
        userAgent = Util.getUserAgent(this, "MioTVGO");
        installSecurityProvider();
        // WatchTVPlayer is the activity class given to the cast library. A volume step of 0.05
        // moves cast volume in 5% increments.
        VideoCastManager.initialize(this, "YOUR_CAST_APP_ID", WatchTVPlayer.class, null).setVolumeStep(0.05d).enableFeatures(31);
        // getInstance only works after initialize on the line above, so this order must be kept.
        VideoCastManager.getInstance().setNextPreviousVisibilityPolicy(2);
        VideoCastManager.getInstance().setCastControllerImmersive(true);
    }
}
