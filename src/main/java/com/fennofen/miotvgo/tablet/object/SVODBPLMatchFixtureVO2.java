/*
 * Extends a match fixture with video-on-demand data: episode and program ids, encoded id,
 * duration, season, release date, text fields, and download and episode objects. Several setters
 * share fields, so the last call wins: setCode and getCode use episodeCode, setImageUrl and
 * setGroupInfo both write code, setEpisodeId and setGroupId both write episodeId, and setEncodedId
 * and setGroupTitle both write encodedId. The encoded id then feeds getDecodedId and getVideoUrl.
 */
package com.fennofen.miotvgo.tablet.object;

import com.fennofen.miotvgo.tablet.utils.AppConfig;
import com.fennofen.miotvgo.tablet.utils.MioTVUtils;

public class SVODBPLMatchFixtureVO2 extends BPLMatchFixtureVO2 {
    private boolean available;

    private String channel;
    private String code;

    private String description;

    private DownloadVO download;
    private String episodeId;

    /**
     * Starts as a fresh SVODEpisodeVO, so getEpisode returns an object before setEpisode runs,
     * unless setEpisode is passed null.
     */
    private SVODEpisodeVO episode = new SVODEpisodeVO();

    private String episodeCode;

    private String encodedId;
    private int duration;
    private String programId;
    private String releaseDate;
    private String season;
    private String seasonId;
    private String groupType,groupTitle2,requiredCallLetter,premierStartTime,premierEndTime;

    public String getChannel() {
        return channel;
    }

    public String getCode() {
        return episodeCode;
    }

    public void setCode(String s) {
        this.episodeCode = s;
    }

    public DownloadVO getDownload() {
        return download;
    }

    public String getEpisodeId() {
        return episodeId;
    }

    public String getImageUrl() {
        return code;
    }

    public void setImageUrl(String s) {
        this.code = s;
    }

    public String getEncodedId() {
        return encodedId;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public String getProgramId() {
        return this.programId;
    }

    public String getReleaseDate() {
        return this.releaseDate;
    }

    /**
     * Duration is an int stored as given; nothing here states or converts its unit.
     */
    public int getDuration() {
        return this.duration;
    }

    public String getSeason() {
        return this.season;
    }

    /**
     * The subtitle, thumbnail and title fields are declared lower in this class, and setTitle and
     * getTitle use this class's own title field.
     */
    public String getSubtitle() {
        return this.subtitle;
    }

    public String getDescription() {
        return this.description;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setDownload(DownloadVO download) {
        this.download = download;
    }

    public void setEpisodeId(String s) {
        this.episodeId = s;
    }

    public void setEncodedId(String s) {
        encodedId = s;
    }

    public void setProgramId(String s) {
        this.programId = s;
    }

    public void setReleaseDate(String s) {
        this.releaseDate = s;
    }

    public void setDuration(int i) {
        this.duration = i;
    }

    public void setSeason(String s) {
        this.season = s;
    }

    public void setSubtitle(String s) {
        this.subtitle = s;
    }

    public void setDescription(String s) {
        this.description = s;
    }

    private String subtitle;

    private String thumbnail;

    private String title;
    public String getThumbnail() {
        return this.thumbnail;
    }

    public void setThumbnail(String s) {
        this.thumbnail = s;
    }

    public String getTitle() {
        return this.title;
    }

    public void setEpisode(SVODEpisodeVO ep) {
        this.episode = ep;
    }

    public SVODEpisodeVO getEpisode() {
        return episode;
    }

    public String getSeasonId() {
        return this.seasonId;
    }

    public String getDecodedId() {
        // Recomputed on every call and never cached, so a later setGroupTitle changes both this
        // result and getVideoUrl.
        return MioTVUtils.toFileSafeName(encodedId);
    }

    public boolean isAvailable() {
        return this.available;
    }

    public String getVideoUrl() {
        return "http://" + AppConfig.localHostAddress + ":1314/video/" + getDecodedId() + "/" + getDecodedId() + ".xml";
    }

    /**
     * The group id is the fixture's episode id (DownloadVO.fromFixture stores getEpisodeId as the group id).
     */
    public void setGroupId(String groupId) {
        this.episodeId = groupId;
    }

    public void setGroupType(String groupType) {
        this.groupType = groupType;
    }

    /**
     * The group title is the match's title, kept as the encoded id (as fillFixtureFromJson does).
     */
    public void setGroupTitle(String groupTitle) {
        this.encodedId = groupTitle;
    }

    public void setGroupTitle2(String groupTitle2) {
        this.groupTitle2 = groupTitle2;
    }

    /**
     * The group's info line is the tile's date line, kept in the code field that getImageUrl reads.
     */
    public void setGroupInfo(String groupInfo) {
        this.code = groupInfo;
    }

    public void setRequiredCallLetter(String requiredCallLetter) {
        this.requiredCallLetter = requiredCallLetter;
    }

    /**
     * Returns null until setRequiredCallLetter runs.
     */
    public String getRequiredCallLetter() {
        return requiredCallLetter;
    }

    public void setPremierStartTime(String premierStartTime) {
        this.premierStartTime = premierStartTime;
    }

    public void setPremierEndTime(String premierEndTime) {
        this.premierEndTime = premierEndTime;
    }
}
