/*
 * Builds Retrofit service proxies and the JSON request bodies the app sends to its backend.
 * createService and createSecureService go through the lazily created singleton, which sets up an
 * OkHttp builder with 60-second timeouts and reuses one static Retrofit as long as the base url is
 * unchanged. For secure urls, configureSsl downloads a CA certificate once, turns it into a socket
 * factory cached in AppConfig, and attaches it to the builder together with the matching trust
 * manager. The build...Body methods mostly start from the same device and app fields and return
 * the JSON as a string, or an empty string when building it fails.
 */
package com.fennofen.miotvgo.api2;

import android.content.Context;
import android.os.Build;
import android.os.StrictMode;

import com.fennofen.miotvgo.bean.SVODHistoryRequestPojo;
import com.fennofen.miotvgo.phone.castasync.AsyncTaskRequestParameter;
import com.fennofen.miotvgo.tablet.utils.AppConfig;
import com.fennofen.miotvgo.tablet.utils.TlsSocketFactory;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.security.GeneralSecurityException;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.util.Arrays;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import okhttp3.OkHttpClient;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;

public class ApiClient {

    /**
     * Set by configureSsl from its url argument and read back by buildSecureRetrofit as the
     * Retrofit base url; the plain path never touches it.
     */
    private String baseUrl;
    /**
     * One Retrofit shared by both the plain and the secure path; it is rebuilt only when the
     * requested base url differs from its current one.
     */
    private static Retrofit retrofit;
    private static ApiClient instance;
    /**
     * Replaced with a fresh builder on every build call; configureSsl adds the socket factory to
     * whichever builder is current, so it has to run after the replacement and before build().
     */
    private OkHttpClient.Builder httpBuilder = null;
    /**
     * Filled by createSslContext from the downloaded CA and kept on the singleton, so later secure
     * builds can pair it with the cached factory even though the certificate is not downloaded
     * again.
     */
    private X509TrustManager caTrustManager;

