package com.fennofen.miotvgo.tablet.object;

import java.io.Serializable;

/**
 * The link setLink writes is read back through getLink and getLink2.
 */
public class SubPageItemsVO implements Serializable{

    private String type,title,description,link,subtitle,imageUrl,extra,linkUrl;
    /**
     * code, category, note, extra and rank have getters but no setters here, so they
     * stay null unless filled by reflection.
     */
    private String code,category,duration,note,updatedAt,altText,tag,group,itemId,thumbnail,label,badge,iconUrl,color;
    private String rank;
    private boolean enabled;
    private String channelNumber,channelCode,channel,displayTitle,groupType,episodeNo,callLetter,poster,source;
    private boolean locked;

    public SubPageItemsVO(){
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setAltText(String altText) {
        this.altText = altText;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setGroup(String group) {
        this.group = group;
    }

    /**
     * Accepts and discards the value.
     */
    public void setPlaceholderInt(int placeholderInt) {

    }

    public void setItemId(String itemId) {
        this.itemId = itemId;
    }

    public void setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setBadge(String badge) {
        this.badge = badge;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public String getTitle() {
        return title;
    }

    public String getCategory() {
        return category;
    }

    public String getRank() {
        return rank;
    }

    public String getDuration() {
        return duration;
    }

    public String getLink() {
        return link;
    }


    public String getUpdatedAt() {
        return updatedAt;
    }

    public String getType() {
        return type;
    }

    public String getAltText() {
        return altText;
    }

    public String getExtra() {
        return extra;
    }

    public String getDescription() {
        return description;
    }

    public String getGroup() {
        return group;
    }

    public String getItemId() {
        return itemId;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public String getNote() {
        return note;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getLink2() {
        return link;
    }

    public String getTag() {
        return tag;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public String getLabel() {
        return label;
    }

    /**
     * getColor returns the badge field and getStatus returns the color field, so values set
     * through setColor are read through getStatus.
     */
    public String getColor() {
        return badge;
    }

    public String getStatus() {
        return color;
    }

    public String getCode() {
        return code;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setUpdatedAt(String updatedAt) {
        this.updatedAt = updatedAt;
    }

    public String getChannelCode() {
        return channelCode;
    }

    public String getEpisodeName() {
        return displayTitle;
    }

    public String getSource() {
        return source;
    }

    public boolean isLocked() {
        return locked;
    }

    /**
     * The display sequence is kept as the item's rank.
     */
    public void setItemDisplaySeq(int itemDisplaySeq) {
        this.rank = String.valueOf(itemDisplaySeq);
    }

    /**
     * The channel's name is the name the item shows under (its subtitle), as the channel rows and
     * grids show it.
     */
    public void setChannelName(String channelName) {
        this.subtitle = channelName;
    }

    public void setChannelNumber(String channelNumber) {
        this.channelNumber = channelNumber;
    }

    public void setChannelCode(String channelCode) {
        this.channelCode = channelCode;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    /**
     * The channel's icon is the item's icon URL (read as the channel icon when a title opens).
     */
    public void setChannelIcon(String channelIcon) {
        this.iconUrl = channelIcon;
    }

    /**
     * The action (an intent action for a partner app's item) is read back as getDuration.
     */
    public void setAction(String action) {
        this.duration = action;
    }

    public void setDisplayTitle(String displayTitle) {
        this.displayTitle = displayTitle;
    }

    public void setGroupType(String groupType) {
        this.groupType = groupType;
    }

    /**
     * The group's second title is the name the item shows under (its subtitle).
     */
    public void setGroupTitle2(String groupTitle2) {
        this.subtitle = groupTitle2;
    }

    public void setEpisodeNo(String episodeNo) {
        this.episodeNo = episodeNo;
    }

    public void setCallLetter(String callLetter) {
        this.callLetter = callLetter;
    }

    public void setPoster(String poster) {
        this.poster = poster;
    }
}
