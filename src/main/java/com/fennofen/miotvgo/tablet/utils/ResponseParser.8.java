package com.fennofen.miotvgo.tablet.utils;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;
import com.fennofen.miotvgo.phone.activity.inbox.InboxMessageItem;
import com.fennofen.miotvgo.phone.utils.Logger;
import com.fennofen.miotvgo.tablet.data.db.DatabaseHelper;
import com.fennofen.miotvgo.tablet.object.CategoryItem;
import com.fennofen.miotvgo.tablet.object.MatchHistoryVO;
import com.fennofen.miotvgo.tablet.object.NewsInfoVO;
import com.fennofen.miotvgo.tablet.object.NewsVO;
import com.fennofen.miotvgo.tablet.object.PlayerSeaVO;
import com.fennofen.miotvgo.tablet.object.PlayerStatsVO;
import com.fennofen.miotvgo.tablet.object.ProgramRecord;
import com.fennofen.miotvgo.tablet.object.SubPageItemsVO;
import com.fennofen.miotvgo.tablet.object.SubPageVO;
import com.fennofen.miotvgo.tablet.object.TeamVO;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ResponseParser {

    /**
     * Each stats entry must have all four keys, because getString throws when a key is missing. On
     * any failure, the entries collected before it are returned.
     */
    public static List<PlayerStatsVO> parseStats(String jsonString) {
        List<PlayerStatsVO> statsList = new ArrayList<PlayerStatsVO>();
        try {
            JSONObject root = new JSONObject(jsonString);
            JSONArray aryStats = root.getJSONArray("stats");
            for (int i = 0; i < aryStats.length(); i++) {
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
     * Returns an empty list for null or empty input, or when the "SubPage" key is absent. On a
     * JSON error, the sub-pages collected so far are returned.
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
                        subPageVO.setSubPageId(jObjInfo.getString("SubPageID"));
                    if (jObjInfo.has("SubPageType"))
                        subPageVO.setSubPageType(jObjInfo.getString("SubPageType"));
                    if (jObjInfo.has("SubPageName"))
                        subPageVO.setSubPageName(jObjInfo.getString("SubPageName"));
                    if (jObjInfo.has("SubpageTitle"))
                        subPageVO.setSubPageTitle(jObjInfo.getString("SubpageTitle"));
                    if (jObjInfo.has("SubPageDisplaySeq"))
                        subPageVO.setDisplaySeq(jObjInfo.getInt("SubPageDisplaySeq"));
                    if (jObjInfo.has("IsFree")) {
                        subPageVO.setIsFree(jObjInfo.getString("IsFree"));
                    }
                    if (jObjInfo.has("Items")) {
                        JSONArray aryItems = jObjInfo.getJSONArray("Items");
                        // A fresh list is made for each sub-page, so sub-pages never share item
                        // lists. A sub-page with no "Items" key is left without items.
                        subPageItemsList = new ArrayList<>();
                        for (int k = 0; k < aryItems.length(); k++) {
                            JSONObject itemsObjInfo = (JSONObject) aryItems.get(k);
                            SubPageItemsVO subPageItems = new SubPageItemsVO();
                            if (itemsObjInfo.has("ItemID"))
                                subPageItems.setItemId(itemsObjInfo.getString("ItemID"));
                            // When a filter text is pending, the ItemIDs of items under the
                            // sub-page whose trimmed name equals it, ignoring case, are added to
                            // AppState.pendingTagList. This call reads "ItemID" without a has()
                            // check, so an item lacking it throws and ends the whole parse.
                            if (!TextUtils.isEmpty(AppState.pendingFilterText)) {
                                if (subPageVO.getSubPageName().trim().equalsIgnoreCase(AppState.pendingFilterText)) {
                                    AppState.pendingTagList.add(itemsObjInfo.getString("ItemID"));
                                }
                            }
                            if (itemsObjInfo.has("ItemType"))
                                subPageItems.setItemType(itemsObjInfo.getString("ItemType"));
                            if (itemsObjInfo.has("ItemName"))
                                subPageItems.setItemName(itemsObjInfo.getString("ItemName"));
                            if (itemsObjInfo.has("ItemIcon"))
                                subPageItems.setItemIcon(itemsObjInfo.getString("ItemIcon"));
                            if (itemsObjInfo.has("ItemUrl"))
                                subPageItems.setItemUrl(itemsObjInfo.getString("ItemUrl"));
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
                            if (itemsObjInfo.has("ItemPageId"))
                                subPageItems.setEpisodeNo(itemsObjInfo.getString("ItemPageId"));
                            if (itemsObjInfo.has("CallLetter"))
                                subPageItems.setCallLetter(itemsObjInfo.getString("CallLetter"));
                            subPageItemsList.add(subPageItems);
                        }
                        subPageVO.setItems(subPageItemsList);
                    }
                    // Every sub-page is kept except the one named "MOST POPULAR CHANNELS", which
                    // is dropped only while AppState.isHdEnabled is false. The name match is exact
                    // and case-sensitive.
                    if (!((subPageVO.getSubPageName().equals("MOST POPULAR CHANNELS")) && !AppState.isHdEnabled)) {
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
     * Rebuilds AppState.recentSearches and AppState.playerSeatMap from scratch. They are reset
     * before any checks, so empty input or a parse error leaves both empty but not null. Returns
     * true only when both the "Discipline" and "Players" arrays were read in full. If an error
     * occurs partway, the entries added so far stay in AppState and the method returns false.
     */
    public static boolean parseDisciplinesAndPlayers(String jsonString) {
        AppState.recentSearches = new ArrayList<>();
        AppState.playerSeatMap = new HashMap<>();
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
                    AppState.recentSearches.add(disciplineName);
                }
            }

            JSONArray playerArray = jsonObject.getJSONArray("Players");

            for (int i = 0; i < playerArray.length(); i++) {
                JSONObject obj = playerArray.getJSONObject(i);
                PlayerSeaVO playerSeaVO = new PlayerSeaVO();
                // getString throws when a key is absent, so each player entry must carry all four
                // keys. An empty value is simply left unset.
                if (!TextUtils.isEmpty(obj.getString("Discipline"))) {
                    playerSeaVO.setDiscipline(obj.getString("Discipline"));
                }
                if (!TextUtils.isEmpty(obj.getString("Name"))) {
                    playerSeaVO.setName(obj.getString("Name"));
                }
                if (!TextUtils.isEmpty(obj.getString("PlayerImageUrl"))) {
                    playerSeaVO.setPlayerImageUrl(obj.getString("PlayerImageUrl"));
                }
                if (!TextUtils.isEmpty(obj.getString("PlayerDetailUrl"))) {
                    playerSeaVO.setPlayerDetailUrl(obj.getString("PlayerDetailUrl"));
                }

                // Players are grouped by discipline
                if (!TextUtils.isEmpty(playerSeaVO.getDiscipline())) {
                    // A player with an empty discipline goes into no group. Otherwise the player
                    // is appended to the list for that discipline, keeping the order of the
                    // response.
                    List<PlayerSeaVO> list = null;
                    if (AppState.playerSeatMap.get(playerSeaVO.getDiscipline()) == null) {
                        list = new ArrayList<>();
                        list.add(playerSeaVO);
                        AppState.playerSeatMap.put(playerSeaVO.getDiscipline(), list);
                    } else {
                        list = AppState.playerSeatMap.get(playerSeaVO.getDiscipline());
                        list.add(playerSeaVO);
                        AppState.playerSeatMap.put(playerSeaVO.getDiscipline(), list);
                    }
                }
            }

            return true;

        } catch (JSONException e) {
            Logger.d(e.toString());
            return false;
        }

    }

    /**
     * Returns 0 when there is no "item" array or the input does not parse. With several items, the
     * count is set from each item that has "UnreadCount" in turn, so the last such item's value is
     * returned.
     */
    public static int parseUnreadCount(String jsonString) {
        int unReadCount = 0;
        try {

            JSONObject root = new JSONObject(jsonString);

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
     * Returns null when the input does not parse or has no "item" key, and an empty list when
     * "item" is an empty array. If an error occurs partway, the items built so far are returned.
     */
    public static ArrayList<InboxMessageItem> parseInboxMessages(String jsonString) {
        InboxMessageItem messageItem = null;
        ArrayList<InboxMessageItem> inboxMessageItems = null;
        try {

            JSONObject root = new JSONObject(jsonString);


            // These values are declared once, before the loop, and are only reassigned when a key
            // is present.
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
     * Returns null when there is no "Medal" array or the root does not parse. Any failure inside
     * the loop returns the medals collected so far.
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
                        medal.setSport(jObjInfo.getString("Sport"));
                    }
                    if (jObjInfo.has("PlayerName")) {
                        medal.setPlayerName(jObjInfo.getString("PlayerName"));
                    }
                    if (jObjInfo.has("PlayerCountry")) {
                        medal.setPlayerCountry(jObjInfo.getString("PlayerCountry"));
                    }
                    if (jObjInfo.has("EventName")) {
                        medal.setEventName(jObjInfo.getString("EventName"));
                    }
                    if (jObjInfo.has("MedalUpdateTime")) {
                        // A missing or unparsable update time leaves that field unset, and the
                        // medal is still added. The UTC millisecond time has an offset applied and
                        // is then reformatted for display.
                        try {
                            if (!TextUtils.isEmpty(jObjInfo.getString("MedalUpdateTime")))
                                medal.setMedalUpdateTime(AppState.millisDateFormat.format(MioTVUtils.addTimeOffset(
                                        AppState.utcMillisFormat.parse(jObjInfo.getString("MedalUpdateTime")))));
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
     * Returns null only when "Successful" is present and is not "true", ignoring case. Otherwise
     * the result is the Data.Url value, or "" when there is no Data object or parsing fails.
     */
    public static String parseStreamUrl(String jsonString) {
        String url = "";
        try {
            JSONObject root = new JSONObject(jsonString);
            // When "Successful" is absent, the response is treated as successful.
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

    public static List<MatchHistoryVO> parseMatchHistory(Context context, String jsonString) {
        List<MatchHistoryVO> matchHistoryList = new ArrayList<>();

        try {
            JSONObject root = new JSONObject(jsonString);
            TeamVO hTeam = null;
            TeamVO aTeam = null;
            int seq = 1;

            // One database handle serves every team lookup in the loop.
            SQLiteDatabase database = DatabaseHelper.openDatabase(context);

            // Matches are stored under keys numbered from 1; stop at the first missing result
            while (true) {
                MatchHistoryVO matchHistoryVO = new MatchHistoryVO();
                if (root.has("MatchID"+ ""))
                    matchHistoryVO.setMatchId(root.getString("MatchID"+ ""));
                if (root.has("MatchDate"+ seq))
                    matchHistoryVO.setMatchDate(root.getString("MatchDate"+ seq));
                if (root.has("HomeTeamID"+ seq)) {
                    hTeam = DatabaseHelper.findTeamById(database, root.getString("HomeTeamID" + seq));
                    matchHistoryVO.setHomeTeam(hTeam);
                }
                if (root.has("AwayTeamID"+ seq)) {
                    aTeam = DatabaseHelper.findTeamById(database, root.getString("AwayTeamID" + seq));
                    matchHistoryVO.setAwayTeam(aTeam);
                }
                if (root.has("Result"+ seq))
                    matchHistoryVO.setResult(root.getString("Result"+ seq));
                else
                    break;

                // A match is added only when both team lookups found a team. hTeam and aTeam are
                // declared outside the loop, so a number without its own team key reuses the team
                // found for an earlier number.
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
     * Returns null when the "Table" key is absent or parsing fails early. All fields are kept as
     * strings, exactly as received.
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
                        programRecord.setRank(jObjInfo.getString("Rank"));
                    }
                    if (jObjInfo.has("Country")) {
                        programRecord.setCountry(jObjInfo.getString("Country"));
                    }
                    if (jObjInfo.has("Gold")) {
                        programRecord.setGold(jObjInfo.getString("Gold"));
                    }
                    if (jObjInfo.has("Silver")) {
                        programRecord.setSilver(jObjInfo.getString("Silver"));
                    }
                    if (jObjInfo.has("Bronze")) {
                        programRecord.setBronze(jObjInfo.getString("Bronze"));
                    }
                    if (jObjInfo.has("Total")) {
                        programRecord.setTotal(jObjInfo.getString("Total"));
                    }
                    programRecords.add(programRecord);
                }
            }
        } catch (Exception e) {
            Logger.f("cck5---->");
            e.printStackTrace();
        }
        return programRecords;
    }


    /**
     * Top-level fields use optString, so a missing field becomes "" rather than failing. The news
     * list is set only when a "News" array exists.
     */
    public static NewsInfoVO parseNewsInfo(String jsonString) {
        NewsInfoVO newsInfoVO = null;
        try {
            JSONObject root = new JSONObject(jsonString);
            newsInfoVO = new NewsInfoVO();
            newsInfoVO.setCompetitionId(root.optString("CompetitionId"));
            newsInfoVO.setPage(root.optString("Page"));
            newsInfoVO.setPrev(root.optString("Prev"));
            newsInfoVO.setNext(root.optString("Next"));
            newsInfoVO.setTotalRecords(root.optString("TotalRecords"));
            newsInfoVO.setGeneratedDate(root.optString("GeneratedDate"));

            if (root.has("News")) {
                JSONArray itemArray = root.getJSONArray("News");
                List<NewsVO> newsVOList = new ArrayList<>();

                for (int i = 0; i < itemArray.length(); i++) {
                    NewsVO newsVO = new NewsVO();
                    JSONObject obj = (JSONObject) itemArray.get(i);
                    if (obj.has("NewsId")) {
                        newsVO.setNewsId(obj.getString("NewsId"));
                    }
                    if (obj.has("Headline")) {
                        newsVO.setHeadline(obj.getString("Headline"));
                    }
                    if (obj.has("HeaderImage")) {
                        newsVO.setHeaderImage(obj.getString("HeaderImage"));
                    }
                    if (obj.has("MobileImage")) {
                        newsVO.setMobileImage(obj.getString("MobileImage"));
                    }
                    if (obj.has("Body")) {
                        newsVO.setBody(obj.getString("Body"));
                    }
                    if (obj.has("PublishedTime")) {
                        newsVO.setPublishedTime(obj.getString("PublishedTime"));
                    }
                    if (obj.has("LastUpdateTime")) {
                        newsVO.setLastUpdateTime(obj.getString("LastUpdateTime"));
                    }
                    if (obj.has("TeamIds")) {
                        JSONArray teamArray = obj.getJSONArray("TeamIds");
                        List<TeamVO> teamVOList = new ArrayList<>();
                        for (int j = 0; j < teamArray.length(); j++) {
                            String teamId = teamArray.getString(j);
                            TeamVO team = new TeamVO();
                            team.setTeamId(teamId);
                            teamVOList.add(team);
                        }

                        newsVO.setTeams(teamVOList);
                    }
                    if (obj.has("ShowHeaderImage")) {
                        newsVO.setShowHeaderImage(obj.getString("ShowHeaderImage"));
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
     * Returns an empty NewsInfoVO, not null, when the input does not parse or lacks "item".
     * Because the object is created before parsing, callers always get a non-null result.
     */
    public static NewsInfoVO parseNewsPage(String jsonString) {

        NewsInfoVO newsInfoVO = null;
        try {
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
                        continue;
                    }

                    if (obj.has("NewsId")) {
                        newsVO.setNewsId(obj.getString("NewsId"));
                    }

                    if (obj.has("Headline")) {
                        newsVO.setHeadline(obj.getString("Headline"));
                    }

                    if (obj.has("HeaderImage")) {
                        newsVO.setHeaderImage(obj.getString("HeaderImage"));
                    }

                    if (obj.has("MobileImage")) {
                        newsVO.setMobileImage(obj.getString("MobileImage"));
                    }

                    if (obj.has("Body")) {
                        newsVO.setBody(obj.getString("Body"));
                    }

                    if (obj.has("PublishedTime")) {
                        newsVO.setPublishedTime(obj.getString("PublishedTime"));
                    }

                    if (obj.has("LastUpdateTime")) {
                        newsVO.setLastUpdateTime(obj.getString("LastUpdateTime"));
                    }

                    if (obj.has("TeamIds")) {
                        JSONArray teamArray = obj.getJSONArray("TeamIds");
                        List<TeamVO> teamVOList = new ArrayList<>();
                        for (int j = 0; j < teamArray.length(); j++) {
                            String teamId = teamArray.getString(j);
                            TeamVO team = new TeamVO();
                            team.setTeamId(teamId);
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
     * The input must be a top-level JSON array. A non-array input yields a NewsInfoVO with no list
     * set.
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
                    newsVO.setNewsId(obj.getString("NewsId"));
                }

                if (obj.has("Headline")) {
                    newsVO.setHeadline(obj.getString("Headline"));
                }

                if (obj.has("HeaderImage")) {
                    newsVO.setHeaderImage(obj.getString("HeaderImage"));
                }

                if (obj.has("MobileImage")) {
                    newsVO.setMobileImage(obj.getString("MobileImage"));
                }

                if (obj.has("Body")) {
                    newsVO.setBody(obj.getString("Body"));
                }

                if (obj.has("PublishedTime")) {
                    newsVO.setPublishedTime(obj.getString("PublishedTime"));
                }

                if (obj.has("LastUpdateTime")) {
                    newsVO.setLastUpdateTime(obj.getString("LastUpdateTime"));
                }

                if (obj.has("TeamIds")) {
                    JSONArray teamArray = obj.getJSONArray("TeamIds");
                    List<TeamVO> teamVOList = new ArrayList<>();
                    for (int j = 0; j < teamArray.length(); j++) {
                        String teamId = teamArray.getString(j);
                        TeamVO team = new TeamVO();
                        team.setTeamId(teamId);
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
     * Returns the pin only when "code" equals "200", ignoring case. Otherwise it returns "",
     * including when parsing fails. A "200" response without a "pin" key also gives "".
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
}
