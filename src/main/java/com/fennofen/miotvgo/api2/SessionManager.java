/*
 * Keeps the app's JWT session current. refreshToken always asks the server for a new token, while
 * refreshIfExpired does so only when the stored JWT or refresh token has expired; both send a mode
 * body built by ApiClient and pass the reply to handleLoginResponse. That handler stores the
 * tokens and session id in SecurePreferences and AppConfig, and on a forced refresh checks in-home
 * subscribers in again and refreshes the subscription indicators. The preferences field must be
 * set before the handler runs, which both public methods do at their start.
 */
package com.fennofen.miotvgo.api2;

import android.content.Context;

import com.fennofen.miotvgo.SecurePreferences;
import com.fennofen.miotvgo.SessionHelper;
import com.fennofen.miotvgo.api.ServiceApi;
import com.fennofen.miotvgo.api.ServiceCaller;
import com.fennofen.miotvgo.bean.MobileLoginResponse;
import com.fennofen.miotvgo.bean.TokenResponse;
import com.fennofen.miotvgo.phone.MioTVGOPhone;
import com.fennofen.miotvgo.phone.utils.Logger;
import com.fennofen.miotvgo.tablet.MioTVGO;
import com.fennofen.miotvgo.tablet.object.UserInformation;
import com.fennofen.miotvgo.tablet.utils.AppConfig;
import com.fennofen.miotvgo.tablet.utils.MioTVUtils;
import com.fennofen.miotvgo.tablet.utils.ResponseParser;

import java.sql.Timestamp;
import java.util.Date;

public class SessionManager {

    /**
     * Last mapped network mode; a network type other than 0 or 1 leaves the previous value, which
     * is null until one has been mapped.
     */
    private String networkType;
    private SecurePreferences preferences;
    private static SessionManager instance;

    public static SessionManager getInstance() {

        if (instance == null) {
            instance = new SessionManager();
        }

        return instance;
    }

    /**
     * Requests a new token unconditionally; the reply is handled asynchronously in the callback,
     * so this method returns before any preference is updated.
     */
    public void refreshToken(final Context context, final ServiceApi serviceApi, final boolean forceRefresh) {

        final String refreshType = "2";
        preferences = SecurePreferences.getInstance(context, true);

        int networkType = MioTVUtils.getNetworkType(context);

        // 1 maps to "wifi" and 0 to "cellular"; any other value keeps the field as it was, so the
        // body may carry a null or earlier mode.
        if (networkType == 1) {
            this.networkType = "wifi";
        } else if (networkType == 0) {
            this.networkType = "cellular";
        }

        String refreshJsonData = ApiClient.getInstance().buildModeBody(refreshType, this.networkType);

        ServiceCaller.getInstance().refreshToken(serviceApi, refreshJsonData, new MessageCallback() {
            @Override
            public void onMessage(String message) {
                // Reads the field rather than the local int, so the mapped string is what reaches
                // the check-in body.
                handleLoginResponse(serviceApi, SessionManager.this.networkType, message, forceRefresh);
            }

            @Override
            public void onError(Throwable e) {
                e.printStackTrace();
            }
        });
    }

