/*
 * Entry activity that fills global settings in AppConfig and then hands off to a tablet or phone
 * loading screen. onCreate stops early on rooted devices or when the activity is not its task's
 * root. Otherwise it records screen metrics, device category, version info and a placeholder
 * bitmap, then runs loadConfig on a background thread. loadConfig collects the enabled feature
 * toggles, stores server URLs and the certificate URL into shared preferences once per config
 * version, and reads them back into AppConfig. Only after that does startLoadingScreen launch
 * Loading or LoadingPhone with the incoming extras.
 */
package com.fennofen.miotvgo;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.util.DisplayMetrics;

import com.fennofen.miotvgo.phone.LoadingPhone;
import com.fennofen.miotvgo.phone.utils.Logger;
import com.fennofen.miotvgo.tablet.Loading;
import com.fennofen.miotvgo.tablet.utils.AppConfig;
import com.fennofen.miotvgo.tablet.utils.MPDDownloadService;
import com.fennofen.miotvgo.tablet.utils.MioTVUtils;
import com.fennofen.miotvgo.tablet.utils.RemoteApi;
import com.fennofen.miotvgo.tablet.utils.ResponseParser;

import java.io.File;
import java.util.List;

public class MainLoading extends Activity {
    /**
     * Set true just before the loading screen starts; nothing in this class resets it.
     */
    public static boolean launched = false;
    /**
     * True only when the launch intent carries QUIT equal to "Y"; startLoadingScreen then exits
     * the process instead of moving on.
     */
    private boolean quitRequested;
    private SharedPreferences prefs;
    private boolean configUpdated = false;
    private boolean sslCertUpdated = false;

    /**
     * Tablet UI needs the isTablet resource to be true and the model to be outside the listed
     * ones. Models containing "SM-F", or any model that is a prefix of "Phone 2" such as "Phone",
     * count as phones.
     */
    private boolean isTabletDevice() {
        return getResources().getBoolean(R.bool.isTablet) && !"C6802".equalsIgnoreCase(Build.MODEL)
                && !"C6806".equalsIgnoreCase(Build.MODEL)
                && !"Phone 2".startsWith(Build.MODEL)
                && !"C6833".equalsIgnoreCase(Build.MODEL)
                && !"D5303".equalsIgnoreCase(Build.MODEL)
                && !"D5306".equalsIgnoreCase(Build.MODEL)
                && !"D2533".equalsIgnoreCase(Build.MODEL)
                && !"GT-I9205".equalsIgnoreCase(Build.MODEL)
                && !Build.MODEL.contains("SM-F");
    }

    private void startLoadingScreen(Bundle bundle) {
        // i is 1 for tablet UI and 0 otherwise, which picks Loading or LoadingPhone.
        int i = 1;
        Intent intent = new Intent();
        if (!AppConfig.isTabletUi) {
            i = 0;
        }
        intent.setClass(this, i != 0 ? Loading.class : LoadingPhone.class);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        // When quit was requested the process ends here, so startActivity below is never reached.
        launched = true;
        if (this.quitRequested) {
            finish();
            System.exit(0);
        }
        startActivity(intent);
        finish();
    }

    /**
     * Copies the five stored server URLs into AppConfig, using the built-in defaults for keys
     * never written. It must run after checkConfigBaseURLUpdate has stored any new values. Each
     * key fills a differently named field; for example, PREF_CLIP_CDN fills apiBaseUrl.
     */
    private void setBaseURLInfo() {
        AppConfig.apiBaseUrl = this.prefs.getString("PREF_CLIP_CDN", "https://api.streambox.example");
        AppConfig.secureApiBaseUrl = this.prefs.getString("PREF_SERVER_NCS_SECURITY", "https://api.streambox.example");
        AppConfig.apiPathUrl = this.prefs.getString("PREF_MIOTVGO_API", "https://api.streambox.example/streambox");
        AppConfig.securePathUrl = this.prefs.getString("PREF_SVOD_SERVER_CDN", "https://api.streambox.example/streambox");
        AppConfig.apiServiceUrl = this.prefs.getString("PREF_SERVER_MIOTV4_CLOUDFRONT_SECURE", "https://api.streambox.example/streambox");
        Logger.debug("MainLoading setBaseURLInfo");
    }

