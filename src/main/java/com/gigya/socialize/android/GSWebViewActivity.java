package com.gigya.socialize.android;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender.SendIntentException;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.pm.Signature;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.gigya.socialize.GSObject;
import com.gigya.socialize.android.WebViewRequest.WebViewRequestType;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesClient;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.plus.GooglePlusUtil;
import com.google.android.gms.plus.PlusClient;

/**
 * The <code>GSWebViewActivity</code> class represents an activity for handling
 * procedures on the webview.	Includes login and addConnection and hosts the login and
 * add connections UI.
 */
public class GSWebViewActivity extends Activity implements GooglePlayServicesClient.ConnectionCallbacks, GooglePlayServicesClient.OnConnectionFailedListener {
    /**
     * This request code identifies the native Facebook login in onActivityResult. It must differ
     * from GPLUS_SSO_REQUEST so that the two results are not confused.
     */
    private static int FACEBOOK_SSO_REQUEST;
    static
    {
        FACEBOOK_SSO_REQUEST = 32665;
    }

    /** Represents the integer value of the GooglePlus sso request. */
    private static int GPLUS_SSO_REQUEST;
    static
    {
        // This request code is used both for the account chooser and for Play services
        // resolutions, so both return to the same branch of onActivityResult.
        GPLUS_SSO_REQUEST = 32667;
    }


    /** The activity's title bar. */
    private String title;


    /** The actual WebView to display the contents. */
    private WebView webView;
    /**
     * Stays null until onCreate finds the request, which is why onDestroy checks it before use.
     */
    WebViewRequest request = null;


    /**
     * Created only on the Google Plus path in onCreate, and disconnected in onStop whenever it
     * exists.
     */
    PlusClient plusClient;
    /** Set once the user has picked an account in the GooglePlus chooser. */
    boolean accountChosen;
    /**
     * True when the native Facebook app was launched, in which case onCreate returns without
     * loading anything into the WebView.
     */
    boolean facebookHandled;

    /**
     * Build the initial webview url for the specific request.
     */
    private String buildInitialUrl()
    {
        GSObject data = new GSObject();
        // Every flow sets this redirect, whose prefix is the one SsoWebViewClient watches for in
        // order to capture the result.
        data.k("redirect_uri", "gsapi://result/");
        data.k("sdk", "android_2.15.7");

        // The showLoginUI flow forwards the provider filters, language and cid, and then builds
        // the login-UI URL.
        if (this.request.e == WebViewRequestType.showLoginUI)
        {
            data.k("requestType", this.request.e.toString());
            data.k("enabledProviders", this.request.a.g("enabledProviders", null));
            data.k("disabledProviders", this.request.a.g("disabledProviders", null));
            data.k("lang", this.request.a.g("lang", null));
            data.k("cid", this.request.a.g("cid", null));
            return buildLoginUiUrl(data);
        }
        else if (this.request.e == WebViewRequestType.showAddConnectionsUI)
        {
            data.k("requestType", this.request.e.toString());
            this.request.f.g();
            throw null;
        }
        else if (this.request.e == WebViewRequestType.login)
        {
            // A token stored by onActivityResult after a native Facebook login is forwarded
            // together with its expiration, if one was stored.
            String providerToken = this.request.a.g("x_providerToken", null);
            if (providerToken != null)
            {
                data.k("x_providerToken", providerToken);
                data.k("x_providerTokenExpiration", this.request.a.g("x_providerTokenExpiration", null));
            }
            // The permissions key comes from the lowercased provider, so provider "Facebook" reads
            // "facebookExtraPermissions". A missing provider defaults to "" and reads
            // "ExtraPermissions".
            String provider = this.request.a.g("provider", "").toLowerCase();
            String extra = this.request.a.g(provider + "ExtraPermissions", null);

            data.k("response_type", "token");
            data.k("client_id", this.request.f.a);
            data.k("x_provider", this.request.a.g("provider", null));
            data.k("x_secret_type", "oauth1");
            data.k("x_cid", this.request.a.g("cid", null));
            data.k("x_lang", this.request.a.g("lang", null));
            data.l("x_forceAuthentication", this.request.a.d("forceAuthentication", false));

            if (extra != null)
                data.k("x_extraPermissions", extra);

            return this.buildLoginUrl(data);
        }
        else if (this.request.e == WebViewRequestType.addConnection) {
            String providerToken = this.request.a.g("x_providerToken", null);
            if (providerToken != null)
            {
                data.k("x_providerToken", providerToken);
                data.k("x_providerTokenExpiration", this.request.a.g("x_providerTokenExpiration", null));
            }
            String provider = this.request.a.g("provider", "").toLowerCase();
            String extra = this.request.a.g(provider + "ExtraPermissions", null);

            this.request.f.g();
            throw null;
        }

        // Any request type not handled above gives a null URL.
        return null;
    }

