/*
 * Holds one football match as a serializable value object: teams, score strings, round and venue
 * labels, a poll, events, statistics and several timestamp strings that are parsed as
 * Europe/London times in the pattern yyyy-MM-dd HH:mm:ss.SSS, with some checks retrying without
 * milliseconds. The phase methods compare those times and the status and period strings with the
 * device clock at the moment of each call, so their answers change as time passes and nothing is
 * cached. isMatchEnded is derived from hasNotStarted and isMatchInProgress, which in turn consults
 * isPreMatch and getMatchState, and isMatchOver adds a two-hour grace after the actual end. The
 * two clock methods build on these checks and cap the elapsed time by the current period label.
 */
package com.fennofen.miotvgo.tablet.object;

import android.text.TextUtils;

import com.fennofen.miotvgo.phone.utils.Logger;
import com.fennofen.miotvgo.tablet.utils.AppConfig;

import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Java serialization of an instance also needs the referenced EventsVO, MatchStatisticsVO, PollVO,
 * TeamVO and Channel objects to be serializable.
 */
public class FixtureVO implements Serializable {

    /**
     * The events list, statistics list and poll are created here and never reassigned in this
     * class, so callers fill them through their getters.
     */
    private List<EventsVO> events = new ArrayList<EventsVO>();
    private List<MatchStatisticsVO> statistics = new ArrayList<MatchStatisticsVO>();
    private PollVO poll = new PollVO();
    private String matchId;
    /**
     * Compared case-insensitively against FULL, AET, P, LIVE, HALF-TIME and pre-match by the phase
     * checks.
     */
    private String matchStatus;
    private String scheduleId;

    private boolean isStarted;
    private boolean isFinished;
    private boolean isFeatured;

    private String stadium;
    /**
     * Period label such as First Half, Second Half or PreMatch; it decides how the clock methods
     * offset and cap elapsed time.
     */
    private String period;
    /**
     * hasRegularScore and hasExtraScore treat a pair of these score strings as present only when
     * both are non-empty and at least one is all digits.
     */
    private String awayExtraScore;
    private String homeExtraScore;
    private String awayRegularScore;
    private String homeRegularScore;
    private String awayHalfTimeScore;
    private String homeHalfTimeScore;

    /**
     * Empty defaults let getStageLabel and the getters return "" rather than null before a setter
     * runs.
     */
    private String competition = "";
    private String groupCode = "";
    private String knockoutStage = "";
    private String competitionName;
    private String leagueName;
    private int sortOrder;

    /**
     * Kickoff and scheduled end as London-time strings; empty until set, which getMatchState
     * treats as missing and the parsers reject with a caught ParseException.
     */
    private String matchDate = "";
    private String matchEndDate = "";

    private String roundName = "";
    private String venueName = "";
    /**
     * Empty totals are reported as "0" by their getters.
     */
    private String homeTotalScore = "";
    private String awayTotalScore = "";
    private String matchMinute = "";
    private TeamVO homeTeam = new TeamVO();
    private TeamVO awayTeam = new TeamVO();
    private Channel channel;
    /**
     * When set, the actual start replaces matchDate in hasNotStarted and isPreMatch, and the
     * actual end drives isMatchOver and the end of the isPreMatch window.
     */
    private String actualStartTime;
    private String actualEndTime;
    /**
     * Start of the current period; the clock methods measure elapsed time from it and fall back to
     * matchDate.
     */
    private String periodStartFrom;
    private String extraScore = "";

    private Integer matchNumber;

    /**
     * Overwritten on every hasRegularScore and hasExtraScore call, so a value stored by the
     * setters lasts only until the next such call.
     */
    private boolean regularScoreSet;
    private boolean extraScoreSet;
    private String channelId;
    private String channelName;
    private String competitionId;
    private String pollHome;
    private String pollDraw;
    private String pollAway;
    private int roundNumber;
    private boolean downloadable;

    ///////////////////////////////////////////////////////////////////////////
    //setters and getters
    ///////////////////////////////////////////////////////////////////////////
    public void setHomeTotalScore(String homeTotalScore) {
        this.homeTotalScore = homeTotalScore;
    }

    public void setAwayTotalScore(String awayTotalScore) {
        this.awayTotalScore = awayTotalScore;
    }

    public void setExtraScore(String extraScore) {
        this.extraScore = extraScore;
    }

    public void setLeagueName(String leagueName) {
        this.leagueName = leagueName;
    }

    public void setStarted(boolean isStarted) {
        this.isStarted = isStarted;
    }

    public void setFinished(boolean isFinished) {
        this.isFinished = isFinished;
    }

