/*
 * Request body for recording the viewing history of an episode. It holds who is watching (identity
 * type and number, IPTV number), what is watched (channel, group type and title, episode id,
 * sequence number and title) and how far (download and completion values, player position and
 * duration). All thirteen values are strings, set together by the one constructor and then
 * readable and replaceable through accessors.
 */
package com.fennofen.miotvgo.bean;

public class SVODHistoryRequestPojo {

    /**
     * Fields have package-private access, so classes in this package can read and write them
     * directly, bypassing the setters.
     */
    String identityType;
    String identityNo;

    String iptvNo;
    String hotItemChannelName;
    String hotItemGroupType;
    String episodeId;
    String hotItemGroupTitle;
    String episodeSequenceNo;
    String episodeTitle;
    /**
     * isDownload and complete are strings rather than booleans, so their exact text is whatever
     * the caller passes.
     */
    String isDownload;
    String complete;

    /**
     * Player position and duration are stored as strings; the caller formats the numbers, so the
     * units and format are the caller's choice.
     */
    String exoPlayerCurrentPosition;

    String exoPlayerDuration;

    /**
     * The arguments are positional and all String, so the compiler cannot catch a swap. The order
     * is identity type, identity number, IPTV number, channel name, group type, episode id, group
     * title, sequence number, episode title, isDownload, complete, position, duration. Group type
     * comes before episode id, while group title comes after it.
     */
    public SVODHistoryRequestPojo(String identityType, String identityNo, String iptvNo, String hotItemChannelName, String hotItemGroupType, String episodeId, String hotItemGroupTitle, String episodeSequenceNo, String episodeTitle, String isDownload, String complete, String exoPlayerCurrentPosition, String exoPlayerDuration) {
        this.identityType = identityType;
        this.identityNo = identityNo;
        this.iptvNo = iptvNo;
        this.hotItemChannelName = hotItemChannelName;
        this.hotItemGroupType = hotItemGroupType;
        this.episodeId = episodeId;
        this.hotItemGroupTitle = hotItemGroupTitle;
        this.episodeSequenceNo = episodeSequenceNo;
        this.episodeTitle = episodeTitle;
        this.isDownload = isDownload;
        this.complete = complete;
        this.exoPlayerCurrentPosition = exoPlayerCurrentPosition;
        this.exoPlayerDuration = exoPlayerDuration;
    }

    public String getComplete() {
        return complete;
    }

    public String getEpisodeId() {
        return episodeId;
    }

    public String getEpisodeSequenceNo() {
        return episodeSequenceNo;
    }

    public String getEpisodeTitle() {
        return episodeTitle;
    }

    public String getExoPlayerCurrentPosition() {
        return exoPlayerCurrentPosition;
    }

    public String getExoPlayerDuration() {
        return exoPlayerDuration;
    }

    public String getHotItemChannelName() {
        return hotItemChannelName;
    }

    public String getHotItemGroupTitle() {
        return hotItemGroupTitle;
    }

    public String getHotItemGroupType() {
        return hotItemGroupType;
    }

    public String getIdentityNo() {
        return identityNo;
    }

    public String getIdentityType() {
        return identityType;
    }

    public String getIptvNo() {
        return iptvNo;
    }

    public String getIsDownload() {
        return isDownload;
    }

    public void setComplete(String complete) {
        this.complete = complete;
    }

    public void setEpisodeId(String episodeId) {
        this.episodeId = episodeId;
    }

    public void setEpisodeSequenceNo(String episodeSequenceNo) {
        this.episodeSequenceNo = episodeSequenceNo;
    }

    public void setEpisodeTitle(String episodeTitle) {
        this.episodeTitle = episodeTitle;
    }

    public void setExoPlayerCurrentPosition(String exoPlayerCurrentPosition) {
        this.exoPlayerCurrentPosition = exoPlayerCurrentPosition;
    }

    public void setExoPlayerDuration(String exoPlayerDuration) {
        this.exoPlayerDuration = exoPlayerDuration;
    }

    public void setHotItemChannelName(String hotItemChannelName) {
        this.hotItemChannelName = hotItemChannelName;
    }

    public void setHotItemGroupTitle(String hotItemGroupTitle) {
        this.hotItemGroupTitle = hotItemGroupTitle;
    }

    public void setHotItemGroupType(String hotItemGroupType) {
        this.hotItemGroupType = hotItemGroupType;
    }

    public void setIdentityNo(String identityNo) {
        this.identityNo = identityNo;
    }

    public void setIdentityType(String identityType) {
        this.identityType = identityType;
    }

    public void setIptvNo(String iptvNo) {
        this.iptvNo = iptvNo;
    }

    public void setIsDownload(String isDownload) {
        this.isDownload = isDownload;
    }
}
