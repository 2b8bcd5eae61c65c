/*
 * Wraps the AppsFlyer SDK for the app's analytics. init stores the Application context and starts
 * tracking. Each track method then builds a HashMap, seeds it with commonParams, adds its own keys
 * and sends one named event. commonParams derives device, network and user-type attributes from
 * shared AppConfig state and from the network type that MioTVUtils reports. Every method is static
 * and reads the static context, so init must run before any tracking call. Flags are sent as the
 * strings "T" and "F", and absent user attributes as the literal string "null".
 */
package com.fennofen.miotvgo.tablet.utils;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.provider.Settings;

import com.appsflyer.AppsFlyerLib;

import java.util.HashMap;
import java.util.Map;

/**
 * Custom analytics utils, mainly for handling AppsFlyer related operation
 *
 */
public class AnalyticsUtils {
  /**
   * Dev key handed to AppsFlyer in init. It is read only there, so changing it after init has no
   * effect on the running session.
   */
  public static String appsFlyerKey = "YOUR_APPSFLYER_DEV_KEY";

  /**
   * Set by init to the Application and null before that. Every track method and commonParams pass
   * or read it.
   */
  public static Context context;

  //  entry point values
  public static String homeMenu = "home_menu";
  public static String homeBanner = "home_banner";
  public static String sportDropdown = "sport_dropdown";
  public static String matchDetailBanner = "match_detail_banner";
  public static String sportsWatchNowItem = "sports_watch_now_item";
  public static String videoPage = "video_page";
  public static String highlightPage = "highlight_page";
  public static String clippingWatchLiveFootballPage = "clipping_watch_live_football_page";
  public static String clippingHighlightPage = "clipping_highlight_page";
  public static String stream = "stream";
  public static String download = "download";
  public static String whatsHotPage = "whats_hot_page";
  public static String catchUpPage = "catch_up_page";
  public static String otherProgram = "other_program";
  public static String inHomeChannel = "in_home_channel";
  public static String onTheGoChannel = "on_the_go_channel";
  public static String watchTvMenu = "watch_tv_menu";
  public static String tvGuide = "tv_guide";
  public static String liveNowList = "live_now_list";
  public static String whatsHotMostPopularChannel = "whats_hot_most_popular_channel";
  public static String whatsHotMore = "whats_hot_more";
  public static String notYetRedeemed = "not_yet_redeemed";
  public static String duringFreePreview = "during_free_preview";
  public static String freePassExpired = "free_pass_expired";
  public static String sportsChannel = "sports_channel";
  public static String sportsSource = "sports_page";
  public static String currentSource = "channel_detail";

  /**
   * Must run before any track call. The Android ID and the IMEI setting are applied before
   * startTracking so the session starts with them.
   */
  public static void init(Application application) {
    context = application;
    // ANDROID_ID is read through the content resolver and given to AppsFlyer as the device
    // identifier.
    String deviceId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    AppsFlyerLib.getInstance().setAndroidIdData(deviceId);
    AppsFlyerLib.getInstance().setCollectIMEI(false);
    AppsFlyerLib.getInstance().startTracking(application, appsFlyerKey);
  }

  /**
   * For track successful login event
   */
  public static void trackLoginSuccess(boolean isFirstLogin, boolean isThirdParty) {
    // Common values go in first and event keys after, so an event key with the same name as a
    // common key would replace it.
    Map<String, Object> eventValues = new HashMap<>();
    eventValues.putAll(commonParams());
    eventValues.put("Is_First_Login", isFirstLogin? "T" : "F");
    eventValues.put("Is_Login", isThirdParty? "T" : "F");
    AppsFlyerLib.getInstance().trackEvent(context, "LOGIN_SUCCESS", eventValues);
  }

  /**
   * For tracking promotion pass view
   */
  public static void trackViewPricePlan(String freePassStatus) {
    Map<String, Object> eventValues = new HashMap<>();
    eventValues.putAll(commonParams());
    eventValues.put("7_Day_Free_Pass_Status", freePassStatus);
    AppsFlyerLib.getInstance().trackEvent(context, "VIEW_PRICE_PLAN", eventValues);
  }

  public static void trackFreePassClosed(String freePassStatus) {
    Map<String, Object> eventValues = new HashMap<>();
    eventValues.putAll(commonParams());
    eventValues.put("7_Day_Free_Pass_Status", freePassStatus);
    AppsFlyerLib.getInstance().trackEvent(context, "CLOSE_7_DAYS_FREE_ACCESS", eventValues);
  }

  /**
   * For tracking free access redeem upsell event
   * @param redeemed True if the pass is redeemed
   */
  public static void trackFreeAccessIntent(boolean redeemed) {
    Map<String, Object> eventValues = new HashMap<>();
    eventValues.putAll(commonParams());
    eventValues.put("Redeemed", redeemed? "T" : "F");
    AppsFlyerLib.getInstance().trackEvent(context, "7_DAY_FREE_ACCESS_INTENT", eventValues);
  }

  /**
   * When channelId is -1, the subscription flag is sent as F without a lookup; otherwise the
   * lookup is by call letter. The free-preview check runs in both cases, even with -1.
   */
  public static void trackWatchTv(String callLetter, int channelId, String freePreviewStatus) {
    Map<String, Object> eventValues = new HashMap<>();
    eventValues.putAll(commonParams());
    eventValues.put("Call_Letter", callLetter);
    if (channelId != -1) {
      eventValues.put("Is_Subscribed_to_Channel", MioTVUtils.isSubscribedChannel(callLetter) ? "T" : "F");
    } else{
      eventValues.put("Is_Subscribed_to_Channel", "F");
    }
    eventValues.put("Is_Free_Preview_Channel", MioTVUtils.isFreePreviewChannel(channelId) ? "T" : "F");
    eventValues.put("Entry_Point", freePreviewStatus);
    AppsFlyerLib.getInstance().trackEvent(context, "WATCH_NOW_WATCHTV", eventValues);
  }