    public void setKnockoutStage(String knockoutStage) {
        this.knockoutStage = knockoutStage;
    }

    public void setCompetition(String highlight) {
        this.competition = highlight;
    }

    public String getLeagueName() {
        return leagueName;
    }

    public int getSortOrder() {
        return sortOrder;
    }

    public String getKnockoutStage() {

        return knockoutStage;
    }

    public String getCompetition() {
        return competition;
    }

    public String getExtraScore() {
        // A null or empty extra score reads as "0".
        if (TextUtils.isEmpty(extraScore)) {
            return "0";
        } else {
            return extraScore;
        }
    }

    /**
     * True only for an ended match whose actual end time is missing or lies more than two hours in
     * the past; for example an end at 20:00 London time keeps the match not over until just after
     * 22:00.
     */
    public boolean isMatchOver() {

        if (this.isMatchEnded()) {

            Date currTime = new Date();

            Date endTime = null;

            if (!TextUtils.isEmpty(this.actualEndTime)) {

                try {

                    // Millisecond pattern first; on failure the same string is retried without
                    // milliseconds.
                    SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
                    format.setTimeZone(TimeZone.getTimeZone("Europe/London"));

                    endTime = format.parse(this.actualEndTime);

                } catch (ParseException e) {

                    e.printStackTrace();

                    SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                    format.setTimeZone(TimeZone.getTimeZone("Europe/London"));

                    try {
                        endTime = format.parse(this.actualEndTime);
                    } catch (ParseException e2) {
                        e2.printStackTrace();
                    }
                }

            } else {

                // An ended match with no recorded end time counts as over at once, with no grace
                // period.
                return true;
            }

            Calendar calendarThen = Calendar.getInstance();
            calendarThen.setTime(endTime);
            calendarThen.add(Calendar.HOUR, 2);

            //over once two hours have passed since the actual end time
            if (currTime.after(calendarThen.getTime())) {

                return true;

            } else {

                return false;
            }

        } else {
            return false;
        }
    }

    public void setLegacyValueA(String value) {}
    public void setLegacyValueB(String value) {}
    public void setLegacyValueC(String value) {}

    /**
     * Returns a group or knockout label only when AppConfig.sportsTypeIdB matches
     * AppConfig.defaultVenueName ignoring case, or AppConfig.defaultCompetitionType is
     * GroupKnockout; otherwise "".
     */
    public String getStageLabel() {

        if (AppConfig.sportsTypeIdB.equalsIgnoreCase(AppConfig.defaultVenueName)
                || AppConfig.defaultCompetitionType.equalsIgnoreCase("GroupKnockout")) {

            // A group code wins over the knockout stage: groupCode "B" gives "Group B", and an
            // empty code returns knockoutStage as stored.
            if (TextUtils.isEmpty(this.groupCode)) {
                return knockoutStage;
            } else {
                return "Group " + groupCode;
            }

        } else {

            return "";
        }
    }

    public void setMatchDate(String matchDate) {
        this.matchDate = matchDate;
    }

    public void setMatchEndDate(String matchEndDate) {
        this.matchEndDate = matchEndDate;
    }

    public void setSortOrder(int sortOrder) {
        this.sortOrder = sortOrder;
    }

    public void setRoundName(String roundName) {
        this.roundName = roundName;
    }

    public void setVenueName(String venueName) {
        this.venueName = venueName;
    }

    public void setMatchMinute(String matchMinute) {
        this.matchMinute = matchMinute;
    }

    public void setHomeTeam(TeamVO homeTeam) {
        this.homeTeam = homeTeam;
    }

    public void setAwayTeam(TeamVO awayTeam) {
        this.awayTeam = awayTeam;
    }

    public void setHomeRegularScore(String homeRegularScore) {
        this.homeRegularScore = homeRegularScore;
    }

    public void setAwayRegularScore(String awayRegularScore) {
        this.awayRegularScore = awayRegularScore;
    }

    public void setHomeExtraScore(String homeExtraScore) {
        this.homeExtraScore = homeExtraScore;
    }

    public void setAwayExtraScore(String awayExtraScore) {
        this.awayExtraScore = awayExtraScore;
    }

    public void setHomeHalfTimeScore(String homeHalfTimeScore) {
        this.homeHalfTimeScore = homeHalfTimeScore;
    }

    public void setAwayHalfTimeScore(String awayHalfTimeScore) {
        this.awayHalfTimeScore = awayHalfTimeScore;
    }

    public void setPeriodStartFrom(String periodStartFrom) {
        this.periodStartFrom = periodStartFrom;
    }

    public void setPeriod(String period) {
        this.period = period;
    }

