/*
 * Builds the parameter Bundles that accompany Firebase Analytics events, together with the
 * constant event names and parameter keys they use. Builders take one of two forms. Some start
 * from buildBaseBundle, which reads shared session state from AppConfig, the current network type
 * and the telephony operator name. Others start from an empty Bundle and hold only their own
 * arguments. Callers obtain an object through getInstance, pick a builder, and pass the result
 * with an EventNames entry to logEvent, as NewFirebaseMessagingService does for received pushes.
 * Several builders store an argument under a key whose name does not match the parameter, so the
 * key used in each method's code is the one that reaches analytics.
 */
package com.fennofen.miotvgo.phone.Firebase;

import android.content.Context;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.fennofen.miotvgo.tablet.utils.AppConfig;
import com.fennofen.miotvgo.tablet.utils.MioTVUtils;

public class FirebaseEventBundles {

    /**
     * Holds the instance that getInstance returns when set; this class never assigns it.
     */
    public static FirebaseEventBundles instance;

    /**
     * Returns instance when it is non-null, otherwise a newly built object. The builders keep no
     * per-object state, so a fresh object produces the same Bundles as a stored one.
     */
    public static FirebaseEventBundles getInstance() {
        if (instance == null) {
            return new FirebaseEventBundles();
        } else {
            return instance;
        }
    }

    /**
     * Parameter keys shared by every builder below. sportsValue is a parameter value, not a key:
     * buildPlaybackBundle writes it under asset_type. ThirdPartyName and ThirdPartySubscribed are
     * the only mixed-case keys, so they must be matched exactly when reading reports.
     */
    public static class ParamKeys {
        public static String userType = "user_type";
        public static String isLoggedIn = "is_logged_in";
        public static String isWifiConnected = "is_wifi_connected";
        public static String isHomeView = "is_homeview";
        public static String bannerId = "banner_id";
        public static String genre = "genre";
        public static String assetType = "asset_type";
        public static String assetName = "asset_name";
        public static String isR21 = "is_r21";
        public static String isDownloaded = "is_downloaded";
        public static String episodeTitle = "episode_title";
        public static String searchTerm = "search_term";
        public static String competitionId = "competition_id";
        public static String matchId = "match_id";
        public static String highlightId = "highlight_id";
        public static String newsId = "news_id";
        public static String videoId = "video_id";
        public static String clippingId = "clipping_id";
        public static String channelName = "channel_name";
        public static String deviceName = "device_name";
        public static String callLetter = "call_letter";
        public static String entryPoint = "entry_point";
        public static String screenType = "screen_type";
        public static String errorMessage = "error_message";
        public static String itemName = "item_name";
        public static String swimlaneName = "swimlane_name";
        public static String deviceId = "device_id";
        public static String serviceProvider = "service_provider";
        public static String firstLogin = "first_login";
        public static String pushNotificationId = "push_notification_id";
        public static String inboxMessageId = "inbox_message_id";
        public static String adsId = "ads_id";

        public static String sportsValue = "SPORTS";
        public static String ThirdPartyName = "ThirdPartyName";
        public static String ThirdPartySubscribed = "ThirdPartySubscribed";
    }

    /**
     * Event-name fragments and a few complete names; no method in this class reads them.
     */
    public static class EventNameParts {
        public static String whatshotPrefix = "whatshot_";
        public static String viewMoreSuffix = "_viewmore";
        public static String svodPrefix = "svod_";
        public static String whatshotComplimentaryChannel = "whatshot_complimentarychannel";
        public static String complimentaryChannel = "complimentarychannel";
        public static String sportsPrefix = "sports_";
        public static String highlightsTabSuffix = "_highlights_tab";
        public static String matchDetailHighlightsTab = "_match_detail_highlights_tab";
        public static String newsTabSuffix = "_news_tab";
        public static String matchDetailNewsTab = "_match_detail_news_tab";
        public static String appNotification = "app_notification";
        public static String drmStreamInfo = "drm_stream_info";
        public static String watchR21Success = "WatchR21Success";
        public static String watchR21Failure = "WatchR21Failure";
        public static String tvGuideWatchTv = "tv_guide_watch_tv";
        public static String watchTv = "watch_tv";
        public static String searchMovies = "search_movies";
        public static String selectDate = "select_date";
    }

