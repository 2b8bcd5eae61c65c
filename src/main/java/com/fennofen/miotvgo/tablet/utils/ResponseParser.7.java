package com.fennofen.miotvgo.tablet.utils;

import android.content.Context;
import android.text.TextUtils;
import com.fennofen.miotvgo.bean.FreeCatchUp;
import com.fennofen.miotvgo.phone.utils.Logger;
import com.fennofen.miotvgo.tablet.db.ChannelDao;
import com.fennofen.miotvgo.tablet.object.Channel;
import com.fennofen.miotvgo.tablet.object.EventsVO;
import com.fennofen.miotvgo.tablet.object.FixtureVO;
import com.fennofen.miotvgo.tablet.object.MatchStatisticsVO;
import com.fennofen.miotvgo.tablet.object.PlayerVO;
import com.fennofen.miotvgo.tablet.object.SVODBPLMatchFixtureVO2;
import com.fennofen.miotvgo.tablet.object.SVODChannelItem;
import com.fennofen.miotvgo.tablet.object.SVODHotItem;
import com.fennofen.miotvgo.tablet.object.SVODSportsChannelItem;
import com.fennofen.miotvgo.tablet.object.SVODStreamInfo;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Turns JSON response strings into fixture, channel, stream and guest-preview objects. Every
 * parser catches its own exceptions, so a bad response never reaches the caller as a thrown
 * exception.
 */
public class ResponseParser {