    /**
     *  Inner class to hook when the url changes inside the WebView.
     */
    final class SsoWebViewClient extends WebViewClient
    {

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon)
        {
            a.a("onPageStarted " + url);
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url)
        {
            boolean handled = false;
            // Only URLs with the result prefix are intercepted. Returning true stops the WebView
            // from loading that custom scheme, while all other URLs load normally.
            if (url.startsWith("gsapi://result/"))
            {
                a.a("shouldOverrideUrlLoading " + url);

                request.j.a("Navigating to " + url);
                GSObject msg = new GSObject();
                msg.i(url.replace("gsapi", "http"));
                request.f(msg);
                handled = true;
            }
            return handled;
        }

        @Override
        public void onPageFinished(WebView view, String url)
        {
            super.onPageFinished(view, url);
            // A page whose title starts with "404" is reported as error 404, with the page title
            // as the message.
            if (view.getTitle() != null && view.getTitle().startsWith("404"))
            {
                request.d(404, view.getTitle(), null);
            }
            else
            {
                buildLoginUiUrl(null);
            }
        }

        @Override
        public void onReceivedError(WebView view, int errorCode,
                                    String description, String failingUrl)
        {
            super.onReceivedError(view, errorCode, description, failingUrl);
            a.c("onReceivedError description=" + description + " URL=" + failingUrl);

            request.j.a("Navigation Error: " + description + " URL=" + failingUrl);
            GSObject error = new GSObject();
            // The WebView's own error code and description are passed on, together with an empty
            // GSObject.
            request.d(errorCode, description, error);
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error)
        {
            a.a("onReceivedSslError error=" + error);

            request.j.a("SSL Error: " + error);
            // The default WebViewClient handling cancels the load, and the failure is then
            // reported as code 500.
            super.onReceivedSslError(view, handler, error);
            request.d(500, error.toString(), null);
        }
    }

    /**
     * Inner class to hook webchrome clients to display progress and handle javascript alerts.
     */
    final class SsoWebChromeClient extends WebChromeClient
    {
        @Override
        public boolean onJsAlert(WebView view, String url, String message,
                                 final JsResult result)
        {
            // Alerts are confirmed at once without showing anything, and returning true stops the
            // WebView from showing its own dialog.
            result.confirm();
            return true;
        }

        @Override
        public void onProgressChanged(WebView view, int progress)
        {
            // Window progress runs from 0 to 10000 while the WebView reports 0 to 100, so a
            // reported 50 becomes 5000.
            if (a.d == true)
                setProgress(progress * 100);
        }

    }

    private String buildUrl(boolean secure, String subdomain, String path, GSObject params) {
        new StringBuilder().append(secure ? "https://" : "http://").append(subdomain).append(".");
        // the call below never returns normally
        this.request.f.f();
        throw null;
    }

    /**
     * Builds the login ui request URL which is used for launching the gigya ui for login and addConnection.
     * @param initialData The base request data.
     * @return The login ui request URL with the provided parameters.
     */
    private String buildLoginUiUrl(GSObject initialData) {
        GSObject data = initialData;
        // A null argument is replaced with an empty object so that the apikey entry can still be
        // added.
        if (data == null)
            data = new GSObject();

        data.k("apikey", this.request.f.a);
        return buildUrl(true, "socialize", "gs/mobile/loginui.aspx", data);
    }

    /**
     * Builds the login request URL.
     *
     * @param initialData The base request data.
     * @return The login request URL with the provided parameters.
     */
    private String buildLoginUrl(GSObject initialData) {
        return buildUrl(true, "socialize", "socialize.login", initialData);
    }

    /**
     * Attempts to perform Facebook login sequence using the native Facebook app.
     * @param appId The application id we should be using for login
     * @param permissions Any extra permissions the application requires
     * @return True if the native Facebook login was displayed, false, otherwise.
     */
    private boolean tryFacebookNativeLogin(String appId, String permissions, Activity activity)
    {
        Intent intent = new Intent();
        // An explicit component sends the intent straight to the Facebook app's ProxyAuth
        // activity, and a scope is added only for non-empty permissions.
        intent.setClassName("com.facebook.katana", "com.facebook.katana.ProxyAuth");
        intent.putExtra("client_id", appId);
        if (permissions != null && permissions.length() > 0) {
            intent.putExtra("scope", permissions);
        }

        // Only if the intent is handled by the genuine Facebook app
        boolean success = false;
        // If the check fails, or the launch throws ActivityNotFoundException, false is returned
        // and onCreate goes on to the Google Plus check and then the web flow.
        if (isFacebookApp(this.request.f.b_3, intent))
        {
            try {
                activity.startActivityForResult(intent, FACEBOOK_SSO_REQUEST);
                success = true;
            } catch (ActivityNotFoundException e) {
                success = false;
            }
        }
        return success;
    }

    private boolean isFacebookApp(Context context, Intent intent) {
        // If no activity resolves the intent, or its package cannot be found, the result is false.
        ResolveInfo resolveInfo = context.getPackageManager().resolveActivity(
                intent, 0);
        if (resolveInfo == null) {
            return false;
        }

        String packageName = resolveInfo.activityInfo.packageName;
        PackageInfo packageInfo;
        try {
            packageInfo = context.getPackageManager().getPackageInfo(
                    packageName, PackageManager.GET_SIGNATURES);
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }

        // Each signing certificate of the resolving package is compared, in its char-string form,
        // with one fixed encoded certificate, and any match returns true.
        for (Signature signature : packageInfo.signatures) {
            if (signature.toCharsString().equals(
                    "30820268308201d102044a9c4610300d06092a864886f70d0101040500307a310b3009060355040613025553310b3009060355040813024341311230100603550407130950616c6f20416c746f31183016060355040a130f46616365626f6f6b204d6f62696c653111300f060355040b130846616365626f6f6b311d301b0603550403131446616365626f6f6b20436f72706f726174696f6e3020170d3039303833313231353231365a180f32303530303932353231353231365a307a310b3009060355040613025553310b3009060355040813024341311230100603550407130950616c6f20416c746f31183016060355040a130f46616365626f6f6b204d6f62696c653111300f060355040b130846616365626f6f6b311d301b0603550403131446616365626f6f6b20436f72706f726174696f6e30819f300d06092a864886f70d010101050003818d0030818902818100c207d51df8eb8c97d93ba0c8c1002c928fab00dc1b42fca5e66e99cc3023ed2d214d822bc59e8e35ddcf5f44c7ae8ade50d7e0c434f500e6c131f4a2834f987fc46406115de2018ebbb0d5a3c261bd97581ccfef76afc7135a6d59e8855ecd7eacc8f8737e794c60a761c536b72b11fac8e603f5da1a2d54aa103b8a13c0dbc10203010001300d06092a864886f70d0101040500038181005ee9be8bcbb250648d3b741290a82a1c9dc2e76a0af2f2228f1d9f9c4007529c446a70175c5a900d5141812866db46be6559e2141616483998211f4a673149fb2232a10d247663b26a9031e15f84bc1c74d141ff98a02d76f85b2c8ab2571b6469b232d8e768a7f7ca04f7abe4a775615916c07940656b58717457b42bd928a2")) {
                return true;
            }
        }

        return false;
    }

    /**
     * Resolves the title of the window given the action being performed.
     */
    private void resolveTitle()
    {
        // A non-empty captionText is used when present, and otherwise a fixed default applies.
        // Other flows use providerDisplayName, which defaults to "".
        if (this.request.e == WebViewRequestType.showLoginUI)
        {
            title = this.request.a.g("captionText", null);
            if (title == null || title.length() == 0)
                title = "Sign In";
        }
        else if (this.request.e == WebViewRequestType.showAddConnectionsUI)
        {
            title = this.request.a.g("captionText", null);
            if (title == null || title.length() == 0)
                title = "Add a connection";
        }
        else
        {
            title = this.request.a.g("providerDisplayName", "");
        }
    }

    /**
     * Sets up the web view and starts the requested flow.
     */
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        try {
            super.onCreate(savedInstanceState);

            // A missing extra gives 0, so the activity finishes at once without a request.
            Integer rid = this.getIntent().getIntExtra("rid", 0);
            if (rid == null || rid == 0)
            {
                finish();
                return;
            }
            this.request = a.f.get(rid);
            // When no request exists for this rid, the activity finishes.
            if (a.f == null || this.request == null)
            {
                finish();
                return;
            }

            this.request.i = this;
            // Window features must be requested before any content is added, which is why this
            // call comes before addContentView.
            this.getWindow().requestFeature(Window.FEATURE_PROGRESS);
            String provider;

            resolveTitle();

            this.setTitle(this.title);

            webView = new WebView(this);

            webView.setVerticalScrollBarEnabled(true);
            webView.setHorizontalScrollBarEnabled(true);

            // The object is exposed to page JavaScript as "WebViewDebug", and only on API level 17
            // and above.
            if (Build.VERSION.SDK_INT >= 17)
                webView.addJavascriptInterface(new AppState(), "WebViewDebug");

            this.addContentView(this.webView, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.FILL_PARENT,
                    ViewGroup.LayoutParams.FILL_PARENT));

            WebSettings webSettings = webView.getSettings();
            webSettings.setJavaScriptEnabled(true);
            webSettings.setSupportZoom(true);
            webSettings.setBuiltInZoomControls(true);

            webView.setFocusable(true);
            webView.setWebChromeClient(new SsoWebChromeClient());
            webView.setWebViewClient(new SsoWebViewClient());

            provider = this.request.a.g("provider", "");
            String facebookAppId = this.request.a.g("facebookAppId", null);
            // The native Facebook path applies only to login or addConnection, a provider of
            // "facebook" in any case, and a facebookAppId that is present.
            if ((this.request.e == WebViewRequestType.login || this.request.e == WebViewRequestType.addConnection) && provider.toLowerCase().equals("facebook") && facebookAppId != null)
            {
                // When the activity is recreated, the native app is not launched again and the
                // pending result still arrives in onActivityResult.
                if (savedInstanceState != null)
                    return;

                facebookHandled = tryFacebookNativeLogin(facebookAppId, this.request.a.g("facebookExtraPermissions", null), this);
                if (facebookHandled == true)
                    return;
            }
            // A status of 0 from both checks means success. After connect, the flow continues in
            // onConnected or onConnectionFailed, not here.
            if ((this.request.e == WebViewRequestType.login || this.request.e == WebViewRequestType.addConnection) && provider.toLowerCase().equals("googleplus") && Build.VERSION.SDK_INT >= 8 && GooglePlayServicesUtil.isGooglePlayServicesAvailable(this.request.f.b_3) == 0 && GooglePlusUtil.checkGooglePlusApp(this) == 0)
            {
                if (plusClient == null)
                    plusClient = new PlusClient.Builder(this, this, this).build();
                plusClient.connect();
                return;
            }

            webView.loadUrl(buildInitialUrl());


        } catch (Exception e) {
            // Any exception during setup finishes the activity, and nothing is reported to the
            // request here.
            this.finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // For the Google Plus request code, RESULT_OK marks the account as chosen and connects
        // again, a cancel finishes, and any other code falls back to the web flow.
        if (requestCode == GPLUS_SSO_REQUEST) {
            if (resultCode == RESULT_OK) {
                accountChosen = true;
                plusClient.connect();
            } else if (resultCode == Activity.RESULT_CANCELED) {
                a.a("GPLUS SSO - Login canceled by user.");
                this.finish();
            } else {
                webView.loadUrl(buildInitialUrl());
            }
        }

        if (requestCode == FACEBOOK_SSO_REQUEST)
        {
            if (resultCode == RESULT_OK) {
                // An access token should have been returned
                String error;
                // An error is looked for first under "error" and then under "error_type".
                error = data.getStringExtra("error");
                if (error == null) {
                    error = data.getStringExtra("error_type");
                }

                if (error == null) {
                    String token = data.getStringExtra("access_token");
                    String expires = data.getStringExtra("expires_in");
                    if (token != null) {
                        this.request.a.k("x_providerToken", token);
                        // A missing expiry or an expiry of "0" stores no expiration. Otherwise the
                        // value is absolute seconds: at now 1,000,000 s, an expires_in of "3600"
                        // stores 1,003,600. A non-numeric value is ignored, but the token is kept.
                        if (expires != null && !expires.equals("0"))
                            try {
                                long px = Long.parseLong(expires);
                                long now = System.currentTimeMillis()/1000;
                                this.request.a.j("x_providerTokenExpiration", now+px);
                            } catch (NumberFormatException ex) {
                            }
                    }

                    // Retry auth dialog login
                    String dialog = buildInitialUrl();
                    webView.loadUrl(dialog);
                } else {
                    String description = data.getStringExtra("error_description");
                    // When hosted auth is disabled, the same request falls back to the web dialog.
                    if (error.equals("service_disabled") || error.equals("AndroidAuthKillSwitchException")) {
                        a.a("FBSSO - Hosted auth currently disabled. Retrying dialog auth...");
                        // Retry auth dialog login
                        String dialog = buildInitialUrl();
                        webView.loadUrl(dialog);
                        return;
                    } else if (error.equals("access_denied") || error.equals("OAuthAccessDeniedException")) {
                        // user canceled through native dialog.
                    } else {
                        a.b("FBSSO - Login failed %s", error);
                        // Other errors are reported with code 500023, and the method returns
                        // without finishing the activity.
                        this.request.e(500023, "SSO Failed. error="+error, description, null);
                        return;
                    }
                }
            } else if (resultCode == Activity.RESULT_CANCELED) {
                // An error occurred
                if (data != null) {
                    String error = data.getStringExtra("error");

                    // When no error_code is given, -1 is used. Data that is present means failure,
                    // while a cancel without data is treated as the user cancelling.
                    int errorCode = data.getIntExtra("error_code", -1);
                    String url = data.getStringExtra("failing_url");

                    a.b("FBSSO - Login failed: error=%s, error_code=%s, url=%s", error, errorCode, url);
                    this.request.d(500023, error, null);
                    return;
                }

                // user canceled through native dialog.
            } else {
                // Any other result code for the Facebook request is ignored.
                return;
            }
            a.a("FBSSO - Login canceled by user.");
            this.finish();
        }
    }

    /**
     * Callback method invoke when this activity is destroyed.
     */
    @Override
    public void onDestroy()
    {
        try{
            super.onDestroy();
            if (webView != null)
                webView.stopLoading();
            // isFinishing is false when the activity is destroyed for a configuration change, so
            // this cleanup runs only on a real exit.
            if (this.isFinishing() && request != null && request.b() == null)
                request.c();
        }catch (Exception e) {
            a.e(e);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // The connection is released each time the activity stops, and the RESULT_OK branch of
        // onActivityResult connects again.
        if (plusClient != null)
            plusClient.disconnect();

    }

    class AppState {
    }

    public void onConnected(Bundle connectionHint) {
        // The chooser's result comes back under GPLUS_SSO_REQUEST. There, RESULT_OK connects
        // again, and that connection goes on to the login instead of showing the chooser again.
        if (accountChosen) {
            webView.loadUrl(buildInitialUrl());
            return;
        }
        Intent intent = plusClient.getAccountChooserIntent();
        startActivityForResult(intent, GPLUS_SSO_REQUEST);
    }

    public void onDisconnected() {
    }

    public void onConnectionFailed(ConnectionResult result) {
        // A resolvable failure starts its resolution with GPLUS_SSO_REQUEST, so its result goes
        // through the same Google Plus branch of onActivityResult.
        if (result.hasResolution()) {
            try {
                result.startResolutionForResult(this, GPLUS_SSO_REQUEST);
                return;
            }
            catch (SendIntentException e) {
            }
        }
        // An unresolvable failure, or a failed attempt to start the resolution, falls back to the
        // web flow.
        webView.loadUrl(buildInitialUrl());
    }
}
