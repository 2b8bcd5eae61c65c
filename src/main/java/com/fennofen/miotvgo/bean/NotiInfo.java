/*
 * Serializable holder for a notification's action name, path and id plus a message id, with
 * getters, setters and a toString.
 */
package com.fennofen.miotvgo.bean;

import java.io.Serializable;

public class NotiInfo implements Serializable {
    /**
     * Each field starts as the empty string, so a fresh instance never returns null. Only a setter
     * given null, or a direct write to these public fields, can make one null.
     */
    public String actionName = "";
    public String actionPath = "";
    public String actionId = "";
    public String messageId = "";

    public String getActionId() {
        return actionId;
    }

    public String getActionName() {
        return actionName;
    }

    public String getActionPath() {
        return actionPath;
    }

    public String getMessageId() {
        return messageId;
    }

    public void setActionId(String actionId) {
        this.actionId = actionId;
    }

    public void setActionName(String actionName) {
        this.actionName = actionName;
    }

    public void setActionPath(String actionPath) {
        this.actionPath = actionPath;
    }

    public void setMessageId(String messageId) {
        this.messageId = messageId;
    }

    @Override
    public String toString() {
        return "NotiInfo{" +
                "actionName='" + actionName + '\'' +
                ", actionPath='" + actionPath + '\'' +
                ", actionId='" + actionId + '\'' +
                ", messageId='" + messageId + '\'' +
                '}';
    }
}
