/*
 * Runs a full-screen account-settings dialog for the phone UI. Every screen lives in one main
 * area, and the integer menuType chooses which screen is inflated there. updateMenuContent builds
 * the screen for the current menuType, and updateBottomButton then sets up the shared bottom
 * button, the status icons and the in-home panels, so both must be called again, in that order,
 * whenever menuType changes. Logins, mobile linking, OTP checks, PIN creation, device
 * authorisation and recording setup all run through callback-based service calls. Their results
 * are written into AppConfig statics, SecurePreferences and the SQLite account row, and then the
 * visible fragment is refreshed. showProgress and hideProgress switch buttonState so the bottom
 * button ignores taps while a request is running.
 */
package com.fennofen.miotvgo.phone.view;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.SystemClock;
import android.text.Html;
import android.text.InputFilter;
import android.text.InputType;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.DigitsKeyListener;
import android.text.method.LinkMovementMethod;
import android.text.method.PasswordTransformationMethod;
import android.text.style.ClickableSpan;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.google.gson.Gson;
import com.fennofen.miotvgo.R;
import com.fennofen.miotvgo.LogZ.SendLogsIntoLogZ;
import com.fennofen.miotvgo.SecurePreferences;
import com.fennofen.miotvgo.SessionHelper;
import com.fennofen.miotvgo.api.ServiceApi;
import com.fennofen.miotvgo.api.ServiceCaller;
import com.fennofen.miotvgo.api2.ApiClient;
import com.fennofen.miotvgo.api2.MessageCallback;
import com.fennofen.miotvgo.api2.MiotvApiService;
import com.fennofen.miotvgo.api2.RemoteServiceClient;
import com.fennofen.miotvgo.api2.ResultCallback;
import com.fennofen.miotvgo.bean.MobileLoginResponse;
import com.fennofen.miotvgo.bean.TokenResponse;
import com.fennofen.miotvgo.bean.VerifyMobileLoginResponse;
import com.fennofen.miotvgo.floating.view.FloatBaseApplication;
import com.fennofen.miotvgo.phone.MioTVGOPhone;
import com.fennofen.miotvgo.phone.activity.cast.ChangeEmailPWActivity;
import com.fennofen.miotvgo.phone.activity.cast.EmailRegistActivity;
import com.fennofen.miotvgo.phone.activity.inbox.InboxRepository;
import com.fennofen.miotvgo.phone.activity.inbox.InboxService;
import com.fennofen.miotvgo.phone.adapter.DeviceAdapter;
import com.fennofen.miotvgo.phone.castmodel.CastCatalogVO;
import com.fennofen.miotvgo.phone.fragment.FragFootballPhone;
import com.fennofen.miotvgo.phone.fragment.FragHomePhone;
import com.fennofen.miotvgo.phone.fragment.FragSVODDetailPhone;
import com.fennofen.miotvgo.phone.fragment.FragSVODPhoneV5;
import com.fennofen.miotvgo.phone.fragment.FragTVPhone;
import com.fennofen.miotvgo.phone.fragment.FragViewMorePhone;
import com.fennofen.miotvgo.phone.Firebase.FirebaseEventBundles;
import com.fennofen.miotvgo.phone.utils.Logger;
import com.fennofen.miotvgo.tablet.object.AccountVO;
import com.fennofen.miotvgo.tablet.object.CastDevice;
import com.fennofen.miotvgo.tablet.object.RecordItem;
import com.fennofen.miotvgo.tablet.object.SubPageItemsVO;
import com.fennofen.miotvgo.tablet.object.SubPageVO;
import com.fennofen.miotvgo.tablet.object.UserInformation;
import com.fennofen.miotvgo.tablet.utils.AnalyticsUtils;
import com.fennofen.miotvgo.tablet.utils.AppConfig;
import com.fennofen.miotvgo.tablet.utils.DateTimeHelper;
import com.fennofen.miotvgo.tablet.utils.DisplayUtils;
import com.fennofen.miotvgo.tablet.utils.MioTVUtils;
import com.fennofen.miotvgo.tablet.utils.ResponseParser;
import com.fennofen.miotvgo.tablet.data.local.DatabaseHelper;
import com.fennofen.miotvgo.tablet.view.TypefaceEditText;
import com.fennofen.miotvgo.tablet.view.TypefaceTextView;

import java.io.IOException;
import java.net.URISyntaxException;
import java.util.List;

public class DialogAccountSettingPhone extends LinearLayout {

    /* left: indicator */
    private LinearLayout indicatorLayout;
    /**
     * Holds exactly two indicator images, bound in createDialogView; indicatorLayout is hidden at
     * the start of every updateMenuContent call.
     */
    private ImageView[] settingIndicators;

    /* center: title */
    private LinearLayout titleCenterLayout;
    private TypefaceTextView titleText;
    /**
     * Rebound each time screen 1 or screen 6 is inflated, so it points into whichever of those
     * layouts was built last; submitCredentials reads it for both the IPTV login and the PIN
     * check.
     */
    private TypefaceEditText tvNoField;
    /**
     * Shared by the remote-recording screen (4) and the parental PIN screen (6); the most recently
     * inflated of the two owns it, and submitCredentials returns early while it is still null.
     */
    private TypefaceEditText pinField;
    /**
     * Bound only when screen 4 is inflated; the bottom button's case 4 reads it, so that case
     * depends on screen 4 having been built first.
     */
    private TypefaceEditText usernameField;


    /* right */
    private LinearLayout rightLayout;
    /**
     * Tapping this text always dismisses the dialog; screen 0 makes it visible, and screen 8 hides
     * it when no number is linked and skipping is not allowed.
     */
    private TypefaceTextView rightText;


    /* top */
    private ImageView updateMobileIcon;
    private LinearLayout topLayout;
    /**
     * Set in createDialogView to underlined HTML text that opens the terms page in a
     * WebViewDialog; only screen 1 makes it visible.
     */
    private TextView termsText;
    /**
     * Underlined link to the data-protection page, shown and hidden together with termsText on
     * each screen.
     */
    private TextView policyText;
    /**
     * Layout holding the consent checkbox, bound and made visible only on screen 8 by
     * setupPrivacyLink.
     */
    private LinearLayout termsPrivacyLayout;
    /**
     * Consent sentence on screen 8 whose trailing words become a clickable span in
     * setupPrivacyLink.
     */
    private TextView linkableText;
    /**
     * On screen 8 its checked state enables and disables loginButton; the keyboard Done action
     * also requires it to be checked.
     */
    private CheckBox termsCheckBox;
    private ImageView leftImage;

    /* center */
    private LinearLayout mainLayout;

    /* bottom */
    private FrameLayout progressFrame;
    /**
     * Message shown inside progressFrame while showProgress is in effect; callers pass an empty
     * string, a space or a resource text.
     */
    private TypefaceTextView progressText;
    /**
     * Shared action button for all screens; its single click handler switches on menuType, and
     * updateBottomButton resets its text, background and visibility.
     */
    private Button bottomButton;
    private View dividerView;

    /* hidden */
    private FrameLayout hiddenFrame;
    /**
     * Warning text in the overlay frame that screen 2 shows to users who are not premium.
     */
    private TextView hiddenText;

    /**
     * Rebound on screens 7, 8 and 9. On screen 8 it starts unclickable, and its listener is only
     * installed once the consent checkbox becomes checked.
     */
    private Button loginButton;
    /**
     * Switches from the mobile-login screen (7) to the IPTV login screen (1); screens 8 and 9 hide
     * it.
     */
    private Button iptvLoginButton;

    private TypefaceTextView accountLoginText;
    private TypefaceTextView inHome0Text;
    private TypefaceTextView inHome1Text;
    private TypefaceTextView inHome2Text1;
    private TypefaceTextView inHome2Text2;
    private TypefaceTextView inHome2Text3;
    private TypefaceTextView inHome3Text1;
    private TypefaceTextView inHome3Text2;
    private TypefaceTextView inHome3Text3;
    private TypefaceTextView inHome4Text1;
    /**
     * Quota text on screen 2; applyTextTheme colours it only after it has been bound.
     */
    private TypefaceTextView quotaStatusText1;
    private TypefaceTextView quotaStatusText2;
    private TypefaceTextView inHome4Text2;
    private TypefaceTextView inHome4Text3;
    private TypefaceTextView inHome4Text4;
    /**
     * Registration hint under the number field on screens 7 to 9; screen 9 reuses it to tell the
     * user about receiving the OTP.
     */
    private TypefaceTextView mobileNoHintText;
    /**
     * FAQ hint on screen 7, turned into a link by setupFaqLink; screen 9 reuses it for the go-back
     * text and screen 8 hides it.
     */
    private TypefaceTextView faqHintText;

    /**
     * The screen-2 panels below are bound only when updateMenuContent inflates screen 2, and
     * updateBottomButton's case 2 touches all of them, so that case must run after the screen has
     * been built.
     */
    private LinearLayout quotaStatusLayout;
    private RelativeLayout inHome2Layout;
    private RelativeLayout inHome3Layout;
    private RelativeLayout inHome4Layout;

    /**
     * Reused by several screens: the identity number on screen 1, the mobile number on screens 7
     * and 8, and the OTP entry on screen 9.
     */
    private TypefaceEditText mobileNoField;
    /**
     * Autofill button on screen 1; it is hidden once AppConfig.pendingDownloadCount reaches 3
     * attempts or a TV number has been filled in.
     */
    private Button autofillButton;
    /**
     * Created by showAccountDialog. The dismiss calls in the click handlers and in screen 5 use
     * it, so they need the view to have been shown through that method.
     */
    public Dialog dialog;
    private ListView deviceList;
    /**
     * Rebuilt as a new adapter over AppConfig.castDeviceList after each device change, rather than
     * being notified of the change.
     */
    private DeviceAdapter deviceAdapter;
    private TypefaceTextView deviceNumText;

    private Context context;
    /**
     * Encrypted preference store for session values; handleLoginResult and handleVerifyResult
     * write them, and the first constructor reads "linkedMobileNumber".
     */
    private SecurePreferences securePrefs;
    // 0 menu, 1 IPTV login, 2 in-home, 4 remote recording, 5 email, 6 parental PIN,
    // 7 mobile login, 8 link mobile, 9 OTP
    private int menuType;
    /**
     * Mirrors the one-time "shouldPopSetupAccountDialoug" preference when the first constructor is
     * used; it is passed to AnalyticsUtils.trackLoginSuccess.
     */
    public boolean shouldPopDialog = false;
    /**
     * False unless setIsBlackTheme is called before createDialogView; layout margins, backgrounds
     * and text colours are chosen from it when the views are built.
     */
    private boolean isBlackTheme;
    /**
     * 1 means the bottom button reacts to taps and 0 means a request is pending; the click handler
     * returns at once while it is 0 or less.
     */
    private int buttonState = 1;
    /**
     * Captured when the bottom button is tapped on screen 4, so the asynchronous success callback
     * can save the same values into the account row.
     */
    private String username, pinValue;
    /**
     * Elapsed-realtime milliseconds of the last redirect from the PIN menu to page 9, used for the
     * one-second debounce in updateMenuContent.
     */
    long lastClickTime = 0;


    /**
     * The four service fields stay null until createDialogView builds them; the two secure ones
     * carry mobile login, device, recording and check-in calls.
     */
    private MiotvApiService recordRequestService;
    private MiotvApiService loginRequestService;
    private ServiceApi mobileApiService;
    private InboxService inboxApi;

    /**
     * Set by handleVerifyResult: true when the OTP confirms a login (operation 13), false when it
     * confirms a link (operation 14); screen 9's submit button picks the operation from it.
     */
    private boolean otpForLogin;
    /**
     * The mobile number from the last verify or link request that got a reply; verifyOtp sends it
     * together with the OTP.
     */
    private String pendingMobileNo;

    /**
     * Passed to every DeviceAdapter so that choosing a device in the list starts removeDevice for
     * that device.
     */
    private PromptDialogView.OnDeviceRemovedListener deviceRemoveListener =
            new PromptDialogView.OnDeviceRemovedListener() {
                @Override
                public void onSelected(CastDevice selectedDevice) {
                    removeDevice(selectedDevice);
                }
            };


