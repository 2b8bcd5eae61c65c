/*
 * Mutable holder for one catch-up channel entry: the catch-up channel value, channel name, group
 * id, title and type, and an image URL. It has no logic beyond getters and setters, and each field
 * stays null until it is set.
 */
package com.fennofen.miotvgo.bean;

public class FreeCatchUp {

    /**
     * Values are stored exactly as given, with no trimming or checks, so a null or empty string
     * set here is what readers get back.
     */
    private String catchupChannel;
    private String channelName;
    private String groupId;
    private String groupTitle;
    private String groupType;
    private String imageUrl;

    public String getCatchupChannel() {
        return catchupChannel;
    }

    public String getChannelName() {
        return channelName;
    }

    public String getGroupId() {
        return groupId;
    }

    public String getGroupTitle() {
        return groupTitle;
    }

    public String getGroupType() {
        return groupType;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setCatchupChannel(String catchupChannel) {
        this.catchupChannel = catchupChannel;
    }

    public void setChannelName(String channelName) {
        this.channelName = channelName;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public void setGroupTitle(String groupTitle) {
        this.groupTitle = groupTitle;
    }

    public void setGroupType(String groupType) {
        this.groupType = groupType;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }
}
