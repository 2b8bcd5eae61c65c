package com.fennofen.miotvgo.tablet.utils;

import android.text.TextUtils;
import com.fennofen.miotvgo.phone.utils.Logger;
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
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ResponseParser {


    /**
     * Returns null when "item" is empty or parsing fails. Only the first element is used, and all
     * three keys must be present or the method gives up and returns null.
     */
    public static Caption parseExpiryStatus(String response) {
        Caption caption = null;
        try {
            JSONObject jsonResponse = new JSONObject(response);
            JSONArray jsonArray = jsonResponse.getJSONArray("item");

            JSONObject obj = null;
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
     * The returned fixture is never null. Blank input or a parse error leaves it empty or partly
     * filled, because teams are only attached after each one is fully read.
     */
    public static BPLMatchFixtureVO2 parseTeamLineup(String response) {
        BPLMatchFixtureVO2 obj = new BPLMatchFixtureVO2();
        if (response == null || response.trim().equals("")) {
            return obj;
        }

        try {
            JSONObject jsonResponse = new JSONObject(response);
            JSONArray jsonArray = jsonResponse.getJSONObject("getTeamLineupResponse").getJSONArray("getTeamLineup");

            Logger.log("response : " + jsonArray);
            for (int i = 0; i < jsonArray.length(); i++) {
                BPLTeamVO team = new BPLTeamVO();

                JSONObject temp = jsonArray.getJSONObject(i);
                team.setStadium(temp.getString("teamId"));
                team.setBadgeUrl(temp.getString("groundLayout"));
                team.setName(temp.getString("teamName"));
                team.setCity(temp.getString("teamIcon"));

                JSONArray jsonArray2 = temp.getJSONArray("teamLineUp");
                List<BPLPlayerVO> players = new ArrayList<BPLPlayerVO>();
                List<BPLPlayerVO> subPlayers = new ArrayList<BPLPlayerVO>();

                for (int j = 0; j < jsonArray2.length(); j++) {
                    JSONObject temp2 = jsonArray2.getJSONObject(j);

                    BPLPlayerVO player = new BPLPlayerVO();
                    // The player's index within the lineup array is stored here, so it runs 0, 1,
                    // 2 in feed order and does not come from the feed.
                    player.setTotalGoals(j);
                    player.setRating(temp2.getString("playerId"));
                    player.setName(temp2.getString("playerName"));
                    player.setMinutesPlayed(temp2.getString("playerIcon"));
                    player.setShirtNumber(temp2.getString("playerJerseyNumber"));
                    player.setPosition(temp2.getString("playerPosition"));
                    // "positionInField" is required and read as an int; a missing or non-numeric
                    // value throws and stops parsing of this team and all later teams.
                    player.setAge(temp2.getInt("positionInField"));

                    // Optional text fields are only set when present and non-null, so the object
                    // keeps its defaults otherwise. The stat fields below instead fall back to "-"
                    // so they always have something to show.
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

                    // A lineup entry whose position reads "substitute" in any letter case goes to
                    // the substitutes list rather than the starters. getPosition() is not null
                    // here because the position was required above.
                    if ("substitute".equals(player.getPosition().toLowerCase()))
                        subPlayers.add(player);
                    else
                        players.add(player);
                }

                // Extra substitutes from the separate "substitutes" array are appended after those
                // found in the lineup. This block does not read "positionInField", "diving_save"
                // or "goal_kicks", and sets no lineup index.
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

                team.setPlayers(players);
                // Substitutes are stored in the coaches slot, and only they end up there.
                team.setCoaches(subPlayers);

                // Only the first two teams are kept, as first and second team; any further entries
                // are parsed and then discarded.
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
     * Always returns a VideoVO, which is empty for blank or invalid input. "status" and "result"
     * are copied independently, so either may be missing.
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
     * Returns an empty list for blank input. A bad entry stops the loop but keeps the matches
     * already added, so the list can be partial.
     */
    public static List<ProgramInfo> parseMatchScores(String response) {
        List<ProgramInfo> list = new ArrayList<ProgramInfo>();

        if (response == null || response.trim().equals(""))
            return list;

        try {
            JSONObject jsonResponse = new JSONObject(response);
            JSONArray jsonArray = jsonResponse.getJSONArray("Table");

            for (int i = 0; i < jsonArray.length(); i++) {
                ProgramInfo obj = new ProgramInfo();

                // The cast requires each "Table" element to be an object; anything else throws
                // ClassCastException, which the general catch also handles.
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

                    // Timestamps shorter than 20 characters get ".000" added so they have a
                    // milliseconds part, for example "2015-08-08 14:00:00" (19 characters) becomes
                    // "2015-08-08 14:00:00.000". Longer or empty values pass through unchanged.
                    // The same rule applies to "StartLive" and "EndLive".
                    if (!TextUtils.isEmpty(direactor) && direactor.length() < 20) {
                        direactor = direactor + ".000";
                    }

                    obj.setDirector(direactor);
                }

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
                    obj.setAwayTeamHtScore(jsonObject.getString("AwayTeamHTScore"));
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
     * This fills the given PollVO in place. With several elements in "Return", later ones
     * overwrite earlier ones, so the last element that has a given key wins. Blank input leaves
     * pVO untouched.
     */
    public static void parsePollCounts(String pResult, PollVO pVO) {
        try {

            if (pResult == null || pResult.trim().length() == 0)
                return;

            JSONObject obj = new JSONObject(pResult);
            JSONArray jsonArray = obj.getJSONArray("Return");

            Logger.log("parsegetMatchPollData : " + jsonArray);

            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = (JSONObject) jsonArray.get(i);

                if (jsonObject.has("PollHome")) {
                    // The vote counts must be numeric (numeric strings are coerced by
                    // JSONObject.getInt); any other value throws and leaves the later counts
                    // unset.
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

    public static GroupList parseProgramLayout(String response) {

        // Blank input gives null here, while a JSON error further down still gives a GroupList,
        // possibly with no groups, so callers must handle both.
        if (response == null || response.trim().equals(""))
            return null;

        // The counts from "checkinCount" and "likeCount" go only into this local listener, which
        // is never handed to the result, so they have no effect outside this method.
        CountListener listener = new CountListener();

        GroupList result = new GroupList();
        // This list is created once and shared: every group that parses its "displayUrl" receives
        // the same list, so each group ends up showing the playback items of all groups parsed so
        // far, not only its own.
        List<PlaybackItem> playbackItems = new ArrayList<PlaybackItem>();
        List<ProgramGroup> groups = new ArrayList<ProgramGroup>();
        JSONObject data = new JSONObject();
        try {
            JSONObject jsonResponse = new JSONObject(response)
                    .getJSONObject("getProgramLayoutResponse");

            if (jsonResponse.has("programDetailsVO")) {
                JSONObject jsonArray1 = jsonResponse.getJSONObject("programDetailsVO");
                if(jsonArray1.has("checkinCount")){
                    listener.onIndexSelected(jsonArray1.getInt("checkinCount"));
                }

                if(jsonArray1.has("likeCount")){
                    listener.onIndexRemoved(jsonArray1.getInt("likeCount"));
                }


                if (jsonArray1.has("buttonVOList")) {
                    JSONArray jsonArray = jsonArray1.getJSONArray("buttonVOList");

                    for (int i = 0; i < jsonArray.length(); i++) {
                        ProgramGroup item = new ProgramGroup();
                        item.setTitle(jsonArray.getJSONObject(i).getString("displayName"));
                        item.setDescription(jsonArray.getJSONObject(i).getString("displayType"));

                        // A "displayUrl" that is not an array of objects, or any missing required
                        // key inside an entry, throws here and lands in the inner catch, so the
                        // group keeps the raw "displayUrl" text as its subtitle and is still
                        // added; the outer parse carries on with the next button.
                        try {
                            JSONArray jsonArray2 = jsonArray.getJSONObject(i).getJSONArray("displayUrl");
                            for (int j = 0; j < jsonArray2.length(); j++) {
                                PlaybackItem p = new PlaybackItem();

                                if(jsonArray2.getJSONObject(j).has("episodeNumber")) {
                                    p.setTitle(jsonArray2.getJSONObject(j).getString("episodeNumber"));
                                }

                                if(jsonArray2.getJSONObject(j).has("startDate")) {
                                    // Start times are passed through DateTimeHelper.formatShifted
                                    // with a shift of 8 before display; the same shift is used for
                                    // the detail start time below.
                                    p.setTime(DateTimeHelper.formatShifted(jsonArray2.getJSONObject(j).getString("startDate"), 8));
                                }

                                if(jsonArray2.getJSONObject(j).has("text")) {
                                    p.setUrl(jsonArray2.getJSONObject(j).getString("text"));
                                }

                                if(jsonArray2.getJSONObject(j).has("duration")) {
                                    p.setTimestamp(jsonArray2.getJSONObject(j).getLong("duration"));
                                }

                                if (jsonArray2.getJSONObject(j).has("programDetailsVO")) {
                                    ProgramDetail pDetail = new ProgramDetail();
                                    data = jsonArray2.getJSONObject(j).getJSONObject("programDetailsVO");
                                    pDetail.setDirector(data.getString("language"));
                                    pDetail.setYear(data.getInt("id"));
                                    pDetail.setGenre(data.getString("description"));
                                    pDetail.setPosterUrl(DateTimeHelper.formatShifted(data.getString("startTime"), 8));
                                    pDetail.setDurationMillis(data.getLong("duration"));
                                    pDetail.setEpisodeNumber(data.getInt("channelId"));
                                    pDetail.setCountry(data.getString("title"));

                                    List<Integer> ints = new ArrayList<Integer>();
                                    // "genreId" may arrive either as an array or as a single
                                    // number; the array read throws for a plain number, and the
                                    // catch falls back to reading it as one int. If it is neither,
                                    // the catch itself throws and the group falls back to raw
                                    // text.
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

                                    // An entry is only collected when it carries
                                    // "programDetailsVO"; entries without it are built and then
                                    // dropped.
                                    playbackItems.add(p);

                                    // The token is read after the item is already in the list, so
                                    // an entry missing "details.text" throws here, leaves the item
                                    // in the shared list without a token, and sends the whole
                                    // group to the raw-text fallback.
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

        // Groups are set even after a failure in the outer try, so the caller gets whatever groups
        // were completed before the error.
        result.setGroups(groups);

        return result;
    }
}
