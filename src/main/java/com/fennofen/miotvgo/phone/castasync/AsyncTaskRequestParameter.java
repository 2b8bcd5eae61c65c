/*
 * Keeps the JSON key strings for each account-service request and answer in enums. Each constant
 * holds its key as text, so callers build and read JSON through getKey() and never through the
 * constant's name. The login answer's enum nests enums for the fields inside its LoginInfo and
 * UserInfo objects.
 */
package com.fennofen.miotvgo.phone.castasync;

/**
 * JSON field names of the account-service requests and answers, one enum per request or answer.
 */
public class AsyncTaskRequestParameter {

    /**
     * The key text can differ from the constant name: APP_VERSION.getKey() returns "apVersion".
     * Always use getKey().
     */
    public enum OTTLoginParameter {
        LANGUAGE("language"), DEVICE_TYPE("deviceType"), APP_ID("appId"), APP_KEY("appKey"),
        DEVICE_ID("deviceId"), DEVICE_MODEL("deviceModel"), NETWORK_TYPE("networkType"),
        OS_VERSION("osVersion"), NOTIFICATION_ID("notificationId"), APP_VERSION("apVersion"),
        PUSH_NOTIFICATION_ON("pushNotificationOn"), EMAIL("email"), PASSWORD("password"),
        MOBILE("mobile"), LOGIN_TYPE("loginType"), FIBERNET("fibernet"), NRIC("nric"), APP_NAME("appName");

        private final String key;

        OTTLoginParameter(String key) { this.key = key; }

        public String getKey() { return key; }
    }

    /**
     * These keys name the objects in the login answer. The nested enums give the fields inside
     * LoginInfo and UserInfo.
     */
    public enum OTTLoginInfoParameter {
        LOGIN_INFO("LoginInfo"), USER_INFO("UserInfo"), SUBSCRIPTION_INFO("SubscriptionInfo");

        private final String key;

        OTTLoginInfoParameter(String key) { this.key = key; }

        public String getKey() { return key; }

        /**
         * The fields of the LoginInfo object.
         */
        public enum LoginInfoParameter {
            MSG_CODE("MsgCode"), MSG_TEXT("MsgText");

            private final String key;

            LoginInfoParameter(String key) { this.key = key; }

            public String getKey() { return key; }
        }

        /**
         * The fields of the UserInfo object. JSON key matching is case-sensitive, so "UserID" and
         * "userId" are different keys.
         */
        public enum UserInfoParameter {
            USER_ID("UserID"), EMAIL_ADDR("EmailAddr"), MOBILE_NO("MobileNo"), FIBRE_MOBILE_NO("FibreMobileNo"),
            FIBER_ID("FiberID"), PASSWORD("Password"), PDPA("PDPA"), PDPA_DATE("PDPADate");

            private final String key;

            UserInfoParameter(String key) { this.key = key; }

            public String getKey() { return key; }
        }
    }

    /**
     * The keys of a live-channel history entry.
     */
    public enum SetLivehistoryParameter {
        IDENTITY_TYPE("identityType"), CHANNEL_ID("channelId"), CHANNEL_NAME("channelName"), PROG_TITLE("progTitle");

        private final String key;

        SetLivehistoryParameter(String key) { this.key = key; }

        public String getKey() { return key; }
    }

    /**
     * The keys of an on-demand history entry, including the watched duration and the total
     * duration.
     */
    public enum SetSvodHistoryParameter {
        IDENTITY_TYPE("identityType"), CHANNEL_NAME("channelName"), SVOD_TYPE("svodType"), ITEM_ID("itemId"),
        GROUP_TITLE("groupTitle"), EPISODE_NO("episodeNo"), EPISODE_TITLE("episodeTitle"),
        IS_DOWNLOAD("isDownload"), IS_COMPLETED("isCompleted"), DURATION("duration"), TOTAL_DURATION("totalDuration");

        private final String key;

        SetSvodHistoryParameter(String key) { this.key = key; }

        public String getKey() { return key; }
    }

    /**
     * The keys of the update-email request, which uses camelCase like the login request.
     */
    public enum UpdateEmailByUserIDParameter {
        LANGUAGE("language"), DEVICE_TYPE("deviceType"), APP_ID("appId"), APP_KEY("appKey"),
        CONNECTION_MODE("connectionMode"), USER_ID("userId"), EMAIL("email"), PASSWORD("password"),
        CONFIRM_PASSWORD("confirmPassword"), TSI("tsi"), FIBRE_MOBILE_NO("fibreMobileNo");

        private final String key;

        UpdateEmailByUserIDParameter(String key) { this.key = key; }

        public String getKey() { return key; }
    }

    /**
     * The answer's keys are capitalised, unlike the request keys. USERINFO's "UserInfo" matches
     * OTTLoginInfoParameter.USER_INFO.
     */
    public enum UpdateInfoParameter {
        STATUS("Status"), RESULT("Result"), UPDATE_INFO("UpdateInfo"), USERINFO("UserInfo"),
        USERID("UserID"), EMAILADDR("EmailAddr"), DISPLAYNAME("DisplayName");

        private final String key;

        UpdateInfoParameter(String key) { this.key = key; }

        public String getKey() { return key; }
    }
}