    /**
     * Complete event names passed to logEvent alongside a Bundle; pushNotificationReceive is used
     * by NewFirebaseMessagingService.
     */
    public static class EventNames {
        public static String pushNotificationOpen = "pushnotification_open";
        public static String pushNotificationReceive = "pushnotification_receive";
        public static String svodDetailPage = "svod_detailpage";
        public static String svodPlayVideo = "svod_play_video";
        public static String exoplayerIssueDrm = "exoplayer_issue_drm";
        public static String parentPinCreation = "parent_pin_creation";
        public static String meInboxReadMessage = "me_inbox_readmessage";
        public static String adsClick = "ads_click";
        public static String sportsFoxsportsPlay = "sports_foxsports_play";
        public static String sportsWatchHighlights = "sports_watch_highlights";
        public static String sportsWatchClippings = "sports_watch_clippings";
        public static String sportsWatchNews = "sports_watch_news";
        public static String sportsWatchVideos = "sports_watch_videos";
        public static String sportsMatchDetails = "sports_matchdetails";
        public static String sportsFoxsports = "sports_foxsports";
        public static String subscriptionIntent = "subscription_intent";
        public static String subscription7DaysTrial = "subscription_7daystrial";
        public static String subscriptionPricePlan = "subscription_priceplan";
        public static String meAccountSetup = "me_accountsetup_";
        public static String meDeviceDeauthorize = "me_devicemanager_deauthorize";
        public static String meDeviceAuthorize = "me_devicemanager_authorize";
        public static String meMyDownloadsWatch = "me_mydownloads_watch";
        public static String meReportFeedback = "me_feedback_reportfeedback";
        public static String featuresReminderSet = "features_reminder_set";
        public static String featuresRemotePairing = "features_remotepairing";
        public static String featuresRemoteControl = "features_remotecontrol";
        public static String featuresBigScreen = "features_bigscreen";
        public static String thirdPartyApp = "thirdpartyapp";
        public static String liveTvWatchTv = "livetv_watch_tv";
        public static String liveTvChangeChannelUpDown = "livetv_changechannel_updown";
        public static String liveTvChangeChannelNumber = "livetv_changechannelnumber";
        public static String liveTvChannelBurger = "livetv_channel_burger";
        public static String liveTvChannelDropdown = "livetv_channel_dropdown";
        public static String epgChangeDate = "epg_changedate";
        public static String epgDetailPage = "epg_detailpage";
        public static String epgRemoteRecording = "epg_remoterecording";
        public static String epgWatchOnTv = "epg_watchontv";
        public static String whatshotSwimlanes = "whatshot_swimlanes";
        public static String whatshotBanner = "whatshot_banner";
    }

    /**
     * Picks a user category from AppConfig flags, checked in nesting order. Without an active live
     * stream the result is guest_user. A user who is not a normal subscriber gets iptv_user. A
     * normal subscriber with isEpisodeLocked set gets 7dayspass_user. Any other case builds
     * tv_go_<code>_device from castStatusCode, so a code of "2" yields tv_go_2_device.
     * AppConfig.currentUser must be non-null once the live stream is active, and castStatusCode
     * must be non-null on the last branch.
     */
    public String getUserType() {
        if (AppConfig.isLiveStreamActive) {
            if (AppConfig.currentUser.isNormalSubscriber()) {
                if (AppConfig.isEpisodeLocked) {
                    return "7dayspass_user";
                } else {
                    // The "3" and "1" checks give the same strings the general concatenation below
                    // would give for those codes.
                    if (AppConfig.castStatusCode.equalsIgnoreCase("3")) {
                        return "tv_go_3_device";
                    } else if (AppConfig.castStatusCode.equalsIgnoreCase("1")) {
                        return "tv_go_1_device";
                    }
                    return "tv_go_" +AppConfig.castStatusCode + "_device";
                }
            } else {
                return "iptv_user";
            }
        } else {
            return "guest_user";
        }
    }

    /**
     * Returns the network operator name reported by the telephony system service; the result is
     * stored as service_provider.
     */
    public String getOperatorName(Context context) {
        TelephonyManager tm = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
        return tm.getNetworkOperatorName();
    }

