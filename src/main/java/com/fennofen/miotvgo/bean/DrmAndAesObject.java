/*
 * Serializable holder for the values needed to play a protected or encrypted stream: a flag, the
 * stream URL, key id, DRM token, license URL, user token and a message. It has only accessors and
 * a toString that prints every field.
 */
package com.fennofen.miotvgo.bean;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so Java serialization derives one from the class shape; adding,
 * removing or renaming fields makes copies serialized earlier unreadable.
 */
public class DrmAndAesObject implements Serializable {

    /**
     * Every field starts null and nothing here checks values, so readers must handle null.
     */
    private String flag;
    private String url;
    private String KeyID;
    private String DRMToken;
    private String LicenseURL;
    private String UserToken;
    private String message;

    public String getDRMToken() {
        return DRMToken;
    }

    public String getFlag() {
        return flag;
    }

    public String getKeyID() {
        return KeyID;
    }

    public String getLicenseURL() {
        return LicenseURL;
    }

    public String getMessage() {
        return message;
    }

    public String getUrl() {
        return url;
    }

    public String getUserToken() {
        return UserToken;
    }

    public void setDRMToken(String DRMToken) {
        this.DRMToken = DRMToken;
    }

    public void setFlag(String flag) {
        this.flag = flag;
    }

    public void setKeyID(String KeyID) {
        this.KeyID = KeyID;
    }

    public void setLicenseURL(String LicenseURL) {
        this.LicenseURL = LicenseURL;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setUserToken(String UserToken) {
        this.UserToken = UserToken;
    }

    @Override
    public String toString() {
        return "DrmAndAesObject{" +
                "flag='" + flag + '\'' +
                ", url='" + url + '\'' +
                ", KeyID='" + KeyID + '\'' +
                ", DRMToken='" + DRMToken + '\'' +
                ", LicenseURL='" + LicenseURL + '\'' +
                ", UserToken='" + UserToken + '\'' +
                ", message='" + message + '\'' +
                '}';
    }
}
