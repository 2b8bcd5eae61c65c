package com.fennofen.miotvgo.tablet.utils;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;
import com.fennofen.miotvgo.phone.utils.Logger;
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
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

// Utility methods for building player lists and parsing status, carousel and recording responses.
public class ResponseParser {

    /**
     * Builds seven player lists from banners at indexes 0 and 2 to 7 of the outer list, so the
     * outer list needs at least eight entries. Index 1 is never read. A null inner list gives an
     * empty result list.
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
        SQLiteDatabase db = DatabaseHelper.openDatabase(context);
        List<Banner> shirtNameBanners = banners.get(0);
        List<Banner> numberBanners = banners.get(2);
        List<Banner> appearanceBanners = banners.get(3);
        List<Banner> goalBanners = banners.get(4);
        List<Banner> assistBanners = banners.get(5);
        List<Banner> biographyBanners = banners.get(6);
        List<Banner> yellowCardBanners = banners.get(7);
        // In every category the banner name is the player id and the banner url carries the value.
        // A banner whose player is not found in the database for the given locale is dropped.
        if (shirtNameBanners != null) {
            for (int i = 0; i < shirtNameBanners.size(); i++) {
                Banner banner = shirtNameBanners.get(i);
                PlayerVO playerVO = new PlayerVO();
                playerVO.setPlayerId(banner.getName());
                playerVO.setJersey(banner.getType());
                // The lookup runs once per banner, so a player listed in several categories is
                // looked up once in each.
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
                    // parseInt throws NumberFormatException when the url is not a plain integer.
                    // That exception is not caught here and goes to the caller.
                    player.setNumber(Integer.parseInt(banner.getUrl()));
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
        // Each category is sorted in ascending order and then reversed, which gives descending
        // order. For example, 3, 10, 7 becomes 10, 7, 3. Collections.sort is stable, so the
        // reverse also flips the input order of tied players. Shirt names are compared as
        // integers, so they must parse as numbers or the sort throws.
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
                return Integer.valueOf(o1.getNumber()).compareTo(Integer.valueOf(o2.getNumber()));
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

        // Biography text is compared as integers too, so every biography value must parse as a
        // number for this sort to finish.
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
        // Callers read the result by position. The order is shirt names, numbers, appearances,
        // goals, biography, yellow cards, assists. Assists comes last even though its banners come
        // before biography.
        itemList.add(shirtNames);
        itemList.add(numbers);
        itemList.add(appearances);
        itemList.add(goals);
        itemList.add(biography);
        itemList.add(yellowCards);
        itemList.add(assists);
        // The database is closed only after every lookup is done. The sorts that come before this
        // line do not touch the database.
        db.close();
        return itemList;
    }

    /**
     * Returns true only when the first element of the "item" array has StatusCode 1. Null, blank
     * or unparsable input, a missing key or an empty array all give false.
     */
    public static boolean parseStatus(String response) {
        boolean hasSuccess = false;
        if (response != null && !response.trim().equals("")) {
            // Newlines are stripped from the response before it is handed to the JSON parser.
            response = response.replaceAll("\\n","");
            try {
                JSONObject jsonObject = new JSONObject(response);
                JSONArray jsonItem = jsonObject.getJSONArray("item");
                JSONObject jsonItemObj = jsonItem.getJSONObject(0);
                int statusCode = jsonItemObj.getInt("StatusCode");
                // The server message is stored before the status check. It is kept for failed
                // calls too, so it can describe why the call failed.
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
     * Each of the three sections is optional, and a missing section leaves its field unset. On a
     * JSONException, the object is returned with whatever was filled in before the error. Only
     * JSONException is caught here.
     */
    public static CarouselInfoVO parseCarouselInfo(Context context, String response) {
        CarouselInfoVO carouselInfoVO = new CarouselInfoVO();
        try {
            JSONObject jsonObject = new JSONObject(response);
            List<CarouselOrderInfoVO> orders = new ArrayList<>();
            List<FixtureVO> fixtures = new ArrayList<>();

            if(jsonObject.has("CarouselInfo")){
                JSONArray jsonArray = jsonObject.getJSONArray("CarouselInfo");
                for (int i = 0; i < jsonArray.length(); i++) {
                    // The cast throws ClassCastException when an array element is not an object,
                    // and that exception is not caught here.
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
                // An empty MatchDayInfo array sets the match day to null instead of leaving it
                // unset.
                MatchDayInfoVO matchDayInfoVO = null;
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
                        fixtureVO.getHomeTeam().setId(itemObj.getString("HomeTeamID"));
                    if(itemObj.has("HomeTeamScore")){
                        itemObj.getString("HomeTeamScore");

                        fixtureVO.getHomeTeam().setScore(itemObj.getString("HomeTeamScore"));
                    }

                    if(itemObj.has("AwayTeamID"))
                        fixtureVO.getAwayTeam().setId(itemObj.getString("AwayTeamID"));
                    if(itemObj.has("AwayTeamScore")){
                        itemObj.getString("AwayTeamScore");
                        fixtureVO.getAwayTeam().setScore(itemObj.getString("AwayTeamScore"));
                    }

                    if(itemObj.has("MatchStatus"))
                        fixtureVO.setMatchStatus(itemObj.getString("MatchStatus"));

                    if(itemObj.has("ChannelId"))
                        fixtureVO.setScheduleId(itemObj.getString("ChannelId"));
                    if(itemObj.has("CallLetter"))
                        fixtureVO.setStadium(itemObj.getString("CallLetter"));

                    if(itemObj.has("StartTime"))
                        fixtureVO.setStartTime(itemObj.getString("StartTime"));
                    if(itemObj.has("EndTime"))
                        fixtureVO.setEndTime(itemObj.getString("EndTime"));
                    if(itemObj.has("Status"))
                        fixtureVO.setStatus(itemObj.getString("Status"));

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
                    // A channel is looked up only when ChannelId is non-empty and all digits. For
                    // example, "105" is looked up, while "" or "A1" leaves the channel unset.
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
     * Returns three lists in the order planned, recordings, in progress, each sorted by start time
     * in ascending order. The result is an empty outer list when the response is null or blank,
     * when the top-level JSON is invalid, or when any item lacks ProgramId or one of the required
     * string fields.
     */
    public static List<List<RecordItem>> parseRecordingsResponse(Context context, String response) {
        List<List<RecordItem>> resultList = new ArrayList<>();
        if (response != null && !response.trim().equals("")) {
            try {
                JSONObject jsonObject = new JSONObject(response);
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
                        // JSON null or a missing key both give a null time here. A null time then
                        // fails date parsing below, and the item is skipped.
                        String startTime = itemObj.isNull("StartTime") ? null: itemObj.getString("StartTime");
                        String endTime = itemObj.isNull("EndTime") ? null : itemObj.getString("EndTime");
                        if (startTime != null) {
                            // Start and end times are shifted by 8 through DateTimeHelper before
                            // they are compared with the current time. The current time comes from
                            // the same helper.
                            startTime = DateTimeHelper.shiftUsDate(startTime, 8);
                        }
                        if (endTime != null) {
                            endTime = DateTimeHelper.shiftUsDate(endTime, 8);
                        }
                        // An item without a program id ends parsing with an empty result
                        if(itemObj.isNull("ProgramId"))
                            return resultList;
                        // getString throws JSONException when a key is missing. That exception is
                        // caught at the end of this loop and ends parsing with an empty result.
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
                        // The channel number must parse as an integer. If it does not, the
                        // NumberFormatException escapes to the caller, because it is thrown
                        // outside the inner try.
                        recordItem.setChannelIcon(MioTVUtils.getChannelName2(context, Integer.valueOf(itemObj.getString("ChannelNumber"))));
                        String dateString = DateTimeHelper.getCurrentUsDateTime();
                        // Every time must match this en-SG pattern. An unparsable start or end
                        // time is logged and the item is skipped, while parsing goes on with the
                        // next item.
                        SimpleDateFormat dateFormat = new SimpleDateFormat("MM/dd/yyyy hh:mm:ss aa", new Locale("en", "SG"));
                        try {
                            Date startTimeFormatted = dateFormat.parse(startTime);
                            Date outputDate = dateFormat.parse(dateString);
                            Date endTimeFormatted = dateFormat.parse(endTime);
                            boolean isExist = false;
                            // Items are classified against the current time with strict
                            // comparisons. A start after now goes to planned, now strictly between
                            // start and end goes to in progress, and an end before now goes to
                            // recordings. An item whose start or end equals now exactly falls into
                            // none of these and is dropped.
                            if (startTimeFormatted.after(outputDate)) {
                                for (RecordItem item : planned) {
                                    // Items with the same program name, compared
                                    // case-insensitively, collapse into one entry when the entry
                                    // already in the list is of type Series or Episode. The merged
                                    // entry keeps the earlier of the two start times. For example,
                                    // starts at 9 PM and 8 PM leave one item starting at 8 PM.
                                    if (item.getProgramName().equalsIgnoreCase(recordItem.getProgramName()) &&
                                            (item.getType().equalsIgnoreCase("Series") || item.getType().equalsIgnoreCase("Episode"))) {
                                        isExist = true;
                                        if (startTimeFormatted.before(dateFormat.parse(item.getStartTime())))
                                            item.setStartTime(startTime);
                                        break;
                                    }
                                }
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

                // Start times that cannot be parsed compare as equal, so those items keep their
                // insertion order relative to each other.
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

                // Callers read the result by position, so this order must stay planned,
                // recordings, in progress.
                resultList.add(planned);
                resultList.add(recordings);
                resultList.add(inProgresses);
            } catch (JSONException je) {
                Logger.error(je.toString());
            }
        }
        return resultList;
    }

}