    /**
     * Common fields added to many events: the user type, wifi state, home-pass flag,
     * cast-connected flag and operator. AppConfig.currentUser must be non-null, because
     * isInHomePass is called on it unconditionally.
     */
    public Bundle buildBaseBundle(Context context) {
        Bundle bundle = new Bundle();
        bundle.putString(ParamKeys.userType, getUserType());
        // A network type of 1 stores is_wifi_connected=1 and a type of 0 stores 0. Any other value
        // leaves the key out, so reports can tell "unknown" apart from "not on wifi".
        int networkStatus = MioTVUtils.getNetworkType(context);
        if(networkStatus == 1) {
            bundle.putInt(ParamKeys.isWifiConnected, 1);
        } else if(networkStatus == 0) {
            bundle.putInt(ParamKeys.isWifiConnected, 0);
        }
        bundle.putInt(ParamKeys.isHomeView, AppConfig.currentUser.isInHomePass() ? 1 : 0);
        // is_logged_in is taken from the cast-connection flag, not from the user object.
        bundle.putInt(ParamKeys.isLoggedIn, AppConfig.isCastConnected ? 1 : 0);
        bundle.putString(ParamKeys.serviceProvider, getOperatorName(context));
        return bundle;
    }

    /**
     * Adds exactly one extra field to the base set. With an empty or null errorMessage,
     * first_login is written as 1 or 0. Otherwise only error_message is written, and isFirstLogin
     * is ignored.
     */
    public Bundle buildLoginEventBundle(Context context, boolean isFirstLogin, String errorMessage) {
        Bundle bundle = buildBaseBundle(context);
        if (TextUtils.isEmpty(errorMessage)) {
            bundle.putInt(ParamKeys.firstLogin, isFirstLogin ? 1 : 0);
        } else {
            bundle.putString(ParamKeys.errorMessage, errorMessage);
        }
        return bundle;
    }

    /**
     * Bundle for push events, with no base fields. push_notification_id holds the given id.
     * device_id holds AppConfig.languageCode, or "" when that is null or empty.
     */
    public Bundle buildPushBundle(String pushNotificationId) {
        Bundle bundle = new Bundle();
        bundle.putString(ParamKeys.pushNotificationId, pushNotificationId);
        bundle.putString(ParamKeys.deviceId,
                AppConfig.languageCode != null && !TextUtils.isEmpty(AppConfig.languageCode) ? AppConfig.languageCode : "");
        return bundle;
    }

    /**
     * The arguments are stored under keys that differ from their names. bannerId goes under
     * search_term and clickType under channel_name; only assetName keeps a matching key.
     */
    public Bundle buildBannerBundle(Context context,
                                    String assetName,
                                    String bannerId,
                                    String clickType) {
        Bundle bundle = new Bundle();
        bundle.putString(ParamKeys.assetName, assetName);
        bundle.putString(ParamKeys.searchTerm, bannerId);
        bundle.putString(ParamKeys.channelName, clickType);
        return bundle;
    }

    /**
     * Single-field Bundle holding entry_point.
     */
    public Bundle buildEntryPointBundle(Context context,
                                        String entryPoint) {
        Bundle bundle = new Bundle();
        bundle.putString(ParamKeys.entryPoint, entryPoint);
        return bundle;
    }

    /**
     * Four content fields with no base fields; buildContextContentBundle writes the same four keys
     * from the same arguments.
     */
    public Bundle buildContentBundle(String channelName,
                                     String assetName,
                                     String assetType,
                                     String episodeTitle) {
        Bundle bundle = new Bundle();
        bundle.putString(ParamKeys.channelName, channelName);
        bundle.putString(ParamKeys.assetName, assetName);
        bundle.putString(ParamKeys.assetType, assetType);
        bundle.putString(ParamKeys.episodeTitle, episodeTitle);
        return bundle;
    }

    public Bundle buildContextContentBundle(Context context,
                                            String channelName,
                                            String assetName,
                                            String assetType,
                                            String episodeTitle) {
        Bundle bundle = new Bundle();
        bundle.putString(ParamKeys.channelName, channelName);
        bundle.putString(ParamKeys.assetName, assetName);
        bundle.putString(ParamKeys.assetType, assetType);
        bundle.putString(ParamKeys.episodeTitle, episodeTitle);
        return bundle;
    }