    /**
     * Common fields for most request bodies; a JSONException is only printed, so the caller still
     * gets whatever fields were put before it.
     */
    private JSONObject buildBaseBody() {
        JSONObject json = new JSONObject();

        try {
            json.put("deviceType", AppConfig.deviceCategory);
            json.put("deviceId", AppConfig.languageCode);
            json.put("appId", "AND");
            json.put("appKey", "YOUR_APP_KEY");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return json;
    }

    /**
     * Lazily creates the single instance on first call; because every service request goes through
     * it, caTrustManager and the builder state carry over from one call to the next.
     */
    public static ApiClient getInstance() {

        if (instance == null) {
            instance = new ApiClient();
        }

        return instance;
    }

    /**
     * Stores the base url and, while no SSL socket factory is cached yet, loads the CA certificate
     * from the configured url; the cached factory is then applied to the http client builder.
     */
    private void configureSsl(final Context context, String url) {

        // Recorded first because buildSecureRetrofit reads this field right after this method
        // returns, whether or not the SSL setup succeeds.
        baseUrl = url;

        // Lets the blocking openStream download below run even on the main thread, where the
        // default Android policy would reject network access.
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(policy);

        // The factory lives in a static AppConfig field, so the certificate is fetched only until
        // one attempt succeeds; a failed attempt leaves it null and the next secure build tries
        // again.
        if (AppConfig.primarySslSocketFactory == null) {

            SSLContext sslContext = null;

            try {
                // Load CA certificate
                String certificateUrl = AppConfig.sslCertificateUrl;
                CertificateFactory cf = CertificateFactory.getInstance("X.509");

                // From url
                URL webUrl = new URL(certificateUrl);
                InputStream caInput = webUrl.openStream();
                // What matters here is that createSslContext stores the socket factory in
                // AppConfig and sets caTrustManager as side effects.
                sslContext = createSslContext(context, cf, caInput);

            } catch (CertificateException | IOException e) {
                // A failed download or parse is only printed; the client is then built without the
                // CA factory.
                e.printStackTrace();
            }
        }

        // The cached CA socket factory is applied to every secure client, not only the first one.
        if (caTrustManager != null && url.startsWith(AppConfig.secureApiBaseUrl)) {
            // Besides the url prefix checked above, both the factory and caTrustManager must
            // exist, because this OkHttp overload takes the two together.
            if (AppConfig.primarySslSocketFactory != null) {
                httpBuilder.sslSocketFactory(AppConfig.primarySslSocketFactory, caTrustManager);
            }
        }
    }

    /**
     * Returns the platform's default X.509 trust manager by initialising the factory with a null
     * KeyStore, which selects the system CA store. Anything other than exactly one
     * X509TrustManager raises IllegalStateException, and a GeneralSecurityException becomes an
     * AssertionError, so callers never see a checked exception.
     */
    private static X509TrustManager defaultTrustManager() {
        try {
            TrustManagerFactory trustManagerFactory = null;

            trustManagerFactory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            trustManagerFactory.init((KeyStore) null);
            TrustManager[] trustManagers = trustManagerFactory.getTrustManagers();
            if (trustManagers.length != 1 || !(trustManagers[0] instanceof X509TrustManager)) {
                throw new IllegalStateException("Unexpected default trust managers:" + Arrays.toString(trustManagers));
            }
            return (X509TrustManager) trustManagers[0];
        } catch (GeneralSecurityException e) {
            throw new AssertionError();
        }
    }

    /**
     * Builds a KeyStore holding only the downloaded certificate, so connections using the
     * resulting context accept server chains anchored at that CA alone. Returns null on any
     * failure; on success AppConfig.primarySslSocketFactory and caTrustManager are both set.
     */
    private SSLContext createSslContext(final Context context, final CertificateFactory cf, final InputStream caInput) {

        SSLContext sslContext = null;

        try {
            Certificate ca = cf.generateCertificate(caInput);

            // Create a KeyStore containing our trusted CAs
            String keyStoreType = KeyStore.getDefaultType();
            KeyStore keyStore = KeyStore.getInstance(keyStoreType);
            // Loading with a null stream and password creates an empty store, which has to happen
            // before any entry can be set.
            keyStore.load(null, null);
            keyStore.setCertificateEntry("ca", ca);

            // Create a TrustManager that trusts the CAs in our KeyStore
            String tmfAlgorithm = TrustManagerFactory.getDefaultAlgorithm();
            TrustManagerFactory tmf = TrustManagerFactory.getInstance(tmfAlgorithm);
            tmf.init(keyStore);
            // The first trust manager is kept so configureSsl can hand it to OkHttp next to the
            // socket factory built from the same managers.
            caTrustManager = (X509TrustManager) tmf.getTrustManagers()[0];

            // Create an SSLContext that uses our TrustManager
            sslContext = SSLContext.getInstance("TLS");
            sslContext.init(null, tmf.getTrustManagers(), null);

            // On KitKat and earlier the factory is wrapped in TlsSocketFactory; newer releases use
            // the context's factory as it is.
            if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT) {
                AppConfig.primarySslSocketFactory = new TlsSocketFactory(sslContext.getSocketFactory());
            } else {
                AppConfig.primarySslSocketFactory = sslContext.getSocketFactory();
            }

        } catch (CertificateException | IOException | KeyStoreException | KeyManagementException | NoSuchAlgorithmException e) {
            e.printStackTrace();
            return null;
        }

        return sslContext;
    }

    /**
     * Each call makes a fresh builder with 60-second read and connect timeouts, but that builder
     * only matters when the cached Retrofit must be rebuilt. The cache is keyed on the base url
     * alone, so a url first built through buildSecureRetrofit returns that same client here.
     */
    private Retrofit buildRetrofit(final Context context, String baseUrl) {

        httpBuilder = new OkHttpClient.Builder();
        httpBuilder.readTimeout(60L, TimeUnit.SECONDS);
        httpBuilder.connectTimeout(60L, TimeUnit.SECONDS);

        String logMessage = "getClient: " + "url: " + baseUrl;

        // For example, calls with url A, then A again, then B build a Retrofit, reuse it, then
        // replace the static one for every later caller.
        if (retrofit == null || !retrofit.baseUrl().toString().equals(baseUrl)) {

            Retrofit.Builder builder = new Retrofit.Builder();
            builder.baseUrl(baseUrl);
            builder.addConverterFactory(retrofit2.converter.gson.GsonConverterFactory.create());
            builder.addCallAdapterFactory(RxJava2CallAdapterFactory.create());
            builder.client(httpBuilder.build());
            retrofit = builder.build();
        }

        return retrofit;
    }

