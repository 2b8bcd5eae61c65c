package com.fennofen.miotvgo.tablet.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.alsavio.TVGOPlayerView;
import com.fennofen.miotvgo.tablet.object.ConfigurationVO;
import com.fennofen.miotvgo.tablet.object.SVODBPLMatchFixtureVO2;
import com.fennofen.miotvgo.tablet.object.SVODEpisodeVO;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ResponseParser {

    /**
     * Parses the remote configuration. Most values are written straight into static fields on
     * AppConfig and TVGOPlayerView as a side effect. Only the device-model list, the deeplink
     * lists, the on-demand set, the advertisement settings and the football tab map go into the
     * returned ConfigurationVO. An empty or null response returns an empty ConfigurationVO and
     * changes no static state.
     */
    public static ConfigurationVO parseConfig(String stringResponse, Context mContext) {

        ConfigurationVO mConfigurationVO = new ConfigurationVO();

        if (TextUtils.isEmpty(stringResponse)) {
            return mConfigurationVO;
        }

        // One try block covers every section, so the first missing required key or wrong type
        // stops parsing there. Sections already applied stay applied, later sections keep their
        // previous static values, and the partly filled ConfigurationVO is still returned.
        try {

            JSONObject root = new JSONObject(stringResponse);

            if (root.has("BaseURLConfig")) {
                JSONObject jConfig = root.getJSONObject("BaseURLConfig");

                // Inside BaseURLConfig every key is read with getString, so one missing key throws
                // and skips every later section. Only the exact lowercase string "true" enables
                // these flags.
                AppConfig.configBaseUrlEnabled = jConfig.getString("ConfigBaseUrl").equals("true");
                AppConfig.configSslCertificateUrlEnabled = jConfig.getString("ConfigSSLCertificateUrl").equals("true");

                AppConfig.configUpdateVersion = jConfig.getString("ConfigUpdateVersion");
                AppConfig.configSslCertificateUpdateVersion = jConfig.getString("ConfigSSLCertificateUpdateVersion");

                AppConfig.serverNcsSecurity = jConfig.getString("SERVER_NCS_SECURITY");
                AppConfig.clipCdn = jConfig.getString("CLIP_CDN");
                AppConfig.miotvgoApi = jConfig.getString("MIOTVGO_API");
                AppConfig.svodServerCdn = jConfig.getString("SVOD_SERVER_CDN");
                AppConfig.serverMiotv4CloudfrontSecure = jConfig.getString("SERVER_MIOTV4_CLOUDFRONT_SECURE");
                AppConfig.sslCertificateUrl = jConfig.getString("SSL_CERTIFICATE_URL");

            }

            if (root.has("CAST_URL")) {
                AppConfig.castUrl = root.optString("CAST_URL");
            }

            if (root.has("CAST_URL_NCS")) {
                AppConfig.castUrlNcs = root.optString("CAST_URL_NCS");
            }

            if (root.has("Set_Watch_TV_Time")) {
                // The cast needs the JSON value to be a whole-number literal. A quoted string or a
                // decimal such as 10.5 throws ClassCastException, which the outer catch swallows,
                // ending the parse here. The default of 10 applies only when the key is absent,
                // not when its value is invalid.
                AppConfig.watchTvTime = (Integer) root.opt("Set_Watch_TV_Time");
            } else {
                AppConfig.watchTvTime = 10;
            }

            if (root.has("Set_Watch_SVOD_Time")) {
                AppConfig.watchSvodTime = (Integer) root.opt("Set_Watch_SVOD_Time");
            } else {
                AppConfig.watchSvodTime = 10;
            }

            if (root.has("Update_SVOD_Time")) {
                // Same cast rule as above, with a default of 60 when the key is absent.
                AppConfig.updateSvodTime = (Integer) root.opt("Update_SVOD_Time");
            } else {
                AppConfig.updateSvodTime = 60;
            }

            if (root.has("End_SVOD_Time")) {
                AppConfig.endSvodTime = (Integer) root.opt("End_SVOD_Time");
            } else {
                AppConfig.endSvodTime = 60;
            }

            if (root.has("FREE_CHANNEL")) {
                AppConfig.freeChannel = root.optString("FREE_CHANNEL");
            }

            if (root.has("OS_VERSION_NOTIFICATION_DIALOG")) {
                AppConfig.osVersionNotificationDialog = root.optString("OS_VERSION_NOTIFICATION_DIALOG");
            }

            if (root.has("DEFAULT_BUFFER_FOR_PLAYBACK_MS")) {
                // These player settings are changed only when the key is present, so otherwise
                // TVGOPlayerView keeps whatever value it already held. They also use the Integer
                // cast, so a non-integer value aborts the rest of the parse.
                TVGOPlayerView.bufferForPlaybackMs = (Integer) root.opt("DEFAULT_BUFFER_FOR_PLAYBACK_MS");
            }

            if (root.has("DEFAULT_LIVE_PRESENTATION_DELAY_FIXED_MS")) {
                TVGOPlayerView.livePresentationDelayFixedMs = (Integer) root.opt("DEFAULT_LIVE_PRESENTATION_DELAY_FIXED_MS");
            }

            List<String> lsL3DeviceModel = new ArrayList<>();

            if (root.has("SET_L3_DEVICE_MODEL")) {

                JSONArray jData = root.getJSONArray("SET_L3_DEVICE_MODEL");

                for (int i = 0; i < jData.length(); i++) {

                    // Each array element must be an object, or the cast throws. Entries without
                    // DEVICE_MODEL are skipped, and values are trimmed. The list is stored only
                    // when the key exists, so an empty array stores an empty list.
                    JSONObject oData = (JSONObject) jData.get(i);

                    if (oData.has("DEVICE_MODEL"))
                        lsL3DeviceModel.add(oData.optString("DEVICE_MODEL").trim());
                }

                mConfigurationVO.setKeys(lsL3DeviceModel);

            }

            List<List<String>> lsL4DeviceModel = new ArrayList<>();

            if (root.has("Judge_Deeplink_Orientation")) {

                JSONArray jData = root.getJSONArray("Judge_Deeplink_Orientation");

                for (int i = 0; i < jData.length(); i++) {

                    JSONObject oData = (JSONObject) jData.get(i);

                    // The inner list is positional but has no fixed length. A missing field
                    // shrinks the list and shifts later values down by one. For example, an entry
                    // without DeepLinking gives [VendorCode, ImageOrientation], not a three-slot
                    // list with a gap.
                    List<String> ds = new ArrayList<>();
                    if (oData.has("VendorCode"))
                        ds.add(oData.optString("VendorCode").trim());
                    if (oData.has("DeepLinking"))
                        ds.add(oData.optString("DeepLinking").trim());

                    if (oData.has("ImageOrientation"))
                        ds.add(oData.optString("ImageOrientation").trim());

                    lsL4DeviceModel.add(ds);
                }

                mConfigurationVO.setLists(lsL4DeviceModel);

            }

            if (root.has("OnDemand")) {
                JSONArray jOnDemand = root.getJSONArray("OnDemand");

                // A HashSet drops duplicate backgrounds after trimming and does not keep their
                // order. Empty values are skipped.
                Set<String> lsOnDemand = new HashSet<>();
                for (int i = 0; i < jOnDemand.length(); i++) {
                    JSONObject jOnDemandItem = (JSONObject) jOnDemand.get(i);

                    if (jOnDemandItem.has("CustomizeChannelBG")) {
                        String itemValue = jOnDemandItem.getString("CustomizeChannelBG");
                        if (!TextUtils.isEmpty(itemValue)) {
                            lsOnDemand.add(itemValue.trim());
                        }
                    }

                }

                mConfigurationVO.getObjectCache().put("CustomizeChannelBG", lsOnDemand);
            }

            if (root.has("Advertisement")) {
                JSONArray jOnDemand = root.getJSONArray("Advertisement");

                // Settings are overwritten on each element, so when several entries carry the same
                // field, the last non-empty value wins.
                for (int i = 0; i < jOnDemand.length(); i++) {
                    JSONObject jOnDemandItem = (JSONObject) jOnDemand.get(i);

                    if (jOnDemandItem.has("ShowLeaderBoard")) {
                        String itemValue = jOnDemandItem.getString("ShowLeaderBoard");
                        if (!TextUtils.isEmpty(itemValue)) {
                            mConfigurationVO.getSettings().put("ShowLeaderBoard", itemValue);
                        }
                    }

                    if (jOnDemandItem.has("Seconds")) {
                        String itemValue = jOnDemandItem.getString("Seconds");
                        if (!TextUtils.isEmpty(itemValue)) {
                            mConfigurationVO.getSettings().put("Seconds", itemValue);
                        }
                    }
                }

            }

            if (root.has("NexPlayerSetting")) {

                JSONArray jNexPlayerSetting = root.getJSONArray("NexPlayerSetting");

                // Only the first array element is read. An empty array throws and ends the parse.
                // The same applies to the DxPlayerSetting, LoadingSetting, Football,
                // V5WhatsHotSetting and InHomeConfigurable sections.
                JSONObject jNexPlayerSettingItem = (JSONObject) jNexPlayerSetting.get(0);

                if (jNexPlayerSettingItem.has("NonSWRendererMaxBit")) {
                    int isMaxSize = jNexPlayerSettingItem.getInt("NonSWRendererMaxBit");
                    // Zero or negative values are ignored, and the previous AppConfig value is
                    // kept.
                    if (isMaxSize > 0) {
                        AppConfig.nonSwRendererMaxBit = isMaxSize;
                    }
                }
            }

            if (root.has("DxPlayerSetting")) {

                JSONArray jDxPlayerSetting = root.getJSONArray("DxPlayerSetting");

                JSONObject jDxPlayerSettingItem = (JSONObject) jDxPlayerSetting.get(0);

                if (jDxPlayerSettingItem.has("Hardware_Accelerate")) {
                    AppConfig.hardwareAccelerate = jDxPlayerSettingItem.getString("Hardware_Accelerate");
                }
            }

            if (root.has("LoadingSetting")) {
                JSONArray jLoadingSetting = root.getJSONArray("LoadingSetting");

                JSONObject jLoadingSettingItem = (JSONObject) jLoadingSetting.get(0);

                if (jLoadingSettingItem.has("MaxLoadingTime")) {
                    int MaxLoadingTime = jLoadingSettingItem.getInt("MaxLoadingTime");
                    if (MaxLoadingTime > 0) {

                        // MaxLoadingTime is saved to preferences rather than AppConfig, so it
                        // survives restarts. commit() writes synchronously on the calling thread.
                        // Non-positive values leave the stored value unchanged.
                        SharedPreferences cache = mContext.getSharedPreferences("MioTVGOPref",
                                Context.MODE_PRIVATE);
                        SharedPreferences.Editor editor = cache.edit();
                        editor.putInt("MaxLoadingTime", MaxLoadingTime);
                        editor.commit();

                    }
                }

                if (jLoadingSettingItem.has("CarouselRotationTime")) {
                    AppConfig.carouselRotationTime = jLoadingSettingItem.getInt("CarouselRotationTime");
                }

                if (jLoadingSettingItem.has("ShowAdvertisementInBPLClip")) {
                    AppConfig.showAdvertisementInBplClip = jLoadingSettingItem.getString("ShowAdvertisementInBPLClip").equals("Y");
                }

                if (jLoadingSettingItem.has("ShowAdvertisementInUCLClip")) {
                    AppConfig.showAdvertisementInUclClip = jLoadingSettingItem.getString("ShowAdvertisementInUCLClip").equals("Y");
                }

            }

            // Unlike most fields, loginToPlayHighlights is always reset on a parse that gets this
            // far. It falls back to "N" when Football or its key is absent, so a stale value never
            // carries over.
            String initVal = "N";

            if (root.has("Football")) {

                JSONArray jFootball = root.getJSONArray("Football");

                JSONObject jFootballItem = (JSONObject) jFootball.get(0);

                if (jFootballItem.has("LoginToPlayHighlights")) {
                    initVal = jFootballItem.getString("LoginToPlayHighlights");
                }

                if (jFootballItem.has("FacebookCommentEnable")) {

                    String messageStr = jFootballItem.getString("FacebookCommentEnable");
                    // Any value other than exactly "N", including an empty string, enables
                    // comments.
                    if (messageStr.equals("N")) {
                        AppConfig.facebookCommentEnabled = false;
                    } else {
                        AppConfig.facebookCommentEnabled = true;
                    }

                }

                if (jFootballItem.has("MAX_FOOTBALL_DURATION")) {
                    AppConfig.maxFootballDuration = jFootballItem.getInt("MAX_FOOTBALL_DURATION");
                }

                if (jFootballItem.has("START_EARIER_TIME")) {
                    AppConfig.startEarlierTime = jFootballItem.getInt("START_EARIER_TIME");
                }
            }

            AppConfig.loginToPlayHighlights = initVal;

            if (root.has("FootballTabs")) {

                JSONArray jFootballTabs = root.getJSONArray("FootballTabs");
                // A single map is shared by every tab entry, and the key carries over from earlier
                // entries. All CIDs therefore end up pointing to the same map, holding the last
                // non-empty value of each field. For example, tabs A{Fixtures:x} and B{Table:y}
                // both map to {Fixtures:x, Table:y}. Entries before the first non-empty CID are
                // still merged into that shared map.
                Map<String, String> map = new HashMap<>();
                String key = null;
                for (int i = 0; i < jFootballTabs.length(); i++) {
                    JSONObject item = (JSONObject) jFootballTabs.get(i);

                    if (item.has("CID")) {
                        String itemValue = item.getString("CID");
                        if (!TextUtils.isEmpty(itemValue)) {
                            key = itemValue;
                        }
                    }

                    if (item.has("Fixtures")) {
                        String itemValue = item.getString("Fixtures");
                        if (!TextUtils.isEmpty(itemValue)) {
                            map.put("Fixtures", itemValue);
                        }
                    }

                    if (item.has("Table")) {
                        String itemValue = item.getString("Table");
                        if (!TextUtils.isEmpty(itemValue)) {
                            map.put("Table", itemValue);
                        }
                    }

                    if (item.has("Videos")) {
                        String itemValue = item.getString("Videos");
                        if (!TextUtils.isEmpty(itemValue)) {
                            map.put("Videos", itemValue);
                        }
                    }

                    if (item.has("News")) {
                        String itemValue = item.getString("News");
                        if (!TextUtils.isEmpty(itemValue)) {
                            map.put("News", itemValue);
                        }
                    }

                    if (item.has("PlayerRankings")) {
                        String itemValue = item.getString("PlayerRankings");
                        if (!TextUtils.isEmpty(itemValue)) {
                            map.put("PlayerRankings", itemValue);
                        }
                    }

                    if (key != null) {
                        mConfigurationVO.getNestedSettings().put(key, map);
                    }
                }
            }

            if (root.has("SquadDetailsText")) {
                AppConfig.squadDetailsText = root.getJSONArray("SquadDetailsText");
            }

            if (root.has("V5WhatsHotSetting")) {
                JSONArray jV5WhatsHotSetting = root.getJSONArray("V5WhatsHotSetting");

                JSONObject jV5WhatsHotSettingitem = (JSONObject) jV5WhatsHotSetting.get(0);

                if (jV5WhatsHotSettingitem.has("ShowChannels")) {

                    String ShowChannels = jV5WhatsHotSettingitem.getString("ShowChannels");
                    // The result of this check is not used
                    ShowChannels.equalsIgnoreCase("N");

                }
            }

            if (root.has("InHomeConfigurable")) {
                JSONArray jIHConfig = root.getJSONArray("InHomeConfigurable");

                JSONObject oIHConfig = (JSONObject) jIHConfig.get(0);

                if (oIHConfig.has("InHomeError1")) {
                    AppConfig.inHomeError1 = oIHConfig.getString("InHomeError1");
                }

                if (oIHConfig.has("InHomeError2")) {
                    AppConfig.inHomeError2 = oIHConfig.getString("InHomeError2");
                }

                if (oIHConfig.has("InHomeError3")) {
                    AppConfig.inHomeError3 = oIHConfig.getString("InHomeError3");
                }

                if (oIHConfig.has("HomeViewHelpMessage")) {
                    AppConfig.homeViewHelpMessage = oIHConfig.getString("HomeViewHelpMessage");
                }

                if (oIHConfig.has("LiveStreamMessageDurationInSeconds")) {
                    // The value is a string holding whole seconds and is stored in milliseconds:
                    // "5" becomes 5000. A non-numeric string throws NumberFormatException, which
                    // ends the parse. Values above about 2,147,483 seconds overflow int.
                    AppConfig.liveStreamMessageDurationMs = Integer.parseInt(oIHConfig.getString("LiveStreamMessageDurationInSeconds")) * 1000;
                }

                if (oIHConfig.has("LiveStreamMessageShowEverytime")) {
                    AppConfig.liveStreamMessageShowEverytime = oIHConfig.getString("LiveStreamMessageShowEverytime").equals("Y");
                }

                if (oIHConfig.has("InHomeLiveStreamInterruptedDurationInSeconds")) {
                    // Same seconds-to-milliseconds conversion as above: "3" becomes 3000.
                    AppConfig.inHomeLiveStreamInterruptedDurationMs = Integer.parseInt(oIHConfig.getString("InHomeLiveStreamInterruptedDurationInSeconds")) * 1000;
                }

                if (oIHConfig.has("InHomeLiveStreamInterruptedMessage")) {
                    AppConfig.inHomeLiveStreamInterruptedMessage = oIHConfig.getString("InHomeLiveStreamInterruptedMessage");
                }

                if (oIHConfig.has("InvalidChannel")) {
                    AppConfig.invalidChannelMessage = oIHConfig.getString("InvalidChannel");
                }

                if (oIHConfig.has("ShowInHomeBitrateIndicator")) {
                    AppConfig.showInHomeBitrateIndicator = oIHConfig.getString("ShowInHomeBitrateIndicator").equals("Y");
                }

                if (oIHConfig.has("InHomeBitrateIndicatorYellow")) {
                    AppConfig.inHomeBitrateIndicatorYellow = oIHConfig.getInt("InHomeBitrateIndicatorYellow");
                }

                if (oIHConfig.has("InHomeBitrateIndicatorGreen")) {
                    AppConfig.inHomeBitrateIndicatorGreen = oIHConfig.getInt("InHomeBitrateIndicatorGreen");
                }

            }

            if (root.has("Btn_Continue_Text")) {
                AppConfig.continueButtonText = root.getString("Btn_Continue_Text");
            }

            if (root.has("Btn_Extend_Free_Text")) {
                AppConfig.extendFreeButtonText = root.getString("Btn_Extend_Free_Text");
            }

            if (root.has("Btn_Subscribtion_Text")) {
                AppConfig.subscriptionButtonText = root.getString("Btn_Subscribtion_Text");
            }

            if (root.has("TextView_Extend_Free")) {
                AppConfig.extendFreeText = root.getString("TextView_Extend_Free");
            }

            if (root.has("TextView_Title_Extend_Free")) {
                AppConfig.extendFreeTitleText = root.getString("TextView_Title_Extend_Free");
            }

            if (root.has("URL_Subscribtion")) {
                AppConfig.subscriptionUrl = root.getString("URL_Subscribtion");
            }

            if (root.has("URL_Download")) {
                AppConfig.downloadUrl = root.getString("URL_Download");
            }

            if (root.has("IS_Show_Download_Url")) {
                AppConfig.showDownloadUrl = root.getString("IS_Show_Download_Url");
            }

            if (root.has("Chrome_Cast_Video_URL")) {
                AppConfig.chromeCastVideoUrl = root.getString("Chrome_Cast_Video_URL");
            }

            if (root.has("Chrome_Cast_Video_Text")) {
                AppConfig.chromeCastVideoText = root.getString("Chrome_Cast_Video_Text");
            }

            if (root.has("Msg_Livestream_Interrupted")) {
                AppConfig.livestreamInterruptedMessage = root.getString("Msg_Livestream_Interrupted");
            }

            if (root.has("Msg_Livestream_Error")) {
                AppConfig.livestreamErrorMessage = root.getString("Msg_Livestream_Error");
            }

            if (root.has("Livestream_Retry_Times")) {
                AppConfig.livestreamRetryTimes = root.getInt("Livestream_Retry_Times");
            }

            if (root.has("SwitchOnPDPA")) {
                AppConfig.switchOnPdpa = root.getString("SwitchOnPDPA");
            }

            if (root.has("SwitchOnOnDemandFree")) {
                AppConfig.switchOnOnDemandFree = root.getString("SwitchOnOnDemandFree");
            }

            if (root.has("CanSkipMobileNumberLink")) {
                // The "Y" flags are case-sensitive. "y" or "yes" read as false.
                AppConfig.canSkipMobileNumberLink = root.getString("CanSkipMobileNumberLink").equals("Y");
            }

            if (root.has("DisasterRecoveryInfo")) {
                JSONObject jDRInfo = root.getJSONObject("DisasterRecoveryInfo");

                // As with BaseURLConfig, all six keys are required, and only "true" enables the DR
                // flags.
                AppConfig.drModeEnabled = jDRInfo.getString("enableDRMode").equals("true");
                AppConfig.drBrowserModeEnabled = jDRInfo.getString("enableDRBrowserMode").equals("true");
                AppConfig.drChannelApi = jDRInfo.getString("channelAPI");
                AppConfig.drMessage = jDRInfo.getString("drMessage");
                AppConfig.drButtonText = jDRInfo.getString("drButtonText");
                AppConfig.drModeWebsiteLink = jDRInfo.getString("drModeWebsiteLink");

            }

            if (root.has("ShowMobileNumberLinkScreen")) {
                AppConfig.showMobileNumberLinkScreen = root.getString("ShowMobileNumberLinkScreen").equals("Y");
            }

            if (root.has("PromptThirdPartyKeyboardAlert")) {
                AppConfig.promptThirdPartyKeyboardAlert = root.getString("PromptThirdPartyKeyboardAlert").equals("Y");
            }

            if (root.has("URLPDPATerms")) {
                AppConfig.pdpaTermsUrl = root.getString("URLPDPATerms");
            }

            if (root.has("URLPDPAPolicy")) {
                AppConfig.pdpaPolicyUrl = root.getString("URLPDPAPolicy");
            }

            if (root.has("URLFAQLink")) {
                AppConfig.faqUrl = root.getString("URLFAQLink");
            }

            if (root.has("Local_Proxy_For_Football_Clipping")) {
                AppConfig.localProxyForFootballClipping = root.getString("Local_Proxy_For_Football_Clipping");
            }

            if (root.has("Local_Proxy_For_Football_Highlight")) {
                AppConfig.localProxyForFootballHighlight = root.getString("Local_Proxy_For_Football_Highlight");
            }

            if (root.has("Local_Proxy_For_LiveStream")) {
                AppConfig.localProxyForLiveStream = root.getString("Local_Proxy_For_LiveStream");
            }

            if (root.has("Local_Proxy_For_CatchUPStream")) {
                AppConfig.localProxyForCatchUpStream = root.getString("Local_Proxy_For_CatchUPStream");
            }

            if (root.has("Wifi_DownLoad_Thread")) {
                AppConfig.wifiDownloadThreads = root.getInt("Wifi_DownLoad_Thread");
            }

            if (root.has("Cellular_Download_Thread")) {
                AppConfig.cellularDownloadThreads = root.getInt("Cellular_Download_Thread");
            }

            if (root.has("Msg_Device_Not_Compatible_Error")) {
                AppConfig.deviceNotCompatibleErrorMessage = root.getString("Msg_Device_Not_Compatible_Error");
            }

            if (root.has("WIFI_MAX_VIDEO_HIGH")) {
                // optInt returns 0 for a value that cannot be read as a number, so a bad value
                // sets the limit to 0 instead of aborting the parse.
                TVGOPlayerView.wifiMaxVideoHeight = root.optInt("WIFI_MAX_VIDEO_HIGH");
            }

            if (root.has("WIFI_MAX_VIDEO_WIDTH")) {
                TVGOPlayerView.wifiMaxVideoWidth = root.optInt("WIFI_MAX_VIDEO_WIDTH");
            }

            if (root.has("WIFI_MAX_VIDEO_BITRATE")) {
                TVGOPlayerView.wifiMaxVideoBitrate = root.optInt("WIFI_MAX_VIDEO_BITRATE");
            }

            if (root.has("CELLULAR_MAX_VIDEO_HIGH")) {
                TVGOPlayerView.cellularMaxVideoHeight = root.optInt("CELLULAR_MAX_VIDEO_HIGH");
            }

            if (root.has("CELLULAR_MAX_VIDEO_WIDTH")) {
                TVGOPlayerView.cellularMaxVideoWidth = root.optInt("CELLULAR_MAX_VIDEO_WIDTH");
            }

            if (root.has("CELLULAR_MAX_VIDEO_BITRATE")) {
                TVGOPlayerView.cellularMaxVideoBitrate = root.optInt("CELLULAR_MAX_VIDEO_BITRATE");
            }

        } catch (Exception e) {
            // Every exception, not just JSONException, is logged and swallowed here. The caller
            // cannot tell a full parse from a partial one.
            e.printStackTrace();
        }

        return mConfigurationVO;

    }

    /**
     * Fills the given fixture in place from the first ItemInfo and first GroupInfo entries, and
     * returns it. A blank or whitespace-only response returns the fixture untouched. On a JSON
     * error the caller gets null, even though the passed object may already be partly filled, so
     * callers must check the return value, not the argument.
     */
    public static SVODBPLMatchFixtureVO2 fillFixtureFromJson(SVODBPLMatchFixtureVO2 mFixtureVO2, String response, Context context) {

        if (response == null || response.trim().equals("")) {
            return mFixtureVO2;
        }

        try {
            JSONObject json = new JSONObject(response);

            JSONArray jsonItems = json.getJSONArray("ItemInfo");
            JSONArray jsonGroups = json.getJSONArray("GroupInfo");

            SVODEpisodeVO mEpisodeVO1 = new SVODEpisodeVO();

            // A missing ItemInfo or GroupInfo, an empty array, or a missing required key throws
            // JSONException, so null is returned. A non-JSONException is not caught here and
            // reaches the caller.
            JSONObject jsonItem = jsonItems.getJSONObject(0);

            if (jsonItem.has("RequiredCallLetter")) {
                mFixtureVO2.setDescription(jsonItem.getString("RequiredCallLetter"));
            }

            // The fixture's duration and the episode id below are both taken from ItemID, and the
            // season from LicenseEnd. The field pairings follow the response keys as they stand.
            mFixtureVO2.setDuration(jsonItem.getInt("ItemID"));
            mFixtureVO2.setSeason(jsonItem.getString("LicenseEnd"));
            mFixtureVO2.setPremierStartTime(jsonItem.getString("PremierStartTime"));
            mFixtureVO2.setPremierEndTime(jsonItem.getString("PremierEndTime"));

            JSONObject jsonGroup = jsonGroups.getJSONObject(0);

            mFixtureVO2.setTitle(jsonItem.getString("Stream"));
            mFixtureVO2.setThumbnail(jsonItem.getString("Download"));

            // Channel, GroupTitle and PlayerType are required here through getString. That makes
            // the has() guards below always true for Channel and GroupTitle.
            mFixtureVO2.setCode(jsonGroup.getString("Channel"));
            mFixtureVO2.setEncodedId(jsonGroup.getString("GroupTitle"));
            mFixtureVO2.setSubtitle(jsonGroup.getString("PlayerType"));

            if (jsonGroup.has("Channel")) {
                mEpisodeVO1.setCode(jsonGroup.optString("Channel"));
            }

            if (jsonGroup.has("GroupType")) {
                mEpisodeVO1.setGenre(jsonGroup.optString("GroupType"));
            }

            if (jsonGroup.has("GroupTitle")) {
                mEpisodeVO1.setCast(jsonGroup.optString("GroupTitle"));
            }

            if (jsonGroup.has("ChannelGenre")) {
                mEpisodeVO1.setReleaseDate(jsonGroup.optString("ChannelGenre"));
            }

            mEpisodeVO1.setEpisodeId(jsonItem.getInt("ItemID"));
            mEpisodeVO1.setEpisodeNumber(jsonItem.getInt("EpisodeNo"));
            // optString gives an empty string when the key is missing, so these two fields are
            // never null.
            mEpisodeVO1.setDescription(jsonItem.optString("EpisodeTitle"));
            mEpisodeVO1.setVideoUrl(jsonGroup.optString("Download"));

            mFixtureVO2.setEpisode(mEpisodeVO1);

        } catch (JSONException e1) {
            e1.printStackTrace();
            mFixtureVO2 = null;
        }

        return mFixtureVO2;

    }

}