    /**
     * Stores keyedValue under one key chosen by the selector: 1 entry_point, 2 asset_name, 3
     * swimlane_name, 4 banner_id, 5 push_notification_id, 6 inbox_message_id, 7 channel_name, 8
     * search_term. For example, (4, "b1") yields banner_id="b1". Any other selector returns an
     * empty Bundle.
     */
    public Bundle buildKeyedBundle(int entryPoint,
                                   String keyedValue) {
        Bundle bundle = new Bundle();
        switch (entryPoint) {
            case 1:
                bundle.putString(ParamKeys.entryPoint, keyedValue);
                break;
            case 2:
                bundle.putString(ParamKeys.assetName, keyedValue);
                break;
            case 3:
                bundle.putString(ParamKeys.swimlaneName, keyedValue);
                break;
            case 4:
                bundle.putString(ParamKeys.bannerId, keyedValue);
                break;
            case 5:
                bundle.putString(ParamKeys.pushNotificationId, keyedValue);
                break;
            case 6:
                bundle.putString(ParamKeys.inboxMessageId, keyedValue);
                break;
            case 7:
                bundle.putString(ParamKeys.channelName, keyedValue);
                break;
            case 8:
                bundle.putString(ParamKeys.searchTerm, keyedValue);
                break;
        }
        return bundle;
    }

    /**
     * Base fields plus entry_point, channel_name and screen_type.
     */
    public Bundle buildEntryBundle(Context context,
                                   String channelName,
                                   String screenType,
                                   String entryPoint) {
        Bundle bundle = buildBaseBundle(context);
        bundle.putString(ParamKeys.entryPoint, entryPoint);
        bundle.putString(ParamKeys.channelName, channelName);
        bundle.putString(ParamKeys.screenType, screenType);
        return bundle;
    }

    /**
     * Same entry_point and channel_name pair as buildEntryBundle, but without the base fields or
     * screen_type.
     */
    public Bundle buildEntryChannelBundle(Context context,
                                          String channelName,
                                          String entryPoint) {
        Bundle bundle = new Bundle();
        bundle.putString(ParamKeys.entryPoint, entryPoint);
        bundle.putString(ParamKeys.channelName, channelName);
        return bundle;
    }

    /**
     * Base fields plus five channel-related strings, each stored as passed, including a possibly
     * empty error_message.
     */
    public Bundle buildChannelBundle(Context context,
                                     String channelName,
                                     String callLetter,
                                     String deviceName,
                                     String errorMessage,
                                     String entryPoint) {
        Bundle bundle = buildBaseBundle(context);
        bundle.putString(ParamKeys.channelName, channelName);
        bundle.putString(ParamKeys.callLetter, callLetter);
        bundle.putString(ParamKeys.deviceName, deviceName);
        bundle.putString(ParamKeys.errorMessage, errorMessage);
        bundle.putString(ParamKeys.entryPoint, entryPoint);
        return bundle;
    }

    /**
     * Base fields plus playback details, with remapped keys. callLetterOrEpisode goes to
     * channel_name, bannerId to episode_title, entryPoint to screen_type and callLetterOrAction to
     * entry_point. r21, assetType and isDownloaded must be non-null: the first two are
     * dereferenced and the Boolean is unboxed.
     */
    public Bundle buildPlaybackBundle(Context context,
                                      String genre,
                                      String callLetterOrEpisode,
                                      String assetName,
                                      String assetType,
                                      String r21,
                                      Boolean isDownloaded,
                                      String bannerId,
                                      String entryPoint,
                                      String callLetterOrAction) {
        Bundle bundle = buildBaseBundle(context);
        bundle.putString(ParamKeys.genre, genre);
        // is_r21 is 1 only for a case-insensitive "R21"; any other rating gives 0.
        bundle.putInt(ParamKeys.isR21, r21.equalsIgnoreCase("R21") ? 1 : 0);
        bundle.putString(ParamKeys.channelName, callLetterOrEpisode);
        bundle.putString(ParamKeys.assetName, assetName);
        // asset_type is normalised. SERIES is kept as passed, soccer becomes SPORTS and SVOD
        // becomes MOVIES. Any other type leaves asset_type unset, so a "LIVE" asset carries no
        // asset_type at all.
        if (assetType.equalsIgnoreCase("SERIES")) {
            bundle.putString(ParamKeys.assetType, assetType);
        } else if (assetType.equalsIgnoreCase("soccer")) {
            bundle.putString(ParamKeys.assetType, ParamKeys.sportsValue);   // "SPORTS" instead of "soccer"
        } else if (assetType.equalsIgnoreCase("SVOD")){
            bundle.putString(ParamKeys.assetType, "MOVIES");
        }
        // episode_title and screen_type are written only for non-empty values, so empty strings do
        // not overwrite anything and leave the keys absent.
        if (!TextUtils.isEmpty(bannerId)) bundle.putString(ParamKeys.episodeTitle, bannerId);

        if (!TextUtils.isEmpty(entryPoint)) bundle.putString(ParamKeys.screenType, entryPoint);
        bundle.putInt(ParamKeys.isDownloaded, isDownloaded ? 1 : 0);
        bundle.putString(ParamKeys.entryPoint, callLetterOrAction);
        return bundle;
    }

