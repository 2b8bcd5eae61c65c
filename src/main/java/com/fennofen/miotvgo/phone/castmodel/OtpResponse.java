/*
 * The message code and text of an OTP or login answer. They are stored by setMsgCode and
 * setMsgText and are null until set.
 */
package com.fennofen.miotvgo.phone.castmodel;

/**
 * Status of an OTP or account request: the message code ("Success", "Err", ...) and its text.
 */
public class OtpResponse {

    private String status;
    private String message;

    public String getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }

    public void setMsgCode(String msgCode) {
        this.status = msgCode;
    }

    public void setMsgText(String msgText) {
        this.message = msgText;
    }
}