    public void setStadium(String stadium) {
        this.stadium = stadium;
    }

    public void setChannel(Channel channel) {
        this.channel = channel;
    }

    public void setMatchId(String matchId) {
        this.matchId = matchId;
    }

    public void setScheduleId(String scheduleId) {
        this.scheduleId = scheduleId;
    }

    public void setFeatured(boolean featured) {
        this.isFeatured = featured;
    }

    public void setActualStartTime(String actualStartTime) {
        this.actualStartTime = actualStartTime;
    }

    public void setActualEndTime(String actualEndTime) {
        this.actualEndTime = actualEndTime;
    }

    public List<EventsVO> getEvents() {
        return events;
    }

    public List<MatchStatisticsVO> getStatistics() {
        return statistics;
    }

    public PollVO getPoll() {
        return poll;
    }

    public String getStadium() {
        return stadium;
    }

    public String getHomeExtraScore() {
        return homeExtraScore;
    }

    public String getAwayExtraScore() {
        return awayExtraScore;
    }

    public String getHomeRegularScore() {
        return homeRegularScore;
    }

    public String getAwayRegularScore() {
        return awayRegularScore;
    }

    public String getHomeHalfTimeScore() {
        return homeHalfTimeScore;
    }

    public String getAwayHalfTimeScore() {
        return awayHalfTimeScore;
    }

    public String getCompetitionName() {
        return competitionName;
    }

    public void setCompetitionName(String competitionName) {
        this.competitionName = competitionName;
    }

    public String getGroupCode() {
        return groupCode;
    }

    public void setGroupCode(String groupCode) {
        this.groupCode = groupCode;
    }

    public void setMatchStatus(String matchStatus) {
        this.matchStatus = matchStatus;
    }

    public TeamVO getHomeTeam() {
        return homeTeam;
    }

    public String getHomeTotalScore() {
        // Null or empty totals read as "0", so callers can show or parse the score without a null
        // check.
        if (TextUtils.isEmpty(homeTotalScore)) {
            return "0";
        } else {
            return homeTotalScore;
        }
    }

    public String getAwayTotalScore() {
        if (TextUtils.isEmpty(awayTotalScore)) {
            return "0";
        } else {
            return awayTotalScore;
        }
    }

    public TeamVO getAwayTeam() {
        return awayTeam;
    }

    public String getMatchStatus() {

        return matchStatus;
    }

    public Channel getChannel() {
        return channel;
    }

    public String getRoundName() {

        return roundName;
    }

    public String getMatchId() {
        return matchId;
    }

    public void setRegularScoreSet(boolean regularScoreSet) {
        this.regularScoreSet = regularScoreSet;
    }

    public void setExtraScoreSet(boolean extraScoreSet) {
        this.extraScoreSet = extraScoreSet;
    }

    public String getVenueName() {
        // An unset venue falls back to AppConfig.defaultVenueName.
        if (TextUtils.isEmpty(venueName)) {
            return AppConfig.defaultVenueName;
        } else {
            return venueName;
        }
    }

    public String getMatchMinute() {
        return matchMinute;
    }

    /**
     * In progress when the status is AET, P, LIVE, HALF-TIME or pre-match (ignoring case), the
     * period is PreMatch, or isPreMatch holds; only if none of these match does getMatchState
     * decide, with its null answer counting as not in progress.
     */
    public boolean isMatchInProgress() {

        // Calling equalsIgnoreCase on the literals keeps a null status or period from throwing,
        // and the && chain means isPreMatch runs only after every string test has failed.
        if (!"AET".equalsIgnoreCase(matchStatus)
                && !"P".equalsIgnoreCase(matchStatus)
                && !"LIVE".equalsIgnoreCase(matchStatus)
                && !"HALF-TIME".equalsIgnoreCase(matchStatus)
                && "pre-match".equalsIgnoreCase(matchStatus) == false
                && "PreMatch".equalsIgnoreCase(period) == false
                && isPreMatch() == false) {

            if (this.getMatchState() != null && this.getMatchState() == true) {
                return true;
            } else {
                return false;
            }

        } else {
            return true;
        }
    }

    /**
     * Resets the flag, then sets it when both regular scores are non-empty and at least one is all
     * digits; for example "2" and "-" pass, while "" and "3" do not.
     */
    public boolean hasRegularScore() {

        regularScoreSet = false;

        if (!TextUtils.isEmpty(getHomeRegularScore()) && !TextUtils.isEmpty(getAwayRegularScore())) {

            if (TextUtils.isDigitsOnly(getHomeRegularScore()) || TextUtils.isDigitsOnly(getAwayRegularScore())) {

                regularScoreSet = true;
            }
        }

        return regularScoreSet;
    }

