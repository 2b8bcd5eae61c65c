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

/**
 * Static helpers that turn JSON response strings into model objects. Several parsers also write
 * results straight into shared AppConfig fields as a side effect, so the call order of these
 * methods matters to whatever reads AppConfig afterwards.
 */
public class ResponseParser {

    /**
     * Returns an empty list, never null, on blank, malformed or partly malformed input. If an
     * exception is thrown partway through, the channels added before the failure are kept and the
     * rest are dropped.
     */
    public static List<Channel> parseChannelList(String response) {
        List<Channel> list = new ArrayList<>();
        try {
            JSONObject jsonResponse = new JSONObject(response);
            if (jsonResponse.has("Channel")) {
                JSONArray jArray = jsonResponse.getJSONArray("Channel");
                for (int i = 0; i < jArray.length(); i++) {
                    Channel channel = new Channel();
                    // The cast throws if an array element is not an object; the outer catch then
                    // ends parsing for all later channels.
                    JSONObject jObject = (JSONObject) jArray.get(i);
                    if (jObject.has("ChannelID")) {
                        channel.setLogoUrl(jObject.getString("ChannelID"));
                    }
                    if (jObject.has("ChannelName")) {
                        channel.setName(jObject.getString("ChannelName"));
                    }
                    if (jObject.has("BannerImage")) {
                        channel.setChannelCode(jObject.getString("BannerImage"));
                    }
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
                                // optString returns "" for a missing key, so an absent StartTime
                                // leaves the logo unset rather than throwing.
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

                            // Each schedule entry copies the channel's logo URL, so this must run
                            // after setLogoUrl above. If ChannelID was absent, the detail is
                            // whatever getLogoUrl returns by default.
                            category.setDetail(channel.getLogoUrl());
                            categories.add(category);
                        }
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
     * Returns null for null or blank input, but an empty list if the JSON itself fails to parse.
     * Callers must handle both cases.
     */
    public static List<TrackInfo> parseAdhocEpgChannels(String response) {
        if (response == null || response.trim().equals("")) {
            return null;
        }

        List<TrackInfo> tracks = null;
        try {
            // The list is created inside the try, so a failure on a later element returns the
            // tracks parsed so far instead of null.
            tracks = new ArrayList<>();
            //remove linebreaks
            response = response.replaceAll("\\n", "");
            JSONObject jObj = new JSONObject(response);
            JSONArray jArrChannels = jObj.getJSONArray("AdhocEPGChannels");
            for (int i = 0; i < jArrChannels.length(); i++) {
                JSONObject json = jArrChannels.getJSONObject(i);
                TrackInfo track = new TrackInfo();
                // Every field here is read with getX, so a single missing key aborts the whole
                // loop at that element.
                track.setBitrate(json.getInt("CopyEPGFromId"));
                track.setCodec(json.getString("newName"));
                track.setSampleRate(json.getInt("newId"));
                track.setChannels(json.getInt("chanelNumber"));
                track.setLanguage(json.getString("newchannelIcon"));
                track.setLabel(json.getString("DependentOnSubscribedCallLetter"));
                // The comparison is case-insensitive, unlike the "Y" checks in the channel
                // parsers. Both "y" and "Y" count as selected.
                track.setSelected("Y".equalsIgnoreCase(json.getString("isLive")));
                tracks.add(track);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return tracks;
    }

    /**
     * Returns true only when StatusCode is exactly 1. Any parse failure, missing key or empty
     * "item" array gives false.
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
            // Only the first element of "item" is read; any further elements are ignored.
            final JSONObject jObjResponse = jArrayResponse.getJSONObject(0);
            statusCode = jObjResponse.getInt("StatusCode");
            // This overwrites the shared AppConfig.lastPlayedTitle even when the status code is
            // not 1.
            AppConfig.lastPlayedTitle = jObjResponse.getString("StatusDesc");
        } catch (JSONException ex) {
            Logger.error(ex.toString());
            return false;
        }
        return (statusCode == 1);
    }

    /**
     * The callback receives the channel list before the reminder and master-code sections are
     * parsed. A later JSON error therefore returns false even though onChannelsLoaded has already
     * fired.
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
                // This match is case-sensitive, unlike the "isLive" check in
                // parseAdhocEpgChannels.
                channel.setLive("Y".equals(json.getString("isLive")));

                if (json.has("inHome")){
                    channel.setPremium("Y".equals(json.getString("inHome")));
                }

                channels.add(channel);
            }
            callback.onChannelsLoaded(channels);

            // The reminder list is cleared before it is refilled. If the "commonServiceResponse"
            // section is missing or malformed, the list stays empty or partly filled and false is
            // returned.
            AppConfig.reminderList.clear();
            jArrChannels = jObjResponse.getJSONObject("commonServiceResponse").getJSONArray("item");
            for (int i = 0; i < jArrChannels.length(); i++) {
                JSONObject json = jArrChannels.getJSONObject(i);
                NameValue reminder = new NameValue();
                reminder.setName(json.getString("Code"));
                reminder.setLabel(json.getString("Active"));
                reminder.setValue(json.getString("Description"));
                AppConfig.reminderList.add(reminder);
            }

            JSONObject jObjMasterCodeResponse = jObjResponse.getJSONObject("masterCodeResponse");
            JSONArray jArrMasterCodeItem = jObjMasterCodeResponse.getJSONArray("item");
            for (int i=0; i< jArrMasterCodeItem.length(); i++) {
                JSONObject json = jArrMasterCodeItem.getJSONObject(i);
                String codeKey = json.getString("CodeKey");
                String codeValue = json.getString("CodeValue");
                // An empty CodeValue never replaces the stored value. If the key occurs more than
                // once, the last non-empty value wins.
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
     * Returns "" for an empty response, a parse error or a missing "iptvno" key, so callers cannot
     * tell these cases apart.
     */
    public static String parseIptvNumber(String response){
        if (TextUtils.isEmpty(response)) return "";
        String iptvNo = "";
        try{
            JSONObject jObject = new JSONObject(response);
            JSONArray jArrItem = jObject.getJSONArray("item");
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
     * Always starts with "ALL" and then adds unique names in list order. Premium users see only
     * items with premium flag "Y"; everyone else sees only items with active flag "Y". Null input
     * gives an empty list.
     */
    public static ArrayList<String> buildFilterNames(List list) {
        ArrayList<String> names = new ArrayList<>();
        if (list != null) {

            boolean isPremiumUser = AppConfig.currentUser.isLoggedIn() && AppConfig.currentUser.isSubscribed();
            // The list holds FilterItem objects, not strings, so this contains check will not
            // match a String "ALL" element by equality.
            if (!list.contains("ALL")) {
                names.add("ALL");
            }
            for (int i = 0; i < list.size(); i++) {
                int size = list.size();
                // Elements must be FilterItem and, further down, either HotItemList or MatchInfo.
                // Any other element type throws ClassCastException.
                FilterItem item = (FilterItem) list.get(i);
                boolean isPremium = item.getPremiumFlag().equalsIgnoreCase("Y");
                boolean isActive = item.getActiveFlag().equalsIgnoreCase("Y");

                if ((isPremiumUser && isPremium) || (!isPremiumUser && isActive)) {
                    String name;
                    if(list.get(i) instanceof HotItemList){
                        name = ((HotItemList) list.get(i)).getName();
                    }
                    else{
                        name = ((MatchInfo) list.get(i)).getName();
                    }
                    // Duplicate names are skipped, so the first matching item fixes each name's
                    // position in the result.
                    if (names.contains(name)) continue;
                    names.add(name);
                }
            }
        }
        return names;
    }

    /**
     * Returns false only when the status is "inactive" and the returned token equals currentToken,
     * compared case-insensitively. A null response, a parse error or any other status counts as
     * still valid.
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
            // An empty "item" array leaves status as "", which falls through to the final true.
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
     * On success, replaces AppConfig.castDeviceList with a fresh list. A parse error before that
     * point returns false and keeps the old list. An error during the device loop leaves a partly
     * filled list behind.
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
            JSONObject jObj = jArrItem.getJSONObject(0);
            if (jObj.has("InHome")) {
                // InHome is only ever set to true here; a value other than "Y" does not reset it
                // to false.
                if (jObj.getString("InHome").equals("Y")) {
                    AppConfig.currentUser.setInHome(true);
                    if (jObj.has("InHomeCallLetters")) {
                        JSONArray jCallLetters = jObj.getJSONArray("InHomeCallLetters");
                        String[] callLetters = new String[jCallLetters.length()];
                        for (int i = 0; i < jCallLetters.length(); i++) {
                            callLetters[i] = jCallLetters.getString(i);
                        }
                        AppConfig.currentUser.setInHomeCallLetters(callLetters);
                    }
                    if (jObj.has("IPAddress")) {
                        AppConfig.currentShowTitle = jObj.getString("IPAddress");
                    }
                } else if (jObj.has("Message")) {
                    AppConfig.epgDate = jObj.getString("Message");
                }

            }

            if(jObj.has("Quota")){
                AppConfig.castStatusCode = jObj.getString("Quota");
            }

            AppConfig.castDeviceList = new ArrayList<CastDevice>();
            if(jObj.has("Device")){
                JSONArray jArrDevice = jObj.getJSONArray("Device");
                for (int i=0; i < jArrDevice.length(); i++) {
                    JSONObject jsonDevice = jArrDevice.getJSONObject(i);
                    CastDevice castDevice = new CastDevice();
                    if (jsonDevice.has("DeviceId")) {
                        castDevice.setDeviceId(jsonDevice.getString("DeviceId"));
                        // The device counts as registered when its DeviceId equals
                        // AppConfig.languageCode. This flag is only set true here, never cleared.
                        if (!TextUtils.isEmpty(AppConfig.languageCode) && jsonDevice.getString("DeviceId").equals(AppConfig.languageCode) ) {
                            AppConfig.currentUser.setDeviceRegistered(true);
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
     * Returns "" when "code" is absent or parsing fails. The "message" field is returned for any
     * code, but the pin is stored only when the code is "200" (case-insensitive).
     */
    public static String parsePinResponse(String response){
        String message = "";
        try {
            JSONObject jObj = new JSONObject(response);
            if (jObj.has("code")){
                if(jObj.getString("code").equalsIgnoreCase("200")){
                    message = jObj.getString("message");
                    if(jObj.has("pin")){
                        // This overwrites the shared pendingLanguageCode with the received pin.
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

            // The result of this call is discarded, so the line has no effect.
            jObj.has("IPAddress");

            // Registration state and the device list are reset only when a message is present. An
            // empty message leaves both untouched.
            if(!TextUtils.isEmpty(message)) {
                AppConfig.currentUser.setDeviceRegistered(false);
                AppConfig.castDeviceList = new ArrayList<CastDevice>();
                if (jObj.has("Device")) {
                    JSONArray jArrDevice = jObj.getJSONArray("Device");
                    for (int i = 0; i < jArrDevice.length(); i++) {
                        JSONObject jsonDevice = jArrDevice.getJSONObject(i);
                        CastDevice castDevice = new CastDevice();
                        if (jsonDevice.has("DeviceId")) {
                            castDevice.setDeviceId(jsonDevice.getString("DeviceId"));
                            if (!TextUtils.isEmpty(AppConfig.languageCode) && jsonDevice.getString("DeviceId").equals(AppConfig.languageCode)) {
                                AppConfig.currentUser.setDeviceRegistered(true);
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
     * Returns null for blank input. A JSON error partway through returns the channels parsed so
     * far, and an empty list if the error happens before the first one.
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
            JSONObject jsonResult = jsonResponse.getJSONObject("getEPGGuideResponse");
            // The value is unused, but getJSONObject still makes a missing "responseVO" fail the
            // whole parse.
            JSONObject jResponseVO = jsonResult.getJSONObject("responseVO");
            //parse channels and programs
            JSONArray jArrChannels = null;
            if (!jsonResult.has("guideListVO")) {
                jArrChannels = jsonResult.getJSONArray("channelListVO");
            } else {
                // When "guideListVO" is present, only the channels of its first element are used.
                jArrChannels = jsonResult.getJSONArray("guideListVO").getJSONObject(0).getJSONArray("channelListVO");
            }

            // A new format instance is created on every call because SimpleDateFormat is not
            // thread-safe. Both formats use the device's default time zone.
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
                        // If "isSeries" is present but not "Y", the favorite flag keeps its
                        // default instead of being set to false.
                        if (jProgram.has("isSeries")) {
                            String isSeries = jProgram.getString("isSeries");
                            if (isSeries != null && isSeries.equals("Y")) {
                                program.setFavorite(true);
                            }
                        } else {
                            program.setFavorite(false);
                        }
                        // startTime is shifted by 8 before formatting; the exact unit and meaning
                        // of 8 are defined in DateTimeHelper. The same shifted date is used for
                        // both the start time and the yyyyMMdd title hint, for example 20240102.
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
                // shortName and chanelNumber are required here, while parseAuthorizationResponse
                // treats shortName as optional. A missing value aborts the remaining channels.
                channel.setShortName(jChannel.getString("shortName"));
                channel.setChannelNumber(jChannel.getInt("chanelNumber"));
                if (jChannel.has("modifiedDate")) {
                    channel.setModifiedDate(jChannel.getString("modifiedDate"));
                }
                channel.setPrograms(programs);

                if (!jChannel.has("channelIcon")) {
                    // Channels without an icon get a fixed default file name, so the icon is never
                    // left null.
                    channel.setChannelIcon("icon_default.png");
                } else {
                    channel.setChannelIcon(jChannel.getString("channelIcon"));
                }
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

}