    /**
     * Base fields plus competition, match and clipping ids, stored as passed.
     */
    public Bundle buildMatchBundle(Context context,
                                   String competitionId,
                                   String matchId,
                                   String clippingId) {
        Bundle bundle = buildBaseBundle(context);
        bundle.putString(ParamKeys.competitionId, competitionId);
        bundle.putString(ParamKeys.matchId, matchId);
        bundle.putString(ParamKeys.clippingId, clippingId);
        return bundle;
    }

    /**
     * Base fields plus competition_id, an optional match_id and one item id. match_id is written
     * only when non-empty. contentType picks the item key: 0 news_id, 1 highlight_id, 2 video_id.
     * Any other type drops itemId, so (…, "h9", …, 1) stores highlight_id="h9".
     */
    public Bundle buildMatchContentBundle(Context context,
                                          String competitionId,
                                          String matchId,
                                          String itemId,
                                          String playingScreen,
                                          int contentType) {
        Bundle bundle = buildBaseBundle(context);
        bundle.putString(ParamKeys.competitionId, competitionId);
        if (matchId != null && !TextUtils.isEmpty(matchId)) {
            bundle.putString(ParamKeys.matchId, matchId);
        }
        switch (contentType) {
            case 0:
                bundle.putString(ParamKeys.newsId, itemId);
                break;
            case 1:
                bundle.putString(ParamKeys.highlightId, itemId);
                break;
            case 2:
                bundle.putString(ParamKeys.videoId, itemId);
                break;
        }
        return bundle;
    }

    /**
     * Swimlane name and the tapped item's name, without base fields.
     */
    public Bundle buildSwimlaneItemBundle(String swimlaneName,
                                          String itemName) {
        Bundle bundle = new Bundle();
        bundle.putString(ParamKeys.swimlaneName, swimlaneName);
        bundle.putString(ParamKeys.itemName, itemName);
        return bundle;
    }

    /**
     * Call letter, screen type and error message, without base fields.
     */
    public Bundle buildScreenBundle(String callLetter,
                                    String screenType,
                                    String errorMessage) {
        Bundle bundle = new Bundle();
        bundle.putString(ParamKeys.callLetter, callLetter);
        bundle.putString(ParamKeys.screenType, screenType);
        bundle.putString(ParamKeys.errorMessage, errorMessage);
        return bundle;
    }

    /**
     * adsName is stored under ads_id and bannerIdOrAction under entry_point.
     */
    public Bundle buildAdsBundle(String adsName, String bannerIdOrAction) {
        Bundle bundle = new Bundle();
        bundle.putString(ParamKeys.adsId, adsName);
        bundle.putString(ParamKeys.entryPoint, bannerIdOrAction);
        return bundle;
    }

    public Bundle buildCallLetterBundle(String callLetter) {
        Bundle bundle = new Bundle();
        bundle.putString(ParamKeys.callLetter, callLetter);
        return bundle;
    }

    /**
     * Same four content keys as buildContentBundle plus entry_point.
     */
    public Bundle buildAssetBundle(String entryPoint, String channelName, String assetName, String assetType, String episodeTitle) {
        Bundle bundle = new Bundle();
        bundle.putString(ParamKeys.entryPoint, entryPoint);
        bundle.putString(ParamKeys.channelName, channelName);
        bundle.putString(ParamKeys.assetName, assetName);
        bundle.putString(ParamKeys.assetType, assetType);
        bundle.putString(ParamKeys.episodeTitle, episodeTitle);
        return bundle;
    }

    /**
     * Only asset name and subscription state are stored; callLetter is not written.
     * subscriptionStatus must be a decimal integer string, because Integer.parseInt throws
     * NumberFormatException on null or non-numeric input, for example "1" gives
     * ThirdPartySubscribed=1.
     */
    public Bundle buildThirdPartyBundle(String callLetter, String asstName, String subscriptionStatus) {
        Bundle bundle = new Bundle();
        bundle.putString(ParamKeys.ThirdPartyName, asstName);
        bundle.putInt(ParamKeys.ThirdPartySubscribed, Integer.parseInt(subscriptionStatus));
        return bundle;
    }
}