    /**
     * Chooses which branch of submitCredentials validates the fields and sends the request.
     */
    public enum AccountCredentials {
        ACCOUNT_LOGIN,
        ACCOUNT_PARENTAL_PIN
    }

    /**
     * Reads the one-time "shouldPopSetupAccountDialoug" flag, which is true when it was never
     * written, and then stores false, so only the first construction sees true. The starting
     * screen comes from AppConfig: 0 when isLiveStreamActive is set, otherwise 8 when the saved
     * "linkedMobileNumber" flag is true, and 7 when it is false.
     */
    public DialogAccountSettingPhone(Context context) {
        super(context);
        new Handler();
        this.context = context;

        securePrefs = SecurePreferences.getInstance(context, true);
        SharedPreferences prefs = context.getSharedPreferences("MioTVGOPref", Context.MODE_PRIVATE);
        shouldPopDialog = prefs.getBoolean("shouldPopSetupAccountDialoug", true);

        // Reloads AppConfig.isSubtitleOn from the persisted "linkedMobileNumber" flag, which both
        // login result handlers write; the screen choice below depends on it.
        AppConfig.isSubtitleOn = securePrefs.getBoolean("linkedMobileNumber");

        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean("shouldPopSetupAccountDialoug", false);
        editor.apply();

        if(AppConfig.isLiveStreamActive) {
            menuType = 0;
        }  else {
            if(AppConfig.isSubtitleOn) {
                menuType = 8;
            } else {
                menuType = 7;
            }
        }

        instance = this;

        // Resets the theme to light, so setIsBlackTheme must be called after construction and
        // before createDialogView.
        isBlackTheme = false;
    }




    /**
     * Opens straight at the given screen. Unlike the other constructor, it leaves the pop-up flag
     * and AppConfig.isSubtitleOn untouched; the theme still starts as light.
     */
    public DialogAccountSettingPhone(Context context, int defaultMenuType) {
        super(context);
        new Handler();
        this.context = context;
        this.menuType = defaultMenuType;

        instance = this;

        securePrefs = SecurePreferences.getInstance(context, true);
    }

    /**
     * Checks the OTP entry, then sends it with pendingMobileNo to the validation service. Length
     * is measured on the trimmed text: "" gives the "your" error, and "12345" (5 characters) gives
     * the "correct" error. Only exactly 6 trimmed characters reach the request.
     */
    private void verifyOtp(TypefaceEditText editText, String requestType, final int menuType) {
        final String otp = editText.getText().toString();
        if (otp.trim().length() == 0) {
            editText.setError(getResources().getString(R.string.err_enter_otp, "your"));
            return;
        }
        if (otp.trim().length() != 6) {
            editText.setError(getResources().getString(R.string.err_enter_otp, "correct"));
            return;
        }

        showProgress("");
        // requestType ("LOGIN" or "LINK") and the operation number 13 or 14 both go into the
        // action body, so one validation endpoint serves both flows.
        String value = ApiClient.getInstance().buildActionBody(requestType, menuType);
        ServiceCaller.getInstance().otpValidate(
                mobileApiService, value, pendingMobileNo,
                otp, menuType, new MessageCallback() {
                    @Override
                    public void onMessage(String message) {
                        // Both the login and the link OTP paths land here, so a validated link
                        // also runs the full login handling with loginViaMobile true, which ends
                        // on the menu screen.
                        handleLoginResult("", message, true);
                        hideProgress();
                    }

                    @Override
                    public void onError(Throwable t) {
                        // A transport error only clears the progress state; no message is shown
                        // and the OTP screen stays open for another try.
                        t.printStackTrace();
                        hideProgress();
                    }
                });
    }

