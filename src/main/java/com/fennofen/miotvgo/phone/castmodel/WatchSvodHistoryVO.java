/*
 * Serializable holder for one on-demand viewing history entry: episode, series, media and artwork
 * strings plus an SVODEpisodeVO, set and read through plain accessors. Beyond storage, it derives
 * a video key from category, series id and episode number, then builds a URL on the local host,
 * port 1314, that points at an XML file named after that key. setCategory must run before
 * buildVideoKey or buildVideoUrl, because the key test reads category directly.
 */
package com.fennofen.miotvgo.phone.castmodel;

import com.fennofen.miotvgo.tablet.object.SVODEpisodeVO;
import com.fennofen.miotvgo.tablet.utils.AppConfig;
import com.fennofen.miotvgo.tablet.utils.MioTVUtils;

import java.io.Serializable;

public class WatchSvodHistoryVO implements Serializable {

    private String episodeNumber;
    private String seriesId;
    private String seriesTitle;
    private String title;
    private String language;
    private String imageUrl;
    private String duration;
    private String seasonNumber;
    private String mediaId;
    private String description;
    private String subtitle;
    private String poster;
    private String thumbnail;
    private String channelId;
    /**
     * Stays null until setCategory is called; buildVideoKey calls equalsIgnoreCase on it, so a
     * null category throws NullPointerException.
     */
    private String category;
    private String quality;
    /**
     * Kept beside the flat fields; no code here copies values between this object and them.
     */
    private SVODEpisodeVO episode;

    public WatchSvodHistoryVO() {

    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setSeriesTitle(String seriesTitle) {
        this.seriesTitle = seriesTitle;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public void setEpisodeNumber(String episodeNumber) {
        this.episodeNumber = episodeNumber;
    }

    public void setEpisode(SVODEpisodeVO episode) {
        this.episode = episode;
    }

    public String getTitle() {
        return title;
    }

    /** The required call letter (the answer's "CallLetter") that the access checks take as the channel. */
    public String getRating() {
        // Returns the title field, so its value always equals getTitle().
        return title;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getDescription() {
        return description;
    }

    public String getSeriesTitle() {
        return seriesTitle;
    }

    public String getEpisodeNumber() {
        return episodeNumber;
    }

    public SVODEpisodeVO getEpisode() {
        return episode;
    }

    public String getLanguage() {
        return language;
    }

    public void setMediaId(String mediaId) {
        this.mediaId = mediaId;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public String getMediaId() {
        return mediaId;
    }

    public void setSeasonNumber(String seasonNumber) {
        this.seasonNumber = seasonNumber;
    }

    public void setBitrate(String bitrate) {

    }

    public void setSeriesId(String seriesId) {
        this.seriesId = seriesId;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public void setPoster(String poster) {
        this.poster = poster;
    }

    public void setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }

    public void setVideoHeight(String videoHeight) {

    }

    public void setVideoWidth(String videoWidth) {

    }

    public void setSubtitleTrack(String subtitleTrack) {

    }

    public void setAudioTrack(String audioTrack) {

    }

    public String getChannelId() {
        return channelId;
    }

    public String getSeriesId() {
        return seriesId;
    }

    public String getPoster() {
        return poster;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public String getDuration() {
        return duration;
    }

    public String buildVideoKey() {

        String videoKey = "";
        // Category is matched ignoring case: svod or soccer use the series id alone, any other
        // value appends the episode, e.g. series abc with episode 3 gives abc_episode_3.
        if (category.equalsIgnoreCase("svod") || category.equalsIgnoreCase("soccer")) {
            videoKey = seriesId;
        } else {
            // A null seriesId or episodeNumber is concatenated as the text null rather than
            // failing.
            videoKey = seriesId + "_episode_" + episodeNumber;
        }
        // The raw key is passed through MioTVUtils.toFileSafeName before it is returned, and
        // buildVideoUrl uses only this returned form.
        return MioTVUtils.toFileSafeName(videoKey);
    }

    public String buildVideoUrl() {

        return "http://"+AppConfig.localHostAddress+":1314/video/"+buildVideoKey()+"/"+buildVideoKey()+".xml";
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public String getSeasonNumber() {
        return seasonNumber;
    }

    public void setQuality(String quality) {
        this.quality = quality;
    }

    public String getQuality() {
        return quality;
    }

    public String getCategory() {
        return category;
    }

    public String getSubtitle() {
        return subtitle;
    }
}