    /**
     * Same rule as hasRegularScore applied to the extra-time scores, stored in extraScoreSet.
     */
    public boolean hasExtraScore() {

        extraScoreSet = false;

        if (!TextUtils.isEmpty(getHomeExtraScore()) && !TextUtils.isEmpty(getAwayExtraScore())) {

            if (TextUtils.isDigitsOnly(getHomeExtraScore()) || TextUtils.isDigitsOnly(getAwayExtraScore())) {

                extraScoreSet = true;
            }
        }

        return extraScoreSet;
    }

    public String getMatchDate() {
        return matchDate;
    }

    /**
     * Ended means neither not yet started nor in progress, so a match whose start has passed but
     * whose status, period and time windows all say it is not live counts as ended.
     */
    public boolean isMatchEnded() {

        if (hasNotStarted() == false && isMatchInProgress() == false) {
            return true;
        } else {
            return false;
        }
    }

    public boolean isStarted() {

        return isStarted;
    }

    /**
     * A FULL status always counts as started; otherwise the start is actualStartTime when set,
     * else matchDate, and the match has not started while the device clock is before that instant.
     */
    public boolean hasNotStarted() {

        if ("FULL".equalsIgnoreCase(matchStatus)) {
            return false;

        } else {
            // actualStartTime is tried with and without milliseconds, while the matchDate branch
            // below accepts only the millisecond pattern.
            if (!TextUtils.isEmpty(actualStartTime)) {

                Date currTime = new Date();

                Date startTime = null;

                try {

                    SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
                    format.setTimeZone(TimeZone.getTimeZone("Europe/London"));

                    startTime = format.parse(this.actualStartTime);

                } catch (ParseException e) {

                    e.printStackTrace();

                    SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                    format.setTimeZone(TimeZone.getTimeZone("Europe/London"));

                    try {
                        startTime = format.parse(this.actualStartTime);
                    } catch (ParseException e2) {
                        e2.printStackTrace();
                    }
                }

                Calendar calendar = Calendar.getInstance();
                calendar.setTime(startTime);

                if (currTime.before(calendar.getTime())) {

                    return true;

                } else {

                    return false;
                }

            } else {

                Date currTime = new Date();

                Date startTime = null;

                try {

                    SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
                    format.setTimeZone(TimeZone.getTimeZone("Europe/London"));

                    startTime = format.parse(this.matchDate);

                } catch (ParseException e) {
                    e.printStackTrace();
                    // On a parse failure the kickoff becomes now, as in isPreMatch.
                    startTime = currTime;
                }

                Calendar calendar = Calendar.getInstance();
                calendar.setTime(startTime);

                // After a parse failure startTime equals currTime, and before is false for equal
                // instants, so an unreadable matchDate counts as started.
                if (currTime.before(calendar.getTime())) {

                    return true;

                } else {

                    return false;
                }
            }
        }
    }

    public boolean isFinished() {

        return isFinished;
    }

    public boolean isFeatured() {

        return isFeatured;
    }

    public Integer getMatchNumber() {
        return matchNumber;
    }

    public void setMatchNumber(Integer matchNumber) {
        this.matchNumber = matchNumber;
    }

    public String getScheduleId() {
        return scheduleId;
    }

