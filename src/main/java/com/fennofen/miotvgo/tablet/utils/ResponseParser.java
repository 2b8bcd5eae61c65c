/*
 * Turns the JSON text returned by the app's backend services into model objects, one static method
 * per kind of response, with no state of its own. Most methods follow the same path: parse with
 * org.json, walk the arrays, copy each key into a setter, and return what was built before any
 * exception, which is printed or logged rather than thrown. Several methods also write shared
 * static fields on AppConfig and TVGOPlayerView (user, devices, configuration, guest lists), so
 * calling them changes app-wide state as well as producing a result. A few join the parsed data
 * with local storage through DatabaseHelper and ChannelDao, and login subscribes to push topics
 * through FirebaseMessaging. Many values are stored through setters whose names do not match the
 * key they hold, and the screens that read them back depend on those exact pairings.
 */
package com.fennofen.miotvgo.tablet.utils;

import android.text.TextUtils;
import com.fennofen.miotvgo.phone.utils.Logger;
import com.fennofen.miotvgo.tablet.object.CastDevice;
import com.fennofen.miotvgo.tablet.object.Channel;
import com.fennofen.miotvgo.tablet.object.FilterItem;
import com.fennofen.miotvgo.tablet.object.HotItemList;
import com.fennofen.miotvgo.tablet.object.MatchInfo;
import com.fennofen.miotvgo.tablet.object.NameValue;
import com.fennofen.miotvgo.tablet.object.Program;
import com.fennofen.miotvgo.tablet.object.TeamStats;
import com.fennofen.miotvgo.tablet.object.TrackInfo;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import com.fennofen.miotvgo.tablet.object.BPLMatchFixtureVO2;
import com.fennofen.miotvgo.tablet.object.BPLPlayerVO;
import com.fennofen.miotvgo.tablet.object.BPLTeamVO;
import com.fennofen.miotvgo.tablet.object.Caption;
import com.fennofen.miotvgo.tablet.object.CountListener;
import com.fennofen.miotvgo.tablet.object.GroupList;
import com.fennofen.miotvgo.tablet.object.PlaybackItem;
import com.fennofen.miotvgo.tablet.object.PollVO;
import com.fennofen.miotvgo.tablet.object.ProgramDetail;
import com.fennofen.miotvgo.tablet.object.ProgramGroup;
import com.fennofen.miotvgo.tablet.object.ProgramInfo;
import com.fennofen.miotvgo.tablet.object.Token;
import com.fennofen.miotvgo.tablet.object.VideoVO;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import com.google.firebase.messaging.FirebaseMessaging;
import com.fennofen.miotvgo.bean.FreeCatchUp;
import com.fennofen.miotvgo.tablet.object.AdInfoVO;
import com.fennofen.miotvgo.tablet.object.ChannelItem2;
import com.fennofen.miotvgo.tablet.object.LoginInformationVO;
import com.fennofen.miotvgo.tablet.object.PlayerGoalsVO;
import com.fennofen.miotvgo.tablet.object.PlayerSeaVO;
import com.fennofen.miotvgo.tablet.object.SportsMenu;
import com.fennofen.miotvgo.tablet.object.Subscriber;
import com.fennofen.miotvgo.tablet.object.TeamVO;
import com.fennofen.miotvgo.tablet.object.UserInformation;
import java.util.Collections;
import com.fennofen.miotvgo.tablet.data.local.DatabaseHelper;
import com.fennofen.miotvgo.tablet.db.ChannelDao;
import com.fennofen.miotvgo.tablet.object.Banner;
import com.fennofen.miotvgo.tablet.object.CarouselInfoVO;
import com.fennofen.miotvgo.tablet.object.CarouselOrderInfoVO;
import com.fennofen.miotvgo.tablet.object.FixtureVO;
import com.fennofen.miotvgo.tablet.object.MatchDayInfoVO;
import com.fennofen.miotvgo.tablet.object.PlayerVO;
import com.fennofen.miotvgo.tablet.object.RecordItem;
import java.text.ParseException;
import java.util.Comparator;
import java.util.Locale;
import android.content.SharedPreferences;
import com.alsavio.TVGOPlayerView;
import com.fennofen.miotvgo.tablet.object.ConfigurationVO;
import com.fennofen.miotvgo.tablet.object.SVODBPLMatchFixtureVO2;
import com.fennofen.miotvgo.tablet.object.SVODEpisodeVO;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import com.google.gson.Gson;
import com.fennofen.miotvgo.dr_mode.pojo.DRChannel;
import com.fennofen.miotvgo.dr_mode.pojo.PojoDRmode;
import com.fennofen.miotvgo.tablet.object.SVODHotItem;
import com.fennofen.miotvgo.tablet.object.EventsVO;
import com.fennofen.miotvgo.tablet.object.MatchStatisticsVO;
import com.fennofen.miotvgo.tablet.object.SvodPageData;
import com.fennofen.miotvgo.tablet.object.SVODStreamInfo;
import com.fennofen.miotvgo.phone.activity.inbox.InboxMessageItem;
import com.fennofen.miotvgo.tablet.object.CategoryItem;
import com.fennofen.miotvgo.tablet.object.MatchHistoryVO;
import com.fennofen.miotvgo.tablet.object.NewsInfoVO;
import com.fennofen.miotvgo.tablet.object.NewsVO;
import com.fennofen.miotvgo.tablet.object.PlayerStatsVO;
import com.fennofen.miotvgo.tablet.object.ProgramRecord;
import com.fennofen.miotvgo.tablet.object.SubPageItemsVO;
import com.fennofen.miotvgo.tablet.object.SubPageVO;
import com.fennofen.miotvgo.search.pojo.SearchDetails;
import com.fennofen.miotvgo.tablet.object.EntryDetail;
import com.fennofen.miotvgo.tablet.object.Schedule;
import com.fennofen.miotvgo.tablet.object.ScheduleSection;
import com.fennofen.miotvgo.tablet.object.SectionGroup;
import com.fennofen.miotvgo.tablet.object.TableVO;

/**
 * All members are static and the class keeps no fields; every piece of state it touches lives in
 * AppConfig, TVGOPlayerView, the local database helpers or the objects passed in by the caller, so
 * methods can be called in any order except where a method reads a field another one writes, such
 * as AppConfig.currentUser.
 */
