/*
 * Carries the reply of a mobile-login verification call: Gson fills each field from the JSON key
 * named in its SerializedName annotation, so renaming a Java field is harmless but changing an
 * annotation string breaks the mapping. All values, including the token expiry, stay strings with
 * no parsing or checks, and any key absent from the JSON leaves its field null.
 */
package com.fennofen.miotvgo.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Serializable, so whole instances can be written with Java serialization, for example into a
 * Bundle; every field is a String, which keeps that working.
 */
public class VerifyMobileLoginResponse implements Serializable {
    @SerializedName("code")
    private String mCode;

    @SerializedName("jwt")
    private String mJwt;

    @SerializedName("message")
    private String mMessage;

    @SerializedName("mobileLinked")
    private String mMobileLinked;

    @SerializedName("refreshTknExpiry")
    private String mRefreshTknExpiry;

    @SerializedName("refreshToken")
    private String mRefreshToken;

    @SerializedName("verifyOtpReq")
    private String mVerifyOtpReq;

    /**
     * Leaves the JWT, mobile-linked value and both refresh-token fields null; only code, message
     * and verifyOtpReq are set.
     */
    public VerifyMobileLoginResponse(String code, String message, String verifyOtpReq){
        mCode = code;
        mMessage = message;
        mVerifyOtpReq = verifyOtpReq;
    }

    /**
     * Arguments follow the field order, and since all seven are strings, swapping two of them
     * still compiles without any warning.
     */
    public VerifyMobileLoginResponse(String code, String jwt, String message, String mobileLinked, String refreshTknExpiry, String refreshToken, String verifyOtpReq) {

        this.mCode = code;
        this.mJwt = jwt;
        this.mMessage = message;
        this.mMobileLinked = mobileLinked;
        this.mRefreshTknExpiry = refreshTknExpiry;
        this.mRefreshToken = refreshToken;
        this.mVerifyOtpReq = verifyOtpReq;
    }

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

    public String getRefreshTknExpiry() {
        return mRefreshTknExpiry;
    }

    public String getRefreshToken() {
        return mRefreshToken;
    }

    public String getVerifyOtpReq() {
        return mVerifyOtpReq;
    }

    public void setCode(String mCode) {
        this.mCode = mCode;
    }

    public void setJwt(String mJwt) {
        this.mJwt = mJwt;
    }

    public void setMessage(String mMessage) {
        this.mMessage = mMessage;
    }

    public void setMobileLinked(String mMobileLinked) {
        this.mMobileLinked = mMobileLinked;
    }

    public void setRefreshTknExpiry(String mRefreshTknExpiry) {
        this.mRefreshTknExpiry = mRefreshTknExpiry;
    }

    public void setRefreshToken(String mRefreshToken) {
        this.mRefreshToken = mRefreshToken;
    }

    public void setVerifyOtpReq(String mVerifyOtpReq) {
        this.mVerifyOtpReq = mVerifyOtpReq;
    }
}
