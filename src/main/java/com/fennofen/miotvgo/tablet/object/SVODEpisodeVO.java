/*
 * Carries one episode of a series as a serializable value object filled through its setters. It
 * also builds the local folder and XML address for the episode's downloaded copy from the series
 * key and episode number, which getFolderCode and getXmlUrl share. The item id is the numeric
 * episode id as text.
 */
package com.fennofen.miotvgo.tablet.object;

import com.fennofen.miotvgo.tablet.utils.AppConfig;
import com.fennofen.miotvgo.tablet.utils.MioTVUtils;

import java.io.Serializable;

public class SVODEpisodeVO implements Serializable{

    private String title,description,duration,coverUrl,seriesKey,synopsis,cast,genre,language;
    private DownloadVO download;
    private String releaseDate;
    private String code,bookmark;
    private String thumbnailUrl,posterUrl,videoUrl;
    /**
     * Primitive fields start at 0, so an episode whose number was never set gets a folder code
     * ending in "_episode_0".
     */
    private int episodeId,episodeNumber,order;

    public SVODEpisodeVO(){
    }

    public void setSeriesKey(String seriesKey) {
        this.seriesKey = seriesKey;
    }

    public void setSynopsis(String synopsis) {
        this.synopsis = synopsis;
    }

    public void setCast(String cast) {
        this.cast = cast;
    }

    public void setGenre(String genre) {
        this.genre = genre;
    }

    public void setEpisodeId(int episodeId) {
        this.episodeId = episodeId;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setThumbnailUrl(String thumbnailUrl) {
        this.thumbnailUrl = thumbnailUrl;
    }

    public void setPosterUrl(String posterUrl) {
        this.posterUrl = posterUrl;
    }

    public void setEpisodeNumber(int episodeNumber) {
        this.episodeNumber = episodeNumber;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public String getCoverUrl() {
        return coverUrl;
    }

    public String getLanguage() {
        return language;
    }

    public String getReleaseDate() {
        return releaseDate;
    }

    public String getDuration() {
        return duration;
    }

    public DownloadVO getDownload() {
        return download;
    }

    public int getOrder() {
        return order;
    }

    public String getSeriesKey() {
        return seriesKey;
    }

    public String getSynopsis() {
        return synopsis;
    }

    public String getCast() {
        return cast;
    }

    public String getGenre() {
        return genre;
    }

    public int getEpisodeId() {
        return episodeId;
    }

    public String getTitle() {
        return title;
    }

    public String getXmlUrl() {
        return "http://"+AppConfig.localHostAddress+":1314/video/"+getFolderCode()+"/"+getFolderCode()+".xml";
    }

    public String getThumbnailUrl() {
        return thumbnailUrl;
    }

    public String getPosterUrl() {
        return posterUrl;
    }

    public int getEpisodeNumber() {
        return episodeNumber;
    }

    public String getDescription() {
        return description;
    }

    public String getFolderCode(){
        // Appends "_episode_" and the episode number to the series key, then passes the result
        // through MioTVUtils.toFileSafeName. Series "Drama" and episode 3 give the input
        // "Drama_episode_3". A null series key becomes the text "null" through string
        // concatenation. This is the series folder of SVODHotItem with the episode suffix added.
        return MioTVUtils.toFileSafeName(seriesKey+"_episode_"+episodeNumber);
    }

    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }

    public void setCoverUrl(String coverUrl) {
        this.coverUrl = coverUrl;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public void setReleaseDate(String releaseDate) {
        this.releaseDate = releaseDate;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public void setDownload(DownloadVO download) {
        this.download = download;
    }

    public void setOrder(int order) {
        this.order = order;
    }

    public String getBookmark() {
        return bookmark;
    }

    public String getItemId() {
        // Renders episodeId in decimal, so an unset id gives "0", never null.
        return String.valueOf(episodeId);
    }

    public void setCode(String code) {
        this.code = code;
    }
}
