/*
 * Holds the playback metadata for one item (titles, stream and auth type, tokens, content id,
 * license URL, group and mode) and converts it to and from JSON with Gson. getCustomData writes a
 * Gson string and re-parses it as an org.json JSONObject; getObjectFromJson reads an instance
 * straight from a string.
 */
package com.fennofen.miotvgo.bean;

import com.google.gson.Gson;

import org.json.JSONException;
import org.json.JSONObject;

public class CustomData {

    private String Title;
    private String StreamType;
    private String AuthType;
    private String DRMToken;
    private String SessionToken;
    private String ContentId;
    private String licenseUrl;
    private String groupId;
    private String Mode;
    private String EpisodeTitle;

    public String getTitle() {
        return Title;
    }

    public void setTitle(String title) {
        this.Title = title;
    }

    public String getEpisodeTitle() {
        return EpisodeTitle;
    }

    public void setEpisodeTitle(String episodeTitle) {
        this.EpisodeTitle = episodeTitle;
    }

    public String getStreamType() {
        return StreamType;
    }

    public void setStreamType(String streamType) {
        this.StreamType = streamType;
    }

    public String getAuthType() {
        return AuthType;
    }

    public void setAuthType(String authType) {
        this.AuthType = authType;
    }

    public String getDRMToken() {
        return DRMToken;
    }

    public void setDRMToken(String DRMToken) {
        this.DRMToken = DRMToken;
    }

    public String getSessionToken() {
        return SessionToken;
    }

    public void setSessionToken(String sessionToken) {
        this.SessionToken = sessionToken;
    }

    public String getContentId() {
        return ContentId;
    }

    public void setContentId(String contentId) {
        this.ContentId = contentId;
    }

    public String getLicenseUrl() {
        return licenseUrl;
    }

    public void setLicenseUrl(String licenseUrl) {
        this.licenseUrl = licenseUrl;
    }

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public String getMode() {
        return Mode;
    }

    public void setMode(String mode) {
        this.Mode = mode;
    }

    @Override
    public String toString() {
        return "CustomData{" +
                "Title='" + Title + '\'' +
                ", EpisodeTitle='" + EpisodeTitle + '\'' +
                ", StreamType='" + StreamType + '\'' +
                ", AuthType='" + AuthType + '\'' +
                ", DRMToken='" + DRMToken + '\'' +
                ", SessionToken='" + SessionToken + '\'' +
                ", ContentId='" + ContentId + '\'' +
                ", licenseUrl='" + licenseUrl + '\'' +
                ", groupId='" + groupId + '\'' +
                ", Mode='" + Mode + '\'' +
                '}';
    }

    /**
     * Gson leaves out null fields by default, so unset values are missing from the result rather
     * than set to JSON null. For example, with only Title set, the object holds just the key
     * "Title". If the re-parse fails, the stack trace is printed and null is returned; a null
     * argument also ends in null, because Gson writes it as the literal null, which JSONObject
     * rejects.
     */
    public static JSONObject getCustomData(CustomData cData) {
        Gson gson = new Gson();
        String json = gson.toJson(cData);

        JSONObject jsonObject = null;

        try {
            jsonObject = new JSONObject(json);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    /**
     * Keys are matched to field names exactly, case included. Unknown keys are ignored and missing
     * ones leave their fields null. Malformed JSON makes Gson throw JsonSyntaxException, which is
     * not caught here.
     */
    public static CustomData getObjectFromJson(String json) {
        Gson gson = new Gson();
        return gson.fromJson(json, CustomData.class);
    }


}
