/*
 * Holds one match entry: the two team codes and scores, the match id, name, date, status and
 * poster URL, plus the id, name and number of the channel it airs on. Every field is a plain
 * String with a getter and setter and no validation, so callers must parse scores and channel
 * numbers before any arithmetic, and unset fields stay null. No serialization annotations are
 * present, so any reflective mapping goes by these exact capitalized field names.
 */
package com.fennofen.miotvgo.bean;

public class WorldCupDetail {

    private String AwayTeamCode;

    /**
     * Kept as text, e.g. "2"; a score that was never set is null, not 0.
     */
    private String AwayTeamScore;

    private String ChannelId;

    private String ChannelName;

    private String ChannelNumber;

    private String HomeTeamCode;

    private String HomeTeamScore;

    /**
     * No date format is enforced here; the value is stored exactly as given.
     */
    private String MatchDate;

    private String MatchId;

    private String MatchName;

    private String MatchStatus;

    /**
     * Stored as given; nothing here checks that it is a well-formed URL.
     */
    private String PosterUrl;

    public String getAwayTeamCode() {
        return this.AwayTeamCode;
    }

    public String getAwayTeamScore() {
        return this.AwayTeamScore;
    }

    public String getChannelId() {
        return this.ChannelId;
    }

    public String getChannelName() {
        return this.ChannelName;
    }

    public String getChannelNumber() {
        return this.ChannelNumber;
    }

    public String getHomeTeamCode() {
        return this.HomeTeamCode;
    }

    public String getHomeTeamScore() {
        return this.HomeTeamScore;
    }

    public String getMatchDate() {
        return this.MatchDate;
    }

    public String getMatchId() {
        return this.MatchId;
    }

    public String getMatchName() {
        return this.MatchName;
    }

    public String getMatchStatus() {
        return this.MatchStatus;
    }

    public String getPosterUrl() {
        return this.PosterUrl;
    }

    public void setAwayTeamCode(String AwayTeamCode) {
        this.AwayTeamCode = AwayTeamCode;
    }

    public void setAwayTeamScore(String AwayTeamScore) {
        this.AwayTeamScore = AwayTeamScore;
    }

    public void setChannelId(String ChannelId) {
        this.ChannelId = ChannelId;
    }

    public void setChannelName(String ChannelName) {
        this.ChannelName = ChannelName;
    }

    public void setChannelNumber(String ChannelNumber) {
        this.ChannelNumber = ChannelNumber;
    }

    public void setHomeTeamCode(String HomeTeamCode) {
        this.HomeTeamCode = HomeTeamCode;
    }

    public void setHomeTeamScore(String HomeTeamScore) {
        this.HomeTeamScore = HomeTeamScore;
    }

    public void setMatchDate(String MatchDate) {
        this.MatchDate = MatchDate;
    }

    public void setMatchId(String MatchId) {
        this.MatchId = MatchId;
    }

    public void setMatchName(String MatchName) {
        this.MatchName = MatchName;
    }

    public void setMatchStatus(String MatchStatus) {
        this.MatchStatus = MatchStatus;
    }

    public void setPosterUrl(String PosterUrl) {
        this.PosterUrl = PosterUrl;
    }

}