  /**
   * subscribed is a boxed Boolean, so passing null makes the unboxing in the ternary below throw a
   * NullPointerException before any event is sent.
   */
  public static void trackWatchCatchup(String callLetter, String genre, String title, String episode, Boolean subscribed,
                                       String isCatchup, String show, String entryPoint) {
    Map<String, Object> eventValues = new HashMap<>();
    eventValues.putAll(commonParams());
    eventValues.put("Call_Letter", callLetter);
    eventValues.put("Genre", genre);
    eventValues.put("Title", title);
    eventValues.put("Episod", episode);
    eventValues.put("Is_Subscribed_to_Channel", subscribed ? "T" : "F");
    eventValues.put("Asset_Type", isCatchup);
    eventValues.put("Asset_Status", show);
    eventValues.put("Entry_Point", entryPoint);
    AppsFlyerLib.getInstance().trackEvent(context, "WATCH_NOW_CATCHUP", eventValues);
  }

  public static void trackWatchLiveSports(String competitionId, boolean matchIsNotStarted, boolean userIsNotLogged,
                                          String status, String upsell) {
    Map<String, Object> eventValues = new HashMap<>();
    eventValues.putAll(commonParams());
    eventValues.put("Competition_Id", competitionId);
    eventValues.put("Is_Subscribed_to_Sport", matchIsNotStarted ? "T" : "F");
    eventValues.put("Entry_Point", status);
    eventValues.put("Channel_Call_Letter", upsell);
    AppsFlyerLib.getInstance().trackEvent(context, "WATCH_LIVE_SPORTS", eventValues);
  }

  public static void trackWatchHighlights(String competitionId, String status, String upsell) {
    Map<String, Object> eventValues = new HashMap<>();
    eventValues.putAll(commonParams());
    eventValues.put("Competition_Id", competitionId);
    eventValues.put("Video_Id", status);
    eventValues.put("Entry_Point", upsell);
    AppsFlyerLib.getInstance().trackEvent(context, "WATCH_HIGHTLIGHTS_SPORTS", eventValues);
  }

  public static void trackSportsViewing(String competitionId, String status) {
    Map<String, Object> eventValues = new HashMap<>();
    eventValues.putAll(commonParams());
    eventValues.put("Competition_Id", competitionId);
    // Unlike trackWatchLiveSports, this subscription flag comes from a lookup on competitionId
    // rather than from a parameter.
    eventValues.put("Is_Subscribed_to_Sport", MioTVUtils.isCompetitionSubscribed(competitionId) ? "T" : "F");
    eventValues.put("Entry_Point", status);
    AppsFlyerLib.getInstance().trackEvent(context, "VIEWING_INTENT_SPORTS", eventValues);
  }

  /**
   * To gather all the common values for AppsFlyer event
   */
  public static Map<String, Object> commonParams() {
    Map<String, Object> eventValues = new HashMap<>();
    eventValues.put("Device_Id", AppConfig.languageCode);
    // phone or tablet
    eventValues.put("Device_Type", AppConfig.deviceCategory != null && AppConfig.deviceCategory.equalsIgnoreCase("Tab") ? "tablet" : "phone");
    int networkType = MioTVUtils.getNetworkType(context);
    // Any other network type, such as no connection, leaves Network_Mode out of the map entirely.
    if (networkType == ConnectivityManager.TYPE_WIFI) {
      eventValues.put("Network_Mode", "wifi");
    } else if (networkType == ConnectivityManager.TYPE_MOBILE) {
      eventValues.put("Network_Mode", "cellular");
    }
    // Three outcomes: guest when isLiveStreamActive is false, go_subscriber for normal
    // subscribers, and non_go_subscriber otherwise. currentUser must be non-null whenever
    // isLiveStreamActive is true.
    if (AppConfig.isLiveStreamActive) {
      if (AppConfig.currentUser.isNormalSubscriber()) {
        // go_subscriber only for MioTV GO user
        eventValues.put("User_Type", "go_subscriber");
        if (AppConfig.currentUser.isInHomeSubscriber()) {
          eventValues.put("Inhome_Accessibility", "T");
          // isInHomePass decides the mode: with the pass it is in_home, without it on_the_go.
          if (AppConfig.currentUser.isInHomeSubscriber() && AppConfig.currentUser.isInHomePass()) {
            eventValues.put("Inhome_Mode", "in_home");
          } else{
            eventValues.put("Inhome_Mode", "on_the_go");
          }
          // Only this in-home branch returns early with the real cast status code. Every other
          // path falls through to Device_Plan "null".
          eventValues.put("Device_Plan", AppConfig.castStatusCode);
          return eventValues;
        } else {
          eventValues.put("Inhome_Accessibility", "F");
          eventValues.put("Inhome_Mode", "on_the_go");
        }
      } else{
        eventValues.put("User_Type", "non_go_subscriber");
        eventValues.put("Inhome_Accessibility", "null");
        eventValues.put("Inhome_Mode", "null");
      }
    } else{
      eventValues.put("User_Type", "guest");
      eventValues.put("Inhome_Accessibility", "null");
      eventValues.put("Inhome_Mode", "null");
    }
    // The string "null", not a Java null, so the key is always present.
    eventValues.put("Device_Plan", "null");
    return eventValues;
  }
}