    /**
     * Does nothing unless the response code is "200". The JWT payload is decoded to get the
     * session id and expiry, and the result of parseLoginResponse decides whether the in-home
     * check-in is sent.
     */
    private void handleLoginResponse(ServiceApi serviceApi, String networkType, String message, boolean forceRefresh) {

        TokenResponse tokenResponse = SessionHelper.getInstance().parseTokenResponse(message);

        if (tokenResponse.getCode().equalsIgnoreCase("200")) {

            String jwtToken = tokenResponse.getJwt();
            String decodedData = SessionHelper.getInstance().decodeJwtPayload(jwtToken);
            MobileLoginResponse mobileLoginResponse = SessionHelper.getInstance().parseMobileLoginResponse(decodedData);

            boolean result = ResponseParser.parseLoginResponse(mobileLoginResponse.getData(), true);

            // A blank refresh token in the reply keeps the stored one and its expiry; a new one is
            // also copied into AppConfig.pendingGenreTitle.
            if (tokenResponse.getRefreshToken().trim().length() > 0) {
                String refreshToken = tokenResponse.getRefreshToken();
                AppConfig.pendingGenreTitle = refreshToken;
                preferences.putString("refreshToken", refreshToken);
                preferences.putString("refreshTokenExpiry", tokenResponse.getRefreshTknExpiry().toString());
            }

            preferences.putString("sessionId", mobileLoginResponse.getSessionId());
            preferences.putString("jwtTokenExpiry", mobileLoginResponse.getExp());
            preferences.putString("jwtToken", tokenResponse.getJwt());
            // ApiClient.buildDeviceAuthBody and the check-in below read the session id from this
            // field, so it has to be set before them.
            AppConfig.pendingChannelTitle = mobileLoginResponse.getSessionId();

            // Only forced refreshes touch the server check-in and the UI; a non-forced refresh
            // just stores the tokens.
            if (forceRefresh) {

                if (result && AppConfig.currentUser.getUserType() == UserInformation.USERTYPE.InhomeSubscriber) {

                    String subscriberType = "2";
                    String serverMessage = ApiClient.getInstance().buildSessionBody(subscriberType, AppConfig.pendingChannelTitle, networkType);

                    ServiceCaller.getInstance().homeCheckIn(serviceApi, serverMessage, new MessageCallback() {
                        @Override
                        public void onMessage(String message) {
                            ResponseParser.parseCheckInResponse(message);
                        }

                        @Override
                        public void onError(Throwable e) {
                            e.printStackTrace();
                        }
                    });
                }

                // code to refresh the subscription indicators
                if (MioTVGOPhone.instance != null) {
                    // A non-null MioTVGOPhone.instance selects the phone UI; otherwise the
                    // tablet's indicators are updated.
                    MioTVGOPhone.refreshAccountIcons();
                } else {
                    MioTVGO.updateSubscriptionIndicators();
                }
            }
        }
    }

    /**
     * Returns early when no JWT is stored. Expiries are stored in seconds and multiplied by 1000,
     * so a stored 100 becomes 100000 ms; a refresh is requested unless both expiries are still in
     * the future. A missing or non-numeric expiry makes Long.parseLong throw NumberFormatException
     * out of this method.
     */
    public void refreshIfExpired(final Context context, final ServiceApi serviceApi, final boolean forceRefresh) {
        String refreshType = "2";
        preferences = SecurePreferences.getInstance(context, true);
        String jwtTokenExpiry = preferences.getString("jwtTokenExpiry");
        String jwtToken = preferences.getString("jwtToken");
        String refreshTokenExpiry = preferences.getString("refreshTokenExpiry");

        if (jwtToken == null || jwtToken.trim().length() == 0) {
            return;
        }

        long jwtExpiry = Long.parseLong(jwtTokenExpiry);
        long refreshExpiry = Long.parseLong(refreshTokenExpiry);

        Timestamp jwtTimeExpire = new Timestamp(jwtExpiry * 1000);
        Timestamp refreshTimeExpire = new Timestamp(refreshExpiry * 1000);

        Date jwtExpiryTime = new Date(jwtTimeExpire.getTime());
        Date refreshExpiryTime = new Date(refreshTimeExpire.getTime());

        Timestamp currentTime = new Timestamp(System.currentTimeMillis());
        Date currentDateTime = new Date(currentTime.getTime());

        // The formatted times are used only for debug logging; the decision below compares raw
        // milliseconds.
        String istDateString = AppConfig.isoDateTimeFormat.format(currentDateTime);

        Logger.debug("JWTExpiry: " + AppConfig.isoDateTimeFormat.format(jwtExpiryTime));
        Logger.debug("RefreshTokenExpiry: " + AppConfig.isoDateTimeFormat.format(refreshExpiryTime));
        Logger.debug("currentTime: " + istDateString);

        // If either token is at or past its expiry, the same request as refreshToken is sent.
        if (jwtExpiryTime.getTime() > System.currentTimeMillis() && refreshExpiryTime.getTime() > System.currentTimeMillis()) {
            Logger.debug("condition working");

        } else {

            int networkType = MioTVUtils.getNetworkType(context);

            if (networkType == 1) {
                this.networkType = "wifi";
            } else if (networkType == 0) {
                this.networkType = "cellular";
            }

            String refreshJsonData = ApiClient.getInstance().buildModeBody(refreshType, this.networkType);

            ServiceCaller.getInstance().refreshToken(serviceApi, refreshJsonData, new MessageCallback() {
                @Override
                public void onMessage(String message) {
                    handleLoginResponse(serviceApi, SessionManager.this.networkType, message, forceRefresh);
                }

                @Override
                public void onError(Throwable e) {
                    e.printStackTrace();
                }
            });
        }
    }

}
