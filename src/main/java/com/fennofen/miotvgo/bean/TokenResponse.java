/*
 * Gson-mapped token response carrying a code, a message, a JWT, a mobile-linked value, and a
 * refresh token with its expiry. It is Serializable so instances can go through Java
 * serialization.
 */
package com.fennofen.miotvgo.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class TokenResponse implements Serializable {

    @SerializedName("code")
    private String mCode;
    @SerializedName("jwt")
    private String mJwt;
    @SerializedName("message")
    private String mMessage;
    /**
     * mobileLinked is kept as a string, not a boolean, so callers compare its text.
     */
    @SerializedName("mobileLinked")
    private String mMobileLinked;
    /**
     * This is a boxed Long, so a missing or null refreshTknExpiry stays null, and unboxing it to a
     * long without a check throws NullPointerException.
     */
    @SerializedName("refreshTknExpiry")
    private Long mRefreshTknExpiry;
    @SerializedName("refreshToken")
    private String mRefreshToken;

    public String getCode() {
        return mCode;
    }

    public String getJwt() {
        return mJwt;
    }

    public String getMessage() {
        return mMessage;
    }

    public String getMobileLinked() {
        return mMobileLinked;
    }

    public Long getRefreshTknExpiry() {
        return mRefreshTknExpiry;
    }

    public String getRefreshToken() {
        return mRefreshToken;
    }

    public void setCode(String code) {
        mCode = code;
    }

    public void setJwt(String jwt) {
        mJwt = jwt;
    }

    public void setMessage(String message) {
        mMessage = message;
    }

    public void setMobileLinked(String mobileLinked) {
        mMobileLinked = mobileLinked;
    }

    public void setRefreshTknExpiry(Long refreshTknExpiry) {
        mRefreshTknExpiry = refreshTknExpiry;
    }

    public void setRefreshToken(String refreshToken) {
        mRefreshToken = refreshToken;
    }

}
