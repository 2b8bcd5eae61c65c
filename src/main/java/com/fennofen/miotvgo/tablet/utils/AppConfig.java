/*
 * Everything lives in public static fields, so any screen reads and writes the same values without
 * passing objects around. Initial values apply until loading code overwrites them, and when
 * Android ends and restarts the process every field goes back to them. The only logic is the two
 * helpers at the end, run during class initialisation, that build the formation tables and the
 * guide's slot labels; they touch no other static field, so their place in the initialisation
 * order does not matter. Lists mostly start empty, while many strings and objects start null.
 */
package com.fennofen.miotvgo.tablet.utils;

import android.graphics.Bitmap;

import com.fennofen.miotvgo.bean.FreeCatchUp;
import com.fennofen.miotvgo.dr_mode.pojo.DRChannel;
import com.fennofen.miotvgo.phone.castasync.CastClient;
import com.fennofen.miotvgo.phone.castmodel.CastHistory;
import com.fennofen.miotvgo.phone.castmodel.WatchSvodHistoryVO;
import com.fennofen.miotvgo.tablet.object.AccountVO;
import com.fennofen.miotvgo.tablet.object.AdInfoVO;
import com.fennofen.miotvgo.tablet.object.CastDevice;
import com.fennofen.miotvgo.tablet.object.Channel;
import com.fennofen.miotvgo.tablet.object.ConfigurationVO;
import com.fennofen.miotvgo.tablet.object.ChannelItem2;
import com.fennofen.miotvgo.tablet.object.DownloadVO;
import com.fennofen.miotvgo.tablet.object.NameValue;
import com.fennofen.miotvgo.tablet.object.PlayerSeaVO;
import com.fennofen.miotvgo.tablet.object.PlayerVO;
import com.fennofen.miotvgo.tablet.object.RecordItem;
import com.fennofen.miotvgo.tablet.object.Reminder5VO;
import com.fennofen.miotvgo.tablet.object.SVODEpisodeVO;
import com.fennofen.miotvgo.tablet.object.SubPageVO;
import com.fennofen.miotvgo.tablet.object.TeamVO;
import com.fennofen.miotvgo.tablet.object.UserInformation;
import com.fennofen.miotvgo.tablet.object.WCReminderVO;
import com.google.android.gms.analytics.Tracker;

import org.json.JSONArray;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.net.ssl.SSLSocketFactory;

/**
 * App-wide state shared by the phone and tablet screens: server addresses, the signed-in user,
 * the lists loaded at start and the flags the screens set for each other.
 */
public class AppConfig {