    /**
     * Static helper that works with any Context. The message dialog can be closed with back, but
     * not by touching outside it, and its single button dismisses it.
     */
    public static void showErrorDialog(Context context, String msg){
        final Dialog dialog = new Dialog(context, R.style.MyDialogStyle);
        dialog.setContentView(R.layout.qa_non_subscreibed);

        TextView tv = (TextView)dialog.findViewById(R.id.msg);
        tv.setText(msg);

        Button btn = (Button)dialog.findViewById(R.id.btn);
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                dialog.dismiss();
            }
        }) ;

        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(true);
        dialog.show();
    }

    /**
     * Processes a login response from either the IPTV form or a mobile OTP. The token code must be
     * "200", ignoring case. The session values from the JWT are then stored whatever the data
     * check returns. Only when ResponseParser.parseLoginResponse reports success does the code
     * mark the user logged in, save the account, refresh the screens and move to the next screen.
     */
    private void handleLoginResult(String username, String result, boolean loginViaMobile) {
        TokenResponse tokenResponse = SessionHelper.getInstance().parseTokenResponse(result);

        if(tokenResponse.getCode().equalsIgnoreCase("200")){
            // The JWT payload is decoded and parsed into MobileLoginResponse; its identity, mobile
            // number and session id fill AppConfig statics before success is known.
            String jwtDecoded = SessionHelper.getInstance().decodeJwtPayload(tokenResponse.getJwt());
            MobileLoginResponse loginResponse = SessionHelper.getInstance().parseMobileLoginResponse(jwtDecoded);

            AppConfig.pendingEpisodeTitle = loginResponse.getIdentityid(); // identityNumber
            AppConfig.pendingSeasonTitle = loginResponse.getMobileno();
            securePrefs.putString("sessionId", loginResponse.getSessionId());

            // Success is decided from the data embedded in the JWT, not from the token code that
            // was already checked above.
            boolean isLoginSuccess = ResponseParser.parseLoginResponse(loginResponse.getData(), true);

            String accountNo = loginResponse.getAccountno();


            // The session id kept here is what the home check-in body below is built from.
            AppConfig.pendingChannelTitle = loginResponse.getSessionId();


            Logger.info(" Constants.newIdentityId " + AppConfig.pendingEpisodeTitle);
            Logger.info(" 2Constants.user.isIn_home_enable()" + AppConfig.currentUser.isInHomeSubscriber());
            // "Y", ignoring case, marks the mobile number as linked. It is persisted so that the
            // next first-style constructor opens the link screen (8) instead of mobile login (7).
            AppConfig.isSubtitleOn = tokenResponse.getMobileLinked().equalsIgnoreCase("Y");
            securePrefs.putBoolean("linkedMobileNumber", AppConfig.isSubtitleOn);
            securePrefs.putString("jwtTokenExpiry", loginResponse.getExp());
            securePrefs.putString("jwtToken", tokenResponse.getJwt());
            // Refresh-token values are written only when a non-blank token arrives; a blank one
            // leaves any earlier refresh values as they were.
            if(tokenResponse.getRefreshToken().trim().length()>0) {
                AppConfig.isAudioDescOn = true;
                AppConfig.pendingGenreTitle = tokenResponse.getRefreshToken();
                securePrefs.putString("refreshToken", AppConfig.pendingGenreTitle);
                securePrefs.putString("refreshTokenExpiry", tokenResponse.getRefreshTknExpiry().toString());
                securePrefs.putBoolean("isRefreshToken", AppConfig.isAudioDescOn);
            }


            if (isLoginSuccess) {
                // Network codes map as 1 to "wifi" and 0 to "cellular"; any other code sends an
                // empty string.
                int networkType = MioTVUtils.getNetworkType(context);
                String networkTypeStr = "";
                if (networkType == 1) networkTypeStr = "wifi";
                else if (networkType == 0) networkTypeStr = "cellular";

                // Home check-in runs only on Wi-Fi and only for in-home subscribers; its reply is
                // parsed and the account icons are refreshed when it arrives.
                if (networkType == 1 && AppConfig.currentUser.isInHomeSubscriber()) {
                    String value = ApiClient.getInstance()
                            .buildSessionBody("2", AppConfig.pendingChannelTitle, networkTypeStr);
                    ServiceCaller.getInstance().homeCheckIn(mobileApiService, value,
                            new MessageCallback() {
                                @Override
                                public void onMessage(String message) {
                                    ResponseParser.parseCheckInResponse(message);
                                    MioTVGOPhone.refreshAccountIcons();
                                }

                                @Override
                                public void onError(Throwable t) {
                                    t.printStackTrace();
                                }
                            });
                }


                // The logged-in flag is set before refreshAfterAction, which only fetches
                // recordings while it is true.
                AppConfig.isLiveStreamActive = true;
                AppConfig.sportsTeamIds = AppConfig.currentUser.getRoles();
                // Identity type "2" with the IPTV account number; username and PIN are passed as
                // null, so updateAccountRecord keeps those stored columns unchanged.
                updateAccountRecord("2",AppConfig.pendingEpisodeTitle ,accountNo, null, null);
                // Clears the PIN marker that the PIN icon and screen 6 read, together with the
                // matching flag, before the PIN is fetched again from the server.
                AppConfig.lastAlertMessage = "";
                AppConfig.isPremiumUser = false;

                MioTVUtils.refreshPinFromServer(context,
                        ApiClient.createService(context, AppConfig.apiPathUrl, MiotvApiService.class));

                MioTVGOPhone.refreshAccountIcons();
                Toast.makeText(context, "Account details saved successfully.", Toast.LENGTH_LONG).show();
                // Reloads whichever fragment is visible and starts the recordings and inbox-count
                // requests.
                refreshAfterAction();
                MioTVUtils.sendDeviceSync();
                AppConfig.isRatingShown = false;

                // Next screen: a mobile login goes to the menu. A manual IPTV login goes to
                // linking (8) when the config asks for the link screen or no number is linked yet, otherwise
                // to the menu.
                if (!loginViaMobile) {
                    if (AppConfig.showMobileNumberLinkScreen) {
                        menuType = 8;
                    } else menuType = AppConfig.isSubtitleOn ? 0 : 8;
                } else menuType = 0;

                // Posted 100 ms later, so it runs after the synchronous updateMenuContent below
                // has inflated the new screen and bound the icons that updateBottomButton touches.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        updateBottomButton();
                    }
                }, 100);




                updateMenuContent();

                AnalyticsUtils.trackLoginSuccess(shouldPopDialog, AppConfig.isLiveStreamActive);

                FloatBaseApplication.firebaseAnalytics.setUserProperty(FirebaseEventBundles.ParamKeys.userType, FirebaseEventBundles.getInstance().getUserType());
                // Falls back to "0" as the analytics user id when no account row has been loaded.
                FloatBaseApplication.firebaseAnalytics.setUserId(AppConfig.accountInfo != null ? AppConfig.accountInfo.getIptvNo() : "0" );

                FloatBaseApplication.firebaseAnalytics.logEvent(FirebaseEventBundles.EventNames.meAccountSetup + "success",
                        FirebaseEventBundles.getInstance().buildLoginEventBundle(context,true,""));
            } else {
                // The failure is recorded through MioTVUtils.recordLoginFailure; the IPTV save
                // button checks MioTVUtils.getLoginLockMinutes before it submits again.
                MioTVUtils.recordLoginFailure(context);
                String msg = getResources().getString(R.string.err_login_fail);
                showErrorDialog(context, msg);
                FloatBaseApplication.firebaseAnalytics.logEvent(FirebaseEventBundles.EventNames.meAccountSetup + "fail",
                        FirebaseEventBundles.getInstance().buildLoginEventBundle(context,false,msg));
            }
        } else {
            // For any code other than "200", only the server message is shown; no stored value or
            // screen changes.
            Toast.makeText(context, tokenResponse.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Handles replies to mobile login (13) and mobile link (14); null or blank JSON does nothing.
     * For a "200" reply that asks for an OTP, it opens screen 9 and returns without a toast. A
     * link that needs no OTP is marked linked, shows the menu and then toasts. Other operation
     * numbers return silently, and non-200 replies only toast the message.
     */
    private void handleVerifyResult(String json, int operationType) {
        if (json != null && json.trim().length() > 0) {
            Gson gson = new Gson();
            VerifyMobileLoginResponse verifyResponse = gson.fromJson(json, VerifyMobileLoginResponse.class);
            if (verifyResponse.getCode().equalsIgnoreCase("200")) {
                switch (operationType) {
                    case 13:
                        if(verifyResponse.getVerifyOtpReq().equalsIgnoreCase("Y")){
                            otpForLogin = true;
                            menuType = 9;
                            updateMenuContent();
                            return;
                        }
                        // A login verify that needs no OTP falls out of the switch and only shows
                        // the server message, leaving screen 7 in place.
                        break;
                    case 14:
                        if (verifyResponse.getVerifyOtpReq().equalsIgnoreCase("Y")) {
                            otpForLogin = false;
                            menuType = 9;
                            updateMenuContent();
                            return;
                        } else {
                            // Persisting the link lets later constructions open screen 8, and
                            // setting the AppConfig flag lights the update-mobile icon on the menu
                            // that is rebuilt next.
                            securePrefs.putBoolean("linkedMobileNumber", Boolean.TRUE);
                            AppConfig.isSubtitleOn = true;
                            menuType = 0;
                            updateMenuContent();
                            updateBottomButton();
                        }
                        break;
                    default:
                        return;
                }
            }
            Toast.makeText(context, verifyResponse.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Writes the user record on a background task and closes that database handle once the write
     * is done.
     */
    private void saveUserInfo(final UserInformation userInfo) {
        AsyncTask<Void, Void, String> task = new AsyncTask<Void, Void, String>() {
            @Override
            protected String doInBackground(Void... arg0) {
                SQLiteDatabase db = DatabaseHelper.getDatabase(context);
                DatabaseHelper.saveUserInformation(db, userInfo);
                db.close();
                return null;
            }
        };
        task.execute(null, null, null);
    }

    /**
     * Updates the stored account row on a background thread. Any argument passed as null leaves
     * that column unchanged, so the remote-recording call (null, null, null, username, pin) only
     * changes the name and PIN. Afterwards, on the main thread, it clears cached sessions and
     * channel data and saves AppConfig.currentUser.
     */
    private void updateAccountRecord(final String identityType,
                                     final String identityNumber, final String iptvNumber, final String username, final String pinNumber) {
        AsyncTask<Void, Void, String> accountTask = new AsyncTask<Void, Void, String>() {
            @Override
            protected String doInBackground(Void... arg0) {
                // String literals are interned, so every block synchronising on the literal
                // "VS_DB" shares one monitor.
                synchronized ("VS_DB") {
                    SQLiteDatabase db = null;
                    try {
                        db = DatabaseHelper.getDatabase(context);
                        AccountVO accVO = DatabaseHelper.getAccount(db);
                        if (identityType != null) {
                            accVO.setIdentityType(identityType);
                        }
                        if (identityNumber != null) {
                            accVO.setIdentityNo(identityNumber);
                        }
                        if (iptvNumber != null) {
                            accVO.setIptvNo(iptvNumber);
                        }
                        if (username != null) {
                            accVO.setUserName(username);
                        }
                        if (pinNumber != null) {
                            accVO.setPin(pinNumber);
                        }
                        DatabaseHelper.updateAccount(db, accVO);
                        // AppConfig.accountInfo is replaced with the row just written, so screens
                        // reading it see the new IPTV and identity numbers.
                        AppConfig.accountInfo = accVO;
                    } finally {
                        if (db != null) {
                            db.close();
                        }
                    }
                }
                return null;
            }

            @Override
            protected void onPostExecute(String s) {
                super.onPostExecute(s);
                // onPostExecute runs after the write finishes, so the caches are cleared and the
                // user record is queued only once the account update is committed.
                clearLocalAccount();
                saveUserInfo(AppConfig.currentUser);
            }
        };

        accountTask.execute(null, null, null);
    }

    /**
     * Validates one of the two credential forms and sends it. The fields are null until their
     * screen has been inflated, and in that case nothing happens.
     */
    private void submitCredentials(AccountCredentials credentialType) {
        switch (credentialType) {
            case ACCOUNT_LOGIN: {
                if (mobileNoField == null || tvNoField == null) {
                    break;
                }

                // get(0) needs at least one entry in AppConfig.reminderList; that entry's name is
                // sent as the partner app id.
                String partnerAppId = AppConfig.reminderList.get(0).getName();
                final String identityNumber = mobileNoField.getText().toString();
                final String tvNumber = tvNoField.getText().toString();
                MioTVUtils.encryptString(identityNumber, "YOUR_PARTNER_KEY");


                // Checks the identity number first, so when both fields are blank only the
                // identity field shows an error.
                if (identityNumber.trim().equals("")) {
                    mobileNoField.setError(getResources().getString(R.string.err_id_num_empty));
                } else if (tvNumber.trim().equals("")) {
                    tvNoField.setError(getResources().getString(R.string.err_iptv_num_empty));
                } else {
                    showProgress("");
                    String value = ApiClient.getInstance().buildIptvBody(
                            identityNumber, partnerAppId, tvNumber);
                    ServiceCaller.getInstance().manualLogIn(mobileApiService, value,
                            new MessageCallback() {
                                @Override
                                public void onMessage(String message) {
                                    // loginViaMobile is false, so a success moves to the link
                                    // screen or the menu according to the config rule in
                                    // handleLoginResult.
                                    handleLoginResult(tvNumber, message, false);
                                    hideProgress();
                                }

                                @Override
                                public void onError(Throwable t) {
                                    t.printStackTrace();
                                    hideProgress();
                                }
                            });
                }

                break;
            }
            // PIN rules checked in order: both fields empty, PIN empty, PIN under 4 characters, TV
            // number empty, TV number not the signed-in account's own. The TV number is compared
            // untrimmed, so spaces make it differ.
            case ACCOUNT_PARENTAL_PIN: {
                if (pinField == null || tvNoField == null) {
                    break;
                }
                String confirmTvNo = tvNoField.getText().toString();
                String pin_No = pinField.getText().toString();
                Toast msg = null;

                if (confirmTvNo.trim().length() == 0 && pin_No.trim().length() == 0) {
                    msg = Toast.makeText(context, R.string.pin_empty, Toast.LENGTH_SHORT);
                } else if (pin_No.trim().equals("")) {
                    pinField.setError(getResources().getString(R.string.err_pin_num_empty));
                    msg = Toast.makeText(context, R.string.pin_empty_pin, Toast.LENGTH_LONG);
                } else if (pin_No.length() < 4) {
                    msg = Toast.makeText(context, R.string.pin_empty_pin, Toast.LENGTH_LONG);
                } else if (confirmTvNo.trim().equals("")) {
                    tvNoField.setError(getResources().getString(R.string.err_iptv_num_empty));
                    msg = Toast.makeText(context, R.string.pin_empty_fennofen_no, Toast.LENGTH_LONG);
                } else {
                    // Needs a stored login and an exact match with accountInfo's IPTV number;
                    // because && short-circuits, getIptvNo is read only after loadUserInfo returns
                    // true.
                    if (!(MioTVUtils.loadUserInfo(context) && confirmTvNo.equals(AppConfig.accountInfo.getIptvNo()))) {
                        tvNoField.setError(getResources().getString(R.string.err_pin_fail));
                        msg = Toast.makeText(context, R.string.err_pin_fail, Toast.LENGTH_LONG);
                    } else {
                        showProgress(" ");
                        String value = ApiClient.getInstance().buildPinBody(pin_No);
                        RemoteServiceClient.getInstance().createNewR21Pin(loginRequestService, value,
                                new MessageCallback() {
                                    @Override
                                    public void onMessage(String message) {
                                        String result = ResponseParser.parsePinResponse(message);
                                        // "Success", ignoring case, stores lastAlertMessage "Y",
                                        // which lights the PIN icon and makes screen 6 open the
                                        // form instead of redirecting.
                                        if(result.equalsIgnoreCase("Success")) {
                                            AppConfig.lastAlertMessage = "Y";
                                            AppConfig.isPremiumUser = true;
                                            AppConfig.isPinVerified = true;
                                            Toast.makeText(context, R.string.pin_success, Toast.LENGTH_LONG).show();
                                            logLinkEvent(context, true);
                                            menuType = 0;
                                            updateMenuContent();
                                            updateBottomButton();
                                        }
                                        else {
                                            Toast.makeText(context, result, Toast.LENGTH_LONG).show();
                                        }

                                        hideProgress();
                                    }

                                    @Override
                                    public void onError(Throwable t) {
                                        t.printStackTrace();
                                        hideProgress();
                                    }
                                });
                        // This path leaves msg null, so it has to return before the msg.show()
                        // below.
                        return;
                    }
                }
                // Every validation branch that does not send a request has assigned msg, so it is
                // non-null here.
                msg.show();
                break;
            }
            default:
        }
    }

    /**
     * Blanks the cast user and token in "client_preferences" and clears the "CH" and "MOV" caches.
     * If clearing the first cache left the database closed, it is reopened before the second.
     */
    private void clearLocalAccount() {
        SharedPreferences sp = context.getSharedPreferences("client_preferences", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString(AppConfig.castUserKey, "");
        editor.putString(AppConfig.castTokenKey, "");
        editor.apply();

        SQLiteDatabase db = null;
        db = DatabaseHelper.getDatabase(context);
        DatabaseHelper.clearCache(db, "CH");
        if (!db.isOpen()) db = DatabaseHelper.getDatabase(context);
        DatabaseHelper.clearCache(db, "MOV");
    }

    /**
     * Reloads the visible fragment by type: channels for today's day period, the home screen, the
     * view-more page, the football page, the SVOD detail or the SVOD tabs. Then, depending on
     * login state, it fetches recordings and the unread inbox count.
     */
    private void refreshAfterAction() {
        if (MioTVGOPhone.visibleFragment instanceof FragTVPhone) {
            int dayNumber = DateTimeHelper.getDayPeriod();
            ((FragTVPhone) MioTVGOPhone.visibleFragment).loadChannels(dayNumber, false);
        } else if (MioTVGOPhone.visibleFragment instanceof FragHomePhone) {
            MioTVGOPhone.instance.openScreen(0, null);
        } else if (MioTVGOPhone.visibleFragment instanceof FragViewMorePhone) {
            // The view-more page is reopened only when the pending payload is a SubPageVO; other
            // payloads leave it untouched.
            Object payload = MioTVGOPhone.instance.pendingPayload;
            if(payload != null && payload instanceof SubPageVO)
                MioTVGOPhone.instance.openScreen(19, payload);
        } else if (MioTVGOPhone.visibleFragment instanceof FragFootballPhone) {
            Object payload = MioTVGOPhone.instance.pendingPayload;
            // The football page reopens when there is no payload or a String payload; payloads of
            // other types leave it as it is.
            if(payload == null)
                MioTVGOPhone.instance.openScreen(11, null);
            else if(payload != null && payload instanceof String)
                MioTVGOPhone.instance.openScreen(11, payload);
        } else if (MioTVGOPhone.visibleFragment instanceof FragSVODDetailPhone) {
            ((FragSVODDetailPhone) MioTVGOPhone.visibleFragment).bindDetails();
        } else if (MioTVGOPhone.visibleFragment instanceof FragSVODPhoneV5) {
            ((FragSVODPhoneV5) MioTVGOPhone.visibleFragment).reloadTabs();
        }

        if (AppConfig.isLiveStreamActive) {
            // Recordings are cleared first and replaced only by a non-empty reply, so an empty or
            // failed fetch leaves the list empty.
            AppConfig.recordItemGroups.clear();
            String value = ApiClient.getInstance().buildStoredCredentialsBody();
            RemoteServiceClient.getInstance().getRecordings(context, recordRequestService,
                    value, new ResultCallback<List<List<RecordItem>>, Throwable>() {
                        @Override
                        public void onFailure(Throwable throwable) {
                            throwable.printStackTrace();
                        }

                        @Override
                        public void onSuccess(List<List<RecordItem>> groups) {
                            if (groups.size() > 0) AppConfig.recordItemGroups = groups;
                        }
                    });
        }

        // The unread count is stored in AppConfig.connectionRetryCount, and both outcomes are sent
        // to the log service, with status "200" on success and "unknown" on error.
        boolean isLogin = MioTVUtils.loadUserInfo(context);
        if (isLogin) {
            final String value = ApiClient.getInstance().buildBaseBodyString();
            InboxRepository.getInstance().getInboxMessageCount(
                    inboxApi, value, new MessageCallback() {
                        @Override
                        public void onMessage(String message) {
                            AppConfig.connectionRetryCount = ResponseParser.parseUnreadCount(message);
                            Logger.debug("Message Count: " + AppConfig.connectionRetryCount);
                            SendLogsIntoLogZ.getLogzInstance().pushLogValuesToLogZ("android_user_inbox", "", value, "application/json", AppConfig.apiPathUrl + "/GetInboxMessageCount.aspx", "GET", new DateTimeHelper().getNowTimestamp(), "200", "", message, null, Boolean.TRUE);
                        }

                        @Override
                        public void onError(Throwable t) {
                            t.printStackTrace();
                            SendLogsIntoLogZ.getLogzInstance().pushLogValuesToLogZ("android_user_inbox", "", value, "application/json", AppConfig.apiPathUrl + "/GetInboxMessageCount.aspx", "GET", new DateTimeHelper().getNowTimestamp(), "unknown", "", t.getMessage(), null, Boolean.TRUE);
                        }
                    });
        }
    }

    /**
     * Sets up the bottom button and status views for the current menuType, so it must follow
     * updateMenuContent. It first makes the button visible, and screens 7, 8 and 9 then hide it
     * again.
     */
    private void updateBottomButton() {

        bottomButton.setVisibility(View.VISIBLE);

        switch (menuType) {
            case 0: {
                // The account is read synchronously from SQLite on the calling thread each time
                // the menu is refreshed.
                SQLiteDatabase db = DatabaseHelper.getDatabase(context);
                AccountVO accountVO = DatabaseHelper.getAccount(db);
                db.close();
                boolean isSetupComplete = accountVO != null;
                if (isSetupComplete) {
                    // && binds tighter than ||, so setup counts as complete with both numbers
                    // present or with a stored refresh token. For example, an empty identity
                    // number with AppConfig.isAudioDescOn true still shows the icon. A missing
                    // account row always gives false.
                    isSetupComplete = !TextUtils.isEmpty(accountVO.getIdentityNo()) &&
                            !TextUtils.isEmpty(accountVO.getIptvNo()) || AppConfig.isAudioDescOn;
                }
                boolean isGuestVerified = AppConfig.currentUser.isPremium() && AppConfig.currentUser.isGuest();
                boolean isWifiFileExists = false;
                // Either exception from the pair-file check leaves the remote icon hidden.
                try {
                    isWifiFileExists = MioTVUtils.hasPairFile(context);

                } catch (IOException e) {
                } catch (URISyntaxException e) {
                }
                boolean isVodPlaying = AppConfig.isVodPlaying;

                if (isSetupComplete) {
                    menu1Icon.setVisibility(View.VISIBLE);
                } else menu1Icon.setVisibility(View.INVISIBLE);

                if (isGuestVerified) {
                    menu2Icon.setVisibility(View.VISIBLE);
                } else menu2Icon.setVisibility(View.INVISIBLE);

                // The PIN icon shows only when lastAlertMessage is "Y", ignoring case; this is the
                // value set after a successful PIN creation.
                if (!TextUtils.isEmpty(AppConfig.lastAlertMessage)&&AppConfig.lastAlertMessage.equalsIgnoreCase("Y")) {
                    pinMenuIcon.setVisibility(View.VISIBLE);
                } else {
                    pinMenuIcon.setVisibility(View.INVISIBLE);
                }
                if (AppConfig.isSubtitleOn) {
                    updateMobileIcon.setVisibility(View.VISIBLE);
                }
                else {
                    updateMobileIcon.setVisibility(View.INVISIBLE);
                }

                if (isWifiFileExists) {
                    menu3Icon.setVisibility(View.VISIBLE);
                } else menu3Icon.setVisibility(View.INVISIBLE);

                if (isVodPlaying) {
                    menu4Icon.setVisibility(View.VISIBLE);
                } else menu4Icon.setVisibility(View.INVISIBLE);

                bottomButton.setBackgroundResource(R.drawable.btn_ok_selector);
                buttonState = 1;
            }
            break;
            case 1:
                bottomButton.setBackgroundResource(R.drawable.btn_ok_selector);
                buttonState = 1;
                bottomButton.setText(getResources().getString(R.string.SAVE));
                break;
            case 2:
                Logger.info("Constants.user.isIn_home_pass()"+AppConfig.currentUser.isPremium());
                // castStatusCode is the device quota and must parse as a decimal integer, or
                // parseInt throws. With quota "3", two devices gives "authorise this device" and
                // three devices gives OKAY.
                if (AppConfig.currentUser.isPremium() &&!AppConfig.currentUser.isGuest() && Integer.parseInt(AppConfig.castStatusCode) > AppConfig.castDeviceList.size()) {
                    bottomButton.setText(getResources().getString(R.string.AUTHORISE_THIS_DEVICE));
                    bottomButton.setTextColor(isBlackTheme ? Color.parseColor("#fff3f9") :
                            getResources().getColor(R.color.white));
                    bottomButton.setBackgroundResource(R.drawable.btn_ok_selector);
                    buttonState = 1;
                    FloatBaseApplication.firebaseAnalytics.logEvent(FirebaseEventBundles.EventNames.meDeviceAuthorize,
                            FirebaseEventBundles.getInstance().buildKeyedBundle(1, "Account_Setup"));
                } else {
                    bottomButton.setText(getResources().getString(R.string.OKAY));
                    if(isBlackTheme) {
                        // In the dark theme the OKAY state hides the button entirely; the text
                        // colour is still set for a later state change.
                        bottomButton.setVisibility(View.GONE);
                        bottomButton.setTextColor(Color.parseColor("#fff3f9"));
                    }
                    else bottomButton.setTextColor(getResources().getColor(R.color.white));
                    bottomButton.setBackgroundResource(R.drawable.btn_ok_selector);
                    buttonState = 1;
                    FloatBaseApplication.firebaseAnalytics.logEvent(FirebaseEventBundles.EventNames.meDeviceDeauthorize,
                            FirebaseEventBundles.getInstance().buildKeyedBundle(1, "Account_Setup"));
                }
                quotaStatusLayout.setVisibility(View.VISIBLE);
                inHome0Text.setVisibility(View.GONE);
                inHome1Text.setVisibility(View.GONE);
                inHome2Layout.setVisibility(View.GONE);
                inHome3Layout.setVisibility(View.GONE);
                inHome4Layout.setVisibility(View.GONE);

                hiddenFrame.setVisibility(View.GONE);

                // Exactly one panel is shown: the overlay for users who are not premium, panel 4
                // when a non-guest has reached the quota, panel 1 for a non-guest with no devices,
                // panel 3 for a non-guest with devices left, and panel 2 for guests.
                if(!AppConfig.currentUser.isPremium()) {
                    // Not in home: show the overlay with the warning
                    hiddenFrame.setVisibility(View.VISIBLE);
                    hiddenText.setTextColor(isBlackTheme? Color.parseColor("#ffffff") : Color.parseColor("#ff393536"));
                }
                else if (!AppConfig.currentUser.isGuest() && Integer.parseInt(AppConfig.castStatusCode) <= AppConfig.castDeviceList.size()) {
                    inHome4Layout.setVisibility(View.VISIBLE);
                } else if (!AppConfig.currentUser.isGuest()) {
                    if (AppConfig.castDeviceList.size() == 0) {
                        inHome1Text.setVisibility(View.VISIBLE);
                    } else {
                        inHome3Layout.setVisibility(View.VISIBLE);
                    }
                } else {
                    inHome2Layout.setVisibility(View.VISIBLE);
                }
                break;
            case 7:
            case 8:
            case 9:
                bottomButton.setVisibility(View.GONE);
                break;
            default:
                break;
        }
    }

    public DialogAccountSettingPhone instance;

    /**
     * Returns the default display size in pixels as {width, height}; showAccountDialog uses it for
     * the content layout parameters.
     */
    public int[] getScreenSize(Context context) {
        int[] size = new int[2];
        Point point = new Point();

        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        windowManager.getDefaultDisplay().getSize(point);

        size[0] = point.x;
        size[1] = point.y;

        return size;
    }

    /**
     * Inflates the dialog shell, binds the shared views, builds the four services and wires the
     * bottom button, right text and terms links. It then builds the first screen.
     * updateMenuContent runs before updateBottomButton because the menu case of the latter needs
     * the icons that the former binds.
     */
    public View createDialogView() {
        View accountSetting;
        accountSetting = LayoutInflater.from(context).inflate(R.layout.dialog_account_setting_phone, null);

        settingIndicators = new ImageView[2];
        settingIndicators[0] = (ImageView) accountSetting.findViewById(R.id.setting_indicator_01);
        settingIndicators[1] = (ImageView) accountSetting.findViewById(R.id.setting_indicator_02);

        dividerView = accountSetting.findViewById(R.id.divider);
        bottomButton = (Button) accountSetting.findViewById(R.id.btn_bottom);


        titleCenterLayout = (LinearLayout) accountSetting.findViewById(R.id.title_center_ll);
        indicatorLayout = (LinearLayout) accountSetting.findViewById(R.id.indicator_ll);
        rightLayout = (LinearLayout) accountSetting.findViewById(R.id.right_ll);

        hiddenFrame = (FrameLayout) accountSetting.findViewById(R.id.hidden);
        hiddenText = (TextView) accountSetting.findViewById(R.id.hidden_text);

        mainLayout = (LinearLayout) accountSetting.findViewById(R.id.main_ll);
        topLayout = (LinearLayout) accountSetting.findViewById(R.id.top_ll);
        leftImage = (ImageView) accountSetting.findViewById(R.id.left_image);
        titleText = (TypefaceTextView) accountSetting.findViewById(R.id.title_text);
        rightText = (TypefaceTextView) accountSetting.findViewById(R.id.right_text);
        progressText = (TypefaceTextView) accountSetting.findViewById(R.id.progress_text);

        progressFrame = (FrameLayout) accountSetting.findViewById(R.id.bottom_fl);

        termsText = (TextView) accountSetting.findViewById(R.id.tv_terms);
        policyText = (TextView) accountSetting.findViewById(R.id.tv_policy);

        termsText.setText(Html.fromHtml("<u>Terms of Service</u>"));
        policyText.setText(Html.fromHtml("<u>Privacy Policy</u>"));


        // Each service is built once per dialog view; the mobile and recording services use the
        // secure client, and the inbox and PIN services use the plain one.
        mobileApiService=  ApiClient.createSecureService(context, AppConfig.apiPathUrl, ServiceApi.class);
        inboxApi=ApiClient.createService(context, AppConfig.apiPathUrl, InboxService.class);
        loginRequestService=ApiClient.createService(context, AppConfig.apiPathUrl, MiotvApiService.class);
        recordRequestService=ApiClient.createSecureService(context, AppConfig.apiPathUrl, MiotvApiService.class);

        termsText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                new WebViewDialog(context, AppConfig.termsAndConditionsUrl).show();
            }
        });
        policyText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                new WebViewDialog(context, AppConfig.dataProtectionUrl).show();
            }
        });

        RelativeLayout.LayoutParams params;
        // In the dark theme the button floats at a top margin derived from
        // AppConfig.screenHeightPx minus 200 dp. A height under 200 dp gives a negative margin.
        // In the light theme it is pinned to the bottom above the terms link, 60 dp up.
        if(isBlackTheme) {
            // Dark theme: the 50 dp button floats at a top margin of screenHeightPx minus 200 dp,
            // with 20 dp side margins.
            params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, DisplayUtils.dpToPx(context, 50));
            params.setMargins(DisplayUtils.dpToPx(context, 20), AppConfig.screenHeightPx - DisplayUtils.dpToPx(context, 200),
                    DisplayUtils.dpToPx(context, 20),0);
        } else {
            params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, DisplayUtils.dpToPx(context, 50));
            params.setMargins(DisplayUtils.dpToPx(context, 20), 0, DisplayUtils.dpToPx(context, 20),DisplayUtils.dpToPx(context, 60));
            params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            params.addRule(RelativeLayout.ABOVE, R.id.tv_terms);
        }
        bottomButton.setLayoutParams(params);


        context.getSharedPreferences("MioTVGOPref", Context.MODE_PRIVATE);

        bottomButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Taps are ignored while a request is pending, because showProgress sets
                // buttonState to 0.
                if (buttonState <= 0) return;

                switch (menuType) {
                    case 0:
                        dialog.dismiss();
                        break;
                    // Both fields are required. On success, isVodPlaying is set (it lights the
                    // fourth menu icon), only the username and PIN columns are saved, and the
                    // dialog returns to the menu.
                    case 4: {
                        // Get input values
                        username = usernameField.getText().toString();
                        pinValue = pinField.getText().toString();

                        // Validate input
                        if (TextUtils.isEmpty(pinValue) || TextUtils.isEmpty(username)) {
                            Toast.makeText(context, "Please fill in both fields.", Toast.LENGTH_LONG).show();
                            return;
                        }

                        // Build credentials body
                        String value = ApiClient.getInstance().buildCredentialsBody(username, pinValue);

                        // Make the authentication call
                        RemoteServiceClient.getInstance().authenticateRdvrAccount(recordRequestService, value,
                                new ResultCallback<Boolean, Throwable>() {
                                    @Override
                                    public void onFailure(Throwable throwable) {
                                        throwable.printStackTrace();
                                    }

                                    @Override
                                    public void onSuccess(Boolean success) {
                                        hideProgress();
                                        if (success) {
                                            AppConfig.isVodPlaying = true;
                                            updateAccountRecord(null, null, null, username, pinValue);
                                            Toast.makeText(context, "RDVR Authentication successful", Toast.LENGTH_LONG).show();
                                            menuType = 0;
                                            updateMenuContent();
                                            updateBottomButton();
                                        } else {
                                            // The fallback text is used only when lastPlayedTitle
                                            // is empty; otherwise whatever message it already
                                            // holds is shown.
                                            if(AppConfig.lastPlayedTitle == null || "".equals(AppConfig.lastPlayedTitle))
                                            {
                                                AppConfig.lastPlayedTitle = "RDVR Authentication failed";
                                            }
                                            String tmpLastPlayedTitle = AppConfig.lastPlayedTitle;
                                            showErrorDialog(context, tmpLastPlayedTitle);
                                        }
                                    }
                                });
                    } break;
                    case 6: {
                        // With no PIN marker the button just closes the dialog; with one it
                        // submits the PIN form.
                        if (!TextUtils.isEmpty(AppConfig.lastAlertMessage)) {
                            submitCredentials(AccountCredentials.ACCOUNT_PARENTAL_PIN);
                        } else {
                            dialog.dismiss();
                        }
                        break;
                    }
                    case 1: {
                        // 0 lock minutes means the login is allowed; any other value, say 5, shows
                        // "Please try again 5 minutes later".
                        int minutes = MioTVUtils.getLoginLockMinutes(context);
                        if (minutes == 0) {
                            submitCredentials(AccountCredentials.ACCOUNT_LOGIN);
                        } else {
                            String message = String.format("Please try again %s minutes later", minutes);
                            Toast msg = Toast.makeText(context, message, Toast.LENGTH_LONG);
                            msg.show();
                        }
                        break;
                    }
                    case 2: {
                        // The button text decides the action: OKAY closes the dialog, and any
                        // other text sends a device authorisation with "Y" and the app language
                        // code.
                        if(bottomButton.getText().equals(getResources().getString(R.string.OKAY))) {
                            dialog.dismiss();
                        } else {
                            int networkType = MioTVUtils.getNetworkType(context);
                            String networkTypeStr = "";
                            if (networkType == 1) networkTypeStr = "wifi";
                            else if (networkType == 0) networkTypeStr = "cellular";
                            String value = ApiClient.getInstance()
                                    .buildDeviceAuthBody(networkTypeStr, "Y", AppConfig.languageCode, MioTVUtils.getDeviceName());
                            showProgress(getResources().getString(R.string.Authorizing_device));
                            ServiceCaller.getInstance().homeDevice(mobileApiService, value,
                                    new MessageCallback() {
                                        @Override
                                        public void onMessage(String message) {
                                            String content = ResponseParser.parseDeviceService(message);
                                            refreshDeviceList(content);
                                            hideProgress();
                                        }

                                        @Override
                                        public void onError(Throwable t) {
                                            t.printStackTrace();
                                            hideProgress();
                                        }
                                    });
                        }
                        break;
                    }
                    default: {
                        break;
                    }
                }
            }
        });
        rightText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Login-success analytics fires only when the screen is Account Details and the
                // button reads "save", ignoring case; the dialog is dismissed in every case.
                if (bottomButton.getText().toString().equalsIgnoreCase("save") && titleText.getText().toString().equalsIgnoreCase(getResources().getString(R.string.Account_Details))) {
                    AnalyticsUtils.trackLoginSuccess(shouldPopDialog, AppConfig.isLiveStreamActive);
                }

                dialog.dismiss();
            }
        });
        updateMenuContent();
        // Background colours are fixed here from the theme; updateMenuContent colours each content
        // view the same way.
        if(isBlackTheme) {
            accountSetting.setBackgroundColor(Color.parseColor("#1d1d1d"));
            progressFrame.setBackgroundColor(Color.parseColor("#1d1d1d"));
        } else {
            accountSetting.setBackgroundColor(Color.parseColor("#C0C2C4"));
        }
        updateBottomButton();
        return accountSetting;
    }

    /**
     * Bound only when screen 0 is inflated; updateBottomButton's menu case sets their visibility.
     */
    private ImageView menu1Icon, menu2Icon, pinMenuIcon, menu3Icon, menu4Icon;

    /**
     * Switches to the screen stored in the tapped view's Integer tag. Tags 2 to 6 and 8 need
     * AppConfig.isLiveStreamActive, or a warning toast is shown and the screen stays. Tags 0, 1
     * and 7 pass without the check; for example, tag 7 always opens mobile login.
     */
    View.OnClickListener menuClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            Object tag = view.getTag();
            if(tag != null && tag instanceof Integer) {
                int value = (int) tag;
                if((value >= 0 && value <= 6) || value == 8) {
                    if(value > 1) {
                        if (!AppConfig.isLiveStreamActive) {
                            // show warning and quit
                            Toast.makeText(context, getResources().getString(R.string.setting_msg_15), Toast.LENGTH_LONG).show();
                            return;
                        }
                    }
                }
                menuType = value;
                updateMenuContent();
                updateBottomButton();
            }
        }
    };

    /**
     * Inflates the screen for menuType into mainLayout, binds that screen's fields and listeners,
     * and sets the title, links and button text. Screen 5 inflates nothing: it starts an account
     * fetch or opens a new dialog instead. Screen 6 without a PIN marker redirects to page 9
     * instead of building a form.
     */
    public void updateMenuContent() {
        // The back image carries tag 0, so tapping it returns to the menu through
        // menuClickListener; it is hidden on the menu itself and on PIN screens that have no PIN
        // marker.
        leftImage.setTag(0);
        leftImage.setOnClickListener(menuClickListener);
        if(menuType > 0) {
            leftImage.setVisibility(View.VISIBLE);
            if(menuType == 6 && TextUtils.isEmpty(AppConfig.lastAlertMessage)) {
                leftImage.setVisibility(View.GONE);
            }
        } else {
            leftImage.setVisibility(View.GONE);
        }

        // Shared chrome is reset before each screen is built, so no setting from the previous
        // screen carries over.
        indicatorLayout.setVisibility(View.GONE);
        hiddenFrame.setVisibility(View.GONE);
        if(isBlackTheme) {
            topLayout.setVisibility(View.GONE);
            dividerView.setVisibility(View.GONE);
        } else {
            topLayout.setVisibility(View.VISIBLE);
            dividerView.setVisibility(View.VISIBLE);
        }
        View contentView = null;
        switch (menuType) {
            case 0:
                termsText.setVisibility(View.INVISIBLE);
                policyText.setVisibility(View.INVISIBLE);
                titleText.setText(getResources().getString(R.string.accounts_setup));
                rightText.setVisibility(View.VISIBLE);

                contentView = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.dialog_account_setting_phone_content_0, null);
                menu1Icon = (ImageView) contentView.findViewById(R.id.img_menu1_01);
                menu2Icon = (ImageView) contentView.findViewById(R.id.img_menu2_01);
                pinMenuIcon = (ImageView) contentView.findViewById(R.id.img_pin_menu);
                menu3Icon = (ImageView) contentView.findViewById(R.id.img_menu3_01);
                menu4Icon = (ImageView) contentView.findViewById(R.id.img_menu4_01);
                updateMobileIcon = (ImageView) contentView.findViewById(R.id.img_update_mobile_no);

                ImageView img = (ImageView) contentView.findViewById(R.id.img_menu1_02);
                img.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Each info image opens a prompt chosen by its number, 11 to 14, matching
                        // its row.
                        new PromptDialogView(context, 11).show2();
                    }
                });
                img = (ImageView) contentView.findViewById(R.id.img_menu2_02);
                img.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        new PromptDialogView(context, 12).show2();
                    }
                });

                img = (ImageView) contentView.findViewById(R.id.img_menu3_02);
                img.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        new PromptDialogView(context, 13).show2();
                    }
                });
                img = (ImageView) contentView.findViewById(R.id.img_menu4_02);
                img.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        new PromptDialogView(context, 14).show2();
                    }
                });


                // Row tags pick the screen to open: row 1 opens 7, row 2 opens 2, the PIN row
                // opens 6, the mobile row opens 8, row 4 opens 4 and row 5 opens 5.
                RelativeLayout rl = (RelativeLayout) contentView.findViewById(R.id.rl_menu1);
                rl.setTag(7);
                rl.setOnClickListener(menuClickListener);

                rl = (RelativeLayout) contentView.findViewById(R.id.rl_menu2);
                rl.setTag(2);
                rl.setOnClickListener(menuClickListener);

                rl = (RelativeLayout) contentView.findViewById(R.id.rl_pin_menu);
                rl.setTag(6);
                rl.setOnClickListener(menuClickListener);

                rl = (RelativeLayout) contentView.findViewById(R.id.rl_update_mobile_no);
                rl.setTag(8);
                rl.setOnClickListener(menuClickListener);

                rl = (RelativeLayout) contentView.findViewById(R.id.rl_menu3);
                rl.setTag(3);
                // Row 3 has its own listener instead of menuClickListener: it opens the remote in
                // mode 2 when a pair file exists and mode 1 otherwise, and only when logged in.
                rl.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (AppConfig.isLiveStreamActive) {
                            try {
                                if (MioTVUtils.hasPairFile(context)) {
                                    MioTVGOPhone.instance.showRemote(2);
                                } else {
                                    MioTVGOPhone.instance.showRemote(1);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else {
                            // show warning and quit
                            Toast.makeText(context, getResources().getString(R.string.setting_msg_15), Toast.LENGTH_LONG).show();
                            return;
                        }
                    }
                });

                rl = (RelativeLayout) contentView.findViewById(R.id.rl_menu4);
                rl.setTag(4);
                rl.setOnClickListener(menuClickListener);

                rl = (RelativeLayout) contentView.findViewById(R.id.rl_menu5);
                // The listener reads the tag at click time, so setting the tag after the listener
                // still works.
                rl.setOnClickListener(menuClickListener);
                rl.setTag(5);

                rl = (RelativeLayout) contentView.findViewById(R.id.rl_menu1);
                rl.setBackgroundColor(Color.parseColor("#ffe9eaeb"));
                rl = (RelativeLayout) contentView.findViewById(R.id.rl_menu2);
                rl.setBackgroundColor(Color.parseColor("#ffe9eaeb"));
                rl = (RelativeLayout) contentView.findViewById(R.id.rl_menu3);
                rl.setBackgroundColor(Color.parseColor("#ffe9eaeb"));
                rl = (RelativeLayout) contentView.findViewById(R.id.rl_menu4);
                rl.setBackgroundColor(Color.parseColor("#ffe9eaeb"));
                rl = (RelativeLayout) contentView.findViewById(R.id.rl_menu5);
                rl.setBackgroundColor(Color.parseColor("#ffe9eaeb"));

                bottomButton.setText(getResources().getString(R.string.OKAY));
                mainLayout.removeAllViews();
                mainLayout.addView(contentView);
                break;
            case 4:
                termsText.setVisibility(View.INVISIBLE);
                policyText.setVisibility(View.INVISIBLE);
                titleText.setText(getResources().getString(R.string.Remote_Recording_Setup));
                LayoutInflater inflater = LayoutInflater.from(context);
                LinearLayout layout = (LinearLayout) inflater.inflate(R.layout.dialog_account_setting_phone_content_4, null);
                contentView = layout;

                usernameField = (TypefaceEditText) layout.findViewById(R.id.etext_username);
                pinField = (TypefaceEditText) layout.findViewById(R.id.etext_pin);
                RelativeLayout pinFieldRL = (RelativeLayout) layout.findViewById(R.id.rl_pin);
                RelativeLayout usernameRL = (RelativeLayout) layout.findViewById(R.id.rl_username);

                // Set the background color for RelativeLayout and EditText fields
                pinFieldRL.setBackgroundColor(Color.parseColor("#ffe9eaeb"));
                usernameRL.setBackgroundColor(Color.parseColor("#ffe9eaeb"));
                usernameField.setBackgroundColor(Color.parseColor("#ffe9eaeb"));
                pinField.setBackgroundColor(Color.parseColor("#ffe9eaeb"));


                TypefaceTextView textView = (TypefaceTextView) layout.findViewById(R.id.setting_msg);
                textView.setText(Html.fromHtml(getResources().getString(R.string.setting_msg_14)));

                bottomButton.setText(getResources().getString(R.string.DONE));
                mainLayout.removeAllViews();
                mainLayout.addView(layout);
                break;
            // IPTV login form. Its intro text depends on whether the stored account already has
            // both an identity and an IPTV number.
            case 1:
                termsText.setVisibility(View.VISIBLE);
                policyText.setVisibility(View.VISIBLE);
                titleText.setText(getResources().getString(R.string.Account_Details));
                contentView = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.dialog_account_setting_phone_content_1, null);
                accountLoginText = (TypefaceTextView) contentView.findViewById(R.id.account_login_text);
                if(AppConfig.accountInfo != null && !TextUtils.isEmpty(AppConfig.accountInfo.getIdentityNo())
                        && !TextUtils.isEmpty(AppConfig.accountInfo.getIptvNo())) {
                    accountLoginText.setText(context.getText(R.string.already_login));
                } else {
                    accountLoginText.setText(getResources().getText(R.string.setting_msg_01));
                }
                ImageView helpImg = (ImageView) contentView.findViewById(R.id.img_help);
                TextView helpText = (TextView) contentView.findViewById(R.id.text_help);
                mobileNoField = (TypefaceEditText) contentView.findViewById(R.id.etext_idno);
                tvNoField = (TypefaceEditText) contentView.findViewById(R.id.etext_tvno);
                // The keyboard hint shows only while isParentalControlOn is false, and
                // showDeviceHint then sets that flag, so the hint appears once until something
                // clears the flag.
                mobileNoField.setOnFocusChangeListener(new OnFocusChangeListener() {
                    @Override
                    public void onFocusChange(View view, boolean b) {
                        if(AppConfig.promptThirdPartyKeyboardAlert && SessionHelper.getInstance().isCustomKeyboardActive(context) &&
                                !AppConfig.isParentalControlOn) {
                            showDeviceHint();
                        }
                    }
                });

                tvNoField.setOnFocusChangeListener(new OnFocusChangeListener() {
                    @Override
                    public void onFocusChange(View view, boolean b) {
                        if(AppConfig.promptThirdPartyKeyboardAlert && SessionHelper.getInstance().isCustomKeyboardActive(context) &&
                                !AppConfig.isParentalControlOn) {
                            showDeviceHint();
                        }
                    }
                });

                MioTVUtils.disableTextSelection(mobileNoField);
                MioTVUtils.disableTextSelection(tvNoField);

                autofillButton = (Button) contentView.findViewById(R.id.autofill);

                RelativeLayout idRL = (RelativeLayout) contentView.findViewById(R.id.rl_id);
                RelativeLayout tvRL = (RelativeLayout) contentView.findViewById(R.id.rl_tvno);
                idRL.setBackgroundColor(Color.parseColor("#ffe9eaeb"));
                tvRL.setBackgroundColor(Color.parseColor("#ffe9eaeb"));
                mobileNoField.setBackgroundColor(Color.parseColor("#ffe9eaeb"));
                tvNoField.setBackgroundColor(Color.parseColor("#ffe9eaeb"));

                autofillButton.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // pendingDownloadCount is a global count of autofill attempts: values 0, 1
                        // and 2 allow a try and raise it, and once it reaches 3 the button is
                        // hidden. A try with a blank identity field still uses up an attempt.
                        if(AppConfig.pendingDownloadCount<3){
                            AppConfig.pendingDownloadCount = AppConfig.pendingDownloadCount+1;
                            if (!TextUtils.isEmpty(mobileNoField.getText().toString())) {
                                final String identity = mobileNoField.getText().toString();
                                int networkType = MioTVUtils.getNetworkType(context);
                                String networkTypeStr = "";
                                if (networkType == 1) networkTypeStr = "wifi";
                                else if (networkType == 0) networkTypeStr = "cellular";
                                showProgress(" ");
                                String value = ApiClient.getInstance()
                                        .buildIdentityBody(identity, networkTypeStr);
                                ServiceCaller.getInstance().homeAutofill(mobileApiService, value,
                                        new MessageCallback() {
                                            @Override
                                            public void onMessage(String message) {
                                                // A non-empty reply is the TV number: it fills the
                                                // field and masks both fields; an empty reply shows
                                                // prompt 31 instead.
                                                if (!TextUtils.isEmpty(message)) {
                                                    autofillButton.setVisibility(View.GONE);
                                                    tvNoField.setText(message);        // * autofill tv no *
                                                    mobileNoField.setTransformationMethod(PasswordTransformationMethod.getInstance());
                                                    tvNoField.setTransformationMethod(PasswordTransformationMethod.getInstance());
                                                } else {
                                                    PromptDialogView popup = new PromptDialogView(context, 31);
                                                    popup.show2();
                                                }

                                                hideProgress();
                                                if (AppConfig.pendingDownloadCount==3){
                                                    autofillButton.setVisibility(View.GONE);
                                                }
                                            }

                                            @Override
                                            public void onError(Throwable t) {
                                                hideProgress();
                                                t.printStackTrace();
                                            }
                                        });
                            } else {
                                PromptDialogView popup = new PromptDialogView(context, 31);
                                popup.show2();
                                if(AppConfig.pendingDownloadCount==3){
                                    autofillButton.setVisibility(View.GONE);
                                }
                            }
                        } else  autofillButton.setVisibility(View.GONE);
                    }
                });

                SQLiteDatabase db = DatabaseHelper.getDatabase(context);
                DatabaseHelper.getAccount(db);
                db.close();

                OnClickListener onClickListener = new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        PromptDialogView popup = new PromptDialogView(context, 1);
                        popup.show2();
                    }
                };
                helpImg.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        AlertDialog popupDialog = new WebPopupDialog(context, R.style.PopupDialog);
                        Window window = popupDialog.getWindow();

                        WindowManager.LayoutParams wlp = new WindowManager.LayoutParams();
                        wlp.gravity = Gravity.BOTTOM;
                        // The help popup is anchored to the bottom of the window and lifted by 285
                        // pixels.
                        wlp.y = 285;
                        window.setAttributes(wlp);
                        popupDialog.setCanceledOnTouchOutside(true);
                        popupDialog.show();
                    }
                });
                helpText.setOnClickListener(onClickListener);

                mainLayout.removeAllViews();
                mainLayout.addView(contentView);
                bottomButton.setText(getResources().getString(R.string.SAVE));
                break;
            case 2:
                termsText.setVisibility(View.INVISIBLE);
                policyText.setVisibility(View.INVISIBLE);
                titleText.setText(getResources().getString(R.string.In_Home_Multi_Screen));
                contentView = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.dialog_account_setting_phone_content_2, null);
                deviceList = (ListView) contentView.findViewById(R.id.device_list);
                deviceNumText = (TypefaceTextView) contentView.findViewById(R.id.device_num);
                // The count reads as the number of devices against the quota; for example, 2
                // devices with castStatusCode "5" shows " 2 of 5 devices".
                deviceNumText.setText(" " + AppConfig.castDeviceList.size() + " of "
                        + AppConfig.castStatusCode + " devices");
                quotaStatusLayout = (LinearLayout) contentView.findViewById(R.id.device_quota_status);
                inHome0Text = (TypefaceTextView) contentView.findViewById(R.id.inhome_0_text);
                inHome1Text = (TypefaceTextView) contentView.findViewById(R.id.inhome_1_text);
                inHome2Layout = (RelativeLayout) contentView.findViewById(R.id.inhome_2_rl);
                inHome3Layout = (RelativeLayout) contentView.findViewById(R.id.inhome_3_rl);
                inHome4Layout = (RelativeLayout) contentView.findViewById(R.id.inhome_4_rl);
                inHome2Text1 = (TypefaceTextView) contentView.findViewById(R.id.inhome_2_rl_text1);
                inHome2Text2 = (TypefaceTextView) contentView.findViewById(R.id.inhome_2_rl_text2);
                inHome2Text3 = (TypefaceTextView) contentView.findViewById(R.id.inhome_2_rl_text3);
                inHome3Text1 = (TypefaceTextView) contentView.findViewById(R.id.inhome_3_rl_text1);
                inHome3Text2 = (TypefaceTextView) contentView.findViewById(R.id.inhome_3_rl_text2);
                inHome3Text3 = (TypefaceTextView) contentView.findViewById(R.id.inhome_3_rl_text3);
                inHome4Text1 = (TypefaceTextView) contentView.findViewById(R.id.inhome_4_rl_text1);
                inHome4Text2 = (TypefaceTextView) contentView.findViewById(R.id.inhome_4_rl_text2);
                inHome4Text3 = (TypefaceTextView) contentView.findViewById(R.id.inhome_4_rl_text3);
                inHome4Text4 = (TypefaceTextView) contentView.findViewById(R.id.inhome_4_rl_text4);
                quotaStatusText1 = (TypefaceTextView) contentView.findViewById(R.id.device_quota_status_text1);
                quotaStatusText2 = (TypefaceTextView) contentView.findViewById(R.id.device_quota_status_text2);
                // Runs after all screen-2 text views are bound, so its null checks pass for them.
                applyTextTheme();
                deviceAdapter = new DeviceAdapter(context, AppConfig.castDeviceList, isBlackTheme, deviceRemoveListener);
                deviceList.setAdapter(deviceAdapter);
                mainLayout.removeAllViews();
                mainLayout.addView(contentView);
                bottomButton.setText(getResources().getString(R.string.AUTHORISE_THIS_DEVICE));
                break;
            case 5:
                AppConfig.castStatusMessage = "";
                // When logged in, the account fetch decides the target: an alert when there are no
                // subscriptions, the change-email screen when both code and language are
                // non-blank, and email registration otherwise.
                if (AppConfig.isLiveStreamActive) {
                    AppConfig.castClient.fetchAccount(context, new ResultCallback() {
                        @Override
                        public void onFailure(Object error) {
                            Toast.makeText(context, AppConfig.castErrorMessage, Toast.LENGTH_SHORT).show();
                        }

                        @Override
                        public void onSuccess(Object result) {
                            CastCatalogVO catalogVO = (CastCatalogVO) result;
                            if (AppConfig.castSubscriptionList.size() == 0) {
                                new AlertDialog.Builder(context)
                                        .setTitle(context.getResources().getText(R.string.subscribe_title))
                                        .setMessage(AppConfig.castErrorMessage)
                                        .setNegativeButton("OK", new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialogInterface, int which) {
                                                dialogInterface.dismiss();
                                            }
                                        }).setCancelable(false).show();
                            } else if (!catalogVO.getCode().trim().equals("") && !catalogVO.getLanguage().toString().trim().equals("")) {
                                Intent intent = new Intent(context, ChangeEmailPWActivity.class);
                                intent.putExtra("email", catalogVO.getCode().toString());
                                context.startActivity(intent);
                            } else {
                                Intent intent = new Intent(context, EmailRegistActivity.class);
                                intent.putExtra("itemVO", new SubPageItemsVO());
                                context.startActivity(intent);
                            }
                        }
                    }, true, "", "", "", "PT", AppConfig.accountInfo.getIptvNo(), AppConfig.accountInfo.getIdentityNo());
                    break;
                }
                // When not logged in, a fresh dialog built with the first constructor (screen 7 or
                // 8) replaces this one; contentView stays null, so mainLayout keeps its old
                // content.
                new DialogAccountSettingPhone(context).showAccountDialog();
                dialog.dismiss();
                break;
            // Mobile login screen: the login button verifies the number as operation 11, and the
            // IPTV button switches to screen 1.
            case 7:
                termsText.setVisibility(View.GONE);
                policyText.setVisibility(View.GONE);
                titleText.setText(getResources().getString(R.string.Account_Details));
                contentView = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.dialog_account_setting_phone_login_via, null);
                accountLoginText = (TypefaceTextView) contentView.findViewById(R.id.account_login_text);
                mobileNoField = (TypefaceEditText) contentView.findViewById(R.id.et_mobileno);
                mobileNoHintText = (TypefaceTextView) contentView.findViewById(R.id.tv_hint_mobileno_register);
                faqHintText = (TypefaceTextView) contentView.findViewById(R.id.tv_hint_faq_info);

                mobileNoField.setOnFocusChangeListener(new OnFocusChangeListener() {
                    @Override
                    public void onFocusChange(View view, boolean b) {
                        if(AppConfig.promptThirdPartyKeyboardAlert && SessionHelper.getInstance().isCustomKeyboardActive(context) &&
                                !AppConfig.isParentalControlOn) {
                            showDeviceHint();
                        }
                    }
                });
                setupFaqLink();
                accountLoginText.setText(getResources().getText(R.string.link_enter_mobile));
                mobileNoHintText.setText(getResources().getText(R.string.link_mobile_not_register));
                MioTVUtils.disableTextSelection(mobileNoField);
                mobileNoField.setImeOptions(EditorInfo.IME_ACTION_DONE);
                mobileNoField.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                    @Override
                    public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
                        if (i == EditorInfo.IME_ACTION_DONE) {
                            // loginButton is assigned a few lines below; the listener only runs on
                            // a later key event, by which time the button is bound.
                            loginButton.performClick();
                            return true;
                        }
                        return false;
                    }
                });

                loginButton = (Button) contentView.findViewById(R.id.btn_login);
                iptvLoginButton = (Button) contentView.findViewById(R.id.btn_login_via_iptv);
                loginButton.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        handleMobileAction(mobileNoField, 11);
                    }
                });
                iptvLoginButton.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        menuType = 1;
                        updateMenuContent();
                        updateBottomButton();
                    }
                });

                mainLayout.removeAllViews();
                mainLayout.addView(contentView);
                bottomButton.setVisibility(View.GONE);
                break;
            // Mobile link screen: the link button starts disabled and only becomes active and
            // wired to operation 12 while the consent box is checked.
            case 8:
                termsText.setVisibility(View.GONE);
                policyText.setVisibility(View.GONE);
                bottomButton.setVisibility(View.GONE);
                titleText.setText(getResources().getString(R.string.Account_Details));
                contentView = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.dialog_account_setting_phone_login_via, null);
                accountLoginText = (TypefaceTextView) contentView.findViewById(R.id.account_login_text);
                mobileNoField = (TypefaceEditText) contentView.findViewById(R.id.et_mobileno);
                mobileNoHintText = (TypefaceTextView) contentView.findViewById(R.id.tv_hint_mobileno_register);
                faqHintText = (TypefaceTextView) contentView.findViewById(R.id.tv_hint_faq_info);

                loginButton = (Button) contentView.findViewById(R.id.btn_login);
                iptvLoginButton = (Button) contentView.findViewById(R.id.btn_login_via_iptv);
                termsPrivacyLayout = (LinearLayout) contentView.findViewById(R.id.ll_terms_privacy);
                termsCheckBox = (CheckBox) contentView.findViewById(R.id.cb_terms);
                linkableText = (TextView) contentView.findViewById(R.id.tv_linkable);

                mobileNoField.setHint(getResources().getString(R.string.lbl_MobileNumber));

                setupPrivacyLink();

                mobileNoField.setOnFocusChangeListener(new OnFocusChangeListener() {
                    @Override
                    public void onFocusChange(View view, boolean b) {
                        if(AppConfig.promptThirdPartyKeyboardAlert && SessionHelper.getInstance().isCustomKeyboardActive(context) &&
                                !AppConfig.isParentalControlOn) {
                            showDeviceHint();
                        }
                    }
                });

                // The intro names the linked number when one is known. The "skip" variants are
                // chosen by AppConfig.canSkipMobileNumberLink.
                if(AppConfig.isSubtitleOn && !TextUtils.isEmpty(AppConfig.pendingSeasonTitle)) {
                    if (AppConfig.canSkipMobileNumberLink) {
                        accountLoginText.setText(String.format(getResources().getString(R.string.linked_mobile_verify_skip), AppConfig.pendingSeasonTitle));
                    } else
                        accountLoginText.setText(String.format(getResources().getString(R.string.linked_mobile_verify), AppConfig.pendingSeasonTitle));
                } else {
                    if (AppConfig.canSkipMobileNumberLink) {
                        accountLoginText.setText(getResources().getString(R.string.link_enter_mobile_verify_skip));
                    } else
                        accountLoginText.setText(getResources().getString(R.string.link_enter_mobile_verify));

                }

                loginButton.setText(getResources().getText(R.string.link_mobile));



                mobileNoField.setImeOptions(EditorInfo.IME_ACTION_DONE);
                mobileNoField.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                    @Override
                    public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
                        if (i == EditorInfo.IME_ACTION_DONE && termsCheckBox.isChecked()) {
                            loginButton.performClick();
                            return true;
                        }
                        return false;
                    }
                });
                // With no linked number and no skip allowed, both the close text and the back
                // image are hidden, so linking is the only way forward.
                if(!AppConfig.isSubtitleOn && !AppConfig.canSkipMobileNumberLink) {
                    rightText.setVisibility(View.GONE);
                    leftImage.setVisibility(View.GONE);
                }
                MioTVUtils.disableTextSelection(mobileNoField);
                termsCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                        if(b) {
                            loginButton.setBackground(ContextCompat.getDrawable(context, R.drawable.btn_ok_selector));
                            loginButton.setClickable(true);
                            // A new listener is set on every check; unchecking only makes the
                            // button unclickable and keeps the last listener.
                            loginButton.setOnClickListener(new OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    handleMobileAction(mobileNoField, 12);
                                }
                            });
                        } else {
                            loginButton.setBackground(ContextCompat.getDrawable(context, R.drawable.btn_ok_selector_light_red));
                            loginButton.setClickable(false);
                        }
                    }
                });
                faqHintText.setVisibility(View.GONE);
                mobileNoHintText.setVisibility(View.GONE);
                iptvLoginButton.setVisibility(View.GONE);

                mainLayout.removeAllViews();
                mainLayout.addView(contentView);
                break;
            // OTP entry screen reusing the mobile-login layout; submit sends operation 13 or 14
            // according to otpForLogin.
            case 9:
                termsText.setVisibility(View.GONE);
                policyText.setVisibility(View.GONE);
                bottomButton.setVisibility(View.GONE);
                titleText.setText(getResources().getString(R.string.Account_Details));
                contentView = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.dialog_account_setting_phone_login_via, null);
                accountLoginText = (TypefaceTextView) contentView.findViewById(R.id.account_login_text);
                mobileNoField = (TypefaceEditText) contentView.findViewById(R.id.et_mobileno);
                mobileNoHintText = (TypefaceTextView) contentView.findViewById(R.id.tv_hint_mobileno_register);
                faqHintText = (TypefaceTextView) contentView.findViewById(R.id.tv_hint_faq_info);

                loginButton = (Button) contentView.findViewById(R.id.btn_login);
                iptvLoginButton = (Button) contentView.findViewById(R.id.btn_login_via_iptv);

                mobileNoField.setHint(getResources().getString(R.string.link_enter_otp));
                loginButton.setText(getResources().getText(R.string.link_submit));
                accountLoginText.setText(getResources().getText(R.string.link_otp_sent));


                mobileNoField.setImeOptions(EditorInfo.IME_ACTION_DONE);
                MioTVUtils.disableTextSelection(mobileNoField);

                loginButton.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        handleMobileAction(mobileNoField, otpForLogin ? 13 : 14);
                    }
                });
                mobileNoHintText.setText(getResources().getString(R.string.receive_otp));
                faqHintText.setText(getResources().getString(R.string.go_back_from_otp));

                iptvLoginButton.setVisibility(View.GONE);


                mainLayout.removeAllViews();
                mainLayout.addView(contentView);
                break;
            case 6:
                // Without a PIN marker no form is built and page 9 opens instead; a second tap
                // within 1000 ms, for example 400 ms later, returns before anything changes.
                if(TextUtils.isEmpty(AppConfig.lastAlertMessage)) {
                    // ignore repeated taps within one second
                    if (SystemClock.elapsedRealtime() - lastClickTime < 1000) {
                        return;
                    }
                    lastClickTime = SystemClock.elapsedRealtime();
                    MioTVGOPhone.instance.showPage(9);
                    break;
                }
                termsText.setVisibility(View.INVISIBLE);
                policyText.setVisibility(View.INVISIBLE);
                titleText.setText(getResources().getString(R.string.pin_r21_title));
                contentView = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.dialog_account_setting_phone_content_pin, null);
                accountLoginText = (TypefaceTextView) contentView.findViewById(R.id.account_login_text);
                accountLoginText.setText(context.getText(R.string.already_pin));

                tvNoField = (TypefaceEditText) contentView.findViewById(R.id.etext_tvno);
                pinField = (TypefaceEditText) contentView.findViewById(R.id.etext_pinno);
                // Both fields take numeric password input; the PIN also accepts only the digits 0
                // to 9 and at most 4 characters.
                tvNoField.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
                pinField.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
                pinField.setKeyListener(DigitsKeyListener.getInstance("0123456789"));
                tvNoField.setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/Linotype - AvenirLTStd-Book.otf"));
                pinField.setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/Linotype - AvenirLTStd-Book.otf"));
                pinField.setFilters(new InputFilter[]{new InputFilter.LengthFilter(4)});

                MioTVUtils.disableTextSelection(mobileNoField);
                MioTVUtils.disableTextSelection(pinField);

                RelativeLayout tvNoRL = (RelativeLayout) contentView.findViewById(R.id.rl_tvno);
                RelativeLayout pinRL = (RelativeLayout) contentView.findViewById(R.id.rl_pin);
                tvNoRL.setBackgroundColor(Color.parseColor("#ffe9eaeb"));
                pinRL.setBackgroundColor(Color.parseColor("#ffe9eaeb"));
                tvNoField.setBackgroundColor(Color.parseColor("#ffe9eaeb"));
                pinField.setBackgroundColor(Color.parseColor("#ffe9eaeb"));


                mainLayout.removeAllViews();
                mainLayout.addView(contentView);
                bottomButton.setText(getResources().getString(R.string.SAVE));
                break;
            default:
                break;
        }

        // Screens that inflated content get the theme background; screen 5 and the PIN redirect
        // leave contentView null and skip this step.
        if(contentView != null)
            contentView.setBackgroundColor(Color.parseColor(isBlackTheme ? "#1d1d1d" : "#C0C2C4"));
    }


    /**
     * Makes the word FAQ in a fixed sentence open the FAQ PDF in a WebViewDialog. The span offsets
     * are tied to this exact text, so changing the wording means recomputing them.
     */
    private void setupFaqLink() {
        // Create a SpannableString with the original text
        String text = "Please check our FAQ page for more information.";
        SpannableString spannableString = new SpannableString(text);

        // Find the start and end indices of the link text
        int start = 17; // Start index of "FAQ"
        int end = 20;   // End index of "FAQ"

        // Apply the ClickableSpan to the "FAQ" part
        ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                // Handle the click event here
                WebViewDialog dialog = new WebViewDialog(context, AppConfig.faqPdfUrl);
                dialog.show();
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds); // Call the super method
                ds.setColor(ContextCompat.getColor(context, R.color.btn_blue_pressed));
            }
        };
        spannableString.setSpan(clickableSpan, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        // Set the TextView text to the SpannableString
        faqHintText.setText(spannableString);
        faqHintText.setMovementMethod(LinkMovementMethod.getInstance());
    }


    /**
     * Disables the link button until consent is given, shows the consent row and links its
     * trailing words to the data-protection page.
     */
    private void setupPrivacyLink() {
        // Set initial button state
        loginButton.setBackground(ContextCompat.getDrawable(context, R.drawable.btn_ok_selector_light_red));
        loginButton.setClickable(false);
        // Show terms layout
        termsPrivacyLayout.setVisibility(View.VISIBLE);
        String text = "I have read and agreed to the Acme Streamer Privacy Policy";
        SpannableString spannableString = new SpannableString(text);
        // 44 is where the closing words "Privacy Policy" begin, so the span runs from there to the
        // end of the 58-character sentence; the offset must change if the sentence does.
        int start = 44;
        int end = spannableString.length();
        // Apply the ClickableSpan to the "Privacy Policy" part
        ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                WebViewDialog dialog = new WebViewDialog(context, AppConfig.dataProtectionUrl);
                dialog.show();
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds); // Call the super method
                ds.setColor(ContextCompat.getColor(context, R.color.btn_blue_pressed));
            }
        };
        spannableString.setSpan(clickableSpan, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        // Set the TextView text to the SpannableString
        linkableText.setText(spannableString);
        linkableText.setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * A non-empty parsed message is toasted, and the device count and list are rebuilt from
     * AppConfig.castDeviceList. An empty one skips all of that. The bottom button is recomputed in
     * both cases.
     */
    private void refreshDeviceList(String message) {
        if (!TextUtils.isEmpty(message)) {
            Toast.makeText(context, message, Toast.LENGTH_LONG).show();
            MioTVGOPhone.refreshAccountIcons();
            String caChoId = " " + AppConfig.castDeviceList.size() +
                    " of " + AppConfig.castStatusCode + " devices";

            deviceNumText.setText(caChoId);
            deviceAdapter = new DeviceAdapter(context, AppConfig.castDeviceList, isBlackTheme, deviceRemoveListener);
            deviceList.setAdapter(deviceAdapter);
        }

        updateBottomButton();
    }

    /**
     * Colours the screen-2 texts for the current theme; each view is checked for null because it
     * is bound only when screen 2 is inflated.
     */
    private void applyTextTheme() {
        if (deviceNumText != null)
            deviceNumText.setTextColor(isBlackTheme ? getResources().getColor(R.color.black_text1) :
                    getResources().getColor(R.color.normal_text1));
        if (inHome0Text != null)
            inHome0Text.setTextColor(isBlackTheme ? getResources().getColor(R.color.black_text2) :
                    getResources().getColor(R.color.normal_text1));
        if (inHome1Text != null)
            inHome1Text.setTextColor(isBlackTheme ? getResources().getColor(R.color.black_text2) :
                    getResources().getColor(R.color.normal_text1));
        if (inHome2Text1 != null)
            inHome2Text1.setTextColor(isBlackTheme ? getResources().getColor(R.color.black_text2) :
                    getResources().getColor(R.color.normal_text1));
        if (inHome2Text2 != null)
            inHome2Text2.setTextColor(Color.parseColor(isBlackTheme ? "#577426" : "#578b1a"));
        if (inHome2Text3 != null)
            inHome2Text3.setTextColor(isBlackTheme ? getResources().getColor(R.color.black_text2) :
                    getResources().getColor(R.color.normal_text1));
        if (inHome3Text1 != null)
            inHome3Text1.setTextColor(isBlackTheme ? getResources().getColor(R.color.black_text2) :
                    getResources().getColor(R.color.normal_text1));
        if (inHome3Text2 != null)
            inHome3Text2.setTextColor(isBlackTheme ? getResources().getColor(R.color.black_text1) :
                    getResources().getColor(R.color.normal_text2));
        if (inHome3Text3 != null)
            inHome3Text3.setTextColor(isBlackTheme ? getResources().getColor(R.color.black_text2) :
                    getResources().getColor(R.color.normal_text1));
        if (inHome4Text1 != null)
            inHome4Text1.setTextColor(isBlackTheme ? getResources().getColor(R.color.black_text2) :
                    getResources().getColor(R.color.normal_text1));
        if (inHome4Text2 != null)
            inHome4Text2.setTextColor(isBlackTheme ? getResources().getColor(R.color.black_text2) :
                    getResources().getColor(R.color.normal_text1));
        if (inHome4Text4 != null)
            inHome4Text4.setTextColor(isBlackTheme ? getResources().getColor(R.color.black_text2) :
                    getResources().getColor(R.color.normal_text1));
        if (quotaStatusText1 != null)
            quotaStatusText1.setTextColor(isBlackTheme ? getResources().getColor(R.color.black_text2) :
                    getResources().getColor(R.color.normal_text1));
        if (quotaStatusText2 != null) {
            if (isBlackTheme) {
                quotaStatusText2.setTextColor(getResources().getColor(R.color.black_text2));
            } else {
                quotaStatusText1.setTextColor(getResources().getColor(R.color.normal_text1));
            }
        }
    }



    /**
     * Sends a device request with "N" and the chosen device's id to remove it, then refreshes the
     * list from the parsed reply the same way authorisation does.
     */
    public void removeDevice(CastDevice device) {
        int networkType = MioTVUtils.getNetworkType(context);
        String networkTypeStr = "";
        if (networkType == 1) networkTypeStr = "wifi";
        else if (networkType == 0) networkTypeStr = "cellular";

        String value = ApiClient.getInstance()
                .buildDeviceAuthBody(networkTypeStr, "N", device.getDeviceId(), MioTVUtils.getDeviceName());
        showProgress(getResources().getString(R.string.Removing_device));
        ServiceCaller.getInstance().homeDevice(mobileApiService, value, new MessageCallback() {
            @Override
            public void onMessage(String message) {
                String content = ResponseParser.parseDeviceService(message);
                refreshDeviceList(content);
                hideProgress();
            }

            @Override
            public void onError(Throwable t) {
                t.printStackTrace();
                hideProgress();
            }
        });
    }


    /**
     * Shows prompt 43 and sets AppConfig.isParentalControlOn, which the focus listeners test, so
     * the hint does not show again on the next focus.
     */
    private void showDeviceHint() {
        PromptDialogView popup = new PromptDialogView(context, 43);
        popup.show2();
        AppConfig.isParentalControlOn = true;
    }

    /**
     * Shows the progress frame, gives the bottom button a disabled look and sets buttonState to 0,
     * so its click handler ignores taps until hideProgress.
     */
    private void showProgress(String message) {
        progressText.setText(message);
        if (isBlackTheme) {
            bottomButton.setTextColor(Color.parseColor("#35302d"));
            bottomButton.setBackgroundResource(R.drawable.btn_ok_disabled_selector_3);
        } else {
            bottomButton.setBackgroundResource(R.drawable.btn_ok_disabled_selector_2);
        }
        buttonState = 0;
        progressFrame.setVisibility(View.VISIBLE);
    }

    /**
     * Hides the progress frame and restores the button's normal look and buttonState 1; it always
     * applies the OK background, whatever the screen set before.
     */
    private void hideProgress() {
        progressFrame.setVisibility(View.GONE);
        if(isBlackTheme) {
            bottomButton.setTextColor(Color.parseColor("#fff3f9"));
        }
        else bottomButton.setTextColor(getResources().getColor(R.color.white));
        bottomButton.setBackgroundResource(R.drawable.btn_ok_selector);
        buttonState = 1;
    }

    /**
     * Routes the mobile operations: 11 verifies a login number, 12 links a number, and 13 or 14
     * validate an OTP. For 11 and 12 the trimmed number must have at least 8 characters; "1234567"
     * gets the "correct" error. pendingMobileNo is set only once a reply arrives.
     */
    private void handleMobileAction(TypefaceEditText num, int opType) {
        if(opType == 11) {
            final String mobileNumber = num.getText().toString();
            if (mobileNumber.trim().length() == 0) {
                num.setError(getResources().getString(R.string.err_enter_mobileno, "your"));

            } else if (mobileNumber.trim().length() < 8) {
                num.setError(getResources().getString(R.string.err_enter_mobileno, "correct"));

            } else {
                showProgress("");
                String value = ApiClient.getInstance().buildActionBody("login", 11);
                ServiceCaller.getInstance().verifyMobileLogin(
                        mobileApiService, value, mobileNumber, new MessageCallback() {
                            @Override
                            public void onMessage(String message) {
                                pendingMobileNo = mobileNumber;
                                handleVerifyResult(message, 13);
                                hideProgress();
                            }

                            @Override
                            public void onError(Throwable t) {
                                t.printStackTrace();
                                hideProgress();
                            }
                        });
            }
        } else if(opType == 12) {
            final String mobileNumber = num.getText().toString();
            if (mobileNumber.trim().length() == 0) {
                num.setError(getResources().getString(R.string.err_enter_mobileno, "your"));

            } else if (mobileNumber.trim().length() < 8) {
                num.setError(getResources().getString(R.string.err_enter_mobileno, "correct"));

            } else {
                showProgress("");
                String value = ApiClient.getInstance().buildActionBody("", 12);
                ServiceCaller.getInstance().mobileLink(
                        mobileApiService, value, mobileNumber, new MessageCallback() {
                            @Override
                            public void onMessage(String message) {
                                pendingMobileNo = mobileNumber;
                                handleVerifyResult(message, 14);
                                hideProgress();
                            }

                            @Override
                            public void onError(Throwable t) {
                                t.printStackTrace();
                                hideProgress();
                            }
                        });
            }
        } else if (opType == 13) {
            verifyOtp(num, "LOGIN", 13);
        } else if (opType == 14) {
            verifyOtp(num, "LINK", 14);
        }
    }

    /**
     * Logs the parental-PIN creation event with the success or failure name part chosen by the
     * flag.
     */
    public void logLinkEvent(Context context, boolean success) {
        if(AppConfig.isTabletUi) {
            FloatBaseApplication.firebaseAnalytics.logEvent(FirebaseEventBundles.EventNames.parentPinCreation,
                    FirebaseEventBundles.getInstance().buildEntryPointBundle(context, !success ? FirebaseEventBundles.EventNameParts.watchR21Failure : FirebaseEventBundles.EventNameParts.watchR21Success));
        } else {
            FloatBaseApplication.firebaseAnalytics.logEvent(FirebaseEventBundles.EventNames.parentPinCreation,
                    FirebaseEventBundles.getInstance().buildEntryPointBundle(context, !success ? FirebaseEventBundles.EventNameParts.watchR21Failure : FirebaseEventBundles.EventNameParts.watchR21Success));
        }
    }


    /**
     * Builds the view first, then shows it in a full-screen dialog that back cannot cancel.
     * FLAG_SECURE keeps the window's content out of screenshots and non-secure displays.
     */
    public void showAccountDialog() {

        View dialogView = createDialogView();

        int size[] = getScreenSize(context);

        dialog = new Dialog(context, R.style.tourDialogTheme);
        dialog.setContentView(dialogView, new LinearLayout.LayoutParams(
                size[0],
                size[1]));
        dialog.setCancelable(false);
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);

        dialog.show();
    }

    /**
     * Must be called before showAccountDialog, because margins and backgrounds are fixed when
     * createDialogView runs.
     */
    public void setIsBlackTheme(boolean isBlackTheme) {
        this.isBlackTheme = isBlackTheme;
    }
}