public class ResponseParser {
    /**
     * Reads the Channel array into Channel objects, each with its Schedule entries held as
     * TeamStats. Every key is optional, and a missing one simply leaves that setter uncalled. Any
     * exception, including text that is not a JSON object, is printed and the channels finished so
     * far are returned, so the result is never null but may be short or empty.
     */
    public static List<Channel> parseChannelList(String response) {
        List<Channel> list = new ArrayList<>();
        try {
            // No null or blank check comes first; such input makes the JSONObject constructor
            // throw, and the catch below turns that into an empty list.
            JSONObject jsonResponse = new JSONObject(response);
            if (jsonResponse.has("Channel")) {
                JSONArray jArray = jsonResponse.getJSONArray("Channel");
                for (int i = 0; i < jArray.length(); i++) {
                    Channel channel = new Channel();
                    JSONObject jObject = (JSONObject) jArray.get(i);
                    // The ChannelID value is kept through setLogoUrl and read back below as each
                    // schedule entry's detail, which is how every entry is tied to its channel.
                    if (jObject.has("ChannelID")) {
                        channel.setLogoUrl(jObject.getString("ChannelID"));
                    }
                    if (jObject.has("ChannelName")) {
                        channel.setName(jObject.getString("ChannelName"));
                    }
                    if (jObject.has("BannerImage")) {
                        channel.setChannelCode(jObject.getString("BannerImage"));
                    }
                    // Schedule is optional; a channel without it is still added to the list, with
                    // no categories set.
                    if (jObject.has("Schedule")) {
                        JSONArray jsonSchedules = jObject.getJSONArray("Schedule");
                        List<TeamStats> categories = new ArrayList<>();
                        for (int j = 0; j < jsonSchedules.length(); j++) {
                            JSONObject jsonCat = (JSONObject) jsonSchedules.get(j);
                            TeamStats category = new TeamStats();
                            if (jsonCat.has("ProgramID")) {
                                category.setCode(jsonCat.getString("ProgramID"));
                            }
                            if (jsonCat.has("ProgramName")) {
                                category.setName(jsonCat.optString("ProgramName"));
                            }
                            // start and end times are parsed independently; a bad value is skipped
                            try {
                                // Conversion runs in three steps: AppConfig.utcMillisFormat parses
                                // the text, MioTVUtils.addTimeOffset shifts the Date, and
                                // AppConfig.millisDateFormat formats it again; the start ends up
                                // in the entry's logo field and the end in its score field.
                                if (!TextUtils.isEmpty(jsonCat.optString("StartTime"))) {
                                    category.setLogo(AppConfig.millisDateFormat.format(MioTVUtils.addTimeOffset(AppConfig.utcMillisFormat.parse(jsonCat.optString("StartTime")))));
                                }
                            } catch (Exception e) {
                            }
                            try {
                                if (!TextUtils.isEmpty(jsonCat.optString("EndTime"))) {
                                    category.setScore(AppConfig.millisDateFormat.format(MioTVUtils.addTimeOffset(AppConfig.utcMillisFormat.parse(jsonCat.optString("EndTime")))));
                                }
                            } catch (Exception e) {
                            }

                            // Depends on ChannelID having been read into the channel above, since
                            // this copies it back from the channel rather than from the JSON.
                            category.setDetail(channel.getLogoUrl());
                            categories.add(category);
                        }
                        // Set only after every schedule entry is built, so an exception inside the
                        // loop leaves this channel without categories and also ends the outer
                        // loop.
                        channel.setCategories(categories);
                    }
                    list.add(channel);
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return list;
    }

    /**
     * Maps each AdhocEPGChannels entry onto a TrackInfo, storing the copy-from id, new name, new
     * id, channel number, icon, call letter and live flag through its setters. Returns null for
     * null or blank input. Every key is read with a required getter, so the first entry missing
     * one throws; the catch then returns the entries parsed before it.
     */
    public static List<TrackInfo> parseAdhocEpgChannels(String response) {
        if (response == null || response.trim().equals("")) {
            return null;
        }

        List<TrackInfo> tracks = null;
        try {
            // Created before anything is parsed, so a failure at any point still returns a
            // non-null list, empty if the top level itself could not be read.
            tracks = new ArrayList<>();
            //remove linebreaks
            response = response.replaceAll("\\n", "");
            JSONObject jObj = new JSONObject(response);
            // AdhocEPGChannels is required; without it the empty list is returned.
            JSONArray jArrChannels = jObj.getJSONArray("AdhocEPGChannels");
            for (int i = 0; i < jArrChannels.length(); i++) {
                JSONObject json = jArrChannels.getJSONObject(i);
                TrackInfo track = new TrackInfo();
                track.setBitrate(json.getInt("CopyEPGFromId"));
                track.setCodec(json.getString("newName"));
                track.setSampleRate(json.getInt("newId"));
                track.setChannels(json.getInt("chanelNumber"));
                track.setLanguage(json.getString("newchannelIcon"));
                track.setLabel(json.getString("DependentOnSubscribedCallLetter"));
                // isLive matches Y in either case; any other text, including an empty string,
                // gives false.
                track.setSelected("Y".equalsIgnoreCase(json.getString("isLive")));
                tracks.add(track);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return tracks;
    }

    /**
     * Returns true only when the first element of item has StatusCode 1. A null or blank response,
     * a missing item array, an empty array (getJSONObject(0) throws JSONException) or a missing
     * key all return false after logging.
     */
    public static boolean parseStatusResponse(String response){
        if (response == null || response.trim().equals("")) {
            return false;
        }
        int statusCode;
        try {
            //remove linebreaks
            response = response.replaceAll("\\n", "");
            JSONObject jObjResult = new JSONObject(response);
            JSONArray jArrayResponse = jObjResult.getJSONArray("item");
            // Only the first element is read; any further elements of item are ignored.
            final JSONObject jObjResponse = jArrayResponse.getJSONObject(0);
            statusCode = jObjResponse.getInt("StatusCode");
            // StatusDesc is written to AppConfig.lastPlayedTitle before the status code is
            // compared, so a failure response replaces the stored description too; a missing
            // StatusDesc throws and leaves the old value.
            AppConfig.lastPlayedTitle = jObjResponse.getString("StatusDesc");
        } catch (JSONException ex) {
            Logger.error(ex.toString());
            return false;
        }
        return (statusCode == 1);
    }

    /**
     * Reads an authorization response in three fixed sections: the channel list, the common
     * service items into AppConfig.reminderList, and the master codes. Returns false for null or
     * blank input or when any required key is missing, true once all three are read.
     */
    public static boolean parseAuthorizationResponse(String response, ChannelCallback callback) {
        Logger.debug("response = " + response);

        if (response == null || response.trim().equals("")) {
            return false;
        }

        try {
            //remove linebreaks
            response = response.replaceAll("\\n", "");
            JSONObject jObjResponse = new JSONObject(response);

            // getAuthorizationResponse and its channelList are required, and within each channel
            // id, name, chanelNumber and isLive are required; shortName, channelIcon and inHome
            // are optional.
            JSONObject jObjResult = jObjResponse.getJSONObject("getAuthorizationResponse");
            JSONArray jArrChannels = jObjResult.getJSONArray("channelList");
            List<Channel> channels = new ArrayList<>();

            for (int i = 0; i < jArrChannels.length(); i++) {
                JSONObject json = jArrChannels.getJSONObject(i);
                Channel channel = new Channel();
                channel.setId(json.getInt("id"));
                channel.setName(json.getString("name"));
                if (json.has("shortName")){
                    channel.setShortName(json.getString("shortName"));
                }
                channel.setChannelNumber(json.getInt("chanelNumber"));
                if (json.has("channelIcon")) {
                    channel.setChannelIcon(json.getString("channelIcon"));
                }
                channel.setLive("Y".equals(json.getString("isLive")));

                if (json.has("inHome")){
                    channel.setPremium("Y".equals(json.getString("inHome")));
                }

                channels.add(channel);
            }
            // The channels reach the callback before the reminder and master-code sections are
            // read, so if either later section is missing the method returns false even though the
            // callback has already received the full channel list.
            callback.saveChannels(channels);

            // Clearing first makes the list reflect only this response; if an entry below throws,
            // the list keeps just the entries added before it and the method returns false.
            AppConfig.reminderList.clear();
            // Reuses the channel-array variable for the item array of commonServiceResponse; each
            // item's Code, Active and Description become the name, label and value of one
            // NameValue.
            jArrChannels = jObjResponse.getJSONObject("commonServiceResponse").getJSONArray("item");
            for (int i = 0; i < jArrChannels.length(); i++) {
                JSONObject json = jArrChannels.getJSONObject(i);
                NameValue reminder = new NameValue();
                reminder.setName(json.getString("Code"));
                reminder.setLabel(json.getString("Active"));
                reminder.setValue(json.getString("Description"));
                AppConfig.reminderList.add(reminder);
            }

            // masterCodeResponse is required even when it holds nothing of interest; without it
            // the method returns false after the channels and reminders were already applied.
            JSONObject jObjMasterCodeResponse = jObjResponse.getJSONObject("masterCodeResponse");
            JSONArray jArrMasterCodeItem = jObjMasterCodeResponse.getJSONArray("item");
            for (int i=0; i< jArrMasterCodeItem.length(); i++) {
                JSONObject json = jArrMasterCodeItem.getJSONObject(i);
                String codeKey = json.getString("CodeKey");
                String codeValue = json.getString("CodeValue");
                // Only the SeaTeamSGURL entry is kept, and only when its value is non-empty; if
                // several entries match, the last one wins, and every other code is read and
                // ignored.
                if (!TextUtils.isEmpty(codeValue) && "SeaTeamSGURL".equals(codeKey)){
                    AppConfig.lastResponseBody = codeValue;
                }
            }
        } catch (JSONException ex) {
            Logger.error(ex.toString());
            return false;
        }

        return true;
    }

    /**
     * Returns the iptvno of the first item, or an empty string when the input is empty, the key is
     * absent, item is missing or empty, or the text fails to parse.
     */
    public static String parseIptvNumber(String response){
        if (TextUtils.isEmpty(response)) return "";
        String iptvNo = "";
        try{
            JSONObject jObject = new JSONObject(response);
            JSONArray jArrItem = jObject.getJSONArray("item");
            // An empty item array throws here; the catch leaves the empty default in place.
            JSONObject json = jArrItem.getJSONObject(0);
            if (json.has("iptvno")) {
                iptvNo = json.getString("iptvno");
            }
        }
        catch (JSONException e) {
            e.printStackTrace();
        }
        return iptvNo;
    }

    /**
     * Builds filter tab names from a raw list whose elements must be FilterItem objects; each is
     * read as a HotItemList, or else as a MatchInfo. A null list gives an empty result. The method
     * reads AppConfig.currentUser, which must be set before the call.
     */
    public static ArrayList<String> buildFilterNames(List list) {
        ArrayList<String> names = new ArrayList<>();
        if (list != null) {

            // Computed once for the whole list; a user counts as premium only when both logged in
            // and premium.
            boolean isPremiumUser = AppConfig.currentUser.isLoggedIn() && AppConfig.currentUser.isPremium();
            // ALL is put first unless the list itself contains the string ALL; since the same
            // names list later rejects duplicates, an item named ALL is then skipped rather than
            // shown twice.
            if (!list.contains("ALL")) {
                names.add("ALL");
            }
            for (int i = 0; i < list.size(); i++) {
                int size = list.size();
                FilterItem item = (FilterItem) list.get(i);
                boolean isPremium = item.getPremiumFlag().equalsIgnoreCase("Y");
                boolean isActive = item.getActiveFlag().equalsIgnoreCase("Y");

                // A premium user sees items whose premium flag is Y; everyone else sees items
                // whose active flag is Y, both compared ignoring case. An item with premium Y and
                // active N shows only for premium users; one with premium N and active Y only for
                // the others; one with both Y shows for everyone.
                if ((isPremiumUser && isPremium) || (!isPremiumUser && isActive)) {
                    String name;
                    if(list.get(i) instanceof HotItemList){
                        name = ((HotItemList) list.get(i)).getName();
                    }
                    else{
                        name = ((MatchInfo) list.get(i)).getName();
                    }
                    // Duplicate names keep their first position, so the result follows the input
                    // order after the leading ALL; for items named A, B, A the result is ALL, A,
                    // B.
                    if (names.contains(name)) continue;
                    names.add(name);
                }
            }
        }
        return names;
    }

    /**
     * Decides from the first element of item whether the session may continue. A null response
     * counts as valid. Only Status inactive together with a UserToken equal to currentToken
     * returns false, both compared ignoring case; Status active, any other status, an empty item
     * array or a JSON error (which leaves status empty) return true. For example inactive with
     * token abc against abc gives false, against xyz gives true.
     */
    public static boolean isTokenStillValid(String response, String currentToken){
        if (response == null) {
            return true;
        }

        String oldToken = "";
        String status = "";
        try {
            JSONObject jObjResult = new JSONObject(response);
            JSONArray jArrItem = jObjResult.getJSONArray("item");
            JSONObject jObj = null;
            // An empty item array is not an error here: jObj stays null, status stays empty, and
            // the method falls through to true.
            if (jArrItem.length() > 0) {
                jObj = jArrItem.getJSONObject(0);
            }
            if (jObj != null) {
                status = jObj.optString("Status");
                oldToken = jObj.optString("UserToken");
            }
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }

        // The two status checks ignore case, so ACTIVE and Inactive are treated like active and
        // inactive.
        if (status.equalsIgnoreCase("active")) {
            return true;
        } else if (status.equalsIgnoreCase("inactive")) {
            if (oldToken.equalsIgnoreCase(currentToken)) {
                Logger.info("oldToken equals newToken =true");
                return false;
            } else {
                Logger.info("oldToken equals newToken =false");
                return true;
            }
        }

        return true;
    }

    /**
     * Applies a check-in result to shared state: the in-home pass, call letters and IP address on
     * AppConfig, the quota in AppConfig.castStatusCode and the registered devices in a new
     * AppConfig.castDeviceList. Returns false for null or blank input or any JSON error; a failure
     * part-way keeps what was already written.
     */
    public static boolean parseCheckInResponse(String response){
        if (response == null || response.trim().equals("")) {
            return false;
        }

        try {
            //remove linebreaks
            response = response.replaceAll("\\n", "");
            Logger.info(">>>>>> parseCheckInResponse: " + response);
            JSONObject jObjResult = new JSONObject(response);
            JSONArray jArrItem = jObjResult.getJSONArray("item");
            // The first item holds all the data; item must exist and be non-empty or the method
            // returns false.
            JSONObject jObj = jArrItem.getJSONObject(0);
            // InHome Y grants the in-home pass and reads the call letters and IP address; any
            // other value leaves the pass as it was and only records Message, if present, in
            // AppConfig.epgDate.
            if (jObj.has("InHome")) {
                if (jObj.getString("InHome").equals("Y")) {
                    AppConfig.currentUser.setInHomePass(true);
                    if (jObj.has("InHomeCallLetters")) {
                        JSONArray jCallLetters = jObj.getJSONArray("InHomeCallLetters");
                        String[] callLetters = new String[jCallLetters.length()];
                        for (int i = 0; i < jCallLetters.length(); i++) {
                            callLetters[i] = jCallLetters.getString(i);
                        }
                        AppConfig.currentUser.setInHomeCallLetters(callLetters);
                    }
                    // The IP address is kept in AppConfig.currentShowTitle, a field other screens
                    // read by that name.
                    if (jObj.has("IPAddress")) {
                        AppConfig.currentShowTitle = jObj.getString("IPAddress");
                    }
                } else if (jObj.has("Message")) {
                    AppConfig.epgDate = jObj.getString("Message");
                }

            }

            // Quota is read whatever the InHome value, and only when present; an absent quota
            // keeps the previous AppConfig.castStatusCode.
            if(jObj.has("Quota")){
                AppConfig.castStatusCode = jObj.getString("Quota");
            }

            // The device list is replaced on every successful read of the first item, so a
            // response without Device leaves an empty list rather than the previous one.
            AppConfig.castDeviceList = new ArrayList<CastDevice>();
            if(jObj.has("Device")){
                JSONArray jArrDevice = jObj.getJSONArray("Device");
                for (int i=0; i < jArrDevice.length(); i++) {
                    JSONObject jsonDevice = jArrDevice.getJSONObject(i);
                    CastDevice castDevice = new CastDevice();
                    if (jsonDevice.has("DeviceId")) {
                        castDevice.setDeviceId(jsonDevice.getString("DeviceId"));
                        // A device whose DeviceId equals AppConfig.languageCode marks the current
                        // user's device as authorised; this method only ever sets the flag to true
                        // and never clears it, and an empty languageCode matches nothing.
                        if (!TextUtils.isEmpty(AppConfig.languageCode) && jsonDevice.getString("DeviceId").equals(AppConfig.languageCode) ) {
                            AppConfig.currentUser.setAuthorizeDevice(true);
                        }
                    }
                    if (jsonDevice.has("Type")) {
                        castDevice.setType(jsonDevice.getString("Type"));
                    }
                    if (jsonDevice.has("OS")) {
                        castDevice.setOs(jsonDevice.getString("OS"));
                    }
                    if (jsonDevice.has("CreatedDate")) {
                        castDevice.setCreatedDate(jsonDevice.getString("CreatedDate"));
                    }
                    if (jsonDevice.has("deviceName")) {
                        castDevice.setDeviceName(jsonDevice.getString("deviceName"));
                    }
                    AppConfig.castDeviceList.add(castDevice);
                }
            }

        } catch (JSONException ex) {
            Logger.error(ex.toString());
            return false;
        }

        return true;
    }

    /**
     * Returns the message field whatever the code; only code 200 (compared ignoring case) may also
     * store the pin in AppConfig.pendingLanguageCode. A response without code, a missing message
     * or text that fails to parse returns an empty string.
     */
    public static String parsePinResponse(String response){
        String message = "";
        try {
            JSONObject jObj = new JSONObject(response);
            if (jObj.has("code")){
                // The code is read as a string, so both the number 200 and the text 200 match.
                if(jObj.getString("code").equalsIgnoreCase("200")){
                    message = jObj.getString("message");
                    if(jObj.has("pin")){
                        AppConfig.pendingLanguageCode = jObj.getString("pin");
                    }
                }
                else {
                    message = jObj.getString("message");
                }
            }

        }
        catch(Exception ex){
            ex.printStackTrace();
        }
        return message;
    }

    /**
     * Returns the Message of the first item, or an empty string. Only a non-empty message resets
     * device authorisation to false and rebuilds AppConfig.castDeviceList from Device, turning the
     * flag back on if a DeviceId equals AppConfig.languageCode. An empty message leaves both the
     * user flag and the device list as they were. JSON errors are logged and whatever message was
     * read is still returned.
     */
    public static String parseDeviceService(String response) {
        String message = "";
        if (response == null || response.trim().equals("")) {
            return message;
        }

        try {
            //remove linebreaks
            response = response.replaceAll("\\n", "");
            Logger.info(">>>>>> parseDeviceServiceResponse: " + response);
            JSONObject jObjResult = new JSONObject(response);
            JSONArray jArrItem = jObjResult.getJSONArray("item");
            JSONObject jObj = jArrItem.getJSONObject(0);
            if (jObj.has("Message")){
                message = jObj.getString("Message");
            }

            jObj.has("IPAddress");

            // Clearing the flag before the loop means that after this block the flag is true only
            // if the current device appears in this response's device list.
            if(!TextUtils.isEmpty(message)) {
                AppConfig.currentUser.setAuthorizeDevice(false);
                AppConfig.castDeviceList = new ArrayList<CastDevice>();
                if (jObj.has("Device")) {
                    JSONArray jArrDevice = jObj.getJSONArray("Device");
                    for (int i = 0; i < jArrDevice.length(); i++) {
                        JSONObject jsonDevice = jArrDevice.getJSONObject(i);
                        CastDevice castDevice = new CastDevice();
                        if (jsonDevice.has("DeviceId")) {
                            castDevice.setDeviceId(jsonDevice.getString("DeviceId"));
                            // Same device match as in parseCheckInResponse: the DeviceId must
                            // equal AppConfig.languageCode exactly, and an empty languageCode
                            // never matches.
                            if (!TextUtils.isEmpty(AppConfig.languageCode) && jsonDevice.getString("DeviceId").equals(AppConfig.languageCode)) {
                                AppConfig.currentUser.setAuthorizeDevice(true);
                            }
                        }
                        if (jsonDevice.has("Type")) {
                            castDevice.setType(jsonDevice.getString("Type"));
                        }
                        if (jsonDevice.has("OS")) {
                            castDevice.setOs(jsonDevice.getString("OS"));
                        }
                        if (jsonDevice.has("CreatedDate")) {
                            castDevice.setCreatedDate(jsonDevice.getString("CreatedDate"));
                        }
                        if (jsonDevice.has("deviceName")) {
                            castDevice.setDeviceName(jsonDevice.getString("deviceName"));
                        }
                        AppConfig.castDeviceList.add(castDevice);
                    }
                }
            }
        } catch (JSONException ex) {
            Logger.error(ex.toString());
        }

        return message;
    }

    /**
     * Builds channels with their programme lists from getEPGGuideResponse. Null or blank input
     * returns null; otherwise a list is returned holding the channels parsed before any
     * JSONException, so callers must handle both null and a short list.
     */
    public static List<Channel> parseEpgGuide(String response) {
        if (response == null || response.trim().equals("")) {
            return null;
        }
        List<Channel> list = null;

        try {
            list = new ArrayList<>();
            //remove linebreaks
            response = response.replaceAll("\\n", "");
            JSONObject jsonResponse = new JSONObject(response);
            // getEPGGuideResponse is required; without it the empty list is returned.
            JSONObject jsonResult = jsonResponse.getJSONObject("getEPGGuideResponse");
            // responseVO must be present; without it the parse throws before any channel is read
            // and the empty list is returned.
            JSONObject jResponseVO = jsonResult.getJSONObject("responseVO");
            //parse channels and programs
            JSONArray jArrChannels = null;
            // Channels come either directly from channelListVO or, when guideListVO exists, from
            // the first guide's channelListVO; later guides are not read.
            if (!jsonResult.has("guideListVO")) {
                jArrChannels = jsonResult.getJSONArray("channelListVO");
            } else {
                jArrChannels = jsonResult.getJSONArray("guideListVO").getJSONObject(0).getJSONArray("channelListVO");
            }

            // Local formatter instances for this call: the shifted start time is written as
            // yyyy-MM-dd HH:mm:ss for display and as yyyyMMdd for the title hint, which groups
            // programmes by day.
            SimpleDateFormat mTitleFormat = new SimpleDateFormat("yyyyMMdd");
            SimpleDateFormat inputFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            for (int i = 0; i < jArrChannels.length(); i++) {

                JSONObject jChannel = jArrChannels.getJSONObject(i);
                List<Program> programs = new ArrayList<>();


                if (jChannel.has("programList")) {
                    JSONArray jArrPrograms = jChannel.getJSONArray("programList");
                    for (int j = 0; j < jArrPrograms.length(); j++) {
                        Program program = new Program();
                        JSONObject jProgram = jArrPrograms.getJSONObject(j);
                        if (jProgram.has("language")) {
                            program.setLanguage(jProgram.getString("language"));
                        }
                        if (jProgram.has("id")) {
                            program.setId(jProgram.getInt("id"));
                        }
                        // Every programme takes the id of the channel it is nested under, so a
                        // channel without id throws here and ends the whole parse.
                        program.setChannelId(jChannel.getInt("id"));
                        if (jProgram.has("genreId")) {
                            program.setSummary(jProgram.getString("genreId"));
                        }
                        if (jProgram.has("highImage1")) {
                            program.setCategory(jProgram.getString("highImage1"));
                        }
                        if (jProgram.has("director")) {
                            program.setSubtitle(jProgram.getString("director"));
                        }
                        if (jProgram.has("cast")) {
                            program.setSourceId(jProgram.getString("cast"));
                        }

                        program.setTitle(jProgram.getString("title"));
                        // isSeries Y sets favorite true; a present value other than Y leaves the
                        // flag at Program's own default, while a missing key sets false
                        // explicitly.
                        if (jProgram.has("isSeries")) {
                            String isSeries = jProgram.getString("isSeries");
                            if (isSeries != null && isSeries.equals("Y")) {
                                program.setFavorite(true);
                            }
                        } else {
                            program.setFavorite(false);
                        }
                        // The start time goes through DateTimeHelper.parseShifted with 8 and that
                        // one Date feeds both formatted strings, so the displayed start and the
                        // day hint always agree; title, startTime and duration are required for
                        // every programme.
                        Date startDate = DateTimeHelper.parseShifted(jProgram.getString("startTime"), 8);
                        program.setStartTime(inputFormat.format(startDate));
                        program.setDuration(jProgram.getInt("duration"));
                        program.setTitleHint(mTitleFormat.format(startDate));
                        if (jProgram.has("description")) {
                            program.setDescription(jProgram.getString("description"));
                        }

                        programs.add(program);
                    }
                }

                Channel channel = new Channel();
                channel.setId(jChannel.getInt("id"));
                channel.setName(jChannel.getString("name"));
                channel.setLive("Y".equals(jChannel.getString("isLive")));
                if (jChannel.has("inHome")) {
                    channel.setPremium("Y".equals(jChannel.getString("inHome")));
                }
                // shortName, chanelNumber, name and isLive are required: a channel missing any of
                // them throws and stops the parse, returning only the earlier channels.
                channel.setShortName(jChannel.getString("shortName"));
                channel.setChannelNumber(jChannel.getInt("chanelNumber"));
                if (jChannel.has("modifiedDate")) {
                    channel.setModifiedDate(jChannel.getString("modifiedDate"));
                }
                channel.setPrograms(programs);

                // A channel without an icon gets the fixed name icon_default.png instead of
                // staying unset.
                if (!jChannel.has("channelIcon")) {
                    channel.setChannelIcon("icon_default.png");
                } else {
                    channel.setChannelIcon(jChannel.getString("channelIcon"));
                }
                // channelGenre is stored as the group name, which is how channels are grouped by
                // genre.
                if (jChannel.has("channelGenre")) {
                    channel.setGroupName(jChannel.getString("channelGenre"));
                }

                list.add(channel);
            }
        } catch (JSONException e) {
            Logger.error(e.toString());
        }

        return list;
    }

    /**
     * Returns a Caption built from the first item's Message, Expiry Date and Status, or null for
     * an empty item array, a missing key or any JSON error. The key Expiry Date contains a space
     * and must match exactly.
     */
    public static Caption parseExpiryStatus(String response) {
        Caption caption = null;
        try {
            JSONObject jsonResponse = new JSONObject(response);
            JSONArray jsonArray = jsonResponse.getJSONArray("item");

            JSONObject obj = null;
            // With an empty array obj stays null and the method returns null rather than an empty
            // Caption.
            if (jsonArray.length() > 0) {
                obj = jsonArray.getJSONObject(0);
            }

            if (obj != null) {
                caption = new Caption();
                caption.setCaption(obj.getString("Message"));
                caption.setSubtitle(obj.getString("Expiry Date"));
                caption.setText(obj.getString("Status"));
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return caption;
    }

    /**
     * Builds both teams' line-ups from getTeamLineupResponse. Always returns an object, empty for
     * null or blank input. Array element 0 becomes the first team and element 1 the second; later
     * elements are parsed but not stored. Any exception ends the parse, keeping the teams already
     * set.
     */
    public static BPLMatchFixtureVO2 parseTeamLineup(String response) {
        BPLMatchFixtureVO2 obj = new BPLMatchFixtureVO2();
        if (response == null || response.trim().equals("")) {
            return obj;
        }

        try {
            JSONObject jsonResponse = new JSONObject(response);
            // Both wrapper keys are required; a response without them returns the empty object.
            JSONArray jsonArray = jsonResponse.getJSONObject("getTeamLineupResponse").getJSONArray("getTeamLineup");

            Logger.debug("response : " + jsonArray);
            for (int i = 0; i < jsonArray.length(); i++) {
                BPLTeamVO team = new BPLTeamVO();

                JSONObject temp = jsonArray.getJSONObject(i);
                team.setStadium(temp.getString("teamId"));
                team.setBadgeUrl(temp.getString("groundLayout"));
                team.setName(temp.getString("teamName"));
                team.setCity(temp.getString("teamIcon"));

                // teamLineUp is required for each team; teamId, groundLayout, teamName and
                // teamIcon are required too and are stored through the stadium, badge, name and
                // city setters.
                JSONArray jsonArray2 = temp.getJSONArray("teamLineUp");
                List<BPLPlayerVO> players = new ArrayList<BPLPlayerVO>();
                List<BPLPlayerVO> subPlayers = new ArrayList<BPLPlayerVO>();

                for (int j = 0; j < jsonArray2.length(); j++) {
                    JSONObject temp2 = jsonArray2.getJSONObject(j);

                    BPLPlayerVO player = new BPLPlayerVO();
                    // The player's index within teamLineUp is stored through setTotalGoals, so
                    // each starter records its place in the feed's order; players taken from the
                    // separate substitutes array get no index.
                    player.setTotalGoals(j);
                    player.setRating(temp2.getString("playerId"));
                    player.setName(temp2.getString("playerName"));
                    player.setMinutesPlayed(temp2.getString("playerIcon"));
                    player.setShirtNumber(temp2.getString("playerJerseyNumber"));
                    player.setPosition(temp2.getString("playerPosition"));
                    player.setAge(temp2.getInt("positionInField"));

                    // has is true even for an explicit JSON null, and getString would then return
                    // the text null; isNull is true both for a missing key and for JSON null, so
                    // either case leaves the field unset.
                    if (!temp2.isNull("birthDate"))
                        player.setBirthDate(temp2.getString("birthDate"));

                    if (!temp2.isNull("birthPlace"))
                        player.setCountry(temp2.getString("birthPlace"));

                    //appearances | get height
                    if (!temp2.isNull("height"))
                        player.setAppearances(temp2.getString("height"));

                    //birthplace  | get weight
                    if (!temp2.isNull("weight"))
                        player.setBirthPlace(temp2.getString("weight"));

                    //assist (Games)
                    if (!temp2.isNull("games"))
                        player.setAssists(temp2.getString("games"));

                    //status (Saves)
                    if (!temp2.isNull("saves"))
                        player.setStatus(temp2.getString("saves"));

                    //shirT-Name  (Clean sheet)
                    if (!temp2.isNull("clean"))
                        player.setJerseyName(temp2.getString("clean"));

                    //photo URL (blocks)
                    if (!temp2.isNull("blks"))
                        player.setPhotoUrl(temp2.getString("blks"));

                    //captain  (Total Pass)
                    if (temp2.isNull("total_pass")) {
                        // From here on a missing or null statistic is stored as a dash instead of
                        // being left unset, so these fields always hold either the feed's value or
                        // a dash after parsing.
                        player.setCaptain("-");
                    }
                    else {
                        player.setCaptain(temp2.getString("total_pass"));
                    }
                    //weight (Ball Recovery)
                    if (temp2.isNull("ball_recovery")) {
                        player.setWeight("-");
                    } else {
                        player.setWeight(temp2.getString("ball_recovery"));
                    }

                    //nationality (Touches)
                    if (temp2.isNull("touches")) {
                        player.setNationality("-");
                    } else {
                        player.setNationality(temp2.getString("touches"));
                    }

                    //height (Accurate Pass)
                    if (temp2.isNull("accurate_pass")) {
                        player.setHeight("-");
                    } else {
                        player.setHeight(temp2.getString("accurate_pass"));
                    }

                    //matchCount (Total Clearance)
                    if (temp2.isNull("total_clearance")) {
                        player.setMatchCount("-");
                    } else {
                        player.setMatchCount(temp2.getString("total_clearance"));
                    }

                    //red-card (Conceded)
                    if (temp2.isNull("goals_conceded")) {
                        player.setRedCards("-");
                    } else {
                        player.setRedCards(temp2.getString("goals_conceded"));
                    }

                    //first_name (Duel Lost)
                    if (temp2.isNull("duel_lost")) {
                        player.setFirstName("-");
                    } else {
                        player.setFirstName(temp2.getString("duel_lost"));
                    }

                    //goals (Forward pass)
                    if (temp2.isNull("fwd_pass")) {
                        player.setGoals("-");
                    } else {
                        player.setGoals(temp2.getString("fwd_pass"));
                    }

                    //last_name (Diving save)
                    if (temp2.isNull("diving_save")) {
                        player.setLastName("-");
                    } else {
                        player.setLastName(temp2.getString("diving_save"));
                    }

                    //yellow_card (Goal Kicks)
                    if (temp2.isNull("goal_kicks")) {
                        player.setYellowCards("-");
                    } else {
                        player.setYellowCards(temp2.getString("goal_kicks"));
                    }

                    player.setTeam(team);

                    // A line-up entry whose position reads substitute in any case joins the
                    // substitutes; every other entry is a starter. Position is required above, so
                    // it is never absent at this point.
                    if ("substitute".equals(player.getPosition().toLowerCase()))
                        subPlayers.add(player);
                    else
                        players.add(player);
                }

                // The separate substitutes array fills fewer statistics than the line-up:
                // positionInField, diving saves and goal kicks are not read for these players.
                if (!temp.isNull("substitutes")) {
                    JSONArray jsonArray3 = temp.getJSONArray("substitutes");

                    for (int j = 0; j < jsonArray3.length(); j++) {
                        JSONObject temp2 = jsonArray3.getJSONObject(j);

                        BPLPlayerVO player = new BPLPlayerVO();
                        player.setRating(temp2.getString("playerId"));
                        player.setName(temp2.getString("playerName"));
                        player.setMinutesPlayed(temp2.getString("playerIcon"));
                        player.setShirtNumber(temp2.getString("playerJerseyNumber"));
                        player.setPosition(temp2.getString("playerPosition"));

                        if (!temp2.isNull("birthDate"))
                            player.setBirthDate(temp2.getString("birthDate"));

                        if (!temp2.isNull("birthPlace")) {
                            player.setCountry(temp2.getString("birthPlace"));
                        }

                        //appearances | get height
                        if (!temp2.isNull("height"))
                            player.setAppearances(temp2.getString("height"));

                        //birthplace  | get weight
                        if (!temp2.isNull("weight"))
                            player.setBirthPlace(temp2.getString("weight"));


                        //assist (Games)
                        if (!temp2.isNull("games"))
                            player.setAssists(temp2.getString("games"));

                        //status (Saves)
                        if (!temp2.isNull("saves"))
                            player.setStatus(temp2.getString("saves"));

                        //shirT-Name  (Clean sheet)
                        if (!temp2.isNull("clean"))
                            player.setJerseyName(temp2.getString("clean"));

                        //photo URL (blocks)
                        if (!temp2.isNull("blks"))
                            player.setPhotoUrl(temp2.getString("blks"));

                        //captain  (Total Pass)
                        if (temp2.isNull("total_pass")) {
                            player.setCaptain("-");
                        }
                        else {
                            player.setCaptain(temp2.getString("total_pass"));
                        }
                        //weight (Ball Recovery)
                        if (temp2.isNull("ball_recovery")) {
                            player.setWeight("-");
                        } else {
                            player.setWeight(temp2.getString("ball_recovery"));
                        }

                        //nationality (Touches)
                        if (temp2.isNull("touches")) {
                            player.setNationality("-");
                        } else {
                            player.setNationality(temp2.getString("touches"));
                        }

                        //height (Accurate Pass)
                        if (temp2.isNull("accurate_pass")) {
                            player.setHeight("-");
                        } else {
                            player.setHeight(temp2.getString("accurate_pass"));
                        }

                        //matchCount (Total Clearance)
                        if (temp2.isNull("total_clearance")) {
                            player.setMatchCount("-");
                        } else {
                            player.setMatchCount(temp2.getString("total_clearance"));
                        }

                        //red-card (Conceded)
                        if (temp2.isNull("goals_conceded")) {
                            player.setRedCards("-");
                        } else {
                            player.setRedCards(temp2.getString("goals_conceded"));
                        }

                        //first_name (Duel Lost)
                        if (temp2.isNull("duel_lost")) {
                            player.setFirstName("-");
                        } else {
                            player.setFirstName(temp2.getString("duel_lost"));
                        }

                        //goals (Forward pass)
                        if (temp2.isNull("fwd_pass")) {
                            player.setGoals("-");
                        } else {
                            player.setGoals(temp2.getString("fwd_pass"));
                        }
                        player.setTeam(team);
                        subPlayers.add(player);
                    }
                }

                // Starters are stored through setPlayers and substitutes, from both sources,
                // through setCoaches.
                team.setPlayers(players);
                team.setCoaches(subPlayers);

                // Assigned after the team's players are complete, so a failure inside a team's
                // loop means that team is never set.
                if (i == 0)
                    obj.setFirstTeam(team);
                else if (i == 1)
                    obj.setSecondTeam(team);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return obj;
    }

    /**
     * Returns a VideoVO that is never null; status goes to the genre field and result to the
     * duration field, each only when present. Null, blank or unparsable input gives an empty
     * object.
     */
    public static VideoVO parseVideoResult(String pResult) {
        VideoVO videoVO = new VideoVO();

        if (pResult != null && pResult.trim().length() != 0) {

            try {

                JSONObject obj = new JSONObject(pResult);

                if (obj.has("status")) {
                    videoVO.setGenre(obj.getString("status"));
                }

                if (obj.has("result")) {
                    videoVO.setDuration(obj.getString("result"));
                }


            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return videoVO;
    }

    /**
     * Reads the Table array into one ProgramInfo per match, spreading the match id, scores,
     * status, period and live times over its text fields. Returns an empty list for null or blank
     * input and the rows parsed so far on any error.
     */
    public static List<ProgramInfo> parseMatchScores(String response) {
        List<ProgramInfo> list = new ArrayList<ProgramInfo>();

        if (response == null || response.trim().equals(""))
            return list;

        try {
            JSONObject jsonResponse = new JSONObject(response);
            // Table is required; each row's keys are optional and a missing one leaves that field
            // unset.
            JSONArray jsonArray = jsonResponse.getJSONArray("Table");

            for (int i = 0; i < jsonArray.length(); i++) {
                ProgramInfo obj = new ProgramInfo();

                JSONObject jsonObject = (JSONObject) jsonArray.get(i);

                if (jsonObject.has("MatchID")) {
                    obj.setTitle(jsonObject.getString("MatchID"));
                }

                if (jsonObject.has("HomeTeamScore")) {
                    obj.setSubtitle(jsonObject.getString("HomeTeamScore"));
                }

                if (jsonObject.has("AwayTeamScore")) {
                    obj.setGenre(jsonObject.getString("AwayTeamScore"));
                }

                if (jsonObject.has("MatchStatus")) {
                    obj.setRating(jsonObject.getString("MatchStatus"));
                }

                if (jsonObject.has("CurrentPeriod")) {
                    obj.setDuration(jsonObject.getString("CurrentPeriod"));
                }

                if (jsonObject.has("PeriodStartFrom")) {
                    String direactor = jsonObject.getString("PeriodStartFrom");

                    // Timestamps shorter than 20 characters get .000 appended so every value
                    // carries milliseconds: a 19-character value of the form yyyy-MM-dd HH:mm:ss
                    // becomes yyyy-MM-dd HH:mm:ss.000, while a value of 20 or more characters, or
                    // an empty one, is kept as it is.
                    if (!TextUtils.isEmpty(direactor) && direactor.length() < 20) {
                        direactor = direactor + ".000";
                    }

                    obj.setDirector(direactor);
                }

                // StartLive and EndLive follow the same padding rule, so all three time fields
                // share one form.
                if (jsonObject.has("StartLive")) {
                    String strText = jsonObject.getString("StartLive");
                    if (!TextUtils.isEmpty(strText) && strText.length() < 20) {
                        strText = strText + ".000";
                    }
                    obj.setCast(strText);
                }

                if (jsonObject.has("EndLive")) {
                    String strText = jsonObject.getString("EndLive");
                    if (!TextUtils.isEmpty(strText) && strText.length() < 20) {
                        strText = strText + ".000";
                    }
                    obj.setCountry(strText);
                }

                if (jsonObject.has("HomePKScore")) {
                    obj.setLanguage(jsonObject.getString("HomePKScore"));
                }

                if (jsonObject.has("AwayPKScore")) {
                    obj.setSynopsis(jsonObject.getString("AwayPKScore"));
                }

                if (jsonObject.has("HomeTeamHTScore")) {
                    obj.setNetwork(jsonObject.getString("HomeTeamHTScore"));
                }

                if (jsonObject.has("AwayTeamHTScore")) {
                    obj.setYear(jsonObject.getString("AwayTeamHTScore"));
                }

                if (jsonObject.has("HomeTeamAETScore")) {
                    obj.setTrailer(jsonObject.getString("HomeTeamAETScore"));
                }

                if (jsonObject.has("AwayTeamAETScore")) {
                    obj.setPoster(jsonObject.getString("AwayTeamAETScore"));
                }

                list.add(obj);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        return list;
    }

    /**
     * Writes the three poll counts into the caller's PollVO: home into total votes, draw into yes
     * votes and away into no votes. Null or blank input leaves the object untouched, and a parse
     * error leaves whatever was already written.
     */
    public static void parsePollCounts(String pResult, PollVO pVO) {
        try {

            if (pResult == null || pResult.trim().length() == 0)
                return;

            JSONObject obj = new JSONObject(pResult);
            JSONArray jsonArray = obj.getJSONArray("Return");

            Logger.debug("parsegetMatchPollData : " + jsonArray);

            // If Return holds several elements, each present count overwrites the previous one, so
            // the last element that has a key wins.
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = (JSONObject) jsonArray.get(i);

                if (jsonObject.has("PollHome")) {
                    pVO.setTotalVotes(jsonObject.getInt("PollHome"));
                }

                if (jsonObject.has("PollDraw")) {
                    pVO.setYesVotes(jsonObject.getInt("PollDraw"));
                }

                if (jsonObject.has("PollAway")) {
                    pVO.setNoVotes(jsonObject.getInt("PollAway"));
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads getProgramLayoutResponse into a GroupList of button groups. Returns null only for null
     * or blank input; otherwise a GroupList holding the groups parsed before any error. Each
     * button's displayUrl is read either as an array of playback entries or, when that fails, as
     * plain text kept in the group's subtitle.
     */
    public static GroupList parseProgramLayout(String response) {

        if (response == null || response.trim().equals(""))
            return null;

        CountListener listener = new CountListener();

        GroupList result = new GroupList();
        List<PlaybackItem> playbackItems = new ArrayList<PlaybackItem>();
        List<ProgramGroup> groups = new ArrayList<ProgramGroup>();
        JSONObject data = new JSONObject();
        try {
            JSONObject jsonResponse = new JSONObject(response)
                    .getJSONObject("getProgramLayoutResponse");

            // programDetailsVO and buttonVOList are optional; without them the result has an empty
            // group list.
            if (jsonResponse.has("programDetailsVO")) {
                JSONObject jsonArray1 = jsonResponse.getJSONObject("programDetailsVO");
                if(jsonArray1.has("checkinCount")){
                    listener.onIndexSelected(jsonArray1.getInt("checkinCount"));
                }

                if(jsonArray1.has("likeCount")){
                    listener.onIndexRemoved(jsonArray1.getInt("likeCount"));
                }


                // displayName and displayType are required per button; a missing one ends the
                // whole parse rather than just that button.
                if (jsonArray1.has("buttonVOList")) {
                    JSONArray jsonArray = jsonArray1.getJSONArray("buttonVOList");

                    for (int i = 0; i < jsonArray.length(); i++) {
                        ProgramGroup item = new ProgramGroup();
                        item.setTitle(jsonArray.getJSONObject(i).getString("displayName"));
                        item.setDescription(jsonArray.getJSONObject(i).getString("displayType"));

                        try {
                            // Throws when displayUrl is not an array, which sends this button to
                            // the catch below.
                            JSONArray jsonArray2 = jsonArray.getJSONObject(i).getJSONArray("displayUrl");
                            for (int j = 0; j < jsonArray2.length(); j++) {
                                PlaybackItem p = new PlaybackItem();

                                // Each entry gets title, time, url and duration when present, but
                                // only entries carrying programDetailsVO are added to the playback
                                // list.
                                if(jsonArray2.getJSONObject(j).has("episodeNumber")) {
                                    p.setTitle(jsonArray2.getJSONObject(j).getString("episodeNumber"));
                                }

                                if(jsonArray2.getJSONObject(j).has("startDate")) {
                                    // Start times go through DateTimeHelper.formatShifted with 8,
                                    // the same call used for the nested detail's startTime.
                                    p.setTime(DateTimeHelper.formatShifted(jsonArray2.getJSONObject(j).getString("startDate"), 8));
                                }

                                if(jsonArray2.getJSONObject(j).has("text")) {
                                    p.setUrl(jsonArray2.getJSONObject(j).getString("text"));
                                }

                                if(jsonArray2.getJSONObject(j).has("duration")) {
                                    p.setTimestamp(jsonArray2.getJSONObject(j).getLong("duration"));
                                }

                                // Entries without programDetailsVO are built and then dropped.
                                if (jsonArray2.getJSONObject(j).has("programDetailsVO")) {
                                    ProgramDetail pDetail = new ProgramDetail();
                                    data = jsonArray2.getJSONObject(j).getJSONObject("programDetailsVO");
                                    // Within programDetailsVO the language, id, description,
                                    // startTime, duration, channelId and title keys are required;
                                    // a missing one throws into the button's catch below, so the
                                    // group keeps displayUrl as text instead of items.
                                    pDetail.setDirector(data.getString("language"));
                                    pDetail.setYear(data.getInt("id"));
                                    pDetail.setGenre(data.getString("description"));
                                    pDetail.setPosterUrl(DateTimeHelper.formatShifted(data.getString("startTime"), 8));
                                    pDetail.setDurationMillis(data.getLong("duration"));
                                    pDetail.setEpisodeNumber(data.getInt("channelId"));
                                    pDetail.setCountry(data.getString("title"));

                                    List<Integer> ints = new ArrayList<Integer>();
                                    // genreId may be an array of ints or a single int: the array
                                    // read is tried first and, when it throws, the single value is
                                    // used; if both fail the exception reaches the button's catch.
                                    try{
                                        JSONArray array = data.getJSONArray("genreId");

                                        for(int k=0; k<array.length(); k++){
                                            ints.add(array.getInt(k));
                                        }
                                    }catch (Exception e){
                                        ints.add(data.getInt("genreId"));
                                    }
                                    pDetail.setCategories(ints);

                                    if (data.has("highImage1"))
                                        pDetail.setLanguage(data.getString("highImage1"));

                                    if (data.has("episodicTitle"))
                                        pDetail.setRating(data.getString("episodicTitle"));

                                    if (data.has("startDate"))
                                        pDetail.setCast(data.getString("startDate"));

                                    if (data.has("text"))
                                        pDetail.setBackdropUrl(data.getString("text"));

                                    if (data.has("censorRating"))
                                        pDetail.setSynopsis(data.getString("censorRating"));

                                    if (data.has("cast"))
                                        pDetail.setTitle(data.getString("cast"));

                                    if (data.has("categoryId"))
                                        pDetail.setSeasonNumber(data.getInt("categoryId"));

                                    p.setDetail(pDetail);

                                    // The item is added before its token is set; the token still
                                    // shows on it because the list holds the same object. If
                                    // details is missing, the exception comes after the add, so
                                    // the item stays in the list without a token and the group
                                    // falls to the catch.
                                    playbackItems.add(p);

                                    Token t = new Token();
                                    t.setValue(jsonArray2.getJSONObject(j).getJSONObject("details").getString("text"));
                                    p.setToken(t);
                                }
                            }

                            item.setItems(playbackItems);
                        } catch (Exception e) {
                            // displayUrl could not be read as a list of items: keep its raw text instead
                            item.setSubtitle(jsonArray.getJSONObject(i).getString("displayUrl"));
                        }
                        groups.add(item);

                    }
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        // Set after the try, so the groups built before an error are still returned.
        result.setGroups(groups);

        return result;
    }

	/**
	 * Parses a top-level JSON array of sports menu entries, each with an optional Version list
	 * turned into Subscriber records. Null or blank input returns an empty list. A parse error
	 * keeps the menus added so far, and the result is sorted in every case except the early
	 * return.
	 */
	public static List<SportsMenu> parseSportsMenus(String data) {
		List<SportsMenu> sportsMenus = new ArrayList<SportsMenu>();
		try {
			if (data == null || data.trim().equals("")) {
				return sportsMenus;
			}

			// The input must be a JSON array, unlike most responses here which are objects.
			JSONArray convToArray = new JSONArray(data);
			for (int i = 0; i < convToArray.length(); i++) {
				JSONObject c = (JSONObject) convToArray.get(i);
				SportsMenu sportsMenu = new SportsMenu();
				if (c.has("CompetitionCode")) {
					sportsMenu.setName(c.getString("CompetitionCode"));
				}

				if (c.has("CompetitionID")) {
					sportsMenu.setIcon(c.getString("CompetitionID"));
				}

				if (c.has("Image")) {
					sportsMenu.setImage(c.getString("Image"));
				}

				if (c.has("ChannelName")) {
					sportsMenu.setPlaceholderA(c.getString("ChannelName"));
				}

				if (c.has("CompetitionType")) {
					sportsMenu.setUrl(c.getString("CompetitionType"));
				}

				if (c.has("CallLetter")) {
					sportsMenu.setType(c.getString("CallLetter"));
				}

				if (c.has("Type")) {
					sportsMenu.setLabel(c.getString("Type"));
				}

				if (c.has("RedirectTo")) {
					sportsMenu.setColor(c.getString("RedirectTo"));
				}

				if (c.has("TileImage")) {
					sportsMenu.setSubtitle(c.getString("TileImage"));
				}
				if (c.has("DisplaySeq")) {
					sportsMenu.setOrder(c.getString("DisplaySeq"));
				}
				if (c.has("ChannelID")) {
					sportsMenu.setPlaceholderB(c.getString("ChannelID"));
				}
				if (c.has("LeagueType")) {
					sportsMenu.setTag(c.getString("LeagueType"));
				}
				// Version is skipped when its text is empty; when present it must be an array or
				// getJSONArray throws and ends the parse.
				if (c.has("Version") && !TextUtils.isEmpty(c.getString("Version"))) {
					JSONArray versionList = c.getJSONArray("Version");
					List<Subscriber> subscribers = new ArrayList<Subscriber>();
					for (int j = 0; j < versionList.length(); j++) {

						Subscriber subscriber = new Subscriber();
						// Each version carries the menu's CompetitionID, held in the icon field,
						// in its email field, tying the version back to its competition.
						subscriber.setEmail(sportsMenu.getIcon());
						JSONObject sMenu = (JSONObject) versionList.get(j);

						if (sMenu.has("VersionCode")) {
							subscriber.setId(sMenu.getString("VersionCode"));
						}
						if (sMenu.has("VersionNumber")) {
							subscriber.setName(sMenu.getString("VersionNumber"));
						}

						if (sMenu.has("URL")) {
							subscriber.setToken(sMenu.getString("URL"));
						}

						subscribers.add(subscriber);
					}
					sportsMenu.setItems(subscribers);
				}

				sportsMenus.add(sportsMenu);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Sorting depends on SportsMenu being Comparable; the order comes from its compareTo, not
		// from DisplaySeq directly unless that method reads it.
		Collections.sort(sportsMenus);
		return sportsMenus;
	}

	/**
	 * Reads ResultDT into PlayerGoalsVO records, looking up the home and away teams in the local
	 * database with DatabaseHelper.getTeam and storing each team's score through setPosition on
	 * the team. Any exception ends the loop and the records built so far are returned.
	 */
	public static List<PlayerGoalsVO> parsePlayerGoals(Context context,
			String data) {
		List<PlayerGoalsVO> playerGoalsVOList = new ArrayList<PlayerGoalsVO>();
		TeamVO homeTeamVO, awayTeamVO;
		PlayerGoalsVO playerGoalsVO;
		try {
			JSONArray convToArray = new JSONObject(data).getJSONArray("ResultDT");
			Logger.debug("parseGetStatsByPlayerData : " + convToArray);
			String homeTeamId = null;
			String awayTeamId = null;
			
			// One database handle serves all the team lookups of this call.
			SQLiteDatabase db = DatabaseHelper.getDatabase(context);
			
			for (int i = 0; i < convToArray.length(); i++) {
				homeTeamVO = new TeamVO();
				awayTeamVO = new TeamVO();
				playerGoalsVO = new PlayerGoalsVO();
				String homeTeamScore = "";
				String awayTeamScore = "";
				
				JSONObject c = (JSONObject) convToArray.get(i);
				
				if (c.has("EventID")) {
					playerGoalsVO.setPlayerName(c.getString("EventID"));
				}
				if (c.has("EventDate")) {
					playerGoalsVO.setTime(c.getString("EventDate"));
				}
				if (c.has("HomeTeamId")) {
					homeTeamId = c.getString("HomeTeamId");
				}
				if (c.has("AwayTeamId")) {
					awayTeamId = c.getString("AwayTeamId");
				}
				if (c.has("HomeTeamScore")) {
					homeTeamScore = c.getString("HomeTeamScore");
				}
				if (c.has("AwayTeamScore")) {
					awayTeamScore = c.getString("AwayTeamScore");
				}
				// HasClip Y in any case sets the flag through setOwnGoal; other values and an
				// absent key leave it unset.
				if (c.has("HasClip")) {
					String hasClip = c.getString("HasClip");
					if( !TextUtils.isEmpty(hasClip) && hasClip.equalsIgnoreCase("Y") ) {
						playerGoalsVO.setOwnGoal(true);
					}
				}
				
				// The team objects created at the top of the loop are replaced by the database
				// lookups, so only what getTeam returns is kept.
				homeTeamVO = DatabaseHelper.getTeam(db, homeTeamId);
				homeTeamVO.setPosition(homeTeamScore);
				playerGoalsVO.setTeam(homeTeamVO);
				
				awayTeamVO = DatabaseHelper.getTeam(db, awayTeamId);
				awayTeamVO.setPosition(awayTeamScore);
				playerGoalsVO.setOpponent(awayTeamVO);
				
				playerGoalsVOList.add(playerGoalsVO);
				
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return playerGoalsVOList;
	}

	/**
	 * Copies StatusCode and StatusDesc of each Return element into the caller's PollVO as its end
	 * date and hint; with several elements the last present value wins. Null or blank input
	 * returns without touching the poll.
	 */
	public static void parseMatchPoll(String data, PollVO poll) {
		try {
			if (data == null || data.trim().length() == 0) {
				return;
			}

			JSONArray convToArray = new JSONObject(data).getJSONArray("Return");
			Logger.debug("parsegetMatchPollData : " + convToArray);
			for (int i = 0; i < convToArray.length(); i++) {
				JSONObject jsonObject = (JSONObject) convToArray.get(i);
				if (jsonObject.has("StatusCode")) {
					poll.setEndDate(jsonObject.getString("StatusCode"));
				}
				if (jsonObject.has("StatusDesc")) {
					poll.setHint(jsonObject.getString("StatusDesc"));
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Copies VoterAnswer into the caller's PollVO description; with several elements the last one
	 * that has the key wins. Null or blank input leaves the poll unchanged.
	 */
	public static void parseVoterAnswer(String data, PollVO poll) {
		try {
			if (data == null || data.trim().length() == 0) {
				return;
			}

			JSONArray convToArray = new JSONObject(data).getJSONArray("Return");
			Logger.debug("parseGetVoterAnswer : " + convToArray);
			for (int i = 0; i < convToArray.length(); i++) {
				JSONObject jsonObject = (JSONObject) convToArray.get(i);
				if (jsonObject.has("VoterAnswer")) {
					poll.setDescription(jsonObject.getString("VoterAnswer"));
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Login Information Service *
	 **/

	public static LoginInformationVO parseLoginInformation(String data) {
		// A null response returns an empty LoginInformationVO and changes no static state.
		// Otherwise the sections LoginInfo, CompetitionType, Version, Advertisement and Preview
		// are each optional and read in that order; CompetitionType, Advertisement and Preview
		// write AppConfig fields directly, and only the legacy result and the version list go into
		// the returned object.
		if (data == null) {
			return new LoginInformationVO();
		}


		List<com.fennofen.miotvgo.tablet.object.Subscriber> subscriberList = new ArrayList<com.fennofen.miotvgo.tablet.object.Subscriber>();

		LoginInformationVO loginInformationVO = new LoginInformationVO();

		JSONArray convToArray;
		try {
			JSONObject details = new JSONObject(data);

			// No blank check: blank text fails to parse, which is caught, and an object with an
			// empty version list is returned.
			if (details.has("LoginInfo")) {
				convToArray = details.getJSONArray("LoginInfo");
				JSONObject jsonObject;
				for (int i = 0; i < convToArray.length(); i++) {
					jsonObject = (JSONObject) convToArray.get(i);
					// Only the first element that has Result is used; the loop stops there.
					if (jsonObject.has("Result")) {
						loginInformationVO.setLegacyValue(jsonObject
								.getString("Result"));
						break;
					}
				}
				
			}

			Channel channelItemVO;

			// Every entry needs CompetitionType; one without it throws and skips all later
			// sections, so no versions, advertisements or previews are read.
			if (details.has("CompetitionType")) {
				convToArray = details.getJSONArray("CompetitionType");
				JSONObject jsonObject;
				for (int i = 0; i < convToArray.length(); i++) {
					jsonObject = (JSONObject) convToArray.get(i);

					channelItemVO = new Channel();

					channelItemVO.setGroupName("Sports");

					if (jsonObject.has("ChannelName")) {
						channelItemVO
								.setName(jsonObject.getString("ChannelName"));
					}

					if (jsonObject.has("CallLetter")) {
						channelItemVO.setChannelCode(jsonObject
								.getString("CallLetter"));
					}

					// ChannelIcon wins over Image when both are present; with neither, the icon
					// stays unset.
					if(jsonObject.has("ChannelIcon")){
						channelItemVO.setChannelIcon((jsonObject.getString("ChannelIcon")));
					} else {
						if(jsonObject.has("Image")){
							channelItemVO.setChannelIcon((jsonObject.getString("Image")));
						}
					}

					// The competition type picks which AppConfig channel slot the entry fills,
					// compared ignoring case; an unknown type builds the channel and keeps it
					// nowhere, and a repeated type overwrites the earlier entry in that slot.
					if (jsonObject.getString("CompetitionType").equalsIgnoreCase("Russia 2018")) {

						AppConfig.lastChannel = channelItemVO;
					} else if (jsonObject.getString("CompetitionType").equalsIgnoreCase("mio Stadium")) {
						AppConfig.currentChannel = channelItemVO;

					} else if (jsonObject.getString("CompetitionType").equalsIgnoreCase("Euro2016")) {

						AppConfig.previousChannel = channelItemVO;
					} else if (jsonObject.getString("CompetitionType").equalsIgnoreCase("Champions League")) {
						AppConfig.nextChannel = channelItemVO;
					}

				}
			}

			com.fennofen.miotvgo.tablet.object.Subscriber subscriber;

			// Version details //

			if (details.has("Version")) {
				// Each version becomes a Subscriber holding code, number, URL and competition id;
				// the list is attached to the result after the try.
				convToArray = details.getJSONArray("Version");
				JSONObject jsonObject;
				for (int i = 0; i < convToArray.length(); i++) {
					subscriber = new com.fennofen.miotvgo.tablet.object.Subscriber();
					jsonObject = (JSONObject) convToArray.get(i);

					if (jsonObject.has("VersionCode")) {
						subscriber.setId(jsonObject.getString("VersionCode"));
					}

					if (jsonObject.has("VersionNumber")) {
						subscriber.setName(jsonObject.getString("VersionNumber"));
					}

					if (jsonObject.has("URL")) {
						subscriber.setToken(jsonObject.getString("URL"));
					}

					// The competition id lets a version be matched to a competition, as
					// parseSportsMenus does with its own versions.
					if (jsonObject.has("CompetitionID")) {
						subscriber.setEmail(jsonObject.getString("CompetitionID"));
					}

					subscriberList.add(subscriber);
				}

			}

			//Advertisement//

			if (details.has("Advertisement")) {
				// Each advertisement is built in full, but only one may be kept, as chosen below.
				convToArray = details.getJSONArray("Advertisement");
				JSONObject jsonObject;
				for (int i = 0; i < convToArray.length(); i++) {
					jsonObject = (JSONObject) convToArray.get(i);

					AdInfoVO adVO = new AdInfoVO();
					if (jsonObject.has("LocationCode")) {
						adVO.setAdUrl(jsonObject
								.getString("LocationCode"));
					}

					if (jsonObject.has("ImageUrl")) {
						String adImage = jsonObject.getString("ImageUrl");

						if (!TextUtils.isEmpty(adImage)) {
							if (!adImage.toLowerCase().startsWith("http")) {
								adImage = "http://" + adImage;
							}
						}

						adVO.setAdImage(adImage);
					}

					if (jsonObject.has("OnClick")) {
						String adLink = jsonObject.getString("OnClick");

						if (!TextUtils.isEmpty(adLink)) {
							if (!adLink.toLowerCase().startsWith("http")) {
								adLink = "http://" + adLink;
							}
						}

						adVO.setAdLink(adLink);
					}

					if (jsonObject.has("CounterUrl")) {
						String toatkenUrl = jsonObject.getString("CounterUrl");

						if (!TextUtils.isEmpty(toatkenUrl)) {
							if (!toatkenUrl.toLowerCase().startsWith("http")) {
								toatkenUrl = "http://" + toatkenUrl;
							}
						}

						adVO.setAdTitle(toatkenUrl);

					}

					// Only the advertisement for location WhatsHotPage is kept, in
					// AppConfig.currentAdInfo; the others are dropped, and with several such
					// entries the last wins.
					if (adVO.getAdUrl().equals("WhatsHotPage")) {
						AppConfig.currentAdInfo = adVO;
					}
				}

			}

			// Preview Channels //

			if (details.has("Preview")) {
				// Preview channels are added to AppConfig.channelInfoMap without clearing it
				// first, so entries from earlier calls stay unless the same key replaces them.
				convToArray = details.getJSONArray("Preview");
				JSONObject jsonObject;
				ChannelItem2 channel;
				for (int i = 0; i < convToArray.length(); i++) {
					jsonObject = (JSONObject) convToArray.get(i);

					channel = new ChannelItem2();

					if (jsonObject.has("identityType")) {
						channel.setType(jsonObject.getString("identityType"));
					}
					if (jsonObject.has("identityId")) {
						channel.setName(jsonObject.getString("identityId"));;
					}
					if (jsonObject.has("iptvNo")) {
						channel.setLogo(jsonObject.getString("iptvNo"));;
					}
					if (jsonObject.has("callLetter")) {
						channel.setGenre(jsonObject.getString("callLetter"));;
					}
					if (jsonObject.has("channelID")) {
						channel.setId(jsonObject.getString("channelID"));;
					}
					if (jsonObject.has("matchID")) {
						channel.setUrl(jsonObject.getString("matchID"));;
					}

					// Keyed by match id when present, otherwise by call letter
					if (!TextUtils.isEmpty(channel.getUrl())) {
						AppConfig.channelInfoMap.put(channel.getUrl(), channel);
					} else {
						AppConfig.channelInfoMap.put(channel.getGenre(),
								channel);
					}
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

		// Set after the try, so the version list parsed before any error is still returned.
		loginInformationVO.setItems(subscriberList);

		return loginInformationVO;
	}

	/**
	 * Login Service *
	 **/

	public static boolean parseLoginResponse(String data, boolean isGuest) {
		// Builds a UserInformation from the first item and, only if every required part parses,
		// installs it as AppConfig.currentUser and sets the cast and swipe flags; on a
		// JSONException the previous user stays and false is returned. sVods,
		// SubscribedCallLetters and iptvStatus are required. Guest lists and push-topic
		// subscriptions are applied before the end, so they may already have changed when a later
		// step fails.
		if (data == null || data.trim().equals("")) {
			return false;
		}
		try {

			String doc = data;
			doc = doc.replaceAll("\\n", "");
			Logger.debug(">>>>>> parseLoginResponse: " + doc);

			// Line breaks are removed first; the first element of item is the only one read.
			JSONObject dto = new JSONObject(doc).getJSONArray("item")
					.getJSONObject(0);

			UserInformation userInfo = new UserInformation();

			// GUID is optional; without it the user id stays unset.
			if (dto.has("GUID"))
				userInfo.setUserId(dto.getString("GUID"));

			// Get Entitlements

			JSONArray convToArray = dto.getJSONArray("sVods");
			// The sVods array is required and becomes the entitlements, one string per element, in
			// feed order.
			String[] entitlements = new String[convToArray.length()];
			for (int i = 0; i < convToArray.length(); i++) {
				entitlements[i] = convToArray.getString(i);
			}
			userInfo.setEntitlements(entitlements);

			// Get Roles

			JSONArray subscribedCallLetters = dto.getJSONArray("SubscribedCallLetters");
			Logger.debug("subscribedCallLetters>>>" +subscribedCallLetters);
			// SubscribedCallLetters is required and becomes the user's roles, one string per
			// element.
			String[] roles = new String[subscribedCallLetters.length()];
			for (int i = 0; i < subscribedCallLetters.length(); i++) {
				roles[i] = subscribedCallLetters.getString(i);
			}
			userInfo.setRoles(roles);
			// Get PromoCallLetters
			
			if (dto.has("promoCallLetters")) {
				// Promo call letters are stored as the user's packages; an absent key leaves them
				// unset rather than empty.
				JSONArray promoCallLetters = dto.getJSONArray("promoCallLetters");
				String[] packages = new String[promoCallLetters.length()];
				for (int i = 0; i < promoCallLetters.length(); i++) {
					packages[i] = promoCallLetters.getString(i);
				}
				userInfo.setPackages(packages);
			}

			// Get OTT Call letters
			if (dto.has("OTTCallLetters")) {
				JSONArray ottCallLetters = dto.getJSONArray("OTTCallLetters");
				String[] channels = new String[ottCallLetters.length()];
				for (int i = 0; i < ottCallLetters.length(); i++) {
					channels[i] = ottCallLetters.getString(i);
				}
				userInfo.setChannels(channels);
			}

			// The account's services: the channels an authorised device at home may watch (by short
			// name) and extras such as RDVR
			if (dto.has("services")) {
				// Each service is read as a string; the array is copied in feed order.
				JSONArray jServices = dto.getJSONArray("services");
				String[] services = new String[jServices.length()];
				for (int i = 0; i < jServices.length(); i++) {
					services[i] = jServices.getString(i);
				}
				userInfo.setServices(services);
			}

			// The iptvStatus value is required and is stored through setToken.
			userInfo.setToken(dto.getString("iptvStatus"));

			// HasInHome and OTTAccess are true only for exactly Y; any other value, lower-case y
			// included, gives false, and a missing key leaves the flag unset.
			if (dto.has("HasInHome"))
				userInfo.setInHomeSubscriber(dto.getString("HasInHome").equals("Y") ? true : false);
			if (dto.has("OTTAccess"))
				userInfo.setNormalSubscriber(dto.getString("OTTAccess").equals("Y") ? true : false);

			// User is eligible for extension or not
			if (dto.has("userEligibleforExtension")) {
				userInfo.setVerified(dto.getString("userEligibleforExtension").equals("Y") ? true : false);
			}

			if (dto.has("notifyMessage")) {
				userInfo.setSessionId(dto.getString("notifyMessage"));
			}

			if (dto.has("extPassExpMessage")) {
				userInfo.setEmail(dto.getString("extPassExpMessage"));
			}

			if (dto.has("signupMessage")) {
				userInfo.setPhone(dto.getString("signupMessage"));
			}

			if (dto.has("extensionMessage")) {
				userInfo.setUsername(dto.getString("extensionMessage"));
			}
			
			// For a guest the preview channel and free catch-up lists are replaced, ending empty
			// when their keys are absent; for a signed-in user they are left untouched.
			// parseGuestPreview fills the same two lists from the same keys.
			if (isGuest) {

				// Keys here are read with optString, so a missing ChannelID, Channel Name or
				// ChannelIcon gives an empty string instead of ending the login; Channel Name
				// contains a space.
				AppConfig.favoriteChannelList = new ArrayList<Channel>();

				if (dto.has("guestPreviewChannels")) {
					JSONArray convToArray2 = dto.getJSONArray("guestPreviewChannels");

					for (int i = 0; i < convToArray2.length(); i++) {

						JSONObject c = convToArray2.getJSONObject(i);
						Channel fav = new Channel();
						fav.setLogoUrl(c.optString("ChannelID"));
						fav.setName(c.optString("Channel Name"));
						fav.setChannelIcon(c.optString("ChannelIcon"));
						AppConfig.favoriteChannelList.add(fav);

					}
				}

				// Group Title and Channel Name contain spaces and must match exactly; every field
				// is optional.
				AppConfig.freeCatchUpList = new ArrayList<FreeCatchUp>();

				if (dto.has("guestCatchupTitles")) {
					JSONArray convToArray2 = dto.getJSONArray("guestCatchupTitles");
					for (int i = 0; i < convToArray2.length(); i++) {
						JSONObject c = convToArray2.getJSONObject(i);

						FreeCatchUp freeCatchUp = new FreeCatchUp();
						freeCatchUp.setGroupId(c.optString("GroupId"));
						freeCatchUp.setGroupTitle(c.optString("Group Title"));
						freeCatchUp.setGroupType(c.optString("GroupType"));
						freeCatchUp.setImageUrl(c.optString("ImageURL"));
						freeCatchUp.setCatchupChannel(c
								.optString("CatchupChannel"));
						freeCatchUp
								.setChannelName(c.optString("Channel Name"));

						AppConfig.freeCatchUpList.add(freeCatchUp);

					}
				}

			}

			// The SVOD channels are kept as the user's languages.
			if (dto.has("MiotvSvodChannels")) {
				convToArray = dto.getJSONArray("MiotvSvodChannels");

				int length = convToArray.length();
				String[] languages = new String[length];

				// An empty MiotvSvodChannels array leaves the user's languages unset rather than
				// setting an empty array.
				if (length > 0) {
					for (int i = 0; i < convToArray.length(); i++) {
						languages[i] = convToArray.getString(i);
					}
					userInfo.setLanguages(languages);
				}

			}

			if (dto.has("fbChannelTopics")) {
				convToArray = dto.getJSONArray("fbChannelTopics");
				int length = convToArray.length();
				String[] topics = new String[length];
				if (length > 0) {
					for (int i = 0; i < convToArray.length(); i++) {
						// Each topic is prefixed with and: a topic value sports becomes andsports,
						// and that prefixed name is what gets subscribed below.
						topics[i] = "and" + convToArray.getString(i);
					}

					userInfo.setRegions(topics);
				}

			}

			// Subscribe to the push topics only once
			if (userInfo.getRegions() != null
					&& userInfo.getRegions().length > 0
					&& !AppConfig.isNewsLoaded) {
				// Set before subscribing and never cleared in this class, so later logins in the
				// same process skip subscription even when their topics differ.
				AppConfig.isNewsLoaded = true;
				// Each topic is subscribed through FirebaseMessaging; the call is made regardless
				// of whether earlier subscriptions succeeded.
				for (int i = 0; i < userInfo.getRegions().length; i++) {
					FirebaseMessaging.getInstance().subscribeToTopic(
							userInfo.getRegions()[i]);
				}

			}

			// packages is optional; an empty array leaves the package name and AppConfig.userAgent
			// as they were.
			if(dto.has("packages")) {
				convToArray = dto.getJSONArray("packages");
				if(convToArray.length() > 0) {
					// Only the first package is used; it is stored both on the user and in
					// AppConfig.userAgent.
					userInfo.setPackageName(convToArray.getString(0));
					Logger.debug("HTTPResponseParser.parseLoginResponse PACK: " + convToArray.getString(0));
					AppConfig.userAgent = convToArray.getString(0);
				}
			}
			
			// These flags and the user are set only on the success path, after every required key
			// has been read.
			AppConfig.isCastConnected = true;

			// The new user replaces the shared AppConfig.currentUser only here, so readers never
			// see a half-built user from this method.
			AppConfig.currentUser = userInfo;
			
			AppConfig.isSwipeEnabled = true;

			return true;

		} catch (JSONException j) {
			Logger.error(j.toString());
		}
		return false;
	}

	/**
	 * Maps one player object into a PlayerSeaVO, leaving missing keys unset: the discipline is
	 * kept as the position, the image URL as the shirt number, and the about text, achievements
	 * and awards as club, nationality and birthplace. A parse error leaves an empty object; the
	 * result is never null.
	 */
	public static PlayerSeaVO parsePlayerProfile(String strPlayer) {
		PlayerSeaVO player = new PlayerSeaVO();
		try {
			JSONObject json = new JSONObject(strPlayer);

			if (json.has("Name"))
				player.setName(json.getString("Name"));

			if (json.has("Discipline"))
				player.setPosition(json.getString("Discipline"));

			if (json.has("PlayerImageUrl"))
				player.setShirtNumber(json.getString("PlayerImageUrl"));

			if (json.has("AboutMe"))
				player.setClub(json.getString("AboutMe"));

			if (json.has("Achievements"))
				player.setNationality(json.getString("Achievements"));

			if (json.has("Awards"))
				player.setBirthplace(json.getString("Awards"));

		} catch (JSONException e) {
			e.printStackTrace();
		}

		Logger.info("ddddddd" + player.getHeight() + "#1"
				+ player.getNationality() + "#2" + player.getName());
		return player;
	}

    /**
     * Joins per-category statistic lists, passed by index, with player records from the local
     * database and returns the lists sorted highest first. Each Banner supplies the player id
     * through getName and the value through getUrl. Players that DatabaseHelper.findPlayer does
     * not find are skipped. The database opened here is closed before returning.
     */
    public static List<List<PlayerVO>> buildSortedPlayerLists(List<List<Banner>> banners, Context context, String locale) {
        List<List<PlayerVO>> itemList = new ArrayList<>();
        List<PlayerVO> shirtNames = new ArrayList<>();
        List<PlayerVO> numbers = new ArrayList<>();
        List<PlayerVO> appearances = new ArrayList<>();
        List<PlayerVO> goals = new ArrayList<>();
        List<PlayerVO> assists = new ArrayList<>();
        List<PlayerVO> biography = new ArrayList<>();
        List<PlayerVO> yellowCards = new ArrayList<>();
        List<PlayerVO> redCards = new ArrayList<>();
        SQLiteDatabase db = DatabaseHelper.getDatabase(context);
        // A category the feed does not have reads as null, which gives an empty list.
        banners = new ArrayList<List<Banner>>(banners);
        while (banners.size() < 8)
            banners.add(null);
        // Index 1 is never read; the seven used categories are indices 0 and 2 to 7.
        List<Banner> shirtNameBanners = banners.get(0);
        List<Banner> numberBanners = banners.get(2);
        List<Banner> appearanceBanners = banners.get(3);
        List<Banner> goalBanners = banners.get(4);
        List<Banner> assistBanners = banners.get(5);
        List<Banner> biographyBanners = banners.get(6);
        List<Banner> yellowCardBanners = banners.get(7);
        if (shirtNameBanners != null) {
            for (int i = 0; i < shirtNameBanners.size(); i++) {
                Banner banner = shirtNameBanners.get(i);
                PlayerVO playerVO = new PlayerVO();
                playerVO.setPlayerId(banner.getName());
                playerVO.setJersey(banner.getType());
                // A fresh lookup is made for every entry and the Banner's value is stored on the
                // found record; numeric categories use Integer.parseInt, so a non-numeric value
                // throws NumberFormatException out of this method.
                PlayerVO player = DatabaseHelper.findPlayer(db, playerVO.getPlayerId(), locale);
                if (player != null){
                    player.setShirtName(banner.getUrl());
                    shirtNames.add(player);
                }

            }
        }
        if (numberBanners != null) {
            for (int i = 0; i < numberBanners.size(); i++) {
                Banner banner = numberBanners.get(i);
                PlayerVO playerVO = new PlayerVO();
                playerVO.setPlayerId(banner.getName());
                playerVO.setJersey(banner.getType());
                PlayerVO player = DatabaseHelper.findPlayer(db, playerVO.getPlayerId(), locale);
                if (player != null){
                    // The index 2 value goes through setAssists, the same setter the index 5 list
                    // uses below, so both lists sort on getAssists.
                    player.setAssists(Integer.parseInt(banner.getUrl()));
                    numbers.add(player);
                }
            }
        }
        if (appearanceBanners != null) {
            for (int i = 0; i < appearanceBanners.size(); i++) {
                Banner banner = appearanceBanners.get(i);
                PlayerVO playerVO = new PlayerVO();
                playerVO.setPlayerId(banner.getName());
                playerVO.setJersey(banner.getType());
                PlayerVO player = DatabaseHelper.findPlayer(db, playerVO.getPlayerId(), locale);
                if (player != null){
                    player.setAppearances(Integer.parseInt(banner.getUrl()));
                    appearances.add(player);
                }
            }
        }
        if (goalBanners != null) {
            for (int i = 0; i < goalBanners.size(); i++) {
                Banner banner = goalBanners.get(i);
                PlayerVO playerVO = new PlayerVO();
                playerVO.setPlayerId(banner.getName());
                playerVO.setJersey(banner.getType());
                PlayerVO player = DatabaseHelper.findPlayer(db, playerVO.getPlayerId(), locale);
                if (player != null){
                    player.setGoals(Integer.parseInt(banner.getUrl()));
                    goals.add(player);
                }
            }
        }
        if (assistBanners != null) {
            for (int i = 0; i < assistBanners.size(); i++) {
                Banner banner = assistBanners.get(i);
                PlayerVO playerVO = new PlayerVO();
                playerVO.setPlayerId(banner.getName());
                playerVO.setJersey(banner.getType());
                PlayerVO player = DatabaseHelper.findPlayer(db, playerVO.getPlayerId(), locale);
                if (player != null){
                    player.setAssists(Integer.parseInt(banner.getUrl()));
                    assists.add(player);
                }
            }
        }
        if (biographyBanners != null) {
            for (int i = 0; i < biographyBanners.size(); i++) {
                Banner banner = biographyBanners.get(i);
                PlayerVO playerVO = new PlayerVO();
                playerVO.setPlayerId(banner.getName());
                playerVO.setJersey(banner.getType());
                PlayerVO player = DatabaseHelper.findPlayer(db, playerVO.getPlayerId(), locale);
                if (player != null){
                    player.setBiography(banner.getUrl());
                    biography.add(player);
                }
            }
        }
        if (yellowCardBanners != null) {
            for (int i = 0; i < yellowCardBanners.size(); i++) {
                Banner banner = yellowCardBanners.get(i);
                PlayerVO playerVO = new PlayerVO();
                playerVO.setPlayerId(banner.getName());
                playerVO.setJersey(banner.getType());
                PlayerVO player = DatabaseHelper.findPlayer(db, playerVO.getPlayerId(), locale);
                if (player != null){
                    player.setYellowCards(Integer.parseInt(banner.getUrl()));
                    yellowCards.add(player);
                }
            }
        }
        // Each list is sorted ascending by its numeric value and then reversed, giving highest
        // first: values 3, 10 and 7 end as 10, 7, 3. Shirt names and biographies hold text and are
        // compared through Integer.valueOf, so they too must be numeric or the sort throws.
        Collections.sort(shirtNames, new Comparator<PlayerVO>() {
            @Override
            public int compare(PlayerVO o1, PlayerVO o2) {
                return Integer.valueOf(o1.getShirtName()).compareTo(Integer.valueOf(o2.getShirtName()));
            }
        });
        Collections.reverse(shirtNames);

        Collections.sort(numbers, new Comparator<PlayerVO>() {
            @Override
            public int compare(PlayerVO o1, PlayerVO o2) {
                return Integer.valueOf(o1.getAssists()).compareTo(Integer.valueOf(o2.getAssists()));
            }
        });
        Collections.reverse(numbers);

        Collections.sort(appearances, new Comparator<PlayerVO>() {
            @Override
            public int compare(PlayerVO o1, PlayerVO o2) {
                return Integer.valueOf(o1.getAppearances()).compareTo(Integer.valueOf(o2.getAppearances()));
            }
        });
        Collections.reverse(appearances);

        Collections.sort(goals, new Comparator<PlayerVO>() {
            @Override
            public int compare(PlayerVO o1, PlayerVO o2) {
                return Integer.valueOf(o1.getGoals()).compareTo(Integer.valueOf(o2.getGoals()));
            }
        });
        Collections.reverse(goals);

        Collections.sort(assists, new Comparator<PlayerVO>() {
            @Override
            public int compare(PlayerVO o1, PlayerVO o2) {
                return Integer.valueOf(o1.getAssists()).compareTo(Integer.valueOf(o2.getAssists()));
            }
        });
        Collections.reverse(assists);

        Collections.sort(biography, new Comparator<PlayerVO>() {
            @Override
            public int compare(PlayerVO o1, PlayerVO o2) {
                return Integer.valueOf(o1.getBiography()).compareTo(Integer.valueOf(o2.getBiography()));
            }
        });
        Collections.reverse(biography);

        Collections.sort(yellowCards, new Comparator<PlayerVO>() {
            @Override
            public int compare(PlayerVO o1, PlayerVO o2) {
                return Integer.valueOf(o1.getYellowCards()).compareTo(Integer.valueOf(o2.getYellowCards()));
            }
        });
        Collections.reverse(yellowCards);
        // The output order differs from the fields used above: shirt names, numbers, appearances,
        // goals, biography, yellow cards, then assists, which are input indices 0, 2, 3, 4, 6, 7
        // and 5; parsePlayerRankings produces its tabs in the same order.
        itemList.add(shirtNames);
        itemList.add(numbers);
        itemList.add(appearances);
        itemList.add(goals);
        itemList.add(biography);
        itemList.add(yellowCards);
        itemList.add(assists);
        // Closed here because this method opened it with DatabaseHelper.getDatabase.
        db.close();
        return itemList;
    }

    /**
     * The tablet's rankings (FragPlayerRanking): its seven tabs' lists, each highest first, from
     * the same runs of the statistics as buildSortedPlayerLists (goals 0, assists 2, yellow cards
     * 3, red cards 4, tackles won 6, total passes 7, shots on target 5). Its rows read the name
     * from the nickname, the shirt number from name and the position from the country code, and
     * each tab's count from the field they read for it: goals from shirtName, assists from
     * number, yellow cards from appearances, red cards from goals, tackles won from biography,
     * total passes from yellowCards, shots on target from assists. Its player detail reads the
     * shirt number from displayName. A player is looked up in his team's squad (the stat's type
     * is his team); one not found is left out.
     */
    public static List<List<PlayerVO>> parsePlayerRankings(List<List<Banner>> banners, Context context, String locale) {
        // runs[tab] is the input index for each output tab, so the result always has seven lists
        // in tab order; an index beyond the input gives an empty list for that tab.
        int[] runs = {0, 2, 3, 4, 6, 7, 5};
        List<List<PlayerVO>> rankings = new ArrayList<List<PlayerVO>>();
        SQLiteDatabase db = DatabaseHelper.getDatabase(context);
        for (int tab = 0; tab < runs.length; tab++) {
            List<Banner> stats = new ArrayList<Banner>();
            // Only the upper bound is checked; a null list at a valid index would make addAll
            // throw.
            if (runs[tab] < banners.size()) {
                stats.addAll(banners.get(runs[tab]));
            }
            // Stats are sorted by numeric value, highest first, before players are looked up, so
            // the output keeps that order: values 4, 12 and 9 give 12, 9, 4. A non-numeric value
            // throws NumberFormatException out of the method.
            Collections.sort(stats, new Comparator<Banner>() {
                @Override
                public int compare(Banner o1, Banner o2) {
                    return Integer.valueOf(o2.getUrl()).compareTo(Integer.valueOf(o1.getUrl()));
                }
            });
            List<PlayerVO> players = new ArrayList<PlayerVO>();
            for (Banner stat : stats) {
                PlayerVO player = null;
                // The whole squad of the stat's team is fetched for every stat and scanned to the
                // end; if two squad players share the id, the last one wins.
                for (PlayerVO squadPlayer : DatabaseHelper.getPlayers(db, stat.getType(), locale)) {
                    if (squadPlayer.getPlayerId().equals(stat.getName())) {
                        player = squadPlayer;
                    }
                }
                // A stat whose player is not in the team's squad is left out, so a tab may hold
                // fewer players than stats.
                if (player == null) {
                    continue;
                }
                // The shirt number is read before the name fields are overwritten, and the
                // nickname copies the display name before it becomes the number, so these four
                // lines must stay in this order.
                String shirtNumber = String.valueOf(player.getNumber());
                player.setNickname(player.getDisplayName());
                player.setName(shirtNumber);
                player.setDisplayName(shirtNumber);
                player.setCountryCode(player.getPosition());
                String value = stat.getUrl();
                switch (tab) {
                    case 0:
                        player.setShirtName(value);
                        break;
                    case 1:
                        player.setNumber(Integer.parseInt(value));
                        break;
                    case 2:
                        player.setAppearances(Integer.parseInt(value));
                        break;
                    case 3:
                        player.setGoals(Integer.parseInt(value));
                        break;
                    case 4:
                        player.setBiography(value);
                        break;
                    case 5:
                        player.setYellowCards(Integer.parseInt(value));
                        break;
                    case 6:
                        player.setAssists(Integer.parseInt(value));
                        break;
                }
                players.add(player);
            }
            rankings.add(players);
        }
        db.close();
        return rankings;
    }

    /**
     * Same check as parseStatusResponse, but stores StatusDesc in AppConfig.serverMessage and
     * catches every exception; returns true only for StatusCode 1 in the first item, and false for
     * null, blank or unreadable input.
     */
    public static boolean parseStatus(String response) {
        boolean hasSuccess = false;
        if (response != null && !response.trim().equals("")) {
            response = response.replaceAll("\\n","");
            try {
                JSONObject jsonObject = new JSONObject(response);
                JSONArray jsonItem = jsonObject.getJSONArray("item");
                JSONObject jsonItemObj = jsonItem.getJSONObject(0);
                int statusCode = jsonItemObj.getInt("StatusCode");
                AppConfig.serverMessage = jsonItemObj.getString("StatusDesc");
                if(statusCode == 1)
                    hasSuccess = true;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return hasSuccess;
    }


    /**
     * Builds a CarouselInfoVO from three optional sections: CarouselInfo (location and match
     * order), the first MatchDayInfo element, and MatchInfo fixtures. Never returns null; a
     * JSONException keeps the sections already set. Fixtures with a numeric ChannelId get their
     * Channel from ChannelDao.
     */
    public static CarouselInfoVO parseCarouselInfo(Context context, String response) {
        CarouselInfoVO carouselInfoVO = new CarouselInfoVO();
        try {
            JSONObject jsonObject = new JSONObject(response);
            List<CarouselOrderInfoVO> orders = new ArrayList<>();
            List<FixtureVO> fixtures = new ArrayList<>();

            // Each order keeps the location id in its title and the match id in its subtitle.
            if(jsonObject.has("CarouselInfo")){
                JSONArray jsonArray = jsonObject.getJSONArray("CarouselInfo");
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject itemObj = (JSONObject) jsonArray.get(i);
                    CarouselOrderInfoVO carouselOrderInfoVO = new CarouselOrderInfoVO();
                    if(itemObj.has("LocationID"))
                        carouselOrderInfoVO.setTitle(itemObj.getString("LocationID"));
                    if(itemObj.has("MatchID"))
                        carouselOrderInfoVO.setSubtitle(itemObj.getString("MatchID"));
                    orders.add(carouselOrderInfoVO);
                }
                carouselInfoVO.setOrders(orders);
            }

            if(jsonObject.has("MatchDayInfo")){
                JSONArray jsonArray = jsonObject.getJSONArray("MatchDayInfo");
                MatchDayInfoVO matchDayInfoVO = null;
                // An empty MatchDayInfo array sets the match day to null instead of leaving it
                // unset.
                if(jsonArray.length() > 0){
                    JSONObject itemObj = (JSONObject) jsonArray.get(0);
                    matchDayInfoVO = new MatchDayInfoVO();
                    if(itemObj.has("Previous"))
                        matchDayInfoVO.setStatus(itemObj.getString("Previous"));
                    if(itemObj.has("Current"))
                        matchDayInfoVO.setDate(itemObj.getString("Current"));
                    if(itemObj.has("Next"))
                        matchDayInfoVO.setVenue(itemObj.getString("Next"));
                }

                carouselInfoVO.setMatchDay(matchDayInfoVO);
            }

            // Team ids go into each team's logo name and scores into its position, the same
            // pairing parseFixtureList and fillFixtureDetails rely on when matching teams.
            if(jsonObject.has("MatchInfo")){
                JSONArray jsonArray = jsonObject.getJSONArray("MatchInfo");
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject itemObj = (JSONObject) jsonArray.get(i);
                    FixtureVO fixtureVO = new FixtureVO();
                    if(itemObj.has("MatchID"))
                        fixtureVO.setRoundName(itemObj.getString("MatchID"));
                    if(itemObj.has("MatchDate")){
                        fixtureVO.setMatchDate(itemObj.getString("MatchDate"));
                    }
                    if(itemObj.has("HomeTeamID"))
                        fixtureVO.getHomeTeam().setLogoName(itemObj.getString("HomeTeamID"));
                    if(itemObj.has("HomeTeamScore")){
                        itemObj.getString("HomeTeamScore");

                        fixtureVO.getHomeTeam().setPosition(itemObj.getString("HomeTeamScore"));
                    }

                    if(itemObj.has("AwayTeamID"))
                        fixtureVO.getAwayTeam().setLogoName(itemObj.getString("AwayTeamID"));
                    if(itemObj.has("AwayTeamScore")){
                        itemObj.getString("AwayTeamScore");
                        fixtureVO.getAwayTeam().setPosition(itemObj.getString("AwayTeamScore"));
                    }

                    if(itemObj.has("MatchStatus"))
                        fixtureVO.setMatchStatus(itemObj.getString("MatchStatus"));

                    if(itemObj.has("ChannelId"))
                        fixtureVO.setScheduleId(itemObj.getString("ChannelId"));
                    if(itemObj.has("CallLetter"))
                        fixtureVO.setStadium(itemObj.getString("CallLetter"));

                    // StartTime, when present, overwrites the MatchDate read above, and Status
                    // likewise overwrites MatchStatus.
                    if(itemObj.has("StartTime"))
                        fixtureVO.setMatchDate(itemObj.getString("StartTime"));
                    if(itemObj.has("EndTime"))
                        fixtureVO.setMatchEndDate(itemObj.getString("EndTime"));
                    if(itemObj.has("Status"))
                        fixtureVO.setMatchStatus(itemObj.getString("Status"));

                    if(itemObj.has("HomeTeamHTScore"))
                        fixtureVO.setHomeHalfTimeScore(itemObj.getString("HomeTeamHTScore"));
                    if(itemObj.has("AwayTeamHTScore"))
                        fixtureVO.setAwayHalfTimeScore(itemObj.getString("AwayTeamHTScore"));

                    if(itemObj.has("HomeTeamAETScore"))
                        fixtureVO.setHomeRegularScore(itemObj.getString("HomeTeamAETScore"));
                    if(itemObj.has("AwayTeamAETScore"))
                        fixtureVO.setAwayRegularScore(itemObj.getString("AwayTeamAETScore"));

                    if(itemObj.has("HomePKScore"))
                        fixtureVO.setHomeExtraScore(itemObj.getString("HomePKScore"));
                    if(itemObj.has("AwayPKScore"))
                        fixtureVO.setAwayExtraScore(itemObj.getString("AwayPKScore"));
                    // The lookup runs only when the id is non-empty and all digits, so letters
                    // never reach Integer.parseInt; a digit string too long for an int would still
                    // throw NumberFormatException, which is not caught here.
                    if(!TextUtils.isEmpty(fixtureVO.getScheduleId()) && TextUtils.isDigitsOnly(fixtureVO.getScheduleId()))
                        fixtureVO.setChannel(ChannelDao.getChannelById(context, Integer.parseInt(fixtureVO.getScheduleId()), false));


                    fixtures.add(fixtureVO);

                }
                carouselInfoVO.setFixtures(fixtures);
            }


        } catch (JSONException je) {
            je.printStackTrace();
        }
        return carouselInfoVO;
    }

    /**
     * Splits the recordings in item into three lists by comparing each start and end with the
     * current time from DateTimeHelper.getCurrentUsDateTime, merging series and episodes of one
     * programme. Returns an empty list for null or blank input, for an item without ProgramId, and
     * on a JSONException; otherwise three lists, planned, recorded and in progress, each sorted by
     * start time ascending.
     */
    public static List<List<RecordItem>> parseRecordingsResponse(Context context, String response) {
        List<List<RecordItem>> resultList = new ArrayList<>();
        if (response != null && !response.trim().equals("")) {
            try {
                JSONObject jsonObject = new JSONObject(response);
                // item is required; without it the catch below returns the empty result list.
                JSONArray jsonItem = jsonObject.getJSONArray("item");
                List<RecordItem> planned = new ArrayList<>();
                List<RecordItem> recordings = new ArrayList<>();
                List<RecordItem> inProgresses = new ArrayList<>();
                Logger.info("parseRemoteRecordingsResponse : " + jsonItem);
                for (int i = 0; i < jsonItem.length(); i++) {
                    try {
                        RecordItem recordItem = new RecordItem();
                        JSONObject itemObj = jsonItem.getJSONObject(i);
                        if(itemObj.has("DefinitionId"))
                            recordItem.setDefinitionId(itemObj.getString("DefinitionId"));
                        // isNull is used so that a JSON null time stays a Java null instead of the
                        // text null.
                        String startTime = itemObj.isNull("StartTime") ? null: itemObj.getString("StartTime");
                        String endTime = itemObj.isNull("EndTime") ? null : itemObj.getString("EndTime");
                        if (startTime != null) {
                            // Times are shifted through DateTimeHelper.shiftUsDate with 8 before
                            // they are stored and compared, and are then parsed with the
                            // MM/dd/yyyy hh:mm:ss aa pattern below.
                            startTime = DateTimeHelper.shiftUsDate(startTime, 8);
                        }
                        if (endTime != null) {
                            endTime = DateTimeHelper.shiftUsDate(endTime, 8);
                        }
                        // An item without a program id ends parsing with an empty result
                        if(itemObj.isNull("ProgramId"))
                            return resultList;
                        recordItem.setProgramId(itemObj.getString("ProgramId"));
                        recordItem.setEventId(itemObj.getString("EventId"));
                        recordItem.setType(itemObj.getString("Type"));
                        recordItem.setState(itemObj.getString("State"));
                        recordItem.setKind(itemObj.getString("Kind"));
                        recordItem.setProgramName(itemObj.getString("ProgramName"));
                        recordItem.setEpisodeName(itemObj.getString("EpisodeName"));
                        recordItem.setChannelName(itemObj.getString("ChannelName"));
                        recordItem.setChannelNumber(itemObj.getString("ChannelNumber"));
                        recordItem.setStartTime(startTime);
                        recordItem.setLocked(itemObj.getString("Locked"));
                        recordItem.setLeadTime(itemObj.getString("LeadTime"));
                        recordItem.setLagTime(itemObj.getString("LagTime"));
                        recordItem.setTimeSlotId(itemObj.getString("TimeSlotId"));
                        recordItem.setEndTime(endTime);
                        // ChannelNumber must be an integer string; otherwise Integer.valueOf
                        // throws NumberFormatException, which is not a JSONException and leaves
                        // the method.
                        recordItem.setChannelIcon(MioTVUtils.getChannelName2(context, Integer.valueOf(itemObj.getString("ChannelNumber"))));
                        // Current time and recording times share one pattern and locale, so the
                        // comparisons below compare like with like.
                        String dateString = DateTimeHelper.getCurrentUsDateTime();
                        // A new formatter per item, with an English Singapore locale so the AM and
                        // PM markers parse the same on any device.
                        SimpleDateFormat dateFormat = new SimpleDateFormat("MM/dd/yyyy hh:mm:ss aa", new Locale("en", "SG"));
                        try {
                            Date startTimeFormatted = dateFormat.parse(startTime);
                            Date outputDate = dateFormat.parse(dateString);
                            Date endTimeFormatted = dateFormat.parse(endTime);
                            boolean isExist = false;
                            // Now strictly before the start means planned; strictly between start
                            // and end means in progress; strictly after the end means recorded. A
                            // recording whose start or end equals now exactly matches none and is
                            // dropped, as is one with a null time, since parsing it throws into
                            // the catch below.
                            if (startTimeFormatted.after(outputDate)) {
                                for (RecordItem item : planned) {
                                    // An earlier entry of type Series or Episode with the same
                                    // programme name, ignoring case, absorbs the new one and only
                                    // its start time moves to the earlier of the two: entries for
                                    // one series starting at 20:00 and 19:00 leave one planned
                                    // item at 19:00. The type checked is the earlier entry's, not
                                    // the new one's.
                                    if (item.getProgramName().equalsIgnoreCase(recordItem.getProgramName()) &&
                                            (item.getType().equalsIgnoreCase("Series") || item.getType().equalsIgnoreCase("Episode"))) {
                                        isExist = true;
                                        if (startTimeFormatted.before(dateFormat.parse(item.getStartTime())))
                                            item.setStartTime(startTime);
                                        break;
                                    }
                                }
                                // The item is added only when no earlier series or episode entry
                                // absorbed it; movies and other types are always added.
                                if (!isExist)
                                    planned.add(recordItem);
                            } else if (outputDate.after(startTimeFormatted) && outputDate.before(endTimeFormatted)) {
                                for (RecordItem item : inProgresses) {
                                    if (item.getProgramName().equalsIgnoreCase(recordItem.getProgramName()) &&
                                            (item.getType().equalsIgnoreCase("Series") || item.getType().equalsIgnoreCase("Episode"))) {
                                        isExist = true;
                                        if (startTimeFormatted.before(dateFormat.parse(item.getStartTime())))
                                            item.setStartTime(startTime);
                                        break;
                                    }
                                }
                                if (!isExist)
                                    inProgresses.add(recordItem);
                            } else if (outputDate.after(endTimeFormatted)) {
                                for (RecordItem item : recordings) {
                                    if (item.getProgramName().equalsIgnoreCase(recordItem.getProgramName()) &&
                                            (item.getType().equalsIgnoreCase("Series") || item.getType().equalsIgnoreCase("Episode"))) {
                                        isExist = true;
                                        if (startTimeFormatted.before(dateFormat.parse(item.getStartTime())))
                                            item.setStartTime(startTime);
                                        break;
                                    }
                                }
                                if (!isExist)
                                    recordings.add(recordItem);
                            }
                        } catch (ParseException pe) {
                            pe.printStackTrace();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }


                    } catch (JSONException je) {
                        Logger.error(je.toString());
                        return resultList;
                    }
                }

                // The comparator parses both start times on every comparison; a time that does not
                // parse makes the pair compare as equal.
                Collections.sort(planned, new Comparator<RecordItem>() {
                    @Override
                    public int compare(RecordItem o1, RecordItem o2) {
                        final SimpleDateFormat dateFormat = new SimpleDateFormat("MM/dd/yyyy hh:mm:ss aa", new Locale("en", "SG"));
                        int compare = 0;
                        try {
                            compare = dateFormat.parse(o1.getStartTime()).compareTo(dateFormat.parse(o2.getStartTime()));
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                        return compare;
                    }
                });

                Collections.sort(recordings, new Comparator<RecordItem>() {
                    @Override
                    public int compare(RecordItem o1, RecordItem o2) {
                        final SimpleDateFormat dateFormat = new SimpleDateFormat("MM/dd/yyyy hh:mm:ss aa", new Locale("en", "SG"));
                        int compare = 0;
                        try {
                            compare = dateFormat.parse(o1.getStartTime()).compareTo(dateFormat.parse(o2.getStartTime()));
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                        return compare;
                    }
                });

                Collections.sort(inProgresses, new Comparator<RecordItem>() {
                    @Override
                    public int compare(RecordItem o1, RecordItem o2) {
                        final SimpleDateFormat dateFormat = new SimpleDateFormat("MM/dd/yyyy hh:mm:ss aa", new Locale("en", "SG"));
                        int compare = 0;
                        try {
                            compare = dateFormat.parse(o1.getStartTime()).compareTo(dateFormat.parse(o2.getStartTime()));
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                        return compare;
                    }
                });

                // The order planned, recorded, in progress is fixed; callers read the lists by
                // position.
                resultList.add(planned);
                resultList.add(recordings);
                resultList.add(inProgresses);
            } catch (JSONException je) {
                Logger.error(je.toString());
            }
        }
        return resultList;
    }

    /**
     * Parses the remote configuration. Most values are written straight into static fields on
     * AppConfig and TVGOPlayerView as a side effect (the device-model list into
     * AppConfig.deviceConfig). Only the deeplink lists, the on-demand set, the advertisement
     * settings and the football tab map go into the returned ConfigurationVO. An empty or null
     * response returns an empty ConfigurationVO and changes no static state.
     */
    public static ConfigurationVO parseConfig(String stringResponse, Context mContext) {

        // Created before any check so the early return and every failure path return a non-null
        // object.
        ConfigurationVO mConfigurationVO = new ConfigurationVO();

        // Returns before touching static state, so an empty response keeps all current settings.
        if (TextUtils.isEmpty(stringResponse)) {
            return mConfigurationVO;
        }

        try {

            JSONObject root = new JSONObject(stringResponse);

            // Inside BaseURLConfig every key is required; a missing one throws, and since a single
            // catch covers the whole method, every section after it is skipped.
            if (root.has("BaseURLConfig")) {
                JSONObject jConfig = root.getJSONObject("BaseURLConfig");

                // The two flags are true only for the exact lowercase text true; True or a JSON
                // boolean read as text true both work, TRUE does not.
                AppConfig.configBaseUrlEnabled = jConfig.getString("ConfigBaseUrl").equals("true");
                AppConfig.configSslCertificateUrlEnabled = jConfig.getString("ConfigSSLCertificateUrl").equals("true");

                AppConfig.configUpdateVersion = jConfig.getString("ConfigUpdateVersion");
                AppConfig.configSslCertificateUpdateVersion = jConfig.getString("ConfigSSLCertificateUpdateVersion");

                AppConfig.ncsSecurityServerUrl = jConfig.getString("SERVER_NCS_SECURITY");
                AppConfig.clipCdnUrl = jConfig.getString("CLIP_CDN");
                AppConfig.miotvgoApiUrl = jConfig.getString("MIOTVGO_API");
                AppConfig.svodServerCdnUrl = jConfig.getString("SVOD_SERVER_CDN");
                AppConfig.cloudfrontSecureServerUrl = jConfig.getString("SERVER_MIOTV4_CLOUDFRONT_SECURE");
                AppConfig.configSslCertificateUrl = jConfig.getString("SSL_CERTIFICATE_URL");

            }

            // optString returns an empty string for a JSON null, so a present but null CAST_URL
            // clears the stored URL.
            if (root.has("CAST_URL")) {
                AppConfig.castUrl = root.optString("CAST_URL");
            }

            if (root.has("CAST_URL_NCS")) {
                AppConfig.castUrlNcs = root.optString("CAST_URL_NCS");
            }

            // When the key is absent the default is written, so these four values are reset on
            // every parse: 10 for the two watch times and 60 for the update and end SVOD times.
            // The value is cast to Integer, so a number sent as text or with a decimal point
            // throws ClassCastException, which skips every later setting.
            if (root.has("Set_Watch_TV_Time")) {
                AppConfig.liveHistoryMinWatchTime = (Integer) root.opt("Set_Watch_TV_Time");
            } else {
                AppConfig.liveHistoryMinWatchTime = 10;
            }

            if (root.has("Set_Watch_SVOD_Time")) {
                AppConfig.watchSvodTime = (Integer) root.opt("Set_Watch_SVOD_Time");
            } else {
                AppConfig.watchSvodTime = 10;
            }

            if (root.has("Update_SVOD_Time")) {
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

            // Both player buffering values are kept only when present; an absent key keeps the
            // current TVGOPlayerView value, unlike the watch times above.
            if (root.has("DEFAULT_BUFFER_FOR_PLAYBACK_MS")) {
                TVGOPlayerView.minBufferForPlaybackMs = (Integer) root.opt("DEFAULT_BUFFER_FOR_PLAYBACK_MS");
            }

            if (root.has("DEFAULT_LIVE_PRESENTATION_DELAY_FIXED_MS")) {
                TVGOPlayerView.liveDelayMs = (Integer) root.opt("DEFAULT_LIVE_PRESENTATION_DELAY_FIXED_MS");
            }

            // Model names are trimmed before storing, so surrounding spaces in the feed do not
            // affect matching.
            List<String> lsL3DeviceModel = new ArrayList<>();

            if (root.has("SET_L3_DEVICE_MODEL")) {

                JSONArray jData = root.getJSONArray("SET_L3_DEVICE_MODEL");

                for (int i = 0; i < jData.length(); i++) {

                    JSONObject oData = (JSONObject) jData.get(i);

                    if (oData.has("DEVICE_MODEL"))
                        lsL3DeviceModel.add(oData.optString("DEVICE_MODEL").trim());
                }

                // The list is installed only when the key exists, so an absent key keeps the
                // previous AppConfig.deviceConfig list.
                AppConfig.deviceConfig.l3DeviceModels = lsL3DeviceModel;

            }

            // One inner list per entry, collected into the returned ConfigurationVO rather than
            // into AppConfig.
            List<List<String>> lsL4DeviceModel = new ArrayList<>();

            if (root.has("Judge_Deeplink_Orientation")) {

                JSONArray jData = root.getJSONArray("Judge_Deeplink_Orientation");

                for (int i = 0; i < jData.length(); i++) {

                    JSONObject oData = (JSONObject) jData.get(i);

                    // Each row holds up to three trimmed values in the order VendorCode,
                    // DeepLinking, ImageOrientation; a missing key makes the row shorter and moves
                    // later values forward, so positions are fixed only when all three keys are
                    // present.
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

            // OnDemand results go only into the returned object's cache, under the key
            // CustomizeChannelBG.
            if (root.has("OnDemand")) {
                JSONArray jOnDemand = root.getJSONArray("OnDemand");

                // A set, so a repeated channel background is kept once; empty values are skipped.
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

            // These two values go into the returned object's settings, not into AppConfig.
            if (root.has("Advertisement")) {
                JSONArray jOnDemand = root.getJSONArray("Advertisement");

                for (int i = 0; i < jOnDemand.length(); i++) {
                    JSONObject jOnDemandItem = (JSONObject) jOnDemand.get(i);

                    // Across several Advertisement elements, the last non-empty value of each
                    // setting wins.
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

            // Only present settings are applied; the player and loading sections below change
            // nothing when absent.
            if (root.has("NexPlayerSetting")) {

                JSONArray jNexPlayerSetting = root.getJSONArray("NexPlayerSetting");

                // Only the first element of this and the other single-element settings arrays is
                // read; an empty array throws and skips the rest of the configuration.
                JSONObject jNexPlayerSettingItem = (JSONObject) jNexPlayerSetting.get(0);

                if (jNexPlayerSettingItem.has("NonSWRendererMaxBit")) {
                    int isMaxSize = jNexPlayerSettingItem.getInt("NonSWRendererMaxBit");
                    // Zero or negative values are ignored and keep the current AppConfig value.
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

            // MaxLoadingTime is persisted rather than kept in memory, unlike the other loading
            // settings.
            if (root.has("LoadingSetting")) {
                JSONArray jLoadingSetting = root.getJSONArray("LoadingSetting");

                JSONObject jLoadingSettingItem = (JSONObject) jLoadingSetting.get(0);

                if (jLoadingSettingItem.has("MaxLoadingTime")) {
                    int MaxLoadingTime = jLoadingSettingItem.getInt("MaxLoadingTime");
                    // A positive MaxLoadingTime is saved in the MioTVGOPref preferences with
                    // commit, which writes before returning; this is the only use of the Context
                    // here, and zero or a negative value leaves the stored one.
                    if (MaxLoadingTime > 0) {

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

            // Starts as N on every parse, so LoginToPlayHighlights falls back to N when Football
            // or its key is absent, unlike most settings here which keep their old value.
            String initVal = "N";

            // Football values apply only when the section exists; the highlight flag is written
            // after it in every case.
            if (root.has("Football")) {

                JSONArray jFootball = root.getJSONArray("Football");

                JSONObject jFootballItem = (JSONObject) jFootball.get(0);

                if (jFootballItem.has("LoginToPlayHighlights")) {
                    initVal = jFootballItem.getString("LoginToPlayHighlights");
                }

                if (jFootballItem.has("FacebookCommentEnable")) {

                    String messageStr = jFootballItem.getString("FacebookCommentEnable");
                    // Only the exact value N turns comments off; any other value, empty included,
                    // turns them on.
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

            // Written outside the Football block so that it is always reset, to the feed's value
            // or to N.
            AppConfig.loginToPlayHighlights = initVal;

            // Each CID becomes a key in the returned object's nested settings, pointing to a map
            // of tab names to values.
            if (root.has("FootballTabs")) {

                JSONArray jFootballTabs = root.getJSONArray("FootballTabs");
                Map<String, String> map = new HashMap<>();
                // key carries over between items: an item without a non-empty CID is registered
                // under the most recent CID seen, and nothing is registered until one appears.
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

                    // Registered after every item, so the entry reflects all tab values read up to
                    // this item.
                    if (key != null) {
                        mConfigurationVO.getNestedSettings().put(key, map);
                    }
                }
            }

            // Kept as the raw JSONArray for later readers rather than converted here.
            if (root.has("SquadDetailsText")) {
                AppConfig.squadDetailsText = root.getJSONArray("SquadDetailsText");
            }

            // Only the first element of V5WhatsHotSetting is read.
            if (root.has("V5WhatsHotSetting")) {
                JSONArray jV5WhatsHotSetting = root.getJSONArray("V5WhatsHotSetting");

                JSONObject jV5WhatsHotSettingitem = (JSONObject) jV5WhatsHotSetting.get(0);

                if (jV5WhatsHotSettingitem.has("ShowChannels")) {

                    String ShowChannels = jV5WhatsHotSettingitem.getString("ShowChannels");
                    // The result of this check is not used
                    ShowChannels.equalsIgnoreCase("N");

                }

                // The home rows of the live and on-demand watch history carry these titles
                if (jV5WhatsHotSettingitem.has("LiveWatchHistoryTitle")) {
                    AppConfig.liveWatchHistoryTitle = jV5WhatsHotSettingitem.getString("LiveWatchHistoryTitle");
                }
                if (jV5WhatsHotSettingitem.has("CatchUpWatchHistoryTitle")) {
                    AppConfig.catchUpWatchHistoryTitle = jV5WhatsHotSettingitem.getString("CatchUpWatchHistoryTitle");
                }
            }

            // Every InHomeConfigurable key is optional; present keys overwrite, absent ones keep
            // the current AppConfig value.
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
                    // The value arrives in seconds as text and is stored in milliseconds: 5
                    // becomes 5000. A non-numeric value throws NumberFormatException, caught by
                    // the outer handler, which skips every later setting.
                    AppConfig.liveStreamMessageDurationMs = Integer.parseInt(oIHConfig.getString("LiveStreamMessageDurationInSeconds")) * 1000;
                }

                if (oIHConfig.has("LiveStreamMessageShowEverytime")) {
                    AppConfig.liveStreamMessageShowEverytime = oIHConfig.getString("LiveStreamMessageShowEverytime").equals("Y");
                }

                if (oIHConfig.has("InHomeLiveStreamInterruptedDurationInSeconds")) {
                    // Same seconds to milliseconds rule as the live stream message duration.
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

            // The button and text settings below are plain strings; each absent key keeps its
            // current AppConfig value.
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

            // The value is stored as the raw text, not turned into a boolean.
            if (root.has("SwitchOnPDPA")) {
                AppConfig.isParentalLockOn = root.getString("SwitchOnPDPA");
            }

            if (root.has("SwitchOnOnDemandFree")) {
                AppConfig.switchOnOnDemandFree = root.getString("SwitchOnOnDemandFree");
            }

            if (root.has("CanSkipMobileNumberLink")) {
                AppConfig.canSkipMobileNumberLink = root.getString("CanSkipMobileNumberLink").equals("Y");
            }

            // DisasterRecoveryInfo must be an object, not an array like most sections here.
            if (root.has("DisasterRecoveryInfo")) {
                JSONObject jDRInfo = root.getJSONObject("DisasterRecoveryInfo");

                // All six DisasterRecoveryInfo keys are required; the two mode flags are true only
                // for the exact text true.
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
                AppConfig.termsAndConditionsUrl = root.getString("URLPDPATerms");
            }

            if (root.has("URLPDPAPolicy")) {
                AppConfig.dataProtectionUrl = root.getString("URLPDPAPolicy");
            }

            if (root.has("URLFAQLink")) {
                AppConfig.faqViewerUrl = root.getString("URLFAQLink");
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

            // getInt accepts a numeric string such as 4 as well as a number; anything else throws
            // and skips the remaining settings.
            if (root.has("Wifi_DownLoad_Thread")) {
                AppConfig.wifiDownloadThreads = root.getInt("Wifi_DownLoad_Thread");
            }

            if (root.has("Cellular_Download_Thread")) {
                AppConfig.cellularDownloadThreads = root.getInt("Cellular_Download_Thread");
            }

            if (root.has("Msg_Device_Not_Compatible_Error")) {
                AppConfig.deviceNotCompatibleErrorMessage = root.getString("Msg_Device_Not_Compatible_Error");
            }

            // optInt returns 0 for a value that cannot be read as a number, so a malformed entry
            // sets the player limit to 0 instead of failing, while numeric text such as 720 is
            // accepted.
            if (root.has("WIFI_MAX_VIDEO_HIGH")) {
                TVGOPlayerView.hdHeight = root.optInt("WIFI_MAX_VIDEO_HIGH");
            }

            if (root.has("WIFI_MAX_VIDEO_WIDTH")) {
                TVGOPlayerView.hdWidth = root.optInt("WIFI_MAX_VIDEO_WIDTH");
            }

            if (root.has("WIFI_MAX_VIDEO_BITRATE")) {
                TVGOPlayerView.hdMaxBitrate = root.optInt("WIFI_MAX_VIDEO_BITRATE");
            }

            if (root.has("CELLULAR_MAX_VIDEO_HIGH")) {
                TVGOPlayerView.sdHeight = root.optInt("CELLULAR_MAX_VIDEO_HIGH");
            }

            if (root.has("CELLULAR_MAX_VIDEO_WIDTH")) {
                TVGOPlayerView.sdWidth = root.optInt("CELLULAR_MAX_VIDEO_WIDTH");
            }

            if (root.has("CELLULAR_MAX_VIDEO_BITRATE")) {
                TVGOPlayerView.sdMaxBitrate = root.optInt("CELLULAR_MAX_VIDEO_BITRATE");
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        return mConfigurationVO;

    }

    /**
     * Fills the caller's fixture in place from the first ItemInfo and first GroupInfo elements and
     * attaches a new episode built from both. Null or blank input returns the fixture unchanged.
     * Any JSONException, including a missing required key or an empty array, returns null, though
     * fields written before the failure stay on the caller's object.
     */
    public static SVODBPLMatchFixtureVO2 fillFixtureFromJson(SVODBPLMatchFixtureVO2 mFixtureVO2, String response, Context context) {

        if (response == null || response.trim().equals("")) {
            return mFixtureVO2;
        }

        try {
            JSONObject json = new JSONObject(response);

            // Both arrays are required; their first elements are read below and any further
            // elements are ignored.
            JSONArray jsonItems = json.getJSONArray("ItemInfo");
            JSONArray jsonGroups = json.getJSONArray("GroupInfo");

            SVODEpisodeVO mEpisodeVO1 = new SVODEpisodeVO();

            JSONObject jsonItem = jsonItems.getJSONObject(0);

            if (jsonItem.has("RequiredCallLetter")) {
                mFixtureVO2.setDescription(jsonItem.getString("RequiredCallLetter"));
            }

            // ItemID, LicenseEnd, PremierStartTime, PremierEndTime, Stream and Download are
            // required, as are Channel, GroupTitle and PlayerType of the group.
            mFixtureVO2.setDuration(jsonItem.getInt("ItemID"));
            mFixtureVO2.setSeason(jsonItem.getString("LicenseEnd"));
            mFixtureVO2.setPremierStartTime(jsonItem.getString("PremierStartTime"));
            mFixtureVO2.setPremierEndTime(jsonItem.getString("PremierEndTime"));

            JSONObject jsonGroup = jsonGroups.getJSONObject(0);

            mFixtureVO2.setTitle(jsonItem.getString("Stream"));
            mFixtureVO2.setThumbnail(jsonItem.getString("Download"));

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
            mEpisodeVO1.setDescription(jsonItem.optString("EpisodeTitle"));
            mEpisodeVO1.setVideoUrl(jsonGroup.optString("Download"));

            // The episode is attached only after all its fields are read, so a failure leaves the
            // fixture's previous episode in place.
            mFixtureVO2.setEpisode(mEpisodeVO1);

        } catch (JSONException e1) {
            // Returning null tells the caller the fill failed, even though the object passed in
            // may already hold some new values.
            e1.printStackTrace();
            mFixtureVO2 = null;
        }

        return mFixtureVO2;

    }

	/**
	 * Same walk as parseChannelList, without BannerImage, and with ProgramName and ProgramID read
	 * through optString, so a missing one becomes an empty string instead of staying unset.
	 */
	public static List<Channel> parseChannelList2(String content) {
		List<Channel> channelList = new ArrayList<Channel>();
		Channel channel = null;
		
		try {
			JSONObject obj = new JSONObject(content);
				// Channel is optional; without it the result is empty.
				if(obj.has("Channel")){
					JSONArray channelArray = obj.getJSONArray("Channel");
					for (int i = 0; i < channelArray.length(); i++) {
						channel = new Channel();
						JSONObject channelJsonObject = (JSONObject) channelArray.get(i);
						if(channelJsonObject.has("ChannelID")){
							channel.setLogoUrl(channelJsonObject.getString("ChannelID"));
						}
						if(channelJsonObject.has("ChannelName")){
							channel.setName(channelJsonObject.getString("ChannelName"));
						}
						if(channelJsonObject.has("Schedule")){
							JSONArray squadArray = channelJsonObject.getJSONArray("Schedule");
							TeamStats stats = null;
							List<TeamStats> listStats = new ArrayList<TeamStats>();
							for (int j = 0; j < squadArray.length(); j++) {
								JSONObject squadJsonObject = (JSONObject) squadArray.get(j);
								stats = new TeamStats();
								// optString returns an empty string for an absent key, so every
								// schedule entry has a non-null name and code.
								stats.setName(squadJsonObject.optString("ProgramName"));
								stats.setCode(squadJsonObject.optString("ProgramID"));
								try {
									if(!TextUtils.isEmpty(squadJsonObject.optString("StartTime"))){
										stats.setLogo(AppConfig.millisDateFormat.format(MioTVUtils.addTimeOffset(AppConfig.utcMillisFormat.parse(squadJsonObject.optString("StartTime")))));
									}
								} catch (Exception e) {
									// a start time that cannot be parsed is left unset
								}
								try {
									if(!TextUtils.isEmpty(squadJsonObject.optString("EndTime"))){
										stats.setScore(AppConfig.millisDateFormat.format(MioTVUtils.addTimeOffset(AppConfig.utcMillisFormat.parse(squadJsonObject.optString("EndTime")))));
									}
									
								} catch (Exception e) {
									// an end time that cannot be parsed is left unset
								}									
								stats.setDetail(channel.getLogoUrl());
								listStats.add(stats);
							}
							channel.setCategories(listStats);
						}
						channelList.add(channel);
					}
					
				}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return channelList;

	}
	/**
	 * Collects the distinct non-empty getDescription2 values in first-seen order; null and empty
	 * values are skipped. For values A, B, A and empty the result is A, B. A null or empty input
	 * list gives an empty result. Uses List.contains, so the cost grows with the square of the
	 * number of items.
	 */
	public static ArrayList<String> collectUniqueValues(List<SVODHotItem> items)  {
		ArrayList<String> uniqueValues = new ArrayList<>();
		if(items!=null && items.size()!=0){
				for (int i=0;i<items.size();i++){
					String value = "";
					if(items.get(i).getDescription2()!=null&&!items.get(i).getDescription2().isEmpty()){
						 value=items.get(i).getDescription2();
					}
					if(!uniqueValues.contains(value)&&!value.equals("")){
						uniqueValues.add(value);
					}
				}
		}
		return uniqueValues;
	}

	/**
	 * Maps the whole response onto PojoDRmode with Gson, stores its updated value in
	 * AppConfig.lastPlayedUrl and returns its channels in a new list. Empty input returns an empty
	 * list. Nothing is caught here, so a Gson parse error reaches the caller.
	 */
	public static ArrayList<DRChannel> parseDrChannels(Context context, String response){
		ArrayList<DRChannel> drModeChannels = new ArrayList<DRChannel>();
		if(TextUtils.isEmpty(response)){
			return drModeChannels;
		}


		Gson gson = new Gson();
		// Gson fills the model by field name, so the response keys must match PojoDRmode's fields.
		PojoDRmode model = gson.fromJson(response, PojoDRmode.class);
		AppConfig.lastPlayedUrl = model.getUpdated();
		drModeChannels.addAll(model.getChannels());

		return drModeChannels;
	}

	/**
	 * Builds one SVODHotItem from GroupInfo, DetailInfo and ItemInfo. Returns null for null or
	 * blank input and when ItemInfo is empty. Items whose group type is SERIES in any case take
	 * the series path and may become type CH with one episode per ItemInfo entry; all others
	 * become type MOV with a single episode. A JSONException keeps the fields set so far and the
	 * item is still returned.
	 */
	public static SVODHotItem parseSvodItem(final String responseText) {
		SVODHotItem item = null;

		if (responseText != null && !responseText.trim().equals("")) {
			item = new SVODHotItem();

			try {
				// The response holds three arrays: GroupInfo, ItemInfo and DetailInfo.
				JSONObject holItemJson = new JSONObject(responseText);

				// All three arrays must exist even if empty; a missing one throws before any field
				// is set, and an empty item is returned.
				JSONArray groupInfoArray = holItemJson.getJSONArray("GroupInfo");
				JSONArray itemInfoArray = holItemJson.getJSONArray("ItemInfo");
				JSONArray detailInfoArray = holItemJson.getJSONArray("DetailInfo");

				// An empty ItemInfo means no playable entry, and null is returned even when group
				// and detail data exist.
				if (itemInfoArray.length() == 0) {
					return null;
				}

				JSONObject jsObject;

				// Only the first group is read; every group key listed is required once the array
				// is non-empty.
				if (groupInfoArray.length() > 0) {
					jsObject = groupInfoArray.getJSONObject(0);

					item.setSortOrder(jsObject.getString("GroupID"));
					item.setChannel(jsObject.getString("ChannelGenre"));
					item.setStartTime(jsObject.getString("Channel"));

					item.setName(jsObject.getString("GroupType"));
					item.setSeriesKey(jsObject.getString("GroupTitle"));
					item.setImageUrl(jsObject.getString("GroupTitle2"));
					item.setDescription(jsObject.getString("GroupInfo"));

					item.setGenre(jsObject.getString("ImageURL"));
					item.setPlaceholder(jsObject.getString("SeasonEpisodeInfo"));
					item.setThumbnail(jsObject.getString("Download"));
					item.setEndTime(jsObject.getString("ChannelIcon"));
					item.setPoster(jsObject.getString("Stream"));
				}

				// Only the first detail is read; ReleaseYear is optional through optInt, the rest
				// are required.
				if (detailInfoArray.length() > 0) {
					jsObject = detailInfoArray.getJSONObject(0);
					item.setSynopsis(jsObject.getString("Synopsis"));
					item.setDirector(jsObject.getString("Director"));
					item.setCast(jsObject.getString("Cast"));
					item.setReleaseYear(jsObject.optInt("ReleaseYear"));
					item.setLanguage(jsObject.getString("Language"));
					item.setCensorRating(jsObject.getString("CensorRating"));
					// Duration must be integer text; Integer.parseInt throws
					// NumberFormatException, which is not caught here and reaches the caller.
					item.setDuration(Integer.parseInt(jsObject.getString("Duration")));
					item.setDescription(jsObject.getString("Genre1"));
					item.setReleaseDate(jsObject.getString("PlayMode"));
					if(jsObject.has("PlayerType")){
						item.setDuration(jsObject.getString("PlayerType"));
					}
				}

				List<SVODEpisodeVO> episodeList;

				if (item.getName().equalsIgnoreCase("SERIES")) {
					// A non-empty SeasonNo takes the season path: a negative season returns the
					// item with no type and no episodes, otherwise the item becomes CH. With an
					// empty SeasonNo the episodes are built only when getDuration2 is Native,
					// ignoring case; any other value returns the item without episodes or type.
					if (!itemInfoArray.getJSONObject(0).getString("SeasonNo").equals("")) {
						if (itemInfoArray.getJSONObject(0).getInt("SeasonNo") < 0) {
							return item;
						}
						item.setType("CH");
						if (itemInfoArray.getJSONObject(0).has("RequiredCallLetter")) {
							item.setCategory(itemInfoArray.getJSONObject(0).getString("RequiredCallLetter"));
							item.setRequiredCallLetter(item.getCategory());
						}
						episodeList = new ArrayList<SVODEpisodeVO>();

						// Every ItemInfo entry becomes an episode and takes the series-level
						// values from the item itself, so all episodes share the item's series
						// key, channel text, name and genre.
						for (int i = 0; i < itemInfoArray.length(); i++) {
							JSONObject episodeJsonObj = itemInfoArray.getJSONObject(i);
							SVODEpisodeVO episodeVo = new SVODEpisodeVO();
							episodeVo.setDescription(episodeJsonObj.getString("EpisodeTitle"));
							episodeVo.setEpisodeNumber(episodeJsonObj.getInt("EpisodeNo"));
							episodeVo.setSeriesKey(item.getSeriesKey());
							episodeVo.setDuration(item.getStartTime());
							episodeVo.setEpisodeId(episodeJsonObj.getInt("ItemID"));
							episodeVo.setTitle(episodeJsonObj.getString("LicenseEnd"));
							episodeVo.setPosterUrl(episodeJsonObj.getString("PlayerType"));
							episodeVo.setThumbnailUrl(episodeJsonObj.getString("PlayMode"));
							episodeVo.setVideoUrl(episodeJsonObj.getString("Download"));
							episodeVo.setCoverUrl(episodeJsonObj.getString("Stream"));
							episodeVo.setLanguage((episodeJsonObj.getString("CensorRating")));
							episodeVo.setSynopsis(item.getStartTime());
							episodeVo.setCast(item.getSeriesKey());
							episodeVo.setGenre(item.getName());
							episodeVo.setReleaseDate(item.getChannel());

							episodeList.add(episodeVo);
						}

					} else if (item.getDuration2().equalsIgnoreCase("Native")) {
						if (itemInfoArray.getJSONObject(0).has("RequiredCallLetter")) {
							item.setCategory(itemInfoArray.getJSONObject(0).getString("RequiredCallLetter"));
							item.setRequiredCallLetter(item.getCategory());
						}

						episodeList = new ArrayList<SVODEpisodeVO>();

						for (int i = 0; i < itemInfoArray.length(); i++) {
							JSONObject episodeJsonObj = itemInfoArray.getJSONObject(i);
							SVODEpisodeVO episodeVo = new SVODEpisodeVO();
							episodeVo.setDescription(episodeJsonObj.getString("EpisodeTitle"));
							episodeVo.setEpisodeNumber(episodeJsonObj.getInt("EpisodeNo"));
							episodeVo.setSeriesKey(item.getSeriesKey());
							episodeVo.setDuration(item.getStartTime());
							episodeVo.setEpisodeId(episodeJsonObj.getInt("ItemID"));
							episodeVo.setTitle(episodeJsonObj.getString("LicenseEnd"));
							episodeVo.setPosterUrl(episodeJsonObj.getString("PlayerType"));
							episodeVo.setThumbnailUrl(episodeJsonObj.getString("PlayMode"));
							episodeVo.setVideoUrl(episodeJsonObj.getString("Download"));
							episodeVo.setCoverUrl(episodeJsonObj.getString("Stream"));
							episodeVo.setLanguage((episodeJsonObj.getString("CensorRating")));
							episodeVo.setSynopsis(item.getStartTime());
							episodeVo.setCast(item.getSeriesKey());
							episodeVo.setGenre(item.getName());
							episodeVo.setReleaseDate(item.getChannel());

							episodeList.add(episodeVo);
						}

					} else {
						return item;
					}
					item.setEpisodes(episodeList);
				} else {
					// A non-series item is a movie with exactly one episode.
					item.setType("MOV");

					// Only the first ItemInfo entry is read for a movie; its Download, Stream,
					// PlayerType and PlayMode also overwrite the group-level thumbnail, poster,
					// duration and release date set above.
					jsObject = itemInfoArray.getJSONObject(0);

					if (jsObject.has("RequiredCallLetter")) {
						item.setCategory(jsObject.getString("RequiredCallLetter"));
						item.setRequiredCallLetter(item.getCategory());
					}

					episodeList = new ArrayList<SVODEpisodeVO>();
					SVODEpisodeVO episode = new SVODEpisodeVO();
					episode.setDescription(jsObject.getString("EpisodeTitle"));
					episode.setEpisodeNumber(jsObject.getInt("EpisodeNo"));
					episode.setEpisodeId(jsObject.getInt("ItemID"));
					episode.setVideoUrl(jsObject.getString("Download"));
					episode.setCoverUrl(jsObject.getString("Stream"));
					episode.setLanguage(jsObject.getString("CensorRating"));
					episode.setSynopsis(item.getStartTime());
					episode.setCast(item.getSeriesKey());
					episode.setGenre(item.getName());
					episode.setReleaseDate(item.getChannel());

					episodeList.add(episode);
					item.setEpisodes(episodeList);

					item.setThumbnail(jsObject.getString("Download"));
					item.setPoster(jsObject.getString("Stream"));
					item.setDuration(jsObject.getString("PlayerType"));
					item.setReleaseDate(jsObject.getString("PlayMode"));
					item.setSource(item.getReleaseDate());
					item.setItemId(jsObject.getInt("ItemID"));
					item.setRating(jsObject.getString("LicenseEnd"));

				}

			} catch (JSONException e) {
				e.printStackTrace();
			}
		} else {
			return null;
		}

		return item;
	}
	
	/**
	 * A lenient counterpart of parseEpgGuide: every key is optional, only the first guideListVO is
	 * read, and an empty list, never null, is returned when a section is missing or the input is
	 * empty. A JSONException keeps the channels added so far.
	 */
	public static List<Channel> parseEpgGuide2(final String responseText) {
		List<Channel> listChannels = new ArrayList<Channel>();
		Channel channel;
		
		// TextUtils.isEmpty lets whitespace-only text through, which then fails to parse and gives
		// the empty list.
		if (!TextUtils.isEmpty(responseText)) {
			try {
				JSONObject object = new JSONObject(responseText);
				
				if(object.has("getEPGGuideResponse")){
					JSONObject epgGuideResponseObject = object.getJSONObject("getEPGGuideResponse");
					if(epgGuideResponseObject.has("guideListVO")){
						JSONArray guideListArray = epgGuideResponseObject.getJSONArray("guideListVO");
						// Unlike parseEpgGuide, a response without guideListVO yields no channels
						// here.
						JSONObject guideListObject = (JSONObject) guideListArray.get(0);
						if(guideListObject.has("channelListVO")){
							JSONArray channelListArray = guideListObject.getJSONArray("channelListVO");
							JSONObject channelInfoObject;
							Program program ;
							for (int i = 0; i < channelListArray.length(); i++) {
								channelInfoObject = (JSONObject) channelListArray.get(i);
								channel = new Channel();
								if(channelInfoObject.has("id")){
									channel.setId(channelInfoObject.getInt("id"));
								}
								if(channelInfoObject.has("name")){
									channel.setName(channelInfoObject.getString("name"));
								}
								if(channelInfoObject.has("shortName")){
									channel.setShortName(channelInfoObject.getString("shortName"));
								}
								if(channelInfoObject.has("modifiedDate")){
									channel.setModifiedDate(channelInfoObject.getString("modifiedDate"));
								}
								if(channelInfoObject.has("chanelNumber")){
									channel.setChannelNumber(channelInfoObject.getInt("chanelNumber"));
								}
								if(channelInfoObject.has("isLive")){
									channel.setLive("Y".equalsIgnoreCase(channelInfoObject.getString("isLive")));
								}
								if(channelInfoObject.has("channelIcon")){
									channel.setChannelIcon(channelInfoObject.getString("channelIcon"));
								}
								if(channelInfoObject.has("programList")){
									List<Program> programList = new ArrayList<Program>();
									JSONArray programListArray = channelInfoObject.getJSONArray("programList");
									JSONObject programObject;
									for (int j = 0; j < programListArray.length(); j++) {
										program = new Program();
										programObject = programListArray.getJSONObject(j);
										if(programObject.has("id")){
											program.setId(programObject.getInt("id"));
										}
										if(programObject.has("language")){
											program.setLanguage(programObject.getString("language"));
										}
										try {
											if(programObject.has("startTime")){
												// The conversion uses AppConfig.utcDateTimeFormat to
												// parse, MioTVUtils.addTimeOffset to shift and
												// AppConfig.isoDateTimeFormat to format again; any
												// failure falls back to the text as sent.
												program.setStartTime(AppConfig.isoDateTimeFormat.format(MioTVUtils.addTimeOffset(AppConfig.utcDateTimeFormat.parse(programObject.getString("startTime")))));
											}
										} catch (Exception e) {
											// keep the raw value when it cannot be parsed
											if(programObject.has("startTime")){
												program.setStartTime(programObject.getString("startTime"));
											}
										}	
										if(programObject.has("description")){
											program.setDescription(programObject.getString("description"));
										}
										if(programObject.has("duration")){
											program.setDuration(programObject.getInt("duration"));
										}
										if(programObject.has("channelId")){
											// channelId is read as text and then parsed, so it may
											// arrive as a number or numeric text; non-digits throw
											// NumberFormatException, which the JSONException
											// handler does not catch.
											program.setChannelId(Integer.parseInt(programObject.getString("channelId")));
										}
										if(programObject.has("title")){
											program.setTitle(programObject.getString("title"));
										}
										if(programObject.has("genreId")){
											program.setSummary(programObject.getString("genreId"));  //genreId
										}
										if(programObject.has("highImage1")){
											program.setCategory(programObject.getString("highImage1")); //highImage1
										}
										if(programObject.has("episodicTitle")){
											program.setImageUrl(programObject.getString("episodicTitle")); //episodicTitle
										}
										if(programObject.has("isLive")){
											program.setFlag("Y".equals(programObject.getString("isLive"))); //isLive
										}
										if(programObject.has("programScheduleId")){
											program.setProgramScheduleId(programObject.getString("programScheduleId")); //programScheduleId
										}
										// Each flag is true only for exactly Y; absent keys leave
										// the Program defaults.
										if(programObject.has("isSeries")){
											program.setFavorite("Y".equals(programObject.getString("isSeries"))); //isSeries
										}
										if(programObject.has("trailer")){
											program.setDateLabel(programObject.getString("trailer")); //trailer
										}
										programList.add(program);
									}
									channel.setPrograms(programList);
								}
								listChannels.add(channel);
							}
						}	
					}
				}
				
			} catch (JSONException  e) {
				e.printStackTrace();
			}
		} 
		
		return listChannels;
	}
	
	/**
	 * Collects the RequiredCallLetter of ChannelInfo entries that have OnGo N and IsInhome Y, both
	 * ignoring case, and a non-blank letter. Returns null for null or blank input and when no
	 * entry qualifies. Any non-blank response sets AppConfig.isSignupRequired to true, even one
	 * that fails to parse.
	 */
	public static String[] parseCallLetters(final String responseText) {
		String[] callLetters = null;
		
		
		if (responseText != null && !responseText.trim().equals("")){
			
			List<String> letters = new ArrayList<String>();
			try {
				JSONObject obj = new JSONObject(responseText);
				JSONArray jsArray = obj.getJSONArray("ChannelInfo");
				String callLetter;
				
				int length = jsArray.length();
				if(length > 0){
					for(int i=0; i<length; ++i){
						JSONObject jsObj  = jsArray.getJSONObject(i);
						callLetter = jsObj.getString("RequiredCallLetter");
						// An entry missing OnGo or IsInhome throws and ends the loop; the letters
						// gathered before it are still returned.
						if(callLetter == null || callLetter.isEmpty() || callLetter.trim().equalsIgnoreCase("") || !jsObj.getString("OnGo").equalsIgnoreCase("N") || !jsObj.getString("IsInhome").equalsIgnoreCase("Y")){
							 continue;
						}
						letters.add(callLetter);
					}
				} 
			} catch (JSONException e) {
				e.printStackTrace();
			}
			// An empty result is returned as null, not as an empty array.
			if(letters.size() > 0){
				callLetters = letters.toArray(new String[letters.size()]);
			}
			
			// Set after parsing regardless of the outcome.
			AppConfig.isSignupRequired=true;
			
		}
		return callLetters;
		
	}

    /**
     * Updates the caller's fixture in place from up to three responses and returns that same
     * object. Each non-blank response replaces its part: line-up players, goal events or
     * statistics; a blank one leaves that part as it was, and when all three are blank nothing
     * changes. An exception stops further updates but keeps what was already written.
     */
    public static FixtureVO fillFixtureDetails(String lineUpResponse, String goalResponse, String matchStatisticResponse, FixtureVO currentFixture) {

        if ((lineUpResponse == null || lineUpResponse.trim().equals("")) &&
                (goalResponse == null || goalResponse.trim().equals("")) &&
                (matchStatisticResponse == null || matchStatisticResponse.trim().equals("")))
            return currentFixture;

        // Not a copy: every change below is made on the caller's fixture.
        FixtureVO returnFixture = currentFixture;

        try {

            // LineUpInfo is required whenever a line-up response is given.
            if (lineUpResponse != null && !lineUpResponse.trim().equals("")) {

                JSONArray lineUpInfo = new JSONObject(lineUpResponse).getJSONArray("LineUpInfo");
                Logger.debug("getFixtureDetailResponse lineUpInfo: " + lineUpInfo);

                // Both squads are cleared before refilling, so repeated calls with the same
                // response do not add duplicates.
                if (returnFixture.getHomeTeam().getPlayers() != null)
                    returnFixture.getHomeTeam().getPlayers().clear();
                if (returnFixture.getAwayTeam().getPlayers() != null)
                    returnFixture.getAwayTeam().getPlayers().clear();

                for (int i = 0; i < lineUpInfo.length(); i++) {
                    PlayerVO playerVO = new PlayerVO();
                    JSONObject playerInfo = lineUpInfo.getJSONObject(i);
                    if (playerInfo.has("PlayerID"))
                        playerVO.setPlayerId(playerInfo.getString("PlayerID"));
                    if (playerInfo.has("Name"))
                        playerVO.setName(playerInfo.getString("Name"));
                    if (playerInfo.has("Jersey"))
                        playerVO.setNumber(playerInfo.getInt("Jersey"));
                    if (playerInfo.has("Pos"))
                        playerVO.setPosition(playerInfo.getString("Pos"));
                    if (playerInfo.has("Country"))
                        playerVO.setNationality(playerInfo.getString("Country"));
                    if (playerInfo.has("Height"))
                        playerVO.setHeight(playerInfo.getString("Height"));
                    if (playerInfo.has("Weight"))
                        playerVO.setWeight(playerInfo.getString("Weight"));
                    if (playerInfo.has("DOB"))
                        playerVO.setBirthDate(playerInfo.getString("DOB"));
                    if (playerInfo.has("Age"))
                        playerVO.setAge(playerInfo.getString("Age"));
                    if (playerInfo.has("WonTackle"))
                        playerVO.setWonTackle(playerInfo.getString("WonTackle"));
                    if (playerInfo.has("GoalAssist"))
                        playerVO.setAssists(playerInfo.getInt("GoalAssist"));
                    if (playerInfo.has("TotalPass"))
                        playerVO.setTotalPass(playerInfo.getString("TotalPass"));
                    if (playerInfo.has("GoalScored"))
                        playerVO.setGoalScored(playerInfo.getString("GoalScored"));
                    if (playerInfo.has("Formation"))
                        playerVO.setRedCards(playerInfo.getInt("Formation"));
                    if (playerInfo.has("Status"))
                        playerVO.setStatus(playerInfo.getString("Status"));
                    // The tablet's player detail shows the display nickname as the name, the
                    // display name as the number and the country code as the position.
                    if (playerInfo.has("Name"))
                        playerVO.setDisplayNickname(playerInfo.getString("Name"));
                    if (playerInfo.has("Jersey"))
                        playerVO.setDisplayName(playerInfo.getString("Jersey"));
                    if (playerInfo.has("Pos"))
                        playerVO.setCountryCode(playerInfo.getString("Pos"));
                    // Only players with a TeamID are placed; those without one are built and
                    // dropped. The team id is kept in the player's jersey field, as
                    // parseTeamsAndPlayers does.
                    if (playerInfo.has("TeamID")) {
                        playerVO.setJersey(playerInfo.getString("TeamID"));

                        // Players of the home team go to its line-up, all others to the away team's
                        if (returnFixture.getHomeTeam().getLogoName().equals(playerInfo.getString("TeamID"))) {
                            // Placement compares the TeamID with the home team's logo name, which
                            // parseFixtureList and parseCarouselInfo fill from HomeTeamID; any
                            // other id, even one matching neither team, goes to the away side.
                            returnFixture.getHomeTeam().getPlayers().add(playerVO);
                        } else {
                            returnFixture.getAwayTeam().getPlayers().add(playerVO);
                        }
                    }

                }
            }

            // GoalInfo is required whenever a goal response is given.
            if (goalResponse != null && !goalResponse.trim().equals("")) {
                JSONArray goalInfo = new JSONObject(goalResponse).getJSONArray("GoalInfo");
                Logger.debug("getFixtureDetailResponse goalInfo: " + goalInfo);

                // Events are cleared first so the list reflects only this response.
                if (returnFixture.getEvents() != null)
                    returnFixture.getEvents().clear();

                // Each event keeps its fields as sent except for the pairings noted below, and
                // only events with an EventID reach the fixture.
                for (int i = 0; i < goalInfo.length(); i++) {
                    EventsVO goalVO = new EventsVO();
                    boolean hasEventID = false;
                    JSONObject playerInfo = goalInfo.getJSONObject(i);
                    // The highlight readers take the score as the event's clip id, the player name as
                    // the team id and the team as the scorer.
                    if (playerInfo.has("EventID")) {
                        goalVO.setEventId(playerInfo.getString("EventID"));
                        goalVO.setScore(playerInfo.getString("EventID"));
                        hasEventID = true;
                    }
                    if (playerInfo.has("TeamID"))
                        goalVO.setPlayerName(playerInfo.getString("TeamID"));
                    if (playerInfo.has("EventType"))
                        goalVO.setEventType(playerInfo.getString("EventType"));
                    if (playerInfo.has("PlayerID"))
                        goalVO.setPlayerId(playerInfo.getString("PlayerID"));
                    if (playerInfo.has("Name"))
                        goalVO.setTeam(playerInfo.getString("Name"));
                    if (playerInfo.has("PlayerIcon"))
                        goalVO.setIconUrl(playerInfo.getString("PlayerIcon"));
                    if (playerInfo.has("EventTime"))
                        goalVO.setMinute(playerInfo.getString("EventTime"));
                    if (playerInfo.has("X"))
                        goalVO.setLatitude(playerInfo.getDouble("X"));
                    if (playerInfo.has("Y"))
                        goalVO.setLongitude(playerInfo.getDouble("Y"));
                    if (playerInfo.has("EventXY")) {
                        // "x,y" overrides the separate X and Y values
                        String xy = playerInfo.getString("EventXY");
                        // For EventXY 12.5,40 the latitude becomes 12.5 and the longitude 40; a
                        // value without a comma keeps the X and Y values, and a non-numeric part
                        // throws NumberFormatException, ending the whole update.
                        int commaPos = xy.indexOf(",");
                        if (commaPos > -1) {
                            double x = Double.parseDouble(xy.substring(0, commaPos));
                            double y = Double.parseDouble(xy.substring(commaPos + 1));
                            goalVO.setLatitude(x);
                            goalVO.setLongitude(y);
                        }
                    }
                    if (playerInfo.has("TimeStamp"))
                        goalVO.setTimestamp(playerInfo.getString("TimeStamp"));
                    if (playerInfo.has("Period"))
                        goalVO.setOrder(playerInfo.getInt("Period"));
                    // Only events that carry an EventID are kept
                    if (hasEventID)
                        returnFixture.getEvents().add(goalVO);

                }

            }

            // MatchStatisticsInfo is required whenever a statistics response is given.
            if (matchStatisticResponse != null && !matchStatisticResponse.trim().equals("")) {

                JSONArray matchStatisticInfo = new JSONObject(matchStatisticResponse).getJSONArray("MatchStatisticsInfo");
                Logger.debug("getFixtureDetailResponse MatchStatisticsInfo: " + matchStatisticInfo);

                if (returnFixture.getStatistics() != null)
                    returnFixture.getStatistics().clear();

                for (int i = 0; i < matchStatisticInfo.length(); i++) {
                    // Each row yields two statistics objects added as a pair, home then away, so
                    // the list always has an even size and index 2k+1 is the away side of row k.
                    MatchStatisticsVO homeStatisticsVO = new MatchStatisticsVO();
                    MatchStatisticsVO awayStatisticsVO = new MatchStatisticsVO();
                    JSONObject playerInfo = (JSONObject) matchStatisticInfo.get(i);

                    if (playerInfo.has("HomeTeamID")) {
                        playerInfo.getString("HomeTeamID");
                        homeStatisticsVO.setStatus(returnFixture.getHomeTeam().getLogoName());
                        homeStatisticsVO.setVenue(returnFixture.getHomeTeam().getName());
                    }

                    if (playerInfo.has("AwayTeamID")) {
                        playerInfo.getString("AwayTeamID");
                        awayStatisticsVO.setStatus(returnFixture.getAwayTeam().getLogoName());
                        awayStatisticsVO.setVenue(returnFixture.getAwayTeam().getName());
                    }

                    if (playerInfo.has("HomePossession")) {
                        homeStatisticsVO.setAwayCorners(playerInfo.getInt("HomePossession"));
                        // Every present statistic, home or away, sets the finished flag on the
                        // home object only; nothing here sets it on the away object.
                        homeStatisticsVO.setFinished(true);
                    }

                    if (playerInfo.has("HomeShotOn")) {
                        homeStatisticsVO.setHomeShots(playerInfo.getInt("HomeShotOn"));
                        homeStatisticsVO.setFinished(true);
                    }

                    if (playerInfo.has("HomeShotOff")) {
                        homeStatisticsVO.setAwayShots(playerInfo.getInt("HomeShotOff"));
                        homeStatisticsVO.setFinished(true);
                    }

                    if (playerInfo.has("HomeCorner")) {
                        homeStatisticsVO.setHomeCorners(playerInfo.getInt("HomeCorner"));
                        homeStatisticsVO.setFinished(true);
                    }

                    if (playerInfo.has("HomeSave")) {
                        homeStatisticsVO.setAwayYellowCards(playerInfo.getInt("HomeSave"));
                        homeStatisticsVO.setFinished(true);
                    }

                    if (playerInfo.has("HomeGoal")) {
                        homeStatisticsVO.setHomeScore(playerInfo.getInt("HomeGoal"));
                        homeStatisticsVO.setFinished(true);
                    }

                    if (playerInfo.has("HomeYC")) {
                        homeStatisticsVO.setHomeFouls(playerInfo.getInt("HomeYC"));
                        homeStatisticsVO.setFinished(true);
                    }

                    if (playerInfo.has("HomeRC")) {
                        homeStatisticsVO.setAwayFouls(playerInfo.getInt("HomeRC"));
                        homeStatisticsVO.setFinished(true);
                    }

                    if (playerInfo.has("HomeOffside")) {
                        homeStatisticsVO.setAwayScore(playerInfo.getInt("HomeOffside"));
                        homeStatisticsVO.setFinished(true);
                    }

                    if (playerInfo.has("AwayPossession")) {
                        awayStatisticsVO.setAwayCorners(playerInfo.getInt("AwayPossession"));
                        homeStatisticsVO.setFinished(true);
                    }

                    if (playerInfo.has("AwayShotOn")) {
                        awayStatisticsVO.setHomeShots(playerInfo.getInt("AwayShotOn"));
                        homeStatisticsVO.setFinished(true);
                    }

                    if (playerInfo.has("AwayShotOff")) {
                        awayStatisticsVO.setAwayShots(playerInfo.getInt("AwayShotOff"));
                        homeStatisticsVO.setFinished(true);
                    }

                    if (playerInfo.has("AwayCorner")) {
                        awayStatisticsVO.setHomeCorners(playerInfo.getInt("AwayCorner"));
                        homeStatisticsVO.setFinished(true);
                    }

                    if (playerInfo.has("AwaySave")) {
                        awayStatisticsVO.setAwayYellowCards(playerInfo.getInt("AwaySave"));
                        homeStatisticsVO.setFinished(true);
                    }

                    if (playerInfo.has("AwayGoal")) {
                        awayStatisticsVO.setHomeScore(playerInfo.getInt("AwayGoal"));
                        homeStatisticsVO.setFinished(true);
                    }

                    if (playerInfo.has("AwayYC")) {
                        awayStatisticsVO.setHomeFouls(playerInfo.getInt("AwayYC"));
                        homeStatisticsVO.setFinished(true);
                    }

                    if (playerInfo.has("AwayRC")) {
                        awayStatisticsVO.setAwayFouls(playerInfo.getInt("AwayRC"));
                        homeStatisticsVO.setFinished(true);
                    }

                    if (playerInfo.has("AwayOffside")) {
                        awayStatisticsVO.setAwayScore(playerInfo.getInt("AwayOffside"));
                        homeStatisticsVO.setFinished(true);
                    }

                    if (playerInfo.has("HomeFormation")) {
                        returnFixture.getHomeTeam().setFormation(playerInfo.getString("HomeFormation"));
                        homeStatisticsVO.setFinished(true);
                    }
                    if (playerInfo.has("AwayFormation")) {
                        returnFixture.getAwayTeam().setFormation(playerInfo.getString("AwayFormation"));
                        homeStatisticsVO.setFinished(true);
                    }

                    // Both objects are added even when the row had no keys, keeping the home and
                    // away pairing intact.
                    returnFixture.getStatistics().add(homeStatisticsVO);
                    returnFixture.getStatistics().add(awayStatisticsVO);

                }

            }

            // Formations from the line-up's TeamFormation are applied after the statistics, so
            // they overwrite any HomeFormation or AwayFormation from the statistics response.
            // TeamFormation is required whenever a line-up is given; if it is missing, the
            // exception comes after every other part was applied.
            if (lineUpResponse != null && !lineUpResponse.trim().equals("")) {
                JSONArray teamFormation = new JSONObject(lineUpResponse).getJSONArray("TeamFormation");
                Logger.debug("getFixtureDetailResponse TeamFormation: " + teamFormation);

                for (int i = 0; i < teamFormation.length(); i++) {
                    JSONObject formationInfo = (JSONObject) teamFormation.get(i);
                    if (formationInfo.has("HomeFormation"))
                        returnFixture.getHomeTeam().setFormation(formationInfo.getString("HomeFormation"));
                    if (formationInfo.has("AwayFormation"))
                        returnFixture.getAwayTeam().setFormation(formationInfo.getString("AwayFormation"));
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return returnFixture;

    }

    /**
     * Returns a raw list mixing two element types: HotItemList for channels whose genre is not
     * Sports and SvodPageData for Sports channels. Each channel collects the GroupInfo entries
     * whose Channel equals its own, so the work grows with channels times groups. Empty input
     * gives an empty list; an exception keeps the channels added so far, the current one possibly
     * with only part of its groups.
     */
    public static List parseChannels(String res) {
        List list = new ArrayList();

        if (res == null || res.trim().equals("")) {
            return list;
        }
        try {
            JSONObject object = new JSONObject(res);
            JSONArray channelJSON = object.getJSONArray("ChannelInfo");
            // Both arrays are required; a response missing either gives an empty list.
            JSONArray groupJSON = object.getJSONArray("GroupInfo");
            for (int i = 0; i < channelJSON.length(); i++) {
                JSONObject _ChannelJSON = channelJSON.getJSONObject(i);

                // The comparison is exact and case-sensitive, so sports or SPORTS is treated as a
                // non-sports channel.
                if (!_ChannelJSON.getString("ChannelGenre").equals("Sports")) {

                    HotItemList channelItem = new HotItemList();
                    channelItem.setImageUrl(_ChannelJSON.getString("ImageURL"));

                    channelItem.setChannel(_ChannelJSON.getString("Channel"));
                    channelItem.setChannelGenre(_ChannelJSON.getString("ChannelGenre"));
                    channelItem.setDate(_ChannelJSON.getString("ChannelGenre"));
                    channelItem.setRequiredCallLetter(_ChannelJSON.getString("RequiredCallLetter"));

                    channelItem.setOnGo(_ChannelJSON.getString("OnGo"));
                    channelItem.setIsInhome(_ChannelJSON.getString("IsInhome"));
                    // Created empty before matching so a channel with no groups still has a usable
                    // list.
                    channelItem.setHotItems(new ArrayList());
                    // The channel is added before its groups are matched; the list holds the same
                    // object, so later additions still show.
                    list.add(channelItem);
                    for (int j = 0; j < groupJSON.length(); j++) {
                        JSONObject _GroupJSON = groupJSON.getJSONObject(j);
                        if (channelItem.getChannel().equals(_GroupJSON.getString("Channel"))) {

                            SVODHotItem item = new SVODHotItem();
                            item.setSortOrder(_GroupJSON.getString("GroupID"));

                            item.setChannel(_GroupJSON.getString("Channel"));
                            item.setGroupType(_GroupJSON.getString("GroupType"));
                            item.setGroupTitle(_GroupJSON.getString("GroupTitle"));
                            item.setName(_GroupJSON.getString("GroupTitle"));
                            item.setGroupTitle2(_GroupJSON.getString("GroupTitle2"));
                            item.setGroupInfo(_GroupJSON.getString("GroupInfo"));

                            item.setGenre(_GroupJSON.getString("ImageURL"));
                            item.setSeasonEpisodeInfo(_GroupJSON.getString("SeasonEpisodeInfo"));

                            item.setRequiredCallLetter(channelItem.getRequiredCallLetter());
                            channelItem.getHotItems().add(item);
                        }
                    }
                } else {

                    SvodPageData channelItem = new SvodPageData();
                    channelItem.setImageUrl(_ChannelJSON.getString("ImageURL"));

                    channelItem.setChannel(_ChannelJSON.getString("Channel"));
                    channelItem.setChannelGenre(_ChannelJSON.getString("ChannelGenre"));
                    channelItem.setDate(_ChannelJSON.getString("ChannelGenre"));
                    channelItem.setRequiredCallLetter(_ChannelJSON.getString("RequiredCallLetter"));

                    channelItem.setOnGo(_ChannelJSON.getString("OnGo"));
                    channelItem.setIsInhome(_ChannelJSON.getString("IsInhome"));
                    // A sports channel keeps each of its groups twice, as a fixture and as a hot
                    // item, in two lists of equal length and order.
                    ArrayList<SVODBPLMatchFixtureVO2> _recallFixtures = new ArrayList<>();
                    ArrayList<SVODHotItem> _featureFixtures = new ArrayList<>();
                    channelItem.setFixtures(_recallFixtures);
                    channelItem.setHotItems(_featureFixtures);
                    list.add(channelItem);
                    for (int j = 0; j < groupJSON.length(); j++) {
                        JSONObject _GroupJSON = groupJSON.getJSONObject(j);
                        if (channelItem.getChannel().equals(_GroupJSON.getString("Channel"))) {

                            // Sports groups are kept both as fixtures and as hot items
                            SVODBPLMatchFixtureVO2 fixtureItem = new SVODBPLMatchFixtureVO2();
                            // The hot item copy gets the group title as its name as well, like the
                            // non-sports items above.
                            SVODHotItem item = new SVODHotItem();
                            fixtureItem.setGroupId(_GroupJSON.getString("GroupID"));
                            item.setSortOrder(_GroupJSON.getString("GroupID"));

                            fixtureItem.setChannel(_GroupJSON.getString("Channel"));
                            item.setChannel(_GroupJSON.getString("Channel"));

                            fixtureItem.setGroupType(_GroupJSON.getString("GroupType"));
                            item.setGroupType(_GroupJSON.getString("GroupType"));
                            // The replay's episode carries its channel, type, title and rating, as the player reads them
                            fixtureItem.getEpisode().setSynopsis(_GroupJSON.getString("Channel"));
                            fixtureItem.getEpisode().setGenre(_GroupJSON.getString("GroupType"));
                            fixtureItem.getEpisode().setCast(_GroupJSON.getString("GroupTitle"));
                            fixtureItem.getEpisode().setLanguage(_GroupJSON.optString("CensorRating"));

                            fixtureItem.setGroupTitle(_GroupJSON.getString("GroupTitle"));
                            item.setGroupTitle(_GroupJSON.getString("GroupTitle"));
                            item.setName(_GroupJSON.getString("GroupTitle"));


                            fixtureItem.setGroupTitle2(_GroupJSON.getString("GroupTitle2"));
                            item.setGroupTitle2(_GroupJSON.getString("GroupTitle2"));

                            fixtureItem.setGroupInfo(_GroupJSON.getString("GroupInfo"));
                            item.setGroupInfo(_GroupJSON.getString("GroupInfo"));

                            fixtureItem.setReleaseDate(_GroupJSON.getString("ImageURL"));
                            item.setGenre(_GroupJSON.getString("ImageURL"));

                            fixtureItem.setRequiredCallLetter(channelItem.getRequiredCallLetter());
                            item.setRequiredCallLetter(channelItem.getRequiredCallLetter());


                            // Added to both lists together, so index i in the fixtures matches
                            // index i in the hot items.
                            channelItem.getFixtures().add(fixtureItem);
                            channelItem.getHotItems().add(item);
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return list;
    }


    /**
     * Reads fixtures into FixtureVO objects, with team ids in each team's logo name and scores in
     * its position. Null text fails to parse and gives an empty list; a JSONException returns the
     * fixtures parsed so far.
     */
    public static List<FixtureVO> parseFixtureList(Context context, String res) {
        List<FixtureVO> fixtures = new ArrayList<>();
        try {
            JSONObject obj = new JSONObject(res);

            // CID is read as a long and stored in AppConfig.lastSyncTime before the fixtures are
            // read.
            if (obj.has("CID"))
                AppConfig.lastSyncTime = obj.getLong("CID");

            if (obj.has("fixtures")) {
                JSONArray fixtureArray = obj.getJSONArray("fixtures");
                for (int i = 0; i < fixtureArray.length(); i++) {
                    FixtureVO fixture = new FixtureVO();
                    JSONObject json = (JSONObject) fixtureArray.get(i);
                    if (json.has("MatchID")) {
                        fixture.setMatchId(json.getString("MatchID"));
                        fixture.setRoundName(json.getString("MatchID"));
                    }

                    if (json.has("MatchDate"))
                        fixture.setMatchDate(json.getString("MatchDate"));

                    if (json.has("MatchEnd"))
                        fixture.setMatchEndDate(json.getString("MatchEnd"));

                    if (json.has("ChannelName"))
                        fixture.setChannelName(json.getString("ChannelName"));

                    if (json.has("ChannelId"))
                        fixture.setChannelId(json.getString("ChannelId"));

                    if (json.has("HomeTeamID"))
                        fixture.getHomeTeam().setLogoName(json.getString("HomeTeamID"));

                    if (json.has("HomeTeamScore"))
                        fixture.getHomeTeam().setPosition(json.getString("HomeTeamScore"));

                    if (json.has("AwayTeamID"))
                        fixture.getAwayTeam().setLogoName(json.getString("AwayTeamID"));

                    if (json.has("AwayTeamScore"))
                        fixture.getAwayTeam().setPosition(json.getString("AwayTeamScore"));

                    if (json.has("Stadium"))
                        fixture.setStadium(json.getString("Stadium"));

                    if (json.has("GroupName"))
                        fixture.setGroupCode(json.getString("GroupName"));

                    if (json.has("RoundType"))
                        fixture.setKnockoutStage(json.getString("RoundType"));

                    if (json.has("RoundNumber"))
                        fixture.setRoundNumber(json.getInt("RoundNumber"));

                    // Poll counts go through score setters: home into the extra score, draw into
                    // the away total and away into the home total.
                    if (json.has("PollHome"))
                        fixture.setExtraScore(json.getString("PollHome"));

                    if (json.has("PollDraw"))
                        fixture.setAwayTotalScore(json.getString("PollDraw"));

                    if (json.has("PollAway"))
                        fixture.setHomeTotalScore(json.getString("PollAway"));

                    if (json.has("HomeTeamHTScore"))
                        fixture.setHomeHalfTimeScore(json.getString("HomeTeamHTScore"));

                    if (json.has("AwayTeamHTScore"))
                        fixture.setAwayHalfTimeScore(json.getString("AwayTeamHTScore"));

                    // These pairings differ from parseCarouselInfo, which puts the AET scores in
                    // the regular-score fields and the penalty scores in the extra-score fields.
                    if (json.has("HomeTeamAETScore"))
                        fixture.setHomeExtraScore(json.getString("HomeTeamAETScore"));

                    if (json.has("AwayTeamAETScore"))
                        fixture.setAwayExtraScore(json.getString("AwayTeamAETScore"));

                    if (json.has("HomePKScore"))
                        fixture.setHomeRegularScore(json.getString("HomePKScore"));

                    if (json.has("AwayPKScore"))
                        fixture.setAwayRegularScore(json.getString("AwayPKScore"));

                    if (json.has("MatchStatus"))
                        fixture.setMatchStatus(json.getString("MatchStatus"));

                    // Resolve the channel locally when the channel id is numeric
                    if (!TextUtils.isEmpty(fixture.getChannelId()) && TextUtils.isDigitsOnly(fixture.getChannelId())) {
                        fixture.setChannel(ChannelDao.getChannelById(context, Integer.parseInt(fixture.getChannelId()), false));
                    }

                    fixtures.add(fixture);

                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return fixtures;

    }

    /**
     * Returns the first VideoInfo element as an SVODStreamInfo, or null for null input, an empty
     * array or a JSON error; present keys are copied through the setters below.
     */
    public static SVODStreamInfo parseStreamInfo(String res) {
        if (res == null)
            return null;
        SVODStreamInfo info = new SVODStreamInfo();
        try {
            JSONArray a = new JSONObject(res).getJSONArray("VideoInfo");
            if (a.length() <= 0)
                return null;
            JSONObject obj = a.getJSONObject(0);
            if (obj.has("Message"))
                info.setManifestUrl(obj.getString("Message"));
            if (obj.has("VideoURL"))
                info.setLanguage(obj.getString("VideoURL"));
            if (obj.has("VideoKey"))
                info.setFormat(obj.getString("VideoKey"));
            if (obj.has("KeyId"))
                info.setKeyId(obj.getString("KeyId"));
            if (obj.has("LicenseUrl"))
                info.setBaseUrl(obj.getString("LicenseUrl"));
            if (obj.has("UserToken"))
                info.setProfile(obj.getString("UserToken"));
            return info;
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Replaces AppConfig.favoriteChannelList and AppConfig.freeCatchUpList from the first item,
     * the same fields and keys the guest branch of parseLoginResponse reads. Each list is replaced
     * only after item parses, and becomes empty when its key is absent.
     */
    public static void parseGuestPreview(String response) {
        try {
            JSONObject object = new JSONObject(response);
            JSONArray array = object.getJSONArray("item");

            JSONObject obj = array.getJSONObject(0);

            // Replaced before the array is read, so a response with item but no
            // guestPreviewChannels clears the previous list.
            AppConfig.favoriteChannelList = new ArrayList<>();

            if (obj.has("guestPreviewChannels")) {
                JSONArray channels = obj.getJSONArray("guestPreviewChannels");
                for (int i = 0; i < channels.length(); i++) {
                    JSONObject channelObj = channels.getJSONObject(i);
                    Channel channel = new Channel();
                    channel.setLogoUrl(channelObj.optString("ChannelID"));
                    channel.setName(channelObj.optString("Channel Name"));
                    channel.setChannelIcon(channelObj.optString("ChannelIcon"));

                    AppConfig.favoriteChannelList.add(channel);
                }
            }

            // Same replace-then-fill rule for the free catch-up titles; Group Title and Channel
            // Name contain spaces.
            AppConfig.freeCatchUpList = new ArrayList<>();

            if (obj.has("guestCatchupTitles")) {
                JSONArray catchUpTitles = obj.getJSONArray("guestCatchupTitles");
                for (int i = 0; i < catchUpTitles.length(); i++) {
                    JSONObject catchUpObj = catchUpTitles.getJSONObject(i);

                    FreeCatchUp catchUp = new FreeCatchUp();

                    catchUp.setGroupId(catchUpObj.optString("GroupId"));
                    catchUp.setGroupTitle(catchUpObj.optString("Group Title"));
                    catchUp.setGroupType(catchUpObj.optString("GroupType"));
                    catchUp.setImageUrl(catchUpObj.optString("ImageURL"));
                    catchUp.setCatchupChannel(catchUpObj.optString("CatchupChannel"));
                    catchUp.setChannelName(catchUpObj.optString("Channel Name"));

                    AppConfig.freeCatchUpList.add(catchUp);
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Each stats entry becomes a PlayerStatsVO; adding it to a List<Banner> requires PlayerStatsVO
     * to be a Banner subtype. Failures keep the entries added so far.
     */
    public static List<Banner> parseStats(String jsonString) {
        List<Banner> statsList = new ArrayList<Banner>();
        try {
            JSONObject root = new JSONObject(jsonString);
            JSONArray aryStats = root.getJSONArray("stats");
            for (int i = 0; i < aryStats.length(); i++) {
                // StatsType, PlayerID, TeamID and StatsValue are all required; an entry missing
                // one ends the parse.
                PlayerStatsVO stats = new PlayerStatsVO();
                JSONObject jObjStats = (JSONObject) aryStats.get(i);
                stats.setStatsType(jObjStats.getString("StatsType"));
                stats.setPlayerId(jObjStats.getString("PlayerID"));
                stats.setTeamId(jObjStats.getString("TeamID"));
                stats.setStatsValue(jObjStats.getString("StatsValue"));
                statsList.add(stats);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return statsList;
    }

    /**
     * Builds sub-pages with their items. When AppConfig.pendingFilterText is set, the ItemIDs of
     * the sub-page whose name matches it, trimmed and ignoring case, are appended to
     * AppConfig.pendingTagList. A sub-page named exactly MOST POPULAR CHANNELS is left out unless
     * AppConfig.isHdEnabled is on. A JSONException keeps the sub-pages added so far.
     */
    public static List<SubPageVO> parseSubPages(String jsonString) {
        List<SubPageVO> subPageVOList = new ArrayList<>();
        List<SubPageItemsVO> subPageItemsList = new ArrayList<>();
        if (TextUtils.isEmpty(jsonString)) {
            return subPageVOList;
        }
        try {
            JSONObject root = new JSONObject(jsonString);
            if (root.has("SubPage")) {
                JSONArray aryInfo = root.getJSONArray("SubPage");
                for (int i = 0; i < aryInfo.length(); i++) {
                    JSONObject jObjInfo = (JSONObject) aryInfo.get(i);
                    SubPageVO subPageVO = new SubPageVO();
                    if (jObjInfo.has("SubPageID"))
                        subPageVO.setPageId(jObjInfo.getString("SubPageID"));
                    if (jObjInfo.has("SubPageType"))
                        subPageVO.setHeader(jObjInfo.getString("SubPageType"));
                    if (jObjInfo.has("SubPageName"))
                        subPageVO.setSlug(jObjInfo.getString("SubPageName"));
                    if (jObjInfo.has("SubpageTitle"))
                        subPageVO.setTitle(jObjInfo.getString("SubpageTitle"));
                    if (jObjInfo.has("SubPageDisplaySeq"))
                        subPageVO.setOrder(jObjInfo.getInt("SubPageDisplaySeq"));
                    if (jObjInfo.has("IsFree")) {
                        subPageVO.setPlaceholder(jObjInfo.getString("IsFree"));
                    }
                    if (jObjInfo.has("Items")) {
                        JSONArray aryItems = jObjInfo.getJSONArray("Items");
                        subPageItemsList = new ArrayList<>();
                        for (int k = 0; k < aryItems.length(); k++) {
                            JSONObject itemsObjInfo = (JSONObject) aryItems.get(k);
                            SubPageItemsVO subPageItems = new SubPageItemsVO();
                            if (itemsObjInfo.has("ItemID"))
                                subPageItems.setItemId(itemsObjInfo.getString("ItemID"));
                            // The filter match uses the sub-page name, so SubPageName must come
                            // before Items in this method's reading order, which it does.
                            if (!TextUtils.isEmpty(AppConfig.pendingFilterText)) {
                                if (subPageVO.getSlug().trim().equalsIgnoreCase(AppConfig.pendingFilterText)) {
                                    // ItemID is read with getString here even though it is
                                    // optional above, so when a filter is pending an item without
                                    // it throws and ends the parse.
                                    AppConfig.pendingTagList.add(itemsObjInfo.getString("ItemID"));
                                }
                            }
                            if (itemsObjInfo.has("ItemType")) {
                                // The type is read back as getType and, as the content-type marker
                                // of the view-more grid, as getImageUrl.
                                subPageItems.setType(itemsObjInfo.getString("ItemType"));
                                subPageItems.setImageUrl(itemsObjInfo.getString("ItemType"));
                            }
                            if (itemsObjInfo.has("ItemName"))
                                subPageItems.setTitle(itemsObjInfo.getString("ItemName"));
                            if (itemsObjInfo.has("ItemIcon"))
                                subPageItems.setThumbnail(itemsObjInfo.getString("ItemIcon"));
                            if (itemsObjInfo.has("ItemUrl"))
                                subPageItems.setLink(itemsObjInfo.getString("ItemUrl"));
                            if (itemsObjInfo.has("ItemDisplaySeq"))
                                subPageItems.setItemDisplaySeq(itemsObjInfo.getInt("ItemDisplaySeq"));
                            if (itemsObjInfo.has("Channel"))
                                subPageItems.setChannel(itemsObjInfo.getString("Channel"));
                            if (itemsObjInfo.has("GroupTitle2"))
                                subPageItems.setGroupTitle2(itemsObjInfo.getString("GroupTitle2"));
                            if (itemsObjInfo.has("ChannelIcon"))
                                subPageItems.setChannelIcon(itemsObjInfo.getString("ChannelIcon"));
                            if (itemsObjInfo.has("Action"))
                                subPageItems.setAction(itemsObjInfo.getString("Action"));
                            if (itemsObjInfo.has("DisplayTitle"))
                                subPageItems.setDisplayTitle(itemsObjInfo.getString("DisplayTitle"));
                            if (itemsObjInfo.has("GroupType"))
                                subPageItems.setGroupType(itemsObjInfo.getString("GroupType"));
                            if (itemsObjInfo.has("EpisodeNo"))
                                subPageItems.setEpisodeNo(itemsObjInfo.getString("EpisodeNo"));
                            // ItemPageId, when present, overwrites the EpisodeNo value through the
                            // same setter.
                            if (itemsObjInfo.has("ItemPageId"))
                                subPageItems.setEpisodeNo(itemsObjInfo.getString("ItemPageId"));
                            if (itemsObjInfo.has("CallLetter"))
                                subPageItems.setCallLetter(itemsObjInfo.getString("CallLetter"));
                            subPageItemsList.add(subPageItems);
                        }
                        subPageVO.setItems(subPageItemsList);
                    }
                    // The drop depends on both conditions: the exact name and HD being off.
                    if (!((subPageVO.getSlug().equals("MOST POPULAR CHANNELS")) && !AppConfig.isHdEnabled)) {
                        subPageVOList.add(subPageVO);
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return subPageVOList;
    }

    /**
     * Rebuilds AppConfig.recentSearches with the discipline names and AppConfig.playerSeatMap with
     * players grouped by discipline. Both are reset before the input is checked, so a null or
     * blank response leaves them empty and returns false. A JSONException returns false with the
     * collections holding what was added before it.
     */
    public static boolean parseDisciplinesAndPlayers(String jsonString) {
        // Reset first, so no entries from an earlier call survive.
        AppConfig.recentSearches = new ArrayList<>();
        AppConfig.playerSeatMap = new HashMap<>();
        if (jsonString == null || jsonString.trim().equals("")) {
            return false;
        }
        try {
            JSONObject jsonObject = new JSONObject(jsonString);

            JSONArray jsonArray = jsonObject.getJSONArray("Discipline");

            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject obj = jsonArray.getJSONObject(i);

                String disciplineName = obj.getString("Discipline");

                if (!TextUtils.isEmpty(disciplineName)) {
                    AppConfig.recentSearches.add(disciplineName);
                }
            }

            JSONArray playerArray = jsonObject.getJSONArray("Players");

            for (int i = 0; i < playerArray.length(); i++) {
                JSONObject obj = playerArray.getJSONObject(i);
                PlayerSeaVO playerSeaVO = new PlayerSeaVO();
                // Discipline, Name, PlayerImageUrl and PlayerDetailUrl are all required keys; an
                // empty value just leaves the field unset.
                if (!TextUtils.isEmpty(obj.getString("Discipline"))) {
                    playerSeaVO.setPosition(obj.getString("Discipline"));
                }
                if (!TextUtils.isEmpty(obj.getString("Name"))) {
                    playerSeaVO.setName(obj.getString("Name"));
                }
                if (!TextUtils.isEmpty(obj.getString("PlayerImageUrl"))) {
                    playerSeaVO.setShirtNumber(obj.getString("PlayerImageUrl"));
                }
                if (!TextUtils.isEmpty(obj.getString("PlayerDetailUrl"))) {
                    playerSeaVO.setHeight(obj.getString("PlayerDetailUrl"));
                }

                // Players are grouped by discipline
                if (!TextUtils.isEmpty(playerSeaVO.getPosition())) {
                    // A player without a discipline is not stored anywhere.
                    List<PlayerSeaVO> list = null;
                    if (AppConfig.playerSeatMap.get(playerSeaVO.getPosition()) == null) {
                        list = new ArrayList<>();
                        list.add(playerSeaVO);
                        AppConfig.playerSeatMap.put(playerSeaVO.getPosition(), list);
                    } else {
                        list = AppConfig.playerSeatMap.get(playerSeaVO.getPosition());
                        list.add(playerSeaVO);
                        AppConfig.playerSeatMap.put(playerSeaVO.getPosition(), list);
                    }
                }
            }

            return true;

        } catch (JSONException e) {
            Logger.debug(e.toString());
            return false;
        }

    }

    /**
     * Returns the UnreadCount of the last item that has one, or 0 when none does, item is absent,
     * or parsing fails.
     */
    public static int parseUnreadCount(String jsonString) {
        int unReadCount = 0;
        try {

            JSONObject root = new JSONObject(jsonString);

            // Absent item is not an error; the count stays 0.
            if (root.has("item")) {
                JSONArray itemArray = root.getJSONArray("item");
                for (int i = 0; i < itemArray.length(); i++) {
                    JSONObject obj = (JSONObject) itemArray.get(i);
                    if (obj.has("MessageCount")) {
                        obj.getInt("MessageCount");
                    }
                    if (obj.has("UnreadCount")) {
                        unReadCount = obj.getInt("UnreadCount");
                    }

                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return unReadCount;
    }


    /**
     * Returns null when there is no item array or parsing fails before it; otherwise one
     * InboxMessageItem per item, in order. An error part-way returns the items built so far.
     */
    public static ArrayList<InboxMessageItem> parseInboxMessages(String jsonString) {
        InboxMessageItem messageItem = null;
        ArrayList<InboxMessageItem> inboxMessageItems = null;
        try {

            JSONObject root = new JSONObject(jsonString);


            // All twelve fields start as empty strings, so a key that no item ever sends is passed
            // to the constructor as empty rather than null.
            String msgId = "", messageTitle = "", accountNo = "",
                    messageDescription = "", assetType = "", action = "", actionPath = "",
                    createDate = "", imgUrl = "", tabImgUrl = "", inboxDescription = "",
                    readStatus = "";

            if (root.has("item")) {
                inboxMessageItems = new ArrayList<InboxMessageItem>();
                JSONArray itemArray = root.getJSONArray("item");
                for (int i = 0; i < itemArray.length(); i++) {
                    JSONObject obj = (JSONObject) itemArray.get(i);


                    if (obj.has("MsgId")) {
                        msgId = obj.getString("MsgId");
                    }
                    if (obj.has("AccountNo")) {
                        accountNo = obj.getString("AccountNo");
                    }

                    if (obj.has("MessageTitle")) {
                        messageTitle = obj.getString("MessageTitle");
                    }
                    if (obj.has("MessageDescription")) {
                        messageDescription = obj.getString("MessageDescription");
                    }
                    if (obj.has("AssetType")) {
                        assetType = obj.getString("AssetType");
                    }
                    if (obj.has("Action")) {
                        action = obj.getString("Action");
                    }
                    if (obj.has("ActionPath")) {
                        actionPath = obj.getString("ActionPath");
                    }
                    if (obj.has("CreatedDate")) {
                        createDate = obj.getString("CreatedDate");

                    }
                    if (obj.has("ImageUrl")) {
                        imgUrl = obj.getString("ImageUrl");
                    }
                    if (obj.has("TabImageUrl")) {
                        tabImgUrl = obj.getString("TabImageUrl");
                    }
                    if (obj.has("InboxDescription")) {
                        inboxDescription = obj.getString("InboxDescription");
                    }

                    if (obj.has("ReadStatus")) {
                        readStatus = obj.getString("ReadStatus");
                    }


                    // The constructor takes id, account, title, description, image, tab image,
                    // asset type, action, action path, created date, inbox description and read
                    // status, an order that differs from the order the keys are read.
                    messageItem = new InboxMessageItem(msgId, accountNo, messageTitle, messageDescription, imgUrl, tabImgUrl, assetType, action, actionPath, createDate, inboxDescription, readStatus);
                    inboxMessageItems.add(messageItem);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return inboxMessageItems;
    }


    /**
     * Returns null when there is no Medal array or parsing fails first; otherwise one CategoryItem
     * per medal, with sport, player, country and event in its id, name, code and label.
     */
    public static List<CategoryItem> parseMedals(String jsonString) {

        List<CategoryItem> medals = null;
        try {
            JSONObject root = new JSONObject(jsonString);
            if (root.has("Medal")) {
                JSONArray aryInfo = root.getJSONArray("Medal");
                medals = new ArrayList<>();
                for (int i = 0; i < aryInfo.length(); i++) {
                    JSONObject jObjInfo = (JSONObject) aryInfo.get(i);
                    CategoryItem medal = new CategoryItem();
                    if (jObjInfo.has("Sport")) {
                        medal.setId(jObjInfo.getString("Sport"));
                    }
                    if (jObjInfo.has("PlayerName")) {
                        medal.setName(jObjInfo.getString("PlayerName"));
                    }
                    if (jObjInfo.has("PlayerCountry")) {
                        medal.setCode(jObjInfo.getString("PlayerCountry"));
                    }
                    if (jObjInfo.has("EventName")) {
                        medal.setLabel(jObjInfo.getString("EventName"));
                    }
                    if (jObjInfo.has("MedalUpdateTime")) {
                        // The update time goes through the same utcMillisFormat, addTimeOffset and
                        // millisDateFormat steps as the schedule times in parseChannelList, and
                        // stays unset when it cannot be parsed.
                        try {
                            if (!TextUtils.isEmpty(jObjInfo.getString("MedalUpdateTime")))
                                medal.setIconUrl(AppConfig.millisDateFormat.format(MioTVUtils.addTimeOffset(
                                        AppConfig.utcMillisFormat.parse(jObjInfo.getString("MedalUpdateTime")))));
                        } catch (Exception ex) {
                        }
                    }

                    medals.add(medal);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return medals;
    }


    /**
     * Three outcomes: null when Successful is present and not true (ignoring case), the Data
     * object's Url when present, or an empty string when Data is absent, Url is missing or any
     * error occurs.
     */
    public static String parseStreamUrl(String jsonString) {
        String url = "";
        try {
            JSONObject root = new JSONObject(jsonString);
            if (root.has("Successful")) {
                if (!"true".equalsIgnoreCase(root.getString("Successful"))) {
                    return null;
                }
            }
            if (root.has("Data")) {
                JSONObject jsonObjectData = root.getJSONObject("Data");
                url = jsonObjectData.getString("Url");

            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return url;
    }

    /**
     * Reads numbered keys MatchDate1, HomeTeamID1, Result1 and so on, looking teams up in the
     * local database. With keys up to Result3 but no Result4, the loop runs three times and stops
     * on the fourth. A match is kept only when both team variables are non-null.
     */
    public static List<MatchHistoryVO> parseMatchHistory(Context context, String jsonString) {
        List<MatchHistoryVO> matchHistoryList = new ArrayList<>();

        try {
            JSONObject root = new JSONObject(jsonString);
            TeamVO hTeam = null;
            TeamVO aTeam = null;
            // Numbering starts at 1, so a feed whose keys start at 0 yields no matches.
            int seq = 1;

            SQLiteDatabase database = DatabaseHelper.getDatabase(context);

            // Matches are stored under keys numbered from 1; stop at the first missing result
            while (true) {
                MatchHistoryVO matchHistoryVO = new MatchHistoryVO();
                if (root.has("MatchID"+ ""))
                    matchHistoryVO.setTitle(root.getString("MatchID"+ ""));
                if (root.has("MatchDate"+ seq))
                    matchHistoryVO.setMatchDate(root.getString("MatchDate"+ seq));
                if (root.has("HomeTeamID"+ seq)) {
                    hTeam = DatabaseHelper.getTeam(database, root.getString("HomeTeamID" + seq));
                    matchHistoryVO.setHomeTeam(hTeam);
                }
                if (root.has("AwayTeamID"+ seq)) {
                    aTeam = DatabaseHelper.getTeam(database, root.getString("AwayTeamID" + seq));
                    matchHistoryVO.setAwayTeam(aTeam);
                }
                if (root.has("Result"+ seq))
                    matchHistoryVO.setVenue(root.getString("Result"+ seq));
                else
                    break;

                // The date and teams are read before the Result check, but a match without Result
                // is never added because the loop breaks first.
                if(hTeam != null && aTeam != null)
                    matchHistoryList.add(matchHistoryVO);
                seq += 1;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return matchHistoryList;
    }

    /**
     * Returns null when there is no Table array; otherwise one ProgramRecord per row, with rank,
     * country, the three medal counts and the total held as text in its fields.
     */
    public static List<ProgramRecord> parseMedalTally(String jsonString) {
        List<ProgramRecord> programRecords = null;
        try {
            JSONObject root = new JSONObject(jsonString);
            if (root.has("Table")) {
                JSONArray aryInfo = root.getJSONArray("Table");
                programRecords = new ArrayList<>();
                for (int i = 0; i < aryInfo.length(); i++) {
                    JSONObject jObjInfo = (JSONObject) aryInfo.get(i);
                    ProgramRecord programRecord = new ProgramRecord();
                    if (jObjInfo.has("Rank")) {
                        programRecord.setId(jObjInfo.getString("Rank"));
                    }
                    if (jObjInfo.has("Country")) {
                        programRecord.setChannelId(jObjInfo.getString("Country"));
                    }
                    if (jObjInfo.has("Gold")) {
                        programRecord.setStartTime(jObjInfo.getString("Gold"));
                    }
                    if (jObjInfo.has("Silver")) {
                        programRecord.setEndTime(jObjInfo.getString("Silver"));
                    }
                    if (jObjInfo.has("Bronze")) {
                        programRecord.setTitle(jObjInfo.getString("Bronze"));
                    }
                    if (jObjInfo.has("Total")) {
                        programRecord.setStatus(jObjInfo.getString("Total"));
                    }
                    programRecords.add(programRecord);
                }
            }
        } catch (Exception e) {
            Logger.warn("cck5---->");
            e.printStackTrace();
        }
        return programRecords;
    }


    /**
     * Reads the paging fields of the root with optString, so missing ones become empty strings,
     * and the News array into NewsVO items whose teams carry only their ids. Returns null only if
     * the root fails to parse; an error inside News leaves the news list unset on the returned
     * object.
     */
    public static NewsInfoVO parseNewsInfo(String jsonString) {
        NewsInfoVO newsInfoVO = null;
        try {
            JSONObject root = new JSONObject(jsonString);
            newsInfoVO = new NewsInfoVO();
            // The competition id, page, previous and next links, total and generation date go into
            // category, subtitle, link, image URL, title and date.
            newsInfoVO.setCategory(root.optString("CompetitionId"));
            newsInfoVO.setSubtitle(root.optString("Page"));
            newsInfoVO.setLink(root.optString("Prev"));
            newsInfoVO.setImageUrl(root.optString("Next"));
            newsInfoVO.setTitle(root.optString("TotalRecords"));
            newsInfoVO.setDate(root.optString("GeneratedDate"));

            if (root.has("News")) {
                JSONArray itemArray = root.getJSONArray("News");
                List<NewsVO> newsVOList = new ArrayList<>();

                for (int i = 0; i < itemArray.length(); i++) {
                    NewsVO newsVO = new NewsVO();
                    JSONObject obj = (JSONObject) itemArray.get(i);
                    if (obj.has("NewsId")) {
                        newsVO.setId(obj.getString("NewsId"));
                    }
                    if (obj.has("Headline")) {
                        newsVO.setTitle(obj.getString("Headline"));
                    }
                    if (obj.has("HeaderImage")) {
                        newsVO.setThumbnail(obj.getString("HeaderImage"));
                    }
                    if (obj.has("MobileImage")) {
                        newsVO.setMobileImage(obj.getString("MobileImage"));
                    }
                    if (obj.has("Body")) {
                        newsVO.setSummary(obj.getString("Body"));
                    }
                    if (obj.has("PublishedTime")) {
                        newsVO.setPublishDate(obj.getString("PublishedTime"));
                    }
                    if (obj.has("LastUpdateTime")) {
                        newsVO.setStartTime(obj.getString("LastUpdateTime"));
                    }
                    if (obj.has("TeamIds")) {
                        JSONArray teamArray = obj.getJSONArray("TeamIds");
                        List<TeamVO> teamVOList = new ArrayList<>();
                        for (int j = 0; j < teamArray.length(); j++) {
                            String teamId = teamArray.getString(j);
                            TeamVO team = new TeamVO();
                            team.setExternalId(teamId);
                            teamVOList.add(team);
                        }

                        newsVO.setTeams(teamVOList);
                    }
                    if (obj.has("ShowHeaderImage")) {
                        newsVO.setShowHeaderImage(obj.getString("ShowHeaderImage"));
                    }
                    newsVOList.add(newsVO);
                }

                // Set only after every item parsed, so a single bad item means no list at all.
                newsInfoVO.setNewsList(newsVOList);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return newsInfoVO;
    }

    /**
     * Like the News part of parseNewsInfo, but reads item and does not read ShowHeaderImage. The
     * result is non-null even for unparsable input, since the object is created before parsing.
     */
    public static NewsInfoVO parseNewsPage(String jsonString) {

        NewsInfoVO newsInfoVO = null;
        try {
            // Created before parsing, so callers always get an object; only the news list may be
            // missing.
            newsInfoVO = new NewsInfoVO();
            JSONObject root = new JSONObject(jsonString);
            if (root.has("item")) {
                JSONArray itemArray = root.getJSONArray("item");
                List<NewsVO> newsVOList = new ArrayList<>();

                for (int i = 0; i < itemArray.length(); i++) {
                    NewsVO newsVO = new NewsVO();
                    JSONObject obj = (JSONObject) itemArray.get(i);

                    // Entries carrying a status code are not news items
                    if (obj.has("StatusCode")) {
                        // Skipping status entries keeps a trailing status record from showing as
                        // an empty news item.
                        continue;
                    }

                    if (obj.has("NewsId")) {
                        newsVO.setId(obj.getString("NewsId"));
                    }

                    if (obj.has("Headline")) {
                        newsVO.setTitle(obj.getString("Headline"));
                    }

                    if (obj.has("HeaderImage")) {
                        newsVO.setThumbnail(obj.getString("HeaderImage"));
                    }

                    if (obj.has("MobileImage")) {
                        newsVO.setMobileImage(obj.getString("MobileImage"));
                    }

                    if (obj.has("Body")) {
                        newsVO.setSummary(obj.getString("Body"));
                    }

                    if (obj.has("PublishedTime")) {
                        newsVO.setPublishDate(obj.getString("PublishedTime"));
                    }

                    if (obj.has("LastUpdateTime")) {
                        newsVO.setStartTime(obj.getString("LastUpdateTime"));
                    }

                    if (obj.has("TeamIds")) {
                        JSONArray teamArray = obj.getJSONArray("TeamIds");
                        List<TeamVO> teamVOList = new ArrayList<>();
                        for (int j = 0; j < teamArray.length(); j++) {
                            String teamId = teamArray.getString(j);
                            TeamVO team = new TeamVO();
                            team.setExternalId(teamId);
                            teamVOList.add(team);
                        }

                        newsVO.setTeams(teamVOList);
                    }

                    newsVOList.add(newsVO);

                }

                newsInfoVO.setNewsList(newsVOList);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return newsInfoVO;
    }

    /**
     * Takes a top-level JSON array instead of an object, with the same item mapping as
     * parseNewsPage. Errors leave the news list unset on the non-null result.
     */
    public static NewsInfoVO parseNewsArray(String jsonString) {
        NewsInfoVO newsInfoVO = null;

        try {
            newsInfoVO = new NewsInfoVO();
            JSONArray itemArray = new JSONArray(jsonString);
            List<NewsVO> newsVOList = new ArrayList<>();

            for (int i = 0; i < itemArray.length(); i++) {
                NewsVO newsVO = new NewsVO();
                JSONObject obj = (JSONObject) itemArray.get(i);
                if (obj.has("NewsId")) {
                    newsVO.setId(obj.getString("NewsId"));
                }

                if (obj.has("Headline")) {
                    newsVO.setTitle(obj.getString("Headline"));
                }

                if (obj.has("HeaderImage")) {
                    newsVO.setThumbnail(obj.getString("HeaderImage"));
                }

                if (obj.has("MobileImage")) {
                    newsVO.setMobileImage(obj.getString("MobileImage"));
                }

                if (obj.has("Body")) {
                    newsVO.setSummary(obj.getString("Body"));
                }

                if (obj.has("PublishedTime")) {
                    newsVO.setPublishDate(obj.getString("PublishedTime"));
                }

                if (obj.has("LastUpdateTime")) {
                    newsVO.setStartTime(obj.getString("LastUpdateTime"));
                }

                if (obj.has("TeamIds")) {
                    JSONArray teamArray = obj.getJSONArray("TeamIds");
                    List<TeamVO> teamVOList = new ArrayList<>();
                    for (int j = 0; j < teamArray.length(); j++) {
                        String teamId = teamArray.getString(j);
                        TeamVO team = new TeamVO();
                        team.setExternalId(teamId);
                        teamVOList.add(team);
                    }

                    newsVO.setTeams(teamVOList);
                }
                newsVOList.add(newsVO);
            }

            newsInfoVO.setNewsList(newsVOList);

        } catch (Exception e) {
            e.printStackTrace();
        }

        return newsInfoVO;
    }

    /**
     * Returns the pin only for code 200, compared ignoring case; any other code, a missing key or
     * a parse error gives an empty string.
     */
    public static String parsePin(String jsonString) {
        String pin = "";
        try {
            JSONObject root = new JSONObject(jsonString);
            if (root.has("code")) {
                String code = root.getString("code");
                if (code.equalsIgnoreCase("200")) {
                    pin = root.getString("pin");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return pin;
    }

	/**
	 * Parses each Schedule element into a Schedule with two optional views: DateSchedule (date to
	 * matches) as items and SportSchedule (sport to date to matches) as extras. Rows are
	 * EntryDetail objects told apart by id: ScheduleMatchItem_Date for header rows and
	 * ScheduleMatchItem_Match for matches. Errors keep the schedules added so far.
	 */
	public static List<Schedule> parseSchedule(String response, boolean isShowDate) {
		List<Schedule> schedules = new ArrayList<Schedule>();
		Schedule tempSchedule = null;
		ScheduleSection scSc = null;
		EntryDetail dateDetail = null;
		try {
			JSONObject jo = new JSONObject(response);
			if (jo.has("Schedule")) {
				JSONArray ja = jo.getJSONArray("Schedule");
				Logger.debug("xxx----" + ja.length());
				for (int i = 0; i < ja.length(); i++) {
					tempSchedule = new Schedule();
					JSONObject joo = (JSONObject) ja.get(i);

					Logger.debug("xx0------>"+joo.has("SportSchedule")+"aa"+joo.has("DateSchedule"));
					if (joo.has("DateSchedule")) {
						JSONArray ds = joo.getJSONArray("DateSchedule");
						List<ScheduleSection> ses = new ArrayList<ScheduleSection>();
						for (int j = 0; j < ds.length(); j++) {
							scSc = new ScheduleSection();
							Object oDate = ds.get(j);
							JSONObject joDate = (JSONObject) oDate;
							if (joDate.has("Date"))
								scSc.setTitle(joDate.getString("Date"));
							if (joDate.has("MatchList")) {
								JSONArray ma = joDate.getJSONArray("MatchList");

								List<EntryDetail> ens = new ArrayList<EntryDetail>();
								for(int k = 0; k < ma.length(); k++) {
									// With isShowDate, one date header goes before the first match
									// of each date, carrying the section title in its time; a date
									// with three matches gives four entries, and a date without
									// matches gets no header.
									if (isShowDate && k == 0) {
										dateDetail = new EntryDetail();
										dateDetail.setId("ScheduleMatchItem_Date");
										dateDetail.setTime(scSc.getTitle());
										ens.add(dateDetail);
									}
									JSONObject mjo = (JSONObject) ma.get(k);
									EntryDetail ed = new EntryDetail();
									String typeId = "ScheduleMatchItem_Match";
									ed.setId(typeId);

									if (mjo.has("Sport")) {
										ed.setChannel(mjo.getString("Sport"));
									}
									if (mjo.has("EventDesc")) {
										ed.setName(mjo.getString("EventDesc"));
									}
									if (mjo.has("EventUnitDesc")) {
										ed.setDescription(mjo.getString("EventUnitDesc"));
									}
									if (mjo.has("Venue")) {
										ed.setType(mjo.getString("Venue"));
									}
									try {
										if (mjo.has("ScheduleStartTime")) {
											if (!TextUtils.isEmpty(mjo.getString("ScheduleStartTime")))
												ed.setUrl(mjo.getString("ScheduleStartTime"));
										}
									} catch (Exception e) {
									}
									ens.add(ed);
								}
								scSc.setEntries(ens);
							}
							ses.add(scSc);
						}
						// A Schedule without DateSchedule keeps no items; one without
						// SportSchedule keeps no extras.
						tempSchedule.setItems(ses);
					}
					if (joo.has("SportSchedule")) {
						JSONArray sa = joo.getJSONArray("SportSchedule");
						List<SectionGroup> schedules1 = new ArrayList<SectionGroup>();
						Logger.debug("cc----ja"+sa.length());
						SectionGroup s = null;
						for (int j = 0; j < sa.length(); j++) {
							s = new SectionGroup();
							JSONObject jo1 = (JSONObject) sa.get(j);
							if (jo1.has("Sport"))
								s.setTitle(jo1.getString("Sport"));

							if (jo1.has("Date")) {
								JSONArray ds = jo1.getJSONArray("Date");
								List<ScheduleSection> ses = new ArrayList<ScheduleSection>();
								Logger.debug("cc----dateja"+ds.length());
								for (int k = 0; k < ds.length(); k++) {
									scSc = new ScheduleSection();
									Object oDate = ds.get(k);
									JSONObject joDate = (JSONObject) oDate;
									if (joDate.has("Date"))
										scSc.setTitle(joDate.getString("Date"));
									if (joDate.has("MatchList")) {
										JSONArray ma = joDate.getJSONArray("MatchList");

										List<EntryDetail> ens = new ArrayList<EntryDetail>();
										for(int l = 0; l < ma.length(); l++) {
											if (isShowDate && l == 0) {
												dateDetail = new EntryDetail();
												dateDetail.setId("ScheduleMatchItem_Date");
												dateDetail.setTime(scSc.getTitle());
												ens.add(dateDetail);
											}
											JSONObject mjo = (JSONObject) ma.get(l);

											EntryDetail ed = new EntryDetail();
											String typeId = "ScheduleMatchItem_Match";
											ed.setId(typeId);
											// In the sport view each match takes its sport from
											// the group title rather than from its own Sport key.
											ed.setChannel(s.getTitle());
											if (mjo.has("EventDesc")) {
												ed.setName(mjo.getString("EventDesc"));
											}
											if (mjo.has("EventUnitDesc")) {
												ed.setDescription(mjo.getString("EventUnitDesc"));
											}
											if (mjo.has("Venue")) {
												ed.setType(mjo.getString("Venue"));
											}

											if (mjo.has("ScheduleStartTime")) {
												ed.setUrl(mjo.getString("ScheduleStartTime"));
											}
											ens.add(ed);
										}
										scSc.setEntries(ens);
									}
									ses.add(scSc);
								}
								s.setSections(ses);
							}
							schedules1.add(s);
						}
						// Each Schedule is added even if both views were absent.
						tempSchedule.setExtras(schedules1);
					}
					schedules.add(tempSchedule);
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return schedules;
	}

	/**
	 * Returns null when item is absent or parsing fails first; otherwise one SearchDetails per
	 * item, built with title, channel, id, program id, license start, license end, image and asset
	 * type in that order.
	 */
	public static ArrayList<SearchDetails> parseSearchResults(String result) {
		ArrayList<SearchDetails> searchResult = null;
		SearchDetails searchDetails = null;
		try {
			JSONObject jOSearchData = new JSONObject(result);
			if (jOSearchData.has("item")) {
				searchResult = new ArrayList<SearchDetails>();
				JSONArray jAItems = jOSearchData.getJSONArray("item");
				JSONObject obj;
				String title = "";
				String channel = "";
				String id = "";
				String programID = "";
				String licenseStart = "";
				String licenseEnd = "";
				String imageUrl = "";
				String assetType = "";
				for (int i = 0; i < jAItems.length(); i++) {
					obj = (JSONObject) jAItems.get(i);

					if (obj.has("Title")) {
						title = (obj.getString("Title"));
					}
					if (obj.has("Channel")) {
						channel = (obj.getString("Channel"));
					}
					if (obj.has("ID")) {
						id = (obj.getString("ID"));
					}
					if (obj.has("ProgramID")) {
						programID = (obj.getString("ProgramID"));
					}
					if (obj.has("LicenseStart")) {
						licenseStart = (obj.getString("LicenseStart"));
					}
					if (obj.has("LicenseEnd")) {
						licenseEnd = (obj.getString("LicenseEnd"));
					}
					if (obj.has("ImageUrl")) {
						imageUrl = (obj.getString("ImageUrl"));
					}
					if (obj.has("AssetType")) {
						assetType = (obj.getString("AssetType"));
					}
					searchDetails = new SearchDetails(title, channel, id, programID, licenseStart, licenseEnd, imageUrl, assetType);
					searchResult.add(searchDetails);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return searchResult;
	}

	/**
	 * Returns null when table is absent; each row's team holds only its id, in the logo name as
	 * elsewhere in this class. Position is read as an int and a non-numeric value ends the parse
	 * with the rows read so far.
	 */
	public static List<TableVO> parseTable(String result) {
		List<TableVO> listTb = null;
		try {
			JSONObject jo = new JSONObject(result);
			if (jo.has("table")) {
				listTb = new ArrayList<TableVO>();
				JSONArray ma = jo.getJSONArray("table");
				for(int i = 0; i < ma.length(); i++) {
					TableVO tb = new TableVO();
					JSONObject mjo = (JSONObject) ma.get(i);
					// getInt also accepts numeric text such as 3.
					if(mjo.has("Position"))
						tb.setRank(mjo.getInt("Position"));
					if(mjo.has("TeamID")) {
						tb.setTeam(new TeamVO());
						tb.getTeam().setLogoName(mjo.getString("TeamID"));
					}

					if(mjo.has("Group"))
						tb.setGroup(mjo.getString("Group"));
					if(mjo.has("P"))
						tb.setPlayed(mjo.getString("P"));
					if(mjo.has("W"))
						tb.setWins(mjo.getString("W"));
					if(mjo.has("D"))
						tb.setDraws(mjo.getString("D"));
					if(mjo.has("L"))
						tb.setLosses(mjo.getString("L"));
					if(mjo.has("GD"))
						tb.setGoalDiff(mjo.getString("GD"));
					if(mjo.has("GS"))
						tb.setGoalsFor(mjo.getString("GS"));
					if(mjo.has("GA"))
						tb.setGoalsAgainst(mjo.getString("GA"));
					// The tablet table shows the form as the points.
					if(mjo.has("Pts")) {
						tb.setPoints(mjo.getString("Pts"));
						tb.setForm(mjo.getString("Pts"));
					}
					listTb.add(tb);
				}
			}
		} catch (JSONException ex) {
			ex.printStackTrace();
		}
		return listTb;
	}

	/**
	 * Replaces AppConfig.teamList and AppConfig.playerList. Both are reset only after the root
	 * parses, so an unparsable response keeps the old lists, while a failure further in leaves
	 * them partly filled.
	 */
	public static void parseTeamsAndPlayers(Context ctx,String result) {
		try {
			JSONObject jo = new JSONObject(result);
			// Reset together, so the two lists always come from the same response.
			AppConfig.playerList = new ArrayList<PlayerVO>();
			AppConfig.teamList = new ArrayList<TeamVO>();
			if (jo.has("team")) {
				JSONArray ma = jo.getJSONArray("team");
				for(int i = 0; i < ma.length(); i++) {
					TeamVO team = new TeamVO();
					JSONObject mjo = (JSONObject) ma.get(i);
					if(mjo.has("TeamId"))
						team.setLogoName(mjo.getString("TeamId"));
					if(mjo.has("FullName"))
						team.setName(mjo.getString("FullName"));
					if(mjo.has("ShortName"))
						team.setShortName(mjo.getString("ShortName"));
					if(mjo.has("City"))
						team.setCity(mjo.getString("City"));
					if(mjo.has("ISO"))
						team.setIso(mjo.getString("ISO"));
					if(mjo.has("Stadium"))
						team.setStadium(mjo.getString("Stadium"));
					if(mjo.has("Capacity"))
						team.setCapacity(mjo.getString("Capacity"));
					// The squad screens show the manager as the website, the captain as the
					// nickname and the year founded as the sponsor.
					if(mjo.has("ManagerName"))
						team.setWebsite(mjo.getString("ManagerName"));
					if(mjo.has("TeamIcon"))
						team.setLogoImage(mjo.getString("TeamIcon"));
					if(mjo.has("Captain"))
						team.setNickname(mjo.getString("Captain"));
					if(mjo.has("HomeColor"))
						team.setPrimaryColorRgb(mjo.getString("HomeColor"));
					if(mjo.has("AwayColor"))
						team.setSecondaryColorRgb(mjo.getString("AwayColor"));

					if(mjo.has("TopFlightTitles"))
						team.setTopFlightTitles(mjo.getString("TopFlightTitles"));
					if(mjo.has("FACupTitles"))
						team.setFaCupTitles(mjo.getString("FACupTitles"));
					if(mjo.has("LeagueCupTitles"))
						team.setLeagueCupTitles(mjo.getString("LeagueCupTitles"));
					if(mjo.has("CommShieldTitles"))
						team.setExternalId(mjo.getString("CommShieldTitles"));
					if(mjo.has("YearFounded"))
						team.setSponsor(mjo.getString("YearFounded"));
					AppConfig.teamList.add(team);
				}
			}

			if (jo.has("player")) {
				JSONArray ma = jo.getJSONArray("player");
				for(int i = 0; i < ma.length(); i++) {
					PlayerVO player = new PlayerVO();
					JSONObject mjo = (JSONObject) ma.get(i);
					if(mjo.has("PlayerId"))
						player.setPlayerId(mjo.getString("PlayerId"));
					// The tablet's squad shows the nickname as the name, the name as the number
					// and the country code as the position.
					if(mjo.has("DisplayName")) {
						player.setDisplayName(mjo.getString("DisplayName"));
						player.setNickname(mjo.getString("DisplayName"));
					}
					if(mjo.has("TeamId"))
						player.setJersey(mjo.getString("TeamId"));
					if(mjo.has("DOB"))
						player.setBirthDate(mjo.getString("DOB"));
					if(mjo.has("Weight"))
						player.setWeight(mjo.getString("Weight"));
					if(mjo.has("Height"))
						player.setHeight(mjo.getString("Height"));
					// JerseyNum must be an integer; getInt also accepts numeric text, and the same
					// value is kept as text in the name.
					if(mjo.has("JerseyNum")) {
						player.setNumber(mjo.getInt("JerseyNum"));
						player.setName(mjo.getString("JerseyNum"));
					}
					if(mjo.has("Position")) {
						player.setPosition(mjo.getString("Position"));
						player.setCountryCode(mjo.getString("Position"));
					}
					if(mjo.has("Country"))
						player.setNationality(mjo.getString("Country"));
					if(mjo.has("PlayerIcon"))
						player.setPhoto(mjo.getString("PlayerIcon"));
					AppConfig.playerList.add(player);
				}
			}
		} catch (JSONException ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Returns null unless both wrapper keys exist; an error in a row returns the rows parsed so
	 * far, since the list is created before the loop.
	 */
	public static List<VideoVO> parseVideoHighlights(String result) {
		List<VideoVO> listTb = null;
		try {
			JSONObject jo = new JSONObject(result);
			if (jo.has("getVideoHighlightsResponse")) {
				JSONObject jojo = jo.getJSONObject("getVideoHighlightsResponse");
				if (jojo.has("getVideoHighlights"))
				{
					listTb = new ArrayList<VideoVO>();
					JSONArray ma = jojo.getJSONArray("getVideoHighlights");
					for (int i = 0; i < ma.length(); i++) {
						VideoVO vvo = new VideoVO();
						JSONObject mjo = (JSONObject) ma.get(i);
						// The readers take the title as the clip id, the publish date as the
						// caption, the description as the image and rating/stream as the teams.
						if (mjo.has("thumbnailImage"))
							vvo.setDescription(mjo.getString("thumbnailImage"));
						if (mjo.has("title"))
							vvo.setPublishDate(mjo.getString("title"));
						if (mjo.has("videoid")) {
							vvo.setVideoId(mjo.getString("videoid"));
							vvo.setTitle(mjo.getString("videoid"));
						}
						if (mjo.has("hometeamid"))
							vvo.setRating(mjo.getString("hometeamid"));
						if (mjo.has("awayteamid"))
							vvo.setStreamUrl(mjo.getString("awayteamid"));
						listTb.add(vvo);
					}
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return listTb;
	}

	/**
	 * Same field mapping as parseVideoHighlights, reading from item; null when item is absent.
	 */
	public static List<VideoVO> parseVideoItems(String result) {
		List<VideoVO> listTb = null;
		try {
			JSONObject jo = new JSONObject(result);
			if (jo.has("item")) {
				listTb = new ArrayList<VideoVO>();
				JSONArray ja = jo.getJSONArray("item");
				for (int i = 0; i < ja.length(); i++) {
					VideoVO vvo = new VideoVO();
					JSONObject mjo = (JSONObject) ja.get(i);
					// Entries carrying StatusCode are status records, not videos, and are skipped.
					if (!mjo.has("StatusCode")) {
						// The readers take the title as the clip id, the publish date as the
						// caption, the description as the image and rating/stream as the teams.
						if (mjo.has("thumbnailImage"))
							vvo.setDescription(mjo.getString("thumbnailImage"));
						if (mjo.has("title"))
							vvo.setPublishDate(mjo.getString("title"));
						if (mjo.has("videoid")) {
							vvo.setVideoId(mjo.getString("videoid"));
							vvo.setTitle(mjo.getString("videoid"));
						}
						if (mjo.has("hometeamid"))
							vvo.setRating(mjo.getString("hometeamid"));
						if (mjo.has("awayteamid"))
							vvo.setStreamUrl(mjo.getString("awayteamid"));
						listTb.add(vvo);
					}
				}
			}
		}
		catch (Exception ex) {
			ex.printStackTrace();
		}
		return listTb;
	}

	/**
	 * Returns null when Successful is present and not true, or when Data is absent; otherwise one
	 * VideoVO per Data entry with thumbnail, title and clip id.
	 */
	public static List<VideoVO> parseVideoData(String result) {
		List<VideoVO> listTb = null;
		try {
			JSONObject jo = new JSONObject(result);
			// The check ignores case, so True passes; a missing Successful key counts as success.
			if (jo.has("Successful")) {
				if (!"true".equalsIgnoreCase(jo.getString("Successful")))
					return null;
			}

			if (jo.has("Data")) {
				listTb = new ArrayList<VideoVO>();
				JSONArray ja = jo.getJSONArray("Data");
				for (int i = 0; i < ja.length(); i++) {
					VideoVO vvo = new VideoVO();
					JSONObject mjo = (JSONObject) ja.get(i);
					if (mjo.has("ThumbsMedium"))
						vvo.setThumbnailUrl(mjo.getString("ThumbsMedium"));
					if (mjo.has("Title"))
						vvo.setTitle(mjo.getString("Title"));
					if (mjo.has("Clip"))
						vvo.setVideoId(mjo.getString("Clip"));

					listTb.add(vvo);
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return listTb;
	}
}