    /**
     * Same caching as buildRetrofit, but configureSsl runs first so the fresh builder can carry
     * the CA socket factory before it is turned into the client.
     */
    private Retrofit buildSecureRetrofit(final Context context, String baseUrl) {

        httpBuilder = new OkHttpClient.Builder();
        httpBuilder.readTimeout(60L, TimeUnit.SECONDS);
        httpBuilder.connectTimeout(60L, TimeUnit.SECONDS);

        configureSsl(context, baseUrl);

        // this.baseUrl was just set by configureSsl to the same value as the argument.
        if (retrofit == null || !retrofit.baseUrl().toString().equals(this.baseUrl)) {

            Retrofit.Builder builder = new Retrofit.Builder();
            builder.baseUrl(this.baseUrl);
            builder.addConverterFactory(retrofit2.converter.gson.GsonConverterFactory.create());
            builder.addCallAdapterFactory(RxJava2CallAdapterFactory.create());
            builder.client(httpBuilder.build());
            retrofit = builder.build();
        }

        return retrofit;
    }

    /**
     * The slash is appended because Retrofit requires a base url ending in a slash; a url given as
     * ".../api" is used as ".../api/", and that suffixed form is what the cache compares against.
     */
    public static <T> T createService(Context context, String baseUrl, Class<T> service) {
        return getInstance().buildRetrofit(context, baseUrl + "/").create(service);
    }

    /**
     * Same as createService but goes through the SSL setup; only urls starting with
     * AppConfig.secureApiBaseUrl actually get the CA factory.
     */
    public static <T> T createSecureService(Context context, String baseUrl, Class<T> service) {
        return getInstance().buildSecureRetrofit(context, baseUrl + "/").create(service);
    }

    public String buildBaseBodyString() {
        return buildBaseBody().toString();
    }