    private void loadConfig() {
        // Each row holds a name and a "true"/"false" flag; the enabled names are collected
        AppConfig.featureToggles = ResponseParser.parseConfig(RemoteApi.getFeatureConfig(), this);
        // Runs on the AsyncTask worker thread, not the main thread.
        if (AppConfig.featureToggles.getLists().size() > 0) {
            for (int i = 0; i < AppConfig.featureToggles.getLists().size(); i++) {
                List<String> row = AppConfig.featureToggles.getLists().get(i);
                // Each row needs at least two entries because index 1 is read. The match ignores
                // case, so "TRUE" also enables the feature.
                if (row.get(1).equalsIgnoreCase("true")) {
                    AppConfig.enabledFeatures.add(row.get(0));
                }
            }
        }
        // The URLs are settled before the download thread count, and both before onPostExecute
        // launches the next screen.
        checkConfigBaseURLUpdate();
        updateDownloadThreadCount();
    }

    private void checkConfigBaseURLUpdate() {
        SharedPreferences.Editor editor;
        String defaultValueVersion = "v001";
        editor = this.prefs.edit();
        // A stored version (default "v001") that differs from AppConfig.configUpdateVersion clears
        // the done flag. Example: stored "v001" and current "v002" clear it, so the URLs below are
        // rewritten and "v002" is saved. The next launch with "v002" matches and leaves the stored
        // URLs alone.
        if (!this.prefs.getString("PREF_CONFIG_UPDATE_VERSION", defaultValueVersion).equalsIgnoreCase(AppConfig.configUpdateVersion)) {
            editor.putBoolean("PREF_CONFIG_UPDATE", false);
            editor.apply();
        }
        // apply updates the in-memory preferences at once, so this read already sees a flag
        // cleared just above.
        this.configUpdated = this.prefs.getBoolean("PREF_CONFIG_UPDATE", false);

        if (AppConfig.configBaseUrlEnabled && !this.configUpdated) {
            // Empty config values are skipped, which keeps the URL stored earlier or the default
            // used in setBaseURLInfo.
            if (!AppConfig.clipCdnUrl.equalsIgnoreCase("")) {
                editor.putString("PREF_CLIP_CDN", AppConfig.clipCdnUrl);
            }
            if (!AppConfig.miotvgoApiUrl.equalsIgnoreCase("")) {
                editor.putString("PREF_MIOTVGO_API", AppConfig.miotvgoApiUrl);
            }
            if (!AppConfig.svodServerCdnUrl.equalsIgnoreCase("")) {
                editor.putString("PREF_SVOD_SERVER_CDN", AppConfig.svodServerCdnUrl);
            }
            if (!AppConfig.ncsSecurityServerUrl.equalsIgnoreCase("")) {
                editor.putString("PREF_SERVER_NCS_SECURITY", AppConfig.ncsSecurityServerUrl);
            }
            if (!AppConfig.cloudfrontSecureServerUrl.equalsIgnoreCase("")) {
                editor.putString("PREF_SERVER_MIOTV4_CLOUDFRONT_SECURE", AppConfig.cloudfrontSecureServerUrl);
            }
            if (!AppConfig.configUpdateVersion.equalsIgnoreCase("")) {
                editor.putString("PREF_CONFIG_UPDATE_VERSION", AppConfig.configUpdateVersion);
            }
            // The flag is set even when some values were empty, so those are not retried until the
            // config version changes.
            editor.putBoolean("PREF_CONFIG_UPDATE", true);
            editor.apply();
        }

        // Reading back comes after the writes so AppConfig receives the freshly stored URLs.
        MainLoading.this.setBaseURLInfo();
        MainLoading.this.setSSLCertificateURLInfo();
        Logger.debug("MainLoading checkConfigBaseURLUpdate");
    }