    // Server addresses and paths; MainLoading reads the base URLs from the MioTVGOPref file.
    public static String apiBaseUrl = "https://api.streambox.example";
    /**
     * The path and service defaults are the base plus one extra segment; the path-only fields
     * below start with a slash so they can be appended to such a URL with no added separator.
     */
    public static String apiPathUrl = "https://api.streambox.example/streambox";
    public static String apiServiceUrl = "https://api.streambox.example/streambox";
    public static String castInfoUrl = "https://www.streambox.example/cast";
    public static String dataProtectionUrl = "https://www.streambox.example/privacy";
    public static String faqPdfUrl = "https://www.streambox.example/faq.pdf";
    public static String faqViewerUrl = "https://www.streambox.example/faq";
    /**
     * Appending one of these paths to a base that already ends in a slash would give a doubled
     * slash.
     */
    public static String getLiveHistoryPath = "/GetLiveHistory.aspx";
    public static String getSvodHistoryPath = "/GetSvodHistory.aspx";
    /**
     * Image bases end with a slash, so a file name is appended directly.
     */
    public static String imageBaseUrl = "https://img.streambox.example/";
    /**
     * Holds one %s placeholder for String.format; formatting it with no argument throws
     * MissingFormatArgumentException.
     */
    public static String knockoutImageUrlFormat = "https://img.streambox.example/knockout/%s.png";
    /**
     * Loopback address, so requests to it go to this device itself.
     */
    public static String localHostAddress = "127.0.0.1";
    public static String logzListenerUrl = "https://api.streambox.example/logz";
    public static String ottApiBaseUrl = "https://api.streambox.example/streambox";
    public static String ottLoginServicePath = "/OTTLogin.aspx";
    public static String ottWebBaseUrl = "https://api.streambox.example/streambox";
    public static String playersImageUrl = "https://img.streambox.example/players/";
    public static String secureApiBaseUrl = "https://api.streambox.example";
    public static String securePathUrl = "https://api.streambox.example/streambox";
    public static String setLiveHistoryPath = "/SetLiveHistory.aspx";
    public static String setSvodHistoryPath = "/SetSvodHistory.aspx";
    public static String shoutcastUrl = "https://chat.streambox.example/";
    public static String squadImageUrl = "https://img.streambox.example/squads/";
    public static String sslCertificateUrl = "https://api.streambox.example/cert/server.cer";
    public static String tariffPlansUrl = "https://www.streambox.example/plans";
    /**
     * Starts equal to teamLogoBaseUrl, but the two are separate fields, so loading a value into
     * one leaves the other unchanged.
     */
    public static String teamIconsUrl = "https://img.streambox.example/teams/";
    public static String teamLogoBaseUrl = "https://img.streambox.example/teams/";
    public static String termsAndConditionsUrl = "https://www.streambox.example/terms";
    public static String updateEmailPath = "/UpdateEmailByUserID.aspx";

    // Preference keys.
    public static String castTokenKey = "PREF_CAST_TOKEN";
    /**
     * Like the token key above, each of these is only a key name; renaming one leaves any value
     * stored under the old name unreachable.
     */
    public static String castUserKey = "PREF_CAST_USER";
    public static String dataVersionKey = "PREF_DATA_VERSION";
    public static String fixtureVersionKey = "PREF_FIXTURE_VERSION";
    public static String lastChannelRecommendDateKey = "PREF_LAST_CHANNEL_RECOMMEND_DATE";
    public static String lastMovieRecommendDateKey = "PREF_LAST_MOVIE_RECOMMEND_DATE";
    public static String statisticVersionKey = "PREF_STATISTIC_VERSION";
    public static String tableVersionKey = "PREF_TABLE_VERSION";