    /**
     * Fills the given fixture in place and returns that same object. If all three responses are
     * null or blank it is returned untouched. Each non-blank response replaces only its own part
     * of the fixture: line-up, goal events or statistics.
     */
    public static FixtureVO fillFixtureDetails(String lineUpResponse, String goalResponse, String matchStatisticResponse, FixtureVO currentFixture) {

        if ((lineUpResponse == null || lineUpResponse.trim().equals("")) &&
                (goalResponse == null || goalResponse.trim().equals("")) &&
                (matchStatisticResponse == null || matchStatisticResponse.trim().equals("")))
            return currentFixture;

        // This is the same object, not a copy, so every change below is visible through
        // currentFixture even if parsing stops partway.
        FixtureVO returnFixture = currentFixture;

        // Any exception, including a malformed number in EventXY, ends parsing at that point. The
        // fixture keeps whatever was already cleared and refilled, and is still returned.
        try {

            if (lineUpResponse != null && !lineUpResponse.trim().equals("")) {

                JSONArray lineUpInfo = new JSONObject(lineUpResponse).getJSONArray("LineUpInfo");
                Logger.log("getFixtureDetailResponse lineUpInfo: " + lineUpInfo);

                // Both line-ups are emptied before refilling, so a repeated call replaces players
                // instead of adding duplicates. A team whose player list is null is not cleared,
                // and adding to it below would throw.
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
                        playerVO.setJersey(playerInfo.getString("Jersey"));
                    if (playerInfo.has("Pos"))
                        playerVO.setPosition(playerInfo.getString("Pos"));
                    if (playerInfo.has("Country"))
                        playerVO.setCountry(playerInfo.getString("Country"));
                    if (playerInfo.has("Height"))
                        playerVO.setHeight(playerInfo.getString("Height"));
                    if (playerInfo.has("Weight"))
                        playerVO.setWeight(playerInfo.getString("Weight"));
                    if (playerInfo.has("DOB"))
                        playerVO.setDob(playerInfo.getString("DOB"));
                    if (playerInfo.has("Age"))
                        playerVO.setAge(playerInfo.getString("Age"));
                    if (playerInfo.has("WonTackle"))
                        playerVO.setWonTackle(playerInfo.getString("WonTackle"));
                    if (playerInfo.has("GoalAssist"))
                        playerVO.setGoalAssist(playerInfo.getInt("GoalAssist"));
                    if (playerInfo.has("TotalPass"))
                        playerVO.setTotalPass(playerInfo.getString("TotalPass"));
                    if (playerInfo.has("GoalScored"))
                        playerVO.setGoalScored(playerInfo.getString("GoalScored"));
                    if (playerInfo.has("Formation"))
                        playerVO.setFormation(playerInfo.getInt("Formation"));
                    if (playerInfo.has("Status"))
                        playerVO.setStatus(playerInfo.getString("Status"));
                    // A player without TeamID is parsed but never added to either team. Any TeamID
                    // that is not the home team's id counts as away, so an unknown id lands in the
                    // away line-up.
                    if (playerInfo.has("TeamID")) {
                        playerVO.setTeamId(playerInfo.getString("TeamID"));

                        // Players of the home team go to its line-up, all others to the away team's
                        if (returnFixture.getHomeTeam().getTeamId().equals(playerInfo.getString("TeamID"))) {
                            returnFixture.getHomeTeam().getPlayers().add(playerVO);
                        } else {
                            returnFixture.getAwayTeam().getPlayers().add(playerVO);
                        }
                    }

                }
            }

            if (goalResponse != null && !goalResponse.trim().equals("")) {
                JSONArray goalInfo = new JSONObject(goalResponse).getJSONArray("GoalInfo");
                Logger.log("getFixtureDetailResponse goalInfo: " + goalInfo);

                // Events are rebuilt from scratch on every non-blank goal response.
                if (returnFixture.getEvents() != null)
                    returnFixture.getEvents().clear();

                for (int i = 0; i < goalInfo.length(); i++) {
                    EventsVO goalVO = new EventsVO();
                    boolean hasEventID = false;
                    JSONObject playerInfo = goalInfo.getJSONObject(i);
                    if (playerInfo.has("EventID")) {
                        goalVO.setEventId(playerInfo.getString("EventID"));
                        hasEventID = true;
                    }
                    if (playerInfo.has("TeamID"))
                        goalVO.setTeamId(playerInfo.getString("TeamID"));
                    if (playerInfo.has("EventType"))
                        goalVO.setEventType(playerInfo.getString("EventType"));
                    if (playerInfo.has("PlayerID"))
                        goalVO.setPlayerId(playerInfo.getString("PlayerID"));
                    if (playerInfo.has("Name"))
                        goalVO.setName(playerInfo.getString("Name"));
                    if (playerInfo.has("PlayerIcon"))
                        goalVO.setPlayerIcon(playerInfo.getString("PlayerIcon"));
                    if (playerInfo.has("EventTime"))
                        goalVO.setEventTime(playerInfo.getString("EventTime"));
                    if (playerInfo.has("X"))
                        goalVO.setX(playerInfo.getDouble("X"));
                    if (playerInfo.has("Y"))
                        goalVO.setY(playerInfo.getDouble("Y"));
                    if (playerInfo.has("EventXY")) {
                        // "x,y" overrides the separate X and Y values
                        String xy = playerInfo.getString("EventXY");
                        // Only the first comma splits the value, so "12.5,40" gives x = 12.5 and y
                        // = 40. Without a comma the X and Y values read above stay as they are.
                        int commaPos = xy.indexOf(",");
                        if (commaPos > -1) {
                            // A part that is not a number throws NumberFormatException, which the
                            // outer catch swallows. This stops all remaining parsing, including
                            // the statistics and formations.
                            double x = Double.parseDouble(xy.substring(0, commaPos));
                            double y = Double.parseDouble(xy.substring(commaPos + 1));
                            goalVO.setX(x);
                            goalVO.setY(y);
                        }
                    }
                    if (playerInfo.has("TimeStamp"))
                        goalVO.setTimeStamp(playerInfo.getString("TimeStamp"));
                    if (playerInfo.has("Period"))
                        goalVO.setPeriod(playerInfo.getInt("Period"));
                    // Only events that carry an EventID are kept
                    if (hasEventID)
                        returnFixture.getEvents().add(goalVO);

                }

            }

            if (matchStatisticResponse != null && !matchStatisticResponse.trim().equals("")) {

                JSONArray matchStatisticInfo = new JSONObject(matchStatisticResponse).getJSONArray("MatchStatisticsInfo");
                Logger.log("getFixtureDetailResponse MatchStatisticsInfo: " + matchStatisticInfo);

                // Statistics are rebuilt on every non-blank statistics response.
                if (returnFixture.getMatchStatistics() != null)
                    returnFixture.getMatchStatistics().clear();

                for (int i = 0; i < matchStatisticInfo.length(); i++) {
                    // Each entry always yields exactly two statistics objects, added home first
                    // and then away. Readers of getMatchStatistics() depend on this even/odd
                    // pairing.
                    MatchStatisticsVO homeStatisticsVO = new MatchStatisticsVO();
                    MatchStatisticsVO awayStatisticsVO = new MatchStatisticsVO();
                    JSONObject playerInfo = (JSONObject) matchStatisticInfo.get(i);

                    // Team id and name come from the fixture, not from the response. The
                    // HomeTeamID key only controls whether they are copied.
                    if (playerInfo.has("HomeTeamID")) {
                        playerInfo.getString("HomeTeamID");
                        homeStatisticsVO.setTeamId(returnFixture.getHomeTeam().getTeamId());
                        homeStatisticsVO.setTeamName(returnFixture.getHomeTeam().getTeamName());
                    }

                    if (playerInfo.has("AwayTeamID")) {
                        playerInfo.getString("AwayTeamID");
                        awayStatisticsVO.setTeamId(returnFixture.getAwayTeam().getTeamId());
                        awayStatisticsVO.setTeamName(returnFixture.getAwayTeam().getTeamName());
                    }

                    if (playerInfo.has("HomePossession")) {
                        homeStatisticsVO.setPossession(playerInfo.getInt("HomePossession"));
                        homeStatisticsVO.setHasData(true);
                    }

                    if (playerInfo.has("HomeShotOn")) {
                        homeStatisticsVO.setShotOn(playerInfo.getInt("HomeShotOn"));
                        homeStatisticsVO.setHasData(true);
                    }

                    if (playerInfo.has("HomeShotOff")) {
                        homeStatisticsVO.setShotOff(playerInfo.getInt("HomeShotOff"));
                        homeStatisticsVO.setHasData(true);
                    }

                    if (playerInfo.has("HomeCorner")) {
                        homeStatisticsVO.setCorner(playerInfo.getInt("HomeCorner"));
                        homeStatisticsVO.setHasData(true);
                    }

                    if (playerInfo.has("HomeSave")) {
                        homeStatisticsVO.setSave(playerInfo.getInt("HomeSave"));
                        homeStatisticsVO.setHasData(true);
                    }

                    if (playerInfo.has("HomeGoal")) {
                        homeStatisticsVO.setGoal(playerInfo.getInt("HomeGoal"));
                        homeStatisticsVO.setHasData(true);
                    }

                    if (playerInfo.has("HomeYC")) {
                        homeStatisticsVO.setYellowCard(playerInfo.getInt("HomeYC"));
                        homeStatisticsVO.setHasData(true);
                    }

                    if (playerInfo.has("HomeRC")) {
                        homeStatisticsVO.setRedCard(playerInfo.getInt("HomeRC"));
                        homeStatisticsVO.setHasData(true);
                    }

                    if (playerInfo.has("HomeOffside")) {
                        homeStatisticsVO.setOffside(playerInfo.getInt("HomeOffside"));
                        homeStatisticsVO.setHasData(true);
                    }

                    // In this block and those below, the flag is set on the home object, while the
                    // value goes to the away object. The away object's hasData therefore depends
                    // only on the shown code of this method.
                    if (playerInfo.has("AwayPossession")) {
                        awayStatisticsVO.setPossession(playerInfo.getInt("AwayPossession"));
                        homeStatisticsVO.setHasData(true);
                    }

                    if (playerInfo.has("AwayShotOn")) {
                        awayStatisticsVO.setShotOn(playerInfo.getInt("AwayShotOn"));
                        homeStatisticsVO.setHasData(true);
                    }

                    if (playerInfo.has("AwayShotOff")) {
                        awayStatisticsVO.setShotOff(playerInfo.getInt("AwayShotOff"));
                        homeStatisticsVO.setHasData(true);
                    }

                    if (playerInfo.has("AwayCorner")) {
                        awayStatisticsVO.setCorner(playerInfo.getInt("AwayCorner"));
                        homeStatisticsVO.setHasData(true);
                    }

                    if (playerInfo.has("AwaySave")) {
                        awayStatisticsVO.setSave(playerInfo.getInt("AwaySave"));
                        homeStatisticsVO.setHasData(true);
                    }

                    if (playerInfo.has("AwayGoal")) {
                        awayStatisticsVO.setGoal(playerInfo.getInt("AwayGoal"));
                        homeStatisticsVO.setHasData(true);
                    }

                    if (playerInfo.has("AwayYC")) {
                        awayStatisticsVO.setYellowCard(playerInfo.getInt("AwayYC"));
                        homeStatisticsVO.setHasData(true);
                    }

                    if (playerInfo.has("AwayRC")) {
                        awayStatisticsVO.setRedCard(playerInfo.getInt("AwayRC"));
                        homeStatisticsVO.setHasData(true);
                    }

                    if (playerInfo.has("AwayOffside")) {
                        awayStatisticsVO.setOffside(playerInfo.getInt("AwayOffside"));
                        homeStatisticsVO.setHasData(true);
                    }

                    // Formation here is written onto the team, not onto the statistics object. The
                    // TeamFormation block further down runs later and overwrites it when the
                    // line-up response is non-blank.
                    if (playerInfo.has("HomeFormation")) {
                        returnFixture.getHomeTeam().setFormation(playerInfo.getString("HomeFormation"));
                        homeStatisticsVO.setHasData(true);
                    }
                    if (playerInfo.has("AwayFormation")) {
                        returnFixture.getAwayTeam().setFormation(playerInfo.getString("AwayFormation"));
                        homeStatisticsVO.setHasData(true);
                    }

                    returnFixture.getMatchStatistics().add(homeStatisticsVO);
                    returnFixture.getMatchStatistics().add(awayStatisticsVO);

                }

            }

            // Runs after the statistics on purpose of order: formations from the line-up response
            // win over those from the statistics response. If the array holds several entries, the
            // last one with a key wins.
            if (lineUpResponse != null && !lineUpResponse.trim().equals("")) {
                // getJSONArray throws if TeamFormation is missing. Since this is the last step,
                // only the formations are lost; the earlier results stay in place.
                JSONArray teamFormation = new JSONObject(lineUpResponse).getJSONArray("TeamFormation");
                Logger.log("getFixtureDetailResponse TeamFormation: " + teamFormation);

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
     * Returns a raw list mixing SVODChannelItem and SVODSportsChannelItem, in the same order as
     * ChannelInfo. It is empty for a null or blank response.
     */
    public static List parseChannels(String res) {
        List list = new ArrayList();

        if (res == null || res.trim().equals("")) {
            return list;
        }
        // getString throws on any missing key, so a single incomplete channel or group ends
        // parsing. Channels already added stay in the list, and the partial list is returned.
        try {
            JSONObject object = new JSONObject(res);
            JSONArray channelJSON = object.getJSONArray("ChannelInfo");
            // Both arrays must be present. If GroupInfo is missing, nothing is parsed and an empty
            // list is returned.
            JSONArray groupJSON = object.getJSONArray("GroupInfo");
            for (int i = 0; i < channelJSON.length(); i++) {
                JSONObject _ChannelJSON = (JSONObject) channelJSON.getJSONObject(i);

                // Genre is compared exactly and is case-sensitive. Only the value "Sports" takes
                // the fixture branch.
                if (!_ChannelJSON.getString("ChannelGenre").equals("Sports")) {

                    SVODChannelItem channelItem = new SVODChannelItem();
                    channelItem.setImageUrl(_ChannelJSON.getString("ImageURL"));

                    channelItem.setChannel(_ChannelJSON.getString("Channel"));
                    channelItem.setChannelGenre(_ChannelJSON.getString("ChannelGenre"));
                    channelItem.setRequiredCallLetter(_ChannelJSON.getString("RequiredCallLetter"));

                    channelItem.setOnGo(_ChannelJSON.getString("OnGo"));
                    channelItem.setIsInhome(_ChannelJSON.getString("IsInhome"));
                    channelItem.setHotItems(new ArrayList());
                    // The channel is added before its groups are attached. If a group key is
                    // missing, the channel stays in the list with only part of its hot items.
                    list.add(channelItem);
                    // Every group is matched against every channel by name, so the cost is
                    // channels times groups. Groups whose channel matches no entry are dropped.
                    for (int j = 0; j < groupJSON.length(); j++) {
                        JSONObject _GroupJSON = (JSONObject) groupJSON.getJSONObject(j);
                        if (channelItem.getChannel().equals(_GroupJSON.getString("Channel"))) {

                            SVODHotItem item = new SVODHotItem();
                            item.setGroupId(_GroupJSON.getString("GroupID"));

                            item.setChannel(_GroupJSON.getString("Channel"));
                            item.setGroupType(_GroupJSON.getString("GroupType"));
                            item.setGroupTitle(_GroupJSON.getString("GroupTitle"));
                            item.setGroupTitle2(_GroupJSON.getString("GroupTitle2"));
                            item.setGroupInfo(_GroupJSON.getString("GroupInfo"));

                            item.setImageUrl(_GroupJSON.getString("ImageURL"));
                            item.setSeasonEpisodeInfo(_GroupJSON.getString("SeasonEpisodeInfo"));

                            // Groups take the call letter of their parent channel rather than
                            // reading one of their own.
                            item.setRequiredCallLetter(channelItem.getRequiredCallLetter());
                            channelItem.getHotItems().add(item);
                        }
                    }
                } else {

                    SVODSportsChannelItem channelItem = new SVODSportsChannelItem();
                    channelItem.setImageUrl(_ChannelJSON.getString("ImageURL"));

                    channelItem.setChannel(_ChannelJSON.getString("Channel"));
                    channelItem.setChannelGenre(_ChannelJSON.getString("ChannelGenre"));
                    channelItem.setRequiredCallLetter(_ChannelJSON.getString("RequiredCallLetter"));

                    channelItem.setOnGo(_ChannelJSON.getString("OnGo"));
                    channelItem.setIsInhome(_ChannelJSON.getString("IsInhome"));
                    // Each group is stored twice as separate objects, so changing a fixture item
                    // does not change the matching hot item. Unlike the non-sports branch,
                    // SeasonEpisodeInfo is not read here.
                    ArrayList<SVODBPLMatchFixtureVO2> _recallFixtures = new ArrayList<>();
                    ArrayList<SVODHotItem> _featureFixtures = new ArrayList<>();
                    channelItem.setFixtures(_recallFixtures);
                    channelItem.setHotItems(_featureFixtures);
                    list.add(channelItem);
                    for (int j = 0; j < groupJSON.length(); j++) {
                        JSONObject _GroupJSON = (JSONObject) groupJSON.getJSONObject(j);
                        if (channelItem.getChannel().equals(_GroupJSON.getString("Channel"))) {

                            // Sports groups are kept both as fixtures and as hot items
                            SVODBPLMatchFixtureVO2 fixtureItem = new SVODBPLMatchFixtureVO2();
                            SVODHotItem item = new SVODHotItem();
                            fixtureItem.setGroupId(_GroupJSON.getString("GroupID"));
                            item.setGroupId(_GroupJSON.getString("GroupID"));

                            fixtureItem.setChannel(_GroupJSON.getString("Channel"));
                            item.setChannel(_GroupJSON.getString("Channel"));

                            fixtureItem.setGroupType(_GroupJSON.getString("GroupType"));
                            item.setGroupType(_GroupJSON.getString("GroupType"));

                            fixtureItem.setGroupTitle(_GroupJSON.getString("GroupTitle"));
                            item.setGroupTitle(_GroupJSON.getString("GroupTitle"));


                            fixtureItem.setGroupTitle2(_GroupJSON.getString("GroupTitle2"));
                            item.setGroupTitle2(_GroupJSON.getString("GroupTitle2"));

                            fixtureItem.setGroupInfo(_GroupJSON.getString("GroupInfo"));
                            item.setGroupInfo(_GroupJSON.getString("GroupInfo"));

                            fixtureItem.setImageUrl(_GroupJSON.getString("ImageURL"));
                            item.setImageUrl(_GroupJSON.getString("ImageURL"));

                            fixtureItem.setRequiredCallLetter(channelItem.getRequiredCallLetter());
                            item.setRequiredCallLetter(channelItem.getRequiredCallLetter());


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
     * Returns fixtures in response order. A JSON error ends the loop, and the fixtures parsed
     * before it are still returned. Other exceptions are not caught and reach the caller.
     */
    public static List<FixtureVO> parseFixtureList(Context context, String res) {
        List<FixtureVO> fixtures = new ArrayList<>();
        try {
            JSONObject obj = new JSONObject(res);

            // Stores CID as the last sync time in shared static config as a side effect of
            // parsing, even if later fixtures fail.
            if (obj.has("CID"))
                AppConfig.lastSyncTime = obj.getLong("CID");

            if (obj.has("fixtures")) {
                JSONArray fixtureArray = obj.getJSONArray("fixtures");
                for (int i = 0; i < fixtureArray.length(); i++) {
                    FixtureVO fixture = new FixtureVO();
                    JSONObject json = (JSONObject) fixtureArray.get(i);
                    // Every field is optional, so a fixture may be added with only some fields
                    // set.
                    if (json.has("MatchID"))
                        fixture.setMatchId(json.getString("MatchID"));

                    if (json.has("MatchDate"))
                        fixture.setMatchDate(json.getString("MatchDate"));

                    if (json.has("MatchEnd"))
                        fixture.setMatchEnd(json.getString("MatchEnd"));

                    if (json.has("ChannelName"))
                        fixture.setChannelName(json.getString("ChannelName"));

                    if (json.has("ChannelId"))
                        fixture.setChannelId(json.getString("ChannelId"));

                    if (json.has("HomeTeamID"))
                        fixture.getHomeTeam().setTeamId(json.getString("HomeTeamID"));

                    if (json.has("HomeTeamScore"))
                        fixture.getHomeTeam().setScore(json.getString("HomeTeamScore"));

                    if (json.has("AwayTeamID"))
                        fixture.getAwayTeam().setTeamId(json.getString("AwayTeamID"));

                    if (json.has("AwayTeamScore"))
                        fixture.getAwayTeam().setScore(json.getString("AwayTeamScore"));

                    if (json.has("Stadium"))
                        fixture.setStadium(json.getString("Stadium"));

                    if (json.has("GroupName"))
                        fixture.setGroupName(json.getString("GroupName"));

                    if (json.has("RoundType"))
                        fixture.setRoundType(json.getString("RoundType"));

                    if (json.has("RoundNumber"))
                        fixture.setRoundNumber(json.getInt("RoundNumber"));

                    if (json.has("PollHome"))
                        fixture.setPollHome(json.getString("PollHome"));

                    if (json.has("PollDraw"))
                        fixture.setPollDraw(json.getString("PollDraw"));

                    if (json.has("PollAway"))
                        fixture.setPollAway(json.getString("PollAway"));

                    if (json.has("HomeTeamHTScore"))
                        fixture.setHomeTeamHTScore(json.getString("HomeTeamHTScore"));

                    if (json.has("AwayTeamHTScore"))
                        fixture.setAwayTeamHTScore(json.getString("AwayTeamHTScore"));

                    if (json.has("HomeTeamAETScore"))
                        fixture.setHomeTeamAETScore(json.getString("HomeTeamAETScore"));

                    if (json.has("AwayTeamAETScore"))
                        fixture.setAwayTeamAETScore(json.getString("AwayTeamAETScore"));

                    if (json.has("HomePKScore"))
                        fixture.setHomePKScore(json.getString("HomePKScore"));

                    if (json.has("AwayPKScore"))
                        fixture.setAwayPKScore(json.getString("AwayPKScore"));

                    if (json.has("MatchStatus"))
                        fixture.setMatchStatus(json.getString("MatchStatus"));

                    // Resolve the channel locally when the channel id is numeric
                    if (!TextUtils.isEmpty(fixture.getChannelId()) && TextUtils.isDigitsOnly(fixture.getChannelId())) {
                        // Channel ids made only of digits are looked up in the local channel
                        // table. A string of digits too long for an int throws
                        // NumberFormatException, which is not caught here.
                        fixture.setChannel(ChannelDao.getChannel(context, Integer.parseInt(fixture.getChannelId()), false));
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
     * Returns null when the response is null, invalid JSON, or has an empty VideoInfo array.
     * Otherwise it returns info built from the first entry only, with any missing keys left unset.
     */
    public static SVODStreamInfo parseStreamInfo(String res) {
        if (res == null)
            return null;
        SVODStreamInfo info = new SVODStreamInfo();
        try {
            JSONArray a = new JSONObject(res).getJSONArray("VideoInfo");
            // A missing VideoInfo key throws instead and ends up in the catch, which also returns
            // null.
            if (a.length() <= 0)
                return null;
            JSONObject obj = a.getJSONObject(0);
            if (obj.has("Message"))
                info.setMessage(obj.getString("Message"));
            if (obj.has("VideoURL"))
                info.setVideoUrl(obj.getString("VideoURL"));
            if (obj.has("VideoKey"))
                info.setVideoKey(obj.getString("VideoKey"));
            if (obj.has("KeyId"))
                info.setKeyId(obj.getString("KeyId"));
            if (obj.has("LicenseUrl"))
                info.setLicenseUrl(obj.getString("LicenseUrl"));
            if (obj.has("UserToken"))
                info.setUserToken(obj.getString("UserToken"));
            return info;
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Replaces the guest channel and catch-up lists held in AppConfig. It uses only the first
     * entry of "item" and returns nothing.
     */
    public static void parseGuestPreview(String response) {
        try {
            JSONObject object = new JSONObject(response);
            JSONArray array = object.getJSONArray("item");

            // An empty or missing "item" array throws before either list is reset, so the previous
            // AppConfig lists stay in place.
            JSONObject obj = array.getJSONObject(0);

            // The list is reset even when guestPreviewChannels is absent, leaving it empty rather
            // than stale.
            AppConfig.favoriteChannelList = new ArrayList<>();

            if (obj.has("guestPreviewChannels")) {
                JSONArray channels = obj.getJSONArray("guestPreviewChannels");
                for (int i = 0; i < channels.length(); i++) {
                    JSONObject channelObj = channels.getJSONObject(i);
                    Channel channel = new Channel();
                    // optString gives an empty string for missing keys, so entries are never
                    // skipped. Some keys here contain a space, as in "Channel Name", and must
                    // match exactly.
                    channel.setChannelId(channelObj.optString("ChannelID"));
                    channel.setChannelName(channelObj.optString("Channel Name"));
                    channel.setChannelIcon(channelObj.optString("ChannelIcon"));

                    AppConfig.favoriteChannelList.add(channel);
                }
            }

            // Reset only after the channel list is fully parsed. A JSON error there leaves the old
            // catch-up list unchanged.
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
}
