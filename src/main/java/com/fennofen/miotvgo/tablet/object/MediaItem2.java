/*
 * Base holder for a media item: title, timing, ranking, channel details and paging values, with a
 * content type and image path derived from fields. Several fields, such as highImage, genre,
 * feedUrl and count, have a getter but no setter in this class, so only subclasses or direct field
 * access can change them.
 */
package com.fennofen.miotvgo.tablet.object;

import com.fennofen.miotvgo.phone.utils.Logger;
import com.fennofen.miotvgo.tablet.utils.MioTVUtils;

public class MediaItem2 {
    protected int position;
    protected String title;
    protected int duration;
    protected int ranking;
    protected String description;
    protected String channelName;
    protected int channelId;
    protected String channelIcon;
    protected int count;
    protected String highImage;
    /**
     * -1 is the default source type; DiscoverItem treats -1 as the case where a "CH" genre is not
     * reported as a channel.
     */
    protected int sourceType = -1;
    protected int maxResults;
    protected boolean live;
    protected int offset;
    protected String subtitle;
    protected String imdbLink;
    protected String contentType;
    protected String feedUrl;
    protected String genre;
    protected int timeSlot;
    protected int channelNumber;
    private int parentId;

    public void setSourceType(int sourceType ){
        this.sourceType = sourceType;
    }

    public int getSourceType(){
        return sourceType;
    }

    public void setPosition(int position){
        this.position = position;
    }

    public void setChannelName(String channelName){
        this.channelName = channelName;
    }

    public void setChannelId(int channelId){
        this.channelId = channelId;
    }

    public void setLive(boolean isLive){
        this.live = isLive;
    }


    public void setChannelIcon(String channelIcon){
        this.channelIcon = channelIcon;
    }

    public void setTimeSlot( int timeSlot){
        this.timeSlot = timeSlot;
    }

    public String getTitle(){
        return title;
    }

    public int getRanking(){
        return ranking;
    }


    public String getImdbLink() {
        return imdbLink;
    }

    /**
     * Turns a null content type into "" and stores it, so after the first call the field itself is
     * no longer null; DiscoverItem overrides this with a value derived from genre.
     */
    public String getContentType(){
        if(contentType == null){
            contentType = "";
        }
        return contentType;
    }

    public String getSubtitle(){
        return subtitle;
    }

    public int getDuration(){
        return duration;
    }

    public int getChannelNumber() {
        return channelNumber;
    }

    /**
     * Appends highImage to the base URL that MioTVUtils picks for the raw contentType field; the
     * field is read directly, so an override of getContentType does not change the result, and a
     * null highImage is appended as the text "null".
     */
    public String getImagePath(){
        // The debug line logs the same concatenation that is returned.
        Logger.debug("getImgPath>>>" + "contentType:"+contentType+",highImage1:"+highImage+",imgPath:"+MioTVUtils.getImageBaseUrl(contentType)+highImage);
        return MioTVUtils.getImageBaseUrl(contentType)+highImage;
    }

    public int getPosition() {
        return position;
    }

    public String getChannelName() {
        return channelName;
    }

    public int getChannelId(){
        return channelId;
    }

    public int getMaxResults() {
        return maxResults;
    }

    public int getCount(){
        return count;
    }

    public String getChannelIcon(){
        return channelIcon;
    }
    public String getDescription(){
        return description;
    }
    public int getOffset(){
        return offset;
    }

    public String getFeedUrl() {
        return feedUrl;
    }

    public String getGenre() {
        return genre;
    }

    public int getTimeSlot() {
        return timeSlot;
    }

    public boolean isLive(){
        return live;
    }

    public void setTitle(String title){
        this.title = title;
    }

    public void setImdbLink(String imdbLink){
        this.imdbLink = imdbLink;
    }

    public void setContentType(String contentType){
        this.contentType = contentType;
    }

    public void setSubtitle(String subtitle){
        this.subtitle = subtitle;
    }

    public void setDuration(int duration){
        this.duration = duration;
    }

    public int getParentId() {
        return parentId;
    }
}