    /**
     * whole minutes since kickoff
     */
    public double getMinutesSinceKickoff() {

        //////// get matchDate //////////
        Date matchDate = new Date();

        // Only the millisecond pattern is accepted; on failure the local matchDate keeps the Date
        // created above, so the result is about zero.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
        sdf.setTimeZone(TimeZone.getTimeZone("Europe/London"));

        try {
            matchDate = sdf.parse(this.matchDate);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        ////////////////////////////

        Calendar now = Calendar.getInstance();
        Calendar match = Calendar.getInstance();
        match.setTime(matchDate);

        // Kickoff to now in milliseconds; negative before kickoff.
        long twoDatesDiffMilli = now.getTime().getTime() - match.getTime().getTime();
        // Both divisions are on long values and truncate toward zero before widening to double:
        // 150,000 ms gives 150 s then 2.0, and -90,000 ms gives -90 s then -1.0.
        double diffMin = (twoDatesDiffMilli / 1000) / 60;

        return diffMin;
    }

    /**
     * get minutes for football
     */
    public String getElapsedMinutes() {

        //get device's current time
        Date currentTime = new Date();

        //extract mathc start time
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
        sdf.setTimeZone(TimeZone.getTimeZone("Europe/London"));
        // Stays 0 if every parse fails, which puts the start at the epoch and makes the raw
        // elapsed minutes huge, limited only by the period caps below.
        long matchStartTime = 0;

        // periodStartFrom is tried first, then matchDate; neither is retried without milliseconds.
        if (TextUtils.isEmpty(periodStartFrom) == false) {

            try {
                Date date = sdf.parse(periodStartFrom);
                matchStartTime = date.getTime();

            } catch (ParseException e) {
                Logger.debug(e.getMessage());

                // If can not find periodStartFrom time, try to use matchDate
                try {
                    Date matchDate = sdf.parse(this.matchDate);
                    matchStartTime = matchDate.getTime();

                } catch (ParseException e2) {
                    Logger.debug(e.getMessage());
                }
            }

        } else {

            Logger.warn("Note: there's no periodStartFrom in fixtureVO. The live score API may be not correct. Use matchDate instead.");

            try {
                Date matchDate = sdf.parse(this.matchDate);
                matchStartTime = matchDate.getTime();

            } catch (ParseException e2) {
                Logger.debug(e2.getMessage());
            }
        }

        String minutesStr = "";
        long time = 0;

        // An ended match shows a full-length figure: "120" when hasRegularScore or hasExtraScore
        // finds scores, else "90".
        if (isMatchEnded()) {

            if (hasRegularScore() || hasExtraScore()) {

                minutesStr = "120";

            } else {

                minutesStr = "90";
            }

        } else if (isMatchInProgress()) {

            Date matchDate = currentTime;
            // Whole minutes since the start, truncated by long division.
            time = (matchDate.getTime() - matchStartTime) / 1000 / 60;

            // A start still in the future shows "0".
            if (time < 0) {

                return "0";
            }

            // The period checks below are separate ifs, but each needs a different label or an
            // empty period, so at most one adjusts minutes and an unknown label leaves the raw
            // count.
            float minutes = time;

            if ("PreMatch".equalsIgnoreCase(period)) {

                minutes = 0;
            }

            if ("First Half".equalsIgnoreCase(period)) {

                if (minutes > 45) {
                    minutes = 45;
                }
            }

            if ("Half Time".equalsIgnoreCase(period)) {

                minutes = 45;
            }

            // Second-half minutes are counted from periodStartFrom and offset by 45: 12 minutes in
            // shows 57, and 50 minutes in gives 95, capped to 90.
            if ("Second Half".equalsIgnoreCase(period)) {

                minutes += 45;

                if (minutes > 90) {
                    minutes = 90;
                }
            }

            if ("Extra Time".equalsIgnoreCase(period)) {

                minutes = 90;
            }

            // Extra-time halves follow the same pattern with offsets 90 and 105 and caps 105 and
            // 120; 8 minutes into the second extra half shows 113.
            if ("Extra First Half".equalsIgnoreCase(period)) {

                setRegularScoreSet(true);

                minutes += 90;

                if (minutes > 105) {
                    minutes = 105;
                }
            }

            if ("Extra Half Time".equalsIgnoreCase(period)) {

                setRegularScoreSet(true);

                minutes = 105;
            }

            if ("Extra Second Half".equalsIgnoreCase(period)) {

                setRegularScoreSet(true);

                minutes += 105;

                if (minutes > 120) {
                    minutes = 120;
                }
            }

            // Full Time, and PostMatch below, show 120 when extra or regular scores are present
            // and 90 otherwise.
            if ("Full Time".equalsIgnoreCase(period)) {

                if (hasRegularScore() || hasExtraScore()) {

                    minutes = 120;
                } else {
                    minutes = 90;
                }
            }

            if ("Penalty Shootout".equalsIgnoreCase(period)) {

                setRegularScoreSet(true);
                setExtraScoreSet(true);

                minutes = 120;
            }

            if ("PostMatch".equalsIgnoreCase(period)) {

                if (hasRegularScore() || hasExtraScore()) {

                    minutes = 120;
                } else {
                    minutes = 90;
                }
            }

            // With neither period nor periodStartFrom, minutes run from matchDate; past 90 they
            // are kept up to 120 only when regular scores exist and extra scores do not, so 100
            // minutes show 100 in that case and 90 otherwise.
            if (TextUtils.isEmpty(period) && TextUtils.isEmpty(periodStartFrom)) {

                if (minutes > 90) {

                    if (hasRegularScore() && !hasExtraScore()) {

                        if (minutes > 120) {
                            minutes = 120;
                        }
                    } else {
                        minutes = 90;
                    }
                }
            }

            // The float is truncated to an int before concatenation, so no decimal point appears.
            minutesStr = "" + ((int) minutes);

        } else if (hasNotStarted()) {

        }

        // Returns "" for a match that is neither ended nor in progress, such as one not yet
        // started.
        return minutesStr;
    }

    /**
     * get current match clock as minutes:seconds
     */
    public String getElapsedClock() {

        //get device's current time
        Date currentTime = new Date();

        //extract mathc start time
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
        sdf.setTimeZone(TimeZone.getTimeZone("Europe/London"));
        // The start is resolved as in getElapsedMinutes: periodStartFrom, then matchDate, else the
        // epoch.
        long matchStartTime = 0;

        if (TextUtils.isEmpty(periodStartFrom) == false) {

            try {
                Date date = sdf.parse(periodStartFrom);
                matchStartTime = date.getTime();

            } catch (ParseException e) {
                Logger.debug(e.getMessage());

                // If can not find periodStartFrom time, try to use matchDate
                try {
                    Date matchDate = sdf.parse(this.matchDate);
                    matchStartTime = matchDate.getTime();

                } catch (ParseException e2) {
                    Logger.debug(e.getMessage());
                }
            }

        } else {

            Logger.warn("Note: there's no periodStartFrom in fixtureVO. The live score API may be not correct. Use matchDate instead.");

            try {
                Date matchDate = sdf.parse(this.matchDate);
                matchStartTime = matchDate.getTime();

            } catch (ParseException e2) {
                Logger.debug(e2.getMessage());
            }
        }

        String minutesStr = "";
        long time = 0;

        // Ended matches show "120:00" or "90:00" by the same score test as getElapsedMinutes.
        if (isMatchEnded()) {

            if (hasRegularScore() || hasExtraScore()) {

                minutesStr = "120:00";

            } else {

                minutesStr = "90:00";
            }

        } else if (isMatchInProgress()) {

            Date matchDate = currentTime;
            // Kept in milliseconds so both the minutes and the seconds remainder can be taken from
            // it.
            time = (matchDate.getTime() - matchStartTime);
            // Long division happens before widening to float, so minutes are whole; 3,425,000 ms
            // gives 57 minutes and 5 seconds.
            float minutes = time / 1000 / 60;
            int seconds = (int) ((time / 1000) % 60);

            // Only a start at least a minute in the future reaches this return, because truncation
            // toward zero turns smaller negative gaps into 0 minutes.
            if (minutes < 0) {

                return "00:00";
            }

            if ("PreMatch".equalsIgnoreCase(period)) {

                minutes = 0;
                seconds = 0;
            }

            // Each cap also zeroes the seconds so a capped clock reads exactly 45:00, 90:00,
            // 105:00 or 120:00; uncapped periods keep the running seconds.
            if ("First Half".equalsIgnoreCase(period)) {

                if (minutes > 45) {
                    minutes = 45;
                    seconds = 0;
                }
            }

            if ("Half Time".equalsIgnoreCase(period)) {

                minutes = 45;
                seconds = 0;
            }

            if ("Second Half".equalsIgnoreCase(period)) {

                minutes += 45;

                if (minutes > 90) {
                    minutes = 90;
                    seconds = 0;
                }
            }

            if ("Extra Time".equalsIgnoreCase(period)) {

                minutes = 90;
                seconds = 0;
            }

            if ("Extra First Half".equalsIgnoreCase(period)) {

                setRegularScoreSet(true);

                minutes += 90;

                if (minutes > 105) {
                    minutes = 105;
                    seconds = 0;
                }
            }

            if ("Extra Half Time".equalsIgnoreCase(period)) {

                setRegularScoreSet(true);

                minutes = 105;
                seconds = 0;
            }

            if ("Extra Second Half".equalsIgnoreCase(period)) {

                setRegularScoreSet(true);

                minutes += 105;

                if (minutes > 120) {
                    minutes = 120;
                    seconds = 0;
                }
            }

            if ("Full Time".equalsIgnoreCase(period)) {

                if (hasRegularScore() || hasExtraScore()) {

                    minutes = 120;
                    seconds = 0;
                } else {
                    minutes = 90;
                    seconds = 0;
                }
            }

            if ("Penalty Shootout".equalsIgnoreCase(period)) {

                setRegularScoreSet(true);
                setExtraScoreSet(true);

                minutes = 120;
                seconds = 0;
            }

            if ("PostMatch".equalsIgnoreCase(period)) {

                if (hasRegularScore() || hasExtraScore()) {

                    minutes = 120;
                    seconds = 0;
                } else {
                    minutes = 90;
                    seconds = 0;
                }
            }

            if (TextUtils.isEmpty(period) && TextUtils.isEmpty(periodStartFrom)) {

                if (minutes > 90) {

                    if (hasRegularScore() && !hasExtraScore()) {

                        if (minutes > 120) {
                            minutes = 120;
                            seconds = 0;
                        }
                    } else {
                        minutes = 90;
                        seconds = 0;
                    }
                }
            }

            // Negative seconds from a start less than a minute ahead are shown as 0: a gap of
            // -30,000 ms gives 0 minutes and -30 seconds, displayed as "0:00".
            int displaySeconds = seconds < 0 ? 0 : seconds;
            // Minutes are unpadded and seconds padded to two digits, so 57 minutes 5 seconds
            // becomes "57:05" and 120 minutes 0 seconds becomes "120:00".
            minutesStr = "" + ((int) minutes) + (displaySeconds < 10 ? ":0" : ":") + displaySeconds;

        } else if (hasNotStarted()) {

        }

        // "" when the match is neither ended nor in progress.
        return minutesStr;
    }

    public String getMatchEndDate() {
        return matchEndDate;
    }

    /**
     * With an actual start time, this is true from that start until the actual end, or with no end
     * until an end is set. Without one, it is true for the first AppConfig.matchLiveDuration minutes
     * after the scheduled kickoff.
     */
    public boolean isPreMatch() {

        if (!TextUtils.isEmpty(actualStartTime)) {

            Date currTime = new Date();

            Date startTime = null;

            try {

                // Both actualStartTime and actualEndTime are tried with and without milliseconds.
                SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
                format.setTimeZone(TimeZone.getTimeZone("Europe/London"));

                startTime = format.parse(this.actualStartTime);

            } catch (ParseException e) {

                e.printStackTrace();

                SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                format.setTimeZone(TimeZone.getTimeZone("Europe/London"));

                try {
                    startTime = format.parse(this.actualStartTime);
                } catch (ParseException e2) {
                    e2.printStackTrace();
                }
            }

            Calendar calendarNow = Calendar.getInstance();
            calendarNow.setTime(startTime);

            if (currTime.before(calendarNow.getTime())) {

                return false;
            }

            if (!TextUtils.isEmpty(this.actualEndTime)) {

                Date endTime = null;

                try {

                    SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
                    format.setTimeZone(TimeZone.getTimeZone("Europe/London"));

                    endTime = format.parse(this.actualEndTime);

                } catch (ParseException e) {

                    e.printStackTrace();

                    SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                    format.setTimeZone(TimeZone.getTimeZone("Europe/London"));

                    try {
                        endTime = format.parse(this.actualEndTime);
                    } catch (ParseException e2) {
                        e2.printStackTrace();
                    }
                }

                Calendar calendarEnd = Calendar.getInstance();
                calendarEnd.setTime(endTime);

                if (currTime.before(calendarEnd.getTime())) {

                    return true;
                }

                return false;

            } else {

                return true;
            }

        } else {

            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
            format.setTimeZone(TimeZone.getTimeZone("Europe/London"));
            Date matchDate = null;
            Date currTime = new Date();

            int diffMin = 0;

            try {

                // Only the millisecond pattern is used for matchDate; diffMin is the absolute
                // whole-minute gap, so the after-kickoff test below is needed to reject future
                // kickoffs.
                matchDate = format.parse(this.matchDate);

                //get different Minutes between now and kick off time
                diffMin = Math.abs((int) ((currTime.getTime() - matchDate.getTime()) / (1000 * 60)));

            } catch (ParseException e) {

                e.printStackTrace();
                // After a parse failure the kickoff becomes this later moment, diffMin stays 0,
                // and currTime is not after it, so the result is false.
                matchDate = new Date();
            }

            Calendar cal = Calendar.getInstance();
            cal.setTime(matchDate);

            // With a window of 120, a kickoff 90 minutes ago gives true, one 130 minutes ago gives
            // false, and any future kickoff gives false.
            int minuteDimension = AppConfig.matchLiveDuration;

            //If already passed kickoff, and within the  dimension of kickoff time, return yes.
            if (currTime.after(cal.getTime()) && (diffMin <= minuteDimension)) {

                return true;

            } else {

                return false;
            }
        }
    }

    /**
     * Reads matchDate as London time and prints it as 24-hour hours and minutes, then a newline, a
     * space and the AM/PM marker; the output formatter has no time zone set, so it uses the
     * device's default zone, and any exception yields "".
     */
    public String formatTime() {

        String hm = "";

        try {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
            sdf.setTimeZone(TimeZone.getTimeZone("Europe/London"));
            Date date = sdf.parse(matchDate);

            sdf = new SimpleDateFormat("HH:mm\n aaa", new Locale("en", "SG"));

            hm = sdf.format(date);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return hm;
    }

    /**
     * Same parsing as formatTime; the output is the abbreviated weekday, unpadded day, abbreviated
     * month and four-digit year in the en-SG locale and device zone, or "" on failure.
     */
    public String formatDateShort() {

        String md = "";

        try {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
            sdf.setTimeZone(TimeZone.getTimeZone("Europe/London"));
            Date date = sdf.parse(matchDate);
            sdf = new SimpleDateFormat("E, d MMM yyyy", new Locale("en", "SG"));
            md = sdf.format(date);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return md;
    }

    /**
     * Only the date part in the device zone, so a late London kickoff can fall on the next day for
     * devices ahead of London; upper-casing leaves the digits unchanged.
     */
    public String formatIsoDate() {

        String md = "";

        try {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
            sdf.setTimeZone(TimeZone.getTimeZone("Europe/London"));
            Date date = sdf.parse(matchDate);
            sdf = new SimpleDateFormat("yyyy-MM-dd", new Locale("en", "SG"));
            md = sdf.format(date);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return md.toUpperCase();
    }

    /**
     * Same text as formatDateShort, but upper-cased for headers.
     */
    public String formatDateHeader() {

        String md = "";

        try {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
            sdf.setTimeZone(TimeZone.getTimeZone("Europe/London"));
            Date date = sdf.parse(matchDate);
            sdf = new SimpleDateFormat("E, d MMM yyyy", new Locale("en", "SG"));
            md = sdf.format(date);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return md.toUpperCase();
    }

    /**
     * Date as in formatDateHeader followed by two spaces and 12-hour time; upper-casing makes the
     * AM/PM marker capital.
     */
    public String formatDateTimeHeader() {

        String mdhhmm = "";

        try {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
            sdf.setTimeZone(TimeZone.getTimeZone("Europe/London"));
            Date date = sdf.parse(matchDate);
            sdf = new SimpleDateFormat("E, d MMM yyyy  h:mm a", new Locale("en", "SG"));
            mdhhmm = sdf.format(date);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return mdhhmm.toUpperCase();
    }

    /**
     * Three-valued: null when matchDate, matchEndDate or matchId is empty, true while the clock is
     * between the parsed start and end, false before the start or from the end onward.
     */
    public Boolean getMatchState() {

        if (!TextUtils.isEmpty(matchDate) && !TextUtils.isEmpty(matchEndDate) && !TextUtils.isEmpty(matchId)) {

            Date currTime = new Date();

            Date startTime = null;

            try {

                // Both dates are tried with and without milliseconds.
                SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
                format.setTimeZone(TimeZone.getTimeZone("Europe/London"));

                startTime = format.parse(this.matchDate);

            } catch (ParseException e) {
                e.printStackTrace();

                SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                format.setTimeZone(TimeZone.getTimeZone("Europe/London"));

                try {
                    startTime = format.parse(this.matchDate);
                } catch (ParseException e2) {
                    e2.printStackTrace();
                }
            }

            Calendar calendar = Calendar.getInstance();
            calendar.setTime(startTime);

            if (currTime.before(calendar.getTime())) {
                return false;
            }

            Date endTime = null;

            try {

                SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
                format.setTimeZone(TimeZone.getTimeZone("Europe/London"));

                endTime = format.parse(this.matchEndDate);

            } catch (ParseException e) {

                e.printStackTrace();

                SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                format.setTimeZone(TimeZone.getTimeZone("Europe/London"));

                try {
                    endTime = format.parse(this.matchEndDate);
                } catch (ParseException e2) {
                    e2.printStackTrace();
                }
            }

            Calendar calendarEnd = Calendar.getInstance();
            calendarEnd.setTime(endTime);

            if (currTime.before(calendarEnd.getTime())) {

                return true;

            } else {

                return false;
            }

        } else {

            return null;
        }
    }

    public String getChannelId() {
        return channelId;
    }

    public String getCompetitionId() {
        return competitionId;
    }

    public boolean isDownloadable() {
        return downloadable;
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }

    public void setChannelName(String channelName) {
        this.channelName = channelName;
    }

    public void setCompetitionId(String competitionId) {
        this.competitionId = competitionId;
    }

    public void setPollHome(String pollHome) {
        this.pollHome = pollHome;
    }

    public void setPollDraw(String pollDraw) {
        this.pollDraw = pollDraw;
    }

    public void setPollAway(String pollAway) {
        this.pollAway = pollAway;
    }

    public void setRoundNumber(int roundNumber) {
        this.roundNumber = roundNumber;
    }
}