    // Date and time formats; server times are "yyyy-MM-dd HH:mm:ss[.SSS]", UTC ones with a "T".
    public static SimpleDateFormat amPmFormat = new SimpleDateFormat("a", Locale.ENGLISH);
    /**
     * Eight digits with no separators, year then month then day, so such strings sort in the same
     * order as the dates they name. Locale.ENGLISH on every format keeps month names, weekday
     * names and the AM/PM marker in English whatever the device language.
     */
    public static SimpleDateFormat compactDateFormat = new SimpleDateFormat("yyyyMMdd", Locale.ENGLISH);
    public static SimpleDateFormat dateTimeAmPmFormat = new SimpleDateFormat("dd MMM yyyy hh:mm a", Locale.ENGLISH);
    /**
     * Several fields below share this pattern, but each is its own instance, so changing the zone
     * or leniency on one leaves the others alone.
     */
    public static SimpleDateFormat dateTimeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);
    /**
     * Upper-case name, yet an ordinary mutable static like the rest; hh is the 01 to 12 hour, so
     * 13:05 becomes "01:05 PM".
     */
    public static SimpleDateFormat DISPLAY_TIME_FORMAT = new SimpleDateFormat("hh:mm a", Locale.ENGLISH);
    public static SimpleDateFormat displayDateFormat = new SimpleDateFormat("EEE, dd MMM yyyy hh:mm a", Locale.ENGLISH);
    public static SimpleDateFormat displayTimeFormat = new SimpleDateFormat("hh:mm a", Locale.ENGLISH);
    public static SimpleDateFormat fullWeekdayTimeFormat = new SimpleDateFormat("EEEE, dd MMM hh:mm a", Locale.ENGLISH);
    public static SimpleDateFormat isoDateTimeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);
    public static SimpleDateFormat longDateTimeFormat = new SimpleDateFormat("dd MMM yyyy, hh:mm a", Locale.ENGLISH);
    /**
     * SSS makes the fraction required: parsing text without ".SSS" throws ParseException, so
     * second-precision strings need one of the plain patterns.
     */
    public static SimpleDateFormat millisDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.ENGLISH);
    public static SimpleDateFormat programDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);
    public static SimpleDateFormat reminderDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.ENGLISH);
    public static SimpleDateFormat SCHEDULE_DATE_FORMAT = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.ENGLISH);
    public static SimpleDateFormat serverDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);
    public static SimpleDateFormat serverTimeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);
    /**
     * No AM/PM marker: 01:05 and 13:05 both format as "01:05", while time24Format below gives
     * "13:05" for the second.
     */
    public static SimpleDateFormat shortTimeFormat = new SimpleDateFormat("hh:mm", Locale.ENGLISH);
    public static SimpleDateFormat time24Format = new SimpleDateFormat("HH:mm", Locale.ENGLISH);
    public static SimpleDateFormat timeAmPmFormat = new SimpleDateFormat("hh:mm a", Locale.ENGLISH);
    /**
     * Month comes before day here, the reverse of the dd MMM patterns above.
     */
    public static SimpleDateFormat usDateTimeFormat = new SimpleDateFormat("MM/dd/yyyy hh:mm:ss a", Locale.ENGLISH);
    /**
     * The quoted T is matched as plain text; as with every format here no time zone is set on the
     * instance, so the default zone applies.
     */
    public static SimpleDateFormat utcDateTimeFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.ENGLISH);
    public static SimpleDateFormat utcMillisFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS", Locale.ENGLISH);
    /**
     * Date only; EEE gives the three-letter English weekday.
     */
    public static SimpleDateFormat weekdayDateFormat = new SimpleDateFormat("EEE, dd MMM yyyy", Locale.ENGLISH);

    // Line-up formation tables, one row per player: {rows, players in row, row, column, place}.
    public static float[][] formation31312 = formation("31312");
    public static float[][] formation3142 = formation("3142");
    public static float[][] formation3241 = formation("3241");
    public static float[][] formation3331 = formation("3331");
    public static float[][] formation3412 = formation("3412");
    public static float[][] formation3421 = formation("3421");
    public static float[][] formation343 = formation("343");
    /**
     * Built from "131213", so it has six rows and every entry's first value is 6.
     */
    public static float[][] formation343D = formation("343D");
    public static float[][] formation3511 = formation("3511");
    public static float[][] formation352 = formation("352");
    public static float[][] formation41212 = formation("41212");
    public static float[][] formation4132 = formation("4132");
    public static float[][] formation4141 = formation("4141");
    public static float[][] formation4222 = formation("4222");
    public static float[][] formation4231 = formation("4231");
    /**
     * The zero is removed first, so this is built from "1424": four rows, not five, still eleven
     * players.
     */
    public static float[][] formation4240 = formation("4240");
    public static float[][] formation4312 = formation("4312");
    public static float[][] formation4321 = formation("4321");
    /**
     * Example trace: "1433" gives 4 rows; place 1 is {4, 1, 0, 0, 1}, places 2 to 5 fill row 1,
     * and places 9 to 11 are {4, 3, 3, 0, 9} through {4, 3, 3, 2, 11}.
     */
    public static float[][] formation433 = formation("433");
    public static float[][] formation4411 = formation("4411");
    public static float[][] formation442 = formation("442");
    public static float[][] formation451 = formation("451");
    public static float[][] formation532 = formation("532");
    public static float[][] formation541 = formation("541");
    /**
     * Same content as formation442, but its own call builds separate arrays, so changing an entry
     * in one leaves the other as it was.
     */
    public static float[][] rankingTableB1 = formation("442");
    public static float[][] rankingTableC1 = formation("41212");
    public static float[][] rankingTableD1 = formation("433");
    public static float[][] rankingTableE1 = formation("451");
    public static float[][] rankingTableF1 = formation("4411");
    public static float[][] rankingTableG1 = formation("4141");
    public static float[][] rankingTableH1 = formation("4231");
    public static float[][] rankingTableI1 = formation("4321");
    public static float[][] rankingTableJ1 = formation("532");
    public static float[][] rankingTableK1 = formation("541");
    public static float[][] rankingTableL1 = formation("352");
    public static float[][] rankingTableM1 = formation("343");
    public static float[][] rankingTableN1 = formation("31312");
    public static float[][] rankingTableO1 = formation("3142");
    public static float[][] rankingTableP1 = formation("4222");
    public static float[][] rankingTableQ1 = formation("3511");
    public static float[][] rankingTableR1 = formation("3421");
    public static float[][] rankingTableS1 = formation("3412");
    public static float[][] rankingTableT1 = formation("343D");
    public static float[][] rankingTableU1 = formation("4132");
    public static float[][] rankingTableV1 = formation("4240");
    public static float[][] rankingTableW1 = formation("4312");
    public static float[][] rankingTableX1 = formation("3241");
    public static float[][] rankingTableY1 = formation("3331");

    // Lists and maps filled from the server responses and the database.
    public static ArrayList<CastDevice> castDeviceList = new ArrayList<CastDevice>();
    /**
     * Lists with an initialiser start empty, so loops over them before loading do nothing;
     * channelList, featuredSubPages, recommendedSubPages, searchResults, selectedTags and
     * sportsTeamIds have none and stay null until assigned.
     */
    public static List<CastHistory> castHistoryList = new ArrayList<CastHistory>();
    public static List<String> castSubscriptionList = new ArrayList<String>();
    // The OTT account and stream-session client.
    public static CastClient castClient = new CastClient();
    /**
     * A HashMap, so a lookup with an unknown id returns null rather than throwing.
     */
    public static Map<String, ChannelItem2> channelInfoMap = new HashMap<String, ChannelItem2>();
    public static List<Channel> channelList;
    public static List<DownloadVO> downloadList = new ArrayList<DownloadVO>();
    public static ArrayList<DRChannel> drChannelList = new ArrayList<DRChannel>();
    public static List<String> enabledFeatures = new ArrayList<String>();
    /**
     * Starts as an empty array, not null, so its length is 0 before favourites are stored.
     */
    public static String[] favoriteChannelIds = new String[0];
    public static ArrayList<Channel> favoriteChannelList = new ArrayList<Channel>();
    public static List<SubPageVO> featuredSubPages;
    public static ArrayList<FreeCatchUp> freeCatchUpList = new ArrayList<FreeCatchUp>();
    /**
     * Filled at class load with 48 labels, one per half hour.
     */
    public static String[] pageTitles = buildPageTitles();
    public static Map<String, String> partnerAppMap = new HashMap<String, String>();
    public static JSONArray pendingActivityLogs = new JSONArray();
    public static List<String> pendingTagList = new ArrayList<String>();
    /**
     * Holds PlayerVO entries, a different type from the PlayerSeaVO lists in playerSeatMap, so the
     * two are filled and read separately.
     */
    public static List<PlayerVO> playerList = new ArrayList<PlayerVO>();
    /**
     * The team screen merges all value lists of this map; HashMap gives no iteration order, which
     * is why that screen sorts the result.
     */
    public static Map<String, List<PlayerSeaVO>> playerSeatMap = new HashMap<String, List<PlayerSeaVO>>();
    public static Map<String, String> positionAbbreviationMap = new HashMap<String, String>();
    public static List<String> recentSearches = new ArrayList<String>();
    public static List<SubPageVO> recommendedSubPages;
    public static List<List<RecordItem>> recordItemGroups = new ArrayList<List<RecordItem>>();
    public static List<List<RecordItem>> recordList = new ArrayList<List<RecordItem>>();
    /**
     * Both reminder maps are keyed by string, while wcReminderMap below uses Integer keys, so a
     * numeric id must be boxed, not turned into text, to find an entry there.
     */
    public static Map<String, Reminder5VO> reminder5Map = new HashMap<String, Reminder5VO>();
    public static List<NameValue> reminderList = new ArrayList<NameValue>();
    public static Map<String, Reminder5VO> reminderMap = new HashMap<String, Reminder5VO>();
    /**
     * A raw List with no element type and no initial value: null until assigned, and reads need a
     * cast.
     */
    public static List searchResults;
    public static List<String> selectedTags;
    public static String[] sportsTeamIds;
    public static JSONArray squadDetailsText = new JSONArray();
    public static List subPageList = new ArrayList();
    public static List<WatchSvodHistoryVO> svodWatchHistory = new ArrayList<WatchSvodHistoryVO>();
    public static List<TeamVO> teamList = new ArrayList<TeamVO>();
    public static List<String> validatedEmailList = new ArrayList<String>();
    public static List<Channel> watchHistoryChannels = new ArrayList<Channel>();
    public static Map<Integer, WCReminderVO> wcReminderMap = new HashMap<Integer, WCReminderVO>();

    // Strings.
    public static String chromeCastVideoText = "";
    /**
     * Strings with an initialiser start as empty text or a fixed default; the rest start null, so
     * code reading them before loading must handle null.
     */
    public static String accountNotFoundMessage;
    public static String configUpdateVersion = "";
    public static String appName;
    public static String buildNumber;
    public static String castChannelName;
    public static String castErrorMessage;
    public static String castSessionToken;
    /**
     * Status kept as text starting at "0"; compare it with equals, not ==.
     */
    public static String castStatusCode = "0";
    public static String castStatusMessage;
    public static String castStatusText;
    public static String castUrl;
    public static String castUrlNcs;
    public static String catchUpWatchHistoryTitle = "";
    public static String channelPrefix = "ALL";
    public static String chromeCastVideoUrl;
    public static String competitionType = "";
    public static String configSslCertificateUpdateVersion = "";
    public static String continueButtonText;
    public static String continueWatchingSection = "CONTINUE WATCHING";
    public static String currentMenuId = "";
    public static String currentShowId;
    public static String currentShowTitle;
    public static String defaultCompetitionType = "";
    public static String defaultImageName = "default_image.png";
    public static String defaultVenueName = "";
    public static String deviceCategory = "";
    public static String deviceId;
    public static String deviceModel;
    public static String deviceNotCompatibleErrorMessage;
    public static String deviceType;
    public static String downloadUrl;
    public static String drButtonText;
    public static String drChannelApi;
    public static String drMessage;
    public static String drModeWebsiteLink;
    public static String encodedKeyString = "";
    public static String epgDate;
    public static String extendFreeButtonText;
    public static String extendFreeText;
    public static String extendFreeTitleText;
    public static String footballAppPackage = "com.fennofen.miotvgo.football";
    public static String freeChannel;
    public static String hardwareAccelerate;
    public static String homeViewHelpMessage;
    public static String inHomeError1;
    public static String inHomeError2;
    public static String inHomeError3;
    public static String inHomeLiveStreamInterruptedMessage;
    public static String invalidChannelMessage;
    /**
     * Text flags starting at "N", unlike the boolean flags further down, so checks must compare
     * the string.
     */
    public static String isParentalLockOn = "N";
    public static String isRecordingOn = "N";
    public static String languageCode = "";
    public static String lastAlertMessage = "";
    public static String lastPartnerAppId = "";
    public static String lastPlayedTitle;
    public static String lastPlayedUrl;
    public static String fcmToken = "";
    public static String clipCdnUrl = "";
    public static String lastResponseBody;
    public static String ncsSecurityServerUrl = "";
    public static String linkedMobileNo;
    public static String livestreamErrorMessage;
    public static String livestreamInterruptedMessage;
    public static String liveWatchHistoryTitle = "";
    public static String localProxyForCatchUpStream;
    public static String localProxyForFootballClipping;
    public static String localProxyForFootballHighlight;
    public static String localProxyForLiveStream;
    public static String loginToPlayHighlights;
    public static String multiCamVenue = "MULTICAM";
    public static String newIdentityId;
    public static String appVersionName;
    public static String osVersionNotificationDialog;
    public static String packageName;
    public static String parentalPinStatus = "";
    public static String partnerAppsTitle;
    public static String pendingChannelTitle;
    public static String pendingEpisodeTitle;
    public static String pendingFilterText;
    public static String pendingGenreTitle;
    public static String pendingLanguageCode;
    public static String pendingPinText = "";
    public static String pendingRequestUrl;
    public static String pendingSeasonTitle;
    public static String promoCode;
    public static String rdvrErrorMessage;
    public static String regionName;
    public static String configSslCertificateUrl = "";
    public static String selectedFilter;
    public static String miotvgoApiUrl = "";
    public static String cloudfrontSecureServerUrl = "";
    public static String svodServerCdnUrl = "";
    public static String sentinelTeamId = "SG2015";
    public static String buildModel;
    public static String serverMessage;
    public static String sessionId;
    public static String showDownloadUrl;
    /**
     * A String, so it must be parsed to a number before it can serve as a duration.
     */
    public static String splashDurationMillis;
    public static String sportsTypeIdA = "SPORT_A";
    public static String sportsTypeIdB = "SPORT_B";
    public static String sportsTypeIdC = "SPORT_C";
    public static String sportsTypeIdD = "SPORT_D";
    public static String subscriptionButtonText;
    public static String subscriptionStatus;
    public static String subscriptionUrl;
    public static String svodAccessFlag;
    public static String switchOnOnDemandFree;
    public static String tipsFlag;
    public static String token;
    public static String userAgent;
    public static String userStatus;

    // Flags.
    public static boolean accountSaved;
    /**
     * Boolean statics with no initialiser start false, as isHdEnabled spells out, so every flag
     * here is off until some screen sets it.
     */
    public static boolean canSkipMobileNumberLink;
    public static boolean deviceHintShown;
    public static boolean drBrowserModeEnabled;
    public static boolean drModeEnabled;
    public static boolean facebookCommentEnabled;
    public static boolean isAdPlaying;
    public static boolean isAudioDescOn;
    public static boolean isAutoPlayEnabled;
    public static boolean isBackgroundSyncing;
    public static boolean isCacheEnabled;
    public static boolean isCastConnected;
    public static boolean isCastEnabled;
    public static boolean isCasting;
    public static boolean isCastingActive;
    public static boolean isCastPaused;
    public static boolean isDebugMode;
    public static boolean isDownloadPaused;
    public static boolean isEpisodeLocked;
    public static boolean isFixturesLoaded;
    public static boolean isFootballMode;
    public static boolean isFirstLaunch;
    public static boolean isHdEnabled = false;
    public static boolean isLiveStreamActive;
    public static boolean isTabletUi;
    public static boolean isLoginRequired;
    public static boolean isMatchLive;
    public static boolean isMobileData;
    public static boolean isNetworkAvailable;
    public static boolean isNewsLoaded;
    public static boolean isNotificationsEnabled;
    public static boolean isOfflineMode;
    public static boolean isParentalControlOn;
    public static boolean isPinVerified;
    public static boolean isPipEnabled;
    public static boolean isPolling;
    public static boolean isPremiumUser;
    public static boolean isPurchasePending;
    public static boolean isR21Playback;
    public static boolean isRatingShown;
    public static boolean configBaseUrlEnabled;
    public static boolean isRefreshToken;
    public static boolean isRetryEnabled;
    public static boolean isSeasonLoaded;
    public static boolean isSignupRequired;
    public static boolean isSpecialMode;
    public static boolean isSquadLoaded;
    public static boolean isStatsLoaded;
    public static boolean isSubtitleOn;
    public static boolean isSwipeEnabled;
    public static boolean configSslCertificateUrlEnabled;
    public static boolean isTableLoaded;
    public static boolean isTablet;
    public static boolean isTrialActive;
    public static boolean isVodPlaying;
    public static boolean isWatchHistoryLoading;
    public static boolean isZoomEnabled;
    public static boolean liveStreamMessageShowEverytime;
    public static boolean pausedPlayback;
    public static boolean promptThirdPartyKeyboardAlert;
    public static boolean rdvrAuthenticated;
    public static boolean secondaryDialogOpen;
    public static boolean sessionExpired;
    public static boolean showAdvertisementInBplClip;
    public static boolean showAdvertisementInUclClip;
    public static boolean showInHomeBitrateIndicator;
    public static boolean showMobileNumberLinkScreen;

    // Numbers.
    public static int autofillCount;
    /**
     * Ints with no initialiser start at 0 and longs at 0L.
     */
    public static int cacheDurationDays = 10;
    public static int carouselRotationTime;
    /**
     * 10000 ms is ten seconds.
     */
    public static long castTimeoutMillis = 10000L;
    public static int cellularDownloadThreads = 1;
    public static int channelCardWidth = 200;
    public static int connectionRetryCount;
    public static int currentIndex;
    public static int currentPage;
    /**
     * Both screen dimensions start at 0; integer division by either before it is set throws
     * ArithmeticException.
     */
    public static int screenHeightPx = 0;
    /**
     * Boxed Integers starting at 0 rather than null, so unboxing them in arithmetic works before
     * any value is stored; assigning null to one would make the next unboxing throw
     * NullPointerException.
     */
    public static Integer endSvodTime = 0;
    public static int episodeIndex;
    public static int matchEndMinute = 105;
    public static int inHomeBitrateIndicatorGreen;
    public static int inHomeBitrateIndicatorYellow;
    public static int inHomeLiveStreamInterruptedDurationMs;
    public static long lastHeartbeatTime;
    public static long lastSyncTime;
    public static int liveStreamMessageDurationMs;
    public static int livestreamRetryTimes;
    public static int maxFootballDuration;
    public static int startOverRemainingTime = 30;
    public static int carouselAutoScrollDelay = 5;
    public static int bitrateGreenThresholdKbps = 2000;
    public static int menuItemHeight = 100;
    public static int minLayoutWidth = 300;
    public static int minSdkLevel = 21;
    public static int bitrateYellowThresholdKbps = 1000;
    public static int halfTimeBreakMinutes = 15;
    public static int nonSwRendererMaxBit;
    public static int liveHistoryMinWatchTime = 30;
    public static int historyUpdateInterval = 30;
    public static int pendingDownloadCount;
    public static int pendingDownloadIndex;
    public static int pendingUploadIndex;
    /**
     * 60000 ms is one minute.
     */
    public static long refreshIntervalMillis = 60000L;
    public static long requiredSdkVersion = 1L;
    public static int matchLiveDuration = 120;
    public static int appVersionCode;
    public static int androidSdkVersion;
    public static int screenWidthPx = 0;
    public static int sortOrder;
    public static int startEarlierTime;
    public static int tabletPanelWidth = 200;
    public static int historyMinWatchTime = 30;
    public static int unreadCount;
    public static Integer updateSvodTime = 0;
    public static int watchHistoryOffset;
    public static Integer watchSvodTime = 0;
    public static int wifiDownloadThreads = 3;

    // Objects.
    public static AccountVO accountInfo;
    /**
     * Object fields are null until assigned, except appConfiguration, currentUser, deviceConfig
     * and featureToggles, which are created at class load.
     */
    public static Tracker analyticsTracker;
    public static ConfigurationVO appConfiguration = new ConfigurationVO();
    public static AccountVO currentAccount;
    public static AdInfoVO currentAdInfo;
    public static Channel currentChannel;
    public static SubPageVO currentSubPage;
    public static SVODEpisodeVO currentSvodEpisode;
    public static UserInformation currentUser = new UserInformation();
    /**
     * Typed as Object, so reading a specific type back needs a cast.
     */
    public static Object databaseEntries;
    public static DeviceConfig deviceConfig = new DeviceConfig();
    public static Date endDate;
    /**
     * A second ConfigurationVO, distinct from appConfiguration, so writing to one leaves the other
     * unchanged.
     */
    public static ConfigurationVO featureToggles = new ConfigurationVO();
    public static Channel lastChannel;
    public static Date lastUpdateDate;
    public static Channel nextChannel;
    public static Bitmap placeholderBitmap;
    public static SubPageVO plFixturesSubPage;
    public static Channel previousChannel;
    public static SubPageVO previousSubPage;
    public static SSLSocketFactory primarySslSocketFactory;
    public static SubPageVO selectedSubPage;
    public static Object sourceTagHolder;
    public static Channel sportsChannelA;
    public static Channel sportsChannelB;
    public static Channel sportsChannelC;
    public static Channel sportsChannelD;
    public static Date startDate;
    public static Object tvTabReference;

    /** Device settings from the server; the listed models are played with Widevine L3. */
    public static class DeviceConfig {
        /**
         * Package-private and created empty, so classes in this package can fill it directly while
         * others go through the getter.
         */
        List<String> l3DeviceModels = new ArrayList<String>();

        /**
         * Returns the stored list itself, not a copy, so adding through the result changes the
         * shared config.
         */
        public List<String> getL3DeviceModels() {
            return l3DeviceModels;
        }
    }

    // Builds a formation table from its lines after the keeper, e.g. "442" gives 1 + 4 + 4 + 2
    // players on 4 rows; "343D" is 3-4-3 with the midfield as a diamond (3, 1, 2, 1, 3).
    private static float[][] formation(String code) {
        // Prepends the keeper's row of one; zero digits are removed so they add no empty row, and
        // "343D" is replaced by its row-by-row digits because D is not a count.
        String lines = "1" + (code.equals("343D") ? "31213" : code.replace("0", ""));
        // Always eleven slots; if the digits sum to less than eleven, the trailing slots stay
        // null.
        float[][] table = new float[11][];
        // Places run from 1, so each entry goes at index place - 1.
        int place = 1;
        for (int row = 0; row < lines.length(); row++) {
            // Subtracting '0' turns a digit character into its value, e.g. '4' gives 4.
            int count = lines.charAt(row) - '0';
            // The place test stops filling once eleven players are placed, so rows past that total
            // are ignored.
            for (int column = 0; column < count && place <= 11; column++) {
                // For "442" the third player lands in row 1, column 1, giving {4, 4, 1, 1, 3}.
                table[place - 1] = new float[]{lines.length(), count, row, column, place};
                place++;
            }
        }
        return table;
    }

    // Half-hour slot labels of the programme guide header: "12.00AM", "12.30AM", ... "11.30PM".
    private static String[] buildPageTitles() {
        // 48 half-hour slots cover one day.
        String[] titles = new String[48];
        for (int i = 0; i < 48; i++) {
            // i / 2 is the 24-hour hour; mod 12 turns both 0 and 12 into 0, which shows as 12, so
            // i = 25 gives hour 12 and i = 26 gives 1.
            int hour = (i / 2) % 12 == 0 ? 12 : (i / 2) % 12;
            // Odd i are half past and i below 24 fall before noon; hours are not zero-padded, so i
            // = 2 gives "1.00AM" and i = 47 gives "11.30PM".
            titles[i] = hour + "." + (i % 2 == 0 ? "00" : "30") + (i < 24 ? "AM" : "PM");
        }
        return titles;
    }
}
