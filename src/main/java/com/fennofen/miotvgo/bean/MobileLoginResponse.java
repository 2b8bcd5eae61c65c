/*
 * Gson-mapped result of a mobile login: account number, data, exp, identity id, mobile number and
 * session id, all kept as strings. It is Serializable so instances can go through Java
 * serialization.
 */
package com.fennofen.miotvgo.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class MobileLoginResponse implements Serializable {

    @SerializedName("accountno")
    private String mAccountno;
    @SerializedName("data")
    private String mData;
    /**
     * exp is held as a string, not a number, so any arithmetic on it needs parsing by the caller.
     */
    @SerializedName("exp")
    private String mExp;
    @SerializedName("identityid")
    private String mIdentityid;
    @SerializedName("mobileno")
    private String mMobileno;
    @SerializedName("sessionId")
    private String mSessionId;

    public String getAccountno() {
        return mAccountno;
    }

    public String getData() {
        return mData;
    }

    public String getExp() {
        return mExp;
    }

    public String getIdentityid() {
        return mIdentityid;
    }

    public String getMobileno() {
        return mMobileno;
    }

    public String getSessionId() {
        return mSessionId;
    }

    public void setAccountno(String accountno) {
        mAccountno = accountno;
    }

    public void setData(String data) {
        mData = data;
    }

    public void setExp(String exp) {
        mExp = exp;
    }

    public void setIdentityid(String identityid) {
        mIdentityid = identityid;
    }

    public void setMobileno(String mobileno) {
        mMobileno = mobileno;
    }

    public void setSessionId(String sessionId) {
        mSessionId = sessionId;
    }

}