    private void setSSLCertificateURLInfo() {
        SharedPreferences.Editor editor;
        String defaultValueVersion = "v001";
        editor = this.prefs.edit();
        // Same once-per-version gate as checkConfigBaseURLUpdate, with its own keys and version
        // field.
        if (!this.prefs.getString("PREF_CONFIG_SSL_CERT_UPDATE_VERSION", defaultValueVersion).equalsIgnoreCase(AppConfig.configSslCertificateUpdateVersion)) {
            editor.putBoolean("PREF_CONFIG_SSL_CERT_UPDATE", false);
            editor.apply();
        }
        this.sslCertUpdated = this.prefs.getBoolean("PREF_CONFIG_SSL_CERT_UPDATE", false);
        if (AppConfig.configSslCertificateUrlEnabled && !this.sslCertUpdated) {
            if (!AppConfig.configSslCertificateUrl.equalsIgnoreCase("")) {
                editor.putString("PREF_SSL_CERTIFICATE_URL", AppConfig.configSslCertificateUrl);
            }
            if (!AppConfig.configSslCertificateUpdateVersion.equalsIgnoreCase("")) {
                editor.putString("PREF_CONFIG_SSL_CERT_UPDATE_VERSION", AppConfig.configSslCertificateUpdateVersion);
            }
            editor.putBoolean("PREF_CONFIG_SSL_CERT_UPDATE", true);
            editor.apply();
        }

        // Uses the built-in certificate URL when none has ever been stored.
        AppConfig.sslCertificateUrl =
                this.prefs.getString("PREF_SSL_CERTIFICATE_URL", "https://files.streambox.example/SSL/api.streambox.example/streambox_public.cer");
        Logger.debug("MainLoading setSSLCertificateURLInfo");
    }

    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // On a rooted device only the dialog is shown and none of the setup below runs; OK closes
        // the activity.
        if (MioTVUtils.isDeviceRooted()) {
            AlertDialog.Builder dialog = new AlertDialog.Builder(this)
                    .setMessage(
                            "Certain features of StreamBox will not work on rooted devices. If you would like to use all features on StreamBox, please unroot this device.")
                    .setPositiveButton(
                            "OK",
                            new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    finish();
                                }
                            }
                    );
            dialog.show();
            return;
        }

        // When this activity is not the root of its task it closes without any setup or hand-off.
        if (!isTaskRoot()) {
            finish();
            return;
        }

        this.prefs = getSharedPreferences("MioTVGOPref", Context.MODE_PRIVATE);
        // Null when no override has been saved.
        RemoteApi.hostOverride = this.prefs.getString("PREF_HOST_OVERRIDE", null);
        AppConfig.playersImageUrl = RemoteApi.route(AppConfig.playersImageUrl);

        Intent gotIntent = getIntent();
        String campaignId = gotIntent.getStringExtra("campaignId");
        String isQuit = gotIntent.getStringExtra("QUIT");

        String messageType = getIntent().getStringExtra("messageType");
        String competitionId = getIntent().getStringExtra("competitionId");

        // A missing extra or any value other than exactly "Y" leaves quit off.
        this.quitRequested = (isQuit == null || !isQuit.equals("Y")) ? false : true;
        DisplayMetrics dmetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dmetrics);
        AppConfig.screenWidthPx = dmetrics.widthPixels;
        AppConfig.screenHeightPx = dmetrics.heightPixels;
        int densityDpi = dmetrics.densityDpi;
        float density = dmetrics.density;
        // Pixels divided by density give dp; for example, 1080 px at density 2.625 gives 411 dp.
        int dpwidth = (int) (((float) AppConfig.screenWidthPx) / density);
        int dpheight = (int) (((float) AppConfig.screenHeightPx) / density);
        // Width and height in inches, squared for the diagonal logged below. For example, 1080 px
        // / 420 xdpi = 2.57 and 2340 px / 420 ydpi = 5.57, and sqrt(6.61 + 31.04) ≈ 6.14 inches.
        double x = Math.pow(AppConfig.screenWidthPx / dmetrics.xdpi, 2.0d);
        double y = Math.pow(dmetrics.heightPixels / dmetrics.ydpi, 2.0d);
        Logger.debug("" + "Constants.DEVICE_WIDTH: " + AppConfig.screenWidthPx + "/" + AppConfig.screenHeightPx);
        Logger.debug("" + "3Screen inches : " + Math.sqrt(x + y));
        Logger.debug("" + "Screen densityDpi : " + densityDpi + "; density: " + density + "; fontscale: " + getResources().getDisplayMetrics().scaledDensity + "; width-px:" + AppConfig.screenWidthPx + "; height-px: " + AppConfig.screenHeightPx + "; width-dp:" + dpwidth + "; height-dp: " + dpheight);
        // Shows how 100 px of a 1380 by 1035 layout maps onto this screen's dp width and height;
        // the value is only logged.
        Logger.debug("" + "1380*1035: 100px equals " + ((1.0f * ((float) dpwidth)) * 100.0f) / 1380.0f + "dp; font 100px:" + ((1.0f * ((float) dpheight)) * 100.0f) / 1035.0f + "sp/dp(font or height)");
        AppConfig.isAutoPlayEnabled = true;

        // This choice also fixes the orientation, landscape for tablets and portrait for phones;
        // startLoadingScreen later reads isTabletUi to pick the screen.
        if (isTabletDevice()) {
            AppConfig.isTabletUi = true;
            AppConfig.deviceCategory = "Tab";
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        } else {
            AppConfig.isTabletUi = false;
            AppConfig.deviceCategory = "Mob";
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        try {
            AppConfig.appVersionCode = getPackageManager().getPackageInfo(getPackageName(), PackageManager.GET_META_DATA).versionCode;
            AppConfig.appVersionName = "v" + getPackageManager().getPackageInfo(getPackageName(), PackageManager.GET_META_DATA).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // If the package lookup fails, the version code becomes Integer.MAX_VALUE and the name
            // becomes empty.
            AppConfig.appVersionCode = Integer.MAX_VALUE;
            AppConfig.appVersionName = "";
        }

        AppConfig.buildModel = Build.MODEL;
        AppConfig.androidSdkVersion = Build.VERSION.SDK_INT;

        AppConfig.placeholderBitmap = MioTVUtils.loadAssetBitmap(getApplicationContext(), AppConfig.defaultImageName);

        createAppFolder();

        // loadConfig runs off the main thread. onPostExecute returns to the main thread to start
        // the next activity and forwards the original extras, such as a reminder placed there by
        // AlarmReceiver.
        new AsyncTask<Void, Void, Void>() {
            protected Void doInBackground(Void... params) {
                MainLoading.this.loadConfig();
                return null;
            }

            protected void onPostExecute(Void result) {
                super.onPostExecute(result);
                MainLoading.this.startLoadingScreen(MainLoading.this.getIntent().getExtras());
            }
        }.execute();

    }

    private void createAppFolder() {
        // Makes one folder named after the app at the external storage root; parent folders are
        // not created.
        File mioFolder = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + getBaseContext().getString(R.string.app_name));
        if (!mioFolder.exists()) {
            mioFolder.mkdir();
        }
    }

    private void updateDownloadThreadCount() {
        // A network type of 1 selects wifiDownloadThreads; any other value selects
        // cellularDownloadThreads.
        if (MioTVUtils.getNetworkType(this) == 1) {
            MPDDownloadService.threadCount = AppConfig.wifiDownloadThreads;
        } else {
            MPDDownloadService.threadCount = AppConfig.cellularDownloadThreads;
        }
    }
}