    /**
     * Adds fields by movementId: 13 and 14 get identityType "2" and the action, 11 gets only the
     * action, 12 gets only identityType "2", and any other id returns just the base fields.
     */
    public String buildActionBody(String action, int movementId) {
        String toReturn = "";

        try {
            JSONObject jsonObject = buildBaseBody();

            switch (movementId) {
                case 13:
                case 14:
                    jsonObject.put("identityType", "2");
                    // falls through: these ids also carry the action
                case 11:
                    jsonObject.put("action", action);
                    break;
                case 12:
                    // Case 12 continues into default, which only breaks, so no action is added.
                    jsonObject.put("identityType", "2");
                default:
                    break;
            }

            toReturn = jsonObject.toString();

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return toReturn;
    }

    /**
     * SessionManager sends this for home check-in with the session id it has just stored; ver
     * comes from AppConfig.requiredSdkVersion.
     */
    public String buildSessionBody(String type, String sessionId, String mode) {
        String toReturn = "";

        try {
            JSONObject jsonObject = buildBaseBody();
            jsonObject.put("identityType", type);
            jsonObject.put("mode", mode);
            jsonObject.put("ver", AppConfig.requiredSdkVersion);
            jsonObject.put("sessionId", sessionId);

            toReturn = jsonObject.toString();

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return toReturn;
    }

    /**
     * Same fields as buildSessionBody without sessionId; SessionManager sends it with type "2" and
     * the network mode to request a token refresh.
     */
    public String buildModeBody(String type, String mode) {
        String toReturn = "";

        try {
            JSONObject jsonObject = buildBaseBody();
            jsonObject.put("identityType", type);
            jsonObject.put("mode", mode);
            jsonObject.put("ver", AppConfig.requiredSdkVersion);

            toReturn = jsonObject.toString();

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return toReturn;
    }

    /**
     * The broad catch also turns a runtime failure, such as a null AppConfig.accountInfo, into an
     * empty string rather than a crash.
     */
    public String buildLoginBody(String username, String password, String timeSlotId) {
        String toReturn = "";

        try {
            JSONObject jsonObject = buildBaseBody();
            jsonObject.put("identityType", AppConfig.accountInfo.getIdentityType());
            jsonObject.put("userName", username);
            jsonObject.put("password", password);
            jsonObject.put("timeSlotID", timeSlotId);

            toReturn = jsonObject.toString();

        } catch (Exception e) {
            e.printStackTrace();
        }

        return toReturn;
    }

    /**
     * Like buildLoginBody, but user name and password come from AppConfig.accountInfo and no
     * timeSlotID is sent.
     */
    public String buildStoredCredentialsBody() {
        String toReturn = "";

        try {
            JSONObject jsonObject = buildBaseBody();
            jsonObject.put("identityType", AppConfig.accountInfo.getIdentityType());
            jsonObject.put("userName", AppConfig.accountInfo.getUserName());
            jsonObject.put("password", AppConfig.accountInfo.getPassword());

            toReturn = jsonObject.toString();

        } catch (Exception e) {
            e.printStackTrace();
        }

        return toReturn;
    }

    /**
     * Built from an empty object rather than buildBaseBody, so unlike most bodies it carries no
     * deviceType.
     */
    public String buildPinBody(String pin) {
        String toReturn = "";

        JSONObject jsonObject = new JSONObject();

        try {
            jsonObject.put("deviceId", AppConfig.languageCode);
            jsonObject.put("appId", "AND");
            jsonObject.put("appKey", "YOUR_APP_KEY");
            jsonObject.put("pin", pin);

            toReturn = jsonObject.toString();

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return toReturn;
    }

    /**
     * Also assembled without buildBaseBody: device id, app fields and the credentials, but no
     * deviceType.
     */
    public String buildCredentialsBody(String username, String password) {
        String toReturn = "";

        JSONObject jsonObject = new JSONObject();

        try {
            jsonObject.put("deviceId", AppConfig.languageCode);
            jsonObject.put("appId", "AND");
            jsonObject.put("appKey", "YOUR_APP_KEY");
            jsonObject.put("userName", username);
            jsonObject.put("password", password);

            toReturn = jsonObject.toString();

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return toReturn;

    }

    /**
     * sessionId comes from AppConfig.pendingChannelTitle, which SessionManager sets to the session
     * id after a successful token response.
     */
    public String buildDeviceAuthBody(String mode, String auth, String target, String deviceName) {
        String toReturn = "";

        try {
            JSONObject jsonObject = buildBaseBody();
            jsonObject.put("identityType", "2");
            jsonObject.put("mode", mode);
            jsonObject.put("auth", auth);
            jsonObject.put("target", target);
            jsonObject.put("deviceName", deviceName);
            jsonObject.put("sessionId", AppConfig.pendingChannelTitle);

            toReturn = jsonObject.toString();

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return toReturn;
    }

    public String buildMessageBody(String messageId) {
        String toReturn = "";

        try {
            JSONObject jsonObject = buildBaseBody();
            jsonObject.put("MessageId", messageId);

            toReturn = jsonObject.toString();

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return toReturn;
    }

    /**
     * Reports app version, device model, OS version and required SDK version; the broad catch
     * covers runtime failures as well as JSON errors.
     */
    public String buildDeviceInfoBody(String mode) {
        String toReturn = "";

        try {
            JSONObject jsonObject = buildBaseBody();
            jsonObject.put("apVersion", AppConfig.appVersionCode);
            jsonObject.put("deviceModel", AppConfig.buildModel);
            jsonObject.put("mode", mode);
            jsonObject.put("osVersion", AppConfig.androidSdkVersion);
            jsonObject.put("ver", AppConfig.requiredSdkVersion);

            toReturn = jsonObject.toString();

        } catch (Exception e) {
            e.printStackTrace();
        }

        return toReturn;
    }

    /**
     * Sends the type argument under the key identityId, and has neither deviceId nor deviceType
     * because it does not start from buildBaseBody.
     */
    public String buildIdentityBody(String type, String mode) {
        String toReturn = "";

        JSONObject jsonObject = new JSONObject();

        try {
            jsonObject.put("identityId", type);
            jsonObject.put("appId", "AND");
            jsonObject.put("appKey", "YOUR_APP_KEY");
            jsonObject.put("mode", mode);

            toReturn = jsonObject.toString();

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return toReturn;

    }

    /**
     * Keys come from the SetLivehistoryParameter enum; the program title is always the fixed text
     * "title".
     */
    public String buildLiveHistoryBody(String channelId, String channelName) {
        String toReturn = "";

        try {
            JSONObject jsonObject = buildBaseBody();
            jsonObject.put(AsyncTaskRequestParameter.SetLivehistoryParameter.IDENTITY_TYPE.getKey(), "2");
            jsonObject.put(AsyncTaskRequestParameter.SetLivehistoryParameter.CHANNEL_ID.getKey(), channelId);
            jsonObject.put(AsyncTaskRequestParameter.SetLivehistoryParameter.CHANNEL_NAME.getKey(), channelName);
            jsonObject.put(AsyncTaskRequestParameter.SetLivehistoryParameter.PROG_TITLE.getKey(), "title");

            toReturn = jsonObject.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return toReturn;

    }

    /**
     * Copies the pojo's fields under SetSvodHistoryParameter keys; DURATION carries the current
     * playback position and TOTAL_DURATION the full length. Only JSONException is caught, so a
     * null data argument throws out of this method.
     */
    public String buildSvodHistoryBody(SVODHistoryRequestPojo data) {
        String toReturn = "";

        try {
            JSONObject jsonObject = buildBaseBody();
            jsonObject.put(AsyncTaskRequestParameter.SetSvodHistoryParameter.IDENTITY_TYPE.getKey(), data.getIdentityType());
            jsonObject.put(AsyncTaskRequestParameter.SetSvodHistoryParameter.CHANNEL_NAME.getKey(), data.getHotItemChannelName());
            jsonObject.put(AsyncTaskRequestParameter.SetSvodHistoryParameter.SVOD_TYPE.getKey(), data.getHotItemGroupType());
            jsonObject.put(AsyncTaskRequestParameter.SetSvodHistoryParameter.ITEM_ID.getKey(), data.getEpisodeId());
            jsonObject.put(AsyncTaskRequestParameter.SetSvodHistoryParameter.GROUP_TITLE.getKey(), data.getHotItemGroupTitle());
            jsonObject.put(AsyncTaskRequestParameter.SetSvodHistoryParameter.EPISODE_NO.getKey(), data.getEpisodeSequenceNo());
            jsonObject.put(AsyncTaskRequestParameter.SetSvodHistoryParameter.EPISODE_TITLE.getKey(), data.getEpisodeTitle());
            jsonObject.put(AsyncTaskRequestParameter.SetSvodHistoryParameter.IS_DOWNLOAD.getKey(), data.getIsDownload());
            jsonObject.put(AsyncTaskRequestParameter.SetSvodHistoryParameter.IS_COMPLETED.getKey(), data.getComplete());
            jsonObject.put(AsyncTaskRequestParameter.SetSvodHistoryParameter.DURATION.getKey(), data.getExoPlayerCurrentPosition());
            jsonObject.put(AsyncTaskRequestParameter.SetSvodHistoryParameter.TOTAL_DURATION.getKey(), data.getExoPlayerDuration());

            toReturn = jsonObject.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return toReturn;
    }

    public String buildIptvBody(String identityId, String identityType, String iptvNo) {
        String toReturn = "";

        try {
            JSONObject jsonObject = buildBaseBody();
            jsonObject.put("identityType", identityType);
            jsonObject.put("identityId", identityId);
            jsonObject.put("iptvNo", iptvNo);

            toReturn = jsonObject.toString();

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return toReturn;
    }

    /**
     * endTime is sent under the key stopTime.
     */
    public String buildStreamBody(String channelId, String startTime, String endTime, String bitRates, String token) {
        String toReturn = "";

        try {
            JSONObject jsonObject = buildBaseBody();
            jsonObject.put("identityType", "2");
            jsonObject.put("channelID", channelId);
            jsonObject.put("startTime", startTime);
            jsonObject.put("stopTime", endTime);
            jsonObject.put("bitRates", bitRates);
            jsonObject.put("token", token);

            toReturn = jsonObject.toString();

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return toReturn;
    }

    public String buildItemBody(String token, String itemId) {
        String toReturn = "";

        try {
            JSONObject jsonObject = buildBaseBody();
            jsonObject.put("identityType", "2");
            jsonObject.put("token", token);
            jsonObject.put("itemID", itemId);

            toReturn = jsonObject.toString();

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return toReturn;
    }

}
